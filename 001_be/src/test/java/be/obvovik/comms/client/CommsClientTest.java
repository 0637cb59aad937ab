package be.obvovik.comms.client;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.ftp.ConnectorFTPTest;
import be.obvovik.daemonmanager.TestServer;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.LoggingPluginFile;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.activemq.broker.BrokerService;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CommsClient -action run with the sample scripts and settings of conf/comms, each against its peer on loopback. */
public class CommsClientTest {

  @TempDir Path tmp;
  int httpport;
  final byte[] order = "UNB+UNOA:1+SENDER+RECEIVER+010307:0930+1'UNZ+1+1'".getBytes();

  /** The sample settings conf/comms/NAME.cfg.xml with these xsl parameters, files in temp folders. */
  private String settings(String name, String... params) throws Exception {
    CommsClientCfg cfg = (CommsClientCfg) Xml2Java.loadSingleObject("conf/comms/" + name + ".cfg.xml");
    Hashtable p = cfg.get__xslparameters();
    for (int i = 0; i < params.length; i += 2) p.put(params[i], params[i + 1]);
    cfg.get__streampersistcfg().set__persistdir(Files.createDirectories(tmp.resolve("in")).toString());
    cfg.get__trackercfg().set__tracklocation(Files.createDirectories(tmp.resolve("track")).toString());
    ((LoggingPluginFile) cfg.get__logcfg().get__loggingimplementation()).set__filename(tmp.resolve("cc.log").toString());
    String file = tmp.resolve(name + ".cfg.xml").toString();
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
    for (File f : (dir.length == 0 ? tmp.resolve("in") : dir[0]).toFile().listFiles())
      if (Arrays.equals(order, Files.readAllBytes(f.toPath()))) return true;
    return false;
  }

  /** The web daemon's Tomcat on the shipped conf/tomcat (context /files, user httpuser), on free ports. */
  private TestServer.Web web() throws Exception {
    TestServer.Web web = new TestServer.Web(tmp, TestServer.freePort(), httpport = TestServer.freePort(), TestServer.freePort());
    web.start();
    return web;
  }

  private static String port(FtpServer ftp) {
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
      assertEquals(0, mail.getReceivedMessages().length, "pop3 get removed the mail");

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
}
