package be.obvovik.rmi;

/**
*	Class to map all relevent errors.
*	Class is generic and extendable.
*/

public abstract class RMIErrors {

	/** Code version. */
	public static final String VERSION = "1.0.000 (16/11/2001)";

	/****************************************************************/
	/*																*/
	/*				E	R	R	O	R			L	O	G				*/
	/*																*/
	/****************************************************************/	

	public static final int ERROR_RMIDAEMON		= 100;
	
	/****************************************************************/
	/*																*/
	/*			L	O	C	A	T	I	O	N						*/
	/*																*/
	/****************************************************************/

	public static final int LOC_RMIDAEMON_RUNDMN			=	100;

	/**
	 * Shares its text with the location description logged by RMIDaemon under location 100.
	 */
	public static final String MSG_RMIDAEMON_RUNJOBDMN		=	"run RMI daemon";

	/**
	*	Returns the complete version control.
	*/
	public String getVersion() {
		return VERSION;
	}

};
