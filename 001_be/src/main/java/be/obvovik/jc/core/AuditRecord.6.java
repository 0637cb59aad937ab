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
import com.odi.IPersistent;
import com.odi.ObjectStore;

/**
 * Persistent audit entry stored through ObjectStore. auditno is its numeric key, and sender,
 * receiver, network, intchgtype, intchggroup, status, customstatus, contenttype and auditno are
 * kept as collection index keys.
 */
public class AuditRecord
	implements DBObject, IPersistent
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


	// other declarations
	public boolean changeFlag;
	public DBReference dbref;

	/**
	 * Transient, so it is never stored and only holds the position for the current in-memory use.
	 */
	public transient int indexincollection;


	/**
	 * Transient link to a copy that must get the same auditno when addDBObject assigns one.
	 */
	public transient AuditRecord auditclone_pointer;

	public transient byte ODIObjectState;

	/**
	 * Copies every persistent field of modifieddbobject into this object and always returns 0.
	 */
	public int update(boolean checklock, DBObject modifieddbobject, long newtimestamp, GetObjectByRef objectgetter,
		OSConnector conn, String source, boolean isserveronly, CollectionInterface p_oscoll, Object currentusract,
		Object currentusrprivs) throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation,
			ExceptionDBManager
	{
		// A negative state means the persistent fields are not loaded yet, so fetch before reading
		// any of them.
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		AuditRecord modifiedobject = (AuditRecord) modifieddbobject;

		// Optimistic lock: the caller's copy must carry the timestamp that is stored now, or
		// nothing is changed.
		if (checklock && timestamp != modifiedobject.getTimeStamp())
			throw new ExceptionOptimisticLock("ERROR: could not update the AuditRecord object with auditno=" +
				getAuditno() + ", because of Optimistic Locking; timestamp=:" + modifiedobject.getTimeStamp() +
				", in DB:" + timestamp);

		// Server-side update: index entries are moved while this object still holds the old key
		// values, so this must run before the field copy below.
		if (isserveronly)
		{
			// keep the collection indices in line with the changed key values


			if((ODIObjectState & 2)!= 0)ObjectStore.dirty(this);
			// On the server the reference is cleared, while the else branch takes the caller's
			// reference instead.
			dbref = null;

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			// Each changed key moves this object from its old index value to the new one;
			// unchanged keys are left alone.
			if (modifiedobject.auditno != this.auditno)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__auditno()", new Integer(this.auditno), new Integer(modifiedobject.auditno),
					this);
			}
			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (modifiedobject.contenttype != this.contenttype)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__contenttype()", new Integer(this.contenttype), new Integer(modifiedobject.contenttype),
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (modifiedobject.status != this.status)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__status()", new Integer(this.status), new Integer(modifiedobject.status),
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (modifiedobject.customstatus != this.customstatus)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__customstatus()", new Integer(this.customstatus), new Integer(modifiedobject.customstatus),
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			// equals is called on the modified object's value, so sender, receiver, network,
			// intchgtype and intchggroup must be non-null there.
			if (!modifiedobject.sender.equals(this.sender))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__sender()", this.sender, modifiedobject.sender,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.receiver.equals(this.receiver))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__receiver()", this.receiver, modifiedobject.receiver,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.network.equals(this.network))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__network()", this.network, modifiedobject.network,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.intchgtype.equals(this.intchgtype))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__intchgtype()", this.intchgtype, modifiedobject.intchgtype,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.intchggroup.equals(this.intchggroup))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__intchggroup()", this.intchggroup, modifiedobject.intchggroup,
					this);
			}

			// end of code updating indices of relationships / collections
		}
		else
		{
			this.setDBReference(modifiedobject.getDBReference());
		}

		// Bit 2 of the state requires marking the object dirty before the first field write.
		if((ODIObjectState & 2)!= 0)ObjectStore.dirty(this);
		// The new timestamp is what the next optimistic lock check compares against.
		this.timestamp = newtimestamp;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.enabled = modifiedobject.enabled;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.auditno = modifiedobject.auditno;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.contenttype = modifiedobject.contenttype;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.sender = modifiedobject.sender;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.receiver = modifiedobject.receiver;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.network = modifiedobject.network;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.intchgtype = modifiedobject.intchgtype;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.intchgindividual = modifiedobject.intchgindividual;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.intchggroup = modifiedobject.intchggroup;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.status = modifiedobject.status;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus = modifiedobject.customstatus;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus2 = modifiedobject.customstatus2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus3 = modifiedobject.customstatus3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus4 = modifiedobject.customstatus4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus5 = modifiedobject.customstatus5;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.creationdate = modifiedobject.creationdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.modificationdate = modifiedobject.modificationdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.sentreceiveddate = modifiedobject.sentreceiveddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.constransdate = modifiedobject.constransdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.importexportdate = modifiedobject.importexportdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.preprocesspostprocessdate = modifiedobject.preprocesspostprocessdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessprocesseddate = modifiedobject.businessprocesseddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreceiveddate = modifiedobject.tpreceiveddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpprocesseddate = modifiedobject.tpprocesseddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customdate = modifiedobject.customdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.edireference = modifiedobject.edireference;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.networkreference = modifiedobject.networkreference;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessreference1 = modifiedobject.businessreference1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessreference2 = modifiedobject.businessreference2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessreference3 = modifiedobject.businessreference3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreference1 = modifiedobject.tpreference1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreference2 = modifiedobject.tpreference2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreference3 = modifiedobject.tpreference3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customreference1 = modifiedobject.customreference1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customreference2 = modifiedobject.customreference2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.networksessionid = modifiedobject.networksessionid;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid = modifiedobject.traceid;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid2 = modifiedobject.traceid2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid3 = modifiedobject.traceid3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid4 = modifiedobject.traceid4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue1 = modifiedobject.customkeyvalue1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue2 = modifiedobject.customkeyvalue2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue3 = modifiedobject.customkeyvalue3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue4 = modifiedobject.customkeyvalue4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc1 = modifiedobject.misc1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc2 = modifiedobject.misc2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc3 = modifiedobject.misc3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc4 = modifiedobject.misc4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc5 = modifiedobject.misc5;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc6 = modifiedobject.misc6;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc7 = modifiedobject.misc7;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc8 = modifiedobject.misc8;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.actor = modifiedobject.actor;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.occasion = modifiedobject.occasion;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.persistid = modifiedobject.persistid;
		
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.checksumalgorithm = modifiedobject.checksumalgorithm;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.checksumvalue = modifiedobject.checksumvalue;

		return 0;
	}

	/**
	 * 
	 * @return true if the object contains any changes
	 */
	public boolean isChanged()
	{
		// The flag is a persistent field, so it is loaded first like the others.
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);return this.changeFlag;
	}


	public DBReference getDBReference()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return dbref;
	}

	public void setDBReference(DBReference d)
	{
		try
		{
			dbref = d;
		}
		catch (Exception e)
		{
			ObjectStore.dirty((Object) this);
		}
	}

	// methods for ODI DBObject

	public String getFieldType(String fieldname)
	{
		// An empty string is returned when getVariable gives null for the name.
		String returnvalue = "";
		Object obj = getVariable(fieldname);
		if (obj != null)
			returnvalue = obj.getClass().getName();
		return returnvalue;
	}

	/**
	 * Compares auditno with an Integer key and returns -1, 0 or 1, e.g. auditno 5 against 7 gives
	 * -1. Any other value type throws ClassCastException.
	 */
	public int compareKeyTo(Object value)
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);int returnvalue = -1;
		int l = ((Integer) value).intValue();
		if (this.auditno == l)
			returnvalue = 0;
		else if (this.auditno > l)
			returnvalue = 1;
		return returnvalue;
	}

	public int compareTo(String fieldname, Object value)
		throws ExceptionBadDBObjectVariableValue
	{
		return DBTools.compareTo(fieldname, this, value);
	}


	/**
	 * The object id is the audit number itself.
	 */
	public int getObjectId()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);return this.auditno;
	}

	/**
	 * Gives the record its sequential audit number and stores the latest value in the key handler.
	 * Codes 0 and 1000 take a number; any other code stores a clone of this record unchanged.
	 */
	public synchronized boolean addDBObject(OSConnector conn, int p_code, OSCollection coll, String source,
		RootInterface rootp, SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation, ExceptionDBManager
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		DBObject dbobj = null;
		AuditRecord temprecord = null;
		boolean returnvalue = true;
		try
		{
			// try used to trap all OSExceptions etc..wrap it around 1 exception
			if (p_code == 0 || p_code == 1000)
			{
				// With code 0, a record that already has a positive number keeps it and the key
				// handler is not touched. Code 1000 always takes a new number.
				if (this.auditno > 0 && p_code == 0)
					return true;

				// keyhandler is required here; a null one fails and ends up as a code 2000
				// exception.
				dbobj = keyhandler.getCurrentValue(rootp, coll, this.getClass(), "get__auditno()");
				// With no stored value the count starts from 0, so the first record gets number 1.
				if (dbobj == null)
				{
					// no current key value yet: start counting from zero
					temprecord = (AuditRecord) this.cloneIt(0, null, null);
					temprecord.setAuditNo(0);
					dbobj = (DBObject) temprecord;
				}
				temprecord = (AuditRecord) dbobj;
				// Example: a current value of 41 gives 42 to this record, the stored key record
				// and the linked clone.
				int newauditno = temprecord.getAuditno() + 1;
				this.setAuditNo(newauditno);
				temprecord.setAuditNo(newauditno);
				if (this.auditclone_pointer != null)
					this.auditclone_pointer.setAuditNo(newauditno);
			}
			else
			{
				temprecord = (AuditRecord) this.cloneIt(0, null, null);
			}

			boolean tempb = false;
			// With a null handler nothing is stored and the method still returns true.
			if (keyhandler != null)
			{
				tempb = keyhandler.setNewValue(rootp, temprecord);
				if (tempb == false)
				{
					ExceptionDBManager exc = new ExceptionDBManager(
						"AuditRecord.addDBOject(): ERROR: could not set new value in SequentialKeyHandler");
					exc.setErrorCode(2003);
					throw exc;
				}
			}
		}
		catch (Exception e)
		{
			ExceptionDBManager exc = new ExceptionDBManager(
				"AuditRecord.addDBOject(): Exception while fetching collection/last object of collection:"
					+ e.getMessage());
			exc.setErrorCode(2000);
			throw exc;
		}
		return returnvalue;
	}

	/**
	 * No related objects are removed, and deletion may always go ahead.
	 */
	public boolean deleteObjectRelations(OSConnector conn, String source, int level)
		throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout
	{
		return true;
	}

	public int getIndexInCollection()
	{
		return indexincollection;
	}

	public void setIndexInCollection(int i)
	{
		indexincollection = i;
	}

	/**
	 * A new array is built on every call, so callers may change it freely.
	 */
	public static int[] getAvailableContentTypes()
	{
		int returnvalue[] =
		{ 28000, 28001, 28002, 28003, 28004, 28005, 28006 };
		return returnvalue;
	}


}
