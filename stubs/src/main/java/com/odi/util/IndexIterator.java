/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** Stand-in: walks index entries in key order; next() gives the element, advance() steps on and
 * currentKey()/currentValue() give the entry stepped on. */
public class IndexIterator implements Iterator {
    private final List<Map.Entry<Object, Object>> entries;
    private int pos = -1;

    IndexIterator(List<Map.Entry<Object, Object>> entries) {
        this.entries = entries;
    }

    public boolean hasNext() {
        return pos + 1 < entries.size();
    }

    public void advance() {
        if (!hasNext()) throw new NoSuchElementException();
        pos++;
    }

    public Object next() {
        advance();
        return currentValue();
    }

    public Object currentKey() {
        if (pos < 0) throw new IllegalStateException("advance first");
        return entries.get(pos).getKey();
    }

    public Object currentValue() {
        if (pos < 0) throw new IllegalStateException("advance first");
        return entries.get(pos).getValue();
    }
}
