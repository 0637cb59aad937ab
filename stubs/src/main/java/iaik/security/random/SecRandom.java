/*
 * Stand-in for iaik.security.random.SecRandom of the IAIK-JCE library (not served by any registry).
 * Hands out the JDK's default SecureRandom.
 */
package iaik.security.random;

import java.security.SecureRandom;

public class SecRandom {
    private static final SecureRandom DEFAULT = new SecureRandom();

    public static SecureRandom getDefault() { return DEFAULT; }
}
