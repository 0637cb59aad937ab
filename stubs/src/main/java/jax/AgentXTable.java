/*
 * Stand-in for jax.AgentXTable of the jax AgentX subagent toolkit (not served by any registry): a
 * conceptual table of rows (AgentXEntry) under a table OID; a cell is oid.column.instance and its
 * value comes from the subclass's getVarBind.
 */
package jax;

import java.util.Vector;

public abstract class AgentXTable {
    protected AgentXOID oid = new AgentXOID();
    /** the served column numbers (Long) */
    protected Vector columns = new Vector();
    private final Vector entries = new Vector();

    public AgentXTable() {
    }

    /** shared: the table may be read by several threads at once (the stand-in locks each read) */
    public AgentXTable(boolean shared) {
    }

    public AgentXOID getOID() {
        return oid;
    }

    public synchronized void addEntry(AgentXEntry entry) {
        entries.addElement(entry);
    }

    public synchronized void removeEntry(AgentXEntry entry) {
        entries.removeElement(entry);
    }

    public synchronized Vector getEntries() {
        return (Vector) entries.clone();
    }

    public abstract AgentXVarBind getVarBind(AgentXEntry entry, long column);

    /** returns an SNMP error status; 0 = noError */
    public abstract int setEntry(AgentXSetPhase phase, AgentXEntry entry, long column, AgentXVarBind vb);

    /** the value of the cell named by oid, or null when no served cell has that OID */
    public synchronized AgentXVarBind get(AgentXOID cell) {
        for (int c = 0; c < columns.size(); c++) {
            long column = ((Long) columns.elementAt(c)).longValue();
            for (int e = 0; e < entries.size(); e++) {
                AgentXEntry entry = (AgentXEntry) entries.elementAt(e);
                if (new AgentXOID(oid, column, entry.getInstance()).equals(cell)) {
                    return getVarBind(entry, column);
                }
            }
        }
        return null;
    }

    /** the OID of the first served cell after the given OID (column by column), or null */
    public synchronized AgentXOID nextOID(AgentXOID after) {
        AgentXOID best = null;
        for (int c = 0; c < columns.size(); c++) {
            long column = ((Long) columns.elementAt(c)).longValue();
            for (int e = 0; e < entries.size(); e++) {
                AgentXOID cell = new AgentXOID(oid, column, ((AgentXEntry) entries.elementAt(e)).getInstance());
                if (cell.compareTo(after) > 0 && (best == null || cell.compareTo(best) < 0)) {
                    best = cell;
                }
            }
        }
        return best;
    }
}
