/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: the static entry points. Objects of an open database stay loaded in memory for the
 * whole session, so fetch and dirty have nothing to do: a commit writes every database the
 * transaction holds for update. */
public class ObjectStore implements ObjectStoreConstants {
    private ObjectStore() {}

    /**
     * Empty in this stub; in PSE Pro, fetch makes a stored object's contents readable before use.
     */
    public static void fetch(Object object) {
    }

    public static void dirty(Object object) {
    }

    public static String productName() {
        return "com.odi stand-in (file store, Java serialization)";
    }

    public static void setNumExpectedSessions(int n) {
    }
}
