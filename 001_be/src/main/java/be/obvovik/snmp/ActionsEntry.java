package be.obvovik.snmp;

/**
 * This entry contains information on all of the currently performed actions.
 */
public class ActionsEntry
extends jax.AgentXEntry
{
    
    
    /**
     * The index for the table.
     *
     * <pre>
     *   &quot;The ActionIndex is an arbitrary unique identifier for the action.&lt;BR&gt;&quot;+
     *   &quot;It does not have to follow any rule.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long actionIndex = 0L;         // 1.3.6.1.4.1.14293.1000.1.4.2.1.1
    
    
    /**
     * A description of the action.
     *
     * <pre>
     *   The description is a textual string containing information&lt;BR&gt;&quot;+
     *   about the action.&lt;BR&gt;&quot;
     *   Only strings up to 200 characters are supported.
     * </pre>
     */
    protected byte[] actionDescription = new byte[0];  // 1.3.6.1.4.1.14293.1000.1.4.2.1.2
    
    
    /**
     * The ipaddress is an IPv4 internet address
     */
    protected byte[] actionHostAddress = new byte[4];// 1.3.6.1.4.1.14293.1000.1.4.2.1.3
    
    
    /**
     * Integer value 0..4292967295
     *
     * <pre>
     *   The number of times this action has been started in the last 5 minutes.&lt;BR&gt;&quot;
     *   Only the values in the interval 1..4292967295 can be accessed by SNMP GETs and GET-NEXTs.
     * </pre>
     */
    protected long actionCountIn5Minutes = 0L;// 1.3.6.1.4.1.14293.1000.1.4.2.1.4
    
    
    /**
     * The constructor for index.
     */
    public ActionsEntry (long actionIndex)
    {
        // The index is appended to the instance OID, which makes it the row suffix SNMP uses to
        // address this entry. It should be unique within the table.
        this.actionIndex = actionIndex;
        instance.append(actionIndex);
    }
    
    
    /**
     * <p>get_actionIndex.</p>
     *
     * @return a long.
     */
    public long get_actionIndex ()
    {
        return actionIndex;
    }
    
    
    /**
     * <p>get_actionDescription.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_actionDescription ()
    {
        return actionDescription;
    }
    
    
    /**
     * <p>get_actionHostAddress.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_actionHostAddress ()
    {
        return actionHostAddress;
    }
    
    
    /**
     * <p>get_actionCountIn5Minutes.</p>
     *
     * @return a long.
     */
    public long get_actionCountIn5Minutes ()
    {
        return actionCountIn5Minutes;
    }
}
