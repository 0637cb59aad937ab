/*
 * Part of the stand-in for the IAIK-S/MIME library (not served by any registry): shared helpers of
 * the iaik.smime classes (byte handling, MIME splitting, certificate conversion, the Bouncy Castle
 * provider used for CMS).
 */
package iaik.smime;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Store;

class SMimeUtil {
    static final Provider BC = new BouncyCastleProvider();

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
        in.close();
        return out.toByteArray();
    }

    /** The canonical bytes of a MIME entity (headers and encoded body), as they are signed. */
    static byte[] canonical(MimeBodyPart part) throws MessagingException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(out);
        return SMimeParameters.getCanonicalizer().canonicalize(out.toByteArray());
    }

    /**
     * The DER bytes of a PKCS#7 structure given as DER, as Base64 text, or as a whole MIME entity
     * (headers, then the Base64 body).
     */
    static byte[] toDer(byte[] data) throws IOException, MessagingException {
        if (data.length > 0 && data[0] == 0x30) return data;
        String head = new String(data, 0, Math.min(data.length, 200), "ISO-8859-1");
        if (head.matches("(?s)^[A-Za-z][A-Za-z0-9-]*:.*")) {
            MimeBodyPart p = new MimeBodyPart(new ByteArrayInputStream(data));
            return toDer(readAll(p.getInputStream()));
        }
        return Base64.getMimeDecoder().decode(new String(data, "ISO-8859-1").trim());
    }

    /** Writes the bytes as Base64 in lines of 76 characters ending with CRLF. */
    static void writeBase64(byte[] data, OutputStream out) throws IOException {
        out.write(Base64.getMimeEncoder(76, new byte[] { '\r', '\n' }).encode(data));
        out.write(new byte[] { '\r', '\n' });
    }

    static String boundary(String contentType) throws MessagingException {
        return new ContentType(contentType).getParameter("boundary");
    }

    /**
     * Splits the raw body of a multipart entity into the raw bytes of its parts (each from after the
     * boundary line up to the CRLF before the next boundary).
     */
    static List<byte[]> split(byte[] raw, String boundary) throws MessagingException {
        List<byte[]> parts = new ArrayList<byte[]>();
        byte[] delim = ("--" + boundary).getBytes();
        int start = -1;
        int i = 0;
        while (i <= raw.length - delim.length) {
            boolean lineStart = i == 0 || raw[i - 1] == '\n';
            if (lineStart && matches(raw, i, delim)) {
                if (start >= 0) {
                    int end = i - 1;                       // the LF before the boundary
                    if (end > start && raw[end - 1] == '\r') end--;
                    byte[] p = new byte[Math.max(0, end - start)];
                    System.arraycopy(raw, start, p, 0, p.length);
                    parts.add(p);
                }
                int j = i + delim.length;
                if (j + 1 < raw.length && raw[j] == '-' && raw[j + 1] == '-') return parts;   // close delimiter
                while (j < raw.length && raw[j] != '\n') j++;
                start = j + 1;
                i = start;
                continue;
            }
            i++;
        }
        if (parts.isEmpty()) throw new MessagingException("Missing boundary " + boundary + " in multipart/signed content");
        return parts;
    }

    private static boolean matches(byte[] raw, int at, byte[] delim) {
        for (int k = 0; k < delim.length; k++) if (raw[at + k] != delim[k]) return false;
        return true;
    }

    /** The certificates of a CMS certificate store, as IAIK certificates. */
    static X509Certificate[] certificates(Store<X509CertificateHolder> store) throws Exception {
        Collection<X509CertificateHolder> holders = store.getMatches(null);
        X509Certificate[] result = new X509Certificate[holders.size()];
        JcaX509CertificateConverter conv = new JcaX509CertificateConverter().setProvider(BC);
        int i = 0;
        for (X509CertificateHolder h : holders) result[i++] = X509Certificate.of(conv.getCertificate(h));
        return result;
    }
}
