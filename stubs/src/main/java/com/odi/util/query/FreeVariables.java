/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util.query;

import java.util.HashMap;

/** Stand-in: the names (and types) of the free variables a query string uses. */
public class FreeVariables extends HashMap {
    private static final long serialVersionUID = 1L;
}
