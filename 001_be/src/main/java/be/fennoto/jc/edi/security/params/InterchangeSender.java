/*
 * Serves the fixed sender code for element 0004 at position 0 on the first repetition only; every
 * other name, position or repeat index gets null.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

/**
 * Data element 0004
 * @see EdiDataProperties
 */
public class InterchangeSender implements EdiDataProperties {
	
	private String senderIdentificationCode = "SENDER";
	
	public Serializable getDataProperties(String name, int position, int repeatIndex)
	throws EdiConstructionException {
		if (repeatIndex == 1) {
			if (position == 0 && name.equals("0004")) {
				return senderIdentificationCode;
			}
		}
		return null;
	}
}
