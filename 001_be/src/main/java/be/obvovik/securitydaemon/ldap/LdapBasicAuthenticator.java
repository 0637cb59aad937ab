/*
 * Finds a user's distinguished name by searching the directory subtree for the one entry whose
 * jcusername equals the escaped user id. It then opens a new directory context bound as that name,
 * with simple authentication and the user's password. Callers are expected to call getUserDn
 * first, because authenticateToLdap rejects a null realdn. Both methods accept only
 * BasicUserCredentials. escapeFilterValue is package-visible and is also used by
 * LdapCertificateAuthenticator to build its filters.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Authenticator that binds to the ldap server with the user's login and password.
 * The user entry is searched by its jcusername attribute.
 */
public class LdapBasicAuthenticator implements LdapAuthenticatorInterface
{
    /**
     * @see be.obvovik.securitydaemon.ldap.LdapAuthenticatorInterface#getUserDn(javax.naming.directory.DirContext, be.obvovik.securitydaemon.UserCredentials)
     */
    public String getUserDn(DirContext dc, UserCredentials uc) throws NamingException
    {
        // Any other credential type is rejected with an unchecked SecurityException, not a
        // NamingException.
        if (!(uc instanceof BasicUserCredentials)) throw new SecurityException("Unsupported credentials");
        BasicUserCredentials buc = (BasicUserCredentials)uc;
        // find the secuirty container in the ldap tree
        String result = null;
        SearchControls ctls = new SearchControls();
        ctls.setSearchScope (SearchControls.SUBTREE_SCOPE);
        Name basen = LdapStorageProvider.getNameInContext(dc,"");
        String uid = buc.getUserId();
        // The search runs in the context looked up at the base name, and the finally block closes
        // that context on every path.
        DirContext searchdirContext = (DirContext)dc.lookup(basen);
        NamingEnumeration answer = null;
        try
        {
        // Escaping keeps special characters in the user id from changing the filter, e.g. uid
        // "a*b" gives jcusername=a\2ab, which matches only that literal value, not a wildcard.
        String searchstring = new StringBuffer().append("jcusername=").append(escapeFilterValue(uid)).toString();    
        answer = searchdirContext.search("",searchstring, ctls);
        Vector result1 = new Vector();
        SearchResult sr = null;
        while (answer.hasMore())
        {
            // The check runs before each further result is taken, so a second match throws after
            // the first is stored; jcusername values must be unique under the base.
            if (result != null) throw new NamingException(new StringBuffer().append("More than one user found base on this uid:").append(searchstring).toString());
            sr = (SearchResult)answer.next();
            // An empty relative name would be the search base itself, which is refused.
            if (sr.getName().equals("")) 
                throw new NamingException("Unexpected behaviour");
            
            NameParser np = searchdirContext.getNameParser("");
            Name n1 = np.parse(searchdirContext.getNameInNamespace());         
            Name sname = np.parse(sr.getName()); 
            // composeName prefixes the relative result with the search context's full name, e.g.
            // cn=joe under ou=users,dc=x gives cn=joe,ou=users,dc=x.
            String newname = searchdirContext.composeName(sname,n1).toString();
            result = newname;
        }
        if (result == null)
            throw new SecurityException( new StringBuffer().append("No such user:").append(searchstring).toString() );
        return result;
        }
        finally
        {
            if (answer != null)
                answer.close();
            searchdirContext.close();
        }
    }
    
    /**
     * @see be.obvovik.securitydaemon.ldap.LdapAuthenticatorInterface#authenticateToLdap(be.obvovik.securitydaemon.UserCredentials, java.lang.String, java.util.Hashtable)
     */
    public DirContext authenticateToLdap(UserCredentials uc,String realdn, java.util.Hashtable env) throws NamingException
    {
        // A null realdn is refused here too, though the message only reports the credential class.
        if (!(uc instanceof BasicUserCredentials) || realdn == null) 
            throw new SecurityException(new StringBuffer().append("Not supported UserCredentials type: ").append(uc.getClass()).toString());
        BasicUserCredentials buc = (BasicUserCredentials)uc;
        // Whitespace-only passwords are refused, but the password is sent untrimmed.
        if (buc.getPassword() == null || buc.getPassword().trim().length() < 1) 
            throw new SecurityException("No password specified");
        
        String userdn = realdn;
        // The caller's env table is changed in place, so afterwards it holds the principal and
        // password.
        env.put(Context.SECURITY_AUTHENTICATION,"simple");
        env.put(Context.SECURITY_PRINCIPAL, userdn);
        env.put(Context.SECURITY_CREDENTIALS,buc.getPassword());
        
        try
        {
            // Building the context performs the bind; a failed bind becomes a SecurityException
            // carrying the server's message.
            return new InitialDirContext(env);
        }
        catch (NamingException e)
        {
            throw new SecurityException(new StringBuffer().append("Invalid Credentials - LDAP- Error1 while initializing ldap storage provider: ").append(e.getMessage()).toString());
        }
    }   

    /**
     * Escapes the characters that have a special meaning in an ldap search filter value.
     */
    static String escapeFilterValue(String value)
    {
        // Null in gives null out.
        if (value == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Only backslash, asterisk, parentheses and NUL are replaced by a backslash and two
            // hex digits, e.g. "(x)" becomes "\28x\29"; all other characters pass through
            // unchanged.
            switch (c)
            {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
