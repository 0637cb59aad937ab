/*
 * Describes the fifteen stored fields of InterchangeType to the ObjectStore library, names the
 * class it stands for, and builds empty InterchangeType instances for the store to fill.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class InterchangeTypeClassInfo extends ClassInfo {
    private static Field[] fields;

    static {
        // The entry order fixes slot numbers, so reordering entries changes which stored value
        // each field receives.
        fields = new Field[] { Field.createInt("ODITheHashCode"),
                Field.createString("name"),
                Field.createString("description"),
                Field.createString("ref1"), Field.createString("ref2"),
                Field.createString("ref3"), Field.createString("ref4"),
                Field.createString("intchggroups"),
                Field.createClass("notes", "be.obvovik.jc.core.Notes"),
                Field.createClass("creationinfo",
                        "be.obvovik.jc.core.CreationInfo"),
                Field.createInt("contenttype"),
                Field.createBoolean("enabled"),
                Field.createClassArray("props",
                        "be.obvovik.jc.core.JProperty", (short) 1),
                Field.createLong("timestamp"),
                Field.createLong("pessimisticlocktimestamp") };
    }

    /**
     * Passes this descriptor to the InterchangeType constructor, which the store uses to build an
     * instance before loading its fields.
     */
    public IPersistent create() {
        return new InterchangeType(this);
    }

    public java.lang.Class getClassDescriptor() throws ClassNotFoundException {
        return Class.forName("be.obvovik.jc.core.InterchangeType");
    }

    public Field[] getFields() {
        return fields;
    }
}
