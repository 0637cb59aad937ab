package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * Persistent dump command holding one nested audit selection, stored as a class field in the
 * object database.
 */
public class CmdDump extends CmdAbstract {
  static final long serialVersionUID = -3211966685302289493L;
  CmdAuditSelect selection;
  
//-----Get Methods--------------------------------  

  // A negative ODIObjectState means the persistent fields must be fetched before reading;
  // bit 2 means the object must be marked dirty in the store before writing.
  public void setSelection(CmdAuditSelect cmd) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.selection = cmd;
  }
  public CmdAuditSelect getSelection() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.selection;
  }
  public CmdAuditSelect get__selection() {
    if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.selection;
  }
  /**
   * Store-facing setter; same dirty rule as setSelection.
   */
  public void set__selection(CmdAuditSelect cmd) {
    if ((super.ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.selection = cmd;
  }
  public final static String VERSION = "1.0.014 (22/08/2001)";
  
  public CmdDump() {
    super();
    this.selection = null; 
  }
  
  public CmdDump(String label) {
    super();
    this.selection = null; 
    this.setLabel(label);
  }

  /**
   * The source is fetched before reading, so an unloaded selection is not seen as null by mistake.
   */
  public CmdAbstract cloneIt() {
     if (super.ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
     CmdDump newobject = new CmdDump();
     super.cloneItAbstract(newobject);
     // A null selection stays null in the copy; otherwise the nested selection is deep-copied
     // through its own cloneIt, so the two commands never share one selection.
     if (this.selection != null) {
      if ((newobject.ODIObjectState & 2) != 0) {
        ObjectStore.dirty(newobject);
      }
      newobject.selection = (CmdAuditSelect)this.selection.cloneIt();  
    } 
    
	return newobject;     
  }
  
  /** Returns the version of this command
   * @return String version.
   */    
     
  public String getVersion() {
    return VERSION;
  }
  
  /** Returns a description string of this command
   * @return String description.
   */ 
  
  public String getCommandDescription() {
    return "Dump";
  }
  
  /** Returns the executing object for this command
   * @return RunnerCmdDump executing object
   */ 
  
  public RunnerCmdInterface getRunner() {
    return new RunnerCmdDump();
  }
  
  /** Determines if this command executes writes
   * @return true when this command executes writes.
   */ 
  
  public boolean isWriteCommand() {
    return true;
  }
  
  public boolean isMultiThreaded() {
    // Always reports single-threaded, unlike the DOM Mapper command.
    return false;
  }
  
  /** Initialize all data contents of this command from
   * the specified ODI object.
   * @param it 
   */       
  
  public void initializeContents(GenericObject it) {
    ClassInfo classInfoInstance = CmdDump.myOdiClassInfoInstance;
    // Slot 1 must match the slot used in flushContents; the stored object is cast to
    // CmdAuditSelect, so another type there fails with a ClassCastException.
    this.selection = (CmdAuditSelect)it.getClassField(1, classInfoInstance);
    super.initializeContents(it);
  }
  
  // This method is invoked automatically by the Object Store 
  // and should not be called directly, except from within the
  // implementation of a subclass.
  
  /** Transfers all data contents of this command to the ODI.
   * @param it 
   */       
  
  public void flushContents(GenericObject it) {
    ClassInfo classInfoInstance = CmdDump.myOdiClassInfoInstance;
    // Writes the nested selection reference into slot 1 before the superclass fields, matching the
    // order in initializeContents.
    it.setClassField(1, this.selection, classInfoInstance);
    super.flushContents(it);
  }

  // This method is invoked automatically by the Object Store 
  // and should not be called directly, except from within the
  // implementation of a subclass.
  
  /** Clear (to initial values) all data contents of this command.
   */  
  
  public void clearContents() {
    // Drops the reference to the selection before the superclass clears its own fields.
    this.selection = null;
    super.clearContents();
  }
  
  /** Constructor used by ODI.
   */   
  
  public CmdDump(ClassInfo classInfo) {
    super(classInfo);
  }

  /**
   * The descriptor is resolved by the fully qualified class name, which must stay in step with the
   * package and class name.
   */
  static ClassInfo myOdiClassInfoInstance =
     ClassInfo.get("be.obvovik.jc.core.CmdDump");
}
