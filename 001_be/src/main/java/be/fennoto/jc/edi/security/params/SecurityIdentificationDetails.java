/*
 * Holds the data elements of one S500 security identification composite and answers them by
 * position through getS500Properties. SecurityHeader keeps these in an array, two slots by
 * default, and hands out each one's view for the matching S500 repeat. Unlike the header, these
 * lookups ignore repeatIndex, so any repeat number gets the same element.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class SecurityIdentificationDetails {

    /**
     * Defaults to "1", so 0577 has a value even if it is never set. All other elements stay null
     * until set.
     */
    private String securityPartyQualifier = "1";

    private String keyName = null;

    private String securityPartyIdentification = null;

    private String securityPartyCodeListQualifier = null;

    private String securityPartyCodeListResponsibleAgency = null;

    private String securityPartyName1 = null;

    private String securityPartyName2 = null;

    private String securityPartyName3 = null;

    public String getKeyName() {
	return keyName;
    }

    public void setKeyName(String keyName) {
	this.keyName = keyName;
    }

    public String getSecurityPartyCodeListQualifier() {
	return securityPartyCodeListQualifier;
    }

    public void setSecurityPartyCodeListQualifier(
	    String securityPartyCodeListQualifier) {
	this.securityPartyCodeListQualifier = securityPartyCodeListQualifier;
    }

    public String getSecurityPartyCodeListResponsibleAgency() {
	return securityPartyCodeListResponsibleAgency;
    }

    public void setSecurityPartyCodeListResponsibleAgency(
	    String securityPartyCodeListResponsibleAgency) {
	this.securityPartyCodeListResponsibleAgency = securityPartyCodeListResponsibleAgency;
    }

    public String getSecurityPartyIdentification() {
	return securityPartyIdentification;
    }

    public void setSecurityPartyIdentification(
	    String securityPartyIdentification) {
	this.securityPartyIdentification = securityPartyIdentification;
    }

    public String getSecurityPartyName1() {
	return securityPartyName1;
    }

    public void setSecurityPartyName1(String securityPartyName1) {
	this.securityPartyName1 = securityPartyName1;
    }

    public String getSecurityPartyName2() {
	return securityPartyName2;
    }

    public void setSecurityPartyName2(String securityPartyName2) {
	this.securityPartyName2 = securityPartyName2;
    }

    public String getSecurityPartyName3() {
	return securityPartyName3;
    }

    public void setSecurityPartyName3(String securityPartyName3) {
	this.securityPartyName3 = securityPartyName3;
    }

    public String getSecurityPartyQualifier() {
	return securityPartyQualifier;
    }

    public void setSecurityPartyQualifier(String securityPartyQualifier) {
	this.securityPartyQualifier = securityPartyQualifier;
    }

    /**
     * Makes a new view on each call. The view reads the getters live, so it reflects later setter
     * calls on this object.
     */
    public EdiDataProperties getS500Properties() {
	EdiDataProperties result = null;
	result = new EdiDataProperties() {

	    @Override
	    public Serializable getDataProperties(String name, int position,
		    int repeatIndex) throws EdiConstructionException {
		// A match needs both position and name, so position 0 with any name other than 0577 yields
		// null.
		if (position == 0 && name.equals("0577")) {
		    return getSecurityPartyQualifier();
		} else if (position == 1 && name.equals("0538")) {
		    return getKeyName();
		} else if (position == 2 && name.equals("0511")) {
		    return getSecurityPartyIdentification();
		} else if (position == 3 && name.equals("0513")) {
		    return getSecurityPartyCodeListQualifier();
		} else if (position == 4 && name.equals("0515")) {
		    return getSecurityPartyCodeListResponsibleAgency();
		} else if (position == 5 && name.equals("0586")) {
		    // The three party names share the element name 0586 and are told apart by position
		    // alone: position 5 gives name 1, position 6 gives name 2, and position 7 gives name
		    // 3.
		    return getSecurityPartyName1();
		} else if (position == 6 & name.equals("0586")) {
		    return getSecurityPartyName2();
		} else if (position == 7 & name.equals("0586")) {
		    return getSecurityPartyName3();
		}
		// Any unmatched pair of position and name yields null.
		return null;
	    }

	};
	return result;
    }
}
