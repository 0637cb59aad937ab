/*
 * Holds the XML output settings of a mapping set as persistent fields handled through the com.odi
 * ObjectStore API: stylesheet URL, DTD URL, DTD root element name, character encoding and three
 * flags. Each public getter calls ObjectStore.fetch when ODIObjectState is negative, and each
 * public setter calls ObjectStore.dirty when bit 2 of that state is set, always before touching
 * the field. update copies these settings from another XmlMappingSet after the superclass has
 * updated the inherited ones, and cloneIt builds a new instance the same way. initializeContents
 * and flushContents move the seven fields to and from a GenericObject by slot number,
 * clearContents resets them, and each then hands over to the superclass.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSConnector;

import com.odi.ClassInfo;

import java.util.Hashtable;

public class XmlMappingSet extends AbstractMappingSet
	{
	/**
	 * Version number of this class
	 */
	static public final String VERSION = "1.0.004 (03/09/2001)";

	//***************************************************************** Properties **********************************************************8

	private String url_stylesheet;
	private String url_dtd;
	private String dtd_rootelementname;
	private String encoding;
	/**
	 * The three flags start as false, true and false in the no-argument constructor; clearContents
	 * sets all three to false.
	 */
	private boolean include_datatype_as_attribute;
	private boolean markfieldvalue_as_cdata;
	private boolean flusheveryrecord;






	/**
	 * When ODIObjectState is negative, ObjectStore.fetch loads the object before the field is
	 * read; without it the getter could return a value that was never loaded. Every getter below
	 * uses the same guard.
	 */
	public String getUrlStyleSheet()
		{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		return(this.url_stylesheet);
		}

	public String getUrlDtd()
		{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		return(this.url_dtd);
		}

	/**
	 * Returns the field named encoding, which a newly constructed instance sets to "utf-8".
	 */
	public String getXmlEncoding()
		{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		return(this.encoding);
		}

	public boolean getIncludeDatatypeAsAttribute()
		{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		return(this.include_datatype_as_attribute);
		}

	public boolean getMarkFieldValueAsCdata()
		{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		return(this.markfieldvalue_as_cdata);
		}

	public boolean getFlushEveryRecord()
		{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		return(this.flusheveryrecord);
		}

	/**
	 * Returns dtd_rootelementname, the same field that get__rootelementname reads.
	 */
	public String getRootElementName()
		{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		return(this.dtd_rootelementname);
		}

	/**
	 * ObjectStore.dirty is called before the assignment only when bit 2 of ODIObjectState is set.
	 * For example, a state of 6 gives 6 & 2 = 2, so dirty is called; a state of 4 gives 0, so the
	 * field is simply assigned. Every setter below follows this order.
	 */
	public void setUrlStyleSheet(String p_stringvalue)
		{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		this.url_stylesheet = p_stringvalue;
		}

	public void setUrlDtd(String p_stringvalue)
		{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		this.url_dtd = p_stringvalue;
		}

	public void setXmlEncoding(String p_stringvalue)
		{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		this.encoding = p_stringvalue;
		}

	public void setIncludeDatatypeAsAttribute(boolean p_boolean)
		{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		this.include_datatype_as_attribute = p_boolean;
		}

	public void setMarkFieldValueAsCdata(boolean p_boolean)
		{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		this.markfieldvalue_as_cdata = p_boolean;
		}

	public void setFlushEveryRecord(boolean p_boolean)
		{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		this.flusheveryrecord = p_boolean;
		}


	public void setRootElementName(String p_stringvalue)
		{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		this.dtd_rootelementname = p_stringvalue;
		}


	/**
	 * The get__ accessors read the same fields as the getters above, with the same fetch guard, so
	 * both sets return identical values.
	 */
	public String get__urlstylesheet()
	{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
	    return this.url_stylesheet;
	}

	public String get__urldtd()
	{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
	    return this.url_dtd;
	}

	public String get__xmlencoding()
	{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
	    return this.encoding;
	}

	public String get__rootelementname()
	{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
	    return this.dtd_rootelementname;
	}

	public boolean get__includedatatypeasattribute()
	{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
	    return this.include_datatype_as_attribute;
	}

	public boolean get__markfieldvalueascdata()
	{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
	    return this.markfieldvalue_as_cdata;
	}

	public boolean get__flusheveryrecord()
	{
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);
	    return this.flusheveryrecord;
	}


	/**
	 * The set__ mutators write the same fields as the setters above, with the same dirty guard, so
	 * a value set through either is seen by both sets of getters.
	 */
	public void set__urlstylesheet(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);
	    this.url_stylesheet = p_value;
	}

	public void set__urldtd(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);
	    this.url_dtd = p_value;
	}

	public void set__xmlencoding(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);
	    this.encoding = p_value;
	}

	public void set__includedatatypeasattribute(boolean p_value)
	{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);
	    this.include_datatype_as_attribute = p_value;
	}

	public void set__markfieldvalueascdata(boolean p_value)
	{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);
	    this.markfieldvalue_as_cdata = p_value;
	}


	public void set__flusheveryrecord(boolean p_value)
	{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);
	    this.flusheveryrecord = p_value;
	}

	public void set__rootelementname(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);
	    this.dtd_rootelementname = p_value;
	}


	//***************************************************************** Constructors *******************************************************

	public XmlMappingSet()
		{
		// Sets the defaults for a new object: empty strings for both URLs and the root element
		// name, "utf-8" encoding, CDATA marking on, the other two flags off.
		this.url_stylesheet = "";
		this.url_dtd = "";
		this.dtd_rootelementname = "";
		this.encoding = "utf-8";
		this.include_datatype_as_attribute = false;
		this.markfieldvalue_as_cdata = true;
		this.flusheveryrecord = false;
		}


//***************************************************** ABSTRACTMETHOD IMPLEMENTATION UPDATE ****************************************************

	/**
	 * Method to update this object with settings of parameter objectToUpdate
	 */
	public int update(boolean p_CheckTimestampLock,
	                  DBObject p_ObjectToUpdate,
	                  long p_UpdateTimeStamp,
	                  GetObjectByRef p_ObjectByRefgetter,
	                  OSConnector p_Connector,
	                  String p_SourceApplicationKey,
	                  boolean p_ForServerUpdate,
	                  CollectionInterface p_oscoll,
	                  Object p_helper1,
	                  Object p_helper2) throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager
		{
		// The object is marked dirty once here; the assignments below write the fields directly,
		// with no guard of their own.
		if ((ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(this);

		//Call super. It will take care of updating the inherited properties
		int ObjectUpdateReturnResult = super.updateAbstract(p_CheckTimestampLock,
	                               p_ObjectToUpdate,
	                               p_UpdateTimeStamp,
	                               p_ObjectByRefgetter,
	                               p_Connector,
	                               p_SourceApplicationKey,
	                               p_ForServerUpdate,
	                               p_oscoll,
	                               p_helper1,
	                               p_helper2);

		// The cast throws ClassCastException if p_ObjectToUpdate is not an XmlMappingSet. It runs
		// only after updateAbstract has finished, so the inherited properties may already have
		// changed by then.
		XmlMappingSet objecttoupdate = (XmlMappingSet) p_ObjectToUpdate;

		//Copy the XML specific properties
		this.url_stylesheet = objecttoupdate.getUrlStyleSheet();

		// Values are read through the source's public getters, so the source object is fetched
		// first if it is not loaded yet.
		this.url_dtd = objecttoupdate.getUrlDtd();

		this.encoding = objecttoupdate.getXmlEncoding();

		this.include_datatype_as_attribute = objecttoupdate.getIncludeDatatypeAsAttribute();

		this.markfieldvalue_as_cdata = objecttoupdate.getMarkFieldValueAsCdata();


		this.flusheveryrecord = objecttoupdate.getFlushEveryRecord();


		this.dtd_rootelementname = objecttoupdate.getRootElementName();

		// The result from updateAbstract is returned unchanged; copying the XML fields cannot
		// change it.
		return(ObjectUpdateReturnResult);
		}


//***************************************************** ABSTRACTMETHOD IMPLEMENTATION CLONEING *****************************************************

	/*
	 * This method will return a newly created object,
	 * filled with the same properties as this object has.
	 */
	public DBObject cloneIt(int p_Level,
	                        GetObjectByRef p_GetObjectByRef,
	                        Hashtable influencePathHashtable)
		{
		//Fetch self
		if (ODIObjectState < 0)
			com.odi.ObjectStore.fetch(this);

		//Create newly created object that will be the clone of this object
		XmlMappingSet objectToCloneTo = new XmlMappingSet();

		// The superclass copies the inherited state onto the new object, using p_Level, before the
		// XML fields are copied.
		super.cloneItAbstract(objectToCloneTo, p_Level);

		// Before each field copy, the dirty guard is checked against the clone's own
		// ODIObjectState, read through the AbstractMappingSet cast.
		if ((((AbstractMappingSet) objectToCloneTo).ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(objectToCloneTo);

		// Fields are read directly from this object, which was fetched at the top of the method.
		// Strings are shared by reference, which is harmless because String is immutable.
		objectToCloneTo.url_stylesheet = this.url_stylesheet;

		if ((((AbstractMappingSet) objectToCloneTo).ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(objectToCloneTo);

		objectToCloneTo.url_dtd = this.url_dtd;

		if ((((AbstractMappingSet) objectToCloneTo).ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(objectToCloneTo);

		objectToCloneTo.encoding = this.encoding;

		if ((((AbstractMappingSet) objectToCloneTo).ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(objectToCloneTo);

		objectToCloneTo.include_datatype_as_attribute = this.include_datatype_as_attribute;

		if ((((AbstractMappingSet) objectToCloneTo).ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(objectToCloneTo);

		objectToCloneTo.markfieldvalue_as_cdata = this.markfieldvalue_as_cdata;

		if ((((AbstractMappingSet) objectToCloneTo).ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(objectToCloneTo);

		objectToCloneTo.flusheveryrecord = this.flusheveryrecord;

		if ((((AbstractMappingSet) objectToCloneTo).ODIObjectState & 2) != 0)
			com.odi.ObjectStore.dirty(objectToCloneTo);

		objectToCloneTo.dtd_rootelementname = this.dtd_rootelementname;

		return(objectToCloneTo);
		}

	//************************************************** OBJECTDESIGNER READING AND WRITING ********************************************


	/**
	 * Reads this object's fields from the given GenericObject.
	 */

	public void initializeContents(com.odi.GenericObject p_neworplaceholder)
		{
		// The class's ClassInfo, looked up once by its fully qualified name, tells GenericObject
		// how to interpret the field slot numbers.
		ClassInfo myCI = myOdiClassInfoInstance;
		// The slots are 1 to 4 for the strings and 5 to 7 for the booleans. They must match the
		// numbers in flushContents exactly; otherwise values would land in the wrong field when
		// the object is reloaded.
		url_stylesheet = p_neworplaceholder.getStringField(1, myCI);
		url_dtd = p_neworplaceholder.getStringField(2, myCI);
		dtd_rootelementname = p_neworplaceholder.getStringField(3, myCI);
		encoding = p_neworplaceholder.getStringField(4, myCI);
		include_datatype_as_attribute = p_neworplaceholder.getBooleanField(5, myCI);
		markfieldvalue_as_cdata = p_neworplaceholder.getBooleanField(6, myCI);
		flusheveryrecord = p_neworplaceholder.getBooleanField(7, myCI);
		// The superclass reads its own fields only after this class has read slots 1 to 7.
		super.initializeContents(p_neworplaceholder);
		}


	public void flushContents(com.odi.GenericObject p_objecttoflush)
		{
		ClassInfo myCI = myOdiClassInfoInstance;
		// Writes to the same slot numbers that initializeContents reads: url_stylesheet 1, url_dtd
		// 2, root element 3, encoding 4, then the flags 5 to 7.
		p_objecttoflush.setStringField(1, url_stylesheet, myCI);
		p_objecttoflush.setStringField(2, url_dtd, myCI);
		p_objecttoflush.setStringField(3, dtd_rootelementname, myCI);
		p_objecttoflush.setStringField(4, encoding, myCI);
		p_objecttoflush.setBooleanField(5, include_datatype_as_attribute, myCI);
		p_objecttoflush.setBooleanField(6, markfieldvalue_as_cdata, myCI);
		p_objecttoflush.setBooleanField(7, flusheveryrecord, myCI);
		// The superclass flushes its fields after this class's seven slots are written.
		super.flushContents(p_objecttoflush);
		}



	public void clearContents()
		{
		// The strings are set to null rather than the constructor's defaults, so a cleared object
		// reads null until initializeContents fills it again.
		url_stylesheet = null;
		url_dtd = null;
		dtd_rootelementname = null;
		encoding = null;
		include_datatype_as_attribute = false;
		// Set to false here, although the constructor's default is true.
		markfieldvalue_as_cdata = false;
		flusheveryrecord = false;
		super.clearContents();
		}


	/**
	 * Constructs an object of class Object associated with the
	 * specified ClassInfo.  Given that this method is intended for use
	 * only by automatically generated code, it is unlikely to be called
	 * directly.
	 * @param ci The ClassInfo for the new object.
	 */
	public XmlMappingSet(ClassInfo ci)
		{
		// Passes the ClassInfo to the superclass. The fields are left unset here and are filled
		// later through initializeContents.
		super(ci);
		};

	//****************************************************** ODI INTERNAL PROPERTIES **************************************************
	static ClassInfo myOdiClassInfoInstance= ClassInfo.get("be.obvovik.jc.core.XmlMappingSet");

	}
