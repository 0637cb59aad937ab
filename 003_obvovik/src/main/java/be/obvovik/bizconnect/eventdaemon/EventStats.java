package be.obvovik.bizconnect.eventdaemon;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class holds all statistical information for the eventdaemon in the form of a holder class.
 *
 */
public class EventStats implements Serializable {
    
   /** EventStats.java current version */
   public static final String VERSION = "1.0.001 (19/06/2002)";

   /** size of top lists */
   public static final int TOP_SIZE = 10;

   //
   // GENERAL STATS
   //
   /** when was this instance created */
   public long created = System.currentTimeMillis();
   /** the url the daemon is using to do it's stuff */
   public String eventdaemonurl = "";
   /** version of the daemon */
   public String eventdaemonversion = "";
   /** date-time the daemon was started up */
   public long eventdaemonstartuptime = 0;
   /** timestamp of the last data reload */
   public long datareloadtimestamp = 0;
   /** total number of time event driven jobs */
   public int total_timedriven_events = 0;
   /** total number of file event driven jobs */
   public int total_filedriven_events = 0;
   /** total number of socket event driven jobs */
   public int total_socketdriven_events = 0;
   /** total number of rmi event driven jobs */
   public int total_rmidriven_events = 0;
   /** total number of document event driven jobs */
   public int total_documentdriven_events = 0;
   
   // general lists
   /** all running timed events */
   public Hashtable pollingevents = null;
   /** running event list */
   public Hashtable runningevents = null;
   

   /**
    * get method for when this instance was created
    */
   public long get__created() { return this.created; }


   /**
    * get method for URL of eventmodule
    */
   public String get__eventdaemonurl() { return this.eventdaemonurl; }


   /**
    * get method for version of daemon
    */
   public String get__eventdaemonversion() { return this.eventdaemonversion; }


   /**
    * get method for startup time of eventmodule
    */
   public long get__eventdaemonstartuptime() { return this.eventdaemonstartuptime; }


   /**
    * get method for timestamp of data reload
    */
   public long get__datareloadtimestamp() { return this.datareloadtimestamp; }


   /**
    * get method for total number of time event driven jobs
    */
   public int get__total_timedriven_events() { return this.total_timedriven_events; }


   /**
    * get method for total number of file event driven jobs
    */
   public int get__total_filedriven_events() { return this.total_filedriven_events; }


   /**
    * get method for total number of socket event driven jobs
    */
   public int get__total_socketdriven_events() { return this.total_socketdriven_events; }


   /**
    * get method for total number of rmi event driven jobs
    */
   public int get__total_rmidriven_events() { return this.total_rmidriven_events; }


   /**
    * get method for total number of document event driven jobs
    */
   public int get__total_documentdriven_events() { return this.total_documentdriven_events; }


   /**
    * get method for when this instance was created in String format
    */
   public String get__created_string() { return new Date(this.created).toString(); }


   /**
    * get method for startup time of eventmodule in String format
    */
   public String get__eventdaemonstartuptime_string() { return new Date(this.eventdaemonstartuptime).toString(); }


   /**
    * get method for timestamp of data reload in String format
    */
   public String get__datareloadtimestamp_string() { return new Date(this.datareloadtimestamp).toString(); }


   /**
    * get method for all waiting events
    */
   public Hashtable get__pollingevents() { return this.pollingevents; }


   /**
    * get method for running event list, including full object instances
    */
   public Hashtable get__runningevents() { return this.runningevents; }
   


   /**
    * set method for when this instance was created
    */
   public void set__created(long l) { this.created = l; }


   /**
    * set method for URL of eventmodule
    */
   public void set__eventdaemonurl(String s) { this.eventdaemonurl = s; }


   /**
    * set method for version of daemon
    */
   public void set__eventdaemonversion(String s) { this.eventdaemonversion = s; }


   /**
    * set method for startup time of eventmodule
    */
   public void set__eventdaemonstartuptime(long l) { this.eventdaemonstartuptime = l; }


   /**
    * set method for timestamp of data reload
    */
   public void set__datareloadtimestamp(long l) { this.datareloadtimestamp = l; }


   /**
    * set method for total number of time event driven jobs
    */
   public void set__total_timedriven_events(int i) { this.total_timedriven_events = i; }


   /**
    * set method for total number of file event driven jobs
    */
   public void set__total_filedriven_events(int i) { this.total_filedriven_events = i; }


   /**
    * set method for total number of socket event driven jobs
    */
   public void set__total_socketdriven_events(int i) { this.total_socketdriven_events = i; }


   /**
    * set method for total number of rmi event driven jobs
    */
   public void set__total_rmidriven_events(int i) { this.total_rmidriven_events = i; }


   /**
    * set method for total number of document event driven jobs
    */
   public void set__total_documentdriven_events(int i) { this.total_documentdriven_events = i; }


   /**
    * set method for all waiting events
    */
   public void set__pollingevents(Hashtable h) { this.pollingevents = h; }


   /**
    * set method for running event list, including full object instances
    */
   public void set__runningevents(Hashtable h) { this.runningevents = h; }


       /**
        * Creates a new instance of EventStats
        */
   public EventStats() { super(); }


   /**
    * Creates a clone of this instance.
    *
    * @return the cloned EventStats object
    */
   public synchronized EventStats cloneIt()
   {
      EventStats returnvalue = new EventStats();
      returnvalue.created = this.created;
      returnvalue.eventdaemonurl = this.eventdaemonurl;
      returnvalue.eventdaemonversion = this.eventdaemonversion;
      returnvalue.eventdaemonstartuptime = this.eventdaemonstartuptime;
      returnvalue.datareloadtimestamp = this.datareloadtimestamp;
      // Both tables are copied with clones of their definitions, so a caller of the returned stats
      // cannot change the live event objects through it.
      returnvalue.runningevents = EventStats.cloneHashtableEventDefinition(this.runningevents);
      returnvalue.pollingevents = EventStats.cloneHashtableEventDefinition(this.pollingevents);
      // the counts of jobs
      returnvalue.total_filedriven_events = this.total_filedriven_events;
      returnvalue.total_socketdriven_events = this.total_socketdriven_events;
      returnvalue.total_timedriven_events = this.total_timedriven_events;
      returnvalue.total_rmidriven_events = this.total_rmidriven_events;
      returnvalue.total_documentdriven_events = this.total_documentdriven_events;
      return returnvalue;
   }


   /**
    * Clones a Hashtable full of EventDefinition objects
    *
    * @param the Hashtable to be cloned
    * @return the cloned Hashtable object
    */
   public static final Hashtable cloneHashtableEventDefinition(Hashtable v)
   {
      if(v == null) return null;
      Hashtable vv = new Hashtable(v.size());
      EventDefinition ed = null;
      Object key = null;
      for (Enumeration en = v.keys(); en.hasMoreElements(); )
      {
         key = en.nextElement();
         // Entries that are null or not an EventDefinition are dropped from the copy, so the
         // result can hold fewer keys than the source.
         if(v.get(key) != null && (v.get(key) instanceof EventDefinition))
         {
            ed = (EventDefinition)v.get(key);
            // make the clone  ...
            ed = ed.cloneIt();
            // don't include the JCJob Database password in the cloned copy ...
            ed.set__jcjobdbserverpassword("");
            vv.put(key, ed);
         }
      }
      return vv;
   }
   

   /**
    * Getting the total number of job calls and perform several calculations ...
    *
    */
   public void calculateNumberOfEventCalls()
   {
      // reset the data fields
      this.total_filedriven_events = 0;
      this.total_socketdriven_events = 0;
      this.total_timedriven_events = 0;
      this.total_rmidriven_events = 0;
      this.total_documentdriven_events = 0;
      EventDefinition ed = null;
      Object key = null;
      // pollingevents must be set before this is called; a null table throws NullPointerException.
      for (Enumeration en = this.pollingevents.keys(); en.hasMoreElements(); )
      {
         key = en.nextElement();
         if(this.pollingevents.get(key) != null && (this.pollingevents.get(key) instanceof EventDefinition))
         {
            ed = (EventDefinition)this.pollingevents.get(key);
            // Only types 1 and 2 are summed; socket, rmi and document totals stay at the zero set
            // above.
            switch (ed.get__eventtype()) {
               // runcount is summed rather than events counted, so these totals are numbers of
               // runs, not of definitions.
               case EventDefinition.EVENTTYPE_TIMEDRIVEN: this.total_timedriven_events += ed.runcount; break;
               case EventDefinition.EVENTTYPE_FILEDRIVEN: this.total_filedriven_events += ed.runcount; break;
            }
         }
      }
   }


}
