/*
 * Holds the stored settings of a command that describes itself as "Connect": XSL file and
 * parameters, output file, XML parsing and validation options, input and list-file locations,
 * database filter strings, tracking options, a persist directory and an initial audit status.
 * Every accessor works with the ObjectStore API, either fetching the object's state before a read
 * or marking the object dirty before a write. initializeContents and flushContents move the fields
 * to and from a GenericObject by numbered slot, and clearContents empties them. cloneIt copies
 * every field into a fresh instance. getRunner hands execution to a RunnerCmdConnect.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * Relies on CmdAbstract for ODIObjectState, changeFlag, setLabel, cloneItAbstract and the base
 * initializeContents, flushContents and clearContents, which this class calls but does not define.
 */
public class CmdConnect extends CmdAbstract {
    /**
     * Fixed so that Java serialization keeps matching this class; changing the value makes
     * instances serialized under the old value fail to deserialize.
     */
    static final long serialVersionUID = -6736920777471350349L;
    /**
     * The constructors default every String setting here to an empty string except trackprefix,
     * but clearContents sets them to null, so readers of these fields may see either "" or null.
     */
    private String xslfile;
    private String xslparams;
    private String outfile;
    private boolean validatexml;
    private boolean dumpinputdom;
    private String xmlparserfeatures;
    private String externalschemalocationnonamespace;
    private boolean emptyinputdom;
    private String inputxmlfile;
    private String listfiledir;
    private String listfilemask;
    /**
     * Exposed through getJPropsMode, setJPropsMode, get__jpropsmode and set__jpropsmode; both
     * constructors start it at 0 and it travels in slot 12.
     */
    private int inbound_outbound_jpropsmode;
    private boolean insertlinkedauditcommunityobjects;
    private String db_senders;
    private String db_receivers;
    private String db_networks;
    private String db_intchgtypes;
    private String db_intchgs;
    private String trackdir;
    private String trackprefix;
    private String trackxsl;
    private String persistdir;
    /**
     * Both constructors start this at 410, and it is stored in slot 1, the first slot written and
     * read.
     */
    private int initialauditstatus;
    /**
     * Static, so flushContents never writes it and it is not part of the stored state; it is also
     * non-final, so any code can reassign it.
     */
    public static String VERSION = "1.0.027 (17/09/2001)";
    // Getters fetch the persistent state first; setters mark the object dirty in the ObjectStore
    public String getXslFile() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return xslfile; }
    public String getXslParams() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return xslparams; }
    public String getOutfile() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return outfile; }
    public boolean getValidateXml() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return validatexml; }
    public boolean getDumpInputDom() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return dumpinputdom; }
    public String getXmlParserFeatures() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return xmlparserfeatures; }
    public String getExternalSchemaLocationNoNameSpace() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return externalschemalocationnonamespace; }
    public int getInitialAuditStatus() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return initialauditstatus; }
    public boolean getEmptyInputDom() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return emptyinputdom; }
    public String getInputXmlFile() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return inputxmlfile; }
    public String getListFileDir() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return listfiledir; }
    public String getListFileMask() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return listfilemask; }
    public boolean getInsertLinkedCommunity() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return insertlinkedauditcommunityobjects; }
    public String getDbSenders() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_senders; }
    public String getDbReceivers() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_receivers; }
    public String getDbNetworks() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_networks; }
    public String getDbIntchgtTypes() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_intchgtypes; }
    public String getDbIntchgs() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_intchgs; }
    public int getJPropsMode() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return inbound_outbound_jpropsmode; }
    public String getTrackDir() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return trackdir; }
    public String getTrackPrefix() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return trackprefix; }
    public String getTrackXsl() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return trackxsl; }
    public String getPersistDir() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return persistdir; }
    /**
     * The write check tests only the bit with value 2: with ODIObjectState equal to 2 or 3 the
     * mask is non-zero and ObjectStore.dirty runs, while with 4 the mask is 0 and the field is
     * written without marking. These first six setters also set changeFlag to true.
     */
    public void setXslFile(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } xslfile = value; changeFlag = true; }
    public void setXslParams(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } xslparams = value; changeFlag = true; }
    public void setOutfile(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } outfile = value; changeFlag = true; }
    public void setValidateXml(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } validatexml = value; changeFlag = true; }
    public void setXmlParserFeatures(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } xmlparserfeatures = value; changeFlag = true; }
    public void setExternalSchemaLocationNoNameSpace(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } externalschemalocationnonamespace = value; changeFlag = true; }
    /**
     * From this setter on, changeFlag is left as it was; for example setXslFile("a.xsl") sets
     * changeFlag, but setListFileDir("d") only writes listfiledir.
     */
    public void setEmptyInputDom(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } emptyinputdom = value; }
    public void setDumpInputDom(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } dumpinputdom = value; }
    public void setInputXmlFile(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } inputxmlfile = value; }
    public void setListFileDir(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } listfiledir = value; }
    public void setListFileMask(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } listfilemask = value; }
    /**
     * Despite its getter name, this boolean overload writes insertlinkedauditcommunityobjects,
     * just as set__insertlinkedauditcommunityobjects does.
     */
    public void getInsertLinkedCommunity(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } insertlinkedauditcommunityobjects = value; }
    public void setDbSenders(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_senders = value; }
    public void setDbReceivers(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_receivers = value; }
    public void setDbNetworks(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_networks = value; }
    public void setDbIntchgtTypes(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_intchgtypes = value; }
    public void setDbIntchgs(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_intchgs = value; }
    public void setJPropsMode(int value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } inbound_outbound_jpropsmode = value; }
    public void setInitialAuditStatus(int value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } initialauditstatus = value; }
    public void setTrackDir(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } trackdir = value; }
    public void setTrackPrefix(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } trackprefix = value; }
    public void setTrackXsl(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } trackxsl = value; }
    public void setPersistDir(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } persistdir = value; }
    /**
     * A second set of accessors reads the same fields as the named getters above, with the same
     * fetch rule; for example get__xslfile and getXslFile both return xslfile.
     */
    public boolean get__emptyinputdom() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return emptyinputdom; }
    public boolean get__dumpinputdom() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return dumpinputdom; }
    public String get__inputxmlfile() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return inputxmlfile; }
    public String get__listfiledir() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return listfiledir; }
    public String get__listfilemask() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return listfilemask; }
    public int get__jpropsmode() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return inbound_outbound_jpropsmode; }
    public int get__initialauditstatus() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return initialauditstatus; }
    public boolean get__insertlinkedauditcommunityobjects() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return insertlinkedauditcommunityobjects; }
    public String get__db_senders() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_senders; }
    public String get__db_receivers() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_receivers; }
    public String get__db_networks() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_networks; }
    public String get__db_intchgtypes() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_intchgtypes; }
    public String get__db_intchgs() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return db_intchgs; }
    public String get__xslfile() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return xslfile; }
    public String get__xslparams() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return xslparams; }
    public String get__outfile() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return outfile; }
    public boolean get__validatexml() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return validatexml; }
    public String get__xmlparserfeatures() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return xmlparserfeatures; }
    public String get__externalschemalocationnonamespace() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return externalschemalocationnonamespace; }
    public String get__trackdir() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return trackdir; }
    public String get__trackprefix() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return trackprefix; }
    public String get__trackxsl() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return trackxsl; }
    public String get__persistdir() { if (ODIObjectState < 0) { ObjectStore.fetch(this); } return persistdir; }
    /**
     * These double-underscore setters write the same fields as the named setters, and none of them
     * touches changeFlag. For example set__xslfile leaves changeFlag alone, while setXslFile sets
     * it to true.
     */
    public void set__emptyinputdom(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } emptyinputdom = value; }
    public void set__dumpinputdom(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } dumpinputdom = value; }
    public void set__inputxmlfile(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } inputxmlfile = value; }
    public void set__listfiledir(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } listfiledir = value; }
    public void set__listfilemask(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } listfilemask = value; }
    public void set__insertlinkedauditcommunityobjects(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } insertlinkedauditcommunityobjects = value; }
    public void set__db_senders(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_senders = value; }
    public void set__db_receivers(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_receivers = value; }        
    public void set__db_networks(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_networks = value; }        
    public void set__db_intchgtypes(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_intchgtypes = value; }            
    public void set__db_intchgs(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } db_intchgs = value; }            
    public void set__jpropsmode(int value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } inbound_outbound_jpropsmode = value; }    
	public void set__initialauditstatus(int value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } initialauditstatus = value; }
    public void set__xslfile(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } xslfile = value; }
    public void set__xslparams(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } xslparams = value; }
    public void set__outfile(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } outfile = value; }
    public void set__validatexml(boolean value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } validatexml = value; }
    public void set__xmlparserfeatures(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } xmlparserfeatures = value; }
    public void set__externalschemalocationnonamespace(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } externalschemalocationnonamespace = value; }
    public void set__trackdir(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } trackdir = value; }    
    public void set__trackprefix(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } trackprefix = value; }    
    public void set__trackxsl(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } trackxsl = value; }
    public void set__persistdir(String value) { if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); } persistdir = value; }    
    //--------------------------- INITIALIZE --------------------------------------------------------------------------------------------
	public CmdConnect()
	{
		// The no-argument constructor gives defaults that differ from clearContents: 410 instead
		// of 0, "" instead of null, and insertlinkedauditcommunityobjects true instead of false.
		initialauditstatus = 410;
		emptyinputdom = false;
		inputxmlfile = "";
		listfiledir = "";
		listfilemask = "";
		insertlinkedauditcommunityobjects = true;
		db_senders = "";
        db_receivers = "";
        db_networks = "";        
        db_intchgtypes = "";
        db_intchgs = "";        
		inbound_outbound_jpropsmode = 0;
		xslfile = "";
		xslparams = "";
		outfile = "";
		dumpinputdom = false;
		validatexml = false;
		xmlparserfeatures = "";
		externalschemalocationnonamespace = "";
        trackdir = "";
        // trackprefix is the only String whose default is not empty; cloneIt overwrites it with
        // the source object's value.
        trackprefix = "cc.track.";
        trackxsl = "";
		persistdir = "";
	}
	/**
	 * Sets the same defaults as the no-argument constructor, then applies the label.
	 */
	public CmdConnect(String label)
	{
		initialauditstatus = 410;
		emptyinputdom = false;
		inputxmlfile = "";
		listfiledir = "";
		listfilemask = "";
		insertlinkedauditcommunityobjects = true;
		db_senders = "";
        db_receivers = "";
        db_networks = "";        
        db_intchgtypes = "";
        db_intchgs = "";        
		inbound_outbound_jpropsmode = 0;
		xslfile = "";
		xslparams = "";
		outfile = "";
		dumpinputdom = false;
		validatexml = false;
		xmlparserfeatures = "";
		externalschemalocationnonamespace = "";
        trackdir = "";
        trackprefix = "cc.track.";
        trackxsl = "";    
		persistdir = "";
        // Runs after all fields hold their defaults, so whatever setLabel does in CmdAbstract sees
        // a fully initialised object.
        setLabel(label);
	}
    /**
     * Looked up once, by the fully qualified class name as a String. Renaming or moving the class
     * without changing this text breaks the lookup used by initializeContents and flushContents.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdConnect");
	@Override
    public CmdAbstract cloneIt()
    {
        // Fetching first makes the field reads below see stored values; without it a
        // not-yet-fetched source could copy Java defaults into the clone.
        if (this.ODIObjectState < 0) { ObjectStore.fetch(this); }  
        // Starts from the constructor defaults, each of which is overwritten below, so none of
        // them survives into the clone.
        CmdConnect newobject = new CmdConnect();
        // Base-class state is copied by cloneItAbstract before this class's fields, on the new
        // object.
        cloneItAbstract((CmdAbstract)newobject) ; 
        // Each copy uses the same dirty check as the setters, applied to newobject. Strings are
        // copied by reference, which is harmless because Java Strings are immutable. changeFlag is
        // not set by these lines.
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.emptyinputdom = this.emptyinputdom;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.inputxmlfile = this.inputxmlfile;        
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.listfiledir = this.listfiledir;                
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.listfilemask = this.listfilemask;                
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.insertlinkedauditcommunityobjects = this.insertlinkedauditcommunityobjects;                
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.db_senders = this.db_senders;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.db_receivers = this.db_receivers;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.db_networks =this.db_networks;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.db_intchgtypes = this.db_intchgtypes;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.db_intchgs = this.db_intchgs;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.inbound_outbound_jpropsmode = this.inbound_outbound_jpropsmode;        
		if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.initialauditstatus = this.initialauditstatus;        
		if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.dumpinputdom = this.dumpinputdom;
		if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.trackdir = this.trackdir;
		if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.trackprefix= this.trackprefix;
		if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.trackxsl= this.trackxsl;
		if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.persistdir= this.persistdir;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.xslfile = this.xslfile;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.xslparams = this.xslparams;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.outfile = this.outfile;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.validatexml = this.validatexml;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.xmlparserfeatures = this.xmlparserfeatures;
        if ((newobject.ODIObjectState & 2) != 0) { ObjectStore.dirty(newobject); } newobject.externalschemalocationnonamespace = this.externalschemalocationnonamespace;
        // Covers all of this class's instance fields: the five booleans and ints plus every String
        // setting listed in the field block.
        return (CmdAbstract)newobject;
    }
	@Override
    public String getCommandDescription() { return "Connect"; }
    /**
     * Calls only super(info) and sets no defaults, so the fields keep their Java defaults (null,
     * 0, false) until initializeContents copies stored values in.
     */
    public CmdConnect(ClassInfo info)
    {
        super(info);
    }
    @Override
    public RunnerCmdInterface getRunner()
    {
        // Returns a new runner on every call rather than a shared instance.
        return new RunnerCmdConnect();
    }
    @Override
    public boolean isWriteCommand() { return true; }
    @Override
    public boolean isMultiThreaded() { return true; }
    @Override
    public void initializeContents(GenericObject go)
    {
        // Slot numbers 1 to 23 below must match those used in flushContents field for field; a
        // shift in either method would load one setting's stored value into another field.
        ClassInfo classinfo = myOdiClassInfoInstance;
            // Reads go in slot order with typed getters: int slots 1 and 12, boolean slots 2, 6,
            // 16 and 17, and String slots for the rest. The getter type must agree with the type
            // flushContents used for that slot.
            initialauditstatus = go.getIntField(1, classinfo);
            emptyinputdom = go.getBooleanField(2, classinfo);
            inputxmlfile = go.getStringField(3, classinfo);
            listfiledir = go.getStringField(4, classinfo);
            listfilemask = go.getStringField(5, classinfo);
            insertlinkedauditcommunityobjects = go.getBooleanField(6, classinfo);
            db_senders = go.getStringField(7,classinfo);
            db_receivers = go.getStringField(8,classinfo);        
            db_networks = go.getStringField(9,classinfo);            
            db_intchgtypes = go.getStringField(10,classinfo);
            db_intchgs = go.getStringField(11,classinfo);                  
            inbound_outbound_jpropsmode = go.getIntField(12,classinfo);
            xslfile = go.getStringField(13, classinfo);
            xslparams = go.getStringField(14, classinfo);            
            outfile = go.getStringField(15, classinfo);
            dumpinputdom = go.getBooleanField(16, classinfo);
            validatexml = go.getBooleanField(17, classinfo);
            xmlparserfeatures = go.getStringField(18, classinfo);
            externalschemalocationnonamespace = go.getStringField(19,classinfo);
            trackdir = go.getStringField(20,classinfo);
            trackprefix = go.getStringField(21,classinfo);
            trackxsl = go.getStringField(22,classinfo);
            persistdir= go.getStringField(23,classinfo);            
            // Base-class fields load after this class's fields, and CmdAbstract decides what slots
            // it uses for them.
            super.initializeContents(go);
    }
    @Override
    public void flushContents(GenericObject go)
    {
        // Writes the same 23 slots as initializeContents, with the same numbering and types; for
        // example slot 12 carries inbound_outbound_jpropsmode as an int in both methods.
        ClassInfo classinfo = myOdiClassInfoInstance;
            // Fields are written straight from the Java fields without the getter fetch check, so
            // they must already hold the values to store.
            go.setIntField(1, initialauditstatus, classinfo);
            go.setBooleanField(2, emptyinputdom, classinfo);
            go.setStringField(3, inputxmlfile, classinfo);
            go.setStringField(4, listfiledir, classinfo);
            go.setStringField(5, listfilemask, classinfo);
            go.setBooleanField(6, insertlinkedauditcommunityobjects, classinfo);
            go.setStringField(7,db_senders,classinfo);            
            go.setStringField(8,db_receivers,classinfo);                    
            go.setStringField(9,db_networks,classinfo);    
            go.setStringField(10,db_intchgtypes,classinfo);
            go.setStringField(11,db_intchgs,classinfo);
            go.setIntField(12,inbound_outbound_jpropsmode,classinfo);
            go.setStringField(13, xslfile, classinfo);
            go.setStringField(14, xslparams, classinfo);
            go.setStringField(15, outfile, classinfo);
            go.setBooleanField(16, dumpinputdom, classinfo);    
            go.setBooleanField(17, validatexml, classinfo);
            go.setStringField(18, xmlparserfeatures, classinfo);
            go.setStringField(19, externalschemalocationnonamespace, classinfo);
            go.setStringField(20,trackdir,classinfo);
            go.setStringField(21,trackprefix,classinfo);
            go.setStringField(22,trackxsl,classinfo);                                    
            go.setStringField(23,persistdir,classinfo);                    
            // The base class writes its own state after this class's fields, matching the order in
            // initializeContents.
            super.flushContents(go);
    }
    @Override
    public void clearContents()
    {
            // Resets every field to its Java default (0, false, null) rather than the constructor
            // defaults, so a getter called afterwards can return null for a String setting.
            initialauditstatus = 0;
            emptyinputdom = false;
            inputxmlfile = null;
            listfiledir= null;
            listfilemask= null;
            insertlinkedauditcommunityobjects = false;
            db_senders = null;
            db_receivers = null;
            db_networks = null;            
            db_intchgtypes = null;
            db_intchgs = null;
            inbound_outbound_jpropsmode =0;
            xslfile = null;
            xslparams = null;
            outfile = null;
            dumpinputdom = false;
            validatexml = false;
            xmlparserfeatures = null;
            externalschemalocationnonamespace = null;
            trackdir = null;
            trackprefix = null;
            trackxsl = null;            
            persistdir= null;
            // The base class clears its own state last, mirroring initializeContents and
            // flushContents.
            super.clearContents();
    }
}
