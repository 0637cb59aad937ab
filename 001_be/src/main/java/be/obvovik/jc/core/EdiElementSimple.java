/*
 * Holds one simple EDI element definition (name, text, type code, length limits, decimal count,
 * sign and fixed-length flags, notes and creation info) as a persistent ObjectStore object within
 * the project's DBObject framework. Each field read first calls ObjectStore.fetch when the state
 * byte is negative, and each field write first calls ObjectStore.dirty when its bit 2 is set, so
 * contents are loaded and marked for writing on demand. update copies an edited instance into the
 * stored one under optimistic locking. deleteObjectRelations refuses deletion while a composite or
 * segment structure refers to the element by name. generateJField and getElementInfo turn the
 * type, length and decimal settings into a JField and a short format string, and
 * initializeContents, flushContents and clearContents move the numbered slots 1 to 13 between this
 * object and its stored form.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBQuery;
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
import be.obvovik.jc.dbmanager.ResultSet;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

import com.odi.ClassInfo;
import com.odi.DeadlockException;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.util.Hashtable;
import java.util.Vector;

public class EdiElementSimple
implements DBObject,IPersistent {

// Program properties
private int ODITheHashCode = HashPersistent.getNextHashCode();
static final long serialVersionUID = 8195846198259369634L;
public static final String VERSION="1.0.014 (31/08/2001)";
/**
 * This string matches the index key that update passes to updateIndexValue, so a server-side
 * rename keeps the name index in step.
 */
public static final String INDEX_NAME="getName()";

// Program fields
private String	name;
private String	elementtext;
private int	editype;
private int	minlength;
private int	maxlength;
private int	decimalcount;
private boolean	fixedlength;
private boolean	signed;
private String	description;
private Notes notes;
private CreationInfo creationinfo;
private long	timestamp;
/**
 * changeFlag, dbref and pessimisticlocktimestamp are not among the slots that flushContents writes
 * or initializeContents reads.
 */
public boolean changeFlag;
public DBReference	dbref;
public long pessimisticlocktimestamp; // field used for placing pessimistic locks

// Other program fields
public transient int	indexincollection;
/**
 * Filled by generateJField; like indexincollection it is transient and is not written to the
 * store.
 */
public transient JField jfieldconstruct=null;

// Predefined Class variables
static Class ediElementCompositeClass;
/**
 * Both Class fields start null and are loaded through classForName the first time
 * deleteObjectRelations needs them, then reused.
 */
static Class ediSegmentStructureClass;

// Setters
public void setName(String pname)
{
    // When state bit 2 is set, the object is marked dirty through ObjectStore before the field
    // changes, so the new value is written on commit; every setter below follows the same pattern.
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    name = pname;
}
public void setElementText(String pelementtext)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    elementtext = pelementtext;
}
public void setEdiType(int peditype)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    editype = peditype;
}
public void setMinLength(int pminlength)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    minlength = pminlength;
}
public void setMaxLength(int pmaxlength)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    maxlength = pmaxlength;
}
public void setDecimalCount(int pdecimalcount)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    decimalcount = pdecimalcount;
}
public void setFixedLength(boolean pfixedlength)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    fixedlength = pfixedlength;
}
public void setSigned(boolean psigned)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    signed = psigned;
}
public void setDescription(String pdescription)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    description = pdescription;
}
public void setCreationInfo(CreationInfo pcreationinfo)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    creationinfo = pcreationinfo;
}
public void setNotes(Notes pnotes)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    notes = pnotes;
}

// Getters
public String getName()
{
    // A negative state byte means the field values are not loaded yet, so fetching first keeps the
    // getter from returning cleared values; every getter below repeats this check.
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return name;
}
public String getClassName()
{
	// Returns a constant, so no fetch is needed.
	return("EdiElementSimple");
}
public String getElementText()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return elementtext;
}
public int getEdiType()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return editype;
}
public int getMinLength()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return minlength;
}
public int getMaxLength()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return maxlength;
}
public int getDecimalCount()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return decimalcount;
}
public boolean isFixedLength()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return fixedlength;
}
public boolean isSigned()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return signed;
}
public String getDescription()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return description;
}
public Notes getNotes()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return notes;
}

public CreationInfo getCreationInfo()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return creationinfo;
}

/**
 * The double-underscore accessors read and write the same fields as the named getters and setters;
 * get__lengthfixed and set__lengthfixed map onto fixedlength.
 */
public String get__name()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return name;
}
public String get__elementtext()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return elementtext;
}
public int get__editype()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return editype;
}
public int get__minlength()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return minlength;
}
public int get__maxlength()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return maxlength;
}
public int get__decimalcount()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return decimalcount;
}
public boolean get__lengthfixed()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return fixedlength;
}
public boolean get__signed()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return signed;
}
public String get__description()

{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return description;
}
public Notes get__notes(){

    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return notes;
}
public CreationInfo get__creationinfo()
{
    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return creationinfo;
}
public long get__timestamp(){

    if (ODIObjectState < 0)
        ObjectStore.fetch(this);
    return timestamp;
}

// Setters
public void set__name(String pname)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    name = pname;
}
public void set__elementtext(String pelementtext)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    elementtext = pelementtext;
}
public void set__editype(int peditype)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    editype = peditype;
}
public void set__minlength(int pminlength)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    minlength = pminlength;
}
public void set__maxlength(int pmaxlength)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    maxlength = pmaxlength;
}
public void set__decimalcount(int pdecimalcount)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    decimalcount = pdecimalcount;
}
public void set__lengthfixed(boolean pfixedlength)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    fixedlength = pfixedlength;
}
public void set__signed(boolean psigned)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    signed = psigned;
}
public void set__description(String pdescription)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    description = pdescription;
}
public void set__creationinfo(CreationInfo pcreationinfo)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    creationinfo = pcreationinfo;
}

public void set__notes(Notes pnotes)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    notes = pnotes;
}
/**
 * Does the same as setTimeStamp.
 */
public void set__timestamp(long ptimestamp)
{
    if ((ODIObjectState&2) != 0)
        ObjectStore.dirty(this);
    timestamp = ptimestamp;
}

/**
 * Defaults are empty strings, type 1, lengths 1 to 35, no decimals, no notes or creation info, a
 * fresh DBReference and an indexincollection of -1.
 */
public EdiElementSimple(){
	name = "";
	elementtext = "";
	editype = 1;
	minlength = 1;
	maxlength = 35;
	decimalcount = 0;
	fixedlength = false;
	signed = false;
	description = "";
	notes = null;
	creationinfo = null;
	timestamp = 0L;
	changeFlag=false;
	dbref = new DBReference();
	pessimisticlocktimestamp=0L;
	indexincollection=-1;
	jfieldconstruct=null;
}
/**
 * Maps the type code by the same rule generateJField uses for the rough data type: 1 gives 5; 3
 * gives 2 without decimals and 3 with at least one decimal; any other code, including 2, keeps the
 * default 1. For example, type 3 with decimalcount 2 returns 3.
 */
public int convertTypeToJFieldType(){
int temptype = 1;
	if (getEdiType() == 1){ temptype = 5;}
	else if (getEdiType() == 3){ if (getDecimalCount() < 1){temptype = 2;} else {temptype = 3;}}
	return(temptype);
}
/**
 * Builds a new in-memory copy field by field through its setters. Notes, creation info and dbref
 * are copied through their own cloneIt, while changeFlag and pessimisticlocktimestamp keep the
 * constructor defaults in the copy. Only a clonelevel of 2 has an extra effect.
 */
public DBObject cloneIt(int clonelevel,GetObjectByRef refgetter,Hashtable dbreferences){
	if (ODIObjectState < 0) {
		ObjectStore.fetch(this);}
	EdiElementSimple returnvalue=new EdiElementSimple();
	returnvalue.setName(name);
	returnvalue.setDescription(description);
	returnvalue.setElementText(elementtext);
	returnvalue.setEdiType(editype);
	returnvalue.setMinLength(minlength);
	returnvalue.setMaxLength(maxlength);
	returnvalue.setDecimalCount(decimalcount);
	returnvalue.setFixedLength(fixedlength);
	returnvalue.setSigned(signed);
	returnvalue.indexincollection=indexincollection;
	returnvalue.setTimeStamp(timestamp);
	if (notes != null)
		{returnvalue.setNotes(notes.cloneIt());}
	if (creationinfo != null)
		{returnvalue.setCreationInfo(creationinfo.cloneIt());}
	// The copy's dbref replaces the fresh DBReference made by its constructor.
	if (dbref != null)
		{if((returnvalue.ODIObjectState&2) != 0)	ObjectStore.dirty(returnvalue);returnvalue.dbref=dbref.cloneIt();}
// Collect the database reference of this object, keyed by name, once per name
	if (clonelevel == 2 && dbreferences != null && refgetter != null){
		// dbreferences maps the class name to an inner Hashtable keyed by element name, and the
		// inner table is created on first use. For example, cloning "A" and then "B" at level 2
		// leaves one inner table holding both names. Hashtable rejects null keys, so name must be
		// non-null here.
		Hashtable h=null;
		Object obj=dbreferences.get("EdiElementSimple");
		if (obj == null)
			{h=new Hashtable();dbreferences.put("EdiElementSimple",h);}
		else
			{h=(Hashtable)obj;}
		// Only the first reference found for a name is kept, and a later clone with the same name
		// leaves it untouched. A null reference from refgetter is not stored, so a later call can
		// still add one.
		obj=h.get(name);
		if (obj == null){
			DBReference xref=refgetter.getDbReferenceForObject(this,null,null);
			if (xref != null){h.put(name,xref);}
		}
	}
	return(returnvalue);
}
public boolean equals(DBObject obj){
		return(false);
	}
public void setTimeStamp(long stamp){
		if((ODIObjectState&2) != 0)	ObjectStore.dirty(this);
		timestamp=stamp;
	}
public long getTimeStamp(){
		if (ODIObjectState < 0)	ObjectStore.fetch(this);
		return(timestamp);}
public boolean isChanged(){
		if (ODIObjectState < 0)	ObjectStore.fetch(this);
		return(changeFlag);
	}
/**
 * Returns a one-element Vector holding this object when changeFlag is set, and null rather than an
 * empty Vector otherwise.
 */
public Vector getUpdated(){
		Vector v=null;
		if (isChanged()) // Return this object only when it was changed
			{v=new Vector();v.addElement(this);return(v);}
		return(null);
	}
public DBReference getDBReference() {
// Get the reference to the corresponding object in the database
	if (ODIObjectState < 0) {
		ObjectStore.fetch(this);}
	return(dbref);
	}
public void setDBReference(DBReference reference) {
// set the reference to the corresponding object in the database
	try {
		dbref=reference;
	}catch(Exception e){
		ObjectStore.dirty(this);
	}
}
/**
 * Delegates the field comparison to DBTools and passes on its ExceptionBadDBObjectVariableValue.
 */
public int compareTo(String fieldname,Object value) throws ExceptionBadDBObjectVariableValue {
	return( DBTools.compareTo(fieldname,this,value));
	}
public int compareKeyTo(Object value){
	return(0);
}
public String getFieldType(String fieldname){
	return(null);
	}
public int updateValue(String fieldname,Object newvalue){
	if((ODIObjectState&2) != 0)	ObjectStore.dirty(this);
	changeFlag=true;
	return(0);
	}
/**
 * Read and written like the persisted fields, through fetch and dirty.
 */
public long getPessimisticLockTimestamp(){ // field used to lock the object to prevent others from editing this object
		if (ODIObjectState < 0)	ObjectStore.fetch(this);
		return(pessimisticlocktimestamp);
	}
public void setPessimisticLockTimestamp(long lockTimestamp){ // field used to lock the object to prevent others from editing this object
		if((ODIObjectState&2) != 0)	ObjectStore.dirty(this);
		this.pessimisticlocktimestamp=lockTimestamp;
	}
/**
 * The lookup is case-insensitive, and only "name" yields a value, returned as a new String copy of
 * getName(), so "Name" and "NAME" both work. A null argument, a name shorter than two characters
 * or any other name gives null.
 */
public Object getVariable(String variableName){
	Object	returnvalue=null;
	String	name;
	if (variableName == null) {return(null);}
	if (variableName.length() < 2) {return(null);}
	name=variableName.toLowerCase();
	// Only the "name" field is supported
	if(name.equals("name")){returnvalue=new String(getName());}
	return(returnvalue);
	}

/**
 * The id is the String hash of the name, so equal names give equal ids; getName() must not return
 * null.
 */
public int getObjectId(){
	return(getName().hashCode());
}

/**
 * Copies the edited modobject into this stored object. With checklock, the stored timestamp must
 * equal the one in modobject: 100 stored against 100 passes, while 100 against 98 throws
 * ExceptionOptimisticLock before anything changes. modobject must be an EdiElementSimple, or the
 * cast throws ClassCastException. The return value is always 0.
 */
public int update(boolean checklock,DBObject modobject,long newtimestamp,GetObjectByRef objectbyrefgetter,OSConnector conn,String source,boolean isserverupdate, CollectionInterface p_oscoll,Object helper1,Object helper2) throws ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager {
int returnvalue=0;
	if (ODIObjectState < 0) {
		ObjectStore.fetch(this);}
EdiElementSimple  modifiedobject=(EdiElementSimple )modobject;
	if (checklock){
// Do the update only if the timestamp is the same as when the objects was retrieved
		if (timestamp!=modifiedobject.getTimeStamp()) {
			{throw new ExceptionOptimisticLock("ERROR: could not update the EdiElementSimple object with name="+getName()+", because of Optimistic Locking; timestamp=:"+modifiedobject.getTimeStamp()+", in DB:"+timestamp);}
		}
	}
// Update all instance variables directly
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	// The index is updated while name still holds the old value, because the old and new names are
	// passed separately; doing this after the field copy below would pass the new name twice. Only
	// server updates touch the index.
	if (!modifiedobject.name.equals(name))
		if (isserverupdate)
			{p_oscoll.updateIndexValue(this.getClass(),"getName()",name,modifiedobject.name,this);;}
	// A server update drops the reference, while a client update takes over the edited object's
	// reference. Either way, the timestamp then becomes newtimestamp, and the next locked update
	// compares against that value.
	if (isserverupdate){
		{if((ODIObjectState&2) != 0)	ObjectStore.dirty(this);dbref=null;}
		}
	else
		{setDBReference(modifiedobject.getDBReference());}
	// Other variables
	{if((ODIObjectState&2) != 0)	ObjectStore.dirty(this);timestamp=newtimestamp;}
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	// Each field is copied after making sure modifiedobject is loaded. notes and creationinfo are
	// shared by reference rather than cloned, and changeFlag and the lock timestamp are not
	// copied.
	name=modifiedobject.name;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	description=modifiedobject.description;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	elementtext=modifiedobject.elementtext;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	editype=modifiedobject.editype;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	minlength=modifiedobject.minlength;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	maxlength=modifiedobject.maxlength;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	decimalcount=modifiedobject.decimalcount;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	fixedlength=modifiedobject.fixedlength;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	signed=modifiedobject.signed;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	notes=modifiedobject.notes;
	if (modifiedobject.ODIObjectState < 0) {
		ObjectStore.fetch(modifiedobject);}
	creationinfo=modifiedobject.creationinfo;
	// The transient collection position is also taken from the edited object.
	indexincollection=modifiedobject.indexincollection;
	return(returnvalue);
	}
public int getIndexInCollection(){
	return(indexincollection);
}
public void setIndexInCollection(int index){
	indexincollection=index;
}
/**
 * Needs a connector and both collections, and a null for any of them throws
 * ExceptionDBObjectRelation. The element name is embedded in a hasSimple query string, and only
 * the first match is named in the error message.
 */
public boolean deleteObjectRelations(OSConnector conn,String source,int level) throws ExceptionDBObjectRelation,ExceptionDBManager,ExceptionPLockExists,ExceptionPLockTimeout{
// Returns true when no EdiElementComposite or EdiSegmentStructure uses this element;
// otherwise an ExceptionDBObjectRelation is thrown.
	if (ODIObjectState < 0) {
		ObjectStore.fetch(this);}
	EdiSegmentStructure seg=null;
	EdiElementComposite comp=null;
	ResultSet xresult=null;
	DBQuery dbquery=null;
	Object obj=null;
	int vsize=0;
	OSCollection coll=null;
	if (conn == null)
		{throw new ExceptionDBObjectRelation("ERROR: Cannot delete EdiElementSimple:"+name+"; NULL connector");}
// 1. Check if field is part of any EdiElementComposite object
	coll=conn.getCollection("EdiElementComposite");
	if (coll==null)
		{throw new ExceptionDBObjectRelation("ERROR: Cannot delete EdiElementSimple:"+name+"; NULL EdiElementComposite collection");}
	try {
		// The query class is cached in the static field after the first load. DeadlockException
		// and ExceptionBadDBObjectVariableValue from the query are rethrown as ExceptionDBManager.
		dbquery=new DBQuery("hasSimple(\""+name+"\")",(ediElementCompositeClass==null?(ediElementCompositeClass=classForName("be.obvovik.jc.core.EdiElementComposite")):ediElementCompositeClass),false,"",false,false,2,false);
		xresult=coll.query(dbquery,conn.logging,true,0,null);
		if (xresult != null){
			if (xresult.getObjects() != null) {
				if (xresult.getObjects().size() > 0)
					{ // Don't allow delete
					comp=(EdiElementComposite)xresult.getObjects().elementAt(0);{throw new ExceptionDBObjectRelation("ERROR:Object-Relation: Cannot delete EdiElementSimple:"+name+"; is part of "+" EdiElementComposite:"+comp.getName());}
					}
		}}
	}catch (DeadlockException e)
		{throw new ExceptionDBManager("Deadlock: "+e.getMessage());}
	catch (ExceptionBadDBObjectVariableValue e)
		{throw new ExceptionDBManager("BadDBObjectVariableValue: "+e.getMessage());}
// 2. Check if field is part of any EdiSegmentStructure object
	coll=conn.getCollection("EdiSegmentStructure");
	if (coll==null)
		{throw new ExceptionDBObjectRelation("ERROR: Cannot delete EdiElementSimple:"+name+"; NULL EdiSegmentStructure collection");}
	try {
		// The same check against segment structures, reached only when no composite matched.
		dbquery=new DBQuery("hasSimple(\""+name+"\")",(ediSegmentStructureClass==null?(ediSegmentStructureClass=classForName("be.obvovik.jc.core.EdiSegmentStructure")):ediSegmentStructureClass),false,"",false,false,2,false);
		xresult=coll.query(dbquery,conn.logging,true,0,null);
		if (xresult != null){
			if (xresult.getObjects() != null) {
				if (xresult.getObjects().size() > 0)
					{ // Don't allow delete
					seg=(EdiSegmentStructure)xresult.getObjects().elementAt(0);{throw new ExceptionDBObjectRelation("ERROR:Object-Relation: Cannot delete EdiElementSimple:"+name+"; is part of "+" EdiSegmentStructure:"+seg.getName());}
					}
		}}
	}catch (DeadlockException e)
		{throw new ExceptionDBManager("Deadlock: "+e.getMessage());}
	catch (ExceptionBadDBObjectVariableValue e)
		{throw new ExceptionDBManager("BadDBObjectVariableValue: "+e.getMessage());}
// No relations found; the object may be deleted
	return(true);
}
public boolean addDBObject(OSConnector conn,int p_code,OSCollection p_coll,String source,RootInterface rootp,SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation,ExceptionDBManager {
	boolean returnvalue=true;
	return(returnvalue);
	}
/**
 * Builds a format string from the type code, the lengths and the decimals: type 1 prefixes "A", 2
 * "AN" and 3 "N", then comes min..max, plus "(.d)" for type 3 with decimals. Type 3 with lengths 1
 * and 15 and decimalcount 2 gives "N1..15(.2)"; type 2 with 1 and 35 gives "AN1..35"; any other
 * code gives "".
 */
public String getElementInfo() {
String returnvalue="";
	if (ODIObjectState < 0) {
		ObjectStore.fetch(this);}
	switch(editype){
		case 1:
			returnvalue=returnvalue+"A";
			returnvalue=returnvalue+minlength;
			returnvalue=returnvalue+"..";
			returnvalue=returnvalue+maxlength;
			break;
		case 2:
			returnvalue=returnvalue+"AN";
			returnvalue=returnvalue+minlength;
			returnvalue=returnvalue+"..";
			returnvalue=returnvalue+maxlength;
			break;
		case 3:
			returnvalue=returnvalue+"N";
			returnvalue=returnvalue+minlength;
			returnvalue=returnvalue+"..";
			returnvalue=returnvalue+maxlength;
			if (decimalcount > 0){returnvalue = returnvalue+"(."+decimalcount+")";}
			break;
	}
	return(returnvalue);
}
/**
 * Replaces jfieldconstruct with a new JField describing this element. edistandard and its
 * character set must be non-null, since the allowable characters, release character and characters
 * to release are always read from them.
 */
public void generateJField(EdiStandard edistandard,DbDefConversionRules dbdefrules,FieldConversionRules fieldrules) {
	if (ODIObjectState < 0) {
		ObjectStore.fetch(this);}
	jfieldconstruct=new JField();
	jfieldconstruct.setFieldIsNumber(false);
	// Types 1 and 2 set rough data types 5 and 1 and stay non-numeric; a code outside 1 to 3 sets
	// no rough data type here.
	switch(editype){
		case 1:
			jfieldconstruct.setRoughDataType(5);
			break;
		case 2:
			jfieldconstruct.setRoughDataType(1);
			break;
		// For numeric fields, the sign flag follows signed. With decimals, the decimal count and
		// the standard's decimal point are set on both the field and the EDI side; without
		// decimals, rough type 2 is used, matching convertTypeToJFieldType.
		case 3:
			jfieldconstruct.setFieldIsNumber(true);
			jfieldconstruct.setFieldSigned(signed);
			jfieldconstruct.setFieldSignWhenPositive(false);
			jfieldconstruct.setFieldSignPosition(1);
			if (decimalcount > 0){
				jfieldconstruct.setRoughDataType(3);
				jfieldconstruct.setFieldDecimalPlaces(decimalcount);
				jfieldconstruct.setEdiDecimalPlaces(decimalcount);
				jfieldconstruct.setFieldDecimalSeperator(edistandard.getDecimalpoint());
				jfieldconstruct.setEdiDecimalSeperator(edistandard.getDecimalpoint());
			}
			else{
				jfieldconstruct.setRoughDataType(2);
			}
			break;
	}
	jfieldconstruct.setRoughDataNature(1);
	// The field length is the maximum length; minlength and fixedlength are not passed to the
	// JField.
	jfieldconstruct.setFieldLength(maxlength);
// Prepare for conversion to/from EDI/DB
	jfieldconstruct.setFieldConversionRules(fieldrules);
	jfieldconstruct.setDbDefConversionRules(dbdefrules);
	jfieldconstruct.setEdiAllowableCharacters(edistandard.getCharacterset().getAllowableCharacters());
	jfieldconstruct.setEdiReleaseChar(edistandard.getReleasecharacter());
	jfieldconstruct.setEdiCharsToRelease(edistandard.getCharsToRelease());
}
/**
 * Returns name, element info and element text, in that order, as three strings for a table row.
 */
public String[] getTableInfo(){
	String[] returnvalue=new String[3];
	String temps="";
	ObjectStore.dirty(returnvalue);
	returnvalue[0]=getName();
	ObjectStore.dirty(returnvalue);
	returnvalue[1]=getElementInfo();
	ObjectStore.dirty(returnvalue);
	returnvalue[2]=getElementText();
	return(returnvalue);
	}
/**
 * For example, name "A1" and text "Amount" give "A1 : Amount".
 */
public String toString(){
	if (ODIObjectState < 0) {
		ObjectStore.fetch(this);}
	return(name+" : "+elementtext);
	}
public void setAllValues(Hashtable h){
	}
public Hashtable getAllValues(){
	Hashtable h=new Hashtable();
	return(h);
	}
public String getVersion(){
	return(VERSION);
	}
/**
 * Sets the flag that isChanged and getUpdated read.
 */
public void setChanged(boolean changed){
	if((ODIObjectState&2) != 0)	ObjectStore.dirty(this);
	changeFlag=changed;
}
// Loads a class by name for the cached Class variables
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// A missing class becomes NoClassDefFoundError, an Error, so callers catching only
		// Exception do not see it.
		throw new NoClassDefFoundError(e.getMessage());
	}
}

  /**
   * The reference and the state byte are held per instance and handed to ObjectStore through the
   * get and set methods; both are transient.
   */
  private transient ObjectReference ODIref;
  public ObjectReference ODIgetRef() { return ODIref; }
  public void ODIsetRef(ObjectReference ref) {
    ODIref = ref;
  }
  /**
   * This byte drives every fetch and dirty check in the class.
   */
  public transient byte ODIObjectState;
  public byte ODIgetState() { return ODIObjectState; }
  public void ODIsetState(byte state) { ODIObjectState = state; }
  /**
   * The copy gets a new hash code, no reference and state 0, so its getters and setters skip fetch
   * and dirty rather than acting on the original's stored identity.
   */
  protected synchronized Object clone() throws CloneNotSupportedException {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    EdiElementSimple copy = (EdiElementSimple)super.clone();
    copy.ODITheHashCode = copy.ODIComputeHashCode();
    copy.ODIref = null;
    copy.ODIObjectState = 0;
    return copy;
  }
  /**
   * The hash comes from HashPersistent at creation and is kept in slot 1, so it survives loads and
   * does not change when fields change.
   */
  public int hashCode() {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      return ODITheHashCode;
    }
  private int ODIComputeHashCode() {
    return HashPersistent.getNextHashCode();
  }
  /**
   * The ClassInfo is looked up once per class and gives the layout that the slot numbers below
   * refer to.
   */
  static ClassInfo myOdiClassInfoInstance =
    ClassInfo.get("be.obvovik.jc.core.EdiElementSimple");
  /**
   * Used when objects are loaded from the store; it sets no defaults, since initializeContents
   * fills the fields.
   */
  public EdiElementSimple(ClassInfo theClassInfo) {}
  /**
   * Loads slots 1 to 13 from the stored form; the numbering must match flushContents exactly, or
   * values land in the wrong members.
   */
  public void initializeContents(GenericObject genericObject) {
    ClassInfo theInfo = myOdiClassInfoInstance;
    ODITheHashCode = genericObject.getIntField(1, theInfo);
    this.name = genericObject.getStringField(2, theInfo);
    this.elementtext = genericObject.getStringField(3, theInfo);
    this.editype = genericObject.getIntField(4, theInfo);
    this.minlength = genericObject.getIntField(5, theInfo);
    this.maxlength = genericObject.getIntField(6, theInfo);
    this.decimalcount = genericObject.getIntField(7, theInfo);
    this.fixedlength = genericObject.getBooleanField(8, theInfo);
    this.signed = genericObject.getBooleanField(9, theInfo);
    this.description = genericObject.getStringField(10, theInfo);
    this.notes = (Notes)genericObject.getClassField(11, theInfo);
    this.creationinfo = (CreationInfo)genericObject.getClassField(12, theInfo);
    this.timestamp = genericObject.getLongField(13, theInfo);
  }
  /**
   * Writes the same slots with the same numbering that initializeContents reads.
   */
  public void flushContents(GenericObject genericObject) {
    ClassInfo theInfo = myOdiClassInfoInstance;
    genericObject.setIntField(1, ODITheHashCode, theInfo);
    genericObject.setStringField(2, this.name, theInfo);
    genericObject.setStringField(3, this.elementtext, theInfo);
    genericObject.setIntField(4, this.editype, theInfo);
    genericObject.setIntField(5, this.minlength, theInfo);
    genericObject.setIntField(6, this.maxlength, theInfo);
    genericObject.setIntField(7, this.decimalcount, theInfo);
    genericObject.setBooleanField(8, this.fixedlength, theInfo);
    genericObject.setBooleanField(9, this.signed, theInfo);
    genericObject.setStringField(10, this.description, theInfo);
    genericObject.setClassField(11, this.notes, theInfo);
    genericObject.setClassField(12, this.creationinfo, theInfo);
    genericObject.setLongField(13, this.timestamp, theInfo);
  }
  /**
   * Resets every persisted slot, including the hash code, to null, zero or false.
   */
  public void clearContents() {
    ODITheHashCode = 0;
    this.name = null;
    this.elementtext = null;
    this.editype = 0;
    this.minlength = 0;
    this.maxlength = 0;
    this.decimalcount = 0;
    this.fixedlength = false;
    this.signed = false;
    this.description = null;
    this.notes = null;
    this.creationinfo = null;
    this.timestamp = 0L;
  }
}
