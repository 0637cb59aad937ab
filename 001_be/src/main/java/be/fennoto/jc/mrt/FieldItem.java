/*
 * Holds one field definition together with its text form and its serializable data value through
 * plain getters and setters; nothing links or checks the three against each other.
 */
package be.fennoto.jc.mrt;

import be.fennoto.jc.core.Field;

import java.io.Serializable;

public class FieldItem
{
	private Field field;
	private String fieldString;
	private Serializable fieldData;
	
	public Field getField()
	{
		return field;
	}
	public void setField(Field field)
	{
		this.field = field;
	}
	public Serializable getFieldData()
	{
		return fieldData;
	}
	public void setFieldData(Serializable fieldData)
	{
		this.fieldData = fieldData;
	}
	public String getFieldString()
	{
		return fieldString;
	}
	public void setFieldString(String fieldString)
	{
		this.fieldString = fieldString;
	}

}
