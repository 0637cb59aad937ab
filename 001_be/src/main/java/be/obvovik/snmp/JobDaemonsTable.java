/*
 * Publishes job-daemon rows as an AgentX table with columns 2 to 8. getVarBind builds each cell
 * OID from the table OID, the column and the entry's instance, then calls the matching
 * JobDaemonEntry getter. JobDaemonEntryImpl reads each value from the management daemon on every
 * call. The three 5-minute counts scan alljobs records, using element 1 as the time, element 2 as
 * the start flag and element 3 to split stops into OK and error. setEntry refuses every write with
 * 17.
 */
package be.obvovik.snmp;

import jax.AgentXEntry;
import jax.AgentXOID;
import jax.AgentXSetPhase;
import jax.AgentXTable;
import jax.AgentXVarBind;

/**
 * An AgentX table listing the job daemons.
 */
public class JobDaemonsTable extends AgentXTable
{
    
    /**
     *  Constructor for the JobDaemonsTable object
     *
     */
    public JobDaemonsTable()
    {
        super();
        // OID is static, so it is already set here although it is declared at the end.
        oid = new AgentXOID(OID);
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
        columns.addElement(new Long(5));
        columns.addElement(new Long(6));
        columns.addElement(new Long(7));
        columns.addElement(new Long(8));
        
        
    }
    
    
    /**
     *  Constructor for the JobDaemonsTable object
     *
     * @param  multithreaded  passed on to AgentXTable
     */
    public JobDaemonsTable(boolean multithreaded)
    {
        // Same body as the no-argument constructor, so column changes must be made in both.
        super(multithreaded);
        oid = new AgentXOID(OID);
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
        columns.addElement(new Long(5));
        columns.addElement(new Long(6));
        columns.addElement(new Long(7));
        columns.addElement(new Long(8));
        
    }
    
    
    /**
     *  Gets a value for this entry defined by the column parameter
     *
     * @return         The varBind value
     */
    public AgentXVarBind getVarBind(AgentXEntry entry, long column)
    {
        // The instance holds the row index that JobDaemonEntry appended.
        AgentXOID oid = new AgentXOID(getOID(), column, entry.getInstance());
        switch((int) column)
        {
            case 2:
            {
                // Every row must be a JobDaemonEntry, or the cast throws ClassCastException.
                byte[] value = ((JobDaemonEntry) entry).get_jobdaemonDescription();
                return new AgentXVarBind(oid, 4, value);
            }
            case 3:
            {
                byte[] value = ((JobDaemonEntry) entry).get_jobdaemonHostAddress();
                return new AgentXVarBind(oid, 64, value);
            }
            case 4:
            {
                byte[] value = ((JobDaemonEntry) entry).get_jobdaemonStatus();
                return new AgentXVarBind(oid, 4, value);
            }
            
            case 5:
            {
                // JobDaemonEntryImpl reads a Long from activejobcount and returns 0 when the
                // daemon returns nothing.
                long value = ((JobDaemonEntry) entry).get_activeJobCount();
                return new AgentXVarBind(oid, 66, value);
            }
                
            case 6:
            {
                // Counts records with element 1 at or after now minus 300000 ms and element 2
                // equal to 1.
                long value = ((JobDaemonEntry) entry).get_startedJobCountIn5Minutes();
                return new AgentXVarBind(oid, 66, value);
            }
            case 7:
            {
                // Requires element 2 equal to 0 and element 3 equal to 0.
                long value = ((JobDaemonEntry) entry).get_stoppedOkJobCountIn5Minutes();
                return new AgentXVarBind(oid, 66, value);
            }
            
            case 8:
            {
                // Requires element 2 equal to 0 and element 3 nonzero. With the cutoff at 700000,
                // the record {x, 700500, 0, 3} counts here and not in column 7.
                long value = ((JobDaemonEntry) entry).get_stoppedErrorJobCountIn5Minutes();
                return new AgentXVarBind(oid, 66, value);
            }
            
            default:
            {
                // Null for any column outside 2 to 8.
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
        
        // 17 is returned whatever the phase, column or value.
        return 17;
    }
    
    /**
     * Every cell OID returned by getVarBind starts with this prefix.
     */
    private final static long[] OID = new long[]
    {
        1, 3, 6, 1, 4, 1, 14293, 1000, 1, 2, 1, 1
    };
    
}
