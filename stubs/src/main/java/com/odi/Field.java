/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

/** Stand-in: one stored field of a ClassInfo: its name, its kind, and for references the class
 * name and array dimensions. */
public final class Field {
    private final String name;
    private final String type;
    private final int dimensions;

    private Field(String name, String type, int dimensions) {
        this.name = name;
        this.type = type;
        this.dimensions = dimensions;
    }

    public String toString() {
        return type + (dimensions > 0 ? "[" + dimensions + "]" : "") + " " + name;
    }

    public static Field createInt(String name) { return new Field(name, "int", 0); }
    public static Field createLong(String name) { return new Field(name, "long", 0); }
    public static Field createDouble(String name) { return new Field(name, "double", 0); }
    public static Field createBoolean(String name) { return new Field(name, "boolean", 0); }
    public static Field createString(String name) { return new Field(name, "java.lang.String", 0); }
    public static Field createClass(String name, String className) { return new Field(name, className, 0); }
    public static Field createClassArray(String name, String className, int dims) { return new Field(name, className, dims); }
    public static Field createStringArray(String name, int dims) { return new Field(name, "java.lang.String", dims); }
    public static Field createIntArray(String name, int dims) { return new Field(name, "int", dims); }
    public static Field createByteArray(String name, int dims) { return new Field(name, "byte", dims); }
}
