package be.obvovik.snmp;

import jax.AgentXEntry;

/**
 * Base row for a jobs table; holds defaults only, since no subclass here overrides the getters.
 */
public class JobsEntry extends AgentXEntry
{
    
    protected long jobIndex = 0;
    protected byte[] jobDescription = new byte[0];
    /**
     * Four zero bytes as a default IPv4 address.
     */
    protected byte[] jobHostAddress = new byte[4];
    protected byte[] jobStatus = new byte[0];
    protected long startCountIn5Minutes = 0;
    protected long stopOkJobCountIn5Minutes = 0;
    protected long stopErrorJobCountIn5Minutes = 0;
    
    /**
     *  Constructor for the JobsEntry object
     *
     * @param  jobIndex  index of this row
     */
    public JobsEntry(long jobIndex)
    {
        this.jobIndex = jobIndex;
        // The job index becomes the row's instance suffix in every cell OID.
        instance.append(jobIndex);
    }
    
    
    /**
     *  Gets the jobIndex attribute of the JobsEntry object
     *
     * @return    The jobIndex value
     */
    public long get_jobIndex()
    {
        return jobIndex;
    }
    
    
    /**
     *  Gets the jobDescription attribute of the JobsEntry object
     *
     * @return    The jobDescription value
     */
    public byte[] get_jobDescription()
    {
        return jobDescription;
    }
    
    
    /**
     *  Gets the jobHostAddress attribute of the JobsEntry object
     *
     * @return    The jobHostAddress value
     */
    public byte[] get_jobHostAddress()
    {
        return jobHostAddress;
    }
    
    
    /**
     *  Gets the jobStatus attribute of the JobsEntry object
     *
     * @return    The jobStatus value
     */
    public byte[] get_jobStatus()
    {
        return jobStatus;
    }
    
    
    /**
     *  Gets the startCountIn5Minutes attribute of the JobsEntry object
     *
     * @return    The startCountIn5Minutes value
     */
    public long get_startCountIn5Minutes()
    {
        return startCountIn5Minutes;
    }
    
    
    /**
     *  Gets the stopOkJobCountIn5Minutes attribute of the JobsEntry object
     *
     * @return    The stopOkJobCountIn5Minutes value
     */
    public long get_stopOkJobCountIn5Minutes()
    {
        return stopOkJobCountIn5Minutes;
    }

    public long get_stopErrorJobCountIn5Minutes() {
		return stopErrorJobCountIn5Minutes;
	}
	
}
