package be.obvovik.jc.core;

import be.obvovik.jc.dataunit.DbDefInterface;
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
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.BufferedWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract persistent definition that owns an ordered list of record types. Public positions are
 * 1-based, and the tree structure comes only from list order plus each record type's level: a
 * subtree is a head followed by the run of entries with a deeper level.
 */
public abstract class DbDef implements DBObject, DbDefInterface, IPersistent
	{
		//internal fields
		private int ODITheHashCode = HashPersistent.getNextHashCode();
		static final long serialVersionUID=2663503076472004282L;
		public final static String VERSION = "1.0.027 (30/08/2001)";
		public final static String INDEX_NAME = "getName()";
		public static final int ROOTLEVEL = 0;
	
		//the storable fields
		private String name;
		private String description;
		private Notes notes;
		private CreationInfo creationinfo;
		private int dbdeftype;
		private byte [] recordterminator;
		private int buffersize;
		private DbDefConversionRules dbdefrules;
		private DbDefRecordType[] mylist;
		private long timestamp;
	
			//internal non storable fields
		
		/**
		* spare buffer we can use for buffered writes
		*/
		public transient RecordBuffer transrecordbuffer;
		
		/**
		* spare RandomAccessFile we can use for writes
		*/
		public transient RandomAccessFile transfile;
		
		/**
		* spare buffered writer for XML dbdefs
		*/
		public transient BufferedWriter xmlbufferwriter;
		
		/**
		* spare dom tree for xml records
		*/
		public transient XmlDomRecordHistory xmldom;
	
		/**
		* internal use only
		* if true, then this object got updated and it needs to be commited
		*/
		public boolean changeFlag;
		
		/**
		* spare reference to the object in the DB
		*/
		public DBReference dbref;

		/**
		* timestamp of the pessimistic lock in nr of milliseconds since 00:00 01/01/1970
		*/
		public long pessimisticlocktimestamp;
		
		/**
		* internal: serves transport of index position during collection operations
		*/
		public transient int indexincollection;
	
		static Class dbDefClass;
		private transient ObjectReference ODIref;
		public transient byte ODIObjectState;
		static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.DbDef");

		
	public String getName()
	{
		// A negative state means the persistent fields are not loaded yet, so fetch before reading
		// any stored field. Every stored-field getter below follows this rule.
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.name;
	}
	
	public String getClassName()
	{
	    return "DbDef";
	}
	public String getDescription()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.description;
	}
	public Notes getNotes()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.notes;
	}
	public CreationInfo getCreationInfo()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.creationinfo;
	}
	public int getType()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.dbdeftype;
	}
	public int getBufferSize()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.buffersize;
	}
	public DbDefConversionRules getDbDefRules()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.dbdefrules;
	}
	public byte [] getRecordTerminator()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.recordterminator;
	}
	public int getRecordTerminatorLength()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.recordterminator.length;
	}
	public DbDefRecordType[] getRecordTypes()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.mylist;
	}
	public void setName(String s)
	{
		// Bit 2 of the state marks a persistent object, which must be marked dirty before a stored
		// field is written or the change is not saved. Every setter below follows this rule.
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.name = s;
	}
	public void setDescription(String s)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.description = s;
	}
	public void setCreationInfo(CreationInfo c)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.creationinfo = c;
	}
	public void setNotes(Notes c)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.notes = c;
	}
	public void setType(int i)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.dbdeftype = i;
	}
	public void setBufferSize(int i)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.buffersize = i;
	}
	public void setDbDefRules(DbDefConversionRules d)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.dbdefrules = d;
	}
	public void setRecordTerminator(byte[] b)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.recordterminator = b;
	}
	public void setRecordTypes(DbDefRecordType[] lst)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.mylist = lst;
	}

	//ODI getters and setters
	public String get__name()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.name;
	}
	public String get__description()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.description;
	}
	public Notes get__notes()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.notes;
	}
	public int get__type()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.dbdeftype;
	}
	public int get__buffersize()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.buffersize;
	}
	public byte [] get__recordterminator()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.recordterminator;
	}
	public DbDefConversionRules get__dbdefrules()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.dbdefrules;
	}
	public DbDefRecordType[] get__recordtypes()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.mylist;
	}
	public CreationInfo get__creationinfo()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.creationinfo;
	}
	public long get__timestamp()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return this.timestamp;
	}

	public void set__name(String s)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.name = s;
	}
	public void set__description(String s)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.description = s;
	}
	public void set__creationinfo(CreationInfo c)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.creationinfo = c;
	}
	public void set__notes(Notes c)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.notes = c;
	}
	public void set__type(int i)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.dbdeftype = i;
	}
	public void set__buffersize(int i)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.buffersize = i;
	}
	public void set__dbdefrules(DbDefConversionRules d)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.dbdefrules = d;
	}
	public void set__recordterminator(byte[] b)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.recordterminator = b;
	}
	public void set__recordtypes(DbDefRecordType[] lst)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.mylist = lst;
	}
	public void set__timestamp(long l)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.timestamp = l;
	}
	//end ODI getters and setters

	public DbDef(String name,int type)
	{
		this.name = "";
		this.description = "";
		this.notes = null;
		this.creationinfo = null;
		this.dbdeftype = 0;
		this.buffersize = 5000;
		this.dbdefrules = null;
		this.mylist = new DbDefRecordType[0];
		this.timestamp = 0;
		this.transrecordbuffer = null;
		this.transfile = null;
		this.xmlbufferwriter = null;
		this.xmldom = null;
		this.changeFlag = false;
		this.dbref = new DBReference();
		this.pessimisticlocktimestamp = 0;
		this.indexincollection = -1;
		
		// Use the setters so the dirty marking happens, then install default rules and a two-byte
		// terminator of 13, 10 (CR LF).
		setName(name);
		setType(type);
		dbdefrules = new DbDefConversionRules(); //set default values
		recordterminator = new byte[2];
		// The array element is written right after this, so the array itself is marked dirty
		// first.
		ObjectStore.dirty(recordterminator);
		recordterminator[0] = 13;
		ObjectStore.dirty(recordterminator);
		recordterminator[1] = 10;
	}
	/**
	 * Same defaults as the named constructor, but the name stays "" and the type stays 0.
	 */
	public DbDef()
	{
		this.name = "";
		this.description = "";
		this.notes = null;
		this.creationinfo = null;
		this.dbdeftype = 0;
		this.buffersize = 5000;
		this.dbdefrules = null;
		this.mylist = new DbDefRecordType[0];
		this.timestamp = 0;
		this.transrecordbuffer = null;
		this.transfile = null;
		this.xmlbufferwriter = null;
		this.xmldom = null;
		this.changeFlag = false;
		this.dbref = new DBReference();
		this.pessimisticlocktimestamp = 0;
		this.indexincollection = -1;
		this.dbdefrules = new DbDefConversionRules(); //set default values
		recordterminator = new byte[2];
		ObjectStore.dirty(recordterminator);
		recordterminator[0] = 13;
		ObjectStore.dirty(recordterminator);
		recordterminator[1] = 10;
	}
	
	public int getRecordTypeCount()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return mylist.length;
	}
	
	/**
	 * to be used by the DBManager only, not for application programmers
	 */
	public void init()
	{
		// Resets the transient helpers after a load. Each record type is told it has not been
		// written yet and gets its own transient state rebuilt.
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		transrecordbuffer = null;
		transfile = null;
		for (int i=0;i<mylist.length;i++)
		{
		// The array is fetched before each element access because the array is a persistent object
		// of its own.
		ObjectStore.fetch(mylist);mylist[i].markNotWritten();
		ObjectStore.fetch(mylist);mylist[i].initTransient();
		}                                             
	}
	
	/**
	 * Only the first entry can be the root. It is compared after trim and lower-casing, but the
	 * argument is used as given, so callers must pass a trimmed lower-case name to get a match.
	 */
	public boolean isRootRecordType(String recordtypename)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		boolean returnvalue = false;
		if (mylist.length > 0){
			ObjectStore.fetch(mylist);
			if (mylist[0] != null){
				ObjectStore.fetch(mylist);
				if (mylist[0].getName().trim().toLowerCase().equals(recordtypename)) return true; 
			}
		}
		return returnvalue;
	}
	
	/**
	 * Empties the list and raises changeFlag so getUpdated reports this object.
	 */
	public void zap(){
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		mylist = new DbDefRecordType[0];
		changeFlag=true;
	}
	
	/**
	* appends the recordtype myobj at the end < tested >
	* @return : 0 if OK (appended); -99 if myobj == null; -1011 if the name of the recordtype is already used by another one
	*/
	public int append(DbDefRecordType myobj)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		if (myobj == null){return -99;}
		int returnvalue = 0;
		int mycount = mylist.length;
		// The new array has one extra slot for the appended entry at the end.
		DbDefRecordType[] templist = new DbDefRecordType[mylist.length + 1];
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.dirty(templist); ObjectStore.fetch(mylist);templist[i] = mylist[i];
			// The duplicate check is exact and case-sensitive. It returns before mylist is
			// replaced, so a rejected append leaves the list unchanged.
			ObjectStore.fetch(mylist);if (mylist[i].getName().equals(myobj.getName())){return -1011;} //recordtype name already exists
		}
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.dirty(templist); ObjectStore.fetch(mylist);templist[i] = mylist[i];
		}
		ObjectStore.dirty(templist);templist[mylist.length] = myobj;
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		mylist = templist;
		return returnvalue;
	}
	
	
	/**
	* inserts recordtype myobj at position index < tested >
	* index is 1-based !
	* @return : 0 if OK (appended); -99 if myobj == null; -1009 if the index is not within the list space bounds (should not occur); -1011 if the name of the recordtype is already used by another one
	*/
	public int insert(int index,DbDefRecordType myobj)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		if (myobj == null){return -99;}
		int returnvalue = 0;
		int mycount = mylist.length;
		DbDefRecordType[] templist = new DbDefRecordType[mylist.length + 1];
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);if (mylist[i].getName().equals(myobj.getName())){return -1011;} //recordtype name already exists
		}
		// The index must lie in 1..count, so insert cannot add at the end and always fails on an
		// empty list; use append for those cases.
		if (index < 1 || index > mycount){return -1009;}
		for (int i=0;i<index-1;i++)
		{
			ObjectStore.dirty(templist); ObjectStore.fetch(mylist);templist[i] = mylist[i];
		}
		ObjectStore.dirty(templist);templist[index-1] = myobj;
		// Entries from position index onward shift up by one. Example: count 3 [a,b,c], index 2,
		// gives [a,new,b,c].
		for (int i=index;i<=mycount;i++)
		{
			ObjectStore.dirty(templist); ObjectStore.fetch(mylist);templist[i] = mylist[i-1];
		}
		
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		mylist = templist;
		return returnvalue;
	}

	/**
	* replaces exisiting recordtype at position index < tested >
	* index is 1-based !
	* @return : 0 if OK (appended); -99 if myobj == null; -1009 if the index is not within the list space bounds (should not occur); -1011 if the name of the recordtype is already used by another one
	*/
	public int replace(int index,DbDefRecordType myobj)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		if (myobj == null){return -99;}
		int returnvalue = 0;
		int mycount = mylist.length;
		if (index < 1 || index > mycount){return -1009;}
		for (int i=0;i<mycount;i++)
		{
			// The slot being replaced is skipped, so replacing an entry with one of the same name
			// is allowed.
			if (i == index-1){continue;} //we do not check the element corresponding to the index (as it is replaced)
			ObjectStore.fetch(mylist);if (mylist[i].getName().equals(myobj.getName())){return -1011;} //recordtype name already exists
		}
		// Writes into the existing array in place, so the array is marked dirty, not this object.
		ObjectStore.dirty(mylist);mylist[index-1] = myobj;
		return returnvalue;
	}
	
	/**
	* returns first recordtype with the name "name" < tested >
	* @return : null if not found, or the DbDefRecordType object
	*/
	public DbDefRecordType get(String name)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		DbDefRecordType returnvalue = null;
		if (name == null){return null;}
		// The lookup is trimmed and case-insensitive, and the first match wins.
		String s = name.trim().toLowerCase();
		int mycount = mylist.length;
		DbDefRecordType tempfield = null;
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i].getName().trim().toLowerCase().equals(s))
				{
					ObjectStore.fetch(mylist);
					return mylist[i];
				}
		}
		return returnvalue;
	}
	
	/**
	* returns recordtype at index index < tested >
	* index is 1-based
	* @return : the DbDefRecordType object, or null if index is invalid	
	*/
	public DbDefRecordType get(int index)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		DbDefRecordType returnvalue = null;
		int mycount = mylist.length;
		if (index < 1 || index > mycount){return null;}
		ObjectStore.fetch(mylist);
		returnvalue = mylist[index-1];
		return returnvalue;
	}
	
		/**
	* returns wether this recordtype has sublevels < tested >
	* index is 1-based
	* @return : false if no sublevels (recordtype level lower than previous recordtype level OR 
	*           index > list size)
	*/
	public boolean hasRecordTypeSubLevels(int index)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		boolean returnvalue = false;
		int mycount = mylist.length;
		if (index < 1 || index > mycount){return false;}
		// The last entry has nothing after it, so it can have no sublevels.
		if (index == mycount) //at last position 
		{
			return false;
		}else{
			ObjectStore.fetch(mylist);int checklevel = mylist[index-1].getRecordLevel();
			// There are sublevels exactly when the next entry is deeper than this one.
			ObjectStore.fetch(mylist);if (mylist[index].getRecordLevel() > checklevel) return true;
		}
		return returnvalue;
	}

	public int remove(int index)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = 0;
		int mycount = mylist.length;
		if  (index < 1 || index > mycount) 
		{
			return -1009;
		}
		// A new array one shorter is built, leaving out position index.
		DbDefRecordType[] templist = new DbDefRecordType[mylist.length - 1];
		for (int i=0;i<index-1;i++)
		{
			ObjectStore.dirty(templist); ObjectStore.fetch(mylist);templist[i] = mylist[i];
		}
		// Entries after the removed one move down by one. Example: [a,b,c] with index 2 gives
		// [a,c].
		for (int i=index;i<mycount;i++)
		{
			ObjectStore.dirty(templist); ObjectStore.fetch(mylist);templist[i-1] = mylist[i];
		}
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		mylist = templist;
		return returnvalue;
	}
	
	/**
	* removes the recordtype with name "name" from the list < tested >
	* @return : 0 if OK (removed); -99 if null param; 1 if not found
	*/
	public int remove(String name)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = -1010;
		if (name == null){return -99;}
		int mycount = mylist.length;
		int j = -1;
		// The loop does not stop at a match, so with duplicate names the last one found is
		// removed. The match is case-sensitive.
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i].getName().equals(name))
				{
					j = i;
				}
		}
		if (j == -1)
		{
			// Not found returns 1, not an error code.
			return 1;
		}
		else
		{
			return remove(j+1); //index is 1-based
		}
	}


	/**
	* removes the specified recordtype object xrecord from the list
	* @return : 0-based position where it was removed; -1 if not found
	*/
	public int remove(DbDefRecordType xrecord)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = -1;
		int mycount = mylist.length;
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);
			// Matches by object identity, not by name. The return value is the 0-based position.
			if (mylist[i] == xrecord)
				{
					returnvalue = i;
					remove(i+1); //index is 1-based
					break;
				}
		}
		return returnvalue;
	}
	
	/***
	* removes the specified recordtype and it subordinate tree from the dbdef
	* @return int : index position where substree has been removed; or -1 if not occurred
	*/ 
	public int removeSubTree(DbDefRecordType xrecord)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = -1;
		int mycount = mylist.length;
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i] == xrecord)
				{
					returnvalue = i;
					break;
				}
		}
		if (returnvalue < 0)
		{
			return returnvalue;
		}
		int checklevel = xrecord.getRecordLevel();
		remove(xrecord); 
		// i is never incremented. After each remove the next entry shifts into position i, and the
		// loop stops at the first entry that is not deeper than the head.
		for (int i=returnvalue;i<mylist.length;) //removed records shift down into position i
		{
			ObjectStore.fetch(mylist);
			if (mylist[i].getRecordLevel() <= checklevel)
			{
				break;
			}
			ObjectStore.fetch(mylist);
			remove(mylist[i]);
		}
		return returnvalue;
	}
	
	/**
	* return the recordtype with a given length (UNIQUE)
	* @return : (only) DbDefRecordType or NULL if none or >1 found
	*/
	public DbDefRecordType getRecordForUniqueLength(int length)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		DbDefRecordType returnvalue = null;
		// This tests this definition's own name field, not the argument.
		if (name == null){return null;}
		int mycount = mylist.length;
		int matchcount = 0;
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i] != null)
			{
				ObjectStore.fetch(mylist);
				if (mylist[i].getRecordLength() == length)
				{
					matchcount++;
					// A second match ends the search at once, because the result must be unique.
					if (matchcount > 1)
					{
						return null;
					}
					else
					{
						ObjectStore.fetch(mylist);
						returnvalue = mylist[i];
					}
				}
			}
		}
		if (matchcount == 1)
		{
			return returnvalue;
		}
		else
		{
			return null;
		}
	}

	/**
	* return the recordtype with a given number of fields (UNIQUE)
	* @return : (only) DbDefRecordType or NULL if none or >1 found
	*/
	public DbDefRecordType getRecordForUniqueFieldCount(int fieldcount)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		DbDefRecordType returnvalue = null;
		if (name == null){return null;}
		int mycount = mylist.length;
		int matchcount = 0;
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i] != null)
			{
				ObjectStore.fetch(mylist);
				if (mylist[i].getFieldCount() == fieldcount)
				{
					matchcount++;
					if (matchcount > 1)
					{
						return null;
					}
					else
					{
						ObjectStore.fetch(mylist);
						returnvalue = mylist[i];
					}
				}
			}
		}
		if (matchcount == 1)
		{
			return returnvalue;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns the 1-based position, -1 if the record is not in the list, or -2 for null, matched
	 * by identity.
	 */
	public int getIndex(DbDefRecordType rtype)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue = -1;
		if (rtype == null) return -2;
		int mycount = mylist.length;
		for (int i=0;i<mycount;i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i] == rtype)
				{
					return i+1;
				}
		}
		return returnvalue;
	}
	
	public boolean moveBefore(DbDefRecordType recordtomove,DbDefRecordType recordbefore)
	{
		boolean returnvalue = true;
		if (recordtomove == null || recordbefore == null){return false;}
		if (recordtomove == recordbefore || getIndex(recordbefore) < 1){return false;}
		// remove(DbDefRecordType) returns the 0-based position it removed from, or -1 if the
		// record was not found.
		int tempi = remove(recordtomove);
		if (tempi < 0){return false;}
		int index = 0;
		index = getIndex(recordbefore);
		if (index < 1){return false;}
	
		tempi = insert(index,recordtomove);
		if (tempi != 0){return false;}
	
		return returnvalue;
	}


	/**
	 * Moves a block of records so that it starts where recordbefore stood. recordbefore must not
	 * be first in the list (index 2 or higher).
	 */
	private boolean moveBefore(DbDefRecordType[] recordstomove,DbDefRecordType recordbefore)
	{
		boolean returnvalue = true;
		if (recordstomove == null || recordstomove.length < 1 || recordbefore == null){return false;}
		int tempi = 0;
		int index = 0;
		// The target index is taken before the block is removed, so the block lands at that former
		// position.
		index = getIndex(recordbefore);
		if (index < 2 || recordstomove.length < 1){return false;}
		for (int i=0;i<recordstomove.length; i++)
		{
			ObjectStore.fetch(recordstomove);
			tempi = remove(recordstomove[i]);
		}
		
		for (int i=0;i<recordstomove.length; i++)
		{
			ObjectStore.fetch(recordstomove);
			// Consecutive inserts at index, index+1 and so on keep the block in its original
			// order.
			tempi = insert(index+i,recordstomove[i]);
			if (tempi != 0){return false;}
		}
		return returnvalue;
	}
	
	/**
	 * Returns the head followed by every immediately following entry deeper than it, or null if
	 * the head is null or absent.
	 */
	public DbDefRecordType[] getSubTree(DbDefRecordType treehead) 
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		DbDefRecordType[] returnvalue = null;
		int index = 0;
		if (treehead == null) return null;
		index = getIndex(treehead);
		if (index < 1){return null;}
		int checklevel = treehead.getRecordLevel();
		Vector v = new Vector();
		v.addElement(treehead);
		
		for (int i=index;i<mylist.length;i++)
		{
			ObjectStore.fetch(mylist);
			if (mylist[i].getRecordLevel() <= checklevel)
			{
				break;
			}
			ObjectStore.fetch(mylist);
			v.addElement(mylist[i]);
		}
		returnvalue = new DbDefRecordType[v.size()];
		for (int i=0;i<v.size();i++)
		{
			ObjectStore.dirty(returnvalue);returnvalue[i] = (DbDefRecordType)(v.elementAt(i));
		}
		return returnvalue;
	}


	public boolean moveSubtreeUp(DbDefRecordType treehead)
	{
		DbDefRecordType treeheadbefore = null;
		DbDefRecordType temprecord = null;
		boolean returnvalue = true;
		if (treehead == null) return false;
		//find recordtype before...(on same level as treehead)
		int tempi = 0;
		int index = 0;
		index = getIndex(treehead);
		if (index < 2){return false;}
		// Scanning backwards, an entry at the parent level or above ends the search, because it
		// means there is no earlier sibling under the same parent.
		int parenttreelevel = treehead.getRecordLevel() - 1;
		for (int i=index-1;i>0;i--)
		{
			temprecord = get(i);//internal fetch occurs in get(int)
			if (temprecord == null) return false;
			if (temprecord.getRecordLevel() <= parenttreelevel) return false;
			if (temprecord.getRecordLevel() == treehead.getRecordLevel())
			{
				treeheadbefore = temprecord;
				break;
			}
		}
		if (treeheadbefore == null) return false;
		DbDefRecordType[] xrecords = getSubTree(treehead);
		if (xrecords == null || xrecords.length < 1) return false;
		return moveBefore(xrecords,treeheadbefore);
	}
	
	public boolean moveSubtreeDown(DbDefRecordType treehead)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		DbDefRecordType treeheadafter = null;
		DbDefRecordType temprecord = null;
		boolean returnvalue = true;
		if (treehead == null) return false;
		int tempi = 0;
		int index = 0;
		index = getIndex(treehead);
		// The first entry cannot be moved.
		if (index < 2){return false;}
		DbDefRecordType[] xrecords = getSubTree(treehead);
		if (xrecords == null || xrecords.length < 1) return false;
		ObjectStore.fetch(xrecords);
		// If the subtree already ends the list there is no following sibling to swap with.
		if (getIndex(xrecords[xrecords.length-1]) == mylist.length)
		{
			return false;
		}
		int parenttreelevel = treehead.getRecordLevel() - 1;
		ObjectStore.fetch(xrecords);
		for (int i=getIndex(xrecords[xrecords.length-1])+1;i<=mylist.length;i++)
		{
			temprecord = get(i);//internal fetch occurs in get(int)
			if (temprecord == null) return false;
			// An entry at the parent level or above ends the search for a next sibling.
			if (temprecord.getRecordLevel() <= parenttreelevel) return false;
			if (temprecord.getRecordLevel() == treehead.getRecordLevel())
			{
				treeheadafter = temprecord;
				break;
			}
		}
		if (treeheadafter == null) return false;
		// Moving the next sibling's subtree in front of treehead has the same effect as moving
		// treehead's subtree down.
		DbDefRecordType treeheadbefore = treehead;
		xrecords = getSubTree(treeheadafter);
		if (xrecords == null || xrecords.length < 1) return false;
		return moveBefore(xrecords,treeheadbefore);
	}

	/**
	* indent or outdent the records in p_records, increasing/decreasing accordingly all levels of the lines; should only be used internally
	* @param p_records : DbDefRecordType[] (no nulls)
	* @param indent : boolean, true for indent, false for outdent
	* @return : boolean true if OK, else false
	*/
	private boolean indentOutdent(DbDefRecordType[] p_records,boolean indent)
	{
		boolean returnvalue = true;
		if (p_records == null || p_records.length < 1) return false;
		int tempi = 0;
		int indentation = 1;
		if (!indent) indentation = -1;
		for (int i=0;i<p_records.length;i++)
		{
			ObjectStore.fetch(p_records);
			DbDefRecordType type = p_records[i];
			ObjectStore.fetch(p_records);
			// Every record in the block shifts by the same amount, so the levels inside the
			// subtree keep their relative shape.
			type.setRecordLevel(p_records[i].getRecordLevel() + indentation);
		}
		return returnvalue;
	}
	
	/**
	* indent or outdent the subtree beginning with subtreebeginrecord; increases/decreases accordingly all levels for the subtree
	* @param subtreebeginrecord : DbDefRecordType
	* @param indent : boolean, true for indent, false for outdent
	* @return : boolean true if OK, else false
	*/
	public boolean indentOutdentSubTree(DbDefRecordType subtreebeginrecord,boolean indent)
	{
		boolean returnvalue = true;
		if (subtreebeginrecord == null) return false;
		int tempi = 0;
		int index = 0;
		index = getIndex(subtreebeginrecord);
		if (index < 2) return false;
		if (indent)		
		{
			// Indenting is allowed only when the preceding entry is at least as deep, so the
			// indented head still has a parent directly above it.
			if (get(index-1).getRecordLevel() < subtreebeginrecord.getRecordLevel()) return false; //Error: second and next layer record cannot be indented before their upper layer
		}
		else
		{
			// Outdenting requires level 2 or more, so the head never goes below level 1.
			if (subtreebeginrecord.getRecordLevel() < 2) return false;
		}
		DbDefRecordType[] xrecords = getSubTree(subtreebeginrecord);
		if (xrecords == null || xrecords.length < 1) return false;
		return indentOutdent(xrecords,indent);
	}

	/**
	* clone methods used as reflection methods for the DB manager
	* parameters:
	* int code: code is copied or perhaps adjusted
	* GetObjectByRef objectbyrefgetter: used for getting the object from a reference
	* Hashtable clones: HashTable to retain all previously cloned objects; if they have not been cloned
	*   - method requires clones.put(/-old reference-/,/-new reference-/) as first statement before actual cloning of the fields of the object
	*/
	public abstract DBObject cloneIt(int code, 
				GetObjectByRef objectbyrefgetter, Hashtable clones);

	/**
	* cloning ONLY for the abstract DbDef
	* internal function for cloneIt(...)above used by derived classes
	* destination is the destination to which this must be cloned
	*/
	public void cloneItAbstract(DbDef destination)
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int mycount = getRecordTypeCount();

		destination.setName(getName());
		destination.setDescription(getDescription());
		destination.setType(getType());//int;
		// The field is written directly, bypassing the setter, so the destination has to be marked
		// dirty here.
		if ((destination.ODIObjectState & 2) != 0) { ObjectStore.dirty(destination); }
		destination.timestamp = timestamp;
		byte [] b = getRecordTerminator();//
		if (b!= null)
		{
			// The terminator is copied into a new array so source and destination do not share it.
			// A failure while copying leaves the destination's terminator unchanged.
			byte b2[] = new byte[b.length];
			try{
				ObjectStore.fetch(b);
				ObjectStore.dirty(b2);System.arraycopy(b,0,b2,0,b.length);
				destination.setRecordTerminator(b2);
			}catch (Exception e)
			{
			
			}
		}
		destination.setBufferSize(getBufferSize());//int
		if (dbdefrules != null)
		{
			if ((destination.ODIObjectState & 2) != 0) { ObjectStore.dirty(destination); }
			destination.dbdefrules = dbdefrules.cloneIt();
		}
		destination.setIndexInCollection(indexincollection);//internal
		
		if (dbref != null)
		{
			if ((destination.ODIObjectState & 2) != 0) { ObjectStore.dirty(destination); }
			destination.dbref = dbref.cloneIt();
		}
		if (getNotes() != null) //a new notes object must be created & copied
		{
			destination.setNotes(getNotes().cloneIt());
		}
		if (getCreationInfo() != null) //a new creationinfo object must be created & copied
		{
			destination.setCreationInfo(getCreationInfo().cloneIt());
		}
		//NOTE: DbDefRecordType must be done recursively
		if ((destination.ODIObjectState & 2) != 0) { ObjectStore.dirty(destination); }
		// Each record type is cloned on its own, so the destination never shares entries with the
		// source.
		destination.mylist = new DbDefRecordType[mylist.length];
		for (int i=0;i<mylist.length;i++)
		{
			// The local mylist refers to the destination's array, and mylist1 refers to this
			// object's array.
			if (destination.ODIObjectState < 0) { ObjectStore.fetch(destination); }
			DbDefRecordType[] mylist = destination.mylist;
			ObjectStore.dirty(mylist);
			DbDefRecordType[] mylist1 = this.mylist;
			ObjectStore.fetch(mylist1);
			mylist[i] = mylist1[i].cloneIt();
		}                                
	}

	/**
	 * Always false, whatever the argument.
	 */
	public boolean equals(DBObject obj)
	{
		return false;
	}

	/**
	* method for setting the timestamp of a DbDef, to be used internally only!
	*/
	public void setTimeStamp(long stamp)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		this.timestamp = stamp;
	}
	
	public long getTimeStamp()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return timestamp;
	}
	
	/**
	*	public boolean isChanged(); returns true if the object is marked as changed
	*/
	public boolean isChanged()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return changeFlag;
	}
	/**
	* Returns Vector containing this object if it is marked "modified" (internal flag)
	* or null when no modifications were made since last load
	*/
	public Vector getUpdated()
	{
		// Returns a one-element Vector only while changeFlag is set; otherwise it returns null.
		Vector v = null;
		if (isChanged())
		{
			v = new Vector();
			v.addElement(this);
			return v;
		}else{
			return null;
		}
	}
	
	public DBReference getDBReference()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return dbref;
	}
	public void setDBReference(DBReference d)
	{
		try
		{
			dbref=d;
		}
		catch(Exception e)
		{
			ObjectStore.dirty((Object)this);
		}
	}
	
	public int compareTo(String fieldname,Object value) throws ExceptionBadDBObjectVariableValue
	{
		return DBTools.compareTo(fieldname,this,value);
	}

	public int compareKeyTo(Object value)
	{
		return 0;
	}

	/**
	* returns the type of a field - or null if unknown
	*/
	public String getFieldType(String fieldname)
	{
		return null;
	}

	/**
	* returns the object from a specified field - or null if unknown
	* (mostly DBObjects should be non-primitive; but this is not mandatory
	* e.g. name of mailbox,...)
	*
	*/	
	public Object getVariable(String s)
	{
		Object returnvalue=null;
		// Names shorter than 2 characters give null. Only "name" is recognised, and the match is
		// case-insensitive.
		if (s == null || s.length() < 2) return null;
		String name = s.toLowerCase(); 
		if (name.equals("name"))
			{
				returnvalue= new String(getName());
			}
		return returnvalue;
	}
	
	/**
	 * Ignores the field and the value; it only marks the object as changed.
	 */
	public int updateValue(String fieldname,Object newvalue)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		changeFlag = true;
		return 0;
	}

	/**
	* method for setting and getting the pessimistic lock
	*/
	public long getPessimisticLockTimestamp()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return pessimisticlocktimestamp;
	}
	public void setPessimisticLockTimestamp(long l)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		pessimisticlocktimestamp = l; 
	}

	/**
	 * The id comes from the name, so definitions with the same name get the same id.
	 */
	public int getObjectId()
	{
		return getName().hashCode();
	}

	public abstract int update(boolean checklock,
				/**
				*  object containing the new contents
				*/
				DBObject modobject,
				/**
				* timestamp of the update, must be written in the DB together with the uddated object
				*/
				long newtimestamp,
				/**
				*  used for getting the different objects from the DBreference
				*/
				GetObjectByRef objectbyrefgetter,
				OSConnector conn,
				String source,
				boolean isserverupdate,
				CollectionInterface p_oscoll,
				Object helper1,
				Object helper2) throws ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager;


	/**
	* updates the modifiable contents of the object
	* modobject is the modified object in which all the changes are already made by the User
	* therefore, as the modifiedobject is usually filled out by the Client, one must first do a get
	* on the object to be updated in order to be able to fill out all fields of the DBReference field
	*/
	public int updateAbstract(boolean checklock,
				/**
				* modifiedobject is the modified object in which all the changes are already made by the User
				*/
				DBObject modobject,
				/**
				* timestamp of the update, must be written in the DB together with the uddated object
				*/
				long newtimestamp,
				/**
				*  used for getting the different objects from the DBreference
				*/
				GetObjectByRef objectbyrefgetter,
				OSConnector conn,
				String source,
				boolean isserverupdate,
				CollectionInterface p_oscoll,
				Object helper1,
				Object helper2) throws ExceptionOptimisticLock,
			ExceptionDBRefNotFound,
			ExceptionDBObjectRelation,
			ExceptionDBManager,
			ExceptionDBObjectRelation,
			ExceptionDBManager
		{
			if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		int returnvalue =0;
		
		DbDef modifiedobject = ((DbDef)(modobject));
	
		if (checklock)
		{
			// Optimistic lock: the incoming copy must carry the timestamp stored in the DB.
			// Otherwise nothing is changed and an exception is thrown.
			if (timestamp != modifiedobject.getTimeStamp())
			{
				throw new ExceptionOptimisticLock("ERROR: could not update the DbDef object with name="+getName()+
				", because of Optimistic Locking; timestamp=:"+modifiedobject.getTimeStamp()+", in DB:"+timestamp);
	
			}
		}
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		// The collection's name index is moved from the old name to the new one before the name
		// field is overwritten below, because the old name is needed as the key.
		if (!(modifiedobject.name.equals(this.name)) && isserverupdate) //only do for the server side (i.e. p_oscoll != null)
		{
			// The Class object is looked up once and kept in dbDefClass.
			Class c = dbDefClass == null ? (dbDefClass = classForName("be.obvovik.jc.core.DbDef")) : dbDefClass;
			String name = this.name;if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
			p_oscoll.updateIndexValue(c,INDEX_NAME,name,((modifiedobject).name),this);
		}
		if (isserverupdate) //i.e. we are doing a server side update
		{
			//we check that there is are no double fieldnames in this recordtype
			if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
			dbref = null;
			if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
			// The list is taken over before the check runs, so a failing check throws after mylist
			// has already been replaced.
			mylist = modifiedobject.mylist;
			String s = DbDef.checkDbDef(modifiedobject);
			if (!s.equals("OK"))
			{
				throw new ExceptionDBManager("DbDef.update(): DbDef content check error:"+s);
			}
		}
		else                       //we are doing a client server side update
		{
			// On the client side the incoming reference is handed on, and existing record types
			// are updated in place instead of being replaced.
			setDBReference(modifiedobject.getDBReference()); //we give the dbreference on to the "object to be replaced" => EXTREMELY IMPORTANT
			updateRecordTypes(modifiedobject); //necessary if we do not update on the server side;
		}
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		// The new timestamp becomes the value that later optimistic-lock checks compare against.
		timestamp  =newtimestamp;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		name = modifiedobject.name;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		description = modifiedobject.description;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		recordterminator = modifiedobject.recordterminator;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		buffersize = modifiedobject.buffersize;
		if (modifiedobject.ODIObjectState < 0) { ObjectStore.fetch(modifiedobject); }
		dbdefrules = modifiedobject.dbdefrules;
		// indexincollection is transient, so it is copied without any fetch or dirty marking.
		indexincollection=modifiedobject.indexincollection;
		return returnvalue;
	}

	/**
	* returns the index for use in an ordering in a collection
	*/
	public int getIndexInCollection()
	{
		return indexincollection;
	}
	public void setIndexInCollection(int i)
	{
		indexincollection=i;
	}

	public boolean deleteObjectRelations(OSConnector conn,String source,int level) 
			throws ExceptionDBObjectRelation,
				ExceptionDBManager,ExceptionPLockExists,ExceptionPLockTimeout
	{
		return true; //TOBEDONE ...
	}

	public boolean addDBObject(OSConnector conn,int p_code,OSCollection p_coll,String source,
		RootInterface rootp,SequentialKeyHandler keyhandler) 
			throws ExceptionDBObjectRelation,
				ExceptionDBManager
		{
			return true;
		}

	/**
	* replaces the content of the modifiable fields/recordtypes/fields for this dbdef to the ones in xdef
	* please ensure that there are no circular or other critical references present in xdef that could lead to endless
	* calls in the calling methods
	* @param xdef : DbDef
	*/
	public void updateRecordTypes(DbDef xdef)
	{
		// Pairs record types by position, so xdef must have at least as many entries as this
		// object.
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		for (int i=0;i<mylist.length;i++)
		{
			ObjectStore.fetch(mylist);
			DbDefRecordType type = mylist[i];
			if (xdef.ODIObjectState < 0) { ObjectStore.fetch(xdef); }
			DbDefRecordType[] mylist = xdef.mylist;
			ObjectStore.fetch(mylist);type.updateValues(mylist[i]);
		}
	}

	/**
	*	checks all recordtypes of a dbdef; returns "OK" or the first error text found
	*/
	public static String checkDbDef(DbDef xdef)
	{
		String returnvalue = "OK";
		if (xdef == null) return "NULL PARAMETER";
		// The length is read again after a fetch on every pass. The loop stops at the first record
		// type that does not report "OK".
		for (int i=0;;i++)
		{
			if (xdef.ODIObjectState < 0) { ObjectStore.fetch(xdef); }
			if (i >= xdef.mylist.length) break;
			if (xdef.ODIObjectState < 0) { ObjectStore.fetch(xdef); }
			DbDefRecordType[] mylist = xdef.mylist;
			ObjectStore.fetch(mylist);
			returnvalue = mylist[i].checkRecordType();
			if (!returnvalue.equals("OK"))
			{
				return returnvalue;
			}
		}
		return returnvalue;
	}
	
    public String[] getTableInfo(){
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
        // Six columns: the name first, then five empty strings.
        String[] returnvalue = new String[6];
        ObjectStore.dirty(returnvalue);returnvalue[0] = name;
        for (int i=1;i<6;i++)
        {
            ObjectStore.dirty(returnvalue);returnvalue[i] = "";
        }
        return returnvalue;
    }
        
    public String toString(){
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
        return name + " : " + this.getClass().getName(); 
    }	

	public String getVersion(){ return VERSION;}

	public void setChanged(boolean b)
	{
		if ((ODIObjectState & 2) != 0) { ObjectStore.dirty(this); }
		changeFlag = b;
	}
	
	public Hashtable getFieldNameToNumberMappings()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		Hashtable returnvalue = new Hashtable(50);
		DbDefRecordType rtype = null;
		int fieldcount = 0;
		String fieldname = "";
		String dataunittype = "";
		for (int i=0;i<mylist.length;i++)
		{
			ObjectStore.fetch(mylist);
			rtype = mylist[i];
			fieldcount = rtype.getFieldCount();
			// Key format is "definition.recordtype.field", mapped to the 1-based field number.
			// Example: definition "inv", type "line", field "qty" at position 2 gives
			// "inv.line.qty" -> 2.
			dataunittype = name+"."+rtype.getName();
			for (int j=1;j<=fieldcount;j++) { 
				fieldname = rtype.get(j).getName();
				returnvalue.put(dataunittype+"."+fieldname,(Object)(new Integer(j)));
			}
		}
		return returnvalue;
	}

	public Hashtable getDataUnitIdsForDataUnitNames()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		Hashtable returnvalue = new Hashtable(20);
		DbDefRecordType rtype = null;
		String dataunittype = "";
		for (int i=0;i<mylist.length;i++)
		{
			ObjectStore.fetch(mylist);
			rtype = mylist[i];
			dataunittype = name+"."+rtype.getName();
			returnvalue.put(dataunittype,(Object)(new Integer(rtype.getRecordTypeHashCode())));
		}
		return returnvalue;
	}

	public int getDataUnitIdForDataUnitName(String dataunitname)
	{
		int returnvalue = -1;
		DbDefRecordType rtype = null;
		// Looks up by the bare record type name, trimmed and case-insensitive, unlike the keys
		// built in getDataUnitIdsForDataUnitNames. Returns -1 if no record type matches.
		rtype = this.get(dataunitname);
		if (rtype == null) return returnvalue;
		returnvalue = rtype.getRecordTypeHashCode();
		return returnvalue;
	}

	public Hashtable getHasSubLevelsForDataUnitTypes()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		Hashtable returnvalue = new Hashtable(20);
		DbDefRecordType rtype = null;
		for (int i=0;i<mylist.length;i++)
		{
			ObjectStore.fetch(mylist);
			rtype = mylist[i];
			// Keyed by record type hash code. The position passed is i+1 because
			// hasRecordTypeSubLevels is 1-based.
			returnvalue.put(new Integer(rtype.getRecordTypeHashCode()),new Boolean(hasRecordTypeSubLevels(i+1)));
		}
		return returnvalue;
	}
	
	public Hashtable getLevelsForDataUnitTypes()
	{
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		Hashtable returnvalue = new Hashtable(20);
		DbDefRecordType rtype = null;
		for (int i=0;i<mylist.length;i++)
		{
			ObjectStore.fetch(mylist);
			rtype = mylist[i];
			returnvalue.put(new Integer(rtype.getRecordTypeHashCode()),new Integer(rtype.getRecordLevel()));
		}
		return returnvalue;
	}

	public int getRootLevel()
	{
		return ROOTLEVEL;
	}
	
	/**
	* DBObjects CAN implement this method if there are fields that need to be set NOT due to normal creation, but due to other
	* operations
	*/
	public void setAllValues(Hashtable values)
	{
	}

	/**
	* DBObjects CAN implement this method if there are fields that need to be set NOT due to normal creation, but due to other
	* operations
	*/
	public Hashtable getAllValues()
	{
		return (new Hashtable());
	}
		 
	/**
	 * Turns a missing class into an Error, so callers need no checked exception.
	 */
	static Class classForName(String className) {
		try {
		return Class.forName(className);
		} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public ObjectReference ODIgetRef()         { return ODIref; }
	public    void ODIsetRef(ObjectReference ref)  { ODIref = ref; }
	public    byte ODIgetState()       { return ODIObjectState;  }
	public    void ODIsetState(byte state) { ODIObjectState = state; }
	protected synchronized Object clone() throws CloneNotSupportedException {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		DbDef other = (DbDef)super.clone();
		// A clone gets a new hash code and no store reference, and its state is reset to 0, so it
		// is not tied to the stored object.
		other.ODITheHashCode = other.ODIComputeHashCode();
		other.ODIref         = null;
		other.ODIObjectState   = 0;
		return other;
	}
	public int hashCode() {
		if (ODIObjectState < 0) { ObjectStore.fetch(this); }
		return ODITheHashCode;
	}
	private int ODIComputeHashCode() { return HashPersistent.getNextHashCode(); }
	
	public void initializeContents(GenericObject object)
	{
		ClassInfo myOdiClassInfoInstance = DbDef.myOdiClassInfoInstance;
		// Slots 1 to 11 must match flushContents one for one, in the same order and with the same
		// types.
		ODITheHashCode  = object.getIntField     (1,myOdiClassInfoInstance);
		name  = object.getStringField     (2,myOdiClassInfoInstance);
		description  = object.getStringField     (3,myOdiClassInfoInstance);
		notes  = (Notes)object.getClassField       (4,myOdiClassInfoInstance);
		creationinfo  = (CreationInfo)object.getClassField       (5,myOdiClassInfoInstance);
		dbdeftype  = object.getIntField     (6,myOdiClassInfoInstance);
		recordterminator  = (byte[])object.getArrayField      (7,myOdiClassInfoInstance);
		buffersize  = object.getIntField     (8,myOdiClassInfoInstance);
		dbdefrules  = (DbDefConversionRules)object.getClassField       (9,myOdiClassInfoInstance);
		mylist  = (DbDefRecordType[])object.getArrayField      (10,myOdiClassInfoInstance);
		timestamp  = object.getLongField    (11,myOdiClassInfoInstance);
	}
	
	public void flushContents(GenericObject object)
	{
		ClassInfo myOdiClassInfoInstance = DbDef.myOdiClassInfoInstance;
		object.setIntField     (1,ODITheHashCode,myOdiClassInfoInstance);
		object.setStringField     (2,name,myOdiClassInfoInstance);
		object.setStringField     (3,description,myOdiClassInfoInstance);
		object.setClassField       (4,notes,myOdiClassInfoInstance);
		object.setClassField       (5,creationinfo,myOdiClassInfoInstance);
		object.setIntField     (6,dbdeftype,myOdiClassInfoInstance);
		object.setArrayField      (7,recordterminator,myOdiClassInfoInstance);
		object.setIntField     (8,buffersize,myOdiClassInfoInstance);
		object.setClassField       (9,dbdefrules,myOdiClassInfoInstance);
		object.setArrayField      (10,mylist,myOdiClassInfoInstance);
		object.setLongField    (11,timestamp,myOdiClassInfoInstance);
	}
	
	/**
	 * Resets every stored field, including the hash code; transient fields are left untouched.
	 */
	public void clearContents()
	{
		ODITheHashCode  = 0;
		name  = null;
		description  = null;
		notes  = null;
		creationinfo  = null;
		dbdeftype  = 0;
		recordterminator  = null;
		buffersize  = 0;
		dbdefrules  = null;
		mylist  = null;
		timestamp  = 0;
	}
	
	/**
	 * Constructor used by the store: no defaults are set, because initializeContents fills in the
	 * fields.
	 */
	public DbDef(ClassInfo classInfoInstance) {super();}
}
