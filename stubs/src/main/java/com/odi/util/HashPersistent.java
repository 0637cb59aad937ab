/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in: hands out the hash codes persistent objects keep as a stored field. */
public class HashPersistent {
    private static final AtomicInteger next = new AtomicInteger((int) System.nanoTime());

    public static int getNextHashCode() {
        return next.getAndAdd(0x9E3779B9);
    }
}
