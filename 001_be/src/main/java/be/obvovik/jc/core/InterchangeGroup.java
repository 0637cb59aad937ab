/*
 * Defines a persistent group record with a name, a description, ref1–ref4, email1–email4,
 * address1–address2, optional notes and creation info, an enabled flag, and two lock timestamps,
 * stored through the ObjectStore (com.odi) API. The getters and setters of the stored fields first
 * check ODIObjectState. A negative value makes reads call ObjectStore.fetch, and the bit with
 * value 2 makes writes call ObjectStore.dirty. The DBObject methods let the dbmanager layer clone
 * groups, read fields by name, exchange them as Hashtables, and apply an update from a modified
 * copy under an optimistic timestamp check, which re-keys the collection's name index when a
 * server update renames the group. initializeContents, flushContents and clearContents move the
 * stored fields to and from a GenericObject by fixed field numbers.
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

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves the dbmanager layer through DBObject and the store through IPersistent. Instances built
 * by the public constructors start with empty strings, enabled true, zero timestamps and a fresh
 * DBReference.
 */
public class InterchangeGroup implements DBObject, IPersistent {

  /**
   * Identity hash drawn from HashPersistent when the object is created. It is kept as stored field
   * 1, so hashCode returns the same value after a reload, while clone draws a new one for the
   * copy.
   */
  private int ODITheHashCode = HashPersistent.getNextHashCode();
  static final long serialVersionUID = -4599032665252263590L;

  /**
   * Returned as is by getVersion.
   */
  public static final String VERSION = "1.0.012 (10/01/2002)";
  /**
   * Name of the collection index keyed on getName(). update passes the same literal text to
   * updateIndexValue when a server update renames the group.
   */
  public static final String INDEX_NAME = "getName()";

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
  private Notes notes;
  private CreationInfo creationinfo;
  private boolean enabled;
  /**
   * Optimistic lock stamp. update compares it with the modified copy's stamp when checklock is
   * set, then replaces it with the caller's new stamp.
   */
  private long timestamp;
  /**
   * Stored as field 18 and copied by cloneIt. update leaves it unchanged.
   */
  private long pessimisticlocktimestamp;
  /**
   * Written by setChanged and read by isChanged and getUpdated. It is not among the fields
   * flushContents writes.
   */
  public boolean changeFlag;
  /**
   * Not among the stored fields either. update sets it to null on a server update and otherwise
   * adopts the modified copy's reference.
   */
  public           DBReference dbref;
  /**
   * Position in the owning collection. The public constructors set -1, and cloneIt and update copy
   * it from the source object.
   */
  public transient int         indexincollection;

  /**
   * Handle returned by ODIgetRef and set by ODIsetRef; clone clears it on the copy.
   */
  private transient ObjectReference ODIref;
  /**
   * State byte read by every stored-field accessor. A negative value triggers ObjectStore.fetch
   * before a read, and the bit with value 2 triggers ObjectStore.dirty before a write.
   */
  public            transient byte  ODIObjectState;

  /**
   * Class descriptor passed to every GenericObject field call in initializeContents and
   * flushContents.
   */
  static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.InterchangeGroup");

  /**
   * set field name.
   * @param value of the field.
   */
  public void setName(java.lang.String value) {
    // Calls ObjectStore.dirty before the assignment when the bit with value 2 is set. The other
    // field setters use the same check-then-assign order. Unlike update, renaming here does not
    // touch any collection index keyed on the name.
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.name = value;
  }

  /**
   * set field ref1.
   * @param value of the field.
   */
  public void setRef1(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref1 = value;
  }

  /**
   * set field ref2.
   * @param value of the field.
   */
  public void setRef2(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref2 = value;
  }

  /**
   * set field ref3.
   * @param value of the field.
   */
  public void setRef3(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref3 = value;
  }

  /**
   * set field ref4.
   * @param value of the field.
   */
  public void setRef4(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref4 = value;
  }

  /**
   * Stores the value unchanged; the constructors default it to the empty string, not null.
   */
  public void setEmail1(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email1 = value;
  }

  public void setEmail2(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email2 = value;
  }

  public void setEmail3(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email3 = value;
  }

  public void setEmail4(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email4 = value;
  }

  public void setAddress1(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.address1 = value;
  }

  public void setAddress2(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.address2 = value;
  }

  public void setDescription(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.description = value;
  }

  /**
   * Keeps the given object by reference; a separate CreationInfo copy is only made in cloneIt.
   */
  public void setCreationInfo(CreationInfo value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.creationinfo = value;
  }

  /**
   * Keeps the given Notes by reference; null is allowed and is the constructor default.
   */
  public void setNotes(Notes value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.notes = value;
  }

  /**
   * Constructors default this flag to true; clearContents sets it to false.
   */
  public void setEnabled(boolean value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.enabled = value;
  }

// get methods

  public java.lang.String getName() {
    // A negative state byte means the fields may not be loaded yet, so ObjectStore.fetch runs
    // before the field is read. The other stored-field getters repeat this check.
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return name;
  }

  public java.lang.String getRef1() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref1;
  }

  public java.lang.String getRef2() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref2;
  }

  public java.lang.String getRef3() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref3;
  }

  public java.lang.String getRef4() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref4;
  }

  public java.lang.String getEmail1() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email1;
  }

  public java.lang.String getEmail2() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email2;
  }

  public java.lang.String getEmail3() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email3;
  }

  public java.lang.String getEmail4() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email4;
  }

  public java.lang.String getAddress1() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return address1;
  }

  public java.lang.String getAddress2() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return address2;
  }

  /**
   * Returns a constant label that does not depend on stored state, so no fetch is needed.
   */
  public String getClassName() {
    return "InterchangeGroup";
  }

  public java.lang.String getDescription() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return description;
  }

  public Notes getNotes() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return notes;
  }

  public CreationInfo getCreationInfo() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return creationinfo;
  }

  public boolean isEnabled() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return enabled;
  }

  /**
   * The get__ and set__ methods read and write the same fields as the plain getters and setters,
   * with the same fetch and dirty checks, so either form can be used.
   */
  public java.lang.String get__name() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return name;
  }

  public java.lang.String get__ref1() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref1;
  }

  public java.lang.String get__ref2() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref2;
  }

  public java.lang.String get__ref3() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref3;
  }

  public java.lang.String get__ref4() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return ref4;
  }

  public java.lang.String get__email1() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email1;
  }

  public java.lang.String get__email2() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email2;
  }

  public java.lang.String get__email3() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email3;
  }

  public java.lang.String get__email4() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return email4;
  }

  public java.lang.String get__address1() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return address1;
  }

  public java.lang.String get__address2() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return address2;
  }

  public java.lang.String get__description() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return description;
  }

  public boolean get__enabled() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return enabled;
  }

  public Notes get__notes() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return notes;
  }

  public CreationInfo get__creationinfo() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return creationinfo;
  }

  /**
   * Returns the same field as getTimeStamp.
   */
  public long get__timestamp() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return timestamp;
  }

// set methods

  public void set__name(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.name = value;
  }

  public void set__ref1(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref1 = value;
  }

  public void set__ref2(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref2 = value;
  }

  public void set__ref3(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref3 = value;
  }

  public void set__ref4(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.ref4 = value;
  }

  public void set__email1(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email1 = value;
  }

  public void set__email2(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email2 = value;
  }

  public void set__email3(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email3 = value;
  }

  public void set__email4(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.email4 = value;
  }

  public void set__address1(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.address1 = value;
  }

  public void set__address2(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.address2 = value;
  }

  public void set__description(java.lang.String value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.description = value;
  }

  /**
   * Writes the same field as setCreationInfo.
   */
  public void set__Creationinfo(CreationInfo value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.creationinfo = value;
  }

  public void set__notes(Notes value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.notes = value;
  }

  public void set__enabled(boolean value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.enabled = value;
  }

  /**
   * Writes the same field as setTimeStamp, the stamp that update compares when checklock is true.
   */
  public void set__timestamp(long value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.timestamp = value;
  }

  /**
   * create an empty Interchange Group.
   *
   */
  public InterchangeGroup() {
    // Every string starts as the empty string rather than null, so getVariable, getAllValues and
    // toString can use the strings directly. notes and creationinfo stay null until they are set.
    this.name  = "";
    description  = "" ;
    ref1         = "";
    ref2         = "";
    ref3         = "";
    ref4         = "";
    email1       = "";
    email2       = "";
    email3       = "";
    email4       = "";
    address1     = "";
    address2     = "";
    notes        = null;
    creationinfo = null;
    enabled      = true;
    timestamp    = 0;
    pessimisticlocktimestamp = 0;
    changeFlag               = false;
    // Each new group gets its own fresh DBReference; cloneIt replaces it with a copy of the
    // source's reference when that reference is non-null.
    dbref                    = new DBReference();
    // -1 marks a group that has no position in a collection yet.
    indexincollection        = -1;
  }

  /**
   * create an Interchange group.
   *
   * @param   name  Name of the new InterchangeGroup
   */
  public InterchangeGroup(String name) {
    // Applies the same defaults as the no-argument constructor, then stores the given name through
    // setName as the last step.
    this.name    = "";
    description  = "" ;
    ref1         = "";
    ref2         = "";
    ref3         = "";
    ref4         = "";
    email1       = "";
    email2       = "";
    email3       = "";
    email4       = "";
    address1     = "";
    address2     = "";
    notes        = null;
    creationinfo = null;
    enabled      = true;
    timestamp    = 0;
    pessimisticlocktimestamp = 0;
    changeFlag               = false;
    dbref                    = new DBReference();
    indexincollection        = -1;
    setName(name);
  }


  /**
   * Builds a separate copy: a new InterchangeGroup receives every stored field, and notes and
   * creation info are copied through their own cloneIt instead of being shared. changeFlag is not
   * copied, so the copy starts with false, as its constructor set it.
   */
  public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences) {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    // A fresh object from the no-argument constructor, so any field not copied below keeps the
    // constructor default.
    InterchangeGroup returnvalue = new InterchangeGroup();

    returnvalue.setName(this.getName());
    // The copy's fields are assigned directly, so each assignment repeats the setters' dirty check
    // on returnvalue's own state byte.
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.ref1 = ref1;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.ref2 = ref2;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.ref3 = ref3;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.ref4 = ref4;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.email1 = email1;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.email2 = email2;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.email3 = email3;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.email4 = email4;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.address1 = address1;
    if ((returnvalue.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(returnvalue);
    }
    returnvalue.address2 = address2;
    returnvalue.setDescription(this.getDescription());

    // Null notes or creation info stay null on the copy instead of being cloned.
    if (getCreationInfo() != null)
      returnvalue.setCreationInfo(getCreationInfo().cloneIt());

    if (getNotes() != null) {
      returnvalue.setNotes( getNotes().cloneIt());
    }
    returnvalue.setEnabled(isEnabled());
    // Reads the field directly; the fetch at the top of the method has already loaded it.
    returnvalue.setTimeStamp(this.timestamp);
    returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());
    returnvalue.indexincollection = indexincollection;

    // When this object has no reference, the copy keeps the fresh DBReference from its constructor
    // rather than null.
    if (dbref != null) {
      if ((returnvalue.ODIObjectState & 2) != 0) {
        ObjectStore.dirty(returnvalue);
      }

      returnvalue.dbref        = dbref.cloneIt();
    }

    return ( (DBObject) returnvalue);
  }

/**
 * extract values from an attribute.
 *
 */
  public java.lang.Object getVariable(String variablename) {
    // Returns a new String or Boolean for a known field name, matched case-insensitively. For
    // example, "Email2" is lowercased to "email2" and yields a copy of email2. A null name, a name
    // shorter than two characters, or any unlisted name gives null. Unlisted names include
    // description, notes and the timestamps.
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    Object returnvalue = null;
    String name;

    // Any one-letter name is rejected here before any comparison is made.
    if ( (variablename == null) || (variablename.length() < 2)) {
      returnvalue = null;
    } else {
      name = variablename.toLowerCase();

      if (name.equals("name")) {
        returnvalue = (Object) new String(this.getName());
      } else if (name.equals("enabled")) {
        returnvalue = (Object) new Boolean(enabled);
      } else if (name.equals("email1")) {
        returnvalue = (Object) new String(email1);
      }
      else if (name.equals("email2")) {
        returnvalue = (Object) new String(email2);
      }
      else if (name.equals("email3")) {
        returnvalue = (Object) new String(email3);
      }
      else if (name.equals("email4")) {
        returnvalue = (Object) new String(email4);
      } else if (name.equals("address1")) {
        returnvalue = (Object) new String(address1);
      }
      else if (name.equals("address2")) {
        returnvalue = (Object) new String(address2);
      }
      else if (name.equals("ref1")) {
        returnvalue = (Object) new String(ref1);
      }
      else if (name.equals("ref2")) {
        returnvalue = (Object) new String(ref2);
      }
      else if (name.equals("ref3")) {
        returnvalue = (Object) new String(ref3);
      }
      else if (name.equals("ref4")) {
        returnvalue = (Object) new String(ref4);
      }
    }

    return (returnvalue);
  }

/**
 * compare given values with attribute values.
 *
 */
  public int compareTo (String fieldname, Object value) throws
      ExceptionBadDBObjectVariableValue {

    // Hands the field name, this object and the value to DBTools.compareTo. The result and any
    // ExceptionBadDBObjectVariableValue come from that helper.
    return (DBTools.compareTo(fieldname, this, value));
  }

  public boolean equals(DBObject obj) {
    return (false);
  }

  /**
   * cloneIt copies the lock stamp through this setter, while update assigns the field directly.
   */
  public void setTimeStamp(long stamp) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.timestamp = stamp;
  }

  public long getTimeStamp() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return (this.timestamp);
  }

  public boolean isChanged() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return (this.changeFlag);
  }

  /**
   * Returns null, not an empty Vector, when the group is unchanged; otherwise it returns a
   * one-element Vector holding this object. Callers must check for null.
   */
  public Vector getUpdated() {
    Vector v = null;

    if (isChanged()) {
      v = new Vector();
      v.addElement( (DBObject) this);
    }

    return (v);
  }

  /**
   * update an Interchange group.
   * @param modifieddbobject DBObject that represents the updated source object
   * @param newtimestamp time when the object was updated
   */
  public int update(boolean checklock, DBObject modifieddbobject, long newtimestamp, GetObjectByRef objectbyrefgetter,
                    OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helper1, Object helper2  ) throws
      ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager {
    // Applies a modified copy onto this group. It optionally checks the optimistic stamp, re-keys
    // the name index on a renaming server update and adjusts dbref. It then overwrites the
    // timestamp and every stored field except the hash code and pessimisticlocktimestamp, and
    // returns 0 whenever it does not throw.
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    // The cast requires the modified object to be an InterchangeGroup; any other DBObject makes it
    // throw ClassCastException.
    InterchangeGroup    modifiedobject = (InterchangeGroup) modifieddbobject;

    // check timestamp of this object
    if (checklock && (timestamp != modifiedobject.getTimeStamp())) {
      // For example, this.timestamp 100 against the copy's 90 with checklock true throws before
      // anything is changed. With checklock false, the stamps are not compared at all.
      throw (new ExceptionOptimisticLock(
          "ERROR: could not update the InterchangeGroup:" +
          modifiedobject.getName()));
    }

    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    // Only a server update whose name differs re-keys the index. The old key is read from
    // this.name before that field is overwritten further down, so this step must stay ahead of the
    // name assignment.
    if (! ( (modifiedobject.name.equals(name))) && (isserverupdate)) {

      Class  my_class         = this.getClass();
      String keyfield         = this.name;

      if (modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
      }
      String newvaluefromnode = modifiedobject.name;

      // update index in collection
      p_oscoll.updateIndexValue(my_class,
                                "getName()",
                                keyfield,
                                newvaluefromnode,
                                (DBObject) this);

    }

    // update properties
    // we delete our dbreference object
    if (isserverupdate) {
      if ((this.ODIObjectState & 2) != 0) {
        ObjectStore.dirty(this);
      }

      this.dbref = null;
    }

    // update my dbreference id
    else {
      setDBReference(modifiedobject.getDBReference());
    }

    // This single dirty check covers all the assignments to this object that follow.
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    // The new stamp comes from the caller, not from the modified copy, so the next optimistic
    // check compares against newtimestamp.
    this.timestamp = newtimestamp;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    // Notes and creation info are taken by reference, not cloned, so both groups share these
    // objects afterwards.
    this.notes = modifiedobject.notes;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.creationinfo = modifiedobject.creationinfo;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    // The name is copied here, after any index re-keying above, so index and field end with the
    // same value.
    this.name = modifiedobject.name;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.ref1 = modifiedobject.ref1;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.ref2 = modifiedobject.ref2;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.ref3 = modifiedobject.ref3;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.ref4 = modifiedobject.ref4;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.email1 = modifiedobject.email1;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.email2 = modifiedobject.email2;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.email3 = modifiedobject.email3;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.email4 = modifiedobject.email4;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.address1 = modifiedobject.address1;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.address2 = modifiedobject.address2;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.description = modifiedobject.description;
    if (modifiedobject.ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(modifiedobject);
    }

    this.enabled      = modifiedobject.enabled;
    // The collection position is copied too; changeFlag and pessimisticlocktimestamp keep this
    // object's own values.
    indexincollection = modifiedobject.indexincollection;

    return (0);
  }

  public DBReference getDBReference() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return (dbref);
  }

  public void setDBReference(DBReference dbreference) {
    try {
      dbref = dbreference;
    } catch (Exception e) {
      ObjectStore.dirty( (Object) this);
    }
  }

  /**
   * compare the key field with a value.
   * @param value value to compare with
   * @return always -1
   */
  public int compareKeyTo(Object value) {
    return

        -1;
  }

  public java.lang.String getFieldType(String name) {
    return

        null;
  }

  public int updateValue(String fieldname, Object newvalue) {
    return

        0;
  }

  /**
   * Stored as field 18, so this value persists, unlike changeFlag.
   */
  public long getPessimisticLockTimestamp() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return (pessimisticlocktimestamp);
  }

  public void setPessimisticLockTimestamp(long value) {
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.pessimisticlocktimestamp = value;
  }

  /**
   * Derives the id from the name's hashCode, so two groups with equal names share an id and
   * renaming a group changes its id.
   */
  public int getObjectId() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return (name.hashCode());
  }

  /**
   * Not a stored field, so no fetch is done before returning it.
   */
  public int getIndexInCollection() {
    return (indexincollection);
  }

  public void setIndexInCollection(int index) {
    indexincollection = index;
  }

  /**
   * delete the relations of this object; an InterchangeGroup has none,
   * so this always succeeds.
   *
   * @param conn   OSConnector (includes database connection)
   * @param source String indicating the user that is doing the action
   * @exception ExceptionDBObjectRelation This Object cannot be deleted as
   *                                      it has subobjects that cannot be deleted
   * @exception ExceptionDBManager        Something went wrong while contacting the
   *                                      database
   */
  public boolean deleteObjectRelations(OSConnector conn, String source, int level) throws
      ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists,
      ExceptionPLockTimeout {

    return (true);
  }

/**
 * add a DBObject to a collection; nothing extra is needed for an InterchangeGroup.
 *
 * @param conn OSConnector
 * @param p_coll collection of objects
 * @return always true
 */
  public boolean addDBObject(OSConnector conn, int p_code, OSCollection p_coll,
                             String source, RootInterface rootp,
                             SequentialKeyHandler keyhandler) throws
      ExceptionDBObjectRelation, ExceptionDBManager {

    boolean returnvalue = true;

    return (returnvalue);
  }

  /**
   * Joins name and description with " : ". For example, name "North" and description "main" give
   * "North : main".
   */
  public String toString() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return (this.name + " : " + this.description);
  }

  public String getVersion() {
    return (VERSION);
  }

  /**
   * set value of changeflag.
   * @param changed if true, the DBObject has been changed since loading from
   *   the database
   */
  public void setChanged(boolean changed) {
    // Only this setter changes changeFlag; getUpdated reports the object while the flag is true.
    if ((this.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }

    this.changeFlag = changed;
  }

  /**
  * get a hashtable with name value pairs
  */
  public Hashtable getAllValues() {
    // Collects 13 text entries keyed by lower-case field name. Notes, creation info and the
    // timestamps are left out.
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    String tempkey;
    String tempvalue;
    // 6 is only the starting capacity; the Hashtable grows to hold all 13 entries.
    Hashtable returnvalue = new Hashtable(6);

    tempkey   = "name";
    tempvalue = this.getName();
    // Prefixing with "" turns a null field into the text "null" instead of a null value.
    returnvalue.put(tempkey, "" + tempvalue);

    tempkey   = "ref1";
    tempvalue = this.ref1;
    returnvalue.put(tempkey, "" + tempvalue);

    tempkey   = "ref2";
    tempvalue = this.ref2;
    returnvalue.put(tempkey, "" + tempvalue);

    tempkey   = "ref3";
    tempvalue = this.ref3;
    returnvalue.put(tempkey, "" + tempvalue);

    tempkey   = "ref4";
    tempvalue = this.ref4;
    returnvalue.put(tempkey, "" + tempvalue);

    tempkey   = "description";
    tempvalue = this.description;
    returnvalue.put(tempkey, "" + tempvalue);

    tempkey   = "enabled";
    // The boolean becomes the text "true" or "false".
    tempvalue = "" + enabled;
    returnvalue.put(tempkey, "" + tempvalue);

    tempkey = "email1";
    // The e-mail and address values are put without the "" prefix. Hashtable rejects null values
    // with NullPointerException, so these fields must be non-null here, as the constructors leave
    // them.
    returnvalue.put(tempkey, this.email1);

    tempkey = "email2";
    returnvalue.put(tempkey, this.email2);

    tempkey = "email3";
    returnvalue.put(tempkey, this.email3);

    tempkey = "email4";
    returnvalue.put(tempkey, this.email4);

    tempkey = "address1";
    returnvalue.put(tempkey, this.address1);

    tempkey = "address2";
    returnvalue.put(tempkey, this.address2);

    return (returnvalue);
  }

/**
 * set a hashtable with name value pairs.
 */
  public void setAllValues(Hashtable values) {
    // Copies recognised entries of the table into the fields as text. Keys are matched
    // case-sensitively, unlike in getVariable. Unknown keys, including "enabled", which
    // getAllValues produces, are skipped.
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    // A null table leaves the object unchanged.
    if (values == null) {
      return;
    }

    Enumeration e;
    Object      obj = null;
    String      tempkey = "";
    String      tempvalue = "";
    String      classname = "";
    int         tempi = 0;
    boolean     tempb = false;

    try {
      e = values.keys();

      while (e.hasMoreElements()) {
        // Each key must be a String; another type makes the cast throw ClassCastException, which
        // the catch below does not handle.
        tempkey = (String) e.nextElement();
        obj     = values.get(tempkey);

        if (obj == null) {
          continue;
        }

        if (tempkey.equals("name")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          // "" + obj stores the value's toString text, so a non-String value such as the Integer 5
          // becomes "5".
          this.name = "" + obj;
        } else if (tempkey.equals("description")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.description = "" + obj;
        } else if (tempkey.equals("ref1")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.ref1 = "" + obj;
        } else if (tempkey.equals("ref2")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.ref2 = "" + obj;
        } else if (tempkey.equals("ref3")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.ref3 = "" + obj;
        } else if (tempkey.equals("ref4")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.ref4 = "" + obj;
        } else if (tempkey.equals("email1")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.email1 = "" + obj;
        } else if (tempkey.equals("email2")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.email2 = "" + obj;
        } else if (tempkey.equals("email3")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.email3 = "" + obj;
        } else if (tempkey.equals("email4")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.email4 = "" + obj;
        } else if (tempkey.equals("address1")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.address1 = "" + obj;
        } else if (tempkey.equals("address2")) {
          if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
          }

          this.address2 = "" + obj;
        }
      }
    } catch (NumberFormatException ex) {
      ;
    }
  }

  /**
   * The IPersistent accessors expose the handle and state byte as they are, without fetching or
   * marking the object.
   */
  public ObjectReference ODIgetRef() {
    return (ODIref);
  }

  public void ODIsetRef(final ObjectReference r) {
    ODIref = r;
  }

  public byte ODIgetState() {
    return (ODIObjectState);
  }

  public void ODIsetState(final byte b) {
    ODIObjectState = b;
  }

  /**
   * Makes a shallow copy with Object.clone, then gives it a new hash code, no handle and state 0.
   * The copy shares field values such as notes and dbref but carries none of this object's stored
   * identity.
   */
  protected synchronized Object clone() throws CloneNotSupportedException {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    InterchangeGroup  obj = (InterchangeGroup) super.clone();
    obj.ODITheHashCode     = obj.ODIComputeHashCode();
    obj.ODIref             = null;
    obj.ODIObjectState     = 0;

    return (obj);
  }

  /**
   * Returns the hash fixed at creation or read back from stored field 1, not a value computed from
   * the other fields.
   */
  public int hashCode() {
    if (ODIObjectState < 0) {
      com.odi.ObjectStore.fetch(this);
    }

    return (ODITheHashCode);
  }

  private int ODIComputeHashCode() {
    return (HashPersistent.getNextHashCode());
  }

  /**
   * Loads every stored field from the GenericObject by positions 1 to 18. The numbers must match
   * those in flushContents. changeFlag, dbref and indexincollection are not among them.
   */
  public void initializeContents(GenericObject go) {
    ClassInfo ci = myOdiClassInfoInstance;

    ODITheHashCode = go.getIntField(1, ci);
    name           = go.getStringField(2, ci);
    description    = go.getStringField(3, ci);
    ref1           = go.getStringField(4, ci);
    ref2           = go.getStringField(5, ci);
    ref3           = go.getStringField(6, ci);
    ref4           = go.getStringField(7, ci);
    email1         = go.getStringField(8, ci);
    email2         = go.getStringField(9, ci);
    email3         = go.getStringField(10, ci);
    email4         = go.getStringField(11, ci);
    address1       = go.getStringField(12, ci);
    address2       = go.getStringField(13, ci);
    notes          = (Notes) go.getClassField(14, ci);
    creationinfo   = (CreationInfo) go.getClassField(15, ci);
    enabled        = go.getBooleanField(16, ci);
    timestamp      = go.getLongField(17, ci);
    pessimisticlocktimestamp = go.getLongField(18, ci);
  }

  /**
   * Writes the same 18 positions that initializeContents reads. Adding a stored field means
   * extending both methods and clearContents with the next number.
   */
  public void flushContents(GenericObject go) {
    ClassInfo ci = myOdiClassInfoInstance;

    go.setIntField(1, ODITheHashCode, ci);
    go.setStringField(2, name, ci);
    go.setStringField(3, description, ci);
    go.setStringField(4, ref1, ci);
    go.setStringField(5, ref2, ci);
    go.setStringField(6, ref3, ci);
    go.setStringField(7, ref4, ci);
    go.setStringField(8, email1, ci);
    go.setStringField(9, email2, ci);
    go.setStringField(10, email3, ci);
    go.setStringField(11, email4, ci);
    go.setStringField(12, address1, ci);
    go.setStringField(13, address2, ci);
    go.setClassField(14, notes, ci);
    go.setClassField(15, creationinfo, ci);
    go.setBooleanField(16, enabled, ci);
    go.setLongField(17, timestamp, ci);
    go.setLongField(18, pessimisticlocktimestamp, ci);
  }

  /**
   * Resets every stored field, including the hash code, to null, 0 or false. dbref, changeFlag and
   * indexincollection are left as they are.
   */
  public void clearContents() {
    ODITheHashCode = 0;
    name           = null;
    description    = null;
    ref1           = null;
    ref2           = null;
    ref3           = null;
    ref4           = null;
    email1         = null;
    email2         = null;
    email3         = null;
    email4         = null;
    address1       = null;
    address2       = null;
    notes          = null;
    creationinfo   = null;
    enabled        = false;
    timestamp      = 0;
    pessimisticlocktimestamp = 0;
  }






  /**
   * Builds an instance without the defaults the public constructors set. Strings, notes, creation
   * info and dbref stay null and indexincollection is 0 until fields are assigned, for example by
   * initializeContents.
   */
  public InterchangeGroup(ClassInfo ci) {
    super();
  }
}
