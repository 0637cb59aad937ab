/*
 * Cache entry wrapping a database object with its location, owner, timing and hit data. Entries
 * are identified by a key built from the location's full key, a semicolon and the object's name,
 * and matchKey rebuilds that same format to compare. timedOut measures age from creation against
 * timeout, while expired compares the stored database timestamp with a current one, so a caller
 * can drop an entry for either reason. cloneIt yields a copy without the database object itself.
 */
package be.obvovik.jc.jobmanager;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.dbmanager.DBObject;

import java.io.Serializable;
import java.util.Date;

public class CachedDBObject implements Serializable {

  public static final String VERSION            = "1.0.003 (26/11/1999)";

  /**
   * created, lastused and timestampdbobject hold epoch milliseconds, as the Date-based *_string
   * getters assume.
   */
  public long             created          = 0;
  public long             lastused         = 0;
  public String           jobname          = "";
  public String           username         = "";
  public long             timestampdbobject = 0;
  public long             timeout          = 0;
  public DBObject         dbobject         = null;
  public int              errorcode        = 0;
  public int              hitcount         = 1;
  public String           key              = null;                   // dbloc.fullKey() + ";" + dbobject.getName()
  public ObjectInfo       dbloc            = null;
  //getters
  public long             get__created()            { return this.created; }
  public String           get__created_string()     { return new Date(this.created).toString(); }
  public long             get__lastused()           { return this.lastused; }
  public String           get__lastused_string()    { return new Date(this.lastused).toString(); }
  public String           get__jobname()            { return this.jobname; }
  public String           get__username()           { return this.username; }
  public long             get__timestampdbobject()  { return this.timestampdbobject; }
  public String           get__timestampdbobject_string()  { return new Date(this.timestampdbobject).toString(); }
  public long             get__timeout()            { return this.timeout; }
  public int              get__hitcount()           { return this.hitcount; }
  public ObjectInfo       get__dbloc()              { return this.dbloc; }
  public String           get__key()                { return this.key; }

  // NB no getter/setter for the dbobject
  //setters
  public void             set__created(long value)            { created = value; }
  public void             set__lastused(long value)           { lastused = value; }
  public void             set__jobname(String value)          { jobname = value; }
  public void             set__username(String value)         { username = value; }
  public void             set__timestampdbobject(long value)  { timestampdbobject = value; }
  public void             set__timeout(long value)            { timeout = value; }
  public void             set__hitcount(int value)            { hitcount = value; }
  public void             set__dbloc(ObjectInfo dbloc)        { this.dbloc = dbloc; }
  public void             set__key(String value)              { key = value; }



  /**
   * Both arguments must be non-null, since the key is built from them here; for example, fullKey
   * a/b and object name obj give the key a/b;obj.
   */
  public CachedDBObject(ObjectInfo p_dbloc, DBObject p_dbobject){
    dbobject        = p_dbobject;
    dbloc           = p_dbloc;
    key             = dbloc.fullKey() + ";" + dbobject.getName();
  }


  /**
   * Needs a non-null key; the no-argument constructor leaves it null until set__key is called.
   */
  public boolean matchKey(String fullkey_dbloc, String p_objectname) {
    String s = fullkey_dbloc + ";" + p_objectname;
    return this.key.equals(s);
  }


  public boolean timedOut() {
    boolean returnvalue = false;
    long now = System.currentTimeMillis();
    // Age counts from created, not lastused, so updating lastused does not extend the entry, and a
    // timeout of 0 makes it timed out at once. For example, created 1000, timeout 500 and now 1600
    // give 600 >= 500, so the result is true.
    if (now - this.created >= this.timeout) {
      returnvalue = true;
    }
    return returnvalue;
  }

  public boolean expired(long timestampobjectindb) {
    boolean returnvalue = true;
    // Any difference counts as expired, whether the database timestamp is newer or older than the
    // stored one.
    if (timestampdbobject == timestampobjectindb) {
      returnvalue = false;
    }
    return returnvalue;
  }


  /**
   * de toString geeft enkel de key terug
   */
  public String toString() {
    return this.key;
  }

  /**
   * kopie zonder het dbobject zelf
   */
  public CachedDBObject cloneIt() {
    // Going through the constructor rebuilds the key from the same dbloc and object name, so
    // dbobject must still be non-null here even though the copy drops it below. dbloc is shared by
    // reference.
    CachedDBObject returnvalue = new CachedDBObject(dbloc,dbobject);
    returnvalue.created                 = this.created;
    returnvalue.lastused                = this.lastused;
    returnvalue.jobname                 = this.jobname;
    returnvalue.username                = this.username;
    returnvalue.timestampdbobject       = this.timestampdbobject;
    returnvalue.timeout                 = this.timeout;
    returnvalue.hitcount                = this.hitcount;
    returnvalue.errorcode               = this.errorcode;
    returnvalue.dbobject                = null;
    returnvalue.x_groupname             = this.x_groupname;
    returnvalue.x_classname             = this.x_classname;
    returnvalue.x_datasetname           = this.x_datasetname;
    returnvalue.x_objectid              = this.x_objectid;
    returnvalue.x_dbfullpath            = this.x_dbfullpath;
    return returnvalue;
  }


  public String getVersion() {
    return CachedDBObject.VERSION;
  }


  /**
   * Descriptive fields not read by the other methods here; only cloneIt copies them.
   */
  public String x_groupname   = "";
  public String x_classname   = "";
  public String x_datasetname = "";
  public int x_objectid       = 0;
  public String x_dbfullpath  = "";

  /**
   * Leaves dbloc, dbobject and key null; they must be set before matchKey is used or toString is
   * relied on.
   */
  public CachedDBObject() {
  }

}
