package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This is the basic DataBase Record type in JavaCOM, describing a tabel.
 * This class is part of the JavaCom database definition classes.
 *
 */
public abstract class DbDefRecordType extends Object implements Serializable, IPersistent {
    static final long serialVersionUID = 3999288879134162399L; 


        public static final String  VERSION="1.0.023 (26/01/2003)";
	private String name;
	private String physicalname;
	private int recordlevel;
	private String recordtyperule;
	private int minoccurrences;
	private int maxoccurrences;
	private JField[] mylist;
	private String recordstring;
	private Notes notes;
	private CreationInfo creationinfo;
	private int recordlength;
	
	private String recordtypeidstring; //string that can be used as identifier to distinguish
						   //this record type from others in a multirecord structure

	private int recordtypeidstartpos; //startposition of the recordtypeidstring; 0 for delimited files
						  //the startposition of the first character by counting from 1
						  //and including the first character in the string
						  //(as in a regular language)
						  //SO THE STARTPOS FOR THE FIRST CHARACTER IN A RECORDTYPE
						  //is 1
	private int recordtypeidendpos;   //endpos of the recordtypeidstring, 0 for delimited files.

	private int recordtypeidfieldnumber; //fieldnumber that functions as recordtypeidentifier

		private String generatedrecordtypestring; //the string that is generated to automatically
			//fill in the recordtypeidentifier field at write time
		private int generatedrecordtypestartpos;
		private int generatedrecordtypeendpos;
		private int generatedrecordtypefieldnumber;
	private boolean userecordtypeidentifier;



	//variables for outputfiles
	private String recordprefix;
	private String recordsuffix;

	//transient variables
	private transient ObjectReference ODIref;
	/**
	 * The persistence layer keeps this object's state here. Every reader fetches the object first
	 * when the value is negative, and every writer marks it dirty first when bit 2 is set. Any new
	 * accessor must follow the same rule, or it may read stale contents or leave a change unsaved.
	 */
	public transient byte ODIObjectState;
	/**
	 * Describes this class to the persistence layer. initializeContents and flushContents pass it
	 * along with each numbered field.
	 */
	static ClassInfo myOdiClassInfoInstance =
		ClassInfo.get(
			"be.obvovik.jc.core.DbDefRecordType");
	/**
	 * The get__/set__ pairs reach the same fields as the named getters and setters and follow the
	 * same fetch and dirty rules. get__fields returns the live array, not a copy.
	 */
	public String get__name() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return name;
	}
	public String get__physicalname() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return physicalname;
	}
	public int get__recordlevel() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordlevel;
	}
	public String get__recordtyperule() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtyperule;
	}
	public String get__recordstring() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordstring;
	}
	public String get__recordprefix() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordprefix;
	}
	public String get__recordsuffix() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordsuffix;
	}
	public int get__recordlength() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordlength;
	}
	public int get__minoccurrences() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return minoccurrences;
	}
	public int get__maxoccurrences() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return maxoccurrences;
	}
	public boolean get__userecordtypeidentifier() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return userecordtypeidentifier;
	}
	public String get__generatedrecordtypestring() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypestring;
	}
	public int get__generatedrecordtypestartpos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypestartpos;
	}
	public int get__generatedrecordtypeendpos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypeendpos;
	}
	public int get__generatedrecordtypefieldnumber() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypefieldnumber;
	}
	public String get__recordtypeidstring() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidstring;
	}
	public int get__recordtypeidstartpos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidstartpos;
	}
	public int get__recordtypeidendpos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidendpos;
	}
	public int get__recordtypeidfieldnumber() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidfieldnumber;
	}
	public JField[] get__fields() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return mylist;
	}
	public Notes get__notes() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return notes;
	}
	public CreationInfo get__creationinfo() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return creationinfo;
	}
	public void set__name(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		name = value;
	}
	public void set__physicalname(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		physicalname = value;
	}
	public void set__recordlevel(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordlevel = value;
	}
	public void set__recordtyperule(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordtyperule = value;
	}
	public void set__recordstring(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordstring = value;
	}
	public void set__recordprefix(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordprefix = value;
	}
	public void set__recordsuffix(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordsuffix = value;
	}
	public void set__recordlength(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordlength = value;
	}
	public void set__minoccurrences(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		minoccurrences = value;
	}
	public void set__maxoccurrences(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		maxoccurrences = value;
	}
	public void set__userecordtypeidentifier(boolean value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		userecordtypeidentifier = value;
	}
	public void set__generatedrecordtypestring(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		generatedrecordtypestring = value;
	}
	public void set__generatedrecordtypestartpos(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		generatedrecordtypestartpos = value;
	}
	public void set__generatedrecordtypeendpos(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		generatedrecordtypeendpos = value;
	}
	public void set__generatedrecordtypefieldnumber(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		generatedrecordtypefieldnumber = value;
	}
	public void set__recordtypeidstring(String value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordtypeidstring = value;
	}
	public void set__recordtypeidstartpos(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordtypeidstartpos = value;
	}
	public void set__recordtypeidendpos(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordtypeidendpos = value;
	}
	public void set__recordtypeidfieldnumber(int value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		recordtypeidfieldnumber = value;
	}
	public void set__notes(Notes value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		notes = value;
	}
	public void set__creationinfo(CreationInfo value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		creationinfo = value;
	}
	public void set__fields(JField[] value) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		mylist = value;
	}
	/**
 	 * Creates a default DbDefRecordType object.
 	 * The name stays null; it can be set later on
	 * using the setName(String) method.
	 */
	public DbDefRecordType() {
		super();
		name=null;
		physicalname=null;
		recordlevel=0;
		recordtyperule=null;
		minoccurrences=0;
		// 9999999 stands for an unbounded number of occurrences. clearContents sets this field to
		// 0 instead, so a cleared object does not carry this default.
		maxoccurrences=9999999;
		// Starts with an empty array, never null, so the field methods can read mylist.length
		// without a null check. clearContents is the only place that sets it to null.
		mylist=new JField[0];
		recordstring=null;
		notes=null;
		creationinfo=null;
		recordlength=0; //empty on init.
		// Empty strings here, so a new record type can be compared or concatenated without a null
		// check.
		recordtypeidstring="";  
		recordtypeidstartpos=0; 		
		recordtypeidendpos=0;   
		recordtypeidfieldnumber=0; 
		generatedrecordtypestring="";  //the string that is generated to automatically
			//fill in the recordtypeidentifier field at write time
		generatedrecordtypestartpos=1; //pos one equals begin of line
							   //so the recordtypeid will always be at the very beginning
							   //of the line
		generatedrecordtypeendpos=1;
		generatedrecordtypefieldnumber=1; 
		userecordtypeidentifier=true; 
		recordprefix="";
		recordsuffix="";

	}
 	/**
 	 * Creates a DbDefRecordType object with the specified name.
 	 * Notes and creationinfo are left null.
 	 *
 	 */
	public DbDefRecordType(String name) {
		super();
		// The name is first cleared with the other defaults and then applied through setName, so
		// it follows the same dirty rule as any later rename.
		this.name=null;
		physicalname=null;
		recordlevel=0;
		recordtyperule=null;
		minoccurrences=0;
		maxoccurrences=9999999;
		mylist=new JField[0];
		recordstring=null;
		notes=null;
		creationinfo=null;
		recordlength=0; //empty on init.
		recordtypeidstring="";  
		recordtypeidstartpos=0; 		
		recordtypeidendpos=0;   
		recordtypeidfieldnumber=0; 
		generatedrecordtypestring="";  //the string that is generated to automatically
			//fill in the recordtypeidentifier field at write time
		generatedrecordtypestartpos=1; //pos one equals begin of line
							   //so the recordtypeid will always be at the very beginning
							   //of the line
		generatedrecordtypeendpos=1;
		generatedrecordtypefieldnumber=1; 
		userecordtypeidentifier=true; //use as default
		this.recordprefix="";
		this.recordsuffix="";


		// This must stay after the defaults, or the defaults above would overwrite the given name.
		setName(name);
	}
	/**
         * CREATES AN EXACT COPY OF THE EXISTING DBDEFRECORDTYPE SO THAT THE COPY
	 * DOES NOT POINT TO ONE OF THE FIELDS OF THE ORIGINAL!! <BR>
 	 */
	public abstract DbDefRecordType cloneIt();

	/**
	 * Copies this record type into destination. Each field is cloned, so the copy does not share
	 * JField objects with the source. Null slots stay null, and the copy keeps the same array
	 * length. Notes and creation info are cloned only when they are present.
	 */
	public void cloneItAbstract(DbDefRecordType destination) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		getFieldCount();
		int i;
		JField xfield=null;

		destination.setName(getName());
		destination.setPhysicalName(getPhysicalName());
		destination.setRecordLevel(getRecordLevel());
		destination.setRecordTypeRule(getRecordTypeRule());
		destination.setMinOccurrences(getMinOccurrences());
		destination.setMaxOccurrences(getMaxOccurrences());
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);
		// A new array, so later changes to either field list leave the other unchanged.
		destination.mylist=new JField[this.mylist.length];
		for (i=0;i<mylist.length;i++) {
			ObjectStore.fetch(mylist);
			xfield=mylist[i];
			if (xfield!=null) {
				if (destination.ODIObjectState<0) ObjectStore.fetch(destination);
				ObjectStore.dirty(destination.mylist);destination.mylist[i]=xfield.cloneIt();
			}
		}
		destination.setRecordString(getRecordString());
		if (getNotes()!=null)
			destination.setNotes(getNotes().cloneIt());
		if (getCreationInfo()!=null)
			destination.setCreationInfo(getCreationInfo().cloneIt());
		destination.setRecordLength(getRecordLength());
		destination.setRecordTypeIdString(getRecordTypeIdString());
		// These values are written straight into destination's fields, and each write is preceded
		// by the same dirty check a setter would make.
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.recordtypeidstartpos=getRecordTypeIdStartPos();
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.recordtypeidendpos=getRecordTypeIdEndPos();
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.recordtypeidfieldnumber=getRecordTypeIdFieldNumber();
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.generatedrecordtypestring=getGeneratedRecordTypeString();
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.generatedrecordtypestartpos=getGeneratedRecordTypeStartPos();
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.generatedrecordtypeendpos=getGeneratedRecordTypeEndPos();
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.generatedrecordtypefieldnumber=getGeneratedRecordTypeFieldNumber();
		destination.useRecordTypeIdentifier(useRecordTypeIdentifier());
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.recordprefix=recordprefix;
		if ((destination.ODIObjectState&2)!=0) ObjectStore.dirty(destination);destination.recordsuffix=recordsuffix;
	}

	/**
	 * Copies all the values of the specified recordtype into this one
	 * and updates the values of the existing fields via
	 * JField.setFieldValues, so that the field objects themselves
	 * are not replaced.
 	 * @param xtype the original recordtype from which all the values have
	 *	to be copied.
 	 */
	public void updateValues(
		DbDefRecordType xtype) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		if (xtype==null) return;
		// Only the name write marks this object dirty. The other assignments rely on that single
		// mark.
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);String name = xtype.name;
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);this.name = name;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);physicalname = xtype.physicalname;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordlevel = xtype.recordlevel;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordtyperule = xtype.recordtyperule;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);minoccurrences = xtype.minoccurrences;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);maxoccurrences = xtype.maxoccurrences;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordstring = xtype.recordstring;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);notes = xtype.notes;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);creationinfo = xtype.creationinfo;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordlength = xtype.recordlength;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordtypeidstring = xtype.recordtypeidstring;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordtypeidstartpos = xtype.recordtypeidstartpos;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordtypeidendpos = xtype.recordtypeidendpos;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordtypeidfieldnumber = xtype.recordtypeidfieldnumber;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);generatedrecordtypestring = xtype.generatedrecordtypestring;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);generatedrecordtypestartpos = xtype.generatedrecordtypestartpos;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);generatedrecordtypeendpos = xtype.generatedrecordtypeendpos;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);generatedrecordtypefieldnumber = xtype.generatedrecordtypefieldnumber;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);userecordtypeidentifier = xtype.userecordtypeidentifier;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordprefix = xtype.recordprefix;
		if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);recordsuffix = xtype.recordsuffix;
		
		int i;
		JField xfield;
		// Matches fields by position, not by name: field i here takes the values of field i in
		// xtype.
		for (i=0; i<mylist.length && i<xtype.getFieldCount();i++)
		{
			ObjectStore.fetch(mylist);
			xfield=mylist[i];
			if (xtype.ODIObjectState<0) ObjectStore.fetch(xtype);
			ObjectStore.fetch(xtype.mylist);
			xfield.setFieldValues(xtype.mylist[i]);
		}
	}

	/**
	 * Returns the name of the DbDefRecordType object.
	 * @return the name of the recordtype object.
	 */
	public String getName() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return name;
	}
	public String getPhysicalName() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return physicalname;
	}
 	/**
 	 * Returns the recordlevel of the DbDefRecordType object.
 	 * The recordlevel 1 denotes the top level.
 	 * @return the recordlevel of the recordtype object.
 	 */
	public int getRecordLevel() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordlevel;
	}
 	/**
 	 * Returns the recordtyperule giving the recordtypeindentification
 	 * rule for this DbDefRecordType object. null will be returned if no
	 *recordtype rule was set.
 	 * @return the recordtyperule of the recordtype object.
 	 */
	public String getRecordTypeRule() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtyperule;
	}
 	/**
 	 * Returns the recordstring of the DbDefRecordType object.
 	 * @return the recordstring of the recordtype object.
 	 */
	public String getRecordString() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordstring;
	}
 	/**
 	 * Returns the minimum occurrences of the DbDefRecordType object;
	 * 0 means that no minumum occurrences are set.
 	 * @return the minimum occurrences of the DBDefRecordType object.
 	 */
	public int getMinOccurrences() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return minoccurrences;
	}
 	/**
 	 * Returns the maximum occurrences of the DbDefRecordType object.
	 * By definition 9999999 records means infinite (normal) records
 	 * @return the maximum occurrences of the DBDefRecordType object.
 	 */
	public int getMaxOccurrences() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return maxoccurrences;
	}
 	/**
 	 * Returns the 'use recordtypeidentifier' tag for the DbDefRecordType object.
 	 * @return the using recordtypeidentifier for the recordtype object.
 	 */
	public boolean useRecordTypeIdentifier() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return userecordtypeidentifier;
	}
 	/**
 	 * Returns the number of fields in the DbDefRecordType object.
 	 * @return the number of fields in the recordtype.
 	 */
	public int getFieldCount() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return mylist.length;
	}
 	/**
 	 * Returns the notes of the DbDefRecordType object.
 	 * @return the notes for the recordtype. Can be null.
 	 */
	public Notes getNotes() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return notes;
	}
 	/**
 	 * Returns the creation info of the DbDefRecordType object.
 	 * @return the creationinfo.
 	 */
	public CreationInfo getCreationInfo() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return creationinfo;
	}
 	/**
 	 * Returns wether the user wants to use the recordtypeidentifier 
	 * as identification of the current record type under the DbDef
 	 * @return boolean
 	 */
	public boolean useRecordtypeIdentifier() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return userecordtypeidentifier;
	}
 	/**
 	 * Returns the generatedrecordtypestring
 	 * @return String
 	 */
	public String getGeneratedRecordTypeString() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypestring;
	}
 	/**
 	 * Returns the generatedrecordtypestartpos
 	 * the startposition of the first character by counting from 1
	 * and including the first character in the string
	 * (as in a regular language)
	 * SO THE STARTPOS FOR THE FIRST CHARACTER IN A RECORDTYPE
	 * is 1
 	 * @return int; counting starts from 1
 	 */
	public int getGeneratedRecordTypeStartPos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypestartpos;
	}
 	/**
 	 * Returns the generatedrecordtypeendpos
 	 * the endposition of the last character in the string
	 * (as in a regular language)
	 * SO THE STARTPOS FOR THE FIRST CHARACTER IN A RECORDTYPE
	 * is 1
 	 * @return int; counting starts from 1
	 *
 	 */
	public int getGeneratedRecordTypeEndPos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypeendpos;
	}
 	/**
 	 * Returns the generatedrecordtypefieldnumber
 	 * @return int
 	 */
	public int getGeneratedRecordTypeFieldNumber() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return generatedrecordtypefieldnumber;
	}
 	/**
 	 * Returns the recordprefix
     * @return String
 	 */
	public String getRecordPrefix() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordprefix;
	}
 	/**
 	 * Returns the recordsuffix.
	 * This string should be attached to the end of
	 * records of this level in output files.
 	 * @return String
 	 */
	public String getRecordSuffix() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordsuffix;
	}
 	/**
 	 * Sets the name of the DbDefRecordType object to the value of newname.
 	 * @param newname the new name of the recordtype.
 	 */
	public void setName(String newname) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		name=newname;
	}
	public void setPhysicalName(String physicalname){
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.physicalname=physicalname;
	}
 	/**
 	 * Sets the recordlevel of the DbDefRecordType object to the value of level.
 	 * @param level the new recordlevel of the recordtype.
 	 */
	public void setRecordLevel(int level) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordlevel=level;
	}
 	/**
 	 * Sets the recordtyperules of the DbDefRecordType object to the value of this rule
 	 * and generates the recordtype string from it.
 	 * @param rule the new recordtyperule of this recordtype.
	 * @param dbdefobj the databasedef to which this recordtype belongs.
	 * @return int the function result value, -789 if a fixed recordtype
	 * is given a dbdef that is not a DbDefFixed
 	 */
	public int setRecordTypeRule(String rule, DbDef dbdefobj) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		int returnvalue=0;
		recordtyperule=rule;
		String classname="";
		classname=this.getClass().getName();
		// Chooses the parser by the class-name suffix, so a subclass whose name ends in neither
		// suffix only stores the rule and returns 0.
		if (classname.endsWith("DbDefRecordTypeDelimited")) {
			returnvalue=generateDelimitedRecordTypeString();
		} else if (classname.endsWith("DbDefRecordTypeFixed")) {
			DbDefFixed xdef=null;
			// A dbdef that is not a DbDefFixed is reported as -789 instead of throwing.
			try {
				xdef=(DbDefFixed) dbdefobj;
				returnvalue=generateFixedRecordTypeString(xdef);
			} catch (ClassCastException e) {
				returnvalue=-789;
			}
		}
		return returnvalue;
	}
 	/**
 	 * Sets the recordtyperule directly, without generating
	 * the recordtype string.
 	 * @param newrule the new recordtyperule of the recordtype.
 	 */
	private void setRecordTypeRule(String newrule) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordtyperule=newrule;
	}
 	/**
 	 * Sets the minimum number of occurrences of the DbDefRecordType object
 	 * to the value of newvalue.
 	 * @param newvalue the new minoccurrences of the recordtype.
 	 */
	public void setMinOccurrences(int newvalue) {
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
		minoccurrences=newvalue;
	}
 	/**
 	 * Sets the maximum number of occurrences of the DbDefRecordType object
 	 * to the value of newvalue.
 	 * @param newvalue the new maxoccurrences of the recordtype.
 	 */
	public void setMaxOccurrences(int newvalue) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		maxoccurrences=newvalue;
	}
 	/**
 	 * sets whether to use the identification method using the recordtyperules
	 * or the recordtyperidentifier to distinguish between the various
	 * recordtypes under a recorddefinition.<br>
 	 * @param newvalue the new set rule.
 	 */
	public void useRecordTypeIdentifier(boolean newvalue) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		userecordtypeidentifier=newvalue;
	}
 	/**
 	 * Sets the notes of the DbDefRecordType object.
	 * There is no copy made of the specified notes object!!
 	 * @param newnotes the new notes of the recordtype.
 	 */
	public void setNotes(Notes newnotes) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.notes=newnotes;
	}
 	/**
 	 * Sets the creationinfo of the DbDefRecordType object.
 	 * There is no copy made of the specified creationinfo object!!
 	 * @param newcreationinfo the new creationinfo of the recordtype.
 	 */
	public void setCreationInfo(CreationInfo newcreationinfo) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		this.creationinfo=newcreationinfo;
	}
 	/**
 	 * Sets the recordstring of the DbDefRecordType object.
 	 * @param newstring the new recordstring of the recordtype.
 	 */
	public void setRecordString(String newstring) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordstring=newstring;
	}
 	/**
 	 * Returns the recordlength of the DbDefRecordType object.
 	 * @return int
 	 */
	public int getRecordLength() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordlength;
	}
 	/**
 	 * Returns the recordtypeidstring of the DbDefRecordType object.
 	 * @return String
 	 */
	public String getRecordTypeIdString() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidstring;
	}
 	/**
 	 * Returns the recordtypeidstartpos of the DbDefRecordType object.
	 * 0 for delimited files <BR>
 	 * the startposition of the first character by counting from 1
	 * and including the first character in the string
	 * (as in a regular language)
	 * SO THE STARTPOS FOR THE FIRST CHARACTER IN A RECORDTYPE
	 * is 1
 	 * @return int
 	 */
	public int getRecordTypeIdStartPos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidstartpos;
	}
 	/**
 	 * Returns the recordtypeidendpos of the DbDefRecordType object.
	 * 0 for delimited files <BR>
 	 * @return int
 	 */
	public int getRecordTypeIdEndPos() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidendpos;
	}
 	/**
 	 * Sets the recordlength of the DbDefRecordType object.
 	 * @param value the new value of the recordlength.
 	 */
	public void setRecordLength(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordlength=value;
	}
 	/**
 	 * Sets the recordtypeidstring of the DbDefRecordType object.
 	 * @param value the new recordtypeidstring  of the recordtype.
 	 */
	public void setRecordTypeIdString(String value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordtypeidstring=value;
	}
 	/**
 	 * Sets the recordtypeidstartpos of the DbDefRecordType object.
 	 * the startposition of the first character by counting from 1
	 * and including the first character in the string
	 * (as in a regular language)
	 * SO THE STARTPOS FOR THE FIRST CHARACTER IN A RECORDTYPE
	 * is 1
	 * @param value the new recordtypeidstartpos of the recordtype.
 	 */
	public void setRecordTypeIdStartPos(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordtypeidstartpos=value;
	}
 	/**
 	 * Sets the recordtypeidendpos of the DbDefRecordType object.
 	 * @param value the new recordtypeidendpos of the recordtype.
 	 */
	public void setRecordTypeIdEndPos(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordtypeidendpos=value;
	}
 	/**
 	 * Returns the RECORDTYPEIDFIELDNUMBER of the DbDefRecordType object.
 	 * @return int 
 	 */
	public int getRecordTypeIdFieldNumber() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return recordtypeidfieldnumber;
	}
 	/**
 	 * Sets the RECORDTYPEIDFIELDNUMBER of the DbDefRecordType object.
 	 * @param value the new recordtypeidfieldnumber of the recordtype.
 	 */
	public void setRecordTypeIdFieldNumber(int value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordtypeidfieldnumber=value;
	}
 	/**
 	 * Sets the recordprefix string of the DbDefRecordType object.
 	 * @param value the new recordprefix of the recordtype.
 	 */
	public void setRecordPrefix(String value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordprefix=value;
	}
 	/**
 	 * Sets the recordsuffix of the DbDefRecordType object.
 	 * @param value the new recordsuffix of the recordtype.
 	 */
	public void setRecordSuffix(String value) {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		recordsuffix=value;
	}
	/**
	 * Removes all JFields from the DbDefRecordType.
 	 */

	public void zap() {
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		mylist=new JField[0];
	}
	/**
	 * Append a JField object at the end of the currently existing 
	 * JFields structure.
 	 * @param myobj the valid JField obj.
	 * @return int: 
	 * -99 : no obj specified<BR>
	 *  -1011 : a field with the same name (case sensitive) already exists. No object is added!!<BR>
	 *  0: ok, object is added!
 	 */




	public int append(JField myobj) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int returnvalue = 0;
		if (myobj == null)
			return -99;
		int i;
		int mycount = mylist.length;
		// The new array is one slot longer, and the new field goes into the last slot. mylist is
		// replaced only at the end, so on -1011 the field list is left as it was.
		JField[] templist = new JField[mylist.length + 1];
		//check if field name already exists
		for (i = 0; i < mycount; i++) {
			ObjectStore.dirty(templist);
			ObjectStore.fetch(mylist);
			templist[i] = mylist[i];
			ObjectStore.fetch(mylist);
			// The duplicate-name check is exact and case sensitive, unlike get(String), which
			// ignores case and surrounding spaces.
			if (mylist[i].getName().equals(myobj.getName())) {
				return -1011;
			}
		}
		for (i = 0; i < mycount; i++) {
			ObjectStore.dirty(templist);
			ObjectStore.fetch(mylist);
			templist[i] = mylist[i];
		}
		ObjectStore.dirty(templist);
		templist[mylist.length] = myobj;
		// Each added field takes this record type's rough data nature, so checkRecordType can
		// later verify it against the subclass.
		myobj.setRoughDataNature(getJFieldRoughDataNature());
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		mylist = templist;
		return returnvalue;
	}
	/**
	 * Inserts a JField object at position index (1,2,...) of the existing structure
 	 * @param index the position at which the element must be added (1,2,..).
 	 * @param myobj a valid JField obj.	
	 * @return int: 
	 * -99 : no obj specified<BR>
	 *  -1011 : a field with the same name (case sensitive) already exists. No object is added!!<BR>
	 * -1009: index is out of range<BR>
	 * 0: ok, object is added!
 	 */ 

	public int insert(int index, JField myobj){
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int  returnvalue=0;
		if (myobj==null) return -99;
		int i;
    	    int mycount=mylist.length;
		JField[] templist=new JField[mylist.length+1]; 
		for (i=0; i<mycount; i++) {
			ObjectStore.fetch(mylist);
			if (mylist[i].getName().equals(myobj.getName())){
				return -1011;
			} 
		}
		// index must lie in 1..count. A field cannot be inserted after the last one this way; use
		// append for that. On an empty list every index returns -1009.
		if (index < 1 || index > mycount) {
			return -1009;
		}
		for (i=0; i<index-1; i++) {
			ObjectStore.dirty(templist);
			ObjectStore.fetch(mylist);
			templist[i]=mylist[i];
		}
		myobj.setRoughDataNature(getJFieldRoughDataNature());
		ObjectStore.dirty(templist);
		templist[index-1]=myobj;
		// Shifts the old fields from index onward one slot right. For example, inserting at 2 into
		// [A,B,C] gives [A,new,B,C].
		for (i=index;i<=mycount; i++) {
			ObjectStore.dirty(templist);
			ObjectStore.fetch(mylist);
			templist[i]=mylist[i-1];
		}
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		mylist=templist;
		return returnvalue;
	}
	/**
	 * Replaces a JField object at position index (1,2,...) of the existing structure
  	 * with the specified object myobj.
 	 * @param index the position at which the element must be replaced (1,2,..) .
 	 * @param myobj a valid JField obj.
	 * @return int:<BR> 
	 * -99 : no obj specified<BR>
	 * -1009: index is out of range<BR>
	 * -1011: the specified name is the same as any other existing field<BR>
	 * 0: ok, object is replaced!!
 	 */
	public int replace(int index, JField myobj) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int  returnvalue=0;
		if (myobj==null) return -99;
		int i;
	    int mycount=mylist.length;
		if (index<1 || index>mycount) {
			return -1009;
		}
		// Skips the slot being replaced, so a field may be replaced by one with the same name.
		for (i=0;i<mycount;i++) {
			if (i!=index-1) {
				ObjectStore.fetch(mylist);
				if (mylist[i].getName().equals(myobj.getName())){
					return -1011;
				} 
			}
		}
		myobj.setRoughDataNature(getJFieldRoughDataNature());
		// Replaces the field in place in the existing array; no new array is built, unlike insert
		// and remove.
		ObjectStore.dirty(mylist);mylist[index-1]=myobj;
		return returnvalue;
	}
	/**
	 * Returns the JField with the specified name.<br>
	 * If the field does not exist null is returned!<br> 
 	 * @param name the fieldname (not case sensitive).
	 * @return JField
 	 */
	public JField get(String name) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		JField returnvalue=null;
		if (name==null) return null;
		int i;
		// The lookup ignores case and surrounding spaces, so " Amount" matches "amount". When
		// names differ only in case, the first one wins.
		String s=name.trim().toLowerCase();
		int mycount=mylist.length;
		JField tempfield=null;
		for (i=0;i<mycount; i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i].getName().trim().toLowerCase().equals(s))
			{
				ObjectStore.fetch(mylist);
				returnvalue=mylist[i];
				break;
			}
		}
		return returnvalue;
	}
	/**
	 * Returns the index of the JField with the specified name or 0 if
	 * the field does not exist.<br>
 	 * @param name the fieldname (not case sensitive).
	 * @return int the index or 0 if not found
 	 */
	public int getFieldIndex(String name) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int returnvalue=0;
		if (name==null) return returnvalue;
		int i;
		String s=name.trim().toLowerCase();
		int mycount=mylist.length;
		JField tempfield=null;
		for (i=0;i<mycount; i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i].getName().trim().toLowerCase().equals(s))
			{
				// Positions returned here are 1-based, the same as get(int), insert and
				// remove(int).
				return i+1;
			}
		}
		return returnvalue;
	}
	/**
	 * Returns the JField at the specified position or
	 * null if the index is out of range.
 	 * @param index out of range if <1 or >length.
	 * @return JField
 	 */
	public JField get(int index) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		JField returnvalue=null;
    	    int mycount=mylist.length;
		if (index<1 || index>mycount) return null;
		ObjectStore.fetch(mylist);
		returnvalue=mylist[index-1];
		return returnvalue;
	}
	/**
	 * Removes from the existing structure the JField object 
	 * at position index (1,2,...)
 	 * @param index the position of the field to remove (1,2,..)
	 * @return int: <BR>
	 * -1009 : index out of range <BR>
	 * 0: ok, object is removed.
 	 */
	public int remove(int index) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int  returnvalue=0;
		int i;
    	    int mycount=mylist.length;
		if (index<1 || index>mycount) return -1009;
		// The new array is one slot shorter. Fields after index move one place left, so [A,B,C]
		// with index 2 becomes [A,C].
		JField[] templist=new JField[mylist.length-1]; 
		for (i=0; i<index-1; i++){
			ObjectStore.dirty(templist);
			ObjectStore.fetch(mylist);
			templist[i]=mylist[i];
		}
		for (i=index;i<mycount; i++) {
			ObjectStore.dirty(templist);
			ObjectStore.fetch(mylist);
			templist[i-1]=mylist[i];
		}
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		mylist=templist;
		return returnvalue;
	}
	/**
	 * Removes from the existing structure the specified JField object.
	 * Best option is to use remove(int index) since remove(JField element) does an
	 * additional sequential loop to find the position for the remove(int index)
 	 * @param xfield the field to remove.
	 * @return int: the former position of the field counted from 0 (0,1,...). A return value
	 * of -1 indicates the field was not found.
 	 */
	public int remove(JField xfield) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int  returnvalue=-1; //field not found
		int i;
    	    int mycount=mylist.length;
		for (i=0; i<mycount; i++) {
			ObjectStore.fetch(mylist);
			// Compares by identity, not by name. The returned position is 0-based, unlike every
			// other position in this class, and is converted with +1 for remove(int).
			if (mylist[i]==xfield) {
				returnvalue=i;
				remove(i+1);
				break;
			} 
		}
		return returnvalue;
	}
	/**
	 * Removes from the existing structure the specified JField object.
	 * The fieldname must be specified 
	 * The search is case sensitive. If several fields match, the last
	 * one is removed.
 	 * @param name the fieldname
	 * @return int::<BR> 
	 * -99 : no name specified<BR>
	 * 1: the field was not found. No object is removed<BR>
	 * 0: object is removed.
 	 */
	public int remove(String name){
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		// Returns -99 for a null name and 1 when no field matches. When fields share a name, the
		// last one found is removed. Null slots are skipped.
		int  returnvalue=-1010;
		if (name==null) return -99;
		int i;
    	int mycount=mylist.length;
		int j=-1; //not found
		for (i=0;i<mycount;i++){
			ObjectStore.fetch(mylist);
			if (mylist[i]!=null){
				ObjectStore.fetch(mylist);
				if (mylist[i].getName().equals(name)) {
					j=i;
				}
			}
		}
		if (j==-1) {
			return 1;
		}
		return remove(j+1);
	}
	/**
	 * Returns the position (1,2,...) of the specified JField object,
	 * -1 if not found, -2 if jfield is null.
 	 * @param jfield any valid JField object.
	 * @return int
 	 */
	public int getIndex(JField jfield) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int returnvalue=-1;
		if (jfield==null) return -2;
		int i;
		int mycount=mylist.length;
		for (i=0;i<mycount; i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i]==jfield)
			{
				return i+1;
			}
		}
		return returnvalue;
	}
	/**
	 * Moves fieldtomove directly before fieldbefore
 	 * if the fields do not belong to the current record<BR>
	 * or an error occurs during insert or delete <BR>
	 * false will be returned.
 	 * @param  fields to move
 	 */
	public boolean moveBefore(JField fieldtomove, JField fieldbefore) {
		boolean returnvalue=true;
		if (fieldtomove==null || fieldbefore==null) return false;
		if (fieldtomove==fieldbefore || getIndex(fieldbefore)<1) return false;
		int tempi;
		// The field is removed first, so the position of fieldbefore is read from the shortened
		// list. If fieldtomove is not in this record, the list is left unchanged.
		tempi=remove(fieldtomove);
		if (tempi<0) return false;
		int index=0;
		index=getIndex(fieldbefore);
		if (index<1) return false;
		tempi=insert(index, fieldtomove);
		if (tempi!=0) return false;
		return returnvalue;
	}
	/**
	 * Moves fieldtomove up, one level
 	 * if the field does not belong to this record<BR>
	 * or is already the first of the list <BR>
	 * false will be returned.
 	 * @param  fieldtomove field to move
 	 */
	public boolean moveUp(JField fieldtomove) {
		boolean returnvalue=true;
		if (fieldtomove==null) return false;
		int tempi;
		int index=0;
		// The position is taken before the removal. Inserting at index-1 then puts the field one
		// place earlier; for example, position 3 in [A,B,C] gives [A,C,B].
		index=getIndex(fieldtomove);
		if (index<2) return false;
		tempi=remove(fieldtomove);
		tempi=insert(index-1, fieldtomove);
		return returnvalue;
	}
	/**
	 * Moves fieldtomove down, one level
 	 * if the field does not belong to this record<BR>
	 * or if the field cannot be moved, because 
	 * it is already the last of the list <BR>
	 * false will be returned.
 	 * @param  fieldtomove field to move
 	 */
	public boolean moveDown(JField fieldtomove) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		boolean returnvalue=true;
		if (fieldtomove==null) return false;
		int tempi;
		int index=0;
		index=getIndex(fieldtomove);
		if (index<1 || index==mylist.length) return false;
		boolean islastbutone=false;
		// When the field is last but one, the target position after removal would be past the end,
		// which insert rejects. For example, moving field 3 of 4 leaves 3 fields, and insert(4)
		// would fail, so append is used instead.
		if (index==mylist.length-1)islastbutone=true;
		tempi=remove(fieldtomove);
		if (islastbutone) 
			tempi=append(fieldtomove);
		else
			tempi=insert(index+1, fieldtomove);
		return returnvalue;
	}
	/**
	 * Recalulates the startpositions of all the fields 
 	 * after the field at index (1,2,...), starting from
	 * the end of that field
 	 * @param int for the index position of the field after which
	 * the startpositions have to be recalculated
 	 * @return int<br>
	 *   -1009: index is out of range.	<br>
	 *   -3: the field at the specified index is null	<br>   
	 * 	   0: succesful completion
 	 */
	public int recalculateStartPositions(int index) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int returnvalue=-1;
		int i;
    	    int mycount=mylist.length;
		if (index<1 || index>mycount) {
			return -1009;
		}
		JField tempfield=null;
		int newstartpos=0;	
		ObjectStore.fetch(mylist);
		tempfield=mylist[index-1];
		if (tempfield==null) {
			return -3;
		}
	 	// The field at index keeps its place, and each following field starts right after the one
	 	// before it. For example, a field with start 1 and length 5 makes the next start 6; with
	 	// length 3 that next field ends at 8. Null slots are skipped and do not advance the
	 	// position.
	 	newstartpos=tempfield.getFieldStartPos()+tempfield.getFieldLength();
	    for (i=index;i<mycount; i++) {
			ObjectStore.fetch(mylist);
			tempfield=mylist[i];
			if (tempfield!=null) {
				tempfield.setFieldStartPos(newstartpos);
				tempfield.setFieldEndPos(newstartpos+tempfield.getFieldLength()-1);
				newstartpos=newstartpos+tempfield.getFieldLength();
			} 
		}
		return 0;
	}
	/**
	 * Recalulates the startpositions of all the fields 
 	 * after the specified field
 	 * @param Jfield after which the startpositions of
	 * all the next fields have to be recalculated
 	 * @return int: -1 if the field is not found <BR>
	 *  otherwise the result of recalculateStartPositions(int)
 	 */
	public int recalculateStartPositions(JField field){
		int i=getIndex(field);
		if (i<1) {
			return -1;
		}
		return recalculateStartPositions(i);
	}
	/**
	 * Recalulates the startpositions of all the fields in this recordtype
 	 * @return int:
 	 */
	public int recalculateAllStartPositions() {
		return recalculateStartPositions(1);
	}
	/**
	 * FOR DEVELOPERS and ADVANCED USERS only: 
	 * Initializes certain variables. Initializes the isWritten to false for all
	 * fields of this recordtype.
	 * Also initializes all fields via the JField.initTransient()
	 * method.
 	 */
	public void initTransient() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int i;
		int mycount=mylist.length;
		JField field=null;
		for (i=0;i<mycount;i++) {
			ObjectStore.fetch(mylist);
			field=mylist[i];
			// The written marker is reset before each field's own initTransient runs.
			if ((field.ODIObjectState&2)!=0) ObjectStore.dirty(field); field.iswritten=false;
			ObjectStore.fetch(mylist);mylist[i].initTransient();
		}	
	}
	/**
	 * For each existing JField resets the marker to FALSE ("not yet written").
 	 */	
	public void markNotWritten() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		int i;
		int mycount=mylist.length;
		JField field=null;
		for (i=0;i<mycount;i++) {
			ObjectStore.fetch(mylist);
			field=mylist[i];
			if ((field.ODIObjectState&2)!=0) ObjectStore.dirty(field); field.iswritten=false;
		}
	}
	/**
	 * Generates the delimited recordtypeidentifier string 
 	 * from the information contained in the rule-string<br>
	 * and resets the recordtypeidentifier startpos and endpos to 0. <br> 
 	 * @return int:<br> 
	 *  0 = ok<br>
	 *  -1001: missing quotes around rule<br> 
	 *  -1007: not a valid rule string<br>
     * -1008: fieldnumber not a number
 	 */
	public int generateDelimitedRecordTypeString() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		//INITS
		int returnvalue=0;
		//rule parsing variables
		int i=0;
		int j=0;
		int k=0;
		int fieldnumber=0;
		int ii=0;
		String rectypeid="";
		// A null rule is not an error: nothing is generated and 0 is returned.
		if (recordtyperule==null) {
			return returnvalue;
		}
		// The trimmed rule is stored back, so later reads see it without surrounding spaces.
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);recordtyperule=recordtyperule.trim();
		i=recordtyperule.indexOf("$");
		if (i<0) {
			returnvalue=-1007;
			return returnvalue;
			}
		// The rule must have at least 6 characters from "$" onward, for example $1="H". A shorter
		// one is -1007.
		if (recordtyperule.substring(i).length()<6) {
			returnvalue=-1007;
			return returnvalue;
		}
		j=recordtyperule.indexOf("=",i);
		// At least one character must lie between "$" and "=", which is the field number.
		if (j<0 || j<i+2) {
			returnvalue=-1007;
			return returnvalue;
		}
		try {
			// For the rule $2="HDR", the field number is 2 and the identifier is HDR.
			fieldnumber=new Integer(recordtyperule.substring(i+1,j).trim()).intValue();
		} catch (NumberFormatException e) {
			return -1008;
		}
		rectypeid=recordtyperule.substring(j+1).trim();
		if (fieldnumber>this.getFieldCount()) {
			//the fieldnumber is not checked against the field count
		}
		// The identifier must be wrapped in double quotes, and the quotes are stripped. A value
		// without quotes gives -1001.
		if (rectypeid.startsWith("\"") && rectypeid.endsWith("\"")) {
			;//ok
			rectypeid=rectypeid.substring(1,rectypeid.length()-1);
		} else {
			returnvalue=-1001;
			return returnvalue;
		}
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		generatedrecordtypestring=rectypeid;
		generatedrecordtypefieldnumber=fieldnumber;
		// Delimited records have no fixed length or id positions, so these are all reset to 0 and
		// only the string and field number are kept.
		recordlength=0;
		recordtypeidstring=generatedrecordtypestring;
		recordtypeidstartpos=0; 		
		recordtypeidendpos=0;   
		recordtypeidfieldnumber=generatedrecordtypefieldnumber; 
		return returnvalue;
	}

	/**
	 * Generates the fixed recordtypeidentifier string 
 	 * from the information contained in the rule-string.<br>
	 * The recordlength must be set beforehand!<BR>
	 * Also the recordtypeidstartpos and endpos will be set.
	 * @param dbdef a known fixed DbDef
 	 * @return int:<br> 
	 *  0 = ok<br>
	 *  -1100: not a valid rule string<br> 
	 *  -1101: rule fields not numbers<br>
     *  -1102: rule startpos < 1<br>
     *  -1103: rule endpos > recordlength+1<br>
     *  -1104: rule endpos-startpos < 1<br>
     *  -1105: rule generatedrecordidentifierstring not correctly enclosed in quotes
 	 */
	public int generateFixedRecordTypeString(DbDefFixed dbdef) {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		//INITS
		int returnvalue=0;
		//rule parsing variables
		int i=0;
		int j=0;
		int k=0;
		int startpos=0;
		int endpos=0;
		int ii=0;
		String rectypeid="";
		// The pad characters come from the fixed DbDef and are sized to this record's length. This
		// is why recordlength must be set before this method runs.
		String padstring=dbdef.getPadString(this.getRecordLength());
		String recordtypestring=" ";
		if (getRecordTypeRule()==null) {
			return returnvalue;
		}
		String recordtyperule=this.getRecordTypeRule().trim();
		i=recordtyperule.indexOf("$");
		if (i<0) {
			returnvalue=-1100;
			return returnvalue;
			}
		// The rule must have at least 8 characters from "$" onward, for example $1,2="H". A
		// shorter one is -1100.
		if (recordtyperule.substring(i).length()<8) {
			returnvalue=-1100;
			return returnvalue;
		}
		// The expected form is $start,end="id". Both the comma and the "=" must have at least one
		// character before them.
		j=recordtyperule.indexOf(",",i);
		if (j<0 || j<i+2) {
			returnvalue=-1100;
			return returnvalue;
			}
		k=recordtyperule.indexOf("=",j);
		if (k<0 || k<j+2) {
			returnvalue=-1100;
			return returnvalue;
			}
		try {
			startpos=new Integer(recordtyperule.substring(i+1,j).trim()).intValue();
		} catch (NumberFormatException e) {
			return -1101;
		}
		if (startpos<1) {
			returnvalue=-1102;
			return returnvalue;
		}
		try {
			endpos=new Integer(recordtyperule.substring(j+1,k).trim()).intValue();
		} catch (NumberFormatException e) {
			return -1101;
		}
		rectypeid=recordtyperule.substring(k+1).trim();
		// endpos may be up to one past the record length.
		if (endpos>this.getRecordLength()+1) {
			returnvalue=-1103;
			return returnvalue;
			}
		// endpos must be greater than startpos, so $3,3="X" is rejected with -1104.
		if (endpos-startpos<1) {
			returnvalue=-1104;
			return returnvalue;
			}

		if (rectypeid.startsWith("\"") && rectypeid.endsWith("\"")) {
				;//ok
			rectypeid=rectypeid.substring(1,rectypeid.length()-1);
		} else {
			returnvalue=-1105;
			return returnvalue;
		}
		// The identifier is cut or padded to endpos-startpos characters. For example, $3,6 with
		// "ABCDE" is cut to "ABC", and with "A" it is padded with 2 pad characters to length 3.
		if (rectypeid.length() > (endpos-startpos)) { 
			rectypeid=rectypeid.substring(0,(endpos-startpos)); 
		}
		if (rectypeid.length()<(endpos-startpos)) { //needed also because of prev lines!
			rectypeid=rectypeid+padstring.substring(0,(endpos-startpos)-(rectypeid.length()));
		}
		// The id positions and string are set through the setters, and the generated copies are
		// set directly after a single dirty check. Both sets end with the same values.
		setRecordTypeIdStartPos(startpos);
		setRecordTypeIdEndPos(endpos);
		setRecordTypeIdString(rectypeid);
		if ((ODIObjectState&2)!=0) ObjectStore.dirty(this);
		generatedrecordtypestring=rectypeid;
		generatedrecordtypestartpos=startpos;
		generatedrecordtypeendpos=endpos;
		return returnvalue;
	}

	/**
	 * performs a rough_datanature of field validity check: every field must
	 * have the rough datanature that matches the recordtype class.
	 * If this method returns NO errors that still doesn't mean that the objects are correct!!
	 * There are many other checks to be done.
	 * @return String OK means no error
	 */
	public String checkRecordType() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		String returnvalue="OK";
		String classname=this.getClass().getName();
		// Checks each field's rough data nature against the value required for the subclass, which
		// is found by class name. The first mismatch is returned as an ERROR string. Other class
		// names always return "OK".
		if (classname.endsWith("DbDefRecordTypeFixed")) {
			int i;
			for (i=0;i<mylist.length;i++) {
				ObjectStore.fetch(mylist);
				if (mylist[i].getRoughDataNature()!=2) {
					return "ERROR:DbDefRecordType.checkRecordType():field "+mylist[i].getName()+": roughdatanature does not match recordtype";
				}
			}
		} else if (classname.endsWith("DbDefRecordTypeDelimited")) {
			int i;
			for (i=0;i<mylist.length;i++) {
				ObjectStore.fetch(mylist);
				if (mylist[i].getRoughDataNature()!=3) {
					return "ERROR:DbDefRecordType.checkRecordType():field "+mylist[i].getName()+": roughdatanature does not match recordtype";
				}
			}
		} else if ((classname.endsWith("DbDefRecordTypeDatabase")) ||(classname.equals("DbDefRecordTypeInternalDatabase"))){
			int i;
			for (i=0;i<mylist.length;i++) {
				ObjectStore.fetch(mylist);
				if (mylist[i].getRoughDataNature()!=4) {
					return "ERROR:DbDefRecordType.checkRecordType():field "+mylist[i].getName()+": roughdatanature does not match recordtype";
				}
			}
		}
		return returnvalue;
	}
	/**
	 * Sub classes must return the datanature required for their ODIjFields
	 *
	 */
	public abstract int getJFieldRoughDataNature();

	/**
	 * Returns the table info in an array
	 * @return java.lang.String[6] the array of infostrings.
	 *[0]: the name of the table<br>
	 *[1]..[5]: empty strings
	 */
	public java.lang.String[] getTableInfo() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		String[] returnvalue=new String[6];
			// Only slot 0 has content, and it may be null when no name is set. Slots 1 to 5 are
			// always "".
			ObjectStore.dirty(returnvalue);returnvalue[0]=name;
		int i;
		for (i=1; i<6; i++) {
			ObjectStore.dirty(returnvalue);returnvalue[i]="";
		}
		return returnvalue;
	}
 	/**
 	 * Returns a String identifying this DbDefRecordType object.
 	 * @return String the String identification
 	 */
	public String toString() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return new String(name+" : "+this.getClass().getName());
	}
	public String getVersion(){
		return VERSION;
	}


	/**returns an default object of the recordtype
	 * corresponding to indicated defclass.
	 * If classname ="" or null, or no matching defclass is found,
	 * the returnvalue will be null
	 */
	public static DbDefRecordType getDefaultInstance
				(String defclassname, String unusedParam, Hashtable htobj){
		DbDefRecordType returnvalue=null;
		// Returns null for a null or blank class name and for any unmatched suffix. Matching is by
		// suffix, so a package prefix is allowed. The new instance has an empty name, not null.
		if (defclassname==null || defclassname.trim().equals("")) return returnvalue;
		if (defclassname.endsWith("DbDefDelimited")) {
			returnvalue=new DbDefRecordTypeDelimited("");
		} else if (defclassname.endsWith("DbDefFixed")) {
			returnvalue=new DbDefRecordTypeFixed("");
		} else if (defclassname.endsWith("DbDefDatabase")) {
			returnvalue=new DbDefRecordTypeDatabase("");
		} else if (defclassname.endsWith("DbDefXml")) {
			returnvalue=new DbDefRecordTypeXml("");
		}
		return returnvalue;
	}
	/**
	 * Returns the primitive wrapper objects of the fields
	 */
	public Object[] getPrimitiveWrappers(){
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		Object[] returnvalue=new Object[this.mylist.length];
		int i;
		for (i=0; i<this.mylist.length; i++) {
			// The result holds one entry per field, in field order. A null field slot would throw
			// here.
			ObjectStore.dirty(returnvalue);ObjectStore.fetch(mylist);returnvalue[i]=mylist[i].getPrimitiveWrapper();
		}
		return returnvalue;
	}
	/**
	 * Returns an hashcode that results from a String( name.recordlevel )
	 * .hashCode()
	 */
	public int getRecordTypeHashCode(){
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		// Example: name "HDR" at level 1 hashes "HDR.1". A null name hashes "null.1".
		return new String(""+name+"."+recordlevel).hashCode();
	}
 /**
  * ODIgetRef is used by the ODI implementation for persistence
  * @return The current JOM Reference for this object
  */
	public ObjectReference ODIgetRef(){
		return ODIref;
	}
 /**
  * ODIsetRef is used by the ODI implementation to set the JOM
  * object reference for this object.
  * @param ref persistent object reference
  */
	public void ODIsetRef(ObjectReference ref){
		ODIref=ref;
	}
 /**
  * ODIgetState is used by the ODI implementation to get the current
  * state of this object and lock state
  * @return the current state of this object (with potential locked
  * bit)
  */
	public byte ODIgetState(){
		return ODIObjectState;
	}
 /**
  * ODIsetState is used by the ODI Implementation to change the state
  * of this object and lock state
  * @param st new state of this object
  */
	public void ODIsetState(byte st){
		ODIObjectState=st;
	}
 /**
  * clone  is used by the ODI Implementation to clone
  * an ODI persistent object.  The clone produces a new
  * non-persistent object, which can be made persistent
  * with a PERSISTIFY call to the ODI Object Store
  * @return Object a clone of this persistent object
  */
	protected synchronized Object clone() throws CloneNotSupportedException{
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}

		// This is a shallow copy: the copy shares the field array and the notes. The reference and
		// state are cleared so the copy counts as not persistent and never triggers a fetch or
		// dirty mark until it is stored.
		DbDefRecordType myClone = (DbDefRecordType)super.clone();
		myClone.ODIref=null;
		myClone.ODIObjectState = 0;
		return(myClone);
	}
 /**
  * initializeContents is used by the ODI implementation to initialize
  * a persistent object from an ODI GenericObject
  * @param genobj object containing values from this object.
  */
	public void initializeContents(GenericObject genobj){
		ClassInfo classinfo=myOdiClassInfoInstance;
		// Field numbers 1 to 22 must match flushContents one for one. Changing one side alone
		// would load values into the wrong fields.
		name=genobj.getStringField(1,classinfo);
		physicalname=genobj.getStringField(2,classinfo);
		recordlevel=genobj.getIntField(3,classinfo);
		recordtyperule=genobj.getStringField(4,classinfo);
		minoccurrences=genobj.getIntField(5,classinfo);
		maxoccurrences=genobj.getIntField(6,classinfo);
		mylist=(JField[])genobj.getArrayField(7,classinfo);
		recordstring=genobj.getStringField(8,classinfo);
		notes=(Notes)genobj.getClassField(9,classinfo);
		creationinfo=(CreationInfo)genobj.getClassField(10,classinfo);
		recordlength=genobj.getIntField(11,classinfo);
		recordtypeidstring=genobj.getStringField(12,classinfo);
		recordtypeidstartpos=genobj.getIntField(13,classinfo);
		recordtypeidendpos=genobj.getIntField(14,classinfo);
		recordtypeidfieldnumber=genobj.getIntField(15,classinfo);
		generatedrecordtypestring=genobj.getStringField(16,classinfo);
		generatedrecordtypestartpos=genobj.getIntField(17,classinfo);
		generatedrecordtypeendpos=genobj.getIntField(18,classinfo);
		generatedrecordtypefieldnumber=genobj.getIntField(19,classinfo);
		userecordtypeidentifier=genobj.getBooleanField(20,classinfo);
		recordprefix=genobj.getStringField(21,classinfo);
		recordsuffix=genobj.getStringField(22,classinfo);
	}
 /**
  * flushContents is used by the ODI implementation to flush the
  * contents of a persistent object to an ODI GenericObject
  * @param genobj generic object to set with values from this object
  */
	public void flushContents(GenericObject genobj){
		ClassInfo classinfo=myOdiClassInfoInstance;
		// Writes the fields in the same numbered order that initializeContents reads them.
		genobj.setStringField(1,name,classinfo);
		genobj.setStringField(2,physicalname,classinfo);
		genobj.setIntField(3,recordlevel,classinfo);
		genobj.setStringField(4,recordtyperule,classinfo);
		genobj.setIntField(5,minoccurrences,classinfo);
		genobj.setIntField(6,maxoccurrences,classinfo);
		genobj.setArrayField(7,mylist,classinfo);
		genobj.setStringField(8,recordstring,classinfo);
		genobj.setClassField(9,notes,classinfo);
		genobj.setClassField(10,creationinfo,classinfo);
		genobj.setIntField(11,recordlength,classinfo);
		genobj.setStringField(12,recordtypeidstring,classinfo);
		genobj.setIntField(13,recordtypeidstartpos,classinfo);
		genobj.setIntField(14,recordtypeidendpos,classinfo);
		genobj.setIntField(15,recordtypeidfieldnumber,classinfo);
		genobj.setStringField(16,generatedrecordtypestring,classinfo);
		genobj.setIntField(17,generatedrecordtypestartpos,classinfo);
		genobj.setIntField(18,generatedrecordtypeendpos,classinfo);
		genobj.setIntField(19,generatedrecordtypefieldnumber,classinfo);
		genobj.setBooleanField(20,userecordtypeidentifier,classinfo);
		genobj.setStringField(21,recordprefix,classinfo);
		genobj.setStringField(22,recordsuffix,classinfo);
	}
 /**
  * clearContents is used by the ODI implementation to clear
  * the contents of a persistent object 
  */
	public void clearContents(){
		// Resets every field, including mylist, which becomes null. Code that runs after this must
		// not read mylist.length until the contents are loaded again.
		name=null;
		physicalname=null;
		recordlevel=0;
		recordtyperule=null;
		minoccurrences=0;
		maxoccurrences=0;
		mylist=null;
		recordstring=null;
		notes=null;
		creationinfo=null;
		recordlength=0;
		recordtypeidstring=null;
		recordtypeidstartpos=0;
		recordtypeidendpos=0;
		recordtypeidfieldnumber=0;
		generatedrecordtypestring=null;
		generatedrecordtypestartpos=0;
		generatedrecordtypeendpos=0;
		generatedrecordtypefieldnumber=0;
		userecordtypeidentifier=false;
		recordprefix=null;
		recordsuffix=null;
	}
 /**
  * Constructor used by the ODI implementation.
  */
	public DbDefRecordType(ClassInfo info) {}
}
