package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

/**
 * Holds elements 0065, 0052, 0054, 0051 and 0057, which getDataProperties serves at positions 0 to
 * 4. All fields start as null until set.
 */
public class MessageIdentifier implements EdiDataProperties {

	/**
	 * @return Returns the associationAssignedCode.
	 */
	public String getAssociationAssignedCode() {
		return associationAssignedCode;
	}
	/**
	 * @param associationAssignedCode The associationAssignedCode to set.
	 */
	public void setAssociationAssignedCode(String associationAssignedCode) {
		this.associationAssignedCode = associationAssignedCode;
	}
	/**
	 * @return Returns the controllingAgency.
	 */
	public String getControllingAgency() {
		return controllingAgency;
	}
	/**
	 * @param controllingAgency The controllingAgency to set.
	 */
	public void setControllingAgency(String controllingAgency) {
		this.controllingAgency = controllingAgency;
	}
	/**
	 * @return Returns the messageReleaseNumber.
	 */
	public String getMessageReleaseNumber() {
		return messageReleaseNumber;
	}
	/**
	 * @param messageReleaseNumber The messageReleaseNumber to set.
	 */
	public void setMessageReleaseNumber(String messageReleaseNumber) {
		this.messageReleaseNumber = messageReleaseNumber;
	}
	/**
	 * @return Returns the messageType.
	 */
	public String getMessageType() {
		return messageType;
	}
	/**
	 * @param messageType The messageType to set.
	 */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	/**
	 * @return Returns the messageVersionNumber.
	 */
	public String getMessageVersionNumber() {
		return messageVersionNumber;
	}
	/**
	 * @param messageVersionNumber The messageVersionNumber to set.
	 */
	public void setMessageVersionNumber(String messageVersionNumber) {
		this.messageVersionNumber = messageVersionNumber;
	}
	//0065
	private String messageType = null;
	// 0052
	private String messageVersionNumber = null;
	// 0054
	private String messageReleaseNumber = null;
	// 0051
	private String controllingAgency = null;
	// 0057
	private String associationAssignedCode = null;
	
	/**
	 * Only the first repetition answers, and each position pairs with exactly one element name, so
	 * a right name at the wrong position yields null. Fields are read at call time, so setters
	 * called later still apply.
	 */
	public Serializable getDataProperties(String name, int position, int repeatIndex)
	throws EdiConstructionException {
		if (repeatIndex == 1) {
			if(position == 0 && name.equals("0065")) {
				return messageType;
			}
			if(position == 1 && name.equals("0052")) {
				return messageVersionNumber;
			}
			if(position == 2 && name.equals("0054")) {
				return messageReleaseNumber;
			}
			if(position == 3 && name.equals("0051")) {
				return controllingAgency;
			}
			if(position == 4 && name.equals("0057")) {
				return associationAssignedCode;
			}
		}
		return null;
	}

	
}
