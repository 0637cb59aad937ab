/*
 * Holds one stored counter record keyed by an interchange name: its counter value, last audit
 * number, last receive date and two lock timestamps, kept in the ObjectStore persistence library.
 * Getters of the persisted fields call ObjectStore.fetch when the state byte is negative, and
 * setters of those fields call ObjectStore.dirty when bit 0x02 of that byte is set. update copies
 * a modified instance into this stored one after an optimistic timestamp check. initializeContents
 * and flushContents move the seven persisted fields to and from numbered slots laid out by
 * InterchangeCounterClassInfo.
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

import java.util.Hashtable;
import java.util.Vector;

public class InterchangeCounter implements DBObject, IPersistent {
    /**
     * Drawn from HashPersistent's running counter when the object is built, and stored in slot 1,
     * so hashCode returns the same value after the object is reloaded.
     */
    private int ODITheHashCode = HashPersistent.getNextHashCode();

    static final long serialVersionUID = -740943650666671381L;
    public static final String VERSION = "1.0.000 (19/11/02)";
    public static final String INDEX_NAME = "getName()";

    /**
     * Only these fields, with ODITheHashCode and pessimisticlocktimestamp, are read and written by
     * initializeContents and flushContents; changeFlag and dbref are not among the stored slots.
     */
    private String interchangename;
    private int counter;
    private int lastauditnumber;
    private long lastreceivedate;
    /**
     * Transient, so it is never stored; -1 means no position has been set, and update copies it
     * from the modified object.
     */
    public transient int indexincollection;
    private long timestamp;
    /**
     * Set by setChanged and updateValue, and read by isChanged and getUpdated to decide whether
     * this object is reported as modified.
     */
    public boolean changeFlag;
    public DBReference dbref;
    public long pessimisticlocktimestamp;

    private transient ObjectReference ODIref;
    /**
     * Read by the guards before each stored-field access: a negative value triggers a fetch, and
     * bit 0x02 triggers a dirty call before a write.
     */
    public transient byte ODIObjectState;
    static ClassInfo myOdiClassInfoInstance;

    /**
     * Builds a fresh record with an empty name, counter 0, last audit number -1 and an empty
     * DBReference; the ClassInfo constructor further down skips all of this.
     */
    public InterchangeCounter() {
    interchangename = "";
    counter = 0;
    lastauditnumber = -1;
    lastreceivedate = 0;
    indexincollection = -1;
    timestamp = 0;
    changeFlag = false;
    dbref = new DBReference();
    pessimisticlocktimestamp=0;
  }

    static {
        // Looked up once when the class loads and reused by initializeContents and flushContents
        // to address the numbered slots.
        myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.InterchangeCounter");
    }

    /**
     * Each get__ reader fetches the object from the store first when its state byte is negative,
     * so an unloaded instance never returns default values.
     */
    public String get__interchangename() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.interchangename;
    }
    public int get__counter() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.counter;
    }
    public int get__lastauditnumber() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.lastauditnumber;
    }
    public long get__lastreceivedate() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.lastreceivedate;
    }
    public long get__timestamp() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.timestamp;
    }
    /**
     * Each set__ writer marks the object dirty before changing the field, so the new value is
     * written back when the store commits.
     */
    public void set__timestamp(long value) {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        this.timestamp = value;
    }
    public void set__interchangename(String value) {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        this.interchangename = value;
    }
    public void set__counter(int value) {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        this.counter = value;
    }
    public void set__lastauditnumber(int value) {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        this.lastauditnumber = value;
    }
    public void set__lastreceivedate(long value) {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        this.lastreceivedate = value;
    }
    /**
     * Does no store work and reports success whatever arguments it receives.
     */
    public boolean addDBObject(be.obvovik.jc.dbmanager.OSConnector conn, int p_code, be.obvovik.jc.dbmanager.OSCollection p_coll, java.lang.String source, be.obvovik.jc.dbmanager.RootInterface rootp, be.obvovik.jc.dbmanager.SequentialKeyHandler keyhandler)
        throws be.obvovik.jc.dbmanager.ExceptionDBObjectRelation, be.obvovik.jc.dbmanager.ExceptionDBManager {
        return true;
    }

    /**
     * Copies field by field into a new instance; level, refgetter and dbreferences are not used,
     * and the new instance keeps its own fresh hash code instead of this one's.
     */
    public DBObject cloneIt(int level, be.obvovik.jc.dbmanager.GetObjectByRef refgetter, java.util.Hashtable dbreferences)
    {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        InterchangeCounter returnvalue = new InterchangeCounter();
        if ((returnvalue.ODIObjectState&0x02)!=0) ObjectStore.dirty(returnvalue);
        returnvalue.counter = this.counter;
        if ((returnvalue.ODIObjectState&0x02)!=0) ObjectStore.dirty(returnvalue);
        returnvalue.interchangename = new String(this.interchangename);
        if ((returnvalue.ODIObjectState&0x02)!=0) ObjectStore.dirty(returnvalue);
        returnvalue.lastauditnumber = this.lastauditnumber;
        if ((returnvalue.ODIObjectState&0x02)!=0) ObjectStore.dirty(returnvalue);
        returnvalue.lastreceivedate = this.lastreceivedate;
        if ((returnvalue.ODIObjectState&0x02)!=0) ObjectStore.dirty(returnvalue);
        returnvalue.changeFlag = this.changeFlag;
        // Goes through the setter so the copy's dirty guard applies to the lock timestamp as well.
        returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());
        returnvalue.indexincollection = this.indexincollection;
        // When this dbref is null, the copy keeps the empty DBReference made by its constructor
        // rather than taking a null.
        if (this.dbref!=null){
            if ((returnvalue.ODIObjectState&0x02)!=0) ObjectStore.dirty(returnvalue);
            returnvalue.dbref = this.dbref.cloneIt();
        }
        if ((returnvalue.ODIObjectState&0x02)!=0) ObjectStore.dirty(returnvalue);
        returnvalue.timestamp = this.timestamp;
        return returnvalue;
    }

    public int compareKeyTo(java.lang.Object value) {
        return 0;
    }

    public int compareTo(java.lang.String fieldname, java.lang.Object value) throws be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue {
        // Compares by field name through DBTools, passing this object as the source of the field
        // value.
        return DBTools.compareTo(fieldname, this, value);
    }

    public boolean deleteObjectRelations(be.obvovik.jc.dbmanager.OSConnector conn, java.lang.String source, int level)
        throws be.obvovik.jc.dbmanager.ExceptionDBObjectRelation, be.obvovik.jc.dbmanager.ExceptionDBManager {
        return true;
    }

    public boolean equals(be.obvovik.jc.dbmanager.DBObject obj) {
        return false;
    }

    public java.util.Hashtable getAllValues(){
        return new Hashtable();
    }

    public java.lang.String getClassName(){
        return "InterchangeCounter";
    }
    public be.obvovik.jc.dbmanager.DBReference getDBReference() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.dbref;
    }

    public java.lang.String getFieldType(java.lang.String fieldname) {
        return null;
    }

    public int getIndexInCollection() {
        return this.indexincollection;
    }

    /**
     * The name is the key of the index named by INDEX_NAME, which update keeps in step when the
     * name changes.
     */
    public java.lang.String getName() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.interchangename;
    }

    /**
     * Derived from the name's String hash, so two counters with the same name get the same id.
     */
    public int getObjectId() {
        return getName().hashCode();
    }

    public long getPessimisticLockTimestamp(){
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.pessimisticlocktimestamp;
    }

    public long getTimeStamp() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return this.timestamp;
    }

    /**
     * Returns a one-element Vector holding this object when the change flag is set, and null (not
     * an empty Vector) when it is not.
     */
    public java.util.Vector getUpdated() {
        Vector v = null;
        if (isChanged()) {
            v = new Vector();
            v.addElement(this);
            return v;
        }
        return null;
    }

    /**
     * Only "name" is recognised, in any letter case: "NAME" yields a copy of the name, while null,
     * one-character names like "x", or any other name yield null.
     */
    public java.lang.Object getVariable(java.lang.String variablename) {
        Object returnvalue = null;

        if ((variablename == null) || (variablename.length() < 2)) return null;
        else {
            String name = variablename.toLowerCase();
            if (name.equals("name")) returnvalue = new String(this.getName());
            return returnvalue;
        }
    }

    public java.lang.String getVersion() {
        return VERSION;
    }

    public boolean isChanged() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return changeFlag;
    }

    public void setAllValues(java.util.Hashtable values){
    }

    /**
     * The flag is persisted only through the dirty call; it is not one of the stored slots, so it
     * is not reloaded by initializeContents.
     */
    public void setChanged(boolean changed) {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        changeFlag = changed;
    }

    public void setDBReference(be.obvovik.jc.dbmanager.DBReference reference) {
        try {
            this.dbref = reference;
        } catch (Exception ex) {
            ObjectStore.dirty((Object)this);
        }
    }

    public void setIndexInCollection(int index) {
        this.indexincollection = index;
    }

    public void setName(java.lang.String value) {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        this.interchangename = value;
    }

    public void setPessimisticLockTimestamp(long value){
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        pessimisticlocktimestamp = value;
    }

    public void setTimeStamp(long stamp)  {
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        this.timestamp = stamp;
    }

    /**
     * Merges modobject, which must be an InterchangeCounter, into this stored instance, always
     * returning 0 or throwing.
     */
    public int update(boolean checklock, be.obvovik.jc.dbmanager.DBObject modobject, long newtimestamp, be.obvovik.jc.dbmanager.GetObjectByRef objectgetter, be.obvovik.jc.dbmanager.OSConnector conn, java.lang.String source, boolean isserverupdate, be.obvovik.jc.dbmanager.CollectionInterface p_oscoll, java.lang.Object helper1, java.lang.Object helper2) throws be.obvovik.jc.dbmanager.ExceptionOptimisticLock, be.obvovik.jc.dbmanager.ExceptionDBRefNotFound, be.obvovik.jc.dbmanager.ExceptionDBObjectRelation, be.obvovik.jc.dbmanager.ExceptionDBManager {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        int returnvalue = 0;
        InterchangeCounter modifiedobject = (InterchangeCounter) modobject;
        // With checklock set, both timestamps must match: stored 100 and incoming 100 passes,
        // while incoming 99 throws ExceptionOptimisticLock and nothing is changed.
        if ((checklock) && (this.timestamp != modifiedobject.getTimeStamp())) {
            throw new ExceptionOptimisticLock(new StringBuffer()
                                 .append("ERROR: could not update the InterchangeCounter object with name=")
                                 .append(getName())
                                 .append(", because of Optimistic Locking; timestamp=:")
                                 .append(modifiedobject.getTimeStamp())
                                 .append(", in DB:")
                                 .append(this.timestamp)
                                 .toString());
        } else {
            // Compares old and new names, e.g. "A" to "B" makes updateindex true, and the index
            // entry is then moved from "A" to "B" before the name field itself is overwritten.
            boolean updateindex = (!modifiedobject.getName().equals(this.getName()));

            if (updateindex && isserverupdate) { // update index table only when isserverupdate==true
                p_oscoll.updateIndexValue(this.getClass(), INDEX_NAME, this.getName(), modifiedobject.getName(), this);
            }

           // A server update clears dbref, while any other update takes over the modified object's
           // reference.
           if (isserverupdate) {
               if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
               dbref = null;
            } else
               this.setDBReference(modifiedobject.getDBReference());

            // basic fields;
            if (modifiedobject.ODIObjectState<0) ObjectStore.fetch(modifiedobject);
            String tmp_interchangename = modifiedobject.interchangename;
            // One dirty call here covers the field writes that follow, since they are on the same
            // object; each read from modifiedobject is guarded by its own fetch.
            if ((this.ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
            this.interchangename = tmp_interchangename;
            if (modifiedobject.ODIObjectState<0) ObjectStore.fetch(modifiedobject);
            this.counter = modifiedobject.counter;
            if (modifiedobject.ODIObjectState<0) ObjectStore.fetch(modifiedobject);
            this.lastauditnumber = modifiedobject.lastauditnumber;
            if (modifiedobject.ODIObjectState<0) ObjectStore.fetch(modifiedobject);
            this.lastreceivedate = modifiedobject.lastreceivedate;
            // Transient position, copied without any store guard.
            this.indexincollection = modifiedobject.indexincollection;

            // The caller's new timestamp replaces the old one, so the next checked update must
            // present this value to pass the lock test.
            this.timestamp = newtimestamp;
        }

        return returnvalue;
    }

    /**
     * Ignores the field name and value, only raising the change flag and returning 0.
     */
    public int updateValue(java.lang.String fieldname, java.lang.Object newvalue){
        if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
        changeFlag = true;
        return 0;
    }


  public int getLastauditnumber() {
    if (ODIObjectState<0) ObjectStore.fetch(this);
    return lastauditnumber;
  }

  public void setLastauditnumber(int lastauditnumber) {
    if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
    this.lastauditnumber = lastauditnumber;
  }

  /**
   * The read and setCounter's write both lock on this instance, so a value is read or written
   * whole under that lock.
   */
  public int getCounter() {
    if (ODIObjectState<0) ObjectStore.fetch(this);
    synchronized(this) {
      return counter;
    }
  }

  public String getInterchagename() {
    if (ODIObjectState<0) ObjectStore.fetch(this);
    return interchangename;
  }

  public long getLastreceivedate() {
    if (ODIObjectState<0) ObjectStore.fetch(this);
    return lastreceivedate;
  }

  public void setCounter(int counter) {
    if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
    synchronized(this){
      this.counter = counter;
    }
  }

  public void setInterchagename(String interchangename) {
    if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
    this.interchangename = interchangename;
  }

  public void setLastreceivedate(long lastreceivedate) {
    if ((ODIObjectState&0x02)!=0) ObjectStore.dirty(this);
    this.lastreceivedate = lastreceivedate;
  }

    /**
     * Leaves every field at its Java default; InterchangeCounterClassInfo.create uses it to build
     * an empty shell that initializeContents then fills from the store.
     */
    public InterchangeCounter(ClassInfo odiclassinfo) {
    }

    public ObjectReference ODIgetRef(){
        return ODIref;
    }

    public void ODIsetRef(ObjectReference ref){
        ODIref=ref;
    }

    public byte ODIgetState(){
        return ODIObjectState;
    }

    public void ODIsetState(byte state){
        ODIObjectState=state;
    }

    /**
     * Fetches first so the shallow copy holds loaded values, then gives it a new hash code, no
     * store reference and state 0, so the copy is not bound to the stored object.
     */
    protected synchronized Object clone() throws CloneNotSupportedException{
        if (ODIObjectState<0) ObjectStore.fetch(this);
        InterchangeCounter copy = (InterchangeCounter) super.clone();
        copy.ODITheHashCode = copy.ODIComputeHashCode();
        copy.ODIref=null;
        copy.ODIObjectState=0;
        return copy;
    }

    /**
     * Returns the counter-based stored value, not one computed from the fields, so changing the
     * name or counter does not change the hash.
     */
    public int hashCode(){
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return ODITheHashCode;
    }

    private int ODIComputeHashCode(){
        return HashPersistent.getNextHashCode();
    }

    /**
     * Slot numbers 1 to 7 follow the order of the field array in InterchangeCounterClassInfo,
     * starting at 1 for its first entry ODITheHashCode; changing either side alone would read
     * fields into the wrong members.
     */
    public void initializeContents(GenericObject genericobject) {
        ClassInfo odiclassinfo = myOdiClassInfoInstance;

        this.ODITheHashCode = genericobject.getIntField(1, odiclassinfo);
        this.interchangename = genericobject.getStringField(2, odiclassinfo);
        this.counter = genericobject.getIntField(3, odiclassinfo);
        this.lastauditnumber = genericobject.getIntField(4, odiclassinfo);
        this.lastreceivedate = genericobject.getLongField(5, odiclassinfo);
        this.timestamp = genericobject.getLongField(6, odiclassinfo);
        this.pessimisticlocktimestamp = genericobject.getLongField(7, odiclassinfo);
    }

    /**
     * Writes the same seven slots in the same order as initializeContents reads them, so a flush
     * followed by a load restores each value.
     */
    public void flushContents(GenericObject genericobject) {
        ClassInfo odiclassinfo = myOdiClassInfoInstance;

        genericobject.setIntField(1, this.ODITheHashCode, odiclassinfo);
        genericobject.setStringField(2, this.interchangename, odiclassinfo);
        genericobject.setIntField(3, this.counter, odiclassinfo);
        genericobject.setIntField(4, this.lastauditnumber, odiclassinfo);
        genericobject.setLongField(5, this.lastreceivedate, odiclassinfo);
        genericobject.setLongField(6, this.timestamp, odiclassinfo);
        genericobject.setLongField(7, this.pessimisticlocktimestamp, odiclassinfo);
    }

    /**
     * Resets every stored field to zero or null, including lastauditnumber to 0 rather than the -1
     * set by the default constructor.
     */
    public void clearContents(){
        this.ODITheHashCode = 0;
        this.interchangename = null;
        this.counter = 0;
        this.lastauditnumber = 0;
        this.lastreceivedate = 0L;
        this.timestamp = 0L;
        this.pessimisticlocktimestamp = 0L;
    }


}
