/*
 * Serializable record of a job daemon's URL, version and start time. cloneIt copies these fields
 * into a fresh instance under the object's lock, overwriting the new instance's own creation time
 * with the source's.
 */
package be.obvovik.jc.jobmanager;

import java.io.Serializable;

public class CacheStats implements Serializable {

  public final static String VERSION = "1.0.005 (13/02/2002)";

  public long             created = System.currentTimeMillis();
  public String           jobdaemonurl = "";
  public String           jobdaemonversion = "";
  public long             jobdaemonstartuptime = 0;
  /** kopieert de stats, gesynchroniseerd op het object
   */
  public synchronized CacheStats cloneIt() {
    CacheStats returnvalue = new CacheStats();
    returnvalue.created                 = this.created;
    returnvalue.jobdaemonurl            = this.jobdaemonurl;
    returnvalue.jobdaemonversion        = this.jobdaemonversion;
    returnvalue.jobdaemonstartuptime    = this.jobdaemonstartuptime;
    return returnvalue;
  }
}
