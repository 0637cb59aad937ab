/*
 * Defines a lock record kept in an ObjectStore database: when it was created, which session holds
 * it, which database path, class and object it covers, and how long it lasts. Each public getter
 * fetches the stored contents before reading, and each setter reports the change to the runtime
 * before writing. The runtime fills fields with initializeContents and writes them back with
 * flushContents, using the same numbered slots in both. removeOk decides from created and timeout
 * whether the lock has expired, and notlocked maps a lock-type code to a yes/no answer.
 */
package be.obvovik.jc.dbmanager;

import com.odi.ObjectStore;

/**
 * @version 1.0.002 (09/12/1999)
 */
public class PLock implements java.io.Serializable, com.odi.IPersistent {

	/**
	 * Assigned once per new instance and stored in slot 1, so hashCode keeps returning the same
	 * value after the object is written out and read back.
	 */
	private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();

	/**
	 * constant
	 */
	public final static String            VERSION                     = "1.0.002 (09/12/1999)";

	/**
	 * locktypes
	 */
	public final static int               OLDLOCK                     = 1;
	public final static int               NEWLOCK                     = 2;
	/**
	 * The only lock-type code that notlocked maps to false; OLDLOCK, NEWLOCK and
	 * NEWLOCKOLDLOCKTIMEDOUT all count as a lock that was obtained.
	 */
	public final static int               COULDNOTLOCK_ALREADYLOCKED  = 3;
	public final static int               NEWLOCKOLDLOCKTIMEDOUT      = 4;

	/**
	 * database
	 */
	public long               created;
	/**
	 * The public constructor sets this to an empty string, while cloneIt rebuilds it from created
	 * instead of copying it.
	 */
	public String             created_string;
	public long               sessionid;
	public String             dbfullpath;
	public int                dbfullpathid;
	public String             classname;
	public int                classid;
	public int                objectid;
	/**
	 * Milliseconds, compared in removeOk with the time elapsed since created; 0 makes the lock
	 * removable at once.
	 */
	public long               timeout;  // timeout on lock

	/**
	 * Transient, so it is not part of the stored contents; clone sets it to null so the copy is
	 * not linked to this stored object.
	 */
	private transient com.odi.imp.ObjectReference ODIref;
	/**
	 * A negative value means the contents still have to be fetched before any read; bit value 2
	 * means a write has to be reported with ObjectStore.dirty first.
	 */
	public transient byte ODIObjectState;

	/**
	 * Passed into every numbered slot read and write in initializeContents and flushContents.
	 */
	static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.dbmanager.PLock");

	public long get__created()
	{
	  // Every getter repeats this check, so a field is never read from a record whose contents
	  // have not been fetched.
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return created;
	}

	public String get__created_string()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return created_string;
	}

	public long get__sessionid()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return sessionid;
	}

	public String get__dbfullpath()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return dbfullpath;
	}

	public int get__dbfullpathid()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return dbfullpathid;
	}

	public String get__classname()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return classname;
	}

	public int get__classid()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return classid;
	}

	public int get__objectid()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return objectid;
	}

	public long get__timeout()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return timeout;
	}

	public void set__created(long value)
	{
	  // Every setter repeats this check before the assignment, so the runtime learns of the change
	  // and the new value can be flushed.
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  created = value;
	}

	public void set__created_string(String value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  created_string = value;
	}

	public void set__sessionid(long value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  sessionid = value;
	}

	public void set__dbfullpath(String value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  dbfullpath = value;
	}

	public void set__dbfullpathid(int value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  dbfullpathid = value;
	}

	public void set__classname(String value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  classname = value;
	}

	public void set__classid(int value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  classid = value;
	}

	public void set__objectid(int value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  objectid = value;
	}

	public void set__timeout(long value)
	{
	  if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	  timeout = value;
	}

	public PLock()
	{
	  // Strings start as empty rather than null, so toString on a new lock prints empty fields and
	  // not the word null.
	  created=0L;
	  created_string="";
	  sessionid=0L;
	  dbfullpath="";
	  dbfullpathid=0;
	  classname="";
	  classid=0;
	  objectid=0;
	  timeout=0;
	}

	public boolean removeOk()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  boolean returnvalue=false;
	  long now=java.lang.System.currentTimeMillis();
	  // Example: created=1000, timeout=5000, now=6000 gives 5000>=5000, so the lock can be
	  // removed; at now=5999 it cannot.
	  if ((now-created)>=timeout) {
	    returnvalue=true;
	  }
	  return returnvalue;
	}

	public static boolean notlocked(long ltype)
	{
	  boolean returnvalue=true;
	  // Takes a long, so an int lock-type constant is widened before this comparison.
	  if (ltype==COULDNOTLOCK_ALREADYLOCKED) {
	    returnvalue=false;
	  }
	  return returnvalue;
	}

	public String toString()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  String returnvalue="";
	  // Produces eight semicolon-separated values with no trailing separator; created_string is
	  // left out, and created appears as raw milliseconds.
	  returnvalue=returnvalue+(new Long(created).toString())+";";
	  returnvalue=returnvalue+(new Long(sessionid).toString())+";";
	  returnvalue=returnvalue+dbfullpath+";";
	  returnvalue=returnvalue+(new Integer(dbfullpathid).toString())+";";
	  returnvalue=returnvalue+classname+";";
	  returnvalue=returnvalue+(new Integer(classid).toString())+";";
	  returnvalue=returnvalue+(new Long(objectid).toString())+";";
	  returnvalue=returnvalue+(new Long(timeout).toString());
	  return(returnvalue);
	}

	public String getVersion()
	{
	  return(VERSION);
	}

	public PLock cloneIt()
	{
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  PLock returnvalue=new PLock();
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.created=this.created;
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  // Turns the millisecond timestamp into java.util.Date text, so the copy's string always
	  // matches its created value.
	  returnvalue.created_string=new java.util.Date(this.created).toString();
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.sessionid=this.sessionid;
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.dbfullpath=this.dbfullpath;
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.dbfullpathid=this.dbfullpathid;
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.classname=this.classname;
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.classid=this.classid;
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.objectid=this.objectid;
	  if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
	  returnvalue.timeout=this.timeout;
	  return(returnvalue);
	}

	/**
	 * Returns the reference of the Persistent object if allocated
	 * in the database or  null otherwise.
	 */
	public com.odi.imp.ObjectReference ODIgetRef()
	{
	  return ODIref;
	}

	/**
	 * Sets the reference of this object. Called by the ObjectStore runtime
	 */
	public void ODIsetRef(com.odi.imp.ObjectReference p0)
	{
	  ODIref = p0;
	}


	/**
	 * Returns the state of the persistent object
	 */
	public byte ODIgetState()
	{
	  return ODIObjectState;
	}


	/**
	 * Sets the state of this persistent object. Called by the ObjectStore runtime
	 */
	public void ODIsetState(byte p0)
	{
	  ODIObjectState = p0;
	}

	/**
	 * Returns a clone of this Persistent object.
	 */
	protected synchronized Object clone()
	      throws CloneNotSupportedException {
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  PLock o = (PLock) super.clone();
	  // Gives the copy its own hash code, so the copy and the original do not share one.
	  o.ODITheHashCode = o.ODIComputeHashCode();
	  o.ODIref = null;
	  // State 0 is neither negative nor has bit value 2 set, so the copy's getters skip fetch and
	  // its setters skip dirty.
	  o.ODIObjectState = 0;
	  return o;
	}

	/**
	 * @return the hashCode of this Persistent object
	 */
	public int hashCode() {
	  // The hash code is one of the stored fields (slot 1), so it has to be fetched before it is
	  // returned.
	  if (ODIObjectState < 0) ObjectStore.fetch(this);
	  return ODITheHashCode;
	}

	/**
	 * Called during the construction of the object to get a new hash code
	 */
	private int ODIComputeHashCode() {
	  return com.odi.util.HashPersistent.getNextHashCode();
	}

	public void initializeContents(com.odi.GenericObject p0)
	{
	  com.odi.ClassInfo p1 = myOdiClassInfoInstance;
	  // Slot numbers 1 to 10 must stay in the same order as in flushContents, or fields would be
	  // read back into the wrong members.
	  ODITheHashCode = p0.getIntField(1, p1);
	  created = p0.getLongField(2, p1);
	  created_string = p0.getStringField(3, p1);
	  sessionid = p0.getLongField(4, p1);
	  dbfullpath = p0.getStringField(5, p1);
	  dbfullpathid = p0.getIntField(6, p1);
	  classname = p0.getStringField(7, p1);
	  classid = p0.getIntField(8, p1);
	  objectid = p0.getIntField(9, p1);
	  timeout = p0.getLongField(10, p1);
	}
	public void flushContents(com.odi.GenericObject p0)
	{
	  com.odi.ClassInfo p1 = myOdiClassInfoInstance;
	  p0.setIntField(1, ODITheHashCode, p1);
	  p0.setLongField(2, created, p1);
	  p0.setStringField(3, created_string, p1);
	  p0.setLongField(4, sessionid, p1);
	  p0.setStringField(5, dbfullpath, p1);
	  p0.setIntField(6, dbfullpathid, p1);
	  p0.setStringField(7, classname, p1);
	  p0.setIntField(8, classid, p1);
	  p0.setIntField(9, objectid, p1);
	  p0.setLongField(10, timeout, p1);
	}
	public void clearContents()
	{
	  // Unlike the public constructor, this leaves the string fields null, not empty.
	  ODITheHashCode = 0;
	  created = 0L;
	  created_string = null;
	  sessionid = 0L;
	  dbfullpath = null;
	  dbfullpathid = 0;
	  classname = null;
	  classid = 0;
	  objectid = 0;
	  timeout = 0L;
	}

	/**
	 * Constructor used by the ObjectStore runtime; contents are filled in later
	 */
	public PLock(com.odi.ClassInfo info)
	{
	}
}
