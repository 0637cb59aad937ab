/*
 * Moves the file named by the "remotemask" parameter into the directory held in this trigger's own
 * "remotelocation" property by sending a RENAME command. It uses the same exitcode check as the
 * delete trigger (0, 70 or 200) and returns the exit code on success.
 */
package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;

import java.util.Hashtable;

public class FTPTriggerMove extends FTPTrigger {
	public static final String VERSION = "1.0.000 (30/10/2001)";
/**
 *	props must contain:remotelocation 
 */
	public int activateTrigger(Hashtable params, Connection con) {
		int returnvalue = 0;
		String remote_file     = "";
		String remote_location = "";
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
				String aa="";
				if ((returnvalue!=0)&&(returnvalue!=70)&&
				    (returnvalue!=200)) return ERROR_TRIGGER_NOT_VALID;
			} catch (Exception e) {
				return ERROR_MISSING_PARAMETER;
			}
			key = "remotelocation";
			// Reads from the props set on this trigger, not from params, so props must be set
			// first; otherwise get__props() returns null.
			if (this.get__props().containsKey(key)) {
				remote_location    = this.get__props().get(key).toString();
/**
 *	build RENAME stuff
 */
				Hashtable h_params = new Hashtable();
				// Adds a slash only when neither side has one: "out" and "a.txt" give "out/a.txt",
				// while "out/" or "/a.txt" are joined as they are.
				if ((!remote_location.endsWith("/"))&&(!remote_file.startsWith("/"))) remote_location = remote_location+"/";
				h_params.put("remotefileold",remote_file);
				h_params.put("remotefilenew",remote_location+remote_file);
				CmdPrms p = new CmdPrms();
				p.set__command("RENAME");
				p.set__params(h_params);
				try {
					CmdSettings result = con.cmd(p);
					String ccb =result.get__resulttext();
				} catch (CommsException ce) {
					// Only a CommsException is mapped to ERROR_COMMS_EXCEPTION; a successful
					// rename keeps the exit code.
					returnvalue = ERROR_COMMS_EXCEPTION;
				}
				return returnvalue;
			} else return ERROR_MISSING_PARAMETER;
		} else return ERROR_MISSING_PARAMETER;
	}	
}
