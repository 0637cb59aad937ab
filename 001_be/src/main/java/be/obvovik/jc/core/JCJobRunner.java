/*
 * Runs one job's commands in sequence and handles the control commands exit, goto and
 * if-then-else, error actions and break-on-error. Each run is logged and timed on the active job
 * record. A multithreaded command that has a data source of audit records splits those records
 * over child runners, one per thread. Each child opens its own session, locks its slice, runs the
 * command and appends its exit code to the parent's zz_exitcodes, which the parent reads after all
 * threads have ended. Static helpers build datalayer queries that read, lock, add, update and
 * delete audit records, message records and audit files, and that manage each command's cache of
 * pending audit values. getVar and substituteKeywords expand %object.name% placeholders from job
 * variables, job parameters, dataset remotes, date keywords and OS properties.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.NoTransactionInProgressException;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.jc.jobmanager.ExceptionJobManager;
import be.obvovik.jc.jobmanager.JobDaemon;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.DataOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This class runs one single job. JC invokes this class.<br>
* It logs a head log line at begin of run<br>
* It logs a tail log line at end of run
**/
public class JCJobRunner implements Runnable {
    public static final String VERSION = "1.0.068 (14/04/2006)";
    /**
     * Job variables read by getVar for "job." and "jcjob." names. Child runners receive this same
     * table, so values either side puts in it are seen by the other. getVar lowercases names
     * before lookup, so only lowercase keys are reachable through "job.".
     */
    public transient Hashtable jobvars = new Hashtable();
    /**
     * Job parameters, addressed 1-based by getVar as jobparam.1, jobparam.2 and so on.
     */
    public transient String[] jobparameters = null;
    public transient String tracefile = "";
    public transient String lineterminator = "";
    public transient Logging logging = null;
    /**
     * Milliseconds between polls of the child threads in doRunTheCommand's wait loop.
     */
    public static long THREAD_CHECKTIME = 500;
    /**
     * Milliseconds to pause after starting each child thread, so that children start staggered.
     */
    public static long THREAD_START_INTERVALTIME = 300;
    /**
     * Upper bound on how many audit records a single child runner receives in one round.
     */
    public static int THREAD_MAX_AUDITS = 25;
    public transient JCJob calljob = null;
    private transient JobRunPrms jobrunprms = null;
    /**
     * This field and the next two are set only by the child constructor; run() relies on all
     * three.
     */
    private RunnerCmdInterface zz_runnercmd = null;
    private JCJobRunner zz_jcjobrunner = null;
    private CmdAbstract zz_cmd = null;
    /**
     * Exit codes appended by child runners through their zz_jcjobrunner reference. The parent
     * resets it once per multithreaded command, not once per round.
     */
    public Vector zz_exitcodes = new Vector();
    public Vector zz_childrunners = new Vector();
    /**
     * Set when a child is constructed; the parent's wait loop compares it with the current time to
     * enforce the thread timeout.
     */
    public long zz_starttime = 0;
    /**
     * Assigned by the parent right after it starts the thread, and polled with isAlive() while the
     * parent waits.
     */
    private transient Thread zz_currentthread = null;
    // classes looked up lazily through loadClass
    static Class auditRecordClass;
    static Class messageRecordClass;
    static Class auditFileClass;
    /**
    * constructor.
    **/
    public JCJobRunner(final JobRunPrms j) {
        // Top-level runner: the job to run comes from the run parameters.
        jobrunprms = j;
        calljob = jobrunprms.jcjob;
    }
    /**
     * Child runner for one slice of audit records. It shares jobvars with the parent and records
     * its start time for the timeout check.
     */
    private JCJobRunner(final JobRunPrms j,final JCJobRunner jr,final RunnerCmdInterface runnercmd,final CmdAbstract ccmd) {
       jobrunprms = j;
       calljob = jobrunprms.jcjob;
       zz_runnercmd = runnercmd;
       zz_jcjobrunner = jr;
       jobvars = jr.jobvars;
       zz_cmd = ccmd;
       zz_starttime = System.currentTimeMillis();
    }
    /**
     *
     * @return int
     * @exception ExceptionJobManager
     */
    public int runJob() throws ExceptionJobManager {
        // Stays -9999 when doRunJob throws, so the finally block records that value as the result
        // code.
        int ii = -9999;
        try {
          ii = doRunJob();
          return ii;
        } finally {
          // Runs even on an exception, so the active job always gets a finish time, a result code,
          // and the elapsed time since its creation.
          jobrunprms.activejob.finishtime = System.currentTimeMillis();
          jobrunprms.activejob.resultcode = ii;
          jobrunprms.activejob.deltatime = jobrunprms.activejob.finishtime - jobrunprms.activejob.created;
        }
    }
    /**
    * run the job.
    * @return the returncode of job... last failed jobcommand, 0=ok
    **/
    @SuppressWarnings("unchecked")
    private int doRunJob() throws ExceptionJobManager {
        // The job's return value: the latest nonzero command exit code, the exit code of a
        // CmdExit, or the code of a type-13 file utility command.
        int returnvalue = 0;
        int tempi = 0;
        // obtain machine specific information
        String clientname = FileTools.getHostName();
        String clientaddress = FileTools.getIpAddress();
        long sessionid = System.currentTimeMillis();
        long cmdbegintime = 0;
        long cmdendtime = 0;
        long jobendtime = 0;
        String sjobbegintime = "";
        String scmdbegintime = "";
        String scmdendtime = "";
        String sjobendtime = "";
        String jobname = calljob.getName();
        DataOutputStream outputstream = null;
        String lineterminator = "\r\n";
        lineterminator = new String(StringTools.getLineTerminator());
        sessionid = System.currentTimeMillis();
        sjobbegintime = StringTools.dateToString(new java.util.Date());
        jobparameters = jobrunprms.jobparameters;
        tracefile = jobrunprms.tracefile;
        // A blank trace file name is replaced by a generated one built from this run's sessionid.
        if (tracefile == null || tracefile.trim().length() == 0)
            tracefile = RunnerCmdHelper.getTraceFile("job", sessionid, "txt", jobrunprms, null);
        String logappend2, logappend;
        logappend2 = "";
        logappend = "";
        // Identifies the job, thread, user, client and dataset; the text is reused in both the
        // head and the tail log lines.
        logappend2 = new StringBuffer().append("JCJob:").append(calljob.getName()).append(", Thread:").append(Thread.currentThread().hashCode()).append(" ,run job,user: ").append(jobrunprms.usercredentials).append(" ,client:").append(clientname).append(" ,dataset:").append(jobrunprms.datasetname).toString();
        logappend = new StringBuffer().append("(").append(sjobbegintime).append(logappend2).append(")").toString();
        Vector v1 = null;
        Object obj = null;
        JCJob jcjob = jobrunprms.jcjob;
        // These keys are lowercase, so commands can reach them as %job.jobtrackfilename% and
        // %job.jobtracefilename%.
        jobvars.put("jobtrackfilename","" + jobrunprms.get__jobtrackfilename());
        jobvars.put("jobtracefilename","" + tracefile);
        if (jobrunprms.mylogging == null) {
            // no logging passed in: create one for the tracefile, optionally prefixed with "maxsize=<n>:"
            long maxsize=-1;
            String maxsize_identifier="maxsize=";
            // A tracefile such as "maxsize=1000:trace.txt" yields maxsize 1000 and tracefile
            // "trace.txt". If parsing fails, the stack trace is printed and the name and maxsize
            // of -1 stay as they were.
            if (tracefile.startsWith(maxsize_identifier)){
              try {
                int endindex=tracefile.indexOf(":");
                String maxsize_=tracefile.substring(maxsize_identifier.length(),endindex);
                maxsize=Long.parseLong(maxsize_);
                tracefile=tracefile.substring(endindex+1);
              } catch(Exception e){
                e.printStackTrace();
              }
            }
            logging = Logging.getDefault(tracefile, jcjob.getLogLevel(), jobrunprms.centralizedlogplugin);
            if (maxsize>-1){
              logging = Logging.getDefaultMaxSize(tracefile, jcjob.getLogLevel(), jobrunprms.centralizedlogplugin,maxsize);
            } else {
              logging = Logging.getDefault(tracefile, jcjob.getLogLevel(), jobrunprms.centralizedlogplugin);
            }
            // Stored on the run parameters; a run that already has mylogging set takes the else
            // branch and reuses it.
            jobrunprms.mylogging = logging;
        } else {
            // reuse the logging object that was passed in
            logging = jobrunprms.mylogging;
        }
        logging.Log(7, 1, "JCCORE",0,0,214,"JOB Runner","",null);
        logging.Log(7, 1, "JCCORE",0,0,214,"JOB Runner","======== Starting JCJob..." + logappend + " ========",null);
        // main done and ready->now we can run all sessionID declared commands of job!
        int cmdcount = jcjob.getListCount();
        int currentcmdindex = 1;
        int jumptocmd = -1;
        CmdAbstract ccmd = null;
        CmdAbstract cmdtmp = null;
        String cmdclassname = "";
        String cmdsimpleclassname = "";
        Class cmdclass = null;
        RunnerCmdInterface runnercmd = null;
        int cmdexitcode = 0;
        int i3, i2;
        int commandcount = 0;
        String datasourcelabel = "";
        // Exposed as %job.sessionid% and %job.jobname%.
        jobvars.put("sessionid", new Long(sessionid).toString());
        jobvars.put("jobname", jobname);
        // jcjobrunner knows how long every command was active
        if (jobrunprms.activejobs != null)
            jobrunprms.activejobs.addElement(jobrunprms.activejob);
        // currentcmdindex advances by one, or jumps to a goto or if-then-else target, so a
        // backward jump can repeat commands.
        while (currentcmdindex <= cmdcount) {
            ccmd = jcjob.get(currentcmdindex);
            // jcjobrunner must know by identifier IF a command has set a new auditvalue
            ccmd.newauditvalues = new Hashtable(10);
            // skipped commands always continue with the next one
            jumptocmd = -1;
                // Disabled and meta commands are not run in sequence; an error action can still
                // launch a command by its label.
                if (ccmd != null && ccmd.enabled()) {
                    if (ccmd.get__ismetacommand()) {
                    } else {
                        // command enabled, execute it
                        // check in what datasource command expects them
                        datasourcelabel = ccmd.getDataSourceLabel();
                        // Cleared first so that a command without a data source label never sees
                        // the previous command's audits.
                        jobrunprms.datasource = null;
                        if (datasourcelabel != null && datasourcelabel.length() > 0) {
                            // we want auditrecords from somewhere(a previous command has returned it)...
                            cmdtmp = jcjob.get(datasourcelabel);
                            // ah ok, we annonce it in the jobrunparams
                            jobrunprms.datasource = cmdtmp.getTheAudits();
                        }
                        // Set before the command runs, so the command can read its own label as
                        // %job.jobcmd%.
                        jobvars.put("jobcmd", ccmd.getLabel());
                        cmdclass = ccmd.getClass();
                        cmdclassname = cmdclass.getName();
                        // extract simplename from classname
                        i3 = cmdclassname.lastIndexOf(".");
                        if (i3 > 0) {
                            cmdsimpleclassname = cmdclassname.substring(i3 + 1);
                        }
                        cmdbegintime = System.currentTimeMillis();
                        scmdbegintime = StringTools.dateToString(new java.util.Date());
                        jumptocmd = -1; //per defalt-doorlopen
                        cmdexitcode = 0;
                        // The stop check is skipped before the first command that executes, so an
                        // external stop request takes effect only between commands, and the break
                        // leaves returnvalue unchanged.
                        if (commandcount > 0) {
                            if (!jobrunprms.jobdaemon.jobContinue(jobname, jobrunprms.sessionid)) {
                                logging.Log(3, 0,
                                            "JCCORE", 101, 224,214,
                                            "JOB Runner",
                                            "Stopping Job !!! External intervention wants to stop this job !; Stopping job" +
                                            " before '" + ccmd.getLabel() + "' of type:" + cmdclassname, null);
                                break;
                            }
                        }
                        logging.Log(7, 0, "JCCORE",0,0,214,"JOB Runner","run cmd(" + currentcmdindex + ") " + jobname + "." + ccmd.getLabel() + ":" + cmdsimpleclassname,null);
                        // The command supplies its own runner; doRunTheCommand decides whether it
                        // runs once or across child threads.
                        runnercmd = ccmd.getRunner();
                        if (jobrunprms.activejob != null)
                            jobrunprms.activejob.addCmdTrack(new be.obvovik.jc.jobmanager.CmdTrack(jcjob.getName(), jobrunprms.sessionid, ccmd.getLabel(), cmdbegintime));
                        cmdexitcode = doRunTheCommand(runnercmd, ccmd, jobrunprms);
                        // for file util type 13 the exit code becomes the job's return value
                        if(ccmd instanceof CmdFileUtil){
                           CmdFileUtil cutil = (CmdFileUtil)ccmd;
                           if(cutil.getUtilType()==13){
                             returnvalue = cmdexitcode;
                             cmdexitcode = 0;
                           }
                        }
                        // The command track opened before the run is closed with the end time and
                        // the exit code.
                        long endtime = System.currentTimeMillis();
                        if (jobrunprms.activejob != null) {
                            // ready with pipeline command
                            jobrunprms.activejob.endCmdTrack(endtime, cmdexitcode);
                        }
                        commandcount++;
                        // Later commands can read these values as %job.jobcmdexitcode% and
                        // %job.lastcmdname%.
                        jobvars.put("jobcmdexitcode", "" + cmdexitcode);
                        jobvars.put("lastcmdname", ccmd.getLabel() + ", of type:" + ccmd.getClass().getName());
                        // A write command ends the job session's transaction and commits it.
                        // Having no open transaction is not an error here; a failed commit fails
                        // a command that had succeeded.
                        if (ccmd.isWriteCommand()) {
                            // now that we know a write / commit is done in the the upper levels of pipelining we put autocommit on
                            try {
                                jobrunprms.session.stoptransaction(true);
                            } catch(NoTransactionInProgressException ee) {
                            } catch(Exception e) {
                                e.printStackTrace();
                                if (cmdexitcode == 0) cmdexitcode = Errors.CMDEXITCODE_ERROR_RDBMS_COMMIT;
                            }
                        }
                        // The job ends with this command's exit code, before setExitCode, the
                        // error action and the break-on-error handling below are reached.
                        if (ccmd instanceof CmdExit) {
                            returnvalue = cmdexitcode;
                            break;
                        }
                        if (ccmd instanceof CmdGoto) {
                            // getIndex returns a value below 1 for an unknown label. Exit code 7
                            // then goes through the error handling below like any other failure.
                            i2 = jcjob.getIndex(((CmdGoto)ccmd).getGotoLabel());
                            if (i2 < 1)
                              {cmdexitcode=7;returnvalue = cmdexitcode;}
                                // label does not exist while this remains an important error in some cases.
                                // we consider this thus as a fatal error
                            else jumptocmd = i2;
                        }
                        if (ccmd instanceof CmdIfThenElse) {
                            CmdIfThenElse cmdifthenelse = (CmdIfThenElse)ccmd;
                            // The runner decides which label to run next. When its command fails,
                            // that code becomes the return value; when the do label is blank, the
                            // job falls through to the next command.
                            RunnerCmdIfThenElse xrunner = (RunnerCmdIfThenElse)runnercmd;
                            if (cmdexitcode != 0)
                              returnvalue = cmdexitcode;
                            else {
                                if (xrunner.getDoLabel() != null && xrunner.getDoLabel().trim().length() > 0) {
                                    i2 = jcjob.getIndex(xrunner.getDoLabel());
                                    if (i2 < 1)
                                      {cmdexitcode=7;returnvalue = cmdexitcode;}
                                        // label does not exist while this remains an important error in some cases.
                                        // we consider this thus as a fatal error
                                    else jumptocmd = i2;
                                }
                            }
                        }
                        // The exit code is stored on the command object itself, as well as in the
                        // job variables.
                        ccmd.setExitCode(cmdexitcode);
                        cmdendtime = System.currentTimeMillis();
                        scmdendtime = StringTools.dateToString(new java.util.Date());
                        logging.Log(7, 0, "JCCORE",0,0,214,"JOB Runner","...cmd " + ccmd.getLabel() + ":" + cmdsimpleclassname + " exited at " + StringTools.dateToString(new java.util.Date()) + " with code:" + cmdexitcode,null);
                        // The command's own enabled error action takes precedence over the job's.
                        // Its meta command label names a command that is run directly with this
                        // runner, and that command's exit code is ignored.
                        if (cmdexitcode != 0) {
                           // heeft command of job question errorcommand??
                           JCErrorAction je = null;
                           if (ccmd.getErrorAction() != null && ccmd.getErrorAction().getEnabled())
                              je = ccmd.getErrorAction();
                           else {
                              if (jcjob.getErrorAction() != null && jcjob.getErrorAction().getEnabled())
                                je = jcjob.getErrorAction();
                           }
                           if (je != null) {
                             if (je.getMetaCommandLabel() != null && je.getMetaCommandLabel().length()>0) {
                               String l = je.getMetaCommandLabel();
                               CmdAbstract zcmd = jcjob.get(l);
                               if (zcmd != null && zcmd.enabled()) {
                                 logging.Log(7, 0, "JCCORE",0,0,214,"JOB Runner","launching erroraction label:" + l,null);
                                 runnercmd = zcmd.getRunner();
                                 runnercmd.runCmd(zcmd,this,null,jobrunprms);
                               }
                             }
                           }
                        }
                        // afhankelijk van hoe detaiilerend update moet je hier job-exiitcodes registreren of niet
                        // voorlopig doen ze we het.
                        if (cmdexitcode != 0) {
                           // A later successful command does not reset this value. If command 2
                           // exits with 5 and command 3 exits with 0, the job returns 5 unless
                           // break-on-error stops it at command 2.
                           returnvalue = cmdexitcode;
                           if (ccmd.breakOnError()) {
                             logging.Log(7, 1, "JCCORE",0,0,214,"JOB Runner","breaking from job on errorcode:" + cmdexitcode,null);
                             break;
                           }
                        }
                } // command enabled en heeft geen metacommando aangeduid
                }
                // No jump was set, so move to the next command; otherwise continue at the target
                // index.
                if (jumptocmd == -1){
                  currentcmdindex++;
                } else {
                  currentcmdindex = jumptocmd;
                }
        } // while(currentcmdindex<=cmdcount)
        jobendtime = System.currentTimeMillis();
        sjobendtime = StringTools.dateToString(new java.util.Date());
        // The tail log line repeats the head line's details together with the begin and end times.
        logappend = new StringBuffer().append("(begin:").append(sjobbegintime).append(",end:").append(sjobendtime).append(logappend2).append(")").toString();
        logging.Log(7, 2, "JCCORE",0,0,214,"JOB Runner","=== job finished:" + jobname + " ,with code:" + returnvalue + ":" + logappend + " ===",null);
        return returnvalue;
    }
    /**
     * Runs the command once unless it is multithreaded and has a nonempty data source, and also
     * has either a thread timeout above 0 or at least 2 maximum threads with at least 2 records.
     * With a timeout, even one thread goes through a child so that the child can be stopped.
     */
    private int doRunTheCommand(final RunnerCmdInterface runnercmd, final CmdAbstract ccmd, final JobRunPrms jobrunprms) {
       int cmdexitcode = 0;
       if (ccmd.isMultiThreaded()) {
         // if command could be multithreaded, some actions must be done before we consider running in multithreaded mode
         // if datasource is null or size 0, do nothing
         if (jobrunprms.datasource == null || jobrunprms.datasource.size() == 0) {
            cmdexitcode = runnercmd.runCmd(ccmd,this,null,jobrunprms);
            return cmdexitcode;
         } else {
           if (ccmd.getThreadTimeout() > 0) {
             //jumping into multithreaded mode; even if maxthreads==1 individual process ensures that can terminate a
             // thread once given time passed (thread)
           } else {
             if (ccmd.get__maxthreads() < 2) {
               // no reason to multithread
               cmdexitcode = runnercmd.runCmd(ccmd,this,null,jobrunprms);
               return cmdexitcode;
             } else {
               if (jobrunprms.datasource.size() < 2) {
                 // we'd only spawn one fellow
                 cmdexitcode = runnercmd.runCmd(ccmd,this,null,jobrunprms);
                 return cmdexitcode;
               }
             }
           }
         }
       } else {
         // command not multithreaded
         cmdexitcode = runnercmd.runCmd(ccmd,this,null,jobrunprms);
         return cmdexitcode;
       }
       // so, from now on we are in multithreaded mode
       // how much datavolume?
       int threadstospawn = ccmd.get__maxthreads();
       if (threadstospawn > jobrunprms.datasource.size())
         threadstospawn = jobrunprms.datasource.size();
       // how much records to thread
       int auditsperthread = 1;
       auditsperthread = jobrunprms.datasource.size() / threadstospawn + 1;
       if (auditsperthread > jobrunprms.datasource.size())
         auditsperthread = jobrunprms.datasource.size();
       if (auditsperthread > THREAD_MAX_AUDITS)
         auditsperthread = THREAD_MAX_AUDITS;
       zz_childrunners = new Vector();
       zz_exitcodes = new Vector();
       JCJobRunner childrunner = null;
       JobRunPrms childjobrunprms = null;
       CmdAbstract childcmd = null;
       RunnerCmdInterface childrunnercmd = null;
       // thread timeout from seconds to milliseconds
       long timeouttime = ccmd.get__threadtimeout()*1000;
       long now;
       int datasourceindex = 0;
       int i, j, m;
       // absolutely sure we release all locks
       try {
         // The parent's open transaction is committed before the children lock the same records in
         // their own sessions.
         jobrunprms.session.stoptransaction(true);
       }catch(NoTransactionInProgressException ee) {
       } catch(Exception ee) {
         ee.printStackTrace();
       }
       // Each round starts up to threadstospawn children, each taking the next slice of records,
       // and waits until all of them have ended before the next round starts.
       while (datasourceindex < jobrunprms.datasource.size()) { // zolang er nog auditrecords voorhanden zijn
         // create threads
         Thread tv = null;
         zz_childrunners = new Vector();
         for (i = 0; i < threadstospawn; i++) {
           // create childrunner with auditrecords
           childjobrunprms = new JobRunPrms();
           // Each child gets its own copy of the parameters with its own slice of records. Its
           // session is set to null below, so run() opens a fresh one.
           childjobrunprms = jobrunprms.cloneMultiThread();
           // make childrunner vector for auditrecords
           childjobrunprms.datasource = new Vector();

           for (j = 0; j < auditsperthread && datasourceindex < jobrunprms.datasource.size(); j++,datasourceindex++) {
             childjobrunprms.datasource.addElement(jobrunprms.datasource.elementAt(datasourceindex));
           }

           if (childjobrunprms.datasource.size() != 0) {
             // add it as job
             // now, every thread can use its own session(what it needs in case of other then auditrecorddownload)
             // every thread (not running) will have session==null
             childjobrunprms.session = null;
             // Each child works on its own clone of the command and its own runner.
             childcmd = ccmd.cloneIt();
             childrunnercmd = ccmd.getRunner();
             childrunner = new JCJobRunner(childjobrunprms,this,childrunnercmd,childcmd);
             zz_childrunners.addElement(childrunner);
             // The active job sees the children of the current round.
             jobrunprms.activejob.childthreads = zz_childrunners;
             tv = new Thread(childrunner);
             tv.start();
             childrunner.zz_currentthread = tv;
             try {Thread.sleep(THREAD_START_INTERVALTIME);} catch(Exception eeee) {eeee.printStackTrace();}
           }
         }
         // now wait for all threads to end
         boolean muststop = false;
         // The loop counts live children. A child that passes the timeout is stopped and not
         // counted, and the command exit code becomes -672. The loop ends when no live child is
         // left.
         while (!muststop) { // for all threads
             try {Thread.sleep(THREAD_CHECKTIME);} catch(Exception e) {e.printStackTrace();}
             int alivecount = 0;
             for (i = 0; i < zz_childrunners.size(); i++) {
                childrunner = (JCJobRunner)zz_childrunners.elementAt(i);
                if (childrunner.zz_currentthread.isAlive()) {
                   if (timeouttime > 10000) {
                      now = System.currentTimeMillis();
                      if (now - childrunner.zz_starttime > timeouttime) {
                         String mmsg = new StringBuffer().append("killing jobrunner thread timeout command ").append(jobrunprms.jobname).append(":").append(ccmd.get__label()).toString();
                         if (jobrunprms.jobdaemon != null) {
                            if (jobrunprms.jobdaemon.getCfg() != null && jobrunprms.jobdaemon.getCfg().get__logging() != null)
                              jobrunprms.jobdaemon.getCfg().get__logging().Log(2, 0, "JCCORE",0,0,214,"JOB Runner",mmsg,null);
                         }
                         System.out.println(mmsg);
                         cmdexitcode = -672; //timeout case this or any thread exceeding the timeout
                         for (m = 0; m < THREAD_MAX_AUDITS; m++) {
                            try {
                              childrunner.zz_currentthread.stop();
                            } catch(Exception ee) {
                              ee.printStackTrace();
                            }
                         }
                         System.out.println("killing jobrunner ok");
                      } else
                         alivecount++;
                   } else
                      alivecount++;
                }
             }
             if (alivecount == 0) {
               break;
             }
         }
         // now return exitcode of first thread that returned an exitcode
         if (cmdexitcode != -672)
           cmdexitcode = 0;
         for (i = 0; i < zz_exitcodes.size(); i++) {
           int ii = ((Integer)zz_exitcodes.elementAt(i)).intValue();
           if (ii != 0) {
             if (cmdexitcode == 0)
               cmdexitcode = ii;
           }
         }
       }
       return cmdexitcode;
    }
    /**
     * Ondersteuningsfunctie voor ondersteuning van multithreading
     */
    public void run() {
       // this can only be done after cloning for multithreading
       // hier gebeurt het dus; de thread loopt hier
       int cmdexitcode = 0;
       // run() is only reached through a child runner built in doRunTheCommand, which sets
       // zz_runnercmd, zz_cmd and zz_jcjobrunner. If it fails before runCmd returns, its error
       // code still reaches the parent's zz_exitcodes.
       try {
         jobrunprms.session = DLConnector.getSession(jobrunprms.dbdaemon, jobrunprms.usercredentials, new StringBuffer().append("JCJobRunner.run - childthread:").append(jobrunprms.jobname).append(":").append(jobrunprms.clientreference).toString(), null);
       } catch(Exception e) {
         // throwen doe je niet als 1 of andere de thread laat vallen
         cmdexitcode = -5566;
         this.zz_jcjobrunner.zz_exitcodes.addElement(new Integer(cmdexitcode));
         return;
       }
       Vector auditnos = new Vector();
       Vector v = null;
       Vector ds = jobrunprms.datasource;
       int i, dsindex = 0;
       try {
         try {
           // Starts the audit transaction in which the locking query below takes its locks.
           JobDaemon.startAuditTransaction(jobrunprms.session, jobrunprms.datasetname, jobrunprms.dbdaemonbindurl);
         } catch(Exception e) {
           cmdexitcode = -5567;
           return;
         }
         // get actual lock for these AuditRecords
         for (i = 0; i < ds.size(); i++) {
           // Every element of this child's slice is expected to be an AuditRecord; their numbers
           // form the locking query.
           auditnos.addElement(new Integer(((AuditRecord)ds.elementAt(i)).getAuditno()));
         }
         try {
           v = getAuditsWithLock(auditnos, jobrunprms.datasetname, jobrunprms.session);
           jobrunprms.datasource = ds; // keep the original AuditRecords in jobrunparams
         } catch(Exception e) {
           cmdexitcode = -5568;
           return;
         }
         try {
           cmdexitcode = zz_runnercmd.runCmd(zz_cmd, this, null, jobrunprms); // voer commando uit met de childrunner parameter
         } catch(Exception e) {
           e.printStackTrace();
           cmdexitcode = -5569;
         }
       } finally {
         // The commit in this finally block releases the child's locks. A failed commit adds a
         // second, commit-error code for the parent to find.
         this.zz_jcjobrunner.zz_exitcodes.addElement(new Integer(cmdexitcode));
         try {
           jobrunprms.session.stoptransaction(true);
         }catch(NoTransactionInProgressException ee){
         }catch(Exception esuch){
           esuch.printStackTrace();
           this.zz_jcjobrunner.zz_exitcodes.addElement(new Integer(Errors.CMDEXITCODE_ERROR_RDBMS_COMMIT));
         }
       }
    }
    /**
     * update the given fields of 1 auditrecord
     */
    public static void updateAuditRecordToDB(DataSession session, String datasetname, Integer auditno, Hashtable keyvaluepairs,
                                             JobRunPrms jobrunprms, CmdAbstract cmd) throws Exception {
      String username = "";
      if (jobrunprms.get__userprofile() != null) {
        username = jobrunprms.get__userprofile().get__username();
      } else if (jobrunprms.get__usercredentials() != null && jobrunprms.get__usercredentials() instanceof BasicUserCredentials ) {
        username = ((BasicUserCredentials)jobrunprms.get__usercredentials()).getUserId();
      }
      updateAuditRecordToDB(session, datasetname, auditno, keyvaluepairs, username, jobrunprms.get__jobname(),
             cmd.get__label(), jobrunprms.dprops.getCfgDataset());
    }
    /**
     * Updates exactly one audit row by auditno. Fields pass through AuditRecord.filterKeyPairs;
     * the emptiness check is made before that filtering. When isAuditHistoryEnabled is "true" in
     * any letter case, actor and occasion are added. Any row count other than 1 throws.
     */
    public static void updateAuditRecordToDB(DataSession session, String datasetname, Integer auditno, Hashtable keyvaluepairs,
                                             String username, String jobname, String commandname, CfgDataset cfgDataset) throws Exception {
      // nothing going further if nothing to insert
      if (keyvaluepairs == null || keyvaluepairs.size() < 1)
      return;
            // de updatekolommen als value setten in 1 hashtable waarbij
            // de keys fieldnamen zijn(String)
            ObjectInfo oi = null;
            oi = new ObjectInfo((auditRecordClass == null ? (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), datasetname, "");
            Query query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno));
            String key = "";
            Hashtable h = AuditRecord.filterKeyPairs(keyvaluepairs);
            Hashtable fieldvalues = new Hashtable(h.size());
            Enumeration en = h.keys();
            while (en.hasMoreElements()) {
              key = (String)en.nextElement();
              fieldvalues.put(new Field(oi, key), new Value(h.get(key)));
            }
            Hashtable userprops = cfgDataset.get__userprops();
            boolean isHistoryAdded = userprops != null ? "true".equalsIgnoreCase((String)userprops.get("isAuditHistoryEnabled")) : false;
            if (isHistoryAdded){
              addHistoryFields(fieldvalues,username,datasetname,jobname,commandname);
            }
            int tempi = session.updateData(oi, query, fieldvalues);
            if (tempi != 1) {
              throw new Exception(new StringBuffer().append("ERROR DataServer update auditrecord:").append(auditno).append(":non '1' exitcode:").append(tempi).toString());
            }
    }
    /**
     * Occasion is dataset/job/command: dataset "ds", job "j" and command "c" give "ds/j/c".
     */
    public static void addHistoryFields(Hashtable fieldvalues,String username, String datasetname,String jobname,String commandname){
      ObjectInfo oi = new ObjectInfo((auditRecordClass == null?(auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass),datasetname,"");
      fieldvalues.put(new Field(oi, "actor"),new Value(username));
      fieldvalues.put(new Field(oi, "occasion"),new Value(new StringBuffer().append(datasetname).append("/").append(jobname).append("/").append(commandname).toString()));
    }
    /**
     * delete auditrecord
     */
    public static void deleteAuditRecord(DataSession session, String datasetname, Integer auditno) throws Exception {
        ObjectInfo oi = null;
        oi = new ObjectInfo((auditRecordClass == null ? (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), datasetname, "");
        Query query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno));
        int tempi = session.deleteData(oi, query);
        if (tempi != 1) {
          throw new Exception(new StringBuffer().append("ERROR DataServer delete auditrecord:").append(auditno).append(":non '1' exitcode:").append(tempi).toString());
        }
    }
    /**
     * delete messagerecord for an auditno, restricted to messageno when it is not negative
     */
    public static void deleteMessageRecord(DataSession session, String datasetname, Integer auditno, Integer messageno) throws Exception {
        ObjectInfo oi = null;
        oi = new ObjectInfo((messageRecordClass == null ? (messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord")) : messageRecordClass), datasetname, "");
        Query query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno));
        Query query2 = null;
        // A negative messageno removes the messageno condition, so every message of the auditno
        // matches. The single-row check below applies only to one messageno.
        if (messageno.intValue() > -1) {
          query2 = new Query(new Field(oi, "messageno"), new Operation(Operation.EQUALS), new Value(messageno));
          query = new Query(query, new Operation(Operation.AND), query2);
        }
        int tempi = session.deleteData(oi, query);
        // With a negative messageno, any count, including zero, is accepted.
        if (tempi != 1 && query2 != null) {
          throw new Exception(new StringBuffer().append("ERROR delete messagerecord:").append(auditno).append(":").append(messageno).append(":non zero exitcode:").append(tempi).toString());
        }
    }
    /**
     * update messagerecord for a message primary key combination auditno,messageno and
     * the keys/values from the keyvaluepairs hashtable
     */
    public static void updateMessageRecordToDB(DataSession session, String datasetname, Integer auditno, Integer messageno, Hashtable keyvaluepairs) throws Exception {
      if (keyvaluepairs == null || keyvaluepairs.size() < 1) {
        return;
      }
      ObjectInfo oi = null;
      oi = new ObjectInfo((messageRecordClass == null ? (messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord")) : messageRecordClass), datasetname, "");
      Query query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno));
      Query query2;
      query2 = new Query(new Field(oi, "messageno"), new Operation(Operation.EQUALS), new Value(messageno));
      query = new Query(query, new Operation(Operation.AND), query2);
      Hashtable fieldvalues = null;
      String key = "";
      fieldvalues = new Hashtable(keyvaluepairs.size());
      Enumeration en = keyvaluepairs.keys();
      while (en.hasMoreElements()) {
        key = (String)en.nextElement();
        fieldvalues.put(new Field(oi, key), new Value(keyvaluepairs.get(key)));
      }
      int tempi = session.updateData(oi, query, fieldvalues);
      if (tempi != 1) {
        throw new Exception(new StringBuffer().append("ERROR update messagerecord:").append(auditno).append(",").append(messageno).append(":non zero exitcode:").append(tempi).toString());
      }
    }
    /**
     * update several auditrecords, keyed by auditno
     */
    public static void updateAuditRecordsToDB(DataSession session, String datasetname, Hashtable audits, JobRunPrms jobrunprms, CmdAbstract cmd) throws Exception {
      // nothing going further if nothing to insert
      if (audits == null || audits.size() < 1)
        return;
      Integer auditno = null;
      Hashtable h = null;
            // de audits overlopen en ze 1 voor 1 verwerken
            Enumeration en = audits.keys();
            while (en.hasMoreElements()) {
                auditno = (Integer)en.nextElement();
                h = (Hashtable)audits.get(auditno);
                updateAuditRecordToDB(session, datasetname, auditno, h, jobrunprms, cmd);
            }
    }
    /**
     * adds a keyvaluepairs to audit in local audittuple cache.
     */
    public static void setAuditValues(CmdAbstract cmd, Integer auditno, Hashtable keyvalues) throws Exception {
      String fieldname = null;
      String value = null;
      Hashtable h = null;
      Object obj = cmd.newauditvalues.get(auditno);
      if (obj == null) {
        h = new Hashtable(3);
        cmd.newauditvalues.put(auditno, h);
      }else
        h = (Hashtable)obj;
      Enumeration en = keyvalues.keys();
      while (en.hasMoreElements()) {
        fieldname = (String)en.nextElement();
        value = (String)keyvalues.get(fieldname);
        obj = AuditRecord.getWrapper(fieldname, value);
        if (obj != null)
            h.put(fieldname, obj);
      }
    }
    /**
     * put a new auditvalue in the cmd tuple for auditno with fieldname
     * @param cmd
     * @param auditno
     * @param fieldName
     * @param value
     * @throws Exception
     */
    public static void setAuditValue(CmdAbstract cmd, Integer auditno, String fieldName, String value) throws Exception {
      Hashtable h = null;
      Object obj = cmd.newauditvalues.get(auditno);
      if (obj == null) {
          h = new Hashtable(3);
          cmd.newauditvalues.put(auditno, h);
      } else
          h = (Hashtable)obj;
      obj = AuditRecord.getWrapper(fieldName, value);
      if (obj != null)
        h.put(fieldName, obj);
    }
    /**
     * fetches an auditwrapped-value from local internal pool
     */
    public static Object getAuditValue(CmdAbstract cmd, Integer auditno, String fieldname) throws Exception {
      Hashtable h = null;
      Object obj = cmd.newauditvalues.get(auditno);
      if (obj == null) {
        return null;
      } else {
        h = (Hashtable)obj;
        return h.get(fieldname);
      }
    }
    /**
     * removes an auditwrapped-value from local internal pool
     */
    public static void removeAuditValue(CmdAbstract cmd, Integer auditno, String fieldname) throws Exception {
      Hashtable h = null;
      Object obj = cmd.newauditvalues.get(auditno);
      if (obj != null) {
        h = (Hashtable)obj;
        h.remove(fieldname);
      }
    }
    /**
     * Adds the passed auditrecords and returns auditnumbers for each record
     */
    public static void addAudits(Vector audits, String datasetname, DataSession session) throws Exception {
        ResultSet rs = new ResultSet();
        ObjectInfo oi = null;
        oi = new ObjectInfo((auditRecordClass == null ? (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), datasetname, "");
        rs.setValues(audits);
        rs = session.addData(oi, rs);
                if (rs != null && rs.getValues() != null) {
                        Vector v = rs.getValues();
                        if (v.size() == audits.size()) {
                            String name = "";
                            int auditno = 0;
                            for (int i = 0; i < v.size(); i++) {
                                name = (String)v.elementAt(i);
                                // we assume it is the auditno
                                try {
                                    auditno = Integer.parseInt(name);
                                } catch(Exception e) {
                                    throw new Exception("ERROR JCJobRunner.addObjects: incorrect auditno:" + name + ":" + e.getMessage());
                                }
                                if (auditno < 1)
                                    throw new Exception("ERROR JCJobRunner.addObjects: incorrect auditnumber :" + name + ":" + auditno);
                                ((AuditRecord)audits.elementAt(i)).setAuditNo(auditno);
                            }
                        } else {
                            throw new Exception("ERROR JCJobRunner.addObjects: count mismatch:" + audits.size() + ":" + v.size());
                        }
                } else {
                    // foute auditnos --> exception
                    throw new Exception("ERROR JCJobRunner.addObjects: null result");
                }
    }
    /**
     * get auditrecord for a specific number
     */
    public static AuditRecord getAuditWithLock(int auditno, String datasetname, DataSession session) throws Exception {
        ObjectInfo oi = new ObjectInfo((auditRecordClass == null ? (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), datasetname, "");
        int locktype = 2;
        Query query;
                query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno));
        ResultSet rs = session.getData(oi, query, locktype);
                if (rs != null) {
                    if (rs.getValues() != null) {
                        if (rs.getValues().size() == 1) {
                            return (AuditRecord)rs.getValues().elementAt(0);
                        }
                    }
                }
        return null;
    }
    /**
     * get auditrecords for a specific set of audit numbers
     */
    public static Vector getAuditsWithLock(Vector auditnos, String datasetname, DataSession session) throws Exception {
        if (auditnos == null || auditnos.size() == 0) {
            return null;
        }
                ObjectInfo oi = new ObjectInfo((auditRecordClass == null ? (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), datasetname, "");
                Query query;
        int locktype = 2;
        Query query2 = null;
        query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value((Integer)auditnos.elementAt(0)));
            for (int i = 1; i < auditnos.size(); i++) {
                query2 = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value((Integer)auditnos.elementAt(i)));
            query = new Query(query, new Operation(Operation.OR), query2);
            }
        ResultSet rs = session.getData(oi, query, locktype);
                if (rs != null) {
                    if (rs.getValues() != null) {
                        if (rs.getValues().size() >= 1) {
                            return rs.getValues();
                        }
                    }
                }
        return null;
    }
    /**
     * get the most recent (last) audits to 1 single dataset
     */
    public static Vector getLastAudits(String datasetname, DataSession session, int blocksize) throws Exception {
        ObjectInfo oi = new ObjectInfo((auditRecordClass == null ? (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), datasetname, "");
        Query query = new Query(new Field(oi, "auditno"), new Operation(Operation.NOTEQUALS), new Value(0));
        query.setBlockSize(blocksize);
        query.setGetLast(true);
        Field ff[] = new Field[1];
        ff[0] = new Field(oi, "auditno");
        query.setOrderFields(ff);
        query.setOrderType(1);
        ResultSet rs = session.getData(oi, query, 0);
        if (rs != null) {
          if (rs.getValues() != null) {
            return rs.getValues();
          }
        }
        return new Vector();
    }
    /**
     * get messages for specific auditrecord(s)
     */
    public static Hashtable getMessagesForAudits(String datasetname, DataSession session, Vector auditnos) throws Exception {
        Hashtable h = new Hashtable();
        if (auditnos == null || auditnos.size() == 0)
            return h;
                ObjectInfo oi = new ObjectInfo((messageRecordClass == null ? (messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord")) : messageRecordClass), datasetname, "");
                Query query = null;
                ResultSet rs = null;
        Object obj = null;
        int auditno = 0;
        Vector v = null;
            for (int i = 0; i < auditnos.size(); i++) {
                obj = auditnos.elementAt(i);
                if (obj instanceof Integer) {
                    auditno = ((Integer)obj).intValue();
                }
                if (obj instanceof AuditRecord) {
                    auditno = ((AuditRecord)obj).getAuditno();
                }
                query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno));
                v = new Vector();
                rs = session.getData(oi, query, 0);
                if (rs != null && rs.getValues() != null) {
                    v = rs.getValues();
                }
                h.put(new Integer(auditno), v);
            }
        return h;
    }
    /**
     * get the auditfile matching the given attributes
     */
    public static be.obvovik.jc.core.AuditFile getAuditFile(DataSession session, String dataset, int auditno, int filetype, boolean readbytes, boolean inbound, final int filesequenceno, final boolean alwayszip, final boolean insert_edi_crlf, final String filesuffix) throws Exception {
        long begintime = System.currentTimeMillis();
        ObjectInfo oi = new ObjectInfo((auditFileClass == null?(auditFileClass = loadClass("be.obvovik.jc.core.AuditFile")):auditFileClass),dataset);
        ObjectInfo[] oiarr = new ObjectInfo[1]; // array met JEDER 1 objectinfoobject (versteckte join)
        oiarr[0] = oi;
        Query qqq;
        Query qqq1;
        Query qqq2;
        Field aa1,aa2;
        aa1 = new Field(oi,"auditno");
        aa2 = new Field(oi,"filetype");
        qqq1 = new Query(aa1,new Operation(Operation.EQUALS),new Value(auditno));
        qqq2 = new Query(aa2,new Operation(Operation.EQUALS),new Value(filetype));
        qqq = new Query(qqq1,new Operation(Operation.AND),qqq2);
        aa1 = new Field(oi,"readbytes");
        qqq1 = new Query(aa1,new Operation(Operation.EQUALS),new Value(readbytes));
        qqq = new Query(qqq,new Operation(Operation.AND),qqq1);
        aa1 = new Field(oi,"inbound");
        qqq1 = new Query(aa1,new Operation(Operation.EQUALS),new Value(inbound));
        qqq = new Query(qqq,new Operation(Operation.AND),qqq1);
        aa1 = new Field(oi,"insertedicrlf");
        qqq1 = new Query(aa1,new Operation(Operation.EQUALS),new Value(insert_edi_crlf));
        qqq = new Query(qqq,new Operation(Operation.AND),qqq1);
        aa1 = new Field(oi,"allwayszip");
        qqq1 = new Query(aa1,new Operation(Operation.EQUALS),new Value(alwayszip));
        qqq = new Query(qqq,new Operation(Operation.AND),qqq1);
        aa1 = new Field(oi,"filesequenceno");
        qqq1 = new Query(aa1,new Operation(Operation.EQUALS),new Value(filesequenceno));
        qqq = new Query(qqq,new Operation(Operation.AND),qqq1);
        if (filesuffix != null)
          if (filesuffix.length()>0){
            aa1 = new Field(oi,"filesuffix");
            qqq1 = new Query(aa1,new Operation(Operation.EQUALS),new Value(filesuffix));
            qqq = new Query(qqq,new Operation(Operation.AND),qqq1);
          }
        ResultSet rs = session.getData(oi,qqq,0);
        long endtime =System.currentTimeMillis();
        if (rs !=null)
          if (rs.getValues() !=null)
            if (rs.getValues().size()!=0)
              return (be.obvovik.jc.core.AuditFile)rs.getValues().elementAt(0);

        return null;
    }
    /**
    * gets the value of a variable identified by <object>.<name>.
    * allowed: job.xyz --> looks in jobvar hashtable for xyz
    *          jobparam.nnn --> fetches job parameter nnn
    * returns "%"+s+"%" for an unknown variable
    * @return value of var as string
    **/
    public String getVar(String s) {
        String returnvalue = null;
        if (s == null)
          return null;
        if (s.length() < 2)
          return null;
            String name = s.toLowerCase().trim();
            int j = name.indexOf(".");
            if (j == -1){
              return returnvalue;
            }
            String objectname = name.substring(0,j);
            name = (new String(name+" ")).substring(j+1);
            name = name.trim().toLowerCase();
            // ok, is Object available?
            if (objectname.equals("job") || objectname.equals("jcjob")) {
                // ok, validated, so access jobvars
                String ss = "";
                Object obj = jobvars.get(name);
                if (obj != null) {
                  ss = (String)obj;
                }
                return ss;
            } else {
              if (objectname.equals("jobparam") ) {
                if (jobparameters == null )
                  return "";
                else {
                  if (jobparameters.length < 1)
                    return "";
                  else {
                    int i = -1;
                    try {
                      Integer ii = Integer.valueOf(name);
                      i = ii.intValue();
                    } catch(Exception e){
                    }
                    // Numbering is 1-based, so 0, negative or non-numeric indexes give "".
                    if (i>0) {
                      if (jobparameters.length < i)
                        return "";
                      else if (jobparameters[i-1] == null)
                        return "";
                      else
                        return jobparameters[i-1];
                    }
                    else
                      return "";
                  }
                }
              } else {
                if (objectname.equals("dataset")){
                  String ss = jobrunprms.dprops.getCfgDataset().getRemote(name);
                  if (ss == null)
                    ss = "";
                  return ss;
                } else {
                  if (objectname.equals("system")){
                    if (name.equals("date")){
                      return StringTools.dateToString(new Date());
                    } else if (name.equals("millis")){
                      return new Long(System.currentTimeMillis()).toString();
                    } else if (name.equals("today")){
                      return StringTools.getToday();
                    } else if (name.equals("tomorrow")){
                      return StringTools.getTomorrow();
                    } else if (name.startsWith("last") && name.endsWith("minutes")){
                      return StringTools.getLastNMinutes(name);
                    } else if (name.equals("lastweek")){
                      return StringTools.getLastDateOffset(-7);
                    } else if (name.equals("lastmonth")){
                      return StringTools.getLastDateOffset(-30);
                    } else if (name.equals("last2months")){
                      return StringTools.getLastDateOffset(-60);
                    } else if (name.equals("last3months")){
                      return StringTools.getLastDateOffset(-90);
                    } else if (name.equals("last6months")){
                      return StringTools.getLastDateOffset(-180);
                    } else if (name.equals("lastyear")){
                      return StringTools.getLastDateOffset(-365);
                    } else if (name.equals("lasthour")) {
                        return StringTools.getLastMinuteOffset(-60);
                    } else if (name.equals("last2hours")) {
                        return StringTools.getLastMinuteOffset(-120);
                    } else if (name.equals("last3hours")) {
                        return StringTools.getLastMinuteOffset(-180);
                    } else if (name.equals("last4hours")) {
                        return StringTools.getLastMinuteOffset(-240);
                    } else if (name.equals("last8hours")) {
                        return StringTools.getLastMinuteOffset(-480);
                    } else if (name.equals("today_short")){
                      return StringTools.getToday().substring(0,8);
                    } else if (name.equals("tomorrow_short")){
                      return StringTools.getTomorrow().substring(0,8);
                    } else if (name.equals("lastweek_short")){
                      return StringTools.getLastDateOffset(-7).substring(0,8);
                    } else if (name.equals("lastmonth_short")){
                      return StringTools.getLastDateOffset(-30).substring(0,8);
                    } else if (name.equals("last2months_short")){
                      return StringTools.getLastDateOffset(-60).substring(0,8);
                    } else if (name.equals("last3months_short")){
                      return StringTools.getLastDateOffset(-90).substring(0,8);
                    } else if (name.equals("last6months_short")){
                      return StringTools.getLastDateOffset(-180).substring(0,8);
                    } else if (name.equals("lastyear_short")){
                      return StringTools.getLastDateOffset(-365).substring(0,8);
                    } else if (name.startsWith("beginlast") && name.endsWith("months")){
                      // "beginlast" has 9 characters, so "beginlast3months" leaves "3months", and
                      // then "3". A non-numeric count is reported and treated as 0.
                      String x_name = name.substring(9);
                      x_name = x_name.substring(0,x_name.indexOf("months"));
                      int t = 0;
                      try {
                        t = Integer.parseInt(x_name);
                      } catch(NumberFormatException nfe1){
                        System.out.println("NumberFormatException while parsing keyword '"+name+"'");
                      }
                      return StringTools.getBeginLastMonthOffset(-t);
                    } else if (name.startsWith("beginlast") && name.endsWith("years")){
                      String x_name = name.substring(9);
                      x_name = x_name.substring(0,x_name.indexOf("years"));
                      int t = 0;
                      try {
                        t = Integer.parseInt(x_name);
                      } catch(NumberFormatException nfe1) {
                        System.out.println("NumberFormatException while parsing keyword '" + name + "'");
                      }
                      return StringTools.getBeginLastYearOffset(-t);
                    }
                  }
                  // An unknown "system." keyword also arrives here, and since it is not "os", it
                  // takes the fallback below.
                  if (objectname.equals("os")) {
                    String ss = System.getProperty(name);
                    if (ss == null)
                      ss = "";
                    return ss;
                  } else { // not one of the 'object'-extensions ...
                    // The fallback looks up the original, unlowercased string and otherwise
                    // returns it wrapped in percent signs, so substituteKeywords leaves it
                    // unchanged.
                    Object objx = jobvars.get(s); // kunnen hierop terug fallpacken
                    String xs = "%" + s + "%";
                    if (objx != null)
                      xs = (String)objx;
                    return xs;
                  }
                }
              }
            }
    }
    /**
    * scans returnbuffer for % variables and substitutes them.
    * verstandig gebruiken!.
    * wordt getriggered door jobcommand.
    * @return string with possibly substituted attributes
    **/
    public String substituteKeywords(String source, int startfrom) {
        if (source == null)
            return null;
        char[] b = source.toCharArray();
        char perc = '%';
        int blength = b.length;
        int startpos = 0, endpos = -1;
        boolean startfound = false, endfound = false;
        String keyword = "";
        String temps = "";
        int tempi = 0;
        // fetch first (lefthand first-avoid recursive calling)
        for (startpos = startfrom; startpos < blength; startpos++) {
          if (b[startpos] == perc) {
            startfound = true;
            endfound = false;
            endpos = startpos + 1;
            while (endpos < blength) {
              if (b[endpos] == perc) {
                endfound = true;
                keyword = source.substring(startpos + 1, endpos);
                String varvalue = getVar(keyword);
                // A null from getVar, such as for "%%" or a keyword without a dot, keeps the
                // keyword in place, and scanning moves past it.
                temps = source.substring(0, startpos) + (varvalue == null ? "%" + keyword + "%" : varvalue);
                tempi = temps.length();
                temps += source.substring(endpos + 1);
                break;
              } else
                endpos++;
            }
            if (!endfound) {
              // we vonden een 'begin' maar geen 'end': niets doen en returnen
              return source;
            } else
              break;
          }
        }
        if (startfound) {
          // herscan
          return substituteKeywords(temps, tempi);
        } else {
          return source;
        }
    }

    private void configLog(Logging logging) {
    }
    /**
     * ensure locking-behaviour is consistent (mimimum one write interval in a reader-label interval
     * @param myjob
     * @throws Exception
     */
    public static void checkJobLockingScheme(JCJob myjob) throws Exception {
      if (myjob == null)
        return;
      if ( myjob.get__commands() == null)
         return;
      if ( myjob.get__commands().length == 0)
         return;
      CmdAbstract cmd = null;
      String lbl = "";
      int lblindex = -1;
      int i, z;
      for (i=0;i < myjob.get__commands().length;i++) {
        cmd = myjob.get__commands()[i];
        if (cmd.enabled()) {
          if (cmd.get__datasourcelabel() != null && cmd.get__datasourcelabel().trim().length()!=0 ) {
              lbl = cmd.get__datasourcelabel();
              lblindex = -1;
              for (z = 0;z<i;z++) {
                if (myjob.get__commands()[z].get__label() != null)
                  if ( myjob.get__commands()[z].get__label().equals(lbl) ) {
                    lblindex = z;
                    break;
                  }
              }
              if (lblindex == -1) {
                throw new Exception("label not found:" + lbl);
              }
              if (cmd.isWriteCommand()) {
                for (z=lblindex+1;z<i;z++) {
                  if (myjob.get__commands()[z].enabled() && myjob.get__commands()[z].isWriteCommand())
                    throw new Exception("write command detected for label:" + lbl +",between indexes [" + lblindex +"," + i+"]");
                }
              }
          }
        }
      }
    }
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy lookups in
     * the helpers need no catch.
     */
    static Class loadClass(final String className){
      try {
        return Class.forName(className);
      } catch(ClassNotFoundException e){
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
