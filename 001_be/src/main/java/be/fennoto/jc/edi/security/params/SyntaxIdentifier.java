/*
 * Supplies the S001 syntax identifier composite for a UNB segment and takes both of its elements
 * from an EdiStandard.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.core.EdiStandard;
import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class SyntaxIdentifier implements EdiDataProperties {

    /**
     * The class has only one constructor, and it always replaces these defaults with the
     * standard's id and version.
     */
    private String syntaxIdentifier = "UNOA";
    private Integer syntaxVersionIdentifier = new Integer(4);

    public SyntaxIdentifier(EdiStandard standard) {
	syntaxIdentifier = standard.getStandardId();
	syntaxVersionIdentifier = new Integer(standard.getStandardVersionId());
    }

    @Override
    public Serializable getDataProperties(String name, int position, int rep) throws EdiConstructionException {
	// Only the first repeat is answered; any other repeat, or any unmatched pair, yields null.
	if (rep == 1) {
	    if (position == 0 && name.equals("0001"))
		return syntaxIdentifier;
	    else if (position == 1 && name.equals("0002"))
		return syntaxVersionIdentifier;
	}
	return null;
    }
}
