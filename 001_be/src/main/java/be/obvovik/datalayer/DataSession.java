package be.obvovik.datalayer;

import be.obvovik.datalayer.provider.DataProviderException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * A session for access to the data layer on the database. The dataserver can spawn multiple DataSessions. 
 */
public interface DataSession extends Remote {


  /**
   * Open a transaction to get/set data in the backend data provider. A transaction is usually a logical unit of work that involves one or more updates and that is committed together.
   *          Note: If there are smaller transactions that cannot be grouped in one transaction, the method starttransaction() should be called mutiple times. Any call to update methods are forwareded to the session to the backend.
   *      @param oi array of ObjectInfo objects
   */
  void starttransaction(ObjectInfo[] oi) throws RemoteException, DataProviderException;


  /**
   * 
   * Closes the transaction. Note: if the transaction is committed or rollbacked successfully is dependant on the ability of the backend database system to do so. No exception will be thrown if the backend says it cannot do one of the operations (this may be a JDBC deficiency) 
   * @param commit true if the transaction needs to be committed, else false is rollbacked
   */
  void stoptransaction(boolean commit) throws DataProviderException, RemoteException;


  /**
   * Retrieve data from the backend. The returned class will contain a reference or a list of references (in case of many) to objects that correspond to the request. Note: these objects can be loaded 'fully' or the cloning depth can be specified in the query.
   *          Note: Locking must not be used when no intended update is going to take place. IF THERE ARE LOCKS THAT ARE NOT FOLLOWED BY UPDATE OF THE OBJECT, THE LOCK FLAG ON THE OBJECT WILL NEVER BEEN RESET AGAIN !!!
   *      @param oi a combination of dataset and interchangename to uniquely retrieve the interchangetype
   *      @param query the query to be sent to the backend
   *      @param lockmode the mode in which the selected objects needs to be retrieved. If locking is enabled, the objects are locked until the update() method is called on the dataservers DataSession object
   *      @return ResultSet the result set that contains the objects
   */
  ResultSet getData(ObjectInfo oi, Query query, int lockmode) throws DataProviderException, RemoteException;

  /**
   * Retrieve data from the backend. The returned class will contain an array of arrays containing the values. The structure of the select can be specified too.
   *          Externally, this method must not be called when data is encapsulated in interchange objects
   *      @param fields an array with Field objects indicating the fields to be retrieved
   *      @param query the query to be sent to the backend
   *      @param lockmode the mode in which the selected objects needs to be retrieved. If locking is enabled, the objects are locked until the update() method is called on the dataservers DataSession object
   *      @return ResultSet the result set that contains the objects
   */
  ResultSet getData(Field[] fields, Query query, int lockmode) throws DataProviderException, RemoteException;



  /**
   * Update the properties of the retrieved data, all fields are updated the same way
   *      @param fieldvalues hashtable with Field & Value objects
   *      @param oi information about the dataset and the type of the object
   *      @param query the query to update the objects that are in the selected set. If the same query was used to retrieve the values first, the query can be passed as null
   *      @return number of updated objects
  */
  int updateData(ObjectInfo oi, Query query, Hashtable fieldvalues) throws DataProviderException, RemoteException;

  /**
   * Add data to the backend. A list of objects is committed to the backend. If a problem occurred during committing the data, no data will be committed. This means that when committing multiple, all have to be ok.
   *      @param oi a combination of dataset and interchangename to uniquely retrieve the interchangetype
   *      @param rs vector containing data to be added
   *      @return ResultSet the result set that contains all the objects that are inserted in the backend provider (int the same structure as the rs
   */
  ResultSet addData(ObjectInfo oi, ResultSet rs) throws DataProviderException, RemoteException;


  /**
   * Delete data to the backend. A list of objects is removed from the backend. If a problem occurred during the delete operation, no data will be removed. This means that when committing multiple, all have to be ok.
   *      @param oi a combination of dataset and interchangename to uniquely retrieve the interchangetype
   *      @param query to select the data to be deleted
   *      @return number of the deleted objects
   */
  int deleteData(ObjectInfo oi, Query query) throws DataProviderException, RemoteException;

  /**
   * return whether the session is in a transaction state
   * @return whether the session is in a transaction state
   */
  boolean inTransaction() throws RemoteException, DataProviderException;


  /**
   * Checkpoint the data
   * commit= 'true' commit the data and start a new transaction
   * or   = 'false' cancel latests part of transaction, object are the same as before open transaction 
   * @param commit the current state of the interchanges
   */
  void checkpoint(boolean commit) throws RemoteException, DataProviderException;

  /**
   * Get the last time a request was performed in this session
   * @return last time a request was performed in this session
   */
  public long getLastactiontime() throws RemoteException;


  /**
   * Get info about the client which is asking for the dataserversession
   * @return info about the client which created the sessions. Typically the username
   */
  public String getClientUsername() throws RemoteException;
  /**
   * Get info about the client which is asking for the dataserversession
   * @return info about the client which created the sessions. Typically the hostname
   */
  public String getClientHostname() throws RemoteException;
  /**
   * Get info about the client which is asking for the dataserversession
   * @return info about the client which created the sessions. Typically the context name
   */
  public String getClientContext() throws RemoteException;
  
  /**
   * Describe all dataproviders being managed by this session
   * @return an array of DataProviderSessionDescription elements
   */
  public DataProviderSessionDescription[] getSessionDescription() throws RemoteException;


}
