/*
 * Holds the job daemon's settings as a serializable bean: timeouts in milliseconds, history and
 * concurrency limits, a client certificate file, audit lock retries, logging, a tracking
 * data-layer target and optional user properties. Each field starts from its initializer default
 * and is read and replaced through paired get__/set__ accessors. getDefault builds a ready-made
 * instance whose file logging is wired to a syslog-based central log plugin. One setter, for the
 * reloadable SAX mapper packages, also writes a JVM-wide system property, so its effect reaches
 * beyond this object.
 */
package be.obvovik.jc.jobmanager;

import be.obvovik.logging.SyslogClient;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Hashtable;

public class CfgJobDaemon implements Serializable
{
	public static final String VERSION="1.0.005 (04/10/2006)";

	private boolean enabled = true;
	private String alias = "jobdaemon";
	private String suffix = "JCJobDaemon";
	/**
	 * Equals 10,800,000 ms, from 1000 ms × 60 × 60 × 3 hours.
	 */
	private long jobtimeout = 1000L * 60L * 60L * 3L; // 3 hours default
	/**
	 * Every factor is a long literal, so the product of 3,153,600,000,000 ms is computed in long
	 * arithmetic; with int operands it would overflow past 2,147,483,647.
	 */
	private long jobtimeout_everlast = 60L * 60L * 1000L * 24L * 365L * 100L; // jobtimeout of 100 years
	/**
	 * Equals 86,400,000 ms, one day.
	 */
	private long cachedobjecttimeout = 1000L * 60L * 60L * 24L; // 24 hours default
	private boolean timeoutjobs_in_activelist = false;
	private int historysize = 70; // 70 items
	private int maxjobsrunning = 100;
	private String clientcertfilename = "";
	private String clientcertfilepassword = "";
	private CfgLogging centralizedlogplugin = null;
	private boolean checkcachedobjtimestamp = true; // check the timestamp everytime the cached object is retrieved ?
	private boolean createjobstats = true; // collect job statistics
	private boolean checkdataserverurlonparallelrun = true;
	public boolean dumpjobxmltrack = false;
	public String dumpjobxmlxslref="jobtrack";
	public String bindir = "./bin";
	private String xslfo_configfile="";
	private String saxmapper_reloadablepackages = "";
	private boolean jcauditselectall = false; // should audit logging always select everything ?
	private int auditlocktrycount = 1;
	private int auditlockretrysleeptime = 5;
	private Logging logging = new Logging();
  /**
   * Null until set__userprops or getDefault assigns a table, so callers of get__userprops must
   * handle null.
   */
  private Hashtable userprops=null;
	/**
	 * Null unless set__entityref_conversiontable is called; getDefault leaves it null as well.
	 */
	private java.util.Hashtable entityref_conversiontable = null;
	private boolean dumpjobdb = false;
	/**
	 * The tracking URL and its credentials stay null unless their setters are called.
	 */
	private String trackingdatalayerurl = null;
	private UserCredentials trackusercredentials = null;

	public CfgJobDaemon()
	{
	}

	public boolean get__enabled(){ return(enabled); }
  public String get__alias(){ return(alias); }
  public String get__suffix(){ return(suffix); }
	public long get__jobtimeout(){ return(jobtimeout); }
	public long get__jobtimeout_everlast(){ return(jobtimeout_everlast); }
	public long get__cachedobjecttimeout(){ return(cachedobjecttimeout); }
	public int get__historysize(){ return(historysize); }
	public int get__maxjobsrunning(){ return(maxjobsrunning); }
	public String get__clientcertfilename(){ return(clientcertfilename); }
	public String get__clientcertfilepassword(){ return(clientcertfilepassword); }
	public CfgLogging get__centralizedlogplugin(){ return(centralizedlogplugin); }
	public boolean get__checkcachedobjtimestamp(){ return(checkcachedobjtimestamp); }
	public boolean get__createjobstats() { return(createjobstats); }
	public boolean get__dumpjobxmltrack(){ return(dumpjobxmltrack); }
	public String get__dumpjobxmlxslref(){ return(dumpjobxmlxslref); }
	public boolean get__dumpjobdb(){ return(dumpjobdb); }
	public String get__bindir(){ return(bindir); }	
	public String get__xslfo_configfile(){ return(xslfo_configfile); }
	public boolean get__jcauditselectall(){ return(jcauditselectall); }
	public int get__auditlocktrycount(){ return(auditlocktrycount); }
	public int get__auditlockretrysleeptime(){ return(auditlockretrysleeptime); }
  public boolean get__timeoutjobs_in_activelist(){ return(timeoutjobs_in_activelist); }
	public String get__saxmapper_reloadablepackages(){ return(saxmapper_reloadablepackages); }
  public Hashtable get__userprops(){ return(userprops); }
	public java.util.Hashtable get__entityref_conversiontable(){ return(entityref_conversiontable); }
  public Logging get__logging(){ return(logging); }	
	public String get__trackingdatalayerurl(){ return(trackingdatalayerurl); }
	public UserCredentials get__trackusercredentials(){ return(trackusercredentials); }
	public boolean get__checkdataserverurlonparallelrun(){ return(checkdataserverurlonparallelrun); }

	public void set__enabled(boolean value){ enabled = value; }
  public void set__alias(String value){ alias = value; }
  public void set__suffix(String value){ suffix = value; }
	public void set__jobtimeout(long value){ jobtimeout = value; }
	public void set__jobtimeout_everlast(long value){ jobtimeout_everlast = value; }
	public void set__cachedobjecttimeout(long value){ cachedobjecttimeout = value; }
	public void set__historysize(int value){ historysize = value; }
	public void set__userprops(Hashtable value){ userprops=value; }
	public void set__entityref_conversiontable(java.util.Hashtable value){ entityref_conversiontable = value; }
	public void set__logging(Logging value){ logging = value; }
	public void set__maxjobsrunning(int value){ maxjobsrunning = value; }
	public void set__clientcertfilename(String value){ clientcertfilename = value; }
	public void set__clientcertfilepassword(String value){ clientcertfilepassword = value; }
	public void set__centralizedlogplugin(CfgLogging value){ centralizedlogplugin = value; } 
	public void set__checkcachedobjtimestamp(boolean value){ checkcachedobjtimestamp = value; } 
	public void set__createjobstats(boolean value){ createjobstats = value; } 
	public void set__dumpjobxmltrack(boolean value){ dumpjobxmltrack = value; } 
	public void set__dumpjobxmlxslref(String value){ dumpjobxmlxslref = value; } 
	public void set__bindir(String value){ bindir = value; }
	public void set__xslfo_configfile(String value){ xslfo_configfile = value; }
	public void set__jcauditselectall(boolean value){ jcauditselectall = value; }
	public void set__auditlocktrycount(int value){ auditlocktrycount = value; }
	public void set__auditlockretrysleeptime(int value){ auditlockretrysleeptime = value; }
	public void set__timeoutjobs_in_activelist(boolean value){ timeoutjobs_in_activelist = value; }
	/**
	 * The field is assigned first and then published as the JVM-wide system property
	 * be.obvovik.saxmapper.reloadablepackages. A null value makes System.setProperty throw
	 * NullPointerException after the field has already been set to null.
	 */
	public void set__saxmapper_reloadablepackages(String value){ saxmapper_reloadablepackages = value; System.setProperty("be.obvovik.saxmapper.reloadablepackages",saxmapper_reloadablepackages); }
	public void set__dumpjobdb(boolean value){ dumpjobdb = value; }
	
	public void set__trackingdatalayerurl(String trackingdatalayerurl)
	{
		this.trackingdatalayerurl = trackingdatalayerurl;
	}
	
	public void set__trackusercredentials(UserCredentials trackusercredentials)
	{
		this.trackusercredentials = trackusercredentials;
	}
	
	public void set__checkdataserverurlonparallelrun(boolean value){ checkdataserverurlonparallelrun = value; }
	/**
	 * Returns a fresh instance with every field at its initializer default except the central log
	 * plugin, the logging object and the user properties. The reloadable-packages system property
	 * is not set here because the setter is bypassed.
	 */
	public static CfgJobDaemon getDefault()
	{
		CfgJobDaemon cfg = new CfgJobDaemon();
		// The plugin is created and configured first because it is passed into Logging.getDefault
		// below.
		cfg.centralizedlogplugin = new CfgLogging();
		// Central log output goes to a SyslogClient on localhost, port 168, at log level 3.
		cfg.centralizedlogplugin.set__loggingimplementation(new SyslogClient("localhost", 168));
		cfg.centralizedlogplugin.set__loglevel(3);
		cfg.logging = Logging.getDefault("trace/jd.log",cfg.centralizedlogplugin);
    // An initial capacity of 1 fits the single entry put on the next line.
    cfg.userprops=new Hashtable(1);
    cfg.userprops.put("userpropkey1","userpropval1");
		return(cfg);
	}
}
