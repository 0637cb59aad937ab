/*
 * Holds one error-handling setting (an enabled flag, a description and a meta-command label) in a
 * form the com.odi persistence layer can load and store. Every getter first calls
 * ObjectStore.fetch when ODIObjectState is negative. Every setter calls ObjectStore.dirty before
 * assigning when bit 2 of that state is set, so fields should be reached through these methods
 * rather than directly. initializeContents and flushContents move the fields to and from a
 * GenericObject by fixed index. cloneIt and clone each build a copy that gets a fresh hash code.
 */
package be.obvovik.jc.core;

import java.io.Serializable;

public class JCErrorAction 
    implements Serializable,com.odi.IPersistent
{
	/**
	 * The identity hash is taken from HashPersistent's counter when the object is constructed and
	 * is returned by hashCode. It is also stored as persistent field 1, so an object read back
	 * through initializeContents keeps its value.
	 */
	private int ODITheHashCode=com.odi.util.HashPersistent.getNextHashCode();
	
    public static final String VERSION = "1.0.005 (09/03/2000)";

    static final long serialVersionUID = 2821021649896988501L;

    private boolean enabled;
    private String description;
    private String metacommandlabel;

    
    public boolean getEnabled()
    {
    	if (ODIObjectState < 0)
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
	return enabled;
    }
    public void  setEnabled( boolean  value)
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	enabled = value;
    }
    public void setDescription(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	description = value;
    }
    public String getDescription()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return description;
    }
    public String getMetaCommandLabel()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return metacommandlabel;
    	    }
    public void  setMetaCommandLabel( String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	    	metacommandlabel = value;   
    }

    
     /**
      * The get__/set__ accessors repeat the fetch and dirty checks of getEnabled, setDescription
      * and the others, so either set can be used with the same effect.
      */
     public boolean get__enabled()
    {
    	if (ODIObjectState < 0)
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
	return enabled;
    }
    public String get__description()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return description;
    }
    public String get__metacommandlabel()
    {
    	if (ODIObjectState < 0 )
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	return metacommandlabel;
    	    }
    public void  set__enabled( boolean  value)
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	enabled = value;
    }
    public void set__description(String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	description = value;
    }
    public void  set__metacommandlabel( String value )
    {
        if ((ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(this);
    	metacommandlabel = value;    
    }

    
    /**
     * A new action starts enabled, with empty strings rather than nulls. Getters therefore return
     * non-null text until a setter or clearContents stores null.
     */
    public JCErrorAction()
	{
	    enabled = true;
	    description = "";
	    metacommandlabel = "";
	} // constructor
    
    
    /**
     * Fetches this object's fields first so that values not yet loaded are not copied, then copies
     * the three fields onto a fresh instance. The copy's hash code comes from its own field
     * initializer, so it differs from this one. The strings are shared, which is harmless because
     * Java strings are immutable.
     */
    public JCErrorAction cloneIt()
    {
     	if (ODIObjectState < 0)
    	{
    		com.odi.ObjectStore.fetch(this);
    	}
    	JCErrorAction returnvalue = new JCErrorAction();
        if ((returnvalue.ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(returnvalue);
	    returnvalue.enabled=enabled;
        if ((returnvalue.ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(returnvalue);
	    returnvalue.description=description;
        if ((returnvalue.ODIObjectState & 2) != 0)
    	com.odi.ObjectStore.dirty(returnvalue);
	    returnvalue.metacommandlabel=metacommandlabel;
   	return returnvalue;
    } // cloneIt

    /**
     * @return version string
     */
    public String getVersion()
	{
	    return VERSION;
	}

private transient com.odi.imp.ObjectReference ODIref; /* ODI object reference */
public transient byte ODIObjectState;

public com.odi.imp.ObjectReference ODIgetRef()
{
    return ODIref;
}

public void ODIsetRef( com.odi.imp.ObjectReference ref )
{
    ODIref = ref;
}

public byte ODIgetState()
{
    return ODIObjectState;
}

public void ODIsetState( byte state )
{
    ODIObjectState = state;
}

/**
 * Unlike cloneIt, this copies through Object.clone and then gives the copy a new hash code, a null
 * object reference and state 0, detaching it from the original's store binding.
 */
protected synchronized Object clone() throws CloneNotSupportedException
{
    if (ODIObjectState < 0)
    {
    	com.odi.ObjectStore.fetch(this);
    }
    JCErrorAction copy = (JCErrorAction) super.clone();
    copy.ODITheHashCode = copy.ODIComputeHashCode();
    copy.ODIref = null;
    copy.ODIObjectState = 0;
    return copy;
}

public int hashCode()
{
    if (ODIObjectState < 0)
    {
    	com.odi.ObjectStore.fetch(this);
    }
    return ODITheHashCode;
}

private int ODIComputeHashCode()
{
    return com.odi.util.HashPersistent.getNextHashCode();
}

static com.odi.ClassInfo myOdiClassInfoInstance =com.odi.ClassInfo.get("be.obvovik.jc.core.JCErrorAction");

public void initializeContents( com.odi.GenericObject genObj )
{  
    com.odi.ClassInfo info = myOdiClassInfoInstance;
    // Indices 1 to 4 must match this class's field order in its ClassInfo. flushContents uses the
    // same mapping, so adding a field means extending both methods with the next index.
    ODITheHashCode = genObj.getIntField(1, info);
    enabled = genObj.getBooleanField(2, info);
    	description = genObj.getStringField(3, info);
    	metacommandlabel = genObj.getStringField(4, info);
    	
}

public void flushContents( com.odi.GenericObject genObj )
{
    com.odi.ClassInfo info = myOdiClassInfoInstance;
    genObj.setIntField(1,ODITheHashCode,info);
    genObj.setBooleanField(2,enabled, info);
	genObj.setStringField(3,description,info);
	genObj.setStringField(4,metacommandlabel,info);

    
}

public void clearContents()
{
    // Resets every field to its Java default, including the hash code, whereas the no-argument
    // constructor sets enabled to true and uses empty strings.
    ODITheHashCode = 0;
    enabled=false;
    description=null;
    metacommandlabel=null;
    
}

/**
 * Unlike the no-argument constructor, this one leaves enabled false and both strings null. The
 * hash-code field initializer still runs, but initializeContents overwrites that value from field
 * 1.
 */
public JCErrorAction(com.odi.ClassInfo info) {} /* constructor used by the persistence class info */

} // JCErrorAction
