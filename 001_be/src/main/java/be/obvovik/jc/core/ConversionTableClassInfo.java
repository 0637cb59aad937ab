/*
 * Describes to the ODI persistence library the stored fields of ConversionTable, in order, and
 * lets it make empty instances of that class. The library takes the layout from getFields,
 * resolves the class by name through getClassDescriptor, and uses create to build an instance
 * through ConversionTable's ClassInfo constructor before its contents are loaded.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;

/*
** ODI ClassInfo file for persistent class:
**		be.obvovik.jc.core.ConversionTable
*/

public final class ConversionTableClassInfo extends ClassInfo
{

    /**
     * Entries are tied to the persistent class by position as well as by name, so adding, removing
     * or reordering one must be matched in ConversionTable's own read and write code. The first
     * entry holds the per-object persistent hash code.
     */
    private static Field[] fields = {
	Field.createInt("ODITheHashCode"),
	Field.createString("name"),
	Field.createString("description"),
	Field.createString("ref1"),
	Field.createString("ref2"),
	Field.createString("ref3"),
	Field.createString("ref4"),
	Field.createClass("notes", "be.obvovik.jc.core.Notes"),
	Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"),
	Field.createBoolean("enabled"),
	Field.createBoolean("enablecache"),
	Field.createInt("cachetime"),
	Field.createInt("limitrowcount"),
	Field.createStringArray("data_keys", 1),
	Field.createStringArray("data_values", 1),
	Field.createString("dbdefdatabase"),
	Field.createString("dbdefdatabasequery"),
	Field.createBoolean("dbdefdatabasequerycallablestatement"),
	Field.createString("mrtfilename"),
	Field.createString("mrtdelimitedseparator"),
	Field.createInt("mrtfixedsourcefieldstartpos"),
	Field.createInt("mrtfixedsourcefieldlength"),
	Field.createInt("mrtfixedtargetfieldstartpos"),
	Field.createInt("mrtfixedtargetfieldlength"),
	Field.createBoolean("mrtfixed"),
	Field.createBoolean("convertsourcefieldtouppercase"),
	Field.createBoolean("converttargetfieldtouppercase"),
	Field.createBoolean("convertsourcefieldtolowercase"),
	Field.createBoolean("converttargetfieldtolowercase"),
	Field.createBoolean("trimsourcefield"),
	Field.createBoolean("trimtargetfield"),
	Field.createString("misc1"),
	Field.createString("misc2"),
	Field.createString("misc3"),
        Field.createString("xlnusername"),
        Field.createString("xlnpassword"),
        Field.createString("xlnurl"),
        Field.createString("xlnstore"),
        Field.createString("xlnxmldatafile"),
        Field.createString("xlnstylesheet"),
        Field.createString("xlnxslparameters"),
	Field.createLong("timestamp"),
        Field.createLong("pessimisticlocktimestamp") };

    public com.odi.IPersistent create()
    {
	return new ConversionTable(this);
    }
    
    public Class getClassDescriptor() throws ClassNotFoundException
    {
	// Resolved by name at run time, so renaming or moving ConversionTable makes this throw
	// ClassNotFoundException.
	return Class.forName("be.obvovik.jc.core.ConversionTable");
    }
    
    public Field[] getFields()
    {
	return fields;
    }
	
}
