/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: thrown when a lock could not be had in time; the transaction was aborted. */
public class DeadlockException extends ObjectStoreException {
    public DeadlockException() { super(); }
    public DeadlockException(String message) { super(message); }
}
