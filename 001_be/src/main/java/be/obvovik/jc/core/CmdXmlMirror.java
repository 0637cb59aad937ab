/*
 * Holds the persistent settings of a command that mirrors between an XML file and MRT messages:
 * database definition name, root name, record terminator, audit flag, mirror type and input and
 * output file names. Each getter calls ObjectStore.fetch when ODIObjectState is negative, and each
 * setter calls ObjectStore.dirty when bit 2 of that state is set, so reads see stored data and
 * writes are recorded. The get__/set__ pairs work on the same fields; for the terminator they
 * translate between the raw string and a space-separated text form such as "CR LF".
 * initializeContents, flushContents and clearContents move the fields to and from a GenericObject
 * in the slot order declared by CmdXmlMirrorClassInfo, and getRunner supplies a
 * RunnerCmdXmlMirror.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

import java.util.StringTokenizer;

/**
 * A CmdXmlMirror contains a Xml File Mirror command, converting between an xml file
 * and MRT mirror messages in either direction.
 * Optionally an audit entry can be added to the mirror.
 * @see CmdAbstract
 */

public class CmdXmlMirror extends CmdAbstract
{

	// CLASS FIELDS

	static final long serialVersionUID = -2327234345721444628L;
	/**
	 * Returned by getVersion; being static it is not part of the persistent state.
	 */
	public static final String VERSION = "1.0.010 (30/11/2001)";

	// converting constants

	static public int XMLTOMRT       = 1;
	/**
	 * Together with XMLTOMRT these are the mirror type codes meant for setMirrorType.
	 */
	static public int MRTTOXML       = 2;

	// persistent fields

	private String dbdefname;
	/**
	 * Root name, JCDOCUMENT unless set otherwise.
	 */
	private String rootname;
	/**
	 * Raw terminator characters kept as a String, a single LF by default; get__terminator and
	 * set__terminator convert it to and from text such as "CR LF".
	 */
	private String terminator;
	private boolean addaudit;
	/**
	 * The constructors set 6 and clearContents sets 0.
	 */
	private int mirrortype;
	private String inputfile;
	private String outputfile;
    
    /**
     * Persistence metadata looked up by class name; initializeContents and flushContents pass it
     * to the GenericObject field accessors.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdXmlMirror");

	//////////////////////////////
	// >>> METHOD DEFINITIONS // <<<
	//////////////////////////////
	
	public String getVersion()
	{
		return VERSION;
	}

	public void setMirrorType(int type) {
		// Marks the object modified before the write when bit 2 of ODIObjectState is set; the same
		// guard precedes every field write in this class.
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		mirrortype = type;
	}

	public int getMirrorType() {
		// A negative ODIObjectState makes fetch load the stored fields before they are read; every
		// getter here uses this guard.
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return mirrortype;
	}

	/**
	 * setUseAudit and useAudit work on the same addaudit field as set__addaudit and get__addaudit.
	 */
	public void setUseAudit(boolean value) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		addaudit = value;
	}

	public boolean useAudit() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return addaudit;
	}

	public String getTerminator() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return terminator;
	}

	public void setTerminator(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		terminator = name;
	}

	public void setDbDef(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		dbdefname = name;
	}

	public String getDbDef() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return dbdefname;
	}

	public void setRootName(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		rootname = name;
	}

	public String getRootName() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return rootname;
	}

	public void setInputFileName(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		inputfile = name;
	}

	public String getInputFileName() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return inputfile;
	}

	public void setOutputFileName(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		outputfile = name;
	}

	public String getOutputFileName() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return outputfile;
	}

    // field access methods
	public int get__mirrortype() {
		// Returns the same value as getMirrorType.
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return mirrortype;
	}

	public String get__terminator() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		// render the terminator bytes as a space separated list (CR, LF or the byte value)
		byte[] bytes=terminator.getBytes();
		String result="";
		// Example: terminator "\r\n" gives bytes 13 and 10 and builds "CR LF ", which the final
		// trim turns into "CR LF"; a tab byte is written as "9"; an empty terminator gives "".
		for (int i=0; i<bytes.length;i++) {
			ObjectStore.fetch(bytes);
			if (bytes[i]==13) {
				result+="CR ";
			}
			else {
				ObjectStore.fetch(bytes);
				if (bytes[i]==10) {
					result+="LF ";
				}
				else {
					ObjectStore.fetch(bytes);
					// Any other byte, including space, is written as its signed decimal value,
					// which set__terminator reads back through Byte.parseByte.
					result+=Byte.toString(bytes[i])+ " "; 
				}
			}
		}
		return result.trim(); 
	}

	public String get__dbdefname() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return dbdefname;
	}

	public String get__rootname() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return rootname;
	}

	public String get__inputfilename() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return inputfile;
	}

	public String get__outputfilename() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return outputfile;
	}

	public boolean get__addaudit() {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		return addaudit;
	}

	public void set__mirrortype(int type) {
	    if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		mirrortype = type;
	}

	public void set__terminator(String name) {
		if(ODIObjectState < 0) ObjectStore.fetch(this);
		// convert from byte byte byte to a byte array byte[]
		StringTokenizer tok = new StringTokenizer(name, " ");
		// Each space-separated token becomes one byte via stringToByte, so "CR LF" yields {13, 10}
		// and "13 10 32" yields {13, 10, 32}; an empty or all-space name gives zero tokens and an
		// empty terminator.
		int size = tok.countTokens();
		byte[] result = new byte[size];
		for (int i=0; i < size; i++) {
			ObjectStore.dirty(result);
			result[i]=stringToByte(tok.nextToken());
		}
		
		if (result!=null) ObjectStore.fetch(result);
		// Turns the bytes back into a String with the platform default charset, the inverse of
		// getBytes in get__terminator.
		String s=new String(result);
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		terminator = s;
	}

	public void set__dbdefname(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		dbdefname = name;
	}

	public void set__rootname(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		rootname = name;
	}

	public void set__inputfilename(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		inputfile = name;
	}

	public void set__outputfilename(String name) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		outputfile = name;
	}

	public void set__addaudit(boolean value) {
		if((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		addaudit = value;
	}

	// constructor
	public CmdXmlMirror() {
		super();
		// Defaults: no database definition or file names, root JCDOCUMENT, LF terminator, no
		// audit, mirror type 6.
		dbdefname       = null;
		rootname        = "JCDOCUMENT";
		terminator      = "\n";
		addaudit        = false;
		mirrortype      = 6;
		inputfile       = null;
		outputfile      = null;
	}

	// constructor with label
	public CmdXmlMirror(final String label) {
	    super();
		dbdefname       = null;
		rootname        = "JCDOCUMENT";
		terminator      = "\n";
		addaudit        = false;
		mirrortype      = 6;
		inputfile       = null;
		outputfile      = null;
		// The label is applied through the inherited setLabel after the defaults are in place.
		setLabel(label);
	}

	public CmdAbstract cloneIt() {
		// Fetch the source first so the copied fields hold stored values rather than unloaded
		// ones.
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		// The new object starts with constructor defaults, which the assignments below overwrite
		// after super.cloneItAbstract has copied the inherited state.
		CmdXmlMirror newobject = new CmdXmlMirror();
		// set super stuff
		super.cloneItAbstract(newobject);
		// set stuff
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		// Strings are copied by reference, which is enough because Java strings are immutable;
		// each write on the copy is preceded by its own dirty guard.
		newobject.dbdefname       = dbdefname;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.rootname        = rootname;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.terminator      = terminator;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.addaudit        = addaudit;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.mirrortype      = mirrortype;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.inputfile       = inputfile;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.outputfile      = outputfile;
		return newobject;
	}
	
	// method to convert the string representation to a correct byte byte byte value
	public byte stringToByte(String s) {
		// Tokens are trimmed and lowercased, so " CR ", "Cr" and "cr" all give 13.
		s = s.trim().toLowerCase();
		byte result = 0;
		try {
			// Decimal values must fit a signed byte, -128 to 127; "200" or "cr" fail here and fall
			// through to the named values below.
			result = Byte.parseByte(s);
		}
		catch (NumberFormatException e) {
			// verify certain values
			if (s.equals("cr")) {
				result = (byte)13;
			}
			else if (s.equals("lf")) {
				result = (byte)10;
			}
			else if (s.equals("sp")) {
				result = (byte)32;
			}
		}
		// Unrecognised tokens, such as "200" or "tab", leave result at 0, so they become a zero
		// byte rather than an error.
		return result;
	}

	public String getCommandDescription() {
		return "Xml mirror to MRT";
	}

	public RunnerCmdInterface getRunner() {
		// Each call builds a new runner instance.
		return new RunnerCmdXmlMirror();
	}

	public boolean isWriteCommand() {
		// Reported as a write command and, below, as not multithreaded.
		return true;
	}

	public boolean isMultiThreaded() {
		return false;
	}
    
    public void initializeContents(GenericObject __instance) {
        ClassInfo __ci = CmdXmlMirror.myOdiClassInfoInstance;
        // Slots 1 to 7 follow the order of the fields array in CmdXmlMirrorClassInfo: dbdefname,
        // rootname, terminator, addaudit, mirrortype, inputfile, outputfile; reordering either
        // side would read a field with the wrong name or type.
        this.dbdefname = __instance.getStringField(1, __ci);
        this.rootname = __instance.getStringField(2, __ci);
        this.terminator = __instance.getStringField(3, __ci);
        this.addaudit = __instance.getBooleanField(4, __ci);
        this.mirrortype = __instance.getIntField(5, __ci);
        this.inputfile = __instance.getStringField(6, __ci);
        this.outputfile = __instance.getStringField(7, __ci);
        // The base class fields are loaded after this class's own.
        super.initializeContents(__instance);
    }

    public void flushContents(GenericObject __instance) {
        ClassInfo __ci = CmdXmlMirror.myOdiClassInfoInstance;
        // Writes back with the same slot numbers as initializeContents, then lets the base class
        // flush its part.
        __instance.setStringField(1, this.dbdefname, __ci);
        __instance.setStringField(2, this.rootname, __ci);
        __instance.setStringField(3, this.terminator, __ci);
        __instance.setBooleanField(4, this.addaudit, __ci);
        __instance.setIntField(5, this.mirrortype, __ci);
        __instance.setStringField(6, this.inputfile, __ci);
        __instance.setStringField(7, this.outputfile, __ci);
        super.flushContents(__instance);
    }

    public void clearContents() {
        // Resets to Java defaults, not to the constructor defaults, so the terminator becomes null
        // and the mirror type 0.
        this.dbdefname = null;
        this.rootname = null;
        this.terminator = null;
        this.addaudit = false;
        this.mirrortype = 0;
        this.inputfile = null;
        this.outputfile = null;
        super.clearContents();
    }

    public CmdXmlMirror(ClassInfo __ci) {
		// Called by CmdXmlMirrorClassInfo.create; the fields stay unset until initializeContents
		// fills them from the stored object.
		super(__ci);
	}

}
