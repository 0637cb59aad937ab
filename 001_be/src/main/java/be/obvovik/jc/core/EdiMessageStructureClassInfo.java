/*
 * Describes the stored layout of EdiMessageStructure to the com.odi persistence layer: the
 * persistent fields, a factory that builds instances from this descriptor, and the Java class it
 * stands for.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

final public class EdiMessageStructureClassInfo extends ClassInfo {
	private static Field[] fields = { // the fields defined in this class
			Field.createInt("ODITheHashCode"),
			Field.createString("name"),
			Field.createString("description"),
			Field.createClass("notes", "be.obvovik.jc.core.Notes"),
			Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"),
			Field.createLong("timestamp"),
			Field.createClassArray("mylist", "be.obvovik.jc.core.EdiMessageStructureItem", 1)};

	/**
	 * Builds the instance through the constructor that takes this ClassInfo.
	 */
	public IPersistent create() {
		return new EdiMessageStructure(this);
	}
	public Class getClassDescriptor() throws ClassNotFoundException {
		return Class.forName("be.obvovik.jc.core.EdiMessageStructure");
	}

	public Field[] getFields() {
		return fields ;
	}



}
