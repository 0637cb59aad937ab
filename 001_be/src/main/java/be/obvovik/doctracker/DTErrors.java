/*
 * Holds shared int error codes, int location codes and location message strings that are passed
 * together to the logging call when a tracking step fails. An instance adds only getVersion, which
 * returns the static VERSION constant.
 */
package be.obvovik.doctracker;

public class DTErrors {
	public static final String VERSION = "1.0.002 (05/08/2004)";

	public DTErrors() {
	}
	
	public String getVersion()
	{
		return VERSION;	
	}

	/* ERROR CODES */
	public static final int ERROR_DTDAEMON = 101;
	public static final int ERROR_DTTRACKPERSISTERXML = 102;
	public static final int ERROR_LOADTRACKPERSISTER = 101;
	public static final int ERROR_BGCOMMITER = 102;
	public static final int ERROR_COMMITXML = 103;
	

	/* LOCATION CODES */
	public static final int LOC_DTDAEMON_INIT				= 100;
	/**
	 * Each LOC_ code pairs with the MSG_ constant of the same suffix. For example,
	 * TrackPersisterTXT logs LOC_DTPERSISTXML_COMMIT together with MSG_DTPERSISTXML_COMMIT.
	 */
	public static final int LOC_DTDAEMON_ADDOC				= 101;
	public static final int LOC_DTDAEMON_CLOSEDOC			= 102;
	public static final int LOC_DTDAEMON_STEPDOC			= 103;
	public static final int LOC_DTDAEMON_CLEANUPPOOL		= 104;
	public static final int LOC_DTDAEMON_FLUSHOK			= 105;
	public static final int LOC_DTDAEMON_MANAGE				= 106;
	public static final int LOC_DTPERSISTXML_COMMIT			= 206;

	/* LOCATION MESSAGES */
	public static final String MSG_DTDAEMON_INIT				= "dtdaemon init";
	public static final String MSG_DTDAEMON_ADDOC				= "adding tracksession";
	public static final String MSG_DTDAEMON_CLOSEDOC			= "closing tracksession";
	public static final String MSG_DTDAEMON_STEPDOC				= "stepping trackitem into tracksess";
	public static final String MSG_DTDAEMON_CLEANUPPOOL			= "cleaning up tracksessionpool";
	public static final String MSG_DTDAEMON_FLUSHOK				= "flushing tracksessions";
	public static final String MSG_DTDAEMON_MANAGE				= "manage";
	public static final String MSG_DTPERSISTXML_COMMIT			= "persisting track sessions";
		
}
