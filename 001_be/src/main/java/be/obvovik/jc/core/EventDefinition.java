/*
 * Holds one stored event definition of the event daemon and, as a Runnable, drives its trigger
 * loop for as long as notstop holds. Each round, a file event sleeps pollfreq and starts an
 * EventHandler on a clone; a socket event opens one listening ServerSocket and hands each accepted
 * connection to a fresh clone; a time event waits on its EventSchedule, which the clone shares.
 * cloneIt clears the daemon and logging handle, so every clone gets setDaemon before use. runEvent
 * renames the trigger files to .proc, runs the external command or Java program, then renames them
 * to .error or .done, or deletes them, by exit code. The remaining members map the fields to
 * ObjectStore storage and let update copy a modified definition over the stored one under a
 * timestamp check.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;
import be.obvovik.jc.eventmanager.EventDaemon;
import be.obvovik.jc.eventmanager.EventHandler;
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

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

/**
 * The stored event of the event daemon: a time, file or socket trigger (eventtype 1, 2 or 5) and
 * the action it runs (an external command or a Java class). Stored in the "EventDefinition"
 * collection of dataset "systemset" (fields listed in EventDefinitionClassInfo); the daemon starts
 * one thread per enabled event, which starts an EventHandler on each trigger.
 */
public class EventDefinition implements DBObject, IPersistent, Runnable {
	/**
	 * Version text that getVersion returns.
	 */
	public static final String VERSION = "1.1.003 (15/01/2004)";
	/**
	 * Key of the name index: getVariable accepts this exact string as well as "name", and update
	 * passes it to updateIndexValue when a server update changes the name.
	 */
	public static final String INDEX_NAME = "getName()";
	/**
	 * Event type codes. run treats any value other than 2 and 5 as time-driven, while isEventValid
	 * returns false for any value other than 1 and 2.
	 */
	public static final int EVENTTYPE_TIMEDRIVEN = 1;
	public static final int EVENTTYPE_FILEDRIVEN = 2;
	public static final int EVENTTYPE_SOCKETDRIVEN = 5;
	
	/**
	 * Action codes. runEvent acts only for 2 and 3; 0 or any other value makes it return 0 without
	 * running anything.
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

	/**
	 * Together with mask, selects the trigger files. renameBeforeAction renames nothing when
	 * either of the two is null or empty.
	 */
	private String directory = "";
	private String mask = "";
	/**
	 * Values below 1 switch the age check in isEventValid off; otherwise every listed file must
	 * pass FileTools.ageOk with this value.
	 */
	private long minfileage = 0; // in ms.
	/**
	 * isEventValid rejects a directory with fewer matching files than this; with the default 1
	 * that is the same as rejecting an empty list.
	 */
	private int minfilecount = 1;
	/**
	 * Values below 1 switch the size check off; otherwise every file must report at least this
	 * size through FileTools.fileSize.
	 */
	private int minfilesize = 0;
	private boolean uniquefilerename = true; // rename the triggering file to a unique name, to ensure that another instance
	 // of the same event, described by the same config entry does not run on the same file!!
	private boolean keepoks = true;
	// the original file name is not used anymore after the action starts, only the processed copy (.proc)
	// and afterwards the done (.done) or error (.error) file
	private String renametriggerfiletodir = "";  
	/**
	 * Poll period in milliseconds for file events. With 20000, run starts a handler about every 20
	 * seconds, plus the time one round takes.
	 */
	private long pollfreq = 20000;
	
	private boolean allowparallel = false;
	/**
	 * Set to 1 when run starts and raised by one at the end of each round; clones and update copy
	 * it, and it is stored as field 17.
	 */
	public int  runcount = 0; 
	

	// time driven
	private EventSchedule timeschedule = null;
	/**
	 * Command string that runEvent hands to FileTools.runExternalCommand together with
	 * extcmdwaitfor.
	 */
	private String extcmdname = "";
	private boolean extcmdwaitfor = true; // wait for this ext. command to complete
	
	// JCJob submission
	private String extjcmdname = "";
	/**
	 * cloneIt copies this array string by string, so a clone never shares it with the source.
	 */
	private String[] parameters = null;  // parameters following extjcmdname
	
	private String jcjobname = "";
	private String jcjobjobdaemonbindurl = "rmi://localhost:1099/JCJobDaemon";
	private String jcjobdbdaemonbindurl = "rmi://localhost:1099/JCDbDaemon";
	private String jcjobdbserverusername = "";  // for JCJob
	private String jcjobdbserverpassword = "";
	private String jcjobdatasetname = "";    // name the dataset explicitly
	private String jcjobtracefile = "";

	// IBM notification messages (socket events): the start mask selects the messages that start
	// the event, the parallel mask the fields that make two messages the same running event
	private IBMNotificationMessage ibmnotificationstartmask = null;
	private IBMNotificationMessage ibmnotificationparallelmask = null;

	// TCP socket listening trigger
	private int listenertcpport = 0;
	/**
	 * When this is blank, makeSocket binds the port on all local addresses; otherwise it binds
	 * only this address, with a backlog of 1.
	 */
	private String listenbindipaddress = "";
	private String listenmessagestart = "IBM-IE-CALL"; 
	private String listenmessageterminator = "\n";  // default = end-of-line
	/**
	 * String.getBytes uses the platform default charset, so these default bytes follow the
	 * platform's encoding.
	 */
	private byte[] listenreplymessage = new String("IBM-IE-READY 2 READY\n").getBytes();

	/**
	 * Free text with the key=value;... shape that convertStringToHashtable parses; getAllValues
	 * and setAllValues expose it by the key "props".
	 */
	private String props = "ai=DRACTION"; 
	private String params = "";
	
	// data for internal purposes
	private long lastrunstarttime = 0; 
	private long lastrunstoptime = 0;
	private int lastrunexitcode = 0;
	/**
	 * Loop condition of run, kept inverted behind getStop and setStop. It is stored as field 42,
	 * so a stored stop survives a reload.
	 */
	private boolean notstop = true;

	// working structures/data
	public transient boolean wastimeout = false;
	/**
	 * Opened once by makeSocket and passed by reference to every clone; closing it through any of
	 * them closes the one listener.
	 */
	public transient ServerSocket listen_socket = null;
	/**
	 * Set only on the clone made for an accepted connection, so the next accept cannot replace a
	 * connection that a handler is still using.
	 */
	public transient Socket client_socket = null;
	/**
	 * Read by shouldStartEvent and getNameForIBM. cloneIt resets it to null, so it has to be
	 * filled on the clone after cloning.
	 */
	public transient String socketmessage = "";
	public transient EventDaemon eventdaemon = null;
	/**
	 * Set at the start of run; clones get null, so getThread on a clone returns null.
	 */
	public transient Thread thisthread = null;
	/**
	 * Next planned start in epoch milliseconds. It is not transient: cloneIt and update copy it,
	 * and it is stored as field 43.
	 */
	public long nextruntime = 0;
	private transient Logging logging = null;
	/**
	 * Stays -1 until setIndexInCollection sets it; its accessors do not fetch from the store.
	 */
	public transient int indexincollection = -1;
	/**
	 * Version stamp for the optimistic lock: update refuses a modified copy whose stamp differs
	 * from this one, then replaces it with the new stamp.
	 */
	private long timestamp = 0;
	/**
	 * getUpdated returns this object in a one-element Vector only while this is true.
	 */
	public boolean changeFlag = false; 
	/**
	 * Carried over only by the three-argument cloneIt; the one-argument clones leave it at 0.
	 */
	public long pessimisticlocktimestamp = 0;
	/**
	 * A server-side update sets this to null; any other update takes the reference of the modified
	 * object.
	 */
	public DBReference dbref = new DBReference();
	// files found by the EventHandler of a file event; null lets the event list its directory
	private transient String[] filelist = null;

	/**
	 * Every getter here first fetches the persistent contents when ODIObjectState is negative, so
	 * a hollow object is filled before a field is read. The get__ methods and the camel-case
	 * getters read the same fields.
	 */
	public String get__name() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return name;
	}	

	public String get__description() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return description;
	}	

	public int get__eventtype() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return eventtype;
	}	

	public int get__actiontype() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return actiontype;
	}	

	public boolean get__enabled() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return enabled;
	}	

	public String get__directory() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return directory;
	}	

	public String get__mask() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return mask;
	}	

	public long get__minfileage() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return minfileage;
	}	

	public int get__minfilecount() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return minfilecount;
	}	

	public int get__minfilesize() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return minfilesize;
	}	

	public boolean get__uniquefilerename() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return uniquefilerename;
	}	

	public boolean get__keepoks() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return keepoks;
	}	

	public String get__renametriggerfiletodir() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return renametriggerfiletodir;
	}	

	public long get__pollfreq() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return pollfreq;
	}	

	public boolean get__allowparallel() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return allowparallel;
	}	

	public boolean get__extcmdwaitfor() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return extcmdwaitfor;
	}	

	public String get__extcmdname() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return extcmdname;
	}	

	public String get__extjcmdname() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return extjcmdname;
	}	

	public String get__jcjobname() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return jcjobname;
	}	

	public String get__jcjobjobdaemonbindurl() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return jcjobjobdaemonbindurl;
	}	

	public String get__jcjobdbdaemonbindurl() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return jcjobdbdaemonbindurl;
	}	

	public String get__jcjobdbserverusername() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return jcjobdbserverusername;
	}	

	public String get__jcjobdbserverpassword() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return jcjobdbserverpassword;
	}	

	public String get__jcjobdatasetname() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return jcjobdatasetname;
	}	

	public String get__jcjobtracefile() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return jcjobtracefile;
	}	

	public int get__listenertcpport() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return listenertcpport;
	}	

	public String get__listenmessagestart() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return listenmessagestart;
	}	

	public String get__listenipaddress() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return listenbindipaddress;
	}	

	public String get__listenmessageterminator() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return listenmessageterminator;
	}	

	/**
	 * Returns the stored array itself, not a copy; writing into it does not mark the object dirty,
	 * only a setter does.
	 */
	public byte[] get__listenreplymessage() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return listenreplymessage;
	}	

	public EventSchedule get__timeschedule() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return timeschedule;
	}	

	/**
	 * Returns the array itself; like the reply message, changing its elements does not mark the
	 * object dirty.
	 */
	public String[] get__parameters() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return parameters;
	}	

	public String get__props() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return props;
	}	

	public String get__params() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return params;
	}	

	/**
	 * Every setter marks the object dirty through ObjectStore.dirty before writing while bit 2 of
	 * ODIObjectState is set, so the change is written back; the set__ and camel-case setters write
	 * the same fields.
	 */
	public void set__name(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 name = s;
	}		

	public void set__description(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 description = s;
	}		

	public void set__eventtype(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 eventtype = i;
	}		

	public void set__actiontype(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 actiontype = i;
	}		

	public void set__enabled(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 enabled = b;
	}		

	public void set__directory(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 directory = s;
	}		

	public void set__mask(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 mask = s;
	}		

	public void set__minfileage(long l) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 minfileage = l;
	}		

	public void set__minfilecount(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 minfilecount = i;
	}		

	public void set__minfilesize(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 minfilesize = i;
	}		

	public void set__uniquefilerename(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 uniquefilerename = b;
	}		

	public void set__keepoks(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 keepoks = b;
	}		

	public void set__renametriggerfiletodir(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 renametriggerfiletodir = s;
	}		

	public void set__pollfreq(long l) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 pollfreq = l;
	}		

	public void set__allowparallel(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 allowparallel = b;
	}		

	public void set__extcmdwaitfor(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 extcmdwaitfor = b;
	}		

	public void set__extcmdname(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 extcmdname = s;
	}		

	public void set__extjcmdname(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 extjcmdname = s;
	}		

	public void set__jcjobname(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 jcjobname = s;
	}		

	public void set__jcjobjobdaemonbindurl(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 jcjobjobdaemonbindurl = s;
	}		

	public void set__jcjobdbdaemonbindurl(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 jcjobdbdaemonbindurl = s;
	}		

	public void set__jcjobdbserverusername(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 jcjobdbserverusername = s;
	}		

	public void set__jcjobdbserverpassword(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 jcjobdbserverpassword = s;
	}		

	public void set__jcjobdatasetname(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 jcjobdatasetname = s;
	}		

	public void set__jcjobtracefile(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 jcjobtracefile = s;
	}		

	public void set__listenertcpport(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 listenertcpport = i;
	}		

	public void set__listenmessagestart(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 listenmessagestart = s;
	}		

	public void set__listenipaddress(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 listenbindipaddress = s;
	}		

	public void set__listenmessageterminator(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 listenmessageterminator = s;
	}		

	public void set__listenreplymessage(byte[] b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 listenreplymessage = b;
	}		

	public void set__timeschedule(EventSchedule e) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 timeschedule = e;
	}		

	public void set__parameters(String[] s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 parameters = s;
	}		

	public void set__props(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 props = s;
	}		

	public void set__params(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		 params = s;
	}		

	public EventDefinition() {		
	}
	/**
	 * Takes the logging handle from the daemon's configuration at once, so ed must not be null.
	 */
	public EventDefinition(EventDaemon ed) {
		this.eventdaemon = ed;
		logging = eventdaemon.cfg.get__logging();
	}
	/**
	 * Must be called on every clone before runEvent or any other logging path, because cloneIt
	 * leaves both the daemon and the transient logging handle null.
	 */
	public void setDaemon (EventDaemon ed) {
		this.eventdaemon = ed;
		logging = eventdaemon.cfg.get__logging();
	}
	public String getName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return name;
	}
	public void setName(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		name = s;
	}
	/**
	 * True once setStop(true) has cleared notstop.
	 */
	public boolean getStop() {
		return !notstop;
	}	
	/**
	 * run tests notstop only at the top of each round, so a stop takes effect after the current
	 * sleep, accept or schedule wait has ended. For a socket event, closeSocket ends a blocking
	 * accept, and run then returns.
	 */
	public void setStop(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		notstop = !b;
	}	
	/**
	 * Returns the thread that entered run on this object, or null before that and on any clone.
	 */
	public Thread getThread() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return thisthread;
	}
	public String getDescription() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return description;
	}
	public void setDescription(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.description = s;
	}
	public int getEventType() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.eventtype;
	}
	public int getActionType() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.actiontype;
	}
	public void setEventType(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.eventtype = i;
	}
	public boolean getEnabled() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.enabled;
	}
	public void setActionType(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.actiontype = i;
	}
	public void setEnabled(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.enabled = b;
	}
	public String getDirectory() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.directory;
	}
	public void setDirectory(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.directory = s;
	}
	public String getMask() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mask;
	}
	public void setMask(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mask = s;
	}
	public long getMinFileAge() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.minfileage;
	}
	public void setMinFileAge(long l) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.minfileage = l;
	}
	public int getMinFileCount() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.minfilecount;
	}
	public int getMinFileSize() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.minfilesize;
	}
	public void setMinFileCount(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.minfilecount = i;
	}
	public void setMinFileSize(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.minfilesize = i;
	}
	public boolean getUniqueFileRename() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.uniquefilerename;
	}
	public void setUniqueFileRename(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.uniquefilerename = b;
	}
	public void setKeepoks(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.keepoks = b;
	}
	public boolean getKeepoks() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.keepoks;
	}
	public String getRenameTriggerFileToDir() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.renametriggerfiletodir;
	}
	public void setRenameTriggerFileToDir(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.renametriggerfiletodir = s;
	}
	public long getPollFreq() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.pollfreq;
	}
	public void setPollFreq(long l) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.pollfreq = l;
	}
	public boolean getAllowParallel() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.allowparallel;
	}
	public void setAllowParallel(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.allowparallel = b;
	}
	public void setExtCmdWaitFor(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.extcmdwaitfor = b;
	}
	public boolean getExtCmdWaitFor() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.extcmdwaitfor;
	}
	public String getExtCmdName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.extcmdname;
	}
	public void setExtCmdName(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.extcmdname = s;
	}
	public String getExtJCmdName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.extjcmdname;
	}
	public void setExtJCmdName(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.extjcmdname = s;
	}
	public String[] getParameters() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.parameters;
	}
	/**
	 * This overload of setExtJCmdName writes the parameters array, not the command name.
	 */
	public void setExtJCmdName(String[] s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.parameters = s;
	}

	public void setJcJobName(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.jcjobname = s;
	}
	public String getJcJobName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.jcjobname;
	}
	public void setjcjobjobdaemonbindurl(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.jcjobjobdaemonbindurl = s;
	}
	public String getjcjobjobdaemonbindurl() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.jcjobjobdaemonbindurl;
	}
	public void setjcjobdbdaemonbindurl(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.jcjobdbdaemonbindurl = s;
	}
	public String getjcjobdbdaemonbindurl() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.jcjobdbdaemonbindurl;
	}
	public void setJcJobDbServerUserName(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.jcjobdbserverusername = s;
	}
	public String getJcJobDbServerUserName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.jcjobdbserverusername;
	}
	public void setJcJobDbServerPassword(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.jcjobdbserverpassword = s;
	}
	public String getJcJobDbServerPassword() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.jcjobdbserverpassword;
	}
	public void setJcJobDatasetName(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.jcjobdatasetname = s;
	}
	public String getJcJobDatasetName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.jcjobdatasetname;
	}
	public void setJcJobTraceFile(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.jcjobtracefile = s;
	}
	public String getJcJobTraceFile() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.jcjobtracefile;
	}


	public int getListenerTcpPort() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.listenertcpport;
	}
	public void setListenerTcpPort(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.listenertcpport = i;
	}
	public void setListenMessageStart(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.listenmessagestart = s;
	}
	public String getListenMessageStart() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.listenmessagestart;
	}
	public String getListenIpAddress() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.listenbindipaddress;
	}
	public void setListenIpAddress(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.listenbindipaddress = s;
	}
	public String getListenMessageTerminator() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.listenmessageterminator;
	}
	public void setListenMessageTerminator(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.listenmessageterminator = s;
	}
	public byte[] getListenReplyMessage() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.listenreplymessage;
	}
	public void setListenReplyMessage(byte[] b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.listenreplymessage = b;
	}


	public long getLastRunStartTime() {	
		return this.lastrunstarttime;
	}
	public void setLastRunStartTime(long l) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.lastrunstarttime = l;
	}
	public long getLastRunStopTime() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.lastrunstoptime;
	}
	public void setLastRunStopTime(long l) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.lastrunstoptime = l;
	}
	public int getLastRunExitCode() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.lastrunexitcode;
	}
	public void setLastRunExitCode(int i) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.lastrunexitcode = i;
	}
	public EventSchedule getTimeSchedule() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.timeschedule;
	}
	public void setTimeSchedule(EventSchedule e) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.timeschedule = e;
	}
	public String getProps() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return props;
	}
	public void setProps(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.props = s;
	}
	public String getParams() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return params;
	}
	public void setParams(String s) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.params = s;
	}
	/**
	 * For a time event with a schedule, rebuilds the schedule's transient state and clears
	 * nextruntime; any other event is left as it is.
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
	 * Thread body of one event. Each round builds a clone of this definition, hands it to a new
	 * EventHandler and goes on, so handlers run beside the loop, and one may still run when the
	 * next starts.
	 */
	public void run() {
		Thread.currentThread().getName();
		// Restarts the counter at 1 on each entry, whatever was loaded from the store.
		this.runcount=1;
		EventHandler handl = null;
		EventDefinition m = null;
		// Kept so that getThread can report the thread this loop runs on.
		thisthread = Thread.currentThread();

		/* repeat endless (until stopped ... */
		while (notstop) {
			if (this.eventtype == EventDefinition.EVENTTYPE_FILEDRIVEN) {
				// Set before the sleep so that it shows the coming poll: at a time of 1,000,000 ms
				// with pollfreq 20000, nextruntime is 1,020,000.
				nextruntime = System.currentTimeMillis() + this.pollfreq;
				try {
					// An interrupt only ends the sleep early; the round then goes on as if the
					// poll time had passed.
					Thread.sleep(this.pollfreq);
				}
				catch (InterruptedException e) {}
				this.lastrunstarttime = System.currentTimeMillis();
				// Level 777 makes the clone share this definition's schedule; the handler then
				// works on the clone, so what it changes in the copied fields does not reach this
				// object.
				m = this.cloneIt(777);
				m.setDaemon(eventdaemon);
				handl = new EventHandler (m, eventdaemon);
				// No file check is made here; a handler is started on every poll round.
				handl.start();

			}  // end eventtype=FILEDRIVEN
			else if (this.eventtype == EventDefinition.EVENTTYPE_SOCKETDRIVEN) {
				// The listening socket is opened once; every accepted connection gets its own
				// handler. stopEvent closes the socket, which ends the blocking accept.
				if (listen_socket == null && makeSocket() != 0) {
					// makeSocket returns 1 on any failure to open the port; the error is logged
					// and run returns, which ends this event's thread.
					logging.Log(3, 0, "JCEVDM", 0, 0, 102, "starting event", "ERROR: cannot listen on port "+this.listenertcpport+" for event '"+this.name+"'", null);
					return;
				}
				Socket accepted = null;
				try {
					// Blocks until a client connects or the socket is closed.
					accepted = listen_socket.accept();
				} catch (Exception e) {
					// A closed listener ends the thread; any other accept error just starts a new
					// round and accepts again.
					if (listen_socket.isClosed()) { return; }
					continue;
				}
				this.lastrunstarttime = System.currentTimeMillis();
				m = this.cloneIt(777);
				m.setDaemon(eventdaemon);
				// The accepted connection goes only to this clone; the listener itself stays
				// shared.
				m.client_socket = accepted;
				handl = new EventHandler(m, eventdaemon);
				handl.start();
			} // end eventtype=SOCKETDRIVEN
			else {  /* timedriven */
				// The clone shares the schedule through level 777, so state that the schedule
				// keeps between rounds stays with this definition.
				m = this.cloneIt(777);
				m.setDaemon(eventdaemon);
				// Without a schedule a time event cannot run: the message is printed and the
				// thread ends.
				if (m.getTimeSchedule() == null) {
					System.out.println("Event is stoped, no time scheduler for time driven event!!!");
					return;
				} 
				// A null currentexec means the schedule's transient state is not set up yet; it is
				// built here and followed by a 4 second pause before the first next date is
				// computed.
				if ( m.getTimeSchedule().currentexec == null) {
					m.getTimeSchedule().initTransient();
					try { Thread.sleep(4000); } catch (Exception e) {}
				} 
				// The next date after currentexec is turned into epoch milliseconds and stored
				// before the wait, so toString shows it while the wait lasts.
				this.nextruntime = m.getTimeSchedule().getNextDate(m.getTimeSchedule().currentexec).getTime().getTime();  
				// A handler is started only when waitForNextRun returns true; on false the loop
				// goes round and computes the next date again.
				if (m.getTimeSchedule().waitForNextRun(m)) {
					this.lastrunstarttime = System.currentTimeMillis();
					handl = new EventHandler(m, eventdaemon);
					handl.start();
				}	
			} // end eventtype=TIMEDRIVEN
			// Counts rounds, including those that started no handler, such as a failed accept or a
			// schedule wait that returned false.
			runcount +=1;
		} // END outer LOOP
		return;
	}

	/**
	 * True once at least timeout ms have passed since the last handler start: with
	 * lastrunstarttime 10,000 and a current time of 15,000, a timeout of 5,000 gives true and
	 * 6,000 gives false. With lastrunstarttime still 0, any timeout not larger than the current
	 * epoch time gives true.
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
	 * Static check whether an event's trigger holds right now. Time events defer to the schedule's
	 * waitForNextRun; file events apply the count, age and size rules. Socket events and any other
	 * type fall to the default and give false.
	 */
	public static boolean isEventValid (EventDefinition ed) {

		boolean returnvalue = false;
		String[] filelist = null;

		switch (ed.eventtype) {
			case EventDefinition.EVENTTYPE_TIMEDRIVEN:
				if (ed.timeschedule == null) {
					return false;
				}
				// Every path of this case returns, so it never falls through into the file case.
				if (ed.timeschedule.waitForNextRun(ed)) {
					return true;
				} else {
					return false;
				}
			case EventDefinition.EVENTTYPE_FILEDRIVEN: 
				// Lists the names in the directory that match the mask; null and an empty list
				// both mean no trigger.
				filelist = FileTools.getFiles(ed.directory, ed.mask, true);
				if (filelist == null || filelist.length<1) {
					return false;
				}
				if (filelist.length < ed.minfilecount) {
					return false;
				}
				for (int i=0; i<filelist.length; i++) {
					// The listing holds bare names; each is prefixed with the directory, which
					// fixDir prepares for joining, so that the age and size checks get full paths.
					filelist[i] = FileTools.fixDir(ed.directory) + filelist[i];
				}   
				boolean age_ok = false;
				boolean size_ok = false;

				if (ed.minfileage < 1) {  // no age check
					age_ok = true;
				} else {
					// check if all files older than...
					age_ok = false;
					int okcount=0;
					// Stops at the first file that fails, so okcount equals the list length only
					// when every file passed: with three files where the second is too young,
					// okcount stops at 1 and age_ok stays false.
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
					int okcount=0;
					// Same first-failure rule as the age loop: the size check passes only when
					// every file reaches minfilesize.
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
			// Reached for socket events and unknown types.
			default:
				return returnvalue;
		}
	
	}

	/**
	 * Runs the configured action and returns its exit code, which also decides what
	 * renameAfterAction does with the trigger files. For an unknown action type, nothing is
	 * renamed or run and 0 is returned.
	 */
	public int runEvent() {
		int returnvalue = 0;
        if (this.actiontype == EventDefinition.ACTIONTYPE_EXTCMD) {
			writeLogEventActionStart(202, "Invoke ext command");
			// Done before the command starts, so while it runs the trigger files already carry
			// their .proc names.
			String[] list=renameBeforeAction();
			System.out.println ("starting external command");
			// The third argument is always true here; whether the call waits for the command
			// depends on extcmdwaitfor.
			returnvalue = FileTools.runExternalCommand(this.getExtCmdName(), this.getExtCmdWaitFor(), true);
			System.out.println ("ending external command: "+returnvalue);
			// Null means there was no directory, mask or file, so there is nothing to rename back.
			if (list != null) { renameAfterAction(returnvalue, list); }
			writeLogEventActionEnd(202, "Invoke ext command", returnvalue);
        } else {
			if (this.actiontype == EventDefinition.ACTIONTYPE_EXTJCMD) {
				writeLogEventActionStart(203, "Invoke ext Java cmd");
				String msg = "eventdaemon-event:"+this.name;
				String[] list=renameBeforeAction();
				// The Java program gets the parameters array as it is stored, plus a message
				// naming this event.
				returnvalue = FileTools.runExtJavaProgram(this.extjcmdname, this.parameters, "EventDefinition.runEvent()", "event:"+this.name, "", 777, msg);
				if (list != null) { renameAfterAction(returnvalue, list); }
				writeLogEventActionEnd(203, "Invoke ext Java cmd", returnvalue);
			}
		}
		return returnvalue;
	}  // end runEvent method


	// works for Server sockets ONLY !!!
	private int makeSocket() {
		int returnvalue=0;
		try {
			// Returns 0 once listen_socket is bound and 1 on any exception, such as a port in use
			// or an address that cannot be resolved.
			if (listenbindipaddress != null && listenbindipaddress.trim().length()>0) {
				listen_socket = new ServerSocket(this.listenertcpport,1,InetAddress.getByName(listenbindipaddress));
			} else {
				listen_socket = new ServerSocket(this.listenertcpport);
			}
			return returnvalue;
		} catch (Exception e) { return 1; }
	}

	/**
	 * Closes the listener shared with all clones; a blocked accept in run then fails, and run
	 * returns. Returns 1 only when close throws.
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
		// Any level other than 777 gives the same full copy, with a cloned schedule.
		return cloneIt(0);
	}
	
	/**
	  WITH the possibility to link the timescheduler instead of copying
	  clonelevel=777 copies the reference to the timeschedule of the existing event
	               instead of cloning it
	*/
	public EventDefinition cloneIt(int clonelevel) {
		// Builds a detached copy for one handler run: scalars are copied, arrays and notification
		// masks get new instances, and the sockets are shared. The daemon, thread, socket message
		// and transient file list are not carried over, so the caller sets the daemon and, where
		// needed, the socket message and file list afterwards.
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
		// The masks are cloned, so a handler's copy never shares mask objects with this
		// definition.
		if (this.ibmnotificationstartmask != null) { returnvalue.ibmnotificationstartmask = this.ibmnotificationstartmask.cloneIt(); }
		if (this.ibmnotificationparallelmask != null) { returnvalue.ibmnotificationparallelmask = this.ibmnotificationparallelmask.cloneIt(); }

		returnvalue.lastrunstarttime = this.lastrunstarttime;
		returnvalue.lastrunstoptime = this.lastrunstoptime;
		returnvalue.lastrunexitcode = this.lastrunexitcode;
		// The clone inherits the stop flag; a definition that is already stopped yields a stopped
		// clone.
		returnvalue.notstop = this.notstop;
		returnvalue.indexincollection = this.indexincollection;
		// The fresh object has ODIObjectState 0, so this setter only copies the stamp and marks
		// nothing dirty.
		returnvalue.setTimeStamp(this.timestamp);

		// Cleared first so that a null source array or schedule leaves null in the clone rather
		// than the constructor defaults.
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
		// Level 777 shares the one schedule object with the clone; every other level gives the
		// clone its own copy, or null when there is none.
		if (clonelevel == 777) {
			returnvalue.timeschedule = this.timeschedule;	
		} else {
			if (this.timeschedule != null) {
				returnvalue.timeschedule = this.timeschedule.cloneIt();
			}	
		}

		// Socket references are shared, not copied; the socket message starts empty on every
		// clone.
		returnvalue.listen_socket = this.listen_socket;
		returnvalue.client_socket = this.client_socket;
		returnvalue.socketmessage = null;

		returnvalue.eventdaemon = null;
		returnvalue.thisthread = null;  // do not copy the pointer to the current running thread
		returnvalue.nextruntime = this.nextruntime;

		return returnvalue;
	}
	/**
	 * Fixed name, matching the collection name used for these objects.
	 */
	public String getClassName() { return "EventDefinition"; }
	/**
	 * Always false; this overload takes a DBObject and does not override Object.equals.
	 */
	public boolean equals(DBObject obj) {
		return false;
	}
	public void setTimeStamp( long stamp ) { 
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.timestamp = stamp; 
	}
	public long getTimeStamp( ) { 
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.timestamp; 
	}

    public boolean isChanged()  {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.changeFlag;
	}

	/**
	 * Returns a Vector holding only this object while changeFlag is set, and null otherwise, never
	 * an empty Vector.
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
	 * Derived from the name, so two definitions with the same name get the same id, and renaming
	 * changes the id.
	 */
	public int getObjectId() {
		return getName().hashCode();
	}
	/**
	 * Returns an empty string for any event type other than 1 and 2, socket events included.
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
     * Builds a one-line summary. For a type other than 1 and 2, part1 and part2 stay empty, giving
     * for example "backup, pollfreq=20000ms. , action=3, ".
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

       // For a file event named "in" with action 2, the result starts "FILE: in, pollfreq=20000ms.
       // , action=2,  dir=..." with two spaces, because part2 begins with its own space.
       returnvalue = part1 + this.name + ", pollfreq=" + this.pollfreq + "ms. , action=" + this.actiontype + ", "+ part2;
        return returnvalue;
    }
    public String getVersion() {
		return this.VERSION;
	}
	/**
	 * Sets the flag that isChanged and getUpdated read.
	 */
	public void setChanged(boolean b) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.changeFlag = b;
	}
	/**
	 * Without a start mask every message starts the event. With a mask, the result is the mask's
	 * check of socketmessage, which has to be set on the clone first.
	 */
	public boolean shouldStartEvent() {
		boolean result=true;
		// with a start mask, only a message that matches it starts the event
		if (ibmnotificationstartmask != null) {
			result = ibmnotificationstartmask.checkMask(socketmessage);
		}
		return result;
	}
	/**
	 * Parses "k=v;k=v" text. Only the first "=" splits a token, so "a=1; b = 2;x;=y;c=d=e" gives
	 * a→"1", b→"2", c→"d=e", while x (no "=") and "=y" (empty key) are dropped. A repeated key
	 * keeps its last value. Passing null makes StringTokenizer throw.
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
			// Key and value are trimmed, so spaces around "=" and ";" are not kept.
			key = token.substring(0,p).trim();
			value = token.substring(p+1).trim();
			if (key.length()>0) {
				h.put(key, value);
			}
		}
		return h;
	}

	/**
	 * Writes each entry as key=value followed by ";", in the Hashtable's enumeration order, so the
	 * order of entries is not fixed. An empty table gives an empty string.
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
	 * Logs at level 5 with the given location code; logging must have been set through the
	 * constructor or setDaemon.
	 */
	private void writeLogEventActionStart(int loc, String msg) {
		logging.Log(5, 0, "JCEVDM", 0, 0, loc, msg, "Event '"+this.name+"' (type="+this.eventtype+", action="+this.actiontype+") ...", null);
	}
	private void writeLogEventActionEnd(int loc, String msg, int exitcode) {
		int loglevel = 5;
		// A nonzero exit code raises the entry to level 3, the level the error messages in this
		// class use.
		if (exitcode !=0) { loglevel = 3; }
		logging.Log(loglevel, 0, "JCEVDM", 0, 0, loc, msg, "Event '"+this.name+"' (type="+this.eventtype+", action="+this.actiontype+") exited with code "+exitcode, null);
	}

	/**
	 * Renames each trigger file to a .proc name before the action and returns the new full paths,
	 * one per file in the same order. It returns null when there is no directory or mask, or when
	 * no files are found.
	 */
	private String[] renameBeforeAction() {
        if (directory == null || directory.length()==0 || mask == null || mask.length()==0) {
			return null;
		} else {

			String returnvalue[]=null;
			int filecount=0;
			// A list given through setFileList is used as it is; only without one is the directory
			// listed again.
			String[] filelist = this.filelist;
			if (filelist == null) {
				filelist = FileTools.getFiles(directory, mask, true);
			}
			if (filelist == null || filelist.length==0) { 
				return null; 
			}
			
			String tmpfilename=""; 
			String oldfilename=""; 
			String uniqueid="";
			boolean renamed=false;

			// fixDir prepares the directory for joining with a bare file name.
			String xdir = FileTools.fixDir(this.directory);

			filecount= filelist.length;
			returnvalue=new String[filecount];

			// rename ALL files to the mask + random string to make sure it is not processed twice!!
            for (int i = 0; i < filecount; i++) {
				oldfilename = xdir + filelist[i];

				// uniqueid starts empty and is only set in this branch, so with uniquefilerename
				// false "/in/a.txt" becomes "/in/a.txt.proc"; with it true, a random part R and a
				// time part T give "/in/a.txt.R.T.proc".
				if (this.uniquefilerename) {
					uniqueid = "."+SecurityProvider.nextRandom()+"."+StringTools.cleanformatDateTime();
                }
                tmpfilename = oldfilename +uniqueid + ".proc";

                renamed = FileTools.renameFile(oldfilename, tmpfilename);
                if (renamed) { 
					returnvalue[i] = new String(tmpfilename);
                } else {
			 		// A failed rename is logged and leaves an empty string at that position, so
			 		// the returned array keeps one entry per listed file.
			 		logging.Log(3, 0, "JCEVDM", 101, 104, 201,
			 					"Invoke JCJob", "Error renaming file:" + oldfilename+" -> "+tmpfilename,  null);
					returnvalue[i] = new String("");
				}  // current file RENAME
			}  // for all files
			return returnvalue;
		} // is there directory/mask to filter files in
	}

	/**
	 * Moves each .proc file to its final state: .error on a nonzero exit code, otherwise .done
	 * when keepoks is set, else deletion. filelist holds the full paths returned by
	 * renameBeforeAction.
	 */
	private void renameAfterAction(int actionexitcode, String[] filelist) {
		String tmpfilename=""; 
		String newfilename=""; 
		String renametodir="";
		int last_separator = -1;
		int last_dot = -1;
		int filecount = filelist.length;

		// The target directory is only worked out when keepoks is set, the only case in which a
		// .done file is kept.
		if (this.keepoks && this.renametriggerfiletodir != null) {
			renametodir = this.renametriggerfiletodir.trim();
			if (renametodir.length() > 0) { renametodir = FileTools.fixDir(renametodir); }
		} 

		for (int i = 0; i < filecount; i++) {
			tmpfilename = filelist[i];
			// The last separator splits the directory from the name, and the last dot marks where
			// the .proc suffix starts.
			last_separator = 	tmpfilename.lastIndexOf(File.separator);
			last_dot = 			tmpfilename.lastIndexOf(".");
			if (actionexitcode != 0) {
				// processing error >> rename tmp file to .error
				newfilename = tmpfilename.substring(0,last_dot+1)+"error";
				FileTools.renameFile(tmpfilename, newfilename);
			} else {
			 	if (this.keepoks) {
					// rename tmp file to .done
					newfilename = (renametodir.length()==0 ? tmpfilename.substring(0,last_separator+1) : renametodir) + tmpfilename.substring(last_separator+1,last_dot+1)+"done";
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

	// ------------------------------------------------------------------------------------
	// members used by the jc event daemon
	// ------------------------------------------------------------------------------------

	public IBMNotificationMessage get__ibmnotificationstartmask() {
		// Fetches first, like the other getters; the start mask decides in shouldStartEvent which
		// messages start the event.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return ibmnotificationstartmask;
	}
	public IBMNotificationMessage get__ibmnotificationparallelmask() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return ibmnotificationparallelmask;
	}
	public void set__ibmnotificationstartmask(IBMNotificationMessage m) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		ibmnotificationstartmask = m;
	}
	public void set__ibmnotificationparallelmask(IBMNotificationMessage m) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		ibmnotificationparallelmask = m;
	}

	/**
	 * The name under which a socket event runs for the IBM notification message it received: the
	 * event name followed by the fields its parallel mask selects, so messages that differ in
	 * these fields run in parallel. Null when the event has no parallel mask.
	 */
	public String getNameForIBM() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		if (ibmnotificationparallelmask == null) {
			return null;
		}
		// With name "ev1" and a parallel mask that selects "X" from the message, the result is
		// "ev1:X".
		return this.name + ":" + ibmnotificationparallelmask.getStringByMask(socketmessage);
	}

	/** the files (names inside the event directory) the action works on */
	public void setFileList(String[] files) {
		// Not stored and not copied by cloneIt, so it has to be set on the clone that runs the
		// action.
		this.filelist = files;
	}

	/** asks the daemon whether a message with the same IBM name came in while this one ran */
	public boolean shouldBeRestarted() {
		if (eventdaemon == null) {
			return false;
		}
		// A clone without a daemon answers false; otherwise the daemon decides on the basis of
		// this definition.
		return eventdaemon.shouldBeRestarted(this);
	}

	// DBObject members

	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences) {
		// The reference getter and reference table are not used; the result is a full clone plus
		// the pessimistic lock stamp and a clone of dbref.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		EventDefinition returnvalue = cloneIt();
		returnvalue.setPessimisticLockTimestamp(this.pessimisticlocktimestamp);
		if (this.dbref != null) {
			returnvalue.dbref = this.dbref.cloneIt();
		}
		return returnvalue;
	}

	public int update(boolean checklock, DBObject modifieddbobject, long newtimestamp, GetObjectByRef objectbyrefgetter, OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helper1, Object helper2)
		throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager {
		// Both objects are fetched before their fields are compared or copied.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		EventDefinition modifiedobject = (EventDefinition) modifieddbobject;
		if (modifiedobject.ODIObjectState < 0) ObjectStore.fetch(modifiedobject);
		// With checklock, the stamps must match: a copy read at stamp 100 cannot overwrite a
		// stored object whose stamp has since become 120.
		if (checklock && this.timestamp != modifiedobject.getTimeStamp()) {
			throw new ExceptionOptimisticLock("ERROR: could not update the EventDefinition:" + modifiedobject.getName());
		}
		// the name index moves while this.name still holds the old key
		if (isserverupdate && !modifiedobject.name.equals(this.name)) {
			p_oscoll.updateIndexValue(this.getClass(), EventDefinition.INDEX_NAME, this.name, modifiedobject.name, this);
		}
		// Marks dirty once here; the direct field writes below do not go through setters.
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		// A server update drops the reference; any other update takes over the one the modified
		// object holds.
		if (isserverupdate) {
			dbref = null;
		} else {
			this.setDBReference(modifiedobject.getDBReference());
		}
		// every stored field (see EventDefinitionClassInfo) is taken over from a deep copy
		EventDefinition copy = modifiedobject.cloneIt();
		this.name = copy.name;
		this.description = copy.description;
		this.eventtype = copy.eventtype;
		this.actiontype = copy.actiontype;
		this.enabled = copy.enabled;
		this.directory = copy.directory;
		this.mask = copy.mask;
		this.minfileage = copy.minfileage;
		this.minfilecount = copy.minfilecount;
		this.minfilesize = copy.minfilesize;
		this.uniquefilerename = copy.uniquefilerename;
		this.keepoks = copy.keepoks;
		this.renametriggerfiletodir = copy.renametriggerfiletodir;
		this.pollfreq = copy.pollfreq;
		this.allowparallel = copy.allowparallel;
		this.runcount = copy.runcount;
		// The copy came from a full clone, so the stored object gets a schedule of its own, not
		// the one the modified object holds.
		this.timeschedule = copy.timeschedule;
		this.extcmdname = copy.extcmdname;
		this.extcmdwaitfor = copy.extcmdwaitfor;
		this.extjcmdname = copy.extjcmdname;
		this.parameters = copy.parameters;
		this.jcjobname = copy.jcjobname;
		this.jcjobjobdaemonbindurl = copy.jcjobjobdaemonbindurl;
		this.jcjobdbdaemonbindurl = copy.jcjobdbdaemonbindurl;
		this.jcjobdbserverusername = copy.jcjobdbserverusername;
		this.jcjobdbserverpassword = copy.jcjobdbserverpassword;
		this.jcjobdatasetname = copy.jcjobdatasetname;
		this.jcjobtracefile = copy.jcjobtracefile;
		this.ibmnotificationstartmask = copy.ibmnotificationstartmask;
		this.ibmnotificationparallelmask = copy.ibmnotificationparallelmask;
		this.listenertcpport = copy.listenertcpport;
		this.listenbindipaddress = copy.listenbindipaddress;
		this.listenmessagestart = copy.listenmessagestart;
		this.listenmessageterminator = copy.listenmessageterminator;
		this.listenreplymessage = copy.listenreplymessage;
		this.props = copy.props;
		this.params = copy.params;
		this.lastrunstarttime = copy.lastrunstarttime;
		this.lastrunstoptime = copy.lastrunstoptime;
		this.lastrunexitcode = copy.lastrunexitcode;
		this.notstop = copy.notstop;
		this.nextruntime = copy.nextruntime;
		// The new stamp given by the caller, not the modified object's stamp, becomes the stored
		// version for the next lock check.
		this.timestamp = newtimestamp;
		return 0;
	}

	public DBReference getDBReference() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbref;
	}
	public void setDBReference(DBReference d) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.dbref = d;
	}
	/**
	 * Always true without doing anything; there are no related objects to delete.
	 */
	public boolean deleteObjectRelations(OSConnector conn, String source, int level) throws ExceptionDBObjectRelation, ExceptionDBManager {
		return true;
	}
	/**
	 * Always true without doing anything; the object needs no extra relations when added.
	 */
	public boolean addDBObject(OSConnector conn, int p_code, OSCollection p_coll, String source, RootInterface rootp, SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation, ExceptionDBManager {
		return true;
	}
	/**
	 * Field comparison is left to DBTools.compareTo on this object.
	 */
	public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue {
		return DBTools.compareTo(fieldname, this, value);
	}
	/**
	 * Always -1, whatever the value.
	 */
	public int compareKeyTo(Object value) {
		return -1;
	}
	/**
	 * Gives the class name of the value getVariable returns, for example "java.lang.Integer" for
	 * "eventtype", and an empty string for any name getVariable does not know.
	 */
	public String getFieldType(String fieldname) {
		Object obj = getVariable(fieldname);
		return (obj == null) ? "" : obj.getClass().getName();
	}
	/** name, description, eventtype, actiontype and enabled can be read by name */
	public Object getVariable(String s) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		// Null and one-character names give null before any comparison is made.
		if (s == null || s.length() < 2) return null;
		// Plain field names match without regard to case; INDEX_NAME only matches exactly as
		// written.
		String nname = s.toLowerCase();
		if (nname.equals("name") || s.equals(INDEX_NAME)) return this.name;
		if (nname.equals("description")) return this.description;
		if (nname.equals("eventtype")) return new Integer(this.eventtype);
		if (nname.equals("actiontype")) return new Integer(this.actiontype);
		if (nname.equals("enabled")) return new Boolean(this.enabled);
		return null;
	}
	/**
	 * Returns 0 and changes nothing for any field.
	 */
	public int updateValue(String fieldname, Object newvalue) {
		return 0;
	}
	public long getPessimisticLockTimestamp() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.pessimisticlocktimestamp;
	}
	public void setPessimisticLockTimestamp(long l) {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.pessimisticlocktimestamp = l;
	}
	/**
	 * Neither accessor fetches or marks dirty; the value is transient and never stored.
	 */
	public int getIndexInCollection() {
		return this.indexincollection;
	}
	public void setIndexInCollection(int i) {
		this.indexincollection = i;
	}
	/**
	 * All seven values are put as strings; a null field becomes the text "null" through the string
	 * concatenation.
	 */
	public Hashtable getAllValues() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Hashtable returnvalue = new Hashtable();
		returnvalue.put("name", "" + this.name);
		returnvalue.put("description", "" + this.description);
		returnvalue.put("eventtype", "" + this.eventtype);
		returnvalue.put("actiontype", "" + this.actiontype);
		returnvalue.put("enabled", "" + this.enabled);
		returnvalue.put("props", "" + this.props);
		returnvalue.put("params", "" + this.params);
		return returnvalue;
	}
	/**
	 * Applies only the keys present with a non-null value. "enabled" becomes true only for "true"
	 * in any case. A bad number ends the method: with "eventtype" set to "x", the text fields and
	 * enabled are already applied, but eventtype and actiontype keep their old values.
	 */
	public void setAllValues(Hashtable h) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		if (h == null) return;
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		try {
			if (h.get("name") != null) this.name = "" + h.get("name");
			if (h.get("description") != null) this.description = "" + h.get("description");
			if (h.get("props") != null) this.props = "" + h.get("props");
			if (h.get("params") != null) this.params = "" + h.get("params");
			if (h.get("enabled") != null) this.enabled = Boolean.valueOf("" + h.get("enabled")).booleanValue();
			// Parsed after the text fields, so a NumberFormatException here leaves the earlier
			// assignments in place.
			if (h.get("eventtype") != null) this.eventtype = Integer.parseInt("" + h.get("eventtype"));
			if (h.get("actiontype") != null) this.actiontype = Integer.parseInt("" + h.get("actiontype"));
		} catch (NumberFormatException ne) {
		}
	}

	// ObjectStore members

	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.EventDefinition");
	/**
	 * Stored hash code, taken from HashPersistent at construction and restored from field 1 on
	 * load, so an object keeps the same hash code across loads.
	 */
	private int ODITheHashCode = HashPersistent.getNextHashCode();
	private transient ObjectReference ODIref;
	// negative: contents must be fetched before reading; bit 2 set: must be marked dirty before writing
	public transient byte ODIObjectState;

	/**
	 * Leaves every field at its initializer; a loaded object gets its contents later through
	 * initializeContents.
	 */
	public EventDefinition(ClassInfo info) {
	}
	public ObjectReference ODIgetRef() {
		return ODIref;
	}
	public void ODIsetRef(ObjectReference reference) {
		ODIref = reference;
	}
	public byte ODIgetState() {
		return ODIObjectState;
	}
	public void ODIsetState(byte b) {
		ODIObjectState = b;
	}
	/**
	 * Returns the stored hash code, not one computed from the fields, so it does not change when
	 * the name or other fields change.
	 */
	public int hashCode() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return ODITheHashCode;
	}
	/** field numbers follow EventDefinitionClassInfo; keep initializeContents, flushContents and clearContents in step */
	public void initializeContents(GenericObject object) {
		ClassInfo ci = myOdiClassInfoInstance;
		// Reads fields 1 to 44 in the order of EventDefinitionClassInfo; transient members such as
		// the sockets, logging, the daemon and the file list are not stored.
		ODITheHashCode = object.getIntField(1, ci);
		name = object.getStringField(2, ci);
		description = object.getStringField(3, ci);
		eventtype = object.getIntField(4, ci);
		actiontype = object.getIntField(5, ci);
		enabled = object.getBooleanField(6, ci);
		directory = object.getStringField(7, ci);
		mask = object.getStringField(8, ci);
		minfileage = object.getLongField(9, ci);
		minfilecount = object.getIntField(10, ci);
		minfilesize = object.getIntField(11, ci);
		uniquefilerename = object.getBooleanField(12, ci);
		keepoks = object.getBooleanField(13, ci);
		renametriggerfiletodir = object.getStringField(14, ci);
		pollfreq = object.getLongField(15, ci);
		allowparallel = object.getBooleanField(16, ci);
		runcount = object.getIntField(17, ci);
		timeschedule = (EventSchedule) object.getClassField(18, ci);
		extcmdname = object.getStringField(19, ci);
		extcmdwaitfor = object.getBooleanField(20, ci);
		extjcmdname = object.getStringField(21, ci);
		parameters = (String[]) object.getArrayField(22, ci);
		jcjobname = object.getStringField(23, ci);
		jcjobjobdaemonbindurl = object.getStringField(24, ci);
		jcjobdbdaemonbindurl = object.getStringField(25, ci);
		jcjobdbserverusername = object.getStringField(26, ci);
		jcjobdbserverpassword = object.getStringField(27, ci);
		jcjobdatasetname = object.getStringField(28, ci);
		jcjobtracefile = object.getStringField(29, ci);
		ibmnotificationstartmask = (IBMNotificationMessage) object.getClassField(30, ci);
		ibmnotificationparallelmask = (IBMNotificationMessage) object.getClassField(31, ci);
		listenertcpport = object.getIntField(32, ci);
		listenbindipaddress = object.getStringField(33, ci);
		listenmessagestart = object.getStringField(34, ci);
		listenmessageterminator = object.getStringField(35, ci);
		listenreplymessage = (byte[]) object.getArrayField(36, ci);
		props = object.getStringField(37, ci);
		params = object.getStringField(38, ci);
		lastrunstarttime = object.getLongField(39, ci);
		lastrunstoptime = object.getLongField(40, ci);
		lastrunexitcode = object.getIntField(41, ci);
		notstop = object.getBooleanField(42, ci);
		nextruntime = object.getLongField(43, ci);
		timestamp = object.getLongField(44, ci);
	}
	/**
	 * Writes back the same 44 fields under the same numbers that initializeContents reads.
	 */
	public void flushContents(GenericObject object) {
		ClassInfo ci = myOdiClassInfoInstance;
		object.setIntField(1, ODITheHashCode, ci);
		object.setStringField(2, name, ci);
		object.setStringField(3, description, ci);
		object.setIntField(4, eventtype, ci);
		object.setIntField(5, actiontype, ci);
		object.setBooleanField(6, enabled, ci);
		object.setStringField(7, directory, ci);
		object.setStringField(8, mask, ci);
		object.setLongField(9, minfileage, ci);
		object.setIntField(10, minfilecount, ci);
		object.setIntField(11, minfilesize, ci);
		object.setBooleanField(12, uniquefilerename, ci);
		object.setBooleanField(13, keepoks, ci);
		object.setStringField(14, renametriggerfiletodir, ci);
		object.setLongField(15, pollfreq, ci);
		object.setBooleanField(16, allowparallel, ci);
		object.setIntField(17, runcount, ci);
		object.setClassField(18, timeschedule, ci);
		object.setStringField(19, extcmdname, ci);
		object.setBooleanField(20, extcmdwaitfor, ci);
		object.setStringField(21, extjcmdname, ci);
		object.setArrayField(22, parameters, ci);
		object.setStringField(23, jcjobname, ci);
		object.setStringField(24, jcjobjobdaemonbindurl, ci);
		object.setStringField(25, jcjobdbdaemonbindurl, ci);
		object.setStringField(26, jcjobdbserverusername, ci);
		object.setStringField(27, jcjobdbserverpassword, ci);
		object.setStringField(28, jcjobdatasetname, ci);
		object.setStringField(29, jcjobtracefile, ci);
		object.setClassField(30, ibmnotificationstartmask, ci);
		object.setClassField(31, ibmnotificationparallelmask, ci);
		object.setIntField(32, listenertcpport, ci);
		object.setStringField(33, listenbindipaddress, ci);
		object.setStringField(34, listenmessagestart, ci);
		object.setStringField(35, listenmessageterminator, ci);
		object.setArrayField(36, listenreplymessage, ci);
		object.setStringField(37, props, ci);
		object.setStringField(38, params, ci);
		object.setLongField(39, lastrunstarttime, ci);
		object.setLongField(40, lastrunstoptime, ci);
		object.setIntField(41, lastrunexitcode, ci);
		object.setBooleanField(42, notstop, ci);
		object.setLongField(43, nextruntime, ci);
		object.setLongField(44, timestamp, ci);
	}
	/**
	 * Resets every stored field to null, zero or false; notstop becomes false, so getStop reports
	 * true until the contents are loaded again.
	 */
	public void clearContents() {
		ODITheHashCode = 0;
		name = null;
		description = null;
		eventtype = 0;
		actiontype = 0;
		enabled = false;
		directory = null;
		mask = null;
		minfileage = 0;
		minfilecount = 0;
		minfilesize = 0;
		uniquefilerename = false;
		keepoks = false;
		renametriggerfiletodir = null;
		pollfreq = 0;
		allowparallel = false;
		runcount = 0;
		timeschedule = null;
		extcmdname = null;
		extcmdwaitfor = false;
		extjcmdname = null;
		parameters = null;
		jcjobname = null;
		jcjobjobdaemonbindurl = null;
		jcjobdbdaemonbindurl = null;
		jcjobdbserverusername = null;
		jcjobdbserverpassword = null;
		jcjobdatasetname = null;
		jcjobtracefile = null;
		ibmnotificationstartmask = null;
		ibmnotificationparallelmask = null;
		listenertcpport = 0;
		listenbindipaddress = null;
		listenmessagestart = null;
		listenmessageterminator = null;
		listenreplymessage = null;
		props = null;
		params = null;
		lastrunstarttime = 0;
		lastrunstoptime = 0;
		lastrunexitcode = 0;
		notstop = false;
		nextruntime = 0;
		timestamp = 0;
	}

}  // end class
