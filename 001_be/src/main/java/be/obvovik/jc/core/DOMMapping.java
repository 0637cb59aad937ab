/*
 * Holds one persistent record of named settings for output in EDI, mrt and XML form, for a
 * stylesheet transformation, for input character filtering, and for spare misc slots, all kept as
 * plain fields under the com.odi ObjectStore persistence layer. Each settings getter first calls
 * ObjectStore.fetch when the top bit of the state byte is set. Each settings setter first calls
 * ObjectStore.dirty when bit 2 is set, so the store is involved before any field is read or
 * changed. initializeContents and flushContents move every persistent field to and from a
 * GenericObject by fixed slot numbers 1 to 49, and clearContents blanks them. Several accessor
 * spellings (getX, get_x, get__x, set_x, set__x) reach the same fields, and getAllValues and
 * getKeyword expose the settings as strings by name, sending an "edistandard." prefix on to the
 * nested EdiStandard object.
 */
package be.obvovik.jc.core;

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
 * This class represents the mapping between an input DOM Content and an output
 */
public class DOMMapping implements Serializable, IPersistent{

	/** Single instance used by all objects of this class */    
	static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.DOMMapping");
	/**
	 * Version stamp for Java serialization; changing it makes streams written with the old value
	 * fail to deserialize with an InvalidClassException.
	 */
	static final long serialVersionUID=-1654022410479285150L;
    /**
     * Hash code taken from HashPersistent's counter when the object is built, not computed from
     * any field. hashCode returns it, flushContents saves it in slot 1, initializeContents
     * restores it from slot 1, and clone replaces it with a new counter value. Two mappings with
     * equal settings therefore normally hash differently.
     */
    private int ODITheHashCode = HashPersistent.getNextHashCode();
	
	/** The version of this class*/	
	public static final String VERSION="1.0.007 (23/01/2002)";

    /** The name of this DOM mapping */
    private String name;

    /** The discription of this DOM mapping */
	private String description;

    /** The enabled property of this DOM mapping */
    private boolean enabled;
    
    /** The following characters must be filtered out of the input stream */
    private String filter_chars;
    
// Output EDI parameters
	private String out_edi_edidirectoryname;
	private String out_edi_messagestructurename;
	/**
	 * The begin and end tags start as "UNH" and "UNT" in the no-argument constructor and become
	 * null in clearContents. getAllValues exposes them under the mixed-case keys out_edi_BOMTAG
	 * and out_edi_EOMTAG.
	 */
	private String out_edi_BOMTAG;
	private String out_edi_EOMTAG;	
	/**
	 * The EDI check flags start with checkfieldlength and checkmessagestructure true and the other
	 * four false. They are persisted in slots 10 to 15 in this declaration order.
	 */
	private boolean out_edi_checkfieldlength;
	private boolean out_edi_insertservicesegment;
	private boolean out_edi_checkmessagestructure;
	private boolean out_edi_checkmandatoryelements;
	private boolean out_edi_insertlineterminatoraftersegment;
	private boolean out_edi_converttouppercase;
	/**
	 * The only field that holds another object rather than a string or primitive. It is null until
	 * set, is stored with setClassField in slot 16, is copied through its own cloneIt, and is the
	 * target of "edistandard." keywords in getKeyword.
	 */
	private EdiStandard out_edi_edistandard;
	/**
	 * Each output group and the general group carry four spare misc strings. Each one defaults to
	 * "", is persisted, is copied by cloneIt and is listed by getAllValues.
	 */
	private String out_edi_misc1;
	private String out_edi_misc2;
	private String out_edi_misc3;
	private String out_edi_misc4;

// ouput mrt parameters
	private String out_mrt_dbdefname;
	/**
	 * Defaults to false and is persisted in slot 22 as a boolean.
	 */
	private boolean out_mrt_inputhasfieldcontainer;
	private String out_mrt_misc1;
	private String out_mrt_misc2;
	private String out_mrt_misc3;
	private String out_mrt_misc4;
	
// Output XML
	private String out_xml_encoding;
	/**
	 * Plain int with no range check; it defaults to 0 and is persisted in slot 28 with
	 * setIntField.
	 */
	private int out_xml_indenting;
	private boolean out_xml_validate;
	private String out_xml_externalschema;
	private boolean out_xml_allowjavaencodings;
	private String out_xml_misc1;
	private String out_xml_misc2;
	private String out_xml_misc3;
	private String out_xml_misc4;
    
// Ouput general parameter
	private int output_contenttype;
	
// transformation parameters
	private String transform_xslfilename;
	/**
	 * The two transformation flags default to false and are persisted in slots 38 and 39.
	 */
	private boolean transform_compilestylesheet;
	private boolean transform_flushoutputdom2xml;
	/**
	 * Free-form string that defaults to "". It is passed through untouched by setters, cloneIt and
	 * getAllValues, and nothing here parses it.
	 */
	private String transform_stylesheetparameters;
	private String transform_misc1;
	private String transform_misc2;
	private String transform_misc3;
	private String transform_misc4;
    
// general parameters
	private String misc1;
	private String misc2;
	private String misc3;
	private String misc4;
    
// general parameters
	private int input_data_sequenceno;

// persistence bookkeeping
	private transient ObjectReference ODIref;
	/**
	 * State flags read by every settings accessor. Bit 2 (0x02) makes setters call
	 * ObjectStore.dirty. The test against -2147483648 (0x80000000) looks at a sign-extended byte,
	 * so it is true exactly when the byte's top bit 0x80 is set. For example, -128 widens to
	 * 0xFFFFFF80 and triggers fetch, while 0x7F widens to 0x0000007F and does not. A new object
	 * starts at 0, and clone resets the copy to 0.
	 */
	public transient byte ODIObjectState;
    
    public void setName(String name) {
        	// The guard runs before the assignment, so dirty is called while the field still holds
        	// its old value. With state 0x02, 2 & 2 = 2 and dirty is called. With state 0x80
        	// (-128), -128 & 2 = 0 and only the assignment happens.
        	if ((ODIObjectState & 2) != 0) {
            	ObjectStore.dirty(this);
			}

        this.name = name;
    }
    
    /**
     * Sets the Description for this mapping
     */
    public void setDescription(String description) {
        	// Writes the same field as set__description. toString prints this value after the
        	// name.
        	if ((ODIObjectState & 2) != 0) {
            	ObjectStore.dirty(this);
			}
        this.description = description;
    }
    
    /**
     * Gets the Name for this mapping
     */
    public String getName() {
        // The fetch guard comes before the read, so a record whose top state bit is set is loaded
        // before its field is returned. Skipping it would return whatever the field held before
        // loading, such as null or false on a record built with the ClassInfo constructor.
        if((ODIObjectState & -2147483648) != 0) {
            ObjectStore.fetch(this);
		}
    	
        // Starts as "" on a new mapping and becomes null after clearContents, so callers can see
        // either.
        return name;
    }
    
    /**
     * Gets the Description for this mapping
     */
    public String getDescription() {
        	if((ODIObjectState & -2147483648) != 0) {
            	ObjectStore.fetch(this);
			}
        return description;
    }
    
    /**
     * Enables this mapping
     */
    public void setEnabled(boolean enabled) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

        // Same field as set_enabled and set__enabled. All three spellings mark the record dirty
        // the same way.
        this.enabled = enabled;
    }
    
    /**
     * Returns the state of the enabled flag
     */
    public boolean getEnabled() {
		// Reads the same field as get_enabled and get__enabled. A new mapping returns true, and a
		// mapping after clearContents returns false.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}

        return enabled;
    }

	/**
	 * First getter of the single-underscore family. Each getter in it returns one field unchanged
	 * after the fetch guard, with no defaulting or conversion.
	 */
	public String get_out_edi_edidirectoryname() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_edidirectoryname;
	}
	public String get_out_edi_messagestructurename() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_messagestructurename;
	}
	/**
	 * Returns "UNH" for a new mapping unless it was changed. The double-underscore spelling
	 * get__out_edi_bomtag returns the same field.
	 */
	public String get_out_edi_BOMTAG() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_BOMTAG;
	}
	public String get_out_edi_EOMTAG() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_EOMTAG;
	}
	
	/**
	 * Returns the raw field, which may be null. getAllValues instead renders a null as the
	 * four-letter string "null".
	 */
	public String get_out_edi_misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc1;
	}
	
	public String get_out_edi_misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc2;
	}
	
	public String get_out_edi_misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc3;
	}
	
	public String get_out_edi_misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc4;
	}
	
	/**
	 * True on a new mapping; the constructor sets it, unlike most other flags, which default to
	 * false.
	 */
	public boolean get_out_edi_checkfieldlength() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_checkfieldlength;
	}
	public boolean get_out_edi_insertservicesegment () {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_insertservicesegment;
	}
	
	public boolean get_out_edi_checkmessagestructure(){
		   if((ODIObjectState & -2147483648) != 0) {
            	ObjectStore.fetch(this);
        	}
		return out_edi_checkmessagestructure;
	}
	
			
	public boolean get_out_edi_checkmandatoryelements(){
		   if((ODIObjectState & -2147483648) != 0) {
            	ObjectStore.fetch(this);
        	}
		return out_edi_checkmandatoryelements;
	}

	public boolean get_out_edi_insertlineterminatoraftersegment(){
		   if((ODIObjectState & -2147483648) != 0) {
            	ObjectStore.fetch(this);
        	}
		return out_edi_insertlineterminatoraftersegment;
	}

	public boolean get_out_edi_converttouppercase(){
		   if((ODIObjectState & -2147483648) != 0) {
            	ObjectStore.fetch(this);
        	}
		return out_edi_converttouppercase;
	}

	/**
	 * May return null, which is the constructor default. Callers must test for it before use, as
	 * cloneIt and getKeyword do.
	 */
	public EdiStandard get_out_edi_edistandard() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_edistandard;
	}

	public String get_out_mrt_dbdefname(){
		   if((ODIObjectState & -2147483648) != 0) {
            	ObjectStore.fetch(this);
        	}
		return out_mrt_dbdefname;
	}
		
	/**
	 * False on a new mapping and after clearContents.
	 */
	public boolean get_out_mrt_inputhasfieldcontainer() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_inputhasfieldcontainer;
	}

	public String get_out_mrt_misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc1;
	}
	
	public String get_out_mrt_misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc2;
	}
	
	public String get_out_mrt_misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc3;
	}
	
	public String get_out_mrt_misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc4;
	}
	
	/**
	 * Returns 0 on a new mapping. getAllValues renders this int as decimal text, for example "0".
	 */
	public int get_out_xml_indenting(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_indenting;
	}
	
	/**
	 * Returns "UTF-8" on a new mapping and null after clearContents.
	 */
	public String get_out_xml_encoding() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_encoding;
	}

	public String get_out_xml_misc1(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc1;
	}
	
	public String get_out_xml_misc2(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc2;
	}
	
	public String get_out_xml_misc3(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc3;
	}
	
	public String get_out_xml_misc4(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc4;
	}

	/**
	 * False on a new mapping. This is the persisted slot-29 value.
	 */
	public boolean get_out_xml_validate(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_validate;
	}
			
	/**
	 * Returns "" on a new mapping unless a schema name was set.
	 */
	public String get_out_xml_externalschema(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_externalschema;
	}
	
	public boolean get_out_xml_allowjavaencodings(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_allowjavaencodings;
	}
				
	/**
	 * Returns -1 on a new mapping but 0 after clearContents, so the two starting states can be
	 * told apart by this value.
	 */
	public int get_input_data_sequenceno() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return input_data_sequenceno;
	}
	/**
	 * Raw int that defaults to 0. This file only stores, copies and prints it and assigns no
	 * meaning to particular values.
	 */
	public int get_output_contenttype() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return output_contenttype;
	}
	
//   
// transformation parameter get methods
//
//

	public String get_transform_xslfilename() {
		// Returns "" on a new mapping. The value is persisted in slot 37 and listed by
		// getAllValues.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_xslfilename;
	}
	
	public boolean get_transform_compilestylesheet() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_compilestylesheet;
	}
	
	/**
	 * False on a new mapping and after clearContents.
	 */
	public boolean get_transform_flushoutputdom2xml() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_flushoutputdom2xml;
	}
	
	public String get_transform_stylesheetparameters() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_stylesheetparameters;
	}
	
	public String get_transform_misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc1;
	}
	
	public String get_transform_misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc2;
	}
	
	public String get_transform_misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc3;
	}
	
	public String get_transform_misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc4;
	}
	
	/**
	 * General-purpose spare slot. It has the same guard and return as the group-specific misc
	 * getters.
	 */
	public String get_misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc1;
	}
	
	public String get_misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc2;
	}
	
	public String get_misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc3;
	}
	
	public String get_misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc4;
	}
/////////////////////////////////////////////////////////////////////////////////
		
	public boolean get_enabled() {
		// Duplicate spelling of getEnabled that reads the same enabled field.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return enabled;
	}
	/**
	 * Returns the string the constructor set unless it was changed. It is persisted in slot 5 and
	 * copied by cloneIt.
	 */
	public String get_filter_chars() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return filter_chars;
	}
	
/////////////////////////////////////////////////////////////////////////////	
	
	public void set_out_edi_edidirectoryname(String in_out_edi_edidirectoryname) {
		// First setter of the single-underscore family. Each one applies the bit-2 dirty guard and
		// then assigns the argument as given, with no validation, so null and empty strings are
		// stored too.
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_edidirectoryname = in_out_edi_edidirectoryname;
	}
	
	public void set_out_edi_messagestructurename(String in_out_edi_messagestructurename) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_messagestructurename = in_out_edi_messagestructurename;
	}
	
	/**
	 * Writes out_edi_BOMTAG, the same field that set__out_edi_bomtag writes.
	 */
	public void set_out_edi_BOMTAG(String in_out_edi_BOMTAG) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_BOMTAG = in_out_edi_BOMTAG;
	}
	
	public void set_out_edi_EOMTAG(String in_out_edi_EOMTAG) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_EOMTAG = in_out_edi_EOMTAG;
	}
	
	public void set_out_edi_misc1(String in_out_edi_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc1 = in_out_edi_misc1;
	}
	
	public void set_out_edi_misc2(String in_out_edi_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc2 = in_out_edi_misc2;
	}
	
	public void set_out_edi_misc3(String in_out_edi_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc3 = in_out_edi_misc3;
	}

	public void set_out_edi_misc4(String in_out_edi_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc4 = in_out_edi_misc4;
	}

	/**
	 * Stores the flag read by get_out_edi_checkfieldlength and get__out_edi_checkfieldlength.
	 */
	public void set_out_edi_checkfieldlength(boolean in_out_edi_checkfieldlength) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_checkfieldlength = in_out_edi_checkfieldlength;
	}
	
	public void set_out_edi_insertservicesegment(boolean in_out_edi_insertservicesegment) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_insertservicesegment = in_out_edi_insertservicesegment;
	}
	
	public void set_out_edi_checkmessagestructure(boolean in_out_edi_checkmessagestructure) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_checkmessagestructure = in_out_edi_checkmessagestructure;
	}
	
	public void set_out_edi_checkmandatoryelements(boolean in_out_edi_checkmandatoryelements) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_checkmandatoryelements = in_out_edi_checkmandatoryelements;
	}
	
	public void set_out_edi_insertlineterminatoraftersegment(boolean in_out_edi_insertlineterminatoraftersegment) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_insertlineterminatoraftersegment = in_out_edi_insertlineterminatoraftersegment;
	}
	
	public void set_out_edi_converttouppercase(boolean in_out_edi_converttouppercase) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_converttouppercase = in_out_edi_converttouppercase;
	}
	
	/**
	 * Stores the passed reference itself, not a copy, so later changes to that EdiStandard are
	 * seen through this mapping. Only cloneIt makes a separate copy.
	 */
	public void set_out_edi_edistandard(EdiStandard in_out_edi_edistandard) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_edistandard = in_out_edi_edistandard;
	}

	public void set_out_mrt_dbdefname(String in_out_mrt_dbdefname) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_dbdefname = in_out_mrt_dbdefname;
	}	

	public void set_out_mrt_inputhasfieldcontainer(boolean in_out_mrt_inputhasfieldcontainer) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_inputhasfieldcontainer = in_out_mrt_inputhasfieldcontainer;
	}	

	public void set_out_mrt_misc1(String in_out_mrt_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc1 = in_out_mrt_misc1;
	}
	
	public void set_out_mrt_misc2(String in_out_mrt_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc2 = in_out_mrt_misc2;
	}
	
	public void set_out_mrt_misc3(String in_out_mrt_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc3 = in_out_mrt_misc3;
	}

	public void set_out_mrt_misc4(String in_out_mrt_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc4 = in_out_mrt_misc4;
	}
	
	/**
	 * Accepts any int, including negative values, with no range check.
	 */
	public void set_out_xml_indenting(int in_out_xml_indenting) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_indenting = in_out_xml_indenting;
	}
	
	public void set_out_xml_encoding(String in_out_xml_encoding) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_encoding = in_out_xml_encoding;
	}

	public void set_out_xml_misc1(String in_out_xml_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc1 = in_out_xml_misc1;
	}
	
	public void set_out_xml_misc2(String in_out_xml_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc2 = in_out_xml_misc2;
	}
	
	public void set_out_xml_misc3(String in_out_xml_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc3 = in_out_xml_misc3;
	}
	
	public void set_out_xml_misc4(String in_out_xml_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc4 = in_out_xml_misc4;
	}
	
	public void set_out_xml_validate(boolean in_out_xml_validate) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_validate = in_out_xml_validate;
	}
		
	public void set_out_xml_externalschema(String in_out_xml_externalschema) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_externalschema = in_out_xml_externalschema;
	}

	public void set_out_xml_allowjavaencodings(boolean in_out_xml_allowjavaencodings) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_allowjavaencodings = in_out_xml_allowjavaencodings;
	}

	
	/**
	 * The parameter shadows the field, which is why the assignment needs this.
	 */
	public void set_output_contenttype(int output_contenttype) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.output_contenttype = output_contenttype;
	}
	
	
	/**
	 * Stores the stylesheet name as given; nothing here checks that it names an existing file.
	 */
	public void set_transform_xslfilename(String in_transform_xslfilename) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_xslfilename = in_transform_xslfilename;
	}
	
	public void set_transform_compilestylesheet(boolean in_transform_compilestylesheet) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_compilestylesheet = in_transform_compilestylesheet;
	}
	
	public void set_transform_flushoutputdom2xml(boolean in_transform_flushoutputdom2xml) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_flushoutputdom2xml = in_transform_flushoutputdom2xml;
	}
	
	public void set_transform_stylesheetparameters(String in_transform_stylesheetparameters) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_stylesheetparameters = in_transform_stylesheetparameters;
	}
	
	public void set_transform_misc1(String in_transform_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc1 = in_transform_misc1;
	}
	 
	public void set_transform_misc2(String in_transform_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc2 = in_transform_misc2;
	}

	public void set_transform_misc3(String in_transform_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc3 = in_transform_misc3;
	}
	
	public void set_transform_misc4(String in_transform_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc4 = in_transform_misc4;
	}
	
	public void set_misc1(String misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc1 = misc1;
	}
	
	public void set_misc2(String misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc2 = misc2;
	}
	
	public void set_misc3(String misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc3 = misc3;
	}
	
	public void set_misc4(String misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc4 = misc4;
	}
	
//	
// general parameters set methods
//	
	
	public void set_enabled(boolean enabled) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.enabled = enabled;
	}


	
	/**
	 * Replaces the whole filter string. No parsing or checking of its contents happens here.
	 */
	public void set_filter_chars(String filter_chars) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.filter_chars = filter_chars;
	}

	
	/**
	 * Accepts any int, including -1, which is the value a new mapping starts with.
	 */
	public void set_input_data_sequenceno(int sequenceno) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.input_data_sequenceno = sequenceno;
	}                                               

    /**
     * Start of the double-underscore getter family. Each getter mirrors its single-underscore twin
     * over the same field, so a change to one field's handling must be made in both places.
     */
    public String get__name() {
    	if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
    	}      	
    	return name;    
    }
    public String get__description() {
    	if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
   		}      
    	return description;    
    }
    
    public boolean get__enabled() {
    	if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
   		}      
    	return enabled;    
    }    
 	
	public String get__out_edi_edidirectoryname() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_edidirectoryname;
	}

	public String get__out_edi_messagestructurename() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_messagestructurename;
	}
	
	/**
	 * The method name is lower case, but it reads the upper-case field out_edi_BOMTAG.
	 */
	public String get__out_edi_bomtag() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_BOMTAG;
	}
		
	public String get__out_edi_eomtag() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_EOMTAG;
	}

	public String get__out_edi_misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc1;
	}
	
	public String get__out_edi_misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc2;
	}
	
	public String get__out_edi_misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc3;
	}
	
	public String get__out_edi_misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		return out_edi_misc4;
	}
	
	public boolean get__out_edi_checkfieldlength() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_checkfieldlength;
	}
	
	public boolean get__out_edi_insertservicesegment () {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_insertservicesegment;
	}
	
	public boolean get__out_edi_checkmessagestructure(){
		if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
    	}
		return out_edi_checkmessagestructure;
	}
	
			
	public boolean get__out_edi_checkmandatoryelements(){
		if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
    	}
		return out_edi_checkmandatoryelements;
	}

	public boolean get__out_edi_insertlineterminatoraftersegment(){
		if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
    	}
		return out_edi_insertlineterminatoraftersegment;
	}

	public boolean get__out_edi_converttouppercase(){
		if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
    	}
		return out_edi_converttouppercase;
	}

	/**
	 * Same null rule as get_out_edi_edistandard: it returns null until a standard is set.
	 */
	public EdiStandard get__out_edi_edistandard() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}	
		
		return out_edi_edistandard;
	}

	public String get__out_mrt_dbdefname(){
		if((ODIObjectState & -2147483648) != 0) {
        	ObjectStore.fetch(this);
    	}
		return out_mrt_dbdefname;
	}
		
	public boolean get__out_mrt_inputhasfieldcontainer() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_inputhasfieldcontainer;
	}

	public String get__out_mrt_misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc1;
	}
	
	public String get__out_mrt_misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc2;
	}
	
	public String get__out_mrt_misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc3;
	}
	
	public String get__out_mrt_misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_mrt_misc4;
	}
	
	/**
	 * Same int as get_out_xml_indenting, which is 0 by default.
	 */
	public int get__out_xml_indenting(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_indenting;
	}
	
	public String get__out_xml_encoding() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_encoding;
	}

	public String get__out_xml_misc1(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc1;
	}
	
	public String get__out_xml_misc2(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc2;
	}
	
	public String get__out_xml_misc3(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc3;
	}
	
	public String get__out_xml_misc4(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_misc4;
	}

	public String get__out_xml_externalschema(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_externalschema;
	}

	public boolean get__out_xml_validate(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_validate;
	}
			
	public boolean get__out_xml_allowjavaencodings(){
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return out_xml_allowjavaencodings;
	}

	//
	// End of output parameters
	//

	/////////////////////////////////////
	//
	// start of general mapping parameters
	//
	
				
	public int get__input_data_sequenceno() {
		// Returns -1 for a new mapping and 0 after clearContents.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return input_data_sequenceno;
	}
	
	public int get__output_contenttype() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return output_contenttype;
	}
	
	//   
	// transformation parameter get methods
	//
	//

	public String get__transform_xslfilename() {
		// Mirrors get_transform_xslfilename over the same field.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_xslfilename;
	}
	
	public boolean get__transform_compilestylesheet() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_compilestylesheet;
	}
	
	public boolean get__transform_flushoutputdom2xml() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_flushoutputdom2xml;
	}
	
	public String get__transform_stylesheetparameters() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_stylesheetparameters;
	}
	
	public String get__transform_misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc1;
	}
	
	public String get__transform_misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc2;
	}
	
	public String get__transform_misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc3;
	}
	
	public String get__transform_misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return transform_misc4;
	}
	
	public String get__misc1() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc1;
	}
	
	public String get__misc2() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc2;
	}
	
	public String get__misc3() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc3;
	}
	
	public String get__misc4() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return misc4;
	}
	/////////////////////////////////////////////////////////////////////////////////
	public String get__filter_chars() {
		// Mirrors get_filter_chars over the same field.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}
		return filter_chars;
	}
	
	/////////////////////////////////////////////////////////////////////////////	

	public void set__name(String name) {
		// Same effect as setName: a dirty guard, then the assignment.
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.name = name;
	}

	public void set__description(String description) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.description = description;
	}
	
	public void set__out_edi_edidirectoryname(String in_out_edi_edidirectoryname) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_edidirectoryname = in_out_edi_edidirectoryname;
	}
	
	public void set__out_edi_messagestructurename(String in_out_edi_messagestructurename) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_messagestructurename = in_out_edi_messagestructurename;
	}
	
	/**
	 * The method name is lower case, but it writes out_edi_BOMTAG, the field set_out_edi_BOMTAG
	 * also writes.
	 */
	public void set__out_edi_bomtag(String in_out_edi_BOMTAG) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_BOMTAG = in_out_edi_BOMTAG;
	}
	
	public void set__out_edi_eomtag(String in_out_edi_EOMTAG) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_EOMTAG = in_out_edi_EOMTAG;
	}

	public void set__out_edi_misc1(String in_out_edi_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc1 = in_out_edi_misc1;
	}
	
	public void set__out_edi_misc2(String in_out_edi_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc2 = in_out_edi_misc2;
	}

	public void set__out_edi_misc3(String in_out_edi_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc3 = in_out_edi_misc3;
	}
	
	public void set__out_edi_misc4(String in_out_edi_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_misc4 = in_out_edi_misc4;
	}
	
	public void set__out_edi_checkfieldlength(boolean in_out_edi_checkfieldlength) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_checkfieldlength = in_out_edi_checkfieldlength;
	}
	
	public void set__out_edi_insertservicesegment(boolean in_out_edi_insertservicesegment) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_insertservicesegment = in_out_edi_insertservicesegment;
	}
	
	public void set__out_edi_checkmessagestructure(boolean in_out_edi_checkmessagestructure) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_checkmessagestructure = in_out_edi_checkmessagestructure;
	}
	
	public void set__out_edi_checkmandatoryelements(boolean in_out_edi_checkmandatoryelements) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_checkmandatoryelements = in_out_edi_checkmandatoryelements;
	}
	
	public void set__out_edi_insertlineterminatoraftersegment(boolean in_out_edi_insertlineterminatoraftersegment) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_insertlineterminatoraftersegment = in_out_edi_insertlineterminatoraftersegment;
	}
	
	public void set__out_edi_converttouppercase(boolean in_out_edi_converttouppercase) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_converttouppercase = in_out_edi_converttouppercase;
	}
	
	/**
	 * Like set_out_edi_edistandard, it stores the reference without copying it.
	 */
	public void set__out_edi_edistandard(EdiStandard in_out_edi_edistandard) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_edi_edistandard = in_out_edi_edistandard;
	}

	public void set__out_mrt_dbdefname(String in_out_mrt_dbdefname) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_dbdefname = in_out_mrt_dbdefname;
	}	
	
	public void set__out_mrt_inputhasfieldcontainer(boolean in_out_mrt_inputhasfieldcontainer) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_inputhasfieldcontainer = in_out_mrt_inputhasfieldcontainer;
	}	
	
	public void set__out_mrt_misc1(String in_out_mrt_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc1 = in_out_mrt_misc1;
	}
	
	public void set__out_mrt_misc2(String in_out_mrt_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc2 = in_out_mrt_misc2;
	}
	
	public void set__out_mrt_misc3(String in_out_mrt_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc3 = in_out_mrt_misc3;
	}

	public void set__out_mrt_misc4(String in_out_mrt_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_mrt_misc4 = in_out_mrt_misc4;
	}
	
	/**
	 * No range check, so any int is stored.
	 */
	public void set__out_xml_indenting(int in_out_xml_indenting) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_indenting = in_out_xml_indenting;
	}
	
	public void set__out_xml_encoding(String in_out_xml_encoding) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_encoding = in_out_xml_encoding;
	}

	public void set__out_xml_misc1(String in_out_xml_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc1 = in_out_xml_misc1;
	}
	
	public void set__out_xml_misc2(String in_out_xml_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc2 = in_out_xml_misc2;
	}
	
	public void set__out_xml_misc3(String in_out_xml_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc3 = in_out_xml_misc3;
	}
	
	public void set__out_xml_misc4(String in_out_xml_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_misc4 = in_out_xml_misc4;
	}
	
	public void set__out_xml_externalschema(String in_out_xml_externalschema) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_externalschema = in_out_xml_externalschema;
	} 
	
	public void set__out_xml_validate(boolean in_out_xml_validate) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_validate = in_out_xml_validate;
	}  
	
	public void set__out_xml_allowjavaencodings(boolean in_out_xml_allowjavaencodings) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		out_xml_allowjavaencodings = in_out_xml_allowjavaencodings;
	}  
	
	/**
	 * The parameter shadows the field, hence the this qualifier.
	 */
	public void set__output_contenttype(int output_contenttype) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.output_contenttype = output_contenttype;
	}
	
	
	public void set__transform_xslfilename(String in_transform_xslfilename) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_xslfilename = in_transform_xslfilename;
	}
	
	public void set__transform_compilestylesheet(boolean in_transform_compilestylesheet) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_compilestylesheet = in_transform_compilestylesheet;
	}
	
	public void set__transform_flushoutputdom2xml(boolean in_transform_flushoutputdom2xml) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_flushoutputdom2xml = in_transform_flushoutputdom2xml;
	}
	
	public void set__transform_stylesheetparameters(String in_transform_stylesheetparameters) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_stylesheetparameters = in_transform_stylesheetparameters;
	}
	
	public void set__transform_misc1(String in_transform_misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc1 = in_transform_misc1;
	}
	 
	public void set__transform_misc2(String in_transform_misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc2 = in_transform_misc2;
	}

	public void set__transform_misc3(String in_transform_misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc3 = in_transform_misc3;
	}
	
	public void set__transform_misc4(String in_transform_misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		transform_misc4 = in_transform_misc4;
	}
	
	public void set__misc1(String misc1) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc1 = misc1;
	}
	
	public void set__misc2(String misc2) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc2 = misc2;
	}
	
	public void set__misc3(String misc3) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc3 = misc3;
	}
	
	public void set__misc4(String misc4) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.misc4 = misc4;
	}
	
	//	
	// general parameters set methods
	//	
	
	public void set__enabled(boolean enabled) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.enabled = enabled;
	}



	/**
	 * Mirrors set_filter_chars over the same field.
	 */
	public void set__filter_chars(String filter_chars) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.filter_chars = filter_chars;
	}

	
	/**
	 * Mirrors set_input_data_sequenceno over the same field.
	 */
	public void set__input_data_sequenceno(int sequenceno) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}

		this.input_data_sequenceno = sequenceno;
	}

    /** 
     * Default Constructor
     */
    public DOMMapping() {
    // The constructor assigns fields directly without fetch or dirty guards. A just-built object
    // has state 0 and nothing to load.
    name="";
    description="";
    enabled=true;
    // This default string is what get_filter_chars returns until something replaces it.
    filter_chars="13 10";
	out_edi_edidirectoryname="";
	out_edi_messagestructurename="";
	// The default tag pair is "UNH" and "UNT". These are the values getKeyword("out_edi_bomtag")
	// and getKeyword("out_edi_eomtag") return on a new mapping.
	out_edi_BOMTAG = "UNH";
	out_edi_EOMTAG = "UNT";	
	out_edi_checkfieldlength=true;
	out_edi_insertservicesegment=false;
	out_edi_checkmessagestructure=true;
	out_edi_checkmandatoryelements=false;
	out_edi_insertlineterminatoraftersegment=false;
	out_edi_converttouppercase=false;
	// No standard is attached by default, so getKeyword returns null for any "edistandard." key
	// until one is set.
	out_edi_edistandard=null;
	out_edi_misc1="";
	out_edi_misc2="";
	out_edi_misc3="";
	out_edi_misc4="";

// ouput mrt parameters
	out_mrt_dbdefname="";
	out_mrt_inputhasfieldcontainer=false;
	out_mrt_misc1="";
	out_mrt_misc2="";
	out_mrt_misc3="";
	out_mrt_misc4="";

// Output xml parameters
	out_xml_encoding="UTF-8";
	// Indenting 0 is also the value clearContents leaves.
	out_xml_indenting=0;
	out_xml_validate=false;
	out_xml_externalschema="";
	out_xml_allowjavaencodings=false;
	out_xml_misc1="";
	out_xml_misc2="";
	out_xml_misc3="";
	out_xml_misc4="";
	

// content
	output_contenttype=0;
	
// transformation parameters
	transform_xslfilename="";
	transform_compilestylesheet=false;
	transform_flushoutputdom2xml=false;
	transform_stylesheetparameters="";
	transform_misc1="";
	transform_misc2="";
	transform_misc3="";
	transform_misc4="";

	// general parameters
	misc1="";
	misc2="";
	misc3="";
	misc4="";
	
	// general parameters
	input_data_sequenceno=-1;    
    }
    
	public void setAllValues(java.util.Hashtable hashtable) {
	}
	
    /**
     * Builds a new mapping and copies every setting field by field. Strings and primitives are
     * copied by assignment, and the EdiStandard is copied through its own cloneIt with clonelevel
     * and two null arguments. The fetch guard comes first, so the source's fields are loaded
     * before they are read.
     */
    public DOMMapping cloneIt(int clonelevel) {
	if((ODIObjectState & -2147483648) != 0) {
            ObjectStore.fetch(this);
	}
		
		// The constructor gives the copy its own hash code from the counter, default values, and a
		// state byte of 0.
		DOMMapping destinationobject=new DOMMapping();
			// Each assignment into the copy is preceded by the same bit-2 dirty test used by the
			// setters. The copy's state is 0 at this point, so dirty is only called if that byte
			// changes in between.
			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.name = name;
			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.enabled=enabled;
			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.description=description;	
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_edi_edidirectoryname=out_edi_edidirectoryname;	
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_edi_messagestructurename=out_edi_messagestructurename;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_edi_BOMTAG=out_edi_BOMTAG;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_edi_EOMTAG=out_edi_EOMTAG;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_edi_checkfieldlength=out_edi_checkfieldlength;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_edi_insertservicesegment=out_edi_insertservicesegment;
        if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_edi_checkmessagestructure=out_edi_checkmessagestructure;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_edi_checkmandatoryelements=out_edi_checkmandatoryelements;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_edi_insertlineterminatoraftersegment=out_edi_insertlineterminatoraftersegment;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_edi_converttouppercase=out_edi_converttouppercase;
		// When the source has no standard, the copy keeps the null that the constructor set.
		if (out_edi_edistandard!=null){
			if ((destinationobject.ODIObjectState & 2) != 0) {
				ObjectStore.dirty(destinationobject);}        
        	// Only this nested copy receives clonelevel; the rest of the copy ignores it.
        	destinationobject.out_edi_edistandard=(EdiStandard)out_edi_edistandard.cloneIt(clonelevel,null,null);
		}
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_edi_misc1=out_edi_misc1;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_edi_misc2=out_edi_misc2;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_edi_misc3=out_edi_misc3;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_edi_misc4=out_edi_misc4;

		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_mrt_dbdefname=out_mrt_dbdefname;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_mrt_inputhasfieldcontainer=out_mrt_inputhasfieldcontainer;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_mrt_misc1=out_mrt_misc1;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_mrt_misc2=out_mrt_misc2;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}
        destinationobject.out_mrt_misc3=out_mrt_misc3;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_mrt_misc4=out_mrt_misc4;
		
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_xml_encoding=out_xml_encoding;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_xml_indenting=out_xml_indenting;       
        if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_xml_misc1=out_xml_misc1;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_xml_misc2=out_xml_misc2;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}          
        destinationobject.out_xml_misc3=out_xml_misc3;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.out_xml_misc4=out_xml_misc4;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}          
        destinationobject.out_xml_externalschema=out_xml_externalschema;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}          
        destinationobject.out_xml_validate=out_xml_validate;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}          
        destinationobject.out_xml_allowjavaencodings=out_xml_allowjavaencodings;

			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}          
        destinationobject.input_data_sequenceno=input_data_sequenceno;
			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}          
        destinationobject.output_contenttype=output_contenttype;

				if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.transform_xslfilename=transform_xslfilename;
			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.transform_compilestylesheet=transform_compilestylesheet;
			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.transform_flushoutputdom2xml=transform_flushoutputdom2xml;
			if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.transform_stylesheetparameters=transform_stylesheetparameters;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        
        destinationobject.transform_misc1=transform_misc1;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.transform_misc2=transform_misc2;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.transform_misc3=transform_misc3;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.transform_misc4=transform_misc4;

		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.misc1=misc1;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.misc2=misc2;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.misc3=misc3;
		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
        destinationobject.misc4=misc4;

		if ((destinationobject.ODIObjectState & 2) != 0) {
			ObjectStore.dirty(destinationobject);}        
	// The filter string is copied last. It is read through this, but it is the same field as
	// elsewhere.
	destinationobject.filter_chars=this.filter_chars;	
	
	////////////////////////////////////////////////////////////////
	return destinationobject;
    }

    /**
     * Return all values in a hash table
     */
    public Hashtable getAllValues() {
		
		// Fields are fetched once up front so that every value below is read from loaded state.
		if((ODIObjectState & -2147483648) != 0) {
            		ObjectStore.fetch(this);
		}

		// The initial capacity of 65 leaves room for the entries added below without the Hashtable
		// rehashing.
		Hashtable returnvalue = new Hashtable(65);

		// Each value is turned into a String with "" + value. Booleans become "true" or "false",
		// ints become decimal text, and a null field becomes "null" rather than being left out,
		// because a Hashtable rejects null values.
		returnvalue.put("name", "" + name);
		returnvalue.put("enabled", "" + enabled);
		returnvalue.put("description", "" + description);
		returnvalue.put("out_edi_edidirectoryname", "" + out_edi_edidirectoryname);
		returnvalue.put("out_edi_messagestructurename", "" + out_edi_messagestructurename);
		// The mixed-case keys here are why getKeyword falls back to a case-insensitive scan after
		// its direct lookup.
		returnvalue.put("out_edi_BOMTAG", "" + out_edi_BOMTAG);
		returnvalue.put("out_edi_EOMTAG", "" + out_edi_EOMTAG);
		
		returnvalue.put("out_edi_misc1", "" + out_edi_misc1);
		returnvalue.put("out_edi_misc2", "" + out_edi_misc2);
		returnvalue.put("out_edi_misc3", "" + out_edi_misc3);
		returnvalue.put("out_edi_misc4", "" + out_edi_misc4);

		returnvalue.put("out_mrt_dbdefname", "" + out_mrt_dbdefname);
		returnvalue.put("out_mrt_misc1", "" + out_mrt_misc1);
		returnvalue.put("out_mrt_misc2", "" + out_mrt_misc2);
		returnvalue.put("out_mrt_misc3", "" + out_mrt_misc3);
		returnvalue.put("out_mrt_misc4", "" + out_mrt_misc4);

		returnvalue.put("transform_stylesheetparameters", "" + transform_stylesheetparameters);
		returnvalue.put("transform_misc1", "" + transform_misc1);
		returnvalue.put("transform_misc2", "" + transform_misc2);
		returnvalue.put("transform_misc3", "" + transform_misc3);
		returnvalue.put("transform_misc4", "" + transform_misc4);
		
		returnvalue.put("misc1", "" + misc1);
		returnvalue.put("misc2", "" + misc2);
		returnvalue.put("misc3", "" + misc3);
		returnvalue.put("misc4", "" + misc4);
		
		returnvalue.put("out_xml_encoding", "" + out_xml_encoding);
		returnvalue.put("out_xml_misc1", "" + out_xml_misc1);
		returnvalue.put("out_xml_misc2", "" + out_xml_misc2);
		returnvalue.put("out_xml_misc3", "" + out_xml_misc3);
		returnvalue.put("out_xml_misc4", "" + out_xml_misc4);
		returnvalue.put("transform_xslfilename", "" + transform_xslfilename);
		
		
		returnvalue.put("out_mrt_inputhasfieldcontainer", "" + out_mrt_inputhasfieldcontainer);
		returnvalue.put("out_edi_checkfieldlength", "" + out_edi_checkfieldlength);
		
		returnvalue.put("out_edi_insertservicesegment", "" + out_edi_insertservicesegment);		
		returnvalue.put("out_edi_checkmessagestructure", "" +out_edi_checkmessagestructure);
		returnvalue.put("out_edi_checkmandatoryelements", "" + out_edi_checkmandatoryelements);
		returnvalue.put("out_edi_insertlineterminatoraftersegment", "" + out_edi_insertlineterminatoraftersegment);
		returnvalue.put("out_edi_converttouppercase", "" + out_edi_converttouppercase);

		returnvalue.put("transform_compilestylesheet", "" + transform_compilestylesheet);
		returnvalue.put("transform_flushoutputdom2xml", "" + transform_flushoutputdom2xml);

		returnvalue.put("out_xml_indenting", "" + out_xml_indenting);
		returnvalue.put("output_contenttype","" + output_contenttype);
		// The standard is rendered with its own toString, or as "null" when no standard is set.
		returnvalue.put("out_edi_edistandard","" + out_edi_edistandard);
		return returnvalue;
	}

	/**
     *
	 * Method to transform itself in readable format
	 */

    public String toString() {
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}

		// Joins name and description with " : ". A new mapping prints " : " because both start as
		// "".
		return (name + " : " + description);
	}
    
    /**
	 * Method to get the Version of this class
     */
    public String getVersion(){
        // No fetch guard, because VERSION is a static constant and not a persistent field.
        return VERSION;
    }
    
    /*
     * Get the value of the keyword passed
     */
    public String getKeyword(String tempkeyword) {
	// Loads fields before getAllValues or the nested standard is read.
	if ((ODIObjectState & -2147483648) != 0) {
		ObjectStore.fetch(this);
	}

	String returnvalue = null;

	// Null and one-character keywords return null at once, so the shortest keyword looked up is
	// two characters.
	if ( (tempkeyword == null) || (tempkeyword.length() < 2 )) {
		return (null);
	}

	// Lower-casing happens before both the table lookup and the split, so lookups are
	// case-insensitive on input; getAllValues keys are then compared ignoring case.
	tempkeyword = tempkeyword.toLowerCase();

	// The first dot decides the split. For "edistandard.a.b", the prefix is "edistandard" and
	// "a.b" is passed on unchanged.
	int tempi = tempkeyword.indexOf(".");

	Object temp = null;

	String tsubkeyword = "";

	// tempi < 1 covers both no dot (-1) and a leading dot (0). For example, ".name" is looked up
	// whole and finds no entry.
	if (tempi < 1) {
            		// The whole table is rebuilt on every call, so results always reflect the
            		// current fields.
            		Hashtable allvalues = getAllValues();
		temp = allvalues.get(tempkeyword);
		// Runs only when the direct lookup missed. For example, "OUT_EDI_BOMTAG" becomes
		// "out_edi_bomtag", which misses, and the scan then matches "out_edi_BOMTAG" and stops
		// when temp is set.
		for (Enumeration keys = allvalues.keys(); temp == null && keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (key.equalsIgnoreCase(tempkeyword)) {
				temp = allvalues.get(key);
			}
		}
		if (temp != null) {
			returnvalue = (String) (temp);
		}
		return (returnvalue);
	}
	
	//Only one sub object is handled
	tsubkeyword = tempkeyword.substring(0, tempi);
	// The keyword becomes the text after the first dot; for example, "edistandard.version" leaves
	// "version".
	tempkeyword = tempkeyword.substring(tempi + 1);
	
	// Only the "edistandard" prefix is handled. Any other prefix falls through with returnvalue
	// still null.
	if (tsubkeyword.equals("edistandard")) {
		if (out_edi_edistandard==null) {
			return (null);
		}

		Object value;		

		// The standard's getVariable result is tried first. Any non-null value is turned into text
		// with "" + value.
		value=out_edi_edistandard.getVariable(tempkeyword);

		if (value!=null) {
			returnvalue="" + value;
		} else {
			// The standard's own getKeyword is consulted only when getVariable returned null, and
			// its result, which may be null, is passed back as is.
			returnvalue=out_edi_edistandard.getKeyword(tempkeyword);
		}
	}
	
	return returnvalue;
    }

	///////////////////////////////////////////
	// Database access related methods
	///////////////////////////////////////////

	/**
	 * Internal method:
	 * get the reference of this object
	 */
	public ObjectReference ODIgetRef() {
		// Returns the reference last set by ODIsetRef, or null on a new mapping or a clone.
		return (ODIref);
	}

	/**
	 * Internal method:
	 * set the reference of this object
	 */
	public void ODIsetRef(ObjectReference ref) {
		this.ODIref = ref;
	}

	/**
	 * Internal method:
	 * get the status of this object
	 */
	public byte ODIgetState() {
		// Returns the raw state byte with no fetch, because reading it must not trigger loading.
		return (ODIObjectState);
	}

	/**
	 * Internal method:
	 * set the status of this object
	 */

	public void ODIsetState(byte status) {
		// Replaces the whole state byte. The fetch and dirty guards test its top bit (0x80) and
		// bit 0x02.
		this.ODIObjectState = status;
	}

	/**
	 * Method to clone this object
	 */
	protected synchronized Object clone() throws CloneNotSupportedException {
		// The fetch runs first so that the shallow copy made by super.clone receives loaded
		// values, not unloaded defaults.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}

		// Step one:
		// Clone this objects memory.
		DOMMapping ret = (DOMMapping) super.clone();

		// Clear the ODI related pointers
		// because they should not copied ...
		ret.ODITheHashCode = ret.ODIComputeHashCode();
		// The copy's persistence reference is cleared; the copy shares the original's settings
		// values but not its store identity.
		ret.ODIref = null;
		// With state 0 the copy's accessors skip both fetch and dirty calls.
		ret.ODIObjectState = 0x00;
		return (ret);
	}
    
	
	/**
	 * Internal method:
	 * get the hashcode
	 */
    public int hashCode() {
		// Fetches before returning, so a record with its top state bit set has its stored hash
		// code restored from slot 1 by loading.
		if ((ODIObjectState & -2147483648) != 0) {
			ObjectStore.fetch(this);
		}

		return (ODITheHashCode);
	}    
    
	private int ODIComputeHashCode() {
		// Draws the next value from HashPersistent's counter. The object constructor's field
		// initializer and clone both get their hash codes this way.
		int tempHashCode = HashPersistent.getNextHashCode();
		return (tempHashCode);
	}    
	
	/************************************************************************************************/

	/**
	 *
	 * This method is meant for internal bookkeeping
	 */
	public void initializeContents(GenericObject tempObject) {
		
		// Reads the persistent slots in numeric order from 1 to 49. The numbers must match
		// flushContents exactly, or values would land in the wrong fields when a record is loaded.
		ClassInfo tempClassInfo = myOdiClassInfoInstance;

		// Slot 1 carries the stored hash code, so a loaded record keeps the hash it had when it
		// was flushed.
		ODITheHashCode = tempObject.getIntField(1, tempClassInfo);
	
		name  = tempObject.getStringField(2, tempClassInfo);
		description  = tempObject.getStringField(3, tempClassInfo);
	
		enabled  = tempObject.getBooleanField(4, tempClassInfo);
	
		filter_chars=tempObject.getStringField(5, tempClassInfo);

		out_edi_edidirectoryname  = tempObject.getStringField(6, tempClassInfo);
		out_edi_messagestructurename  = tempObject.getStringField(7, tempClassInfo);
		out_edi_BOMTAG  = tempObject.getStringField(8, tempClassInfo);
		out_edi_EOMTAG  = tempObject.getStringField(9, tempClassInfo);	
		out_edi_checkfieldlength  = tempObject.getBooleanField(10, tempClassInfo);
		out_edi_insertservicesegment  = tempObject.getBooleanField(11, tempClassInfo);
		out_edi_checkmessagestructure  = tempObject.getBooleanField(12, tempClassInfo);
		out_edi_checkmandatoryelements  = tempObject.getBooleanField(13, tempClassInfo);
		out_edi_insertlineterminatoraftersegment  = tempObject.getBooleanField(14, tempClassInfo);
		out_edi_converttouppercase  = tempObject.getBooleanField(15, tempClassInfo);
		// Slot 16 holds an object field, and the cast requires the stored value to be an
		// EdiStandard or null.
		out_edi_edistandard  = (EdiStandard)tempObject.getClassField(16, tempClassInfo);
		out_edi_misc1  = tempObject.getStringField(17, tempClassInfo);
		out_edi_misc2  = tempObject.getStringField(18, tempClassInfo);
		out_edi_misc3  = tempObject.getStringField(19, tempClassInfo);
		out_edi_misc4  = tempObject.getStringField(20, tempClassInfo);


		out_mrt_dbdefname  = tempObject.getStringField(21, tempClassInfo);
		out_mrt_inputhasfieldcontainer  = tempObject.getBooleanField(22, tempClassInfo);		
		out_mrt_misc1  = tempObject.getStringField(23, tempClassInfo);
		out_mrt_misc2  = tempObject.getStringField(24, tempClassInfo);
		out_mrt_misc3  = tempObject.getStringField(25, tempClassInfo);
		out_mrt_misc4  = tempObject.getStringField(26, tempClassInfo);


		out_xml_encoding  = tempObject.getStringField(27, tempClassInfo);
		out_xml_indenting  = tempObject.getIntField(28, tempClassInfo);
		out_xml_validate  = tempObject.getBooleanField(29, tempClassInfo);		
		out_xml_externalschema  = tempObject.getStringField(30, tempClassInfo);
		out_xml_allowjavaencodings  = tempObject.getBooleanField(31, tempClassInfo);		
		out_xml_misc1  = tempObject.getStringField(32, tempClassInfo);
		out_xml_misc2  = tempObject.getStringField(33, tempClassInfo);
		out_xml_misc3  = tempObject.getStringField(34, tempClassInfo);
		out_xml_misc4  = tempObject.getStringField(35, tempClassInfo);


		output_contenttype  = tempObject.getIntField(36, tempClassInfo);    
				
		transform_xslfilename  = tempObject.getStringField(37, tempClassInfo);

		transform_compilestylesheet  = tempObject.getBooleanField(38, tempClassInfo);
		transform_flushoutputdom2xml  = tempObject.getBooleanField(39, tempClassInfo);
		transform_stylesheetparameters  = tempObject.getStringField(40, tempClassInfo);
		transform_misc1  = tempObject.getStringField(41, tempClassInfo);
		transform_misc2  = tempObject.getStringField(42, tempClassInfo);
		transform_misc3  = tempObject.getStringField(43, tempClassInfo);
		transform_misc4  = tempObject.getStringField(44, tempClassInfo);


		misc1  = tempObject.getStringField(45, tempClassInfo);
		misc2  = tempObject.getStringField(46, tempClassInfo);
		misc3  = tempObject.getStringField(47, tempClassInfo);
		misc4  = tempObject.getStringField(48, tempClassInfo);    
		// Slot 49 is the last slot; a new persistent field would need a new number in both this
		// method and flushContents.
		input_data_sequenceno  = tempObject.getIntField(49, tempClassInfo);
    
	}


	/**
	 *
	 * This method is meant for internal bookkeeping
	 */

	public void flushContents(GenericObject tempObject) {

		// Writes the same 49 slots that initializeContents reads. It reads the fields directly,
		// without the fetch guard, so it copies whatever they hold at call time.
		ClassInfo tempClassInfo = myOdiClassInfoInstance;

		tempObject.setIntField(1, ODITheHashCode, tempClassInfo);
	
		tempObject.setStringField(2, name , tempClassInfo);
		tempObject.setStringField(3, description  , tempClassInfo);
	
		tempObject.setBooleanField(4, enabled , tempClassInfo);	

		tempObject.setStringField(5, filter_chars, tempClassInfo);

		tempObject.setStringField(6, out_edi_edidirectoryname , tempClassInfo);

		tempObject.setStringField(7, out_edi_messagestructurename , tempClassInfo);

		tempObject.setStringField(8, out_edi_BOMTAG , tempClassInfo);
		tempObject.setStringField(9, out_edi_EOMTAG , tempClassInfo);

		tempObject.setBooleanField(10, out_edi_checkfieldlength , tempClassInfo);
		tempObject.setBooleanField(11, out_edi_insertservicesegment , tempClassInfo);
		tempObject.setBooleanField(12, out_edi_checkmessagestructure , tempClassInfo);
		tempObject.setBooleanField(13, out_edi_checkmandatoryelements , tempClassInfo);
		tempObject.setBooleanField(14, out_edi_insertlineterminatoraftersegment , tempClassInfo);
		tempObject.setBooleanField(15, out_edi_converttouppercase , tempClassInfo);

		// The standard is written as a class field, so the nested object is handed to the store
		// along with this mapping.
		tempObject.setClassField(16, out_edi_edistandard , tempClassInfo);
		
		tempObject.setStringField(17, out_edi_misc1 , tempClassInfo);
		tempObject.setStringField(18, out_edi_misc2 , tempClassInfo);
		tempObject.setStringField(19, out_edi_misc3 , tempClassInfo);
		tempObject.setStringField(20, out_edi_misc4 , tempClassInfo);

		tempObject.setStringField(21, out_mrt_dbdefname , tempClassInfo);
		tempObject.setBooleanField(22, out_mrt_inputhasfieldcontainer , tempClassInfo);
		tempObject.setStringField(23, out_mrt_misc1 , tempClassInfo);
		tempObject.setStringField(24, out_mrt_misc2 , tempClassInfo);
		tempObject.setStringField(25, out_mrt_misc3 , tempClassInfo);
		tempObject.setStringField(26, out_mrt_misc4 , tempClassInfo);

		tempObject.setStringField(27, out_xml_encoding , tempClassInfo);		

		tempObject.setIntField(28, out_xml_indenting , tempClassInfo);
		tempObject.setBooleanField(29, out_xml_validate , tempClassInfo);
		tempObject.setStringField(30, out_xml_externalschema , tempClassInfo);	
		tempObject.setBooleanField(31, out_xml_allowjavaencodings , tempClassInfo);	
		
		tempObject.setStringField(32, out_xml_misc1 , tempClassInfo);
		tempObject.setStringField(33, out_xml_misc2 , tempClassInfo);
		tempObject.setStringField(34, out_xml_misc3 , tempClassInfo);
		tempObject.setStringField(35, out_xml_misc4 , tempClassInfo);		


		tempObject.setIntField(36, output_contenttype , tempClassInfo);
		
		tempObject.setStringField(37, transform_xslfilename, tempClassInfo);
		tempObject.setBooleanField(38, transform_compilestylesheet , tempClassInfo);
		tempObject.setBooleanField(39, transform_flushoutputdom2xml , tempClassInfo);
		tempObject.setStringField(40, transform_stylesheetparameters, tempClassInfo);

		tempObject.setStringField(41, transform_misc1 , tempClassInfo);
		tempObject.setStringField(42, transform_misc2 , tempClassInfo);
		tempObject.setStringField(43, transform_misc3 , tempClassInfo);
		tempObject.setStringField(44, transform_misc4 , tempClassInfo);
	

		tempObject.setStringField(45, misc1, tempClassInfo);
		tempObject.setStringField(46, misc2, tempClassInfo);
		tempObject.setStringField(47, misc3, tempClassInfo);
		tempObject.setStringField(48, misc4, tempClassInfo);
	
		tempObject.setIntField(49, input_data_sequenceno , tempClassInfo);


	}

	/**
	 *
	 * This method is meant for internal cleanup
	 */
	public void clearContents() {
	
		// Sets every field to null, false or 0 without dirty calls. These blank values differ from
		// the constructor's defaults, for example enabled becomes false and input_data_sequenceno
		// becomes 0.
		ODITheHashCode = 0;
	
		name  = null;
		description  = null;

		enabled = false;

		filter_chars=null;

	
		out_edi_edidirectoryname  = null;
		out_edi_messagestructurename  = null;
		out_edi_BOMTAG = null;
		out_edi_EOMTAG = null;	
		out_edi_checkfieldlength=false;
		out_edi_insertservicesegment=false;
		out_edi_checkmessagestructure=false;
		out_edi_checkmandatoryelements=false;
		out_edi_insertlineterminatoraftersegment=false;
		out_edi_converttouppercase=false;	
		out_edi_edistandard=null;
		out_edi_misc1=null;
		out_edi_misc2=null;
		out_edi_misc3=null;
		out_edi_misc4=null;

		out_mrt_dbdefname=null;
		out_mrt_inputhasfieldcontainer=false;
		out_mrt_misc1=null;
		out_mrt_misc2=null;
		out_mrt_misc3=null;
		out_mrt_misc4=null;
	

		out_xml_encoding=null;
		out_xml_indenting=0;
		out_xml_validate=false;
		out_xml_externalschema=null;
		out_xml_allowjavaencodings=false;				
		out_xml_misc1=null;
		out_xml_misc2=null;
		out_xml_misc3=null;
		out_xml_misc4=null;
		
	
		output_contenttype=0;

		transform_xslfilename=null;

		transform_compilestylesheet=false;
		transform_flushoutputdom2xml=false;
		transform_stylesheetparameters=null;
		transform_misc1=null;
		transform_misc2=null;
		transform_misc3=null;
		transform_misc4=null;

			// general parameters
		misc1=null;
		misc2=null;
		misc3=null;
		misc4=null;
	
		// general parameters
		input_data_sequenceno=0;		
		

	}    

	/**
	 * Constructor used by the persistence layer
	 */
	public DOMMapping(ClassInfo info) {
	}
    
}
