/*
 * Supplies the elements of a UNB interchange header by position. The composites S001 to S004 are
 * returned as objects that answer their own elements, while 0020 is a plain string.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.core.EdiStandard;
import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class UNBProperties implements EdiDataProperties {

    /**
     * Stays null when the no-argument constructor is used, and then S001 yields null. The
     * constructor that takes a standard fills it from that standard.
     */
    private SyntaxIdentifier syntaxIdentifier = null;
    private InterchangeSender interchangeSender = new InterchangeSender();
    private InterchangeReceiver interchangeReceiver = new InterchangeReceiver();
    /**
     * The interchange control reference is fixed at "00001". The class has no setter for it, so
     * this value is always returned.
     */
    private String icrf = "00001";
    private DateAndTime dateAndTime = new DateAndTime();

    public UNBProperties(EdiStandard standard) {
		this.syntaxIdentifier = new SyntaxIdentifier(standard);
	}

    public UNBProperties() {
	super();
    }

    @Override
    public Serializable getDataProperties(String name, int position, int rep) throws EdiConstructionException {
	// Only repeat 1 is answered. Name and position must match together, so S004 is at position 3
	// and 0020 at position 4.
	if (rep == 1) {
	    if (position == 0 && name.equals("S001"))
		return syntaxIdentifier;
	    else if (position == 1 && name.equals("S002"))
		return interchangeSender;
	    else if (position == 2 && name.equals("S003"))
		return interchangeReceiver;
	    else if (position == 3 && name.equals("S004"))
		return dateAndTime;
	    else if (position == 4 && name.equals("0020"))
		return icrf;
	}
	return null;
    }

    public InterchangeSender getInterchangeSender() {
	return interchangeSender;
    }

    public void setInterchangeSender(InterchangeSender interchangeSender) {
	this.interchangeSender = interchangeSender;
    }

    public SyntaxIdentifier getSyntaxIdentifier() {
	return syntaxIdentifier;
    }

    public void setSyntaxIdentifier(SyntaxIdentifier syntaxIdentifier) {
	this.syntaxIdentifier = syntaxIdentifier;
    }

}
