/*
 * Holds the stored settings of a send command: a flag to exit on an external command error, a flag
 * to wait for a command, two session flags and a string of interchange group names. Readers fetch
 * the object from ObjectStore when its state is negative, and writers mark it dirty when bit 2 of
 * the state is set. initializeContents and flushContents move the five fields as numbers 1 to 5,
 * and clearContents resets them. cloneIt copies all five into a new command after the superclass
 * state.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdSend extends CmdAbstract {
	static final long serialVersionUID = -3211966685302289493L ;
	
	public final static String VERSION = "1.0.016 (11/01/2002)" ;
	
	public static final String LOG_CLASSNAME = "CmdSend." ;

	public final static boolean INBOUND = true ;
	
	//Variable character
	public final static byte VARIABLE_ID = 37 ;
	
	private boolean exitwhenprocesserror ;
	private boolean waitforcommand ;
	private boolean executeextjatsession ;
    private boolean triggeratsession ;
    /**
     * Holds all group names in one string, unlike the single intchggroupname of CmdReceive. This
     * class stores the string as given and never splits it.
     */
    private String intchggroupnames ; //Interchange group names

	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdSend") ;

	//Returns the version of the command.
	public String getVersion() { return( VERSION ) ; }

	/**
	 * Each setter marks the object dirty when bit 2 of its state is set and then assigns. It does
	 * not fetch first.
	 */
	public void setExitWhenExternalCommandError( boolean value ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.exitwhenprocesserror = value ;
	}
	public boolean getExitWhenExternalCommandError() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (exitwhenprocesserror) ;
	}
	public void setExecuteExtJAtSession( boolean value ) {
	    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.executeextjatsession = value ;
	}
    public boolean getExecuteExtJAtSession() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (executeextjatsession) ;
    }
    public void setTriggerAtSession( boolean value ) {
        if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.triggeratsession = value ;
    }
    public boolean getTriggerAtSession() {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (triggeratsession) ;
    }   
	public void setWaitForCommand( boolean value ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.waitforcommand = value ;
	}
	public boolean getWaitForCommand() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (waitforcommand) ;
	}
	public String getIntchgGroupNames() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (intchggroupnames) ;
	}
	public void setIntchgGroupNames( String names ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		this.intchggroupnames = names ;
	}
    /**
     * The get__ and set__ methods reach the same fields as the named accessors, with the same
     * fetch and dirty checks.
     */
    public boolean get__exitwhenprocesserror()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (exitwhenprocesserror);
    }
    public boolean get__executeextjatsession()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (executeextjatsession);
    }
    public boolean get__triggeratsession()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (triggeratsession);
    }
    public boolean get__waitforcommand()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (waitforcommand);
    }
    public String get__intchggroupnames()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (intchggroupnames);
    }
    public void set__exitwhenprocesserror(boolean value)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        exitwhenprocesserror = value ;
    }
    public void set__executeextjatsession(boolean value)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        executeextjatsession = value ;
    }
    public void set__triggeratsession(boolean value)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        triggeratsession = value ;
    }
    public void set__waitforcommand(boolean value)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        waitforcommand = value ;
    }
    public void set__intchggroupnames(String names)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        intchggroupnames = names ;
    }
        
    /**
     * executeextjatsession, triggeratsession and exit on error start true, waiting starts false,
     * and the group names start empty.
     */
    public CmdSend () {
		exitwhenprocesserror = true ;
		waitforcommand = false ;
		executeextjatsession = true ;
        triggeratsession = true ;
		intchggroupnames = "" ;
    }
	public CmdSend (String label) {
		exitwhenprocesserror = true ;
		waitforcommand = false ;
		executeextjatsession = true ;
		triggeratsession = true ;
		intchggroupnames = "" ;
		setLabel(label) ;
	}

	//Returns a clone of this instance.
	public CmdAbstract cloneIt() {
		// Fetches before reading so that the copied values are the stored ones.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		CmdSend newobject = new CmdSend() ;
		super.cloneItAbstract(newobject) ;
		// Each assignment to the new object gets its own dirty check, following the setters'
		// pattern.
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.exitwhenprocesserror = this.exitwhenprocesserror ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		// The group names string is shared with the clone rather than copied. Java strings are
		// immutable, so neither command can change the other's value through it.
		newobject.intchggroupnames = this.intchggroupnames ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.waitforcommand = this.waitforcommand ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.executeextjatsession = this.executeextjatsession ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.triggeratsession = this.triggeratsession ;
		return (newobject) ;
	}
	
	//Returns a text describing this command.
	public String getCommandDescription() { return( "Send" ) ; }


	/**
	 * Each call returns a new RunnerCmdSend.
	 */
	public RunnerCmdInterface getRunner() {
		return( new RunnerCmdSend() ) ;
	}
	
	//Returns whether the command is a write command or not.   
	public boolean isWriteCommand() {
		// Send reports itself as a write command, and it reports false for isMultiThreaded.
		return (true) ;
	}
	
	public boolean isMultiThreaded() { return false ; }

	//Loads the persistent fields from the generic object.
	public void initializeContents(GenericObject object) {
		ClassInfo myOdiClassInfoInstance = CmdSend.myOdiClassInfoInstance ;
		// Numbers 1 to 5 must match those in flushContents. Changing only one side would load
		// values into the wrong fields.
		exitwhenprocesserror = object.getBooleanField(1, myOdiClassInfoInstance) ;
		waitforcommand = object.getBooleanField(2, myOdiClassInfoInstance) ;
		executeextjatsession = object.getBooleanField(3, myOdiClassInfoInstance) ;
		triggeratsession = object.getBooleanField(4, myOdiClassInfoInstance) ;
		intchggroupnames = object.getStringField(5, myOdiClassInfoInstance) ;
		super.initializeContents(object) ;
	}

	//Stores the persistent fields into the generic object.
	public void flushContents(GenericObject object) {
		ClassInfo myOdiClassInfoInstance = CmdSend.myOdiClassInfoInstance ;
		// Writes the same five fields under the numbers that initializeContents reads, then the
		// superclass stores its own fields.
		object.setBooleanField(1, exitwhenprocesserror, myOdiClassInfoInstance) ;
		object.setBooleanField(2, waitforcommand, myOdiClassInfoInstance) ;
		object.setBooleanField(3, executeextjatsession, myOdiClassInfoInstance) ;
		object.setBooleanField(4, triggeratsession, myOdiClassInfoInstance) ;
		object.setStringField(5, intchggroupnames, myOdiClassInfoInstance) ;
		super.flushContents(object) ;
	}

	public void clearContents() {
		// Resets the fields to false and null, not to the constructor defaults, so a cleared
		// command has executeextjatsession and triggeratsession off.
		exitwhenprocesserror = false ;
		waitforcommand = false ;
		executeextjatsession = false ;
		triggeratsession = false ;
		intchggroupnames = null ;
		super.clearContents() ;
	}

	/**
	 * Leaves the fields at Java defaults and passes only the class info to the superclass.
	 */
	public CmdSend (ClassInfo info) {
		super(info) ;
	}
	
}
