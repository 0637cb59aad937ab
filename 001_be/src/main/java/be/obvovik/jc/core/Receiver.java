/*
 * Holds one receiver record that lives in the com.odi object store: sixteen string fields (name,
 * description, four refs, four e-mails, two addresses, two public and two private keys), plus
 * notes, creation info, an enabled flag and two timestamps. Readers of stored fields call
 * ObjectStore.fetch when ODIObjectState is negative, and writers call ObjectStore.dirty when bit
 * 0x02 of it is set, so loading comes before every read in those methods. The database manager
 * works on it through the DBObject methods: cloneIt for deep copies, getVariable, getAllValues and
 * setAllValues for access by field name, and update for copying an edited copy back under a
 * timestamp check. initializeContents, flushContents and clearContents move the stored fields to
 * and from the store's numbered slots.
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

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A receiver with a name, a description, up to four references and e-mail addresses,
 * two addresses and two key pairs.
 */

public class Receiver implements DBObject, com.odi.IPersistent
{
  /**
   * Hash code drawn from the HashPersistent counter when the object is built, not from the field
   * contents, so two receivers with equal fields still hash differently; hashCode returns it,
   * clone draws a fresh one, and it is kept in store slot 1.
   */
  private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();
  static final long serialVersionUID = 2901155192399917677L;
  public static final String VERSION="1.0.013 (30/01/2002)";

  /**
   * Name of the collection index built on getName(); update passes it to updateIndexValue whenever
   * the name changes, so it must match the index the collection was created with.
   */
  public static final String INDEX_NAME = "getName()";
  
  /**
   * Index key of the record: getObjectId hashes it, update compares it to detect index changes,
   * and toString prints it first.
   */
  private String name;
  private String description;    
  private String ref1;
  private String ref2;
  private String ref3;
  private String ref4;
  private String email1;
  private String email2;
  private String email3;
  private String email4;
  private String address1;
  private String address2;
  private String pubkey1;
  private String pubkey2;
  private String privkey1;
  private String privkey2;
  private Notes notes;
  private CreationInfo creationinfo;
  /**
   * True for a new receiver (see the no-argument constructor); getVariable reports it as a Boolean
   * while getAllValues reports it as the text "true" or "false".
   */
  private boolean enabled;
  /**
   * Moment of the last update; update compares it with the incoming copy's timestamp when the
   * timestamp check is requested, then replaces it with the new timestamp.
   */
  private long timestamp;
  /**
   * Time the record was pessimistically locked; stored in slot 22 and copied by cloneIt, but left
   * unchanged by update.
   */
  private long pessimisticlocktimestamp;
  /**
   * Changed marker read by isChanged and getUpdated; only setChanged and direct assignment alter
   * it, and it is not among the slots that flushContents writes.
   */
  public boolean changeFlag;
  /**
   * Database reference of this record; not among the stored slots, so it lives only on the
   * in-memory object, and update either clears it or takes the edited copy's reference.
   */
  public DBReference dbref;
  /**
   * Position of the object in its collection; -1 until set, transient and not stored, so
   * getIndexInCollection reads it without a fetch.
   */
  public transient int indexincollection;

  /**
   * Each setter here tells the store about the change through ObjectStore.dirty when bit 0x02 of
   * ODIObjectState is set, and only then assigns; any new setter should keep that order.
   */
  public void setName(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); name = p_param; return ; }
  public void setRef1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref1 = p_param; return ; }
  public void setRef2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref2 = p_param; return ; }
  public void setRef3(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref3 = p_param; return ; }
  public void setRef4(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref4 = p_param; return ; }
  public void setEmail1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email1 = p_param; return ; }
  public void setEmail2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email2 = p_param; return ; }
  public void setEmail3(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email3 = p_param; return ; }
  public void setEmail4(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email4 = p_param; return ; }
  public void setAddress1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); address1 = p_param; return ; }
  public void setAddress2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); address2 = p_param; return ; }
  public void setPubKey1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); pubkey1 = p_param; return ; }
  public void setPubKey2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); pubkey2 = p_param; return ; }
  public void setPrivKey1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); privkey1 = p_param; return ; }
  public void setPrivKey2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); privkey2 = p_param; return ; }
  public void setDescription(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); description = p_param; return ; }
  public void setCreationInfo(CreationInfo p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); creationinfo = p_param; return ; }
  public void setNotes(Notes p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); notes = p_param; return ; }
  public void setEnabled(boolean p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); enabled = p_param; return ; }
  /**
   * Each getter loads the object with ObjectStore.fetch while ODIObjectState is negative, so it
   * never returns a field that has not been read from the store.
   */
  public String getName() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return name; }
  public String getRef1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref1; }
  public String getRef2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref2; }
  public String getRef3() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref3; }
  public String getRef4() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref4; }
  public String getEmail1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email1; }
  public String getEmail2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email2; }
  public String getEmail3() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email3; }
  public String getEmail4() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email4; }
  public String getAddress1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return address1; }
  public String getAddress2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return address2; }
  public String getPubKey1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return pubkey1; }
  public String getPubKey2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return pubkey2; }
  public String getPrivKey1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return privkey1; }
  public String getPrivKey2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return privkey2; }

  /**
   * Fixed class label, returned without a fetch because it reads no stored field.
   */
  public String getClassName() { return "Receiver"; }

  public String getDescription() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return description; }
  public Notes getNotes() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return notes; }
  public CreationInfo getCreationInfo() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return creationinfo; }
  public boolean isEnabled() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return enabled; }
  /**
   * These get__ accessors return the same fields as the getters above with the same fetch check;
   * get__timestamp is a second way to read the timestamp next to getTimeStamp.
   */
  public String get__name() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return name; }
  public String get__ref1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref1; }
  public String get__ref2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref2; }
  public String get__ref3() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref3; }
  public String get__ref4() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return ref4; }
  public String get__email1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email1; }
  public String get__email2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email2; }
  public String get__email3() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email3; }
  public String get__email4() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return email4; }
  public String get__address1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return address1; }
  public String get__address2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return address2; }
  public String get__pubkey1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return pubkey1; }
  public String get__pubkey2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return pubkey2; }
  public String get__privkey1() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return privkey1; }
  public String get__privkey2() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return privkey2; }
  public String get__description() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return description; }
  public boolean get__enabled() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return enabled; }
  public Notes get__notes() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return notes; }
  public CreationInfo get__creationinfo() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return creationinfo; }
  public long get__timestamp() { if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this); return timestamp; }
  /**
   * The set__ writers match the setters above (dirty check, then assignment); set__timestamp is
   * the one that also writes the timestamp directly.
   */
  public void set__name(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); name = p_param; }
  public void set__ref1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref1 = p_param; }
  public void set__ref2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref2 = p_param; }
  public void set__ref3(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref3 = p_param; }
  public void set__ref4(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); ref4 = p_param; }
  public void set__email1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email1 = p_param; }
  public void set__email2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email2 = p_param; }
  public void set__email3(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email3 = p_param; }
  public void set__email4(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); email4 = p_param; }
  public void set__address1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); address1 = p_param; }
  public void set__address2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); address2 = p_param; }
  public void set__pubkey1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); pubkey1 = p_param; }
  public void set__pubkey2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); pubkey2 = p_param; }
  public void set__privkey1(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); privkey1 = p_param; }
  public void set__privkey2(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); privkey2 = p_param; }
  public void set__description(String p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); description = p_param; }
  public void set__Creationinfo(CreationInfo p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); creationinfo = p_param; }
  public void set__notes(Notes p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); notes = p_param; }
  public void set__enabled(boolean p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); enabled = p_param; }
  public void set__timestamp(long p_param) { if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this); timestamp = p_param; }

  /**
   * Gives every string field the empty string so that getVariable and getAllValues, which copy or
   * store the raw values, see text rather than null on a fresh record; notes and creation info
   * stay null.
   */
  public Receiver() {
    name = "";
    description = "";
    ref1 = "";
    ref2 = "";
    ref3 = "";
    ref4 = "";
    email1 = "";
    email2 = "";
    email3 = "";
    email4 = "";
    address1 = "";
    address2 = "";
    pubkey1 = "";
    pubkey2 = "";
    privkey1 = "";
    privkey2 = "";
    notes = null;
    creationinfo = null;
    enabled = true;
    timestamp = 0L;
    pessimisticlocktimestamp = 0L;
    changeFlag = false;
    // Each new receiver gets its own DBReference, which cloneIt keeps when the source has no
    // reference.
    dbref = new DBReference();
    indexincollection = -1;
  }
  /**
   * Runs the default constructor first so every other field has its default before the name is
   * set.
   */
  public Receiver(String name) {
    this();
    setName(name);
  }

  /**
   * Creates a copy object of this object. No reference is kept to the original object.
   */
  public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences) {
    // Loads this object once up front, because the copy below reads most fields directly instead
    // of through the getters.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);

    // The copy is a fresh object whose ODIObjectState is the byte default 0, and 0 & 0x02 is 0, so
    // the dirty checks on returnvalue below do not call the store.
    Receiver returnvalue = new Receiver();
    returnvalue.setName(this.getName());
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.ref1 = this.ref1;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.ref2 = this.ref2;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.ref3 = this.ref3;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.ref4 = this.ref4;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.email1 = this.email1;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.email2 = this.email2;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.email3 = this.email3;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.email4 = this.email4;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.address1 = this.address1;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.address2 = this.address2;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.pubkey1 = this.pubkey1;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.pubkey2 = this.pubkey2;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.privkey1 = this.privkey1;
    if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
    returnvalue.privkey2 = this.privkey2;
    returnvalue.setDescription(this.getDescription());
    // Creation info and notes are copied through their own cloneIt, so the copy does not share
    // them with the source; a null source value leaves the copy's null from the constructor.
    if(this.getCreationInfo() != null) {
      returnvalue.setCreationInfo(this.getCreationInfo().cloneIt());
    }
    if(this.getNotes() != null) {
      returnvalue.setNotes(this.getNotes().cloneIt());
    }
    returnvalue.setEnabled(this.isEnabled());
    // Timestamp and pessimistic lock timestamp are carried over unchanged, so a later update with
    // the timestamp check accepts this copy against the record it came from.
    returnvalue.setTimeStamp(this.timestamp);
    returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());
    // The copy reports the same collection position as the source.
    returnvalue.indexincollection = indexincollection;

    // With a reference present the copy gets its own clone of it; with dbref null the copy keeps
    // the new DBReference made by its constructor instead of null.
    if(dbref != null) {
      if((returnvalue.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(returnvalue);
      returnvalue.dbref = dbref.cloneIt();
    }

    return returnvalue;
  }

  /**
   * Retreives a value from this object. The indicated variable is looked up in all/some of the fields of this object.
   * The returnvalue can be a String or Boolean.
   */
  public Object getVariable(String variablename)
  {
    // Loads the object before the lookup, since the branches below read raw fields.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    Object returnvalue = null;
    // A null name, or one shorter than two characters such as "x", returns null without looking at
    // the fields.
    if((variablename == null) || (variablename.length() < 2))
    {
      return null;
    }
    else
    {
      // Lowercasing makes the lookup case-insensitive, so "Email1" and "EMAIL1" both reach the
      // email1 branch.
      variablename = variablename.toLowerCase();
      if(variablename.equals("name"))
      {
        returnvalue = new String(this.getName());
      }
      else if(variablename.equals("enabled"))
      {
        // Only enabled comes back as a Boolean; every other known name yields a new String copy of
        // the field.
        returnvalue = new Boolean(enabled);
      }
      else if(variablename.equals("email1"))
      {
        returnvalue = new String(email1);
      }
      else if(variablename.equals("email2"))
      {
        returnvalue = new String(email2);
      }
      else if(variablename.equals("email3"))
      {
        returnvalue = new String(email3);
      }
      else if(variablename.equals("email4"))
      {
        returnvalue = new String(email4);
      }
      else if(variablename.equals("address1"))
      {
        returnvalue = new String(address1);
      }
      else if(variablename.equals("address2"))
      {
        returnvalue = new String(address2);
      }
      else if(variablename.equals("ref1"))
      {
        returnvalue = new String(ref1);
      }
      else if(variablename.equals("ref2"))
      {
        returnvalue = new String(ref2);
      }
      else if(variablename.equals("ref3"))
      {
        returnvalue = new String(ref3);
      }
      else if(variablename.equals("ref4"))
      {
        returnvalue = new String(ref4);
      }
      else if(variablename.equals("pubkey1"))
      {
        returnvalue = new String(pubkey1);
      }
      else if(variablename.equals("pubkey2"))
      {
        returnvalue = new String(pubkey2);
      }
      else if(variablename.equals("privkey1"))
      {
        returnvalue = new String(privkey1);
      }
      else if(variablename.equals("privkey2"))
      {
        returnvalue = new String(privkey2);
      }
      else if(variablename.equals("description"))
      {
        returnvalue = new String(description);
      }
    }
    // Names not listed, such as "notes" or "timestamp", fall through and return the initial null.
    return returnvalue;
  }

  /**
   * Compares the indicated field of this object with the indicated value, using DBTools.compareTo.<br>
   * returnvalue 0: both values are the same<br>
   * returnvalue <0: the value in the active object is lower than the indicated one
   * returnvalue >0: the value in the active object is greater than the indicated one
   */
  public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue
  {
    // DBTools.compareTo receives this object and the field name and produces the sign described
    // above.
    return DBTools.compareTo(fieldname, this, value);
  }

  /**
   * Always returns false.
   */
  public boolean equals(DBObject obj)
  {
    // This is an overload taking DBObject, not an override of Object.equals, so it is chosen only
    // when the argument's static type is DBObject; it returns false even for this same instance.
    return false;
  }

  /**
   * Saves the timestamp as the last updated moment in this object
   **/
  public void setTimeStamp(long p_param)
  {
     // Called by cloneIt to carry the source timestamp into the copy, and by other code to record
     // the last update.
     if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
    timestamp = p_param;
  }

  /**
   * Returns the timestamp of the last update
   */
  public long getTimeStamp()
  {
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    return timestamp;
  }

  /**
   * Returns the change flag. This result is true if changes have happened. Warning:
   * the changeflag is set externally.
   * */
  public boolean isChanged()
  {
    // Returns the flag set by setChanged; update and cloneIt do not touch it.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    return changeFlag;
  }

  /**
   * If this object has been changed, a list with only this object is returned. Else, null is returned.
   */
  public Vector getUpdated()
  {
    // Returns null rather than an empty Vector when the flag is false, so callers must check for
    // null before iterating.
    Vector updated = null;
    if(this.isChanged())
    {
      updated = new Vector();
      updated.addElement(this);
    }
    return updated;
  }

   /**
    * Copies all fields of the indicated database object to this object and gives it the new timestamp.
    * When p_checkTimeStamps is set, the timestamp of this object must equal the one of the
    * indicated object, else an ExceptionOptimisticLock is thrown.
    */
   public int update(boolean p_checkTimeStamps, DBObject p_insertedDBObject,
                     long p_newTimeStamp, GetObjectByRef p_refGetter, OSConnector p_connector,
                     String p_accountName, boolean p_updateActiveDBReference,
                     CollectionInterface p_oscoll, Object helper1, Object helper2)
                                                throws ExceptionOptimisticLock, ExceptionDBRefNotFound,
                                                       ExceptionDBObjectRelation, ExceptionDBManager
   {
    // Loads this object first because the timestamp and name comparisons below read its raw
    // fields.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
      // The incoming object must be a Receiver; any other DBObject raises ClassCastException here
      // before any field changes.
      Receiver modifiedobject = (Receiver) p_insertedDBObject;
      // Example: with the check on, this.timestamp 1000 and the copy's timestamp 1000, the update
      // goes on; if the copy holds 900, someone else updated in between and
      // ExceptionOptimisticLock is thrown with nothing changed.
      if(p_checkTimeStamps && (this.timestamp != modifiedobject.getTimeStamp()))
      {
         throw new ExceptionOptimisticLock("ERROR: could not update the Receiver:"+modifiedobject.getName());
      }
      // Check the index
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      // The index entry is moved while this.name still holds the old key, before the name is
      // overwritten below; for "A" renamed to "B" the call receives "A" then "B". With
      // p_updateActiveDBReference false no index change is made here.
      if(!modifiedobject.name.equals(this.name))
      {
        if(p_updateActiveDBReference)
        {
          p_oscoll.updateIndexValue((( Object) this).getClass(), INDEX_NAME, this.name, modifiedobject.name, this);
        }
      }
      // With p_updateActiveDBReference true the stored reference is cleared; otherwise the
      // reference of the edited copy is taken over.
      if(p_updateActiveDBReference)
      {
        if((this.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
        dbref = null;
      }
      else
      {
        this.setDBReference(modifiedobject.getDBReference());
      }
      // This one dirty call covers all the direct field writes that follow, which have no check of
      // their own.
      if((this.ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
      this.timestamp = p_newTimeStamp;
      // Each read of the copy's raw fields is guarded by the fetch check, so the copy is loaded
      // before its first field is taken.
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.notes = modifiedobject.notes;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.creationinfo = modifiedobject.creationinfo;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.name = modifiedobject.name;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.ref1 = modifiedobject.ref1;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.ref2 = modifiedobject.ref2;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.ref3 = modifiedobject.ref3;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.ref4 = modifiedobject.ref4;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.email1 = modifiedobject.email1;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.email2 = modifiedobject.email2;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.email3 = modifiedobject.email3;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.email4 = modifiedobject.email4;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.address1 = modifiedobject.address1;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.address2 = modifiedobject.address2;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.pubkey1 = modifiedobject.pubkey1;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.pubkey2 = modifiedobject.pubkey2;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.privkey1 = modifiedobject.privkey1;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.privkey2 = modifiedobject.privkey2;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.description = modifiedobject.description;
      if(modifiedobject.ODIObjectState < 0) com.odi.ObjectStore.fetch(modifiedobject);
      this.enabled = modifiedobject.enabled;

      // The collection position is taken from the copy; changeFlag and pessimisticlocktimestamp
      // are not copied and keep this object's values.
      this.indexincollection = modifiedobject.indexincollection;

      // Returns 0 on each path that reaches here; a failed timestamp check leaves by the exception
      // above instead.
      return 0;
   }

  /**
   * Returns the dbReference of this object
  */
  public DBReference getDBReference()
  {
    // Loads the object before returning the reference, matching the other getters.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    return  dbref;
  }

  /**
   * Saves the DBReference==obj in this object
  */
  public void setDBReference(DBReference obj)
  {
    try
    {
      dbref =  obj;
    }
    catch(Exception ex)
    {
      com.odi.ObjectStore.dirty(this);
    }
  }

  public int compareKeyTo(Object value)
  {
    return -1;
  }

  public String getFieldType(String fieldName)
  {
    return null;
  }

  public int updateValue(String fieldName, Object newValue)
  {
    return 0;
  }


  /**
   * Returns the timestamp, when this object was set pessimistically locked.
  */
  public long getPessimisticLockTimestamp()
  {
    // Loads the object before reading the lock time, which is stored in slot 22.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    return pessimisticlocktimestamp;
  }

  /**
   * Set the pessimistic lock timestamp
  */
  public void setPessimisticLockTimestamp(long p_param)
  {
    // Used by cloneIt to copy the lock time into a new record.
    if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
    pessimisticlocktimestamp = p_param;
  }

  /**
   * Returns the hash code of the name as id for this object.
  */
  public int getObjectId()
  {
    // Records with equal names share an id, and different names can collide: "Aa" and "BB" both
    // give String hash 2112.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    return name.hashCode();
  }

  /**
   * Returns the index of this object in its collection.
   */
  public int getIndexInCollection()
  {
    // Not fetched because the position is transient and is not read from the store.
    return this.indexincollection;
  }

  public void setIndexInCollection(int i)
  {
    this.indexincollection = i;
  }


  public boolean deleteObjectRelations(OSConnector p_connector, String p_accountName, int callingconnection_index)
                                                                      throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout
  {
    return true;
  }

  /**
   * Nothing has to be added for a receiver; always returns true.
   */
  public boolean addDBObject(OSConnector p_connector, int p_code, OSCollection p_coll, String p_accountName,
                             RootInterface rootp, SequentialKeyHandler p_keyhandler)
                                                                          throws ExceptionDBObjectRelation, ExceptionDBManager
  {
    return true;
  }

  /**
   * Returns a string representation of this object.
   */
  public String toString()
  {
     if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
     // Joins name and description, so a receiver named "R1" described as "main" prints as "R1 :
     // main".
     return name+" : "+description;
  }

  public String getVersion()
  {
    // Returns the constant held in VERSION.
    return VERSION;
  }

  /**
   * Set the changeflag on true/false
  */
  public void setChanged(boolean value)
  {
    // The only setter of the changed flag besides direct access to the public field; isChanged and
    // getUpdated read the value set here.
    if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
    changeFlag = value;
  }

  /**
   * Returns a Hashtable with the keys:
   *  name, ref1, ref2, ref3, ref4, description, enabled, email1, email2, email3, email4,
   *  address1, address2, pubkey1, pubkey2, privkey1, privkey2.
   * The corresponding values are Strings and hold the current values of those keys.
   */
  public Hashtable getAllValues()
  {
    // Loads the object first; the first seven values go through string concatenation, so a null
    // becomes "null" and enabled becomes "true" or "false", while the e-mail, address and key
    // fields are put as they are and must not be null, because Hashtable rejects null values.
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    Hashtable returnvalue = new Hashtable(6);
    returnvalue.put("name", ""+name);
    returnvalue.put("ref1", ""+ref1);
    returnvalue.put("ref2", ""+ref2);
    returnvalue.put("ref3", ""+ref3);
    returnvalue.put("ref4", ""+ref4);
    returnvalue.put("description", ""+description);
    returnvalue.put("enabled", ""+enabled);
    returnvalue.put("email1", email1);
    returnvalue.put("email2", email2);
    returnvalue.put("email3", email3);
    returnvalue.put("email4", email4);
    returnvalue.put("address1", address1);
    returnvalue.put("address2", address2);
    returnvalue.put("pubkey1", pubkey1);
    returnvalue.put("pubkey2", pubkey2);
    returnvalue.put("privkey1", privkey1);
    returnvalue.put("privkey2", privkey2);
    return returnvalue;
  }

  /**
   * Saves the keyarguments by searching for keynames 'name', 'description', 'ref1', 'ref2', 'ref3'
   * 'ref4', 'email1', 'email2', 'email3', 'email4', 'address1', 'address2', 'pubkey1', 'pubkey2',
   * 'privkey1', 'privkey2'.
   */
  public void setAllValues(Hashtable table)
  {
    // A null table returns without changes; entries with a null value are skipped, keys outside
    // the sixteen listed (enabled among them) are ignored, and each accepted value is stored as
    // text, so an Integer 5 becomes "5".
    if(ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
    if(table == null) return;
    Object obj = null;
    String tempkey = "";
    String tempvalue = "";
    String classname = "";
    int tempi = 0;
    boolean tempb = false;

    try
    {
      for(Enumeration e=table.keys();e.hasMoreElements();)
      {
        // Keys must be Strings; any other key type raises ClassCastException, which the catch
        // below does not handle.
        tempkey = (String) e.nextElement();
        obj = table.get(tempkey);

        if(obj != null)
        {
          // Each branch calls the dirty check before its assignment, so only the keys actually
          // present mark the object as changed.
          if(tempkey.equals("name"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.name = ""+obj;
          }
          else if(tempkey.equals("description"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.description = ""+obj;
          }
          else if(tempkey.equals("ref1"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.ref1 = ""+obj;
          }
          else if(tempkey.equals("ref2"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.ref2 = ""+obj;
          }
          else if(tempkey.equals("ref3"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.ref3 = ""+obj;
          }
          else if(tempkey.equals("ref4"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.ref4 = ""+obj;
          }
          else if(tempkey.equals("email1"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.email1 = ""+obj;
          }
          else if(tempkey.equals("email2"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.email2 = ""+obj;
          }
          else if(tempkey.equals("email3"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.email3 = ""+obj;
          }
          else if(tempkey.equals("email4"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.email4 = ""+obj;
          }
          else if(tempkey.equals("address1"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.address1 = ""+obj;
          }
          else if(tempkey.equals("address2"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.address2 = ""+obj;
          }
          else if(tempkey.equals("pubkey1"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.pubkey1 = ""+obj;
          }
          else if(tempkey.equals("pubkey2"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.pubkey2 = ""+obj;
          }
          else if(tempkey.equals("privkey1"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.privkey1 = ""+obj;
          }
          else if(tempkey.equals("privkey2"))
          {
            if((ODIObjectState & 0x02) != 0) com.odi.ObjectStore.dirty(this);
            this.privkey2 = ""+obj;
          }
        }
      }
    }
    catch(NumberFormatException e)
    {
      // do nothing
    }
  }

  /**
   * Store reference for this object, transient so it is not written with the fields; read and
   * replaced only through ODIgetRef and ODIsetRef.
   */
  private transient com.odi.imp.ObjectReference ODIref;
  public com.odi.imp.ObjectReference ODIgetRef(){return ODIref;}
  public void ODIsetRef(com.odi.imp.ObjectReference ObjectReference){ ODIref=ObjectReference;}
  /**
   * Transient state byte that defaults to 0 on a new object; a negative value makes the getters
   * fetch, and bit 0x02 makes the writers call dirty.
   */
  public transient byte ODIObjectState;
  public byte ODIgetState(){return ODIObjectState;}
  public void ODIsetState(byte ObjectState){ ODIObjectState=ObjectState;}
  /**
   * Shallow copy through Object.clone: it loads first, then gives the copy a new hash code, no
   * store reference and state 0, so the copy is not tied to this object's store entry; notes,
   * creation info and dbref are shared, unlike cloneIt.
   */
  protected synchronized java.lang.Object clone() throws java.lang.CloneNotSupportedException{
    if ( ODIObjectState < 0 ){ com.odi.ObjectStore.fetch( this ); }
    Receiver ODIClone=( Receiver )super.clone();
    ODIClone.ODITheHashCode= ODIClone.ODIComputeHashCode();
    ODIClone.ODIref=null;
    ODIClone.ODIObjectState=0;
    return ODIClone;
  }
  /**
   * Loads the object, then returns the counter-based hash kept in slot 1, so the value stays the
   * same across store reloads.
   */
  public int hashCode(){
    if ( ODIObjectState < 0 ){ com.odi.ObjectStore.fetch( this ); }
    return ODITheHashCode;
  }
  /**
   * Looked up by fully qualified class name, so this string must follow any rename or move of the
   * class.
   */
  static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get( "be.obvovik.jc.core.Receiver" );
  private int ODIComputeHashCode(){
    return com.odi.util.HashPersistent.getNextHashCode();
  }
  /**
   * Reads slots 1 to 22 in field order; flushContents writes the same numbers, and the two must be
   * changed together when a stored field is added or removed.
   */
  public void initializeContents( com.odi.GenericObject ODIgobj ){
    com.odi.ClassInfo myODICI = myOdiClassInfoInstance ;
    ODITheHashCode = ODIgobj.getIntField( ((short) 1) , myODICI );
    this.name = ODIgobj.getStringField( ((short) 2) , myODICI );
    this.description = ODIgobj.getStringField( ((short) 3) , myODICI );
    this.ref1 = ODIgobj.getStringField( ((short) 4) , myODICI );
    this.ref2 = ODIgobj.getStringField( ((short) 5) , myODICI );
    this.ref3 = ODIgobj.getStringField( ((short) 6) , myODICI );
    this.ref4 = ODIgobj.getStringField( ((short) 7) , myODICI );
    this.email1 = ODIgobj.getStringField( ((short) 8) , myODICI );
    this.email2 = ODIgobj.getStringField( ((short) 9) , myODICI );
    this.email3 = ODIgobj.getStringField( ((short) 10) , myODICI );
    this.email4 = ODIgobj.getStringField( ((short) 11) , myODICI );
    this.address1 = ODIgobj.getStringField( ((short) 12) , myODICI );
    this.address2 = ODIgobj.getStringField( ((short) 13) , myODICI );
    this.pubkey1 = ODIgobj.getStringField( ((short) 14) , myODICI );
    this.pubkey2 = ODIgobj.getStringField( ((short) 15) , myODICI );
    this.privkey1 = ODIgobj.getStringField( ((short) 16) , myODICI );
    this.privkey2 = ODIgobj.getStringField( ((short) 17) , myODICI );
    this.notes = (be.obvovik.jc.core.Notes) ODIgobj.getClassField( ((short) 18) , myODICI );
    this.creationinfo = (be.obvovik.jc.core.CreationInfo) ODIgobj.getClassField( ((short) 19) , myODICI );
    this.enabled = ODIgobj.getBooleanField( ((short) 20) , myODICI );
    this.timestamp = ODIgobj.getLongField( ((short) 21) , myODICI );
    this.pessimisticlocktimestamp = ODIgobj.getLongField( ((short) 22) , myODICI );
  }
  /**
   * Writes the stored fields into slots 1 to 22, the reverse of initializeContents; dbref,
   * changeFlag and indexincollection are not among them.
   */
  public void flushContents( com.odi.GenericObject ODIgobj ){
    com.odi.ClassInfo myODICI = myOdiClassInfoInstance ;
    ODIgobj.setIntField( ((short) 1) , ODITheHashCode, myODICI );
    ODIgobj.setStringField( ((short) 2) , this.name, myODICI );
    ODIgobj.setStringField( ((short) 3) , this.description, myODICI );
    ODIgobj.setStringField( ((short) 4) , this.ref1, myODICI );
    ODIgobj.setStringField( ((short) 5) , this.ref2, myODICI );
    ODIgobj.setStringField( ((short) 6) , this.ref3, myODICI );
    ODIgobj.setStringField( ((short) 7) , this.ref4, myODICI );
    ODIgobj.setStringField( ((short) 8) , this.email1, myODICI );
    ODIgobj.setStringField( ((short) 9) , this.email2, myODICI );
    ODIgobj.setStringField( ((short) 10) , this.email3, myODICI );
    ODIgobj.setStringField( ((short) 11) , this.email4, myODICI );
    ODIgobj.setStringField( ((short) 12) , this.address1, myODICI );
    ODIgobj.setStringField( ((short) 13) , this.address2, myODICI );
    ODIgobj.setStringField( ((short) 14) , this.pubkey1, myODICI );
    ODIgobj.setStringField( ((short) 15) , this.pubkey2, myODICI );
    ODIgobj.setStringField( ((short) 16) , this.privkey1, myODICI );
    ODIgobj.setStringField( ((short) 17) , this.privkey2, myODICI );
    ODIgobj.setClassField( ((short) 18) , this.notes, myODICI );
    ODIgobj.setClassField( ((short) 19) , this.creationinfo, myODICI );
    ODIgobj.setBooleanField( ((short) 20) , this.enabled, myODICI );
    ODIgobj.setLongField( ((short) 21) , this.timestamp, myODICI );
    ODIgobj.setLongField( ((short) 22) , this.pessimisticlocktimestamp, myODICI );
  }
  /**
   * Resets each stored field to null, 0 or false; unlike the constructor it leaves strings null,
   * so getVariable and getAllValues must not run before the fields are loaded again.
   */
  public void clearContents() { 
    ODITheHashCode = 0  ;
    this.name = null  ;
    this.description = null  ;
    this.ref1 = null  ;
    this.ref2 = null  ;
    this.ref3 = null  ;
    this.ref4 = null  ;
    this.email1 = null  ;
    this.email2 = null  ;
    this.email3 = null  ;
    this.email4 = null  ;
    this.address1 = null  ;
    this.address2 = null  ;
    this.pubkey1 = null  ;
    this.pubkey2 = null  ;
    this.privkey1 = null  ;
    this.privkey2 = null  ;
    this.notes = null  ;
    this.creationinfo = null  ;
    this.enabled = false  ;
    this.timestamp = (long)0  ;
    this.pessimisticlocktimestamp = (long)0  ;
  }
  // Empty instance for the object store; its fields are filled by initializeContents
  public Receiver(com.odi.ClassInfo info) {}
}
