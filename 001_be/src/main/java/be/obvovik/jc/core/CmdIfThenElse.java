/*
 * Holds the settings of a conditional branch step as an object in the com.odi ObjectStore: a label
 * giving the tested value, a target label for each outcome, and an int code choosing the test.
 * Getters and setters use the same fetch-on-negative-state and dirty-on-bit-2 checks as CmdHttp.
 * initializeContents and flushContents map the four fields to slots 1 to 4 before handing over to
 * CmdAbstract, and getRunner returns a new RunnerCmdIfThenElse on each call. The command reports
 * itself as neither a write command nor multi-threaded.
 */
package be.obvovik.jc.core;

public class CmdIfThenElse extends CmdAbstract {
	/**
	 * Fixed serialization id; changing it stops Java serialization from reading instances that
	 * were written with the old id.
	 */
	static final long serialVersionUID = -7008553061248047514L;
	public final static String VERSION = "1.0.003 (30/08/2001)";
	// Info fields
	private String testlabel; // Reference to label holding the value used in the test
	private String thengotolabel; // Label to jump to with positive test
	private String elsegotolabel; // Label to jump to with negative test
	private int testcode; // Code selecting the kind of test
	/**
	 * Descriptor looked up by the fully qualified class name string and passed to every slot
	 * access below.
	 */
	static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.CmdIfThenElse");
	/**
	 * All three labels start empty and testcode starts at 0; this class never checks testcode
	 * against any range.
	 */
	public CmdIfThenElse() {
		testlabel = "";
		thengotolabel = "";
		elsegotolabel = "";
		testcode = 0;
	};
	public CmdIfThenElse(String label) {
		testlabel = "";
		thengotolabel = "";
		elsegotolabel = "";
		testcode = 0;
		setLabel(label);
	};
	public void setTestLabel(java.lang.String value) {		
		// Any string, including null or empty, is accepted; nothing here checks that the label
		// exists.
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.testlabel=value;	
	};
	public java.lang.String getTestLabel() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.testlabel;		
	};
	public void setThenLabel(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.thengotolabel=value;	
	};
	public java.lang.String getThenLabel() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.thengotolabel;		
	};
	public void setElseLabel(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.elsegotolabel=value;	
	};
	public java.lang.String getElseLabel() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.elsegotolabel;		
	};
	public int getTestCode() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.testcode;		
	};
	public void setTestCode(int value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.testcode=value;	
	};
	// Reflection Utilities
	public java.lang.String get__testlabel() {
		// The get__ and set__ methods reach the same four fields as the named accessors above,
		// with the same fetch and dirty checks.
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.testlabel;
	};
	public java.lang.String get__thengotolabel() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.thengotolabel;
	};
	public java.lang.String get__elsegotolabel() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.elsegotolabel;
	};
	public int get__testcode() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		return this.testcode;
	};
	public void set__testlabel(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.testlabel=value;	
	};
	public void set__thengotolabel(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.thengotolabel=value;	
	};
	public void set__elsegotolabel(java.lang.String value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.elsegotolabel=value;	
	};
	public void set__testcode(int value) {		
		if ((ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(this);
		this.testcode=value;	
	};
	/**
	 * Fetches this object, copies the CmdAbstract state through cloneItAbstract, then copies the
	 * four fields onto a new instance; the dirty checks are made on the new object.
	 */
	public CmdAbstract cloneIt() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
		CmdIfThenElse newobject = new CmdIfThenElse();
		cloneItAbstract(newobject);
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.testlabel = this.testlabel;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.thengotolabel = this.thengotolabel;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.elsegotolabel = this.elsegotolabel;
		if ((newobject.ODIObjectState & 2) !=0) com.odi.ObjectStore.dirty(newobject);
		newobject.testcode = this.testcode;
		return newobject;
	};
	public java.lang.String getVersion() {
		return VERSION;
	};
	public java.lang.String getCommandDescription() {
		return "If Then Else";
	};
	// interface to the runner object for this command.
	public RunnerCmdInterface getRunner() {
		return (new be.obvovik.jc.core.RunnerCmdIfThenElse());
	};
	public boolean isWriteCommand() {
		// Returns false here and from isMultiThreaded, whatever the stored fields hold.
		return false;
	};
	public boolean isMultiThreaded() {
		return false;
	};
	/**
	 * Slots 1 to 3 are strings and slot 4 is an int; flushContents must keep exactly this
	 * numbering.
	 */
	public void initializeContents(com.odi.GenericObject obj) {
		this.testlabel = obj.getStringField (1, myOdiClassInfoInstance);
		this.thengotolabel = obj.getStringField (2, myOdiClassInfoInstance);
		this.elsegotolabel = obj.getStringField (3, myOdiClassInfoInstance);
		this.testcode = obj.getIntField (4, myOdiClassInfoInstance);
		super.initializeContents(obj);
	};
	public void flushContents(com.odi.GenericObject obj) {
		obj.setStringField (1, this.testlabel, myOdiClassInfoInstance);
		obj.setStringField (2, this.thengotolabel, myOdiClassInfoInstance);
		obj.setStringField (3, this.elsegotolabel, myOdiClassInfoInstance);
		obj.setIntField (4, this.testcode, myOdiClassInfoInstance);
		super.flushContents(obj);
	};
	/**
	 * testcode goes back to 0, the same as in the constructors, while the labels become null
	 * instead of empty.
	 */
	public void clearContents() {
		this.testlabel = null;
		this.thengotolabel = null;
		this.elsegotolabel = null;
		this.testcode = 0;
		super.clearContents();
	};
	// Constructor taking the object store class info
	public CmdIfThenElse(com.odi.ClassInfo ci) { super(ci); };
};

/**
 *	just for emacs Local Variables: tab-width:4 c-basic-offset:4 *
*/
