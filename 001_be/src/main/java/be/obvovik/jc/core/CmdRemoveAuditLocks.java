package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;

/**
 * Command with no persistent fields of its own; all its state is held in CmdAbstract.
 */
public class CmdRemoveAuditLocks extends CmdAbstract {
	static final long serialVersionUID = 1038345357041844144L ;
	public final static String VERSION = "1.0.003 (30/08/2001)" ;
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdRemoveAuditLocks") ;
	
    public CmdRemoveAuditLocks () {
    }
	public CmdRemoveAuditLocks (String label) {
		setLabel(label) ;
	}
	
	//Returns a clone of this instance.
	public CmdAbstract cloneIt() {
		CmdRemoveAuditLocks newobject = new CmdRemoveAuditLocks() ;
		// Only the CmdAbstract state is copied, since this class adds no fields.
		this.cloneItAbstract(newobject) ;
		return (newobject) ;
	}
	
	//Returns the version of the command.
	public String getVersion() { return( VERSION ) ; }
	
	//Returns a text describing this command.
	public String getCommandDescription() { return( "Remove Audit PLocks" ) ; }
	
	//Returns the appropriate runner for this command
	public RunnerCmdInterface getRunner() {
		return( new RunnerCmdRemoveAuditLocks() ) ;
	}
	
	//Returns whether the command is a write command or not.   
	public boolean isWriteCommand() {
		return (true) ;
	}
	
	public boolean isMultiThreaded() { return false ; }
	
	//No own persistent fields; only the superclass contents are loaded.
	public void initializeContents(GenericObject object) {
		// The local ClassInfo is not used; only the superclass fields are loaded.
		ClassInfo myOdiClassInfoInstance = CmdRemoveAuditLocks.myOdiClassInfoInstance ;
		super.initializeContents(object) ;
	}

	public void flushContents(GenericObject object) {
		// No own fields are written; the superclass stores its own.
		ClassInfo myOdiClassInfoInstance = CmdRemoveAuditLocks.myOdiClassInfoInstance ;
		super.flushContents(object) ;
	}

	public void clearContents() {
		super.clearContents() ;
	}

	public CmdRemoveAuditLocks (ClassInfo info) {
		super(info) ;
	}

}
