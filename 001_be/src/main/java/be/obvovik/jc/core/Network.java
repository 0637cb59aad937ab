/*
 * Holds one persistent network definition: name, description, four reference strings, notes,
 * creation info, an enabled flag, a type code and two JProperty arrays for the inbound and
 * outbound directions, all stored through the com.odi ObjectStore API. Each read of a stored field
 * is guarded by a fetch when ODIObjectState is negative, and each write by a dirty mark when its
 * bit 2 is set. setProperty keeps the property arrays keyed by id: it overwrites an entry with the
 * same id, fills the first empty slot, or grows the array by one. update copies an edited instance
 * onto this one after an optional timestamp check, and cloneIt builds a separate deep copy.
 * initializeContents, flushContents and clearContents move the stored fields to and from the
 * store's GenericObject by field numbers 1 to 15.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Network implements DBObject, IPersistent {
	/**
	 * Drawn from HashPersistent when the instance is built and stored as field 1, so hashCode
	 * returns the same value after the object is reloaded; clone draws a fresh one for the copy.
	 */
	private int ODITheHashCode =
	com.odi.util.HashPersistent.getNextHashCode();
	static final long serialVersionUID = 1432504962720931753L;
	public final static String VERSION = "1.0.017 (17/05/2004)";

	private String name;
	private String description;
	private String ref1;
	private String ref2;
	private String ref3;
	private String ref4;
	private Notes notes;
	private CreationInfo creationinfo;
	private boolean enabled;
	/**
	 * Both constructors start each array with 26 null slots; setProperty fills them by property id
	 * and replaces an array with one a slot longer when no null slot is left.
	 */
	private JProperty[] inboundprops;
	private JProperty[] outboundprops;
	/**
	 * getNameForType maps 1, 2 and 3 to DISK, FTP and HTTP; the constructors start this at 0,
	 * which maps to UNKNOWN.
	 */
	private int networktype;
	/**
	 * update compares this against the incoming copy's timestamp for optimistic locking, then
	 * replaces it with the new stamp.
	 */
	private long timestamp;
	private long pessimisticlocktimestamp;

	/**
	 * Read by isChanged and getUpdated; flushContents does not write it, so it is not part of the
	 * stored contents.
	 */
	public boolean changeFlag;
	/**
	 * update clears this on a server update and copies it from the incoming object otherwise;
	 * flushContents does not write it.
	 */
	public DBReference dbref;
	/**
	 * Position in an owning collection, -1 until set; being transient it is not stored, and update
	 * takes it from the incoming object.
	 */
	public transient int indexincollection;
	private transient com.odi.imp.ObjectReference ODIref;

	/**
	 * Key of the name index; update passes it to updateIndexValue when a server update changes the
	 * name.
	 */
	public final static String INDEX_NAME = "getName()";
	// negative: contents must be fetched before reading; bit 2 set: must be marked dirty before writing
	public transient byte ODIObjectState;
	/**
	 * Descriptor passed to every GenericObject field get and set in initializeContents and
	 * flushContents.
	 */
	static ClassInfo myOdiClassInfoInstance =
	ClassInfo.get("be.obvovik.jc.core.Network");
	
	/**
	 * The double-underscore getters read the same fields as the plain getters further down and use
	 * the same fetch guard.
	 */
	public String get__name() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return name;
	}

	public String get__description() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return description;
	}

	public boolean get__enabled() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return enabled;
	}

	public String get__ref1() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref1;
	}

	public String get__ref2() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref2;
	}

	public String get__ref3() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref3;
	}

	public String get__ref4() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref4;
	}

	public int get__networktype() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return networktype;
	}

	public Notes get__notes() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return notes;
	}

	public CreationInfo get__creationinfo() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return creationinfo;
	}

	public JProperty[] get__inboundprops() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return inboundprops;
	}

	public JProperty[] get__outboundprops() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return outboundprops;
	}

	public long get__timestamp() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return timestamp;
	}

	/**
	 * The double-underscore setters write the same fields as the plain setters further down and
	 * use the same dirty guard.
	 */
	public void set__name(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		name = s;
	}

	public void set__description(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		description = s;
	}

	public void set__creationinfo(CreationInfo c) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		creationinfo = c;
	}

	public void set__notes(Notes c) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		notes = c;
	}

	public void set__enabled(boolean b) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		enabled = b;
	}

	public void set__networktype(int i) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		networktype = i;
	}

	public void set__ref1(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref1 = s;
	}

	public void set__ref2(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref2 = s;
	}

	public void set__ref3(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref3 = s;
	}

	public void set__ref4(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref4 = s;
	}

	public void set__inboundprops(JProperty[] j) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		inboundprops = j;
	}

	public void set__outboundprops(JProperty[] j) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		outboundprops = j;
	}

	public void set__timestamp(long l) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		timestamp = l;
	}

	/**
	 * Fields are set directly; on a new instance ODIObjectState is 0, so no fetch or dirty guard
	 * would fire anyway.
	 */
	public Network() {
		name = "";
		description = "";
		ref1 = "";
		ref2 = "";
		ref3 = "";
		ref4 = "";
		notes = null;
		creationinfo = null;
		enabled = true;
		inboundprops = new JProperty[26];
		outboundprops = new JProperty[26];
		networktype = 0;
		timestamp = 0;
		pessimisticlocktimestamp = 0;
		changeFlag = false;
		dbref = new DBReference();
		indexincollection = -1;
	}
	/**
	 * Resets every field exactly as the no-argument constructor does, then applies the type and
	 * name through the setters, whose dirty guard does nothing while ODIObjectState is still 0.
	 */
	public Network(String name, int networktype) {
		this.name = "";
		this.description = "";
		this.ref1 = "";
		this.ref2 = "";
		this.ref3 = "";
		this.ref4 = "";
		this.notes = null;
		this.creationinfo = null;
		this.enabled = true;
		this.inboundprops = new JProperty[26];
		this.outboundprops = new JProperty[26];
		this.networktype = 0;
		this.timestamp = 0;
		this.pessimisticlocktimestamp = 0;
		this.changeFlag = false;
		this.dbref=new DBReference();
		this.indexincollection=-1;
		this.setNetworkType(networktype);
		this.setName(name);
	}
	public void setName(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		name = s;
	}
	public void setDescription(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		description = s;
	}
	public void setCreationInfo(CreationInfo c) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		creationinfo = c;
	}
	public void setNotes(Notes c) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		notes = c;
	}
	public void setEnabled(boolean b) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		enabled = b;
	}
	public void setNetworkType(int i) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		networktype = i;
	}
	public void setRef1(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref1 = s;
	}
	public void setRef2(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref2 = s;
	}
	public void setRef3(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref3 = s;
	}
	public void setRef4(String s) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		ref4 = s;
	}
	public String getName() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return name;
	}
	/**
	 * Fixed label, independent of the stored fields, so no fetch is needed.
	 */
	public String getClassName() {
		return "Network";
	}
	public String getDescription() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return description;
	}
	public Notes getNotes() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return notes;
	}
	public CreationInfo getCreationInfo() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return creationinfo;
	}
	public boolean isEnabled() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return enabled;
	}
	public int getNetworkType() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return networktype;
	}
	public String getRef1() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref1;
	}
	public String getRef2() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref2;
	}
	public String getRef3() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref3;
	}
	public String getRef4() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ref4;
	}
	/**
	 * Hands back the shared array from Constants itself.
	 */
	public final static int[] getAvailableNetworks() {
		return Constants.AVAILABLE_NETWORKS;
	}
	/**
	 * Returns the live array, so writing into it changes this network without passing the object's
	 * dirty guard.
	 */
	public JProperty[] getAllProps(boolean inbound) {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		JProperty[] props = this.outboundprops;
		if (inbound)
			props = this.inboundprops;
		return props;
	}
	/**
	 * Counts non-null slots in the chosen array; a null array gives 0. Example: a fresh 26-slot
	 * array with three properties set gives 3.
	 */
	public int getFilledPropsCount(boolean inbound) {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		int returnvalue = 0;
		JProperty[] props = this.outboundprops;
		if (inbound)
			props = this.inboundprops;
		int alength = 0;
		if (props != null)
			alength = props.length;
		int i;
		for (i = 0; i < alength; i++) {
			// Each element read is preceded by a fetch on the array, the array form of the guard
			// used for fields.
			com.odi.ObjectStore.fetch(props);
			if (props[i] != null)
				returnvalue++;
		}
		return returnvalue;
	}
	/**
	 * Linear scan that returns the first non-null entry whose getId equals id; it returns null
	 * when nothing matches or the array is null.
	 */
	public JProperty getProperty(int id, boolean inbound) {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		JProperty[] props = this.outboundprops;
		if (inbound)
			props = this.inboundprops;
		JProperty returnvalue = null;
		int i;
		int arraysize = 0;
		if (props != null)
			arraysize = props.length;
		for (i = 0; i < arraysize; i++) {
			com.odi.ObjectStore.fetch(props);
			if (props[i] != null) {
				com.odi.ObjectStore.fetch(props);
				if (props[i].getId() == id) {
					com.odi.ObjectStore.fetch(props);
					return props[i];
				}
			}
		}
		return returnvalue;
	}
	/**
	 * Three cases, tried in order: an entry with jp's id is overwritten in place; otherwise, if
	 * getFilledPropsCount reports a free slot, jp goes into the lowest null slot; otherwise the
	 * array grows. Example with 26 slots: id 7 already at slot 3 replaces slot 3; with 20 filled
	 * slots jp takes the lowest null index; with 26 filled the result has 27 elements and jp sits
	 * at index 26. A null jp leaves everything unchanged.
	 */
	public void setProperty(JProperty jp, boolean inbound) {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		if (jp == null)
			return;
		JProperty[] props = this.outboundprops;
		if (inbound)
			props = this.inboundprops;
		int i;
		int arraysize = 0;
		if (props != null)
			arraysize = props.length;
		// Stays -1 unless the scan finds an entry with the same id; only the first such entry is
		// used.
		int alreadypresentindex = -1;
		for (i = 0; i < arraysize; i++) {
			com.odi.ObjectStore.fetch(props);
			if (props[i] != null) {
				com.odi.ObjectStore.fetch(props);
				if (props[i].getId() == jp.getId()) {
					alreadypresentindex = i;
					break;
				}
			}
		}
		if (alreadypresentindex > -1) {
			// The array is marked dirty before its element is replaced; the field still points to
			// the same array, so the object's own dirty guard is not needed here.
			com.odi.ObjectStore.dirty(props);
			props[alreadypresentindex] = jp;
			return;
		}
		int elementcount = this.getFilledPropsCount(inbound);
		// A count below the length means at least one null slot exists, so the loop that follows
		// always places jp.
		if (elementcount < arraysize) {
			for (i = 0; i < arraysize; i++) {
				com.odi.ObjectStore.fetch(props);
				if (props[i] == null) {
					com.odi.ObjectStore.dirty(props);
					props[i] = jp;
					break;
				}
			}
			return;
		}
		// no free slot left: grow the array by one
		JProperty[] newarray = new JProperty[arraysize + 1];
		for (i = 0; i < arraysize; i++) {
			com.odi.ObjectStore.dirty(newarray);
			com.odi.ObjectStore.fetch(props);
			newarray[i] = props[i];
		}
		com.odi.ObjectStore.dirty(newarray);
		newarray[arraysize] = jp;
		// The grown contents are copied once more into a new array of the same length, and that
		// copy is what the field receives.
		props = new JProperty[newarray.length];
		for (i = 0; i < newarray.length; i++) {
			com.odi.ObjectStore.dirty(props);
			com.odi.ObjectStore.fetch(newarray);
			props[i] = newarray[i];
		}
		// Only this branch changes the field's reference, so only it uses the object's dirty
		// guard.
		if (inbound) {
			if ((ODIObjectState & (byte) 2) != 0)
				com.odi.ObjectStore.dirty(this);
			inboundprops = props;
		}
		else {
			if ((ODIObjectState & (byte) 2) != 0)
				com.odi.ObjectStore.dirty(this);
			outboundprops = props;
		}
	}
	/**
	 * Types 1 and 2 return keyword lists from Constants; any other type, including 3 (HTTP), gets
	 * a new empty array.
	 */
	public static String[] getMappableKeywords(int networktype) {
		String[] pp = new String[0];
		switch (networktype) {
			case 1 :
				return Constants.MAPPABLE_KEYWORDS_DSK_RCV;
			case 2 :
				return Constants.MAPPABLE_KEYWORDS_FTP_RCV;
		}
		return pp;
	}
	/**
	 * Lets NetworkHelper fill the inbound properties first and then the outbound ones; the result
	 * is always 0.
	 */
	public int initProperties() {
		int returnvalue = 0;
		NetworkHelper.initalizeProperties(true, this);
		NetworkHelper.initalizeProperties(false, this);
		return returnvalue;
	}
	/**
	 * Builds the copy through the two-argument constructor, so it starts with fresh 26-slot arrays
	 * and a new DBReference, then copies the scalar fields and deep-clones the notes, creation
	 * info, properties and dbref.
	 */
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences) {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		Network returnvalue = new Network(this.getName(), this.getNetworkType());
		if ((returnvalue.ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(returnvalue);
		returnvalue.enabled = this.enabled;
		returnvalue.setDescription(this.getDescription());
		if ((returnvalue.ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(returnvalue);
		returnvalue.ref1 = this.ref1;
		if ((returnvalue.ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(returnvalue);
		returnvalue.ref2 = this.ref2;
		if ((returnvalue.ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(returnvalue);
		returnvalue.ref3 = this.ref3;
		if ((returnvalue.ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(returnvalue);
		returnvalue.ref4 = this.ref4;
		// Copied as is, although it is transient and not part of the stored contents.
		returnvalue.indexincollection = this.indexincollection;
		// Notes and creation info are cloned only when present; otherwise the copy keeps the null
		// set by the constructor.
		if (this.getCreationInfo() != null)
			returnvalue.setCreationInfo(this.getCreationInfo().cloneIt());
		if (this.getNotes() != null)
			returnvalue.setNotes(this.getNotes().cloneIt());
		// Properties are re-added one by one through setProperty, so the copy is compacted:
		// entries at source slots 0 and 5 land in slots 0 and 1. Two source entries with the same
		// id leave only the later one, and more than 26 entries make the copy's array grow.
		int i;
		JProperty[] props = this.inboundprops;
		if (props == null)
			props = new JProperty[0];
		int arraysize = props.length;
		for (i = 0; i < arraysize; i++) {
			com.odi.ObjectStore.fetch(props);
			if (props[i] != null) {
				com.odi.ObjectStore.fetch(props);
				returnvalue.setProperty(props[i].cloneIt(), true);
			}
		}
		props = this.outboundprops;
		if (props == null)
			props = new JProperty[0];
		arraysize = props.length;
		for (i = 0; i < arraysize; i++) {
			com.odi.ObjectStore.fetch(props);
			if (props[i] != null) {
				com.odi.ObjectStore.fetch(props);
				returnvalue.setProperty(props[i].cloneIt(), false);
			}
		}
		// The copy also keeps the pessimistic lock stamp and a clone of the reference, so it
		// matches the original for the locking checks.
		returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());
		if (this.dbref != null) {
			if ((returnvalue.ODIObjectState & (byte) 2) != 0)
				com.odi.ObjectStore.dirty(returnvalue);
			returnvalue.dbref = this.dbref.cloneIt();
		}
		if ((returnvalue.ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(returnvalue);
		returnvalue.timestamp = this.timestamp;
		return returnvalue;
	}
	/**
	 * Recognises only name, networktype, enabled and ref1 to ref4; any other name, description
	 * included, yields null. Strings are returned as new String copies and numbers as wrapper
	 * objects.
	 */
	public Object getVariable(String s) {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		Object returnvalue = null;
		String nname;
		// Null and names shorter than two characters return null at once.
		if (s == null || s.length() < 2)
			return null;
		// Matching ignores case: "NetworkType" finds the type code.
		nname = s.toLowerCase();
		if (nname.equals("name")) {
			returnvalue = new String(this.getName());
		}
		else
			if (nname.equals("networktype")) {
				returnvalue = new Integer(this.getNetworkType());
			}
			else
				if (nname.equals("enabled")) {
					returnvalue = new Boolean(this.enabled);
				}
				else
					if (nname.equals("ref1")) {
						returnvalue = new String(this.ref1);
					}
					else
						if (nname.equals("ref2")) {
							returnvalue = new String(this.ref2);
						}
						else
							if (nname.equals("ref3")) {
								returnvalue = new String(this.ref3);
							}
							else
								if (nname.equals("ref4")) {
									returnvalue = new String(this.ref4);
								}
		return returnvalue;
	}
	/**
	 * The comparison itself is done by DBTools.compareTo on this object.
	 */
	public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue {
		return DBTools.compareTo(fieldname, this, value);
	}
	/**
	 * Returns false for every argument; because the parameter is DBObject, this overloads
	 * Object.equals instead of overriding it.
	 */
	public boolean equals(DBObject obj) {
		return false;
	}
	public void setTimeStamp(long stamp) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		timestamp = stamp;
	}
	public long getTimeStamp() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return timestamp;
	}
	public boolean isChanged() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return changeFlag;
	}
	/**
	 * Gives null when the change flag is clear, otherwise a one-element Vector holding this
	 * object.
	 */
	public Vector getUpdated() {
		Vector v = null;
		if (this.isChanged()) {
			v = new Vector();
			v.addElement(this);
		}
		return v;
	}
	/**
	 * Copies every stored field of modifieddbobject onto this object and returns 0. The caller
	 * must pass a Network; any other DBObject fails the cast. Index maintenance happens before the
	 * name is overwritten, since updateIndexValue needs the old name.
	 */
	public int update(boolean checklock, DBObject modifieddbobject, long newtimestamp, GetObjectByRef objectbyrefgetter, OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helper1, Object helper2)
		throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		Network modifiedobject = (Network) modifieddbobject;
		// Optimistic lock: with checklock set, stamps must match exactly. Example: this stamp 5
		// and incoming stamp 4 throws ExceptionOptimisticLock and leaves this object untouched.
		if (checklock) {
			if (this.timestamp != modifiedobject.getTimeStamp()) {
				throw new ExceptionOptimisticLock("ERROR: could not update the Network:" + modifiedobject.getName());
			}
		}
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		// A rename updates the name index only on a server update, moving this object from the old
		// key to the new one.
		if (!modifiedobject.name.equals(this.name)) {
			if (isserverupdate) {
				p_oscoll.updateIndexValue(this.getClass(), Network.INDEX_NAME, this.name, modifiedobject.name, this);
			}
		}
		// Server updates drop the reference; client-side updates take the incoming object's
		// reference.
		if (isserverupdate) {
			if ((ODIObjectState & (byte) 2) != 0)
				com.odi.ObjectStore.dirty(this);
			dbref = null;
		}
		else {
			this.setDBReference(modifiedobject.getDBReference());
		}
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		// The single dirty guard here comes before all the direct field assignments that follow.
		this.timestamp = newtimestamp;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		// Fields are copied by reference, so afterwards both instances share the same Notes,
		// CreationInfo and property arrays.
		this.notes = modifiedobject.notes;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.creationinfo = modifiedobject.creationinfo;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.name = modifiedobject.name;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.description = modifiedobject.description;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.ref1 = modifiedobject.ref1;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.ref2 = modifiedobject.ref2;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.ref3 = modifiedobject.ref3;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.ref4 = modifiedobject.ref4;
		if (modifiedobject.ODIObjectState < 0)
			com.odi.ObjectStore.fetch(modifiedobject);
		this.enabled = modifiedobject.enabled;
		if (modifiedobject.ODIObjectState < 0)

			com.odi.ObjectStore.fetch(modifiedobject);
		this.inboundprops = modifiedobject.inboundprops;
		if (modifiedobject.ODIObjectState < 0)

			com.odi.ObjectStore.fetch(modifiedobject);
		this.outboundprops = modifiedobject.outboundprops;
		if (modifiedobject.ODIObjectState < 0)

			com.odi.ObjectStore.fetch(modifiedobject);
		this.networktype = modifiedobject.networktype;
		// Taken from the incoming object, like the stored fields, although it is transient.
		this.indexincollection = modifiedobject.indexincollection;
		return 0;
	}
	public DBReference getDBReference() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return this.dbref;
	}
	/**
	 * Writes the field without the dirty guard the other setters use; the dirty call runs only if
	 * the assignment throws.
	 */
	public void setDBReference(DBReference d) {
		try {
			this.dbref = d;
		}
		catch (Exception e) {
			com.odi.ObjectStore.dirty(this);
		}
	}
	/**
	 * These three answer with fixed values: -1, null and 0, whatever the arguments.
	 */
	public int compareKeyTo(Object value) {
		return -1;
	}
	public String getFieldType(String fieldname) {
		return null;
	}
	public int updateValue(String fieldname, Object newvalue) {
		return 0;
	}
	public long getPessimisticLockTimestamp() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return this.pessimisticlocktimestamp;
	}
	public void setPessimisticLockTimestamp(long l) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		this.pessimisticlocktimestamp = l;
	}
	/**
	 * Derived from the name's hash, so two networks with equal names get the same id.
	 */
	public int getObjectId() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return this.name.hashCode();
	}
	/**
	 * No fetch is done here, since this field is transient and never loaded from the store.
	 */
	public int getIndexInCollection() {
		return this.indexincollection;
	}
	public void setIndexInCollection(int i) {
		this.indexincollection = i;
	}
	/**
	 * Both relation hooks return true and perform no work.
	 */
	public boolean deleteObjectRelations(OSConnector conn, String source, int level) throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout {
		return true;
	}
	public boolean addDBObject(OSConnector conn, int p_code, OSCollection p_coll, String source, RootInterface rootp, SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation, ExceptionDBManager {
		return true;
	}
	/**
	 * Example: 2 gives "FTP"; 0 or any code outside 1 to 3 gives "UNKNOWN".
	 */
	public final static String getNameForType(int networktype) {
		String returnvalue = "UNKNOWN";
		switch (networktype) {
			case 1 :
				return "DISK";
			case 2 :
				return "FTP";
			case 3 :
				return "HTTP";
		}
		return returnvalue;
	}
	/**
	 * Exact, case-sensitive match: "FTP" gives 2, "ftp" gives -1. The name must not be null, since
	 * equals is called on it.
	 */
	public final static int getTypeForName(String networktypename) {
		int returnvalue = -1;
		if (networktypename.equals("DISK"))
			return 1;
		if (networktypename.equals("FTP"))
			return 2;
		if (networktypename.equals("HTTP"))
			return 3;

		return returnvalue;
	}
	/**
	 * Formats as name, a colon, then description, for example "net1:main link".
	 */
	public String toString() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return this.name + ":" + this.description;
	}
	public String getVersion() {
		return VERSION;
	}
	public void setChanged(boolean b) {
		if ((ODIObjectState & (byte) 2) != 0)
			com.odi.ObjectStore.dirty(this);
		changeFlag = b;
	}
	/**
	 * Holds eight string entries, despite the initial capacity of 7; concatenation with "" turns a
	 * null field into "null". Properties, notes, creation info and timestamps are not included.
	 */
	public Hashtable getAllValues() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		Hashtable returnvalue = new Hashtable(7);
		returnvalue.put("name", "" + this.name);
		returnvalue.put("description", "" + this.description);
		returnvalue.put("enabled", "" + this.enabled);
		returnvalue.put("networktype", "" + this.networktype);
		returnvalue.put("ref1", "" + this.ref1);
		returnvalue.put("ref2", "" + this.ref2);
		returnvalue.put("ref3", "" + this.ref3);
		returnvalue.put("ref4", "" + this.ref4);
		return returnvalue;
	}
	/**
	 * Applies recognised keys from h through the dirty guard; a null h or null values are skipped,
	 * and unknown keys are ignored.
	 */
	public void setAllValues(Hashtable h) {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		if (h == null)
			return;
		Object obj = null;
		String tempkey = "";
		String tempvalue = "";
		String classname = "";
		int tempi = 0;
		long templ = 0;
		boolean tempb = false;
		Vector v = null;
		Vector vprop = new Vector();
		JProperty newprop = null;
		// The try wraps the whole loop, so a NumberFormatException stops all remaining keys; since
		// Hashtable order is unspecified, which keys were already applied cannot be predicted.
		try {
			Enumeration e = h.keys();
			while (e.hasMoreElements()) {
				// Keys must be Strings; any other key type throws ClassCastException, which is not
				// caught here.
				tempkey = (String) e.nextElement();
				obj = h.get(tempkey);
				if (obj == null)
					continue;
				if (tempkey.equals("name")) {
					if ((ODIObjectState & (byte) 2) != 0)
						com.odi.ObjectStore.dirty(this);
					name = new String("" + obj);
				}
				else
					if (tempkey.equals("description")) {
						if ((ODIObjectState & (byte) 2) != 0)
							com.odi.ObjectStore.dirty(this);
						description = new String("" + obj);
					}
					else
						if (tempkey.equals("ref1")) {
							if ((ODIObjectState & (byte) 2) != 0)
								com.odi.ObjectStore.dirty(this);
							ref1 = new String("" + obj);
						}
						else
							if (tempkey.equals("ref2")) {
								if ((ODIObjectState & (byte) 2) != 0)
									com.odi.ObjectStore.dirty(this);
								ref2 = new String("" + obj);
							}
							else
								if (tempkey.equals("ref3")) {
									if ((ODIObjectState & (byte) 2) != 0)
										com.odi.ObjectStore.dirty(this);
									ref3 = new String("" + obj);
								}
								else
									if (tempkey.equals("ref4")) {
										if ((ODIObjectState & (byte) 2) != 0)
											com.odi.ObjectStore.dirty(this);
										ref4 = new String("" + obj);
									}
									else
										if (tempkey.equals("networktype")) {
											// Example: "3" sets the type to 3; "abc" throws and
											// ends the loop.
											tempi = Integer.parseInt(new String("" + obj));
											if ((ODIObjectState & (byte) 2) != 0)
												com.odi.ObjectStore.dirty(this);
											this.networktype = tempi;
										}
										else
											if (tempkey.equals("xx")) {
												templ = Long.parseLong(new String("" + obj));
											}
											else
												if (tempkey.equals("enabled")) {
													// Boolean.valueOf gives true only for "true" in any
													// case; every other text sets enabled to false.
													tempb = Boolean.valueOf(new String("" + obj)).booleanValue();
													if ((ODIObjectState & (byte) 2) != 0)
														com.odi.ObjectStore.dirty(this);
													this.enabled = tempb;
												}
			}
		}
		catch (NumberFormatException ne) {
		}
	}
	/**
	 * Accessors for the store's reference and state byte; they bypass the fetch guard because they
	 * handle that bookkeeping itself.
	 */
	public com.odi.imp.ObjectReference ODIgetRef() {
		return ODIref;
	}
	public void ODIsetRef(com.odi.imp.ObjectReference reference) {
		ODIref = reference;
	}
	public byte ODIgetState() {
		return ODIObjectState;
	}
	public void ODIsetState(byte b) {
		ODIObjectState = b;
	}
	/**
	 * The shallow copy gets a new hash code, no store reference and state 0, so none of its guards
	 * fire and it is not tied to the original's stored instance.
	 */
	protected synchronized Object clone() throws CloneNotSupportedException {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		Network network = (Network) super.clone();
		network.ODITheHashCode = network.ODIComputeHashCode();
		network.ODIref = null;
		network.ODIObjectState = (byte) 0;
		return network;
	}
	/**
	 * Returns the stored hash code instead of one computed from field values, so it stays stable
	 * when fields change.
	 */
	public int hashCode() {
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
		return ODITheHashCode;
	}
	private int ODIComputeHashCode() {
		return com.odi.util.HashPersistent.getNextHashCode();
	}
	/**
	 * Sets no field; initializeContents is what fills an instance built this way from the stored
	 * contents.
	 */
	public Network(ClassInfo info) {
	}
	/**
	 * Field numbers must match those in flushContents: 1 is the hash code, 2 to 15 follow the
	 * declaration order. changeFlag, dbref and transient fields are not read.
	 */
	public void initializeContents(GenericObject object) {
		ClassInfo myclassinfo = Network.myOdiClassInfoInstance;
		this.ODITheHashCode = object.getIntField(1, myclassinfo);
		this.name = object.getStringField(2, myclassinfo);
		this.description = object.getStringField(3, myclassinfo);
		this.ref1 = object.getStringField(4, myclassinfo);
		this.ref2 = object.getStringField(5, myclassinfo);
		this.ref3 = object.getStringField(6, myclassinfo);
		this.ref4 = object.getStringField(7, myclassinfo);
		notes = (Notes) object.getClassField(8, myclassinfo);
		this.creationinfo = (CreationInfo) object.getClassField(9, myclassinfo);
		this.enabled = object.getBooleanField(10, myclassinfo);
		this.inboundprops = (JProperty[]) object.getArrayField(11, myclassinfo);
		this.outboundprops = (JProperty[]) object.getArrayField(12, myclassinfo);
		this.networktype = object.getIntField(13, myclassinfo);
		this.timestamp = object.getLongField(14, myclassinfo);
		this.pessimisticlocktimestamp = object.getLongField(15, myclassinfo);
	}
	/**
	 * Writes the same 15 fields under the same numbers that initializeContents reads; changing one
	 * side requires the same change on the other.
	 */
	public void flushContents(GenericObject object) {
		ClassInfo myclassinfo = Network.myOdiClassInfoInstance;
		object.setIntField(1, this.ODITheHashCode, myclassinfo);
		object.setStringField(2, this.name, myclassinfo);
		object.setStringField(3, this.description, myclassinfo);
		object.setStringField(4, this.ref1, myclassinfo);
		object.setStringField(5, this.ref2, myclassinfo);
		object.setStringField(6, this.ref3, myclassinfo);
		object.setStringField(7, this.ref4, myclassinfo);
		object.setClassField(8, notes, myclassinfo);
		object.setClassField(9, this.creationinfo, myclassinfo);
		object.setBooleanField(10, this.enabled, myclassinfo);
		object.setArrayField(11, this.inboundprops, myclassinfo);
		object.setArrayField(12, this.outboundprops, myclassinfo);
		object.setIntField(13, this.networktype, myclassinfo);
		object.setLongField(14, this.timestamp, myclassinfo);
		object.setLongField(15, this.pessimisticlocktimestamp, myclassinfo);
	}
	/**
	 * Resets the same 15 stored fields to null, 0 or false; changeFlag, dbref and
	 * indexincollection keep their values.
	 */
	public void clearContents() {
		this.ODITheHashCode = 0;
		this.name = null;
		this.description = null;
		this.ref1 = null;
		this.ref2 = null;
		this.ref3 = null;
		this.ref4 = null;
		notes = null;
		this.creationinfo = null;
		this.enabled = false;
		this.inboundprops = null;
		this.outboundprops = null;
		this.networktype = 0;
		this.timestamp = 0;
		this.pessimisticlocktimestamp = 0;
	}
}
