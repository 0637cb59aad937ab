/*
 * Stand-in for iaik.pkcs.pkcs7.RecipientInfo of the IAIK-JCE library (not served by any registry).
 * A recipient of an EnvelopedDataStream: to encrypt, the certificate whose public key encrypts the
 * content key; when read, the issuer and serial number of that certificate.
 */
package iaik.pkcs.pkcs7;

import iaik.asn1.structures.AlgorithmID;

import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

public class RecipientInfo {
    private X509Certificate cert;
    private final IssuerAndSerialNumber issuerAndSerialNumber;

    /**
     * keyEncryptionAlgorithm is ignored in this stub; IAIK uses it.
     */
    public RecipientInfo(X509Certificate cert, AlgorithmID keyEncryptionAlgorithm) throws NoSuchAlgorithmException {
        if (!"RSA".equals(cert.getPublicKey().getAlgorithm())) throw new NoSuchAlgorithmException("Only RSA key transport is supported");
        this.cert = cert;
        this.issuerAndSerialNumber = new IssuerAndSerialNumber(cert);
    }

    RecipientInfo(IssuerAndSerialNumber issuerAndSerialNumber) {
        this.issuerAndSerialNumber = issuerAndSerialNumber;
    }

    X509Certificate getCertificate() { return cert; }

    public IssuerAndSerialNumber getIssuerAndSerialNumber() { return issuerAndSerialNumber; }

    public String toString() { return issuerAndSerialNumber.toString(); }
}
