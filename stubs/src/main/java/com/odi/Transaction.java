/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/** Stand-in: a transaction of a session. An update transaction holds the write lock of every
 * database the session opened for update (one writer at a time in this JVM; a waiting writer gives
 * up with DeadlockException). commit writes those databases to their files; abort reloads them from
 * the last committed state. */
public class Transaction implements ObjectStoreConstants {
    final Session session;
    final int type;
    final LinkedHashSet<Database> held = new LinkedHashSet<>();
    private boolean aborted;

    private Transaction(Session session, int type) {
        this.session = session;
        this.type = type;
    }

    boolean isUpdate() {
        return type == UPDATE || type == UPDATE_NON_BLOCKING;
    }

    public static Transaction begin(int type) {
        Session s = Session.current();
        synchronized (s) {
            if (s.transaction != null) throw new ObjectStoreException("a transaction is already in progress in session " + s.getName());
            Transaction t = new Transaction(s, type);
            s.transaction = t;
            try {
                for (Database db : new ArrayList<>(s.databases.values())) db.enter(t);
            } catch (RuntimeException e) {
                t.end();
                throw e;
            }
            s.begun++;
            return t;
        }
    }

    private void check() {
        if (session.transaction != this) throw new ObjectStoreException("the transaction is not in progress");
    }

    /** Releases the write locks and ends the transaction. */
    private void end() {
        for (Database db : held) db.shared.release(session);
        held.clear();
        if (session.transaction == this) session.transaction = null;
    }

    private void save() {
        try {
            for (Database db : held) if (db.isOpen()) db.save();
        } catch (RuntimeException e) {
            abort();
            throw e;
        }
    }

    public void commit() {
        synchronized (session) {
            check();
            save();
            end();
            session.committed++;
        }
    }

    /**
     * The retain mode is ignored in this stub; in ObjectStore it sets the state that persistent
     * objects are left in after the commit.
     */
    public void commit(int retain) {
        commit();
    }

    /** Writes the changes so far and stays in the transaction, keeping its locks. */
    public void checkpoint(int retain) {
        synchronized (session) {
            check();
            save();
        }
    }

    public void abort() {
        synchronized (session) {
            check();
            for (Database db : new ArrayList<>(session.databases.values())) {
                if (db.isOpen() && db.isUpdateMode()) db.reload();
            }
            aborted = true;
            end();
            session.aborted++;
        }
    }

    /**
     * The retain mode is ignored here as well.
     */
    public void abort(int retain) {
        abort();
    }

    public boolean isAborted() {
        return aborted;
    }
}
