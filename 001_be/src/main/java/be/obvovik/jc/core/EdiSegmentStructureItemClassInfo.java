/*
 * Tells the com.odi persistence library how to handle EdiSegmentStructureItem objects. create
 * builds an empty instance through its constructor that takes this ClassInfo, getClassDescriptor
 * loads that class by name, and getFields hands back the static field list below.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * This is class info for the following class:
 *
 * <PRE>
 * public class EdiSegmentStructureItem
 * implements IPersistent
 * {
 *     ...
 * }
 * </PRE>
 */

public final class EdiSegmentStructureItemClassInfo
    extends ClassInfo
{
    /**
     * One descriptor per persisted field, giving its name and type; the two class-typed entries
     * name the element classes that a structure item can point to, one simple and one composite.
     */
    private static Field[] fields = {
    	Field.createInt("ODITheHashCode"),
        Field.createClass("simple", "be.obvovik.jc.core.EdiElementSimple"),
        Field.createClass("composite", "be.obvovik.jc.core.EdiElementComposite"),
        Field.createString("name"),
        Field.createInt("randomid"),
        Field.createInt("level"),
        Field.createBoolean("mandatory"),
        Field.createBoolean("comp"),
        Field.createBoolean("enabled"),
    };

    public IPersistent create()
    {
        return new EdiSegmentStructureItem(this);
    }

    public Class getClassDescriptor()
        throws ClassNotFoundException
    {
        return Class.forName("be.obvovik.jc.core.EdiSegmentStructureItem");
    }

    public Field[] getFields()
    {
        return this.fields;
    }
}
