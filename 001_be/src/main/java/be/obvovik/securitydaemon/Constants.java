package be.obvovik.securitydaemon;

public class Constants
{
	/**
	 * VERSION and PROP_PUBKEY are plain string constants with no link to the location ids below.
	 */
	public final static String VERSION = "1.0.008 (05/08/2004)";
	public final static String PROP_PUBKEY = "public_key";
	
	/** set alias for all context dns at login */
	public final static String ALIAS_PREFIX = "alias:";
	/**
	 *	Security Events Locations
	 */
	
	/** Security Daemon constructor location id */
	public static final int SEC_LOC_CONSTRUCTOR = 101;
	
	/** Security Daemon getUserProfile location id */
	public static final int SEC_LOC_GETPROFILE  = 102;
	
	/** Security Daemon getUserProfileofanotheruser location id */
	public static final int SEC_LOC_GETPROFILEOFANOTHERUSER = 103;
	
	/** Security Daemon isUserAllowed location id */
	public static final int SEC_LOC_ISALLOWED = 104;
	
	/** Security Manage */
	public static final int SEC_LOC_MANAGE = 105;
	
	/**
	 *	Security Events messages 
	 */
	
	/** Security Daemon Constructor message */
	public static final String SEC_MSG_CONSTRUCTOR = "SecurityDaemon constructor";
	
	/** Security Daemon getUserProfile message */
	public static final String SEC_MSG_GETPROFILE = "SecurityDaemon get user profile";
	
	/** Security Daemon getUserProfile of another user message*/
	public static final String SEC_MSG_GETPROFILEOFANOTHERUSER = "SecurityDaemon get user profile by credentials another user";
	
	/** Security Daemon isUserAllowed message */
	public static final String SEC_MSG_ISALLOWED  = "SecurityDaemon is user allowed for context";

	/** Security Daemon manage */
	public static final String SEC_MSG_MANAGE = "manage";
	
}
