package be.obvovik.datalayer.provider.ldap;

import be.obvovik.jc.core.Receiver;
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
 * A Receiver whose values are all kept as LDAP attributes in allattr; unlike LdapNetwork, no
 * attribute ID is treated specially.
 */
public class LdapReceiver extends Receiver implements LdapDataObjectInterface {

	public static final String VERSION = "1.0.000 (20/11/2002)";

	/**
	 * Maps property names to LDAP attribute IDs; unknown names are passed through unchanged by
	 * getLdapAttribute.
	 */
	private static Properties propsnames = new Properties();

	/**
	 * Object classes for a receiver entry, "top" first.
	 */
	private static final String[] objectclass = { "top", "jccommunityobject" };

	private static final String[] mustattr = { "cn" };

	/**
	 * Attribute IDs reported by getAttrIds(); "createtimestamp" has no property name in
	 * propsnames.
	 */
	private static String attrIds[];
	
	public String getVersion() {
		return VERSION;
	}
	public String[] getAttrIds() {
		return attrIds;
	}
	
	private Hashtable allattr = new Hashtable();

	private String dn = null;

	static {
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
		// Keep in step with the propsnames entries when an attribute is added or removed.
		attrIds = new String[] {"cn", "description", "jcref1", "jcref2", "jcref3", "jcref4", "jcemail1", "jcemail2",
								"jcemail3", "jcemail4",	"jcaddress1", "jcaddress2", "jcpubkey1", "jcpubkey2", "jcprivkey1",
								"jcprivkey2", "jcenabled", "createtimestamp", "jctimestamp" };
	}

	/**
	 * Stores "TRUE" under jcenabled, so a new receiver reads as enabled.
	 */
	public LdapReceiver() {
		// after creation, set enabled to true...
		this.setEnabled(true);
	}

	/**
	 * retrieve the attributes from this supplied generic Receiver
	 * 
	 * @param c
	 */
	public LdapReceiver(Receiver c) {

		// Each setter replaces that attribute with a one-element Vector holding the source value.
		this.setName(c.getName());
		this.setRef1(c.getRef1());
		this.setRef2(c.getRef2());
		this.setRef3(c.getRef3());
		this.setRef4(c.getRef4());
		this.setEmail1(c.getEmail1());
		this.setEmail2(c.getEmail2());
		this.setEmail3(c.getEmail3());
		this.setEmail4(c.getEmail4());
		this.setAddress1(c.getAddress1());
		this.setAddress2(c.getAddress2());
		this.setPubKey1(c.getPubKey1());
		this.setPubKey2(c.getPubKey2());
		this.setPrivKey1(c.getPrivKey1());
		this.setPrivKey2(c.getPrivKey2());
		this.setDescription(c.getDescription());
		// The source timestamp is not copied.
		this.setEnabled(c.isEnabled());
	}

	/**
	 * retrieve the attributes from the supplied LDAP attributes
	 * 
	 * @param li the LDAP attributes
	 * @param dn the distinguished name
	 */
	public LdapReceiver(BasicAttributes li, String dn) throws NamingException {

		// Null attributes leave the DN null and allattr empty.
		if (li == null) {
			this.dn = null;
			return;
		}

		this.dn = dn;

		// set all other attributes...
		NamingEnumeration ne = li.getAll();
		if (ne != null) {
			while (ne.hasMoreElements()) {
				BasicAttribute ba = (BasicAttribute) ne.next();
				String id = ba.getID();
				Vector v = new Vector();
				NamingEnumeration nee = ba.getAll();
				while (nee.hasMoreElements()) {
					v.add(nee.next());
				}
				// Stored directly, so every attribute, including unmapped ones, keeps all of its
				// values in order.
				allattr.put(id, v);
			}
		}
	}

	/**
	 * get the DN (distinguished name)
	 * 
	 * @return
	 */
	public String getDN() {
		return this.dn;
	}

	/**
	 * set the DN (distinguished name)
	 * 
	 * @param dn
	 */
	public void setDN(String dn) {
		this.dn = dn;
	}

	public String get__dn() {
		return this.dn;
	}

	public void set__dn(String dn) {
		this.dn = dn;
	}

	/**
	 * retrieve the attributes in a Hashtable Hashtable uses the LDAP ATTRIBUTE
	 * LDAP Attributes with more than 1 value return a Vector of strings
	 * 
	 * @return Hashtable
	 */
	public Hashtable get__attributes() {
		return this.allattr;
	}

	/**
	 * retrieve the values of the ldap attribute (parameter = LDAP attribute ID)
	 * 
	 * @param String
	 *            attribute
	 * @return Vector of entries
	 */
	public Vector getLdapAttributeValues(String attribute) {
		if (this.allattr != null) {
			return (Vector) this.allattr.get(attribute);
		} else {
			return null;
		}
	}

	/**
	 * get a single String property value (vector of 1 element) if 0 or >1
	 * elements > null !!
	 */
	public String getStringPropertyValue(String name) {
		Vector v = this.getLdapAttributeValues(this.getLdapAttribute(name));
		if (v != null && v.size() == 1) {
			return (String) v.elementAt(0);
		} else {
			return null;
		}
	}

	/**
	 * set the attribute values
	 * 
	 * @param attribute
	 *            (String)
	 * @param Vector
	 *            of values
	 */
	public void setLdapAttributeValues(String attribute, Vector values) {
		if (this.allattr == null) {
			this.allattr = new Hashtable();
		}
		this.allattr.put(attribute, values);
	}

	/**
	 * set the attribute to a single value
	 * 
	 * @param attribute
	 *            (String)
	 * @param values
	 *            the single value
	 */
	public void setLdapAttributeValues(String attribute, String values) {
		if (this.allattr == null) {
			this.allattr = new Hashtable();
		}
		Vector v = new Vector(1);
		this.allattr.put(attribute, v);
		v.add(values);
	}

	/**
	 * retrieve the Enumeration of the propertynames-keys
	 * 
	 * @return Enumeration of keys, which you can use to get the
	 *         LDAP-attributes
	 */
	public Enumeration keys() {
		return propsnames.keys();
	}

	/**
	 * get the LDAP-attribute which is described by the propertyname in method
	 * 
	 * @param String
	 *            propertyname The String with which the LDAP-attribute is saved
	 *            in the Properties object with names
	 * @return String The LDAP-attribute which matches the given propertyname.
	 *         As default, the same name is returned as given as method
	 *         parameter, if no valid propertyname is recognized
	 */
	public String getLdapAttribute(String propname) {
		String s = propsnames.getProperty(propname);
		if (s != null) {
			return s;
		} else {
			return propname;
		}
	}

	/**
	 * retrieve the ObjectClass of the object
	 * 
	 * @return String[] the array of objectclass attributevalues this object has
	 *         which are: the top-object class and then the objectclass for this
	 *         object.
	 */
	public String[] getObjectClass() {
		return objectclass;
	}

	/**
	 * retrieve the attributes which are required for a create with the ldap
	 * object
	 * 
	 * @return String[] the array of required attribute names
	 */
	public String[] getRequiredAttributes() {
		return mustattr;
	}

	/**
	 * set the name of the object
	 * 
	 * @param String
	 *            name
	 */
	public void setName(String n) {
		this.setLdapAttributeValues(this.getLdapAttribute("name"), n);
	}

	/**
	 * set the ref1 of the object
	 * 
	 * @param String
	 *            ref1
	 */
	public void setRef1(String r) {
		this.setLdapAttributeValues(this.getLdapAttribute("ref1"), r);
	}

	/**
	 * set the ref2 of the object
	 * 
	 * @param String
	 *            ref2
	 */
	public void setRef2(String r) {
		this.setLdapAttributeValues(this.getLdapAttribute("ref2"), r);
	}

	/**
	 * set the ref3 of the object
	 * 
	 * @param String
	 *            ref3
	 */
	public void setRef3(String r) {
		this.setLdapAttributeValues(this.getLdapAttribute("ref3"), r);
	}

	/**
	 * set the ref4 of the object
	 * 
	 * @param String
	 *            ref4
	 */
	public void setRef4(String r) {
		this.setLdapAttributeValues(this.getLdapAttribute("ref4"), r);
	}

	/**
	 * set the email of the object
	 * 
	 * @param String
	 *            email
	 */
	public void setEmail1(String c) {
		this.setLdapAttributeValues(this.getLdapAttribute("email1"), c);
	}

	public void setEmail2(String c) {
		this.setLdapAttributeValues(this.getLdapAttribute("email2"), c);
	}

	public void setEmail3(String c) {
		this.setLdapAttributeValues(this.getLdapAttribute("email3"), c);
	}

	public void setEmail4(String c) {
		this.setLdapAttributeValues(this.getLdapAttribute("email4"), c);
	}

	/**
	 * set the address of the object
	 * 
	 * @param String
	 *            address
	 */
	public void setAddress1(String s) {
		this.setLdapAttributeValues(this.getLdapAttribute("address1"), s);
	}

	public void setAddress2(String s) {
		this.setLdapAttributeValues(this.getLdapAttribute("address2"), s);
	}

	/**
	 * set the public key of the object
	 * 
	 * @param String
	 *            public key
	 */
	public void setPubKey1(String s) {
		this.setLdapAttributeValues(this.getLdapAttribute("pubkey1"), s);
	}

	public void setPubKey2(String s) {
		this.setLdapAttributeValues(this.getLdapAttribute("pubkey2"), s);
	}

	/**
	 * set the private key of the object
	 * 
	 * @param String
	 *            private key
	 */
	public void setPrivKey1(String s) {
		this.setLdapAttributeValues(this.getLdapAttribute("privkey1"), s);
	}

	public void setPrivKey2(String s) {
		this.setLdapAttributeValues(this.getLdapAttribute("privkey2"), s);
	}

	/**
	 * set the description
	 * 
	 * @param s
	 */
	public void setDescription(String s) {
		this.setLdapAttributeValues(this.getLdapAttribute("description"), s);
	}

	/**
	 * set the object enabled (or disabled)
	 * 
	 * @param b
	 */
	public void setEnabled(boolean b) {
		// Stored as "TRUE" or "FALSE"; read back ignoring case.
		this.setLdapAttributeValues(this.getLdapAttribute("enabled"), ("" + b)
				.toUpperCase());
	}

	/**
	 * retrieve the name
	 * 
	 * @return String name
	 */
	public String getName() {
		return this.getStringPropertyValue("name");
	}

	/**
	 * retrieve the reference nr 1
	 * 
	 * @return String reference nr 1
	 */
	public String getRef1() {
		return this.getStringPropertyValue("ref1");
	}

	/**
	 * retrieve the reference nr 2
	 * 
	 * @return String reference nr 2
	 */
	public String getRef2() {
		return this.getStringPropertyValue("ref2");
	}

	/**
	 * retrieve ref nr 3
	 * 
	 * @return ref3
	 */
	public String getRef3() {
		return this.getStringPropertyValue("ref3");
	}

	/**
	 * retrieve ref nr 4
	 * 
	 * @return ref4
	 */
	public String getRef4() {
		return this.getStringPropertyValue("ref4");
	}

	/**
	 * retrieve the email address
	 * 
	 * @return String email
	 */
	public String getEmail1() {
		return this.getStringPropertyValue("email1");
	}

	public String getEmail2() {
		return this.getStringPropertyValue("email2");
	}

	public String getEmail3() {
		return this.getStringPropertyValue("email3");
	}

	public String getEmail4() {
		return this.getStringPropertyValue("email4");
	}

	/**
	 * retrieve the address
	 * 
	 * @return String address
	 */
	public String getAddress1() {
		return this.getStringPropertyValue("address1");
	}

	public String getAddress2() {
		return this.getStringPropertyValue("address2");
	}

	/**
	 * retrieve the public key
	 * 
	 * @return String public key
	 */
	public String getPubKey1() {
		return this.getStringPropertyValue("pubkey1");
	}

	public String getPubKey2() {
		return this.getStringPropertyValue("pubkey2");
	}

	/**
	 * retrieve the private key
	 * 
	 * @return String private key
	 */
	public String getPrivKey1() {
		return this.getStringPropertyValue("privkey1");
	}

	public String getPrivKey2() {
		return this.getStringPropertyValue("privkey2");
	}

	public String getDescription() {
		return this.getStringPropertyValue("description");
	}

	/**
	 * False when the attribute is missing or has more than one value.
	 */
	public boolean isEnabled() {
		String s = this.getStringPropertyValue("enabled");
		if (s == null) {
			return false;
		}
		return s.equalsIgnoreCase("true");
	}

	/**
	 * retrieve the timestamp
	 * 
	 * @return long date.getTime() of object
	 */
	public long getTimeStamp() {
		// Returns -1 when no single timestamp value is stored.
		String s = this.getStringPropertyValue("timestamp");
		if (s != null) {
			return StringTools.stringToDate(s).getTime();
		} else {
			return -1;
		}
	}

	/**
	 * set the date of timestamp
	 * 
	 * @param long date.getTime() of object
	 */
	public void setTimeStamp(long s) {
		// Milliseconds are stored as the text produced by StringTools.dateToString.
		Date d = new Date(s);
		String t = StringTools.dateToString(d);
		this.setLdapAttributeValues(this.getLdapAttribute("timestamp"), t);
	}

	public void set__timestamp(long s) {
		this.setTimeStamp(s);
	}

	public long get__timestamp() {
		return this.getTimeStamp();
	}

	public String get__name() {
		return this.getName();
	}

	public String get__ref1() {
		return this.getRef1();
	}

	public String get__ref2() {
		return this.getRef2();
	}

	public String get__ref3() {
		return this.getRef3();
	}

	public String get__ref4() {
		return this.getRef4();
	}

	public String get__email1() {
		return this.getEmail1();
	}

	public String get__email2() {
		return this.getEmail2();
	}

	public String get__email3() {
		return this.getEmail3();
	}

	public String get__email4() {
		return this.getEmail4();
	}

	public String get__address1() {
		return this.getAddress1();
	}

	public String get__address2() {
		return this.getAddress2();
	}

	public String get__pubkey1() {
		return this.getPubKey1();
	}

	public String get__pubkey2() {
		return this.getPubKey2();
	}

	public String get__privkey1() {
		return this.getPrivKey1();
	}

	public String get__privkey2() {
		return this.getPrivKey2();
	}

	public String get__description() {
		return this.getDescription();
	}

	public boolean get__enabled() {
		return this.isEnabled();
	}

	/**
	 * set the name of the object
	 * 
	 * @param String
	 *            name
	 */
	public void set__name(String n) {
		this.setName(n);
	}

	/**
	 * set the reference nr 1
	 * 
	 * @param String
	 *            reference nr 1
	 */
	public void set__ref1(String r) {
		this.setRef1(r);
	}

	/**
	 * set the ref2 of the object
	 * 
	 * @param String
	 *            ref2
	 */
	public void set__ref2(String r) {
		this.setRef2(r);
	}

	/**
	 * set the ref3 of the object
	 * 
	 * @param String
	 *            ref3
	 */
	public void set__ref3(String r) {
		this.setRef3(r);
	}

	/**
	 * set the ref4 of the object
	 * 
	 * @param String
	 *            ref4
	 */
	public void set__ref4(String r) {
		this.setRef4(r);
	}

	/**
	 * set the email of the object
	 * 
	 * @param String
	 *            email
	 */
	public void set__email1(String c) {
		this.setEmail1(c);
	}

	public void set__email2(String c) {
		this.setEmail2(c);
	}

	public void set__email3(String c) {
		this.setEmail3(c);
	}

	public void set__email4(String c) {
		this.setEmail4(c);
	}

	/**
	 * set the address of the object
	 * 
	 * @param String
	 *            address
	 */
	public void set__address1(String s) {
		this.setAddress1(s);
	}

	public void set__address2(String s) {
		this.setAddress2(s);
	}

	/**
	 * set the public key of the object
	 * 
	 * @param String
	 *            public key
	 */
	public void set__pubkey1(String s) {
		this.setPubKey1(s);
	}

	public void set__pubkey2(String s) {
		this.setPubKey2(s);
	}

	/**
	 * set the private key of the object
	 * 
	 * @param String
	 *            private key
	 */
	public void set__privkey1(String s) {
		this.setPrivKey1(s);
	}

	public void set__privkey2(String s) {
		this.setPrivKey2(s);
	}

	/**
	 * set the description
	 * 
	 * @param s
	 */
	public void set__description(String s) {
		this.setDescription(s);
	}

	/**
	 * set the object enabled (or disabled)
	 * 
	 * @param b
	 */
	public void set__enabled(boolean b) {
		this.setEnabled(b);
	}

	public String toString() {
		return getName() + " : " + getDescription();

	}

	/**
	 * gets every value of the Receiver as a Hashtable of name-value pairs
	 * 
	 * @return Hashtable results a hashtable of name-value pairs for every
	 *         variable = just like get__attributes, but with get-accessors
	 *         instead of reading the LDAP attributes from the
	 *         attribute-Hashtable
	 */
	public Hashtable getAllValues() {
		Hashtable returnvalue = new Hashtable(6);

		returnvalue.put("name", "" + this.get__name());
		returnvalue.put("ref1", "" + this.get__ref1());
		returnvalue.put("ref2", "" + this.get__ref2());
		returnvalue.put("ref3", "" + this.get__ref3());
		returnvalue.put("ref4", "" + this.get__ref4());
		returnvalue.put("description", "" + this.get__description());
		returnvalue.put("enabled", "" + this.get__enabled());

		returnvalue.put("email1", "" + this.get__email1());
		returnvalue.put("email2", "" + this.get__email2());
		returnvalue.put("email3", "" + this.get__email3());
		returnvalue.put("email4", "" + this.get__email4());
		returnvalue.put("address1", "" + this.get__address1());
		returnvalue.put("address2", "" + this.get__address2());
		returnvalue.put("pubkey1", "" + this.get__pubkey1());
		returnvalue.put("pubkey2", "" + this.get__pubkey2());
		returnvalue.put("privkey1", "" + this.get__privkey1());
		returnvalue.put("privkey2", "" + this.get__privkey2());

		return returnvalue;
	}

}
