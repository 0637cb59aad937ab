/*
 * Holds a single boolean permission flag keyed by the attribute name in ATT_RELOAD, readable and
 * writable through bean accessors, a String setter named after the key, and the generic
 * getValueAsString/setValueAsString pair. ATTS and ATT_DESC are parallel one-element arrays
 * pairing the key with its description.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserProfile;

import java.io.Serializable;

public class EventPermission extends DaemonProperties implements Serializable{
	public static final String VERSION="1.0.003 (07/01/2003)";
	
	public String getVersion() {
		return VERSION;
	}

	public final static String ATT_RELOAD="jceventreinit";

	public static final String[] ATTS={ATT_RELOAD};
	public static final String[] ATT_DESC={"Re-Init EventDaemon"};

	private boolean re_init=false;

	public transient UserProfile userprofile=null;

	public boolean get__re_init() { return re_init; }

	public void set__re_init(boolean b) { re_init=b; }

	/**
	 * Null clears the flag; any other value sets it only when it equals "true" ignoring case.
	 */
	public void set__jceventreinit(String b) { 
		if (b==null) {
			set__re_init(false);
		}
		else {
			set__re_init(b.equalsIgnoreCase("true"));
		}
	}
	
	public EventPermission(Profile p) {
		init(p);
	}
	
	public EventPermission() {
		
	}

	/**
	 * Copies only re_init; init is not run on the copy and userprofile stays null.
	 */
	public EventPermission deepClone() {
		EventPermission returnvalue = new EventPermission();
		returnvalue.set__re_init(re_init);
		return returnvalue;
	}

	public static EventPermission getDefault() {
		return new EventPermission();
	}

	/**
	 * Returns "true" or "false" for ATT_RELOAD and null for any other name.
	 */
	public String getValueAsString(String attname) {
		if (attname.equals(ATT_RELOAD)) {
			return ""+re_init;
		}
		return null;
	}

	public void setValueAsString(String attname,String stringvalue) {
		if (attname.equals(ATT_RELOAD)) {
			// Boolean.valueOf gives false for null or any text other than a case-insensitive
			// "true"; unknown attribute names leave the flag untouched.
			re_init=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}
	}
}
