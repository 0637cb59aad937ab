/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util.query;

import com.odi.ObjectStoreException;

/** Stand-in: thrown when a query string cannot be parsed. */
public class QueryParseException extends ObjectStoreException {
    public QueryParseException(String message, Throwable cause) { super(message, cause); }
}
