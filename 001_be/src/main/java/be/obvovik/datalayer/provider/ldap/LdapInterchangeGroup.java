/*
 * Holds an interchange group's properties as LDAP attribute values in a private Hashtable whose
 * keys are LDAP attribute names and whose values are Vectors. Each property name is first mapped
 * through the static propsnames table, and names without an entry are used unchanged. Every named
 * setter stores a one-element Vector, and every getter returns a value only when exactly one value
 * is stored. Instances are built empty, copied from another InterchangeGroup, or filled from a
 * directory entry's BasicAttributes with its DN. The double-underscore accessors only delegate to
 * the plain getters and setters.
 */
package be.obvovik.datalayer.provider.ldap;

import be.obvovik.jc.core.InterchangeGroup;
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

public class LdapInterchangeGroup extends InterchangeGroup implements LdapDataObjectInterface {
    public static final String VERSION = "1.0.000 (20/11/2002)";
    public String getVersion() {
	return VERSION;
    }

    // mapping of INTERCHANGEGROUP property names onto ldap attribute names
    private static Properties propsnames=new Properties();
    /**
     * Object classes returned by getObjectClass. The single required attribute "cn" is the one
     * that the "name" property maps to.
     */
    private static final String[] objectclass={"top","jcinterchangegroup"};
    private static final String[] mustattr={"cn"};
    /**
     * Filled in the static block. It also lists "createtimestamp", which no property maps to, so
     * that value can only be seen through getLdapAttributeValues("createtimestamp").
     */
    private static String[] attrIds;
    public String[] getAttrIds() {
	return attrIds;
    }
    static {
	// Runs once when the class loads, so the mapping is ready before any instance calls
	// getLdapAttribute.
	propsnames.put("name","cn");

	propsnames.put("description","description");
	propsnames.put("ref1","jcref1");
	propsnames.put("ref2","jcref2");
	propsnames.put("ref3","jcref3");
	propsnames.put("ref4","jcref4");
	propsnames.put("email1","jcemail1");
	propsnames.put("email2","jcemail2");
	propsnames.put("email3","jcemail3");
	propsnames.put("email4","jcemail4");
	propsnames.put("address1","jcaddress1");
	propsnames.put("address2","jcaddress2");

	propsnames.put("enabled","jcenabled");
	propsnames.put("timestamp","jctimestamp");
	attrIds=new String[]{"cn","description",
			     "jcref1","jcref2","jcref3","jcref4",
			     "jcemail1","jcemail2","jcemail3","jcemail4",
			     "jcaddress1","jcaddress2","jcenabled",
			     "createtimestamp","jctimestamp"};
    }

    public LdapInterchangeGroup() {
	super();
	// A new group starts enabled, which stores "TRUE" under jcenabled.
	setEnabled(true);
    }

    /**
     * Copies every mapped property except the timestamp, and leaves the DN null. A null source
     * value is still stored as a one-element Vector holding null, which the getters then return as
     * null.
     */
    public LdapInterchangeGroup(InterchangeGroup ig) {
	super();
	setName(ig.getName());
	setRef1(ig.getRef1());
	setRef2(ig.getRef2());
	setRef3(ig.getRef3());
	setRef4(ig.getRef4());
	setEmail1(ig.getEmail1());
	setEmail2(ig.getEmail2());
	setEmail3(ig.getEmail3());
	setEmail4(ig.getEmail4());
	setAddress1(ig.getAddress1());
	setAddress2(ig.getAddress2());
	setDescription(ig.getDescription());
	setEnabled(ig.isEnabled());
    }


    /**
     * Per-instance attribute store, keyed by LDAP name rather than property name.
     */
    private Hashtable allattr=new Hashtable();
    private String dn=null;
    public String getDN() { return dn; }
    public void setDN(String s) { dn=s; }
    public String get__dn() { return dn; }
    public void set__dn(String s) { dn=s; }

    public Hashtable get__attributes() {
	return allattr;
    }

    /** Constructor that fills allattr with values from a BasicAttributes instance.
     *@see javax.naming.directory.BasicAttributes
     */
    public LdapInterchangeGroup(BasicAttributes ba,String dname) throws NamingException {
	super();
	// With no attributes the object keeps a null DN and an empty store.
	if (ba==null) {
	    dn=null;
	    return;
	}
	dn=dname;
	// Every value of every attribute is copied into a fresh Vector in enumeration order. A
	// NamingException raised while enumerating is passed to the caller and the object is not
	// created.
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

    /** Returns all Values for the specified LdapAttribute
     */
    public Vector getLdapAttributeValues(String name) {
	if (allattr!=null) {
	    return (Vector)allattr.get(name);
	}
	return null;
    }
     /** Returns the single Value for the LdapAttribute mapped from the specified property,
     * or null if there is not exactly one value
     */
    public String getStringPropertyValue(String name) {
	// The property name is mapped first. For example, "email1" reads "jcemail1": a Vector with two
	// values gives null, an empty Vector gives null, and a missing key also gives null.
	Vector v=getLdapAttributeValues(getLdapAttribute(name));
	if (v!=null && v.size()==1) {
	    return (String) v.elementAt(0);
	}
	return null;
    }

     /** Sets all Values for the specified LdapAttribute
     */
    public void setLdapAttributeValues(String name,Vector values) {
	// This null check keeps the setter usable even if the store has not been set yet.
	if (allattr==null) {
	    allattr=new Hashtable();
	}
	allattr.put(name,values);
    }

     /** Set single valued Value for the specified LdapAttribute
     */
    public void setLdapAttributeValues(String name,String value) {
	if (allattr==null) {
	    allattr=new Hashtable();
	}
	// A fresh Vector replaces any earlier values, so calling a single-value setter turns a
	// multi-valued attribute into one value.
	Vector values=new Vector(1);
	allattr.put(name,values);
	values.add(value);
    }


     /**
      * Returns the property names, not the LDAP names. This covers the 14 mapped properties and
      * leaves out pubkey and privkey.
      */
     public Enumeration keys() {
	 return propsnames.keys();
     }
     /** A property may not necessarily go by the same name
      * in a data provider. This method allows performing the
      * name-mapping.
      */
    public String getLdapAttribute(String propsname) {
	// For example, "name" gives "cn", while "cn" and "pubkey1" have no entry and come back as
	// given.
	String s=propsnames.getProperty(propsname);
	if (s!=null) return s;
	return propsname;
    }

    public String[] getObjectClass() {
	return objectclass;
    }
    public String[] getRequiredAttributes() {
	return mustattr;
    }


    public void setName(String s) {
	setLdapAttributeValues(getLdapAttribute("name"),s);
    }
    public void setRef1(String s) {
	setLdapAttributeValues(getLdapAttribute("ref1"),s);
    }
    public void setRef2(String s) {
	setLdapAttributeValues(getLdapAttribute("ref2"),s);
    }
    public void setRef3(String s) {
	setLdapAttributeValues(getLdapAttribute("ref3"),s);
    }
    public void setRef4(String s) {
	setLdapAttributeValues(getLdapAttribute("ref4"),s);
    }
    public void setEmail1(String s) {
	setLdapAttributeValues(getLdapAttribute("email1"),s);
    }
    public void setEmail2(String s) {
	setLdapAttributeValues(getLdapAttribute("email2"),s);
    }
    public void setEmail3(String s) {
	setLdapAttributeValues(getLdapAttribute("email3"),s);
    }
    public void setEmail4(String s) {
	setLdapAttributeValues(getLdapAttribute("email4"),s);
    }
    public void setAddress1(String s) {
	setLdapAttributeValues(getLdapAttribute("address1"),s);
    }
    public void setAddress2(String s) {
	setLdapAttributeValues(getLdapAttribute("address2"),s);
    }
    /**
     * The four key properties have no mapping, so their values are stored under "pubkey1",
     * "pubkey2", "privkey1" and "privkey2" themselves.
     */
    public void setPubKey1(String s) {
	setLdapAttributeValues(getLdapAttribute("pubkey1"),s);
    }
    public void setPubKey2(String s) {
	setLdapAttributeValues(getLdapAttribute("pubkey2"),s);
    }
    public void setPrivKey1(String s) {
	setLdapAttributeValues(getLdapAttribute("privkey1"),s);
    }
    public void setPrivKey2(String s) {
	setLdapAttributeValues(getLdapAttribute("privkey2"),s);
    }
    public void setDescription(String s) {
	setLdapAttributeValues(getLdapAttribute("description"),s);
    }
    public void setEnabled(boolean b) {
	// The value is stored in upper case, as "TRUE" or "FALSE".
	setLdapAttributeValues(getLdapAttribute("enabled"),(""+b).toUpperCase());
    }

    public  String getName() {
	return getStringPropertyValue("name");
    }

    public  String getRef1() {
	return getStringPropertyValue("ref1");
    }
    public String getRef2() {
	return getStringPropertyValue("ref2");
    }
    public  String getRef3() {
	return getStringPropertyValue("ref3");
    }
    public  String getRef4() {
	return getStringPropertyValue("ref4");
    }
    public  String getEmail1() {
	return getStringPropertyValue("email1");
    }
    public String getEmail2() {
	return  getStringPropertyValue("email2");
    }
    public  String getEmail3() {
	return getStringPropertyValue("email3");
    }
    public String getEmail4() {
	return getStringPropertyValue("email4");
    }
    public  String getAddress1() {
	return getStringPropertyValue("address1");
    }
    public String getAddress2() {
	return getStringPropertyValue("address2");
    }
    public  String getDescription() {
	return getStringPropertyValue("description");
    }
    public boolean isEnabled() {
	// A missing or multi-valued jcenabled reads as disabled, and any value other than "true",
	// ignoring case, also reads as false.
	String s=getStringPropertyValue("enabled");
	if (s==null) return false;
	return s.equalsIgnoreCase("true");
    }
    public long getTimeStamp() {
	// The value is parsed back to milliseconds with StringTools.stringToDate. When no single value
	// is stored, -1 is returned.
	String t=getStringPropertyValue("timestamp");
	if (t!=null) {
	    return StringTools.stringToDate(t).getTime();
	}
	return -1;
    }

    public void setTimeStamp(long l) {
	// Milliseconds are turned into a Date and stored in the string form produced by
	// StringTools.dateToString.
	Date d=new Date(l);
	String s=StringTools.dateToString(d);
	setLdapAttributeValues(getLdapAttribute("timestamp"),s);
    }

    public void set__timestamp(long l) {
	setTimeStamp(l);
    }

    public long get__timestamp() {
	return getTimeStamp();
    }

    public String get__name() {
	return getName();
    }
    public String get__ref1() {
	return getRef1();
    }
    public String get__ref2() {
	return getRef2();
    }
    public String get__ref3() {
	return getRef3();
    }
    public String get__ref4() {
	return getRef4();
    }
    public String get__email1() {
	return getEmail1();
    }
    public String get__email2() {
	return getEmail2();
    }
    public String get__email3() {
	return getEmail3();
    }
    public String get__email4() {
	return getEmail4();
    }
    public String get__address1() {
	return getAddress1();
    }
    public String get__address2() {
	return getAddress2();
    }
    public String get__description() {
	return getDescription();
    }
    public boolean get__enabled() {
	return isEnabled();
    }
    public void set__name(String s) {
	setName(s);
    }
    public void set__ref1(String s) {
	setRef1(s);
    }
    public void set__ref2(String s) {
	setRef2(s);
    }
    public void set__ref3(String s) {
	setRef3(s);
    }
    public void set__ref4(String s) {
	setRef4(s);
    }
    public void set__email1(String s) {
	setEmail1(s);
    }
    public void set__email2(String s) {
	setEmail2(s);
    }
    public void set__email3(String s) {
	setEmail3(s);
    }
    public void set__email4(String s) {
	setEmail4(s);
    }
    public void set__address1(String s) {
	setAddress1(s);
    }
    public void set__address2(String s) {
	setAddress2(s);
    }
    public void set__description(String s) {
	setDescription(s);
    }
    public void set__enabled(boolean b) {
	setEnabled(b);
    }

    public String toString() {
	// Returns "null : null" when neither the name nor the description holds exactly one value.
	return getName()+" : "+getDescription();
    }

     public Hashtable getAllValues() {
	 // The 13 entries exceed the initial capacity of 6, so the Hashtable grows. "enabled" comes
	 // out in lower case, as "true" or "false", and no timestamp is included.
	 Hashtable returnvalue = new Hashtable(6);
	 // Concatenating with "" turns a null value into the string "null" for these keys, the email
	 // and address entries included.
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
	 return returnvalue;
    }
}
