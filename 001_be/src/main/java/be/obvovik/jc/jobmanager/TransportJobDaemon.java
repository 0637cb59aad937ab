/*
 * Serializable placeholder for JobDaemonInterface whose identity is only a pool index and a
 * creation time. Each interface method here prints a fixed message to standard error and returns
 * null, 0, false or nothing. equals and hashCode both use the two identity fields, which stay at
 * -1 until setPoolIndex and setCreationTime assign them.
 */
package be.obvovik.jc.jobmanager;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.securitydaemon.UserCredentials;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TransportJobDaemon
		implements JobDaemonInterface, java.io.Serializable
{
	/**
	 * Both fields start at -1, so two instances on which neither setter has run compare equal and
	 * share a hash code.
	 */
	private int poolindex = -1;
	private long creationtime = -1;

	/**
	 * Records the current time in milliseconds; together with the pool index it forms the identity
	 * used by equals and hashCode.
	 */
	public void setCreationTime()
	{
		this.creationtime = System.currentTimeMillis();
	}

	/**
	 * Calling this or setCreationTime after the instance is stored in a hash-based collection
	 * changes its hash code, so later lookups of it can fail.
	 */
	public void setPoolIndex(int index)
	{
		this.poolindex = index;
	}

	/**
	 * Casts without checking the type, so null or an object of another class throws instead of
	 * returning false. hashCode is derived from the same two fields, so equal instances share a
	 * hash bucket.
	 */
	public boolean equals(Object other)
	{
		if (this.poolindex == ((TransportJobDaemon) other).poolindex
				&& this.creationtime == ((TransportJobDaemon) other).creationtime)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		// Folds the 64-bit creation time into 32 bits by XOR of its high and low halves, then adds
		// the pool index. With both fields at -1 the fold gives 0, so the result is 31 * 0 + -1 =
		// -1.
		return 31 * (int) (this.creationtime ^ (this.creationtime >>> 32)) + this.poolindex;
	}

	/**
	 * Like each method below, this does no work and returns an empty result after the message.
	 */
	public CachedDBObject[] getCachedObjects() throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return null;
	}

	public Vector getDbObjects(java.lang.String context, int clonelevel, Vector objectnames, ObjectInfo oi, DataSession session, boolean usecache, boolean getALL, boolean needAll) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return null;
	}

	public void jobFinished(java.lang.String jobname, long sessionid, int resultcode, be.obvovik.jc.jobmanager.JobRunPrms params) throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return ;
	}

	public int runJob(be.obvovik.jc.jobmanager.JobRunPrms params) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return 0;
	}

	public boolean jobContinue(java.lang.String jobname, long sessionid) throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return false;
	}

	public void clearUserCache(java.lang.String username, java.lang.String password) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return ;
	}

	public be.obvovik.jc.jobmanager.JobStats getStats(be.obvovik.securitydaemon.UserCredentials uc, Hashtable props) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return null;
	}

	public void clearStats(be.obvovik.securitydaemon.UserCredentials uc, Hashtable props) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return ;
	}

	public Properties getDaemonStatus(UserCredentials uc, String dataset) throws java.rmi.RemoteException
	{
		System.err.println("Should never be called");
		return null;
	}

	public java.util.Vector runfunction(String functionname, be.obvovik.securitydaemon.UserCredentials uc, String context, Hashtable props) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return null;
	}

	public ValidateResponse validate(ValidateRequest req) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return null;
	}

	public ContentValidationResponse validatecontent(ContentValidationRequest req) throws java.rmi.RemoteException, ExceptionJobManager
	{
		System.err.println("Should never be called");
		return null;
	}

}
