/*
 * Holds the serializable settings for one server component: an enabled flag, alias and suffix
 * names, session and host settings, the class names of pluggable components, a stream persister,
 * plugin and comm-server settings, user properties and logging. Each field gets a default when the
 * object is built, and the set__/get__ pairs read and write the fields directly with no checks, so
 * null or out-of-range values pass through. getDefaultBase fills a caller's instance with a sample
 * setup, building the nested parts through the getDefault factories of the plugin, comm-server and
 * logging classes.
 */
package be.obvovik.comms.server;

import be.obvovik.docrouter.CfgDocRouterAlias;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

import java.io.Serializable;

public class CfgBase
  implements Serializable
{

  protected boolean                enabled = true;                                                               // This component
                                                                                                                 // is enabled
                                                                                                                 // or not
  protected String                 alias = "zzzdaemon";
  /**
   * alias and suffix are overwritten by getDefaultBase from its parameters; nothing else here
   * derives them.
   */
  protected String                 suffix = "ZzzDaemon";

  /**
   * No bound is enforced here, so the setter accepts zero or negative values unchanged.
   */
  protected int                    max_sessions = 50;
  protected String                 hostname = "localhost";                                                       // optional:
                                                                                                                 // hostname
  protected int                    host_port = 80;
  protected String                 encodings_filename = "encodings.txt";

  /**
   * Null until set or until getDefaultBase installs a one-element array, so readers must handle
   * null.
   */
  protected CfgDocRouterAlias[]    docrouteraliasses = null;
  /**
   * Built eagerly, so unlike docrouteraliasses it is not null by default, though the setter can
   * still store null.
   */
  protected CfgStreamPersister     cfgstreampersister = new CfgStreamPersister();
  protected String                 defaultdocrouteralias = "docrouter1";

  /**
   * Each default is the name of a class in this package obtained through getName, so it follows a
   * rename; the setters take any string without checking that it names a loadable class.
   */
  protected String                 actionfinderclassname = ActionFinder.class.getName();
  protected String                 resourcegetterclassname = SimpleResourceGetter.class.getName();
  protected String                 streampersisterclassname = FileStreamPersister.class.getName();
  protected String                 lockmanagerclassname = ObjectLockManager.class.getName();
  protected String                 encodinghandlerclassname = EncodingHandler.class.getName();
  protected String                 doctrackerclassname = DocumentTracker.class.getName();

  /**
   * Null by default; as a java.util.Hashtable it rejects null keys and values on put.
   */
  protected java.util.Hashtable    userprops = null;
  protected Logging                logging = new Logging();

  /**
   * cfgplugin starts null, while cfgcommserver starts as a bare instance from the no-argument
   * constructor rather than from getDefault.
   */
  protected CfgCommServerPlugins   cfgplugin = null;

  protected CfgCommServer          cfgcommserver = new CfgCommServer();

  /*
   * setters
   */
  public void set__enabled(boolean value){this.enabled=value;}
  
  public void set__alias(String value){this.alias=value;}
  
  public void set__suffix(String value){this.suffix=value;}

  public void set__userprops(java.util.Hashtable value){this.userprops=value;}
  
  public void set__logging(Logging value){this.logging=value;}
  
  public void set__cfgplugin(CfgCommServerPlugins value){this.cfgplugin=value;}
  
  public void set__cfgcommserver(CfgCommServer value){this.cfgcommserver=value;}

  public void set__defaultdocrouteralias(String value){this.defaultdocrouteralias=value;}
  
  public void set__actionfinderclassname(String value){this.actionfinderclassname=value;}
  
  public void set__resourcegetterclassname(String value){this.resourcegetterclassname=value;}

  public void set__streampersisterclassname(String value){this.streampersisterclassname=value;}

  public void set__lockmanagerclassname(String value){this.lockmanagerclassname=value;}

  public void set__encodinghandlerclassname(String value){this.encodinghandlerclassname=value;}
  
  public void set__doctrackerclassname(String value){this.doctrackerclassname=value;}
  
  public void set__hostname(String value){this.hostname=value;}

  public void set__host_port(int value){this.host_port=value;}
  
  public void set__max_sessions(int value){this.max_sessions=value;}

  /**
   * Stores the caller's array reference, so later writes to that array show through this config.
   */
  public void set__docrouteraliasses(CfgDocRouterAlias[] value){this.docrouteraliasses=value;}

  public void set__cfgstreampersister(CfgStreamPersister value){this.cfgstreampersister=value;}
  
  public void set__encodings_filename(String value){this.encodings_filename=value;}

  /*
   * getters
   */
  public boolean get__enabled(){return this.enabled;}
  
  public String get__alias(){return this.alias;}
  
  public String get__suffix(){return this.suffix;}

  public java.util.Hashtable get__userprops(){return this.userprops;}
  
  public Logging get__logging(){return this.logging;}
  
  public CfgCommServerPlugins get__cfgplugin(){return this.cfgplugin;}
  
  public CfgCommServer get__cfgcommserver(){return this.cfgcommserver;}

  public String get__defaultdocrouteralias(){return this.defaultdocrouteralias;}
  
  public String get__actionfinderclassname(){return this.actionfinderclassname;}
  
  public String get__resourcegetterclassname(){return this.resourcegetterclassname;}

  public String get__streampersisterclassname(){return this.streampersisterclassname;}

  public String get__lockmanagerclassname(){return this.lockmanagerclassname;}

  public String get__encodinghandlerclassname(){return this.encodinghandlerclassname;}
  
  public String get__doctrackerclassname(){return this.doctrackerclassname;}
  
  public String get__hostname(){return this.hostname;}

  public int get__host_port(){return this.host_port;}
  
  public int get__max_sessions(){return this.max_sessions;}

  /**
   * Returns the stored array itself, so a caller's writes change this configuration.
   */
  public CfgDocRouterAlias[] get__docrouteraliasses(){return this.docrouteraliasses;}

  public CfgStreamPersister get__cfgstreampersister(){return this.cfgstreampersister;}
  
  public String get__encodings_filename(){return this.encodings_filename;}


  /**
   * Works on c in place and returns nothing; a null c throws NullPointerException at the first
   * assignment. Fields it does not touch, such as enabled, hostname, host_port, max_sessions, the
   * class names and cfgstreampersister, keep their current values.
   */
  public static void getDefaultBase(CfgBase c, String p_alias,
                                    String p_suffix, String tracefile)
  {
    c.alias = p_alias;
    c.suffix = p_suffix;

    // One alias from the no-argument constructor; defaultdocrouteralias is left as it was.
    CfgDocRouterAlias[] aliasses = new CfgDocRouterAlias[1];
    aliasses[0] = new CfgDocRouterAlias();
    c.docrouteraliasses = aliasses;
    
    // The logging settings name a syslog client on localhost port 168 and loglevel 3, and are
    // handed with tracefile to Logging.getDefault.
    CfgLogging cc = new CfgLogging();
    cc.set__loggingimplementation(new SyslogClient("localhost", 168));
    cc.set__loglevel(3);
    
    // Replaces any existing plugin and comm-server settings with fresh default instances instead
    // of merging them.
    c.cfgplugin = CfgCommServerPlugins.getDefault();
    c.cfgcommserver = CfgCommServer.getDefault();

    c.logging = Logging.getDefault(tracefile, cc);
    
    // A new table with one sample entry replaces any earlier userprops.
    c.userprops = new java.util.Hashtable(1);
    c.userprops.put("userpropkey1", "userpropval1");
  }


}
