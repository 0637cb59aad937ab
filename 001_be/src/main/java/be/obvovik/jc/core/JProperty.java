/*
 * A persistent record of an integer id and four general-purpose strings, using the same
 * fetch-before-read and dirty-before-write checks as the other com.odi classes here. Besides plain
 * accessors it offers three exchange forms. The first is a Hashtable of string values through
 * getAllValues and setAllValues. The second is a URL-encoded, query-style string through the
 * static toString and getJProperty. The third is the pair of StringEquivalentObject methods, which
 * delegate to that string form. The static getInt and getBoolean helpers parse text and reject
 * null or blank input. initializeContents and flushContents map the hash code and the five fields
 * to store indices 1 to 6.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.provider.rdbms.StringEquivalentObject;

import com.odi.ObjectStore;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class JProperty
    implements Serializable,StringEquivalentObject,com.odi.IPersistent
{
	/**
	 * The hash is drawn from HashPersistent's counter at construction and stored as persistent
	 * field 1, so it survives a store round trip but is never recomputed from field values.
	 */
	private int ODITheHashCode=com.odi.util.HashPersistent.getNextHashCode();
	
    public static final String VERSION = "1.0.009 (26/11/2002)";
    public static final String CORE_PACKAGENAME = "be.obvovik.jc.core";

    static final long serialVersionUID = -6216784361091014917L;

    ///////////////////////
    // INSTANCE VARIABLES
    ///////////////////////

    private int id;
    private String string1;
    private String string2;
    private String string3;
    private String string4;

    
    /**
     * Each setter calls ObjectStore.dirty before assigning when bit 2 of ODIObjectState is set.
     * The get__/set__ variants below behave identically and are the ones the static string
     * conversion uses.
     */
    public void  setId( int  value)
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	     	id = value;
    }
    public void setString1(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string1 = value;
    }
    public void setString2(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string2 = value;
    }
    public void setString3(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string3 = value;
    }
    public void setString4(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string4 = value;
    }
    public int getId()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return id;    	
    }
    public String getString1()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string1;    	
    }
    public String getString2()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string2;    	
    }
    public String getString3()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string3;    	
    }
    public String getString4()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string4;    	
    }
    
     public void  set__id( int  value)
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	     	id = value;
    }
    public void set__string1(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string1 = value;
    }
    public void set__string2(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string2 = value;
    }
    public void set__string3(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string3 = value;
    }
    public void set__string4(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	string4 = value;
    }
    public int get__id()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return id;    	
    }
    public String get__string1()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string1;    	
    }
    public String get__string2()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string2;    	
    }
    public String get__string3()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string3;    	
    }
    public String get__string4()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return string4;    	
    }


    
    ///////////////////////
    // CONSTRUCTORS
    ///////////////////////
		


    public JProperty()
	{
	    // Defaults to id 0 and empty strings, so every string field is non-null when the static
	    // toString encodes a new instance.
	    id = 0;
	    string1 = "";
	    string2 = "";
	    string3 = "";
	    string4 = "";	    
    } // constructor
  
   
   /**
    * This form fills string1 to string3 and leaves string4 empty. The five-argument form below
    * uses all four strings, so string3 carries a value here but a receiver id there.
    */
   public JProperty(int id,String prop,String id_value,String value)
   {
   	this.id = id;
	string1 = prop;
	string2 = id_value;
	string3 = value;	
	string4 = "";
   } // contructor
   
      public JProperty(int id,String prop,String id_sender,String id_receiver,String value)
   {
   	this.id = id;
	string1 = prop;
	string2 = id_sender;
	string3 = id_receiver;
	string4=value;
   } // contructor   
   

    /**
     * Fetches first, then copies through the five-argument constructor. The copy gets a new hash
     * code from the field initializer, so its hashCode differs from this object's.
     */
    public JProperty cloneIt()
    {
     	if (ODIObjectState < 0)
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	JProperty returnvalue = new JProperty(id,string1,string2,string3,string4);
	    
   	return returnvalue;
    } // cloneIt

    ///////////////////////
    // method
    ///////////////////////
    public String toString()
    {
     	// Produces "id:s1 s2 s3 s4". For example, id 7 with strings "a", "b", "" and "" gives "7:a
     	// b  " with two trailing spaces, and a null string appears as the text "null".
     	if (ODIObjectState < 0)
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	StringBuffer buf =new StringBuffer();
    	
	    buf.append(id).append(":");
   	    buf.append(string1).append(" ");
	    buf.append(string2).append(" ");
	    buf.append(string3).append(" ");
	    buf.append(string4);
	    
	    return buf.toString();
    }    // method toString
 


    /**
     * @return version string
     */
    public String getVersion()
	{
	    return VERSION;
	}

	/**
     * returns all values as strings, keyed by field name.
	*/
   public Hashtable getAllValues()
   {
       	if (ODIObjectState < 0)
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	// Each value becomes a String by concatenation, so id 7 becomes "7" and a null string
    	// becomes the text "null". setAllValues would later store that text as a real value.
    	Hashtable returnvalue = new Hashtable(9);
    	
		returnvalue.put("id",""+id);
		returnvalue.put("string1",""+string1);
		returnvalue.put("string2",""+string2);
		returnvalue.put("string3",""+string3);
		returnvalue.put("string4",""+string4);
	   	return returnvalue;
   }

   public void setAllValues(Hashtable h)
   {
    	if (ODIObjectState < 0)
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	// A null table changes nothing. Within the table, null values are skipped and keys other
    	// than id and string1 to string4 are ignored.
    	if(h==null) return;
    	Object obj=null;
    	String tempkey="";
    	String tempvalue="";
    	String classname="";
    	int tempi=0;
    	long templ=0;
    	boolean tempb=false;
    	String attachedclassname="";
    	
    	
	try
	{  	
    	Enumeration e=h.keys();
	     	while(e.hasMoreElements())
    	{
    		// Keys must be Strings; any other key type makes this cast throw ClassCastException,
    		// which the catch below does not handle.
    		tempkey=(String)e.nextElement();
    		obj=h.get(tempkey);
    		if(obj==null) continue;
    		if(tempkey.equals("string1"))
    		{
        		if ((ODIObjectState & 2) != 0)
    			com.odi.ObjectStore.dirty(this);
    			string1 = ""+obj;
    		}
			else if(tempkey.equals("string2"))
    		{
        		if ((ODIObjectState & 2) != 0)
    			com.odi.ObjectStore.dirty(this);
    			string2 = ""+obj;
    		}
    		else if(tempkey.equals("string3"))
    		{
        		if ((ODIObjectState & 2) != 0)
    			com.odi.ObjectStore.dirty(this);
    			string3 = ""+obj;
    		}
    		else if(tempkey.equals("string4"))
    		{
        		if ((ODIObjectState & 2) != 0)
    			com.odi.ObjectStore.dirty(this);
    			string4 = ""+obj;
    		}
    		else if(tempkey.equals("id"))
    		{
	   		// The id is parsed from its text form. A non-numeric id throws NumberFormatException,
	   		// which the outer catch swallows, ending the loop. Any keys not yet reached stay
	   		// unapplied, and which ones those are depends on Hashtable's enumeration order.
	   		tempi=Integer.parseInt(new String(""+obj));
        		if ((ODIObjectState & 2) != 0)
    			com.odi.ObjectStore.dirty(this);
    			id = tempi;
    		}
    		
    	}    	
	}
	catch(NumberFormatException nfe)
	{}
   	return;   	   	
   }
   
   public static int getInt(String data)
throws NumberFormatException
{
	// Null and whitespace-only input are rejected here with a message. Other input goes straight
	// to Integer.parseInt, so " 5" passes this check yet still throws, because parseInt does not
	// trim.
	if(data == null || data.trim().equals(""))
	{
		throw new NumberFormatException("ERROR:cannot parse string to int:NULL data");
	}
	
	return Integer.parseInt(data);
}   

   public static boolean getBoolean(String data)
throws NumberFormatException
{
	if(data == null || data.trim().equals(""))
	{
		throw new NumberFormatException("ERROR:cannot parse string to boolean:NULL data");
	}
	
	// Boolean.valueOf yields true only for "true" in any letter case. Any other non-blank text,
	// such as "yes" or "1", gives false rather than an exception.
	return Boolean.valueOf(data).booleanValue();
}   

   
   /**
    * Builds "id=..&string1=..&string2=..&string3=..&string4=.." with each string URL-encoded, so
    * an & or = inside a value becomes %26 or %3D and cannot break the split in getJProperty. For
    * example, id 3 with string1 "a b&c" starts "id=3&string1=a+b%26c". A null argument yields the
    * empty string.
    */
   public static String toString(JProperty jp)
   {
		if(jp == null)return "";
		int id=jp.get__id();
		String string1=java.net.URLEncoder.encode(jp.get__string1());
		String string2=java.net.URLEncoder.encode(jp.get__string2());
		String string3=java.net.URLEncoder.encode(jp.get__string3());
		String string4=java.net.URLEncoder.encode(jp.get__string4());
	
	
		StringBuffer sb=new StringBuffer();
		sb.append("id=").append(id);
		sb.append("&string1=").append(string1);
		sb.append("&string2=").append(string2);
		sb.append("&string3=").append(string3);
		sb.append("&string4=").append(string4);
		 return sb.toString();	
   }	
   
   public static JProperty getJProperty(String data)
   {
   	JProperty result=null;
	   if(data==null)
	   {
	   	return null;
	   }
	   result=new JProperty();
	   // Starts from the no-argument defaults (id 0 and empty strings), so any field missing from
	   // data keeps that default.
	   StringTokenizer st=new StringTokenizer(data,"&");
	   
	   int ct=st.countTokens();
	   for(int i=0; i<ct; i++)
	   {
	   	String token=st.nextToken();
		// Tokens are matched by prefix, and tokens with an unknown prefix are ignored. The 3 is
		// the length of "id=", and the 8 used for the string fields is the length of "stringN=".
		if(token.startsWith("id="))
		{
			try{
				// A non-numeric id prints a stack trace and leaves id at 0, but unlike
				// setAllValues the remaining tokens are still processed.
				result.set__id(Integer.parseInt(token.substring(3)));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(token.startsWith("string1="))
		{
			result.set__string1(java.net.URLDecoder.decode(token.substring(8)));		
		}
		else if(token.startsWith("string2="))
		{
			result.set__string2(java.net.URLDecoder.decode(token.substring(8)));		
		}	
		else if(token.startsWith("string3="))
		{
			result.set__string3(java.net.URLDecoder.decode(token.substring(8)));		
		}
		else if(token.startsWith("string4="))
		{
			result.set__string4(java.net.URLDecoder.decode(token.substring(8)));		
		}
	   }
	   return result;	   	   
  }
	         
	/**
	 * Converts each element with the static toString, so a null element becomes an empty string; a
	 * null array returns null.
	 */
	public static String[] toStringArrary(JProperty[] props)
	{
		if(props!=null)
		{
			String result[]=new String[props.length];
			for(int i=0; i<result.length; i++)
			{
				ObjectStore.dirty(result);
				ObjectStore.fetch(props);
				result[i]=JProperty.toString(props[i]);
			}
			return result;
		}
		return null;
	}
   
   
   /** StringEquivalentObject implementation */
	public String getInstanceAsStringValue()
	{
		// Delegates to the URL-encoded form so that getInstanceByString can rebuild an object with
		// equal field values. The rebuilt object gets its own hash code.
		return JProperty.toString(this);
	}	
		
	/** StringEquivalentObject implementation */
	public StringEquivalentObject getInstanceByString(String data)
	{
		// Returns null when data is null, because getJProperty does.
		return (StringEquivalentObject)JProperty.getJProperty(data);
	}

private transient com.odi.imp.ObjectReference ODIref; /* ODI object reference */
public transient byte ODIObjectState;

public com.odi.imp.ObjectReference ODIgetRef()
{
    return ODIref;
}

public void ODIsetRef( com.odi.imp.ObjectReference ref )
{
    ODIref = ref;
}

public byte ODIgetState()
{
    return ODIObjectState;
}

public void ODIsetState( byte state )
{
    ODIObjectState = state;
}

/**
 * Copies through Object.clone, then gives the copy a new hash code, a null object reference and
 * state 0, so it is detached from the original's store binding.
 */
protected synchronized Object clone() throws CloneNotSupportedException
{
    if (ODIObjectState < 0)
    {
    	com.odi.ObjectStore.fetch(this);
    }
    JProperty copy = (JProperty) super.clone();
    copy.ODITheHashCode = copy.ODIComputeHashCode();
    copy.ODIref = null;
    copy.ODIObjectState = 0;
    return copy;
}

public int hashCode()
{
    if (ODIObjectState < 0)
    {
    	com.odi.ObjectStore.fetch(this);
    }
    return ODITheHashCode;
}

private int ODIComputeHashCode()
{
    return com.odi.util.HashPersistent.getNextHashCode();
}

static com.odi.ClassInfo myOdiClassInfoInstance =com.odi.ClassInfo.get("be.obvovik.jc.core.JProperty");

public void initializeContents( com.odi.GenericObject genObj )
{  
    com.odi.ClassInfo info = myOdiClassInfoInstance;
    // Index 1 holds the hash code and indices 2 to 6 hold id and string1 to string4. flushContents
    // writes the same indices, so the two methods must change together.
    ODITheHashCode = genObj.getIntField(1, info);
    	id = genObj.getIntField(2, info);
string1 = genObj.getStringField(3,info);
string2 = genObj.getStringField(4, info);
string3 = genObj.getStringField(5, info);
string4 = genObj.getStringField(6, info);

    
}

public void flushContents( com.odi.GenericObject genObj )
{
    com.odi.ClassInfo info = myOdiClassInfoInstance;
    genObj.setIntField(1,ODITheHashCode,info);
    	genObj.setIntField(2,id, info);
genObj.setStringField(3,string1,info);
genObj.setStringField(4,string2,info);
genObj.setStringField(5,string3,info);
genObj.setStringField(6,string4,info);

    
}

public void clearContents()
{
    // Unlike the no-argument constructor, this leaves the strings null rather than empty.
    ODITheHashCode = 0;
    id=0;
    string1=null;
string2=null;
string3=null;
string4=null;
    
}

/**
 * Fields stay at Java defaults (id 0, strings null) until initializeContents fills them. The
 * hash-code initializer still runs but is overwritten from field 1.
 */
public JProperty(com.odi.ClassInfo info) {} /* constructor used by the persistence class info */

} // JProperty
