/*
 * Runs CommsClient with action run, using the sample XSL scripts and settings under conf/comms,
 * each against a local peer: an FTP server, a Tomcat web daemon, GreenMail for SMTP, POP3 and
 * IMAP, an in-memory ActiveMQ broker, and the AS2 endpoint of the web daemon. settings() loads a
 * sample settings file, adds XSL parameters, sends persist, tracking and log paths to the
 * temporary folder, and saves a copy. run() passes that copy and a script to commsclient_run,
 * where 0 means success. outdir() places the sample order where the scripts send from, and
 * received() looks for it among the resulting files. web() stores the HTTP port in httpport, so it
 * must run before settings() uses that port.
 */
package be.obvovik.comms.client;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.ftp.ConnectorFTPTest;
import be.obvovik.comms.client.http.Tools;
import be.obvovik.comms.ediint.AS2MDNMessage;
import be.obvovik.daemonmanager.TestServer;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.security.SecurityProvider;
import be.obvovik.security.TestKeys;
import be.obvovik.tools.LoggingPluginFile;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import iaik.smime.SignedContent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.activemq.broker.BrokerService;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CommsClient -action run with the sample scripts and settings of conf/comms, each against its peer on loopback. */
public class CommsClientTest {

  @TempDir Path tmp;
  int httpport;
  /**
   * received() compares files with these bytes exactly.
   */
  final byte[] order = "UNB+UNOA:1+SENDER+RECEIVER+010307:0930+1'UNZ+1+1'".getBytes();

  /** The sample settings conf/comms/NAME.cfg.xml with these xsl parameters, files in temp folders. */
  private String settings(String name, String... params) throws Exception {
    CommsClientCfg cfg = (CommsClientCfg) Xml2Java.loadSingleObject("conf/comms/" + name + ".cfg.xml");
    Hashtable p = cfg.get__xslparameters();
    // params are read as name and value pairs.
    for (int i = 0; i < params.length; i += 2) p.put(params[i], params[i + 1]);
    cfg.get__streampersistcfg().set__persistdir(Files.createDirectories(tmp.resolve("in")).toString());
    cfg.get__trackercfg().set__tracklocation(Files.createDirectories(tmp.resolve("track")).toString());
    ((LoggingPluginFile) cfg.get__logcfg().get__loggingimplementation()).set__filename(tmp.resolve("cc.log").toString());
    String file = tmp.resolve(name + ".cfg.xml").toString();
    // The copy is saved in the temporary folder, so the shipped sample stays unchanged.
    Java2Xml.saveSingleObject(cfg, file, "commsclient", false, true, null);
    return file;
  }

  private String outdir() throws Exception {
    Path out = Files.createDirectories(tmp.resolve("out"));
    Files.write(out.resolve("order.edi"), order);
    return out.toString();
  }

  private int run(String script, String cfgfile) {
    Hashtable h = new Hashtable();
    h.put("action", "run");
    h.put("script", "conf/comms/" + script);
    h.put("cfg", cfgfile);
    return new CommsClient().commsclient_run(h);
  }

  /** True when a file in the folder (by default the temp "in" folder, where files are persisted) holds the sample order. */
  private boolean received(Path... dir) throws Exception {
    // listFiles returns null for a folder that does not exist, so the folder has to exist before
    // this is called.
    for (File f : (dir.length == 0 ? tmp.resolve("in") : dir[0]).toFile().listFiles())
      if (f.isFile() && Arrays.equals(order, Files.readAllBytes(f.toPath()))) return true;
    return false;
  }

  /** The web daemon's Tomcat on the shipped conf/tomcat (context /files, user httpuser), on free ports. */
  private TestServer.Web web() throws Exception {
    // Three free ports are taken; the middle one is the HTTP port, kept in httpport for
    // settings().
    TestServer.Web web = new TestServer.Web(tmp, TestServer.freePort(), httpport = TestServer.freePort(), TestServer.freePort());
    web.start();
    return web;
  }

  private static String port(FtpServer ftp) {
    // Asks the listener named "default" for the port the FTP server actually bound.
    return "" + ((DefaultFtpServer) ftp).getListener("default").getPort();
  }

  @Test
  void ftp2httpFetchesOverFtpAndPutsOverHttp() throws Exception {
    FtpServer ftp = ConnectorFTPTest.ftpServer(Files.createDirectories(tmp.resolve("ftphome")));
    try (TestServer.Web web = web()) {
      Files.write(tmp.resolve("ftphome/order.edi"), order);
      String cfg = settings("ftp2http", "ftpport", port(ftp), "ftpuser", "ftpuser", "ftppwd", "secret", "httpport", "" + httpport,
          "indir", tmp.resolve("in").toString());
      assertEquals(0, run("ftp2http.xsl", cfg));
      assertTrue(received(web.base.resolve("webapps/files")));
      // The tracker has to have written at least one file.
      assertTrue(Files.list(tmp.resolve("track")).findAny().isPresent(), "session tracked");
    } finally {
      ftp.stop();
    }
  }

  @Test
  void ftp2httpStopsOnAWrongFtpPassword() throws Exception {
    FtpServer ftp = ConnectorFTPTest.ftpServer(Files.createDirectories(tmp.resolve("ftphome")));
    try {
      Files.write(tmp.resolve("ftphome/order.edi"), order);
      String cfg = settings("ftp2http", "ftpport", port(ftp), "ftpuser", "ftpuser", "ftppwd", "wrong",
          "httpport", "" + TestServer.freePort(), "indir", tmp.resolve("in").toString());
      assertNotEquals(0, run("ftp2http.xsl", cfg));
      // The log has to show that no HTTP connection was tried after the FTP logon failure.
      assertFalse(Files.readString(tmp.resolve("cc.log")).contains("connecting to http server"), "no HTTP after the FTP failure");
      assertTrue(Files.readString(tmp.resolve("cc.log")).contains("could not log on"));
    } finally {
      ftp.stop();
    }
  }

  @Test
  void ftpScriptPutsGetsAndDeletes() throws Exception {
    Path home = Files.createDirectories(tmp.resolve("ftphome"));
    FtpServer ftp = ConnectorFTPTest.ftpServer(home);
    try {
      assertEquals(0, run("ftp.xsl", settings("ftp", "port", port(ftp), "user", "ftpuser", "pwd", "secret", "outdir", outdir())));
      assertTrue(received());
      // The get step deleted the file on the server.
      assertFalse(Files.exists(home.resolve("order.edi")));
    } finally {
      ftp.stop();
    }
  }

  @Test
  void httpScriptPutsGetsAndDeletes() throws Exception {
    try (TestServer.Web web = web()) {
      assertEquals(0, run("http.xsl", settings("http", "port", "" + httpport, "outdir", outdir())));
      assertTrue(received());
      assertFalse(Files.exists(web.base.resolve("webapps/files/order.edi")), "deleted");
    }
  }

  @Test
  void smtpScriptMailsAndPop3AndImapScriptsFetch() throws Exception {
    GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
    mail.setUser("bob@localhost", "bob", "secret");
    mail.start();
    try {
      String out = outdir();
      String smtp = settings("smtp", "port", "" + mail.getSmtp().getPort(), "outdir", out);
      assertEquals(0, run("smtp.xsl", smtp));
      assertTrue(mail.waitForIncomingEmail(5000, 1));
      assertEquals(0, run("pop3.xsl", settings("pop3", "port", "" + mail.getPop3().getPort())));
      assertTrue(received());
      // The POP3 script removed the mail it fetched.
      assertEquals(0, mail.getReceivedMessages().length, "pop3 get removed the mail");

      // The in folder is emptied so that the IMAP result is not confused with the POP3 one, and
      // the mail is sent again because POP3 removed it.
      for (File f : tmp.resolve("in").toFile().listFiles()) f.delete();
      assertEquals(0, run("smtp.xsl", smtp));
      assertEquals(0, run("imap.xsl", settings("imap", "port", "" + mail.getImap().getPort())));
      assertTrue(received());
    } finally {
      mail.stop();
    }
  }

  @Test
  void jmsScriptPutsAndGetsThroughAQueue() throws Exception {
    BrokerService broker = new BrokerService();
    broker.setPersistent(false);
    broker.setUseJmx(false);
    // Port 0 lets the broker pick a free port; getPublishableConnectString gives the URL actually
    // bound.
    broker.addConnector("tcp://127.0.0.1:0");
    broker.start();
    try {
      String url = broker.getTransportConnectors().get(0).getPublishableConnectString();
      assertEquals(0, run("jms.xsl", settings("jms", "url", url, "user", "", "outdir", outdir())));
      assertTrue(received());
    } finally {
      broker.stop();
    }
  }

  /** The MDN the as2 script kept in the temp "in" folder (its HTTP Content-Type put back); the folder is emptied. */
  private AS2MDNMessage mdn() throws Exception {
    // Takes the first file in the in folder and deletes it, so the next run starts from an empty
    // folder.
    File f = tmp.resolve("in").toFile().listFiles()[0];
    byte[] b = Files.readAllBytes(f.toPath());
    f.delete();
    Properties headers = new Properties();
    // The boundary is the first line without its two leading characters: a file beginning
    // "--abc\r" gives boundary abc.
    headers.put("Content-Type", "multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha1; boundary=\""
        + new String(b, 2, new String(b).indexOf('\r') - 2) + "\"");
    return Tools.parseMDN(new ByteArrayInputStream(b), headers);
  }

  @Test
  void as2ScriptSendsSignedAndEncryptedToEdiintActionAndGetsASignedMDN() throws Exception {
    // Makes key stores and certificates for both the server and the partner in the temporary
    // folder.
    TestKeys.make(tmp.toFile(), "server", "partner");
    int port = TestServer.freePort();
    try (TestServer.Web web = new TestServer.Web(tmp, TestServer.freePort(), port, TestServer.freePort())) {
      // the server's key pair and the partner's certificate, as the shipped settings name them, here
      TestServer.replace(tmp.resolve("cfg.webdaemon.xml"), "target/as2/", tmp + "/");
      TestServer.replace(tmp.resolve("cfg.webdaemon.xml"), ">changeit<", ">" + TestKeys.PASSWORD + "<");
      // no document tracker here
      TestServer.replace(tmp.resolve("cfg.webdaemon.xml"), "</cfgcommserver>",
          "<defaultprops><pair><java.lang.String>track</java.lang.String><java.lang.String>0</java.lang.String></pair></defaultprops></cfgcommserver>");
      // The spool is emptied before start, so the count later sees only this run's file.
      for (File f : web.base.resolve("spool/in").toFile().listFiles()) f.delete();
      web.start();
      String[] params = { "port", "" + port, "outdir", outdir(), "privkey", tmp.resolve("partner.p12").toString(), "privkeypwd", TestKeys.PASSWORD,
          "servercert", tmp.resolve("server.cer").toString() };
      // the following action (ai2, the document router) has no router here: the MDN says processed with its error
      run("as2.xsl", settings("as2", params));
      // The decrypted order is stored with a name ending .decrypt.0, and its bytes have to equal
      // the sent order.
      File[] stored = web.base.resolve("spool/in").toFile().listFiles((d, n) -> n.endsWith(".decrypt.0"));
      assertEquals(1, stored.length);
      assertArrayEquals(order, Files.readAllBytes(stored[0].toPath()));
      AS2MDNMessage mdn = mdn();
      ((SignedContent) mdn.getData()).verify(SecurityProvider.getX509Certificate(tmp.resolve("server.cer").toFile()).getPublicKey());
      assertEquals("processed", AS2MDNMessage.parseMDNDisposition((String) mdn.getHeadersFromMimePart().get("Disposition")).get(AS2MDNMessage.DISPOSITION_TYPE));

      // signed with a key that is not the partner's certificate
      params[5] = tmp.resolve("server.p12").toString();
      assertNotEquals(0, run("as2.xsl", settings("as2", params)));
      assertTrue(Files.readString(tmp.resolve("in").toFile().listFiles()[0].toPath())
          .contains("Disposition: automatic-action/MDN-sent-automatically;failed/Failure: Exception during parsing message:Signature verification failed"));
      // Still one decrypted file: the rejected message was not stored.
      assertEquals(1, web.base.resolve("spool/in").toFile().listFiles((d, n) -> n.endsWith(".decrypt.0")).length);
    }
  }
}
