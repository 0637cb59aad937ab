/*
 * Keeps a serializable snapshot of management daemon statistics: creation time, daemon URL and
 * version, startup time, a Vector of sub daemon URLs and an opaque Serializable for sub daemon
 * statistics. Each field has a get__/set__ pair, and two extra getters give the times as Date
 * strings. The jc version is always read from Constants.VERSION, and its setter ignores its
 * argument. cloneIt builds a partial copy while holding this object's lock.
 */
package be.obvovik.daemonmanager;

import be.obvovik.jc.core.Constants;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class JCManagerStats implements java.io.Serializable 
{
  public final static String VERSION = "1.0.005 (13/02/2002)";
  public final static int TOP_SIZE = 10;
	
  /**
   * Set to the construction time in epoch milliseconds; cloneIt overwrites it on the copy with the
   * source's value.
   */
  public long created=System.currentTimeMillis();
  public String mgmntdaemonurl= "";
  public String mgmntdaemonversion= "";
  /**
   * Zero until set, so get__mgmntdaemonstartuptime_string then gives the date of epoch zero.
   */
  public long mgmntdaemonstartuptime=0;
  
  /**
   * @flashProperty divider=yes
   **/  
  public Vector subdaemonurls=null;
   
  
  public Serializable subdaemonstats=null;

   
  /** GET METHODS **/
  public long get__created() 
   {  return created;  }
   
  public String get__mgmntdaemonurl() 
   {  return mgmntdaemonurl;  }
  
  public String get__mgmntdaemonversion() 
   {  return mgmntdaemonversion;  } 

  public String get__jcversion() 
   {  return Constants.VERSION;  } 
  
  public long get__mgmntdaemonstartuptime() 
   {  return mgmntdaemonstartuptime;  }
  
  public Vector get__subdaemonurls() 
   {  return subdaemonurls;  }
  
  public Serializable get__subdaemonstats() 
   {  return subdaemonstats;  }
  
  // "convenience" get method to read the value of __created as string
  public String get__created_string()
   {  return new Date(created).toString(); }
  
  // "convenience" get method to read the value of __mgmntdaemonstartuptime as string
  public String get__mgmntdaemonstartuptime_string()
   {  return new Date(mgmntdaemonstartuptime).toString(); }
  
  /** set methods **/
   public void set__created(long created) 
   {  this.created=created;  }
   
   public void set__mgmntdaemonurl(String mgmntdaemonurl) 
   {  this.mgmntdaemonurl=mgmntdaemonurl;  }
  
   public void set__mgmntdaemonversion(String mgmntdaemonversion) 
   {  this.mgmntdaemonversion=mgmntdaemonversion;  }
  
   /**
    * Ignores its argument, because get__jcversion always returns Constants.VERSION.
    */
   public void set__jcversion(String jcversion) 
   {   }
 
   public void set__mgmntdaemonstartuptime(long mgmntdaemonstartuptime) 
   {  this.mgmntdaemonstartuptime=mgmntdaemonstartuptime;  }
  
   public void set__subdaemonurls(Vector subdaemonurls) 
   {  this.subdaemonurls=subdaemonurls;  }

   public void set__subdaemonstats(Serializable subdaemonstats) 
   {  this.subdaemonstats=subdaemonstats;  }
  

  /**
   * IF new attributes/children are added, add them to method cloneIt!
   **/
  synchronized public JCManagerStats cloneIt()
  {
     JCManagerStats returnvalue=new JCManagerStats();
     returnvalue.created= this.created;
     // The copy never carries sub daemon statistics, whatever this object holds.
     returnvalue.subdaemonstats= null;
     // Shares the same Vector, not a copy, so later changes to it show in both objects.
     returnvalue.subdaemonurls=  this.subdaemonurls;
     returnvalue.mgmntdaemonurl= this.mgmntdaemonurl;
     returnvalue.mgmntdaemonversion= this.mgmntdaemonversion;
     returnvalue.mgmntdaemonstartuptime= this.mgmntdaemonstartuptime;
     return returnvalue;
  }
}
