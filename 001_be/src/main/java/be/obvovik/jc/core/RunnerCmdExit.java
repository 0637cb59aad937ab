package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/**
 * Handle actual running of the Exit command
 */
public class RunnerCmdExit implements RunnerCmdInterface
{
    /**
     * Return the exit code of the command
     *
     * @param p_cmd
     * @param p_jobrunner
     * @param p_logging
     * @param p
     */
    public int runCmd(CmdAbstract p_cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p)
    {
        int returnvalue = 0;
        
        // The configured exit code is returned unchanged, so a negative value is treated by the
        // caller as an error.
        returnvalue = ((CmdExit)p_cmd).getCmdExitCode();
                
        return returnvalue;
    }
}
