package be.obvovik.notarize;

/**
 * Actions, return codes, custom audit statuses and file names used by NotarizeTools.
 */
public class NotarizeConstants {

	/** the actions a NotarizeConfig can name */
	public static final String NOTARIZE_ACTION = "notarize";
	public static final String VALIDATE_ACTION = "validate";
	public static final String GETPENDING_ACTION = "getpending";

	/** return codes of NotarizeTools.run and error codes of NotarizationException */
	public static final int WRONG_CONFIG = -1;
	/**
	 * All error codes are negative.
	 */
	public static final int FILE_NOT_FOUND = -2;
	public static final int HASH_IO_EXCEPTION = -3;

	/** custom status written to the correlate file for a notarized audit */
	public static final int STATUS_NOTARIZE_OK = 1;

	/** audit sub directories of a dataset's audit dir, as DatasetProperties names them */
	public static final String AUDITIN_DIR = "in";
	/**
	 * Names of the sub directories, not full paths.
	 */
	public static final String AUDITOUT_DIR = "out";

	/** extension of a notary record: &lt;audit&gt;.1.notary.xml */
	public static final String NOTARYRECORD_FILEEXT = "notary.xml";

}
