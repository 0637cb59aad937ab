/*
 * Opens a POP3 connection through JavaMail and wraps it in a ConnectionPop3. connect reads host,
 * port, credentials and the "folder", "top" and "debug" props, then connects a store from a
 * private Session built on a copy of the system properties. It uses the named folder when that
 * folder exists and otherwise the default folder's INBOX. Store, folder, top flag and session are
 * cached in the ConnectionSettings props that ConnectionPop3Helper reads later. A TrackSession is
 * created before connecting and kept on the connector, so getTrackSession returns it even when
 * connect throws.
 */
package be.obvovik.comms.client.pop3;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.tools.Logging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

public class ConnectorPop3 implements Connector
{

  // note the internal version numbering :
  // 1.0.xxx with xxx = running internal revision number
  public final static String VERSION = "1.0.001 (19/10/2001)";
  /**
   * When null, warnings and notices are printed to standard output instead.
   */
  private Logging logging = null;

  /**
   * Replaced on every connect and not serialized; it is the same object later handed to the
   * returned connection.
   */
  private transient TrackSession current_tracksession = null;

  public TrackSession getTrackSession()
  {
    return current_tracksession;
  }

  public void setLogging(Logging log)
  {
    logging = log;
  }

  public Logging getLogging()
  {
    return logging;
  }

  public Connection connect(ConnectionPrms connparams) throws CommsException
  {
    // Port -1 is kept unless a positive port is given; JavaMail then uses the protocol's default
    // port.
    int port = -1;
    boolean top = true;
    boolean debug = false;

    String protocol = "pop3";
    String foldername = null;
    String host = connparams.get__hostname();
    String user = connparams.get__username();
    String password = connparams.get__password();

    Hashtable props = connparams.get__props();
    if (connparams.get__port() > 0)
      port = connparams.get__port();

    if (props != null)
    {
      if (props.containsKey("folder"))
        foldername = (String) props.get("folder");

      // Only the exact string "false" turns top off, and only the exact string "true" turns debug
      // on; any other value keeps the default.
      if (props.containsKey("top"))
        if (((String) props.get("top")).equals("false"))
          top = false;

      if (props.containsKey("debug"))
        if (((String) props.get("debug")).equals("true"))
          debug = true;
    }

    /**
     * We create our own session object (no shared session use)
     */

    Properties sprops = cloneProperties(System.getProperties());
    
    // One timestamp serves as session start time, session id and connection id, so all three match
    // for a connection.
    long now = System.currentTimeMillis();
    
    TrackSession ts = new TrackSession();
    // Stored before any connect attempt, so a caller can read the failing session's exit code and
    // message after a CommsException.
    current_tracksession = ts; // set tracksession in object (for returning tracks also in case of failure !)
    ts.starttime = now;
    ts.sessionid = now;
    ts.hostname = host;
    ts.username = user;
    ts.appname = "POP3";

    // getInstance builds a new Session each time, so the debug setting and properties apply to
    // this connection only.
    Session session = javax.mail.Session.getInstance(sprops,
                                                     null);
    session.setDebug(debug);
    Store store = null;
    Folder folder = null;

    try
    {
      if (protocol != null)
      {
        store = session.getStore(protocol);
      } else
      {
        store = session.getStore();
      }

    } catch (NoSuchProviderException nspe)
    {
      // A store that cannot be obtained for the protocol is reported as code 11.
      throw new CommsException("ERROR getting store: " + nspe.getMessage(),
                               11,
                               "ConnectorPop3.connect",
                               null, nspe);
    }

    try
    {
      // When host, user and password are all null, the store connects using only the session
      // properties; otherwise the explicit values and port are used.
      if (host == null && user == null && password == null)
        store.connect();
      else
        store.connect(host, port, user, password);

      boolean foundfolder = false;

      // A named folder that does not exist only produces a warning, and connect falls back to
      // INBOX.
      if (foldername != null)
      {
        folder = store.getFolder(foldername);
        if (folder.exists())
          foundfolder = true;
        else
        {
          foundfolder = false;
          String debugwarning = "WARNING: given foldername " + foldername +
              " doesn't exist! ";
          if (logging != null)
          {
            logging.Log(4,
                        0, "CCPOP3", 0, 0,
                        150,
                        "connecting to POP3 server",
                        debugwarning, null);
          } else
          {
            System.out.println(debugwarning);
          }
        }
      } else
      {
        String debugwarning = "WARNING: no folder specified! ";
        // When logging is unset, the resulting NullPointerException is caught and the message is
        // printed instead; the same pattern is used for the later log calls.
        try
        {
          logging.Log(4,
                      0, "CCPOP3", 0, 0,
                      150,
                      "connecting to POP3 server",
                      debugwarning, null);
        } catch (NullPointerException npe)
        {
          System.out.println(debugwarning);
        }

      }
      if (!foundfolder)
      {
        try
        {
          logging.Log(7,
                  0, "CCPOP3", 0, 0,
                  150,      
                  "connecting to POP3 server",
                  "trying to connect to default folder 'INBOX'...", null);
        } catch (NullPointerException npe)
        {
          System.out.println("trying to connect to default folder 'INBOX'...");
        }

        // Fallback path: default folder, then its INBOX. If either is missing, the session gets
        // exitcode -1 and an error message before code 10 is thrown.
        folder = store.getDefaultFolder();
        if (folder == null)
        {
          try
          {
            logging.Log(3,
                        0, "CCPOP3",
                        104,
                        115,
                        150, "connecting to POP3 server",
                        "No default folder, you should specify parameter 'folder'", null);
          } catch (NullPointerException npe)
          {
            System.out.println("No default folder");
          }
          // Without a default folder a CommsException is thrown to the caller.
          ts.set__exitcode(-1);
          ts.set__errormsg("ERROR Connecting to folder: No default folder!");
          throw new CommsException("ERROR Connecting to folder: No default folder!",
                                   10,
                                   "ConnectorPop3.connect", null, null);
        }
        folder = folder.getFolder("INBOX");
        if (!folder.exists())
        {
          ts.set__exitcode(-1);
          ts.set__errormsg("ERROR Connecting to folder: No such Folder!");

          throw new CommsException("ERROR Connecting to folder: No such Folder!",
                                   10,
                                   "ConnectorPop3.connect", null, null);
        }
        String debugwarning = " Connected to default folder " + folder;
        try
        {
          logging.Log(7,
                      0, "CCPOP3", 0, 0,
                      150,      
                      "connecting to POP3 server",
                      debugwarning,
                      null);
        } catch (NullPointerException npe)
        {
          System.out.println(debugwarning);
        }
        // On a successful fallback the session's errormsg holds the informational "Connected to
        // default folder" text rather than an error.
        ts.set__errormsg(debugwarning);
      }

    } catch (MessagingException ne)
    {
      // Connection, authentication or folder lookup failures become code 12; the code 10
      // exceptions thrown above are not MessagingExceptions, so they pass through unchanged.
      throw new CommsException("ERROR MessagingException: " + ne.getMessage(),
                               12,
                               "ConnectorPop3.connect", null, ne);
    }
    // ConnectionPop3Helper reads "folder" and "top" from these props; "store" and "mailsession"
    // are kept with them for the life of the connection.
    Hashtable connsetprops = new Hashtable();

    // we need to cache these things
    connsetprops.put("store", store);
    connsetprops.put("folder", folder);
    // Stored as a Boolean because ConnectionPop3Helper.list casts it back to Boolean.
    connsetprops.put("top", new Boolean(top));
    connsetprops.put("mailsession", session);

    ConnectionPop3 returnconnection = new ConnectionPop3();
    returnconnection.setId(now);
    ConnectionSettings connsetts = new ConnectionSettings();
    connsetts.set__connprms(connparams);
    connsetts.set__connecttime(now);
    connsetts.set__props(connsetprops);
    returnconnection.setSettings(connsetts);

    // The connection shares this TrackSession, so TrackItems added by ConnectionPop3Helper.get
    // show up in it.
    returnconnection.setTrackSession(current_tracksession);

    return returnconnection;
  }

  /**
   * Builds a new Properties with each key returned by propertyNames, so the session does not hold
   * the JVM's own properties object.
   */
  public Properties cloneProperties(Properties props)
  {
    Properties returnvalue = new Properties();
    Enumeration enumeration = props.propertyNames();
    while (enumeration.hasMoreElements())
    {
      Object propkey = enumeration.nextElement();
      returnvalue.put(propkey, props.get(propkey));
    }
    return returnvalue;
  }

  /**
   * Connects with default ConnectionPrms and prints the message and stack trace of any
   * CommsException.
   */
  public static void main(String[] args)
  {
    ConnectorPop3 c = new ConnectorPop3();
    ConnectionPrms connparams = new ConnectionPrms();

    try
    {
      Connection conn = c.connect(connparams);
      ConnectionSettings xx = conn.getSettings();
      xx.get__connectdata();
      int i = 1;
    } catch (CommsException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }

  }
}
