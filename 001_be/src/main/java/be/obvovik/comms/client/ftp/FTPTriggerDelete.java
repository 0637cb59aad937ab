/*
 * Deletes the files matching the "remotemask" parameter through the connection, but only when the
 * "exitcode" parameter is 0, 70 or 200, and then returns that exit code.
 */
package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.RemovePrms;

import java.util.Hashtable;

public class FTPTriggerDelete extends FTPTrigger {
	public static final String VERSION = "1.0.000 (30/10/2001)";

	public int activateTrigger(Hashtable params, Connection con) {
		int returnvalue = 0;
		String remote_file  = "";
		String s_exitcode  = "";
		String key = "";
		key = "remotemask";
		if (params.containsKey(key)) {
			remote_file    = params.get(key).toString();
		} else return ERROR_MISSING_PARAMETER;
		key = "exitcode";
		if (params.containsKey(key)) {
			s_exitcode = params.get(key).toString();
			try {
				returnvalue = Integer.parseInt(s_exitcode);
				// An exitcode of "70" passes here and is returned after the delete, "5" returns
				// ERROR_TRIGGER_NOT_VALID, and a non-numeric value returns
				// ERROR_MISSING_PARAMETER.
				if ((returnvalue!=0)&&(returnvalue!=70)&&
				    (returnvalue!=200)) return ERROR_TRIGGER_NOT_VALID;
			} catch (Exception e) {
				return ERROR_MISSING_PARAMETER;
			}
			RemovePrms p = new RemovePrms();
			p.set__remotemask(remote_file);
			try {
				con.removeItems(p);
				returnvalue = Integer.parseInt(s_exitcode);
			} catch (Exception e) {
				// Any exception from removeItems gives ERROR_COMMS_EXCEPTION instead of the exit
				// code.
				returnvalue = ERROR_COMMS_EXCEPTION;
			}
			return returnvalue;
		} else return ERROR_MISSING_PARAMETER;
	}	
}
