/*
 * Integer and text constants for reporting management-daemon errors: error codes, codes for the
 * place where an error arose, and a message text for each of those places.
 */
package be.obvovik.daemonmanager;

public class MgmntErrors {

	public static final String	VERSION											= "1.0.002 (04/08/2004)";
	
	public static final int			ERROR_MGMNTDAEMON						= 101;
	
	public static final int			ERROR_LOADCONFIG						= 101;
	
	public static final int			ERROR_GETSECDAEMON					= 102;

	/**
	 * Location codes run from 100 to 104, and each one has a MSG_ text below with the same suffix.
	 */
	public static final int 	LOC_MGMNTDAEMON_RUNDAEMON 	= 100;

	public static final int 	LOC_MGMNTDAEMON_RUNSUBDAEMONS		 	= 101;

	public static final int 	LOC_MGMNTDAEMON_GETSECDAEMON		 	= 102;
	
	public static final int 	LOC_MGMNTDAEMON_EXIT		 						= 103;
	
	public static final int 	LOC_MGMNTDAEMON_MANAGE		 					= 104;

	
	public static final String		MSG_MGMNTDAEMON_RUNDAEMON	 = "running mgmntdaemon";

	public static final String		MSG_MGMNTDAEMON_RUNSUBDAEMONS	 = "running subdaemons";
	
	public static final String		MSG_MGMNTDAEMON_GETSECDAEMON = "getting security daemon";

	public static final String		MSG_MGMNTDAEMON_EXIT	= "system exit";

	public static final String		MSG_MGMNTDAEMON_MANAGE	= "manage";

	public String getVersion() {
		return VERSION; 
	}

	
}
