/*
 * Authenticates Tomcat users against a remote security daemon, reached by an RMI lookup of
 * securityDaemonURL. Password logins and client-certificate logins each ask the daemon for a
 * profile and wrap it in a JCBasicPrincipal, and hasRole asks the daemon for each role without
 * caching. The stub is looked up in start and again by any call that finds it null. A
 * ConnectException in either authenticate method, or any remote failure in hasRole, clears the
 * stub so that the next call reconnects. Lookups of stored passwords and principals are not
 * supported and return null.
 */
package be.obvovik.securitydaemon.webauthentication;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.CertificateUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;

import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.security.Principal;
import java.security.cert.X509Certificate;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.realm.RealmBase;

public class TomcatJCAuthenticatorRealm extends RealmBase
{
    // Descriptive information about this Realm implementation
    protected static final String name = "TomcatJCAuthenticatorRealm";
    protected String securityDaemonURL = null;
    /**
     * Null until a lookup succeeds; each public entry point calls connect first when it is null.
     */
    private SecurityDaemonInterface sdaemon = null;

    /**
     * Return a short name for this Realm implementation.
     */
    protected String getName()
    {

        return this.name;

    }


    protected String getPassword(String username)
    {

        return (null);

    }


    protected Principal getPrincipal(String username)
    {
        return null;
    }

    /**
     * Returns null when the daemon is unreachable, throws a remote error, or has no profile for
     * the user.
     */
    public Principal authenticate(String p_user, String credentials)
    {
        if (sdaemon == null)
            connect();
        String logonas_user = null;
        String user = p_user;

        // "admin;user" logs on as user with the admin's credentials
        int iii = p_user.indexOf(";");
        BasicUserCredentials adminuc = null;
        BasicUserCredentials uc = new BasicUserCredentials(user, credentials);
        // A separator at index 0 does not split the name. For example, "root;alice" gives admin
        // credentials for root with the given password and logon credentials for alice with an
        // empty password, and the daemon is asked for a profile using both.
        if (iii > 0 && p_user.length() > iii)
        {
            user = p_user.substring(0, iii);
            logonas_user = p_user.substring(iii + 1);
            uc = new BasicUserCredentials(logonas_user, "");
            adminuc = new BasicUserCredentials(user, credentials);
        }

        if (sdaemon != null)
        {
            try
            {
                JCBasicPrincipal p = null;
                Profile profile = (adminuc == null) ? sdaemon.getProfile(uc) : sdaemon.getProfile(uc, adminuc);
                if (profile == null)
                    return null;
                if (adminuc == null)
                    p = new JCBasicPrincipal(uc, profile);
                else
                    p = new JCBasicPrincipal(uc, adminuc, profile);
                return p;

            }
            catch (ConnectException e)
            {
                // Only a lost connection drops the stub; other remote errors keep it.
                sdaemon = null;
                return null;
            }
            catch (RemoteException e)
            {
                return null;
            }

        }
        return null;
    }

    /**
     * Only the first certificate in the array is used to build credentials.
     */
    public Principal authenticate(X509Certificate[] certs)
    {
        System.out.println("+++++CERTAUTH++++++");
        if (sdaemon == null)
            connect();
        if (sdaemon != null && certs != null && certs.length > 0)
        {
            try
            {
                System.out.println(certs[0]);
                UserCredentials uc = new CertificateUserCredentials(certs[0]);
                Profile p = sdaemon.getProfile(uc);
                if (p == null)
                    return null;
                return new JCBasicPrincipal(uc, p);
            }
            catch (ConnectException e)
            {
                sdaemon = null;
                return null;
            }
            catch (RemoteException e)
            {
                return null;
            }
        }
        return null;
    }

    public String getSecurityDaemonURL()
    {
        return securityDaemonURL;
    }

    public void setSecurityDaemonURL(String string)
    {
        securityDaemonURL = string;
    }

    public void start() throws LifecycleException
    {

        // Looks up the daemon before the superclass start runs; a failed lookup is not fatal,
        // since each later call reconnects.
        connect();
        // Perform normal superclass initialization
        super.start();

    }


    /**
     * Connects to the security daemon
     */
    public void connect()
    {
        // Does nothing if already connected or if no URL is configured; lookup failures are only
        // printed and leave the stub null.
        if (sdaemon == null && securityDaemonURL != null && securityDaemonURL.length() > 0)
        {
            try
            {
                sdaemon = (SecurityDaemonInterface) Naming.lookup(securityDaemonURL);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            catch (NotBoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the realm
     */
    public void stop() throws LifecycleException
    {
        super.stop();
    }

    /**
     * Asks the security daemon whether the principal is allowed for the given role
     */
    public boolean hasRole(Principal principal, String role)
    {
        System.out.println("Has role is called:" + role + "   " + principal + "  " + ((principal != null) ? principal.getClass() : null));
        if (sdaemon == null)
            connect();
        if (sdaemon != null && principal != null && principal instanceof JCBasicPrincipal)
        {
            JCBasicPrincipal pr = (JCBasicPrincipal) principal;
            try
            {
                UserCredentials uc = pr.getCredentials();
                UserCredentials adminuc = pr.getAdminCredentials();

                // A principal carrying admin credentials is checked with both credential sets,
                // matching how authenticate built it.
                if (adminuc == null)
                    return sdaemon.isUserAllowedForContext(uc, role);

                else
                    return sdaemon.isUserAllowedForContext(uc, adminuc, role);
            }
            catch (RemoteException e)
            {
                // RemoteException includes ConnectException, so any failure here clears the stub
                // and denies the role.
                sdaemon = null;
                return false;
            }
        }
        return false;
    }
}
