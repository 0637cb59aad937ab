package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/************************************************************
 * Container for defining a command to be sent to the
 * Notary.
 *     
 */


public class CmdNotarize
		extends be.obvovik.jc.core.CmdAbstract {

		/** Holds value of property initial audit props. */
	private String initial_auditprops;

		/** Holds value of property final audit props. */
	private String final_auditprops;

		/** Holds value of property group audits flag. */
	private boolean groupaudits;

		/** Holds value of property use gateway flag. */
	private boolean usegateway;

		/** Holds value of property audit inbound flag. */
	private boolean audit_inbound;

		/** Holds value of property gateway props of the Gateway. */
	private String gatewayprops;

		/** Holds value of property package suffix of the command packages. */
	private String pkgsuffix;

		/** Holds the file to notarize. */
	private String filetonotarize;

		/** Holds value of property miscellaneous props. */
	private String misc_props;

	/**
	 * Changing this value breaks reading instances written with the current value through Java
	 * serialization.
	 */
	static final long serialVersionUID = -256823519968029506L;
	/**
	 * This field is not final, unlike the constant in CmdMail, so it can be reassigned at run
	 * time.
	 */
	public static String VERSION ="1.0.001 (04/08/2004)";

		//-----------------------------------------------------------------------
		// Need accessors to the fields tagged as ODIField.
		//-----------------------------------------------------------------------

		/** Getter for initial audit properties.
		 * @return the persisted value of initial audit props.
		 * */
	public String get__initial_auditprops() {
		// A negative state means the persistent fields have not been loaded yet. Fetching first
		// keeps this getter from returning a field reset by clearContents. Every getter below
		// depends on the same guard.
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return initial_auditprops;
	}

		/** Getter for final audit properties.
		 * @return the persisted value of final audit props.
		 * */
	public String get__final_auditprops() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return final_auditprops;
	}

		/** Getter for groupaudits flag.
		 * @return the persisted value of group audit flag.
		 * */
	public boolean get__groupaudits() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return groupaudits;
	}

		/** Getter for usegateway flag.
		 * @return the persisted value of use gateway flag.
		 * */
	public boolean get__usegateway() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return usegateway;
	}

		/** Getter for audit_inbound flag.
		 * @return the persisted value of audit inbound flag.
		 * */
	public boolean get__audit_inbound() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return audit_inbound;
	}

		/** Getter for gateway props.
		 * @return the persisted value of gateway props of the Gateway.
		 * */
	public String get__gatewayprops() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return gatewayprops;
	}

		/** Getter for miscellaneous props.
		 * @return the persisted value of miscellaneous props.
		 * */
	public String get__misc_props() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc_props;
	}

		/** Getter for file to notarize.
		 * @return the persisted value of file to notarize.
		 * */
	public String get__filetonotarize() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return filetonotarize;
	}

		/** Getter for package suffix.
		 * @return the persisted value of property package suffix of the command packages.
		 * */
	public String get__pkgsuffix() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return pkgsuffix;
	}

		/** Setter for initial audit properties.
		 * @param v New value of property initial audit props.
		 * */
	public void set__initial_auditprops(String v) {
		// When bit 2 of the object state is set, the store is told about the change before the
		// field is written, so the new value is flushed. Every setter below needs the same guard.
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.initial_auditprops = v;
	}

		/** Setter for final audit properties.
		 * @param v New value of property final audit props.
		 * */
	public void set__final_auditprops(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.final_auditprops = v;
	}

		/** Setter for groupaudits flag.
		 * @param v New value of property group audits flag.
		 * */
	public void set__groupaudits(boolean v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.groupaudits = v;
	}

		/** Setter for usegateway flag.
		 * @param v New value of property use gateway flag.
		 * */
	public void set__usegateway(boolean v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.usegateway = v;
	}

		/** Setter for gateway props.
		 * @param v New value of property gateway props.
		 * */
	public void set__gatewayprops(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.gatewayprops = v;
	}

		/** Setter for miscellaneous props.
		 * @param v New value of property miscellaneous props.
		 * */
	public void set__misc_props(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.misc_props = v;
	}

		/** Setter for file to notarize.
		 * @param v New value of file to notarize.
		 * */
	public void set__filetonotarize(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.filetonotarize = v;
	}

		/** Setter for package suffix.
		 * @param v New value of property package suffix of the command packages.
		 * */
	public void set__pkgsuffix(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.pkgsuffix = v;
	}

		/** Setter for audit_inbound flag.
		 * @param v New value of property audit_inbound flag.
		* */
	public void set__audit_inbound(boolean v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.audit_inbound = v;
	}

	/**
	 * These are the defaults: initial and final audit properties differ only in their status
	 * value, grouped audits and the gateway are on, inbound auditing is off, and the file and
	 * miscellaneous properties are empty strings rather than null.
	 */
	public CmdNotarize() {
		super();

		this.initial_auditprops = "status=421";
		this.final_auditprops = "status=420";
		this.groupaudits = true;
		this.usegateway = true;
		this.audit_inbound = false;
		// The gateway settings are a single string of name=value pairs separated by semicolons.
		// Any reader of this field has to split it in that format.
		this.gatewayprops = "contextfactory=org.exolab.jms.jndi.InitialContextFactory;jmshostname=rmi://localhost:1098;queueconnectionfactory=JmsQueueConnectionFactory;jmsqueuename=queue1;jms_reply_to=queue2";
		this.pkgsuffix = "signed";
		this.filetonotarize = "";
		this.misc_props = "";
	}

	/**
	 * This uses the same defaults as the no-argument constructor, with setLabel called last so the
	 * label is applied to a fully initialised command.
	 */
	public CmdNotarize(String key) {
		super();

		this.initial_auditprops = "status=421";
		this.final_auditprops = "status=420";
		this.groupaudits = true;
		this.usegateway = true;
		this.audit_inbound = false;
		this.gatewayprops = "contextfactory=org.exolab.jms.jndi.InitialContextFactory;jmshostname=rmi://localhost:1098;queueconnectionfactory=JmsQueueConnectionFactory;jmsqueuename=queue1;jms_reply_to=queue2";
		this.pkgsuffix = "signed";
		this.filetonotarize = "";
		this.misc_props = "";

		setLabel(key);
	}

	/**
	 * The source is fetched before its fields are read directly, so the copy does not take cleared
	 * values.
	 */
	public CmdAbstract cloneIt() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		// create a copy...
		CmdNotarize cmd = new CmdNotarize();

		// fill in attributes...
		this.cloneItAbstract(cmd);
		// The copy is new and not persistent, so the setters' dirty guard does not fire for it.
		// The order of these calls differs from the field order but has no effect, because each
		// setter writes only its own field.
		cmd.set__initial_auditprops(this.initial_auditprops);
		cmd.set__final_auditprops(this.final_auditprops);
		cmd.set__groupaudits(this.groupaudits);
		cmd.set__usegateway(this.usegateway);
		cmd.set__gatewayprops(this.gatewayprops);
		cmd.set__misc_props(this.misc_props);
		cmd.set__filetonotarize(this.filetonotarize);
		cmd.set__pkgsuffix(this.pkgsuffix);
		// Any field added to this class must also be copied here, or clones fall back to the
		// constructor defaults.
		cmd.set__audit_inbound(this.audit_inbound);

		return cmd;
	}

	public String getCommandDescription() {
		return "Notarize";
	}

	public RunnerCmdInterface getRunner() {
		return new RunnerCmdNotarize();
	}

		/** Specify whether this command is a 'write' utility.
		 * @return 'true' or 'false'. */
	public boolean isWriteCommand() {
		// This command is reported as a write command and not safe for multithreaded running.
		return true;
	}

		/** Specify whether this command is multithreaded ready.
		 * @return 'true' or 'false'. */
	public boolean isMultiThreaded() {
		return false;
	}

//-----------------------------------------------------------------------
// Needed by the ODI.
//-----------------------------------------------------------------------

		/** Holds metadata information for this object's class. */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdNotarize");

		/** Constructor that simply passes the class info to
		 * the ODIObject superclass constructor. */
	public CmdNotarize(ClassInfo ci) {
		// The store uses this constructor to create an empty instance. No defaults are set, so
		// fields stay null or false until initializeContents runs.
		super(ci);
	}

		/** Reconstruct the contents of the Odi fields that we need. */
	public void initializeContents(GenericObject persistent) {
		// Stored field numbers 1 to 9 follow the declaration order of the fields, not the order of
		// the accessors. flushContents must use exactly the same numbers and types.
		ClassInfo the_class = myOdiClassInfoInstance;

		initial_auditprops = persistent.getStringField(1, the_class);
		final_auditprops = persistent.getStringField(2, the_class);
		groupaudits = persistent.getBooleanField(3, the_class);
		usegateway = persistent.getBooleanField(4, the_class);
		audit_inbound = persistent.getBooleanField(5, the_class);
		gatewayprops = persistent.getStringField(6, the_class);
		pkgsuffix = persistent.getStringField(7, the_class);
		filetonotarize = persistent.getStringField(8, the_class);
		misc_props = persistent.getStringField(9, the_class);

		// The superclass fields are loaded after this class's fields, matching the order in
		// flushContents.
		super.initializeContents(persistent);
	}

		/** Reflect changes we've made in Odi fields. */
	public void flushContents(GenericObject persistent) {
		ClassInfo the_class = myOdiClassInfoInstance;

		// This is the mirror of initializeContents: each field is written under the number it is
		// read from.
		persistent.setStringField(1, initial_auditprops, the_class);
		persistent.setStringField(2, final_auditprops, the_class);
		persistent.setBooleanField(3, groupaudits, the_class);
		persistent.setBooleanField(4, usegateway, the_class);
		persistent.setBooleanField(5, audit_inbound, the_class);
		persistent.setStringField(6, gatewayprops, the_class);
		persistent.setStringField(7, pkgsuffix, the_class);
		persistent.setStringField(8, filetonotarize, the_class);
		persistent.setStringField(9, misc_props, the_class);

		super.flushContents(persistent);
	}

		/** Tell super and ourself to clear our fields. */
	public void clearContents() {
		// Clear our fields.
		initial_auditprops = null;
		// The fields are reset to type defaults, not constructor defaults. The boolean flags
		// become false, even those whose default is true, until the object is fetched again.
		final_auditprops = null;
		groupaudits = false;
		usegateway = false;
		audit_inbound = false;
		gatewayprops = null;
		pkgsuffix = null;
		filetonotarize = null;
		misc_props = null;

		super.clearContents();
	}

}
