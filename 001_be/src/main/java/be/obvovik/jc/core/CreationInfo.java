/*
 * Records who created and last modified an object and when, together with a modification note and
 * three spare strings, as a persistent ODI object that is also Serializable. Every getter checks
 * the ODIObjectState byte and calls ObjectStore.fetch when it is negative. Every setter calls
 * ObjectStore.dirty when state & 2 is non-zero, so reads see stored contents and writes are
 * recorded. The getX/setX and get__x/set__x pairs are two names for the same fields.
 * initializeContents and flushContents copy the fields to and from the store's generic object by
 * index.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;

public class CreationInfo
	implements java.io.Serializable, com.odi.IPersistent
{

    /**
     * Every new instance draws the next code here, including those made through the ClassInfo
     * constructor; for a stored object initializeContents then overwrites it with the saved value,
     * so the code stays the same across loads.
     */
    private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();

	static final long serialVersionUID = -8290693273205300669L;

	private String usercreated;
	private String datecreated;
	private String usermodified;
	private String datemodified;
	private String modificationnote;
	private String misc1;
	private String misc2;
	private String misc3;

    /**
     * Looked up once when the class loads and reused for every indexed field access in
     * initializeContents and flushContents.
     */
    static ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.CreationInfo");
	public static final String VERSION="1.0.002 (30/08/2001)";

    public CreationInfo()
	{
		usercreated="";
		datecreated="";
		usermodified="";
		datemodified="";
		modificationnote = "";
		misc1 = "";
		misc2 = "";
		misc3 = "";
	}

	/**
	 * The parameter order differs from the field order: the two user names come before the two
	 * dates, and modificationnote comes last. Fields start as "" and are then set through the
	 * setters, so a null argument is stored as null, not as "".
	 */
	public CreationInfo(String usercreated,String usermodified,
	String datecreated,String datemodified,
	String misc1,String misc2,String misc3,String modificationnote)
	{
		this.usercreated="";
		this.datecreated="";
		this.usermodified="";
		this.datemodified="";
		this.modificationnote = "";
		this.misc1 = "";
		this.misc2 = "";
		this.misc3 = "";
		setUserCreated(usercreated);
		setUserModified(usermodified);
		setDateCreated(datecreated);
		setDateModified(datemodified);
		setModificationNote(modificationnote);
		setMisc1(misc1);
		setMisc2(misc2);
		setMisc3(misc3);
	}

	public void setUserCreated(String s)
	{
		// dirty is called before the write so the store registers the change; on a new unstored
		// instance the state is 0, the test fails and the field is just assigned.
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		usercreated=s;
	}

	public void setUserModified(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		usermodified=s;
	}

	public void setDateCreated(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		datecreated=s;
	}

	public void setDateModified(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		datemodified=s;
	}

	public void setModificationNote(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		modificationnote=s;
	}
	public void setMisc1(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		misc1=s;
	}
	public void setMisc2(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		misc2=s;
	}
	public void setMisc3(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		misc3=s;
	}

	public String getUserCreated()
	{
		// A negative state makes fetch load the fields before one is read; on an unstored instance
		// the state is 0 and the field is returned directly.
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return usercreated;
	}

	public String getUserModified()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return usermodified;
	}

	public String getDateCreated()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return datecreated;
	}

	public String getDateModified()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return datemodified;
	}

	public String getModificationNote()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return modificationnote;
	}

	public String getMisc1()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return misc1;
	}
	public String getMisc2()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return misc2;
	}
	public String getMisc3()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return misc3;
	}

	public String get__usercreated()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return usercreated;
	}

	public String get__usermodified()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return usermodified;
	}

	public String get__datecreated()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return datecreated;
	}

	public String get__datemodified()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return datemodified;
	}

	public String get__modificationnote()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return modificationnote;
	}

	public String get__misc1()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return misc1;
	}
	public String get__misc2()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return misc2;
	}
	public String get__misc3()
	{
		if (ODIObjectState < 0)
	        com.odi.ObjectStore.fetch(this);
		return misc3;
	}

	public void set__usercreated(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		usercreated=s;
	}

	public void set__usermodified(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		usermodified=s;
	}

	public void set__datecreated(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		datecreated=s;
	}

	public void set__datemodified(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		datemodified=s;
	}

	public void set__modificationnote(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		modificationnote=s;
	}

	public void set__misc1(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		misc1=s;
	}
	public void set__misc2(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		misc2=s;
	}
	public void set__misc3(String s)
	{
		if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);
		misc3=s;
	}


	/**
	 * Copies through the getters, so a stored source is fetched first; the copy is a new unstored
	 * object with its own hash code, and its setters skip dirty because its state is 0.
	 */
	public CreationInfo cloneIt()
	{
		CreationInfo returnvalue=new CreationInfo();

		returnvalue.setUserCreated(this.getUserCreated());
		returnvalue.setUserModified(this.getUserModified());
		returnvalue.setDateCreated(this.getDateCreated());
		returnvalue.setDateModified(this.getDateModified());
		returnvalue.setModificationNote(this.getModificationNote());
		returnvalue.setMisc1(this.getMisc1());
		returnvalue.setMisc2(this.getMisc2());
		returnvalue.setMisc3(this.getMisc3());
		return (returnvalue);
	}

	public String getVersion()
	{
		return(VERSION);
	}

	private transient com.odi.imp.ObjectReference ODIref;

	public com.odi.imp.ObjectReference ODIgetRef()
	{
		return(ODIref);
	}

	public void ODIsetRef(com.odi.imp.ObjectReference ref)
	{
		ODIref = ref;
	}

	public transient byte ODIObjectState;

	public byte ODIgetState()
	{
		return(ODIObjectState);
	}

	public void ODIsetState(byte s)
	{
		ODIObjectState = s;
	}

	/**
	 * Fetches first so super.clone copies loaded values, then gives the copy a fresh hash code and
	 * clears its reference and state, which detaches it from the stored original.
	 */
	protected synchronized Object clone() throws CloneNotSupportedException
	{
		if (ODIObjectState < 0)
		{
	        com.odi.ObjectStore.fetch(this);
		}

		CreationInfo obj = (CreationInfo) super.clone();

	    obj.ODITheHashCode = obj.ODIComputeHashCode();
	    obj.ODIref = null;
	    obj.ODIObjectState = 0;

		return(obj);
	}

	/**
	 * Returns the saved per-object code rather than one derived from field values, so changing a
	 * field never changes the hash; the fetch makes sure a stored object's saved code is loaded
	 * first.
	 */
	public int hashCode()
	{
		if (ODIObjectState < 0)
		{
	        com.odi.ObjectStore.fetch(this);
		}

		return(this.ODITheHashCode);
	}

    private int ODIComputeHashCode()
    {
		return(com.odi.util.HashPersistent.getNextHashCode());
    }

    /**
     * Indices 1 to 9 follow the order hash code, usercreated, datecreated, usermodified,
     * datemodified, modificationnote, misc1, misc2, misc3; flushContents must use the same indices
     * for the same fields.
     */
    public void initializeContents(com.odi.GenericObject desc)
    {
		ClassInfo ci = myOdiClassInfoInstance;
			ODITheHashCode = desc.getIntField(1,ci);
			usercreated = desc.getStringField(2,ci);
			datecreated = desc.getStringField(3,ci);
			usermodified = desc.getStringField(4,ci);
			datemodified = desc.getStringField(5,ci);
			modificationnote = desc.getStringField(6,ci);
			misc1 = desc.getStringField(7,ci);
			misc2 = desc.getStringField(8,ci);
			misc3 = desc.getStringField(9,ci);
    }

    public void flushContents(com.odi.GenericObject desc)
    {
		ClassInfo ci = myOdiClassInfoInstance;
			desc.setIntField(1,ODITheHashCode,ci);
			desc.setStringField(2,usercreated,ci);
			desc.setStringField(3,datecreated,ci);
			desc.setStringField(4,usermodified,ci);
			desc.setStringField(5,datemodified,ci);
			desc.setStringField(6,modificationnote,ci);
			desc.setStringField(7,misc1,ci);
			desc.setStringField(8,misc2,ci);
			desc.setStringField(9,misc3,ci);
    }

    /**
     * Leaves every String field null and the hash code 0, unlike the constructors, which start the
     * fields as "".
     */
    public void clearContents()
    {
		ODITheHashCode = 0;
		usercreated = null;
		datecreated = null;
		usermodified = null;
		datemodified = null;
		modificationnote = null;
		misc1 = null;
		misc2 = null;
		misc3 = null;
    }

    //used by the ODI ClassInfo to create an empty persistent instance
    public CreationInfo(ClassInfo info)
    {
    }
}
