/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/** Stand-in: a session holds the databases it opened (each with its own copy of the stored objects)
 * and at most one transaction. A thread works in the session it joined. */
public class Session {
    private static final Map<Thread, Session> threads = Collections.synchronizedMap(new WeakHashMap<>());
    private static final List<Session> sessions = Collections.synchronizedList(new ArrayList<>());
    private static int counter = 0;

    private final String name;
    private boolean active = true;
    final LinkedHashMap<String, Database> databases = new LinkedHashMap<>();
    Transaction transaction;
    long begun, committed, aborted;

    private Session(String name) {
        this.name = name;
    }

    public static Session create(String name, Properties properties) {
        synchronized (sessions) {
            Session s = new Session(name != null ? name : "session-" + (++counter));
            sessions.add(s);
            return s;
        }
    }

    public static Session ofThread(Thread thread) {
        return threads.get(thread);
    }

    public static Enumeration activeSessions() {
        synchronized (sessions) {
            return Collections.enumeration(new ArrayList<>(sessions));
        }
    }

    /** The calling thread leaves its session. */
    public static void leave() {
        threads.remove(Thread.currentThread());
    }

    /** The calling thread works in this session from now on. */
    public void join() {
        if (!active) throw new ObjectStoreException("session " + name + " is terminated");
        threads.put(Thread.currentThread(), this);
    }

    /** Aborts a transaction in progress, closes the session's databases and ends the session. */
    public synchronized void terminate() {
        if (!active) return;
        if (transaction != null) transaction.abort();
        for (Database db : new ArrayList<>(databases.values())) db.close();
        active = false;
        sessions.remove(this);
        synchronized (threads) {
            threads.values().removeIf(s -> s == this);
        }
    }

    public String getName() {
        return name;
    }

    public synchronized boolean inTransaction() {
        return transaction != null;
    }

    public boolean isActive() {
        return active;
    }

    public synchronized Properties getCounters(boolean reset) {
        Properties p = new Properties();
        p.setProperty("transactions.begun", Long.toString(begun));
        p.setProperty("transactions.committed", Long.toString(committed));
        p.setProperty("transactions.aborted", Long.toString(aborted));
        p.setProperty("databases.open", Integer.toString(databases.size()));
        if (reset) begun = committed = aborted = 0;
        return p;
    }

    /** The session of the calling thread. */
    static Session current() {
        Session s = threads.get(Thread.currentThread());
        if (s == null || !s.active) throw new ObjectStoreException("the thread " + Thread.currentThread().getName() + " is in no session");
        return s;
    }

    public String toString() {
        return name;
    }
}
