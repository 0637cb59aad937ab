/*
 * Serializable JCManagerInterface implementation that does no management. Every method prints a
 * warning to standard error and returns null, false, nothing, or 78 for systemExit, without
 * throwing its declared exceptions.
 */
package be.obvovik.daemonmanager;

import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;

public class TransportManagementDaemon implements JCManagerInterface, java.io.Serializable {
	
	public static final String	VERSION	= "v1.0.002 (30/07/2004)";

	
	public TransportManagementDaemon() {
	
	}

	public JCManagerStats getStats(String parameter, UserCredentials credential, Hashtable props) throws RemoteException, ExceptionJCMgmnt
	{
		System.err.println("Should never be called");
		return null;
	}

	public void clearStats(String parameter, UserCredentials credential) throws RemoteException, ExceptionJCMgmnt
	{
		System.err.println("Should never be called");
		return;
	}
	
	public int systemExit(String requester, UserCredentials credential, Hashtable props)
		{
			System.err.println("Should never be called");
			// systemExit ends nothing; the caller only receives this fixed 78.
			return 78;
		}

		public SubDaemonInfo getSecDaemonUrl() throws RemoteException, ExceptionJCMgmnt
		{
			System.err.println("Should never be called");
			return null;
		}


	public Serializable getStatParameter(String parameter) throws RemoteException {
		System.err.println("Should never be called");
		return null;		
	}
	
	public boolean manageSubDaemon(int action, String daemonUrl, UserCredentials credential, Hashtable props)  throws RemoteException, ExceptionJCMgmnt {
		System.err.println("Should never be called");
		return false;		
	}

}
