/*
 * Remote interface that RMI clients use to fetch SMTP statistics with credentials and hints, and
 * to start the daemon; both calls may throw ExceptionSmtpDaemon.
 */
package be.obvovik.comms.server.smtp;

import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface SmtpDaemonInterface extends Remote{

  Statistics getStat(UserCredentials credentials, Hashtable hints) throws RemoteException,ExceptionSmtpDaemon;

  void runDaemon() throws RemoteException,ExceptionSmtpDaemon;
}
