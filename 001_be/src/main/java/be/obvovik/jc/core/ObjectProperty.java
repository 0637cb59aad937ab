/*
 * Contract for a named, serializable property that holds a string, a long or a double value.
 * Values are read through two sets of getters, written through the set__ methods, and the property
 * is numbered through setId.
 */
package be.obvovik.jc.core;

public interface ObjectProperty
	extends java.io.Serializable {
	public String getName();
	public String getStringValue();
	public long getLongValue();
	public double getDoubleValue();
	public String get__name();
	public String get__stringvalue();
	public long get__longvalue();
	public double get__doublevalue();
	public void set__name(java.lang.String name);
	public void set__stringvalue(java.lang.String stringvalue);
	public void set__longvalue(long longvalue);
	public void set__doublevalue(double doublevalue);
	public void setId(int id);
}
