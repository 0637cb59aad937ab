/*
 * Holds the settings a Connector.connect call receives: target host and port, proxy host, port and
 * credentials, user credentials, timeouts, client certificate file and password, protocol and
 * several behaviour flags. Each value lives in a private field with a plain get__/set__ pair and
 * no checks. The object is built empty, filled field by field through the setters and read back
 * later. Unset fields keep their declared defaults, and these defaults differ from field to field,
 * so readers must not assume a single convention for an empty value.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

public class ConnectionPrms
{
	public static final String VERSION = "1.0.002 (03/06/2003)";

	private String hostname = "";
	private int port = 0;
	private String proxyhost = "";
	/**
	 * The proxy port defaults to 8080 while the main port defaults to 0, so a proxy port is
	 * present even when no proxy host is given.
	 */
	private int proxyport = 8080;
	private String proxyuser = "";
	private String proxypwd = "";
	/**
	 * Unlike most string fields, which start as the empty string, initialitem and useragent start
	 * as null, so readers must check for null before calling string methods on them.
	 */
	private String initialitem = null;
	private String instance = "";
	private String username = "";
	private String password = "";
	private int controltimeout = 0;
	private int datatimeout = 0;
	/**
	 * Stays null until set__props is called; the setter stores the given table itself, so later
	 * changes made through either reference are seen by both.
	 */
	private Hashtable props = null;

	private String useragent = null;
	/**
	 * usecookies, usejndi and physicalconnect default to true; the other flags default to false.
	 */
	private boolean usecookies = true;
	private String directorylistingparser = "";
	private boolean alwayssenduserpassword = false;
	private boolean usejndi = true;
	private boolean functionalerror_breakloop = false;
	
	private String clientcertfilename = "";
	private String clientcertfilenamepassword = "";
	
	private String protocol = "";
	
	private boolean physicalconnect = true;

	public ConnectionPrms()
	{
	}

	public String get__hostname() {return this.hostname;}
	public String get__initialitem() {return this.initialitem;}
	public String get__instance() {return this.instance;}
	public String get__username() {return this.username;}
	public String get__password() {return this.password;}
	public String get__useragent() {return this.useragent;}
	public String get__dirlistingparser() {return this.directorylistingparser;}
	public int get__port() {return this.port;}
	public int get__controltimeout() {return this.controltimeout;}
	public int get__datatimeout() {return this.datatimeout;}
	public Hashtable get__props() {return this.props;}
	public boolean get__usecookies() {return this.usecookies;}
	public boolean get__alwayssenduserpassword() {return this.alwayssenduserpassword;}
	public boolean get__usejndi() {return this.usejndi;}
	public boolean get__functionalerror_breakloop() {return this.functionalerror_breakloop;}

	// proxy settings
	public String get__proxyhost() {return proxyhost;}
	public int get__proxyport() {return proxyport;}
	public String get__proxyuser() {return proxyuser;}
	public String get__proxypwd() {return proxypwd;}
	
	public boolean get__physicalconnect(){return this.physicalconnect;}
	
	public String get__clientcertfilename() {return this.clientcertfilename;}
	public String get__clientcertfilenamepassword() {return this.clientcertfilenamepassword;}
	
	public String get__protocol() {return this.protocol;}
	
	
	/**
	 * Setters assign without validation: null strings, negative ports and negative timeouts are
	 * all stored as given.
	 */
	public void set__hostname(String s) {this.hostname = s;}
	public void set__initialitem(String s) {this.initialitem = s;}
	public void set__instance(String s) {this.instance = s;}
	public void set__username(String s) {this.username = s;}
	public void set__password(String s) {this.password = s;}
	public void set__useragent(String s) {this.useragent = s;}
	public void set__dirlistingparser(String s) {this.directorylistingparser = s;}
	public void set__port(int i) {this.port = i;}
	public void set__controltimeout(int i) {this.controltimeout = i;}
	public void set__datatimeout(int i) {this.datatimeout = i;}
	public void set__props(Hashtable h) {this.props = h;}
	public void set__usecookies(boolean b) {this.usecookies = b;}
	public void set__alwayssenduserpassword(boolean b) {this.alwayssenduserpassword = b;}
	public void set__usejndi(boolean b){this.usejndi = b;}

	public void set__proxyhost(String s) {this.proxyhost = s;}
	public void set__proxyport(int p) {this.proxyport = p;}
	public void set__proxyuser(String s) {this.proxyuser = s;}
	public void set__proxypwd(String s) {this.proxypwd = s;}
	public void set__functionalerror_breakloop(boolean b) {this.functionalerror_breakloop = b;}
	
	public void set__clientcertfilename(String s) {this.clientcertfilename = s;}
	public void set__clientcertfilenamepassword(String s) {this.clientcertfilenamepassword = s;}
	
	public void set__protocol(String s) {this.protocol = s;}
	public void set__physicalconnect(boolean b){this.physicalconnect = b;}



}
