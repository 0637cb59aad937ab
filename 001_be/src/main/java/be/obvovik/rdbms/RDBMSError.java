/*
 * Integer codes placed on ExceptionRDBMS through setErrorCode so callers can tell which operation
 * failed without parsing the message text. All 44 values, 1 to 44, are distinct.
 */
package be.obvovik.rdbms;

public class RDBMSError
{

	public static final int CONNECTION_FAILED				= 1;
	public static final int CLASSNOTFOUND					= 2;
	public static final int CONN_CLOSE_FAILED				= 3;
	/**
	 * Set by RDBMSConnection.setConnection when the metadata cannot be fetched; CONN_CLOSE_FAILED
	 * comes from closeConnection.
	 */
	public static final int DBMETADATA_NOT_RETRIEVED	 	= 4;

	public static final int EXECUTE_FAILED					= 5;

	/**
	 * Codes 6 to 21 belong to the metadata wrappers of RDBMSConnection, one code per wrapper, from
	 * getCatalogs (6) to getUserName (21).
	 */
	public static final int MD_GETCATALOGS_FAILED			= 6;
	public static final int MD_GETCOLUMNS_FAILED			= 7;
	public static final int MD_GETDBPRODNAME_FAILED			= 8;
	public static final int MD_GETDBPRODVERSION_FAILED		= 9;
	public static final int MD_GETDRIVERVERSION_FAILED		= 10;
	public static final int MD_GETDRIVERNAME_FAILED			= 11;
	public static final int MD_GETNUMFUNC_FAILED			= 12;
	public static final int MD_GETPRIMKEYS_FAILED			= 13;
	public static final int MD_GETPROCCOLS_FAILED			= 14;
	public static final int MD_GETPROCEDURES_FAILED			= 15;
	public static final int MD_GETSTRINGFUNC_FAILED			= 16;
	public static final int MD_GETTABPRIV_FAILED			= 17;
	public static final int MD_GETTABLES_FAILED				= 18;
	public static final int MD_GETTIMEDATEFUNC_FAILED		= 19;
	public static final int MD_GETTYPEINFO_FAILED			= 20;
	public static final int MD_GETUSERNAME_FAILED			= 21;

	public static final int RSMETADATA_NOT_RETRIEVED		= 22;
	public static final int PROCESSING_RS					= 23;
	public static final int RS_CLOSE_FAILED					= 24;
	public static final int MD_GETCOLCOUNT_FAILED			= 25;
	public static final int MD_GETCOLLABELS_FAILED			= 26;
	public static final int MD_GETCOLNAMES_FAILED			= 27;
	public static final int MD_GETCOLTYPES_FAILED			= 28;

	public static final int EXECUTE_QUERY					= 29;
	public static final int EXECUTE_UPDATE					= 30;
	public static final int EXECUTE_PREPARED_STATEMENT		= 31;
	public static final int EXECUTE_PREPARED_UPDATE			= 32;
	public static final int EXECUTE_CALLABLE_STATEMENT		= 33;


	public static final int GET_NEXT_RESULTSET             = 34;
	public static final int GET_MORE_RESULTS               = 35;
	public static final int CLOSE_STATEMENT                = 36;
	/**
	 * Codes 37 to 43 are set by RDBMSConnection's transaction methods and by its three statement
	 * factories, in that order.
	 */
	public static final int SET_TRANSACTION                = 37;
	public static final int GET_TRANSACTION                = 38;
	public static final int COMMIT_TRANSACTION             = 39;
	public static final int ROLLBACK_TRANSACTION           = 40;
	public static final int CREATE_QUERY                   = 41;
	public static final int CREATE_PREPARED_STATEMENT      = 42;
	public static final int CREATE_CALLABLE_STATEMENT      = 43;

	/**
	 * Set by RDBMSProperties.readPropertiesFromFile for any failure while reading the file.
	 */
	public static final int PROPERTIES_NOT_SET      	   = 44;

}
