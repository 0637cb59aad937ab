/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: the open modes, transaction types and retain modes (the values the callers pass). */
public interface ObjectStoreConstants {
    int RETAIN_STALE = 1;
    int RETAIN_HOLLOW = 2;
    int RETAIN_READONLY = 3;
    int RETAIN_UPDATE = 4;
    int UPDATE_NON_BLOCKING = 4;
    int READONLY_NON_BLOCKING = 5;
    int READONLY = 6;
    int UPDATE = 7;
    int OPEN_READONLY = 6;
    int OPEN_UPDATE = 7;
    int ALL_READ = 292;
    int ALL_WRITE = 146;
}
