/*
 * Runs the IMAP connector against a GreenMail server started per test on dynamic SMTP and IMAP
 * ports with one mailbox. Mail is first sent through the SMTP test helper, then fetched, persisted
 * and checked. One test instead feeds hand-made messages straight to the listing transform.
 */
package be.obvovik.comms.client.imap;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.comms.client.smtp.ConnectorSmtpTest;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The IMAP connector against GreenMail on loopback; the mail is sent with the SMTP connector. */
public class ConnectorImapTest {

  @TempDir Path tmp;
  GreenMail mail;

  @BeforeEach
  void start() {
    // dynamicPort moves both preset servers onto free ports, read back through getSmtp and
    // getImap.
    mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
    // Mail address first, then the log-on name and password that connect uses.
    mail.setUser("bob@localhost", "bob", "secret");
    mail.start();
  }

  @AfterEach
  void stop() {
    mail.stop();
  }

  private Connection connect(String password) throws CommsException {
    ConnectionPrms cp = new ConnectionPrms();
    cp.set__hostname("127.0.0.1");
    cp.set__port(mail.getImap().getPort());
    cp.set__username("bob");
    cp.set__password(password);
    // The folder property picks INBOX, where GreenMail delivers.
    Hashtable props = new Hashtable();
    props.put("folder", "INBOX");
    cp.set__props(props);
    return new ConnectorImap().connect(cp);
  }

  @Test
  void getsTheSentFileAndRemovesTheMail() throws Exception {
    Path out = Files.createDirectories(tmp.resolve("out"));
    Path persist = Files.createDirectories(tmp.resolve("in"));
    byte[] data = new byte[3000];
    // 17 is odd, so the 3000 bytes cycle through every byte value and any byte the mail path
    // changes shows up in the comparison.
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 17);
    Files.write(out.resolve("order.edi"), data);
    ConnectorSmtpTest.send(mail.getSmtp().getPort(), "secret", out, "order.edi");
    // Waits up to 5 seconds for the one mail; reading before delivery would find an empty inbox.
    assertTrue(mail.waitForIncomingEmail(5000, 1));

    Connection conn = connect("secret");
    SimpleStreamPersister persister = new SimpleStreamPersister();
    StreamPersisterCfg pcfg = new StreamPersisterCfg();
    pcfg.set__persistdir(persist.toString());
    persister.setCfg(pcfg);
    conn.setPersister(persister);
    GetPrms get = new GetPrms();
    get.set__params(new Hashtable());
    // removewhenok asks for each persisted mail to be deleted; the last assertion checks that the
    // inbox is empty.
    get.set__removewhenok(true);
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    conn.logoff();
    conn.disconnect();

    boolean found = false;
    // Every persisted file whose name starts with body. is compared; one equal to the attachment
    // is enough.
    for (File f : persist.toFile().listFiles((d, n) -> n.startsWith("body."))) {
      found |= java.util.Arrays.equals(data, Files.readAllBytes(f.toPath()));
    }
    assertTrue(found, "attachment persisted unchanged");
    assertEquals(0, mail.getManagers().getImapHostManager().getInbox(mail.getManagers().getUserManager().getUser("bob")).getMessageCount());
  }

  @Test
  void messageNumberZeroGetsEveryMessage() throws Exception {
    Files.write(tmp.resolve("order.edi"), new byte[] {1, 2, 3});
    ConnectorSmtpTest.send(mail.getSmtp().getPort(), "secret", tmp, "order.edi");
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    Connection conn = connect("secret");
    SimpleStreamPersister persister = new SimpleStreamPersister();
    StreamPersisterCfg pcfg = new StreamPersisterCfg();
    pcfg.set__persistdir(Files.createDirectories(tmp.resolve("in")).toString());
    persister.setCfg(pcfg);
    conn.setPersister(persister);
    GetPrms get = new GetPrms();
    get.set__params(new Hashtable());
    // Id 0 asks for every message; with one mail sent, one item comes back.
    get.set__id(0);
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    conn.disconnect();
  }

  @Test
  void listingKeepsTheMessagesAfterOneWithAnUnreadableField() throws Exception {
    Session session = Session.getInstance(new java.util.Properties());
    Vector v = new Vector();
    // Its getFrom throws, so converting this message fails partway; the well-formed second message
    // must still get its own element.
    v.add(new MimeMessage(session) {
      public Address[] getFrom() throws MessagingException {
        throw new MessagingException("unreadable From");
      }
    });
    MimeMessage ok = new MimeMessage(session);
    ok.setSubject("second");
    v.add(ok);
    org.w3c.dom.Document doc = XSLTPluginImap.messagesToDom(v);
    assertEquals(2, doc.getElementsByTagName("message").getLength());
    // Index 1 holds the second subject only if the first message still produced a subject element.
    assertEquals("second", doc.getElementsByTagName("subject").item(1).getTextContent());
  }

  @Test
  void wrongPasswordIsRefused() {
    CommsException e = assertThrows(CommsException.class, () -> connect("wrong"));
    // A refused log on surfaces from connect as a CommsException whose message starts with the
    // IOException text.
    assertTrue(e.getMessage().startsWith("IOException connecting to"), e.getMessage());
  }
}
