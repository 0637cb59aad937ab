package be.obvovik.datalayer.provider.ldap;

import be.obvovik.jc.core.CustomerDetails;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;

/**
 * This class follows the same layout as LdapSender, but "name" maps to "uid" and the timestamp is
 * not stored. It also keeps its own allattr and dn, separate from the ones in LdapDataObject.
 */
public class TradingPartnerProfileLdap extends LdapDataObject implements CustomerDetails {

	/**
	* Version string
	*/
	public static final String VERSION = "1.0.000 (20/11/2002)";

	public  String getVersion() {
		return VERSION;
	}

    /**
     * conversion from java property name to ldap attribute name
     */
    private static Properties propsnames = new Properties(); 
    

    /**
     * all possible objectclasses combined. 
     */
    private static final String[] objectclass = {"top", "jccommunityobject" };

    /**
     * all required attributes
     */
    private static final String[] mustattr = {"uid"};

    
    static {
 		// "uid" is both the name attribute and the only required attribute. Renaming this mapping
 		// also requires changing mustattr.
 		propsnames.put("name", "uid");
		propsnames.put("description", "description");
		propsnames.put("ref1", "jcref1");
		propsnames.put("ref2", "jcref2");
		propsnames.put("ref3", "jcref3");
		propsnames.put("ref4", "jcref4");
		propsnames.put("email1", "jcemail1");
		propsnames.put("email2", "jcemail2");
		propsnames.put("email3", "jcemail3");
		propsnames.put("email4", "jcemail4");
		propsnames.put("address1", "jcaddress1");
		propsnames.put("address2", "jcaddress2");
		propsnames.put("pubkey1", "jcpubkey1");
		propsnames.put("pubkey2", "jcpubkey2");
		propsnames.put("privkey1", "jcprivkey1");
		propsnames.put("privkey2", "jcprivkey2");
		propsnames.put("enabled", "jcenabled");
    }

	
	/**
	* a table with the ldap attributes set on this object
	*/
	private Hashtable allattr = new Hashtable();
	

	private String dn = null;
	public TradingPartnerProfileLdap() throws NamingException {
		// The null attributes are passed to the LdapDataObject constructor. Values set afterwards
		// go into this class's own allattr table.
		super(null,null);
		setEnabled(true);
	}

	public TradingPartnerProfileLdap(BasicAttributes ba, String dname) throws NamingException {
		// The retrieved attributes are handed to the superclass and also copied into this
		// class's own allattr, so the getters see them.
		super(ba, dname);
		if (ba != null) {
			NamingEnumeration attrs = ba.getAll();
			while (attrs.hasMore()) {
				Attribute a = (Attribute) attrs.next();
				Vector values = new Vector();
				NamingEnumeration vals = a.getAll();
				while (vals.hasMore()) {
					values.add(vals.next());
				}
				setLdapAttributeValues(a.getID(), values);
			}
		}
	}



    /**
     * @return all attribute values
     */
    public Hashtable get__attributes() {
        return allattr;
    }


	/**
	* get the value of a ldap attribute.
	* Attention : be very carefull with the ldap name. 
	* Only the ldap names are used as key in the attribute hashtable
	* @return the objects representing the value
	*/
	public Vector getLdapAttributeValues(String  name ) {
		// Keys are LDAP names. Call getLdapAttribute first when starting from a property name.
		if (allattr!=null) 
		{
			return (Vector) allattr.get(name);
		} else {
			return null;
		}
	}
	
	/**
	* LDAP can set multiple values to an attribute. A value is only returned when there is exactly one.
	*/
	public String getStringPropertyValue(String name ) {
		Vector v =  getLdapAttributeValues( getLdapAttribute(name));
		if (v!=null && v.size()==1) {
			// The value is cast to String, so a non-String value throws ClassCastException here.
			return (String) v.elementAt(0);
		} else return null;
	}
	
	public Object getProperty(String s) {
		// Unlike getStringPropertyValue, this returns the whole value Vector, or null when the
		// attribute is absent.
		return  getLdapAttributeValues( getLdapAttribute(s));
	}		


	/**
	* set a value of a ldap attribute. 
	* Attention : be very carefull with the ldap name. 
	* Only the ldap names are used as key in the attribute hashtable.
	* if there is already a value for this ldap attribute, it is overwritten
	*/
	public void setLdapAttributeValues(String name, Vector values ) {
		if (allattr==null) {
			allattr = new Hashtable(); 
		}
		// The caller's Vector is stored without copying.
		allattr.put(name, values);
	}
	
	/**
	* set a value of a ldap attribute. 
	* Attention : be very carefull with the ldap name. 
	* Only the ldap names are used as key in the attribute hashtable.
	* Use this method only if you know for sure that the ldap attribute can only have 1 value. 
	* @param value must be a classtype compatible with the ldap attribute type
	*/
	public void setLdapAttributeValues(String name, String value ) {
		if (allattr==null) {
			allattr = new Hashtable(); 
		}
		// The String overload handles the single-value case. Any earlier values under this name
		// are dropped.
		Vector values = new Vector(1);
		allattr.put(name, values);
		values.add(value);
	}


	/**
     * @return an enumeration of the java properties that are supported by this class.
     */
    public Enumeration keys() {
        return propsnames.keys();
    }


	/**
	* there is conversions possible from the properties names to the ldap attribute names
	* use this to get the ldap attribute name. 
	* When there is no conversion for the property name, the property name itself is returned.
	*/
	public String getLdapAttribute(String propsname) {
		// An unmapped name is returned as is, so LDAP names such as "jcemail1" can be passed
		// directly.
		String s = propsnames.getProperty(propsname);
		if (s!=null) {
			return s;
		} else {
			return propsname;
		}
	}

	/**
	* the objectclasses of this ldap object
	*/
	public String[] getObjectClass() {
		return objectclass;
	}	
	

	/**
	* required attributes
	*/
	public String[] getRequiredAttributes() {
		return mustattr;
	}	

	
	public void setName(String s) { 
		setLdapAttributeValues(getLdapAttribute("name"), s);
	} 
	public void setRef1(String s) { 
		setLdapAttributeValues(getLdapAttribute("ref1"), s);
	} 
	public void setRef2(String s) { 
		setLdapAttributeValues(getLdapAttribute("ref2"), s);
	} 
	public void setRef3(String s) { 
		setLdapAttributeValues(getLdapAttribute("ref3"), s);
	} 
	public void setRef4(String s) { 
		setLdapAttributeValues(getLdapAttribute("ref4"), s);
	} 
	public void setEmail1(String s) { 
		setLdapAttributeValues(getLdapAttribute("email1"), s);
	} 
	public void setEmail2(String s) { 
		setLdapAttributeValues(getLdapAttribute("email2"), s);
	} 
	public void setEmail3(String s) { 
		setLdapAttributeValues(getLdapAttribute("email3"), s);
	} 
	public void setEmail4(String s) { 
		setLdapAttributeValues(getLdapAttribute("email4"), s);
	} 
	public void setAddress1(String s) { 
		setLdapAttributeValues(getLdapAttribute("address1"), s);
	} 
	public void setAddress2(String s) { 
		setLdapAttributeValues(getLdapAttribute("address2"), s);
	} 
	public void setPubKey1(String s) { 
		setLdapAttributeValues(getLdapAttribute("pubkey1"), s);
	} 
	public void setPubKey2(String s) { 
		setLdapAttributeValues(getLdapAttribute("pubkey2"), s);
	} 
	public void setPrivKey1(String s) { 
		setLdapAttributeValues(getLdapAttribute("privkey1"), s);
	} 
	public void setPrivKey2(String s) { 
		setLdapAttributeValues(getLdapAttribute("privkey2"), s);
	} 
	public void setDescription(String s) { 
		setLdapAttributeValues(getLdapAttribute("description"), s);
	} 
	public void setEnabled (boolean b) {
		// The flag is stored in lower case, "true" or "false". isEnabled compares without regard
		// to case.
		setLdapAttributeValues(getLdapAttribute("enabled"), ""+b);
	} 
	

	public String getName() {
		return getStringPropertyValue("name");
	}
	public String getRef1() {
		return getStringPropertyValue("ref1");
	}
	public String getRef2() {
		return getStringPropertyValue("ref2");
	}
	public String getRef3() {
		return getStringPropertyValue("ref3");
	}
	public String getRef4() {
		return getStringPropertyValue("ref4");
	}
	public String getEmail1() {
		return getStringPropertyValue("email1");
	}
	public String getEmail2() {
		return getStringPropertyValue("email2");
	}
	public String getEmail3() {
		return getStringPropertyValue("email3");
	}
	public String getEmail4() {
		return getStringPropertyValue("email4");
	}
	public String getAddress1() {
		return getStringPropertyValue("address1");
	}
	public String getAddress2() {
		return getStringPropertyValue("address2");
	}
	public String getPubKey1() {
		return getStringPropertyValue("pubkey1");
	}
	public String getPubKey2() {
		return getStringPropertyValue("pubkey2");
	}
	public String getPrivKey1() {
		return getStringPropertyValue("privkey1");
	}
	public String getPrivKey2() {
		return getStringPropertyValue("privkey2");
	}
	public String getDescription() {
		return getStringPropertyValue("description");
	}
	public boolean isEnabled() {
		// A missing value, or more than one value, counts as disabled.
		String s = getStringPropertyValue("enabled");
		if (s==null) {
			return false;
		} else {
			return s.equalsIgnoreCase("true"); 
		}
	}

    public String get__name() { return getName(); }
    public String get__ref1() { return getRef1(); }
    public String get__ref2() { return getRef2(); } 
    public String get__ref3() { return getRef3(); }
    public String get__ref4() { return getRef4(); }
    public String get__email1() { return getEmail1(); } 
    public String get__email2() { return getEmail2(); }
    public String get__email3() { return getEmail3(); } 
    public String get__email4() { return getEmail4(); } 
    public String get__address1() { return getAddress1(); } 
    public String get__address2() { return getAddress2(); } 
    public String get__pubkey1() { return getPubKey1(); } 
    public String get__pubkey2() { return getPubKey2(); } 
    public String get__privkey1() { return getPrivKey1(); } 
    public String get__privkey2() { return getPrivKey2(); } 
    public String get__description() { return getDescription(); }
    public boolean get__enabled() { return isEnabled(); }
    
    public void set__name(String s) { setName(s); }
    public void set__ref1(String s) { setRef1(s); }
    public void set__ref2(String s) { setRef2(s); } 
    public void set__ref3(String s) { setRef3(s); }
    public void set__ref4(String s) { setRef4(s); }
    public void set__email1(String s) { setEmail1(s); } 
    public void set__email2(String s) { setEmail2(s); }
    public void set__email3(String s) { setEmail3(s); } 
    public void set__email4(String s) { setEmail4(s); } 
    public void set__address1(String s) { setAddress1(s); } 
    public void set__address2(String s) { setAddress2(s); } 
    public void set__pubkey1(String s) { setPubKey1(s); } 
    public void set__pubkey2(String s) { setPubKey2(s); } 
    public void set__privkey1(String s) { setPrivKey1(s); } 
    public void set__privkey2(String s) { setPrivKey2(s); } 
    public void set__description(String s) { setDescription(s); }
    public void set__enabled(boolean b) { setEnabled(b); }
    
    public String toString () {
			return getName()+" : "+getDescription();
		}

	/**
	 * The timestamp is not stored for this type. Setting it does nothing, and reading it always
	 * returns 0.
	 */
	public void set__timestamp(long l) {}
	public long get__timestamp() { return 0; }
}
