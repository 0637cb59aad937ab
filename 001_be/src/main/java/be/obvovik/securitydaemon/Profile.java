/*
 * Read-only view of a stored profile: identity, array-valued property lookups, contained ids,
 * parent profile and storage location.
 */
package be.obvovik.securitydaemon;

import java.io.Serializable;
import java.util.Enumeration;

public interface Profile  extends Serializable
{
	public String getProfileId();
	public String getName();
	public Object[] getProperty(String key);
	public Object[] getOwnProperty(String key);
	public Enumeration getIds();
	public Profile getParentProfile();
	public ProfileLocation getProfileLocation();
}
