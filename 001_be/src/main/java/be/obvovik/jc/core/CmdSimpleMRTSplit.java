/*
 * Holds the settings of one split command: input and output locations, a delimiter and a delimited
 * flag, where the root record type name sits, and three optional match keys, each with an on/off
 * flag, a field number and begin/end positions. Every getter calls ObjectStore.fetch when
 * ODIObjectState is negative, and every setter calls ObjectStore.dirty when bit 2 of
 * ODIObjectState is set, so reads and writes go through the persistent store. Two setter families
 * exist: the public setX methods also raise changeFlag, and the set__x methods do not.
 * initializeContents and flushContents map the twenty persistent fields to numbered slots of a
 * GenericObject, and getRunner supplies the runner that carries out the command.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/** Persistent settings of the "Simple MRT Split" command: input file, output directory,
* root record type and up to three match keys.
*/
public class CmdSimpleMRTSplit
  extends CmdAbstract
{
	/**
	 * Fixed serialization version id; keeping it unchanged lets instances serialized earlier still
	 * be read after compatible edits to the class.
	 */
	static final long serialVersionUID = -4038644683085326496L;
	private String infile;
	private String outdir;
	private String delimiter;
	private String rootrectypename;
	/**
	 * These numbers, like the ones of each match group below, start at -1 in both public
	 * constructors and become 0 after clearContents.
	 */
	private int rootrectypenamefieldno;
	private int rootrectypenamebeg;
	private int rootrectypenameend;
	/**
	 * Each match group is a flag plus field number, begin and end. The flag is stored apart from
	 * the numbers, so switching a key off leaves its numbers in place.
	 */
	private boolean match1flag;
	private int match1fieldno;
	private int match1beg;
	private int match1end;
	private boolean match2flag;
	private int match2fieldno;
	private int match2beg;
	private int match2end;
	private boolean match3flag;
	private int match3fieldno;
	private int match3beg;
	private int match3end;
	/**
	 * delimited is a boolean kept apart from the delimiter text, and the two are set
	 * independently.
	 */
	private boolean delimited;
    /*overloaded methods used by JC*/
    public RunnerCmdInterface getRunner()
    {
        // A new runner object is built on each call, so a caller that needs a single runner must
        // keep the returned reference.
        return new RunnerCmdSimpleMRTSplit();
    }
    public java.lang.String getCommandDescription()
    {
        // The same text is returned for every instance, whatever its settings.
        return "Simple MRT Split";
    }
    public void setRootRecTypeName(java.lang.String tempStr)
    {
		// When bit 2 of ODIObjectState is set, ObjectStore.dirty is called before the field is
		// overwritten, so the store is told of the change first. Every setter in this class keeps
		// this order: check, dirty, then assign.
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		rootrectypename = tempStr;
        // changeFlag is transient, so it records edits made in memory only and is never written by
        // flushContents. The set__ methods further down leave it untouched.
        changeFlag = true;
    }
    public void setInFile(java.lang.String tempStr)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        infile = tempStr;
        changeFlag = true;
    }
    public void setOutDir(java.lang.String tempStr)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        outdir = tempStr;
        changeFlag = true;
    }
    public void setDelimiter(java.lang.String tempStr)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        delimiter = tempStr;
        changeFlag = true;
    }
    public java.lang.String getInFile()
    {
		// A negative ODIObjectState makes the getter call ObjectStore.fetch first, so stored
		// values are loaded before the field is read. Without the fetch, an object built through
		// the ClassInfo constructor would still hold Java defaults (null, 0, false).
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return infile;
    }
    public java.lang.String getOutDir()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return outdir;
    }
    public java.lang.String getDelimiter()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return delimiter;
    }
    public java.lang.String getRootRecTypeName()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return rootrectypename;
    }
    public void setRootRecTypeNameFieldNo(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        rootrectypenamefieldno = tempInt;
        changeFlag = true;
    }
    public int getRootRecTypeNameFieldNo()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return rootrectypenamefieldno;
    }
    public void setRootRecTypeNameBegin(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        rootrectypenamebeg = tempInt;
        changeFlag = true;
    }
    public int getRootRecTypeNameBegin()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return rootrectypenamebeg;
    }
    public void setRootRecTypeNameEnd(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        rootrectypenameend = tempInt;
        changeFlag = true;
    }
    public int getRootRecTypeNameEnd()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return rootrectypenameend;
    }
    public void setMatch1Flag(boolean tempFlag)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        // Turning the flag off changes only match1flag. match1fieldno, match1beg and match1end
        // keep their values, and the same holds for groups 2 and 3.
        match1flag = tempFlag;
        changeFlag = true;
    }
    public boolean getMatch1Flag()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match1flag;
    }
    public void setMatch1FieldNo(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match1fieldno = tempInt;
        changeFlag = true;
    }
    public int getMatch1FieldNo()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match1fieldno;
    }
    public void setMatch1Begin(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match1beg = tempInt;
        changeFlag = true;
    }
    public int getMatch1Begin()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match1beg;
    }
    public void setMatch1End(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match1end = tempInt;
        changeFlag = true;
    }
    public int getMatch1End()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match1end;
    }
    public void setMatch2Flag(boolean tempFlag)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match2flag = tempFlag;
        changeFlag = true;
    }
    public boolean getMatch2Flag()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match2flag;
    }
    public void setMatch2FieldNo(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match2fieldno = tempInt;
        changeFlag = true;
    }
    public int getMatch2FieldNo()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match2fieldno;
    }
    public void setMatch2Begin(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match2beg = tempInt;
        changeFlag = true;
    }
    public int getMatch2Begin()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match2beg;
    }
    public void setMatch2End(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match2end = tempInt;
        changeFlag = true;
    }
    public int getMatch2End()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match2end;
    }
    public void setMatch3Flag(boolean tempFlag)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match3flag = tempFlag;
        changeFlag = true;
    }
    public boolean getMatch3Flag()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match3flag;
    }
    public void setMatch3FieldNo(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match3fieldno = tempInt;
        changeFlag = true;
    }
    public int getMatch3FieldNo()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match3fieldno;
    }
    public void setMatch3Begin(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match3beg = tempInt;
        changeFlag = true;
    }
    public int getMatch3Begin()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match3beg;
    }
    public void setMatch3End(int tempInt)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        match3end = tempInt;
        changeFlag = true;
    }
    public int getMatch3End()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return match3end;
    }
    public void setDelimited(boolean tempFlag)
    {
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        delimited = tempFlag;
        changeFlag = true;
    }
    public boolean getDelimited()
    {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        return delimited;
    }
    public java.util.Hashtable getAllValues()
    {
		// Fetches first, then builds a table of 17 text entries keyed by field name, from infile
		// through match3end.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        java.util.Hashtable returnvalue=new java.util.Hashtable(15);
        // Appending to an empty StringBuffer turns every value into text. A null string becomes
        // "null", an untouched position of -1 becomes "-1", and a boolean becomes "true" or
        // "false".
        returnvalue.put("infile", new java.lang.StringBuffer().append("").append(infile).toString());
        returnvalue.put("outdir", new java.lang.StringBuffer().append("").append(outdir).toString());
        returnvalue.put("delimiter", new java.lang.StringBuffer().append("").append(delimiter).toString());
        returnvalue.put("delimited", new java.lang.StringBuffer().append("").append(delimited).toString());
        returnvalue.put("rootrectypename", new java.lang.StringBuffer().append("").append(rootrectypename).toString());
        returnvalue.put("rootrectypenamefieldno", new java.lang.StringBuffer().append("").append(rootrectypenamefieldno).toString());
        returnvalue.put("rootrectypenamebeg", new java.lang.StringBuffer().append("").append(rootrectypenamebeg).toString());
        returnvalue.put("rootrectypenameend", new java.lang.StringBuffer().append("").append(rootrectypenameend).toString());
        // The three match flags and the two transient flags get no key in the table; for each
        // match group only the field number, begin and end are exported.
        returnvalue.put("match1fieldno", new java.lang.StringBuffer().append("").append(match1fieldno).toString());
        returnvalue.put("match1beg", new java.lang.StringBuffer().append("").append(match1beg).toString());
        returnvalue.put("match1end", new java.lang.StringBuffer().append("").append(match1end).toString());
        returnvalue.put("match2fieldno", new java.lang.StringBuffer().append("").append(match2fieldno).toString());
        returnvalue.put("match2beg", new java.lang.StringBuffer().append("").append(match2beg).toString());
        returnvalue.put("match2end", new java.lang.StringBuffer().append("").append(match2end).toString());
        returnvalue.put("match3fieldno", new java.lang.StringBuffer().append("").append(match3fieldno).toString());
        returnvalue.put("match3beg", new java.lang.StringBuffer().append("").append(match3beg).toString());
        returnvalue.put("match3end", new java.lang.StringBuffer().append("").append(match3end).toString());
        return returnvalue;
    }
    public CmdAbstract cloneIt()
    {
		// The source is fetched before anything is read, so the copy receives stored values rather
		// than unloaded defaults.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
        // The no-arg constructor gives the copy the constructor defaults, including false for
        // changeFlag and matchkeyasfilename. Neither transient flag is copied below, so both stay
        // false on the clone.
        CmdSimpleMRTSplit newobject=new CmdSimpleMRTSplit();
        // Base-class state is copied by cloneItAbstract before any field of this class is
        // assigned.
        cloneItAbstract((CmdAbstract)newobject);
		// Each direct assignment to the copy is preceded by the same bit-2 dirty check the setters
		// use. The setters are bypassed, so the copy's changeFlag is not raised.
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        // Strings are shared by reference. String is immutable, so neither object can change the
        // other's text through it.
        newobject.infile=infile;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.outdir=outdir;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.delimiter=delimiter;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.delimited=delimited;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.rootrectypename=rootrectypename;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.rootrectypenamefieldno=rootrectypenamefieldno;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.rootrectypenamebeg=rootrectypenamebeg;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.rootrectypenameend=rootrectypenameend;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match1fieldno=match1fieldno;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match1beg=match1beg;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match1end=match1end;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match2fieldno=match2fieldno;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match2beg=match2beg;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match2end=match2end;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match3fieldno=match3fieldno;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match3beg=match3beg;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match3end=match3end;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match1flag=match1flag;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match2flag=match2flag;
		if ((((CmdAbstract)newobject).ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.match3flag=match3flag;
        return (CmdAbstract)newobject;
    }
    public boolean isWriteCommand()
    {
        // Constant answers for every instance, independent of any setting.
        return true;
    }
    public boolean isMultiThreaded()
    {
        return false;
    }
    /**
     * Public and transient: it lives only in memory and has no slot in flushContents.
     */
    public transient boolean changeFlag;
	/*overloaded methods for ODI*/
	public void initializeContents(GenericObject  odiNbObject)
	{
		// Slots 1 to 20 are read with the same numbers flushContents writes. A field's slot number
		// must agree between the two methods, or values come back in the wrong field.
		delimiter =  odiNbObject.getStringField(1, myOdiClassInfoInstance);
		infile =  odiNbObject.getStringField(2, myOdiClassInfoInstance);
		outdir =  odiNbObject.getStringField(3, myOdiClassInfoInstance);
		rootrectypename =  odiNbObject.getStringField(4, myOdiClassInfoInstance);
		rootrectypenamefieldno =  odiNbObject.getIntField(5, myOdiClassInfoInstance);
		rootrectypenamebeg =  odiNbObject.getIntField(6, myOdiClassInfoInstance);
		rootrectypenameend =  odiNbObject.getIntField(7, myOdiClassInfoInstance);
		delimited =  odiNbObject.getBooleanField(8, myOdiClassInfoInstance);
		match1flag =  odiNbObject.getBooleanField(9, myOdiClassInfoInstance);
		match2flag =  odiNbObject.getBooleanField(10, myOdiClassInfoInstance);
		match3flag =  odiNbObject.getBooleanField(11, myOdiClassInfoInstance);
		match1fieldno =  odiNbObject.getIntField(12, myOdiClassInfoInstance);
		match1beg =  odiNbObject.getIntField(13, myOdiClassInfoInstance);
		match1end =  odiNbObject.getIntField(14, myOdiClassInfoInstance);
		match2fieldno =  odiNbObject.getIntField(15, myOdiClassInfoInstance);
		match2beg =  odiNbObject.getIntField(16, myOdiClassInfoInstance);
		match2end =  odiNbObject.getIntField(17, myOdiClassInfoInstance);
		match3fieldno =  odiNbObject.getIntField(18, myOdiClassInfoInstance);
		match3beg =  odiNbObject.getIntField(19, myOdiClassInfoInstance);
		match3end =  odiNbObject.getIntField(20, myOdiClassInfoInstance);
		// The base class is loaded after this class's fields, in the same order flushContents uses
		// when writing.
		super.initializeContents(odiNbObject);
	}
	public void flushContents(GenericObject  odiNbObject)
	{
		// Slots 1–4 hold strings, 5–7 the root type name numbers, 8–11 the delimited and three
		// match flags, and 12–20 the match numbers in groups of three. For example, slot 16 holds
		// match2beg.
		odiNbObject.setStringField(1, delimiter, myOdiClassInfoInstance);
		odiNbObject.setStringField(2, infile, myOdiClassInfoInstance);
		odiNbObject.setStringField(3, outdir, myOdiClassInfoInstance);
		odiNbObject.setStringField(4, rootrectypename, myOdiClassInfoInstance);
		odiNbObject.setIntField(5, rootrectypenamefieldno, myOdiClassInfoInstance);
		odiNbObject.setIntField(6, rootrectypenamebeg, myOdiClassInfoInstance);
		odiNbObject.setIntField(7, rootrectypenameend, myOdiClassInfoInstance);
		odiNbObject.setBooleanField(8, delimited, myOdiClassInfoInstance);
		odiNbObject.setBooleanField(9, match1flag, myOdiClassInfoInstance);
		odiNbObject.setBooleanField(10, match2flag, myOdiClassInfoInstance);
		odiNbObject.setBooleanField(11, match3flag, myOdiClassInfoInstance);
		odiNbObject.setIntField(12, match1fieldno, myOdiClassInfoInstance);
		odiNbObject.setIntField(13, match1beg, myOdiClassInfoInstance);
		odiNbObject.setIntField(14, match1end, myOdiClassInfoInstance);
		odiNbObject.setIntField(15, match2fieldno, myOdiClassInfoInstance);
		odiNbObject.setIntField(16, match2beg, myOdiClassInfoInstance);
		odiNbObject.setIntField(17, match2end, myOdiClassInfoInstance);
		odiNbObject.setIntField(18, match3fieldno, myOdiClassInfoInstance);
		odiNbObject.setIntField(19, match3beg, myOdiClassInfoInstance);
		odiNbObject.setIntField(20, match3end, myOdiClassInfoInstance);
		super.flushContents(odiNbObject);
	}
	public void clearContents() {
		// Resets to null and 0, not to the "" and -1 the public constructors use. Code that reads
		// fields right after clearing therefore sees null strings and zero positions.
		delimiter = null;
		infile = null;
		outdir = null;
		rootrectypename = null;
		rootrectypenamefieldno = 0;
		rootrectypenamebeg = 0;
		rootrectypenameend = 0;
		delimited = false;
		match1flag = false;
		match2flag = false;
		match3flag = false;
		match1fieldno = 0;
		match1beg = 0;
		match1end = 0;
		match2fieldno = 0;
		match2beg = 0;
		match2end = 0;
		match3fieldno = 0;
		match3beg = 0;
		match3end = 0;
		// The base class is cleared after this class's fields, in the same order as in
		// initializeContents and flushContents.
		super.clearContents();
	}
	/**
	 * Passes the ClassInfo to the base class only and sets none of this class's fields. They keep
	 * Java defaults until initializeContents fills them.
	 */
	public CmdSimpleMRTSplit(ClassInfo odiClassInfoInstance)
	{
		super(odiClassInfoInstance);
	}
	/**
	 * Looked up once, by the fully qualified class name, when the class is initialized. Every
	 * GenericObject slot read and write in this class passes it.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdSimpleMRTSplit");
	public CmdSimpleMRTSplit()
	{
        // Used by cloneIt. Strings start empty rather than null, every position and field number
        // starts at -1, and every flag starts false, so a new command reports no edits.
        super();
        changeFlag=false;
        delimiter="";
        infile="";
        outdir="";
        rootrectypename="";
        rootrectypenamefieldno=-1;
        rootrectypenamebeg=-1;
        rootrectypenameend=-1;
        delimited=false;
        match1flag=false;
        match2flag=false;
        match3flag=false;
        match1fieldno=-1;
        match1beg=-1;
        match1end=-1;
        match2fieldno=-1;
        match2beg=-1;
        match2end=-1;
        match3fieldno=-1;
        match3beg=-1;
        match3end=-1;
        // matchkeyasfilename is transient and is set here only, not loaded from a slot.
        matchkeyasfilename=false;
	}
	public CmdSimpleMRTSplit(java.lang.String label)
	{
        // Applies the same defaults as the no-arg constructor, then hands the label to the base
        // class as the last step.
        super();
        changeFlag=false;
        delimiter="";
        infile="";
        outdir="";
        rootrectypename="";
        rootrectypenamefieldno=-1;
        rootrectypenamebeg=-1;
        rootrectypenameend=-1;
        delimited=false;
        match1flag=false;
        match2flag=false;
        match3flag=false;
        match1fieldno=-1;
        match1beg=-1;
        match1end=-1;
        match2fieldno=-1;
        match2beg=-1;
        match2end=-1;
        match3fieldno=-1;
        match3beg=-1;
        match3end=-1;
        matchkeyasfilename=false;
        setLabel(label);
	}
        /**
         * Public transient flag kept in memory only. It has no slot in initializeContents or
         * flushContents and no key in getAllValues.
         */
        public transient boolean matchkeyasfilename;
    /**
     * The set__ family repeats the dirty check of the public setters but does not touch
     * changeFlag, so changes made through it do not mark the command as edited.
     */
    public void set__delimiter(java.lang.String value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        delimiter=value;
    }
    public void set__infile(java.lang.String value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        infile=value;
    }
    public void set__outdir(java.lang.String value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        outdir=value;
    }
    public void set__rootrectypename(java.lang.String value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        rootrectypename=value;
    }
    public void set__rootrectypenamefieldno(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        rootrectypenamefieldno=value;
    }
    /**
     * The accessor name says "begin" but the field it writes is rootrectypenamebeg, and
     * getAllValues uses the key "rootrectypenamebeg".
     */
    public void set__rootrectypenamebegin(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        rootrectypenamebeg=value;
    }
    public void set__rootrectypenameend(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        rootrectypenameend=value;
    }
    public void set__delimited(boolean value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        delimited=value;
    }
    /**
     * Like setMatch1Flag, this changes only the flag, leaving the group's field number and
     * positions as they were.
     */
    public void set__match1flag(boolean value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match1flag=value;
    }
    public void set__match1fieldno(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match1fieldno=value;
    }
    /**
     * Writes match1beg; the same "begin" to "beg" naming applies to the other match groups.
     */
    public void set__match1begin(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match1beg=value;
    }
    public void set__match1end(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match1end=value;
    }
    public void set__match2flag(boolean value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match2flag=value;
    }
    public void set__match2fieldno(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match2fieldno=value;
    }
    public void set__match2begin(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match2beg=value;
    }
    public void set__match2end(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match2end=value;
    }
    public void set__match3flag(boolean value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match3flag=value;
    }
    public void set__match3fieldno(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match3fieldno=value;
    }
    public void set__match3begin(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match3beg=value;
    }
    public void set__match3end(int value) {
        if (((ODIObjectState & 2) != 0)) ObjectStore.dirty(this);
        match3end=value;
    }
    /**
     * The get__ family repeats the fetch guard of the getX methods. Each field is therefore
     * reachable through two getters that return the same value.
     */
    public java.lang.String get__delimiter() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return delimiter;
    }
    public java.lang.String get__infile() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return infile;
    }
    public java.lang.String get__outdir() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return outdir;
    }
    public java.lang.String get__rootrectypename() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return rootrectypename;
    }
    public int get__rootrectypenamefieldno() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return rootrectypenamefieldno;
    }
    /**
     * Reads rootrectypenamebeg, the field behind slot 6.
     */
    public int get__rootrectypenamebegin() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return rootrectypenamebeg;
    }
    public int get__rootrectypenameend() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return rootrectypenameend;
    }
    public boolean get__delimited() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return delimited;
    }
    public boolean get__match1flag() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match1flag;
    }
    public int get__match1fieldno() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match1fieldno;
    }
    public int get__match1begin() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match1beg;
    }
    /**
     * Returns match1end, stored in slot 14 and exported by getAllValues as "match1end".
     */
    public int get__match1end() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match1end;
    }
    public boolean get__match2flag() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match2flag;
    }
    public int get__match2fieldno() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match2fieldno;
    }
    public int get__match2begin() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match2beg;
    }
    public int get__match2end() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match2end;
    }
    public boolean get__match3flag() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match3flag;
    }
    public int get__match3fieldno() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match3fieldno;
    }
    public int get__match3begin() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match3beg;
    }
    /**
     * Returns match3end, which sits in slot 20, the highest slot used by this class.
     */
    public int get__match3end() {
        if (ODIObjectState<0) ObjectStore.fetch(this);
        return match3end;
    }
}
