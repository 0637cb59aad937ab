/*
 * Describes the twenty stored fields of InterchangeIndividual to the ObjectStore library, names
 * the class it stands for, and builds empty InterchangeIndividual instances for the store to fill.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class InterchangeIndividualClassInfo extends ClassInfo {

    private static Field[] fields;

    static {
        // The entry order here fixes the slot numbering of each field, so reordering entries
        // changes which stored value each field receives.
        fields = new Field[] {
            Field.createInt("ODITheHashCode"),
            Field.createString("name"),
            Field.createString("description"),
            Field.createString("ref1"),
            Field.createString("ref2"),
            Field.createString("ref3"),
            Field.createString("ref4"),
            Field.createClass("notes", "be.obvovik.jc.core.Notes"),
            Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"),
            Field.createClass("parenttype", "be.obvovik.jc.core.InterchangeType"),
            Field.createBoolean("enabled"),
            Field.createString("sender"),
            Field.createString("receiver"),
            Field.createClassArray("props", "be.obvovik.jc.core.JProperty", (short) 1),
            Field.createInt("intchngcounter"),
            Field.createLong("date_last_intchngcounter"),
            Field.createInt("lastauditno"),
            Field.createLong("last_sessionid"),
            Field.createLong("timestamp"),
            Field.createLong("pessimisticlocktimestamp")
        };
    }

    /**
     * Passes this descriptor to the InterchangeIndividual constructor, which the store uses to
     * make an instance before loading its fields.
     */
    public IPersistent create() {
        return new InterchangeIndividual(this);
    }

    /**
     * Loads the described class by its fully qualified name, so renaming or moving it makes this
     * throw ClassNotFoundException.
     */
    public java.lang.Class getClassDescriptor() throws ClassNotFoundException {
        return Class.forName("be.obvovik.jc.core.InterchangeIndividual");
    }

    public Field[] getFields() {
        return fields;
    }

}
