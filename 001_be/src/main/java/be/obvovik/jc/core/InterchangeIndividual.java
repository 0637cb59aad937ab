/*
 * Keeps one persistent interchange record: name and description, sender and receiver, four
 * reference strings, counters, an array of id-keyed properties, and a link to a parent
 * InterchangeType that supplies extra properties and a fallback type name. Accessors of stored
 * fields load the object through the persistence library when its state is negative, and mutators
 * mark it dirty when the persistent bit is set; direct field access needs the same checks, as
 * update does for newobject. addDBObject and update attach the parent type by looking up
 * intchgtypename, and update merges an incoming copy after an optional timestamp check. Generic
 * callers reach fields by name through getVariable, getAllValues and setAllValues, while
 * initializeContents and flushContents map fields to numbered storage slots.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * InterchangeIndividual:object which represents a physical datainterchange
 */
public class InterchangeIndividual implements DBObject,com.odi.IPersistent {
	static final long serialVersionUID = 799652558573634760L;
	public static final String VERSION="1.0.027 (17/05/2004)";

	/**
	 * Key under which the collection indexes these objects by name; update passes it to
	 * updateIndexValue when a server-side update renames the object.
	 */
	public static final String INDEX_NAME="getName()";
	private static final int PROPERTY_INCREMENTSIZE=1;
	private String name;
	private String description;
	private String ref1;
	private String ref2;
	private String ref3;
	private String ref4;
	private Notes notes;
	private CreationInfo creationinfo;
	/**
	 * Parent type object; getProperty falls back to it for ids not held locally, and
	 * getParentTypeName and hasParentGroup answer "X" or false when it is null.
	 */
	private InterchangeType parenttype;
	private boolean enabled;
	private String sender;	
	private String receiver;	
	/**
	 * Property slots keyed by each JProperty's id. Slots can be null after removeProperty, so the
	 * length is capacity and getPropsCount gives the number actually in use.
	 */
	private JProperty[] props;
	/**
	 * Name of the parent type; addDBObject and server-side update look the parent up by this
	 * string, so it must match an existing type name or they throw.
	 */
	private String intchgtypename;
	private int intchngcounter;
	private long date_last_intchngcounter;
	private int lastauditno;
	private long last_sessionid;
	/**
	 * Version stamp for optimistic locking: update compares it with the incoming object's stamp
	 * when checklock is set, then replaces it with the caller's new stamp.
	 */
	private long timestamp;
	private long pessimisticlocktimestamp;

	/**
	 * Public, and set through setChanged; getUpdated reports this object only while it is true.
	 */
	public boolean changeFlag;

	/**
	 * Cleared to null by a server-side update and replaced from the incoming object by any other
	 * update.
	 */
	public DBReference dbref;

	/**
	 * Position in the owning collection; transient, so it is not persisted. Starts at -1 and is
	 * copied by cloneIt and update.
	 */
	public transient int indexincollection;
	/**
	 * Cache of props ordered by id, built lazily by getSortedProps; every method here that changes
	 * props sets it to null so it is rebuilt on the next read.
	 */
	public transient Vector sortedprops; //!= serializable!!!!!!!!!! 

	//ObjectStore persistence bookkeeping: bit 2 of the state marks a persistent object, a negative state means not yet fetched
	private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();
	/**
	 * Handle held for the persistence library, read and written only through ODIgetRef and
	 * ODIsetRef; clone resets it to null.
	 */
	private transient com.odi.imp.ObjectReference ODIref;
	public transient byte ODIObjectState;


	/**
	 * Setters share one pattern: when bit 2 of the state is set the object is marked dirty before
	 * the field changes, so the write is saved; on a non-persistent object the field is just
	 * assigned.
	 */
	public void setName(String p_name)
	{   
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		name=p_name;
	}

	public void setDescription(String p_desc)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		description=p_desc;
	}

	public void setCreationInfo(CreationInfo p_creationinfo)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		creationinfo=p_creationinfo;
	}

	public void setNotes(Notes p_obj)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		notes=p_obj;
	}

	public void setEnabled(boolean p_enabled)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		enabled=p_enabled;
	}

	public void setIntchgTypeName(String p_type)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		intchgtypename=p_type;
	}//set...

	/**
	 * Keeps intchgtypename in step with the parent so later lookups by name find the same type. A
	 * null argument throws NullPointerException from getName after parenttype has already been set
	 * to null.
	 */
	public void setParentType(InterchangeType p_parenttype)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		parenttype=p_parenttype;
		intchgtypename=p_parenttype.getName();
	}

	public void setSender(String p_sender)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		sender=p_sender;
	}

	public void setReceiver(String p_receiver)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		receiver=p_receiver;
	}

	public void setRef1(String ref)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		ref1=ref;
	}

	public void setRef2(String ref)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		ref2=ref;
	}
	
	public void setRef3(String ref)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		ref3=ref;
	}

	public void setRef4(String ref)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		ref4=ref;
	}

	public void setIntchgCounter(int p_int)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		intchngcounter=p_int;
	}

	public void setIntchgDate(long p_date)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		date_last_intchngcounter=p_date;
	}

	public void setLastAuditNo(int p_int)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		lastauditno=p_int;
	}

		public void setIntchgSessionId(long p_int)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		last_sessionid=p_int;
	}

	/**
	 * Getters share one pattern: a negative state means the fields are not loaded yet, so fetch
	 * fills them before the read.
	 */
	public String getIntchgTypeName()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return intchgtypename;
	}

	/**
	 * Returns the literal "X" when no parent type is attached, never null on that path.
	 */
	public String getParentTypeName()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		if(parenttype==null)return "X";
		return parenttype.getName();
	}

	public String getName()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return name;
	}//getname

	public String getClassName() {
		return "InterchangeIndividual";
	}//getclassname

	public String getDescription()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return description;
	}//getdescription

	public Notes getNotes()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return notes;
	}


	public CreationInfo getCreationInfo()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return creationinfo;
	}

	public InterchangeType getParentType()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return parenttype;
	}


	public boolean isEnabled()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return enabled;
	}//getenabled

	public String getSender()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return sender;
	}//getsender

	public String getReceiver()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return receiver;
	}//getreceiver

	public String getRef1()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return ref1;
	}
	
	public String getRef2()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return ref2;
	}

	public String getRef3()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return ref3;
	}

	public String getRef4()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return ref4;
	}


	public int getIntchgCounter()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return intchngcounter;
	}

	public long getIntchgDate()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return date_last_intchngcounter;
	}

	public int getLastAuditNo()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return lastauditno;
	}

	public long getIntchgSessionId()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return last_sessionid;
	}

	/**
	 * Group membership comes only from the parent type; with no parent the answer is false.
	 */
	public boolean hasParentGroup(String p_groupname)
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		if(parenttype==null)return false;
		return parenttype.hasGroup(p_groupname);
	}//hasparentroup


	/**
	 * Unlike getIntchgTypeName, a null or empty stored name falls back to the parent type's name,
	 * and then to "X"; for example an empty name with no parent yields "X".
	 */
	public String get__intchgtypename()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		if(intchgtypename==null || intchgtypename.equals(""))return getParentTypeName();
 		 return intchgtypename;
 	}//get

	public String get__name()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return name;
 	}//get

	public String get__description()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return description;
 	}//desc

	public boolean get__enabled()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return enabled;
 	}//enable

	public String get__sender()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return sender;
 	}//sender

	public String get__receiver()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return receiver;
 	}//rec

	public String get__ref1()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return ref1;
 	}//get

	public String get__ref2()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return ref2;
 	}//get
	
	public String get__ref3()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return ref3;
 	}//get

	public String get__ref4()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return ref4;
 	}//get


	public int get__intchgcounter()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return intchngcounter;
 	}//get
	public long get__intchgdate()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return date_last_intchngcounter;
 	}//get
	public int get__lastauditno()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return lastauditno;
 	}//get

	public long get__intchgsessionid()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return last_sessionid;
 	}//get


	public Notes get__notes()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return notes;
 	}//get

	public CreationInfo get__creationinfo()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return creationinfo;
 	}//get

	public InterchangeType get__parenttype()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return parenttype;
 	}//get


	public JProperty[] get__props()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return props;
 	}

	public long get__timestamp()
 	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
 		 return timestamp;
 	}//get



	public void set__name(String p_name)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 name=p_name;
 	}

	public void set__description(String p_name)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 description=p_name;
 	}//desc

	public void set__creationinfo(CreationInfo p_name)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 creationinfo=p_name;
 	}

	public void set__enabled(boolean p_enabled)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 enabled=p_enabled;
 	}//enable

	public void set__sender(String p_sender)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 sender=p_sender;
 	}//sender

	public void set__receiver(String p_receiver)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 receiver=p_receiver;
 	}//rec

	/**
	 * Writes one value into both sender and receiver.
	 */
	public void set__tp(String p_tp)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 sender=p_tp;
 		 receiver=p_tp;
 	}//tp


	public void set__ref1(String p_ref)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 ref1=p_ref;
 	}

	public void set__ref2(String p_ref)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 ref2=p_ref;
 	}

	public void set__ref3(String p_ref)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 ref3=p_ref;
 	}
	
	public void set__ref4(String p_ref)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 ref4=p_ref;
 	}


	public void set__intchgcounter(int p_int)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 intchngcounter=p_int;
 	}
	public void set__intchgdate(long p_date)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 date_last_intchngcounter=p_date;
 	}
	public void set__lastauditno(int p_audit)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 lastauditno=p_audit;
 	}
	public void set__intchgsessionid(long p_id)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 last_sessionid=p_id;
 	}


	public void set__notes(Notes p_name)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 notes=p_name;
 	}


	public void set__intchgtypename(String p_name)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 intchgtypename=p_name;
 	}

	public void set__parenttype(InterchangeType p_name)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 parenttype=p_name;
 	}


	/**
	 * Replacing the whole array drops the sorted cache so getSortedProps rebuilds from the new
	 * slots; the array passed in is stored itself, not copied.
	 */
	public void set__props(JProperty[] p_props)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 props=p_props;
 		 sortedprops=null;
 	}

	public void set__timestamp(long p_name)
 	{
		if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
 		 timestamp=p_name;
 	}


	/**
	 * Starts with empty strings rather than null, an empty props array, enabled true and a fresh
	 * DBReference; parenttype stays null until setParentType, addDBObject or update attaches one.
	 */
	public InterchangeIndividual()
	{
		name="";
		description="";
		ref1="";
		ref2="";
		ref3="";
		ref4="";
		notes=null;
		creationinfo=null;
		parenttype=null;
		enabled=true;
		sender="";
		receiver="";
		props=new JProperty[0];
		intchgtypename="";
		intchngcounter=0;
		date_last_intchngcounter=0;
		lastauditno=0;
		last_sessionid=0;
		timestamp=0;
		pessimisticlocktimestamp=0;

		changeFlag=false;
		dbref=new DBReference();

		indexincollection=-1;
		sortedprops=null;
	}

	/**
	 * Counts only occupied slots: an array of length 3 with one null slot gives 2. setProperty
	 * compares this with the length to decide whether a free slot exists.
	 */
	public int getPropsCount()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		int arraysize=0;
		if(this.props!=null)arraysize=this.props.length;
		int returnvalue=0;
		for(int i=0;i<arraysize;i++){
    		com.odi.ObjectStore.fetch(props); if(props[i]!=null)returnvalue++;
		}//for
		return returnvalue;
	}


	public JProperty[] getAllProps()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return props;
	}


	/**
	 * Searches only this object's own slots and returns null on no match; getProperty below also
	 * consults the parent type.
	 */
	public JProperty getIIProperty(int p_id)
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		int arraysize=0;
		if(this.props!=null)arraysize=this.props.length;
		for(int i=0;i<arraysize;i++){
    		com.odi.ObjectStore.fetch(props);
			if(props[i]!=null)
			{
	    		com.odi.ObjectStore.fetch(props); if(props[i].getId() == p_id){
			    	com.odi.ObjectStore.fetch(props); return props[i];
	    	    }//if
			}//if
		}//for
		return null;
	}

	/**
	 * Local properties shadow the parent's: an id present here is returned from props, otherwise
	 * the search moves to parenttype, and null comes back only when neither holds the id.
	 */
	public JProperty getProperty(int p_id)
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		JProperty returnvalue=null;
		int arraysize=0;
		if(this.props!=null)arraysize=this.props.length;
		for(int i=0;i<arraysize;i++){
    		com.odi.ObjectStore.fetch(props);
			if(props[i]!=null)
			{
	    		com.odi.ObjectStore.fetch(props); if(props[i].getId() == p_id){
			    	com.odi.ObjectStore.fetch(props); return props[i]; 
	    	    }//if
			}//if
		}//for
		if(this.parenttype != null) return this.parenttype.getProperty(p_id);
		return returnvalue;
	}//getprop

	/**
	 * Returns 0 after nulling the first slot with the id, or -1 if none matches. The array keeps
	 * its length, so the freed slot is reused by the next setProperty that adds a new id.
	 */
	public int removeProperty(int p_id)
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		int arraysize=0;
		if(this.props!=null)arraysize=this.props.length;
		for(int i=0;i<arraysize;i++){
    		com.odi.ObjectStore.fetch(props);
			if(props[i]!=null)
			{
	    		com.odi.ObjectStore.fetch(props); if(props[i].getId() == p_id){
					com.odi.ObjectStore.dirty(props);
					props[i]=null; //remove the attribute
					if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
					sortedprops=null;
			        return 0;
    	    	}//if
			}//if
		}//for
		return -1;
	}


	/**
	 * Three cases: a slot with the same id is overwritten in place; otherwise the first null slot
	 * is filled when getPropsCount is below the length; otherwise the array grows by exactly one.
	 * Example: full slots [id4, id7] plus id9 gives [id4, id7, id9]; after removeProperty(4) it is
	 * [null, id7, id9], and adding id2 fills index 0.
	 */
	public void setProperty(JProperty p_prop)
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		int arraysize=0;
		if(this.props!=null)arraysize=this.props.length;
		int alreadypresentindex=-1;	
		// A null argument returns here before any id comparison, so getId is never called on it.
		if(p_prop==null)return;
		for(int i=0;i<arraysize;i++){
    		com.odi.ObjectStore.fetch(props);
			if(props[i]!=null)
			{
	    		com.odi.ObjectStore.fetch(props); if(props[i].getId()==p_prop.getId()){
					alreadypresentindex=i;
			        break;
    			}//if
			}//if
		}//for
		// Only the first slot with the id is replaced, because the search loop breaks on it.
		if(alreadypresentindex>-1){
			com.odi.ObjectStore.dirty(props);
			props[alreadypresentindex]=p_prop;
			if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
			sortedprops=null;
			return;
		}//if !new prop
		else{
			//insert the prop
			int elementcount=getPropsCount();
			if(elementcount < arraysize){
				//there is some room !
				for(int i=0;i<arraysize;i++){
		    		com.odi.ObjectStore.fetch(props);
					if(props[i]==null){
						com.odi.ObjectStore.dirty(props);
						props[i]=p_prop;
						if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
						sortedprops=null;
			            break;
					}//if
				}//for
			}//if
			else{
				//there is no room so create a new bigger array
				JProperty[] newarray;
				// The new property goes at index arraysize after every old slot has been copied
				// across, and props is then rebuilt from newarray so it ends up holding the same
				// references.
				newarray=new JProperty[arraysize+1];
				for(int i=0;i<arraysize;i++){
					com.odi.ObjectStore.dirty(newarray);
					com.odi.ObjectStore.fetch(props);
					newarray[i]=props[i];
				}//for
				com.odi.ObjectStore.dirty(newarray);
				newarray[arraysize]=p_prop;
				if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
				props=new JProperty[newarray.length];
				for(int i=0;i<newarray.length;i++)
				{
					com.odi.ObjectStore.dirty(props);
					com.odi.ObjectStore.fetch(newarray);
					props[i]=newarray[i];
				}//for
				if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
				sortedprops=null;
			}//else
		}//else new prop
	}//setproperty



	/**
	 * Builds a detached copy: creation info, notes and each property are cloned, and the parent
	 * type is cloned at level 9 but attached only when clonelevel is above 5; at 5 or below the
	 * copy keeps just the type name and parenttype stays null. Properties go in through
	 * setProperty, so null slots are dropped and the copy's array is as long as the number in use.
	 * changeFlag starts false in the copy.
	 */
	public DBObject cloneIt(int clonelevel,GetObjectByRef alreadyclonedobjects,Hashtable theinfocache)
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		InterchangeIndividual returnvalue=new InterchangeIndividual();
		returnvalue.setName(this.getName());
		returnvalue.setDescription(this.getDescription());
		returnvalue.enabled=this.enabled;
		returnvalue.sender=this.sender;
		returnvalue.receiver=this.receiver;
		returnvalue.indexincollection=indexincollection;

		returnvalue.intchgtypename=this.intchgtypename;
		returnvalue.ref1=this.ref1;
		returnvalue.ref2=this.ref2;
		returnvalue.ref3=this.ref3;
		returnvalue.ref4=this.ref4;
		returnvalue.intchngcounter=this.intchngcounter;
		returnvalue.lastauditno=this.lastauditno;
		returnvalue.date_last_intchngcounter=this.date_last_intchngcounter;
		returnvalue.last_sessionid=this.last_sessionid;
		if(this.getCreationInfo()!=null) returnvalue.setCreationInfo(this.getCreationInfo().cloneIt());
		if(this.getNotes()!=null) returnvalue.setNotes(this.getNotes().cloneIt());

		returnvalue.intchgtypename=this.intchgtypename;
		if(this.getParentType()!=null){
			InterchangeType temp_it=(InterchangeType)this.getParentType().cloneIt(9,null,null);
			if(clonelevel > 5){
				returnvalue.setParentType(temp_it);
				returnvalue.intchgtypename=temp_it.getName();
			}else{
				returnvalue.intchgtypename=temp_it.getName();
			}//else
		}//if
		int arraysize=0;
		if(this.props!=null)arraysize=this.props.length;
		for(int i=0;i<arraysize;i++){
    		com.odi.ObjectStore.fetch(props);
			if(props[i]!=null)
			{
				com.odi.ObjectStore.fetch(props); returnvalue.setProperty(props[i].cloneIt());
			}//if
		}//for
		// Lock stamp, reference and timestamp are copied last; the copy's dbref is a clone when
		// this one has a reference, otherwise the constructor's fresh DBReference remains.
		returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());

		if(this.dbref!=null) returnvalue.dbref=this.dbref.cloneIt();
		returnvalue.timestamp=timestamp;

		return (DBObject)returnvalue;
	}//cloneit


	/**
	 * Resolves a field path case-insensitively because the name is lowercased first; paths shorter
	 * than two characters give null. Example: "Props.12.Color" becomes "props.12.color", id 12 is
	 * parsed and getProperty(12), which may answer from the parent type, is asked for its value
	 * under "color". Unknown plain names give null.
	 */
	public Object getVariable(String fieldname)
	{
		String name;
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		Object returnvalue=null;

		if(fieldname==null || fieldname.length()<2)return null;
		name=fieldname.toLowerCase();
		
		if(name.startsWith("props.")){
			// sss holds everything after "props." plus a trailing space; the dot search splits it
			// into the id and the key, and trim drops the space from the key.
			String sss=(new String(name+" ")).substring(6);
			int iii=sss.indexOf(".");
			if(iii > 0){
				//firstpart is the prop_id
				String propid=sss.substring(0,iii);
				sss=sss.substring((iii+1)).trim();
				int iid=0;
				try{iid=Integer.parseInt(propid);}catch(Exception e){}
				// A non-numeric id stays 0 here, so it fails this check; that, a missing property
				// or a missing value all end in the empty string below.
				if(iid>0){
					JProperty xprop=getProperty(iid);
					if(xprop!=null){
						Object oo=xprop.getAllValues().get(sss);
						if(oo!=null) return (String)oo;
					}//if
				}//if
			}//if
			return "";
		}//if




		//extern . notation: the rest of the name is searched on the parent interchangetype
		if(name.startsWith("interchangetype.")){
			// The prefix is cut at its first dot and the rest goes to the parent type's
			// getVariable; no parent gives null. None of the plain-name checks below can match a
			// name carrying this prefix.
			int j=name.indexOf(".");
			InterchangeType itype=null;
			itype=getParentType();
			if(itype==null)return null;
			returnvalue=itype.getVariable(name.substring((j+1)));
		}//if
		// icrf returns the counter and lastaudit the audit number, both as decimal strings;
		// enabled comes back as a Boolean and every other match as a new String.
		if(name.equals("sender")){returnvalue=new String(getSender());}
		else if(name.equals("name")){returnvalue=new String(getName());}
		else if(name.equals("receiver")){returnvalue=new String(receiver);}
		else if(name.equals("enabled")){returnvalue=new Boolean(isEnabled());}
		else if(name.equals("ref1")){returnvalue=new String(ref1);}
		else if(name.equals("ref2")){returnvalue=new String(ref2);}
		else if(name.equals("ref3")){returnvalue=new String(ref3);}
		else if(name.equals("ref4")){returnvalue=new String(ref4);}
		else if(name.equals("icrf")){returnvalue=new String(""+intchngcounter);}
		else if(name.equals("lastaudit")){returnvalue=new String(""+lastauditno);}
		
		return returnvalue;
	}
	
	
	public int compareTo(String p_field,Object p_tocompareval) throws ExceptionBadDBObjectVariableValue {
		// The value of p_field is read from this object by DBTools and compared there.
		return DBTools.compareTo(p_field,this,p_tocompareval);
	}

	public boolean equals(DBObject obj)
	{
		return false;
	}//equals


	public void setTimeStamp(long p_time){
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		timestamp=p_time;
	}//set

	public long getTimeStamp(){
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return timestamp;
	}//get


	public boolean isChanged(){
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return changeFlag;
	}//isChanged

	/**
	 * Returns null rather than an empty Vector when the object is unchanged, else a one-element
	 * Vector holding this object.
	 */
	public Vector getUpdated(){
		Vector v=null;
		if(isChanged()){
			v=new Vector();
			v.addElement(this);
		}//if
		return v;
	}//getupdated



	/**
	*Update the changes to the databaseobject
	*@return 0
	*/
	public int update(boolean checklock,DBObject newdbobject,long newtimestamp,GetObjectByRef alreadyclonedobjects,
	    OSConnector dbmanager,String dbname,
	    boolean isserverupdate,CollectionInterface p_oscoll,
	    Object objarray,Object vect
	) throws ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager
	{
	    // Merges the incoming copy into this stored object. With checklock the stored timestamp
	    // must equal the incoming one or ExceptionOptimisticLock is thrown before anything
	    // changes; for example stored 100 and incoming 100 passes, incoming 99 fails.
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		InterchangeIndividual newobject=(InterchangeIndividual)newdbobject;
		if(checklock){
			if(timestamp!=newobject.getTimeStamp()){
				throw new ExceptionOptimisticLock("ERROR: could not update the TradingPartner:"+newobject.getName());
			}//if

		}//if
		// The index entry is moved from the old name to the new one while this.name still holds
		// the old key, before name is overwritten below; only server-side updates touch the index.
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); if(!newobject.name.equals(this.name) && isserverupdate){
			Class c1=getClass();
	  	   	p_oscoll.updateIndexValue(
    			c1,
	    		INDEX_NAME,
    			name,
    			newobject.name,
    			this
	    	);
		}//if

		DBObject dd;
		// On the server the parent is looked up afresh by the incoming type name and dbref is
		// cleared; a missing type throws after the index change and the cleared dbref have already
		// taken effect. Otherwise the incoming reference is taken and parenttype is left as it
		// was.
		if(isserverupdate){
		    if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
			dbref=null;
			if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject);
			dd=OSCollection.getByName(dbmanager,"InterchangeType",newobject.intchgtypename,dbmanager.logging);
			if(dd==null){
				ExceptionDBObjectRelation exc=new ExceptionDBObjectRelation("ERROR:ExceptionDBObjectRelation:InterchangeIndividual.update():parent interchangetype not found in collection:"+newobject.intchgtypename);
				throw exc;
			}//if
			InterchangeType itype=(InterchangeType)dd;
		    if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
			parenttype=itype;
		}//if
		else{
			this.setDBReference(newobject.getDBReference());
		}//else

	    if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
		// Each update stores the caller's new timestamp, so the next optimistic check compares
		// against it.
		timestamp=newtimestamp;

		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); notes=newobject.notes;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); creationinfo=newobject.creationinfo;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); name=newobject.name;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); description=newobject.description;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); ref1=newobject.ref1;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); ref2=newobject.ref2;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); ref3=newobject.ref3;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); ref4=newobject.ref4;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); sender=newobject.sender;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); receiver=newobject.receiver;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); intchngcounter=newobject.intchngcounter;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); lastauditno=newobject.lastauditno;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); date_last_intchngcounter=newobject.date_last_intchngcounter;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); last_sessionid=newobject.last_sessionid;
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); enabled=newobject.enabled;

		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); intchgtypename=newobject.intchgtypename;
		// props is assigned by reference, so this object and newobject share one array afterwards,
		// and the sorted cache is dropped to be rebuilt from it. changeFlag and
		// pessimisticlocktimestamp are not taken from the incoming object.
		if(newobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(newobject); props=newobject.props;
		sortedprops=null;

		this.indexincollection=newobject.indexincollection;
		return 0;
	}//update

	public DBReference getDBReference()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return dbref;
	}
	public void setDBReference(DBReference p_ref)
	{
		try{
			this.dbref=p_ref;
		}catch(Exception e){com.odi.ObjectStore.dirty((Object)this);}
	}



	public int compareKeyTo(Object p_value)
	{
		return -1;
	}//keycompare

	public String getFieldType(String p_fieldname)
	{
		return null;
	}//getfieldtype

	public int updateValue(String p_name,Object p_value){
		return 0;
	}//updateValue


	public long getPessimisticLockTimestamp()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return pessimisticlocktimestamp;
	}

	public void setPessimisticLockTimestamp(long p_timeout)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		pessimisticlocktimestamp=p_timeout;
	}


	/**
	 * Derived from the name, so two individuals with the same name report the same id, and
	 * renaming changes it.
	 */
	public int getObjectId()
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return name.hashCode();
	}//getObjectId


	/**
	 * indexincollection is transient and set without marking dirty, so it lives only in memory.
	 */
	public int getIndexInCollection(){return indexincollection;}
	public void setIndexInCollection(int p_index){indexincollection=p_index;}


	public boolean deleteObjectRelations(OSConnector p_manager,String p_dbname,int deleterelationlevelsdeep) throws ExceptionDBObjectRelation,ExceptionDBManager,ExceptionPLockExists,ExceptionPLockTimeout{
		return true;
	}

	/**
	 * On insert the parent type is resolved by intchgtypename in the InterchangeType collection
	 * and attached; a missing type throws ExceptionDBObjectRelation, otherwise true is returned.
	 */
	public boolean addDBObject(OSConnector p_manager,int p_parentkey,OSCollection p_coll,String p_dbname,
		RootInterface root,
		SequentialKeyHandler p_seqhandler
	)throws ExceptionDBObjectRelation,ExceptionDBManager
	{
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		boolean returnvalue=true;

		DBObject dbobj;
		dbobj=OSCollection.getByName(p_manager,"InterchangeType",intchgtypename,p_manager.logging);
		if(dbobj==null){
			ExceptionDBObjectRelation exc=new ExceptionDBObjectRelation("ERROR:ExceptionDBObjectRelation:InterchangeIndividual.add():parent interchangetype not found in collection:"+intchgtypename);
			throw exc;
		}//if
		InterchangeType itype=(InterchangeType)dbobj;
	    if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
		parenttype=itype;


		return returnvalue;
	}//dbadaptable




	public String toString() {
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return name+" : "+description;
	}

	public String getVersion()
	{return VERSION;}


	/**
	 * The flag feeds isChanged and getUpdated; the constructor and cloneIt leave it false.
	 */
	public void setChanged(boolean b)
	{
	    if((ODIObjectState&2)!=0)
	        com.odi.ObjectStore.dirty(this);
		changeFlag=b;
	} 

	/**
	 * Every value is rendered with ""+, so a null string field appears as "null", numbers as
	 * decimal text and enabled as true or false. Properties, notes, creation info and the parent
	 * type are left out. Every key except timestamp is accepted back by setAllValues.
	 */
	public Hashtable getAllValues(){
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		Hashtable returnvalue=new Hashtable(8);
		returnvalue.put("name",""+name);
		returnvalue.put("description",""+description);
		returnvalue.put("enabled",""+enabled);
		returnvalue.put("sender",""+sender);
		returnvalue.put("receiver",""+receiver);
		returnvalue.put("intchgtypename",""+intchgtypename);
		returnvalue.put("timestamp",""+timestamp);

		returnvalue.put("ref1",""+ref1);
		returnvalue.put("ref2",""+ref2);
		returnvalue.put("ref3",""+ref3);
		returnvalue.put("ref4",""+ref4);
		returnvalue.put("intchngcounter",""+intchngcounter);
		returnvalue.put("lastauditno",""+lastauditno);
		returnvalue.put("date_last_intchngcounter",""+date_last_intchngcounter);
		returnvalue.put("last_sessionid",""+last_sessionid);


		return returnvalue;
	}//getAllValues()

	/**
	 * Example: slots [id7, null, id3] give getPropsCount 2, array2sort [7, 3] sorted to [3, 7],
	 * and the Vector [prop3, prop7]. The Vector returned is the cached one itself, so a caller
	 * that modifies it changes the cache until the next reset.
	 */
	public Vector getSortedProps(){
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		//return the properties in a sorted order based on the id of the property
		if(this.sortedprops==null){
			// With no array at all an empty Vector is cached and returned.
			if(this.props==null){
			    if((ODIObjectState&2)!=0)
		            com.odi.ObjectStore.dirty(this);
				this.sortedprops=new Vector();
				return this.sortedprops;
			}//if
		    if((ODIObjectState&2)!=0)
		        com.odi.ObjectStore.dirty(this);
			this.sortedprops=new Vector(this.props.length);
			Hashtable propshash=new Hashtable();
			// Sorts the ids and looks the properties up again by id in a hashtable; two properties
			// with the same id collapse to the one put last. A null slot, as left by
			// removeProperty, is skipped here.
			int[] array2sort=new int[getPropsCount()];
			int n=0;
			for(int i=0;i<this.props.length;i++){
				//create a big array with the id's as values and the property as actual data
				com.odi.ObjectStore.fetch(props); if(props[i]==null)continue;
				com.odi.ObjectStore.dirty(array2sort);
				com.odi.ObjectStore.fetch(props); array2sort[n++]=props[i].getId();
				com.odi.ObjectStore.fetch(props); propshash.put(""+props[i].getId(),props[i]);
			}//for
			com.odi.ObjectStore.fetch(array2sort);
			Arrays.sort(array2sort);
			for(int i=0;i<array2sort.length;i++){
				com.odi.ObjectStore.fetch(array2sort); this.sortedprops.add(propshash.get(""+array2sort[i]));
			}//for
		}//if
		return this.sortedprops;
	}//getSortedProps
	
	/**
	 * Applies known keys and ignores unknown keys and null values. inc_intchg_counter adds one
	 * whatever its value, so counter 5 becomes 6; enabled is true only for the text true in any
	 * case. A NumberFormatException ends the loop silently: keys enumerated before the bad one
	 * stay applied and later ones are skipped, and Hashtable enumeration order is unspecified.
	 */
	public void setAllValues(Hashtable table){
	    if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		if(table==null)return;
		Object obj=null;
		String tempkey="";
		String tempvalue="";
		String classname="";
		int tempi=0;
		long templ=0;
		boolean tempb=false;
		Vector v=null;
		JProperty newprop=null;
		Vector opvector=new Vector();
		try{
			Enumeration e=table.keys();
			while(e.hasMoreElements()){
				tempkey=(String)e.nextElement();
				obj=table.get(tempkey);
				if(obj!=null){
					if(tempkey.equals("name")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						name=""+obj;
					}else if(tempkey.equals("inc_intchg_counter")){
						int i=intchngcounter+1;
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						intchngcounter=i;
					}else if(tempkey.equals("description")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						description=""+obj;
					}else if(tempkey.equals("intchgtypename")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						intchgtypename=""+obj;

					}else if(tempkey.equals("sender")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						sender=""+obj;
					}else if(tempkey.equals("receiver")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						receiver=""+obj;
					}else if(tempkey.equals("ref1")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						ref1=""+obj;
					}else if(tempkey.equals("ref2")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						ref2=""+obj;
					}else if(tempkey.equals("ref3")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						ref3=""+obj;
					}else if(tempkey.equals("ref4")){
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						ref4=""+obj;
					}else if(tempkey.equals("intchngcounter")){
						tempi=Integer.parseInt(new String(""+obj));
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						intchngcounter=tempi;
					}else if(tempkey.equals("lastauditno")){
						tempi=Integer.parseInt(new String(""+obj));
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						lastauditno=tempi;
					}else if(tempkey.equals("date_last_intchngcounter")){
						templ=Long.parseLong(new String(""+obj));
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						date_last_intchngcounter=templ;
					}else if(tempkey.equals("last_sessionid")){
						templ=Long.parseLong(new String(""+obj));
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						last_sessionid=templ;
					}else if(tempkey.equals("enabled")){
						tempb=Boolean.valueOf(new String(""+obj)).booleanValue();
					    if((ODIObjectState&2)!=0)
				            com.odi.ObjectStore.dirty(this);
						enabled=tempb;
					}//if

				}//if
			}//while
		}catch(NumberFormatException e){
		}//catch
	}//setAllValues


    	/**
    	 * Accessors the persistence library uses for the object's handle and load state; the state
    	 * byte drives every fetch and dirty check in this class.
    	 */
    	public com.odi.imp.ObjectReference ODIgetRef() { return ODIref; }
	public void ODIsetRef(com.odi.imp.ObjectReference ref) { ODIref = ref; } 
	public byte ODIgetState() { return ODIObjectState; }
	public void ODIsetState(byte state) { ODIObjectState = state; }

    /**
     * The copy shares field values with this object but gets its own hash code, no handle and
     * state 0, so its setters skip dirty marking and its getters skip fetching.
     */
    protected synchronized Object clone() throws CloneNotSupportedException {
	if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
	InterchangeIndividual copy = (InterchangeIndividual)super.clone();
	copy.ODITheHashCode = copy.ODIComputeHashCode();
	copy.ODIref = null;
	copy.ODIObjectState = 0;
	return copy;
    }
    /**
     * Returns the code assigned at construction or read back from storage, not one derived from
     * field values.
     */
    public int hashCode() {
	if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
	return ODITheHashCode;
    }
    private int ODIComputeHashCode() {
	return com.odi.util.HashPersistent.getNextHashCode();
    }

    /**
     * Class metadata looked up once by the fully qualified class name and shared by
     * initializeContents and flushContents.
     */
    static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.InterchangeIndividual");

    /**
     * Slots 1 to 20 are read in the same order flushContents writes them, so the numbering must
     * stay identical in both. intchgtypename, changeFlag and dbref have no slot, so these two
     * methods neither store nor restore them.
     */
    public void initializeContents(com.odi.GenericObject pg) {
    	com.odi.ClassInfo ci = myOdiClassInfoInstance;
	ODITheHashCode = pg.getIntField(1,ci);
	name = pg.getStringField(2,ci);
	description = pg.getStringField(3,ci);
	ref1 = pg.getStringField(4,ci);
	ref2 = pg.getStringField(5,ci);
	ref3 = pg.getStringField(6,ci);
	ref4 = pg.getStringField(7,ci);
	notes = (Notes) pg.getClassField(8,ci);
	creationinfo = (CreationInfo) pg.getClassField(9,ci);
	parenttype = (InterchangeType) pg.getClassField(10,ci);
	enabled = pg.getBooleanField(11,ci);
	sender = pg.getStringField(12,ci);
	receiver = pg.getStringField(13,ci);
	props = (JProperty[]) pg.getArrayField(14,ci);
	intchngcounter = pg.getIntField(15,ci);
	date_last_intchngcounter = pg.getLongField(16,ci);
	lastauditno = pg.getIntField(17,ci);
	last_sessionid = pg.getLongField(18,ci);
	timestamp = pg.getLongField(19,ci);
	pessimisticlocktimestamp = pg.getLongField(20,ci);
    } 
    public void flushContents(com.odi.GenericObject pg) {
    	com.odi.ClassInfo ci = myOdiClassInfoInstance;
	pg.setIntField(1,ODITheHashCode,ci);
	pg.setStringField(2,name,ci);
	pg.setStringField(3,description,ci);
	pg.setStringField(4,ref1,ci);
	pg.setStringField(5,ref2,ci);
	pg.setStringField(6,ref3,ci);
	pg.setStringField(7,ref4,ci);
	pg.setClassField(8,notes,ci);
	pg.setClassField(9,creationinfo,ci);
	pg.setClassField(10,parenttype,ci);
	pg.setBooleanField(11,enabled,ci);
	pg.setStringField(12,sender,ci);
	pg.setStringField(13,receiver,ci);
	pg.setArrayField(14,props,ci);
	pg.setIntField(15,intchngcounter,ci);
	pg.setLongField(16,date_last_intchngcounter,ci);
	pg.setIntField(17,lastauditno,ci);
	pg.setLongField(18,last_sessionid,ci);
	pg.setLongField(19,timestamp,ci);
	pg.setLongField(20,pessimisticlocktimestamp,ci);
    } 
    /**
     * Resets every slot-backed field to null, zero or false, unlike the constructor's empty-string
     * defaults.
     */
    public void clearContents() {
	ODITheHashCode = 0;
	name = null;
	description = null;
	ref1 = null;
	ref2 = null;
	ref3 = null;
	ref4 = null;
	notes = null;
	creationinfo = null;
	parenttype = null;
	enabled = false;
	sender = null;
	receiver = null;
	props = null;
	intchngcounter = 0;
	date_last_intchngcounter = 0;
	lastauditno = 0;
	last_sessionid = 0;
	timestamp = 0;
	pessimisticlocktimestamp = 0;
    } 

    /**
     * Sets none of the constructor defaults, so strings and props stay null; only the hash-code
     * field initializer runs.
     */
    public InterchangeIndividual(com.odi.ClassInfo p_dummy) { }
}
