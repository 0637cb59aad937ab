package be.obvovik.jc.dbmanager;

import java.util.Hashtable;

/**
 * interfaces class for the external db mgr, to be implemented
 * by your own implementation class
 */
public interface ExternalDbMgrInterface {

	/**
	 * 
	 *
	 * @param    daemon          caller of this method
	 * @param    dprops          startup properties of the dbmanager
	 * 
	 * @throws   Exception	
	 */
	public void init(DatabaseDaemon daemon, Hashtable dprops) throws Exception;

	/**
	 * 
	 *
	 * @param    myThread       session of the caller of this method
	 * @param    root            rootclass 
	 * @param    props           properties passed by the client
	 */
	public DBSessionInterface getSession(DatabaseSession myThread, RootInterface root, Hashtable props) throws Exception;

	/**
	 * Called with the same startup properties that init received.
	 */
	public void shutdown(Hashtable dprops) throws Exception;


	/**
	 * returns the dbtype hard coded in the driver
	 */
	public int getDbType();


} // interface ExternalDbMgrInterface
