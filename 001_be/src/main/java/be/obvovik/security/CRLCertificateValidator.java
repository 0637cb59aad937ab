/*
 * Checks revocation by reading every matching CRL file again on each isValid call; init must run
 * first. A certificate is invalid only when a CRL with the same issuer lists it.
 */
package be.obvovik.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Hashtable;

import iaik.x509.X509Certificate;

/**
 * Certificate validator on certificate revocation lists: every file with the extension
 * "crlextension" in the folder "crldir" is read as a CRL (DER or PEM); a certificate listed in a CRL
 * of its issuer is not valid.
 */
public class CRLCertificateValidator implements CertificateValidatorInterface {
    public static final String CRLDIR = "crldir";
    public static final String CRLEXTENSION = "crlextension";

    private String crldir = null;
    private String crlextension = null;

    public void init(Hashtable props) throws Exception {
        crldir = (String) props.get(CRLDIR);
        crlextension = (String) props.get(CRLEXTENSION);
        // Both properties are required, so isValid never runs with a null folder or extension.
        if (crldir == null || crlextension == null) throw new Exception("CRLCertificateValidator needs the properties " + CRLDIR + " and " + CRLEXTENSION);
    }

    public boolean isValid(X509Certificate cert) {
        File dir = new File(crldir);
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder; this throw sits outside the try
        // and reaches the caller unchanged.
        if (files == null) throw new SecurityException("CRL directory not found: " + crldir);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < files.length; i++) {
                // Compared case-insensitively with the dot: "crl" accepts "list.CRL" but not
                // "listcrl".
                if (!files[i].isFile() || !files[i].getName().toLowerCase().endsWith("." + crlextension.toLowerCase())) continue;
                InputStream in = new FileInputStream(files[i]);
                try {
                    X509CRL crl = (X509CRL) cf.generateCRL(in);
                    if (crl.getIssuerX500Principal().equals(cert.getIssuerX500Principal()) && crl.isRevoked(cert)) return false;
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // An unreadable or unparsable CRL fails the whole check instead of being skipped.
            throw new SecurityException("Cannot read the CRLs in " + crldir + ": " + e.getMessage());
        }
        return true;
    }
}
