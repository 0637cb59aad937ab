/*
 * Describes a command that runs an external Java class, holding a class name, an integer code, a
 * message and an optional String array of parameters, and carried out by RunnerCmdExtJCmd. It
 * reports itself as a write command that may run in parallel. Every field has two accessor pairs,
 * a plain-named one and a get__/set__ one, each doing the fetch-before-read and dirty-before-write
 * checks on ODIObjectState. initializeContents and flushContents use GenericObject slots 1 to 4,
 * with slot 4 holding the array. cloneIt gives the copy its own parameter array.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * A Cmd to launch external java methods.
 */
public class CmdExtJCmd extends CmdAbstract
{
  static ClassInfo myOdiClassInfoInstance;
  private String classname,message;
  private int code;
  /**
   * Null by default and after clearContents; setParameters and getParameters pass the array
   * reference itself, not a copy.
   */
  private String[] params;

  public static final String VERSION = "1.0.005 (30/08/2001)";

  public CmdExtJCmd()
  {
    // Empty strings, a code of 0 and no parameters; cloneIt relies on this constructor and then
    // replaces every field.
    classname = ""; code = 0; message = ""; params = null;
  }

  /**
   * Creates the external command with the given label.
   * @param label the label
   */
  public CmdExtJCmd(String label)
  {
    // Same defaults as the no-argument constructor, applied before the label is set.
    classname = ""; code = 0; message = ""; params = null;
    setLabel(label);
  }

  public void setClassName(String classname)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.classname = classname;
  }

  public String getClassName()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.classname;
  }

  public void setCode(int code)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.code = code;
  }

  public int getCode()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.code;
  }

  public void setMessage(String message)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.message = message;
  }

  public String getMessage()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.message;
  }

  public void setParameters(String[] params)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.params = params;
  }

  public String[] getParameters()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.params;
  }

  public String get__classname()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.classname;
  }

  public int get__code()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.code;
  }

  public String get__message()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.message;
  }

  public String[] get__parameters()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.params;
  }

  public void set__classname(String classname)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.classname = classname;
  }

  public void set__code(int code)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.code = code;
  }

  public void set__message(String message)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.message = message;
  }

  public void set__parameters(String[] params)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.params = params;
  }

  /**
   *
   * @return the version
   */
  public String getVersion()
  {
    return VERSION;
  }

  /**
   * get the command description
   * @return The command description
   */
  public String getCommandDescription()
  {
    return "External Java Command";
  }

  public RunnerCmdInterface getRunner()
  {
    return new RunnerCmdExtJCmd();
  }

  public boolean isWriteCommand()
  {
    return true;
  }

  public boolean isMultiThreaded()
  {
    return true;
  }

  public void initializeContents(GenericObject gobject)
  {
    ClassInfo ci = myOdiClassInfoInstance;
    classname = gobject.getStringField(1, ci);
    code = gobject.getIntField(2, ci);
    message = gobject.getStringField(3, ci);
    // The cast assumes slot 4 holds a String array, which is what flushContents writes there.
    params = (String[]) gobject.getArrayField(4, ci);
    super.initializeContents(gobject);
  }

  public void flushContents(GenericObject gobject)
  {
    ClassInfo ci = myOdiClassInfoInstance;
    gobject.setStringField(1, classname, ci);
    gobject.setIntField(2, code, ci);
    gobject.setStringField(3, message, ci);
    gobject.setArrayField(4, params, ci);
    super.flushContents(gobject);
  }

  /**
   * Code goes back to 0, and the strings and the array go to null rather than to the constructor's
   * empty strings.
   */
  public void clearContents()
  {
    classname = null; code = 0; message = null; params = null;
    super.clearContents();
  }

  public CmdExtJCmd(ClassInfo ci)
  {
    super(ci);
  }

  static
  {
    myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdExtJCmd");
  }

  /**
   * clone this instance
   * @return the cloned command
   */
  public CmdAbstract cloneIt()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    // "this" needs to be fetched if it's persistent
    CmdExtJCmd tobecloned = new CmdExtJCmd();
    // Inherited state is copied first; the class name, code and message follow as plain
    // assignments.
    cloneItAbstract(tobecloned);
    // copy the fields declared in this class
    if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
    tobecloned.classname = this.classname;
    if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
    tobecloned.code = this.code;
    if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
    tobecloned.message = this.message;
    if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
    // Starting from null means a command without parameters gives a clone without parameters.
    tobecloned.params = null;
    if (params != null) {
      if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
      // A new array of the same length, so a later change to one command's array never reaches the
      // other; for example, params {"a","b"} yields a separate two-element array holding the same
      // two strings.
      tobecloned.params = new String[params.length];
      for (int i = 0; i < params.length; i++) {
        if (tobecloned.ODIObjectState < 0) ObjectStore.fetch(tobecloned);
        // Before each element copy the target array is marked dirty and the source array fetched,
        // so the store is consulted on every step of the loop.
        String[] tmp = tobecloned.params; ObjectStore.dirty(tmp); ObjectStore.fetch(params); tmp[i] = params[i];
      }
    }
    return tobecloned;
  }

  static final long serialVersionUID = 5427512342047812621L;
}
