package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.tools.QuickSort;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Describes the mapping between an object and a database table.
 * 
 * objectinfo | the mapped object type<br>
 * tablename | name of the table in the database<br>
 * indexname | name of the index used to retrieve the table.
 */
public class RdbmsDataMapping implements Serializable {

	/**
	 * Version of this RDBMS mapper.
	 */
	public static final String VERSION = "1.0.001 (07/08/2003)";

	/**
	 * References to the related foreign keys.<br>
	 * keyed by the referencing mapping<br>
	 */
	private Hashtable foreignkeyreferences = new Hashtable();

	/**
	 * Returns list of object fields of which the values should be compared with
	 * a primary key on database,
	 */
	private Vector keyfields = new Vector();

	/**
	 * Name of the field used as a human readable identifier.
	 */
	private String namefield = "name";

	/**
	 * lists of databaseFields sorted by sequenceNumber
	 */
	private DatabaseDataLink[] databasefields = new DatabaseDataLink[0];

	/**
	 * reversemapping of fields databaseField->objectField
	 */
	private Hashtable revmapping = new Hashtable();

	/**
	 * Name of the table where the data is located
	 */
	private String tablename = null;

	/**
	 * Objectinfo for the mapped object.
	 */
	private ObjectInfo objectinfo = null;

	/**
	 * Mapping between object fields and database fields <br>
	 */
	private Hashtable mapping = new Hashtable();

	/**
	 * Name of database column index for a key
	 */
	private String indexname = null;

	/**
	 * Primary key name of the table mapping.
	 */
	private String primarykeyname = null;

	/**
	 * Class used to create the instances; may or may not be specified
	 */
	private Class instanceclass = null;

	/**
	 * Saves classname for the instance class property.
	 */
	private String instanceclassname = null;

	/**
	 * Constraint applied to the table
	 */
	private RdbmsSecurityConstraint constraint = null;

	/**
	 * List of datalinks within the mapping which are not selected directly and
	 * should be processed after an object was loaded from the database or an
	 * object is inserted.
	 */
	private Vector postprocess = new Vector();

	/**
	 * Contains timestamp field<br>
	 */
	private DatabaseField timestampfield = null;

	/**
	 * Creates an empty instance
	 */
	public RdbmsDataMapping() {
	}

	/**
	 * Initialize a rdbms data mapping.
	 * 
	 * @param oi
	 * @param tn
	 */
	public RdbmsDataMapping(ObjectInfo oi, String tn) {
		this.objectinfo = oi;
		this.tablename = tn;
	}

	/**
	 * Returns the current version of this RDBMS mapper.
	 * 
	 * @return
	 */
	public static final String getVersion() {
		return VERSION;
	}

	/**
	 * Returns the tablename.
	 * 
	 * @return Returns the tablename.
	 */
	public String get__tablename() {
		return tablename;
	}

	/**
	 * Sets database tablename to be connected with Field mapping
	 * 
	 * @param s
	 */
	public void set__tablename(String s) {
		tablename = s;
	}

	/**
	 * @param s
	 */
	public void set__indexname(String s) {
		indexname = s;
	}

	/**
	 * @return
	 */
	public String get__indexname() {
		return indexname;
	}

	/**
	 * Get mapping for this fields.
	 * 
	 * @return Returns the mapping.
	 */
	public Hashtable get__mapping() {
		return mapping;
	}

	/**
	 * Adds every mapping between the object and database field of the given
	 * table.
	 * 
	 * @param h
	 * @throws DataProviderException
	 */
	public void set__mapping(Hashtable h) throws DataProviderException {
		if (h == null) {
			return;
		}
		Enumeration e = h.keys();
		while (e.hasMoreElements()) {
			String s = (String) e.nextElement();
			DatabaseDataLink df = (DatabaseDataLink) h.get(s);
			addMapping(s, df);
		}
	}

	/**
	 * Returns the name of the table that stores the correspond object fields.<BR>
	 * 
	 * 
	 * @return string
	 */
	public String getTableName() {
		return tablename;
	}

	/**
	 * Return an objectinfo for the mapped object. This is the model for the
	 * database datalayer
	 * 
	 * @return Returns the objectinfo.
	 */
	public ObjectInfo get__objectinfo() {
		return objectinfo;
	}

	/**
	 * Set the objectinfo for the mapped object.
	 * 
	 * @param oi
	 *            The objectinfo to set.
	 */
	public void set__objectinfo(ObjectInfo oi) {
		objectinfo = oi;
	}

	/**
	 * Return an objectinfo for the mapped object. This is the model for the
	 * database datalayer
	 * 
	 * @return Returns the objectinfo.
	 */
	public ObjectInfo getObjectInfo() {
		return objectinfo;
	}

	/**
	 * Returns a DatabaseDataLink object mapped to the selector object field.
	 * 
	 * @param objectfield
	 * @return DatabaseField
	 */
	public DatabaseDataLink getDbField(String objectfield) {
		return (DatabaseDataLink) mapping.get(objectfield);
	}

	/**
	 * Returns an objectfields mapped to the DatabaseField
	 * 
	 * @param df
	 * @return
	 */
	public String getObjectField(DatabaseDataLink df) {
		return (String) revmapping.get(df);
	}

	/**
	 * Adding a mapping for a DatabaseField.
	 * 
	 * @param fname
	 *            is the selector corresponding to the Domain Object attribute
	 *            <br>
	 * @param df
	 *            is a DatabaseField object for the mapping.
	 * @throws DataProviderException
	 *  
	 */
	public synchronized void addMapping(String fname, DatabaseDataLink df)
			throws DataProviderException {
		// The mapping table and then databasefields are locked, always in this order, on top of
		// the lock on this instance.
		synchronized (mapping) {
			if ((fname == null) || (df == null)) {
				throw new DataProviderException("Field name can't be null");
			}
			// Each object field can be mapped only once. A second addMapping with the same name is
			// rejected before anything is stored.
			if (mapping.get(fname) != null) {
				throw new DataProviderException("Field: " + fname
						+ "is already mapped");
			}
			synchronized (databasefields) {
				mapping.put(fname, df);
				revmapping.put(df, fname);
				if ((df instanceof DatabaseField) && ((DatabaseField) df).get__timestamp()) {
					// When several fields are marked as timestamps, the one added last wins.
					timestampfield = (DatabaseField) df;
				}
				if (df.get__partofkey()) {
					keyfields.add(fname);
				}
				// Fields that take part in the select go into the sorted column array. The others
				// are run after a query or an insert through the postprocess list.
				if (df.inSelect()) {
					// The array is copied and grown by one, then swapped in whole, so a caller
					// still holding the old array never sees it half filled.
					DatabaseDataLink[] newdatabasefields = new DatabaseDataLink[databasefields.length + 1];
					System.arraycopy(databasefields, 0, newdatabasefields, 0,
							databasefields.length);
					newdatabasefields[databasefields.length] = df;
					databasefields = newdatabasefields;
					// The array is sorted again after every add, so the column order always
					// follows the sequence numbers and not the order fields were added.
					sortDbFields();
				} else {
					postprocess.add(df);
				}
			}
		}
	}

	/**
	 * Sorts the selected database fields by their sequence number.
	 */
	private void sortDbFields() {
		if ((databasefields == null) || (databasefields.length <= 1)) {
			return;
		}
		// cn holds the sequence numbers and cnid their first positions; sorting both together
		// gives the new order. For example, numbers [3,1,2] give cnid [1,2,0].
		int[] cn = new int[databasefields.length];
		int[] cnid = new int[databasefields.length];
		for (int i = 0; i < cn.length; i++) {
			cn[i] = databasefields[i].getSequenceNumber();
			cnid[i] = i;
		}
		try {
			QuickSort.sort(cn, cnid);
			DatabaseDataLink[] dfs = new DatabaseDataLink[cn.length];
			for (int i = 0; i < cn.length; i++) {
				dfs[i] = databasefields[cnid[i]];
			}
			databasefields = dfs;
		} catch (Exception e) {
			// If the sort fails, the array stays in the order fields were added.
			e.printStackTrace();
		}
	}

	/**
	 * return a Hashtable containing the mapping between the objects and the
	 * fields used to connect the associations in the database.
	 * 
	 * @return mapping
	 */

	public Hashtable getMapping() {
		return mapping;
	}

	/**
	 * Replaces the mapping table.
	 * 
	 * @param hashtable
	 */
	public void setMapping(Hashtable hashtable) {
		mapping = hashtable;
	}

	/**
	 * Returns a array of DatabaseDataLink objects to be used in a SQL query.
	 * 
	 * @return df
	 */
	public DatabaseDataLink[] getDatabaseFieldsForSelect() {
		return databasefields;
	}

	/**
	 * return a list of fields used to connect to the database.
	 * 
	 * 
	 * @return df
	 */

	public String[] getDatabaseFieldsNamesForSelect() {
		Vector v = new Vector();
		for (int i = 0; i < databasefields.length; i++) {
			// Links with no column name are left out, so the names returned here can be fewer than
			// getDatabaseFieldsForSelect.
			if ((databasefields[i].getFieldName() == null)
					|| (databasefields[i].getFieldName().length() <= 0)) {
				// skip these datalinks, cause they do not really connect to the
				// database!
			} else {
				v.add(databasefields[i].getFieldName());
			}
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * Returns the name of the index stored in the database table.
	 * 
	 * 
	 * @return String
	 */

	public String getIndexName() {
		return indexname;
	}

	/**
	 * Sets the name of the index.
	 * 
	 * @param s
	 */

	public void setIndexName(String s) {
		indexname = s;
	}

	/**
	 * Returns the dbf of the passed in field. Field has to be in the Domain
	 * Object.
	 * 
	 *  
	 */
	public DatabaseDataLink getDatabaseField(String objectfield) {
		if (objectfield == null) {
			return null;
		}
		return (DatabaseDataLink) mapping.get(objectfield);
	}

	/**
	 * Data providers can declare a "name" field. This is a field that's used as
	 * a human readable key or identifier if it exists.
	 * 
	 * @return string
	 */

	public String get__namefield() {
		return namefield;
	}

	/**
	 * Sets namefield
	 * 
	 * @param s
	 */

	public void set__namefield(String s) {
		namefield = s;
	}

	/**
	 * Gets primarykeyname
	 * 
	 * @return string
	 */

	public String get__primarykeyname() {
		return primarykeyname;
	}

	/**
	 * Set the value of primarykeyname
	 */

	public void set__primarykeyname(String string) {
		primarykeyname = string;
	}

	/**
	 * Gets constraint
	 * 
	 * @return RdbmsSecurityConstraint
	 */

	public RdbmsSecurityConstraint get__constraint() {
		return constraint;
	}

	/**
	 * Sets constraint
	 * 
	 * @param constraint
	 */

	public void set__constraint(RdbmsSecurityConstraint constraint) {
		this.constraint = constraint;
	}

	/**
	 * @param oi
	 * @param b
	 *            prefix the columns with the table name
	 * @return
	 */
	public String getColumns(ObjectInfo oi, boolean b) {
		String result = "";
		String tablename = this.getTableName();
		String[] fields = this.getDatabaseFieldsNamesForSelect();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (result.length() > 0) {
					result += ",";
				}
				// With b set, each name gets the table name in front, as "t.a,t.b". An empty
				// string comes back when there are no named columns.
				result += (b ? (tablename + ".") : "") + fields[i];
			}
		}
		return result;
	}

	/**
	 * Get class that is to be used to initialize objects
	 * 
	 * @return
	 */
	public Class getInstanceClass() {
		// The class is loaded lazily from instanceclassname and cached. A class set directly
		// through set__instanceclass takes priority over the name.
		if ((instanceclass == null) && (instanceclassname != null)
				&& (instanceclassname.length() > 0)) {
			try {
				instanceclass = Class.forName(instanceclassname);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return instanceclass;
	}

	/**
	 * Get classname that is to be used to initialize objects. This classname
	 * will be used to initialize instance class.
	 * 
	 * @return
	 */
	public String get__instanceclassname() {
		return instanceclassname;
	}

	/**
	 * Set classname, that is to be used to initialize objects
	 * 
	 * @param s
	 */
	public void set__instanceclassname(String s) {
		instanceclassname = s;
	}

	/**
	 * Get class that is to be used to initialize objects
	 * 
	 * @return
	 */
	public String get__instanceclass() {
		if ((instanceclass == null) && (instanceclassname != null)
				&& (instanceclassname.length() > 0)) {
			try {
				instanceclass = Class.forName(instanceclassname);
			} catch (ClassNotFoundException e) {
				// ignore this invalid case
			}
		}
		return instanceclass == null ? null : instanceclass.getName();
	}

	/**
	 * Set class that is to be used to initialize objects
	 * 
	 * @param s
	 */
	public void set__instanceclass(String s) throws ClassNotFoundException {
		// A blank or null name leaves the current class unchanged.
		if (s != null && s.trim().length() > 0) {
			instanceclass = Class.forName(s);
		}
	}

	/**
	 * Passes the filled object to method postprocessAfterQuery of every
	 * post-process datalink in the mapping
	 * 
	 * @param result
	 * @throws DataProviderException
	 */
	public Object postprocessAfterQuery(Object result,
			RdbmsDataProviderSession session, int locktype)
			throws DataProviderException {
		if ((postprocess != null) && (postprocess.size() > 0)) {
			for (int i = 0; i < postprocess.size(); i++) {
				DatabaseDataLink ddl = (DatabaseDataLink) postprocess
						.elementAt(i);
				// A fresh ObjectInfo is built for each link so that the instance class override
				// does not change the shared objectinfo.
				ObjectInfo oi = new ObjectInfo(get__objectinfo().getObjectClass(),
						get__objectinfo().getDatasetName(), get__objectinfo()
								.getGroupName());
				if (this.getInstanceClass() != null) {
					oi.setObjectClass(this.getInstanceClass());
				}

				// The field name comes from the reverse mapping, so every link in postprocess must
				// have been registered through addMapping.
				Field f = new Field(oi, this.getObjectField(ddl));
				ddl.postprocessAfterQuery(result, f, session, locktype);
			}
		}
		return result;
	}

	/**
	 * Passes the filled object to method postprocessAfterInsert of every
	 * post-process datalink in the mapping
	 * 
	 * @param o
	 * @throws DataProviderException
	 */
	public void postprocessAfterInsert(Object o,
			RdbmsDataProviderSession session) throws DataProviderException {
		if ((postprocess != null) && (postprocess.size() > 0)) {
			for (int i = 0; i < postprocess.size(); i++) {
				DatabaseDataLink ddl = (DatabaseDataLink) postprocess
						.elementAt(i);
				ObjectInfo oi = new ObjectInfo(get__objectinfo().getObjectClass(),
						get__objectinfo().getDatasetName(), get__objectinfo()
								.getGroupName());
				if (this.getInstanceClass() != null) {
					oi.setObjectClass(this.getInstanceClass());
				}

				Field f = new Field(oi, this.getObjectField(ddl));
				ddl.postprocessAfterInsert(o, f, session);
			}
		}
	}

	/**
	 * @return
	 */
	public String[] getKeyFields() {
		String[] result = new String[keyfields.size()];
		keyfields.copyInto(result);
		return result;
	}

	/**
	 * Process all datalinks for processBeforeInsert method.
	 * 
	 * @param o
	 * @param session
	 * @throws DataProviderException
	 */
	public void processBeforeInsert(Object o, RdbmsDataProviderSession session)
			throws DataProviderException {
		if ((postprocess != null) && (postprocess.size() > 0)) {
			for (int i = 0; i < postprocess.size(); i++) {
				DatabaseDataLink ddl = (DatabaseDataLink) postprocess
						.elementAt(i);
				ObjectInfo oi = new ObjectInfo(get__objectinfo().getObjectClass(),
						get__objectinfo().getDatasetName(), get__objectinfo()
								.getGroupName());
				if (this.getInstanceClass() != null) {
					oi.setObjectClass(this.getInstanceClass());
				}
				Field f = new Field(oi, this.getObjectField(ddl));
				ddl.processBeforeInsert(o, f, session);
			}
		}
	}

	/**
	 * @return Returns the postprocess.
	 */
	public Vector getPostprocess() {
		return postprocess;
	}

	/**
	 * @return Returns the foreignkeyreferences.
	 */
	public Hashtable getForeignKeyReferences() {
		return foreignkeyreferences;
	}

	/**
	 * Add new mapping from this table to another table
	 * 
	 * @param rdm
	 * @param ddl
	 */
	void addForegnKeyReference(RdbmsDataMapping rdm, DatabaseDataLink ddl) {
		// References are grouped per referencing mapping, and the same link is stored only once
		// for each.
		Vector v = (Vector) foreignkeyreferences.get(rdm);
		if (v == null) {
			v = new Vector();
			foreignkeyreferences.put(rdm, v);
		}
		if (!v.contains(ddl)) {
			v.add(ddl);
		}
	}

	/**
	 * @return
	 */
	public DatabaseField getTimestampField() {
		return timestampfield;
	}

	/**
	 * @param field
	 */
	public void setTimestampField(DatabaseField field) {
		timestampfield = field;
	}

}
