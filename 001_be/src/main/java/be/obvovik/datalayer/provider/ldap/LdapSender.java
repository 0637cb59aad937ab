package be.obvovik.datalayer.provider.ldap;

import be.obvovik.jc.core.Sender;
import be.obvovik.tools.StringTools;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * A Sender whose values live in a table of LDAP attribute name to Vector of values. Java property
 * names are mapped to attribute names through propsnames, so every getter and setter goes through
 * getLdapAttribute before touching the table.
 */
public class LdapSender extends Sender implements LdapDataObjectInterface	{

	/**
	* Version string
	*/
	public static final String VERSION = "1.0.001 (10/12/2002)";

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
    private static final String[] mustattr = {"cn"};


	/**
	 * Attribute names that are read for this object. "createtimestamp" has no property name in
	 * propsnames, so it can only be reached by its LDAP name.
	 */
	private static String[] attrIds = {
		"cn",
		"description",
		"jcref1",
		"jcref2",
		"jcref3",
		"jcref4",
		"jcemail1",
		"jcemail2",
		"jcemail3",
		"jcemail4",
		"jcaddress1",
		"jcaddress2",
		"jcpubkey1",
		"jcpubkey2",
		"jcprivkey1",
		"jcprivkey2",
		"jcenabled",
		"createtimestamp",
		"jctimestamp"
	};    
	public String[] getAttrIds()
	{
		return attrIds;
	}

    static {
 		// Property "name" maps to "cn", the only required attribute. The keys of this table are
 		// also what keys() returns, so a property added here becomes visible to callers that
 		// enumerate the supported properties.
 		propsnames.put("name", "cn");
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
		propsnames.put("timestamp", "jctimestamp");
    }

	
	/**
	* a table with all retrieved ldap attributes (so not only the attributes in this class used)
	*/
	private Hashtable allattr = new Hashtable();
	

	private String dn = null;
	public LdapSender() {
		super();
		setEnabled(true);
	}
	
	/**
	 * copies the properties of another sender; the distinguished name is not set.
	 */
	public LdapSender(Sender sender)	{
		setName(sender.getName());
		setRef1(sender.getRef1());
		setRef2(sender.getRef2());
		setRef3(sender.getRef3());
		setRef4(sender.getRef4());
		setEmail1(sender.getEmail1());
		setEmail2(sender.getEmail2());
		setEmail3(sender.getEmail3());
		setEmail4(sender.getEmail4());
		setAddress1(sender.getAddress1());
		setAddress2(sender.getAddress2());
		setPubKey1(sender.getPubKey1());
		setPubKey2(sender.getPubKey2());
		setPrivKey1(sender.getPrivKey1());
		setPrivKey2(sender.getPrivKey2());
		setDescription(sender.getDescription());
		setEnabled( sender.isEnabled() );
		
	}
	/**
	 * the dn is the distinguished name of the object
	 */
	public LdapSender(BasicAttributes ba, String dname) throws NamingException {
		// With null attributes the object stays empty: dn is null and setEnabled is not called, so
		// isEnabled() returns false.
		super();
		if (ba==null ) {
			dn=null;
			return;
		} else {
			dn=dname;
		}
		// set all
		NamingEnumeration ne = ba.getAll();
		if (ne!=null) {
			while (ne.hasMoreElements()) {
				// Every value of a multi-valued attribute is kept, in the order the enumeration
				// returns it. A repeated attribute ID would overwrite the earlier entry.
				BasicAttribute attr = (BasicAttribute) ne.next();
				String name = attr.getID(); // name of the attribute
				Vector v = new Vector();
				NamingEnumeration ee = attr.getAll();
				while (ee.hasMoreElements()) {
					v.add( ee.next() );
				}
				// Attributes are stored under their LDAP ID exactly as returned, including ones
				// with no property mapping, so lookups must use that same spelling.
				allattr.put(name,v);
			}
		// values are set
		}
	}


	/**
	* get the distinguished name of this ldap object.
	*/
	public String getDN() {
		return dn;
	}
	
	public void setDN(String s) {
		dn=s;
	}

	public String get__dn() {
		return dn;
	}
	public void set__dn(String s) {
		dn=s;
	}

    /**
     * @return all attribute values
     */
    public Hashtable get__attributes() {
        // This returns the live table, not a copy, so changes made by the caller change this
        // object.
        return allattr;
    }


	/**
	* get the value of a ldap attribute.
	* Attention : be very carefull with the ldap name. 
	* Only the ldap names are used as key in the attribute hashtable
	* @return the objects representing the value
	*/
	public Vector getLdapAttributeValues(String  name ) {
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
		// The property name is translated first, so both "name" and "cn" reach the same entry.
		// Zero values or more than one value both give null.
		Vector v =  getLdapAttributeValues( getLdapAttribute(name));
		if (v!=null && v.size()==1) {
			// The value is cast to String, so a non-String value read from the directory throws
			// ClassCastException here.
			return (String) v.elementAt(0);
		} else return null;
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
		// The caller's Vector is stored as is, so later changes the caller makes to it show up in
		// this object.
		allattr.put(name, values);
	}
	
	/**
	* set a value of a ldap attribute. 
	* Attention : be very carefull with the ldap name. 
	* Only the ldap names are used as key in the attribute hashtable.
	* Use this method only if you know for sure that the ldap attribute can only have 1 value. 
	* @param value must be a classtype compatible with the ldap attribute type
	*/
	public void setLdapAttributeValues(String name, Object value ) {
		if (allattr==null) {
			allattr = new Hashtable(); 
		}
		// The value replaces any existing list. For example, setting "jcemail1" to "a" when it
		// held ["x","y"] leaves ["a"].
		Vector values = new Vector(1);
		allattr.put(name, values);
		values.add(value);
	}


	/**
     * @return an enumeration of the java properties that are supported by this class.
     */
    public Enumeration keys() {
        // Only mapped property names are listed. "createtimestamp" and any other unmapped
        // attributes are left out.
        return propsnames.keys();
    }


	/**
	* there is conversions possible from the properties names to the ldap attribute names
	* use this to get the ldap attribute name. 
	* When there is no conversion for the property name, the property name itself is returned.
	*/
	public String getLdapAttribute(String propsname) {
		// An unknown name falls through unchanged. For example, "jcref1" stays "jcref1", while
		// "ref1" becomes "jcref1".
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
		// The flag is stored upper case, "TRUE" or "FALSE". isEnabled compares without regard to
		// case, so values written by TradingPartnerProfileLdap in lower case are read the same
		// way.
		setLdapAttributeValues(getLdapAttribute("enabled"), (""+b).toUpperCase());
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
    
    /**
     * the timestamp of this object, -1 when it is not set
     */
    public long getTimeStamp() {
    	String t =getStringPropertyValue("timestamp");
    	if (t!=null) {
			// The string must be in the format StringTools.stringToDate expects, because dates are
			// written back with the matching dateToString.
			return StringTools.stringToDate(t).getTime();
    	}
		// A value of -1 means the timestamp is unset or ambiguous (zero or several values), not a
		// real time.
		return -1;
    }
	/**
	 * the timestamp of this object.
	 */
	 public void setTimeStamp(long l) {
	    Date d = new Date(l);
	    String s = StringTools.dateToString( d );
	    setLdapAttributeValues(getLdapAttribute("timestamp"), s);
	}
    
    public void set__timestamp(long l) { setTimeStamp(l); }
	public long get__timestamp() { return getTimeStamp(); }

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
		 * @return a table with all properties and their values, so not the ldap attribute
		 * 
		 */
		public Hashtable getAllValues() {
			// The capacity of 6 is only an initial size; the table grows to hold all 17 entries.
			Hashtable returnvalue = new Hashtable(6);
			// The ""+ prefix turns a null into the text "null". Hashtable rejects null values, so
			// every entry below uses that prefix.
			returnvalue.put("name", ""+get__name());
			returnvalue.put("ref1", ""+get__ref1());
			returnvalue.put("ref2", ""+get__ref2());
			returnvalue.put("ref3", ""+get__ref3());
			returnvalue.put("ref4", ""+get__ref4());
			returnvalue.put("description", ""+get__description());
			returnvalue.put("enabled", ""+get__enabled());
			returnvalue.put("email1", ""+get__email1());
			returnvalue.put("email2", ""+get__email2());
			returnvalue.put("email3", ""+get__email3());
			returnvalue.put("email4", ""+get__email4());
			returnvalue.put("address1", ""+get__address1());
			returnvalue.put("address2", ""+get__address2());
			returnvalue.put("pubkey1", ""+get__pubkey1());
			returnvalue.put("pubkey2", ""+get__pubkey2());
			returnvalue.put("privkey1", ""+get__privkey1());
			returnvalue.put("privkey2", ""+get__privkey2());
			return returnvalue;
		}
}
