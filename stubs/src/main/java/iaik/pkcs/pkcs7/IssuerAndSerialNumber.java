/*
 * Stand-in for iaik.pkcs.pkcs7.IssuerAndSerialNumber of the IAIK-JCE library (not served by any
 * registry). Names a certificate by issuer and serial number; equal when both are equal.
 */
package iaik.pkcs.pkcs7;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class IssuerAndSerialNumber {
    private final X500Principal issuer;
    private final BigInteger serial;
    private X509Certificate cert;

    public IssuerAndSerialNumber(X509Certificate cert) {
        this(cert.getIssuerX500Principal(), cert.getSerialNumber());
        this.cert = cert;
    }

    IssuerAndSerialNumber(X500Principal issuer, BigInteger serial) {
        this.issuer = issuer;
        this.serial = serial;
    }

    X509Certificate getCertificate() { return cert; }

    public X500Principal getIssuer() { return issuer; }

    public BigInteger getSerialNumber() { return serial; }

    public boolean equals(Object o) {
        if (!(o instanceof IssuerAndSerialNumber)) return false;
        IssuerAndSerialNumber i = (IssuerAndSerialNumber) o;
        return issuer.equals(i.issuer) && serial.equals(i.serial);
    }

    public int hashCode() { return serial.hashCode(); }

    public String toString() { return "Issuer: " + issuer + ", serial number: " + serial; }
}
