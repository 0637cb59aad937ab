/*
 * Supplies the two elements of a UNH message header by position. The message reference number is a
 * string, and the S009 message identifier is returned as an object that answers its own element
 * lookups.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class UNHDataProperties implements EdiDataProperties {

    /** UNH 0062 */
    private String messageReferenceNumber = null;
    /** UNH S009 MessageIdentifier */
    private MessageIdentifier messageIdentifier = new MessageIdentifier();

    @Override
    public Serializable getDataProperties(String name, int position, int rep) throws EdiConstructionException {
	// Only repeat 1 is answered. The reference number is null until it is set, so position 0
	// yields null before setMessageReferenceNumber is called.
	if (rep == 1) {
	    if (position == 0 && name.equals("0062"))
		return messageReferenceNumber;
	    else if (position == 1 && name.equals("S009"))
		return messageIdentifier;
	}
	return null;
    }

    public String getMessageReferenceNumber() {
	return messageReferenceNumber;
    }

    public void setMessageReferenceNumber(String messageReferenceNumber) {
	this.messageReferenceNumber = messageReferenceNumber;
    }

    public MessageIdentifier getMessageIdentifier() {
	return messageIdentifier;
    }

    public void setMessageIdentifier(MessageIdentifier messageIdentifier) {
	this.messageIdentifier = messageIdentifier;
    }

}
