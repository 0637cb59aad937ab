/*
 * Holds a profile's properties in a table of Object arrays and falls back to a parent profile for
 * names it lacks. The name is taken from the first 'jcusername' value at construction.
 */
package be.obvovik.securitydaemon.mysql;

import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.ProfileLocation;

import java.util.Enumeration;
import java.util.Hashtable;

public class MysqlProfile implements Profile {

	/**
	 * Values stored here that are not Object[] are treated as absent by getOwnProperty.
	 */
	private Hashtable properties = new Hashtable();
	private Profile parent = null;
	private String name = null;
	private String profileid = null;
	private ProfileLocation profilelocation = null;

	public MysqlProfile() {
	}

	public MysqlProfile(Hashtable props, MysqlProfile parentprof) {
		properties = props;
		parent = parentprof;
		if (properties != null) {
			// This uses getProperty, so a username inherited from the parent also sets the name.
			if (getProperty("jcusername")!=null){
			name = (String)(getProperty("jcusername"))[0];
			}
		}
	}

	public String getProfileId() {
		return profileid;
	}

	public String getName() {
		return name;
	}

	public Object[] getOwnProperty(String name) {
		if (properties != null) {
			Object o = properties.get(name);
			if (o instanceof Object[]) {
				return (Object[]) o;
			}
		}
		return null;
	}

	public Profile getParentProfile() {
		return parent;
	}

	public Enumeration getIds() {
		// Lists only this profile's own keys, not the parent's.
		return properties.keys();
	}

	/**
	 * Own properties win; otherwise the lookup moves up the parent chain one level per call until
	 * a value is found or there is no parent.
	 */
	public Object[] getProperty(String name) {
		Object[] result = null;
		result = getOwnProperty(name);
		if (result != null)
			return result;
		if (parent != null) {
			return parent.getProperty(name);
		}
		return null;

	}

	public ProfileLocation getProfileLocation() {
		return profilelocation;
	}

	public void setProfileLocation(ProfileLocation location) {
		profilelocation = location;
	}
}
