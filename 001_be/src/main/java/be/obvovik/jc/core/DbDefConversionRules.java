/*
 * Holds a set of boolean switches that say which field type conversions are allowed, plus two
 * switches for overlapping buffer writes and null defaults, and makes the object storable through
 * the ObjectStore persistence library. The getters and copy methods first check ODIObjectState and
 * fetch the contents when it is negative. The setters and setAllValues first call dirty when bit 2
 * of that state is set. initializeContents and flushContents move the hash code and the 24 flags
 * to and from a GenericObject by field number. getAllValues and setAllValues expose the same flags
 * as a name-to-string Hashtable for bulk copying, and cloneIt and clone build new detached
 * instances.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

// ==============================================================================
// ===============				Public Class		====================
// ==============================================================================

/** This class defines the rules governing field conversions.
* It can be used to prohibit or allow type conversions.
*/
public class DbDefConversionRules implements Serializable, IPersistent {
	/**
	 * The serialization id is fixed so that serialized instances stay readable after recompiling,
	 * as long as the field layout stays compatible.
	 */
	static final long							serialVersionUID	= 8074881306783278078L;

	/** Current class version	 */
	public final static String					VERSION				= "1.0.006 (30/08/2001)";

	/** Allow integer to alpha field conversion. */
	public boolean 						allow_int_to_alpha			= true;

	/** Allow long to alpha field conversion */
	public boolean						allow_long_to_alpha			= true;

	/** Allow double to alpha field conversion */
	public boolean						allow_double_to_alpha		= true;

	/** Allow date to alpha field conversion */
	public boolean						allow_date_to_alpha			= true;

	/** Allow string to alpha field conversion */
	public boolean						allow_string_to_alpha		= true;

	/** Allow long to integer field conversion */
	public boolean 						allow_long_to_int			= true;

	/** Allow double to integer field conversion */
	public boolean 						allow_double_to_int			= true;

	/** Allow date to integer field conversion. */
	public boolean 						allow_date_to_int			= true;

	/** Allow string to integer field conversion. */
	public boolean 						allow_string_to_int			= true;

	/** Allow alpha to integer field conversion. */
	public boolean 						allow_alpha_to_int			= true;

	/** Allow double to long field conversion */
	public boolean 						allow_double_to_long		= true;

	/** Allow date to long field conversion */
	public boolean 						allow_date_to_long			= true;

	/** Allow string to long field conversion */
	public boolean 						allow_string_to_long		= true;

	/** Allow alpha to long field conversion */
	public boolean 						allow_alpha_to_long			= true;

	/** Allow date to double field conversion */
	public boolean 						allow_date_to_double		= true;

	/** Allow string to double field conversion */
	public boolean 						allow_string_to_double		= true;

	/** Allow alpha field to double conversion */
	public boolean 						allow_alpha_to_double		= true;

	/** Allow integer to date field conversion */
	public boolean 						allow_int_to_date			= true;

	/** Allow long to date field conversion */
	public boolean 						allow_long_to_date			= true;

	/** Allow double to date field conversion */
	public boolean 						allow_double_to_date		= true;

	/** Allows string to date field conversion. */
	public boolean 						allow_string_to_date		= true;

	/** Allow alpha to date field conversion. */
	public boolean 						allow_alpha_to_date			= true;


	/** If true, the user is allowed to modify parts of the buffer
		which overlap with other records.
	*/
	public boolean						allow_writing_overlapping_fields = false;

	
	/** When this flag is set to true, jC considers that the default
	* value for a field is null and not 0/empty (string).
	*/
	public boolean						usenullasdefault			= true;	


	/** Builds the conversion rules with default values. */
	public DbDefConversionRules() {
	}


	public void DbDeFConversionRules() {
	}


	/** Clone a conversion rules object. */
	public DbDefConversionRules cloneIt() {
		// A negative state means the persistent contents are not loaded yet. The fields are
		// fetched before copying, so the copy takes the stored flag values and not whatever the
		// unloaded fields happen to hold.
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		// The copy comes from the public constructor, so it starts with the field initializer
		// defaults and a fresh hash code. Those defaults are all conversions true, overlapping
		// writes false and null as default true. Each flag is then overwritten below.
		DbDefConversionRules returnvalue = new DbDefConversionRules();

		// Bit 2 of the new object's state is tested before every assignment, using the same write
		// pattern as the setters. A freshly constructed instance has state 0, so none of these
		// dirty calls fire unless the state has been set by then.
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_int_to_alpha = allow_int_to_alpha;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_long_to_alpha = allow_long_to_alpha;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_double_to_alpha = allow_double_to_alpha;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_date_to_alpha = allow_date_to_alpha;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_string_to_alpha = allow_string_to_alpha;

		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_long_to_int = allow_long_to_int;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_double_to_int = allow_double_to_int;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_date_to_int = allow_date_to_int;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_string_to_int = allow_string_to_int;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_alpha_to_int = allow_alpha_to_int;

		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_double_to_long = allow_double_to_long;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_date_to_long = allow_date_to_long;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_string_to_long = allow_string_to_long;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_alpha_to_long = allow_alpha_to_long;

		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_date_to_double = allow_date_to_double;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_string_to_double = allow_string_to_double;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_alpha_to_double = allow_alpha_to_double;

		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_int_to_date = allow_int_to_date;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_long_to_date = allow_long_to_date;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_double_to_date = allow_double_to_date;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_string_to_date = allow_string_to_date;
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_alpha_to_date = allow_alpha_to_date;

		// The two non-conversion switches are copied as well, so the copy carries all 24 flags. A
		// flag added to the class must also be copied here, or the copy keeps its constructor
		// default.
		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.allow_writing_overlapping_fields = allow_writing_overlapping_fields;

		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.usenullasdefault = usenullasdefault;

		// The returned object has its own hash code and no persistence reference, because the
		// constructor never sets ODIref.
		return		returnvalue;

	}


	/**
	 * Returns the class-wide VERSION constant. No fetch is needed because the value is static and
	 * not stored per object.
	 */
	public String	getVersion() {
		return	VERSION;
	}


	/** Get all the variables of this object as a Hashtable.
	*	This way we can store the value and the name.
	*	@param		deepfetchlevel		Level of deepfetch when copying the object's values (not used by this class).
	*/
	public Hashtable	getAllValues(int deepfetchlevel) {
		// The stored values are fetched first, so the table reflects the persistent contents even
		// for an object that was never loaded.
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		Hashtable		result;

		// The initial capacity of 24 equals the number of entries put below. Hashtable may still
		// rehash at its load factor, which affects only speed.
		result = new Hashtable(24);

		// Each key is the field name and each value is the text of the boolean, so true becomes
		// the String "true". These are exactly the keys setAllValues recognizes, so this method's
		// output can be fed straight back into it.
		result.put("allow_int_to_alpha",	new StringBuffer().append("").append(allow_int_to_alpha).toString());
		result.put("allow_long_to_alpha",	new StringBuffer().append("").append(allow_long_to_alpha).toString());
		result.put("allow_double_to_alpha",	new StringBuffer().append("").append(allow_double_to_alpha).toString());
		result.put("allow_date_to_alpha",	new StringBuffer().append("").append(allow_date_to_alpha).toString());
		result.put("allow_string_to_alpha",	new StringBuffer().append("").append(allow_string_to_alpha).toString());
		result.put("allow_long_to_int",	new StringBuffer().append("").append(allow_long_to_int).toString());
		result.put("allow_double_to_int",	new StringBuffer().append("").append(allow_double_to_int).toString());
		result.put("allow_date_to_int",	new StringBuffer().append("").append(allow_date_to_int).toString());
		result.put("allow_string_to_int",	new StringBuffer().append("").append(allow_string_to_int).toString());
		result.put("allow_alpha_to_int",	new StringBuffer().append("").append(allow_alpha_to_int).toString());
		result.put("allow_double_to_long",	new StringBuffer().append("").append(allow_double_to_long).toString());
		result.put("allow_date_to_long",	new StringBuffer().append("").append(allow_date_to_long).toString());
		result.put("allow_string_to_long",	new StringBuffer().append("").append(allow_string_to_long).toString());
		result.put("allow_alpha_to_long",	new StringBuffer().append("").append(allow_alpha_to_long).toString());
		result.put("allow_date_to_double",	new StringBuffer().append("").append(allow_date_to_double).toString());
		result.put("allow_string_to_double",	new StringBuffer().append("").append(allow_string_to_double).toString());
		result.put("allow_alpha_to_double",	new StringBuffer().append("").append(allow_alpha_to_double).toString());
		result.put("allow_int_to_date",	new StringBuffer().append("").append(allow_int_to_date).toString());
		result.put("allow_long_to_date",	new StringBuffer().append("").append(allow_long_to_date).toString());
		result.put("allow_double_to_date",	new StringBuffer().append("").append(allow_double_to_date).toString());
		result.put("allow_string_to_date",	new StringBuffer().append("").append(allow_string_to_date).toString());
		result.put("allow_alpha_to_date",	new StringBuffer().append("").append(allow_alpha_to_date).toString());
		result.put("allow_writing_overlapping_fields",	new StringBuffer().append("").append(allow_writing_overlapping_fields).toString());
		result.put("usenullasdefault",	new StringBuffer().append("").append(usenullasdefault).toString());

		return	result;

	}


	/** Sets all the variables of this object in one time, using a Hashtable with name and value.
	*	Null values and unknown keys are skipped.
	*/
	public void		setAllValues(Hashtable		values) throws ExceptionDBManager, ExceptionDBObjectRelation, ExceptionBadDBObjectVariableValue {
		// The stored contents are fetched before writing, so flags that the table does not mention
		// keep their stored values instead of unloaded ones.
		if (ODIObjectState < 0) ObjectStore.fetch(this);

 		Object						obj = null;
		String						tempkey = "";
		String						tempvalue = "";
		int							tempi = 0;
		boolean						tempb = false;

		// Walks the keys of the given table. A null table throws NullPointerException here, and
		// each key is cast to String, so a key of another type throws ClassCastException.
		Enumeration					e = values.keys();

		while(e.hasMoreElements()) {
			tempkey = (String) e.nextElement();
			obj = values.get(tempkey);
			// A null value leaves the matching field unchanged.
			if (obj == null)	continue;

			// Keys are matched exactly and case-sensitively against the field names. A key that
			// matches no branch is ignored, and Hashtable keys are unique, so each field is set at
			// most once per call.
			if (tempkey.equals("allow_int_to_alpha")) {
				// The value is turned into text and parsed by Boolean(String), which gives true
				// only for "true" in any letter case. For example Boolean.TRUE or "TRUE" give
				// true, while "yes" or "1" give false, so text that is not recognized clears the
				// flag rather than raising an error.
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				// The dirty check comes before the assignment so that the store learns of the
				// change. Every branch below repeats the same order.
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_int_to_alpha = tempb;
			} else if (tempkey.equals("allow_long_to_alpha")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_long_to_alpha = tempb;
			} else if (tempkey.equals("allow_double_to_alpha")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_double_to_alpha = tempb;
			} else if (tempkey.equals("allow_date_to_alpha")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_date_to_alpha = tempb;
			} else if (tempkey.equals("allow_string_to_alpha")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_string_to_alpha = tempb;
			} else if (tempkey.equals("allow_long_to_int")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_long_to_int = tempb;
			} else if (tempkey.equals("allow_double_to_int")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_double_to_int = tempb;
			} else if (tempkey.equals("allow_date_to_int")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_date_to_int = tempb;
			} else if (tempkey.equals("allow_string_to_int")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_string_to_int = tempb;
			} else if (tempkey.equals("allow_alpha_to_int")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_alpha_to_int = tempb;
			} else if (tempkey.equals("allow_double_to_long")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_double_to_long = tempb;
			} else if (tempkey.equals("allow_date_to_long")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_date_to_long = tempb;
			} else if (tempkey.equals("allow_string_to_long")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_string_to_long = tempb;
			} else if (tempkey.equals("allow_alpha_to_long")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_alpha_to_long = tempb;
			} else if (tempkey.equals("allow_date_to_double")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_date_to_double = tempb;
			} else if (tempkey.equals("allow_string_to_double")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_string_to_double = tempb;
			} else if (tempkey.equals("allow_alpha_to_double")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_alpha_to_double = tempb;
			} else if (tempkey.equals("allow_int_to_date")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_int_to_date = tempb;
			} else if (tempkey.equals("allow_long_to_date")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_long_to_date = tempb;
			} else if (tempkey.equals("allow_double_to_date")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_double_to_date = tempb;
			} else if (tempkey.equals("allow_string_to_date")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_string_to_date = tempb;
			} else if (tempkey.equals("allow_alpha_to_date")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_alpha_to_date = tempb;
			} else if (tempkey.equals("allow_writing_overlapping_fields")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				allow_writing_overlapping_fields = tempb;
			} else if (tempkey.equals("usenullasdefault")) {
				tempb = new Boolean(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				usenullasdefault = tempb;

			}
		} // end of while

	}


// =====================================================================
// ========			IPersistent Interface			========
// =====================================================================
	private transient ObjectReference       ODIref;
	/**
	 * The shown code reads this state byte in two ways: a negative value means fetch before
	 * reading, and bit 2 means call dirty before writing. It is transient, so Java serialization
	 * does not carry it and a deserialized instance starts at 0.
	 */
	public transient byte               ODIObjectState;

	/**
	 * Looked up once by class name and passed to every GenericObject field read and write. The
	 * string must match the fully qualified class name, so renaming or moving the class means
	 * changing it here too.
	 */
	static ClassInfo   myOdiClassInfoInstance =
		ClassInfo.get("be.obvovik.jc.core.DbDefConversionRules");

	/**
	 * Returns the reference stored by ODIsetRef. It is null for a new instance and for a copy made
	 * by clone.
	 */
	public ObjectReference ODIgetRef() {
		return ODIref;
	}

	public void ODIsetRef(ObjectReference ref) {
		ODIref = ref;
	}

	/**
	 * Plain accessors for the state byte. They neither fetch nor mark the object dirty.
	 */
	public byte ODIgetState() {
		return ODIObjectState;
	}

	public void ODIsetState(byte state) {
		ODIObjectState = state;
	}

	/**
	 * Object.clone copies every field, including the state byte and the reference. The lines below
	 * detach the copy from its source by giving it a fresh hash code, no reference and state 0.
	 */
	protected synchronized Object clone()
		throws CloneNotSupportedException
	{
		// The contents are fetched first so that the shallow copy takes the stored flag values
		// rather than unloaded ones.
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		DbDefConversionRules toReturn = (DbDefConversionRules)super.clone();
		// A new hash code is drawn so the copy does not share the source object's number.
		toReturn.ODITheHashCode  = toReturn.ODIComputeHashCode();
		// With the reference cleared, ODIgetRef on the copy returns null, just as it does for a
		// new instance.
		toReturn.ODIref            = null;
		// State 0 is not negative and has no bit 2, so the copy's getters skip the fetch and its
		// setters skip the dirty call.
		toReturn.ODIObjectState    = 0;
		return toReturn;
	}

	/**
	 * Drawn from HashPersistent.getNextHashCode when the instance is built. flushContents saves it
	 * as field 1 and initializeContents restores it, so the number survives a store and reload.
	 */
	private int ODITheHashCode = HashPersistent.getNextHashCode();

	/**
	 * Returns the stored number rather than one computed from the flags, so two instances with
	 * identical flags normally report different hash codes. The fetch makes a loaded object report
	 * its stored value instead of the one drawn at construction.
	 */
	public int hashCode()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return ODITheHashCode;
	}

	/**
	 * Takes the next number from HashPersistent and does not depend on any field value.
	 */
	private int ODIComputeHashCode()
	{
		return HashPersistent.getNextHashCode();
	}

	/**
	 * Fills the fields from a GenericObject. Its field numbers must match flushContents: 1 is the
	 * hash code and 2 to 25 are the 24 flags in declaration order. Inserting a flag therefore
	 * means renumbering both methods together.
	 */
	public void initializeContents(GenericObject      make)
	{
		ClassInfo   ODILocalClassInfoInstance = myOdiClassInfoInstance;
		ODITheHashCode                 = make.getIntField      (1, ODILocalClassInfoInstance);


		// Worked numbering: allow_int_to_alpha, the first flag, takes number 2, and
		// usenullasdefault, the last, takes 25.
		allow_int_to_alpha = make.getBooleanField(2, ODILocalClassInfoInstance);
		allow_long_to_alpha = make.getBooleanField(3, ODILocalClassInfoInstance);
		allow_double_to_alpha = make.getBooleanField(4, ODILocalClassInfoInstance);
		allow_date_to_alpha = make.getBooleanField(5, ODILocalClassInfoInstance);
		allow_string_to_alpha = make.getBooleanField(6, ODILocalClassInfoInstance);
		allow_long_to_int = make.getBooleanField(7, ODILocalClassInfoInstance);
		allow_double_to_int = make.getBooleanField(8, ODILocalClassInfoInstance);
		allow_date_to_int = make.getBooleanField(9, ODILocalClassInfoInstance);
		allow_string_to_int = make.getBooleanField(10, ODILocalClassInfoInstance);
		allow_alpha_to_int = make.getBooleanField(11, ODILocalClassInfoInstance);
		allow_double_to_long = make.getBooleanField(12, ODILocalClassInfoInstance);
		allow_date_to_long = make.getBooleanField(13, ODILocalClassInfoInstance);
		allow_string_to_long = make.getBooleanField(14, ODILocalClassInfoInstance);
		allow_alpha_to_long = make.getBooleanField(15, ODILocalClassInfoInstance);
		allow_date_to_double = make.getBooleanField(16, ODILocalClassInfoInstance);
		allow_string_to_double = make.getBooleanField(17, ODILocalClassInfoInstance);
		allow_alpha_to_double = make.getBooleanField(18, ODILocalClassInfoInstance);
		allow_int_to_date = make.getBooleanField(19, ODILocalClassInfoInstance);
		allow_long_to_date = make.getBooleanField(20, ODILocalClassInfoInstance);
		allow_double_to_date = make.getBooleanField(21, ODILocalClassInfoInstance);
		allow_string_to_date = make.getBooleanField(22, ODILocalClassInfoInstance);
		allow_alpha_to_date = make.getBooleanField(23, ODILocalClassInfoInstance);
		allow_writing_overlapping_fields = make.getBooleanField(24, ODILocalClassInfoInstance);
		usenullasdefault = make.getBooleanField(25, ODILocalClassInfoInstance);
	}

	/** Original field type: public boolean */
	public boolean get__allow_int_to_alpha() {
		// Going through this getter runs the fetch first, so the caller gets the stored value even
		// if the object was not loaded. Reading the public field directly skips that step.
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_int_to_alpha;
	}

	/** Original field type: public boolean */
	public boolean get__allow_long_to_alpha() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_long_to_alpha;
	}

	/** Original field type: public boolean */
	public boolean get__allow_double_to_alpha() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_double_to_alpha;
	}

	/** Original field type: public boolean */
	public boolean get__allow_date_to_alpha() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_date_to_alpha;
	}

	/** Original field type: public boolean */
	public boolean get__allow_string_to_alpha() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_string_to_alpha;
	}

	/** Original field type: public boolean */
	public boolean get__allow_long_to_int() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_long_to_int;
	}

	/** Original field type: public boolean */
	public boolean get__allow_double_to_int() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_double_to_int;
	}

	/** Original field type: public boolean */
	public boolean get__allow_date_to_int() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_date_to_int;
	}

	/** Original field type: public boolean */
	public boolean get__allow_string_to_int() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_string_to_int;
	}

	/** Original field type: public boolean */
	public boolean get__allow_alpha_to_int() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_alpha_to_int;
	}

	/** Original field type: public boolean */
	public boolean get__allow_double_to_long() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_double_to_long;
	}

	/** Original field type: public boolean */
	public boolean get__allow_date_to_long() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_date_to_long;
	}

	/** Original field type: public boolean */
	public boolean get__allow_string_to_long() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_string_to_long;
	}

	/** Original field type: public boolean */
	public boolean get__allow_alpha_to_long() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_alpha_to_long;
	}

	/** Original field type: public boolean */
	public boolean get__allow_date_to_double() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_date_to_double;
	}

	/** Original field type: public boolean */
	public boolean get__allow_string_to_double() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_string_to_double;
	}

	/** Original field type: public boolean */
	public boolean get__allow_alpha_to_double() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_alpha_to_double;
	}

	/** Original field type: public boolean */
	public boolean get__allow_int_to_date() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_int_to_date;
	}

	/** Original field type: public boolean */
	public boolean get__allow_long_to_date() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_long_to_date;
	}

	/** Original field type: public boolean */
	public boolean get__allow_double_to_date() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_double_to_date;
	}

	/** Original field type: public boolean */
	public boolean get__allow_string_to_date() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_string_to_date;
	}

	/** Original field type: public boolean */
	public boolean get__allow_alpha_to_date() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_alpha_to_date;
	}

	/** Original field type: public boolean */
	public boolean get__allow_writing_overlapping_fields() {
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return allow_writing_overlapping_fields;
	}

	/** Original field type: public boolean */
	public boolean get__use_null_as_default() {
		// This accessor pair uses the spelling use_null_as_default, while the field and the
		// Hashtable key are both usenullasdefault.
		if (ODIObjectState < 0) ObjectStore.fetch(this);

		return usenullasdefault;
	}

	/** Original field type: public boolean */
	public void set__allow_int_to_alpha(boolean value) {
		// The dirty call comes before the assignment, while assigning the public field directly
		// skips it. Unlike the getters, the setters do not fetch first.
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_int_to_alpha = value;
	}

	/** Original field type: public boolean */
	public void set__allow_long_to_alpha(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_long_to_alpha = value;
	}

	/** Original field type: public boolean */
	public void set__allow_double_to_alpha(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_double_to_alpha = value;
	}

	/** Original field type: public boolean */
	public void set__allow_date_to_alpha(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_date_to_alpha = value;
	}

	/** Original field type: public boolean */
	public void set__allow_string_to_alpha(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_string_to_alpha = value;
	}

	/** Original field type: public boolean */
	public void set__allow_long_to_int(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_long_to_int = value;
	}

	/** Original field type: public boolean */
	public void set__allow_double_to_int(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_double_to_int = value;
	}

	/** Original field type: public boolean */
	public void set__allow_date_to_int(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_date_to_int = value;
	}

	/** Original field type: public boolean */
	public void set__allow_string_to_int(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_string_to_int = value;
	}

	/** Original field type: public boolean */
	public void set__allow_alpha_to_int(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_alpha_to_int = value;
	}

	/** Original field type: public boolean */
	public void set__allow_double_to_long(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_double_to_long = value;
	}

	/** Original field type: public boolean */
	public void set__allow_date_to_long(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_date_to_long = value;
	}

	/** Original field type: public boolean */
	public void set__allow_string_to_long(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_string_to_long = value;
	}

	/** Original field type: public boolean */
	public void set__allow_alpha_to_long(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_alpha_to_long = value;
	}

	/** Original field type: public boolean */
	public void set__allow_date_to_double(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_date_to_double = value;
	}

	/** Original field type: public boolean */
	public void set__allow_string_to_double(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_string_to_double = value;
	}

	/** Original field type: public boolean */
	public void set__allow_alpha_to_double(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_alpha_to_double = value;
	}

	/** Original field type: public boolean */
	public void set__allow_int_to_date(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_int_to_date = value;
	}

	/** Original field type: public boolean */
	public void set__allow_long_to_date(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_long_to_date = value;
	}

	/** Original field type: public boolean */
	public void set__allow_double_to_date(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_double_to_date = value;
	}

	/** Original field type: public boolean */
	public void set__allow_string_to_date(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_string_to_date = value;
	}

	/** Original field type: public boolean */
	public void set__allow_alpha_to_date(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_alpha_to_date = value;
	}

	/** Original field type: public boolean */
	public void set__allow_writing_overlapping_fields(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		allow_writing_overlapping_fields = value;
	}

	/** Original field type: public boolean */
	public void set__use_null_as_default(boolean value) {
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);

		usenullasdefault = value;
	}


	/**
	 * Writes the hash code and the 24 flags into a GenericObject, using the same field numbers as
	 * initializeContents.
	 */
	public void flushContents(GenericObject    mate)
	{
		ClassInfo   ODILocalClassInfoInstance = myOdiClassInfoInstance;
		// The hash code is saved as field 1, so hashCode returns the same number after the object
		// is reloaded.
		mate.setIntField(      1, ODITheHashCode,                 ODILocalClassInfoInstance);


		mate.setBooleanField(2, allow_int_to_alpha, ODILocalClassInfoInstance);
		mate.setBooleanField(3, allow_long_to_alpha, ODILocalClassInfoInstance);
		mate.setBooleanField(4, allow_double_to_alpha, ODILocalClassInfoInstance);
		mate.setBooleanField(5, allow_date_to_alpha, ODILocalClassInfoInstance);
		mate.setBooleanField(6, allow_string_to_alpha, ODILocalClassInfoInstance);
		mate.setBooleanField(7, allow_long_to_int, ODILocalClassInfoInstance);
		mate.setBooleanField(8, allow_double_to_int, ODILocalClassInfoInstance);
		mate.setBooleanField(9, allow_date_to_int, ODILocalClassInfoInstance);
		mate.setBooleanField(10, allow_string_to_int, ODILocalClassInfoInstance);
		mate.setBooleanField(11, allow_alpha_to_int, ODILocalClassInfoInstance);
		mate.setBooleanField(12, allow_double_to_long, ODILocalClassInfoInstance);
		mate.setBooleanField(13, allow_date_to_long, ODILocalClassInfoInstance);
		mate.setBooleanField(14, allow_string_to_long, ODILocalClassInfoInstance);
		mate.setBooleanField(15, allow_alpha_to_long, ODILocalClassInfoInstance);
		mate.setBooleanField(16, allow_date_to_double, ODILocalClassInfoInstance);
		mate.setBooleanField(17, allow_string_to_double, ODILocalClassInfoInstance);
		mate.setBooleanField(18, allow_alpha_to_double, ODILocalClassInfoInstance);
		mate.setBooleanField(19, allow_int_to_date, ODILocalClassInfoInstance);
		mate.setBooleanField(20, allow_long_to_date, ODILocalClassInfoInstance);
		mate.setBooleanField(21, allow_double_to_date, ODILocalClassInfoInstance);
		mate.setBooleanField(22, allow_string_to_date, ODILocalClassInfoInstance);
		mate.setBooleanField(23, allow_alpha_to_date, ODILocalClassInfoInstance);
		mate.setBooleanField(24, allow_writing_overlapping_fields, ODILocalClassInfoInstance);
		// This is the last flag, number 25. A new field takes the next number here and in
		// initializeContents, and clearContents must reset it too.
		mate.setBooleanField(25, usenullasdefault, ODILocalClassInfoInstance);
	}

	/**
	 * Resets the hash code to 0 and every flag to false. This differs from the constructor
	 * defaults, where all conversion flags are true. It neither fetches nor marks the object
	 * dirty.
	 */
	public void clearContents()
	{
		ODITheHashCode                 = 0;


		allow_int_to_alpha = false;
		allow_long_to_alpha = false;
		allow_double_to_alpha = false;
		allow_date_to_alpha = false;
		allow_string_to_alpha = false;
		allow_long_to_int = false;
		allow_double_to_int = false;
		allow_date_to_int = false;
		allow_string_to_int = false;
		allow_alpha_to_int = false;
		allow_double_to_long = false;
		allow_date_to_long = false;
		allow_string_to_long = false;
		allow_alpha_to_long = false;
		allow_date_to_double = false;
		allow_string_to_double = false;
		allow_alpha_to_double = false;
		allow_int_to_date = false;
		allow_long_to_date = false;
		allow_double_to_date = false;
		allow_string_to_date = false;
		allow_alpha_to_date = false;
		allow_writing_overlapping_fields = false;
		usenullasdefault = false;
	}

	/**
	 * The ClassInfo argument is ignored. The field initializers still run, so the instance starts
	 * with the same defaults and a fresh hash code as the no-argument constructor until
	 * initializeContents overwrites them.
	 */
	public DbDefConversionRules(ClassInfo info) {
	}

}
