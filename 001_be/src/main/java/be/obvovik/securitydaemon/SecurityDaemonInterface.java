package be.obvovik.securitydaemon;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The basic interface of the security daemon. 
 * All methodcalls to the SecurityDaemon are passed through this interface.
 */

public interface SecurityDaemonInterface extends Remote
	{
	
	
	// normal logon
	
    public Profile getProfile(UserCredentials uc) throws RemoteException;
    /**
     * hostname is supplied by the caller; the implementation also records the RMI client host
     * separately.
     */
    public Profile getProfile(UserCredentials uc, String hostname) throws RemoteException;

	// profile of a user requested with other (admin) credentials
	
    public Profile getProfile(UserCredentials uc, UserCredentials adminuc) throws RemoteException;
    /**
     * The lookup is made with adminuc's rights for the user uc.
     */
    public Profile getProfile(UserCredentials uc, UserCredentials adminuc, String hostname) throws RemoteException;
	
	// and those with stickysession
	
    public Profile getProfile(UserCredentials uc, StickySession ss) throws RemoteException;
    /**
     * The profile is stored under ss's id only if the daemon is configured for sticky sessions.
     */
    public Profile getProfile ( UserCredentials uc,
    UserCredentials adminuserc,
    StickySession ss ) throws RemoteException;
	
    /**
     * Returns null for an unknown or expired session. Throws if sticky sessions are disabled.
     */
    public StickySession getProfile(StickySession ss) throws RemoteException;
	
	
	
	// security control
	
    public void setStorageProvider( Class cl, String usersurl, String contexturl, Hashtable props) throws RemoteException;
    public boolean isUserAllowedForContext(UserCredentials uc, String context) throws RemoteException;
    public boolean isUserAllowedForContext(UserCredentials uc, UserCredentials adminuc, String context) throws RemoteException;
    /**
     * SecurityDaemon returns null unless uc belongs to an administrator.
     */
    public Serializable getStats(UserCredentials uc, Hashtable props) throws RemoteException;
    
}
