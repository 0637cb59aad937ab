/*
 * Serves disk-daemon requests over RMI by handing them to a DISKServer, and answers management
 * calls from a ManagementDaemon. runDaemon must run first: it stores the config, initialises the
 * DISKServer and sets started, and insert, getStat and clearStatistics refuse to work until then.
 * Access checks go through the security daemon whose URL and connection come from the management
 * daemon set by setManagementDaemon. getStat accepts any profile, while clearStatistics and manage
 * require an administrator. manage can stop the daemon (action 1) or reload a new configuration
 * into the DISKServer (action 3).
 */
package be.obvovik.comms.server.disk;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Response;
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

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class DISKDaemon extends UnicastRemoteObject implements DISKDaemonInterface, ManageableDaemon {

    public static final String VERSION = "1.0.006 (04/08/2004)";

    /**
     * Does the actual work; runDaemon initialises it, and manage action 1 swaps in a fresh
     * instance that init has not run on.
     */
    private DISKServer diskserver = null;
    private CfgDISKDaemon cfg = null;
	/**
	 * Only used in the "stopped" error messages; nothing in this class assigns it.
	 */
	public String bindurl = null;
	/**
	 * Source of the security daemon lookup; getStat fails without it, and manage action 1 clears
	 * it.
	 */
	private ManagementDaemon mgmntdaemon = null;
	/**
	 * Gate for insert, getStat and clearStatistics; runDaemon and manage action 3 set it, action 1
	 * clears it.
	 */
	boolean started = false;

    public DISKDaemon() throws RemoteException {
    }

	/**
	 * started is set only after init returns, so a CommsError or RemoteException from init leaves
	 * the daemon refusing requests.
	 */
	public void runDaemon(CfgDISKDaemon  c) throws RemoteException, CommsError {
		cfg = c;
		diskserver = new DISKServer();
		diskserver.init(cfg);
		started = true;
    }

    /**
     * Passes every argument unchanged to DISKServer.insert; a stopped daemon is reported here as
     * CommsError rather than RemoteException.
     */
    public Response insert(UserCredentials puc, String filename, Hashtable props, Hashtable params, String context, Object response_outputstream) throws RemoteException, CommsError {
		if (!started)
			throw new CommsError("Disk Daemon on "+bindurl+" is stopped");

        return(diskserver.insert(puc, filename, props, params, context, response_outputstream));
    }

    public Statistics getStat(UserCredentials uc, Hashtable props) throws RemoteException, java.io.IOException {
        if (!started)
            throw new RemoteException("Disk Daemon on "+bindurl+" is stopped");

        if (mgmntdaemon == null)
            throw new RemoteException("Can't get stats , management daemon is not defined");

        SecurityDaemonInterface secd = null;
        String securitydaemonurl = null;

        // The lookup label and the flag true go to the management daemon; an IOException means the
        // URL could not be resolved and is reported as refused access.
        securitydaemonurl = mgmntdaemon.getSecurityDaemonUrl();
        try {
            secd = (SecurityDaemonInterface)mgmntdaemon.getDaemon(securitydaemonurl, "get DISKDaemon stats", true);
        }
        catch (IOException e1) {
            // if url can not be resolved user is not allowed !!!
            throw new RemoteException("User is not allowed to getStats, probably security daemon is not running");
        }
        // Any non-null profile is enough here; unlike clearStatistics and manage, no administrator
        // check is made.
        if (secd.getProfile(uc) == null)
            throw new RemoteException("User is not allowed to getStats");
        return(diskserver.getStatistics(props));
    }

	public void clearStatistics( be.obvovik.securitydaemon.UserCredentials uc) throws RemoteException, java.io.IOException {
		if (!started)
			throw new RemoteException("Disk Daemon on "+bindurl+" is stopped");

		UserProfile up = null;
		try{
			// getUserProfile logs its own failure; its message is replaced here by one naming the
			// credentials.
			up = getUserProfile(uc);
		}catch(ExceptionJCMgmnt e){
			throw new RemoteException("Can't get user profile for user credentials:"+uc);
		}
		if(up == null || !up.isAdministrator())
			throw new RemoteException("Can't clear statistics. User must be an administrator");

		diskserver.clearStatistics();
	}

	public void setManagementDaemon(ManagementDaemon daemon){
		this.mgmntdaemon =daemon;
	}

	/**
	 * Administrator-only control entry point: returns a Hashtable holding status ok on success and
	 * throws ExceptionJCMgmnt for bad credentials, a missing or wrong config, or an unknown
	 * action. Only 1 (stop) and 3 (reload) are handled; 2 and every other value fall to the
	 * default branch.
	 */
	public Hashtable manage(int actiontype, UserCredentials uc, Hashtable props) throws RemoteException, ExceptionJCMgmnt {

		diskserver.logging.Log(7, 0, "DSKSVR", 0, 0, DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "Manage started:actiontype:"+actiontype+", usercredentials:"+uc+", properties:"+props,null);
		//check user credentials and privileges
		UserProfile up = null;

		try{
			up = getUserProfile(uc);
		}catch(ExceptionJCMgmnt e){
			diskserver.logging.Log(3, 0, "DSKSVR", 0, 0, DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "Can't get user profile for user credentials:"+uc+":"+e.getMessage(),e);
			throw new ExceptionJCMgmnt("Can't get user profile for user credentials:"+uc);
		}
		//important profile must not be null
		if(up == null){
			diskserver.logging.Log(3, 0, "DSKSVR", 0, 0, DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "null user profile for user credentials:"+ uc,null);
			throw new ExceptionJCMgmnt("null user profile for user credentials:"+uc);
		}

		if(!up.isAdministrator()){
			diskserver.logging.Log(4, 0, "DSKSVR", 0, 0, DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "Can't manage DiskDaemon. User must be an administrator",null);
			throw new ExceptionJCMgmnt("Can't manage DiskDaemon. User must be an administrator");
		}

		//ok user is administrator he can continue
		Hashtable h = null;
		Object obj = null;
		switch(actiontype){
			// Stop: the management daemon reference is dropped, so a later manage call cannot
			// reach the security daemon until setManagementDaemon is called again.
			case 1 : {
				//set management daemon to null
				mgmntdaemon = null;
				//close all resources of the logging plugins
				diskserver.logging.closeAllPluginResources();
				// With started false the request methods refuse until a reload runs init on this
				// new instance.
				diskserver = new DISKServer(); // for garbage colector... delete old daemon
				started = false;
				h = new Hashtable();
				h.put("status","ok");
				break;
			}
			// Reload: the cfg property may hold a config object directly; otherwise cfgfile must
			// name an XML file that Xml2Java turns into one. Example: props holding only cfgfile
			// with a path loads that file, while props with neither key is rejected.
			case 3 : {
				//get cfg file from properties and reload config
				//try to read cfg or cfgfile keys
				obj = props.get("cfg");
				if(obj==null){
					obj = props.get("cfgfile");
					if(obj == null){
						diskserver.logging.Log(3, 0, "DSKSVR", 0,0,DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "No cfg or cfgfile property is provided in props",null);
						throw new ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");
					}else{
						String cfgfile = (String)obj;
						try{
							obj = Xml2Java.loadSingleObject(cfgfile);
						}catch(Exception ee){
							diskserver.logging.Log(3, 0, "DSKSVR", 0,0,DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "cannot load config:"+cfgfile+":"+ee.getMessage(),null);
							throw new ExceptionJCMgmnt("cannot load config:"+cfgfile+":"+ee.getMessage());
						}
						if(obj==null){
							diskserver.logging.Log(3, 0, "DSKSVR", 0,0,DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "Can't read config from file:"+cfgfile,null);
							throw new ExceptionJCMgmnt("Can't read config from file:"+cfgfile);
						}
					}
				}// if(obj==null)

				//now that we have the config we check if we can cast it to CfgDISKDaemon
				if(obj instanceof CfgDISKDaemon) {
					cfg=(CfgDISKDaemon)obj;

					//close all old resources
					diskserver.logging.closeAllPluginResources();
					// started is set before init(cfg, true) runs; a failed init is reported as
					// ExceptionJCMgmnt carrying the cause's message.
					started = true;
					try{
						diskserver.init(cfg,true);
					}catch(Exception e2){
						diskserver.logging.Log(3, 0, "DSKSVR", 0,0,DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "error reloading :"+e2.getMessage(),null);
						throw new ExceptionJCMgmnt("error reloading disk daemon:"+e2.getMessage());
					}

					h = new Hashtable();
					h.put("status","ok");
				}else{
					// Reached both for a cfg property of another type and for a file whose loaded
					// object is not a CfgDISKDaemon.
					diskserver.logging.Log(3, 0, "DSKSVR", 0,0,DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "Config file is not CfgDISKDaemon",null);
					throw new ExceptionJCMgmnt("Config file is not CfgDISKDaemon");
				}
				break;
			}
			default : {
				diskserver.logging.Log(4, 0, "DSKSVR", 0,0,DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "Unsupported actiontype:"+actiontype,null);
				throw new ExceptionJCMgmnt("Unsupported actiontype:"+actiontype);
			}
		}//end switch

		// Skipped after a stop because diskserver now refers to the new instance that init has not
		// run on.
		if(actiontype != 1)
			diskserver.logging.Log(7, 0, "DSKSVR", 0,0,DiskServerErrors.LOC_DISKSERVER_MANAGE, "manage", "End manage",null);

		return h;
	}//end manage

	/**
	 * Fetches the caller's profile from the security daemon found through the management daemon.
	 * Every failure, including the ExceptionLogon thrown inside for a bad connection, is caught by
	 * the outer handler, logged and rethrown as ExceptionJCMgmnt, so callers see only that type or
	 * a new UserProfile.
	 */
	private UserProfile getUserProfile(UserCredentials uc) throws ExceptionJCMgmnt {

		Object adaemon = null;
		IOException ie = null;

		try{
			try{
				//use security daemon url and try to connect
				adaemon = mgmntdaemon.getDaemon(mgmntdaemon.getSecurityDaemonUrl(),"DiskDaemon:"+cfg.get__alias(),true);
			}catch(IOException e){
				ie = e;
			}

			//check that we connected well
			if(adaemon == null || ie != null || (!(adaemon instanceof SecurityDaemonInterface))){
				 String msg = "Cannot connect to securitydaemon :"+mgmntdaemon.getSecurityDaemonUrl();
				 if(ie!=null)
					msg+=":"+ie.getMessage();
				 diskserver.logging.Log(2, 0, "DSKSVR", DiskServerErrors.ERROR_DISKSERVER,11,DiskServerErrors.LOC_DISKSERVER_MANAGE,"manage",msg,null);
				 throw new ExceptionLogon(msg);
			}

			//let's looks for user in security daemon database
			SecurityDaemonInterface securdaemon = null;
			securdaemon = (SecurityDaemonInterface) adaemon;

			UserProfile up = null;
			Profile pr = securdaemon.getProfile(uc);
			// The result is always a new object; rights are then decided by isAdministrator on it.
			up = new UserProfile(pr);
			return up;
		}catch(Exception e){
			String msg = "User:"+uc+", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
			diskserver.logging.Log(3, 0, "DSKSVR", DiskServerErrors.ERROR_DISKSERVER,11,DiskServerErrors.LOC_DISKSERVER_MANAGE,"manage",msg,null);
			throw new ExceptionJCMgmnt(msg);
		}//end try-catch
	}//end getUserProfile

}//end DISKDaemon
