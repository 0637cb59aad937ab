/*
 * Part of the stand-in for the IAIK-S/MIME library (not served by any registry): the JavaBeans
 * Activation Framework content handler of the S/MIME MIME types (registered in META-INF/mailcap and
 * by SMimeParameters). Reading gives SignedContent (multipart/signed, pkcs7-mime signed-data or
 * certs-only), EncryptedContent (pkcs7-mime enveloped-data), PKCS10Content (pkcs10) or the bytes of
 * a detached signature; writing writes the body of these objects.
 */
package iaik.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;

public class SMimeContentHandler implements DataContentHandler {

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { new ActivationDataFlavor(Object.class, "application/pkcs7-mime", "S/MIME content") };
    }

    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
        return getContent(ds);
    }

    public Object getContent(DataSource ds) throws IOException {
        try {
            ContentType ct = new ContentType(ds.getContentType());
            String base = ct.getBaseType().toLowerCase();
            if (base.equals("multipart/signed")) return new SignedContent(ds);
            if (base.endsWith("pkcs10")) return new PKCS10Content(ds);
            if (base.endsWith("pkcs7-signature")) return SMimeUtil.readAll(ds.getInputStream());
            String smimeType = ct.getParameter("smime-type");
            if (smimeType != null && smimeType.equalsIgnoreCase("enveloped-data")) return new EncryptedContent(ds);
            if (smimeType != null && (smimeType.equalsIgnoreCase("signed-data") || smimeType.equalsIgnoreCase("certs-only"))) return new SignedContent(ds);
            // no smime-type parameter: look at the content type of the PKCS#7 structure
            byte[] der = SMimeUtil.toDer(SMimeUtil.readAll(ds.getInputStream()));
            ContentInfo ci = ContentInfo.getInstance(der);
            if (CMSObjectIdentifiers.envelopedData.equals(ci.getContentType())) return new EncryptedContent(ds);
            return new SignedContent(ds);
        } catch (MessagingException e) {
            IOException io = new IOException(e.getMessage());
            io.initCause(e);
            throw io;
        }
    }

    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
        try {
            if (obj instanceof MimeMultipart) ((MimeMultipart) obj).writeTo(os);
            else if (obj instanceof EncryptedContent) ((EncryptedContent) obj).writeTo(os);
            else if (obj instanceof PKCS10Content) ((PKCS10Content) obj).writeTo(os);
            else if (obj instanceof byte[]) os.write((byte[]) obj);
            else if (obj instanceof InputStream) {
                InputStream in = (InputStream) obj;
                byte[] buf = new byte[8192];
                int r;
                while ((r = in.read(buf)) != -1) os.write(buf, 0, r);
            } else throw new IOException("Cannot write " + obj.getClass().getName() + " as " + mimeType);
        } catch (MessagingException e) {
            IOException io = new IOException(e.getMessage());
            io.initCause(e);
            throw io;
        }
    }
}
