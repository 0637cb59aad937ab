/*
 * Authenticates web users for a Resin container by delegating to a remote security daemon looked
 * up over RMI. Password logins go through loginImpl, which reuses a principal or sticky session
 * already stored in the HTTP session, or else asks the daemon for a profile, and then caches the
 * user's nsrole roles in the session. getUserPrincipalImpl builds credentials from a Shibboleth
 * user-id header or, failing that, from a client X.509 certificate taken from the request
 * attribute or an SSL_CLIENT_CERT header. isUserInRole answers from the session role cache when
 * one exists and otherwise asks the daemon. The shared daemon stub is set by initSD, cleared on
 * connection failures, and looked up again by each entry point that finds it null.
 */
package be.obvovik.securitydaemon.webauthentication;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.CertificateUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SSOUserCredentials;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.StickySession;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.StringTools;

import com.caucho.http.security.AbstractAuthenticator;
import com.caucho.vfs.LogStream;
import com.caucho.vfs.WriteStream;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SSOResinJCAuthenticator extends AbstractAuthenticator
{

	/**
	 * Written to both the debug stream and stderr when the daemon no longer recognises the sticky
	 * session kept in the HTTP session.
	 */
	private static final String ERROR_RESIN_AUTHENTICATOR_CANNOT_FIND_STICKYSESSION = "ERROR ResinAuthenticator: cannot find stickysession";
	/**
	 * Session error text used when a ConnectException drops the daemon stub, since the next
	 * request will try to reconnect.
	 */
	private static final String TRY_AGAIN_LATER = "Try again later";
    /**
     * Session attribute names for the sticky-session id, the cached principal and the last error
     * message; an empty error message marks a successful logon.
     */
    static final String BE_NETBASE_SECURITYDAEMON_STICKYSESSION = "be.obvovik.securitydaemon.stickysession";
    static final String BE_NETBASE_SECURITYDAEMON_PRINCIPAL = "be.obvovik.securitydaemon.Principal";
    static final String BE_NETBASE_SECURITYDAEMON_ERRORMSG = "be.obvovik.securitydaemon.errormsg";

    /**
     * Request header read by getUserPrincipalImpl; a non-empty value takes precedence over any
     * client certificate.
     */
    static final String SHIB_IDP_USERID = "Shib-Person-Uid";

    /**
     * Debug stream; writes outside init and initSD are guarded by canWrite, so the message strings
     * are only built when logging is on.
     */
    private static WriteStream dbg = LogStream.open("/caucho.com/http/security/authenticator");
    /**
     * Shared by all instances and set only in init; parsing an SSL_CLIENT_CERT header relies on
     * init having run first.
     */
    private static CertificateFactory fact = null;
    /**
     * RMI name of the daemon, set through setUrl; init refuses to start without it.
     */
    private String sdaemonUrl = null;
    /**
     * Remote stub; null means not connected, and each entry point calls initSD to retry before
     * use. It is set back to null on a ConnectException.
     */
    protected SecurityDaemonInterface sdaemon = null;

    /**
     * When true, the principal is stored in the session and a later login returns it without
     * contacting the daemon.
     */
    private boolean compatibilityMode = true; // we delegate back to SD but we keep also Principal in session as fallback

    // blacklistUsers are security accounts that are not allowed to logon
    private Hashtable blacklistUsers = new Hashtable(5);

    /**
     * Returns null for a missing or empty user or password, for a blacklisted user, or when the
     * daemon does not recognise the stored sticky session. On a remote failure the reason goes
     * into the session error attribute and no new principal is built.
     */
    protected Principal loginImpl(HttpServletRequest request,
                                  HttpServletResponse response,
                                  ServletContext application,
                                  String p_user,
                                  String password)
            throws ServletException
    {
        Principal p = null;
        if (dbg.canWrite())
            dbg.log("We are in loginImpl");
        String user = p_user;
        if ((p_user == null)
                || (password == null)
                || (p_user.length() < 1)
                || (password.length() < 1))
            return null;
        BasicUserCredentials uc = new BasicUserCredentials(user, password);
        // The session is created if needed, because the blacklist error, the sticky session and
        // the role cache are all stored there.
        HttpSession session = request.getSession(true);
        // Checked before any daemon call, so a blacklisted account never reaches the daemon; the
        // reason is left in the session error attribute.
        if (blacklistUsers != null && blacklistUsers.containsKey(user))
        {
            // this is an attempt to log on with a blacklisted user
            String msg = "ERROR ResinAuthenticator:  Denied logon for blacklisted user:" + user;
            session.setAttribute(BE_NETBASE_SECURITYDAEMON_ERRORMSG, msg);
            System.err.println(msg);
            if (dbg.canWrite())
                dbg.log(msg);
            return null;
        }

        // This check comes after the blacklist check, so a blacklisted name is refused even when a
        // principal is already cached.
        if (compatibilityMode)
        {
            // get the JCBasicPricipal object from the session
            // this will be filled in if the same instance does actual authentication/authorisations
            p = (Principal) session.getAttribute(BE_NETBASE_SECURITYDAEMON_PRINCIPAL);
            if (p != null && p instanceof JCBasicPrincipal)
                return p;
        }
        if (sdaemon == null)
            // it seems the instance had started without having a connection
            // to the security daemon, hence we set a (new) connection
            initSD();
        // If initSD still found no daemon, no logon is attempted and no error message is set.
        if (sdaemon != null)
        {
            StickySession ss = null;
            // first check if there is already a stickysession in the session
            StickySession passed_stickysession =
                    (StickySession) session.getAttribute(BE_NETBASE_SECURITYDAEMON_STICKYSESSION);
            try
            {
                Profile userprofile = null;
                if (passed_stickysession != null)
                {
                    // we already had a stickysession in the session, hence we look up its profile
                    ss = sdaemon.getProfile(passed_stickysession);
                    if (ss == null)
                    {
                        // the stickysession object in the http session is not 
                        // recognized in the security daemon
                        if (dbg.canWrite())
                            dbg.log(ERROR_RESIN_AUTHENTICATOR_CANNOT_FIND_STICKYSESSION);
                        System.err.println(ERROR_RESIN_AUTHENTICATOR_CANNOT_FIND_STICKYSESSION);
                        return null;
                    }
                    userprofile = ss.getProfile();
                    p = new JCBasicPrincipal(ss.getUserCredentials(), userprofile);


                }
                else
                {
                    // we should log on
                    ss = new StickySession(session.getId());
                    // The daemon receives the password credentials together with a new sticky
                    // session built from the HTTP session id.
                    userprofile = sdaemon.getProfile(uc, ss);
                    p = new JCBasicPrincipal(uc, userprofile);

                }
                //get the cached roles into the cached user session
                Object[] objects = userprofile.getProperty("nsrole");
                if (objects != null && objects.length > 0)
                {
                    Hashtable roles = new Hashtable();
                    for (int i = 0; i < objects.length; i++)
                    {
                        try
                        {
                            String ldapcontext = (String) objects[i];
                            String contextname = ldapcontext.substring(ldapcontext.indexOf("cn=") + 3, ldapcontext.indexOf(","));
                            // isUserInRole runs before the Roles attribute is set below, so unless
                            // an earlier logon left a table in the session, each role is checked
                            // against the daemon here.
                            roles.put(contextname, new Boolean(isUserInRole(request, response, application, p, contextname)));
                        }
                        catch (Exception e)
                        {
                            System.out.println("Exception during getting roles at logon: " + e.getMessage());
                        }
                    }
                    // The table is stored only when at least one role resolved; otherwise any
                    // earlier table, or none, stays in the session.
                    if (roles != null && roles.size() > 0)
                        session.setAttribute("be.obvovik.securitydaemon.Roles", roles);
                }
                session.setAttribute(BE_NETBASE_SECURITYDAEMON_STICKYSESSION, ss.get__id());
                if (compatibilityMode)
                    session.setAttribute(BE_NETBASE_SECURITYDAEMON_PRINCIPAL, p);
                // Clearing the error message records a successful logon in the session.
                session.setAttribute(BE_NETBASE_SECURITYDAEMON_ERRORMSG, "");

            }
            catch (ConnectException e)
            {
                if (dbg.canWrite())
                    dbg.log(e.getMessage());
                // Dropping the stub makes the next request call initSD and look the daemon up
                // again.
                sdaemon = null;
                session.setAttribute(BE_NETBASE_SECURITYDAEMON_ERRORMSG, TRY_AGAIN_LATER);
            }
            catch (RemoteException e)
            {
                if (dbg.canWrite())
                    dbg.log(e.getMessage());
                // Other remote failures keep the stub and put the daemon's own message in the
                // session instead of the generic retry text.
                session.setAttribute(BE_NETBASE_SECURITYDAEMON_ERRORMSG, e.getMessage());
                e.printStackTrace();
            }
        }
        if (dbg.canWrite())
            dbg.log("Principal = " + p);
        return p;
    }


    /**
     * Answers from the session's Roles table when one exists, and a role missing from that table
     * is denied without asking the daemon. Without a table, only JCBasicPrincipal users are
     * checked remotely; any other principal, or a remote failure, gives false.
     */
    public boolean isUserInRole(HttpServletRequest request,
                                HttpServletResponse response,
                                ServletContext application, Principal user, String role)
            throws ServletException
    {
        if (dbg.canWrite())
            dbg.log(" isUserInRole USER " + user + " role " + role);
        boolean result = false;
        if (sdaemon == null)
            initSD();
        HttpSession session = request.getSession();
        //check if roles are cached
        if (session != null
                && session.getAttribute("be.obvovik.securitydaemon.Roles") != null
                )
        {
            Hashtable cacheroles = (Hashtable) session.getAttribute("be.obvovik.securitydaemon.Roles");
            if (cacheroles.containsKey(role))
            {
                Boolean isallowed = (Boolean) cacheroles.get(role);
                return isallowed.booleanValue();

            }
            else
                return false;
        }
        else
        {
            try
            {
                if (user != null && user instanceof JCBasicPrincipal)
                {
                    JCBasicPrincipal pr = (JCBasicPrincipal) user;
                    UserCredentials uc = pr.getCredentials();
                    // If initSD could not connect, result stays false and the role is denied.
                    if (sdaemon != null)
                        result = sdaemon.isUserAllowedForContext(uc, role);
                    if (dbg.canWrite())
                        dbg.log("Principal " + user + " in role " + role);
                }
                else
                {
                    if (dbg.canWrite())
                        dbg.log("Principal " + ((user != null) ? user.getClass().getName() : " null ") +
                                " is not supported");
                    System.err.println("Principal " + ((user != null) ? user.getClass().getName() : " null ") +
                            " is not supported");
                    return false;
                }
            }
            catch (ConnectException e)
            {
                if (dbg.canWrite())
                    dbg.log(e.getMessage());
                // As in loginImpl, a lost connection clears the stub so that the next call
                // reconnects; the role is denied this time.
                sdaemon = null;
            }
            catch (RemoteException e)
            {
                if (dbg.canWrite())
                    dbg.log(e.getMessage());
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Must be called before init, which fails without a URL.
     */
    public void setUrl(String s)
    {
        sdaemonUrl = s;
        System.out.println("ResinJCAuthenticator: setting url:" + s);
    }

    /**
     * Takes a semicolon-separated list; for example "guest;test" blacklists both names. Only the
     * keys matter. A non-empty list replaces the previous table, while null or an empty string
     * leaves it unchanged.
     */
    public void setBlacklistUsers(String s)
    {
        if (s != null && s.length() > 0)
        {
            Vector v = StringTools.gettokens(s, ";");
            if (v != null && v.size() > 0)
            {
                blacklistUsers = new Hashtable(5);
                for (int i = 0; i < v.size(); i++)
                    blacklistUsers.put((String) v.elementAt(i), " ");
            }
        }
        System.out.println("ResinJCAuthenticator: blacklistusers:" + blacklistUsers);
    }

    /**
     * initializes ourself. Calls super.init()
     */
    public void init() throws ServletException
    {
        super.init();

        try
        {
            // Needed to parse certificate text from the SSL_CLIENT_CERT header; if no factory is
            // available, the authenticator is made unavailable.
            fact = CertificateFactory.getInstance("x.509");
        }
        catch (CertificateException e)
        {
            dbg.log(e.getMessage());
            e.printStackTrace();
            throw new UnavailableException("No certificate factory found");
        }
        // A missing URL is fatal here, whereas initSD on its own silently does nothing without
        // one.
        if (sdaemonUrl == null)
        {
            dbg.log("sdaemonUrl is required");
            throw new UnavailableException("sdaemonUrl is required");
        }

        // A plain RemoteException during this lookup is only logged, so init can succeed without a
        // daemon and later calls retry the lookup.
        initSD();
    }

    /**
     * Synchronized so only one lookup runs at a time. A malformed URL or an unbound name throws
     * UnavailableException, the latter with a 10-second unavailability hint. A plain
     * RemoteException is only logged and leaves the stub as it was.
     */
    public synchronized void initSD() throws ServletException
    {

        if (sdaemonUrl != null)
        {
            try
            {
                sdaemon = (SecurityDaemonInterface) Naming.lookup(sdaemonUrl);
            }
            catch (MalformedURLException e)
            {
                dbg.log(e.getMessage());
                e.printStackTrace();
                throw new UnavailableException("Connection to SD failed during init.");
            }
            catch (RemoteException e)
            {
                dbg.log(e.getMessage());
                e.printStackTrace();
            }
            catch (NotBoundException e)
            {
                dbg.log(e.getMessage());
                e.printStackTrace();
                throw new UnavailableException("Connection to SD failed during init.", 10);
            }
        }
    }

    /**
     * builds a principal. We check first for shibboleth, then
     * for ssl client certificate
     */
    protected Principal getUserPrincipalImpl(HttpServletRequest request,
                                             ServletContext application)
            throws ServletException
    {
        Principal p = null;
        X509Certificate cert = null;
        UserCredentials uc = null;
        if (dbg.canWrite())
            dbg.log("We are in getUserPrincipalImpl");

        String userId = request.getHeader(SHIB_IDP_USERID);
        // A non-empty header value yields SSO credentials and skips the certificate checks
        // entirely.
        if (userId != null && userId.length() > 0)
        {
            if (dbg.canWrite())
                dbg.log("shibboleth login: " + SHIB_IDP_USERID + "= " + userId);
            uc = new SSOUserCredentials(userId);
            if (dbg.canWrite())
                dbg.log("SUC = " + uc);
        }

        if (uc == null)
        {
            if (dbg.canWrite())
                dbg.log("We are in getUserPrincipalImpl: will check certs");

            cert = (X509Certificate) request.getAttribute("javax.servlet.request.X509Certificate");
            if (cert == null)
            {
                // fall back to a certificate passed in as header parameter
                String certstr = request.getHeader("SSL_CLIENT_CERT");
                if (certstr != null && certstr.length() > 0)
                {
                    try
                    {
                        // getBytes uses the platform default charset. A parse failure is only
                        // printed, which leaves cert null and makes the method return null.
                        cert = (X509Certificate) fact.generateCertificate(new ByteArrayInputStream(certstr.getBytes()));
                    }
                    catch (CertificateException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
            if (cert != null)
            {
                uc = new CertificateUserCredentials(cert);
                if (dbg.canWrite())
                    dbg.log("CUC = " + uc);
            }
        }
        if (sdaemon == null)
            initSD();
        // Both a daemon and credentials are required; otherwise null is returned and no session is
        // created.
        if (sdaemon != null && uc != null)
        {
            HttpSession session = request.getSession(true);
            if (dbg.canWrite())
            {
                dbg.log("uc = " + uc.toString());
            }
            // we should log on
            try
            {
                // Each call logs on afresh with a new sticky session. Unlike loginImpl, it
                // consults no cached principal or stored sticky session and caches no roles.
                Profile profile = sdaemon.getProfile(uc, new StickySession(session.getId()));
                if (dbg.canWrite())
                    dbg.log("profile = " + profile.getName() + ", " + profile.getProfileId());

                p = new JCBasicPrincipal(uc, profile);

                session.setAttribute(BE_NETBASE_SECURITYDAEMON_ERRORMSG, "");
                if (compatibilityMode)
                    session.setAttribute(BE_NETBASE_SECURITYDAEMON_PRINCIPAL, p);

            }
            catch (ConnectException e)
            {
                if (dbg.canWrite())
                    dbg.log(e.getMessage());
                // Same recovery as in loginImpl: the stub is cleared and the user is told to try
                // again later.
                sdaemon = null;
                session.setAttribute(BE_NETBASE_SECURITYDAEMON_ERRORMSG, TRY_AGAIN_LATER);
            }
            catch (RemoteException e)
            {
                if (dbg.canWrite())
                    dbg.log(e.getMessage());
                session.setAttribute(BE_NETBASE_SECURITYDAEMON_ERRORMSG, e.getMessage());
                e.printStackTrace();

            }
        }
        if (dbg.canWrite())
            dbg.log("Principal = " + p);
        return p;
    }


    /**
     * Passing false stops the principal from being stored in and reused from the session; the
     * sticky-session id and roles are still stored.
     */
    public void setCompatibilityMode(boolean compatibilityMode)
    {
        this.compatibilityMode = compatibilityMode;
    }
}
