/*
 * Base for portal objects, keeping a timestamp and an array of ObjectProperty entries that can be
 * looked up by name and grown one entry at a time.
 */
package be.obvovik.datalayer.provider.portalserver;

import be.obvovik.jc.core.ObjectProperty;
import be.obvovik.jc.core.PortalServerObject;

import java.util.Vector;

public abstract class PortalObject implements PortalServerObject {
	/**
	 * Starts as an empty array, but the setters accept null, which getProperty and addProperty
	 * both handle.
	 */
	private ObjectProperty[] properties = new ObjectProperty[0];
	private long timestamp = 0;

	/**
	 * Constructor
	 */
	public PortalObject() {
		super();
	}

	/**
	 * Constructor for PortalObject from a PortalServerObject
	 */
	public PortalObject(PortalServerObject pso) {
		super();
		if (pso != null) {
			setTimestamp(pso.getTimestamp());
			// Keeps the array that pso returns, without copying it here.
			properties = pso.getProperties();
		}
	}

	public ObjectProperty[] getProperties() {
		return properties;
	}

	public ObjectProperty[] get__properties() {
		return properties;
	}

	public void set__properties(ObjectProperty[] prs) {
		properties = prs;
	}

	/**
	 * Linear scan that returns the first entry whose name equals name, skipping null entries and
	 * null names; a null name or no match gives null.
	 */
	public ObjectProperty getProperty(String name) {
		ObjectProperty[] props = getProperties();
		if (props != null) {
			for (int i = 0; i < props.length; i++) {
				if (props[i] != null && props[i].getName() != null) {
					if (props[i].getName().equals(name)) {
						return props[i];
					}
				}
			}
		}
		return null;
	}

	public void setProperty(ObjectProperty[] op) {
		properties = op;
	}

	/**
	 * A null vector leaves the current array unchanged; each element is cast to ObjectProperty, so
	 * any other element type throws ClassCastException.
	 */
	public void setProperty(Vector v) {
		if (v != null) {
			ObjectProperty[] op = new ObjectProperty[v.size()];
			for (int i = 0; i < v.size(); i++) {
				op[i] = (ObjectProperty) v.elementAt(i);
			}
			setProperty(op);
		}
	}

	/**
	 * Copies into a new array one longer and puts pr last, so 2 entries become 3 with pr at index
	 * 2; a null pr is ignored, and an entry with an existing name is appended rather than
	 * replacing it, so getProperty still returns the earlier one.
	 */
	public synchronized void addProperty(ObjectProperty pr) {
		int size = 0;
		if (pr != null) {
			if (properties != null) {
				size = properties.length;
			}
			ObjectProperty[] newp = new ObjectProperty[size + 1];
			if (properties != null) {
				System.arraycopy(properties, 0, newp, 0, size);
			}
			newp[size] = pr;
			properties = newp;
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @see PortalServerObject#get__timestamp()
	 */
	public long get__timestamp() {
		return timestamp;
	}

	/**
	 * @see PortalServerObject#set__timestamp(long)
	 */
	public void set__timestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * creates a new, empty EnvProperty
	 */
	public ObjectProperty createNewProperty() {
		// The new property is only returned, not added to this object's list.
		return new EnvProperty();
	}
}
