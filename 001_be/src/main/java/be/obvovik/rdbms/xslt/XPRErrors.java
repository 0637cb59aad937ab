package be.obvovik.rdbms.xslt;

/**
*	Class to map all relevent errors.
*
*  <p>
*  This class uses a naming convention for its constants :
*  <br>
*  <ul>
*    <li>A prefix called CODE_, ERROR_, LOC_ or MSG_.
*    <li>LOC_ and MSG_ constants carry the XSLTRDBMS group name after the prefix.
*  </ul>
*
*  <p>
*	Class is generic and extendable.
*/

public class XPRErrors {

	/** Code version. */
	public static final String VERSION = "1.0.001 (04/12/2002)";

	/*					E	R	R	O	R			C	O	D	E	S				*/	
	/*																		*/
	/****************************************************************************/

	public static final int CODE_CANNOT_CONNECT		= -100;
	/**
	 * CODE_ values are negative and skip -109; keep new codes clear of existing ones since callers
	 * may compare them directly.
	 */
	public static final int CODE_NOT_CONNECTED		= -101;
	public static final int CODE_EXCEPTION			= -102;
	public static final int CODE_SELECTERROR		= -103;
	public static final int CODE_ROLLBACKERROR		= -104;
	public static final int CODE_UPDATEERROR		= -105;
	public static final int CODE_INSERTERROR		= -106;
	public static final int CODE_DELETEERROR		= -107;
	public static final int CODE_SPERROR			= -108;
	public static final int CODE_BEGTRERROR			= -110;
	public static final int CODE_COMMITERROR		= -111;

	/*					L	O	G	I	N	G			C	A	T	E	G	O	R	I	E	S	*/
	/*																				*/
	/********************************************************************************/

	/** Logging application. */
	public static final String LOG_APPLICATION_XSLTRDBMS	= "XSLRDB";
	
	/**
	 * These group values overlap the ERROR_ and LOC_ values numerically, so a bare number does not
	 * tell which family it belongs to; read it together with the constant it came from.
	 */
	public static final int ERROR_XSLTRDBMS_COMMON			= 100;
	public static final int ERROR_XSLTRDBMS_RDBMS			= 101;
	public static final int ERROR_XSLTRDBMS_DOM				= 102;
	
	/****************************************************************/
	/*																*/
	/*				E	R	R	O	R			L	O	G				*/
	/*																*/
	/****************************************************************/	

	public static final int ERROR_RDBMSCONNECTION	=	100;
	/**
	 * ERROR_ codes are positive and run from 100 to 114 with 109 unused; ERROR_COMMIT is 110 while
	 * CODE_COMMITERROR is -111, so the two families do not map by simple negation.
	 */
	public static final int ERROR_NOTCONNECTED		=	101; 
	public static final int ERROR_ROLLBACK			=	102; 
	public static final int ERROR_SELECT			=   103;
	public static final int ERROR_UPDATE			=   104;
	public static final int ERROR_DELETE			=   105;
	public static final int ERROR_INSERT			=   106;
	public static final int ERROR_SP				=   107;
	public static final int ERROR_BEGTR				=   108;
	public static final int ERROR_COMMIT			=   110;
	/**
	 * Values above ERROR_BEGTR have no CODE_ counterpart, so callers reporting them cannot reuse a
	 * CODE_ return value.
	 */
	public static final int ERROR_NO_TABLES_DEFINED	=   111;
	public static final int ERROR_WRITE				=   112;
	public static final int ERROR_EMPTYELEM			=   113;
	public static final int ERROR_RDBMSDISCONNECTION	=	114;


	/****************************************************************/
	/*																*/
	/*			L	O	C	A	T	I	O	N						*/
	/*																*/
	/****************************************************************/

	public static final int LOC_XSLTRDBMS_CONSTRUCTOR	=	100;
	/**
	 * Each LOC_ value pairs with the MSG_ constant of the same suffix; adding a location means
	 * adding both so logs keep a description.
	 */
	public static final int LOC_XSLTRDBMS_CONNECT		=	101;
	public static final int LOC_XSLTRDBMS_PRODVER		=	102;
	public static final int LOC_XSLTRDBMS_SELECT		=	103; 
	public static final int LOC_XSLTRDBMS_DELETE		=	104;
	public static final int LOC_XSLTRDBMS_INSERT		=	105; 
	public static final int LOC_XSLTRDBMS_UPDATE		=	106;
	public static final int LOC_XSLTRDBMS_SP			=	107;
	public static final int LOC_XSLTRDBMS_BEGTR 		=   108;
	public static final int LOC_XSLTRDBMS_COMMIT		=	109;
	public static final int LOC_XSLTRDBMS_ROLLBACK		=	110;
	public static final int LOC_XSLTRDBMS_WRITE			=	111;
	public static final int LOC_XSLTRDBMS_PARAMS		=	112;
	public static final int LOC_XSLTRDBMS_CONVERT2DOM	=	113;
	public static final int LOC_XSLTRDBMS_SELECTFUNC	=	114;
	public static final int LOC_XSLTRDBMS_DISCONNECT	=	115;

	/**
	*	 D	E	S	C	R	I	P	T	I	O	N	S
	*****************************************************************/


	public static final String MSG_XSLTRDBMS_CONSTRUCTOR	= "initializing XSLT plugin for RDBMS";
	/**
	 * Descriptions are short lowercase phrases meant to be joined into log text, so keep them free
	 * of punctuation.
	 */
	public static final String MSG_XSLTRDBMS_CONNECT		= "connect to RDBMS";
	public static final String MSG_XSLTRDBMS_PRODVER		= "product version";
	public static final String MSG_XSLTRDBMS_SELECT			= "select";
	public static final String MSG_XSLTRDBMS_DELETE			= "delete";
	public static final String MSG_XSLTRDBMS_INSERT			= "insert";
	public static final String MSG_XSLTRDBMS_UPDATE			= "update";
	public static final String MSG_XSLTRDBMS_SP				= "stored procedure";
	public static final String MSG_XSLTRDBMS_BEGTR			= "begin transaction";
	public static final String MSG_XSLTRDBMS_COMMIT				= "commit";
	public static final String MSG_XSLTRDBMS_ROLLBACK		= "rollback";
	public static final String MSG_XSLTRDBMS_WRITE			= "write to file";
	public static final String MSG_XSLTRDBMS_PARAMS			= "construct params";
	public static final String MSG_XSLTRDBMS_CONVERT2DOM	= "convert element to DOM";
	public static final String MSG_XSLTRDBMS_SELECTFUNC		= "select function";
	public static final String MSG_XSLTRDBMS_DISCONNECT		= "disconnect from RDBMS";

}
