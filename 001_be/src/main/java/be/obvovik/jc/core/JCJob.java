/*
 * Holds a stored job definition, persisted through the com.odi library: its name, description and
 * run options, plus an ordered array of command objects. Most accessors check ODIObjectState
 * first. They fetch the object before a read when the state is negative, and mark it dirty before
 * a write when bit 2 is set. Commands are addressed by 1-based position or by label, and append,
 * insert and replace reject a duplicate label with -1011. All list edits set changeFlag, which
 * getUpdated reports. update copies an edited copy onto the stored job under an optimistic
 * timestamp check, cloneIt builds a detached copy, and initializeContents, flushContents and
 * clearContents move the fifteen stored fields to and from numbered slots.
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
import com.odi.IPersistent;

import java.util.Hashtable;
import java.util.Vector;

//===================================================================================
public class JCJob implements DBObject, IPersistent {
  /**
   * Java serialization id; changing it makes previously serialized JCJob streams unreadable.
   */
  static final long serialVersionUID = 1538047329714869067l;
  /**
   * Returned unchanged by getVersion.
   */
  public static final String VERSION = "1.0.058 (26/02/2003)";
  /**
   * Name of the index passed to updateIndexValue when a server-side update changes the job's name.
   */
  public static final String INDEX_NAME = "getName()";
  /**
   * Package that getCmdInstance puts in front of a command class name containing no dot.
   */
  public static final String CORE_PACKAGENAME = "be.obvovik.jc.core";

  /**
   * Job name; getObjectId hashes it and update keeps the INDEX_NAME index entry in step with it.
   */
  private String name;
  private String description;
  /**
   * Optional notes, null by default; cloneIt copies them through their own cloneIt, while update
   * leaves them as they are on this job.
   */
  private Notes notes;
  /**
   * Optional creation info, null by default; handled like notes by cloneIt and update.
   */
  private CreationInfo creationinfo;
  /**
   * Ordered command list. The public API numbers positions from 1, so position p is mylist[p-1].
   * The constructors start it as an empty array, and append, insert and remove swap in a new array
   * rather than resizing the old one.
   */
  private CmdAbstract[] mylist;
  /**
   * Optimistic lock stamp: when checklock is set, update refuses an edit whose stamp differs from
   * this value, and on success it stores the caller's new stamp here.
   */
  private long timestamp;
  private boolean everlastingjob;
  private boolean allowparallelperhost;
  private boolean allowparallelonnetwork;
  private boolean marked;
  /**
   * Log level; the constructors default it to 9, while clearContents resets it to 0.
   */
  private int loglevel;
  /**
   * Error handling setting, null by default; cloneIt clones it when present and update copies the
   * reference from the edited copy.
   */
  private JCErrorAction jcerroraction;
  /**
   * Kept as one string and passed through unchanged by its accessors, update, cloneIt and
   * getAllValues.
   */
  private String exclusive_jobnames;
  private boolean cleanupaftercrash;

  /**
   * Set by the list edits and by updateValue, and read by isChanged and getUpdated; the plain
   * field setters leave it unchanged. flushContents writes no slot for it.
   */
  public boolean changeFlag;
  /**
   * Database reference; update clears it to null on a server update and otherwise takes the edited
   * copy's reference, and cloneIt gives the copy its own clone.
   */
  public DBReference dbref;
  /**
   * Pessimistic lock time, read and written only through its accessor pair; cloneIt does not carry
   * it over, so a clone starts at 0.
   */
  public long pessimisticlocktimestamp;
  /**
   * Position of the job in its collection, -1 until set; it is transient and outside the stored
   * slots, so its accessors skip the fetch and dirty checks.
   */
  public transient int indexincollection;

//-----------------------------------------------------------------------------------
  static Class cmdAuditChangeClass;
  /**
   * These static fields cache the command classes looked up by getAvailableCommands; each stays
   * null until the first call resolves it, and later calls reuse the cached Class.
   */
  static Class cmdAuditSelectClass;
  static Class cmdConnectClass;
  static Class cmdConvertClass;
  static Class cmdCorrelateClass;
  static Class cmdDOMMapperClass;
  static Class cmdEDISplitterClass;
  static Class cmdExitClass;
  static Class cmdExportForDownloadClass;
  static Class cmdExtCmdClass;
  static Class cmdExtJCmdClass;
  static Class cmdFileUtilClass;
  static Class cmdGotoClass;
  static Class cmdHttpClass;
  static Class cmdIfThenElseClass;
  static Class cmdInsertClass;
  static Class cmdInternalClass;
  static Class cmdMailClass;
  static Class cmdNotarizeClass;
  static Class cmdRemoveAuditLocksClass;
  static Class cmdRunJobClass;
  static Class cmdSimpleMRTSplitClass;
  static Class cmdSleepClass;
  static Class cmdTranslateClass;
  static Class cmdVar2FixedRecordsClass;
  static Class cmdXmlMirrorClass;
  static Class cmdXsltClass;
//-----------------------------------------------------------------------------------
  private transient com.odi.imp.ObjectReference ODIref;

  /**
   * State byte checked before field access: a negative value triggers fetch before a read, and bit
   * 2 set triggers dirty before a write. clone resets it to 0 on the copy, so neither check fires
   * there.
   */
  public transient byte ODIObjectState;

  /**
   * Class description of JCJob for the store; initializeContents and flushContents pass it with
   * every slot access.
   */
  static com.odi.ClassInfo myOdiClassInfoInstance;
  static {
    // Looked up once when the class is loaded, so the slot methods never repeat the lookup.
    myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.JCJob");
  }

  //===================================================================================
  public String getName() {
  // Fetch when the state byte is negative so name is loaded before it is read; the other getters
  // of stored fields use the same check.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return name;
}

//-----------------------------------------------------------------------------------
  public String getClassName() {
    // Fixed type name that does not depend on stored data, so no fetch is needed.
    return "JCJob";
  }

//-----------------------------------------------------------------------------------
  public String getDescription() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return description;
}

//-----------------------------------------------------------------------------------
  public Notes getNotes() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return notes;
}

//-----------------------------------------------------------------------------------
  public CreationInfo getCreationInfo() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return creationinfo;
}

//-----------------------------------------------------------------------------------
  public void setName(String s) {
  // Mark the object dirty before the write when state bit 2 is set. Like the other plain setters,
  // this does not set changeFlag, so getUpdated does not report the edit.
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  name = s;
}

//-----------------------------------------------------------------------------------
  public void setDescription(String s) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  description = s;
}

//-----------------------------------------------------------------------------------
  public void setCreationInfo(CreationInfo c) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  creationinfo = c;
}

//-----------------------------------------------------------------------------------
  public void setNotes(Notes c) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  notes = c;
}

//-----------------------------------------------------------------------------------
  public void setLogLevel(int i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  loglevel = i;
}

//-----------------------------------------------------------------------------------
  public void setErrorAction(JCErrorAction jce) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  jcerroraction = jce;
}

//-----------------------------------------------------------------------------------
  public void setExclusiveJobs(String s) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  exclusive_jobnames = s;
}

//-----------------------------------------------------------------------------------
  public void setCleanupAfterCrash(boolean b) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  cleanupaftercrash = b;
}

//-----------------------------------------------------------------------------------
  public void setMarked(boolean b) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  marked = b;
}

//-----------------------------------------------------------------------------------
  public void allowParallelPerHost(boolean b) {
  // Overloaded pair: the form with an argument sets the flag and the no-argument form reads it;
  // allowParallelOnNetwork and everlastJob use the same scheme.
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  allowparallelperhost = b;
}

//-----------------------------------------------------------------------------------
  public boolean allowParallelPerHost() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return allowparallelperhost;
}

//-----------------------------------------------------------------------------------
  public void allowParallelOnNetwork(boolean b) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  allowparallelonnetwork = b;
}

//-----------------------------------------------------------------------------------
  public boolean allowParallelOnNetwork() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return allowparallelonnetwork;
}

//-----------------------------------------------------------------------------------
  public boolean everlastJob() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return everlastingjob;
}

//-----------------------------------------------------------------------------------
  public void everlastJob(boolean b) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  everlastingjob = b;
}

//-----------------------------------------------------------------------------------
  public int getLogLevel() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return loglevel;
}

//-----------------------------------------------------------------------------------
  public JCErrorAction getErrorAction() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return jcerroraction;
}

//-----------------------------------------------------------------------------------
  public String getExclusiveJobs() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return exclusive_jobnames;
}

//-----------------------------------------------------------------------------------
  public boolean getCleanupAfterCrash() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return cleanupaftercrash;
}

//-----------------------------------------------------------------------------------
  public boolean getMarked() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return marked;
}

//-----------------------------------------------------------------------------------
  public int getListCount() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  // The current array length, which is also the highest valid position for get, insert, replace
  // and remove(int).
  return mylist.length;
}

  // Raw field getters and setters
//-------------------------------------------------------------------------
  public String get__name() {
  // The get__ and set__ accessors reach the same fields as the named ones, with the same fetch and
  // dirty checks; none of them touches changeFlag.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return name;
}

//-------------------------------------------------------------------------
  public String get__description() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return description;
}

//-------------------------------------------------------------------------
  public int get__loglevel() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return loglevel;
}

//-------------------------------------------------------------------------
  public boolean get__allowparallelperhost() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return allowparallelperhost;
}

//-------------------------------------------------------------------------
  public boolean get__allowparallelonnetwork() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return allowparallelonnetwork;
}

//-------------------------------------------------------------------------
  public boolean get__everlastjob() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return everlastingjob;
}

//-------------------------------------------------------------------------
  public Notes get__notes() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return notes;
}

//-------------------------------------------------------------------------
  public CreationInfo get__creationinfo() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return creationinfo;
}

//-------------------------------------------------------------------------
  public CmdAbstract[] get__commands() {
  // Returns the live array, not a copy, so writing into it changes the job without dirty marking
  // or changeFlag.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return mylist;
}

//-------------------------------------------------------------------------
  public JCErrorAction get__jcerroraction() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return jcerroraction;
}

//-------------------------------------------------------------------------
  public String get__exclusive_jobnames() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return exclusive_jobnames;
}

//-------------------------------------------------------------------------
  public boolean get__cleanupaftercrash() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return cleanupaftercrash;
}

//-------------------------------------------------------------------------
  public boolean get__marked() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return marked;
}

//-------------------------------------------------------------------------
  public long get__timestamp() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return timestamp;
}

//-------------------------------------------------------------------------
  public void set__name(String i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  name=i;
}

//-------------------------------------------------------------------------
  public void set__description(String i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  description=i;
}

//-------------------------------------------------------------------------
  public void set__loglevel(int i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  loglevel=i;
}

//-------------------------------------------------------------------------
  public void set__allowparallelperhost(boolean i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  allowparallelperhost=i;
}

//-------------------------------------------------------------------------
  public void set__allowparallelonnetwork(boolean i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  allowparallelonnetwork=i;
}

//-------------------------------------------------------------------------
  public void set__everlastjob(boolean i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  everlastingjob=i;
}

//-------------------------------------------------------------------------
  public void set__notes(Notes i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  notes=i;
}

//-------------------------------------------------------------------------
  public void set__creationinfo(CreationInfo i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  creationinfo=i;
}

//-------------------------------------------------------------------------
  public void set__commands(CmdAbstract[] i) {
  // Replaces the whole array without the null and duplicate-label checks that append and insert
  // apply.
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  mylist=i;
}

//-------------------------------------------------------------------------
  public void set__jcerroraction(JCErrorAction i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  jcerroraction=i;
}

//-------------------------------------------------------------------------
  public void set__exclusive_jobnames(String i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  exclusive_jobnames=i;
}

//-------------------------------------------------------------------------
  public void set__cleanupaftercrash(boolean i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  cleanupaftercrash=i;
}

//-------------------------------------------------------------------------
  public void set__marked(boolean i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  marked=i;
}

//-------------------------------------------------------------------------
  public void set__timestamp(long i) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  timestamp=i;
}

//-----------------------------------------------------------------------------------
  public JCJob() {
    // Defaults: empty strings, no notes, creation info or error action, and an empty command array
    // so length-based loops run zero times. dbref gets a fresh DBReference and indexincollection
    // starts at -1.
    name="";
    description="";
    notes=null;
    creationinfo=null;
    mylist=new CmdAbstract[0];
    timestamp=0;
    everlastingjob=false;
    allowparallelperhost=false;
    allowparallelonnetwork=false;
    marked=false;
    loglevel=9;
    jcerroraction=null;
    exclusive_jobnames="";
    cleanupaftercrash = false;
    changeFlag = false;
    dbref = new DBReference(); 
    pessimisticlocktimestamp=0;
    indexincollection = -1;
  }

//-----------------------------------------------------------------------------------
  public JCJob(String name) {
    // Repeats the no-argument defaults field by field, then overwrites name with the argument
    // last; a null argument leaves name null.
    this.name="";
    description="";
    notes=null;
    creationinfo=null;
    mylist=new CmdAbstract[0];
    timestamp=0;
    everlastingjob=false;
    allowparallelperhost=false;
    allowparallelonnetwork=false;
    marked=false;
    loglevel=9;
    jcerroraction=null;
    exclusive_jobnames="";
    cleanupaftercrash = false;
    changeFlag = false;
    dbref = new DBReference();
    pessimisticlocktimestamp=0;
    indexincollection = -1;
    this.name = name;
  }

//-----------------------------------------------------------------------------------
  private void setCommands(CmdAbstract[] newcmds) {
  // Private; cloneIt uses it to install the cloned command array on the copy.
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  mylist=newcmds;
}

//-----------------------------------------------------------------------------------
  private CmdAbstract[] getCommands() {
  // Private; update uses it to take the edited copy's array, so both jobs then share one array.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  return mylist;
}

//-----------------------------------------------------------------------------------
  public int append(CmdAbstract myobj) {
  // Returns -99 for a null command and -1011 when an existing label equals the new one exactly.
  // Otherwise it returns 0 after adding the command at the end.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  int returnvalue=0;
    if (myobj==null)
      return -99;
    int mycount=mylist.length;
    // One slot larger than the current list; the new command goes into the last slot.
    CmdAbstract[] templist=new CmdAbstract[mylist.length + 1];
    for (int i=0;i < mycount;i++) {
      // Each write into the new array is preceded by dirty and each read of mylist by fetch, the
      // same guard pattern used for fields.
      com.odi.ObjectStore.dirty(templist);
      com.odi.ObjectStore.fetch(mylist);
          templist[i] = mylist[i];
      com.odi.ObjectStore.fetch(mylist);
      // The label check is case-sensitive and returns before mylist is replaced, so a rejected
      // append leaves the job untouched.
      if (mylist[i].getLabel().equals(myobj.getLabel()))
      return -1011;
    }
    // Copies the old entries into the same slots in order, so slots 0 to mycount-1 keep the
    // original sequence.
    for (int i=0;i < mycount;i++) {
      com.odi.ObjectStore.dirty(templist);
      com.odi.ObjectStore.fetch(mylist);
          templist[i] = mylist[i];
    }
    com.odi.ObjectStore.dirty(templist);
    // Example: with two commands templist has length 3, and the new command lands at index 2,
    // which is position 3.
    templist[mylist.length]=myobj;
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  // The new array is swapped in only after every check has passed.
  mylist=templist;
    changeFlag=true;
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public int insert(int index,CmdAbstract myobj) {
  // Places the command at the given position and shifts the later commands one step back. Returns
  // -99 for null, -1011 for a label already in use, -1009 unless 1 <= index <= current count, and
  // otherwise 0.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  int returnvalue=0;
    if (myobj==null)
      return -99;
    int mycount=mylist.length;
    CmdAbstract[] templist=new CmdAbstract[mylist.length + 1];
    // The duplicate-label check runs before the range check, so a duplicate label returns -1011
    // even when the index is out of range.
    for (int i=0;i < mycount;i++) {
      com.odi.ObjectStore.fetch(mylist);
      if (mylist[i].getLabel().equals(myobj.getLabel()))
      return -1011;
    }
    // index must name an existing position, so an empty list rejects every insert, and adding
    // after the last command needs append.
    if ((index < 1) || (index > mycount))
      return -1009;
    // Example: list A,B,C with insert(2,X). This loop copies A into slot 0 and X goes into slot 1.
    // The next loop then runs i=2..3 and copies B and C into slots 2 and 3, giving A,X,B,C.
    for (int i=0;i < index - 1;i++) {
      com.odi.ObjectStore.dirty(templist);
      com.odi.ObjectStore.fetch(mylist);
          templist[i] = mylist[i];
    }
    com.odi.ObjectStore.dirty(templist);
    templist[index - 1]=myobj;
    // Runs up to and including mycount because templist is one longer; slot i takes old slot i-1.
    for (int i=index;i <= mycount;i++) {
      com.odi.ObjectStore.dirty(templist);
      com.odi.ObjectStore.fetch(mylist);
          templist[i] = mylist[i - 1];
    }
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  mylist=templist;
    changeFlag=true;
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public int replace(int index,CmdAbstract myobj) {
  // Overwrites one position in the existing array instead of building a new one. Returns -99 for
  // null, -1009 for a position outside 1..count, and -1011 when another command already uses the
  // label.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
  int returnvalue=0;
    if (myobj==null)
      return -99;
    int mycount=mylist.length;
    if ((index < 1) || (index > mycount))
      return -1009;
    for (int i=0;i < mycount;i++) {

      // The replaced slot is skipped, so a command may be replaced by one with the same label.
      if (i != index - 1) {
      com.odi.ObjectStore.fetch(mylist);
          if (mylist[i].getLabel().equals(myobj.getLabel()))
        return -1011;
      }
    }
    // The array itself is dirtied because it is written in place; mylist keeps pointing to the
    // same array.
    com.odi.ObjectStore.dirty(mylist);
  mylist[index-1] = myobj;
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    changeFlag=true;
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public CmdAbstract get(String name) {
  // Finds the first command whose trimmed, lower-cased label equals the trimmed, lower-cased name.
  // Returns null for a null name or when nothing matches; for example " Step1 " matches a command
  // labelled "step1".
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    CmdAbstract returnvalue=null;
    if (name == null) return null;
    String s=name.trim().toLowerCase();

    int mycount=mylist.length;
    CmdAbstract tempfield=null;
    for (int i=0;i < mycount;i++) {
        com.odi.ObjectStore.fetch(mylist);
        if (mylist[i].getLabel().trim().toLowerCase().equals(s)) {
      com.odi.ObjectStore.fetch(mylist);
          return mylist[i];
        }
      }
    return returnvalue;

  }

//-----------------------------------------------------------------------------------
  public int getIndex(String name) {
  // Same matching as get(String), but returns the 1-based position of the first match; 0 means a
  // null name or no match, since valid positions start at 1.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    int returnvalue=0;
    if (name == null) return returnvalue;
    String s=name.trim().toLowerCase();

    int mycount=mylist.length;
    CmdAbstract tempfield=null;
    for (int i=0;i < mycount;i++) {
        com.odi.ObjectStore.fetch(mylist);
        if (mylist[i].getLabel().trim().toLowerCase().equals(s)) {
          return i+1;
        }
      }
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public CmdAbstract get(int index) {
  // Returns the command at the 1-based position, or null when the position is outside 1..count.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    CmdAbstract returnvalue=null;
    int mycount=mylist.length;
    if ((index < 1) || (index > mycount)) return null;
  com.odi.ObjectStore.fetch(mylist);
    returnvalue=mylist[index - 1];
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public int remove(int index) {
  // Builds an array one shorter, without the entry at the given position; returns -1009 for a
  // position outside 1..count and 0 otherwise.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    int returnvalue=0;
    int mycount=mylist.length;

    if ((index < 1) || (index > mycount))
      return -1009;
    CmdAbstract[] templist=new CmdAbstract[mylist.length-1];

    // Example: list A,B,C with remove(2). This loop copies A into slot 0, and the next loop takes
    // i=2 and moves C into slot 1, giving A,C.
    for (int i=0;i < index - 1;i++) {
      com.odi.ObjectStore.dirty(templist);
      com.odi.ObjectStore.fetch(mylist);
          templist[i] = mylist[i];
    }
    for (int i=index;i < mycount;i++) {
      com.odi.ObjectStore.dirty(templist);
      com.odi.ObjectStore.fetch(mylist);
          templist[i - 1] = mylist[i];
    }
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    mylist=templist;
    changeFlag=true;
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public int remove(String name) {
  // Matches labels exactly and case-sensitively, unlike get(String); when several commands share
  // the label, the loop keeps overwriting j, so the last one is removed.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    int returnvalue=-1010;
    // A null name returns -99 before any search.
    if (name == null)
      return -99;
    int mycount=mylist.length;
    int j=-1;
    for (int i=0;i < mycount;i++) {
  com.odi.ObjectStore.fetch(mylist);
      if (mylist[i].getLabel().equals(name))
        j=i;
    }
    // No command had the label: returns 1 and leaves the list as it is.
    if (j == -1)
      return 1;
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    changeFlag=true;
    // Converts the 0-based match to a 1-based position and delegates, so the result is
    // remove(int)'s code, which is 0 here because j is in range.
    return remove(j + 1);
  }

//-----------------------------------------------------------------------------------
  public boolean equals(DBObject obj) {
  //not implemented for JCJob
    return false;
  }

//-----------------------------------------------------------------------------------
  public void setTimeStamp(long stamp) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    timestamp=stamp;
  }

//-----------------------------------------------------------------------------------
  public long getTimeStamp() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    return timestamp;
  }

//-----------------------------------------------------------------------------------
  public boolean isChanged() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    return changeFlag;
  }

//-----------------------------------------------------------------------------------
  public Vector getUpdated() {
    // Returns a one-element Vector holding this job when changeFlag is set, and null rather than
    // an empty Vector otherwise, so callers must test for null.
    Vector v = null;
  if (isChanged()) {
      v = new Vector();
      v.addElement(this);
      return v;
  }
    return null;
  }

//-----------------------------------------------------------------------------------
  public int update(boolean checklock,DBObject modobject,long newtimestamp,GetObjectByRef objectbyrefgetter,OSConnector conn,String source,boolean isserverupdate,CollectionInterface p_oscoll,Object helper1,Object helper2) throws
  ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager{
  // Applies an edited copy onto this job. When checklock is set the timestamps must match, or
  // ExceptionOptimisticLock is thrown before anything changes. On success this job takes
  // newtimestamp and the copy's fields, and 0 is returned.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    // modobject must be a JCJob; any other DBObject makes this cast throw ClassCastException.
    JCJob modifiedobject=(JCJob)modobject;
    if (checklock) {
      if (timestamp != modifiedobject.getTimeStamp()) {
        throw new ExceptionOptimisticLock("ERROR: could not update the JCJob object with name=" + getName() + ", because of Optimistic Locking; timestamp=:" + modifiedobject.getTimeStamp() + ", in DB:" + timestamp);
      }
    }

    // The edited copy is fetched before its fields are read; the same guard repeats before each
    // group of field reads below.
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
    // On a server update, a changed name moves the index entry from the old name to the new one
    // before name itself is overwritten below; tempname holds the old name for that call.
    if (!(modifiedobject.name.equals(name))) {
      if (isserverupdate) {
      Class c = this.getClass();
    String tempname =  name;
        if(modifiedobject.ODIObjectState < 0) {
          com.odi.ObjectStore.fetch(modifiedobject);
        }
    p_oscoll.updateIndexValue(c, JCJob.INDEX_NAME, tempname, modifiedobject.name, this);
      }
    }
    // A server update clears dbref; any other update adopts the edited copy's reference.
    if (isserverupdate) {
      if ((ODIObjectState & 2) != 0) {
      com.odi.ObjectStore.dirty(this);
    }
    dbref = null;
  } else {
      setDBReference(modifiedobject.getDBReference());
    }
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
  // Store the caller's new stamp, so the next optimistic check compares against it.
  timestamp=newtimestamp;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
    this.name = modifiedobject.name;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
    this.description = modifiedobject.description;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
    this.marked = modifiedobject.marked;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
    this.loglevel = modifiedobject.loglevel;
    // indexincollection is taken from the copy as well, even though it has no stored slot.
    this.indexincollection = modifiedobject.indexincollection;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
    this.everlastingjob = modifiedobject.everlastingjob;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
  allowparallelperhost=modifiedobject.allowparallelperhost;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
   allowparallelonnetwork=modifiedobject.allowparallelonnetwork;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
   jcerroraction=modifiedobject.jcerroraction;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
   exclusive_jobnames=modifiedobject.exclusive_jobnames;
    if(modifiedobject.ODIObjectState < 0) {
        com.odi.ObjectStore.fetch(modifiedobject);
    }
   cleanupaftercrash=modifiedobject.cleanupaftercrash;

    // Copying ends with the command array; notes, creationinfo and changeFlag keep this job's
    // values.
    int j=modifiedobject.getListCount();
  CmdAbstract ccmd=null;
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    // Takes the copy's array itself, so after the call this job and modobject share the same
    // command array.
    this.mylist = modifiedobject.getCommands();
  return 0;
 }

//-----------------------------------------------------------------------------------
  public DBObject cloneIt(int clonelevel,GetObjectByRef refgetter,Hashtable dbreferences) {
  // Builds an unattached JCJob carrying this job's values. The error action, notes, creation info,
  // database reference and each command are cloned through their own cloneIt. changeFlag and
  // pessimisticlocktimestamp keep the constructor defaults.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    JCJob returnvalue=new JCJob();
  // The new object's state byte is 0 from construction, so these checks on it never call dirty.
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
    returnvalue.name=name;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
    returnvalue.description=description;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
    returnvalue.timestamp=timestamp;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
    returnvalue.allowparallelperhost=allowparallelperhost;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
   returnvalue.allowparallelonnetwork=allowparallelonnetwork;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
   returnvalue.everlastingjob=everlastingjob;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
   returnvalue.exclusive_jobnames=exclusive_jobnames;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
   returnvalue.cleanupaftercrash=cleanupaftercrash;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
    returnvalue.loglevel=loglevel;
  if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
  }
    returnvalue.marked = marked;
    returnvalue.indexincollection = indexincollection;
    // A null dbref leaves the copy's own fresh DBReference from the constructor in place.
    if (dbref != null) {
      if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
      }
      returnvalue.dbref = dbref.cloneIt();
    }

    if (jcerroraction != null) {
      if ((returnvalue.ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(returnvalue);
      }
      returnvalue.jcerroraction = jcerroraction.cloneIt();
    }
    if (notes != null)
    {
      returnvalue.setNotes(notes.cloneIt());
    }
    if (creationinfo != null)
    {
      returnvalue.setCreationInfo(creationinfo.cloneIt());
    }
    int j=mylist.length;
    Vector newcmds=new Vector();
    CmdAbstract ccmd=null;
        // Commands are read through get(i) with 1-based positions; null entries are dropped, so
        // the copy's list can be shorter than the original.
        for(int i = 1; i <= j; i++) {
      ccmd = get(i);
      if (ccmd != null)
        newcmds.addElement(ccmd.cloneIt());
    }
    // Sized from the gathered clones so no slot stays empty.
    CmdAbstract[] xx = new CmdAbstract[newcmds.size()];
    j = newcmds.size();
    for(int i=0; i < j; i++) {
      com.odi.ObjectStore.dirty(xx);
      xx[i] = ((CmdAbstract)newcmds.elementAt(i));
    }
    // Installed through the private setter, in the same order as the original list.
    returnvalue.setCommands (xx);
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public DBReference getDBReference() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    return dbref;
  }

//-----------------------------------------------------------------------------------
  public void setDBReference(DBReference d) {
    try {
      dbref = d;
    } catch (Exception e) {
      com.odi.ObjectStore.dirty((Object) this);
  }
  }

//-----------------------------------------------------------------------------------
  public int compareTo(String fieldname,Object value) throws ExceptionBadDBObjectVariableValue
  {
    // Field comparison is delegated to DBTools, which receives this job as the object to read.
    return DBTools.compareTo(fieldname, this, value);
  }

//-----------------------------------------------------------------------------------
  public int compareKeyTo(Object value) {
    // Returns 0 for any value.
    return 0;
  }

//-----------------------------------------------------------------------------------
  public String getFieldType(String fieldname) {
    // Returns null for every field name.
    return null;
  }

//-----------------------------------------------------------------------------------
  public Object getVariable(String s) {
    // Only "name", in any letter case, is recognised, and it yields a new String holding
    // getName(). Null, strings shorter than two characters and every other name return null.
    Object returnvalue=null;
    if ((s==null) || (s.length()<2)) return null;
    String name = s.toLowerCase();

    if (name.equals("name")) {
      returnvalue = (Object)new String(getName());
    }
    return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public int updateValue(String fieldname,Object newvalue) {
  // Marks the job changed without storing the field name or value, and always returns 0.
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    changeFlag=true;
    return 0;
  }

//-----------------------------------------------------------------------------------
  public long getPessimisticLockTimestamp() {
  // Fetches first like the other stored-field getters, though flushContents writes no slot for
  // this field.
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    return pessimisticlocktimestamp;
  }

//-----------------------------------------------------------------------------------
  public void setPessimisticLockTimestamp(long l) {
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    pessimisticlocktimestamp=l;
  }

//-----------------------------------------------------------------------------------
  public int getObjectId() {
    // The id is the String hash of the name, so two jobs with equal names get the same id, and
    // renaming a job changes it.
    return getName().hashCode();
  }

//-----------------------------------------------------------------------------------
  public int getIndexInCollection() {
    // No fetch here: the field is transient and has no stored slot.
    return indexincollection;
  }

//-----------------------------------------------------------------------------------
  public void setIndexInCollection(int  i) {
    indexincollection = i;
  }

//-----------------------------------------------------------------------------------
  public boolean deleteObjectRelations(OSConnector conn,String source,int level) throws ExceptionDBObjectRelation,ExceptionDBManager,ExceptionPLockExists,ExceptionPLockTimeout{
      // Deletes no related objects and returns true for every call.
      return true;
    }

//-----------------------------------------------------------------------------------
  public boolean addDBObject(OSConnector conn,int p_code,OSCollection p_coll,String source,RootInterface rootp,SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation,ExceptionDBManager{
      // Returns true without any further work.
      return true;
    }

  //-----------------------------------------------------------------------------------
  public static Class[] getAvailableCommands () {
    // Returns a new 27-element array of command classes in fixed order, indexes 0 to 26; each
    // class is resolved once through classForName and cached in its static field.
    Class myclass;

    //-----
    myclass = JCJob.cmdAuditChangeClass==null?(JCJob.cmdAuditChangeClass=classForName("be.obvovik.jc.core.CmdAuditChange")):JCJob.cmdAuditChangeClass;
    // The array is created after the first lookup; a class that cannot be found makes classForName
    // throw NoClassDefFoundError, and the method ends without a result.
    Class[]cs = new Class[27];com.odi.ObjectStore.dirty(cs);cs[0] = myclass;

    //-----
    myclass = JCJob.cmdAuditSelectClass==null?(JCJob.cmdAuditSelectClass=classForName("be.obvovik.jc.core.CmdAuditSelect")):JCJob.cmdAuditSelectClass;
    com.odi.ObjectStore.dirty(cs);cs[1] = myclass;

    //-----
    myclass = JCJob.cmdConnectClass==null?(JCJob.cmdConnectClass=classForName("be.obvovik.jc.core.CmdConnect")):JCJob.cmdConnectClass;
    com.odi.ObjectStore.dirty(cs);cs[2] = myclass;

    //-----
    myclass = JCJob.cmdConvertClass==null?(JCJob.cmdConvertClass=classForName("be.obvovik.jc.core.CmdConvert")):JCJob.cmdConvertClass;
    com.odi.ObjectStore.dirty(cs);cs[3] = myclass;

    //-----
    myclass = JCJob.cmdCorrelateClass==null?(JCJob.cmdCorrelateClass=classForName("be.obvovik.jc.core.CmdCorrelate")):JCJob.cmdCorrelateClass;
    com.odi.ObjectStore.dirty(cs);cs[4] = myclass;

    //-----
    myclass = JCJob.cmdDOMMapperClass==null?(JCJob.cmdDOMMapperClass=classForName("be.obvovik.jc.core.CmdDOMMapper")):JCJob.cmdDOMMapperClass;
    com.odi.ObjectStore.dirty(cs);cs[5] = myclass;

    //-----
    myclass = JCJob.cmdEDISplitterClass==null?(JCJob.cmdEDISplitterClass=classForName("be.obvovik.jc.core.CmdEDISplitter")):JCJob.cmdEDISplitterClass;
    com.odi.ObjectStore.dirty(cs);cs[6] = myclass;

    //-----
    myclass = JCJob.cmdExitClass==null?(JCJob.cmdExitClass=classForName("be.obvovik.jc.core.CmdExit")):JCJob.cmdExitClass;
    com.odi.ObjectStore.dirty(cs);cs[7] = myclass;

    //-----
    myclass = JCJob.cmdExportForDownloadClass==null?(JCJob.cmdExportForDownloadClass=classForName("be.obvovik.jc.core.CmdExportForDownload")):JCJob.cmdExportForDownloadClass;
    com.odi.ObjectStore.dirty(cs);cs[8] = myclass;

    //-----
    myclass = JCJob.cmdExtCmdClass==null?(JCJob.cmdExtCmdClass=classForName("be.obvovik.jc.core.CmdExtCmd")):JCJob.cmdExtCmdClass;
    com.odi.ObjectStore.dirty(cs);cs[9] = myclass;

    //-----
    myclass = JCJob.cmdExtJCmdClass==null?(JCJob.cmdExtJCmdClass=classForName("be.obvovik.jc.core.CmdExtJCmd")):JCJob.cmdExtJCmdClass;
    com.odi.ObjectStore.dirty(cs);cs[10] = myclass;

    //-----
    myclass = JCJob.cmdFileUtilClass==null?(JCJob.cmdFileUtilClass=classForName("be.obvovik.jc.core.CmdFileUtil")):JCJob.cmdFileUtilClass;
    com.odi.ObjectStore.dirty(cs);cs[11] = myclass;

    //-----
    myclass = JCJob.cmdGotoClass==null?(JCJob.cmdGotoClass=classForName("be.obvovik.jc.core.CmdGoto")):JCJob.cmdGotoClass;
    com.odi.ObjectStore.dirty(cs);cs[12] = myclass;

    //-----
    myclass = JCJob.cmdHttpClass==null?(JCJob.cmdHttpClass=classForName("be.obvovik.jc.core.CmdHttp")):JCJob.cmdHttpClass;
    com.odi.ObjectStore.dirty(cs);cs[13] = myclass;

    //-----
    myclass = JCJob.cmdIfThenElseClass==null?(JCJob.cmdIfThenElseClass=classForName("be.obvovik.jc.core.CmdIfThenElse")):JCJob.cmdIfThenElseClass;
    com.odi.ObjectStore.dirty(cs);cs[14] = myclass;

    //-----
    myclass = JCJob.cmdInsertClass==null?(JCJob.cmdInsertClass=classForName("be.obvovik.jc.core.CmdInsert")):JCJob.cmdInsertClass;
    com.odi.ObjectStore.dirty(cs);cs[15] = myclass;

    //-----
    myclass = JCJob.cmdInternalClass==null?(JCJob.cmdInternalClass=classForName("be.obvovik.jc.core.CmdInternal")):JCJob.cmdInternalClass;
    com.odi.ObjectStore.dirty(cs);cs[16] = myclass;

    //-----
    myclass = JCJob.cmdMailClass==null?(JCJob.cmdMailClass=classForName("be.obvovik.jc.core.CmdMail")):JCJob.cmdMailClass;
    com.odi.ObjectStore.dirty(cs);cs[17] = myclass;

    //-----
    myclass = JCJob.cmdNotarizeClass==null?(JCJob.cmdNotarizeClass=classForName("be.obvovik.jc.core.CmdNotarize")):JCJob.cmdNotarizeClass;
    com.odi.ObjectStore.dirty(cs);cs[18] = myclass;

    //-----
    myclass = JCJob.cmdRemoveAuditLocksClass==null?(JCJob.cmdRemoveAuditLocksClass=classForName("be.obvovik.jc.core.CmdRemoveAuditLocks")):JCJob.cmdRemoveAuditLocksClass;
    com.odi.ObjectStore.dirty(cs);cs[19] = myclass;

    //-----
    myclass = JCJob.cmdRunJobClass==null?(JCJob.cmdRunJobClass=classForName("be.obvovik.jc.core.CmdRunJob")):JCJob.cmdRunJobClass;
    com.odi.ObjectStore.dirty(cs);cs[20] = myclass;

    //-----
    myclass = JCJob.cmdSimpleMRTSplitClass==null?(JCJob.cmdSimpleMRTSplitClass=classForName("be.obvovik.jc.core.CmdSimpleMRTSplit")):JCJob.cmdSimpleMRTSplitClass;
    com.odi.ObjectStore.dirty(cs);cs[21] = myclass;

    //-----
    myclass = JCJob.cmdSleepClass==null?(JCJob.cmdSleepClass=classForName("be.obvovik.jc.core.CmdSleep")):JCJob.cmdSleepClass;
    com.odi.ObjectStore.dirty(cs);cs[22] = myclass;

    //-----
    myclass = JCJob.cmdTranslateClass==null?(JCJob.cmdTranslateClass=classForName("be.obvovik.jc.core.CmdTranslate")):JCJob.cmdTranslateClass;
    com.odi.ObjectStore.dirty(cs);cs[23] = myclass;

    //-----
    myclass = JCJob.cmdVar2FixedRecordsClass==null?(JCJob.cmdVar2FixedRecordsClass=classForName("be.obvovik.jc.core.CmdVar2FixedRecords")):JCJob.cmdVar2FixedRecordsClass;
    com.odi.ObjectStore.dirty(cs);cs[24] = myclass;

    //-----
    myclass = JCJob.cmdXmlMirrorClass==null?(JCJob.cmdXmlMirrorClass=classForName("be.obvovik.jc.core.CmdXmlMirror")):JCJob.cmdXmlMirrorClass;
    com.odi.ObjectStore.dirty(cs);cs[25] = myclass;

    //-----
    myclass = JCJob.cmdXsltClass==null?(JCJob.cmdXsltClass=classForName("be.obvovik.jc.core.CmdXslt")):JCJob.cmdXsltClass;
    // Index 26 is the last slot, so every entry of the array is filled.
    com.odi.ObjectStore.dirty(cs);cs[26] = myclass;


    // Each call builds a fresh array, so a caller changing it does not affect the cached Class
    // fields.
    return cs;
  }

//-----------------------------------------------------------------------------------
  public String toString()
    {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
      // Produces "name : description"; string concatenation prints a null field as null.
      return name + " : " + description;
    }

//-----------------------------------------------------------------------------------
  public void setChanged(boolean b) {
  // Sets or clears changeFlag directly; once it is cleared, getUpdated returns null.
  if ((ODIObjectState & 2) != 0) {
    com.odi.ObjectStore.dirty(this);
  }
    changeFlag = b;
}

//-----------------------------------------------------------------------------------
  public String getVersion() {
    return VERSION;
  }

//-----------------------------------------------------------------------------------
  public Hashtable getAllValues() {
  if (ODIObjectState < 0) {
    com.odi.ObjectStore.fetch(this);
  }
    // Maps nine scalar fields to their string forms; concatenation turns a null field into the
    // text null. Notes, creation info, error action, marked and the command list are not included.
    Hashtable returnvalue = new Hashtable(11);
  returnvalue.put("name","" + name);
  returnvalue.put("description","" + description);
  returnvalue.put("timestamp","" + timestamp);
  returnvalue.put("exclusive_jobnames","" + exclusive_jobnames);
  returnvalue.put("cleanupaftercrash","" + cleanupaftercrash);
  returnvalue.put("everlastingjob","" + everlastingjob);
  returnvalue.put("allowparallelperhost","" + allowparallelperhost);
  returnvalue.put("allowparallelonnetwork","" + allowparallelonnetwork);
  returnvalue.put("loglevel","" + loglevel);
  return returnvalue;
  }

//-----------------------------------------------------------------------------------
  public void setAllValues(Hashtable h) {
  }

//-----------------------------------------------------------------------------------
  private static final CmdAbstract getCmdInstance(String subclassname) {
    // Creates a command from a class name; a name without a dot is taken as a class in
    // CORE_PACKAGENAME. Any failure to load, instantiate or cast is swallowed, and null is
    // returned.
    CmdAbstract returnvalue=null;
    String fullclassname = subclassname;
    if (fullclassname.indexOf(".")<0) {
      fullclassname = CORE_PACKAGENAME + "." + subclassname;
    }
    try {
      returnvalue = (CmdAbstract)Class.forName(fullclassname).newInstance();
    } catch (Exception e) {}
    return returnvalue;
  }

//===================================================================================
  static Class classForName(String className) {
    // Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
    // lazy lookups in getAvailableCommands need no throws clause.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public com.odi.imp.ObjectReference ODIgetRef(){
    // The ODI accessors hand the store its reference and state byte directly, without the fetch
    // and dirty checks.
    return ODIref;
  }

  public void ODIsetRef(com.odi.imp.ObjectReference reference) {
    ODIref = reference;
  }

  public byte ODIgetState() {
    return ODIObjectState;
  }

  public void ODIsetState(byte b) {
    ODIObjectState = b;
  }

  protected synchronized Object clone() throws CloneNotSupportedException
  {
      // Loads the fields first so the shallow copy from super.clone holds stored values. The copy
      // then gets its own hash code, no store reference and state 0, so its accessors never fetch
      // or dirty.
      if(ODIObjectState < 0)
      com.odi.ObjectStore.fetch(this);
      JCJob jcjtempobject = (JCJob)super.clone();
      jcjtempobject.ODITheHashCode = jcjtempobject.ODIComputeHashCode();
      jcjtempobject.ODIref = null;
      jcjtempobject.ODIObjectState = 0;
      return jcjtempobject;
  }

  /**
   * Hash code issued by HashPersistent at construction and saved in slot 1, so a stored job keeps
   * the same hash across reloads instead of hashing field values.
   */
  private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();
  public int hashCode() {
      // Fetches before reading when the state is negative, so a reloaded object reports the hash
      // code read from slot 1.
      if (ODIObjectState < 0)
          if (ODIObjectState < 0)
          com.odi.ObjectStore.fetch(this);
      return ODITheHashCode;
  }
  private int ODIComputeHashCode() {
      return com.odi.util.HashPersistent.getNextHashCode();
  }

  // Loads the persistent fields from their stored slots
  public void initializeContents(com.odi.GenericObject object) {
    // Slot numbers 1 to 15 must match flushContents field for field; reordering one method without
    // the other would load values into the wrong fields.
    com.odi.ClassInfo myOdiClassInfoInstance = JCJob.myOdiClassInfoInstance;
    ODITheHashCode = object.getIntField(1, myOdiClassInfoInstance);
    name = object.getStringField(2, myOdiClassInfoInstance);
    description = object.getStringField(3, myOdiClassInfoInstance);
    notes = (be.obvovik.jc.core.Notes) object.getClassField(4, myOdiClassInfoInstance);
    creationinfo = (be.obvovik.jc.core.CreationInfo) object.getClassField(5, myOdiClassInfoInstance);
    mylist = (be.obvovik.jc.core.CmdAbstract[]) object.getArrayField(6, myOdiClassInfoInstance);
    timestamp = object.getLongField(7, myOdiClassInfoInstance);
    everlastingjob = object.getBooleanField(8, myOdiClassInfoInstance);
    allowparallelperhost = object.getBooleanField(9, myOdiClassInfoInstance);
    allowparallelonnetwork = object.getBooleanField(10, myOdiClassInfoInstance);
    marked = object.getBooleanField(11, myOdiClassInfoInstance);
    loglevel = object.getIntField(12, myOdiClassInfoInstance);
    jcerroraction = (be.obvovik.jc.core.JCErrorAction) object.getClassField(13, myOdiClassInfoInstance);
    exclusive_jobnames = object.getStringField(14, myOdiClassInfoInstance);
    cleanupaftercrash = object.getBooleanField(15, myOdiClassInfoInstance);
  };

  public void flushContents(com.odi.GenericObject object) {
   com.odi.ClassInfo myOdiClassInfoInstance = JCJob.myOdiClassInfoInstance;
   // Writes the same fifteen slots in the same order initializeContents reads them; changeFlag,
   // dbref, pessimisticlocktimestamp and indexincollection have no slot.
   object.setIntField(1, ODITheHashCode, myOdiClassInfoInstance);
   object.setStringField(2, name, myOdiClassInfoInstance);
   object.setStringField(3, description, myOdiClassInfoInstance);
   object.setClassField(4, notes, myOdiClassInfoInstance);
   object.setClassField(5, creationinfo, myOdiClassInfoInstance);
   object.setArrayField(6, mylist, myOdiClassInfoInstance);
   object.setLongField(7, timestamp, myOdiClassInfoInstance);
   object.setBooleanField(8, everlastingjob, myOdiClassInfoInstance);
   object.setBooleanField(9, allowparallelperhost, myOdiClassInfoInstance);
   object.setBooleanField(10, allowparallelonnetwork, myOdiClassInfoInstance);
   object.setBooleanField(11, marked, myOdiClassInfoInstance);
   object.setIntField(12, loglevel, myOdiClassInfoInstance);
   object.setClassField(13, jcerroraction, myOdiClassInfoInstance);
   object.setStringField(14, exclusive_jobnames, myOdiClassInfoInstance);
   object.setBooleanField(15, cleanupaftercrash, myOdiClassInfoInstance);
  };

  public void clearContents() {
    // Resets every stored field to null, zero or false, including the hash code, with loglevel set
    // to 0 rather than the constructor default of 9.
    ODITheHashCode = 0;
    name = (String) null;
    description = (String) null;
    notes = (be.obvovik.jc.core.Notes) null;
    creationinfo = (be.obvovik.jc.core.CreationInfo) null;
    mylist = (be.obvovik.jc.core.CmdAbstract[]) null;
    timestamp = (long) 0;
    everlastingjob = false;
    allowparallelperhost = false;
    allowparallelonnetwork = false;
    marked = false;
    loglevel = 0;
    jcerroraction = (be.obvovik.jc.core.JCErrorAction) null;
    exclusive_jobnames = (String) null;
    cleanupaftercrash = false;
  };

  /**
   * Sets no field itself, so apart from the hash code initializer every field keeps its Java
   * default of null, zero or false.
   */
  public JCJob(ClassInfo info) {}
}
