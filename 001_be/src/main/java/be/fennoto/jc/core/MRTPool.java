package be.fennoto.jc.core;

import java.io.Serializable;

/**
 * 
 * Superclass that is a pool.
 * 
 */
public abstract class MRTPool implements Serializable {

	/**
	 * Pools extend this class so they are Serializable.
	 */
	public MRTPool() {
		super();
	}
}
