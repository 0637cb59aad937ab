/*
 * Finds a user's profile by a depth-first search of a profile tree for a matching jcusername, then
 * checks a basic password for it. The mode is fixed when the class loads: if the system property
 * holds a non-blank URL, authenticate binds to that LDAP server with the user's id and password
 * and ignores the password stored in the profile. Otherwise the profile's userpassword value is
 * compared, either as a crypt hash or as plain text.
 */
package be.obvovik.securitydaemon.xml;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * Authenticates basic credentials against the password stored in an XML profile,
 * or against an external LDAP server when its url is given as a system property.
 */
public class XmlBasicAuthenticator
implements XmlAuthenticatorInterface
{
    private static String externalAuthenticatorUrl = null;
    public static final String EXTURL = "be.obvovik.securitydaemon.xml.XmlBasicAuthenticator.externalAuthenticatorUrl";

    /**
     * Base JNDI settings, filled only when the property is set; authenticate clones the table on
     * each call, so one user's principal and credentials never go into the shared copy.
     */
    private static Hashtable env = new Hashtable();

    /**
     * The property is read once per class load, so changing it later in a running process has no
     * effect.
     */
    static
    {
        externalAuthenticatorUrl = System.getProperty(EXTURL);
        if (externalAuthenticatorUrl != null && externalAuthenticatorUrl.trim().length()>0)
        {
            System.out.println("Using: " + externalAuthenticatorUrl + " for authentication");
            env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.REFERRAL,"throw");
            env.put("java.naming.ldap.derefAliases","always");
            env.put("java.naming.ldap.deleteRDN","true");
            env.put("java.naming.ldap.version","3");
            env.put(Context.PROVIDER_URL,externalAuthenticatorUrl);
        }
    }

    public XmlBasicAuthenticator(){}

    public XmlProfile getUserProfile(XmlProfile rootprofile, UserCredentials uc)
    {
        // A null tree, or credentials that are not basic ones, give null without any search.
        if (rootprofile != null && uc != null && uc instanceof BasicUserCredentials)
        {
            BasicUserCredentials buc = (BasicUserCredentials)uc;

            XmlProfile profile = rootprofile;
            // getProperty falls back to ancestors, but any ancestor holding the same value is
            // tested first, so the profile returned is the shallowest match on its path; only a
            // single String value equal to the user id matches.
            Object[] obj = profile.getProperty("jcusername");
            if (obj != null && obj.length == 1 && obj[0] != null && obj[0] instanceof String && ((String)obj[0]).equals(buc.getUserId()))
            {
                return profile;
            }
            XmlProfile[] pa = profile.get__children();

            if (pa != null)
            {
                // Children are searched in array order, depth first, and the first match found
                // anywhere below ends the loop.
                for(int i=0 ; i<pa.length ; i++)
                {
                    profile = getUserProfile(pa[i],buc);
                    if (profile != null)
                    {
                        return profile;
                    }
                }
            }
        }
        return null;
    }

    public void authenticate(UserCredentials uc, XmlProfile profile) throws SecurityException
    {
        if (profile != null && uc instanceof BasicUserCredentials)
        {
            BasicUserCredentials buc = (BasicUserCredentials)uc;
            if (externalAuthenticatorUrl != null && externalAuthenticatorUrl.trim().length()>0)
            {
                Hashtable h = (Hashtable)env.clone();
                // A null, empty or whitespace-only password is rejected before any bind is tried.
                if (buc.getPassword() != null && buc.getPassword().trim().length()>=1)
                {
                    h.put(Context.SECURITY_AUTHENTICATION,"simple");
                    h.put(Context.SECURITY_PRINCIPAL,buc.getUserId());
                    h.put(Context.SECURITY_CREDENTIALS,buc.getPassword());
                    try
                    {                        
                        // Creating the directory context is the whole check: if it succeeds, the
                        // server accepted the id and password, and the context is closed at once.
                        InitialDirContext ctx = new InitialDirContext(h);
                        try
                        {
                            ctx.close();
                        }
                        catch(NamingException ce)
                        {
                        }
                        return;//success
                    }
                    catch(NamingException e)
                    {
                        // Any naming failure, including a server that cannot be reached, is
                        // reported as invalid credentials.
                        throw new SecurityException("Invalid Credentials - XML " + e.getMessage());
                    }
                }
                else
                {
                    throw new SecurityException("No password specified");
                }
            }

            // In local mode the password must be a single byte[] value, which getProperty may take
            // from an ancestor profile.
            Object[] obj = profile.getProperty("userpassword");
            if (obj != null && obj.length == 1 && obj[0] != null && obj[0] instanceof byte[])
            {
                byte[] barr = (byte[])obj[0];
                String passwordstr = new String(barr);
                // A value starting with {crypt} has those 7 characters removed and the rest
                // checked by UnixCrypt.matches; any other value must equal the given password
                // exactly.
                if(passwordstr.startsWith("{crypt}"))
                {
                    if(UnixCrypt.matches(passwordstr.substring(7),buc.getPassword()))
                    {
                        return;
                    }
                }
                else
                {
                    if(passwordstr.equals(buc.getPassword()))
                    {
                        return;
                    }
                }
         
            }
        }

        // Reached by every path that has not returned, including null credentials, a null profile,
        // a missing stored password and a password that does not match.
        System.out.println("INVALID USERNAME/PASSWORD: BUC=null:" + (uc==null) +
                        ";profile:" + profile);
        throw new SecurityException("Invalid Credentials - XML");
    }
}
