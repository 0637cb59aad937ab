/*
 * A persistent translate command holding three settings: a show-structure level, an input buffer
 * size and a flag for checking functional message groups. RunnerCmdTranslate does the actual work.
 * Each field has a named getter/setter pair and a double-underscore pair. Both pairs read through
 * ObjectStore.fetch when the inherited ODIObjectState is negative and write through
 * ObjectStore.dirty when its bit value 2 is set. The static helpers list the levels 0 to 4 and map
 * each level to a display text. Store slots 1 to 3 hold the fields in declaration order, and they
 * are handled before the base class handles its own.
 */
package be.obvovik.jc.core;

import com.odi.ObjectStore;

public class CmdTranslate extends CmdAbstract {

    static final long serialVersionUID = 4739023455303435637L;

    public static final String VERSION = "1.0.017 (30/08/2001)";

    /**
     * Meant to be one of the values from getShowStructureLevels, but the setters accept any int.
     * An unlisted value is described as "UNKNOWN".
     */
    private int showstructure;    // The showstructure level

    /**
     * Set to 10000 by the public constructors. It is 0 after clearContents, and also from the
     * ClassInfo constructor until initializeContents runs.
     */
    private int buffersize;    // Buffer size for EDI translation

    /**
     * Defaults to false from the public constructors and is stored in slot 3.
     */
    private boolean checkFunctionalmsggroups;    // Check FG Start and Ends?

    /**
     * Stores the value with no bounds check. set__inputbuffersize writes the same field.
     */
    public void setInputFileBufferSize(int p_newsize) {
        // Mark the persistent object as modified before writing
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        buffersize = p_newsize;
    }

    public int getInputFileBufferSize() {
        // Load the persistent state before reading
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return buffersize;
    }

    /**
     * Set the show structure level
     */
    public void setShowStructure(int p_showlevel) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        showstructure = p_showlevel;
    }

    /**
     * Get the property ShowStructure
     */
    public int getShowStructure() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return showstructure;
    }

    /**
     * Should we check Functional Message Groups structure?
     */
    public boolean getCheckFunctionalMsgGroups() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return checkFunctionalmsggroups;
    }

    /**
     * Should we check Functional Message Groups structure?
     */
    public void setCheckFunctionalMsgGroups(boolean p_ischeck) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        checkFunctionalmsggroups = p_ischeck;
    }

    public int get__inputbuffersize() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return buffersize;
    }

    public int get__showstructure() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return showstructure;
    }

    public boolean get__checkFunctionalmsggroups() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return checkFunctionalmsggroups;
    }

    public void set__inputbuffersize(int p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        buffersize = p_a;
    }

    public void set__showstructure(int p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        showstructure = p_a;
    }

    public void set__checkFunctionalmsggroups(boolean p_a) {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        checkFunctionalmsggroups = p_a;
    }

    public CmdTranslate() {
        super();
        showstructure = 0;
        buffersize = 10000;
        checkFunctionalmsggroups = false;
    }

    public CmdTranslate(String p_label) {
        super();
        showstructure = 0;
        buffersize = 10000;
        checkFunctionalmsggroups = false;
        setLabel(p_label);
    }

    /**
     * Fetches the source first so all three fields are loaded. It then builds the copy from the
     * no-arg constructor, passes it to cloneItAbstract, and overwrites the copy's defaults one
     * field at a time.
     */
    public CmdAbstract cloneIt() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        CmdTranslate newobject = new CmdTranslate();
        cloneItAbstract(newobject);
        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.showstructure = showstructure;
        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.buffersize = buffersize;
        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.checkFunctionalmsggroups = checkFunctionalmsggroups;
        return newobject;
    }

    /**
     * Builds a new array on each call, so a caller may change the returned array without affecting
     * later calls.
     */
    public static int[] getShowStructureLevels() {
        int[] returnvalue = new int[5];
        ObjectStore.dirty(returnvalue);
        returnvalue[0] = 0;
        ObjectStore.dirty(returnvalue);
        returnvalue[1] = 1;
        ObjectStore.dirty(returnvalue);
        returnvalue[2] = 2;
        ObjectStore.dirty(returnvalue);
        returnvalue[3] = 3;
        ObjectStore.dirty(returnvalue);
        returnvalue[4] = 4;
        return returnvalue;
    }

    /**
     * For example, level 2 selects case 2's text, while 5 or -1 falls through to default and
     * returns "UNKNOWN".
     */
    public static String getShowStructureDescription(int p_level) {
        String returnvalue = "UNKNOWN";
        switch (p_level) {
            case 0:
                returnvalue = "Normal Translation";
                break;
            case 1:
                returnvalue = "Raw Translation only";
                break;

            case 2:
                returnvalue = "Raw Translation And Segment Id's";
                break;
            case 3:
                returnvalue =
                        "Raw Translation And Segment Id's, and check mandatory elements";
                break;
            case 4:
                returnvalue =
                        "Raw Translation And Segment Id's, and check mandatory elements, and translate";
                break;
            default:
                break;
        }
        return returnvalue;
    }

    public String getVersion() {
        return VERSION;
    }

    public String getCommandDescription() {
        return "Translate";
    }


    public RunnerCmdInterface getRunner() {
        return new RunnerCmdTranslate();
    }

    /**
     * Reports true here, while CmdSleep and CmdVar2FixedRecords report false.
     */
    public boolean isWriteCommand() {
        return true;
    }

    public boolean isMultiThreaded() {
        return false;
    }


    public CmdTranslate(com.odi.ClassInfo p_classinfo) {

        super(p_classinfo);
    }


    /**
     * The slot numbers 1, 2 and 3 must stay in step with flushContents. Otherwise a stored value
     * would load into the wrong member.
     */
    public void initializeContents(com.odi.GenericObject rawobject) {
        com.odi.ClassInfo oci = myOdiClassInfoInstance;

        //  Initialize Members
        showstructure = rawobject.getIntField(1, oci);

        buffersize = rawobject.getIntField(2, oci);

        checkFunctionalmsggroups = rawobject.getBooleanField(3, oci);

        super.initializeContents(rawobject);
    }

    public void flushContents(com.odi.GenericObject rawobject) {
        com.odi.ClassInfo oci = myOdiClassInfoInstance;

        //  Flush Members
        rawobject.setIntField(1, showstructure, oci);

        rawobject.setIntField(2, buffersize, oci);

        rawobject.setBooleanField(3, checkFunctionalmsggroups, oci);

        super.flushContents(rawobject);
    }

    /**
     * Zeroes the buffer size rather than restoring the constructors' 10000, then lets the base
     * class clear its own state.
     */
    public void clearContents() {
        showstructure = 0;

        buffersize = 0;

        checkFunctionalmsggroups = false;

        super.clearContents();
    }


    /**
     * Resolved from the literal class name, which must follow any rename or package move.
     */
    static com.odi.ClassInfo myOdiClassInfoInstance =
            com.odi.ClassInfo.get("be.obvovik.jc.core.CmdTranslate");


}
