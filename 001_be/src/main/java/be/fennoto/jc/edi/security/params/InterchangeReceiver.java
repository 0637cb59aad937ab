/*
 * Serves the fixed receiver code for element 0010 at position 0 on the first repetition only;
 * every other name, position or repeat index gets null.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

/**
 * Data element 0010
 * @see EdiDataProperties
 */
public class InterchangeReceiver implements EdiDataProperties {
	
	private String receiverIdentificationCode = "RECEIVER";
	
	public Serializable getDataProperties(String name, int position, int repeatIndex)
	throws EdiConstructionException {
		if (repeatIndex == 1) {
			if (position == 0 && name.equals("0010")) {
				return receiverIdentificationCode;
			}
		}
		return null;
	}
}
