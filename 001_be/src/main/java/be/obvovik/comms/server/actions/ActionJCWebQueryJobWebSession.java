/*
 * Holds one RMI stub for the JC job daemon and runs administrative calls on it: clearing history,
 * caches and active jobs, reading module versions and cached objects, validating audits, and
 * stopping or killing a job. connect resolves and caches the stub from settings.tmp_serverurl.
 * Every other method calls that stub, so connect must run first on the same instance. Most actions
 * go through the daemon's generic runfunction, naming the operation by a string and passing the
 * user's credentials, an empty string and an optional property table. Failures are rethrown as
 * IllegalArgumentException carrying the URL or job name.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.jc.jobmanager.CachedDBObject;
import be.obvovik.jc.jobmanager.ExceptionJobManager;
import be.obvovik.jc.jobmanager.ValidateRequest;
import be.obvovik.jc.jobmanager.ValidateResponse;

/**
 * JobWebSession actions
 */
public class ActionJCWebQueryJobWebSession {
    public final static String VERSION = "1.0.002 (20/02/2002)";

    public String getVersion() {
	return ActionJCWebQueryJobWebSession.VERSION;
    }

    /**
     * Null until a lookup succeeds; each action dereferences it inside its try, so calling one
     * before connect gives a NullPointerException that the final catch turns into an
     * IllegalArgumentException.
     */
    private be.obvovik.jc.jobmanager.JobDaemonInterface daemon = null;
    public String serverurl = "";
    private String last_serverurl = "%%";

    public void connect(ActionJCWebQuerySettings settings,boolean forceconnect) throws IllegalArgumentException{
	// Reuse needs no forced reconnect, an existing stub, and a non-empty last URL equal to the
	// requested one; the first call always looks up because the stub starts null.
	if (forceconnect==false && daemon!=null && last_serverurl.length()>0 && last_serverurl.equals(settings.tmp_serverurl)){
	    // re-use
	    System.out.println("Using cached connection");
	}else{
	    be.obvovik.jc.jobmanager.JobDaemonInterface xdaemon=null;
	    // Cleared before the lookup, so a failed lookup leaves it empty while daemon and
	    // last_serverurl keep their earlier values.
	    serverurl = "";
	    String xserverurl = settings.tmp_serverurl;
	    try {
		System.out.println("CONNECT JCJOBDAEMON:" + xserverurl);
		xdaemon=(be.obvovik.jc.jobmanager.JobDaemonInterface)java.rmi.Naming.lookup(xserverurl);
		daemon=xdaemon;
		serverurl=xserverurl;
		last_serverurl=settings.tmp_serverurl;
		System.out.println("CONNECT JCJOBDAEMON END !");
	    }catch(java.rmi.RemoteException e){
		throw new IllegalArgumentException("ERROR:RemoteException caught looking up JC JobDaemon:"+xserverurl+":"+e.getMessage());
	    }catch(Exception ee){
		throw new IllegalArgumentException("ERROR:Exception caught looking up JC JobDaemon:"+xserverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	    }
	}
    }

    public void clearJobHistory(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    // Sends null as the property table; only stopJob and killJob pass a filled Hashtable.
	    daemon.runfunction("clearJobHistory", settings.usercredentials, "", null); 
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while clearing job history of:"+serverurl+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while clearing job history of:"+serverurl+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while clearing job history of:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    public void clearMostStartedJobs(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    daemon.runfunction("clearMostStartedJobs", settings.usercredentials, "", null); 
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while clearing most started jobs of:"+serverurl+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while clearing most started jobs of:"+serverurl+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while clearing most started jobs of:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    public java.util.Vector getModuleVersions(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    // Returns whatever Vector runfunction gives back; there is only a generic catch, so remote
	    // and job manager failures share one message format that includes the exception class
	    // name.
	    java.util.Vector result = daemon.runfunction("moduleversions", settings.usercredentials, "", null); 
	    return(result);
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while clearing module versions of:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    public CachedDBObject[] getCache(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	CachedDBObject[] returnvalue = null;
	try {
	    // The array comes straight from the daemon, so a null from the daemon is returned as null.
	    returnvalue = daemon.getCachedObjects();
	    return(returnvalue);
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while clearing job history of:"+serverurl+":"+e.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while clearing job history of:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    /**
     * Same pattern as the other clear actions: a runfunction call with no property table, whose
     * three catches tell remote, job manager and other failures apart in the message.
     */
    public void clearCachedObjects(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    daemon.runfunction("clearCachedObjects", settings.usercredentials, "", null); 
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while clearing cached objects of:"+serverurl+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while clearing cached objects of:"+serverurl+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while clearing cached objects of:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    public ValidateResponse auditvalidate(ActionJCWebQuerySettings settings, ValidateRequest req) throws IllegalArgumentException{
	ValidateResponse resp = null;
	try {
	    // Forwards the request object and returns the daemon's response; resp is returned only
	    // when no exception was thrown.
	    resp = daemon.validate(req);
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while validating audits to:"+serverurl+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while validating audits to:"+serverurl+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while validating audits to:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
	return(resp);
    }

    public void clearActiveJobs(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    daemon.runfunction("clearActiveJobs", settings.usercredentials, "", null); 
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while clearing active jobs of:"+serverurl+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while clearing active jobs of:"+serverurl+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while clearing active jobs of:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    public void clearUserCache(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    daemon.runfunction("clearUserCache", settings.usercredentials, "", null); 
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while clearing user cache of:"+serverurl+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while clearing user cache of:"+serverurl+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while clearing user cache of:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    /**
     * Rewrites the caller's table in place before the call. sessionid, checksessionid and
     * removeplocks must already be present, and these conversions run outside the try. A missing
     * key therefore gives an unwrapped NullPointerException, and a non-numeric sessionid gives a
     * NumberFormatException.
     */
    public void stopJob(ActionJCWebQuerySettings settings, String job, java.util.Hashtable props) throws IllegalArgumentException {
        // Hashtable rejects null, so a null job throws NullPointerException here before any remote
        // call.
        props.put("jobname", job);
        // Converts the text form to a Long, e.g. the String "42" becomes Long 42; a value that is
        // already a Long goes through its toString and keeps the same number.
        props.put("sessionid", new Long(props.get("sessionid").toString()));
        // new Boolean(String) yields true only for "true" in any letter case, so "TRUE" gives true
        // and "yes" gives false.
        props.put("checksessionid", new Boolean(props.get("checksessionid").toString()));
        // killunconditional is always set to true here, replacing any value the caller put in the
        // table.
        props.put("killunconditional", new Boolean(true));
        props.put("removeplocks", new Boolean(props.get("removeplocks").toString()));
	try {
	    daemon.runfunction("stopJob", settings.usercredentials, "", props); 
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while stopping job "+job+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while stopping job "+job+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while stopping job "+job+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

    /**
     * Builds the same property table as stopJob, with killunconditional set to true, and sends it
     * under the operation name killJob; the same missing-key and parsing failures occur before the
     * try.
     */
    public void killJob(ActionJCWebQuerySettings settings, String job, Boolean killunconditional, Boolean removeplocks, java.util.Hashtable props) throws IllegalArgumentException {
        props.put("jobname", job);
        props.put("sessionid", new Long(props.get("sessionid").toString()));
        props.put("checksessionid", new Boolean(props.get("checksessionid").toString()));
        props.put("killunconditional", new Boolean(true));
        props.put("removeplocks", new Boolean(props.get("removeplocks").toString()));
	try {
	    daemon.runfunction("killJob", settings.usercredentials, "", props); 
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while killing job "+job+":"+e.getMessage());
	}catch(ExceptionJobManager je){
	    throw new IllegalArgumentException("ERROR:ExceptionJobManager caught while killing job "+job+":"+je.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while killing job "+job+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
    }

}
