/*
 * Runs an FTP server on its own thread. init binds a ServerSocket from the current configuration,
 * and run loops accepting sockets and starting a connection object for each one. startDaemon is
 * the usual entry point: setConfiguration installs the settings, looks up the security daemon over
 * RMI and drops any bound socket, then init rebinds, the PKCS12 server key is loaded, and the
 * thread starts. Connection code calls back into the Log* and Trigger* methods, which copy the
 * registered listener vectors under the object lock and notify each listener that shouldCall
 * accepts. stopDaemon tears this down in a fixed order: connections first, then the accept loop,
 * then the sockets.
 */
package be.obvovik.comms.server.ftp;

import be.obvovik.comms.server.Statistics;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.security.SecurityProvider;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.Logging;

import iaik.pkcs.pkcs12.PKCS12;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;

/**
 * The main FTP daemon class Upon starting creates the serving thread
 */

public class FTPDaemon extends Thread implements Serializable {
	static {
		// Runs once when the class is loaded, so the security provider is ready before any
		// instance or main touches keys.
		SecurityProvider.init();
	}

	public static final String VERSION = "2.5.006 01/08/2003";
	private ManagementDaemon mgmntdaemon = null;

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Draws from the per-instance Random field declared near the end of the class.
	 */
	public long nextRandom() {
		return random.nextLong();
	}

	/**
	 * Holds the defaults set by the constructor until setConfiguration replaces the whole object.
	 */
	private CfgFTPDaemon configuration = new CfgFTPDaemon();

	public CfgFTPDaemon getConfiguration() {
		return configuration;
	}

	/**
	 * The transient fields below are rebuilt at runtime by setConfiguration, init or
	 * initPrivateKey and are not serialized.
	 */
	private transient String contextname = "JFTPServer";
	private transient SecurityDaemonInterface s_daemon = null;

	public SecurityDaemonInterface getSecurityDaemon() {
		return s_daemon;
	}

	public int getOSType() {
		return configuration.getOSType();
	}

	/**
	 * Copy of ssock taken under the lock in run, so accept() can block without holding the lock.
	 */
	private transient ServerSocket acceptSocket = null;
	private transient PrivateKey PrivKey = null;
	/**
	 * Replaced by the key bag's friendly name in initPrivateKey; because startDaemon calls init
	 * first, the startup log and console lines still show this default.
	 */
	protected transient String serverstring = "JCommerce FTP server " + VERSION;
	private transient PKCS12 np12 = null;
	private Statistics statistics = new Statistics();

	protected PrivateKey getPrivKey() {
		return PrivKey;
	}

	/**
	 * Returns 0 only while the thread is running, and -1 both before start and after it ends.
	 */
	public int getStatus() {
		if (isAlive())
			return 0;
		else
			return -1;

	}

	/**
	 * Null means not bound: init binds it, while setConfiguration and stopDaemon close it and set
	 * it back to null.
	 */
	private transient ServerSocket ssock;

	/**
	 * Before binding, this reports the configured port; afterwards it reports the real local port,
	 * which differs when the configured port is 0 and the system picks a free one.
	 */
	public synchronized int getPort() {
		if (ssock == null)
			return configuration.getPort();

		return ssock.getLocalPort();

	}
	/**
	* Constructor
	*/

	public FTPDaemon() {
		configuration.setPort(21);
		configuration.setOSType(CfgFTPDaemon.OS_UNIX);

	}

	/**
	 * Requires setManagementDaemon to have been called. It fetches the security daemon from the
	 * management daemon's URL and returns the live Statistics only if that daemon gives back a
	 * profile for the credentials; failing to reach it becomes a RemoteException.
	 */
	public Statistics getStat(UserCredentials uc, Hashtable props)
		throws IOException, RemoteException {
		if (mgmntdaemon == null)
			throw new RemoteException("Can't get stats , management daemon is not defined");
			
		SecurityDaemonInterface secd = null;
		String securitydaemonurl = mgmntdaemon.getSecurityDaemonUrl();
		try {
			secd = (SecurityDaemonInterface) 
				mgmntdaemon.getDaemon(securitydaemonurl, "get FtpDaemon stats", true);
		} catch (IOException e1) {
			throw new RemoteException("User is not allowed to getStats, probably security daemon is not running");
		}
		if (secd.getProfile(uc) == null)
			throw new RemoteException("User is not allowed to getStats");

				
		return statistics;
		
	}

	/**
	 * Performs no credential check, and props is not read.
	 */
	public Statistics getStatistics(Hashtable props) {
		return statistics;
	}

	public void clearStatistics(UserCredentials uc) throws IOException {
		clearStatistics();
	}

	/**
	 * Installs a fresh object rather than zeroing counters, so code holding the old Statistics
	 * keeps the old counts.
	 */
	public void clearStatistics() {
		statistics = new Statistics();
	}

	private transient String urlStub1;
	private transient String urlStub2;
	/**
	 * Loop condition for run; only stopDaemon clears it and startDaemon sets it again.
	 */
	private boolean started = true;
		/**
	* Destructor
	*/

	protected void finalize() throws Exception {

		if (logging != null)
			logging.Log(5, 1,
				"FTPSVR",
				FTPErrorConstants.LOG_FTPSERVER_STOPPED,
				FTPErrorConstants.LOG_FTPSERVER_STOPPED_MESSAGE,
				"Garbage collect");

		if (logging != null)
			logging.Log(
				5,
				2,
				"FTPSVR",
				FTPErrorConstants.LOG_FTPSERVER_STOPPED,
				FTPErrorConstants.LOG_FTPSERVER_STOPPED_MESSAGE,
				"Garbage collect");

	}

	/**
	 * Binds before the thread starts so run finds the socket ready; if binding fails here, run
	 * calls init again on its first pass.
	 */
	public void start() {
		try {
			init();
		} catch (IOException e) {
		}
		super.start();
	}

	private transient String localname;

	/**
	 * Synchronized and idempotent: once ssock is bound, later calls only log and return, so
	 * calling it from both startDaemon and start binds just once.
	 */
	public synchronized void init() throws IOException {

		if (logging != null)
			logging.Log(5, 1,
				"FTPSVR",
				FTPErrorConstants.LOG_FTPSERVER_STARTED,
				FTPErrorConstants.LOG_FTPSERVER_STARTED_MESSAGE,
				"Initialization begin");

		if (ssock != null) {
			if (logging != null)
				logging.Log(
					4,
					2,
					"FTPSVR",
					FTPErrorConstants.LOG_FTPSERVER_STARTED,
					FTPErrorConstants.LOG_FTPSERVER_STARTED_MESSAGE,
					"Initialization ends, server was already initialized");
			return;
		}

		InetAddress localaddress = configuration.getLocalAddress();

		// With no address configured, the local host's address is stored for names and URLs, but
		// the two-argument ServerSocket listens on every interface.
		if (localaddress == null) {
			configuration.setLocalAddress(InetAddress.getLocalHost());
			localaddress = configuration.getLocalAddress();
			// The maximum-connection setting is passed as the accept backlog.
			ssock =
				new ServerSocket(
					configuration.getPort(),
					configuration.getMaxConnection());
		} else {
			ssock =
				new ServerSocket(
					configuration.getPort(),
					configuration.getMaxConnection(),
					localaddress);
		}

		localname = localaddress.getHostName();
		// The thread name uses the configured port, not the port actually bound.
		setName("FTPDaemon@" + configuration.getPort());

		urlStub1 = "ftp://";
		urlStub2 = localaddress.getHostAddress() + ":" + getPort();

		if (logging != null)
			logging.Log(
				5,
				0,
				"FTPSVR",
				FTPErrorConstants.LOG_FTPSERVER_STARTED,
				FTPErrorConstants.LOG_FTPSERVER_STARTED_MESSAGE,
				serverstring
					+ " "
					+ localaddress.getHostAddress()
					+ ":"
					+ getPort()
					+ " started");

		System.out.println(serverstring + " started");
		System.out.println(localaddress.getHostAddress() + ":" + getPort());

		// Each successful bind creates a new group, and UserList and stopDaemon enumerate it.
		threadGroup = new ThreadGroup("FTPDConnections");

		if (logging != null)
			logging.Log(
				5,
				2,
				"FTPSVR",
				FTPErrorConstants.LOG_FTPSERVER_STARTED,
				FTPErrorConstants.LOG_FTPSERVER_STARTED_MESSAGE,
				"Initialization ends");
		statistics.startuptime = System.currentTimeMillis();
		statistics.serverversion = VERSION;

	}

	public String makeURLStub(String user) {
		if (user == null
			|| user.equals("ftp")
			|| user.equals("anonymous"))
			return urlStub1 + urlStub2;
		return urlStub1 + user.replace(' ', '+')+'@'+urlStub2;
	}

	/**
	 * The default port 21 is left out; port 2121 gives "host:2121". Uses the configured port and
	 * the host name recorded by init.
	 */
	public String getServerName() {
		if (configuration.getPort() == 21)
			return localname;
		return localname + ":" + configuration.getPort();
	}

	public String getContextName() {
		return contextname;
	}

	public String getDaemonName() {
		return "JFTPServer";
	}

	private transient ThreadGroup threadGroup;

	public ThreadGroup getFTPThreadGroup() {
		return threadGroup;
	}
	/**
	* Function of acception the connection FTP client
	*/

	protected FTPDConnection createConnection(Socket incoming)
		throws IOException {
		// Factory that run calls for each accepted socket; subclasses can override it to return
		// their own connection type.
		return new FTPDConnection(this, incoming);
	}

	public void run() {
		while (started) {
			try {

				// Takes the same lock as init, so checking and binding ssock happens on one thread
				// at a time.
				synchronized (this) {
					if (ssock == null)
						init();

					acceptSocket = ssock;
				}

				// Blocks outside the lock; stopDaemon unblocks it by connecting to the port
				// itself.
				Socket incoming = acceptSocket.accept();
				FTPDConnection conn = createConnection(incoming);
				conn.start();

			} catch (BindException e) {
				e.printStackTrace();
				System.out.println("Bind exception");
				try {
					sleep(5000);
				} catch (Exception ee) {
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Set from the configuration by setConfiguration or directly by setLogging; every log call
	 * checks it for null first.
	 */
	protected transient Logging logging = null;

	/**
	 * Adds to the configuration's vector, so listeners registered here are lost when
	 * setConfiguration installs a different configuration.
	 */
	public synchronized void addFTPDLogging(FTPDLogging log, String Name) {
		configuration.getUserLoggingObjects().addElement(log);
	}

	/**
	 * Pattern shared by every Log* and Trigger* method: a size check without locking skips the
	 * work when no listener exists, a copy under the lock lets the listener calls run without it,
	 * and each listener passes through shouldCall first.
	 */
	public void LogUserLogon(
		String username,
		String hostname,
		String status,
		String reply) {
		if (configuration.getUserLoggingObjects().size() > 0) {
			FTPDLogging[] log;
			// Locks on the same object as addFTPDLogging, so the copy never sees a half-finished
			// registration.
			synchronized (this) {
				log = new FTPDLogging[configuration.getUserLoggingObjects().size()];
				configuration.getUserLoggingObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					// The timestamp has minute precision ("yyyyMMdd HH:mm") and is formatted
					// separately for each listener.
					log[i].LogLogon(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						status,
						reply);
				}
		}
	}

	/**
	 * Same copy-and-filter path as LogUserLogon, sending logoff events.
	 */
	public void LogUserLogoff(
		String username,
		String hostname,
		String status,
		String reply) {
		if (configuration.getUserLoggingObjects().size() > 0) {
			FTPDLogging[] log;
			synchronized (this) {
				log = new FTPDLogging[configuration.getUserLoggingObjects().size()];
				configuration.getUserLoggingObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].LogLogoff(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						status,
						reply);
				}
		}
	}

	/**
	 * Same path as LogUserLogon, adding the checksummed name.
	 */
	public void LogChecksum(
		String username,
		String hostname,
		String name,
		String status,
		String reply) {
		if (configuration.getUserLoggingObjects().size() > 0) {
			FTPDLogging[] log;
			synchronized (this) {
				log = new FTPDLogging[configuration.getUserLoggingObjects().size()];
				configuration.getUserLoggingObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].LogChecksum(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						name,
						status,
						reply);
				}
		}
	}

	/**
	 * Same path, adding the file name and size for downloads.
	 */
	public void LogGetFile(
		String username,
		String hostname,
		String name,
		String size,
		String status,
		String reply) {
		if (configuration.getUserLoggingObjects().size() > 0) {
			FTPDLogging[] log;
			synchronized (this) {
				log = new FTPDLogging[configuration.getUserLoggingObjects().size()];
				configuration.getUserLoggingObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].LogGetFile(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						name,
						size,
						status,
						reply);
				}
		}
	}

	/**
	 * Same path, adding the file name and size for uploads.
	 */
	public void LogPutFile(
		String username,
		String hostname,
		String name,
		String size,
		String status,
		String reply) {
		if (configuration.getUserLoggingObjects().size() > 0) {
			FTPDLogging[] log;
			synchronized (this) {
				log = new FTPDLogging[configuration.getUserLoggingObjects().size()];
				configuration.getUserLoggingObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].LogPutFile(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						name,
						size,
						status,
						reply);
				}
		}
	}

	/**
	 * Mirrors addFTPDLogging for the trigger vector; a new configuration discards these too.
	 */
	public synchronized void addFTPDTrigger(FTPDTrigger log, String Name) {
		configuration.getUserTriggerObjects().addElement(log);
	}

	/**
	 * Trigger methods repeat the logging pattern over the trigger vector and use the FTPDTrigger
	 * overload of shouldCall.
	 */
	public void TriggerUserLogon(
		String username,
		String hostname,
		String status,
		String reply) {
		if (configuration.getUserTriggerObjects().size() > 0) {
			FTPDTrigger[] log;
			synchronized (this) {
				log = new FTPDTrigger[configuration.getUserTriggerObjects().size()];
				configuration.getUserTriggerObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].Logon(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						status,
						reply);
				}
		}
	}

	public void TriggerUserLogoff(
		String username,
		String hostname,
		String status,
		String reply) {
		if (configuration.getUserTriggerObjects().size() > 0) {
			FTPDTrigger[] log;
			synchronized (this) {
				log = new FTPDTrigger[configuration.getUserTriggerObjects().size()];
				configuration.getUserTriggerObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].Logoff(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						status,
						reply);
				}
		}
	}

	public void TriggerChecksum(
		String username,
		String hostname,
		String name,
		String status,
		String reply) {
		if (configuration.getUserTriggerObjects().size() > 0) {
			FTPDTrigger[] log;
			synchronized (this) {
				log = new FTPDTrigger[configuration.getUserTriggerObjects().size()];
				configuration.getUserTriggerObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].Checksum(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						name,
						status,
						reply);
				}
		}
	}

	public void TriggerGetFile(
		String username,
		String hostname,
		String name,
		String size,
		String status,
		String reply) {
		if (configuration.getUserTriggerObjects().size() > 0) {
			FTPDTrigger[] log;
			synchronized (this) {
				log = new FTPDTrigger[configuration.getUserTriggerObjects().size()];
				configuration.getUserTriggerObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].GetFile(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						name,
						size,
						status,
						reply);
				}
		}
	}

	public void TriggerPutFile(
		String username,
		String hostname,
		String name,
		String size,
		String status,
		String reply) {
		if (configuration.getUserTriggerObjects().size() > 0) {
			FTPDTrigger[] log;
			synchronized (this) {
				log = new FTPDTrigger[configuration.getUserTriggerObjects().size()];
				configuration.getUserTriggerObjects().copyInto(log);
			}
			for (int i = 0; i < log.length; i++)

				if (shouldCall(username, log[i])) {
					log[i].PutFile(
						new SimpleDateFormat("yyyyMMdd HH:mm").format(
							Calendar.getInstance().getTime()),
						username,
						hostname,
						name,
						size,
						status,
						reply);

				}
		}
	}

	/**
	 * Delegates to the user, passing this daemon along.
	 */
	public VirtualObject produceObject(String path, FTPDUser user)
		throws FTPDException {
		return user.produceObject(path, this);
	}

	/** 
	* Substitutes the home directory according to the user name.
	*/

	public String homeSubstitution(String patt, FTPDUser cuser) {
		if (!patt.startsWith("~"))
			return patt;

		int i = patt.indexOf("/");
		String username;

		// i is never 0 here because the pattern starts with "~", so i > 0 means a slash follows
		// the user part.
		if (i > 0)
			username = patt.substring(1, i);
		else
			username = patt.substring(1);

		// A bare "~" or "~/..." refers to the current user.
		if (username.length() == 0)
			username = cuser.getName();

		if (!username.equals(cuser.getName()))
			return patt;

		FTPDUser user = cuser;
		if (user == null)
			return patt;
		// Only the first home entry is used: with home "/home/alice", "~/docs" becomes
		// "/home/alice/docs" and "~alice" becomes "/home/alice".
		String res = user.getHome()[0] + (i > 0 ? patt.substring(i) : "");
		if (logging != null)
			logging.Log(
				7,
				0,
				"FTPSVR",
				FTPErrorConstants.LOG_FTPSERVER_HOMESUBSTITUTION,
				FTPErrorConstants.LOG_FTPSERVER_HOMESUBSTITUTION_MESSAGE,
				"Substituting " + patt + " -> " + res);
		return res;
	}

	/** 
	* Loads the server private key and server name from the configured PKCS12 file.
	*/

	protected void initPrivateKey() {

		// Runs only when a non-blank key path is configured. Any failure is printed and leaves
		// serverstring and PrivKey as they were, although np12 may already be replaced.
		if (configuration.getServerPrivateKey() != null
			&& configuration.getServerPrivateKey().trim().length() != 0) {
			try {
				File f = new File(configuration.getServerPrivateKey());
				np12 =
					SecurityProvider.getPKCS12Certificat(
						f,
						configuration.getServerPrivateKeyPassword());
				serverstring = np12.getKeyBag().getFriendlyName();
				PrivKey =
					SecurityProvider.getPrivateKeyFromCertificat(
						np12);
			} catch (Exception e) {

				System.err.println(
					"Error in initPrivateKey(): " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: setConfiguration may throw before anything binds, init binds, and the key
	 * loads afterwards. Only a malformed URL is caught here; an IOException from init reaches the
	 * caller.
	 */
	public URL startDaemon(CfgFTPDaemon config) throws Exception {

		URL result = null;
		setConfiguration(config);

		try {

			init();
			result =
				new URL(
					new StringBuffer()
						.append("ftp://")
						.append(configuration.getLocalAddress().getHostAddress())
						.append(":")
						.append(configuration.getPort())
						.append("/")
						.toString());

			initPrivateKey();
		} catch (MalformedURLException e) {
			System.out.println(
				"Can't convert to URL " + e.getMessage());
		}

		started = true;
		// start calls init again, which returns at once because the socket is already bound.
		start();

		System.out.println("FTPDaemon started on URL " + result);
		return result;
	}

	/**
	 * Expects one argument, the path of an XML file that Xml2Java loads as a CfgFTPDaemon; any
	 * other count prints usage and exits with status 2.
	 */
	public static void main(String argv[]) {

		int port_ = 21;
		int os = CfgFTPDaemon.OS_UNIX;
		String inif = null;
		SecurityProvider.init();
		if (argv.length == 1) {
			inif = argv[0];

		} else {
			System.err.println("start ''FTPDaemon xmlconfig'");
			System.exit(2);

		}
		try {

			FTPDaemon server = new FTPDaemon();
			server.startDaemon((CfgFTPDaemon) Xml2Java.loadSingleObject(inif));

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns null before init. Only the first n slots that enumerate filled are read, and each
	 * thread in the group is cast to FTPDConnection.
	 */
	public String[] UserList() {

		if (threadGroup == null)
			return null;
		Thread[] th = new Thread[threadGroup.activeCount()];
		int n = threadGroup.enumerate(th);

		String[] userlist = new String[n];

		for (int i = 0; i < n; i++) {

			userlist[i] = ((FTPDConnection) th[i]).getUserString();

		}

		return userlist;

	}

	/**
	 * Closes and stops each connection thread, clears started, unblocks accept with a loopback
	 * connection, stops this thread, then closes both sockets.
	 */
	public void stopDaemon() {

		if (threadGroup != null) {

			Thread[] th = new Thread[threadGroup.activeCount()];
			int n = threadGroup.enumerate(th);
			for (int i = 0; i < n; i++) {
				((FTPDConnection) th[i]).CloseClientConnection();
				((FTPDConnection) th[i]).stop();
			}
		}

		started = false;

		try {

			// Falls back to the local host, as init does when no address is configured.
			InetAddress localaddress = configuration.getLocalAddress();

			if (localaddress == null)
				localaddress = InetAddress.getLocalHost();

			// connect to ourselves so the blocked accept() returns
			Socket client =
				new Socket(localaddress, configuration.getPort());
			client.getInputStream();

			client.close();

		} catch (Exception e) {
		}

		super.stop();

		try {
			if (acceptSocket != null)
				acceptSocket.close();
			acceptSocket = null;
			if (ssock != null)
				ssock.close();
			ssock = null;
		} catch (Exception e) {
			System.out.println(
				"Can't close server socket " + e.getMessage());

		}

	}

	private transient Random random = new Random();

	/**
	 * With no communities configured every listener gets every event; otherwise a listener is
	 * called if any community holds both the user and the listener's name. For example, a
	 * community of {alice} with logger "audit" sends alice's events to audit but not bob's.
	 */
	public boolean shouldCall(String uname, FTPDLogging log) {

		boolean result = false;
		if (configuration.getCommunities().size() == 0)
			return true;
		for (int i = 0; i < configuration.getCommunities().size(); i++) {

			FTPDCommunity commune =
				(FTPDCommunity) (configuration.getCommunities()).elementAt(i);

			if (commune.isUserBelongs(uname)
				&& commune.isLoggingBelongs(log.getName()))
				return true;
		}

		return result;
	}

	/**
	 * Same rule for triggers, matched through isTriggerBelongs.
	 */
	public boolean shouldCall(String uname, FTPDTrigger log) {

		boolean result = false;
		if (configuration.getCommunities().size() == 0)
			return true;
		for (int i = 0; i < configuration.getCommunities().size(); i++) {

			FTPDCommunity commune =
				(FTPDCommunity) (configuration.getCommunities()).elementAt(i);

			if (commune.isUserBelongs(uname)
				&& commune.isTriggerBelongs(log.getName()))
				return true;
		}

		return result;
	}

	/**
	 * Loads logging and context name from the new configuration, then requires both a security
	 * host and a suffix, otherwise it throws. Every lookup failure is rethrown as a plain
	 * Exception.
	 */
	public void setConfiguration(CfgFTPDaemon _configuration) throws Exception {
		configuration = _configuration;
		if (configuration == null) {
			if (logging != null)
				logging.Log(
					2,
					0,
					"FTPSVR",
					FTPErrorConstants.LOG_FTPSERVER_CONFIGREADCANTLOAD,
					FTPErrorConstants
						.LOG_FTPSERVER_CONFIGREADCANTLOAD_MESSAGE,
					"JFTPServer configuration is empty");
			throw new Exception("JFTPServer configuration is empty");
		}

		logging = configuration.get__logging();
		contextname = configuration.get__contextname();

		String securityHost = configuration.getSecurityDaemonHost();
		String securitySuffix = configuration.getSecurityDaemonSuffix();
		int securityPort = configuration.getSecurityDaemonPort();
		if ((securityHost != null && securitySuffix != null)) {
			String serverurl = null;

			if (securityPort > 0) {
				serverurl =
					"rmi://"
						+ securityHost
						+ ":"
						+ securityPort
						+ "/"
						+ securitySuffix;
			} else {
				serverurl =
					"rmi://" + securityHost + "/" + securitySuffix;
			}
			try {
				System.out.println(serverurl);
				s_daemon =
					(SecurityDaemonInterface) Naming.lookup(serverurl);
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new Exception(
					"Error connecting to security daemon: "
						+ e.getMessage());
			} catch (MalformedURLException f) {
				f.printStackTrace();
				throw new Exception(
					"Error connecting to security daemon: "
						+ f.getMessage());

			} catch (NotBoundException g) {
				g.printStackTrace();
				throw new Exception(
					"Error connecting to security daemon: "
						+ g.getMessage());

			}

			// Drops the bound socket so the next init binds again with the new port and address;
			// otherwise init would return early and keep the old ones.
			if (ssock != null)
				try {
					ssock.close();
				} catch (Exception e) {
				}

			ssock = null;

			if (logging != null)
				logging.Log(
					7,
					0,
					"FTPSVR",
					FTPErrorConstants.LOG_FTPSERVER_CONFIGREAD,
					FTPErrorConstants.LOG_FTPSERVER_CONFIGREAD_MESSAGE,
					"Server will start on port "
						+ configuration.getPort());

		} else
			throw new Exception("No security daemon properties specified");

	}
	public void setLogging(Logging l) {
		logging = l;
	}

	public Logging getLogging() {
		return logging;
	}

	/**
	 * getStat needs this to reach the security daemon.
	 */
	public void setManagementDaemon(ManagementDaemon daemon) {
		mgmntdaemon=daemon;
	}
}
