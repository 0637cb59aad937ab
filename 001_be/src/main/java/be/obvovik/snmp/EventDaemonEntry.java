package be.obvovik.snmp;

/**
 * This entry allows users to monitor the different event-daemons in a particular configuration.
 */
public class EventDaemonEntry
extends jax.AgentXEntry
{    
    
    /**
     * The index for the table.
     *
     * <pre>
     *   &quot;The EventDaemonIndex is an arbitrary unique identifier for the event daemon.&lt;BR&gt;&quot;+
     *   &quot;It does not have to follow a certain rule.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long eventdaemonIndex = 0L;
    
    
    /**
     * A description of the Event Daemon.
     *
     * <pre>
     *   The description is a textual string containing information&lt;BR&gt;&quot;+
     *   about the event daemon.&lt;BR&gt;&quot;
     *   Only strings up to 200 characters are supported.
     * </pre>
     */
    protected byte[] eventdaemonDescription = new byte[0];
    
    
    /**
     * The ipaddress is an IPv4 internet address.IP address of the event-daemon=
     */
    protected byte[] eventdaemonHostAddress = new byte[4];
    
    
    /**
     * A status/state of the event daemon : CONNECTED/UNAVAILABLE/FAILURE/BUSY
     */
    protected byte[] eventdaemonStatus = new byte[0];
    
    
    /**
     * Integer value 0..4292967295
     *
     * <pre>
     *   The number of started &apos;events in the last 5 minutes.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long startedEventsCountIn5Minutes = 0L;
    
    
    /**
     * Integer value 0..4292967295
     *
     * <pre>
     *   The number of stopped &apos;events in the last 5 minutes.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long stoppedEventsCountIn5Minutes = 0L;
    
    
    /**
     * The constructor for index.
     */
    public EventDaemonEntry (long eventdaemonIndex)
    {
        // The index is appended as the instance suffix that addresses this row over SNMP. It is
        // expected to be unique within the table.
        this.eventdaemonIndex = eventdaemonIndex;
        instance.append(eventdaemonIndex);
    }
    
    
    /**
     * <p>get_eventdaemonIndex.</p>
     *
     * @return a long.
     */
    public long get_eventdaemonIndex ()
    {
        return eventdaemonIndex;
    }
    
    
    /**
     * <p>get_eventdaemonDescription.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_eventdaemonDescription ()
    {
        return eventdaemonDescription;
    }
    
    
    /**
     * <p>get_eventdaemonHostAddress.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_eventdaemonHostAddress ()
    {
        return eventdaemonHostAddress;
    }
    
    
    /**
     * <p>get_eventdaemonStatus.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_eventdaemonStatus ()
    {
        return eventdaemonStatus;
    }
    
    
    /**
     * <p>get_startedEventsCountIn5Minutes.</p>
     *
     * @return a long.
     */
    public long get_startedEventsCountIn5Minutes ()
    {
        // Returns the stored defaults, zero unless a subclass supplies live values.
        return startedEventsCountIn5Minutes;
    }
    
    
    /**
     * <p>get_stoppedEventsCountIn5Minutes.</p>
     *
     * @return a long.
     */
    public long get_stoppedEventsCountIn5Minutes ()
    {
        // The stopped-event count returns its stored default in the same way as the started-event
        // count.
        return stoppedEventsCountIn5Minutes;
    }
}
