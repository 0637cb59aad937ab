package be.obvovik.doctracker;

import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.dbmanager.ExceptionLogon;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *this is the remote document tracker daemon
 */
public class DTDaemon extends UnicastRemoteObject implements DTDaemonInterface, ManageableDaemon
{
	static public final java.lang.String VERSION="1.0.009 (04/08/2004)";

	/** unique creation stamp */
	public long creationtimestamp=0;
	/** name of local host */
	private String myhostname="";
	/** (RMI)url */
	public String bindurl="";
	/** config */
	private CfgDTDaemon cfg=null;
	/** request count */
	private int requestcount=0;
	/** writes to trace file */
	private Logging logging=null;
	/** impl */
	private TrackPersisterInterface trackpersister=null;
	/** all resident sessions are here , "as long as they live" */
	private Hashtable sessionpool=null;
	/** last accessed sessions */
	private TrackSessionList lastsessionlist=new TrackSessionList();
	/** keeps checking time frames , after which a flush needs to be done , in case we hit no timeout */
	private BackgroundTrackCommitter bgcommitter=new BackgroundTrackCommitter();
	/** some stats, remote API */
	public DocTrackerStats dtstats=null;
	/** the management daemon */
	private ManagementDaemon mgmntdaemon=null;

	/** dedicated thread (background committer), only one thread is allowed */
	Thread bgcommiterthread=null;

	/**
	 *this is the constructor, this is the remote daemon
	 *@param pp CfgDTDaemon object with config information
	 */
	public DTDaemon(CfgDTDaemon pp) throws RemoteException	
	{
		cfg=pp;
		init(false);
	}

	/**
	 *(re)initializes stats, trackpersister and background committer from the config
	 */
	private void init(boolean reload) throws RemoteException
	{
		// Logging must be set first, because everything below logs through it; on reload it comes
		// from the new config.
		logging=cfg.get__logging();

		//create stats
		if(!reload)
		{			
			if(cfg.get__create_stats())
			{
				dtstats=new DocTrackerStats();
				dtstats.dtdaemonstartuptime=System.currentTimeMillis();
				dtstats.dtdaemonversion=DTDaemon.VERSION;
			}
		}
		// On reload, stats are only ever cleared, never created; clearStats() recreates them.
		if(reload)
		{
			if(!cfg.get__create_stats())
			{
				dtstats=null;
			}	
		}		

		try
		{
			//load trackpersister 
			trackpersister=new TrackPersisterXML();
		
			// Every init starts an empty pool, so ids handed out before a reload are no longer
			// found afterwards.
			sessionpool=new Hashtable(20);
			//determine impl classname trackpersister

			if(cfg.trackpersisterclassname!=null)
			if(cfg.trackpersisterclassname.length()>0)
			if(!cfg.trackpersisterclassname.equals(trackpersister.getClass().getName()))
			{
				//load custom impl
				try
				{
					//load custom class
					Class xclass=null;
					// The class needs a public no-arg constructor and must implement
					// TrackPersisterInterface. On failure the XML persister created above stays in
					// use.
					xclass=java.lang.Class.forName(cfg.trackpersisterclassname);
					Object obj=xclass.newInstance();
					trackpersister=(TrackPersisterInterface)obj;
				}
				catch(Exception e)
				{
					//put it in error log
					logging.Log(3,
						0,"DOCTDM",
						101,101,100,
						"dtdaemon init","dtdaemon ERROR loading trackpersister:"+e.getMessage(),
						e);
				}
			}//if else default impl
			trackpersister.initTracker(cfg.get__trackpersisterprops(),logging);

			//start background thread
			if(cfg.dobackgroundcommits)
			{
				if(reload)
				{
					 // Setting dostop alone would let the old thread sleep out its interval; the
					 // interrupt ends it at once.
					 if(bgcommiterthread!=null)
					 {
						if(bgcommiterthread.isAlive())
						{
							//kill thread, 
							bgcommitter.dostop=true;
							bgcommiterthread.interrupt();							
						}
					 }
					 // The persister was already replaced above, so pending sessions are written
					 // through the new one.
					 this.flush();
				}
				// A fresh committer each time, because the old one has dostop set and would exit
				// immediately.
				bgcommitter=new BackgroundTrackCommitter();
				bgcommitter.backgroundcommitter_flush_interval=cfg.backgroundcommitter_flush_interval;
				bgcommitter.daemon=this;
				// The committer flushes the list whenever it is non-empty, without checking
				// flushOk().
				bgcommitter.forceflush=true;
				logging.Log(7,0,"DOCTDM",0,0,100,
					"dtdaemon init",
					"dtdaemon launching bgcommiter begin...",null);
				//1. start thread
				bgcommiterthread=new Thread(bgcommitter);
				bgcommiterthread.start();
				logging.Log(7,0,"DOCTDM",0,0,100,
					"dtdaemon init",
					"dtdaemon launching bgcommiter end",null);
			}
			else
			{
				//no background
				if(reload)
				{
					 if(bgcommiterthread!=null)
					 {
						if(bgcommiterthread.isAlive())
						{
							//kill thread, 
							bgcommitter.dostop=true;
							bgcommiterthread.interrupt();							
						}
					 }
					 this.flush();
				}
			}
		}
		catch(DocTrackerException e)
		{
			//put it in error log
			logging.Log(3,
				0,"DOCTDM",
				101,102,100,
				"dtdaemon init","dtdaemon ERROR running bgcommitter:"+e.getMessage(),
				e);		
		}
	}


	public long getStartupTime() throws RemoteException
	{
		return creationtimestamp;
	}


	public String getVersion() throws RemoteException
	{
		return VERSION;
	}

	/**
	 *a new session is started, or a document is "added" to the tracking process
	 *@param application name of application or other prefix to be able under which directory
	 *the tracks will be stored
	 *@param action identifies the action
	 *@param spoolpointer the spoolpointer that was temporary created by a client, and
	 *which needs to put the documentbytes history . The old resource must be opened
	 *read access only .
	 *@param properties properties with extra app level properties
	 *@param parameters additional parameters
	 *@param contenttype optional mime contenttype of the document to write in track history .
	 */
	public long addDoc(String application,String action,String spoolpointer,
		Hashtable properties,Hashtable parameters,String contenttype) 
		throws RemoteException,DocTrackerException
	{
		requestcount++;
		String s=application+";"+action+";"+spoolpointer;
		logging.Log(7,0,"DOCTDM",0,0,101,
			"adding tracksession",
			"doctracker ADD tracksession:"+s,null);
		// The current millis makes repeated identical requests differ. hashCode() is an int, so
		// ids always lie in int range.
		s=s+System.currentTimeMillis();
		long ll=s.hashCode();		
		long now=StringTools.dateToLong(new Date());
		TrackSession ts=new TrackSession();
		ts.set__id(ll);
		ts.set__application(application);
		ts.set__action(action);
		ts.set__requesttime(now);
		ts.set__requestspool(spoolpointer);
		ts.set__contenttype(contenttype);
		if(cfg.write_props_params)
		{
			ts.set__requestprops(properties);
			ts.set__requestparams(parameters);
		}
		// Millis, compared against force_flush_timeout. The request time above uses the
		// StringTools.dateToLong format instead.
		ts.setLastUsedTime(System.currentTimeMillis());
		newSession(ts);
		return ll;
	}

	/**
	 *closes a session
	 *@param id , id of session that is closed , given on add doc
	 *@param out_spoolpointer spoolpointer that holds the returned bytes ,
	 *which should be written into the spoolpointer for the session.
	 *If there are no bytes , null must be given .
	 *@param properties app level extra properties
	 *@param parameters app level extra parameters
	 *@param errorcode if any occured
	 *@param errormessage if any occured
	 */
	public void closeDoc(long id,String out_spoolpointer,
		Hashtable properties,Hashtable parameters,
		int errorcode,String errormessage) 
		throws RemoteException,DocTrackerException
	{
		String msg="doctracker close tracksession:"+id+":"+out_spoolpointer+":"+errorcode+":"+errormessage;
		logging.Log(7,0,"DOCTDM",0,0,102,
			"closing tracksession",msg,null);			
		

		TrackSession t=null;
		Object obj=sessionpool.get(new Long(id));
		// Ids not in the pool are ignored without error: already closed, removed by cleanup, or
		// from before a reload.
		if(obj==null){return;}
		
		long now=StringTools.dateToLong(new Date());
		t=(TrackSession)obj;
		t.set__responsetime(now);
		t.set__responsespool(out_spoolpointer);
		if(cfg.write_props_params)
		{
			t.set__responseprops(properties);
			t.set__responseparams(parameters);
		}
		// This only removes the session from the pool; it stays in the session list until the next
		// flush.
		closeSession(t);
	}

	/**
	 *add a tracking item , part of the history of the document
	 *@param id id of the session , given on add doc
	 *@param action , id of the action in the session's history
	 *@param properties app level extra properties
	 *@param parameters app level extra parameters
	 *@param spoolpointer the spoolpointer for this step that was temporary created 
	 *by a client, and
	 *which needs to put the documentbytes history . The old resource must be opened
	 *read access only .
	 *@param errcode if any occured
	 *@param errmsg if any occured
	 *@param contenttype a content type
	 */
	public void stepDoc(long id,String action,
		Hashtable properties,Hashtable parameters,
		String spoolpointer,
		int errcode,String errmsg,
		String contenttype)
		throws RemoteException,DocTrackerException
	{
		String msg="doctracker step tracksession:"+id+":"+action;
		logging.Log(7,0,"DOCTDM",0,0,103,
			"stepping trackitem into tracksess",msg,null);			

		TrackSession t=null;
		Object obj=sessionpool.get(new Long(id));
		// Unknown ids are ignored silently, as in closeDoc.
		if(obj==null){return;}
		
		long now=StringTools.dateToLong(new Date());
		t=(TrackSession)obj;
		TrackItem ti=new TrackItem();
		ti.set__action(action);
		ti.set__time(now);
		ti.set__contenttype(contenttype);

		if(cfg.write_props_params)
		{
			ti.set__props(properties);
			ti.set__params(parameters);
		}
		ti.set__spool(spoolpointer);
		ti.set__errormsg(errmsg);
		ti.set__errcode(errcode);
		t.addItem(ti);
		// Refreshing the time keeps an active session from being closed as timed out.
		t.setLastUsedTime(System.currentTimeMillis());
	}

	/**
	 *	do a commit if possible. A commit is possible if all sessions within the
	 *background commiter's timeout limit are committed. If force is true, this
	 *test is skipped. This is useful at end of a batch .
	 *@param force_open_sessions , force also open sessions to be committed 	
	 *@exception if impl error
	 */
	public synchronized void commitTracks(boolean force_open_sessions) 
		throws RemoteException,DocTrackerException
	{
		// flushOk() also closes timed-out sessions, even when no commit follows.
		boolean b=flushOk();
		boolean ok=true;
		if(!b&&!force_open_sessions){ok=false;}
		if(ok)
		{
			trackpersister.commitSessionList(lastsessionlist,"dt.track.");
			lastsessionlist=new TrackSessionList();
		}
	}

	/**
	 *it is possible to stop the background committer
	 *from external
	 */
	public void stopBGCommiter() 
		throws RemoteException,DocTrackerException
	{
		// Only sets the flag, so the thread ends after its current sleep, up to one flush interval
		// later.
		bgcommitter.dostop=true;
	}

	static private void logerror(String msg)
	{
	}

	static private void logdebug(String msg)
	{
	}


	//PRIVATE METHODS
	/**
	 *stores the session (as long as it lives), the list of obj and the session can die two times, or maybe only removed from list
	 */
	private synchronized void newSession(TrackSession t) 
		throws DocTrackerException
	{
		// The new session is inserted even if cleanup removed nothing.
		int vsize=sessionpool.size();
		if(vsize>=cfg.max_resident_sessions)
		{
			cleanUpPool();
		}
		Long key=new Long(t.get__id());
		sessionpool.put(key,t);
		if(lastsessionlist.listSize()<cfg.max_sessions_in_list)
		{
			lastsessionlist.addSession(t);
		}
		else
		{
			// The flush comes before the add, so the new session starts the fresh list. If
			// flushOk() is false, the list just grows.
			if(flushOk())
			{
				flush();
			}
			lastsessionlist.addSession(t);
		}
		//size of the list is the max nr of sessions to be kept into memory
	}

	/**
	 *closes the session and removes it from the pool
	 */
	private synchronized void closeSession(TrackSession t)
		throws DocTrackerException
	{
		Long key=new Long(t.get__id());
		Object obj=sessionpool.get(key);
		TrackSession ts=null;
		ts=(TrackSession)obj;
		ts.close();
		sessionpool.remove(key);
	}

	/**
	 *closes timed out sessions and removes all closed sessions from the pool
	 */
	private synchronized void cleanUpPool()
		throws DocTrackerException
	{	
		TrackSession ts=null;
		Object obj=null;
		Long key=null;
		int removecount=0;
		//1. close open sessions, and end them
		long now=System.currentTimeMillis();
		// For example, with 360 seconds, sessions unused for more than 360000 ms are closed.
		long oldestusage=now-cfg.force_flush_timeout*1000;
		Enumeration en=sessionpool.keys();
		while(en.hasMoreElements())
		{
			key=(Long)en.nextElement();
			obj=sessionpool.get(key);
			ts=(TrackSession)obj;
			if(ts.getLastUsedTime()<oldestusage)
			{
				//end them !
				logging.Log(7,0,"DOCTDM",0,0,104,
					"cleaning up tracksessionpool",
					"doctracker:cleanup pool tracksess timed out",null);
				ts.close();
			}
			// This also removes sessions closed elsewhere, for example by flushOk() on timeout,
			// which leaves them in the pool.
			if(ts.isClosed())
			{
				sessionpool.remove(key);
				removecount++;
				//remove endeds
			}	
		}
		if(removecount==0)
		{
			//!!! all are open!
			logging.Log(7,0,"DOCTDM",0,0,104,
				"cleaning up tracksessionpool",
				"doctracker:cannot remove from pool, full pool",null);	
		}
	}


	/**
	 *true means the list is ready to be flushed, because all its sessions
	 *are closed or have timed out (timed out ones are closed here)
	 */
	protected synchronized boolean flushOk()
	{
		boolean returnvalue=true;
		TrackSession[] ts=lastsessionlist.get__sessions();
		long now=System.currentTimeMillis();
		long oldestusage=now-cfg.force_flush_timeout*1000;
		// A null session array means an empty list, which counts as flushable.
		if(ts==null){return true;}
		for(int i=0;i<ts.length;i++)
		{
			// Returns at the first open session that has not timed out, so timed-out sessions
			// after it stay open on this pass.
			if(!ts[i].isClosed())
			{
				if(ts[i].getLastUsedTime()<oldestusage)
				{
					//ok do flush
					logging.Log(7,0,"DOCTDM",0,0,105,
						"flushing tracksessions",
						"doctracker: flush tracksession timed out .",null);	
					ts[i].close();
				}
				else
				{
					//other not timed out
					return false;
				}
			}
			//closed are also OK
		}
		//all timed out or ended
		return true;
	}

	/**
	 * do the flush into tracker tables
	 */
	protected synchronized void flush() throws DocTrackerException
	{
		// If the commit throws, the list is kept and retried on the next flush.
		trackpersister.commitSessionList(lastsessionlist,"dt.track.");
		lastsessionlist=new TrackSessionList();
	}

	/**
	 *gets size of lastlist
	 */
	protected int getSessionListSize()
	{
		// Not synchronized; the background thread calls this outside the daemon lock.
		return lastsessionlist.listSize();
	}

	protected void finalize() throws Throwable
	{
		try
		{
			flush();
		}
		catch(DocTrackerException e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}


	public DocTrackerStats getStats(UserCredentials uc,Hashtable props)
		throws java.rmi.RemoteException,DocTrackerException
	{
		// Stats need the security daemon to decide on the trace part, so no management daemon
		// means no stats at all.
		if(mgmntdaemon==null)
		{
			throw new java.rmi.RemoteException("Can't get stats , management daemon is not defined");
		}
		//everybody gets the stats, administrators also get the last part of the trace file
		SecurityDaemonInterface secd=null;
		String securitydaemonurl=mgmntdaemon.getSecurityDaemonUrl();
		try
		{
			secd=(SecurityDaemonInterface)mgmntdaemon.getDaemon(securitydaemonurl,"get DTDaemon stats",true);
		}
		catch(IOException e)
		{
			throw
			new java.rmi.RemoteException("User is not allowed to getStats, probably security daemon is not running");
		}
		Profile p=secd.getProfile(uc);
		boolean isadmin=false;
		// A null profile still gets the stats, only without the trace part.
		if(p!=null)
		{
			UserProfile up=new UserProfile(p);
			if(up.isAdministrator())
			{
				isadmin=true;
			}
		}
		// Stats are disabled in the config, so null is returned.
		if(dtstats==null){return dtstats;}
		// The url is set on the live object before cloning; the trace part goes only into the
		// clone.
		dtstats.dtdaemonurl=bindurl;
		DocTrackerStats st2=dtstats.cloneIt();
		if(isadmin)
		{
			String sss="";
			try
			{
				// The last 8000 bytes of the trace file, decoded with the platform charset. Any
				// failure leaves an empty string.
				byte[] bb=FileTools.readLastPart(8000,cfg.get__logging().getTraceFileName());
				if(bb!=null)
				if(bb.length>0)
				{
					sss=new String(bb);
				}
			}
			catch(Exception ee){}
			st2.set__lasttracepart(sss);
		}
		return st2;
	}

	/**
	 *clear stats data
	 */
	public void clearStats(UserCredentials uc) 
		throws java.rmi.RemoteException,DocTrackerException
	{
		if(cfg.get__create_stats())
		{
			dtstats=new DocTrackerStats();
			dtstats.dtdaemonstartuptime=System.currentTimeMillis();
			dtstats.dtdaemonversion=DTDaemon.VERSION;
			dtstats.dtdaemonurl=bindurl;
		}
	}

	/**
	 *set management daemon
	 */
	public void setManagementDaemon(ManagementDaemon daemon)
	{
		mgmntdaemon=daemon;
	}

	/**
	 *manages the daemon
	 *@param actiontype the management action
	 *@param uc valid usercredentials to get a profile
	 *@param props properties
	 *for the config update action:
	 *either key 'cfgfile' is set or key 'cfg' to configuration object
	 */
	public Hashtable manage(int actiontype,
		UserCredentials uc,
		Hashtable props)
		throws java.rmi.RemoteException,ExceptionJCMgmnt
	{
		logging.Log(7,0,"DOCTDM",0,0,106,
			"manage","Manage started:actiontype:"+actiontype+", usercredentials:"+uc+", properties:"+props,null);
		UserProfile up=null;
		try
		{
			up=getUserProfile(uc);
		}
		catch(ExceptionJCMgmnt e)
		{
			logging.Log(3,0,"DOCTDM",0,0,106,
				"manage","Can't get user profile for user credentials:"+uc+":"+e.getMessage(),e);
			throw new ExceptionJCMgmnt("Can't get user profile for user credentials:"+uc);
		}
		
		if(up==null)
		{
			logging.Log(3,0,"DOCTDM",0,0,106,
				"manage","null user profile for user credentials:"+uc,null);
			throw new ExceptionJCMgmnt("null user profile for user credentials:"+uc);	
		}
		if(!up.isAdministrator())
		{
			logging.Log(4,0,"DOCTDM",0,0,106,
				"manage","Can't manage DTDaemon. User must be an administrator",null);
			throw new ExceptionJCMgmnt("Can't manage DTDaemon. User must be an administrator");
		}
		
		
		Hashtable h=null;
		Object obj=null;
		// 1 is refused with a STOP message and 3 reloads the config; every other value is refused.
		switch(actiontype)
		{
			case 1:
			logging.Log(4,0,"DOCTDM",0,0,106,
				"manage","STOP actiontype is not implemented for DTDaemon",null);
			throw new ExceptionJCMgmnt("STOP actiontype is not implemented for DTDaemon");

			case 3:
				// An object under "cfg" takes precedence over "cfgfile".
				obj=props.get("cfg");
				if(obj==null)
				{
					obj=props.get("cfgfile");
					if(obj==null)
					{
						logging.Log(3,0,"DOCTDM",0,0,106,
						"manage","No cfg or cfgfile property is provided in props",null);
						throw new ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");					
					}
					//reload from given file
					String cfgfile=(String)obj;
					try
					{
						obj=Xml2Java.loadSingleObject(cfgfile);
					}
					catch(Exception ee)
					{
						//put it in error log
						logging.Log(3,
							0,"DOCTDM",
							0,0,106,
							"manage","cannot load config:"+cfgfile+":"+ee.getMessage(),
							null);
						throw new ExceptionJCMgmnt("cannot load config:"+cfgfile+":"+ee.getMessage());						
					}						
				
					//replace it
					if(obj==null)
					{
						logging.Log(3,
							0,"DOCTDM",
							0,0,106,
							"manage","Can't read config from file:"+cfgfile,
							null);
						throw new ExceptionJCMgmnt("Can't read config from file:"+cfgfile);
					}
				}
				if(obj instanceof CfgDTDaemon)
				{
					// The new config is kept even if init below fails.
					cfg=(CfgDTDaemon)obj;

					//INIT SYSTEM RELOAD
					//FIRST CLOSE OLD LOGGING PLUGINS
					logging.closeAllPluginResources();
					try
					{
						// init handles DocTrackerException itself, so only other exceptions arrive
						// here.
						init(true);
					}
					catch(Exception e2)
					{
						logging.Log(3,
							0,"DOCTDM",
							0,0,106,
							"manage","error reloading :"+e2.getMessage(),
							null);
						throw new ExceptionJCMgmnt("error reloading DT daemon:"+e2.getMessage());								
					}
					//END INIT SYSTEM RELOAD

					//return value is just a hash with now status
					h=new Hashtable();
					h.put("status","ok");
					logging.Log(7,0,"DOCTDM",0,0,106,
						"manage","End manage",null);			
					return h;
				}
				logging.Log(3,
					0,"DOCTDM",
					0,0,106,
					"manage","Config file is not CfgDTDaemon",
					null);
				throw new ExceptionJCMgmnt("Config file is not CfgDTDaemon");

			default:
				logging.Log(4,0,"DOCTDM",0,0,106,
					"manage","Unsupported actiontype:"+
					actiontype,null);
				throw new ExceptionJCMgmnt("Unsupported actiontype:"+actiontype);
		}
	}

	/**
	 *! gets a user profile
	 */
	private UserProfile getUserProfile(UserCredentials uc)
		throws ExceptionJCMgmnt
	{
		Object adaemon=null;
		IOException ie=null;
		try
		{
				try
				{
					adaemon=mgmntdaemon.getDaemon(mgmntdaemon.getSecurityDaemonUrl(),"DTDaemon:"+cfg.get__alias(),true);
				}
				catch(IOException e)
				{
					ie=e;
				}
					
				// A reply that is not a security daemon is treated like a failed connection.
				if((adaemon==null)||(ie!=null)||(!(adaemon instanceof SecurityDaemonInterface)))
				{
					String msg="Cannot connect to securitydaemon :"+mgmntdaemon.getSecurityDaemonUrl();
					if(ie!=null)
					{
						msg+=":"+ie.getMessage();
					}
					logging.Log(2,0,"DOCTDM",101,11,106,
							"manage",
							msg,null);
					// Caught by the outer catch and rethrown as ExceptionJCMgmnt, so callers only
					// ever see that type.
					throw new ExceptionLogon(msg);					
				}
				SecurityDaemonInterface securdaemon=null;
				securdaemon=(SecurityDaemonInterface)adaemon;

				UserProfile up=null;
				Profile pr=securdaemon.getProfile(uc);
				up=new UserProfile(pr);
				return up;
		}
		catch(Exception e)
		{
			String msg="User:"+
						uc+
						", was not allowed to logon:"+
						e.getClass().getName()+":"+
						e.getMessage();

			//put it in error log
			logging.Log(3,0,"DOCTDM",101,11,106,
					"manage",msg,null);
			throw new ExceptionJCMgmnt(msg);
		}		
	}
}
