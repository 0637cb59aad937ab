/*
 * Holds the settings shared by every command and keeps them in step with an ObjectStore database.
 * These settings are the sender, receiver, interchange type and status strings, threading,
 * logging, error handling and free-form extra properties. Most getters call fetch() first so a
 * hollow persistent object is loaded, and most setters call dirty() before writing so the change
 * gets stored. initializeContents and flushContents move the persisted fields to and from a
 * GenericObject by fixed slot numbers 1 to 19. Static helpers sniff a file's content type and
 * stamp a status on audit records, and getDBObjects hands lookups to a JobDaemon. Subclasses
 * supply cloning, description, runner and reader/writer kind, and reuse cloneItAbstract for the
 * shared fields.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.jobmanager.JobDaemon;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements both Java serialization and IPersistent, so transient fields are left out of Java
 * serialization and are also absent from the ObjectStore slots.
 */
public abstract class CmdAbstract implements Serializable, IPersistent {

	static final long serialVersionUID = -3211966685302289493L;
	public static final String VERSION="1.0.014 (20/02/2001)";

	/**
	 * These four strings start as "" in the constructor, but clearContents sets them to null, so
	 * readers should not assume non-null.
	 */
	private String senders;
	private String receivers;
	private String interchangetypes;
	private String statusses;
	private boolean auditpassthrough;
	private String label;
	private String datasourcelabel;
	private int contenttype;
	private String networkname;
	private boolean breakonerror;
	private boolean enabled;
	private boolean loopdatasource;
	/**
	 * Null by default; cloneItAbstract deep-copies it through its own cloneIt() only when it is
	 * set.
	 */
	private JCErrorAction jcerroraction;
	private boolean fetchauditfromdb;
	private boolean ismetacommand;
	private int maxthreads;
	private int preemptthreadtimeout; // Default = 0
	private int loglevel;
	/**
	 * Semicolon-separated key=value pairs, parsed by getExtraProperties and built by
	 * setExtraProperties; setExtraProps stores the raw text unchanged.
	 */
	private String extraprops;

	/**
	 * Not written by flushContents, yet getTheAudits and setTheAudits still go through fetch() and
	 * dirty().
	 */
	private transient Vector inputaudits;

	// be carefull: newauditvalues is "public" and has no getter or setter!
	public transient Hashtable newauditvalues;

	// will be set to true by most "setter" calls.
	public transient boolean changeFlag; 

	// exit code of the run, set through setExitCode(); not persisted
	private transient int exitcode;


	/**
	 * Handle given by the persistence layer through ODIsetRef; clone() clears it on the copy.
	 */
	private transient ObjectReference ODIref;
	/**
	 * State flags read by the helpers below: a negative value makes fetch() load the object, and a
	 * set 2 bit makes dirty() notify ObjectStore; at 0 both helpers do nothing.
	 */
	public transient byte ODIObjectState;
	/**
	 * Slot layout used by initializeContents and flushContents to address fields 1 to 19.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdAbstract");

	/**
	 * Gives a new command non-empty defaults: enabled, audit fetched from the database, one thread
	 * and log level 3. ODIObjectState stays 0, so fetch() and dirty() do nothing until the
	 * persistence layer sets a state.
	 */
	public CmdAbstract() {
		senders="";
		receivers="";
		interchangetypes="";
		statusses="";
		auditpassthrough=false;
		label="";
		datasourcelabel="";
		contenttype=0;
		networkname="";
		breakonerror=false;
		enabled=true;
		loopdatasource=false;
		jcerroraction=null;
		fetchauditfromdb=true;
		ismetacommand=false;
		maxthreads=1;
		preemptthreadtimeout=0;
		loglevel=3;
		extraprops="";
		inputaudits=new Vector();
		newauditvalues=new Hashtable();
		changeFlag=false;
		exitcode=0;
	}

	/* ObjectStore helpers: mark modified objects dirty, load hollow objects before use */
	private void dirty() { if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this); }
	/**
	 * Only a negative state triggers a load, so unloaded objects pay the fetch cost once and new
	 * objects never do.
	 */
	private void fetch() { if (ODIObjectState<0) ObjectStore.fetch(this); }
	/**
	 * Checks the target's own state flags, which lets cloneItAbstract mark the destination rather
	 * than this object.
	 */
	private static void dirty(CmdAbstract target) { if ((target.ODIObjectState & 2)!=0) ObjectStore.dirty(target); }
	/**
	 * Unlike the overload above, this marks any object without checking state; resolveContentType
	 * uses it on its output arrays.
	 */
	private static void dirty(Object target) { ObjectStore.dirty(target); }
	/**
	 * Skips null targets; otherwise asks ObjectStore to load the object, used here on arrays
	 * before they are read.
	 */
	private static void fetch(Object target) { if (target!=null) ObjectStore.fetch(target); }

	public void setExtraProps(String rhs) { dirty(); extraprops=rhs; changeFlag=true; } 

	public void setInterchangeTypes(String rhs) { dirty(); interchangetypes=rhs; changeFlag=true; }
	public void setSenders(String rhs) { dirty(); senders=rhs; changeFlag=true; }
	public void setReceivers(String rhs) { dirty(); receivers=rhs; changeFlag=true; }
	public void setLabel(String rhs) { dirty(); label=rhs; changeFlag=true; }
	/**
	 * Skips dirty(), matching getDataSourceLabel which skips fetch(), so this value is read and
	 * written without touching the ObjectStore state.
	 */
	public void setDataSourceLabel(String rhs) { datasourcelabel=rhs; changeFlag=true; }			// not protected!
	public void setStatusses(String rhs) { dirty(); statusses=rhs; changeFlag=true; }
	public void setContentType(int rhs) { dirty(); contenttype=rhs; changeFlag=true; }
	public void setNetworkName(String rhs) { dirty(); networkname=rhs; changeFlag=true; }
	public void setAuditPassThrough(boolean rhs) { dirty(); auditpassthrough=rhs; changeFlag=true; } 
	public void setIsMetaCommand(boolean rhs) { dirty(); ismetacommand=rhs; changeFlag=true; } 
	/**
	 * exitcode is transient, so neither dirty() nor changeFlag is involved.
	 */
	public void setExitCode(int rhs) { exitcode=rhs; }
	/**
	 * This setter and the ones below it call dirty() but leave changeFlag alone, so isChanged()
	 * does not report these edits.
	 */
	public void setErrorAction(JCErrorAction rhs) { dirty(); jcerroraction=rhs; } 
	public void breakOnError(boolean rhs) { dirty(); breakonerror=rhs; }
	public void fetchAuditFromDb(boolean rhs) { dirty(); fetchauditfromdb=rhs; }
	public void enable(boolean rhs) { dirty(); enabled=rhs; }
	public void setMaxThreads(int rhs) { dirty(); maxthreads=rhs; }
	public void setThreadTimeout(int rhs) { dirty(); preemptthreadtimeout=rhs; }
	public void setLogLevel(int rhs) { dirty(); loglevel=rhs; }

	public String getExtraProps() { fetch(); return extraprops; } 
	public String getInterchangeTypes() { fetch(); return interchangetypes; }
	public String getSenders() { fetch(); return senders; }
	public String getReceivers() { fetch(); return receivers; }
	public String getLabel() { fetch(); return label; }
	public String getStatusses() { fetch(); return statusses; }
	public String getDataSourceLabel() { /*don't fetch()*/ return datasourcelabel; }
	public int getContentType() { fetch(); return contenttype; }
	public String getNetworkName() { fetch(); return networkname; }
	public boolean getAuditPassThrough() { fetch(); return auditpassthrough; } 
	public boolean getIsMetaCommand() { fetch(); return ismetacommand; } 
	public int getExitCode() { return exitcode; }
	public JCErrorAction getErrorAction() { fetch(); return jcerroraction; }
	public boolean breakOnError() { fetch(); return breakonerror; }
	public boolean fetchAuditFromDb() { fetch(); return fetchauditfromdb; }
	public boolean enabled() { fetch(); return enabled; }
	public int getLogLevel() { fetch(); return loglevel; }
	/**
	 * changeFlag is transient and starts false; only setChanged(false) clears it again.
	 */
	public boolean isChanged() { return changeFlag; }
	public void setChanged() { changeFlag=true; }

	public void setLoopDatasource(boolean rhs) { dirty(); loopdatasource=rhs; }
	public boolean getLoopDatasource() { fetch(); return loopdatasource; }

	public int getMaxThreads() { fetch(); return maxthreads; }
	public int getThreadTimeout() { fetch(); return preemptthreadtimeout; }

	/**
	 * Returns the field itself, so changes made by the caller alter this command's list.
	 */
	public Vector getTheAudits() { fetch(); return inputaudits; }
	public void setTheAudits(Vector rhs) { dirty(); inputaudits=rhs; }

	/* getters and setters by field name */
	public String get__interchangetypes() { fetch(); return interchangetypes; }
	public String get__senders() { fetch(); return senders; }
	public String get__receivers() { fetch(); return receivers; }
	public String get__label() { fetch(); return label; }
	public String get__statusses() { fetch(); return statusses; }
	public String get__datasourcelabel() { /*don't fetch()*/ return datasourcelabel; }
	public int get__contenttype() { fetch(); return contenttype; }
	public String get__networkname() { fetch(); return networkname; }
	public boolean get__auditpassthrough() { fetch(); return auditpassthrough; } 
	public JCErrorAction get__jcerroraction() { fetch(); return jcerroraction;}
	public boolean get__breakonerror() { fetch(); return breakonerror; }
	public boolean get__fetchauditfromdb() { fetch(); return fetchauditfromdb; }
	public boolean get__enabled() { fetch(); return enabled; }
	public boolean get__loopdatasource() { fetch(); return loopdatasource; }
	public boolean get__ismetacommand() { fetch(); return ismetacommand; }
	public int get__maxthreads() { fetch(); return maxthreads; }
	/**
	 * Maps to preemptthreadtimeout, same as getThreadTimeout.
	 */
	public int get__threadtimeout() { fetch(); return preemptthreadtimeout; }
	public int get__loglevel() { fetch(); return loglevel; }
	public String get__extraprops() { fetch(); return extraprops;}

	/**
	 * The set__ forms call dirty() but never raise changeFlag, unlike setSenders and the other
	 * named setters above.
	 */
	public void set__interchangetypes(String rhs) { dirty(); interchangetypes=rhs; }
	public void set__senders(String rhs) { dirty(); senders=rhs; }
	public void set__receivers(String rhs) { dirty(); receivers=rhs; }
	public void set__label(String rhs) { dirty(); label=rhs; }
	public void set__datasourcelabel(String rhs) { /*don't dirty()*/  datasourcelabel=rhs; }			// not protected!
	public void set__statusses(String rhs) { dirty(); statusses=rhs; }
	public void set__contenttype(int rhs) { dirty(); contenttype=rhs; }
	public void set__networkname(String rhs) { dirty(); networkname=rhs; }
	public void set__auditpassthrough(boolean rhs) { dirty(); auditpassthrough=rhs; } 
	public void set__jcerroraction(JCErrorAction rhs) { dirty(); jcerroraction=rhs;}
	public void set__breakonerror(boolean rhs) { dirty(); breakonerror=rhs; }
	public void set__fetchauditfromdb(boolean rhs) { dirty(); fetchauditfromdb=rhs; }
	public void set__enabled(boolean rhs) { dirty(); enabled=rhs; }
	public void set__loopdatasource(boolean rhs) { dirty(); loopdatasource=rhs; }
	public void set__ismetacommand(boolean rhs) { dirty(); ismetacommand=rhs; }
	public void set__maxthreads(int rhs) { dirty(); maxthreads=rhs; }
	public void set__threadtimeout(int rhs) { dirty(); preemptthreadtimeout=rhs; }
	public void set__loglevel(int rhs) { dirty(); loglevel=rhs; }
	public void set__extraprops(String rhs) { dirty(); extraprops=rhs; }


	/* designed to detect the type of the input file; returns integer that represents the type */
	public static int resolveContentType(File inputfile, EdiStandard[] standards, EdiStandard[] newedistandard,
		int messagebeginsize, String[] messagebegin) throws ExceptionGeneral {
		// Starts at -1, but every path below either returns a content type or throws.
		int returnvalue=-1;
		EdiStandard newstandard=null;
		long filesize=inputfile.length();
		long newsize=0;
		byte[] buffer=null;
		FileInputStream fis=null;
		int tempi=0;

		// An empty file or a non-positive header size is rejected with code -94 before any read.
		if ((filesize<1) || (messagebeginsize<1))
			throw new ExceptionGeneral("ERROR: Inputfile zero length:"+inputfile.getName(), -94);

		// Reads at most messagebeginsize bytes. For example, a header size of 512 on a 100-byte
		// file gives a 100-byte buffer.
		newsize=messagebeginsize;
		if (messagebeginsize>filesize)	newsize=filesize;
		buffer=new byte[(int)newsize];
		
		try { 
			fis=new FileInputStream(inputfile);
			fetch(buffer); fis.read(buffer); fis.close();
		}
		catch (Exception e) { try { if (fis!=null) fis.close(); } catch(IOException f){} 
			// Any failure, including in the constructor or read, closes the stream if it opened
			// and reports code 4 with the byte count attempted.
			throw new ExceptionGeneral("ERROR: Inputfile IO error when reading "+newsize+" bytes from: "+inputfile.getName(), 4);
		}

		// Decodes with the platform default charset and hands the header text back to the caller
		// through messagebegin[0].
		fetch(buffer); String s=new String(buffer); dirty(messagebegin); messagebegin[0]=s; 
	
		// first try for an EDI standard in the beginning of the file
		fetch(messagebegin); fetch(standards); newstandard=EdiStandardHelper.findEdiStandard(messagebegin,standards);
		if (newstandard!=null) {
			returnvalue=Constants.CONTENTTYPE_EDI;	// EDI
			dirty(newedistandard); newedistandard[0]=newstandard;
			return returnvalue;
		}

		//it is not EDI: an html file? XML? Or other?
		fetch(messagebegin);
		// Lower-casing lets "<HTML>" and "<?XML" match the checks below.
		s=messagebegin[0].toLowerCase();

		// The tag may appear anywhere in the header, not only at its start.
		tempi=s.indexOf("<html>");
		if (tempi>=0) {     //html files usually start with the html tag
			returnvalue=Constants.CONTENTTYPE_HTML;
			return returnvalue;
		}

		// HTML is tested first, so a header containing both "<html>" and "<?xml" is reported as
		// HTML.
		tempi=s.indexOf("<?xml");	//xml files almost always start with a type or format spec.
		if (tempi>=0) {   //ok found an xml header?
			returnvalue=Constants.CONTENTTYPE_XML;
			return returnvalue;
		}

		//the rest by elimination
		returnvalue=Constants.CONTENTTYPE_OBJECT;
		// Anything that is neither EDI, HTML nor XML falls through to the object type.
		return returnvalue;
	}

	/* sets the same status value on all AuditRecord objects in the vector */
	public static final void setStatus(Vector audits, int newstatus) {
	    // Null or empty input is a no-op.
	    if ((audits==null)||(audits.size()<1)) return;
		int vsize=audits.size();
		int i=0;
		Object obj=null;
		AuditRecord temprecord=null;
		// One Integer instance is shared by every record updated in this call.
		Integer newstat=new Integer(newstatus);
		for (i=0; i<vsize; i++) {
			obj=audits.elementAt(i);
			// Null entries are skipped; any other element must be an AuditRecord or the cast
			// throws ClassCastException.
			if (obj!=null) { 
				temprecord=(AuditRecord)obj; 
				temprecord.updateValue("status",newstat);
		       	}
			temprecord=null; obj=null; 
		}
		obj=null;
	}

	/* meant to be overridden in subclasses:
	 * returns the value of all instancevariables as a hashtable */
	public Hashtable getAllValues() { return new Hashtable(); }
	/**
	 * The default ignores its input, matching getAllValues which returns an empty table;
	 * subclasses override both to round-trip their own fields.
	 */
	public void setAllValues(Hashtable input) {}

	/* we have to implement a method to clone this abstract object */
	public abstract CmdAbstract cloneIt(); 

	/* so that everybody knows the command description */
	public abstract String getCommandDescription();

	/* returns specific runner */
	public abstract RunnerCmdInterface getRunner();

	/* true for the writer commands, false for the readers */
	public abstract boolean isWriteCommand();

	public abstract boolean isMultiThreaded();

	/* copies the values held in this abstract class into destination */
	public void cloneItAbstract(CmdAbstract destination) {
		// Loads this object first so the fields copied below hold stored values rather than
		// cleared ones.
		fetch();
		// The destination is re-checked before each write, so every persisted field change is
		// recorded even if its state changes mid-copy.
		dirty(destination); destination.senders=senders;
		dirty(destination); destination.receivers=receivers;
		dirty(destination); destination.interchangetypes=interchangetypes;
		dirty(destination); destination.statusses=statusses;
		dirty(destination); destination.auditpassthrough=auditpassthrough;
		dirty(destination); destination.breakonerror=breakonerror;
		dirty(destination); destination.label=label;
		dirty(destination); destination.loopdatasource=loopdatasource;
		dirty(destination); destination.contenttype=contenttype;
		dirty(destination); destination.networkname=networkname;
		// exitcode and datasourcelabel are copied without dirty(), matching their own setters.
		destination.exitcode=exitcode;
		dirty(destination); destination.fetchauditfromdb=fetchauditfromdb;
		dirty(destination); destination.enabled=enabled;
		destination.datasourcelabel=datasourcelabel;
		dirty(destination); destination.ismetacommand=ismetacommand;
		dirty(destination); destination.maxthreads=maxthreads;
		dirty(destination); destination.preemptthreadtimeout=preemptthreadtimeout;
		dirty(destination); destination.loglevel=loglevel;
		// When this command has no error action, the destination keeps whatever it already had.
		// inputaudits, newauditvalues and changeFlag are never copied.
		if (jcerroraction!=null) { destination.dirty(); destination.jcerroraction=this.jcerroraction.cloneIt(); }
		dirty(destination); destination.extraprops=extraprops; 
	}

	/* reads the objects of the context through the jobdaemon; returns an empty Vector on error */
	public Vector getDBObjects(JobDaemon jobdaemon, Vector objectnames, ObjectInfo oi,
		DataSession session, int clonelevel, String context, boolean addtocache) {
		// The short forms default getALL to false and needALL to true.
		boolean getALL=false;
		boolean needALL=true;
		return getDBObjects(jobdaemon,objectnames,oi,session,clonelevel,context,addtocache,getALL,needALL);
	}
	public Vector getDBObjects(JobDaemon jobdaemon, Vector objectnames, ObjectInfo oi,
		DataSession session, int clonelevel, String context, boolean addtocache, boolean getALL) {
		boolean needALL=true;
		return getDBObjects(jobdaemon,objectnames,oi,session,clonelevel,context,addtocache,getALL,needALL);
	}
	public Vector getDBObjects(JobDaemon jobdaemon, Vector objectnames, ObjectInfo oi,
		DataSession session, int clonelevel, String context, boolean addtocache, boolean getALL, boolean needALL) {
		Vector v=null;
		try { 
			// Any exception becomes an empty Vector, so callers cannot tell a failed lookup from
			// no objects; a null from the daemon is passed through as null.
			v=jobdaemon.getDbObjects(context,clonelevel,objectnames,oi,session,addtocache,getALL,needALL); 
		}
		catch(Exception ee) { return new Vector(); }
		return v;	
	}


	/* class name without package, followed by the label */
	public String toString() {
		fetch();
		// Strips the package and appends the label. For example, a class p.q.ReadCmd labelled "in"
		// gives "ReadCmd : in".
		String s=getClass().getName();
		int tempi=s.lastIndexOf(".");
		s=s.substring(tempi+1);
		s=s+" : "+label;
		return s;
	}

	/**
	 * Returns the constant declared here, even for subclasses.
	 */
	public String getVersion() { return VERSION; }

	public void setChanged(boolean rhs) {
		changeFlag=rhs; 
	}

	public Hashtable getExtraProperties() {	
		fetch();
		//reverse of setExtraProperties
		Hashtable h=new Hashtable();
		// Null or blank text gives an empty table.
		if ((extraprops==null)||(extraprops.trim().length()<1)) return h;
		// Taken when there is no ';' past the first character; only here is the value trimmed. For
		// example, "a= 1 " gives {a:"1"} and "a=" gives {a:""}.
		if (extraprops.indexOf(";")<1) { 
			int ii=extraprops.indexOf("=");
			if (ii>0) h.put(extraprops.substring(0,ii),
				((new String(extraprops+" ")).substring(ii+1)).trim());
			return h; 
		}
		// StringTokenizer drops empty tokens, so ";;" between pairs is harmless.
		StringTokenizer st=new StringTokenizer(extraprops,";");
		String key="";
		String value="";	//can be empty: there must be a separator "="
		String s="";
		int tempi=0;
		while (st.hasMoreElements()) {
			s=(String)st.nextElement();
			// Tokens without '=' or starting with '=' are skipped, and keys and values are not
			// trimmed. For example, "a=1;b;=2;c=" gives {a:"1", c:""}, and a repeated key keeps
			// its last value.
			tempi=s.indexOf("="); if (tempi<1) continue;	//so: a valid separator
			key=s.substring(0,tempi); value=s.substring(tempi+1); 
			h.put(key,value); 
		}
		return h;
	}

	public void setExtraProperties(Hashtable h) {
		fetch();
		// A null or empty table resets the text to "" rather than null.
		if ((h==null)||(h.size()<1)) { dirty(); extraprops=""; return; }
		//doesn't call flushContents().
		String key="";
		String value="";
		String s="";
		int tempi=0;
		Enumeration en=h.keys();
		while (en.hasMoreElements()) {
			// Keys and values are cast to String, so other types throw ClassCastException.
			key=(String)en.nextElement();
			value=(String)h.get(key);
			// The counter puts ';' between pairs but not after the last. Order follows the
			// Hashtable enumeration, so {a:1,b:2} may become "a=1;b=2" or "b=2;a=1".
			tempi++; 
			s=s+key+"="+value;
			if (tempi<h.size()) s=s+";";
		}
		// Calls dirty() but leaves changeFlag unchanged, unlike setExtraProps.
		dirty(); extraprops=s;
	}


/*  ODI managed class implementation code */

    public ObjectReference ODIgetRef() { return ODIref; }

    /**
     * Called by the persistence layer when the object is bound to a database reference.
     */
    public void ODIsetRef(ObjectReference newRef) {
        ODIref = newRef;
    }

    public byte ODIgetState() { return ODIObjectState; }

    /**
     * Written by the persistence layer; this value drives fetch() and dirty().
     */
    public void ODIsetState(byte newState) {
        ODIObjectState = newState;
    }

	/**
	 * Loads first so the copy gets real field values, then clears reference and state so fetch()
	 * and dirty() do nothing on the copy. Object.clone is shallow, so referenced objects such as
	 * jcerroraction are shared.
	 */
	protected synchronized Object clone() throws CloneNotSupportedException {
		fetch();
		CmdAbstract ca = (CmdAbstract)super.clone();
		ca.ODIref = null;
		ca.ODIObjectState = (byte)0;
		return ca;
	}

    /**
     * Slot numbers must line up with flushContents; reordering either method swaps stored values
     * between fields.
     */
    public void initializeContents(GenericObject container) {
        ClassInfo classInfo = myOdiClassInfoInstance;
        senders = container.getStringField(1,classInfo);
        receivers = container.getStringField(2,classInfo);
        interchangetypes = container.getStringField(3,classInfo);
        statusses = container.getStringField(4,classInfo);
        auditpassthrough = container.getBooleanField(5,classInfo);
        label = container.getStringField(6,classInfo);
        datasourcelabel = container.getStringField(7,classInfo);
        contenttype = container.getIntField(8,classInfo);
        networkname = container.getStringField(9,classInfo);
        breakonerror = container.getBooleanField(10,classInfo);
        enabled = container.getBooleanField(11,classInfo);
        loopdatasource = container.getBooleanField(12,classInfo);
        jcerroraction = (JCErrorAction) container.getClassField(13,classInfo);
        fetchauditfromdb = container.getBooleanField(14,classInfo);
        ismetacommand = container.getBooleanField(15,classInfo);
        maxthreads = container.getIntField(16,classInfo);
        preemptthreadtimeout = container.getIntField(17,classInfo);
        loglevel = container.getIntField(18,classInfo);
        extraprops = container.getStringField(19,classInfo);
    }

    /**
     * Writes the same 19 slots in the same order initializeContents reads them; transient fields
     * are not stored.
     */
    public void flushContents(GenericObject container) {
        ClassInfo classInfo = myOdiClassInfoInstance;
        container.setStringField(1, senders, classInfo);
        container.setStringField(2, receivers, classInfo);
        container.setStringField(3, interchangetypes, classInfo);
        container.setStringField(4, statusses, classInfo);
        container.setBooleanField(5, auditpassthrough, classInfo);
        container.setStringField(6, label, classInfo);
        container.setStringField(7, datasourcelabel, classInfo);
        container.setIntField(8, contenttype, classInfo);
        container.setStringField(9, networkname, classInfo);
        container.setBooleanField(10, breakonerror, classInfo);
        container.setBooleanField(11, enabled, classInfo);
        container.setBooleanField(12, loopdatasource, classInfo);
        container.setClassField(13, jcerroraction, classInfo);
        container.setBooleanField(14, fetchauditfromdb, classInfo);
        container.setBooleanField(15, ismetacommand, classInfo);
        container.setIntField(16, maxthreads, classInfo);
        container.setIntField(17, preemptthreadtimeout, classInfo);
        container.setIntField(18, loglevel, classInfo);
        container.setStringField(19, extraprops, classInfo);
    }

    /**
     * Resets to null, false or zero rather than the constructor defaults, so a cleared command
     * reads as disabled with zero threads.
     */
    public void clearContents() {
        senders = null;
        receivers = null;
        interchangetypes = null;
        statusses = null;
        auditpassthrough = false;
        label = null;
        datasourcelabel = null;
        contenttype = 0;
        networkname = null;
        breakonerror = false;
        enabled = false;
        loopdatasource = false;
        jcerroraction = null;
        fetchauditfromdb = false;
        ismetacommand = false;
        maxthreads = 0;
        preemptthreadtimeout = 0;
        loglevel = 0;
        extraprops = null;
    }

    /* empty constructor for the ODI persistence layer */
    public CmdAbstract(ClassInfo info) {}

}
