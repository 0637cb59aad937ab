/*
 * Stores the settings for an audit change command: update pairs, an update query string, three
 * misc strings and a keyword-substitution flag. It supplies a RunnerCmdAuditChange to run them.
 * Reads call ObjectStore.fetch first when ODIObjectState is negative, and writes call
 * ObjectStore.dirty first when its bit value 2 is set. initializeContents and flushContents move
 * the six fields to and from a GenericObject at positions 1 to 6, then hand over to the base
 * class, while clearContents empties them. The command reports itself as a write command that is
 * not multi-threaded.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/** Command: Audit change all records in user table matched by condition, adding update pairs to the auditfield.
*/
public class CmdAuditChange extends CmdAbstract
{
    static final long serialVersionUID = -3496993378383734013L;
    public static final String VERSION = "1.2.001 (28/01/2002)";
    /**
     * Set once in the static block and passed to every GenericObject field read and write in
     * initializeContents and flushContents.
     */
    static ClassInfo myOdiClassInfoInstance;
    private boolean runtimesubstitutekeywords;
    private String updatepairs;
    private String updatequerystring;
    private String misc1;
    private String misc2;
    private String misc3;

    public CmdAuditChange()
    {
        // Both the no-argument and label constructors start from these defaults: substitution on
        // and each string empty rather than null; the ClassInfo constructor sets none of them.
        runtimesubstitutekeywords = true;
        updatepairs = "";
        updatequerystring = "";
        misc1 = "";
        misc2 = "";
        misc3 = "";
    }

    public CmdAuditChange(String label)
    {
        runtimesubstitutekeywords = true;
        updatepairs = "";
        updatequerystring = "";
        misc1 = "";
        misc2 = "";
        misc3 = "";
        setLabel(label);
    }

    // getters/setters

    public String getUpdatePairs()
    {
        // Each getter in this class runs this guard, so no field is returned while ODIObjectState
        // is negative without first calling ObjectStore.fetch.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return updatepairs;
    }

    public String getUpdateQueryString()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return updatequerystring;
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

    public void setUpdatePairs(String value)
    {
        // Each setter runs this guard, calling ObjectStore.dirty before the field is assigned
        // whenever bit value 2 of ODIObjectState is set.
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        updatepairs = value;
    }

    public void setUpdateQueryString(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        updatequerystring = value;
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

    public void setRunTimeKeywordSubstitution(boolean enabled)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        runtimesubstitutekeywords = enabled;
    }

    public boolean getRunTimeKeywordSubstitution()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return runtimesubstitutekeywords;
    }

    //auto getters / setters

    public boolean get__runtimesubstitutekeywords()
    {
        // The get__ and set__ accessors read and write the same fields as the named accessors
        // above, with the same guards, so both pairs see the same values.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return runtimesubstitutekeywords;
    }

    public String get__updatepairs()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return updatepairs;
    }

    public String get__updatequerystring()
    {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        return updatequerystring;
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

    public void set__updatepairs(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        updatepairs = value;
    }

    public void set__updatequerystring(String value)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        updatequerystring = value;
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

    public void set__runtimesubstitutekeywords(boolean enabled)
    {
        if ((ODIObjectState & 2) != 0 ) ObjectStore.dirty(this);
        runtimesubstitutekeywords = enabled;
    }

    public CmdAbstract cloneIt()
    {
        // The source is fetched before copying; the copy is built with the default constructor and
        // passed to cloneItAbstract before the six fields here are assigned directly, sharing the
        // same String references.
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        CmdAuditChange newobject = new CmdAuditChange();
        cloneItAbstract(newobject);
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.runtimesubstitutekeywords = runtimesubstitutekeywords;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.updatepairs = updatepairs;
        if ((newobject.ODIObjectState & 2) != 0 ) ObjectStore.dirty(newobject);
        newobject.updatequerystring = updatequerystring;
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
        return "Audit Change";
    }

    public RunnerCmdInterface getRunner()
    {
        // Each call creates a new runner object.
        return new RunnerCmdAuditChange();
    }

    public boolean isWriteCommand()
    {
        // Unlike CmdAuditSelect, this command reports that it writes.
        return true;
    }

    public boolean isMultiThreaded()
    {
        return false;
    }

    public void initializeContents(GenericObject source)
    {
        ClassInfo classInfo = myOdiClassInfoInstance;
        // Positions 1 to 6 must match those in flushContents; the base class reads its own fields
        // only after these.
        runtimesubstitutekeywords = source.getBooleanField(1, classInfo);
        updatepairs = source.getStringField(2, classInfo);
        updatequerystring = source.getStringField(3, classInfo);
        misc1 = source.getStringField(4, classInfo);
        misc2 = source.getStringField(5, classInfo);
        misc3 = source.getStringField(6, classInfo);
        super.initializeContents(source);
    }

    public void flushContents(GenericObject target)
    {
        ClassInfo classInfo = myOdiClassInfoInstance;
        target.setBooleanField(1, runtimesubstitutekeywords, classInfo);
        target.setStringField(2, updatepairs, classInfo);
        target.setStringField(3, updatequerystring, classInfo);
        target.setStringField(4, misc1, classInfo);
        target.setStringField(5, misc2, classInfo);
        target.setStringField(6, misc3, classInfo);
        super.flushContents(target);
    }

    public void clearContents()
    {
        // Resets to false and null, not to the constructor defaults of true and empty strings.
        runtimesubstitutekeywords = false;
        updatepairs = null;
        updatequerystring = null;
        misc1 = null;
        misc2 = null;
        misc3 = null;
        super.clearContents();
    }

    public CmdAuditChange(ClassInfo info)
    {
        // Only the base class is initialised, so the fields hold false and null until
        // initializeContents fills them.
        super(info);
    }

    static
    {
        myOdiClassInfoInstance = ClassInfo.get(CmdAuditChange.class.getName());
    }
}
