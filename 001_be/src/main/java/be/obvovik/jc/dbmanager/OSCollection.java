/*
 * Wraps one persistent ObjectStore collection, which is either an OSVector or an OSTreeSet as
 * chosen by collectiontype. Alongside it the class keeps the collection's index definitions, its
 * registered class names and three attached strings. Callers add, remove, find and delete DBObject
 * entries. query() runs ObjectStore Query expressions against the treeset and fills a ResultSet in
 * one of three ways: unordered, in index order, or sorted by QuickSort on a field value. Objects
 * handed out by the query paths get a DBReference from getDbReferenceFromDB and can be cloned
 * through cloneIt. Reads fetch the object when ODIObjectState is negative and writes dirty it when
 * the value-2 bit is set, while initializeContents and flushContents move the eleven stored fields
 * to and from the store proxy by fixed field numbers.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.tools.Logging;
import be.obvovik.tools.QuickSort;

import com.odi.ClassInfo;
import com.odi.DeadlockException;
import com.odi.ExternalReference;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.ObjectStoreException;
import com.odi.imp.ObjectReference;
import com.odi.util.DuplicateIndexException;
import com.odi.util.DuplicateKeyException;
import com.odi.util.HashPersistent;
import com.odi.util.IndexIterator;
import com.odi.util.IndexMap;
import com.odi.util.OSTreeSet;
import com.odi.util.OSVector;
import com.odi.util.query.FreeVariableBindings;
import com.odi.util.query.FreeVariables;
import com.odi.util.query.Query;
import com.odi.util.query.QueryParseException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class OSCollection implements CollectionInterface, IPersistent {
	
	/**
	 * Hashcode for this object.
	 */
	private int ODITheHashCode = HashPersistent.getNextHashCode();

	public final static String VERSION = "1.2.001 (05/02/2002)";
	
	private String name; //objectstore
	/**
	 * Decides whether vector or treeset is the live container; it is compared with
	 * OSConnector.COLLECTION_TYPE_VECTOR and COLLECTION_TYPE_TREESET, and for any other value most
	 * of the type-dependent methods below do nothing.
	 */
	private int collectiontype; //objectstore
	/**
	 * Only one of vector and treeset is meant to be used per collection; both start null in the
	 * constructor and are assigned through setValue or loaded by initializeContents.
	 */
	private OSVector vector; //objectstore
	private OSTreeSet treeset; //objectstore
	/**
	 * Index definitions that mirror the indexes on the treeset; addIndex and dropIndex keep the
	 * two in step, and the array stays null until the first index is added.
	 */
	private OSIndex[] indexes; //objectstore
	private String[] registered_classnames; //objectstore
	private String attached_str1; //objectstore
	private String attached_str2; //objectstore
	private String attached_str3; //objectstore
	/**
	 * Defaults to 1000 in the constructor and is persisted as field 11 through initializeContents
	 * and flushContents.
	 */
	private int checkpointcollectionblocksize;
	/**
	 * Both fields are transient and are not part of the flushed fields, so they must be set again
	 * on a loaded collection; osconnector is the connector passed to cloneIt whenever results are
	 * cloned.
	 */
	public transient String dbname;
	public transient OSConnector osconnector;

	/**
	 * The store reads and writes these through ODIgetRef/ODIsetRef and ODIgetState/ODIsetState;
	 * ODIObjectState drives every fetch and dirty test in this class.
	 */
	private transient ObjectReference ODIref;
	public transient byte ODIObjectState;


	/**
	 * Constructor
	 */
	public OSCollection(String name, int type) {
		// Defaults are assigned first, and then name and type go through the private setters. On a
		// newly built object ODIObjectState is 0, so the setters skip their dirty calls, and the
		// vector type set here is replaced by setType.
		checkpointcollectionblocksize = 1000;
		dbname = "";
		osconnector = null;
		attached_str1 = "";
		attached_str2 = "";
		attached_str3 = "";
		this.name = "";
		collectiontype = OSConnector.COLLECTION_TYPE_VECTOR;
		vector = null;
		treeset = null;
		indexes = null;
		registered_classnames = new String[0];
		setName(name);
		setType(type);
	}
	
	
	
	/**
	 *  Meta accessors
	 */
		//Collection.checkpointsize
		public int getCheckPointCollectionSize() {
			// A negative state means the stored fields have not been loaded, so fetch runs before
			// the field is read; the same guard opens nearly every reader in this class.
			if (ODIObjectState < 0) { ObjectStore.fetch(this); }
			return checkpointcollectionblocksize;
		}
		public void setCheckPointCollectionSize(int i) {
			// Dirty is requested only when the value-2 bit of the state byte is set; every setter
			// of a stored field uses this same test before it writes.
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			this.checkpointcollectionblocksize = i;
		}
		//Collection.dbname
		public void setDBName(String s) {
			// dbname is transient, so it is written without a fetch or dirty step.
			dbname = s;
		}
		public String getDBName() { return dbname;	}
		//Collection.name
		public String getName() {
			if (ODIObjectState < 0) { ObjectStore.fetch(this); }
			return name;
		}
		//Collection.type
		public int getType() {
			if (ODIObjectState < 0) { ObjectStore.fetch(this); }
			return collectiontype;
		}
		//Collection.registered_classnames
		public String[] getRegisteredClassNames() {
			if (ODIObjectState < 0) { ObjectStore.fetch(this); }
			if (registered_classnames == null) { return null; }
			// Builds and returns a fresh array, so writing into the result does not change the
			// stored names; a null stored array returns null instead of an empty one.
			String[] returnvalue = new String[registered_classnames.length];
			for (int i = 0; i < registered_classnames.length; i++) {
				ObjectStore.dirty(returnvalue);
				ObjectStore.fetch(registered_classnames);
				returnvalue[i] = registered_classnames[i];
			}
			return returnvalue;
		}
		public void setRegisteredClassNames(String[] s) {
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			// Keeps the caller's array itself, so later changes the caller makes to that array are
			// seen through this collection.
			this.registered_classnames = s;
		}
		public void setRegisteredClassNames(Vector v) {
			String[] s;
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			// Allocates a new array sized to the vector and copies each element with a cast; a
			// non-String element throws ClassCastException partway through the copy.
			this.registered_classnames = new String[v.size()];
			for (int i = 0; i < v.size(); i++) {
				s = this.registered_classnames; ObjectStore.dirty(s); s[i] = (String)v.elementAt(i);
			}
		}
		//Collection.attached_str
		public void setAttachedStr1(String s) {
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			 this.attached_str1 = s;
		}
		public void setAttachedStr2(String s) {
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			this.attached_str2 = s;
		}
		public void setAttachedStr3(String s) {
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			this.attached_str3 = s;
		}
		public String getAttachedStr1() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return attached_str1; }
		public String getAttachedStr2() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return attached_str2; }
		public String getAttachedStr3() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return attached_str3; }
	/**
	 *  END Meta accessors
	 */
		

		
		
	/**
	 *  addIndex()
	 */
	public int addIndex(OSIndex index, Logging p_Logging) {
		// Return codes: 0 added, -1 null index, -2 an index with the same path already exists, -4
		// IllegalArgumentException, -6 DuplicateIndexException, -7 DuplicateKeyException, -8
		// ObjectStoreException, -9 any other exception from the treeset.
		OSIndex[] temparray = null;
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		// The previous array is held so that the finally block below can put it back when the
		// treeset refuses the new index.
		OSIndex[] oldindexes = indexes;
		boolean indexadded = false;
		if (index == null) { return -1; }
		if (indexes == null) {
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			indexes = new OSIndex[1];
			OSIndex[] s = indexes; ObjectStore.dirty(s); s[0] = index;	
		} else {
			// Copies the old entries into an array one slot longer while checking each path, and a
			// matching path returns -2 before indexes is replaced; for example, paths [id, name]
			// plus a new date index give [id, name, date].
			temparray = new OSIndex[indexes.length+1];
			for (int i = 0; i < indexes.length; i++) {
				//check if an index with the same path already exists
				OSIndex[] j = indexes; ObjectStore.fetch(j); 
				if (j[i].getPath().equals(index.getPath())) { return -2; }
				ObjectStore.dirty(temparray); OSIndex[] s = indexes; ObjectStore.fetch(s); temparray[i] = s[i];
			}
			ObjectStore.dirty(temparray); temparray[indexes.length] = index;
			if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
			indexes = temparray;
		}
		
		//Update the ODI treeset/hashset
		if (treeset != null) {
			try {
				//Add an index to the treeset
				treeset.addIndex(
					index.getIndexClass(), //index class
					index.getPath(), //index path
					index.getOrdered(), //is ordered
					index.getDuplicates() //allow duplicates?
				);
				indexadded = true;
			} catch (DuplicateIndexException e3) {
				p_Logging.Log(2, 0, "JCDBDM", 100, 101, 100, "adding collection to db", e3.getMessage(), e3);
				return -6;
			} catch (DuplicateKeyException e4) {
				p_Logging.Log(2, 0, "JCDBDM", 100, 100, 100, "adding collection to db", e4.getMessage(), e4);
				return -7;
			} catch (ObjectStoreException e5) {
				p_Logging.Log(2, 0, "JCDBDM", 100, 102, 100, "adding collection to db", e5.getMessage(), e5);
				return -8;
			} catch (java.lang.IllegalArgumentException e1) {
				p_Logging.Log(2, 0, "JCDBDM", 100, 103, 100, "adding collection to db", e1.getMessage(), e1);
				return -4;
			} catch (Exception e6) {
				p_Logging.Log(2, 0, "JCDBDM", 100, 22, 100, "adding collection to db", e6.getMessage(), e6);
				return -9;
			} finally {
				// The finally block runs on every exit from the try, including each error return,
				// so a failed treeset add restores the earlier array and the array and treeset
				// stay in agreement.
				if (!indexadded) {
					if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
					indexes = oldindexes;
				}
			}
		}
			
		return 0;
	}
	
	
	
	/**
	 *  dropIndex()
	 */
	public int dropIndex(String path, Logging p_Logging) {
		OSIndex[] temparray = null;
		Class oldclass = null;
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		// Return codes: 0 dropped, -2 no indexes at all, -3 no index with this path, -5
		// IllegalArgumentException and -6 any other exception from the treeset.
		if (indexes == null || indexes.length < 1) { return -2; }
			
		// The new array is one slot shorter; the matching slot in the stored array is set to null
		// so that the copy loop below can skip it.
		temparray = new OSIndex[indexes.length-1];
		boolean found = false;
		for (int i = 0; i < indexes.length; i++) {
			OSIndex[] j = indexes; ObjectStore.fetch(j);
			if (j[i].getPath().equals(path)) {
				//Get a reference to the Index class before it is dropped
				OSIndex[] s = indexes; ObjectStore.fetch(s); oldclass = s[i].getIndexClass();
				//Dropping the index from ODI
				OSIndex[] l = indexes; ObjectStore.dirty(l); l[i] = null;
				found = true;
				break;
			}
		}			
		if (!found) { return -3; }
		
		//copy
		int xcount = 0;
		// Copies the surviving entries in order; for example, paths [a, b, c] with b dropped nulls
		// slot 1, copies into [a, c] and leaves xcount at 2.
		for (int i = 0; i < indexes.length; i++) {
			OSIndex[] j = indexes; ObjectStore.fetch(j);
				if (j[i] != null) { ObjectStore.dirty(temparray); OSIndex[] s = indexes; ObjectStore.fetch(s); temparray[xcount++] = s[i]; }
		}
		// indexes is replaced before the treeset call, so a -5 or -6 return still leaves the index
		// removed from the array.
		if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
		indexes = temparray;	
		
		//Update the ODI treeset/hashset
		if (treeset != null) {
			try {
				//Drop an index from the treeset
				treeset.dropIndex(
					oldclass, //index class
					path //index path
				);
			} catch (java.lang.IllegalArgumentException e1) {
				p_Logging.Log(2, 0, "JCDBDM", 100, 103, 101, "dropping index from collection in db", e1.getMessage(), e1);
				return -5;
			} catch (Exception e2) {
				p_Logging.Log(2, 0, "JCDBDM", 100, 22, 101, "dropping index from collection in db", e2.getMessage(), e2);
				return -6;
			}
		}

		return 0;		
	}
	/**
	 *  END dropIndex()
	 */
		
		
	/**
	 *  getIndex()
	 */
	public OSIndex getIndex(String path) {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		if (indexes == null || indexes.length < 1) { return null; }
			
		//Get if exists
		for (int i = 0; i < indexes.length; i++) {
			OSIndex[] j = indexes; ObjectStore.fetch(j);
			if (j[i].getPath().equals(path)) { OSIndex[] s = indexes; ObjectStore.fetch(s); return s[i];	}
		}
		return null;
	}
	/**
	 *  END getIndex()
	 */

	
	/**
	 *  getIndexes()
	 */
	public OSIndex[] getIndexes() {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		// Returns the stored array itself rather than a copy, and null when no index was ever
		// added.
		return indexes;
	}
	/**
	 *  END getIndexes()
	 */
		
		
	/**
	 * Performs a DB query
	 * 
	 * @param dbquery
	 * @param p_Logging
	 * @param p_ObjectCloning
	 * @param p_ClonedLevel
	 * @param p_DBReferenceStore
	 * @return ResultSet Objects found
	 * @throws ExceptionBadDBObjectVariableValue
	 * @throws DeadlockException
	 */
	public ResultSet query(
		DBQuery dbquery, 
		Logging p_Logging, 
		boolean p_ObjectCloning, 
		int p_ClonedLevel, 
		Hashtable p_DBReferenceStore) throws ExceptionBadDBObjectVariableValue, DeadlockException {
	 // A QueryParseException that reaches this outer try is logged and yields null; other failures
	 // are handled by the inner try further down.
	 try {
		
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		
		// getGetAll ignores the query text completely and hands the whole request over to
		// getAllObjects.
		if (dbquery.getGetAll()) {
			return getAllObjects(dbquery, p_Logging, p_ObjectCloning, p_ClonedLevel, p_DBReferenceStore);
		}
		
		//Temporary objects
		//Query action
		Object obj = null;
		DBObject dbobj = null;
		
		// Every query path reads the treeset, so a collection without one returns null here.
		if (treeset == null) {
								p_Logging.Log(2, 0, "JCDBDM", 100, 102, 102, "querying collection", "Null TreeSet", null);
								return null;
		}
		
		//Get a class instance for the dbobjects
		Class queryclass = getClassInstance(dbquery.getFullClassName());
		if (queryclass == null) {
								p_Logging.Log(3, 0, "JCDBDM", 0, 24, 102, "querying collection", "Cannot get Class instance for name:"+dbquery.getFullClassName(), null);
								return null;
		}

		//Get a class instance for the IndexSuperclass
		Class indexsuperclass = getClassInstance(dbquery.getIndexSuperClass());
		if (indexsuperclass == null) {
								p_Logging.Log(3, 0, "JCDBDM", 0, 24, 102, "querying collection", "Cannot get Class instance (indexsuperclass) for name:"+dbquery.getIndexSuperClass(), null);
								return null;
		}
		
		// A negative getMaxObjects means no limit, so the limit becomes Integer.MAX_VALUE.
		int maxobjects = java.lang.Integer.MAX_VALUE;
		if (dbquery.getMaxObjects()>=0) {
								maxobjects = dbquery.getMaxObjects();
		}
		
		p_Logging.Log(7, 1, "JCDBDM", 0, 0, 102, "querying collection", "query:"+dbquery.getQuery(),null);

		//Objects retrieved by query
		ResultSet returnvalue = new ResultSet();
		Vector v = new Vector();
		int mycount = 0;
		returnvalue.setObjects(v);
		
		try {

			if (dbquery.getOrdered() == false) {
				
				p_Logging.Log(7, 1, "JCDBDM", 0, 0, 102, "querying collection","Launching on "+dbquery.getFullClassName()+" query(no order):"+dbquery.getQuery(),null);

				// Unordered path: the Query filters the treeset and the iterator yields the
				// matches in treeset order.
				Iterator result = (new Query(queryclass, dbquery.getQuery())).iterator(treeset);
				if (result == null) {
									p_Logging.Log(3, 0, "JCDBDM", 100, 104, 102, "querying collection", "got null result (query no order)", null);
									return null;
				}

				//Collect the objects (unordered)
				if (dbquery.getGetLast() == false) {
					// First-N mode: mycount counts the objects taken, so with maxobjects 3 the
					// loop stops after the third match. With maxobjects 0 one object is still
					// taken, because the limit is checked only after the add.
					while (result.hasNext()) {
						mycount++;
						obj = result.next();
						dbobj = (DBObject)obj;
						getDbReferenceFromDB(dbobj, name);
						if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
						v.addElement(dbobj);
						if (mycount >= maxobjects) { break; }
					}
				} else {
					// Last-N mode keeps a sliding window: each match is appended, and once the
					// count passes the limit the oldest entry is dropped. With a limit of 2 over
					// matches A, B, C the window ends as B, C, and with a limit of 0 it ends
					// empty.
					while (result.hasNext()) {
						mycount++;					
						obj = result.next();
						v.addElement(obj);
						if (mycount > maxobjects) { v.removeElementAt(0); }
					}

					//Fill in missing OSDbReference, clone them if asked
					//and store them in a ResultSet
					int vvsize = v.size();	
					// Only the objects left in the window get references and optional clones; they
					// go into a new vector, which replaces v as the result's object list.
					Vector sorted = new Vector(vvsize);
					for (int i = 0; i < vvsize; i++) {
						dbobj = (DBObject)v.elementAt(i);
						getDbReferenceFromDB(dbobj, name);
						if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
						sorted.addElement(dbobj);
					}
					v = null;
					returnvalue.setObjects(sorted);
				}
				
				p_Logging.Log(7, 0, "JCDBDM", 0, 0, 102, "querying collection", "Query returned #"+returnvalue.objectCount()+" objects.",null);
				return returnvalue;				
			}

					
			if (dbquery.getOrdered() == true) {
								
				//Ordered query using Index
				if (dbquery.getOrderByAlgorithm() == false) {
								
					p_Logging.Log(7, 1, "JCDBDM", 0, 0, 102, "querying collection","Launching on "+dbquery.getFullClassName()+" query(order by index):"+dbquery.getQuery(),null);

					// Index-ordered path: objects are read in index order for getOrderPath under
					// indexsuperclass. When a non-blank query is given, its selected set acts as a
					// membership filter; a null or blank query leaves result null, so every
					// indexed object qualifies.
					IndexMap indexmap = treeset.getIndex(indexsuperclass, dbquery.getOrderPath(), true);
					if (indexmap == null) {
								p_Logging.Log(3, 0, "JCDBDM", 100, 105, 102, "querying collection", "got null indexmap ", null); 
								return null;
					}

					Set result = null;
					if (dbquery.getQuery() != null) {
						if (dbquery.getQuery().trim().length() >0) {
							result = (new Query(queryclass, dbquery.getQuery())).select(treeset);
						}
					}

					IndexIterator indexiterator = indexmap.iterator();
					if (indexiterator == null) {
								p_Logging.Log(3, 0, "JCDBDM", 100, 106, 102, "querying collection", "got null indexiterator", null);
								return null;
					}
					
					//Collect the objects (ordered)
					if (dbquery.getGetLast() == false) {
						// First-N in index order: both branches count only the objects they accept
						// and stop once maxobjects have been taken.
						while (indexiterator.hasNext()) {
							obj = indexiterator.next();
							if (result == null) {
								mycount++;
								dbobj = (DBObject)obj;
								getDbReferenceFromDB(dbobj, name);
								if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
								v.addElement(dbobj);
								if (mycount >= maxobjects) { break; }
								continue;
							}
							if (result.contains(obj)) {
								mycount++;
								dbobj = (DBObject)obj;
								getDbReferenceFromDB(dbobj, name);
								if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
								v.addElement(dbobj);
								if (mycount >= maxobjects) { break; }
							}
						}
					} else {
						// Last-N in index order uses the same sliding window as the unordered
						// case, but here each accepted object gets its reference and optional
						// clone before it may be dropped; mycount is then taken from the final
						// window size for the log.
						while (indexiterator.hasNext()) {
							obj = indexiterator.next();
							if (result == null) {
								dbobj = (DBObject)obj;
								getDbReferenceFromDB(dbobj, name);
								if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
								v.addElement(dbobj);
								if (v.size() > maxobjects) { v.removeElementAt(0); }
								continue;
							}
							if (result.contains(obj)) {
								dbobj = (DBObject)obj;
								getDbReferenceFromDB(dbobj, name);
								if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
								v.addElement(dbobj);
								if (v.size() > maxobjects) { v.removeElementAt(0); }
							}
						}
						mycount = v.size();
					}

					p_Logging.Log(7, 0, "JCDBDM", 0, 0, 102, "querying collection", "Query returned #"+mycount+" objects.",null);
					return returnvalue;					
				}
						
				//Ordered query using Quicksort
				if (dbquery.getOrderByAlgorithm() == true) {
					p_Logging.Log(7, 0, "JCDBDM", 0, 0, 102, "querying collection","Launching on "+dbquery.getFullClassName()+" query(quicksort):"+dbquery.getQuery(),null);

					// Quicksort path: the selected Set has no defined order, so the objects are
					// sorted here on their getOrderPath value; an empty or null result returns
					// null rather than an empty ResultSet.
					Set result = (new Query(queryclass, dbquery.getQuery())).select(treeset);
					if (result == null || result.size() < 1) {
						p_Logging.Log(6, 0, "JCDBDM", 0, 0, 102, "querying collection","No objects were returned by query !", null);
						return null;
					}

					//select(...) returns Set
					int xsize = result.size();

					//Collect the objects
					Object[] keys = new Object[xsize];
					// keys holds each object's order value, ids starts as the identity 0..n-1, and
					// dbobjs maps each id back to its object.
					int[] ids = new int[xsize];
							
					//Get all objects in an array for later handling by qs
					Iterator i = result.iterator();
					if (i == null) {
						p_Logging.Log(3, 0, "JCDBDM", 100, 104, 102, "querying collection", "got null iterator", null);
						return null;
					}

					//Array (id lookups to the objects)
					DBObject[] dbobjs = new DBObject[xsize];
					//temp
					Object varvalue = null;
				
					//one run through AllObjectsCollection
					while (i.hasNext())	{
						//Get the object and its field value, ready for quick sorting
						obj = i.next();
						varvalue = ((DBObject)obj).getVariable(dbquery.getOrderPath()); //objectreader
						// A single null order value stops the whole query and returns null,
						// discarding anything gathered so far.
						if (varvalue == null) {
									p_Logging.Log(3, 0, "JCDBDM", 100, 250, 102, "querying collection","got null value in DBObject.getVariableValue() for field:"+dbquery.getOrderPath(), null);
									return null;
						}
						//Collect this for QuickSort
						ObjectStore.dirty(keys); keys[mycount] = varvalue;
						ObjectStore.dirty(ids); ids[mycount] = mycount;
						ObjectStore.dirty(dbobjs); dbobjs[mycount] = (DBObject)obj;
						
						//counter
						mycount++;
					} //Lookup Arrays are filled			


					//Sort Array structures ready for lookup
					try {
						if (keys != null) { ObjectStore.fetch(keys); }
						if (ids != null) { ObjectStore.fetch(ids); }
				    	
						// keys and ids go to QuickSort together, and the loop below reads
						// dbobjs[ids[x]], so ids is expected to come back permuted into key order.
						QuickSort.sort(keys, ids);
					} catch (java.lang.Exception sort_exception) {
						p_Logging.Log(3, 0, "JCDBDM", 100, 251, 102, "querying collection", "QuickSort Error:"+sort_exception.getMessage(), sort_exception);
						return null;
					}

					//Get the objects in their quick sort result order...
					for (int x = 0; x < mycount; x++) {
						ObjectStore.fetch(dbobjs);
						ObjectStore.fetch(ids);
						//Get ordered object
						dbobj = dbobjs[ids[x]];
						getDbReferenceFromDB(dbobj, name);
						if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
						v.addElement(dbobj);
						// The limit is applied only after sorting, so the cap keeps the first
						// maxobjects objects in sorted order; the count logged afterwards is still
						// the full match count, not the capped one.
						if (x+1 >= maxobjects) {
							//We have collected enough objects
							break;
						}
					}
							
					p_Logging.Log(6, 0, "JCDBDM", 0, 0, 102, "querying collection", "Query returned #"+mycount+" objects.", null);
					return returnvalue;
				}
			} //End of ORDERED query TRUE
			
			return returnvalue;
		} catch (DeadlockException dd) {
			// A deadlock is logged and rethrown as a new DeadlockException that carries the same
			// message. Store errors and other exceptions instead return returnvalue holding
			// whatever objects were gathered before the failure.
			p_Logging.Log(4, 0, "JCDBDM", 0, 0, 102, "querying collection","WARNING: DeadLock detected, returning to app", dd);
			throw new DeadlockException(dd.getMessage());
		} catch (ObjectStoreException e1) {
			p_Logging.Log(3, 0, "JCDBDM", 100, 0, 102, "querying collection","ERROR: ObjectStore Exception:"+e1.getClass().getName()+":" + e1.getMessage(), e1);
			return returnvalue;
		} catch (java.lang.Exception e2) {
			p_Logging.Log(3, 0, "JCDBDM", 100, 22, 102, "querying collection","ERROR: Exception:"+e2.getClass().getName()+":" + e2.getMessage(), e2);
			return returnvalue;
		}
	 } catch (QueryParseException ez) {
								p_Logging.Log(3, 0, "JCDBDM", 100, 107, 102, "querying collection","ERROR launching query: QueryParseException:"+ez.getClass().getName()+":" + ez.getMessage(), ez);								
								return null;
	 }
	}
		
	
	/**
	 * Get all objects within the collection
	 * 
	 * @param dbquery
	 * @param p_Logging
	 * @param p_ObjectCloning
	 * @param p_ClonedLevel
	 * @param p_DBReferenceStore
	 * @return ResultSet Objects found
	 * @throws ExceptionBadDBObjectVariableValue
	 */
	private ResultSet getAllObjects(
		DBQuery dbquery,
		Logging p_Logging, 
		boolean p_ObjectCloning, 
		int p_ClonedLevel, 
		Hashtable p_DBReferenceStore) throws ExceptionBadDBObjectVariableValue {
		
		// Works like query() but without a filter and without maxobjects: every treeset member
		// comes back, either in iteration order or sorted on the order path value.
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
			
		//Temporary objects
		//Query action
		Object obj = null;
		DBObject dbobj = null;
		
		//Resultset of objects found by query
		ResultSet returnvalue = new ResultSet();
		Vector v = new Vector();
		int mycount = 0;
		returnvalue.setObjects(v);
		
		//Current collection empty ?
		if (treeset == null) {
			// A missing treeset returns null here even though an empty ResultSet has already been
			// built.
			p_Logging.Log(3, 0, "JCDBDM", 100, 0, 103, "get all objects from collection", "Null TreeSet", null);
			return null;
		}
		
		try {
			if (dbquery.getOrdered() == false) {
				//Get unordered iterator
				Iterator result = treeset.iterator();
				if (result == null) {
							p_Logging.Log(3, 0, "JCDBDM", 100, 104, 103, "get all objects from collection", "got null iterator)", null); 
							return null;
				}
					
				//Collect the objects
				while (result.hasNext()) {
					mycount++;
					obj = result.next();
					dbobj = (DBObject) obj;
					getDbReferenceFromDB(dbobj, name);
					if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
					v.addElement(dbobj);
				}

				p_Logging.Log(6, 0, "JCDBDM", 0, 0, 103, "get all objects from collection", "getAllObjects returned #"+mycount+" objects.",null);

				return returnvalue;
			} //end of UNordered

			if (dbquery.getOrdered() == true) {
				//getAllObjects using Ordered query only
				Set result = treeset;
				if (result == null || result.size() < 1) {
						p_Logging.Log(7, 0, "JCDBDM", 0, 0, 103, "get all objects from collection", "No objects in set !", null);
						return null;
				}

				int xsize = result.size();

				//Lookup Arrays (id lookups to the objects)
				Object[] keys = new Object[xsize];

				int[] ids = new int[xsize];
					
				//Temporary objects
				DBObject[] dbobjs = new DBObject[xsize];
				Object varvalue = null;
				Iterator i = result.iterator();
				if (i == null) {
							p_Logging.Log(3, 0, "JCDBDM", 100, 104, 103, "get all objects from collection", "getAllObjects (ordered):got null iterator", null);
							return null;
				}
				
				//one run through AllObjectsCollection
				while (i.hasNext())	{
					//Get the object and its field value, ready for quick sorting
					obj = i.next();
						// Each object's order value becomes its sort key, and a null value aborts
						// the whole call with null.
						varvalue = ((DBObject)obj).getVariable(dbquery.getOrderPath()); //objectreader
					if (varvalue == null) { 
						p_Logging.Log(3, 0, "JCDBDM", 100, 250, 103, "get all objects from collection", "got null value in DBObject.getVariableValue() for field:"+dbquery.getOrderPath(), null);
						return null;
					}
					//Collect this for QuickSort
					ObjectStore.dirty(keys); keys[mycount] = varvalue;
					ObjectStore.dirty(ids); ids[mycount] = mycount;
					ObjectStore.dirty(dbobjs); dbobjs[mycount] = (DBObject)obj;
					//counter
					mycount++;
				} //Lookup Arrays are filled			


				//Sort Array structures ready for lookup
				try {
					if (keys != null) { ObjectStore.fetch(keys); }
					if (ids != null) { ObjectStore.fetch(ids); }
			    
					// The sort and the lookup through dbobjs[ids[x]] follow the same scheme as the
					// quicksort path in query().
					QuickSort.sort(keys, ids);
				} catch (java.lang.Exception sort_exception) {
							p_Logging.Log(3, 0, "JCDBDM", 22, 251, 103, "get all objects from collection", "Error QuickSort:"+sort_exception.getMessage(), sort_exception);
							return null;
				}

				//Get the objects in their quick sort result order...
				for (int x = 0; x < mycount; x++)	{
					ObjectStore.fetch(dbobjs);
					ObjectStore.fetch(ids);
					//Get ordered object
					dbobj = dbobjs[ids[x]];
					getDbReferenceFromDB(dbobj, name);
					if (p_ObjectCloning == true) { dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore); }
					v.addElement(dbobj);
				}
			
				p_Logging.Log(6, 0, "JCDBDM", 0, 0, 103, "get all objects from collection", "getAllObjects returned #"+mycount+" objects.",null);
				return returnvalue;			
			}
			return returnvalue;
		} catch (ObjectStoreException e1) {
			// As in query(), failures are logged and return the partly filled result rather than
			// null.
			p_Logging.Log(3, 0, "JCDBDM", 100, 102, 103, "get all objects from collection", "ERROR:ObjectStoreException:" + e1.getMessage(), e1);
			return returnvalue;
		} catch (java.lang.Exception e2) {
			p_Logging.Log(3, 0, "JCDBDM", 22, 0, 103, "get all objects from collection", "ERROR getting all objects: Exception:"+e2.getClass().getName()+":" + e2.getMessage(), e2);
			return returnvalue;
		}
	}
	
	/**
	 * Returns a reference to the valuecollection
	 *
	 * @return Collection reference to collection
	 */
	public Collection getValue() {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		
		Collection returnvalue = null;
		// The container is chosen by the collection type, and any other type value gives null.
		if (getType() == OSConnector.COLLECTION_TYPE_VECTOR) { return vector; }
		if (getType() == OSConnector.COLLECTION_TYPE_TREESET) { return treeset; }

		return returnvalue;
	}
	
	
	/**
	 * Sets a new value for the collection
	 * 
	 * @param x Collection
	 * @return zero for success and nonzero for failure
	 */
	public int setValue(Collection x) {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		
		int returnvalue = 0;

		// Return codes: 9 for a null argument, 20 for an argument of the wrong class, and 0
		// otherwise, including for a type that is neither vector nor treeset, where nothing is
		// stored.
		if (x == null) { return 9; }
			
		if (getType() == OSConnector.COLLECTION_TYPE_VECTOR) {
			try {
				//Check valuetype
				if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
				// On a ClassCastException the field keeps its old value, because the cast fails
				// before the assignment.
				vector = (OSVector)x;
			} catch (java.lang.ClassCastException e) {
				returnvalue = 20;
			}
			return returnvalue;
		}
		if (getType() == OSConnector.COLLECTION_TYPE_TREESET) {
			try {
				//Check valuetype
				if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
				treeset = (OSTreeSet)x;
			} catch (java.lang.ClassCastException e) {
				returnvalue = 20;
			}
			return returnvalue;
		}
		return returnvalue;
	}
	
	private void setName(String p_name) {
		// Used only by the constructor in this class.
		if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
		name = p_name;
	}
	private void setType(int p_type) { 
		if ((ODIObjectState & 2) !=0) { ObjectStore.dirty(this); }
		collectiontype = p_type;
	}
			
	/**
	 * Store the reference to the OSConnector
	 * 
	 * @param connector OSConnector
	 */
	public void setOSConnector(OSConnector connector) {
		osconnector = connector;
		return;
	}
	
	/**
	 * Builds the DBReference from the object's storage position, meaning the segment id, location
	 * and cluster id from ExternalReference, plus its timestamp, object id and name. The query
	 * paths pass the collection name, while getByName's vector branch passes the connector's
	 * database name. Returns 9 for a null object and 0 otherwise.
	 */
	public static int getDbReferenceFromDB(DBObject dbobj, String dbname) {
		int returnvalue = 0;
		if (dbobj == null) { return 9; }
		ExternalReference osdbref = new ExternalReference(dbobj);
		int segid = osdbref.getSegmentId();
		int loc = osdbref.getLocation();
		int cluster=osdbref.getClusterId();
		long dbtimestamp = dbobj.getTimeStamp();
		int objectid = dbobj.getObjectId();
		String objectname = dbobj.getName();
		DBReference dbref = new DBReference(dbname, segid, loc, objectid, dbtimestamp, objectname, cluster);
		dbobj.setDBReference(dbref);
		dbobj.getDBReference();
		return returnvalue;
	}
	
	public synchronized DBObject getLastObjectInCollection(boolean p_ObjectCloning, int p_ClonedLevel, Class queryclass, String indexname, Hashtable p_DBReferenceStore) {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }

		DBObject returnvalue = null;
		Object obj = null;		
		
		// Vector collections give their last element; a null last element leaves the result null.
		if ((collectiontype == OSConnector.COLLECTION_TYPE_VECTOR) && (vector != null) && (vector.size()>0)) {
			obj = vector.elementAt(vector.size()-1);
			if (obj != null) {
					//Fill in missing OSDbReference and clone it if asked
				returnvalue = (DBObject)obj;
				getDbReferenceFromDB(returnvalue, name);
				if (p_ObjectCloning == true) { 
						// The vector branch clones with a null reference store, while the treeset
						// branch below passes p_DBReferenceStore.
						returnvalue = returnvalue.cloneIt(p_ClonedLevel, osconnector, null);
				}
			}
		}

		if ((collectiontype == OSConnector.COLLECTION_TYPE_TREESET) && (treeset != null) && (treeset.size()>0)) {
			// Treeset collections walk the index named by indexname from start to end; a missing
			// index or iterator returns null.
			IndexMap indexmap = treeset.getIndex(queryclass, indexname, true);
			if (indexmap == null) { return null;}
			IndexIterator indexiterator = indexmap.iterator();	
			if (indexiterator==null) { return null; }
			
			//Collect the object (ordered)
			indexmap.size();
			// advance and currentValue step through every entry, so obj ends as the value at the
			// last index position and the cost grows with the size of the index.
			while (indexiterator.hasNext()) {
				indexiterator.advance();
				obj = indexiterator.currentValue();
			}
				
			if (obj!=null) { 
				//Fill in missing OSDbReference and clone it if asked
				DBObject dbobj=(DBObject)obj;
				getDbReferenceFromDB(dbobj, name);
				if (p_ObjectCloning == true) { 
					dbobj = dbobj.cloneIt(p_ClonedLevel, osconnector, p_DBReferenceStore);
				}
				return dbobj;
			}
		}
		

		return returnvalue;
	}
	
	/**
	 * Adds an object to the current collection
	 * 
	 * @param dbobj
	 * @param timestamp
	 * @param p_Log
	 * @return int nonzero if failure
	 */
	public int addObject(DBObject dbobj, long timestamp, Logging p_Log) throws ExceptionDBObjectRelation {
		// A null dbobj, or a type that is neither vector nor treeset, adds nothing and returns 0;
		// a missing backing container returns 1.
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = 0;
		
		if (getType() == OSConnector.COLLECTION_TYPE_VECTOR && dbobj != null) { //vector
			if (vector == null) { return 1; }
			//Stamp the object
			dbobj.setTimeStamp(timestamp);
			//Add to the stackelement
			vector.add(dbobj);
		}
		if (getType() == OSConnector.COLLECTION_TYPE_TREESET && dbobj != null) { //treeset hashset ...
			if (treeset == null) { return 1; }
			//Stamp the object
			dbobj.setTimeStamp(timestamp);
			try {
				treeset.add(dbobj);
			} catch (DuplicateKeyException e) {
				String s = "OSCollection.addObject():Error adding object to collection (treeset): DuplicateKey:"+e.getMessage();
				p_Log.Log(3, 0, "JCDBDM", 100, 100, 104, "adding objects to collection", s, e);
				throw new ExceptionDBObjectRelation(s);
			} catch (java.lang.Exception f) {
				String s = "OSCollection.addObject():Error:Exception:"+f.getClass().getName()+":"+f.getMessage();
				p_Log.Log(3, 0, "JCDBDM", 22, 0, 104, "adding objects to collection", s, f);
				throw new ExceptionDBObjectRelation(s);
			}
		}
		return returnvalue;
	}


	/**
	 * Removes an object from the current collection
	 * 
	 * @param dbobj DBObject
	 * @return boolean true if the operation succeeded
	 */
	public boolean removeObject(DBObject dbobj) {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		boolean returnvalue = false;
		if (dbobj == null) { return false; }
			
		// Removal is supported only for treesets, so a vector collection always reports false.
		if (getType() == OSConnector.COLLECTION_TYPE_VECTOR) {
			//no removal of elements from a stack collection
		}
		if (getType() == OSConnector.COLLECTION_TYPE_TREESET) { //treeset hashcoded ...
			if (treeset == null) { return false; }
			try {
				// Any exception from the treeset is printed and the method returns false.
				returnvalue = treeset.remove(dbobj);
			} catch (java.lang.Exception f) {
				f.printStackTrace();
			}
		}
		return returnvalue;
	}
	
	
	/**
	 * Checks if a dbobject exists within the collections
	 * 
	 * @param dbobj DBObject
	 * @return true when found
	 */
	public boolean objectExists(DBObject dbobj) {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		boolean returnvalue = false;
		if (dbobj == null) { return false; }
			
		// Membership is checked only for treesets; a vector collection always answers false.
		if (getType() == OSConnector.COLLECTION_TYPE_VECTOR) {
		}
		if (getType() == OSConnector.COLLECTION_TYPE_TREESET) { //treeset hashset ...
			if (treeset == null) { return false; }
			returnvalue = treeset.contains(dbobj);
		}
		return returnvalue;
	}
	
	
	/**
	 * Get the number of elements within the collection
	 * 
	 * @return int size of the collection
	 */
	public int getObjectCount() {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = 0;
		// Reads the size of whichever container the type names; any other type value gives 0.
		if (getType() == OSConnector.COLLECTION_TYPE_TREESET) { //treeset hashset ...			
			returnvalue = treeset.size();
		}
		if (getType() == OSConnector.COLLECTION_TYPE_VECTOR) {
			returnvalue = vector.size();
		}
		return returnvalue;
	}

	
	/**
	 * Runs query() on a treeset collection without cloning and collects each result's name as a
	 * new String; vector collections and empty or null results give an empty vector.
	 */
	public static Vector getObjectnames(OSCollection p_coll, Logging p_logging) throws ExceptionBadDBObjectVariableValue {
		Vector returnvalue = new Vector();
		int collectionsize = 0;
		DBObject dbobject = null;
		Vector v = null;
		int objectsbrowsed = 0;
		
		OSCollection newcoll = null;

		OSCollection coll = p_coll;
		if (coll.getType() == OSConnector.COLLECTION_TYPE_VECTOR) {
		}
		if (coll.getType() == OSConnector.COLLECTION_TYPE_TREESET) {
			//Get the names of the elements in the set
			DBQuery dbquery = new DBQuery(true, "name", true);
			ResultSet result = coll.query(dbquery, p_logging, false, 0, null);
											
			if (result != null) { if (result.getObjects() != null && result.getObjects().size() > 0) {
				v = result.getObjects();
				collectionsize = v.size();
				
					if (v != null) { 
						for (int i = 0; i < collectionsize; i++) {
							dbobject = (DBObject)v.elementAt(i);
							if (dbobject != null) { returnvalue.addElement(new String(dbobject.getName())); }
						}	
					}
				}	
			}
		}
		return returnvalue;
	}
	
	/**
	 * return the type of the collection
	 *
	 * @return int collectiontype
	 */
	public int getRootInterfaceType() {
		return getType();
	}
	
	/**
	 * Looks up the collection through the connector and returns the first object whose getName
	 * equals fieldvalue, or null; the object is not cloned.
	 */
	public static DBObject getByName(OSConnector conn, String collectionname, String fieldvalue, Logging p_logging) throws ExceptionBadDBObjectVariableValue {
		DBObject returnvalue = null;

		OSCollection oscoll = null;
		// Get the collection
				oscoll = conn.getCollection(collectionname);
		if (oscoll==null) { return null; }
		if (fieldvalue==null) { return null; }
		if (oscoll.getType()==OSConnector.COLLECTION_TYPE_VECTOR) {
				
				if (oscoll.vector != null) { if (oscoll.vector.size()>0) {
	
					int vsize = oscoll.vector.size();
					Object obj = null;
						// The vector is scanned from its end, so when several entries share the
						// name, the most recently appended one is returned.
						for (int i = vsize-1; i >= 0; i--) {
							obj = oscoll.vector.elementAt(i);
							if (obj != null) {
								returnvalue = (DBObject)obj;
								if (fieldvalue.equals(returnvalue.getName())) {
									getDbReferenceFromDB(returnvalue, conn.getDBName());
									return returnvalue;
								}
							}
						}
					}
				}
		}
		if (oscoll.getType()==OSConnector.COLLECTION_TYPE_TREESET) {
			if (oscoll.treeset != null) { if (oscoll.treeset.size() > 0) {
				
				String p_query = "getName()==p_name";
				Class p_classname = null;
				Iterator it = oscoll.treeset.iterator();
				// The query's candidate class is the runtime class of the first element in the
				// treeset.
				p_classname = it.next().getClass();
	
	
				//Run the query, the name is bound as a free variable
				try {
					// The name is passed as the bound free variable p_name instead of being
					// inserted into the query text, so quotes or operators inside it are not
					// parsed as query syntax.
					FreeVariables freevariables = new FreeVariables();
					freevariables.put("p_name", String.class);
					FreeVariableBindings bindings = new FreeVariableBindings();
					bindings.put("p_name", fieldvalue);
					Iterator result = (new Query(p_classname, p_query, freevariables)).iterator(oscoll.treeset, bindings);
									
					if (result==null) { return null;}
				
					// Only the first match is used, and its reference is tagged with the
					// collection name.
					if (result.hasNext()) {
						returnvalue = (DBObject)result.next();
						getDbReferenceFromDB(returnvalue, oscoll.getName());
					}
				} catch (DeadlockException dd) {
					throw dd;
				} catch (java.lang.Exception e) {
					p_logging.Log(3, 0, "JCDBDM", 100, 107, 102, "querying collection","ERROR launching query: Exception:"+e.getClass().getName()+":" + e.getMessage(), e);
					return null;
				}
			}
			}
		}			
		return returnvalue;
	}

	/**
	 * Empties the collection: treeset elements are removed one at a time through the iterator that
	 * walks them, and the vector is cleared in a single call. Returns -1 only when the treeset
	 * iterator is null and 0 otherwise.
	 */
	public int zap() {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = 0;
		if (getType() == OSConnector.COLLECTION_TYPE_TREESET) { //treeset
			Iterator result = treeset.iterator();
			Object obj = null;
			if (result == null) {
				return -1;
			} else {			
				// Elements are removed through the iterator that is walking the treeset.
				while (result.hasNext()) {
					obj = result.next();
					result.remove();
				}
			}
		}
		if (getType() == OSConnector.COLLECTION_TYPE_VECTOR) {
			vector.removeAllElements();
		}
		return returnvalue;
	}
	
	
	/**
	 *  HELPER: Retrieve the Class instance of a string name
	 *
	 *  @param p_classname String
	 *  @return Class
	 */
	public final static Class getClassInstance(String p_classname) {
		Class returnvalue = null;
		
		//Get the class instance for this class name
		try {
			// Any failure from Class.forName, including an unknown or null name, gives null
			// instead of an exception, so every caller must check for null.
			returnvalue = Class.forName(p_classname);
		} catch (java.lang.Exception e) {
			//returnvalue stays null
			return returnvalue;
		}
		return returnvalue;
	}
		
	
	/**
	 * Update/Recalculate/Move the key field value
	 * 
	 * @param indexclass class of the index
	 * @param indexpath path of the index that needs updating
	 * @param oldkey   value of the current key field variable
	 * @param newkey   value for the new key field
	 * @param value    object which value we re-index
	 * 
	 * @throws ExceptionDBObjectRelation
	 */
	public void updateIndexValue(
		Class indexclass,
		String indexpath,
		Object oldkey,
		Object newkey,
		Object value
	) throws ExceptionDBObjectRelation {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		// Confirms that the index exists before asking the treeset to move value from oldkey to
		// newkey; a missing index, or any failure inside updateIndex, throws
		// ExceptionDBObjectRelation naming the path and class.
		IndexMap indexmap = treeset.getIndex(indexclass, indexpath, true);
		if (indexmap == null) {
			throw new ExceptionDBObjectRelation("ERROR: OSCollection.updateIndexValue(): cannot find index "+indexpath+" for class "+indexclass.getName());
		}

		try {
			treeset.updateIndex(indexclass, indexpath, oldkey, newkey, value);
		} catch (java.lang.Exception e) {
			throw new ExceptionDBObjectRelation("ERROR: OSCollection.updateIndexValue(): EXCEPTION :"+e.getClass().getName()+":"+e.getMessage()+", for index "+indexpath+" for class "+indexclass.getName());
		}

		return;
	}
	
	/**
	 * Launch the delete query
	 * 
	 * @param dbquery 		query selecting the objects to delete
	 * @param p_Logging 	logging
	 * @param objids 		receives the ids of the deleted objects
	 * @return int			zero for success, nonzero for failure
	 */
	public int delete(
		DBQuery dbquery, 
		Logging p_Logging, 
		Vector objids) throws ExceptionBadDBObjectVariableValue {

		// Return codes: 0 success, 1 no treeset, 2 and 3 unresolved classes, 4 null iterator, 5 a
		// removal failed or an ObjectStoreException occurred, 6 any other exception. The ids of
		// removed objects are appended to objids.
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = 0;
		boolean tempb = true;

		if (treeset == null) {
			p_Logging.Log(3, 0, "JCDBDM", 100, 0, 105, "deleting objects from collection", "Null TreeSet", null);
			return 1;
		}

		//Get a class instance for the dbobjects
		Class queryclass = getClassInstance(dbquery.getFullClassName());
		if (queryclass == null) {
			p_Logging.Log(3, 0, "JCDBDM", 0, 24, 105, "deleting objects from collection", "Cannot get Class instance for name:"+dbquery.getFullClassName(), null);
			return 2;
		}

		//Get a class instance for the IndexSuperclass
		Class indexsuperclass = getClassInstance(dbquery.getIndexSuperClass());
		if (indexsuperclass == null) {
			p_Logging.Log(3, 0, "JCDBDM", 0, 24, 105, "deleting objects from collection", "Cannot get Class instance (indexsuperclass) for name:"+dbquery.getIndexSuperClass(), null);
			return 3;
		}
		
		int mycount = 0;
		
		char asciichar1 = 'A';
		char asciichar2 = 'a';
		char asciichar3 = '0';
		char [] asciichars = new char[1];
			
		//pick the lowest of the three characters
		if (asciichar1<asciichar2 && asciichar1<asciichar3) { ObjectStore.dirty(asciichars); asciichars[0]=asciichar1; }
		if (asciichar2<asciichar1 && asciichar2<asciichar3) { ObjectStore.dirty(asciichars); asciichars[0]=asciichar2; }
		if (asciichar3<asciichar2 && asciichar3<asciichar1) { ObjectStore.dirty(asciichars); asciichars[0]=asciichar3; }
		
		if (asciichars != null) { ObjectStore.fetch(asciichars); }
		String lastobjectname = new String(asciichars);
		
		// A null or blank query becomes getName()>="0", and the new text is written into dbquery,
		// so the caller's query object keeps it afterwards.
		if (dbquery.getQuery()==null || dbquery.getQuery().trim().length()<1) {
	 		dbquery.setQuery("getName()>=\""+lastobjectname+"\"");
	 	}
		
		p_Logging.Log(7, 0, "JCDBDM", 0, 0, 105, "deleting objects from collection", "delete-query:"+dbquery.getQuery(), null);

		Object obj = null;
		DBObject dbobj = null;

		p_Logging.Log(7, 0, "JCDBDM", 0, 0, 105, "deleting objects from collection", "Deleting  "+dbquery.getFullClassName()+" delete-query:"+dbquery.getQuery(), null);
		

		try {
			//get unordered collection of query results (set)
			Iterator result2 = null;
			
			Set set = null;
			int setsize = 0;
			
			//do deletion until the original set becomes empty...
			set = (new Query(queryclass, dbquery.getQuery())).select(treeset); //query() on treeset
			if (set != null) { setsize = set.size(); }
			
			p_Logging.Log(6, 0, "JCDBDM", 0, 0, 105, "deleting objects from collection","Delete resultset size: #"+setsize,null);
			
			// Removal happens in rounds: each round walks the selected set and removes its
			// members, then the query is selected again, and the loop ends once a selection comes
			// back empty or null.
			while (setsize > 0) {
				result2 = set.iterator();
				if (result2 == null) {
					p_Logging.Log(3, 0, "JCDBDM", 100, 104, 105, "deleting objects from collection", "got null result for delete-query ", null);
					return 4;
				}
				while (result2.hasNext()) {
					obj = result2.next();
					dbobj = (DBObject)obj;
					tempb = removeObject(dbobj);
					if (tempb == false) {
						//Error, could not remove object
						p_Logging.Log(3, 0, "JCDBDM", 100, 108, 105, "deleting objects from collection","ERROR: could not remove object:"+dbobj, null);
						// A failed removal records 5 only if no earlier error was recorded, and
						// the round goes on with the next object.
						if (returnvalue == 0) { returnvalue = 5; } //Mark an error in the return value
						continue; //continue deletion
					}
					
					//Collect the id of the deleted objects
					objids.addElement(new Integer(dbobj.getObjectId()));
					mycount++;
				} //end of iterator
				
				//get again query result
				set = (new Query(queryclass, dbquery.getQuery())).select(treeset); //query() on treeset
				if (set == null) { setsize = 0; } else { setsize = set.size(); }
				p_Logging.Log(6, 0, "JCDBDM", 0, 0, 105, "deleting objects from collection","Delete resultset size:"+setsize,null);
			}

			p_Logging.Log(6, 0, "JCDBDM", 0, 0, 105, "deleting objects from collection", "Deleted #"+mycount+" objects.",null);
	
			return returnvalue;
		} catch (ObjectStoreException e1) {
			p_Logging.Log(3, 0, "JCDBDM", 100, 0, 105, "deleting objects from collection", "ERROR: ObjectStore Exception:"+e1.getClass().getName()+":" + e1.getMessage(), e1);
			return 5;
		} catch (java.lang.Exception e2) {
			p_Logging.Log(3, 0, "JCDBDM", 22, 0, 105, "deleting objects from collection", "ERROR: Exception:"+e2.getClass().getName()+":" + e2.getMessage(), e2);
			return 6;
		}
	}

	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * Returns the live treeset rather than a copy, whatever the collection type.
	 */
	public OSTreeSet getTreeSet() {	if (ODIObjectState < 0) { ObjectStore.fetch(this); } return treeset; }
	
	
	public ObjectReference ODIgetRef() {
		return ODIref;
	}
	
	
	public void ODIsetRef( ObjectReference ref ) {
		ODIref = ref;
	}
	
	public byte ODIgetState() {
		return ODIObjectState;
	}

	
	public void ODIsetState( byte newState ) {
		ODIObjectState = newState;
	}
	
	protected synchronized Object clone() throws java.lang.CloneNotSupportedException {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		
		// The shallow copy shares every stored field with the original, but it gets a fresh hash
		// code, no object reference and state 0, so it is treated as a new object rather than the
		// stored one.
		OSCollection newobject = (OSCollection) super.clone();
		newobject.ODITheHashCode = newobject.ODIComputeHashCode();
		newobject.ODIref = null;
		newobject.ODIObjectState = 0;
		return newobject;
	}
	
	public int hashCode() {
		// Fetched before reading because the hash code is itself a stored field.
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return ODITheHashCode;
	}
	
	private int ODIComputeHashCode() {
		return HashPersistent.getNextHashCode();
	}

	/**
	 * Field numbers 1 to 11 below refer to this class's ClassInfo and must match between
	 * initializeContents and flushContents.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.dbmanager.OSCollection");
	
	public void initializeContents( GenericObject proxy ) {
		// Loads every stored field from the proxy by its field number; the transient dbname and
		// osconnector are not touched.
		ODITheHashCode = proxy.getIntField(1, myOdiClassInfoInstance );
		name = proxy.getStringField( 2, myOdiClassInfoInstance );
		collectiontype = proxy.getIntField(3, myOdiClassInfoInstance );
		vector = (OSVector) proxy.getClassField( 4, myOdiClassInfoInstance );
		treeset = (OSTreeSet) proxy.getClassField( 5, myOdiClassInfoInstance );
		indexes = (OSIndex[]) proxy.getArrayField( 6, myOdiClassInfoInstance );
		registered_classnames = (String[]) proxy.getArrayField( 7, myOdiClassInfoInstance );
		attached_str1 = proxy.getStringField( 8, myOdiClassInfoInstance );
		attached_str2 = proxy.getStringField( 9, myOdiClassInfoInstance );
		attached_str3 = proxy.getStringField( 10, myOdiClassInfoInstance );
		checkpointcollectionblocksize = proxy.getIntField(11, myOdiClassInfoInstance );
	}
	
	public void flushContents( GenericObject proxy ) {
		// Writes the same eleven fields back to the proxy using the same numbering as
		// initializeContents.
		proxy.setIntField( 1, ODITheHashCode, myOdiClassInfoInstance );
		proxy.setStringField( 2, name, myOdiClassInfoInstance );
		proxy.setIntField( 3, collectiontype, myOdiClassInfoInstance );
		proxy.setClassField( 4, vector, myOdiClassInfoInstance );
		proxy.setClassField( 5, treeset, myOdiClassInfoInstance );
		proxy.setArrayField( 6, indexes, myOdiClassInfoInstance );
		proxy.setArrayField( 7, registered_classnames, myOdiClassInfoInstance );
		proxy.setStringField( 8, attached_str1, myOdiClassInfoInstance );
		proxy.setStringField( 9, attached_str2, myOdiClassInfoInstance );
		proxy.setStringField( 10, attached_str3, myOdiClassInfoInstance );
		proxy.setIntField( 11, checkpointcollectionblocksize, myOdiClassInfoInstance );
	}
	
	public void clearContents() {
		// Resets every stored field to its Java default; the transient dbname and osconnector are
		// left unchanged.
		ODITheHashCode = 0;
		name = null;
		collectiontype = 0;
		vector = null;
		treeset = null;
		indexes = null;
		registered_classnames = null;
		attached_str1 = null;
		attached_str2 = null;
		attached_str3 = null;
		checkpointcollectionblocksize = 0;
	}
	
	/**
	 * Leaves every field at its Java default until initializeContents assigns the stored values.
	 */
	public OSCollection( ClassInfo info ) {}
	
	
} //END OF COLLECTION CLASS
