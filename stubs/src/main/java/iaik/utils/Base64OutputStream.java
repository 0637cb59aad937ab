/*
 * Stand-in for iaik.utils.Base64OutputStream of the IAIK-JCE library (not served by any registry).
 * Encodes to Base64 text in lines of 76 characters while writing, with the JDK's MIME encoder;
 * close() writes the final block.
 */
package iaik.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

public class Base64OutputStream extends FilterOutputStream {
    public Base64OutputStream(OutputStream out) {
        super(Base64.getMimeEncoder().wrap(out));
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
