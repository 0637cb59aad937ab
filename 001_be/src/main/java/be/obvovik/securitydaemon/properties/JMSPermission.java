/*
 * A CommsServerPermission variant with no state of its own; deepClone builds a fresh instance and
 * copies inherited state through cloneAbstract, and getDefault returns a new instance.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.Profile;

public class JMSPermission extends CommsServerPermission {
	public static final String VERSION="1.0.002 (15/07/2002)";

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Relies on the superclass's no-argument constructor, unlike DSKPermission, which passes a
	 * null Profile explicitly.
	 */
	public JMSPermission() {
	}

	public JMSPermission(Profile pr) {
		super(pr);
	}

	public CommsServerPermission deepClone() {
		JMSPermission returnvalue = new JMSPermission();
		cloneAbstract(returnvalue);
		return returnvalue;
	}

	public CommsServerPermission getDefault() {
		return new JMSPermission();
	}
}
