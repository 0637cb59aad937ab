package be.obvovik.datalayer.provider.ldap;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An LdapDataObjectInterface is an object whose general properties can
 * all be expressed as single/multi-valued string attributes, such
 * as in LDAP servers.
 *
 */
public interface LdapDataObjectInterface {
    /**
     * The distinguished name of the entry. It may be null when the object was built without
     * attributes.
     */
    public String getDN();
    public void setDN(String dn);
    public String getName();
    /** Method Property get that retrieves a list of object-properties
     *@return A Vector with all values of this property (A property possibly has more than one value).
     */
    public Vector getLdapAttributeValues(String name) ;

    /** Method Property set that stores a list of object-properties
     */
    public void setLdapAttributeValues(String name,Vector values) ;
    /** Return all the possible direct properties of
     * this object
     */
    abstract public Enumeration keys();
    // attribute lists

    abstract public String getLdapAttribute(String propname);
    /**
     * The objectClass values written for this type of entry.
     */
    abstract public String[] getObjectClass();
    abstract public String[] getRequiredAttributes();
}
