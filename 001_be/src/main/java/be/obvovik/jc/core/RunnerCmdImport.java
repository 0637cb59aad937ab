/*
 * Acts as a runner for import commands and as a record handler, but both methods only print a
 * notice and return -100.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

public class RunnerCmdImport implements RunnerCmdInterface, RecordReaderHandler {
  public static final String VERSION="1.0.002 (24/12/2001)";

  /**
   * Nothing done for the time being ...
   */
  public int runCmd(CmdAbstract p_cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p) {
    // The notice goes to standard output, not to the passed logger.
    System.out.println("CMD NOT IMPLEMENTED !!");
    return -100;
  }

  // ******************* handle the method in RecordReaderHandler *******************
  public int processDataRecord(RecordReaderRecord rec) {
    System.out.println("CMD NOT IMPLEMENTED !!");
    return -100;
  }


}
