/*
 * Serializable value holder for one conversion record: an id, a type, an access string, a lookup
 * code, nine string values and a timestamp, each with a plain getter and setter. getFields and
 * setFields copy the fields to and from a Hashtable keyed by field name, for code that handles
 * records as name/value maps.
 */
package be.obvovik.jc.core;

import java.util.Hashtable;

public class ConversionRecord implements java.io.Serializable
{
	static final long serialVersionUID = 5262309155345226430L;

	private int id = 0;
	private int type = 0;
	private String useraccess = "";
	private String lookupcode = "";
	private String value1 = "";
	private String value2 = "";
	private String value3 = "";
	private String value4 = "";
	private String value5 = "";
	private String value6 = "";
	private String value7 = "";
	private String value8 = "";
	private String value9 = "";
	/**
	 * Set and read only through its own accessors; it takes no part in the map exchange below.
	 */
	private long timestamp = 0L;

	public int get__id(){return id;}

	public String get__lookupcode(){return lookupcode;}

	public int get__type(){return type;}

	public String get__useraccess(){return useraccess;}

	public String get__value1(){return value1;}

	public String get__value2(){return value2;}

	public String get__value3(){return value3;}
	public String get__value4(){return value4;}
	public String get__value5(){return value5;}
	public String get__value6(){return value6;}
	public String get__value7(){return value7;}
	public String get__value8(){return value8;}
	public String get__value9(){return value9;}
	public long get__timestamp(){return timestamp;}
	public void set__id(int i){id = i;}
	public void set__lookupcode(String string){lookupcode = string;}
	public void set__type(int i){type = i;}
	public void set__useraccess(String string){useraccess = string;}
	public void set__value1(String string) {value1 = string;}
	public void set__value2(String string) {value2 = string;}
	public void set__value3(String string) {value3 = string;}
	public void set__value4(String string) {value4 = string;}
	public void set__value5(String string) {value5 = string;}
	public void set__value6(String string) {value6 = string;}
	public void set__value7(String string) {value7 = string;}
	public void set__value8(String string) {value8 = string;}
	public void set__value9(String string) {value9 = string;}
	public void set__timestamp(long l){timestamp = l;}

	/**
	 * Timestamp is left out. Hashtable rejects null values, so if any String field is null, for
	 * example after setFields with a missing key, this throws NullPointerException.
	 */
	public Hashtable getFields()
	{
		Hashtable h = new Hashtable(15);
		h.put("id", new Integer(id));
		h.put("type", new Integer(type));
		h.put("useraccess", useraccess);
		h.put("lookupcode", lookupcode);
		h.put("value1", value1);
		h.put("value2", value2);
		h.put("value3", value3);
		h.put("value4", value4);
		h.put("value5", value5);
		h.put("value6", value6);
		h.put("value7", value7);
		h.put("value8", value8);
		h.put("value9", value9);
		return h;
	}
	/**
	 * Reads neither id nor timestamp. type changes only when its key is present and must then be
	 * an Integer. Every String field is overwritten even when its key is missing, which leaves it
	 * null, and a non-String value throws ClassCastException.
	 */
	public void setFields(Hashtable h)
	{
		Object o = h.get("type");
		if (o != null)
			type = ((Integer) o).intValue();
		o = h.get("useraccess");
		useraccess = (String) o;
		o = h.get("lookupcode");
		lookupcode = (String) o;
		o = h.get("value1");
		value1 = (String) o;
		o = h.get("value2");
		value2 = (String) o;
		o = h.get("value3");
		value3 = (String) o;
		o = h.get("value4");
		value4 = (String) o;
		o = h.get("value5");
		value5 = (String) o;
		o = h.get("value6");
		value6 = (String) o;
		o = h.get("value7");
		value7 = (String) o;
		o = h.get("value8");
		value8 = (String) o;
		o = h.get("value9");
		value9 = (String) o;
	}
}
