/*
 * Describes to the com.odi persistence layer the stored layout of the DbDef class, pairing a fixed
 * table of typed field names with the class, which is looked up by name; create returns null.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class DbDefClassInfo extends ClassInfo {
 
	/**
	 * One static table is shared by every instance and handed out as is by getFields.
	 */
	private static Field[] fields = {
		Field.createInt("ODITheHashCode"),
Field.createString("name"),
Field.createString("description"),
Field.createClass("notes", "be.obvovik.jc.core.Notes"),
Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"),
Field.createInt("dbdeftype"),
Field.createByteArray("recordterminator", 1),
Field.createInt("buffersize"),
Field.createClass("dbdefrules", "be.obvovik.jc.core.DbDefConversionRules"),
Field.createClassArray("mylist", "be.obvovik.jc.core.DbDefRecordType", 1),
Field.createLong("timestamp"),
};
 
 public IPersistent create() { return null; };
 public Class getClassDescriptor() throws ClassNotFoundException {
 // The class is resolved by name on each call, so a missing DbDef surfaces here as
 // ClassNotFoundException.
 return Class.forName("be.obvovik.jc.core.DbDef");
 };
 public Field[] getFields() { return fields; };
}
