package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/**
 * runner of JCSleep Jobcenter CMD.
 * Executes a Sleep command
 */
public class RunnerCmdSleep implements RunnerCmdInterface {

	/** VERSION */
	public static final String VERSION = "1.0.005 (30/08/2001)";

	/**  How long to sleep, value in seconds */
	private transient long sleeptime = 1000;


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
		returnvalue = 0; // ok
	  	// The command's value is in seconds; doSleep multiplies by 1000, so 5 sleeps 5000 ms.
	  	sleeptime = ((CmdSleep)cmd).getSleepTime();
		doSleep();
		return returnvalue;
	  }
/**
 * sleep logic.
 */
private void doSleep(){
  try{
    // An interrupt ends the sleep early and is ignored, so the command still returns 0.
    Thread.sleep(sleeptime * 1000);
		}
  catch(InterruptedException e)
    {
    }
  }

} // end class
