/*
 * A persistent command that carries six string settings (dbdef, directory, filemask and extra1 to
 * extra3) and hands execution to RunnerCmdVar2FixedRecords. Each setting has two setter forms:
 * setX also raises the transient changeFlag, while set__X only stores the value. Both forms call
 * ObjectStore.dirty when bit value 2 of the inherited ODIObjectState is set. Every getter calls
 * ObjectStore.fetch when that state is negative. initializeContents and flushContents map the six
 * strings to store slots 1 to 6 in declaration order, then let the base class handle its own.
 */
package be.obvovik.jc.core;

import com.odi.ObjectStore;

public class CmdVar2FixedRecords extends CmdAbstract {

    static final long serialVersionUID = 4076485846636044026L;

    public static final String VERSION = "1.0.000 (12/09/2001)";

    /**
     * Public and transient, and never written by flushContents. In this class only the
     * constructors set it, to false. The setX setters set it to true.
     */
    public transient boolean changeFlag;
    private String dbdef;
    private String directory;
    private String filemask;
    private String extra1;
    private String extra2;
    private String extra3;

    /**
     * Raises changeFlag, as the other setX methods do. set__dbdef stores the same field without
     * touching the flag.
     */
    public void setDbDef(String p_a) {
        // Mark the persistent object as modified before writing
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        dbdef = p_a;
        changeFlag = true;
    }

    public void setDirectory(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        directory = p_a;
        changeFlag = true;
    }

    public void setFilemask(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        filemask = p_a;
        changeFlag = true;
    }

    public void setExtra1(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        extra1 = p_a;
        changeFlag = true;
    }

    public void setExtra2(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        extra2 = p_a;
        changeFlag = true;
    }

    public void setExtra3(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        extra3 = p_a;
        changeFlag = true;
    }

    /**
     * May return null after clearContents, even though the constructors start every string as
     * empty.
     */
    public String getDbDef() {
        // Load the persistent state before reading
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return dbdef;
    }

    public String getDirectory() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return directory;
    }

    public String getFilemask() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return filemask;
    }

    public String getExtra1() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return extra1;
    }

    public String getExtra2() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return extra2;
    }

    public String getExtra3() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return extra3;
    }

    public String get__dbdef() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return this.dbdef;
    }

    public String get__directory() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return this.directory;
    }

    public String get__filemask() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return this.filemask;
    }

    public String get__extra1() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return extra1;
    }

    public String get__extra2() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return extra2;
    }

    public String get__extra3() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return extra3;
    }


    /**
     * Unlike setDbDef, this leaves changeFlag untouched. A change made through this path does not
     * show in the flag.
     */
    public void set__dbdef(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        this.dbdef = p_a;
    }

    public void set__directory(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        this.directory = p_a;
    }

    public void set__filemask(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        this.filemask = p_a;
    }

    public void set__extra1(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        extra1 = p_a;
    }

    public void set__extra2(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        extra2 = p_a;
    }

    public void set__extra3(String p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        extra3 = p_a;
    }

    /**
     * Uses empty strings rather than null, so a new command's getters return "" until
     * clearContents runs.
     */
    public CmdVar2FixedRecords() {
        super();
        changeFlag = false;
        dbdef = "";
        directory = "";
        filemask = "";
        extra1 = "";
        extra2 = "";
        extra3 = "";
    }

    public CmdVar2FixedRecords(String p_label) {
        super();
        changeFlag = false;
        dbdef = "";
        directory = "";
        filemask = "";
        extra1 = "";
        extra2 = "";
        extra3 = "";
        setLabel(p_label);
    }

    /**
     * The source is fetched first so all six strings are loaded. The copy comes from the no-arg
     * constructor, so its changeFlag is false whatever this object's flag is. The strings are
     * copied by reference; String values are immutable.
     */
    public CmdAbstract cloneIt() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        CmdVar2FixedRecords newobject = new CmdVar2FixedRecords();
        cloneItAbstract(newobject);
        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.dbdef = dbdef;
        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.directory = directory;
        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.filemask = filemask;
        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.extra1 = extra1;
        newobject.extra2 = extra2;
        newobject.extra3 = extra3;
        return newobject;
    }

    public String getVersion() {
        return VERSION;
    }

    public String getCommandDescription() {
        return "Fix variable records";
    }


    public RunnerCmdInterface getRunner() {
        return new RunnerCmdVar2FixedRecords();
    }

    /**
     * Reports false, as CmdSleep does.
     */
    public boolean isWriteCommand() {
        return false;
    }

    public boolean isMultiThreaded() {
        return false;
    }


    public CmdVar2FixedRecords(com.odi.ClassInfo p_classinfo) {

        super(p_classinfo);
    }


    /**
     * Reads slots 1 to 6 in the order the fields are declared. flushContents must write each field
     * to the same slot, or the values would swap on reload.
     */
    public void initializeContents(com.odi.GenericObject rawobject) {
        com.odi.ClassInfo oci = myOdiClassInfoInstance;

        //  Initialize Members
        dbdef = rawobject.getStringField(1, oci);

        directory = rawobject.getStringField(2, oci);

        filemask = rawobject.getStringField(3, oci);

        extra1 = rawobject.getStringField(4, oci);

        extra2 = rawobject.getStringField(5, oci);

        extra3 = rawobject.getStringField(6, oci);

        super.initializeContents(rawobject);
    }

    public void flushContents(com.odi.GenericObject rawobject) {
        com.odi.ClassInfo oci = myOdiClassInfoInstance;

        //  Flush Members
        rawobject.setStringField(1, dbdef, oci);

        rawobject.setStringField(2, directory, oci);

        rawobject.setStringField(3, filemask, oci);

        rawobject.setStringField(4, extra1, oci);

        rawobject.setStringField(5, extra2, oci);

        rawobject.setStringField(6, extra3, oci);

        super.flushContents(rawobject);
    }

    /**
     * Sets every string to null rather than to the constructors' empty strings, then lets the base
     * class clear its own state.
     */
    public void clearContents() {
        dbdef = null;

        directory = null;

        filemask = null;

        extra1 = null;

        extra2 = null;

        extra3 = null;

        super.clearContents();
    }


    /**
     * Resolved from the literal class name, so a rename or package move must update this string.
     */
    static com.odi.ClassInfo myOdiClassInfoInstance =
            com.odi.ClassInfo.get("be.obvovik.jc.core.CmdVar2FixedRecords");


}
