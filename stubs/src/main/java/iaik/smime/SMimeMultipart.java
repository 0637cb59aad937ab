/*
 * Stand-in for iaik.smime.SMimeMultipart of the IAIK-S/MIME library (not served by any registry).
 * A MimeMultipart for S/MIME content (multipart/mixed unless a subtype is given).
 */
package iaik.smime;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;

public class SMimeMultipart extends MimeMultipart {
    public SMimeMultipart() { super(); }

    public SMimeMultipart(String subtype) { super(subtype); }

    public SMimeMultipart(DataSource ds) throws MessagingException { super(ds); }
}
