/*
 * Stand-in for iaik.asn1.ASN1Object of the IAIK-JCE library (not served by any registry).
 * An ASN.1 value, held as a Bouncy Castle ASN1Encodable.
 */
package iaik.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class ASN1Object {
    protected ASN1Encodable value;

    public ASN1Object(ASN1Encodable value) { this.value = value; }

    /** The Bouncy Castle form of the value. */
    public ASN1Encodable toBC() { return value; }

    public String toString() { return String.valueOf(value); }
}
