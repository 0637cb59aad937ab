/*
 * Runs a long-lived event daemon process that publishes itself over RMI and starts one thread per
 * enabled event definition read from an XML events file. runDaemon loads the daemon configuration,
 * binds the object into an RMI registry (optionally creating one) and then calls reInit, which
 * stops old polling events, resets the tracking tables and starts the enabled definitions again.
 * Two synchronized tables are shared with the event threads: pollingevents holds every started
 * definition, and runningevents holds the ones registered as currently executing a run. Remote
 * clients can query status and statistics or request a process exit, which the static systemExit
 * does from the command line.
 */
package be.obvovik.bizconnect.eventdaemon;

import be.obvovik.bizconnect.eventmngr.BizEventsCfg;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class EventDaemon extends UnicastRemoteObject implements EventDaemonInterface {

    public final static String VERSION="1.1.004 (05/05/2004)";
    public final static String SYNTAX="Syntax: EventDaemon CONFIGFILE-XML ";
    /**
     * Filled from FileTools.getHostName in the no-argument constructor (stays empty if that lookup
     * throws), replaced by the configured bind host name when that is non-blank, and used as the
     * host part of the RMI bind URL.
     */
    private String myhostname =""; 
    private String cfgfilename=""; 

    /**
     * Cleared by reInit together with the other tables; no other method here reads or writes it.
     */
    private Hashtable runningibmevents = new Hashtable(10);
    private Hashtable runningibmeventsflags = new Hashtable(10);
    /** list of all events marked as running (in same time no multiple events of same name allowed) */
    private Hashtable runningevents = new Hashtable(10);
    /** list of all polling events */
    private Hashtable pollingevents  = new Hashtable(10);

    /**
     * Must be set before any event method runs, since every one of them logs through it; the
     * no-argument constructor leaves it null and runDaemon fills it from the configuration.
     */
    public Logging logging = null;

    /**
     * Epoch milliseconds; getDaemonStatus reports this as the startup time.
     */
    public long creationtimestamp = 0; 
    public long datareloadtimestamp = 0;
    public String bindurl = null; 
    public String eventserverurl=""; 
    public String databasedir="";

    public CfgEventDaemon cfg = null; 

    /**
     * Stays null unless assigned elsewhere, in which case getStats returns null.
     */
    public EventStats eventstats = null; 

    /**
     * throws exception remote
     */
    public EventDaemon() throws RemoteException{
	super(); // call constructor
	creationtimestamp = System.currentTimeMillis();
	try{
	    myhostname = FileTools.getHostName();
	}catch(Exception ee){}
    }

    public EventDaemon(CfgEventDaemon c) throws RemoteException{
	super(); // call constructor
	creationtimestamp = System.currentTimeMillis();
	cfg = c;
	logging = cfg.get__logging();
    }

    /**
     * With allowparallel set, or with no entry under the name, the definition is simply stored; a
     * parallel run under the same name overwrites the earlier entry, so only the latest one is
     * kept. Otherwise a dead or missing thread is replaced, a live one past the configured timeout
     * is stopped and unregistered, and a live one within the timeout makes this return false
     * without registering.
     */
    public synchronized boolean registerRunningEvent(EventDefinition ed){
	boolean returnvalue=true;
	// is same name already in list
	EventDefinition revd = (EventDefinition)runningevents.get(ed.getName());
	if ((revd!=null) && !ed.get__allowparallel()){
	    // same name already running
	    if (revd.thisthread==null || !revd.thisthread.isAlive()){
		// is dead => replace it
		logging.Log(6, 0, "JCEVDM", 0, 0, 100, "registering running event",
			"Running event will be reregistered:"+ed.getName(), null);
	    } else {
		// is still alive
		logging.Log(6, 0, "JCEVDM", 0, 0, 100, "registering running event",
			"EventHandler with hashCode "+revd.thisthread.hashCode()+" already running event <"+ed.getName()+">", null);
		// check expiry time
		if (revd.removeOk(cfg.get__eventtimeout())){
		    logging.Log(6, 0, "JCEVDM", 0, 0, 100, "registering running event",
			    "EventHandler with hashCode "+revd.thisthread.hashCode()+" ran in timeout <"+ed.getName()+"> => killing thread", null);
		    revd.wastimeout = true; 
		    revd.thisthread.stop();
		    unRegisterRunningEvent(revd.getName());
		    // The 2.5 second pause happens while holding the object lock, so every other
		    // synchronized method of the daemon waits for it.
		    try{Thread.sleep(2500);} catch(InterruptedException ie){}
		}else{
		    return false;
		}
	    }
	}

	logging.Log(6, 0, "JCEVDM", 0, 0, 100, "registering running event",
		"Registering running event:"+ed.getName(), null);
	runningevents.put(ed.getName(), ed);
	return returnvalue;
    }

    public synchronized boolean unRegisterRunningEvent(String name){
	boolean returnvalue=true;
	// Returns false for an unknown name, which includes entries discarded when reInit replaced the
	// table.
	EventDefinition ed = (EventDefinition)runningevents.get(name);
	if (ed==null){return false;} 
	runningevents.remove(name);
	logging.Log(7, 0, "JCEVDM", 0, 0, 101, "unregistering running event",
		"unRegistering running event:"+name, null);
	return returnvalue;
    }

    public synchronized boolean isEventRunning(String name){
	// if  event with same name runing=> true
	boolean returnvalue = false;
	if (runningevents.get(name)!=null) {return true;}
	return returnvalue;
    }

    /**
     * Entries are joined with no separator, so events a and b give "a T1 alive:trueb T2
     * alive:false".
     */
    public synchronized String getEventsInfo(){
	String returnvalue=new String("");
	EventDefinition eventdef = null;
	Enumeration e = pollingevents.elements();
	while(e.hasMoreElements()){
	    eventdef = (EventDefinition)e.nextElement();
	    returnvalue = returnvalue + 
		eventdef.getName()+" "+eventdef.thisthread.getName()
		+" alive:"+eventdef.thisthread.isAlive();
	}
	return returnvalue;
    }

    /**
     * A name already in pollingevents is logged and ignored, so each name gets at most one polling
     * thread until stopEvent or removePollingEvent drops it.
     */
    public synchronized void startEvent(EventDefinition ed){
	// check if polling event already exists!
	if (pollingevents.get(ed.getName())==null){
	    pollingevents.put(ed.getName(), ed);
	}else{
	    logging.Log(6, 0, "JCEVDM", 0, 0, 102, "starting event",
		    "event:"+ed.getName()+" is already pooling", null);
	    return;
	}

	EventDefinition tar = (EventDefinition)pollingevents.get(ed.getName());
	// init runs before the thread starts, so the new thread begins with the initialised state.
	tar.init(); 
	new Thread(tar).start();
	logging.Log(6, 0, "JCEVDM", 0, 0, 102, "starting event",
		"starting event:"+ed.getName(), null);
    }

    /**
     * Sets the stop flag and drops the entry; for a time-driven event with no run registered under
     * its name the thread is also interrupted, so a run in progress is never interrupted here.
     */
    public synchronized boolean stopEvent(String name){
	boolean returnvalue=true;
	if (pollingevents.get(name)==null){
	    return false;
	}
	EventDefinition ed = (EventDefinition)pollingevents.get(name);
	ed.setStop(true); 
	if (ed.getEventType()==EventDefinition.EVENTTYPE_TIMEDRIVEN && !isEventRunning(name)){
	    ed.thisthread.interrupt();
	}
	pollingevents.remove(name); 
	return returnvalue;
    }

    /**
     * Like stopEvent but only sets the stop flag, never interrupting the thread.
     */
    public synchronized boolean removePollingEvent(String name){
	boolean returnvalue=true;
	if (pollingevents.get(name)==null){
	    return false;
	}
	EventDefinition ed = (EventDefinition)pollingevents.get(name);
	ed.setStop(true); 
	pollingevents.remove(name); 
	return returnvalue;
    }


    /** loads events from the events file and starts the enabled ones
     * 
     * */
    private synchronized boolean loadEventDefs(){
	boolean returnvalue=false;
	EventDefinition eventdef = null;
	Vector v = null; 
	logging.Log(7, 0, "JCEVDM", 0, 0, 103, "loading events",
		"Loading events from dbdaemon", null);
	v = getEventDefsFromDBDaemon(); 

	// A missing events file, a wrong root type or an empty list all end here without starting
	// anything.
	if (v==null || v.size()==0) {return false;} 
	for (int i=0; i<v.size(); i++){
	    if (v.elementAt(i)==null){continue;}
	    eventdef = (EventDefinition)v.elementAt(i);
	    if (!eventdef.getEnabled()) {continue;}
	    logging.Log(7, 0, "JCEVDM", 0, 0, 103, "loading events",
		    "loading event: "+eventdef.getName(), null);

	    // is event already running
	    if (!isEventRunning(eventdef.getName()))
	    {
		// init handled in startevent!!
		eventdef.setDaemon(this); 
		// Pauses 50 ms before each start, spacing out successive event threads.
		try{
		    new Thread();
		    Thread.sleep(50);
		}catch(Exception ee){}
		startEvent(eventdef);
	    }

	}
	logging.Log(7, 0, "JCEVDM", 0, 0, 103, "loading events",
		"done loading events", null);
	return returnvalue;
    }

    // event has to be loaded into memory  -- returnValue is API-code
    public  int runEventNow(EventDefinition event) throws Exception {
	event.setDaemon(this); 
	return event.runEvent(); 
    }

    // reads the event definitions from the events file
    private Vector getEventDefsFromDBDaemon(){
	// Any IOException or a root object that is not a BizEventsCfg leaves this empty Vector as the
	// result; get__events itself may return null, which loadEventDefs also handles.
	Vector returnvalue= new Vector();
	try{
	    Object o = loadDaemonCfg(cfg.get__eventsfile());
	    if (o!=null && o instanceof BizEventsCfg){
		// convert to vector
		BizEventsCfg bccfg = (BizEventsCfg)o;
		returnvalue = bccfg.get__events(); 
	    }
	}catch(IOException ioe){
	    ioe.printStackTrace();
	}
	return returnvalue; 
    }

    /** reInit is called on startup and loads the event defs again
      */
    public void reInit(String username, String password, Hashtable props, boolean trustedlogon)
        throws RemoteException, ExceptionEventManager {
	    logging.Log(7, 0, "JCEVDM", 0, 0, 104, "reloading all events", " re-init!", null);
	    // Polling threads are flagged to stop before the tables are replaced; runs still in
	    // progress lose their runningevents entry, so their later unregister returns false.
	    stopAllEvents();
	    runningevents = new Hashtable(10);
	    pollingevents = new Hashtable(10);
	    runningibmevents = new Hashtable(10);
	    runningibmeventsflags = new Hashtable(10);
	    loadEventDefs();
	    datareloadtimestamp = System.currentTimeMillis();
    }

    /**
     * Each key goes through stopEvent, so time-driven events that are idle are interrupted as well
     * as flagged.
     */
    private void stopAllEvents(){
	if (pollingevents!=null && pollingevents.size()>0) { 
	    logging.Log(7, 0, "JCEVDM", 0, 0, 107, "stopping events", "stopping polling events  #"+pollingevents.size(), null);
	    Enumeration e = pollingevents.keys();
	    while(e.hasMoreElements()){
		String s = ""+e.nextElement();
		if (pollingevents.get(s)==null) {continue;}
                EventDefinition edd=(EventDefinition) pollingevents.get(s);
		boolean bb = stopEvent(s);
	        logging.Log(7, 0, "JCEVDM", 0, 0, 107, "stopping events","polling event stopped:"+s+":"+bb, null);
	    }
	}
    }

    public Properties getDaemonStatus(String username, String password,
	    String dataset) throws RemoteException {
	Properties result = new Properties();
	result.setProperty("Version", VERSION);
	result.setProperty("Startuptime", StringTools.dateTime(creationtimestamp));

	// totalMemory is the heap the JVM has currently reserved, not the live object size.
	long mem = Runtime.getRuntime().totalMemory();
	result.setProperty("Used memory", ""+mem);

    	Hashtable h=runningevents;
	// While any run is registered the reported start time is simply the current time; otherwise it
	// is the largest getLastRunStartTime among polling events, e.g. starts of 1000 and 5000 give
	// 5000, and 0 when there are none.
	if (h!=null && h.size()>0){
	    result.setProperty("Number of running events", ""+h.size());
	    result.setProperty("Start time  of last event", ""+StringTools.dateTime(System.currentTimeMillis()));
	} else {
	    result.setProperty("Number of running events", "0");
	    String key=null;
	    EventDefinition evt=null;
	    Enumeration e=null;
	    long lastCallTime=0;
	    h=pollingevents;
	    if (h!=null&h.size()>0){
		e=h.keys();
		while(e.hasMoreElements()){
		    key=(String)e.nextElement();
		    evt=(EventDefinition)h.get(key);
		    if (evt!=null){
			if (lastCallTime<evt.getLastRunStartTime()){ lastCallTime=evt.getLastRunStartTime(); }
		    }
		}
	    }
	    result.setProperty("Start time  of last event", ""+StringTools.dateTime(lastCallTime));
	}
	return result;
    }


    /**
     * Returns the run-statistics for the eventmanager
     */
    public EventStats getStats(String username, String password, int depth)
	    throws RemoteException,ExceptionEventManager {
	// Writes the current URL, reload time and copies of both tables into the shared stats object,
	// then hands back a clone so the caller never holds the daemon's instance.
	if (eventstats==null){return null;}
	eventstats.eventdaemonurl = bindurl;
	eventstats.datareloadtimestamp = datareloadtimestamp; 
	eventstats.pollingevents = EventStats.cloneHashtableEventDefinition(pollingevents);
	eventstats.runningevents = EventStats.cloneHashtableEventDefinition(runningevents);
	eventstats.calculateNumberOfEventCalls();
	return eventstats.cloneIt();
    }


    private synchronized EventPermission getEventPermission(String username, String password, Hashtable props,
	    boolean trustedlogon) throws ExceptionEventManager {
	EventPermission ep=null;
	ep = new EventPermission();
	return ep;
    }

    /**
     * The first argument is always taken as the configuration file; the parsed v and h options
     * print and exit with 0 before anything else runs.
     */
    public static void main(String args[]) throws RemoteException, Exception {
	if (args == null || args.length < 1) {
	    System.out.println("Syntax: EventDaemon CONFIGFILE-XML ");
	    System.exit(1);
	}
	Hashtable hh = null;
	hh = StringTools.getCommandLineParameters(args);
	if (hh.get("v")!=null) {System.out.println(VERSION); System.exit(0);}
	if (hh.get("h")!=null) {System.out.println(SYNTAX); System.exit(0);}
	if (hh.get("systemexit")!=null) {
	    // If the remote call returns normally instead of exiting, control falls through and this
	    // process starts a daemon itself.
	    systemExit((String)hh.get("systemexit"));
	}

	runDaemon(args[0]);
    }

    /**
     * connects with rmi to a running daemon and call systemexit()
     * @param cfg_filename  configuration file - content cfg of daemon process
     */
    public static void systemExit(String cfg_filename) {
	Object obj = null;
	String bindurl = "rmi://";

	try{
	    obj = loadDaemonCfg(cfg_filename);
	    if (obj == null || !(obj instanceof CfgEventDaemon)) {
		System.out.println("ERROR: Cannot stop event daemon: invalid config:" + cfg_filename);
		System.exit(2);
	    }
	    CfgEventDaemon cfg = (CfgEventDaemon) obj;
	    bindurl = bindurl + cfg.get__bindhostname()+":"+cfg.get__rmiport()+"/"+cfg.get__suffix();
	    EventDaemonInterface edi = (EventDaemonInterface)Naming.lookup(bindurl);
	    edi.systemExit(null, null);
	}catch(NotBoundException nbe){
	    System.out.println("ERROR : No Bizconnect event daemon found on "+bindurl);
	    System.exit(5);
	}catch(UnmarshalException ume){
	    System.out.println("Bizconnect event daemon stopped.");
	    System.exit(6);
	}catch(IOException e){
	    System.out.println("ERROR : Could not load "+cfg_filename);
	    System.exit(3);
	}catch(Exception ex){
	    System.out.println("ERROR Exception: "+ex.getClass().getName()+" : "+ex.getMessage());
	    ex.printStackTrace();
	    System.exit(4);
	}
    }

    /**
     * called via rmi from this host, logs and exits the daemon process
     * @param requester String     requester
     * @param props extra props
     */
    public void systemExit(String requester, Hashtable props) throws RemoteException, Exception {
	try{
	    // The caller's address must belong to a network interface of this machine, otherwise an
	    // exception goes back to the caller; getClientHost throws ServerNotActiveException for a
	    // call that is not a remote one, which skips the check.
	    if (java.net.NetworkInterface.getByInetAddress(java.net.InetAddress.getByName(getClientHost())) == null)
		throw new Exception("System exit refused: only allowed from the daemon's own host");
	}catch(java.rmi.server.ServerNotActiveException e){}
	logging.Log(5, 0, "JCEVDM", 0, 0, 111, "stopping daemon ", "System exit of daemon", null);
	System.exit(0);
    }

    /**
     * Installs the RMI security manager and creates a registry inside this JVM on the given port.
     */
    private static void startRmiRegigistry(int rmiport) throws Exception{
	// first create registry - creates AND STARTS  factory
	System.setSecurityManager(new RMISecurityManager());
	LocateRegistry.createRegistry(rmiport);
    }

    public static String bind(String hostname, int rmiport, String urlsuffix, Remote daemon, boolean startrmiregistryifneeded) throws Exception {
	String bindurl = null;
	try{
	    bindurl = "rmi://" + hostname + ":"+rmiport+"/"+urlsuffix;
	    Naming.bind(bindurl, daemon);
	}catch(ConnectException ee){
	    if (startrmiregistryifneeded) {
		startRmiRegigistry(rmiport); 
		Naming.bind(bindurl, daemon); // retry now that the registry is running
	    } else {
		throw ee;
	    }
	}
	return bindurl;
    }


    /**
     * runs the daemon
     * @params cfg_filename      name of Xml-file containing the cfg of the daemon
     */
    public static EventDaemon runDaemon(String cfg_filename){
	Object obj = null;
	EventDaemon daemon = null;
	String ss=""; 

	try{
	    // Construction fills the host name and timestamp before the configuration is read.
	    daemon = new EventDaemon();
	    daemon.cfgfilename = cfg_filename; 
	    obj = loadDaemonCfg(cfg_filename);
	    if (obj == null || !(obj instanceof CfgEventDaemon)) {
		System.out.println("ERROR: Cannot run event daemon invalid config:" + cfg_filename);
		System.exit(2);
	    }
	    daemon.cfg = (CfgEventDaemon) obj;
	    // A blank or missing bind host keeps the locally detected name.
	    if (daemon.cfg.get__bindhostname()!=null && daemon.cfg.get__bindhostname().trim().length()>0){
		daemon.myhostname=daemon.cfg.get__bindhostname();
	    }
	    daemon.logging = daemon.cfg.get__logging();
	    // Binding happens before reInit, so the daemon is reachable over RMI while the events are
	    // still being loaded.
	    daemon.bindurl = bind(daemon.myhostname, daemon.cfg.get__rmiport(), daemon.cfg.get__suffix(), daemon, daemon.cfg.get__startrmi());
	    daemon.reInit("", "", null, true); // always true offcourse
	    ss = "-- BIzconnect Event Daemon "+VERSION+" - Ready --";
	    System.out.println();
	    System.out.println(ss);
	}catch(Exception e){
	    System.out.println("ERROR: Cannot run eventdaemon:" +e.getClass().getName()+":"+ e.getMessage());
	    e.printStackTrace();
	    // Any failure during startup ends the process with exit code 1, while an invalid
	    // configuration ends it earlier with 2.
	    System.exit(1);
	}
	return daemon; 
    }

    public static Object loadDaemonCfg(String filename) throws IOException {
        // Returns whatever object the XML file describes; callers check its type themselves.
        return Xml2Java.loadSingleObject(filename);
    }

}
