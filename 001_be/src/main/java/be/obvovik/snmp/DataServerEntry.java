package be.obvovik.snmp;

/**
 * Contains information on the status of the different dataservers.
 */
public class DataServerEntry
extends jax.AgentXEntry
{
    
    
    /**
     * The index for the table.
     *
     * <pre>
     *   &quot;The DataServerIndex is an arbitrary unique identifier for the dataserver.&lt;BR&gt;&quot;+
     *   &quot;It does not have to follow a certain rule.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long dataServerIndex = 0L;         // 1.3.6.1.4.1.14293.1000.1.5.1.1.1
    
    
    /**
     * A description of the dataserver.
     *
     * <pre>
     *   &quot;The description is a textual string containing information&lt;BR&gt;&quot;+
     *   &quot;about the dataserver.&lt;BR&gt;&quot;
     *   Only strings up to 200 characters are supported.
     * </pre>
     */
    protected byte[] dataServerDescription = new byte[0];  // 1.3.6.1.4.1.14293.1000.1.5.1.1.2
    
    
    /**
     * The ipaddress is an IPv4 internet address
     */
    protected byte[] dataServerHostAddress = new byte[4];// 1.3.6.1.4.1.14293.1000.1.5.1.1.3
    
    
    /**
     * A status/state of the dataserver : CONNECTED/UNAVAILABLE/FAILURE/BUSY
     */
    protected byte[] dataServerStatus = new byte[0];   // 1.3.6.1.4.1.14293.1000.1.5.1.1.4
    
    
    /**
     * Integer value 0..4292967295
     *
     * <pre>
     *   The number of sessions this dataserver is getting data for at this&lt;BR&gt;&quot;+
     *   moment.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long dataServerSessionsCount = 0L;// 1.3.6.1.4.1.14293.1000.1.5.1.1.5
    
    
    /**
     * The constructor for index.
     */
    public DataServerEntry (long dataServerIndex)
    {
        // The index becomes the instance suffix that SNMP uses to address this row.
        this.dataServerIndex = dataServerIndex;
        instance.append(dataServerIndex);
    }
    
    
    /**
     * <p>get_dataServerIndex.</p>
     *
     * @return a long.
     */
    public long get_dataServerIndex ()
    {
        return dataServerIndex;
    }
    
    
    /**
     * <p>get_dataServerDescription.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_dataServerDescription ()
    {
        // These getters return the stored defaults. DataServerEntryImpl overrides them with live
        // values from the management daemon.
        return dataServerDescription;
    }
    
    
    /**
     * <p>get_dataServerHostAddress.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_dataServerHostAddress ()
    {
        return dataServerHostAddress;
    }
    
    
    /**
     * <p>get_dataServerStatus.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_dataServerStatus ()
    {
        return dataServerStatus;
    }
    
    
    /**
     * <p>get_dataServerSessionsCount.</p>
     *
     * @return a long.
     */
    public long get_dataServerSessionsCount ()
    {
        return dataServerSessionsCount;
    }
}
