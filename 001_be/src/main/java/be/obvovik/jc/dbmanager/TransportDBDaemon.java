/*
 * Implements DBDaemonInterface as a serializable placeholder that carries only a pool index and a
 * creation time. Each daemon method prints a warning to standard error and returns null, except
 * hasUserPermission, which returns -7, and clearStats, which returns nothing. Callers set the
 * index with setPoolIndex and stamp the time with setCreationTime. Instances with the same pair
 * compare equal, so a copy received after serialization matches the instance it was made from.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.securitydaemon.UserCredentials;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * TransportDBDaemon
 *
 * Identified by its poolindex and creation time; its daemon methods should never be called.
 */
public class TransportDBDaemon implements DBDaemonInterface, Serializable
{
	public final static String VERSION = "1.0.007 (01/09/2000)";
	/**
	 * Both fields start at -1 until their setters run, so two instances that were never set
	 * compare equal.
	 */
	private int poolindex = -1;
	private long creationtime = -1;

	public void setCreationTime()
	{
		// Uses wall-clock milliseconds, so two daemons given the same pool index within the same
		// millisecond compare equal.
		this.creationtime = System.currentTimeMillis();
	}

	public void setPoolIndex(int i)
	{
		this.poolindex = i;
	}

	public boolean equals(Object o)
	{
		// Equality depends only on pool index and creation time. A null or non-TransportDBDaemon
		// argument throws instead of returning false; hashCode uses the same two fields.
		if (this.poolindex == ((TransportDBDaemon)o).poolindex && this.creationtime==((TransportDBDaemon)o).creationtime) return true;
		return false;
	}

	public int hashCode()
	{
		// Combines the same two fields that equals uses, folding the long's high and low 32 bits
		// together, so equal instances share a hash. Example: pool index 2 and time 5 give 31*2+5
		// = 67.
		return 31 * poolindex + (int)(creationtime ^ (creationtime >>> 32));
	}

	public DBSessionInterface Logon(UserCredentials uc, String clientname, String context) throws java.rmi.RemoteException, ExceptionLogon
	{
		System.err.println("Should never be called");
		return null;
	}

	public DBSessionInterface Logon(String username, String sessionkey, String clientname, String context, Hashtable extraprops)  throws java.rmi.RemoteException, ExceptionLogon
	{
		System.err.println("Should never be called");
		return null;
	}

	public DatasetInterface getDatabaseMapping(String datasetname)  throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return null;
	}

	public String[] getDatasetNames()  throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return null;
	}

	public Object getPhysicalDBConnector(String username, RootInterface rp, long sessionid) throws java.rmi.RemoteException, ExceptionDBSessionPoolSize
	{
		System.err.println("Should never be called");
		return null;
	}

	public CfgDBDaemon getCfgDBDaemon() throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return null;
	}

	public int hasUserPermission(String username, String key, String subkey, String subsubkey, String subsubsubkey, String misc1, String misc2, String misc3) throws RemoteException, IOException
	{
		System.err.println("Should never be called");
		// Returns -7 rather than null because the return type is int.
		return -7;
	}

	public Properties getDaemonStatus(UserCredentials uc, String dataset)  throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return null;
	}


	public DbStats getStats(UserCredentials uc, Hashtable props) throws RemoteException, ExceptionDBManager
	{
		System.err.println("Should never be called");
		return null;
	}

	public void clearStats(UserCredentials uc) throws RemoteException, ExceptionDBManager
	{
		System.err.println("Should never be called");
	}


}
