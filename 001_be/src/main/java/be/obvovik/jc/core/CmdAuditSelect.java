/*
 * Stores the settings for an audit select command. These are a database query string, value pairs,
 * three misc strings, a maximum block size, a keyword-substitution flag, and a flag for removing
 * plocked audits from the selection. It supplies a RunnerCmdAuditSelect to run them. Reads call
 * ObjectStore.fetch first when ODIObjectState is negative, and writes call ObjectStore.dirty first
 * when its bit value 2 is set. initializeContents and flushContents exchange the eight fields with
 * a GenericObject at positions 1 to 8 before handing over to the base class, and clearContents
 * empties them. The command reports itself as neither a write command nor multi-threaded.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/** Command: Select a number of records in user table matched by condition and audit field not equal.
*/
public class CmdAuditSelect extends CmdAbstract
{
    static final long serialVersionUID = 7215811730174006850L;
    public static final String VERSION = "1.2.001 (28/01/2002)";
    /**
     * Set once in the static block and used for every positional field access in
     * initializeContents and flushContents.
     */
    static ClassInfo myOdiClassInfoInstance;
    private boolean removeplockedauditsfromselection;
    private String dbquerystring;
    private String valuepairs;
    private String misc1;
    private String misc2;
    private String misc3;
    private int maxblocksize;
    private boolean runtimesubstitutekeywords;

    public CmdAuditSelect()
    {
        // Defaults: plocked audits removed, block size 200, keyword substitution on and each
        // string empty; the label constructor repeats them, and the ClassInfo constructor sets
        // none.
        removeplockedauditsfromselection = true;
        dbquerystring = "";
        valuepairs = "";
        misc1 = "";
        misc2 = "";
        misc3 = "";
        maxblocksize = 200;
        runtimesubstitutekeywords = true;
    }

    public CmdAuditSelect(String label)
    {
        removeplockedauditsfromselection = true;
        dbquerystring = "";
        valuepairs = "";
        misc1 = "";
        misc2 = "";
        misc3 = "";
        maxblocksize = 200;
        runtimesubstitutekeywords = true;
        setLabel(label);
    }

    // getters / setters

    public void setRunTimeKeywordSubstitution(boolean enabled)
    {
        // Each setter in this class calls ObjectStore.dirty before assigning when bit value 2 of
        // ODIObjectState is set.
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        runtimesubstitutekeywords = enabled;
    }

    public boolean getRunTimeKeywordSubstitution()
    {
        // Each getter calls ObjectStore.fetch before returning when ODIObjectState is negative.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return runtimesubstitutekeywords;
    }

    public String getDbqueryString()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return dbquerystring;
    }

    public String getValuePairs()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return valuepairs;
    }

    public String getMisc1()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return misc1;
    }

    public String getMisc2()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return misc2;
    }

    public String getMisc3()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return misc3;
    }

    public void setDbqueryString(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        dbquerystring = value;
    }

    public void setValuePairs(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        valuepairs = value;
    }

    public void setMisc1(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        misc1 = value;
    }

    public void setMisc2(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        misc2 = value;
    }

    public void setMisc3(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        misc3 = value;
    }

    /**
     * The size is stored as given, with no range check, so zero or a negative value is kept; the
     * constructors start it at 200.
     */
    public void setMaxBlockSize(int size)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        maxblocksize = size;
    }

    public int getMaxBlockSize()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return maxblocksize;
    }

    /**
     * Overloaded with the method below: passing a boolean sets the flag, while calling with no
     * argument reads it.
     */
    public void removePlockedFromSelection(boolean enabled)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        removeplockedauditsfromselection = enabled;
    }

    public boolean removePlockedFromSelection()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return removeplockedauditsfromselection;
    }

    //auto getters / setters

    public boolean get__runtimesubstitutekeywords()
    {
        // The get__ and set__ accessors share fields and guards with the named accessors;
        // get__removeplocks and set__removeplocks act on removeplockedauditsfromselection.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return runtimesubstitutekeywords;
    }

    public int get__maxblocksize()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return maxblocksize;
    }

    public boolean get__removeplocks()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return removeplockedauditsfromselection;
    }

    public String get__dbquerystring()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return dbquerystring;
    }

    public String get__valuepairs()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return valuepairs;
    }

    public String get__misc1()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return misc1;
    }

    public String get__misc2()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return misc2;
    }

    public String get__misc3()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return misc3;
    }

    public void set__runtimesubstitutekeywords(boolean enabled)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        runtimesubstitutekeywords = enabled;
    }

    public void set__maxblocksize(int size)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        maxblocksize = size;
    }

    public void set__removeplocks(boolean enabled)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        removeplockedauditsfromselection = enabled;
    }

    public void set__dbquerystring(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        dbquerystring = value;
    }

    public void set__valuepairs(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        valuepairs = value;
    }

    public void set__misc1(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        misc1 = value;
    }

    public void set__misc2(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        misc2 = value;
    }

    public void set__misc3(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        misc3 = value;
    }

    public CmdAbstract cloneIt()
    {
        // The source is fetched before copying; the copy comes from the default constructor, gets
        // its base part through cloneItAbstract, then takes all eight fields by direct assignment,
        // sharing String references.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        CmdAuditSelect newobject = new CmdAuditSelect();
        cloneItAbstract(newobject);
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.runtimesubstitutekeywords = runtimesubstitutekeywords;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.maxblocksize = maxblocksize;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.removeplockedauditsfromselection = removeplockedauditsfromselection;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.dbquerystring = dbquerystring;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.valuepairs = valuepairs;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.misc1 = misc1;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.misc2 = misc2;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.misc3 = misc3;
        return newobject;
    }

    public String getVersion()
    {
        return VERSION;
    }

    public String getCommandDescription()
    {
        return "Audit Select";
    }

    public RunnerCmdInterface getRunner()
    {
        // Each call creates a new runner object.
        return new RunnerCmdAuditSelect();
    }

    public boolean isWriteCommand()
    {
        // Unlike CmdAuditChange, this command reports that it does not write.
        return false;
    }

    public boolean isMultiThreaded()
    {
        return false;
    }

    public void initializeContents(GenericObject source)
    {
        ClassInfo classInfo = myOdiClassInfoInstance;
        // Booleans sit at positions 1 and 8, strings at 2 to 6 and the int block size at 7;
        // flushContents must use the same positions.
        removeplockedauditsfromselection = source.getBooleanField(1, classInfo);
        dbquerystring = source.getStringField(2, classInfo);
        valuepairs = source.getStringField(3, classInfo);
        misc1 = source.getStringField(4, classInfo);
        misc2 = source.getStringField(5, classInfo);
        misc3 = source.getStringField(6, classInfo);
        maxblocksize = source.getIntField(7, classInfo);
        runtimesubstitutekeywords = source.getBooleanField(8, classInfo);
        super.initializeContents(source);
    }

    public void flushContents(GenericObject target)
    {
        ClassInfo classInfo = myOdiClassInfoInstance;
        // Writes the same eight positions that initializeContents reads, then the base class
        // writes its own fields.
        target.setBooleanField(1, removeplockedauditsfromselection, classInfo);
        target.setStringField(2, dbquerystring, classInfo);
        target.setStringField(3, valuepairs, classInfo);
        target.setStringField(4, misc1, classInfo);
        target.setStringField(5, misc2, classInfo);
        target.setStringField(6, misc3, classInfo);
        target.setIntField(7, maxblocksize, classInfo);
        target.setBooleanField(8, runtimesubstitutekeywords, classInfo);
        super.flushContents(target);
    }

    public void clearContents()
    {
        // The block size drops to 0 here, not to the constructor default of 200, and both flags
        // become false.
        removeplockedauditsfromselection = false;
        dbquerystring = null;
        valuepairs = null;
        misc1 = null;
        misc2 = null;
        misc3 = null;
        maxblocksize = 0;
        runtimesubstitutekeywords = false;
        super.clearContents();
    }

    public CmdAuditSelect(ClassInfo info)
    {
        // Only the base class is initialised, so the fields hold null, false and 0 until
        // initializeContents fills them.
        super(info);
    }

    static
    {
        // Runs once when the class is loaded, looking up the class info by fully qualified class
        // name.
        myOdiClassInfoInstance = ClassInfo.get(CmdAuditSelect.class.getName());
    }
}
