/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in: a database is a file, name.odb, holding its named roots and everything they reach
 * (Java serialization; objects that are not Serializable are stored as null), plus a table of
 * object numbers so that an ExternalReference finds the same object again after a restart.
 * Opening for update makes the lock directory name.odx; it is removed when the last update-open of
 * this JVM closes (or the JVM ends). A database whose lock directory another process made, or a
 * crashed process left, is locked (DatabaseLockedException) until that directory is removed. Each
 * session works on its own copy of the objects, read again at the start of a transaction when
 * another session or process has committed since.
 */
public class Database implements ObjectStoreConstants {
    private static final String MAGIC = "com.odi stand-in database";
    private static final int FORMAT = 1;
    private static final Map<String, Shared> SHARED = new HashMap<>();

    /** What the sessions of this JVM share about one database file. */
    static final class Shared {
        final String path;
        final File lockFile;
        long generation;
        int updateOpens;
        private Session writer;

        Shared(String path) {
            this.path = path;
            this.lockFile = new File(path.substring(0, path.length() - ".odb".length()) + ".odx");
        }

        synchronized void acquire(Session s, long waitMillis) {
            long deadline = System.currentTimeMillis() + waitMillis;
            while (writer != null && writer != s) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) throw new DeadlockException("database " + path + " is locked for update by session " + writer.getName());
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new DeadlockException("interrupted waiting for the lock of " + path);
                }
            }
            writer = s;
        }

        synchronized void release(Session s) {
            if (writer == s) {
                writer = null;
                notifyAll();
            }
        }

        synchronized void openForUpdate() {
            if (updateOpens == 0) {
                if (lockFile.exists()) throw new DatabaseLockedException("database " + path + " is locked (lock directory " + lockFile + ")");
                if (!lockFile.mkdir()) throw new AccessViolationException("cannot make the lock directory " + lockFile);
                lockFile.deleteOnExit();
            }
            updateOpens++;
        }

        synchronized void closeForUpdate() {
            if (updateOpens > 0 && --updateOpens == 0) lockFile.delete();
        }
    }

    static Shared shared(String path) {
        synchronized (SHARED) {
            return SHARED.computeIfAbsent(path, Shared::new);
        }
    }

    final Session session;
    final Shared shared;
    private final File file;
    private int mode;
    private boolean open;
    private LinkedHashMap<String, Object> roots;
    private HashMap<Integer, Object> refs;
    private IdentityHashMap<Object, Integer> ids;
    private int nextId;
    private long loadedGeneration;
    private long loadedStamp;

    private Database(Session session, File file, int mode) {
        this.session = session;
        this.file = file;
        this.shared = shared(file.getPath());
        this.mode = mode;
    }

    private static boolean isUpdate(int mode) {
        return mode == UPDATE || mode == UPDATE_NON_BLOCKING;
    }

    private static File fileOf(String name) {
        if (name == null || !name.endsWith(".odb")) throw new IllegalArgumentException("a database name must end with .odb: " + name);
        File f = new File(name).getAbsoluteFile();
        try {
            return f.getCanonicalFile();
        } catch (IOException e) {
            return f;
        }
    }

    public static Database open(String name, int openMode) {
        File f = fileOf(name);
        Session s = Session.current();
        synchronized (s) {
            Database db = s.databases.get(f.getPath());
            if (db != null) {
                db.setMode(openMode);
                return db;
            }
            if (!f.isFile()) throw new DatabaseNotFoundException("database not found: " + name);
            if (!f.canRead() || (isUpdate(openMode) && !f.canWrite())) throw new AccessViolationException("no access to database " + name);
            db = new Database(s, f, openMode);
            if (isUpdate(openMode)) db.shared.openForUpdate();
            try {
                db.load();
            } catch (RuntimeException e) {
                if (isUpdate(openMode)) db.shared.closeForUpdate();
                throw e;
            }
            db.attach();
            return db;
        }
    }

    public static Database create(String name, int fileMode) {
        File f = fileOf(name);
        Session s = Session.current();
        synchronized (s) {
            if (f.exists() || s.databases.containsKey(f.getPath())) throw new ObjectStoreException("database already exists: " + name);
            if (!f.getParentFile().isDirectory()) throw new ObjectStoreException("no such directory: " + f.getParent());
            Database db = new Database(s, f, UPDATE);
            db.shared.openForUpdate();
            try {
                db.roots = new LinkedHashMap<>();
                db.refs = new HashMap<>();
                db.ids = new IdentityHashMap<>();
                db.nextId = 1;
                db.save();
            } catch (RuntimeException e) {
                db.shared.closeForUpdate();
                throw e;
            }
            db.attach();
            return db;
        }
    }

    private void attach() {
        open = true;
        session.databases.put(file.getPath(), this);
        if (session.transaction != null) enter(session.transaction);
    }

    private void setMode(int newMode) {
        if (isUpdate(newMode) && !isUpdate(mode)) {
            shared.openForUpdate();
            mode = newMode;
            if (session.transaction != null) enter(session.transaction);
        } else if (!isUpdate(newMode) && isUpdate(mode)) {
            if (session.transaction != null && session.transaction.held.remove(this)) shared.release(session);
            shared.closeForUpdate();
            mode = newMode;
        } else {
            mode = newMode;
        }
    }

    /** Joins this database to a transaction of its session: takes the write lock for an update
     * transaction, and reads the file again when it changed since it was read. */
    void enter(Transaction t) {
        if (t.isUpdate() && isUpdateMode() && !t.held.contains(this)) {
            shared.acquire(session, t.type == UPDATE_NON_BLOCKING ? 0 : lockWait());
            t.held.add(this);
        }
        long generation;
        synchronized (shared) {
            generation = shared.generation;
        }
        if (generation != loadedGeneration || stamp() != loadedStamp) load();
    }

    private static long lockWait() {
        return Long.getLong("com.odi.lockWait", 10000L);
    }

    boolean isUpdateMode() {
        return isUpdate(mode);
    }

    /** PSE Pro keeps a database in three files, name.odb, name.odf and name.odt, and callers count
     * them (DBArchiver). The stand-in holds everything in name.odb; the other two stay empty. */
    private File[] companions() {
        String base = file.getPath().substring(0, file.getPath().length() - ".odb".length());
        return new File[] { new File(base + ".odf"), new File(base + ".odt") };
    }

    private long stamp() {
        return file.lastModified() * 31 + file.length();
    }

    private void checkOpen() {
        if (!open) throw new ObjectStoreException("database is not open: " + file);
    }

    public void close() {
        synchronized (session) {
            if (!open) return;
            if (session.transaction != null && session.transaction.held.remove(this)) shared.release(session);
            open = false;
            session.databases.remove(file.getPath());
            if (isUpdateMode()) shared.closeForUpdate();
            roots = null;
            refs = null;
            ids = null;
        }
    }

    public void destroy() {
        close();
        if (!file.delete() && file.exists()) throw new AccessViolationException("cannot delete database " + file);
        for (File c : companions()) c.delete();
        synchronized (shared) {
            shared.generation++;
        }
    }

    public boolean isOpen() {
        return open;
    }

    public int getOpenMode() {
        return mode;
    }

    public String getPath() {
        return file.getPath();
    }

    public Object getRoot(String name) {
        checkOpen();
        if (!roots.containsKey(name)) throw new ObjectStoreException("database root not found: " + name);
        return roots.get(name);
    }

    public void createRoot(String name, Object value) {
        checkOpen();
        if (roots.containsKey(name)) throw new ObjectStoreException("database root already exists: " + name);
        roots.put(name, value);
    }

    public void setRoot(String name, Object value) {
        checkOpen();
        if (!roots.containsKey(name)) throw new ObjectStoreException("database root not found: " + name);
        roots.put(name, value);
    }

    public DatabaseRootEnumeration getRoots() {
        checkOpen();
        return new DatabaseRootEnumeration(new ArrayList<>(roots.keySet()));
    }

    /** Counts what the roots reach; the file already holds nothing else. */
    public Properties GC() {
        checkOpen();
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        walk(seen, null);
        Properties p = new Properties();
        p.setProperty("objects", Integer.toString(seen.size()));
        p.setProperty("bytes", Long.toString(file.length()));
        return p;
    }

    // ---- object numbers (ExternalReference)

    int numberOf(Object o, boolean assign) {
        checkOpen();
        Integer id = ids.get(o);
        if (id == null) {
            if (!assign) return 0;
            id = nextId++;
            ids.put(o, id);
            refs.put(id, o);
        }
        return id;
    }

    Object objectAt(int number) {
        checkOpen();
        Object o = refs.get(number);
        if (o == null) throw new ObjectStoreException("object #" + number + " not found in database " + file);
        return o;
    }

    boolean reaches(Object target) {
        checkOpen();
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        try {
            walk(seen, target);
        } catch (Found f) {
            return true;
        }
        return false;
    }

    private static final class Found extends RuntimeException {
        Found() { super(null, null, false, false); }
    }

    private void walk(IdentityHashMap<Object, Boolean> seen, Object target) {
        try (Out out = new Out(OutputStream.nullOutputStream(), seen, target)) {
            out.writeObject(roots);
        } catch (IOException e) {
            throw new ObjectStoreException("cannot walk database " + file + ": " + e, e);
        }
    }

    /** Writes the objects; remembers every object written and stores a non-serializable one as null. */
    private final class Out extends ObjectOutputStream {
        private final IdentityHashMap<Object, Boolean> seen;
        private final Object target;

        Out(OutputStream os, IdentityHashMap<Object, Boolean> seen, Object target) throws IOException {
            super(os);
            this.seen = seen;
            this.target = target;
            enableReplaceObject(true);
        }

        protected Object replaceObject(Object o) {
            if (target != null && o == target) throw new Found();
            if (!(o instanceof Serializable)) return null;
            seen.put(o, Boolean.TRUE);
            return o;
        }
    }

    /** Reads objects; a class changed since it was written is read with its current layout. */
    private static final class In extends ObjectInputStream {
        In(InputStream is) throws IOException {
            super(is);
        }

        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            ObjectStreamClass d = super.readClassDescriptor();
            try {
                ObjectStreamClass local = ObjectStreamClass.lookup(Class.forName(d.getName(), false, Database.class.getClassLoader()));
                if (local != null && local.getSerialVersionUID() != d.getSerialVersionUID()) return local;
            } catch (ClassNotFoundException e) {
                // resolveClass reports it
            }
            return d;
        }

        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return super.resolveClass(desc);
            } catch (ClassNotFoundException e) {
                ClassLoader ctx = Thread.currentThread().getContextClassLoader();
                if (ctx == null) throw e;
                return Class.forName(desc.getName(), false, ctx);
            }
        }
    }

    // ---- file

    void save() {
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        File tmp = new File(file.getPath() + ".tmp");
        HashMap<Integer, Object> keep = new HashMap<>();
        try (Out out = new Out(new BufferedOutputStream(new FileOutputStream(tmp)), seen, null)) {
            out.writeUTF(MAGIC);
            out.writeInt(FORMAT);
            out.writeObject(roots);
            // numbers of objects no longer reached are dropped; stored persistent objects get one
            for (Map.Entry<Integer, Object> e : refs.entrySet()) {
                if (seen.containsKey(e.getValue())) keep.put(e.getKey(), e.getValue());
            }
            for (Object o : seen.keySet()) {
                if (o instanceof IPersistent && !ids.containsKey(o)) keep.put(nextId++, o);
            }
            out.writeInt(nextId);
            out.writeObject(keep);
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            throw new ObjectStoreException("cannot write database " + file + ": " + e, e);
        }
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new AccessViolationException("cannot write database " + file + ": " + e);
        }
        for (File c : companions()) {
            try {
                if (!c.exists()) c.createNewFile();
            } catch (IOException e) {
                throw new AccessViolationException("cannot write " + c + ": " + e);
            }
        }
        refs = keep;
        ids = new IdentityHashMap<>();
        for (Map.Entry<Integer, Object> e : refs.entrySet()) ids.put(e.getValue(), e.getKey());
        synchronized (shared) {
            loadedGeneration = ++shared.generation;
        }
        loadedStamp = stamp();
    }

    @SuppressWarnings("unchecked")
    private void load() {
        long generation;
        synchronized (shared) {
            generation = shared.generation;
        }
        long st = stamp();
        try (In in = new In(new BufferedInputStream(new FileInputStream(file)))) {
            if (!MAGIC.equals(in.readUTF()) || in.readInt() != FORMAT) throw new DatabaseUpgradeException("not a database of this format: " + file);
            LinkedHashMap<String, Object> r = (LinkedHashMap<String, Object>) in.readObject();
            int n = in.readInt();
            HashMap<Integer, Object> x = (HashMap<Integer, Object>) in.readObject();
            roots = r;
            nextId = n;
            refs = x;
        } catch (java.io.ObjectStreamException | java.io.EOFException | ClassCastException e) {
            throw new DatabaseUpgradeException("not a database of this format: " + file + ": " + e);
        } catch (IOException e) {
            throw new AccessViolationException("cannot read database " + file + ": " + e);
        } catch (ClassNotFoundException e) {
            throw new ObjectStoreException("cannot read database " + file + ": class not found: " + e.getMessage(), e);
        }
        ids = new IdentityHashMap<>();
        for (Map.Entry<Integer, Object> e : refs.entrySet()) ids.put(e.getValue(), e.getKey());
        loadedGeneration = generation;
        loadedStamp = st;
    }

    /** Back to the last committed state. */
    void reload() {
        if (file.isFile()) load();
    }

    public String toString() {
        return file.getPath();
    }
}
