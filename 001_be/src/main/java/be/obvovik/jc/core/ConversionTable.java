/*
 * Holds the settings of a lookup table that maps source strings to target strings, and loads that
 * map from one of four places: the key and value arrays stored in the object, a row file, an HTTP
 * response, or a relational query. loadConversionTable picks the first source that is configured,
 * parses it into two-element string arrays, normalizes them in handleConversionVector and caches
 * the Hashtable in data_table for cachetime minutes; lookupValue answers only after a load. The
 * other methods serve persistence: field reads fetch and writes mark dirty through ObjectStore,
 * update copies another instance under a timestamp check, and initializeContents and flushContents
 * map fields to numbered slots.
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
import be.obvovik.rdbms.ExceptionRDBMS;
import be.obvovik.rdbms.RDBMS;
import be.obvovik.rdbms.RDBMSConnection;
import be.obvovik.rdbms.RDBMSResultSet;
import be.obvovik.rdbms.RDBMSStatement;
import be.obvovik.tools.Logging;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConversionTable implements DBObject, IPersistent
{
	/**
	 * Identity hash assigned once from the HashPersistent sequence at construction; hashCode
	 * returns it, flushContents stores it in slot 1, and clone gives the copy a fresh value
	 * instead of sharing this one.
	 */
	private int ODITheHashCode=HashPersistent.getNextHashCode();
	static final long serialVersionUID=2683713564647520946L;
	public static final String VERSION="1.0.015 (19/05/2003)";
	/**
	 * Same string that update passes literally to the collection's updateIndexValue when the name
	 * changes, so the index is keyed by the getName() result.
	 */
	public static final String INDEX_NAME = "getName()";
	
	/**
	 * getObjectId returns the hash of this string, so two tables with equal names report the same
	 * object id.
	 */
	private String name;
	private String description;
	private String ref1;
	private String ref2; 
	private String ref3; 
	private String ref4; 
	private Notes notes;
	private CreationInfo creationinfo;
	private boolean enabled;
	private boolean enablecache;
	/**
	 * loadConversionTable multiplies this by 60,000 to get milliseconds; the default of 1440
	 * minutes gives a timeout of 86,400,000 ms.
	 */
	private int cachetime; //cache timeout in minutes
	/**
	 * Upper bound on rows taken from a file, an HTTP response or a result set; the default is 500.
	 */
	private int limitrowcount;
	
	//these fields can be used to hold name/value pairs
	private String[] data_keys;
	/**
	 * Used as a source only when both arrays are non-null and have the same length; entry i of
	 * data_keys pairs with entry i of data_values.
	 */
	private String[] data_values;

	//database based conversion table
	private String dbdefdatabase;
	private String dbdefdatabasequery;
	/**
	 * When true the query is prepared as a callable statement and its first result set is read;
	 * otherwise it runs as a plain query.
	 */
	private boolean dbdefdatabasequerycallablestatement;

	//mrt file based conversion table
	private String mrtfilename;
	/**
	 * In delimited mode only the first occurrence of this string in a row splits key from value,
	 * so the value may contain the separator again.
	 */
	private String mrtdelimitedseparator;
	/**
	 * Start positions are 1-based: processRows subtracts one before calling substring, so start 1
	 * with length 15 reads characters 0 to 14.
	 */
	private int mrtfixedsourcefieldstartpos;
	private int mrtfixedsourcefieldlength;
	private int mrtfixedtargetfieldstartpos;
	private int mrtfixedtargetfieldlength;
	/**
	 * Chooses fixed-width parsing (true) or delimited parsing (false) in processRows; loading from
	 * HTTP sets it to false and persists that.
	 */
	private boolean mrtfixed;
	
	/**
	 * The upper-case flags are applied before the lower-case ones, so if both are set for a field
	 * the result ends up lower case.
	 */
	private boolean convertsourcefieldtouppercase;
	private boolean converttargetfieldtouppercase;
	private boolean convertsourcefieldtolowercase;
	private boolean converttargetfieldtolowercase;
	
	/**
	 * Trimming happens before the case conversion, in handleConversionVector.
	 */
	private boolean trimsourcefield;
	private boolean trimtargetfield;
	
	//aux info
	private String misc1;
	private String misc2;
	private String misc3;

	//http based conversion table
	private String	xlnusername;
	private String	xlnpassword;
	private String  xlnurl;
	private String  xlnstore;
	private String	xlnxmldatafile;
	private String  xlnstylesheet;
	/**
	 * Parsed by splitXslParams; a token without an equals sign, or one that starts with it, is
	 * skipped.
	 */
	private String xlnxslparameters; //name=value pairs separated with ; characters
	

	/**
	 * The loaded map from normalized source to target; it is null until the first successful load
	 * and is not written by flushContents, so each loaded instance has to load it again.
	 */
	private Hashtable data_table;
	/**
	 * Needed before a database source can load; loadConversionTable returns -605 when it is null.
	 * Like data_table it is not among the persisted slots.
	 */
	private DbDefDatabase trans_dbdef;
	/**
	 * Wall-clock milliseconds recorded when a load begins; the cache check measures elapsed time
	 * from here.
	 */
	private long loadtimestamp; //last time table was loaded
	/**
	 * loadRDBMSTable keeps the last connection and statement here; neither is persisted.
	 */
	private RDBMSConnection rdbmsconn;
	private RDBMSStatement statement;
	/**
	 * Version stamp that update compares with the incoming object's stamp when its update flag is
	 * true.
	 */
	private long timestamp;
	private long pessimisticlocktimestamp;
	public boolean changeFlag;
	/**
	 * Not stored by flushContents; update clears it in server mode and replaces it in client mode.
	 */
	public DBReference dbref;
	/**
	 * Transient position of this object in its collection; it is read and written without fetch or
	 * dirty because it is never persisted.
	 */
	public transient int indexincollection;

	//ObjectStore persistence state
	private transient ObjectReference ODIref;
	/**
	 * ObjectStore state byte: a negative value makes reads fetch the contents first, and bit 2 set
	 * makes writes call dirty before assigning.
	 */
	public transient byte ODIObjectState;
	/**
	 * Class descriptor passed with every numbered slot access in initializeContents and
	 * flushContents.
	 */
	static ClassInfo myOdiClassInfoInstance=ClassInfo.get("be.obvovik.jc.core.ConversionTable");
	

	/**
	 * Sets the defaults a new table starts with: enabled, cache on for one day, 500 rows at most,
	 * fixed-width columns 1 to 15 for both fields, ';' as separator and trimming of both fields.
	 */
	public ConversionTable()
	{
		name="";
		description="";
		ref1="";
		ref2="";
		ref3="";
		ref4="";
		notes=null;
		creationinfo=null;
		enabled=true;
		enablecache=true;
		// 24 * 60 = 1440 minutes.
		cachetime=24*60; //1 day
		limitrowcount=500;
		
		data_keys=null;
		data_values=null;

		dbdefdatabase="";
		dbdefdatabasequery="";
		dbdefdatabasequerycallablestatement=false;

		mrtfilename="";
		mrtdelimitedseparator=";";
		mrtfixedsourcefieldstartpos=1;
		mrtfixedsourcefieldlength=15;
		mrtfixedtargetfieldstartpos=1;
		mrtfixedtargetfieldlength=15;
		mrtfixed=true;
		
		convertsourcefieldtouppercase=false;
		converttargetfieldtouppercase=false;
		convertsourcefieldtolowercase=false;
		converttargetfieldtolowercase=false;
		
		trimsourcefield=true;
		trimtargetfield=true;

		misc1="";
		misc2="";
		misc3="";
		
		xlnusername="";
		xlnpassword="";
		xlnurl="";
		xlnstore="";
		xlnxmldatafile="";
		xlnstylesheet="";		
		xlnxslparameters="";

		data_table=null;
		trans_dbdef=null;
		loadtimestamp=0;

		rdbmsconn=null;
		statement=null;
	
		timestamp=0;
		pessimisticlocktimestamp=0;
		changeFlag=false;
		// A fresh reference here means dbref is non-null on a new table; the ClassInfo constructor
		// at the end does not set it.
		dbref=new DBReference();
		indexincollection=-1;
	}
	
	/* getVariable(String) returns the value of the named variable of this object
		or null if the variable is unknown
	*/
	public Object getVariable(String field)
	{
		// Fields must be fetched before any of them is read, or a not yet loaded persistent object
		// would return empty values.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Object returnvalue=null;
	
		// Names shorter than two characters return null without any comparison.
		if ((field==null) || (field.length()<2)) return null;
	
		// Matching ignores case, so "Name", "NAME" and "name" all select the name field; unknown
		// names fall through and return null.
		String myfield=field.toLowerCase();
			
		if (myfield.equals("name"))
		{
			returnvalue=new String(getName());
		}
		else if (myfield.equals("enabled"))
		{
			returnvalue=new Boolean(enabled);
		}
		else if (myfield.equals("ref1"))
		{
			returnvalue=new String(ref1);
		}
		else if (myfield.equals("ref2"))
		{
			returnvalue=new String(ref2);
		}
		else if (myfield.equals("ref3"))
		{
			returnvalue=new String(ref3);
		}
		else if (myfield.equals("ref4"))
		{
			returnvalue=new String(ref4);
		}
	
		return returnvalue;
	}

	/* compareTo(String fieldname, Object value) compares the value of variable
		fieldname of this instance with the object value
	*/
	public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue
	{
		// Comparison is delegated to DBTools, which is given this object together with the field
		// name and the value.
		return DBTools.compareTo(fieldname, this, value);
	}

	public int compareKeyTo(Object obj)
	{
		int attresult= -1;

		return attresult;
	}

	public boolean equals(DBObject obj)
	{
		return false;
	}

	public String getFieldType(String nameofvariable)
	{
		return null;
	}

	public int updateValue(String nameofvariable, Object value)
	{
		return 0;
	}


	/* getAllValues() returns a hashtable with all dynamic properties
		This method is the mirrored version of setAllValues()
	*/
	public Hashtable getAllValues()
	{
		Hashtable returnvalue=new Hashtable(6);

		return returnvalue;
	}

	/* setAllValues() applies the changes of the hashtable with all dynamic properties
		This method is the mirrored version of getAllValues()
	*/
	public void setAllValues(Hashtable values)
	{

	}

	
	public int getObjectId()
	{
		// The name must be fetched before hashing it, since it may not be loaded yet.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return name.hashCode();
	}
	
	/* setChanged() is used to set the changeFlag
		see also isChanged()
	*/
	public void setChanged(boolean changed)
	{
		// Marking dirty before the assignment lets the persistence layer know the object changed;
		// the same guard precedes every persisted write in this class.
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.changeFlag=changed;
	}
	
	/* isChanged() is used to check the changeFlag
		see also setChanged() 
	*/	
	public boolean isChanged()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.changeFlag;
	}

	public boolean addDBObject(OSConnector conn, int code, OSCollection oscollmain, String supervisor, RootInterface root, SequentialKeyHandler sequentialkeyhandler) throws ExceptionDBObjectRelation, ExceptionDBManager
	{
	    boolean returnvalue=true;
		
		return returnvalue;
	}


	public boolean deleteObjectRelations(OSConnector conn, String supervisor, int deleteMode)
					throws ExceptionDBObjectRelation, ExceptionDBManager,
					ExceptionPLockExists, ExceptionPLockTimeout
	{
		return true;
	}

	public DBReference getDBReference()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbref;
	}

	public void setDBReference(DBReference ref)
	{
		try
		{
			this.dbref=ref;
		}
		catch (Exception e)
		{
			ObjectStore.dirty(this);
		}
	}
	/* getUpdated() returns a vector containing this object if it was changed
		WARNING: if changeFlag==false this method will return null
	*/
	public Vector getUpdated()
	{
		Vector v=null;

		// isChanged fetches the object first, so the change flag is read from loaded contents.
		if (this.isChanged())
		{
			v=new Vector();
			v.addElement(this);
		}
		return v;
	}

	/* update() updates the internal values of this object
	*/
	public int update(boolean update, DBObject newobj, long newtimestamp, GetObjectByRef getter,
					OSConnector conn, String supervisor, boolean isservermode, CollectionInterface oscoll,
					Object thiscompare, Object accessMode)
					throws ExceptionOptimisticLock, ExceptionDBRefNotFound,
					ExceptionDBObjectRelation, ExceptionDBManager
	{
		// The incoming object is cast to ConversionTable, so passing another DBObject type throws
		// ClassCastException before any field changes.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		ConversionTable tmpobj=(ConversionTable)newobj;

		// Optimistic locking: when update is true the stored timestamp must equal the incoming
		// one, otherwise an exception is thrown and nothing has been modified yet.
		if (update)
		{
			if (timestamp != tmpobj.getTimeStamp())
				throw new ExceptionOptimisticLock("ERROR: could not update the TradingPartner:"+tmpobj.getName());
		}

		// The collection index is moved while this.getName() still returns the old name; doing it
		// after the name is copied would leave the old key in the index.
		if (!tmpobj.getName().equals(this.getName()))
		{
			if (isservermode)
			{
				oscoll.updateIndexValue(this.getClass(), "getName()",
					this.getName(), tmpobj.getName(), this);
			}
		}

		// In server mode the stored reference is dropped; in client mode the incoming object's
		// reference replaces it.
		if (isservermode)
		{
			if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
			this.dbref=null;
		}
		else
		{
			this.setDBReference(tmpobj.getDBReference());
		}

		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		// The new timestamp comes from the caller, not from the incoming object, so the next
		// optimistic check compares against this value.
		this.timestamp=newtimestamp;

		this.notes=tmpobj.getNotes();
		this.creationinfo=tmpobj.getCreationInfo();

		this.name=tmpobj.getName();
		this.ref1=tmpobj.getRef1();
		this.ref2=tmpobj.getRef2();
		this.ref3=tmpobj.getRef3();
		this.ref4=tmpobj.getRef4();
		this.description=tmpobj.getDescription();
		this.enabled=tmpobj.isEnabled();
		// The collection position is taken from the incoming object as well, even though it is
		// transient.
		this.indexincollection=tmpobj.getIndexInCollection();
		
		
		this.mrtfilename=tmpobj.getMRTFileName();
		this.mrtdelimitedseparator=tmpobj.getMRTDelimitedSeparator();
		this.cachetime=tmpobj.getCacheTimeOut();
		this.limitrowcount=tmpobj.getLimitRowCount();
		this.mrtfixedsourcefieldstartpos=tmpobj.getMRTFixedSourceFieldStartPos();
		this.mrtfixedsourcefieldlength=tmpobj.getMRTFixedSourceFieldLength();
		this.mrtfixedtargetfieldstartpos=tmpobj.getMRTFixedTargetFieldStartPos();
		this.mrtfixedtargetfieldlength=tmpobj.getMRTFixedTargetFieldLength();
		this.mrtfixed=tmpobj.getMRTFixed();
		this.enablecache=tmpobj.getEnableCache();
		
		this.convertsourcefieldtouppercase=tmpobj.getSourceFieldToUpper();
		this.converttargetfieldtouppercase=tmpobj.getTargetFieldToUpper();
		this.convertsourcefieldtolowercase=tmpobj.getSourceFieldToLower();
		this.converttargetfieldtolowercase=tmpobj.getTargetFieldToLower();

		this.trimsourcefield=tmpobj.getTrimSourceField();
		this.trimtargetfield=tmpobj.getTrimTargetField();
		
		// The key and value arrays are assigned by reference, so after this call both objects
		// share the same array instances.
		this.data_keys=tmpobj.getDataKeys();
		this.data_values=tmpobj.getDataValues();
		this.dbdefdatabase=tmpobj.getRDBMS();
		this.dbdefdatabasequery=tmpobj.getRDBMSQuery();
		this.dbdefdatabasequerycallablestatement=tmpobj.getRDBMSQueryCallable();
		
		// Connection fields for the HTTP source are copied here; data_table, trans_dbdef and the
		// pessimistic lock timestamp are left as they were.
		this.xlnurl=tmpobj.getxlnurl();
		this.xlnusername=tmpobj.getXlnUserName();
		this.xlnpassword=tmpobj.getXlnPassword();
		this.xlnstore=tmpobj.getXlnStore();
		this.misc1=tmpobj.getMisc1();
		this.misc2=tmpobj.getMisc2();
		this.misc3=tmpobj.getMisc3();
		this.xlnxmldatafile=tmpobj.getXlnDataFile();
		this.xlnstylesheet=tmpobj.getXlnStyleSheet();
		this.xlnxslparameters=tmpobj.getXlnXslParameters();

		// Returns 0 on every path that does not throw.
		return 0;
	}


	public String getVersion()
	{
		return VERSION;
	}


	/* --------------------------- ACCESSOR METHODS -------------------------- */

	public void setTimeStamp(long stp)
	{
		// Setters of persisted fields all follow this order: dirty first, then assign.
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.timestamp=stp;
	}

	public long getTimeStamp()
	{
		// Getters of persisted fields all fetch before reading, for the same reason as
		// getVariable.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return timestamp;
	}

	public long getPessimisticLockTimestamp()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.pessimisticlocktimestamp;
	}

	public void setPessimisticLockTimestamp(long tstmp)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		pessimisticlocktimestamp=tstmp;
	}
	
	/**
	 * No fetch or dirty here, because this field is transient.
	 */
	public int getIndexInCollection()
	{
		return this.indexincollection;
	}

	public void setIndexInCollection(int i)
	{
		this.indexincollection=i;
	}
	
	public void setName(String name)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.name=name;
	}

	public void setDescription(String description)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.description=description;
	}

	public void setRef1(String ref1)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref1=ref1;
	}

	public void setRef2(String ref2)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref2=ref2;
	}

	public void setRef3(String ref3)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref3=ref3;
	}

	public void setRef4(String ref4)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref4=ref4;
	}

	public void setCreationInfo(CreationInfo creationinfo)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.creationinfo=creationinfo;
	}

	public void setNotes(Notes notes)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.notes=notes;
	}

	public void setEnabled(boolean enabled)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.enabled=enabled;
	}

	public void setEnableCache(boolean enable)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.enablecache=enable;
	}

	public void setCacheTimeOut(int cachetime)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.cachetime=cachetime;
	}

	public void setLimitRowCount(int limitrowcount)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.limitrowcount=limitrowcount;
	}
	
	public void setDataKeys(String[] data_keys)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.data_keys=data_keys;
	}

	public void setDataValues(String[] data_values)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.data_values=data_values;
	}

	public void setRDBMS(String dbdefdatabase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.dbdefdatabase=dbdefdatabase;
	}

	public void setRDBMSQuery(String dbdefdatabasequery)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.dbdefdatabasequery=dbdefdatabasequery;
	}

	public void setRDBMSQueryCallable(boolean dbdefdatabasequerycallablestatement)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.dbdefdatabasequerycallablestatement=dbdefdatabasequerycallablestatement;
	}

	public void setMRTFileName(String mrtfilename)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfilename=mrtfilename;
	}

	public void setMRTDelimitedSeparator(String mrtdelimitedseparator)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtdelimitedseparator=mrtdelimitedseparator;
	}

	public void setMRTFixedSourceFieldStartPos(int mrtfixedsourcefieldstartpos)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedsourcefieldstartpos=mrtfixedsourcefieldstartpos;
	}

	public void setMRTFixedSourceFieldLength(int mrtfixedsourcefieldlength)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedsourcefieldlength=mrtfixedsourcefieldlength;
	}

	public void setMRTFixedTargetFieldStartPos(int mrtfixedtargetfieldstartpos)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedtargetfieldstartpos=mrtfixedtargetfieldstartpos;
	}

	public void setMRTFixedTargetFieldLength(int mrtfixedtargetfieldlength)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedtargetfieldlength=mrtfixedtargetfieldlength;
	}

	public void setSourceFieldToUpper(boolean convertsourcefieldtouppercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.convertsourcefieldtouppercase=convertsourcefieldtouppercase;
	}

	public void setTargetFieldToUpper(boolean converttargetfieldtouppercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.converttargetfieldtouppercase=converttargetfieldtouppercase;
	}

	public void setSourceFieldToLower(boolean convertsourcefieldtolowercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.convertsourcefieldtolowercase=convertsourcefieldtolowercase;
	}

	public void setTargetFieldToLower(boolean converttargetfieldtolowercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.converttargetfieldtolowercase=converttargetfieldtolowercase;
	}

	public void setTrimSourceField(boolean trimsourcefield)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.trimsourcefield=trimsourcefield;
	}

	public void setTrimTargetField(boolean trimtargetfield)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.trimtargetfield=trimtargetfield;
	}

	public void setMRTFixed(boolean mrtfixed)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixed=mrtfixed;
	}

	public void setxlnurl(String xlnurl)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnurl=xlnurl;
	}

	public void setXlnUserName(String xlnusername)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnusername=xlnusername;
	}

	public void setXlnPassword(String xlnpassword)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnpassword=xlnpassword;
	}

	public void setXlnStore(String xlnstore)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnstore=xlnstore;
	}

	public void setMisc1(String misc1)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.misc1=misc1;
	}

	public void setMisc2(String misc2)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.misc2=misc2;
	}

	public void setMisc3(String misc3)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.misc3=misc3;
	}

	public void setXlnDataFile(String xlnxmldatafile)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnxmldatafile=xlnxmldatafile;
	}

	public void setXlnStyleSheet(String xlnstylesheet)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnstylesheet=xlnstylesheet;
	}

	public void setXlnXslParameters(String xlnxslparameters)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnxslparameters=xlnxslparameters;
	}

	/**
	 * Must be called before a database-based table is loaded; the loader reads connection
	 * properties from the object given here.
	 */
	public void setDbDefDatabase(DbDefDatabase trans_dbdef)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.trans_dbdef=trans_dbdef;
	}

	public String getName()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.name;
	}

	public String getRef1()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref1;
	}

	public String getRef2()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref2;
	}

	public String getRef3()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref3;
	}

	public String getRef4()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref4;
	}

	/**
	 * Returns a fixed literal rather than the runtime class name, so subclasses would report the
	 * same value.
	 */
	public String getClassName()
	{
		return "ConversionTable";
	}

	public String getDescription()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.description;
	}

	public Notes getNotes()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.notes;
	}

	public CreationInfo getCreationInfo()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.creationinfo;
	}

	public boolean isEnabled()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.enabled;
	}

	public boolean getEnableCache()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.enablecache;
	}

	public int getCacheTimeOut()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.cachetime;
	}

	public int getLimitRowCount()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.limitrowcount;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object's data without a
	 * dirty call.
	 */
	public String[] getDataKeys()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.data_keys;
	}

	public String[] getDataValues()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.data_values;
	}

	public String getRDBMS()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbdefdatabase;
	}

	public String getRDBMSQuery()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbdefdatabasequery;
	}

	public boolean getRDBMSQueryCallable()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbdefdatabasequerycallablestatement;
	}

	public String getMRTFileName()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfilename;
	}

	public String getMRTDelimitedSeparator()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtdelimitedseparator;
	}

	public int getMRTFixedSourceFieldStartPos()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedsourcefieldstartpos;
	}

	public int getMRTFixedSourceFieldLength()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedsourcefieldlength;
	}

	public int getMRTFixedTargetFieldStartPos()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedtargetfieldstartpos;
	}

	public int getMRTFixedTargetFieldLength()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedtargetfieldlength;
	}

	public boolean getSourceFieldToUpper()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.convertsourcefieldtouppercase;
	}

	public boolean getTargetFieldToUpper()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.converttargetfieldtouppercase;
	}

	public boolean getSourceFieldToLower()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.convertsourcefieldtolowercase;
	}

	public boolean getTargetFieldToLower()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.converttargetfieldtolowercase;
	}

	public boolean getTrimSourceField()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.trimsourcefield;
	}

	public boolean getTrimTargetField()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.trimtargetfield;
	}

	public boolean getMRTFixed()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixed;
	}

	/**
	 * A non-blank value here selects the HTTP source in loadConversionTable when neither stored
	 * key arrays nor a file name come first.
	 */
	public String getxlnurl()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnurl;
	}

	public String getXlnUserName()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnusername;
	}

	public String getXlnPassword()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnpassword;
	}

	public String getXlnStore()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnstore;
	}

	public String getMisc1()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.misc1;
	}

	public String getMisc2()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.misc2;
	}

	public String getMisc3()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.misc3;
	}

	public String getXlnDataFile()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnxmldatafile;
	}

	public String getXlnStyleSheet()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnstylesheet;
	}

	public String getXlnXslParameters()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnxslparameters;
	}

	public DbDefDatabase getDbDefDatabase()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.trans_dbdef;
	}


	//---------------------- getter/setter methods ----------------------------------------------

	public String get__name()
	{
		// The get__ and set__ methods below expose the same fields under a second set of names;
		// the __http ones read and write the xln fields.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.name;
	}

	public String get__ref1()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref1;
	}

	public String get__ref2()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref2;
	}

	public String get__ref3()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref3;
	}

	public String get__ref4()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.ref4;
	}

	public String get__description()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.description;
	}

	public Notes get__notes()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.notes;
	}

	public CreationInfo get__creationinfo()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.creationinfo;
	}

	public boolean get__enabled()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.enabled;
	}

	public boolean get__enablecache()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.enablecache;
	}

	public int get__cachetimeout()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.cachetime;
	}

	public int get__limitrowcount()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.limitrowcount;
	}

	public String[] get__datakeys()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.data_keys;
	}

	public String[] get__datavalues()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.data_values;
	}

	public String get__dbdefdatabase()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbdefdatabase;
	}

	public String get__dbdefdatabasequery()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbdefdatabasequery;
	}

	public boolean get__dbdefdatabasequerycallablestatement()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.dbdefdatabasequerycallablestatement;
	}

	public String get__mrtfilename()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfilename;
	}

	public String get__mrtdelimitedseparator()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtdelimitedseparator;
	}

	public int get__mrtfixedsourcefieldstartpos()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedsourcefieldstartpos;
	}

	public int get__mrtfixedsourcefieldlength()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedsourcefieldlength;
	}

	public int get__mrtfixedtargetfieldstartpos()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedtargetfieldstartpos;
	}

	public int get__mrtfixedtargetfieldlength()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixedtargetfieldlength;
	}

	public boolean get__sourcefieldtoupper()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.convertsourcefieldtouppercase;
	}

	public boolean get__targetfieldtoupper()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.converttargetfieldtouppercase;
	}

	public boolean get__sourcefieldtolower()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.convertsourcefieldtolowercase;
	}

	public boolean get__targetfieldtolower()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.converttargetfieldtolowercase;
	}

	public boolean get__trimsourcefield()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.trimsourcefield;
	}

	public boolean get__trimtargetfield()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.trimtargetfield;
	}

	public boolean get__mrtfixed()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.mrtfixed;
	}

	/**
	 * Reads xlnurl, the same field that getxlnurl returns.
	 */
	public String get__httpurl()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnurl;
	}

	public String get__httpusername()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnusername;
	}

	public String get__httppassword()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnpassword;
	}

	public String get__httpstore()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnstore;
	}

	public String get__misc1()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.misc1;
	}

	public String get__misc2()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.misc2;
	}

	public String get__misc3()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.misc3;
	}

	public String get__httpxmldatafile()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnxmldatafile;
	}

	public String get__httpstylesheet()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnstylesheet;
	}

	public String get__httpxslparameters()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.xlnxslparameters;
	}

	/**
	 * Returns the same optimistic lock stamp as getTimeStamp.
	 */
	public long get__timestamp()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return this.timestamp;
	}

	public void set__name(String name)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.name=name;
	}

	public void set__description(String description)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.description=description;
	}

	public void set__ref1(String ref1)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref1=ref1;
	}

	public void set__ref2(String ref2)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref2=ref2;
	}

	public void set__ref3(String ref3)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref3=ref3;
	}

	public void set__ref4(String ref4)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.ref4=ref4;
	}

	public void set__creationinfo(CreationInfo creationinfo)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.creationinfo=creationinfo;
	}

	public void set__notes(Notes notes)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.notes=notes;
	}

	public void set__enabled(boolean enabled)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.enabled=enabled;
	}

	public void set__enablecache(boolean enable)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.enablecache=enable;
	}

	public void set__cachetimeout(int cachetime)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.cachetime=cachetime;
	}

	public void set__limitrowcount(int limitrowcount)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.limitrowcount=limitrowcount;
	}

	public void set__datakeys(String[] data_keys)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.data_keys=data_keys;
	}

	public void set__datavalues(String[] data_values)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.data_values=data_values;
	}

	public void set__dbdefdatabase(String dbdefdatabase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.dbdefdatabase=dbdefdatabase;
	}

	public void set__dbdefdatabasequery(String dbdefdatabasequery)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.dbdefdatabasequery=dbdefdatabasequery;
	}

	public void set__dbdefdatabasequerycallablestatement(boolean dbdefdatabasequerycallablestatement)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.dbdefdatabasequerycallablestatement=dbdefdatabasequerycallablestatement;
	}

	public void set__mrtfilename(String mrtfilename)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfilename=mrtfilename;
	}

	public void set__mrtdelimitedseparator(String mrtdelimitedseparator)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtdelimitedseparator=mrtdelimitedseparator;
	}

	public void set__mrtfixedsourcefieldstartpos(int mrtfixedsourcefieldstartpos)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedsourcefieldstartpos=mrtfixedsourcefieldstartpos;
	}

	public void set__mrtfixedsourcefieldlength(int mrtfixedsourcefieldlength)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedsourcefieldlength=mrtfixedsourcefieldlength;
	}

	public void set__mrtfixedtargetfieldstartpos(int mrtfixedtargetfieldstartpos)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedtargetfieldstartpos=mrtfixedtargetfieldstartpos;
	}

	public void set__mrtfixedtargetfieldlength(int mrtfixedtargetfieldlength)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixedtargetfieldlength=mrtfixedtargetfieldlength;
	}

	public void set__sourcefieldtoupper(boolean convertsourcefieldtouppercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.convertsourcefieldtouppercase=convertsourcefieldtouppercase;
	}

	public void set__targetfieldtoupper(boolean converttargetfieldtouppercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.converttargetfieldtouppercase=converttargetfieldtouppercase;
	}

	public void set__sourcefieldtolower(boolean convertsourcefieldtolowercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.convertsourcefieldtolowercase=convertsourcefieldtolowercase;
	}

	public void set__targetfieldtolower(boolean converttargetfieldtolowercase)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.converttargetfieldtolowercase=converttargetfieldtolowercase;
	}

	public void set__trimsourcefield(boolean trimsourcefield)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.trimsourcefield=trimsourcefield;
	}

	public void set__trimtargetfield(boolean trimtargetfield)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.trimtargetfield=trimtargetfield;
	}

	public void set__mrtfixed(boolean mrtfixed)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.mrtfixed=mrtfixed;
	}

	public void set__httpurl(String xlnurl)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnurl=xlnurl;
	}

	public void set__httpusername(String xlnusername)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnusername=xlnusername;
	}

	public void set__httppassword(String xlnpassword)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnpassword=xlnpassword;
	}

	public void set__httpstore(String xlnstore)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnstore=xlnstore;
	}

	public void set__misc1(String misc1)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.misc1=misc1;
	}

	public void set__misc2(String misc2)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.misc2=misc2;
	}

	public void set__misc3(String misc3)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.misc3=misc3;
	}

	public void set__httpxmldatafile(String xlnxmldatafile)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnxmldatafile=xlnxmldatafile;
	}

	public void set__httpstylesheet(String xlnstylesheet)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnstylesheet=xlnstylesheet;
	}

	public void set__httpxslparameters(String xlnxslparameters)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.xlnxslparameters=xlnxslparameters;
	}

	/**
	 * Overwriting this stamp changes what update's optimistic check compares against.
	 */
	public void set__timestamp(long timestamp)
	{
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.timestamp=timestamp;
	}


   //------------------------------- clone() methods -------------------------------
	/* cloneIt() clones this instance
	*/
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
	{
		// Builds a new table and copies configuration field by field; the loaded map, trans_dbdef
		// and loadtimestamp are not copied, so the clone starts unloaded and must call
		// loadConversionTable itself.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		ConversionTable returnvalue=new ConversionTable();

		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.description=this.description;
		returnvalue.name=this.name;
		returnvalue.ref1=this.ref1;
		returnvalue.ref2=this.ref2;
		returnvalue.ref3=this.ref3;
		returnvalue.ref4=this.ref4;
		returnvalue.xlnurl=this.xlnurl;
		returnvalue.xlnusername=this.xlnusername;
		returnvalue.xlnpassword=this.xlnpassword;
		returnvalue.xlnstore=this.xlnstore;
		returnvalue.misc1=this.misc1;
		returnvalue.misc2=this.misc2;
		returnvalue.misc3=this.misc3;
		returnvalue.xlnxmldatafile=this.xlnxmldatafile;
		returnvalue.xlnstylesheet=this.xlnstylesheet;
		returnvalue.xlnxslparameters=this.xlnxslparameters;
		returnvalue.mrtfilename=this.mrtfilename;
		returnvalue.mrtdelimitedseparator=this.mrtdelimitedseparator;
		returnvalue.cachetime=this.cachetime;
		returnvalue.limitrowcount=this.limitrowcount;
		returnvalue.mrtfixedsourcefieldstartpos=this.mrtfixedsourcefieldstartpos;
		returnvalue.mrtfixedsourcefieldlength=this.mrtfixedsourcefieldlength;
		returnvalue.mrtfixedtargetfieldstartpos=this.mrtfixedtargetfieldstartpos;
		returnvalue.mrtfixedtargetfieldlength=this.mrtfixedtargetfieldlength;
		returnvalue.enablecache=this.enablecache;
		returnvalue.convertsourcefieldtouppercase=this.convertsourcefieldtouppercase;
		returnvalue.converttargetfieldtouppercase=this.converttargetfieldtouppercase;
		returnvalue.convertsourcefieldtolowercase=this.convertsourcefieldtolowercase;
		returnvalue.converttargetfieldtolowercase=this.converttargetfieldtolowercase;
		returnvalue.trimsourcefield=this.trimsourcefield;
		returnvalue.trimtargetfield=this.trimtargetfield;
		returnvalue.mrtfixed=this.mrtfixed;

		// Arrays are deep-copied so the clone does not share them with this object, unlike the
		// by-reference copy in update.
		if (this.data_keys!=null)
		{
			if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
			returnvalue.data_keys=cloneStringArray(this.data_keys);
		}
		if (this.data_values!=null)
		{
			if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
			returnvalue.data_values=cloneStringArray(this.data_values);
		}

		if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
		returnvalue.dbdefdatabase=this.dbdefdatabase;
		returnvalue.dbdefdatabasequery=this.dbdefdatabasequery;
		returnvalue.dbdefdatabasequerycallablestatement=this.dbdefdatabasequerycallablestatement;

		// Null creation info or notes stay null in the clone; non-null ones are copied through
		// their own cloneIt.
		if (getCreationInfo()!=null)
			returnvalue.setCreationInfo(getCreationInfo().cloneIt());

		if (getNotes()!=null)
			returnvalue.setNotes(getNotes().cloneIt());

		returnvalue.setEnabled(isEnabled());
		// The clone keeps the same timestamp, so when it is edited and passed back to update it
		// passes the optimistic check.
		returnvalue.setTimeStamp(this.timestamp);
		returnvalue.setPessimisticLockTimestamp(getPessimisticLockTimestamp());
		returnvalue.indexincollection=this.indexincollection;

		// When this dbref is null the clone keeps the fresh DBReference its constructor created
		// instead of null.
		if (this.dbref!=null)
		{
			if ((returnvalue.ODIObjectState & 2) != 0) ObjectStore.dirty(returnvalue);
			returnvalue.dbref=this.dbref.cloneIt();
		}

		return returnvalue;
	}

	/**
	 * Copies each element into a new String; null input gives null, and a null element makes new
	 * String throw NullPointerException.
	 */
	private String[] cloneStringArray(String[] source)
	{
		if (source==null) return null;
		
		String newarray[]=new String[source.length];

		for (int i=0;i<source.length;i++)
		{
			// Array contents go through the library's dirty and fetch calls just as object fields
			// do, before each element is written and read.
			ObjectStore.dirty(newarray);
			ObjectStore.fetch(source);
			newarray[i]=new String(source[i]);
		}
		
		return newarray;
	}

	/* delimitStringArray transforms a string[] to a single string that is
		delimited by the delimited string
	*/
	private String delimitStringArray(String[] source, String delimited)
	{
	   // Every element is followed by the delimiter, trailing one included: {"a","b"} with ";"
	   // gives "a;b;". Null input gives an empty string.
	   if (source==null) return "";
		
	   String temps="";
		
		for (int i=0;i<source.length;i++)
		{
			ObjectStore.fetch(source);
			temps=temps+source[i]+delimited;
		}
					
		return temps;
	}

	/* undelimitStringArray transforms a string with delimters to separate
		values to a string[] containing the separate values
	*/
	private String[] undelimitStringArray(String source, String delimited)
	{
		if (source==null) return null;
		
		String temps=source;
		// StringTokenizer treats each character of the delimiter string as a separator and skips
		// empty tokens, so "a;;b;" with ";" gives {"a","b"}.
		StringTokenizer st=new StringTokenizer(temps,delimited);
		String returnvalue[]=new String[st.countTokens()];
		int i=0;
		
		while (st.hasMoreTokens())
		{
			ObjectStore.dirty(returnvalue);
			returnvalue[i]=st.nextToken();
			i++;
		}
		
		return returnvalue;
	}
 
   /* toString() returns a string representation
	*/
	public String toString()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		String s="";
		
		// A null field appears as the text "null" because of string concatenation.
		s=s+name+":"+description+":"+dbdefdatabase+":"+mrtfilename;
		
		return s;
	}

   //----------------------- utility methods DO NOT PUBLISH ON THE CLIENTS --------------------------
	private Vector processRows(String[] rows)
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue=new Vector();
		String row="";
		int rowlength=0;
		int tempi=0;
		String[] stringarray=null;

		// Null or empty input returns an empty vector, never null.
		if ((rows==null) || (rows.length<1))
			return returnvalue;

		returnvalue=new Vector(rows.length);

		if (this.mrtfixed) //fixed format
		{
			for (int i=0;i<rows.length;i++)
			{
				ObjectStore.fetch(rows);
				row=rows[i];
				rowlength=row.length();
				stringarray=new String[2];

				try
				{
					ObjectStore.dirty(stringarray);
					// Example with start 3 and length 4 on row "ABCDEFGHIJ": substring(2, 6) gives
					// "CDEF". A row shorter than start - 1 + length throws, is caught below and is
					// left out.
					stringarray[0]=row.substring(this.mrtfixedsourcefieldstartpos-1,
												this.mrtfixedsourcefieldstartpos-1+this.mrtfixedsourcefieldlength);
					ObjectStore.dirty(stringarray);
					stringarray[1]=row.substring(this.mrtfixedtargetfieldstartpos-1,
												this.mrtfixedtargetfieldstartpos-1+this.mrtfixedtargetfieldlength);
					returnvalue.addElement(stringarray);
				}
				catch (Exception e)
				{
				// Only the failing row is dropped; processing continues with the next one.
				e.printStackTrace();
				}
			}
		}
		else //delimited format: ignores all fixed format variables
		{
			for (int i=0;i<rows.length;i++)
			{
				ObjectStore.fetch(rows);
				row=rows[i];
				rowlength=row.length();
				stringarray=new String[2];
				// indexOf finds the first separator; the check below needs it at position 1 or
				// later.
				tempi=row.indexOf(this.mrtdelimitedseparator);

				try
				{
					// A row without a separator, or one that starts with it (an empty key), is
					// dropped without a message.
					if (tempi > 0)
					{
						ObjectStore.dirty(stringarray);
						stringarray[0]=row.substring(0,tempi);
						ObjectStore.dirty(stringarray);
						// Example with ";" on "A01;Apple": tempi is 3, the key is "A01" and the
						// value is "Apple " with a trailing space from the padding, which trimming
						// removes later when trimtargetfield is set.
						stringarray[1]=(new String(row+" ")).substring(tempi+1);
						returnvalue.addElement(stringarray);
					}
					else //cannot split
					{
						//silently ignore this line !!! DO NOT ADD TO RETURNVALUE
					}
				}
				catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		}
		return returnvalue;
	}
	
	/* load the ConversionTable from an RDBMS source
		uses DbDefDatabase.getRdbmsProps() to connect to the server
		uses the query to extract (source/target) values (returns Resultset)
	*/
	private Vector loadRDBMSTable(Logging logging)
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue=new Vector();
		String[] stringarray=null;
		String productname="";
		String productversion="";
		String driverversion="";
		String fullurl="";
		RDBMSResultSet resultset=null;
		int j=0;


		// Without a database definition an empty vector comes back, not null, so the caller sees a
		// successful load of zero rows.
		if (trans_dbdef==null) return returnvalue;

		try
		{
			if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
			// Connection properties come from the database definition; this connection and the
			// statement below are kept in fields of this object.
			rdbmsconn = RDBMS.connectToServer(trans_dbdef.getRdbmsProps());
			productname=rdbmsconn.getDatabaseProductName();
			productversion=rdbmsconn.getDatabaseProductVersion();
			driverversion=rdbmsconn.getDriverVersion();

			logging.Log(7,0,"JCCORE",0,0,100,"Load cnv table from RDBMS",
				"...connect ok to server:"+productname+" "+productversion+" Driver: "+driverversion,null);

			if (this.dbdefdatabasequerycallablestatement)
			{
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				statement = rdbmsconn.createCallableStatement(dbdefdatabasequery);
				statement.exeCallable();
				resultset=statement.getNextResultSet();
			}
			else //normal statement
			{
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				statement = rdbmsconn.createQuery(dbdefdatabasequery);
				resultset=statement.exeQuery();
			}

			if (resultset != null)
			{
				Object objs[]=null;

				// getData returns one row's columns per call and null once the result set is
				// exhausted.
				while ((objs = resultset.getData()) != null)
				{
					// A row with fewer than two columns stops reading; rows collected before it
					// are still returned.
					if (objs.length < 2)
					{
						logging.Log(3,0,"JCCORE",100,404,100,"Load cnv table from RDBMS",
							"ERROR: resultset must return >2 columns !:"+objs.length,null);
						break;
					}
					else
					{
						j++;
						// j counts accepted rows and is checked before the row is added, so with a
						// limit of 500 the 501st row stops the loop and exactly 500 are kept.
						if (j> this.limitrowcount)
						{
							logging.Log(3,0,"JCCORE",100,0x08,100,"Load cnv table from RDBMS",
							"ERROR: resultset contains >"+this.limitrowcount+" rows",null);
							break;
						}
						stringarray=null;
						stringarray=new String[2];
						ObjectStore.dirty(stringarray);
						stringarray[0]="";
						stringarray[1]="";

						ObjectStore.fetch(objs);
						// Concatenating with "" turns each column into text, and a null column
						// becomes the string "null".
						stringarray[0]=stringarray[0]+objs[0];
						stringarray[1]=stringarray[1]+objs[1];

						returnvalue.addElement(stringarray);
					}
				}
				resultset.closeResultSet();
			}
			rdbmsconn.closeConnection();
		}
		catch (ExceptionRDBMS e)
		{
			int tempi;
			tempi=e.getErrorCode();
			logging.Log(3,0,"JCCORE",100,404,100,"Load cnv table from RDBMS",
						"ERROR connecting to RDBMS server  :"+tempi+":"+e.getMessage(),e);
			// Any failure returns null, which loadConversionTable turns into error code -7.
			returnvalue=null;
		}
		catch (Exception ee)
		{
			logging.Log(3,0,"JCCORE",100,22,100,"Load cnv table from RDBMS",
						"ERROR connecting to RDBMS server :"+ee.getMessage(),ee);
			returnvalue=null;
		}
		return returnvalue;
	}

	/* builds the conversion table from a vector of any length containing
		a string[2] where:
		  [0]=source value from which the target value is looked up
		  [1]=target value
		the configured trim and case conversions are applied to source and target values
		*/
   private Hashtable handleConversionVector(Vector v)
   {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Hashtable returnvalue=null;
		// Null input returns null, not an empty table.
		if (v==null)
			return null;

		int vsize=v.size();
		String tempkey="";
		String tempvalue="";
		String stringarray[]=null;

		returnvalue=new Hashtable(vsize);

		for (int i=0;i<vsize;i++)
		{
			stringarray=(String[])v.elementAt(i);
			tempkey="";
			tempvalue="";

			ObjectStore.fetch(stringarray);
			// Concatenating with "" turns a null element into the string "null", so the keys and
			// values put below are never null.
			tempkey=tempkey+stringarray[0];
			tempvalue=tempvalue+stringarray[1];

			// Example with trimsourcefield and convertsourcefieldtouppercase set: source " ab "
			// becomes "ab" and then "AB".
			if (this.trimsourcefield)
				tempkey=tempkey.trim();
				
			if (this.trimtargetfield)			
				tempvalue=tempvalue.trim();

			if (this.convertsourcefieldtouppercase)
				tempkey=tempkey.toUpperCase();
				
			if (this.convertsourcefieldtolowercase)
				tempkey=tempkey.toLowerCase();
			
			if (this.converttargetfieldtouppercase)
				tempvalue=tempvalue.toUpperCase();

			if (this.converttargetfieldtolowercase)
				tempvalue=tempvalue.toLowerCase();

			// Duplicate keys after normalization collapse: the later row overwrites the earlier
			// one, so the table can hold fewer entries than rows were read.
			returnvalue.put(tempkey,tempvalue);
		}

		return returnvalue;
   }

   //--------------------------------------------------------------------------------------------------
	/* lookupValue(String) returns the value of the lookupvector based on the source value
		or returns null if no mapping was found
	*/
  	public String lookupValue(String sourcevalue)
  	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		String returnvalue=null;
		Object obj=null;
		
		// Returns null both before any load and when the key is absent, so callers cannot tell
		// these cases apart from the result.
		if ((sourcevalue==null) || (this.data_table==null))
		{
			return null;
		}
		
		// The source value is looked up as given, with no trim or case conversion; with
		// upper-casing enabled at load, a lookup of "ab" misses the stored key "AB".
		obj=data_table.get(sourcevalue);

		if (obj==null) return null;
				  
		returnvalue=""+obj;

		return returnvalue;
  	}

//--------------------------------------------------------------------------------------------------
	/* printTable(PrintWriter) dumps the table to the PrintWriter
	*/
  	public void printTable(PrintWriter pw)
  	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Object obj=null;
		String temps="";
	
		if (this.data_table==null) return;

		// Entries come out in Hashtable order, which is not the order rows were loaded.
		Enumeration e=data_table.keys();

		while (e.hasMoreElements())
		{
			temps=(String)e.nextElement();
			obj=data_table.get(temps);

			if (obj == null)
			{
				continue;
			}
			else
			{
				// Each line holds the key, six tabs, a colon and the value.
				pw.println(temps+"\t\t\t\t\t\t:"+obj);
			}
		}
	}

//--------------------------------------------------------------------------------------------------
   public synchronized int loadConversionTable(Logging logging,
   												boolean forcereload,
													String filenamesubstitutedforkeywords)
   {
	// Synchronized on this instance, so two threads cannot reload the same table at once.
	if (ODIObjectState < 0) ObjectStore.fetch(this);
	int returnvalue=0; //no errors
	long now=System.currentTimeMillis();
	long timeout=0;
	long delta=0;
	Vector v=null;
	String[] stringarray=null;
	
	// The cache is checked only when a map is already loaded; with no map every call goes on to
	// load.
	if (data_table!=null)
	{
		// The cast to long is applied before multiplying, so a large cachetime such as 40,000
		// minutes (2,400,000,000 ms) does not overflow int arithmetic.
		timeout=(long)cachetime*1000*60; //cachetime is in minutes -> ms
		delta=now-this.loadtimestamp;

		// Example with the default 1440 minutes: after 90,000,000 ms the table reloads; after
		// 3,600,000 ms it reloads only if forcereload is true, and otherwise returns 0 at once.
		if ((now-this.loadtimestamp)>timeout)
		{
			logging.Log(7,0,"JCCORE",0,0,101,"Load cnv table",
				"ConversionTable "+this.name+" timeout: "+delta+">"+timeout+" RELOAD !",null);
		}
		else if (!forcereload)
		{
			logging.Log(7,0,"JCCORE",0,0,101,"Load cnv table",
				"ConversionTable "+this.name+" already loaded !",null);
			return 0; //still in cache
		}
	}
	
	if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
	// The load time is stamped before the source is read, so a failed reload still restarts the
	// cache timer while the previous map, if any, stays in place.
	this.loadtimestamp=now;

	//--------- check internal db key value table based -----------------------------------------------
	if ((this.data_keys!=null) && (this.data_values!=null) && (this.data_keys.length == this.data_values.length))
	{
		v=new Vector(this.data_keys.length);
		for (int i=0;i<this.data_keys.length;i++)
		{
			stringarray=new String[2];
			ObjectStore.dirty(stringarray);
			ObjectStore.fetch(this.data_keys);
			stringarray[0]=this.data_keys[i];
			ObjectStore.fetch(this.data_values);
			stringarray[1]=this.data_values[i];
			v.addElement(stringarray);
		}
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		this.data_table=handleConversionVector(v);
		logging.Log(7,0,"JCCORE",0,0,101,"Load cnv table",
				"ConversionTable "+this.name+" loaded #"+data_table.size()+" rows from internal db",null);
		return 0;
	}

	//---------- check mrt file based ---------------------------------------------------------------
	if ((filenamesubstitutedforkeywords!=null) && (filenamesubstitutedforkeywords.trim().length() > 0))
	{
			String[] myrows=null;

			v=new Vector();
			myrows=be.obvovik.tools.FileTools.readRows(filenamesubstitutedforkeywords,this.limitrowcount);

			if ((myrows!=null) && (myrows.length > 0))
			{
				v=this.processRows(myrows);
			}

			if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
			this.data_table=handleConversionVector(v);

			logging.Log(7,0,"JCCORE",0,0,101,"Load cnv table",
				"ConversionTable "+this.name+" loaded #"+data_table.size()+" rows from file:"+filenamesubstitutedforkeywords,null);

			return 0;
	}

	//---------- check http  table ---------------------------------------------------------------
	if ((this.xlnurl!=null) && (this.xlnurl.trim().length() > 0))
	{
			String[] myrows=null;

			v=new Vector();

			//make sure that this CONVERSION TABLE is read as delimited table
			if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
			// This overwrites the stored format flag and marks the object dirty, so the table
			// stays in delimited mode after an HTTP load.
			this.mrtfixed=false;
			myrows=this.getHttpRows(logging);

			if ((myrows!=null) && (myrows.length > 0))
			{
				v=this.processRows(myrows);
				if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
				this.data_table=handleConversionVector(v);
			}
			else
			{
				// No HTTP rows gives -7 and leaves data_table as it was.
				return -7;
			}

			logging.Log(7,0,"JCCORE",0,0,101,"Load cnv table",
				"ConversionTable "+this.name+" loaded #"+data_table.size()+" rows from http",null);

			return 0;
	}

	//-------------- check database table based -------------------------------------------------
	if ((this.dbdefdatabase!=null) && (this.dbdefdatabase.trim().length() > 0) && (this.dbdefdatabasequery!=null) && (this.dbdefdatabasequery.trim().length()>0) )
	{
			// Both the database name and the query must be non-blank to get here; a missing
			// definition object gives -605 without connecting.
			if (this.trans_dbdef==null)
			{
				return -605;
			}

			v=this.loadRDBMSTable(logging);
			if (v==null)
			{
				return -7;
			}
			if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
			this.data_table=handleConversionVector(v);
 			logging.Log(7,0,"JCCORE",0,0,101,"Load cnv table",
				"ConversionTable "+this.name+" loaded #"+data_table.size()+" rows from rdbms:"+dbdefdatabase,null);
			return 0;
	}

	// With no source configured, 0 is returned and data_table is left unchanged.
	return returnvalue;
   }

//--------------------------------------------------------------------------------------------------
	/* returns true if the ConversionTable is based on data stored in rdbms table (db) (stored in varialbes dbdefdatabase, query)
		and false in all other cases*/
	public boolean useRDBMS()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		boolean returnvalue=false;
		
		// Stored key arrays of equal length take precedence, exactly as in loadConversionTable.
		if ((this.data_keys!=null) && (this.data_values!=null) && (this.data_keys.length == this.data_values.length))
		{
			return false;
		}
		
		//---------- check mrt file based ---------------------------------------------------------------
		if ((this.mrtfilename!=null) && (this.mrtfilename.trim().length() > 0))
		{
				return false;
		}

		//-------------- check database table based -------------------------------------
		if ((this.dbdefdatabase!=null) && (this.dbdefdatabase.trim().length() > 0) &&
																	(this.dbdefdatabasequery!=null) &&
																	(this.dbdefdatabasequery.trim().length()>0) )
		{
				return true;
		}			
		
		return returnvalue;
	}

   //--------------------------------------------------------------------------------------------------
	public Hashtable getTableData()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		// Returns the live map, so changes to it affect lookupValue; null before the first load.
		return this.data_table;
	}

   //--------------------------------------------------------------------------------------------------
	/* get HttpRows load table from HTTP/Webdav
		returns null in cas eof problems
		returns string array of values in case of sucess
	*/
	public String[] getHttpRows(Logging logging)
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		String returnvalue[]=null;
		String urldata="";
		String temps="";
		int j=0;

		if ((this.xlnurl==null) || (this.xlnurl.trim().length() < 1)) return null;
		
		try
		{
			Vector vlines=new Vector();
			// The whole response body is fetched as one string using the stored user name and
			// password.
			urldata=be.obvovik.tools.http.SimpleHttp.fetchURLAsString(this.xlnurl, this.xlnusername, this.xlnpassword);
			
			// An empty or null body is logged and returns null, which loadConversionTable turns
			// into -7.
			if ((urldata==null) || (urldata.equals("")))
			{
				logging.Log(3,0,"JCCORE",100,0,0,"Get cnv table from http",
							"ERROR: http conversiontable contains no rows",null);
				return null;
			}
			
			BufferedReader in = new BufferedReader(new StringReader(urldata));

			while ((temps=in.readLine()) != null)
			{
				// Blank or whitespace-only lines are skipped and do not count towards the row
				// limit.
				if (temps.trim().length() < 1)
				{
						continue;
				}

				j++;				
				vlines.addElement(temps);
				
				// The line is added before the limit check, so with a limit of 500 the 501st
				// non-blank line is kept and then reading stops, returning 501 lines.
				if (j> this.limitrowcount)
				{
					logging.Log(3,0,"JCCORE",100,0x08,102,"Get cnv table from http",
						"ERROR: resultset contains >"+this.limitrowcount+" rows",null);
						
					break;
				}									
			}
			
			// The collected lines are copied into an array of exactly their count.
			returnvalue=new String[vlines.size()];

			for (int i=0;i<vlines.size();i++)
			{
				ObjectStore.dirty(returnvalue);
				returnvalue[i]=(String)vlines.elementAt(i);
			}
		
			return returnvalue;
		}
		catch (Exception e)
		{
			// Any exception during fetching or reading is logged and the method falls through to
			// return null.
			logging.Log(3,0,"JCCORE",100,22,102,"Get cnv table from http",
						"ERROR: cannot get http conversiontable "+this.name+":exception:"+e.getClass().getName()+":"+e.getMessage(),e);
		}
		
		return null;
	}


   //--------------------------------------------------------------------------------------------------
	/* splitXslParams splits the name=value pairs stored in xlnxslparameters into a Vector
		of string[] values where [0]=name and [1]=value
		a string similar to x=1;y=a will be split into a vector containing a string[]
		with [0]=x and [1]=1 and a second string[] with [0]=y and [1]=a

		returns a Vector containing string[] values with the name value pairs
	*/
	public Vector splitXslParams()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue=new Vector();
		if ((this.xlnxslparameters == null) || (this.xlnxslparameters.trim().length()<1))
		{
			return returnvalue;
		}

		//return value contains Vector with string[] elements
		java.util.StringTokenizer st=new java.util.StringTokenizer(this.xlnxslparameters,";");
		String key="";
		String value="";
		String temps="";
		String[] pair=null;
		int tempi=0;
		
		// Empty tokens such as those from ";;" are skipped by StringTokenizer and never reach this
		// loop.
		while (st.hasMoreElements())
		{
			temps=st.nextToken();
			tempi=temps.indexOf("=");

			// A token without '=' (index -1) or starting with it (index 0) is ignored.
			if (tempi<=0) continue;//skip this pair
			temps=temps+" ";
			key=temps.substring(0,tempi);
			// Everything after the first '=' is the value, so "a=b=c" yields name "a" and value
			// "b=c"; both are trimmed, which also removes the padding space.
			value=temps.substring(tempi+1);
			key=key.trim();
			value=value.trim();

			pair=new String[2];
			ObjectStore.dirty(pair);
			pair[0]=key;
			pair[1]=value;
			returnvalue.addElement(pair);
		}

		return returnvalue;
	}

	/* TEST METHOD ONLY
	*/
   public static void main(String[] args)
   {
		// Builds an HTTP-sourced, delimited table and forces a load with a null file name, so the
		// stored-array and file sources are skipped and the HTTP source is used.
		ConversionTable tab=new ConversionTable();
		tab.setName("tab");
		tab.setEnableCache(true);
		tab.setMRTDelimitedSeparator(";");
		tab.setMRTFixed(false);
		tab.setxlnurl("http://xlnserver.example/scripts/xlnisapi.dll");
		tab.setXlnUserName("exampleuser");
		tab.setXlnPassword("<password>");
		tab.setXlnStore("examplestore");
		tab.setXlnDataFile("sqlprods.xml");
		tab.setXlnStyleSheet("examplestore:/getArticleConversionTable.xsl");
		tab.setXlnXslParameters("");
		tab.loadConversionTable(new Logging(),true,null);
		tab.getTableData();
		int tempp=1;
   }

   //------------------------------- ObjectStore persistence support -------------------------------
	public ObjectReference ODIgetRef()
	{
		// These four accessors let the persistence library read and set the object reference and
		// state byte that every fetch and dirty guard in this class relies on.
		return ODIref;
	}

	public void ODIsetRef(ObjectReference reference)
	{
		ODIref=reference;
	}

	public byte ODIgetState()
	{
		return ODIObjectState;
	}

	public void ODIsetState(byte b)
	{
		ODIObjectState=b;
	}

	protected synchronized Object clone() throws CloneNotSupportedException
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		// Object.clone makes a shallow copy, so arrays and referenced objects are shared with the
		// copy.
		ConversionTable table=(ConversionTable)super.clone();
		// The copy gets a new hash, no reference and state 0; with state 0 its reads skip fetch
		// and its writes skip dirty until the library sets a state.
		table.ODITheHashCode=table.ODIComputeHashCode();
		table.ODIref=null;
		table.ODIObjectState=0;
		return table;
	}

	public int hashCode()
	{
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		// The hash is the stored sequence value, not one computed from the fields, so it stays the
		// same when the name or other fields change.
		return ODITheHashCode;
	}

	private int ODIComputeHashCode()
	{
		return HashPersistent.getNextHashCode();
	}

	public void initializeContents(GenericObject object)
	{
		// Slot numbers must match flushContents one for one; a new persisted field needs the same
		// slot number in both methods and a reset in clearContents.
		ClassInfo classinfo=ConversionTable.myOdiClassInfoInstance;
		ODITheHashCode=object.getIntField(1,classinfo);
		name=object.getStringField(2,classinfo);
		description=object.getStringField(3,classinfo);
		ref1=object.getStringField(4,classinfo);
		ref2=object.getStringField(5,classinfo);
		ref3=object.getStringField(6,classinfo);
		ref4=object.getStringField(7,classinfo);
		notes=(Notes)object.getClassField(8,classinfo);
		creationinfo=(CreationInfo)object.getClassField(9,classinfo);
		enabled=object.getBooleanField(10,classinfo);
		enablecache=object.getBooleanField(11,classinfo);
		cachetime=object.getIntField(12,classinfo);
		limitrowcount=object.getIntField(13,classinfo);
		// The arrays come back as the stored instances; later reads of their elements go through
		// ObjectStore.fetch as elsewhere in this class.
		data_keys=(String[])object.getArrayField(14,classinfo);
		data_values=(String[])object.getArrayField(15,classinfo);
		dbdefdatabase=object.getStringField(16,classinfo);
		dbdefdatabasequery=object.getStringField(17,classinfo);
		dbdefdatabasequerycallablestatement=object.getBooleanField(18,classinfo);
		mrtfilename=object.getStringField(19,classinfo);
		mrtdelimitedseparator=object.getStringField(20,classinfo);
		mrtfixedsourcefieldstartpos=object.getIntField(21,classinfo);
		mrtfixedsourcefieldlength=object.getIntField(22,classinfo);
		mrtfixedtargetfieldstartpos=object.getIntField(23,classinfo);
		mrtfixedtargetfieldlength=object.getIntField(24,classinfo);
		mrtfixed=object.getBooleanField(25,classinfo);
		convertsourcefieldtouppercase=object.getBooleanField(26,classinfo);
		converttargetfieldtouppercase=object.getBooleanField(27,classinfo);
		convertsourcefieldtolowercase=object.getBooleanField(28,classinfo);
		converttargetfieldtolowercase=object.getBooleanField(29,classinfo);
		trimsourcefield=object.getBooleanField(30,classinfo);
		trimtargetfield=object.getBooleanField(31,classinfo);
		misc1=object.getStringField(32,classinfo);
		misc2=object.getStringField(33,classinfo);
		misc3=object.getStringField(34,classinfo);
		xlnusername=object.getStringField(35,classinfo);
		xlnpassword=object.getStringField(36,classinfo);
		xlnurl=object.getStringField(37,classinfo);
		xlnstore=object.getStringField(38,classinfo);
		xlnxmldatafile=object.getStringField(39,classinfo);
		xlnstylesheet=object.getStringField(40,classinfo);
		xlnxslparameters=object.getStringField(41,classinfo);
		timestamp=object.getLongField(42,classinfo);
		pessimisticlocktimestamp=object.getLongField(43,classinfo);
	}

	public void flushContents(GenericObject object)
	{
		// Writes slots 1 to 43; changeFlag, dbref, indexincollection, data_table, trans_dbdef,
		// loadtimestamp and the connection fields are not written.
		ClassInfo classinfo=ConversionTable.myOdiClassInfoInstance;
		object.setIntField(1,ODITheHashCode,classinfo);
		object.setStringField(2,name,classinfo);
		object.setStringField(3,description,classinfo);
		object.setStringField(4,ref1,classinfo);
		object.setStringField(5,ref2,classinfo);
		object.setStringField(6,ref3,classinfo);
		object.setStringField(7,ref4,classinfo);
		object.setClassField(8,notes,classinfo);
		object.setClassField(9,creationinfo,classinfo);
		object.setBooleanField(10,enabled,classinfo);
		object.setBooleanField(11,enablecache,classinfo);
		object.setIntField(12,cachetime,classinfo);
		object.setIntField(13,limitrowcount,classinfo);
		object.setArrayField(14,data_keys,classinfo);
		object.setArrayField(15,data_values,classinfo);
		object.setStringField(16,dbdefdatabase,classinfo);
		object.setStringField(17,dbdefdatabasequery,classinfo);
		object.setBooleanField(18,dbdefdatabasequerycallablestatement,classinfo);
		object.setStringField(19,mrtfilename,classinfo);
		object.setStringField(20,mrtdelimitedseparator,classinfo);
		object.setIntField(21,mrtfixedsourcefieldstartpos,classinfo);
		object.setIntField(22,mrtfixedsourcefieldlength,classinfo);
		object.setIntField(23,mrtfixedtargetfieldstartpos,classinfo);
		object.setIntField(24,mrtfixedtargetfieldlength,classinfo);
		object.setBooleanField(25,mrtfixed,classinfo);
		object.setBooleanField(26,convertsourcefieldtouppercase,classinfo);
		object.setBooleanField(27,converttargetfieldtouppercase,classinfo);
		object.setBooleanField(28,convertsourcefieldtolowercase,classinfo);
		object.setBooleanField(29,converttargetfieldtolowercase,classinfo);
		object.setBooleanField(30,trimsourcefield,classinfo);
		object.setBooleanField(31,trimtargetfield,classinfo);
		object.setStringField(32,misc1,classinfo);
		object.setStringField(33,misc2,classinfo);
		object.setStringField(34,misc3,classinfo);
		object.setStringField(35,xlnusername,classinfo);
		object.setStringField(36,xlnpassword,classinfo);
		object.setStringField(37,xlnurl,classinfo);
		object.setStringField(38,xlnstore,classinfo);
		object.setStringField(39,xlnxmldatafile,classinfo);
		object.setStringField(40,xlnstylesheet,classinfo);
		object.setStringField(41,xlnxslparameters,classinfo);
		object.setLongField(42,timestamp,classinfo);
		object.setLongField(43,pessimisticlocktimestamp,classinfo);
	}

	public void clearContents()
	{
		// Resets only the persisted fields; the transient and cached fields such as data_table
		// keep their values.
		ODITheHashCode=0;
		name=null;
		description=null;
		ref1=null;
		ref2=null;
		ref3=null;
		ref4=null;
		notes=null;
		creationinfo=null;
		enabled=false;
		enablecache=false;
		cachetime=0;
		limitrowcount=0;
		data_keys=null;
		data_values=null;
		dbdefdatabase=null;
		dbdefdatabasequery=null;
		dbdefdatabasequerycallablestatement=false;
		mrtfilename=null;
		mrtdelimitedseparator=null;
		mrtfixedsourcefieldstartpos=0;
		mrtfixedsourcefieldlength=0;
		mrtfixedtargetfieldstartpos=0;
		mrtfixedtargetfieldlength=0;
		mrtfixed=false;
		convertsourcefieldtouppercase=false;
		converttargetfieldtouppercase=false;
		convertsourcefieldtolowercase=false;
		converttargetfieldtolowercase=false;
		trimsourcefield=false;
		trimtargetfield=false;
		misc1=null;
		misc2=null;
		misc3=null;
		xlnusername=null;
		xlnpassword=null;
		xlnurl=null;
		xlnstore=null;
		xlnxmldatafile=null;
		xlnstylesheet=null;
		xlnxslparameters=null;
		timestamp=0;
		pessimisticlocktimestamp=0;
	}

	/**
	 * Leaves every field at its Java default, including a null dbref; the library fills the
	 * persisted fields afterwards through initializeContents.
	 */
	public ConversionTable(ClassInfo info)
	{
	}

}
