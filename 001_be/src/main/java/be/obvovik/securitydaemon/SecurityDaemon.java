/*
 * Serves security requests over RMI: each profile lookup or context check gets a StorageProvider
 * from StorageProvider.getProvider, using either the user's credentials or those plus a second
 * set. It delegates to that provider, logs the outcome and wraps failures in RemoteException.
 * Profile lookups also record successful and failed logons in a shared SecurityDaemonStat. The
 * storage provider and logger come from a CfgSecurityDaemon, first in the constructor and again
 * when an administrator calls manage with the reload action. When the configuration enables sticky
 * sessions, profiles fetched with a StickySession are kept in a table keyed by session id and can
 * be read back until the configured timeout passes.
 */
package be.obvovik.securitydaemon;

import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.properties.DBPermission;
import be.obvovik.securitydaemon.properties.PSProps;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingInterface;

import iaik.x509.X509Certificate;

import java.io.FileInputStream;
import java.io.Serializable;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The basic implementation of the security daemon.
 */
public class SecurityDaemon
	extends UnicastRemoteObject
	implements SecurityDaemonInterface, ManageableDaemon {

	public static final String VERSION = "3.2.002 (06/08/2004)";

	public String bindurl = null;
	/**
	 * Default logger, replaced by the configuration's logger when it has one, both in the
	 * constructor and on reload.
	 */
	private LoggingInterface logging = new Logging();
	/**
	 * Shared by all requests: profile lookups add logon records, and getStats returns a snapshot
	 * of it.
	 */
	private SecurityDaemonStat statobject = new SecurityDaemonStat();
	private CfgSecurityDaemon cfg = null;
	/**
	 * Maps a sticky-session id to the StickySession stored for it; the sticky-session methods
	 * synchronize on this table when reading or changing it.
	 */
	private Hashtable stickysessions = new Hashtable(50);

	public SecurityDaemon() throws RemoteException {
	}

	/**
	 * The storage provider is configured before the start time and version are recorded; if that
	 * fails, the error is logged and the constructor throws RemoteException.
	 */
	public SecurityDaemon( CfgSecurityDaemon pcfg) throws RemoteException {
		cfg = pcfg;
		if (cfg != null) if (cfg.get__logging() != null) logging = cfg.get__logging();
		logging.Log(7, 1, "SECUDM", 0, 0, 101, "SecurityDaemon constructor", "by config " + cfg, null);

		try {
			setStorageProvider(
				cfg.getStorageClass(),
				cfg.get__userurl(),
				cfg.get__contexturl(),
				cfg.get__storageprops());
			statobject.setStartTime(System.currentTimeMillis());
			statobject.setVersion(VERSION);
		}
		catch (Exception e) {
			logging.Log(
				2,
				0,
				"SECUDM",
				0,
				0,
				101,
				"SecurityDaemon constructor",
				"Exception in setStroageProvider",
				e);
			throw new RemoteException("Exception in securityDaemonConstructor", e);
		}

		logging.Log(7, 2, "SECUDM", 0, 0, 101, "SecurityDaemon constructor", "", null);
	}

	public void runDaemon() {
	}

	/**
	 * Each public profile overload without a StickySession forwards to a getProfile2 variant; the
	 * variants without a hostname look up the RMI client host and call back into the public
	 * overload that takes one.
	 */
	public Profile getProfile(UserCredentials uc) throws RemoteException {
		return getProfile2(uc);
	}

	public Profile getProfile(UserCredentials uc, String hostname)
		throws RemoteException {
		return getProfile2(uc, hostname);
	}
	public Profile getProfile(UserCredentials uc, UserCredentials adminuc)
		throws RemoteException {
		return getProfile2(uc, adminuc);
	}
	public Profile getProfile(
		UserCredentials uc,
		UserCredentials adminuc,
		String hostname)
		throws RemoteException {
		return getProfile2(uc, adminuc, hostname);
	}
	
	
	
	public Profile getProfile ( UserCredentials uc, StickySession ss ) throws RemoteException
	{
		// The profile is fetched first, so a failed lookup throws before anything is stored;
		// storing happens only when the configuration enables sticky sessions.
		Profile p = getProfile2(uc);
		storeStickyProfile( ss, p, uc, uc.toString());
		return p;
	}

	public Profile getProfile ( UserCredentials uc, 
			UserCredentials creatoruc, 
			StickySession ss ) 
	throws RemoteException
	{
		Profile p = getProfile2(uc, creatoruc);
		storeStickyProfile( ss, p, uc, uc.toString());
		return p;
	}
	
	
	/**
	 * Only the argument's id is used. Example: a session created at 1000 ms with a timeout of 500
	 * ms, read at 1600 ms, is removed and null is returned; a missing id also gives null.
	 */
	public StickySession getProfile ( StickySession  ss ) 
	throws RemoteException
	{

		
		Profile p= null;	
		// Requesting by session without sticky-session storage enabled is an error rather than a
		// plain null result.
		if ( ! cfg.get__storestickysessions())
			throw new RemoteException("Securitydaemon error: request profile by stickysession but securitydaemon not configured to store sticky sessions");
		
		StickySession s =null;
		synchronized(stickysessions)
		{
			s=( StickySession ) stickysessions.get( ss.get__id());
			// The expiry check and removal happen inside the same synchronized block, so no other
			// thread can read the entry between them.
			if ( s != null && System.currentTimeMillis() > s.get__creationtime() + cfg.get__timeoutstickysession())
			{
				stickysessions.remove( ss.get__id());
				s = null;
			}
		} // sync
		return s;
	}
	
	
	private void storeStickyProfile ( StickySession p_ss, Profile p, UserCredentials ucc, String userdescription ) 
	throws RemoteException
	{
	
		if ( !cfg.get__storestickysessions())
			return;
	
		// Profile, credentials and a fresh creation time are set on the object returned by
		// cloneIt, and that object is what gets stored.
		StickySession ss = p_ss.cloneIt();
		ss.setProfile( p);
		ss.setUserCredentials( ucc);

		ss.set__creationtime( System.currentTimeMillis());
		
		
		StickySession x = null ;
		// One timestamp is used for the whole sweep, so every entry is measured against the same
		// moment.
		long now = System.currentTimeMillis();
		long timeout = cfg.get__timeoutstickysession();
		 Vector ids_to_remove = new Vector(10);
		synchronized(stickysessions)
		{// sync
			// collect expired sessions first, then remove them
			for (Enumeration en=stickysessions.elements(); en.hasMoreElements();)
			{
				x = (StickySession) en.nextElement();
				
				if ( now > x.get__creationtime() + timeout)
				{
					ids_to_remove.addElement( x);
				}
			
			}
			
			for ( int i=0; i<ids_to_remove.size(); i++)
			{
				stickysessions.remove(  ((StickySession)ids_to_remove.elementAt(i)).get__id());	
			}
			// An existing entry with the same id is replaced, and its creation time restarts.
			stickysessions.put ( ss.get__id(), ss );
		} // sync
	}

	private Profile getProfile2(UserCredentials uc) throws RemoteException {
		String hostname = "";
		try {
			// getClientHost throws ServerNotActiveException when the call does not arrive through
			// RMI, as in a local call; the hostname then stays empty.
			hostname = getClientHost();
		}
		catch (ServerNotActiveException e) {
		}
		return getProfile(uc, hostname);
	}
	private Profile getProfile2(UserCredentials uc, String hostname)
		throws RemoteException {
		// Both the caller-supplied hostname and the host RMI reports are logged and recorded,
		// because the caller may pass any value as hostname.
		String rmihostname = "";
		try {
			rmihostname = getClientHost();
		}
		catch (ServerNotActiveException e) {
		}

		logging.Log(
			7,
			1,
			"SECUDM",
			0,
			0,
			102,
			"SecurityDaemon get user profile",
			"UserCredentials "
				+ uc
				+ " clienthost:"
				+ hostname
				+ " rmihostname: "
				+ rmihostname,
			null);
		StorageProvider sp = null;
		try {
			// The provider is chosen per credentials; failing to get one counts as a failed logon
			// in the statistics.
			sp = StorageProvider.getProvider(uc);
		}
		catch (RemoteException e) {
			String msg =
				"Error logon-getting security storage provider : " + e.getMessage() + ":" + uc;

			logging.Log(3, 0, "SECUDM", 0, 0, 102, "SecurityDaemon get user profile", msg, e);
			statobject.addFailedLogon(uc, hostname, rmihostname, System.currentTimeMillis(), msg);
			throw new RemoteException(msg, e);
		}
		if (sp != null) {
			Profile result = null;
			try {
				result = sp.getProfile();
			}
			catch (Exception e) {
				String msg =
					"Error security logon-getting Profile : "
						+ e.getMessage()
						+ ":"
						+ uc
						+ " with storage provider: "
						+ sp;
				logging.Log(
					3,
					0,
					"SECUDM",
					0,
					0,
					102,
					"SecurityDaemon get user profile",
					msg,
					e);
				statobject.addFailedLogon(
					uc,
					hostname,
					rmihostname,
					System.currentTimeMillis(),
					"Exception in securitydaemon.getProfile: "
						+ e.getMessage());
				throw new RemoteException("Exception in securitydaemon.getProfile", e);
			}
			logging.Log(
				7,
				1,
				"SECUDM",
				0,
				0,
				102,
				"SecurityDaemon get user profile",
				"Result " + result,
				null);
			// A null profile is returned to the caller but recorded neither as a success nor as a
			// failure.
			if (result != null)
				statobject.addSuccessLogon(uc, result.getName(), hostname, rmihostname, System.currentTimeMillis());
			return result;

		}
		else
			throw new RemoteException("No storage provider");

	}

	private Profile getProfile2(UserCredentials uc, UserCredentials adminuc)
		throws RemoteException {
		String hostname = "";
		try {
			hostname = getClientHost();
		}
		catch (ServerNotActiveException e) {
		}
		return getProfile(uc, adminuc, hostname);
	}
	private Profile getProfile2(
		UserCredentials uc,
		UserCredentials adminuc,
		String hostname)
		throws RemoteException {
		String rmihostname = "";
		try {
			rmihostname = getClientHost();
		}
		catch (ServerNotActiveException e) {
		}

		logging.Log(
			7,
			1,
			"SECUDM",
			0,
			0,
			103,
			"SecurityDaemon get user profile by credentials another user",
			"logon as UserCredentials: "
				+ uc
				+ " admin credentials:"
				+ adminuc
				+ " from host: "
				+ hostname
				+ " rmihost:"
				+ rmihostname,
			null);
		StorageProvider sp = null;
		try {
			// The provider is obtained with both credentials, so the second set decides whose
			// rights allow reading the first user's profile.
			sp = StorageProvider.getProvider(uc, adminuc);
		}
		catch (RemoteException e) {
			logging.Log(
				3,
				0,
				"SECUDM",
				0,
				0,
				103,
				"SecurityDaemon get user profile by credentials another user",
				"Error while getting storage provider by another UserCredentials: "
					+ adminuc,
				e);
			// This failure record carries both the user's and the other user's credentials.
			statobject.addFailedLogon(
				uc,
				adminuc,
				hostname,
				rmihostname,
				System.currentTimeMillis(),
				"Error while getting storage provider by another UserCredentials " + e.getMessage());

			throw new RemoteException(
				"Error while getting storage provider by another UserCredentials: "
					+ adminuc,
				e);
		}
		if (sp != null) {
			Profile result = null;
			try {
				result = sp.getProfile();
			}
			catch (Exception e) {
				logging.Log(
					3,
					0,
					"SECUDM",
					0,
					0,
					103,
					"SecurityDaemon get user profile by credentials another user",
					"Error while getting Profile for UserCredentials:"
						+ uc
						+ " by  UserCredentials: "
						+ adminuc
						+ " with storage provider: "
						+ sp,
					e);
				statobject.addFailedLogon(
					uc,
					hostname,
					rmihostname,
					System.currentTimeMillis(),
					"Exception in securitydaemon.getProfile: "
						+ e.getMessage());
				throw new RemoteException("Exception in securitydaemon.getProfile", e);
			}
			logging.Log(
				7,
				1,
				"SECUDM",
				0,
				0,
				103,
				"SecurityDaemon get user profile by credentials another user",
				"Result " + result,
				null);
			// The success record lists the acting credentials before the user whose profile was
			// read.
			if (result != null)
				statobject.addSuccessLogon(
					adminuc,
					uc,
					result.getName(),
					hostname,
					rmihostname,
					System.currentTimeMillis());

			return result;
		}
		else
			throw new RemoteException("No storage provider");
	}

	/**
	 * Unlike the profile lookups, context checks only log; they add nothing to the logon
	 * statistics.
	 */
	public boolean isUserAllowedForContext(UserCredentials uc, String context)
		throws RemoteException {
		logging.Log(
			7,
			1,
			"SECUDM",
			0,
			0,
			104,
			"SecurityDaemon is user allowed for context",
			"UserCredentials: " + uc + " Context:" + context,
			null);
		StorageProvider sp = null;
		try {
			sp = StorageProvider.getProvider(uc);
		}
		catch (RemoteException e) {
			logging.Log(
				3,
				0,
				"SECUDM",
				0,
				0,
				104,
				"SecurityDaemon is user allowed for context",
				"Error while getting storage provider by UserCredentials: " + uc,
				e);
			throw new RemoteException(
				"Error while getting storage provider by UserCredentials: " + uc,
				e);
		}
		if (sp != null) {
			boolean result = false;
			try {
				result = sp.isUserAllowedForContext(context);
			}
			catch (Exception e) {
				logging.Log(
					3,
					0,
					"SECUDM",
					0,
					0,
					104,
					"SecurityDaemon is user allowed for context",
					"Error while cheking if UserCredentials: "
						+ uc
						+ " is allowed for context "
						+ context,
					e);
				throw new RemoteException( "Exception in securitydaemon.isUserAllowedForContext" , e);
			}
			logging.Log(
				7,
				1,
				"SECUDM",
				0,
				0,
				104,
				"SecurityDaemon is user allowed for context",
				"Result " + result,
				null);
			return result;

		}
		else
			throw new RemoteException("No storage provider");
	}
	public void setStorageProvider( Class cl,
    String usersurl,
    String contexturl,
    Hashtable props
	) throws RemoteException {
		// Delegates to the static StorageProvider.setStorageProvider, which the constructor and
		// the reload in manage also reach through this method.
		StorageProvider.setStorageProvider(cl, usersurl, contexturl, props);
	}
	static public void printProfile(Profile p) {
		String pref = "";
		printProfile(p, pref);
	}
	/**
	 * Prints the profile and its parent profiles to standard output.
	 * 
	 * @param p the profile to print
	 * @param s the line prefix
	 */
	static private void printProfile(Profile p, String s) {
		// A null profile prints nothing. Each parent level gets two more spaces of prefix, so a
		// profile with one parent prints the parent's names indented by two spaces under "--child
		// of --".
		if (p != null) {
			String name;
			for (Enumeration e = p.getIds(); e.hasMoreElements();) {
				name = (String) e.nextElement();
				System.out.println(s + "Name: " + name);
				Object[] sa = p.getProperty(name);
				if (sa != null)
					for (int i = 0; i < sa.length; i++)
						System.out.println(s + " " + sa[i].toString());
			}

			if (p.getParentProfile() != null) {
				System.out.println(s + "--child of --");
				printProfile(p.getParentProfile(), s + "  ");
			}
		}
	}

	public Serializable getStats(UserCredentials uc, Hashtable props) {
		try {
			// The caller's own credentials go through the ordinary one-argument lookup, so asking
			// for statistics also counts as a logon.
			Profile p = getProfile( uc);
			if ( p == null)
				return null;
			UserProfile up = new UserProfile( p); 
			if ( up.isAdministrator())
			{
				// The session count is written into the shared object before cloning, so the
				// snapshot includes it.
				statobject.set__stickysessioncount(
						stickysessions.size());
				SecurityDaemonStat st2 = statobject.cloneIt();;
				String sss  = "";
				try
				{
					// Reads at most the last 8000 bytes of the trace file; any exception,
					// including one from a configuration without a logger, leaves the trace part
					// empty.
					byte[] bb = FileTools.readLastPart( 8000, cfg.get__logging().getTraceFileName());
					
					if ( bb != null && bb.length > 0 )
					{
						// The bytes are decoded with the platform default charset.
						sss =new String( bb);
					}
				}
				catch ( Exception ee)
				{
				}
				st2.set__lasttracepart( sss);;
				return st2;
				
			}
			else
				return null;
		}
		catch (RemoteException e) { e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the logging.
	 * @return LoggingInterface
	 */
	public LoggingInterface get__logging() {
		return logging;
	}

	/**
	 * Sets the logging.
	 * @param loggingInterface The logging to set
	 */
	public void set__logging(LoggingInterface loggingInterface) {
		logging = loggingInterface;
	}

	
	/****************************************************************
		 * Some very basic test cases
		 * Argument: none
		 *****************************************************************/
		public static void main(String[] arg) throws Exception {
			

			// Manual check of a running daemon registered in the local RMI registry as "SDaemon":
			// fetches a profile, times it, then times a context check.
			SecurityDaemonInterface sdi =
			(SecurityDaemonInterface) Naming.lookup("rmi://localhost/SDaemon");

			UserCredentials buc;
			buc = new CertificateUserCredentials ( 
				new X509Certificate( 
								new FileInputStream(
								"D:\\4\\ddd.cer"
								) ) );
			
			new BasicUserCredentials("jcommerce", ""  
			  );
			
				long l = System.currentTimeMillis();
				Profile p = sdi.getProfile( buc );
				System.out.println("takes " + (System.currentTimeMillis()-l) +"ms");
				DBPermission pe = new DBPermission( p);
				
				System.out.println(p);
				
				
				Object[] bb = p.getProperty("usercertificate");
				
				// Throws if the profile has no "usercertificate" property or its first value is
				// not a byte array.
				byte[] bytes = (byte[]) (bb[0]);
				
				
			 l = System.currentTimeMillis();
			boolean b=sdi.isUserAllowedForContext( buc, "dbdaemon");
		
			System.out.println("takes " + (System.currentTimeMillis()-l) +"ms");
			System.out.println( b);
			
			

			PSProps pss = new PSProps( p);

		} /* main ends */
	/* (non-Javadoc)
	 * @see be.obvovik.securitydaemon.SecurityDaemonInterface#isUserAllowedForContext(be.obvovik.securitydaemon.UserCredentials, be.obvovik.securitydaemon.UserCredentials, java.lang.String)
	 */
	public boolean isUserAllowedForContext(UserCredentials uc, UserCredentials adminuc, String context) throws RemoteException {
		logging.Log(
			7,
			1,
			"SECUDM",
			0,
			0,
			104,
			"SecurityDaemon is user allowed for context",
			"UserCredentials: " + uc + " Context:" + context,
			null);
		StorageProvider sp = null;
		try {
			// As in the two-credential profile lookup, the provider comes from both credentials;
			// only the user's credentials appear in the log messages.
			sp = StorageProvider.getProvider(uc,adminuc);
		}
		catch (RemoteException e) {
			logging.Log(
				3,
				0,
				"SECUDM",
				0,
				0,
				104,
				"SecurityDaemon is user allowed for context",
				"Error while getting storage provider by UserCredentials: " + uc,
				e);
			throw new RemoteException(
				"Error while getting storage provider by UserCredentials: " + uc,
				e);
		}
		if (sp != null) {
			boolean result = false;
			try {
				result = sp.isUserAllowedForContext(context);
			}
			catch (Exception e) {
				logging.Log(
					3,
					0,
					"SECUDM",
					0,
					0,
					104,
					"SecurityDaemon is user allowed for context",
					"Error while cheking if UserCredentials: "
						+ uc
						+ " is allowed for context "
						+ context,
					e);
				throw new RemoteException( "Exception in securitydaemon.isUserAllowedForContext" , e);
			}
			logging.Log(
				7,
				1,
				"SECUDM",
				0,
				0,
				104,
				"SecurityDaemon is user allowed for context",
				"Result " + result,
				null);
			return result;

		}
		else
			throw new RemoteException("No storage provider");

	}
	
	
	/* (non-Javadoc)
	 * @see be.obvovik.daemonmanager.ManageableDaemon#manage(int, be.obvovik.securitydaemon.UserCredentials, java.util.Hashtable)
	 */
	public Hashtable manage(
		int actiontype,
		UserCredentials uc,
		Hashtable props)
		throws RemoteException, ExceptionJCMgmnt {
		logging.Log(
			7,
			0,
			"SECUDM",
			0,
			0,
			105,
			"manage",
			"Manage started:actiontype:"
				+ actiontype
				+ ", usercredentials:"
				+ uc
				+ ", properties:"
				+ props,
			null);
		// authorizing
		UserProfile up = null;
		try {
			 // Authorization comes first: the caller's profile is fetched through the normal
			 // lookup, so this also adds a logon record, and any failure becomes ExceptionJCMgmnt.
			 up = new UserProfile(getProfile(uc));
		}
		catch (Exception e) {
					logging.Log(
				3,
				0,
				"SECUDM",
				0,
				0,
				105,
				"manage",
				"Can't get user profile for user credentials:"
					+ uc
					+ ":"
					+ e.getMessage(),
				e);
			throw new ExceptionJCMgmnt(
				"Can't get user profile for user credentials:" + uc);
		}

		if (up == null) {
			logging.Log(
				3,
				0,
				"SECUDM",
				0,
				0,
				105,
				"manage",
				"null user profile for user credentials:" + uc,
				null);
			throw new ExceptionJCMgmnt(
				"null user profile for user credentials:" + uc);
		}
		// Only administrators may manage the daemon; others get ExceptionJCMgmnt after a
		// warning-level log.
		if (!up.isAdministrator()) {
			logging.Log(
				4,
				0,
				"SECUDM",
				0,
				0,
				105,
				"manage",
				"Can't manage Security Daemon. User must be an administrator",
				null);
			throw new ExceptionJCMgmnt(
				"Can't manage Security Daemon. User must be an administrator");
		}
		// manage
		Hashtable h = null;
		Object obj = null;
		// possible actiontypes:STOP,RELOADCFG
		switch (actiontype) {
			// Action 1 (stop) is rejected every time.
			case 1 :
				{
					logging.Log(
						4,
						0,
						"SECUDM",
						0,
						0,
						105,
						"manage",
						"STOP actiontype is not implemented for Security Daemon",
						null);
					throw new ExceptionJCMgmnt(
						"STOP actiontype is not implemented for Security Daemon");
				}
			// Action 3 reloads the configuration: a "cfg" object in props takes precedence over a
			// "cfgfile" path, and props must not be null.
			case 3 :
				// config file or CfgSecurityDaemon object is provided in props
				obj = props.get("cfg");
				if (obj == null) {
					obj = props.get("cfgfile");
					if (obj == null) {
						logging.Log(
							3,
							0,
							"SECUDM",
							0,
							0,
							105,
							"manage",
							"No cfg or cfgfile property is provided in props",
							null);
						throw new ExceptionJCMgmnt(
							"No cfg or cfgfile property is provided in props");
					}
					// load config from file
					String cfgfile = (String) obj;
					try {
						obj = Xml2Java.loadSingleObject(cfgfile);
					}
					catch (Exception ee) {
						logging.Log(
							3,
							0,
							"SECUDM",
							0,
							0,
							105,
							"manage",
							"cannot load config:" + cfgfile + ":"+ee.getMessage(),
							null);
						throw new ExceptionJCMgmnt(
							"cannot load config:" + cfgfile + ":"+ee.getMessage());
					}
					if (obj == null) {
						logging.Log(
							3,
							0,
							"SECUDM",
							0,
							0,
							105,
							"manage",
							"Can't read config from file:" + cfgfile,
							null);
						throw new ExceptionJCMgmnt(
							"Can't read config from file:" + cfgfile);
					}
				}
				// obj must be CfgSecurityDaemon object now
				if (obj instanceof CfgSecurityDaemon) {
					// The new configuration replaces the old one before the provider is reset, so
					// sticky-session settings and timeout already follow the new configuration
					// even if the reset below fails.
					cfg = (CfgSecurityDaemon) obj;
					// stop previous logging plug-ins
					((Logging) logging).closeAllPluginResources();
					// new init
					try {
					if (cfg.get__logging() != null) logging = cfg.get__logging(); else logging = new Logging();
					setStorageProvider(
						cfg.getStorageClass(),
						cfg.get__userurl(),
						cfg.get__contexturl(),
						cfg.get__storageprops());
				}

				catch ( Exception e) {
					logging.Log(
						3,
						0,
						"SECUDM",
						0,
						0,
						105,
						"manage",
						"error reloading :"+e.getMessage(),
						null);
						
					throw new ExceptionJCMgmnt("error reloading security daemon:"+e.getMessage());
				}
					// Only a completed reload returns a table, holding "status" = "ok"; every
					// other outcome throws.
					h = new Hashtable();
					h.put("status", "ok");
				}
				else
				{
					 logging.Log(
						3,
						0,
						"SECUDM",
						0,
						0,
						105,
						"manage",
						"Config file is not CfgSecurityDaemon",
						null);
					 throw new ExceptionJCMgmnt("Config file is not CfgSecurityDaemon");
				}
				break;
				default:
					logging.Log(
						4,
						0,
						"SECUDM",
						0,
						0,
						105,
						"manage",
						"Unsupported actiontype:" + actiontype,
						null);
					throw new ExceptionJCMgmnt(
						"Unsupported actiontype:" + actiontype);
				
		} // switch
		if(actiontype != 1)
		logging.Log(7, 0, "SECUDM", 0, 0, 105, "manage", "End manage", null);
		return h;
	} // manage

} /* class SecurityDaemon ends */
/* file ends */
