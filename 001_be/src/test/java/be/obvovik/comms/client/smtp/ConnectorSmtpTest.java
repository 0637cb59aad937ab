/*
 * Tests the SMTP connector against a GreenMail SMTP server on loopback, built anew for every test
 * with one user, and provides static helpers that ConnectorPop3Test reuses. send logs on and puts
 * one local file through PutPrms, whose props carry the port, sender, recipient, subject and body
 * text, then logs off. makeKeys writes a self-signed RSA key and certificate for the S/MIME tests,
 * and attachment reads the first named body part out of a received message. The tests check that a
 * file arrives byte for byte with the expected subject, and that a wrong password raises
 * CommsException with nothing delivered.
 */
package be.obvovik.comms.client.smtp;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.PutPrms;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SMTP connector against GreenMail on loopback. */
public class ConnectorSmtpTest {

  @TempDir Path tmp;
  GreenMail mail;

  @BeforeEach
  void start() {
    // Only SMTP is started; its port is picked at start and read back with getSmtp().getPort().
    mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    mail.setUser("bob@localhost", "bob", "secret");
    mail.start();
  }

  @AfterEach
  void stop() {
    mail.stop();
  }

  /** Sends localdir/name with the SMTP connector, logged on as bob with the given password. */
  public static void send(int port, String password, Path localdir, String name) throws CommsException {
    // A fresh table is passed because the other overload writes its own keys into the table it is
    // given.
    send(port, password, localdir, name, new Hashtable());
  }

  /** As send, with extra put props (the S/MIME ones). */
  public static void send(int port, String password, Path localdir, String name, Hashtable props) throws CommsException {
    // The port is not set on ConnectionPrms; it travels to the connector as the "port" put prop
    // further down.
    ConnectionPrms cp = new ConnectionPrms();
    cp.set__hostname("127.0.0.1");
    cp.set__username("bob");
    cp.set__password(password);
    Connection conn = new ConnectorSmtp().connect(cp);
    PutPrms put = new PutPrms();
    put.set__locallocation(localdir.toString());
    put.set__localmask(name);
    // These puts write into the caller's table and overwrite any entries with the same keys, so
    // S/MIME entries the caller added survive alongside them.
    props.put("port", String.valueOf(port));
    props.put("from", "alice@localhost");
    props.put("to", "bob@localhost");
    // The subject is "order " plus the file name, e.g. "order order.edi", which
    // sendsFileAsAttachment asserts.
    props.put("subject", "order " + name);
    props.put("message", "see attachment");
    put.set__props(props);
    conn.putItems(put);
    conn.logoff();
  }

  /** Writes a self-signed RSA key and certificate: dir/key.p12 (password "keypass") and dir/cert.der. */
  public static void makeKeys(Path dir) throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
    kpg.initialize(2048);
    KeyPair kp = kpg.generateKeyPair();
    // The same name is used as issuer and subject below, which makes the certificate self-signed.
    X500Name dn = new X500Name("CN=bob, E=bob@localhost");
    long now = System.currentTimeMillis();
    // The serial is the current time in ms. Validity starts 60000 ms (one minute) before now and
    // ends 86400000 ms (24 h) after it, so the certificate counts as valid at once.
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
        new JcaX509v3CertificateBuilder(dn, BigInteger.valueOf(now), new Date(now - 60000),
            new Date(now + 86400000L), dn, kp.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    KeyStore ks = KeyStore.getInstance("PKCS12");
    // load(null, null) initialises an empty key store; setKeyEntry cannot be called before it.
    ks.load(null, null);
    // The key is stored under alias "bob" with its one-certificate chain and the same "keypass"
    // password that protects the store file.
    ks.setKeyEntry("bob", kp.getPrivate(), "keypass".toCharArray(), new Certificate[] {cert});
    try (OutputStream out = Files.newOutputStream(dir.resolve("key.p12"))) {
      ks.store(out, "keypass".toCharArray());
    }
    // The certificate alone goes out DER-encoded, for the sender to encrypt to.
    Files.write(dir.resolve("cert.der"), cert.getEncoded());
  }

  /**
   * The cast assumes a multipart message and throws ClassCastException otherwise; the result is
   * the bytes of the first part with a file name, or null if no part has one.
   */
  static byte[] attachment(MimeMessage m) throws Exception {
    Multipart mp = (Multipart) m.getContent();
    for (int i = 0; i < mp.getCount(); i++) {
      Part p = mp.getBodyPart(i);
      if (p.getFileName() != null) {
        try (InputStream in = p.getInputStream()) {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          in.transferTo(out);
          return out.toByteArray();
        }
      }
    }
    return null;
  }

  @Test
  void sendsFileAsAttachment() throws Exception {
    byte[] data = new byte[5000];
    // i * 7 overflows the byte cast, so the 5000 bytes include non-ASCII values and prove a
    // binary-safe attachment.
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
    Files.write(tmp.resolve("order.edi"), data);
    send(mail.getSmtp().getPort(), "secret", tmp, "order.edi");
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    MimeMessage m = mail.getReceivedMessages()[0];
    assertEquals("order order.edi", m.getSubject());
    assertArrayEquals(data, attachment(m));
  }

  @Test
  void wrongPasswordIsRefused() throws Exception {
    Files.write(tmp.resolve("order.edi"), new byte[] {1, 2, 3});
    CommsException e = assertThrows(CommsException.class,
        () -> send(mail.getSmtp().getPort(), "wrong", tmp, "order.edi"));
    // The prefix shows the refusal came while posting; GreenMail is checked straight after to
    // confirm that no message was stored.
    assertTrue(e.getMessage().startsWith("ERROR posting data"), e.getMessage());
    assertEquals(0, mail.getReceivedMessages().length);
  }
}
