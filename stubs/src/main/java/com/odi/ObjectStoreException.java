/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: the root of the store's unchecked exceptions. */
public class ObjectStoreException extends RuntimeException {
    public ObjectStoreException() { super(); }
    public ObjectStoreException(String message) { super(message); }
    public ObjectStoreException(String message, Throwable cause) { super(message, cause); }
}
