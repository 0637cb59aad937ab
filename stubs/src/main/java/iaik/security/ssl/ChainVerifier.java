/*
 * Stand-in for iaik.security.ssl.ChainVerifier of the IAIK-SSL library (not served by any registry).
 * Checks the certificate chain a peer presents: each certificate valid now and signed by the next;
 * when trusted certificates are added the chain must end in one of them.
 */
package iaik.security.ssl;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class ChainVerifier {
    private final List<X509Certificate> trusted = new ArrayList<X509Certificate>();

    public void addTrustedCertificate(X509Certificate cert) { trusted.add(cert); }

    public boolean verifyChain(X509Certificate[] chain, SSLTransport transport) {
        if (chain == null || chain.length == 0) return false;
        try {
            for (int i = 0; i < chain.length; i++) {
                chain[i].checkValidity();
                if (i + 1 < chain.length) chain[i].verify(chain[i + 1].getPublicKey());
            }
            if (trusted.isEmpty()) return true;
            X509Certificate last = chain[chain.length - 1];
            for (X509Certificate t : trusted) {
                if (t.equals(last)) return true;
                try { last.verify(t.getPublicKey()); return true; } catch (Exception e) { }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
