/*
 * Runs the JMS side of the comms server as an RMI remote object. init reads the configuration,
 * swaps in the configured implementation classes for the pluggable components, loads the actions
 * and doc-router aliases, and on the first call only starts one receiver thread per enabled
 * connection plus optional queue monitors. Each receiver is built with a reference to this daemon.
 * Document routers and the security daemon are looked up over RMI and cached in fields; logonUser
 * and isUserAllowed use the security daemon for logon and permission checks. Every started thread
 * is kept in allthreads and disabled or stopped connections in connectionstats, so that manage can
 * stop, restart or reload them after an administrator check made through the security daemon.
 */
package be.obvovik.comms.server.jms;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Response;
import be.obvovik.comms.client.jms.QueueResult;
import be.obvovik.comms.client.jms.Tools;
import be.obvovik.comms.server.ActionFinder;
import be.obvovik.comms.server.ActionFinderInterface;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CfgBase;
import be.obvovik.comms.server.CfgCommServer;
import be.obvovik.comms.server.CfgCommServerPlugins;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.DocTrackerInterface;
import be.obvovik.comms.server.DocumentTracker;
import be.obvovik.comms.server.EncodingHandler;
import be.obvovik.comms.server.EncodingHandlerInterface;
import be.obvovik.comms.server.FileStreamPersister;
import be.obvovik.comms.server.ObjectLockManager;
import be.obvovik.comms.server.ObjectLockManagerInterface;
import be.obvovik.comms.server.ResourceGetterInterface;
import be.obvovik.comms.server.SimpleResourceGetter;
import be.obvovik.comms.server.Statistics;
import be.obvovik.comms.server.StreamPersistInterface;
import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.docrouter.CfgDocRouterAlias;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.jc.dbmanager.ExceptionLogon;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.securitydaemon.CredentialGenerator;
import be.obvovik.securitydaemon.LogonAsCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**
 *
 * <p>Title: Comms JMS Daemon</p>
 * <p>Description: This class provides JMS connectivity, it is used to support
 * asynchronous comms and allows comms clients to leave messages on a queue. These
 * messages will then be processed by the serverside Actions.
 * </p>
 *
 */

public class JMSDaemon extends UnicastRemoteObject implements CommsServer, JMSDaemonInterface, ManageableDaemon {
       /**
        * Logged at the start of init and copied into the statistics as the server version on the
        * first init only.
        */
       public static final String VERSION = "1.0.008 (03/08/2004)";
       //the connections that are disabled
       Vector connectionstats = new Vector();
       //all the threads that are running
       Vector allthreads = new Vector();
       //the durable threads
       Vector durables = new Vector();
       /**
        * Cached security daemon stub. logonUser and getSecurityDaemon fill it lazily with an RMI
        * lookup of the configured URL. logonUser sets it back to null when a remote call fails, so
        * the next logon looks it up again.
        */
       private SecurityDaemonInterface secdaemon = null;
       /**
        * Replaced by the constructor argument and again by manage action 3, which then calls
        * init(true) to apply the new values.
        */
       private CfgJMSDaemon cfg = new CfgJMSDaemon();
       /**
        * The default implementations below stay in use unless init finds a different class name
        * for them in the configuration.
        */
       private ActionFinderInterface af = new ActionFinder();
       private Statistics stats = new Statistics();
       private ActionInterface actions[] = null;
       private ResourceGetterInterface resource_getter = new SimpleResourceGetter();
       private StreamPersistInterface streampersister = new FileStreamPersister();
       private ObjectLockManagerInterface lockmanager = new ObjectLockManager();
       private EncodingHandlerInterface encodinghandler = new EncodingHandler();

       //JNDI Context data
       private String ProviderUrl = null;
       /**
        * Both JNDI settings are copied from the configuration only when non-empty. startListeners
        * refuses to start any receiver unless both are set, and manage passes the same values to
        * receivers it starts later.
        */
       private String Initial_Context_Factory = null;


       /**
        * Public and replaceable by init. connectToDocTracker initialises whichever instance is
        * current with the comm-server configuration.
        */
       public DocTrackerInterface doctracker = new DocumentTracker();
       /**
        * Free-form key/value store reached through the user-object accessors; setting a key to
        * null removes it.
        */
       private Hashtable user_objects = new Hashtable(5);
       /**
        * Maps each action's getName() to its instance. initActions adds entries to this existing
        * table, setActionList replaces it with a new one, and getAction reads from it.
        */
       public Hashtable actions_by_name = new Hashtable(5);
       /**
        * Document routers already looked up, keyed by alias name; filled by getDocumentRouter and
        * overwritten by reInitDocumentRouter.
        */
       private Hashtable doc_routers = new Hashtable(4);
       /**
        * Alias configurations keyed by their alias field, filled by initDocRouters; an alias must
        * be here before a router can be looked up.
        */
       private Hashtable doc_routers_aliasses = new Hashtable(4);
       /**
        * Taken from the configuration only on the first init, so a later config reload does not
        * change the list that findConnectionByName searches.
        */
       private CfgConnection Connections[] = null;
       /**
        * Needed by getStat and getUserProfile to reach the security daemon; it stays null until
        * setManagementDaemon is called.
        */
       private ManagementDaemon mgmntdaemon = null;
       public String bindurl = null;
       /**
        * Taken from the configuration in init() before the first log call; replaced on reload and
        * pushed into the running threads.
        */
       private Logging logging = null;

       /**
        * Only stores the configuration; the default component instances come from the field
        * initialisers and nothing else is set up until init() is called. The RemoteException comes
        * from the UnicastRemoteObject constructor, which exports this object.
        */
       public JMSDaemon(CfgJMSDaemon c) throws RemoteException {
              cfg = c;
       }

       /**
        * init for first init()
        * @throws RemoteException
        * @throws ExceptionJMSDaemon
        */
       public void init() throws RemoteException, ExceptionJMSDaemon {
              // logging must be read from the configuration here because every later step of init
              // logs through it.
              logging = cfg.get__logging();
              logging.Log(6, 1, "JMSDMN", 0, 0, 100, "initializing jms daemon", "JMSDaemon v. " + VERSION + " init begin...", null);
              // false marks the first initialisation: the connection list is taken from the
              // configuration and the listener threads are started.
              init(false);
       }

       /**
        * init method for subsequent init() calls
        * @throws RemoteException
        * @throws ExceptionJMSDaemon
        */
       public void init(boolean reloadcfg) throws RemoteException, ExceptionJMSDaemon {
              String msg = null;
              // On a reload cfg may be a new object, so the logger is read again from it.
              if (reloadcfg) {
                     logging = cfg.get__logging();
              }

              //wait 6 secs here
              try {
                     // Fixed six-second pause at the start of each init call, reloads included; an
                     // interrupt only shortens the wait.
                     Thread.sleep(6000);
              } catch (Exception e) {
              }

              try {
                     // Each pluggable component is replaced only when the configuration names a
                     // class and that name differs from the current instance's class, so reloading
                     // with the same name keeps the existing instance and its state. For example,
                     // a configured name equal to the default action finder's class name leaves af
                     // untouched. getClassInstance uses the no-argument constructor; a class of
                     // the wrong type fails the cast and ends in the catch below.
                     if (cfg.get__actionfinderclassname() != null && cfg.get__actionfinderclassname().length() > 0 && !cfg.get__actionfinderclassname().equals(af.getClass().getName())) {
                            af = (ActionFinderInterface) getClassInstance(cfg.get__actionfinderclassname());
                     }
                     if (cfg.get__resourcegetterclassname() != null && cfg.get__resourcegetterclassname().length() > 0 && !cfg.get__resourcegetterclassname().equals(resource_getter.getClass().getName())) {
                            resource_getter = (ResourceGetterInterface) getClassInstance(cfg.get__resourcegetterclassname());
                     }
                     if (cfg.get__streampersisterclassname() != null && cfg.get__streampersisterclassname().length() > 0 && !cfg.get__streampersisterclassname().equals(streampersister.getClass().getName())) {
                            streampersister = (StreamPersistInterface) getClassInstance(cfg.get__streampersisterclassname());
                     }
                     if (cfg.get__lockmanagerclassname() != null && cfg.get__lockmanagerclassname().length() > 0 && !cfg.get__lockmanagerclassname().equals(lockmanager.getClass().getName())) {
                            lockmanager = (ObjectLockManagerInterface) getClassInstance(cfg.get__lockmanagerclassname());
                     }
                     if (cfg.get__encodinghandlerclassname() != null && cfg.get__encodinghandlerclassname().length() > 0 && !cfg.get__encodinghandlerclassname().equals(encodinghandler.getClass().getName())) {
                            encodinghandler = (EncodingHandlerInterface) getClassInstance(cfg.get__encodinghandlerclassname());
                     }
                     if (cfg.get__doctrackerclassname() != null && cfg.get__doctrackerclassname().length() > 0 && !cfg.get__doctrackerclassname().equals(doctracker.getClass().getName())) {
                            logging.Log(6, 0, "JMSDMN", 0, 0, 100, "initializing jms daemon", "config: " + cfg.get__doctrackerclassname(), null);
                            doctracker = (DocTrackerInterface) getClassInstance(cfg.get__doctrackerclassname());
                     }
                     // The JNDI values are read straight from the configuration fields; an empty
                     // or missing value keeps the previous setting.
                     if (cfg.providerurl != null && cfg.providerurl.length() > 0) {
                            ProviderUrl = cfg.providerurl;
                            logging.Log(6, 0, "JMSDMN", 0, 0, 100, "initializing jms daemon", "ProviderUrl: " + ProviderUrl, null);
                     }
                     if (cfg.initialcontextfactory != null && cfg.initialcontextfactory.length() > 0) {
                            Initial_Context_Factory = cfg.initialcontextfactory;
                            logging.Log(6, 0, "JMSDMN", 0, 0, 100, "initializing jms daemon", "Initial_Context_Factory: " + Initial_Context_Factory, null);
                     }
                     // On a reload the running connection list is deliberately kept, because the
                     // listener threads were built from it.
                     if (!reloadcfg && cfg.connections != null && cfg.connections.length > 0) {
                            Connections = cfg.connections;
                     }

                     // The document tracker is initialised inside this try, so a failure there
                     // also aborts init with ExceptionJMSDaemon.
                     connectToDocTracker();
              } catch (Exception e) {
                     // Every failure in class loading, casting or tracker initialisation is logged
                     // and rethrown as ExceptionJMSDaemon, so init stops before actions or
                     // listeners are touched.
                     msg = "JMSDaemon.init:ERROR:cannot instantiate classes:" + e.getClass().getName() + ":" + e.getMessage();
                     logging.Log(2, 0, "JMSDMN", 101, 101, 100, "initializing jms daemon", msg, e);
                     throw new ExceptionJMSDaemon(new CommsError("JMSDaemon.init:ERROR:cannot instantiate classes:" + e.getClass().getName() + ":" + e.getMessage()));
              }
              try {

                     // The stream persister gets its configuration before the actions are loaded
                     // and the doc-router aliases registered. Any failure in these three steps
                     // also ends init with ExceptionJMSDaemon.
                     streampersister.setCfg(cfg.get__cfgstreampersister());
                     // On a reload, initActions fills a new actions array but adds to the existing
                     // actions_by_name table, so names from an earlier load stay reachable unless
                     // the new set reuses them.
                     initActions();
                     // Aliases are added to the existing alias table, and doc_routers is not
                     // cleared, so an alias whose router was already looked up keeps that cached
                     // router until reInitDocumentRouter is called.
                     initDocRouters();
              } catch (Exception e) {
                     e.printStackTrace();
                     msg = "JMSDaemon.init:ERROR:cannot initialize actions/docrouters:" + e.getClass().getName() + ":" + e.getMessage();
                     logging.Log(2, 0, "JMSDMN", 101, 101, 100, "initializing jms daemon", msg, e);
                     throw new ExceptionJMSDaemon(new CommsError("JMSDaemon.init:ERROR:cannot initialize actions/docrouters:" + e.getClass().getName() + ":" + e.getMessage()));
              }
              // Failures from here on are only logged, not thrown, so init returns normally even
              // if no listener could be started.
              try {
                     //connect to doctracker if it's not yet done
                     if (doctracker == null) {
                            connectToDocTracker();
                     }

                     //startup should only be done on first init ()
                     if (!reloadcfg) {
                            // startListeners creates new threads, so it runs only on the first
                            // init; a reload must not duplicate the running receivers.
                            startListeners();
                     }
              } catch (IOException ioe) {
                     msg = "JMSDaemon ERROR: cannot connect to documenttracker:" + ioe.getMessage();
                     logging.Log(2, 0, "JMSDMN", 101, 102, 100, "initializing jms daemon", msg, null);
              } catch (CommsError ce) {
                     msg = "JMSDaemon ERROR: CommsError" + ce.toString();
                     logging.Log(2, 0, "JMSDMN", 101, 103, 100, "initializing jms daemon", msg, null);
              } catch (NamingException ne) {
                     msg = "Could not create JNDI context: " + ne.toString();
                     logging.Log(2, 0, "JMSDMN", 101, 121, 100, "initializing jms daemon", msg, null);
              } catch (JMSException jmse) {
                     msg = "JMSException occurred: " + jmse.toString();
                     logging.Log(2, 0, "JMSDMN", 101, 122, 100, "initializing jms daemon", msg, jmse);
              }
              // The first init records the startup time and version. A reload instead hands the
              // new logger to every known thread so that they log with the new settings.
              if (!reloadcfg) {
                     stats.setStartupTime(System.currentTimeMillis());
                     stats.serverversion = VERSION;
              } else {
                     if (this.allthreads != null) {
                            for (int i = 0; i < allthreads.size(); i++) {
                                   Object thread = allthreads.elementAt(i);
                                   // Only the four listed thread types get the new logger; any
                                   // other object in allthreads is left as it is.
                                   if (thread instanceof DaemonQueueReceiver) {
                                          ((DaemonQueueReceiver) thread).logging = this.logging;
                                   } else if (thread instanceof DaemonDurableTopicReceiver) {
                                          ((DaemonDurableTopicReceiver) thread).logging = this.logging;
                                   } else if (thread instanceof DaemonTopicReceiver) {
                                          ((DaemonTopicReceiver) thread).logging = this.logging;
                                   } else if (thread instanceof ConnectionMonitor) {
                                          ((ConnectionMonitor) thread).logging = this.logging;
                                   }
                            }
                     }
              }

              // Reached in both modes, including after a listener start failure that was only
              // logged above.
              logging.Log(6, 2, "JMSDMN", 0, 0, 100, "initializing jms daemon", "JMSDaemon init end", null);
       }

       public String getVersion() {
              return VERSION;
       }

       /**
        * A fixed alias name, returned whatever aliases are configured; getDocumentRouter throws
        * IOException if no alias with this name was loaded.
        */
       public String getDefaultDocRouterAlias() {
              return "docrouter1";
       }


       /**
        * This method returns an instanceof the specified class
        * @param classname java.lang.String - name of the class
        * @exception java.lang.Exception - is thrown if the class could not be found, or could not be instantiated
        * @return java.lang.Object - the instance
        */
       private static final Object getClassInstance(String classname) throws Exception {
              // Loads the class by name and creates it with its public no-argument constructor.
              // Lookup, access and constructor failures propagate to the caller, which in init and
              // initActions turns them into its own exception.
              Class xclass = Class.forName(classname);
              Object obj = xclass.newInstance();
              if (obj == null) {
                     throw new IOException("JMSServer ERROR:Cannot instantiate class:" + classname);
              }
              return obj;
       }

       /**
        * Requires both JNDI settings and a non-empty connection list, otherwise it throws
        * CommsError, which init logs. Each connection is then checked for a name and factory, may
        * get a queue monitor, and either goes to connectionstats when disabled or gets a receiver
        * thread chosen by its type.
        */
       private void startListeners() throws CommsError, NamingException, JMSException {
              logging.Log(7, 1, "JMSDMN", 0, 0, 120, "start listener method", "starting listener", null);
              if (Initial_Context_Factory == null || ProviderUrl == null || Initial_Context_Factory.length() == 0 || ProviderUrl.length() == 0) {
                     logging.Log(2, 0, "JMSDMN", 101, 120, 120, "start listener method", "ERROR starting QueueReceiver: ProviderUrl or ContextFactory are null!", null);
                     throw new CommsError("ERROR starting listeners: ProviderUrl or ContextFactory are null!");
              }
              if (Connections == null || Connections.length == 0) {
                     logging.Log(2, 0, "JMSDMN", 101, 120, 120, "start listener method", "ERROR: no connections defined", null);
                     throw new CommsError("ERROR starting listeners: No connections defined!");
              }

              try {
                     for (int i = 0; i < Connections.length; i++) {
                            CfgConnection connection = Connections[i];
                            // A connection without a name or factory is logged and skipped
                            // entirely: no monitor, no receiver and no entry in connectionstats.
                            if (connection.get__name() == null || connection.get__name().length() == 0 || connection.get__factory() == null || connection.get__factory().length() == 0) {
                                   logging.Log(2, 0, "JMSDMN", 101, 120, 120, "start listener method", "ERROR in config: connection name or factory missing", null);

                            } else {
                                   String type = connection.get__type();
                                   // The type string selects the thread class and must be exactly
                                   // "queue", "topic" or "durabletopic".
                                   if (type.equals("queue")) {
                                          // This check comes before the enabled test, so a queue
                                          // connection with an enabled connection check gets a
                                          // monitor even when its listener is disabled.
                                          if (connection.get__conncheck() != null && connection.get__conncheck().get__enabled()) {
                                                 // The monitor receives the JNDI values from the
                                                 // configuration object rather than the copied
                                                 // fields; on the first init they hold the same
                                                 // values.
                                                 ConnectionMonitor cm = new ConnectionMonitor(connection.get__conncheck(), logging, connection, this.cfg.get__initialcontextfactory(), this.cfg.get__providerurl());
                                                 cm.start();
                                                 allthreads.add(cm);
                                          }
                                   }
                                   // Disabled connections are recorded in connectionstats, which
                                   // is how the statistics show connections that have no listener.
                                   if (!connection.get__enabled()) {
                                          connectionstats.add(connection);
                                   } else {
                                          if (type.equals("queue")) {
                                                 logging.Log(7, 0, "JMSDMN", 0, 0, 120, "start listener method", "attempting to start listener on queue " + connection.get__name() + ", factory:" + connection.get__factory(), null);
                                                 // The receiver is built with this daemon, the JNDI
                                                 // settings, its connection configuration and the
                                                 // logger, then started and registered in allthreads
                                                 // so manage can find it by connection name.
                                                 DaemonQueueReceiver receiver = new DaemonQueueReceiver(this, this.Initial_Context_Factory, this.ProviderUrl, connection, logging);
                                                 receiver.start();
                                                 allthreads.add(receiver);
                                          } else if (type.equals("topic")) {
                                                 logging.Log(7, 0, "JMSDMN", 0, 0, 120, "start listener method", "attempting to start listener on topic " + connection.get__name() + ",factory:" + connection.get__factory(), null);
                                                 DaemonTopicReceiver treceiver = new DaemonTopicReceiver(this, this.Initial_Context_Factory, this.ProviderUrl, connection, logging);
                                                 treceiver.start();
                                                 allthreads.add(treceiver);
                                          } else if (type.equals("durabletopic")) {
                                                 logging.Log(7, 0, "JMSDMN", 0, 0, 120, "start listener method", "attempting to start durable listener on topic " + connection.get__name() + ",factory:" + connection.get__factory(), null);
                                                 DaemonDurableTopicReceiver dtreceiver = new DaemonDurableTopicReceiver(this, this.Initial_Context_Factory, this.ProviderUrl, connection, logging);
                                                 dtreceiver.start();
                                                 allthreads.add(dtreceiver);
                                                 // Durable receivers are also kept in the separate
                                                 // durables vector.
                                                 durables.add(dtreceiver);
                                          } else {
                                                 // An unknown type is only logged; no thread is
                                                 // started and the connection is not added to
                                                 // connectionstats.
                                                 logging.Log(2, 0, "JMSDMN", 101, 120, 120, "start listener method", "ERROR in configfile:connectiontype unknown", null);
                                          }
                                          try {
                                                 // One-second pause after each enabled connection, so
                                                 // starting three enabled connections takes at least
                                                 // three seconds on top of the six-second pause in
                                                 // init.
                                                 Thread.sleep(1000);
                                          } catch (InterruptedException ie) {
                                          }
                                   }
                            }
                     }//end for
                     // The connectionstats vector itself, not a copy, is stored in the statistics,
                     // so later additions and removals by manage show up there. clearStatistics
                     // replaces stats, and this is the only place that stores the entry, so a
                     // replaced statistics object no longer has it.
                     Statistics tstat = getStatistics(null);
                     tstat.specific_stat.put("connections", this.connectionstats);

              } catch (NamingException ne) {
                     throw ne;
              }

              logging.Log(7, 2, "JMSDMN", 0, 0, 120, "start listener method", "end listener", null);
       }

       /**
        * Synchronized so two callers cannot initialise the tracker at the same time; the tracker
        * gets the comm-server part of the configuration.
        */
       private synchronized void connectToDocTracker() throws IOException {
              doctracker.init(cfg.get__cfgcommserver());
       }

       public ResourceGetterInterface getResourceGetter() {
              return resource_getter;
       }

       public StreamPersistInterface getStreamPersister() {
              return streampersister;
       }

       public void setHeaderPropery(String key, Object value, Response resp) {
       }

       /**
        * Returns null for a name that no loaded action reported through getName().
        */
       public ActionInterface getAction(String name) {
              Object obj = actions_by_name.get(name);
              if (obj == null) {
                     return null;
              }
              return (ActionInterface) obj;
       }


       public Hashtable getUserObjects() {
              return user_objects;
       }

       /**
        * The null-key check is needed because Hashtable.get throws NullPointerException for a null
        * key.
        */
       public Object getUserObject(String key) {
              if (key == null) {
                     return null;
              }
              return user_objects.get(key);
       }

       public void setUserObject(String key, Object value) {
              // There is no null-key guard here, so the key must not be null: Hashtable throws
              // NullPointerException for a null key.
              Object obj = user_objects.get(key);
              //don't really need to set it again if value==null and obj==null
              if (value == null) {
                     //remove it if value==null and obj!=null -> setting a user object to null removes the existing one
                     if (obj != null) {
                            user_objects.remove(key);
                     }
                     //don't need to put it in, because it's null
                     return;
              }
              user_objects.put(key, value);
       }

       /**
        * Replaces the whole store with the caller's table; later updates go into that same table
        * object.
        */
       public void setUserObjects(Hashtable h) {
              user_objects = h;
       }

       /**
        * Only administrators get statistics. The security daemon is reached through the management
        * daemon, the caller's profile is fetched, and a missing profile or a non-administrator is
        * refused with RemoteException. With statprop1 "browsequeue" (any case) and a connection
        * name in statprop2, that queue is browsed and the result is stored in the statistics
        * before the shared object is returned.
        */
       public Statistics getStat(UserCredentials uc, Hashtable props) throws RemoteException, ExceptionJMSDaemon {
              if (this.mgmntdaemon == null) {
                     throw new RemoteException("Can't get stats , management daemon is not defined");
              }
              SecurityDaemonInterface secd = null;
              String securitydaemonurl = mgmntdaemon.getSecurityDaemonUrl();

              try {
                     // An IOException from the management daemon lookup is reported as
                     // RemoteException, so the remote caller sees one exception type.
                     secd = (SecurityDaemonInterface) mgmntdaemon.getDaemon(securitydaemonurl, "get JmsDaemon stats", true);
              } catch (IOException e) {
                     throw new RemoteException("User is not allowed to getStats, probably security daemon is not running");
              }
              Profile p = secd.getProfile(uc);
              if (p == null) {
                     throw new RemoteException("User is not allowed to getStats");
              }
              UserProfile up = new UserProfile(p);
              if (!up.isAdministrator()) {
                     throw new RemoteException("User is not allowed to getStats");
              }
              // The configured suffix is written into the statistics on every call, so it follows
              // a config reload.
              stats.set__daemon_suffix(cfg.get__suffix());
              if (props != null) {
                     String gg = (String) props.get("statprop1");
                     String hh = (String) props.get("statprop2");

                     if (gg != null && gg.equalsIgnoreCase("browsequeue")) {
                            if (hh != null && hh.length() > 0) {
                                   try {
                                          // getQCheckProps returns an empty table when no
                                          // connection has that name. Any failure while browsing
                                          // is only printed, and the statistics are still
                                          // returned, possibly holding an older browse result.
                                          QueueResult qr = Tools.checkqueue(getQCheckProps(hh));
                                          stats.set__misc_obj(qr);
                                   } catch (Exception ee) {
                                          System.out.println("ERROR browseq:" + ee.getMessage());
                                   }
                            }
                     }
              }
              // The live statistics object is returned, not a snapshot.
              return stats;
       }

       public DocTrackerInterface getDocumentTracker() {
              return doctracker;
       }

       public ObjectLockManagerInterface getObjectLockManager() {
              return lockmanager;
       }

       public ActionFinderInterface getActionFinder() {
              return af;
       }

       /**
        * Null until initActions has loaded a non-null action list.
        */
       public ActionInterface[] getActionList() {
              return actions;
       }

       /**
        * Unlike initActions, this rebuilds the name table from scratch, so only the given actions
        * remain reachable by name. If two actions report the same name, the later one in the array
        * wins. A null array throws NullPointerException after actions has already been replaced.
        */
       public synchronized void setActionList(ActionInterface a[]) {
              actions = a;
              actions_by_name = new Hashtable(5);
              for (int i = 0; i < a.length; i++) {
                     actions_by_name.put(a[i].getName(), a[i]);
              }
       }

       /**
        * Returns null; callers must not expect a session array from this daemon.
        */
       public CommsSession[] getSessions() {
              return null;
       }

       public EncodingHandlerInterface getEncodingHandler() {
              return encodinghandler;
       }

       public synchronized DRDaemonInterface getDocumentRouter(String aliasname) throws IOException {
              String msg = "";
              logging.Log(7, 1, "JMSDMN", 0, 0, 105, "getting document router", "jmsdaemon getting docrouter begin...", null);
              DRDaemonInterface dr = null;
              Object obj = null;
              CfgDocRouterAlias alias = null;
              //get the url for the documentrouter
              obj = doc_routers_aliasses.get(aliasname);
              if (obj == null) {
                     throw new IOException("ERROR:No documentrouter configured for alias:" + aliasname);
              } else {
                     alias = (CfgDocRouterAlias) obj;
              }
              //get the docrouter if it's already in there
              obj = doc_routers.get(aliasname);
              // The cached stub is returned without checking that the router is still reachable;
              // reInitDocumentRouter is the way to replace a stale entry.
              if (obj != null) {
                     logging.Log(7, 2, "JMSDMN", 0, 0, 105, "getting document router", "jmsdaemon getting docrouter end", null);
                     return (DRDaemonInterface) obj;
              }

              //lookup the docrouter in the rmi registry
              String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
              try {
                     msg = "jms looking up docrouter BEGIN:" + serverurl;
                     logging.Log(7, 0, "JMSDMN", 0, 0, 105, "getting document router", msg, null);
                     dr = (DRDaemonInterface) Naming.lookup(serverurl);
                     msg = "jms looking up docrouter END:" + serverurl;
                     logging.Log(7, 0, "JMSDMN", 0, 0, 105, "getting document router", msg, null);
              } catch (RemoteException e) {
                     // Both remote and other lookup failures are logged and turned into
                     // IOException naming the alias; nothing is cached in that case.
                     msg = msg = "ERROR connecting to docrouter:RemoteException caught looking up documentrouter for alias:" + aliasname + ":" + e.getMessage();
                     logging.Log(2, 0, "JMSDMN", 101, 107, 105, "getting document router", msg, null);
                     throw new IOException(msg);
              } catch (Exception ee) {
                     msg = "ERROR:Exception:" + ee.getClass().getName() + " caught looking up documentrouter for alias:" + aliasname + ":" + ee.getMessage();
                     logging.Log(2, 0, "JMSDMN", 101, 107, 105, "getting document router", msg, null);
                     throw new IOException(msg);
              }
              //add the docrouter tot the hashtable
              doc_routers.put(aliasname, dr);
              logging.Log(7, 2, "JMSDMN", 0, 0, 105, "getting document router", "jmsdaemon getting docrouter end", null);
              return dr;
       }

       /**
        * reinits the specified router, for instance if and  connection exception has occured
        */
       public synchronized DRDaemonInterface reInitDocumentRouter(String aliasname) throws IOException {
              // Unlike getDocumentRouter, this ignores any cached entry and always performs the
              // RMI lookup, overwriting the cache only when the lookup succeeds; on failure the
              // old cached router stays in place.
              DRDaemonInterface dr = null;
              CfgDocRouterAlias alias = null;
              Object obj = null;
              //get the url for the documentrouter

              obj = doc_routers_aliasses.get(aliasname);
              if (obj == null) {
                     throw new IOException("ERROR:No documentrouter configured for alias:" + aliasname);
              } else {
                     alias = (CfgDocRouterAlias) obj;
              }
              //lookup the docrouter in the rmi registry

              String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
              try {
                     dr = (DRDaemonInterface) Naming.lookup(serverurl);
              } catch (RemoteException e) {
                     throw new IOException("ERROR:RemoteException caught looking up documentrouter for alias:" + aliasname + ":" + e.getMessage());
              } catch (Exception ee) {
                     throw new IOException("ERROR:Exception:" + ee.getClass().getName() + " caught looking up documentrouter for alias:" + aliasname + ":" + ee.getMessage());
              }

              //add the docrouter tot the hashtable
              doc_routers.put(aliasname, dr);
              return dr;
       }

       /**
        * Reads the action class names from the plugin configuration. A null list only logs a
        * warning and leaves actions unchanged. Each class is instantiated in order and registered
        * under its getName(). The first failure aborts with IOException, leaving the array entries
        * after the failing one null and the actions before it already in the name table.
        */
       private void initActions() throws IOException {
              String xactions[] = cfg.get__cfgplugin().get__actions();
              logging.Log(7, 1, "JMSDMN", 0, 0, 103, "initializing actions", "JMSDaemon initializing actions begin... ", null);
              if (xactions == null) {
                     logging.Log(4, 0, "JMSDMN", 101, 105, 103, "initializing actions", "JMSDaemon:Warning no action in list", null);
                     return;
              }
              // The array length follows the configured list, so an empty list gives an empty
              // array and no registered names.
              actions = new ActionInterface[xactions.length];
              String msg = "";
              try {
                     for (int i = 0; i < actions.length; i++) {
                            actions[i] = (ActionInterface) getClassInstance(xactions[i]);
                            msg = "loading action:" + xactions[i] + ":" + actions[i].getVersion();
                            logging.Log(7, 0, "JMSDMN", 0, 0, 103, "initializing actions", msg, null);
                            // If two actions report the same name, the later one replaces the
                            // earlier one in the name table.
                            actions_by_name.put(actions[i].getName(), actions[i]);

                     }
              } catch (Exception e) {
                     msg = "JMSDaemon.initActions:ERROR:cannot instantiate action classes:" + e.getClass().getName() + ":" + e.getMessage();
                     logging.Log(3, 0, "JMSDMN", 101, 22, 103, "initializing actions", msg, e);
                     throw new IOException(msg);
              }
              logging.Log(7, 2, "JMSDMN", 0, 0, 103, "initializing actions", "JMSDaemon initializing actions end", null);

       }

       /**
        * Adds each configured alias under its alias field, the last one winning on a duplicate
        * name. A null alias list leaves the table as it was.
        */
       private void initDocRouters() {
              if (cfg.get__docrouteraliasses() != null) {
                     for (int i = 0; i < cfg.get__docrouteraliasses().length; i++) {
                            doc_routers_aliasses.put(cfg.get__docrouteraliasses()[i].alias, cfg.get__docrouteraliasses()[i]);
                     }
              }

       }

       public void setLogging(Logging l) {
              logging = l;
       }

       public Logging getLogging() {
              return logging;
       }

       public CfgCommServerPlugins getPluginCfg() {
              return cfg.get__cfgplugin();
       }

       public CfgCommServer getCfgCommServer() {
              return cfg.get__cfgcommserver();
       }

       /**
        * The credentials are not checked; the effect is the same as the parameterless version. The
        * new statistics object has neither the startup time nor the "connections" entry, because
        * those are set only in init and startListeners.
        */
       public void clearStatistics(UserCredentials uc) throws RemoteException, IOException {
              stats = new Statistics();
       }

       public void clearStatistics() {
              stats = new Statistics();
       }

       /**
        * props is ignored; the live statistics object is returned.
        */
       public Statistics getStatistics(Hashtable props) {
              return stats;
       }


       /**
        * Writes the default configuration as XML to JMSconfig.xml in the working directory, which
        * gives a starting point for a real config file. The final message is printed even when
        * saving failed.
        */
       public static void main(String[] args) {
              CfgJMSDaemon defaultconfig = CfgJMSDaemon.getDefault();
              try {
                     Java2Xml.saveSingleObject(defaultconfig, "JMSconfig.xml", "cfg", true, true, "");
              } catch (Exception e) {
                     System.out.println("default config failed: " + e.getClass().getName() + " - " + e.getMessage());
              }
              System.out.println("got default config");
       }

       public CfgBase getCfgBase() {
              return cfg;
       }

       /**
        *
        * @param props Hashtable - logon properties
        * @param cs CommsSession - must not be null
        * @param issecondlogon boolean - true if secondlog to retry security daemon
        * @throws IOException - thrown if error occurs during the logon process
        */
       void logonUser(Hashtable props, CommsSession cs, boolean issecondlogon) throws IOException {
              // If the session has no credentials yet, they are chosen first. Without configured
              // logon credentials, a CredentialGenerator builds them from props. Otherwise a
              // non-blank "username" property creates logon-as credentials wrapping the configured
              // ones, and a missing or blank one uses the configured credentials as they are. Then
              // the profile is fetched from the security daemon and stored on the session. props
              // must not be null when credentials have to be generated.
              String logonasuser = null;
              LogonAsCredentials las = null;
              //hashtable will contain info to logon user...

              if (cs.getUserCredentials() == null) {

                     //based on the props now, the appropriate user can be logged on
                     //first check if the jmsdaemon wants to create it own credentials
                     //this can be done with a CredentialGenerator
                     if (this.getCfgCommServer().get__logon_credentials() == null) {
                            //ok, credentialgenerator...
                            cs.setUserCredentials(CredentialGenerator.generate(props));
                     } else {
                            //ok, generate logon as credentials
                            //check the props for a logon as user
                            if (props.containsKey("username")) {
                                   // The value is cast to String, and a blank name after trimming
                                   // counts as absent; for example "  " falls back to the
                                   // configured credentials.
                                   logonasuser = (String) props.get("username");
                                   if (logonasuser.trim().length() == 0) {
                                          logonasuser = null;
                                   }
                            }
                            if (logonasuser == null) {
                                   //fallback
                                   cs.setUserCredentials(this.getCfgCommServer().get__logon_credentials());
                            } else {
                                   //ok create LogonasCredentials
                                   las = new LogonAsCredentials(this.getCfgCommServer().get__logon_credentials(), logonasuser);
                                   cs.setUserCredentials(las);
                            }
                     }
              }
              if (secdaemon == null) {
                     try {
                            // The security daemon is looked up only when not cached; a lookup
                            // failure ends the logon with IOException.
                            secdaemon = (SecurityDaemonInterface) Naming.lookup(this.getCfgCommServer().get__securitydaemonurl());
                     } catch (Exception e) {
                            throw new IOException("ERROR logonUser: cannot connect to securitydaemon:" + e.getClass().getName() + ":" + e.getMessage());
                     }
              }
              // Credentials already on the session from an earlier call may be logon-as
              // credentials; they are recovered here so that the two-argument profile call is used
              // for them as well.
              if (las == null && cs.getUserCredentials() instanceof LogonAsCredentials) {
                     las = (LogonAsCredentials) cs.getUserCredentials();
              }
              Profile p = null;
              UserProfile up = null;
              try {
                     // Logon-as asks for the profile of the named user, backed by the configured
                     // credentials; otherwise the profile for the session's own credentials is
                     // asked for.
                     if (las != null) {
                            //logon as
                            p = secdaemon.getProfile(las.getLogonAsCredentials(), las.getCredentials());
                     } else {
                            //single logon
                            p = secdaemon.getProfile(cs.getUserCredentials());
                     }
                     up = new UserProfile(p);
              } catch (java.rmi.RemoteException e1) {
                     // The cached stub is dropped so the retry looks the security daemon up again.
                     // The retry runs exactly once because it passes true for issecondlogon, and a
                     // failure on the second attempt becomes IOException.
                     secdaemon = null;
                     if (!issecondlogon) {
                            try {
                                   logging.Log(5, 0, "JMSDMN", 0, 0, 123, "receiving message", "Connection with security daemon failed: trying to reconnect (2nd try) : " + getCfgCommServer().get__securitydaemonurl(), null);
                                   this.logonUser(props, cs, true);
                                   return;
                            } catch (Exception ee) {
                                   throw new IOException("ERROR logonUser (2nd try): cannot get userprofile:" + ee.getClass().getName() + ":" + ee.getMessage());
                            }
                     } else {
                            throw new IOException("cannot get userprofile:" + e1.getClass().getName() + ":" + e1.getMessage());
                     }
              } catch (Exception e) {
                     // Any other failure, for example while building the UserProfile, is printed
                     // and rethrown as IOException; the session then keeps no new profile.
                     e.printStackTrace();
                     throw new IOException("ERROR logonUser: cannot get userprofile, no user defined in config or passed to message:" + e.getClass().getName() + ":" + e.getMessage());
              }
              // The profile is set only after it was obtained, and only the first attempt reaches
              // this line after a successful retry, because the retry path returns early.
              cs.setUserProfile(up);
       }

       /**
        * Checks permission for specified actionclassname - by using cache mechanism - local & remote
        * @param cs CommsSession - must not be null
        * @param actionclassname String - must not be null or empty, unless the user is a superadministrator
        * @param context String - specify extra context prefix for rights ( for example ChannelListener.taskexec() - put ChannelListener here )
        * @throws IOException - thrown if something goes wrong
        * @return boolean - returns true if allowed
        */
       synchronized boolean isUserAllowed(CommsSession cs, String actionclassname, String context) throws IOException {

              //superadministrator permission level is always allowed
              if (cs.getUserProfile().getPermissionLevel() == UserProfile.ADMINISTRATOR) {
                     // The session must already hold a user profile, normally set by logonUser,
                     // because it is read before any other check. Users at the ADMINISTRATOR level
                     // skip every further check, including the action and credential checks.
                     return true;
              }
              //no action or no credentials -> exception
              if (actionclassname == null || actionclassname.equals("") || cs.getUserCredentials() == null) {
                     // For everyone else an action name and credentials are required.
                     throw new IOException("ERROR isUserAllowed: no action passed or no user credentials set");
              }

              //first try local cache
              if (cs.getLastActionPermission() == true && (context + "." + actionclassname).equals(cs.getLastActionClassName())) {
                     // One-entry cache per session, keyed by context + "." + actionclassname; for
                     // context "ChannelListener" and action "a.b.Act" the key is
                     // "ChannelListener.a.b.Act". Only a cached positive answer is reused; a
                     // refusal is asked again each time.
                     return true;
              }
              //else try remote
              boolean bb = false;
              try {
                     if (cs.getUserCredentials() instanceof LogonAsCredentials) {
                            //ok, get logonasuser
                            LogonAsCredentials lc = (LogonAsCredentials) cs.getUserCredentials();
                            // Uses the cached security daemon stub set by logonUser or
                            // getSecurityDaemon. If it is not set, the call fails and the catch
                            // below reports IOException.
                            bb = secdaemon.isUserAllowedForContext(lc.getLogonAsCredentials(), lc.getCredentials(), context + "." + actionclassname);
                     } else {
                            bb = secdaemon.isUserAllowedForContext(cs.getUserCredentials(), context + "." + actionclassname);
                     }
              } catch (Exception e) {
                     throw new IOException("ERROR isUserAllowed: cannot check action permission:" + e.getClass().getName() + ":" + e.getMessage());
              }
              //put result in cache
              cs.setLastActionClassName(context + "." + actionclassname);
              // The cache holds only the last check, so alternating between two actions asks the
              // security daemon on every call.
              cs.setLastActionPermission(bb);
              return bb;
       }


       /**
        * refresh forces a new RMI lookup even when a stub is cached. The field is shared with
        * logonUser, so a refreshed stub is used there too, and lookup failures propagate to the
        * caller.
        */
       public synchronized SecurityDaemonInterface getSecurityDaemon(boolean refresh) throws Exception {
              if (secdaemon == null || refresh) {
                     secdaemon = (SecurityDaemonInterface) Naming.lookup(this.getCfgCommServer().get__securitydaemonurl());
              }
              return secdaemon;
       }

       public void setManagementDaemon(ManagementDaemon daemon) {
              this.mgmntdaemon = daemon;
       }

       /**
        * Returns null; this daemon provides no certificate validator.
        */
       public CertificateValidatorInterface getCertValidator() {
              return null;
       }

       //builds the queue check properties for the named connection (empty if not found)
       private Hashtable getQCheckProps(String connectionname) {
              // Builds the properties Tools.checkqueue needs for one connection, taken from the
              // current configuration rather than from the Connections array kept since the first
              // init. If several connections share the name, the last one wins. Username and
              // password are empty strings and at most "100" items are requested.
              Hashtable h = new Hashtable(6);
              CfgConnection[] Connections = cfg.get__connections();
              for (int i = 0; i < Connections.length; i++) {
                     CfgConnection connection = Connections[i];
                     if (connection.get__name() != null && connection.get__name().equals(connectionname)) {
                            h.put("queuename", connection.get__name());
                            h.put("queuefactory", connection.get__factory());
                            h.put("jndiprovider", cfg.get__initialcontextfactory());
                            h.put("providerurl", cfg.get__providerurl());
                            h.put("username",""); //optional
                            h.put("password",""); //optional
                            h.put("maxitems","100"); //optional
                     }
              }
              return h;
       }

       public Hashtable manage(int actiontype, UserCredentials uc, Hashtable props) throws RemoteException, ExceptionJCMgmnt {
              // The caller must be an administrator before anything else runs. actiontype 1 stops
              // the whole daemon, a listener or a queue monitor; 2 starts a listener or a queue
              // monitor; 3 reloads the configuration. Any other value throws ExceptionJCMgmnt. The
              // result is a table with "status" "ok", or null when a stop attempt did not succeed.
              logging.Log(7, 0, "JMSDMN", 0, 0, 128, "manage", "Manage started:actiontype:" + actiontype + ", usercredentials:" + uc + ", properties:" + props, null);

              //first check whether the user is an administrator!
              UserProfile up = null;
              try {
                     // getUserProfile converts every failure into ExceptionJCMgmnt; it is logged
                     // here and rethrown with a shorter message.
                     up = getUserProfile(uc);
              } catch (ExceptionJCMgmnt e1) {
                     logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Can't get user profile for user credentials:" + uc + ":" + e1.getMessage(), e1);
                     throw new ExceptionJCMgmnt("Can't get user profile for user credentials:" + uc);
              }
              if (up == null) {
                     logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "null user profile for user credentials:" + uc, null);
                     throw new ExceptionJCMgmnt("null user profile for user credentials:" + uc);
              }
              if (!up.isAdministrator()) {
                     logging.Log(4, 0, "JMSDMN", 0, 0, 128, "manage", "Can't manage JMSDaemon. User must be an administrator", null);
                     throw new ExceptionJCMgmnt("Can't manage JMSDaemon. User must be an administrator");
              }
              Hashtable h = null;
              Object obj = null;
              String queuename = null;
              // props must not be null for actions 1 to 3, because they read from it directly.
              // manageprop1 holds the connection name, and a manageprop2 of "queuemonitor" selects
              // the monitor instead of the listener.
              switch (actiontype) {
                     case 1:
                     queuename = (String) props.get("manageprop1");
                     //stop the whole daemon if no queuename property is set
                     if (queuename == null || queuename.length() == 0) {
                            logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "stopping daemon:" + cfg.get__suffix(), null);
                            //do stop
                            this.stopThreads();
                            this.clearStatistics();

                            // A new empty vector means isRunning reports nothing as running
                            // afterwards, so action 2 can start the listeners again one by one.
                            allthreads = new Vector();

                            h = new Hashtable();
                            h.put("status", "ok");

                            logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "End manage", null);
                            if (this.logging != null) {
                                   // Plugin resources are closed after the last "End manage" log
                                   // line, so that line is still written with them open.
                                   logging.closeAllPluginResources();
                            }
                     } else {
                            //get second prop -> when set to queuemonitor, only the queue monitor is stopped
                            String queuemonitor = (String) props.get("manageprop2");
                            if (queuemonitor != null && queuemonitor.equals("queuemonitor")) {
                                   logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "stopping queue monitor for queue:" + queuename, null);
                                   CfgConnection connection = findConnectionByName(queuename);
                                   if (connection == null) {
                                          logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in config: connection name is not in the list of defined connections", null);
                                          throw new ExceptionJCMgmnt("ERROR in config: connection name is not in the list of defined connections");
                                   }
                                   // Stopping a monitor requires one registered in allthreads for
                                   // this connection name.
                                   if (!isRunning(queuename, true)) {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "listener monitor for queue:" + queuename + " was not started", null);
                                          throw new ExceptionJCMgmnt("listener monitor for queue:" + queuename + " was not started");
                                   }
                                   // The enabled flag is brought in line with whether a receiver
                                   // for the connection is registered, so the connectionstats
                                   // entry added below shows the real listener state.
                                   if (!isRunning(queuename, false)) {
                                          connection.set__enabled(false);

                                   } else {
                                          connection.set__enabled(true);
                                   }
                                   // Name and factory are validated only after the enabled flag
                                   // was updated, so a faulty connection config is changed before
                                   // the exception is thrown.
                                   if (connection.get__name() == null || connection.get__name().length() == 0 || connection.get__factory() == null || connection.get__factory().length() == 0) {
                                          logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in config: connection name or factory missing", null);
                                          throw new ExceptionJCMgmnt("ERROR in config: connection name or factory missing");
                                   }
                                   String type = connection.get__type();
                                   // Only queue connections with a connection check can have a
                                   // monitor. Other cases leave h null, and the caller gets null
                                   // instead of "ok".
                                   if (type.equals("queue")) {
                                          if (connection.get__conncheck() != null) {
                                                 boolean bb = this.stopMonitorThread(connection);
                                                 if (bb) {
                                                        CfgConnectionCheck cc = connection.get__conncheck();
                                                        cc.set__enabled(false);
                                                        // The same check object is written back with its
                                                        // enabled flag cleared. The connection is removed by
                                                        // name and then added again, which avoids a second
                                                        // entry for the same name in connectionstats.
                                                        connection.set__conncheck(cc);
                                                        //remove connection from the connections
                                                        this.removeConnectionFromConnectionstat(connection);
                                                        //add it
                                                        this.connectionstats.add(connection);

                                                        h = new Hashtable();
                                                        h.put("status", "ok");

                                                 } else {
                                                        logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "can't stop queue monitor for queue:" + queuename, null);
                                                 }
                                          }
                                   }
                            } else {
                                   logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "stopping listener for queue:" + queuename, null);
                                   CfgConnection connection = findConnectionByName(queuename);
                                   if (connection == null) {
                                          logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in config: connection name is not in the list of defined connections", null);
                                          throw new ExceptionJCMgmnt("ERROR in config: connection name is not in the list of defined connections");
                                   }
                                   boolean bb;
                                   // Stopping a listener requires a receiver thread registered in
                                   // allthreads under this connection name.
                                   if (!isRunning(queuename, false)) {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "listener for queue:" + queuename + " was not started", null);
                                          throw new ExceptionJCMgmnt("listener for queue:" + queuename + " was not started");
                                   }

                                   // stopThread with a CfgConnection finds the first receiver with
                                   // that name, signals it and removes it from allthreads; any
                                   // monitor for the connection keeps running.
                                   bb = this.stopThread(connection);
                                   if (bb) {
                                          //remove connection from the connectionstat vector
                                          this.removeConnectionFromConnectionstat(connection);
                                          // The stopped connection is marked disabled and listed
                                          // once in connectionstats, so the statistics show it as
                                          // not listening.
                                          connection.set__enabled(false);
                                          this.connectionstats.add(connection);

                                          h = new Hashtable();
                                          h.put("status", "ok");
                                   } else {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "couldn't stop listener for queue:" + queuename, null);
                                   }

                            }
                            logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "End manage", null);
                     }
                     break;

                     case 2:
                     //starting a listener
                     queuename = (String) props.get("manageprop1");
                     // Starting always needs a connection name; unlike action 1, there is no
                     // daemon-wide start.
                     if (queuename == null || queuename.length() == 0) {
                            logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "queuename for start is not provided", null);
                            throw new ExceptionJCMgmnt("queuename for start is not provided");
                     }
                     String queuemonitor = (String) props.get("manageprop2");
                     if (queuemonitor != null && queuemonitor.equals("queuemonitor")) {
                            logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "starting monitor for queue:" + queuename, null);
                            CfgConnection connection = findConnectionByName(queuename);
                            //start here queuemonitor daemon
                            if (connection == null) {
                                   logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in config: connection name is not in the list of defined connections", null);
                                   throw new ExceptionJCMgmnt("ERROR in config: connection name is not in the list of defined connections");
                            }
                            // A second monitor for the same connection is refused.
                            if (isRunning(queuename, true)) {
                                   logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "listener monitor for " + queuename + " already running", null);
                                   throw new ExceptionJCMgmnt("listener monitor for " + queuename + " already running");
                            }
                            // As when stopping, the enabled flag is brought in line with whether a
                            // receiver is registered before the monitor state is recorded.
                            if (!isRunning(queuename, false)) {
                                   connection.set__enabled(false);

                            } else {
                                   connection.set__enabled(true);
                            }
                            if (connection.get__name() == null || connection.get__name().length() == 0 || connection.get__factory() == null || connection.get__factory().length() == 0) {
                                   logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in config: connection name or factory missing", null);
                                   throw new ExceptionJCMgmnt("ERROR in config: connection name or factory missing");
                            }
                            String type = connection.get__type();
                            if (type.equals("queue")) {
                                   if (connection.get__conncheck() != null) {
                                          // Unlike startListeners, this does not require the
                                          // connection check to be enabled beforehand; it is
                                          // enabled after the monitor has started. A non-queue
                                          // connection or one without a check starts nothing but
                                          // still returns "ok".
                                          ConnectionMonitor cm = new ConnectionMonitor(connection.get__conncheck(), logging, connection, this.cfg.get__initialcontextfactory(), this.cfg.get__providerurl());
                                          cm.start();
                                          allthreads.add(cm);
                                          // The check object is written back enabled, and the
                                          // connectionstats entry is replaced so that it shows the
                                          // monitor as active.
                                          CfgConnectionCheck cc = connection.get__conncheck();
                                          cc.set__enabled(true);
                                          connection.set__conncheck(cc);
                                          //remove connection from the connectionstat vector
                                          this.removeConnectionFromConnectionstat(connection);
                                          //add connection back to the connectionstat vector
                                          this.connectionstats.add(connection);
                                   }
                            }
                     } else {
                            logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "starting queue listener for queue:" + queuename, null);
                            CfgConnection connection = findConnectionByName(queuename);
                            if (connection == null) {
                                   logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in config: connection name is not in the list of defined connections", null);
                                   throw new ExceptionJCMgmnt("ERROR in config: connection name is not in the list of defined connections");
                            }
                            // A second receiver for the same connection is refused.
                            if (isRunning(queuename, false)) {
                                   logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "listener for " + queuename + " already running", null);
                                   throw new ExceptionJCMgmnt("listener for " + queuename + " already running");
                            }
                            if (connection.get__name() == null || connection.get__name().length() == 0 || connection.get__factory() == null || connection.get__factory().length() == 0) {
                                   logging.Log(3, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in config: connection name or factory missing", null);
                                   throw new ExceptionJCMgmnt("ERROR in config: connection name or factory missing");
                            }
                            String type = connection.get__type();
                            //set the enable flag to true
                            connection.set__enabled(true);
                            if (type.equals("queue")) {
                                   logging.Log(7, 0, "JMSDMN", 0, 0, 128, "manage", "attempting to start listener on queue " + connection.get__name() + ", factory:" + connection.get__factory(), null);
                                   DaemonQueueReceiver receiver = null;
                                   try {
                                          // A JNDI failure while creating the receiver is logged
                                          // and reported as ExceptionJCMgmnt, and no thread is
                                          // registered.
                                          receiver = new DaemonQueueReceiver(this, this.Initial_Context_Factory, this.ProviderUrl, connection, logging);
                                   } catch (NamingException e1) {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Error starting listener " + e1.getMessage(), e1);
                                          throw new ExceptionJCMgmnt(e1.getMessage());
                                   }
                                   receiver.start();
                                   allthreads.add(receiver);
                                   try {
                                          // Waits two seconds, then treats a non-null
                                          // queueConnection as proof that the listener connected.
                                          // Only then is the connection removed from
                                          // connectionstats; otherwise it stays listed there even
                                          // though its thread is registered.
                                          Thread.sleep(2000);
                                   } catch (Exception e) {
                                   }
                                   if (receiver == null || receiver.queueConnection == null) {
                                          //do nothing
                                   } else {
                                          this.removeConnectionFromConnectionstat(connection);
                                   }

                            } else if (type.equals("topic")) {
                                   logging.Log(7, 0, "JMSDMN", 0, 0, 128, "manage", "attempting to start listener on topic " + connection.get__name() + ",factory:" + connection.get__factory(), null);
                                   DaemonTopicReceiver treceiver = null;
                                   try {
                                          treceiver = new DaemonTopicReceiver(this, this.Initial_Context_Factory, this.ProviderUrl, connection, logging);
                                   } catch (NamingException e1) {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Error starting listener " + e1.getMessage(), e1);
                                          throw new ExceptionJCMgmnt(e1.getMessage());
                                   }
                                   treceiver.start();
                                   allthreads.add(treceiver);
                                   try {
                                          Thread.sleep(2000);
                                   } catch (Exception e) {
                                   }
                                   // Same two-second check for topics, using topicConnection.
                                   if (treceiver == null || treceiver.topicConnection == null) {
                                          //do nothing
                                   } else {
                                          this.removeConnectionFromConnectionstat(connection);
                                   }
                            } else if (type.equals("durabletopic")) {
                                   logging.Log(7, 0, "JMSDMN", 0, 0, 128, "manage", "attempting to start durable listener on topic " + connection.get__name() + ",factory:" + connection.get__factory(), null);
                                   DaemonDurableTopicReceiver dtreceiver = null;
                                   try {
                                          dtreceiver = new DaemonDurableTopicReceiver(this, this.Initial_Context_Factory, this.ProviderUrl, connection, logging);
                                   } catch (NamingException e1) {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Error starting listener " + e1.getMessage(), e1);
                                          throw new ExceptionJCMgmnt(e1.getMessage());
                                   }
                                   dtreceiver.start();
                                   allthreads.add(dtreceiver);
                                   // Durable receivers started here are also kept in durables, as
                                   // in startListeners.
                                   durables.add(dtreceiver);
                                   try {
                                          Thread.sleep(2000);
                                   } catch (Exception e) {
                                   }
                                   if (dtreceiver == null || dtreceiver.topicConnection == null) {
                                          //do nothing
                                   } else {
                                          this.removeConnectionFromConnectionstat(connection);
                                   }
                            } else {
                                   // An unknown type is only logged; no thread is started, yet the
                                   // call still reports "ok" below.
                                   logging.Log(2, 0, "JMSDMN", 101, 120, 128, "manage", "ERROR in configfile:connectiontype unknown", null);
                            }
                            try {
                                   // Extra one-second pause after every listener start attempt,
                                   // matching the pause in startListeners.
                                   Thread.sleep(1000);
                            } catch (InterruptedException ie) {
                            }

                     }
                     // Set on every path that reaches this point, so "ok" does not by itself mean
                     // that a thread was started or connected.
                     h = new Hashtable();
                     h.put("status", "ok");
                     break;

                     case 3:
                     // The new configuration comes either from a configuration object in "cfg" or
                     // from an XML file named in "cfgfile"; the object takes precedence when both
                     // are given.
                     logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "starting reloading of daemon config", null);
                     //load the xml file and start the init procedure for this daemon
                     //check if cfg is provided in props
                     obj = props.get("cfg");
                     if (obj == null) {
                            //check for file property
                            obj = props.get("cfgfile");
                            if (obj == null) {
                                   logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "No cfg or cfgfile property is provided in props", null);
                                   throw new ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");
                            } else {
                                   String cfgfile = (String) obj;
                                   //load the config xml file
                                   try {
                                          // Xml2Java builds the object from the file; load errors
                                          // and a null result are both reported as
                                          // ExceptionJCMgmnt.
                                          obj = Xml2Java.loadSingleObject(cfgfile);
                                   } catch (Exception ee) {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "cannot load config:" + cfgfile + ":" + ee.getMessage(), null);
                                          throw new ExceptionJCMgmnt("cannot load config:" + cfgfile + ":" + ee.getMessage());
                                   }//end catch
                                   if (obj == null) {
                                          logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Can't read config from file:" + cfgfile, null);
                                          throw new ExceptionJCMgmnt("Can't read config from file:" + cfgfile);
                                   }
                            }
                     }
                     // Any object other than a CfgJMSDaemon is refused before the current
                     // configuration is touched.
                     if (!(obj instanceof CfgJMSDaemon)) {
                            logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Config file is not CfgJMSDaemon", null);
                            throw new ExceptionJCMgmnt("Config file is not CfgJMSDaemon");
                     }
                     // The configuration is replaced before init runs, so it stays replaced even
                     // if init(true) fails.
                     this.cfg = (CfgJMSDaemon) obj;
                     //close connections
                     this.logging.closeAllPluginResources();
                     //reset logging mechanism to the new settings
                     logging = cfg.get__logging();

                     // The old logger's plugin resources are closed and the new logger is
                     // installed first, so init(true) logs through the new settings. init(true)
                     // keeps the running connection list and threads, and only swaps changed
                     // components, JNDI values, actions, aliases and the threads' logger.
                     try {
                            //all the rest will be read in init()
                            this.init(true);
                     } catch (Exception e1) {
                            // The failure is logged with the newly installed logger and reported
                            // as ExceptionJCMgmnt.
                            logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Error reloading JMS Daemon config:" + e1.getMessage(), e1);
                            throw new ExceptionJCMgmnt("Error reloading JMS Daemon:" + e1.getMessage());

                     }

                     h = new Hashtable();
                     h.put("status", "ok");
                     break;

                     default:
                     logging.Log(4, 0, "JMSDMN", 0, 0, 128, "manage", "Unsupported actiontype:" + actiontype, null);
                     throw new ExceptionJCMgmnt("Unsupported actiontype:" + actiontype);
              }//end switch
              // Action 1 already writes "End manage" inside its own branches, so it is skipped
              // here to avoid a second line.
              if (actiontype != 1) {
                     logging.Log(6, 0, "JMSDMN", 0, 0, 128, "manage", "End manage", null);
              }
              // Null is possible after an unsuccessful stop in action 1.
              return h;
       }

       //stops and removes the connection monitor of the given connection, if not found, then do nothing
       private boolean stopMonitorThread(CfgConnection connection) {
              // Finds the first ConnectionMonitor whose connection name matches, signals it
              // through stopThread and removes it from allthreads. It returns at once after the
              // removal, so the shifted indexes are never used. It returns false when no monitor
              // matches.
              boolean rv = false;
              if (allthreads == null) {
                     return rv;
              }
              for (int i = 0; i < allthreads.size(); i++) {
                     Object obj = allthreads.elementAt(i);
                     if (obj instanceof ConnectionMonitor) {
                            ConnectionMonitor dd = (ConnectionMonitor) obj;
                            if (dd.cfgconn.get__name().equals(connection.get__name())) {
                                   rv = this.stopThread(obj);
                                   allthreads.remove(i);
                                   return rv;
                            }
                     }
              }
              return rv;
       }


       //remove connectionstat from connections vector, if not found, then do nothing
       private void removeConnectionFromConnectionstat(CfgConnection connection) {
              // Matches by connection name, not by object identity, so an entry added for another
              // object with the same name is also removed. Only the first match is removed.
              if (connection == null || connectionstats == null) {
                     return;
              }
              int index = -1;
              for (int i = 0; i < this.connectionstats.size(); i++) {
                     CfgConnection a = (CfgConnection) connectionstats.elementAt(i);
                     if (a.get__name().equals(connection.get__name())) {
                            index = i;
                            break;
                     }
              }
              if (index != -1) {
                     this.connectionstats.remove(index);
              }
       }

       /**
        * With checkmonitor true only ConnectionMonitor threads are considered; with false only the
        * three receiver types are. A match is by connection name and means presence in allthreads,
        * not that the thread is still alive; for example, a receiver whose thread has ended still
        * counts until it is removed.
        */
       private boolean isRunning(String queuename, boolean checkmonitor) {
              boolean rv = false;
              if (allthreads == null) {
                     return rv;
              }
              for (int i = 0; i < allthreads.size(); i++) {
                     Object obj = allthreads.elementAt(i);
                     if (checkmonitor) {
                            if (obj instanceof ConnectionMonitor) {
                                   ConnectionMonitor dd = (ConnectionMonitor) obj;
                                   if (dd.cfgconn.get__name().equals(queuename)) {
                                          rv = true;
                                          break;
                                   }
                            }
                     } else {
                            if (obj instanceof DaemonDurableTopicReceiver) {
                                   DaemonDurableTopicReceiver dd = (DaemonDurableTopicReceiver) obj;
                                   if (dd.connection.get__name().equals(queuename)) {
                                          rv = true;
                                          break;
                                   }
                            } else if (obj instanceof DaemonQueueReceiver) {
                                   DaemonQueueReceiver dd = (DaemonQueueReceiver) obj;
                                   if (dd.connection.get__name().equals(queuename)) {
                                          rv = true;
                                          break;
                                   }
                            } else if (obj instanceof DaemonTopicReceiver) {
                                   DaemonTopicReceiver dd = (DaemonTopicReceiver) obj;
                                   if (dd.connection.get__name().equals(queuename)) {
                                          rv = true;
                                          break;
                                   }
                            }
                     }
              }
              return rv;
       }

       private CfgConnection findConnectionByName(String queuename) throws ExceptionJCMgmnt {
              CfgConnection rv = null;
              // Searches the connection list kept since the first init; rv keeps a candidate only
              // when its name matches and is reset otherwise, so the result is the first match or
              // null.
              for (int i = 0; i < this.Connections.length; i++) {
                     rv = Connections[i];
                     if (Connections[i].get__name().equals(queuename)) {
                            break;
                     } else {
                            rv = null;
                     }
              }
              if (rv == null) {
                     return rv;
              }
              return rv;
       }

       /**
        * Every registered thread is signalled through stopThread, without removing it or waiting
        * for it to end; manage replaces allthreads afterwards.
        */
       private void stopThreads() {
              Vector threads = new Vector();
              if (allthreads != null && allthreads.size() > 0) {

                     String msg = "stopping connection threads to JMS server  #" + allthreads.size();
                     logging.Log(7, 0, "JMSDMN", 0, 0, 128, "manage", msg, null);

                     for (int i = 0; i < allthreads.size(); i++) {
                            Object thread = allthreads.elementAt(i);
                            if (thread != null) {
                                   boolean bb = this.stopThread(thread);
                                   logging.Log(7, 0, "JMSDMN", 0, 0, 128, "manage", "Connection thread stopped:" + thread + ":" + bb, null);
                            }
                     }//end for
              }//end if
       }//end method

       /**
        * Given a CfgConnection, it looks for the first receiver with that name, signals it through
        * a recursive call and removes it from allthreads; the recursive call re-enters the same
        * monitor, which Java allows. A connection with no matching receiver falls through and
        * returns false. A monitor gets doStop and an interrupt; a receiver gets everlast cleared
        * and an interrupt. The thread is not joined, so it may still be running when this returns
        * true.
        */
       private synchronized boolean stopThread(Object thread) {
              boolean rv = false;
              if (thread == null) {
                     return false;
              }
              try {
                     if (thread instanceof CfgConnection) {
                            CfgConnection c = (CfgConnection) thread;
                            if (allthreads == null) {
                                   return rv;
                            }
                            for (int i = 0; i < this.allthreads.size(); i++) {
                                   Object t = allthreads.elementAt(i);
                                   if (t instanceof DaemonDurableTopicReceiver) {
                                          DaemonDurableTopicReceiver dd = (DaemonDurableTopicReceiver) t;
                                          if (dd.connection.get__name().equals(c.get__name())) {
                                                 rv = stopThread(t);
                                                 allthreads.remove(i);
                                                 return rv;
                                          }
                                   } else if (t instanceof DaemonTopicReceiver) {
                                          DaemonTopicReceiver dd = (DaemonTopicReceiver) t;
                                          if (dd.connection.get__name().equals(c.get__name())) {
                                                 rv = stopThread(t);
                                                 allthreads.remove(i);
                                                 return rv;
                                          }
                                   } else if (t instanceof DaemonQueueReceiver) {
                                          DaemonQueueReceiver dd = (DaemonQueueReceiver) t;
                                          if (dd.connection.get__name().equals(c.get__name())) {
                                                 rv = stopThread(t);
                                                 allthreads.remove(i);
                                                 return rv;
                                          }
                                   }
                            }

                     }
                     // ConnectionMonitor objects are never matched by the CfgConnection search
                     // above; they are stopped only when passed in directly, as stopMonitorThread
                     // and stopThreads do.
                     if (thread instanceof ConnectionMonitor) {
                            ConnectionMonitor cm = (ConnectionMonitor) thread;
                            cm.doStop();
                            cm.interrupt();
                            rv = true;
                     } else if (thread instanceof DaemonDurableTopicReceiver) {
                            DaemonDurableTopicReceiver dd = (DaemonDurableTopicReceiver) thread;
                            dd.everlast = false;
                            dd.interrupt();
                            rv = true;
                     } else if (thread instanceof DaemonQueueReceiver) {
                            DaemonQueueReceiver dq = (DaemonQueueReceiver) thread;
                            dq.everlast = false;
                            dq.interrupt();
                            rv = true;
                     } else if (thread instanceof DaemonTopicReceiver) {
                            DaemonTopicReceiver dt = (DaemonTopicReceiver) thread;
                            dt.everlast = false;
                            dt.interrupt();
                            rv = true;
                     }
              } catch (Exception e) {
                     // An exception while signalling is only logged; rv keeps its value from
                     // before the failure.
                     logging.Log(3, 0, "JMSDMN", 0, 0, 128, "manage", "Error stopping thread:" + e.getMessage(), e);
              }
              return rv;
       }

       /**
        * Retrieves UserProfile from securitydaemon
        * @param uc UserCredentials - non null user credentials
        * @throws ExceptionJCMgmnt - Thrown If some error occured during this process
        * @return UserProfile - non null user profile
        */
       private UserProfile getUserProfile(UserCredentials uc) throws ExceptionJCMgmnt {
              // Asks the management daemon for the security daemon stub and fetches the profile
              // for the given credentials. Every failure, including a missing management daemon, a
              // failed lookup or a failed profile call, ends in the outer catch and is reported as
              // ExceptionJCMgmnt naming the user.
              Object adaemon = null;
              IOException ie = null;
              try {
                     try {
                            adaemon = mgmntdaemon.getDaemon(mgmntdaemon.getSecurityDaemonUrl(), "JMSDaemon:" + cfg.get__alias(), true);
                     } catch (IOException e) {
                            ie = e;
                     }
                     // A lookup failure, a null result or an object of the wrong type is reported
                     // as ExceptionLogon, which the outer catch turns into ExceptionJCMgmnt.
                     if (adaemon == null || ie != null || !(adaemon instanceof SecurityDaemonInterface)) {
                            String msg = "Cannot connect to securitydaemon :" + mgmntdaemon.getSecurityDaemonUrl();
                            if (ie != null) {
                                   msg += ":" + ie.getMessage();
                            }
                            logging.Log(2, 0, "JMSDMN", 101, 11, 128, "manage", msg, null);
                            throw new ExceptionLogon(msg);
                     }
                     SecurityDaemonInterface securdaemon = null;
                     securdaemon = (SecurityDaemonInterface) adaemon;
                     UserProfile up = null;
                     Profile pr = securdaemon.getProfile(uc);
                     up = new UserProfile(pr);
                     return up;
              } catch (Exception e) {
                     String msg = "User:" + uc + ", was not allowed to logon:" + e.getClass().getName() + ":" + e.getMessage();
                     logging.Log(3, 0, "JMSDMN", 101, 11, 128, "manage", msg, null);
                     throw new ExceptionJCMgmnt(msg);
              }

       }

}
