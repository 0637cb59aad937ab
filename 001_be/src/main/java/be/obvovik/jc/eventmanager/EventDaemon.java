/*
 * Runs as an RMI remote object that loads event definitions from a database daemon, starts a
 * thread for each enabled one, and tracks which events are polling and which are in the middle of
 * a run. registerRunningEvent and unRegisterRunningEvent mark a run as started or stopped. They
 * guard the shared runningevents and IBM-name tables, and they append start/stop records to a
 * per-event runtime history. reInit and manage action 3 stop every polling event, replace the
 * tables and reload the definitions, while manage action 1 only stops and clears. Permission
 * checks go through a security daemon reached via mgmntdaemon, so that field must be set before
 * getStats, manage, or any reInit call that is not the startup one.
 */
package be.obvovik.jc.eventmanager;

import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.core.EventDefinition;
import be.obvovik.jc.core.IBMNotificationMessage;
import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DBQuery;
import be.obvovik.jc.dbmanager.DBSessionInterface;
import be.obvovik.jc.dbmanager.DatasetInterface;
import be.obvovik.jc.dbmanager.ExceptionLogon;
import be.obvovik.jc.dbmanager.ResultSet;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.EventPermission;
import be.obvovik.tools.ConfigDecryptor;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Most methods that touch the event tables are synchronized on this instance, so register,
 * unregister, start and stop calls from event threads and remote callers run one at a time.
 */
public class EventDaemon extends UnicastRemoteObject implements EventDaemonInterface,ManageableDaemon
{
    public static final String                   VERSION="1.4.013 (02/08/2004)";

    /**
     * Maps the IBM name of each socket-driven event that is currently running to its definition; a
     * second message with the same IBM name is refused while an entry exists.
     */
    private Hashtable                            runningibmevents         = new Hashtable(10);
    /**
     * Maps an IBM name to a Boolean, which is true when a run was refused because another run with
     * that name was active, so the message should be handled again later.
     */
    private Hashtable                            runningibmeventsflags    = new Hashtable(10);
    /**
     * Maps an event name to the definition registered as running; an entry exists from
     * registerRunningEvent until unRegisterRunningEvent.
     */
    private Hashtable                            runningevents            = new Hashtable(10);
    /**
     * Maps an event name to a definition whose thread was started by startEvent; entries are
     * removed by stopEvent or removePollingEvent.
     */
    private Hashtable                            pollingevents            = new Hashtable(10);

    public Logging                               logging                  = null;
    public long                                  creationtimestamp        = 0;
    /**
     * Set each time reInit finishes (including the clearevents case) and copied into the
     * statistics by getStats.
     */
    public long                                  datareloadtimestamp      = 0;
    /**
     * Still null while the constructor runs, so the statistics created there carry a null URL
     * until getStats copies the current value.
     */
    public String                                bindurl                  = null;
    public String                                eventserverurl           = "";
    public String                                databasedir              = "";

    public CfgEventDaemon                        cfg                      = null;
    public ManagementDaemon                      mgmntdaemon              = null;

    public EventStats                            eventstats               = null;
    /**
     * Maps an event name to a Vector of long[2] records {timestamp in ms, status}, where status 1
     * means started and 0 means stopped; it grows until cleanRuntimeStat trims it.
     */
    private Hashtable                            runtimeEventsStat        = new Hashtable();


     // ====================================================================================
    // Constructor
    // ====================================================================================
    public EventDaemon(CfgEventDaemon c) throws java.rmi.RemoteException
    {
        // The UnicastRemoteObject constructor exports this object for RMI calls before any field
        // below is set.
        super(); 
        creationtimestamp = System.currentTimeMillis();
        cfg = c;

        // decrypt all passwords
        UserCredentials uc = c.get__usercredentials();
        // The password is decrypted in place on the credentials object, and that object is later
        // used for the database logon in getEventDefsFromDBDaemon.
        if(uc instanceof BasicUserCredentials)
        {
            BasicUserCredentials buc = (BasicUserCredentials)uc;
            String encrypted_pwd = buc.get__password();
            String decrypted_pwd = ConfigDecryptor.decrypt(encrypted_pwd);
            buc.set__password(decrypted_pwd);
            c.set__usercredentials(buc);
        }
        ConfigDecryptor.decrypt(cfg.get__references());


        // init logging -------------------------------------
        logging = cfg.get__logging(); 
        
        // When statistics are disabled, eventstats stays null and getStats returns null.
        if(cfg.get__create_stats() == true)
        {
            eventstats = new EventStats();
            eventstats.eventdaemonstartuptime = creationtimestamp;
            eventstats.eventdaemonurl         = bindurl;
            eventstats.eventdaemonversion     = VERSION; 
        }
    }


    // ====================================================================================
    // Run  Methods
    // ====================================================================================
    public int  runEventNow(EventDefinition event) throws Exception
       {
       // Runs the event on the caller's thread rather than a new one, after giving it a
       // back-reference to this daemon, and returns the event's own result code.
       event.setDaemon(this);
       return event.runEvent();
       }

    /**
     * Returns false when the run must not go ahead: either a socket-driven event with the same IBM
     * name is running (the restart flag is set), or a non-parallel event with this name has a live
     * thread that has not timed out.
     */
    public synchronized boolean  registerRunningEvent(EventDefinition ed)
    {
    boolean     returnvalue = true;
    
        String ibmname= ed.getNameForIBM();

    // The restart flag is reset to false whenever the IBM name is free, so a flag only stays true
    // after a refused message.
    if(ed.getEventType() == EventDefinition.EVENTTYPE_SOCKETDRIVEN && ibmname != null)
        {
        IBMNotificationMessage m = new IBMNotificationMessage(ed.socketmessage);
        if(runningibmevents.get(ibmname) != null)
            {
            // an event with same ibm-name is already running:
            // we set the flag that we still want restart so we do not 'forget' this message
            setForRestart(ed,true);
            return false;
            }
        setForRestart(ed,false);
        }

    
    // but if the timeout has expired,then we continue
    EventDefinition       revd = (EventDefinition) runningevents.get(ed.getName());
    // When parallel runs are allowed, the new definition simply overwrites the entry under the
    // same name at the put below.
    if(revd != null && ed.get__allowparallel() == false)
        {
        if(revd.thisthread != null && revd.thisthread.isAlive())
            {
            logging.Log(6,0,"JCEVDM",0,0,100,"registering running event","EventHandler with hashCode "+revd.thisthread.hashCode()+" already running event <"+ed.getName()+">",null);

            // removeOk with the configured event timeout decides whether the existing run counts
            // as overrun; if it returns false, the existing run is left alone and this
            // registration fails.
            if(revd.removeOk(cfg.get__eventtimeout()) == false)
                {
                // event is running fine
                return(false);
                }

            // here we kill the thread of an event that was running to long
            logging.Log(6,0,"JCEVDM",0,0,100,"registering running event","EventHandler with hashCode "+revd.thisthread.hashCode()+" ran in timeout <"+ed.getName()+"> => killing thread",null);
            revd.wastimeout = true;
            // The overrunning thread is stopped forcibly and unregistered; the 2.5 s sleep that
            // follows happens while this monitor is held, so other register and unregister calls
            // wait for it.
            revd.thisthread.stop();
            unRegisterRunningEvent(revd.getName());
            try{Thread.sleep(2500);} catch(InterruptedException ie){}
            }
        else
            {
            logging.Log(6,0,"JCEVDM",0,0,100,"registering running event","Running event will be reregistered:"+ed.getName(),null);
            }
        }

    // ed.thisthread must already be set here, because its hashCode is logged.
    logging.Log(6,0,"JCEVDM",0,0,100,"registering running event","Registering running event:"+ed.getName()+" : "+ed.thisthread.hashCode(),null);
    runningevents.put(ed.getName(),ed);

    if(ed.getEventType() == EventDefinition.EVENTTYPE_SOCKETDRIVEN && ibmname != null)
        runningibmevents.put(ibmname,ed);

    // Each successful registration appends a status-1 record to the runtime history of this event
    // name.
    int cc = 1; // means event is started
    addEventStat(ed.getName(),cc);
    return(returnvalue);
    }

    
    /**
     * Returns false when the name is not registered; otherwise it removes the name and, for
     * socket-driven events, the IBM name, so a later message with that IBM name can register.
     */
    public synchronized boolean unRegisterRunningEvent(String name) 
    {
    boolean                  returnvalue = true; // means was removed fine

    EventDefinition ed = (EventDefinition)runningevents.get(name);
    if(ed == null)
        {
        return(false);
        }
    runningevents.remove(name);

    String ibmname = ed.getNameForIBM();
    if(ed.getEventType() == EventDefinition.EVENTTYPE_SOCKETDRIVEN && ibmname != null)
        {
         IBMNotificationMessage m = new IBMNotificationMessage(ed.socketmessage);
          runningibmevents.remove(ibmname);
        }
        
    logging.Log(7,0,"JCEVDM",0,0,101,"unregistering running event","unRegistering running event:"+name,null);
    
    // Appends a status-0 record, so the runtime history for a name alternates 1 and 0 as runs
    // start and end.
    int cc = 0; // means event is stopped
    addEventStat(ed.getName(),cc);
    return(returnvalue);
    }


    public synchronized boolean isEventRunning(String name)
    {
    return(runningevents.get(name) != null);
    }
    

    /**
     * Entries are appended with no separator between events; each polling definition must have a
     * non-null thisthread.
     */
    public synchronized String getEventsInfo()
    {
    String returnvalue = new String("");
    EventDefinition eventdef = null;
    
    Enumeration e = pollingevents.elements();
    while(e.hasMoreElements())
        {
        eventdef = (EventDefinition)e.nextElement();
        returnvalue += eventdef.getName()+" "+eventdef.thisthread.getName()+" alive:"+eventdef.thisthread.isAlive();
        }
    return(returnvalue);
    }


    // ====================================================================================
    // Events Methods
    // ====================================================================================
    //----------------------------------------------------------
    public synchronized void startEvent(EventDefinition ed) 
    {
    // A second start for a name that is already polling only logs and returns; it does not re-init
    // the event or start another thread.
    if(pollingevents.get(ed.getName()) == null)
        pollingevents.put(ed.getName(),ed);
    else
        {
        logging.Log(6,0,"JCEVDM",0,0,102,"starting event","event:"+ed.getName()+" is already pooling",null);
        return;
        }
    ((EventDefinition)pollingevents.get(ed.getName())).init();
    // The definition is itself the Runnable, and it runs on a new thread that this class does not
    // keep a reference to.
    new Thread(((EventDefinition)pollingevents.get(ed.getName()))).start();

    logging.Log(6,0,"JCEVDM",0,0,102,"starting event","starting event:"+ed.getName(),null);
    }

    //----------------------------------------------------------
    public synchronized boolean stopEvent(String name) 
    {
    // Sets the stop flag first, then wakes the event in the way its type needs; the entry is
    // removed from pollingevents even when closing the socket fails.
    boolean         returnvalue = true; // means was stoppen fine
    if(pollingevents.get(name) == null)
        return(false); // event was already stopped or can't cancel for some reason

    EventDefinition ed = (EventDefinition)pollingevents.get(name);
    ed.setStop(true);
    // in case if a blocking event, we have to interrupted it first, otherwise it does not stop
    if(ed.getEventType() == EventDefinition.EVENTTYPE_TIMEDRIVEN)
        {
        // A time-driven event that is between runs is interrupted so its wait ends, while one that
        // is in the middle of a run is not interrupted.
        if(isEventRunning(name) == false)
            ed.thisthread.interrupt();
        }
    if(ed.getEventType() == EventDefinition.EVENTTYPE_SOCKETDRIVEN)
        {
        if(isEventRunning(name) == false)
            {
            }
        // A non-zero result from closeSocket turns the return value to false; the 3 s sleep that
        // follows is taken while this monitor is held.
        int iii = ed.closeSocket();
        if(iii != 0)
            returnvalue = false; // error in socket close
        // we wait for at least the socket timeout, before removing from active events
        try{Thread.sleep(3000);}catch(Exception exc){}
        }
    pollingevents.remove(name);
    return(returnvalue);
    }
    
    
    //----------------------------------------------------------
    public synchronized boolean removePollingEvent(String name)
    {
    // Unlike stopEvent, this only sets the stop flag and drops the entry; it neither interrupts
    // the thread nor closes a socket.
    boolean         returnvalue = true; // means was removed fine
    if(pollingevents.get(name) == null)
        {
        return(false); // event was already removed or can't cancel for some reason
        }
    EventDefinition ed = (EventDefinition)pollingevents.get(name);
    ed.setStop(true); 
    pollingevents.remove(name);
    return(returnvalue);
    }


    private synchronized boolean loadEventDefs()
    {
    // Stays false on every path; reInit does not use the result.
    boolean  returnvalue = false;
    EventDefinition eventdef = null;
    Vector v = null;

    logging.Log(7,0,"JCEVDM",0,0,103,"loading events","Loading events from dbdaemon",null);

    // get event definitions from dbdaemon
    v = getEventDefsFromDBDaemon();
    // check if we have events
    if(v == null || v.size() == 0)
        return(false);
        
    // start polling of those events which need a pool
    for(int i=0; i < v.size(); i++)
        {
        // Null entries, disabled definitions, and names that are currently running are skipped, so
        // each started event is enabled and idle at load time.
        if(v.elementAt(i) == null)
            continue;
        // add event to :self + pollingevents 
        eventdef = (EventDefinition)v.elementAt(i);
        if(eventdef.getEnabled() == false)
            {
            // event was not activated yet, so we skip this one
            continue;
            }
        logging.Log(7,0,"JCEVDM",0,0,103,"loading events","loading event: "+eventdef.getName(),null);
        if(isEventRunning(eventdef.getName()) == true) // An event is running in this moment
            continue;

        eventdef.setDaemon(this);
         // Waits 50 ms between starts while holding this monitor; startEvent is synchronized too
         // and re-enters the same lock.
         try{Thread.sleep(50);} catch(Exception ee){}
        startEvent(eventdef);
        } // end for
    logging.Log(7,0,"JCEVDM",0,0,103,"loading events","done loading events",null);
    return(returnvalue);
    }


    
    
    // ====================================================================================
    // Private Methods
    // ====================================================================================
    //------------------------------------------------------
    private Vector getEventDefsFromDBDaemon()
    {
    // Returns null when the dataset, root or result is missing, and returns an empty Vector when
    // an exception is caught; loadEventDefs treats both as no events.
    Vector returnvalue = new Vector();
    
    String dbserverurl = cfg.get__dbserverurl();
    UserCredentials uc = cfg.get__usercredentials();
    
    try
        {
        DBDaemonInterface daemon = (DBDaemonInterface)Naming.lookup(dbserverurl);
        // Logs on with the configured decrypted credentials, tagging the session with this host's
        // name.
        DBSessionInterface dbsession = daemon.Logon(uc,FileTools.getHostName(),"EventDaemon");
        // Get objects of dataset:systemset
        DatasetInterface dataset = daemon.getDatabaseMapping("systemset");
        if(dataset == null)
            {
            logging.Log(3,0,"JCEVDM",101,101,108,"loading events from dbdaemon","eventdaemon cannot get dataset:systemset",null);
            return(null);
            }
        // Asks for the root of stored EventDefinition objects, so the objects in the result set
        // are cast to EventDefinition by the caller.
        RootInterface rootpointer = dataset.getRootInterface("","EventDefinition",EventDefinition.class.getName());
        if(rootpointer == null)
            {
            logging.Log(3,0,"JCEVDM",101,101,108,"loading events from dbdaemon","eventdaemon cannot get rootpointer",null);
            return(null);
            }

    // setting query for data
    DBQuery dbquery = new DBQuery(false,"",false);
    // The query is built with empty criteria, and the session is logged off right after it, before
    // the result is inspected.
    ResultSet resultset = dbsession.query(rootpointer,dbquery, false, false,9);
    // Log off
    dbsession.logOff(uc);
    if(resultset == null || resultset.objectCount() < 1)
        {
        logging.Log(4,0,"JCEVDM",101,103,108,"loading events from dbdaemon","got no event definitions from daemon",null);
        return(null);
        }
    returnvalue = resultset.getObjects();
    } 
        
    catch(java.rmi.RemoteException e)
        {logging.Log(3,0,"JCEVDM",101,26,108,"loading events from dbdaemon","eventdaemon cannot get objects:remote-exception: "+e.getMessage(),null);}
    catch(be.obvovik.jc.dbmanager.ExceptionLogon le)
        {logging.Log(3,0,"JCEVDM",101,11,108,"loading events from dbdaemon","eventdaemon cannot get objects:logon error:"+le.getMessage(),null);}
    catch(Exception jj)
        {logging.Log(3,0,"JCEVDM",101,22,108,"loading events from dbdaemon","eventdaemon cannot get objects:exception:"+jj.getClass().getName()+":"+jj.getMessage(),jj);}
    return(returnvalue);
    }



  // ====================================================================================
 
    public void reInit(UserCredentials uc,Hashtable props) throws RemoteException,ExceptionEventManager
    {
    logging.Log(7,0,"JCEVDM",0,0,104,"reloading all events"," re-init!",null);

    EventPermission ep = null;
    // The checks are skipped only when props holds this same ManagementDaemon instance under
    // "mgmntdaemon_startup" (a reference comparison); a null props or an unset mgmntdaemon always
    // triggers them.
    if(props == null || mgmntdaemon == null || props.get("mgmntdaemon_startup") != mgmntdaemon)
        {
        ep = getEventPermission(uc,props);
        if(ep.get__re_init()== false)
            {
            String msg = " Re-Init Permission denied for user , must have event re-init permission"+uc;
            logging.Log(3,0,"JCEVDM",101,14,104,"reloading all events",msg,null);
            throw new be.obvovik.jc.eventmanager.ExceptionEventManager(msg);
            }
    
        if(runningevents.isEmpty() == false)
            {
            String msg = " Re-Init denied as there are still events running.";
            logging.Log(3,0,"JCEVDM",101,29,104,"reloading all events",msg,null);
            throw new be.obvovik.jc.eventmanager.ExceptionEventManager(msg);
            }
        }
    

    // Polling events are stopped before the tables are replaced; after the replacement,
    // definitions from the old tables are no longer tracked.
    stopAllEvents();

    // reset the last values:threads + conditions
    runningevents = new Hashtable(10);
    pollingevents = new Hashtable(10);
    runningibmevents = new Hashtable(10);
    runningibmeventsflags = new Hashtable(10);

    // With clearevents set to "true", all tables are left empty and nothing is reloaded; any other
    // value, or no value, reloads from the database.
    if(props != null)
        {
        String  clearevents =  (String)props.get("clearevents");
        if(clearevents != null)
        {
        if(clearevents.equals("true"))
            {
            // only clear events from cache and do not reload them
            datareloadtimestamp = System.currentTimeMillis();
            return;
            }
        }
        }

    // get events   ...+ create thread's
    loadEventDefs();
    datareloadtimestamp = System.currentTimeMillis();
    }


    //------------------------------------------------------
    private void stopAllEvents()
    {
    String s;
    boolean bb;
    // stop events        
    // get hashkeys and stop them 1 by 1
    if(pollingevents != null && pollingevents.size() >  0)
    {
        logging.Log(7,0,"JCEVDM",0,0,107,"stopping events","stopping polling events  #"+pollingevents.size(),null);
        EventDefinition edd;
        Enumeration e = pollingevents.keys();
        while(e.hasMoreElements())
        {
        s = ""+e.nextElement();
        if(pollingevents.get(s) != null)
            {
            edd = (EventDefinition)pollingevents.get(s);
            bb = stopEvent(s);
            logging.Log(7,0,"JCEVDM",0,0,107,"stopping events","polling event stopped:"+s+":"+bb,null);
            }
        }
    }
   }

    /**
     * sets the flag for ibm events if they should be restarted after termination
     * only works if ibmname is not null
     */
     public void setForRestart(EventDefinition ed,boolean b)
     {
         IBMNotificationMessage m = new IBMNotificationMessage(ed.socketmessage);       
         String ibmname= ed.getNameForIBM();
         runningibmeventsflags.put(ibmname,new Boolean(b));
     }

   /**
    * tests if a closed ibm event should be restarted
    * only wors if ibmname is not null
    */    
   public boolean shouldBeRestarted(EventDefinition ed)
   {
       IBMNotificationMessage m = new IBMNotificationMessage(ed.socketmessage);       
       String ibmname= ed.getNameForIBM();
       boolean result = false;
       try{
       result=((Boolean)runningibmeventsflags.get(ibmname)).booleanValue();
       } catch (Exception e){}
       return result;
     }


    /**
     * Reports Runtime.totalMemory under the label "Used memory", which is the heap currently
     * reserved by the JVM.
     */
    public java.util.Properties getDaemonStatus(UserCredentials uc,String dataset) throws java.rmi.RemoteException
    {
    Properties result = new Properties();
    result.setProperty("Version",VERSION);
    result.setProperty("Startuptime",StringTools.dateTime(creationtimestamp));
    long mem = Runtime.getRuntime().totalMemory();
    result.setProperty("Used memory",""+mem);

    Hashtable h;
    h = runningevents;
    if(h != null && h.size() > 0)
        {
        result.setProperty("Number of running events",""+h.size());
        result.setProperty("Start time  of last event",""+StringTools.dateTime(System.currentTimeMillis()));      
        }
    else
        {
        result.setProperty("Number of running events","0");
        // When nothing is running, the latest getLastRunStartTime among the polling definitions is
        // reported, or 0 if there are none; for example, start times 1000 and 5000 give 5000.
        long lastCallTime = 0;
        h = pollingevents;
        if(h != null & h.size() > 0)
            {
            String key = null;
            EventDefinition evt = null;
            Enumeration e = h.keys();
            while (e.hasMoreElements()) 
                {
                key = (String) e.nextElement();
                evt = (EventDefinition) h.get(key);
                if((evt !=null) && (lastCallTime < evt.getLastRunStartTime()))
                   {
                    lastCallTime = evt.getLastRunStartTime();
                   }
                }
            }        
        result.setProperty("Start time  of last event",""+StringTools.dateTime(lastCallTime));      
        }
    return result;
    }

    
    /**
     * Throws RemoteException without a management daemon or a reachable security daemon, or when
     * the user's profile is not an administrator's; a null profile continues as a
     * non-administrator.
     */
    public EventStats getStats(UserCredentials uc,Hashtable props) throws RemoteException,ExceptionEventManager
    {
    if(mgmntdaemon == null )
        throw new java.rmi.RemoteException("Can't get stats , management daemon is not defined");

    SecurityDaemonInterface secd = null;
    String securitydaemonurl = mgmntdaemon.getSecurityDaemonUrl();
    try{secd  = (SecurityDaemonInterface)mgmntdaemon.getDaemon(securitydaemonurl,"get EventDaemon stats",true);}
    catch(IOException e1){throw  new java.rmi.RemoteException("User is not allowed to getStats, probably security daemon is not running");}

    Profile p = secd.getProfile(uc);

    boolean isadmin = false;
    if(p != null)
    {
        UserProfile up = new UserProfile(p);
        if(up.isAdministrator()== false)
            throw  new java.rmi.RemoteException("User is not allowed to getStats");
        isadmin = true;
    }

    // Returns null after the access checks when statistics are disabled.
    if(eventstats == null)
        return null;

    // Fill in some information that we might want to hand back
    eventstats.eventdaemonurl = bindurl;
    eventstats.datareloadtimestamp      = datareloadtimestamp;

    // Copies of the polling and running tables are placed into the shared statistics before call
    // counts are computed, and the caller receives a clone.
    eventstats.pollingevents       = EventStats.cloneHashtableEventDefinition(pollingevents);
    eventstats.runningevents       = EventStats.cloneHashtableEventDefinition(runningevents);
    eventstats.calculateNumberOfEventCalls();

    EventStats st2 = eventstats.cloneIt(); // make a backup , maybe we don't want to show passwords and such.....

    if(isadmin == true)
        {
        String sss= "";
        try
            {
            // Administrators also get the last 8000 bytes of the trace file; any read error leaves
            // that part empty.
            byte[] bb =  FileTools.readLastPart(8000,cfg.get__logging().getTraceFileName());
            if(bb != null && bb.length > 0)
                sss = new String(bb);
            }
        catch(Exception ee){};
        st2.set__lasttracepart(sss);
        }    
    return st2;
    }


    /**
     * The replacement EventStats does not get the startup time, URL and version that the
     * constructor sets.
     */
    public void clearStats(UserCredentials uc) throws RemoteException,ExceptionEventManager
    {
    // not much security around here
    if(cfg.get__create_stats() == true)
        {
        eventstats = new EventStats();
        }
    }

    /**
     * Every failure, including an unreachable security daemon, a user who is not allowed for this
     * daemon's alias context, or a profile lookup error, is rethrown as ExceptionEventManager with
     * the cause's class and message.
     */
    private synchronized EventPermission getEventPermission(UserCredentials uc,Hashtable props) throws ExceptionEventManager
    {
    EventPermission ep = null;
    try
    {
        Object adaemon = null;
        IOException ie = null;
        try
        {
            adaemon = mgmntdaemon.getDaemon(mgmntdaemon.getSecurityDaemonUrl(),"EventDaemon:"+cfg.get__alias(),true);
        }
        catch(IOException e)
            {
            ie = e;
            }
        if(adaemon == null || ie != null || !( adaemon instanceof SecurityDaemonInterface))
            {
            String msg ="Cannot connect to securitydaemon :"+mgmntdaemon.getSecurityDaemonUrl();
            if(ie != null)
                msg = msg+":"+ie.getMessage();
            logging.Log(2,0,"JCEVDM",101,11,110,"getting eventpermission ",msg,null);
            throw new be.obvovik.jc.dbmanager.ExceptionLogon(msg);
            }

        SecurityDaemonInterface  securdaemon = (SecurityDaemonInterface)adaemon;
        UserProfile up = null;
        Profile pr = securdaemon.getProfile(uc);
        up = new UserProfile(pr);
        if(securdaemon.isUserAllowedForContext(uc,cfg.get__alias()) == false)
            throw new SecurityException("User "+uc+" is not allowed to logon to "+cfg.get__alias());

        if(up != null)
            {
            // The permission is built from the user's profile and keeps a reference to it.
            ep = new EventPermission(up.getProfile());
            ep.userprofile = up;
            }
        else{
            throw new ExceptionEventManager("EventDaemon ERROR: user "+uc+",no jobpermissions found in user-context");
            }
        return ep;
    }
    catch(Exception e)
        {
        e.printStackTrace();
        String msg ="User:"+uc+", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
        logging.Log(3,0,"JCEVDM",101,11,110,"getting eventpermission ",msg,null);
        throw new ExceptionEventManager(msg);
        }
    }    


    /**
     * Get the userprofile form the profilemanager based on the used usercredentials
     * @param uc
     * @return userprofile or exception
     * @throws ExceptionEventManager
     */
    private UserProfile getUserProfile(UserCredentials uc) throws ExceptionEventManager
    {
        Object adaemon = null;
        IOException ie = null;
        try
        {
            try
            {
                adaemon = mgmntdaemon.getDaemon(mgmntdaemon.getSecurityDaemonUrl(),"EventDaemon:"+cfg.get__alias(),true);
            }
            catch(IOException e)
            {
                ie = e;
            }

            if(adaemon == null || ie != null || !( adaemon instanceof SecurityDaemonInterface))
            {
                String msg ="Cannot connect to securitydaemon :"+mgmntdaemon.getSecurityDaemonUrl();
                if(ie != null)
                    msg = msg+":"+ie.getMessage();
                logging.Log(2,0,"JCEVDM",101,11,110,"getting eventpermission ",msg,null);
                throw new be.obvovik.jc.dbmanager.ExceptionLogon(msg);
            }

            SecurityDaemonInterface  securdaemon = (SecurityDaemonInterface)adaemon;
            UserProfile up = null;
            Profile pr = securdaemon.getProfile(uc);
            up = new UserProfile(pr);
            return up;
        }
        catch(Exception e)
        {
            String msg ="User:"+uc+", was not allowed to logon:"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(3,0,"JCEVDM",101,11,110,"getting eventpermission ",msg,null);
            throw new ExceptionEventManager(msg);
        }
    }   


  /**
   * Appends one record per call; for example, a start at time 1000 followed by a stop at 4000
   * leaves [[1000,1],[4000,0]] under the event name.
   */
  private void addEventStat(String eventname, int status)
  {
      Vector v = (Vector)runtimeEventsStat.get(eventname);
      if(v == null)
      {
          v = new Vector();
          runtimeEventsStat.put(eventname,v);

      }
      // we store an array with [0]=timestamp,[1]=status 
      long[] l = new long[2];
      l[0] = System.currentTimeMillis();
      l[1] = status;
      v.add(l);
  }
  
  /**
   * Drops records older than now minus timedelta; with timedelta 3600000 only the last hour
   * remains, and names whose records are all dropped keep an empty Vector.
   */
  public void cleanRuntimeStat(long timedelta){
      long t = System.currentTimeMillis()-timedelta;
      // iterate over all entries
      Enumeration iter= runtimeEventsStat.keys();
       while (iter.hasMoreElements()) {
            String key = (String)iter.nextElement();
            Vector value = (Vector)runtimeEventsStat.get(key);
            Vector v = new Vector();
            if (value!=null){
                // collect the elements before to delete
                 for (int i = 0; i < value.size(); i++){
                     long [] l=(long [] )value.elementAt(i);
                     // Old records are collected first and removed afterwards, because removing
                     // while indexing forward would skip elements; Vector.remove matches arrays by
                     // identity, so only these exact records are removed.
                     if (l[0]< t) v.add(l);
                 }
                 // delete the elements
                 for (int i=0;i<v.size();i++) value.remove(v.elementAt(i));
            }
        }
  }

  /**
   * Returns the field itself, so callers in the same JVM see later additions and removals.
   */
  public java.util.Hashtable getRuntimeEventsStat(){
      return runtimeEventsStat;
  }
  
/**
 * Returns a snapshot of the names that are registered as running at the time of the call.
 */
public java.util.Vector getRunningEvents() 
  {
      Vector result = new Vector();
      // iterate over all entries
       Enumeration iter= runningevents.keys();
       
       while (iter.hasMoreElements()) {
            String temp = (String)iter.nextElement();
            result.add(temp);
        }        
        return result;
  }

    /**
     * The caller must be an administrator; action 1 stops and clears everything without reloading,
     * action 3 loads a new configuration and reloads, and any other action throws
     * ExceptionJCMgmnt.
     */
    public Hashtable manage(int actiontype, UserCredentials uc,Hashtable props) throws RemoteException,ExceptionJCMgmnt
    {
    logging.Log(7,0,"JCEVDM",0,0,111,"manage ","Manage started:actiontype:"+actiontype+", usercredentials:"+uc+", properties:"+props,null);

    UserProfile up = null;
    try{up = getUserProfile(uc);}
    catch(ExceptionEventManager e)
    {
        logging.Log(3,0,"JCEVDM",0,0,111,"manage ","Can't get user profile for user credentials:"+uc+":"+e.getMessage(),e);
        throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't get user profile for user credentials:"+uc);
    }
    if(up == null)
    {
        logging.Log(3,0,"JCEVDM",0,0,111,"manage ","null user profile for user credentials:"+uc,null);
        throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("null user profile for user credentials:"+uc);
    }
    if(up.isAdministrator()== false)
    {
        logging.Log(4,0,"JCEVDM",0,0,111,"manage ","Can't manage EventDaemon. User must be an administrator",null);
        throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't manage EventDaemon. User must be an administrator");
    }

    Hashtable h = null;
    Object obj = null;
    switch(actiontype)
    {
        case 1:
        {
            stopAllEvents();
            // Clearing statistics is best effort, and its failure does not stop the reset.
            try{clearStats(uc);} catch(Exception e1){}
            // reset the last values:threads + conditions
            runningevents = new Hashtable(10);
            pollingevents = new Hashtable(10);
            runningibmevents = new Hashtable(10);
            runningibmeventsflags = new Hashtable(10);
            h = new Hashtable();
            h.put("status","ok");
            logging.closeAllPluginResources();
            break;
        }
        case 3:
        {
             // A ready CfgEventDaemon object under "cfg" takes precedence over an XML file path
             // under "cfgfile".
             obj = props.get("cfg");
             if(obj == null)
             {
                 // get config from xmlfile
                 obj = props.get("cfgfile");
                 if(obj == null)
                 {
                    logging.Log(3,0,"JCEVDM",0,0,111,"manage ","No cfg or cfgfile property is provided in props",null);
                    throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");
                 }
                 String cfgfile =(String) obj;
                 try{obj = Xml2Java.loadSingleObject(cfgfile);}
                 catch(Exception ee)
                 {
                    logging.Log(3,0,"JCEVDM",0,0,111,"manage ","cannot load config:"+cfgfile+":"+ee.getMessage(),null);
                    throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("cannot load config:"+cfgfile+":"+ee.getMessage());
                 }
                 if(obj == null)
                 {
                   logging.Log(3,0,"JCEVDM",0,0,111,"manage ","Can't read config from file:"+cfgfile,null);
                    throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Can't read config from file:"+cfgfile);
                 }
            }
            if((obj instanceof CfgEventDaemon)==false)
            {
                logging.Log(3,0,"JCEVDM",0,0,111,"manage ","Config file is not CfgEventDaemon",null);
                throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Config file is not CfgEventDaemon");
            }
            // The new configuration and logger are installed before its passwords are decrypted,
            // matching the constructor's steps.
            cfg = (CfgEventDaemon)obj;
            logging.closeAllPluginResources();
            logging = cfg.get__logging();
            
            // decrypt all passwords
            UserCredentials uc1 = cfg.get__usercredentials();
            if(uc1 instanceof BasicUserCredentials)
            {
                BasicUserCredentials buc = (BasicUserCredentials)uc1;
                String encrypted_pwd = buc.get__password();
                String decrypted_pwd = ConfigDecryptor.decrypt(encrypted_pwd);
                buc.set__password(decrypted_pwd);
                cfg.set__usercredentials(buc);
            }
            ConfigDecryptor.decrypt(cfg.get__references());

            // Existing statistics are kept when they remain enabled, and dropped when the new
            // configuration disables them.
            if(cfg.get__create_stats() == true)
                {
                if(eventstats == null)
                    {
                    eventstats = new EventStats();
                    eventstats.eventdaemonstartuptime = creationtimestamp;
                    eventstats.eventdaemonurl         = bindurl;
                    eventstats.eventdaemonversion     =  VERSION;
                    }
                }
            else
                eventstats = null;


            // reInit receives the same credentials and props, so its permission and
            // no-running-events checks apply unless props carries the startup marker.
            try{reInit(uc,props);}
            catch(Exception e2)
            {
                logging.Log(3,0,"JCEVDM",0,0,111,"manage ","error reloading :"+e2.getMessage(),null);
                throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("error reloading eventdaemon:"+e2.getMessage());
            }
            //reInit reloads all event definitions and restarts the events
            h = new Hashtable();
            h.put("status","ok");
            break;
        }
        default:
            {
                logging.Log(4,0,"JCEVDM",0,0,111,"manage ","Unsupported actiontype:"+actiontype,null);
                throw new be.obvovik.daemonmanager.ExceptionJCMgmnt("Unsupported actiontype:"+actiontype);
            } // default
    } // switch
        logging.Log(7,0,"JCEVDM",0,0,111,"manage ","End manage",null);
        return h;
    }


  
}
