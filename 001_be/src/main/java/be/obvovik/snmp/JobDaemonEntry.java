package be.obvovik.snmp;

import jax.AgentXEntry;

/**
 * Base row for the job daemons table; the fields are defaults that the Impl subclass replaces by
 * overriding the getters.
 */
public class JobDaemonEntry extends AgentXEntry
{
    
    protected long jobdaemonIndex = 0;
    protected byte[] jobdaemonDescription = new byte[0];
    /**
     * Four zero bytes as a default IPv4 address.
     */
    protected byte[] jobdaemonHostAddress = new byte[4];
    protected byte[] jobdaemonStatus = new byte[0];
    protected long activeJobCount = 0;
    protected long startedJobCountIn5Minutes = 0;
    protected long stoppedOkJobCountIn5Minutes = 0;
    protected long stoppedErrorJobCountIn5Minutes = 0;
    
    /**
     *  Constructor for the JobDaemonEntry object
     *
     * @param  jobdaemonIndex  index of this row
     */
    public JobDaemonEntry(long jobdaemonIndex)
    {
        this.jobdaemonIndex = jobdaemonIndex;
        // The index becomes this row's OID instance suffix, so it must be unique within the table.
        instance.append(jobdaemonIndex);
    }
    
    
    /**
     *  Gets the jobdaemonIndex attribute of the JobDaemonEntry object
     *
     * @return    The jobdaemonIndex value
     */
    public long get_jobdaemonIndex()
    {
        return jobdaemonIndex;
    }
    
    
    /**
     *  Gets the jobdaemonDescription attribute of the JobDaemonEntry object
     *
     * @return    The jobdaemonDescription value
     */
    public byte[] get_jobdaemonDescription()
    {
        return jobdaemonDescription;
    }
    
    
    /**
     *  Gets the jobdaemonHostAddress attribute of the JobDaemonEntry object
     *
     * @return    The jobdaemonHostAddress value
     */
    public byte[] get_jobdaemonHostAddress()
    {
        return jobdaemonHostAddress;
    }
    
    
    /**
     *  Gets the jobdaemonStatus attribute of the JobDaemonEntry object
     *
     * @return    The jobdaemonStatus value
     */
    public byte[] get_jobdaemonStatus()
    {
        return jobdaemonStatus;
    }
    
    
    /**
     *  Gets the activeJobCount attribute of the JobDaemonEntry object
     *
     * @return    The activeJobCount value
     */
    public long get_activeJobCount()
    {
        return activeJobCount;
    }
    
    
    /**
     *  Gets the startedJobCountIn5Minutes attribute of the JobDaemonEntry object
     *
     * @return    The startedJobCountIn5Minutes value
     */
    public long get_startedJobCountIn5Minutes()
    {
        return startedJobCountIn5Minutes;
    }
    
    
    /**
     *  Gets the stoppedOkJobCountIn5Minutes attribute of the JobDaemonEntry object
     *
     * @return    The stoppedOkJobCountIn5Minutes value
     */
    public long get_stoppedOkJobCountIn5Minutes()
    {
        return stoppedOkJobCountIn5Minutes;
    }
    
    
    /**
     *  Gets the stoppedErrorJobCountIn5Minutes attribute of the JobDaemonEntry object
     *
     * @return    The stoppedErrorJobCountIn5Minutes value
     */
    public long get_stoppedErrorJobCountIn5Minutes()
    {
        return stoppedErrorJobCountIn5Minutes;
    }
}
