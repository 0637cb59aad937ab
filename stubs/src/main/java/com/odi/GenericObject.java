/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

import java.util.HashMap;

/** Stand-in: the field values of one stored object, by field number (as in flushContents and
 * initializeContents). A field never set reads as 0, false or null. */
public class GenericObject {
    private final ClassInfo classInfo;
    private final HashMap<Integer, Object> values = new HashMap<>();

    public GenericObject(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    private Object get(int field) { return values.get(field); }

    public int getIntField(int field, ClassInfo info) { Object v = get(field); return v == null ? 0 : ((Number) v).intValue(); }
    public long getLongField(int field, ClassInfo info) { Object v = get(field); return v == null ? 0L : ((Number) v).longValue(); }
    public double getDoubleField(int field, ClassInfo info) { Object v = get(field); return v == null ? 0d : ((Number) v).doubleValue(); }
    public boolean getBooleanField(int field, ClassInfo info) { Object v = get(field); return v != null && ((Boolean) v).booleanValue(); }
    public String getStringField(int field, ClassInfo info) { return (String) get(field); }
    public Object getClassField(int field, ClassInfo info) { return get(field); }
    public Object getArrayField(int field, ClassInfo info) { return get(field); }

    public void setIntField(int field, int value, ClassInfo info) { values.put(field, value); }
    public void setLongField(int field, long value, ClassInfo info) { values.put(field, value); }
    public void setDoubleField(int field, double value, ClassInfo info) { values.put(field, value); }
    public void setBooleanField(int field, boolean value, ClassInfo info) { values.put(field, value); }
    public void setStringField(int field, String value, ClassInfo info) { values.put(field, value); }
    public void setClassField(int field, Object value, ClassInfo info) { values.put(field, value); }
    public void setArrayField(int field, Object value, ClassInfo info) { values.put(field, value); }
}
