package be.obvovik.security;

import iaik.protocol.https.HttpsURLConnection;
import iaik.security.ssl.SSLClientContext;

/**
 * The SSL client context of the https connections: holds the client certificates that
 * SecurityProvider.addClientCert adds. initHTTPS makes it the default context of https URLs.
 */
public class ClientSSLSocketContext extends SSLClientContext {

    public ClientSSLSocketContext() {
        super();
    }

    /** Makes a ClientSSLSocketContext the default context of https URLs (once). */
    public static synchronized void initHTTPS() {
        // Checked by type, so later calls keep the first context and the client certificates
        // already added to it.
        if (!(HttpsURLConnection.getDefaultSSLContext() instanceof ClientSSLSocketContext)) {
            HttpsURLConnection.setDefaultSSLContext(new ClientSSLSocketContext());
        }
    }
}
