/*
 * Holds one sender record as a persistent ObjectStore object that also meets the DBObject
 * contract. The record has a name, a description, four reference strings, four email strings, two
 * address strings, two public-key and two private-key strings, optional Notes and CreationInfo, an
 * enabled flag and two timestamps. Accessors of persistent fields call ObjectStore.fetch when the
 * state byte is negative and ObjectStore.dirty before a write when its bit of value 2 is set, so
 * the store loads and saves the object as it is used. initializeContents and flushContents move
 * the fields to and from a GenericObject by fixed field numbers, and clearContents empties them.
 * The DBObject side offers cloning, access by field name through getVariable, getAllValues and
 * setAllValues, and update, which copies another Sender's values in after an optional timestamp
 * check and keeps the name index in step on server updates.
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
 * This is a Sender
 *
 * @see Notes
 * @see CreationInfo
 */
public class Sender implements DBObject, IPersistent {
    /**
     * Taken from HashPersistent's counter when the object is built and stored as field 1, so
     * hashCode returns the same number after every reload, whatever the field contents are.
     */
    private int ODITheHashCode = HashPersistent.getNextHashCode();
    static final long serialVersionUID = -8666272474656414404L;

    /**
     * The version of this class.
     */
    public static final String VERSION = "1.0.013 (30/01/2002)";

    /**
     * This is the name of the index of this kind of object as present in the DB.
     */
    public static final String INDEX_NAME = "getName()";
    /**
     * Key of the collection index named by INDEX_NAME; getObjectId hashes it, so it must be
     * non-null when that method is called.
     */
    private String name;
    private String description;
    /**
     * The four ref fields, like the other string fields, start as "" in both constructors and are
     * copied one by one in cloneIt, update, getVariable, getAllValues and setAllValues.
     */
    private String ref1;
    private String ref2;
    private String ref3;
    private String ref4;
    /**
     * The four email fields go into getAllValues without the "" + prefix that name and the ref
     * fields get.
     */
    private String email1;
    private String email2;
    private String email3;
    private String email4;
    /**
     * The two address fields follow the same copy paths as the email fields.
     */
    private String address1;
    private String address2;
    /**
     * The public and private key strings are plain String fields, handled like the other strings
     * in every copy method.
     */
    private String pubkey1;
    private String pubkey2;
    private String privkey1;
    private String privkey2;
    /**
     * Notes and CreationInfo start as null; cloneIt gives the clone its own copies through their
     * cloneIt, while update assigns the other object's references directly, so both Senders then
     * share them.
     */
    private Notes notes;
    private CreationInfo creationinfo;
    /**
     * Starts as true in both constructors; getVariable returns it boxed as a Boolean and
     * getAllValues as the text "true" or "false".
     */
    private boolean enabled;
    /**
     * Compared with the incoming object's timestamp in update when checklock is set, then replaced
     * by the newtimestamp argument; a mismatch stops the update before any field changes.
     */
    private long timestamp;
    /**
     * Set only through setPessimisticLockTimestamp and copied by cloneIt; stored as field 22.
     */
    private long pessimisticlocktimestamp;
    /**
     * Read by isChanged and getUpdated; it is not among the fields that flushContents writes or
     * initializeContents reads, and update leaves it unchanged.
     */
    public boolean changeFlag;
    /**
     * Also outside the flushContents field list; update sets it to null on a server update and
     * copies the other object's reference otherwise.
     */
    public DBReference dbref;
    /**
     * Transient position of this object in its collection; -1 means not yet added, as the
     * constructors set it.
     */
    public transient int indexincollection;
    /**
     * Transient handle read and written only through ODIgetRef and ODIsetRef; clone resets it to
     * null.
     */
    private transient ObjectReference ODIref;
    /**
     * Controls the accessor checks: a negative value makes reads call ObjectStore.fetch first, and
     * the bit of value 2 makes writes call ObjectStore.dirty first; with 0 neither call happens.
     */
    public transient byte ODIObjectState;
    /**
     * Class descriptor passed with each numbered field in initializeContents and flushContents.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get(
            "be.obvovik.jc.core.Sender");

    /**
     * The dirty call comes before the assignment so the store records the object as changed; the
     * other setters repeat this pattern. Changing the name here leaves the collection index
     * untouched, because only update calls updateIndexValue.
     */
    public void setName(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.name = value;
    }

    public void setRef1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref1 = value;
    }

    public void setRef2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref2 = value;
    }

    public void setRef3(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref3 = value;
    }

    public void setRef4(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref4 = value;
    }

    public void setEmail1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email1 = value;
    }

    public void setEmail2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email2 = value;
    }

    public void setEmail3(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email3 = value;
    }

    public void setEmail4(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email4 = value;
    }

    public void setAddress1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.address1 = value;
    }

    public void setAddress2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.address2 = value;
    }

    public void setPubKey1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.pubkey1 = value;
    }

    public void setPubKey2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.pubkey2 = value;
    }

    public void setPrivKey1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.privkey1 = value;
    }

    public void setPrivKey2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.privkey2 = value;
    }

    public void setDescription(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.description = value;
    }

    public void setCreationInfo(CreationInfo value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.creationinfo = value;
    }

    public void setNotes(Notes value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.notes = value;
    }

    public void setEnabled(boolean value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.enabled = value;
    }

    /**
     * Fetching first when the state byte is negative makes sure the field holds the stored value
     * rather than the empty value left by clearContents; the other getters do the same.
     */
    public String getName() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.name;
    }

    public String getRef1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref1;
    }

    public String getRef2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref2;
    }

    public String getRef3() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref3;
    }

    public String getRef4() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref4;
    }

    public String getEmail1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email1;
    }

    public String getEmail2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email2;
    }

    public String getEmail3() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email3;
    }

    public String getEmail4() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email4;
    }

    public String getAddress1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.address1;
    }

    public String getAddress2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.address2;
    }

    public String getPubKey1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.pubkey1;
    }

    public String getPubKey2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.pubkey2;
    }

    public String getPrivKey1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.privkey1;
    }

    public String getPrivKey2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.privkey2;
    }

    /**
     * Returns a fixed text and reads no persistent field, so it needs no fetch.
     */
    public String getClassName() {
        return "Sender";
    }

    public String getDescription() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.description;
    }

    public Notes getNotes() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.notes;
    }

    public CreationInfo getCreationInfo() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.creationinfo;
    }

    public boolean isEnabled() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.enabled;
    }

    /**
     * Same result as getName; the get__ and set__ methods below mirror the plain accessors field
     * by field, with the same fetch and dirty checks.
     */
    public String get__name() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.name;
    }

    public String get__ref1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref1;
    }

    public String get__ref2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref2;
    }

    public String get__ref3() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref3;
    }

    public String get__ref4() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.ref4;
    }

    public String get__email1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email1;
    }

    public String get__email2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email2;
    }

    public String get__email3() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email3;
    }

    public String get__email4() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.email4;
    }

    public String get__address1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.address1;
    }

    public String get__address2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.address2;
    }

    public String get__pubkey1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.pubkey1;
    }

    public String get__pubkey2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.pubkey2;
    }

    public String get__privkey1() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.privkey1;
    }

    public String get__privkey2() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.privkey2;
    }

    public String get__description() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.description;
    }

    public boolean get__enabled() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.enabled;
    }

    public Notes get__notes() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.notes;
    }

    public CreationInfo get__creationinfo() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.creationinfo;
    }

    /**
     * Same value as getTimeStamp.
     */
    public long get__timestamp() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.timestamp;
    }

    /**
     * Same effect as setName, including the dirty check before the write.
     */
    public void set__name(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.name = value;
    }

    public void set__ref1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref1 = value;
    }

    public void set__ref2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref2 = value;
    }

    public void set__ref3(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref3 = value;
    }

    public void set__ref4(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.ref4 = value;
    }

    public void set__email1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email1 = value;
    }

    public void set__email2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email2 = value;
    }

    public void set__email3(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email3 = value;
    }

    public void set__email4(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.email4 = value;
    }

    public void set__address1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.address1 = value;
    }

    public void set__address2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.address2 = value;
    }

    public void set__pubkey1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.pubkey1 = value;
    }

    public void set__pubkey2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.pubkey2 = value;
    }

    public void set__privkey1(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.privkey1 = value;
    }

    public void set__privkey2(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.privkey2 = value;
    }

    public void set__description(String value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.description = value;
    }

    /**
     * Same effect as setCreationInfo.
     */
    public void set__Creationinfo(CreationInfo value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.creationinfo = value;
    }

    public void set__notes(Notes value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.notes = value;
    }

    public void set__enabled(boolean value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.enabled = value;
    }

    /**
     * Same effect as setTimeStamp.
     */
    public void set__timestamp(long value) {
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.timestamp = value;
    }

    /**
     * Every string field starts as "" rather than null, so on a fresh object getVariable's new
     * String(...) calls, toString and getObjectId get a real value. Timestamps start at 0,
     * changeFlag at false and indexincollection at -1, which marks the object as not yet in a
     * collection.
     */
    public Sender() {
        this.name = "";
        this.description = "";
        this.ref1 = "";
        this.ref2 = "";
        this.ref3 = "";
        this.ref4 = "";
        this.email1 = "";
        this.email2 = "";
        this.email3 = "";
        this.email4 = "";
        this.address1 = "";
        this.address2 = "";
        this.pubkey1 = "";
        this.pubkey2 = "";
        this.privkey1 = "";
        this.privkey2 = "";
        this.notes = null;
        this.creationinfo = null;
        this.enabled = true;
        this.timestamp = 0;
        this.pessimisticlocktimestamp = 0;
        this.changeFlag = false;
        this.dbref = new DBReference();
        indexincollection = -1;
    }

    /**
     * Sets the same defaults as the no-argument constructor and then applies the name, so new
     * Sender("x") has name "x", every other string "", enabled true and index -1.
     */
    public Sender(String name) {
        this.name = "";
        this.description = "";

        this.ref1 = "";
        this.ref2 = "";
        this.ref3 = "";
        this.ref4 = "";

        this.email1 = "";
        this.email2 = "";
        this.email3 = "";
        this.email4 = "";

        this.address1 = "";
        this.address2 = "";

        this.pubkey1 = "";
        this.pubkey2 = "";
        this.privkey1 = "";
        this.privkey2 = "";

        this.notes = null;
        this.creationinfo = null;
        this.enabled = true;
        this.timestamp = 0;
        this.pessimisticlocktimestamp = 0;
        this.changeFlag = false;
        this.dbref = new DBReference();
        indexincollection = -1;

        // Goes through setName so the dirty check applies; on a newly built object the state byte
        // is 0 and no store call happens.
        setName(name);
    }

    /**
     * Returns a clone of this object.
     * @param  clonelevel the clonelevel (depth to walk thru the object tree)
     * @param  refgetter the reference getter object.
     * @param   dbreferences - Hashtable of cloned object references.
     * @return the clone.
     */
    public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences) {
        // Loads this object first because the copies below read its fields directly rather than
        // through the getters.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        // The new Sender gets its own hash code from the counter and a fresh DBReference, which is
        // replaced below when this object has one.
        Sender returnvalue = new Sender();

        // The name goes through the setter and getter; the other string fields are assigned
        // directly, each after the same dirty check on the clone.
        returnvalue.setName(this.getName());
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.ref1 = this.ref1;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.ref2 = this.ref2;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.ref3 = this.ref3;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.ref4 = this.ref4;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.email1 = this.email1;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.email2 = this.email2;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.email3 = this.email3;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.email4 = this.email4;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.address1 = this.address1;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.address2 = this.address2;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.pubkey1 = this.pubkey1;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.pubkey2 = this.pubkey2;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.privkey1 = this.privkey1;
        if ((returnvalue.ODIObjectState & 2) != 0)
            ObjectStore.dirty(returnvalue);
        returnvalue.privkey2 = this.privkey2;
        // Description and enabled go through the setters, which apply the dirty check themselves.
        returnvalue.setDescription(this.getDescription());
        // Notes and CreationInfo are copied through their own cloneIt only when present, so a null
        // stays null in the clone.
        if (this.getCreationInfo() != null)
            returnvalue.setCreationInfo(this.getCreationInfo().cloneIt());
        if (this.getNotes() != null)
            returnvalue.setNotes(this.getNotes().cloneIt());
        returnvalue.setEnabled(this.isEnabled());
        // Copying the timestamp lets a later update on the original, with checklock set, accept
        // this clone as matching.
        returnvalue.setTimeStamp(timestamp);
        returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());
        // The clone reports the same collection position as the original.
        returnvalue.indexincollection = this.indexincollection;
        // When dbref is null the clone keeps the fresh DBReference from the constructor instead of
        // a null.
        if (dbref != null) {
            if ((returnvalue.ODIObjectState & 2) != 0)
                ObjectStore.dirty(returnvalue);
            returnvalue.dbref = dbref.cloneIt();
        }
        return returnvalue;
    }

    /**
     * Returns a value of a chosen variable
     * @param   fieldname - name of the variable.
     * @return  value of the variable casted as a java.lang.Object,
     *          null if the fieldname is unknown.
     * The user has to cast it manually.
     */
    public Object getVariable(String fieldname) {
        // Loads the fields before they are read directly below.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        Object returnvalue = null;
        // A null name or one shorter than two characters returns null at once, before any matching
        // is done.
        if (fieldname == null || fieldname.length() < 2) return null;
        // Matching ignores case, so "Email1" and "EMAIL1" both select email1.
        String name = fieldname.toLowerCase();
        // Strings come back as new String copies of the field and enabled as a Boolean, so
        // getVariable("Name") on a Sender named "abc" returns a distinct "abc".
        if (name.equals("name")) returnvalue = new String(this.getName());
        else if (name.equals("enabled")) returnvalue = new Boolean(this.enabled);
        else if (name.equals("email1")) returnvalue = new String(this.email1);
        else if (name.equals("email2")) returnvalue = new String(this.email2);
        else if (name.equals("email3")) returnvalue = new String(this.email3);
        else if (name.equals("email4")) returnvalue = new String(this.email4);
        else if (name.equals("address1")) returnvalue = new String(this.address1);
        else if (name.equals("address2")) returnvalue = new String(this.address2);
        else if (name.equals("ref1")) returnvalue = new String(this.ref1);
        else if (name.equals("ref2")) returnvalue = new String(this.ref2);
        else if (name.equals("ref3")) returnvalue = new String(this.ref3);
        else if (name.equals("ref4")) returnvalue = new String(this.ref4);
        else if (name.equals("pubkey1")) returnvalue = new String(this.pubkey1);
        else if (name.equals("pubkey2")) returnvalue = new String(this.pubkey2);
        else if (name.equals("privkey1")) returnvalue = new String(this.privkey1);
        else if (name.equals("privkey2")) returnvalue = new String(this.privkey2);
        else if (name.equals("description")) returnvalue = new String(this.description);

        // Stays null for any name not matched above, including notes, creationinfo and the
        // timestamps, which this method does not expose.
        return returnvalue;
    }

    /**
     * Compares a value of a the variable to the same variable of the caller.
     * @param   fieldname - name of the variable.
     * @param value Value to compare it with, put in a java.lang.Object as right compatible java.lang.Object (ex. int'll be in an Integer object etc.....)
     * @return -1, 0 or 1 as this DBObject value is less than, equal to, or greater than obj.
     */
    public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue {
        // The comparison, and the exception for a value of the wrong kind, come from DBTools
        // working on this object.
        return DBTools.compareTo(fieldname, this, value);
    }

    /**
     * Compares the caller to another DBObject.
     * @param obj The object to compare to.
     * @return always false.
     */
    public boolean equals(DBObject obj) {
        return false;
    }

    /**
     * Sets the DB-timestamp to this object
     * @param    stamp -    The DB-timestamp in milliseconds.
     */
    public void setTimeStamp(long stamp) {
        // Marks the object dirty before the write, as the other setters do.
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.timestamp = stamp;
    }

    /**
     * Returns the DB-timestamp of this object
     * Since this can change in DB, it's only useful
     * to compare when checking locks.
     * @return    The DB-timestamp in milliseconds.
     */
    public long getTimeStamp() {
        // update compares this value with the incoming object's timestamp when checklock is set.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return timestamp;
    }

    /**
     * Return the DB-timestamp from the cache of this object from the point his pessimistic lock was placed.
     * Since this can change in DB, it's only useful
     * to compare when checking locks.
     * @return    The DB-timestamp in milliseconds.
     */
    public long getPessimisticLockTimestamp() {
        // Loads the object before returning the stored lock timestamp.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return pessimisticlocktimestamp;
    }

    /**
     * Sets the DB-timestamp from the cache of this object from the point his pessimistic lock was placed.
     */
    public void setPessimisticLockTimestamp(long value) {
        // Marks the object dirty before storing the lock timestamp.
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.pessimisticlocktimestamp = value;
    }

    /**
     * Returns an identifier of this object, the hash code of its name.
     * @return    object identifier.
     */
    public int getObjectId() {
        // Fetching first matters here because clearContents sets name to null, and hashCode on
        // null would throw.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        // The id is String.hashCode of the name, so two Senders with the same name share an id;
        // for example "abc" gives 96354.
        return name.hashCode();
    }

    /**
     *    Get the index of this object in the Collection it's in.
     * @return   integer index, which is static as long as it's not new.
     * If it's new (not yet added) or has lost its collection, it returns -1 .
     */
    public int getIndexInCollection() {
        // Reads the transient field without a fetch, since it is not stored.
        return indexincollection;
    }

    /**
     * Sets the index of this object in the Collection it's in
     */
    public void setIndexInCollection(int value) {
        // No dirty call, because the index is transient and is not part of the stored fields.
        indexincollection = value;
    }

    /**
     * Deletes all relations of this object with other objects in the database.
     * A Sender has none, so this always succeeds.
     * @param conn the database connection this request is done on.
     * @param source name of the deleter.
     * @param level the level to delete objects tru.
     * @return true.
     */

    public boolean deleteObjectRelations(OSConnector conn, String source, int level)
            throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists,
            ExceptionPLockTimeout {
        return true;
    }

    /**
     * Adds also all relations of this object with other objects in the database to that database.
     * A Sender has none, so this always succeeds.
     * @param conn the database connection this request is done on.
     * @param p_code encryption key of the current logged on user.
     * @param p_coll the OSCollection the object is going to be added to.
     * @param source name of the creator.
     * @param rootp the database root.
     * @param keyhandler the SequentialKeyHandler used to retrieve new key number.
     * @return true.
     */
    public boolean addDBObject(OSConnector conn, int p_code,
                                      OSCollection p_coll,
                                      String source,
                                      RootInterface rootp,
                                      SequentialKeyHandler keyhandler)
            throws ExceptionDBObjectRelation, ExceptionDBManager {
        return true;
    }

    /**
     * Returns the name and description joined by " : ", so name "A" with description "B" gives "A
     * : B"; the "" + prefix turns a null name into "null".
     */
    public String toString() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return "" + name + " : " + description;
    }

    /**
     * Get the version of this class.
     */
    public String getVersion() {
        // Returns the class constant, so every instance reports the same value.
        return VERSION;
    }

    /**
     * Sets the changeflag on this object-field. the field will be written in the DB if changeflag is set on true.
     * @param value the value for the change variable
     */
    public void setChanged(boolean value) {
        // Marks the object dirty like the field setters before writing the flag that isChanged and
        // getUpdated read.
        if ((ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        this.changeFlag = value;
    }

    /**
     * Returns all variables of the object.
     * @return Hashtable with the values, keyed by member name.
     */
    public Hashtable getAllValues() {
        // Loads the object before the fields are read directly.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        // The table starts with capacity 6 and grows as the 17 entries below are added.
        java.util.Hashtable returnvalue = new java.util.Hashtable(6);

        // The "" + prefix turns each value into a String, so enabled comes out as "true" or
        // "false" rather than a Boolean.
        returnvalue.put("name", "" + this.name);
        returnvalue.put("ref1", "" + this.ref1);
        returnvalue.put("ref2", "" + this.ref2);
        returnvalue.put("ref3", "" + this.ref3);
        returnvalue.put("ref4", "" + this.ref4);
        returnvalue.put("description", "" + this.description);
        returnvalue.put("enabled", "" + this.enabled);
        // The email, address and key fields are put in as they are, without the prefix.
        returnvalue.put("email1", this.email1);
        returnvalue.put("email2", this.email2);
        returnvalue.put("email3", this.email3);
        returnvalue.put("email4", this.email4);
        returnvalue.put("address1", this.address1);
        returnvalue.put("address2", this.address2);
        returnvalue.put("pubkey1", this.pubkey1);
        returnvalue.put("pubkey2", this.pubkey2);
        returnvalue.put("privkey1", this.privkey1);
        returnvalue.put("privkey2", this.privkey2);

        return returnvalue;
    }

    /**
     * Set all variables of the object.
     * @param h Hashtable to set the object with (field names to be used are the same as member names)
     */
    public void setAllValues(Hashtable h) {
        // Loads the object so later writes go over current contents.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        // A null table leaves every field unchanged.
        if (h == null) return;
        Object obj = null;
        String tempkey = "";
        String tempvalue = "";
        String classname = "";

        int tempi = 0;
        boolean tempb = false;

        try {
            Enumeration keys = h.keys();
            // Each key sets a different field, so the table's enumeration order does not affect
            // the result.
            while (keys.hasMoreElements()) {
                // Keys are cast to String, so a key of another type throws ClassCastException,
                // which the NumberFormatException handler below does not catch.
                tempkey = (String) keys.nextElement();
                obj = h.get(tempkey);
                // An entry without a value leaves its field unchanged.
                if (obj == null) continue;
                // Matching is exact and case-sensitive, unlike getVariable; keys that match no
                // branch are ignored.
                if (tempkey.equals("name")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    // The "" + prefix stores the value's text form, so an Integer 5 becomes "5".
                    this.name = "" + obj;
                } else if (tempkey.equals("description")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.description = "" + obj;
                } else if (tempkey.equals("ref1")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.ref1 = "" + obj;
                } else if (tempkey.equals("ref2")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.ref2 = "" + obj;
                } else if (tempkey.equals("ref3")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.ref3 = "" + obj;
                } else if (tempkey.equals("ref4")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.ref4 = "" + obj;
                } else if (tempkey.equals("email1")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.email1 = "" + obj;
                } else if (tempkey.equals("email2")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.email2 = "" + obj;
                } else if (tempkey.equals("email3")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.email3 = "" + obj;
                } else if (tempkey.equals("email4")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.email4 = "" + obj;
                } else if (tempkey.equals("address1")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.address1 = "" + obj;
                } else if (tempkey.equals("address2")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.address2 = "" + obj;
                } else if (tempkey.equals("pubkey1")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.pubkey1 = "" + obj;
                } else if (tempkey.equals("pubkey2")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.pubkey2 = "" + obj;
                } else if (tempkey.equals("privkey1")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.privkey1 = "" + obj;
                } else if (tempkey.equals("privkey2")) {
                    if ((ODIObjectState & 2) != 0)
                        ObjectStore.dirty(this);
                    this.privkey2 = "" + obj;
                }
            }
        } catch (NumberFormatException ex) {
        }
    }

    /**
     * Returns true if the data in the caller has changed and it needs to be updated in the DB.
     * @return true if it has changed.
     */
    public boolean isChanged() {
        // Loads the object before reading the change flag.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.changeFlag;
    }

    /**
     * Get the updated objects in a vector.
     * @return vector with this object, or null if the changeflag wasn't set.
     */
    public Vector getUpdated() {
        // Returns null rather than an empty Vector when the object is unchanged, so callers must
        // check for null.
        Vector updated = null;
        // Only this one object goes in; a Sender has no related objects to add.
        if (this.isChanged()) {
            updated = new Vector();
            updated.addElement(this);
        }
        return updated;
    }

    /**
     * Copies the values of the modified object into this object.
     * Note : this operation doesn't change the changeFlag !
     *
     * @return 0.
     */
    public int update(boolean checklock,
                       DBObject modifieddbobject,
                       long newtimestamp,
                       GetObjectByRef objectbyrefgetter,
                       OSConnector conn,
                       String source,
                       boolean isserverupdate,
                       CollectionInterface p_oscoll,
                       Object helper1,
                       Object helper2)
             throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager {
        // Loads this object, because the lock check and the copies below read its fields directly.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        int returncode=0;
        // The incoming object must be a Sender; anything else throws ClassCastException before any
        // change.
        Sender modifiedobject = (Sender) modifieddbobject;
        // With checklock set, the stored timestamp must equal the incoming one: 100 against 100
        // goes on, 100 against 99 throws ExceptionOptimisticLock before any field is written.
        if (checklock && (this.timestamp != modifiedobject.getTimeStamp()))
            throw new ExceptionOptimisticLock("ERROR: could not update the Sender:" + modifiedobject.getName());
        // Loads the incoming object before its fields are read directly.
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        // The names are compared before the name is overwritten further down, so updateIndexValue
        // gets both the old and the new name; doing the copy first would hide the change.
        if (!modifiedobject.name.equals(this.name)) {
            if (isserverupdate) {
                p_oscoll.updateIndexValue(this.getClass(), Sender.INDEX_NAME, this.name, modifiedobject.name, this);
            }
        }
        // On a server update the reference is cleared; otherwise the incoming object's reference
        // is taken through setDBReference.
        if (isserverupdate) {
            if ((this.ODIObjectState & 2) != 0)
                ObjectStore.dirty(this);
            this.dbref = null;
        } else {
            this.setDBReference(modifiedobject.getDBReference());
        }
        // This one dirty call, made before the writes, covers all the direct field assignments
        // that follow in this call.
        if ((this.ODIObjectState & 2) != 0)
            ObjectStore.dirty(this);
        // The new timestamp comes from the caller, not from the incoming object, so the next
        // locked update must present this value.
        this.timestamp = newtimestamp;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        // Assigns references, so this object and the incoming one then share the same Notes and
        // CreationInfo.
        this.notes = modifiedobject.notes;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.creationinfo = modifiedobject.creationinfo;

        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        // The name is overwritten only after the index update above has used the old value.
        this.name = modifiedobject.name;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.ref1 = modifiedobject.ref1;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.ref2 = modifiedobject.ref2;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.ref3 = modifiedobject.ref3;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.ref4 = modifiedobject.ref4;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.email1 = modifiedobject.email1;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.email2 = modifiedobject.email2;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.email3 = modifiedobject.email3;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.email4 = modifiedobject.email4;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.address1 = modifiedobject.address1;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.address2 = modifiedobject.address2;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.pubkey1 = modifiedobject.pubkey1;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.pubkey2 = modifiedobject.pubkey2;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.privkey1 = modifiedobject.privkey1;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.privkey2 = modifiedobject.privkey2;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.description = modifiedobject.description;
        if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
        this.enabled = modifiedobject.enabled;
        // Copied without a dirty check because the index is transient.
        this.indexincollection = modifiedobject.indexincollection;
        // returncode is never changed, so a completed update always returns 0.
        return returncode;
    }

    /**
     * Retrieves the DBReference.
     * @return DBReference of this DB-object.
     */

    public DBReference getDBReference() {
        // Loads the object before returning its reference.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.dbref;
    }

    /**
     * Sets the DBReference of this DB-object.
     */

    public void setDBReference(DBReference value) {
        // The object is marked dirty before the assignment, like the other setters.
        try {
            // If the guarded dirty call throws, the assignment is skipped and the handler calls
            // ObjectStore.dirty again without the state check.
            if ((ODIObjectState & 2) != 0)
                ObjectStore.dirty(this);
            this.dbref = value;
        } catch (Exception e) {
            ObjectStore.dirty(this);
        }
    }

    /**
     * Compares the value of the duplicate key field with a given value.
     * @return always -1.
     */
    public int compareKeyTo(Object value) {
        return -1;
    }

    /**
     * Returns the type of the duplicate key field.
     * @return always null.
     */
    public String getFieldType(String fieldname) {
        return null;
    }

    /**
     * Updates the value of a duplicate key field.
     * @param fieldname variable you want to update.
     * @param newvalue new value for the field.
     * @return always 0.
     */
    public int updateValue(String fieldname, Object newvalue) {
        return 0;
    }

    /**
     * ODIgetRef and ODIsetRef read and write the transient handle, while ODIgetState and
     * ODIsetState read and write the state byte that decides whether the accessors fetch or mark
     * dirty.
     */
    public ObjectReference ODIgetRef() {
        return ODIref;
    }

    public void ODIsetRef(ObjectReference ref) {
        ODIref = ref;
    }

    public byte ODIgetState() {
        return ODIObjectState;
    }

    /**
     * Setting a negative state makes the next accessor call fetch, and setting the bit of value 2
     * makes the next setter call dirty.
     */
    public void ODIsetState(byte state) {
        ODIObjectState = state;
    }

    /**
     * Fetches first so super.clone copies loaded fields rather than cleared ones; the copy gets a
     * new hash code, no handle and state 0, so its accessors neither fetch nor mark dirty.
     */
    protected synchronized Object clone() throws CloneNotSupportedException {
            if (ODIObjectState < 0) ObjectStore.fetch(this);
            Sender cloned = (Sender) super.clone();
            // A fresh counter value keeps the copy's hash code distinct from the original's.
            cloned.ODITheHashCode = cloned.ODIComputeHashCode();
            cloned.ODIref = null;
            cloned.ODIObjectState = 0;
            return cloned;
     }

    /**
     * Fetches first so the stored hash code (field 1) is returned rather than the 0 left by
     * clearContents.
     */
    public int hashCode() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return ODITheHashCode;
    }

    /**
     * Draws the next value from HashPersistent's counter, as the field initializer does.
     */
    private int ODIComputeHashCode() {
        return HashPersistent.getNextHashCode();
    }

    /**
     * Reads each field from the GenericObject by its number; these numbers must match
     * flushContents exactly, for example name at 2 and timestamp at 21, or values would land in
     * the wrong fields.
     */
    public void initializeContents(GenericObject ODIgenobj) {
        ClassInfo ODImyClassInfoInstance = myOdiClassInfoInstance;
        // The stored hash code is read back, so hashCode gives the same value after a reload.
        ODITheHashCode = ODIgenobj.getIntField(
                1, ODImyClassInfoInstance);
        name = ODIgenobj.getStringField(
                2, ODImyClassInfoInstance);
        description = ODIgenobj.getStringField(
                3, ODImyClassInfoInstance);
        ref1 = ODIgenobj.getStringField(
                4, ODImyClassInfoInstance);
        ref2 = ODIgenobj.getStringField(
                5, ODImyClassInfoInstance);
        ref3 = ODIgenobj.getStringField(
                6, ODImyClassInfoInstance);
        ref4 = ODIgenobj.getStringField(
                7, ODImyClassInfoInstance);
        email1 = ODIgenobj.getStringField(
                8, ODImyClassInfoInstance);
        email2 = ODIgenobj.getStringField(
                9, ODImyClassInfoInstance);
        email3 = ODIgenobj.getStringField(
                10, ODImyClassInfoInstance);
        email4 = ODIgenobj.getStringField(
                11, ODImyClassInfoInstance);
        address1 = ODIgenobj.getStringField(
                12, ODImyClassInfoInstance);
        address2 = ODIgenobj.getStringField(
                13, ODImyClassInfoInstance);
        pubkey1 = ODIgenobj.getStringField(
                14, ODImyClassInfoInstance);
        pubkey2 = ODIgenobj.getStringField(
                15, ODImyClassInfoInstance);
        privkey1 = ODIgenobj.getStringField(
                16, ODImyClassInfoInstance);
        privkey2 = ODIgenobj.getStringField(
                17, ODImyClassInfoInstance);
        // Fields 18 and 19 are read as objects and cast to Notes and CreationInfo.
        notes = (Notes) ODIgenobj.getClassField(
                18, ODImyClassInfoInstance);
        creationinfo = (CreationInfo) ODIgenobj.getClassField(
                19, ODImyClassInfoInstance);
        // enabled and the two timestamps use the boolean and long readers, matching the writers
        // used in flushContents.
        enabled = ODIgenobj.getBooleanField(
                20, ODImyClassInfoInstance);
        timestamp = ODIgenobj.getLongField(
                21, ODImyClassInfoInstance);
        pessimisticlocktimestamp = ODIgenobj.getLongField(
                22, ODImyClassInfoInstance);
    }

    /**
     * Writes the same 22 fields under the same numbers that initializeContents reads; changeFlag,
     * dbref and the transient fields are not written.
     */
    public void flushContents(GenericObject ODIgenobj) {
        ClassInfo ODImyClassInfoInstance = myOdiClassInfoInstance;
        ODIgenobj.setIntField(
                1, ODITheHashCode, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                2, name, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                3, description, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                4, ref1, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                5, ref2, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                6, ref3, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                7, ref4, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                8, email1, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                9, email2, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                10, email3, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                11, email4, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                12, address1, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                13, address2, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                14, pubkey1, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                15, pubkey2, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                16, privkey1, ODImyClassInfoInstance);
        ODIgenobj.setStringField(
                17, privkey2, ODImyClassInfoInstance);
        // Notes and CreationInfo are written as object fields 18 and 19, matching the casts in
        // initializeContents.
        ODIgenobj.setClassField(
                18, notes, ODImyClassInfoInstance);
        ODIgenobj.setClassField(
                19, creationinfo, ODImyClassInfoInstance);
        ODIgenobj.setBooleanField(
                20, enabled, ODImyClassInfoInstance);
        ODIgenobj.setLongField(
                21, timestamp, ODImyClassInfoInstance);
        ODIgenobj.setLongField(
                22, pessimisticlocktimestamp, ODImyClassInfoInstance);
    }

    /**
     * Empties each stored field, with null for objects, false for enabled and 0 for the numbers;
     * reads stay correct only once the fields are loaded again, which the fetch check in the
     * accessors handles when the state byte is negative.
     */
    public void clearContents() {
        ODITheHashCode = 0;
        name = null;
        description = null;
        ref1 = null;
        ref2 = null;
        ref3 = null;
        ref4 = null;
        email1 = null;
        email2 = null;
        email3 = null;
        email4 = null;
        address1 = null;
        address2 = null;
        pubkey1 = null;
        pubkey2 = null;
        privkey1 = null;
        privkey2 = null;
        notes = null;
        creationinfo = null;
        enabled = false;
        timestamp = 0;
        pessimisticlocktimestamp = 0;
    }

    // Constructor used by ObjectStore when materializing persistent instances.
    public Sender(ClassInfo info) {}

}
