/*
 * Runs the dump command: runCmd prints a not-implemented notice to standard output and returns
 * -100 without reading its arguments.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

public class RunnerCmdDump implements RunnerCmdInterface
{
	public static final String VERSION="1.0.055 (15/05/2001)";

	private transient Logging logging=null;
	private transient String dir_trace = null;
	
	private transient long sessionid=0;
	private transient String tracefile="";

	public int runCmd(CmdAbstract p_cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p)
	{

		System.out.println("CMD NOT IMPLEMENTED !!");
		return -100;
	}
}
