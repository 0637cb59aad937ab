/*
 * Stand-in for iaik.utils.Util of the IAIK-JCE library (not served by any registry).
 * Certificate chain helpers and hex conversion, written on the JDK.
 */
package iaik.utils;

import iaik.x509.X509Certificate;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * Orders the certificates into a chain: each one issued by the next. Returns a new array with the
     * end-entity certificate first (or the root first when rootFirst), or null when the certificates do
     * not form one chain. The given array is left as it is.
     */
    public static X509Certificate[] arrangeCertificateChain(java.security.cert.X509Certificate[] certs, boolean rootFirst) {
        if (certs == null) return null;
        X509Certificate[] c = convertCertificateChain(certs);
        if (c.length == 0) return c;
        // the end-entity certificate is the one that issued no other certificate of the set
        X509Certificate leaf = null;
        for (int i = 0; i < c.length && leaf == null; i++) {
            boolean issuer = false;
            for (int j = 0; j < c.length; j++) {
                if (i != j && !selfIssued(c[j]) && c[j].getIssuerX500Principal().equals(c[i].getSubjectX500Principal())) issuer = true;
            }
            if (!issuer) leaf = c[i];
        }
        if (leaf == null) return null;
        List<X509Certificate> chain = new ArrayList<X509Certificate>();
        chain.add(leaf);
        X509Certificate cur = leaf;
        while (!selfIssued(cur) && chain.size() < c.length) {
            X509Certificate next = null;
            for (int j = 0; j < c.length; j++) {
                if (!chain.contains(c[j]) && c[j].getSubjectX500Principal().equals(cur.getIssuerX500Principal())) next = c[j];
            }
            if (next == null) break;
            chain.add(next);
            cur = next;
        }
        if (chain.size() != c.length) return null;
        X509Certificate[] result = new X509Certificate[c.length];
        for (int i = 0; i < result.length; i++) result[i] = chain.get(rootFirst ? result.length - 1 - i : i);
        return result;
    }

    private static boolean selfIssued(java.security.cert.X509Certificate c) {
        return c.getIssuerX500Principal().equals(c.getSubjectX500Principal());
    }

    /** Converts the certificates to iaik.x509.X509Certificate. */
    public static X509Certificate[] convertCertificateChain(Certificate[] certs) {
        if (certs == null) return null;
        X509Certificate[] result = new X509Certificate[certs.length];
        try {
            for (int i = 0; i < certs.length; i++) result[i] = X509Certificate.of(certs[i]);
        } catch (CertificateException e) {
            throw new IllegalArgumentException("Not an X.509 certificate: " + e.getMessage());
        }
        return result;
    }

    /** The bytes as upper-case hex digit pairs, joined by the delimiter. */
    public static String toString(byte[] b, String delimiter) {
        if (b == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) sb.append(delimiter);
            sb.append(Character.toUpperCase(Character.forDigit((b[i] >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b[i] & 0x0F, 16)));
        }
        return sb.toString();
    }

    /** The bytes as hex digit pairs separated by ':'. */
    public static String toString(byte[] b) {
        return toString(b, ":");
    }

    /** Parses hex digit pairs; any other characters (such as ':' or blanks) are skipped. */
    public static byte[] toByteArray(String hex) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < hex.length(); i++) {
            if (Character.digit(hex.charAt(i), 16) >= 0) digits.append(hex.charAt(i));
        }
        if (digits.length() % 2 != 0) throw new IllegalArgumentException("odd number of hex digits");
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
