/*
 * Checks that SecurityProvider.addClientCert makes the iaik HttpsURLConnection present a client
 * certificate during TLS. A small HTTPS server on a loopback socket, built from a generated server
 * key, wants but does not require client authentication. It accepts one connection and answers
 * with the client certificate's subject, or none. The client trusts the server certificate through
 * a ChainVerifier on the default SSL context. The test asks once before and once after adding the
 * client key, and finally clears the client certs and the verifier from that shared default
 * context.
 */
package be.obvovik.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import iaik.protocol.https.HttpsURLConnection;
import iaik.security.ssl.ChainVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientCertificateTest {
    @TempDir
    File dir;

    /** An https server on loopback that asks for a client certificate and answers with its subject. */
    private SSLServerSocket server() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            ks.load(in, TestKeys.PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, TestKeys.PASSWORD.toCharArray());
        // Accepts any client chain, so the server reports whatever certificate is sent; the test
        // checks presence, not validity.
        TrustManager anyClient = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) { }
            public void checkServerTrusted(X509Certificate[] chain, String authType) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        };
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), new TrustManager[] { anyClient }, null);
        // Backlog 1 on the loopback address; the accepting thread below serves a single connection
        // per server() call.
        SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        // setWantClientAuth, unlike setNeedClientAuth, lets the handshake succeed without a client
        // certificate, which the first request relies on.
        ss.setWantClientAuth(true);
        Thread t = new Thread(() -> {
            try (SSLSocket s = (SSLSocket) ss.accept()) {
                s.startHandshake();
                String who;
                try {
                    who = ((X509Certificate) s.getSession().getPeerCertificates()[0]).getSubjectX500Principal().getName();
                } catch (javax.net.ssl.SSLPeerUnverifiedException e) {
                    who = "none";
                }
                InputStream in = s.getInputStream();
                int c, last = 0, crlf = 0;
                // Counts consecutive line ends, with CR leaving the count unchanged, and stops at
                // the blank line that ends the request headers. That lets the answer go out
                // without waiting for the client to close. For a request ending in CR LF CR LF,
                // the first LF sets the count to 1 and the second to 2.
                while (crlf < 2 && (c = in.read()) != -1) {        // read up to the empty line
                    if (c == '\n') crlf = (last == '\r' || last == '\n') ? crlf + 1 : 1;
                    else if (c != '\r') crlf = 0;
                    last = c;
                }
                OutputStream out = s.getOutputStream();
                // HTTP/1.0 with a Content-Length lets the client read exactly the subject bytes
                // and then end.
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + who.length() + "\r\n\r\n" + who).getBytes("US-ASCII"));
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon thread it cannot keep the JVM alive if no client ever connects.
        t.setDaemon(true);
        t.start();
        return ss;
    }

    private String get(int port) throws Exception {
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), "US-ASCII");
        }
    }

    @Test
    void httpsConnectionPresentsTheAddedClientCertificate() throws Exception {
        TestKeys.make(dir, "alice");
        TestKeys.makeServer(dir, "server");
        SecurityProvider.init();
        // the client trusts this server's certificate
        ChainVerifier trust = new ChainVerifier();
        trust.addTrustedCertificate(SecurityProvider.getX509Certificate(new File(dir, "server.cer")));
        HttpsURLConnection.getDefaultSSLContext().setChainVerifier(trust);
        try (SSLServerSocket ss = server()) {
            assertEquals("none", get(ss.getLocalPort()));
        }
        SecurityProvider.addClientCert(new File(dir, "alice.p12").getPath(), TestKeys.PASSWORD);
        try (SSLServerSocket ss = server()) {
            assertEquals("CN=alice,O=Test,C=BE", get(ss.getLocalPort()));
        } finally {
            SecurityProvider.clearClientCerts();
            HttpsURLConnection.getDefaultSSLContext().setChainVerifier(null);
        }
    }
}
