/*
 * Stand-in for iaik.smime.TrustVerifier of the IAIK-S/MIME library (not served by any registry).
 * Checks a certificate chain (end-entity first): each certificate must be signed by the next and be
 * valid now, and the chain must end in a trusted certificate - one added with addTrustedCertificate,
 * or, when none is added, one of the JDK's default trusted CA certificates (cacerts).
 */
package iaik.smime;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustVerifier {
    private final List<X509Certificate> trusted = new ArrayList<X509Certificate>();

    public void addTrustedCertificate(X509Certificate cert) { trusted.add(cert); }

    public void removeTrustedCertificate(X509Certificate cert) { trusted.remove(cert); }

    public X509Certificate[] getTrustedCertificates() { return trusted.toArray(new X509Certificate[trusted.size()]); }

    /** True when the chain is well formed, valid now and ends in a trusted certificate. */
    public boolean verifyChain(X509Certificate[] chain) {
        if (chain == null || chain.length == 0) return false;
        try {
            for (int i = 0; i < chain.length; i++) {
                chain[i].checkValidity();
                if (i + 1 < chain.length) chain[i].verify(chain[i + 1].getPublicKey());
            }
            X509Certificate last = chain[chain.length - 1];
            for (X509Certificate t : anchors()) {
                if (t.equals(last)) return true;
                if (t.getSubjectX500Principal().equals(last.getIssuerX500Principal())) {
                    try { last.verify(t.getPublicKey()); return true; } catch (Exception e) { }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private List<X509Certificate> anchors() throws Exception {
        if (!trusted.isEmpty()) return trusted;
        List<X509Certificate> result = new ArrayList<X509Certificate>();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) for (X509Certificate c : ((X509TrustManager) tm).getAcceptedIssuers()) result.add(c);
        }
        return result;
    }
}
