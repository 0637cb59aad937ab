/*
 * Stand-in for iaik.utils.Base64InputStream of the IAIK-JCE library (not served by any registry).
 * Decodes Base64 text (line breaks allowed) while reading, with the JDK's MIME decoder.
 */
package iaik.utils;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Base64;

public class Base64InputStream extends FilterInputStream {
    public Base64InputStream(InputStream in) {
        super(Base64.getMimeDecoder().wrap(in));
    }
}
