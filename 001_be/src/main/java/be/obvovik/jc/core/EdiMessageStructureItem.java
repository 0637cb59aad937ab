/*
 * Holds one entry of an EDI message structure as a persistent object in the ObjectStore library
 * (com.odi): a reference to a segment structure plus its name, group name, level, group and
 * mandatory flags, occurrence count and conditional-structure values. Every getter calls
 * ObjectStore.fetch first when the state byte is negative, and every setter calls
 * ObjectStore.dirty when bit value 2 of that byte is set, so reads and writes go through the
 * store's loading and change tracking. Most plain setters also raise changeFlag, while the
 * double-underscore accessors read and write without touching it. cloneIt copies the item at three
 * depths and can register the segment's database reference in a shared table, and
 * initializeContents and flushContents move seventeen stored fields between the object and the
 * store by field number.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBObjectContainerInterface;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.GetObjectByRef;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

/**
 * Implements DBObjectContainerInterface so the item can report the segment it contains, and
 * IPersistent so the store can manage its state byte and reference.
 */
public class EdiMessageStructureItem implements Serializable, DBObjectContainerInterface,IPersistent
{
  /**
   * Returned unchanged by getVersion.
   */
  public static final String VERSION="1.0.009 (05/03/2002)";

  /**
   * The segment structure this item places in the message; cloneIt and getTableInfo read it with
   * no null check, so they need it set.
   */
  private EdiSegmentStructure segment;
  private String name;
  private String groupname;
  /**
   * Stored identifier, set only through setRandomid or set__randomid and copied by cloneIt;
   * getRandomID computes a value but never writes it here.
   */
  private int randomid;
  private int level;
  private boolean begingroup;
  private boolean mandatory;
  /**
   * Defaults to 1 in the no-arg constructor; getTableInfo shows it as text in the second column.
   */
  private int occurrences;
  /**
   * Package-visible, unlike its neighbours, so code in the same package can read it without the
   * fetch guard.
   */
  boolean enabled;

  //parameters om specifieke conditionele boodschapstructuren te detecteren
  private boolean beginmsggroup;
  private int msgcondition_level0;
  private int msgcondition_level1;
  private String msgcondition_value;

  private String misc1;
  private String misc2;

  /**
   * Set to true by the tracked setters, persisted as field 17 and copied by cloneIt; within this
   * class only clearContents sets it back to false. Being public, other code can read or clear it
   * directly without the fetch guard.
   */
  public boolean changeFlag;

  //transient fields en dbreferences
  public DBReference dbrefsegment;
  /**
   * flushContents writes none of dbrefsegment, simples, composites or the trans_ fields, so they
   * live only in memory and are lost when the object is reloaded from the store.
   */
  public Hashtable simples;
  public Hashtable composites;

  /**
   * trans_objectid and trans_objecttimestamp are copied from the source segment by cloneIt and
   * handed out through the DBObjectContainerInterface methods.
   */
  public long trans_objectid;
  public DBReference trans_objectdbref;
  public long trans_objecttimestamp;

  //constructors
  public EdiMessageStructureItem()
  {
         super();
         segment=null;
         // Strings start empty rather than null, unlike after clearContents.
         name="";
         groupname="";
         randomid=0;
         level=0;
         begingroup=false;
         mandatory=false;
         occurrences=1;
         enabled=true;

          beginmsggroup=false;
          msgcondition_level0=0;
          msgcondition_level1=0;
          msgcondition_value="";

         misc1="";
         misc2="";

         changeFlag=false;

         //transient fields en dbreferences
         dbrefsegment=null;
         // simples and composites stay null until setSimples, setComposites or a deep cloneIt
         // fills them.
         simples=null;
         composites=null;

         trans_objectid=0;
         trans_objectdbref=null;
         trans_objecttimestamp=0;
  }


  // getters
  public EdiSegmentStructure getSegment(){
    // Repeated in each getter: with a negative state byte, fetch runs before the field is read;
    // skipping it would read the field without the store having been asked to load it.
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.segment;
  }
  public String getName(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.name;
  }
  public String getGroupName(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.groupname;
  }
  public int getLevel(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.level;
  }
  public int getRandomid(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.randomid;
  }
  public int getOccurrences(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.occurrences;
  }
  public boolean isMandatory(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.mandatory;
  }
  public boolean isBeginGroup(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.begingroup;
  }
  public boolean isEnabled()
  {
     if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return enabled;
  }
  public boolean isChanged(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.changeFlag;
  }

  public boolean getBeginmsggroup()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.beginmsggroup;
  }
  public int getMsgcondition_level0()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.msgcondition_level0;
  }
  public int getMsgcondition_level1()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.msgcondition_level1;
  }
  public String getMsgcondition_value()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.msgcondition_value;
  }

  public String getMisc1()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.misc1;
  }
  public String getMisc2()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.misc2;
  }



  // setters
   public void setBeginmsggroup(boolean value)
  {
   // Repeated in each setter: the dirty call comes before the assignment, so the store is told
   // about the change while bit value 2 of the state byte is set.
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.beginmsggroup = value;
    this.changeFlag=true;
  }
  public void setMsgcondition_level0(int value)
  {
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.msgcondition_level0 = value;
    this.changeFlag=true;
  }
  public void setMsgcondition_level1(int value)
  {
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.msgcondition_level1 = value;
    this.changeFlag=true;
  }
  public void setMsgcondition_value(String value)
  {
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.msgcondition_value = value;
    this.changeFlag=true;
  }
  public void setMisc1(String value)
  {
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.misc1 = value;
    this.changeFlag=true;
  }
  public void setMisc2(String value)
  {
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.misc2 = value;
    this.changeFlag=true;
  }


  /**
   * Unlike most setters, this does not raise changeFlag.
   */
  public void setSegment(EdiSegmentStructure value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.segment = value;

  }
  public void setName(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.name = value;
    this.changeFlag=true;
  }
  public void setGroupName(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.groupname = value;
    this.changeFlag=true;
  }
  public void setLevel(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.level = value;
    this.changeFlag=true;
  }
  public void setRandomid(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.randomid = value;
    this.changeFlag=true;
  }
  public void setOccurrences(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.occurrences = value;
    this.changeFlag=true;
  }
  public void setMandatory(boolean value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.mandatory = value;
    this.changeFlag=true;
  }
  public void setBeginGroup(boolean value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.begingroup = value;
    this.changeFlag=true;
  }
  public void setEnabled(boolean value)
  {
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.enabled = value;
    this.changeFlag=true;
  }

  /**
   * setSimples and setComposites do not raise changeFlag, and the tables they set are not written
   * by flushContents.
   */
  public void setSimples(Hashtable value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.simples = value;
  }
  public void setComposites(Hashtable value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.composites = value;
  }
  public Hashtable getSimples(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.simples;
  }
  public Hashtable getComposites(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.composites;
  }

  // raw accessors without change tracking
  public String get__segment(){
    // Unlike getSegment, gives the segment's name, or null when no segment is set; the other
    // double-underscore getters return the same values as their ordinary counterparts.
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    if (this.segment!=null) return this.segment.getName();
    return null;
  }
  public String get__name(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.name;
  }
  public String get__groupname(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.groupname;
  }
  public int get__level(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.level;
  }
  public int get__randomid(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.randomid;
  }
  public int get__occurrences(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.occurrences;
  }
  public boolean get__mandatory(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.mandatory;
  }
  public boolean get__begingroup(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.begingroup;
  }
  public boolean get__enabled(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.enabled;
  }
  public boolean get__beginmsggroup(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.beginmsggroup;
  }
  public int get__msgcondition_level0(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.msgcondition_level0;
  }
  public int get__msgcondition_level1(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.msgcondition_level1;
  }
  public String get__msgcondition_value(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.msgcondition_value;
  }
  public String get__misc1(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.misc1;
  }
  public String get__misc2(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return this.misc2;
  }

  public void set__segment(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    // Replaces the segment with a new EdiSegmentStructure that carries only the given name instead
    // of looking up an existing one; a null value is passed on to setName.
    this.segment = new EdiSegmentStructure();
    this.segment.setName(value);
  }
  public void set__name(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.name = value;
  }
  public void set__groupname(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.groupname = value;
  }
  public void set__level(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.level = value;
  }
  public void set__randomid(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.randomid = value;
  }
  public void set__occurrences(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.occurrences = value;
  }
  public void set__mandatory(boolean value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.mandatory = value;
  }
  public void set__begingroup(boolean value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.begingroup = value;
  }
  public void set__enabled(boolean value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.enabled = value;
  }
  public void set__beginmsggroup(boolean value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.beginmsggroup = value;
  }
  public void set__msgcondition_level0(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.msgcondition_level0 = value;
  }
  public void set__msgcondition_level1(int value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.msgcondition_level1 = value;
  }
  public void set__msgcondition_value(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.msgcondition_value = value;
  }
  public void set__misc1(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.misc1 = value;
  }
  public void set__misc2(String value){
   if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
    this.misc2 = value;
  }

 //functions
  public int getRandomID()
  {
    //positieve hashcode van naam en niveau; bij 0 een hashcode van de huidige tijd
    String temps=new StringBuffer().append(this.getName()).
                                    append(new Integer(this.getLevel()).toString()).
                                    toString();
    // For name "UNH" at level 2 the hashed text is "UNH2", so two items with equal name and level
    // get the same value.
    int p=temps.hashCode();
    if ( p<0)
      p*=-1;
    else
    { if (p==0)
      { p=new Long(new Date().getTime()).toString().hashCode();
        if ( p<0)
          p*=-1;
      }
    }
    // The result is not assigned to randomid; getRandomid still returns the stored field.
    return p;
  }

  /**
   * Builds a new item with the scalar fields copied and segment, simples and composites cleared,
   * then branches on clonelevel: 0 returns that copy, 2 keeps segment null and records database
   * references instead, and any other value deep-clones the segment and takes its tables.
   */
  public EdiMessageStructureItem cloneIt(int clonelevel, GetObjectByRef refgetter, java.util.Hashtable dbreferences)
  {  if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    EdiMessageStructureItem returnvalue = new EdiMessageStructureItem();
    // returnvalue is freshly built, so each of these guards calls dirty only if the new object's
    // state byte already has bit value 2 set.
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.segment =null;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.name =name;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.groupname =groupname;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.randomid =randomid;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.level =level;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.begingroup =begingroup;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.mandatory =mandatory;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.occurrences =occurrences;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.enabled=enabled;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    // Copied as it is, so a copy of a changed item also reports isChanged as true.
    returnvalue.changeFlag =changeFlag;

    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.simples=null;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.composites=null;

    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    // Read for every clone level, so the source must have a segment; even a level-0 copy keeps the
    // segment's id and timestamp while its own segment stays null.
    returnvalue.trans_objectid=segment.getObjectId();
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.trans_objecttimestamp=segment.getTimeStamp();
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    // Cleared here; only the level-2 branch fills it.
    returnvalue.trans_objectdbref=null;

    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.beginmsggroup=beginmsggroup;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.msgcondition_level0=msgcondition_level0;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.msgcondition_level1=msgcondition_level1;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.msgcondition_value=msgcondition_value;

    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.misc1=misc1;
    if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
    returnvalue.misc2=misc2;

    if (clonelevel==0)
      return returnvalue;
    else
    if (clonelevel==2)
    {
      // Without either argument, level 2 returns the same object level 0 would.
      if (refgetter==null || dbreferences==null) return returnvalue;

      if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
      returnvalue.trans_objectdbref=refgetter.getDbReferenceForObject(this.segment,null,null);
      Hashtable h=null;
      // dbreferences maps the segment class name to a table keyed by segment name, created on
      // first use. Example: two items both using segment "NAD" add one entry, because the second
      // finds the name already present.
      Object obj=dbreferences.get(EdiSegmentStructure.class.getName());
      if ( obj==null)
      { h=new Hashtable();
        dbreferences.put(EdiSegmentStructure.class.getName(), h);
      }
      else
        h=(Hashtable)obj;
      obj=h.get(this.segment.getName());
      if (obj==null)
      { // register the segment reference once per segment name
        DBReference xref=refgetter.getDbReferenceForObject(this.segment,null,null);
        // A null reference is not stored, so a later item with the same segment name tries the
        // lookup again.
        if ( xref!=null) h.put(this.segment.getName(), xref);
      }
      // Runs for every item, even when the segment name was already registered, and passes the
      // same shared table on to the segment.
      this.segment.fillDBReferences(dbreferences,refgetter);
    }
    else
    { if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
      // Any level other than 0 and 2, such as 1, lands here; the segment's own cloneIt receives
      // the same level and arguments.
      returnvalue.segment =(EdiSegmentStructure)segment.cloneIt(clonelevel,refgetter,dbreferences);
      if( returnvalue.ODIObjectState< 0 ) ObjectStore.fetch(returnvalue);
      // The tables returned by the cloned segment's getSimples and getComposites are stored
      // directly, with no further copy in this method.
      Hashtable simples=returnvalue.segment.getSimples();
      if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
      returnvalue.simples =simples;
      if( returnvalue.ODIObjectState< 0 ) ObjectStore.fetch(returnvalue);
      Hashtable composites=returnvalue.segment.getComposites();
      if (( returnvalue.ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(returnvalue);
      returnvalue.composites =composites;
    }
    return returnvalue;

  }


// implements DBObjectContainerInterface
  public long getContainedObjectId(){
    // Holds the id cloneIt copied from the segment; zero on an item built with the no-arg
    // constructor and not produced by cloneIt.
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return trans_objectid;
  }
  /**
   * Fixed, whether or not a segment is set.
   */
  public String getContainedObjectClassName(){ return EdiSegmentStructure.class.getName(); }

  public DBReference getContainedObjectReference(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    // Non-null only on a copy made by a level-2 cloneIt with both arguments given and a reference
    // found, or when the public field was assigned directly.
    return trans_objectdbref;
  }
  public long getContainedObjectTimeStamp(){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    return trans_objecttimestamp;
  }

  public void setDBObject(DBObject dbobj){
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    // A null argument leaves the segment unchanged; a non-null object that is not an
    // EdiSegmentStructure throws ClassCastException at the cast below.
    if (dbobj==null) return;
    if (( ODIObjectState & 2 ) != 0 )   ObjectStore.dirty(this);
this.segment=(EdiSegmentStructure) dbobj;
  }

  public String[] getTableInfo()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    // Three columns in this order: name, occurrences as decimal text (5 becomes "5"), and the
    // segment's text, which needs a segment set.
    String[] returnvalue=new String[3];
    String temps="";
    ObjectStore.dirty(returnvalue);

    returnvalue[0]=this.name;
    ObjectStore.dirty(returnvalue);

    returnvalue[1]=new StringBuffer().append("").append(this.occurrences).toString();
    ObjectStore.dirty(returnvalue);

    returnvalue[2]=this.segment.getSegmentText();
    return returnvalue;
  }

  public String toString()
  {
    if( ODIObjectState< 0 ) ObjectStore.fetch(this);
    // With no segment the result is an empty string, otherwise the segment's tag.
    if (this.segment==null) return "";
    else
      return this.segment.getSegmentTag();
  }

//eof implements DBObjectContainerInterface

public String getVersion()
{
  return VERSION;
}




 // ODI fields
 private int ODITheHashCode = HashPersistent.getNextHashCode();
 private transient ObjectReference ODIref;
 /**
  * Written through ODIsetState; its sign decides whether getters fetch and its bit value 2 decides
  * whether setters call dirty.
  */
 public transient byte ODIObjectState;

 // ODI class constructor
 public EdiMessageStructureItem(ClassInfo classInfo) {
 }

 // ODI general methods
 public ObjectReference ODIgetRef() { return ODIref; }
 public void ODIsetRef(ObjectReference ref) { ODIref = ref; }
 public byte ODIgetState() { return ODIObjectState; }
 public void ODIsetState(byte state) { ODIObjectState = state; }
 /**
  * Copies through Object.clone, then gives the copy a new hash code, no store reference and a zero
  * state, so the copy is not bound to the original's stored object.
  */
 protected synchronized Object clone() throws CloneNotSupportedException {
     if (ODIObjectState < 0) { ObjectStore.fetch(this); };
    EdiMessageStructureItem ret =  (EdiMessageStructureItem)super.clone();
    ret.ODITheHashCode = ret.ODIComputeHashCode();
    ret.ODIref = null;
    ret.ODIObjectState = 0;
    return ret;
 }
 public int hashCode(){
     // Fetches first because the hash code is a stored field that is only valid once loaded.
     if (ODIObjectState < 0) { ObjectStore.fetch(this); };
     return ODITheHashCode;
 }
 private int ODIComputeHashCode() {
     return HashPersistent.getNextHashCode();
 }

 // ODI initialization and flush methods
 public void initializeContents(GenericObject obj) {
     // Field numbers 1 to 17 must match flushContents and the class info looked up below;
     // inserting or reordering a field shifts every later number in both methods.
     ClassInfo myOdiClassInfoInstance = EdiMessageStructureItem.myOdiClassInfoInstance;
     ODITheHashCode = obj.getIntField(1, myOdiClassInfoInstance);

     segment = (be.obvovik.jc.core.EdiSegmentStructure)obj.getClassField(2, myOdiClassInfoInstance);
     name = obj.getStringField(3, myOdiClassInfoInstance);
     groupname = obj.getStringField(4, myOdiClassInfoInstance);
     randomid = obj.getIntField(5, myOdiClassInfoInstance);
     level = obj.getIntField(6, myOdiClassInfoInstance);
     begingroup = obj.getBooleanField(7, myOdiClassInfoInstance);
     mandatory = obj.getBooleanField(8, myOdiClassInfoInstance);
     occurrences = obj.getIntField(9, myOdiClassInfoInstance);
     enabled = obj.getBooleanField(10, myOdiClassInfoInstance);
     beginmsggroup = obj.getBooleanField(11, myOdiClassInfoInstance);
     msgcondition_level0 = obj.getIntField(12, myOdiClassInfoInstance);
     msgcondition_level1 = obj.getIntField(13, myOdiClassInfoInstance);
     msgcondition_value = obj.getStringField(14, myOdiClassInfoInstance);
     misc1 = obj.getStringField(15, myOdiClassInfoInstance);
     misc2 = obj.getStringField(16, myOdiClassInfoInstance);
     changeFlag = obj.getBooleanField(17, myOdiClassInfoInstance);
 }

 /**
  * Writes the same seventeen fields under the same numbers used by initializeContents; the
  * transient and in-memory fields are left out.
  */
 public void flushContents(GenericObject obj) {
     ClassInfo myOdiClassInfoInstance = EdiMessageStructureItem.myOdiClassInfoInstance;
     obj.setIntField(1, ODITheHashCode, myOdiClassInfoInstance);

     obj.setClassField(2, segment, myOdiClassInfoInstance);
     obj.setStringField(3, name, myOdiClassInfoInstance);
     obj.setStringField(4, groupname, myOdiClassInfoInstance);
     obj.setIntField(5, randomid, myOdiClassInfoInstance);
     obj.setIntField(6, level, myOdiClassInfoInstance);
     obj.setBooleanField(7, begingroup, myOdiClassInfoInstance);
     obj.setBooleanField(8, mandatory, myOdiClassInfoInstance);
     obj.setIntField(9, occurrences, myOdiClassInfoInstance);
     obj.setBooleanField(10, enabled, myOdiClassInfoInstance);
     obj.setBooleanField(11, beginmsggroup, myOdiClassInfoInstance);
     obj.setIntField(12, msgcondition_level0, myOdiClassInfoInstance);
     obj.setIntField(13, msgcondition_level1, myOdiClassInfoInstance);
     obj.setStringField(14, msgcondition_value, myOdiClassInfoInstance);
     obj.setStringField(15, misc1, myOdiClassInfoInstance);
     obj.setStringField(16, misc2, myOdiClassInfoInstance);
     obj.setBooleanField(17, changeFlag, myOdiClassInfoInstance);
 }

 /**
  * Resets the stored fields to Java defaults, which differ from the no-arg constructor: strings
  * become null, occurrences 0 and enabled false.
  */
 public void clearContents() {
     ODITheHashCode = 0;
     segment = null;
     name = null;
     groupname = null;
     randomid = 0;
     level = 0;
     begingroup = false;
     mandatory = false;
     occurrences = 0;
     enabled = false;
     beginmsggroup = false;
     msgcondition_level0 = 0;
     msgcondition_level1 = 0;
     msgcondition_value = null;
     misc1 = null;
     misc2 = null;
     changeFlag = false;
 }

 /**
  * Looked up by the fully qualified class name as a string literal, so renaming or moving the
  * class means changing this text as well.
  */
 static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.EdiMessageStructureItem");


}
