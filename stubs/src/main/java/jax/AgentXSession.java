/*
 * Stand-in for jax.AgentXSession of the jax AgentX subagent toolkit (not served by any registry): a
 * subagent session holding its registered subtrees and its tables. Instead of the AgentX protocol
 * the stand-in answers reads itself: get(oid) and getNext(oid) as a master agent would relay them.
 */
package jax;

import java.io.IOException;
import java.util.Vector;

public class AgentXSession {
    private final Vector registrations = new Vector();
    private final Vector groups = new Vector();
    private AgentXConnection connection = null;
    private boolean open = false;

    public AgentXSession() {
    }

    void opened(AgentXConnection c) {
        connection = c;
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public AgentXConnection getConnection() {
        return connection;
    }

    public synchronized void register(AgentXRegistration reg) throws IOException {
        if (!open) {
            throw new IOException("AgentX session not open");
        }
        // Records the region only; real AgentX sends a Register PDU to the master.
        registrations.addElement(reg);
    }

    public synchronized void unregister(AgentXRegistration reg) throws IOException {
        if (!registrations.removeElement(reg)) {
            throw new IOException("AgentX: not registered: " + reg.getRegion());
        }
    }

    public synchronized void addGroup(AgentXTable table) {
        groups.addElement(table);
    }

    public synchronized void removeGroup(AgentXTable table) {
        groups.removeElement(table);
    }

    /** reason: 5 = shutdown */
    public synchronized void close(short reason) throws IOException, InterruptedException {
        // Reason is ignored here; real AgentX sends it to the master in a Close PDU.
        open = false;
        if (connection != null) {
            connection.sessionClosed(this);
        }
    }

    private boolean registered(AgentXOID oid) {
        for (int i = 0; i < registrations.size(); i++) {
            if (oid.startsWith(((AgentXRegistration) registrations.elementAt(i)).getRegion())) {
                return true;
            }
        }
        return false;
    }

    /** the value of one cell in a registered subtree, or null (noSuchObject) */
    public synchronized AgentXVarBind get(AgentXOID oid) {
        if (!open || !registered(oid)) {
            return null;
        }
        for (int i = 0; i < groups.size(); i++) {
            AgentXTable t = (AgentXTable) groups.elementAt(i);
            if (oid.startsWith(t.getOID())) {
                AgentXVarBind vb = t.get(oid);
                if (vb != null) {
                    return vb;
                }
            }
        }
        return null;
    }

    /** the value of the first served cell after oid in a registered subtree, or null (endOfMibView) */
    public synchronized AgentXVarBind getNext(AgentXOID oid) {
        if (!open) {
            return null;
        }
        AgentXOID best = null;
        AgentXTable bestTable = null;
        for (int i = 0; i < groups.size(); i++) {
            AgentXTable t = (AgentXTable) groups.elementAt(i);
            AgentXOID n = t.nextOID(oid);
            if (n != null && registered(n) && (best == null || n.compareTo(best) < 0)) {
                best = n;
                bestTable = t;
            }
        }
        return bestTable == null ? null : bestTable.get(best);
    }
}
