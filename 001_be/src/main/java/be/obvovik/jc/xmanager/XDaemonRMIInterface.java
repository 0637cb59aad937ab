/*
 * Remote contract that clients use to reach the daemon through RMI; each method declares
 * RemoteException for transport failures besides ExceptionXManager. Unlike XDaemonInterface,
 * transform takes server-side file names, and there is no parse or setCacheManager.
 */
package be.obvovik.jc.xmanager;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public interface XDaemonRMIInterface extends Remote
{
  /**
   * Non-remote arguments and results travel as serialized copies, so the Properties sent and the
   * Vectors returned are not shared with the server.
   */
  public int transform(String client_reference, String xml_in_filename, String xsl_filename, String xml_out_filename,  String xml_out_encoding, Properties stylesheetparams, XCacheSettings cache_settings, boolean validate) throws RemoteException, ExceptionXManager;

  public String getVersion() throws RemoteException, ExceptionXManager;

  public long getStartupTime() throws RemoteException, ExceptionXManager;

  /**
   * The passed entry arrives as a copy, so finding the running transformation relies on its start
   * time.
   */
  public int stopTransformation(XTransformation transf) throws RemoteException, ExceptionXManager;

  public int stopAllTransformations() throws RemoteException, ExceptionXManager;

  public Vector getRunningTransformations() throws RemoteException, ExceptionXManager;

  public Vector getTransformationHistory() throws RemoteException, ExceptionXManager;

  public int clearTransformationHistory() throws RemoteException, ExceptionXManager;

  public Vector getCachedObjects() throws RemoteException, ExceptionXManager;

  public int clearCachedObjects() throws RemoteException, ExceptionXManager;

  public int clearCachedObject(CachedXObject xobj) throws RemoteException, ExceptionXManager;

  public void shutDown(String clientreference) throws RemoteException, ExceptionXManager;

  public Properties getInfo() throws RemoteException, ExceptionXManager;

}
