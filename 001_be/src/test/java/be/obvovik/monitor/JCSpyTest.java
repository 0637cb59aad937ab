/*
 * Writes a stats file and a JCSpy settings file, then loads the spy from them. Its one suspect
 * fires when /stats/freemem is less than 100, acting through a log action and a mail action sent
 * to GreenMail on loopback. Tests either start monitoring through run or the servlet, or call the
 * suspect's check directly. status reads the suspect's entry in the last status report. Each load
 * replaces the spy field, and teardown interrupts every suspect thread of the current spy before
 * stopping the mail server.
 */
package be.obvovik.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/** JCSpy loaded from its settings file watches stats with an XPath condition and acts by log and mail. */
class JCSpyTest {

	@TempDir
	Path tmp;
	private GreenMail mail;
	private JCSpy spy;

	@BeforeEach
	void startMail() {
		// Port 0 lets a free port be chosen, which load writes into the settings through
		// getSmtp().getPort().
		mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
	}

	@AfterEach
	void stop() {
		if (spy != null) {
			for (int i = 0; i < spy.getSuspects().size(); i++) ((Suspect) spy.getSuspects().elementAt(i)).interrupt();
		}
		mail.stop();
	}

	private JCSpy load(String freemem, boolean actionifnotfound) throws Exception {
		Path stats = tmp.resolve("stats.xml");
		// A null freemem leaves any existing stats file as it was.
		if (freemem != null) Files.write(stats, ("<stats><freemem>" + freemem + "</freemem></stats>").getBytes(StandardCharsets.UTF_8));
		Path cfg = tmp.resolve("jcspy.xml");
		// One suspect named memory, whose name keys the status report read by status(). It has one
		// NUMBER condition of type LESS against 100, and two actions.
		Files.write(cfg, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><be.obvovik.monitor.JCSpy>"
				+ "<mailserver>127.0.0.1</mailserver><mailserverport>" + mail.getSmtp().getPort() + "</mailserverport>"
				+ "<fromaddress>spy@localhost</fromaddress>"
				+ "<suspects><be.obvovik.monitor.Suspect><description>memory</description><interval>100</interval>"
				+ "<statsource instance=\"be.obvovik.monitor.FileStatSource\"><file>" + stats + "</file></statsource>"
				+ "<conditions><be.obvovik.monitor.Condition><description>low memory</description>"
				+ "<xpath>/stats/freemem/text()</xpath><datatype>NUMBER</datatype><comparetype>LESS</comparetype>"
				+ "<value>100</value><actionifnotfound>" + actionifnotfound + "</actionifnotfound></be.obvovik.monitor.Condition></conditions>"
				+ "<actions><be.obvovik.monitor.SpyLogAction><log instance=\"be.obvovik.tools.LoggingPluginFile\"><filename>"
				+ tmp.resolve("spy.log") + "</filename><closewhenwrite>true</closewhenwrite></log></be.obvovik.monitor.SpyLogAction>"
				+ "<be.obvovik.monitor.SpyMailAction><toaddresslist><java.lang.String>ops@localhost</java.lang.String></toaddresslist>"
				+ "<subject>alert</subject></be.obvovik.monitor.SpyMailAction></actions>"
				+ "</be.obvovik.monitor.Suspect></suspects></be.obvovik.monitor.JCSpy></cfg>").getBytes(StandardCharsets.UTF_8));
		spy = JCSpy.loadSpy(cfg.toString());
		return spy;
	}

	private String status() {
		// Falls back to "" when the report has no status property, so the startsWith checks below
		// do not fail on null.
		return ((Properties) spy.getLastStatusReport().get__infos().get("memory")).getProperty("status", "");
	}

	@Test
	void conditionMetIsLoggedAndMailed() throws Exception {
		// 50 is below 100, so the condition holds. The mail subject is the configured subject
		// followed by the suspect's name.
		load("50", false).run();
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("alert for: memory", m.getSubject());
		assertTrue(GreenMailUtil.getBody(m).contains("low memory"), GreenMailUtil.getBody(m));
		String log = new String(Files.readAllBytes(tmp.resolve("spy.log")), StandardCharsets.UTF_8);
		assertTrue(log.contains("Suspect: memory,low memory Last value checked: 50"), log);
		// The status report can trail the actions, so it is polled for up to five seconds.
		for (int i = 0; i < 50 && !status().startsWith("conditions met"); i++) Thread.sleep(100);
		assertTrue(status().startsWith("conditions met: low memory"), status());
		assertEquals("Running", spy.getLastStatusReport().get__status());
	}

	@Test
	void servletStopsTheMonitorItStartedWhenTheApplicationIsUndeployed() throws Exception {
		load("500", false);
		String cfg = tmp.resolve("jcspy.xml").toString();
		JCSpyServlet servlet = new JCSpyServlet();
		servlet.init(new ServletConfig() {
			public String getServletName() { return "JCSpyServlet"; }
			public ServletContext getServletContext() { return null; }
			// Only configfile and startmonitoronload are answered; any other name gives null.
			public String getInitParameter(String n) { return n.equals("configfile") ? cfg : n.equals("startmonitoronload") ? "true" : null; }
			public Enumeration getInitParameterNames() { return null; }
		});
		assertTrue(monitorRunning());
		// destroy must end the monitoring that init started. The loop gives the suspect threads up
		// to five seconds to finish.
		servlet.destroy();
		for (int i = 0; i < 50 && monitorRunning(); i++) Thread.sleep(100);
		assertFalse(monitorRunning());
	}

	private static boolean monitorRunning() {
		// Looks at every live thread in the JVM, so any Suspect still running counts.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof Suspect && t.isAlive());
	}

	@Test
	void conditionNotMetDoesNothing() throws Exception {
		load("500", false);
		Suspect s = (Suspect) spy.getSuspects().elementAt(0);
		// Calling check directly runs one evaluation on the test's own thread, without starting
		// the monitor. 500 is not below 100, so the status is ok and nothing is mailed.
		s.check();
		assertEquals("ok", status());
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	void missingDataActsOnlyWhenTheConditionSaysSo() throws Exception {
		load("", false);
		((Suspect) spy.getSuspects().elementAt(0)).check();
		assertEquals(0, mail.getReceivedMessages().length);
		// Reloading writes the same stats with actionifnotfound true and replaces the spy. This
		// time the missing value triggers the actions, and the mail reports that the data was not
		// found.
		load("", true);
		((Suspect) spy.getSuspects().elementAt(0)).check();
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Data not found"), GreenMailUtil.getBody(mail.getReceivedMessages()[0]));
	}
}
