/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi.imp;

/** Stand-in: the handle a persistent object keeps in its transient ODIref field. The stand-in keeps
 * object identity in the database itself and hands out no references, so this has no members. */
public class ObjectReference {
}
