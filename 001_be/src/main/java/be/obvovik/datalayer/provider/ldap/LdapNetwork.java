package be.obvovik.datalayer.provider.ldap;

import be.obvovik.jc.core.JProperty;
import be.obvovik.jc.core.Network;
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
 *  An LdapNetwork is a Network whose values are kept as LDAP attributes.
 */
public class LdapNetwork extends Network  implements LdapDataObjectInterface {

	/**
	 * Version string this class reports through getVersion().
	 */
	public static final String VERSION = "1.0.001 (27/11/2002)";

	/**
	 * Maps the property names used by the getters and setters to LDAP attribute IDs;
	 * getLdapAttribute falls back to the given name when it has no entry here.
	 */
	private static Properties propsnames = new Properties();
	
	private static final int PROPERTY_INCREMENTSIZE = 1;

	/**
	 * Object classes for a network entry, "top" first, returned as-is by getObjectClass().
	 */
	private static final String[] objectclass = { "top", "jcnetwork" };

	/**
	 * Attribute IDs that getRequiredAttributes() reports as required when an entry is created.
	 */
	private static final String[] mustattr = { "cn" };

	/**
	 * Holds every LDAP attribute except the inbound and outbound property lists, keyed by
	 * attribute ID, each value a Vector.
	 */
	private Hashtable allattr = new Hashtable();

	private String dn = null;

	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * Attribute IDs this class lists through getAttrIds(); "createtimestamp" is listed but has no
	 * property name in propsnames.
	 */
	private static String attrIds[];
	
	static {
		propsnames.put("name", "cn");
		propsnames.put("description", "description");
		propsnames.put("ref1", "jcref1");
		propsnames.put("ref2", "jcref2");
		propsnames.put("ref3", "jcref3");
		propsnames.put("ref4", "jcref4");
		propsnames.put("enabled", "jcenabled");
		propsnames.put("inboundprops", "jcinboundproperties");
		propsnames.put("outboundprops", "jcoutboundproperties");
		
		propsnames.put("networktype", "jcnetworktype");
		propsnames.put("timestamp", "jctimestamp");
		// Keep this list in step with the propsnames entries above when an attribute is added or
		// removed.
		attrIds = new String[] { "cn", "description", "jcref1", "jcref2", "jcref3", "jcref4", "jcenabled", 
				"jcinboundproperties", "jcoutboundproperties", "jcnetworktype", "createtimestamp", "jctimestamp" };
	}
	public String[] getAttrIds() {
		return attrIds;
	}
	/**
	 * The default constructor stores "TRUE" under jcenabled, so isEnabled() returns true until it
	 * is changed.
	 */
	public LdapNetwork() {
		// after creation, set enabled to true...
		this.setEnabled(true);
	}

	/**
	 * retrieve the attributes from this supplied generic Network
	 * @param f Network
	 */
	public LdapNetwork(Network f) {

		this.setName(f.getName());
		this.setRef1(f.getRef1());
		this.setRef2(f.getRef2());
		this.setRef3(f.getRef3());
		this.setRef4(f.getRef4());
		this.setDescription(f.getDescription());
		this.setEnabled(f.isEnabled());
		
		// true selects the inbound properties and false the outbound ones; both go to the
		// superclass arrays, not to allattr.
		this.set__inboundprops(f.getAllProps(true));
		this.set__outboundprops(f.getAllProps(false));
		
		this.setNetworkType(f.getNetworkType());
	}

	/**
	 * retrieve the attributes from the supplied LDAP attributes
	 * @param li the LDAP attributes
	 * @param dn the distinguished name
	 */
	public LdapNetwork(BasicAttributes li, String dn) throws NamingException {

		// With null attributes the object is left with no DN and with whatever field initialisers
		// and superclass defaults set.
		if (li == null) {
			this.dn = null;
			return;
		}
		this.dn = dn;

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
				// Goes through setLdapAttributeValues so that jcinboundproperties and
				// jcoutboundproperties are parsed into JProperty arrays instead of being stored as
				// raw strings.
				this.setLdapAttributeValues(id, v);
			}
		}
	}  
	/**
	 * get the DN 
	 * @return
	 */
	public String getDN() {
		return this.dn;
	}

	/**
	 * set the DN 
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
	 * @param String ldap attribute
	 * @return Vector of entries
	 */
	public Vector getLdapAttributeValues(String attribute) {
		if (attribute != null) {
			if (attribute.equals("jcinboundproperties")) {
				Vector outall = new Vector();
				JProperty[] jps = this.get__inboundprops();
				if (jps != null) {
					for (int i = 0; i < jps.length; i++) {
						outall.add(JProperty.toString(jps[i]));
					}
				} 
				return outall;
			} if (attribute.equals("jcoutboundproperties")) {
				Vector outall = new Vector();
				JProperty[] jps = this.get__outboundprops();
				if (jps != null) {
					for (int i = 0; i < jps.length; i++) {
						outall.add(JProperty.toString(jps[i]));
					}
				} 
				return outall;
			} else if (this.allattr != null) {
				return (Vector) this.allattr.get(attribute);
			}
		}
		return null;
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
	 * @param attribute (String)
	 * @param Vector of values
	 */
	public void setLdapAttributeValues(String attribute, Vector values) {
		if (this.allattr == null) {
			this.allattr = new Hashtable();
		}
		if (attribute != null) {
			if (attribute.equals("jcinboundproperties")) {
				if (values != null) {
					JProperty[] jps = new JProperty[values.size()];
					for (int i = 0; i < values.size(); i++) {
						jps[i] = JProperty.getJProperty((String)values.elementAt(i));
					}
					this.set__inboundprops(jps);
				}
			} else if (attribute.equals("jcoutboundproperties")) {
				if (values != null) {
					JProperty[] jps = new JProperty[values.size()];
					for (int i = 0; i < values.size(); i++) {
						jps[i] = JProperty.getJProperty((String)values.elementAt(i));
					}
					this.set__outboundprops(jps);
				}
			} else {
				this.allattr.put(attribute, values);
			}
		}
	}

	/**
	 * set the attribute to a single value
	 * @param attribute (String)
	 * @param values the single value
	 */
	public void setLdapAttributeValues(String attribute, String values) {
		if (this.allattr == null) {
			this.allattr = new Hashtable();
		}
		if (attribute != null) {
			if (attribute.equals("jcinboundproperties")) {
				if (values != null) {
					JProperty[] jps = new JProperty[1];
					jps[0] = JProperty.getJProperty(values);
					this.set__inboundprops(jps);
				}
			} else if (attribute.equals("jcoutboundproperties")) {
				if (values != null) {
					JProperty[] jps = new JProperty[1];
					jps[0] = JProperty.getJProperty(values);
					this.set__outboundprops(jps);
				}
			} else {
				// The Vector is added to the table before its value is set; since it is the same
				// object, the table still sees the value.
				Vector v = new Vector(1);
				this.allattr.put(attribute, v);
				v.add(values);
			}
		}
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

	public void setNetworkType(int n) {
		// Stored as decimal text; for example 3 is stored as "3".
		this.setLdapAttributeValues(this.getLdapAttribute("networktype"), "" + n);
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
		// Stored as "TRUE" or "FALSE"; isEnabled compares ignoring case, so either case reads back
		// correctly.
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
	 * retrieve the networking type
	 * 
	 * @return int network type, 0 if missing or not a number
	 */
	public int getNetworkType() {
		// Returns 0 when the value is absent, blank, has several values or is not an integer; a
		// parse failure also prints the stack trace.
		String s = this.getStringPropertyValue("networktype");
		if (s == null || s.trim().length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;			
		}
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

	public String getRef3() {
		return this.getStringPropertyValue("ref3");
	}
	
	public String getRef4() {
		return this.getStringPropertyValue("ref4");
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
		// Returns -1 when no single timestamp value is stored; otherwise parses the text written
		// by setTimeStamp.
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
		// Milliseconds are turned into text by StringTools.dateToString before being stored under
		// jctimestamp.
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

	public int get__networktype() {
		return this.getNetworkType();
	}

	/**
	 * sets the network type
	 * 
	 * @param type
	 */
	public void set__networktype(int type) {
		this.setNetworkType(type);
	}

	/**
	 * gets every value of the Network as a Hashtable of name-value pairs;
	 * every value is converted to a string
	 * 
	 * @return Hashtable results a hashtable of name-value pairs for every
	 *         variable = just like get__attributes, but with get-accessors
	 *         instead of reading the LDAP attributes from the
	 *         attribute-Hashtable
	 */
	public Hashtable getAllValues() {
		Hashtable returnvalue = new Hashtable(7);

		returnvalue.put("name", "" + this.get__name());
		returnvalue.put("description", "" + this.get__description());
		returnvalue.put("enabled", "" + this.get__enabled());

		returnvalue.put("networktype", "" + this.get__networktype());

		returnvalue.put("ref1", "" + this.get__ref1());
		returnvalue.put("ref2", "" + this.get__ref2());
		returnvalue.put("ref3", "" + this.get__ref3());
		returnvalue.put("ref4", "" + this.get__ref4());

		return returnvalue;
	}

}
