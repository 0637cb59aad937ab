package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.UserCredentials;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Interface that have to be implemented by classes responsible for local user authentication.
 * Authentication mechanisms are vary, so they have to be accomplished in a different way.
 * user is getting a Java obejct which is a representation of his credentials.
 */
public interface LdapAuthenticatorInterface
{
   
    /**
     * Authentication takes place in this method . You have to verify the user credentials and return 
     * actual DirContext that represent an ldap entry for this user.
     * @param uc user credentials
     * @param realdn real ldap dn for this user (obtained by ldap entry where user credentials are stored)
     * @param env - environment that was already initialized. Implementers have to set the parameters
     * in it, so ldap server is be able to authenticate this user.
     * @return the authenticated DirContext
     * @throws NamingException
     */
    public DirContext authenticateToLdap(UserCredentials uc, String realdn, java.util.Hashtable env) throws NamingException;
    
    /**
     * Returns the real fully valid dn for user.
     * @param dc DirContext where this will be found 
     * @param uc credentials of the user which we want to find.
     * @return the dn of the user
     * @throws NamingException
     */
    public String getUserDn(DirContext dc,UserCredentials uc) throws NamingException;
}
