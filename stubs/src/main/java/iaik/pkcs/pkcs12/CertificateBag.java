/*
 * Stand-in for iaik.pkcs.pkcs12.CertificateBag of the IAIK-JCE library (not served by any registry).
 * One certificate of a PKCS#12 file.
 */
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

public class CertificateBag {
    private final X509Certificate cert;
    private final String friendlyName;

    CertificateBag(X509Certificate cert, String friendlyName) {
        this.cert = cert;
        this.friendlyName = friendlyName;
    }

    public X509Certificate getCertificate() { return cert; }

    public String getFriendlyName() { return friendlyName; }

    /** The certificates of the bags, in the same order. */
    public static X509Certificate[] getCertificates(CertificateBag[] bags) {
        if (bags == null) return null;
        X509Certificate[] result = new X509Certificate[bags.length];
        for (int i = 0; i < bags.length; i++) result[i] = bags[i].getCertificate();
        return result;
    }
}
