/*
 * Stand-in for iaik.pkcs.pkcs7.SignedData of the IAIK-JCE library (not served by any registry).
 * A parsed PKCS#7 SignedData (on Bouncy Castle's CMSSignedData): content, certificates, verify.
 */
package iaik.pkcs.pkcs7;

import iaik.x509.X509Certificate;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public class SignedData {
    /** The content is inside the structure. */
    public static final int IMPLICIT = 1;
    /** The content is sent apart (detached signature). */
    public static final int EXPLICIT = 2;

    private final CMSSignedData signed;

    SignedData(CMSSignedData signed) { this.signed = signed; }

    /** The signed content (null for a detached signature). */
    public byte[] getContent() {
        return signed.getSignedContent() == null ? null : (byte[]) signed.getSignedContent().getContent();
    }

    public X509Certificate[] getCertificates() { return certificates(signed); }

    /** Checks the signature of the signer at the index; returns the signer's certificate. */
    public X509Certificate verify(int signerInfoIndex) throws SignatureException {
        return verify(signed, signerInfoIndex);
    }

    static X509Certificate[] certificates(CMSSignedData sd) {
        try {
            Collection<X509CertificateHolder> hs = sd.getCertificates().getMatches(null);
            List<X509Certificate> r = new ArrayList<X509Certificate>();
            for (X509CertificateHolder h : hs) r.add(new X509Certificate(h.getEncoded()));
            return r.toArray(new X509Certificate[r.size()]);
        } catch (Exception e) {
            return new X509Certificate[0];
        }
    }

    static X509Certificate verify(CMSSignedData sd, int index) throws SignatureException {
        try {
            List<SignerInformation> infos = new ArrayList<SignerInformation>(sd.getSignerInfos().getSigners());
            if (index < 0 || index >= infos.size()) throw new SignatureException("No signer info at index " + index);
            SignerInformation si = infos.get(index);
            Collection<X509CertificateHolder> m = sd.getCertificates().getMatches(si.getSID());
            if (m.isEmpty()) throw new SignatureException("Certificate of the signer is not included");
            X509Certificate cert = new X509Certificate(m.iterator().next().getEncoded());
            if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SignerInfo.BC).build(cert))) {
                throw new SignatureException("Signature verification failed");
            }
            return cert;
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException("Signature verification failed: " + e.getMessage(), e);
        }
    }
}
