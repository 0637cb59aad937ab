/*
 * Part of the stand-in for the IAIK-S/MIME library (not served by any registry): turns the bytes of
 * a MIME entity into the canonical form that is signed (see SMimeParameters.setCanonicalizer).
 */
package iaik.smime;

public interface Canonicalizer {
    byte[] canonicalize(byte[] mimeEntity);
}
