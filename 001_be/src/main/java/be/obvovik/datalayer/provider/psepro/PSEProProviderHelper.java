/*
 * Turns datalayer Query trees into textual filter expressions over getter calls and wraps them,
 * with ordering and block size, in DBQuery objects. It also maps object classes to collection
 * names and reads field values by reflection. getQuery is the entry point: it checks that the
 * class is supported, then builds the filter with queryToString, which recurses and uses
 * operationToString for operators, and builds the ordering with getOrderPath. Fields become calls
 * to "get__<field>()", except "name", which becomes getName(). The static Class fields are shared
 * caches that loadClass fills on first use.
 */
package be.obvovik.datalayer.provider.psepro;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBQuery;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.dbmanager.DbLocatorItem;
import be.obvovik.jc.dbmanager.OSIndex;
import be.obvovik.tools.Logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PSEProProviderHelper {
	/**
	 * Each cache is filled by the ternary expression where it is first used and reused afterwards;
	 * nothing synchronizes the filling.
	 */
	static Class dbDefClass = null;
	static Class dbDefFixedClass = null;
	static Class abstractMappingSetClass = null;
	static Class auditRecordClass = null;
	static Class messageRecordClass = null;

	/**
	 * Method getCollectionName.
	 * 
	 * @param oi
	 * @param dp
	 * @return String
	 * @throws DataProviderException
	 */
	public static String getCollectionName(ObjectInfo oi, DatasetProperties dp) throws DataProviderException {
		String result = null;
		// A null oi returns before dp is touched, so dp may be null only in that case.
		if (oi == null) {
			return null;			
		}
		String clname = oi.getObjectClass().getName();
		// Every DbDef subclass is looked up under the DbDefFixed class name, so all of them share
		// one locator entry, while AbstractMappingSet subclasses skip the locator and always get
		// "MappingSet".
		if ((dbDefClass == null ? dbDefClass = loadClass("be.obvovik.jc.core.DbDef") : dbDefClass).isAssignableFrom(oi.getObjectClass())) {
			clname = (dbDefFixedClass == null ? dbDefFixedClass = loadClass("be.obvovik.jc.core.DbDefFixed") : dbDefFixedClass).getName();
		} else if ((abstractMappingSetClass == null ? abstractMappingSetClass = loadClass("be.obvovik.jc.core.AbstractMappingSet") : abstractMappingSetClass).isAssignableFrom(oi.getObjectClass())) {
			return "MappingSet";
		}
		// The locator is keyed by group name and the possibly substituted class name; a missing
		// entry raises an exception instead of returning null.
		DbLocatorItem dbloc = dp.getLocatorForClass(oi.getGroupName(), clname);
		if (dbloc != null) {
			result = dbloc.getValueCollectionName();
		} else {
			throw new DataProviderException("can't find collection for the class");
		}
		return result;
	}
	/**
	 * Method getFullClassName.
	 * @param oi
	 * @return String
	 */
	public static String getFullClassName(ObjectInfo oi) {
			return oi.getObjectClass().getName();
	}

	/**
	 * Method getQuery.
	 * @param oi
	 * @param query
	 * @param session
	 * @return DBQuery
	 */
	public static DBQuery getQuery(ObjectInfo oi, Query query, PSEProDataProviderSession session) throws DataProviderException {
		// The session is used before any null check, so it must be non-null even when query is
		// null.
		Logging logging = session.getLogging();
		if (logging != null) {
			logging.Log(7, 1, "DLPSEP", 0, 0, 300, "Translating QUERY object to psepro query", "ObjectInfo: "+oi+" Query:"+query, (Exception)null);
		}	
		boolean order = false;
		String orderpath = null;
		boolean orderascending = false;
		boolean orderbyalgorithm = false;
		boolean getlast = false;

		if (query != null) {
			String squery = null;
			Class cl = null;
			getlast = query.getGetLast();
			int maxobjects = -1;
			cl = oi.getObjectClass();
			if (!session.isSupportedClass(oi)) {
				DataProviderException ee = new DataProviderException("Can't query object type: "+cl.getName()+", not supported by provider");
				if (logging != null) {
					logging.Log(7, 1, "DLPSEP", 600, 101, 300, "Translating QUERY object to psepro query", ""+query, ee);
				}
				throw ee;
			}
			// A null query becomes the filter "getName()!=null", which keeps every object whose
			// name is set.
			if (query.isNull()) {
				squery = ("getName()!=null");
			} else {
				squery = queryToString(oi, query);
			}
			// Any non-zero order type other than 1 gives descending order; for example, 2 sets
			// order true and orderascending false.
			int otype = query.getOrderType();
			// 0 = no ordering, 1 = ascending
			if (otype != 0) {
				order = true;
				if (otype == 1) {
					orderascending = true;
				} else orderascending = false;
			}
			// The order path is resolved even when the order type is 0, so more than one order
			// field still raises an exception.
			orderpath = getOrderPath(oi, query);
			maxobjects = query.getBlockSize();
			// A block size of 0 is passed on as -1.
			if (maxobjects == 0) {
				maxobjects = -1;
			}
			DBQuery result = new DBQuery(squery, cl, order, orderpath, orderascending, orderbyalgorithm, maxobjects, getlast);
			if (logging != null) {
				logging.Log(7, 2, "DLPSEP", 0, 0, 300, "Translating QUERY object to psepro query", " Query= "+squery+", orderpath="+orderpath+" ,orderasc"+orderascending, (Exception)null);
			}
			return result;
		} else {
			// Without a query, the DBQuery gets no filter, no ordering and a null order path.
			return new DBQuery(order, orderpath,orderascending);
		}
	}
	
	/**
	 * Method getOrderPath.
	 * @param oi
	 * @param query
	 * @return String
	 * @throws DataProviderException
	 */
	public static String getOrderPath(ObjectInfo oi, Query query) throws DataProviderException {
		String result = null;
		if (query == null) {
			return result;
		}
		Field[] flds = query.getOrderFields();
		if (flds == null || flds.length == 0) {
			return result;
		} else if (flds.length > 1 ) {
			throw new DataProviderException("Ordering by more than one field is not supporded by PSEPro provider");		}
		// The queried class must satisfy oi.subclass(...) against the order field's class; here
		// the check runs in the opposite direction from queryToString.
		if (oi.subclass(flds[0].getObjectInfo())) {
			String fieldname = flds[0].getField();
			// With no indexes the path stays null; with indexes but no match it falls back to
			// "getName()".
			OSIndex[] indexes = DatasetProperties.getIndexesForIndexClass(oi.getObjectClass());
			if (indexes != null) {
				result = "getName()";
				for (int i = 0; i < indexes.length; i++) {
					// The first index whose lower-cased path contains the field name wins, and its
					// path is returned in its own case. For example, "get__AuditNo()" matches
					// field "auditno". A field name with capitals never matches.
					if (indexes[i].getPath().toLowerCase().indexOf(fieldname) != -1) {
						result = indexes[i].getPath();
						return result;
					}
				}
			} else {
				return result;
			}
		} else {
			throw new DataProviderException("Can't query by this field , "+oi+" is not an subclass of "+flds[0].getObjectInfo());
		}
		return result;
	}
	
	/**
	 * Method queryToString.
	 * @param oi
	 * @param qwr
	 * @return String
	 * @throws DataProviderException
	 */
	public static String queryToString(ObjectInfo oi, Query qwr) throws DataProviderException {
		String result = "";
		if (qwr == null) {
			return result;
		} else {
			if (qwr.getField1() != null) {		
				// In a leaf, the field's class must be a subclass of the queried class.
				if (!qwr.getField1().getObjectInfo().subclass(oi)) {
					throw new DataProviderException("Field objectinfo is not supported: "+qwr.getField1().getObjectInfo()+" should be subclass of "+oi);
				}	
				String f1name = qwr.getField1().getField();
				String f1 = "get__"+f1name+"()";
				if (f1name.equals("name")) {
					f1 = "getName()";
				}
				if (qwr.getValue() != null) {			
					String vstr = qwr.getValue().toString();				
					// A value comparison yields the getter, the padded operator and the value's
					// toString() with no quoting. For example, auditno GREATER value gives
					// "get__auditno() > " followed by that text.
					result = f1+operationToString(qwr.getOperation())+vstr;
					return result;	
				} else {
					if (qwr.getField2() != null) {
						if (!qwr.getField2().getObjectInfo().subclass(oi)) {
							throw new DataProviderException("Field objectinfo is not supported");
						}
						String f2name = qwr.getField2().getField();
						String f2 = "get__"+f2name+"()";
						if (f2name.equals("name")) {
							f2 = "getName()";
						}
						// A field comparison yields two getters, e.g. "get__a() == get__b()".
						result = f1+operationToString(qwr.getOperation())+f2;
						return result;
					} else {
						throw new DataProviderException("Invalide/unsupported query");
					}										
				}
				
			} else {
				// A compound needs both subqueries; each is wrapped in parentheses. The example in
				// main yields "((get__auditno() > …) && (get__auditno() < …)) && (get__network()
				// == …)".
				if (qwr.getQuery1() != null && qwr.getQuery2() != null) {
						return "("+queryToString(oi, qwr.getQuery1())+")" +operationToString(qwr.getOperation())+"("+queryToString(oi, qwr.getQuery2())+")";
				} else {
					throw new DataProviderException("Invalide/unsupported query");
				}
			} 
			
		}
	}	
	/**
	 * Method operationToString.
	 * @param o
	 * @return String
	 */
	public static String operationToString(Operation o) throws DataProviderException {
			// o must be non-null. The operator is not checked against leaf or compound use, so AND
			// inside a leaf gives "get__x() && v".
			int type = o.getType();
			switch (type) {
				case Operation.EQUALS : 
					return  " == ";
				case Operation.LESSEQUALS :
					return " <= ";
				case Operation.LESS :
					return " < ";
				case Operation.GREATEREQUALS :
					return " >= ";
				case Operation.GREATER :
					return " > ";
				case Operation.NOTEQUALS :
					return " != ";
				case Operation.AND : 
					return " && ";
				case Operation.OR: 
					return " || ";
				default : throw new DataProviderException("Operation type : "+type+" not supported");
			}
	}
	/**
	 * Builds a nested AND query on MessageRecord fields against an AuditRecord ObjectInfo and
	 * hands it to getQuery.
	 */
	public static void main(String[] args) throws Exception{
		Query qwr = null;
		ObjectInfo oi = new ObjectInfo((auditRecordClass == null ? auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord") : auditRecordClass), "testdataset");
		ObjectInfo oi1 = new ObjectInfo((messageRecordClass == null ? messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord") : messageRecordClass), "testdataset");
		Field fld = new Field(oi1, "auditno");
		Field fld1 = new Field(oi1, "network");
		qwr = new Query(new Query(fld, new Operation(Operation.GREATER), new Value(113750)), 
							new Operation(Operation.AND),				
							new Query(fld, new Operation(Operation.LESS), new Value(113780)));
		Query qwr1 = new Query(qwr, new Operation(Operation.AND), 
			new Query(fld1, new Operation(Operation.EQUALS), new Value("IBM")));
		getQuery(oi, qwr1, null);
	
	}

	/**
	 * Method getGetFunctionName.
	 * @param oi
	 * @param fieldname
	 * @return String
	 */
	public static String getGetFunctionName(ObjectInfo oi, String fieldname) {		
		// Returns "get__<field>()" only if the class has a public no-argument method of that name.
		// A null argument or no such method gives null, and "name" gets no special case here.
		String result = null;
		if (oi != null && fieldname != null) {
			String mname = "get__"+fieldname;
			Class cl = oi.getObjectClass();
			Method[] mth = ProviderTools.getMethods(cl);
			if (mth != null) {
				for (int i = 0; i < mth.length; i++) {
					if (mth[i].getName().equals(mname) && mth[i].getParameterTypes().length == 0 && Modifier.isPublic(mth[i].getModifiers())) {
						return mname+"()";	
					}					
				}
			}
		}
		return result;
	}
	/**
	 * Method getValue.
	 * @param dbobj
	 * @param field
	 * @return Value
	 */
	public static Value getValue(DBObject dbobj, Field field) throws DataProviderException {		
		Value result = null;
		// dbobj must be an instance of the field's class; the public no-argument get__<field>
		// method is invoked and its result is wrapped in a Value.
		if (field.getObjectInfo().getObjectClass().isInstance(dbobj)) {
			Class cl = field.getObjectInfo().getObjectClass();	
			String fieldname = field.getField();
			String mname = "get__"+fieldname;
			Method[] mth = ProviderTools.getMethods(cl);
			if (mth != null && mth.length > 0) {
				for (int i = 0; i < mth.length; i++) {
					if (mth[i].getName().equals(mname) && mth[i].getParameterTypes().length == 0 && Modifier.isPublic(mth[i].getModifiers())) {
						try {
							return new Value(mth[i].invoke(dbobj, null));
						} catch (IllegalAccessException e) {
							throw new DataProviderException("IllegalAccessException in PSEProProviderHelper getValue:"+e.getMessage());																		
						} catch (InvocationTargetException e) {
							throw new DataProviderException("InvocationTargetException  in PSEProProviderHelper getValue:"+e.getMessage());																														
						}
					}					
				}
				// Reached when methods exist but none matches, with the same message as an empty
				// method list.
				throw new DataProviderException("Exception while trying to get field: "+field.getField()+" value for object: "+dbobj+" , object doesn't have such field");
			} else {
				throw new DataProviderException("Exception while trying to get field: "+field.getField()+" value for object: "+dbobj+" , object doesn't have such field");
			}
		} else {
			throw new DataProviderException("Exception while trying to get field: "+field.getField()+" value for object: "+dbobj+" ,invalid object type");
		}
	}
	
	/**
	 * ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so handlers for
	 * DataProviderException do not catch it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
