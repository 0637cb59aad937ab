/*
 * Per-client state bag for the web query actions: it holds the management daemon URL, user
 * credentials, session key and dataset, plus one slot for each kind of web session, all starting
 * empty or null. The creation time is recorded in milliseconds at construction.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.securitydaemon.UserCredentials;

public class ActionJCWebQuerySettings
{
	public static final String VERSION = "1.0.004 (25/03/2002)";        

	public long						  created = 0;
	public String                     mgmnt_serverurl = "";        
	public String                     tmp_serverurl = "";
	public UserCredentials            usercredentials = null;
	public String                     sessionkey  = "";
	public String                     dataset     = "";	
	// sessions below
	public ActionJCWebQueryDbWebSession     dbsession   = null;	
	public ActionJCWebQueryJobWebSession    jobsession  = null;
	public ActionJCWebQueryEventWebSession  eventsession = null;	
	public ActionJCWebQueryMgmntSession     mgmntsession = null;
	public ActionJCWebQueryDrWebSession     drsession = null;
	public ActionJCWebQueryDtWebSession     dtsession = null;
	public ActionJCWebQueryDiskWebSession   disksession = null;                        
	
	
	
	public ActionJCWebQuerySettings()
	{
		// Wall-clock milliseconds at construction, so the age of these settings can be measured
		// from it.
		created   = System.currentTimeMillis();
	}
	
	public String getVersion()
	{
		return VERSION;
	}
	
	
	
}
