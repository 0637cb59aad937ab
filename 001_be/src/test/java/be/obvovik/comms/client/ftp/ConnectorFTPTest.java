/*
 * Runs the FTP connector end to end against an Apache FtpServer that each test starts on a free
 * loopback port, with fresh home, local and persist folders. Tests log on through connect, which
 * also attaches a persister writing fetched files into persist and sets the data-connection mode
 * and transfer type. They then put, list, get and remove through the Connection and compare the
 * bytes on disk in home or persist. A ftplet answers the SITE ENCRYPT and CHECKSUM commands, and
 * further tests call the listing parsers and the checksum routine directly, without a server.
 */
package be.obvovik.comms.client.ftp;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;
import be.obvovik.comms.client.ftp.driver.JFTPDriverParserB001MS;
import be.obvovik.comms.client.ftp.driver.JFTPDriverParserAS400;
import be.obvovik.comms.client.ftp.driver.JFTPDriverParserIBM;
import be.obvovik.comms.client.ftp.driver.JFTPDriverParserMSFTP4;
import be.obvovik.comms.client.ftp.driver.JFTPDriverParserTradanet;
import be.obvovik.comms.client.ftp.driver.JFTPDriverParserUNIX;

import be.obvovik.comms.client.smtp.ConnectorSmtpTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileListParser;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The FTP connector against Apache FtpServer on loopback. */
public class ConnectorFTPTest {

  @TempDir Path tmp;
  FtpServer server;
  int port;
  Path home, local, persist;

  @BeforeEach
  void startServer() throws Exception {
    home = Files.createDirectories(tmp.resolve("home"));
    local = Files.createDirectories(tmp.resolve("local"));
    persist = Files.createDirectories(tmp.resolve("persist"));
    server = ftpServer(home);
    // The listener was given port 0, so the port the system picked is read back from the listener
    // only after ftpServer has started the server.
    port = ((DefaultFtpServer) server).getListener("default").getPort();
  }

  /** An Apache FtpServer on a free loopback port; user ftpuser/secret, home folder home, may write. */
  public static FtpServer ftpServer(Path home) throws Exception {
    FtpServerFactory sf = new FtpServerFactory();
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress("127.0.0.1");
    lf.setPort(0);
    sf.addListener("default", lf.createListener());
    UserManager um = new PropertiesUserManagerFactory().createUserManager();
    BaseUser u = new BaseUser();
    u.setName("ftpuser");
    u.setPassword("secret");
    u.setHomeDirectory(home.toString());
    // The one user saved here is the only account; WritePermission lets it store and delete, which
    // put and remove need.
    u.setAuthorities(List.of(new WritePermission()));
    um.save(u);
    sf.setUserManager(um);
    // stands in for the product's FTP server on two SITE commands: "ENCRYPT" (the files themselves
    // it stores as sent) and "CHECKSUM name sum mode" (the byte sum of the stored file)
    Map<String, Ftplet> ftplets = new HashMap<>();
    ftplets.put("encrypt", new DefaultFtplet() {
      public FtpletResult onSite(FtpSession session, FtpRequest request) throws FtpException, IOException {
        // The argument is split on single spaces: a[0] is the command, a[1] the encryption value
        // or file name, a[2] the expected sum; a further mode word is not read.
        String[] a = request.getArgument().split(" ");
        if (a[0].equalsIgnoreCase("ENCRYPT")) {
          session.write(new DefaultFtpReply(220, "encryption " + a[1]));
          // SKIP ends the command with the reply just written, so the server adds no reply of its
          // own.
          return FtpletResult.SKIP;
        }
        if (a[0].equalsIgnoreCase("CHECKSUM")) {
          long sum = 0;
          // Each byte is added unsigned through & 0xFF, so a byte 200 counts 200, not -56; the
          // file is read from the user's home, where puts land.
          for (byte b : Files.readAllBytes(Path.of(session.getUser().getHomeDirectory(), a[1]))) sum += b & 0xFF;
          // Replies 200 when the sums match and 550 otherwise; the checksum test expects 200.
          session.write(sum == Long.parseLong(a[2]) ? new DefaultFtpReply(200, "checksum ok")
              : new DefaultFtpReply(550, "checksum differs"));
          return FtpletResult.SKIP;
        }
        // Any other SITE command, such as HELP, falls through to the server's own handling.
        return FtpletResult.DEFAULT;
      }
    });
    sf.setFtplets(ftplets);
    FtpServer server = sf.createServer();
    server.start();
    return server;
  }

  @AfterEach
  void stopServer() {
    server.stop();
  }

  /**
   * Logs on with the given password and the UNIX listing parser, attaches a persister writing into
   * persist, then sends the local mode (PASSIVE or ACTIVE) and the transfer type, both under the
   * P_TYPE key.
   */
  private Connection connect(String password, String mode, String type) throws CommsException {
    ConnectionPrms cp = new ConnectionPrms();
    cp.set__hostname("127.0.0.1");
    cp.set__port(port);
    cp.set__username("ftpuser");
    cp.set__password(password);
    cp.set__dirlistingparser("UNIX");
    Connection conn = new ConnectorFTP().connect(cp);
    SimpleStreamPersister persister = new SimpleStreamPersister();
    StreamPersisterCfg pcfg = new StreamPersisterCfg();
    pcfg.set__persistdir(persist.toString());
    persister.setCfg(pcfg);
    conn.setPersister(persister);
    conn.cmd(cmd(ConstantsFTP.CMD_LOCALMODE, mode));
    conn.cmd(cmd(ConstantsFTP.CMD_MODE, type));
    return conn;
  }

  private static CmdPrms cmd(String command, String type) {
    Hashtable h = new Hashtable();
    h.put(ConstantsFTP.P_TYPE, type);
    return cmd(command, h);
  }

  private static CmdPrms cmd(String command, Hashtable params) {
    CmdPrms c = new CmdPrms();
    c.set__command(command);
    c.set__params(params);
    return c;
  }

  /**
   * Round trip of order.edi: put from local into the home root (empty remote location), list it
   * with its size, get it into persist, remove it from home, then log off and disconnect. Each
   * step checks bytes or size against data, so a transfer that alters the content fails at the
   * first check that sees it.
   */
  private void putGetDelete(String mode, String type, byte[] data) throws Exception {
    Files.write(local.resolve("order.edi"), data);
    Connection conn = connect("secret", mode, type);

    PutPrms put = new PutPrms();
    put.set__locallocation(local.toString());
    put.set__localmask("order.edi");
    put.set__remotelocation("");
    conn.putItems(put);
    assertArrayEquals(data, Files.readAllBytes(home.resolve("order.edi")));

    ListPrms list = new ListPrms();
    list.set__remotemask("*");
    // Exactly one entry is expected, since home held only the file just put.
    Item[] listed = conn.listItems(list).getItemsAsArray();
    assertEquals(1, listed.length);
    assertEquals("order.edi", listed[0].get__name());
    assertEquals(data.length, listed[0].get__size());

    GetPrms get = new GetPrms();
    get.set__remotelocation("");
    get.set__remotemask("*.edi");
    Item[] got = conn.getItems(get).getItemsAsArray();
    assertEquals(1, got.length);
    // Exactly one file in persist, under whatever name the persister chose, must hold the fetched
    // bytes.
    File[] persisted = persist.toFile().listFiles();
    assertEquals(1, persisted.length);
    assertArrayEquals(data, Files.readAllBytes(persisted[0].toPath()));

    RemovePrms rm = new RemovePrms();
    rm.set__remotemask("order.edi");
    conn.removeItems(rm);
    assertFalse(Files.exists(home.resolve("order.edi")));
    conn.logoff();
    conn.disconnect();
  }

  @Test
  void putListGetDeletePassiveBinary() throws Exception {
    // 70000 bytes, past 65536; since 31 is odd, i * 31 runs through all 256 byte values in each
    // run of 256 entries, so binary mode must carry every value unchanged.
    byte[] data = new byte[70000];
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
    putGetDelete("PASSIVE", ConstantsFTP.T_BINARY, data);
  }

  @Test
  void putListGetDeleteActive() throws Exception {
    // ASCII mode with bare line feeds; the stored file and the fetched copy must equal the sent
    // bytes exactly.
    putGetDelete("ACTIVE", ConstantsFTP.T_ASCII, "UNB+UNOA:1+SENDER+RECEIVER'\nUNZ+1'\n".getBytes("US-ASCII"));
  }

  @Test
  void encryptedPutIsStoredEncryptedAndGetDecryptsIt() throws Exception {
    // Must run before encryptingConnection, which loads key.p12 and cert.der from tmp.
    ConnectorSmtpTest.makeKeys(tmp);
    byte[] data = "UNB+UNOA:1+SENDER+RECEIVER'UNZ+1'".getBytes("US-ASCII");
    Files.write(local.resolve("order.edi"), data);
    Connection conn = encryptingConnection(ConstantsFTP.T_BINARY);
    assertArrayEquals(data, putAndGetBack(conn));
    byte[] stored = Files.readAllBytes(home.resolve("order.edi"));
    // ISO-8859-1 maps every byte to one char, so the search sees the raw stored bytes, in which
    // the plain segment tag must not appear.
    assertFalse(new String(stored, "ISO-8859-1").contains("UNB+"), "stored encrypted");
  }

  /** Puts local order.edi into the FTP home, gets it back into persist and disconnects; returns what came back. */
  private byte[] putAndGetBack(Connection conn) throws Exception {
    PutPrms put = new PutPrms();
    put.set__locallocation(local.toString());
    put.set__localmask("order.edi");
    put.set__remotelocation("");
    conn.putItems(put);
    GetPrms get = new GetPrms();
    get.set__remotelocation("");
    get.set__remotemask("*.edi");
    conn.getItems(get);
    conn.disconnect();
    // Takes the first entry of persist, which relies on the get having written exactly one file
    // there.
    return Files.readAllBytes(persist.toFile().listFiles()[0].toPath());
  }

  /** Logs on in the given transfer type, with the client key, the server certificate and encryption on. */
  private Connection encryptingConnection(String type) throws Exception {
    // The two key commands must return result code 0; the encryption switch is sent with P_ENABLE
    // true and its result is not checked.
    Connection conn = connect("secret", "PASSIVE", type);
    Hashtable h = new Hashtable();
    h.put(ConstantsFTP.P_FILENAME, tmp.resolve("key.p12").toString());
    h.put(ConstantsFTP.P_PASSWORD, "keypass");
    assertEquals(0, conn.cmd(cmd(ConstantsFTP.CMD_CLIENTCERTIFICATE, h)).get__resultcode());
    h = new Hashtable();
    h.put(ConstantsFTP.P_FILENAME, tmp.resolve("cert.der").toString());
    assertEquals(0, conn.cmd(cmd(ConstantsFTP.CMD_SERVERKEY, h)).get__resultcode());
    h = new Hashtable();
    h.put(ConstantsFTP.P_ENABLE, "true");
    conn.cmd(cmd(ConstantsFTP.CMD_ENCRYPTION, h));
    return conn;
  }

  /**
   * 20000 lines in ASCII mode with encryption on, bounded to 60 seconds so a stuck transfer fails
   * the test instead of hanging.
   */
  @Test
  @Timeout(60)
  void encryptedPutAndGetInAsciiModeKeepTheData() throws Exception {
    ConnectorSmtpTest.makeKeys(tmp);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 20000; i++) sb.append("LIN+").append(i).append("++4000862141404:SRS'\n");
    byte[] data = sb.toString().getBytes("US-ASCII");
    Files.write(local.resolve("order.edi"), data);
    Connection conn = encryptingConnection(ConstantsFTP.T_ASCII);
    assertArrayEquals(data, putAndGetBack(conn));
  }

  @Test
  void checksumAfterGetIsConfirmedByTheServer() throws Exception {
    // Written straight into home, not put, so only the get touches it; the ftplet's unsigned sum
    // of these bytes is 1 + 2 + 200 = 203.
    Files.write(home.resolve("order.edi"), new byte[] {1, 2, (byte) 200});
    Connection conn = connect("secret", "PASSIVE", ConstantsFTP.T_BINARY);
    Hashtable h = new Hashtable();
    h.put(ConstantsFTP.P_ALGORITHM, "1");
    // Checksums are switched on through P_ALGORITHM before getItems; the test then expects 200,
    // the ftplet's match reply, as exit code of the last tracked item.
    conn.cmd(cmd(ConstantsFTP.CMD_CHECKSUM, h));
    GetPrms get = new GetPrms();
    get.set__remotelocation("");
    get.set__remotemask("*.edi");
    conn.getItems(get);
    conn.disconnect();
    assertEquals(200, ((TrackItem) conn.getTrackSession().get__items().lastElement()).exitcode);
  }

  @Test
  void checksumCountsACarriageReturnForEachBareLineFeedInAscii() throws Exception {
    Path f = tmp.resolve("a.txt");
    Files.write(f, "a\nb\r\n".getBytes("US-ASCII"));
    // The bytes are a, LF, b, CR, LF. With true the sum is the raw bytes, 97 + 10 + 98 + 13 + 10 =
    // 228; with false a CR is counted before the bare LF only, giving 241, while the existing CR
    // LF gets none.
    assertEquals(97 + 10 + 98 + 13 + 10, JFTPDriverClient.checksum(f.toString(), true));
    assertEquals(97 + 13 + 10 + 98 + 13 + 10, JFTPDriverClient.checksum(f.toString(), false));
  }

  @Test
  void msftp4ListingSkipsTheEmptyLineAndReadsPmTimes() throws Exception {
    // Two lines, then an empty one from the trailing CR LF CR LF; the parser must return two
    // entries and read 02:15PM as hour 14 and 09:40AM as hour 9.
    String listing = "01-15-24  02:15PM                 1024 a.edi\r\n"
        + "01-15-24  09:40AM                 2048 b.edi\r\n\r\n";
    FTPFile[] files = new JFTPDriverParserMSFTP4().parseFileList(new ByteArrayInputStream(listing.getBytes("US-ASCII")));
    assertEquals(2, files.length);
    assertEquals("a.edi", files[0].getName());
    assertEquals(14, files[0].getTimestamp().get(Calendar.HOUR_OF_DAY));
    assertEquals(15, files[0].getTimestamp().get(Calendar.MINUTE));
    assertEquals(9, files[1].getTimestamp().get(Calendar.HOUR_OF_DAY));
  }

  @Test
  void listingCutOffByAReadErrorIsAnErrorForEveryServerType() {
    for (FTPFileListParser parser : new FTPFileListParser[] {new JFTPDriverParserAS400(), new JFTPDriverParserB001MS(),
        new JFTPDriverParserIBM(), new JFTPDriverParserMSFTP4(), new JFTPDriverParserTradanet(), new JFTPDriverParserUNIX()}) {
      // A stream whose first read throws; each parser must pass the IOException on rather than
      // return a partial or empty list, and the parser's class name labels a failure.
      InputStream broken = new InputStream() {
        public int read() throws IOException {
          throw new IOException("data connection reset");
        }
      };
      assertThrows(IOException.class, () -> parser.parseFileList(broken, "US-ASCII"), parser.getClass().getName());
    }
  }

  @Test
  void listingGivesTheSizeOfAFileLargerThan2GB() throws Exception {
    try (RandomAccessFile f = new RandomAccessFile(home.resolve("big.edi").toFile(), "rw")) {
      // 3,000,000,000 bytes, above the int limit of 2,147,483,647, so the listed size must come
      // through as a long.
      f.setLength(3000000000L);
    }
    Connection conn = connect("secret", "PASSIVE", ConstantsFTP.T_BINARY);
    ListPrms list = new ListPrms();
    list.set__remotemask("*");
    Item[] listed = conn.listItems(list).getItemsAsArray();
    conn.disconnect();
    assertEquals(3000000000L, listed[0].get__size());
  }

  @Test
  void siteCommandGivesTheServerReply() throws Exception {
    Connection conn = connect("secret", "PASSIVE", ConstantsFTP.T_BINARY);
    SitePrms site = new SitePrms();
    // HELP is not one of the ftplet's commands, so the server's own reply comes back, and it must
    // start with 200.
    site.set__command("HELP");
    String reply = conn.site(site).get__resulttext();
    conn.disconnect();
    assertTrue(reply.startsWith("200"), reply);
  }

  @Test
  void wrongPasswordIsRefused() {
    // connect itself must throw, with a message saying the log on failed.
    CommsException e = assertThrows(CommsException.class, () -> connect("wrong", "PASSIVE", ConstantsFTP.T_BINARY));
    assertTrue(e.getMessage().contains("could not log on"), e.getMessage());
  }
}
