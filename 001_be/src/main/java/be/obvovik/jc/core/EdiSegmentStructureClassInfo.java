package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * Persistence metadata for EdiSegmentStructure. There must be exactly one entry, with a matching
 * name and type, for every persistent field.
 */
public final class EdiSegmentStructureClassInfo extends ClassInfo
{
    /**
     * Descriptions of the fields.
     * There is exactly one description for each field.
     */
    static private Field[] fields = {
        Field.createInt("ODITheHashCode"),
        Field.createString("name"),
        Field.createString("segmenttag"),
        Field.createString("description"),
        Field.createString("segmenttext"),
        Field.createClass("notes","be.obvovik.jc.core.Notes"),
        Field.createClass("creationinfo","be.obvovik.jc.core.CreationInfo"),
        Field.createClassArray("mylist","be.obvovik.jc.core.EdiSegmentStructureItem",1),
        Field.createLong("timestamp")
    };

    /**
     * Creates an object of class EdiSegmentStructure.
     *
     */
    public IPersistent create()
    {
        // Ties the new object to this descriptor's field layout.
        return new EdiSegmentStructure(this);
    }

    /**
     * Returns the Class descriptor of the described class.
     */
    public Class getClassDescriptor() throws ClassNotFoundException
    {
        // This string must be changed if EdiSegmentStructure is renamed or moved.
        return Class.forName("be.obvovik.jc.core.EdiSegmentStructure");
    }

    /**
     * Returns an array of field descriptions.
     */
    public Field[] getFields()
    {
        // Callers get the shared static array and must not change it.
        return fields;
    }
}
