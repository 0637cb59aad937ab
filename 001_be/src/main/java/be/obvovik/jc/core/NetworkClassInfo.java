package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * Persistence metadata for Network; the entries in fields must stay in the same order and have the
 * same types as Network's persistent fields.
 */
public final class NetworkClassInfo extends ClassInfo {
	private static Field fields[] = {
		Field.createInt("ODITheHashCode"), 
		Field.createString("name"), 
		Field.createString("description"), 
		Field.createString("ref1"), 
		Field.createString("ref2"), 
		Field.createString("ref3"), 
		Field.createString("ref4"), 
		Field.createClass("notes","be.obvovik.jc.core.Notes"), 
		Field.createClass("creationinfo","be.obvovik.jc.core.CreationInfo"), 
		Field.createBoolean("enabled"), 
		Field.createClassArray("inboundprops","be.obvovik.jc.core.JProperty",1), 
		Field.createClassArray("outboundprops","be.obvovik.jc.core.JProperty",1), 
		Field.createInt("networktype"), 
		Field.createLong("timestamp"), 
		Field.createLong("pessimisticlocktimestamp")
	};
	/**
	 * Create an instance of the persistent class described by
	 * this ClassInfo object.
	 */ 
	public IPersistent create() {
		// Builds the Network through its ClassInfo constructor, the form the persistence layer
		// uses when it loads stored objects.
		return new Network(this);
	}
	/**
	 * Get the application class associated with this ClassInfo.
	 */
	public Class getClassDescriptor() throws ClassNotFoundException {
		return Class.forName("be.obvovik.jc.core.Network");
	}
	/**
	 * Return the Field object for each field of the class.
	 * Fields are correctly aligned to the ClassInfo, they
	 * are defened from the class in which the field is defined.
	 */
	public Field[] getFields() {
		// Returns the shared static array itself, not a copy, so callers must not modify it.
		return fields;
	}
}
