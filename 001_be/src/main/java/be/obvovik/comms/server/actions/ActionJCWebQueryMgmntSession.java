/*
 * Holds one client's RMI connection to a management daemon and to the security daemon that the
 * management daemon names, and forwards daemon listing, statistics and management calls to it.
 * connect must succeed before the other remote calls work. It looks up the management daemon at
 * the URL in the settings, asks it for the security daemon URL, looks that up, loads the user's
 * profile and checks the context, and only then stores the stubs and URLs in fields. listdaemons
 * caches the latest JCManagerStats in mgmntstats, which getUrlForSuffix then searches. Every
 * remote failure is rethrown as an IllegalArgumentException whose message starts with "ERROR:".
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.server.CommsServer;
import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.JCManagerInterface;
import be.obvovik.daemonmanager.JCManagerStats;
import be.obvovik.daemonmanager.SubDaemonInfo;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.ActionJCWQUserSettings;

import java.io.Serializable;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class ActionJCWebQueryMgmntSession 
{
	public static final String VERSION = "1.0.003 (30/07/2004)";
        
	/**
	 * Set only by a successful connect; while it is null, listdaemons, getStatistics and manage
	 * throw "not connected".
	 */
	private JCManagerInterface     mgmntconn        = null;
	private SecurityDaemonInterface securityconn    = null;
	/**
	 * Stays null when the security daemon returned no profile, which makes
	 * getFunctionalCredentials and getUserSettings return null.
	 */
	private UserProfile  userprofile                = null;
        
	
    /**
     * Last result of listdaemons; getUrlForSuffix reads its subdaemonurls list, so it only finds
     * URLs after listdaemons has run.
     */
    public JCManagerStats mgmntstats                = null;       
    /**
     * Management URL of the current connection; connect empties it first, so a failed connect
     * leaves it empty.
     */
    public String serverurl 	                   = "";
    public String secserverurl                     = "";
    
    /**
     * Searches the cached subdaemon list in order and returns the server URL of the first entry
     * whose suffix equals the argument. For example, with entries suffixed "db" and "job", the
     * argument "job" returns the second entry's URL. It returns null when mgmntstats is unset, the
     * list is null or empty, or nothing matches. The suffix must not be null, because equals is
     * called on it.
     */
    public String getUrlForSuffix(String suffix)
    {
        if (mgmntstats != null)                        
        {                    
            if (mgmntstats.subdaemonurls != null && mgmntstats.subdaemonurls.size() != 0)                
            {
                Vector v = mgmntstats.subdaemonurls;
                SubDaemonInfo sdi = null;

                for (int i=0;i<v.size();i++)                
                {
                    sdi = (SubDaemonInfo)v.elementAt(i);
                    if (suffix.equals(sdi.get__suffix()))
                    {
                        return sdi.get__serverurl();
                    }
                }
                return null;
            }
        }
        
        return null;
    }
    
    
    public void connect(ActionJCWebQuerySettings settings, CommsServer commserver) throws IllegalArgumentException
    {
    	// Only serverurl is reset here; mgmntconn, securityconn and userprofile keep their earlier
    	// values if this connect fails.
    	serverurl = "";

        // The context name checked below; for an alias "cs1" it is "cs1.actionjcwebquery".
        String context = commserver.getCfgBase().get__alias() + ".actionjcwebquery";
        
    	try
		{
			JCManagerInterface xmgmntconn = null;
			xmgmntconn = (JCManagerInterface)Naming.lookup(settings.mgmnt_serverurl);
            
            SubDaemonInfo sdi = xmgmntconn.getSecDaemonUrl();
            
            // A missing or empty security daemon URL stops the connect before any field is
            // changed.
            if (sdi == null || sdi.get__serverurl() == null || sdi.get__serverurl().length() == 0)
                throw new IllegalArgumentException("ERROR:managementdaemon did not specify securitydaemonurl, check config !");
            
            String xserverurl2 = sdi.get__serverurl();
                
            SecurityDaemonInterface xsecurityconn = null;
            xsecurityconn = (SecurityDaemonInterface)Naming.lookup(xserverurl2);
            
            UserProfile uu = null;
			// A null profile skips the context check entirely and the connect still succeeds, with
			// userprofile left null.
			Profile pr = xsecurityconn.getProfile(settings.usercredentials);

			if (pr != null)                
            {
                uu = new UserProfile(pr);
                
                // permission level 348 skips the context check
                if (uu.getPermissionLevel() != 348)
                {
                    
                    if (xsecurityconn.isUserAllowedForContext(settings.usercredentials,context) == false)                 
                    {                
                        uu = null;
                        throw new IllegalArgumentException("ERROR:user not allowed for context:" + context);
                    }
                }
                
			}
            
            // All fields are assigned together, and only after every lookup and check has passed.
            userprofile = uu;
			mgmntconn = xmgmntconn;                    
            serverurl = settings.mgmnt_serverurl;
            
            securityconn = xsecurityconn;
            secserverurl = xserverurl2;
		}
		catch (RemoteException e)
		{
			throw new IllegalArgumentException("ERROR:RemoteException caught looking up JC ManagementDaemon/Securitydaemon:" + settings.mgmnt_serverurl + ":" + e.getMessage());
		}
		catch (SecurityException securityEx)
		{
			throw new IllegalArgumentException("ERROR:SecurityException caught looking up JC ManagementDaemon/Securitydaemon:" + settings.mgmnt_serverurl + ":" + securityEx.getMessage());
		}
        catch (Exception ex)
        {
            throw new IllegalArgumentException("ERROR:Exception caught looking up JC ManagementDaemon/SecurityDaemon:" + settings.mgmnt_serverurl + ":" + ex.getClass().getName() + ":" + ex.getMessage());
        }
    }
    
    
    
    
    
    /**
     * Calls getStats with no subdaemon URL and no properties, stores the result in mgmntstats for
     * getUrlForSuffix, and returns it.
     */
    public JCManagerStats listdaemons(ActionJCWebQuerySettings settings) throws IllegalArgumentException
    {
        JCManagerStats returnvalue = null;
                
        if (mgmntconn == null)
        {
            throw new IllegalArgumentException("ERROR:cannot list daemons in ManagementDaemon:not connected");
        }
        
        try
        {
            returnvalue = mgmntconn.getStats(null,settings.usercredentials,null);
            mgmntstats = returnvalue;
        }
        catch (RemoteException e)
        {
            throw new IllegalArgumentException("ERROR:RemoteException caught listing daemons in ManagementDaemon:" + e.getMessage());
        }
        catch (ExceptionJCMgmnt mgmntEx)
        {
            throw new IllegalArgumentException("ERROR:ExceptionJCMgmnt caught listing daemons in ManagementDaemon:" + mgmntEx.getMessage());
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("ERROR:Exception caught listing daemons in ManagementDaemon:" + ex.getClass().getName() + ":" + ex.getMessage());
        }                
        
        return returnvalue;
    }
    
    
    /**
     * Asks for the statistics of the subdaemon at p_serverurl with the given properties, and
     * returns only the subdaemonstats field of the reply.
     */
    public Serializable getStatistics(ActionJCWebQuerySettings settings,String p_serverurl,Hashtable props) throws IllegalArgumentException
    {
        Serializable returnvalue = null;
                
        if (mgmntconn == null)
        {
            throw new IllegalArgumentException("ERROR:cannot get subdaemon statistics from ManagementDaemon:not connected");
        }
        
        try
        {
            JCManagerStats xstats = mgmntconn.getStats(p_serverurl,settings.usercredentials,props);
            returnvalue = xstats.subdaemonstats;
        }
        catch (RemoteException e)
        {
            throw new IllegalArgumentException("ERROR:RemoteException caught getting subdaemon statistics in ManagementDaemon:" + e.getMessage());
        }
        catch (ExceptionJCMgmnt mgmntEx)
        {
            throw new IllegalArgumentException("ERROR:ExceptionJCMgmnt caught getting subdaemon stats in ManagementDaemon:" + mgmntEx.getMessage());
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("ERROR:Exception caught getting subdaemon stats in ManagementDaemon:" + ex.getClass().getName() + ":" + ex.getMessage());
        }                
        
        return returnvalue;
    }
    
    
    /**
     * Passes the action type, subdaemon URL, user credentials and properties to manageSubDaemon
     * and returns its boolean unchanged.
     */
    public boolean manage(int actiontype,ActionJCWebQuerySettings settings,String p_serverurl,Hashtable props) throws IllegalArgumentException
    {
        Serializable returnvalue = null;
        boolean rv = false;
        
        if (mgmntconn == null)
        {
            throw new IllegalArgumentException("ERROR:cannot manage subdaemon from ManagementDaemon:not connected");
        }
        
        try
        {
            rv = mgmntconn.manageSubDaemon(actiontype,p_serverurl,settings.usercredentials,props);
        }
        catch (RemoteException e)
        {
            throw new IllegalArgumentException("ERROR:RemoteException caught manage subdaemon in ManagementDaemon:" + e.getMessage());
        }
        catch (ExceptionJCMgmnt mgmntEx)
        {
            throw new IllegalArgumentException("ERROR:ExceptionJCMgmnt caught manage subdaemon  in ManagementDaemon:" + mgmntEx.getMessage());
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("ERROR:Exception caught manage subdaemon  in ManagementDaemon:" + ex.getClass().getName() + ":" + ex.getMessage());
        }                
        
        return rv;
    }

	
	public UserCredentials getFunctionalCredentials()	
	{
		if (userprofile == null) return null;
		
		return userprofile.getFunctionalCredentials();
	}
	
	
	public String getVersion()
	{
		return VERSION;
	}



    /**
     * Builds a new ActionJCWQUserSettings from the stored profile on every call; returns null when
     * no profile was loaded.
     */
    public ActionJCWQUserSettings getUserSettings()
    {
        if (userprofile == null) return null;

        return new ActionJCWQUserSettings(userprofile.getProfile());
    }


}
