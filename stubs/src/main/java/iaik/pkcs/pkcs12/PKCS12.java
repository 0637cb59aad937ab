/*
 * Stand-in for iaik.pkcs.pkcs12.PKCS12 of the IAIK-JCE library (not served by any registry).
 * A PKCS#12 file: read by the constructor, opened with the password by decrypt(), through the JDK's
 * PKCS12 KeyStore. The key bag holds the (first) private key; the certificate bags hold its chain
 * (end-entity first) followed by the other certificates of the file.
 */
package iaik.pkcs.pkcs12;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PKCS12 {
    private final byte[] encoded;
    private KeyBag keyBag;
    private CertificateBag[] certificateBags;

    public PKCS12(InputStream in) throws IOException, PKCSParsingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int r;
        while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
        // Only the first byte is checked, so other malformed input fails later, in decrypt, unlike
        // IAIK, which parses the PFX here.
        encoded = out.toByteArray();
        // a PKCS#12 PFX is a DER SEQUENCE
        if (encoded.length < 2 || encoded[0] != 0x30) throw new PKCSParsingException("Not a PKCS#12 structure");
    }

    /** Opens the file with the password; fails on a wrong password. */
    public void decrypt(char[] password) throws PKCSException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(encoded), password);
            List<CertificateBag> bags = new ArrayList<CertificateBag>();
            List<String> others = new ArrayList<String>();
            KeyBag kb = null;
            for (String alias : Collections.list(ks.aliases())) {
                if (kb == null && ks.isKeyEntry(alias)) {
                    Key k = ks.getKey(alias, password);
                    if (k instanceof PrivateKey) {
                        kb = new KeyBag((PrivateKey) k, alias);
                        Certificate[] chain = ks.getCertificateChain(alias);
                        if (chain != null) for (Certificate c : chain) bags.add(new CertificateBag(X509Certificate.of(c), alias));
                        continue;
                    }
                }
                others.add(alias);
            }
            for (String alias : others) {
                Certificate c = ks.getCertificate(alias);
                if (c != null) bags.add(new CertificateBag(X509Certificate.of(c), alias));
            }
            keyBag = kb;
            certificateBags = bags.toArray(new CertificateBag[bags.size()]);
        } catch (Exception e) {
            throw new PKCSException("Cannot decrypt PKCS#12: " + e.getMessage(), e);
        }
    }

    /** Checks the password (the integrity MAC); same as decrypt. */
    public void verify(char[] password) throws PKCSException {
        // Unlike IAIK's MAC-only check, this also fills the key and certificate bags.
        decrypt(password);
    }

    /** Writes the PKCS#12 file as it was read. */
    public void writeTo(java.io.OutputStream os) throws IOException {
        os.write(encoded);
    }

    /** The key bag; null before decrypt(). */
    public KeyBag getKeyBag() { return keyBag; }

    /** The certificate bags; null before decrypt(). */
    public CertificateBag[] getCertificateBags() { return certificateBags; }
}
