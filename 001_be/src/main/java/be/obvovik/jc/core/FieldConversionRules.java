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

/**
 FieldConversionRules contains all settings of a <b>specific</b> object FieldConversionRules belonging to Converter object.
 */

public class FieldConversionRules implements Serializable, IPersistent {
	/**
	 * Each instance draws its hash code once, at construction, from HashPersistent. hashCode()
	 * returns this value rather than one computed from the flags, and initializeContents replaces
	 * it with the stored one.
	 */
	private int ODITheHashCode = HashPersistent.getNextHashCode();
	static final long serialVersionUID = -7835350686674659497L;
	public static final String VERSION = "1.0.005 (03/09/2001)";
	/** when TRUE (DEFAULT) then the validate() method of the element is called and an error is raised (returned) when false */
	public boolean checkediallowablecharacters; // OPTIONAL ! If undefined or not assigned, then always checked
	/** when TRUE (DEFAULT) then the validate() method of the element is called and an error is raised (returned) when false */
	public boolean checkalphabeticchars; // OPTIONAL ! If undefined or not assigned, then always checked
	/** when TRUE then errors are NOT thrown if an element fails (edifact) CHECKED validation */
	public boolean continueoncheckedierror; // OPTIONAL ! If undefined or not assigned, then false
	/** When TRUE then all string outputs are converted to upper case */
	public boolean convertstringtouppercase; // OPTIONAL ! If undefined or not assigned, then false
	/** when TRUE (DEFAULT) then never an error is thrown when the length of the formatted string
	 output is out of the visible range specified by this field (in and out length) */
	public boolean continueonfieldlengtherror; // OPTIONAL ! If undefined or not assigned, then true
	/** when TRUE then always the decimal point and more than allowed digits are stripped from the
	 in- and output and no error is thrown BUT the value is always integer ; be carefull to use
	 this flag ! If false (DEFAULT) then an error is always thrown */
	public boolean continueontoomanydecimalplaces; // OPTIONAL ! If undefined or not assigned, then false
	/** If true then the fieldformatter will truncate (cut) output values which are longer than the output
	 length specified by this field; if false then blanks are filled or an error is thrown (according to
	 continueonfieldlengterror flag). */
	public boolean truncateoutput; // OPTIONAL ! If undefined or not assigned, then true
	private transient ObjectReference ODIref;
	public transient byte ODIObjectState;
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.FieldConversionRules");

	public boolean get__checkediallowablecharacters() {
		// A negative state makes the getter call ObjectStore.fetch first, so the field is read
		// only after the store has filled it. Every getter and reader in this class follows this
		// pattern.
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return checkediallowablecharacters;
	}

	public boolean get__checkalphabeticchars() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return checkalphabeticchars;
	}

	public boolean get__continueoncheckedierror() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return continueoncheckedierror;
	}

	public boolean get__convertstringtouppercase() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return convertstringtouppercase;
	}

	public boolean get__continueonfieldlengtherror() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return continueonfieldlengtherror;
	}

	public boolean get__continueontoomanydecimalplaces() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return continueontoomanydecimalplaces;
	}

	public boolean get__truncateoutput() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return truncateoutput;
	}

	public void set__checkediallowablecharacters(boolean value) {
		// When bit value 2 of the state is set, ObjectStore.dirty is called before the write, so
		// the store is notified before the field changes. Every setter follows this order.
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		checkediallowablecharacters = value;
	}

	public void set__checkalphabeticchars(boolean value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		checkalphabeticchars = value;
	}

	public void set__continueoncheckedierror(boolean value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		continueoncheckedierror = value;
	}

	public void set__convertstringtouppercase(boolean value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		convertstringtouppercase = value;
	}

	public void set__continueonfieldlengtherror(boolean value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		continueonfieldlengtherror = value;
	}

	public void set__continueontoomanydecimalplaces(boolean value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		continueontoomanydecimalplaces = value;
	}

	public void set__truncateoutput(boolean value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		truncateoutput = value;
	}

	/**
	 * Defaults: both character checks on, field length errors tolerated and output truncated,
	 * everything else off. The ClassInfo constructor and clearContents do not apply these
	 * defaults.
	 */
	public FieldConversionRules() {
		checkediallowablecharacters = true; // OPTIONAL ! If undefined or not assigned, then always checked
		checkalphabeticchars = true;
		continueoncheckedierror = false;
		convertstringtouppercase = false; // OPTIONAL ! If undefined or not assigned, then false
		continueonfieldlengtherror = true;
		continueontoomanydecimalplaces = false;
		truncateoutput = true;
	}

	/** Returns a new FieldConversionRules object with the same flag values as this one */
	public FieldConversionRules cloneIt() {
		// Builds a fresh object instead of calling clone(), so the copy gets its own hash code and
		// no persistent reference. Only the seven flags are carried over.
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		// The constructor defaults are overwritten by the assignments below, so every flag ends up
		// equal to this object's.
		FieldConversionRules returnvalue = new FieldConversionRules();
		// set allowed characters:
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}

		returnvalue.checkediallowablecharacters = this.checkediallowablecharacters;
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}

		returnvalue.checkalphabeticchars = this.checkalphabeticchars;
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}

		returnvalue.continueoncheckedierror = this.continueoncheckedierror;
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}

		returnvalue.convertstringtouppercase = this.convertstringtouppercase;
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}

		returnvalue.continueonfieldlengtherror = this.continueonfieldlengtherror;
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}

		returnvalue.continueontoomanydecimalplaces = this.continueontoomanydecimalplaces;
		if ((returnvalue.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(returnvalue);
		}

		returnvalue.truncateoutput = this.truncateoutput;
		return returnvalue;
	} ////// end cloneIt()

	/** Returns String containing the version */
	public String getVersion() {
		return VERSION;
	} ////// end getVersion()

	/**
	 This method returns ONLY the current simple type fields, each converted to its String value.
	 The keys are the attribute names; see <i>setAllValues</i> for taking them in again.
	 
	 @param deepfetchlevel  Describes how many levels of subclasses may be expanded; this class has no inner objects to expand.
	 */
	public Hashtable getAllValues(int deepfetchlevel) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		// Values are the strings true and false, keyed by field name, so the table can be fed back
		// to setAllValues unchanged. Example: a fresh object gives truncateoutput=true and
		// convertstringtouppercase=false.
		Hashtable returnvalue = new Hashtable(7); // OK, 7 ATTRIBUTES
		returnvalue.put("checkediallowablecharacters", "" + checkediallowablecharacters);
		returnvalue.put("checkalphabeticchars", "" + checkalphabeticchars);
		returnvalue.put("continueoncheckedierror", "" + continueoncheckedierror);
		returnvalue.put("convertstringtouppercase", "" + convertstringtouppercase);
		returnvalue.put("continueonfieldlengtherror", "" + continueonfieldlengtherror);
		returnvalue.put("continueontoomanydecimalplaces", "" + continueontoomanydecimalplaces);
		returnvalue.put("truncateoutput", "" + truncateoutput);
		return returnvalue;
	} ////// end getAllValues()

	/**
	 Use this internal setAllValues method to take in all values from the by the
	 <i>getAllValues</i> method generated hashtable. The keys in the hashtable are the Attribute names of the corresponding
	 Class attributes; unknown keys and null values are skipped.
	 
	 @param values  A hashtable containing ALREADY prepared and con-verted! fields to SIMPLE attribute values.
	 */
	public void setAllValues(Hashtable values)
			throws ExceptionDBManager,
			ExceptionDBObjectRelation,
			ExceptionBadDBObjectVariableValue {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		// Where needed, do some transformations.
		Object obj = null;
		String tempkey = "";
		String tempvalue = "";
		int tempi = 0;
		boolean tempb = false;

		// Keys must be Strings, or the cast throws ClassCastException. Keys matching no field are
		// passed over without error.
		for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
			tempkey = (String) keys.nextElement();
			obj = values.get(tempkey);
			// A null value leaves the current flag unchanged.
			if (obj == null) {
				continue;
			}
			if (tempkey.equals("checkediallowablecharacters")) {
				// if the field format is not text then you must convert to it to set it
				obj = new String("" + obj);
				// Any value is turned into its text first, so a Boolean or a String both work.
				// Boolean.valueOf gives true only for true in any letter case; any other text,
				// such as yes or 1, sets the flag false.
				tempb = Boolean.valueOf((String) obj).booleanValue();
				// next is implemented for data-integrity !!
				if ((ODIObjectState & 2) != 0) {
					ObjectStore.dirty(this);
				}

				this.checkediallowablecharacters = tempb;
				continue;
			}
			if (tempkey.equals("checkalphabeticchars")) {
				// if the field format is not text then you must convert to it to set it
				obj = new String("" + obj);
				tempb = Boolean.valueOf((String) obj).booleanValue();
				// next is implemented for data-integrity !!
				if ((ODIObjectState & 2) != 0) {
					ObjectStore.dirty(this);
				}

				this.checkalphabeticchars = tempb;
				continue;
			}
			if (tempkey.equals("continueoncheckedierror")) {
				obj = new String("" + obj);
				tempb = Boolean.valueOf((String) obj).booleanValue();
				// next is implemented for data-integrity !!
				if ((ODIObjectState & 2) != 0) {
					ObjectStore.dirty(this);
				}

				this.continueoncheckedierror = tempb;
				continue;
			}
			if (tempkey.equals("convertstringtouppercase")) {
				obj = new String("" + obj);
				tempb = Boolean.valueOf((String) obj).booleanValue();
				// next is implemented for data-integrity !!
				if ((ODIObjectState & 2) != 0) {
					ObjectStore.dirty(this);
				}

				this.convertstringtouppercase = tempb;
				continue;
			}
			if (tempkey.equals("continueonfieldlengtherror")) {
				obj = new String("" + obj);
				tempb = Boolean.valueOf((String) obj).booleanValue();
				// next is implemented for data-integrity !!
				if ((ODIObjectState & 2) != 0) {
					ObjectStore.dirty(this);
				}

				this.continueonfieldlengtherror = tempb;
				continue;
			}
			if (tempkey.equals("continueontoomanydecimalplaces")) {
				obj = new String("" + obj);
				tempb = Boolean.valueOf((String) obj).booleanValue();
				// next is implemented for data-integrity !!
				if ((ODIObjectState & 2) != 0) {
					ObjectStore.dirty(this);
				}

				this.continueontoomanydecimalplaces = tempb;
				continue;
			}
			if (tempkey.equals("truncateoutput")) {
				obj = new String("" + obj);
				tempb = Boolean.valueOf((String) obj).booleanValue();
				// next is implemented for data-integrity !!
				if ((ODIObjectState & 2) != 0) {
					ObjectStore.dirty(this);
				}

				this.truncateoutput = tempb;
				continue;
			}
		}
	} ////// end setAllValues()

	public ObjectReference ODIgetRef() {
		return ODIref;
	}

	public void ODIsetRef(ObjectReference value) {
		ODIref = value;
	}

	public byte ODIgetState() {
		return ODIObjectState;
	}

	public void ODIsetState(byte newstate) {
		ODIObjectState = newstate;
	}

	/**
	 * The copy gets a new hash code, no persistent reference and state 0, so it is not tied to the
	 * stored original. The fetch first makes sure the copied flags are the stored ones.
	 */
	protected synchronized Object clone() throws CloneNotSupportedException {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		FieldConversionRules ODIObject = (FieldConversionRules) super.clone();
		ODIObject.ODITheHashCode = ODIObject.ODIComputeHashCode();
		ODIObject.ODIref = null;
		ODIObject.ODIObjectState = (byte) 0;
		return ODIObject;
	}

	/**
	 * Fetches first because the hash code is one of the stored fields and is replaced by
	 * initializeContents.
	 */
	public int hashCode() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		return ODITheHashCode;
	}

	private int ODIComputeHashCode() {
		return HashPersistent.getNextHashCode();
	}

	/**
	 * Field 1 is the hash code and fields 2 to 8 are the flags in declaration order. flushContents
	 * writes the same numbers, so both methods must change together.
	 */
	public void initializeContents(GenericObject ODIGenericVersion) {
		ClassInfo myTypeInfo = myOdiClassInfoInstance;
		ODITheHashCode = ODIGenericVersion.getIntField(1, myTypeInfo);
		checkediallowablecharacters = ODIGenericVersion.getBooleanField(2, myTypeInfo);
		checkalphabeticchars = ODIGenericVersion.getBooleanField(3, myTypeInfo);
		continueoncheckedierror = ODIGenericVersion.getBooleanField(4, myTypeInfo);
		convertstringtouppercase = ODIGenericVersion.getBooleanField(5, myTypeInfo);
		continueonfieldlengtherror = ODIGenericVersion.getBooleanField(6, myTypeInfo);
		continueontoomanydecimalplaces = ODIGenericVersion.getBooleanField(7, myTypeInfo);
		truncateoutput = ODIGenericVersion.getBooleanField(8, myTypeInfo);
	}

	/**
	 * Must use the same field numbers as initializeContents, or stored objects come back with
	 * their flags in the wrong fields.
	 */
	public void flushContents(GenericObject ODIGenericVersion) {
		ClassInfo myTypeInfo = myOdiClassInfoInstance;
		ODIGenericVersion.setIntField(1, ODITheHashCode, myTypeInfo);
		ODIGenericVersion.setBooleanField(2, checkediallowablecharacters, myTypeInfo);
		ODIGenericVersion.setBooleanField(3, checkalphabeticchars, myTypeInfo);
		ODIGenericVersion.setBooleanField(4, continueoncheckedierror, myTypeInfo);
		ODIGenericVersion.setBooleanField(5, convertstringtouppercase, myTypeInfo);
		ODIGenericVersion.setBooleanField(6, continueonfieldlengtherror, myTypeInfo);
		ODIGenericVersion.setBooleanField(7, continueontoomanydecimalplaces, myTypeInfo);
		ODIGenericVersion.setBooleanField(8, truncateoutput, myTypeInfo);
	}

	/**
	 * Sets every flag to false, not to the constructor defaults, and sets the hash code to 0.
	 */
	public void clearContents() {
		ODITheHashCode = 0;
		checkediallowablecharacters = false;
		checkalphabeticchars = false;
		continueoncheckedierror = false;
		convertstringtouppercase = false;
		continueonfieldlengtherror = false;
		continueontoomanydecimalplaces = false;
		truncateoutput = false;
	}

	/**
	 * Has no body, so the flags keep Java's false default. Only the hash code comes from the field
	 * initializer.
	 */
	public FieldConversionRules(ClassInfo myClassInfo) {
	}
}
