/*
 * Supplies the single 0503 response type element at position 0 of a USB segment, fixed at "1".
 * Every other lookup yields null.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class USBDataProperties implements EdiDataProperties {

    private String responseType = "1";

    @Override
    public Serializable getDataProperties(String name, int position, int rep) throws EdiConstructionException {
	if (rep == 1 && position == 0 && name.equals("0503")) {
	    return responseType;
	}
	return null;
    }

}
