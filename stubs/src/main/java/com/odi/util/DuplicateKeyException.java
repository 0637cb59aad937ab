/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util;

import com.odi.ObjectStoreException;

/** Stand-in: thrown when an add or index update would give a unique index a second entry for one key. */
public class DuplicateKeyException extends ObjectStoreException {
    public DuplicateKeyException(String message) { super(message); }
}
