package be.obvovik.jc.dbmanager;

import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import com.odi.ObjectStore;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;

/**
 * Used to issue a logon to datasets.
 */

public class DatabaseDaemon extends UnicastRemoteObject
	implements DBDaemonInterface, SequentialKeyHandler,
		be.obvovik.daemonmanager.ManageableDaemon {


	/**
	 * Version of the database daemon
	 */
	public static final String VERSION = "1.3.008 (13/01/2003)";

	private CfgDBDaemon cfg						= null;
	private Random ran							= new Random();

	public String bindurl						= ""; //the bindurl of the daemon
	public ManagementDaemon mgmntdaemon			= null;

	public String prodname						="";	//physical db product name
	public String prodrelease					="";	//physical db product release

	// used for the Audit Database Check
	private int existingAuditRecord				= -1;
	private String existingDataSet				= null;
	
	//used for tracking plocks
	private PLock[] plocks						= null;

	public Hashtable params						= null;
	public Hashtable sequentialkeys				= new Hashtable(5); //the last values each sequentialkeys has

	/* used to report the latest logons */
	public Hashtable lastlogons					= new Hashtable(100);
	public long creationtimestamp				=0; // time of database daemon creation

	/* used to follow up the number of sessions */
	private Hashtable dbsessionpool				= new Hashtable(10);

	private Logging logging						=null; //the logobject of the daemon
	private Logging updatelogging				=null; //the update logobject of the daemon
	private	Logging logonlogging				=null; //the logon logobject of the daemon
	private String myhostname				= "";

	private Hashtable datasets					=new Hashtable(7);//datasetname|dataset properties

	private boolean ispsepro						= true;
	public String linesep						="\r\n"; //linesep

	public Hashtable externaldbmgrs				=new Hashtable(10); //key=datasetname:collectionname,val=external dbmgr instance.

	public DbStats dbstats						=null; //not all fields are constantly updated

	/**
	 * Constructor for DatabaseDaemon.
	 * @throws java.rmi.RemoteException
	 */
	public DatabaseDaemon(CfgDBDaemon p_cfg) throws RemoteException,
		ExceptionDBManager{

		this.cfg=p_cfg;
		this.logging=cfg.get__logging();
		this.updatelogging=cfg.get__updatelogging();
		this.logonlogging=cfg.get__logonlogging();
		creationtimestamp=System.currentTimeMillis();


		String mm=System.getProperty("line.separator");
		// The "\r\n" default is kept only when the property is missing.
		if (mm!=null) linesep=mm;

		// The initial lock table size is get__maxplocks(). setPLock enlarges it by the same amount
		// when full.
		plocks=new PLock[cfg.get__maxplocks()];

		generateDatasets();

		if (cfg.get__create_stats()){
			dbstats=new DbStats();
			dbstats.dbdaemonstartuptime=creationtimestamp;
			dbstats.dbdaemonversion=VERSION;
		}

		try {
			// One more than the configured pool size is announced to ObjectStore.
			ObjectStore.setNumExpectedSessions(cfg.get__maxsessions()+1);
			this.myhostname=FileTools.getHostName();
			// An unknown product name leaves prodname empty and does not stop startup.
			try { //failures to read the product name are ignored
				this.prodname=ObjectStore.productName();
			} catch (Exception eee) {}
		} catch (Exception e) {
			e.printStackTrace();
		}



	}
	public CfgDBDaemon getCfgDBDaemon() throws java.rmi.RemoteException{
		return cfg;
	}

	public Logging getLogging(){
		return this.cfg.get__logging();
	}
	public Logging getUpdateLogging(){
		return this.cfg.get__updatelogging();
	}
	public Logging getLogonLogging(){
		return this.cfg.get__logonlogging();
	}

	public void setCfg(CfgDBDaemon c) throws ExceptionDBManager{
		this.cfg=c;
		this.logging=cfg.get__logging();
		this.updatelogging=cfg.get__updatelogging();
		this.logonlogging=cfg.get__logonlogging();
		generateDatasets();
	}
	/**
	 *read in the cfg and generate all datasetproperties
	 *
	 */
	private void generateDatasets()
		throws ExceptionDBManager{

		// The table is rebuilt from scratch, so datasets no longer in the cfg disappear, including
		// ones added by reInitDbDaemon.
		this.datasets=new Hashtable(7);

		CfgDataset[] x=cfg.getDatasets();
		CfgDataset y =null;
		DatasetProperties dprops = null;

		for (int i=0;i<x.length;i++){
			y=x[i];
			dprops=new DatasetProperties(y,this.bindurl,this.externaldbmgrs,this);
			datasets.put(y.get__name(),dprops);
			if(cfg.get__cleanupdblocks() )
				this.cleanupDbLocks(y.get__datasetdatabase()); //cleaning Locks
		}

		// add the cfgdataset used for systemset database
		// this systemset can be configured in the cfgdbdaemon

		y =cfg.get__systemset();
		// CleanUp db Locks
		if(cfg.get__cleanupdblocks() )
			this.cleanupDbLocks(y.get__datasetdatabase());
		dprops=new DatasetProperties(y,this.bindurl,this.externaldbmgrs,this);
		datasets.put(y.get__name(),dprops);
	}





	public boolean isPLocked(int dbfullpathid,int classid, int objectid){
		boolean returnvalue =false;

		if (plocks!=null){
			int j=plocks.length;
			for (int i=0;i<j;i++){
				if (plocks[i]!=null)
				if ( plocks[i].objectid==objectid&&
				plocks[i].classid==classid&&
				plocks[i].dbfullpathid==dbfullpathid){
					return true;
				}
			}//for
		}//if
		return returnvalue;
	}
	public PLock getPLock(int dbfullpathid,int classid, int objectid){
		PLock returnvalue =null;
		if (plocks!=null){
			synchronized(plocks){
				int j=plocks.length;
				for (int i=0;i<j;i++){
					if (plocks[i]!=null)
					if (plocks[i].objectid==objectid&&
					plocks[i].classid==classid&&
					plocks[i].dbfullpathid==dbfullpathid){
						return plocks[i];
					}
				}//for
			}//synchronized
		}//if
		return returnvalue;
	}
	public boolean removePLock(int dbfullpathid,int classid,int objectid,long sessionid){
		boolean returnvalue=false;
		if (plocks!=null){
			synchronized(plocks){
				int j=plocks.length;
				for (int i=0;i<j;i++){
					// The lock is removed only when the session id matches too. A timed-out lock
					// of another session is removed by passing its own id.
					if (plocks[i]!=null)
					if (plocks[i].sessionid==sessionid&&
						plocks[i].objectid==objectid&&
						plocks[i].classid==classid&&
						plocks[i].dbfullpathid==dbfullpathid){
						plocks[i]=null;
						returnvalue =true;
						break;
					}
				}
			}
		}
		return returnvalue;
	}
	/**
	 *removes all locks linked to the provided sessionid
	 *if remove all is set to true, all locks are removed
	 */
	public void removePLocks(long sessionid,boolean removeall){
		if (plocks!=null){
			synchronized(plocks){
				int j=plocks.length;
				// With removeall the whole table is cleared whatever sessionid is passed.
				if (removeall==false){
					for (int i=0;i<j;i++){
						if (plocks[i]!=null)
						if (plocks[i].sessionid==sessionid){
							plocks[i]=null;
						}
					}
				}else{
					for (int i=0;i<j;i++){
						plocks[i]=null;
					}
				}
			}
		}
	}
	/**
	 *sets a pessimisitic lock to on an oject.
	 *returns FALSE if already locked by another session
	 *returns TRUE if already locked by SAME session
	 *throws ExceptionPLockTimeout if plock was obsolete
	 */
	public boolean setPLock(int dbfullpathid,
					int classid,
					int objectid,
					String dbfullpath,
					String classname,
					long created,
					long sessionid) throws ExceptionPLockTimeout{
		boolean returnvalue=true;

		boolean timedout=false;
		//lock on the plocks array
		synchronized(plocks){
			//but remember there are 2 other methods synchronizing on the same object
			PLock pl=getPLock( dbfullpathid, classid,objectid);
			if (pl!=null){
				// An expired lock is dropped whatever session owns it. The new lock is then placed
				// and the timeout is reported by the exception below.
				if (pl.removeOk()){//check if its time outed, so sessionid doesn't matter
					removePLock( dbfullpathid, classid,objectid,pl.sessionid);
					timedout=true;
				}else{//never timed out, check if its the sessionid trying to put a plock.
					// A repeated request from the owning session succeeds without creating a
					// second entry. Any other session is refused while the lock is still valid.
					if (pl.sessionid==sessionid){
						return true;
					}else{
						return false;
					}
				}
			}
			if (plocks!=null){
				int j=plocks.length;
				int freeslot=-1;
				for (int i=0;i<j;i++){
					if (plocks[i]==null){
						freeslot=i;
						break;
					}
				}
				pl=new PLock();
				pl.created=created;
				pl.sessionid=sessionid;
				pl.dbfullpath=dbfullpath;
				pl.dbfullpathid=dbfullpathid;
				pl.classname=classname;
				pl.classid=classid;
				pl.objectid=objectid;
				pl.timeout=cfg.get__plocktimeout();
				//if no freespace, increase the array size
				if (freeslot>-1){
					plocks[freeslot]=pl;
				}else{
					//this will maybe cause a quite big performance loss
					this.logging.Log(4,0,"JCDBDM",0,0,
						255,
						"setting plock",
						"WARNING: performance loss because PLOCKSIZE is too small:"+
						cfg.get__maxplocks(),null);
					// Grows the table by get__maxplocks() slots rather than one at a time. With
					// maxplocks 10 and all 10 slots taken, the new array has 20 slots and the new
					// lock goes into slot 10. plocks then refers to the new array, not the one the
					// surrounding block synchronizes on.
					PLock[] newlocks=new PLock[j+cfg.get__maxplocks()];//add maxplocks places
					for (int i=0;i<j;i++){
						newlocks[i]=plocks[i];
					}//copy
					newlocks[j]=pl;
					plocks=newlocks;
				}
				// By this point the new lock for the calling session is already stored. A caller
				// that catches ExceptionPLockTimeout therefore still holds the lock.
				if (timedout){
					
					this.logging.Log(4,0,"JCDBDM",0,0,
						255,
						"setting plock",
						"WARNING: PLock timed out !",null);					
					
					throw new ExceptionPLockTimeout(-80,
						"WARNING: PLock timed out !!!");
				}
				return returnvalue;
			}
		}//synchronized
		return returnvalue;
	}

	public synchronized Properties getThreadsInfo(){
		Properties returnvalue=new Properties();

		// At most 100 threads of the current thread group are listed. Threads sharing a name
		// overwrite each other in the result.
		Thread[] t=new Thread[100];
		Thread.enumerate(t);

		String s="";

		if (t!=null){
			for (int i=0;i<t.length;i++){
				if (t[i]!=null){
					// The fields are concatenated without separators, e.g.
					// "name=maincalive=trueisdaemon=false".
					s="name="+t[i].getName();
					s+="alive="+new Boolean(t[i].isAlive()).toString();
					s+="isdaemon="+new Boolean(t[i].isDaemon()).toString();
					returnvalue.put(t[i].getName(),s);
				}
			}
		}
		return returnvalue;
	}

	public synchronized DBSessionPoolEntry[] getDBSessionPoolEntries(){
		int poolsize=this.dbsessionpool.size();
		DBSessionPoolEntry poolentry=null;
		// Hashtable holds no null values, so the array is filled exactly to pool size.
		DBSessionPoolEntry[] returnvalue=new DBSessionPoolEntry[poolsize];

		Object obj=null;
		int i=0;


		java.util.Enumeration e=this.dbsessionpool.elements();
		while (e.hasMoreElements()){
			obj=e.nextElement();
			if (obj==null) continue;
			poolentry=(DBSessionPoolEntry)obj;
			returnvalue[i]=poolentry;
			i++;
		}
		return returnvalue;
	}

	public synchronized int getActiveSessionCount(){
		return this.dbsessionpool.size();
	}

	/**
	 *logon a user
	 */
	public synchronized DBSessionInterface Logon(UserCredentials uc,
			String clientname,
			String context)
			throws RemoteException, ExceptionLogon{

		return logon(uc,
			clientname,
			context,
			null);
	}
	/**
	 *logs on a user after checking the credentials with the security daemon
	 *and registers the logon in the last logons table.
	 *The xtraprops are not used.
	 */
	private synchronized DBSessionInterface logon(UserCredentials uc,
		String clientname,
		String context,
		Hashtable xtraprops) throws ExceptionLogon{

		String currdate=StringTools.currentDateTime();

		this.logging.Log(6,0,"JCDBDM",0,0,251,
					"logon to dbdaemon",
					"UserCredentials:"+uc+"(context:"+context+") on "+clientname+" , "+
					"tries to logon  at "+currdate+" !  (dbdaemon creation id:"
					+this.creationtimestamp+")",null);

		UserProfile u=null;

		DBSessionInterface returnvalue=null;


		Object adaemon=null;
		java.io.IOException ie=null;
		try{
			adaemon=this.mgmntdaemon.getDaemon(
				this.mgmntdaemon.getSecurityDaemonUrl(),
				"DatabaseDaemon.Logon:"+this.cfg.get__alias(),true);
		}catch (java.io.IOException e){
			ie=e;
		}
		// mgmntdaemon must be set before any logon. A missing or wrongly typed security daemon is
		// reported as ExceptionLogon.
		if (adaemon==null||ie!=null||!(adaemon instanceof SecurityDaemonInterface)){
			String msg="Cannot connect to securitydaemon :"+
				this.mgmntdaemon.getSecurityDaemonUrl();
			if (ie!=null) msg+=":"+ie.getMessage();
			this.logging.Log(2,0,"JCDBDM",
						102,
						11,
						251,
						"logon to dbdaemon",
						msg,null);
			throw new ExceptionLogon(msg);
		}
		SecurityDaemonInterface securdaemon=null;

		securdaemon=(SecurityDaemonInterface)adaemon;

		//user credentials are delivered by the client
		//they need to be checked
		try{
			Profile pr=securdaemon.getProfile(uc);
			u=new UserProfile(pr);
			// A user with a valid profile is still refused if not allowed for this daemon's alias.
			// The SecurityException is turned into ExceptionLogon below.
			if (!securdaemon.isUserAllowedForContext(uc,this.cfg.get__alias())){
				throw new SecurityException("User: "+u+" is not allowed to logon to context: "+
					this.cfg.get__alias());
			}
			//the dbsession will login using the given usercredentials.
			returnvalue=new DatabaseSession(uc,this,u,this.logging,this.updatelogging);
		}catch (Exception e){
			e.printStackTrace();
			String msg="UserCredentials:"+uc+", was not allowed to logon:"+
				e.getClass().getName()+":"+e.getMessage();
			this.logging.Log(3,0,"JCDBDM",102,
						11,
						251,
						"logon to dbdaemon",
						msg,null);
			throw new ExceptionLogon(msg);
		}

		// The table is emptied as a whole once it holds more than 100 users, i.e. when the 101st
		// is added. It is keyed by user name, so a repeated logon replaces the earlier entry.
		if (this.lastlogons.size()>100)
			this.lastlogons=new Hashtable(100);

		Properties xprops=new Properties();
		String username ="";
		if (u!=null) {
			username=u.getUserName();
			xprops.put("username",username);
		}
		if (context!=null)
			xprops.put("context",context);
		if (clientname!=null)
			xprops.put("clientname",clientname);

		xprops.put("currdate",currdate);
		xprops.put("thread",Thread.currentThread().toString());

		this.lastlogons.put(username,xprops);
		if (this.dbstats!=null){
			this.dbstats.dbdaemonurl=this.bindurl;
		}

		String thread=Thread.currentThread().toString();

		this.logonlogging.Log(6,0,"JCDBDM",0,0,251,
					"logon to dbdaemon",
					"User:"+username+" (context:"+context+") "+
					"on "+clientname+"!  (thread="+thread+")",null);

		return returnvalue;
	}
	private void appendLogon(String date,String user,String client,String context,String info)
		throws java.io.IOException{
		java.io.RandomAccessFile raf=null;
		java.io.File file =null;
		String fname="lastlogons."+this.cfg.get__suffix()+".txt";
		try{
			file=new java.io.File(fname);
			long filelength=file.length();
			raf=new java.io.RandomAccessFile(file,"rw");
			// Seeking to the old length appends the line. Bytes use the platform default charset.
			if (filelength>0)
				raf.seek(filelength);
			String s="";
			s+=date+";";
			s+=user+";";
			s+=client+";";
			s+=context+";";
			s+=info+this.linesep;
			raf.write(s.getBytes());
			raf.close();
		}catch (java.io.IOException e){
			//the error is swallowed together with any close failure
			try{
				raf.close();
				throw new java.io.IOException("ERROR: cannot write to user info to logfile:"+
						fname+":"+e.getMessage());
			}catch(Exception pp){}
		}

	}
	public synchronized Hashtable getLastLogonTable(){
		return this.lastlogons;
	}
	/**
	 *creates a dbsessionpoolentry and fills it with a
	 *physical osconnector
	 *if max sessions is reached, throws an Exception
	 *re-uses existing session if possible
	 *the provided rp is only used as a means to obtain
	 *the dbfullpath
	 */
	public synchronized Object getPhysicalDBConnector(String username,
		RootInterface rp,
		long sessionid)
		throws RemoteException,
		ExceptionDBSessionPoolSize{

		Object returnvalue=null;

		Object obj=null;
		int poolsize=this.dbsessionpool.size();
		DBSessionPoolEntry poolentry=null;
		DBSessionPoolEntry ypoolentry=null;
		OSConnector conn=null;

		String dbpath=rp.getValueDbFullPath();

		String temps="";
		long now=System.currentTimeMillis();
		//first see if there is already a session existing
		String skey=""+sessionid+":"+dbpath;
		obj=this.dbsessionpool.get(skey);

		if (obj!=null){
			//poolentry found
			poolentry=(DBSessionPoolEntry)obj;
			//lastusage value adjusted
			poolentry.lastused=now;
			logging.Log(7,0,"JCDBDM",0,0,
				256,
				"getting physical osconnector",
				"getConnector: RE-USING session",null);

			conn=(OSConnector)poolentry.dbconn;
			conn.leaveSession();
			conn.joinSession();
			conn.setPreTransactionLock(now);
			returnvalue=conn;
			return returnvalue;
		}
		poolsize=this.dbsessionpool.size();
		// Below get__maxsessions() a new connector is created. Beyond that an existing idle entry
		// is taken over and the pool never grows.
		if (poolsize<cfg.get__maxsessions()){
			//new session creation
			conn=new OSConnector(logging,null);
			poolentry=new DBSessionPoolEntry(sessionid,dbpath,conn,conn.getSessionName());
			conn.setPreTransactionLock(now);
			conn.joinSession();

			this.dbsessionpool.put(skey,poolentry);
			returnvalue=conn;
			logging.Log(7,0,"JCDBDM",0,0,
				256,
				"getting physical osconnector",
				"getConnector: NEW session",null);
			return returnvalue;
		}
		//take over session with least recent usage
		long oldest=Long.MAX_VALUE;
		long yoldest=Long.MAX_VALUE;
		//compare hash codes instead of strings
		int dbpathhash=dbpath.hashCode();
		DBSessionPoolEntry xpoolentry=null;
		ypoolentry=null;
		OSConnector zzcon=null;

		java.util.Enumeration e=this.dbsessionpool.keys();

		while (e.hasMoreElements()){
			//system should always take over a session with matching databases
			temps=(String)e.nextElement();
			obj=dbsessionpool.get(temps);
			poolentry=(DBSessionPoolEntry)obj;
			// Only entries with no pre-transaction lock and no open transaction can be taken over.
			// Among those the least recently used wins, tracked separately for matching (yoldest)
			// and non-matching (oldest) databases.
			if (poolentry.dbfullpathhashcode==dbpathhash){
				if (poolentry.lastused<yoldest) {
					zzcon=(OSConnector)poolentry.dbconn;
					if (zzcon.getPreTransactionLock()==0
						&&
					 	!zzcon.isSessionInTransaction()){
						ypoolentry=poolentry;
						yoldest=poolentry.lastused;
					}
				}
			}else {
				//database doesn't match consider it ,
				//but only if it is not locked and not in a transaction
				if (poolentry.lastused<oldest) {
					zzcon=(OSConnector)poolentry.dbconn;
					if (zzcon.getPreTransactionLock()==0
						&&
					 	!zzcon.isSessionInTransaction()){
						xpoolentry=poolentry;
						oldest=poolentry.lastused;
					}
				}
			}
		}

		// An idle entry on the same database is preferred because it can keep its open databases.
		// Only a non-matching entry gets closeDatabase().
		if (ypoolentry==null){
			//systems takes over a session with non-matching databases
			if (xpoolentry==null){
				//all sessions are in a transaction (or locked)
				throw new ExceptionDBSessionPoolSize(
					"DbDaemon ERROR: maximum number of concurrent sessions reached:"+
					cfg.get__maxsessions());
			}
			//as matching connections are preferred, we use the oldest non-matching
			poolentry=xpoolentry;
			conn=(OSConnector)poolentry.dbconn;
			conn.leaveSession();
			conn.joinSession();
			conn.closeDatabase(); //close all databases in this session
			logging.Log(7,0,"JCDBDM",0,0,
				256,
				"getting physical osconnector",
				"getConnector: session "+sessionid+" takes over NON-matching "+
				"databasesession "+poolentry.sessionid+" , age="+
				(now-poolentry.lastused)+"ms.",null);
		}else{
			//systems takes over a session with matching databases
			poolentry=ypoolentry;
			logging.Log(7,0,"JCDBDM",0,0,
				256,
				"getting physical osconnector",
				"getConnector: session "+sessionid+" takes over matching "+
				"databasesession "+poolentry.sessionid+" , age="+
				(now-poolentry.lastused)+"ms.",null);
		}
		// The taken-over entry is removed under its old key and put back under the new caller's
		// key. The previous session loses this connector without being told.
		this.dbsessionpool.remove(""+poolentry.sessionid+":"+poolentry.dbfullpath);

		poolentry.lastused=now;
		poolentry.sessionid=sessionid;
		poolentry.dbfullpath=dbpath;
		poolentry.dbfullpathhashcode=dbpathhash;
		this.dbsessionpool.put(skey,poolentry);

		conn=(OSConnector)poolentry.dbconn;
		conn.leaveSession();
		conn.joinSession();
		// Setting the pre-transaction lock to now marks the connector busy, so a concurrent
		// takeover skips it.
		conn.setPreTransactionLock(now);

		returnvalue=conn;
		return returnvalue;
	}
	/**
	 *logs the physical sessions of the given sessionid as stopped.
	 *This method is synchronized so new sessions are blocked until
	 *it is finished.
	 */
	public synchronized void stopPhysicalSession(String username,long sessionid)
		throws RemoteException{
		int x=this.dbsessionpool.size();

		Object obj=null;
		DBSessionPoolEntry poolentry=null;

		this.logging.Log(7,0,"JCDBDM",0,0,
			252,
			"stopping physical databasesession",
			"Stopping physical db session for user "+username+
			" ,sessionid="+sessionid,null
		);

		java.util.Enumeration e=this.dbsessionpool.elements();

		while (e.hasMoreElements()){
			obj=e.nextElement();
			poolentry=(DBSessionPoolEntry)obj;
			// Matching entries are only logged. They stay in the pool and their connectors remain
			// open.
			if (poolentry.sessionid==sessionid){
				if (poolentry.dbconn!=null){
				}
				this.logging.Log(7,0,"JCDBDM",0,0,
					252,
					"stopping physical databasesession",
					"Physical dbsession stopped for db:"+poolentry.dbfullpath,null
				);

			}
		}

		this.logging.Log(7,0,"JCDBDM",0,0,
			252,
			"stopping physical databasesession",
			"Stopping physical db session:finished",null
		);

	}

	/**
	 *gets a dataset handler by its name.
	 *Each datasets has its own set of properties that linkes it to its
	 *own database.
	 */
	public synchronized DatasetInterface getDatabaseMapping(String datasetname)
		throws RemoteException{
		DatasetProperties dprops=null;
		Object obj=this.datasets.get(datasetname);
		if (obj==null)
			return null;
		else
			dprops=(DatasetProperties)obj;
		return dprops;
	}

	/**
	 *returns all PLOCK objects
	 */
	public synchronized java.util.Vector getPessimisticLocks(){
		java.util.Vector returnvalue= new java.util.Vector();
		if (plocks!=null){
			int j=plocks.length;
			for (int i=0;i<j;i++){
				if (plocks[i]!=null)
					returnvalue.addElement(plocks[i]);
			}
		}
		return returnvalue;
	}
	/**
	 *closes databases to which a connection is made
	 *@return int:always 0
	 *This method should be synchronized, because new sessions should
	 *be blocked until this method is finished
	 *@throws ExceptionOpenTransaction if a databaseconnection is in a transaction
	 *when checkopentransactions is set
	 */
	public synchronized int closeDatabases(boolean checkopentransactions) throws RemoteException,ExceptionOpenTransaction{
		int returnvalue = 0;
		int x=this.dbsessionpool.size();
		DBSessionPoolEntry poolentry=null;

		Object obj=null;
		OSConnector osconn=null;

		this.logging.Log(7,0,"JCDBDM",0,0,
			253,
			"closing databases",
			"Closing all databases...",null
		);

		java.util.Enumeration e=this.dbsessionpool.elements();

		while (e.hasMoreElements()){
			obj=e.nextElement();
			if (obj==null) continue;
			poolentry=(DBSessionPoolEntry)obj;
			osconn=(OSConnector)poolentry.dbconn;
			this.logging.Log(7,0,"JCDBDM",0,0,
				253,
				"closing databases",
				"Closing db:"+poolentry.dbfullpath+" for session:"+poolentry.sessionid,null
			);
			osconn.leaveSession();
			osconn.joinSession(); // make sure we're on this thread
			// An open transaction stops the loop with an exception. Entries handled before it have
			// already been closed.
			if (checkopentransactions&&osconn.isSessionInTransaction()){
				throw new ExceptionOpenTransaction(
					"DatabaseDaemon.closeDatabases():"+
					 "cannot close database "+
					 poolentry.dbfullpath+" because transaction is open !"
				);
			}
			osconn.closeDatabase();
		}

		return returnvalue;
	}
	/**
	 *closes a database connection to a given database
	 */
	public synchronized boolean closeDatabase(String dbfullpath,boolean
		checkopentransactions) throws RemoteException,ExceptionOpenTransaction{
		boolean returnvalue = true;
		int x=this.dbsessionpool.size();
		DBSessionPoolEntry poolentry=null;

		Object obj=null;
		OSConnector osconn=null;

		this.logging.Log(7,0,"JCDBDM",0,0,
			253,
			"closing databases",
			"Closing 1 database:"+dbfullpath+"...",null
		);

		java.util.Enumeration e=this.dbsessionpool.elements();

		while (e.hasMoreElements()){
			obj=e.nextElement();
			if (obj==null) continue;
			poolentry=(DBSessionPoolEntry)obj;
			osconn=(OSConnector)poolentry.dbconn;
			// Only the first pool entry for this path is closed. Other sessions holding the same
			// path keep their database open.
			if (!dbfullpath.equals(poolentry.dbfullpath))
				continue;
			this.logging.Log(7,0,"JCDBDM",0,0,
				253,
				"closing databases",
				"Closing db:"+poolentry.dbfullpath+" for session:"+poolentry.sessionid,null
			);
			osconn.leaveSession();
			osconn.joinSession(); // make sure we're on this thread
			if (checkopentransactions&&osconn.isSessionInTransaction()){
				throw new ExceptionOpenTransaction(
					"DatabaseDaemon.closeDatabases():"+
					 "cannot close database "+
					 poolentry.dbfullpath+" because transaction is open !"
				);
			}
			osconn.closeDatabase();
			this.logging.Log(7,0,"JCDBDM",0,0,
				253,
				"closing databases",
				"...close OK",null
			);
			break;
		}
		return returnvalue;
	}

	public String[] getDatasetNames() throws RemoteException{
		try{
			String[] returnvalue=null;
			int count=cfg.getDatasets().length;
			returnvalue =new String[count];
			for (int i=0;i<count;i++){
				// Names come only from cfg.getDatasets(), so the systemset added from
				// get__systemset() is not listed.
				returnvalue[i]=cfg.getDatasets()[i].get__name();
			}
			return returnvalue;
		}catch(be.obvovik.jc.dbmanager.ExceptionDBManager e){
			throw new RemoteException("Exception in DatabaseDaemon getDatasetNames",e);
		}
	}
	/**
	 *returns the last value of the sequential key for the given root,
	 *taken from memory if present, otherwise the last object in the collection.
	*/
	public DBObject getCurrentValue(RootInterface rootp,OSCollection p_oscoll,
		Class requestclass,String indexname){
		DBObject dbobj=null;
		Object obj=null;
		try {
			// The in-memory value is used first because the latest key may not be saved in the
			// database yet.
			obj=this.sequentialkeys.get(rootp.toKey());
			//the last 1 is still in the buffer (not yet saved in db)
			if (obj!=null){
				return (DBObject)obj;
			}
			else{
				if (p_oscoll==null){
					logging.Log(3,0,"JCDBDM",102,
						9,
						254,
						"getting current sequantial key value",
						"get collection result:NULL",null);
					return null;
				}

				// Reading the last object is done while holding the daemon lock, so it does not
				// run alongside pool or logon changes.
				synchronized(this){
					dbobj=p_oscoll.getLastObjectInCollection(true,0,requestclass,indexname,null);
				}
				return dbobj;
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	/**
	 *Adds a new sequntialkeyobject to the sequential keys.
	 *this operation is only done in memory, to be able to alter all sessions
	 *according to changes in sequential keys, object with key=root key
	 */
	public boolean setNewValue(RootInterface rootp,DBObject newvalue){
		boolean returnvalue =false;
		try {
			// Keyed by the root key, so setting a new value replaces the previous one for that
			// root.
			this.sequentialkeys.put(rootp.toKey(),newvalue);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 *initializes and performs a select on the audit database.
	 *checks if the current set for the dbdaemon is correct for auditing.
	 *no kind of exception is thrown.
	 */
	private boolean checkAccessToAuditDB(UserCredentials uc,String dataset){
		try{
			DBQuery query =null;
			String ds=dataset;
			java.util.Enumeration eee=this.datasets.keys();
			//try to use the last know dataset
			if (ds==null||ds.trim().length()<1){
				if (this.existingDataSet==null){
					ds=(String)eee.nextElement();
					if (ds.equalsIgnoreCase("systemset")){
						if (eee.hasMoreElements())
							ds=(String)eee.nextElement();
					}
					if (!ds.equalsIgnoreCase("systemset")){
						this.existingDataSet=ds;
					}
				}else{
					ds=this.existingDataSet;
				}
			}
			// This runs a full Logon with the caller's credentials, so it needs the security
			// daemon and a free pool slot like any client.
			DBSessionInterface session=Logon(uc,"localhost","Internal AuditDatabaseCheck");
			DatasetInterface dset=this.getDatabaseMapping(ds);
			RootInterface rootpointer=dset.getRootInterface("","AuditRecord",
				be.obvovik.jc.core.AuditRecord.class.getName());

			String querystring="";


			// The first check looks for any record with auditno above 0. Later checks look up
			// exactly the remembered auditno.
			if (this.existingAuditRecord==-1){
				querystring=QueryMaker.getIntQuery(rootpointer.getDbType(),
					"getAuditno","auditno","0",">");
			}else{
				querystring=QueryMaker.getIntQuery(rootpointer.getDbType(),
					"getAuditno","auditno",""+this.existingAuditRecord);
			}


				query=new DBQuery(querystring,
					be.obvovik.jc.core.AuditRecord.class,
					false,
					"",
					false,
					false,
					1,true);

			ResultSet rs=session.query(rootpointer,query,false,false,9);

			if (rs==null){
				return false;
			}
			java.util.Vector v=rs.getObjects();
			if (v!=null&&v.size()>0){
				AuditRecord au=(be.obvovik.jc.core.AuditRecord)v.elementAt(0);
				this.existingAuditRecord=au.getAuditno();
				return true;
			}else{
				return false;
			}
		}catch (Exception e){
			// Any failure forgets both the remembered dataset and audit number, so the next check
			// starts over.
			this.existingDataSet=null;
			this.existingAuditRecord=-1;
			return false;
		}
	}


	public Properties getDaemonStatus(UserCredentials uc,String dataset) throws RemoteException{

	Properties result = new Properties() ;

	result.setProperty("Version",DatabaseDaemon.VERSION);
	result.setProperty("Startuptime",
	               be.obvovik.tools.StringTools.dateTime(this.creationtimestamp));
	result.setProperty("Can access audit",""+this.checkAccessToAuditDB(uc,dataset));

	// count the PLOCK (Locks)
	int num=0; long age=0;
	if (this.plocks!=null){
		for (int i=0;i<this.plocks.length;i++){
			if (this.plocks[i]!=null){
				num++;
				// Age is measured from the created value supplied by the caller of setPLock.
				long age_of_plock = System.currentTimeMillis()-this.plocks[i].created;
				if (age<age_of_plock) age=age_of_plock;
			}
		}
	}
	result.setProperty("Number of PLOCKS",""+num);
	result.setProperty("Max age of PLOCKS",""+age);
	// count the memory
	long mem = java.lang.Runtime.getRuntime().totalMemory();
	// totalMemory is the heap currently reserved by the JVM, including its free part.
	result.setProperty("Used memory",""+mem);

	return result;

	}
	public DbStats getStats(UserCredentials uc,Hashtable props) throws RemoteException, ExceptionDBManager{
		SecurityDaemonInterface secd = null;
		if  (mgmntdaemon==null)
			throw new RemoteException("Can't get stats , management daemon is not defined");
		//check for user/administrator here , if not > throw RemoteException

		String securitydaemonurl = mgmntdaemon.getSecurityDaemonUrl();
		try{
			secd = (SecurityDaemonInterface)mgmntdaemon.getDaemon(securitydaemonurl,"get DBDaemon stats",true);
		}catch (java.io.IOException e1){
			throw new RemoteException("User is not allowed to getStats, probably security daemon is not running");
		}
		Profile p = secd.getProfile(uc);
		if (p==null){
			throw new RemoteException("User is not allowed to getStats");
		}
		UserProfile up = new UserProfile(p);
		// Only administrators may read statistics. Connection failures and refusals all surface as
		// RemoteException.
		if (!up.isAdministrator()){
			throw new RemoteException("User is not allowed to getStats");
		}
		// Statistics exist only when get__create_stats() is set.
		if (this.dbstats==null) return null;
		// The live lastlogons table and plocks array are attached to dbstats before cloning.
		this.dbstats.lastlogons=this.lastlogons;
		this.dbstats.plocks=this.plocks;

		this.dbstats.physicaldbversion=this.prodname;
		this.dbstats.physicaldbrelease=this.prodrelease;

		// Only the presence of "depth" matters. Its value must still be an Integer or the cast
		// fails.
		if (props!=null&&props.get("depth")!=null){
			int depth = ((Integer)props.get("depth")).intValue();
			this.dbstats.set__auditaccess(this.checkAccessToAuditDB(uc,null));
		}
		// A clone is returned so callers never hold the live statistics object.
		return this.dbstats.cloneIt();

	}
	public void clearStats(UserCredentials uc) throws RemoteException, ExceptionDBManager{
		if (this.cfg.get__create_stats()){
			this.dbstats=new DbStats();
		}
	}


	public synchronized long getRandom(){
		return this.ran.nextLong();
	}
	
	
	/**
	 * returns a session from the external dbmanager registered for the
	 * dataset and collection of the given root, or null if there is none.
	 */
 	public synchronized DBSessionInterface getExternalDbSession(RootInterface rp,DatabaseSession sess,Hashtable props)
 		throws ExceptionDBManager{
		
		//first look if there is a manager
		DBSessionInterface returnvalue = null;

 		// External managers are looked up by "datasetname:collectionname". Null is returned when
 		// none is registered for that pair.
 		String key = rp.getValueDatasetName()+":"+rp.getValueCollectionName() ;
		if (this.externaldbmgrs.containsKey(key)){
			ExternalDbMgrInterface mgr = null;
			mgr=(ExternalDbMgrInterface)this.externaldbmgrs.get(key);
			try{
				returnvalue = mgr.getSession(sess,rp,props);
			}catch (Exception e){
				String msg="ERROR: exception getting session in mgr:"+mgr.getClass().getName()+
					":"+e.getClass().getName()+":"+e.getMessage();
				logging.Log(3,0,"JCDBDM",102,
					9,
					257,
					"getting external dbsession",
					msg,e);
				throw new ExceptionDBManager(msg);
			}
		}
		return returnvalue;		
	}
	/**
	 *remove the *.odx entries in the database dir
	 *that signal an opened database.
	 */
	private void cleanupDbLocks(String dir) {
		String[] ss = FileTools.getFiles(dir,"*.odx",true);
		if (ss==null||ss.length==0) return;
		java.io.File f = null;
		for (int i=0;i<ss.length;i++){
			try{
				f = new java.io.File(dir,ss[i]);
				// Only .odx entries that are directories are removed. File.delete removes a
				// directory only when it is empty, and failures are ignored.
				if (f.exists() && f.isDirectory()){
					f.delete();
				}
			}catch(Exception e){
			}
		}
	}
	/**
	 *re-inits the dbdaemon.
	 *by re-loading the config file
	 *BUT : it only loads the NEW datasetnames;
	 *No other attribute change !!!!!!!!
	 *It will not load the systemset
	 */
	public synchronized String reInitDbDaemon(Hashtable props) throws ExceptionDBManager ,ExceptionLogon{

		//initialize a new timestamp
		this.creationtimestamp=System.currentTimeMillis();

		if (this.cfg==null||(this.cfg.get__datasetpropertiesfile()==null)||
			(this.cfg.get__datasetpropertiesfile().length())==0){
			throw new ExceptionDBManager("ERROR DatabaseDaemon re-init :cfg filename "+
					"/datasetpropertiesfile missing");
		}

		Object[] oo = null;
		try{
			oo = CfgDBDaemon.loadCfgDataset(this.cfg.get__datasetpropertiesfile());
		}catch(java.io.IOException ee){
			throw new ExceptionDBManager("ERROR DatabaseDaemon re-init :config "+
				this.cfg.get__datasetpropertiesfile()+
				", error loading config:"+ee.getMessage());
		}
		if (oo==null||oo.length ==0) throw new ExceptionDBManager(
			"ERROR DatabaseDaemon re-init :config "+
					this.cfg.get__datasetpropertiesfile()+
					", no datasets");
		CfgDataset[] os = new CfgDataset[oo.length];
		for (int i=0;i<oo.length;i++){

			// Every entry is checked before anything changes, so one bad entry leaves the daemon
			// as it was.
			if (!(oo[i] instanceof CfgDataset)){
				throw new ExceptionDBManager("Invalid dataset config file:"+
					this.cfg.get__datasetpropertiesfile()
					+":"+oo[i].getClass().getName());
			}
			os[i]=(CfgDataset)oo[i];
		}

		java.util.Vector newdatasets = new java.util.Vector(7);
		String datasetname = "";
		for (int i=0;i<os.length;i++){
			datasetname=os[i].get__name();
			// Only names not yet known are added. Existing datasets keep their old properties even
			// if the file changes them, and the systemset is never reloaded.
			if (!this.datasets.containsKey(datasetname)){
				newdatasets.addElement( os[i]);
			}
		}
		if (newdatasets.size()==0){
			return "no new Datasets loaded";
		}

		CfgDataset[] olddatasets = this.cfg.getDatasets();
		int ii = olddatasets.length;
		CfgDataset[] newarray = new CfgDataset[ii+newdatasets.size()];
		//keep the already loaded datasets in front of the new ones
		for (int i=0;i<ii;i++){
			newarray[i]=olddatasets[i];
		}
		CfgDataset x=null;
		DatasetProperties dprops=null;
		for (int i=0;i<newdatasets.size();i++){
			x = (CfgDataset)newdatasets.elementAt(i);
			dprops=new DatasetProperties(x,this.bindurl,this.externaldbmgrs,this);
			this.datasets.put(x.get__name(),dprops);
			if(this.cfg.get__cleanupdblocks() )
				this.cleanupDbLocks(x.get__datasetdatabase()); //cleaning Locks
			newarray[ii+i]=x;

			System.out.println("new dataset loaded:"+x.get__name());
		}
		this.cfg.setDatasets(newarray);
		String s = "dbdaemon: # new Datasets loaded:"+newdatasets.size();
		System.out.println(s);
		return s;
	}
	/**
	 *as specified in the ManageableDaemon interface
	 */
	public java.util.Hashtable manage(int actiontype,
		UserCredentials uc,
		Hashtable props) throws RemoteException, ExceptionJCMgmnt{

		this.logging.Log(7,0,"JCDBDM",0,0,
			258,
			"manage",
			"Manage started:actiontype:"+actiontype+", usercredentials:"+uc+", "+
			"properties:"+props,null
		);


		// Is the user an administrator ?
		UserProfile up=null;
		try {
			// Every manage action requires an administrator profile from the security daemon.
			up=this.getUserProfile(uc);
		}catch (ExceptionJCMgmnt e){
			this.logging.Log(3,0,"JCDBDM",0,0
				,258,
				"manage",
				"Can't get user profile for user credentials:"+
				uc+":"+e.getMessage(),e
			);
			throw new ExceptionJCMgmnt("Can't get user profile for user credentials:"+
					uc);
		}
		if (up==null){
			this.logging.Log(3,0,"JCDBDM",0,0
				,258,
				"manage",
				"null user profile for user credentials:"+
				uc,null
			);
			throw new ExceptionJCMgmnt("null user profile for user credentials:"+
					uc);
		}
		if (!up.isAdministrator()){
			this.logging.Log(4,0,"JCDBDM",0,0
				,258,
				"manage",
				"Can't manage DB DAEMON. User must be an administrator",null
			);
			throw new ExceptionJCMgmnt("Can't manage DB DAEMON. User must be " +
					"an administrator");
		}
		Hashtable h = null;
		Object obj = null;
		switch (actiontype){

		// Stop is refused even for administrators.
		case 1: // stop
			this.logging.Log(4,0,"JCDBDM",0,0
				,258,
				"manage",
				"STOP actiontype is not implemented for  DB DAEMON",null
			);
			throw new ExceptionJCMgmnt("STOP actiontype is not implemented for "+
				"DB DAEMON");
		case 3: // reload the configuration
			String cfgfile="";
			// A ready CfgDBDaemon object under "cfg" takes precedence. "cfgfile" is only read when
			// "cfg" is absent.
			obj = props.get("cfg");
			if (obj==null){
				obj = props.get("cfgfile");
				if (obj==null){
					this.logging.Log(3,0,"JCDBDM",0,0
						,258,
						"manage",
						"No cfg or cfgfile property is provided in props",null
					);
					throw new ExceptionJCMgmnt("No cfg or cfgfile property is "+
						"provided in props");
				}
				cfgfile = (String)obj;
				try{
					obj = Xml2Java.loadSingleObject(cfgfile);
				}catch (Exception ee){
					this.logging.Log(3,0,"JCDBDM",0,0
						,258,
						"manage",
						"cannot load config:"+
							cfgfile+":"+ee.getMessage(),null
					);
					throw new ExceptionJCMgmnt("cannot load config:"+
						cfgfile+":"+ee.getMessage());
				}
				if (obj==null){
					this.logging.Log(3,0,"JCDBDM",0,0
						,258,
						"manage",
						"Can't read config from file:"+
							cfgfile,null
					);
					throw new ExceptionJCMgmnt("Can't read config from file:"+
						cfgfile);
				}
			}//if obj==null

			if (obj instanceof be.obvovik.jc.dbmanager.CfgDBDaemon){
				//now shut the daemon down and reopen it with the  new cfg
				this.cfg = (CfgDBDaemon)obj;
				this.logging.closeAllPluginResources();
				this.updatelogging.closeAllPluginResources();
				this.logonlogging.closeAllPluginResources();

				try{
					this.setCfg(this.cfg);
				}catch(Exception e2){
					this.logging.Log(3,0,"JCDBDM",0,0
						,258,
						"manage",
						"error reloading :"+e2.getMessage(),null
					);
					throw new ExceptionJCMgmnt("error reloading DB daemon:"+
						e2.getMessage());
				}
				h = new Hashtable();
				h.put("status","ok");
				this.logging.Log(7,0,"JCDBDM",0,0
					,258,
					"manage",
					"End manage",null
				);
				return h;
			}else{
				this.logging.Log(3,0,"JCDBDM",0,0
					,258,
					"manage",
					"Config file is not CfgDBDaemon",null
				);
				throw new ExceptionJCMgmnt("Config file is not CfgDbDaemon");
			}
		default:
			this.logging.Log(4,0,"JCDBDM",0,0
				,258,
				"manage",
				"Unsupported actiontype:"+actiontype,null
			);
			throw new ExceptionJCMgmnt("Unsupported actiontype:"+
				actiontype);
		}
	}
	private UserProfile getUserProfile(UserCredentials uc) throws ExceptionJCMgmnt{
		//connection errors are reported as ExceptionJCMgmnt as well

		Object adaemon=null;
		java.io.IOException ie=null;
		try {
			try{
				adaemon=this.mgmntdaemon.getDaemon(
					this.mgmntdaemon.getSecurityDaemonUrl(),
					"DbDaemon:"+this.cfg.get__alias(),true);
			}catch (java.io.IOException e){
				ie=e;
			}
			if (adaemon==null||ie!=null||!(adaemon instanceof SecurityDaemonInterface)){
				String msg="Cannot connect to securitydaemon :"+
					this.mgmntdaemon.getSecurityDaemonUrl();
				if (ie!=null) msg+=":"+ie.getMessage();
				this.logging.Log(2,0,"JCDBDM",
							102,
							11,
							258,
							"manage",
							msg,null);
				// This ExceptionLogon is caught below and rethrown as ExceptionJCMgmnt.
				throw new ExceptionLogon(msg);
			}
			SecurityDaemonInterface securdaemon=null;

			securdaemon=(SecurityDaemonInterface)adaemon;
			UserProfile up = null;
			Profile pr=securdaemon.getProfile(uc);
			up=new UserProfile(pr);
			return up;
		}catch (Exception e){
			String msg="User:"+uc+", was not allowed to logon:"+
				e.getClass().getName()+":"+e.getMessage();
			this.logging.Log(3,0,"JCDBDM",102,
						11,
						258,
						"manage",
						msg,null);
			throw new ExceptionJCMgmnt(msg);
		}
	}
}
