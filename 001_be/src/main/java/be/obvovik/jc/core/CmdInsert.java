/*
 * CmdInsert holds the persistent settings of an insert command: a file directory and mask, whether
 * to also insert into DocRouter and where, a content type and status code, and ebMS values for
 * network, interchange, sender and receiver. Every field goes through the ObjectStore convention:
 * readers call ObjectStore.fetch while ODIObjectState is negative, and writers call
 * ObjectStore.dirty when bit 2 of that state is set, before the assignment. initializeContents and
 * flushContents map the thirteen fields to numbered slots of a GenericObject and then hand over to
 * CmdAbstract. The interchange group has no field of its own and lives in the inherited
 * extra-properties Hashtable under the key "intchggroup". cloneIt builds a detached copy, and
 * getRunner hands execution to a new RunnerCmdInsert.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdInsert extends CmdAbstract
{
    static final long serialVersionUID = -8794186906588260267L;
    
    public static String VERSION = "1.0.028 (14/07/2003)";
    
    /**
     * Stored as string slot 1. The constructors start it as "" and clearContents sets it to null.
     */
    private String filedir; 	// File Directory
    
    /**
     * A negative ODIObjectState means the persistent fields are not loaded yet, so fetch loads
     * them before the read. Every getter in this class except getIntchgGroup repeats this guard.
     */
    public String getFileDir()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return filedir;
    }
    
    
    /**
     * Stored as string slot 2.
     */
    private String filemask; 	// File Mask e.g. *.eml
    
    public String getFileMask()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  filemask;
    }
    
    
    /**
     * Stored as boolean slot 4. The constructors set it to true.
     */
    private boolean docrouterinsert; 	// Also insert in DocRouter
    
    public boolean getDocRouterInsert()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  docrouterinsert;
    }
    
    
    /**
     * Stored as string slot 3.
     */
    private String xxprops; 	// Additional Properties (context variable)
    
    public String getXprops()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  xxprops;
    }
    
    
    /**
     * Stored as string slot 5. It defaults to an RMI URL that points at the local registry on port
     * 1099.
     */
    private String dr_diskserverurl; 	// DocRouter Disk Server
    
    public String getDiskServerUrl()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  dr_diskserverurl;
    }
    
    
    private String dr_dralias; 	// DocRouter Alias
    
    public String getDrAlias()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  dr_dralias;
    }
    
    
    /**
     * Stored as int slot 7. The constructors start it at Constants.CONTENTTYPE_EDI, and
     * clearContents sets it to 0.
     */
    private int jc_contenttype; 	// Content Type of remote connection
    
    public int getContentType()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_contenttype;
    }
    
    
    /**
     * Stored as int slot 8. The constructors start it at 100, and clearContents sets it to 0.
     */
    private int jc_status; 	// Status result EBMS Message
    
    public int getStatus()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_status;
    }
    
    
    private String jc_network; 	// EBMS: Network
    
    public String getNetwork()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_network;
    }
    
    
    private String jc_intchgtype; 	// EBMS: Interchange Type
    
    public String getIntchgType()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_intchgtype;
    }
    
    
    private String jc_intchg; 	// EBMS: Interchange ID
    
    public String getIntchg()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_intchg;
    }
    
    
    private String jc_sender; 	// EBMS: Sender
    
    public String getSender()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_sender;
    }
    
    
    private String jc_receiver; 	// EBMS: Receiver
    
    public String getReceiver()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_receiver;
    }
    
    
    /**
     * This getter does no fetch of its own and relies on getExtraProperties. It returns "" when
     * the table is null, empty or lacks the key, so callers never see null from a missing group.
     */
    public String getIntchgGroup()
    { java.util.Hashtable h = getExtraProperties();
        if (h == null || h.size() == 0 || !h.containsKey("intchggroup")) return "";
        return (String)h.get("intchggroup");
    }
    
    
    /**
     * The dirty call marks this object as modified in the store before the write. Only this setter
     * and setFileMask also raise the inherited changeFlag.
     */
    public void setFileDir (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        filedir = v;
        changeFlag = true;
    }
    
    
    public void setFileMask (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        filemask = v;
        changeFlag = true;
    }
    
    
    /**
     * Unlike setFileDir and setFileMask, this setter and all the ones after it write the field
     * without touching changeFlag.
     */
    public void setDocRouterInsert (boolean v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        docrouterinsert = v;
    }
    
    
    public void setXprops (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        xxprops = v;
    }
    
    
    public void setDiskServerUrl (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        dr_diskserverurl = v;
    }
    
    
    public void setDrAlias (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        dr_dralias = v;
    }
    
    
    public void setContentType (int v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_contenttype = v;
    }
    
    
    public void setStatus (int v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_status = v;
    }
    
    
    public void setNetwork (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_network = v;
    }
    
    
    public void setIntchgType (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_intchgtype = v;
    }
    
    
    public void setIntchg (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_intchg = v;
    }
    
    
    public void setSender (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_sender = v;
    }
    
    
    public void setReceiver (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_receiver = v;
    }
    
    
    /**
     * A missing table is created first, and the updated table is passed back through
     * setExtraProperties, so the group is stored with the inherited properties rather than in a
     * field here. Hashtable.put rejects a null value with a NullPointerException, so v must not be
     * null.
     */
    public void setIntchgGroup (String v)
    { java.util.Hashtable h = getExtraProperties();
        if (h == null) h = new java.util.Hashtable();
        h.put("intchggroup", v);
        setExtraProperties(h);
    }
    
    /**
     * The double-underscore accessors mirror the field names and use the same fetch guard as the
     * public getters, returning the same values.
     */
    public String get__filedir ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return filedir;
    }
    
    
    public String get__filemask ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  filemask;
    }
    
    
    public boolean get__docrouterinsert ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  docrouterinsert;
    }
    
    
    public String get__dr_diskserverurl ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  dr_diskserverurl;
    }
    
    
    public String get__xxprops ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  xxprops;
    }
    
    
    public String get__dr_dralias ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  dr_dralias;
    }
    
    
    public int get__jc_contenttype ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_contenttype;
    }
    
    
    public int get__jc_status ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_status;
    }
    
    
    public String get__jc_network ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_network;
    }
    
    
    public String get__jc_intchgtype ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_intchgtype;
    }
    
    
    public String get__jc_intchg ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_intchg;
    }
    
    
    public String get__jc_sender ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_sender;
    }
    
    
    public String get__jc_receiver ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  jc_receiver;
    }
    
    
    /**
     * Delegates, so the group is still read from the extra properties and an absent entry gives
     * "".
     */
    public String get__jc_intchggroup ()
    { return getIntchgGroup();
    }
    
    
    /**
     * The double-underscore setters apply the same dirty guard. None of them, including this one
     * and set__filemask, sets changeFlag.
     */
    public void set__filedir (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        filedir = v;
    }
    
    
    public void set__filemask (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        filemask = v;
    }
    
    
    public void set__docrouterinsert (boolean v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        docrouterinsert = v;
    }
    
    
    public void set__dr_diskserverurl (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        dr_diskserverurl = v;
    }
    
    
    public void set__xxprops (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        xxprops = v;
    }
    
    
    public void set__dr_dralias (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        dr_dralias = v;
    }
    
    
    public void set__jc_contenttype (int v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_contenttype = v;
    }
    
    
    public void set__jc_status (int v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_status = v;
    }
    
    
    public void set__jc_network (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_network = v;
    }
    
    
    public void set__jc_intchgtype (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_intchgtype = v;
    }
    
    
    public void set__jc_intchg (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_intchg = v;
    }
    
    
    public void set__jc_sender (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_sender = v;
    }
    
    
    public void set__jc_receiver (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        jc_receiver = v;
    }
    
    
    /**
     * Delegates, so the value ends up in the extra-properties table and null is rejected in the
     * same way.
     */
    public void set__jc_intchggroup (String v)
    { setIntchgGroup(v);
    }
    
    
    /**
     * Strings start as "" rather than null, so a new command returns empty strings from its
     * getters. The DocRouter values default to a local DiskDaemon URL and the alias "docrouter1".
     */
    public CmdInsert()
    { super();
        filedir = "";
        filemask = "";
        xxprops = "";                // Additional properties
        docrouterinsert	= true;         // Docrouter Props
        dr_diskserverurl = "rmi://localhost:1099/DiskDaemon";
        dr_dralias = "docrouter1";
        jc_contenttype	= Constants.CONTENTTYPE_EDI;    // HTTP props
        jc_status = 100;
        jc_network = "";            // ebMS
        jc_intchgtype = "";
        jc_intchg = "";
        jc_sender = "";
        jc_receiver = "";
    }
    
    
    /**
     * Applies the same defaults as the no-argument constructor, then the label.
     */
    public CmdInsert (String label)
    { super();
        filedir = "";
        filemask = "";
        xxprops = "";                // Additional properties
        docrouterinsert	= true;         // Docrouter Props
        dr_diskserverurl = "rmi://localhost:1099/DiskDaemon";
        dr_dralias = "docrouter1";
        jc_contenttype	= Constants.CONTENTTYPE_EDI;    // HTTP props
        jc_status = 100;
        jc_network = "";            // ebMS
        jc_intchgtype = "";
        jc_intchg = "";
        jc_sender = "";
        jc_receiver = "";
        // The label is set only after the defaults, through the inherited setter.
        setLabel(label);
    }
    
    
    /**
     * Builds an unsaved copy by way of the plain constructor and then overwrites each field with
     * this object's value.
     */
    public CmdAbstract cloneIt()
    {
        // Loads this object first, so the copy is taken from stored values and not from unloaded
        // fields.
        if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        CmdInsert newobject = new CmdInsert();
        // cloneItAbstract copies the inherited state, including the extra properties that hold the
        // interchange group. The fields of this class follow.
        cloneItAbstract(newobject);
        // Each assignment repeats the dirty guard on the new object. Strings are immutable, so
        // sharing the same references between source and copy is harmless.
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.filedir = filedir;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.filemask = filemask;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.xxprops = xxprops;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.docrouterinsert = docrouterinsert;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.dr_diskserverurl = dr_diskserverurl;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.dr_dralias = dr_dralias;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.jc_contenttype = jc_contenttype;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.jc_status = jc_status;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.jc_network = jc_network;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.jc_intchgtype = jc_intchgtype;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.jc_intchg = jc_intchg;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.jc_sender = jc_sender;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.jc_receiver = jc_receiver;
        // The copy's changeFlag is not set here, because the fields are assigned directly and the
        // setters are bypassed.
        return newobject;
    }
    
    
    /**
     * Fixed text that the rest of the program shows for this command type.
     */
    public String getCommandDescription()
    { return "Insert";
    }
    
    
    /**
     * Each call returns a fresh runner.
     */
    public RunnerCmdInterface getRunner()
    { return new RunnerCmdInsert();
    }
    
    
    /**
     * Fixed to false for this command type.
     */
    public boolean isWriteCommand()
    { return false;
    }
    
    
    /**
     * Fixed to false for this command type.
     */
    public boolean isMultiThreaded()
    { return false;
    }
    
    
	 /** Moves the contents of the ODI-style "fielded" storage version of
	  *  the object into their corresponding instance variables.
	  *
	  *  @param obj the ODI-style "fielded" storage version of the object.
	  */
	  
    public void initializeContents (GenericObject obj)
    { ClassInfo ci = myOdiClassInfoInstance;
        // The slot numbers 1 to 13 must match flushContents and the class schema. A slot swapped
        // in only one of the two methods would load a value into the wrong field after a round
        // trip.
        filedir = obj.getStringField(1, ci);
        filemask = obj.getStringField(2, ci);
        xxprops = obj.getStringField(3, ci);
        docrouterinsert = obj.getBooleanField(4, ci);
        dr_diskserverurl = obj.getStringField(5, ci);
        dr_dralias = obj.getStringField(6, ci);
        jc_contenttype = obj.getIntField(7, ci);
        jc_status = obj.getIntField(8, ci);
        jc_network = obj.getStringField(9, ci);
        jc_intchgtype = obj.getStringField(10, ci);
        jc_intchg = obj.getStringField(11, ci);
        jc_sender = obj.getStringField(12, ci);
        jc_receiver = obj.getStringField(13, ci);
        // The superclass fields are loaded after this class's own fields, in the same order that
        // flushContents writes them.
        super.initializeContents(obj);
    }
    
    
	 /** Moves contents from instance variables in the object to the
	  *  ODI-style "fielded" storage version of the object.
	  *
	  *  @param obj the ODI-style "fielded" storage version of the object.
	  */
	  
    public void flushContents (GenericObject obj)
    { ClassInfo ci = myOdiClassInfoInstance;
        // Mirrors initializeContents slot for slot, using the shared ClassInfo from the static
        // initializer.
        obj.setStringField(1, filedir, ci);
        obj.setStringField(2, filemask, ci);
        obj.setStringField(3, xxprops, ci);
        obj.setBooleanField(4, docrouterinsert, ci);
        obj.setStringField(5, dr_diskserverurl, ci);
        obj.setStringField(6, dr_dralias, ci);
        obj.setIntField(7, jc_contenttype, ci);
        obj.setIntField(8, jc_status, ci);
        obj.setStringField(9, jc_network, ci);
        obj.setStringField(10, jc_intchgtype, ci);
        obj.setStringField(11, jc_intchg, ci);
        obj.setStringField(12, jc_sender, ci);
        obj.setStringField(13, jc_receiver, ci);
        // The superclass then writes its own fields, such as the label and the extra properties.
        super.flushContents(obj);
    }
    
    
	  /** Sets all instance variables back to their null values. */
	  
    public void clearContents ()
    {   this.filedir = null;
        // Resets to null, false or 0, which differs from the constructor defaults. Until the next
        // fetch, a getter would see null here instead of "".
        this.filemask = null;
        this.xxprops = null;
        this.docrouterinsert = false;
        this.dr_diskserverurl = null;
        this.dr_dralias = null;
        this.jc_contenttype = 0;
        this.jc_status = 0;
        this.jc_network = null;
        this.jc_intchgtype = null;
        this.jc_intchg = null;
        this.jc_sender = null;
        this.jc_receiver = null;
        super.clearContents();
    }
    
    
	 /** Odi-style access to the class instance which describes the schema
	  *  for this class
	  */
	 
    static ClassInfo myOdiClassInfoInstance;
    
    /**
     * The ClassInfo is looked up by the fully qualified class name as a string, so renaming or
     * moving the class means updating this literal too.
     */
    static
    {   myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdInsert");
    }
    
    
	/** Odi-associated constructor */
	  
    public CmdInsert(ClassInfo ci)
    { super(ci);
    }
    
}
