package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/************************************************************
 * Container for running the 'Mail' command runners.
 *     
 */


public class CmdMail
		extends be.obvovik.jc.core.CmdAbstract {

		/** Holds value of property mailserver port to be used. */
	private int mailserverport;

		/** Holds character set to be used. */
	private String mailcharset;

		/** Holds value of property mailserver to be used. */
	private String mailserver;

		/** Holds value of property mail from. */
	private String mailfrom;

		/** Holds value of property mail to. */
	private String mailto;

		/** Holds value of property mail subject. */
	private String mailsubject;

		/** Holds value of property mail message. */
	private String mailmessage;

		/** Holds value of property attachment filename. */
	private String mailattachfilename;

		/** Holds value of property mail debug. */
	private boolean maildebug;

	/**
	 * Changing this value breaks reading instances written with the current value through Java
	 * serialization.
	 */
	static final long serialVersionUID = -5904759421062299831L;

    public static final String VERSION  = "1.0.012 (02/01/2002)";


	/**
	 * New commands start with port 25, charset "ASCII", debug off and empty strings rather than
	 * nulls, so the getters return non-null text until a setter or clearContents changes that.
	 */
	public CmdMail() {
		super();

		this.mailserverport = 25;
		this.mailcharset = "ASCII";
		this.mailserver = "my.mailserver.mycompany.com";
		this.mailfrom = "";
		this.mailto = "";
		this.mailsubject = "";
		this.mailmessage = "";
		this.mailattachfilename = "";
		this.maildebug = false;
	}

	/**
	 * This uses the same defaults as the no-argument constructor. The key is passed to setLabel
	 * only after all fields are set, so any label handling sees a fully initialised command.
	 */
	public CmdMail(String key) {
		super();

		this.mailserverport = 25;
		this.mailcharset = "ASCII";
		this.mailserver = "my.mailserver.mycompany.com";
		this.mailfrom = "";
		this.mailto = "";
		this.mailsubject = "";
		this.mailmessage = "";
		this.mailattachfilename = "";
		this.maildebug = false;

		setLabel(key);
	}

		/** Setter for property mailserver port.
		 * @param v New value of property port to use to send mail messages. */
	public void setMailServerPort(int v) {
		// When bit 2 of the object state is set, the store must be told that this object will
		// change before the field is written. Otherwise the new value may not be flushed. Every
		// setter below follows this rule, so a new field needs the same guard in its setter.
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailserverport =  v;
	}

		/** Setter for property mail char set.
		 * @param v New value property to use for char set. */
	public void setMailCharSet(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		// There is no check here: null or an unknown charset name is stored as given and only
		// matters when the value is used.
		this.mailcharset = v;
	}

		/** Setter for property mailserver.
		 * @param v New value of property mailserver. */
	public void setMailServer(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailserver = v;
	}

		/** Setter for property mail from.
		 * @param v New value of property mail from.
		 * */
	public void setMailFrom(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailfrom =  v;
	}

		/** Setter for property mail to.
		 * @param v New value of property mail to. */
	public void setMailTo(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailto = v;
	}

		/** Setter for property mail subject.
		 * @param v New value of property mail subject. */
	public void setMailSubject(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailsubject = v;
	}

		/** Setter for property mail message.
		 * @param v New value of property mail message. */
	public void setMailMessage(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailmessage = v;
	}

		/** Setter for property mail attachment filename.
		 * @param v New value of property mail attachment filename. */
	public void setMailAttachFileName(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailattachfilename = v;
	}

		/** Setter for property mail debug.
		 * @param v New value of property mail debug. */
	public void setMailDebug(boolean v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.maildebug = v;
	}

		/** Getter for property mailserverport.
		 * @return New value of property mailserverport.
		 * */
	public int getMailServerPort() {
		// A negative state means the persistent fields have not been loaded yet. Fetching first
		// keeps this getter from returning a cleared field, which is 0 or null after
		// clearContents. Every getter below depends on the same guard.
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailserverport;
	}

		/** Getter for property charset.
		 * @return New value of property charset.
		 * */
	public String getMailCharSet() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailcharset;
	}

		/** Getter for property mailserver.
		 * @return New value of property mailserver.
		 * */
	public String getMailServer() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailserver;
	}

		/** Getter for property mail from.
		 * @return New value of property mail from.
		 * */
	public String getMailFrom() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailfrom;
	}

		/** Getter for property mail to.
		 * @return New value of property mail to.
		 * */
	public String getMailTo() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailto;
	}

		/** Getter for property mail subject.
		 * @return New value of property mail subject.  */
	public String getMailSubject() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailsubject;
	}

		/** Getter for property mail message.
		 * @return New value of property mail message. */
	public String getMailMessage() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailmessage;
	}

		/** Getter for property mail attachment file name.
		 * @return New value of property mail attachment file name. */
	public String getMailAttachFileName() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailattachfilename;
	}

		/** Getter for property mail debug.
		 * @return New value of property mail debug. */
	public boolean getMailDebug() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return this.maildebug;
	}

		/** Getter for property mailserverport.
		 * @return New value of property mailserverport.
		 * */
	public int get__mailserverport() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailserverport;
	}

		/** Getter for property charset.
		 * @return New value of property charset.
		 * */
	public String get__mailcharset() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailcharset;
	}

		/** Getter for property mailserver.
		 * @return New value of property mailserver.
		 * */
	public String get__mailserver() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailserver;
	}

		/** Getter for property mail from.
		 * @return New value of property mail from.
		 * */
	public String get__mailfrom() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailfrom;
	}

		/** Getter for property mail to.
		 * @return New value of property mail to.
		 * */
	public String get__mailto() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailto;
	}

		/** Getter for property mail subject.
		 * @return New value of property mail subject.  */
	public String get__mailsubject() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailsubject;
	}

		/** Getter for property mail message.
		 * @return New value of property mail message. */
	public String get__mailmessage() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailmessage;
	}

		/** Getter for property mail attachment file name.
		 * @return New value of property mail attachment file name. */
	public String get__mailattachfilename() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return mailattachfilename;
	}

		/** Getter for property mail debug.
		 * @return New value of property mail debug. */
	public boolean get__maildebug() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		return this.maildebug;
	}

		/** Setter for property mailport.
		 * @param v New value of property mailport. */
	public void set__mailserverport(int v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailserverport = v;
	}

		/** Setter for property mail char set.
		 * @param v New value of property mail char set. */
	public void set__mailcharset(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailcharset = v;
	}

		/** Setter for property mailserver.
		 * @param v New value of property mailserver. */
	public void set__mailserver(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailserver = v;
	}

		/** Setter for property mail from.
		 * @param v New value of property mail from.
		 * */
	public void set__mailfrom(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailfrom = v;
	}

		/** Setter for property mail to.
		 * @param v New value of property mail to. */
	public void set__mailto(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailto = v;
	}

		/** Setter for property mail subject.
		 * @param v New value of property mail subject. */
	public void set__mailsubject(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailsubject = v;
	}

		/** Setter for property mail message.
		 * @param v New value of property mail message. */
	public void set__mailmessage(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailmessage = v;
	}

		/** Setter for property mail attach file name.
		 * @param v New value of property mail attachment filename. */
	public void set__mailattachfilename(String v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.mailattachfilename = v;
	}

		/** Setter for property mail debug attribute.
		 * @param v New value of property mail debug. */
	public void set__maildebug(boolean v) {
		if ((this.ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		this.maildebug = v;
	}

	/**
	 * The source is fetched first so that the direct field reads below see stored values and not
	 * cleared ones.
	 */
	public CmdAbstract cloneIt() {
		if (this.ODIObjectState < 0)
			ObjectStore.fetch(this);

		// create a copy...
		CmdMail cmd = new CmdMail();

		// fill in attributes...
		this.cloneItAbstract(cmd);
		// The copy is a new, non-persistent object, so the setters' dirty guard does not fire for
		// it. cloneItAbstract copies the inherited attributes before these mail fields are set.
		cmd.setMailServerPort(this.mailserverport);
		cmd.setMailCharSet(this.mailcharset);
		cmd.setMailServer(this.mailserver);
		cmd.setMailFrom(this.mailfrom);
		cmd.setMailTo(this.mailto);
		cmd.setMailSubject(this.mailsubject);
		cmd.setMailMessage(this.mailmessage);
		cmd.setMailAttachFileName(this.mailattachfilename);
		// Any field added to this class must also be copied here, or clones silently fall back to
		// the constructor defaults.
		cmd.setMailDebug(this.maildebug);

		return cmd;
	}

	public String getVersion() {
		return VERSION;
	}

	public String getCommandDescription() {
		return "Mail";
	}

	public RunnerCmdInterface getRunner() {
		return new RunnerCmdMail();
	}

		/** Specify whether this command is a 'write' utility.
		 * @return 'true' or 'false'. */
	public boolean isWriteCommand() {
		// This command is reported as a write command and not safe for multithreaded running.
		// Callers use these flags to decide how to schedule the runner.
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
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdMail");

		/** Constructor that simply passes the class info to
		 * the ODIObject superclass constructor.
		 * @param the_class Holds metadata information for this object's class.
		 * */
	public CmdMail(ClassInfo the_class) {
		// The store uses this constructor to create an empty instance before initializeContents
		// fills it. No defaults are set here, so fields stay 0, null or false until they are
		// loaded.
		super(the_class);
	}

		/** Reconstruct the contents of the Odi fields that we need. */
	public void initializeContents(GenericObject the_persistent) {
		// Field numbers 1 to 9 are positions in this class's stored layout. They must stay in the
		// same order and with the same types in initializeContents and flushContents. Swapping two
		// numbers would load one property into another.
		ClassInfo the_class = myOdiClassInfoInstance;

		this.mailserverport = the_persistent.getIntField(1, the_class);
		this.mailcharset = the_persistent.getStringField(2, the_class);
		this.mailserver = the_persistent.getStringField(3, the_class);
		this.mailfrom = the_persistent.getStringField(4, the_class);
		this.mailto = the_persistent.getStringField(5, the_class);
		this.mailsubject = the_persistent.getStringField(6, the_class);
		this.mailmessage = the_persistent.getStringField(7, the_class);
		this.mailattachfilename = the_persistent.getStringField(8, the_class);
		this.maildebug = the_persistent.getBooleanField(9, the_class);
		// The superclass fields are loaded after this class's fields. flushContents and
		// clearContents keep the same order.
		super.initializeContents(the_persistent);
	}

		/** Reflect changes we've made in Odi fields. */
	public void flushContents(GenericObject the_persistent) {
		ClassInfo the_class = myOdiClassInfoInstance;

		// This is the mirror of initializeContents: each field is written under the number it is
		// read from.
		the_persistent.setIntField(1, this.mailserverport, the_class);
		the_persistent.setStringField(2, this.mailcharset, the_class);
		the_persistent.setStringField(3, this.mailserver, the_class);
		the_persistent.setStringField(4, this.mailfrom, the_class);
		the_persistent.setStringField(5, this.mailto, the_class);
		the_persistent.setStringField(6, this.mailsubject, the_class);
		the_persistent.setStringField(7, this.mailmessage, the_class);
		the_persistent.setStringField(8, this.mailattachfilename, the_class);
		the_persistent.setBooleanField(9, this.maildebug, the_class);
		super.flushContents(the_persistent);
	}

		/** Tell super and ourself to clear our fields. */
	public void clearContents() {
		// These are reset to type defaults and not to constructor defaults. Reading a field
		// directly after this without a fetch gives 0, null or false.
		this.mailserverport = 0;
		this.mailcharset = null;
		this.mailserver = null;
		this.mailfrom = null;
		this.mailto = null;
		this.mailsubject = null;
		this.mailmessage = null;
		this.mailattachfilename = null;
		this.maildebug = false;
		super.clearContents();
	}
}
