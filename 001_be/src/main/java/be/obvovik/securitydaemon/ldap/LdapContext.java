/*
 * Holds the user names read from an entry's jcdcenabledusers attribute and answers whether a name
 * is among them, by exact case-sensitive comparison.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.Context;

import java.util.Enumeration;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;

/**
 * Contextual information read from an ldap entry: the users that are
 * enabled for it.
 */

public class LdapContext implements Context
{
    /**
     * Simple constructor.
     */
    public LdapContext(){}
    
    /**
     * Context based on the ldap entry. 
     */
    public LdapContext(BasicAttributes ba)
    {
        // A read failure is only printed; if it happens mid-loop, the remaining slots stay null,
        // and isUserAllowed skips those.
        try
        {
            Attribute attribute = ba.get("jcdcenabledusers");
            if (attribute != null)
            {
                // The array is sized from the attribute and filled in enumeration order.
                allowedusers = new String[attribute.size()];
                int i =0;
                for (Enumeration e = attribute.getAll(); e.hasMoreElements(); i++)
                    allowedusers[i] = (String)e.nextElement();
            }
        }
        catch (NamingException e){e.printStackTrace();}
    }
   
    /**
     * This initializer runs before the constructor body, so an entry without the attribute leaves
     * an empty list, which refuses every user.
     */
    private String[] allowedusers = new String[0];
    
    /**
     * A null username never matches, since equals on a non-null element returns false for null.
     */
    public boolean isUserAllowed(String username)
    {
        if (allowedusers != null)
        {
            for (int i=0;i<allowedusers.length;i++)
                if (allowedusers[i] != null && allowedusers[i].equals(username)) 
                    return true;
        }
        return false;
    }
    
}
