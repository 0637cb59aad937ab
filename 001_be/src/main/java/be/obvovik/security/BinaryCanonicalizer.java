package be.obvovik.security;

import iaik.smime.Canonicalizer;

/**
 * Canonicalizer for signed entities sent with a binary Content-Transfer-Encoding: the bytes are
 * signed as they are written (no line ends changed), so binary content keeps its value. Set by
 * SMIMEHelper when the system property be.obvovik.security.BinaryCanonicalizer is "true".
 */
public class BinaryCanonicalizer implements Canonicalizer {

    public byte[] canonicalize(byte[] mimeEntity) {
        // Returns the same array, not a copy, so the signed bytes are exactly the bytes written.
        return mimeEntity;
    }
}
