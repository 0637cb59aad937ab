/*
 * Holds the event daemon's settings as a serializable bean. Its fields start with usable defaults
 * and are read and written through get__/set__ pairs that store values as given, with no checks.
 * getDefault builds a fuller sample instance with syslog-backed logging, one user property and a
 * filled references table.
 */
package be.obvovik.jc.eventmanager;

import be.obvovik.logging.SyslogClient;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Hashtable;

public class CfgEventDaemon implements Serializable{

	public static final String VERSION="1.0.003 (07/10/2005)";
	private boolean enabled=true;
	private String alias="eventdaemon";
	private String suffix="JCEventDaemon";
	private String dbserverurl="rmi://localhost:1099/JCDbDaemon";
	private UserCredentials usercredentials=null;
	private boolean create_stats=true;

	/**
	 * Timeout in milliseconds: 3*60*60*1000 = 10,800,000, which is three hours; the L on the last
	 * factor makes the result a long.
	 */
	private long eventtimeout=3*60*60*1000L;

	private Logging logging=new Logging();
	private int jobtrace_maxfilesize=-1;

	private Hashtable userprops=null;
	
	/**
	 * Public as well as reachable through get__/set__references, so other code can change it
	 * directly; getDefault replaces it with its own table.
	 */
	public Hashtable references=new Hashtable(5);
	private String diskdaemonurl="rmi://localhost:1099/DiskDaemon";
	
	public boolean get__enabled(){return enabled;};
	public String get__alias(){return alias;};
	public String get__suffix(){return suffix;};
	public Hashtable get__userprops(){return userprops;};
	public Logging get__logging(){return logging;};
	public int get__jobtrace_maxfilesize(){return jobtrace_maxfilesize;};
	public boolean get__create_stats(){return create_stats;};
	public long get__eventtimeout(){return eventtimeout;};
	public Hashtable get__references(){return references;};
	public String get__dbserverurl(){return dbserverurl;};
	public String get__diskdaemonurl(){return diskdaemonurl;};
	
	public UserCredentials get__usercredentials(){return usercredentials;};
	
	public void set__usercredentials(UserCredentials uc){usercredentials=uc;}
		
	public void set__enabled(boolean b){enabled=b;}
	public void set__alias(String s){alias=s;}
	public void set__suffix(String s){suffix=s;}
	public void set__userprops(Hashtable h){userprops=h;}
	public void set__references(Hashtable h){references=h;}
	public void set__eventtimeout(long l){eventtimeout=l;}
	public void set__dbserverurl(String s){dbserverurl=s;}
	public void set__logging(Logging l){logging=l;}
	public void set__jobtrace_maxfilesize(int i){jobtrace_maxfilesize=i;};
	public void set__create_stats(boolean b){create_stats=b;}
	public void set__diskdaemonurl(String s){diskdaemonurl=s;}
	
	/**
	 * Builds a configuration whose logging writes trace/ed.log through a CfgLogging set to level 3
	 * with a SyslogClient aimed at localhost port 168. Its user properties and references each
	 * hold sample entries, and the remaining fields keep their declared defaults.
	 */
	public static CfgEventDaemon getDefault(){
		CfgEventDaemon c=new CfgEventDaemon();
				
		CfgLogging cc=new CfgLogging();
		cc.set__loggingimplementation(new SyslogClient("localhost",168));
		cc.set__loglevel(3);
		c.logging=Logging.getDefault("trace/ed.log",cc);
		
		c.userprops=new Hashtable(1);
		c.userprops.put("userpropkey1","userpropval1");
		
		Hashtable h=new Hashtable(5);
		h.put("user1","jcommerce");
		h.put("password1","PASSWORD_PLEASE_REPLACE");
		
		c.references=h;
			
		return c;
	}	
}
