package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/** The Runner to "run" a CmdIfThenElse object.
 */
/** This means: test if a previous commands' exitcode was a specific one.
  The previous command is looked up in the job by its label; when it
  can't be found, 1 is returned.
*/
public class RunnerCmdIfThenElse implements RunnerCmdInterface{
  public static final String VERSION="1.0.003 (30/08/2001)";

  public transient String dolabel="";

  public String getDoLabel() {
    return dolabel;
  }


  public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging logging, JobRunPrms p) {
    int returnvalue=0;
    // The result is always 0 when the test label is found. The branch to take is reported through
    // getDoLabel(), not through the exit code.
    returnvalue=evaluate((CmdIfThenElse)cmd, jobrunner);
    return returnvalue;
  }

  public int evaluate(CmdIfThenElse cmd, JCJobRunner jobrunner) {
    JCJob job=jobrunner.calljob;

    int returnvalue=0;
    // Reset first, so a missing test command leaves dolabel null rather than a stale label.
    dolabel=null;

    // ********* get the correct comm object from the joblist (we need the exitcode)
    CmdAbstract tmpcmd=null;
    tmpcmd = job.get(cmd.getTestLabel());
    if (tmpcmd == null) return 1;

    int tmpexitcode = 0;
    tmpexitcode = tmpcmd.getExitCode();
    // Only an exact match with the test code selects the then-label.
    if (tmpexitcode == cmd.getTestCode()) {
      dolabel = cmd.getThenLabel();
    } else {
      dolabel = cmd.getElseLabel();
    }

    return returnvalue;
  }

}
