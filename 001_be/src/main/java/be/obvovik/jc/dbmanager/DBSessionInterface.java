package be.obvovik.jc.dbmanager;

import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.XmlImportRules;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class defines the remote interface that a dbmanager must implement.
 */

public interface DBSessionInterface extends Remote {

   /**
    * Execute a query in the dbmanager
    *
    * @param  root            RootInterface that contains all db info needed for a query
    * @param  query           DBQuery object containing all info to build the query
    * @param  lock            boolean if we want to lock the object pessimistically
    * @param  force           boolean if we want to force the query. brute force in reporting
    * @param  timeout         timeout in s for obtaining a pessimistic lock
    * @return ResultSet       object containing the resulting vector and an array indicating which objects have errors
    */
   public ResultSet query(RootInterface root,DBQuery query,boolean lock,boolean force,int timeout)
         throws RemoteException,ExceptionPLockExists,ExceptionPLockTimeout,ExceptionBadDBObjectVariableValue,ExceptionLogon;

   /**
    * This method will retrieve a series of objects from the database. The
    * objects in the database which match a DBReference are returned in the
    * ResultSet, bad ones are inserted in the array!<br>
    *
    * @param locator RootInterface to use
    * @param nodes Vector containing instances of DBReference which are the references to search on
    * @param lock Boolean stating if a pessimistic lock must be set on each object that will be returned
    * @param force Boolean force flag
    * @param timeout Integer indicating how long to wait for a pessimistic lock (secs)
    * @return The ResultSet instance containing the requested objects and the failed references
    * @throws RemoteException In case anything goes wrong with at the RMI layer
    * @throws ExceptionPLockExists In case a pessimistic lock exists and the timeout is exceeded
    * @throws ExceptionPLockTimeout In case the pessimistic lock is not obtained within the timeout period
    * @throws ExceptionDBRefNotFound In case a reference could not be found in the database
    * @throws ExceptionBadDBObjectVariableValue In case an object in the result is invalid
    * @throws ExceptionLogon In case there is no logon credentials available in the current thread
    */

   public ResultSet query(RootInterface locator,Vector nodes,boolean lock,boolean force,int timeout)
      throws RemoteException,ExceptionPLockExists,ExceptionPLockTimeout,ExceptionDBRefNotFound,ExceptionBadDBObjectVariableValue,ExceptionLogon;

   /**
    * Delete one or several objects from the dbmanager
    * @param  root            rootinterface for which root interface
    * @param  query           query to use to search for the objects
    * @param  force           force deletion of all objects
    * @param  timeout         timeout in secs to obtain a pessimistic lock
    * @param  user            user who wants to lock pessimistically
    * @param lock             True if a pessimistic write lock must be set, false otherwise
    * @return A Hashtable containing the objects that are deleted indexed by thier DB reference
    */
   public Hashtable delete(RootInterface root,DBQuery query,boolean lock,int timeout,String user,boolean force)
       throws RemoteException,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;



   /**
    *  This method will execute the same action as the 'delete' method, but
    *  instead the key is of the returned Hashtable is not an integer but
    *  a Vector indicating the location of the object in the db. The value is
    *  still the same. This function will be only called by the admin interface!<br>
    * The Vector has the following elements:<br>  1- DatabaseName<br>
    *  2- Segment<br>
    *  3- Location<br>
    *  4- ClusterId<br>
    *  5- Object Id<br>
    *  6- Instance of rootinterface which can be used to remove the object. If
    *     no instance exists the object was not deleted!<br>
    *
    * <br>
    * @param root Instance of RootInterface that must be used
    * @param query DBQuery containing the search arguments
    * @param lock True if a pessemistic write lock needs to be set
    * @param timeout Integer containing the number of secs to wait for a lock, else exception
    * @param user String containing the lock actor. This is used for loggin only.
    * @param force If true will force to delete even if other objects are related to this one
    * @return A Vector instance containing indexed object elements. Each element is based on the array meta-model desctribed before.
    */
   public Vector deleteWithoutFetch(RootInterface root,DBQuery query,boolean lock,int timeout,String user,boolean force)
      throws RemoteException,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

   /**
    * Update several objects in the dbmanager
    * @param  root            RootInterface containing all db info for an update
    * @param  result          ResultSet object containing vector with objects to update and array to update only
    * @param  lock            boolean if a pessimistic lock must be set
    * @param  force           boolean to force the update
    * @param  username        String with username that wants to update
    * @param  timeout         timeout in secs for obtaining a pessimistic lock
    * @return ResultSet       return an resultset with important objects that couldn't be updated (works only for jc)
    */
   public ResultSet update(RootInterface root,ResultSet result,boolean lock,boolean force,String username,int timeout)
       throws RemoteException,ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionPLockExists,ExceptionPLockTimeout,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

   /**
    * Add one or several objects to the dbmanager
    * @param  resultSet       resultSet containing vector with objects to add + array with DBReferences of objects to update only (works only for JC)
    * @param  root            rootinterface of jurisdiction to which to add the object
    * @param lock             True if a pessemistic write lock must be set
    * @param  username        String with username that wants to add
    * @param  force           boolean indicating that force is needed
    * @param  timeout         timeout in secs for obtaining a pessimistic lock
    * @param flags Integer containing (bits) how each node must be added. The defines on DBSession must be used
    * to create this 'value'.
    * @return resultSet       return an resultset with updated(references) and important objects that couldn't be added
    */
   public ResultSet add(ResultSet resultSet,RootInterface root,boolean lock,String username,boolean force,int timeout,int flags)
       throws RemoteException,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

   /**
    * Get the timestamp of a specific object from the dbmanager
    * @param  root            RootInterface containing all db info
    * @param  query           DBQuery object containing all info for building query
    * @return long            timestamp of the object
    */
   public long getDBObjectTimestamp(RootInterface root,DBQuery query)
         throws RemoteException,ExceptionBadDBObjectVariableValue,ExceptionLogon;

   /**
    * Get info of one or several objects from the dbmanager
    * @param  root             RootInterface containing all db info
    * @param  query            object containing all information about the query
    * @return Vector           of DBObjectInfo objects containing the requested info
    */
   public Vector getDBObjectInfo(RootInterface root,DBQuery query)
         throws RemoteException,ExceptionBadDBObjectVariableValue,ExceptionLogon;

   /**
    * Retrieve the timestamps of the references in the list. If the list
    * is 'null' or contains no elements, the returned Hashtable is empty!
    *
    * @param root Actual rootinterface
    * @param refs List of references which objects we need the timestamps
    * @param user String indicating the name of the actor that will update the objects
    * @param lock Boolean that indicates if timestamps plock are needed or not
    * @param timeout Integer indicating the number of seconds we are willing to wait for any timestamp to become available
    * @return Hashtable with indexed timestamps (long) as values and references as keys
    */
   public Hashtable getDBObjectTimestamps(RootInterface root,Vector refs,String user,boolean lock,int timeout)
         throws RemoteException,ExceptionBadDBObjectVariableValue,ExceptionLogon;

   /**
    * Return the number of objects currently accessible for any given rootinterface.
    * @return   int   number of objects in the databases
    */
   public int getObjectCount(RootInterface rootinterface)
         throws RemoteException,ExceptionLogon;

   /**
    * Return the id of the current session.
    * @return   long   id of the current session
    */
   public long getSessionId()
         throws RemoteException,ExceptionLogon;

   /**
    * Remove a pessimistic lock
    * @param  object  DBObject instance that has the lock
    * @return int the number of influenced objects. -1 if logout would take place.
    */
   public int removePLock(RootInterface root,DBObject object)
         throws RemoteException,ExceptionLogon;

   /**
    * Remove all pessimistic locks
    * @param force if force is true that remove all locks even if other sessions have locks
    */
   public void removePLocks(boolean force)
         throws RemoteException,ExceptionLogon;

   /**
    * Returns all pessimistic locks currently active in the database
    *
    * @return Vector web VisiblePLock objects
    */
   public Vector getPessimisticLocks()
         throws RemoteException,ExceptionLogon;


   /**
    * Close datanbases
    * @param  force boolean to indicate that objects are to be removed even if relations
    * @return int - the nr of objects in databases
    */
   public int closeDatabases(boolean force)
         throws RemoteException,ExceptionOpenTransaction,ExceptionLogon;

   /**
    * Starts a GarbageCollection at once and returns
    * the memory usage before and after GarbageCollect
    * in a Properties instance.
    *
    * @return Properties free memory before and after GC, total memory, allocated memory, action result code (blocking)
    */
   public Properties garbageCollect(RootInterface root)
     throws RemoteException,ExceptionLogon;

   /**
    * Stop the dbmanager daemon
    * @param  force  force stop of the dbmanager daemon
    * @param  timeout timeout indicating the nr of seconds to wait to stop
    */
   public void stopDaemon(boolean force, int timeout)
         throws RemoteException,ExceptionOpenTransaction,ExceptionLogon;

   /**
    * Pause the dbmanager daemon
    */
   public int pauseDaemon()
         throws RemoteException,ExceptionLogon;

   /**
    * Continue the dbmanager daemon
    */
   public int continueDaemon()
         throws RemoteException,ExceptionLogon;

   /**
    * Disconnects the client from the daemon
    * and returns the number of objects in the database
    * @param  credentials  credentials of the user to log off
    */
   public int logOff(UserCredentials credentials)
         throws RemoteException,ExceptionLogon;

   /**
    * Request the names of the objects in the collection for which the different possible
    * rootnodes are groups in a vector
    */
   public Vector requestNames(RootInterface rootinterface)
   throws RemoteException,ExceptionLogon;

   /**
    * Request the names of all files in the directory store
    */
    public Vector requestFileInfo(String name, String owner)
    throws RemoteException,ExceptionLogon;


    /**
    * Delete one or several objects from the dbmanager using an array of
    * DBObjectInfo references.
    *
    * @param  root            object containing all db info
    * @param  info         DBObjectInfo array containing the references
    * @param lock    True if a pessimistic lock must be set
    * @param  timeout         timeout in secs for obtaining a pessimistic lock
    * @param  user            user who wants to lock pessimistically
    * @param  force           force deletion of all objects
    * @return Hashtable containing all deleted object (server side only!) indexed by thier id
    */
   public Hashtable deleteByRef(RootInterface root,DBObjectInfo [] info,boolean lock,int timeout,String user,boolean force)
       throws RemoteException,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

   /**
    * Request the versions of all modules which are contained in the process.
    *
    * @return String[] Array with all versions as string representation
    */
   public String[] getModuleVersions()
   throws RemoteException,ExceptionLogon;

   /**
    * Returns all DBOjects matching the query (or just one if DBQuery param is null)
    * as a vector of xml strings (or printouts if no xml support)
    */
   public Vector exportDBObjectsToXml(RootInterface rootinterface,String filename,int numberOfObjects,DBQuery dbquery,String user,String password,boolean savesubobjects,String comment,String pagetext)
   throws RemoteException,ExceptionBadDBObjectVariableValue,ExceptionLogon;

   /**
    * Imports the XML file into the database as new objects.
    *
    * @return The number of objects imported as new objects into the database
    */
   public int importDBObjectsFromXml(RootInterface rootinterface,String filename,XmlImportRules rules)
   throws RemoteException,ExceptionDBManager,ExceptionDBObjectRelation,ExceptionBadDBObjectVariableValue,ExceptionLogon;

    /**
    *  Validates if an xml file is valid. This method returns a vector
    *  containing : <br>
    * - The name of the xml file <br>
    * - A hashtable with all info from the xml header and the number of DBObjects found <br>
    * - A hashtable indexed by classname  with list of the plain old id from the objects<br>
    * - A vector with all exception thrown <br>
    * <br>
    * @param filename xml-file to import
    * @return Vector of usable information about the xml file
    */
    public Vector validateXml(String filename)
    throws RemoteException,ExceptionLogon;


  /**
   * This method will zap a jurisdiction including jurisdictions below it.
   * @param rootinterface Rootinterface of jurisdiction -collection- that needs to be zapped
   * @param user String with username that wants to add
   * @param force boolean indicate that force is needed
   * @return The number of objects removed
   * @throws RemoteException The instance RemoteException reported
   * @throws ExceptionPLockExists The instance ExceptionPLockExists reported while setting a pessemistic write lock on fetched objects
   * @throws ExceptionBadDBObjectVariableValue The instance ExceptionBadDBObjectVariableValue reported while trying to fetch an object
   * @throws ExceptionDBObjectRelation The instance ExceptionDBObjectRelation reported while deleting an object, removing relation to others
   * @throws ExceptionDBManager General exception usually not worth reporting
   * @throws ExceptionLogon Will be reported in case the client/user is not logged on
   */
  public int zapCollection(RootInterface rootinterface, String user, boolean force)
  		throws RemoteException,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

  /**
	  * Update one or more audits in the auditdatabase. This update will only
	  * be performed if the objectstore timestamp matches the current one in
	  * the database. This method will fail the pessimistic lock if a write
	  * lock exists. In effect no lock is set at the end, on this record.<br>
	  *
	  * @param root Instance Rootinterface used to locate the indexed map of records
	  * @param auditids Integer array of audit numbers (auditno in database) that must be updated
	  * @param updatetimestamps String array of updated timestamps (long) - actually a toString of a long.
	  * @return The instance Vector that contains which audit could not be updated for security reasons or (-100) an AuditNo not found.
	  * @throws RemoteException The instance RemoteException reported
	  * @throws ExceptionPLockTimeout The instance ExceptionPLockTimeout reported for each object in the database where a pessimistic lock could not be obtained
	  * @throws ExceptionPLockExists The instance ExceptionPLockExists reported for each object in the database where a pessimistic write lock exists
	  * @throws ExceptionBadDBObjectVariableValue The instance ExceptionBadDBObjectVariableValue reported for each object that could not be read from the database but no other error was detected
	  * @throws ExceptionOptimisticLock The instance ExceptionOptimisticLock reported for each object in the database the DB timestamp was not matching the update timestamp
	  * @throws ExceptionDBRefNotFound The instance ExceptionDBRefNotFound reported for each object which reference could not be found in the database (object does not exist or other error)
	  * @throws ExceptionDBObjectRelation The instance ExceptionDBObjectRelation reported while deleting an object and its relation to others
	  * @throws ExceptionDBManager General exception usually not worth reporting
	  * @throws ExceptionLogon Will be reported in case the client/user is not logged on
	  */
  public Vector updateAudits(RootInterface root,int[] auditids,String[] updatetimestamps)
      throws RemoteException,ExceptionPLockTimeout,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

	/**
	* Delete one or, more audits in the auditdatabase. Rules/fieldsecurity Actions
	* will be evaluated by this method. A name Vector can be given, an instance
	* Rootinterface. In both cases, only the audits which have the jurisdictions
	* assigned, will be deleted. No warning will be thrown if this not the case.<br>
	* If a nametection is active - based on the name - only those names are deleted.
	* Here we have a problem since the query cannot be used for this. The audit
	* size can get bog, and this could result in a serious memory problem. The only
	* way out would be to do some normal 'get' to the audits and evaluate the name.
	* If there is a match (no nametection) we delete otherwise not. The only 'real'
	* problem here is the number of old objects that will have to be fetched into the
	* OS cache. By deleting those objects, we 'delete' them from the cache again
	* thus resulting in a small memory consumption!
	* However this is a bad version. What if we need to delete more then a few thousands
	* objects? - as stated before, this is not an issue of the project since this
	* version should never be used. In this version, we use a local temporary cache
	* to keep al the audits. We will perform a garbage collection after each n objects
	* were fetched.
	* This temporary cache will hold maximal 2000 records. If this number is reached
	* all those 2000 records will be deleted. We will never delete more than 2000)
	* records in a transaction. We will perform a garbage collection after/before
	* each new fetch transaction and after the delete is done. This is to make sure
	* that we do not have a memory leak in our application.
	*
	* @param root Instance Rootinterface used to locate the indexed map of records
	* @param auditids Integer array of audit numbers (auditno in database) that must be deleted
	* @param force Indicate if a force must be done - referential integrity checking is disabled in OS
	* @return The instance Vector that contains which audit could not be deleted for security reasons or errors - see updateAudits for more information
	* @throws RemoteException The instance RemoteException reported
	* @throws ExceptionPLockExists The instance ExceptionPLockExists reported while setting a pessemistic write lock on fetched objects
	* @throws ExceptionDBRefNotFound The instance ExceptionDBRefNotFound reported for each object which reference could not be found in the database (object does not exist or other error)
	* @throws ExceptionDBObjectRelation The instance ExceptionDBObjectRelation reported while deleting an object and its relation to others
	* @throws ExceptionDBManager General exception usually not worth reporting
	* @throws ExceptionLogon Will be reported in case the client/user is not logged on
	*/
  public Vector deleteAudits(RootInterface root,int[] auditids,boolean force)
      throws RemoteException,ExceptionPLockExists,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

  /**
  * Retrieve one or more audits matching the search criteria.
	*
	* @param folder String indicating the folder where the requested file is located
	* @param fromaudit Integer indicating the records to start reading from
	* @param toaudit Integer indicating the last records to be read
	* @param export Boolean indicating if the the export flag of the file is required
	* @param refreshfilesecuritymap Boolean indicating if the filesecuritymap must be refreshed
	* @param timeout Integer indicating the number or secs to wait for the file to be exported
	* @param gzipped Boolean indicating if the file binary must be GZipped or not
	* @param binary Boolean indicating if the file must be sent as binary or as text embedded in a CSV template
	* @param datalocator String indicating the requested datalocator can be null
	* @param bindn Security criteria for the request
	* @return Vector containing the wrapped audits
	* @throws RemoteException The instance RemoteException reported
	* @throws ExceptionDBManager General exception usually not worth reporting
	* @throws ExceptionLogon Will be reported in case the client/user is not logged on
	*/
	public Vector getAuditFile(String folder,int fromaudit,int toaudit,boolean export,boolean refreshfilesecuritymap,int timeout,boolean gzipped,boolean binary,String datalocator,String bindn)
    throws RemoteException,ExceptionLogon,ExceptionDBManager;

  /**
   * This method will return the number of failed logons for the first logon tries, including the last
   * datetime in ms.
   *
   * @return Hashtable with logonname as key and last datetime, the number of previous failed logons and the 'last' number of failed logons
   */
   public Hashtable getLastLogonTable()
   throws RemoteException;

   /**
    * A utlitiy/helper method- allow the complete copy of a database using RMI.
    * @param srcdir The source location where all the db and log files reside
    * @param destdir The destination used for the copy of the files
    * @param bindn Security criteria for the copy
    * @return Message reported - usually an error that must be investigated
    * @throws ExceptionPLockExists Exception thrown in case a pessimistic lock exists on a jc database
    * @throws ExceptionBadDBObjectVariableValue Exception thrown when an object in the database cannot be read
    * @throws ExceptionDBObjectRelation Exception thrown the copy operation was impacted by relations
    * @throws ExceptionDBManager General exception caught at server side
    * @throws ExceptionLogon RMI Exception thrown at client if it was not logged on to the server
    */
   public String copyDatabases(String srcdir,String destdir,String bindn)
   throws RemoteException,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

   /**
    * This method will send a reference to the database using RMI and update the specified database. We need at least
    * the database name and the cluster id, in any other case the update is rejected. The properties contain all data
    * needed by the server side implementation to deal with the security and the role of the actor.<br>
    * The method will call the standard methods of RootInterface.update() to (in)validate the new object using all
    * security rules and to invoke the optimistic lock checking. The reference to the object must still exsist in the
    * database, otherwise a bad object exception is thrown. This method does not support generation. Pessimistic locks
    * are not supported yet. The cluster for the object is locked but not using the lock methods of DBObject, but using
    * the cluster lock methods of OSConnector.
    *
    * @param root RootInterface of the node that normally must be responsible for the new object
    * @param collectionname The name of the collection where we shall store the new object
    * @param classname The fullclassname of the object in 'binary'
    * @param ref The reference of the object that must be replaced by this object
    * @param binary The new object in binary form, generated by the client side
    * @param xml The text or xml form of the object. May be null
    * @param bindn The properties that contains all user/action/role/request context
    * @return The reference of the updated object
    * @throws RemoteException The instance RemoteException reported
    * @throws ExceptionPLockExists Thrown in case a pessimistic lock exists
    * @throws ExceptionBadDBObjectVariableValue Thrown when the object in the database cannot be read
    * @throws ExceptionDBObjectRelation Thrown when the update was impacted by relations
    * @throws ExceptionDBManager General exception usually not worth reporting
    * @throws ExceptionLogon Will be reported in case the client/user is not logged on
    */
  public DBReference updateObject(RootInterface root, String collectionname, String classname, DBReference ref, String binary, String xml, Properties bindn)
    throws RemoteException,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon;

  /**
   * Reinitializes remote dbdaemon. The remote/central database daemon may have lost connection
   * to its dependent daemons (berklycli,...) etc. Using this method the remote/central database
   * daemon will try to initialize the JC infrastructure again according to the parameters in the hashTable.
   *
   * @param hashTable Instance hashtable with properties that may contain info needed for infrastructure initialization. If null/empty, this method will only start a garbage collection.
   * @throws RemoteException The instance RemoteException reported
   * @throws ExceptionDBManager General exception usually not worth reporting
   * @throws ExceptionLogon Will be reported in case the client/user is not logged on
   */
   public String reInitDbDaemon(Hashtable hashTable)
   throws RemoteException,ExceptionDBManager,ExceptionLogon;

}    //    end interface DBSessionInterface
