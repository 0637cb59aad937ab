/*
 * Stand-in for iaik.pkcs.pkcs7.ContentInfoStream of the IAIK-JCE library (not served by any registry).
 * Wraps a SignedDataStream or EnvelopedDataStream to write it as a DER encoded ContentInfo, or reads
 * one from a stream (getContent() then gives a SignedDataStream or EnvelopedDataStream).
 */
package iaik.pkcs.pkcs7;

import iaik.asn1.ObjectID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;

public class ContentInfoStream {
    private Object content;
    private ObjectID type;

    public ContentInfoStream(SignedDataStream signed) {
        content = signed;
        type = ObjectID.pkcs7_signedData;
    }

    public ContentInfoStream(EnvelopedDataStream enveloped) {
        content = enveloped;
        type = ObjectID.pkcs7_envelopedData;
    }

    public ContentInfoStream(InputStream in) throws IOException, PKCSParsingException {
        byte[] encoded = ContentInfo.readAll(in);
        org.bouncycastle.asn1.cms.ContentInfo info;
        try {
            info = org.bouncycastle.asn1.cms.ContentInfo.getInstance(encoded);
            type = new ObjectID(info.getContentType().getId());
            if (CMSObjectIdentifiers.signedData.equals(info.getContentType())) content = new SignedDataStream(new CMSSignedData(encoded));
            else if (CMSObjectIdentifiers.envelopedData.equals(info.getContentType())) content = new EnvelopedDataStream(new ByteArrayInputStream(encoded));
        } catch (PKCSParsingException e) {
            throw e;
        } catch (Exception e) {
            throw new PKCSParsingException("Not a PKCS#7 ContentInfo: " + e.getMessage(), e);
        }
    }

    public ObjectID getContentType() { return type; }

    /** The SignedDataStream or EnvelopedDataStream. */
    public Object getContent() { return content; }

    public void writeTo(OutputStream os) throws IOException, PKCSException {
        if (content instanceof SignedDataStream) ((SignedDataStream) content).writeTo(os);
        else ((EnvelopedDataStream) content).writeTo(os);
    }
}
