/*
 * Stand-in for iaik.security.ssl.SSLContext of the IAIK-SSL library (not served by any registry).
 * The credentials (certificate chains with private keys) and the chain verifier of SSL connections,
 * handed to a JSSE SSLContext (getSSLContext, getSocketFactory, getServerSocketFactory). Without a
 * chain verifier the JDK's default trust store decides.
 */
package iaik.security.ssl;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds a JSSE TLS context from the stored certificate chains with their private keys and the
 * optional chain verifier when it is first requested, and keeps it until the credentials or the
 * verifier change. Each pair goes into an in-memory PKCS12 key store under the alias key plus its
 * index, and all entries share one fixed password. When a verifier is set, it decides both client
 * and server chains, with null passed for the transport.
 */
public class SSLContext {
    private static final char[] PW = "iaik".toCharArray();
    private final List<Object[]> credentials = new ArrayList<Object[]>();
    private ChainVerifier chainVerifier;
    private javax.net.ssl.SSLContext jsse;

    protected synchronized void addCredentials(X509Certificate[] chain, PrivateKey key) {
        credentials.add(new Object[] { chain, key });
        jsse = null;
    }

    public void addClientCredentials(X509Certificate[] chain, PrivateKey key) { addCredentials(chain, key); }

    public void addServerCredentials(X509Certificate[] chain, PrivateKey key) { addCredentials(chain, key); }

    public synchronized void clearClientCredentials() {
        credentials.clear();
        jsse = null;
    }

    public synchronized void setChainVerifier(ChainVerifier verifier) {
        chainVerifier = verifier;
        jsse = null;
    }

    public ChainVerifier getChainVerifier() { return chainVerifier; }

    /** Kept for the callers; JSSE chooses among its enabled cipher suites. */
    public void updateCipherSuites() { }

    /** The JSSE context with the current credentials and verifier. */
    public synchronized javax.net.ssl.SSLContext getSSLContext() {
        if (jsse == null) {
            try {
                KeyManager[] kms = null;
                if (!credentials.isEmpty()) {
                    KeyStore ks = KeyStore.getInstance("PKCS12");
                    ks.load(null, null);
                    for (int i = 0; i < credentials.size(); i++) {
                        ks.setKeyEntry("key" + i, (PrivateKey) credentials.get(i)[1], PW, (X509Certificate[]) credentials.get(i)[0]);
                    }
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(ks, PW);
                    kms = kmf.getKeyManagers();
                }
                TrustManager[] tms = null;
                final ChainVerifier v = chainVerifier;
                if (v != null) {
                    tms = new TrustManager[] { new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                            if (!v.verifyChain(chain, null)) throw new java.security.cert.CertificateException("Certificate chain not accepted");
                        }
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                            if (!v.verifyChain(chain, null)) throw new java.security.cert.CertificateException("Certificate chain not accepted");
                        }
                        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                    } };
                }
                jsse = javax.net.ssl.SSLContext.getInstance("TLS");
                jsse.init(kms, tms, null);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot set up SSL: " + e.getMessage(), e);
            }
        }
        return jsse;
    }

    public SSLSocketFactory getSocketFactory() { return getSSLContext().getSocketFactory(); }

    public SSLServerSocketFactory getServerSocketFactory() { return getSSLContext().getServerSocketFactory(); }
}
