/*
 * Stand-in for iaik.asn1.structures.AlgorithmID of the IAIK-JCE library (not served by any registry).
 * An algorithm identifier (OID and JCA name) with the named algorithms the product uses.
 */
package iaik.asn1.structures;

import iaik.asn1.ObjectID;

public class AlgorithmID {
    public static final AlgorithmID md2 = new AlgorithmID("1.2.840.113549.2.2", "MD2");
    public static final AlgorithmID md5 = new AlgorithmID("1.2.840.113549.2.5", "MD5");
    public static final AlgorithmID sha = new AlgorithmID("1.3.14.3.2.26", "SHA-1");
    public static final AlgorithmID sha1 = sha;
    public static final AlgorithmID sha256 = new AlgorithmID("2.16.840.1.101.3.4.2.1", "SHA-256");
    public static final AlgorithmID rsaEncryption = new AlgorithmID("1.2.840.113549.1.1.1", "RSA");
    public static final AlgorithmID des_EDE3_CBC = new AlgorithmID("1.2.840.113549.3.7", "DESede/CBC");
    public static final AlgorithmID rc2_CBC = new AlgorithmID("1.2.840.113549.3.2", "RC2/CBC");
    public static final AlgorithmID aes128_CBC = new AlgorithmID("2.16.840.1.101.3.4.1.2", "AES/CBC");

    /**
     * Only the OID and a name are held: unlike IAIK's AlgorithmID, which also carries the
     * algorithm parameters, this stub has no field or accessor for parameters.
     */
    private final ObjectID oid;
    private final String name;

    public AlgorithmID(String oid, String name) {
        this.oid = new ObjectID(oid);
        this.name = name;
    }

    public ObjectID getAlgorithm() { return oid; }

    public String getName() { return name; }

    public boolean equals(Object o) { return o instanceof AlgorithmID && ((AlgorithmID) o).oid.equals(oid); }

    public int hashCode() { return oid.hashCode(); }

    public String toString() { return name; }
}
