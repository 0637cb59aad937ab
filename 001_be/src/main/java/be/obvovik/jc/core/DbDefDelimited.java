/*
 * Holds the three delimiter settings of a delimited-format definition (field separator, quote and
 * release character) on top of the shared definition data kept by DbDef, and keeps them in step
 * with an ObjectStore persistent copy. Every getter calls ObjectStore.fetch first when
 * ODIObjectState is negative, and every setter calls ObjectStore.dirty first when bit 2 of that
 * state is set, so fields are loaded before use and changes are recorded. initializeContents and
 * flushContents move the fields to and from a GenericObject by slot number. cloneIt builds a new
 * definition with copies of the record types, and update copies another definition's values into
 * this one.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBObject;

import com.odi.ClassInfo;
import com.odi.GenericObject;

import java.util.Hashtable;

/**
 *
 * Structure file format of files handled by the object containing this class.
 *
 * This class can be defined as a description of how a line within a delimited-style
 * file is read/written by the object containing this class.
 *
 * This class is <b>filetype-specific</b>.
 *
 */
public class DbDefDelimited extends DbDef {
    static final long serialVersionUID=5171286281576771647L;

    public static final String VERSION = "1.0.007 (31/08/2001)";

    /**
     * These three fields map to GenericObject slots 1, 2 and 3 in initializeContents and
     * flushContents, and the slot order must stay the same in both methods.
     */
    private String fieldseparator;
    private String quote;
    private String releasecharacter;

    /**
     * Looked up once by the fully qualified class name, so the string must follow any rename or
     * package move; both persistence methods pass it with each field access.
     */
    static ClassInfo myOdiClassInfoInstance=ClassInfo.get("be.obvovik.jc.core.DbDefDelimited");

    //ODI-compatibility
    public DbDefDelimited() {
        // Both public constructors set the same defaults (semicolon, double quote, question mark),
        // so a change to one should be made in the other.
        super("",Constants.DBDEFTYPE_DELIMITED);
        fieldseparator=";";
        quote="\"";
        releasecharacter="?";
    }

    public DbDefDelimited(String p_name) {
        super(p_name,Constants.DBDEFTYPE_DELIMITED);
        fieldseparator=";";
        quote="\"";
        releasecharacter="?";
    }

    //set FieldSeparator at runtime
    public void setFieldSeperator(String p_val) {
        // When bit 2 of ODIObjectState is set, ObjectStore.dirty runs before the write so the
        // store records the change; each setter here follows this pattern.
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        fieldseparator=p_val;
    }
    public void setQuote(String p_val) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        quote=p_val;
    }
    public void setReleaseCharacter(String p_val) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        releasecharacter=p_val;
    }

    //get FieldSeperator
    public String getFieldSeperator() {
        // A negative ODIObjectState triggers ObjectStore.fetch before the field is read; every
        // getter here does the same.
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return fieldseparator;
    }
    //get Quote
    public String getQuote() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return quote;
    }
    //get ReleaseCharacter
    public String getReleaseCharacter() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return releasecharacter;
    }

    //get Reference-use name
    public String get__fieldseperator() {
        // The get__ and set__ methods read and write the same fields as the named accessors, with
        // the same fetch and dirty checks, so both spellings reach one field.
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return fieldseparator;
    }
    public String get__quote() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return quote;
    }
    public String get__releasecharacter() {
        if (ODIObjectState<0) com.odi.ObjectStore.fetch(this);
        return releasecharacter;
    }


    //setReferenceName at runtime
    public void set__fieldseperator(String p_val) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        fieldseparator=p_val;
    }
    public void set__quote(String p_val) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        quote=p_val;
    }
    public void set__releasecharacter(String p_val) {
        if ((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        releasecharacter=p_val;
    }

    /**
     *
     * makes a new object and copies all values
     *
     * @return DBObject
     */
    public DBObject cloneIt(int p_clonelevel, be.obvovik.jc.dbmanager.GetObjectByRef p_objectbyrefgetter, Hashtable p_allreadymapped) {
        // The clone receives the name through its constructor, then cloneItAbstract copies the
        // shared DbDef data into it.
        DbDefDelimited returnvalue=new DbDefDelimited(getName());
        cloneItAbstract(returnvalue);
        DbDefRecordType temprecord=null;
        int recordtypecount=getRecordTypeCount();
        // Record types are indexed from 1, so i+1 maps the 0-based loop onto positions 1 to
        // recordtypecount; each must be a DbDefRecordTypeDelimited or the cast throws
        // ClassCastException.
        for(int i=0;i<recordtypecount;i++) {
            temprecord=(DbDefRecordTypeDelimited) get(i+1);
            returnvalue.append((DbDefRecordTypeDelimited) temprecord.cloneIt());
        }
        // Setters are used on the new object so its own dirty check runs, and getters fetch this
        // object's values before they are copied.
        returnvalue.setFieldSeperator(getFieldSeperator());
        returnvalue.setQuote(getQuote());
        returnvalue.setReleaseCharacter(getReleaseCharacter());
        return returnvalue;
    }

    /**
     *
     * This routine is used to asign all references from obj2 to this object, thus replacing the attributes of
     * this object with the values of obj2.
     * Used for transactions
     *
     */

    public int update(boolean pulldown, DBObject obj2, long currenttime, be.obvovik.jc.dbmanager.GetObjectByRef objfetcher, be.obvovik.jc.dbmanager.OSConnector pOSConn, String encoding, boolean op, be.obvovik.jc.dbmanager.CollectionInterface vec, Object vec_firstfromorder, Object vec_afterfromorder ) throws be.obvovik.jc.dbmanager.ExceptionOptimisticLock, be.obvovik.jc.dbmanager.ExceptionDBRefNotFound, be.obvovik.jc.dbmanager.ExceptionDBObjectRelation, be.obvovik.jc.dbmanager.ExceptionDBManager {
        // Marks this object dirty before any field is overwritten, including those replaced by
        // updateAbstract.
        if((ODIObjectState&2)!=0) com.odi.ObjectStore.dirty(this);
        int returnvalue=0;

        //update the common DbDef attributes
        returnvalue=updateAbstract(pulldown,obj2,currenttime,objfetcher,pOSConn,encoding,op,vec,vec_firstfromorder,vec_afterfromorder);

        // obj2 must be a DbDefDelimited or the cast throws; its fields are read directly rather
        // than through getters, so each read has its own fetch check.
        DbDefDelimited mydef=(DbDefDelimited)obj2;
        if (mydef.ODIObjectState<0) com.odi.ObjectStore.fetch(mydef);
        fieldseparator=mydef.fieldseparator;
        if (mydef.ODIObjectState<0) com.odi.ObjectStore.fetch(mydef);
        quote=mydef.quote;
        if (mydef.ODIObjectState<0) com.odi.ObjectStore.fetch(mydef);
        releasecharacter=mydef.releasecharacter;
        // The result is the value from updateAbstract; copying the delimiter fields does not
        // change it.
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
        ClassInfo myOdiClassInfoInstance=DbDefDelimited.myOdiClassInfoInstance;

        // Slot numbers must match those in flushContents; the delimiter fields are read first,
        // then the DbDef part is handed to super.
        fieldseparator=p_go.getStringField(1,myOdiClassInfoInstance);
        quote=p_go.getStringField(2,myOdiClassInfoInstance);
        releasecharacter=p_go.getStringField(3,myOdiClassInfoInstance);
        super.initializeContents(p_go);
    }
    public void flushContents(GenericObject p_go) {
        ClassInfo myOdiClassInfoInstance=DbDefDelimited.myOdiClassInfoInstance;
        p_go.setStringField(1,fieldseparator, myOdiClassInfoInstance);
        p_go.setStringField(2,quote, myOdiClassInfoInstance);
        p_go.setStringField(3,releasecharacter, myOdiClassInfoInstance);
        super.flushContents(p_go);
    }
    public void clearContents() {
        // Nulls the three fields, then lets DbDef clear its own part.
        fieldseparator = null;
        quote = null;
        releasecharacter = null;
        super.clearContents();
    }
    public DbDefDelimited (ClassInfo p_ci) {
        // Only passes the ClassInfo to DbDef, so the three fields stay null here;
        // initializeContents is the method that fills them from a GenericObject.
        super(p_ci);
    }
}
