/*
 * Stand-in for iaik.asn1.structures.ChoiceOfTime of the IAIK-JCE library (not served by any registry).
 * A UTCTime/GeneralizedTime (RFC 5280 Time), by default now.
 */
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;

import java.util.Date;

import org.bouncycastle.asn1.cms.Time;

public class ChoiceOfTime {
    private final Date date;

    public ChoiceOfTime() { this(new Date()); }

    public ChoiceOfTime(Date date) { this.date = date; }

    public Date getDate() { return date; }

    public ASN1Object toASN1Object() { return new ASN1Object(new Time(date)); }
}
