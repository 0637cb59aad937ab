/*
 * Authenticates single sign-on users against LDAP by a targeted id instead of a password.
 * getUserDn turns the SSO credential's string form into an eduPersonTargetedID filter and searches
 * the subtree below the provider's base. It returns the full DN of the one matching entry, or null
 * when none matches. authenticateToLdap then opens a connection from the given environment and,
 * while the credential check is on, accepts it only if that DN's targeted ids include the
 * credential. Null or non-SSO credentials raise SecurityException in both methods.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.SSOUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;

import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * SSO authenticator
 */
public class LdapSSOAuthenticator implements LdapAuthenticatorInterface
{
    /**
     * Static and not final. While it is true, authenticateToLdap checks the entry's targeted ids;
     * when false, any connection that opens is returned without that check.
     */
    private static boolean checkShibUserCredential=true;
    private static String SSO_LDAP_ATTRIBUTE="eduPersonTargetedID";
    /**
     * Built once at class load from SSO_LDAP_ATTRIBUTE, so reassigning that field later would not
     * change this array.
     */
    private static String[] attrIds = {SSO_LDAP_ATTRIBUTE};

    /**
     * Look if this user has an entry in ldap and if yes what it's dn is
     *
     * @param dc context to search in
     * @param uc credentials to see if valid and who he is
     * @return the user's dn, or null if not found
     */
    public String getUserDn( DirContext dc, UserCredentials uc ) throws NamingException
    {
        if ( uc == null )
        {
            throw new SecurityException ( "Credential is null" );
        }

        if ( !( uc instanceof SSOUserCredentials ) )
        {
            throw new SecurityException ( "Unsupported credentials " + uc.getClass() );
        }

        SSOUserCredentials suc = (SSOUserCredentials)uc;

        String searchstring = getSearchString(suc);

        if ( searchstring == null )
        {
            throw new SecurityException ( "Invalid credentials " + uc.toString() );
        }

       	String result = null;

      	/* Create the search controls */
        SearchControls ctls = new SearchControls();

        /* Specify the search scope */
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);


    	// The search runs in the context that the storage provider maps the empty DN to; that
    	// context is closed in the finally block together with the enumeration.
    	Name basen = LdapStorageProvider.getNameInContext(dc, "");
        DirContext searchdirContext = (DirContext) dc.lookup(basen);

        NamingEnumeration answer = null;
        try
        {
        /* Perform the search */
        answer = searchdirContext.search("", searchstring, ctls);
    	SearchResult sr = null;

        while (answer.hasMore())
        {
          	// A second result throws before its name is used, so two entries with the same
          	// targeted id fail instead of one being picked.
          	if (result != null)
    	    {
               	throw new NamingException("More than one user found base on this uid:" + searchstring);
            }
        	sr = (SearchResult) answer.next();

            // An empty relative name means the search base itself matched, which cannot be turned
            // into a user DN here.
            if ( sr.getName().equals( "" ) )
            {
                throw new NamingException( "Unexpected behaviour" );
            }

            // The relative result name is placed behind the search context's own DN to give a full
            // DN; 'uid=a' under 'o=x' gives 'uid=a,o=x'.
            NameParser np = searchdirContext.getNameParser("");
            Name n1 = np.parse( searchdirContext.getNameInNamespace() );
            Name sname = np.parse(sr.getName());
            String newname = searchdirContext.composeName(sname , n1 ).toString();

            result = newname;
        }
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
     * Connects to ldap and checks that the user's entry carries the SSO credential (SSO mode)
     *
     * @param uc credentials to see if valid and who he is
     * @param realdn user's root dn
     * @param env environment for the ldap connection
     * @return DirContext
     */
    public DirContext authenticateToLdap ( UserCredentials uc, String realdn , Hashtable env) throws NamingException
    {
        if ( uc == null )
        {
            throw new SecurityException ( "Credential is null" );
        }

        if ( !( uc instanceof SSOUserCredentials ) )
        {
            throw new SecurityException ( "Unsupported credentials " + uc.getClass() );
        }

        if ( realdn == null )
        {
            throw new SecurityException( "No DN" );
        }

        DirContext result = null;
        try
        {
            // Connection failures are printed and rethrown as SecurityException, not
            // NamingException.
            result = new InitialDirContext( env );
        }
        catch (  NamingException e )
        {
            e.printStackTrace( );
            throw new SecurityException( "Error2 while initializing ldap storage provider: " +e.getMessage() );
        }

        if ( result != null && checkShibUserCredential )
        {

            boolean valid=false;
            try
            {
            // search user from list of user
            Name oname = LdapStorageProvider.getNameInContext( result, realdn );
            // Reads only the targeted-id attribute of realdn; a NamingException here propagates
            // after the connection has been closed.
            BasicAttributes ba = (BasicAttributes) result.getAttributes( oname, attrIds );

            BasicAttribute attribute = (BasicAttribute) ba.get( SSO_LDAP_ATTRIBUTE );
            SSOUserCredentials suc = (SSOUserCredentials)uc;
            if (attribute != null)
            {
                for(int i=0; i<attribute.size(); i++)
                {
                    // Compares through SSOUserCredentials.equals with each string value; any one
                    // matching value validates the credential.
                    if(suc.equals((String)attribute.get(i)))
                    {
                        valid=true;
                        break;
                    }
                }
            }
            }
            finally
            {
                // On every path where the check does not pass, exceptions included, the connection
                // is closed first, so the caller receives an open context only on success.
                if (!valid)
                {
                    try { result.close(); } catch ( NamingException e ) { }
                }
            }
            if(!valid)
            {
                throw new SecurityException( "Credential is invalid" );
            }
        }
        return result;
    }


    private static String getSearchString(SSOUserCredentials suc)
    {
        // The filter spells the attribute out instead of using SSO_LDAP_ATTRIBUTE, so a change to
        // one is not seen by the other. The credential's toString output is the value searched
        // for.
        return "eduPersonTargetedID=" + escapeFilterValue(suc.toString()) ;
    }


    /**
     * Escapes the characters that have a special meaning in an ldap search filter value.
     */
    private static String escapeFilterValue(String value)
    {
        // Applies the same backslash-hex escaping as the role tools, so a targeted id containing
        // '*' or parentheses cannot widen the search.
        if (value == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
