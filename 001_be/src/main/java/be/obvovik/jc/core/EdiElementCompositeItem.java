/*
 * Holds one EdiElementSimple reference plus two flags, persisted through com.odi: each read of
 * state first fetches the object when its state byte is negative, and each write first marks it
 * dirty when bit 2 of that byte is set. The get__/set__ accessors expose the element by name only,
 * and setDBObject puts a real element back in. cloneIt and fillDBReferences record the element's
 * id, timestamp and database reference, both in the trans_ fields and in a shared two-level table
 * of references. The getContained* methods report those trans_ values back through
 * DBObjectContainerInterface. initializeContents, flushContents and clearContents move the four
 * persisted fields in the order declared by EdiElementCompositeItemClassInfo.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBObjectContainerInterface;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.GetObjectByRef;

import com.odi.ClassInfo;
import com.odi.IPersistent;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Composite element item: a simple element together with its mandatory and
 * enabled flags.
 * 
 * @odmg.persistable
 * @odmg.persistent-field name="simple"
 * @odmg.persistent-field name="mandatory"
 * @odmg.persistent-field name="enabled"
 * @odmg.implemented-interface
 *      name="be.obvovik.jc.dbmanager.DBObjectContainerInterface"
 * 
 * @odmg.non-persistent-field name="trans_objectid"
 * @odmg.non-persistent-field name="trans_objecttimestamp"
 * @odmg.non-persistent-field name="trans_objectdbref"
 * 
 */
public class EdiElementCompositeItem
        implements
            DBObjectContainerInterface,
            Serializable,
            IPersistent {
                /*
                 * Persistence Fields
                 */

                private EdiElementSimple simple;

                /**
                 * Persisted flag, field 3 in the store layout; this class only stores, copies and
                 * reports it.
                 */
                private boolean mandatory;

                /**
                 * Persisted flag, field 4; the no-arg constructor starts it at true, while
                 * clearContents and the ClassInfo constructor leave it false.
                 */
                private boolean enabled;

                public EdiElementSimple getSimple() {
                    // A negative state byte makes the object fetch from the store before the field
                    // is read; for example, state -1 triggers a fetch and state 0 reads straight
                    // away. The other readers repeat this guard.
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    return simple;
                }

                public boolean isMandatory() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    return mandatory;
                }

                public boolean isEnabled() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    return enabled;
                }

                public void setSimple(EdiElementSimple simple) {
                    // Bit 2 of the state byte decides whether the object is marked dirty before
                    // the write. For example, state 2 or 6 gives (state & 2) != 0 and calls dirty,
                    // while state 0 or 1 skips it. The other setters follow the same order: dirty
                    // first, then assign.
                    if ((ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(this);
                    this.simple = simple;
                }

                public void setMandatory(boolean mandatory) {
                    if ((ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(this);
                    this.mandatory = mandatory;
                }

                public void setEnabled(boolean enabled) {
                    if ((ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(this);
                    this.enabled = enabled;
                }

                /**
                 * @return the name of the simple element, or null if none
                 */
                public String get__simple() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // With no element attached the name lookup gives null rather than an
                    // exception.
                    if (simple != null)
                        return simple.getName();

                    return null;
                }

                /**
                 * Same value as isMandatory; the get__/set__ methods form a second accessor set
                 * next to the bean-style ones.
                 */
                public boolean get__mandatory() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    return mandatory;
                }

                public boolean get__enabled() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    return enabled;
                }

                /**
                 * Replaces the simple element by a new one carrying only the
                 * given name.
                 */
                public void set__simple(String value) {
                    if ((ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(this);
                    // A fresh element is built on each call, so any element attached before is
                    // dropped from this item rather than renamed. Only the name is set; everything
                    // else is whatever the EdiElementSimple no-arg constructor gives.
                    simple = new EdiElementSimple();
                    simple.setName(value);
                }

                public void set__mandatory(boolean mandatory) {
                    if ((ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(this);
                    this.mandatory = mandatory;
                }

                public void set__enabled(boolean enabled) {
                    if ((ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(this);
                    this.enabled = enabled;
                }

                /*
                 * Construction and Cloning
                 */

                /**
                 * Construct: creates an empty CompositeItem information
                 *  object.
                 * 
                 */
                public EdiElementCompositeItem() {
                    simple = null;
                    mandatory = false;
                    // A new item starts with no element, not mandatory, and enabled.
                    enabled = true;

                    // The trans_ values are not among the persisted fields; they stay zero and
                    // null until cloneIt fills them.
                    trans_objectid = 0L;
                    trans_objectdbref = null;
                    trans_objecttimestamp = 0L;
                }

                /**
                 * Clones this item.
                 * <p>
                 * <b>Note:</b> clonelevel 0 and 2 leave the simple element
                 * unset (level 2 also records its database reference); other
                 * levels clone the simple element as well.
                 */
                public EdiElementCompositeItem cloneIt(int clonelevel,
                        be.obvovik.jc.dbmanager.GetObjectByRef refgetter,
                        java.util.Hashtable dbreferences) {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // The copy comes from the no-arg constructor, so its state byte is 0 and the
                    // dirty guards below do not fire; they keep the class-wide write pattern.
                    EdiElementCompositeItem returnvalue = new EdiElementCompositeItem();

                    {
                        if ((returnvalue.ODIObjectState & 2) != 0)
                            com.odi.ObjectStore.dirty(returnvalue);
                        // Both flags are copied at every clone level.
                        returnvalue.mandatory = mandatory;
                    }

                    {
                        if ((returnvalue.ODIObjectState & 2) != 0)
                            com.odi.ObjectStore.dirty(returnvalue);
                        returnvalue.enabled = enabled;
                    }

                    if ((returnvalue.ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(returnvalue);
                    // Id and timestamp are copied at every level, so even a level 0 copy, which
                    // has no element, reports them via getContainedObjectId and
                    // getContainedObjectTimeStamp. This requires an attached element, since simple
                    // is dereferenced without a null check.
                    returnvalue.trans_objectid = simple.getObjectId();

                    if ((returnvalue.ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(returnvalue);
                    returnvalue.trans_objecttimestamp = simple.getTimeStamp();

                    if ((returnvalue.ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(returnvalue);
                    // Reference and element start cleared; only level 2 fills the reference, and
                    // only levels other than 0 and 2 fill the element.
                    returnvalue.trans_objectdbref = null;

                    {
                        if ((returnvalue.ODIObjectState & 2) != 0)
                            com.odi.ObjectStore.dirty(returnvalue);
                        returnvalue.simple = null;
                    }

                    // Example: level 0 returns the flags, id and timestamp, with simple and
                    // trans_objectdbref both null.
                    if (clonelevel == 0)
                        return returnvalue;

                    if (clonelevel == 2) {
                        // Without both a reference getter and a table, level 2 still returns the
                        // copy, just with no reference recorded.
                        if (refgetter != null && dbreferences != null) {
                            if ((returnvalue.ODIObjectState & 2) != 0)
                                com.odi.ObjectStore.dirty(returnvalue);
                            // At this level the copy keeps the element's database reference
                            // instead of the element itself.
                            returnvalue.trans_objectdbref = refgetter
                                    .getDbReferenceForObject(simple, null, null);
                            Hashtable h = null;
                            // dbreferences has two levels: the EdiElementSimple class name maps to
                            // an inner Hashtable keyed by element name. The class is resolved once
                            // and cached in ediElementSimpleClass.
                            Object obj = dbreferences
                                    .get((ediElementSimpleClass == null
                                            ? (ediElementSimpleClass = classForName("be.obvovik.jc.core.EdiElementSimple"))
                                            : ediElementSimpleClass).getName());
                            // The first use for this class creates and registers the inner table,
                            // so later items add to the same one.
                            if (obj == null) {
                                h = new Hashtable();
                                dbreferences.put((ediElementSimpleClass == null
                                        ? (ediElementSimpleClass = classForName("be.obvovik.jc.core.EdiElementSimple"))
                                        : ediElementSimpleClass).getName(), h);
                            } else
                                h = (Hashtable) obj;
                            // Example: for two items whose elements are both named A, the first
                            // stores A's reference and the second finds it and skips refgetter. A
                            // null reference is not stored, so the next item with that name asks
                            // refgetter again.
                            obj = h.get(simple.getName());
                            if (obj == null) {
                                DBReference xref = refgetter
                                        .getDbReferenceForObject(simple, null,
                                                null);
                                if (xref != null)
                                    h.put(simple.getName(), xref);
                            }
                        }
                        return returnvalue;
                    }

                    if ((returnvalue.ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(returnvalue);
                    // Any other level, for example 1, fills the element with a clone of the
                    // attached one made at the same level, passing refgetter and dbreferences on.
                    returnvalue.simple = (EdiElementSimple) simple.cloneIt(
                            clonelevel, refgetter, dbreferences);

                    return returnvalue;
                }

                /*
                 * Table dump
                 */

                /**
                 * This method is called for a Table dump
                 *
                 * @return         String[]
                 */
                public String[] getTableInfo() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // Three dump columns are read from the attached element (name, element info,
                    // element text), so simple must be set.
                    String[] returnvalue = new String[3];
                    String temps = "";

                    com.odi.ObjectStore.dirty(returnvalue);
                    returnvalue[0] = simple.getName();
                    com.odi.ObjectStore.dirty(returnvalue);
                    returnvalue[1] = simple.getElementInfo();
                    com.odi.ObjectStore.dirty(returnvalue);
                    returnvalue[2] = simple.getElementText();
                    return returnvalue;
                }

                /*
                 * Implementation DBObjectContainerInterface
                 */

                /** Temporary Object Identification */
                public long trans_objectid;

                /** Temporary DbReference (filled by cloneIt at clone level 2) */
                public DBReference trans_objectdbref;

                /** Temporary Timestamp */
                public long trans_objecttimestamp;

                /*
                 * DBObjectContainerInterface
                 */

                public long getContainedObjectId() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // Returns what cloneIt recorded; on an item never produced by cloneIt it is 0.
                    return trans_objectid;
                }

                public String getContainedObjectClassName() {
                    // Always the EdiElementSimple class name, whatever the item holds, so no fetch
                    // is needed; the first call loads and caches the class.
                    return (ediElementSimpleClass == null
                            ? (ediElementSimpleClass = classForName("be.obvovik.jc.core.EdiElementSimple"))
                            : ediElementSimpleClass).getName();
                }

                public DBReference getContainedObjectReference() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // cloneIt sets this only at level 2 when both refgetter and dbreferences are
                    // given; otherwise it is null.
                    return trans_objectdbref;
                }

                public long getContainedObjectTimeStamp() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    return trans_objecttimestamp;
                }

                /**
                 * set DBObject for given DBObject's Container Element
                 * 
                 * @param dbobj   Instance to fill reference with
                 * ( "is an instance of class getContainedObjectClassName" )
                 */
                public void setDBObject(DBObject dbobj) {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // A null argument leaves the current element in place.
                    if (dbobj == null)
                        return;
                    if ((ODIObjectState & 2) != 0)
                        com.odi.ObjectStore.dirty(this);
                    // An argument that is not an EdiElementSimple throws ClassCastException here,
                    // after the dirty call.
                    simple = (EdiElementSimple) dbobj;
                }

                public String toString() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    if (simple == null)
                        return "";
                    // Example: an element named A with text B gives "A:B"; with no element the
                    // result is an empty string.
                    return new StringBuffer().append(simple.getName())
                            .append(":").append(simple.getElementText())
                            .toString();
                }

                /**
                 * fill database reference.
                 *
                 * @param dbreferences   hashtable of database references,
                 *      keyed by class name, each holding a hashtable keyed by
                 *      element name
                 * @param   refgetter Class instance
                 * implementing GetObjectByRef interface
                 */
                public void fillDBReferences(Hashtable dbreferences,
                        GetObjectByRef refgetter) {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    Hashtable h = null;
                    // Same two-level registration as cloneIt at level 2, but trans_objectdbref is
                    // not touched; dbreferences, refgetter and simple must all be non-null.
                    Object obj = dbreferences
                            .get((ediElementSimpleClass == null
                                    ? (ediElementSimpleClass = classForName("be.obvovik.jc.core.EdiElementSimple"))
                                    : ediElementSimpleClass).getName());
                    if (obj == null) {
                        h = new Hashtable();
                        dbreferences.put((ediElementSimpleClass == null
                                ? (ediElementSimpleClass = classForName("be.obvovik.jc.core.EdiElementSimple"))
                                : ediElementSimpleClass).getName(), h);
                    } else
                        h = (Hashtable) obj;
                    // The element name is the key, so once a name is registered, a different
                    // element with the same name is not recorded.
                    obj = h.get(simple.getName());
                    if (obj == null) {
                        DBReference xref = refgetter.getDbReferenceForObject(
                                simple, null, null);
                        if (xref != null)
                            h.put(simple.getName(), xref);
                    }
                }

                /**
                 * @return         java.lang.String
                 */
                public String getVersion() {
                    // Same text as the VERSION constant.
                    return "1.0.011 (04/09/2001)";
                }

                /* other information */

                /**
                 * Version Information
                 */
                public static final String VERSION = "1.0.011 (04/09/2001)";

                /**
                 * Resolves a class by name, rethrowing a missing class as
                 * NoClassDefFoundError.
                 * 
                 * @param className
                 * @return Class for Name <code>className</code>
                 */
                static Class classForName(String className) {
                    try {
                        return Class.forName(className);
                    } catch (ClassNotFoundException ex) {
                        // A missing class surfaces as NoClassDefFoundError, an Error, so the
                        // class-name lookups need no checked exception handling.
                        throw new NoClassDefFoundError(ex.getMessage());
                    }
                }

                /*
                 * ODI methods
                 */

                private transient com.odi.imp.ObjectReference ODIref;

                /**
                 * The object reference
                 * 
                 * @return the ODI object reference
                 */
                public com.odi.imp.ObjectReference ODIgetRef() {
                    // Raw accessors for the store reference and state byte; unlike the field
                    // accessors they use no fetch or dirty guard.
                    return ODIref;
                }

                /**
                 * Set the object reference
                 * 
                 * @param ref
                 *            The new value of the ODI object reference
                 */
                public void ODIsetRef(com.odi.imp.ObjectReference ref) {
                    ODIref = ref;
                }

                /**
                 * Get the state field
                 * 
                 * @return the object state field
                 */
                public byte ODIgetState() {
                    return ODIObjectState;
                }

                /**
                 * Set the state field
                 */
                public void ODIsetState(byte state) {
                    ODIObjectState = state;
                }

                /**
                 * serial version UID
                 */
                static final long serialVersionUID = 69308604058890657L;

                /**
                 * Cache for Classes
                 */
                static Class ediElementSimpleClass;

                /**
                 * Current objects state
                 */
                public transient byte ODIObjectState;

                /*
                 * Generated methods for Field access and meta description
                 */

                /**
                 * the class info attribute
                 */
                static ClassInfo myOdiClassInfoInstance = ClassInfo
                        .get("be.obvovik.jc.core.EdiElementCompositeItem");

                /**
                 * The classes hash code value
                 */
                private int ODITheHashCode = com.odi.util.HashPersistent
                        .getNextHashCode();

                /**
                 * Clone method
                 * 
                 * @return a copy of this object
                 */
                protected synchronized Object clone()
                        throws CloneNotSupportedException {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // Object.clone is shallow, so the copy shares the same EdiElementSimple
                    // instance.
                    EdiElementCompositeItem ODITheNewObject = (EdiElementCompositeItem) super
                            .clone();
                    // The copy gets its own hash code instead of the one super.clone copied over.
                    ODITheNewObject.ODITheHashCode = ODITheNewObject
                            .ODIComputeHashCode();
                    ODITheNewObject.ODIref = null;
                    // With its reference cleared and its state 0, the copy's readers skip fetch
                    // and its setters skip dirty.
                    ODITheNewObject.ODIObjectState = 0;
                    return ODITheNewObject;
                }

                /**
                 * Retrieve the objects hash code value
                 * 
                 * @return the hash code value
                 */
                public int hashCode() {
                    if (ODIObjectState < 0)
                        com.odi.ObjectStore.fetch(this);
                    // The value is fixed at construction and restored by initializeContents from
                    // field 1. It is never derived from simple or the flags, so it does not change
                    // when they do.
                    return ODITheHashCode;
                }

                /**
                 * Compute hash code for current object
                 * 
                 * @return the computed hash code
                 */
                private int ODIComputeHashCode() {
                    // Ignores the object's contents and takes the next value from HashPersistent.
                    return com.odi.util.HashPersistent.getNextHashCode();
                }

                /**
                 * Initialize the classes varying fields
                 * 
                 * @param ODITheObject
                 *            the generic object
                 */
                public void initializeContents(
                        com.odi.GenericObject ODITheObject) {
                    ClassInfo ODITheClassInfo = myOdiClassInfoInstance;
                    // Indices follow EdiElementCompositeItemClassInfo's field list counted from 1:
                    // 1 hash code, 2 simple, 3 mandatory, 4 enabled. Reordering one side without
                    // the other would load values into the wrong fields.
                    ODITheHashCode = ODITheObject.getIntField(1,
                            ODITheClassInfo);
                    simple = (EdiElementSimple) ODITheObject.getClassField(2,
                            ODITheClassInfo);
                    mandatory = ODITheObject.getBooleanField(3,
                            ODITheClassInfo);
                    enabled = ODITheObject
                            .getBooleanField(4, ODITheClassInfo);
                }

                /**
                 * Flush the classes varying fields
                 * 
                 * @param ODITheObject
                 *            the generic object
                 */
                public void flushContents(
                        com.odi.GenericObject ODITheObject) {
                    ClassInfo ODITheClassInfo = myOdiClassInfoInstance;
                    // Writes the same four fields at the same indices as initializeContents; the
                    // trans_ fields are not written.
                    ODITheObject.setIntField(1, ODITheHashCode,
                            ODITheClassInfo);
                    ODITheObject
                            .setClassField(2, simple, ODITheClassInfo);
                    ODITheObject.setBooleanField(3, mandatory,
                            ODITheClassInfo);
                    ODITheObject.setBooleanField(4, enabled, ODITheClassInfo);
                }

                /**
                 * Clear the classes varying fields
                 */
                public void clearContents() {
                    // Resets all four persisted fields to Java defaults; the trans_ fields and the
                    // state byte are left as they are.
                    ODITheHashCode = 0;
                    simple = null;
                    mandatory = false;
                    enabled = false;
                }

                /**
                 * Create an instance of the class
                 * 
                 * @param ClassInfo
                 *            the class info from the class's own ClassInfo
                 */
                public EdiElementCompositeItem(
                        com.odi.ClassInfo ClassInfo) {
                }

}
