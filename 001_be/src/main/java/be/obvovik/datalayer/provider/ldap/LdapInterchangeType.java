/*
 * Keeps an interchange type as LDAP attribute values, so it can be filled from a directory entry
 * and read back for writing. A static table turns each property name into an attribute ID. Values
 * are kept per object as Vectors keyed by that ID, while "jcproperties" is converted to and from
 * the superclass JProperty array. The content type is stored as a decimal string, with a fixed
 * code used when the given value fails validation. Groups are kept as one ";"-separated string
 * that hasGroup and hasOneOfGroups match token by token.
 */
package be.obvovik.datalayer.provider.ldap;

import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.InterchangeType;
import be.obvovik.jc.core.JProperty;
import be.obvovik.tools.StringTools;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * The name table, object classes, required attributes and attribute ID list are static and shared
 * by every instance; only the attribute table and the DN belong to each object.
 */
public class LdapInterchangeType
    extends InterchangeType
    implements LdapDataObjectInterface
{

    public static final String VERSION          = "1.1.000 (20/02/2003)";

    /**
     * Maps property names to LDAP attribute IDs; a name missing from it is used unchanged as its
     * own ID.
     */
    private static  Properties          propsnames = new Properties();
    private static  final String[]      objectclass           = new String[] {"top","jcinterchangetype"};
    private static  final String[]      mustattr              = new String[] {"cn"};
    /**
     * Attribute ID to Vector of values; "jcproperties" is never stored here.
     */
    private         Hashtable           allattr               = new Hashtable();
    private         String              dn                    = null;

    private static  String[]            attrIds;

    static
    {
       // name
       propsnames.put("name",         "cn");
       // Description
       propsnames.put("description",  "description");
       // Datastore references
       propsnames.put("ref1",         "jcref1");
       propsnames.put("ref2",         "jcref2");
       propsnames.put("ref3",         "jcref3");
       propsnames.put("ref4",         "jcref4");
       // Enabled flag
       propsnames.put("enabled",      "jcenabled");
       // contenttype
       propsnames.put("contenttype",  "jccontenttype");
       // group
       propsnames.put("intchggroups", "jcintchggroups");
       // all properties
       propsnames.put("props",        "jcproperties");
       // timestamp
       propsnames.put("timestamp",    "jctimestamp");

       // Besides the mapped IDs this list holds createtimestamp, which has no property name and
       // can only be reached by its own ID.
       attrIds=new String[] {
           "cn"            ,
           "description"   ,
           "jcref1"        ,
           "jcref2"        ,
           "jcref3"        ,
           "jcref4"        ,
           "jcenabled"     ,
           "jccontenttype" ,
           "jcintchggroups",
           "jcproperties"  ,
           "createtimestamp",
           "jctimestamp"
        };
    }

    public String getVersion()
    {
        return VERSION;
    }

    public String[] getAttrIds()
    {
        // Returns the shared static array itself, so writing into it affects every instance.
        return attrIds;
    }

    // default constructor
    public LdapInterchangeType()
    {
       // Stores "TRUE" for the flag; no content type is set here, so getContentType throws until
       // one is stored.
       setEnabled(true);
    }

    // creates a new LdapInterchangeType from an existing InterchangeType
    public LdapInterchangeType(InterchangeType it)
    {
        // Copies each field through this class's setters so it is stored again under its LDAP
        // attribute ID; the DN is left null and no timestamp is copied.
        setName(it.getName());
        setRef1(it.getRef1());
        setRef2(it.getRef2());
        setRef3(it.getRef3());
        setRef4(it.getRef4());
        setDescription(it.getDescription());
        setEnabled(it.isEnabled());
        // Goes through setContentType, so an invalid type from the source is replaced by the fixed
        // code.
        setContentType(it.getContentType());
        setInterchangeGroups(it.getInterchangeGroups());
        set__props(it.getAllProperties());

    }

    // creates a new LdapInterchangeType from a BasicAttributes object
    public LdapInterchangeType(BasicAttributes ba,String dname)
        throws NamingException
    {
        // With no attributes the object stays empty: no DN, no values and no enabled flag, so
        // isEnabled returns false.
        if(ba==null)
        {
            this.dn=null;
            return;
        }

        this.dn=dname;

        // Each attribute's values are collected in order into a new Vector and stored under the
        // attribute's ID; "jcproperties" values are parsed into JProperty objects.
        NamingEnumeration ne=ba.getAll();

        if(ne!=null)
        {
            while(ne.hasMoreElements())
            {
                // The cast requires each attribute to be a BasicAttribute; any other Attribute
                // implementation throws ClassCastException.
                BasicAttribute attr=(javax.naming.directory.BasicAttribute)ne.next();
                String name=attr.getID();
                Vector v=new Vector();
                NamingEnumeration ee=attr.getAll();
                while(ee.hasMoreElements())
                {
                    v.add(ee.next());
                }
                setLdapAttributeValues(name,v);
            }
        }
    }

    public String getDN()
    {
        return this.dn;
    }

    public void setDN(String s)
    {
        this.dn=s;
    }

    public String get__dn()
    {
        return this.dn;
    }

    public void set__dn(String s)
    {
        this.dn=s;
    }

    public Hashtable get__attributes()
    {
        // Returns the live table, so a caller's changes go straight into this object's values and
        // skip the "jcproperties" routing done by the setters.
        return allattr;
    }


    /**
     * Takes an attribute ID. For "jcproperties" it builds a fresh Vector of string forms on each
     * call; for any other ID it returns the stored Vector itself, or null when nothing is stored.
     */
    public Vector getLdapAttributeValues(String name)
    {
        if(name==null)
        {
            return null;
        }

        if(name.equals("jcproperties"))
        {
            Vector v=new Vector();
            JProperty[] jp=this.get__props();
            if(jp!=null)
            {
                for(int i=0;i<jp.length;i++)
                {
                    v.add(JProperty.toString(jp[i]));
                }
            }
            return v;
        }

        if(allattr!=null)
            return (Vector)allattr.get(name);
        else
            return null;
    }

    public String getStringPropertyValue(String name)
    {
        // Returns a value only when exactly one is stored, and casts it to String. For example,
        // setDescription(null) stores a one-element Vector holding null, which reads back as null.
        Vector v=getLdapAttributeValues(getLdapAttribute(name));
        if(v!=null)
            if(v.size()==1)
            {
                return (String)v.elementAt(0);
            }
        return null;
    }

    public void setLdapAttributeValues(String name,Vector values)
    {
        if(allattr==null)
            allattr=new Hashtable();
        if(name==null)
        {
            return;
        }
        // A Vector of strings replaces all superclass properties, while a null Vector leaves them
        // unchanged. Any other ID is mapped to the caller's Vector as it is. Hashtable rejects
        // null values, so a null Vector there throws NullPointerException.
        if(name.equals("jcproperties"))
        {
            if(values!=null)
            {
                JProperty[] jp=new JProperty[values.size()];
                for(int i=0;i<values.size();i++)
                    jp[i]=JProperty.getJProperty((String)values.elementAt(i));
                set__props(jp);
            }
        }
        else
        {
            allattr.put(name,values);
        }
    }

    public void setLdapAttributeValues(String name,String value)
    {
        if(allattr==null)
            allattr=new Hashtable();
        if(name==null)
        {
            return;
        }
        // A single string replaces all properties with a one-element array; any other ID gets a
        // new one-element Vector, even for a null value.
        if(name.equals("jcproperties"))
        {
            if(value!=null)
            {
                JProperty[] jp=new JProperty[1];
                jp[0]=JProperty.getJProperty(value);
                set__props(jp);
            }
        }
        else
        {
            // Put before it is filled; both refer to the same Vector, so the entry still ends up
            // holding the value.
            Vector values=new Vector(1);
            allattr.put(name,values);
            values.add(value);
        }
    }


    public Enumeration keys()
    {
        // Enumerates property names, not attribute IDs.
        return propsnames.keys();
    }

    public String getLdapAttribute(String propsname)
    {
        // Example: "contenttype" gives "jccontenttype", and an unmapped name comes back unchanged.
        String s=propsnames.getProperty(propsname);
        if(s!=null)
            return s;
       else
           return propsname;
    }

    public String[] getObjectClass()
    {
        return objectclass;
    }

    public String[] getRequiredAttributes()
    {
        return mustattr;
    }

    // name
    public void setName(String s)
    {
        setLdapAttributeValues(getLdapAttribute("name"),s);
    }

    // Datastore reference 1
    public void setRef1(String s)
    {
        setLdapAttributeValues(getLdapAttribute("ref1"),s);
    }

    // Datastore reference 2
    public void setRef2(String s)
    {
        setLdapAttributeValues(getLdapAttribute("ref2"),s);
    }

    // Datastore reference 3
    public void setRef3(String s)
    {
        setLdapAttributeValues(getLdapAttribute("ref3"),s);
    }

    // Datastore reference 4
    public void setRef4(String s)
    {
        setLdapAttributeValues(getLdapAttribute("ref4"),s);
    }

    // group
    public void setInterchangeGroups(String s)
    {
        // All groups are kept as one ";"-separated string, for example "sales;hr", and a new call
        // replaces the whole list.
        setLdapAttributeValues(getLdapAttribute("intchggroups"),s);
    }

    // Content type
    public void setContentType(int i)
    {
        // A type accepted by Constants.isValidContentType is stored as its decimal string; any
        // other value stores the fixed code 28000 instead, so the rejected number cannot be read
        // back.
        if(Constants.isValidContentType(i))
            setLdapAttributeValues(getLdapAttribute("contenttype"),""+i);
        else
            setLdapAttributeValues(getLdapAttribute("contenttype"),"28000");
    }

    // Description
    public void setDescription(String s)
    {
        setLdapAttributeValues(getLdapAttribute("description"),s);
    }

    // Enabled flag
    public void setEnabled(boolean b)
    {
        setLdapAttributeValues(getLdapAttribute("enabled"),(""+b).toUpperCase());
    }

    // getters
    // name
    public String getName()
    {
        return getStringPropertyValue("name");
    }

    public String getRef1()
    {
        return getStringPropertyValue("ref1");
    }

    // Datastore reference 2
    public String getRef2()
    {
        return getStringPropertyValue("ref2");
    }

    // Datastore reference 3
    public String getRef3()
    {
        return getStringPropertyValue("ref3");
    }

    // Datastore reference 4
    public String getRef4()
    {
        return getStringPropertyValue("ref4");
    }

    // Content Type
    public int getContentType()
    {
        // Requires a single stored content type: when it is missing, parseInt receives null and
        // throws NumberFormatException, and any non-numeric text throws as well.
        return Integer.parseInt(getStringPropertyValue("contenttype"));
    }

    // Description
    public String getDescription()
    {
        return getStringPropertyValue("description");
    }

    // Enabled flag
    public boolean isEnabled()
    {
        // A missing or multi-valued flag reads as false, and so does any text other than "true" in
        // any letter case.
        String s=getStringPropertyValue("enabled");
        if(s==null)
        {
            return false;
        }
        else
        {
            return s.equalsIgnoreCase("true");
        }
    }

    // Group
    public String getInterchangeGroups()
    {
        return getStringPropertyValue("intchggroups");
    }

    public boolean hasGroup(String p_groupname)
    {
        // This null check runs first because StringTokenizer would throw on a null string.
        if(getInterchangeGroups()==null)
            return false;
        // Exact match against each ";"-separated group of the stored string.
        if(!containsGroup(p_groupname))
            return false;
        return true;
    }

    private boolean containsGroup(String p_groupname)
    {
        // StringTokenizer skips empty tokens, and both sides are trimmed before comparing. For
        // example, stored "sales; hr" with hasGroup(" hr ") compares "hr" with "hr" and returns
        // true, while "h" matches nothing. A null name throws NullPointerException at trim.
        StringTokenizer st=new StringTokenizer(getInterchangeGroups(),";");
        while(st.hasMoreTokens())
        {
            if(st.nextToken().trim().equals(p_groupname.trim()))
                return true;
        }
        return false;
    }

    public boolean hasOneOfGroups(String p_groupnames)
    {
        if(getInterchangeGroups()==null)
            return false;
        // Groups are separated by ";". Each one is tested with the same exact match as
        // hasGroup, and a null argument throws.
        StringTokenizer st=new StringTokenizer(p_groupnames,";");
        // Example: with "sales; hr" stored, hasOneOfGroups("x;hr") fails on "x", then matches "hr"
        // and returns true.
        while(st.hasMoreTokens())
        {
            if(containsGroup(st.nextToken()))
                return true;
        }
        return false;
    }

    public long getTimeStamp()
    {
       // Gives -1 when no single timestamp value is stored; otherwise the string is parsed with
       // StringTools.stringToDate and converted to milliseconds.
       String t=getStringPropertyValue("timestamp");
       if(t!=null)
           return StringTools.stringToDate(t).getTime();
       else
           return -1;
    }

    public void setTimeStamp(long l)
    {
        Date d=new Date(l);
        String s=StringTools.dateToString(d);
        // Stored as the string form from StringTools.dateToString, which getTimeStamp parses back.
        setLdapAttributeValues(getLdapAttribute("timestamp"),s);
    }

    public void set__timestamp(long l)
    {
        setTimeStamp(l);
    }

    public long get__timestamp()
    {
        return getTimeStamp();
    }

    public String get__name()
    {
        return getName();
    }

    public String get__ref1()
    {
        return getRef1();
    }

    public String get__ref2()
    {
        return getRef2();
    }

    public String get__ref3()
    {
        return getRef3();
    }

    public String get__ref4()
    {
        return getRef4();
    }

    public String get__description()
    {
        return getDescription();
    }

    public boolean get__enabled()
    {
        return isEnabled();
    }

    public String get__intchggroups()
    {
        return getInterchangeGroups();
    }

    public int get__contenttype()
    {
        return getContentType();
    }

    public void set__name(String s)
    {
        setName(s);
    }

    public void set__ref1(String s)
    {
        setRef1(s);
    }

    public void set__ref2(String s)
    {
        setRef2(s);
    }

    public void set__ref3(String s)
    {
        setRef3(s);
    }

    public void set__ref4(String s)
    {
        setRef4(s);
    }

    public void set__description(String s)
    {
        setDescription(s);
    }

    public void set__enabled(boolean b)
    {
        setEnabled(b);
    }

    public void set__contenttype(int i){
        setContentType(i);
    }

    public void set__intchggroups(String s)
    {
        setInterchangeGroups(s);
    }

    public String toString(){
        // A missing name or description appears as "null".
        return getName() + " : " + getDescription();
    }

     public Hashtable getAllValues()
     {
         // Values are turned into strings by concatenation, so missing groups become "null" and a
         // missing timestamp becomes "-1". The content type is read through getContentType, so
         // this call throws when none is stored.
         Hashtable returnvalue=new Hashtable(7);

         returnvalue.put("name","" + get__name());
         returnvalue.put("description","" + get__description());
         returnvalue.put("enabled","" + get__enabled());
         returnvalue.put("contenttype","" + get__contenttype());
         returnvalue.put("timestamp","" + get__timestamp());
         returnvalue.put("ref1","" + get__ref1());
         returnvalue.put("ref2","" + get__ref2());
         returnvalue.put("ref3","" + get__ref3());
         returnvalue.put("ref4","" + get__ref4());
         returnvalue.put("intchggroups","" + get__intchggroups());

         return returnvalue;
     }
}
