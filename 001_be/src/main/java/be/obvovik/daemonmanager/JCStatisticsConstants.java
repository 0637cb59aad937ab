/*
 * Holds the string keys of statistics parameters, grouped by daemon as a dotted prefix plus an
 * item name, and one statistics interval. JCManagerInterface.getStatParameter takes these names.
 */
package be.obvovik.daemonmanager;

public class JCStatisticsConstants
{
  /**
   * Read as milliseconds, 300000 is 300 seconds, which is five minutes.
   */
  public static final long STATINTERVAL = 300000;
  
  /**
   * Management daemon keys cover its description, host address, start time, processor count and
   * the three memory figures.
   */
  public static final String MANAGEMENTDAEMONDESCRIPTION = "jcommerce.ManagementDaemon.description";
  public static final String MANAGEMENTDAEMONHOSTADDRESS = "jcommerce.ManagementDaemon.hostaddress";
  public static final String MANAGEMENTDAEMONSTARTTIME = "jcommerce.ManagementDaemon.starttime";
  public static final String MANAGEMENTDAEMONAVAILABLEPROCESSORS = "jcommerce.ManagementDaemon.availableprocessors";
  public static final String MANAGEMENTDAEMONMAXMEM = "jcommerce.ManagementDaemon.maxmem";
  public static final String MANAGEMENTDAEMONTOTALMEM = "jcommerce.ManagementDaemon.totalmem";
  public static final String MANAGEMENTDAEMONFREEMEM = "jcommerce.ManagementDaemon.freemem";
  
  public static final String JOBDAEMONDESCRIPTION = "jcommerce.JobDaemon.description";
  public static final String JOBDAEMONSTATUS = "jcommerce.JobDaemon.status";
  public static final String JOBDAEMONACTIVEJOBCOUNT = "jcommerce.JobDaemon.activejobcount";
  public static final String EVENTDAEMONRUNNINGEVENTS = "jcommerce.EventDaemon.runningevents";
    
  public static final String JOBDAEMONALLMONITOREDJOBS = "jcommerce.JobDaemon.monitoredjobs";
  public static final String JOBDAEMONALLJOBS = "jcommerce.JobDaemon.alljobs";
  
  public static final String EVENTDAEMONALLEVENTS = "jcommerce.JobDaemon.allevents";
  public static final String EVENTDAEMONDESCRIPTION = "jcommerce.EventDaemon.description";
  public static final String EVENTDAEMONSTATUS="jcommerce.EventDaemon.status";
  public static final String EVENTDAEMONALLMONITOREDEVENTS = "jcommerce.EventDaemon.monitoredevents";
  
  /**
   * This group and the data server group use lower-case middle segments, so an exact string
   * comparison must use the keys exactly as written here.
   */
  public static final String DRDAEMONDESCRIPTION = "jcommerce.drdaemon.description";
  public static final String DRDAEMONSTATUS      = "jcommerce.drdaemon.status";
  public static final String DRDAEMONALLACTIONS  = "jcommerce.drdaemon.allactions";
  public static final String DRDAEMONMONITOREDACTIONS  = "jcommerce.drdaemon.monitoredactions";
  
  /**
   * Data server keys use the datalayer segment rather than the constant names' prefix.
   */
  public static final String DATASERVERDESCRIPTION = "jcommerce.datalayer.description";
  public static final String DATASERVERSTATUS      = "jcommerce.datalayer.status";
  public static final String DATASERVERSESSIONCOUNT      = "jcommerce.datalayer.sessioncount";
}
