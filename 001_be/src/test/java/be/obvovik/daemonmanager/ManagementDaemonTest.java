package be.obvovik.daemonmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.jc.core.CoreTools;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.net.DatagramSocket;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The ManagementDaemon started as its README command starts it (own JVM, the shipped java.policy), on settings
 * that name the syslog, security and data server daemons and one file that is not there.
 */
class ManagementDaemonTest extends TestServer.Case {

	/**
	 * Builds the parameter table CoreTools.manage and systemexit read. u and p are a user of the
	 * shipped store, and manageurl is the sub-daemon to act on.
	 */
	private static Hashtable manage(String url, String action, String manageurl) {
		Hashtable h = new Hashtable();
		h.put("u", "jcommerce");
		h.put("p", "admin");
		h.put("url", url + "JCManagementDaemon");
		h.put("actiontype", action);
		h.put("manageurl", manageurl);
		return h;
	}

	/**
	 * Throws rather than returning false, so a sub-daemon missing from the list is not taken as
	 * stopped.
	 */
	private static boolean started(JCManagerStats stats, String url) {
		for (Object o : stats.subdaemonurls) {
			SubDaemonInfo sdi = (SubDaemonInfo) o;
			if (sdi.get__serverurl().equals(url)) return sdi.get__started();
		}
		throw new AssertionError("not listed: " + url);
	}

	@Test
	void serverStartsItsSubDaemonsAndIsManagedThroughCoreTools() throws Exception {
		server = new TestServer(tmp);
		int syslogport;
		// Syslog is UDP, so the free port is taken from a DatagramSocket.
		try (DatagramSocket s = new DatagramSocket(0)) { syslogport = s.getLocalPort(); }
		server.write("cfg.syslogdaemon.xml", TestServer.cfg("be.obvovik.logging.CfgSyslogDaemon", "<syslog_port>" + syslogport + "</syslog_port><rules length=\"0\"/>"));
		// start returns once all three names are bound. cfg.missing.xml is never written.
		String url = server.start("JCManagementDaemon SDaemon DataServer", "cfg.syslogdaemon.xml", server.dataServer(null, null), "cfg.missing.xml");
		JCManagerInterface md = (JCManagerInterface) Naming.lookup(url + "JCManagementDaemon");
		BasicUserCredentials admin = new BasicUserCredentials("jcommerce", "admin");

		assertTrue(((String) md.getStatParameter("jcommerce.ManagementDaemon.description")).startsWith(ManagementDaemon.VERSION));
		assertEquals("Running", md.getStatParameter("jcommerce.datalayer.status"));
		JCManagerStats stats = md.getStats(null, admin, new Hashtable());
		assertEquals(url + "JCManagementDaemon", stats.mgmntdaemonurl);
		String ds = url + "DataServer";
		assertTrue(started(stats, ds));
		// the settings name a file that is not there: logged, the rest started
		assertTrue(server.read("jc.log").contains("cannot load config:" + tmp.resolve("cfg.missing.xml")), server.read("jc.log"));

		CoreTools ct = new CoreTools();
		assertTrue(ct.manage(manage(url, "stop", ds)));
		// The stop took effect on the running server, as seen through fresh stats.
		assertTrue(!started(md.getStats(null, admin, new Hashtable()), ds));
		assertTrue(ct.manage(manage(url, "start", ds)));
		assertTrue(started(md.getStats(null, admin, new Hashtable()), ds));
		assertTrue(Arrays.asList(Naming.list(url)).toString().contains("DataServer"));

		// a sub-daemon that is running cannot be started twice
		assertThrows(ExceptionJCMgmnt.class, () -> ct.manage(manage(url, "start", ds)));
		// the README's stop: userone of the shipped store is refused (CoreToolsTest: jcommerce ends the server)
		Hashtable h = manage(url, "stop", ds);
		h.put("requester", "test");
		h.put("u", "userone");
		h.put("p", "secret1");
		assertThrows(ExceptionJCMgmnt.class, () -> ct.systemexit(h));
		// The refused systemexit left the server JVM running.
		assertTrue(server.process().isAlive());
	}
}
