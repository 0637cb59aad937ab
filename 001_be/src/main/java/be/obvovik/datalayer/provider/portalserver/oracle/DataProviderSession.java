/*
 * Stores and loads envelopes, messages, details and conversion records in database tables through
 * one JDBC connection, opened in the constructor with auto-commit off so that every change stays
 * pending until checkpoint or stopsession. The columns of each class are found by reflection and
 * cached in a map shared by all sessions. getData runs a select, fills new instances through set,
 * then loads each object's properties, an envelope's messages and audit record, and a message's
 * details by calling getData again. addData inserts recursively down the same chain and deleteData
 * removes children before their parents. Each of getData, addData, updateData and deleteData
 * checks the type and the user's permission first: 1 to read, 2 to add or update, 3 to delete.
 */
package be.obvovik.datalayer.provider.portalserver.oracle;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.provider.oracle.OracleDataProviderSession;
import be.obvovik.datalayer.provider.oracle.OracleProviderTools;
import be.obvovik.datalayer.provider.portalserver.Env;
import be.obvovik.datalayer.provider.portalserver.EnvDetail;
import be.obvovik.datalayer.provider.portalserver.EnvMessage;
import be.obvovik.datalayer.provider.portalserver.EnvProperty;
import be.obvovik.datalayer.provider.portalserver.PortalObject;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.ConversionRecord;
import be.obvovik.jc.core.Detail;
import be.obvovik.jc.core.Envelope;
import be.obvovik.jc.core.Message;
import be.obvovik.jc.core.ObjectProperty;
import be.obvovik.jc.core.PortalServerObject;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Oracle session of the portal server provider: envelopes, their messages and details, and
 * conversion records. Each type has its table dataset_Collection (ProviderTools.getTableName)
 * with one column per get__/set__ property of the portal server class; the ObjectProperty array
 * of envelopes, messages and details is kept in the table dataset_Collection_PROPERTY (OBJECTID,
 * PROPERTYID, NAME, STRINGVALUE, LONGVALUE, DOUBLEVALUE). New ids come from the sequence
 * dataset_Collection_SEQ; the audit record of an envelope is read from the audit dataset.
 */
public class DataProviderSession implements DataProviderSessionInterface {

	public static final String VERSION = "1.0.000 28/02/2003";
	public static final String DESCRIPTION = "Portal server Oracle data session v." + VERSION;

	private DataSource datasource = null;
	private String auditdatasetname = null;
	private UserProfile userprofile = null;
	private Logging logging = new Logging();
	/**
	 * The one connection of this session, shared by every call; it is null after stopsession, so
	 * the next use opens a new one.
	 */
	private Connection connection = null;

	// class -> scalar property names of its portal server class
	private static Hashtable columns = new Hashtable();

	public DataProviderSession(DataSource ds, String auditdataset, UserProfile user, Logging log) throws DataProviderException {
		if (log != null) {
			logging = log;
		}
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, ProviderErrors.LOC_DATAPROVIDERSESSION_CONSTRUCTOR,
			ProviderErrors.MSG_DATAPROVIDERSESSION_CONSTRUCTOR, "User: " + user, null);
		datasource = ds;
		auditdatasetname = auditdataset;
		userprofile = user;
		// The connection is opened at construction, so a data source that cannot connect fails
		// here rather than on the first query.
		getConnection();
	}

	public Connection getConnection() throws DataProviderException {
		if (connection == null) {
			try {
				connection = datasource.getConnection();
				// With auto-commit off, the many statements of a nested insert or delete form one
				// transaction that checkpoint either commits or rolls back as a whole.
				connection.setAutoCommit(false);
			} catch (SQLException e) {
				ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, ProviderErrors.LOC_DATAPROVIDERSESSION_GETCONNECTION,
					ProviderErrors.MSG_DATAPROVIDERSESSION_GETCONNECTION, e.getMessage(), e);
				throw new DataProviderException("Can't connect to database: " + e.getMessage());
			}
		}
		return connection;
	}

	public boolean isSupportedClass(ObjectInfo oi) {
		// A type is supported exactly when implementation maps it to a stored class.
		return implementation(oi.getObjectClass()) != null;
	}

	/**
	 * The portal server class that is stored for the type.
	 */
	private static Class implementation(Class c) {
		// Tested in this order, so a class that is both an Envelope and a Message is stored as an
		// Env.
		if (Envelope.class.isAssignableFrom(c)) return Env.class;
		if (Message.class.isAssignableFrom(c)) return EnvMessage.class;
		if (Detail.class.isAssignableFrom(c)) return EnvDetail.class;
		if (ConversionRecord.class.isAssignableFrom(c)) return ConversionRecord.class;
		return null;
	}

	/**
	 * The properties with a get__ and a set__ of a column type (int, long, double, boolean, String).
	 */
	private static synchronized String[] getColumns(Class c) {
		// Computed once per class and then served from the cache; the method is synchronized so
		// two sessions do not build the same entry at once.
		String[] result = (String[]) columns.get(c);
		if (result == null) {
			Vector v = new Vector();
			Method[] m = ProviderTools.getMethods(c);
			for (int i = 0; i < m.length; i++) {
				String n = m[i].getName();
				Class t = m[i].getReturnType();
				// A property becomes a column only if its getter takes no arguments, returns one
				// of the five types, and has a set__ taking exactly that type. For example get__id
				// returning int with set__id(int) gives column "id", while get__messages,
				// returning an array, gives none.
				if (n.startsWith("get__") && m[i].getParameterTypes().length == 0
					&& (t == int.class || t == long.class || t == double.class || t == boolean.class || t == String.class)
					&& setter(c, n.substring(5), t) != null && !v.contains(n.substring(5))) {
					v.add(n.substring(5));
				}
			}
			result = new String[v.size()];
			v.copyInto(result);
			// The array order fixes the order of columns in selects and inserts, so rs.getObject(i
			// + 1) matches cols[i].
			columns.put(c, result);
		}
		return result;
	}

	private static Method setter(Class c, String name, Class type) {
		try {
			// getMethod finds only public methods, so a non-public setter makes the property not a
			// column.
			return c.getMethod("set__" + name, new Class[] { type });
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static Object get(Object o, String name) throws DataProviderException {
		try {
			// Any reflection failure, including a missing getter, is turned into a
			// DataProviderException.
			return o.getClass().getMethod("get__" + name, new Class[0]).invoke(o, new Object[0]);
		} catch (Exception e) {
			throw new DataProviderException("Can't get " + name + " of " + o + ": " + e);
		}
	}

	private static void set(Object o, String name, Object value) throws DataProviderException {
		try {
			// The getter's return type decides how a driver Number, such as a BigDecimal, is
			// converted before the setter is called.
			Method g = o.getClass().getMethod("get__" + name, new Class[0]);
			Class t = g.getReturnType();
			if (value instanceof Number) {
				Number n = (Number) value;
				// For example a column value of 1 becomes true for a boolean property and 0
				// becomes false, the reverse of the 1/0 written by insert and updateData.
				if (t == int.class) value = Integer.valueOf(n.intValue());
				else if (t == long.class) value = Long.valueOf(n.longValue());
				else if (t == double.class) value = Double.valueOf(n.doubleValue());
				else if (t == boolean.class) value = Boolean.valueOf(n.intValue() != 0);
				else if (t == String.class) value = n.toString();
			}
			// A NULL column for a primitive property is skipped, so the field keeps the value the
			// new instance was built with.
			if (value == null && t.isPrimitive()) return;
			setter(o.getClass(), name, t).invoke(o, new Object[] { value });
		} catch (Exception e) {
			throw new DataProviderException("Can't set " + name + " of " + o + " to " + value + ": " + e);
		}
	}

	private String select(ObjectInfo oi, String[] cols, Query q, int locktype) throws DataProviderException {
		String table = ProviderTools.getTableName(oi);
		// The column list follows cols, so column i + 1 of the result is property cols[i].
		String sql = "select " + ProviderTools.getColumns(table, cols) + " from " + table;
		// An empty condition, as for no query, selects every row of the table.
		String where = OracleProviderTools.queryToString(q);
		if (where.length() > 0) {
			sql += " where " + where;
		}
		// Ordering is added only when the query asks for it and names fields. The direction word
		// follows only the last column, which is the one SQL applies it to; the earlier columns
		// sort ascending.
		if (q != null && q.getOrderType() != Query.NOORDER && q.getOrderFields() != null && q.getOrderFields().length > 0) {
			String order = "";
			for (int i = 0; i < q.getOrderFields().length; i++) {
				order += (i > 0 ? "," : "") + OracleProviderTools.getColumn(table, q.getOrderFields()[i]);
			}
			sql += " order by " + order + (q.getOrderType() == Query.ASCORDER ? " asc" : " desc");
		}
		// READONLYLOCK locks the rows and makes the query fail at once if another session holds
		// one of them; READONLYLOCKSKIPLOCKED locks the rows and leaves out those already locked;
		// any other lock type adds no clause.
		if (locktype == READONLYLOCK) {
			sql += " for update NOWAIT";
		} else if (locktype == READONLYLOCKSKIPLOCKED) {
			sql += " for update skip locked";
		}
		return sql;
	}

	private void checkPermission(ObjectInfo oi, int permission) throws DataProviderException {
		if (!isSupportedClass(oi)) {
			throw new DataProviderException("Object type " + oi + " is not supported by the portal server provider");
		}
		if (!ProviderTools.hasPermission(oi, userprofile, permission)) {
			throw new DataProviderException("User " + (userprofile == null ? null : userprofile.getUserName()) + " has no permission " + permission + " for " + oi);
		}
	}

	public ResultSet getData(ObjectInfo oi, Query q, int locktype) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, ProviderErrors.LOC_PROVIDERSESSION_GETDATA,
			ProviderErrors.MSG_PROVIDERSESSION_GETDATA, "ObjectInfo: " + oi + " query: " + q, null);
		// The measured query time includes the loading of properties, messages and details below.
		long t = System.currentTimeMillis();
		checkPermission(oi, 1);
		Class c = implementation(oi.getObjectClass());
		String[] cols = getColumns(c);
		Vector result = new Vector();
		Statement st = null;
		try {
			st = getConnection().createStatement();
			java.sql.ResultSet rs = st.executeQuery(select(oi, cols, q, locktype));
			// A block size of 0 or less, or no query, reads every row; with a block size of 10 the
			// loop stops after 10 objects.
			int blocksize = q == null ? -1 : q.getBlockSize();
			while (rs.next() && (blocksize <= 0 || result.size() < blocksize)) {
				// The stored class must have a public no-argument constructor, or the exceptions
				// caught below are thrown.
				Object o = c.newInstance();
				for (int i = 0; i < cols.length; i++) {
					set(o, cols[i], rs.getObject(i + 1));
				}
				result.add(o);
			}
			// All rows are read and the result set closed before the linking queries below run on
			// the same connection.
			rs.close();
			for (int i = 0; i < result.size(); i++) {
				Object o = result.elementAt(i);
				// For an envelope with 3 messages this runs its property query, one message query,
				// and for each message its property and detail queries, which recurse again into
				// the details.
				if (o instanceof PortalObject) {
					linkProperties(oi, (PortalObject) o);
				}
				if (o instanceof Env) {
					linkMessages(oi, (Env) o);
				} else if (o instanceof EnvMessage) {
					linkDetails(oi, (EnvMessage) o);
				}
			}
		} catch (SQLException e) {
			throw sqlError(ProviderErrors.LOC_PROVIDERSESSION_GETDATA, ProviderErrors.MSG_PROVIDERSESSION_GETDATA, e);
		} catch (InstantiationException e) {
			throw new DataProviderException("Can't create " + c.getName() + ": " + e);
		} catch (IllegalAccessException e) {
			throw new DataProviderException("Can't create " + c.getName() + ": " + e);
		} finally {
			// Closing the statement in finally also releases its result set when reading fails
			// part way.
			close(st);
		}
		ResultSet r = new ResultSet(oi, result);
		r.set__querytime(System.currentTimeMillis() - t);
		return r;
	}

	private ObjectInfo related(ObjectInfo oi, Class c) {
		// The related type keeps the dataset and group of the parent, so the child's table is
		// looked up in the same dataset and group.
		return new ObjectInfo(c, oi.getDatasetName(), oi.getGroupName());
	}

	private void linkProperties(ObjectInfo oi, PortalObject o) throws SQLException, DataProviderException {
		ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, ProviderErrors.LOC_PROVIDERSESSION_LINKPROPERTY,
			ProviderErrors.MSG_PROVIDERSESSION_LINKPROPERTY, "" + o, null);
		// Ordering by PROPERTYID returns the properties in the 1..n order addProperties gave them,
		// so the array round-trips unchanged.
		PreparedStatement ps = getConnection().prepareStatement("select PROPERTYID,NAME,STRINGVALUE,LONGVALUE,DOUBLEVALUE from "
			+ ProviderTools.getTableName(oi) + "_PROPERTY where OBJECTID=? order by PROPERTYID");
		try {
			ps.setInt(1, o.get__id());
			java.sql.ResultSet rs = ps.executeQuery();
			Vector v = new Vector();
			while (rs.next()) {
				EnvProperty p = new EnvProperty();
				p.setPropertyId(rs.getInt(1));
				p.setName(rs.getString(2));
				p.setStringValue(rs.getString(3));
				// JDBC returns 0 for a NULL long or double, so missing numeric values come back as
				// 0.
				p.setLongValue(rs.getLong(4));
				p.setDoubleValue(rs.getDouble(5));
				v.add(p);
			}
			rs.close();
			ObjectProperty[] props = new ObjectProperty[v.size()];
			v.copyInto(props);
			// An object with no property rows gets an empty array, not null.
			o.set__properties(props);
		} finally {
			close(ps);
		}
	}

	private void linkMessages(ObjectInfo oi, Env env) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, ProviderErrors.LOC_PROVIDERSESSION_LINKMESSAGES,
			ProviderErrors.MSG_PROVIDERSESSION_LINKMESSAGES, "" + env, null);
		ObjectInfo moi = related(oi, Message.class);
		// The messages are read without locks through getData, which also loads their properties
		// and details.
		Vector v = getData(moi, new Query(new Field(moi, "envelopeid"), new Operation(Operation.EQUALS), new Value(env.get__id())), NOLOCK).getValues();
		Message[] m = new Message[v.size()];
		v.copyInto(m);
		env.setMessages(m);
		// The audit record is looked up only when an audit dataset is configured and the envelope
		// has a positive audit number.
		if (auditdatasetname != null && auditdatasetname.length() > 0 && env.get__auditno() > 0) {
			ObjectInfo aoi = new ObjectInfo(AuditRecord.class, auditdatasetname);
			// The audit dataset is read through a separate session with its own connection from
			// the same data source; it is stopped without commit in the finally block, so that
			// connection is released even when the read fails.
			OracleDataProviderSession as = new OracleDataProviderSession(datasource, userprofile, logging);
			try {
				Vector a = as.getData(aoi, new Query(new Field(aoi, "auditno"), new Operation(Operation.EQUALS), new Value(env.get__auditno())), NOLOCK).getValues();
				if (a.size() > 0) {
					// Only the first matching audit record is kept.
					env.setAuditRecord((AuditRecord) a.elementAt(0));
				}
			} finally {
				as.stopsession(false);
			}
		}
	}

	private void linkDetails(ObjectInfo oi, EnvMessage msg) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, ProviderErrors.LOC_PROVIDERSESSION_LINKDETAILS,
			ProviderErrors.MSG_PROVIDERSESSION_LINKDETAILS, "" + msg, null);
		ObjectInfo doi = related(oi, Detail.class);
		Vector v = getData(doi, new Query(new Field(doi, "messageid"), new Operation(Operation.EQUALS), new Value(msg.get__id())), NOLOCK).getValues();
		Detail[] d = new Detail[v.size()];
		v.copyInto(d);
		msg.setDetails(d);
	}

	public ResultSet getData(Field[] fields, Query q, int locktype) throws DataProviderException {
		// No fields gives an empty result without a permission check or any SQL.
		if (fields == null || fields.length == 0) {
			return new ResultSet();
		}
		// The table and the permission check come from the first field's object type only.
		ObjectInfo oi = fields[0].getObjectInfo();
		checkPermission(oi, 1);
		String[] cols = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			cols[i] = OracleProviderTools.getColumn(fields[i]);
		}
		Vector result = new Vector();
		Statement st = null;
		try {
			st = getConnection().createStatement();
			java.sql.ResultSet rs = st.executeQuery(select(oi, cols, q, locktype));
			int blocksize = q == null ? -1 : q.getBlockSize();
			while (rs.next() && (blocksize <= 0 || result.size() < blocksize)) {
				// Each row is stored as whatever OracleProviderTools.getValues returns; deleteData
				// reads it as a Value array.
				result.add(OracleProviderTools.getValues(rs));
			}
			rs.close();
		} catch (SQLException e) {
			throw sqlError(ProviderErrors.LOC_PROVIDERSESSION_GETDATA, ProviderErrors.MSG_PROVIDERSESSION_GETDATA, e);
		} finally {
			close(st);
		}
		return new ResultSet(oi, result);
	}

	/**
	 * Inserts the objects with their properties, an envelope with its messages and a message with
	 * its details; an id of 0 is taken from the table's sequence.
	 */
	public ResultSet addData(ObjectInfo oi, ResultSet rs) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, ProviderErrors.LOC_DATAPROVIDERSESSION_ADDDATA,
			ProviderErrors.MSG_DATAPROVIDERSESSION_ADDDATA, "ObjectInfo: " + oi + " objects: " + (rs == null ? 0 : rs.get__size()), null);
		checkPermission(oi, 2);
		Vector added = new Vector();
		try {
			// A null result set inserts nothing and returns an empty result.
			for (int i = 0; rs != null && i < rs.getValues().size(); i++) {
				// The returned objects are the rows actually written, possibly wrapped, with any
				// id taken from the sequence.
				added.add(insert(oi, rs.getValues().elementAt(i)));
			}
		} catch (SQLException e) {
			// Rows inserted before the failure stay pending in the transaction; the caller undoes
			// them with checkpoint(false) or stopsession(false).
			throw sqlError(ProviderErrors.LOC_DATAPROVIDERSESSION_ADDDATA, ProviderErrors.MSG_DATAPROVIDERSESSION_ADDDATA, e);
		}
		return new ResultSet(oi, added);
	}

	private Object insert(ObjectInfo oi, Object o) throws SQLException, DataProviderException {
		Class c = implementation(oi.getObjectClass());
		Object row = o;
		// Plain core objects are wrapped in the stored class. A Message gets an Env that carries
		// only its envelope id, and a Detail gets no message.
		if (c == Env.class && !(o instanceof Env)) row = new Env((Envelope) o);
		else if (c == EnvMessage.class && !(o instanceof EnvMessage)) {
			Env env = new Env();
			env.setId(((Message) o).get__envelopeid());
			row = new EnvMessage((Message) o, env);
		}
		else if (c == EnvDetail.class && !(o instanceof EnvDetail)) row = new EnvDetail((Detail) o, null);
		String table = ProviderTools.getTableName(oi);
		String[] cols = getColumns(c);
		Object id = get(row, "id");
		// An id of 0 means the row has none yet; the next value of the table's sequence, say 57,
		// is stored through set, which converts it to the id property's type.
		if (((Number) id).intValue() == 0) {
			set(row, "id", Long.valueOf(nextId(table)));
		}
		// For columns id and name this builds "insert into T (id,name) values (?,?)".
		String names = "";
		String marks = "";
		for (int i = 0; i < cols.length; i++) {
			names += (i > 0 ? "," : "") + cols[i];
			marks += (i > 0 ? "," : "") + "?";
		}
		PreparedStatement ps = getConnection().prepareStatement("insert into " + table + " (" + names + ") values (" + marks + ")");
		try {
			for (int i = 0; i < cols.length; i++) {
				Object v = get(row, cols[i]);
				// Booleans are written as 1 or 0, which set reads back as true for any nonzero
				// value.
				if (v instanceof Boolean) v = Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
				ps.setObject(i + 1, v);
			}
			ps.executeUpdate();
		} finally {
			close(ps);
		}
		// The id is read again after the row is written, because it may have come from the
		// sequence above.
		int rowid = ((Number) get(row, "id")).intValue();
		if (row instanceof PortalServerObject) {
			addProperties(oi, rowid, ((PortalServerObject) row).getProperties());
		}
		if (row instanceof Env) {
			// Each message gets the new envelope id before it is inserted, so the child row points
			// at its parent; inserting a message in turn inserts its details.
			Message[] m = ((Env) row).get__messages();
			for (int i = 0; m != null && i < m.length; i++) {
				m[i].set__envelopeid(rowid);
				insert(related(oi, Message.class), m[i]);
			}
		} else if (row instanceof EnvMessage) {
			Detail[] d = ((EnvMessage) row).get__details();
			for (int i = 0; d != null && i < d.length; i++) {
				// A detail that is not yet an EnvDetail is wrapped with this message, then given
				// the message's new id.
				EnvDetail ed = d[i] instanceof EnvDetail ? (EnvDetail) d[i] : new EnvDetail(d[i], (EnvMessage) row);
				ed.set__messageid(rowid);
				insert(related(oi, Detail.class), ed);
			}
		}
		return row;
	}

	private void addProperties(ObjectInfo oi, int objectid, ObjectProperty[] props) throws SQLException, DataProviderException {
		// Objects without properties write nothing to the property table.
		if (props == null || props.length == 0) {
			return;
		}
		ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, ProviderErrors.LOC_PROVIDERSESSION_ADDENVELOPPROPERTY,
			ProviderErrors.MSG_PROVIDERSESSION_ADDENVELOPPROPERTY, "object " + objectid, null);
		String table = ProviderTools.getTableName(oi) + "_PROPERTY";
		PreparedStatement ps = getConnection().prepareStatement(
			"insert into " + table + " (OBJECTID,PROPERTYID,NAME,STRINGVALUE,LONGVALUE,DOUBLEVALUE) values (?,?,?,?,?,?)");
		try {
			for (int i = 0; i < props.length; i++) {
				ps.setInt(1, objectid);
				// PROPERTYID is the 1-based position in the array, the order linkProperties reads
				// back.
				ps.setInt(2, i + 1);
				ps.setString(3, props[i].getName());
				ps.setString(4, props[i].getStringValue());
				ps.setLong(5, props[i].getLongValue());
				ps.setDouble(6, props[i].getDoubleValue());
				ps.executeUpdate();
			}
		} finally {
			close(ps);
		}
	}

	private long nextId(String table) throws SQLException, DataProviderException {
		Statement st = getConnection().createStatement();
		try {
			// The sequence is named after the table, for example T_SEQ for table T, and is read
			// through the one-row dual table.
			java.sql.ResultSet rs = st.executeQuery("select " + table + "_SEQ.nextval from dual");
			rs.next();
			return rs.getLong(1);
		} finally {
			close(st);
		}
	}

	/**
	 * Sets the values on the rows the query selects; the properties of envelopes, messages and
	 * details are kept.
	 */
	public int updateData(ObjectInfo oi, Query q, Hashtable fieldvalue) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, ProviderErrors.LOC_DATAPROVIDERSESSION_UPDATEDATA,
			ProviderErrors.MSG_DATAPROVIDERSESSION_UPDATEDATA, "ObjectInfo: " + oi + " query: " + q + " values: " + fieldvalue, null);
		checkPermission(oi, 2);
		// With nothing to set, 0 is returned without running SQL; the permission is still checked
		// first.
		if (fieldvalue == null || fieldvalue.size() == 0) {
			return 0;
		}
		String table = ProviderTools.getTableName(oi);
		String set = "";
		Vector values = new Vector();
		for (Enumeration e = fieldvalue.keys(); e.hasMoreElements();) {
			Field f = (Field) e.nextElement();
			// A field whose object type does not pass oi.subclass aborts the update before any SQL
			// runs.
			if (!oi.subclass(f.getObjectInfo())) {
				throw new DataProviderException("Field object type " + f.getObjectInfo() + " is not compatible with " + oi);
			}
			// The SET clauses and the values are built in the same pass, so the n-th "?" gets the
			// n-th value whatever order the Hashtable yields.
			set += (set.length() > 0 ? "," : "") + OracleProviderTools.getColumn(f) + "=?";
			Object v = ((Value) fieldvalue.get(f)).getValue();
			values.add(v instanceof Boolean ? Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0) : v);
		}
		String sql = "update " + table + " set " + set;
		String where = OracleProviderTools.queryToString(q);
		// Without a condition the update applies to every row of the table.
		if (where.length() > 0) {
			sql += " where " + where;
		}
		PreparedStatement ps = null;
		try {
			ps = getConnection().prepareStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.elementAt(i));
			}
			// Returns the number of rows changed; property tables and child rows are not touched.
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw sqlError(ProviderErrors.LOC_DATAPROVIDERSESSION_UPDATEDATA, ProviderErrors.MSG_DATAPROVIDERSESSION_UPDATEDATA, e);
		} finally {
			close(ps);
		}
	}

	/**
	 * Deletes the selected rows with their properties, the messages of an envelope and the details
	 * of a message.
	 */
	public int deleteData(ObjectInfo oi, Query q) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, ProviderErrors.LOC_DATAPROVIDERSESSION_DELETEDATA,
			ProviderErrors.MSG_DATAPROVIDERSESSION_DELETEDATA, "ObjectInfo: " + oi + " query: " + q, null);
		checkPermission(oi, 3);
		Class c = implementation(oi.getObjectClass());
		// The ids are selected with READONLYLOCK, which locks the rows and fails at once if
		// another session holds one; a query with no condition selects every row.
		Vector v = getData(new Field[] { new Field(oi, "id") }, q, READONLYLOCK).getValues();
		try {
			for (int i = 0; i < v.size(); i++) {
				int id = ((Number) ((Value[]) v.elementAt(i))[0].getValue()).intValue();
				// Children go first and recursively. For an envelope with 2 messages, each
				// message's details and their properties are deleted, then the messages and their
				// properties, then the envelope's properties and the envelope itself.
				if (c == Env.class) {
					ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, ProviderErrors.LOC_PROVIDERSESSION_DELETEMESSAGES,
						ProviderErrors.MSG_PROVIDERSESSION_DELETEMESSAGES, "envelope " + id, null);
					ObjectInfo moi = related(oi, Message.class);
					deleteData(moi, new Query(new Field(moi, "envelopeid"), new Operation(Operation.EQUALS), new Value(id)));
				} else if (c == EnvMessage.class) {
					ObjectInfo doi = related(oi, Detail.class);
					deleteData(doi, new Query(new Field(doi, "messageid"), new Operation(Operation.EQUALS), new Value(id)));
				}
				String table = ProviderTools.getTableName(oi);
				// Conversion records have no property table, so only the others delete property
				// rows.
				if (c != ConversionRecord.class) {
					ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, ProviderErrors.LOC_PROVIDERSESSION_DELETEPROPERTY,
						ProviderErrors.MSG_PROVIDERSESSION_DELETEPROPERTY, "object " + id, null);
					execute("delete from " + table + "_PROPERTY where OBJECTID=?", id);
				}
				execute("delete from " + table + " where id=?", id);
			}
		} catch (SQLException e) {
			// Rows deleted before the failure stay pending in the transaction until the caller
			// commits or rolls back.
			throw sqlError(ProviderErrors.LOC_DATAPROVIDERSESSION_DELETEDATA, ProviderErrors.MSG_DATAPROVIDERSESSION_DELETEDATA, e);
		}
		// Counts only the rows selected for this type, not the children deleted with them.
		return v.size();
	}

	private void execute(String sql, int id) throws SQLException, DataProviderException {
		PreparedStatement ps = getConnection().prepareStatement(sql);
		try {
			ps.setInt(1, id);
			ps.executeUpdate();
		} finally {
			close(ps);
		}
	}

	/**
	 * The error is logged and returned rather than thrown, so callers write throw sqlError(...).
	 */
	private DataProviderException sqlError(int location, String msg, SQLException e) {
		ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, location, msg, e.getMessage(), e);
		return new DataProviderException(msg + ": " + e.getMessage());
	}

	/**
	 * A failure to close is ignored, so cleanup in finally never replaces the exception already in
	 * flight.
	 */
	private static void close(Statement st) {
		try {
			if (st != null) st.close();
		} catch (SQLException e) {
		}
	}

	public void checkpoint(boolean commit) throws DataProviderException {
		// Before a connection exists, or after stopsession, there is nothing to commit or roll
		// back.
		if (connection == null) {
			return;
		}
		try {
			// The connection stays open afterwards, so the session can go on with a new
			// transaction.
			if (commit) connection.commit();
			else connection.rollback();
		} catch (SQLException e) {
			throw sqlError(ProviderErrors.LOC_DATAPROVIDERSESSION_CHECKPOINT, ProviderErrors.MSG_DATAPROVIDERSESSION_CHECKPOINT, e);
		}
	}

	public void stopsession(boolean commit) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, ProviderErrors.LOC_DATAPROVIDERSESSION_STOPSESSION,
			ProviderErrors.MSG_DATAPROVIDERSESSION_STOPSESSION, "commit: " + commit, null);
		// Stopping an already stopped session does nothing, so calling it twice is harmless.
		if (connection == null) {
			return;
		}
		try {
			// The connection is closed and cleared in finally even when the commit fails, so the
			// next getConnection opens a fresh one.
			checkpoint(commit);
		} finally {
			try {
				connection.close();
			} catch (SQLException e) {
			}
			connection = null;
		}
	}

	public DataProviderSessionDescription getSessionDescription() {
		DataProviderSessionDescription result = new DataProviderSessionDescription();
		result.setDescription(DESCRIPTION);
		result.setDBType(DataProviderSessionDescription.TYPEORACLE);
		Properties p = new Properties();
		// The session properties are filled from the data source by the general Oracle session.
		OracleDataProviderSession.fillOracleProperties(datasource, p);
		result.setSessionProperties(p);
		return result;
	}
}
