/*
 * A CommsServerPermission variant with no state of its own: the no-argument constructor hands a
 * null Profile to the superclass, and deepClone copies inherited state through cloneAbstract into
 * a fresh instance.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.Profile;

public class DSKPermission extends CommsServerPermission {
	public static final String VERSION="1.0.002 (15/07/2002)";

	public String getVersion() {
		return VERSION;
	}

	public DSKPermission() {
		super(null);
	}

	public DSKPermission(Profile pr) {
		super(pr);
	}

	public CommsServerPermission deepClone() {
		DSKPermission returnvalue = new DSKPermission();
		cloneAbstract(returnvalue);
		return returnvalue;
	}

	public CommsServerPermission getDefault() {
		return new DSKPermission();
	}
}
