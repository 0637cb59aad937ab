/*
 * Stand-in for iaik.pkcs.pkcs7.SignedDataStream of the IAIK-JCE library (not served by any registry).
 * PKCS#7 SignedData on Bouncy Castle CMS, with the content held in memory:
 * - to sign: (data, IMPLICIT|EXPLICIT), setCertificates, addSignerInfo; written through a
 *   ContentInfoStream (signed when written);
 * - to verify a detached signature: (data, digest algorithms), read getInputStream(), then
 *   decode(the SignedData) and verify(index);
 * - parsed from a ContentInfoStream: getInputStream() gives the content, verify(index) checks it.
 */
package iaik.pkcs.pkcs7;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;

public class SignedDataStream {
    public static final int IMPLICIT = SignedData.IMPLICIT;
    public static final int EXPLICIT = SignedData.EXPLICIT;

    private InputStream data;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private boolean dataRead;
    private int mode = IMPLICIT;
    private java.security.cert.X509Certificate[] certificates;
    private final List<SignerInfo> signerInfos = new ArrayList<SignerInfo>();
    private CMSSignedData signed;

    public SignedDataStream(InputStream data, int mode) {
        this.data = data;
        this.mode = mode;
    }

    /** For a detached signature: the data that was signed, read through getInputStream(). */
    public SignedDataStream(InputStream data, AlgorithmID[] digestAlgorithms) {
        // The digest algorithms are ignored here: the content is kept in memory and hashed at
        // verify, where IAIK hashes it while it is read.
        this.data = data;
        this.mode = EXPLICIT;
    }

    SignedDataStream(CMSSignedData signed) {
        this.signed = signed;
        byte[] c = signed.getSignedContent() == null ? new byte[0] : (byte[]) signed.getSignedContent().getContent();
        this.data = new ByteArrayInputStream(c);
    }

    public void setCertificates(java.security.cert.X509Certificate[] certs) { certificates = certs; }

    public void addSignerInfo(SignerInfo info) throws NoSuchAlgorithmException {
        info.toGenerator();     // fails here when the algorithm is not available
        signerInfos.add(info);
    }

    /**
     * Ignored in this stub; IAIK uses the block size to split the encoded content into chunks.
     */
    public void setBlockSize(int blockSize) { }

    /** The content; what is read through it is kept for signing or verifying. */
    public InputStream getInputStream() {
        return new FilterInputStream(data) {
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) seen.write(b); else dataRead = true;
                return b;
            }
            public int read(byte[] b, int off, int len) throws IOException {
                int r = super.read(b, off, len);
                if (r > 0) seen.write(b, off, r); else if (r < 0) dataRead = true;
                return r;
            }
        };
    }

    private byte[] content() throws IOException {
        if (!dataRead) {
            InputStream in = getInputStream();
            byte[] buf = new byte[8192];
            while (in.read(buf) >= 0) { }
        }
        return seen.toByteArray();
    }

    /** Reads the SignedData (a ContentInfo) that belongs to the detached content. */
    public void decode(InputStream in) throws PKCSParsingException, IOException {
        try {
            signed = new CMSSignedData(new CMSProcessableByteArray(content()), ContentInfo.readAll(in));
        } catch (Exception e) {
            throw new PKCSParsingException("Cannot parse SignedData: " + e.getMessage(), e);
        }
    }

    public X509Certificate[] getCertificates() {
        return signed == null ? null : SignedData.certificates(signed);
    }

    /** Checks the signature of the signer at the index; returns the signer's certificate. */
    public X509Certificate verify(int signerInfoIndex) throws SignatureException {
        if (signed == null) throw new SignatureException("No SignedData decoded");
        if (signed.getSignedContent() == null || mode == EXPLICIT) {
            try { signed = new CMSSignedData(new CMSProcessableByteArray(content()), signed.getEncoded()); }
            catch (Exception e) { throw new SignatureException(e.getMessage()); }
        }
        return SignedData.verify(signed, signerInfoIndex);
    }

    /** Writes the signed structure as a DER encoded ContentInfo. */
    void writeTo(OutputStream os) throws IOException, PKCSException {
        if (signed != null && signerInfos.isEmpty()) {
            os.write(signed.getEncoded());
            return;
        }
        try {
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            for (SignerInfo si : signerInfos) gen.addSignerInfoGenerator(si.toGenerator());
            if (certificates != null) gen.addCertificates(new JcaCertStore(Arrays.asList(certificates)));
            os.write(gen.generate(new CMSProcessableByteArray(content()), mode == IMPLICIT).getEncoded());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PKCSException("Cannot create SignedData: " + e.getMessage(), e);
        }
    }
}
