/*
 * Stand-in for iaik.asn1.ObjectID of the IAIK-JCE library (not served by any registry).
 * An ASN.1 object identifier with the named identifiers the product uses.
 */
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectID extends ASN1Object {
    public static final ObjectID pkcs7_data = new ObjectID("1.2.840.113549.1.7.1");
    public static final ObjectID pkcs7_signedData = new ObjectID("1.2.840.113549.1.7.2");
    public static final ObjectID pkcs7_envelopedData = new ObjectID("1.2.840.113549.1.7.3");
    public static final ObjectID contentType = new ObjectID("1.2.840.113549.1.9.3");
    public static final ObjectID messageDigest = new ObjectID("1.2.840.113549.1.9.4");
    public static final ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5");

    public ObjectID(String oid) { super(new ASN1ObjectIdentifier(oid)); }

    public String getID() { return ((ASN1ObjectIdentifier) value).getId(); }

    public boolean equals(Object o) { return o instanceof ObjectID && ((ObjectID) o).getID().equals(getID()); }

    public int hashCode() { return getID().hashCode(); }

    public String toString() { return getID(); }
}
