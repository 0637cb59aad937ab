/*
 * Holds a name paired with one object value and keeps its fields in step with the com.odi
 * persistence runtime. The read accessors and hashCode call ObjectStore.fetch while the state byte
 * is negative. setValue calls ObjectStore.dirty before writing when bit 0x2 of that byte is set.
 * initializeContents and flushContents move fields through the same slots (1 hash code, 2 name, 3
 * object), so the two must keep matching numbers.
 */
package be.obvovik.jc.dbmanager;

import com.odi.ClassInfo;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

public class OSSingleRoot implements com.odi.IPersistent {

    /**
     * Drawn from HashPersistent's counter and stored in slot 1, so hashCode does not depend on
     * name or value; this initializer also runs in the ClassInfo constructor.
     */
    private int ODITheHashCode = HashPersistent.getNextHashCode();

	String name;
	Object object;
	public static final String VERSION = "1.0.001 (23/09/1999)";

    private transient ObjectReference ODIref;
    public transient byte ODIObjectState;

	/**
	 * Looked up once when the class loads and passed to every GenericObject field accessor below.
	 */
	static ClassInfo myOdiClassInfoInstance =
		ClassInfo.get(
			"be.obvovik.jc.dbmanager.OSSingleRoot");
    
	public OSSingleRoot(String name) {
		this.name=name;
	}
	public OSSingleRoot(String name,Object object) {
		this.name=name;
		this.object=object;
	}
	public String getName() {
        if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this); // fetch if ghost
        
		return name;
	}
	public Object getValue() {
		
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this); // fetch if ghost

		return object;
	}
	public void setValue(Object object) {
		if ((ODIObjectState & 0x2) != 0) com.odi.ObjectStore.dirty(this);

		this.object=object;
	}
	public String getVersion() {
		return VERSION;
	}


	public ObjectReference ODIgetRef() {
	    return ODIref;
	}

	public void ODIsetRef(ObjectReference r) {
	    ODIref = r;
	}

	public byte ODIgetState() {
	    return ODIObjectState;
	}

	public void ODIsetState(byte s) {
	    ODIObjectState = s;
	}

	protected synchronized Object clone() throws CloneNotSupportedException {
        // fetch ghost objects in case superclass does not copy all fields
        if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);

	    OSSingleRoot ODIclone = (OSSingleRoot) super.clone();
        // The clone gets a fresh hash code and drops the reference and state copied from this
        // object, so it starts unattached instead of sharing identity with the stored original.
        ODIclone.ODITheHashCode = ODIclone.ODIComputeHashCode();
	    ODIclone.ODIref = null;
	    ODIclone.ODIObjectState = 0;
	    return ODIclone;
	}

	public int hashCode() {
		if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);
        return ODITheHashCode;
	}

    private int ODIComputeHashCode() {
        return HashPersistent.getNextHashCode();
    }

	
	public void initializeContents(com.odi.GenericObject genericObject) {
		ClassInfo ODIClassInfo =
			be.obvovik.jc.dbmanager.OSSingleRoot.myOdiClassInfoInstance;
			// Replaces the hash code drawn by the field initializer with the stored one, keeping
			// hashCode stable across loads.
			this.ODITheHashCode =
			genericObject.getIntField(1, ODIClassInfo);

			this.name =
			genericObject.getStringField(2, ODIClassInfo);

			this.object =
			genericObject.getClassField(3, ODIClassInfo);
			
     }

    public void flushContents(com.odi.GenericObject genericObject) {
        ClassInfo ODIClassInfo =
            be.obvovik.jc.dbmanager.OSSingleRoot.myOdiClassInfoInstance;
			genericObject.setIntField(1, this.ODITheHashCode, ODIClassInfo);

			genericObject.setStringField(2, this.name, ODIClassInfo);

			genericObject.setClassField(3, this.object, ODIClassInfo);
    }
    public void clearContents() {
			this.ODITheHashCode =
			0; 

			this.name =
			null; 

			this.object =
			null; 
    }

	/**
	 * Sets no fields; name and object stay null until initializeContents fills them.
	 */
	public OSSingleRoot(ClassInfo info) {
	}

}
