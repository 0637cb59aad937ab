package be.obvovik.saxmapper.tools;

import java.util.Date;

/**
 * Date helpers that cut fields out of the fourteen-character yyyyMMddHHmmss string.
 */
public class DateTools {
	/** Version number */
	public static final String VERSION = "1.0.001 (02/02/2003)";

	/**
	 * Returns the current date and time in the format "yyyyMMddHHmmss".
	 */
	public static String getCurrentDateTime(){
		return be.obvovik.tools.StringTools.dateToString( new Date());
	}

	/**
	 * Returns the current date in the format "yyyyMMdd".
	 */
	public static String getCurrentDate(){
		// format the yyyyMMddHHmmss date
		String s;
		String ss;
		
		s = getCurrentDateTime();
		ss = s.substring(0, 8);
		
		return ss;
	}
	//Get date today. Format: DDMMYY
	public static String getCurrentDateDDMMYY(){
		// format the yyyyMMddHHmmss date
		String s;
		String ss;
		
		s = getCurrentDateTime();
		// Reorders yyyyMMdd into DDMMYY, e.g. 20030202 gives 020203.
		ss = s.substring(6, 8) + s.substring(4, 6) + s.substring(2, 4);
		
		return ss;
	}
	//Get time today. Format: HHMM
	public static String getCurrentTimeHHMM(){
		// take HHMM from the HHMMSSmmm time
		String s;
		String ss;
		
		s = be.obvovik.tools.StringTools.currentHHMMSSmmm();
		// Takes the first four characters of HHMMSSmmm, e.g. 143005123 gives 1430.
		ss = s.substring(0, 4);
		
		return ss;
	}
};
