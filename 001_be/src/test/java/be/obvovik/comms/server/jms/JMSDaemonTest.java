package be.obvovik.comms.server.jms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.jms.ConnectorJMS;
import be.obvovik.daemonmanager.TestServer;
import be.obvovik.jc.core.CoreTools;
import be.obvovik.tools.Logging;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;

/**
 * The JMSDaemon as the ManagementDaemon starts it (see TestServer) from the shipped conf/cfg.jmsdaemon.xml, moved to
 * broker port 22011: its embedded ActiveMQ broker takes the messages of the product's JMS connector, the
 * SecurityDaemon (shipped XML store) logs their senders on and FileAction stores them.
 */
class JMSDaemonTest extends TestServer.Case {

	/**
	 * This replaces the broker's shipped port 61616 in the settings.
	 */
	static final int BROKERPORT = 22011;

	/** Puts order.edi on the orders queue through the JMS connector, for FileAction to store as name. */
	private void put(String name, String password) throws Exception {
		// The same content is written on every call, and it is compared with what FileAction
		// stored.
		Files.write(tmp.resolve("order.edi"), "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNZ+0+1'".getBytes(StandardCharsets.ISO_8859_1));
		ConnectionPrms cp = new ConnectionPrms();
		// For JMS the host name carries the broker URL.
		cp.set__hostname("tcp://127.0.0.1:" + BROKERPORT);
		Hashtable props = new Hashtable();
		props.put("initialcontextfactory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		props.put("queueconnectionfactory", "QueueConnectionFactory");
		cp.set__props(props);
		Connection conn = new ConnectorJMS(new Logging()).connect(cp);
		PutPrms put = new PutPrms();
		put.set__locallocation(tmp.toString());
		put.set__localmask("order.edi");
		// With ActiveMQ's JNDI context, a dynamicQueues/ name creates the queue on demand.
		put.set__remotelocation("dynamicQueues/orders");
		// ai, fileaction and filename pick FileAction and its target. username and password log
		// the sender on.
		Hashtable params = new Hashtable();
		params.put("ai", "FILEACTION");
		params.put("fileaction", "post");
		params.put("filename", name);
		params.put("username", "jcommerce");
		params.put("password", password);
		put.set__params(params);
		// Exactly one item is put: the one file matching the mask.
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
		// This waits at most 200 × 50 ms = 10 s.
		for (int i = 0; i < 200 && !Files.exists(tmp.resolve(name)); i++) Thread.sleep(50);
		// The trace is read only when the assertion fails.
		assertTrue(Files.exists(tmp.resolve(name)), () -> name + " not stored: " + server.read("trace/cs.jms.log"));
	}

	/**
	 * u and p log on to the ManagementDaemon at url, and manageurl names the daemon to act on.
	 */
	private Hashtable manage(String action) {
		Hashtable h = new Hashtable();
		h.put("u", "jcommerce");
		h.put("p", "admin");
		h.put("url", server.url + "JCManagementDaemon");
		h.put("actiontype", action);
		h.put("manageurl", server.url + "JMSDaemon");
		return h;
	}

	@Test
	void messagesOfTheConnectorAreStoredByTheirActionAndAWrongPasswordIsRefused() throws Exception {
		server = new TestServer(tmp);
		// The spool and target folders exist before the daemon starts.
		for (String d : new String[] { "jms/spool/in", "jms/spool/out", "jms/in" }) {
			Files.createDirectories(tmp.resolve(d));
		}
		server.start("JMSDaemon", server.conf("cfg.dtdaemon.xml"), server.conf("cfg.jmsdaemon.xml", "<rmiregistryport>1099", "<rmiregistryport>" + server.port,
				"tcp://127.0.0.1:61616", "tcp://127.0.0.1:" + BROKERPORT));
		// the wrong password comes first: the next sender is logged on with its own credentials
		put("jms/in/refused.edi", "wrong");
		put("jms/in/order.edi", "admin");
		awaitFile("jms/in/order.edi");
		assertArrayEquals(Files.readAllBytes(tmp.resolve("order.edi")), Files.readAllBytes(tmp.resolve("jms/in/order.edi")));
		// This is checked once order.edi has arrived, and refused.edi was put before it.
		assertFalse(Files.exists(tmp.resolve("jms/in/refused.edi")));

		publish("orders.topic", "jms/in/topic.edi");
		publish("orders.durable", "jms/in/durable.edi");
		awaitFile("jms/in/topic.edi");
		awaitFile("jms/in/durable.edi");

		// stopped and started again through the ManagementDaemon, with its broker
		CoreTools ct = new CoreTools();
		// The stop must succeed before the start, which brings the broker up again.
		assertTrue(ct.manage(manage("stop")));
		assertTrue(ct.manage(manage("start")));
		// A put after the restart shows the broker and the daemon take messages again.
		put("jms/in/again.edi", "admin");
		awaitFile("jms/in/again.edi");
	}
}
