/*
 * Stand-in for iaik.security.provider.IAIK, the JCA provider of the IAIK-JCE library (not served by
 * any registry). A provider named "IAIK" that answers the IAIK algorithm names the product asks for
 * (message digests, "MD5/RSA", "SHA/RSA", raw "RSA" signatures over a digest) by handing each request
 * to the same algorithm of the JDK's or Bouncy Castle's providers. Registering it also registers
 * Bouncy Castle ("BC") and the S/MIME content handlers of iaik.smime.
 */
package iaik.security.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class IAIK extends Provider {
    private static final long serialVersionUID = 1L;

    public IAIK() {
        super("IAIK", "3.1", "IAIK stand-in on the JDK and Bouncy Castle providers");
        alias("MessageDigest", "MD2", "MD2");
        alias("MessageDigest", "MD5", "MD5");
        alias("MessageDigest", "SHA", "SHA-1", "SHA1", "SHA-1");
        alias("MessageDigest", "SHA256", "SHA-256", "SHA-256");
        alias("MessageDigest", "SHA384", "SHA-384", "SHA-384");
        alias("MessageDigest", "SHA512", "SHA-512", "SHA-512");
        alias("Signature", "MD5/RSA", "MD5withRSA", "MD5withRSA");
        alias("Signature", "SHA/RSA", "SHA1withRSA", "SHA1/RSA", "SHA1withRSA", "SHAwithRSA");
        alias("Signature", "SHA256/RSA", "SHA256withRSA", "SHA256withRSA");
        // IAIK's "RSA" signature PKCS#1-pads and signs the given (already hashed) data as it is
        alias("Signature", "RSA", "NONEwithRSA");
    }

    private void alias(String type, String name, String target, String... aliases) {
        final String t = target;
        List<String> a = aliases.length == 0 ? null : Arrays.asList(aliases);
        putService(new Service(this, type, name, IAIK.class.getName() + "$" + type, a, null) {
            public Object newInstance(Object param) throws NoSuchAlgorithmException {
                for (Provider p : Security.getProviders()) {
                    if (p == IAIK.this) continue;
                    Service s = p.getService(getType(), t);
                    if (s != null) return s.newInstance(param);
                }
                throw new NoSuchAlgorithmException(getType() + " " + t + " not available");
            }
        });
    }

    /** Adds the IAIK provider (and Bouncy Castle) to the JCA providers, unless already there. */
    public static void addAsJDK14Provider() {
        addAsJDK14Provider(false);
    }

    /** Adds the IAIK provider (and Bouncy Castle) to the JCA providers, unless already there. */
    public static synchronized void addAsJDK14Provider(boolean replaceCertificateFactory) {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) Security.addProvider(new BouncyCastleProvider());
        if (Security.getProvider("IAIK") == null) Security.addProvider(new IAIK());
        iaik.smime.SMimeParameters.registerContentHandlers();
    }
}
