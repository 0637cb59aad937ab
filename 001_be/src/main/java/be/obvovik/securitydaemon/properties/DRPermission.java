/*
 * Holds a single boolean permission flag, keyed by the attribute name in ATT_RELOAD, and exposes
 * it in three ways: plain bean accessors, a String setter named after the key, and a generic
 * getValueAsString/setValueAsString pair looked up by attribute name. ATTS and ATT_DESC are
 * parallel arrays, so the description at each index belongs to the key at the same index.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserProfile;

import java.io.Serializable;

public class DRPermission extends DaemonProperties implements Serializable{
	public static final String VERSION="1.0.003 (07/01/2003)";
	
	public String getVersion() {
		return VERSION;
	}

	public final static String ATT_RELOAD="jcdrcanreloaddata";

	public static final String[] ATTS={ATT_RELOAD};
	public static final String[] ATT_DESC={"Reload DocRouter"};

	private boolean reloaddata=false;

	public transient UserProfile userprofile=null;

	public boolean get__reloaddata() { return reloaddata; }
	public void set__reloaddata(boolean b) { reloaddata=b; }
	/**
	 * Only a case-insensitive "true" sets the flag; null, "yes" or "1" all clear it.
	 */
	public void set__jcdrcanreloaddata(String s) { reloaddata=(s==null||!s.equalsIgnoreCase("true"))?false:true; }

	public DRPermission() {
	}

	public DRPermission(Profile p) {
		init(p);
	}

	/**
	 * Copies only the flag into a fresh instance built by the no-argument constructor, so init is
	 * not run on the copy and userprofile stays null.
	 */
	public DRPermission deepClone() {
		DRPermission returnvalue = new DRPermission();
		returnvalue.set__reloaddata(reloaddata);
		return returnvalue;
	}

	public static DRPermission getDefault() {
		return new DRPermission();
	}

	/**
	 * Gives "true" or "false" for ATT_RELOAD and null for any other name; a null attname throws
	 * NullPointerException from equals.
	 */
	public String getValueAsString(String attname) {
		if (attname.equals(ATT_RELOAD)) {
			return ""+reloaddata;
		}
		return null;
	}

	public void setValueAsString(String attname,String stringvalue) {
		if (attname.equals(ATT_RELOAD)) {
			// Boolean.valueOf yields false for null and for anything but a case-insensitive
			// "true", so this parses exactly like set__jcdrcanreloaddata; unknown names are
			// ignored.
			reloaddata=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}
	}
}
