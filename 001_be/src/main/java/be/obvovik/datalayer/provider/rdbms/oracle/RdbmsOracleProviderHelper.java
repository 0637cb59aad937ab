/*
 * Generates Oracle SQL text and JDBC calls for the mapping-driven data layer, and writes DDL
 * scripts from those mappings. Queries are built from the session's mapping list:
 * security-constraint queries are ANDed into the caller's query, the WHERE text comes from
 * queryToString with this helper as the dialect, and ordering, row-limit and locking clauses are
 * then added. Inserts use a prepared statement whose placeholders setValuesForInsert fills in
 * column order, with BLOB columns first bound to an empty LOB and later filled through a locator
 * by updateBlob. Updates are built as literal SET fragments that rely on getValue and encode for
 * quoting.
 */
package be.obvovik.datalayer.provider.rdbms.oracle;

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
import be.obvovik.datalayer.provider.rdbms.RdbmsDataProviderSession;
import be.obvovik.datalayer.provider.rdbms.RdbmsHelper;
import be.obvovik.datalayer.provider.rdbms.RdbmsMappingsList;
import be.obvovik.datalayer.provider.rdbms.RdbmsSecurityConstraint;
import be.obvovik.datalayer.provider.rdbms.StringEquivalentObject;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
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

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

/**
oracle dbms/adapter specific helper
*/

public class RdbmsOracleProviderHelper extends RdbmsHelper
{

	/**
	 * Optimizer hint used by getHint when the query asks for a limited block of rows; the field is
	 * not final, so reassigning it changes every later generated statement.
	 */
	public static String FIRST_ROWS_HINT = "FIRST_ROWS";
    /**
     * Optimizer hint used by getHint for queries without a block size.
     */
    public static String ALL_ROWS_HINT = "ALL_ROWS";

	/**
	 * Builds a SELECT over every mapped column of one object type, with security filters, ordering
	 * and an optional row lock. The result is the text "select <hint><columns> from <tables>
	 * [where ...][ORDER BY ...][lock]". It throws when the type has no mapping, when an order
	 * field belongs to another type, or when block size, locking and ordering are all requested
	 * together.
	 */
	public String getQuery (ObjectInfo oi, Query q, int locktype, RdbmsDataProviderSession session) throws DataProviderException
	{
		String qwr = "";
		String orderstring = "";
		String columns = null;
		boolean orderascending = true;
		boolean order = false;
		String lock = "";
		String otype = "";
		String selectstatment = "";
		String columns_notable = "";

		// The mapping list is taken from the session, so the same ObjectInfo may map differently
		// for different sessions.
		RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping mapping = maplist.getMapping(oi);

		Query query = q;

		if (query == null)
		 	query = new Query();

		if (mapping == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);

		// Accessed objects are collected from the caller's original q, not from the defaulted
		// query. The target type is added so its own constraint is applied as well.
		Vector v = RdbmsHelper.getAccessedObjects(maplist,q);
		
		if (!v.contains(oi))
		 	v.add(oi);
		
		// Each constraint query is ANDed onto the running query, so with two constrained types the
		// result is ((q AND s1) AND s2). An empty starting query is replaced by the constraint
		// query itself.
		for (int i = 0;i<v.size();i++)
		{	RdbmsSecurityConstraint constraint = (maplist.getMapping((ObjectInfo)v.elementAt(i))).get__constraint();
			if (constraint != null)
			{	Query sq = constraint.getQueryToSecure(session.getUserProfile(),session.getLoggin());
				if (sq != null)
				{
					Query q1 = null;
					if (query.isNull())
						q1 = sq;
					else
						q1 = new Query(query,new Operation(Operation.AND),sq);
					
					// A newly built Query does not carry the caller's paging and ordering
					// settings, so they are copied over. Without this step the block size, sort
					// order, getLast flag, order fields and clone level would be lost.
					q1.setBlockSize(query.getBlockSize());
					q1.setOrderType(query.getOrderType());
					q1.setGetLast(query.getGetLast());
					q1.setOrderFields(query.getOrderFields());
					q1.setCloneLevel(query.getCloneLevel());
					 query = q1;
				}
			}
		}
		
		// Both lock modes emit FOR UPDATE. NOWAIT fails at once on a row locked by someone else,
		// while SKIP LOCKED leaves such rows out of the result.
		if (locktype == DataProviderSessionInterface.READONLYLOCK)
			lock =  " for update NOWAIT ";

		if (locktype == DataProviderSessionInterface.READONLYLOCKSKIPLOCKED)
			lock =  " for update skip locked";

		// The true argument asks for table-qualified column names. A null result is treated as a
		// broken mapping.
		columns = mapping.getColumns(oi, true);
		
		if (columns == null)
			throw new DataProviderException("Can't constract columns list");

		String tablename = mapping.getTableName();
		columns_notable = mapping.getColumns(oi, false);
	
		if (query==null)
			query = new Query();

		if (query != null)
		{
		 	// The WHERE text is rendered with this helper as the dialect, so string literals pass
		 	// through getValue and encode.
		 	qwr = maplist.queryToString(query,this);
			
			int ordertype = query.getOrderType();

			if (ordertype!=Query.NOORDER)
			{
				order = true;
				if (ordertype==Query.ASCORDER)
					orderascending = true;
				else
					orderascending = false;
			}

			if (order)
			{
				
				// getLast flips the requested direction. Ascending with getLast gives " DESC",
				// descending with getLast gives " ASC", which fetches the tail of the ordering
				// first.
				if (orderascending)
					if (!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				else
					if (!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				
				Field[] fields = query.getOrderFields();
				if (fields != null)
				{
					for (int i=0;i<fields.length;i++)
					{
						Field f = fields[i];
						// Each order field must belong to the selected type or a type it accepts
						// through subclass. Any other field aborts the whole query.
						if (!f.getObjectInfo().subclass(oi))
							throw new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");

						if (!orderstring.equals(""))
							orderstring += ",";

						orderstring += maplist.getColumn(f) + otype;
					}
				}
			}

			if (!orderstring.equals(""))
				orderstring = " ORDER BY " + orderstring;

			// The primary table comes first. Extra tables from the query are appended unless they
			// equal it ignoring case, so a join on T1 from a query on T gives "T,T1".
			Vector tables = RdbmsHelper.getTableList(maplist,query);
			String tlist = tablename;
						
			if (tables!=null)
			{	if (tables.size()>0)
				{	for (int i=0;i<tables.size();i++)
					{
						String s = (String)tables.elementAt(i);
						if (!s.equalsIgnoreCase(tablename))
						{	
							tlist += (",")+s;
						}	
					}
				}	
			}	
			
			// getHint places the optimizer comment directly after "select", and the block size
			// decides which hint is used.
			selectstatment= "select "+getHint(query)+columns+" from " + tlist+ " ";

			// ROWNUM is applied before ORDER BY is evaluated, so a row cap combined with sorting
			// would not return the first N rows in sort order. That combination is rejected only
			// when a lock is also present.
			if (query.getBlockSize()>0 && lock!=null && lock.trim().length()>0 && orderstring!=null && orderstring.trim().length()>0)
				throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
			
			// The ROWNUM cap is added only on the locking path. For a query with condition A=1,
			// block size 10 and NOWAIT the tail is " where (A=1) and rownum<=10  for update NOWAIT
			// ". Without a lock, the block size only picks the FIRST_ROWS hint.
			if (lock!=null && lock.trim().length()>0)
			{
				// The caller's condition is put in parentheses so that an OR inside it cannot bind
				// looser than the added rownum term.
				if (query.getBlockSize()>0)
				{	if (qwr!=null && qwr.trim().length()>0)
					 	selectstatment+=" where ("+qwr+") and rownum<="+query.getBlockSize()+" ";
					else
						selectstatment+=" where rownum<="+query.getBlockSize()+" ";
				}
				else
				{	if (qwr!=null && qwr.trim().length()>0)
						selectstatment+=" where "+qwr+" ";
				}
				// The lock clause must follow ORDER BY, because Oracle expects FOR UPDATE at the
				// end of the statement.
				selectstatment+=orderstring+" "+lock;	
			}
			else
			{	
				if (qwr!=null && qwr.trim().length()>0)
					selectstatment+=" where "+qwr+" ";
				selectstatment+=orderstring;
			}	
		}
		return selectstatment;
	}

	 /**
	  * Returns the hint as an Oracle comment with a leading and trailing space, so it can sit
	  * between "select" and the column list.
	  */
	 protected String getHint (Query query)
	    {   if (query != null && query.getBlockSize() > 0)
	            return " /*+"+FIRST_ROWS_HINT+" */ ";
	        else
	            return " /*+"+ALL_ROWS_HINT+" */ ";
    }
	
	/**
	 * Builds a SELECT that projects only the given fields, possibly from several mapped types.
	 * Each column is aliased "CL_<index>" in field order, so callers read results by position or
	 * alias. Security constraints are applied once for each distinct type, and order fields must
	 * be among the selected fields.
	 */
	public String getQuery (Field[] fields,Query q, int locktype,RdbmsDataProviderSession session) throws DataProviderException
	{
		String qwr = "";
		String orderstring = "";
		String columns = "";
		boolean orderascending = true;
		boolean order = false;
		String lock = "";
		String otype = "";
		String selectstatment = "";
		String columns_notable = "";
		String tablenames = "";

		// Table names are gathered as Hashtable keys to remove duplicates. The FROM list therefore
		// follows Hashtable enumeration order, not field order.
		Hashtable tnames = new Hashtable();

		String dataset = null;
 
		if (locktype == DataProviderSessionInterface.READONLYLOCK)
			lock = " for update NOWAIT ";
		
		if (locktype == DataProviderSessionInterface.READONLYLOCKSKIPLOCKED)
			lock = " for update skip locked";

		RdbmsMappingsList maplist = session.getMappings();
		Query query = q;
		
		if (query == null)
		 	query = new Query();
				
		// Records which ObjectInfo values already had their constraint applied. A type that
		// appears in several fields, or both in the fields and in the query, is therefore filtered
		// only once.
		Vector secureoi = new Vector();

		for (int i = 0; i < fields.length; i++)
		{	ObjectInfo oi = fields[i].getObjectInfo();
			dataset = oi.getDatasetName();
			RdbmsDataMapping mapping = maplist.getMapping(oi);
			if (mapping == null)
				throw new DataProviderException("Can't find mapping for objectinfo: " + oi);
			// Constraints for the selected field types are merged here. Types that are only
			// referenced in the WHERE condition are handled in the next loop.
			if (!secureoi.contains(oi)) {
					secureoi.add(oi);
					RdbmsSecurityConstraint constraint = mapping.get__constraint();
					if (constraint != null) {
						Query sq = constraint.getQueryToSecure(session.getUserProfile(),session.getLoggin());
						if (sq != null)
						{
							Query q1 = null;
							if (query.isNull())
								q1 = sq;
							else
								q1 = new Query(query,new Operation(Operation.AND),sq);
		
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

			// The session may refuse a mapped type. The check runs per field, so one unsupported
			// field fails the whole query.
			if (!session.isSupportedClass(oi))
				throw new DataProviderException("Object not supported: " + oi);

			if (!columns.equals(""))
			{
				columns += ",";
				columns_notable += ",";
			}

			// Example: with fields a of T1 and b of T2, columns becomes T1.COLA "CL_0",T2.COLB
			// "CL_1". The quoted alias keeps the name in upper case and stable for result reading.
			columns_notable += "CL_" +i ;
			columns += tablename+ "."+maplist.getColumn(fields[i])+" " + "\""+"CL_"+ i+"\"" ;  
			
			tnames.put(tablename,"");
		}

		// Uses the caller's original q, as the single-type variant does. Types brought in by
		// constraint queries are not scanned here for further constraints.
		Vector vv = RdbmsHelper.getAccessedObjects(maplist,q);
			
		for (int i=0;i<vv.size();i++)
		{	ObjectInfo oo = (ObjectInfo)vv.elementAt(i);
			if (!secureoi.contains(oo))
			{	secureoi.add(oo);
				RdbmsSecurityConstraint constraint = (maplist.getMapping(oo)).get__constraint();
				if (constraint != null)
				{	Query sq = constraint.getQueryToSecure(session.getUserProfile(),session.getLoggin());
					if (sq != null)
					{
						Query q1 = null;
						if (query.isNull())
							q1 = sq;
						else
							q1 = new Query(query,new Operation(Operation.AND),sq);
						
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
		// Tables referenced by the final query, constraints included, are added so that joins in
		// the WHERE text have their tables in the FROM list.
		Vector v = RdbmsHelper.getTableList(maplist,query);
		for (int i=0;i<v.size();i++)
		{
			tnames.put(v.elementAt(i),"");
		}	
		
		Enumeration e = tnames.keys();

		while(e.hasMoreElements())
		{
			if (!tablenames.equals(""))
				tablenames += ",";

			tablenames += (String)e.nextElement();
		}
		
		if (query != null)
		{
		 	qwr = maplist.queryToString(query,this);

			int ordertype = query.getOrderType();

			if (ordertype != Query.NOORDER)
			{
				order = true;
				if (ordertype==Query.ASCORDER)
					orderascending = true;
				else
					orderascending = false;
			}

			if (order)
			{
				if (orderascending)
					if (!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				else
					if (!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				
				// Order columns are qualified with their table name, because several selected
				// tables may have columns with the same name.
				Field ofields[] =query.getOrderFields();
				if (ofields != null)
				{
					for (int i=0;i<ofields.length;i++)
					{	Field f = ofields[i];
						RdbmsDataMapping mapping = maplist.getMapping(f.getObjectInfo());
					
						if (mapping == null)
							throw new DataProviderException("Can't find mapping for objectinfo: " + f.getObjectInfo());

						// An order field that is not selected is rejected.
						if (!RdbmsHelper.inFields(f,fields))
							throw new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");

						if (!orderstring.equals(""))
							orderstring += ",";

						String tablename = mapping.getTableName();
			
						orderstring += tablename+"."+maplist.getColumn(f) + otype;
					}
				}
			}

			if (!orderstring.equals(""))
				orderstring = " ORDER BY "+orderstring;
			
			selectstatment= "select "+getHint(query)+columns+" from " + tablenames+ " ";

			// Applies the same rule as the single-type variant: block size, locking and ordering
			// cannot be combined.
			if (query.getBlockSize()>0 && lock!=null && lock.trim().length()>0 && orderstring!=null && orderstring.trim().length()>0)
				throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
		
			// Without a lock, the block size does not limit the rows in SQL. It only selects the
			// FIRST_ROWS hint.
			if (lock==null || lock.trim().length()<=0)
			{
				if (qwr!=null && qwr.trim().length()>0)
					selectstatment+=" where "+qwr+" ";

				selectstatment+=orderstring;
			}
			else
			{
				if(query.getBlockSize()>0)
				{
					if (qwr!=null && qwr.trim().length()>0)
					 	selectstatment+=" where ("+qwr+") and rownum<="+query.getBlockSize()+" ";
					else
						selectstatment+=" where rownum<="+query.getBlockSize()+" ";
				}
				else
				{
					if (qwr!=null && qwr.trim().length()>0)
						selectstatment+=" where "+qwr+" ";
				}	
				selectstatment+=orderstring+" "+lock;	
			}	
		}

		return selectstatment;
	}

	 /**
	  * Prepares "INSERT INTO <table> (c1,...,cn) VALUES(?,...,?)" with one placeholder per mapped
	  * select column. Parameters are bound by position, so setValuesForInsert must visit the
	  * mapped fields in the same order as these names.
	  */
	 public PreparedStatement getPreparedStatementForInsert (Connection connection,ObjectInfo oi, RdbmsDataProviderSession session) throws SQLException, DataProviderException
	 {
    	RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping map = maplist.getMapping(oi);
		
		if (map == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);

		String tablename = map.getTableName();
		String[] fnames = map.getDatabaseFieldsNamesForSelect();
		// A mapping with no columns cannot produce a valid INSERT, so it is rejected before any
		// SQL is prepared.
		if (fnames== null || fnames.length==0)
			throw new DataProviderException("no mapped fields found");
		else
		{	String fnamelist = fnames[0];
			String fnamecount = "?";
			for (int i=1;i<fnames.length;i++)
			{	fnamelist += ","+fnames[i];
				fnamecount += ",?";
			}	

			// Example: columns ID,NAME,DATA give "INSERT INTO T (ID,NAME,DATA) VALUES(?,?,?)".
			String st = "INSERT INTO "+tablename+" ("+fnamelist+") "+"VALUES("+fnamecount+")";	
			return connection.prepareStatement(st);
		}
	}

	/**
	 * Binds one parameter per mapped select column from the object, after checking that the user's
	 * security constraint allows the object. Values are converted by each column link, using the
	 * given timestamp, and bound according to their Java type. byte[] values get an empty BLOB, to
	 * be filled later by updateBlob.
	 */
	public void setValuesForInsert (PreparedStatement preps, Object obj, ObjectInfo oi, long timestamp, RdbmsDataProviderSession session) throws DataProviderException
	{
		if (preps==null || obj == null || session==null)
			throw new DataProviderException("Can't create object, one of the parameters is null");
	
		RdbmsMappingsList mlist = session.getMappings();

		RdbmsDataMapping map = mlist.getMapping(oi);

		if (map == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);

		// The constraint is checked before anything is bound. An object outside the user's profile
		// is rejected without touching the statement.
		RdbmsSecurityConstraint constraint = map.get__constraint();

		if (constraint != null)
		{	if (!constraint.canAccessObject(obj,session.getUserProfile(),session.getLoggin(),session))
				throw new DataProviderException("User tries to add object which do not belong to his security profile: " + obj);
		}


		DatabaseDataLink fields[] = map.getDatabaseFieldsForSelect();

		// JDBC parameter indexes start at 1. j advances only after a successful bind, and any
		// failure aborts the method, so j always equals i+1.
		int j = 1;
		for (int i=0;i< fields.length;i++)
		{
			boolean found = false;
		
	
			DatabaseDataLink df = fields[i];
			String fieldname = map.getObjectField(df);

			try
			{   	

				// A fresh ObjectInfo is built per column so that the mapping's instance class,
				// when set, replaces the object class for the value lookup without changing the
				// caller's oi.
				ObjectInfo ooi = new ObjectInfo(oi.getObjectClass(), oi.getDatasetName(), oi.getGroupName());
				if (map.getInstanceClass()!=null)
					ooi.setObjectClass(map.getInstanceClass());


				Object newvalue = df.getValueForDatabase(obj,new Field(ooi,fieldname),session,timestamp);

				// A null value is bound as SQL NULL declared as VARCHAR, whatever the column type.
				if (newvalue==null)
					preps.setNull(j,Types.VARCHAR);
				else
				{
					if (newvalue instanceof java.lang.Integer)
					{
						int ii = ((Integer)newvalue).intValue();
						preps.setInt(j,ii);

					}
					else
					{
						if (newvalue instanceof java.lang.Long)
						{
							long ii = ((Long)newvalue).longValue();
                            preps.setLong(j,ii);
						}
						else
						{
							if (newvalue instanceof java.lang.Float)
							{
								float ii = ((Float)newvalue).floatValue();
								preps.setFloat(j,ii);
							}
							else
							{
								if (newvalue instanceof java.lang.Double)
								{
									double ii = ((Double)newvalue).doubleValue();
									preps.setDouble(j,ii);
								}
								else
								{
									if (newvalue instanceof java.lang.String)
									{
										String ss = ((String)newvalue);
										preps.setString(j,ss);
									}
									else
									{
										if (newvalue instanceof java.lang.Boolean)
										{
											boolean b = ((Boolean)newvalue).booleanValue();
											preps.setBoolean(j,b);
										}
										else
										{	
											// Binary data is not written here. An empty LOB
											// locator is inserted, and the bytes must be streamed
											// afterwards through the updateBlob overload that
											// takes only the object type, object and session.
											if (newvalue instanceof byte[])
											{
												preps.setBlob(j, oracle.sql.BLOB.empty_lob());
											}
											else
												throw new DataProviderException("not implemented update for value "+newvalue);
										}
									}
								}
							}		
						}
					}
				}
				// Any value type not listed above raises DataProviderException, which stops the
				// insert before the statement runs.
				j++;
			}
			catch (SQLException e1)
			{	e1.printStackTrace();
				throw new DataProviderException(e1.getMessage());
			}
		}
	}

	/**
	 * Builds the "set ..." fragment of an UPDATE for the fields that are the keys of fieldvalue.
	 * The values are read from uobj; the Hashtable's own values are not used. Columns not in the
	 * select list are updated through their link's update method instead. The result is null when
	 * no selectable column was named.
	 */
	public String getSetStatement (ObjectInfo objecttype, Object uobj,Hashtable fieldvalue, RdbmsDataProviderSession session, long timestamp) throws DataProviderException
	{
		String result = null;
		String ts = "";		

		if (objecttype == null || fieldvalue == null || session == null)
			throw new DataProviderException("Can't generate set statement, one of the parameters is null");

		RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping map = maplist.getMapping(objecttype);
	
		if (map == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + objecttype);

		String tablename = map.getTableName();

		// When the mapping has a timestamp column that the caller did not include,
		// "<table>.<column>=<timestamp>, " is prepended. Example: timestamp 1234 on table T gives
		// "set  T.TS=1234, T.NAME='x'".
		if (map.getTimestampField()!=null) {
			String tsfield = map.getObjectField(map.getTimestampField());
			boolean tsset = false;
			// Compares the timestamp's object field name against each key field's name, so a
			// caller can set the timestamp explicitly and suppress the automatic value.
			for (Enumeration k = fieldvalue.keys(); k.hasMoreElements();)
				if (((Field)k.nextElement()).getField().equals(tsfield))
					tsset = true;
			if (!tsset) {
				ts = " "+tablename +"."+map.getTimestampField().get__name()+"="+timestamp+", ";
			}	
		}
		
		Enumeration e = fieldvalue.keys();

		while(e.hasMoreElements())
		{
			Field f = (Field)e.nextElement();
			// The new value is read from the object through the field, so the object must already
			// hold the values being written.
			Value v = new Value(getValue(uobj,f));		
			
			// Every field must belong to the target type or a type compatible with it through
			// subclass.
			if(!objecttype.subclass(f.getObjectInfo()) )
					throw new DataProviderException("Field object type "+f.getObjectInfo()+" is not compatible with "+objecttype);
			
			DatabaseDataLink df = map.getDatabaseField(f.getField());
					 
			if(df == null)
				throw new DataProviderException("No mapping found for field "+f); 
			
			// Fields marked read-only abort the whole statement instead of being skipped.
			if(df.isReadOnly())
				throw new DataProviderException("Update for field "+f+" is not supported"); 	
			
			// Only columns in the select list become SQL assignments. Other mapped links apply the
			// change themselves through update, which runs immediately, before the returned
			// fragment is executed.
			if (df.inSelect())
			{	
				String fn = df.getFieldName();
				if (fn != null && fn.length()>0)
				{
					if (result == null)
						result = "set "+ts+tablename +"."+ fn +"="+this.getValue(v,df);
					else
						result += ", " +tablename+ "."+fn+"="+this.getValue(v,df);
				}
			}
			else
			{
				// A field handled by update adds nothing to the result, so if all fields are of
				// this kind the caller gets null.
				df.update(objecttype,uobj,f,v,session);
			}
		}
		// The timestamp prefix is added only when the first assignment is written. If no
		// select-list column was named, the timestamp is not set.
		return result;
	}

	/**
	 * Renders a value as an Oracle SQL literal for the column's declared type. Null becomes NULL,
	 * text is quoted and escaped by encode, and numbers are unquoted. Unsupported type pairs raise
	 * DataProviderException.
	 */
	private String getValue (Value v, DatabaseDataLink df) throws DataProviderException
	{
		if (v == null || df == null)
			throw new DataProviderException("Can't getValue some of the parameters are null");
		if (v.getValue() == null)
			return "NULL";
		switch (df.getFieldType())
		{
			// For VARCHAR2, Boolean becomes '1' or '0', and numbers and strings are quoted as
			// text. Hashtable, String[] and StringEquivalentObject values are first turned into a
			// single string.
			case DatabaseDataLink.VARCHAR2TYPE:
			{
				if (v.getValue() instanceof Boolean)
                    return ((Boolean)v.getValue()).booleanValue()?"'1'":"'0'";
				
				if (v.getValue() instanceof  java.lang.Number || v.getValue() instanceof java.lang.String)
					return "\'"+encode(""+v.getValue())+"\'";
				else
				{
					if (v.getValue() instanceof java.util.Hashtable)
					{
						return "\'"+encode(ProviderTools.getString((Hashtable)v.getValue()))+"\'";
					}
					else
					{
						if (v.getValue() instanceof java.lang.String[])
						{
							return "\'"+encode(ProviderTools.getString((String[])v.getValue()))+"\'";
						}
						else
						{
							if (v.getValue() instanceof be.obvovik.datalayer.provider.rdbms.StringEquivalentObject)
							{
								return "\'"+encode(((StringEquivalentObject)v.getValue()).getInstanceAsStringValue())+"\'";
							}
							else
							{
								// Null elements stay null in the string array before it is joined
								// by ProviderTools.getString.
								if (v.getValue() instanceof be.obvovik.datalayer.provider.rdbms.StringEquivalentObject[])
								{	StringEquivalentObject[] vals = (StringEquivalentObject[])v.getValue();
									String[] rs = new String[vals.length];
									for (int i=0;i<rs.length;i++)
									{
										if (vals[i]!=null)
											rs[i]=vals[i].getInstanceAsStringValue();
									}

									String result = ProviderTools.getString(rs);
									return "\'"+encode(result)+"\'";
								}
							}
						}
					}

				}
				// Reaching this break means the value type was not handled for VARCHAR2, so
				// control falls to the final exception.
				break;
			}	
			// For INTEGER, Integer and Long are printed as long values, and Boolean maps to 1 or
			// 0.
			case DatabaseDataLink.INTEGERTYPE:
			{
				if (v.getValue() instanceof java.lang.Integer || v.getValue() instanceof java.lang.Long)
					return ""+((Number)v.getValue()).longValue();
				else
				{
					if (v.getValue() instanceof java.lang.String)
					{
						try
						{
							// A string must parse as a whole long. "42" gives 42, while "4.2" or "
							// 42" throws NumberFormatException, reported as DataProviderException.
							long l = Long.parseLong((String)v.getValue());
							return ""+l;
						}
						catch(NumberFormatException e)
						{
                            throw new DataProviderException ("Can't get value for DatabaseField type INTEGER from Value object "+v);
						}
					}
					else
                        if (v.getValue() instanceof Boolean)
                            return ((Boolean)v.getValue()).booleanValue()?"1":"0";
                        else
                            throw new DataProviderException ("Can't get value for DatabaseField type INTEGER from Value object "+v);
				}
			}
			// For NUMBER, any Number is printed with its toString, and a string is validated
			// through BigDecimal. "1.50" stays 1.50, while "abc" is rejected.
			case DatabaseDataLink.NUMBERTYPE:
			{
				if( v.getValue() instanceof  java.lang.Number)
					return (""+((Number)v.getValue()).toString());
				else
				{
					if (v.getValue() instanceof java.lang.String)
					{	try
						{	BigDecimal bd = new BigDecimal((String)v.getValue());
							return ""+bd;
						}
						catch(NumberFormatException e)
						{
                            throw new DataProviderException ("Can't get value for DatabaseField type NUMBER from Value object "+v);
						}
					}
					else
                        if (v.getValue() instanceof Boolean)
                            return ((Boolean)v.getValue()).booleanValue()?"1":"0";
                        else
                            throw new DataProviderException ("Can't get value for DatabaseField type INTEGER from Value object "+v);
				}
			}
		}
		// Field types other than VARCHAR2, INTEGER and NUMBER, such as BLOB, always end here.
		throw new DataProviderException("getValue for DatabaseField type "+df.getFieldType()+" is not implemented yet");
	}

	/**
	 * Builds the query that identifies one row by its key. The key fields are read from the object
	 * and joined with AND, nested to the left, for example ((k1=v1 AND k2=v2) AND k3=v3). A
	 * mapping without key fields is rejected as a configuration error.
	 */
	public Query getUpdateQuery (RdbmsDataMapping mapping, Object o) throws DataProviderException{
		String[] kfields = mapping.getKeyFields();
		ObjectInfo oi = mapping.getObjectInfo();
		
		if (kfields == null || kfields.length==0)
			throw new DataProviderException ("Invalid configuration, no key fields specified for objectinfo "+oi);
		
		Operation oe = new Operation(Operation.EQUALS);
		Field f = new Field(oi,kfields[0]);

		// Uses the two-argument getValue taking the object and the field, which reads the property
		// from the object. It does not call the private SQL-literal getValue.
		Query q1 = new Query(f,oe,new Value(getValue(o,f)));
		for (int j=1;j<kfields.length;j++)
		{	
			f=new Field(oi,kfields[j]);
			q1 = new Query(q1,new Operation(Operation.AND),new Query(f,oe,new Value(getValue(o,f))));
		}
		return q1;
	}

	/**
	 * Streams the object's single BLOB property into the row identified by its key, using the
	 * locator selected from the table. This pairs with setValuesForInsert, which inserted an empty
	 * LOB. Nothing happens when the type has no BLOB field, the value is null, or no row matches.
	 */
	public void updateBlob (ObjectInfo objecttype,Object dbobj,RdbmsDataProviderSession session) throws SQLException, DataProviderException
	{
		String fieldname = null;

		// The private getBlobField throws if the mapping has more than one BLOB column, so at most
		// one column is handled.
		fieldname = getBlobField(dbobj,objecttype,session);
		
		if (fieldname!=null)
		{	byte[] binaryData = (byte[])RdbmsHelper.getValue(dbobj,new Field(objecttype,fieldname));
			if (binaryData != null)
			{	RdbmsMappingsList maplist = session.getMappings();

				RdbmsDataMapping mapping = maplist.getMapping(objecttype);
				if (mapping == null)
					throw new DataProviderException("Can't find mapping for objectinfo: " + objecttype);
						
				fieldname = mapping.getDatabaseField(fieldname).getFieldName();
	
				Query uq = getUpdateQuery(mapping, dbobj);
		
				String tablename = mapping.getTableName();
				
				// An empty key condition would make the select match every row, so it is rejected
				// before the select runs.
				String wstm = maplist.queryToString(uq,this);
				
				String stment=null;
				if (wstm==null || wstm.trim().length()<=0)
					throw new DataProviderException("can't create query for update blob");
	
				stment = "select "+fieldname+" from "+tablename +" where "+wstm;
			 	Statement stmt = session.getConnection().createStatement();
				ResultSet rset  = stmt.executeQuery(stment);
	
				if (rset.next())
				{
					// Oracle's getBLOB returns a LOB locator, and bytes written to its output
					// stream change the stored value. The write works only if the column already
					// holds a LOB, such as the empty LOB bound at insert.
					BLOB blob = ((OracleResultSet)rset).getBLOB(1);
					ByteArrayInputStream instream = new ByteArrayInputStream(binaryData);
					OutputStream outstream = blob.getBinaryOutputStream();
					// Copying in chunks of the LOB's preferred buffer size writes the data with
					// buffer-sized writes, whatever the length of the array.
					int size = blob.getBufferSize();
					byte[] buffer = new byte[size];
					int length = -1;
					try {
						while ((length = instream.read(buffer)) != -1)
						    outstream.write(buffer, 0, length);
					} catch (IOException ex) {
						throw new DataProviderException("Exception during update of blob value "+ex.getMessage());
					}
					finally
					{	try
						{	instream.close();
						} catch (IOException e) {}
						try
						{	outstream.close();
						} catch (IOException e) {}
					}
				}
				stmt.close();
			}
		}
	}

	/**
	 * Replaces one BLOB field of a row with the bytes in v. First an UPDATE resets the column to
	 * empty_BLOB() so that a locator exists, then the locator is selected and the bytes are
	 * streamed into it. A null byte array leaves the column as an empty BLOB.
	 */
	public void updateBlob (ObjectInfo objecttype,Object dbobj,Field f, Value v, RdbmsDataProviderSession session) throws SQLException, DataProviderException
	{
		String fieldname = null;
						
		fieldname = f.get__fieldname();
		
		if (fieldname!=null)
		{	
			byte[] binaryData = (byte[])v.getValue();
			
			RdbmsMappingsList maplist = session.getMappings();

			RdbmsDataMapping mapping = maplist.getMapping(objecttype);
			if (mapping == null)
				throw new DataProviderException("Can't find mapping for objectinfo: " + objecttype);
	
			Query uq = getUpdateQuery(mapping, dbobj);
			String tablename = mapping.getTableName();
					
			fieldname = mapping.getDatabaseField(fieldname).getFieldName();
		
			String stment=null;
		
			Statement stmt1 = session.getConnection().createStatement();
			
			int ur;
			
			String wstm = maplist.queryToString(uq,this);
			try {
				// Resetting to an empty BLOB drops the old content, so a shorter new array does
				// not leave trailing bytes from the previous value.
				String sst=" update "+tablename+" set "+fieldname+"=empty_BLOB()  where "+wstm;
				ur = stmt1.executeUpdate(sst);	
			}
			finally
			{	stmt1.close();
			}
			
			// An update count other than one is only printed. The method continues and the select
			// decides whether anything is written.
			if (ur!=1)
				System.out.println("Problem with blob update");
			
			if (wstm==null || wstm.trim().length()<=0)
				throw new DataProviderException("can't create query for update blob");
		
			stment = "select "+fieldname+" from "+tablename +" where "+wstm;
			
			Statement stmt = session.getConnection().createStatement();
			ResultSet rset  = stmt.executeQuery(stment);
			
			if (rset.next())
			{
				BLOB blob = (BLOB)rset.getBlob(1);
				
				// The cast to oracle.sql.BLOB assumes the Oracle driver's Blob implementation is
				// returned.
				if (binaryData!=null)
				{	
					ByteArrayInputStream instream = new ByteArrayInputStream(binaryData);
					OutputStream outstream = blob.getBinaryOutputStream();
					int size = blob.getBufferSize();
					byte[] buffer = new byte[size];
					int length = -1;
						
					try {
						while ((length = instream.read(buffer)) != -1) {
							outstream.write(buffer, 0, length);
						}
					} catch (IOException ex) {
						throw new DataProviderException("Exception during update of blob value "+ex.getMessage());
					}
					finally
					{	try
						{	instream.close();
						} catch (IOException e) {}
						try
						{	outstream.close();
						} catch (IOException e) {}
					}
				}	
			}
			else
			{	System.out.println("Problem with blob update");
			}	
			
			if (stmt!=null)
				stmt.close();	
		}	
	}

	/**
	 * Returns the first key of h whose mapped column is of BLOB type, or null when h is null or
	 * has no such key. With several BLOB fields, the one returned depends on Hashtable enumeration
	 * order.
	 */
	public Field getBlobField (ObjectInfo oi,Hashtable h, RdbmsDataProviderSession session) throws DataProviderException
	{
		RdbmsMappingsList maplist = session.getMappings();

		RdbmsDataMapping mapping = maplist.getMapping(oi);
	
		if (mapping == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);

		if (h!=null)
		{	Enumeration e = h.keys();
			while(e.hasMoreElements())
			{	Field f = (Field)e.nextElement();
				// Keys without a mapped column are skipped instead of rejected.
				DatabaseDataLink dd =  mapping.getDatabaseField(f.getField());
				if (dd != null)
					if (dd.get__type()==DatabaseDataLink.BLOB)
						return f;
			}
		}
		return null;
	}

	/**
	 * Returns the object field name of the only BLOB column among the mapped select fields, or
	 * null if there is none. A second BLOB column raises DataProviderException.
	 */
	private String getBlobField(Object dbobj, ObjectInfo oi, RdbmsDataProviderSession session) throws DataProviderException
	{	
		String result = null;
		DatabaseDataLink dd = null;

		RdbmsMappingsList maplist = session.getMappings();
		RdbmsDataMapping mapping = maplist.getMapping(oi);
	
		if (mapping == null)
			throw new DataProviderException("Can't find mapping for objectinfo: " + oi);

		DatabaseDataLink[] ddl = mapping.getDatabaseFieldsForSelect();

		for (int i=0;i<ddl.length;i++)
		{
			if (ddl[i].get__type()==DatabaseDataLink.BLOB)
			{	if (dd!=null)
					throw new DataProviderException("More than one blob field in table is not suppored");
				else
					dd=ddl[i];	
			}	
		}
		
		if (dd!=null)
		{	
			result = mapping.getObjectField(dd);
		}	
		return result;
	}

	/**
	 * Reads column i of the current row and converts it to the given Java type. Primitives use the
	 * typed JDBC getters, and text-backed types are decoded from the column string.
	 * StringEquivalentObject types are built through a no-argument instance, and byte[] is read
	 * from an Oracle BLOB. Any other type raises DataProviderException.
	 */
	public Object getDatabaseFieldValue(ResultSet rset,int i, Class type) throws DataProviderException
	{
		Object newvalue=null;
		
		try
		{
			// Only the primitive classes such as int.class match these checks. A boxed
			// Integer.class fails every test and ends in the "not implemented" exception. For
			// primitives an SQL NULL comes back as the JDBC default, such as 0 or false.
			if (type.equals(Integer.TYPE))
			{	newvalue = new Integer(rset.getInt(i));
			}
			else
			{
				if (type.equals(Long.TYPE))
				{	newvalue = new Long(rset.getLong(i));
				}
				else
				{
					if (type.equals(Float.TYPE))
					{	newvalue = new Float(rset.getFloat(i));
					}
					else
					{
						if (type.equals(Double.TYPE))
						{	newvalue = new Double(rset.getDouble(i));
						}
						else
						{		
							// For String, SQL NULL is turned into an empty string, so callers
							// never receive null for a string property read here.
							if (type.equals(stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass))
							{	newvalue = rset.getString(i);
								// wasNull must be called right after the getter for the same
								// column, which is why it follows getString directly.
								if (rset.wasNull())
									 newvalue = "";
								
							}
							else
							{
								if (type.equals(Boolean.TYPE))
								{	newvalue = new Boolean(rset.getBoolean(i));
								}
								else
								{
									if (type.equals(hashtableClass==null?(hashtableClass=loadClass("java.util.Hashtable")):hashtableClass))
									{	newvalue = ProviderTools.getHashtable(rset.getString(i));
									}
									else
									{
										if (type.equals(stringArrayClass==null?(stringArrayClass=loadClass("[Ljava.lang.String;")):stringArrayClass))
										{	newvalue = ProviderTools.getStringArray(rset.getString(i));
										}
										else
										{
											// isAssignableFrom accepts any class implementing
											// StringEquivalentObject. A throwaway instance made
											// through the no-argument constructor converts the
											// text with getInstanceByString. A class without an
											// accessible no-argument constructor surfaces as
											// DataProviderException.
											if ((stringEquivalentObjectClass==null?(stringEquivalentObjectClass=loadClass("be.obvovik.datalayer.provider.rdbms.StringEquivalentObject")):stringEquivalentObjectClass).isAssignableFrom(type))
											{	
												String s = rset.getString(i);
												StringEquivalentObject inc = (StringEquivalentObject)type.newInstance();

												newvalue = inc.getInstanceByString(s);
											}
											else
											{
												 // For arrays of such objects, the column string is
												 // split by ProviderTools.getStringArray. One element
												 // of the declared component type is created per
												 // entry, so the array has the runtime type the
												 // caller asked for. A null split result gives a null
												 // array.
												 if((stringEquivalentObjectArrayClass==null?(stringEquivalentObjectArrayClass=loadClass("[Lbe.obvovik.datalayer.provider.rdbms.StringEquivalentObject;")):stringEquivalentObjectArrayClass).isAssignableFrom(type))
                                                 {
													String[] sa= ProviderTools.getStringArray(rset.getString(i));
												
													if (sa!=null)
													{	newvalue= Array.newInstance(type.getComponentType(),sa.length);
														for(int j=0;j<sa.length;j++)
														{	String s = sa[j];
															StringEquivalentObject inc = (StringEquivalentObject)type.getComponentType().newInstance();
															((Object[])newvalue)[j] = (inc.getInstanceByString(s));
														}	
													}
													else
													{
														newvalue = null;
													}
												}
												else
												{
													// A null BLOB locator leaves the result null.
													// Otherwise the whole BLOB is read in chunks of the
													// LOB's buffer size into a new byte array.
													if (type.equals((byteArrayClass==null?(byteArrayClass=loadClass("[B")):byteArrayClass))) {
														BLOB blob = ((OracleResultSet)rset).getBLOB(i);
														if (blob != null) {
															long length = blob.length();
															int bsize =  blob.getBufferSize();
														    InputStream is = blob.getBinaryStream();
														    // The result is taken in the finally block, after
														    // the read loop ends.
														    byte[] bytes = new byte[bsize];
														    ByteArrayOutputStream out = new ByteArrayOutputStream();
														    int rb = 0;														    
														    try {	
														        while ((rb=is.read(bytes)) != -1)
																	out.write(bytes,0,rb);
														    }
															catch(IOException e1){
																throw new DataProviderException("Error during reading of blob "+e1.getMessage());
															}
															finally
															{	if (is!=null)
																	try
																	{	is.close();
																	}
																	catch(IOException e2){}
																if (out!=null)
																{	newvalue=out.toByteArray();
																	try
																	{	out.close();
																	}
																	catch(IOException e3){}
																}
															}
														}
													}
													else
														throw new DataProviderException("Type "+type+" not implemeted yet");
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(SQLException e)
		{	e.printStackTrace();
			throw new DataProviderException(e.getMessage());
		}
		catch(IllegalAccessException e)
		{	e.printStackTrace();
			throw new DataProviderException(e.getMessage());
		}
		catch(InstantiationException e)
		{	e.printStackTrace();
			throw new DataProviderException(e.getMessage());
		}
		return newvalue;
	}

	/**
	 * Returns the next value of the named Oracle sequence. Each call advances the sequence, even
	 * if the caller then discards the value. The sequence name is inserted into the SQL text as
	 * given.
	 */
	public long getSequenceValue(String seqname, RdbmsDataProviderSession session) throws DataProviderException
	{
		Connection con = session.getConnection();
		ResultSet rs = null;
		PreparedStatement stm = null;
		
		try
		{		
			// DUAL is Oracle's one-row table, so the query yields exactly one NEXTVAL.
			stm = con.prepareStatement("select "+seqname+".NextVal from dual");
			rs = stm.executeQuery();
			rs.next();
			return rs.getLong(1);
		}
		catch(SQLException e)
		{
			throw new DataProviderException ("Can't get value from sequence "+seqname+". Error: "+e.getMessage());
		}	
		finally
		{	if(rs!=null)
			{	try
				{	rs.close();
				}
				catch(SQLException e) 
				{ 	e.printStackTrace();
				}
			}

			if (stm!=null)
			{	try
				{	stm.close();
				}
				catch(SQLException e) 
				{ 	e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the DDL script for the object type named by the objectinfo string into a file,
	 * closing the stream afterwards. With a null mapping list nothing is written and no file is
	 * created.
	 */
	public void writeSqlScript (String objectinfo, String filename, RdbmsMappingsList maplist) throws DataProviderException, IOException, InvalidAttributesException
	{
			// The file is opened before the name is parsed, so a name that fails to parse can
			// still leave an empty or truncated file behind.
			if (maplist!=null)
			{	
				FileOutputStream out = null;	
				try
				{	out = new FileOutputStream(filename);
					ObjectInfo oi = ObjectInfo.getObjectInfo(objectinfo);
					writeSqlScript(oi,out,maplist);
				}
				finally
				{	if (out!=null)
						out.close();
				}	
			}
	}

	/**
	 * Emits Oracle DDL for one mapped type: optional primary key drop, DROP TABLE, CREATE TABLE
	 * with columns, primary key and foreign keys, then DROP and CREATE SEQUENCE for each sequence
	 * column. Statements end with "/" lines for SQL*Plus. A type without a mapping writes nothing.
	 */
	public void writeSqlScript (ObjectInfo oi, OutputStream out, RdbmsMappingsList maplist) throws DataProviderException, IOException, InvalidAttributesException
	{
		RdbmsDataMapping map = maplist.getMapping(oi);
		if (map!=null)
		{
			try
			{
				boolean usepk = false;
				// A primary key clause is produced only when the mapping names a primary key. Key
				// columns are ignored otherwise.
				if (map.get__primarykeyname()!=null && map.get__primarykeyname().length()>0)
				{	usepk = true;
				}	

				String s = "";
				if (usepk)
				{	s+="ALTER TABLE "+map.get__tablename()+" DROP PRIMARY KEY CASCADE\n/\n";
				}	
				
				s+="DROP TABLE "+map.get__tablename()+" CASCADE CONSTRAINTS\n/\n";
				s+="CREATE TABLE "+map.get__tablename()+"\n";
				s+="(\n";
				
				boolean first = true;
				Vector v = new Vector();
				Vector vs = new Vector();

				for (int i=0;i<map.getDatabaseFieldsForSelect().length;i++)
				{	
					DatabaseDataLink df = map.getDatabaseFieldsForSelect()[i];

					// Each column line is "<name>\t<type>\t[NOT NULL]". For example, ID INTEGER
					// not null and NAME VARCHAR2(50) give "ID\tINTEGER\tNOT
					// NULL,\nNAME\tVARCHAR2(50)\t". Columns without a database name are not
					// written.
					if (df.getFieldName()!=null)
						s+=(first?"":",\n")+df.getFieldName()+"\t"+getTypeName(df)+"\t"+(df.getNotNull()?"NOT NULL":"");

					first = false;
					
					// Key columns are collected in select-field order, which fixes the column
					// order inside the PRIMARY KEY constraint.
					if (usepk && df.getPartOfKey())
						v.add(df);

					  if (df.getSequenceName()!=null)
					  {
						  vs.add(df);
					  }
				}

				if (v.size()>0)
				{	String klist = ((DatabaseDataLink)v.elementAt(0)).getFieldName();
					for (int i=1;i<v.size();i++)
					{	klist+=","+((DatabaseDataLink)v.elementAt(i)).getFieldName();
					}	
					// Example: key name PK_T over ID and SEQNO gives ",\nCONSTRAINT PK_T PRIMARY
					// KEY (ID,SEQNO)".
					s+=",\n"+"CONSTRAINT "+map.get__primarykeyname()+" PRIMARY KEY ("+klist+")";
				}

				// Foreign keys map another mapping to a Vector of ObjectKeyLink. Each link adds
				// one FOREIGN KEY clause from getForeignKeyRef, with that other mapping as its
				// first argument.
				Hashtable fk = map.getForeignKeyReferences();
				
				if (fk != null && fk.size()>0)
				{	
					Enumeration ee = fk.keys();
					
					while(ee.hasMoreElements())
					{	Object o = ee.nextElement();
						RdbmsDataMapping mmm = (RdbmsDataMapping)o;
					
						Vector vv = (Vector)fk.get(mmm);
						
						for (int i=0; i<vv.size(); i++) {
							ObjectKeyLink ddl = (ObjectKeyLink)vv.elementAt(i);
							// The foreign key clauses follow Hashtable enumeration order, so the
							// generated script is not guaranteed to list them in a fixed order.
							s+=",\n "+getForeignKeyRef(mmm,maplist,ddl);
						}
					}
				}
			
				s+="\n)\n/";
				
				if (vs.size()>0)
				{
					for (int i =0;i<vs.size();i++)
					{	String sname = ((DatabaseDataLink)vs.elementAt(i)).getSequenceName();
						s+="\nDROP SEQUENCE "+sname+";\n/";
						// Each sequence is recreated starting at 0 with step 1, so the first
						// NEXTVAL on a new schema returns 0.
						s+="\nCREATE SEQUENCE "+sname+" INCREMENT BY 1 START WITH 0 MINVALUE 0 NOCYCLE NOCACHE NOORDER;\n/";
						
					}
				}
				
				// getBytes uses the platform default charset, so non-ASCII names are encoded
				// according to the machine that runs the export.
				out.write(s.getBytes());
			}
			catch (Throwable e)
			{	
				// The catch rethrows unchanged. The compiler allows rethrowing a Throwable here
				// because the try block can throw only the declared exceptions or unchecked ones.
				throw e;		
			}
		}	
	}

	/**
	 * Maps a column link to its Oracle type. VARCHAR2 and NUMBER take the link's length, and a
	 * scale of -1 leaves the scale out, so length 10 gives NUMBER(10) and scale 2 gives
	 * NUMBER(10,2). Other types raise DataProviderException.
	 */
	public String getTypeName(DatabaseDataLink ddl) throws DataProviderException
	{
		switch(ddl.getFieldType())
		{
			case DatabaseDataLink.VARCHAR2TYPE:
			{	return "VARCHAR2("+ddl.get__length()+")";
			}	
			case DatabaseDataLink.INTEGERTYPE:
			{	return "INTEGER";
			}	
			case DatabaseDataLink.NUMBERTYPE:
			{	return "NUMBER("+ddl.get__length()+(ddl.get__scale()!=-1?(","+ddl.get__scale()):"")+")";
			}
			default:
			{	throw new DataProviderException("Not implemented type");
			}	
		}
	}

	/**
	 * Builds one FOREIGN KEY ... REFERENCES ... ON DELETE CASCADE clause for a link of mapping m.
	 */
	public String getForeignKeyRef (RdbmsDataMapping m, RdbmsMappingsList maps, ObjectKeyLink ddl)
	{   String result;

		// If the link, or the column mapped to its object field, is part of m's key, the clause
		// names the linked mapping's column as the foreign key and references m's table at the
		// link's column name. Otherwise it names the link's column and references the linked
		// mapping's table and column.
		if(ddl.get__partofkey()|| (m.getDatabaseField(ddl.get__objectfield())!=null && m.getDatabaseField(ddl.get__objectfield()).get__partofkey()))
		{
			RdbmsDataMapping map = maps.getMapping(ddl.getLinkedObjectInfo());
	
			result = "FOREIGN KEY ("+map.getDbField(ddl.getLinkedField().getField()).get__name()+")";
			result+= " REFERENCES "+m.getTableName()+"("+ddl.get__name()+") ON DELETE CASCADE";
		}
		else
		{	RdbmsDataMapping map = maps.getMapping(ddl.getLinkedObjectInfo());
			// Example for the non-key case: a link named DEPT_ID to field id of a type stored in
			// DEPT with column ID gives "FOREIGN KEY (DEPT_ID) REFERENCES DEPT(ID) ON DELETE
			// CASCADE".
			result = "FOREIGN KEY ("+ddl.get__name()+")";
			result+= " REFERENCES "+maps.getMapping(ddl.getLinkedObjectInfo()).getTableName()+"("+map.getDbField(ddl.getLinkedField().getField()).get__name()+") ON DELETE CASCADE";
		}	
		return result;
	}

	/**
	 * Oracle accepts DELETE without FROM, so the result is "delete <table> where <condition>".
	 * wstm must be a non-empty condition, since an empty one makes the statement invalid.
	 */
	public String getDeleteQuery (String tablename,String wstm)
	{	return "delete "+tablename+" where "+wstm;
	}	

	/**
	 * Escapes a string for use inside an Oracle quoted literal that the caller adds. Quotes are
	 * doubled, and CR, LF and & are replaced by concatenated chr() calls. For example, O'Neil
	 * followed by a line break and X becomes O''Neil'||chr(10)||'X, so the literal spans no raw
	 * newlines. Null stays null.
	 */
	public String encode(String s)
	{
		String result = null;
		
		if (s!=null)
		{
			result = StringTools.StringReplace(s,"\'","\'\'");
			// Quotes are doubled before the chr() pieces are inserted. Otherwise the quotes those
			// pieces add would be doubled too.
			result = StringTools.StringReplace(result,"\n","\'||chr(10)||\'");
			result = StringTools.StringReplace(result,"\r","\'||chr(13)||\'");
			// The & is turned into chr(38), so the statement text contains no ampersand, which
			// SQL*Plus treats as a substitution marker.
			result = StringTools.StringReplace(result,"&","\'||chr(38)||\'");
		}
		
		return result;
	}


	 /**
	  * Class objects for getDatabaseFieldValue's type checks are loaded on first use and cached.
	  * Concurrent first calls may each load the class and store it.
	  */
	 private static Class stringClass;
     private static Class hashtableClass;
     private static Class stringArrayClass;
     private static Class stringEquivalentObjectClass;
     private static Class stringEquivalentObjectArrayClass;
     private static Class byteArrayClass;

       /**
        * Turns ClassNotFoundException into NoClassDefFoundError, so callers do not have to handle
        * a checked exception for classes on the classpath.
        */
       static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
