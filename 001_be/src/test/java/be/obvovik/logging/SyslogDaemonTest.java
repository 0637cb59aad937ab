/*
 * Starts SyslogDaemon in a child JVM on the test's own class path with a generated settings file,
 * and reads the child's merged stdout and stderr. One test holds a UDP port open and checks that
 * the daemon then does not report itself started. The other configures two file rules on a free
 * port and sends three datagrams through SyslogClient and SyslogAppender. It then polls the rule
 * files until the expected lines appear and destroys its child in a finally block with a bounded
 * wait.
 */
package be.obvovik.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SyslogDaemon run as its own JVM on a settings file, fed by SyslogClient and SyslogAppender. */
class SyslogDaemonTest {

	/**
	 * Builds the XML of one rule for the settings file: a RuleHandlerFile writing to the given
	 * file, and a one-element filter array holding a facility.severity pattern such as
	 * local5.debug or *.info.
	 */
	private static String rule(Path file, String filter) {
		return "<be.obvovik.logging.SyslogDaemonRule><rulehandler instance=\"be.obvovik.logging.RuleHandlerFile\"><filename>"
				+ file + "</filename></rulehandler><filter length=\"1\"><java.lang.String>" + filter
				+ "</java.lang.String></filter></be.obvovik.logging.SyslogDaemonRule>";
	}

	/**
	 * Polls every 100 ms for up to 100 tries, about ten seconds, and returns the file text as soon
	 * as it contains the wanted text. On timeout it returns whatever is there, or an empty string
	 * if the file never appeared, so the caller's assertion message shows the actual content.
	 */
	private static String waitFor(Path file, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			String s = Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
			if (s.contains(text)) return s;
			Thread.sleep(100);
		}
		return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
	}

	@Test
	void aPortInUseIsNotReportedStarted(@TempDir Path tmp) throws Exception {
		try (DatagramSocket s = new DatagramSocket(0)) {
			Path cfg = tmp.resolve("cfg.syslogdaemon.xml");
			Files.write(cfg, ("<cfg><be.obvovik.logging.CfgSyslogDaemon><syslog_port>" + s.getLocalPort()
					+ "</syslog_port></be.obvovik.logging.CfgSyslogDaemon></cfg>").getBytes(StandardCharsets.UTF_8));
			Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
					System.getProperty("java.class.path"), SyslogDaemon.class.getName(), cfg.toString()).redirectErrorStream(true).start();
			// readAllBytes returns only when the child closes its output, so this waits for the
			// daemon to end; a daemon that kept running on the busy port would block the test
			// here.
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertFalse(out.contains("is started"), out);
		}
	}

	@Test
	void datagramsAreWrittenToTheFilesOfTheMatchingRules(@TempDir Path tmp) throws Exception {
		int port;
		try (DatagramSocket s = new DatagramSocket(0)) { port = s.getLocalPort(); }
		Path servers = tmp.resolve("syslog.log");
		Path info = tmp.resolve("syslog.info.log");
		Path cfg = tmp.resolve("cfg.syslogdaemon.xml");
		Files.write(cfg, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><be.obvovik.logging.CfgSyslogDaemon>"
				+ "<rules length=\"2\">" + rule(servers, "local5.debug") + rule(info, "*.info") + "</rules>"
				+ "<syslog_port>" + port + "</syslog_port></be.obvovik.logging.CfgSyslogDaemon></cfg>").getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), SyslogDaemon.class.getName(), cfg.toString()).redirectErrorStream(true).start();
		try {
			String started = "";
			byte[] b = new byte[200];
			// Reads the child's output in chunks of up to 200 bytes until the started message
			// shows, the stream ends, or 100 reads have been made; the stream is not read to its
			// end, so the daemon keeps running.
			for (int i = 0; i < 100 && !started.contains("is started"); i++) {
				int n = p.getInputStream().read(b);
				if (n < 0) break;
				started += new String(b, 0, n, StandardCharsets.UTF_8);
			}
			assertTrue(started.contains("is started"), started);
			Thread.sleep(300); // the daemon thread binds its socket after printing
			// the daemons' own log plugin: local5 (168) by default
			new SyslogClient("127.0.0.1", SyslogAppender.getFacility("local5"), port).log(5, "MNGDMN", "test", "0001", "server line");
			// <166>: local4, info
			new SyslogAppender("127.0.0.1", SyslogAppender.getFacility("local4"), port).Log("local4 info", 6);
			// <167>: local4, debug: above info, no rule takes it
			new SyslogAppender("127.0.0.1", SyslogAppender.getFacility("local4"), port).Log("local4 debug", 7);

			String s = waitFor(servers, "server line");
			assertTrue(s.contains("MNGDMN-test-0001 server line"), s);
			// The servers file holds the local5.debug rule, so neither local4 message may land in
			// it; the *.info rule takes both the local5 line and the local4 info line.
			assertFalse(s.contains("local4"), s);
			String i = waitFor(info, "local4 info");
			assertTrue(i.contains("server line") && i.contains("local4 info"), i);
			// A fixed pause gives the debug datagram time to arrive before checking that it was
			// not written, since an absence cannot be polled for.
			Thread.sleep(300);
			assertFalse(new String(Files.readAllBytes(info), StandardCharsets.UTF_8).contains("local4 debug"));
		} finally {
			p.destroy();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
