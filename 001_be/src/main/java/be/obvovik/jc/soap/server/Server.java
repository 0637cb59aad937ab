/*
 * Remote RMI interface with one call that takes a JCDBRequest and returns a JCDBResponse.
 */
package be.obvovik.jc.soap.server;

import be.obvovik.jc.soap.JCDBRequest;
import be.obvovik.jc.soap.JCDBResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Server extends Remote {

  public JCDBResponse execute(JCDBRequest request)
    throws RemoteException;

}
