package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * ClassInfo Class (used for Object Database Management) of class EdiElementCompositeItem
 */
public final class EdiElementCompositeItemClassInfo extends ClassInfo {

    /*
     * Field List for Class
     */
    private static Field[] fields = { Field.createInt("ODITheHashCode"),
            Field.createClass("simple", "be.obvovik.jc.core.EdiElementSimple"),
            Field.createBoolean("mandatory"),
            Field.createBoolean("enabled") };

    /**
     * Create an instance of the class
     * 
     * @return the persistent object
     */
    public IPersistent create() {
        // Returns an empty shell built with the ClassInfo constructor; its fields are filled later
        // from the store.
        return new EdiElementCompositeItem(this);
    }

    /**
     * Get the class descriptor
     * 
     * @return the class
     */
    public Class getClassDescriptor() throws ClassNotFoundException {
        return Class.forName("be.obvovik.jc.core.EdiElementCompositeItem");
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
