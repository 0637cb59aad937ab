/*
 * Checks that the HTTP connector presents a client certificate from a PKCS#12 file over mutual
 * TLS. Each test generates fresh self-signed RSA keys for the server and the client. The client's
 * key goes into client.p12, and a trust store holding the server's certificate is named in the
 * JVM-wide javax.net.ssl trust store properties. The server requires client authentication, trusts
 * only the client's certificate, and replies "hello " plus the peer principal's name, so the body
 * shows which certificate the client presented. The properties are cleared after each test.
 */
package be.obvovik.comms.client.http;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionPrms;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HTTPS through the connector: the client certificate from a PKCS#12 file goes through ClientSSLSocketContext. */
public class ConnectorHttpsTest {

  @TempDir Path tmp;
  HttpsServer server;

  /** A PKCS#12 key store (password "pass") with a self-signed RSA key for dn, valid for 127.0.0.1. */
  private static KeyStore keys(String dn) throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
    kpg.initialize(2048);
    KeyPair kp = kpg.generateKeyPair();
    // The current time in milliseconds serves as the serial. Validity starts one minute back, so
    // the certificate is already valid when used, and ends 86400000 ms (24 hours) later.
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(dn), BigInteger.valueOf(now),
        new Date(now - 60000), new Date(now + 86400000L), new X500Name(dn), kp.getPublic());
    b.addExtension(Extension.subjectAlternativeName, false,
        new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
        b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    KeyStore ks = KeyStore.getInstance("PKCS12");
    // Loading with nulls creates an empty store, which is needed before any entry can be set.
    ks.load(null, null);
    ks.setKeyEntry("key", kp.getPrivate(), "pass".toCharArray(), new Certificate[] {cert});
    return ks;
  }

  private static KeyStore trusting(KeyStore ks) throws Exception {
    // A store holding only the certificate under alias "key", as a trusted entry "peer"; the key
    // itself is left out.
    KeyStore ts = KeyStore.getInstance("PKCS12");
    ts.load(null, null);
    ts.setCertificateEntry("peer", ks.getCertificate("key"));
    return ts;
  }

  @BeforeEach
  void start() throws Exception {
    KeyStore serverKeys = keys("CN=127.0.0.1");
    // The CN here is the name the server echoes back, so the expected reply is "hello CN=client".
    KeyStore clientKeys = keys("CN=client");
    try (OutputStream out = Files.newOutputStream(tmp.resolve("client.p12"))) {
      clientKeys.store(out, "pass".toCharArray());
    }
    try (OutputStream out = Files.newOutputStream(tmp.resolve("trust.p12"))) {
      trusting(serverKeys).store(out, "pass".toCharArray());
    }
    // the client side trusts the server's certificate through the JDK's trust store settings
    System.setProperty("javax.net.ssl.trustStore", tmp.resolve("trust.p12").toString());
    System.setProperty("javax.net.ssl.trustStorePassword", "pass");
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(serverKeys, "pass".toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // The server trusts only the client's self-signed certificate, so a handshake with any other
    // certificate or none fails.
    tmf.init(trusting(clientKeys));
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
      public void configure(HttpsParameters params) {
        SSLParameters p = ssl.getDefaultSSLParameters();
        // Requiring client authentication makes the handshake fail unless a certificate is
        // presented.
        p.setNeedClientAuth(true);
        params.setSSLParameters(p);
      }
    });
    server.createContext("/", ex -> {
      // The peer principal is the subject of the certificate the client sent.
      byte[] reply = ("hello " + ((com.sun.net.httpserver.HttpsExchange) ex).getSSLSession().getPeerPrincipal().getName()).getBytes();
      ex.sendResponseHeaders(200, reply.length);
      ex.getResponseBody().write(reply);
      ex.close();
    });
    server.start();
  }

  @AfterEach
  void stop() {
    server.stop(0);
    // The trust store properties are JVM-wide, so they are cleared so they do not stay in force
    // for later tests.
    System.clearProperty("javax.net.ssl.trustStore");
    System.clearProperty("javax.net.ssl.trustStorePassword");
    System.clearProperty("javax.net.ssl.trustStoreType");
  }

  @Test
  void connectsWithTheClientCertificate() throws Exception {
    ConnectionPrms cp = new ConnectionPrms();
    // The scheme is given in the hostname value, with the port set separately.
    cp.set__hostname("https://127.0.0.1");
    cp.set__port(server.getAddress().getPort());
    cp.set__initialitem("/");
    cp.set__clientcertfilename(tmp.resolve("client.p12").toString());
    cp.set__clientcertfilenamepassword("pass");
    byte[] got = new ConnectorHttp().connect(cp).getSettings().get__connectdata();
    // The server puts the name from the client's certificate into the reply, so this checks that
    // the client presented it.
    assertEquals("hello CN=client", new String(got));
  }

  @Test
  void aMissingClientCertificateFileIsRefused() {
    ConnectionPrms cp = new ConnectionPrms();
    cp.set__hostname("https://127.0.0.1");
    cp.set__port(server.getAddress().getPort());
    // This file is never written, and the failure message must mention "client certificate".
    cp.set__clientcertfilename(tmp.resolve("none.p12").toString());
    cp.set__clientcertfilenamepassword("pass");
    CommsException e = assertThrows(CommsException.class, () -> new ConnectorHttp().connect(cp));
    assertTrue(e.getMessage().contains("client certificate"), e.getMessage());
  }
}
