/*
 * Holds one S508 validation result, a qualifier and a value, and answers both by position through
 * getS508Properties. SecurityResult keeps these in an array and hands out each one's view for the
 * matching S508 repeat of a USR segment.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class ValidationResult {
    
    private String validationValueQualifier = null;
    
    private String validationValue = null;
    
    public String getValidationValue() {
        return validationValue;
    }
    
    public void setValidationValue(String validationValue) {
        this.validationValue = validationValue;
    }
    
    public String getValidationValueQualifier() {
        return validationValueQualifier;
    }
    
    public void setValidationValueQualifier(String validationValueQualifier) {
        this.validationValueQualifier = validationValueQualifier;
    }
    
    /**
     * The returned view ignores repeatIndex and reads the getters on each lookup, so it reflects
     * values set afterwards.
     */
    public EdiDataProperties getS508Properties () {
	return new EdiDataProperties() {
	    
	    @Override
	    public Serializable getDataProperties(String name, int position, int repeatIndex)
		    throws EdiConstructionException {
		// Position 0 must pair with 0563 and position 1 with 0560. Other pairs yield null, as do
		// elements that were never set.
		if ( position == 0 && name.equals("0563") ) {
		    return getValidationValueQualifier();
		} else if ( position == 1 && name.equals("0560") ) {
		    return getValidationValue();
		}
		return null;
	    }
	};
    }

}
