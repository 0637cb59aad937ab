package be.obvovik.comms.server.http;

import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Only getStat and runDaemon are remote; manage and clearStatistics are not part of this
 * interface.
 */
public interface WebDaemonInterface extends Remote {
    /** Obtain the stats
     * 
     * @param uc The usercredentials
     * @param props The properties parameter
     * @return The statistics for this session
     * @see be.obvovik.comms.server.Statistics class
     * @throws java.rmi.RemoteException
     */
    public Statistics getStat(UserCredentials uc, Hashtable props) throws RemoteException,ExceptionWebDaemon;
    
    /** Run WebDaemon
     * @throws java.rmi.RemoteException
     * @throws ExceptionWebDaemon
     */
   	public void runDaemon() throws RemoteException,ExceptionWebDaemon;

}
