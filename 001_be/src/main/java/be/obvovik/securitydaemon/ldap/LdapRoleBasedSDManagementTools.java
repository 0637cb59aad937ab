/*
 * Manages a role-based LDAP directory in which each context is a role definition entry: an
 * ldapsubentry with the nsRoleDefinition class, found by its cn. Enabling a user adds the role's
 * DN to the user's nsRoleDn attribute, disabling removes it, and listing reads the user's nsrole
 * values back. All lookups go through two private searches: getRole returns the relative names of
 * every match, and getRoleDN returns the entrydn of exactly one match. Ordinary users, DNs and
 * profiles fall through to the inherited tools, and every search and change runs against the
 * inherited rootContext. Each value is escaped before it enters a search filter.
 */
package be.obvovik.securitydaemon.ldap;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Tool for managing an ldap role based security daemon.
 */
public class LdapRoleBasedSDManagementTools extends LdapSDManagementTools
{
    public LdapRoleBasedSDManagementTools()
    {
        super();
    }


    /**
     * Lists the roles and resources known for the given name.
     *
     * @param user String
     * @return String[]
     */
    public String[] list(String user)
        throws Exception
    {
        // The user name is passed as the search base, so this collects the relative names of every
        // role definition below that entry. The inherited list for the same name is then appended,
        // so the array holds the roles first and the inherited entries after them.
        Vector res = getRoles(user);
        if (res != null)
        {
            String[] l = super.list(user);
            if (l != null)
            {
                List ls = Arrays.asList(l);
                res.addAll(ls);
            }
            String[] p = new String[res.size()];
            for (int i = 0; i < p.length; i++)
            {
                p[i] = (String) res.elementAt(i);
            }
            return p;
        }
        return super.list(user);
    }


    /**
     * Searches the whole subtree below basedn (null means the root) for role definitions and
     * returns the name of each hit, relative to that base. A null or empty name matches every role
     * definition; otherwise only entries whose cn equals the escaped name match. The Vector
     * returned is never null, only empty when nothing matches.
     */
    private Vector getRole(String basedn, String name)
        throws Exception
    {
        String attr[] = {"cn", "entrydn"};
        NamingEnumeration ne = null;
        String dn = basedn;
        if (dn == null)
        {
            dn = "";
        }

        String searchString = "";
        if (name == null || name.length() == 0)
        {
            searchString = "(&(objectclass=ldapsubentry)(objectclass=nsRoleDefinition))";
        }
        else
        {
            searchString = "(&(objectclass=ldapsubentry)(objectclass=nsRoleDefinition)(cn=" +
                escapeFilterValue(name) + "))";
        }

        SearchControls constr = new SearchControls();
        constr.setReturningAttributes(attr);
        constr.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // The base dn is resolved against rootContext, so an empty string searches from the root
        // context itself.
        ne = rootContext.search(dn, searchString, constr);

        Vector res = new Vector();
        if (ne != null && ne.hasMore())
        {
            while (ne.hasMore())
            {
                SearchResult sr = (SearchResult) ne.next();
                res.add(sr.getName());
            }
        }
        return res;
    }


    /**
     * Runs the same search as getRole, but returns the entrydn of the single match, or an empty
     * string when nothing matches, and throws when a second match exists. Callers look for the
     * message text 'more than one role found', so that wording must stay.
     */
    private String getRoleDN(String basedn, String name)
        throws Exception
    {
        String attr[] = {"cn", "entrydn"};
        NamingEnumeration ne = null;
        String dn = basedn;
        if (dn == null)
        {
            dn = "";
        }

        String searchString = "";
        if (name == null || name.length() == 0)
        {
            searchString = "(&(objectclass=ldapsubentry)(objectclass=nsRoleDefinition))";
        }
        else
        {
            searchString = "(&(objectclass=ldapsubentry)(objectclass=nsRoleDefinition)(cn=" +
                escapeFilterValue(name) + "))";
        }

        SearchControls constr = new SearchControls();
        constr.setReturningAttributes(attr);
        constr.setSearchScope(SearchControls.SUBTREE_SCOPE);
        ne = rootContext.search(dn, searchString, constr);

        String res = "";
        if (ne != null && ne.hasMore())
        {
            SearchResult sr = (SearchResult) ne.next();
            res = (String) sr.getAttributes().get("entrydn").get();
            // Checked after res is set, but the throw means the caller never receives that first
            // value.
            if (ne.hasMore())
            {
                throw new Exception("more than one role found for name:" + name);
            }
        }
        return res;
    }


    /**
     * Passes the given name as the search base and an empty role name, so it returns every role
     * definition below that entry; with "" it lists all role definitions from the root.
     */
    private Vector getRoles(String name)
        throws Exception
    {
        return getRole(name, "");
    }


    /**
     * Looks the user up through the inherited search from the root. Zero or several matches only
     * print a message and leave the directory unchanged. A single match is removed through this
     * class's delete, so a DN starting with jcdcname= would take the role path.
     */
    public void deleteUser(String user)
        throws Exception
    {
        Vector user1 = search("", user);
        if (user1 != null && user1.size() != 0)
        {
            if (user1.size() > 1)
            {
                System.out.println("found more than 1 user with name: " + user);
                return;
            }
            delete((String) user1.elementAt(0));
        }
        else
        {
            System.out.println("user " + user + " not found");
        }
    }


    /**
     * Returns the relative name of every role definition found from the root, e.g. 'cn=sales', in
     * search order.
     */
    public String[] listContexts(String tmp)
        throws Exception
    {
        Vector v = getRoles("");
        if (v != null)
        {
            String[] result = new String[v.size()];
            v.toArray(result);
            return result;
        }
        return null;
    }


    public Vector searchContext(String baseou, String query)
        throws NamingException
    {
        return super.searchContext(baseou, query);
    }


    /**
     * Asks the inherited lookup first and swallows only a SecurityException whose message contains
     * 'No such user'; any other is rethrown. When no DN comes back, the same attribute and value
     * are searched among role definitions, so a role name can resolve here too. A second role
     * match throws NamingException, and no match throws SecurityException 'No such role'.
     */
    public String getUserDn(DirContext dc, String attr, String name)
        throws NamingException
    {
        String res = null;

        try
        {
            res = super.getUserDn(dc, attr, name);
        }
        catch (SecurityException e)
        {
            if (e.getMessage().indexOf("No such user") == -1)
            {
                throw e;
            }
        }

        if (res != null && res.length() != 0)
        {
            return res;
        }

    	String result = null;

      	/* Create the search controls */
        SearchControls ctls = new SearchControls();

        /* Specify the search scope */
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);


        // bindattr is inherited; it is requested beside entrydn, but only entrydn is read below.
        ctls.setReturningAttributes(new String[] {bindattr, "entrydn"});
    	// The search runs in the context that the storage provider maps the empty DN to, looked up
    	// from dc.
    	Name basen = LdapStorageProvider.getNameInContext(dc, "");
        DirContext searchdirContext = (DirContext) dc.lookup(basen);


        /* Specify the search filter to match */
        String searchstring = "(&(objectclass=ldapsubentry)(objectclass=nsRoleDefinition)(" +
                              attr + "=" + escapeFilterValue(name) + "))";
        /* Perform the search */
        NamingEnumeration answer = searchdirContext.search("", searchstring, ctls);
        Vector v = new Vector();
        SearchResult sr = null;

        while (answer.hasMore())
        {
          	// result is set on the first pass, so a second result throws before it is read; with
          	// one match the loop ends after storing its entrydn.
          	if (result != null)
    	    {
               	throw new NamingException("More than one user found base on this uid:" + searchstring);
            }
        	sr = (SearchResult) answer.next();
        	result = (String)sr.getAttributes().get("entrydn").get();
        }
    	if (result == null)
        {
            throw new SecurityException("No such role:" + searchstring);
        }

        return result;
    }


    /**
     * Get all data known by ldap for this user
     *
     * @param odn String
     * @return Hashtable
     */
    public Hashtable getData(String odn)
    {
        // Starts from the inherited data, or a new table when that is null, and adds the
        // operational role attributes nsrole and nsroledn of the same entry.
        Hashtable h = super.getData(odn);
        if (h == null)
        {
            h = new Hashtable();
        }

        String[] nsattrids = new String[] {"nsrole", "nsroledn"};


        try
        {
            // Resolves odn through the two-argument getUserDn. Any NamingException from here on
            // returns the table with whatever was added so far; other exception types are not
            // caught.
            String userdn = getUserDn(rootContext, odn);
            Name oname = LdapStorageProvider.getNameInContext(rootContext, userdn);
            Attributes userattr = null;
            userattr = rootContext.getAttributes(oname, nsattrids);
            NamingEnumeration ne = userattr.getAll();
            while (ne.hasMoreElements())
            {
                Attribute attribute = (Attribute) ne.nextElement();
                String aname = attribute.getID();
                Vector av = new Vector();
                for (int i = 0; i < attribute.size(); i++)
                {
                    av.addElement(attribute.get(i));
                }
                // Each attribute is stored under its lower-cased id as a two-element array {odn,
                // Vector of values}; listUserContexts reads index 1 of the 'nsrole' entry.
                Object[] res = new Object[2];
                res[0] = odn;
                res[1] = av;
                h.put(aname.toLowerCase(), res);
            }
            return h;
        }
        catch (NamingException e)
        {
            return h;
        }
    }


    /**
     * @param user String
     * @return Hashtable with the enabled and disabled contexts of the user
     * @throws Exception
     */
    public Hashtable listUserContexts(String user)
        throws Exception
    {
        // Returns two Vectors of context names, under 'enabledcontexts' and 'disabledcontexts'.
        // Every known context starts out disabled, and each role the user holds is moved to
        // enabled.
        Hashtable h = new Hashtable();
        // The user is found by the jcusername attribute. getData keys attributes in lower case,
        // hence the 'nsrole' lookup.
        String userdn = getUserDn(rootContext, "jcusername", user);
        Hashtable userdata = getData(userdn);
        Object[] userRoles = (Object[]) userdata.get("nsrole");
        Vector v = new Vector();

        Vector disabled_contexts = new Vector();
        Vector enabled_contexts = new Vector();
        h.put("disabledcontexts", disabled_contexts);
        h.put("enabledcontexts", enabled_contexts);

        String[] allcontexts = listContexts("");
        // With no role definitions in the directory, both lists come back empty even when the user
        // holds roles.
        if (allcontexts == null || allcontexts.length == 0)
        {
            return h;
        }

        String ss;
        for (int i = 0; i < allcontexts.length; i++)
        {
            // A context name is the text between the first '=' and the first ','. For
            // 'cn=sales,ou=roles' that is 'sales'; for 'cn=sales', with no comma, it runs to the
            // end.
            int commaIndex = allcontexts[i].indexOf(",");
            int equalIndex = allcontexts[i].indexOf("=");
            if (commaIndex == -1)
            {
                disabled_contexts.add(allcontexts[i].substring(equalIndex + 1));
            }
            else
            {
                disabled_contexts.add(allcontexts[i].substring(equalIndex + 1, commaIndex));
            }

        }


        if (userRoles != null)
        {
            // Index 1 of the getData entry is the Vector of the user's nsrole values, each a role
            // DN parsed the same way as above.
            v = (Vector) userRoles[1];
            for (int i = 0; i < v.size(); i++)
            {
                String roleDn = (String) v.elementAt(i);
                int commaIndex = roleDn.indexOf(",");
                int equalIndex = roleDn.indexOf("=");
                if (commaIndex == -1)
                {
                    ss = roleDn.substring(equalIndex + 1);
                    enabled_contexts.add(ss);
                    // Vector.remove drops only the first equal name. A role that is not among the
                    // listed contexts is still added to enabled.
                    disabled_contexts.remove(ss);
                }
                else
                {
                    ss = roleDn.substring(equalIndex + 1, commaIndex);
                    enabled_contexts.add(ss);
                    disabled_contexts.remove(ss);
                }
            }
        }
        return h;
    }


    /**
     * Resolves the context to a role DN by cn and adds that DN to the user's nsRoleDn. When
     * several roles share the name, the exception is printed and swallowed; roledn then stays
     * empty, so the method also reports the context as not found and changes nothing. Any other
     * failure is rethrown.
     */
    public void enableUserForContext(String user, String context)
        throws Exception
    {
        String roledn = "";
        try
        {
            roledn = getRoleDN("", context);
        }
        catch (Exception e)
        {
            if (e.getMessage().indexOf("more than one role found") == -1)
            {
                throw e;
            }
            System.out.println(e.getMessage());
        }
        if (roledn != null && roledn.length() != 0)
        {
            addRoleToUser(rootContext, user, roledn);
        }
        else
        {
            System.out.println("context " + context + " not found");
        }
    }


    /**
     * Finds the user by jcusername across the subtree from dc, reads its entrydn and adds roledn
     * as an nsRoleDn value on that entry. When no user matches, nothing changes and no error is
     * raised. An AttributeInUseException, raised when the value is already present, is only
     * reported on standard error.
     */
    private static void addRoleToUser(DirContext dc, String username, String roledn)
        throws NamingException
    {
    	SearchControls ctls = new SearchControls();

        /* Specify the search scope */
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);


        ctls.setReturningAttributes(new String[] {"entrydn"});

        /* Specify the search filter to match */
        String searchstring = "jcusername=" + escapeFilterValue(username);
        /* Perform the search */
        NamingEnumeration answer = dc.search("", searchstring, ctls);
    	if (answer.hasMore())
        {
        	SearchResult sr = (SearchResult) answer.next();
        	String userdn = (String)sr.getAttributes().get("entrydn").get();
            if (answer.hasMore())
            {
                throw new NamingException("More than one user found base on this uid:" + searchstring);
            }

                // The entrydn is mapped into dc's name space before the lookup, so the
                // modification targets the user's own entry.
                Name usern = LdapStorageProvider.getNameInContext(dc, userdn);
                DirContext udc = (DirContext)dc.lookup(usern);

            ModificationItem[] mods = new ModificationItem[1];
            Attribute att = new BasicAttribute("nsRoleDn" , roledn);
            mods[0] = new ModificationItem ( DirContext.ADD_ATTRIBUTE, att);

            try
            {
                // The modification is applied after the duplicate-user check, so with several
                // matches no user is changed.
                udc.modifyAttributes( "", mods );
            }
            catch (AttributeInUseException e)
            {
                System.err.println("Can't set role " + roledn + " for user " + username + " probably role is already set.Error:" + e.getMessage());
            }
        }

        if (answer.hasMore())
        {
            throw new NamingException("More than one user found base on this uid:" + searchstring);
        }
    }


    /**
     * Mirrors enableUserForContext, with the same role lookup and duplicate handling, then removes
     * the role DN from nsRoleDn of the first user matching jcusername. When no user matches, the
     * directory is left unchanged without an error.
     */
    public void disableUserForContext(String user, String context)
        throws Exception
    {
        String roledn = "";
        try
        {
            roledn = getRoleDN("", context);
        }
        catch (Exception e)
        {
            if (e.getMessage().indexOf("more than one role found") == -1)
            {
                throw e;
            }
            System.out.println(e.getMessage());
        }
        if (roledn != null && roledn.length() != 0)
        {
      	/* Create the search controls */
        SearchControls ctls = new SearchControls();

        /* Specify the search scope */
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);


        ctls.setReturningAttributes(new String[] {"entrydn"});

        /* Specify the search filter to match */
        String searchstring = "jcusername=" + escapeFilterValue(user);
        /* Perform the search */
        NamingEnumeration answer = rootContext.search("", searchstring, ctls);
    	if (answer.hasMore())
        {
        	SearchResult sr = (SearchResult) answer.next();
        	String userdn = (String)sr.getAttributes().get("entrydn").get();

            Name usern = LdapStorageProvider.getNameInContext(rootContext, userdn);
            DirContext udc = (DirContext)rootContext.lookup(usern);

            ModificationItem[] mods = new ModificationItem[1];
            Attribute att = new BasicAttribute("nsRoleDn" , roledn);
            // REMOVE_ATTRIBUTE carrying a value removes only that value of nsRoleDn, so the user's
            // other roles are kept.
            mods[0] = new ModificationItem ( DirContext.REMOVE_ATTRIBUTE, att);

            try
            {
                udc.modifyAttributes( "", mods );
            }
            catch (AttributeInUseException e)
            {
                System.err.println("Can't unset role " + roledn + " for user " + user + ". probably role is not set.Error:" + e.getMessage());
            }

        }

        // The first user has already been modified when this throws.
        if (answer.hasMore())
        {
            throw new NamingException("More than one user found base on this uid:" + searchstring);
        }
        }
        else
        {
            System.out.println("context " + context + " not found");
        }
    }


    /**
     * Null or empty DNs throw. A DN starting with jcdcname= (any case) names a context: its value
     * between the first '=' and ',' is looked up as a role cn, and that role entry is unbound. For
     * example, 'jcdcname=sales,o=x' removes the role with cn 'sales'. Any other DN is deleted by
     * the inherited tools.
     */
    public void delete(String dn)
        throws Exception
    {
        if (dn == null || dn.length() < 1)
        {
            throw new NamingException("Can't delete null dn");
        }

        if (dn.toLowerCase().startsWith("jcdcname="))
        {
            int commaIndex = dn.indexOf(",");
            int equalIndex = dn.indexOf("=");
            String roledn = "";
            if (commaIndex == -1)
            {
                roledn = getRoleDN("", dn.substring(equalIndex + 1));
            }
            else
            {
                roledn = getRoleDN("", dn.substring(equalIndex + 1, commaIndex));
            }
            // No role with that cn returns quietly; several roles have already thrown from
            // getRoleDN.
            if (roledn == null || roledn.length() <= 0)
            {
                return;
            }
            else
            {
	        Name udn = LdapStorageProvider.getNameInContext(rootContext, roledn);
        	rootContext.unbind(udn);
            }
        }
        else
        {
            super.delete(dn);
        }
    }


    /**
     * Creates a role definition entry named cn=<contextname> directly under rootContext, carrying
     * the simple and managed role definition classes. It returns the new entry's full DN, or null
     * when an entry of that name already exists.
     */
    public String addContext(String contextname, String contexttype, String parentou)
        throws Exception
    {
        BasicAttributes role = new BasicAttributes(true);
        Attribute objectclass = new BasicAttribute("objectClass");
        objectclass.add("top");
        objectclass.add("ldapsubentry");
        objectclass.add("nsroledefinition");
        objectclass.add("nssimpleroledefinition");
        objectclass.add("nsmanagedroledefinition");
        role.put(objectclass);
        Attribute cn = new BasicAttribute("cn", contextname);
        role.put(cn);
        System.out.println("Creating cn=" + contextname);
        try
        {
            // The RDN value is escaped for DN syntax, not filter syntax: 'a,b' becomes cn=a\,b,
            // while the cn attribute keeps 'a,b'.
            DirContext rolecontext = rootContext.createSubcontext("cn=" + javax.naming.ldap.Rdn.escapeValue(contextname),
                                                                  role);
            return rolecontext.getNameInNamespace();
        }
        catch (NameAlreadyBoundException e)
        {
            System.err.println("Can't create role:" + contextname + " name already exist");
            return null;
        }
    }


    /**
    * addProfile
    *
    * @param basedn String
    * @param attrsh Hashtable
    * @param dnattr String
    * @throws Exception
    * @return String
    */
    public String addProfile(String basedn, Hashtable attrsh, String dnattr)
        throws Exception
    {
        // The key is looked up as the literal string "objectclass", and only the exact class
        // nsmanagedroledefinition takes the role path.
        if (attrsh != null && attrsh.get("objectclass") != null &&
            attrsh.get("objectclass").equals("nsmanagedroledefinition"))
        {
            // The value under dnattr becomes the new role's cn; a missing or empty value throws
            // instead of creating the entry.
            String ctx = (String) attrsh.get(dnattr);
            if (ctx != null && ctx.length() != 0)
            {
                return addContext(ctx, "", "");
            }
            else
            {
                throw new Exception("dnattribute " + dnattr + " is empty");
            }
        }
        else
        {
            return super.addProfile(basedn, attrsh, dnattr);
        }
    }


    /**
     * Escapes the characters that have a special meaning in an ldap search filter value.
     */
    private static String escapeFilterValue(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each of the five filter-special characters becomes a backslash and two hex digits;
            // 'a*(b)' becomes 'a\2a\28b\29'. All other characters pass through unchanged, and null
            // stays null.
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
