/*
 * Local contract of the transformation daemon, implemented by XDaemon and wrapped by XDaemonRMI:
 * stream-based transform and parse calls plus monitoring and control through version, start time,
 * counters, the active list and history, stopping transformations, cache management and shutdown.
 * Every method reports failure through ExceptionXManager, and the int-returning ones also report a
 * status code.
 */
package be.obvovik.jc.xmanager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

public interface XDaemonInterface
{

  public void setCacheManager(CacheManager mgr) throws ExceptionXManager;

  // returnvalue: 0 = ok, <> 0  = error
  public int transform(String client_reference, InputStream xmlinstream, String xml_in_id, InputStream xslinstream, String xsl_in_id, OutputStream xmloutstream, String xml_out_id, String xml_out_encoding, Properties stylesheetparams, XCacheSettings cache_settings, boolean validate) throws ExceptionXManager;

  // returnvalue: 0 = ok, <> 0  = error
  public int parse(String client_reference, String xml_in_id, InputStream xmlinstream, String externalschema, boolean validate) throws ExceptionXManager;

  public String getVersion() throws ExceptionXManager;

  public long getStartupTime() throws ExceptionXManager;

  public Properties getInfo() throws ExceptionXManager;

  /**
   * XDaemon matches the given entry by start time, so a copy taken from getRunningTransformations
   * works.
   */
  public int stopTransformation(XTransformation transf) throws ExceptionXManager;

  public int stopAllTransformations() throws ExceptionXManager;

  public Vector getRunningTransformations() throws ExceptionXManager;

  public Vector getTransformationHistory() throws ExceptionXManager;

  public int clearTransformationHistory() throws ExceptionXManager;

  public Vector getCachedObjects() throws ExceptionXManager;

  public int clearCachedObjects() throws ExceptionXManager;

  public int clearCachedObject(CachedXObject xobj) throws ExceptionXManager;

  public void shutDown(String clientreference) throws ExceptionXManager;
}
