package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

/**
 * Interface for all command runners to implement: run a command and return a result int
 */
public interface RunnerCmdInterface
{
    public int runCmd(
                         CmdAbstract cmd,				//command to run
                         JCJobRunner p_jobrunner,		//jobrunner i'm working for
                         Logging p_logging,				//plugin command needs also a reference to the logging while running
                         JobRunPrms p		//phisical access to this datafabrique
                         );
}
