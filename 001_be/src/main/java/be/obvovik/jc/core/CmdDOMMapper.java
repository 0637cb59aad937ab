/*
 * Holds the persistent settings of a DOM Mapper command, the eleven fields below, as an
 * ODI-managed object. Every accessor checks the inherited ODIObjectState first: reads fetch the
 * object when the state is negative, and writes mark it dirty when bit 2 is set, so code outside
 * the class should use the accessors rather than the fields. The store moves data in through
 * initializeContents, out through flushContents, and resets it through clearContents, using field
 * indices 1 to 11 that must line up in all three. cloneIt copies every setting into a fresh
 * instance, and getRunner hands back a new runner that executes the command.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * Extends CmdAbstract, which supplies ODIObjectState, changeFlag, setLabel and the
 * cloneItAbstract, initializeContents, flushContents and clearContents methods that each override
 * here calls after handling its own fields.
 */
public class CmdDOMMapper extends CmdAbstract {
    /**
     * Fixed so that serialized instances stay compatible as long as the class layout is unchanged.
     */
    static final long serialVersionUID = 3696537773965347550L;
    /**
     * Store index 1; the public constructors set it to the empty string and clearContents sets it
     * to null, so readers may see either.
     */
    private String mapsetname;                     
    /**
     * Store index 2; empty string after construction, null after clearContents.
     */
    private String infilesdir;                     
    /**
     * Store index 3; empty string after construction, null after clearContents.
     */
    private String infilesmask;                    
    /**
     * Store index 4; empty string after construction, null after clearContents.
     */
    private String outfilesdir;                    
    /**
     * Store index 5; the only switch that the public constructors set to true, while clearContents
     * sets it to false.
     */
    private boolean updatestatus;                  
    /**
     * Store index 6; false by default.
     */
    private boolean checkedicharsoutbound;         
    /**
     * Store index 7; false by default.
     */
    private boolean allowjavaencodings;            
    /**
     * Store index 8, held as a single string; empty after construction, null after clearContents.
     */
    private String xmlparserfeatures;              
    /**
     * Store index 9; empty string after construction, null after clearContents.
     */
    private String externalschemalocationnonamespace;
    /**
     * Store index 10; false by default.
     */
    private boolean runfixedinputfiles;            
    /**
     * Store index 11; false by default.
     */
    private boolean checkFunctionalmsggroups;      
  // A negative ODIObjectState means the persistent fields must be fetched before reading;
  // bit 2 means the object must be marked dirty in the store before writing.
  public String getMapSetName() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.mapsetname;  }
  public String getInfilesDir() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.infilesdir;  }
  public String getInfilesMask() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.infilesmask;  }
  public String getOutfilesDir() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.outfilesdir;  }
  public boolean getRunFixedInputFiles() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.runfixedinputfiles;  }
  public boolean getCheckEDICharsOutbound() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.checkedicharsoutbound;  }
  public boolean getAllowJavaEncodings() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.allowjavaencodings;  }
  public boolean getUpdateStatus() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.updatestatus;  }
  public String getXmlParserFeatures() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.xmlparserfeatures;  }
  public String getExternalSchemaLocationNoNameSpace() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.externalschemalocationnonamespace;  }
  /**
   * Each of these setters marks the object dirty first, then assigns, then sets the inherited
   * changeFlag to true, so editing through them also records the change on the command.
   */
  public void setMapSetName(String java_lang_String ) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.mapsetname = java_lang_String ; changeFlag = true; }
  public void setInfilesDir(String java_lang_String ) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.infilesdir = java_lang_String ; changeFlag = true; }
  public void setInfilesMask(String java_lang_String ) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.infilesmask = java_lang_String ; changeFlag = true; }
  public void setOutfilesDir(String java_lang_String ) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.outfilesdir = java_lang_String ; changeFlag = true; }
  public void setRunFixedInputFiles(boolean boolean_) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.runfixedinputfiles = boolean_ ; changeFlag = true; }
  public void setCheckEDICharsOutbound(boolean boolean_) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.checkedicharsoutbound = boolean_ ; changeFlag = true; }
  public void setAllowJavaEncodings(boolean boolean_) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.allowjavaencodings = boolean_ ; changeFlag = true; }
  public void setUpdateStatus(boolean boolean_) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.updatestatus = boolean_ ; changeFlag = true; }
  public void setXmlParserFeatures(String java_lang_String ) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.xmlparserfeatures = java_lang_String ; changeFlag = true; }
  public void setExternalSchemaLocationNoNameSpace(String java_lang_String ) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.externalschemalocationnonamespace = java_lang_String ; changeFlag = true; }
  public boolean getCheckFunctionalMsgGroups() {  if (super.ODIObjectState < 0) { ObjectStore.fetch(this); }  return this.checkFunctionalmsggroups;  }
  public void setCheckFunctionalMsgGroups(boolean boolean_) {  if ((super.ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }  this.checkFunctionalmsggroups = boolean_ ; }
  
  //-----System Methods-----------------------------
  // For every attribute we must generate a get... returning the ODI-managed  value
  public String get__mapsetname() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.mapsetname;
  }
  public String get__infilesdir() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.infilesdir;
  }
  public String get__infilesmask() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.infilesmask;
  }
  public String get__outfilesdir() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.outfilesdir;
  }
  public boolean get__checkedicharsoutbound() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.checkedicharsoutbound;
  }
  public boolean get__allowjavaencodings() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.allowjavaencodings;
  }
  public boolean get__updatestatus() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.updatestatus;
  }
  public String get__xmlparserfeatures() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.xmlparserfeatures;
  }
  public String get__externalschemalocationnonamespace() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.externalschemalocationnonamespace;
  }
  public boolean get__runfixedinputfiles() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.runfixedinputfiles;
  }
  public boolean get__checkFunctionalmsggroups() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.checkFunctionalmsggroups;
  }

  // For every attribute we must generate a set... setting the ODI-managed value
  public void set__mapsetname(String java_lang_String) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.mapsetname = java_lang_String;
  }
  public void set__infilesdir(String java_lang_String) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.infilesdir = java_lang_String;
  }
  public void set__infilesmask(String java_lang_String) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.infilesmask = java_lang_String;
  }
  public void set__outfilesdir(String java_lang_String) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.outfilesdir = java_lang_String;
  }
  public void set__runfixedinputfiles(boolean boolean_) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.runfixedinputfiles = boolean_;
  }
  public void set__checkFunctionalmsggroups(boolean boolean_) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.checkFunctionalmsggroups = boolean_;
  }

  /**
   * From here on, the set__ methods also set changeFlag to true, as most of the public setters do.
   */
  public void set__checkedicharsoutbound(boolean boolean_) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.checkedicharsoutbound = boolean_;
    changeFlag = true;
  }
  public void set__allowjavaencodings(boolean boolean_) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.allowjavaencodings = boolean_;
    changeFlag = true;
  }
  public void set__updatestatus(boolean boolean_) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.updatestatus = boolean_;
    changeFlag = true;
  }
  public void set__xmlparserfeatures(String java_lang_String) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.xmlparserfeatures = java_lang_String;
    changeFlag = true;
  }
  public void set__externalschemalocationnonamespace(String java_lang_String) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.externalschemalocationnonamespace = java_lang_String;
    changeFlag = true;
  }
  
   //------------------------------------------------------
  
  
  public static String VERSION = "1.0.027 (02/12/2001)";

  /** Full constructor
   * Create a new empty DOM Mapper Command and return a 
   * reference to it.
   * 
   */
  public CmdDOMMapper() {
    // Calls the no-argument base constructor, then gives every field a non-null default: the
    // strings are empty, updatestatus is true and the other switches are false.
    super();
    this.mapsetname="";
    this.infilesdir="";
    this.infilesmask="";
    this.outfilesdir="";
    this.updatestatus=true;
    this.checkedicharsoutbound=false;
    this.allowjavaencodings=false;
    this.xmlparserfeatures="";
    this.externalschemalocationnonamespace="";
    this.runfixedinputfiles=false;
    this.checkFunctionalmsggroups=false;
  }

  /**
   * Applies the same defaults as the no-argument constructor; the label is set last through the
   * inherited setLabel.
   */
  public CmdDOMMapper(String label) {
    super();
    this.mapsetname="";
    this.infilesdir="";
    this.infilesmask="";
    this.outfilesdir="";
    this.updatestatus=true;
    this.checkedicharsoutbound=false;
    this.allowjavaencodings=false;
    this.xmlparserfeatures="";
    this.externalschemalocationnonamespace="";
    this.runfixedinputfiles=false;
    this.checkFunctionalmsggroups=false;
    this.setLabel(label);   
  }

  /** Creates a copy of this object and returns a reference
   * to the clone.
   */
 
   public CmdAbstract cloneIt() {
    // Fetches this object first so that the fields copied below hold stored values rather than
    // unfetched ones.
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    // The copy starts with the constructor defaults, so any field not copied below would keep its
    // default instead of the source value.
    CmdDOMMapper newobject = new CmdDOMMapper();
    // Copies the base-class state into the new object before the fields declared in this class.
    super.cloneItAbstract(newobject);
    // The fields are assigned directly instead of through setters, so each write repeats the bit-2
    // dirty check by hand; these writes leave changeFlag untouched.
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    // String references are shared between original and copy, but Java strings are immutable and
    // the setters replace the reference, so a later set on one object does not affect the other.
    newobject.mapsetname = this.mapsetname;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.infilesdir = this.infilesdir;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.infilesmask = this.infilesmask;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.outfilesdir = this.outfilesdir;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.runfixedinputfiles=this.runfixedinputfiles;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.checkFunctionalmsggroups=this.checkFunctionalmsggroups;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.checkedicharsoutbound=this.checkedicharsoutbound;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.allowjavaencodings=this.allowjavaencodings;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.updatestatus=this.updatestatus;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.xmlparserfeatures=this.xmlparserfeatures;
    if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); }
    newobject.externalschemalocationnonamespace=this.externalschemalocationnonamespace;
    // Returned typed as CmdAbstract; callers cast it to CmdDOMMapper to reach the accessors
    // declared here.
    return newobject;
  }
  
  /** Returns a description of this Command
   * @return String command description
   */
  public String getCommandDescription() {
    return "DOM Mapper";
  }

  /** Returns the global object for this Command that controls execution.
   * @return RunnerCmdInterface DOM Mapper object.
   */
  public RunnerCmdInterface getRunner() {
    // A new runner is built on every call, so no runner state is shared between calls.
    return new RunnerCmdDOMMapper();
  }
  
  /** Determines if this command performs writes.
   * @return true when this command performs writes.
   */  
   
  public boolean isWriteCommand() {
    return true;
  }
  
  /** Determines if this command can run multithreaded.
   * @return true when this command can run multithreaded.
   */ 
    
  public boolean isMultiThreaded() {
    // Returns true unconditionally, whatever settings this instance holds.
    return true;
  }
  
  /** Initialize all data contents of this command from
   * the specified ODI object.
   * @param it 
   */                                         
  public void initializeContents(GenericObject it) {
    // The static ClassInfo describes this class's persistent layout; indices 1 to 11 address the
    // fields declared here, and the base-class part is left to super.initializeContents, called at
    // the end.
    ClassInfo classInfoInstance = CmdDOMMapper.myOdiClassInfoInstance;
    this.mapsetname =
      it.getStringField(1, classInfoInstance);       
    this.infilesdir =
      it.getStringField(2, classInfoInstance);       
    this.infilesmask =
      it.getStringField(3, classInfoInstance);       
    this.outfilesdir =
      it.getStringField(4, classInfoInstance);       
    // The index and accessor type of every read must match the write in flushContents; for example
    // index 5 is read with getBooleanField here and written with setBooleanField(5, ...) there, so
    // changing one without the other would load the wrong value.
    this.updatestatus =
      it.getBooleanField(5, classInfoInstance);      
    this.checkedicharsoutbound =
      it.getBooleanField(6, classInfoInstance);      
    this.allowjavaencodings =
      it.getBooleanField(7, classInfoInstance);      
    this.xmlparserfeatures =
      it.getStringField(8, classInfoInstance);       
    this.externalschemalocationnonamespace =
      it.getStringField(9, classInfoInstance);       
    this.runfixedinputfiles =
      it.getBooleanField(10, classInfoInstance);     
    this.checkFunctionalmsggroups =
      it.getBooleanField(11, classInfoInstance);     
    // Runs after this class's own fields have been filled.
    super.initializeContents(it);
  }
  
  // This method is invoked automatically by the Object Store 
  // and should not be called directly, except from within the
  // implementation of a subclass.
  
  /** Transfers all the data contents of this command to the ODI.
   * @param it 
   */                 
  public void flushContents(GenericObject it) {
    // Writes the fields in the same index order that initializeContents reads them, so a value
    // written at index 8 comes back as xmlparserfeatures; a new field needs the same new index in
    // both methods.
    ClassInfo classInfoInstance = CmdDOMMapper.myOdiClassInfoInstance;
    it.setStringField(1, this.mapsetname, classInfoInstance);       
    it.setStringField(2, this.infilesdir, classInfoInstance);       
    it.setStringField(3, this.infilesmask, classInfoInstance);      
    it.setStringField(4, this.outfilesdir, classInfoInstance);      
    it.setBooleanField(5, this.updatestatus, classInfoInstance);    
    it.setBooleanField(6, this.checkedicharsoutbound, classInfoInstance);
    it.setBooleanField(7, this.allowjavaencodings, classInfoInstance);
    it.setStringField(8, this.xmlparserfeatures, classInfoInstance);
    it.setStringField(9, this.externalschemalocationnonamespace, classInfoInstance);
    it.setBooleanField(10, this.runfixedinputfiles, classInfoInstance);
    it.setBooleanField(11, this.checkFunctionalmsggroups, classInfoInstance);
    // Hands the base-class part to the superclass after this class's own fields are written.
    super.flushContents(it);
  }

  // This method is invoked automatically by the Object Store , 
  // and should not be called directly, except from within the
  // implementation of a subclass.
  
  /** Clear (to initial values) all data contents of this command.
   */                                              

  public void clearContents() {
    // Resets to null and false, which differ from the constructor defaults: strings become null
    // rather than empty, and updatestatus becomes false rather than true.
    this.mapsetname = null;
    this.infilesdir = null;
    this.infilesmask = null;
    this.outfilesdir = null;
    this.updatestatus = false;
    this.checkedicharsoutbound = false;
    this.allowjavaencodings = false;
    this.xmlparserfeatures = null;
    this.externalschemalocationnonamespace = null; 
    this.runfixedinputfiles = false;
    this.checkFunctionalmsggroups = false;
    // The base-class fields are cleared after this class's own fields.
    super.clearContents();
  }
  
  /** Constructor used by ODI.
   */ 

  public CmdDOMMapper(ClassInfo classInfo) {
    // Assigns none of the fields declared in this class; they are loaded afterwards by
    // initializeContents.
    super(classInfo);
  }

  /**
   * Looked up by the fully qualified class name string during class initialization; renaming or
   * moving the class requires changing this string, because initializeContents and flushContents
   * both rely on it.
   */
  static ClassInfo myOdiClassInfoInstance =
     ClassInfo.get("be.obvovik.jc.core.CmdDOMMapper");
}
