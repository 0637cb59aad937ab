package be.obvovik.daemonmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.jc.core.CoreTools;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ManagementDaemon started as its README command starts it (own JVM, the shipped java.policy), on settings
 * that name the syslog, security and data server daemons and one file that is not there.
 */
class ManagementDaemonTest {

	@TempDir
	Path tmp;
	private Process daemon;

	@AfterEach
	void end() throws Exception {
		if (daemon != null) {
			daemon.destroy();
			daemon.waitFor(10, TimeUnit.SECONDS);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static String cfg(String cls, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><" + cls + ">" + body + "</" + cls + "></cfg>";
	}

	private static String log(Path file) {
		return "<logging><loggingconfig><be.obvovik.tools.CfgLogging><loglevel>7</loglevel>"
				+ "<loggingimplementation instance=\"be.obvovik.tools.LoggingPluginFile\"><filename>" + file
				+ "</filename><closewhenwrite>true</closewhenwrite></loggingimplementation></be.obvovik.tools.CfgLogging></loggingconfig></logging>";
	}

	private String start(int port) throws Exception {
		Path conf = Paths.get("conf").toAbsolutePath();
		int syslogport;
		try (DatagramSocket s = new DatagramSocket(0)) { syslogport = s.getLocalPort(); }
		for (String f : new String[] { "users.xml", "contexts.xml" }) {
			Files.copy(conf.resolve("securitydaemon").resolve(f), tmp.resolve(f));
		}
		String sd = new String(Files.readAllBytes(conf.resolve("securitydaemon/cfg.securitydaemon.xml")), StandardCharsets.UTF_8);
		Files.write(tmp.resolve("cfg.securitydaemon.xml"), sd.replace("conf/securitydaemon/", tmp + "/").getBytes(StandardCharsets.UTF_8));
		Files.write(tmp.resolve("cfg.syslogdaemon.xml"), cfg("be.obvovik.logging.CfgSyslogDaemon",
				"<syslog_port>" + syslogport + "</syslog_port><rules length=\"0\"/>").getBytes(StandardCharsets.UTF_8));
		Files.write(tmp.resolve("cfg.jcdataserver.xml"), cfg("be.obvovik.datalayer.server.JCDataServer",
				"<host>127.0.0.1</host><port>" + port + "</port><suffix>DataServer</suffix><sdaemonurl>rmi://127.0.0.1:" + port
						+ "/SDaemon</sdaemonurl><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>" + log(tmp.resolve("ds.log"))).getBytes(StandardCharsets.UTF_8));
		String files = "";
		for (String f : new String[] { "cfg.syslogdaemon.xml", "cfg.securitydaemon.xml", "cfg.jcdataserver.xml", "cfg.missing.xml" }) {
			files += "<java.lang.String>" + tmp.resolve(f) + "</java.lang.String>";
		}
		Path mgmnt = tmp.resolve("cfg.mgmntdaemon.xml");
		Files.write(mgmnt, cfg("be.obvovik.daemonmanager.CfgMgmntDaemon",
				"<suffix>JCManagementDaemon</suffix><bindhostname>127.0.0.1</bindhostname><startrmi>true</startrmi><rmiport>" + port
						+ "</rmiport><securitydaemonurl>rmi://127.0.0.1:" + port + "/SDaemon</securitydaemonurl>" + log(tmp.resolve("jc.log"))
						+ "<daemoncfgs length=\"4\">" + files + "</daemoncfgs><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>")
				.getBytes(StandardCharsets.UTF_8));
		daemon = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djava.security.policy=" + conf.resolve("java.policy"), "-Djava.rmi.server.ignoreStubClasses=true", "-cp", System.getProperty("java.class.path"),
				ManagementDaemon.class.getName(), mgmnt.toString()).directory(tmp.toFile()).redirectErrorStream(true)
				.redirectOutput(tmp.resolve("out.txt").toFile()).start();
		String url = "rmi://127.0.0.1:" + port + "/";
		for (int i = 0; i < 300; i++) {
			try {
				List<String> bound = Arrays.asList(Naming.list(url));
				if (bound.toString().contains("JCManagementDaemon") && bound.toString().contains("SDaemon") && bound.toString().contains("DataServer")) {
					return url;
				}
			} catch (Exception e) {
				// registry not up yet
			}
			assertTrue(daemon.isAlive(), () -> read("out.txt"));
			Thread.sleep(100);
		}
		throw new AssertionError("sub-daemons not bound: " + read("out.txt"));
	}

	private String read(String f) {
		try {
			return new String(Files.readAllBytes(tmp.resolve(f)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Hashtable manage(String url, String action, String manageurl) {
		Hashtable h = new Hashtable();
		h.put("u", "jcommerce");
		h.put("p", "admin");
		h.put("url", url + "JCManagementDaemon");
		h.put("actiontype", action);
		h.put("manageurl", manageurl);
		return h;
	}

	private static boolean started(JCManagerStats stats, String url) {
		for (Object o : stats.subdaemonurls) {
			SubDaemonInfo sdi = (SubDaemonInfo) o;
			if (sdi.get__serverurl().equals(url)) return sdi.get__started();
		}
		throw new AssertionError("not listed: " + url);
	}

	@Test
	void serverStartsItsSubDaemonsAndIsManagedThroughCoreTools() throws Exception {
		int port = freePort();
		String url = start(port);
		JCManagerInterface md = (JCManagerInterface) Naming.lookup(url + "JCManagementDaemon");
		BasicUserCredentials admin = new BasicUserCredentials("jcommerce", "admin");

		assertTrue(((String) md.getStatParameter("jcommerce.ManagementDaemon.description")).startsWith(ManagementDaemon.VERSION));
		assertEquals("Running", md.getStatParameter("jcommerce.datalayer.status"));
		JCManagerStats stats = md.getStats(null, admin, new Hashtable());
		assertEquals(url + "JCManagementDaemon", stats.mgmntdaemonurl);
		String ds = url + "DataServer";
		assertTrue(started(stats, ds));
		// the settings name a file that is not there: logged, the rest started
		assertTrue(read("jc.log").contains("cannot load config:" + tmp.resolve("cfg.missing.xml")), read("jc.log"));

		CoreTools ct = new CoreTools();
		assertTrue(ct.manage(manage(url, "stop", ds)));
		assertTrue(!started(md.getStats(null, admin, new Hashtable()), ds));
		assertTrue(ct.manage(manage(url, "start", ds)));
		assertTrue(started(md.getStats(null, admin, new Hashtable()), ds));
		assertTrue(Arrays.asList(Naming.list(url)).toString().contains("DataServer"));

		// a sub-daemon that is running cannot be started twice
		assertThrows(ExceptionJCMgmnt.class, () -> ct.manage(manage(url, "start", ds)));
		// jcommerce is administrator but holds no system exit permission
		Hashtable h = manage(url, "stop", ds);
		h.put("requester", "test");
		assertThrows(ExceptionJCMgmnt.class, () -> ct.systemexit(h));
		assertTrue(daemon.isAlive());
	}
}
