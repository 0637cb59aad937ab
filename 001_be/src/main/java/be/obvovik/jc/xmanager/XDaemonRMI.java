/*
 * Exposes an XDaemon over Java RMI as a UnicastRemoteObject, so remote clients pass file names
 * instead of streams. transform opens the named input, stylesheet and output files on the server,
 * runs the local daemon and closes the files; the other methods delegate directly to the wrapped
 * XDaemon. main builds a default configuration, creates an RMI registry on port 8080 in this
 * process and binds the object under the JCXDaemon name.
 */
package be.obvovik.jc.xmanager;

import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

public class XDaemonRMI extends UnicastRemoteObject implements XDaemonRMIInterface
{

  public static final String VERSION = "1.1.001 (12/09/2001)";

  /**
   * Set by main before binding and empty until then.
   */
  public String bindurl = "";

  private XDaemon xdaemon = null;
  private Logging logging = null;

  private CfgXDaemon cfg = null;

  /**
   * Exporting happens in the UnicastRemoteObject constructor, hence the RemoteException; the
   * wrapped XDaemon gets the same configuration and no cache manager is set on it here.
   */
  public XDaemonRMI(CfgXDaemon c) throws RemoteException
  {
    cfg = c;
    xdaemon = new XDaemon(c);
  }


  /**
   * Paths are resolved on the server. Each stream joins v_streams as soon as it opens, so when a
   * later open fails, for example because the output directory is missing, the streams opened so
   * far go to FileTools.closeStreams. Nonzero codes that XDaemon returns without throwing, such as
   * 100, 101 or 107, come back as the return value; a thrown ExceptionXManager keeps its message
   * and code, and other exceptions are wrapped with their class name and message.
   */
  public int transform(String client_reference, String xml_in_filename, String xsl_filename, String xml_out_filename,  String xml_out_encoding, Properties stylesheetparams, XCacheSettings cache_settings, boolean validate) throws RemoteException, ExceptionXManager
  {
    Vector v_streams = new Vector();

    InputStream xmlinstream = null;
    InputStream xslinstream = null;
    OutputStream xmloutstream = null;

    int tempi = 0;

    try
    {
      xmlinstream = new FileInputStream(xml_in_filename);
      v_streams.addElement(xmlinstream);
      xslinstream = new FileInputStream(xsl_filename);
      v_streams.addElement(xslinstream);
      xmloutstream = new FileOutputStream(xml_out_filename);
      v_streams.addElement(xmloutstream);
      // The file names double as the ids recorded on the transformation entry and in the log.
      tempi = xdaemon.transform(client_reference, xmlinstream, xml_in_filename, xslinstream, xsl_filename, xmloutstream, xml_out_filename, xml_out_encoding, stylesheetparams, cache_settings, validate);
      xmlinstream.close();
      xslinstream.close();
      xmloutstream.close();
      FileTools.closeStreams(v_streams);
      return tempi;
    }
    catch (ExceptionXManager e)
    {
      FileTools.closeStreams(v_streams);
      throw new ExceptionXManager(e.getMessage(), e.getErrorCode());
    }
    catch (Exception ee)
    {
      FileTools.closeStreams(v_streams);
      throw new ExceptionXManager("ERROR: Exception caught:" + ee.getClass().getName() + ":" + ee.getMessage());
    }
  }

  public String getVersion() throws RemoteException, ExceptionXManager
  {
    // Joins both version strings with a colon, this wrapper's first.
    return VERSION + ":" + this.xdaemon.getVersion();
  }

  public long getStartupTime() throws RemoteException, ExceptionXManager
  {
    return xdaemon.getStartupTime();
  }

  public int stopTransformation(XTransformation transf) throws RemoteException, ExceptionXManager
  {
    return xdaemon.stopTransformation(transf);
  }

  public int stopAllTransformations() throws RemoteException, ExceptionXManager
  {
    return xdaemon.stopAllTransformations();
  }

  public Vector getRunningTransformations() throws RemoteException, ExceptionXManager
  {
    return xdaemon.getRunningTransformations();
  }

  public Vector getTransformationHistory() throws RemoteException, ExceptionXManager
  {
    return xdaemon.getTransformationHistory();
  }

  public int clearTransformationHistory() throws RemoteException, ExceptionXManager
  {
    return xdaemon.clearTransformationHistory();
  }

  public Vector getCachedObjects() throws RemoteException, ExceptionXManager
  {
    return this.xdaemon.getCachedObjects();
  }

  public int clearCachedObjects() throws RemoteException, ExceptionXManager
  {
    return this.xdaemon.clearCachedObjects();
  }

  public int clearCachedObject(CachedXObject xobj) throws RemoteException, ExceptionXManager
  {
    return this.xdaemon.clearCachedObject(xobj);
  }

  public void shutDown(String clientreference) throws RemoteException, ExceptionXManager
  {
    this.xdaemon.shutDown(clientreference);
  }

  public Properties getInfo() throws ExceptionXManager
  {
    return this.xdaemon.getInfo();
  }


  /**
   * Main method
   */
  public static void main (String[] args)
  {
    CfgXDaemon cfg = CfgXDaemon.getDefault();
    try
    {
      XDaemonRMI daemon = new XDaemonRMI(cfg);
      daemon.bindurl = "rmi://localhost:8080/JCXDaemon";
      LocateRegistry.createRegistry(8080);
      // rebind replaces any object already bound under that name in the registry just created.
      Naming.rebind(daemon.bindurl, daemon);
    }
    catch (RemoteException re)
    {
      re.printStackTrace();
    }
    catch (MalformedURLException me)
    {
      me.printStackTrace();
    }
    System.out.println("xdaemon started");
  }

}
