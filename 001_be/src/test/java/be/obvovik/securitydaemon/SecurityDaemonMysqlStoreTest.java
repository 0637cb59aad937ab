package be.obvovik.securitydaemon;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.ldap.LDAPSchemaManager;
import be.obvovik.securitydaemon.mysql.MysqlSDManagementTools;
import be.obvovik.securitydaemon.properties.MgmntPermission;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SecurityDaemon on the MySQL store (MariaDB on 127.0.0.1:3306, database test): tables from the
 * shipped DDL, property rows written by LDAPSchemaManager Rdbms, default contexts and users seeded
 * by MysqlSDManagementTools.
 */
public class SecurityDaemonMysqlStoreTest
{
	static {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}

	/**
	 * The same configuration seeds the store and configures the daemon, so both use the same
	 * database.
	 */
	static final String CFG = "conf/securitydaemon/cfg.securitydaemon.mysql.xml";

	@TempDir
	Path dir;

	/**
	 * Runs a script one statement at a time, because execute takes one statement per call.
	 */
	private static void run(Statement st, String sql) throws Exception
	{
		// Splits only at a ';' that ends a line or the input, so a ';' inside a line stays in its
		// statement.
		for (String s : sql.split(";\\s*(\\r?\\n|$)")) {
			StringBuilder b = new StringBuilder();
			// Lines starting with "--" are dropped, for example "-- t\ncreate table a(x int)" runs
			// as "create table a(x int)\n".
			for (String line : s.split("\\r?\\n"))
				if (!line.trim().startsWith("--"))
					b.append(line).append('\n');
			// Chunks that hold only comments or blank lines are skipped, not sent as empty
			// statements.
			if (b.toString().trim().length() > 0)
				st.execute(b.toString());
		}
	}

	@Test
	void givesProfileOfSeededUserAndRefusesWrongPassword() throws Exception
	{
		Path rows = dir.resolve("rdbms.sql");
		LDAPSchemaManager.writeRdbmsFile(rows.toString());
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "");
				Statement st = c.createStatement()) {
			run(st, new String(Files.readAllBytes(Paths.get("conf/sql/securitydaemon-mysql.sql")), "UTF-8"));
			// Deletes all rows, so rows left in the database by an earlier run do not stay
			// alongside the seeded ones.
			for (String t : new String[] { "enabledusersforcontext", "contexts", "profileprops", "profiles", "security_property" })
				st.execute("delete from " + t);
			run(st, new String(Files.readAllBytes(rows), "UTF-8"));
		}
		MysqlSDManagementTools.main(new String[] { CFG });

		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		Registry registry = LocateRegistry.createRegistry(port);
		SecurityDaemon daemon = new SecurityDaemon((CfgSecurityDaemon) Xml2Java.loadSingleObject(CFG));
		try {
			String url = "rmi://127.0.0.1:" + port + "/SDaemon";
			Naming.rebind(url, daemon);
			SecurityDaemonInterface sd = (SecurityDaemonInterface) Naming.lookup(url);

			Profile p = sd.getProfile(new BasicUserCredentials("jcommerce", "admin"));
			assertEquals("jcommerce", p.getName());
			assertEquals(UserProfile.ADMINISTRATOR, new UserProfile(p).getPermissionLevel());
			assertTrue(new MgmntPermission(p).get__systemexit());
			// "Admin" differs from the stored password only in case and is refused.
			assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("jcommerce", "Admin")));
			assertThrows(RemoteException.class, () -> sd.getProfile(new BasicUserCredentials("nobody", "admin")));

			BasicUserCredentials user1 = new BasicUserCredentials("user1", "user1");
			// user1's profile carries the sender Democorp.
			assertEquals("Democorp", new UserProfile(sd.getProfile(user1)).getSender());
			assertTrue(sd.isUserAllowedForContext(user1, "dbdaemon"));
			assertFalse(sd.isUserAllowedForContext(user1, "mgmntdaemon"));
		} finally {
			UnicastRemoteObject.unexportObject(daemon, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
