/*
 * Holds one boolean permission flag keyed by ATT_SYSTEMEXIT, readable and writable through bean
 * accessors, a String setter named after the key, and the generic
 * getValueAsString/setValueAsString pair. ATTS and ATT_DESC are parallel one-element arrays
 * pairing the key with its description.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserProfile;

import java.io.Serializable;

public class MgmntPermission extends DaemonProperties implements Serializable {
	public static final String VERSION = "1.0.003 (07/01/2003)";

	public String getVersion() {
		return VERSION;
	}

	public final static String ATT_SYSTEMEXIT = "jcmgmntsystemexit";

	public static final String[] ATTS = { ATT_SYSTEMEXIT };
	public static final String[] ATT_DESC = { "System Exit" };

	private boolean systemexit = false;

	public transient UserProfile userprofile = null;

	public boolean get__systemexit() {
		return systemexit;
	}

	/**
	 * Only a case-insensitive "true" sets the flag; null or any other text clears it.
	 */
	public void set__jcmgmntsystemexit(String s) {
		systemexit = (s == null || !s.equalsIgnoreCase("true") ? false : true);
	}

	public void set__systemexit(boolean b) {
		systemexit = b;
	}

	public MgmntPermission() {
	}

	public MgmntPermission(Profile p) {
		init(p);
	}

	/**
	 * Copies only systemexit into a fresh instance; init is not run on the copy and userprofile
	 * stays null.
	 */
	public MgmntPermission deepClone() {
		MgmntPermission returnvalue = new MgmntPermission();
		returnvalue.set__systemexit(systemexit);
		return returnvalue;
	}

	public static MgmntPermission getDefault() {
		return new MgmntPermission();
	}

	/**
	 * Returns "true" or "false" for ATT_SYSTEMEXIT and null for any other name.
	 */
	public String getValueAsString(String attname) {
		if (attname.equals(ATT_SYSTEMEXIT)) {
			return "" + systemexit;
		}
		return null;
	}

	public void setValueAsString(String attname, String stringvalue) {
		if (attname.equals(ATT_SYSTEMEXIT)) {
			// Boolean.valueOf gives false for null or anything but a case-insensitive "true";
			// other attribute names leave the flag unchanged.
			systemexit = Boolean.valueOf(stringvalue).booleanValue();
			return;
		}
	}
}
