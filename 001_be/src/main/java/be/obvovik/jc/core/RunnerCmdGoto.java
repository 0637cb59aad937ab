/*
 * Handles a goto command as a no-op: runCmd ignores its arguments and always returns exit code 0.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

public class RunnerCmdGoto implements RunnerCmdInterface {
  public static final String VERSION="1.0.001 (27/09/2001)";


  public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging logging, JobRunPrms p) {
    int returnvalue=0;
    // do nothing
    return returnvalue;
  }

}
