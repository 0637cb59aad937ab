/*
 * Declares the remote operations that RMI clients reach through DISKDaemon_Stub: starting the
 * daemon with a configuration, inserting a file and reading statistics.
 */
package be.obvovik.comms.server.disk;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface DISKDaemonInterface extends Remote {

	void runDaemon(CfgDISKDaemon c) throws RemoteException, CommsError;

	/**
	 * Every argument is sent over RMI, so each must be serializable or remote, including
	 * response_outputstream.
	 */
	Response insert(UserCredentials puc, String filename, Hashtable props, Hashtable params, String context, Object response_outputstream) throws RemoteException, CommsError;

	Statistics getStat(UserCredentials puc, Hashtable props) throws RemoteException, IOException;
}
