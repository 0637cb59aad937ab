package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * Persistence metadata for EdiMessageStructureItem. The field table below must list every
 * persistent field of that class by its exact name and type, one entry each, or stored objects
 * will not map back onto it.
 */
public final class EdiMessageStructureItemClassInfo extends ClassInfo 
{

    /**
     * Descriptions of the fields.
     * There is exactly one description for each field. 
     */
    static private Field[] fields = {
      Field.createInt("ODITheHashCode"),
      Field.createClass("segment","be.obvovik.jc.core.EdiSegmentStructure"),
      Field.createString("name"),
      Field.createString("groupname"),
      Field.createInt("randomid"),
      Field.createInt("level"),
      Field.createBoolean("begingroup"),
      Field.createBoolean("mandatory"),
      Field.createInt("occurrences"),
      Field.createBoolean("enabled"),
      Field.createBoolean("beginmsggroup"),
      Field.createInt("msgcondition_level0"),
      Field.createInt("msgcondition_level1"),
      Field.createString("msgcondition_value"),
      Field.createString("misc1"),
      Field.createString("misc2"),
      Field.createBoolean("changeFlag")
    };

    /**
     * Creates an object of class EdiMessageStructureItem.
     *
     */
    public IPersistent create() 
    {
      // Hands this descriptor to the persistent constructor so the new object is tied to this
      // field layout.
      return new EdiMessageStructureItem(this);
    }

    /**
     * Returns the Class descriptor of the described class.
     */
    public Class getClassDescriptor() throws ClassNotFoundException
    {
      // The class name is given as a string, so renaming or moving EdiMessageStructureItem must be
      // mirrored here or the lookup throws ClassNotFoundException.
      return Class.forName("be.obvovik.jc.core.EdiMessageStructureItem");
    }

    /**
     * Returns an array of field descriptions.
     */
    public Field[] getFields() 
    {
      // The same shared array is returned on every call, so callers must not modify it.
      return fields;
    }
}
