/*
 * Maps one object property to a database column, converting in both directions through the
 * property's getter and setter found by RdbmsHelper. Reading passes the setter's parameter type to
 * the session helper's getDatabaseFieldValue. Writing either returns the supplied timestamp or
 * invokes the getter and converts by return type. int and long values may be swapped for a
 * sequence value, which is also written back to the object. Hashtable, String[] and
 * StringEquivalentObject values become strings, and other supported types pass through unchanged.
 * The static Class fields are caches that loadClass fills on first use.
 */
package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.ProviderTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * Class DatabaseField
 * @see be.obvovik.datalayer.provider.rdbms.DatabaseDataLink
 */
public class DatabaseField extends DatabaseDataLink {
	public final static String VERSION = "1.0.001 (04/08/2003)";
	/**
	 * When set, getValueForDatabase ignores the object and returns the supplied timestamp as a
	 * Long.
	 */
	private boolean timestamp = false;
	static Class stringClass = null;
	static Class hashtableClass = null;
	static Class stringArrayClass = null;
	static Class byteArrayClass = null;
	static Class stringEquivalentObjectClass = null;
	static Class stringEquivalentObjectArrayClass = null;
	
	/**
	 * Method getValue.
	 *
	 * @param val
	 * @param session
	 * @return Long
	 */
	private Long getValue(long val, RdbmsDataProviderSession session) throws DataProviderException {
		// A sequence applies only when its name is non-empty and the value equals the sentinel
		// get__valueforusingsequence (default 0). For example, with sentinel 0, a value of 0 gets
		// a fresh sequence number from the helper, while 42 stays 42.
		if (getSequenceName() != null && getSequenceName().length() != 0) {
			if (val == get__valueforusingsequence()) {
				long result = 0;
				result = session.getHelperClass().getSequenceValue(getSequenceName(), session);				
				return new Long(result);
			} else {
				return new Long(val);
			}
		}
		return new Long(val);
	}

	/**
	 * Method getValueFromDatabase.
	 *
	 * @param field
	 * @param rset
	 * @param columnIndex
	 * @param session
	 * @param locktype
	 * @return   Object
	 */
    public Object getValueFromDatabase(Field field, ResultSet rset, int columnIndex, RdbmsDataProviderSession session, int locktype)throws DataProviderException {
    	// The setter's first parameter type selects the conversion, so the setter must exist and
    	// take at least one parameter.
    	Method m = RdbmsHelper.getSetter(field);
     	Class prm[] = m.getParameterTypes();
	Class type = prm[0];	
	Object newvalue = null;
    	newvalue = getValue(rset,columnIndex,type,session);
    	return newvalue;
	};
	
	/**
	 * This static overload reads a column, while the private getValue(long, ...) resolves sequence
	 * numbers.
	 */
	public static Object getValue(ResultSet rset, int columnIndex, Class type, RdbmsDataProviderSession session) throws DataProviderException {
		return session.getHelperClass().getDatabaseFieldValue(rset, columnIndex, type);
	}

	/**
	 * Method getValueForDatabase.
	 *
	 * @param obj
	 * @param field
	 * @param session
	 * @param timestamp
	 * @throws   DataProviderException
	 * @return   Object
	 */
    public Object getValueForDatabase(Object obj,Field field, RdbmsDataProviderSession session, long timestamp) throws DataProviderException {
    	// The timestamp check comes first, so the getter is never called for timestamp fields.
    	if (get__timestamp()) {
    		return new Long(timestamp);
    	}

		Method m = RdbmsHelper.getGetter(field);
		Class prm[] = m.getParameterTypes();
		Object newvalue = null;
		Class rt = m.getReturnType();
		try {
			newvalue = m.invoke(obj,null);
		} catch(IllegalArgumentException e) {
			throw new DataProviderException("IllegalArgumentException , can't call get__"+field+" ");
		} catch(IllegalAccessException e) {
			throw new DataProviderException("IllegalAccessException , can't call get__"+field+" ");
		} catch(InvocationTargetException e) {
			throw new DataProviderException("InvocationTargetException, can't call get__"+field+" ");
		}
		if (rt.equals(int.class)) {
			// The long from getValue is narrowed with intValue(), so a sequence number beyond int
			// range wraps.
			Integer nv = new Integer((getValue(((Integer)newvalue).longValue(), session).intValue()));
			// The setter is called only when the sequence replaced the value, so afterwards the
			// object holds the generated key. The setter must take an int, or an exception is
			// raised.
			if (!newvalue.equals(nv)) {
				newvalue = nv;
				try {
					Method ms = RdbmsHelper.getSetter(field);
        			Class mprm[] = ms.getParameterTypes();
        			if (mprm[0].equals(int.class)) {
        				Object ppr[] = {newvalue};
        				ms.invoke(obj, ppr);
        			} else {
        				throw new DataProviderException("Setter should have int.class parameter but have: "+mprm[0]);
        			}
        			
					
				} catch (SecurityException e) {
					// Only this handler also prints the stack trace before converting the
					// exception.
					e.printStackTrace();
					throw new DataProviderException("Can't get setter for "+field);
				} catch (IllegalArgumentException e) {
					throw new DataProviderException("IllegalArgumentException , can't call get__"+field+" ");
				} catch (IllegalAccessException e) {
					throw new DataProviderException("IllegalAccessException , can't call get__"+field+" ");
				} catch (InvocationTargetException e) {
					throw new DataProviderException("InvocationTargetException, can't call get__"+field+" ");
				}
			}
			return newvalue;
		} else if (rt.equals(long.class)) {
			// Same write-back as the int case, without narrowing; the setter must take a long.
			Long nv = new Long((getValue(((Long)newvalue).longValue(), session).longValue()));
			if (!newvalue.equals(nv)) {
				newvalue = nv;
				try {
					Method ms = RdbmsHelper.getSetter(field);
					Class mprm[] = ms.getParameterTypes();
					if (mprm[0].equals(long.class)) {
						Object ppr[] = {newvalue};
						ms.invoke(obj, ppr);
					} else {
						throw new DataProviderException("Setter should have long.class parameter but have: "+mprm[0]);
					}
				} catch (SecurityException e) {
					e.printStackTrace();
					throw new DataProviderException("Can't get setter for "+field);
				} catch (IllegalArgumentException e) {
					throw new DataProviderException("IllegalArgumentException , can't call get__"+field+" ");
				} catch (IllegalAccessException e) {
					throw new DataProviderException("IllegalAccessException , can't call get__"+field+" ");
				} catch (InvocationTargetException e) {
					throw new DataProviderException("InvocationTargetException, can't call get__"+field+" ");
				}
			}
			return newvalue;
		} else if (rt.equals(float.class) ||  rt.equals(double.class)  ||  
			rt.equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)  ||  rt.equals(boolean.class) )   {				
			return newvalue;
		} else if (rt.equals(hashtableClass == null ? hashtableClass = loadClass("java.util.Hashtable") : hashtableClass)) {
			// Hashtable and String[] values are flattened to a single string by
			// ProviderTools.getString.
			return ProviderTools.getString((Hashtable)newvalue);
		} else if (rt.equals(stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass)) {
			return ProviderTools.getString((String[])newvalue);
		} else if (rt.equals(byteArrayClass == null ? byteArrayClass = loadClass("[B") : byteArrayClass)) {
			return newvalue;
		}	
		else if ((stringEquivalentObjectClass == null ? stringEquivalentObjectClass = loadClass("be.obvovik.datalayer.provider.rdbms.StringEquivalentObject") : stringEquivalentObjectClass).isAssignableFrom(rt)) {
			return ((StringEquivalentObject)newvalue).getInstanceAsStringValue();
		} 
		else if ((stringEquivalentObjectArrayClass == null ? stringEquivalentObjectArrayClass = loadClass("[Lbe.obvovik.datalayer.provider.rdbms.StringEquivalentObject;") : stringEquivalentObjectArrayClass).isAssignableFrom(rt)) {
			return ProviderTools.getString(toStringArray((StringEquivalentObject[]) newvalue));
		}
		
		else {
			throw new DataProviderException("Can't set value of type: "+rt+" for database field "+this);
		}

	}
	/**
	 * A null array gives null, and null elements stay null, so the length is kept.
	 */
	private String[] toStringArray(StringEquivalentObject[] objects) {
		if (objects != null) {
			String[] result = new String[objects.length];
			for (int i = 0; i < result.length; i++) {
				if (objects[i] == null) {
					continue;
				}
				result[i] = objects[i].getInstanceAsStringValue();				
				
			}
			return result;
		} else {
			return null;
		}
	}	
	/**
	 * Method getVersion.
	 *
	 * @return String
	 */
	public final static String getVersion() {
		return VERSION;
	}

	/**
	 * Method get__timestamp.
	 *
	 * @return boolean
	 */
	public boolean get__timestamp() {
		return timestamp;
	}

	/**
	 * Method set__timestamp.
	 *
	 * @param value
	 */
	public void set__timestamp(boolean value) {
		timestamp = value;
	}
	
	/**
	 * Same lazy loading as in the PSEPro helper: a missing class surfaces as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}		

}
