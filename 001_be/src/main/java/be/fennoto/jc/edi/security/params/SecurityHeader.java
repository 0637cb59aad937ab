/*
 * Holds the values of a USH security header segment and answers them by element position through
 * getUSHProperties. Plain elements are stored as strings. The repeating S500 composite is held as
 * an array of SecurityIdentificationDetails, and S501 as a SecurityDateAndTime; both are answered
 * by handing out those objects' own property views. The view calls this object's getters on every
 * lookup, so values set after the view is created are still seen.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class SecurityHeader {

    /**
     * Defaults to "1", so a header that never sets it still yields a value for 0501 at position 0.
     */
    private String securityService = "1";

    public String getSecurityReferenceNumber() {
	return securityReferenceNumber;
    }

    public void setSecurityReferenceNumber(String securityReferenceNumber) {
	this.securityReferenceNumber = securityReferenceNumber;
    }

    private String scopeOfSecurityApplication = null;

    /**
     * Defaults to "1". SecurityTrailer and USYDataProperties copy this value when they are
     * constructed, so set it before building them.
     */
    private String securityReferenceNumber = "1";

    private String responseType = null;

    private String filterFunction = null;

    private String originalCharacterSetEncoding = null;

    private String roleOfSecurityProvider = null;

    /**
     * Has two preset slots, both null until filled. Slot i answers S500 repeat i+1, and a null
     * slot yields null for that repeat.
     */
    private SecurityIdentificationDetails[] securityIdentificationDetails = new SecurityIdentificationDetails[2];

    private String securitySequenceNumber = null;

    private SecurityDateAndTime securityDateAndTime = null;

    public String getSecurityService() {
	return securityService;
    }

    public void setSecurityService(String securityService) {
	this.securityService = securityService;
    }

    public String getFilterFunction() {
	return filterFunction;
    }

    public void setFilterFunction(String filterFunction) {
	this.filterFunction = filterFunction;
    }

    public String getOriginalCharacterSetEncoding() {
	return originalCharacterSetEncoding;
    }

    public void setOriginalCharacterSetEncoding(
	    String originalCharacterSetEncoding) {
	this.originalCharacterSetEncoding = originalCharacterSetEncoding;
    }

    public String getResponseType() {
	return responseType;
    }

    public void setResponseType(String responseType) {
	this.responseType = responseType;
    }

    public String getRoleOfSecurityProvider() {
	return roleOfSecurityProvider;
    }

    public void setRoleOfSecurityProvider(String roleOfSecurityProvider) {
	this.roleOfSecurityProvider = roleOfSecurityProvider;
    }

    public String getScopeOfSecurityApplication() {
	return scopeOfSecurityApplication;
    }

    public void setScopeOfSecurityApplication(String scopeOfSecurityApplication) {
	this.scopeOfSecurityApplication = scopeOfSecurityApplication;
    }

    public SecurityIdentificationDetails[] getSecurityIdentificationDetails() {
	return securityIdentificationDetails;
    }

    public void setSecurityIdentificationDetails(
	    SecurityIdentificationDetails[] sid) {
	this.securityIdentificationDetails = sid;
    }

    public String getSecuritySequenceNumber() {
	return securitySequenceNumber;
    }

    public void setSecuritySequenceNumber(String securitySequenceNumber) {
	this.securitySequenceNumber = securitySequenceNumber;
    }
    
    public SecurityDateAndTime getSecurityDateAndTime() {
		return securityDateAndTime;
	}
    
    public void setSecurityDateAndTime(SecurityDateAndTime securityDateAndTime) {
		this.securityDateAndTime = securityDateAndTime;
	}

    /**
     * Builds a new anonymous view on each call. The view keeps no copies of the values; it reads
     * the enclosing header only when asked.
     */
    public EdiDataProperties getUSHProperties() {
	EdiDataProperties result = null;
	result = new EdiDataProperties() {

	    @Override
	    public Serializable getDataProperties(String name, int position,
		    int repeatIndex) throws EdiConstructionException {
		// Each single element is answered only for repeatIndex 1. Position and name must both
		// match, so the right name at the wrong position yields null.
		if (position == 0 && name.equals("0501") && repeatIndex == 1) {
		    return getSecurityService();
		} else if (position == 1 && name.equals("0534") && repeatIndex == 1) {
		    return getSecurityReferenceNumber();
		} else if (position == 2 && name.equals("0541") && repeatIndex == 1) {
		    return getScopeOfSecurityApplication();
		} else if (position == 3 && name.equals("0503") && repeatIndex == 1) {
		    return getResponseType();
		} else if (position == 4 && name.equals("0505") && repeatIndex == 1) {
		    return getFilterFunction();
		} else if (position == 5 && name.equals("0507") && repeatIndex == 1) {
		    return getOriginalCharacterSetEncoding();
		} else if (position == 6 && name.equals("0509") && repeatIndex == 1) {
		    return getRoleOfSecurityProvider();
		} else if (position == 7 && name.equals("S500")) {
		    // repeatIndex is 1-based, so repeat 2 reads slot 1. With the default two-slot array,
		    // repeat 3 fails the length check and yields null instead of reading past the end.
		    if (repeatIndex <= getSecurityIdentificationDetails().length
			    && getSecurityIdentificationDetails()[repeatIndex - 1] != null)
			return getSecurityIdentificationDetails()[repeatIndex - 1]
				.getS500Properties();
		    else
			return null;
		} else if (position == 8 && name.equals("0520")
			&& repeatIndex == 1) {
		    return getSecuritySequenceNumber();
		}else if (position == 9 && name.equals("S501") && repeatIndex == 1) {
		    // S501 is optional: when no date and time is set, null is returned instead of a nested
		    // view.
		    if (getSecurityDateAndTime() != null)
			return getSecurityDateAndTime().getS501Properties();
		    else
			return null;
		}
		// Any unknown name, position or repeat falls through to null.
		return null;
	    }

	};
	return result;
    }
}
