package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/**
 * runner of RemoveAuditLocks Jobcenter CMD.
 * Executes a removePlocks command
 */
public class RunnerCmdRemoveAuditLocks implements RunnerCmdInterface {

	/** VERSION */
	public static final String VERSION = "1.0.001 (30/09/2001)";

	/**
	 * Executes the command encapsulated in the command object
	 * @param	cmd			Command object
	 * @param	jobrunner	JCJobRunner
	 * @param  	logging	JCLogging
	 * @param	p			JobRunPrms
	 * @return	the return value indicates whether the command ran ok
	 */
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging logging ,JobRunPrms p) {
	  	int returnvalue = 0;

		returnvalue = removePlocks((CmdRemoveAuditLocks)cmd, jobrunner, logging, p);

		return returnvalue;
	  }
	/**
	 * remove the locks by stopping the transaction of the session
	 */
	private int removePlocks(CmdRemoveAuditLocks cmd, JCJobRunner jobrunner, Logging logging, JobRunPrms jobrunprms) {
		if(jobrunprms.session != null) {
			// stoptransaction(true) ends the session's transaction, which is how the audit locks
			// are released; failures are ignored and 0 is returned anyway.
			try{ jobrunprms.session.stoptransaction(true);}catch(Exception ee) {}
		}
		return 0;
	}
} // end class
