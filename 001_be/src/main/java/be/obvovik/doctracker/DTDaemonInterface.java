package be.obvovik.doctracker;

import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.RemoteException;

/**
 * Remote contract of the tracking daemon. addDoc opens a track session and returns its id, which
 * stepDoc and closeDoc take back as docid. Arguments and results cross the wire by serialization,
 * so everything put in the Hashtables must be Serializable.
 */
public interface DTDaemonInterface extends java.rmi.Remote
{
	/**
	 * Unlike the session methods, this declares no DocTrackerException, so only RMI failures reach
	 * the caller.
	 */
	public abstract long getStartupTime() throws RemoteException;

	/** return the version of the DTDaemon
	* @return A string with the DTDaemon-version-string
	* @throws RemoteException forwarded from the RMI system
	*/	
	public abstract String getVersion() throws RemoteException;
	
	/** launch tracking for a doc 
	* @param sessname A string containing the name for this track-session
	* @param user A string containing the user for this track-session
	* @param password A string containing the password for this track-session
	* @param props A HashTable containing the docproperties
	* @param params A HashTable containing the docparameters
	* @param processpointer A string containing an extra pointer to the running process
	* @return A long that contains the tracksession id
	* @throws RemoteException forwarded from the RMI system, DocTrackerException forwarded from the DTDaemon
	*/	
	public abstract long addDoc(String sessname, 
						  String user, 
						  String password,
						  java.util.Hashtable props, 
						  java.util.Hashtable params,
						  String processpointer) throws RemoteException, DocTrackerException;

	/** update tracking for a doc 
	* @param docid A long containing the trackdocid
	* @param action A string containing the (current) action-name 
	* @param status A HashTable containing the (updated) docproperties
	* @param doclets A HashTable containing the (updated) params 
	* @param spoolpointer A string containing the serialized process-status 
	* @param erroronclose An int containing a possible errorcode
	* @param errormessage A string containing a possible errormessage
	* @param contenttype A string containing the mimetype in the spooloutputfile
	* @throws DocTrackerException forwarded from the DTDaemon
	*/	
	public abstract void stepDoc(long docid, 
				   String action, 
				   java.util.Hashtable status,
				   java.util.Hashtable doclets,
				   String spoolpointer,
				   int erroronclose,
				   String errormessage,
				   String contenttype) throws RemoteException, DocTrackerException;

	/** finish tracking for a doc 
	* @param docid A long containing the trackdocid
	* @param action A string containing the (current) action-name 
	* @param status A HashTable containing the (updated) docproperties
	* @param doclets A HashTable containing the (updated) params 
	* @param erroronclose An int containing a possible errorcode
	* @param errormessage A string containing a possible errormessage
	* @throws DocTrackerException forwarded from the DTDaemon
	*/	
	public abstract void closeDoc(long docid, 
			   String action, 
			   java.util.Hashtable status,
  			   java.util.Hashtable doclets,
			   int erroronclose,
			   String errormessage) throws RemoteException, DocTrackerException;

	/** forces a commit / flush off all running tracksessions
	* @param async A boolean indicating whether the flush should be asynchronous or not
	* @throws DocTrackerException forwarded from the DTDaemon
	*/
	public abstract void commitTracks(boolean async) throws RemoteException, DocTrackerException;

	/** stops the Background-Commiter-threads 
	* @throws DocTrackerException forwarded from the DTDaemon
	*/
    public void stopBGCommiter() throws RemoteException, DocTrackerException;

	/** request statistics from DocTracker
	* @param creds A UserCredentials-Object
	* @param options A Hashtable containing doclets with options
	* @return the DocTrackerStats-Object
	* @throws DocTrackerException forwarded from the DTDaemon
	*/
	public abstract DocTrackerStats getStats(
				   UserCredentials creds,
				   java.util.Hashtable options) throws RemoteException, DocTrackerException;

	/** clear current stats from DocTracker
	* @param creds A UserCredentials-Object
	* @throws DocTrackerException forwarded from the DTDaemon
	*/
	public abstract void clearStats(UserCredentials creds) throws RemoteException, DocTrackerException;
}
