/*
 * Holds the data server's settings in get__/set__ pairs, loaded from an XML file by main or by a
 * manage reload, and serves them as an RMI object. getSession asks the security daemon at
 * sdaemonurl to check the caller's credentials, adds the user and client details to a copy of the
 * properties and wraps them in a JCDataSession. Sessions then reach their providers through
 * getDataProvider and report open transactions through register/unregisterTransaction. The
 * providers pool and the logging are shared: replacing either points every provider at the
 * server's logging. Sessions in a transaction live in activsessions, guarded by locking that
 * vector; snapshots of it drive stopAllTransactions and getStat. Remote administrative changes
 * must pass checkAdminHost, and manage additionally requires an administrator profile.
 */
package be.obvovik.datalayer.server;

import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataServerProperties;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProvidersPool;
import be.obvovik.datalayer.provider.PoolEntry;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The data server: the settings object read from cfg.jcdataserver.xml and, once bound, the RMI
 * server that hands out JCDataSessions. Each session's ObjectInfo is routed to the provider
 * registered for it in registeredproviders; the users are checked with the security daemon at
 * sdaemonurl.
 */
public class JCDataServer extends UnicastRemoteObject implements DataServer, ManageableDaemon {

	/**
	 * Reported as the server version in every statistics object built by getStat.
	 */
	public static final String VERSION = "1.0.005 (06/04/2004)";
	public static String getVersion() { return VERSION; }

	// settings
	private String host = "localhost";
	private int port = 1099;
	private String suffix = "DataServer";
	private boolean enabled = true;
	/**
	 * Compared exactly, with String.equals, against the RMI client host in checkAdminHost; an
	 * empty array rejects every remote administrative call.
	 */
	private String[] adminhosts = new String[0];
	/**
	 * When non-empty, getUser also requires the security daemon to allow the user for this
	 * context; an empty value skips that check.
	 */
	private String daemoncontext = "";
	/**
	 * Read again on each getServerProperties call; a blank name means no dataset properties are
	 * added.
	 */
	private String datasetpropertiesfile = "";
	/**
	 * Looked up through Naming on every getUser call, and copied into each new session's
	 * properties.
	 */
	private String sdaemonurl = "rmi://localhost:1099/SecurityDaemon";
	/**
	 * Replaced by set__registeredproviders or a reload, and merged in place under its own lock by
	 * addNewProvidersFromConfig.
	 */
	private DataProvidersPool registeredproviders = new DataProvidersPool();
	private Logging logging = new Logging();
	/**
	 * These three are copied on reload and exposed through their getters; getStat passes this
	 * server to the statistics object.
	 */
	private String statrdbms_sqlsessionquery = "";
	private String statrdbms_jndifactory = "";
	private String statrdbms_jndiurl = "";

	// runtime
	private transient String bindurl = "";
	private transient Remote mgmntdaemon = null;
	/**
	 * Cleared by the stop action and set again by start and reload; getSession refuses new
	 * sessions while it is false. Being transient, it is not part of Java serialization.
	 */
	private transient boolean started = true;
	/**
	 * Taken when the object is constructed and reported by getStat.
	 */
	private transient long startuptime = System.currentTimeMillis();
	// sessions with a transaction in progress
	private transient Vector activsessions = new Vector();

	/**
	 * The UnicastRemoteObject constructor exports the object, so every instance is exported,
	 * including copies loaded only to read their settings. addNewProvidersFromConfig and manage
	 * unexport such copies.
	 */
	public JCDataServer() throws RemoteException {
		super();
	}

	//////////////// settings

	public String get__host() { return host; }
	public void set__host(String s) { host = s; }
	public int get__port() { return port; }
	public void set__port(int i) { port = i; }
	public String get__suffix() { return suffix; }
	public void set__suffix(String s) { suffix = s; }
	public boolean get__enabled() { return enabled; }
	public void set__enabled(boolean b) { enabled = b; }
	public String[] get__adminhosts() { return adminhosts; }
	public void set__adminhosts(String[] s) { adminhosts = s; }
	public String get__daemoncontext() { return daemoncontext; }
	public void set__daemoncontext(String s) { daemoncontext = s; }
	public String get__datasetpropertiesfile() { return datasetpropertiesfile; }
	public void set__datasetpropertiesfile(String s) { datasetpropertiesfile = s; }
	public String get__sdaemonurl() { return sdaemonurl; }
	public void set__sdaemonurl(String s) { sdaemonurl = s; }
	public String get__statrdbms_sqlsessionquery() { return statrdbms_sqlsessionquery; }
	public void set__statrdbms_sqlsessionquery(String s) { statrdbms_sqlsessionquery = s; }
	public String get__statrdbms_jndifactory() { return statrdbms_jndifactory; }
	public void set__statrdbms_jndifactory(String s) { statrdbms_jndifactory = s; }
	public String get__statrdbms_jndiurl() { return statrdbms_jndiurl; }
	public void set__statrdbms_jndiurl(String s) { statrdbms_jndiurl = s; }

	public DataProvidersPool get__registeredproviders() { return registeredproviders; }
	/**
	 * Both this setter and set__logging end in setProvidersLogging, so providers log to the
	 * server's logging whichever of the two is set last.
	 */
	public void set__registeredproviders(DataProvidersPool p) {
		registeredproviders = p;
		setProvidersLogging();
	}

	public Logging get__logging() { return logging; }
	public void set__logging(Logging l) {
		logging = l;
		setProvidersLogging();
	}

	/**
	 * Every provider logs to the logging of the server.
	 */
	private void setProvidersLogging() {
		// Either one can still be null while the settings are filled in one at a time; the later
		// setter then does the work.
		if (registeredproviders != null && logging != null) {
			DataProviderInterface[] dpi = registeredproviders.get__dataproviders();
			for (int i = 0; i < dpi.length; i++) {
				dpi[i].setLogging(logging);
			}
		}
	}

	//////////////// management

	public String getBindUrl() { return bindurl; }
	/**
	 * Set by main after binding; used in the message getSession throws while the server is
	 * stopped.
	 */
	public void setBindUrl(String s) { bindurl = s; }
	public void setManagementDaemon(Remote daemon) { mgmntdaemon = daemon; }

	/**
	 * The sessions with a transaction in progress.
	 */
	public Vector getActivSessions() { return activsessions; }

	//////////////// sessions

	/**
	 * Checks the USERCREDENTIALS of props with the security daemon and returns a new session; the
	 * session's properties get the user profile (SECUSER), USERNAME and CLIENTHOSTNAME.
	 */
	public DataSession getSession(Hashtable props) throws RemoteException {
		logging.Log(7, 1, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETSESSION,
			JCDataServerErrors.MSG_DATASERVER_GETSESSION, "", null);
		// Checked before anything else, so a stopped server rejects a session without contacting
		// the security daemon.
		if (!started) {
			throw new RemoteException("DataServer on " + bindurl + " is stopped");
		}
		// Copies the caller's table, so the entries added below never change it; null props give
		// an empty table, which then fails the credentials check.
		Hashtable sprops = new Hashtable();
		if (props != null) {
			sprops.putAll(props);
		}
		UserCredentials uc = (UserCredentials) sprops.get(DataProviderInterface.USERCREDENTIALS);
		if (uc == null) {
			logging.Log(3, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETSESSION,
				JCDataServerErrors.MSG_DATASERVER_GETSESSION, "No user credentials given", null);
			throw new RemoteException("Can't get a data server session without user credentials");
		}
		// Throws RemoteException when the daemon is unreachable, does not know the user or refuses
		// the context; in those cases no session is created.
		UserProfile up = getUser(uc);
		sprops.put(DataProviderInterface.SECUSER, up);
		if (up.getUserName() != null) {
			sprops.put(DataProviderInterface.USERNAME, up.getUserName());
		}
		// A host name supplied by the client is kept; otherwise the RMI caller's host is used, or
		// localhost for a call made inside this JVM.
		if (sprops.get(DataProviderInterface.CLIENTHOSTNAME) == null) {
			sprops.put(DataProviderInterface.CLIENTHOSTNAME, getClientHostName());
		}
		if (sdaemonurl != null) {
			sprops.put(DataProviderInterface.SDAEMON_URL, sdaemonurl);
		}
		JCDataSession session = new JCDataSession(this, sprops);
		logging.Log(7, 2, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETSESSION,
			JCDataServerErrors.MSG_DATASERVER_GETSESSION, "Session for user " + up.getUserName(), null);
		return session;
	}

	/**
	 * RemoteServer.getClientHost throws when the current thread is not serving an RMI call, hence
	 * the localhost fallback.
	 */
	private static String getClientHostName() {
		try {
			return RemoteServer.getClientHost();
		} catch (Exception e) {
			// not called over RMI
			return "localhost";
		}
	}

	private SecurityDaemonInterface getSecurityDaemon() throws RemoteException {
		try {
			// No caching: each call does a fresh registry lookup, so a security daemon that was
			// restarted is found again. Any lookup failure becomes a RemoteException carrying its
			// message.
			return (SecurityDaemonInterface) Naming.lookup(sdaemonurl);
		} catch (Exception e) {
			logging.Log(3, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETUSER,
				JCDataServerErrors.MSG_DATASERVER_GETUSER, "Cannot connect to securitydaemon " + sdaemonurl, e);
			throw new RemoteException("Cannot connect to securitydaemon " + sdaemonurl + ":" + e.getMessage());
		}
	}

	/**
	 * The profile of a user the security daemon knows and allows for the daemon context.
	 */
	UserProfile getUser(UserCredentials uc) throws RemoteException {
		SecurityDaemonInterface secd = getSecurityDaemon();
		Profile p = secd.getProfile(uc);
		if (p == null) {
			logging.Log(3, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETUSER,
				JCDataServerErrors.MSG_DATASERVER_GETUSER, "Unknown user " + uc, null);
			throw new RemoteException("User " + uc + " is not allowed to logon");
		}
		// For example, with an empty daemoncontext only the profile lookup counts; with a context
		// set, a user who has a profile but is not allowed for that context is rejected.
		if (daemoncontext != null && daemoncontext.length() > 0 && !secd.isUserAllowedForContext(uc, daemoncontext)) {
			logging.Log(3, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETUSER,
				JCDataServerErrors.MSG_DATASERVER_GETUSER, "User " + uc + " is not allowed for context " + daemoncontext, null);
			throw new RemoteException("User " + uc + " is not allowed to logon to context " + daemoncontext);
		}
		// Callers such as getStat and manage check isAdministrator on this wrapper.
		return new UserProfile(p);
	}

	/**
	 * The provider registered for the object type, or null.
	 */
	public DataProviderInterface getDataProvider(ObjectInfo oi) throws DataProviderException {
		try {
			// Failures are logged here and rethrown unchanged to the session.
			return registeredproviders.getProviderForType(oi);
		} catch (DataProviderException e) {
			logging.Log(3, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETDATAPROVIDER,
				JCDataServerErrors.MSG_DATASERVER_GETDATAPROVIDER, e.getMessage(), e);
			throw e;
		}
	}

	public void registerTransaction(DataSession session) {
		logging.Log(7, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_REGISTERTRANSACTION,
			JCDataServerErrors.MSG_DATASERVER_REGISTERTRANSACTION, "", null);
		synchronized (activsessions) {
			// The contains check makes a second registration harmless; the vector then holds each
			// session at most once, so a single remove takes it out.
			if (!activsessions.contains(session)) {
				activsessions.add(session);
			}
		}
	}

	public void unregisterTransaction(DataSession session) {
		logging.Log(7, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_UNREGISTERTRANSACTION,
			JCDataServerErrors.MSG_DATASERVER_UNREGISTERTRANSACTION, "", null);
		synchronized (activsessions) {
			activsessions.remove(session);
		}
	}

	public Vector getRunningSessions() throws RemoteException {
		logging.Log(7, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETRUNNING,
			JCDataServerErrors.MSG_DATASERVER_GETRUNNING, "", null);
		synchronized (activsessions) {
			// Returns a copy taken under the lock, so callers can loop over it while sessions
			// register or unregister on the live vector.
			return new Vector(activsessions);
		}
	}

	public void stopAllTransactions(boolean commit) throws RemoteException, DataProviderException {
		logging.Log(5, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_STOPTRANSACTION,
			JCDataServerErrors.MSG_DATASERVER_STOPRANSACTION, "commit:" + commit, null);
		// Runs before any session is touched, so a host that is not allowed stops nothing.
		checkAdminHost();
		Vector v = getRunningSessions();
		// An exception from one session's stoptransaction ends the loop, and later sessions are
		// not stopped.
		for (int i = 0; i < v.size(); i++) {
			((DataSession) v.elementAt(i)).stoptransaction(commit);
		}
	}

	/**
	 * Administrative calls over RMI are only taken from the adminhosts.
	 */
	private void checkAdminHost() throws RemoteException {
		String h = null;
		try {
			// Throws when the thread is not serving an RMI call; such calls from inside this JVM
			// are let through without a host check.
			h = RemoteServer.getClientHost();
		} catch (Exception e) {
			// a call from inside this JVM
			return;
		}
		// A null list falls through to the rejection, as an empty one does.
		if (adminhosts != null) {
			for (int i = 0; i < adminhosts.length; i++) {
				if (h.equals(adminhosts[i])) return;
			}
		}
		throw new RemoteException("Host " + h + " is not allowed to do administrative tasks on the data server");
	}

	//////////////// providers

	public void registerDataProvider(ObjectInfo oi, DataProviderInterface provider) throws RemoteException, DataProviderException {
		logging.Log(7, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_REGISTERDATAPROVIDER,
			JCDataServerErrors.MSG_DATASERVER_REGISTERDATAPROVIDER, oi + " -> " + provider, null);
		// The host check runs before the provider is given the logging or added to the pool.
		checkAdminHost();
		provider.setLogging(logging);
		registeredproviders.registerDataProvider(oi, provider);
	}

	/**
	 * Adds the providers of another data server settings file (or a DataProvidersPool file); its
	 * object types win over the ones already registered.
	 */
	public void addNewProvidersFromConfig(String configurationfile) throws RemoteException, DataProviderException, IOException {
		logging.Log(5, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_ADDPROVIDERSFROMCONFIG,
			JCDataServerErrors.MSG_DATASERVER_ADDPROVIDERSFROMCONFIG, configurationfile, null);
		checkAdminHost();
		Object o = Xml2Java.loadSingleObject(configurationfile);
		DataProvidersPool np = null;
		// A whole data server settings file yields its pool; the loaded copy was exported by its
		// constructor, so it is unexported at once with force.
		if (o instanceof JCDataServer) {
			np = ((JCDataServer) o).get__registeredproviders();
			UnicastRemoteObject.unexportObject((JCDataServer) o, true);
		} else if (o instanceof DataProvidersPool) {
			np = (DataProvidersPool) o;
		}
		// Any other loaded type leaves np null and is rejected.
		if (np == null) {
			throw new DataProviderException("No data providers found in " + configurationfile);
		}
		// New entries come first, then each old entry whose objectinfo no new entry has. Example:
		// old A to p1, B to p2 and new B to p3 give B to p3, then A to p1.
		synchronized (registeredproviders) {
			PoolEntry[] newpool = np.get__pool();
			PoolEntry[] oldpool = registeredproviders.get__pool();
			Vector pool = new Vector();
			for (int i = 0; i < newpool.length; i++) {
				pool.add(newpool[i]);
			}
			for (int i = 0; i < oldpool.length; i++) {
				boolean claimed = false;
				for (int j = 0; j < newpool.length; j++) {
					if (newpool[j].get__objectinfo().equals(oldpool[i].get__objectinfo())) {
						claimed = true;
					}
				}
				if (!claimed) {
					pool.add(oldpool[i]);
				}
			}
			// Providers are keyed by alias, so a new provider replaces an old one with the same
			// alias. The resulting array follows the Hashtable's iteration order.
			Hashtable providers = new Hashtable();
			DataProviderInterface[] dpi = registeredproviders.get__dataproviders();
			for (int i = 0; i < dpi.length; i++) {
				providers.put(dpi[i].getAlias(), dpi[i]);
			}
			dpi = np.get__dataproviders();
			for (int i = 0; i < dpi.length; i++) {
				dpi[i].setLogging(logging);
				providers.put(dpi[i].getAlias(), dpi[i]);
			}
			PoolEntry[] pe = new PoolEntry[pool.size()];
			pool.copyInto(pe);
			DataProviderInterface[] all = new DataProviderInterface[providers.size()];
			providers.values().toArray(all);
			registeredproviders.set__dataproviders(all);
			registeredproviders.set__pool(pe);
		}
	}

	//////////////// properties and statistics

	public DataServerProperties getServerProperties() throws RemoteException {
		logging.Log(7, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETSERVERPROPERTIES,
			JCDataServerErrors.MSG_DATASERVER_GETSERVERPROPERTIES, "", null);
		DataServerProperties dp = new DataServerProperties();
		dp.setProps(registeredproviders.getDatasetProps());
		// A read or parse failure becomes a RemoteException; the provider dataset props above are
		// set either way.
		if (datasetpropertiesfile != null && datasetpropertiesfile.trim().length() > 0) {
			try {
				dp.setDatasetProps(loadDatasets(datasetpropertiesfile));
			} catch (Exception e) {
				logging.Log(3, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETSERVERPROPERTIES,
					JCDataServerErrors.MSG_DATASERVER_GETSERVERPROPERTIES, "Can't read " + datasetpropertiesfile, e);
				throw new RemoteException("Can't read dataset properties " + datasetpropertiesfile + ":" + e.getMessage());
			}
		}
		return dp;
	}

	/**
	 * The dataset properties file holds several CfgDataset objects.
	 */
	private static CfgDataset[] loadDatasets(String filename) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc = null;
		InputStream in = new FileInputStream(filename);
		try {
			doc = dbf.newDocumentBuilder().parse(in);
		} finally {
			// Closed in finally, so the file is released even when parsing fails.
			in.close();
		}
		// Returns the objects the document describes, filled through set__ methods.
		Object[] objs = new Xml2Java().xml2java(doc, true, new Converters(), null, null, "set__", null);
		// A null result gives an empty array; an object that is not a CfgDataset makes the cast
		// below throw ClassCastException.
		CfgDataset[] result = new CfgDataset[objs == null ? 0 : objs.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (CfgDataset) objs[i];
		}
		return result;
	}

	/**
	 * Statistics for a user the security daemon knows; administrators also get the last part of
	 * the trace file.
	 */
	public Serializable getStat(UserCredentials uc, Hashtable keys) throws RemoteException {
		logging.Log(7, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_GETSTAT,
			JCDataServerErrors.MSG_DATASERVER_GETSTAT, "", null);
		// Unknown or refused users fail here, before any statistics are gathered.
		UserProfile up = getUser(uc);
		JCDataServerStat stat = new JCDataServerStat();
		stat.set__serverversion(VERSION);
		stat.set__startuptime(startuptime);
		stat.set__pool(registeredproviders.get__pool());
		stat.setProviderNames(registeredproviders);
		Vector v = getRunningSessions();
		// One row per session in a transaction: client host, user name, last action time as Date
		// text, and client context.
		String[][] info = new String[v.size()][4];
		Vector descriptions = new Vector();
		for (int i = 0; i < v.size(); i++) {
			DataSession ds = (DataSession) v.elementAt(i);
			info[i][0] = ds.getClientHostname();
			info[i][1] = ds.getClientUsername();
			info[i][2] = new java.util.Date(ds.getLastactiontime()).toString();
			info[i][3] = ds.getClientContext();
			descriptions.add(ds.getSessionDescription());
		}
		stat.set__sessioninfo(info);
		stat.set__sessiondescription(descriptions);
		stat.getRdbmsStats(this);
		// Only administrators get the trace tail, and only when a trace file is set; a failed read
		// leaves lasttracepart unset and the statistics are still returned.
		if (up.isAdministrator() && logging.getTraceFileName() != null) {
			try {
				byte[] bb = FileTools.readLastPart(JCDataServerStat.TRACE_FILEPART_BYTES, logging.getTraceFileName());
				if (bb != null) {
					stat.set__lasttracepart(new String(bb));
				}
			} catch (Exception e) {
			}
		}
		return stat;
	}

	public Hashtable manage(int action, UserCredentials uc, Hashtable options) throws RemoteException, ExceptionJCMgmnt {
		logging.Log(7, 0, "DLSERV", 0, 0, JCDataServerErrors.LOC_DATASERVER_MANAGE,
			JCDataServerErrors.MSG_DATASERVER_MANAGE, "action:" + action + ", usercredentials:" + uc, null);
		UserProfile up = null;
		try {
			// Security daemon failures are turned into ExceptionJCMgmnt, the management
			// interface's exception.
			up = getUser(uc);
		} catch (RemoteException e) {
			throw new ExceptionJCMgmnt("Can't get user profile for user credentials:" + uc + ":" + e.getMessage());
		}
		if (!up.isAdministrator()) {
			throw new ExceptionJCMgmnt("Can't manage DataServer. User must be an administrator");
		}
		Hashtable h = new Hashtable();
		switch (action) {
			case ACTION_STOP:
				try {
					// Runs inside the same RMI call, so its checkAdminHost also requires the
					// caller's host to be in adminhosts. Transactions are stopped with commit
					// false before new sessions are refused.
					stopAllTransactions(false);
				} catch (DataProviderException e) {
					throw new ExceptionJCMgmnt("error stopping transactions:" + e.getMessage());
				}
				started = false;
				break;
			case ACTION_START:
				started = true;
				break;
			case ACTION_RELOAD:
				// cfg may hold a JCDataServer object or a file name; cfgfile is read only when cfg
				// is absent. A file name is loaded into an object first.
				Object obj = options == null ? null : options.get("cfg");
				if (obj == null && options != null) {
					obj = options.get("cfgfile");
				}
				if (obj instanceof String) {
					try {
						obj = Xml2Java.loadSingleObject((String) obj);
					} catch (IOException e) {
						throw new ExceptionJCMgmnt("cannot load config:" + e.getMessage());
					}
				}
				if (!(obj instanceof JCDataServer)) {
					throw new ExceptionJCMgmnt("No JCDataServer config in cfg or cfgfile");
				}
				JCDataServer c = (JCDataServer) obj;
				// A loaded copy was exported by its constructor and is unexported; passing this
				// server itself skips that step.
				if (c != this) {
					UnicastRemoteObject.unexportObject(c, true);
				}
				// Copies only these settings; host, port, suffix and enabled are kept, so the
				// binding is unchanged.
				adminhosts = c.get__adminhosts();
				daemoncontext = c.get__daemoncontext();
				datasetpropertiesfile = c.get__datasetpropertiesfile();
				sdaemonurl = c.get__sdaemonurl();
				statrdbms_sqlsessionquery = c.get__statrdbms_sqlsessionquery();
				statrdbms_jndifactory = c.get__statrdbms_jndifactory();
				statrdbms_jndiurl = c.get__statrdbms_jndiurl();
				// The old logging's plugin resources are closed before it is replaced.
				logging.closeAllPluginResources();
				logging = c.get__logging();
				// Runs after logging is replaced, so the new providers are pointed at the new
				// logging.
				set__registeredproviders(c.get__registeredproviders());
				// A reload also reopens a stopped server.
				started = true;
				break;
			default:
				throw new ExceptionJCMgmnt("Unsupported actiontype:" + action);
		}
		h.put("status", "ok");
		return h;
	}

	/**
	 * Runs a data server on its own: java be.obvovik.datalayer.server.JCDataServer [cfg.jcdataserver.xml]
	 * binds it at rmi://host:port/suffix, starting an RMI registry on that port when none runs.
	 */
	public static void main(String[] args) throws Exception {
		String cfgfile = args.length > 0 ? args[0] : "cfg.jcdataserver.xml";
		JCDataServer ds = (JCDataServer) Xml2Java.loadSingleObject(cfgfile);
		String url = "rmi://" + ds.get__host() + ":" + ds.get__port() + "/" + ds.get__suffix();
		try {
			// rebind replaces any earlier binding under the same name. ConnectException means no
			// registry is listening on the port, so one is created in this JVM and the bind is
			// retried.
			Naming.rebind(url, ds);
		} catch (ConnectException e) {
			LocateRegistry.createRegistry(ds.get__port());
			Naming.rebind(url, ds);
		}
		ds.setBindUrl(url);
		System.out.println("DataServer bound on " + url);
	}
}
