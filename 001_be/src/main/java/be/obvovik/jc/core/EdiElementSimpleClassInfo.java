package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * ClassInfo Class (used for Object Database Management) of class EdiElementSimple
 */
public final class EdiElementSimpleClassInfo extends ClassInfo {

    /*
     * Field List for Class
     */
    private static Field[] fields = { Field.createInt("ODITheHashCode"),
            Field.createString("name"), Field.createString("elementtext"),
            Field.createInt("editype"), Field.createInt("minlength"),
            Field.createInt("maxlength"), Field.createInt("decimalcount"),
            Field.createBoolean("fixedlength"),
            Field.createBoolean("signed"),
            Field.createString("description"),
            Field.createClass("notes", "be.obvovik.jc.core.Notes"),
            Field.createClass("creationinfo",
                    "be.obvovik.jc.core.CreationInfo"),
            Field.createLong("timestamp") };

    /**
     * Create an instance of the class
     * 
     * @return the persistent object
     */
    public IPersistent create() {
        // The store calls this for each loaded EdiElementSimple and then fills its fields.
        return new EdiElementSimple(this);
    }

    /**
     * Get the class descriptor
     * 
     * @return the class
     */
    public Class getClassDescriptor() throws ClassNotFoundException {
        return Class.forName("be.obvovik.jc.core.EdiElementSimple");
    }

    /**
     * Get the classes fields
     * 
     * @return the ODI fields
     */
    public Field[] getFields() {
        return fields;
    }
}
