/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: thrown when the database is locked (name.odx) by another process. */
public class DatabaseLockedException extends ObjectStoreException {
    public DatabaseLockedException() { super(); }
    public DatabaseLockedException(String message) { super(message); }
}
