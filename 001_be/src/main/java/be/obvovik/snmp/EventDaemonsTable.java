/*
 * Publishes event-daemon rows as an AgentX table with columns 2 to 6. getVarBind builds each cell
 * OID from the table OID, the column and the entry's instance, then asks the EventDaemonEntry
 * getter for that column. With EventDaemonEntryImpl, each getter queries the management daemon on
 * every read, so values are live rather than stored. setEntry returns 17 for every request.
 */
package be.obvovik.snmp;

import jax.AgentXEntry;
import jax.AgentXOID;
import jax.AgentXSetPhase;
import jax.AgentXTable;
import jax.AgentXVarBind;

/**
 * An AgentX table listing the event daemons.
 */
public class EventDaemonsTable extends AgentXTable
{
    
    /**
     *  Constructor for the EventDaemonsTable object
     *
     */
    public EventDaemonsTable()
    {
        super();
        // OID is static, so it is set before this constructor runs even though it is declared at
        // the end.
        oid = new AgentXOID(OID);
        // These column numbers must match the cases in getVarBind.
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
        columns.addElement(new Long(5));
        columns.addElement(new Long(6));
        
        
    }
    
    
    /**
     *  Constructor for the EventDaemonsTable object
     *
     * @param  multithreaded  passed on to AgentXTable
     */
    public EventDaemonsTable(boolean multithreaded)
    {
        // Same body as the no-argument constructor, so column changes must be made in both.
        super(multithreaded);
        oid = new AgentXOID(OID);
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
        columns.addElement(new Long(5));
        columns.addElement(new Long(6));
        
    }
    
    
    /**
     *  Gets a value for this entry defined by the column parameter 
     *
     * @return         The varBind value
     */
    public AgentXVarBind getVarBind(AgentXEntry entry, long column)
    {
        // For these entries the instance holds the row index appended by the entry constructor.
        AgentXOID oid = new AgentXOID(getOID(), column, entry.getInstance());
        switch((int) column)
        {
            case 2:
            {
                // The cast assumes every row is an EventDaemonEntry; any other entry type throws
                // ClassCastException.
                byte[] value = ((EventDaemonEntry) entry).get_eventdaemonDescription();
                return new AgentXVarBind(oid, 4, value);
            }
            case 3:
            {
                // EventDaemonEntryImpl returns four zero bytes when the daemon gives no address.
                byte[] value = ((EventDaemonEntry) entry).get_eventdaemonHostAddress();
                return new AgentXVarBind(oid, 64, value);
            }
            case 4:
            {
                byte[] value = ((EventDaemonEntry) entry).get_eventdaemonStatus();
                return new AgentXVarBind(oid, 4, value);
            }

            case 5:
            {
                // EventDaemonEntryImpl counts allevents records with element 0 at or after now
                // minus 300000 ms and element 1 equal to 1. With now at 1000000, the record
                // {700000, 1} counts but {699999, 1} does not.
                long value = ((EventDaemonEntry) entry).get_startedEventsCountIn5Minutes();
                return new AgentXVarBind(oid, 66, value);
            }
            case 6:
            {
                // Same window as column 5, but element 1 must equal 0.
                long value = ((EventDaemonEntry) entry).get_stoppedEventsCountIn5Minutes();
                return new AgentXVarBind(oid, 66, value);
            }
            
            default:
            {
                // Null for any column outside 2 to 6.
                return null;
            }
        }
    }
    
    
    /**
     *  Rejects every set request; the table is read-only.
     *
     * @return          error code 17
     */
    public int setEntry(AgentXSetPhase phase, AgentXEntry entry, long column, AgentXVarBind varBind)
    {
        int index = (int) column;
        
        return 17;
    }
    
    private final static long[] OID = new long[] {1, 3, 6, 1, 4, 1, 14293, 1000, 1, 3, 1, 1};
}
