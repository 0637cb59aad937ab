/*
 * Holds the FTP daemon settings as plain fields with defaults, on top of the CfgBase part. Each
 * field is reached through a get__/set__ pair, and most also through a plain getter, and both read
 * the same field, so a change through either is seen by both. The local address is kept as text
 * and only resolved when getLocalAddress is called. getDefault fills the CfgBase part first, then
 * overrides the port and local address.
 */
package be.obvovik.comms.server.ftp;

import be.obvovik.comms.server.CfgBase;
import be.obvovik.securitydaemon.UserCredentials;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Settings of the FTP daemon (cfg.ftpdaemon.xml): port, listing style, local address,
 * connections, communities with their logging and trigger plug-ins, the server key used for
 * the challenge logon and encryption, and where the SecurityDaemon is.
 */
public class CfgFTPDaemon extends CfgBase
{
	public static final String VERSION = "1.0.001";

	/** the LIST output looks like a Unix ls */
	public static final int OS_UNIX = 0;
	/** the LIST output looks like an MS FTP server's */
	public static final int OS_MS = 1;

	private int port = 21;
	/**
	 * Expected to hold OS_UNIX or OS_MS; the setters store any int without checking it.
	 */
	private int ostype = OS_UNIX;
	/**
	 * Kept as a host name or literal; null or blank means listen on every local address.
	 */
	private String localaddress = null;
	private int maxconnection = 50;
	/**
	 * The communities and the logging and trigger plug-in lists start empty, not null, so a
	 * configuration that never sets them still iterates safely.
	 */
	private Vector communities = new Vector();
	private Vector userloggingobjects = new Vector();
	private Vector usertriggerobjects = new Vector();
	/**
	 * Both the server key and its password start as empty strings until the configuration sets
	 * them.
	 */
	private String serverprivatekey = "";
	private String serverprivatekeypassword = "";
	private UserCredentials adminusercredentials = null;
	private String securitydaemonhost = "localhost";
	private int securitydaemonport = 1099;
	private String securitydaemonsuffix = "SDaemon";
	private String contextname = "ftpdaemon";
	/**
	 * Anonymous logon is refused unless the configuration turns it on.
	 */
	private boolean allowanonymous = false;

	public int get__port() { return port; }
	public void set__port(int i) { port = i; }
	public int get__ostype() { return ostype; }
	public void set__ostype(int i) { ostype = i; }
	public String get__localaddress() { return localaddress; }
	public void set__localaddress(String s) { localaddress = s; }
	public int get__maxconnection() { return maxconnection; }
	public void set__maxconnection(int i) { maxconnection = i; }
	public Vector get__communities() { return communities; }
	public void set__communities(Vector v) { communities = v; }
	public Vector get__userloggingobjects() { return userloggingobjects; }
	public void set__userloggingobjects(Vector v) { userloggingobjects = v; }
	public Vector get__usertriggerobjects() { return usertriggerobjects; }
	public void set__usertriggerobjects(Vector v) { usertriggerobjects = v; }
	public String get__serverprivatekey() { return serverprivatekey; }
	public void set__serverprivatekey(String s) { serverprivatekey = s; }
	public String get__serverprivatekeypassword() { return serverprivatekeypassword; }
	public void set__serverprivatekeypassword(String s) { serverprivatekeypassword = s; }
	public UserCredentials get__adminusercredentials() { return adminusercredentials; }
	public void set__adminusercredentials(UserCredentials uc) { adminusercredentials = uc; }
	public String get__securitydaemonhost() { return securitydaemonhost; }
	public void set__securitydaemonhost(String s) { securitydaemonhost = s; }
	public int get__securitydaemonport() { return securitydaemonport; }
	public void set__securitydaemonport(int i) { securitydaemonport = i; }
	public String get__securitydaemonsuffix() { return securitydaemonsuffix; }
	public void set__securitydaemonsuffix(String s) { securitydaemonsuffix = s; }
	public String get__contextname() { return contextname; }
	public void set__contextname(String s) { contextname = s; }

	public boolean get__allowanonymous() { return allowanonymous; }
	public void set__allowanonymous(boolean b) { allowanonymous = b; }

	/**
	 * The plain accessors share the fields of the get__/set__ pairs; only the port and OS type
	 * have a plain setter, so the other settings change only through their set__ methods.
	 */
	public int getPort() { return port; }
	public void setPort(int i) { port = i; }
	public int getOSType() { return ostype; }
	public void setOSType(int i) { ostype = i; }
	public int getMaxConnection() { return maxconnection; }
	public boolean getAllowAnonymous() { return allowanonymous; }
	public Vector getCommunities() { return communities; }
	public Vector getUserLoggingObjects() { return userloggingobjects; }
	public Vector getUserTriggerObjects() { return usertriggerobjects; }
	public String getServerPrivateKey() { return serverprivatekey; }
	public String getServerPrivateKeyPassword() { return serverprivatekeypassword; }
	public String getSecurityDaemonHost() { return securitydaemonhost; }
	public int getSecurityDaemonPort() { return securitydaemonport; }
	public String getSecurityDaemonSuffix() { return securitydaemonsuffix; }

	/** @return the address to listen on, or null (all addresses of the local host) when none or an unknown one is set */
	public InetAddress getLocalAddress()
	{
		if (localaddress == null || localaddress.trim().length() == 0)
			return null;
		try {
			// A host name rather than a literal may need a name lookup on each call; a name that
			// cannot be resolved ends in the catch below, so the caller sees the same null as for
			// no address.
			return InetAddress.getByName(localaddress.trim());
		} catch (UnknownHostException e) {
			return null;
		}
	}
	public void setLocalAddress(InetAddress a)
	{
		// Stores the numeric address text of the given address, so a later getLocalAddress
		// resolves a literal; null clears the setting.
		localaddress = (a == null) ? null : a.getHostAddress();
	}

	public static CfgFTPDaemon getDefault()
	{
		CfgFTPDaemon c = new CfgFTPDaemon();
		// The CfgBase part is filled first with the context name, a name and a trace log path; the
		// two settings below then replace the field defaults of 21 and no address.
		getDefaultBase(c, "ftpdaemon", "FTPDaemon", "trace/cs.ftp.log");
		c.set__port(2121);
		// By default the daemon binds only to the loopback address, so it is reachable only from
		// the same machine.
		c.set__localaddress("127.0.0.1");
		return c;
	}
}
