/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: thrown when no database file under that name. */
public class DatabaseNotFoundException extends ObjectStoreException {
    public DatabaseNotFoundException() { super(); }
    public DatabaseNotFoundException(String message) { super(message); }
}
