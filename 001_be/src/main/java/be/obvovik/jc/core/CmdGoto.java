package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**

The CmdGoto class implements the goto parameters.

 * @pattern Command pattern.
*/
public class CmdGoto extends CmdAbstract
{
    /** Support for serialization. @exclude */
    static final long serialVersionUID = 383770511308019938L;
    
    public static final String VERSION = "1.0.003 (30/08/2001)";
    /**
     * Name of the label to jump to; empty, not null, after the public constructors.
     */
    private String gotolabel;

    /**
     * CmdGoto default constructor.
     */
    public CmdGoto()
    {
        gotolabel = "";    
    }

    /**
     * CmdGoto constructor with label.
     * @param label Label 
     */
    public CmdGoto(java.lang.String label)
    {
        gotolabel = "";    
        // The goto target stays empty here; only the command's own label is set.
        setLabel(label);
    }

    /** Sets the goto label. 
      * @param gotoLabel The goto label
    */
    public void setGotoLabel(String gotoLabel)
    {
        // Bit 2 marks a persistent object, so dirty must be called before the field changes or the
        // store will not save the new target.
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        gotolabel = gotoLabel;
    }

    /**
     * Get goto label. 
     * @return goto label 
     */
    public String getGotoLabel()
    {
        // A negative state means the fields are not loaded yet; fetch first, or the label may read
        // as null.
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }

        return gotolabel;
    }


    /** @exclude */
    public String get__gotolabel()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return gotolabel;
    }

    /** @exclude */
    public void set__gotolabel(String gotoLabel)
    {
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        gotolabel = gotoLabel;
    }

    /**
     * Clone command data to new instance.
     */
    public CmdAbstract cloneIt()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }

        CmdGoto newobject = new CmdGoto();
        cloneItAbstract(newobject);
        // A fresh instance normally has this bit clear; the check follows the same
        // dirty-before-write rule as the setters.
        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.gotolabel = this.gotolabel;
        return newobject;
    }

    public String getVersion()
    {
        return VERSION;
    }

    public String getCommandDescription()
    {
        return "Goto";
    }

    public RunnerCmdInterface getRunner()
    {
        return new RunnerCmdGoto();
    }

    public boolean isWriteCommand()
    {
        return false;
    }
    public boolean isMultiThreaded()
    {
        return false;
    }

        
/** Following code generated and maintained by the Object Database during schema installation. 
 * Please do not modify the following code! @exclude */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdGoto");

    public void initializeContents(GenericObject object)
    {
        // Field 1 must match the index used in flushContents; the superclass fields are read after
        // this class's.
        this.gotolabel = object.getStringField(1, myOdiClassInfoInstance);
        super.initializeContents(object);
    }

    public void flushContents(GenericObject object)
    {
        ClassInfo myOdiClassInfoInstance = CmdGoto.myOdiClassInfoInstance;
        object.setStringField(1, this.gotolabel, myOdiClassInfoInstance);
        super.flushContents(object);
    }

    public void clearContents()
    {
        // Set to null, not "", so an unloaded state can be told apart; getters fetch again before
        // reading.
        this.gotolabel = null;
        super.clearContents();
    }

    public CmdGoto(ClassInfo objectType)
    {
        super(objectType);
    }
}
