/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util;

import com.odi.Database;
import com.odi.IPersistent;
import com.odi.ObjectStoreException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in: a persistent Set with indexes. An index belongs to an element class and a path, a chain
 * of methods without arguments such as "get__auditno()" (or field names); it maps the path's value
 * of every element of that class to the element, in key order. A unique index refuses a second
 * element with the same key (DuplicateKeyException). The elements are stored; the indexes are built
 * again from them after a load.
 */
public class OSTreeSet extends AbstractSet implements IPersistent {
    private static final long serialVersionUID = 1L;

    private transient LinkedHashSet<Object> elements = new LinkedHashSet<>();
    private transient Object[] loaded;
    private ArrayList<Index> indexes = new ArrayList<>();

    /**
     * The database is ignored in this stub; in ObjectStore it chooses where the set is stored.
     */
    public OSTreeSet(Database database) {
    }

    /** One index: definition stored, entries built in memory. */
    static final class Index implements Serializable {
        private static final long serialVersionUID = 1L;
        final Class elementClass;
        final String path;
        final boolean ordered;
        final boolean duplicates;
        transient TreeMap<Object, List<Object>> entries;
        transient IdentityHashMap<Object, Object> keyOf;

        Index(Class elementClass, String path, boolean ordered, boolean duplicates) {
            this.elementClass = elementClass;
            this.path = path;
            this.ordered = ordered;
            this.duplicates = duplicates;
            clear();
        }

        void clear() {
            entries = new TreeMap<>(KEYS);
            keyOf = new IdentityHashMap<>();
        }

        boolean covers(Object o) {
            return elementClass.isInstance(o);
        }

        Object keyFor(Object o) {
            return evaluatePath(o, path);
        }

        boolean taken(Object key, Object except) {
            List<Object> l = entries.get(key);
            if (l == null) return false;
            for (Object o : l) if (o != except) return true;
            return false;
        }

        void put(Object key, Object o) {
            entries.computeIfAbsent(key, k -> new ArrayList<>()).add(o);
            keyOf.put(o, key);
        }

        void remove(Object o) {
            if (!keyOf.containsKey(o)) return;
            Object key = keyOf.remove(o);
            List<Object> l = entries.get(key);
            if (l == null) return;
            l.removeIf(x -> x == o);
            if (l.isEmpty()) entries.remove(key);
        }
    }

    /** Key order: null first, numbers by value, then natural order, else by class and text. */
    static final Comparator<Object> KEYS = (a, b) -> {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) {
            if ((a instanceof Double || a instanceof Float) || (b instanceof Double || b instanceof Float)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) return ((Comparable) a).compareTo(b);
        int c = a.getClass().getName().compareTo(b.getClass().getName());
        return c != 0 ? c : a.toString().compareTo(b.toString());
    };

    /** Follows a path of methods without arguments ("getA().getB()") or fields from an object. */
    public static Object evaluatePath(Object o, String path) {
        Object v = o;
        for (String step : path.split("\\.")) {
            if (v == null) return null;
            step = step.trim();
            try {
                if (step.endsWith("()")) {
                    Method m = findMethod(v.getClass(), step.substring(0, step.length() - 2).trim());
                    v = m.invoke(v);
                } else {
                    java.lang.reflect.Field f = findField(v.getClass(), step);
                    v = f.get(v);
                }
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new ObjectStoreException("path " + path + " failed on " + o.getClass().getName() + ": " + e.getCause(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("path " + path + " does not apply to " + o.getClass().getName() + ": " + e);
            }
        }
        return v;
    }

    private static Method findMethod(Class c, String name) throws NoSuchMethodException {
        try {
            return c.getMethod(name);
        } catch (NoSuchMethodException e) {
            for (Class k = c; k != null; k = k.getSuperclass()) {
                try {
                    Method m = k.getDeclaredMethod(name);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw e;
        }
    }

    private static java.lang.reflect.Field findField(Class c, String name) throws NoSuchFieldException {
        for (Class k = c; k != null; k = k.getSuperclass()) {
            try {
                java.lang.reflect.Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** After a load the elements are put back (and the indexes built) at first use, when every
     * object read with them is complete. */
    private synchronized void ready() {
        if (loaded == null) return;
        Object[] l = loaded;
        loaded = null;
        elements = new LinkedHashSet<>(Arrays.asList(l));
        for (Index ix : indexes) {
            ix.clear();
            for (Object o : elements) if (ix.covers(o)) ix.put(ix.keyFor(o), o);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ready();
        out.defaultWriteObject();
        out.writeObject(elements.toArray());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        loaded = (Object[]) in.readObject();
        elements = new LinkedHashSet<>();
    }

    public synchronized int size() {
        ready();
        return elements.size();
    }

    public synchronized boolean contains(Object o) {
        ready();
        return elements.contains(o);
    }

    public synchronized boolean add(Object o) {
        ready();
        if (elements.contains(o)) return false;
        Object[] keys = new Object[indexes.size()];
        for (int i = 0; i < keys.length; i++) {
            Index ix = indexes.get(i);
            if (!ix.covers(o)) continue;
            keys[i] = ix.keyFor(o);
            if (!ix.duplicates && ix.taken(keys[i], null)) {
                throw new DuplicateKeyException("duplicate key " + keys[i] + " for index " + ix.path + " of " + ix.elementClass.getName());
            }
        }
        elements.add(o);
        for (int i = 0; i < keys.length; i++) {
            if (indexes.get(i).covers(o)) indexes.get(i).put(keys[i], o);
        }
        return true;
    }

    public synchronized boolean remove(Object o) {
        ready();
        if (!elements.remove(o)) return false;
        for (Index ix : indexes) ix.remove(o);
        return true;
    }

    public synchronized void clear() {
        ready();
        elements.clear();
        for (Index ix : indexes) ix.clear();
    }

    /** Iterates over the elements as they are when it starts; its remove removes from the set. */
    public synchronized Iterator iterator() {
        ready();
        final Iterator<Object> it = new ArrayList<>(elements).iterator();
        return new Iterator() {
            private Object last;

            public boolean hasNext() { return it.hasNext(); }

            public Object next() { return last = it.next(); }

            public void remove() { OSTreeSet.this.remove(last); }
        };
    }

    private Index find(Class c, String path) {
        for (Index ix : indexes) if (ix.elementClass == c && ix.path.equals(path)) return ix;
        return null;
    }

    public synchronized void addIndex(Class elementClass, String path, boolean ordered, boolean duplicates) {
        ready();
        if (elementClass == null || path == null) throw new IllegalArgumentException("index needs a class and a path");
        if (find(elementClass, path) != null) throw new DuplicateIndexException("index " + path + " of " + elementClass.getName() + " exists");
        Index ix = new Index(elementClass, path, ordered, duplicates);
        for (Object o : elements) {
            if (!ix.covers(o)) continue;
            Object key = ix.keyFor(o);
            if (!duplicates && ix.taken(key, null)) throw new DuplicateKeyException("duplicate key " + key + " for index " + path + " of " + elementClass.getName());
            ix.put(key, o);
        }
        indexes.add(ix);
    }

    public synchronized void dropIndex(Class elementClass, String path) {
        ready();
        Index ix = find(elementClass, path);
        if (ix == null) throw new IllegalArgumentException("no index " + path + " of " + (elementClass == null ? null : elementClass.getName()));
        indexes.remove(ix);
    }

    /** The index of that class and path (or else one of a related class with that path), or null. */
    public synchronized IndexMap getIndex(Class elementClass, String path, boolean ordered) {
        ready();
        Index ix = find(elementClass, path);
        if (ix == null) {
            for (Index x : indexes) {
                if (x.path.equals(path) && elementClass != null && (x.elementClass.isAssignableFrom(elementClass) || elementClass.isAssignableFrom(x.elementClass))) { ix = x; break; }
            }
        }
        return ix == null ? null : new IndexMap(this, ix);
    }

    /** Moves an element from its old key to its new key in one index. */
    public synchronized void updateIndex(Class elementClass, String path, Object oldKey, Object newKey, Object element) {
        ready();
        IndexMap m = getIndex(elementClass, path, true);
        if (m == null) throw new IllegalArgumentException("no index " + path + " of " + elementClass.getName());
        Index ix = m.index;
        if (!ix.duplicates && ix.taken(newKey, element)) throw new DuplicateKeyException("duplicate key " + newKey + " for index " + path);
        ix.remove(element);
        if (elements.contains(element)) ix.put(newKey, element);
    }

    /** Entries of an index from the given key on (all when from is null and all is true). */
    synchronized List<Map.Entry<Object, Object>> entries(Index ix, Object from, boolean all) {
        ready();
        ArrayList<Map.Entry<Object, Object>> out = new ArrayList<>();
        Map<Object, List<Object>> m = all ? ix.entries : ix.entries.tailMap(from, true);
        for (Map.Entry<Object, List<Object>> e : m.entrySet()) {
            for (Object o : e.getValue()) out.add(new java.util.AbstractMap.SimpleImmutableEntry<>(e.getKey(), o));
        }
        return out;
    }

    synchronized Object first(Index ix, Object key) {
        ready();
        List<Object> l = ix.entries.get(key);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    synchronized int count(Index ix) {
        ready();
        return ix.keyOf.size();
    }
}
