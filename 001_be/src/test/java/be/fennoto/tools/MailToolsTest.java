/*
 * Signs MIME messages with MailTools.sign using a PKCS#12 key store made by TestKeys, writes each
 * message out, parses it again, and checks the S/MIME signature through IAIK's SignedContent.
 * sign() is the shared path: it loads name.p12 from the per-test temporary folder, so each test
 * creates that key store first. One test alters the written text and expects verification to throw
 * SignatureException. The other uses a certificate without alternative names and checks that the
 * attachment keeps its file name.
 */
package be.fennoto.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.security.SecurityProvider;
import be.obvovik.security.TestKeys;

import iaik.smime.SignedContent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailToolsTest {
    /**
     * Not static, so JUnit makes a fresh folder for each test.
     */
    @TempDir
    File dir;

    @Test
    void multipartMessageIsSignedAndVerifiesAfterTransport() throws Exception {
        TestKeys.make(dir, "alice");
        Session session = Session.getInstance(new Properties());
        MimeMessage mime = new MimeMessage(session);
        mime.setFrom();
        mime.setSubject("report");
        MimeMultipart mp = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("see attachment");
        MimeBodyPart data = new MimeBodyPart();
        data.setContent("UNA:+.? '", "application/edifact");
        data.setFileName("order.edi");
        mp.addBodyPart(text);
        mp.addBodyPart(data);
        mime.setContent(mp);
        // Headers are brought up to date before signing.
        mime.saveChanges();

        byte[] written = sign(mime, "alice");
        String raw = new String(written, StandardCharsets.US_ASCII);
        // sign replaces the message's own content, so the same object now has a multipart/signed
        // type.
        assertTrue(mime.getContentType().startsWith("multipart/signed"), mime.getContentType());

        SignedContent sc = (SignedContent) new MimeMessage(session, new ByteArrayInputStream(written)).getContent();
        // verify returns the signer certificate, whose subject has to match the key made for
        // alice.
        assertEquals("CN=alice, O=Test, C=BE", sc.verify().getSubjectDN().toString());
        Multipart signed = (Multipart) sc.getContent();
        assertEquals("see attachment", signed.getBodyPart(0).getContent());
        // the parts are rebuilt from their data handlers: content and type stay
        assertTrue(signed.getBodyPart(1).getContentType().startsWith("application/edifact"));

        // Changing the body text after signing has to make verify throw.
        SignedContent changed = (SignedContent) new MimeMessage(session,
                new ByteArrayInputStream(raw.replace("see attachment", "see attachments").getBytes(StandardCharsets.US_ASCII))).getContent();
        assertThrows(SignatureException.class, changed::verify);
    }

    /** Signs mime with the key name.p12 and returns the message as written. */
    private byte[] sign(MimeMessage mime, String name) throws Exception {
        MailTools.sign(mime, SecurityProvider.getPKCS12Certificat(new File(dir, name + ".p12"), TestKeys.PASSWORD));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The signed message is written out so the checks see it as it travels.
        mime.writeTo(out);
        return out.toByteArray();
    }

    @Test
    void certificateWithoutAltNamesSignsAndAttachmentKeepsItsName() throws Exception {
        TestKeys.makeWithoutAltNames(dir, "bob");
        Session session = Session.getInstance(new Properties());
        MimeMessage mime = new MimeMessage(session);
        mime.setFrom();
        MimeMultipart mp = new MimeMultipart();
        MimeBodyPart data = new MimeBodyPart();
        data.setContent("UNA:+.? '", "application/edifact");
        data.setFileName("order.edi");
        mp.addBodyPart(data);
        mime.setContent(mp);
        mime.saveChanges();

        byte[] written = sign(mime, "bob");
        SignedContent sc = (SignedContent) new MimeMessage(session, new ByteArrayInputStream(written)).getContent();
        assertEquals("CN=bob, O=Test, C=BE", sc.verify().getSubjectDN().toString());
        // The attachment's file name survives signing and reparsing.
        assertEquals("order.edi", ((Multipart) sc.getContent()).getBodyPart(0).getFileName());
    }
}
