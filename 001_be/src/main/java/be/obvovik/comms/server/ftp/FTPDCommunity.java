package be.obvovik.comms.server.ftp;

import java.io.Serializable;

/**
 * A group of users and the logging and trigger plug-ins (by name) that are called for them.
 * A "*" in a list stands for every name.
 */
public class FTPDCommunity implements Serializable
{
	private String name = null;
	/**
	 * Empty by default, so a new community matches no one until names are set.
	 */
	private String[] users = new String[0];
	private String[] loggings = new String[0];
	private String[] triggers = new String[0];

	public String get__name() { return name; }
	public void set__name(String s) { name = s; }
	public String[] get__users() { return users; }
	public void set__users(String[] s) { users = s; }
	public String[] get__loggings() { return loggings; }
	public void set__loggings(String[] s) { loggings = s; }
	public String[] get__triggers() { return triggers; }
	public void set__triggers(String[] s) { triggers = s; }

	public boolean isUserBelongs(String username)
	{
		return contains(users, username);
	}
	public boolean isLoggingBelongs(String loggingname)
	{
		return contains(loggings, loggingname);
	}
	public boolean isTriggerBelongs(String triggername)
	{
		return contains(triggers, triggername);
	}
	private static boolean contains(String[] names, String name)
	{
		// A "*" entry matches any name, null included. A null array or null entries match nothing,
		// and matching is case-sensitive.
		for (int i = 0; names != null && i < names.length; i++)
			if ("*".equals(names[i]) || (names[i] != null && names[i].equals(name)))
				return true;
		return false;
	}
}
