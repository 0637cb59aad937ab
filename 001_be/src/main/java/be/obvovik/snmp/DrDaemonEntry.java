package be.obvovik.snmp;

/**
 * This entry contains information about the different data recorder daemons in use.
 */
public class DrDaemonEntry
extends jax.AgentXEntry
{
    
    
    /**
     * The index for the table.
     *
     * <pre>
     *   &quot;The DrDaemonIndex is an arbitrary unique identifier for the DR daemon.&lt;BR&gt;&quot;+
     *   &quot;It does not have to follow a certain rule.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long drdaemonIndex = 0L;         // 1.3.6.1.4.1.14293.1000.1.4.1.1.1
    
    
    /**
     * A description of the DR Daemon.
     *
     * <pre>
     *   The description is a textual string containing information&lt;BR&gt;&quot;+
     *   about the DR daemon.&lt;BR&gt;&quot;
     *   Only strings up to 200 characters are supported.
     * </pre>
     */
    protected byte[] drdaemonDescription = new byte[0];    // 1.3.6.1.4.1.14293.1000.1.4.1.1.2
    
    
    /**
     * The ipaddress is an IPv4 internet address
     */
    protected byte[] drdaemonHostAddress = new byte[4];// 1.3.6.1.4.1.14293.1000.1.4.1.1.3
    
    
    /**
     * A status/state of the dr daemon : CONNECTED/UNAVAILABLE/FAILURE/BUSY
     */
    protected byte[] drdaemonStatus = new byte[0];// 1.3.6.1.4.1.14293.1000.1.4.1.1.4
    
    
    /**
     * Integer value 0..4292967295
     *
     * <pre>
     *   The number of DR&apos;s started in the last 5 minutes.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long drCountIn5Minutes = 0L;      // 1.3.6.1.4.1.14293.1000.1.4.1.1.5
    
    
    /**
     * The constructor for index.
     */
    public DrDaemonEntry (long drdaemonIndex)
    {
        // The index is appended as the instance suffix that addresses this row over SNMP.
        this.drdaemonIndex = drdaemonIndex;
        instance.append(drdaemonIndex);
    }
    
    
    /**
     * <p>get_drdaemonIndex.</p>
     *
     * @return a long.
     */
    public long get_drdaemonIndex ()
    {
        return drdaemonIndex;
    }
    
    
    /**
     * <p>get_drdaemonDescription.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_drdaemonDescription ()
    {
        // These getters return the stored defaults. DrDaemonEntryImpl supplies live values
        // instead.
        return drdaemonDescription;
    }
    
    
    /**
     * <p>get_drdaemonHostAddress.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_drdaemonHostAddress ()
    {
        return drdaemonHostAddress;
    }
    
    
    /**
     * <p>get_drdaemonStatus.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_drdaemonStatus ()
    {
        return drdaemonStatus;
    }
    
    
    /**
     * <p>get_drCountIn5Minutes.</p>
     *
     * @return a long.
     */
    public long get_drCountIn5Minutes ()
    {
        return drCountIn5Minutes;
    }
}
