/*
 * Holds the padding settings of a fixed-length definition (a pad character, a prebuilt pad string
 * and a flag allowing overlapping fields to be written) on top of the shared DbDef data. It uses
 * the same ObjectStore pattern as the other definitions: fetch before a read when ODIObjectState
 * is negative, dirty before a write when bit 2 is set. The public constructors build a pad string
 * of 4000 pad characters, and getPadString(int) lengthens the stored string when a longer one is
 * asked for. initializeContents and flushContents map the fields to GenericObject slots, cloneIt
 * copies record types and settings into a new definition, and update takes over another
 * definition's values.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBObject;

import com.odi.ClassInfo;
import com.odi.GenericObject;

import java.util.Hashtable;

public class DbDefFixed extends DbDef {
    static final long serialVersionUID=-6743131338966045265L;

    public static final String VERSION = "1.0.007 (31/08/2001)";

    /**
     * Stored in GenericObject slots 1, 2 and 3 in this order; initializeContents and flushContents
     * must agree on it.
     */
    private String padcharacter;
    private String padstring;
    private boolean allow_writing_overlapping_fields;

    /**
     * Looked up by the fully qualified class name, so the string must follow any rename; used for
     * every slot access in the persistence methods.
     */
    static ClassInfo myOdiClassInfoInstance=ClassInfo.get("be.obvovik.jc.core.DbDefFixed");

    public String getPadString() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return padstring;
    }
    public String getPadCharacter() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return padcharacter;
    }
    public boolean allowWritingOverlappingFields() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return allow_writing_overlapping_fields;
    }
    public void allowWritingOverlappingFields(boolean value) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        allow_writing_overlapping_fields=value;
    }

    /**
     * Private, so outside code changes the pad character through setPadString(String, int) or
     * set__padcharacter.
     */
    private void setPadCharacter(String padcharacter1) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        padcharacter=padcharacter1;
    }

    //does nothing; use setPadString(String, int) instead
    public void setPadString(String value) {}

    //sets the pad character and appends it amount times to the pad string
    public synchronized void setPadString(String padcharacter, int amount) {
        // Appends to the current pad string instead of replacing it: from "" with amount 4000 the
        // result is 4000 copies, and a later call with 10 grows it to 4010. The appended value is
        // the parameter, which shadows the field of the same name.
        setPadCharacter(padcharacter);
        for(int i=0; i< amount;i++) {
            // Each pass builds a new String from the old one plus one character and stores it,
            // running the fetch and dirty checks every time.
            StringBuffer tempstring=new StringBuffer();
            if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
            String tempstring2=tempstring.append(padstring).append(padcharacter).toString();
            if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
            padstring=tempstring2;
        }
    }
    /**
     * Synchronized like setPadString, so on one object the read-extend-write of padstring in these
     * two methods does not interleave between threads.
     */
    public synchronized String getPadString(int p_wantedlength) {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);

        //we don't need to lengthen the padstring
        if (padstring.length()>p_wantedlength) return padstring;
        // A string already longer than wanted is returned whole, not trimmed; otherwise tempi
        // characters are added so the length equals p_wantedlength, e.g. 4000 and 4005 give tempi
        // 5, and equal lengths give 0. The longer string replaces the stored one and marks the
        // object dirty, so later calls reuse it.
        int tempi=p_wantedlength-padstring.length();
        for(int i=0; i<tempi;i++) {
            StringBuffer tempstring=new StringBuffer();
            if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
            String tempstring2=tempstring.append(padstring).append(padcharacter).toString();
            if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
            padstring=tempstring2;
        }
        return padstring;
    }

    public String get__padcharacter() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return padcharacter;
    }
    public String get__padstring() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return padstring;
    }
    public boolean get__allowwritingoverlappingfields() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return allow_writing_overlapping_fields;
    }

    public void set__padcharacter(String padcharacter1) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        padcharacter=padcharacter1;
    }
    /**
     * Replaces the whole pad string, unlike setPadString(String, int), which appends.
     */
    public void set__padstring(String value) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        padstring=value;
    }
    public void set__allowwritingoverlappingfields(boolean value) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        allow_writing_overlapping_fields=value;
    }

    /**
     * padstring must be "" before setPadString runs because that method appends, so both public
     * constructors end with 4000 spaces and overlapping writes off.
     */
    public DbDefFixed() {
        super("",Constants.DBDEFTYPE_FIXEDLENGTH);
        padcharacter=" ";
        padstring="";
        allow_writing_overlapping_fields=false;
        setPadString(padcharacter,4000);
    }
    public DbDefFixed(String p_name) {
        super(p_name,Constants.DBDEFTYPE_FIXEDLENGTH);
        padcharacter=" ";
        padstring="";
        allow_writing_overlapping_fields=false;
        setPadString(padcharacter,4000);
    }


    /**
     *
     * makes a new object and copies all values
     *
     * @return DBObject
     */
    public DBObject cloneIt(int p_clonelevel, be.obvovik.jc.dbmanager.GetObjectByRef p_objectbyrefgetter, Hashtable p_allreadymapped){
        // Fetches up front because padstring is read directly when it is copied below.
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        DbDefFixed returnvalue=new DbDefFixed(getName());
        cloneItAbstract(returnvalue);
        int recordtypecount=getRecordTypeCount();
        for(int i=0;i<recordtypecount;i++) {
            // Record types are indexed from 1; each must be a DbDefRecordTypeFixed or the cast
            // throws ClassCastException.
            returnvalue.append(((DbDefRecordTypeFixed) get(i+1)).cloneIt());
        }
        returnvalue.allowWritingOverlappingFields(allowWritingOverlappingFields());
        returnvalue.setPadCharacter(getPadCharacter());
        // padstring is written without a setter, so the clone's dirty check is done here; the copy
        // replaces the 4000 spaces built by the clone's constructor, so a grown pad string carries
        // over.
        if ((returnvalue.ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(returnvalue);
        returnvalue.padstring=new String(padstring);
        return returnvalue;
    }


    /**
     *
     * This routine is used to asign all references from obj2 to this object, thus replacing the attributes of
     * this object with the values of obj2.
     * Used for transactions
     *
     */
    public int update(boolean pulldown, DBObject obj2, long currenttime, be.obvovik.jc.dbmanager.GetObjectByRef objfetcher, be.obvovik.jc.dbmanager.OSConnector pOSConn, String encoding, boolean op, be.obvovik.jc.dbmanager.CollectionInterface vec, Object vec_firstfromorder, Object vec_afterfromorder )throws be.obvovik.jc.dbmanager.ExceptionOptimisticLock, be.obvovik.jc.dbmanager.ExceptionDBRefNotFound, be.obvovik.jc.dbmanager.ExceptionDBObjectRelation, be.obvovik.jc.dbmanager.ExceptionDBManager {
        if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        int returnvalue=0;
        returnvalue=updateAbstract(pulldown,obj2,currenttime,objfetcher,pOSConn,encoding,op,vec,vec_firstfromorder,vec_afterfromorder);
        // obj2 must be a DbDefFixed; its fields are read directly, each after its own fetch check,
        // and the return value comes only from updateAbstract.
        DbDefFixed mydef=(DbDefFixed)obj2;
        if (mydef.ODIObjectState<0) com.odi.ObjectStore.fetch(mydef);
        padcharacter=mydef.padcharacter;
        if (mydef.ODIObjectState<0) com.odi.ObjectStore.fetch(mydef);
        padstring=mydef.padstring;
        if (mydef.ODIObjectState<0) com.odi.ObjectStore.fetch(mydef);
        allow_writing_overlapping_fields=mydef.allow_writing_overlapping_fields;
        return returnvalue;
    }

    /**
     *  Get version information
     *
     *
     * @return java.lang.String - version
     **/
    public String getVersion() {
        return VERSION;
    }
    public void initializeContents(GenericObject p_go) {
        ClassInfo myOdiClassInfoInstance=DbDefFixed.myOdiClassInfoInstance;

        // The slot numbers and types (two strings, then a boolean in slot 3) must match
        // flushContents.
        padcharacter=p_go.getStringField(1,myOdiClassInfoInstance);
        padstring=p_go.getStringField(2,myOdiClassInfoInstance);
        allow_writing_overlapping_fields=p_go.getBooleanField(3,myOdiClassInfoInstance);
        super.initializeContents(p_go);
    }

    public void flushContents(GenericObject p_go) {
        ClassInfo myOdiClassInfoInstance=DbDefFixed.myOdiClassInfoInstance;
        p_go.setStringField(1,padcharacter, myOdiClassInfoInstance);
        p_go.setStringField(2,padstring, myOdiClassInfoInstance);
        p_go.setBooleanField(3,allow_writing_overlapping_fields, myOdiClassInfoInstance);
        super.flushContents(p_go);
    }

    public void clearContents() {
        // Resets the three fields, then lets DbDef clear its own part.
        padcharacter = null;
        padstring = null;
        allow_writing_overlapping_fields = false;
        super.clearContents();
    }

    public DbDefFixed (ClassInfo p_ci) {
        // Unlike the public constructors, this one sets no defaults and builds no pad string, so
        // the fields keep Java defaults (null, false) until initializeContents fills them.
        super(p_ci);
    }
}
