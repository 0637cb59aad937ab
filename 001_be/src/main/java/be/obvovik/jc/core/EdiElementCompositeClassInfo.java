/*
 * Describes EdiElementComposite to the com.odi persistence layer by giving its field list, the
 * class to load by name, and a factory that builds an instance through the constructor taking
 * ClassInfo.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class EdiElementCompositeClassInfo extends ClassInfo
{
	/**
	 * Field order is fixed here, and mylist is declared as a one-dimensional array of composite
	 * items.
	 */
	private static Field [] fields =
	{
		Field.createInt("ODITheHashCode"),
		Field.createString("name"),
		Field.createString("description"),
		Field.createString("compositetext"),
		Field.createClass("notes","be.obvovik.jc.core.Notes"),
		Field.createClass("creationinfo","be.obvovik.jc.core.CreationInfo"),
		// the list of composite items
		Field.createClassArray("mylist","be.obvovik.jc.core.EdiElementCompositeItem",1),
		Field.createLong("timestamp"),
	};

	public IPersistent create()
	{
		return new EdiElementComposite(this);
	}

	public Class getClassDescriptor() throws ClassNotFoundException
	{
		return Class.forName("be.obvovik.jc.core.EdiElementComposite");
	}

	public Field [] getFields()
	{
		return fields;
	}
}
