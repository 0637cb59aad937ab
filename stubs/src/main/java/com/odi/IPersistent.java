/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: marks a class whose instances can be stored. Stored objects are kept with Java
 * serialization, so a persistent class is Serializable. */
public interface IPersistent extends java.io.Serializable {
}
