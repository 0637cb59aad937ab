/*
 * Stand-in for iaik.smime.SMimeBodyPart of the IAIK-S/MIME library (not served by any registry).
 * A MimeBodyPart for parts of S/MIME content.
 */
package iaik.smime;

import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class SMimeBodyPart extends MimeBodyPart {
    public SMimeBodyPart() { super(); }

    public SMimeBodyPart(InputStream in) throws MessagingException { super(in); }

    /** Brings Content-Type and Content-Transfer-Encoding up to date before the part is written. */
    void update() throws MessagingException { updateHeaders(); }
}
