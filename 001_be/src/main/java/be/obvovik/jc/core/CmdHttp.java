/*
 * Holds the settings of one HTTP command step as an object kept in the com.odi ObjectStore, and
 * does nothing with them beyond storing and copying them. Every getter calls ObjectStore.fetch
 * when ODIObjectState is negative, and every setter calls ObjectStore.dirty when bit 2 of that
 * state is set. initializeContents and flushContents move the fourteen fields to and from a
 * GenericObject by fixed slot numbers 1 to 14, then hand over to CmdAbstract; clearContents
 * empties them. cloneIt builds a field-by-field copy, and getRunner hands out a new RunnerCmdHttp
 * on each call.
 */
package be.obvovik.jc.core;

public class CmdHttp extends CmdAbstract {
	/**
	 * Fixed serialization id; changing it stops Java serialization from reading CmdHttp instances
	 * that were written with the old id.
	 */
	static final long serialVersionUID = -3404670221352348226L;
	/**
	 * Returned unchanged by getVersion.
	 */
	public final static String VERSION = "1.0.008 (30/08/2001)";
	// Info fields
	private String action; 
	private String username;
	private String password;
	private String filemask;
	private String url;
	private String urlresultfilename;
	private String directorylisterclassname; 
	/**
	 * Both limits start at -1 in the constructors, but clearContents sets them to 0; they are
	 * stored as the long slots 8 and 9.
	 */
	private long minimumage;
	private long minimumsize;
	private String destdir;
	private String misc1;
	private String misc2;
	private String misc3;
	/**
	 * Starts false and is stored as the boolean slot 14.
	 */
	private boolean substkeywordsforurl;
	/**
	 * Class descriptor looked up once by the fully qualified class name string; every slot read
	 * and write below passes it, so this string must be changed if the class is renamed or moved
	 * to another package.
	 */
	static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.CmdHttp");
	/**
	 * Sets every string to empty rather than null and both limits to -1, so a fresh command has no
	 * null fields; cloneIt starts from this constructor and then overwrites every field.
	 */
	public CmdHttp() {
		action = "";
		username = "";
		password = "";
		filemask = "";
		url = "";
		urlresultfilename = "";
		// Default lister class name, kept unless setDirectoryListerClassname replaces it; it is
		// only a string here, so nothing in this class checks that such a class exists.
		directorylisterclassname = "be.obvovik.tools.http.TomcatV3DirectoryListingParser";
		minimumage = -1;
		minimumsize = -1;
		destdir = "";
		misc1 = "";
		misc2 = "";
		misc3 = "";
		substkeywordsforurl = false;
	};
	/**
	 * Applies the same defaults as the no-arg constructor, then passes the label to setLabel from
	 * CmdAbstract; the two constructors repeat the defaults, so a change to one must be made in
	 * the other as well.
	 */
	public CmdHttp(String label) {
		action = "";
		username = "";
		password = "";
		filemask = "";
		url = "";
		urlresultfilename = "";
		directorylisterclassname = "be.obvovik.tools.http.TomcatV3DirectoryListingParser";
		minimumage = -1;
		minimumsize = -1;
		destdir = "";
		misc1 = "";
		misc2 = "";
		misc3 = "";
		substkeywordsforurl = false;
		setLabel(label);
	};
	public java.lang.String getAction() {
		// A negative ODIObjectState makes the getter call ObjectStore.fetch before reading, so the
		// field is read only after the store has loaded the object's contents; every getter in the
		// class follows this pattern.
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.action;		
	};
	public java.lang.String getUserName() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.username;		
	};
	public java.lang.String getPassword() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.password;		
	};
	public java.lang.String getFileMask() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.filemask;		
	};
	public java.lang.String getUrl() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.url;		
	};
	public java.lang.String getUrlResultFileName() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.urlresultfilename;		
	};
	public java.lang.String getDirectoryListerClassname() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.directorylisterclassname;		
	};
	public java.lang.String getDestDir() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.destdir;		
	};
	public java.lang.String getMisc1() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.misc1;		
	};
	public java.lang.String getMisc2() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.misc2;		
	};
	public java.lang.String getMisc3() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.misc3;		
	};
	public long getMimimumAge() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		// Returns the stored value as is, for example -1 on a fresh command; no unit or conversion
		// is applied here.
		return this.minimumage;		
	};
	public long getMimimumSize() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.minimumsize;		
	};
	public boolean getSubstKeywordsForUrl() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.substkeywordsforurl;		
	};
	public void setAction(java.lang.String value) {		
		// When bit 2 of ODIObjectState is set, ObjectStore.dirty is called before the assignment
		// so the store records the change; every setter repeats this check, and assigning the
		// field directly elsewhere would skip it.
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.action=value;	
	};
	public void setUserName(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.username=value;	
	};
	public void setPassword(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.password=value;	
	};
	public void setFileMask(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.filemask=value;	
	};
	public void setUrl(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.url=value;	
	};
	public void setUrlResultFileName(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.urlresultfilename=value;	
	};
	public void setDirectoryListerClassname(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.directorylisterclassname=value;	
	};
	public void setDestDir(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.destdir=value;	
	};
	public void setMisc1(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.misc1=value;	
	};
	public void setMisc2(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.misc2=value;	
	};
	public void setMisc3(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.misc3=value;	
	};
	public void setMimimumAge(long value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.minimumage=value;	
	};
	public void setMimimumSize(long value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.minimumsize=value;	
	};
	public void setSubstKeywordsForUrl(boolean value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.substkeywordsforurl=value;	
	};
	// Reflection Utilities
	public java.lang.String get__action() {
		// Reads the same field as getAction, behind the same fetch check; the get__ and set__
		// methods mirror the raw field names, so a field added to the class needs both accessor
		// pairs as well as slots in the persistence methods.
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.action;
	};
	public java.lang.String get__username() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.username;
	};
	public java.lang.String get__password() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.password;
	};
	public java.lang.String get__filemask() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.filemask;
	};
	public java.lang.String get__url() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.url;
	};
	public java.lang.String get__urlresultfilename() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.urlresultfilename;
	};
	public java.lang.String get__directorylisterclassname() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.directorylisterclassname;
	};
	public java.lang.String get__destdir() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.destdir;
	};
	public java.lang.String get__misc1() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.misc1;
	};
	public java.lang.String get__misc2() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.misc2;
	};
	public java.lang.String get__misc3() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.misc3;
	};
	public long get__minimumage() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.minimumage;
	};
	public long get__minimumsize() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.minimumsize;
	};
	public boolean get__substkeywordsforurl() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.substkeywordsforurl;
	};
	public void set__action(java.lang.String value) {		
		// Same dirty check and field as setAction, so either setter may be used.
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.action=value;	
	};
	public void set__username(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.username=value;	
	};
	public void set__password(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.password=value;	
	};
	public void set__filemask(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.filemask=value;	
	};
	public void set__url(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.url=value;	
	};
	public void set__urlresultfilename(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.urlresultfilename=value;	
	};
	public void set__directorylisterclassname(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.directorylisterclassname=value;	
	};
	public void set__destdir(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.destdir=value;	
	};
	public void set__misc1(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.misc1=value;	
	};
	public void set__misc2(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.misc2=value;	
	};
	public void set__misc3(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.misc3=value;	
	};
	public void set__minimumage(long value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.minimumage=value;	
	};
	public void set__minimumsize(long value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.minimumsize=value;	
	};
	public void set__substkeywordsforurl(boolean value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.substkeywordsforurl=value;	
	};
	/**
	 * Fetches this object first so its fields are loaded, then builds the copy from the no-arg
	 * constructor and copies all fourteen fields one by one. Strings are shared by reference,
	 * which is harmless because String is immutable. Each dirty check is made on newobject, the
	 * object being written, not on this.
	 */
	public CmdAbstract cloneIt() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		CmdHttp newobject = new CmdHttp();
		// cloneItAbstract receives the new object to copy the state held in CmdAbstract, and the
		// fields of this class are copied after it.
		cloneItAbstract(newobject);
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.action = this.action;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.username = this.username;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.password = this.password;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.filemask = this.filemask;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.url = this.url;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.urlresultfilename = this.urlresultfilename;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.directorylisterclassname = this.directorylisterclassname;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.minimumage = this.minimumage;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.minimumsize = this.minimumsize;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.destdir = this.destdir;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.misc1 = this.misc1;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.misc2 = this.misc2;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.misc3 = this.misc3;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		// The last of the fourteen copies; a field added to the class must also be copied here, or
		// clones will keep the constructor default for it.
		newobject.substkeywordsforurl = this.substkeywordsforurl;
		return newobject;
	};
	public java.lang.String getVersion() {
		return VERSION;
	};
	public java.lang.String getCommandDescription() {
		return "Http Command";
	};
	// interface to the runner object for this command.
	public RunnerCmdInterface getRunner() {
		// A new runner object is created on every call, so no runner state is shared between calls
		// through this method.
		return (new be.obvovik.jc.core.RunnerCmdHttp());
	};
	public boolean isWriteCommand() {
		// Fixed answer, as is isMultiThreaded below; neither depends on the stored settings.
		return true;
	};
	public boolean isMultiThreaded() {
		return true;
	};
	/**
	 * Loads the fields from slots 1 to 14 in declaration order, using the string, long or boolean
	 * reader that matches each field's type, then lets CmdAbstract load its own part. Fields are
	 * assigned directly, without the fetch or dirty checks that the accessors use.
	 */
	public void initializeContents(com.odi.GenericObject obj) {
		this.action = obj.getStringField (1, myOdiClassInfoInstance);
		this.username = obj.getStringField (2, myOdiClassInfoInstance);
		this.password = obj.getStringField (3, myOdiClassInfoInstance);
		this.filemask = obj.getStringField (4, myOdiClassInfoInstance);
		this.url = obj.getStringField (5, myOdiClassInfoInstance);
		this.urlresultfilename = obj.getStringField (6, myOdiClassInfoInstance);
		this.directorylisterclassname = obj.getStringField (7, myOdiClassInfoInstance);
		this.minimumage = obj.getLongField (8, myOdiClassInfoInstance);
		this.minimumsize = obj.getLongField (9, myOdiClassInfoInstance);
		this.destdir = obj.getStringField (10, myOdiClassInfoInstance);
		this.misc1 = obj.getStringField (11, myOdiClassInfoInstance);
		this.misc2 = obj.getStringField (12, myOdiClassInfoInstance);
		this.misc3 = obj.getStringField (13, myOdiClassInfoInstance);
		this.substkeywordsforurl = obj.getBooleanField (14, myOdiClassInfoInstance);
		super.initializeContents(obj);
	};
	/**
	 * Writes the same slots in the same order that initializeContents reads them. Slot numbers and
	 * types must match in both methods: for example, minimumage is long slot 8 on both sides, and
	 * a shift would put values into the wrong field.
	 */
	public void flushContents(com.odi.GenericObject obj) {
		obj.setStringField (1, this.action, myOdiClassInfoInstance);
		obj.setStringField (2, this.username, myOdiClassInfoInstance);
		obj.setStringField (3, this.password, myOdiClassInfoInstance);
		obj.setStringField (4, this.filemask, myOdiClassInfoInstance);
		obj.setStringField (5, this.url, myOdiClassInfoInstance);
		obj.setStringField (6, this.urlresultfilename, myOdiClassInfoInstance);
		obj.setStringField (7, this.directorylisterclassname, myOdiClassInfoInstance);
		obj.setLongField (8, this.minimumage, myOdiClassInfoInstance);
		obj.setLongField (9, this.minimumsize, myOdiClassInfoInstance);
		obj.setStringField (10, this.destdir, myOdiClassInfoInstance);
		obj.setStringField (11, this.misc1, myOdiClassInfoInstance);
		obj.setStringField (12, this.misc2, myOdiClassInfoInstance);
		obj.setStringField (13, this.misc3, myOdiClassInfoInstance);
		obj.setBooleanField (14, this.substkeywordsforurl, myOdiClassInfoInstance);
		super.flushContents(obj);
	};
	/**
	 * Sets the strings to null, both limits to 0 and the flag to false before the base class
	 * clears its part. The limits become 0 here, not the -1 the constructors use, so code reading
	 * a cleared object sees 0 and null rather than -1 and empty strings.
	 */
	public void clearContents() {
		this.action = null;
		this.username = null;
		this.password = null;
		this.filemask = null;
		this.url = null;
		this.urlresultfilename = null;
		this.directorylisterclassname = null;
		this.minimumage = 0;
		this.minimumsize = 0;
		this.destdir = null;
		this.misc1 = null;
		this.misc2 = null;
		this.misc3 = null;
		this.substkeywordsforurl = false;
		super.clearContents();
	};
	// Constructor taking the object store class info
	public CmdHttp(com.odi.ClassInfo ci) { super(ci); };
};

/**
 *	just for emacs Local Variables: tab-width:4 c-basic-offset:4 *
*/
