/*
 * Holds the persistent settings of an XSLT command: stylesheet file and parameters, input
 * directory and file mask, a single input XML file, output file, a validation flag, parser
 * features and a no-namespace external schema location. The named getters and the get__ accessors
 * fetch the object when ODIObjectState is negative, and every setter marks it dirty when bit 2 is
 * set; only the named setters also raise changeFlag, the set__ variants do not.
 * initializeContents, flushContents and clearContents move the nine fields to and from a
 * GenericObject by slot number, and getRunner supplies a RunnerCmdXslt.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * A CmdXslt performs an XSL transformation on an input XML file or on a set of XML files.
 *<P>A stylesheet for the transformation process as well as parameters for the XSL
 * stylesheet can be provided as persistent settings.
 *
 * @see CmdAbstract
 */

public class CmdXslt extends CmdAbstract {
	//////////////////////////////
	// >>> FIELD DEFINITIONS // <<<
	//////////////////////////////
	
	public static String VERSION = "1.0.027 (17/09/2001)";

	static final long serialVersionUID = -2086034190252638268L;
	
    // field access methods
	public String getXslFile()
	{
		// Each getter fetches the stored state first when ODIObjectState is negative, so fields
		// are loaded before they are read.
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return xslfile;
	}
	/**
	 * The parameter text is returned exactly as stored; nothing in this class parses it.
	 */
	public String getXslParams()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return xslparams;
	}
	/**
	 * The directory and mask pair and the single infilexml are separate fields, and nothing in
	 * this class makes them exclusive.
	 */
	public String getInfilesDir()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return infilesdir;
	}
	public String getInfilesMask()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return infilesmask;
	}
	public String getOutfile()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return outfile;
	}
	public String getInFileXml()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return infilexml;
	}
	/**
	 * The only boolean setting; false after construction and after clearContents.
	 */
	public boolean getValidateInXml()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return validateinxml;
	}
	public String getXmlParserFeatures()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return xmlparserfeatures;
	}
	public String getExternalSchemaLocationNoNameSpace()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return externalschemalocationnonamespace;
	}
	public void setXslFile(String s)
	{
		// Marks the object modified before writing when bit 2 of ODIObjectState is set, then sets
		// changeFlag after the field is written; each named setter follows this order.
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		xslfile=s;
		changeFlag=true;
	}
	public void setXslParams(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		xslparams=s;
		changeFlag=true;
	}
	public void setInfilesDir(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		infilesdir=s;
		changeFlag=true;
	}
	public void setInfilesMask(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		infilesmask=s;
		changeFlag=true;
	}
	public void setOutfile(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		outfile=s;
		changeFlag=true;
	}
	public void setInFileXml(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		infilexml=s;
		changeFlag=true;
	}
	/**
	 * Like the string setters, this sets changeFlag even when the new value equals the old one.
	 */
	public void setValidateInXml(boolean b)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		validateinxml=b;
		changeFlag=true;
	}
	public void setXmlParserFeatures(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		xmlparserfeatures=s;
		changeFlag=true;
	}
	public void setExternalSchemaLocationNoNameSpace(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		externalschemalocationnonamespace=s;
		changeFlag=true;
	}


	// persistent fields
	private String xslfile;
	/**
	 * These fields, starting with xslfile above, map in declaration order to slots 1 to 9 in
	 * initializeContents and flushContents, with validateinxml the only boolean, in slot 7.
	 */
	private String xslparams;
	private String infilesdir;
	private String infilesmask;
	private String outfile;
	private String infilexml;
	private boolean validateinxml;
	private String xmlparserfeatures;
	private String externalschemalocationnonamespace;

    /**
     * Class metadata looked up by name when the class loads; initializeContents and flushContents
     * pass it to the GenericObject accessors.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdXslt");

	//////////////////////////////
	// >>> METHOD DEFINITIONS // <<<
	//////////////////////////////
	
	public String get__xslfile()
	{
		// The get__ and set__ accessors below read and write the same fields as the named ones;
		// the set__ setters mark the object dirty but leave changeFlag untouched.
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return xslfile;
	}
	public String get__xslparams()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return xslparams;
	}
	public String get__infilesdir()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return infilesdir;
	}
	public String get__infilesmask()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return infilesmask;
	}
	public String get__outfile()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return outfile;
	}
	public String get__infilexml()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return infilexml;
	}
	public boolean get__validateinxml()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return validateinxml;
	}
	public String get__xmlparserfeatures()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return xmlparserfeatures;
	}
	public String get__externalschemalocationnonamespace()
	{
		if(ODIObjectState < 0)	ObjectStore.fetch(this);
		return externalschemalocationnonamespace;
	}
	public void set__xslfile(String s)
	{
		// No changeFlag here, unlike setXslFile.
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		xslfile=s;
	}
	public void set__xslparams(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		xslparams=s;
	}
	public void set__infilesdir(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		infilesdir=s;
	}
	public void set__infilesmask(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		infilesmask=s;
	}
	public void set__outfile(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		outfile=s;
	}
	public void set__infilexml(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		infilexml=s;
	}
	public void set__validateinxml(boolean b)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		validateinxml=b;
	}
	public void set__xmlparserfeatures(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		xmlparserfeatures=s;
	}
	public void set__externalschemalocationnonamespace(String s)
	{
		if((ODIObjectState & 2) != 0) 
			ObjectStore.dirty(this);
		externalschemalocationnonamespace=s;
	}


	/**
	 * Every string setting starts as an empty string and validation starts off, so a new command
	 * returns "" rather than null from its getters.
	 */
	public CmdXslt() {
		super();
		xslfile   	     = "";
		xslparams        = "";
		infilesdir       = "";
		infilesmask      = "";
		outfile          = "";
		infilexml        = "";
		validateinxml    = false;
		xmlparserfeatures = "";
		externalschemalocationnonamespace = "";
	}

	public CmdXslt(final String label) {
		super();
		xslfile   	     = "";
		xslparams        = "";
		infilesdir       = "";
		infilesmask      = "";
		outfile          = "";
		infilexml        = "";
		validateinxml    = false;
		xmlparserfeatures = "";
		externalschemalocationnonamespace = "";
		// setLabel runs after the defaults are in place.
		setLabel(label);
	}

	public CmdAbstract cloneIt() {
		// Fetch first so the copy is taken from loaded values.
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		// Constructor defaults are overwritten below after cloneItAbstract copies the inherited
		// state; the copies assign fields directly and bypass the setters, so they do not touch
		// changeFlag.
		CmdXslt newobject = new CmdXslt();
		// set super stuff
		super.cloneItAbstract(newobject);
		// set stuff
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		// Strings are shared by reference, which suits immutable values; each write on the copy is
		// preceded by its own dirty guard.
		newobject.xslfile   	    = xslfile;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.xslparams         = xslparams;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.infilesdir        = infilesdir;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.infilesmask       = infilesmask;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.outfile           = outfile;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.infilexml         = infilexml;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.validateinxml     = validateinxml;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.xmlparserfeatures = xmlparserfeatures;
		if ((newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
		newobject.externalschemalocationnonamespace = externalschemalocationnonamespace;
		return newobject;
	}

	public String getCommandDescription() {
		return "Simple XSLT";
	}

	public RunnerCmdInterface getRunner() {
		// Each call returns a new runner instance.
		return new RunnerCmdXslt();
	}
	
	public boolean isWriteCommand() {
		// Declared as a write command that is not multithreaded.
		return true;
	}

	public boolean isMultiThreaded() {
		return false;
	}
    
    public void initializeContents(GenericObject __instance) {
        ClassInfo __ci = CmdXslt.myOdiClassInfoInstance;
        // Slot numbers 1 to 9 follow the field declaration order; flushContents must use the same
        // numbers and types.
        this.xslfile = __instance.getStringField(1, __ci);
        this.xslparams = __instance.getStringField(2, __ci);
        this.infilesdir = __instance.getStringField(3, __ci);
        this.infilesmask = __instance.getStringField(4, __ci);
        this.outfile = __instance.getStringField(5, __ci);
        this.infilexml = __instance.getStringField(6, __ci);
        this.validateinxml = __instance.getBooleanField(7, __ci);
        this.xmlparserfeatures = __instance.getStringField(8, __ci);
        this.externalschemalocationnonamespace = __instance.getStringField(9, __ci);
        // This class's fields load before the base class fields.
        super.initializeContents(__instance);
    }

    public void flushContents(GenericObject __instance) {
        ClassInfo __ci = CmdXslt.myOdiClassInfoInstance;
        // Uses the same slots as initializeContents, then lets the base class flush its part.
        __instance.setStringField(1, this.xslfile, __ci);
        __instance.setStringField(2, this.xslparams, __ci);
        __instance.setStringField(3, this.infilesdir, __ci);
        __instance.setStringField(4, this.infilesmask, __ci);
        __instance.setStringField(5, this.outfile, __ci);
        __instance.setStringField(6, this.infilexml, __ci);
        __instance.setBooleanField(7, this.validateinxml, __ci);
        __instance.setStringField(8, this.xmlparserfeatures, __ci);
        __instance.setStringField(9, this.externalschemalocationnonamespace, __ci);
        super.flushContents(__instance);
    }

    public void clearContents() {
        // Clears to null rather than the empty strings the constructors set.
        this.xslfile = null;
        this.xslparams = null;
        this.infilesdir = null;
        this.infilesmask = null;
        this.outfile = null;
        this.infilexml = null;
        this.validateinxml = false;
        this.xmlparserfeatures = null;
        this.externalschemalocationnonamespace = null;
        super.clearContents();
    }

    public CmdXslt(ClassInfo __ci) {
		// Persistence constructor: the fields are filled by initializeContents rather than set to
		// the defaults.
		super(__ci);
	}

}
