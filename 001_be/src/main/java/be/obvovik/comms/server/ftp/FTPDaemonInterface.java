/*
 * Remote contract for starting an FTP daemon from a configuration and reading its statistics with
 * user credentials, each call able to fail remotely or with a daemon error.
 */
package be.obvovik.comms.server.ftp;

import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface FTPDaemonInterface extends Remote {

	public void runDaemon(CfgFTPDaemon config)
		throws RemoteException, ExceptionFtpDaemon;

	public Statistics getStat(UserCredentials uc, Hashtable props)
		throws RemoteException, ExceptionFtpDaemon;
	
}
