/*
 * Declares the contract for objects kept by the database layer: a name and class name, a timestamp
 * and changed flag, a DBReference, an object id and a position in its collection, and access to
 * fields by name. Because it extends Serializable, an implementing class and its non-transient
 * fields must themselves be serializable, or Java serialization of the object fails.
 */
package be.obvovik.jc.dbmanager;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/*! All objects that are stored in the database should have this interface
	
*/
public interface DBObject extends Serializable {
	
	public String getName();
	public void setName(String in);
	public String getClassName();
	/**
	 * This overloads Object.equals rather than overriding it, because its parameter type is
	 * DBObject. Calls through an Object-typed reference, such as those made by hash-based
	 * collections, use Object.equals instead.
	 */
	public boolean equals(DBObject obj);
	public void setTimeStamp(long l);
	public long getTimeStamp();
	public boolean isChanged();
	public void setChanged(boolean b);
	public boolean deleteObjectRelations(OSConnector dbConn, String userName, int sessionID) throws ExceptionDBObjectRelation, ExceptionDBManager;

	public boolean addDBObject (	OSConnector dbConn, int accessCode, 
									OSCollection oscoll, 
									String userName, 
									RootInterface rif, 
									SequentialKeyHandler skh)  
									throws ExceptionDBObjectRelation, ExceptionDBManager;
	public Vector getUpdated();
	public int update (	boolean client,
							DBObject target,
							long timeStamp, 
							GetObjectByRef objRef, 
							OSConnector conn, 
							String oldUserName, 
							boolean checkLocks, 
							CollectionInterface collIface, 
							Object context, 
							Object rootInfo) throws ExceptionOptimisticLock,
													ExceptionDBRefNotFound,
													ExceptionDBObjectRelation,
													ExceptionDBManager;
													
	public DBReference getDBReference();
	public void setDBReference(DBReference dbref);
	public DBObject cloneIt(int level, GetObjectByRef getObjByRef, Hashtable dbRefTable);
	
	/**
	 * This takes a field name as well as the value to compare with, so it is not the one-argument
	 * Comparable.compareTo. Its only checked exception is ExceptionBadDBObjectVariableValue.
	 */
	public int compareTo(String varName, Object compareWith) throws ExceptionBadDBObjectVariableValue;
	public int compareKeyTo(Object key);
    public String getFieldType(String i_Field);
	public Object getVariable(String variable);
	public int updateValue(String variableName, Object newValue);
	public long getPessimisticLockTimestamp();
	public void setPessimisticLockTimestamp(long ts);
	/**
	 * Returns int, whereas DBObjectContainerInterface.getContainedObjectId returns long.
	 */
	public int getObjectId();
	public int getIndexInCollection();
	public void setIndexInCollection(int i_Index);
	public void setAllValues(Hashtable table);
	
	public Hashtable getAllValues();
	
	public String getVersion();
	

}
