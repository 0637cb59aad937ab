/*
 * Publishes monitored events as an AgentX table with columns 2 to 6. getVarBind builds each cell
 * OID from the table OID, the column and the entry's instance, then calls the matching EventsEntry
 * getter. EventsEntryImpl maps row index n to element n-1 of the daemon's monitored-events list
 * and queries the daemon on every read. setEntry refuses every write with 17.
 */
package be.obvovik.snmp;

import jax.AgentXEntry;
import jax.AgentXOID;
import jax.AgentXSetPhase;
import jax.AgentXTable;
import jax.AgentXVarBind;

/**
 * An AgentX table listing the monitored events.
 */
public class EventsTable extends AgentXTable
{
    
    /**
     * Same prefix as EventDaemonsTable, ending 3, 2, 1 instead of 3, 1, 1.
     */
    private final static long[] OID = new long[]
    {
        1, 3, 6, 1, 4, 1, 14293, 1000, 1, 3, 2, 1
    };
    
    
    /**
     *  Constructor for the EventsTable object
     *
     */
    public EventsTable()
    {
        super();
        oid = new AgentXOID(OID);
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
        columns.addElement(new Long(5));
        columns.addElement(new Long(6));
        
    }
    
    
    /**
     *  Constructor for the EventsTable object
     *
     * @param  multithreaded  passed on to AgentXTable
     */
    public EventsTable(boolean multithreaded)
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
        // The instance holds the row index that EventsEntry appended.
        AgentXOID oid = new AgentXOID(getOID(), column, entry.getInstance());
        switch((int) column)
        {
            case 2:
            {
                // Every row must be an EventsEntry, or the cast throws ClassCastException.
                byte[] value = ((EventsEntry) entry).get_eventDescription();
                return new AgentXVarBind(oid, 4, value);
            }
            case 3:
            {
                byte[] value = ((EventsEntry) entry).get_eventHostAddress();
                return new AgentXVarBind(oid, 64, value);
            }
            case 4:
            {
                // EventsEntryImpl returns "Running" only when the event's name appears in the
                // running-events list, and "Not running" otherwise.
                byte[] value = ((EventsEntry) entry).get_eventStatus();
                return new AgentXVarBind(oid, 4, value);
            }
            case 5:
            {
                // Unlike EventDaemonsTable, this counts only the records stored under this event's
                // name.
                long value = ((EventsEntry) entry).get_startCountIn5Minutes();
                return new AgentXVarBind(oid, 66, value);
            }
            case 6:
            {
                long value = ((EventsEntry) entry).get_stopCountIn5Minutes();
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
    
}
