/*
 * Keeps one persistent record: a named, described array of DOMMapping entries, input settings in
 * EDI, MRT and XML groups, two transform flags, free misc strings and an optimistic-lock
 * timestamp. Every getter and setter of a field that flushContents writes first calls ObjectStore:
 * fetch when the state byte is negative, or dirty when its bit 2 is set. initializeContents,
 * flushContents and clearContents move the same 40 numbered fields between the object and a
 * GenericObject. update overwrites this stored record from an edited copy after a timestamp check,
 * and cloneIt builds a detached copy that also clones notes, creation info, reference and mappings
 * when they are present. getAllValues turns the settings into a string table, and getKeyword looks
 * names up there or, for keys shaped like maps.N.key, in the N-th mapping.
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
 * A named set of DOM mappings together with the settings for EDI, MRT and XML input.
 */
public class DOMMappingSet implements DBObject, IPersistent
{
  /**
   * Identity hash taken from HashPersistent when the object is built. It is stored as field 1,
   * read back by initializeContents and returned by hashCode, so a fetched object replaces the
   * fresh value from its initializer with the hash it was flushed with.
   */
  private int ODITheHashCode = HashPersistent.getNextHashCode();
  static final long serialVersionUID = -7480790687895128178L;

  /**
   * Returned unchanged by getVersion; it is a class constant and is not among the stored fields.
   */
  public final static String VERSION="1.0.006 (04/09/2001)"; 

  /**
   * Names the accessor that keys the collection index. update passes the same text "getName()"
   * literally to updateIndexValue rather than this constant, so the two must be changed together.
   */
  public final static String INDEX_NAME="getName()";

  //persistent values
  private String name;/*OS.INDEX*/
  /**
   * The no-argument constructor sets this to an empty string; toString prints it after the name
   * and getAllValues exposes it under "description".
   */
  private String description; 
  /**
   * Starts null. cloneIt gives the copy its own notes.cloneIt() only when this is non-null, while
   * update takes the modified object's Notes reference as it is.
   */
  private Notes notes;
  /**
   * Handled like notes: null by default, cloned by cloneIt only when present, and taken by
   * reference in update.
   */
  private CreationInfo creationinfo;
  /**
   * Null until the first addDommap. addDommap and removeDommap both install a newly built array
   * instead of resizing the old one, and removeDommap, cloneIt, getAllValues and getKeyword each
   * test for null before reading it.
   */
  private DOMMapping [] dommaps;
  
  /**
   * Defaults to Constants.CONTENTTYPE_EDI. getAllValues exposes it as a decimal string under
   * "input_contenttype".
   */
  private int input_contenttype;//content type of the input document
  private String in_edi_edidirectoryname;
  private String in_edi_messagestructurename;
  /**
   * The constructor sets this to "UNH". clearContents sets it to null, not back to that default.
   */
  private String in_edi_BOMTAG;//The Beginning Of Message tag.
  /**
   * The constructor sets this to "UNT"; like the begin tag, clearContents sets it to null.
   */
  private String in_edi_EOMTAG;//The End Of Message tag.
  /**
   * Defaults to false; getAllValues exposes it as the text "true" or "false".
   */
  private boolean in_edi_checkedichars;
  /**
   * The four misc strings of each group default to "" and are carried over by update and cloneIt;
   * getAllValues lists them under their field names, for example "in_edi_misc1".
   */
  private String in_edi_misc1;
  private String in_edi_misc2;
  private String in_edi_misc3;
  private String in_edi_misc4;
  /**
   * Limits for the three input groups are separate fields with separate defaults: 1000000 here,
   * 5000000 for MRT and 6000000 for XML. getAllValues exposes each one as a decimal string.
   */
  private int in_edi_maxinputsize;

  private String in_mrt_dbdefname;
  /**
   * The only boolean that the no-argument constructor sets to true; clearContents sets it to
   * false.
   */
  private boolean in_mrt_dropemptyelements;
  private boolean in_mrt_usefieldaliasses;
  private boolean in_mrt_includefieldcontainer;
  private String in_mrt_misc1;
  private String in_mrt_misc2;
  private String in_mrt_misc3;
  private String in_mrt_misc4;
  private int in_mrt_maxinputsize;

  /**
   * Defaults to false and is stored as field 27.
   */
  private boolean in_xml_validateschema;
  private String in_xml_misc1;
  private String in_xml_misc2;
  private String in_xml_misc3;
  private String in_xml_misc4;
  private int in_xml_maxinputsize;
  
  /**
   * Both transform flags default to false and are copied by update and cloneIt.
   */
  private boolean transform_createcdatadom;
  private boolean transform_flushinputdom2xml;
  
  /**
   * General misc strings, default "", stored as fields 35 to 38.
   */
  private String misc1;
  private String misc2;
  private String misc3;
  private String misc4;
  /**
   * Defaults to "" and is stored as field 39. getAllValues puts no "filter_chars" key in its
   * table, so getKeyword returns null for this name.
   */
  private String filter_chars;
  
  /**
   * Version number for optimistic locking. When checklock is true, update compares it with the
   * caller's copy and then replaces it with newtimestamp; it is stored as field 40.
   */
  private long timestamp;
  /**
   * Set by updateValue and setChanged, read by isChanged and getUpdated. It is not one of the
   * fields that flushContents writes.
   */
  public boolean changeFlag;
  /**
   * The no-argument constructor gives each object a fresh DBReference. update sets it to null when
   * complex indexes are used and otherwise copies the modified object's reference; flushContents
   * does not write it.
   */
  public DBReference dbref;
  /**
   * Starts at 0 and is read and written only through its getter and setter; it is not in the
   * flushed field list.
   */
  public long pessimisticlocktimestamp;
  
  //volatile, transient properties
  public transient int indexincollection;
  
  //set

  static ClassInfo myOdiClassInfoInstance = ClassInfo.get( "be.obvovik.jc.core.DOMMappingSet" );
  
  /**
   * Every setter of a stored field calls ObjectStore.dirty(this) while bit 2 of ODIObjectState is
   * set, and only then overwrites the field, so the store is told of the change before the value
   * moves.
   */
  public void setName(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    name = v; 
  };
  
  public void setDescription(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    description = v; 
  };
  
  public void setCreationInfo(CreationInfo v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    creationinfo = v; 
  };
  
  public void setNotes(Notes v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    notes = v; 
  };
  
  //get
  public String getName(){
    // Every getter of a stored field calls ObjectStore.fetch(this) while ODIObjectState is
    // negative, so the stored values are loaded before the field is read.
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return name;
  };
  
  /**
   * Returns a fixed literal without fetching, so it works on an object that has not been loaded;
   * it does not come from getClass(), so renaming the class leaves it unchanged.
   */
  public String getClassName(){
    return "DOMMappingSet";
  };
  
  public String getDescription(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return description;
  };
  
  public Notes getNotes(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return notes;
  };
  
  public CreationInfo getCreationInfo(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return creationinfo;
  };
  
  /**
   * Reads the same field as get__inputcontenttype.
   */
  public int getInputContentType(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return input_contenttype;
  };
  
  /**
   * Returns the stored array itself. Writing into its elements makes no dirty call, unlike
   * set_dommaps and addDommap.
   */
  public DOMMapping [] get_dommaps(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return dommaps;
  };
  
  public String get_in_edi_edidirectoryname(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_edidirectoryname;
  };
  
  public String get_in_edi_messagestructurename(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_messagestructurename;
  };
  
  /**
   * Reads the same field as get__in_edi_bomtag; the two accessor families differ only in name.
   */
  public String get_in_edi_BOMTAG(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_BOMTAG;
  };
  
  /**
   * Reads the same field as get__in_edi_eomtag.
   */
  public String get_in_edi_EOMTAG(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_EOMTAG;
  };
  
  public String get_in_edi_misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc1;
  };
  
  public String get_in_edi_misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc2;
  };
  
  public String get_in_edi_misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc3;
  };
  
  public String get_in_edi_misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc4;
  };
  
  public boolean get_in_edi_checkedichars(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_checkedichars;
  };
  
  /**
   * Default 1000000 from the no-argument constructor; 0 after clearContents.
   */
  public int get_in_edi_maxinputsize(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_maxinputsize;
  };
  
  public String get_in_mrt_dbdefname(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_dbdefname;
  };
  
  public String get_in_mrt_misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc1;
  };
  
  public String get_in_mrt_misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc2;
  };
  
  public String get_in_mrt_misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc3;
  };
  
  public String get_in_mrt_misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc4;
  };
  
  public boolean get_in_mrt_dropemptyelements(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_dropemptyelements;
  };
  
  public boolean get_in_mrt_usefieldaliasses(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_usefieldaliasses;
  };
  
  public boolean get_in_mrt_includefieldcontainer(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_includefieldcontainer;
  };
  
  /**
   * Default 5000000 from the no-argument constructor.
   */
  public int get_in_mrt_maxinputsize(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_maxinputsize;
  };
  
  public boolean get_in_xml_validateschema(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_validateschema;
  };
  
  public String get_in_xml_misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc1;
  };
  
  public String get_in_xml_misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc2;
  };
  
  public String get_in_xml_misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc3;
  };
  
  public String get_in_xml_misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc4;
  };
  
  /**
   * Default 6000000 from the no-argument constructor.
   */
  public int get_in_xml_maxinputsize(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_maxinputsize;
  };
  
  public boolean get_transform_createcdatadom(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return transform_createcdatadom;
  };
  
  public boolean get_transform_flushinputdom2xml(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return transform_flushinputdom2xml;
  };
  
  public String get_misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc1;
  };
  
  public String get_misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc2;
  };
  
  public String get_misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc3;
  };
  
  public String get_misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc4;
  };
  
  public String get_filter_chars(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return filter_chars;
  };
  
  /**
   * Replaces the whole array in one assignment. The caller's array becomes the stored one, so
   * later changes the caller makes to it show through get_dommaps.
   */
  public void set_dommaps(DOMMapping [] v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    dommaps = v; 
  };
  
  public void set_in_edi_edidirectoryname(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_edidirectoryname = v; 
  };
  
  public void set_in_edi_messagestructurename(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_messagestructurename = v; 
  };
  
  public void set_in_edi_BOMTAG(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_BOMTAG = v; 
  };
  
  public void set_in_edi_EOMTAG(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_EOMTAG = v; 
  };
  
  public void set_in_edi_misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc1 = v; 
  };
  
  public void set_in_edi_misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc2 = v; 
  };
  
  public void set_in_edi_misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc3 = v; 
  };
  
  public void set_in_edi_misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc4 = v; 
  };
  
  public void set_in_edi_checkedichars(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_checkedichars = v; 
  };
  
  public void set_in_edi_maxinputsize(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_maxinputsize = v; 
  };
  
  public void set_in_mrt_dbdefname(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_dbdefname = v; 
  };
  
  public void set_in_mrt_misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc1 = v; 
  };
  
  public void set_in_mrt_misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc2 = v; 
  };
  
  public void set_in_mrt_misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc3 = v; 
  };
  
  public void set_in_mrt_misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc4 = v; 
  };
  
  public void set_in_mrt_dropemptyelements(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_dropemptyelements = v; 
  };
  
  public void set_in_mrt_usefieldaliasses(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_usefieldaliasses = v; 
  };
  
  public void set_in_mrt_includefieldcontainer(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_includefieldcontainer = v; 
  };
  
  public void set_in_mrt_maxinputsize(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_maxinputsize = v; 
  };
  
  public void set_in_xml_validateschema(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_validateschema = v; 
  };
  
  public void set_in_xml_misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc1 = v; 
  };
  
  public void set_in_xml_misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc2 = v; 
  };
  
  public void set_in_xml_misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc3 = v; 
  };
  
  public void set_in_xml_misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc4 = v; 
  };
  
  public void set_in_xml_maxinputsize(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_maxinputsize = v; 
  };
  
  /**
   * Writes the same field as set__inputcontenttype.
   */
  public void setInputContentType(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    input_contenttype = v; 
  };
  
  public void set_transform_createcdatadom(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    transform_createcdatadom = v; 
  };
  
  public void set_transform_flushinputdom2xml(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    transform_flushinputdom2xml = v; 
  };
  
  public void set_misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc1 = v; 
  };
  
  public void set_misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc2 = v; 
  };
  
  public void set_misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc3 = v; 
  };
  
  public void set_misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc4 = v; 
  };
  
  public void set_filter_chars(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    filter_chars = v; 
  };
  
  //get
  public String get__name(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return name;
  };
  
  public String get__description(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return description;
  };
  
  public Notes get__notes(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return notes;
  };
  
  public CreationInfo get__creationinfo(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return creationinfo;
  };
  
  /**
   * Same field as getInputContentType; note the name has no underscore inside "inputcontenttype".
   */
  public int get__inputcontenttype(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return input_contenttype;
  };
  
  public DOMMapping [] get__dommaps(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return dommaps;
  };
  
  public String get__in_edi_edidirectoryname(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_edidirectoryname;
  };
  
  public String get__in_edi_messagestructurename(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_messagestructurename;
  };
  
  public String get__in_edi_bomtag(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_BOMTAG;
  };
  
  public String get__in_edi_eomtag(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_EOMTAG;
  };
  
  public String get__in_edi_misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc1;
  };
  
  public String get__in_edi_misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc2;
  };
  
  public String get__in_edi_misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc3;
  };
  
  public String get__in_edi_misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_misc4;
  };
  
  public boolean get__in_edi_checkedichars(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_checkedichars;
  };
  
  public int get__in_edi_maxinputsize(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_edi_maxinputsize;
  };
  
  public String get__in_mrt_dbdefname(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_dbdefname;
  };
  
  public String get__in_mrt_misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc1;
  };
  
  public String get__in_mrt_misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc2;
  };
  
  public String get__in_mrt_misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc3;
  };
  
  public String get__in_mrt_misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_misc4;
  };
  
  public boolean get__in_mrt_dropemptyelements(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_dropemptyelements;
  };
  
  public boolean get__in_mrt_usefieldaliasses(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_usefieldaliasses;
  };
  
  public boolean get__in_mrt_includefieldcontainer(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_includefieldcontainer;
  };
  
  public int get__in_mrt_maxinputsize(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_mrt_maxinputsize;
  };
  
  public boolean get__in_xml_validateschema(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_validateschema;
  };
  
  public String get__in_xml_misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc1;
  };
  
  public String get__in_xml_misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc2;
  };
  
  public String get__in_xml_misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc3;
  };
  
  public String get__in_xml_misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_misc4;
  };
  
  public int get__in_xml_maxinputsize(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return in_xml_maxinputsize;
  };
  
  public boolean get__transform_createcdatadom(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return transform_createcdatadom;
  };
  
  public boolean get__transform_flushinputdom2xml(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return transform_flushinputdom2xml;
  };
  
  public String get__misc1(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc1;
  };
  
  public String get__misc2(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc2;
  };
  
  public String get__misc3(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc3;
  };
  
  public String get__misc4(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return misc4;
  };
  
  public String get__filter_chars(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return filter_chars;
  };
  
  /**
   * Reads the same field as getTimeStamp.
   */
  public long get__timestamp(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return timestamp;
  };
  
  //set
  public void set__name(String v){
    // Writes the same field as setName. The collection index is updated only inside update, not
    // here.
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    name = v; 
  };
  
  public void set__description(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    description = v; 
  };
  
  public void set__creationinfo(CreationInfo v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    creationinfo = v; 
  };
  
  public void set__notes(Notes v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    notes = v; 
  };
  
  public void set__inputcontenttype(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    input_contenttype = v; 
  };
  
  /**
   * Like set_dommaps, this stores the caller's array itself.
   */
  public void set__dommaps(DOMMapping [] v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    dommaps = v; 
  };
  
  public void set__in_edi_edidirectoryname(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_edidirectoryname = v; 
  };
  
  public void set__in_edi_messagestructurename(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_messagestructurename = v; 
  };
  
  public void set__in_edi_bomtag(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_BOMTAG = v; 
  };
  
  public void set__in_edi_eomtag(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_EOMTAG = v; 
  };
  
  public void set__in_edi_misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc1 = v; 
  };
  
  public void set__in_edi_misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc2 = v; 
  };
  
  public void set__in_edi_misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc3 = v; 
  };
  
  public void set__in_edi_misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_misc4 = v; 
  };
  
  public void set__in_edi_checkedichars(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_checkedichars = v; 
  };
  
  public void set__in_edi_maxinputsize(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_edi_maxinputsize = v; 
  };
  
  public void set__in_mrt_dbdefname(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_dbdefname = v; 
  };
  
  public void set__in_mrt_misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc1 = v; 
  };
  
  public void set__in_mrt_misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc2 = v; 
  };
  
  public void set__in_mrt_misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc3 = v; 
  };
  
  public void set__in_mrt_misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_misc4 = v; 
  };
  
  public void set__in_mrt_dropemptyelements(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_dropemptyelements = v; 
  };
  
  public void set__in_mrt_usefieldaliasses(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_usefieldaliasses = v; 
  };
  
  public void set__in_mrt_includefieldcontainer(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_includefieldcontainer = v; 
  };
  
  public void set__in_mrt_maxinputsize(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_mrt_maxinputsize = v; 
  };
  
  public void set__in_xml_validateschema(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_validateschema = v; 
  };
  
  public void set__in_xml_misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc1 = v; 
  };
  
  public void set__in_xml_misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc2 = v; 
  };
  
  public void set__in_xml_misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc3 = v; 
  };
  
  public void set__in_xml_misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_misc4 = v; 
  };
  
  public void set__in_xml_maxinputsize(int v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    in_xml_maxinputsize = v; 
  };
  
  public void set__transform_createcdatadom(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    transform_createcdatadom = v; 
  };
  
  public void set__transform_flushinputdom2xml(boolean v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    transform_flushinputdom2xml = v; 
  };
  
  public void set__misc1(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc1 = v; 
  };
  
  public void set__misc2(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc2 = v; 
  };
  
  public void set__misc3(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc3 = v; 
  };
  
  public void set__misc4(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    misc4 = v; 
  };
  
  public void set__filter_chars(String v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    filter_chars = v; 
  };
  
  /**
   * Writes the same field as setTimeStamp. Changing it outside update changes the value that
   * update's optimistic check compares against.
   */
  public void set__timestamp(long v){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    timestamp = v; 
  };
  

  /**
   * Sets the working defaults: empty strings for the text fields, null notes, creation info and
   * mappings, EDI as content type, "UNH" and "UNT" as tags, limits of 1000000, 5000000 and
   * 6000000, and dropemptyelements true. The ClassInfo constructor at the end of the class runs
   * none of this.
   */
  public DOMMappingSet()
  {
    name="";
    description="";
    notes=null;
    creationinfo=null;
    
    dommaps=null;
    input_contenttype=Constants.CONTENTTYPE_EDI;
    in_edi_edidirectoryname="";
    in_edi_messagestructurename="";
    in_edi_BOMTAG="UNH";
    in_edi_EOMTAG="UNT";
    in_edi_checkedichars=false;
    in_edi_misc1="";
    in_edi_misc2="";
    in_edi_misc3="";
    in_edi_misc4="";
    in_edi_maxinputsize=1000000;

    in_mrt_dbdefname = "";
    in_mrt_dropemptyelements = true;
    in_mrt_usefieldaliasses = false; 
    in_mrt_includefieldcontainer = false;
    in_mrt_misc1 = "";
    in_mrt_misc2 = "";
    in_mrt_misc3 = "";
    in_mrt_misc4 = "";
    in_mrt_maxinputsize = 5000000;

    in_xml_validateschema = false;
    in_xml_misc1 = "";
    in_xml_misc2 = "";
    in_xml_misc3 = "";
    in_xml_misc4 = "";
    in_xml_maxinputsize = 6000000;

    transform_createcdatadom = false;
    transform_flushinputdom2xml = false;
    misc1 = "";
    misc2 = "";
    misc3 = "";
    misc4 = "";
    filter_chars="";
    timestamp=0L;
    changeFlag=false;
    // Each new object gets its own DBReference. cloneIt keeps this fresh one in the copy when the
    // source's dbref is null.
    dbref=new DBReference();
    pessimisticlocktimestamp=0;
    // Stays -1 until setIndexInCollection, update or cloneIt assigns it; as a transient field it
    // is never stored.
    indexincollection=-1;
  }
  
  
  /**
   * Appends m by copying into an array one longer. With 2 entries a new array of length 3 is
   * built, indexes 0 and 1 are copied, and m goes to index 2. A null array becomes a one-slot
   * array holding only m. Each call copies the whole array, and duplicates and null are appended
   * as they come.
   */
  public void addDommap(DOMMapping m){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    DOMMapping [] xmaps=null;
    // First append: no copy is needed, only a one-slot array, and the object is marked dirty first
    // because the field is about to be replaced.
    if(dommaps==null){
      if ((ODIObjectState & 2) != 0) 
        ObjectStore.dirty(this);
      dommaps=new DOMMapping[1];
    }
    else{
      xmaps=new DOMMapping[dommaps.length+1];
      for(int i=0;i<dommaps.length;i++){
        // The target array is marked dirty before each element is written into it.
        ObjectStore.dirty(xmaps);
        // The local re-reads the field on every pass so that fetch is applied to the current
        // stored array before it is indexed; the field still holds the old array until the
        // assignment after the loop.
        DOMMapping[] dommaps = this.dommaps;
        ObjectStore.fetch(dommaps);
        xmaps[i]=dommaps[i];
      }
      // The object is marked dirty before the field switches to the longer array.
      if ((ODIObjectState & 2) != 0) 
        ObjectStore.dirty(this);
      dommaps=xmaps;
    }
    // This read happens after the field was replaced, so it sees the new array in both branches,
    // and the last slot, length minus one, is the one left empty for m.
    DOMMapping[] dommaps = this.dommaps;
    ObjectStore.dirty(dommaps);
    // In both branches the slot written here is the only empty one; earlier slots already hold the
    // copied entries.
    dommaps[dommaps.length-1]=m;
  }
  
  /**
   * Removes m by identity (==), not equals, building an array without the entries that are m; a
   * null array is left as it is.
   */
  public void removeDommap(DOMMapping m){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    // A null array means there is nothing to remove, and the method returns before any dirty call.
    if(dommaps==null) 
      return;
    ObjectStore.fetch(dommaps);
    // First pass counts the entries to keep. For [a, m, b, m] it counts 2, so the new array has
    // length 2.
    int cnt=0;
    for(int i=0;i<dommaps.length;i++)
      if(dommaps[i]!=m)
        cnt++;
    // Length is exact from the count. When every entry is m the result is a zero-length array, not
    // null; when m is absent it is a new array with the same entries.
    DOMMapping [] xmaps=new DOMMapping[cnt];
    // The count is reused as the write position for the second pass.
    cnt=0;
    for(int i=0;i<dommaps.length;i++){
      // The field is re-read and fetched on each pass before indexing, as in addDommap.
      DOMMapping[] dommaps = this.dommaps;
      ObjectStore.fetch(dommaps);
      if(dommaps[i]==m)
        continue;
      else{
        // Continuing [a, m, b, m]: a goes to slot 0 and b to slot 1, and both m entries are
        // skipped.
        ObjectStore.dirty(xmaps);
        DOMMapping[] dommaps1 = this.dommaps;
        ObjectStore.fetch(dommaps1);
        xmaps[cnt]=dommaps1[i];
        cnt++;
      }
    }
    // The field is swapped only after the new array is complete, with the object marked dirty
    // first.
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    dommaps=xmaps;
  }

  /**
   * Copies every setting from the edited copy p_modobject into this stored object and gives it
   * newtimestamp. When checklock is true the timestamps must match first. Returns 0 on success.
   * p_modobject must be a DOMMappingSet, or the cast throws ClassCastException.
   */
  public int update(boolean checklock,DBObject p_modobject,long newtimestamp,GetObjectByRef obref,OSConnector conny,String suffix,boolean usecomplexindexes,CollectionInterface p_oscoll,Object hash,Object optional)throws ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager {

    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    int returnvalue=0;
    DOMMappingSet p_modifiedobject=(DOMMappingSet)p_modobject;
							  
    // Optimistic check: a stored timestamp of 5 with a copy read at 5 passes. If another writer
    // has moved the stored value to 6, the copy's 5 no longer matches and ExceptionOptimisticLock
    // is thrown before anything is changed.
    if(checklock){
      if(this.timestamp!=p_modifiedobject.getTimeStamp())
        throw new ExceptionOptimisticLock("ERROR: could not update the DOMMappingSet object with name="+getName()+", because of Optimistic Locking; timestamp=:"+p_modifiedobject.getTimeStamp()+", in DB:"+this.timestamp);
    }
  
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    // The index is told about a rename while this.name still holds the old value, because the old
    // and new names are both passed. This must stay ahead of the name assignment further down.
    if((!p_modifiedobject.name.equals(this.name))&&(usecomplexindexes)){
      p_oscoll.updateIndexValue(getClass(),"getName()",this.name,p_modifiedobject.name,this);
    }
    
    // Under complex indexes the reference is cleared; otherwise it is taken from the modified
    // object through setDBReference.
    if(usecomplexindexes){
      if ((ODIObjectState & 2) != 0) 
        ObjectStore.dirty(this);
      dbref=null;
    }
    else
      setDBReference(p_modifiedobject.getDBReference());
    
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    // The dirty call just below is the only one in this method. The assignments after it write the
    // fields directly and depend on that single call.
    Notes notes=p_modifiedobject.notes;
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    this.notes=notes;

    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    // Takes the creation info by reference, without the clone that cloneIt makes.
    creationinfo=p_modifiedobject.creationinfo;
      
    // The transient collection position is copied as well, though it is never stored.
    indexincollection=p_modifiedobject.indexincollection;
    // Uses the caller's new version number rather than the copy's timestamp, so the next update by
    // a holder of the old version fails the check above.
    timestamp=newtimestamp;

    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    // Name is overwritten only after the index update above has used the old value.
    name = p_modifiedobject.name;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    description = p_modifiedobject.description;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    // The mapping array is shared with the modified object, not copied.
    dommaps = p_modifiedobject.dommaps;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    input_contenttype = p_modifiedobject.input_contenttype;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_edidirectoryname = p_modifiedobject.in_edi_edidirectoryname;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_messagestructurename = p_modifiedobject.in_edi_messagestructurename;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_BOMTAG = p_modifiedobject.in_edi_BOMTAG;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_EOMTAG = p_modifiedobject.in_edi_EOMTAG;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_checkedichars = p_modifiedobject.in_edi_checkedichars;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_misc1 = p_modifiedobject.in_edi_misc1;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_misc2 = p_modifiedobject.in_edi_misc2;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_misc3 = p_modifiedobject.in_edi_misc3;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_misc4 = p_modifiedobject.in_edi_misc4;
  
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_dbdefname = p_modifiedobject.in_mrt_dbdefname;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_dropemptyelements = p_modifiedobject.in_mrt_dropemptyelements;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_usefieldaliasses = p_modifiedobject.in_mrt_usefieldaliasses;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_includefieldcontainer = p_modifiedobject.in_mrt_includefieldcontainer;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_misc1 = p_modifiedobject.in_mrt_misc1;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_misc2 = p_modifiedobject.in_mrt_misc2;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_misc3 = p_modifiedobject.in_mrt_misc3;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_misc4 = p_modifiedobject.in_mrt_misc4;
      
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_xml_validateschema = p_modifiedobject.in_xml_validateschema;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_xml_misc1 = p_modifiedobject.in_xml_misc1;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_xml_misc2 = p_modifiedobject.in_xml_misc2;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_xml_misc3 = p_modifiedobject.in_xml_misc3;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_xml_misc4 = p_modifiedobject.in_xml_misc4;

    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    misc1 = p_modifiedobject.misc1;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    misc2 = p_modifiedobject.misc2;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    misc3 = p_modifiedobject.misc3;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    misc4 = p_modifiedobject.misc4;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    filter_chars = p_modifiedobject.filter_chars;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_xml_maxinputsize = p_modifiedobject.in_xml_maxinputsize;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_edi_maxinputsize = p_modifiedobject.in_edi_maxinputsize;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    in_mrt_maxinputsize = p_modifiedobject.in_mrt_maxinputsize;
    
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    transform_createcdatadom = p_modifiedobject.transform_createcdatadom;
    if (p_modifiedobject.ODIObjectState<0)
      ObjectStore.fetch(p_modifiedobject);
    transform_flushinputdom2xml = p_modifiedobject.transform_flushinputdom2xml;

	    // Every path that does not throw returns 0 here.
	    return returnvalue;
		  }

	public void setAllValues(Hashtable p_hash){};

  /**
   * Builds a new unsaved object holding this object's values. Strings are shared, while notes,
   * creation info, the reference and each mapping get their own cloneIt copies, with p_clonelevel
   * passed on to every mapping. changeFlag and the pessimistic lock timestamp are not copied, so
   * the clone starts with false and 0 from its constructor.
   */
  public DBObject cloneIt(int p_clonelevel,GetObjectByRef obref,Hashtable p_proxyhash){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
		// The no-argument constructor gives the clone its defaults and a fresh DBReference; fields
		// skipped below keep those defaults.
		DOMMappingSet newclone=new DOMMappingSet();

    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
newclone.name=name;

    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
newclone.description=description;
    
    // The transient collection position is copied without a dirty call, since it is not a stored
    // field.
    newclone.indexincollection=indexincollection;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
newclone.timestamp=timestamp;

    // When notes is null the clone keeps the null set by its constructor.
    if(notes!=null){
      if ((newclone.ODIObjectState & 2) != 0) 
        ObjectStore.dirty(newclone);
newclone.notes=notes.cloneIt();
    }
    if(creationinfo!=null){
      if ((newclone.ODIObjectState & 2) != 0) 
        ObjectStore.dirty(newclone);
newclone.creationinfo=creationinfo.cloneIt();
    }
    // When dbref is null the clone keeps the fresh DBReference made by its constructor instead of
    // becoming null.
    if(dbref!=null){
      if ((newclone.ODIObjectState & 2) != 0) 
        ObjectStore.dirty(newclone);
newclone.dbref=dbref.cloneIt();
    }
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
newclone.input_contenttype=input_contenttype;

    // A null mapping array leaves the clone's array null as well. Otherwise the clone gets an
    // array of the same length, and each slot holds a new copy instead of the original mapping.
    if(dommaps!=null){
      if ((newclone.ODIObjectState & 2) != 0) 
        ObjectStore.dirty(newclone);
    newclone.dommaps=new DOMMapping[dommaps.length];
      for(int i=0;i<dommaps.length;i++){
        if(newclone.ODIObjectState<0)
          ObjectStore.fetch(newclone);
        DOMMapping[] dommaps1 = newclone.dommaps;
        ObjectStore.dirty(dommaps1);
        DOMMapping[] dommaps2 = this.dommaps;
        ObjectStore.fetch(dommaps2);
        DOMMapping p=dommaps2[i];
        // Each mapping is cloned at the level the caller asked for; for [x, y] the clone holds
        // [x.cloneIt(level), y.cloneIt(level)] in the same order.
        dommaps1[i]=p.cloneIt(p_clonelevel);
      }     
    }
    
    
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_edidirectoryname=in_edi_edidirectoryname;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_messagestructurename=in_edi_messagestructurename;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_BOMTAG=in_edi_BOMTAG;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_EOMTAG=in_edi_EOMTAG;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_checkedichars=in_edi_checkedichars;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_misc1=in_edi_misc1;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_misc2=in_edi_misc2;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_misc3=in_edi_misc3;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_misc4=in_edi_misc4;

    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_dbdefname=in_mrt_dbdefname;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_dropemptyelements=in_mrt_dropemptyelements;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_usefieldaliasses=in_mrt_usefieldaliasses;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_includefieldcontainer=in_mrt_includefieldcontainer;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_misc1=in_mrt_misc1;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_misc2=in_mrt_misc2;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_misc3=in_mrt_misc3;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_misc4=in_mrt_misc4;

    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_xml_validateschema=in_xml_validateschema;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_xml_misc1=in_xml_misc1;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_xml_misc2=in_xml_misc2;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_xml_misc3=in_xml_misc3;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_xml_misc4=in_xml_misc4;
    
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.misc1=misc1;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.misc2=misc2;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.misc3=misc3;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.misc4=misc4;

    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.filter_chars=filter_chars;

    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_xml_maxinputsize=in_xml_maxinputsize;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_edi_maxinputsize=in_edi_maxinputsize;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.in_mrt_maxinputsize=in_mrt_maxinputsize;

    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.transform_createcdatadom=transform_createcdatadom;
    if ((newclone.ODIObjectState & 2) != 0) 
      ObjectStore.dirty(newclone);
    newclone.transform_flushinputdom2xml=transform_flushinputdom2xml;
    
		return newclone;
  }

  /**
   * Returns every exposed setting as a string keyed by its field name, plus "dommaps" holding one
   * entry per mapping. getKeyword reads its plain keys from this table.
   */
  public Hashtable getAllValues(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    // Initial capacity only; the table grows if more keys are added.
    Hashtable returnvalue=new Hashtable(65);
    // Concatenation with "" turns every value into text: a null field becomes "null", a boolean
    // becomes "true" or "false", and an int such as 1000000 becomes "1000000".
    returnvalue.put("name",""+name);  
    returnvalue.put("description",""+description);
    returnvalue.put("in_edi_edidirectoryname",""+in_edi_edidirectoryname);
    returnvalue.put("in_edi_messagestructurename",""+in_edi_messagestructurename);
    returnvalue.put("in_edi_BOMTAG",""+in_edi_BOMTAG);
    returnvalue.put("in_edi_EOMTAG",""+in_edi_EOMTAG);
    returnvalue.put("in_edi_misc1",""+in_edi_misc1);
    returnvalue.put("in_edi_misc2",""+in_edi_misc2);
    returnvalue.put("in_edi_misc3",""+in_edi_misc3);
    returnvalue.put("in_edi_misc4",""+in_edi_misc4);

    returnvalue.put("in_mrt_dbdefname",""+in_mrt_dbdefname);
    returnvalue.put("in_mrt_misc1",""+in_mrt_misc1);
    returnvalue.put("in_mrt_misc2",""+in_mrt_misc2);
    returnvalue.put("in_mrt_misc3",""+in_mrt_misc3);
    returnvalue.put("in_mrt_misc4",""+in_mrt_misc4);

    returnvalue.put("misc1",""+misc1);
    returnvalue.put("misc2",""+misc2);
    returnvalue.put("misc3",""+misc3);
    returnvalue.put("misc4",""+misc4);
    returnvalue.put("in_xml_misc1",""+in_xml_misc1);
    returnvalue.put("in_xml_misc2",""+in_xml_misc2);
    returnvalue.put("in_xml_misc3",""+in_xml_misc3);
    returnvalue.put("in_xml_misc4",""+in_xml_misc4);
    
    returnvalue.put("in_edi_checkedichars",""+in_edi_checkedichars);
    returnvalue.put("in_mrt_dropemptyelements",""+in_mrt_dropemptyelements);
    returnvalue.put("in_mrt_usefieldaliasses",""+in_mrt_usefieldaliasses);
    returnvalue.put("in_mrt_includefieldcontainer",""+in_mrt_includefieldcontainer);
    returnvalue.put("in_xml_validateschema",""+in_xml_validateschema);

    // The timestamp is exposed here too, so getKeyword("timestamp") returns its decimal text.
    returnvalue.put("timestamp",""+timestamp);
    returnvalue.put("in_xml_maxinputsize",""+in_xml_maxinputsize);
    returnvalue.put("in_edi_maxinputsize",""+in_edi_maxinputsize);
    returnvalue.put("in_mrt_maxinputsize",""+in_mrt_maxinputsize);
    returnvalue.put("input_contenttype",""+input_contenttype);
    returnvalue.put("transform_createcdatadom",""+transform_createcdatadom);
    returnvalue.put("transform_flushinputdom2xml",""+transform_flushinputdom2xml);
    
    // The key is left out entirely when the array is null. Otherwise it holds a Vector with one
    // element per mapping, in array order, each being what that mapping's getAllValues returns.
    if(dommaps!=null){
      Vector v=new Vector();
      for(int i=0;i<dommaps.length;i++){
        DOMMapping[] dommaps1 = this.dommaps;
        // The current array is fetched before each element is read.
        ObjectStore.fetch(dommaps1);
        DOMMapping xmap=dommaps1[i];
        v.addElement(xmap.getAllValues());
      }
      returnvalue.put("dommaps",v);
    }
    return returnvalue; 
  }

  public boolean equals(DBObject p_object){
    return false;
  };

  /**
  * Sets the timestamp of the database persistency. It is used when concurrency control is based on timestamps.
  * @param val the new persistent timestamp
  */
  public void setTimeStamp(long val){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    timestamp=val;
  };

  /**
  * Returns the timestamp of the database persistency. It is used when concurrency control is based on timestamps.
  * @return the persistent timestamp
  */
  public long getTimeStamp(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return timestamp;
  };

  /**
  * Tests whether this object has been marked as changed.
  * @return the change flag
  */
  public boolean isChanged(){
    // True after updateValue or setChanged(true) until setChanged(false).
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return changeFlag;
  };

  /**
  * Returns a Vector holding only this object when it has been changed, otherwise null.
  */
  public Vector getUpdated(){
    // Callers get null, not an empty Vector, when nothing has changed.
    Vector v=null;
    if(isChanged()){
      v=new Vector();
      v.addElement(this);
      return v;
    }
    return null;
  }


  /**
   * update fills this from the modified object only when complex indexes are not in use; otherwise
   * it leaves it null.
   */
  public DBReference getDBReference(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return this.dbref;
  };
  
  public void setDBReference(DBReference p_ref){
    try{
      dbref=p_ref;
    } catch(Exception e){
      ObjectStore.dirty(this);
    };
  };

  /**
  * Compares the given field of this object with a value.
  * @return the compare result: -1, 0 or 1
  */
  public int compareTo(String p_fieldname,Object p_value)throws ExceptionBadDBObjectVariableValue{
    // Passes the field name, this object and the value to DBTools.compareTo and returns its result
    // unchanged.
    return DBTools.compareTo(p_fieldname,this,p_value);
  };

  public int compareKeyTo(Object npv){
    return 0;
  };

  public String getFieldType(String p_keyword){
    return null;
  };

  /**
   * Only the key "name", in any letter case, gives a value, and that value is a new String with
   * the current name; any other id gives null.
   */
  public Object getVariable(String p_id){
    Object returnvalue=null;
    // Null ids and ids shorter than two characters return null before any lookup.
    if(p_id==null||p_id.length()<2) return(null);
    String name=p_id.toLowerCase();
    if(name.equals("name")){
      returnvalue=new String(getName());
    }
    return (returnvalue);
  };

  /**
   * Marks the object changed so that isChanged and getUpdated report it, and returns 0.
   */
  public int updateValue(String name, Object value){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    changeFlag=true;
    return 0;
  };

  public long getPessimisticLockTimestamp(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return pessimisticlocktimestamp;
  };

  public void setPessimisticLockTimestamp(long timestamp){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    pessimisticlocktimestamp=timestamp;
  };

  /**
   * Derived from the name's String hash, so two sets with equal names get equal ids.
   */
  public int getObjectId(){
    return getName().hashCode();
  }
  
  public boolean deleteObjectRelations(OSConnector p_conn,String p_suffix,int p_comp_useindex) throws ExceptionDBObjectRelation,ExceptionDBManager,ExceptionPLockExists,ExceptionPLockTimeout
  {
    return true;
  }

  public boolean addDBObject(OSConnector p_conn,int transmode,OSCollection p_coll,String p_suffix,RootInterface ri,SequentialKeyHandler p_sk)throws ExceptionDBObjectRelation,ExceptionDBManager
  {
    return true;
  }


  /**
   * Joins name and description with " : ". A name "Orders" with an empty description gives "Orders
   * : ", and a null field is printed as "null".
   */
  public String toString(){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    return new StringBuffer().append(name).append(" : ").append(description).toString();
  }
  
  public String getVersion(){
    return VERSION;
  }
  
  /**
   * Marks the object dirty first because changeFlag is written through this object, even though
   * flushContents does not store it.
   */
  public void setChanged(boolean value){
    if ((ODIObjectState & 2) != 0) 
      ObjectStore.dirty(this);
    changeFlag=value;
  }
  
  /**
   * No fetch is needed because the value is transient and is never loaded from the store.
   */
  public int getIndexInCollection(){
    return indexincollection;
  }
  
  public void setIndexInCollection(int index){
    indexincollection=index;
  }
  
  /**
   * Resolves a dotted keyword to a string value, returning null when nothing matches. A key with
   * no dot is looked up in getAllValues; a key shaped like maps.N.rest is passed as rest to the
   * N-th mapping's getKeyword, counting from 1.
   */
  public String getKeyword(String p_keyword){
    if(ODIObjectState<0)
      ObjectStore.fetch(this);
    String returnvalue=null;
    // Null keywords and keywords shorter than two characters give null.
    if(p_keyword==null||p_keyword.length()<2) return(null);
    // The keyword is lower-cased before any split, so "MAPS.1.X" is treated like "maps.1.x".
    String name=p_keyword.toLowerCase();
    int i=name.indexOf(".");
    Object selectedval=null;
    String objectname="";
    String s_mapindex="";
    int myint=0;
    // No dot, or a dot only at the start, means a plain key. For example ".x" is looked up as ".x"
    // and finds nothing.
    if(i<1){
      Hashtable h=getAllValues();
      selectedval=h.get(name);
      // Fallback for keys stored with capitals: "IN_EDI_BOMTAG" becomes "in_edi_bomtag", misses
      // the exact lookup, and this loop then matches the stored key "in_edi_BOMTAG".
      for(Enumeration e=h.keys();selectedval==null&&e.hasMoreElements();){
        String k=(String)e.nextElement();
        if(k.equalsIgnoreCase(name))
          selectedval=h.get(k);
      }
      if(selectedval!=null)
        returnvalue=(String)selectedval;
      return returnvalue;
    }else{
      // For "maps.2.code", objectname becomes "maps" and name becomes "2.code". A prefix other
      // than "maps" skips the block below and ends with null.
      objectname=name.substring(0,i);
      name=name.substring(i+1);
      if(objectname.equals("maps")){
        // A null or empty mapping array gives null for any maps key.
        if(dommaps==null||dommaps.length<1)
        return null;
        i=name.indexOf(".");
        // A second dot is required: "maps.2" has none, so it falls through and returns null.
        if(i>0){
          s_mapindex=name.substring(0,i);
          name=name.substring(i+1);
          try{
            myint=Integer.parseInt(s_mapindex);
            // Indexes count from 1. "maps.0.code" and negative numbers give null, and a number
            // past the array length gives null in the else branch.
            if(myint<1) return null;
            if(myint<=dommaps.length){
              DOMMapping[] dommaps = this.dommaps;
              ObjectStore.fetch(dommaps);
              // "maps.2.code" reads dommaps[1] and asks it for "code".
              DOMMapping dm=dommaps[myint-1];
              returnvalue=dm.getKeyword(name);
              return returnvalue;
            }else
              return null;
          } catch(Exception ex){
            // Catches a non-numeric index such as "maps.x.code", which makes parseInt throw, and
            // anything the mapping's getKeyword throws; both give null.
            return null;
          }
        }
      }
    }
    return returnvalue;
  }
  
  /**
   * Transient store reference, read and written through ODIgetRef and ODIsetRef; clone clears it
   * so the copy does not share it.
   */
  private transient ObjectReference ODIref;
  /**
   * Transient state byte, set through ODIsetState. Getters fetch while it is negative, setters
   * call dirty while bit 2 is set, and clone resets it to 0.
   */
  public transient byte ODIObjectState;
		

	public ObjectReference ODIgetRef()
	{
		return ODIref;
	}

	public void ODIsetRef( ObjectReference ref )
	{
		ODIref = ref;
	}

	public byte ODIgetState()
	{
		return ODIObjectState;
	}

	public void ODIsetState( byte val )
	{
		ODIObjectState = val;
	}

	/**
	 * Fetches first so that super.clone copies loaded values rather than empty ones. The copy is
	 * then given its own hash, and its store reference and state byte are reset.
	 */
	protected synchronized Object clone() throws CloneNotSupportedException
	{
		if ( ODIObjectState < 0 )  ObjectStore.fetch( this );
		DOMMappingSet object = (DOMMappingSet) super.clone();
		// super.clone copied the original's hash, so a new one is drawn to keep the copy's hash
		// distinct.
		object.ODITheHashCode = object.ODIComputeHashCode();
		object.ODIref = null;
		object.ODIObjectState = 0;
		return object;
	}
		
	/**
	 * Fetches first because the hash is stored field 1; a hollow object would otherwise return a
	 * leftover value instead of its stored hash.
	 */
	public int hashCode()
	{
		if ( ODIObjectState < 0 )  ObjectStore.fetch( this );
		return ODITheHashCode;
	}
		
	/**
	 * Draws the next value from HashPersistent, the same source the field initializer uses.
	 */
	private int ODIComputeHashCode()
	{
		return HashPersistent.getNextHashCode();
	}
		
	/*
	 * Read the persistent fields from, and write them to, the GenericObject store.
	 */
	public void initializeContents( GenericObject store )
	{
		// Slots 1 to 40 must match flushContents one for one. A new stored field needs a slot in
		// both methods and a reset in clearContents. changeFlag, dbref, pessimisticlocktimestamp
		// and indexincollection are not read here.
		ClassInfo classinfo = myOdiClassInfoInstance;
			ODITheHashCode = store.getIntField( 1, classinfo );
			name = store.getStringField( 2, classinfo );
			description = store.getStringField( 3, classinfo );
			notes = (Notes) store.getClassField( 4, classinfo );
			creationinfo = (CreationInfo) store.getClassField( 5, classinfo );
			dommaps = (DOMMapping[]) store.getArrayField( 6, classinfo );
			input_contenttype = store.getIntField( 7, classinfo );
			in_edi_edidirectoryname = store.getStringField( 8, classinfo );
			in_edi_messagestructurename = store.getStringField( 9, classinfo );
			in_edi_BOMTAG = store.getStringField( 10, classinfo );
			in_edi_EOMTAG = store.getStringField( 11, classinfo );
			in_edi_checkedichars = store.getBooleanField( 12, classinfo );
			in_edi_misc1 = store.getStringField( 13, classinfo );
			in_edi_misc2 = store.getStringField( 14, classinfo );
			in_edi_misc3 = store.getStringField( 15, classinfo );
			in_edi_misc4 = store.getStringField( 16, classinfo );
			in_edi_maxinputsize = store.getIntField( 17, classinfo );
			in_mrt_dbdefname = store.getStringField( 18, classinfo );
			in_mrt_dropemptyelements = store.getBooleanField( 19, classinfo );
			in_mrt_usefieldaliasses = store.getBooleanField( 20, classinfo );
			in_mrt_includefieldcontainer = store.getBooleanField( 21, classinfo );
			in_mrt_misc1 = store.getStringField( 22, classinfo );
			in_mrt_misc2 = store.getStringField( 23, classinfo );
			in_mrt_misc3 = store.getStringField( 24, classinfo );
			in_mrt_misc4 = store.getStringField( 25, classinfo );
			in_mrt_maxinputsize = store.getIntField( 26, classinfo );
			in_xml_validateschema = store.getBooleanField( 27, classinfo );
			in_xml_misc1 = store.getStringField( 28, classinfo );
			in_xml_misc2 = store.getStringField( 29, classinfo );
			in_xml_misc3 = store.getStringField( 30, classinfo );
			in_xml_misc4 = store.getStringField( 31, classinfo );
			in_xml_maxinputsize = store.getIntField( 32, classinfo );
			transform_createcdatadom = store.getBooleanField( 33, classinfo );
			transform_flushinputdom2xml = store.getBooleanField( 34, classinfo );
			misc1 = store.getStringField( 35, classinfo );
			misc2 = store.getStringField( 36, classinfo );
			misc3 = store.getStringField( 37, classinfo );
			misc4 = store.getStringField( 38, classinfo );
			filter_chars = store.getStringField( 39, classinfo );
			timestamp = store.getLongField( 40, classinfo );
	}
	
	/**
	 * Writes the same 40 slots, with the same numbers, that initializeContents reads. Slot 1 holds
	 * the hash, so hashCode returns the same value after the object is later fetched.
	 */
	public void flushContents( GenericObject store )
	{
		ClassInfo classinfo = myOdiClassInfoInstance;
			store.setIntField( 1, ODITheHashCode, classinfo );
			store.setStringField( 2, name, classinfo );
			store.setStringField( 3, description, classinfo );
			store.setClassField( 4, notes, classinfo );
			store.setClassField( 5, creationinfo, classinfo );
			store.setArrayField( 6, dommaps, classinfo );
			store.setIntField( 7, input_contenttype, classinfo );
			store.setStringField( 8, in_edi_edidirectoryname, classinfo );
			store.setStringField( 9, in_edi_messagestructurename, classinfo );
			store.setStringField( 10, in_edi_BOMTAG, classinfo );
			store.setStringField( 11, in_edi_EOMTAG, classinfo );
			store.setBooleanField( 12, in_edi_checkedichars, classinfo );
			store.setStringField( 13, in_edi_misc1, classinfo );
			store.setStringField( 14, in_edi_misc2, classinfo );
			store.setStringField( 15, in_edi_misc3, classinfo );
			store.setStringField( 16, in_edi_misc4, classinfo );
			store.setIntField( 17, in_edi_maxinputsize, classinfo );
			store.setStringField( 18, in_mrt_dbdefname, classinfo );
			store.setBooleanField( 19, in_mrt_dropemptyelements, classinfo );
			store.setBooleanField( 20, in_mrt_usefieldaliasses, classinfo );
			store.setBooleanField( 21, in_mrt_includefieldcontainer, classinfo );
			store.setStringField( 22, in_mrt_misc1, classinfo );
			store.setStringField( 23, in_mrt_misc2, classinfo );
			store.setStringField( 24, in_mrt_misc3, classinfo );
			store.setStringField( 25, in_mrt_misc4, classinfo );
			store.setIntField( 26, in_mrt_maxinputsize, classinfo );
			store.setBooleanField( 27, in_xml_validateschema, classinfo );
			store.setStringField( 28, in_xml_misc1, classinfo );
			store.setStringField( 29, in_xml_misc2, classinfo );
			store.setStringField( 30, in_xml_misc3, classinfo );
			store.setStringField( 31, in_xml_misc4, classinfo );
			store.setIntField( 32, in_xml_maxinputsize, classinfo );
			store.setBooleanField( 33, transform_createcdatadom, classinfo );
			store.setBooleanField( 34, transform_flushinputdom2xml, classinfo );
			store.setStringField( 35, misc1, classinfo );
			store.setStringField( 36, misc2, classinfo );
			store.setStringField( 37, misc3, classinfo );
			store.setStringField( 38, misc4, classinfo );
			store.setStringField( 39, filter_chars, classinfo );
			store.setLongField( 40, timestamp, classinfo );
	}
	
	/**
	 * Resets each stored field to null, 0 or false, not to the constructor defaults such as "UNH"
	 * or 1000000. Fields outside the store list, such as dbref, changeFlag and indexincollection,
	 * keep their values.
	 */
	public void clearContents()
	{
			ODITheHashCode = 0;
			name = null;
			description = null;
			notes = null;
			creationinfo = null;
			dommaps = null;
			input_contenttype = 0;
			in_edi_edidirectoryname = null;
			in_edi_messagestructurename = null;
			in_edi_BOMTAG = null;
			in_edi_EOMTAG = null;
			in_edi_checkedichars = false;
			in_edi_misc1 = null;
			in_edi_misc2 = null;
			in_edi_misc3 = null;
			in_edi_misc4 = null;
			in_edi_maxinputsize = 0;
			in_mrt_dbdefname = null;
			in_mrt_dropemptyelements = false;
			in_mrt_usefieldaliasses = false;
			in_mrt_includefieldcontainer = false;
			in_mrt_misc1 = null;
			in_mrt_misc2 = null;
			in_mrt_misc3 = null;
			in_mrt_misc4 = null;
			in_mrt_maxinputsize = 0;
			in_xml_validateschema = false;
			in_xml_misc1 = null;
			in_xml_misc2 = null;
			in_xml_misc3 = null;
			in_xml_misc4 = null;
			in_xml_maxinputsize = 0;
			transform_createcdatadom = false;
			transform_flushinputdom2xml = false;
			misc1 = null;
			misc2 = null;
			misc3 = null;
			misc4 = null;
			filter_chars = null;
			timestamp = 0;
	}

	  //constructor used by the persistence layer
	  public DOMMappingSet(ClassInfo cinfo){

	  }

}
