/*
 * Accepts job runs and management commands over RMI, and runs each job in the calling thread
 * through a JCJobRunner. A run starts with a permission check at the security daemon. It then gets
 * a data-server connection, a session and an audit transaction through the management daemon, and
 * looks up the job object through a timestamp-checked object cache. After that comes admission by
 * allowJobRunning, execution and release by jobFinished, and runJob commits the session at the
 * end. The active-job list, the history ring buffer, the object cache, the statistics and the
 * runtime records are instance state shared by all calls, mostly changed inside methods
 * synchronized on the daemon. Management calls stop, kill or clear this state, validate audits or
 * content against the same data servers, report status and statistics, or reload the
 * configuration.
 */
package be.obvovik.jc.jobmanager;

import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.NoTransactionInProgressException;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.AuditValidate;
import be.obvovik.jc.core.ContentValidate;
import be.obvovik.jc.core.DOMMappingSet;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.jc.core.ExceptionGeneral;
import be.obvovik.jc.core.JCJobRunner;
import be.obvovik.jc.core.JobTrackInstance;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.ExceptionLogon;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.JobPermission;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Being a UnicastRemoteObject, the instance is exported for RMI when constructed, so remote
 * callers reach these methods from several threads at once. The synchronized methods all lock this
 * one instance, which keeps activejobs, the history ring and the statistics consistent between
 * them. runJob itself is not synchronized, so jobs execute in parallel and only their bookkeeping
 * calls serialize.
 */
public  class JobDaemon extends UnicastRemoteObject 
  implements JobDaemonInterface,ManageableDaemon
{
	/**
	 * Reported by getVersion and getDaemonStatus, and copied into the statistics object by
	 * initStats and getStats.
	 */
	public static final String      	         VERSION = "2.0.021 (30/05/2007)";
	public static final String     	         CORE_PACKAGENAME = "be.obvovik.jc.core";
	/**
	 * Package path filter handed to getClassVersionsInZip when moduleversions lists the class
	 * versions found in bin.jar.
	 */
	public static final String               DOMAIN_PACKAGENAME ="be/obvovik";

	/**
	 * Set by both constructors and returned by getStartupTime; getStats copies it into the
	 * statistics on every call.
	 */
	public	long			creationtimestamp = 0;		 				//the time/date the DAEMON was started 
	public	long			lastruntimestamp = 0;										//the last time a JCJob was started
	public	String			lastjobname="";										//last job started
	/**
	 * Counted only for real jobs. The $JC_GC pseudo-job returns before lastruntimestamp,
	 * lastjobname and this counter are touched, and so does any call rejected by the permission
	 * check.
	 */
	public	long			runcount = 0;									//keeps statistics, number of jobs run
	public	Hashtable         params     = new Hashtable(5);
	/**
	 * Live bookkeeping of running jobs. allowJobRunning appends an ActiveJob, jobFinished and
	 * killJob remove it, and stopJob and jobContinue read its stop flag. Several methods recreate
	 * the vector when they find it null. clearActiveJobs replaces it, which makes every running
	 * job unknown to these methods.
	 */
	public	Vector			activejobs          = new Vector(5);						//list of currently active jobs (objects of type ActiveJob)
	/**
	 * Object cache filled by getDbObjects. Keys are the ObjectInfo full key, a semicolon and the
	 * object name, for example <fullKey>;jobA. Values are CachedDBObject entries carrying their
	 * own timeout, timestamps and hit counts.
	 */
	public	Hashtable         cachedobjects          = new Hashtable(30);					    //list of cached dbobjects
	public	String          	
  		bindurl             =        "";							//the url to which the daemon was bound
	public	String          
		jobserverurl             =        "";							//the jobserver url stored in each active job
	/**
	 * Ring buffer of the last started jobs, sized to the configured history size. Slots hold empty
	 * strings until pushJobStack overwrites them with ActiveJob copies, so readers such as
	 * setJobStats must skip the string placeholders.
	 */
	private	Vector  jobhistory = new Vector(50);
	/**
	 * Index of the slot last written. pushJobStack increments it before writing, so the first job
	 * lands in slot 1 and slot 0 is filled only after wrapping around. clearJobHistory does not
	 * reset it.
	 */
	private	int  jobhistoryindex = 0;

	/**
	 * Replaced wholesale by manage on a reload. Methods read it on each use, so new values such as
	 * maxjobsrunning apply to the next call, while registered ActiveJob entries keep the timeout
	 * they were given.
	 */
	private	CfgJobDaemon    	cfg    		= null; 							//the configurationobject from this daemon
	private	Logging         	logging		= null;						        //the logging object for this module
	/**
	 * Used for every connection to data servers and the security daemon. It must be assigned
	 * before runJob, validate or any permission check; only getStats tests it for null.
	 */
	public	ManagementDaemon             mgmntdaemon  = null; // used to connect to the dataservers and the security daemon
	/**
	 * Null unless createjobstats was on at construction. The updates in runTheJob, stopJob and
	 * killJob check both the flag and null, since a reload can change the flag independently of
	 * this object.
	 */
	public    JobStats    jobstats = null;
    /**
     * Keyed by dataset and job name joined with a dot. It grows with every run until
     * cleanRuntimeStat drops old records.
     */
    private Hashtable runtimejobstat = new Hashtable();
    /**
     * Session to the tracking data server, opened by serializeDB on first use and then reused for
     * every later job track written to the database.
     */
    private DataSession     	dbsession		= null;
	/********************************************************************************************/
	public CfgJobDaemon getCfg()
	{
		return cfg;
	}
	/********************************************************************************************/
	public JobDaemon(CfgJobDaemon c)
		throws RemoteException
	{
		// super() exports this object for RMI on an anonymous port. Nothing in this class binds it
		// to a name; bindurl is only recorded.
		super();
		creationtimestamp = System.currentTimeMillis();				//save the time/date the DAEMON was started 
		be.obvovik.security.SecurityProvider.init();                          
		// The configuration object is kept and changed in place. Right below, its client
		// certificate password is overwritten with the decrypted value, so every later reader of
		// cfg, including the certificate registration, gets the decrypted form.
		cfg = c;
        //decrypt the client certificate password
        cfg.set__clientcertfilepassword(be.obvovik.tools.ConfigDecryptor.decrypt(cfg.get__clientcertfilepassword()));
		
        logging = cfg.get__logging();
        
        // A client certificate is registered only when a non-blank file name and a non-null
        // password are configured. A failure is printed to the console and construction continues
        // without it; manage repeats the same steps on reload.
        if (cfg.get__clientcertfilename() != null &&
            cfg.get__clientcertfilename().trim().length() > 0 &&
            cfg.get__clientcertfilepassword() != null)
            try {
                be.obvovik.security.SecurityProvider.addClientCert(cfg.get__clientcertfilename(),cfg.get__clientcertfilepassword());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
       
        // Applied only for a non-blank config file path. The setting goes to the XSL-FO processor
        // through a static setter, so it is shared by everything using that class rather than kept
        // per daemon.
        if (cfg.get__xslfo_configfile() != null && cfg.get__xslfo_configfile().trim().length() > 0)
                     be.obvovik.xslfo.apache.XslFoProcesser.setConfig(cfg.get__xslfo_configfile());
        
		initHistory();
		initStats();
		
	}
    /********************************************************************************************/
    private void initStats()
    {
        // With stats disabled jobstats stays null. Every later statistics update relies on this
        // flag or on a null check to avoid touching it.
        if (! cfg.get__createjobstats()) return;
        jobstats = new JobStats();
        jobstats.jobdaemonstartuptime = creationtimestamp;
        jobstats.jobdaemonurl = bindurl;
        jobstats.jobdaemonversion = VERSION;
        
    }
	/********************************************************************************************/
    public synchronized void addStatJobStart(String jobname,String datasetname)
    {
        // Counts starts per dataset and job. The key joins dataset and job name with a dot, so job
        // import in dataset ds1 is counted under ds1.import. The first start creates the entry
        // with hitcount 1 and each further start adds one. Lookup and insert both happen under
        // this method's lock, so two parallel starts cannot create two entries.
        if (! cfg.get__createjobstats()) return;
        Hashtable h = jobstats.top_start_jobs;
        ActiveJob aj = null;
        String key = datasetname + "." +jobname;
        Object obj = h.get(key);
        
        if (obj == null)
        {
            aj = new ActiveJob();
            h.put(key,aj);
        }
        else
            aj = (ActiveJob)obj;
        
        aj.hitcount ++;
        aj.jobname = jobname;
        aj.datasetname = datasetname;
    }
    /********************************************************************************************/
    public synchronized void addStatJobEnd(String jobname,String datasetname,int resultcode,long executiontime,long stoptime)
    {
        // Adds the outcome of a finished run to the per-job entry made by addStatJobStart. Result
        // 0 counts as ok; anything else counts as an error and also appends a separate error
        // record. The execution time is added to the entry's deltatime, which therefore holds the
        // total over all runs, not the last one.
        if (! cfg.get__createjobstats()) return;
        Hashtable h = jobstats.top_start_jobs;
        ActiveJob aj = null;
        String key = datasetname + "." +jobname;
        Object obj = h.get(key);
        
        if (obj == null)
        {
            aj = new ActiveJob();
        }
        else
            aj = (ActiveJob)obj;
        
        if (resultcode == 0)
        {
            aj.okcount ++;
        }
        else
        {
            aj.errorcount ++;
            ActiveJob aj2 = new ActiveJob();
            aj2.jobname = jobname;
            aj2.datasetname = datasetname;
            aj2.finishtime = stoptime;
            aj2.resultcode = resultcode;
            aj2.deltatime = executiontime;
            // The start time is derived back from the stop time: an error stopping at 10000 after
            // 1500 ms of execution gets created 8500.
            aj2.created = stoptime - executiontime;
            // Keeps at most the ten latest errors. With ten stored, the oldest at index 0 is
            // dropped before the new one is appended.
            if (jobstats.joberrorhistory.size() >= 10)
                jobstats.joberrorhistory.removeElementAt(0);
            jobstats.joberrorhistory.addElement(aj2);
            
        }
        
        aj.deltatime += executiontime;
    }
	/********************************************************************************************/
	private void initHistory()
	{
		// A history size of zero or less disables the history, and the existing vector is then
		// left as it is.
		if (cfg.get__historysize() <=0)
			return;
		jobhistory = new Vector(cfg.get__historysize());					//history of started jobs 
		// Filling every slot matters. pushJobStack writes with setElementAt, which throws for an
		// index at or beyond the vector's size, so an empty vector of the right capacity would not
		// do.
		for (int i=0;i<cfg.get__historysize();i++)
			jobhistory.addElement(new String(""));
	}
	/********************************************************************************************/
	public int  runJob(JobRunPrms j)
		throws RemoteException,ExceptionJobManager
	{
            // Wrapper that commits the job's session with stoptransaction(true) whenever j.session
            // has been set, whatever runTheJob does. j.session is assigned only once the audit
            // transaction has started, so earlier failures leave nothing to commit.
            // NoTransactionInProgressException is ignored because jobFinished may already have
            // stopped the transaction. Any other failure is thrown as ExceptionJobManager; because
            // it comes from finally, it replaces a result or exception from runTheJob.
            int rv = 0;
            try {
                rv = runTheJob(j);
            }
            finally {
                if (j.session != null) {
                    try {  
                        j.session.stoptransaction(true);
                    }
                    catch(NoTransactionInProgressException ee) {
                        
                    }
                    catch(Exception ee) {
                       System.out.println(ee.getMessage());
                       throw new ExceptionJobManager("ERROR stopping transaction for job:" + j.jobname + ":" +ee.getClass().getName()+":" + ee.getMessage()); 
                    }
                }
            }
            return rv;
	}
	/********************************************************************************************/
	private int  runTheJob(JobRunPrms j)
		throws RemoteException,ExceptionJobManager
	{
		// Drives a single run in a fixed order: permission check, pseudo-job handling, data server
		// connection, dataset properties, session, audit transaction, wiring of j, job lookup,
		// admission, execution, release and job-track output. Every failure before admission
		// throws without registering the job in activejobs.
		int returnvalue = 0;												//returncode : 0=ok, others=error
		// When a job object is passed in without a name, its own name is used, so callers may give
		// either.
		if (j.jcjob != null && (j.jobname == null || j.jobname.length() == 0))
			j.jobname = j.jcjob.getName();
		String logappend = "";
                String jobname = j.jobname;
		try {
			// Built first so the final catch can put thread, job, dataset and server into its
			// message whichever step failed.
			logappend = "Thread:" + Thread.currentThread().getName() + " ,Job:"+ jobname + " ,dataset:"+ j.datasetname + " ,dbserverurl:"+ j.dbdaemonbindurl + " ,user:"+ "username" ;
			String xtracefile="jobtrace"+System.currentTimeMillis()+".txt";
			if (j.tracefile != null)
				xtracefile = j.tracefile;
			
			// getJobPermission(j) also stores the user's profile on j, so the runner later
			// receives it with the parameters.
			JobPermission jp = getJobPermission(j);
	        if (! jp.get__runjob())
	        {
	            String msg = "ERROR: user has no job- runpermission:" + j.usercredentials;
	             logging.Log(3,0,"JCJBDM",100,7,100,"running job",msg,null);
	            throw new ExceptionJobManager(msg);
	        }

	        logging.Log(7,1,"JCJBDM",0,0,100,"running job",logappend,null);
			String lm = "" + jobname;
			//DUMMY-JOBS : !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
			
			String prefix="$JC_";
			// Names starting with $JC_ are reserved for built-in actions handled here. Only $JC_GC
			// is recognised: it runs the garbage collector, logs free memory before and after, and
			// returns 0 without contacting a data server. Any other $JC_ name falls through and is
			// looked up like an ordinary job.
			if (lm.startsWith(prefix))
			{
				if (lm.startsWith(prefix+"GC"))
				{
					Runtime myruntime = Runtime.getRuntime();
					logging.Log(7,0,"JCJBDM",0,0,100,"running job"," garbagecollect: memory free:"+myruntime.freeMemory(),null);
					myruntime.gc();
					logging.Log(7,0,"JCJBDM",0,0,100,"running job"," garbagecollect done: memory free:"+myruntime.freeMemory(),null);
                    return 0;
				}
			}
			//END DUMMY-JOBS : !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
			lastruntimestamp = System.currentTimeMillis();					//save time of this launch
			lastjobname = jobname;
			runcount++;
			DataServer dbdaemon = null;
			Object adaemon	= null;
			Exception ie = null;
                //we now use an external management daemon to handle/connect/cache/reconnect/... a number of specific daemons
            try {
                // The management daemon hands out connected daemons by URL. The IOException is
                // kept so the single failure branch below can report it.
                adaemon = mgmntdaemon.getDaemon(j.dbdaemonbindurl,"JobDaemon.runJob:" + cfg.get__alias(),true);
            }
			catch (IOException e)
            {
                ie = e;
            }
			// A null daemon, a connection error and an object of another type are all treated
			// alike and end the run with one message.
			if ((adaemon == null) || (ie != null) || (! (adaemon instanceof DataServer)))
			{
			    String msg = "Cannot connect to dbdaemon";
			    if (ie != null) msg= msg + ":" + ie.getMessage();
			    logging.Log(2,0,"JCJBDM",100,11,100,"running job",msg,null);
			    throw new ExceptionJobManager(msg);
			}
		   dbdaemon = (DataServer)adaemon;
			//get a dsprops object
			DatasvrProperties dprops = null;
			ie = null;
			Object oo = null;
			try {
				// A null result and an exception are treated alike, and both end the run with the
				// dataset and server named in the message.
				oo = be.obvovik.jc.core.DatasvrProperties.getDatasetProperties(dbdaemon,j.datasetname);
			}
			catch(Exception e) {
				ie = e;
			}
			
			if ((oo == null) || (ie!= null))
			{
				String msg = "ERROR getting dataset " + j.datasetname + " from dbdaemon " + j.dbdaemonbindurl;
				if (ie != null)
					msg = msg + " :" + ie.getClass().getName() + ":" + ie.getMessage();
				logging.Log(2,0,"JCJBDM",100,22,100,"running job",msg,null);
				throw(new ExceptionJobManager(msg));
			}
			dprops= (DatasvrProperties)oo;
			//get a dbsession
			DataSession session = null;
			try {
				// The session's client reference is JD.job:, the job name, a colon and the
				// caller's client reference, for example JD.job:import:console1.
				session = DLConnector.getSession(dbdaemon,j.usercredentials,"JD.job:"+ jobname+":"+j.clientreference,null);
			}
			catch (Exception e)
			{
				String msg = "ERROR getting dbsession from dbdaemon " + j.dbdaemonbindurl + " :" + e.getClass().getName() + ":" + e.getMessage();
				logging.Log(2,0,"JCJBDM",100,22,100,"running job",msg,null);
				throw new ExceptionJobManager(msg);
			}
			
			//start the audit transaction
			try {
				// Opens one transaction over the audit, job and message record types of this
				// dataset. On failure the session is stopped with false and is not stored on j, so
				// runJob's finally has nothing to commit.
				startAuditTransaction(session,j.datasetname,j.dbdaemonbindurl);
			}
			catch(Exception e)
			{
				try {
				 session.stoptransaction(false);
				}
				catch(Exception eee) {eee.printStackTrace();}
				String msg = "ERROR starting dbdaemon transaction" + j.dbdaemonbindurl + " :" + e.getClass().getName() + ":" + e.getMessage();
				logging.Log(2,0,"JCJBDM",100,22,100,"running job",msg,null);				
				throw new ExceptionJobManager(msg);
			}
			// From here on, j carries everything the runner and the bookkeeping need.
			// allowJobRunning and the JCJobRunner both receive j, so these fields must be filled
			// before either is reached.
			j.dprops = dprops;
			j.session = session;
			j.dbdaemon = dbdaemon;
			j.mgmntdaemon = mgmntdaemon;
			// A fresh random number per run. Together with the job name, it is the identity that
			// stopJob, killJob, jobContinue and jobFinished match ActiveJob entries on.
			j.sessionid = be.obvovik.security.SecurityProvider.nextRandom();
			j.centralizedlogplugin = cfg.get__centralizedlogplugin();
			j.jobdaemon = this;
			//if we wanna track this job then create a jobtrackname
			String jobtrackfilename = "jobtrack." + jobname + "."+j.sessionid + "." + System.currentTimeMillis() + ".xml";
			j.jobtrackfilename = jobtrackfilename;
			//if we don't have a jcjob, get one from the dataset
			if (j.jcjob == null)
			{
				ObjectInfo oi = null;
				// The JCJob class is resolved once into the static jcJobClass field. classForName
				// turns a missing class into NoClassDefFoundError instead of a checked exception.
				oi = new ObjectInfo(((jcJobClass == null) ?                (jcJobClass = classForName("be.obvovik.jc.core.JCJob")) : jcJobClass),j.datasetname,"",j.dbdaemonbindurl);
				Object dbobj = null;
				Vector objectnames = new Vector(1);
				objectnames.addElement(j.jobname);
				
				ie = null;
				oo = null;
				Vector v = null;
				try {
					// Cache on, a single name and needALL true: a job the server cannot deliver
					// makes getDbObjects throw rather than return an empty vector. A cached copy
					// may be served after its timestamp is checked with the server.
					v = getDbObjects(j.clientreference,9,objectnames,oi,session,true/*usecache*/,false /*getall*/,true/*needall*/);
				}
				catch(Exception e)
				{
						e.printStackTrace();
		 				ie = e;
						String msg = "ERROR getting job " + j.jobname + " from dataset " + j.datasetname + " from dbdaemon " + j.dbdaemonbindurl;
						msg+= " Exception:" + ie.getClass().getName() +":" + ie.getMessage();
						logging.Log(2,0,"JCJBDM",100,200,100,"running job",msg,ie);
						throw new ExceptionJobManager(msg);
				}
				if (v==null || v.size()== 0)
				{
						String msg = "ERROR getting job " + j.jobname + " from dataset " + j.datasetname + " from dbdaemon " + j.dbdaemonbindurl;
						logging.Log(2,0,"JCJBDM",100,200,100,"running job",msg,null);
						throw new ExceptionJobManager(msg);
				}
				dbobj = v.elementAt(0);
				
				// The name may resolve to an object of another type; the message then names the
				// class that came back.
				if (! (dbobj instanceof be.obvovik.jc.core.JCJob))
				{
					{
						String msg = "ERROR getting job " + j.jobname + " from dataset " + j.datasetname + " from dbdaemon " + j.dbdaemonbindurl+";not dbobject:"+dbobj.getClass().getName();
						logging.Log(2,0,"JCJBDM",100,200,100,"running job",msg,null);
					  throw new ExceptionJobManager(msg);
					}
				}
				j.jcjob = (be.obvovik.jc.core.JCJob)dbobj;
				j.jcjob = (be.obvovik.jc.core.JCJob)j.jcjob.cloneIt(9,null,null);	//clone it
			}
			Hashtable exlusive = null;
			// Exclusive jobs come as a semicolon-separated list of dataset.jobname keys; for
			// example ds1.jobA;ds1.jobB becomes two hashtable keys. allowJobRunning refuses the
			// run while any active job's dataset.jobname is among them, and the empty-string
			// values are never read.
			if (j.jcjob.getExclusiveJobs() != null && j.jcjob.getExclusiveJobs().length() > 0)
			{
				exlusive = new Hashtable(5);
				StringTokenizer st = new StringTokenizer(j.jcjob.getExclusiveJobs(),";");
			 	while (st.hasMoreElements())
					exlusive.put(st.nextElement(),"");
			}
			// On success allowJobRunning also registers the run in activejobs, pushes it into the
			// history and sets j.activejob. On refusal nothing is registered, so this branch needs
			// no jobFinished call.
			if (! allowJobRunning(jobname,j.dbdaemonbindurl,j.datasetname,j.usercredentials,j.jcjob.allowParallelPerHost(),j.sessionid,j.jcjob.everlastJob(),"JobDaemon.runJob:"+jobname,j.session,j,exlusive))
			{
				String msg = "job " + jobname + " in dataset " + j.datasetname + " was NOT allowed to run multiple times/exclusive/maximum";
				logging.Log(3,0,"JCJBDM",100,202,100,"running job",msg,null);
  			    throw new ExceptionJobManager(msg);
			}
				JCJobRunner jr       = new JCJobRunner(j);                      //create a jobrunner

				ie = null;
				long t_start = System.currentTimeMillis();
				long t_stop = 0;
				long t_delta = 0;
				try {
				    // The runner's hashCode identifies the run in the runtime records, pairing
				    // this start record with the stop record written afterwards.
				    registerStartedJob(j.get__datasetname(), j.get__jobname(), jr.hashCode(), System.currentTimeMillis() );
				    //jobstats
				    if (this.cfg.get__createjobstats() && jobstats != null)
				    {
				        jobstats .total_jobs_started++;
				        this.addStatJobStart(j.jobname,j.datasetname);
				    }
				    //if we don't want to dump the jobs then save memory by pruning this tree
				    if ((! cfg.get__dumpjobxmltrack()) && (! cfg.get__dumpjobdb())) 
				    	j.activejobs = null;
				    else
				    	j.activejobs = new Vector(5);
					
				    returnvalue = jr.runJob();                             //run the job
					
				    // Plugin resources are closed right after the run, on both the normal and the
				    // failing path, before statistics and the job-track dump.
				    jr.logging.closeAllPluginResources();
				    t_stop = System.currentTimeMillis();
				    registerStoppedJob(j.get__datasetname(), j.get__jobname(),jr.hashCode() ,System.currentTimeMillis(),returnvalue);
				    if (this.cfg.get__createjobstats() && jobstats != null)   
				    {
				        if (returnvalue == 0)
				            jobstats.total_jobs_finished_ok++;
				        else
				            jobstats.total_jobs_finished_error++;
				        
				        t_delta = t_stop - t_start;
				        
				        if (this.cfg.get__createjobstats())
				        {
				            jobstats.total_job_execution_time+=t_delta;
    				        addStatJobEnd(j.jobname,j.datasetname,returnvalue,t_delta,t_stop);
				        }
				    }
				    
				    logging.Log(7,2,"JCJBDM",0,0,100,"running job"," done",null);
				    // On the normal path jobFinished removes the ActiveJob entry, records the
				    // result in the history and commits the session.
				    jobFinished(jobname, j.sessionid,returnvalue,j);//release the jobslot and in the database
				}
				catch (Exception e)
				{
				    t_stop = System.currentTimeMillis();
               t_delta = t_stop - t_start;
				    // A failed run is recorded as stopped with return value -1 in the runtime
				    // records and with result 9999 in the statistics.
				    registerStoppedJob(j.get__datasetname(), j.get__jobname(), jr.hashCode(),System.currentTimeMillis() ,-1);
				    if (this.cfg.get__createjobstats() && jobstats != null)   
				    {
				        jobstats.total_jobs_finished_error++;
				        addStatJobEnd(j.jobname,j.datasetname,9999,t_delta,t_stop);
				    }
				    jr.logging.closeAllPluginResources();
				    e.printStackTrace();
				    ie = e;
				    // Only jobs flagged for cleanup after a crash are released here. Otherwise the
				    // entry stays in activejobs, blocking parallel or exclusive runs, until a
				    // later allowJobRunning or jobFinished finds it timed out, or it is killed or
				    // the list is cleared. returnvalue is still 0 here when jr.runJob itself
				    // threw.
				    if (j.jcjob.getCleanupAfterCrash())
				    {
					    try {
					    		jobFinished(jobname,j.sessionid,returnvalue,j);//release the jobslot and  in the database
					    	}
					    	catch (Exception eeeee) { eeeee.printStackTrace();}
				    }
				}
				//post processing
				if ((j != null) && (j.activejobs != null) && (j.activejobs.size() > 0))
				{
					// Trims the job track to its first 100 entries by removing from the end.
					if (j.activejobs.size() > 100)
					{
						while(j.activejobs.size() > 100)
							j.activejobs.removeElementAt(j.activejobs.size() -1);
					}
					// The XML dump wins when both targets are configured; the database is written
					// only when XML dumping is off.
					if (cfg.get__dumpjobxmltrack())
					{
						String ddir = "";
						// The target directory is the dataset's remote temp directory, and a null
						// value becomes an empty string.
						ddir = j.dprops.getCfgDataset().get__datasetremotetmp();
						if (ddir == null)
							ddir = "";
						if (j.activejobs != null && j.activejobs.size() > 0)
						{
							OutputStream outstream = null;
							try
							{
								outstream    = new FileOutputStream(new File(ddir,jobtrackfilename));
								// Errors writing the file are logged after the stream is closed;
								// they neither throw nor change the job's result.
								serializeXml(j.activejobs,"jobtrack",false,cfg.get__dumpjobxmlxslref(),outstream);
								outstream.close();
							}
							catch (Exception e)
							{
								if (outstream != null)
								{
									try {outstream.close();} catch (Exception err) {};
								}
								String msg = "ERROR saving jobtrack to file " + ddir+ " " + jobtrackfilename + " :" + e.getClass().getName() + ":" + StringTools.filterCrLf(e.getMessage());
								logging.Log(3,0,"JCJBDM",100,202,100,"running job",msg,null);
							}
						}
					}
					else if (cfg.get__dumpjobdb())
					{
						try
						{
							// Database errors are logged and likewise leave the job result
							// untouched.
							serializeDB(j.activejobs);
						}
						catch (Exception e)
						{
							String msg = "ERROR saving jobtrack to database :" + e.getClass().getName() + ":" + StringTools.filterCrLf(e.getMessage());
							logging.Log(3,0,"JCJBDM",100,202,100,"running job",msg,null);
						}
					}
				}
			
			// A runner failure is rethrown only now, after the release and the job-track output,
			// so the track of a failed job is still written.
			if (ie != null)
			{
				String msg = "ERROR running job " + jobname+":" + ie.getClass().getName()+":"+ie.getMessage();
				logging.Log(3,0,"JCJBDM",100,202,100,"running job",msg,ie);
				throw new ExceptionJobManager(msg);
			}
			return returnvalue;
		}
		catch (NullPointerException ee)	{
			ee.printStackTrace();
			logging.Log(3,0,"JCJBDM",100,7,100,"running job","ERROR: NullPointerException:" + ee.getMessage(),ee);
			throw ee;
		}
		catch (Exception eee)
		{
			eee.printStackTrace();
			logging.Log(3,0,"JCJBDM",100,22,100,"running job","ERROR: Exception:" + eee.getClass().getName()+":"+eee.getMessage(),eee);
		 throw new ExceptionJobManager("Exception caught running job " + logappend + ":" + eee.getClass().getName()+":"+eee.getMessage());
		 }
	}
	/********************************************************************************************/
	/**
	* get a list of cached dbobjects
	* outputs ALWAYS cloned copies
	************************************************************************************************/
	public synchronized CachedDBObject[] getCachedObjects()
		throws RemoteException
	{
		// The array is sized from the table under this instance's lock. Every method that changes
		// the table is synchronized on the same instance, so the count and the enumeration agree.
		// Each entry goes through cloneIt before it leaves the daemon.
		int objcount = cachedobjects.size();
		CachedDBObject[] returnvalue = new CachedDBObject[objcount];
		Object obj = null;
		int i=0;
		for (Enumeration en = cachedobjects.elements();en.hasMoreElements();)
		{
			obj = en.nextElement();
			returnvalue[i] = (CachedDBObject)obj;
			returnvalue[i] = returnvalue[i].cloneIt();
			i++;
		}
		return returnvalue;
	}
	/********************************************************************************************/
	/**
	* clear the list of cached dbobjects
	*  checks permissions for "clearcacheddbobjects"
	************************************************************************************************/
	public synchronized void clearCachedObjects (UserCredentials uc,Hashtable props)
		throws RemoteException ,ExceptionJobManager
	{
		// The permission is fetched from the security daemon on each call. Replacing the table
		// empties the cache at once, and later getDbObjects calls fetch from the data server
		// again.
		JobPermission jp = getJobPermission(uc,props);
	    if (! jp.get__clearcacheddbobjects())
	    {
	      String msg = " clear cached objects Permission denied for user " + uc;
	  	  logging.Log(3,0,"JCJBDM",100,14,101,"clear cached objects",msg,null);						   
	      throw new ExceptionJobManager(msg);
	    }
	    logging.Log(7,0,"JCJBDM",0,0,101,"clear cached objects","clearing cached objects",null);						   
	    cachedobjects = new Hashtable(30);
	}
	/********************************************************************************************/
	/**
	* clear the list of active jobs
	* checks permissions for "clearactivejoblist"
	************************************************************************************************/
	public synchronized void clearActiveJobs(UserCredentials uc,Hashtable props)
		throws RemoteException,ExceptionJobManager
	{
		// Only the bookkeeping is dropped; threads of running jobs are not touched. jobContinue
		// then answers true for those jobs, and their later jobFinished calls find nothing to
		// remove. runJob's finally still commits their sessions.
		JobPermission jp = getJobPermission(uc,props);
	    if (! jp.get__clearactivejoblist())
	    {
	      String msg = "clear active job Permission denied for user " + uc;
  	      logging.Log(3,0,"JCJBDM",100,14,102,"clear job list",msg,null);						   
	      throw new ExceptionJobManager(msg);
	    }
        logging.Log(7,0,"JCJBDM",0,0,102,"clear job list","clearing active jobs",null);						   
	    activejobs = new Vector(5);
	}
    /********************************************************************************************/
   /**
     * get a list of moduleversions read from bin.jar in the bin directory
     ************************************************************************************************/
    public synchronized Vector moduleversions(UserCredentials uc,Hashtable props)
        throws RemoteException,ExceptionJobManager
    {
        // Returns a vector holding one String array of class versions read from bin.jar in the
        // configured bin directory, filtered by DOMAIN_PACKAGENAME. An empty result and any
        // exception give null instead of an error, and no permission check is made.
        Vector v = new Vector();
        try {
            String[] returnvalue = null;
            String bindirectory = cfg.get__bindir();
            
            returnvalue = be.obvovik.tools.FileTools.getClassVersionsInZip(FileTools.fixDir(bindirectory)+ "bin.jar",DOMAIN_PACKAGENAME);
            if (returnvalue == null || returnvalue.length <= 0)
                    return null;
            logging.Log(7,0,"JCJBDM",0,0,102,"clear job list","got class versions ok: "+returnvalue.length,null);                               
             v.addElement(returnvalue);
             return v;
        }
        catch(Exception e)
        { e.printStackTrace(); return null;}
    }
/********************************************************************************************/
/**
* stop a active jobs
* checks permissions for "stopjob"
* normally called by a management console
************************************************************************************************/
	public synchronized int stopJob(String jobname,UserCredentials uc,long sessionid,boolean checksessionid,Hashtable props)
		throws RemoteException,ExceptionJobManager
	{
		// Requests a cooperative stop by setting the entry's stop flag, which jobContinue then
		// reports; the thread is not interrupted here. Returns 0 when an entry was flagged, 1 when
		// the list was null and has been recreated, and 2 when nothing matched. Only the newest
		// matching entry is flagged. The null check comes before the permission check, so 1 is
		// returned without one.
		int returnvalue = 0;												 //returncode : 0=ok, 1= already collected,others=error
		if (activejobs == null)
		{
			activejobs  = new Vector(5);
			return 1;
		}
		ActiveJob tempjob=null;
		Object obj = null;
		JobPermission jp = getJobPermission(uc,props);
	    if (! jp.get__stopjob())
	    {
	      String msg = " stop job Permission denied for user " + uc;
	      logging.Log(3,0,"JCJBDM",100,14,103,"stop job",msg,null);						   
	      throw new ExceptionJobManager(msg);
	    }
		for (int i =  activejobs.size() ; i > 0;i--)
		{
			obj = activejobs.elementAt(i-1);
			if (obj != null)
			{
				tempjob = (ActiveJob)obj;
				if (checksessionid)
				{
					if ((tempjob.sessionID == sessionid) &&  (tempjob.jobname.equals(jobname)))
					{
						tempjob.jobneedstostop = true;
						if (cfg.get__createjobstats() && jobstats != null)
				            jobstats .total_jobs_stopped++;
						return 0;
					}
				}
				else if (tempjob.jobname.equals(jobname))
				{
					tempjob.jobneedstostop = true;
					if (cfg.get__createjobstats() && jobstats != null)
				        jobstats .total_jobs_stopped++;
					return 0;
				}
			}
		}
		return 2;
	}
	/********************************************************************************************/
	/**
	* Kills a certain job, report errorcodes and remove the job from the active job list
	* optionally Removes plocks and ORmappings, by a rollback transaction
	* checks permissions for "killjob"
	*
	* normally called by a management console
	*
	* removeplocks  : if true removes plocks AND ormappings done by this job
	* killunconditional : also stops the child threads of the job
	*                          cleanest approach is to let the job stop itself via stopJob.
	************************************************************************************************/
	public synchronized int killJob(String jobname,UserCredentials uc,long sessionid,boolean checksessionid, boolean killunconditional,
							                      boolean removeplocks,Hashtable props)
		throws RemoteException,ExceptionJobManager
	{
		// Forcibly ends a run in this order: an optional rollback of its session, Thread.stop on
		// its thread and optionally on its child threads, then removal from activejobs. Besides
		// the codes noted below, it returns 7 when the unconditional stop threw and 8 when the
		// normal stop threw; in both cases the entry stays in the list.
		int returnvalue = 0;												//returncode : 0=ok, 1=no job list, 2=not found,
																				//others=error
		if (activejobs == null)
		{
			activejobs = new Vector(5);
			return 1;
		}
		ActiveJob tempjob     = null;
		Thread    xthread      = null;
		Object     obj   = null;
	  logging.Log(7,0,"JCJBDM",0,0,104,"kill job"," want to kill job:"+jobname+"...",null);
	  JobPermission jp = getJobPermission(uc,props);
	  if (! jp.get__killjob())
	    {
	      String msg = " kill job Permission denied for user " + uc;
	      logging.Log(3,0,"JCJBDM",100,14,104,"kill job",msg,null);						   
	      throw new ExceptionJobManager(msg);
	    }
	  
	  Vector childthreads = null;
	  
		for (int i = activejobs.size(); i > 0 ;i--)			//we start from the LAST job, who knows what has been started later on ...
		{
			obj =  activejobs.elementAt(i-1);
			if (obj != null)
			{
				tempjob = (ActiveJob)obj;
				if (checksessionid)
				{
					if ((tempjob.sessionID == sessionid) && (tempjob.jobname.equals(jobname)))
					{
						xthread     = tempjob.thread;	
						childthreads = tempjob.childthreads;
					}
				}
				else if (tempjob.jobname.equals(jobname))
				{
					xthread     = tempjob.thread;	
					childthreads = tempjob.childthreads;
				}
				// Once a match has set xthread, this block acts on that entry and returns on every
				// path, so at most one run is killed per call.
				if (xthread != null)
		        {
                    //roll back the pending transaction first, otherwise plocks may be removed before
                    //an other process tries to start the same job again.
               if (removeplocks && tempjob.xsession != null)
               {
                     // A rollback failure is logged and the kill goes on.
                     try {	
                    	 ((DataSession)tempjob.xsession).stoptransaction(false); //the pending transaction is rolled back
                    }
                    catch (Exception ee)
                    {
        				    logging.Log(3,0,"JCJBDM",100,14,104,"kill job","ExceptionLogon caught while removing PLocks:"+ee.getMessage(),ee);						   
          		     }
                 }
  				    
					//then kill the process
                    if (killunconditional)
		            {
                        logging.Log(7,0,"JCJBDM",0,0,104,"kill job","DESTROY thread for job:"+jobname,null);
		                try {
		                	
		                	if ((childthreads != null) && (childthreads.size() > 0))
		                	{
		                		logging.Log(7,0,"JCJBDM",0,0,104,"kill job","DESTROY thread for job:"+jobname+" ,stopping childthreads # "+childthreads.size(),null);
		                		// Every child thread receives Thread.stop once per pass, over 1000
		                		// passes. An exception from one thread is printed and the passes
		                		// continue, and the job thread itself is stopped last.
		                		for(int z=0;z<1000;z++)
		                		{
		                			for(int y=0;y<childthreads.size();y++)
		                			{
		                				try {
		                					Thread ttt=(Thread)childthreads.elementAt(y);
		                					ttt.stop();
		                				}
		                				catch (Exception uuuu){uuuu.printStackTrace();}
		                			}
		                		}
		                	}
		                	
                            xthread.stop();
		                }
		                catch(Exception e)
		                {
		  				    logging.Log(3,0,"JCJBDM",100,22,104,"kill job","Exception:"+e.getMessage(),e);						   
		                    return 7;
		                }
		            }
		            else //normal kill
		            {
                        // A normal kill stops only the job thread and leaves any child threads
                        // running.
                        logging.Log(7,0,"JCJBDM",0,0,104,"kill job","kill thread "+xthread.getName()+",threadid:"+xthread.hashCode()+", for job:"+jobname,null);
		                try
		                {
		    				   xthread.stop();
		                }
		                catch (SecurityException e)
		                {
                           logging.Log(3,0,"JCJBDM",100,22,104,"kill job","SecurityException:"+e.getMessage(),e);						   
		                   return 8;
		                }
		                catch (Exception de)
		                {
                           logging.Log(3,0,"JCJBDM",100,22,104,"kill job","Exception:"+de.getClass().getName()+":"+de.getMessage(),de);						   
		                   return 8;
		                }
		            }
                    logging.Log(7,0,"JCJBDM",0,0,104,"kill job","killed OK",null);						   
   				    // The entry is removed only after its thread was stopped, and jobFinished is
   				    // not called, so no result is written into the history for a killed run.
   				    activejobs.removeElementAt(i-1);
				    if (cfg.get__createjobstats() && jobstats != null)
				        jobstats .total_jobs_killed++;
		            return 0;
		        }
			}
		}
		logging.Log(3,0,"JCJBDM",100,200,104,"kill job"," ERROR: job not found.",null);						   
		return 2; //not found
	}
	/********************************************************************************************/
	/**
	* executes a management command from a monitoring daemon. 
	* possible functionnames :
	*		clearJobHistory, clearMostStartedJobs, clearCachedObjects, clearActiveJobs,
	*		moduleversions, getdsurl,
	*		killJob, stopJob : props must contain jobname, sessionid, checksessionid,
	*		                   killunconditional and removeplocks
	*************************************************************************************************/
	public Vector runfunction(String functionname,UserCredentials uc,String context,Hashtable props)
		throws RemoteException,ExceptionJobManager
	{
		
		// Dispatch for management consoles by exact, case-sensitive function name. The clear
		// functions and moduleversions delegate to synchronized methods that make their own
		// permission calls, except moduleversions, which makes none. getdsurl makes no permission
		// call and answers with a vector holding the tracking data server URL, or an empty vector
		// when none is configured.
		if (functionname == null || functionname.equals(""))
			throw new ExceptionJobManager("ERROR JobDaemon.runFunction: illegal functionname");
		if (functionname.equals("clearJobHistory"))
		{
			clearJobHistory(uc,props);
			return null;
		}
		else if (functionname.equals("clearMostStartedJobs"))
		{
			clearMostStartedJobs(uc,props);
			return null;
		}
	   else if (functionname.equals("clearCachedObjects"))
		{
			clearCachedObjects(uc,props);
			return null;
		}
	   else if (functionname.equals("clearActiveJobs"))
	   {
		   clearActiveJobs(uc,props);
		   return null;
	   }
        else if (functionname.equals("moduleversions"))
        {
            return moduleversions(uc,props);
        }
        else if (functionname.equals("getdsurl"))
        {
            Vector vvv = new Vector();
            if (cfg.get__trackingdatalayerurl() != null)
                vvv.add(cfg.get__trackingdatalayerurl());
            return vvv;
        }
        else if (! functionname.equals("killJob") &&  ! functionname.equals("stopJob"))
			throw new ExceptionJobManager("ERROR JobDaemon.runFunction: incorrect functionname:"+functionname);
			// killJob and stopJob both need all five properties: jobname as String, sessionid as
			// Long and the three flags as Boolean, even though stopJob uses only the first three.
			// A missing key or a wrong type ends in ExceptionJobManager.
			String jobname = null;
			long sessionid = 0;
			boolean checksessionid = false;
			boolean killunconditional = true;
			boolean removeplocks = false;
			if  (props == null)
				throw new ExceptionJobManager("ERROR JobDaemon.runFunction: killjob properties missing");
			if  ((props.get("jobname") == null) || (props.get("sessionid") == null) || (props.get("checksessionid") == null) || (props.get("killunconditional") == null) || (props.get("removeplocks") == null))
				throw new ExceptionJobManager("ERROR JobDaemon.runFunction: killjob  property missing");
			try {
				jobname = (String)props.get("jobname");
				sessionid = ((Long)props.get("sessionid")).longValue();
				checksessionid = ((Boolean)props.get("checksessionid")).booleanValue();
				killunconditional  = ((Boolean)props.get("killunconditional")).booleanValue();
				removeplocks  = ((Boolean)props.get("removeplocks")).booleanValue();
			}
			catch (Exception e)
			{
				throw new ExceptionJobManager("ERROR JobDaemon.runFunction: stop/kill job  property conversion error:" + e.getClass().getName()+":"+e.getMessage());
		    }
		// The result codes of stopJob and killJob are dropped, so the caller gets null whether or
		// not the job was found.
		if (functionname.equals("stopJob"))
				stopJob(jobname,uc,sessionid,checksessionid,props);
		else
				killJob(jobname,uc,sessionid,checksessionid,killunconditional,removeplocks,props);
		return null;
	}
	/********************************************************************************************/
	/**
	* checks permissions for "clearjobhistory"
	************************************************************************************************/
	public synchronized void clearJobHistory(UserCredentials uc,Hashtable props)
		throws ExceptionJobManager
	{
		// Rebuilds the ring buffer with fresh placeholders via initHistory. The write index is
		// kept, so the next job goes into the slot after the last one written. With a history size
		// of zero or less nothing changes.
		JobPermission jp = getJobPermission(uc,props);
	    if (! jp.get__clearjobhistory())
	    {
	      String msg = " clear history Permission denied for user " + uc;
	      logging.Log(3,0,"JCJBDM",100,14,106,"clear job history",msg,null);						   
	      throw new ExceptionJobManager(msg);
	    }
	    initHistory();
	}
	/********************************************************************************************/
	public synchronized void clearMostStartedJobs(UserCredentials uc,Hashtable props)
       throws ExceptionJobManager
	{
	    // Resets only the per-job start counters; the totals and the error history in the
	    // statistics stay.
	    JobPermission jp = getJobPermission(uc,props);
	    if (! jp.get__clearmoststarted())
	    {
	      String msg = " clear most started jobs Permission denied for user " + uc;
	      logging.Log(3,0,"JCJBDM",100,14,120,"clear most started jobs",msg,null);                               
	      throw new ExceptionJobManager(msg);
	    }
	    jobstats.set__top_start_jobs(new Hashtable());
	}
	/********************************************************************************************/
	private synchronized void pushJobStack(ActiveJob activejob)
	{
		// A size mismatch, such as after a reload changed the history size, rebuilds the buffer
		// and loses its entries. An index at or above a smaller new size wraps to 0. With size 3,
		// successive jobs go to slots 1, 2, 0, 1, each overwriting the oldest.
		if (cfg.get__historysize() <=0)
			return;
		if (jobhistory.size() != cfg.get__historysize())
			initHistory();
		jobhistoryindex++;
		if (jobhistoryindex >=cfg.get__historysize() )
			jobhistoryindex = 0;
		jobhistory.setElementAt(activejob,jobhistoryindex);
	}
	/********************************************************************************************/
	/*
	* set the stat info for a ActiveJob within the job history
	*/
	private synchronized void setJobStats(String jobname,long sessionid,int resultcode)
	{
		// Finds the history copy of a run by session id and job name and stamps its finish time,
		// result code and duration. The duration is the finish time minus the creation time set by
		// allowJobRunning. The copy is the cloneIt result pushed by allowJobRunning, not the
		// activejobs entry. String placeholders are told apart by their class name ending in
		// String.
		long now = System.currentTimeMillis();
		ActiveJob tempjob = null;
		Object obj = null;
		for (int i = 0; i<jobhistory.size();i++)
		{
			obj = jobhistory.elementAt(i);
			if (obj != null && ! obj.getClass().getName().endsWith("String"))
			{
				tempjob = (ActiveJob)obj;
				if ((tempjob.sessionID == sessionid) && (tempjob.jobname.equals(jobname)))
				{
					tempjob.finishtime      = now;
					tempjob.resultcode      = resultcode;
					tempjob.deltatime      = tempjob.finishtime - tempjob.created;
					return;
				}
			}
		}
	}
	/********************************************************************************************/
	public JobDaemon()
		throws RemoteException
	{
		// Builds the daemon on a default configuration, with no logging object, no statistics and
		// no client certificate. logging stays null until setLogging is called, and mgmntdaemon
		// must still be set before jobs or management calls.
		creationtimestamp = System.currentTimeMillis();				//save the time/date the DAEMON was started 
		cfg = new CfgJobDaemon();
		initHistory();
	}
	/********************************************************************************************/

	public void setLogging(Logging l)
	{
		logging = l;
	}
	/********************************************************************************************/
	public synchronized boolean jobContinue(String jobname, long sessionid)
	{
		// Answers whether a run may go on, giving false only when its entry carries the stop flag
		// set by stopJob. An unknown session and job name, or a null list (recreated here), answer
		// true.
		boolean returnvalue = true; 
		if (activejobs == null)
		{
			activejobs = new Vector(5);
			return true;
		}
		ActiveJob tempjob = null;
		Object obj = null;
		for (int i = 0; i< activejobs.size();i++)
		{
			obj = activejobs.elementAt(i);
			if (obj != null)
			{
				tempjob = (ActiveJob)obj;
				if ((tempjob.sessionID == sessionid) && (tempjob.jobname.equals(jobname)))
				{
					return !tempjob.jobneedstostop;
				}
			}
		}
		return returnvalue;
	}
	/********************************************************************************************/
	/**
	* check if a job is allowed to run  internal maintainance function
	*/
	public synchronized boolean allowJobRunning(String jobname,String dbserverurl,String datasetname,UserCredentials uc,boolean allowparallelperhost,long sessionid,boolean everlastingjob,String clientreference,DataSession session,JobRunPrms jobrunprms,Hashtable exclusive_jobs)
	{
		// Admission and registration happen in one synchronized step, so two parallel starts
		// cannot both pass the checks. The scan runs from the newest entry down, which lets
		// killJob remove the current element without shifting the ones still to visit. An early
		// false return leaves older entries unchecked for timeouts.
		boolean returnvalue = true; 
		if (activejobs == null)
		{
			activejobs = new Vector(5);
		}
		ActiveJob tempjob = null;
		Object obj = null;
		for (int i = activejobs.size();  i > 0 ;i--)
		{
			obj = activejobs.elementAt(i-1);
			if (obj != null)
			{
				tempjob = (ActiveJob)obj;
				 // A timed-out entry is marked and killed unconditionally with rollback, under the
				 // credentials stored with that run. The kill therefore needs the run's own user
				 // to hold kill permission; an exception is logged and the scan continues.
				 // Timed-out entries are not counted against the parallel or exclusive rules.
				 if (tempjob.removeOk())			//kill job if it has timed out, and tell this to the administrator
				 {
				    String mmsg = "job " + tempjob.jobname + " in dataset " + tempjob.datasetname + " TIMED OUT, killing job !";
				   logging.Log(2,0,"JCJBDM",100,202,100,"running job",mmsg,null);
				   tempjob.set__isintimeout(true);
				   try {
				   	   killJob(tempjob.jobname,tempjob.usercredentials,tempjob.sessionID,true,true,true,null);
				   }catch (Exception ee) {
				   		 logging.Log(3,0,"JCJBDM",100,202,100,"running job","Exception killing timed out job:" + ee.getMessage(),ee);
				   }
				 }
				 else
				 {
				    // When parallel runs are not allowed, the same job in the same dataset blocks
				    // the new run. When checkdataserverurlonparallelrun is on, only a run on the
				    // same data server URL blocks: ds1.import running against server A does not
				    // stop ds1.import on server B.
				    if  ((! allowparallelperhost) && tempjob.jobname.equals(jobname) && tempjob.datasetname.equals(datasetname))
				    {
					     if (! cfg.get__checkdataserverurlonparallelrun())
							return false;
					     if (tempjob.dbserverurl.equals(dbserverurl))
						    {
							       return false;
					        }
				    }
				   //check if there is an exclusive job running
				   if (exclusive_jobs != null)
				   {
				   		// Exclusive keys are dataset.jobname, the same form runTheJob builds from
				   		// the job's exclusive list.
				   		if (exclusive_jobs.get(tempjob.datasetname+"."+tempjob.jobname) != null)
				   			return false;
				   }
				 }
			}
		}
		// The capacity check counts every entry left after the scan, including ones whose kill
		// failed. With maxjobsrunning 4 and four entries, the run is refused.
		if (activejobs.size() >= cfg.get__maxjobsrunning())
			return false;
		tempjob      = new ActiveJob();
		tempjob.created      = System.currentTimeMillis();
		tempjob.sessionID   = sessionid;
		tempjob.jobname       = jobname;
        tempjob.usercredentials = uc;
		tempjob.jobserverurl = jobserverurl;
		tempjob.dbserverurl = dbserverurl;
		tempjob.datasetname = datasetname;
		tempjob.thread       = Thread.currentThread();
		tempjob.clientreference = clientreference;
		tempjob.xsession = session;
		// The timeout is fixed at registration from the configuration then in force; later reloads
		// do not change it for this run.
		if (everlastingjob)
		 	tempjob.timeout  = cfg.get__jobtimeout_everlast();
		else
			tempjob.timeout  = cfg.get__jobtimeout();
		jobrunprms.activejob = tempjob;
		activejobs.addElement(tempjob);
		// The history receives the cloneIt result, which setJobStats later updates.
		pushJobStack(tempjob.cloneIt());
		return returnvalue;
	}

	/********************************************************************************************/
	/**
	* Marks a job as finished: removes it (and any timed out jobs) from the active job list,
	* records its stats and stops the pending transaction of its dbsession
	************************************************************************************************/
	public synchronized void jobFinished(String jobname,long sessionid,int resultcode,JobRunPrms jr)
		throws RemoteException
	{
		
		// runTheJob calls this on the normal path and, for jobs flagged for crash cleanup, on the
		// failure path. It scans every entry from the newest down and removes timed-out ones along
		// the way. For the matching entry it records the result in the history, removes the entry
		// and commits jr.session. A null list is recreated, and the method then returns without
		// logging.
		if (activejobs == null)
		{
			activejobs = new Vector(5);
			return;
		}
		ActiveJob tempjob     = null;
		Object     obj   = null;
		for (int i = activejobs.size();  i > 0 ;i--)
		{
			obj = activejobs.elementAt(i-1);
			if (obj != null)
			{
				tempjob = (ActiveJob)obj;
               // This check comes first, so a run that finishes after its own timeout is removed
               // here without its result being recorded or its session committed here; runJob's
               // finally still commits it.
               if (tempjob.removeOk())			//remove job if it has timed out
               {
				    activejobs.removeElementAt(i-1);
           }
           else if (tempjob.jobname.equals(jobname) && (tempjob.sessionID == sessionid))
                {
                    setJobStats(jobname,sessionid,resultcode);
				    activejobs.removeElementAt(i-1);
				    if (jr.session != null)
				    {
					     try {
		                      // Commit failures are logged, not thrown, so the caller still sees
		                      // the job's own outcome.
		                      jr.session.stoptransaction(true);
      				  }
                         catch (NoTransactionInProgressException e) {}
                          catch(Exception eee)
                          { 
                              logging.Log(3,0,"JCJBDM",200,203,107,"finish job","ERROR;could not remove plocks for dbsession:"
                                              + eee.getClass().getName()+ ":" + eee.getMessage(),eee);                 
                          }
				   }
                }//if(tempjob.removeOk()
			}//if (obj != null)
		}
		int loglevel = 7;
		if (resultcode != 0)
		    loglevel= 3;
		logging.Log(loglevel,0,"JCJBDM",0,0,107,"finish job","Dataset "+ jr.datasetname+" job "+ jobname + " has finished with code:" + resultcode,null);
	}
	/********************************************************************************************/
	/**
	* central object caching scheme for jobs, i.c.m. with jobFinished
	*
	* steps taken:
	*      1) get a list of timestamps from DBdaemon for cached objects
	*      2) compare timestamps
	*      3) if different, get objects from the DBDAEMON ....
	*
	************************************************************************************************/
	public synchronized Vector getDbObjects(String context,int clonelevel,Vector objectnames,ObjectInfo oi,DataSession session,boolean usecache,boolean getALL,boolean needALL)
		throws RemoteException,ExceptionJobManager
	{
		// Returns DBObjects for the given names in request order; both branches start a
		// transaction on oi's type first. With caching on and getALL off, names are served from
		// cachedobjects. Expired entries are fetched again and cached, and so are entries whose
		// server timestamp differs when checkcachedobjtimestamp is on. needALL decides whether a
		// missing object is an error or simply left out. Otherwise the names go straight to the
		// data server without touching the cache.
		Hashtable    h_notincache = new Hashtable(10);
		CachedDBObject xobj =  null;
		CachedDBObject tempobj = null;
		DBObject dbobj = null;
		String objectname = "";
		// Cache keys are this prefix plus an object name, so the same name under a different
		// ObjectInfo key is cached separately.
		String oikey = oi.fullKey() + ";";
		String fullkey = "";
		String s = "";
		Object         obj         = null;
		long nnow = System.currentTimeMillis();
		Hashtable    h_incache     = new Hashtable(); //tmp cache for related objects (e.g. referenced dbobjects  )
		Vector     v_incache_names = new Vector(); //tmp cache for related objects (e.g. referenced dbobjects  )
        ObjectInfo[] ois = new ObjectInfo[1];
        ois[0] = oi;
      try {
      session.starttransaction(ois);
      }
      catch(Exception e) {
      String msg = "ERROR starting transaction for objecttype:" + oi.getObjectClass().getName() + ":"+e.getMessage();
      logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
      throw new ExceptionJobManager(msg);
      }
		
		if (usecache && ! getALL)
		{
		   for (int j = 0;j<objectnames.size();j++)
		   {
					objectname = (String)objectnames.elementAt(j);
					fullkey = oikey + objectname;
					obj = cachedobjects.get(fullkey);
					if (obj == null)
							h_notincache.put(fullkey,objectname);
					else
					{
							xobj = (CachedDBObject)obj;
						 // Expired entries are dropped and queued for fetching. Fresh ones are
						 // stamped as used now and queued for the timestamp check.
						 if(xobj.timedOut())
						 {
							 synchronized(cachedobjects) {
									cachedobjects.remove(fullkey);
							 }
							 h_notincache.put(fullkey,objectname);
						 }
						 else
						 {
							h_incache.put(fullkey,objectname);
							v_incache_names.addElement(objectname);
							xobj.lastused = nnow;
						 }
					}
			}	
			// h_incache maps each cache key to its object name. getDBObjectTimestamps overwrites
			// the value with the server's timestamp as a Long for every name the server returns.
			if (cfg.get__checkcachedobjtimestamp() && h_incache.size()>0)
			{
				//check with dbdaemon if the timestamps are ok !!!
				//------------------------------------------------
				//h_incache, pass in hashtable with
				//  key=fullkey
				//  value = objectname, and after call to getDBOBjectTimestamps: value=  dbobjects timestamp
                Exception ie = null;
                try {
           	         getDBObjectTimestamps(h_incache,session,oi,v_incache_names,clonelevel);
				}
				catch(Exception e)
				{
				 	ie = e;
				  String msg = "ERROR getting object timestamps from dbdaemon";
                    msg = msg + "EXCEPTION:" + ie.getClass().getName() + ":" + ie.getMessage();
                    logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,ie);
                    throw new ExceptionJobManager(msg);
				}
				//compare with cached timestamps
				long xstamp = 0;
				  for (Enumeration en = h_incache.keys(); en.hasMoreElements();)
					{
					s = (String)en.nextElement();
					obj = h_incache.get(s);
					// A value still holding a String means the server returned no row for that
					// name, and the whole call then fails, even with needALL off.
					if (obj instanceof String )
					{
					 String msg = "ERROR object in cache not longer on server:" + s;
                   logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
                   throw new ExceptionJobManager(msg);
					}
				    if (obj instanceof Long )
					{
					    xstamp =((Long) obj).longValue();
						tempobj = (CachedDBObject)cachedobjects.get(s);
						// An entry that vanished from the cache meanwhile is skipped here and not
						// queued for fetching, so the assembly step below finds no object for it.
						if (tempobj == null)
						{
							continue;
						}
						// Equal timestamps count as a verified hit. Any difference evicts the
						// entry and queues the name for fetching; cached timestamp 5 against
						// server 7 leads to a fresh fetch.
						if (xstamp == tempobj.dbobject.getTimeStamp())
						 {
							  xstamp =((Long) obj).longValue();
							  logging.Log(7,0,"JCJBDM",100,201,116,"getting dbobjects","DBObject timestamp from cache verified ok with dbdaemon:"+tempobj.dbobject.getName(),null);
							  tempobj.hitcount++;
						 }
						 else
						 {
							 synchronized(cachedobjects) {
									cachedobjects.remove(s);
							 }
							 h_notincache.put(s,tempobj.dbobject.getName());
							 logging.Log(7,0,"JCJBDM",100,201,116,"getting dbobjects","DBObject in cache changed in db, fetching later:"+tempobj.dbobject.getName(),null);
						 }
					}
					else
					{
					  String msg = "ERROR object in cache not longer on server:" + s;
            logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
            throw new ExceptionJobManager(msg);
					}
				}
			}
			//now, we get the objects (that are not yet in cache) from thedatabase
			if (h_notincache.size() > 0)          //get the not-in-cache items from dbdaemon
			{
				Vector vb = null;
			  String temps = "";
				Vector onames = new Vector();
				for(Enumeration en = h_notincache.elements();en.hasMoreElements();)
				{
						onames.addElement((String)en.nextElement());
				}
        Exception ie  =null;
        try {
					vb = DLConnector.getObjectsByName(session,onames,oi,clonelevel);
				}
            catch (Exception e)
            {
               ie = e; 
            }
					// The condition reduces to needALL or nothing served from cache. With needALL
					// off and one of two names cached, a failed fetch of the other is tolerated
					// and the result holds just the cached object.
					if ((vb == null || vb.size() == 0 || ie != null) && (needALL ||(! needALL && h_incache.size() ==0)))
					{
					 	String msg = "ERROR getting object from dbdaemon";
					 	if (ie != null)
					 		msg = msg + ":"+ie.getClass().getName()+":"+ie.getMessage();
				    logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
				    throw new ExceptionJobManager(msg);
					}
					long now = System.currentTimeMillis();
					synchronized(cachedobjects) {
					
							// Fetched objects are cached under the name they carry, with the
							// configured cache timeout. The assembly below looks them up by the
							// requested name.
							for (int u= 0;vb != null && u<vb.size();u++)
							{
							   if (usecache)
							   {
								dbobj = (DBObject)vb.elementAt(u);
								fullkey = oikey + dbobj.getName();
								tempobj = new CachedDBObject(oi,dbobj);
								tempobj.hitcount = 1;
								tempobj.created = now;
								tempobj.lastused = now;
								tempobj.timestampdbobject = dbobj.getTimeStamp();
								tempobj.timeout = cfg.get__cachedobjecttimeout();
								tempobj.jobname = "";                  
								tempobj.username = "";
								cachedobjects.put(fullkey,tempobj);
							   }
							}
					} //end sync cachedobjects
			}
			Vector vobj = new Vector();
			Object oo = null;
			// Builds the result in request order from the cache. A name still missing is logged,
			// and with needALL it is thrown.
			for (int i = 0;i<objectnames.size();i++)
			{
					objectname = (String)objectnames.elementAt(i);
					fullkey = oikey + objectname;
					obj = cachedobjects.get(fullkey);
					if (obj == null)
					{
					   String msg = "ERROR : cannot  GET object from dbdaemon:" + fullkey;
                 logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
                 if (needALL)
                    throw new ExceptionJobManager(msg);
					}
					else
					{
						tempobj = (CachedDBObject)obj;
						vobj.addElement(tempobj.dbobject);
					}
			}
			if (vobj.size() != objectnames.size() && needALL)
			{
				 String msg = "ERROR : cannot  GET all requested object from dbdaemon:count mismatch:" + vobj.size() + ":" + objectnames.size();
                 logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
                 throw new ExceptionJobManager(msg);
			}
			return vobj;
		}
		else
		  {
			// Direct path, taken when caching is off or getALL is on. A count mismatch is an error
			// only without getALL.
			Vector vb = null;
            try {
			 vb = DLConnector.getObjectsByName(session,objectnames,oi,clonelevel);
            }
            catch (Exception e) {
               	String msg = "ERROR getting ALL objects from dbdaemon";
				logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
				throw new ExceptionJobManager(msg);
            }
			if (vb == null)
			{
				String msg = "ERROR, cannot get All objects from dbdaemon, null returned";
				logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
				throw new ExceptionJobManager(msg);
			}
			if (! getALL && (vb.size() != objectnames.size()))
			{
				String msg = "ERROR, objectcount mismatch:" + vb.size() + ":"+objectnames.size();
				logging.Log(3,0,"JCJBDM",100,201,116,"getting dbobjects",msg,null);
				throw new ExceptionJobManager(msg);
			}
			return vb;
		}
	}
	/********************************************************************************************/
	public long getStartupTime()
		throws RemoteException
	{
		return creationtimestamp;
	}
	/********************************************************************************************/
	public String getVersion()
		throws RemoteException
	{
		return VERSION;
	}
	/********************************************************************************************/
	/**
	* gets the user (as JobPermissions object)
	*     the permissions
	************************************************************************************************/
	private synchronized JobPermission getJobPermission(UserCredentials uc,Hashtable props)
		throws ExceptionJobManager
	{
		// Fetches the caller's profile from the security daemon on each call and builds the
		// permissions from it. The user must also be enabled for this daemon's alias as context.
		// Every failure, including a missing profile, is logged and rethrown as
		// ExceptionJobManager with a was not allowed to logon message.
		JobPermission jp  = null;
		Object         obj   = null;
		try {
			Object adaemon	= null;
			IOException ie = null;
			try {
					adaemon = mgmntdaemon.getDaemon( mgmntdaemon.getSecurityDaemonUrl(),"JobDaemon:" + cfg.get__alias(),true);
			}
			catch (IOException e)
			{
				ie = e;
			}
			if ((adaemon == null) || (ie != null) || (! (adaemon instanceof SecurityDaemonInterface)))
			{
				    String msg = "Cannot connect to securitydaemon :" + mgmntdaemon.getSecurityDaemonUrl();
					if (ie != null) msg = msg + ":" + ie.getMessage();
					logging.Log(2,0,"JCJBDM",100,11,114,"getting job permissions for user",msg,null);
					throw new Exception(msg);
			}
			SecurityDaemonInterface securdaemon = null;
			securdaemon = (SecurityDaemonInterface)adaemon;
			 Profile pr = securdaemon.getProfile(uc);
				
			 if (pr == null || ! securdaemon.isUserAllowedForContext(uc,cfg.get__alias()))
			 		throw new ExceptionJobManager("JobDaemon ERROR: user "+uc+",no jobpermissions found in user-context, context not found or user not  enabled for context");
			 jp = new JobPermission(pr);
		}
		catch (Exception e) {
			e.printStackTrace();
			String msg = "User:"   +uc + ", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
			logging.Log(3,0,"JCJBDM",100,11,114,"getting job permissions for user",msg,null);
			throw (new ExceptionJobManager(msg));
		}
	  return jp;
	}
    /********************************************************************************************/
    /**
     * gets the user (as JobPermissions object)
     *     the permissions, and stores the user profile in the job parameters
     ************************************************************************************************/
    private synchronized JobPermission getJobPermission(JobRunPrms params)
        throws ExceptionJobManager
    {
        // Same lookup as the credentials variant, but it takes the credentials from the job
        // parameters. It also stores a UserProfile on the parameters before the permissions are
        // built, so the profile is set even when the caller later refuses the action.
        JobPermission jp  = null;
        Object         obj   = null;
        try {
            Object adaemon  = null;
            IOException ie = null;
            try {
                    adaemon = mgmntdaemon.getDaemon( mgmntdaemon.getSecurityDaemonUrl(),"JobDaemon:" + cfg.get__alias(),true);
            }
            catch (IOException e)
            {
                ie = e;
            }
            if ((adaemon == null) || (ie != null) || (! (adaemon instanceof SecurityDaemonInterface)))
            {
                    String msg = "Cannot connect to securitydaemon :" + mgmntdaemon.getSecurityDaemonUrl();
                    if (ie != null) msg = msg + ":" + ie.getMessage();
                    logging.Log(2,0,"JCJBDM",100,11,114,"getting job permissions for user",msg,null);
                    throw new Exception(msg);
            }
            SecurityDaemonInterface securdaemon = null;
            securdaemon = (SecurityDaemonInterface)adaemon;
             Profile pr = securdaemon.getProfile(params.get__usercredentials());
                
             if (pr == null || ! securdaemon.isUserAllowedForContext(params.get__usercredentials(),cfg.get__alias()))
                    throw new ExceptionJobManager("JobDaemon ERROR: user "+params.get__usercredentials()+",no jobpermissions found in user-context, context not found or user not  enabled for context");
             params.set__userprofile(new UserProfile(pr));
             jp = new JobPermission(pr);
        }
        catch (Exception e) {
            e.printStackTrace();
            String msg = "User:"   +params.get__usercredentials() + ", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(3,0,"JCJBDM",100,11,114,"getting job permissions for user",msg,null);
            throw (new ExceptionJobManager(msg));
        }
      return jp;
    }
	 /***********************************************************************************************
	 * some help functions
	 *******************************************************************************************/
	public static Class getTheClass(String classname)
	{
			// Returns null for any Exception, such as ClassNotFoundException. Errors raised while
			// loading, such as ExceptionInInitializerError, are not caught. classForName takes the
			// opposite approach and throws.
			try {
			 return Class.forName(classname);
			}
			catch (Exception e) 
			{
				return null;
			}
	}
	/********************************************************************************************/
	public Properties getDaemonStatus(UserCredentials uc,String dataset)
		throws RemoteException
	{
		// Builds a status snapshot: version, formatted startup time, Runtime.totalMemory under the
		// key Used memory, and one property per running job keyed by its toString with its
		// formatted creation time. It ends with the count of running jobs and the age in
		// milliseconds of the oldest; jobs started 2000 and 9000 ms ago give a count of 2 and a
		// max age of 9000.
		Properties result = new Properties();
		result.setProperty("Version",this.getVersion());
		result.setProperty("Startuptime",be.obvovik.tools.StringTools.dateTime(this.getStartupTime()));
		long mem = Runtime.getRuntime().totalMemory ();
		result.setProperty("Used memory","" +mem);
		
		int jobscount=0;
		long jobsmaxage=0;
		
		ActiveJob[]      jobs = new ActiveJob[activejobs.size()];
		for (int i = 0;i<jobs.length;i++)
			jobs[i] = (ActiveJob)activejobs.elementAt(i);
		
		
		if (jobs != null)
		{
			for(int i = 0;(i< jobs.length);i++)
			{
				if (jobs[i]!= null)
				{
					long job_i_running_time = System.currentTimeMillis()-jobs[i].created;
					jobscount++;
					if (jobsmaxage < job_i_running_time)
						jobsmaxage = job_i_running_time;
					// Two running jobs whose toString is equal share one property, the later
					// overwriting the earlier.
					result.setProperty(jobs[i].toString(),be.obvovik.tools.StringTools.dateTime(jobs[i].created));
				}
			}
		}
		result.setProperty("Number of running jobs",""+jobscount);
		result.setProperty("Max age of running job",""+jobsmaxage);
		return result;
	}
    /********************************************************************************************/
    public JobStats getStats(UserCredentials uc,Hashtable props)
        throws RemoteException , ExceptionJobManager
    {
        // Returns a snapshot of the statistics, or null when none are kept. Administrators, as
        // judged by their profile, also get the last 8000 bytes of the trace file. The daemon
        // details are copied in first because initStats ran before bindurl was set.
        if (mgmntdaemon == null)
            throw new RemoteException("Can't get stats , management daemon is not defined");
        SecurityDaemonInterface secd = null;
        String securitydaemonurl =     mgmntdaemon.getSecurityDaemonUrl();
        try {
            secd = (SecurityDaemonInterface)mgmntdaemon.getDaemon( securitydaemonurl,"get JobDaemon stats",true);
        }
        catch(IOException e)
        {
            throw new RemoteException("User is not allowed to getStats, probably security daemon is not running");  
        }
        Profile p = secd.getProfile(uc);
         boolean isadmin = false;
         if (p != null)
         {
             UserProfile up = new UserProfile(p);
             if (up.isAdministrator()) isadmin = true;
         }
        if (jobstats == null)
            return null;
        jobstats.jobdaemonstartuptime = creationtimestamp;
        jobstats.jobdaemonurl = bindurl;
        jobstats.jobdaemonversion = VERSION;
        JobStats js = jobstats.cloneIt();
        if (isadmin)
        {
            String sss ="";
            try {
                // A missing or unreadable trace file leaves the part empty. The bytes are decoded
                // with the platform's default charset.
                byte[] bb = FileTools.readLastPart(8000,cfg.get__logging().getTraceFileName());
                
                if (bb != null && bb.length > 0)
                    sss = new String(bb);
            }
            catch (Exception ee) { } // no trace available
           
            js.set__lasttracepart(sss);
        }
        js.activejobs = JobStats.cloneVectorActiveJob(this.activejobs);
        js.jobhistory =JobStats.cloneVectorActiveJob(jobhistory);
        return js;
    }
    /********************************************************************************************/
    public synchronized void clearStats(UserCredentials uc,Hashtable props) 
        throws RemoteException , ExceptionJobManager
    {
        // Replaces the statistics with an empty object, but only when stats are enabled and the
        // caller holds clear permission; a caller without it gets no error. The new object has no
        // startup time, URL or version until getStats fills them in.
        try {
            if (cfg.get__createjobstats())
            {
                JobPermission jp = getJobPermission(uc,props);
                if (jp.get__clearjobstats())
                    this.jobstats = new JobStats();
            }
            return;
        }
        catch (Exception e) {
            throw new ExceptionJobManager("ERROR clearing jobstats:" + e.getClass().getName() + ":" + e.getMessage());
        }
    }
    /**************************************************************************************************/
    /**
     * validates the audits passed in the request
    **********************************/
   public ValidateResponse validate(ValidateRequest req)
       throws RemoteException,ExceptionJobManager
   {
       // Validates the audit records named in the request. It checks the auditvalidate permission,
       // storing the profile on the request's job parameters, then connects to the data server,
       // loads the dataset properties and opens a session. The job parameters are wired as in
       // runTheJob, and the audit transaction is opened. The records are loaded by audit number
       // and passed to AuditValidate. The transaction is ended with stoptransaction(false) on
       // success as well as on every failure.
       ValidateResponse returnvalue = new ValidateResponse();
       logging.Log(7,1,"JCJBDM",0,0,117,"validating audits","Validating audits...",null);
       JobRunPrms j = req.jobrunprms;
       //check user for "audit validate"-permissions
       JobPermission jp = getJobPermission(j);
       if (! jp.get__auditvalidate())
       {
           String msg = "ERROR: user has no auditvalidate permission in jobcontext :" + j.usercredentials;
            logging.Log(3,0,"JCJBDM",100,7,117,"validating audits",msg,null);
           throw new ExceptionJobManager(msg);
       }

       //continue with normal validation processing
       DataServer dbdaemon = null;
       Object adaemon  = null;
       Exception ie = null;
           //we now use an external management daemon to handle/connect/cache/reconnect/... a number of specific daemons
           try {
               adaemon = mgmntdaemon.getDaemon(j.dbdaemonbindurl,"JobDaemon.validate:" + cfg.get__alias(),true);
           }
           catch (IOException e)
           {
               ie = e;
           }
           if ((adaemon == null) || (ie != null) || (! (adaemon instanceof DataServer)))
           {
               String msg = "Cannot connect to dbdaemon";
               if (ie != null) msg= msg + ":" + ie.getMessage();
               logging.Log(2,0,"JCJBDM",100,11,117,"validating audits",msg,null);
               throw new ExceptionJobManager(msg);
           }
          dbdaemon = (DataServer)adaemon;
           //get a dsprops object
           DatasvrProperties dprops = null;
           ie = null;
           Object oo = null;
           try {
                   oo = DatasvrProperties.getDatasetProperties(dbdaemon,j.datasetname);
           }
           catch(Exception e) {
               ie = e;
           }
           
           if ((oo == null) || (ie!= null))
           {
               String msg = "ERROR getting dataset " + j.datasetname + " from dbdaemon " + j.dbdaemonbindurl;
               if (ie != null)
                   msg = msg + " :" + ie.getClass().getName() + ":" + ie.getMessage();
               logging.Log(2,0,"JCJBDM",100,22,117,"validating audits",msg,null);
               throw(new ExceptionJobManager(msg));
           }
           dprops= (DatasvrProperties)oo;
           //get a dbsession
           DataSession session = null;
           try {
               session = DLConnector.getSession(dbdaemon,j.usercredentials,"JD.validate:"+j.clientreference,null);
           }
           catch (Exception e)
           {
               String msg = "ERROR getting dbsession from dbdaemon " + j.dbdaemonbindurl + " :" + e.getClass().getName() + ":" + e.getMessage();
               logging.Log(2,0,"JCJBDM",100,22,117,"validating audits",msg,null);
               throw new ExceptionJobManager(msg);
           }
           
           j.dprops = dprops;
           j.session = session;
           j.dbdaemon = dbdaemon;
           j.mgmntdaemon = mgmntdaemon;
           j.sessionid = be.obvovik.security.SecurityProvider.nextRandom();
           j.centralizedlogplugin = cfg.get__centralizedlogplugin();
           j.jobdaemon = this;
                   
           String temps = "";
           try {
               int[] auditnos = req.get__auditnos();
               if (auditnos == null || auditnos.length < 1) {
                String msg = "ERROR: validate audits:null parameter";
                logging.Log(3,0,"JCJBDM",100,9,117,"validating audits",msg,null);
                throw new ExceptionJobManager(msg);
               }
               Vector v = null;
               Vector objectnames = new Vector(5);
               for (int i=0;i<auditnos.length;i++)
               {
                   // Audit numbers become Integer names, passed to getObjectsByName together with
                   // the field name auditno.
                   objectnames.addElement(new Integer(auditnos[i]));
               }
               
               ObjectInfo oi = null;
               oi = new ObjectInfo(((auditRecordClass == null) ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass),j.datasetname,"",j.dbdaemonbindurl);
               startAuditTransaction(session,j.datasetname,j.dbdaemonbindurl);
               
               v = DLConnector.getObjectsByName(session,"auditno",objectnames,j.datasetname,( (auditRecordClass == null) ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass),"",9);
               if (v==null || v.size() < 1)
               {
                   try {session.stoptransaction(false);} catch (Exception ed) {ed.printStackTrace();}
                   String msg = "ERROR: validate audits:request failed: no audits selected:"+temps;
                   logging.Log(3,0,"JCJBDM",100,204,117,"validating audits",msg,null);
                   throw new ExceptionJobManager(msg);
               }
               AuditRecord temprecord = null;
               
               req.audits = v;
              try {
                  returnvalue = new AuditValidate().validate(req,logging);
              }
              catch(ExceptionGeneral ee) {
                  try {session.stoptransaction(false);} catch (Exception ed) {ed.printStackTrace();}
                  String msg = "ERROR: validating audits:" + ee.getMessage();
                  logging.Log(3,0,"JCJBDM",100,204,117,"validating audits",msg,null);
                  throw new ExceptionJobManager(msg);
              }
              session.stoptransaction(false);
               
           }
           
         
           catch(Exception f)
           {
               // Failures from inside, including the ExceptionJobManager thrown above, get the
               // transaction stopped once more, are logged and are wrapped again; a failure of
               // that second stop is only printed.
               try {session.stoptransaction(false);} catch (Exception ed) {ed.printStackTrace();}
               logging.Log(3,0,"JCJBDM",100,22,117,"validating audits","ERROR: validate audits:Exception:validate  failed:"+f.getClass().getName()+":" +f.getMessage(),f);
               throw new ExceptionJobManager("DatabaseSession.updateAudits():Incpasulated Exception:"+f.getClass().getName() + ":" + f.getMessage());
           }
       logging.Log(7,2,"JCJBDM",0,0,117,"validating audits","... finished validating audits",null);
       
       return returnvalue;
   }
   /**************************************************************************************************/
   /**
    * validates content
    *********************/
   public ContentValidationResponse validatecontent(ContentValidationRequest req)
      throws RemoteException,ExceptionJobManager
   {
       // Content validation: checks the auditvalidate permission for the request's credentials and
       // connects to the data server named in the request. It hands the dataset properties,
       // session, mapping set and this daemon to the request, then runs ContentValidate. The
       // mapping set comes through getDbObjects with caching, which also starts the session's
       // transaction on the DOMMappingSet type. That transaction is ended with
       // stoptransaction(false) on every path after the session exists.
       ContentValidationResponse returnvalue = new ContentValidationResponse();
       logging.Log(7,1,"JCJBDM",0,0,117,"validating audits","Validating content...",null);
       //check user for "audit validate"-permissions
       JobPermission jp = getJobPermission(req.get__uc(),null);
       if (! jp.get__auditvalidate())
       {
           String msg = "ERROR: user has no auditvalidate permission in jobcontext :" + req.get__uc();
           logging.Log(3,0,"JCJBDM",100,7,118,"validating content",msg,null);
           throw new ExceptionJobManager(msg);
       }


       //continue with normal validation processing
       DataServer dbdaemon = null;
       Object adaemon  = null;
       Exception ie = null;
           //we now use an external management daemon to handle/connect/cache/reconnect/... a number of specific daemons
           try {
               adaemon = mgmntdaemon.getDaemon(req.get__dataserverurl(),"JobDaemon.validatecontent:" + cfg.get__alias(),true);
           }
           catch (IOException e)
           {
               ie = e;
           }
           if ((adaemon == null) || (ie != null) || (! (adaemon instanceof DataServer)))
           {
               String msg = "Cannot connect to dataserver";
               if (ie != null) msg= msg + ":" + ie.getMessage();
               logging.Log(2,0,"JCJBDM",100,11,118,"validating content",msg,null);
               throw new ExceptionJobManager(msg);
           }
          dbdaemon = (DataServer)adaemon;
           //get a dsprops object
           DatasvrProperties dprops = null;
           ie = null;
           Object oo = null;
           try {
                   oo = DatasvrProperties.getDatasetProperties(dbdaemon,req.get__datasetname());
           }
           catch(Exception e) {
               ie = e;
           }
           
           if ((oo == null) || (ie!= null))
           {
               String msg = "ERROR getting dataset " + req.get__datasetname() + " from dbdaemon " + req.get__dataserverurl();
               if (ie != null)
                   msg = msg + " :" + ie.getClass().getName() + ":" + ie.getMessage();
               logging.Log(2,0,"JCJBDM",100,22,118,"validating content",msg,null);
               throw(new ExceptionJobManager(msg));
           }
           dprops= (DatasvrProperties)oo;
           //get a dbsession
           DataSession session = null;
           
           req.setDprops(dprops);
           
           try {
               session = DLConnector.getSession(dbdaemon,req.get__uc(),"JD.valcont",null);
           }
           catch (Exception e)
           {
               String msg = "ERROR getting dbsession to dataserver " + req.get__dataserverurl() + " :" + e.getClass().getName() + ":" + e.getMessage();
               logging.Log(2,0,"JCJBDM",100,22,118,"validating content",msg,null);
               throw new ExceptionJobManager(msg);
           }
           
           req.setDsession(session);
           
           try {
               DOMMappingSet mapset = null;
               
               
               // A mapping set name is required; without it no lookup is attempted.
               if (req.get__dommappingname() == null || req.get__dommappingname().length() == 0)
               {
                   String msg = "ERROR: validate content: dommappingset name is not specified.";
                   logging.Log(3,0,"JCJBDM",100,9,118,"validating content",msg,null);
                   throw new ExceptionJobManager(msg);
               }
               
               Vector objectnames = new Vector();
               objectnames.add(req.get__dommappingname());
               
               logging.Log(7,0,"JCJBDM",0,0,118,"validating content","getting DOMMappingSet Object:" + req.get__dommappingname(),null);
               ObjectInfo   oi            = new ObjectInfo(((domMappingSetClass == null) ? (domMappingSetClass = classForName("be.obvovik.jc.core.DOMMappingSet")) : domMappingSetClass) ,req.get__datasetname(),"",req.get__dataserverurl());
               Vector vv = null;
               try {      
                   vv = getDbObjects("JobDaemon.contentValidate",9,objectnames,oi,session,true /*usecache*/,false /*getall*/,true/*needall*/);
               }
               catch (Exception e) 
               {
                   String msg = "ERROR could not get DOMMappingSet " + req.get__dommappingname() +": " + e.getMessage();
                   logging.Log(3,0,"JCJBDM",100,22,118,"validating content",msg,null);
                   throw new ExceptionJobManager(msg);                     
               }
               // getDbObjects with needALL already throws on a missing object; these checks add a
               // type test on the single element returned.
               if (vv==null || vv.size() != objectnames.size())
               {
                   String msg = "ERROR could not get DOMMappingSet " + req.get__dommappingname();
                   logging.Log(3,0,"JCJBDM",100,22,118,"validating content",msg,null);
                   throw new ExceptionJobManager(msg);
               }
               Object o = vv.elementAt(0);
               if (o==null || ! (o instanceof DOMMappingSet))
               {
                   String msg = "ERROR could not get DOMMappingSet " + req.get__dommappingname();
                   logging.Log(3,0,"JCJBDM",100,22,118,"validating content",msg,null);
                   throw new ExceptionJobManager(msg);
               }
               mapset = (DOMMappingSet)o;
               req.setMapset(mapset);
               
               req.setDaemon(this);
               
               try {
                  returnvalue = new ContentValidate().validate(req,logging);
               }
              catch(Exception ee) {
                  try {session.stoptransaction(false);} catch (Exception ed) {ed.printStackTrace();}
                  String msg = "ERROR: validating content:" + ee.getMessage();
                  logging.Log(3,0,"JCJBDM",100,204,117,"validating audits",msg,null);
                  throw new ExceptionJobManager(msg);
              }
              session.stoptransaction(false);
               
           }
           
           
           catch(Exception f)
           {
               try {session.stoptransaction(false);} catch (Exception ed) {ed.printStackTrace();}
               logging.Log(3,0,"JCJBDM",100,22,117,"validating audits","ERROR: validate content:Exception:validate  failed:"+f.getClass().getName()+":" +f.getMessage(),f);
               throw new ExceptionJobManager("JobDaemon.validatecontent():Incapsulated Exception:"+f.getClass().getName() + ":" + f.getMessage());
           }
       logging.Log(7,2,"JCJBDM",0,0,117,"validating audits","... finished validating content",null);
       
       return returnvalue;
   }
	/***********************************************************************************************************/
	/**
	* Gets the timestamps of a vector of dbobjects, stored in h under their cache key
	************************************************************************************/
	private void getDBObjectTimestamps(Hashtable h,DataSession session,ObjectInfo oi,Vector objectnames,int clonelevel)
		throws Exception
	{
		// Asks the server for the timestamp and name columns of the objects of oi's type whose
		// name is in the list, then stores each timestamp as a Long under the matching cache key.
		// A row with 7 and jobA sets the entry for <fullKey>;jobA to 7. Names with no row keep
		// their old value, which getDbObjects treats as gone. Any numeric column type is accepted
		// through Number.
		ResultSet          rs = null;
		Field[]        fields =new Field[2];
		fields[0] = new Field(oi, "timestamp");
		fields[1] = new Field(oi, "name");
		Query      query = DLConnector.getORQuery(oi,objectnames,"name",clonelevel);
		Value[] values = null;
		long                   l;
		String name = "";
		rs = session.getData(fields, query,0);
		Vector v = rs.getValues();
		String oikey = oi.fullKey() + ";";
		for (int i=0;i<v.size();i++)
		{
				values = (Value[]) v.elementAt(i);
				l     = ((Number) values[0].getValue()).longValue();
				name = values[1].getValue().toString();
				h.put(oikey+name,new Long(l));
		}
	}
	/******************************************************************************************/
	/**
	* starts an audit transaction 
	*/
	public static void startAuditTransaction(DataSession ds,String datasetname,String dbdaemonurl)
  	throws Exception
	{
		// Opens one transaction covering the AuditRecord, JCJob and MessageRecord types of the
		// dataset. runTheJob and validate call it on a fresh session before reading. The class
		// objects are resolved once into the static fields.
		ObjectInfo objecttypes[] = new ObjectInfo[3];
		objecttypes[0] = new ObjectInfo(((auditRecordClass == null) ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass),datasetname,"",dbdaemonurl);
		objecttypes[1] = new ObjectInfo(((jcJobClass == null) ? (jcJobClass = classForName("be.obvovik.jc.core.JCJob")) : jcJobClass) ,datasetname,"",dbdaemonurl);
		objecttypes[2] = new ObjectInfo(((messageRecordClass == null) ? (messageRecordClass = classForName("be.obvovik.jc.core.MessageRecord")) : messageRecordClass) ,datasetname,"",dbdaemonurl);
		ds.starttransaction(objecttypes);
	}
	
	/******************************************************************************************/
	/**
	* serializes the activejobs to the tracking dataserver: cfg.get__trackingdatalayerurl()
	*
	************************************************************************************************/
	private void serializeDB(Vector p_data)
		throws Exception
	{
	// Writes one JobTrackInstance holding the whole job-track vector to the tracking data server.
	// The session is opened on first use through an RMI registry lookup of the tracking URL, with
	// the configured credentials under USERCREDENTIALS, and then kept. If opening fails, dbsession
	// stays null so the next call tries again. Each write runs in its own transaction, committed
	// on success and stopped with false before rethrowing on failure.
	if (dbsession == null)
	   	{
            if (cfg.get__trackingdatalayerurl() == null)
                throw new Exception("Can't create database tracking, trackdataserverurl is not specified in config");
            if (cfg.get__trackusercredentials() == null)
                throw new Exception("Can't create database tracking, trackusercredentials is not specified in config");
	   		
	        try {
	             DataServer ds = (DataServer)java.rmi.Naming.lookup(cfg.get__trackingdatalayerurl());
	             long now = System.currentTimeMillis();
		        Hashtable dsprop = new Hashtable();
		        dsprop.put("USERCREDENTIALS",cfg.get__trackusercredentials());
		        dbsession = ds.getSession(dsprop);
            } 
            catch (Exception e) {
                dbsession = null;
                throw e;
            }
   		
	   	}
	    if (dbsession != null)
	    {
	    	try {
				// The ObjectInfo for the track record is built with an empty dataset name.
				ObjectInfo oiJobTrackInstance = new ObjectInfo(((jobTrackInstanceClass == null) ? (jobTrackInstanceClass = classForName("be.obvovik.jc.core.JobTrackInstance")) : jobTrackInstanceClass) ,"");
				ObjectInfo[] otypes = new ObjectInfo[1];
				otypes[0] = oiJobTrackInstance;
				dbsession.starttransaction(otypes);
				JobTrackInstance jobti = new JobTrackInstance();
				jobti.set__activejobs(p_data);
				ResultSet rs = new ResultSet();
				rs.getValues().add(jobti);
				dbsession.addData(oiJobTrackInstance,rs);
				dbsession.stoptransaction(true);
	    	}
	    	catch(Exception e) {
	    		dbsession.stoptransaction(false);
	    		throw e;
	    	}
	    }
	}
	/******************************************************************************************/
	private void serializeXml(Vector p_data,String rootname,boolean usecdata,String xslref,OutputStream outstream)
		throws IllegalArgumentException
	{
		// Turns the non-null elements into one XML document under the given root element, reading
		// values through getters prefixed get__. It optionally inserts an XSL stylesheet reference
		// and writes the document to the stream, which the caller closes. A null, empty or
		// all-null vector writes nothing, leaving the caller's file empty. Running out of memory
		// and other failures are reported as IllegalArgumentException.
		if (p_data == null)
			return;
		if (p_data.size()==0)
		    return;
		Vector data  = new Vector();
		for (int i=0;i<p_data.size();i++)
		{
			Object ooo = p_data.elementAt(i);
			if (ooo != null)
				data.addElement(ooo);
		}
		if (data.size()==0)
			return;
		Object[]	   objs = new Object[data.size()];
		for (int i=0;i<data.size();i++)
		{
				objs[i] = data.elementAt(i);
		}
		Convertable         converter = new Converters();
		Java2Xml java2xml = new Java2Xml();
		String     prefix = "get__";
		org.w3c.dom.Document  doc = null;

		try {
			 doc = java2xml.javaDomSerialize(objs,prefix ,usecdata,rootname,false,null,converter,false,null, null,false,null);
		}
		catch (java.lang.OutOfMemoryError z)
		{
			throw new IllegalArgumentException("ERROR jobdaemon serializing objects:java2xml OUT OF MEMORY:" +z.getMessage());
		}
		catch (Exception zz) {
			throw new IllegalArgumentException("ERROR jobdaemon serializing objects:java2xml:" +zz.getClass().getName() + ":" + zz.getMessage());
		}
		try {
				if (xslref != null && xslref.length()>0)
					DomEngine.insertXSLRef(xslref,doc);
			  DomEngine.dumpDom(doc,outstream,null,null,1);
		}
		catch (ExceptionDomEngine z)
		{
			throw new IllegalArgumentException("ERROR jobdaemon serializing objects:ExceptionDomEngin:" +z.getMessage());
		}
	}
	
	/**
	 * Appends a stop record for one run, creating the key's vector on the first record. Records
	 * stay until cleanRuntimeStat removes them. The return value is widened to long, so -1 for a
	 * failed run stays -1.
	 */
	private void registerStoppedJob(String dataset, String name, int hash,long time ,int returnvalue) {
	    Vector v = (Vector) runtimejobstat.get(dataset+"."+name);
        if (v == null) {
            v = new Vector();
            runtimejobstat.put(dataset+"."+name, v);
        }
        // jobrunner hash, timestamp, started flag, returnvalue
        long[] l = new long[4];
        l[0] = hash;
        l[1] = time ;
        l[2] = 0 ; // finished
        l[3] = returnvalue;
        v.add(l);
    }
    
    /**
     * Start-record counterpart of registerStoppedJob: the flag slot holds 1 and the result slot 0.
     */
    private void registerStartedJob(String dataset, String name, int hash,long time) {
        Vector v = (Vector) runtimejobstat.get(dataset+"."+name);
        if (v == null) {
            v = new Vector();
            runtimejobstat.put(dataset+"."+name, v);
        }
        long[] l = new long[4];
        l[0] = hash;
        l[1] = time ;
        l[2] = 1 ; // started
        l[3] = 0;
        v.add(l);
    }

    
    /** get a hash with runtimestats
     *  key= dataset.jobname, value= vector of long []
     *  long [] = [jobrunnerhash,timestamp,startorstop,errorresult]
     */
    public Hashtable getRuntimeJobStat() {
        // Returns the live table itself, so callers see records as they are added rather than a
        // snapshot.
        return runtimejobstat; 
    }
    
    /**
     * Drops every record whose timestamp is older than now minus timedelta. With now 100000 and
     * timedelta 60000 the cutoff is 40000: a record at 30000 goes and one at 50000 stays. Records
     * are collected first and removed afterwards, so the vector is not changed while it is being
     * walked. Vector.remove matches arrays by identity, so exactly those records go. Keys whose
     * vectors become empty stay in the table.
     */
    public void cleanRuntimeStat(long timedelta) {
        long t = System.currentTimeMillis() - timedelta;
        Enumeration iter = runtimejobstat.keys();
        while (iter.hasMoreElements()) {
            String key = (String) iter.nextElement();
            Vector value = (Vector) runtimejobstat.get(key);
            Vector v = new Vector();
            if (value != null) {
                for (int i=0;i<value.size();i++) {
                    long[] l = (long[]) value.elementAt(i);
                    if (l[1] < t)
                    v.add(l);
                }
                for (int i=0;i<v.size();i++) {
                 value.remove(v.elementAt(i));    
                }
            }
        }
    }

   
    
    /**
     * implemetation of the manage method of the manageable interface
     */
    public	Hashtable   manage
        (int actiontype         				//1 = stop, 3 = reload
         ,UserCredentials uc
         ,Hashtable props
        )
        throws RemoteException
            ,be.obvovik.daemonmanager.ExceptionJCMgmnt
    { 
        // Only administrators may manage the daemon. Action 1 is refused. Action 3 reloads the
        // configuration from a CfgJobDaemon passed under cfg, or from an XML file named under
        // cfgfile, and answers a table with status ok. Any other action is refused.
        logging.Log(7,0,"JCJBDM",0,0,119,"manage","Manage started:actiontype:"+actiontype+", usercredentials:" +uc+", properties:"+props,null);
        UserProfile up = null;
        try {
            up = this.getUserProfile(uc);
        }
        catch(be.obvovik.daemonmanager.ExceptionJCMgmnt e)
        {
            logging.Log(3,0,"JCJBDM",0,0,119,"manage","Can't get user profile for user credentials:"+uc+":"+e.getMessage(),e);
            throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't get user profile for user credentials:"+uc);
        }
        if (up== null)
        {
            logging.Log(3,0,"JCJBDM",0,0,119,"manage","null user profile for user credentials:"+uc,null);
            throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("null user profile for user credentials:"+uc);
        }
        
        if (! up.isAdministrator())
        {
            logging.Log(4,0,"JCJBDM",0,0,119,"manage","Can't manage Job DAEMON. User must be an administrator",null);
            throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't manage Job DAEMON. User must be an administrator");
        }
        
        Hashtable h = null;
        Object obj = null;
        switch(actiontype)
        {
            case 1:
                logging.Log(4,0,"JCJBDM",0,0,119,"manage","STOP actiontype is not implemented for  Job DAEMON",null);
                throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("STOP actiontype is not implemented for JobDAEMON");
            case 3:
                obj = props.get("cfg");
                if (obj == null)
                {
                    obj = props.get("cfgfile");
                    if (obj == null)
                    {
                        logging.Log(3,0,"JCJBDM",0,0,119,"manage","No cfg or cfgfile property is provided in props",null);
                        throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");
                    }
                    String cfgfile = (String)obj;
                    try {
                        obj = Xml2Java.loadSingleObject(cfgfile); 
                    }
                    catch(Exception ee)
                    {
                        logging.Log(3,0,"JCJBDM",0,0,119,"manage","cannot load config:"+cfgfile+":"+ee.getMessage(),null);
                        throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("cannot load config:"+cfgfile+":"+ee.getMessage());                     
                    }
                    if (obj == null)
                    {
                        logging.Log(3,0,"JCJBDM",0,0,119,"manage","Can't read config from file:"+cfgfile,null);
                        throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't read config from file:"+cfgfile);                     
                    }
                }
                if (obj instanceof CfgJobDaemon)
                {
                    // cfg is replaced before the follow-up steps, so a failure in them leaves the
                    // new configuration in force while the error is reported. The old logging
                    // object's plugin resources are closed before switching to the new one.
                    cfg = (CfgJobDaemon)obj;
                    logging.closeAllPluginResources();
                    //some resource may now have been rendered null,closed,freed after a reconfig 
                    //dynamic reconfig of some config parameters
                    try {
                        logging = cfg.get__logging();
                        // A reload sets jobstats to null when stats are turned off, but creates
                        // none when they are turned on.
                        if (! cfg.get__createjobstats())
                            this.jobstats = null;
                        
                        //decrypt the client certificate password
                        cfg.set__clientcertfilepassword(be.obvovik.tools.ConfigDecryptor.decrypt(cfg.get__clientcertfilepassword()));
                        
                                                 
                        // Password decryption, client certificate and XSL-FO config repeat the
                        // constructor's steps for the new configuration. Settings read at use,
                        // such as job limits, apply on their next use; a new history size applies
                        // through the rebuild in pushJobStack.
                        if (cfg.get__clientcertfilename() != null &&
                            cfg.get__clientcertfilename().trim().length() > 0 &&
                            cfg.get__clientcertfilepassword() != null)
                            try {
                                be.obvovik.security.SecurityProvider.addClientCert(cfg.get__clientcertfilename(),cfg.get__clientcertfilepassword());
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        
                        if (cfg.get__xslfo_configfile() != null && cfg.get__xslfo_configfile().trim().length() > 0)
                            be.obvovik.xslfo.apache.XslFoProcesser.setConfig(cfg.get__xslfo_configfile());
                        
                    }
                    catch(Exception e2)
                    {
                        logging.Log(3,0,"JCJBDM",0,0,119,"manage","error reloading :"+e2.getMessage(),null);
                        throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("error reloading JOB daemon:"+e2.getMessage());                     
                    }
                    h = new Hashtable();
                    h.put("status","ok");
                    logging.Log(7,0,"JCJBDM",0,0,119,"manage","End manage",null);
                    return h;
                }
                else
                {
                    logging.Log(3,0,"JCJBDM",0,0,119,"manage","Config file is not CfgJobDaemon",null);
                    throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Config file is not CfgJobDaemon");
                }
                default:
                logging.Log(4,0,"JCJBDM",0,0,119,"manage","Unsupported actiontype:"+actiontype,null);
                throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Unsupported actiontype:"+actiontype);
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    // get profile from securitydaemon
    //////////////////////////////////////////////////////////////////////////////////////////
    private UserProfile getUserProfile(UserCredentials uc)
        throws be.obvovik.daemonmanager.ExceptionJCMgmnt
    {
        // Fetches the caller's profile from the security daemon through the management daemon.
        // ExceptionLogon is thrown only to reach the common catch, which logs every failure and
        // converts it into ExceptionJCMgmnt.
        Object adaemon      = null;
        IOException ie = null;
        try {
            //we now use an external management daemon to handle/connect/cache/reconnect/... a number of specific daemons
            try {
                    adaemon = mgmntdaemon.getDaemon( mgmntdaemon.getSecurityDaemonUrl(),"JobDaemon:" + cfg.get__alias(),true);
            }
            catch (IOException e)
            {
                ie = e;
            }
            if ((adaemon == null) || (ie != null) || (! (adaemon instanceof SecurityDaemonInterface)))
            {
                    String msg = "Cannot connect to securitydaemon :" + mgmntdaemon.getSecurityDaemonUrl();
                    if (ie != null) msg = msg + ":" + ie.getMessage();
                    logging.Log(2,0,"JCJBDM",100,11,119,"manage",msg,null);
                    throw new ExceptionLogon(msg);
            }
            SecurityDaemonInterface securdaemon = null;
            securdaemon = (SecurityDaemonInterface)adaemon;
            UserProfile up = null;
            be.obvovik.securitydaemon.Profile pr = securdaemon.getProfile(uc);
            up= new UserProfile(pr);
            return up;
        }
        catch (Exception e) {
            String msg = "User:"   +uc + ", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(3,0,"JCJBDM",100,11,119,"manage",msg,null);
            throw (new be.obvovik.daemonmanager.ExceptionJCMgmnt(msg));
        }
    }
    

    /**
     * Class objects for the data-layer types, resolved on first use at each call site by a null
     * check and classForName, then reused.
     */
    static Class jcJobClass;
    static Class auditRecordClass;
    static Class domMappingSetClass;
    static Class messageRecordClass;
    static Class jobTrackInstanceClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookups above can
     * sit inside expressions without a throws clause. getTheClass returns null instead.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
