/*
 * Shared constants for the MRT splitter: negative process exit codes, a log application tag, log
 * error numbers, and location codes paired with message prefixes.
 */
package be.obvovik.tools;

public class MrtSplitterConstants
{

	public static final	String	VERSION = "1.0.000 (03/10/2002)";


	/**
	 * Every exit code defined here is negative.
	 */
	public final static int	CMDEXITCODE_ERROR_NO_ROOTRECTYPE_FOUND 	= -1;
	public final static int	CMDEXITCODE_WRONG_CONFIG 								= -2;
	
	public final static int	CMDEXITCODE_ERROR_NULLPARAMETER 		= -3;

	

	public final static int	CMDEXITCODE_ERROR_FILENOTFOUND 			= -76;

	public final static int	CMDEXITCODE_ERROR_INVALID_FIELD_INDEX 	= -1009;


	public final static int	CMDEXITCODE_ERROR_IO 								= -98;


	public static final String LOG_APPLICATION_MRTSPLIT = "MRTSPL";

	public static final int	LOG_ERROR_MRTSPLIT = 101;
	public static final int	LOG_ERROR_PARSECONF = 101;

	/**
	 * Each LOC_ code has the MSG_ prefix with the same suffix, numbered 101 to 104.
	 */
	public static final int	LOC_SPLITMRT = 101;

	public static final int	LOC_SPLITMRT_DELIMITED = 102;


	public static final int	LOC_SPLITMRT_FIXED = 103;

	public static final int	LOC_SPLITMRT_PARSEHASH = 104;


	public static final String MSG_SPLITMRT 						= "Split MRT ";
	public static final String MSG_SPLITMRT_DELIMITED 	= "Split Delimited MRT ";
	public static final String MSG_SPLITMRT_FIXED				= "Split Fixed MRT ";
	public static final String MSG_SPLITMRT_PARSEHASH		= "Parse params ";



}
