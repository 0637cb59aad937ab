/*
 * Runs another stored job as a nested sub job of the current job and returns its result. doCmd
 * substitutes keywords in the command's parameters and builds a new JobRunPrms that takes the
 * parent's session, daemons, credentials, dataset and logging. It then loads the job definition
 * through getJob, asks the job daemon whether the job may run, runs it with a new JCJobRunner, and
 * reports statistics and the finish to the daemon. The result is the sub job's own return value;
 * 120 if the definition cannot be loaded or another exception occurs; -97 on an
 * ExceptionJobManager, including a refused run.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.jobmanager.ExceptionJobManager;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * runner of JCCMDRunJob Jobcenter CMD.
 * Executes a CMD Runjob command
 */
public class RunnerCmdRunJob implements RunnerCmdInterface {

	/** VERSION */
	public static final String VERSION = "1.0.010 (14/01/2003)";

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

		returnvalue = doCmd((CmdRunJob)cmd, jobrunner, logging, p);

		return returnvalue;
	  }
	/**
	 * runs the job referenced by the command as a sub job
	 */
	public int doCmd(CmdRunJob cmd, JCJobRunner jobrunner, Logging logging, JobRunPrms jobrunprms) {
		int returnvalue = 0;
		String params2[] = null;
		JCJob job = jobrunner.calljob;
		String datasetname = jobrunprms.datasetname;
		String[] parameters = cmd.getParameters();
		long t_stop = 0;
		long t_delta = 0;
		long t_start = 0;

		// Keywords are substituted with the parent runner's variables. Null entries stay null in
		// params2, and when the command has no parameters params2 stays null.
		if(parameters != null) {
			params2 = new String[parameters.length];
			for(int i = 0; i < parameters.length ;i++) {
				if( parameters[i] != null) {
					params2[i] = jobrunner.substituteKeywords(parameters[i], 0);
				}
			}
		}


		// Every field except activejob is assigned from the parent, so the sub job uses the same
		// session, daemons and logging objects as the calling job.
		JobRunPrms jp = new JobRunPrms();
		try{
			jp.set__userprofile(jobrunprms.get__userprofile());
			jp.jobname = cmd.getJobName();
			jp.jobparameters = params2; // dit 1-1 doorgeven
			jp.jcjob = null;
			jp.datasetname = jobrunprms.datasetname;
			jp.dbdaemonbindurl=jobrunprms.dbdaemonbindurl;
			jp.usercredentials = jobrunprms.usercredentials;
			jp.tracefile=jobrunprms.tracefile;
			jp.clientreference=jobrunprms.clientreference;
			jp.activejobs   = jobrunprms.activejobs;
			jp.jobtrackfilename = jobrunprms.jobtrackfilename;
			jp.session  = jobrunprms.session;
			jp.dbdaemon = jobrunprms.dbdaemon;
			jp.jobdaemon = jobrunprms.jobdaemon;
			jp.mgmntdaemon = jobrunprms.mgmntdaemon;
			jp.dprops = jobrunprms.dprops;
			jp.listener = jobrunprms.listener;
			jp.sessionid = jobrunprms.sessionid;
			jp.centralizedlogplugin = jobrunprms.centralizedlogplugin;
			jp.mylogging = jobrunprms.mylogging;
			// A new ActiveJob describes the sub job to the job daemon and carries the parent's
			// session id.
			jp.activejob = new be.obvovik.jc.jobmanager.ActiveJob();

			jp.activejob.created = System.currentTimeMillis();
			jp.activejob.sessionID = jobrunprms.sessionid;
	  		jp.activejob.jobname = jp.jobname;
	  		jp.activejob.usercredentials = jobrunprms.usercredentials;
	  		jp.activejob.dbserverurl =  jobrunprms.dbdaemonbindurl;
	  		jp.activejob.datasetname =  jobrunprms.datasetname;

			// get jc job
			jp.jcjob = this.getJob(jp);
			// Returning here comes before allowJobRunning, so no statistics are counted and
			// jobFinished is not called.
			if(jp.jcjob == null) {
				jp.mylogging.Log(3, 0, "JCCORE", 120, 1, 295, "CMD runjob", "ERROR: error running job from job:cannot get job definition:"+jp.jobname, null);
				return 120;
			}
			// Turns the semicolon-separated exclusive job names into keys with empty values; for
			// example "a;b" gives keys "a" and "b". It stays null when the job defines none.
			Hashtable exlusive = null; // to define excluse jobs
			if(jp.jcjob.getExclusiveJobs() != null && jp.jcjob.getExclusiveJobs().length() > 0) {
				exlusive = new Hashtable(5);
				StringTokenizer st = new StringTokenizer(jp.jcjob.getExclusiveJobs(),";");
				while(st.hasMoreElements()) {
					exlusive.put((String)st.nextElement(),"");
				}
			}

			// check if we are allowed to run, if allowed add to active jobs
			if(jp.jobdaemon.allowJobRunning(jp.jobname, jp.dbdaemonbindurl, jp.datasetname,
			                                jp.usercredentials, jp.jcjob.allowParallelPerHost(),
			                                jp.sessionid,  jp.jcjob.everlastJob(), "CmdRunJob.doCmd:"+jp.jobname, jp.session, jp, exlusive) == false) {
				// Caught by the ExceptionJobManager handler below, so a refused run returns -97
				// without updating statistics or calling jobFinished.
				String msg = "job "+jp.jobname+" in dataset "+jp.datasetname+" was NOT allowed to run multiple times/exclusive/maximum";
				throw new ExceptionJobManager(msg);
			}

			// create a new job runner
			JCJobRunner jr = new JCJobRunner(jp);
			t_start = System.currentTimeMillis();

			// update job statistics
			if(jp.jobdaemon.jobstats != null) {
				jp.jobdaemon.jobstats.total_jobs_started++;
				jp.jobdaemon.addStatJobStart(jp.jobname, jp.datasetname);
			}

			// run job
			returnvalue = jr.runJob();

			// update job statistics
			t_stop = System.currentTimeMillis();
			// Statistics are only kept when the daemon has a jobstats object. A return value of 0
			// counts as finished ok and any other value as an error, and the elapsed time is added
			// to the total execution time.
			if(jp.jobdaemon.jobstats != null) {
				if(returnvalue == 0) {
					jp.jobdaemon.jobstats.total_jobs_finished_ok++;
				}else {
					jp.jobdaemon.jobstats.total_jobs_finished_error++;
				}
				t_delta = t_stop-t_start;
				jp.jobdaemon.jobstats.total_job_execution_time = jp.jobdaemon.jobstats.total_job_execution_time + t_delta;
				jp.jobdaemon.addStatJobEnd(jp.jobname, jp.datasetname, returnvalue, t_delta, t_stop);
			}

			jp.jobdaemon.jobFinished(jp.jobname, jp.sessionid, returnvalue, jp);

		}catch(be.obvovik.jc.jobmanager.ExceptionJobManager ejb) {
	    	jobrunprms.mylogging.Log(3, 0, "JCCORE", 120, 223, 295, "CMD runjob", "ERROR: ExceptionJobManager occured when running job from job: "+ejb.getMessage(), ejb);
			return -97;
		}catch(Exception ee) {
	    	ee.printStackTrace();
	    	jobrunprms.mylogging.Log(3, 0, "JCCORE", 120, 22, 295, "CMD runjob", "ERROR: error running job from job:"+ee.getClass().getName()+":"+ee.getMessage(), ee);

			// Any other exception is counted as a failed job with code 120, whatever step raised
			// it.
			t_stop = System.currentTimeMillis();
			t_delta = t_stop-t_start;
			if(jp.jobdaemon != null && jp.jobdaemon.jobstats != null) {
				jp.jobdaemon.jobstats.total_jobs_finished_error++;
				jp.jobdaemon.addStatJobEnd(jp.jobname, jp.datasetname, 120, t_delta, t_stop);
			}
			// jp.jcjob is null when the exception came from getJob, in which case no crash
			// cleanup is done.
			if(jp.jcjob != null && jp.jcjob.getCleanupAfterCrash()) {
				try{
					// returnvalue still holds the value from before the exception, which is 0
					// unless runJob had already returned.
					jp.jobdaemon.jobFinished(jp.jobname, jp.sessionid, returnvalue, jp);
				}catch(Exception eeeee) {
					eeeee.printStackTrace();
				}
			}

			return 120;
		}

		return returnvalue;
	}

	/**
	 * Fetches the job definition by name from the dataset through the job daemon, using a CmdSleep
	 * instance only for its getDBObjects helper. It returns null when nothing is found or the
	 * first object is not a JCJob.
	 */
	private JCJob getJob(JobRunPrms jp) {
		Vector objectnames = new Vector(1);
	    objectnames.addElement(jp.jobname);
	    ObjectInfo oi = new ObjectInfo(JCJob.class,jp.datasetname,"",jp.dbdaemonbindurl);
	    Vector vv = new CmdSleep().getDBObjects(jp.jobdaemon, objectnames, oi, jp.session, 1, "RunnerCmdRunJob", true);
	    if(vv == null || vv.size() < 1 || !(vv.elementAt(0) instanceof JCJob) ) {
	      return null;
	    }
		JCJob xjcjob = (JCJob) vv.elementAt(0);
		// The sub job runs on the object that cloneIt returns, not on the fetched definition.
		xjcjob = (JCJob) xjcjob.cloneIt(9, null, null);
		return xjcjob;
	}

} // end class
