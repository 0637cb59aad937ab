/*
 * Declares the operations a job daemon exposes over RMI: starting jobs, reporting their end and
 * asking whether they may continue, fetching and caching database objects, running named
 * functions, reading and clearing statistics, querying status, and two validation entry points.
 * Every method may throw RemoteException, and several also declare ExceptionJobManager.
 */
package be.obvovik.jc.jobmanager;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 *  Remote interface of the job daemon
 *
 */
public interface JobDaemonInterface extends Remote
{
  public int runJob(JobRunPrms p_prms) 
      throws RemoteException, ExceptionJobManager;
  /**
   * Job name plus session id identify the run here and in jobContinue, where the session id is a
   * long; getDbObjects takes the session id as an int.
   */
  public void jobFinished(String p_jobname, long p_jobsessionid, 
        int p_exitcode, JobRunPrms p_jrprms) 
        throws RemoteException;
  public boolean jobContinue(String p_jobname, long p_jobsessionid) 
        throws RemoteException;
  public Vector getDbObjects(String p_jobname, int p_jobsessionid, 
        Vector p_dbobjectnames, ObjectInfo p_out_dbobjectinfo, 
        DataSession p_dsession, boolean p_cacheable, 
        boolean p_checktimestamp, boolean p_forcereload)
        throws RemoteException, ExceptionJobManager;
  public CachedDBObject[] getCachedObjects()
        throws RemoteException;
  public Vector runfunction(String p_jobname, UserCredentials p_uc, 
        String p_functionname, Hashtable p_params)
          throws RemoteException, ExceptionJobManager;
  public JobStats getStats(UserCredentials p_uc, Hashtable p_props) 
        throws RemoteException, ExceptionJobManager;
  public void clearStats(UserCredentials p_uc, Hashtable p_props) 
        throws RemoteException, ExceptionJobManager;
  public Properties getDaemonStatus(UserCredentials p_uc, String p_statuskey) throws RemoteException;
  public ValidateResponse validate(ValidateRequest p_request) throws RemoteException, ExceptionJobManager;
	public ContentValidationResponse validatecontent(ContentValidationRequest p_request) throws RemoteException, ExceptionJobManager;
}
