/*
 * Writes each byte chunk straight to the given OutputStream, flushes it at the end and wraps any
 * IOException in EdiConstructionIOException.
 */
package be.fennoto.jc.edi.constructor;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter implements EdiWriterInterface {

    public StreamWriter(OutputStream out) {
        this.out = out;
    }

    public void writeMessageStructureItem(byte[] bytes) throws EdiConstructionIOException {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new EdiConstructionIOException(e);
        }

    }

    public void endWriteEdi() throws EdiConstructionIOException {
        // Only flushes; the stream is not closed, and a flush failure is
        // thrown.
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
               throw new EdiConstructionIOException(e);
            }
        }
    }

    /**
     * Must be non-null before any write; only endWriteEdi tolerates null.
     */
    private OutputStream out;
}
