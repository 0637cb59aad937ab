/*
 * Stand-in for iaik.pkcs.pkcs7.EncryptedContentInfoStream of the IAIK-JCE library (not served by any
 * registry). The encrypted content part of an EnvelopedDataStream (its content encryption algorithm).
 */
package iaik.pkcs.pkcs7;

/**
 * The algorithm is given as an OID string, where IAIK gives an AlgorithmID.
 */
public class EncryptedContentInfoStream {
    private final String algorithmOID;

    EncryptedContentInfoStream(String algorithmOID) { this.algorithmOID = algorithmOID; }

    /** The OID of the content encryption algorithm. */
    public String getContentEncryptionAlgorithm() { return algorithmOID; }
}
