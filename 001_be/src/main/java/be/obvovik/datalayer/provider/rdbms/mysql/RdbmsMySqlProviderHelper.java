/*
 * Converts between Java objects and MySQL rows for an RDBMS data provider, and generates the SQL
 * text the provider runs. Every method looks its table and columns up in the session's
 * RdbmsMappingsList. The two getQuery overloads AND each touched object's security filter into the
 * caller's query, then add WHERE, ORDER BY, LIMIT and a lock suffix. getPreparedStatementForInsert
 * counts one placeholder per name from getDatabaseFieldsNamesForSelect, while setValuesForInsert
 * binds one value per entry of getDatabaseFieldsForSelect, so the two lists must line up. The DDL
 * script sets up one-row sequence tables, and getSequenceValue later advances them.
 */
package be.obvovik.datalayer.provider.rdbms.mysql;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.provider.rdbms.DatabaseDataLink;
import be.obvovik.datalayer.provider.rdbms.ObjectKeyLink;
import be.obvovik.datalayer.provider.rdbms.RdbmsDataMapping;
import be.obvovik.datalayer.provider.rdbms.RdbmsDataProvider;
import be.obvovik.datalayer.provider.rdbms.RdbmsDataProviderSession;
import be.obvovik.datalayer.provider.rdbms.RdbmsHelper;
import be.obvovik.datalayer.provider.rdbms.RdbmsMappingsList;
import be.obvovik.datalayer.provider.rdbms.RdbmsSecurityConstraint;
import be.obvovik.datalayer.provider.rdbms.StringEquivalentObject;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.oracle.OracleProfile;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.directory.InvalidAttributesException;

/**
 * MySQL flavour of RdbmsHelper; the static Class fields at the bottom are filled lazily by the
 * ternaries in getDatabaseFieldValue and main.
 */
public class RdbmsMySqlProviderHelper extends RdbmsHelper {
	
	/**
	 * Builds the value of column i as an instance of class1 by testing a fixed chain of types, and
	 * the first match wins. A class with no branch raises DataProviderException. SQL, access and
	 * instantiation errors are printed and rethrown with only their message.
	 */
	public Object getDatabaseFieldValue(ResultSet rset, int i, Class class1) throws
			DataProviderException {
		Object newvalue = null;
		try {
			// JDBC getInt/getLong/getFloat/getDouble/getBoolean return 0 or false for SQL NULL, so
			// a NULL column comes back as a zero wrapper, never as null, for the primitive
			// branches.
			if (class1.equals(int.class)) 
				newvalue = new Integer(rset.getInt(i));

			else if (class1.equals(long.class)) 
				newvalue = new Long(rset.getLong(i));

			else if (class1.equals(float.class)) 
				newvalue = new Float(rset.getFloat(i));

			else if (class1.equals(double.class)) 
				newvalue = new Double(rset.getDouble(i));
			else if (class1.equals(stringClass==null? stringClass=classForName("java.lang.String") :stringClass))

				newvalue = rset.getString(i);
			else if (class1.equals(boolean.class))
				newvalue = new Boolean(rset.getBoolean(i));
			else if (class1.equals(hashtableClass==null?hashtableClass=classForName("java.util.Hashtable"):hashtableClass)) {
				// The column holds the text form of a Hashtable, and ProviderTools.getHashtable
				// turns it back into a map.
				newvalue = ProviderTools.getHashtable(rset.getString(i));
			}
			else if (class1.equals(stringArrayClass==null?stringArrayClass=classForName("[Ljava.lang.String;"):stringArrayClass)) 
			    newvalue = ProviderTools.getStringArray(rset.getString(i));
			else if (((stringEquivalentObjectClass==null?stringEquivalentObjectClass=classForName("be.obvovik.datalayer.provider.rdbms.StringEquivalentObject"):stringEquivalentObjectClass)).isAssignableFrom(class1)) {
				// isAssignableFrom lets any class implementing StringEquivalentObject match, and
				// this branch is tested after the exact String, Hashtable and String[] checks.
				String s = rset.getString(i);
				// class1 must be concrete with an accessible no-argument constructor, otherwise
				// InstantiationException or IllegalAccessException is raised and rewrapped below.
				// The new instance only serves as a factory whose getInstanceByString returns the
				// real value.
				StringEquivalentObject inc = (StringEquivalentObject)class1.newInstance();
				newvalue = inc.getInstanceByString(s);
			}
			else if (((stringEquivalentObjectArrayClass==null?stringEquivalentObjectArrayClass=classForName("[Lbe.obvovik.datalayer.provider.rdbms.StringEquivalentObject;"):stringEquivalentObjectArrayClass)).isAssignableFrom(class1)) {
				// The column holds an encoded string array, and each element is turned into an
				// object by its own fresh instance of the component type.
				String ss = rset.getString(i);
				String[] sa =ProviderTools.getStringArray(ss);
				// A column that decodes to no array yields null rather than an empty array.
				if (sa!=null) {
					// Array.newInstance with the component type returns an array of the exact
					// requested class, for example a length-3 array of the subclass when the
					// column decodes to three strings, so callers can cast it.
					newvalue = Array.newInstance(class1.getComponentType(),sa.length);
					for (int j=0; j<sa.length;j++) {
						String s = sa[j];
						StringEquivalentObject inc = (StringEquivalentObject)class1.getComponentType().newInstance();
						((Object[])newvalue)[j]= inc.getInstanceByString(s); 
					}
				}
				else newvalue = null;

			} else if (class1.equals(byteArrayClass==null?byteArrayClass=classForName("[B"):byteArrayClass) ){
				// read the blob stream in blocks into memory
				InputStream is= rset.getBinaryStream(i);
				// A null stream means the blob column is SQL NULL, and newvalue then stays null.
				if (is!=null) {
					// The blob is copied in 1024-byte chunks, so a 2500-byte blob is read as 1024
					// + 1024 + 452 bytes before read returns -1.
					int bsize = 1024;
					byte[] bytes = new byte[bsize];
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						int rb = 0;
						while ((rb=is.read(bytes))!=-1) 
							out.write(bytes,0,rb);
					}
					catch (IOException e1) {
						throw new DataProviderException("Error during reading of blob "+e1.getMessage());
					}finally {
						if (is!=null) {
							try {
								is.close();
							}catch (IOException e) {};

						}
						if (out!=null) {
							newvalue = out.toByteArray();
							try {
								out.close();
							}catch (IOException e1) {};
						}
					}

				}
			}
			else throw new DataProviderException("Type "+class1+" not implemeted yet");
			return newvalue;

		}
		catch (SQLException e) {
			e.printStackTrace();
			throw new DataProviderException(e.getMessage());
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new DataProviderException(e.getMessage());
		}
		catch (InstantiationException e) {
			e.printStackTrace();
			throw new DataProviderException(e.getMessage());
		}


	}

	/**
	 * Builds the SELECT for every mapped column of oi, ANDing in the security filter of oi and of
	 * each object the query touches. It then adds the where text, ORDER BY, extra tables, LIMIT
	 * and the lock suffix in that order.
	 */
	public String getQuery(
		ObjectInfo oi,
		Query q,
		int locktype,
		RdbmsDataProviderSession session)
		throws DataProviderException {
		String qwr = "";
		String orderstring = "";
		String columns = null;
		String index = null;
		boolean orderascending = true;
		boolean order = false;
		String lock = "";
		String otype = "";
		String selectstatment = "";
		RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping mapping = maplist.getMapping(oi);
		// A null q becomes an empty Query so the isNull and getter calls below work.
		// getAccessedObjects still receives the original q.
		Query query = (q == null ? new Query() : q);
		if (mapping == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
		Vector v = getAccessedObjects(maplist, q);
		// oi is added so its own constraint applies even when the query never mentions it.
		if (!v.contains(oi))
			v.add(oi);
		for (int i = 0; i < v.size(); i++) {
			RdbmsSecurityConstraint constraint = maplist.getMapping((ObjectInfo)v.elementAt(i)).get__constraint();
			if (constraint != null) {
				// Each constraint may return a filter for the current user and login. Filters are
				// ANDed onto the running query in turn, so a user query A with two constrained
				// objects giving S1 and S2 becomes (A AND S1) AND S2.
				Query sq = constraint.getQueryToSecure(session.getUserProfile(), session.getLoggin());
				if (sq != null) {
					Query q1 = null;
					// An empty running query is replaced by the filter alone rather than ANDed
					// with nothing.
					if (query.isNull())
						q1 = sq;
					else
						q1 = new Query(query, new Operation(Operation.AND), sq);
					// The combined Query is a new object, so block size, order type, getLast,
					// order fields and clone level are copied over. Without this, ORDER BY and
					// LIMIT would be lost once a filter is applied.
					q1.setBlockSize(query.getBlockSize());
					q1.setOrderType(query.getOrderType());
					q1.setGetLast(query.getGetLast());
					q1.setOrderFields(query.getOrderFields());
					q1.setCloneLevel(query.getCloneLevel());
					query = q1;
				}
			}
		}

		// READONLYLOCK appends FOR UPDATE, NOLOCK adds nothing, and any other lock type is
		// rejected before any SQL is built.
		if (locktype == DataProviderSessionInterface.READONLYLOCK)
			lock = " FOR UPDATE ";
		else if (locktype != DataProviderSessionInterface.NOLOCK)
			throw new DataProviderException("Locktype: " + locktype + " is not suppored by MySQL provider");
		columns = mapping.getColumns(oi, true);
		if (columns == null)
			throw new DataProviderException("Can't constract columns list");
		String tablename = mapping.getTableName();
		if (mapping.getIndexName() != null)
			index = tablename + " " + mapping.getIndexName();
		if (query == null)
			query = new Query();
		if (query != null) {
			// The where text comes from the merged query, so security filters are part of it.
			qwr = maplist.queryToString(query, this);
			int ordertype = query.getOrderType();
			if (ordertype != Query.NOORDER) {
				order = true;
				if (ordertype == Query.ASCORDER)
					orderascending = true;
				else
					orderascending = false;
			}
			// getLast flips the configured direction. ASCORDER with getLast true yields DESC, and
			// DESCORDER with getLast true yields ASC, so with a limit the block is taken from the
			// other end.
			if (order) {
				if (orderascending) {
					if (!query.getGetLast())
						otype = " ASC";
					else
						otype = " DESC";
				} else if (!query.getGetLast())
					otype = " DESC";
				else
					otype = " ASC";
				// Every order field gets the same direction and must belong to oi by subclass
				// check, giving for example "col1 ASC,col2 ASC".
				Field[] fields = query.getOrderFields();
				if (fields != null)
					for (int i = 0; i < fields.length; i++) {
						Field f = fields[i];
						if (!f.getObjectInfo().subclass(oi))
							throw new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");
						if (!orderstring.equals(""))
							orderstring += ",";
						orderstring += maplist.getColumn(f) + otype;
					}
			}
			if (!orderstring.equals(""))
				orderstring = " ORDER BY " + orderstring;
			// Tables that the merged query references are appended after the mapped table. A
			// case-insensitive match with the main table name is skipped so that table is not
			// listed twice.
			Vector tables = getTableList(maplist, query);
			String tlist = tablename;
			if (tables != null && tables.size() > 0)
				for (int i = 0; i < tables.size(); i++) {
					String s = (String)tables.elementAt(i);
					if (!s.equalsIgnoreCase(tablename))
						tlist += "," + s;
				}
			// Example result with block size 10, one order field and NOLOCK: "select <columns>
			// from T1,T2  where <where> ORDER BY c ASC limit 10  ".
			selectstatment = "select " + columns + " from " + tlist + " ";
			if (qwr != null && qwr.trim().length() > 0)
				selectstatment += " where " + qwr;
			// A positive block size adds "limit n". Limit with lock alone, or with order alone, is
			// accepted, but all three together are refused.
			if (query.getBlockSize() > 0)
				if ((lock != null && lock.trim().length() > 0) && (orderstring != null && orderstring.trim().length() > 0))
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				else
					selectstatment += orderstring + " limit " + query.getBlockSize() + " " + lock;
			else
				selectstatment += orderstring + " " + lock;
		}
		return selectstatment;
	}

	/**
	 * Builds a SELECT for an explicit list of fields, possibly from several mapped objects.
	 * Columns are prefixed with their table, and the table list is gathered as a set.
	 */
	public String getQuery(Field[] fields, Query q, int locktype, RdbmsDataProviderSession session) throws DataProviderException {
		String qwr = "";
		String orderstring = "";
		String columns = "";
		String index = "";
		boolean orderascending = true;
		boolean order = false;
		String lock = "";
		String otype = "";
		String selectstatment = "";
		String tablenames = "";
		Hashtable tnames = new Hashtable();
		// Same lock rule as the other overload: READONLYLOCK gives FOR UPDATE, NOLOCK nothing,
		// anything else fails.
		if (locktype == DataProviderSessionInterface.READONLYLOCK)
			lock = " FOR UPDATE ";
		else if (locktype == DataProviderSessionInterface.NOLOCK) { }
		else
			throw new DataProviderException("Locktype: " + locktype + " is not suppored by MySQL provider");
		RdbmsMappingsList maplist = session.getMappings();
		Query query = q;
		ObjectInfo oi;
		String dataset = null;
		if (query == null)
			query = new Query();
		// secureoi records objects whose constraint is already merged, so several fields of one
		// object add its filter only once.
		Vector secureoi = new Vector();
		for (int i = 0; i < fields.length; i++) {
			oi = fields[i].getObjectInfo();
			dataset = oi.getDatasetName();
			RdbmsDataMapping mapping = maplist.getMapping(oi);
			if (mapping == null)
				throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
			if (!secureoi.contains(oi)) {
				secureoi.add(oi);
				RdbmsSecurityConstraint constraint = mapping.get__constraint();
				if (constraint != null) {
					Query sq = constraint.getQueryToSecure(session.getUserProfile(), session.getLoggin());
					if (sq != null) {
						Query q1 = null;
						if (query.isNull())
							q1 = sq;
						else
							q1 = new Query(query, new Operation(Operation.AND), sq);
						q1.setBlockSize(query.getBlockSize());
						q1.setOrderType(query.getOrderType());
						q1.setGetLast(query.getGetLast());
						q1.setOrderFields(query.getOrderFields());
						q1.setCloneLevel(query.getCloneLevel());
						query = q1;
					}
				}
			}
			String tablename = mapping.getTableName();
			// Each field's object must be supported by the session; the check runs after that
			// object's filter has been merged.
			if (!session.isSupportedClass(oi))
				throw new DataProviderException("Object not supported: " + oi);
			if (!columns.equals(""))
				columns += ",";
			else if (mapping.getIndexName() != null)
				index = tablename + " " + mapping.getIndexName();
			// Columns are table-qualified, for example "T1.a,T2.b", because fields may come from
			// different tables.
			columns += tablename + "." + maplist.getColumn(fields[i]);
			// tnames is a Hashtable used as a set of table names; the empty-string values are
			// never read.
			tnames.put(tablename, "");
		}
		// Objects referenced in the caller's original q also get their constraints merged,
		// skipping any already handled through the selected fields.
		Vector vv = getAccessedObjects(maplist, q);
		for (int i = 0; i < vv.size(); i++) {
			ObjectInfo oo = (ObjectInfo)vv.elementAt(i);
			if (!secureoi.contains(oo)) {
				secureoi.add(oo);
				RdbmsSecurityConstraint constraint = maplist.getMapping(oo).get__constraint();
				if (constraint != null) {
					Query sq = constraint.getQueryToSecure(session.getUserProfile(), session.getLoggin());
					if (sq != null) {
						Query q1 = null;
						if (query.isNull())
							q1 = sq;
						else
							q1 = new Query(query, new Operation(Operation.AND), sq);
						q1.setBlockSize(query.getBlockSize());
						q1.setOrderType(query.getOrderType());
						q1.setGetLast(query.getGetLast());
						q1.setOrderFields(query.getOrderFields());
						q1.setCloneLevel(query.getCloneLevel());
						query = q1;
					}
				}
			}
		}

		// The table list is taken from the merged query, so tables that appear only in a security
		// filter also reach the FROM clause.
		Vector v = getTableList(maplist, query);
		for (int i = 0; i < v.size(); i++)
			tnames.put(v.elementAt(i), "");
		// Hashtable key order is unspecified, so the order of tables in FROM can differ between
		// runs.
		Enumeration e = tnames.keys();
		while (e.hasMoreElements()) {
			if (!tablenames.equals(""))
				tablenames += ",";
			tablenames += (String)e.nextElement();
		}
		if (query != null) {
			qwr = maplist.queryToString(query, this);
			int ordertype = query.getOrderType();
			if (ordertype != Query.NOORDER) {
				order = true;
				if (ordertype == Query.ASCORDER)
					orderascending = true;
				else
					orderascending = false;
			}
			if (order) {
				if (orderascending) {
					if (!query.getGetLast())
						otype = " ASC";
					else
						otype = " DESC";
				} else if (!query.getGetLast())
					otype = " DESC";
				else
					otype = " ASC";
				Field[] ofields = query.getOrderFields();
				if (ofields != null)
					for (int i = 0; i < ofields.length; i++) {
						Field f = ofields[i];
						RdbmsDataMapping mapping = maplist.getMapping(f.getObjectInfo());
						if (mapping == null)
							throw new DataProviderException("Can't find mapping for objectinfo: " + f.getObjectInfo());
						// Unlike the ObjectInfo overload, an order field here must be one of the
						// selected fields, and it is written table-qualified.
						if (!RdbmsHelper.inFields(f, fields))
							throw new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");
						if (!orderstring.equals(""))
							orderstring += ",";
						String tablename = mapping.getTableName();
						orderstring += tablename + "." + maplist.getColumn(f) + otype;
					}
			}
			if (!orderstring.equals(""))
				orderstring = " ORDER BY " + orderstring;
			selectstatment = "select " + columns + " from " + tablenames + " ";
			if (qwr != null && qwr.trim().length() > 0)
				selectstatment += " where " + qwr;
			// Same LIMIT rule as the other overload: a block size combined with both a lock and an
			// order is refused.
			if (query.getBlockSize() > 0)
				if ((lock != null && lock.trim().length() > 0) && (orderstring != null && orderstring.trim().length() > 0))
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				else
					selectstatment += orderstring + " limit " + query.getBlockSize() + " " + lock;
			else
				selectstatment += orderstring + " " + lock;
		}
		return selectstatment;
	}

	/**
	 * Returns a "set ..." fragment for an UPDATE built from the Field keys of fieldvalue. The
	 * values are read from uobj, not from the hashtable. Fields not in the select list are written
	 * right away through df.update and leave no text. The result is null when no field adds an
	 * assignment.
	 */
	public String getSetStatement(
		ObjectInfo objecttype,
		Object uobj,
		Hashtable fieldvalue, //contains all fields from objecttype which should be updated
		RdbmsDataProviderSession session,
		long timestamp)
		throws DataProviderException {
		String result = null;
		String ts = "";
		if (objecttype == null || fieldvalue == null || session == null)
			throw new DataProviderException("Can't generate set statement, one of the parameters is null");
		RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping map = maplist.getMapping(objecttype);
		if (map == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + objecttype);
		String tablename = map.getTableName();
		//check if the mapping contains a timestamp field, if so then we add it to the update statement
		if (map.getTimestampField() != null) {
			String tf = map.getObjectField(map.getTimestampField());
			// The automatic timestamp assignment is placed only before the first column
			// assignment, giving for example "set  T.ts=123, T.a='x', T.b=5". If no select field
			// is present, it is dropped along with the null result.
			if (fieldvalue.get(tf) == null) //if timestamp is also sent as field by user, we ignore our auto generated version
				ts = " " + tablename + "." + map.getTimestampField().get__name() + "=" + timestamp + ", ";
		}
		Enumeration e = fieldvalue.keys();
		while (e.hasMoreElements()) {
			Field f = (Field)e.nextElement();
			// The value comes from uobj through RdbmsHelper.getValue, so only the keys of
			// fieldvalue matter here.
			Value v = new Value(RdbmsHelper.getValue(uobj, f));
			if (!objecttype.subclass(f.getObjectInfo()))
				throw new DataProviderException("Field object type " + f.getObjectInfo() + " is not compatible with " + objecttype);
			DatabaseDataLink df = map.getDatabaseField(f.getField());
			if (df == null)
				throw new DataProviderException("No mapping found for field " + f);
			// A read-only mapped field stops the whole statement, even if other fields were
			// already handled or written.
			if (df.isReadOnly())
				throw new DataProviderException("Update for field " + f + " is not supported");
			if (df.inSelect()) {
				String fn = df.getFieldName();
				if (fn != null && fn.length() > 0) {
					if (result == null)
						result = "set " + ts + tablename + "." + fn + "=" + getValue(v, df);
					else
						result += ", " + tablename + "." + fn + "=" + getValue(v, df);
				}
			} else
				df.update(objecttype, uobj, f, v, session);
		}
		return result;
	}

	/**
	 * Builds an equality query over every key field of the mapping, reading values from o. Keys id
	 * and ver give (id = v1) AND (ver = v2), nested left to right. No key fields is treated as a
	 * configuration error.
	 */
	public Query getUpdateQuery(RdbmsDataMapping mapping, Object o) throws DataProviderException {
		String[] kfields = mapping.getKeyFields();
		ObjectInfo oi = mapping.getObjectInfo();
		if (kfields == null || kfields.length == 0)
			throw new DataProviderException("Invalid configuration, no key fields specified for objectinfo " + oi);
		Operation oe = new Operation(Operation.EQUALS);
		Field f = new Field(oi, kfields[0]);
		Query q1 = new Query(f, oe, new Value(RdbmsHelper.getValue(o, f)));
		// combine the conditions on all key fields
		for (int j = 1; j < kfields.length; j++) {
			f = new Field(oi, kfields[j]);
			q1 = new Query(q1, new Operation(Operation.AND), new Query(f, oe, new Value(RdbmsHelper.getValue(o, f))));
		}
		return q1;
	}

	/**
	 * Renders v as a SQL literal suited to the column type of df. A null value gives the keyword
	 * NULL, and unsupported pairs of type and value raise DataProviderException.
	 */
	private String getValue(Value v, DatabaseDataLink df) throws DataProviderException {
		if (v == null || df == null)
			throw new DataProviderException("Can't getValue some of the parameters are null");
		if (v.getValue() == null)
			return "NULL";
		switch (df.getFieldType()) {
			case DatabaseDataLink.VARCHAR2TYPE :
				// Numbers and strings become quoted escaped text. Booleans become '1' or '0', and
				// Hashtable, String[] and StringEquivalentObject values are serialised first, then
				// quoted and escaped.
				if ((v.getValue() instanceof Number) || (v.getValue() instanceof String))
					return "'" + encode("" + v.getValue()) + "'";
				else if (v.getValue() instanceof Boolean) {
					boolean b = ((Boolean)v.getValue()).booleanValue();
					return b ? "'1'" : "'0'";
				} else if (v.getValue() instanceof Hashtable) {
					return "'" + encode(ProviderTools.getString((Hashtable)v.getValue())) + "'";
				}
				else if (v.getValue() instanceof String[]) {
					return "'" + encode(ProviderTools.getString((String[])v.getValue())) + "'";
				}
				else if (v.getValue() instanceof StringEquivalentObject) {
					return "'" + encode(((StringEquivalentObject)v.getValue()).getInstanceAsStringValue()) + "'";
				}
				else if (v.getValue() instanceof StringEquivalentObject[]) {
					// Null array elements stay null in rs before ProviderTools joins them into one
					// string.
					StringEquivalentObject[] vals = (StringEquivalentObject[])v.getValue();
					String[] rs = new String[vals.length];
					for (int i=0; i<rs.length;i ++) {
						if (vals[i]!=null) 
							rs[i] =vals[i].getInstanceAsStringValue();
					}
					String result = ProviderTools.getString(rs);
					return "'" + encode(result) + "'";
				}
				throw new DataProviderException("getValue for DatabaseField type " + df.getFieldType() + " is not implemented yet");
			case DatabaseDataLink.INTEGERTYPE :
				// INTEGER columns accept Integer or Long as digits, a String only if
				// Long.parseLong accepts it, and Boolean as 1 or 0. "42" gives 42, while "4.2" or
				// a Double is rejected.
				if (v.getValue() instanceof Integer || v.getValue() instanceof Long) {
					long l = ((Number)v.getValue()).longValue(); //haal integer waarde op
					return "" + l; //converteer ze naar String en toon ze in de stementtje
				} else if (v.getValue() instanceof String) {
					try {
						long l = Long.parseLong((String)v.getValue());
						return l + ""; //converteer ze naar String en toon ze in de stementtje
					} catch (NumberFormatException e) {
						throw new DataProviderException("Can't get value for DatabaseField type INTEGER from Value object " + v);
					}
				}
				else if (v.getValue() instanceof Boolean) {
					boolean b = ((Boolean)v.getValue()).booleanValue();
					return b ? "1" : "0";
				}
				else
					throw new DataProviderException("Can't get value for DatabaseField type INTEGER from Value object " + v);
			case DatabaseDataLink.NUMBERTYPE :
				// NUMBER columns accept any Number through toString. A String is checked and
				// normalised through BigDecimal, so "1.50" stays 1.50 and "1e3" becomes 1E+3.
				if (v.getValue() instanceof Number) {
					return "" + ((Number)v.getValue()).toString(); //converteer ze naar String en toon ze in de stementtje
				} else if (v.getValue() instanceof String) {
					try {
						String s = (String)v.getValue();
						BigDecimal bd = new BigDecimal(s);
						return "" + bd; //converteer ze naar String en toon ze in de stementtje
					} catch (NumberFormatException e) {
						throw new DataProviderException("Can't get value for DatabaseField type NUMBER from Value object " + v);
					}
				}else if (v.getValue() instanceof Boolean) {
					boolean b = ((Boolean)v.getValue()).booleanValue();
					return b ? "1" : "0";
				}
				else
					throw new DataProviderException("Can't get value for DatabaseField type INTEGER from Value object " + v);
			default :
				throw new DataProviderException("getValue for DatabaseField type " + df.getFieldType() + " is not implemented yet");
		}
	}

	/**
	 * Prepares an INSERT with one placeholder per mapped select column, for example "INSERT INTO T
	 * (a,b,c)  VALUES(?,?,?)". setValuesForInsert fills it.
	 */
	public PreparedStatement getPreparedStatementForInsert(Connection connection, ObjectInfo oi, RdbmsDataProviderSession session) throws
			SQLException, DataProviderException {

		RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping map = maplist.getMapping(oi);
		if (map == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
		String tablename = map.getTableName();
		String[] fnames = map.getDatabaseFieldsNamesForSelect();
		if (fnames == null || fnames.length == 0)
			throw new DataProviderException("no mapped fields found");
		String fnamelist = fnames[0];
		String fnamecount = "?";
		for (int i = 1; i < fnames.length; i++) {
			fnamelist += "," + fnames[i];
			fnamecount += ",?";
		}
		String st = "INSERT INTO " + tablename + " (" + fnamelist + ") " + " VALUES(" + fnamecount + ")";
		return connection.prepareStatement(st);

	}

	/**
	 * Binds each mapped select field of obj to the placeholders in order, after the security
	 * constraint accepts obj for the session user.
	 */
	public void setValuesForInsert(PreparedStatement preps, Object obj, ObjectInfo oi, long timestamp, RdbmsDataProviderSession session) throws
			DataProviderException {
		if (preps == null || obj == null || session == null)
			throw new DataProviderException("Can't create object, one of the parameters is null");
		RdbmsMappingsList mlist = session.getMappings();
		RdbmsDataMapping map = mlist.getMapping(oi);
		if (map == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
		RdbmsSecurityConstraint constraint = map.get__constraint();
		// An object outside the user's security profile is refused before any parameter is bound.
		if (constraint != null && !constraint.canAccessObject(obj, session.getUserProfile(), session.getLoggin(), session))
			throw new DataProviderException("User tries to add object which do not belong to his security profile: " + obj);
		DatabaseDataLink[] fields = map.getDatabaseFieldsForSelect();
		int j = 1;
		for (int i = 0; i < fields.length; i++) {
			boolean found = false;
			DatabaseDataLink df = fields[i];
			String fieldname = map.getObjectField(df);
			try {
				// A copy of oi carries the mapping's instance class, when one is set, so the value
				// is read against that class. The caller's oi is not modified.
				ObjectInfo ooi = new ObjectInfo(oi.getObjectClass(), oi.getDatasetName(), oi.getGroupName());
				if (map.getInstanceClass() != null)
					ooi.setObjectClass(map.getInstanceClass());
				Object newvalue = df.getValueForDatabase(obj, new Field(ooi, fieldname), session, timestamp);
				if (newvalue == null) {
					// A null value is bound as a VARCHAR NULL whatever the real column type.
					preps.setNull(j, Types.VARCHAR);
				} else if (newvalue instanceof Integer) {
					//INTEGER
					preps.setInt(j, ((Integer)newvalue).intValue());
				} else if (newvalue instanceof Long) {
					preps.setLong(j, ((Long)newvalue).longValue());
				} else if (newvalue instanceof Float) {
					preps.setFloat(j, ((Float)newvalue).floatValue());
				} else if (newvalue instanceof Double) {
					preps.setDouble(j, ((Double)newvalue).doubleValue());
				} else if (newvalue instanceof String) {
					preps.setString(j, (String)newvalue);
				} else if (newvalue instanceof Boolean) {
					preps.setBoolean(j, ((Boolean)newvalue).booleanValue());
				} else if (newvalue instanceof byte[]) {
					preps.setBytes(j, (byte[])newvalue);
				}
				else
					throw new DataProviderException("not implemented update for value " + newvalue);
				// Placeholders are 1-based. Each pass either binds or throws, so j is always i + 1
				// here.
				j++;
			} catch (SQLException e1) {
				e1.printStackTrace();
				throw new DataProviderException(e1.getMessage());
			}
		}
	}

	/**
	 * Writes a byte array into one blob column with a separate prepared UPDATE whose WHERE comes
	 * from the key fields of dbobj. v must hold a byte[]. A field with no name does nothing.
	 */
	public void updateBlob(
		ObjectInfo objecttype,
		Object dbobj,
		Field f,
		Value v,
		RdbmsDataProviderSession session)
		throws SQLException, DataProviderException {
		String fieldname = null;
		fieldname = f.get__fieldname();
		if (fieldname != null) { //update
			byte[] binaryData = (byte[])v.getValue();
			RdbmsMappingsList maplist = session.getMappings();
			RdbmsDataMapping mapping = maplist.getMapping(objecttype);
			if (mapping == null)
				throw new DataProviderException("Can't find mapping for objectinfo: " + objecttype);
			Query uq = getUpdateQuery(mapping, dbobj);
			String tablename = mapping.getTableName();
			String wstm = maplist.queryToString(uq, this);
			// The object field name is swapped for the mapped column name before it goes into the
			// SQL.
			fieldname = mapping.getDatabaseField(fieldname).getFieldName();
			String stment = null;
			// An empty key condition is refused, since an UPDATE without WHERE would overwrite the
			// blob in every row.
			if (wstm != null && wstm.trim().length() > 0) {
				stment = "update  " + tablename + " set " + fieldname + "=?  where " + wstm;
				PreparedStatement stmt = session.getConnection().prepareStatement(stment);
				stmt.setBytes(1, binaryData);
				stmt.executeUpdate();
				stmt.close();
			} else
				throw new DataProviderException("can't create query for update blob");
		}
	}
	
	/**
	 * Returns the first key of h whose mapped column is of BLOB type, or null when none matches or
	 * h is null. With several blob fields, which one is found depends on Hashtable order.
	 */
	public Field getBlobField(ObjectInfo oi, Hashtable h, RdbmsDataProviderSession session) throws DataProviderException {
		RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping mapping = maplist.getMapping(oi);
		if (mapping == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
		if (h != null)
			for (Enumeration e = h.keys(); e.hasMoreElements();) {
				Field f = (Field)e.nextElement();
				DatabaseDataLink dd = mapping.getDatabaseField(f.getField());
				if (dd != null)
					if (dd.get__type() == DatabaseDataLink.BLOB)
						return f;
			}
		return null;
	}
	/**
	 * No-op overload: this helper does nothing on this call.
	 */
	public void updateBlob(ObjectInfo objecttype, Object dbobj, RdbmsDataProviderSession session) throws SQLException, DataProviderException  {
	}

	/**
	 * Resolves the ObjectInfo from its name and writes its DDL to a new file, closing the stream
	 * in finally. With a null maplist no file is created.
	 */
	public void writeSqlScript(String objectinfo, String filename, RdbmsMappingsList maplist) throws DataProviderException, IOException,
			InvalidAttributesException {
		FileOutputStream out = null;
		if (maplist != null) {
			try {
				out = new FileOutputStream(filename);
				ObjectInfo oi = ObjectInfo.getObjectInfo(objectinfo);
				writeSqlScript(oi, out, maplist);
			} finally {
				if (out != null)
					out.close();
			}
		}
	}

	/**
	 * Writes DROP TABLE and CREATE TABLE for the mapping of oi, with columns, an optional primary
	 * key and foreign keys. It then writes a drop, create and seed for each sequence the columns
	 * name. An unmapped oi writes nothing.
	 */
	public void writeSqlScript(ObjectInfo oi, OutputStream out, RdbmsMappingsList maplist) throws DataProviderException, IOException,
			InvalidAttributesException {
		RdbmsDataMapping map = maplist.getMapping(oi);
		if (map != null) {
			try {
				boolean usepk = false;
				if (map.get__primarykeyname() != null && map.get__primarykeyname().length() > 0)
					usepk = true;
				String s = "";
				s += "DROP TABLE " + map.get__tablename() + " ;\n";
				s += "CREATE TABLE " + map.get__tablename() + "\n";
				s += "(\n";
				boolean first = true;
				Vector v = new Vector();
				Vector vs = new Vector();
				for (int i = 0; i < map.getDatabaseFieldsForSelect().length; i++) {
					DatabaseDataLink df = map.getDatabaseFieldsForSelect()[i];
					if (df.getFieldName() != null) {
						// Each column line is name, tab, type, tab and NOT NULL when required.
						// Fields without a column name add no line.
						s += (first ? "" : ",\n") + df.getFieldName() + "\t" + getTypeName(df) + "\t" + (df.getNotNull() ? "NOT NULL" : "");
					}
					first = false;
					// Key columns are collected only when the mapping names a primary key
					// constraint.
					if (usepk) {
						if (df.getPartOfKey())
							v.add(df);
					}
					if (df.getSequenceName() != null) {
						vs.add(df);
					}
				}
				if (v.size() > 0) {
					String klist = ((DatabaseDataLink)v.elementAt(0)).getFieldName();
					for (int i = 1; i < v.size(); i++) {
						klist += "," + ((DatabaseDataLink)v.elementAt(i)).getFieldName();
					}
					// Key columns id and ver with constraint name PK_T give ",\nCONSTRAINT PK_T
					// PRIMARY KEY (id,ver)".
					s += ",\nCONSTRAINT " + map.get__primarykeyname() + " PRIMARY KEY (" + klist + ")";
				}
				// The map goes from a related mapping to a Vector of ObjectKeyLink entries, and
				// each entry adds one INDEX/FOREIGN KEY clause.
				Hashtable fk = map.getForeignKeyReferences();
				if (fk != null && fk.size() > 0) {
					//we have foreign key constraint(s)
					Enumeration ee = fk.keys();
					while (ee.hasMoreElements()) {
						RdbmsDataMapping mmm = (RdbmsDataMapping)ee.nextElement();
						Vector vv = (Vector)fk.get(mmm);
						for (int i = 0; i < vv.size(); i++) {
							ObjectKeyLink ddl = (ObjectKeyLink)vv.elementAt(i);
							s += ",\n " + getForeignKeyRef(mmm, maplist, ddl);
						}
					}
				}
				// Each sequence gets a one-column MyISAM table seeded with a single row holding 0;
				// getSequenceValue later increments that row.
				s += "\n)TYPE=InnoDb;\n";
				if (vs.size() > 0) {
					for (int i = 0; i < vs.size(); i++) {
						String sname = ((DatabaseDataLink)vs.elementAt(i)).getSequenceName();
						s += "\nDROP table " + sname + ";\n";
						s += "\nCREATE table " + sname + " (id numeric(38) not null)TYPE=MyISAM;\n";
						s += "\ninsert into " + sname + " values (0);\n";
					}
				}
				// String.getBytes uses the platform default charset to encode the script.
				out.write(s.getBytes());
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	/**
	 * wstm is put in as given; callers must supply a non-empty condition, or the statement has no
	 * valid WHERE.
	 */
	public String getDeleteQuery(String tablename, String wstm) {
		return "delete from " + tablename + " where " + wstm;
	}

	/**
	 * Builds an INDEX plus FOREIGN KEY ... ON DELETE CASCADE clause for one link. When the link,
	 * or m's field for the link's object field, is part of the key, the linked mapping's column
	 * references m's table at column ddl.get__name(). Otherwise column ddl.get__name() references
	 * the linked mapping's table and column.
	 */
	public String getForeignKeyRef(RdbmsDataMapping m, RdbmsMappingsList maps, ObjectKeyLink ddl) {
		if (ddl.get__partofkey() || (m.getDatabaseField(ddl.get__objectfield()) != null) && m.getDatabaseField(ddl.get__objectfield()).get__partofkey()) {
			RdbmsDataMapping map = maps.getMapping(ddl.getLinkedObjectInfo());
			String result = "INDEX (" + map.getDbField(ddl.getLinkedField().getField()).get__name() + "),FOREIGN KEY (" + map.getDbField(ddl.getLinkedField().getField()).get__name() + ")";
			result += " REFERENCES " + m.getTableName() + "(" + ddl.get__name() + ") ON DELETE CASCADE";
			return result;
		} else {
			RdbmsDataMapping map = maps.getMapping(ddl.getLinkedObjectInfo());
			String result = "INDEX (" + ddl.get__name() + "),FOREIGN KEY (" + ddl.get__name() + ")";
			result += " REFERENCES " + maps.getMapping(ddl.getLinkedObjectInfo()).getTableName() + "(" + map.getDbField(ddl.getLinkedField().getField()).get__name() + ") ON DELETE CASCADE";
			return result;
		}
	}

	/**
	 * Gets the next number from a sequence table with MySQL's last_insert_id idiom. The UPDATE
	 * stores id+1 both in the row and as the connection's last insert id, and the SELECT reads it
	 * back. A row holding 41 becomes 42 and returns 42.
	 */
	public long getSequenceValue(String seqname, RdbmsDataProviderSession session) throws DataProviderException {
		Connection con = session.getConnection();
		ResultSet rs = null;
		Statement stm = null;
		long l;
		try {
			// Locking the connection keeps another thread on the same connection from running its
			// UPDATE between this UPDATE and the SELECT, which would change last_insert_id.
			synchronized (con) {
				stm = con.createStatement();
				stm.executeUpdate("update " + seqname + " set id=last_insert_id(id+1)");
				rs = stm.executeQuery("select last_insert_id()");
				// The SELECT always returns one row, so next() is not checked.
				rs.next();
				l = rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new DataProviderException("Can't get value from sequence " + seqname + ". Error: " + e.getMessage());
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			if (stm != null)
				try {
					stm.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
		}
		return l;

	}

	/**
	 * Manual run of the provider: sets up a data source, naming context and mapping file, builds a
	 * user profile with collection permissions, and opens a session. It then prints a two-field
	 * select and deletes the audit records matching a query.
	 */
	public static void main(String[] args) throws Exception {
		RdbmsDataProvider odp = new RdbmsDataProvider();
		odp.set__datasourcename("MySqlDataSource");
		Hashtable p = new Hashtable();
		p.put("java.naming.provider.url", "file:d:\\jcommerce\\jc");
		p.put("java.naming.factory.initial", "com.sun.jndi.fscontext.RefFSContextFactory");
		p.put("be.obvovik.datalayer.provider.rdbms.helper", "be.obvovik.datalayer.provider.rdbms.mysql.RdbmsMySqlProviderHelper");
		odp.set__contextproperties(p);
		odp.set__mappingfiles(new String[] { "d:\\jcommerce\\rdbms.mapping" });
		Hashtable props = new Hashtable();
		Hashtable pp = new Hashtable();
		pp.put("jcsenders", new String[] { "jcommerce" });
		pp.put("jcreceivers", new String[] { "jcommerce" });
		pp.put("jcusername", new String[] { "jcommerce" });
		pp.put("jcpermissionlevel", new String[] { "348" });
		pp.put("jcpermissionlevel", new String[] { "348" });
		String buff = "";
		Hashtable h = new Hashtable();
		h.put("Message", "RWD");
		h.put("Envelope", "RWD");
		h.put("dataset1.AuditRecord", "RWD");
		h.put("envelope.ObjectProperty", "RWD");
		h.put("message.ObjectProperty", "RWD");
		h.put("ConversionRecord", "RWD");
		h.put("dataset1.AuditFile", "RWD");
		// Joins the permission table into "{key=value},{key=value}" form for the
		// jccollectionpermissions entry; the order follows Hashtable enumeration.
		if (h != null) {
			Enumeration keys = h.keys();
			String key = null;
			String value = null;
			while (keys.hasMoreElements()) {
				key = (String)keys.nextElement();
				value = (String)h.get(key);
				if (buff.equals(""))
					buff = "{" + key + "=" + value + "}";
				else
					buff += ",{" + key + "=" + value + "}";
			}
		}
		pp.put("jccollectionpermissions", new String[] { buff });
		Profile pf = new OracleProfile(pp, null);
		UserProfile up = new UserProfile(pf);
		props.put("SECUSER", up);
		props.put("USERNAME", up.getUserName());
		RdbmsDataProviderSession ss = (RdbmsDataProviderSession)odp.getProviderSession(props, null);
		ObjectInfo oi = new ObjectInfo(auditRecordClass==null?auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord"):auditRecordClass , "dataset1");
		ObjectInfo oi1 = new ObjectInfo(auditFileClass==null?auditFileClass = classForName("be.obvovik.jc.core.AuditFile"):auditFileClass, "dataset1");
		ObjectInfo oi2 = new ObjectInfo(envelopeClass==null?envelopeClass = classForName("be.obvovik.jc.core.Envelope"):envelopeClass, "");
		Field arno = new Field(oi, "auditno");
		Field enno = new Field(oi2, "auditrecord");
		Field enid = new Field(oi2, "id");
		Query query = new Query(arno, new Operation(Operation.EQUALS), new Value(4));
		// getData with a null query selects both fields from every row, and each returned element
		// is a Value[] whose first cell is printed.
		be.obvovik.datalayer.ResultSet rs = ss.getData(new Field[] { enno, enid }, null, DataProviderSessionInterface.NOLOCK);
		System.out.println(rs);
		for (int i = 0; i < rs.getValues().size(); i++) {
			Object obj = rs.getValues().elementAt(i);
			System.out.print(((Value[])obj)[0] + "\t");
			if (obj instanceof AuditRecord) {
				AuditRecord ar = (AuditRecord)obj;
				System.out.println(ar.getSender() + "\t" + ar.getReceiver() + "\t" + ar.getMisc1());
			} else
				System.out.println("");
		}
		Hashtable fiedlvalue = new Hashtable();
		fiedlvalue.put(new Field(oi1, "content"), new Value("SEM2".getBytes()));

		rs = new be.obvovik.datalayer.ResultSet();
		// Deletes the objects of oi that match query, here audit number 4, then stops the session
		// with true.
		System.out.println("Deleted" + ss.deleteData(oi, query));
		ss.stopsession(true);

	}

	/**
	 * Escapes text for a single-quoted MySQL literal. Backslash is doubled first so the
	 * backslashes added later are not doubled again, so it's becomes it\'s and a\b becomes a\\b.
	 * Null input returns null.
	 */
	public String encode(String s) {
		String result = null;
		if (s != null) {
			result = StringTools.StringReplace(s, "\\", "\\\\");
			result = StringTools.StringReplace(result, "\'", "\\\'");
			result = StringTools.StringReplace(result, "\"", "\\\"");
			result = StringTools.StringReplace(result, "\n", "\\n");
			result = StringTools.StringReplace(result, "\r", "\\r");
			result = StringTools.StringReplace(result, "\t", "\\t");
		}
		return result;
	}

	/**
	 * Maps a column to its MySQL DDL type. VARCHAR2 up to 255 becomes VARCHAR(n) and longer
	 * becomes TEXT, INTEGER becomes NUMERIC(38), and NUMBER of length 10 gives NUMERIC(10,2) with
	 * scale 2 or NUMERIC(10) when scale is -1.
	 */
	public String getTypeName(DatabaseDataLink ddl) throws DataProviderException {
		switch (ddl.getFieldType()) {
		case DatabaseDataLink.VARCHAR2TYPE:
			if (ddl.get__length() <= 255)
				return "VARCHAR(" + ddl.get__length() + ")";
			else
				return "TEXT";
		case DatabaseDataLink.INTEGERTYPE:
			return "NUMERIC(38)";
		case DatabaseDataLink.NUMBERTYPE:
			return "NUMERIC(" + ddl.get__length() + (ddl.get__scale() != -1 ? "," + ddl.get__scale() : "") + ")";
		}
		throw new DataProviderException("Not implemented type");
	}

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError so the inline ternaries
     * that fill the cache fields need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Class objects cached on first use by getDatabaseFieldValue, where each null check runs
     * classForName once and stores the result.
     */
    static Class stringClass;
    static Class hashtableClass;
    static Class stringArrayClass;
    static Class stringEquivalentObjectClass;
    static Class stringEquivalentObjectArrayClass;
    static Class byteArrayClass;
    
    /**
     * Cached classes used only by main to build its ObjectInfo instances.
     */
    static Class auditRecordClass;
    static Class auditFileClass;
    static Class envelopeClass;


}
