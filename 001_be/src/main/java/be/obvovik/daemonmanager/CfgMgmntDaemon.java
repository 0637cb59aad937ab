/*
 * Holds the settings for the management daemon and writes default XML configuration files for it
 * and its sub daemons. Each setting has a get__/set__ accessor pair that reads or stores the field
 * as is, with no checks. getDefault fills in the list of sub daemon files, a default log and one
 * sample user property. main saves that default, then the default of each sub daemon config class,
 * through Java2Xml.saveSingleObject. Admin hosts also have a second accessor pair without the
 * double underscore, and both pairs use the same field.
 */
package be.obvovik.daemonmanager;

import be.fennoto.jc.storage.StorageProvider;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.tools.Logging;

import java.util.Hashtable;

/**
 * Class for holding configuration parameters for the main daemon.
 **/

public class CfgMgmntDaemon implements java.io.Serializable
{
   
  public final static String VERSION = "1.0.003 (06/07/2004)";
  /**
   * Stays null until getDefault or set__daemoncfgs fills it, so a caller of get__daemoncfgs on a
   * plain new instance gets null.
   */
  private String[] daemoncfgs = null;    
  private String alias = "mgmntdaemon";
  private String suffix = "JCManagementDaemon";
  private boolean startrmi = true;
  private String bindhostname = "localhost";
  /**
   * 1099 is the standard RMI registry port.
   */
  private int rmiport = 1099;

  private String securitydaemonurl="";
 
  private boolean redirect_output= false;
  /**
   * Each instance starts with its own Logging object; getDefault replaces it with
   * Logging.getDefault("trace/jc.log").
   */
  private Logging logging= new Logging();
   
  /**
   * Null unless set__userprops or getDefault sets it.
   */
  private Hashtable userprops = null;
  private boolean rmi_usehttpgateway = false; 
  /**
   * The host and monitored lists start as empty arrays, so their getters return a length of zero,
   * not null, until a setter stores something else.
   */
  private String[] adminhosts=new String[0];
  
  private String[] monitoredjobs=new String[0];
  private String[] monitoredevents=new String[0]; 
  private String[] monitoredactionclasses=new String[0];
  
  private boolean startsnmpagent = false;
  private String snmpagentconfigfile = "";
  
  private boolean runfinalizers_on_exit = true;
  
  /**
   * @flashProperty divider=,
   **/
  private StorageProvider storageprovider = null;
  

  /** symbolic alias used to start up the daemon **/
  public String get__alias()
   {  return alias;  }

  /** should output be redirected to a separate file **/
  public boolean get__redirect_output()
   {  return redirect_output;  }

  /** suffix used for the RMIregistry **/
  public String get__suffix()
   {  return suffix;  }

  /** host address to which jcmanager will bind **/
  public String get__bindhostname()
   {  return bindhostname;  }

  /** Should rmiregistry be started for this daemon? **/
  public boolean get__startrmi()
   {  return startrmi;  }

  /** Port for the RMI registry **/
  public int get__rmiport()
   {  return rmiport;  }

  /** user properties **/
  public Hashtable get__userprops()
   {  return userprops;  }

  /** Pointer to logging class **/
  public Logging get__logging()
   {  return logging;  }


  /**
   * url of the RMI server of the security daemon we will use to authenticate
   * users
   **/
  public String get__securitydaemonurl()
   {  return securitydaemonurl;  }
   
  /** whether RMI lookups go through an HTTP gateway **/
  public boolean get__rmi_usehttpgateway()
   {  return rmi_usehttpgateway;  }

  /**
   * @tagdescription List of sub daemon configuration files which will be started by 
   * the management daemon when the management daemon starts up. 
   * @tagdescription_Noflash uneditable 
   **/  
  public String[] get__daemoncfgs()
   {  return daemoncfgs;  }
   
  /** was: call Runtime.runFinalizersOnExit(true) prior Runtime.exit(0); no effect since Java 11 removed that call **/
  public boolean get__runfinalizers_on_exit()
   {  return runfinalizers_on_exit; }
   

  /**
   * Setters store the value as given: null strings or arrays and any int port are accepted without
   * checks.
   */
  public void set__alias(String alias)
   {  this.alias=alias;  }

  public void set__redirect_output(boolean redirect_output)
   {  this.redirect_output=redirect_output;  }

  public void set__suffix(String suffix)
   {  this.suffix=suffix;  }

  public void set__startrmi(boolean startrmi)
   {  this.startrmi=startrmi;  }

  public void set__rmiport(int rmiport)
   {  this.rmiport=rmiport;  }

  public void set__userprops(Hashtable userprops)
   {  this.userprops=userprops;  }

  public void set__logging(Logging logging)
   {  this.logging=logging;  }


  public void set__bindhostname(String bindhostname)
   {  this.bindhostname=bindhostname;  }

  public void set__securitydaemonurl(String securitydaemonurl)
   {  this.securitydaemonurl=securitydaemonurl;  }


  public void set__rmi_usehttpgateway(boolean rmi_usehttpgateway)
   {  this.rmi_usehttpgateway=rmi_usehttpgateway;  }

  public void set__daemoncfgs(String[] daemoncfgs)
   {  this.daemoncfgs=daemoncfgs;  }


  public void set__runfinalizers_on_exit(boolean runfinalizers_on_exit)
   {  this.runfinalizers_on_exit= runfinalizers_on_exit;  }


  /**
   * Each call builds a new instance, so callers may change the result without affecting later
   * calls.
   */
  public static CfgMgmntDaemon getDefault()
   {  CfgMgmntDaemon config=new CfgMgmntDaemon();
      // The size must match the number of entries below, indices 0 to 12; adding a name without
      // raising the size throws ArrayIndexOutOfBoundsException.
      config.daemoncfgs=new String[13];
      config.daemoncfgs[0]="cfg.syslogdaemon.xml";
	  config.daemoncfgs[1]="cfg.securitydaemon.xml";
      config.daemoncfgs[2]="cfg.dbdaemon.xml";
	  config.daemoncfgs[3]="cfg.jcdataserver.xml";
	  config.daemoncfgs[4]="cfg.jobdaemon.xml";
      config.daemoncfgs[5]="cfg.dtdaemon.xml";
      config.daemoncfgs[6]="cfg.drdaemon.xml";
      config.daemoncfgs[7]="cfg.ftpdaemon.xml";
	  config.daemoncfgs[8]="cfg.jmsdaemon.xml";
      config.daemoncfgs[9]="cfg.smtpdaemon.xml";
	  config.daemoncfgs[10]="cfg.webdaemon.xml";
   	  config.daemoncfgs[11]="cfg.eventdaemon.xml";
	  config.daemoncfgs[12]="cfg.diskdaemon.xml";
	  config.logging= Logging.getDefault("trace/jc.log");
      // Initial capacity 1 fits the single sample entry; the Hashtable grows if more are put.
      config.userprops = new Hashtable(1);
      config.userprops.put("userpropkey1","userpropval1");
      return config;
   }
   

  //writes the default configuration files of all daemons
  public static void main(String[] args)
  {  try
     {  Java2Xml.saveSingleObject(getDefault(),
          "cfg.mgmntdaemon.xml","cfg",false,true,null);
        
		  // All saves share one try block, so an exception from any of them skips the rest and is
		  // only printed.
		  Java2Xml.saveSingleObject(be.obvovik.comms.server.smtp.CfgSmtpDaemon.getDefault(),"cfg.smtpdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.doctracker.CfgDTDaemon.getDefault(),"cfg.dtdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.docrouter.CfgDRDaemon.getDefault(),"cfg.drdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.comms.server.ftp.CfgFTPDaemon.getDefault(),"cfg.ftpdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.comms.server.jms.CfgJMSDaemon.getDefault(),"cfg.jmsdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.comms.server.http.CfgWebDaemon.getDefault(),"cfg.webdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.jc.dbmanager.CfgDBDaemon.getDefault(),"cfg.dbdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.jc.eventmanager.CfgEventDaemon.getDefault(),"cfg.eventdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.jc.jobmanager.CfgJobDaemon.getDefault(),"cfg.jobdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.comms.server.disk.CfgDISKDaemon.getDefault(),"cfg.diskdaemon.xml","cfg",false,true,null);
          Java2Xml.saveSingleObject(be.obvovik.logging.CfgSyslogDaemon.getDefault(),"cfg.syslogdaemon.xml","cfg",false,true,null);
     }  catch(Exception e)
     {  e.printStackTrace();
     }
  }

  /**
   * Shares the adminhosts field with get__adminhosts and set__adminhosts, so a value set through
   * one pair is read through the other.
   */
  public String[] getAdminhosts()
  {
    // Returns the field itself, not a copy, so changing the returned array's elements changes this
    // configuration.
    return  this.adminhosts;
  }

  public void setAdminhosts(String[] s)
  {
    this.adminhosts = s;
  }

   public void set__adminhosts(String[] hostsallowed)
  {
    this.adminhosts=hostsallowed;
  }

   public String[] get__adminhosts()
  {
    return  this.adminhosts;
  }

  /**
   * Like the other array getters, the monitored lists are returned and stored by reference.
   */
  public String[] get__monitoredjobs()
  {
    return  this.monitoredjobs;
  }
   public void set__monitoredjobs(String[] value)
  {
    this.monitoredjobs=value;
  }
  
  
  public String[] get__monitoredevents()
  {
    return  this.monitoredevents;
  }
  
  public void set__monitoredevents(String[] value)
  {
    this.monitoredevents=value;
  }
  
  public String[] get__monitoredactionclasses()
  {
    return  this.monitoredactionclasses;
  }
  
  public void set__monitoredactionclasses(String[] value)
  {
    this.monitoredactionclasses=value;
  }

  public String get__snmpagentconfigfile()
  {
     return this.snmpagentconfigfile;
  }
  
  public void set__snmpagentconfigfile(String s)
  {
     this.snmpagentconfigfile=s;
  }
  
  
  public boolean get__startsnmpagent()
  {
     return this.startsnmpagent;
  }
  
  public void set__startsnmpagent(boolean b)
  {
     this.startsnmpagent=b;
  }
  
  /**
   * Null by default; getDefault leaves it null as well.
   */
  public StorageProvider get__storageprovider()
  {
     return this.storageprovider;
  }
  
  public void set__storageprovider(StorageProvider storageprovider)
  {
    this.storageprovider=storageprovider;
 }
}
