/*
 * Integration tests that start the data server loaded from the shipped config on a fresh local RMI
 * registry, with an in-process security daemon, then write audit records through a remote session
 * and read them back. Each test gets its own registry port and its own temp directory, which holds
 * the xmlfile provider's files and a rewritten mapping file. Each test also gets its own MariaDB
 * table, created from generated DDL. The after-each method unexports the remote objects and drops
 * that table and its sequence table. Reads go through ServerManager.executequery or QueryRunner,
 * covering the path from query text through the RMI server to each provider, plus the error
 * messages for unknown datasets, unbound names and bad syntax.
 */
package be.obvovik.datalayer.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.parser.QueryRunner;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.disk.DiskDataProvider;
import be.obvovik.datalayer.provider.rdbms.RdbmsDataProvider;
import be.obvovik.datalayer.provider.xmlfile.XmlDataProvider;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.JCJobRunner;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.StickySession;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.oracle.OracleProfile;

import java.io.Serializable;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data server of conf/datalayer/cfg.jcdataserver.xml on a local RMI registry, with a security
 * daemon that knows one user: objects are added through a session and read back with ServerManager
 * -cmd executequery, from the xmlfile provider ([dataset2]) and from the MariaDB provider
 * ([dataset1], table created from a copy of the mapping file with ServerManager -cmd createmysqlscript, under a
 * table name of the test's own).
 */
class JCDataServerTest {

	/** the security daemon the data server asks: user "dl" with password "secret", administrator */
	public static class Users extends UnicastRemoteObject implements SecurityDaemonInterface {
		/**
		 * The implicit super constructor exports the object over RMI, which is why it can throw
		 * RemoteException.
		 */
		public Users() throws RemoteException {
		}
		/**
		 * Any credentials other than dl/secret give null, and that null is what makes the
		 * wrong-password session fail in sessionsNeedAKnownUserAndARegisteredType; otherwise the
		 * profile is built from a Hashtable of String arrays.
		 */
		public Profile getProfile(UserCredentials uc) {
			if (!new BasicUserCredentials("dl", "secret").equals(uc)) return null;
			Hashtable h = new Hashtable();
			h.put("jcusername", new String[] { "dl" });
			h.put("jcpermissionlevel", new String[] { "348" });
			return new OracleProfile(h, null);
		}
		/**
		 * The host, admin and sticky-session overloads ignore their extra arguments and delegate,
		 * so only the user's credentials decide the answer.
		 */
		public Profile getProfile(UserCredentials uc, String host) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, UserCredentials admin) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, UserCredentials admin, String host) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, StickySession ss) { return getProfile(uc); }
		public Profile getProfile(UserCredentials uc, UserCredentials admin, StickySession ss) { return getProfile(uc); }
		/**
		 * No sticky session is ever resolved.
		 */
		public StickySession getProfile(StickySession ss) { return null; }
		public void setStorageProvider(Class cl, String usersurl, String contexturl, Hashtable props) {}
		/**
		 * A user is allowed in every context exactly when a profile exists for the credentials.
		 */
		public boolean isUserAllowedForContext(UserCredentials uc, String context) { return getProfile(uc) != null; }
		public boolean isUserAllowedForContext(UserCredentials uc, UserCredentials admin, String context) { return getProfile(uc) != null; }
		public Serializable getStats(UserCredentials uc, Hashtable props) { return null; }
	}

	/**
	 * Substituted into the mapping copy so the test writes its own table; stopServer drops it and
	 * its _seq table.
	 */
	private static final String TABLE = "jcdataservertest_AuditRecord";

	/**
	 * All four fields are set afresh by startServer before each test and released by stopServer
	 * after it.
	 */
	private Registry registry;
	private Users users;
	private JCDataServer server;
	private String url;

	@BeforeEach
	void startServer(@TempDir Path dir) throws Exception {
		// the rmic stubs of JCDataServer and JCDataSession carry method hashes of other package names
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
		// Binding port 0 lets the OS pick a free port; the socket is closed again so the registry
		// can take that port next.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		registry = LocateRegistry.createRegistry(port);
		users = new Users();
		Naming.rebind("rmi://127.0.0.1:" + port + "/SDaemon", users);
		// The config's own port and daemon URL are overridden next, so only the provider setup
		// comes from the file.
		server = (JCDataServer) Xml2Java.loadSingleObject("conf/datalayer/cfg.jcdataserver.xml");
		server.set__port(port);
		server.set__sdaemonurl("rmi://127.0.0.1:" + port + "/SDaemon");
		// [dataset1].AuditRecord in a table (and sequence table) of its own, so the README's dataset1_AuditRecord stays as it is
		Path mapfile = dir.resolve("rdbms.mapping.xml");
		// String.replace hits every text starting with dataset1_AuditRecord after a '>', so a name
		// like dataset1_AuditRecord_seq would become jcdataservertest_AuditRecord_seq too.
		Files.write(mapfile, new String(Files.readAllBytes(Paths.get("conf/datalayer/rdbms.mapping.xml")), "UTF-8")
			.replace(">dataset1_AuditRecord", ">" + TABLE).getBytes("UTF-8"));
		// Xml providers get the temp dir, so their files start empty for each test.
		DataProviderInterface[] dp = server.get__registeredproviders().get__dataproviders();
		for (int i = 0; i < dp.length; i++) {
			if (dp[i] instanceof XmlDataProvider) {
				((XmlDataProvider) dp[i]).set__dirname(dir.toString());
			}
			// For a disk provider its audit provider is checked instead, so an rdbms provider gets
			// the rewritten mapping whether it is registered directly or wrapped.
			DataProviderInterface rdbms = dp[i] instanceof DiskDataProvider ? ((DiskDataProvider) dp[i]).get__auditprovider() : dp[i];
			if (rdbms instanceof RdbmsDataProvider) {
				((RdbmsDataProvider) rdbms).set__mappingfiles(new String[] { mapfile.toString() });
			}
		}
		// Sessions, ServerManager and QueryRunner all reach the server through this URL.
		url = "rmi://127.0.0.1:" + port + "/" + server.get__suffix();
		Naming.rebind(url, server);

		// the table of [dataset1].AuditRecord, from the DDL that createmysqlscript writes
		Path ddl = dir.resolve("auditrecord.sql");
		// createmysqlscript reads the table layout of the named object info from the mapping copy
		// and writes the DDL to outfile.
		Hashtable p = new Hashtable();
		p.put("mapfile", mapfile.toString());
		p.put("objectinfo", "[dataset1].AuditRecord");
		p.put("outfile", ddl.toString());
		new ServerManager().createmysqlscript(p);
		// The DDL carries the TYPE= table option, which MariaDB only accepts as ENGINE=.
		TestServer.sql(new String(Files.readAllBytes(ddl)).replace(")TYPE=", ")ENGINE="));
	}

	@AfterEach
	void stopServer() throws Exception {
		// Forced unexport ends calls still in progress and frees the objects; the registry is
		// unexported too, so its port is released before the next test makes a new one.
		UnicastRemoteObject.unexportObject(server, true);
		UnicastRemoteObject.unexportObject(users, true);
		UnicastRemoteObject.unexportObject(registry, true);
		TestServer.sql("DROP TABLE " + TABLE + ";DROP TABLE " + TABLE + "_seq");
	}

	/**
	 * Receiver is fixed; auditno and sender are the fields the queries filter and sort on.
	 */
	private static AuditRecord audit(int auditno, String sender) {
		AuditRecord ar = new AuditRecord();
		ar.set__auditno(auditno);
		ar.set__sender(sender);
		ar.set__receiver("RECEIVER");
		return ar;
	}

	/** A session of user dl with a transaction on oi, in which the audits are added. */
	private DataSession sessionAdding(ObjectInfo oi, AuditRecord... audits) throws Exception {
		// The transaction stays open on return; the caller ends it with stoptransaction, possibly
		// after further calls in it.
		DataSession s = DLConnector.getSession(new BasicUserCredentials("dl", "secret"), url, "test", null);
		s.starttransaction(new ObjectInfo[] { oi });
		// ResultSet takes a Vector, hence the copy of the varargs array.
		s.addData(oi, new ResultSet(oi, new Vector(java.util.Arrays.asList(audits))));
		return s;
	}

	private ResultSet executequery(String query) {
		Hashtable p = new Hashtable();
		p.put("url", url);
		p.put("user", "dl");
		p.put("pwd", "secret");
		p.put("query", query);
		return new ServerManager().executequery(p, false);
	}

	@Test
	void addedObjectsAreFoundByExecutequeryInBothProviders() throws Exception {
		ObjectInfo mariadb = new ObjectInfo(AuditRecord.class, "dataset1");
		ObjectInfo xmlfile = new ObjectInfo(AuditRecord.class, "dataset2");
		DataSession s = DLConnector.getSession(new BasicUserCredentials("dl", "secret"), url, "test", null);
		// One transaction spans both object infos, so one session writes to the MariaDB and the
		// xmlfile provider together.
		s.starttransaction(new ObjectInfo[] { mariadb, xmlfile });
		Vector v1 = new Vector();
		v1.add(audit(10001, "ACME"));
		v1.add(audit(10002, "ACME"));
		// Auditno 5 falls below the 9999 filter, leaving two rows: 10002 then 10001 in descending
		// order.
		v1.add(audit(5, "OTHER"));
		s.addData(mariadb, new ResultSet(mariadb, v1));
		Vector v2 = new Vector();
		v2.add(audit(20001, "XMLCO"));
		s.addData(xmlfile, new ResultSet(xmlfile, v2));
		s.stoptransaction(true);

		ResultSet rs = executequery("select [dataset1].AuditRecord from [dataset1].AuditRecord"
			+ " where [dataset1].AuditRecord.auditno>9999 order by [dataset1].AuditRecord.auditno desc;");
		assertEquals(2, rs.getValues().size());
		assertEquals(10002, ((AuditRecord) rs.getValues().elementAt(0)).get__auditno());
		// Row 1 is audit 10001, whose sender is ACME.
		assertEquals("ACME", ((AuditRecord) rs.getValues().elementAt(1)).get__sender());

		rs = executequery("select [dataset2].AuditRecord from [dataset2].AuditRecord where [dataset2].AuditRecord.sender='XMLCO'");
		assertEquals(1, rs.getValues().size());
		assertEquals(20001, ((AuditRecord) rs.getValues().elementAt(0)).get__auditno());
	}

	@Test
	void xmlfileOrderedByTwoFieldsGivesEachAuditOnce() throws Exception {
		ObjectInfo xmlfile = new ObjectInfo(AuditRecord.class, "dataset2");
		// Senders B, A, B: ordering by sender then auditno gives A/20002, B/20001, B/20003; the
		// size 3 shows no audit appears twice.
		DataSession s = sessionAdding(xmlfile, audit(20001, "B"), audit(20002, "A"), audit(20003, "B"));
		s.stoptransaction(true);

		ResultSet rs = executequery("select [dataset2].AuditRecord from [dataset2].AuditRecord"
			+ " order by [dataset2].AuditRecord.sender, [dataset2].AuditRecord.auditno");
		assertEquals(3, rs.getValues().size());
		assertEquals("A", ((AuditRecord) rs.getValues().elementAt(0)).get__sender());
	}

	@Test
	void lastAuditsOfTheXmlfileProviderAreTheLastOnes() throws Exception {
		ObjectInfo xmlfile = new ObjectInfo(AuditRecord.class, "dataset2");
		DataSession s = sessionAdding(xmlfile, audit(20001, "XMLCO"), audit(20002, "XMLCO"), audit(20003, "XMLCO"));
		s.stoptransaction(true);

		// The session stays usable after stoptransaction, so a second transaction is started on it
		// for the read.
		s.starttransaction(new ObjectInfo[] { xmlfile });
		// Of three audits the last two are asked for, and they come back in ascending auditno
		// order: 20002, 20003.
		Vector last = JCJobRunner.getLastAudits("dataset2", s, 2);
		s.stoptransaction(true);
		assertEquals(2, last.size());
		assertEquals(20002, ((AuditRecord) last.elementAt(0)).get__auditno());
		assertEquals(20003, ((AuditRecord) last.elementAt(1)).get__auditno());
	}

	@Test
	void mariadbUpdateClearsAField() throws Exception {
		ObjectInfo mariadb = new ObjectInfo(AuditRecord.class, "dataset1");
		DataSession s = sessionAdding(mariadb, audit(10001, "ACME"));
		Hashtable h = new Hashtable();
		// The cast picks the Object constructor; the null value clears the sender.
		h.put(new Field(mariadb, "sender"), new Value((Object) null));
		// updateData returns how many objects changed, 1 for the single row added.
		assertEquals(1, s.updateData(mariadb, new Query(new Field(mariadb, "auditno"), new Operation(0), new Value(10001)), h));
		s.stoptransaction(true);

		ResultSet rs = executequery("select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].AuditRecord.auditno=10001");
		assertEquals(1, rs.getValues().size());
		assertNull(((AuditRecord) rs.getValues().elementAt(0)).get__sender());
	}

	@Test
	void queryOnADatasetWithoutProviderGivesTheError() throws Exception {
		// QueryRunner takes the credentials from its Properties under USERCREDENTIALS.
		Properties p = new Properties();
		p.put("USERCREDENTIALS", new BasicUserCredentials("dl", "secret"));
		DataProviderException e = assertThrows(DataProviderException.class,
			() -> new QueryRunner(url, p).runQuery("select [nodataset].AuditRecord from [nodataset].AuditRecord", -1));
		assertTrue(e.getMessage().contains("No provider"), e.getMessage());
	}

	@Test
	void queryOnAnUnboundServerNameGivesTheError() throws Exception {
		Properties p = new Properties();
		p.put("USERCREDENTIALS", new BasicUserCredentials("dl", "secret"));
		DataProviderException e = assertThrows(DataProviderException.class,
			() -> new QueryRunner(url + "Missing", p).runQuery("select [dataset2].AuditRecord from [dataset2].AuditRecord", -1));
		assertTrue(e.getMessage().startsWith("No data server bound under"), e.getMessage());
	}

	@Test
	void malformedQueryGivesTheParserError() throws Exception {
		Properties p = new Properties();
		p.put("USERCREDENTIALS", new BasicUserCredentials("dl", "secret"));
		DataProviderException e = assertThrows(DataProviderException.class,
			() -> new QueryRunner(url, p).runQuery("select [dataset1].AuditRecord from where", -1));
		assertTrue(e.getMessage().startsWith("Exception while parsing the query: Encountered"), e.getMessage());
	}

	@Test
	void sessionsNeedAKnownUserAndARegisteredType() throws Exception {
		// Wrong password makes the daemon return null, and the session request fails.
		assertThrows(RemoteException.class, () -> DLConnector.getSession(new BasicUserCredentials("dl", "wrong"), url, "test", null));
		// An empty property table is refused as well.
		assertThrows(RemoteException.class, () -> server.getSession(new Hashtable()));
		DataSession s = DLConnector.getSession(new BasicUserCredentials("dl", "secret"), url, "test", null);
		// The unknown dataset is only detected at starttransaction, not when the session is made.
		RemoteException e = assertThrows(RemoteException.class,
			() -> s.starttransaction(new ObjectInfo[] { new ObjectInfo(AuditRecord.class, "nodataset") }));
		assertTrue(e.getMessage().contains("No provider"), e.getMessage());
	}
}
