package be.obvovik.daemonmanager;

import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Every parameter and return type must be serializable to cross RMI. Any signature change must
 * also be made in ManagementDaemon_Stub, whose method hashes identify each signature.
 */
public interface JCManagerInterface extends Remote
{
  /**
   * Same values as ManageableDaemon.ACTION_*, so an action int can be passed through unchanged.
   */
  public final static int ACTION_STOP    =1;
  public final static int ACTION_START   =2;
  public final static int ACTION_RELOAD  =3;
  
    public int systemExit(String alias,UserCredentials credentials,Hashtable options) throws RemoteException,ExceptionJCMgmnt;

  /**
   * Returns a JCManagerStats copy; see JCManagerStats.cloneIt for what is copied.
   */
  public JCManagerStats getStats (String alias,UserCredentials credentials,Hashtable options) throws RemoteException,ExceptionJCMgmnt;

  public void clearStats (String alias,UserCredentials credentials) throws  RemoteException , ExceptionJCMgmnt;

   public SubDaemonInfo getSecDaemonUrl() throws  RemoteException , ExceptionJCMgmnt;

   /**
    * PRE: none
    * POST: returns stats parameter by name (see JCStatisticsConstants constants)
    **/
  public Serializable getStatParameter(String name) throws  RemoteException;



   /**
   * POST: performs the given ACTION_* on the sub daemon with the given alias
   **/
   public boolean manageSubDaemon(int action,String alias,
                                  UserCredentials credentials,Hashtable options) throws RemoteException,ExceptionJCMgmnt;

}
