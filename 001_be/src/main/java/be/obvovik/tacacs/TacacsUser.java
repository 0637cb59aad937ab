/*
 * Contract for a user: its name, a challenge-dependent password, a random string and a password
 * check.
 */
package be.obvovik.tacacs;

public interface TacacsUser
	{
	public String getUsername();

	public byte[] getPassword(byte[] challenge);

	public String getRandomString();

	public boolean verify(byte[] pwd);
	}
