/*
 * Forwards document tracking calls to a remote tracker daemon, which is looked up through RMI
 * Naming at the URL in the comms server config. init has to succeed before stepDoc, closeDoc or
 * commitTracks are used, because only addDoc connects lazily and reconnects. Each method turns a
 * DocTrackerException from the daemon into an IOException whose message carries the error code and
 * location.
 */
package be.obvovik.comms.server;

import be.obvovik.doctracker.DTDaemonInterface;
import be.obvovik.doctracker.DocTrackerException;

import java.io.IOException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.util.Hashtable;

public class DocumentTracker implements DocTrackerInterface
 {

  public static final String VERSION = "1.0.001 (15/06/2001)" ;


  private DTDaemonInterface doctracker = null;
  /**
   * Default config that is used until init replaces it; addDoc reconnects with whatever config is
   * held here.
   */
  private CfgCommServer cfg = new CfgCommServer();

  public DocumentTracker()
  {
    super();
  }
  /**
   * init the doctracker default implementor..
   * @param pcfg
   * @throws java.io.IOException
   */

  public int init(CfgCommServer pcfg) throws IOException
  {
    // Cleared before the lookup so that a failed lookup leaves it null, which makes addDoc try to
    // connect again and makes the other methods fail at once.
    doctracker = null;
    cfg =  pcfg;
    try
    {
      doctracker = (DTDaemonInterface) Naming.lookup(cfg.get__dtdaemon_serverurl());
      return 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new IOException("ERROR: cannot connect to trackerdaemon at "+cfg.get__dtdaemon_serverurl()+":"+e.getClass().getName()+":"+e.getMessage());
    }

  }

  /**
   *
   * @param spoolpointer
   * @param properties
   * @param parameters
   * @param level
   * @throws java.io.IOException
   */

  public long addDoc(String application,String action, String spoolpointer, Hashtable properties, Hashtable parameters, int level,String contenttype) throws IOException
  {
    try
    {
      if (doctracker == null)
      {
        init(cfg);
      }
      // The id returned by the daemon is the one callers later pass to stepDoc and closeDoc.
      return doctracker.addDoc(application,action,spoolpointer,properties,parameters,contenttype);

    }
    catch (DocTrackerException e)
    {
      throw new IOException("ERROR:addDoc():cannot track document:"+e.getErrorCode()+":"+e.getLocation()+":"+e.getMessage());
    } catch (ConnectException ee)
    {
      // The RMI stub has lost its connection, so init looks the daemon up again and the call is
      // retried once. A second ConnectException is an IOException and leaves the method as one.
      System.out.println("ERROR connecting to dtdaemon, reconnecting...:"+ee.getClass().getName()+":"+ee.getMessage());
      init(cfg);
      System.out.println("reconnect ok");
      try
      {
        return doctracker.addDoc(application,action, spoolpointer, properties, parameters, contenttype);
      }
        catch (DocTrackerException ea)
        {
            throw new IOException("ERROR:addDoc2():cannot track document:"+ea.getErrorCode()+":"+ea.getLocation()+":"+ea.getMessage());
        }
    }
  }

  /**
   * @param id
   * of type long
   * @param action
   * of type String
   * @param properties
   * of type Hashtable
   * @param parameters
   * of type Hashtable
   * @param spoolpointer
   * of type String
   * @param errcode
   * of type int
   * @param errmsg
   * of type String
   * @throws IOException
   * if an error occurs
   */
  public void stepDoc(long id, String action, Hashtable properties, Hashtable parameters, int newlevel, String spoolpointer, int errcode, String errmsg, String contenttype) throws IOException
  {
    try
    {

      // There is no lazy reconnect here, unlike addDoc, so the id from an earlier addDoc is needed
      // anyway.
      if (doctracker == null)
        throw new IOException("ERROR:stepDoc():doctracker:cannot close document:NO VALID DOCUMENTTRACKER: null");

      doctracker.stepDoc(id, action, properties, parameters, spoolpointer, errcode, errmsg,contenttype);

    }
    catch (DocTrackerException e)
    {
      throw new IOException("ERROR:stepDoc():doctracker:cannot step document:"+e.getErrorCode()+":"+e.getLocation()+":"+e.getMessage());
    }
  }

    public void closeDoc(long id, String out_spoolpointer, Hashtable properties, Hashtable parameters,int newlevel,int errorcode,String errormessage)throws IOException
    {
        try
        {
          if (doctracker == null)
            throw new IOException("ERROR:closeDoc():doctracker:cannot close document:NO VALID DOCUMENTTRACKER: null");

          doctracker.closeDoc(id, out_spoolpointer,properties,parameters,errorcode,errormessage);

        }
        catch (DocTrackerException e)
        {
          throw new IOException("ERROR:closeDoc():doctracker:cannot close document:"+e.getErrorCode()+":"+e.getLocation()+":"+e.getMessage());
        }
    }

    public void commitTracks(boolean force_open_sessions)throws IOException
    {
        try
        {
          if (doctracker == null)
            throw new IOException("ERROR:commitDoc():doctracker:cannot close document:NO VALID DOCUMENTTRACKER: null");

          // force_open_sessions is passed through to the daemon unchanged.
          doctracker.commitTracks(force_open_sessions);

        }
        catch (DocTrackerException e)
        {
          throw new IOException("ERROR:stepDoc():doctracker:cannot commit tracks:"+e.getErrorCode()+":"+e.getLocation()+":"+e.getMessage());
        }

    }
}
