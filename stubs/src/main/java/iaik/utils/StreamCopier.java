/*
 * Stand-in for iaik.utils.StreamCopier of the IAIK-JCE library (not served by any registry).
 * Copies an input stream to an output stream.
 */
package iaik.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {
    private final InputStream in;
    private final OutputStream out;
    private boolean closeOut = true;

    public StreamCopier(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** Whether copyStream closes the output stream when done (it does by default). */
    public void setCloseOut(boolean closeOut) {
        this.closeOut = closeOut;
    }

    /** Copies until the end of the input, then closes the input (and the output, see setCloseOut). */
    public void copyStream() throws IOException {
        byte[] buf = new byte[8192];
        int r;
        try {
            while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
            out.flush();
        } finally {
            in.close();
            if (closeOut) out.close();
        }
    }
}
