/*
 * Holds the settings of one file-driven or time-driven event together with its run state, and, as
 * a Runnable, drives that event in a loop until setStop(true). On each pass run() takes a snapshot
 * with cloneIt(777), which shares the EventSchedule but copies the other settings. It gives the
 * snapshot the daemon through setDaemon and hands it to a new EventHandler thread. runEvent
 * performs the action: it renames matching trigger files to .proc, runs an external command or
 * Java program, then moves the files to .error or .done or deletes them. isEventValid checks the
 * trigger conditions (schedule, or file count, age and size). Logging comes from the daemon's
 * config, so the constructor taking a daemon or setDaemon must run before anything that logs.
 */
package be.obvovik.bizconnect.eventdaemon;

import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fields marked transient (sockets, daemon, thread, logging, working flags) are skipped by
 * serialization, so after deserialization logging is null until setDaemon is called again.
 */
public class EventDefinition implements Serializable, Runnable {
	public static final String VERSION = "1.1.003 (15/01/2004)";
	public static final String INDEX_NAME = "getName()";
	/**
	 * run() treats every eventtype other than EVENTTYPE_FILEDRIVEN as time-driven, while
	 * isEventValid, getTypeName and toString recognise only these two values.
	 */
	public static final int EVENTTYPE_TIMEDRIVEN = 1;
	public static final int EVENTTYPE_FILEDRIVEN = 2;
	
	/**
	 * runEvent acts only on ACTIONTYPE_EXTCMD and ACTIONTYPE_EXTJCMD; with any other value,
	 * including ACTIONTYPE_UNKNOWN, it returns 0 and touches no files.
	 */
	public static final int ACTIONTYPE_UNKNOWN   = 0;
	public static final int ACTIONTYPE_EXTCMD    = 2;
	public static final int ACTIONTYPE_EXTJCMD   = 3;  // run Java external command
	
	// all members
	private String name = "";
	private String description = "";
	private int eventtype = EVENTTYPE_TIMEDRIVEN;
	private int actiontype = ACTIONTYPE_UNKNOWN;
	private boolean enabled = true;

	private String directory = "";
	private String mask = "";
	/**
	 * Any value below 1 switches the age check in isEventValid off.
	 */
	private long minfileage = 0; // in ms.
	/**
	 * isEventValid returns false when fewer files than this match; even at 0, at least one
	 * matching file is still required, because an empty list is rejected first.
	 */
	private int minfilecount = 1;
	/**
	 * Compared with >= against each file's size in isEventValid; a value below 1 switches the size
	 * check off.
	 */
	private int minfilesize = 0;
	/**
	 * When true, renameBeforeAction inserts "." + random value + "." + formatted time before the
	 * ".proc" suffix; when false the processed name is just the original name plus ".proc".
	 */
	private boolean uniquefilerename = true; // rename the triggering file to a unique name, to ensure that another instance
	 // of the same event, described by the same config entry does not run on the same file!!
	private boolean keepoks = true;
	// the original file name is not used anymore after the action starts, only the processed copy (.proc)
	// and afterwards the done (.done) or error (.error) file
	private String renametriggerfiletodir = "";  
	/**
	 * Milliseconds a file-driven run() loop sleeps before each handler start; the default 20000
	 * gives one start roughly every 20 seconds.
	 */
	private long pollfreq = 20000;
	
	private boolean allowparallel = false;
	/**
	 * Set to 1 when run() starts and raised by one after each pass, including time-driven passes
	 * that start no handler; clones copy it, so a clone carries the pass number it was made in.
	 */
	public int  runcount = 0; 
	

	// time driven
	private EventSchedule timeschedule = null;
	/**
	 * Command passed to FileTools.runExternalCommand when actiontype is ACTIONTYPE_EXTCMD.
	 */
	private String extcmdname = "";
	/**
	 * Passed to FileTools.runExternalCommand as its second argument by runEvent.
	 */
	private boolean extcmdwaitfor = true; // wait for this ext. command to complete
	
	// JCJob submission
	private String extjcmdname = "";
	/**
	 * Passed with extjcmdname to FileTools.runExtJavaProgram; both clone methods copy it into a
	 * new array of new strings.
	 */
	private String[] parameters = null;  // parameters following extjcmdname
	
	private String jcjobname = "";
	private String jcjobjobdaemonbindurl = "rmi://localhost:1099/JCJobDaemon";
	private String jcjobdbdaemonbindurl = "rmi://localhost:1099/JCDbDaemon";
	private String jcjobdbserverusername = "";  // for JCJob
	private String jcjobdbserverpassword = "";
	private String jcjobdatasetname = "";    // name the dataset explicitly
	private String jcjobtracefile = "";

	// TCP socket listening trigger
	private int listenertcpport = 0;
	/**
	 * When non-blank, makeSocket binds only to this address; blank or null binds on all local
	 * addresses.
	 */
	private String listenbindipaddress = "";
	private String listenmessagestart = "IBM-IE-CALL"; 
	private String listenmessageterminator = "\n";  // default = end-of-line
	/**
	 * Built with String.getBytes(), so its bytes follow the platform default charset; both clone
	 * methods copy the array element by element.
	 */
	private byte[] listenreplymessage = new String("IBM-IE-READY 2 READY\n").getBytes();

	/**
	 * Uses the "key=value;..." form that convertStringToHashtable reads; the default holds one
	 * pair.
	 */
	private String props = "ai=DRACTION"; 
	private String params = "";
	
	// data for internal purposes
	private long lastrunstarttime = 0; 
	/**
	 * Copied into clones together with lastrunstarttime and lastrunexitcode; nothing in run()
	 * writes it.
	 */
	private long lastrunstoptime = 0;
	private int lastrunexitcode = 0;
	/**
	 * Loop condition of run(); getStop/setStop expose it inverted. It is read only at the top of
	 * each pass, so a stop takes effect after the current sleep or schedule wait ends.
	 */
	private boolean notstop = true;

	// working structures/data
	public transient boolean wastimeout = false;
	/**
	 * Opened by makeSocket and closed by closeSocket; clones receive the same reference, so
	 * closing it on one copy closes it for all.
	 */
	public transient ServerSocket listen_socket = null;
	public transient Socket client_socket = null;
	public transient String socketmessage = "";
	/**
	 * Supplies the logging instance through its cfg; clones get null here and need setDaemon
	 * before they run or log.
	 */
	public transient EventDaemon eventdaemon = null;
	/**
	 * Set to the thread running run(); clones get null so they never point at the parent's thread.
	 */
	public transient Thread thisthread = null;
	/**
	 * Milliseconds of the next expected trigger, updated by run() before each sleep or wait and
	 * reset to 0 by init for scheduled events.
	 */
	public long nextruntime = 0;
	private transient Logging logging = null;
	public transient int indexincollection = -1;
	private long timestamp = 0;
	/**
	 * When true, getUpdated returns this definition wrapped in a Vector.
	 */
	public boolean changeFlag = false; 
	public long pessimisticlocktimestamp = 0;

	/**
	 * The get__/set__ accessors below and the camel-case accessors further down read and write the
	 * same fields, so a change through either family is seen by the other.
	 */
	public String get__name() {
		return name;
	}	

	public String get__description() {
		return description;
	}	

	public int get__eventtype() {
		return eventtype;
	}	

	public int get__actiontype() {
		return actiontype;
	}	

	public boolean get__enabled() {
		return enabled;
	}	

	public String get__directory() {
		return directory;
	}	

	public String get__mask() {
		return mask;
	}	

	public long get__minfileage() {
		return minfileage;
	}	

	public int get__minfilecount() {
		return minfilecount;
	}	

	public int get__minfilesize() {
		return minfilesize;
	}	

	public boolean get__uniquefilerename() {
		return uniquefilerename;
	}	

	public boolean get__keepoks() {
		return keepoks;
	}	

	public String get__renametriggerfiletodir() {
		return renametriggerfiletodir;
	}	

	public long get__pollfreq() {
		return pollfreq;
	}	

	public boolean get__allowparallel() {
		return allowparallel;
	}	

	public boolean get__extcmdwaitfor() {
		return extcmdwaitfor;
	}	

	public String get__extcmdname() {
		return extcmdname;
	}	

	public String get__extjcmdname() {
		return extjcmdname;
	}	

	public String get__jcjobname() {
		return jcjobname;
	}	

	public String get__jcjobjobdaemonbindurl() {
		return jcjobjobdaemonbindurl;
	}	

	public String get__jcjobdbdaemonbindurl() {
		return jcjobdbdaemonbindurl;
	}	

	public String get__jcjobdbserverusername() {
		return jcjobdbserverusername;
	}	

	public String get__jcjobdbserverpassword() {
		return jcjobdbserverpassword;
	}	

	public String get__jcjobdatasetname() {
		return jcjobdatasetname;
	}	

	public String get__jcjobtracefile() {
		return jcjobtracefile;
	}	

	public int get__listenertcpport() {
		return listenertcpport;
	}	

	public String get__listenmessagestart() {
		return listenmessagestart;
	}	

	public String get__listenipaddress() {
		return listenbindipaddress;
	}	

	public String get__listenmessageterminator() {
		return listenmessageterminator;
	}	

	/**
	 * Returns the stored array itself, so changing its bytes changes this definition's reply.
	 */
	public byte[] get__listenreplymessage() {
		return listenreplymessage;
	}	

	public EventSchedule get__timeschedule() {
		return timeschedule;
	}	

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] get__parameters() {
		return parameters;
	}	

	public String get__props() {
		return props;
	}	

	public String get__params() {
		return params;
	}	

	public void set__name(String s) {
		 name = s;
	}		

	public void set__description(String s) {
		 description = s;
	}		

	public void set__eventtype(int i) {
		 eventtype = i;
	}		

	public void set__actiontype(int i) {
		 actiontype = i;
	}		

	public void set__enabled(boolean b) {
		 enabled = b;
	}		

	public void set__directory(String s) {
		 directory = s;
	}		

	public void set__mask(String s) {
		 mask = s;
	}		

	public void set__minfileage(long l) {
		 minfileage = l;
	}		

	public void set__minfilecount(int i) {
		 minfilecount = i;
	}		

	public void set__minfilesize(int i) {
		 minfilesize = i;
	}		

	public void set__uniquefilerename(boolean b) {
		 uniquefilerename = b;
	}		

	public void set__keepoks(boolean b) {
		 keepoks = b;
	}		

	public void set__renametriggerfiletodir(String s) {
		 renametriggerfiletodir = s;
	}		

	public void set__pollfreq(long l) {
		 pollfreq = l;
	}		

	public void set__allowparallel(boolean b) {
		 allowparallel = b;
	}		

	public void set__extcmdwaitfor(boolean b) {
		 extcmdwaitfor = b;
	}		

	public void set__extcmdname(String s) {
		 extcmdname = s;
	}		

	public void set__extjcmdname(String s) {
		 extjcmdname = s;
	}		

	public void set__jcjobname(String s) {
		 jcjobname = s;
	}		

	public void set__jcjobjobdaemonbindurl(String s) {
		 jcjobjobdaemonbindurl = s;
	}		

	public void set__jcjobdbdaemonbindurl(String s) {
		 jcjobdbdaemonbindurl = s;
	}		

	public void set__jcjobdbserverusername(String s) {
		 jcjobdbserverusername = s;
	}		

	public void set__jcjobdbserverpassword(String s) {
		 jcjobdbserverpassword = s;
	}		

	public void set__jcjobdatasetname(String s) {
		 jcjobdatasetname = s;
	}		

	public void set__jcjobtracefile(String s) {
		 jcjobtracefile = s;
	}		

	public void set__listenertcpport(int i) {
		 listenertcpport = i;
	}		

	public void set__listenmessagestart(String s) {
		 listenmessagestart = s;
	}		

	public void set__listenipaddress(String s) {
		 listenbindipaddress = s;
	}		

	public void set__listenmessageterminator(String s) {
		 listenmessageterminator = s;
	}		

	/**
	 * Stores the caller's array reference without copying it.
	 */
	public void set__listenreplymessage(byte[] b) {
		 listenreplymessage = b;
	}		

	public void set__timeschedule(EventSchedule e) {
		 timeschedule = e;
	}		

	public void set__parameters(String[] s) {
		 parameters = s;
	}		

	public void set__props(String s) {
		 props = s;
	}		

	public void set__params(String s) {
		 params = s;
	}		

	/**
	 * Leaves eventdaemon and logging null; setDaemon must be called before runEvent or any rename
	 * helper, because they log.
	 */
	public EventDefinition() {		
	}
	/**
	 * ed and its cfg must be non-null, since the logging instance is read from them at once.
	 */
	public EventDefinition(EventDaemon ed) {
		this.eventdaemon = ed;
		logging = eventdaemon.cfg.get__logging();
	}
	/**
	 * run() calls this on every clone, because the clone methods leave eventdaemon null and
	 * logging unset.
	 */
	public void setDaemon (EventDaemon ed) {
		this.eventdaemon = ed;
		logging = eventdaemon.cfg.get__logging();
	}
	public String getName() {
		return name;
	}
	/**
	 * Also changes getObjectId, which is derived from the name.
	 */
	public void setName(String s) {
		name = s;
	}
	public boolean getStop() {
		return !notstop;
	}	
	/**
	 * setStop(true) does not interrupt a sleep or schedule wait in progress; run() ends after that
	 * pass finishes.
	 */
	public void setStop(boolean b) {
		notstop = !b;
	}	
	/**
	 * null until run() has started on some thread.
	 */
	public Thread getThread() {
		return thisthread;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String s) {
		this.description = s;
	}
	public int getEventType() {
		return this.eventtype;
	}
	public int getActionType() {
		return this.actiontype;
	}
	public void setEventType(int i) {
		this.eventtype = i;
	}
	public boolean getEnabled() {
		return this.enabled;
	}
	public void setActionType(int i) {
		this.actiontype = i;
	}
	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	public String getDirectory() {
		return this.directory;
	}
	public void setDirectory(String s) {
		this.directory = s;
	}
	public String getMask() {
		return this.mask;
	}
	public void setMask(String s) {
		this.mask = s;
	}
	/**
	 * Milliseconds, compared against file age by FileTools.ageOk in isEventValid.
	 */
	public long getMinFileAge() {
		return this.minfileage;
	}
	public void setMinFileAge(long l) {
		this.minfileage = l;
	}
	public int getMinFileCount() {
		return this.minfilecount;
	}
	public int getMinFileSize() {
		return this.minfilesize;
	}
	public void setMinFileCount(int i) {
		this.minfilecount = i;
	}
	public void setMinFileSize(int i) {
		this.minfilesize = i;
	}
	public boolean getUniqueFileRename() {
		return this.uniquefilerename;
	}
	public void setUniqueFileRename(boolean b) {
		this.uniquefilerename = b;
	}
	public void setKeepoks(boolean b) {
		this.keepoks = b;
	}
	public boolean getKeepoks() {
		return this.keepoks;
	}
	public String getRenameTriggerFileToDir() {
		return this.renametriggerfiletodir;
	}
	public void setRenameTriggerFileToDir(String s) {
		this.renametriggerfiletodir = s;
	}
	public long getPollFreq() {
		return this.pollfreq;
	}
	public void setPollFreq(long l) {
		this.pollfreq = l;
	}
	public boolean getAllowParallel() {
		return this.allowparallel;
	}
	public void setAllowParallel(boolean b) {
		this.allowparallel = b;
	}
	public void setExtCmdWaitFor(boolean b) {
		this.extcmdwaitfor = b;
	}
	public boolean getExtCmdWaitFor() {
		return this.extcmdwaitfor;
	}
	public String getExtCmdName() {
		return this.extcmdname;
	}
	public void setExtCmdName(String s) {
		this.extcmdname = s;
	}
	public String getExtJCmdName() {
		return this.extjcmdname;
	}
	public void setExtJCmdName(String s) {
		this.extjcmdname = s;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getParameters() {
		return this.parameters;
	}
	/**
	 * This overload stores the parameters array, not the command name.
	 */
	public void setExtJCmdName(String[] s) {
		this.parameters = s;
	}

	public void setJcJobName(String s) {
		this.jcjobname = s;
	}
	public String getJcJobName() {
		return this.jcjobname;
	}
	public void setjcjobjobdaemonbindurl(String s) {
		this.jcjobjobdaemonbindurl = s;
	}
	public String getjcjobjobdaemonbindurl() {
		return this.jcjobjobdaemonbindurl;
	}
	public void setjcjobdbdaemonbindurl(String s) {
		this.jcjobdbdaemonbindurl = s;
	}
	public String getjcjobdbdaemonbindurl() {
		return this.jcjobdbdaemonbindurl;
	}
	public void setJcJobDbServerUserName(String s) {
		this.jcjobdbserverusername = s;
	}
	public String getJcJobDbServerUserName() {
		return this.jcjobdbserverusername;
	}
	public void setJcJobDbServerPassword(String s) {
		this.jcjobdbserverpassword = s;
	}
	public String getJcJobDbServerPassword() {
		return this.jcjobdbserverpassword;
	}
	public void setJcJobDatasetName(String s) {
		this.jcjobdatasetname = s;
	}
	public String getJcJobDatasetName() {
		return this.jcjobdatasetname;
	}
	public void setJcJobTraceFile(String s) {
		this.jcjobtracefile = s;
	}
	public String getJcJobTraceFile() {
		return this.jcjobtracefile;
	}


	public int getListenerTcpPort() {
		return this.listenertcpport;
	}
	public void setListenerTcpPort(int i) {
		this.listenertcpport = i;
	}
	public void setListenMessageStart(String s) {
		this.listenmessagestart = s;
	}
	public String getListenMessageStart() {
		return this.listenmessagestart;
	}
	public String getListenIpAddress() {
		return this.listenbindipaddress;
	}
	public void setListenIpAddress(String s) {
		this.listenbindipaddress = s;
	}
	public String getListenMessageTerminator() {
		return this.listenmessageterminator;
	}
	public void setListenMessageTerminator(String s) {
		this.listenmessageterminator = s;
	}
	public byte[] getListenReplyMessage() {
		return this.listenreplymessage;
	}
	public void setListenReplyMessage(byte[] b) {
		this.listenreplymessage = b;
	}


	/**
	 * Written by run() each time it starts a handler; removeOk measures elapsed time from this
	 * value.
	 */
	public long getLastRunStartTime() {	
		return this.lastrunstarttime;
	}
	public void setLastRunStartTime(long l) {
		this.lastrunstarttime = l;
	}
	public long getLastRunStopTime() {
		return this.lastrunstoptime;
	}
	public void setLastRunStopTime(long l) {
		this.lastrunstoptime = l;
	}
	public int getLastRunExitCode() {
		return this.lastrunexitcode;
	}
	public void setLastRunExitCode(int i) {
		this.lastrunexitcode = i;
	}
	public EventSchedule getTimeSchedule() {
		return this.timeschedule;
	}
	public void setTimeSchedule(EventSchedule e) {
		this.timeschedule = e;
	}
	public String getProps() {
		return props;
	}
	public void setProps(String s) {
		this.props = s;
	}
	public String getParams() {
		return params;
	}
	public void setParams(String s) {
		this.params = s;
	}
	/**
	 * Acts only for a time-driven event with a schedule: it resets the schedule's transient state
	 * and clears nextruntime to 0; for file-driven events or a missing schedule it does nothing.
	 */
	public void init() {
		if (eventtype == EVENTTYPE_TIMEDRIVEN) {
			if (timeschedule != null) {
				timeschedule.initTransient();
				nextruntime = 0;
			}
		}
	}

	/**
	 * Runs on its own thread until notstop turns false, starting one EventHandler per trigger; it
	 * never waits for earlier handlers, so handlers can overlap when one runs longer than the gap
	 * between triggers.
	 */
	public void run() {
		Thread.currentThread().getName();
		// Restarting run() counts passes from 1 again.
		this.runcount=1;
		EventHandler handl = null;
		EventDefinition m = null;
		thisthread = Thread.currentThread();

		/* repeat endless (until stopped ... */
		while (notstop) {
			if (this.eventtype == EventDefinition.EVENTTYPE_FILEDRIVEN) {
				// With the default pollfreq of 20000, nextruntime is set to now plus 20 s, the
				// moment the sleep below should end.
				nextruntime = System.currentTimeMillis() + this.pollfreq;
				try {
					// An interrupt only shortens the sleep; the pass continues and starts a
					// handler early.
					Thread.sleep(this.pollfreq);
				}
				catch (InterruptedException e) {}
				this.lastrunstarttime = System.currentTimeMillis();
				// The file-driven branch starts a handler on every pass without checking for
				// files; the clone gives the handler a snapshot of the settings as they are now,
				// and setDaemon restores its logging.
				m = this.cloneIt(777);
				m.setDaemon(eventdaemon);
				handl = new EventHandler (m, eventdaemon);
				handl.start();

			}  // end eventtype=FILEDRIVEN
			else {  /* timedriven */
				// With clone level 777 the clone holds the same EventSchedule object as this
				// definition, so whatever state the schedule keeps is shared between them and
				// across passes.
				m = this.cloneIt(777);
				m.setDaemon(eventdaemon);
				// Without a schedule the thread ends here; notstop stays true, so getStop still
				// reports false.
				if (m.getTimeSchedule() == null) {
					System.out.println("Event is stoped, no time scheduler for time driven event!!!");
					return;
				} 
				// A null currentexec means the schedule's transient state was never set up, so it
				// is initialised first and the loop pauses 4 s before using it.
				if ( m.getTimeSchedule().currentexec == null) {
					m.getTimeSchedule().initTransient();
					try { Thread.sleep(4000); } catch (Exception e) {}
				} 
				// The next scheduled time is turned into milliseconds and stored on this
				// definition, not the clone, so toString and callers see it.
				this.nextruntime = m.getTimeSchedule().getNextDate(m.getTimeSchedule().currentexec).getTime().getTime();  
				// A handler starts only when waitForNextRun returns true; on false the loop begins
				// a new pass at once with a fresh clone.
				if (m.getTimeSchedule().waitForNextRun(m)) {
					this.lastrunstarttime = System.currentTimeMillis();
					handl = new EventHandler(m, eventdaemon);
					handl.start();
				}	
			} // end eventtype=TIMEDRIVEN
			runcount +=1;
		} // END outer LOOP
		return;
	}

	/**
	 * True when at least timeout ms have passed since the last handler start; with
	 * lastrunstarttime 10000 and now 15000, a timeout of 5000 gives true and 6000 gives false.
	 */
	public boolean removeOk(long timeout) {
		boolean returnvalue=false;
		long now = System.currentTimeMillis();
		if ((now - this.lastrunstarttime) >= timeout) {
			return true;
		} else {
			return returnvalue;
		}
	}

	/**
	 * Reports whether an event's trigger condition holds: delegated to the schedule for
	 * time-driven events, checked against the files in directory for file-driven ones.
	 */
	public static boolean isEventValid (EventDefinition ed) {

		boolean returnvalue = false;
		String[] filelist = null;

		switch (ed.eventtype) {
			case EventDefinition.EVENTTYPE_TIMEDRIVEN:
				// A time-driven event without a schedule is never valid; otherwise the answer is
				// whatever waitForNextRun returns for this same definition.
				if (ed.timeschedule == null) {
					return false;
				}
				if (ed.timeschedule.waitForNextRun(ed)) {
					return true;
				} else {
					return false;
				}
			case EventDefinition.EVENTTYPE_FILEDRIVEN: 
				// The returned names are relative to directory; they are made full paths below
				// before age and size are checked.
				filelist = FileTools.getFiles(ed.directory, ed.mask, true);
				if (filelist == null || filelist.length<1) {
					return false;
				}
				// Example: minfilecount 3 with two matching files returns false here.
				if (filelist.length < ed.minfilecount) {
					return false;
				}
				for (int i=0; i<filelist.length; i++) {
					// fixDir on the directory is prefixed to each name so FileTools.ageOk and
					// fileSize get usable paths.
					filelist[i] = FileTools.fixDir(ed.directory) + filelist[i];
				}   
				boolean age_ok = false;
				boolean size_ok = false;

				if (ed.minfileage < 1) {  // no age check
					age_ok = true;
				} else {
					// check if all files older than...
					age_ok = false;
					// The loop stops at the first file that is too young, so okcount reaches the
					// list length only when every file passes; with three files and the second too
					// young, okcount ends at 1 and age_ok stays false.
					int okcount=0;
					for (int i=0; i<filelist.length; i++) {
						if (FileTools.ageOk(filelist[i], ed.minfileage)) {
							okcount+=1;
						} else {
							break;
						}
					}
					if (okcount == filelist.length) { age_ok = true; }
				}

				if (ed.minfilesize < 1) {  // no size check
					size_ok = true;
				} else {
					// check if all files bigger than...
					size_ok = false;
					// Same all-or-nothing rule as the age loop; a file of exactly minfilesize
					// passes because the comparison is >=.
					int okcount=0;
					for (int i=0; i<filelist.length; i++) {
						if (FileTools.fileSize(filelist[i]) >= ed.minfilesize) {
							okcount+=1;
						} else {
							break;
						}
					}
					if (okcount == filelist.length) { size_ok = true; }
				}
				
				// finally return result 
				if (size_ok && age_ok) {
					return true;
				} else {
					return false;
				}
			// Any other event type is reported as not valid.
			default:
				return returnvalue;
		}
	
	}

	/**
	 * Runs the configured action and returns its exit code, or 0 when actiontype is neither
	 * external action; the trigger files are renamed before the action and moved afterwards
	 * according to that code.
	 */
	public int runEvent() {
		int returnvalue = 0;
        if (this.actiontype == EventDefinition.ACTIONTYPE_EXTCMD) {
			writeLogEventActionStart(202, "Invoke ext command");
			// Trigger files become .proc files before the command starts; list is null when
			// directory or mask is empty or no file matches, and then the after-action renames are
			// skipped.
			String[] list=renameBeforeAction();
			System.out.println ("starting external command");
			returnvalue = FileTools.runExternalCommand(this.getExtCmdName(), this.getExtCmdWaitFor(), true);
			System.out.println ("ending external command: "+returnvalue);
			if (list != null) { renameAfterAction(returnvalue, list); }
			// A non-zero exit code is also what sends the .proc files to .error in
			// renameAfterAction and lowers the log level to 3.
			writeLogEventActionEnd(202, "Invoke ext command", returnvalue);
        } else {
			if (this.actiontype == EventDefinition.ACTIONTYPE_EXTJCMD) {
				writeLogEventActionStart(203, "Invoke ext Java cmd");
				String msg = "eventdaemon-event:"+this.name;
				String[] list=renameBeforeAction();
				// The returned code drives the file renames and the end-of-action log entry
				// exactly as in the external-command branch.
				returnvalue = FileTools.runExtJavaProgram(this.extjcmdname, this.parameters, "EventDefinition.runEvent()", "event:"+this.name, "", 777, msg);
				if (list != null) { renameAfterAction(returnvalue, list); }
				writeLogEventActionEnd(203, "Invoke ext Java cmd", returnvalue);
			}
		}
		return returnvalue;
	}  // end runEvent method


	// works for Server sockets ONLY !!!
	private int makeSocket() {
		// Returns 0 when the server socket opened and 1 on any exception, such as a port already
		// in use or an unresolvable address; on failure listen_socket keeps its previous value.
		int returnvalue=0;
		try {
			if (listenbindipaddress != null && listenbindipaddress.trim().length()>0) {
				// Backlog 1 asks for at most one queued pending connection on the chosen address.
				listen_socket = new ServerSocket(this.listenertcpport,1,InetAddress.getByName(listenbindipaddress));
			} else {
				listen_socket = new ServerSocket(this.listenertcpport);
			}
			return returnvalue;
		} catch (Exception e) { return 1; }
	}

	/**
	 * Returns 0 when there is no socket or it closed, 1 if close threw; the field keeps its
	 * reference afterwards, so clones sharing it hold a closed socket.
	 */
	public int closeSocket() {
		int returnvalue=0;
		try {
			 if (listen_socket != null) { listen_socket.close(); }
			 return returnvalue;
		} catch (Exception e) { return 1; }
	}
	

	/**
	  full clone, including a copy of the timeschedule
	*/
	
	public EventDefinition cloneIt() {
		// Copies every setting, gives parameters, the reply bytes and the schedule their own
		// copies, shares the socket references, and leaves the daemon, thread and socket message
		// unset.
		EventDefinition returnvalue = new EventDefinition();
		returnvalue.name = this.name;
		returnvalue.description = this.description;
		returnvalue.eventtype = this.eventtype;
		returnvalue.enabled = this.enabled;
		returnvalue.actiontype = this.actiontype;
		returnvalue.props = this.props;
		returnvalue.params = this.params;
		
		returnvalue.directory = this.directory;
		returnvalue.mask = this.mask;
		returnvalue.minfileage = this.minfileage;
		returnvalue.minfilecount = this.minfilecount;
		returnvalue.minfilesize = this.minfilesize;
		returnvalue.uniquefilerename = this.uniquefilerename;
		returnvalue.keepoks = this.keepoks;
		returnvalue.renametriggerfiletodir = this.renametriggerfiletodir;
		
		returnvalue.pollfreq = this.pollfreq;
		returnvalue.allowparallel = this.allowparallel;
		returnvalue.runcount = this.runcount;
		returnvalue.extcmdname = this.extcmdname;
		returnvalue.extcmdwaitfor = this.extcmdwaitfor;
		returnvalue.extjcmdname = this.extjcmdname;
		returnvalue.jcjobname = this.jcjobname;
		returnvalue.jcjobjobdaemonbindurl = this.jcjobjobdaemonbindurl;
		returnvalue.jcjobdbdaemonbindurl = this.jcjobdbdaemonbindurl;
		returnvalue.jcjobdbserverusername = this.jcjobdbserverusername;
		returnvalue.jcjobdbserverpassword = this.jcjobdbserverpassword;
		returnvalue.jcjobdatasetname = this.jcjobdatasetname;
		returnvalue.jcjobtracefile = this.jcjobtracefile;
		returnvalue.listenertcpport = this.listenertcpport;
		returnvalue.listenbindipaddress = this.listenbindipaddress;
		returnvalue.listenmessagestart = this.listenmessagestart;
		returnvalue.listenmessageterminator = this.listenmessageterminator;

		returnvalue.lastrunstarttime = this.lastrunstarttime;
		returnvalue.lastrunstoptime = this.lastrunstoptime;
		returnvalue.lastrunexitcode = this.lastrunexitcode;
		// Copying notstop means a clone of a stopped definition starts out stopped.
		returnvalue.notstop = this.notstop;
		returnvalue.indexincollection = this.indexincollection;
		returnvalue.setTimeStamp(this.timestamp);

		// These start as null so they stay null when the source fields are null.
		returnvalue.parameters = null;
		returnvalue.listenreplymessage = null;
		returnvalue.timeschedule = null; 

		if (this.parameters != null) {
			returnvalue.parameters = new String[this.parameters.length];
			for (int i=0; i < this.parameters.length; i++) {
				returnvalue.parameters[i] = new String(this.parameters[i]);
			}
		}
		if (this.listenreplymessage != null) {
			returnvalue.listenreplymessage = new byte[this.listenreplymessage.length]; 
			for (int i=0; i < this.listenreplymessage.length; i++) {
				returnvalue.listenreplymessage[i] = this.listenreplymessage[i]; 
			}
		}
		if (this.timeschedule != null) {
			// Uses the schedule's own cloneIt, so this clone's schedule state is independent of
			// the source.
			returnvalue.timeschedule = this.timeschedule.cloneIt();
		}

		// Sockets are shared rather than copied, so the clone and the source use the same open
		// connections.
		returnvalue.listen_socket = this.listen_socket;
		returnvalue.client_socket = this.client_socket;
		returnvalue.socketmessage = null;

		// The clone has no daemon and no logging until setDaemon is called on it.
		returnvalue.eventdaemon = null;
		returnvalue.thisthread = null;  // do not copy the pointer to the current running thread
		returnvalue.nextruntime = this.nextruntime;

		return returnvalue;
	}
	
	/**
	  WITH the possibility to link the timescheduler instead of copying
	  clonelevel=777 copies the reference to the timeschedule of the existing event
	               instead of cloning it
	*/
	public EventDefinition cloneIt(int clonelevel) {
		// Identical to cloneIt() except for the schedule: level 777 shares the source's schedule
		// object (null included), while any other level clones it, so cloneIt(0) behaves like
		// cloneIt().
		EventDefinition returnvalue = new EventDefinition();
		returnvalue.name = this.name;
		returnvalue.description = this.description;
		returnvalue.eventtype = this.eventtype;
		returnvalue.enabled = this.enabled;
		returnvalue.actiontype = this.actiontype;
		returnvalue.props = this.props;
		returnvalue.params = this.params;
		
		returnvalue.directory = this.directory;
		returnvalue.mask = this.mask;
		returnvalue.minfileage = this.minfileage;
		returnvalue.minfilecount = this.minfilecount;
		returnvalue.minfilesize = this.minfilesize;
		returnvalue.uniquefilerename = this.uniquefilerename;
		returnvalue.keepoks = this.keepoks;
		returnvalue.renametriggerfiletodir = this.renametriggerfiletodir;
		
		returnvalue.pollfreq = this.pollfreq;
		returnvalue.allowparallel = this.allowparallel;
		returnvalue.runcount = this.runcount;
		returnvalue.extcmdname = this.extcmdname;
		returnvalue.extcmdwaitfor = this.extcmdwaitfor;
		returnvalue.extjcmdname = this.extjcmdname;
		returnvalue.jcjobname = this.jcjobname;
		returnvalue.jcjobjobdaemonbindurl = this.jcjobjobdaemonbindurl;
		returnvalue.jcjobdbdaemonbindurl = this.jcjobdbdaemonbindurl;
		returnvalue.jcjobdbserverusername = this.jcjobdbserverusername;
		returnvalue.jcjobdbserverpassword = this.jcjobdbserverpassword;
		returnvalue.jcjobdatasetname = this.jcjobdatasetname;
		returnvalue.jcjobtracefile = this.jcjobtracefile;
		returnvalue.listenertcpport = this.listenertcpport;
		returnvalue.listenbindipaddress = this.listenbindipaddress;
		returnvalue.listenmessagestart = this.listenmessagestart;
		returnvalue.listenmessageterminator = this.listenmessageterminator;

		returnvalue.lastrunstarttime = this.lastrunstarttime;
		returnvalue.lastrunstoptime = this.lastrunstoptime;
		returnvalue.lastrunexitcode = this.lastrunexitcode;
		returnvalue.notstop = this.notstop;
		returnvalue.indexincollection = this.indexincollection;
		returnvalue.setTimeStamp(this.timestamp);

		returnvalue.parameters = null;
		returnvalue.listenreplymessage = null;
		returnvalue.timeschedule = null; 

		if (this.parameters != null) {
			returnvalue.parameters = new String[this.parameters.length];
			for (int i=0; i < this.parameters.length; i++) {
				returnvalue.parameters[i] = new String(this.parameters[i]);
			}
		}
		if (this.listenreplymessage != null) {
			returnvalue.listenreplymessage = new byte[this.listenreplymessage.length]; 
			for (int i=0; i < this.listenreplymessage.length; i++) {
				returnvalue.listenreplymessage[i] = this.listenreplymessage[i]; 
			}
		}
		if (clonelevel == 777) {
			returnvalue.timeschedule = this.timeschedule;	
		} else {
			if (this.timeschedule != null) {
				returnvalue.timeschedule = this.timeschedule.cloneIt();
			}	
		}

		returnvalue.listen_socket = this.listen_socket;
		returnvalue.client_socket = this.client_socket;
		returnvalue.socketmessage = null;

		returnvalue.eventdaemon = null;
		returnvalue.thisthread = null;  // do not copy the pointer to the current running thread
		returnvalue.nextruntime = this.nextruntime;

		return returnvalue;
	}
	public String getClassName() { return "EventDefinition"; }
	public boolean equals(EventDefinition obj) {
		return false;
	}
	public void setTimeStamp( long stamp ) { 
		this.timestamp = stamp; 
	}
	public long getTimeStamp( ) { 
		return this.timestamp; 
	}

    public boolean isChanged()  {
		return this.changeFlag;
	}

	/**
	 * Returns null, not an empty Vector, when the definition is unchanged; otherwise a Vector
	 * holding only this object.
	 */
	public Vector getUpdated() {
		Vector v = null;
		if (isChanged()) {
			v = new Vector();
			v.addElement(this);
			return v;
		} else {
			return null;
		}
	}
	/**
	 * Derived only from the name, so two definitions with the same name share an id; a null name
	 * throws NullPointerException.
	 */
	public int getObjectId() {
		return getName().hashCode();
	}
	/**
	 * Returns an empty string for any event type other than the two known ones.
	 */
	public String getTypeName() {
		String returnvalue="";
        switch (eventtype) {
               case EventDefinition.EVENTTYPE_TIMEDRIVEN:
                    returnvalue = "TIMEDRIVEN";
                    break;
                case EventDefinition.EVENTTYPE_FILEDRIVEN:
                    returnvalue = "FILEDRIVEN";
                    break;
		}
		return returnvalue;
	}
    /**
     * Example for a file-driven event named "inbox" with pollfreq 20000 and action 2: "FILE:
     * inbox, pollfreq=20000ms. , action=2,  dir=..., mask=..., age=..., minfilecount=...,
     * uniquefilerename=...".
     */
    public String toString(){
		String returnvalue = "";
		String part1 = "";
		String part2 = "";
        switch (eventtype) {
               case EventDefinition.EVENTTYPE_TIMEDRIVEN:
                    part1 = "TIME: ";
                    // A time-driven event with no schedule shows no schedule content here.
                    part2 = " nextrun:"+ StringTools.dateTime(this.nextruntime)+","+(this.timeschedule != null ? this.timeschedule.getStringContent() : "");
                    break;
                case EventDefinition.EVENTTYPE_FILEDRIVEN:
                    part1 = "FILE: ";
                    part2 = " dir=" + this.directory+", mask="+this.mask+", age="+this.minfileage+", minfilecount="+this.minfilecount+", uniquefilerename="+this.uniquefilerename;
                    break;
		}

       // For an unknown event type both parts stay empty, so the text starts directly with the
       // name.
       returnvalue = part1 + this.name + ", pollfreq=" + this.pollfreq + "ms. , action=" + this.actiontype + ", "+ part2;
        return returnvalue;
    }
    public String getVersion() {
		return this.VERSION;
	}
	public void setChanged(boolean b) {
		this.changeFlag = b;
	}
	/**
	 * Returns true unconditionally; no condition is checked.
	 */
	public boolean shouldStartEvent() {
		boolean result=true;


		return result;
	}
	/**
	 * Splits on ';', skips tokens without '=', splits each token at its first '=' and trims both
	 * sides; empty keys are dropped and a repeated key keeps its last value. Example: "a=1; b =
	 * x=y ;c;=z" gives {a=1, b=x=y}.
	 */
	public static Hashtable convertStringToHashtable (String s) {
		Hashtable  h = new Hashtable();
		StringTokenizer  st = new StringTokenizer(s, ";");
		String token = "";
		int p=-1;
		String key="";
		String value="";
		while (st.hasMoreTokens() ) {
			token = st.nextToken();
			p = token.indexOf("=");
			if (p < 0) {
				continue; // skip entries without '='
			}
			key = token.substring(0,p).trim();
			value = token.substring(p+1).trim();
			if (key.length()>0) {
				h.put(key, value);
			}
		}
		return h;
	}

	/**
	 * Writes each pair as "key=value;", including a trailing ';', in Hashtable enumeration order
	 * rather than insertion order; a key or value containing ';', or a key containing '=', does
	 * not read back the same through convertStringToHashtable.
	 */
	public static String convertHashtableToString (Hashtable h) {
		StringBuffer  sb = new StringBuffer();
		Enumeration e = h.keys();
		String key="";
		String value="";
		while (e.hasMoreElements()) {
			key = e.nextElement().toString();
			value = h.get(key).toString();
			sb.append(key).append("=").append(value).append(";");
		}
		return sb.toString();
	}

	/**
	 * Logs at level 5; loc identifies the calling branch (202 external command, 203 Java command).
	 */
	private void writeLogEventActionStart(int loc, String msg) {
		logging.Log(5, 0, "JCEVDM", 0, 0, loc, msg, "Event '"+this.name+"' (type="+this.eventtype+", action="+this.actiontype+") ...", null);
	}
	/**
	 * Exit code 0 logs at level 5, any other code at level 3.
	 */
	private void writeLogEventActionEnd(int loc, String msg, int exitcode) {
		int loglevel = 5;
		if (exitcode !=0) { loglevel = 3; }
		logging.Log(loglevel, 0, "JCEVDM", 0, 0, loc, msg, "Event '"+this.name+"' (type="+this.eventtype+", action="+this.actiontype+") exited with code "+exitcode, null);
	}

	/**
	 * Returns null when directory or mask is empty or nothing matches; otherwise an array as long
	 * as the file list, holding each new .proc path, or "" where the rename failed.
	 */
	private String[] renameBeforeAction() {
        if (directory == null || directory.length()==0 || mask == null || mask.length()==0) {
			return null;
		} else {

			String returnvalue[]=null;
			int filecount=0;
			// The files are listed again here, so the set renamed is the one present when the
			// action starts, which may differ from the set isEventValid checked.
			String[] filelist = FileTools.getFiles(directory, mask, true);
			if (filelist == null || filelist.length==0) { 
				return null; 
			}
			
			String tmpfilename=""; 
			String oldfilename=""; 
			String uniqueid="";
			boolean renamed=false;

			String xdir = FileTools.fixDir(this.directory);

			filecount= filelist.length;
			returnvalue=new String[filecount];

			// rename ALL files to the mask + random string to make sure it is not processed twice!!
            for (int i = 0; i < filecount; i++) {
				oldfilename = xdir + filelist[i];

				if (this.uniquefilerename) {
					// Example: "in/a.txt" becomes "in/a.txt.R.T.proc", where R is the random value
					// and T the formatted time; uniqueid is assigned only when the flag is true,
					// so otherwise it stays empty.
					uniqueid = "."+SecurityProvider.nextRandom()+"."+StringTools.cleanformatDateTime();
                }
                tmpfilename = oldfilename +uniqueid + ".proc";

                renamed = FileTools.renameFile(oldfilename, tmpfilename);
                if (renamed) { 
					returnvalue[i] = new String(tmpfilename);
                } else {
			 		logging.Log(3, 0, "JCEVDM", 101, 104, 201,
			 					"Invoke JCJob", "Error renaming file:" + oldfilename+" -> "+tmpfilename,  null);
					// An empty entry marks a file that could not be renamed.
					returnvalue[i] = new String("");
				}  // current file RENAME
			}  // for all files
			return returnvalue;
		} // is there directory/mask to filter files in
	}

	/**
	 * Moves each .proc file after the action: non-zero exit code to .error in place; exit code 0
	 * to .done in renametodir when keepoks is set, otherwise the file is deleted.
	 */
	private void renameAfterAction(int actionexitcode, String[] filelist) {
		String tmpfilename=""; 
		String newfilename=""; 
		String renametodir="";
		int last_separator = -1;
		int last_dot = -1;
		int filecount = filelist.length;

		// renametodir is only needed for the .done branch, so it is resolved only when keepoks is
		// set; otherwise it stays "" and is never used. Without a rename folder the .done file
		// stays in the event's own directory.
		if (this.keepoks && this.renametriggerfiletodir != null) {
			renametodir = this.renametriggerfiletodir.trim();
			renametodir = FileTools.fixDir(renametodir.length() > 0 ? renametodir : this.directory);
		} 

		for (int i = 0; i < filecount; i++) {
			tmpfilename = filelist[i];
			// last_separator marks where the bare file name starts and last_dot where the ".proc"
			// suffix begins.
			last_separator = 	tmpfilename.lastIndexOf(File.separator);
			last_dot = 			tmpfilename.lastIndexOf(".");
			if (actionexitcode != 0) {
				// processing error >> rename tmp file to .error
				newfilename = tmpfilename.substring(0,last_dot+1)+"error";
				FileTools.renameFile(tmpfilename, newfilename);
			} else {
			 	// With keepoks, "in/a.txt.R.T.proc" becomes "out/a.txt.R.T.done" when renametodir
			 	// is "out/"; a failed move is logged and the .proc file is left where it was.
			 	// Without keepoks the .proc file is deleted.
			 	if (this.keepoks) {
					// rename tmp file to .done
					newfilename = renametodir + tmpfilename.substring(last_separator+1,last_dot+1)+"done";
					boolean renamed = FileTools.renameFile(tmpfilename, newfilename);
					if (!renamed) {
						logging.Log(3, 0, "JCEVDM", 0, 0, 102,
							"starting event", "ERROR: failed to rename for event '"+this.name+"' :"+tmpfilename+" -> "+newfilename+ " after processing.", null);
					}
				} else {
					// just DELETE the done tmp file
					FileTools.deleteFile(tmpfilename);
				}
			}  // something went wrong / everything OK?
		}  // for all files
		return;
	}

}  // end class
