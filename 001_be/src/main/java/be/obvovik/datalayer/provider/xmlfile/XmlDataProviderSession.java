/*
 * Provides a per-user data session over an XmlDataProvider that evaluates queries in memory and
 * writes changed collections back through the provider. addData, updateData, deleteData and
 * getData check the session's UserProfile with ProviderTools.hasPermission and throw
 * DataProviderException when it is refused. To read, getData loads the whole collection for an
 * ObjectInfo from the provider, filters it by walking the Query tree, sorts it by the first order
 * field, and trims it by getLast and block size. The add, update and delete paths change the
 * loaded vector, hand it to writeData, and on a DataProviderException call the provider's
 * clearCache before rethrowing. Field values are read and set by reflection through public get__
 * and set__ methods named after the field.
 */
package be.obvovik.datalayer.provider.xmlfile;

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
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.InterchangeCounter;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;
import be.obvovik.tools.QuickSort;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * One session holds one provider and one user profile for its whole life, and passes itself to
 * every provider call. clearLocks in checkpoint and stopsession receives that same session object.
 */
public class XmlDataProviderSession implements DataProviderSessionInterface {

	public final static String VERSION = "1.0.003 (02/06/2004)";

	/**
	 * Returned as the description in getSessionDescription.
	 */
	public final static String XMLDATASESSIONDESCRIPTION = "XML data session v."+VERSION;

	/**
	 * When null, addData and getData return null, and checkpoint and stopsession do nothing.
	 */
	private XmlDataProvider provider = null;
	
	
	private Logging logging;
	
	/**
	 * The profile checked before every data operation and included in refusal messages.
	 */
	private UserProfile userprofile = null;
	
	/**
	 * Only stores its arguments, logging on entry and exit; the Logging instance must not be null
	 * because it is used at once.
	 */
	public XmlDataProviderSession( XmlDataProvider xdp , UserProfile up , Logging l) {
		logging = l;
		logging.Log(7,
				1, "DLXMLP", 0, 0,
				100, "Constructor for xml session", "User:"+up, null);
		 
		userprofile = up;
		
		provider = xdp;
		
		logging.Log(7,
				2, "DLXMLP", 0, 0,
				100, "Constructor for xml session", "", null);
	}


	/**
	 * Adds every object of rs to the stored collection and writes the whole collection once at the
	 * end. Each element must be non-null, an instance of objecttype's class, and not already
	 * stored by equals; checkAddData assigns keys and a timestamp first. The returned ResultSet
	 * carries one key string per added object (audit number, id or name) in input order, not the
	 * objects. A null rs or empty value list still writes the unchanged collection.
	 */
	public ResultSet addData(ObjectInfo objecttype, ResultSet rs)
			throws DataProviderException {

		logging.Log(7,
				1, "DLXMLP", 0, 0,
				200, "Add data to database", "ObjectInfo: "+objecttype+" ,ResultSet: "+rs,
				null);
		 
		if (!ProviderTools.hasPermission(objecttype,userprofile,2)) {
		
			String msg = "ERROR: user "+userprofile+" has no write permssion for collection:"+
			ProviderTools.toSecurityKey(objecttype);
			
			logging.Log(4,
					0, "DLXMLP", 0, 0,
					200, "Add data to database", msg,null);
		
			throw new DataProviderException(msg);
		}
		
		
		if (provider != null) {
			// namev is attached to the result before it is filled, so the result sees each key as
			// it is added.
			ResultSet result = new ResultSet();
			Vector namev = new Vector();
			result.setValues(namev);

			result.setObjectInfo(objecttype);
			
			
			// The loaded vector is modified in place and then passed to writeData, so this is the
			// only copy this method changes.
			Vector v = provider.getData(objecttype, 2, this);

			try {
				if (v == null) {
	
					// A missing collection is treated as empty, so the first add creates it.
					v = new Vector();
				}
			
				if (rs != null) {
					Vector rsv = rs.getValues();
					if (rsv != null ) {
					
						for (int i =0; i < rsv.size(); i++) {
	
							
							Object o = rsv.elementAt(i);
							if (o != null && objecttype.getObjectClass().isAssignableFrom(o.getClass())) {
	
								String name = checkAddData(o, objecttype);
								// Duplicate detection uses the object class's equals against every
								// stored object.
								if (v.contains(o)) {
									throw new DataProviderException(
											"Can't add object "+o+" to the database, object already exists");
								}
								if (!v.add(o)) {
	
									throw new DataProviderException(
											"Can't add object "+o+" to the database, probably object already exists");
								}
								
								namev.add(name);
	
							}
							else {
	
								// A null element or one of another class aborts the whole add,
								// including objects accepted earlier in the loop.
								throw new DataProviderException(
										"Can't add object "+o+" to the database ");
							}
						}
					}
				}
	
				// Reached only when every element passed; the write covers the full collection.
				provider.writeData(v, objecttype, this);
			}
			catch (DataProviderException e) {
				logging.Log(3,
						0, "DLXMLP", 0, 0,
						200, "Add data to database", e.getMessage(), e);
				try {
					provider.clearCache(objecttype, this);
				}
				catch (DataProviderException e1) {
					logging.Log(2,
							0, "DLXMLP", 0, 0,
							200, "Add data to database", e1.getMessage(), e1);
					throw new DataProviderException("Critical exception during rollback: "+
						e1.getMessage()); 
				}
				throw e;
			}
			
			logging.Log(7,
					2, "DLXMLP", 0, 0,
					200, "Add data to database", namev.size()+" object were added to database of object type "+objecttype,
					null);
	
			return result;
		}
		return null;
	}

	/**
	 * Chooses a branch by objecttype's class, tested in order, so a class matching several tests
	 * takes the first: AuditRecord, DRRule, DocRouterResponse, InterchangeCounter, then any
	 * DBObject. Each branch assigns a key when it is 0, checks it against stored data, stamps the
	 * current time, and returns the key as text for addData's result. Any other class is rejected.
	 */
	private String checkAddData(Object o, ObjectInfo oi) throws DataProviderException {

		if (AuditRecord.class.isAssignableFrom(oi.getObjectClass())) {
			AuditRecord ar = (AuditRecord) o;

			// Zero means no number yet; with a highest stored auditno of 41, the record gets 42.
			if (ar.get__auditno() == 0) {
				
				// define unique auditno.
				setUniqueAuditno(ar, oi);
			}
			
			// Runs even right after assignment, so a caller-supplied auditno that is already
			// stored is rejected.
			chechAuditno(ar, oi);
			
			ar.setTimeStamp(System.currentTimeMillis());
			
			return ""+ar.get__auditno();
		}
		else if(DRRule.class.isAssignableFrom(oi.getObjectClass())) {
			DRRule drrule = (DRRule) o;
			if (drrule.get__id() == 0) {
				
				// define unique ruleid.
				setUniqueRuleid(drrule, oi);
			}
			
			chechUniqueFields(drrule, oi);
			
			drrule.set__timestamp(System.currentTimeMillis());

			return ""+drrule.get__id();
		}
		else if(DocRouterResponse.class.isAssignableFrom(oi.getObjectClass())) {
			DocRouterResponse resp = (DocRouterResponse) o;
			if (resp.get__id() == 0) {
				
				// define unique id.
				setUniqueRuleid(resp, oi);
			}
			
			chechUniqueFields(resp, oi);
			
			resp.set__timestamp(System.currentTimeMillis());

			return ""+resp.get__id();
		}
		else if(InterchangeCounter.class.isAssignableFrom(oi.getObjectClass()) ) {
			// The object is cast to DBObject, and its name is checked against the stored
			// "interchangename" field instead of "name".
			DBObject dbo = (DBObject) o;

				chechUniqueName("interchangename",dbo, oi);
			
			dbo.setTimeStamp(System.currentTimeMillis());

			return dbo.getName();
		}
		else if(DBObject.class.isAssignableFrom(oi.getObjectClass()) ) {
			DBObject dbo = (DBObject) o;

			chechUniqueName(dbo, oi);
			
			dbo.setTimeStamp(System.currentTimeMillis());

			return dbo.getName();
		}
		else {
			throw new DataProviderException("Not supported class"+oi);
		}
		
	}
	
	
	/**
	 * Builds an EQUALS query on the given field with the object's name. Because it goes through
	 * getData, adding also requires read permission on the collection.
	 */
	private void chechUniqueName(String name, DBObject dbo, ObjectInfo oi) throws DataProviderException {
		
		Query qr = new Query(new Field(oi, name), new Operation(Operation.EQUALS), new Value(dbo.getName()));
		
		ResultSet rs = getData(oi, qr, NOLOCK);

		if (rs != null && rs.getValues() != null && rs.getValues().size() > 0) {
			throw new DataProviderException("DBObject with name"+dbo.getName()+" already exists");

		}
	}
	private void chechUniqueName(DBObject dbo, ObjectInfo oi) throws DataProviderException {
		
		Query qr = new Query(new Field(oi, "name"), new Operation(Operation.EQUALS), new Value(dbo.getName()));
		
		ResultSet rs = getData(oi, qr, NOLOCK);

		if (rs != null && rs.getValues() != null && rs.getValues().size() > 0) {
			throw new DataProviderException("DBObject with name"+dbo.getName()+" already exists");

		}
	}
	
	/**
	 * Rejects when any stored response has the same id or the same name; for id 5 and name "x",
	 * one stored object with id 5 or name "x" is enough.
	 */
	private void chechUniqueFields(DocRouterResponse resp, ObjectInfo oi) throws DataProviderException {
		Query qr = new Query(new Field(oi, "id"), new Operation(Operation.EQUALS), new Value(resp.get__id()));
		Query qr1 = new Query(new Field(oi, "name"), new Operation(Operation.EQUALS), new Value(resp.get__name()));
		qr = new Query(qr, new Operation(Operation.OR), qr1);
		
		ResultSet rs = getData(oi, qr, NOLOCK);

		if (rs != null && rs.getValues() != null && rs.getValues().size() > 0) {
			throw new DataProviderException("DocRouterResponse with id "+resp.get__id()+" or name:"+resp.get__name()+" already exists");

		}
	}
	/**
	 * Sorts the collection by id in descending order, takes the first element and adds 1; an empty
	 * collection gives 1. Stored ids 3, 7 and 5 give 8.
	 */
	private void setUniqueRuleid(DocRouterResponse resp, ObjectInfo oi) throws DataProviderException {
		Query qr = new Query();
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[]{new Field(oi, "id")});
		
		ResultSet rs = getData(oi, qr, NOLOCK);
		
		int i = 1;
		
		if (rs != null && rs.getValues() != null && rs.getValues().size()>0) {
			

			DocRouterResponse elem = (DocRouterResponse) rs.getValues().elementAt(0);
			
			i = elem.get__id() + 1;
			
		}
		resp.set__id(i);
	}
	/**
	 * Same rule as for DocRouterResponse: a clash on either id or name rejects the rule.
	 */
	private void chechUniqueFields(DRRule drrule, ObjectInfo oi) throws DataProviderException {
		Query qr = new Query(new Field(oi, "id"), new Operation(Operation.EQUALS), new Value(drrule.get__id()));
		Query qr1 = new Query(new Field(oi, "name"), new Operation(Operation.EQUALS), new Value(drrule.get__name()));
		qr = new Query(qr, new Operation(Operation.OR), qr1);
		
		ResultSet rs = getData(oi, qr, NOLOCK);

		if (rs != null && rs.getValues() != null && rs.getValues().size() > 0) {
			throw new DataProviderException("DRRule with id "+drrule.get__id()+" or name:"+drrule.get__name()+" already exists");

		}
	}
	/**
	 * Same scheme as for DocRouterResponse ids: highest stored id plus 1, or 1 when none are
	 * stored.
	 */
	private void setUniqueRuleid(DRRule drrule, ObjectInfo oi) throws DataProviderException {
		Query qr = new Query();
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[]{new Field(oi, "id")});
		
		ResultSet rs = getData(oi, qr, NOLOCK);
		
		int i = 1;
		
		if (rs != null && rs.getValues() != null && rs.getValues().size()>0) {
			

			DRRule elem = (DRRule) rs.getValues().elementAt(0);
			
			i = elem.get__id() + 1;
			
		}
		drrule.set__id(i);
	}
	/**
	 * synchronized locks only this session instance, so it orders calls made through the same
	 * session object.
	 */
	private synchronized void chechAuditno(AuditRecord ar, ObjectInfo oi) throws DataProviderException {
		Query qr = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(ar.get__auditno()));
		
		ResultSet rs = getData(oi, qr, NOLOCK);

		if (rs != null && rs.getValues() != null && rs.getValues().size() > 0) {
			throw new DataProviderException("AuditRecord with auditno "+ar.get__auditno()+" already exists");

		}
	}
	/**
	 * Highest stored auditno plus 1, or 1 for an empty collection; the lookup sorts the whole
	 * collection in descending order.
	 */
	private synchronized void setUniqueAuditno(AuditRecord ar, ObjectInfo oi) throws DataProviderException {
		Query qr = new Query();
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[]{new Field(oi, "auditno")});
		
		ResultSet rs = getData(oi, qr, NOLOCK);
		
		int i = 1;
		
		if (rs != null && rs.getValues() != null && rs.getValues().size()>0) {
			

			AuditRecord elem = (AuditRecord) rs.getValues().elementAt(0);
			
			i = elem.get__auditno() +1;
			
		}
		ar.set__auditno(i);
	}

	/**
	 * Delegates to the provider's clearLocks with the commit flag; it makes the same call as
	 * stopsession.
	 */
	public void checkpoint(
			boolean commitchanges) throws DataProviderException {

		if (provider != null) {
			provider.clearLocks(this, commitchanges);
		}
	}
	/**
	 * Selects matching objects through getData with READONLYLOCK, reloads the collection with lock
	 * type 0, removes each match by equals, and writes the collection back. Returns the number
	 * removed. Even when nothing matches, the collection is written.
	 */
	public int deleteData(ObjectInfo objecttype, Query query)
			throws DataProviderException {
		
		logging.Log(7,
				1, "DLXMLP", 0, 0,
				500, "Delete object from database", "ObjectInfo "+objecttype+" ," +
						"Query "+query,null);
		
		if (!ProviderTools.hasPermission(objecttype,userprofile,3)) {
		
			String msg = "ERROR: user "+userprofile+" has no write permssion for collection:"+
			ProviderTools.toSecurityKey(objecttype);
			
			logging.Log(4,
					0, "DLXMLP", 0, 0,
					500, "Delete object from database", msg, null);
			
			throw new DataProviderException(msg);
		}
		

		int result = 0;
		
		// A null query matches every object, so it deletes the whole collection.
		ResultSet rs =  getData(objecttype, query, READONLYLOCK);
		
		if (rs != null && rs.getValues() != null) {
			
			try {
				Vector v = provider.getData(objecttype, 0, this);
				for (int i =0; i < rs.getValues().size(); i++) {
					
					
					Object obj = rs.getValues().elementAt(i);
					
					// If any selected object cannot be found by equals, the whole delete fails and
					// the cache is cleared.
					if (!v.remove(obj)) {
						throw new DataProviderException("Can't remove object: "+obj);
					}
					
					result++;
				}
				
				provider.writeData(v, objecttype, this);
			}
			catch (DataProviderException e) {
				logging.Log(3,
						0, "DLXMLP", 0, 0,
						500, "Delete object from database", e.getMessage(), e);

				try {
					provider.clearCache(objecttype, this);
				}
				catch (DataProviderException e1) {
					logging.Log(2,
							0, "DLXMLP", 0, 0,
							500, "Delete object from database", e1.getMessage(), e1);
					throw new DataProviderException("Critical exception during rollback: "+
						e1.getMessage()); 
				}
				throw e;
			}
		}
		
		logging.Log(5,
				2, "DLXMLP", 0, 0,
				500, "Delete object from database", result+" object were deleted of object type "+objecttype,
				null);
		
		
		return result;
	}

	/**
	 * Projects rows: the query runs against the ObjectInfo of fields[0], and each matching object
	 * becomes a Value[] in the order of fields. For fields {name, id}, each row is [Value(name),
	 * Value(id)]. A null or empty fields array gives an empty result that still carries the query
	 * time.
	 */
	public ResultSet getData(Field[] fields, Query query, int locktype)
			throws DataProviderException {
		long dtime = System.currentTimeMillis();
		logging.Log(7,
				1, "DLXMLP", 0, 0,
				300, "Getting data from database", "Fields: "+fields+
				" ,query: "+query+" ,locktype: "+locktype,null);
		
		ResultSet result = new ResultSet();
		
		Vector r = new Vector();
		
		result.setValues(r);
		
		if (fields != null && fields.length > 0) {
			// Every field is read from objects of the first field's type, so a field whose getter
			// those objects lack makes getFieldValue throw.
			ResultSet rs1 = getData(fields[0].getObjectInfo(), query, locktype);
			
			if (rs1 != null && rs1.getValues() != null) {
			
				Vector qr = rs1.getValues();
				
				for (int i =0; i < qr.size(); i++)  {
					
					Value[] val = new Value[fields.length];
					
					for (int j =0; j < val.length; j++) {
						val[j] = new Value(getFieldValue(qr.elementAt(i), fields[j]));
					}
					
					r.add(val);
				}
			}
		}
		
		result.set__querytime(System.currentTimeMillis() - dtime);

		
		logging.Log(5,
				2, "DLXMLP", 0, 0,
				300, "Getting data from database",  "Returning "+result, null);
		
		
		return result;
	}

	/**
	 * Pipeline: permission check, load through the provider with the caller's lock type, filter,
	 * sort, getLast, then block-size trim. Any exception in the pipeline, runtime ones included,
	 * is rethrown as DataProviderException carrying its class name and message. Returns null when
	 * there is no provider.
	 */
	public ResultSet getData(ObjectInfo objecttype, Query query, int locktype)
			throws DataProviderException {

		logging.Log(7,
				1, "DLXMLP", 0, 0,
				300, "Getting data from database", "ObjectInfo: "+objecttype+
				" ,query: "+query+" ,locktype: "+locktype,null);
		
		long dtime = System.currentTimeMillis();
		
		
		if (!ProviderTools.hasPermission(objecttype,userprofile,1)) {
		
			String msg = "ERROR: user "+userprofile+" has no read permssion for collection:"+
			ProviderTools.toSecurityKey(objecttype);
			
			logging.Log(3,
					0, "DLXMLP", 0, 0,
					300, "Getting data from database", msg,null);
			
			throw new DataProviderException(msg);
		}
		
		
		if (provider != null) {
			try {
			
				Vector v = provider.getData(objecttype, locktype, this);
			
				// applyFilter returns a new vector, so the trimming below never touches the
				// provider's own vector.
				Vector vv = applyFilter(v, objecttype, query);
				
				vv = sort(vv, query);
				
				// getGetLast copies only the last block size objects of the sorted vector into a
				// new one, in the same order.
				if (query != null && query.getGetLast()==true) {
					Vector vec = new Vector();
					
					// With 10 sorted objects and block size 3, copying starts at index 7 and keeps
					// 7, 8 and 9; with block size 0, every object is kept.
					for (int i = query.getBlockSize() > 0 ? Math.max(0, vv.size() - query.getBlockSize()) : 0; i < vv.size(); i++) {
						vec.addElement(vv.elementAt(i));
					}
					vv = vec;
				}
				
				// remove surplus
				if (query != null && query.getBlockSize() > 0) {
					// Keeps the first block-size objects by removing the element at index
					// blockSize once per surplus item; size 10 with block size 4 removes 6 times.
					int kk = vv.size();
					for (int i = query.getBlockSize(); i < kk; i++) {
						vv.removeElementAt(query.getBlockSize());
					}
				}
				
				ResultSet result = new ResultSet();
				result.setObjectInfo(objecttype);
				result.setValues(vv);
				
				result.set__querytime(System.currentTimeMillis() - dtime);

				
				logging.Log(5,
						2, "DLXMLP", 0, 0,
						300, "Getting data from database",  "Returning "+result, null);
				
				return result;
			}
			catch (Exception e) {
				logging.Log(3,
						0, "DLXMLP", 0, 0,
						300, "Getting data from database", e.getMessage(), e);
				throw new DataProviderException("Exception during getData : "+e.getClass()
						+"  "+e.getMessage()); 
			}
		}
		
		logging.Log(5,
				2, "DLXMLP", 0, 0,
				300, "Getting data from database",  "Returning empty result set", null);
		
		return null;
	}

	/**
	 * Returns the input unchanged when there is no order, no objects or no order field; otherwise
	 * it builds a new vector. For each object, the key and its original index are put side by
	 * side, and after QuickSort.sort, ids[j] is read as the original position of the j-th key.
	 */
	private Vector sort (Vector vv, Query query) throws DataProviderException {
		
		if (query == null || query.getOrderType() == Query.NOORDER) {
			return vv;
		}
		if (vv == null || vv.size() == 0) {
			return vv;
		}
		// Only the first order field decides the order, so each object appears once in result.
		Vector result = new Vector();
		Field[] fa = query.getOrderFields();
		if (fa != null && fa.length > 0) {

			for (int i =0; i < 1; i++) {
				
				Object[] w = new Object[vv.size()];
				int[] ids = new int[vv.size()];
				for (int j=0; j < w.length; j++) {
					w[j] = getFieldValue(vv.elementAt(j), fa[i]);
					ids[j] = j;
				}
				
				try {
					QuickSort.sort(w, ids);
				}
				catch (Exception e) {
					// Any exception from QuickSort is rethrown with only its message.
					throw new DataProviderException(e.getMessage());
				}

				// order type 1 is ascending, anything else descending
				if (query.getOrderType() == Query.ASCORDER) {
					for (int j =0; j < w.length; j++) {
						result.add(vv.elementAt(ids[j]));
					}
				}
				else {
					// Descending order walks the sorted positions from the end, so objects with
					// equal keys appear in reverse of their sorted order.
					for (int j =w.length -1; j >= 0; j--) {
						result.add(vv.elementAt(ids[j]));
					}
				}
			}
		}
		else {
			return vv;
		}

		return result;
	}

	/**
	 * Always returns a new vector, empty when v is null. A query for which isNull() is true is
	 * treated like no query, and every object is copied.
	 */
	private Vector applyFilter(Vector v, ObjectInfo objecttype, Query query) 
		throws DataProviderException {

		Vector result = new Vector();
		if (v != null) {
			if (query == null || query.isNull()) {
			
				for (int i = 0; i < v.size(); i++) {
					
					result.add(v.elementAt(i));
				}
			}
			else {
				for (int i = 0; i < v.size(); i++) {
					Object o = v.elementAt(i);
					
					if (filter(o, objecttype, query)) {
						result.add(o);
					}
				}
			}
		}
		return result;
	}
	/**
	 * Objects that are null or of another class are left out without raising an error.
	 */
	private boolean filter(Object o, ObjectInfo objecttype, Query query) throws DataProviderException {
		if (o != null && objecttype.getObjectClass().isAssignableFrom(o.getClass())) {
			return filter(o, query);
		}
		return false;
	}

	// evaluates the query on o; o must be an instance of the field's object class
	private boolean filter(Object o, Query query) throws DataProviderException {
		
		// Composite node: AND and OR evaluate both subqueries with short-circuit; any other
		// operation type throws.
		if (query.getQuery1() != null && query.getQuery2() != null
				&& query.getOperation() != null) {
		
			if (query.getOperation().getType() == Operation.AND) {

				return filter(o, query.getQuery1())
						&& filter(o, query.getQuery2());
			}
			else if (query.getOperation().getType() == Operation.OR) {

				return filter(o, query.getQuery1())
						|| filter(o, query.getQuery2());
			}
			else {
				throw new DataProviderException("Wrong operation type "
						+ query.getOperation().getType());
			}
		}
		
		else if (query.getField1()!=null) {
			// Comparing one field with another is not supported and throws.
			if (query.getField2()!=null) {
				throw new DataProviderException("Unsupported query field1=field2 "+query);
			}
			Value v = query.getValue();
			
			Field f = query.getField1();
			
			Operation oper = query.getOperation();
			
			
			// When the field's class does not fit the object, the whole query throws instead of
			// returning false.
			if (f.getObjectInfo().getObjectClass().isAssignableFrom(o.getClass())) {
			
				Object vl = getFieldValue(o, f);
				
				Object vv = v.getValue();
				
				
				// Widens an Integer field value to Long and a Float to Double, so that an int
				// getter returning 5 equals a Long value 5; Integer.equals(Long) is false without
				// this.
				if (vv instanceof Long && vl != null && vl instanceof Integer) {
					vl = new Long(((Integer)vl).longValue());
				}
				if (vv instanceof Double && vl != null && vl instanceof Float) {
					vl = new Double(((Float)vl).doubleValue());
				}
				
				switch (oper.getType()) {
				case Operation.EQUALS:
					// Two nulls count as equal; a null field against a non-null value does not
					// match.
					if (vl == null ? vv == null : vl.equals(vv)) {
						return true;
					}
					return false;

				case Operation.GREATER:
					// A null field value is not Comparable, so ordering operators throw on it;
					// comparing unlike types, such as Integer and String, throws
					// ClassCastException, which getData wraps.
					if (vv instanceof Comparable && vl instanceof Comparable) {
						int i = ((Comparable)vl).compareTo((Comparable)vv);
						if (i > 0) {
							return true;
						}
						return false;
					}
					throw new DataProviderException("Can't compare "+v+" with "+vl);

				
				case Operation.GREATEREQUALS:
					if (vv instanceof Comparable && vl instanceof Comparable) {
						int i = ((Comparable)vl).compareTo((Comparable)vv);
						if (i >= 0) {
							return true;
						}
						return false;
					}
					throw new DataProviderException("Can't compare "+v+" with "+vl);

					
				case Operation.NOTEQUALS:
					
					if (!(vl == null ? vv == null : vl.equals(vv))) {
						return true;
					}
					return false;
					
				case Operation.LESS:
					if (vv instanceof Comparable && vl instanceof Comparable) {
						int i = ((Comparable)vl).compareTo((Comparable)vv);
						if (i < 0) {
							return true;
						}
						return false;
					}
					throw new DataProviderException("Can't compare "+v+" with "+vl);

					
				case Operation.LESSEQUALS:
					if (vv instanceof Comparable && vl instanceof Comparable) {
						int i = ((Comparable)vl).compareTo((Comparable)vv);
						if (i <= 0) {
							return true;
						}
						return false;
					}
					throw new DataProviderException("Can't compare "+v+" with "+vl);

										
				default:
					throw new DataProviderException("Operation type : "+oper.getType()+" not supported");
				} 
			}
			throw new DataProviderException("Wrong query , field objectinfo is wrong: "+query+" field: "+f);
			
		}
	
	throw new DataProviderException("Wrong query: "+query);
		
	}

	/**
	 * Calls the public no-argument method get__ plus the field name, so field "auditno" calls
	 * get__auditno(). A missing getter, or an exception thrown inside it, is reported as "not
	 * accessible".
	 */
	private Object getFieldValue(Object o, Field f) throws DataProviderException {
		Object obj = null;
		try {
			
		Method m = o.getClass().getMethod("get__"+f.getField(), new Class[0]);

		obj = m.invoke(o, new Object[0]);
		
		return obj;
		} catch (Exception e) {
			throw new DataProviderException("Field "+f+" is not accessible");
		}
	}
	/**
	 * Accepts every ObjectInfo; checkAddData still rejects unsupported classes when adding.
	 */
	public boolean isSupportedClass(ObjectInfo objecttype) {

		return true;
	}

	/**
	 * Makes the same clearLocks call as checkpoint.
	 */
	public void stopsession(
			boolean commitchanges) throws DataProviderException {
		if (provider != null) {
			provider.clearLocks(this, commitchanges);
		}
	}

	/**
	 * Selects matches through getData with READONLYLOCK, reloads the collection with lock type 0,
	 * applies fieldvalue to each match, and writes the reloaded vector. That vector is not changed
	 * here; only the objects returned by getData are updated.
	 */
	public int updateData(ObjectInfo objecttype, Query query, Hashtable fieldvalue)
			throws DataProviderException {
		
		logging.Log(7,
				1, "DLXMLP", 0, 0,
				400, "Updating objects", "ObjectInfo: "+objecttype+
						" ,query: "+query+" ,fieldvalue  : "+fieldvalue,null);
		
		if (!ProviderTools.hasPermission(objecttype,userprofile,2)) {
		
			String msg = "ERROR: user "+userprofile+" has no delete permssion for collection:"+
			ProviderTools.toSecurityKey(objecttype);
			
			logging.Log(4,
					0, "DLXMLP", 0, 0,
					400, "Updating objects", msg,null);
			
			throw new DataProviderException(msg);
		}
		
		int result = 0;
		
		ResultSet rs =  getData(objecttype, query, READONLYLOCK);
		
		if (rs != null && rs.getValues() != null) {
		
			try {
			 
				Vector v = provider.getData(objecttype, 0, this);
				
				for (int i =0; i < rs.getValues().size(); i++) {
					
					
					Object obj = rs.getValues().elementAt(i);
					
					// If one object fails, the objects before it have already been changed in
					// memory when clearCache is called.
					updateObject(obj, objecttype, fieldvalue);
					
					result++;
				}
				
				provider.writeData(v, objecttype, this);
			}
			catch (DataProviderException e) {
				logging.Log(3,
						0, "DLXMLP", 0, 0,
						400, "Updating objects", e.getMessage(), e);
				try {
					provider.clearCache(objecttype, this);
				}
				catch (DataProviderException e1) {
					logging.Log(2,
							0, "DLXMLP", 0, 0,
							400, "Updating objects", e1.getMessage(), e1);
					throw new DataProviderException("Critical exception during rollback: "+
						e1.getMessage()); 
				}
				throw e;
			}
		}
		logging.Log(5,
				2, "DLXMLP", 0, 0,
				400, "Updating objects", result+" objects were updated of object type "+objecttype,null);
		
		return result;
	}


	/**
	 * Sets each field in fieldvalue through a one-parameter set__ method matched by name without
	 * regard to case, so "Name" matches set__name. A timestamp entry is always added, so every
	 * updated class needs a set__timestamp setter. A setter is used when the value is null,
	 * assignable to the parameter, or a wrapper matching an int, boolean, long or double
	 * parameter.
	 */
	private void updateObject(Object obj, ObjectInfo objecttype, Hashtable fieldvalue) 
		throws DataProviderException {
		
		Field timestampfield = new Field();
		timestampfield.set__fieldname("timestamp");
		
		Value timestampvalue = new Value(System.currentTimeMillis());
		
		// The entry goes into the caller's table, which keeps it after the call.
		fieldvalue.put(timestampfield, timestampvalue);
		
		Enumeration e = fieldvalue.keys();
		while (e.hasMoreElements()) {
			Field f = (Field) e.nextElement();
			
			String fieldname = f.getField();
			
			Object newvalue = ((Value) fieldvalue.get(f)).getValue();
		
			// first look if there is a setter method with field. And invoke it.
			Method[] mts = ProviderTools.getMethods(obj.getClass());
			
			boolean called = false;
			if (mts != null) {
				for (int i =0 ; i < mts.length; i++) {
					if (mts[i].getName().equalsIgnoreCase("set__"+fieldname)) {
						// check if there is only one param.
						
						Class[] prm = mts[i].getParameterTypes();
						
						if (prm.length == 1) {
							
							// Accepted cases, for example: a Long value fits set__x(long), but an
							// Integer value does not fit set__x(long).
							if (newvalue == null ||
									
									
									(prm[0].isAssignableFrom(newvalue.getClass()))
								
									||
								(prm[0].equals(Integer.TYPE) && newvalue.getClass().equals(Integer.class)) 
								||
								(prm[0].equals(Boolean.TYPE) && newvalue.getClass().equals(Boolean.class)) 
								||
								(prm[0].equals(Long.TYPE) && newvalue.getClass().equals(Long.class)) 
								||
								(prm[0].equals(Double.TYPE) && newvalue.getClass().equals(Double.class)) 
								
								) {
								
								// invoke set method.
								Object[] params = new Object[1];
								params[0] = newvalue;
								try {
									// Access and target exceptions are printed and leave called
									// false, so they end in the "can't find setter" exception
									// below.
									mts[i].invoke(obj, params);
									called = true;
								} catch (IllegalAccessException e1) {
									e1.printStackTrace();
								} catch (InvocationTargetException e1) {
									e1.printStackTrace();
								}
								
							}
						}
						
					}
				}
			}
			// Thrown when no matching setter was invoked for this field, which stops the update of
			// the remaining fields and objects.
			if (!called) {
				throw new DataProviderException("can't find setter method for updating field: "+fieldname);
			}
		}
	}


	/**
	 * Reports the fixed session description and the database type "XML".
	 */
	public DataProviderSessionDescription getSessionDescription() {

		DataProviderSessionDescription result = new DataProviderSessionDescription();
		
		result.setDescription(XMLDATASESSIONDESCRIPTION);
		result.setDBType("XML");
		
		new Properties();

		return result;
	}
}
