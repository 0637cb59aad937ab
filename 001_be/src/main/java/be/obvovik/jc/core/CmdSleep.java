/*
 * A persistent command that holds one int sleep time and hands its execution to a RunnerCmdSleep.
 * Every read of sleeptime first calls ObjectStore.fetch when the inherited ODIObjectState is
 * negative. Every write first calls ObjectStore.dirty when bit value 2 of that state is set.
 * initializeContents and flushContents move the field to and from store slot 1, then pass on to
 * CmdAbstract.
 */
package be.obvovik.jc.core;

import com.odi.ObjectStore;

public class CmdSleep extends CmdAbstract
{

    static final long serialVersionUID = -7230570201414476504L;

    public static final String VERSION = "1.0.005 (30/08/2001)";

    /**
     * Starts at 1 from both public constructors. It is 0 after clearContents, and also from the
     * ClassInfo constructor until initializeContents fills it.
     */
    private int sleeptime;

    public CmdSleep()
    {
        super();

        sleeptime = 1;                // Sleep for one second
    }

    public CmdSleep(String p_label)
    {
        super();
        sleeptime = 1;                // Sleep for one second
        setLabel(p_label);
    }

    /**
     * No range check is made, so zero or negative values are stored as given.
     */
    public void setSleepTime(int p_newtime)
    {
        // Mark the persistent object as modified before writing
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        sleeptime = p_newtime;
    }


    public int getSleepTime()
    {
        // Load the persistent state before reading
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return sleeptime;
    }


    /**
     * Does the same fetch-then-read as getSleepTime, under the double-underscore accessor name.
     */
    public int get__sleeptime()
    {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return sleeptime;
    }


    public void set__sleeptime(int p_a)
    {
        if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        sleeptime = p_a;
    }


    /**
     * The source is fetched first so its sleeptime is loaded before the copy. The copy starts from
     * the no-arg constructor, is passed to cloneItAbstract, and then takes this object's sleep
     * time.
     */
    public CmdAbstract cloneIt()
    {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }

        CmdSleep newobject = new CmdSleep();

        cloneItAbstract(newobject);

        if ((newobject.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.sleeptime = sleeptime;

        return newobject;
    }

    public String getVersion()
    {
        return VERSION;
    }

    public String getCommandDescription()
    {
        return "Sleep";
    }


    /**
     * Builds a new runner on each call, so no runner is shared between calls.
     */
    public RunnerCmdInterface getRunner()
    {
        return new RunnerCmdSleep();
    }

    public boolean isWriteCommand()
    {
        return false;
    }

    public boolean isMultiThreaded()
    {
        return false;
    }


    public CmdSleep(com.odi.ClassInfo p_classinfo)
    {

        super(p_classinfo);
    }


    /**
     * Slot 1 here must match the slot flushContents writes. This class reads its own slot before
     * the base class reads its fields.
     */
    public void initializeContents(com.odi.GenericObject rawobject)
    {
        com.odi.ClassInfo oci = myOdiClassInfoInstance;

        //  Initialize Members
        sleeptime = rawobject.getIntField(1, oci);

        super.initializeContents(rawobject);
    }

    public void flushContents(com.odi.GenericObject rawobject)
    {
        com.odi.ClassInfo oci = myOdiClassInfoInstance;

        //  Flush Members
        rawobject.setIntField(1, sleeptime, oci);

        super.flushContents(rawobject);
    }

    public void clearContents()
    {
        sleeptime = 0;
        super.clearContents();
    }


    /**
     * Looked up by the literal class name, so renaming or moving the class needs this string
     * changed too.
     */
    static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.CmdSleep");




}
