/*
 * Tests the HTTP connector against an in-process JDK HttpServer that acts as a small file store
 * behind basic authentication. The handle method stores the body of a PUT or POST under the
 * request path, removes it on DELETE, and answers a GET on a path ending in "/" with a listing in
 * the Tomcat 4 layout. Any other GET gets the stored bytes or a 404. The files, methods and
 * cookies maps record what the connector sent, and the tests assert on them. The connect helpers
 * set the Tomcat v4 listing parser and a SimpleStreamPersister that writes fetched items into the
 * temp folder.
 */
package be.obvovik.comms.client.http;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HTTP connector against the JDK's HttpServer on loopback, with basic authentication. */
public class ConnectorHttpTest {

  @TempDir Path tmp;
  HttpServer server;
  /**
   * Keyed by full request path, such as "/files/order.xml". The maps are concurrent because handle
   * runs on the server's threads while the test reads them on its own thread.
   */
  final Map<String, byte[]> files = new ConcurrentHashMap<>();
  final Map<String, String> methods = new ConcurrentHashMap<>();
  /**
   * Only the last Cookie header seen for each path is kept.
   */
  final Map<String, String> cookies = new ConcurrentHashMap<>();

  @BeforeEach
  void startServer() throws Exception {
    // Port 0 lets the system pick a free port; connect reads it back from getAddress().
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The authenticator guards every request in the "/" context. Only httpuser/secret passes; any
    // other pair gets a 401 before handle runs.
    server.createContext("/", this::handle).setAuthenticator(new BasicAuthenticator("files") {
      public boolean checkCredentials(String user, String pwd) {
        return user.equals("httpuser") && pwd.equals("secret");
      }
    });
    server.start();
  }

  @AfterEach
  void stopServer() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws java.io.IOException {
    String path = ex.getRequestURI().getPath();
    String m = ex.getRequestMethod();
    String cookie = ex.getRequestHeaders().getFirst("Cookie");
    if (cookie != null) cookies.put(path, cookie);
    // The request body is read fully for every method, before the reply is chosen.
    byte[] body = ex.getRequestBody().readAllBytes();
    byte[] reply = new byte[0];
    int code = 200;
    if (m.equals("PUT") || m.equals("POST")) {
      // A POST to "/inbox" is stored under "/inbox" itself, which is what the POST assertion looks
      // up.
      files.put(path, body);
      methods.put(path, m);
      reply = "stored".getBytes();
    } else if (m.equals("DELETE")) {
      // A DELETE of a path that was never stored answers 404.
      code = files.remove(path) == null ? 404 : 200;
    } else if (path.endsWith("/")) {
      // a directory listing as Tomcat 4 writes it
      StringBuilder sb = new StringBuilder("<html><body><h1>Directory Listing For " + path + "</h1><table>\n");
      sb.append("<tr><td align=\"left\"><font size=\"+1\"><strong>Filename</strong></font></td></tr>\n");
      // The TreeMap copy lists entries in name order, and only entries under the requested path
      // are shown. The link carries the full path and the text carries the remainder. The size is
      // in kb as a float: 30 bytes gives 0.029296875 kb. The date cell is fixed.
      for (Map.Entry<String, byte[]> e : new TreeMap<>(files).entrySet()) {
        if (!e.getKey().startsWith(path)) continue;
        sb.append("<tr>\n<td align=\"left\">&nbsp;&nbsp;\n<a href=\"" + e.getKey() + "\"><tt>"
            + e.getKey().substring(path.length()) + "</tt></a></td>\n<td align=\"right\"><tt>"
            + (e.getValue().length / 1024f) + " kb</tt></td>\n<td align=\"right\"><tt>Tue, 27 Feb 2001 03:09:12 GMT</tt></td>\n</tr>\n");
      }
      reply = sb.append("</table></body></html>").toString().getBytes();
    } else if (files.containsKey(path)) {
      reply = files.get(path);
    } else {
      code = 404;
    }
    // For HttpServer, -1 means no body follows, while 0 would mean a chunked body of unknown
    // length.
    ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
    try (OutputStream os = ex.getResponseBody()) { os.write(reply); }
  }

  private Connection connect(String password) throws CommsException {
    // With no initial item, connect requests the root "/".
    return connect(password, "/");
  }

  private Connection connect(String password, String initialitem) throws CommsException {
    ConnectionPrms cp = new ConnectionPrms();
    cp.set__hostname("127.0.0.1");
    cp.set__port(server.getAddress().getPort());
    cp.set__initialitem(initialitem);
    cp.set__username("httpuser");
    cp.set__password(password);
    // This parser is chosen because handle writes its listings in the Tomcat 4 layout.
    cp.set__dirlistingparser(TomcatV4DirectoryListingParser.class.getName());
    Connection conn = new ConnectorHttp().connect(cp);
    // The persister writes each fetched item into tmp, and the GET step later looks there for
    // ".dat" files.
    SimpleStreamPersister persister = new SimpleStreamPersister();
    StreamPersisterCfg pcfg = new StreamPersisterCfg();
    pcfg.set__persistdir(tmp.toString());
    persister.setCfg(pcfg);
    conn.setPersister(persister);
    return conn;
  }

  @Test
  void putListGetPostDelete() throws Exception {
    Path local = Files.createDirectories(tmp.resolve("out"));
    byte[] data = "<order id=\"1\">\u00e9</order>".getBytes("UTF-8");
    Files.write(local.resolve("order.xml"), data);
    Connection conn = connect("secret");

    PutPrms put = new PutPrms();
    put.set__locallocation(local.toString());
    put.set__localmask("order.xml");
    put.set__remotelocation("/files");
    // The put method is set to PUT only here. The second put leaves it unset, and the server
    // records POST for it.
    put.set__putmethod("PUT");
    conn.putItems(put);
    assertArrayEquals(data, files.get("/files/order.xml"));
    assertEquals("PUT", methods.get("/files/order.xml"));

    PutPrms post = new PutPrms();
    post.set__locallocation(local.toString());
    post.set__localmask("order.xml");
    post.set__remotelocation("/inbox");
    conn.putItems(post);
    assertEquals("POST", methods.get("/inbox"));

    ListPrms list = new ListPrms();
    // The trailing "/" sends the request to the listing branch. The item is still expected with
    // the bare name and with "/files" as its location, without the slash.
    list.set__remotelocation("/files/");
    list.set__remotemask("*.xml");
    Item[] listed = conn.listItems(list).getItemsAsArray();
    assertEquals(1, listed.length);
    assertEquals("order.xml", listed[0].get__name());
    assertEquals("/files", listed[0].get__location());

    GetPrms get = new GetPrms();
    get.set__remotelocation("/files/");
    get.set__remotemask("*.xml");
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    // Only files ending in ".dat" are counted, so the "out" folder and order.xml in it do not
    // count.
    File[] got = tmp.toFile().listFiles((d, n) -> n.endsWith(".dat"));
    assertEquals(1, got.length);
    assertArrayEquals(data, Files.readAllBytes(got[0].toPath()));

    RemovePrms rm = new RemovePrms();
    // Removal is given the location without a trailing slash and an exact name, and it must still
    // delete "/files/order.xml".
    rm.set__remotelocation("/files");
    rm.set__remotemask("order.xml");
    conn.removeItems(rm);
    assertFalse(files.containsKey("/files/order.xml"));
    conn.logoff();
  }

  @Test
  void everyCookieSetAtConnectIsSentBack() throws Exception {
    // The "/login" context is more specific than "/", so it handles the connect request without
    // the basic authenticator. It sets two cookies, and the GET that follows must send both back.
    server.createContext("/login", ex -> {
      ex.getResponseHeaders().add("Set-Cookie", "session=42; Path=/");
      ex.getResponseHeaders().add("Set-Cookie", "lang=nl; Path=/");
      ex.sendResponseHeaders(200, -1);
      ex.close();
    });
    files.put("/files/order.xml", "<order/>".getBytes());
    Connection conn = connect("secret", "/login");
    GetPrms get = new GetPrms();
    get.set__remotelocation("/files/");
    get.set__remotemask("*.xml");
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    String sent = cookies.get("/files/order.xml");
    // The handler records a cookie only when the request carried a Cookie header, so null here
    // means none was sent.
    assertNotNull(sent);
    assertTrue(sent.contains("session=42") && sent.contains("lang=nl"), sent);
  }

  @Test
  void connectsThroughAProxyThatAsksForItsOwnCredentials() throws Exception {
    // a proxy on loopback: it wants proxyuser/proxysecret and answers for the host itself
    HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    proxy.createContext("/", ex -> {
      String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
      String good = "Basic " + java.util.Base64.getEncoder().encodeToString("proxyuser:proxysecret".getBytes());
      byte[] reply = ("via proxy " + ex.getRequestURI()).getBytes();
      if (!good.equals(auth)) {
        ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
        ex.sendResponseHeaders(407, -1);
      } else {
        ex.sendResponseHeaders(200, reply.length);
        ex.getResponseBody().write(reply);
      }
      ex.close();
    });
    proxy.start();
    String nonproxy = System.getProperty("http.nonProxyHosts");
    // The previous value is saved and replaced for this test, then restored in finally.
    System.setProperty("http.nonProxyHosts", "none");
    try {
      ConnectionPrms cp = new ConnectionPrms();
      // Names under .invalid never resolve, so only the proxy can produce the reply.
      cp.set__hostname("partner.invalid");
      cp.set__initialitem("/inbox");
      cp.set__proxyhost("127.0.0.1");
      cp.set__proxyport(proxy.getAddress().getPort());
      cp.set__proxyuser("proxyuser");
      cp.set__proxypwd("proxysecret");
      byte[] got = new ConnectorHttp().connect(cp).getSettings().get__connectdata();
      assertEquals("via proxy http://partner.invalid/inbox", new String(got));
    } finally {
      proxy.stop(0);
      // Clears any proxy host and port system properties, so that no proxy setting leaks into
      // later tests.
      System.getProperties().remove("http.proxyHost");
      System.getProperties().remove("http.proxyPort");
      if (nonproxy == null) System.clearProperty("http.nonProxyHosts");
      else System.setProperty("http.nonProxyHosts", nonproxy);
    }
  }

  @Test
  void wrongPasswordIsRefused() {
    CommsException e = assertThrows(CommsException.class, () -> connect("wrong"));
    // The authenticator answers 401, and the connector's error must carry both that code and
    // "Error CLIENT getting url".
    assertTrue(e.getMessage().contains("Error CLIENT getting url") && e.getMessage().contains(":401:"), e.getMessage());
  }
}
