/*
 * Holds the validation results of a USR segment and answers its repeating S508 composite at
 * position 0, picking the validation result that matches each repeat.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class SecurityResult {

    /**
     * Has two null slots by default; a slot left null yields null for that repeat.
     */
    private ValidationResult[] validationResult = new ValidationResult[2];

    public ValidationResult[] getValidationResult() {
	return validationResult;
    }

    public void setValidationResult(ValidationResult[] validationResult) {
	this.validationResult = validationResult;
    }

    public EdiDataProperties getUSRProperties() {
	return new EdiDataProperties() {

	    @Override
	    public Serializable getDataProperties(String name, int position,
		    int repeatIndex) throws EdiConstructionException {
		if (position == 0 && name.equals("S508")) {
		    // repeatIndex is 1-based, so repeat 1 reads slot 0. With two slots, repeat 3 fails the
		    // length check and yields null, and a null array also yields null.
		    if (getValidationResult() != null
			    && repeatIndex <= getValidationResult().length) {
			ValidationResult sid = getValidationResult()[repeatIndex - 1];
			if (sid != null)
			    return sid.getS508Properties();
		    }
		}
		return null;
	    }
	};
    }

}
