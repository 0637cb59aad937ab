/*
 * Runs as an RMI remote object that starts an SMTP server thread and lets remote clients read its
 * statistics and manage it. The constructor records a creation time, keeps the config and puts
 * itself in a static field of SmtpServer; runDaemon then starts a SmtpDaemonRunner231 thread.
 * getStat and manage both reach a security daemon through the management daemon given to
 * setManagementDaemon, so that must be set before either is called. manage also requires an
 * administrator profile, then shuts the server down or reloads its config.
 */
package be.obvovik.comms.server.smtp;

import be.obvovik.comms.server.Statistics;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.dbmanager.ExceptionLogon;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class SmtpDaemon extends UnicastRemoteObject implements SmtpDaemonInterface,be.obvovik.daemonmanager.ManageableDaemon{
	public static final String VERSION="1.0.003 (02/08/2004)";
	/**
	 * Replaced by a new object when manage reloads the config with action 3.
	 */
	public CfgSmtpDaemon cfg = null;
	private long creationtimestamp=0L;
	public String bindurl ="";
	/**
	 * Assigned from outside. While it is null, getStat returns null and clearStatistics does
	 * nothing, and both shutdown and reload skip it.
	 */
	public SmtpServer mailet_instance=null;
	private ManagementDaemon mgmntdaemon=null;

	private SmtpDaemonRunner231 smtprunner=null;

	/**
	 * Where to log to
	 */
	public Logging logging = new Logging();

  public SmtpDaemon(CfgSmtpDaemon c)throws RemoteException{
    super();
    creationtimestamp=System.currentTimeMillis();
    this.cfg=c;
    // Gives SmtpServer code a static reference to the most recently built daemon.
    SmtpServer.smtpdaemon=this;
  }

  /**
   * Statistics are returned only after the caller's credentials yield a non-null profile from the
   * security daemon. A failure to reach that daemon or to get the profile is reported as a
   * RemoteException, with the cause's message where one is available.
   */
  public Statistics getStat(UserCredentials uc, Hashtable hints) throws RemoteException, ExceptionSmtpDaemon{
  	if (mailet_instance==null) return null;
    if (this.mgmntdaemon==null) throw new RemoteException("Can't get stats , management daemon is not defined");
    //the security daemon must be reachable
    SecurityDaemonInterface secd = null;
    String securitydaemonurl = mgmntdaemon.getSecurityDaemonUrl();
    try{
    	secd = (SecurityDaemonInterface) this.mgmntdaemon.getDaemon(securitydaemonurl,"get SmtpDaemon stats",true);
    }catch(IOException e1){
	    throw new RemoteException("User is not allowed to getStats, probably security daemon is not running");
    }
    Profile pr = null;
    try{
    	pr = secd.getProfile(uc);
    }catch(Exception e2){
    	throw new RemoteException("User is not allowed to getStats:"+e2.getMessage());
    }
    if (pr==null) throw new RemoteException("User is not allowed to getStats");
    return this.mailet_instance.getStatistics(hints);
  }

  public void clearStatistics(UserCredentials uc) throws RemoteException, IOException{
  	if (mailet_instance==null) return;
    mailet_instance.clearStatistics();
  }

  public void runDaemon()throws RemoteException, ExceptionSmtpDaemon{
    if (cfg.get__setsysprops()){
    }
    try{
	    // The runner starts with no arguments. Errors raised inside the server thread are printed
	    // there and are not thrown back to this method.
	    String[] args = {};
	    this.smtprunner=new SmtpDaemonRunner231(args);
	    this.smtprunner.start();
	}catch(Exception e){
		e.printStackTrace();
		throw new ExceptionSmtpDaemon("James Exception: "+e.getMessage());
    }
  }

  public static void main(String[] args){
      CfgSmtpDaemon c = CfgSmtpDaemon.getDefault();
      try{
	  	SmtpDaemon ss =new SmtpDaemon(c);
	  	String rootdir="";
	  	// The first argument, when given, becomes the server root directory.
	  	if ((args!=null)&&(args.length>0)){
	  		rootdir = args[0];
	  	}else{
	  		rootdir = "f:\\jakarta-james-1.2.1";
	  	}
	  	c.set__dir_smtpserver_root(rootdir);
      	ss.runDaemon();
      }catch(Exception e){
      		e.printStackTrace();
      }
  }


	/**
	 * Associate a remote management daemon with this daemon
	 */
	public void setManagementDaemon(be.obvovik.daemonmanager.ManagementDaemon daemon){
	    mgmntdaemon = daemon;
	}

	/**
	 * Manage the daemon: shutdown (1) or reload its config (3)
	 */
	public java.util.Hashtable manage(int actiontype,be.obvovik.securitydaemon.UserCredentials uc,java.util.Hashtable props)
		throws	java.rmi.RemoteException,
				be.obvovik.daemonmanager.ExceptionJCMgmnt{
		logging.Log(7,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"Manage started:actiontype:"+actiontype+", usercredentials:"+uc+", properties:"+props,null);
		be.obvovik.securitydaemon.UserProfile up=null;
		try{
		    up=this.getUserProfile(uc);
		}catch(be.obvovik.daemonmanager.ExceptionJCMgmnt e){
		    logging.Log(3,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"Can't get user profile for user credentials:"+uc+":"+e.getMessage(),e);
		    throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't get user profile for user credentials:"+uc);
		}
		if (up==null){
		    logging.Log(3,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"null user profile for user credentials:"+uc,null);
		    throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("null user profile for user credentials:"+uc);
		}
		//test if user is administrator
		if (!up.isAdministrator()){
			logging.Log(4,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"Can't manage SmtpDaemon. User must be an administrator",null);
			throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't manage SmtpDaemon. User must be an administrator");
		}

		Hashtable h=null;
		Object obj=null;

		// Only codes 1 and 3 are handled; any other code is logged and rejected, and this happens
		// after the administrator check has already passed.
		switch(actiontype){
			// Shutdown stops the server instance first, then the runner thread, and closes the
			// logging plugin resources last. The closing log line below is skipped for this
			// action.
			case 1:
				//shutdown
				if (this.mailet_instance!=null) this.mailet_instance.shutdown();
				this.mailet_instance=null;
				this.smtprunner.shutdown();
				this.smtprunner=null;
				h = new Hashtable();
				h.put("status","ok");
				if (logging!=null) logging.closeAllPluginResources();
				break;
			case 3:
				//reload config
				obj=props.get("cfg");
				if (obj==null){
					obj = props.get("cfgfile");
					if (obj==null){
						logging.Log(3,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"No cfg or cfgfile property is provided in props",null);
						throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");
					}
					String cfgfile = (String) obj;
					try{
						obj = Xml2Java.loadSingleObject(cfgfile);
					}catch(Exception ee){
						logging.Log(3,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"cannot load config:"+cfgfile+":"+ee.getMessage(),null);
						throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("cannot load config:"+cfgfile+":"+ee.getMessage());
					}
					if (obj==null){
						logging.Log(3,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"Can't read config from file:"+cfgfile,null);
						throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't read config from file:"+cfgfile);
					}
				}
				if (obj instanceof CfgSmtpDaemon){
					//reload config
					cfg = (CfgSmtpDaemon)obj;
					//messy close resources of server
					if (mailet_instance!=null) mailet_instance.logging.closeAllPluginResources();
					this.logging.closeAllPluginResources();
					try{
						if (mailet_instance!=null)	mailet_instance.reinit(cfg);
					}catch(Exception e2){
						logging.Log(3,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"error reloading :"+e2.getMessage(),null);
						throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("error reloading smtpdaemon:"+e2.getMessage());
					}
					h = new Hashtable();
					h.put("status","ok");
				}else{
					logging.Log(3,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"Config file is not CfgSmtpDaemon",null);
					throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Config file is not CfgSmtpDaemon");
				}
				break;
			default:
				logging.Log(4,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"Unsupported actiontype:"+actiontype,null);
				throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Unsupported actiontype:"+actiontype);
		}
		if (actiontype!=1) logging.Log(7,0,"SMTPSR",0,0,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,"End manage",null);
		return h;
	}

	/**
	 * Get a user profile object for given user credentials
	 */
	private be.obvovik.securitydaemon.UserProfile getUserProfile(be.obvovik.securitydaemon.UserCredentials uc) throws be.obvovik.daemonmanager.ExceptionJCMgmnt{
	    // Looks up the security daemon through the management daemon and identifies this daemon by
	    // its config alias. A failed lookup, a null result or an object of the wrong type becomes
	    // an ExceptionLogon. The outer catch turns that, like every other failure, into an
	    // ExceptionJCMgmnt with a logged message.
	    Object adaemon=null;
	    //get security daemon (ask serverdaemon)
	    java.io.IOException ie=null;
		try{
			try{
				adaemon=this.mgmntdaemon.getDaemon(	this.mgmntdaemon.getSecurityDaemonUrl()
					,	"SmtpDaemon:"+this.cfg.get__alias()
					,	true
					);
			}catch(java.io.IOException e){
				ie = e;
			}
			//validate daemon belongs to class
			if ((adaemon==null)||(ie!=null)||(!(adaemon instanceof SecurityDaemonInterface))){
				String msg = "Cannot connect to securitydaemon :"+this.mgmntdaemon.getSecurityDaemonUrl();
				if (ie!=null) msg=msg+":"+ie.getMessage();
				logging.Log(2,0,"SMTPSR",101,11,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,msg,null);
				throw new ExceptionLogon(msg);
			}
			SecurityDaemonInterface securdaemon=null;
			securdaemon=(SecurityDaemonInterface)adaemon;
			UserProfile up=null;
			Profile pr = securdaemon.getProfile(uc);//might return null
		    up = new UserProfile(pr);//but UserProfile won't
			return up;
		}catch(Exception e){
			String msg = "User:"+uc+", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
			logging.Log(3,0,"SMTPSR",101,11,SmtpServerErrors.LOC_SMTPSERVER_MANAGE,SmtpServerErrors.MSG_SMTPSERVER_MANAGE,msg,null);
			throw new be.obvovik.daemonmanager.ExceptionJCMgmnt(msg);
		}

	}

}
