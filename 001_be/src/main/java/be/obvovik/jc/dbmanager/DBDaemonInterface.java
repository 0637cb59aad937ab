package be.obvovik.jc.dbmanager;

import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The interface of the database manager.
 * The database manager interface has 3 tasks :
 * 	1. it responses to authentication requests and return a session interface when successfull
 *  2. it can return database information of all datasets it manages
 *  3. it can return the database names and project names of all datasets it manages
 */
public interface DBDaemonInterface extends Remote {


	/**
	 * Logon
	 * returns a session interface when successfull
	 * 
	 * @param usercred
	 * @param datasetname 
	 */
	public DBSessionInterface Logon(UserCredentials usercred,String datasetname, String dbname) throws RemoteException, ExceptionLogon;

	/**
	 * Return the physical database connector
	 * @param datasetname
	 * @param handle
	 * @throws RemoteException
	 * @throws ExceptionDBSessionPoolSize
	 */
	public Object getPhysicalDBConnector(String datasetname, RootInterface handle, long max_inactivity_in_millis) throws RemoteException, ExceptionDBSessionPoolSize;
	
	/**
	 * returns a database mapping interface
	 * 
	 * @param datasetname 
	 */
	public DatasetInterface getDatabaseMapping(String datasetname) throws RemoteException;

	/**
	 * returns the names of all datasets this database manager manages
	 * 
	 */
	public String[] getDatasetNames() throws RemoteException;


	/**
	 * Returns the configuration object of the db this manager manages
	 */
	public CfgDBDaemon getCfgDBDaemon() throws RemoteException;

	
	/**
	 * Returns synchronous status info a the database
	 * 
	 * @param usercred	Should have admin privs.
	 * @param attrs		Attributes to be returned in the Properties object
	 */
	public Properties getDaemonStatus(UserCredentials usercred, String attrs) throws RemoteException;


	/** 
	 * Returns database stats
	 * 
	 * @param filter  If filter==null then the server returns EVERYTHING
	 */	 
	public DbStats getStats(UserCredentials usercred, Hashtable filter) throws RemoteException, ExceptionDBManager;

			
	/** 
	 * Clear database stats
	 */	 
	public void clearStats(UserCredentials usercred) throws RemoteException, ExceptionDBManager;
	
	

}
