/*
 * Serves a fixed date for element 0017 at position 0 and a fixed time for 0019 at position 1, on
 * the first repetition only; any other request returns null.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

/**
 * Data elements 0017 & 0019
 * @see EdiDataProperties
 */
public class DateAndTime implements EdiDataProperties {
	
	private String time = "1230";
	private String date = "300704";

	public Serializable getDataProperties(String name, int position, int repeatIndex)
	throws EdiConstructionException {
		if (repeatIndex == 1) {
			if (position == 0 && name.equals("0017")) {
				return date;
			}
			if (position == 1 && name.equals("0019")) {
				return time;
			}
		}
		return null;
	}
}
