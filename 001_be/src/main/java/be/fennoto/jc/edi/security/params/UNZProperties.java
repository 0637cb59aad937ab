/*
 * Supplies the two elements of a UNZ interchange trailer, the control count and the control
 * reference. Both are fixed at construction because the class has no setters.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class UNZProperties implements EdiDataProperties {

    /** UNZ 0036 */
    private Integer interchangeControlCount;
    /** UNZ 0020 */
    private String interchangeControlReference = null;

    /**
     * Construct the UNZ payload
     */
    public UNZProperties(Integer count, String ref) {
	this.interchangeControlCount = count;
	this.interchangeControlReference = ref;
    }

    @Override
    public Serializable getDataProperties(String name, int position, int rep) throws EdiConstructionException {
	// Only repeat 1 is answered. A null count or reference passed to the constructor is returned
	// as null.
	if (rep == 1) {
	    if (position == 0 && name.equals("0036"))
		return interchangeControlCount;
	    else if (position == 1 && name.equals("0020"))
		return interchangeControlReference;
	}
	return null;
    }
}
