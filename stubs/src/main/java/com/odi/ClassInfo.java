/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in: describes the stored fields of a persistent class (subclass XClassInfo beside class X).
 * get(name) finds and registers XClassInfo; a class without one gets a ClassInfo with no fields. */
public abstract class ClassInfo {
    private static final ConcurrentHashMap<String, ClassInfo> registry = new ConcurrentHashMap<>();

    public abstract IPersistent create();

    public abstract Class getClassDescriptor() throws ClassNotFoundException;

    public abstract Field[] getFields();

    public static ClassInfo get(String className) {
        ClassInfo info = registry.get(className);
        if (info != null) return info;
        try {
            ClassLoader loader = ClassInfo.class.getClassLoader();
            ClassLoader ctx = Thread.currentThread().getContextClassLoader();
            Class c;
            try {
                c = Class.forName(className + "ClassInfo", true, ctx != null ? ctx : loader);
            } catch (ClassNotFoundException e) {
                c = Class.forName(className + "ClassInfo", true, loader);
            }
            java.lang.reflect.Constructor k = c.getDeclaredConstructor();
            k.setAccessible(true);
            info = (ClassInfo) k.newInstance();
        } catch (Throwable t) {
            info = new None(className);
        }
        ClassInfo old = registry.putIfAbsent(className, info);
        return old != null ? old : info;
    }

    /** The ClassInfo of a class that has no XClassInfo: no fields. */
    private static final class None extends ClassInfo {
        private final String name;
        None(String name) { this.name = name; }
        public IPersistent create() { return null; }
        public Class getClassDescriptor() throws ClassNotFoundException { return Class.forName(name); }
        public Field[] getFields() { return new Field[0]; }
    }
}
