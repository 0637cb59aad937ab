package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/**
 * runner of Receive Jobcenter CMD.
 * Not implemented
 *
 */
public class RunnerCmdReceive implements RunnerCmdInterface {

	/** VERSION */
	public static final String VERSION = "1.0.005 (30/04/2002)";

	/**
	 * Executes the command encapsulated in the command object
	 * @param	p_cmd			Command object
	 * @param	p_jobrunner	JCJobRunner
	 * @param  	p_logging	JCLogging
	 * @param	p			JobRunPrms
	 * @return	the return value indicates whether the command ran ok
	 */
	public int runCmd(CmdAbstract p_cmd, JCJobRunner p_jobrunner, Logging p_logging ,JobRunPrms p) {
	  	int returnvalue = 0;

		// Always fails with -100; nothing is received.
		System.out.println("CMD NOT IMPLEMENTED !!");
	  	returnvalue = -100;

		return returnvalue;
	  }

} // end class
