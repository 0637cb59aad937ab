/*
 * Declares the operations clients can call on the event daemon over RMI: reinitialising, status
 * and statistics queries that take user credentials, and running a single event definition at
 * once.
 */
package be.obvovik.jc.eventmanager;

import be.obvovik.jc.core.EventDefinition;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

public interface EventDaemonInterface extends Remote{

	public void reInit(UserCredentials uc,Hashtable ht) throws RemoteException, be.obvovik.jc.eventmanager.ExceptionEventManager;

	public Properties getDaemonStatus(UserCredentials uc,String statusstring) throws RemoteException;

	public EventStats getStats(UserCredentials uc, Hashtable filter)
                throws RemoteException, be.obvovik.jc.eventmanager.ExceptionEventManager;

	public  void clearStats(UserCredentials uc)
               	 throws RemoteException, be.obvovik.jc.eventmanager.ExceptionEventManager;

	/**
	 * Declared to throw any Exception, so callers get whatever the remote side raises, not only
	 * RemoteException.
	 */
	public int runEventNow(EventDefinition ed)throws Exception;
}
