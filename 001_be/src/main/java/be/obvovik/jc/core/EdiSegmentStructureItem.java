/*
 * Holds one entry of a segment's structure: either a simple or a composite element, with a name,
 * random id, level, and mandatory, composite and enabled flags. Every accessor first checks the
 * byte ODIObjectState; reads fetch the object when it is negative, and writes mark it dirty when
 * bit 2 is set. cloneIt copies an item to a chosen depth and records the contained element's id,
 * class name, timestamp and DBReference in the transient trans_ fields. fillDBReferences gathers
 * element references into a table keyed by class name and then element name. initializeContents,
 * flushContents and clearContents move only the nine numbered fields to and from a GenericObject.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBObjectContainerInterface;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.GetObjectByRef;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

/**
 * Segments are made up out of EdiElementSimples or out of EdiElementComposites
 *
 *
 * <p>Title: class EdiSegmentStructureItem</p>
 * <p>Description: contains the data about the contents of the segment</p>
 */

public class EdiSegmentStructureItem implements Serializable, DBObjectContainerInterface, IPersistent {

    /**
     * holds the version info for this class
     */

	public static final String VERSION="1.0.014 (04/09/2001)";

    /**
     * contains optionnaly an EdiElementSimple
     */

	private EdiElementSimple simple;

    /**
     * contains optionnaly an EdiElementComposite
     */

	private EdiElementComposite composite;

    /**
     * Contains the name-id of the item. For a simple (EdiElementSimple) it is its "message-name".
     * For a composite-simple (EDIElementComposite), it is the id of the composite.
     */

	private String name;

    /**
     * the "id" in the EDIfact message. This makes a unique indentification together with the name.
     */

	private int randomid;

    /**
     * the level of the structure item.
     */

	private int level;

    /**
     * indicates if the item is required in the EDIfact message.
     */

	private boolean mandatory;

    /**
     * indicates if this structure item a composite or a simple
     */

	private boolean comp;

    /**
     * indicates that this object can be used in a structure tree.
     */

	boolean enabled;

	/**
	 * Not among the fields written by flushContents. cloneIt sets it to the cloned composite's
	 * getSimples() table when it copies a composite, and to null in every other case.
	 */
	public Hashtable simples;

    /**
     * Contains the objectid as defined by the supporting object-store manager.
     *
     * this information is not persistent, and is only filled on request, eg:
     *
     * we need to clone on object
     *
     */

	public long trans_objectid;

    /**
     * See trans_objectid
     */

	public String trans_objectclassname;

    /**
     * See trans_objectid
     */

	public DBReference trans_objectdbref;

    /**
     * See trans_objectid
     */

	public long trans_objecttimestamp;

    /**
     * A temporary, non-persistent container.
     */

	public transient Object xobj1;

    /**
     * A temporary, non-persistent container.
     */

	public transient int lastmapdatalevel2;

    /**
     * A temporary, non-persistent container.
     */

	public transient Object[] xobjs;

	/**
	 * Each setter calls ObjectStore.dirty before the write when bit 2 of ODIObjectState is set.
	 * Each getter below calls ObjectStore.fetch when the state is negative, so persistent fields
	 * are loaded before they are read.
	 */
	public void setSimple(EdiElementSimple value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		simple=value;
	}
	public void setComposite(EdiElementComposite value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		composite=value;
	}
	public void setName(String value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		name=value;
	}
	public void setLevel(int value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		level=value;
	}
	public void setRandomid(int value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		randomid=value;
	}
	public void setMandatory(boolean value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		mandatory=value;
	}
	/**
	 * This overload with a boolean sets the comp flag, not the element. Because of it, passing a
	 * null element needs the (EdiElementComposite) cast, as cloneIt does.
	 */
	public void setComposite(boolean value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		comp=value;
	}
	public void setEnabled(boolean value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		enabled=value;
	}
	public void setSimples(Hashtable value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		simples=value;
	}
	public EdiElementSimple getSimple() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.simple;
	}
	public EdiElementComposite getComposite() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.composite;
	}
	public String getName() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.name;
	}
	public int getLevel() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.level;
	}
	public int getRandomid() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.randomid;
	}
	public boolean isMandatory() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.mandatory;
	}
	public boolean isComposite() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.comp;
	}
	public boolean isEnabled() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.enabled;
	}
	public Hashtable getSimples() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.simples;
	}
	/**
	 * Returns the contained simple element's name, or null when no simple element is set.
	 */
	public String get__simple() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		if(this.simple!=null) {
			return this.simple.getName();
		}else {
			return null;
		}
	}
	public String get__composite() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		if(this.composite!=null) {
			return this.composite.getName();
		}else {
			return null;
		}
	}
	/**
	 * The double-underscore accessors for name, level, randomid, mandatory, comp and enabled read
	 * and write the same fields as the plain accessors above.
	 */
	public String get__name() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.name;
	}
	public int get__level() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.level;
	}
	public int get__randomid() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.randomid;
	}
	public boolean get__mandatory() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.mandatory;
	}
	public boolean get__iscomposite() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.comp;
	}
	public boolean get__enabled() {
		if(ODIObjectState<0) ObjectStore.fetch(this);
		return this.enabled;
	}
	/**
	 * Replaces any held simple element and leaves composite untouched, so both references can be
	 * non-null afterwards.
	 */
	public void set__simple(String value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
        //only the name is known here, so a new EdiElementSimple is created to hold it
        this.simple=new EdiElementSimple();
		this.simple.setName(value);
	}
	public void set__composite(String value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
        //only the name is known here, so a new EdiElementComposite is created to hold it
        this.composite=new EdiElementComposite();
		this.composite.setName(value);
	}
	public void set__name(String value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.name=value;
	}
	public void set__level(int value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.level=value;
	}
	public void set__randomid(int value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.randomid=value;
	}
	public void set__mandatory(boolean value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.mandatory=value;
	}
	public void set__iscomposite(boolean value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.comp=value;
	}
	public void set__enabled(boolean value) {
		if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.enabled=value;
	}
  /**
   * Starts enabled as true, name as an empty string and lastmapdatalevel2 as -1. The ClassInfo
   * constructor and clearContents leave different values, so code should not assume one default
   * for all three paths.
   */
  public EdiSegmentStructureItem() {
  	this.simple=null;
	this.composite=null;
    this.name="";
    this.randomid=0;
    this.level=0;
    this.mandatory=false;
    this.comp=false;
    this.enabled=true;
    this.simples=null;
    this.trans_objectid=0;
    this.trans_objectclassname="";
    this.trans_objectdbref=null;
    this.trans_objecttimestamp=0;
    this.xobj1=null;
    this.lastmapdatalevel2=-1;
    this.xobjs=null;
  }
	/**
	 * Builds a string from name, level, the given position and the mandatory flag, then hashes it.
	 * For example, name "C001", level 2, position 3 and mandatory true give "C00123true". A
	 * negative hash is negated; negating Integer.MIN_VALUE leaves it unchanged, so that one value
	 * stays negative.
	 */
	public int getHashCode(int positioninsegment) {
		String temps=this.getName()+(new Integer(this.getLevel())).toString()+(new Integer(positioninsegment)).toString()+(new Boolean(this.isMandatory())).toString();
		int p=temps.hashCode();
		if(p<0) {
			p*=-1;
		}else
			if(p==0) {
				// A zero hash is replaced by the hash of the current time in milliseconds as text,
				// made non-negative. The result for such input can therefore differ between calls.
				p=((new Long((new Date()).getTime())).toString()).hashCode();
				if(p<0) {
					p*=-1;
				}
			}
			return p;
	}

    /**
     * Creates a copy of this item.
     *
     * Level 0 copies only the item's own fields; level 2 records the id, class name, timestamp and
     * db reference of the contained element; other levels also clone the contained element.
     */

	public EdiSegmentStructureItem cloneIt(int clonelevel,GetObjectByRef refgetter,Hashtable dbreferences) {
		// With clonelevel 0, only the item's own fields are copied. Every other level also fills
		// the trans_ fields from the contained element. Level 2 then returns; other levels go on
		// to clone the element itself.
		if(ODIObjectState<0) ObjectStore.fetch(this);
		EdiSegmentStructureItem returnvalue=new EdiSegmentStructureItem();
		returnvalue.setName(this.name);
		returnvalue.setRandomid(this.randomid);
		returnvalue.setLevel(this.level);
		returnvalue.setMandatory(this.mandatory);
		returnvalue.setComposite(this.comp);
		returnvalue.setEnabled(this.enabled);
		// The copy starts with no element and no simples table, so a level 0 clone never shares
		// element objects with the source.
		returnvalue.setSimple(null);
		returnvalue.setComposite((EdiElementComposite)null);
		returnvalue.setSimples(null);
		if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
		returnvalue.trans_objectdbref=null;

		if(clonelevel==0) {
			return returnvalue;
		}
		// A null simple means the composite is used. If neither element is set,
		// this.composite.getObjectId() throws a NullPointerException.
		if(this.simple==null) {
			if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
			returnvalue.trans_objectid=this.composite.getObjectId();
			if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
			returnvalue.trans_objectclassname=(EdiElementComposite.class).getName();
			if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
			returnvalue.trans_objecttimestamp=this.composite.getTimeStamp();

			// The reference work is done only when both refgetter and dbreferences are non-null.
			// Level 2 returns here either way, so it never clones the composite itself.
			if(clonelevel==2) {
				if(refgetter!=null && dbreferences!=null) {
					if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
					returnvalue.trans_objectdbref=refgetter.getDbReferenceForObject(this.composite,null,null);
					Hashtable h=null;
					// dbreferences maps a class name to an inner Hashtable, which maps an element
					// name to its DBReference. The inner table is created the first time a class
					// is met.
					Object obj=dbreferences.get((EdiElementComposite.class).getName());
					if(obj==null) {
						h=new Hashtable();
						dbreferences.put((EdiElementComposite.class).getName(),h);
					}else
						h=(Hashtable)obj;
					obj=h.get(this.composite.getName());
					// An existing entry for the name is kept, and a null reference is never
					// stored, so the first non-null reference found for a name wins.
					if(obj==null) {
						DBReference xref=refgetter.getDbReferenceForObject(this.composite,null,null);
						if(xref!=null) {
							h.put(this.composite.getName(),xref);
						}
					}

					// The same table is passed on to the composite's fillDBReferences, so it can
					// add its own entries.
					this.composite.fillDBReferences(dbreferences,refgetter);
				}
				return returnvalue;
			}
		} else {
			if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
			returnvalue.trans_objectid=this.simple.getObjectId();
			if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
			returnvalue.trans_objectclassname=(EdiElementSimple.class).getName();
			if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
			returnvalue.trans_objecttimestamp=this.simple.getTimeStamp();

			// Unlike the composite branch, the simple branch at level 2 passes nothing further on
			// after registering the element.
			if(clonelevel==2) {
				if(refgetter!=null && dbreferences!=null) {
					if((returnvalue.ODIObjectState&2)!=0) ObjectStore.dirty(returnvalue);
					returnvalue.trans_objectdbref=refgetter.getDbReferenceForObject(this.simple,null,null);
					Hashtable h=null;
					Object obj=dbreferences.get((EdiElementSimple.class).getName());
					if(obj==null) {
						h=new Hashtable();
						dbreferences.put((EdiElementSimple.class).getName(),h);
					}else
						h=(Hashtable)obj;
					obj=h.get(this.simple.getName());
					if(obj==null) {
						DBReference xref=refgetter.getDbReferenceForObject(this.simple,null,null);
						if(xref!=null) {
							h.put(this.simple.getName(),xref);
						}
					}
				}
				return returnvalue;
			}
		}
		// Reached for levels other than 0 and 2, for example 1. The trans_ fields set above
		// remain, and the element is cloned with null in place of dbreferences.
		if(this.simple!=null) {
			returnvalue.setSimple((EdiElementSimple)simple.cloneIt(clonelevel,refgetter,null));
			returnvalue.setComposite((EdiElementComposite)null);
			returnvalue.setSimples(null);
		} else
			if(this.composite!=null) {
				returnvalue.setSimple(null);
				returnvalue.setComposite((EdiElementComposite)composite.cloneIt(clonelevel,refgetter,null));
				// The returned item's composite field is read directly on the next line, so it is
				// fetched first when its state is negative.
				if(returnvalue.ODIObjectState<0) ObjectStore.fetch(returnvalue);
				Hashtable simples=returnvalue.composite.getSimples();
				returnvalue.setSimples(simples);
		}
		return returnvalue;
	}

    /**
     * Get the name of the (composite) item, eventual the description, and the value in an
     * array. Usefull for table-driven tables.
     */

    public String[] getTableInfo() {
    	if(ODIObjectState<0) ObjectStore.fetch(this);
      String[] returnvalue=new String[3];
      String temps="";
    	if(this.composite==null) {
    		ObjectStore.dirty(returnvalue);
    		returnvalue[0]=this.simple.getName();
    		ObjectStore.dirty(returnvalue);
    		returnvalue[1]=this.simple.getElementInfo();
    		ObjectStore.dirty(returnvalue);
    		returnvalue[2]=this.simple.getElementText();
    	}else {
    		ObjectStore.dirty(returnvalue);
    		returnvalue[0]=this.composite.getName();
    		ObjectStore.dirty(returnvalue);
    		returnvalue[1]="";
    		ObjectStore.dirty(returnvalue);
    		returnvalue[2]=this.composite.getCompositeText();
    	}
      return returnvalue;
    }
	
    /**
     * Get the name of the item and the value as a string
     */
    public String toString() {
    	if(ODIObjectState<0) ObjectStore.fetch(this);
    	if(this.simple==null) {
    		return this.composite.getName()+":"+this.composite.getCompositeText();
    	}else {
    		return this.simple.getName()+":"+this.simple.getElementText();
    	}
    }

    /**
     * get the objectid as defined by the supporting object-store manager.
     */

    public long getContainedObjectId() {
    	if(ODIObjectState<0) ObjectStore.fetch(this);
  		return trans_objectid;
  	}

    /**
     * Get the Java Class Name for this object.
     */

    public String getContainedObjectClassName() {
      	if(ODIObjectState<0) ObjectStore.fetch(this);
  		return trans_objectclassname;
  	}

    /**
     * See DBReference.
     */

  	public DBReference getContainedObjectReference() {
      	if(ODIObjectState<0) ObjectStore.fetch(this);
  		return trans_objectdbref;
  	}

    /**
     * used by the dbmanager
     *
     * See trans_objecttimestamp
     */

    public long getContainedObjectTimeStamp() {
        if(ODIObjectState<0) ObjectStore.fetch(this);
      return trans_objecttimestamp;
    }

    /**
     * Used by the dbmanager
     *
     * Set the contained EdiElementSimple or EdiElementComposite, and clear the other one.
     */

    public void setDBObject(DBObject dbobj) {
    	if(ODIObjectState<0) ObjectStore.fetch(this);
  		if(dbobj==null) return;
  		String classname=dbobj.getClass().getName();
  		if(classname.endsWith((EdiElementSimple.class).getName())) {
  			if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
  			this.simple=(EdiElementSimple)dbobj;
  			this.composite=null;
  		}
  		if(classname.endsWith((EdiElementComposite.class).getName())) {
  			if((ODIObjectState&2)!=0) ObjectStore.dirty(this);
  			this.composite=(EdiElementComposite)dbobj;
  			this.simple=null;
  		}
  	}

    /**
     * See trans_objectdbref
     */

  	public void fillDBReferences(Hashtable dbreferences,GetObjectByRef refgetter) {
  		if(ODIObjectState<0) ObjectStore.fetch(this);
  		if(this.simple==null) {
  			//composite
  			Hashtable h=null;
  			Object obj=dbreferences.get((EdiElementComposite.class).getName());
  			if(obj==null) {
  				h=new Hashtable();
  				dbreferences.put((EdiElementComposite.class).getName(),h);
  			} else
  				h=(Hashtable)obj;
  			obj=h.get(this.composite.getName());
  			if(obj==null) {
  				DBReference xref=refgetter.getDbReferenceForObject(this.composite,null,null);
  				if(xref!=null) {
  					h.put(this.composite.getName(),xref);
  				}
  			}

  			this.composite.fillDBReferences(dbreferences,refgetter);
  		}else {
  			//simple
  			Hashtable h=null;
  			Object obj=dbreferences.get((EdiElementSimple.class).getName());
  			if(obj==null) {
  				h=new Hashtable();
  				dbreferences.put((EdiElementSimple.class).getName(),h);
  			}else {
  				h=(Hashtable)obj;
  			}
  			obj=h.get(this.simple.getName());
  			if(obj==null) {
  				DBReference xref=refgetter.getDbReferenceForObject(this.simple,null,null);
  				if(xref!=null) {
  					h.put(this.simple.getName(),xref);
  				}
  			}
  		}
  	}

    /**
     * Get the version of this class.
     */

    public String getVersion() {
        return VERSION;
    }

	/**
	 * Not persistent. ODIsetRef stores it, and clone clears it.
	 */
	private transient ObjectReference ODIref;

	public transient byte ODIObjectState;

	/**
	 * Fixed when the object is created and stored as persistent field 1, so hashCode does not
	 * change when setters change the item's contents.
	 */
	private int ODITheHashCode = HashPersistent.getNextHashCode();

	private int ODIComputeHashCode() {
		return HashPersistent.getNextHashCode();
	}

	static final long serialVersionUID = 7711223997780287821L;

	/**
	 * Looked up by the fully qualified class name as text; the string must match this class's
	 * actual package and name.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get( "be.obvovik.jc.core.EdiSegmentStructureItem");

	public ObjectReference ODIgetRef() {
		return ODIref;
	}

	public void ODIsetRef(ObjectReference ref) {
		this.ODIref = ref;
	}

	public byte ODIgetState() {
		return ODIObjectState;
	}

	public void ODIsetState(byte newState) {
		this.ODIObjectState = newState;
	}

	/**
	 * Fetches the source first so the shallow copy gets loaded fields. The copy then gets a fresh
	 * hash code, no reference and state 0, so its accessors neither fetch nor mark anything dirty.
	 */
	protected synchronized Object clone() throws CloneNotSupportedException {

		if( ODIObjectState < 0 )
			ObjectStore.fetch(this);

		EdiSegmentStructureItem o = (EdiSegmentStructureItem) super.clone();
		o.ODITheHashCode = o.ODIComputeHashCode();
		o.ODIref = null;
		o.ODIObjectState = (byte) 0;

		return o;

	}

	public int hashCode() {

		if( ODIObjectState < 0 )
			ObjectStore.fetch(this);
		return ODITheHashCode;

	}

	/**
	 * Leaves all fields at Java defaults; only ODITheHashCode gets a new value from its
	 * initializer. initializeContents is expected to fill the fields afterwards.
	 */
	public EdiSegmentStructureItem(ClassInfo oClassInfo) { }

	/**
	 * Field numbers 1 to 9 must match those in flushContents. simples and the transient fields are
	 * not read, so after loading, simples is null, the trans_ fields are zero or null, and
	 * lastmapdatalevel2 is 0, not -1.
	 */
	public void initializeContents(GenericObject go) {

		ClassInfo ci = myOdiClassInfoInstance;

		ODITheHashCode = go.getIntField( 1, ci);
		simple = (EdiElementSimple) go.getClassField( 2, ci);
		composite = (EdiElementComposite) go.getClassField( 3, ci);
		name = go.getStringField( 4, ci);
		randomid = go.getIntField( 5, ci);
		level = go.getIntField( 6, ci);
		mandatory = go.getBooleanField( 7, ci);
		comp = go.getBooleanField( 8, ci);
		enabled = go.getBooleanField( 9, ci);

	}

	/**
	 * Writes the same nine fields under the same numbers that initializeContents reads. Any new
	 * persistent field must be added to both methods under one number.
	 */
	public void flushContents(GenericObject go) {

		ClassInfo ci = myOdiClassInfoInstance;

		go.setIntField( 1, ODITheHashCode, ci);
		go.setClassField( 2, simple, ci);
		go.setClassField( 3, composite, ci);
		go.setStringField( 4, name, ci);
		go.setIntField( 5, randomid, ci);
		go.setIntField( 6, level, ci);
		go.setBooleanField( 7, mandatory, ci);
		go.setBooleanField( 8, comp, ci);
		go.setBooleanField( 9, enabled, ci);

	}

	/**
	 * Resets the nine persistent fields only, setting name to null and enabled to false. simples
	 * and the transient fields keep their values.
	 */
	public void clearContents() {

		ODITheHashCode = 0;
		simple = null;
		composite = null;
		name = null;
		randomid = 0;
		level = 0;
		mandatory = false;
		comp = false;
		enabled = false;

	}

}
