/*
 * Each XDaemonRMIInterface operation here does no work: it prints "Should never be called" to
 * standard error and returns 0, an empty string, null or nothing. What the object does carry is a
 * pool index and a creation time. Both are -1 until setPoolIndex and setCreationTime are called.
 * These two fields are its identity, so set them before the object is put in a hashed collection
 * or compared.
 */
package be.obvovik.jc.xmanager;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public class TransportXDaemonRMI implements XDaemonRMIInterface,Serializable {
 private int poolindex=-1;
 private long creationtime=-1;

 /**
  * Uses wall-clock milliseconds, so two objects created in the same millisecond differ only by
  * pool index.
  */
 public void setCreationTime() {
  creationtime=System.currentTimeMillis();
 }

 public void setPoolIndex(int i) {
  poolindex=i;
 }

 /**
  * Two instances are equal only when both pool index and creation time match; hashCode uses the
  * same two fields.
  */
 public boolean equals(Object o) {
  if (!(o instanceof TransportXDaemonRMI)) return false;
  if (
  poolindex==((TransportXDaemonRMI)o).poolindex
  &&
  creationtime==((TransportXDaemonRMI)o).creationtime
  ) return true;
  return false;
 }

 /**
  * Folds the long's high and low halves with XOR, then mixes in the pool index; e.g. pool index 2
  * and creation time 5 give 31*2+5 = 67.
  */
 public int hashCode() {
  return 31*poolindex+(int)(creationtime^(creationtime>>>32));
 }


  /**
   * Like every operation below, this ignores its arguments.
   */
  public int transform(String client_reference,String xml_in_filename,String xsl_filename,String xml_out_filename,String xml_out_encoding,Properties stylesheetparams,XCacheSettings cache_settings,boolean validate)
   throws RemoteException,ExceptionXManager
  {System.err.println("Should never be called");return 0;};

  public String getVersion()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return "";};

  public long getStartupTime()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return 0;};

  public int stopTransformation(XTransformation transf)
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return 0;};

  public int stopAllTransformations()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return 0;};

  public Vector getRunningTransformations()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return null;};

  public Vector getTransformationHistory()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return null;};

  public int clearTransformationHistory()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return 0;};

  public Vector getCachedObjects()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return null;};

  public int clearCachedObjects()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return 0;};

  public int clearCachedObject(CachedXObject xobj)
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return 0;};

  public Properties getInfo()
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");return null;};

  public void shutDown(String clientreference)
   throws RemoteException,ExceptionXManager
   {System.err.println("Should never be called");};


}
