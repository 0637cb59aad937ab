package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/**
 * Handle actual running of the Export command
 */
public class RunnerCmdExport implements RunnerCmdInterface
{
//-------------------------------------------------------------------------	
// FINAL CONSTANTS
//-------------------------------------------------------------------------	
	public final static String VERSION = "1.0.002 (08/11/2001)";

	/**
	 * Start the Export command
	 *
	 * @param p_cmd
	 * @param p_jobrunner
	 * @param p_logging
	 * @param p
	 */
	public int runCmd(CmdAbstract p_cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p)
	{
		// Always prints this message and returns -100, a negative code that callers read as a
		// failure.
		System.out.println( "CMD NOT IMPLEMENTED !!");
		return (-100);
	}

}
