/*
 * Stand-in for iaik.asn1.structures.Attribute of the IAIK-JCE library (not served by any registry).
 * An attribute (type and values), as used for PKCS#7 authenticated attributes.
 */
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;

public class Attribute {
    private final ObjectID type;
    private final ASN1Object[] values;

    public Attribute(ObjectID type, ASN1Object[] values) {
        this.type = type;
        this.values = values;
    }

    public ObjectID getType() { return type; }

    public ASN1Object[] getValue() { return values; }

    /** The Bouncy Castle form of the attribute. */
    public org.bouncycastle.asn1.cms.Attribute toBC() {
        ASN1Encodable[] v = new ASN1Encodable[values.length];
        for (int i = 0; i < v.length; i++) v[i] = values[i].toBC();
        return new org.bouncycastle.asn1.cms.Attribute(new ASN1ObjectIdentifier(type.getID()), new DERSet(v));
    }
}
