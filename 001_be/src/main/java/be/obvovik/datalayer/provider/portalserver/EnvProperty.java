/*
 * Holds one named property of a portal object: a string, a long and a double value, together with
 * the property's own id and the id of the object it belongs to. Two naming styles, such as getName
 * and get__name or setPropertyId, setId and set__id, read and write the same fields. The copy
 * constructor rebinds a copied property to a new object id.
 */
package be.obvovik.datalayer.provider.portalserver;

import be.obvovik.jc.core.ObjectProperty;

public class EnvProperty implements ObjectProperty {
	private String propertyname = "";
	private int propertyid = 0;
	private int objectid = 0;

	private String stringvalue = "";
	private long longvalue = 0;
	private double doublevalue = 0;

	public EnvProperty() {
	}

	/**
	 * Copies the name and the three values from any ObjectProperty; the property id survives only
	 * when the source is an EnvProperty and otherwise stays 0, and a null source leaves every
	 * default in place and ignores id.
	 */
	public EnvProperty(ObjectProperty prop, int id) {
		if (prop != null) {
			propertyname = prop.getName();
			stringvalue = prop.getStringValue();
			longvalue = prop.getLongValue();
			doublevalue = prop.getDoubleValue();
			if (prop instanceof EnvProperty) {
				propertyid = ((EnvProperty) prop).getPropertyId();
			}
			// The object id comes from the argument, not the source, so a copy can be attached to
			// a different object.
			objectid = id;
		}
	}

	public String getName() {
		return propertyname;
	}

	public String getStringValue() {
		return stringvalue;
	}

	public long getLongValue() {
		return longvalue;
	}

	public double getDoubleValue() {
		return doublevalue;
	}

	public int getPropertyId() {
		return propertyid;
	}

	public void setPropertyId(int id) {
		this.propertyid = id;
	}

	/**
	 * Writes propertyid, the same field as setPropertyId and set__id.
	 */
	public void setId(int id) {
		this.propertyid = id;
	}

	public void setDoubleValue(double d) {
		doublevalue = d;
	}

	public void setLongValue(long l) {
		longvalue = l;
	}

	public void setName(String string) {
		propertyname = string;
	}

	public void setStringValue(String string) {
		stringvalue = string;
	}

	public int getObjectId() {
		return objectid;
	}

	public void setObjectId(int id) {
		objectid = id;
	}

	/**
	 * @see Property#get__name()
	 */
	public String get__name() {
		return propertyname;
	}

	/**
	 * @see Property#get__id()
	 */
	public int get__id() {
		return propertyid;
	}

	/**
	 * @see Property#set__id(int)
	 */
	public void set__id(int id) {
		this.propertyid = id;
	}

	/**
	 * @see Property#get__objectid()
	 */
	public int get__objectid() {
		return objectid;
	}

	/**
	 * @see Property#set__objectid(int)
	 */
	public void set__objectid(int value) {
		objectid = value;
	}

	/**
	 * @see Property#get__stringvalue()
	 */
	public String get__stringvalue() {
		return stringvalue;
	}

	/**
	 * @see Property#get__longvalue()
	 */
	public long get__longvalue() {
		return longvalue;
	}

	/**
	 * @see Property#get__doublevalue()
	 */
	public double get__doublevalue() {
		return doublevalue;
	}

	/**
	 * @see Property#set__name(String)
	 */
	public void set__name(String name) {
		this.propertyname = name;
	}

	/**
	 * @see Property#set__stringvalue(String)
	 */
	public void set__stringvalue(String value) {
		stringvalue = value;
	}

	/**
	 * @see Property#set__longvalue(long)
	 */
	public void set__longvalue(long value) {
		longvalue = value;
	}

	/**
	 * @see Property#set__doublevalue(double)
	 */
	public void set__doublevalue(double value) {
		doublevalue = value;
	}

	/**
	 * Leaves out the long and double values and the object id; for example id 3, name size and
	 * string value 10 give "EnvProperty: id=3 name=size stringvalue=10".
	 */
	public String toString() {
		return "EnvProperty: id=" + propertyid + " name=" + propertyname
				+ " stringvalue=" + stringvalue;
	}
}
