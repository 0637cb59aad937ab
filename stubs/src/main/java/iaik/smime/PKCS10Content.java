/*
 * Stand-in for iaik.smime.PKCS10Content of the IAIK-S/MIME library (not served by any registry).
 * The content of an application/pkcs10 part (a certificate request), kept as its DER bytes.
 */
package iaik.smime;

import java.io.IOException;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.mail.MessagingException;

public class PKCS10Content {
    private final byte[] request;

    public PKCS10Content(DataSource ds) throws IOException, MessagingException {
        request = SMimeUtil.toDer(SMimeUtil.readAll(ds.getInputStream()));
    }

    /** The DER encoded certificate request. */
    public byte[] getEncoded() { return request; }

    public void writeTo(OutputStream os) throws IOException { os.write(request); }
}
