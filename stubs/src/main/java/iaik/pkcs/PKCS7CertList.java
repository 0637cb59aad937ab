/*
 * Stand-in for iaik.pkcs.PKCS7CertList of the IAIK-JCE library (not served by any registry).
 * A certificate list written as a degenerate PKCS#7 SignedData (certificates only, no signer).
 */
package iaik.pkcs;

import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;

public class PKCS7CertList {
    private java.security.cert.X509Certificate[] certs;

    public PKCS7CertList() { }

    /** Reads a certificate list written by writeTo. */
    public PKCS7CertList(InputStream in) throws IOException, PKCSParsingException {
        try {
            CMSSignedData sd = new CMSSignedData(in);
            List<X509Certificate> l = new ArrayList<X509Certificate>();
            for (X509CertificateHolder h : sd.getCertificates().getMatches(null)) l.add(new X509Certificate(h.getEncoded()));
            certs = l.toArray(new X509Certificate[l.size()]);
        } catch (Exception e) {
            throw new PKCSParsingException("Not a PKCS#7 certificate list: " + e.getMessage(), e);
        }
    }

    public void setCertificateList(java.security.cert.X509Certificate[] certs) { this.certs = certs; }

    public java.security.cert.X509Certificate[] getCertificateList() { return certs; }

    public void writeTo(OutputStream os) throws IOException {
        try {
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            if (certs != null) gen.addCertificates(new JcaCertStore(Arrays.asList(certs)));
            os.write(gen.generate(new CMSAbsentContent()).getEncoded());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot encode certificate list: " + e.getMessage(), e);
        }
    }
}
