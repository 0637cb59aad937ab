/*
 * Remote interface of the DRDaemon. Clients send a DocRouterRequest and get a DocRouterResponse,
 * and with UserCredentials they can reload data, read statistics or clear them. Every method may
 * fail with RemoteException or DocRouterException.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface DRDaemonInterface extends Remote
{
  public DocRouterResponse getResponse(DocRouterRequest a_request)
    throws RemoteException, DocRouterException;

  public void reloadData(UserCredentials a_usr,Hashtable a_props)
    throws RemoteException,DocRouterException;  

  public DocRouterStats getStats(UserCredentials a_usr,Hashtable a_props)
    throws RemoteException,DocRouterException;

  public void clearStats(UserCredentials a_usr)
    throws RemoteException,DocRouterException;

}
