package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 *
 *	Internal Command.<br>
 *
 */

public class CmdInternal extends CmdAbstract
{
    static final long serialVersionUID = -8675154345778319309L;
    public final static String VERSION = "1.0.007 (30/08/2001)";
    
    private String cmdname; 	// Name of method (method or object)
    private String[] parameters; 	// Parameters of the method
    
    public CmdInternal()
    { super();
        cmdname = "";
        parameters	= null;
    }
    
    
    public CmdInternal (String label)
    { super();
        cmdname = "";
        parameters	= null;
        setLabel(label);
    }
    
    
    public void setCmdName (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        cmdname = v;
    }
    
    
    public String getCmdName ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  cmdname;
    }
    
    
    public void setParameters (String[] v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        parameters = v;
    }
    
    
    public String[] getParameters ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  parameters;
    }
    
    
    public String get__cmdname ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  cmdname;
    }
    
    
    public String[] get__parameters ()
    { if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        return  parameters;
    }
    
    
    public void set__cmdname (String v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        cmdname = v;
    }
    
    
    public void set__parameters (String[] v)
    { if ( (super.ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        parameters = v;
    }
    
    
    /**
     * The source is fetched first; the name string is shared, while the parameter array and each
     * of its strings are copied, so changing one command's parameters leaves the other's alone.
     */
    public CmdAbstract cloneIt()
    { 	if (super.ODIObjectState < 0) ObjectStore.fetch(this);
        CmdInternal newobject = new CmdInternal();
        cloneItAbstract(newobject);
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        newobject.cmdname = cmdname;
        if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
        // A source with null parameters gives a clone with null parameters rather than an empty
        // array.
        newobject.parameters = null;
        if (parameters != null)
        {	if ( (newobject.ODIObjectState & 2) != 0) ObjectStore.dirty(newobject);
            newobject.parameters = new String[parameters.length];
            for (int i = 0; i < parameters.length; i++)
            { 	if (newobject.ODIObjectState < 0) ObjectStore.fetch(newobject);
                // The new array and the source array are dirtied and fetched before each element
                // is copied, so both are loaded from the store when persistent.
                ObjectStore.dirty(newobject.parameters);
                ObjectStore.fetch(parameters);
                // A null element in the source array throws here, because new String(null) cannot
                // be called.
                newobject.parameters[i] = new String(parameters[i]);
            }
        }
        return newobject;
    }
    
    
    public String getVersion()
    {  	return VERSION;
    }
    
    public String getCommandDescription()
    { return "Internal Command";
    }
    
    
    public RunnerCmdInterface getRunner()
    {	return new RunnerCmdInternal();
    }
    
    /**
     * This command reports itself as writing, while CmdInsert does not.
     */
    public boolean isWriteCommand()
    {   return true;
    }
    
    public boolean isMultiThreaded()
    {   return false;
    }
    
    
	 /** Moves the contents of the ODI-style "fielded" storage version of
	  *  the object into their corresponding instance variables.
	  *
	  *  @param obj the ODI-style "fielded" storage version of the object.
	  */
	  
    public void initializeContents (GenericObject obj)
    { ClassInfo ci = myOdiClassInfoInstance;
        // Field 1 holds the name and field 2 the parameter array; the numbering must match
        // flushContents.
        cmdname = obj.getStringField(1, ci);
        parameters = (String[])obj.getArrayField(2, ci);
        super.initializeContents(obj);
    }
    
    
	 /** Moves contents from instance variables in the object to the
	  *  ODI-style "fielded" storage version of the object.
	  *
	  *  @param obj the ODI-style "fielded" storage version of the object.
	  */
	  
    public void flushContents (GenericObject obj)
    { ClassInfo ci = myOdiClassInfoInstance;
        obj.setStringField(1, cmdname, ci);
        obj.setArrayField(2, parameters, ci);
        super.flushContents(obj);
    }
    
    
	  /** Sets all instance variables back to their null values. */
	  
    public void clearContents()
    {   this.cmdname = null;
        // Clearing leaves a null name, unlike the empty string set by the constructors.
        this.parameters = null;
        super.clearContents();
    }
    
    
	 /** Odi-style access to the class instance which describes the schema
	  *  for this class
	  */
	 
    static ClassInfo myOdiClassInfoInstance;
    
    static
    {   myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdInternal");
    }
    
    
	/** Odi-associated constructor */
	  
    public CmdInternal(ClassInfo ci)
    { super(ci);
    }
    
}
