/*
 * Supplies two elements of a USX segment: the interchange control reference at position 0 and the
 * message reference number at position 6. The other positions yield null.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.parser.EdiParsingEnvironment;

import java.io.Serializable;

public class USXDataProperties implements EdiDataProperties {

    private String icrf = null;
    private String messageReferenceNumber = null;

    public USXDataProperties(SecurityHeader currentSecurityHeader, SecurityTrailer currentSecurityTrailer,
	    EdiParsingEnvironment env) {
	// Both values are read from the parsing environment once, here, so lookups do not see later
	// changes to it.
	this.icrf = env.getIcrf();
	this.messageReferenceNumber = env.getMessageReference();
    }

    @Override
    public Serializable getDataProperties(String name, int position, int rep) throws EdiConstructionException {
	if (rep == 1) {
	    if (position == 0 && name.equals("0020"))
		return icrf;
	    else if (position == 6 && name.equals("0062"))
		return messageReferenceNumber;
	}
	return null;
    }

}
