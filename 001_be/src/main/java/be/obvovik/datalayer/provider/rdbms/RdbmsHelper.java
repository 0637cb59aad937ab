/*
 * Gives the RDBMS provider a common base. Subclasses supply the database-specific statements,
 * inserts, blob handling and sequence values. The static methods here turn result rows into mapped
 * objects or Value rows, and read and write object fields by reflection. Mappings come from the
 * session's RdbmsMappingsList, and a mapping's optional instance class decides which class is
 * created and whose accessors are used. Fields are reached through get__<field> and set__<field>
 * methods found by name; when setters are overloaded, the one taking the value's type is
 * preferred.
 */
package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.provider.RequiredDataNotFoundException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the database specific helpers of the RDBMS provider (RdbmsMySqlProviderHelper,
 * RdbmsOracleProviderHelper): the SQL dialect is left to the subclasses, the row to object
 * mapping and the reflection on the get__/set__ accessors of the mapped classes are done here.
 */
public abstract class RdbmsHelper {

	//////////////// SQL dialect, written by each helper

	public abstract String getQuery(ObjectInfo oi, Query q, int locktype, RdbmsDataProviderSession session) throws DataProviderException;

	public abstract String getQuery(Field[] fields, Query q, int locktype, RdbmsDataProviderSession session) throws DataProviderException;

	public abstract String getSetStatement(ObjectInfo objecttype, Object uobj, Hashtable fieldvalue, RdbmsDataProviderSession session, long timestamp) throws DataProviderException;

	public abstract Query getUpdateQuery(RdbmsDataMapping mapping, Object o) throws DataProviderException;

	public abstract String getDeleteQuery(String tablename, String wstm);

	public abstract PreparedStatement getPreparedStatementForInsert(Connection connection, ObjectInfo oi, RdbmsDataProviderSession session) throws SQLException, DataProviderException;

	public abstract void setValuesForInsert(PreparedStatement preps, Object obj, ObjectInfo oi, long timestamp, RdbmsDataProviderSession session) throws DataProviderException;

	public abstract void updateBlob(ObjectInfo objecttype, Object dbobj, RdbmsDataProviderSession session) throws SQLException, DataProviderException;

	public abstract void updateBlob(ObjectInfo objecttype, Object dbobj, Field f, Value v, RdbmsDataProviderSession session) throws SQLException, DataProviderException;

	public abstract Field getBlobField(ObjectInfo oi, Hashtable h, RdbmsDataProviderSession session) throws DataProviderException;

	public abstract Object getDatabaseFieldValue(ResultSet rset, int i, Class type) throws DataProviderException;

	public abstract long getSequenceValue(String seqname, RdbmsDataProviderSession session) throws DataProviderException;

	/**
	 * Escapes a string for use inside a quoted SQL literal.
	 */
	public abstract String encode(String s);

	//////////////// rows to objects

	/**
	 * Builds the object of one row: the row holds the columns of the mapping's select list in
	 * their order (RdbmsDataMapping.getColumns); the links without a column are run afterwards.
	 */
	public static Object getObject(ResultSet rset, ObjectInfo oi, RdbmsDataProviderSession session, int locktype) throws DataProviderException {
		// A mapping for oi is required. The instance class needs an accessible no-argument
		// constructor for Class.newInstance.
		RdbmsDataMapping mapping = session.getMappings().getMapping(oi);
		if (mapping == null) {
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
		}
		ObjectInfo ooi = getInstanceObjectInfo(mapping, oi);
		Object result = null;
		try {
			result = ooi.getObjectClass().newInstance();
		} catch (Exception e) {
			throw new DataProviderException("Can't create instance of " + ooi.getObjectClassName() + ": " + e.getMessage());
		}
		// Links without a field name are skipped without advancing column, so the counter counts
		// only links that read a value. For links a, unnamed, b, a reads column 1 and b reads
		// column 2.
		DatabaseDataLink[] links = mapping.getDatabaseFieldsForSelect();
		int column = 1;
		for (int i = 0; i < links.length; i++) {
			if (links[i].getFieldName() == null || links[i].getFieldName().length() <= 0) {
				continue;
			}
			Field f = new Field(ooi, mapping.getObjectField(links[i]));
			Object value = links[i].getValueFromDatabase(f, rset, column, session, locktype);
			// setValue searches the setter on the runtime class of result, which is the mapping's
			// instance class when one is set.
			setValue(result, f, value);
			column++;
		}
		// The object returned is the post-processed one, which need not be the instance built
		// above.
		return mapping.postprocessAfterQuery(result, session, locktype);
	}

	/**
	 * The values of one row of a field select, in the order of fields.
	 */
	public static Value[] getValues(ResultSet rset, Field[] fields, RdbmsDataProviderSession session, int locktype) throws DataProviderException {
		// Field i is read from column i + 1, so fields must follow the select list order; for
		// fields x and y, x comes from column 1 and y from column 2. Each field's mapping is
		// looked up separately, so fields of several types can be mixed.
		Value[] result = new Value[fields.length];
		RdbmsMappingsList maplist = session.getMappings();
		for (int i = 0; i < fields.length; i++) {
			RdbmsDataMapping mapping = maplist.getMapping(fields[i].getObjectInfo());
			if (mapping == null) {
				throw new DataProviderException("Can't find mapping for objectinfo: " + fields[i].getObjectInfo());
			}
			DatabaseDataLink link = mapping.getDatabaseField(fields[i].getField());
			if (link == null) {
				throw new DataProviderException("No mapping found for field " + fields[i]);
			}
			Field f = new Field(getInstanceObjectInfo(mapping, fields[i].getObjectInfo()), fields[i].getField());
			try {
				result[i] = new Value(link.getValueFromDatabase(f, rset, i + 1, session, locktype));
			} catch (RequiredDataNotFoundException e) {
				// a wrong field value gives a null value
				result[i] = null;
			}
		}
		return result;
	}

	/**
	 * The value of the mapping's name field of an added object.
	 */
	public static Object getName(Object dbobj, ObjectInfo oi, RdbmsDataProviderSession session) throws DataProviderException {
		RdbmsDataMapping mapping = session.getMappings().getMapping(oi);
		if (mapping == null) {
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
		}
		// The getter is searched on the runtime class of dbobj, not on the class of oi.
		return getValue(dbobj, new Field(oi, mapping.get__namefield()));
	}

	/**
	 * The ObjectInfo with the class the mapping instantiates.
	 */
	private static ObjectInfo getInstanceObjectInfo(RdbmsDataMapping mapping, ObjectInfo oi) {
		// A new ObjectInfo is built, so the caller's ObjectInfo keeps its class when the mapping
		// substitutes an instance class.
		ObjectInfo ooi = new ObjectInfo(oi.getObjectClass(), oi.getDatasetName(), oi.getGroupName());
		if (mapping.getInstanceClass() != null) {
			ooi.setObjectClass(mapping.getInstanceClass());
		}
		return ooi;
	}

	//////////////// queries

	/**
	 * The object types whose fields the query uses, each once.
	 */
	public static Vector getAccessedObjects(RdbmsMappingsList maplist, Query q) {
		// Types are kept in order of first appearance and compared with equals. Fields without an
		// ObjectInfo are ignored, and a null query gives an empty list.
		Vector result = new Vector();
		if (q != null) {
			Vector fields = q.getFieldList();
			for (int i = 0; i < fields.size(); i++) {
				ObjectInfo oi = ((Field) fields.elementAt(i)).getObjectInfo();
				if (oi != null && !result.contains(oi)) {
					result.add(oi);
				}
			}
		}
		return result;
	}

	/**
	 * The tables of the object types the query uses, each once.
	 */
	public static Vector getTableList(RdbmsMappingsList maplist, Query q) throws DataProviderException {
		// Two types mapped to the same table give one entry. A type with no mapping aborts with
		// DataProviderException.
		Vector result = new Vector();
		Vector v = getAccessedObjects(maplist, q);
		for (int i = 0; i < v.size(); i++) {
			RdbmsDataMapping mapping = maplist.getMapping((ObjectInfo) v.elementAt(i));
			if (mapping == null) {
				throw new DataProviderException("Can't find mapping for objectinfo: " + v.elementAt(i));
			}
			if (!result.contains(mapping.getTableName())) {
				result.add(mapping.getTableName());
			}
		}
		return result;
	}

	/**
	 * Matches with Field.equals; a null array gives false.
	 */
	public static boolean inFields(Field f, Field[] fields) {
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (f.equals(fields[i])) {
					return true;
				}
			}
		}
		return false;
	}

	//////////////// reflection

	/**
	 * The set__ method of the field on the field's class.
	 */
	public static Method getSetter(Field f) throws DataProviderException {
		// With no value to compare, findSetter prefers the overload whose parameter type equals
		// the getter's return type. The field's declared class is searched here, whereas setValue
		// searches the object's runtime class.
		Method m = findSetter(f.getObjectInfo().getObjectClass(), f.getField(), null);
		if (m == null) {
			throw new DataProviderException("Can't get setter for " + f);
		}
		return m;
	}

	/**
	 * The get__ method of the field on the field's class.
	 */
	public static Method getGetter(Field f) throws DataProviderException {
		Method m = findGetter(f.getObjectInfo().getObjectClass(), f.getField());
		if (m == null) {
			throw new DataProviderException("Can't get getter for " + f);
		}
		return m;
	}

	public static Object getValue(Object o, Field f) throws DataProviderException {
		if (o == null) {
			throw new DataProviderException("Can't get field " + f + " of a null object");
		}
		// The runtime class of o is searched, so accessors declared only on a subclass are found.
		Method m = findGetter(o.getClass(), f.getField());
		if (m == null) {
			throw new DataProviderException("Can't get getter for " + f + " on " + o.getClass().getName());
		}
		try {
			// A null argument array calls the getter with no arguments. An exception thrown inside
			// the getter is reported through getTargetException.
			return m.invoke(o, (Object[]) null);
		} catch (IllegalAccessException e) {
			throw new DataProviderException("IllegalAccessException, can't call get__" + f.getField() + ": " + e.getMessage());
		} catch (InvocationTargetException e) {
			throw new DataProviderException("InvocationTargetException, can't call get__" + f.getField() + ": " + e.getTargetException());
		}
	}

	public static void setValue(Object o, Field f, Object value) throws DataProviderException {
		if (o == null) {
			throw new DataProviderException("Can't set field " + f + " of a null object");
		}
		Method m = findSetter(o.getClass(), f.getField(), value);
		if (m == null) {
			throw new DataProviderException("Can't get setter for " + f + " on " + o.getClass().getName());
		}
		try {
			m.invoke(o, new Object[] { value });
		} catch (IllegalArgumentException e) {
			throw new DataProviderException("IllegalArgumentException, can't call set__" + f.getField() + " with " + value);
		} catch (IllegalAccessException e) {
			throw new DataProviderException("IllegalAccessException, can't call set__" + f.getField() + ": " + e.getMessage());
		} catch (InvocationTargetException e) {
			throw new DataProviderException("InvocationTargetException, can't call set__" + f.getField() + ": " + e.getTargetException());
		}
	}

	private static Method findGetter(Class c, String field) {
		Method[] methods = ProviderTools.getMethods(c);
		String name = "get__" + field;
		for (int i = 0; i < methods.length; i++) {
			// Takes the first parameterless get__ method in the order ProviderTools.getMethods
			// returns.
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 0) {
				return methods[i];
			}
		}
		return null;
	}

	/**
	 * The one-parameter set__ method of the field; of several, the one taking the value (or, without
	 * a value, the getter's type).
	 */
	private static Method findSetter(Class c, String field, Object value) {
		Method[] methods = ProviderTools.getMethods(c);
		String name = "set__" + field;
		Method getter = findGetter(c, field);
		Method first = null;
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1) {
				Class p = methods[i].getParameterTypes()[0];
				// A primitive parameter is compared through its wrapper, since reflected values
				// arrive boxed. With set__age(int) and set__age(String), the value Integer 5 picks
				// the int setter; with a null value and a getter returning String, the String
				// setter wins. When nothing matches, the first one-parameter setter seen is
				// returned.
				if (value != null ? wrapper(p).isInstance(value) : (getter != null && p.equals(getter.getReturnType()))) {
					return methods[i];
				}
				if (first == null) {
					first = methods[i];
				}
			}
		}
		return first;
	}

	private static Class wrapper(Class c) {
		// A parameter type cannot be void, so the only primitive left for the last return is char.
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		return Character.class;
	}
}
