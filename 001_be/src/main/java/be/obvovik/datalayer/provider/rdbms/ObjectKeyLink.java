package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.RequiredDataNotFoundException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Extracts primary key from the current mapped object.
 */
public class ObjectKeyLink extends DatabaseDataLink {
	/**
	 * Does current field allow multiple objects.<br>
	 * If false, an error is raised when more then one object is found with
	 * the specific key reference.
	 */
	private boolean allowsmultiplevalues = false;

	/**
	 * Name of the key field in the mapped object
	 */
	private String objectfield = null;

	/**
	 * Require current field to have an value.<br>
	 * Specify <i>true</i> if we can't continue with empty referenced object.
	 * <br>
	 * for example , client : customer domain. If customer domain is required for
	 * client, this variable should be set to <i>true</i>.
	 */
	private boolean requirevalue = false;

	/**
	 * Type of the keyfield used to read the key from the database.
	 */
	private Class keytype = null;

	/**
	 * Field in other object, that should be linked with the reference to
	 * database. For example , user has a domain attribute, that should be
	 * connected to domain id.
	 */
	private Field linkedfield = null;

	/**
	 * Initialize DatabaseDataLink as read only
	 */
	public ObjectKeyLink() {
		// Marked read only because the key is taken from the mapped object's own key field; the
		// link is resolved by a separate query instead of being written as a column.
		set__readonly(true);
	}

	/**
	 * Extract value from the object field and initializes the referenced object
	 * 
	 * @param result
	 *            initialized object
	 * @param f
	 *            currently handled field
	 * @throws DataProviderException
	 */
	public void postprocessAfterQuery(Object result, Field f,
			RdbmsDataProviderSession session, int locktype)
			throws DataProviderException {
		// The key is read from the already loaded result through objectfield, so the key field has
		// to be filled before this runs. This is why the link is kept in the mapping's postprocess
		// list.
		Field ff = new Field(f.getObjectInfo(), objectfield);// result object
		// store the fk
		// in object
		Object o = RdbmsHelper.getValue(result, ff);
		// The lookup uses lock type locktype, and it throws when a required value is missing or
		// when extra rows come back that are not allowed.
		Object val = getValue(o, f, session, locktype);
		RdbmsHelper.setValue(result, f, val);
	}

	/**
	 * Add received reference object into database, linked with instance
	 * objecttype
	 * 
	 * @param o
	 *            object that was added into database
	 * @param f
	 * @param session
	 * @throws DataProviderException
	 */
	public void postprocessAfterInsert(Object o, Field f,
			RdbmsDataProviderSession session) throws DataProviderException {
		// The owner key is read before the referenced objects are stored, so each one can be
		// stamped with it below.
		Object oid = RdbmsHelper.getValue(o, new Field(f.getObjectInfo(),
				objectfield));
		Object toadd = RdbmsHelper.getValue(o, f);
		// A null field means there is nothing to store. No insert is made and no error is raised.
		if (toadd == null) {
			return;
		}
		Vector v = new Vector();
		if (toadd.getClass().isArray()) {
			// This cast fails on arrays of primitives; only arrays of objects are handled here.
			Object[] oarr = (Object[]) toadd;
			for (int i = 0; i < oarr.length; i++) {
				v.add(oarr[i]);
			}
		} else if (toadd instanceof Vector) {
			// A Vector value is used as it is, not copied, so the objects in it are the ones that
			// get changed below.
			v = (Vector) toadd;
		} else {
			v.add(toadd);
		}

		// An empty array or Vector adds nothing to the session.
		if (v.size() > 0) {
			for (int i = 0; i < v.size(); i++) {
				Object oo = v.elementAt(i);
				// set value of the oo to oid
				getLinkedField().getObjectInfo();
				// Each referenced object gets the owner key in the linked field before it is
				// inserted. For example, every domain row gets the user's id.
				RdbmsHelper.setValue(oo, getLinkedField(), oid);
			}
			ResultSet rs = new ResultSet();
			rs.setValues(v);
			// All referenced objects are stored in one addData call against the linked object
			// type.
			session.addData(getLinkedField().getObjectInfo(), rs);
		}

		return;
	}

	/**
	 * Returns objects, that should be used to set value for the current field.
	 * 
	 * @param rset
	 * @param snum
	 * @return
	 * @throws RequiredDataNotFoundException
	 * @throws DataProviderException
	 */
	public Object getValueFromDatabase(Field f, java.sql.ResultSet rset,
			int snum, RdbmsDataProviderSession session, int locktype)
			throws RequiredDataNotFoundException, DataProviderException {

		Field ff = new Field(f.getObjectInfo(), objectfield);
		Class cl = getKeyType();
		Object dbvalue = DatabaseField.getValue(rset, snum, cl, session);
		return getValue(dbvalue, f, session, locktype);
	}

	/**
	 * 
	 * @param dbvalue
	 * @param f
	 * @param session
	 * @return
	 * @throws DataProviderException
	 */
	private Object getValue(Object dbvalue, Field f,
			RdbmsDataProviderSession session, int locktype)
			throws DataProviderException {
		// we are using our local session for all operations
		ObjectInfo objecttype = getLinkedObjectInfo();
		Vector v = null;
		// Operation(0) is used as the match against the linked field. The update method builds the
		// same query to delete linked rows.
		Query query = new Query(getLinkedField(), new Operation(Operation.EQUALS),
				new Value(dbvalue));
		ResultSet rs = session.getData(objecttype, query, locktype);
		if (rs != null) {
			v = rs.getValues();
		}
		// A null or empty result counts as not found. It is an error only when requirevalue is
		// set.
		if ((v == null) || (v.size() <= 0)) {
			if (requireValue()) {
				throw new RequiredDataNotFoundException(
						"Can't link the field with object, "
								+ "probably user do not have an access to the related data");
			} else {
				return null;
			}
		} else if (v.size() == 1) {
			// A single hit still goes through getObject so that it can be shaped to the setter's
			// parameter type.
			return getObject(v, f);
		} else {
			if (allowsMultipleValues()) {
				return getObject(v, f);
			} else {
				// Several hits for one key are rejected unless allowsmultiplevalues is set.
				throw new DataProviderException(
						"This datalink do not allows to have "
								+ "multiple values for one key");
			}
		}

	}

	/**
	 * Returns object received by query. Construct object, that can be passed to
	 * field Setter
	 * 
	 * @param v
	 * @param f
	 * @return
	 * @throws DataProviderException
	 */
	private Object getObject(Vector v, Field f) throws DataProviderException {
		Method m = RdbmsHelper.getSetter(f);
		// The result is shaped to the setter's only parameter: a Vector, a typed array, or one
		// object that fits the type.
		Class c = m.getParameterTypes()[0];
		if (c.equals(Vector.class)) {
			return v;
		} else if (c.isArray()) {
			// An array of the setter's component type is built so that copyInto does not hit an
			// ArrayStoreException with a mismatched element type.
			Object[] result = (Object[]) Array.newInstance(c.getComponentType(),
					v.size());
			v.copyInto(result);
			return result;
		} else if (v.size() == 1) {
			Object o = v.elementAt(0);
			// A single-object setter can take a value only when exactly one row was found and its
			// class fits the parameter.
			if (c.isAssignableFrom(o.getClass())) {
				return o;
			}
		}
		throw new DataProviderException(
				"Can't construct an parameter for setter. Field :" + f
						+ "  value vector:" + v);
	}

	/**
	 * Does current field allow multiple objects.<br>
	 * 
	 * @return Returns the allowsmultiplevalues.
	 */
	private boolean allowsMultipleValues() {
		return allowsmultiplevalues;
	}

	/**
	 * Require current field to have an value.<br>
	 * Specify <i>true</i> if we can't continue with empty referenced object.
	 * <br>
	 * 
	 * @return Returns the requirevalue.
	 */
	private boolean requireValue() {
		return requirevalue;
	}

	/**
	 * Field in other object, that should be linked with the reference to
	 * database. For example , user has a domain attribute, that should be
	 * connected to domain id.
	 * 
	 * 
	 * @return Returns the linkedfield.
	 */
	public Field getLinkedField() {
		return linkedfield;
	}

	/**
	 * Get field definition in referenced field, that should be linked with
	 * actual.
	 * 
	 * @return Returns the linkedfield.
	 */
	public Field get__linkedfield() {
		return linkedfield;
	}

	/**
	 * Set field definition in referenced field, that should be linked with
	 * actual.
	 * 
	 * @param f
	 *            Field object representing reference field in referenced object
	 */
	public void set__linkedfield(Field f) {
		linkedfield = f;
	}

	/**
	 * Returns ObjectInfo represented by the database table, that represent
	 * key<br>
	 * 
	 * 
	 * @return Returns the objectinfo.
	 */
	public ObjectInfo getLinkedObjectInfo() {
		return linkedfield.getObjectInfo();
	}

	/**
	 * Type of the keyfield.
	 * 
	 * @return Returns the keytype.
	 */
	private Class getKeyType() {
		return keytype;
	}

	/**
	 * Type of the key field.
	 * 
	 * @return Returns the keytype.
	 */
	public String get__keytype() {
		return keytype != null ? keytype.getName() : null;
	}

	/**
	 * Set type of the key field. Primitive type names are accepted as well as
	 * class names.
	 * 
	 * @param s
	 *            name of the key type
	 * @throws ClassNotFoundException
	 */
	public void set__keytype(String s) throws ClassNotFoundException {
		// A null or empty name keeps the current key type.
		if ((s == null) || (s.length() <= 0)) {
			return;
		}
		if (s.equals("int")) {
			// Primitive names are mapped by hand because Class.forName cannot resolve names like
			// "int".
			keytype = int.class;
		} else if (s.equals("long")) {
			keytype = long.class;
		} else if (s.equals("float")) {
			keytype = float.class;
		} else if (s.equals("double")) {
			keytype = double.class;
		} else if (s.equals("boolean")) {
			keytype = boolean.class;
		} else {
			// Any other name must be a loadable class name; otherwise ClassNotFoundException is
			// thrown.
			keytype = Class.forName(s);
		}
	}

	/**
	 * Returns field object, that should be used to update the actual field in
	 * the database.
	 * 
	 * @param obj
	 * @param f
	 * @param session
	 * @return
	 * @throws DataProviderException
	 */
	public Object getValueForDatabase(Object obj, Field f,
			RdbmsDataProviderSession session, long timestamp)
			throws DataProviderException {
		Object o = RdbmsHelper.getValue(obj, f);
		if (o == null) {
			// A null reference is written as a null key, and no lookup is made.
			return null;
		}
		Field lf = getLinkedField();
		Object key = RdbmsHelper.getValue(o, lf);
		// checks that the linked object can be found
		getValue(key, f, session, 0);
		return key;
	}

	/**
	 * Is field required to be filled with the real values, returned from linked
	 * table<br>
	 * 
	 * 
	 * @return Returns the requirevalue.
	 */
	public boolean get__requirevalue() {
		return requirevalue;
	}

	/**
	 * Is field required to be filled with the real values, returned from linked
	 * table.<br>
	 * this variable should be true, if there is need to change key to the
	 * dictionary value, and remove item, if key do not exists (lookup datalink)
	 */
	public void set__requirevalue(boolean b) {
		requirevalue = b;
	}

	/**
	 * Is field allowed to get multiple values, returned from linked table<br>
	 * 
	 * 
	 * @return Returns the allowsmultiplevalues.
	 */
	public boolean get__allowsmultiplevalues() {
		return allowsmultiplevalues;
	}

	/**
	 * Is field allowed to get multiple values, returned from linked table<br>
	 */
	public void set__allowsmultiplevalues(boolean b) {
		allowsmultiplevalues = b;
	}

	/**
	 * Returns name of the key field in the mapped object.
	 * 
	 * @return Returns the objectfield.
	 */
	public String get__objectfield() {
		return objectfield;
	}

	/**
	 * Set name of the key field in the mapped object.
	 * 
	 * @param string
	 *            The objectfield to set.
	 */
	public void set__objectfield(String string) {
		objectfield = string;
	}

	/**
	 * Update key field with new value.
	 * 
	 * @param uobj
	 *            updated object
	 * @param f
	 *            updated field
	 * @param v
	 *            new value
	 * @param session
	 *            curent session
	 * @throws DataProviderException
	 */
	public void update(ObjectInfo objecttype, Object uobj, Field f, Value v,
			RdbmsDataProviderSession session) throws DataProviderException {
		// We need to update a new value.
		Method m = RdbmsHelper.getSetter(f);
		// Only setters with exactly one parameter are handled; others are skipped without any
		// change.
		if ((m.getParameterTypes() == null)
				|| (m.getParameterTypes().length != 1)) {
			// only standard setter is supported here
			return;
		}
		Object val = v.getValue();
		Class c = m.getParameterTypes()[0];
		// The new value is put on the object first, because postprocessAfterInsert below reads it
		// back from the field.
		RdbmsHelper.setValue(uobj, f, v.getValue());
		// A null value removes every linked row that carries this object's key.
		if (val == null) {
			// just delete all records, linked to this record
			Field ff = new Field(objecttype, objectfield);
			Object o = RdbmsHelper.getValue(uobj, ff);
			ObjectInfo lot = getLinkedObjectInfo();
			Query query = new Query(getLinkedField(),
					new Operation(Operation.EQUALS), new Value(o));
			session.deleteData(lot, query);
			return;

		} else if (c.isInstance(val)) {
			// we should delete all linked records and add the new ones
			Field ff = new Field(objecttype, objectfield);
			Object o = RdbmsHelper.getValue(uobj, ff);
			ObjectInfo lot = getLinkedObjectInfo();
			Query query = new Query(getLinkedField(),
					new Operation(Operation.EQUALS), new Value(o));
			session.deleteData(lot, query);

			postprocessAfterInsert(uobj, f, session);

		} else {
			// throw an exception , cause we don't know what to do
			throw new DataProviderException("Invalid value for "
					+ "update field " + f);

		}

	}

	/**
	 * Return an objectinfo, that should be used to link key
	 * 
	 * @param m
	 * @return
	 */
	public ObjectInfo ForeignKeyForObjectInfo(RdbmsDataMapping m) {
		boolean result = false;
		// The linked table owns the foreign key when this link, or the field it reads its key
		// from, is part of the key. Otherwise this mapping's own object type is used.
		if (get__partofkey()) {
			// our linkedfield is part of the key, so we should use linkedfield
			// For key
			return getLinkedObjectInfo();
		} else {
			DatabaseDataLink ddl = m.getDatabaseField(objectfield);
			if ((ddl != null) && (ddl.get__partofkey())) {
				return getLinkedObjectInfo();
			} else {
				return m.getObjectInfo();
			}

		}

	}

}
