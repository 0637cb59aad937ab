/*
 * Stand-in for iaik.x509.CertificateFactory of the IAIK-JCE library (not served by any registry).
 * Parses X.509 certificates and CRLs with the JDK and hands certificates back as
 * iaik.x509.X509Certificate.
 */
package iaik.x509;

import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.ArrayList;
import java.util.Collection;

/**
 * CRLs come back as the JDK's own CRL objects, not as IAIK's iaik.x509.X509CRL, which the real
 * factory returns.
 */
public class CertificateFactory extends CertificateFactorySpi {
    private final java.security.cert.CertificateFactory jdk;

    public CertificateFactory() {
        try { jdk = java.security.cert.CertificateFactory.getInstance("X.509"); }
        catch (CertificateException e) { throw new IllegalStateException(e); }
    }

    public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
        return X509Certificate.of(jdk.generateCertificate(in));
    }

    public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
        Collection<X509Certificate> result = new ArrayList<X509Certificate>();
        for (Certificate c : jdk.generateCertificates(in)) result.add(X509Certificate.of(c));
        return result;
    }

    public CRL engineGenerateCRL(InputStream in) throws CRLException { return jdk.generateCRL(in); }

    public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException { return jdk.generateCRLs(in); }
}
