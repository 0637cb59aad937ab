/*
 * Runs the Catalina server inside this process and exposes it over RMI for statistics and
 * administration. runDaemon sets the catalina system properties when configured, publishes this
 * daemon through the static HttpServer.webdaemon field and then starts Catalina's Bootstrap.
 * getStat, clearStatistics and manage fetch the caller's profile from the security daemon, which
 * is found through the management daemon, and they proceed only for an administrator. Until
 * servlet_instance is assigned, the statistics calls return early and a configuration reload
 * returns null.
 */
package be.obvovik.comms.server.http;

import be.obvovik.comms.server.Statistics;
import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManageableDaemon;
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

import org.apache.catalina.startup.Bootstrap;

public class WebDaemon extends UnicastRemoteObject implements WebDaemonInterface, Runnable,ManageableDaemon {
    /** WebDaemon Version
     */
    public static final String VERSION = "1.0.004 (06/08/2004)";

    /** Configuration Parameters
     */
    public CfgWebDaemon cfg = null;
    private long creationtimestamp = 0L;

    /** bindurl where the WebDaemon can be contacted
     */

	public String bindurl ="";

    /** The logging instance
     */
    private Logging logging = null;

    /**
     * If running the daemon threw an exception, it is stored here
     */
    public Exception run_exception = null;

    /**
     * The Catalina/HttpServer instance for calling management methods
     */
    public HttpServer servlet_instance = null;

    private ManagementDaemon mgmntdaemon = null;

    /** Constructor
     * @param c The CfgWebDaemon instance
     * @exception java.rmi.RemoteException As required by parent.
     */
    public WebDaemon(CfgWebDaemon c) throws java.rmi.RemoteException{
        creationtimestamp = System.currentTimeMillis();
        cfg = c;
        // Logging is taken from the configuration once here, and manage replaces it only when a
        // configuration is reloaded.
        logging = cfg.get__logging();
    }

	/**
	 * Runnable entry point: any failure of runDaemon is logged and kept in run_exception instead
	 * of propagating. Whoever starts the thread must inspect that field to learn that the daemon
	 * failed.
	 */
	public void run(){
		try {
			runDaemon();
        } catch(Exception e) {
			String msg = "ERROR running webdaemon:" +e.getClass().getName()+":"+e.getMessage();
    		logging.Log(2, 0, "WEBDMN", 101, 22, HttpServerErrors.LOC_WEBDAEMON_RUN, HttpServerErrors.MSG_WEBDAEMON_RUN, msg, e);
			this.run_exception = e;
		}
	}

    /** Deamon run method
     * @exception java.rmi.RemoteException As required by parent.
     * @exception ExceptionWebDaemon As required by the interface.
     */
	public void runDaemon() throws java.rmi.RemoteException, ExceptionWebDaemon {
    	// Both catalina.base and catalina.home point at the same configured root directory. They
    	// are set before Bootstrap starts so that Catalina resolves its files there.
    	if (this.cfg.get__setsysprops())
    	{
	    	System.setProperty("catalina.base",this.cfg.get__dir_webserver_root());
	    	System.setProperty("catalina.home",this.cfg.get__dir_webserver_root());    		
    	}

        // The reference is published statically before start so that HttpServer code can reach
        // this daemon. A second WebDaemon in the same JVM would replace it.
        HttpServer.webdaemon = this;
		String[] prms = new String[1];
		prms[0] = "start";
		// Starts Catalina as its command line would with the single argument start.
		Bootstrap.main(prms);
	}

    /** Obtain Tomcat statistics
     * @param uc As required by parent
     * @param props As required by parent
     * @see WebDaemonInterface for method definition
     * @return Statistics class, or null when the servlet instance is not yet available
     * @exception java.rmi.RemoteException When the management daemon is not defined or the security daemon cannot be reached
     * @exception ExceptionWebDaemon As required by the interface.
     */
    public Statistics getStat(UserCredentials uc, Hashtable props) throws java.rmi.RemoteException,ExceptionWebDaemon{
        // Before the servlet instance exists, this returns null without any credential check.
        if (this.servlet_instance == null)
        {
        	return null;
        }
        if (this.mgmntdaemon==null)
        {
        	throw new java.rmi.RemoteException("Can't get stats , management daemon is not defined");
        }
        SecurityDaemonInterface secd = null;
        String securitydaemonurl = this.mgmntdaemon.getSecurityDaemonUrl();
        
        try{
            // Only an IOException from this lookup becomes the RemoteException here. The
            // administrator check below does its own lookup through getUserProfile.
            secd = (SecurityDaemonInterface)mgmntdaemon.getDaemon(securitydaemonurl, "get WebDaemon stats", true); 
        }catch(java.io.IOException e1){
        	throw new java.rmi.RemoteException("User is not allowed to getStats, probably security daemon is not running");
        }
        // check administrator role
        checkAdministrator(uc, "getStats");

        return this.servlet_instance.getStatistics(props);
    }

    /** Refuses uc unless it is an administrator; what names the refused call. */
    private void checkAdministrator(UserCredentials uc, String what) throws java.rmi.RemoteException {
        UserProfile up = null;
        try {
        	up = this.getUserProfile(uc);
        } catch (ExceptionJCMgmnt e) {
        	throw new java.rmi.RemoteException("User is not allowed to "+what+":"+e.getMessage());
        }
        if ((up == null)||(up.isAdministrator()==false))
        {
        	throw new java.rmi.RemoteException("User is not allowed to "+what+", user must be an administrator");
        }
    }

    /**
     * Clear the statistics
     *
     */
    public void clearStatistics(UserCredentials uc) throws java.rmi.RemoteException,java.io.IOException{
        // Does nothing until the servlet instance exists; after that, only an administrator may
        // clear the statistics.
        if (this.servlet_instance == null) return;
        checkAdministrator(uc, "clear statistics");
        this.servlet_instance.clearStatistics();
    }
    /** Main method
     * @param args The String arguments. args[0] should be the location of the root directory of the tomcat installation
     */
	public static void main(String[] args)
	{
		CfgWebDaemon c = CfgWebDaemon.getDefault();
		try{
			WebDaemon wd = new WebDaemon(c);
			String rootdir = "";
			// Uses args[0] as the server root, falling back to a fixed default directory. The
			// value overrides the default configuration before the daemon starts on the calling
			// thread.
			if ((args!=null)&&(args.length>0)) rootdir = args[0];
			else rootdir = "f:\\jakarta-tomcat-4.0.1";
			c.set__dir_webserver_root(rootdir);
			wd.runDaemon();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Must be set before getStat, clearStatistics or manage, which find the security daemon
	 * through it. getStat reports a missing one, and the others fail during the profile lookup.
	 */
	public void setManagementDaemon(ManagementDaemon daemon)
	{
		this.mgmntdaemon = daemon;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.daemonmanager.ManageableDaemon#manage(int, be.obvovik.securitydaemon.UserCredentials, java.util.Hashtable)
	 */
	public Hashtable manage(int actiontype, UserCredentials uc, Hashtable props)
		throws RemoteException, ExceptionJCMgmnt {
			this.logging.Log(7,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"Manage started:actiontype:"+actiontype+", usercredentials:"+uc+", properties:"+props,null);
			
			// Every action first requires an administrator profile, and each refusal is logged and
			// thrown as ExceptionJCMgmnt.
			UserProfile up = null;
			try {
				up = this.getUserProfile(uc);
			} catch (ExceptionJCMgmnt e) {
				this.logging.Log(3,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"Can't get user profile for user credentials:"+uc+":"+e.getMessage(),e);
				throw new ExceptionJCMgmnt("Can't get user profile for user credentials:"+uc);
			}
			if (up == null) 
			{
				this.logging.Log(3,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"null user profile for user credentials:"+uc,null);
				throw new ExceptionJCMgmnt("null user profile for user credentials:"+uc);
			}
			if (up.isAdministrator()==false)
			{
				this.logging.Log(4,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"Can't manage WebDaemon. User must be an administrator",null);
				throw new ExceptionJCMgmnt("Can't manage WebDaemon. User must be an administrator");
			}
			Hashtable h = null;
			Object obj = null;
			// Action 1 (stop) is refused, 3 reloads the configuration, and any other value is
			// rejected.
			switch (actiontype) 
			{
				case 1: // stop
					this.logging.Log(4,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"STOP actiontype is not implemented for  Web DAEMON",null);
					throw new ExceptionJCMgmnt("STOP actiontype is not implemented for Web DAEMON");
					
				case 3: // reload configuration
					// A ready object in props under cfg takes precedence; otherwise cfgfile names
					// an XML file that Xml2Java turns into the object. For example, props holding
					// only cfgfile loads that file, while props holding neither key throws.
					obj = props.get("cfg");
					if (obj == null)
					{
						obj = props.get("cfgfile");
						if (obj == null)
						{
							this.logging.Log(3,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"No cfg or cfgfile property is provided in props",null);
							throw new ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");
						}
						String cfgfile = (String)obj;
						try
						{
							obj = Xml2Java.loadSingleObject(cfgfile);
						}catch(Exception ee)
						{
							this.logging.Log(3,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"cannot load config:"+cfgfile+":"+ee.getMessage(),null);
							throw new ExceptionJCMgmnt("cannot load config:"+cfgfile+":"+ee.getMessage());							
						}
						if (obj==null)
						{
							this.logging.Log(3,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"Can't read config from file:"+cfgfile,null);
							throw new ExceptionJCMgmnt("Can't read config from file:"+cfgfile);							
						}	
					}
					// An object of any other type, from either property, is refused by the else
					// branch.
					if (obj instanceof CfgWebDaemon)
					{
						if (this.servlet_instance==null)
						{
							return null; // the deamon has not yet finished loading
						}
						// The new configuration is installed before reinit. The plugin resources
						// of both the servlet's and this daemon's logging are closed before
						// switching to the new logging, so a failed reinit still leaves the new
						// cfg and logging in place.
						cfg = (CfgWebDaemon)obj; 
						if (this.servlet_instance.getLogging()!=null) this.servlet_instance.getLogging().closeAllPluginResources();
						this.logging.closeAllPluginResources();
						logging= cfg.get__logging();
						try 
						{
							this.servlet_instance.reinit(this.cfg);
						} catch (Exception e) {
							this.logging.Log(3,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"error reloading :"+e.getMessage(),null);
							throw new ExceptionJCMgmnt("error reloading web daemon:"+e.getMessage());
						}
						// Success is reported as a table with status set to ok.
						h = new Hashtable();
						h.put("status","ok");
						
						
						if (actiontype!=1)
						{
							this.logging.Log(7, 0, "WEBDMN", 0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"End manage",null);
						}
						return h;
					}else
					{
						this.logging.Log(3,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"Config file is not CfgWebDaemon",null);
						throw new ExceptionJCMgmnt("Config file is not CfgWebDaemon");
					}

				default:
					this.logging.Log(4,0,"WEBDMN",0,0,HttpServerErrors.LOC_HTTPSERVER_MANAGE,HttpServerErrors.MSG_HTTPSERVER_MANAGE,"Unsupported actiontype:"+actiontype,null);
					throw new ExceptionJCMgmnt("Unsupported actiontype:"+actiontype); 
			}
			
			
		}

	/**
	 * Asks the management daemon for the security daemon at the URL it reports, tagging the
	 * request with this daemon's alias, then fetches the caller's Profile and wraps it in a
	 * UserProfile. Never returns null: an unreachable daemon, an object of the wrong type or any
	 * failure of getProfile ends in ExceptionJCMgmnt.
	 */
	private UserProfile getUserProfile(UserCredentials uc) throws ExceptionJCMgmnt
	{
		SecurityDaemonInterface securdaemon = null;
		Object adaemon = null;
		IOException ie = null;
		try {
			try 
			{
				adaemon = mgmntdaemon.getDaemon(mgmntdaemon.getSecurityDaemonUrl(),"WebDaemon:"+this.cfg.get__alias(),true);
			} catch (IOException e) {
				ie = e;
			}
			// A caught IOException, a null result or an object that is not a
			// SecurityDaemonInterface all count as unreachable. The message adds the IO error text
			// when there is one.
			if ((adaemon==null)||(ie!=null)||(adaemon instanceof SecurityDaemonInterface==false))
			{
				String msg = "Cannot connect to securitydaemon :"+ mgmntdaemon.getSecurityDaemonUrl();
				if (ie !=null) msg+=":"+ie.getMessage();
				this.logging.Log(2, 0, "WEBDMN", 101, 11, HttpServerErrors.LOC_HTTPSERVER_MANAGE, HttpServerErrors.MSG_HTTPSERVER_MANAGE, msg, null);
				// Like any other failure in this block, the handler below turns it into an
				// ExceptionJCMgmnt whose message carries the exception class and text.
				throw new ExceptionLogon(msg);				
			}
			
			securdaemon = (SecurityDaemonInterface)adaemon;
			UserProfile up = null;
			Profile pr = securdaemon.getProfile(uc);
			up = new UserProfile(pr);
			return up;
		} catch (Exception e) {
			String msg = "User:"+uc+", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
			this.logging.Log(3, 0, "WEBDMN", 101, 11, HttpServerErrors.LOC_HTTPSERVER_MANAGE, HttpServerErrors.MSG_HTTPSERVER_MANAGE, msg, null);
			throw new ExceptionJCMgmnt(msg);
		}
	}

}
