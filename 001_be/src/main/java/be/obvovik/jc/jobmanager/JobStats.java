package be.obvovik.jc.jobmanager;

import be.obvovik.securitydaemon.BasicUserCredentials;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serializable snapshot of job daemon counters, job lists and cache statistics; cloneIt builds a
 * copy so the live lists can keep changing while the copy is handed out.
 */
public class JobStats
	implements java.io.Serializable
{
	public static final String VERSION = "1.0.005 (13/02/2002)";

	/**
	 * Used as the initial capacity of top_start_jobs and joberrorhistory; it does not cap how many
	 * entries they may hold.
	 */
	public static final int TOP_SIZE = 10;

	public static final int TRACE_FILEPART_BYTES = 8000;

	/**
	 * Set when the object is built, so each clone from cloneIt gets a new time here before the
	 * source value is copied over it.
	 */
	public long created = System.currentTimeMillis();

    public String jobdaemonurl = "";

    public String jobdaemonversion = "";

    public long jobdaemonstartuptime = 0;


 	/**
     *  Total number of jobs, started since this daemon was started.
     */
	public int total_jobs_started = 0;

 	/**
     *  Total number of jobs, that successfully ended since this daemon was started.
     */
    public int total_jobs_finished_ok = 0;

 	/**
     *  Total number of jobs, that ended with an error since this daemon was started.
     */
    public int total_jobs_finished_error = 0;

	/**
	 *  Total number of milliseconds that were spend running jobs..
	 */
	public long total_job_execution_time = 0;

	/**
	 *  Total number of jobs, that were stopped since this daemon was started.
	 */
	public int total_jobs_stopped = 0;

	/**
	 *  Total number of jobs, that were killed since this daemon was started.
	 */
	public int total_jobs_killed = 0;


	/**
     *  Vector with currently active jobs
     */
    public Vector activejobs = null;

	/**
     *  Vector with history of already executed jobs
     */
    public Vector jobhistory = null;

	/**
     *  Cache statistics.
     */
	public CacheStats cachestats = null;

	/**
	 * Last part of trace file.
	 */
	public String lasttracepart = "";

	/**
	 *  Hashtable with the top started jobs
     */
    public Hashtable top_start_jobs = new Hashtable(TOP_SIZE);

	/**
	 *  Last jobs that ended with an error
	 */
	public Vector  joberrorhistory = new Vector(TOP_SIZE);


    // ========================================================================
    // GET methods
    // ========================================================================

	public long get__created() { return this.created;}

    public String get__jobdaemonurl() { return this.jobdaemonurl;}

    public String get__jobdaemonversion() { return this.jobdaemonversion;}

    public long get__jobdaemonstartuptime() { return this.jobdaemonstartuptime;}

    public int get__total_jobs_started() { return this.total_jobs_started;}

    public int get__total_jobs_finished_ok() { return this.total_jobs_finished_ok;}

    public int get__total_jobs_finished_error() { return this.total_jobs_finished_error;}

	public long get__total_job_execution_time() { return this.total_job_execution_time;}

    public Vector get__activejobs() { return this.activejobs;}

    public Vector get__jobhistory() { return this.jobhistory;}

    public CacheStats get__cachestats() { return this.cachestats;}

    public Hashtable get__top_start_jobs() { return this.top_start_jobs;}

    public Vector get__joberrorhistory() { return this.joberrorhistory;}

    public String get__created_string() { return new java.util.Date(this.created).toString();}

    public String get__jobdaemonstartuptime_string() { return new java.util.Date(this.jobdaemonstartuptime).toString();}

    public int get__total_jobs_stopped() { return this.total_jobs_stopped;}

    public int get__total_jobs_killed() { return this.total_jobs_killed;}

    public String get__lasttracepart() { return this.lasttracepart;}


    // ========================================================================
    // SET methods
    // ========================================================================

	public void set__lasttracepart(String value) {this.lasttracepart = value;}

    public void set__created(long value) {this.created = value;}

    public void set__jobdaemonurl(String value) {this.jobdaemonurl = value;}

    public void set__jobdaemonversion(String value) {this.jobdaemonversion = value;}

    public void set__jobdaemonstartuptime(long value) {this.jobdaemonstartuptime = value;}

    public void set__total_jobs_started(int value) {this.total_jobs_started = value;}

    public void set__total_jobs_finished_ok(int value) {this.total_jobs_finished_ok = value;}

    public void set__total_jobs_finished_error(int value) {this.total_jobs_finished_error = value;}

	public void set__total_job_execution_time(long value) { this.total_job_execution_time = value;}

    public void set__activejobs(Vector value) {this.activejobs = value;}

    public void set__jobhistory(Vector value) {this.jobhistory = value;}

    public void set__cachestats(CacheStats value) {this.cachestats = value;}

    public void set__top_start_jobs(Hashtable value) {this.top_start_jobs = value;}

    public void set__joberrorhistory(Vector value) {this.joberrorhistory = value;}

    public void set__total_jobs_stopped(int value) {this.total_jobs_stopped = value;}

    public void set__total_jobs_killed(int value) {this.total_jobs_killed = value;}


	/**
	 *  Makes a clone of itself.
	 */
	public synchronized JobStats cloneIt()
	{
		// Copy is built under this object's lock, so the counters and lists are read together, but
		// only against other synchronized methods; the plain setters and public fields do not take
		// the lock.
		JobStats returnvalue = new JobStats();
		returnvalue.created = this.created;

		returnvalue.jobdaemonurl = this.jobdaemonurl;
		returnvalue.jobdaemonversion = this.jobdaemonversion;
		returnvalue.jobdaemonstartuptime = this.jobdaemonstartuptime;

		returnvalue.total_jobs_started = this.total_jobs_started;
		returnvalue.total_jobs_finished_ok = this.total_jobs_finished_ok;
		returnvalue.total_jobs_finished_error = this.total_jobs_finished_error;
 		returnvalue.total_job_execution_time = this.total_job_execution_time;

		// The three vectors and the hashtable are rebuilt element by element rather than shared,
		// so later changes to the live lists do not show up in the returned copy.
		returnvalue.activejobs = cloneVectorActiveJob(this.activejobs);
		returnvalue.jobhistory = cloneVectorActiveJob(this.jobhistory);
		returnvalue.top_start_jobs = cloneHashtableActiveJob(this.top_start_jobs);
		returnvalue.joberrorhistory = cloneVectorActiveJob(this.joberrorhistory);
		returnvalue.total_jobs_stopped = this.total_jobs_stopped;
		returnvalue.total_jobs_killed = this.total_jobs_killed;
		// cachestats stays null in the copy when it is null here.
		if (this.cachestats != null)
		{
			returnvalue.cachestats = this.cachestats.cloneIt();
		}

		return returnvalue;
	}


	/**
	 *	Returns a vector with clones of the ActiveJob elements of the given vector.
	 */
	public static final Vector cloneVectorActiveJob(Vector source)
	{
		// Null in gives null out, so a list that was never set stays null in the clone instead of
		// becoming empty.
		if (source == null) return null;

		Vector vv = new Vector(source.size());
		ActiveJob aj = null;
		for (int i=0; i<source.size(); i++)
		{
			// Elements that are not ActiveJob are dropped, so the result can be shorter than the
			// source.
			if (source.elementAt(i) instanceof ActiveJob)
			{
				aj = (ActiveJob)source.elementAt(i);
				aj = aj.cloneIt();

				// do not send back the password
				if (aj.get__usercredentials() instanceof BasicUserCredentials)
				{
					BasicUserCredentials buc = (BasicUserCredentials) aj.get__usercredentials();
					buc.set__password("");
				}
				vv.addElement(aj);
			}
		}

		return vv;
	}


	/**
	 *	Returns a hashtable with clones of the ActiveJob values of the given hashtable.
	 */
	public static final Hashtable cloneHashtableActiveJob(Hashtable source)
	{
		if (source == null) return null;

		Hashtable vv = new Hashtable(source.size());
		ActiveJob aj = null;
		Object key = null;
		for (Enumeration en = source.keys(); en.hasMoreElements(); )
		{
			key = en.nextElement();
			// Entries whose value is not an ActiveJob are skipped and their key does not appear in
			// the result.
			if (!(source.get(key) instanceof ActiveJob)) continue;

			// As in cloneVectorActiveJob, the credentials of these clones do not keep their password.
			aj = (ActiveJob) source.get(key);
			aj = aj.cloneIt();

			// do not send back the password
			if (aj.get__usercredentials() instanceof BasicUserCredentials)
			{
				BasicUserCredentials buc = (BasicUserCredentials) aj.get__usercredentials();
				buc.set__password("");
			}
			vv.put(key, aj);
		}

		return vv;
	}

}
