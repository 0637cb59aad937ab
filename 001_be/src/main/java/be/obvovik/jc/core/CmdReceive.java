/*
 * Holds the stored settings of a receive command: keyword mapping strings, an interchange group
 * name, and three flags for waiting on an external command, exiting on its error and splitting
 * interchanges. Each reader first fetches the object from ObjectStore when its state is negative,
 * and each writer marks it dirty when bit 2 of the state is set, so reads see stored contents and
 * changes are written back. initializeContents and flushContents move the fields to and from the
 * store by the field numbers that CmdReceiveClassInfo lists, and clearContents resets them.
 * cloneIt copies the settings into a new command.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdReceive extends CmdAbstract {
	static final long serialVersionUID = -3211966685302289493L ;
	public final static String VERSION = "1.2.001 (04/01/2002)" ;
	
	//KeywordMap
	public final static int MAX_KEYWORDMAPS = 5 ;
	
	//Variable character
	public final static byte VARIABLE_ID = 37 ;

	/**
	 * The no-arg and label constructors size this array to MAX_KEYWORDMAPS. setKeywordMappings and
	 * set__keywordmaps replace it with an array of any length.
	 */
	private String[] keywordmaps ;
	private String intchggroupname ;
	private boolean exitwhenprocesserror ;
	private boolean waitforcommand ;
	private boolean split_intchgs ;

	//Externals
	public final static int FTP_SOCKET_TIMEOUT = 50*60*1000 ; //50 minutes.
	/**
	 * 5*60*1000 = 300,000 milliseconds, against 50*60*1000 = 3,000,000 for the socket timeout
	 * above.
	 */
	public final static int FTP_DATA_TIMEOUT = 5*60*1000 ; //5 minutes.

	/**
	 * Looked up once by class name and passed to every GenericObject field access in
	 * initializeContents and flushContents.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdReceive") ;

	public void waitForExternalCommand(boolean value) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		waitforcommand = value ;
	}
	public boolean waitForExternalCommand() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (waitforcommand) ;
	}
	/**
	 * Builds a new array of the same length and stores each entry trimmed, so [" A ", null, "B"]
	 * becomes ["A", null, "B"], with null entries left empty. A null argument returns early and
	 * keeps the current mappings. The source array is fetched before each read, and the new array
	 * is marked dirty before each write.
	 */
	public void setKeywordMappings( String[] mappings ) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		if ( mappings == null ) return ;
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		keywordmaps = new String[mappings.length] ;
		for ( int i=0; i < mappings.length; i++ ) {
			ObjectStore.fetch(mappings) ;
			if ( mappings[i] == null ) continue ; 
			ObjectStore.dirty(this.keywordmaps) ;
			ObjectStore.fetch(mappings) ;
			this.keywordmaps[i] = mappings[i].trim() ;
		}
	}
	public String[] getKeywordMappings() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return( keywordmaps ) ;
	}
	public String getIntchgGroupName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (intchggroupname) ;
	}
	public void setIntchgGroupName( String name ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.intchggroupname = name ;
	}
	public void setExitWhenExternalCommandError( boolean value ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.exitwhenprocesserror = value ;
	}
	public boolean getExitWhenExternalCommandError() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (exitwhenprocesserror) ;
	}
	public void setSplitIntchgs( boolean value ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.split_intchgs = value ;
	}
	public boolean getSplitIntchgs() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (split_intchgs) ;
	}
    public boolean get__waitforcommand()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (waitforcommand);
    }
    public String[] get__keywordmaps()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (keywordmaps);
    }
    public boolean get__exitwhenprocesserror()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (exitwhenprocesserror);
    }
    public boolean get__split_intchgs()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (split_intchgs);
    }
    public String get__intchggroupname()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (intchggroupname);
    }
    public void set__waitforcommand(boolean value)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        waitforcommand = value ;
    }
    /**
     * Unlike setKeywordMappings, this stores the given array itself, with no null check, copy or
     * trimming.
     */
    public void set__keywordmaps(String[] mappings)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        keywordmaps = mappings ;
    }
    public void set__exitwhenprocesserror(boolean value)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        exitwhenprocesserror = value ;
    }
    public void set__split_intchgs(boolean value)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        split_intchgs = value ;
    }
    public void set__intchggroupname(String name)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        intchggroupname = name ;
    }

    /**
     * Defaults are five empty mapping slots, an empty group name, exit on external command error
     * on, and waiting and splitting off.
     */
    public CmdReceive () {
		this.keywordmaps = new String[MAX_KEYWORDMAPS] ;
		this.intchggroupname = "" ;
		this.exitwhenprocesserror = true ;
		this.waitforcommand = false ;
		this.split_intchgs = false ;
    }
	public CmdReceive (String label) {
		this.keywordmaps = new String[MAX_KEYWORDMAPS] ;
		this.intchggroupname = "" ;
		this.exitwhenprocesserror = true ;
		this.waitforcommand = false ;
		this.split_intchgs = false ;
		setLabel(label) ;
	}


	//Returns a clone of this instance.
	public CmdAbstract cloneIt() {
		// Fetches first so that the fields copied below hold the stored values.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		CmdReceive newobject = new CmdReceive();
		// The fields kept by CmdAbstract are copied before this class's own fields.
		super.cloneItAbstract(newobject) ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.exitwhenprocesserror = this.exitwhenprocesserror ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.waitforcommand = this.waitforcommand ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.intchggroupname = this.intchggroupname ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.split_intchgs = this.split_intchgs ;
		// The mappings go into a fresh array, so editing the clone's array leaves this command's
		// array unchanged, though the strings are shared. When this array is null, the clone keeps
		// the five empty slots from its constructor.
		if (this.keywordmaps != null) {
			String[] keymaps = new String[this.keywordmaps.length];
			for (int i = 0; i < this.keywordmaps.length; i++) {
				ObjectStore.dirty(keymaps);
				ObjectStore.fetch(this.keywordmaps);
				keymaps[i] = this.keywordmaps[i];
			}
			if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
			newobject.keywordmaps = keymaps;
		}
		return (newobject) ;
	}

	//Returns the version of the command.
	public String getVersion() { return( VERSION ) ; }

	//Returns a text describing the command.
	public String getCommandDescription() {
		return( "Receive" ) ;
	}

	//Returns the appropriate runner for this command
	public RunnerCmdInterface getRunner() {
		return( new RunnerCmdReceive() ) ;
	}

	//Returns whether the command is a write command or not.   
	public boolean isWriteCommand() {
		// Receive reports itself as a write command. Like the other commands here, it reports
		// false for isMultiThreaded.
		return (true) ;
	}

	public boolean isMultiThreaded() { return false ; }

	//Loads the persistent fields from the generic object.
	public void initializeContents(GenericObject object) {
		ClassInfo myOdiClassInfoInstance = CmdReceive.myOdiClassInfoInstance ;
		// Field numbers 1 to 5 follow the order in CmdReceiveClassInfo and must match those in
		// flushContents. Changing only one side would load values into the wrong fields.
		keywordmaps = (String[]) object.getArrayField(1, myOdiClassInfoInstance) ;
		intchggroupname = object.getStringField(2, myOdiClassInfoInstance) ;
		exitwhenprocesserror = object.getBooleanField(3, myOdiClassInfoInstance) ;
		waitforcommand = object.getBooleanField(4, myOdiClassInfoInstance) ;
		split_intchgs = object.getBooleanField(5, myOdiClassInfoInstance) ;
		super.initializeContents(object) ;
	}

	//Stores the persistent fields into the generic object.
	public void flushContents(GenericObject object) {
		ClassInfo myOdiClassInfoInstance = CmdReceive.myOdiClassInfoInstance ;
		// Writes the same five fields under the same numbers that initializeContents reads, then
		// lets the superclass store its own fields.
		object.setArrayField(1, keywordmaps, myOdiClassInfoInstance) ;
		object.setStringField(2, intchggroupname, myOdiClassInfoInstance) ;
		object.setBooleanField(3, exitwhenprocesserror, myOdiClassInfoInstance) ;
		object.setBooleanField(4, waitforcommand, myOdiClassInfoInstance) ;
		object.setBooleanField(5, split_intchgs, myOdiClassInfoInstance) ;
		super.flushContents(object) ;
	}

	public void clearContents() {
		// Resets the fields to null and false, not to the constructor defaults.
		keywordmaps = null ;
		intchggroupname = null ;
		exitwhenprocesserror = false ;
		waitforcommand = false ;
		split_intchgs = false ;
		super.clearContents() ;
	}

	/**
	 * Leaves the fields at Java defaults and passes only the class info to the superclass.
	 * CmdReceiveClassInfo.create builds instances this way.
	 */
	public CmdReceive (ClassInfo info) {
		super(info) ;
	}

}
