/*
 * Holds the settings of a Correlate command kept in an ObjectStore database: the correlation
 * directory and file, input and output files, three flags, a CRLF flag, and the begin and length
 * of three fixed fields (audit, status, date). Each getter fetches the persistent contents first
 * when ODIObjectState is negative, and each setter marks the object dirty when bit 2 of
 * ODIObjectState is set. initializeContents and flushContents move the fields to and from
 * GenericObject slots 1 to 14 in one shared order, then defer to the parent for inherited state.
 * getRunner hands execution to a RunnerCmdCorrelate.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdCorrelate extends CmdAbstract {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds, so adding or
	 * retyping fields changes what old streams contain without Java rejecting them.
	 */
	static final long serialVersionUID = -5758302547501386587L;
    public static final String VERSION = "1.0.004 (26/12/2001)";
	private String corr_directory, corr_filename;
	private boolean isibmcorrelate;
	private boolean needOutputFile;
	private boolean needTimeStamps;
	private String outputfile;
	private String infile;
	private boolean hasCRLF;
	/**
	 * Begin/length pairs locate the three fixed fields; with the defaults the audit field starts
	 * at 86 and spans 8 positions, the status field starts at 1 and spans 5, and the date field
	 * starts at 124 and spans 12.
	 */
	private int begAumsgcls;
	private int lengthAumsgcls;
	private int begAstatflg;
	private int lengthAstatflg;
	private int begDate;
	private int lengthDate;
	
    /**
     * Sets the non-zero field defaults; clearContents later resets the same fields to null and 0
     * instead, so begAumsgcls reads 86 here but 0 after a clear.
     */
    public CmdCorrelate() {
    	super();
    	corr_directory = "";
    	corr_filename = "";
    	isibmcorrelate = false;
    	needOutputFile = false;
    	needTimeStamps = false;
    	hasCRLF = false;
    	begAumsgcls = 86;
    	lengthAumsgcls = 8;
    	begAstatflg = 1;
    	lengthAstatflg = 5;
    	begDate = 124;
    	lengthDate = 12;
    }
    
    /**
     * Same defaults as the no-argument constructor, plus the label passed to the parent's
     * setLabel.
     */
    public CmdCorrelate(String name) {
    	super();
    	corr_directory = "";
    	corr_filename = "";
    	isibmcorrelate = false;
    	needOutputFile = false;
    	needTimeStamps = false;
    	hasCRLF = false;
    	begAumsgcls = 86;
    	lengthAumsgcls = 8;
    	begAstatflg = 1;
    	lengthAstatflg = 5;
    	begDate = 124;
    	lengthDate = 12;
    	setLabel(name);
    }
	
	public void setCorrDirectory(String s) {
		// Dirtying before the assignment lets the store record the change; skipping it while bit 2
		// is set would leave the stored copy stale.
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		corr_directory = s;
	}

	public void setCorrFile(String s) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		corr_filename = s;
	}
	
	/**
	 * The setters from here through setHasCRLF also raise the inherited changeFlag, while the
	 * directory, file and three boolean setters do not.
	 */
	public void setOutputFile(String outputfile) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.outputfile = outputfile;
		changeFlag=true;
	}
	
	public void setInputFile(String infile) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.infile = infile;
		changeFlag=true;
	}
	
	public void setBeginAuditField(int begAumsgcls) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.begAumsgcls = begAumsgcls;
		changeFlag=true;
	}
	
	public void setLengthAuditField(int lengthAumsgcls) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.lengthAumsgcls = lengthAumsgcls;
		changeFlag=true;
	}
	
	public void setBeginStatusField(int begAstatflg) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.begAstatflg = begAstatflg;
		changeFlag=true;
	}
	
	public void setLengthStatusField(int lengthAstatflg) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.lengthAstatflg = lengthAstatflg;
		changeFlag=true;
	}
	
	public void setBeginDateField(int begDate) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.begDate = begDate;
		changeFlag=true;
	}
	
	public void setLengthDateField(int lengthDate) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.lengthDate = lengthDate;
		changeFlag=true;
	}
	
	public void setHasCRLF(boolean hascrlf) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.hasCRLF = hascrlf;
		changeFlag=true;
	}
	
	/**
	 * Like setCorrDirectory and setCorrFile, this only dirties and assigns, leaving changeFlag as
	 * it was.
	 */
	public void setIsIbmCorrelate(boolean b) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		isibmcorrelate = b;
	}
	
	public void setneedOutputFile(boolean b) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		needOutputFile = b;
	}
	
	public void setneedTimeStamps(boolean b) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		needTimeStamps = b;
	}
	
	public String getCorrFile() {
	// A negative ODIObjectState makes the getter fetch the persistent contents before reading, so
	// the field is not read while still unloaded.
	if (ODIObjectState < 0) ObjectStore.fetch(this);
		return corr_filename;
	}

	public String getCorrDirectory() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return corr_directory;
	}
	
	public String getOutputFile() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return outputfile;
	}
	
	public String getInputFile() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return infile;
	}

	public int getBeginAuditField() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return begAumsgcls;
	}
	
	public int getLengthAuditField() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return lengthAumsgcls;
	}
	
	public int getBeginStatusField() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return begAstatflg;
	}
	
	public int getLengthStatusField() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return lengthAstatflg;
	}
	
	public int getBeginDateField() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return begDate;
	}
	
	public int getLengthDateField() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return lengthDate;
	}
	
	public boolean getHasCRLF() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return hasCRLF;
	}
	
	public boolean getIsIbmCorrelate() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return isibmcorrelate;
	}
	
	public boolean getneedOutputFile() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return needOutputFile;
	}
	
	public boolean getneedTimeStamps() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return needTimeStamps;
	}
	
	/**
	 * The get__ accessors return the same fields as the named getters above, with the same fetch
	 * guard.
	 */
	public String get__corrfilename() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return corr_filename;
	}
	
	public String get__corrdirectory() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return corr_directory;
	}
	
	public String get__outputfile() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return outputfile;
	}
	
	public String get__inputfile() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return infile;
	}
	
	public int get__beginauditfield() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return begAumsgcls;
	}
	
	public int get__lengthauditfield() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return lengthAumsgcls;
	}
	
	public int get__beginstatusfield() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return begAstatflg;
	}
	
	public int get__lengthstatusfield() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return lengthAstatflg;
	}
	
	public int get__begindatefield() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return begDate;
	}
	
	public int get__lengthdatefield() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return lengthDate;
	}
	
	public boolean get__hascrlf() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return hasCRLF;
	}
	
	public boolean get__isibmcorrelate() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return isibmcorrelate;
	}
	
	public boolean get__needoutputfile() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return needOutputFile;
	}
	
	public boolean get__needtimestamps() {
		if (ODIObjectState<0) ObjectStore.fetch(this);
		return needTimeStamps;
	}
	
	// setXXX()
	
	public void set__corrfilename(String value) {
		// The set__ setters write the same fields as the named setters but never touch changeFlag.
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		corr_filename = value;
	}
	
	public void set__corrdirectory(String value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		corr_directory = value;
	}
	
	public void set__outputfile(String value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		outputfile = value;
	}
	
	public void set__inputfile(String value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		infile = value;
	}
	
	public void set__beginauditfield(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		begAumsgcls = value;
	}
	
	public void set__lengthauditfield(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		lengthAumsgcls = value;
	}
	
	public void set__beginstatusfield(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		begAstatflg = value;
	}
	
	public void set__lengthstatusfield(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		lengthAstatflg = value;
	}
	
	public void set__begindatefield(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		begDate = value;
	}
	
	public void set__lengthdatefield(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		lengthDate = value;
	}
	
	public void set__hascrlf(boolean value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		hasCRLF = value;
	}
	
	public void set__isibmcorrelate(boolean value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		isibmcorrelate = value;
	}
	
	public void set__needoutputfile(boolean value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		needOutputFile = value;
	}
	
	public void set__needtimestamps(boolean value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		needTimeStamps = value;
	}

    /**
     * Fetches this object first so the copied values are loaded, then builds a fresh instance
     * whose constructor defaults are overwritten field by field.
     */
    public CmdAbstract cloneIt() {
    	 if(ODIObjectState<0) ObjectStore.fetch(this);
         CmdCorrelate newobject = new CmdCorrelate();
         // Inherited state is copied through cloneItAbstract before this class's own fields are
         // set.
         cloneItAbstract(newobject);
         // Each assignment on the copy is preceded by its own dirty check on the copy's
         // ODIObjectState, mirroring the setter pattern.
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         // String fields are shared with the copy by reference, which Java's immutable strings
         // allow.
         newobject.corr_directory = this.corr_directory;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.corr_filename = this.corr_filename;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.outputfile = this.outputfile;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.infile = this.infile;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.begAumsgcls = this.begAumsgcls;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.lengthAumsgcls = this.lengthAumsgcls;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.begAstatflg = this.begAstatflg;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.lengthAstatflg = this.lengthAstatflg;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.begDate = this.begDate;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.lengthDate = this.lengthDate;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.hasCRLF = this.hasCRLF;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.isibmcorrelate = this.isibmcorrelate;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.needOutputFile = this.needOutputFile;
         if((newobject.ODIObjectState&2)!=0) ObjectStore.dirty(newobject);
         newobject.needTimeStamps = this.needTimeStamps;
         // Returned as CmdAbstract, so callers need a cast to reach the correlate accessors.
         return newobject;
    }

    /**
     * Get the version number
     */
    public String getVersion() {
        return VERSION;
    }

    public String getCommandDescription() {
        return "Correlate";
    }

    /**
     * Get command-specific RunnerCmd
     * which can run this command
     *
     */
    public RunnerCmdInterface getRunner() {
        // A new runner is created on every call; none is cached on this object.
        return new RunnerCmdCorrelate();
    }

    /**
     * Reports the command as one that writes.
     */
    public boolean isWriteCommand() {
        return true;
    }

    /**
     * Reports the command as not multi-threaded.
     */
    public boolean isMultiThreaded()
    {
        return false;
    }
	
	public void initializeContents(GenericObject generic) {
		// The class's ObjectStore metadata comes from the static field looked up once at class
		// load.
		ClassInfo myClassInfo = myOdiClassInfoInstance;
		// Slot numbers must stay in step with flushContents: slot 1 is the directory, 2 the file,
		// 3 to 5 the flags, 6 and 7 the output and input files, 8 CRLF, 9 to 14 the begin/length
		// pairs.
		corr_directory = generic.getStringField(1,myClassInfo);
		corr_filename = generic.getStringField(2,myClassInfo);
		isibmcorrelate = generic.getBooleanField(3,myClassInfo);
		needOutputFile = generic.getBooleanField(4,myClassInfo);
		needTimeStamps = generic.getBooleanField(5,myClassInfo);
		outputfile = generic.getStringField(6,myClassInfo);
		infile = generic.getStringField(7,myClassInfo);
		hasCRLF = generic.getBooleanField(8,myClassInfo);
		begAumsgcls = generic.getIntField(9,myClassInfo);
		lengthAumsgcls = generic.getIntField(10,myClassInfo);
		begAstatflg = generic.getIntField(11,myClassInfo);
		lengthAstatflg = generic.getIntField(12,myClassInfo);
		begDate = generic.getIntField(13,myClassInfo);
		lengthDate = generic.getIntField(14,myClassInfo);
		// Inherited fields are read after this class's own fields.
		super.initializeContents(generic);
	}
	
	public void flushContents(GenericObject generic) {
		ClassInfo myClassInfo = myOdiClassInfoInstance;
		// Writes the same fourteen slots in the same order as initializeContents reads them; a new
		// field needs a new slot in both methods.
		generic.setStringField(1,corr_directory,myClassInfo);
		generic.setStringField(2,corr_filename,myClassInfo);
		generic.setBooleanField(3,isibmcorrelate,myClassInfo);
		generic.setBooleanField(4,needOutputFile,myClassInfo);
		generic.setBooleanField(5,needTimeStamps,myClassInfo);
		generic.setStringField(6,outputfile,myClassInfo);
		generic.setStringField(7,infile,myClassInfo);
		generic.setBooleanField(8,hasCRLF,myClassInfo);
		generic.setIntField(9,begAumsgcls,myClassInfo);
		generic.setIntField(10,lengthAumsgcls,myClassInfo);
		generic.setIntField(11,begAstatflg,myClassInfo);
		generic.setIntField(12,lengthAstatflg,myClassInfo);
		generic.setIntField(13,begDate,myClassInfo);
		generic.setIntField(14,lengthDate,myClassInfo);
		// Inherited fields are written after this class's own fields.
		super.flushContents(generic);
	}
	
	/**
	 * Empties the in-memory fields to Java defaults (null, false, 0), not to the constructor
	 * defaults, then clears the parent's fields.
	 */
	public void clearContents() {
		corr_directory = null;
		corr_filename = null;
		isibmcorrelate = false;
		needOutputFile = false;
		needTimeStamps = false;
		outputfile = null;
		infile = null;
		hasCRLF = false;
		begAumsgcls = 0;
		lengthAumsgcls = 0;
		begAstatflg = 0;
		lengthAstatflg = 0;
		begDate = 0;
		lengthDate = 0;
		super.clearContents();
	}

    /**
     * The ClassInfo constructor skips every default, so the fields keep Java defaults until
     * initializeContents fills them.
     */
    public CmdCorrelate(ClassInfo proxy) {
        super(proxy);
    }
    
    /**
     * Looked up by the fully qualified class name, which must stay equal to this class's real
     * name.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdCorrelate");
}
