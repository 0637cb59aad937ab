package be.obvovik.doctracker;

import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

import java.util.Hashtable;

/**
 * Configuration for the doctracker daemon .
 * A table with userproperties is included
 *
 */

public class CfgDTDaemon
{
	static public final java.lang.String VERSION="1.0.004 (07/11/2001)";

	/** set to false for non-activate */
	private boolean enabled=true;
	/** unique alias name, this becomes part of the daemon url */
	private String alias="trackdaemon";
	/** a string suffix for RMI */
	private String suffix="DTDaemon";
	/** extra userproperties */
	private Hashtable userprops=null;
	/** trackpersister properties **/
	private Hashtable trackpersisterprops=null;
	/** logging config */
	private Logging logging=null;
	/** do create statistics, default is true */
	private boolean create_stats=true;
	/** force flush if max_sessions_in_list is reached */
	public int max_sessions_in_list=10;
	/** seconds to force flush on untouched sessions */
	public int force_flush_timeout=360;
	/** seconds in between background commits */
	public int backgroundcommitter_flush_interval=120;
	/** classname trackpersister */
	public String trackpersisterclassname="be.obvovik.doctracker.TrackPersisterXML";
	/** max nr of sessions in session pool  */
	public int max_resident_sessions=20;
	/** do background commiter */
	public boolean dobackgroundcommits=true;
	/** write request properties and parameters */
	public boolean write_props_params=true;

	/**
	 * DTDaemon reads several of these as public fields directly, not through the getters, so field
	 * and getter always give the same value.
	 */
	public boolean get__enabled(){return enabled;}
	public String get__alias(){return alias;}
	public String get__suffix(){return suffix;}
	public String get__trackpersisterclassname(){return trackpersisterclassname;}
	/**
	 * When the session list reaches this size, a new session triggers a flush, but only if
	 * flushOk() allows it. Otherwise the list grows past this size.
	 */
	public int get__max_sessions_in_list(){return max_sessions_in_list;}
	/**
	 * Seconds. DTDaemon multiplies by 1000 in int arithmetic, so 360 gives 360000 ms, and values
	 * above 2147483 overflow.
	 */
	public int get__force_flush_timeout(){return force_flush_timeout;}
	/**
	 * When the pool holds this many sessions, cleanUpPool() runs before the next insert. The pool
	 * can still grow if no session is closed.
	 */
	public int get__max_resident_sessions(){return max_resident_sessions;}
	public int get__backgroundcommitter_flush_interval(){return backgroundcommitter_flush_interval;}
	public boolean get__dobackgroundcommits(){return dobackgroundcommits;}
	public boolean get__write_props_params(){return write_props_params;}
	public Hashtable get__userprops(){return userprops;}
	public Hashtable get__trackpersisterprops(){return trackpersisterprops;}
	public Logging get__logging(){return logging;}
	/**
	 * On reload, false drops the current stats. True keeps existing stats but does not recreate
	 * them if they are null.
	 */
	public boolean get__create_stats(){return create_stats;}

	public void set__enabled(boolean b){enabled=b;}
	public void set__alias(String s){alias=s;}
	public void set__suffix(String s){suffix=s;}
	public void set__trackpersisterclassname(String s){trackpersisterclassname=s;}
	public void set__max_sessions_in_list(int i){max_sessions_in_list=i;}
	public void set__force_flush_timeout(int i){force_flush_timeout=i;}
	public void set__max_resident_sessions(int i){max_resident_sessions=i;}
	public void set__backgroundcommitter_flush_interval(int i){backgroundcommitter_flush_interval=i;}
	public void set__dobackgroundcommits(boolean b){dobackgroundcommits=b;}
	public void set__write_props_params(boolean b){write_props_params=b;}
	public void set__userprops(Hashtable h){userprops=h;}
	public void set__logging(Logging l){logging=l;}
	public void set__trackpersisterprops(Hashtable h){trackpersisterprops=h;}
	public void set__create_stats(boolean b){create_stats=b;}

	/**
	 * DTDaemon.manage also accepts an instance of this class loaded through Xml2Java.
	 */
	public CfgDTDaemon()
	{
	}

	/**
	 *a dummy config, for example purposes
	 */
	static public CfgDTDaemon getDefault()
	{
		CfgDTDaemon c=new CfgDTDaemon();

		CfgLogging cc=new CfgLogging();
		cc.set__loggingimplementation(new SyslogClient("localhost",168));
		cc.set__loglevel(3);
		// Log level 3 for the syslog client, and trace written under the trace directory.
		c.logging=Logging.getDefault("trace/dt.log",cc);

		c.trackpersisterprops=new Hashtable(1);
		c.trackpersisterprops.put("trackdir","trace");

		c.userprops=new Hashtable(1);
		// Placeholder entry only.
		c.userprops.put("userpropkey1","userpropval1");

		return c;
	}
}
