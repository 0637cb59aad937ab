/*
 * Holds a serializable snapshot of an event daemon's state: identity and timing fields, two pools
 * of event definitions, the latest trace part and per-type run totals. The totals are filled only
 * by calculateNumberOfEventCalls, which sums the run counts of the polling pool, so they are stale
 * until it is called after the pool changes. cloneIt builds the copy handed to clients and passes
 * both pools through cloneHashtableEventDefinition, which copies each definition and blanks its
 * job db server password in the copy. Time fields are epoch milliseconds, and the *_string getters
 * render them with Date.toString.
 */
package be.obvovik.jc.eventmanager;

import be.obvovik.jc.core.EventDefinition;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class EventStats implements Serializable {

  public static final String VERSION            = "1.0.005 (20/02/2002)";
  public static final int    TOP_SIZE           = 10;
  public static final int    TRACE_FILEPART_BYTES = 8000;

  //public members
  public long             created                   = System.currentTimeMillis();
  public String           eventdaemonurl            = "";
  public String           eventdaemonversion        = "";
  public long             eventdaemonstartuptime    = 0;
  public long             datareloadtimestamp       = 0;
  public int              total_timedriven_events       = 0; // calculated by calculateNumberOfEventCalls()
  public int              total_filedriven_events       = 0; // calculated by calculateNumberOfEventCalls()
  public int              total_socketdriven_events     = 0; // calculated by calculateNumberOfEventCalls()
  public int              total_rmidriven_events        = 0; // calculated by calculateNumberOfEventCalls()
  public int              total_documentdriven_events   = 0; // calculated by calculateNumberOfEventCalls()

  //getters
  public long   get__created()                   { return this.created; }
  public String get__eventdaemonurl()            { return this.eventdaemonurl; }
  public String get__eventdaemonversion()        { return this.eventdaemonversion; }
  public long   get__eventdaemonstartuptime()    { return this.eventdaemonstartuptime; }
  public long   get__datareloadtimestamp()       { return this.datareloadtimestamp; }
  public int    get__total_timedriven_events()      { return total_timedriven_events; }
  public int    get__total_filedriven_events()      { return total_filedriven_events; }
  public int    get__total_socketdriven_events()    { return total_socketdriven_events; }
  public int    get__total_rmidriven_events()       { return total_rmidriven_events; }
  public int    get__total_documentdriven_events()  { return total_documentdriven_events; }
  public String get__created_string()            { return new Date(this.created).toString(); }
  /**
   * A zero value, the default for the startup and reload times, renders as the epoch start rather
   * than as an empty text.
   */
  public String get__eventdaemonstartuptime_string() { return new Date(this.eventdaemonstartuptime).toString(); }
  public String get__datareloadtimestamp_string()    { return new Date(this.datareloadtimestamp).toString(); }

  //setters
  public void set__created(long value)                                     { created = value; }
  public void set__eventdaemonurl(String value)                            { eventdaemonurl = value; }
  public void set__eventdaemonversion(String value)                        { eventdaemonversion = value; }
  public void set__eventdaemonstartuptime(long value)                      { eventdaemonstartuptime = value; }
  public void set__datareloadtimestamp(long value)                         { this.datareloadtimestamp = value; }
  public void set__total_timedriven_events(int value)                         { total_timedriven_events = value; }
  public void set__total_filedriven_events(int value)                         { total_filedriven_events = value; }
  public void set__total_socketdriven_events(int value)                       { total_socketdriven_events = value; }
  public void set__total_rmidriven_events(int value)                          { total_rmidriven_events = value; }
  public void set__total_documentdriven_events(int value)                     { total_documentdriven_events = value; }

  //event pools and trace
  public Hashtable        pollingevents             = null; // <key => EventDefinition >
  /**
   * Treated by cloneIt as the same key => EventDefinition layout as pollingevents, and likewise
   * null until set.
   */
  public Hashtable        runningevents             = null;
  /**
   * Not copied by cloneIt, so a snapshot carries the default empty string here.
   */
  public String           lasttracepart             = "";

  // getters
  public String    get__lasttracepart()   { return lasttracepart; }
  public Hashtable get__pollingevents()   { return pollingevents; }
  public Hashtable get__runningevents()   { return runningevents; }

  // setters
  public void set__pollingevents(Hashtable hashtable)    { this.pollingevents = hashtable; }
  public void set__runningevents(Hashtable hashtable)    { this.runningevents = hashtable; }
  public void set__lasttracepart(String value)   { lasttracepart = value; }


  /**
   * clones the current eventstats as a snapshot for the client.
   * The event pools are cloned via cloneHashtableEventDefinition.
   */
  public synchronized EventStats cloneIt() {
    // The copy starts from the default constructor, so any field not assigned below keeps its
    // default value; the copy is made under this instance's lock.
    EventStats returnvalue = new EventStats();
    returnvalue.created                              = created;
    returnvalue.eventdaemonurl                       = eventdaemonurl;
    returnvalue.eventdaemonversion                   = eventdaemonversion;
    returnvalue.eventdaemonstartuptime               = eventdaemonstartuptime;
    returnvalue.datareloadtimestamp            = datareloadtimestamp;
    // Pools are not shared with the source: each one becomes a new Hashtable of cloned
    // definitions, and a null pool stays null.
    returnvalue.runningevents                        = cloneHashtableEventDefinition(runningevents);
    returnvalue.pollingevents                        = cloneHashtableEventDefinition(pollingevents);
    returnvalue.total_filedriven_events              = total_filedriven_events;
    returnvalue.total_socketdriven_events            = total_socketdriven_events;
    returnvalue.total_timedriven_events              = total_timedriven_events;
    returnvalue.total_rmidriven_events               = total_rmidriven_events;
    returnvalue.total_documentdriven_events          = total_documentdriven_events;
    return returnvalue;
  }


  /**
   * clones a hashtable with key => EventDefinition elements.
   * Security measure: cleans up the jcjobdbserverpassword, should never reach
   * the client.
   */
  public final static Hashtable cloneHashtableEventDefinition(Hashtable source) {
    if (source == null) {
      return null;
    }
    // Initial capacity matches the source size; entries skipped below leave the copy smaller.
    Hashtable copy = new Hashtable(source.size());
        EventDefinition ed = null;
        Object key = null;
        for (Enumeration en = source.keys();
             en.hasMoreElements();
                  ){
          key = en.nextElement();
          // Entries whose value is not an EventDefinition are left out of the copy rather than
          // copied as they are.
          if (source.get(key) != null && source.get(key) instanceof EventDefinition) {

            ed = (EventDefinition) source.get(key);
                // The password is blanked on the object returned by cloneIt, so the definition
                // held in source keeps its value as long as cloneIt returns a new object.
                ed = ed.cloneIt();
                ed.set__jcjobdbserverpassword("");
                copy.put(key, ed);

          } else {
            // just skip this entry!!
          }
        }
        return copy;
  }

  /**
   * walks through the pollingevents pool to calculate the number of calls
   * for eventactions grouped per event type.
   */
  public void calculateNumberOfEventCalls() {
        // Counters are zeroed first, so repeated calls recompute from the pool instead of
        // accumulating. pollingevents must be non-null, or the key enumeration below throws.
        total_filedriven_events = 0;
        total_socketdriven_events = 0;
        total_timedriven_events = 0;
        total_rmidriven_events = 0;
        total_documentdriven_events = 0;
        EventDefinition ed = null;
        Object key = null;
        for (Enumeration en = pollingevents.keys();
             en.hasMoreElements();
                  ){
          key = en.nextElement();
          if (pollingevents.get(key) != null && pollingevents.get(key) instanceof EventDefinition) {
            ed = (EventDefinition) pollingevents.get(key);
                // Event types 1 to 5 map to the time, file, document, rmi and socket totals, and
                // any other type adds to none. For example, two type-2 definitions with runcount 3
                // and 4 give total_filedriven_events 7.
                switch (ed.get__eventtype()) {
                  case 1 : total_timedriven_events += ed.runcount; break;
                  case 2 : total_filedriven_events += ed.runcount; break;
                  case 3 : total_documentdriven_events += ed.runcount; break;
                  case 4 : total_rmidriven_events += ed.runcount; break;
                  case 5 : total_socketdriven_events += ed.runcount; break;
                }
          } else {
            // skip
          }

        }
  }




}
