/*
 * Sends a 5000-byte body through SimpleMail.sendEDIMIME with base64 transfer encoding to a
 * GreenMail SMTP server on a free port. The test checks that the decoded body equals the bytes
 * sent.
 */
package be.obvovik.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** SimpleMail against GreenMail on loopback. */
class SimpleMailTest {
    GreenMail mail;

    @BeforeEach
    void start() {
        // dynamicPort picks a free port, which is read back through getSmtp().getPort() when
        // sending.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
    }

    @AfterEach
    void stop() {
        mail.stop();
    }

    @Test
    void ediMimeBase64BodyIsSentWhole() throws Exception {
        byte[] data = new byte[5000];
        // Because 7 shares no factor with 256, the first 256 bytes take every byte value.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        new SimpleMail().sendEDIMIME("127.0.0.1", mail.getSmtp().getPort(), "UTF-8", "alice@localhost",
                "bob@localhost", "order", new ByteArrayInputStream(data), "Application/EDIFACT", "BASE64", false);
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        try (InputStream in = mail.getReceivedMessages()[0].getInputStream()) {
            // The body carries the stream's base64 text.
            assertArrayEquals(data, Base64.getMimeDecoder().decode(in.readAllBytes()));
        }
    }
}
