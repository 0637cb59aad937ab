/*
 * Describes an "Export for download" command whose stored settings are a file suffix, a checksum
 * algorithm name and two flags (delete the current persisted file if it exists, and outbound); the
 * work itself is done by the RunnerCmdExportForDownload that getRunner returns. Every accessor
 * uses the same pattern: a read calls ObjectStore.fetch first when ODIObjectState is negative, and
 * a write calls ObjectStore.dirty first when bit 2 of ODIObjectState is set. initializeContents
 * and flushContents move the four fields to and from GenericObject slots 1 to 4, then pass on to
 * CmdAbstract for the inherited state.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdExportForDownload extends CmdAbstract
{

  private String filesuffix;
  private boolean deleteCurrentPersistedFileIfExists;
  private String checksumAlgorithm;
  private boolean outbound;

  public boolean get__outbound()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return outbound;
  }

  public void set__outbound(boolean outbound)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    this.outbound = outbound;
  }

  public boolean get__deletecurrentpersistedfileifexists()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return deleteCurrentPersistedFileIfExists;
  }

  public void set__deletecurrentpersistedfileifexists(boolean deleteCurrentPersistedFileIfExists)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    this.deleteCurrentPersistedFileIfExists = deleteCurrentPersistedFileIfExists;
  }

  /**
   * Defaults are ".mrt", "md5" and both flags true; cloneIt builds its copy with this constructor
   * and then overwrites all four fields.
   */
  public CmdExportForDownload()
  {
    filesuffix = ".mrt";
    deleteCurrentPersistedFileIfExists = true;
    checksumAlgorithm = "md5";
    outbound = true;
  }

  /**
   * Repeats the no-argument defaults before applying the label, so a changed default has to be
   * changed in both constructors.
   */
  public CmdExportForDownload(String label)
  {
    filesuffix = ".mrt";
    deleteCurrentPersistedFileIfExists = true;
    checksumAlgorithm = "md5";
    outbound = true;
    setLabel(label);
  }

  /**
   * Fetches this object before reading its fields, so the values copied are the stored ones.
   */
  public CmdAbstract cloneIt()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    CmdExportForDownload cmdexportfordownload = new CmdExportForDownload();
    // The inherited state is copied first, then each own field, with the dirty check on the copy
    // repeated before every write.
    cloneItAbstract(cmdexportfordownload);
    if ((cmdexportfordownload.ODIObjectState & 2) != 0)
      ObjectStore.dirty(cmdexportfordownload);
    cmdexportfordownload.filesuffix = filesuffix;
    if ((cmdexportfordownload.ODIObjectState & 2) != 0)
      ObjectStore.dirty(cmdexportfordownload);
    cmdexportfordownload.checksumAlgorithm = checksumAlgorithm;
    if ((cmdexportfordownload.ODIObjectState & 2) != 0)
      ObjectStore.dirty(cmdexportfordownload);
    cmdexportfordownload.deleteCurrentPersistedFileIfExists = deleteCurrentPersistedFileIfExists;
    if ((cmdexportfordownload.ODIObjectState & 2) != 0)
      ObjectStore.dirty(cmdexportfordownload);
    cmdexportfordownload.outbound = outbound;
    return cmdexportfordownload;
  }

  public String getCommandDescription()
  {
    return "Export for download";
  }

  public RunnerCmdInterface getRunner()
  {
    return new RunnerCmdExportForDownload();
  }

  public boolean isWriteCommand()
  {
    return true;
  }

  /**
   * Reports false here, while CmdExtCmd and CmdExtJCmd report true, so this command is not marked
   * for parallel launches.
   */
  public boolean isMultiThreaded()
  {
    return false;
  }

  public String getVersion()
  {
    return "1.0.014 (20/02/2001)";
  }

  public String get__filesuffix()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return filesuffix;
  }

  public void set__filesuffix(String filesuffix)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    this.filesuffix = filesuffix;
  }

  public String get__checksumalgorithm()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return checksumAlgorithm;
  }

  public void set__checksumalgorithm(String checksumAlgorithm)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    this.checksumAlgorithm = checksumAlgorithm;
  }

  /**
   * Reads the same checksumAlgorithm field as get__checksumalgorithm, so both accessor pairs stay
   * in step.
   */
  public String getChecksumAlgorithm()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return checksumAlgorithm;
  }

  public void setChecksumAlgorithm(String checksumAlgorithm)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    this.checksumAlgorithm = checksumAlgorithm;
  }

  /**
   * Set once in the static block and used by initializeContents and flushContents to address the
   * numbered slots.
   */
  static ClassInfo myOdiClassInfoInstance;

  public CmdExportForDownload(ClassInfo classinfo)
  {
    super(classinfo);
  }

  /**
   * Slot numbers and types here must match flushContents exactly: 1 and 3 are strings, 2 and 4 are
   * booleans.
   */
  public void initializeContents(GenericObject genericobject)
  {
    ClassInfo classinfo = myOdiClassInfoInstance;
    filesuffix = genericobject.getStringField(1, classinfo);
    deleteCurrentPersistedFileIfExists = genericobject.getBooleanField(2, classinfo);
    checksumAlgorithm = genericobject.getStringField(3, classinfo);
    outbound = genericobject.getBooleanField(4, classinfo);
    super.initializeContents(genericobject);
  }

  public void flushContents(GenericObject genericobject)
  {
    ClassInfo classinfo = myOdiClassInfoInstance;
    genericobject.setStringField(1, filesuffix, classinfo);
    genericobject.setBooleanField(2, deleteCurrentPersistedFileIfExists, classinfo);
    genericobject.setStringField(3, checksumAlgorithm, classinfo);
    genericobject.setBooleanField(4, outbound, classinfo);
    super.flushContents(genericobject);
  }

  /**
   * Resets to null and false, not to the constructor defaults such as ".mrt" and true.
   */
  public void clearContents()
  {
    filesuffix = null;
    deleteCurrentPersistedFileIfExists = false;
    checksumAlgorithm = null;
    outbound = false;
    super.clearContents();
  }

  static 
  {
    // The string must equal this class's fully qualified name for the lookup to describe this
    // class.
    myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdExportForDownload");
  }

  static final long serialVersionUID = -8268749773477560835L;

}
