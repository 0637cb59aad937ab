/*
 * Holds the job manager's numeric error codes and their message texts as shared constants. They
 * are grouped into general negative codes, error groups, and per-operation location codes with
 * matching descriptions. Callers pair a LOC_ code with the MSG_ constant of the same suffix.
 */
package be.obvovik.jc.jobmanager;

/**
 * Contains all jobmanager errorcodes
 */
public abstract class JobErrors {
	public final static String VERSION = "1.0.003 (05/08/2004)";

	// GENERAL
	public final static int CMDEXITCODE_ERROR_JOBMANAGER = -35000;
	/**
	 * Both general codes are negative, which keeps them apart from the positive group and location
	 * codes below.
	 */
	public final static int CMDEXITCODE_ERROR_JOBALREADYRUNNINGONTHISHOST = -35001;
	
	// ERROR GROUPS
	public final static int ERROR_JOBDAEMON 				= 100;
	/**
	 * Group codes use 100 for the daemon and then 200 upward for job-level errors; 100 is also the
	 * value of LOC_JOBDAEMON_RUNJOB, so a bare number only has meaning together with its family.
	 */
	public final static int ERROR_JOBNOTFOUND 				= 200;
	public final static int ERROR_GETDBOBJECTS 				= 201;
	public final static int ERROR_JOBALREADYRUNNING 		= 202;
	public final static int ERROR_REMOVEPLOCKS 				= 203;
	public final static int ERROR_VALIDATE 					= 204;

	// JOBDAEMON
	public final static int LOC_JOBDAEMON_RUNJOB 			= 100;
	/**
	 * Location codes run without gaps from 100 to 120; a new one should take the next free number
	 * so that existing values keep their meaning.
	 */
	public final static int LOC_JOBDAEMON_CLRCACHEOBJ 		= 101;
	public final static int LOC_JOBDAEMON_CLRJOBLIST 		= 102;
	public final static int LOC_JOBDAEMON_STOPJOB 			= 103;
	public final static int LOC_JOBDAEMON_KILLJOB 			= 104;
	public final static int LOC_JOBDAEMON_SHUTDOWN 			= 105;
	public final static int LOC_JOBDAEMON_CLRJOBHIST 		= 106;
	public final static int LOC_JOBDAEMON_JOBFINISH 		= 107;
	public final static int LOC_JOBDAEMON_TESTOBJINCACHE 	= 108;
	public final static int LOC_JOBDAEMON_ADDOBJTOCACHE  	= 109;
	public final static int LOC_JOBDAEMON_RUNDMN  			= 110;
	public final static int LOC_JOBDAEMON_UNBIND  			= 111;
	public final static int LOC_JOBDAEMON_RUNJOBDMN  		= 112;
	public final static int LOC_JOBDAEMON_PERMCHECK  		= 113;
	public final static int LOC_JOBDAEMON_GETJOBPERMISS  	= 114;
	public final static int LOC_JOBDAEMON_CLRUSRCACHE  		= 115;
	public final static int LOC_JOBDAEMON_GETDBOBJECTS  	= 116;
	public final static int LOC_JOBDAEMON_VALIDATE   		= 117;
	public final static int LOC_JOBDAEMON_VALIDATE_CONTENT 	= 118;
	public final static int LOC_JOBDAEMON_MANAGE   			= 119;
	public final static int LOC_JOBDAEMON_CLRMSTSTARTED   	= 120;


	public final static String MSG_JOBDAEMON_RUNJOB 			= "running job";
	/**
	 * Messages pair with location codes by name suffix, not by position: RUNJOBDMN, UNBIND and
	 * RUNDMN appear here in a different order from their codes 112, 111 and 110.
	 */
	public final static String MSG_JOBDAEMON_CLRCACHEOBJ 		= "clear cached objects";
	public final static String MSG_JOBDAEMON_CLRJOBLIST 		= "clear job list";
	public final static String MSG_JOBDAEMON_STOPJOB 			= "stop job";
	public final static String MSG_JOBDAEMON_KILLJOB 			= "kill job";
	public final static String MSG_JOBDAEMON_SHUTDOWN 			= "shutdown job manager";
	public final static String MSG_JOBDAEMON_CLRJOBHIST 		= "clear job history";
	public final static String MSG_JOBDAEMON_JOBFINISH 			= "finish job";
	public final static String MSG_JOBDAEMON_TESTOBJINCACHE 	= "test object in cache for validity";
	public final static String MSG_JOBDAEMON_ADDOBJTOCACHE		= "add object to cache";
	public final static String MSG_JOBDAEMON_RUNJOBDMN  		= "run jobdaemon";
	public final static String MSG_JOBDAEMON_UNBIND  			= "unbind";
	public final static String MSG_JOBDAEMON_RUNDMN  			= "run daemon";
	public final static String MSG_JOBDAEMON_PERMCHECK  		= "permission check";
	public final static String MSG_JOBDAEMON_GETJOBPERMISS  	= "getting job permissions for user";
	public final static String MSG_JOBDAEMON_CLRUSRCACHE  		= "clearing user cache";
	public final static String MSG_JOBDAEMON_GETDBOBJECTS 		= "getting dbobjects";
	public final static String MSG_JOBDAEMON_VALIDATE  	 		= "validating audits";
	public final static String MSG_JOBDAEMON_VALIDATE_CONTENT   = "validating content";
	public final static String MSG_JOBDAEMON_MANAGE  	 		= "manage";
	public final static String MSG_JOBDAEMON_CLRMSTSTARTED 		= "clear most started jobs";

/**
 * Return the version of this class
 */
public String getVersion() {
	// VERSION is static, but this method needs an instance, and because the class is abstract that
	// means an instance of a subclass.
	return VERSION;
}
}
