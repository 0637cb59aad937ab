/*
 * Stand-in for iaik.pkcs.pkcs7.ContentInfo of the IAIK-JCE library (not served by any registry).
 * A DER encoded PKCS#7 ContentInfo read from a stream: its content type and (for SignedData) content.
 */
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSParsingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;

public class ContentInfo {
    private final byte[] encoded;
    private final org.bouncycastle.asn1.cms.ContentInfo info;

    public ContentInfo(InputStream in) throws IOException, PKCSParsingException {
        encoded = readAll(in);
        try {
            info = org.bouncycastle.asn1.cms.ContentInfo.getInstance(encoded);
        } catch (Exception e) {
            throw new PKCSParsingException("Not a PKCS#7 ContentInfo: " + e.getMessage(), e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
        return out.toByteArray();
    }

    public ObjectID getContentType() { return new ObjectID(info.getContentType().getId()); }

    /** The content: a SignedData for signed data, otherwise null. */
    public Object getContent() throws PKCSParsingException {
        // IAIK returns Data, EnvelopedData and other content objects here, not null.
        if (!CMSObjectIdentifiers.signedData.equals(info.getContentType())) return null;
        try {
            return new SignedData(new CMSSignedData(encoded));
        } catch (Exception e) {
            throw new PKCSParsingException("Cannot parse SignedData: " + e.getMessage(), e);
        }
    }

    /** The encoding of this ContentInfo, to hand on to SignedDataStream.decode. */
    public InputStream getContentInputStream() { return new ByteArrayInputStream(encoded); }
}
