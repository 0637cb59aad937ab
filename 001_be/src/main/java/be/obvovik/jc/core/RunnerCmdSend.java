package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/**
 * Runner of Send Jobcenter CMD.
 * Not implemented
 */
public class RunnerCmdSend implements RunnerCmdInterface {

	/** VERSION */
	public static final String VERSION = "1.0.018 (11/01/2002)";

	// classname
	public static final String LOG_CLASSNAME = "CmdSend.";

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

	  	System.out.println("CMD NOT IMPLEMENTED !!");
	  	// Always fails with -100; nothing is sent.
	  	returnvalue = -100;

	  	return returnvalue;
	  }




} // end class
