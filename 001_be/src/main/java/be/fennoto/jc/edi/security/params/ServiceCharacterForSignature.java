/*
 * Holds the qualifier and the value of the S505 service character for signature composite and
 * answers them by position through getS505Properties. Both elements are null until set. The
 * returned view reads the getters on each lookup, so it sees later changes.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class ServiceCharacterForSignature {
    
    
    private String serviceCharacterForSignatureQualifier = null;
    
    private String serviceCharacterForSignature = null;
    
    public String getServiceCharacterForSignature() {
        return serviceCharacterForSignature;
    }
    
    public void setServiceCharacterForSignature(String serviceCharacterForSignature) {
        this.serviceCharacterForSignature = serviceCharacterForSignature;
    }
    
    public String getServiceCharacterForSignatureQualifier() {
        return serviceCharacterForSignatureQualifier;
    }
    
    public void setServiceCharacterForSignatureQualifier(
            String serviceCharacterForSignatureQualifier) {
        this.serviceCharacterForSignatureQualifier = serviceCharacterForSignatureQualifier;
    }
    
    
    /**
     * repeatIndex is not checked, so every repeat number returns the same two elements.
     */
    public EdiDataProperties getS505Properties () {
	return new EdiDataProperties() {
	    
	    @Override
	    public Serializable getDataProperties(String name, int position, int repeatIndex)
		    throws EdiConstructionException {
		// Position 0 must pair with 0551 and position 1 with 0548. Any other pair, such as
		// position 1 with 0551, yields null.
		if ( position == 0 && name.equals("0551") ) {
		    return getServiceCharacterForSignatureQualifier();
		} else if ( position == 1 && name.equals("0548") ) {
		    return getServiceCharacterForSignature();
		}
		return null;
	    }
	};
    }

}
