/*
 * Holds runtime statistics for a security daemon: its start time, version, a sticky-session count,
 * the last trace text, and two bounded histories of LoginStat records for successful and failed
 * logons. Each add method builds a LoginStat from its arguments and appends it to one history.
 * Once a history is full, the oldest entry is dropped first, so each list keeps only the most
 * recent 20. cloneIt builds a new instance from the current field values, and the class is
 * Serializable so that instance can be sent as a whole.
 */
package be.obvovik.securitydaemon;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class SecurityDaemonStat implements Serializable
{
  public static final int TRACE_FILEPART_BYTES = 8000;
  /**
   * Once successlogons holds this many entries, each new success first removes element 0, the
   * oldest; with 20 stored, adding one still leaves 20, with the first one gone.
   */
  public static final int MAXSUCCESSPULL = 20;
  /**
   * Same bound for failedlogons: at 20 entries the oldest failure is removed before a new one is
   * appended.
   */
  public static final int MAXFAILEDPULL = 20;

  /**
   * Milliseconds since the epoch, as Date expects in get__starttime_string; it stays 0 until
   * setStartTime is called, and 0 formats as the epoch itself.
   */
  private long starttime = 0L;

  private String version = "";

  /**
   * Oldest entry is at index 0 and the newest at the end; every add method, for either history,
   * synchronizes on this Vector before changing a list.
   */
  Vector successlogons = new Vector();
  Vector failedlogons = new Vector();

  int stickysessioncount = 0;

  public String lasttracepart = "";

  public String get__lasttracepart()
      {
        return this.lasttracepart;
      }
  public void set__lasttracepart(String p_tracepart)
      {
        this.lasttracepart = p_tracepart;
      }


  /**
   * Returns the stored Vector itself rather than a copy, so callers see later additions and any
   * change they make alters the kept history.
   */
  public Vector get__successlogons()
      {
        return this.successlogons;
      }

  public Vector get__failedlogons()
      {
        return this.failedlogons;
      }

  public String get__version()
      {
        return this.version;
      }

  public long get__starttime()
      {
        return this.starttime;
      }

  public int get__stickysessioncount()
    {
      return this.stickysessioncount;
    }

  public void set__stickysessioncount(int p_count)
    {
      this.stickysessioncount = p_count;
    }

  /**
   * Formats starttime with Date.toString, so the text uses the JVM's default time zone.
   */
  public String get__starttime_string()
      {
        return new Date(this.starttime).toString();
      }

  public void setStartTime(long p_starttime) { this.starttime = p_starttime; }

  public long getStartTime() { return this.starttime; }

  public void setVersion(String p_version)
    {
      this.version = p_version;
    }

  public void addSuccessLogon(UserCredentials p_uc, String p_profilename, String p_host, String p_rmihost, long p_timestamp)
  {
    LoginStat login = new LoginStat();
    login.setSuccess(true);
    login.setTimestamp(p_timestamp);
    login.setProfileName(p_profilename);
    login.setHostname(p_host);
    login.setRMIHostname(p_rmihost);
    synchronized(successlogons)
    {
      // The size check and the append share one lock, so two concurrent callers cannot both see 19
      // entries and leave 21.
      if (successlogons.size()>=MAXSUCCESSPULL) successlogons.removeElementAt(0);
      successlogons.add(login);
    }
  }


  public void addSuccessLogon(UserCredentials p_adminuc, UserCredentials p_uc, String p_profilename, String p_host, String p_rmihost,long p_timestamp)
  {
    LoginStat login = new LoginStat();
    login.setSuccess(true);
    login.setTimestamp(p_timestamp);
    login.setProfileName(p_profilename);
    login.setHostname(p_host);
    login.setRMIHostname(p_rmihost);
    synchronized(successlogons)
    {
      if (successlogons.size()>=MAXSUCCESSPULL) successlogons.removeElementAt(0);
      successlogons.add(login);
    }
  }

  public void addFailedLogon(UserCredentials p_uc, String p_hostname, String p_rmihostname, long p_timestamp, String p_errormessage)
  {
    LoginStat login = new LoginStat();
    login.setSuccess(false);
    login.setTimestamp(p_timestamp);
    login.setErrorMessage(p_errormessage);
    login.setHostname(p_hostname);
    login.setRMIHostname(p_rmihostname);

    // Only BasicUserCredentials expose a user id; for any other credentials type the profile name
    // keeps whatever value LoginStat starts with.
    if (p_uc instanceof BasicUserCredentials)
    {
      login.setProfileName( ((BasicUserCredentials) p_uc).get__userid());
    }

    synchronized(successlogons)
    {
      if (failedlogons.size()>=MAXFAILEDPULL) failedlogons.removeElementAt(0);
      failedlogons.add(login);
    }
  }

  public void addFailedLogon(UserCredentials p_uc, UserCredentials p_adminuc, String p_hostname, String p_rmihostname, long p_timestamp, String p_errormessage)
  {
    LoginStat login = new LoginStat();
    login.setSuccess(false);
    login.setTimestamp(p_timestamp);
    login.setErrorMessage(p_errormessage);
    login.setHostname(p_hostname);
    login.setRMIHostname(p_rmihostname);

    if (p_uc instanceof BasicUserCredentials)
    {
      login.setProfileName( ((BasicUserCredentials) p_uc).get__userid());
    }

    synchronized(successlogons)
    {
      if (failedlogons.size()>=MAXFAILEDPULL) failedlogons.removeElementAt(0);
      failedlogons.add(login);
    }
  }

  /**
   * Copies the scalar fields and the trace text, but assigns the same two Vector objects, so this
   * result and the original share one set of logon histories.
   */
  public synchronized SecurityDaemonStat cloneIt()
  {
    SecurityDaemonStat returnvalue = new SecurityDaemonStat();
    returnvalue.starttime = this.starttime;
    returnvalue.version = this.version;
    returnvalue.successlogons = this.successlogons;
    returnvalue.failedlogons = this.failedlogons;
    returnvalue.lasttracepart = this.lasttracepart;
    returnvalue.stickysessioncount = this.stickysessioncount;
    return returnvalue;
  }

}
