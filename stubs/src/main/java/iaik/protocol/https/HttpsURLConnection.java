/*
 * Stand-in for iaik.protocol.https.HttpsURLConnection of the IAIK-SSL library (not served by any
 * registry). Holds the default IAIK SSLContext of https URLs; setting it makes the JDK's https
 * connections use its credentials (javax.net.ssl.HttpsURLConnection's default socket factory asks
 * the current default context each time).
 */
package iaik.protocol.https;

import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class HttpsURLConnection {
    private static SSLContext defaultContext = new SSLClientContext();

    public static synchronized SSLContext getDefaultSSLContext() { return defaultContext; }

    /**
     * Unlike IAIK, this stub also replaces the JDK-wide default https socket factory.
     */
    public static synchronized void setDefaultSSLContext(SSLContext context) {
        defaultContext = context;
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            private SSLSocketFactory f() { return getDefaultSSLContext().getSocketFactory(); }
            public String[] getDefaultCipherSuites() { return f().getDefaultCipherSuites(); }
            public String[] getSupportedCipherSuites() { return f().getSupportedCipherSuites(); }
            public Socket createSocket() throws IOException { return f().createSocket(); }
            public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return f().createSocket(s, host, port, autoClose); }
            public Socket createSocket(String host, int port) throws IOException { return f().createSocket(host, port); }
            public Socket createSocket(String host, int port, InetAddress la, int lp) throws IOException { return f().createSocket(host, port, la, lp); }
            public Socket createSocket(InetAddress host, int port) throws IOException { return f().createSocket(host, port); }
            public Socket createSocket(InetAddress a, int port, InetAddress la, int lp) throws IOException { return f().createSocket(a, port, la, lp); }
        });
    }
}
