/*
 * Supplies the USY elements for a security result: the security reference number at position 0 and
 * the error code at position 3.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.parser.EdiParsingEnvironment;

import java.io.Serializable;

public class USYDataProperties implements EdiDataProperties {

    private String securityReferenceNumber = null;
    private String securityError = null;

    public USYDataProperties(SecurityHeader currentSecurityHeader, SecurityTrailer currentSecurityTrailer,
	    EdiParsingEnvironment env, String errorCode) {
	// Reads the reference number from the given header, which must not be null. The value is taken
	// once, so later changes to the header are not seen.
	this.securityReferenceNumber = currentSecurityHeader.getSecurityReferenceNumber();
	securityError = errorCode;
    }

    @Override
    public Serializable getDataProperties(String name, int position, int rep) throws EdiConstructionException {
	// Only repeat 1 is answered; positions 1 and 2 yield null.
	if (rep == 1) {
	    if (position == 0 && name.equals("0534"))
		return securityReferenceNumber;
	    else if (position == 3 && name.equals("0571"))
		return securityError;
	}
	return null;
    }

}
