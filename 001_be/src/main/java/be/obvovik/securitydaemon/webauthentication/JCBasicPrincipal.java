package be.obvovik.securitydaemon.webauthentication;

import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.security.Principal;

/**
 * The principal a servlet container holds for a user logged on through the SecurityDaemon: it
 * keeps the credentials (and, for a log-on-as, the administrator's) to ask the daemon for roles.
 */
public class JCBasicPrincipal implements Principal, Serializable
{
	/**
	 * There is no equals or hashCode override, so two principals for the same user are equal only
	 * when they are the same object.
	 */
	private UserCredentials credentials;
	/**
	 * Null unless the user logged on as someone else.
	 */
	private UserCredentials admincredentials;
	private Profile profile;

	public JCBasicPrincipal(UserCredentials uc, Profile p)
	{
		this(uc, null, p);
	}
	public JCBasicPrincipal(UserCredentials uc, UserCredentials adminuc, Profile p)
	{
		credentials = uc;
		admincredentials = adminuc;
		profile = p;
	}
	public UserCredentials getCredentials()
	{
		return credentials;
	}
	public UserCredentials getAdminCredentials()
	{
		return admincredentials;
	}
	/** @return the name of the user's profile, or null when the daemon gave none */
	public String getName()
	{
		// With no profile this is null, and toString gives "JCBasicPrincipal[null]".
		return profile == null ? null : profile.getName();
	}
	public String toString()
	{
		return "JCBasicPrincipal[" + getName() + "]";
	}
}
