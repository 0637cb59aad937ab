/*
 * Keeps an interchange individual's data as LDAP attribute values, so it can be filled from a
 * directory entry and read back for writing. A static table turns each property name into an
 * attribute ID. Values are kept per object as Vectors keyed by that ID. The one exception is
 * "jcproperties", which is converted to and from the JProperty array held by the superclass. Every
 * typed getter and setter goes through getLdapAttribute and the setLdapAttributeValues overloads,
 * and the double-underscore accessors only delegate to them.
 */
package be.obvovik.datalayer.provider.ldap;

import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.JProperty;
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
 * The name table, object classes, required attributes and attribute ID list are static and shared
 * by every instance; only the attribute table and the DN belong to each object.
 */
public class LdapInterchangeIndividual 
    extends InterchangeIndividual 
    implements LdapDataObjectInterface
{
    
    public static final String VERSION         = "1.1.000 (20/02/2003)";

    /**
     * Maps the property names used by the getters and setters to LDAP attribute IDs; it is filled
     * once in the static block, and a name missing from it is used unchanged as its own attribute
     * ID.
     */
    private static  Properties          propsnames = new Properties();

    private static  final int           PROPERTY_INCREMENTSIZE     = 1;    

    private static  final String[]      objectclass           = new String[] {"top","jcinterchangeindividual"};
    
    private static  final String[]      mustattr              = new String[] {"cn"};

    /**
     * Attribute ID to Vector of values; single-value setters store a one-element Vector, and
     * "jcproperties" is never stored here because it is routed to the superclass properties
     * instead.
     */
    private         Hashtable           allattr               = new Hashtable();

    /**
     * Distinguished name of the directory entry; it stays null until it is set or passed to the
     * attribute constructor.
     */
    private         String              dn                    = null;  

    private         static String[]     attrIds; 
    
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
        // all properties
        propsnames.put("props",        "jcproperties");
        // sender
        propsnames.put("sender",        "jcsender");
        // receiver
        propsnames.put("receiver",        "jcreceiver");        
        // interchange type name
        propsnames.put("intchgtypename","jcintchgtypename");
        // timestamp
        propsnames.put("timestamp",    "jctimestamp");        

        // Besides the mapped IDs this list holds createtimestamp, which has no property name, so
        // it can only be reached by its own ID.
        attrIds=new String[] {
                "cn"                    ,
                "description"           ,
                "jcref1"                ,
                "jcref2"                ,
                "jcref3"                ,
                "jcref4"                ,
                "jcenabled"             ,
                "jcproperties"          ,
                "jcsender"              ,
                "jcreceiver"              ,
                "jcintchgtypename"      ,
                "createtimestamp"       ,
                "jctimestamp"           ,
        };
        
    }   
        
    public String getVersion()
    {
      return VERSION;
    }  
    
    public String[] getAttrIds()
    {
        // Returns the shared static array itself, so a caller that writes into it changes it for
        // every instance.
        return attrIds;
    }
    
    // default constructor
    public LdapInterchangeIndividual()
    {
       // Without this a new object would have no jcenabled value and isEnabled would report false;
       // here it stores "TRUE".
       setEnabled(true);
    }
    
    // creates a new LdapInterchangeIndividual from an existing InterchangeIndividual
    public LdapInterchangeIndividual(InterchangeIndividual ii)
    {
        // Copies each field through this class's setters so it is stored again under its LDAP
        // attribute ID; the DN is left null and no timestamp is copied.
        setName(ii.getName());
        setRef1(ii.getRef1());
        setRef2(ii.getRef2());
        setRef3(ii.getRef3());
        setRef4(ii.getRef4());
        setDescription(ii.getDescription());
        setEnabled(ii.isEnabled());
        // Going through set__props puts the properties into the superclass array that
        // "jcproperties" is read from.
        set__props(ii.getAllProps());
        setSender(ii.getSender());
        setReceiver(ii.getReceiver());
        setIntchgTypeName(ii.getIntchgTypeName());
    }

    // creates a new LdapInterchangeIndividual from a BasicAttributes object
    public LdapInterchangeIndividual(BasicAttributes ba,String dname) throws NamingException
    {
        // With no attributes the object stays empty: no DN, no values and, unlike the default
        // constructor, no enabled flag, so isEnabled returns false.
        if(ba==null){
            this.dn=null;
            return;
        }
        
        this.dn=dname;
        
        // Each attribute's values are collected in order into a new Vector and stored under the
        // attribute's ID, so "jcproperties" values are parsed into JProperty objects while every
        // other attribute keeps its raw value objects.
        NamingEnumeration ne=ba.getAll();
        
        if(ne!=null){
           while(ne.hasMoreElements()){           
              // The cast requires each attribute to be a BasicAttribute; any other Attribute
              // implementation throws ClassCastException.
              BasicAttribute attr=(javax.naming.directory.BasicAttribute)ne.next();             
              String name=attr.getID();
              Vector v=new Vector();
              NamingEnumeration ee=attr.getAll();
              while(ee.hasMoreElements()){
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
    
   
    /**
     * Takes an attribute ID, not a property name. For "jcproperties" it builds a fresh Vector of
     * string forms on every call, so editing that Vector does not change the object. For any other
     * ID it returns the stored Vector itself, or null when nothing is stored.
     */
    public Vector getLdapAttributeValues(String name)
    {
        if(name==null){
            return null;
        }
        
        if(name.equals("jcproperties")){
            Vector v=new Vector();
            JProperty[] jp=this.get__props();
            if(jp!=null){
                for(int i=0;i<jp.length;i++){
                    v.add(JProperty.toString(jp[i]));
                }    
            }
            return v;
        }
        
        if(allattr!=null){
            return (Vector)allattr.get(name);
        }
        else{
            return null;
        }
    }

    public String getStringPropertyValue(String name)
    {
      // Maps the property name first and returns a value only when exactly one is stored; no
      // entry, an empty Vector or two or more values all give null. For example, setName(null)
      // stores a Vector holding null, its size is 1, and null comes back.
      Vector v=getLdapAttributeValues(getLdapAttribute(name));
      if(v!=null){
          if(v.size()==1){
              // The cast means a non-String value, such as a byte array read from the directory,
              // throws ClassCastException.
              return (String)v.elementAt(0);
          }
      }      
      return null;
    }
    
    public void setLdapAttributeValues(String name,Vector values)
    {
        if(allattr==null){
            allattr=new Hashtable();
        }
        
        if(name==null){
            return;
        }
        
        // A Vector of strings is parsed with JProperty.getJProperty and replaces all superclass
        // properties, while a null Vector leaves them unchanged. Any other ID is mapped to the
        // caller's Vector as it is, so later changes to it show through. Hashtable rejects a null
        // value, so a null Vector for such an ID throws NullPointerException.
        if(name.equals("jcproperties")){
            if(values!=null){
                JProperty[] jp=new JProperty[values.size()];
                for(int i=0;i<values.size();i++){
                   jp[i]=JProperty.getJProperty((String)values.elementAt(i));
                }
                set__props(jp);
            }
        }
        else{
            allattr.put(name,values);
        }
            
    }
    
    public void setLdapAttributeValues(String name,String value)
    {
        if(allattr==null){
            allattr=new Hashtable();
        }
        
        if(name==null){
            return;
        }
        
        // A single string replaces all properties with a one-element array. Any other ID gets a
        // new one-element Vector that replaces earlier values; a null value is kept as that
        // element and reads back as null.
        if(name.equals("jcproperties")){
            if(value!=null){
                JProperty[] jp=new JProperty[1];
                jp[0]=JProperty.getJProperty(value);            
                set__props(jp);
            }
        }
        else{
            // The Vector is put into the table before it is filled; both refer to the same object,
            // so the stored entry still ends up holding the value.
            Vector values=new Vector(1);
            allattr.put(name,values);
            values.add(value);
        }
            
    }
    
     
    public Enumeration keys()
    {
        // Enumerates property names, the table's keys, not attribute IDs.
        return propsnames.keys();
    }

    public String getLdapAttribute(String propsname)
    {
        // Example: "name" gives "cn", while an unmapped name such as "createtimestamp" is returned
        // unchanged.
        String s=propsnames.getProperty(propsname);         
        if(s!=null){
           return s;
        } 
       else{
           return propsname;
       }          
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
    
    // sender
    public void setSender(String s)
    {
        setLdapAttributeValues(getLdapAttribute("sender"),s);
    }

    // receiver
    public void setReceiver(String s)
    {
        setLdapAttributeValues(getLdapAttribute("receiver"),s);
    }
 
    // intchgtypename
    public void setIntchgTypeName(String s)
    {
        setLdapAttributeValues(getLdapAttribute("intchgtypename"),s);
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

    // Description
    public void setDescription(String s)
    {
        setLdapAttributeValues(getLdapAttribute("description"),s);
    }    
    
    // Enabled flag
    public void setEnabled(boolean b)
    {
        // Stored as "TRUE" or "FALSE".
        setLdapAttributeValues(getLdapAttribute("enabled"),(""+b).toUpperCase());      
    } 
    
    
    // getters
        
    // name
    public String getName()
    {
        return getStringPropertyValue("name");
    }        
    
        
    // sender
    public String getSender()
    {
        return getStringPropertyValue("sender");
    }

    // receiver
    public String getReceiver()
    {
        return getStringPropertyValue("receiver");
    }

    // intchgtypename
    public String getIntchgTypeName()
    {
        return getStringPropertyValue("intchgtypename");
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
        if(s==null){
            return false;
        }
        else{
            return s.equalsIgnoreCase("true"); 
        }              
    }    

    public long getTimeStamp()
    {
       // Gives -1 when no single timestamp value is stored; otherwise the stored string is parsed
       // with StringTools.stringToDate and converted to milliseconds.
       String t=getStringPropertyValue("timestamp");
       if(t!=null)
           return StringTools.stringToDate(t).getTime();
       else
           return -1;
    }
    
    public void setTimeStamp(long l)
    {
        Date d=new Date(l);
        // Stored as the string form from StringTools.dateToString, which getTimeStamp parses back.
        String s=StringTools.dateToString(d);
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
    
    public String toString()
    {
        // A missing name or description appears as "null" through string concatenation.
        return getName() + " : " + getDescription();
    } 

    public String get__intchgtypename()
    {
        return getIntchgTypeName();
    } 
    
    public void set__sender(String s)
    {
        setSender(s);
    }   

    public void set__receiver(String s)
    {
        setReceiver(s);
    } 
    
    public void set__tp(String s)
    {
        // Sender and receiver both get the same value.
        setSender(s);
        setReceiver(s);
    }
    
    public void set__intchgtypename(String s)
    {
        setIntchgTypeName(s);
    }    
    
     public Hashtable getAllValues()
     {
         // Each value becomes a string by concatenation with "", so a missing name turns into
         // "null", the flag into "true" or "false", and a missing timestamp into "-1".
         Hashtable returnvalue=new Hashtable(8);
         
         returnvalue.put("name","" + get__name());
         returnvalue.put("description","" + get__description());
         returnvalue.put("enabled","" + get__enabled());
         returnvalue.put("sender","" + get__sender());
         returnvalue.put("receiver","" + get__receiver());
         returnvalue.put("intchgtypename","" + get__intchgtypename());
         returnvalue.put("timestamp","" + get__timestamp());
         returnvalue.put("ref1","" + get__ref1());
         returnvalue.put("ref2","" + get__ref2());
         returnvalue.put("ref3","" + get__ref3());
         returnvalue.put("ref4","" + get__ref4());
        
         return returnvalue;
     }    

}
