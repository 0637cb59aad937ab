package be.obvovik.securitydaemon;

/**
 *  Interface for security contexts.
 *
 */
public interface Context
{

	/**
	 *	Returns whether the specified user is allowed to open a connection.
	 *
	 *  @param username The username that belongs to a profile
	 *  @return boolean true if user is allowed, false otherwise
	 */
	public boolean isUserAllowed(String username);
}
