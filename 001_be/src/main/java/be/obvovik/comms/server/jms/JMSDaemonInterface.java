/*
 * Declares the JMS daemon's two remote operations: init, and getStat, which returns Statistics for
 * a user's credentials and a table of query arguments.
 */
package be.obvovik.comms.server.jms;

import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * RMI remote interface of the JMS daemon.<BR><BR>
 */
public interface JMSDaemonInterface extends Remote
{
	public void init() throws RemoteException,ExceptionJMSDaemon;
	
	public Statistics getStat(UserCredentials user,Hashtable queryargs) throws RemoteException, ExceptionJMSDaemon;
}
