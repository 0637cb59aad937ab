package be.obvovik.jc.jobmanager;

import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.jc.core.JCJob;
import be.obvovik.jc.core.JCJobListener;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

/**
 * JobRunPrms.java
 * Parameter that runs the job
 */

public class JobRunPrms implements java.io.Serializable {
	public final static String VERSION = "1.0.004 (10/06/2003)";

/**
 * Strings default to the empty string rather than null, so callers can test content without a null
 * check unless a setter stores null.
 */
public String 				jobname = ""; 				// cfg parameter
public JCJob 				jcjob = null; 				// if dag job then jcjob
public String 				datasetname = ""; 			// cfg parameter
public String 				dbdaemonbindurl = ""; 		// cfg parameter
public UserCredentials 		usercredentials = null; 	// cfg parameter
public String 				tracefile = "";  			// cfg parameter
public String[] 			jobparameters = null; 		// cfg parameter
public String 				clientreference = ""; 		// cfg parameter
public String 				sessionkey = ""; 			// cfg parameter
public String 				jobtrackfilename = "";		// cfg parameter
/**
 * Serialized along with the request, so the ActiveJob type must itself be serializable.
 */
public ActiveJob 			activejob = null; 			// cfg parameter
public java.util.Hashtable 	xtraprops = null; 			// cfg parameter
public transient java.util.Vector 	datasource = null; 	// used internally
public transient DataSession 		session = null; 	// used internally
public transient DataServer 		dbdaemon = null; 	// used internally
public transient JobDaemon 			jobdaemon = null; 	// used internally
public transient ManagementDaemon 	mgmntdaemon = null; // used internally
public transient DatasvrProperties 	dprops = null; 		// used internally
public transient JCJobListener 		listener = null; 	// used internally
/**
 * sessionid is transient too, so the receiver always sees 0 until it assigns one.
 */
public transient long 				sessionid = 0; 		// used internally
public transient CfgLogging 		centralizedlogplugin = null; // used internally
public transient Logging 			mylogging = null; // used internally
public transient java.util.Vector 	activejobs = null; 	// used internally
public transient DataSession 		session2 = null; 	// used internally
/**
 * userprofile is private but not transient, so it is serialized and reaches the remote daemon.
 */
private UserProfile               	userprofile = null; // used internally

/**
 * Return the version of this class
 */
public String getVersion() {
return VERSION;
}

/**
 * Getter method for attribute: jobname. 
 */
public String get__jobname() {
   return jobname;
}

/**
 * Getter method for attribute: datasetname. 
 */
public String get__datasetname() {
   return datasetname;
}

/**
 * Getter method for attribute: dbdaemonbindurl. 
 */
public String get__dbdaemonbindurl() {
   return dbdaemonbindurl;
}

/**
 * Getter method for attribute: usercredentials. 
 */
public be.obvovik.securitydaemon.UserCredentials get__usercredentials() {
   return usercredentials;
}

/**
 * Getter method for attribute: tracefile. 
 */
public String get__tracefile() {
   return tracefile;
}

/**
 * Getter method for attribute: jobparameters. 
 */
public String[] get__jobparameters() {
   return jobparameters;
}

/**
 * Getter method for attribute: clientreference. 
 */
public String get__clientreference() {
   return clientreference;
}

/**
 * Getter method for attribute: xtraprops. 
 */
public java.util.Hashtable get__xtraprops() {
   return xtraprops;
}

/**
 * Getter method for attribute: jobtrackfilename. 
 */
public String get__jobtrackfilename() {
   return jobtrackfilename;
}

/**
 * Getter method for attribute: userprofile. 
 */
public UserProfile get__userprofile() {
   return userprofile;
}

/**
 * Setter method for attribute: jobname. 
 */
public void set__jobname(String value) {
   jobname = value;
}

/**
 * Setter method for attribute: datasetname. 
 */
public void set__datasetname(String value) {
   datasetname = value;
}

/**
 * Setter method for attribute: dbdaemonbindurl. 
 */
public void set__dbdaemonbindurl(String value) {
   dbdaemonbindurl = value;
}

/**
 * Setter method for attribute: usercredentials. 
 */
public void set__usercredentials(be.obvovik.securitydaemon.UserCredentials uc) {
   usercredentials = uc;
}

/**
 * Setter method for attribute: tracefile. 
 */
public void set__tracefile(String value) {
   tracefile = value;
}

/**
 * Setter method for attribute: jobparameters. 
 */
public void set__jobparameters(String[] value) {
   jobparameters = value;
}

/**
 * Setter method for attribute: clientreference. 
 */
public void set__clientreference(String value) {
   clientreference = value;
}

/**
 * Setter method for attribute: xtraprops. 
 */
public void set__xtraprops(java.util.Hashtable value) {
   xtraprops = value;
}

/**
 * Setter method for attribute: jobtrackfilename. 
 */
public void set__jobtrackfilename(String value) {
   jobtrackfilename = value;
}

/**
 * Setter method for attribute: userprofile. 
 */
public void set__userprofile(UserProfile userprofile) {
   this.userprofile = userprofile;
}

/**
 * Makes a copy for use on another thread. Only usercredentials is deep-copied; arrays, tables,
 * jobs and daemon handles are shared with the original, so changing them affects both copies.
 */
public JobRunPrms cloneMultiThread()  {
	JobRunPrms jp = new JobRunPrms();
	
	jp.jobname = jobname; 							// cfg parameter
	jp.jcjob = jcjob; 								// if dag job then jcjob
	jp.datasetname = datasetname; 					// cfg parameter
	jp.dbdaemonbindurl = dbdaemonbindurl; 			// cfg parameter
	// A null usercredentials stays null, keeping the field default.
	if (usercredentials != null) jp.usercredentials = usercredentials.cloneIt();    // cfg parameter
	jp.tracefile = tracefile;  						// cfg parameter
	jp.jobparameters = jobparameters; 				// cfg parameter
	jp.clientreference = clientreference; 			// cfg parameter
	jp.sessionkey = sessionkey; 					// cfg parameter
	jp.jobtrackfilename = jobtrackfilename;			// cfg parameter
	jp.activejob = activejob; 						// cfg parameter
	jp.xtraprops = xtraprops; 						// cfg parameter
	// The datasource and both sessions are cleared so each thread opens its own and does not share
	// a DataSession.
	jp.datasource = null; 							// used internally
	jp.session = null; 								// used internally
	jp.session2 = null; 							// used internally
	jp.dbdaemon = dbdaemon; 						// used internally
	jp.jobdaemon = jobdaemon; 						// used internally
	jp.mgmntdaemon = mgmntdaemon; 					// used internally
	jp.dprops = dprops; 							// used internally
	jp.listener = listener; 						// used internally
	jp.sessionid = sessionid; 						// used internally
	jp.centralizedlogplugin = centralizedlogplugin; // used internally
	jp.mylogging = mylogging; 						// used internally
	// userprofile is not copied, so the clone starts with null and the caller has to set it if it
	// is needed.
	jp.activejobs = activejobs; 					// used internally

	return jp;
}

}
