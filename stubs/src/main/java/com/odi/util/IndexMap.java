/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util;

/** Stand-in: the view of one index of an OSTreeSet: element by key, and iteration in key order. */
public class IndexMap {
    private final OSTreeSet set;
    final OSTreeSet.Index index;

    IndexMap(OSTreeSet set, OSTreeSet.Index index) {
        this.set = set;
        this.index = index;
    }

    /** The (first) element with that key, or null. */
    public Object get(Object key) {
        return set.first(index, key);
    }

    public int size() {
        return set.count(index);
    }

    public IndexIterator iterator() {
        return new IndexIterator(set.entries(index, null, true));
    }

    /** Iterates from the first key not below the given key. */
    public IndexIterator iterator(Object key) {
        return new IndexIterator(set.entries(index, key, false));
    }
}
