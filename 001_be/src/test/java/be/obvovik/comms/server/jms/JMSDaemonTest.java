package be.obvovik.comms.server.jms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.jms.ConnectorJMS;
import be.obvovik.jc.core.CoreTools;
import be.obvovik.tools.Logging;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JMSDaemon as the ManagementDaemon starts it (own JVM, run in a temp folder) from the shipped
 * conf/cfg.jmsdaemon.xml, moved to registry port 22010 and broker port 22011: its embedded ActiveMQ broker takes
 * the messages of the product's JMS connector, the SecurityDaemon (shipped XML store) logs their senders on and
 * FileAction stores them.
 */
class JMSDaemonTest {

	static final int RMIPORT = 22010, BROKERPORT = 22011;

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

	private void copy(String from, String to, String... replace) throws Exception {
		String s = new String(Files.readAllBytes(Paths.get(from)), StandardCharsets.UTF_8);
		for (int i = 0; i < replace.length; i += 2) {
			assertTrue(s.contains(replace[i]), from + " holds " + replace[i]);
			s = s.replace(replace[i], replace[i + 1]);
		}
		Files.createDirectories(tmp.resolve(to).getParent());
		Files.write(tmp.resolve(to), s.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String f) {
		try {
			return new String(Files.readAllBytes(tmp.resolve(f)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private void start() throws Exception {
		for (String f : new String[] { "cfg.securitydaemon.xml", "users.xml", "contexts.xml" }) {
			copy("conf/securitydaemon/" + f, "conf/securitydaemon/" + f);
		}
		String dt = new String(Files.readAllBytes(Paths.get("conf/cfg.dtdaemon.xml")), StandardCharsets.UTF_8);
		// no syslog datagrams from the test
		Files.write(tmp.resolve("conf/cfg.dtdaemon.xml"), dt.replaceAll("(?s)<be.obvovik.tools.CfgLogging>(?:(?!</be.obvovik.tools.CfgLogging>).)*SyslogClient.*?</be.obvovik.tools.CfgLogging>", "")
				.getBytes(StandardCharsets.UTF_8));
		copy("conf/cfg.jmsdaemon.xml", "conf/cfg.jmsdaemon.xml", "127.0.0.1:1099", "127.0.0.1:" + RMIPORT, "<rmiregistryport>1099", "<rmiregistryport>" + RMIPORT,
				"tcp://127.0.0.1:61616", "tcp://127.0.0.1:" + BROKERPORT);
		for (String d : new String[] { "conf/trace", "conf/jms/spool/in", "conf/jms/spool/out", "conf/jms/in" }) {
			Files.createDirectories(tmp.resolve(d));
		}
		String files = "";
		for (String f : new String[] { "conf/securitydaemon/cfg.securitydaemon.xml", "conf/cfg.dtdaemon.xml", "conf/cfg.jmsdaemon.xml" }) {
			files += "<java.lang.String>" + f + "</java.lang.String>";
		}
		Files.write(tmp.resolve("cfg.mgmntdaemon.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><be.obvovik.daemonmanager.CfgMgmntDaemon>"
				+ "<suffix>JCManagementDaemon</suffix><bindhostname>127.0.0.1</bindhostname><startrmi>true</startrmi><rmiport>" + RMIPORT + "</rmiport>"
				+ "<securitydaemonurl>rmi://127.0.0.1:" + RMIPORT + "/SDaemon</securitydaemonurl><logging><loggingconfig><be.obvovik.tools.CfgLogging><loglevel>3</loglevel>"
				+ "<loggingimplementation instance=\"be.obvovik.tools.LoggingPluginFile\"><filename>conf/trace/jc.log</filename></loggingimplementation>"
				+ "</be.obvovik.tools.CfgLogging></loggingconfig></logging><daemoncfgs length=\"3\">" + files + "</daemoncfgs>"
				+ "<adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts></be.obvovik.daemonmanager.CfgMgmntDaemon></cfg>")
				.getBytes(StandardCharsets.UTF_8));
		daemon = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djava.security.policy=" + Paths.get("conf/java.policy").toAbsolutePath(), "-Djava.rmi.server.ignoreStubClasses=true", "-cp",
				System.getProperty("java.class.path"), "be.obvovik.daemonmanager.ManagementDaemon", "cfg.mgmntdaemon.xml").directory(tmp.toFile())
				.redirectErrorStream(true).redirectOutput(tmp.resolve("out.txt").toFile()).start();
		for (int i = 0; i < 600; i++) {
			try {
				if (Arrays.asList(Naming.list("rmi://127.0.0.1:" + RMIPORT + "/")).toString().contains("JMSDaemon")) return;
			} catch (Exception e) {
				// registry not up yet
			}
			assertTrue(daemon.isAlive(), () -> read("out.txt"));
			Thread.sleep(100);
		}
		throw new AssertionError("JMSDaemon not bound: " + read("out.txt") + read("conf/trace/cs.jms.log"));
	}

	/** Puts order.edi on the orders queue through the JMS connector, for FileAction to store as name. */
	private void put(String name, String password) throws Exception {
		Files.write(tmp.resolve("order.edi"), "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNZ+0+1'".getBytes(StandardCharsets.ISO_8859_1));
		ConnectionPrms cp = new ConnectionPrms();
		cp.set__hostname("tcp://127.0.0.1:" + BROKERPORT);
		Hashtable props = new Hashtable();
		props.put("initialcontextfactory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		props.put("queueconnectionfactory", "QueueConnectionFactory");
		cp.set__props(props);
		Connection conn = new ConnectorJMS(new Logging()).connect(cp);
		PutPrms put = new PutPrms();
		put.set__locallocation(tmp.toString());
		put.set__localmask("order.edi");
		put.set__remotelocation("dynamicQueues/orders");
		Hashtable params = new Hashtable();
		params.put("ai", "FILEACTION");
		params.put("fileaction", "post");
		params.put("filename", name);
		params.put("username", "jcommerce");
		params.put("password", password);
		put.set__params(params);
		assertEquals(1, conn.putItems(put).getItemsAsArray().length);
		conn.logoff();
	}

	/** Publishes a text message on a topic with a plain JMS client (the connector takes ActiveMQ's factories for queue ones). */
	private void publish(String topic, String name) throws Exception {
		TopicConnection c = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + BROKERPORT).createTopicConnection();
		try {
			TopicSession s = c.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			TextMessage m = s.createTextMessage("UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNZ+0+1'");
			m.setStringProperty("ai", "FILEACTION");
			m.setStringProperty("fileaction", "post");
			m.setStringProperty("filename", name);
			m.setStringProperty("username", "jcommerce");
			m.setStringProperty("password", "admin");
			s.createPublisher(s.createTopic(topic)).publish(m);
		} finally {
			c.close();
		}
	}

	private void awaitFile(String name) throws Exception {
		for (int i = 0; i < 200 && !Files.exists(tmp.resolve(name)); i++) Thread.sleep(50);
		assertTrue(Files.exists(tmp.resolve(name)), () -> name + " not stored: " + read("conf/trace/cs.jms.log"));
	}

	private static Hashtable manage(String action) {
		Hashtable h = new Hashtable();
		h.put("u", "jcommerce");
		h.put("p", "admin");
		h.put("url", "rmi://127.0.0.1:" + RMIPORT + "/JCManagementDaemon");
		h.put("actiontype", action);
		h.put("manageurl", "rmi://127.0.0.1:" + RMIPORT + "/JMSDaemon");
		return h;
	}

	@Test
	void messagesOfTheConnectorAreStoredByTheirActionAndAWrongPasswordIsRefused() throws Exception {
		start();
		// the wrong password comes first: the next sender is logged on with its own credentials
		put("conf/jms/in/refused.edi", "wrong");
		put("conf/jms/in/order.edi", "admin");
		awaitFile("conf/jms/in/order.edi");
		assertArrayEquals(Files.readAllBytes(tmp.resolve("order.edi")), Files.readAllBytes(tmp.resolve("conf/jms/in/order.edi")));
		assertFalse(Files.exists(tmp.resolve("conf/jms/in/refused.edi")));

		publish("orders.topic", "conf/jms/in/topic.edi");
		publish("orders.durable", "conf/jms/in/durable.edi");
		awaitFile("conf/jms/in/topic.edi");
		awaitFile("conf/jms/in/durable.edi");

		// stopped and started again through the ManagementDaemon, with its broker
		CoreTools ct = new CoreTools();
		assertTrue(ct.manage(manage("stop")));
		assertTrue(ct.manage(manage("start")));
		put("conf/jms/in/again.edi", "admin");
		awaitFile("conf/jms/in/again.edi");
	}
}
