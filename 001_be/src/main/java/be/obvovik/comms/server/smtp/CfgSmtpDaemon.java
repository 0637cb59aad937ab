/*
 * Holds the SMTP daemon's settings as private fields with get__/set__ accessor pairs, plus two
 * public spool directory fields, each starting from a fixed default. getDefault builds an instance
 * and has the base class fill in its inherited settings. SmtpDaemon reads these values, and its
 * manage method can swap in a whole new instance loaded from a file when the config is reloaded.
 */
package be.obvovik.comms.server.smtp;

import be.obvovik.comms.server.CfgBase;

public class CfgSmtpDaemon extends CfgBase{
	public static final String VERSION = "1.0.001 (12/11/2001)";

	/**
	 * Empty by default; SmtpDaemon.main sets it from the first command-line argument, or from a
	 * fixed fallback, before starting the daemon.
	 */
	private String dir_smtpserver_root = "";
	private boolean setsysprops=true;
	private boolean add_all_headers_from_mail=false;
	/**
	 * This path and the ones below stay plain strings; nothing in this class resolves them against
	 * the root directory.
	 */
	private String configurationPath = "james/conf/";
	private String parser = "org.apache.xerces.parsers.SAXParser";
	private String logFile = "james/logs/avalon.log";
	private String libPath = "james/lib/";
	private String blockPath = "james/blocks/";

	/**
	 * These two are public as well as reachable through accessors, so callers may change them
	 * either way.
	 */
	public String incontroldir="spool/in";
	public String outcontroldir="spool/out";

  public CfgSmtpDaemon(){
  }

  public String get__dir_smtpserver_root(){return dir_smtpserver_root;}
  public boolean get__setsysprops(){return setsysprops;}
  public String get__configurationPath(){return this.configurationPath;}
  public String get__parser(){return this.parser;}
  public String get__logFile(){return this.logFile;}
  public String get__libPath(){return this.libPath;}
  public String get__blockPath(){return this.blockPath;}
  public boolean get__add_all_headers_from_mail(){return this.add_all_headers_from_mail;}

  public void set__dir_smtpserver_root(String value){this.dir_smtpserver_root = value;}
  public void set__setsysprops(boolean value){this.setsysprops = value;}
  public void set__configurationPath(String value){this.configurationPath= value;}
  public void set__parser(String value){this.parser= value;}
  public void set__logFile(String value){this.logFile= value;}
  public void set__libPath(String value){this.libPath= value;}
  public void set__blockPath(String value){this.blockPath= value;}
  public void set__add_all_headers_from_mail(boolean value){this.add_all_headers_from_mail = value;}


  public String get__incontroldir() {return incontroldir;  }
  public String get__outcontroldir() {return outcontroldir;  }
  public void set__incontroldir(String value) { incontroldir = value;  }
  public void set__outcontroldir(String value) { outcontroldir = value;  }

  public static CfgSmtpDaemon getDefault(){
  	CfgSmtpDaemon c = new CfgSmtpDaemon();
	// The three strings go to the base class, which fills in the inherited defaults on the new
	// instance.
	getDefaultBase(c,"smtpdaemon", "SmtpDaemon", "trace/cs.smtp.log");
  	return c;
  }
}
