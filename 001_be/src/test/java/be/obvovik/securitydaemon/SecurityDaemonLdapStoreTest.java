/*
 * Runs the SecurityDaemon against UnboundID's in-memory LDAP server, loaded from the shipped LDIF
 * on a free loopback port. The shipped LDAP configuration has its provider URL rewritten to that
 * port. The first test binds the daemon in a fresh RMI registry and calls it through a lookup, as
 * a remote client would. It checks profiles, permissions, contexts and refused logons, then
 * switches to the hash-supporting provider. The second test counts CONNECT and DISCONNECT lines in
 * the server's access log to show that a logon leaves exactly one connection open. Both tests
 * build the schema from LDAPSchemaManager's OpenLDAP output through jcSchema.
 */
package be.obvovik.securitydaemon;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.ldap.LDAPSchemaManager;
import be.obvovik.securitydaemon.properties.MgmntPermission;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.Schema;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SecurityDaemon on the LDAP store: UnboundID's in-memory directory server with the standard
 * schema plus the schema "LDAPSchemaManager OpenLdap" writes, loaded with conf/securitydaemon/securitydaemon.ldif.
 */
public class SecurityDaemonLdapStoreTest
{
	static {
		// Set in a static block so it is in force before this class exports any remote object.
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}

	@TempDir
	Path dir;

	/** the attributetype / objectclass definitions of the OpenLDAP schema file as a subschema entry */
	private Schema jcSchema() throws Exception
	{
		// Written into the per-test temporary folder, so each test builds its own schema file.
		Path f = dir.resolve("jc.schema");
		LDAPSchemaManager.writeOpenLdapSchemaFile(f.toString());
		List<String> at = new ArrayList<>(), oc = new ArrayList<>();
		// Splits only at a line break followed by "attributetype " or "objectclass ", so a
		// definition keeps its continuation lines, and a chunk starting any other way is dropped.
		for (String def : new String(Files.readAllBytes(f), "UTF-8").split("\n(?=attributetype |objectclass )")) {
			// Collapses each multi-line definition to one line, for example "( 1.2 NAME
			// 'x'\n\tSYNTAX s )" becomes "( 1.2 NAME 'x' SYNTAX s )", the form a subschema
			// attribute value needs.
			def = def.replaceAll("\\s+", " ").trim();
			if (def.startsWith("attributetype "))
				at.add(def.substring("attributetype ".length()));
			else if (def.startsWith("objectclass "))
				oc.add(def.substring("objectclass ".length()));
		}
		// The definitions are wrapped as the values of a subschema entry, and new Schema(e) parses
		// them from that entry.
		Entry e = new Entry("cn=schema");
		e.addAttribute("objectClass", "top", "subschema");
		e.addAttribute("attributeTypes", at.toArray(new String[0]));
		e.addAttribute("objectClasses", oc.toArray(new String[0]));
		return new Schema(e);
	}

	@Test
	void givesProfileOfSeededUserAndRefusesWrongPassword() throws Exception
	{
		InMemoryDirectoryServerConfig dcfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Merged with the standard schema so that LDIF entries using both standard and custom
		// classes pass schema checking on import.
		dcfg.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), jcSchema()));
		// Port 0 lets the listener pick a free port, read back later with getListenPort.
		dcfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(dcfg);
		// true clears any existing entries before the LDIF is added.
		ldap.importFromLDIF(true, "conf/securitydaemon/securitydaemon.ldif");
		ldap.startListening();

		int port;
		// Opening and closing a socket on port 0 yields a free port number for the RMI registry.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		Registry registry = LocateRegistry.createRegistry(port);
		CfgSecurityDaemon cfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.ldap.xml");
		Hashtable<Object, Object> props = cfg.get__storageprops();
		// The configured URL names port 10389; replacing ":10389/" with the listener's port, for
		// example ":40123/", sends the daemon to the in-memory server.
		props.put("java.naming.provider.url",
				((String) props.get("java.naming.provider.url")).replace(":10389/", ":" + ldap.getListenPort() + "/"));
		SecurityDaemon daemon = new SecurityDaemon(cfg);
		try {
			String url = "rmi://127.0.0.1:" + port + "/SDaemon";
			// Calls go through the looked-up stub, so refused logons arrive as RemoteException, as
			// a remote client would see them.
			Naming.rebind(url, daemon);
			SecurityDaemonInterface sd = (SecurityDaemonInterface) Naming.lookup(url);

			Profile p = sd.getProfile(new BasicUserCredentials("jcommerce", "admin"));
			assertEquals("jcommerce", p.getName());
			assertEquals(UserProfile.ADMINISTRATOR, new UserProfile(p).getPermissionLevel());
			assertTrue(new MgmntPermission(p).get__systemexit());
			assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("jcommerce", "wrong")));
			assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("nobody", "admin")));

			BasicUserCredentials userone = new BasicUserCredentials("userone", "secret1");
			Profile p1 = sd.getProfile(userone);
			assertEquals("SENDER1", new UserProfile(p1).getSender());
			assertFalse(new MgmntPermission(p1).get__systemexit());
			// userone's entry allows dbdaemon but not mgmntdaemon.
			assertTrue(sd.isUserAllowedForContext(userone, "dbdaemon"));
			assertFalse(sd.isUserAllowedForContext(userone, "mgmntdaemon"));

			// the hash-supporting provider logs on by a plain bind where an entry holds no hash
			sd.setStorageProvider(be.obvovik.securitydaemon.ldap.hash.LdapStorageProvider.class,
					cfg.get__userurl(), cfg.get__contexturl(), cfg.get__storageprops());
			// The same credentials that the first provider accepted must log on through the hash
			// provider, and a wrong password must still fail.
			assertEquals("userone", sd.getProfile(new BasicUserCredentials("userone", "secret1")).getName());
			assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("userone", "wrong")));
		} finally {
			// Unexporting the daemon and the registry frees the port, and shutting the server down
			// ends its connections.
			UnicastRemoteObject.unexportObject(daemon, true);
			UnicastRemoteObject.unexportObject(registry, true);
			ldap.shutDown(true);
		}
	}

	@Test
	void aLogonKeepsOnlyItsBoundConnectionOpen() throws Exception
	{
		// An array so that the anonymous log handler can change the count.
		int[] open = new int[1];
		InMemoryDirectoryServerConfig dcfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		dcfg.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), jcSchema()));
		dcfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		dcfg.setAccessLogHandler(new java.util.logging.Handler() {
			public synchronized void publish(java.util.logging.LogRecord r) {
				// Each CONNECT access-log line adds one and each DISCONNECT line subtracts one, so
				// the count is the number of connections open at that moment.
				open[0] += r.getMessage().contains(" CONNECT ") ? 1 : r.getMessage().contains(" DISCONNECT ") ? -1 : 0;
			}
			public void flush() { }
			public void close() { }
		});
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(dcfg);
		ldap.importFromLDIF(true, "conf/securitydaemon/securitydaemon.ldif");
		ldap.startListening();
		CfgSecurityDaemon cfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.ldap.xml");
		Hashtable<Object, Object> props = cfg.get__storageprops();
		props.put("java.naming.provider.url",
				((String) props.get("java.naming.provider.url")).replace(":10389/", ":" + ldap.getListenPort() + "/"));
		// Configures the plain LDAP provider class directly, with no SecurityDaemon or RMI in
		// between.
		StorageProvider.setStorageProvider(be.obvovik.securitydaemon.ldap.LdapStorageProvider.class, cfg.get__userurl(), cfg.get__contexturl(), props);
		try {
			// The constructor logs userone on; the object itself is not kept.
			new be.obvovik.securitydaemon.ldap.LdapStorageProvider(new BasicUserCredentials("userone", "secret1"));
			// Waits up to 40 × 50 ms = 2 s for extra connections to close, stopping early once one
			// or none is left.
			for (int i = 0; open[0] > 1 && i < 40; i++)
				Thread.sleep(50);
			// Only the connection bound as the user stays open.
			assertEquals(1, open[0]);
		} finally {
			ldap.shutDown(true);
		}
	}
}
