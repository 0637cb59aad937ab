/*
 * Tests the JMS connector against an embedded ActiveMQ broker that is not persistent, has no JMX,
 * and listens on a free loopback port. A plugin lets only jmsuser/secret connect. The connect
 * helper passes the broker URL as the hostname and names ActiveMQ's JNDI context factory and its
 * "QueueConnectionFactory" binding in the props. Tests put files on "dynamicQueues/orders", then
 * get them back, count them with Tools.checkqueue, or check that a bad password is refused.
 */
package be.obvovik.comms.client.jms;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.tools.Logging;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.command.ConnectionInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JMS connector against an embedded ActiveMQ broker on loopback, through ActiveMQ's JNDI factory. */
public class ConnectorJMSTest {

  @TempDir Path tmp;
  BrokerService broker;
  String url;

  @BeforeEach
  void start() throws Exception {
    broker = new BrokerService();
    // Without persistence, queued messages live only in memory, so every test starts with an empty
    // queue.
    broker.setPersistent(false);
    broker.setUseJmx(false);
    // Port 0 picks a free port; the real URL is read back once the broker has started.
    broker.addConnector("tcp://127.0.0.1:0");
    // the broker takes jmsuser/secret only
    broker.setPlugins(new BrokerPlugin[] {b -> new BrokerFilter(b) {
      public void addConnection(ConnectionContext ctx, ConnectionInfo info) throws Exception {
        if (!"jmsuser".equals(info.getUserName()) || !"secret".equals(info.getPassword()))
          throw new SecurityException("User name or password is invalid.");
        super.addConnection(ctx, info);
      }
    }});
    broker.start();
    url = broker.getTransportConnectors().get(0).getPublishableConnectString();
  }

  @AfterEach
  void stop() throws Exception {
    broker.stop();
  }

  private Connection connect(String password) throws CommsException {
    ConnectionPrms cp = new ConnectionPrms();
    cp.set__hostname(url);
    cp.set__username("jmsuser");
    cp.set__password(password);
    Hashtable props = new Hashtable();
    // ActiveMQ's JNDI context binds a factory under the name "QueueConnectionFactory" by default.
    props.put("initialcontextfactory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
    props.put("queueconnectionfactory", "QueueConnectionFactory");
    cp.set__props(props);
    return new ConnectorJMS(new Logging()).connect(cp);
  }

  @Test
  void putThenGetFromQueue() throws Exception {
    Path out = Files.createDirectories(tmp.resolve("out"));
    Path persist = Files.createDirectories(tmp.resolve("in"));
    byte[] data = new byte[4000];
    // i * 3 wraps in the byte cast, giving a non-constant 4000-byte pattern to compare after the
    // round trip.
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 3);
    Files.write(out.resolve("order.edi"), data);

    Connection conn = connect("secret");
    PutPrms put = new PutPrms();
    put.set__locallocation(out.toString());
    put.set__localmask("order.edi");
    // With ActiveMQ's JNDI context, a name under "dynamicQueues/" looks up a queue by the rest of
    // the name, here "orders".
    put.set__remotelocation("dynamicQueues/orders");
    put.set__params(new Hashtable());
    assertEquals(1, conn.putItems(put).getItemsAsArray().length);

    // The persister is only set before the get. It writes each received message into persist,
    // which must then hold exactly one file with the original bytes.
    SimpleStreamPersister persister = new SimpleStreamPersister();
    StreamPersisterCfg pcfg = new StreamPersisterCfg();
    pcfg.set__persistdir(persist.toString());
    persister.setCfg(pcfg);
    conn.setPersister(persister);
    GetPrms get = new GetPrms();
    get.set__remotelocation("dynamicQueues/orders");
    get.set__props(new Hashtable());
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    // Logs off before reading the persisted file.
    conn.logoff();
    File[] got = persist.toFile().listFiles();
    assertEquals(1, got.length);
    assertArrayEquals(data, Files.readAllBytes(got[0].toPath()));
  }

  /** Puts a.edi and b.edi on dynamicQueues/orders; returns what the put gave. */
  private ItemList putTwoFiles() throws Exception {
    Path out = Files.createDirectories(tmp.resolve("out"));
    Files.write(out.resolve("a.edi"), new byte[] {1});
    Files.write(out.resolve("b.edi"), new byte[] {2});
    Connection conn = connect("secret");
    PutPrms put = new PutPrms();
    put.set__locallocation(out.toString());
    put.set__localmask("*.edi");
    put.set__remotelocation("dynamicQueues/orders");
    put.set__params(new Hashtable());
    // The items are captured before logoff and returned to the caller.
    ItemList items = conn.putItems(put);
    conn.logoff();
    return items;
  }

  @Test
  void putOfTwoFilesReturnsAnItemForEach() throws Exception {
    assertEquals(2, putTwoFiles().getItemsAsArray().length);
  }

  @Test
  void checkqueueCountsTheMessagesWithoutTakingThem() throws Exception {
    putTwoFiles();

    Hashtable props = new Hashtable();
    props.put("queuename", "dynamicQueues/orders");
    props.put("queuefactory", "QueueConnectionFactory");
    props.put("jndiprovider", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
    props.put("providerurl", url);
    props.put("username", "jmsuser");
    props.put("password", "secret");
    props.put("dumpconsole", "true");
    // checkqueue is called twice and both calls expect 2, so the first call must not consume the
    // messages.
    assertEquals(2, Tools.checkqueue(props).get__totalitemsinqueue());
    assertEquals(2, Tools.checkqueue(props).get__totalitemsinqueue());
  }

  @Test
  void wrongPasswordIsRefused() {
    CommsException e = assertThrows(CommsException.class, () -> connect("wrong"));
    // The broker's SecurityException must reach the caller as a CommsException whose message
    // starts with "JMSException occured".
    assertTrue(e.getMessage().startsWith("JMSException occured"), e.getMessage());
  }
}
