/*
 * Stand-in for iaik.x509.X509Certificate of the IAIK-JCE library (not served by any registry).
 * A java.security.cert.X509Certificate that wraps the JDK's own parsed certificate and adds the
 * IAIK members the product calls (toByteArray, getFingerprint).
 */
package iaik.x509;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Unlike the IAIK class, which can also build and sign new certificates, this stub only wraps a
 * certificate that has already been parsed, so it has no setters and no sign method.
 */
public class X509Certificate extends java.security.cert.X509Certificate {
    private static final long serialVersionUID = 1L;
    private final java.security.cert.X509Certificate cert;

    /** Reads a DER or PEM (Base64) encoded certificate. */
    public X509Certificate(InputStream in) throws CertificateException, IOException {
        this.cert = parse(in);
    }

    public X509Certificate(byte[] encoded) throws CertificateException {
        this.cert = parse(new ByteArrayInputStream(encoded));
    }

    private static java.security.cert.X509Certificate parse(InputStream in) throws CertificateException {
        java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509");
        return (java.security.cert.X509Certificate) cf.generateCertificate(in);
    }

    /** Returns the given certificate as an IAIK certificate (itself when it already is one). */
    public static X509Certificate of(java.security.cert.Certificate c) throws CertificateException {
        if (c == null || c instanceof X509Certificate) return (X509Certificate) c;
        return new X509Certificate(c.getEncoded());
    }

    /** The DER encoding. */
    public byte[] toByteArray() {
        try { return cert.getEncoded(); } catch (CertificateEncodingException e) { throw new RuntimeException(e); }
    }

    /** Writes the DER encoding. */
    public void writeTo(java.io.OutputStream os) throws IOException {
        os.write(toByteArray());
    }

    /** The MD5 fingerprint of the DER encoding. */
    public byte[] getFingerprint() {
        try { return MessageDigest.getInstance("MD5").digest(toByteArray()); }
        catch (NoSuchAlgorithmException e) { return null; }
    }

    /** The SHA-1 fingerprint of the DER encoding. */
    public byte[] getFingerprintSHA() {
        try { return MessageDigest.getInstance("SHA-1").digest(toByteArray()); }
        catch (NoSuchAlgorithmException e) { return null; }
    }

    // serialise as this class (the JDK would otherwise replace it with its own certificate type)
    protected Object writeReplace() { return this; }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(); }
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException { cert.checkValidity(date); }
    public int getVersion() { return cert.getVersion(); }
    public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
    /**
     * The issuer and subject names are the JDK's Principal objects, not IAIK's
     * iaik.asn1.structures.Name, so code that casts them to Name fails here with a
     * ClassCastException.
     */
    public Principal getIssuerDN() { return cert.getIssuerDN(); }
    public Principal getSubjectDN() { return cert.getSubjectDN(); }
    public X500Principal getIssuerX500Principal() { return cert.getIssuerX500Principal(); }
    public X500Principal getSubjectX500Principal() { return cert.getSubjectX500Principal(); }
    public Date getNotBefore() { return cert.getNotBefore(); }
    public Date getNotAfter() { return cert.getNotAfter(); }
    public byte[] getTBSCertificate() throws CertificateEncodingException { return cert.getTBSCertificate(); }
    public byte[] getSignature() { return cert.getSignature(); }
    public String getSigAlgName() { return cert.getSigAlgName(); }
    public String getSigAlgOID() { return cert.getSigAlgOID(); }
    public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
    public boolean[] getIssuerUniqueID() { return cert.getIssuerUniqueID(); }
    public boolean[] getSubjectUniqueID() { return cert.getSubjectUniqueID(); }
    public boolean[] getKeyUsage() { return cert.getKeyUsage(); }
    public List<String> getExtendedKeyUsage() throws CertificateParsingException { return cert.getExtendedKeyUsage(); }
    public int getBasicConstraints() { return cert.getBasicConstraints(); }
    public Collection<List<?>> getSubjectAlternativeNames() throws CertificateParsingException { return cert.getSubjectAlternativeNames(); }
    public Collection<List<?>> getIssuerAlternativeNames() throws CertificateParsingException { return cert.getIssuerAlternativeNames(); }
    public byte[] getEncoded() throws CertificateEncodingException { return cert.getEncoded(); }
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key); }
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException { cert.verify(key, sigProvider); }
    public PublicKey getPublicKey() { return cert.getPublicKey(); }
    public boolean hasUnsupportedCriticalExtension() { return cert.hasUnsupportedCriticalExtension(); }
    public Set<String> getCriticalExtensionOIDs() { return cert.getCriticalExtensionOIDs(); }
    public Set<String> getNonCriticalExtensionOIDs() { return cert.getNonCriticalExtensionOIDs(); }
    public byte[] getExtensionValue(String oid) { return cert.getExtensionValue(oid); }
    public String toString() { return cert.toString(); }
}
