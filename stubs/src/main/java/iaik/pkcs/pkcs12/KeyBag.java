/*
 * Stand-in for iaik.pkcs.pkcs12.KeyBag of the IAIK-JCE library (not served by any registry).
 * The private key of a PKCS#12 file with its friendly name.
 */
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

public class KeyBag {
    private final PrivateKey key;
    private final String friendlyName;

    KeyBag(PrivateKey key, String friendlyName) {
        this.key = key;
        this.friendlyName = friendlyName;
    }

    public PrivateKey getPrivateKey() { return key; }

    public String getFriendlyName() { return friendlyName; }
}
