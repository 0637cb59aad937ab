/*
 * Exercises SMIMEMail, SimpleMail and SMIMEFolder against an in-process GreenMail server with SMTP
 * and IMAP on dynamic loopback ports. Test keys and certificates are made once per class into a
 * static temp directory, while each test gets a fresh mail server with one recipient account. The
 * S/MIME tests send through SMTP, fetch the first inbox message over IMAP, and then decrypt or
 * verify it. They also check that the wrong key or certificate, or an edited body, raises
 * SecurityException. The plain test reads the received message straight from GreenMail.
 */
package be.obvovik.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.security.TestKeys;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SMIMEMailTest {
    @TempDir
    static File dir;
    GreenMail mail;
    Session session = Session.getInstance(new Properties());

    @BeforeAll
    static void keys() throws Exception {
        // Produces the .p12 and .cer files that f() resolves, for both identities used as sender
        // and recipient.
        TestKeys.make(dir, "alice", "bob");
    }

    @BeforeEach
    void start() {
        // Port 0 with dynamicPort lets GreenMail choose free ports, which smtpPort and fetch read
        // back from the running server.
        mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
                new ServerSetup(0, "127.0.0.1", "imap").dynamicPort() });
        mail.start();
        mail.setUser("bob@example.com", "bob", "pw");
    }

    @AfterEach
    void stop() {
        mail.stop();
    }

    private String f(String name) {
        return new File(dir, name).getPath();
    }

    private int smtpPort() {
        return mail.getSmtp().getPort();
    }

    /** The first message in bob's inbox, read over IMAP. */
    private Message fetch(Store[] keep) throws Exception {
        // Waits up to five seconds for one message. The store is handed back through keep, so the
        // caller can close it in finally after it has finished reading the message fetched over
        // that connection.
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        Store store = session.getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), "bob", "pw");
        keep[0] = store;
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        return inbox.getMessage(1);
    }

    private static String firstText(Message m) throws Exception {
        // Casts the content to Multipart and the first part to String, so a single-part message or
        // a non-text first part ends in ClassCastException.
        return (String) ((Multipart) m.getContent()).getBodyPart(0).getContent();
    }

    @Test
    void signedAndEncryptedMailIsReadBackDecryptedAndVerified() throws Exception {
        int rv = new SMIMEMail().sendMail("127.0.0.1", smtpPort(), "UTF-8", "alice@example.com", "bob@example.com", null, null,
                "order", "Dear Bob,\nthe order.", null, SMIMEMail.SIGNED_ENCRYPTED_MSG, false, false, null, f("alice.p12"),
                TestKeys.PASSWORD, f("bob.cer"), false, true, null, false);
        assertEquals(0, rv);
        Store[] store = new Store[1];
        try {
            Message received = fetch(store);
            assertTrue(received.getContentType().contains("enveloped-data"), received.getContentType());
            Message plain = new SMIMEFolder().decryptAndVerify(received, session, f("bob.p12"), TestKeys.PASSWORD, f("alice.cer"));
            // The decoded text comes back with CRLF line ends, not the bare newline that was sent.
            assertEquals("Dear Bob,\r\nthe order.", firstText(plain));
            assertEquals("order", plain.getSubject());
            // only bob's key opens it
            assertThrows(SecurityException.class,
                    () -> new SMIMEFolder().decrypt(received, session, f("alice.p12"), TestKeys.PASSWORD));
        } finally {
            store[0].close();
        }
    }

    @Test
    void tamperedSignedMailFailsVerification() throws Exception {
        new SMIMEMail().sendMail("127.0.0.1", smtpPort(), "UTF-8", "alice@example.com", "bob@example.com", null, null,
                "invoice", "Amount: 100 EUR", null, SMIMEMail.SIGNED_MSG, false, false, null, f("alice.p12"),
                TestKeys.PASSWORD, null, false, true, null, false);
        Store[] store = new Store[1];
        try {
            Message received = fetch(store);
            assertEquals("Amount: 100 EUR", firstText(new SMIMEFolder().verify(received, session, f("alice.cer"))));

            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            received.writeTo(raw);
            // The raw text is edited rather than the parsed object, which leaves the signature
            // part unchanged so only the signed content differs. verify then gets a null
            // certificate, and the failure is expected from the signature check itself.
            String changed = raw.toString("US-ASCII").replace("Amount: 100 EUR", "Amount: 900 EUR");
            MimeMessage tampered = new MimeMessage(session, new ByteArrayInputStream(changed.getBytes(StandardCharsets.US_ASCII)));
            SecurityException e = assertThrows(SecurityException.class, () -> new SMIMEFolder().verify(tampered, session, null));
            assertTrue(e.getMessage().startsWith("Signature verification error"), e.getMessage());
            // signed by alice, so bob's certificate does not verify it either
            assertThrows(SecurityException.class, () -> new SMIMEFolder().verify(received, session, f("bob.cer")));
        } finally {
            store[0].close();
        }
    }

    @Test
    void simpleMailSendsTextAndAttachment() throws Exception {
        Files.write(new File(dir, "order.edi").toPath(), "UNA:+.? '".getBytes(StandardCharsets.US_ASCII));
        new SimpleMail().sendMail("127.0.0.1", smtpPort(), "ASCII", "alice@example.com", "bob@example.com", null, null,
                "plain", "hello", f("order.edi"), false, null, false);
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage m = mail.getReceivedMessages()[0];
        Multipart mp = (Multipart) m.getContent();
        // Part 0 carries the body text and part 1 the file, named by its base name rather than the
        // full path given to sendMail.
        assertEquals("hello", mp.getBodyPart(0).getContent());
        assertEquals("order.edi", mp.getBodyPart(1).getFileName());
    }
}
