/*
 * Holds the S501 security date and time elements and exposes them through a callback keyed by
 * element name and position; eventDate and timeOffset use -1 to mean unset.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class SecurityDateAndTime {

	/** de 0517 */
	private String dateAndTimeQualifier = null;

	/** yyyymmdd de 0338 */
	private int eventDate = -1;

	/** de 0314, format is hhmmss */
	private String eventTime = null;

	/** offset from UTC, de 0336 */
	private int timeOffset = -1;

	public String getDateAndTimeQualifier() {
		return dateAndTimeQualifier;
	}

	public void setDateAndTimeQualifier(String dateAndTimeQualifier) {
		this.dateAndTimeQualifier = dateAndTimeQualifier;
	}

	public int getEventDate() {
		return eventDate;
	}

	public void setEventDate(int eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public int getTimeOffset() {
		return timeOffset;
	}

	public void setTimeOffset(int timeOffset) {
		this.timeOffset = timeOffset;
	}

	public EdiDataProperties getS501Properties() {

		// Reads through the getters at lookup time; a negative eventDate or timeOffset is omitted
		// by returning null, so an offset below zero is never written, while null strings are
		// returned as they are.
		EdiDataProperties result = new EdiDataProperties() {

			public Serializable getDataProperties(String name, int position,
					int repeatIndex) throws EdiConstructionException {

				if (position == 0 && name.equals("0517")) {
					return getDateAndTimeQualifier();
				} else if (position == 1 && name.equals("0338")) {
					if (getEventDate() >= 0) {
						return new Integer(getEventDate());
					}
				} else if (position == 2 && name.equals("0314")) {
					return getEventTime();
				} else if (position == 3 && name.equals("0336")) {
					if (getTimeOffset() >= 0) {
						return new Integer(getTimeOffset());
					}

				}
				return null;
			}
		};
		return result;
	}
}
