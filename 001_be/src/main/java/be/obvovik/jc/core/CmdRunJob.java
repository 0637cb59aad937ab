/*
 * Holds a job name and an optional parameter array for a run-job command. Its accessors fetch the
 * object from ObjectStore when its state is negative, and mark it dirty when bit 2 of the state is
 * set. initializeContents and flushContents move the two fields as numbers 1 and 2, and cloneIt
 * builds a copy whose parameter array is separate from this one.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdRunJob extends CmdAbstract {
	static final long serialVersionUID = -2880008279219224716L ;
	public final static String VERSION = "1.0.007 (30/08/2001)";
	
	private String jobname ;
	/**
	 * Starts as null. setParameters and set__parameters store the caller's array itself, so later
	 * edits to that array show through here.
	 */
	private String[] parameters ;

	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdRunJob") ;

	public CmdRunJob () {
		jobname = "" ;
		parameters = null ;
	}

	public CmdRunJob (String label) {
		jobname = "" ;
		parameters = null ;
		setLabel(label) ;
	}
	
	public void setJobName( String name ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		jobname = name ;
	}
	public String getJobName() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (jobname) ;
	}
	
	public void setParameters( String[] values ) {
		if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
		parameters = values ;
	}
	public String[] getParameters() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return (parameters) ;
	}
    public String get__jobname()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (jobname);
    }
    public String[] get__parameters()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return (parameters);
    }
    public void set__jobname(String name)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jobname = name ;
    }
    public void set__parameters(String[] values)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        parameters = values ;
    }

	//Returns a clone of this instance.
	public CmdAbstract cloneIt() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		CmdRunJob newobject = new CmdRunJob() ;
		super.cloneItAbstract(newobject) ;
		if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
		newobject.jobname = this.jobname ;
		// When this array is null, the clone keeps the null set by its constructor.
		if (parameters != null) {
			String ttt = null ;
			for ( int i=0; i<parameters.length; i++ ) {
				ObjectStore.fetch(parameters);
				ttt = parameters[i];
			}
			if ((newobject.ODIObjectState & 2) !=0) ObjectStore.dirty(newobject);
			// Builds a fresh array of the same length and copies each non-null entry through new
			// String. For example, ["a", null] becomes a separate ["a", null], and changes to it
			// leave this command unchanged. Each write is preceded by a fetch of the clone and a
			// dirty mark on its array.
			newobject.parameters = new String[parameters.length] ;
			for ( int i=0; i<parameters.length; i++ ) {
				ObjectStore.fetch(parameters);
				if (parameters[i] == null)
				{
				    if (newobject.ODIObjectState < 0) ObjectStore.fetch(newobject);
					ObjectStore.dirty(newobject.parameters) ;
					newobject.parameters[i] = null ;
				}
				else
				{
				    if (newobject.ODIObjectState < 0) ObjectStore.fetch(newobject);
					ObjectStore.dirty(newobject.parameters) ;
					ObjectStore.fetch(this.parameters);
					newobject.parameters[i] = new String( this.parameters[i] ) ;
				}
			}
		}
		return (newobject) ;
	}

	//Returns the version of the command.
	public String getVersion() { return( VERSION ) ; }

	//Returns a text describing this command.
	public String getCommandDescription() { return( "Run Job" ) ; }
	
	//Returns the appropriate runner for this command
	public RunnerCmdInterface getRunner() {
		return( new RunnerCmdRunJob() ) ;
	}
	
	//Returns whether the command is a write command or not.   
	public boolean isWriteCommand() {
		// Unlike the receive and send commands, run-job reports false here.
		return (false) ;
	}

	public boolean isMultiThreaded() { return false ; }

	//Loads the persistent fields from the generic object.
	public void initializeContents(GenericObject object) {
		ClassInfo myOdiClassInfoInstance = CmdRunJob.myOdiClassInfoInstance ;
		// Numbers 1 and 2 must match those used in flushContents.
		jobname = object.getStringField(1, myOdiClassInfoInstance) ;
		parameters = (String[]) object.getArrayField(2, myOdiClassInfoInstance) ;
		super.initializeContents(object) ;
	}

	//Stores the persistent fields into the generic object.
	public void flushContents(GenericObject object) {
		ClassInfo myOdiClassInfoInstance = CmdRunJob.myOdiClassInfoInstance ;
		object.setStringField(1, jobname, myOdiClassInfoInstance) ;
		object.setArrayField(2, parameters, myOdiClassInfoInstance) ;
		super.flushContents(object) ;
	}

	public void clearContents() {
		// Resets the fields to null, not to the constructor's empty job name.
		jobname = null ;
		parameters = null ;
		super.clearContents() ;
	}

	/**
	 * Leaves both fields at Java defaults and passes only the class info to the superclass.
	 */
	public CmdRunJob (ClassInfo info) {
		super(info) ;
	}

}
