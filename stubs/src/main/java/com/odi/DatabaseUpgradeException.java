/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: thrown when the database file is not in this store's format. */
public class DatabaseUpgradeException extends ObjectStoreException {
    public DatabaseUpgradeException() { super(); }
    public DatabaseUpgradeException(String message) { super(message); }
}
