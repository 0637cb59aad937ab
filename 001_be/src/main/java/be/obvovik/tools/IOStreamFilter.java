package be.obvovik.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements an InputStream. The filter bytes can be set
 * using setFilter(). Data from the inputstream will then be filtered.
 *
 *
 * @version   1.0.001 (31/11/2000)
 */
public class IOStreamFilter extends InputStream {

    /**
     * The version-constant of this class.
     */
    public static final String VERSION = "1.0.001 (31/11/2000)";

    private InputStream instream = null;
    /**
     * Default filter: bytes 13 and 10, carriage return and line feed.
     */
    private byte[] filterbytes = {
            13, 10} ;

    /**
     * Constructor
     *
     * @param iostream InputStream
     */
    public IOStreamFilter(InputStream iostream) {
        super();
        instream = iostream;
    }

    /**
     * This functions assigns a byte-array to the filterbytes of the IOStreamFilter.
     * Each byte in instream which comes in the byte-array should be skipped.
     *
     * @param b byte[]
     */
    public void setFilter(byte[] b) {
        filterbytes = b;
    }

    /**
     * This functions retrieves the filter being used.
     *
     * @return byte[]
     */
    public byte[] getFilter() {
        return filterbytes;
    }

    /**
     * Reads one character from InputStream. Uses setFilter() to filter chars.
     * i.e. skips characters until filteroption is not true.
     *
     * @return int
     * @throws IOException
     */
    public int read() throws java.io.IOException {
        int tempi = instream.read();

        if (tempi == -1) {
            return tempi;
        }
        for (int i = 0; i < filterbytes.length; i++) {
            // A byte of 255 from read() never equals a negative filter byte, because read()
            // returns 0..255 while byte is signed.
            if (tempi == filterbytes[i]) {
                return read();
            }
        }
        return tempi;
    }

    /**
     * Reads into buffer b
     *
     * @param b byte[]
     * @return int
     */
    public int read(byte[] b) throws java.io.IOException {
        // Reads again when every byte read was filtered, which is not end of stream.
        int tempi = instream.read(b);
        int bytesok = 0;
        boolean ok = true;

        if (tempi == -1) {
            return tempi;
        }
        for (int i = 0; i < tempi; i++) {
            ok = true;
            for (int j = 0; j < filterbytes.length; j++) {
                // Compacts kept bytes to the front of b; bytes past the returned count are stale.
                if (b[i] == filterbytes[j]) {
                    ok = false;
                    break;
                }
            }
            if (ok == true) {
                b[bytesok] = b[i];
                bytesok++;
            }
        }
        if (bytesok == 0 && tempi > 0) {
            return read(b);
        }
        return bytesok;
    }

    /**
     * Reads into buffer b from b[off] to b[off+len]
     *
     * @param b byte[]
     * @return int
     */
    public int read(byte[] b, int off, int len) throws java.io.IOException {
        int tempi = instream.read(b, off, len);
        int bytesok = 0;
        boolean ok = true;

        if (tempi == -1) {
            return tempi;
        }
        // Same compaction as read(byte[]), but within off..off+tempi, and the count is relative to
        // off.
        for (int i = off; i < off + tempi; i++) {
            ok = true;
            for (int j = 0; j < filterbytes.length; j++) {
                if (b[i] == filterbytes[j]) {
                    ok = false;
                    break;
                }
            }
            if (ok == true) {
                b[off + bytesok] = b[i];
                bytesok++;
            }
        }
        if (bytesok == 0 && tempi > 0) {
            return read(b, off, len);
        }
        return bytesok;
    }

    /**
     * Main to test the class.
     *
     * @param args String[]
     */
    public static void main(String[] args) {
        try {
            java.io.FileInputStream fin = new java.io.FileInputStream(
                    "edi.xml");
            IOStreamFilter filter = null;

            filter = new IOStreamFilter(fin);
            filter.setFilter(new String("\r\n").getBytes());

            byte[] b = new byte[4000];
            int tempi = filter.read(b);

            System.out.println("length:" + tempi);
            // Prints the whole buffer, including stale bytes past tempi.
            System.out.println("data:" + new String(b));
            fin.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
