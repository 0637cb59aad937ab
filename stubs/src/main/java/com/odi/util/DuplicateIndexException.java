/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util;

import com.odi.ObjectStoreException;

/** Stand-in: thrown when an index with that class and path already exists. */
public class DuplicateIndexException extends ObjectStoreException {
    public DuplicateIndexException(String message) { super(message); }
}
