/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

import java.util.Enumeration;
import java.util.List;

/** Stand-in: the names of a database's roots. */
public class DatabaseRootEnumeration implements Enumeration {
    private final List<String> names;
    private int next = 0;

    DatabaseRootEnumeration(List<String> names) {
        this.names = names;
    }

    public boolean hasMoreElements() {
        return next < names.size();
    }

    public Object nextElement() {
        return nextName();
    }

    public String nextName() {
        if (next >= names.size()) throw new java.util.NoSuchElementException();
        return names.get(next++);
    }
}
