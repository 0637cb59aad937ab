/*
 * Stores the description of an index (indexed class name, path, ordered flag and duplicates flag)
 * as an object the ObjectStore runtime can persist. Setters mark the object dirty when bit value 2
 * of ODIObjectState is set, and getters fetch its contents first when the state is negative.
 * initializeContents and flushContents copy the same five fields by number to and from a
 * GenericObject, and clearContents resets them.
 */
package be.obvovik.jc.dbmanager;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;

/**
 * Persistent description of an index: indexed class, path, ordering and
 * whether duplicates are allowed.
 */
public class OSIndex implements Serializable, IPersistent
{
  /**
   * The hash code is taken once from HashPersistent, not computed from the fields, so it stays the
   * same when a setter changes them; it is persisted as field 1.
   */
  private int ODITheHashCode = HashPersistent.getNextHashCode();
  public static final String VERSION = "1.0.001 (18/02/2000)";
  private String myclassname;
  private String path;
  private boolean ordered;
  private boolean allowduplicates;
  private transient ObjectReference ODIref;
  public transient byte ODIObjectState;
  /**
   * Looked up once by this class's full name and shared by initializeContents and flushContents.
   */
  static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.dbmanager.OSIndex");
    
  public void setIndexClassName(String newClassName)
  {
    // Marks the object dirty before the change so the new value is written back; every setter
    // follows this order.
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    myclassname = newClassName;
  }

  public void setPath(String newPath)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    path = newPath;
  }

  public void setOrdered(boolean newOrdered)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    ordered = newOrdered;
  }

  public void setDuplicates(boolean newDuplicates)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    allowduplicates = newDuplicates;
  }

  public String getIndexClassName()
  {
    // A negative state means the contents have not been fetched yet, so the field would be stale
    // until ObjectStore.fetch runs; every getter does this first.
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return myclassname;
   }

  public String getPath()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);

    return path;
  }

  public boolean getOrdered()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return ordered;
  }

  public boolean getDuplicates()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
      return allowduplicates;
  }

  /**
   * Defaults: no class name, an empty path, ordered, and duplicates allowed.
   */
  public OSIndex()
  {
    myclassname = null;
    path = "";
    ordered = true;
    allowduplicates = true;
  }

  public OSIndex(String indexClassName, String indexPath, boolean isOrdered,
                 boolean allowDuplicates)
  {
    this.myclassname = indexClassName;
    this.path = indexPath;
    this.ordered = isOrdered;
    this.allowduplicates = allowDuplicates;
  }

  public Class getIndexClass()
  {
    if (ODIObjectState < 0)
    {
      ObjectStore.fetch(this);
    }

    Class returnvalue = null;

    try
    {
      // Returns null when the name is null or no class of that name can be loaded, because the
      // exception is caught.
      returnvalue = Class.forName(myclassname);
    }
    catch (Exception e)
    {
    
    }

    return returnvalue;
  }

  public String getVersion()
  {
    return VERSION;
  }

  public ObjectReference ODIgetRef()
  {
    return ODIref;
  }

  public void ODIsetRef(ObjectReference reference)
  {
    ODIref = reference;
  }

  public byte ODIgetState()
  {
    return ODIObjectState;
  }

  public void ODIsetState(byte b)
  {
    ODIObjectState = b;
  }

  protected synchronized Object clone() throws CloneNotSupportedException
  {
    if(ODIObjectState < 0) ObjectStore.fetch(this);
    OSIndex index = (OSIndex)super.clone();
    // The copy gets a new hash code, no reference and state 0, so it is not taken for the original
    // persistent object.
    index.ODITheHashCode = index.ODIComputeHashCode();
    index.ODIref = null;
    index.ODIObjectState = 0;
    return index;
  }

  public int hashCode()
  {
    if(ODIObjectState < 0) ObjectStore.fetch(this);
    return ODITheHashCode;
  }

  private int ODIComputeHashCode()
  {
    return HashPersistent.getNextHashCode();
  }

  public void initializeContents(GenericObject object)
  {
    ClassInfo myOdiClassInfoInstance = OSIndex.myOdiClassInfoInstance;
    // Field numbers 1 to 5 must match those used in flushContents, or values are read into the
    // wrong fields.
    ODITheHashCode = object.getIntField(1, myOdiClassInfoInstance);
    myclassname = object.getStringField(2, myOdiClassInfoInstance);
    path = object.getStringField(3, myOdiClassInfoInstance);
    ordered = object.getBooleanField(4, myOdiClassInfoInstance);
    allowduplicates = object.getBooleanField(5, myOdiClassInfoInstance);
  }

  public void flushContents(GenericObject object)
  {
    ClassInfo myOdiClassInfoInstance = OSIndex.myOdiClassInfoInstance;
    object.setIntField(1, ODITheHashCode, myOdiClassInfoInstance);
    object.setStringField(2,myclassname, myOdiClassInfoInstance);
    object.setStringField(3, path, myOdiClassInfoInstance);
    object.setBooleanField(4, ordered, myOdiClassInfoInstance);
    object.setBooleanField(5, allowduplicates, myOdiClassInfoInstance);
  }

  public void clearContents()
  {
    ODITheHashCode = 0;
    myclassname = null;
    path = null;
    ordered = false;
    allowduplicates = false;
  }

  //empty instance for the ObjectStore runtime
  public OSIndex(ClassInfo info)
  {
  }
}
