/*
 * Stand-in for iaik.cms.RecipientInfo of the IAIK-CMS library (not served by any registry).
 * A recipient info of received enveloped content, shown by issuer and serial number.
 */
package iaik.cms;

import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInformation;

public class RecipientInfo {
    private final RecipientInformation info;

    public RecipientInfo(RecipientInformation info) { this.info = info; }

    public String toString() {
        RecipientId rid = info.getRID();
        if (rid instanceof KeyTransRecipientId) {
            KeyTransRecipientId k = (KeyTransRecipientId) rid;
            return "Issuer: " + k.getIssuer() + "\nSerial number: " + k.getSerialNumber() + "\nKey encryption algorithm: " + info.getKeyEncryptionAlgOID();
        }
        return String.valueOf(rid);
    }
}
