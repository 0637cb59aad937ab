/*
 * Describes to the ODI persistence library the stored fields of DOMMappingSet and lets it make
 * empty instances of that class. It works like the other ClassInfo descriptors: getFields gives
 * the layout, getClassDescriptor resolves the class by name, and create builds an instance through
 * DOMMappingSet's ClassInfo constructor.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;

/*
** ODI ClassInfo file for persistent class:
**		be.obvovik.jc.core.DOMMappingSet
*/

public final class DOMMappingSetClassInfo extends ClassInfo
{

    /**
     * Position and name must match DOMMappingSet's own read and write code, so an added field such
     * as filter_chars has to sit in the same place in both. dommaps is stored as an array of
     * DOMMapping objects, and notes and creationinfo are stored as nested Notes and CreationInfo
     * objects.
     */
    private static Field[] fields = {
	Field.createInt("ODITheHashCode"),
	Field.createString("name"),
	Field.createString("description"),
	Field.createClass("notes", "be.obvovik.jc.core.Notes"),
	Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"),
	Field.createClassArray("dommaps", "be.obvovik.jc.core.DOMMapping", 1),
	Field.createInt("input_contenttype"),
	Field.createString("in_edi_edidirectoryname"),
	Field.createString("in_edi_messagestructurename"),
	Field.createString("in_edi_BOMTAG"),
	Field.createString("in_edi_EOMTAG"),
	Field.createBoolean("in_edi_checkedichars"),
	Field.createString("in_edi_misc1"),
	Field.createString("in_edi_misc2"),
	Field.createString("in_edi_misc3"),
	Field.createString("in_edi_misc4"),
	Field.createInt("in_edi_maxinputsize"),
	Field.createString("in_mrt_dbdefname"),
	Field.createBoolean("in_mrt_dropemptyelements"),
	Field.createBoolean("in_mrt_usefieldaliasses"),
	Field.createBoolean("in_mrt_includefieldcontainer"),
	Field.createString("in_mrt_misc1"),
	Field.createString("in_mrt_misc2"),
	Field.createString("in_mrt_misc3"),
	Field.createString("in_mrt_misc4"),
	Field.createInt("in_mrt_maxinputsize"),
	Field.createBoolean("in_xml_validateschema"),
	Field.createString("in_xml_misc1"),
	Field.createString("in_xml_misc2"),
	Field.createString("in_xml_misc3"),
	Field.createString("in_xml_misc4"),
	Field.createInt("in_xml_maxinputsize"),
	Field.createBoolean("transform_createcdatadom"),
	Field.createBoolean("transform_flushinputdom2xml"),
	Field.createString("misc1"),
	Field.createString("misc2"),
	Field.createString("misc3"),
	Field.createString("misc4"),
        Field.createString("filter_chars"),
	Field.createLong("timestamp") };

    public com.odi.IPersistent create()
    {
	return new DOMMappingSet(this);
    }
    
    public Class getClassDescriptor() throws ClassNotFoundException
    {
	return Class.forName("be.obvovik.jc.core.DOMMappingSet");
    }
    
    public Field[] getFields()
    {
	return fields;
    }
	
}
