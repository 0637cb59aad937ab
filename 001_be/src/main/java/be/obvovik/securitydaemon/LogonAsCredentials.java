/*
 * Pairs the caller's own credentials with the name of the user to act as; getLogonAsCredentials
 * builds fresh BasicUserCredentials for that name with an empty password on each call.
 */
package be.obvovik.securitydaemon;

public class LogonAsCredentials implements UserCredentials
{
	private String logon_as_username = "";
	private UserCredentials uc = null;
	
	public LogonAsCredentials(){ }

	public UserCredentials get__credentials()
	{
		return uc;
	}
 
	public void set__credentials(UserCredentials credentials) 
	{
		uc = credentials;
	}
 
	public String get__logonasusername() 
	{
		return logon_as_username;
	}
 
	public void set__logonasusername(String logonAsUsername) 
	{
		logon_as_username = logonAsUsername;
	}
	
	public LogonAsCredentials(UserCredentials p_uc, String p_logon_as_username)
	{
		this.uc = p_uc;
		this.logon_as_username = p_logon_as_username;
	}
	
	public UserCredentials getLogonAsCredentials() 
	{
		return new BasicUserCredentials(logon_as_username, "");
	}
	
	public UserCredentials getCredentials() 
	{
		return uc;
	}
	public UserCredentials cloneIt()
	{
		LogonAsCredentials result = new LogonAsCredentials();
		result.logon_as_username = this.logon_as_username;
		// Wrapped credentials are copied through their own cloneIt, so the clone does not share
		// them; a null inner value stays null.
		if(uc != null) result.uc = this.uc.cloneIt();
		return result;
	}
}
