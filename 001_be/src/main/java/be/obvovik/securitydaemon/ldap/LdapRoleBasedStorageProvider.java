/*
 * Decides whether the signed-in user may use a named context in a role-based LDAP directory. The
 * context name is looked up as the cn of a role definition entry. The user is allowed only when
 * that role's entrydn appears, ignoring case, among the nsRole values of the user's own entry. The
 * inherited storage provider builds the connection and supplies the user DN and root context used
 * here.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.UserCredentials;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapRoleBasedStorageProvider extends LdapStorageProvider
{


    public LdapRoleBasedStorageProvider(UserCredentials uc) throws SecurityException
    {
        super(uc);
    }


    public LdapRoleBasedStorageProvider(UserCredentials uc, UserCredentials adminuc) throws SecurityException
    {
        super(uc, adminuc);
    }


    /**
     * Returns false in several cases: when the user DN, root context or name is null, when no role
     * has that cn, when the user has no nsRole attribute or no matching value, and on any
     * NamingException, after printing its stack trace. A second role with the same cn throws
     * SecurityException, which this catch does not handle, so it reaches the caller.
     */
    public boolean isUserAllowedForContext (String contextname)
    {

        String strrolename = contextname;
    	String userdn = this.getUserDn();
    	DirContext rootContext = this.getRootContext();

        if (userdn == null || rootContext == null || contextname == null)
        {
            return false;
        }
        try
        {

                String searchString  = "(&(objectclass=ldapsubentry)(objectclass=nsRoleDefinition)(cn=" + escapeFilterValue(strrolename) + "))";
                SearchControls constr = new SearchControls();
                constr.setReturningAttributes( new String[] { "entrydn" } );
                constr.setSearchScope( SearchControls.SUBTREE_SCOPE);
                NamingEnumeration ne  = rootContext.search( "", searchString, constr );
                
                String roledn = null;
                if ( ne.hasMore() )
                {
                    SearchResult sr = (SearchResult)ne.next();
                    roledn = (String)sr.getAttributes().get( "entrydn" ).get();
                }
                if ( ne.hasMore() )
                {
                    throw new SecurityException( "More than one context found for this name, invalid ldap security tree" );
                }
                if ( roledn == null )
                {
                    return false;
                }
                
                // get user roles for this context
                Attributes attrs = rootContext.getAttributes(getNameInContext(rootContext, userdn), new String[] { "nsRole" });
                // nsRole is read from the user's entry through the provider's name mapping; an
                // absent attribute means the user holds no roles.
                BasicAttribute attr = (BasicAttribute) attrs.get( "nsRole" );
                if ( attr == null )
                {
                    return false;
                }
                String id = attr.getID();

                // check if context is in his list
                for ( NamingEnumeration ee = attr.getAll(); ee.hasMoreElements(); )
                {
                    String usrroledn = (String)ee.next();
                    if ( roledn.equalsIgnoreCase( usrroledn ) )
                    {
                        return true;
                    }
                }

                return false;
        }
        catch ( NamingException e )
        {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Escapes the characters that have a special meaning in an ldap search filter value.
     */
    private static String escapeFilterValue(String value)
    {
        // Escapes the name before it enters the filter, so a name like 'sales*' is matched
        // literally rather than as a wildcard; null stays null.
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
