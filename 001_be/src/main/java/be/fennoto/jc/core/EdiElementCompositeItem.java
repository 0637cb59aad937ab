/*
 * Holds one slot of a composite element: the simple element that fills it, plus mandatory and
 * enabled flags. Each property can be reached through a JavaBean getter and setter pair and also
 * through a parallel get__/set__ pair, and both pairs read and write the same field.
 */
package be.fennoto.jc.core;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EdiElementCompositeItem implements Serializable {

	private EdiElementSimple simple = null;

	private boolean mandatory = false;

	private boolean enabled = true;

	public EdiElementCompositeItem() {

	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public EdiElementSimple getSimple() {
		return simple;
	}

	public void setSimple(EdiElementSimple simple) {
		this.simple = simple;
	}

	/**
	 * Uses the wrapped simple element's name, so simple must be set before this is called.
	 */
	public String toString() {
		return getSimple().getName();
	}

	public boolean get__enabled() {
		return enabled;
	}

	public boolean get__mandatory() {
		return mandatory;
	}

	public EdiElementSimple get__simple() {
		return simple;
	}

	public void set__enabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void set__mandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void set__simple(EdiElementSimple simple) {
		this.simple = simple;
	}
}
