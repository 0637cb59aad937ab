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
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

import com.odi.ObjectStore;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
* Job Composer RuntimeStatus
*/
public class RuntimeStatus implements Serializable,DBObject
{
	/**
	 * Persistent status record for a status-providing object. It is indexed by getName(), which is
	 * the numeric id as text.
	 */
	public static final String VERSION="1.0.000 (04/08/2003)";

    public static final String INDEX_NAME="getName()";

	private int id=0;
    /** class that implements the StatusProvider interface util.eventserver.StatusProvider */
    private String statusclass=null;
    /** objectname of the status providing object */
    private String objectname=null;
    /** optional instanceid of the statusproviding object */
    private String instanceid=null;
    /** optional url in which the statusproviding object can be found. this is used in a webserver context */
	private String statusproviderurl=null;
	
    /** status give an indication of the status of the objects , see StatusProvider for definition of these values */
    private int status=0;
    /** description of the status of the object */
    private String description="";
    /** timestamp of this statusinfo */
    private long timestamp=0;

	/**
	* Flag which indicates if the object has changed in memory
	*/
	public boolean changeFlag = false;
	/**
	* DBReference field, maintained by the DBManager of the server.
	*/
    public DBReference dbref = new DBReference();
	/**
	* PessimisticLockTimestamp of the object
	*/
    public long pessimisticlocktimestamp = 0;
	/**
	* transient variables holds the collection id of the object
	*/
    public transient int indexincollection=-1;
    
	public RuntimeStatus()
	{
	}

    // business routines
    // -----------------
	/**
	* Method used by Indexes
	*/
	public String getName()
	{
		return ""+id;
	}

	/**
	 * Throws NumberFormatException if the name is not an integer, since the name is only the id in
	 * text form.
	 */
	public void setName(String name)
	{
	 	id=Integer.parseInt(name);
	}

    /**
	* Method to get classname
	*/
	public String getClassName()
	{
		return "RuntimeStatus";
	}

    /**
	* Method used to check if two DBObjects are the same.
	*/
	public boolean equals(DBObject obj)
	{
	 return false;
	}

    /**
	* Method to set timestamp for this object
	*/
	public void setTimeStamp(long stamp)
	{
		timestamp=stamp;
	}

    /**
	* Method to get timestamp of this object
	*/
	public long getTimeStamp()
	{
		return timestamp;
	}

    /**
	* Method to get state of this object
	*/
	public boolean isChanged()
	{
		return changeFlag;
	}

	/**
	* Method to set state of this object
	*/
	public void setChanged(boolean b)
	{
		changeFlag = b;
	}

	/**
	* System method. Used to delete all relationships of an object.
	*/
    public boolean deleteObjectRelations(OSConnector conn,String source,int level) throws ExceptionDBObjectRelation,ExceptionDBManager
    {
      return true;
    }

    /**
	* System method. used to add all relationships of an object.
	*/
    public boolean addDBObject(OSConnector conn,int p_code,OSCollection p_coll,String source,RootInterface rootp,SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation,ExceptionDBManager
  	{
  		return true;
  	}

    /**
	* System method. used to get Updated object during an object update
	*/
    public Vector getUpdated()
	{
		Vector v=null;
		if (isChanged())
		{
			v=new Vector();
			v.addElement(this);
			return v;
		}
		return null;
 	}

    /**
	* System method. used to update an object.
	*/
	public int update(boolean checklock,DBObject modobject,long newtimestamp,GetObjectByRef objectgetter,OSConnector conn,String source,boolean isserverupdate,CollectionInterface p_oscoll,Object helper1,Object helper2) throws ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager
  	{
		RuntimeStatus modifiedobject=(RuntimeStatus)modobject;
    	if (checklock)
    	{
     		// check timestamp
    		if (timestamp!=modifiedobject.getTimeStamp())
    		{
      			throw new ExceptionOptimisticLock("ERROR: could not update the JCJob object with name="+getName()+", because of Optimistic Locking; timestamp=:"
                     	 +modifiedobject.getTimeStamp()+", in DB:"+timestamp);
    		}
    	}

		// Index update
	 	if (!(modifiedobject.getName().equals(getName())))
	 	{
	   	  if (isserverupdate){p_oscoll.updateIndexValue(this.getClass(),"getName()",getName(),modifiedobject.getName(),this);}
     	}

    	if (isserverupdate)
    	{
     	  	dbref=null;
    	}
    	else
    	{
     		setDBReference(modifiedobject.getDBReference());
    	}

    	// The stored timestamp becomes newtimestamp, not the modified object's timestamp, so the
    	// next optimistic check compares against it.
    	timestamp=newtimestamp;

    	objectname=modifiedobject.objectname;
    	id=modifiedobject.id;
    	instanceid=modifiedobject.instanceid;
    	description=modifiedobject.description;
        statusclass=modifiedobject.statusclass;
        statusproviderurl=modifiedobject.statusproviderurl;
        status=modifiedobject.status;

        return 0;
  	}


	public DBReference getDBReference()
	{
		return dbref;
	}
	
	public void setDBReference(DBReference reference)
	{
		try
		{
			dbref=reference;
		}
		catch(Exception e)
		{
			ObjectStore.dirty(this);
		}
	}
	
	/**
	* Method to clone an object from DB.
	*/
	public DBObject cloneIt(int level,be.obvovik.jc.dbmanager.GetObjectByRef refgetter,java.util.Hashtable dbreferences)
	{
		RuntimeStatus returnvalue=new RuntimeStatus();
		returnvalue.objectname=objectname;
		returnvalue.id=id;
		returnvalue.instanceid=instanceid;
		returnvalue.description=description;
		returnvalue.timestamp=timestamp;
		returnvalue.statusclass=statusclass;
		returnvalue.statusproviderurl=statusproviderurl;
		returnvalue.status=status;
		//clone DBReference
		if (dbref!=null){returnvalue.dbref=dbref.cloneIt();}
		return returnvalue;
	}

    /**
	* Used to compare 2 DBObjects
	*/
	public int compareTo(String fieldname,Object value) throws ExceptionBadDBObjectVariableValue
  	{
    	return DBTools.compareTo(fieldname,this,value);
  	}

    /**
	* Used to compare keys of 2 DBObjects
	*/
	public int compareKeyTo(Object value)
	{
    	return 0;
  	}

    public String getFieldType(String fieldname)
    {
    	return null;
    }

    /**
	* Used to get extra variable
	*/
	public Object getVariable(String varname)
	{
		return null;
	}

    /**
	* Used to update variable
	*/
	public int updateValue(String fieldname,Object value)
  	{
    	changeFlag = true;
    	return 0;
  	}

	/**
	* Method to get pessimisticlockstimestamp
	*/
    public long getPessimisticLockTimestamp()
    {
    	return pessimisticlocktimestamp;
    }

    /**
	* Method to set pessimisticlockstimestamp
	*/
    public void setPessimisticLockTimestamp(long l)
    {
        pessimisticlocktimestamp=l;
    }

    /**
	* Method to get instancid for OSCollection storage in Hashtable
	*/
    public int getObjectId()
    {
      return getName().hashCode();
    }

    /**
	* Method to get index in collection
	*/
    public int getIndexInCollection()
    {
      return indexincollection;
    }

    /**
	* Method to set index in collection
	*/
    public void setIndexInCollection(int i)
    {
      this.indexincollection=i;
    }

    public void setAllValues(Hashtable values)
    {
    }

    public Hashtable getAllValues()
    {
      return null;
    }
  
    public String getVersion()
    {
      return VERSION;
    }
        
  // Get/Setroutines
  // ---------------
  public String get__description()
	{
		return description;
	}
	public int get__status()
	{
		return status;
	}
	public String get__statusclass()
	{
		return statusclass;
	}
	public String get__statusproviderurl()
	{
		return statusproviderurl;
	}
	public long get__timestamp()
	{
		return timestamp;
	}
	public void set__description(String string)
	{
		description=string;
	}
	public void set__status(int i)
	{
		status=i;
	}
	public void set__statusclass(String string)
	{
		statusclass=string;
	}
	public void set__statusproviderurl(String string)
	{
		statusproviderurl=string;
	}
	public void set__timestamp(long l)
	{
		timestamp=l;
	}

	public int get__id()
	{
		return id;
	}
	public void set__id(int i)
	{
		id=i;
	}
	public String get__instanceid()
	{
		return instanceid;
	}
	public void set__instanceid(String string)
	{
		instanceid=string;
	}
	public String get__objectname()
	{
		return objectname;
	}
	public void set__objectname(String string)
	{
		objectname=string;
	}
}
