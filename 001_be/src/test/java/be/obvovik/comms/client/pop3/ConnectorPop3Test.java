/*
 * Tests the POP3 connector end to end against an in-process GreenMail server on loopback that
 * serves SMTP and POP3 together, built anew for every test with one mailbox user. Mail reaches the
 * mailbox either through ConnectorSmtpTest.send or by delivering a MimeMessage straight to the
 * user. It is then fetched with a connector whose SimpleStreamPersister writes into a temp folder,
 * where the tests look for a file starting with "body." that holds the sent bytes. The tests cover
 * an attachment removed on success, a message built without a sender, S/MIME decryption with keys
 * from ConnectorSmtpTest.makeKeys, and a refused password.
 */
package be.obvovik.comms.client.pop3;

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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The POP3 connector against GreenMail on loopback; the mail is sent with the SMTP connector. */
public class ConnectorPop3Test {

  @TempDir Path tmp;
  GreenMail mail;

  @BeforeEach
  void start() {
    // dynamicPort lets the ports be chosen when the server starts, so they are read back later
    // through getPop3().getPort() and getSmtp().getPort() rather than fixed here.
    mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));
    // The login and password given here are the ones connect and ConnectorSmtpTest.send log on
    // with; the address is the mailbox that SMTP delivers into.
    mail.setUser("bob@localhost", "bob", "secret");
    mail.start();
  }

  @AfterEach
  void stop() {
    mail.stop();
  }

  /**
   * Logging on happens inside ConnectorPop3.connect, so a wrong password surfaces here as a
   * CommsException rather than on a later call.
   */
  private Connection connect(String password) throws CommsException {
    ConnectionPrms cp = new ConnectionPrms();
    cp.set__hostname("127.0.0.1");
    cp.set__port(mail.getPop3().getPort());
    cp.set__username("bob");
    cp.set__password(password);
    Hashtable props = new Hashtable();
    // The connector is told to read INBOX, the folder GreenMail delivers into.
    props.put("folder", "INBOX");
    cp.set__props(props);
    return new ConnectorPop3().connect(cp);
  }

  /** Logs bob on, with a SimpleStreamPersister that writes into persist. */
  private Connection connectPersistingTo(Path persist) throws CommsException {
    // The persister is set before any getItems call, because the tests look for fetched items as
    // files in persist.
    Connection conn = connect("secret");
    SimpleStreamPersister persister = new SimpleStreamPersister();
    StreamPersisterCfg pcfg = new StreamPersisterCfg();
    pcfg.set__persistdir(persist.toString());
    persister.setCfg(pcfg);
    conn.setPersister(persister);
    return conn;
  }

  @Test
  void getsTheSentFileAndRemovesTheMail() throws Exception {
    Path out = Files.createDirectories(tmp.resolve("out"));
    Path persist = Files.createDirectories(tmp.resolve("in"));
    byte[] data = new byte[3000];
    // i * 13 overflows the byte cast, so the data runs through non-ASCII values; for example i =
    // 20 gives 260, stored as 4. This checks that the attachment travels byte-exact.
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 13);
    Files.write(out.resolve("order.edi"), data);
    ConnectorSmtpTest.send(mail.getSmtp().getPort(), "secret", out, "order.edi");
    // Waits up to 5000 ms for one message to arrive before fetching, since SMTP delivery is
    // asynchronous.
    assertTrue(mail.waitForIncomingEmail(5000, 1));

    Connection conn = connectPersistingTo(persist);
    GetPrms get = new GetPrms();
    get.set__params(new Hashtable());
    // With removewhenok the fetched mail is deleted on the server; the listItems call on a fresh
    // connection at the end proves this by finding 0 items.
    get.set__removewhenok(true);
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    conn.logoff();

    boolean found = false;
    // found is OR-ed over every file whose name starts with "body.", so the check passes when any
    // one of them holds the sent bytes unchanged.
    for (File f : persist.toFile().listFiles((d, n) -> n.startsWith("body."))) {
      found |= java.util.Arrays.equals(data, Files.readAllBytes(f.toPath()));
    }
    assertTrue(found, "attachment persisted unchanged");
    assertEquals(0, connect("secret").listItems(new be.obvovik.comms.client.ListPrms()).getItemsAsArray().length);
  }

  @Test
  void getsAMailWithoutSender() throws Exception {
    Path persist = Files.createDirectories(tmp.resolve("in"));
    // The message is built with no sender set and is delivered through GreenMail's user manager,
    // so it never passes through SMTP.
    javax.mail.internet.MimeMessage msg =
        new javax.mail.internet.MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
    msg.setRecipients(javax.mail.Message.RecipientType.TO, "bob@localhost");
    msg.setSubject("order");
    msg.setText("UNB+UNOA:1+SENDER+BOB'UNZ+1'");
    msg.saveChanges();
    mail.getManagers().getUserManager().getUser("bob").deliver(msg);

    Connection conn = connectPersistingTo(persist);
    GetPrms get = new GetPrms();
    get.set__params(new Hashtable());
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    conn.logoff();
  }

  @Test
  void encryptedMailIsDecrypted() throws Exception {
    Path out = Files.createDirectories(tmp.resolve("out"));
    Path persist = Files.createDirectories(tmp.resolve("in"));
    ConnectorSmtpTest.makeKeys(tmp);
    byte[] data = "UNB+UNOA:1+SENDER+BOB'UNZ+1'".getBytes("US-ASCII");
    Files.write(out.resolve("order.edi"), data);
    Hashtable props = new Hashtable();
    props.put("smimetype", "encrypted");
    props.put("recipientcertfilename", tmp.resolve("cert.der").toString());
    ConnectorSmtpTest.send(mail.getSmtp().getPort(), "secret", out, "order.edi", props);
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    // Decoding as ISO-8859-1 maps each byte to one char, so the absence of "UNB+" in the raw
    // message shows the content was encrypted on the way out.
    assertFalse(new String(mail.getReceivedMessages()[0].getInputStream().readAllBytes(), "ISO-8859-1").contains("UNB+"));

    Connection conn = connectPersistingTo(persist);
    GetPrms get = new GetPrms();
    Hashtable params = new Hashtable();
    // The key file and its password match what makeKeys wrote, so the connector can decrypt what
    // was encrypted for cert.der.
    params.put("smimetype", "decrypt");
    params.put("privkeyfilename", tmp.resolve("key.p12").toString());
    params.put("privkeypasswd", "keypass");
    get.set__params(params);
    assertEquals(1, conn.getItems(get).getItemsAsArray().length);
    conn.logoff();
    boolean found = false;
    for (File f : persist.toFile().listFiles((d, n) -> n.startsWith("body."))) {
      found |= java.util.Arrays.equals(data, Files.readAllBytes(f.toPath()));
    }
    assertTrue(found, "decrypted attachment persisted unchanged");
  }

  @Test
  void wrongPasswordIsRefused() {
    CommsException e = assertThrows(CommsException.class, () -> connect("wrong"));
    // The message is passed as the failure text, so a different prefix shows up in the test
    // report.
    assertTrue(e.getMessage().startsWith("ERROR MessagingException"), e.getMessage());
  }
}
