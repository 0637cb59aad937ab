package be.obvovik.datalayer;

import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Main class of the data layer, the connection point for the server side to the client tier. A session with the dataserver is the access point to the data stored on backend servers
 */
public interface DataServer extends Remote {

  /**
   * Access to a new sessionmanager
   */
  DataSession getSession(Hashtable props) throws java.rmi.RemoteException;

  /**
   * return a class with some statistics about the data stored in this class
   * 
   *      @param uc the user credentials of the caller
   *      @param keys the keys whose statistics are wanted
   *      @return an object containing the statistical info
   */
  Serializable getStat(UserCredentials uc, Hashtable keys) throws RemoteException;

  /**
   * Register a new data provider. Once the provider is registered all interchanges
   *           on that object will be handled through that provider
   */
  void registerDataProvider(ObjectInfo oi, DataProviderInterface provider) throws java.rmi.RemoteException, DataProviderException;


  /**
   * Stop all open transactions, in in an orderly fashion. This method is called by
   *           the shutdown hook of the DataServerManager to clean open transactions
   */
  void stopAllTransactions(boolean commit) throws java.rmi.RemoteException, DataProviderException;


  /**
   * Get the DataServerProperties for this dataserver
   */
  DataServerProperties getServerProperties() throws java.rmi.RemoteException;

  /**
   * Get vector of "open" sessions.
   * All information needed to find the user or application can be found here.
   */
  Vector getRunningSessions() throws java.rmi.RemoteException;

  /**
   * Add an extra dataprovider without dropping associations to existing providers
   *
   *       NOTE: warning, the new provider object(s) are regarded more important
   *       than the ones already present. If the newer one claims 2 objects
   *       that were previously assigned to older provider objects, the new objects
   *       will be re-assigned to the new one. IF the new provider, on the other
   *       hand, does not claim other objects, old/existing assignments will remain.
   */
  void addNewProvidersFromConfig(String configurationfile) throws java.rmi.RemoteException, DataProviderException, IOException;

}
