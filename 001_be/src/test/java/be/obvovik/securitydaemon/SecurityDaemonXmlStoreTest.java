/*
 * Runs the SecurityDaemon on the shipped XML store. One instance is bound once for the class in a
 * local RMI registry under the configured suffix, and the static stub sd is shared by the tests.
 * They check logons, crypt passwords, context rights and logon as another user through an
 * administrator. They also cover sticky sessions, statistics and the Tomcat realm, which reaches
 * the daemon by URL. Two tests build their own daemons: one with a timeout of 1 to see a sticky
 * session expire, one whose getProfile always returns null to see the realm give no principal.
 */
package be.obvovik.securitydaemon;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.webauthentication.JCBasicPrincipal;
import be.obvovik.securitydaemon.webauthentication.TomcatJCAuthenticatorRealm;

import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.Principal;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SecurityDaemon on the XML store shipped in conf/securitydaemon, bound in a local RMI
 * registry as the ManagementDaemon binds it.
 */
public class SecurityDaemonXmlStoreTest
{
	static {
		// SecurityDaemon_Stub's method hashes do not match the interface: the daemon is exported
		// through a dynamic proxy (the surefire argLine sets the same flag for every test JVM)
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}
	/**
	 * Set once in bind() and used by every test; url is also reused to bind a second daemon under
	 * a longer name.
	 */
	static Registry registry;
	static SecurityDaemon daemon;
	static String url;
	static SecurityDaemonInterface sd;

	@BeforeAll
	static void bind() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		registry = LocateRegistry.createRegistry(port);
		CfgSecurityDaemon cfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
		daemon = new SecurityDaemon(cfg);
		// The name after the port is the configuration's suffix, the name under which the daemon
		// is looked up.
		url = "rmi://127.0.0.1:" + port + "/" + cfg.get__suffix();
		Naming.rebind(url, daemon);
		sd = (SecurityDaemonInterface) Naming.lookup(url);
	}

	@AfterAll
	static void unbind() throws Exception
	{
		// Unexporting the daemon and the registry releases the port for later test classes.
		UnicastRemoteObject.unexportObject(daemon, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	@Test
	void givesProfileOfSeededUserAndRefusesWrongPassword() throws Exception
	{
		Profile p = sd.getProfile(new BasicUserCredentials("jcommerce", "admin"));
		assertEquals("jcommerce", p.getName());
		assertEquals(UserProfile.ADMINISTRATOR, new UserProfile(p).getPermissionLevel());
		assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("jcommerce", "wrong")));
		assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("nobody", "admin")));
	}

	@Test
	void cryptPasswordAndContexts() throws Exception
	{
		BasicUserCredentials uc = new BasicUserCredentials("userone", "secret1");
		assertEquals("SENDER1", new UserProfile(sd.getProfile(uc)).getSender());
		// userone's stored password is a crypt hash; "secret2" must not match it.
		assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("userone", "secret2")));
		assertTrue(sd.isUserAllowedForContext(uc, "dbdaemon"));
		assertFalse(sd.isUserAllowedForContext(uc, "jobdaemon"));
		// An unknown context gives false rather than an exception.
		assertFalse(sd.isUserAllowedForContext(uc, "nosuchcontext"));
	}

	@Test
	void logonAsAnotherUserNeedsAnAdministrator() throws Exception
	{
		BasicUserCredentials admin = new BasicUserCredentials("jcommerce", "admin");
		// The user's empty password is ignored because the second argument carries administrator
		// credentials.
		BasicUserCredentials user = new BasicUserCredentials("userone", "");
		assertEquals("userone", sd.getProfile(user, admin).getName());
		assertTrue(sd.isUserAllowedForContext(user, admin, "dbdaemon"));
		// The roles reversed: userone is not an administrator, so jcommerce with an empty password
		// is refused.
		assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("jcommerce", ""),
				new BasicUserCredentials("userone", "secret1")));
		// The administrator's own password is checked too.
		assertThrows(RemoteException.class, () -> sd.getProfile(user, new BasicUserCredentials("jcommerce", "wrong")));
	}

	@Test
	void stickySessionAndStats() throws Exception
	{
		BasicUserCredentials uc = new BasicUserCredentials("userone", "secret1");
		// A logon with credentials and a session id stores the session; the second call then gets
		// the profile from the id alone, wrapped in an object with getProfile.
		assertEquals("userone", sd.getProfile(uc, new StickySession("s1")).getName());
		assertEquals("userone", sd.getProfile(new StickySession("s1")).getProfile().getName());
		// A session id never used gives null, not an exception.
		assertNull(sd.getProfile(new StickySession("s2")));
		// A failed logon throws and stores no session, so s3 stays unknown.
		assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("userone", "x"), new StickySession("s3")));
		assertNull(sd.getProfile(new StickySession("s3")));

		// Statistics are given to the administrator and withheld from an ordinary user as null.
		assertTrue(sd.getStats(new BasicUserCredentials("jcommerce", "admin"), new Hashtable()) instanceof SecurityDaemonStat);
		assertNull(sd.getStats(uc, new Hashtable()));
	}

	@Test
	void tomcatRealmGivesNoPrincipalForAWrongPassword() throws Exception
	{
		TomcatJCAuthenticatorRealm realm = new TomcatJCAuthenticatorRealm();
		realm.setSecurityDaemonURL(url);
		Principal p = realm.authenticate("jcommerce", "admin");
		assertEquals("jcommerce", p.getName());
		assertTrue(realm.hasRole(p, "webdaemon"));
		// A principal built locally for userone, who lacks the webdaemon context.
		assertFalse(realm.hasRole(new JCBasicPrincipal(new BasicUserCredentials("userone", "secret1"), null), "webdaemon"));
		// A wrong password gives null instead of an exception.
		assertNull(realm.authenticate("jcommerce", "wrong"));
	}

	@Test
	void expiredStickySessionIsNotReturned() throws Exception
	{
		CfgSecurityDaemon cfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
		// The test relies on the 20 ms pause below outlasting a timeout of 1.
		cfg.set__timeoutstickysession(1);
		// Not bound in the registry; called directly, then unexported.
		SecurityDaemon d = new SecurityDaemon(cfg);
		try {
			d.getProfile(new BasicUserCredentials("userone", "secret1"), new StickySession("old"));
			Thread.sleep(20);
			assertNull(d.getProfile(new StickySession("old")));
		} finally {
			UnicastRemoteObject.unexportObject(d, true);
		}
	}

	@Test
	void tomcatRealmGivesNoPrincipalWithoutAProfile() throws Exception
	{
		// getProfile(UserCredentials) always returns null here, so the realm sees no profile even
		// for the right password.
		SecurityDaemon none = new SecurityDaemon() {
			public Profile getProfile(UserCredentials uc) { return null; }
		};
		// Bound beside the shared daemon under the url with "none" appended, so the realm reaches
		// it by URL.
		Naming.rebind(url + "none", none);
		try {
			TomcatJCAuthenticatorRealm realm = new TomcatJCAuthenticatorRealm();
			realm.setSecurityDaemonURL(url + "none");
			assertNull(realm.authenticate("jcommerce", "admin"));
		} finally {
			UnicastRemoteObject.unexportObject(none, true);
		}
	}
}
