package be.obvovik.jc.core;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A persistent audit entry held in ObjectStore. Every read of a field is guarded by a fetch and
 * every write by a dirty mark, both driven by ODIObjectState.
 */
public class AuditRecord implements DBObject, IPersistent

{
   private boolean enabled;
   private int auditno;
   private int contenttype;
   private String sender;
   private String receiver;
   private String network;
   private String intchgtype;
   private String intchgindividual;
   private String intchggroup;

   private int status;
   private int customstatus;
   
   private long creationdate;
   private long modificationdate;
   private long sentreceiveddate;
   private long constransdate;
   private long importexportdate;
   private long preprocesspostprocessdate;
   private long businessprocesseddate;
   private long tpreceiveddate;
   private long tpprocesseddate;
   private long customdate;
   
   private String edireference;
   private String networkreference;
   private String businessreference1;
   private String businessreference2;
   private String businessreference3;
   
   private String tpreference1;
   private String tpreference2;
   private String tpreference3;
   
   private String customreference1;
   private String customreference2;
   
   private String networksessionid;
   
   // Trace
   private String traceid;
   private String traceid2;
   private String traceid3;
   private String traceid4;
   
   private String customkeyvalue1;
   private String customkeyvalue2;
   private String customkeyvalue3;
   private String customkeyvalue4;
   
   private String misc1;
   private String misc2;
   private String misc3;
   private String misc4;
   private String misc5;
   private long timestamp; 
   private String persistid;
   private String checksumalgorithm;
   private String checksumvalue;
    
   private int customstatus2;
   private int customstatus3;
   private int customstatus4;
   private int customstatus5;
   private String misc6;
   private String misc7;
   private String misc8;
   
   private String actor;
   private String occasion;

   public DBReference dbref;
   public String transtmpfilename; 
   public transient int indexincollection;
   /**
    * Negative means the fields are not loaded yet, so every read calls ObjectStore.fetch first;
    * bit 2 set means every write must call ObjectStore.dirty first. Both fields here are
    * transient, so they are left out of Java serialization.
    */
   public transient byte ODIObjectState;

	// Every write to the clone first marks it dirty in the ObjectStore when it is persistent
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
	{
		// The source is fetched before any field is read, so a record whose fields are not loaded
		// yet is not copied as defaults.
		if( ODIObjectState<0 ) ObjectStore.fetch(this);
		AuditRecord returnvalue = new AuditRecord();
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.enabled = enabled;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.auditno = auditno;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.contenttype = contenttype;
		// Null strings stay null in the clone. Each non-null one is copied into a new String
		// instance, so the clone shares no String object with the source. The same applies to
		// every reference copy below.
		if( sender!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.sender = new String(sender); }
		if( receiver!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.receiver = new String(receiver); }
		if( network!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.network = new String(network); }
		if( intchgtype!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.intchgtype = new String(intchgtype); }
		if( intchgindividual!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.intchgindividual = new String(intchgindividual); }
		if( intchggroup!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.intchggroup = new String(intchggroup); }
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.status = status;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus = customstatus;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus2 = customstatus2;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus3 = customstatus3;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus4 = customstatus4;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus5 = customstatus5;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.creationdate = creationdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.modificationdate = modificationdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.sentreceiveddate = sentreceiveddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.constransdate = constransdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.importexportdate = importexportdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.preprocesspostprocessdate = preprocesspostprocessdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.businessprocesseddate = businessprocesseddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.tpreceiveddate = tpreceiveddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.tpprocesseddate = tpprocesseddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customdate = customdate;
		if( edireference!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.edireference = new String(edireference); }
		if( networkreference!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.networkreference = new String(networkreference); }
		if( businessreference1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.businessreference1 = new String(businessreference1); }
		if( businessreference2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.businessreference2 = new String(businessreference2); }
		if( businessreference3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.businessreference3 = new String(businessreference3); }
		if( tpreference1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.tpreference1 = new String(tpreference1); }
		if( tpreference2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.tpreference2 = new String(tpreference2); }
		if( tpreference3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.tpreference3 = new String(tpreference3); }
		if( customreference1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customreference1 = new String(customreference1); }
		if( customreference2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customreference2 = new String(customreference2); }
		if( networksessionid!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.networksessionid = new String(networksessionid); }
		if( traceid!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid = new String(traceid); }
		if( traceid2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid2 = new String(traceid2); }
		if( traceid3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid3 = new String(traceid3); }
		if( traceid4!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid4 = new String(traceid4); }
		if( customkeyvalue1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue1 = new String(customkeyvalue1); }
		if( customkeyvalue2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue2 = new String(customkeyvalue2); }
		if( customkeyvalue3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue3 = new String(customkeyvalue3); }
		if( customkeyvalue4!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue4 = new String(customkeyvalue4); }
		if( misc1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc1 = new String(misc1); }
		if( misc2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc2 = new String(misc2); }
		if( misc3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc3 = new String(misc3); }
		if( misc4!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc4 = new String(misc4); }
		if( misc5!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc5 = new String(misc5); }
		if( misc6!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc6 = new String(misc6); }
		if( misc7!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc7 = new String(misc7); }
		if( misc8!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc8 = new String(misc8); }
		if( actor!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.actor = new String(actor); }
		if( occasion!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.occasion = new String(occasion); }
		if( persistid!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.persistid = new String(persistid); }
		if( checksumalgorithm!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.checksumalgorithm = new String(checksumalgorithm); }
		if( checksumvalue!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.checksumvalue = new String(checksumvalue); }
		// The lock timestamp is copied through its accessors rather than a field of this class, so
		// it needs no dirty check here.
		returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());
		// This is a transient position, so it is copied without marking the clone dirty.
		returnvalue.indexincollection = this.indexincollection;
		if( transtmpfilename!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.transtmpfilename = new String(transtmpfilename); }
		// The reference gets its own copy from DBReference.cloneIt instead of being shared with
		// the source. A null reference stays null.
		if( dbref!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.dbref = dbref.cloneIt(); }
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		// The timestamp is copied last, after the lock timestamp and dbref, with its own dirty
		// check.
		returnvalue.timestamp = timestamp;
		return returnvalue;
	}

	/**
	 * The parameter type is DBObject, so this overloads rather than overrides
	 * Object.equals(Object). It returns false for every argument, including this same record.
	 */
	public boolean equals(DBObject clonedobject)
	{
		return false;
	}

	public void setTimeStamp(long stamp)
	{
		// The record is marked dirty before the write so that the store records the new stamp.
		if( (ODIObjectState & 2)!=0 ) ObjectStore.dirty(this);
		timestamp = stamp;
	}

	public long getTimeStamp()
	{
		// The record is loaded before the stamp is read, so an unfetched record does not return 0.
		if( ODIObjectState<0 ) ObjectStore.fetch(this);
		return timestamp;
	}

   /**
    * Returns a one-element Vector holding this record when isChanged reports a change, and null
    * otherwise, never an empty Vector. Callers must check for null before iterating.
    */
   public Vector getUpdated(){
       Vector v = null;

       if(isChanged())
       {
         v = new Vector();
         v.addElement(this);
         return v;
       }

       return null;
   }
}
