package be.obvovik.security;

import java.util.Hashtable;

import iaik.x509.X509Certificate;

/**
 * Checks whether a certificate may still be used (for example against revocation lists).
 * The implementation is named by class in the settings and set up with its properties by init.
 */
public interface CertificateValidatorInterface {

    /**
     * Called with the validator's properties before isValid; it may throw when one it needs is
     * missing.
     */
    public void init(Hashtable props) throws Exception;

    /** False when the certificate is revoked. */
    public boolean isValid(X509Certificate cert);
}
