package be.obvovik.datalayer.provider.ldap;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * Abstract implementation of
 * <code>LdapDataObjectInterface</code> that provides the dn field and
 * a possible implementation of getName to all objects, and also stores
 * all attributes in a Hashtable named allattr.
 * @see LdapDataObjectInterface
 * @version 1.0.000 (03/12/2002)
 */
public abstract class LdapDataObject implements Serializable,LdapDataObjectInterface {
    public static final String VERSION = "1.0.000 (03/12/2002)";
    public String getVersion() {
	return VERSION;
    }



    abstract public String getLdapAttribute(String propname);
    abstract public String[] getObjectClass();
    abstract public String[] getRequiredAttributes();
    private Hashtable allattr=new Hashtable();
    public Hashtable get__attributes() {
	return allattr;
    }
    private String dn=null;
    public String getDN() { return dn; }
    public String get__dn() { return dn; }
    public void setDN(String s) { dn=s; }
    public void set__dn(String s) { dn=s; }

    /** Constructor that fills allattr with values from a BasicAttributes instance.
     *@see javax.naming.directory.BasicAttributes
     */
    public LdapDataObject(BasicAttributes ba,String dname) throws NamingException {
	// A null attribute set leaves dn null and allattr empty, so every property getter then returns
	// null.
	if (ba==null) {
	    dn=null;
	    return;
	}
	dn=dname;
	// Each attribute ID becomes a key whose value is a Vector holding all of that attribute's
	// values in enumeration order. A repeated ID would replace the earlier entry.
	NamingEnumeration ne=ba.getAll();
	if (ne!=null) {
	    while(ne.hasMoreElements()) {
		BasicAttribute attr=(BasicAttribute) ne.next();
		String name=attr.getID();
		Vector v=new Vector();
		NamingEnumeration ee=attr.getAll();
		while (ee.hasMoreElements()) {
		    v.add(ee.next());
		}
		allattr.put(name,v);
	    }
	}
    }
    /** Implementation of getName that assumes the object has a name attribute.
     * If this is the case in a subclass, then this method does not need to be overwritten.
     */
    public String getName() {
	Vector v=getLdapAttributeValues(getLdapAttribute("name"));
	if (v!=null && v.size()==1) {
	    // The cast throws ClassCastException if the single value is not a String, for example a
	    // binary value.
	    return (String) v.elementAt(0);
	}
	return null;
    }

    /** Returns all Values for the specified LdapAttribute
     */
    public Vector getLdapAttributeValues(String name) {
	if (allattr!=null) {
	    return (Vector)allattr.get(name);
	}
	return null;
    }

     /** Sets all Values for the specified LdapAttribute
     */
    public void setLdapAttributeValues(String name,Vector values) {
	if (allattr==null) {
	    allattr=new Hashtable();
	}
	allattr.put(name,values);
    }
    public abstract Enumeration keys();

    /** Returns all Values for the LdapAttribute mapped from the specified property
     */
    public Vector getVectorPropertyValue(String name) {
	return getLdapAttributeValues(getLdapAttribute(name));
    }
     /** Returns the single Value for the LdapAttribute mapped from the specified property,
     * or null if there is not exactly one value
     */
    public String getStringPropertyValue(String name) {
	Vector v=getLdapAttributeValues(getLdapAttribute(name));
	if (v!=null && v.size()==1) {
	    return (String) v.elementAt(0);
	}
	return null;
    }

     /** Set single valued Value for the specified LdapAttribute
     */
    public void setLdapAttributeValues(String name,String value) {
	if (allattr==null) {
	    allattr=new Hashtable();
	}
	// The Vector is stored and then filled. Both steps work on the same reference, so the stored
	// entry ends up holding the value. A null value is stored as a one-element Vector containing
	// null.
	Vector values=new Vector(1);
	allattr.put(name,values);
	values.add(value);
    }

    public abstract long get__timestamp();
    public abstract void set__timestamp(long l);

}
