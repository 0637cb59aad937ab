package be.obvovik.bizconnect.eventdaemon;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * EventDaemonInterface defines the remote interface of the event daemon
 */
public interface EventDaemonInterface extends Remote {

        /**
         * (re)initialize the daemon, by loading all events and starting the polling ones.
         *
         * @throws RemoteException
         * @throws ExceptionEventManager
         */
        void reInit(String username, String password, Hashtable props, boolean trustedlogon)
            throws RemoteException, ExceptionEventManager;

        /**
         * 
         * @param  username String     Username
         * @param  password String     Password for that user
         * @param dataset select run-parameters(if available)
         * @throws RemoteException
         */
        Properties getDaemonStatus(String username, String password, String dataset) throws RemoteException;

     
        /**
         *  called via rmi, exits the daemon process
         *
         * @param  requester String     requester
         * @param props extra props
         */
        void systemExit(String requester, Hashtable props) throws RemoteException, Exception;


        /** 
         * runs the given event now
         * !! event has to be loaded into memory
         * @return returnValue is API-code
         */
        int runEventNow(EventDefinition event) throws Exception;


}
