/*
 * Describes an external command made of a command string, a waitfor flag (true by default) and an
 * isshellfile flag (false by default), carried out by RunnerCmdExtCmd. It reports itself as a
 * write command that may be launched several times in parallel. Each accessor calls
 * ObjectStore.fetch before a read when ODIObjectState is negative, and ObjectStore.dirty before a
 * write when bit 2 is set. initializeContents and flushContents map the three fields to
 * GenericObject slots 1 to 3 before handing over to CmdAbstract.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdExtCmd extends CmdAbstract
{
  static ClassInfo myOdiClassInfoInstance;
  private String mystring;
  /**
   * Package-private, unlike mystring; both flags are read through waitFor, getIsShellFile or the
   * get__ accessors, which do the fetch check.
   */
  boolean waitfor;
  boolean isshellfile;

  public static final String VERSION = "1.0.006 (30/08/2001)";

  /**
   * An empty command string, not null, so getCommand on a new command returns "".
   */
  public CmdExtCmd()
  {
    this.mystring = "";
    this.waitfor = true;
    this.isshellfile = false;
  }

  /**
   * Creates the command with the given label.
   * @param label the label
   */
  public CmdExtCmd(String label)
  {
    mystring = "";
    waitfor = true;
    isshellfile = false;
    setLabel(label);
  }
  
  /**
   * Sets both command and waitfor behind a single dirty check; set__command and set__waitfor
   * change them one at a time.
   */
  public void setCommand(String command, boolean waitFor)
  {
    if ((ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.mystring = command;
    this.waitfor = waitFor;
  }
  
  public String getCommand()
  {
    if (ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.mystring;
  }

  /**
   * Only a getter goes by this name; the flag is written through setCommand or set__waitfor.
   */
  public boolean waitFor()
  {
    if (ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.waitfor;
  }
  
  public void setIsShellFile(boolean isShellFile)
  {
    if ((ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.isshellfile = isShellFile;
  }
  
  public boolean getIsShellFile()
  {
    if (ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.isshellfile;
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
    return "External Command";
  }

  public RunnerCmdInterface getRunner()
  {
    return new RunnerCmdExtCmd();
  }

  /**
   * get 'write' status
   * @return The write flag (always true for this command)
   */
  public boolean isWriteCommand()
  {
    return true;
  }

  /**
   * can the command be launched in parallel multiple times
   * @return the multi threaded status flag (always true for this command)
   */
  public boolean isMultiThreaded()
  {
    return true;
  }

  /**
   * Slot 1 is the command string and slots 2 and 3 are the flags; flushContents writes the same
   * slots in the same order.
   */
  public void initializeContents(GenericObject gobject)
  {
    ClassInfo ci = myOdiClassInfoInstance;
    mystring = gobject.getStringField(1, ci);
    waitfor = gobject.getBooleanField(2, ci);
    isshellfile = gobject.getBooleanField(3, ci);
    super.initializeContents(gobject);
  }

  public void flushContents(GenericObject gobject)
  {
    ClassInfo ci = myOdiClassInfoInstance;
    gobject.setStringField(1, mystring, ci);
    gobject.setBooleanField(2, waitfor, ci);
    gobject.setBooleanField(3, isshellfile, ci);
    super.flushContents(gobject);
  }

  /**
   * Resets to null and false rather than to the constructor defaults of "" and waitfor true.
   */
  public void clearContents()
  {
    mystring = null;
    waitfor = false;
    isshellfile = false;
    super.clearContents();
  }

  public CmdExtCmd(ClassInfo ci)
  {
    super(ci);
  }

  static
  {
    myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdExtCmd");
	}

  /**
   * clone this instance
   * @return the cloned command
   */
  public CmdAbstract cloneIt()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    // "this" needs to be fetched if it's persistent
    CmdExtCmd tobecloned = new CmdExtCmd();
    // Inherited state is copied before the own fields; sharing the String reference leaves the two
    // commands independent, because strings are immutable.
    cloneItAbstract(tobecloned);
    // copy the fields declared in this class
    if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
    tobecloned.mystring = mystring;
    if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
    tobecloned.waitfor = waitfor;
    if ((tobecloned.ODIObjectState & 2) != 0) ObjectStore.dirty(tobecloned);
    tobecloned.isshellfile = isshellfile;
    return tobecloned;
  }

  /**
   * This get__/set__ pair works on the same field as setCommand and getCommand, with the same
   * fetch and dirty checks.
   */
  public void set__command(String command)
  {
    if ((ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.mystring = command;
  }

  public String get__command()
  {
    if (ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.mystring;
  }

  public void set__isshellfile(boolean isshellfile)
  {
    if ((ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.isshellfile = isshellfile;
  }

  public boolean get__isshellfile()
  {
    if (ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.isshellfile;
  }

  public void set__waitfor(boolean waitfor)
  {
    if ((ODIObjectState & 2) != 0) {
      ObjectStore.dirty(this);
    }
    this.waitfor = waitfor;
  }

  public boolean get__waitfor()
  {
    if (ODIObjectState < 0) {
      ObjectStore.fetch(this);
    }
    return this.waitfor;
  }

  static final long serialVersionUID = 134912113957479648L;
}
