package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Persistent set of characters allowed in EDI data; getters fetch the object first when its state
 * is hollow (negative), setters mark it dirty when state bit 2 is set.
 */
public class EdiCharacterSet implements Serializable,IPersistent
{
   private int ODITheHashCode=HashPersistent.getNextHashCode(); //PCtODI
	static final long serialVersionUID = -4000959408652248916L;
	public static final String VERSION="1.0.005 (21/08/2000)";
	private String allowablecharacters; // the allowable characters
	  //PCODI sdk adds
	private transient ObjectReference objRef;
	public transient byte ODIObjectState;
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.EdiCharacterSet");
	   //ODI sdk adds
	public EdiCharacterSet()
	{
		this.allowablecharacters="";
	}
	public EdiCharacterSet(String allowablechars)
	{
		this.allowablecharacters="";
		setAllowableCharacters(allowablechars);
	}

	public String getAllowableCharacters()
	{
		   if ((ODIObjectState < 0)) {
		      /* The object is hollow.  Fetch it in its entirety. */
		      ObjectStore.fetch(this);
		   }
		   /* Above we assumed that the object state for this object would not change during a fetch. This is a big assumption since other
		   threads may change object states. If that is possible, then it must be codified above. */
		return(allowablecharacters);
	}
	public void setAllowableCharacters(String value)
	{
		   if (  ((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);//PCODI
		allowablecharacters=value;
	}
	public String get__allowablechars()
	{
		   if ((ODIObjectState < 0)) {
		      /* The object is hollow.  Fetch it in its entirety. */
		      ObjectStore.fetch(this);
		   }
		   /* Above we assumed that the object state for this object would not change during a fetch. This is a big assumption since other
		   threads may change object states. If that is possible, then it must be codified above. */
		return(allowablecharacters);
	}
	public void set__allowablechars(String value)
	{
		   if (  ((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);//PCODI
		allowablecharacters=value;
	}

	/**
	 * Tests only the first character of s; null or empty gives false.
	 */
	public boolean isAllowableCharacter(String s)
	{
		boolean returnvalue=true;
		if ((s==null) || (s.length()<1))
			return(false);
		String temps;
		int p;
		temps=s.substring(0,1);
		p=getAllowableCharacters().indexOf(temps);
		if (p==-1) // not found
			returnvalue=false;
		return(returnvalue);
	}


	/**
	* Check whether a string contains an illegal character; null or empty counts as illegal
	*/
	public boolean hasIllegalCharacter(String s)
	{
		boolean returnvalue=false; // true if it has illegal characters
		if ((s==null) || (s.length()<1))
			return(true);

		int slength=s.length();
		// The appended space lies beyond slength and is never tested; each substring stays one
		// character long.
		s+=" "; // dummy ending character
		for (int i=0;i<slength;i++)
		{
			// Stops at the first character not in the allowed set, so one bad character is enough
			// to return true.
			if (isAllowableCharacter(s.substring(i,(i+1)))==false)
			{
				returnvalue=true;
				break;
			}
		}
		return(returnvalue);
	}

	public EdiCharacterSet cloneIt()
	{
		EdiCharacterSet returnvalue=new EdiCharacterSet();
		returnvalue.setAllowableCharacters(new String(this.getAllowableCharacters()));
		return(returnvalue);
	}

  /**
  * get a version
  */
  public String getVersion(){return(VERSION);}

	/**
	 * Exports the characters as their byte values separated by spaces, for example "AB" gives "65
	 * 66 ".
	 */
	public Hashtable getAllValues()
	{
		   if ((ODIObjectState < 0)) {
		      /* The object is hollow.  Fetch it in its entirety. */
		      ObjectStore.fetch(this);
		   }
		   /* Above we assumed that the object state for this object would not change during a fetch. This is a big assumption since other
		   threads may change object states. If that is possible, then it must be codified above. */
		Hashtable returnvalue=new Hashtable(1);
		if (this.allowablecharacters==null)
			return(returnvalue);
		String temps="";

		byte[] bb=allowablecharacters.getBytes();
		for (int i=0;i<bb.length;i++){
			ObjectStore.fetch(bb);
			temps=temps+""+bb[i]+" ";
			}
		returnvalue.put("binaryrepresentation",temps);

		return(returnvalue);
	}

	/**
	 * Only the binaryrepresentation key is used; it replaces the current characters, other keys
	 * are ignored.
	 */
	public void setAllValues(Hashtable table) // overwrite
	{
		   if ((ODIObjectState < 0)) {
		      /* The object is hollow.  Fetch it in its entirety. */
		      ObjectStore.fetch(this);
		   }
		if (table==null)
			return; // just in case
		Object obj=null;
		String tempkey="";
		String tempvalue="";
		String classname="";
		int tempi=0;
		long templ=0L;
		boolean tempb=false;
		String temps="";
		Vector v=null;
		Enumeration e=table.keys();
		while(e.hasMoreElements())
		{
			tempkey=(String)e.nextElement();
			obj=table.get(tempkey);
			if (obj==null)
				continue;
			if (tempkey.equals("binaryrepresentation"))
			{
				temps=""+obj; // get it, just in case
			if (  ((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);//PCODI
			allowablecharacters="";
				// interpret it
				StringTokenizer st=new StringTokenizer(temps," "); // tokenize on spaces
				String temps2="";
				int pp=0;
				pp=st.countTokens();
				byte xbyte=0;
					byte [] bytearray=new byte[1];

				for (int i=0;i<pp;i++){
					temps=st.nextToken();
				try{
					xbyte=Byte.parseByte(temps);
					ObjectStore.dirty(bytearray);
						bytearray[0]=xbyte;
					StringBuffer buffer = new StringBuffer();
					if ((ODIObjectState < 0)) ObjectStore.fetch(this);
					StringBuffer buffer1 = buffer.append(allowablecharacters);
					ObjectStore.fetch(bytearray);
					String s = buffer1.append(new String(bytearray)).toString();
						if (  ((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);//PCODI
						allowablecharacters=s;
						}
					catch (Exception ex2){} // skip tokens that are not a byte value
					}
			}
		}
		// check if loaded
		if ((allowablecharacters==null) || (allowablecharacters.trim().length()<1))
		{
			if (  ((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);//PCODI
			allowablecharacters="+:'.,?#-()=AB CDEFGHIJKLMNOPQRSTUVWXYZ0123456789"; // set the default values
		}
	}

  public ObjectReference ODIgetRef()
  {
    return objRef;
  }

  public void ODIsetRef(ObjectReference objref1)
  {
    objRef = objref1;
  }

  public byte ODIgetState()
  {
    return ODIObjectState;
  }

  public void ODIsetState(byte byte0)
  {
    ODIObjectState = byte0;
  }

  /**
   * The clone gets a new hash code, no object reference and state 0, so it is not tied to the
   * stored original.
   */
  protected synchronized Object clone()
    throws CloneNotSupportedException
  {
    if ((ODIObjectState < 0))
    {
     ObjectStore. fetch(this);
    }
    EdiCharacterSet eCharSet = (EdiCharacterSet)super.clone();
    eCharSet.ODITheHashCode = eCharSet.ODIComputeHashCode();
    eCharSet.objRef = null;
    eCharSet.ODIObjectState = 0;
    return eCharSet;
  }

  public int hashCode()
  {
    if ((ODIObjectState < 0))
    {
    	ObjectStore. fetch(this);
    }
    return ODITheHashCode;
  }

  private int ODIComputeHashCode()
  {
    return HashPersistent.getNextHashCode();
  }

  /**
   * Constructor used by the persistence layer to create an empty instance before
   * initializeContents fills it.
   */
  public EdiCharacterSet(ClassInfo classinfo)
  {
  }

  /**
   * Field numbers 1 and 2 must match the order used in flushContents.
   */
  public void initializeContents(GenericObject genericobject)
  {
    ClassInfo classinfo = myOdiClassInfoInstance;
    ODITheHashCode = genericobject.getIntField(1, classinfo);
    allowablecharacters = genericobject.getStringField(2, classinfo);
  }

  public void flushContents(GenericObject genericobject)
  {
    ClassInfo classinfo = myOdiClassInfoInstance;
    genericobject.setIntField(1, ODITheHashCode, classinfo);
    genericobject.setStringField(2, allowablecharacters, classinfo);
  }

  public void clearContents()
  {
    ODITheHashCode = 0;
    allowablecharacters = null;
  }

}
