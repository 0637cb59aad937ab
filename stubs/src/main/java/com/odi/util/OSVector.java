/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.util;

import com.odi.IPersistent;
import java.util.Vector;

/** Stand-in: a persistent Vector. */
public class OSVector extends Vector implements IPersistent {
    private static final long serialVersionUID = 1L;

    public OSVector() { super(); }
}
