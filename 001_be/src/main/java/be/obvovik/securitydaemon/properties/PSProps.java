/*
 * Keeps one account's attributes in fields: most are plain strings, two are lists held as
 * String[], and one billing attribute is a Hashtable converted through UserProfile.stringToProps
 * and UserProfile.propsToString. Values move through three routes that share these fields. The
 * typed get__/set__ accessors read and write them directly, getValueAsString and setValueAsString
 * work by attribute name and join or split list values on ";", and setAttributes copies every
 * non-null field into a caller's Hashtable as String[] values keyed by the ATT_ names. ATTS and
 * ATT_DESC pair each attribute name with a display label, and the Profile constructor hands its
 * profile to the inherited init.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserProfile;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
	<P><B>Summary:</B> properties of Profile Server security account<br>
	   <B>Invariant:</B> The actual type of values in the hashtables is String[]</P>
	   
*/

public class PSProps extends DaemonProperties implements Serializable
{


	// attribute names
	public static final String ATT_HOMEPAGE="jchomepage";
	public static final String ATT_REFERENCE="jcdbreference";
	public static final String ATT_ORGNAME="jcorganizationname";
	public static final String ATT_DESCRIPTION="jcdescription";
	public static final String ATT_DESCRIPTION2="jcdescription2";
	public static final String ATT_STREET="jcstreet";
	public static final String ATT_ZIP="jczip";
	public static final String ATT_CITY="jccity";
	public static final String ATT_COUNTRY="jccountry";
	public static final String ATT_PHONE="jcphone";
	public static final String ATT_FAX="jcfax";
	public static final String ATT_WEBSITE="jcwebsite";
	public static final String ATT_VAT="jcvat";
	public static final String ATT_ASSNO="jcassociationnumber";
	public static final String ATT_LANG="jclanguage";
	public static final String ATT_EMAIL="jcemail";
	public static final String ATT_CONTACT="jccontact";
	public static final String ATT_CONTACTPHONE="jccontactphone";
	public static final String ATT_CONTACTADDR="jccontactaddress";
	public static final String ATT_SECTOR="jcsector";
	public static final String ATT_BILLPROP1="jcbillingprop1";
	public static final String ATT_BILLPROP2="jcbillingprop2";
	public static final String ATT_INTARCHPERIOD="jcintarchiveperiod";
	public static final String ATT_INTORGNAME="jcintorganizationname";
	public static final String ATT_INTORGNO="jcintorganizationnumber";
	public static final String ATT_INTCONTRACTTYPE="jcintcontracttype";
	public static final String ATT_INTCONTRACTNO="jcintcontractnumber";
	public static final String ATT_ALLOWEDINTCHGTYPES="jcallowedintchgtypes";
	public static final String ATT_ALLOWEDRECEIVERS="jcallowedreceivers";	
	
	/**
	 * Lists all 29 attribute names; ATT_DESC holds the display label for each at the same index,
	 * so adding, removing or reordering an entry here needs the matching change there, or names
	 * and labels drift out of step.
	 */
	public static final String[] ATTS={
		ATT_ALLOWEDINTCHGTYPES,
		ATT_ALLOWEDRECEIVERS,
		ATT_HOMEPAGE,
		ATT_REFERENCE,
		ATT_ORGNAME,
		ATT_DESCRIPTION,
		ATT_DESCRIPTION2,
		ATT_STREET,
		ATT_ZIP,
		ATT_CITY,
		ATT_COUNTRY,
		ATT_PHONE,
		ATT_FAX,
		ATT_WEBSITE,
		ATT_VAT,
		ATT_ASSNO,
		ATT_LANG,
		ATT_EMAIL,
		ATT_CONTACT,
		ATT_CONTACTPHONE,
		ATT_CONTACTADDR,
		ATT_SECTOR,
		ATT_BILLPROP1,
		ATT_BILLPROP2,
		ATT_INTARCHPERIOD,
		ATT_INTORGNAME,
		ATT_INTORGNO,
		ATT_INTCONTRACTTYPE,
		ATT_INTCONTRACTNO
		};
	
	/**
	 * Labels in the same order as ATTS: element 0 labels ATT_ALLOWEDINTCHGTYPES, element 1 labels
	 * ATT_ALLOWEDRECEIVERS, and so on.
	 */
	public static final String[] ATT_DESC={
		"Allowed IntchgTypes",
		"Allowed Receivers",
		"HomePage",
		"JCDB Dataserver ref",
		"Organization Name",
		"Description",
		"Description2",		
		"Street",
		"Zip",
		"City",
		"Country",
		"Phone",
		"Fax",
		"WebSite",
		"VAT",
		"Assoc. No.",
		"Language",
		"Email",
		"Contact",
		"Contact Phone",
		"Contact Addr",
		"Sector",
		"Billing Prop",
		"Billing Prop2",
		"Archive Period",
		"Int. Org Name",
		"Int. Org No.",
		"Contract type",
		"Contract No."
		};
	
	/**
	 * String fields start as "" rather than null, so a fresh object already yields an entry for
	 * each of them in setAttributes and "" from getValueAsString; only passing null to a setter
	 * makes setAttributes leave that attribute out.
	 */
	private String jchomepage = "";
	private String jcdbreference = "";
	// jcallowedintchgtypes and jcallowedreceivers are exposed as tokenized Strings,
	// stored internally as String[]
	private String[] jcallowedintchgtypes = null;
	/**
	 * Both lists start as null, so setAttributes omits them and getValueAsString returns "" until
	 * they are set; setValueAsString never stores null here, only an array that may be empty.
	 */
	private String[] jcallowedreceivers = null;
	private String jcorganizationname = "";
	private String jcdescription = "";
	private String jcdescription2 = "";
	private String jcstreet = "";
	private String jczip = "";
	private String jccity = "";
	private String jccountry = "";
	private String jcphone = "";
	private String jcfax = "";
	private String jcwebsite = "";
	private String jcvat = "";
	private String jcassociationnumber = "";
	private String jclanguage = "";

	private String jcemail = "";
	private String jccontact = "";
	private String jccontactphone = "";
	private String jccontactaddress = "";
	private String jcsector = "";
	private String jcbillingprop1 = "";

	// this is a multidimensionnal tokenized hashtable : special stringToProps()/propsToString() used
	private Hashtable jcbillingprop2 = new Hashtable();

	private String jcintarchiveperiod = "";
	private String jcintorganizationname = "";
	private String jcintorganizationnumber = "";
	private String jcintcontracttype = "";
	private String jcintcontractnumber = "";


	// getters and setters
	public String get__jcdbreference() { return jcdbreference; }
	/**
	 * Returns the stored array itself, not a copy, so writing to its elements changes this object.
	 */
	public String[] get__jcallowedintchgtypes() { return jcallowedintchgtypes; }
	public String[] get__jcallowedreceivers() { return jcallowedreceivers; }
	public String get__jcorganizationname() { return jcorganizationname; }
	public String get__jcdescription() { return jcdescription; }
	public String get__jcdescription2() { return jcdescription2; }	
	public String get__jcstreet() { return jcstreet; }
	public String get__jczip() { return jczip; }
	public String get__jccity() { return jccity; }
	public String get__jccountry() { return jccountry; }
	public String get__jcphone() { return jcphone; }
	public String get__jcfax() { return jcfax; }
	public String get__jcwebsite() { return jcwebsite; }
	public String get__jcvat() { return jcvat; }
	public String get__jcassociationnumber() { return jcassociationnumber; }
	public String get__jclanguage() { return jclanguage; }

	public String get__jcemail() { return jcemail; }
	public String get__jccontact() { return jccontact; }
	public String get__jccontactphone() { return jccontactphone; }
	public String get__jccontactaddress() { return jccontactaddress; }
	public String get__jcsector() { return jcsector; }
	public String get__jcbillingprop1() { return jcbillingprop1; }

	/**
	 * Serializes the billing table on every call through UserProfile.propsToString, so changes
	 * made to the table returned by getBillingProps2 show up here without any set call.
	 */
	public String get__jcbillingprop2() { return UserProfile.propsToString(jcbillingprop2); }

	public String get__jcintarchiveperiod() { return jcintarchiveperiod; }
	public String get__jcintorganizationname() { return jcintorganizationname; }
	public String get__jcintorganizationnumber() { return jcintorganizationnumber; }
	public String get__jcintcontracttype() { return jcintcontracttype; }
	public String get__jcintcontractnumber() { return jcintcontractnumber; }
	
	public String get__jchomepage() { return jchomepage; }

	public void set__jcdbreference(String sarr) { jcdbreference = sarr; }
	/**
	 * Keeps the caller's array by reference; later edits to it by the caller change this attribute
	 * too.
	 */
	public void set__jcallowedintchgtypes(String[] sarr) { jcallowedintchgtypes = sarr; }	
	public void set__jcallowedreceivers(String[] sarr) { jcallowedreceivers = sarr; }	
	public void set__jcorganizationname(String sarr) { jcorganizationname = sarr; }
	public void set__jcdescription(String sarr) { jcdescription = sarr; }
	public void set__jcdescription2(String sarr) { jcdescription2 = sarr; }
	public void set__jcstreet(String sarr) { jcstreet = sarr; }
	public void set__jczip(String sarr) { jczip = sarr; }
	public void set__jccity(String sarr) { jccity = sarr; }
	public void set__jccountry(String sarr) { jccountry = sarr; }
	public void set__jcphone(String sarr) { jcphone = sarr; }
	public void set__jcfax(String sarr) { jcfax = sarr; }
	public void set__jcwebsite(String sarr) { jcwebsite = sarr; }
	public void set__jcvat(String sarr) { jcvat = sarr; }
	public void set__jcassociationnumber(String sarr) { jcassociationnumber = sarr; }
	public void set__jclanguage(String sarr) { jclanguage = sarr; }

	public void set__jcemail(String sarr) { jcemail = sarr; }
	public void set__jccontact(String sarr) { jccontact = sarr; }
	public void set__jccontactphone(String sarr) { jccontactphone = sarr; }
	public void set__jccontactaddress(String sarr) { jccontactaddress = sarr; }
	public void set__jcsector(String sarr) { jcsector = sarr; }
	public void set__jcbillingprop1(String sarr) { jcbillingprop1 = sarr; }

	/**
	 * Parses the string into a table with UserProfile.stringToProps and replaces the whole
	 * previous table rather than merging into it.
	 */
	public void set__jcbillingprop2(String sarr) { jcbillingprop2 = UserProfile.stringToProps(sarr); }

	public void set__jcintarchiveperiod(String sarr) { jcintarchiveperiod = sarr; }
	public void set__jcintorganizationname(String sarr) { jcintorganizationname = sarr; }
	public void set__jcintorganizationnumber(String sarr) { jcintorganizationnumber = sarr; }
	public void set__jcintcontracttype(String sarr) { jcintcontracttype = sarr; }
	public void set__jcintcontractnumber(String sarr) { jcintcontractnumber = sarr; }
	
	public void set__jchomepage(String sarr) { jchomepage = sarr; }


	/**
	 * Leaves every field at its declared default: strings "", lists null, billing table empty.
	 */
	public PSProps()
	{
		super();
	}

	/**
	 * Field initializers have already run when init is called here, so the values init sets are
	 * not reset to the defaults afterwards.
	 */
	public PSProps(Profile p)
	{
		super();
		init(p);
	}

	/**
	 * Writes this object's attributes into the caller's table and keeps the invariant that every
	 * value is a String[]. Each scalar field becomes a one-element array under its ATT_ name; for
	 * example, jczip "1000" gives atts.put("jczip", {"1000"}). Existing entries under the same
	 * keys are replaced and other keys are left alone. A null table does nothing.
	 */
	public void setAttributes(Hashtable atts)
	{
		if (atts == null)
			return;

		String[] sss;
		
		
		// A field set to null is skipped, so no one-element array holding null is ever stored; an
		// older entry for that key, if present, stays in the table.
		if (jcemail != null)
		{
			sss = new String[1];
			sss[0] = jcemail;
			atts.put(ATT_EMAIL, sss);
		}

		if (jcdbreference != null)
		{
			sss = new String[1];
			sss[0] = jcdbreference;
			atts.put(ATT_REFERENCE, sss);
		}
		if (jcorganizationname != null)
		{
			sss = new String[1];
			sss[0] = jcorganizationname;
			atts.put(ATT_ORGNAME, sss);
		}
		if (jcdescription != null)
		{
			sss = new String[1];
			sss[0] = jcdescription;
			atts.put(ATT_DESCRIPTION, sss);
		}
		if (jcdescription2 != null)
		{
			sss = new String[1];
			sss[0] = jcdescription2;
			atts.put(ATT_DESCRIPTION2, sss);
		}		
		if (jcstreet != null)
		{
			sss = new String[1];
			sss[0] = jcstreet;
			atts.put(ATT_STREET, sss);
		}
		if (jczip != null)
		{
			sss = new String[1];
			sss[0] = jczip;
			atts.put(ATT_ZIP, sss);
		}
		if (jccity != null)
		{
			sss = new String[1];
			sss[0] = jccity;
			atts.put(ATT_CITY, sss);
		}
		if (jccountry != null)
		{
			sss = new String[1];
			sss[0] = jccountry;
			atts.put(ATT_COUNTRY, sss);
		}
		if (jcphone != null)
		{
			sss = new String[1];
			sss[0] = jcphone;
			atts.put(ATT_PHONE, sss);
		}
		if (jcfax != null)
		{
			sss = new String[1];
			sss[0] = jcfax;
			atts.put(ATT_FAX, sss);
		}
		if (jcwebsite != null)
		{
			sss = new String[1];
			sss[0] = jcwebsite;
			atts.put(ATT_WEBSITE, sss);
		}
		if (jcvat != null)
		{
			sss = new String[1];
			sss[0] = jcvat;
			atts.put(ATT_VAT, sss);
		}
		if (jcassociationnumber != null)
		{
			sss = new String[1];
			sss[0] = jcassociationnumber;
			atts.put(ATT_ASSNO, sss);
		}
		if (jclanguage != null)
		{
			sss = new String[1];
			sss[0] = jclanguage;
			atts.put(ATT_LANG, sss);
		}
		
		if (jccontact != null)
		{
			sss = new String[1];
			sss[0] = jccontact;
			atts.put(ATT_CONTACT, sss);
		}
		if (jccontactphone != null)
		{
			sss = new String[1];
			sss[0] = jccontactphone;
			atts.put(ATT_CONTACTPHONE, sss);
		}
		if (jccontactaddress != null)
		{
			sss = new String[1];
			sss[0] = jccontactaddress;
			atts.put(ATT_CONTACTADDR, sss);
		}
		if (jcsector != null)
		{
			sss = new String[1];
			sss[0] = jcsector;
			atts.put(ATT_SECTOR, sss);
		}
		if (jcbillingprop1 != null)
		{
			sss = new String[1];
			sss[0] = jcbillingprop1;
			atts.put(ATT_BILLPROP1, sss);
		}
		// The billing table is stored as its serialized string from get__jcbillingprop2, so
		// readers of atts see one string, not the nested table; it is skipped only if
		// setBillingProps2 was given null or stringToProps returned null.
		if (jcbillingprop2 != null)
		{
			sss = new String[1];
			sss[0] = get__jcbillingprop2();
			atts.put(ATT_BILLPROP2, sss);
		}

		if (jcintarchiveperiod != null)
		{
			sss = new String[1];
			sss[0] = jcintarchiveperiod;
			atts.put(ATT_INTARCHPERIOD, sss);
		}
		if (jcintorganizationname != null)
		{
			sss = new String[1];
			sss[0] = jcintorganizationname;
			atts.put(ATT_INTORGNAME, sss);
		}
		if (jcintorganizationnumber != null)
		{
			sss = new String[1];
			sss[0] = jcintorganizationnumber;
			atts.put(ATT_INTORGNO, sss);
		}
		if (jcintcontracttype != null)
		{
			sss = new String[1];
			sss[0] = jcintcontracttype;
			atts.put(ATT_INTCONTRACTTYPE, sss);
		}		
		if (jcintcontractnumber != null)
		{
			sss = new String[1];
			sss[0] = jcintcontractnumber;
			atts.put(ATT_INTCONTRACTNO, sss);
		}	
		if (jchomepage != null)
		{
			sss = new String[1];
			sss[0] = jchomepage;
			atts.put(ATT_HOMEPAGE, sss);
		}	
		// List attributes go in as the field array itself, at full length and without copying, so
		// the table and this object share it; an empty array is still put.
		if (jcallowedintchgtypes != null)
		{
			sss = jcallowedintchgtypes;
			atts.put(ATT_ALLOWEDINTCHGTYPES, sss);
		}	
		if (jcallowedreceivers != null)
		{
			sss = jcallowedreceivers;
			atts.put(ATT_ALLOWEDRECEIVERS, sss);
		}
			

	}

	/**
	 * Looks an attribute up by its ATT_ name and returns it as one string. List attributes are
	 * joined with ";", and a null or empty list gives "". The billing table comes back serialized,
	 * and a name not in ATTS returns null. attname must not be null, since attname.equals is
	 * called on it.
	 */
	public String getValueAsString(String attname)
	{
	
		// with tokenized values
		if (attname.equals(ATT_ALLOWEDINTCHGTYPES))
		{
			if (jcallowedintchgtypes == null)
				return "";			
			if (jcallowedintchgtypes.length == 0)
				return "";				
						
			String ss = "";
						
			// The separator goes only between elements, never at the end: {"A","B","C"} becomes
			// "A;B;C" and {"A"} becomes "A".
			for (int i=0;i<jcallowedintchgtypes.length;i++)
			{
				ss += jcallowedintchgtypes[i];
				if (i < (jcallowedintchgtypes.length-1))
					ss += ";";
			}
				
			return ss;			
		}
		
		// with tokenized values
		if (attname.equals(ATT_ALLOWEDRECEIVERS))
		{
			if (jcallowedreceivers == null)
				return "";			
			if (jcallowedreceivers.length == 0)
				return "";						
			
			String ss = "";
			
			for (int i=0;i<jcallowedreceivers.length;i++)
			{
				ss += jcallowedreceivers[i];
				if (i < (jcallowedreceivers.length-1))
					ss += ";";
			}
			
			return ss;
		}

		
	
		if (attname.equals(ATT_HOMEPAGE))
			return jchomepage;

		if (attname.equals(ATT_REFERENCE))
			return jcdbreference;
		
		if (attname.equals(ATT_ORGNAME))
			return jcorganizationname;

		if (attname.equals(ATT_DESCRIPTION))
			return jcdescription;

		if (attname.equals(ATT_DESCRIPTION2))
			return jcdescription2;
				
		if (attname.equals(ATT_STREET))
			return jcstreet;

		if (attname.equals(ATT_ZIP))
			return jczip;

		if (attname.equals(ATT_CITY))
			return jccity;

		if (attname.equals(ATT_COUNTRY))
			return jccountry;

		if (attname.equals(ATT_PHONE))
			return jcphone;

		if (attname.equals(ATT_FAX))
			return jcfax;

		if (attname.equals(ATT_WEBSITE))
			return jcwebsite;

		if (attname.equals(ATT_VAT))
			return jcvat;

		if (attname.equals(ATT_ASSNO))
			return jcassociationnumber;

		if (attname.equals(ATT_LANG))
			return jclanguage;

		if (attname.equals(ATT_EMAIL))
			return jcemail;

		if (attname.equals(ATT_CONTACT))
			return jccontact;

		if (attname.equals(ATT_CONTACTPHONE))
			return jccontactphone;

		if (attname.equals(ATT_CONTACTADDR))
			return jccontactaddress;

		if (attname.equals(ATT_SECTOR))
			return jcsector;

		if (attname.equals(ATT_BILLPROP1))
			return jcbillingprop1;

		// Returns the serialized billing table, the same string setAttributes stores under
		// ATT_BILLPROP2.
		if (attname.equals(ATT_BILLPROP2))
			return get__jcbillingprop2();

		if (attname.equals(ATT_INTARCHPERIOD))
			return jcintarchiveperiod;

		if (attname.equals(ATT_INTORGNAME))
			return jcintorganizationname;

		if (attname.equals(ATT_INTORGNO))
			return jcintorganizationnumber;
			
		if (attname.equals(ATT_INTCONTRACTTYPE))
			return jcintcontracttype;			
			
		if (attname.equals(ATT_INTCONTRACTNO))
			return jcintcontractnumber;
		
		// Names outside ATTS reach here; null tells callers the name is unknown, unlike "", which
		// means a known attribute is unset or empty.
		return null;

	}

	/**
	 * Sets an attribute from its string form, the inverse of getValueAsString. List attributes are
	 * split on ";" by StringTokenizer, which drops empty tokens, so "A;;B;" gives {"A","B"} and ""
	 * gives an empty array rather than null. The billing attribute is parsed into a new table, and
	 * a name not in ATTS changes nothing.
	 */
	public void setValueAsString(String attname,String stringvalue)
	{
		// with tokenized values
		if (attname.equals(ATT_ALLOWEDINTCHGTYPES))
		{
			StringTokenizer st = new StringTokenizer(stringvalue,";");
			
			Vector v = new Vector();
			
			while (st.hasMoreTokens())
			{
				String ss = st.nextToken();
				v.addElement(ss);
			}
			
			// Copies the tokens into an exactly sized array, whose length is 0 when the value held
			// no tokens.
			String[] ss = new String[v.size()];
			
			for (int i=0;i<v.size();i++)
			{
				ss[i] = (String)v.elementAt(i);
			}
			
			jcallowedintchgtypes = ss;	
			
			return;			
		}
		
		// with tokenized values
		if (attname.equals(ATT_ALLOWEDRECEIVERS))
		{
			StringTokenizer st = new StringTokenizer(stringvalue,";");
			
			Vector v = new Vector();
			
			while (st.hasMoreTokens())
			{
				String ss = st.nextToken();
				v.addElement(ss);
			}
			
			String[] ss = new String[v.size()];
			
			for (int i=0;i<v.size();i++)
			{
				ss[i] = (String)v.elementAt(i);
			}
					
			jcallowedreceivers = ss;
			
			return;			
		}

		
	
		if (attname.equals(ATT_HOMEPAGE))
		{
			jchomepage = stringvalue;
			return;			
		}
					
		if (attname.equals(ATT_REFERENCE))
		{
			jcdbreference = stringvalue;
			return;			
		}
		if (attname.equals(ATT_ORGNAME))
		{
			jcorganizationname = stringvalue;
			return;			
		}
		if (attname.equals(ATT_DESCRIPTION))
		{
			jcdescription = stringvalue;
			return;			
		}
		if (attname.equals(ATT_DESCRIPTION2))
		{
			jcdescription2 = stringvalue;
			return;			
		}		
		if (attname.equals(ATT_STREET))
		{
			jcstreet = stringvalue;
			return;			
		}
		if (attname.equals(ATT_ZIP))
		{
			jczip = stringvalue;
			return;			
		}
		if (attname.equals(ATT_CITY))
		{
			jccity = stringvalue;
			return;			
		}
		if (attname.equals(ATT_COUNTRY))
		{
			jccountry = stringvalue;
			return;			
		}
		if (attname.equals(ATT_PHONE))
		{
			jcphone = stringvalue;
			return;			
		}
		if (attname.equals(ATT_FAX))
		{
			jcfax = stringvalue;
			return;			
		}
		if (attname.equals(ATT_WEBSITE))
		{
			jcwebsite = stringvalue;
			return;			
		}
		if (attname.equals(ATT_VAT))
		{
			jcvat = stringvalue;
			return;			
		}
		if (attname.equals(ATT_ASSNO))
		{
			jcassociationnumber = stringvalue;
			return;			
		}
		if (attname.equals(ATT_LANG))
		{
			jclanguage = stringvalue;
			return;			
		}
		if (attname.equals(ATT_EMAIL))
		{
			jcemail = stringvalue;
			return;			
		}

		if (attname.equals(ATT_CONTACT))
		{
			jccontact = stringvalue;
			return;			
		}
		if (attname.equals(ATT_CONTACTPHONE))
		{
			jccontactphone = stringvalue;
			return;			
		}
		if (attname.equals(ATT_CONTACTADDR))
		{
			jccontactaddress = stringvalue;
			return;			
		}
		if (attname.equals(ATT_SECTOR))
		{
			jcsector = stringvalue;
			return;			
		}
		if (attname.equals(ATT_BILLPROP1))
		{
			jcbillingprop1 = stringvalue;
			return;			
		}
		// Goes through the setter so the string is parsed into a table instead of being stored
		// raw.
		if (attname.equals(ATT_BILLPROP2))
		{
			set__jcbillingprop2(stringvalue);
			return;
		}

		if (attname.equals(ATT_INTARCHPERIOD))
		{
			jcintarchiveperiod = stringvalue;
			return;			
		}
		if (attname.equals(ATT_INTORGNAME))
		{
			jcintorganizationname = stringvalue;
			return;			
		}
		if (attname.equals(ATT_INTORGNO))
		{
			jcintorganizationnumber = stringvalue;
			return;			
		}
  	if (attname.equals(ATT_INTCONTRACTTYPE))
  	{
   		jcintcontracttype = stringvalue;
   		return;
  	}  		
  	// Last case: an unknown name falls through here, and the method returns with no field changed.
  	if (attname.equals(ATT_INTCONTRACTNO))
  	{
  		jcintcontractnumber = stringvalue;
  		return;			
  	}		
	}

	/**
	 * mergedbillingprop2 is separate from jcbillingprop2; setAttributes, getValueAsString and
	 * setValueAsString never touch it, so it is reachable only through these accessors and the
	 * public field.
	 */
	public  Hashtable get__mergedbillingprop2()  {  return mergedbillingprop2; }
	public void set__mergedbillingprop2 (Hashtable h) { mergedbillingprop2 = h; }

	// this is a multidimensionnal tokenized hashtable : special stringToProps()/propsToString() used
	public Hashtable getBillingProps2() { return jcbillingprop2; }
	/**
	 * Replaces the billing table by reference; the next get__jcbillingprop2 or setAttributes call
	 * serializes this table.
	 */
	public void setBillingProps2(Hashtable h) { jcbillingprop2=h; }
	
	/**
	 * Public and mutable, starting as an empty table; callers may replace it directly or through
	 * set__mergedbillingprop2.
	 */
	public Hashtable mergedbillingprop2 = new Hashtable(1);


	// static utilities to handle tokenized strings as arrays
	public static String[] getArrayForTokenizedString(String tok)
	{
		// Static form of the list splitting in setValueAsString: null input returns null, and
		// otherwise empty tokens are dropped, so "A;;B" gives {"A","B"} and "" gives an empty
		// array.
		if (tok == null)
			return null;	
		
		StringTokenizer st = new StringTokenizer(tok,";");
						
		Vector v = new Vector();
						
		while (st.hasMoreTokens())
		{
			String ss = st.nextToken();
			v.addElement(ss);
		}
						
		String[] ss = new String[v.size()];
						
		for (int i=0;i<v.size();i++)
		{
			ss[i] = (String)v.elementAt(i);
		}
							
		return ss;
	}
	
	public static String getTokenizedStringForArray(String[] arr)
	{
		// Joins with ";" like getValueAsString, except that null input returns null rather than
		// "". A null element is written as the text null by string concatenation. The round trip
		// through getArrayForTokenizedString loses empty elements and splits any element
		// containing ";": {"A","","B"} gives "A;;B", which splits back to {"A","B"}.
		if (arr == null)
			return null;
			
		
		if (arr.length == 0)
			return new String("");
			
		String ss = "";
			
		for (int i=0;i<arr.length;i++)
		{
			ss += arr[i];
			if (i < (arr.length-1))
				ss += ";";
		}
			
		return ss;
	}
		
	
	
}
