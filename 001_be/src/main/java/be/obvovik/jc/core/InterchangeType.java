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
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.util.HashPersistent;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains information about a data interchange type
 */
public class InterchangeType implements DBObject,IPersistent {

  private  int ODITheHashCode  = HashPersistent.getNextHashCode();
	static final long serialVersionUID = 7868917295105333519L;

	/**
	 * The database version for this object type
	 */
	public static final String VERSION = "1.2.005 (17/05/2004)";

	/**
	*The field used to create the index within ObjectStore for this class
	*/
	public static final String INDEX_NAME = "getName()";

	 public static final int PROPERTY_INCREMENTSIZE = 1;
	 //JPROPSTART
	/**
	 * Property Accessible via DB Browser
	 */
	private String name;
	/**
	 * Property Accessible via DB Browser
	 */
	private String description;
	/**
	 * Property Accessible via DB Browser
	 */
	private String ref1;
	/**
	 * Property Accessible via DB Browser
	 */
	private String ref2;
	/**
	 * Property Accessible via DB Browser
	 */
	private String ref3;
	/**
	 * Property Accessible via DB Browser
	 */
	private String ref4;
	/**
	 * Property Accessible via DB Browser
	 */
	private String intchggroups;
	/**
	 * Property Accessible via DB Browser
	 */
	private Notes notes;
	/**
	 * Property Accessible via DB Browser
	 */
	private CreationInfo creationinfo;
	/**
	 * Property Accessible via DB Browser
	 */
	private int contenttype;
	/**
	 * Property Accessible via DB Browser
	 */
	private boolean enabled;
	/**
	 * Property Accessible via DB Browser
	 */
	private JProperty[] props;
	/**
	 * Property Accessible via DB Browser
	 */
	private long timestamp;
	/**
	 * Property Accessible via DB Browser
	 */
	private long pessimisticlocktimestamp;
	 //JPROPEND

	/**
	* Flag used durring several operations on DB objects
	*/
	public boolean changeFlag;

	 	/**
	 	 * The data base reference of this basic DB object
	 	 * @see DBReference
	 	 */
	 	 public DBReference dbref;

		/**
		 * The index of this object in a collection
		 */
		public transient int indexincollection;

          /**
           * Sorted copy of the props array
           */
		public transient Vector sortedprops;




	/**
	 * This method changes the name of the <code>InterchangeType</code>
	 * @param name The new name
	 */
	public void setName(String name) {
		ObjectStore.dirty(this);
		this.name = name;
	}

	/**
	 * This method changes the description of the <code>InterchangeType</code>
	 * @param desc The new description
	 */
	public void setDescription(String desc) {
		ObjectStore.dirty(this);
		description = desc;
	}

	/**
	 * This method changes the enabled state of the <code>InterchangeType</code>
	 * @param enabled The new value
	 */
	public void setEnabled(boolean enabled) {
		ObjectStore.dirty(this);
		this.enabled = enabled;
	}

	/**
	 * This method changes the creation information of the
	 * <code>InterchangeType</code>
	 * @param newval The <code>CreationInfo</code> instance
	 *               to set the creation information to
	 */
	public void setCreationInfo(CreationInfo newval) {
		ObjectStore.dirty(this);
		creationinfo = newval;
	}

	/**
	 * This method changes the notes of the <code>InterchangeType</code>
	 * @param newval The <code>Notes</code> instance to set the notes to
	 */
	public void setNotes(Notes newval) {
		ObjectStore.dirty(this);
		notes = newval;
	}

	/**
	 * This method changes the Ref1 of the <code>InterchangeType</code>
	 * @param ref1 The new value
	 */
	public void setRef1(String ref1) {
		ObjectStore.dirty(this);
		this.ref1 = ref1;
	}
	/**
	 * This method changes the Ref2 of the <code>InterchangeType</code>
	 * @param ref2 The new value
	 */
	public void setRef2(String ref2) {
		ObjectStore.dirty(this);
		this.ref2 = ref2;
	}
	/**
	 * This method changes the Ref3 of the <code>InterchangeType</code>
	 * @param ref3 The new value
	 */
	public void setRef3(String ref3) {
		ObjectStore.dirty(this);
		this.ref3 = ref3;
	}
	/**
	 * This method changes the Ref4 of the <code>InterchangeType</code>
	 * @param ref4 The new value
	 */
	public void setRef4(String ref4) {
		ObjectStore.dirty(this);
		this.ref4 = ref4;
	}
	/**
	 * This method changes the InterchangeGroups of the <code>InterchangeType</code>
	 * @param intchggroups The new groups
	 */
	public void setInterchangeGroups(String intchggroups) {
		ObjectStore.dirty(this);
		this.intchggroups = intchggroups;
	}

	/**
	 * This method changes the Content Type of the <code>InterchangeType</code>
	 * @param contenttype The new Content Type
	 */
	 public void setContentType(int contenttype) {

	 	//checks if the given parameter is a valid Content Type
    if(Constants.isValidContentType(contenttype))  {
          ObjectStore.dirty(this);
          this.contenttype = contenttype;
    } else {
          ObjectStore.dirty(this);
          this.contenttype = Constants.CONTENTTYPE_EDI;
    }

	 }

	/**
	 * This method returns the name of the <code>InterchangeType</code>
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * This method returns the class name of the <code>InterchangeType</code>
	 * @return The class name
	 */
	public String getClassName() {
		return "InterchangeType";
	}

	/**
	 * This method returns the description of the <code>InterchangeType</code>
	 * @return The description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * This method returns the enabled state of the <code>InterchangeType</code>
	 * @return Value indicating the Enabled state
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * This method returns the Content Type of the <code>InterchangeType</code>
	 * @return The Content Type
	 */
	public int getContentType() {
		return contenttype;
	}

	/**
	 * This method returns the notes of the <code>InterchangeType</code>
	 * @return The notes instance
	 */
	public Notes getNotes() {
		return notes;
	}

	/**
	 * This method returns the creation information of the
	 * <code>InterchangeType</code>
	 * @return The creation information instance
	 */
	public CreationInfo getCreationInfo() {
		return creationinfo;
	}

	/**
	 * This method returns the Ref1 of the <code>InterchangeType</code>
	 * @return The value
	 */
	public String getRef1() {
		return ref1;
	}
	/**
	 * This method returns the Ref2 of the <code>InterchangeType</code>
	 * @return The value
	 */
	public String getRef2() {
		return ref2;
	}
	/**
	 * This method returns the Ref3 of the <code>InterchangeType</code>
	 * @return The value
	 */
	public String getRef3() {
		return ref3;
	}
	/**
	 * This method returns the Ref4 of the <code>InterchangeType</code>
	 * @return The value
	 */
	public String getRef4() {
		return ref4;
	}
	/**
	 * This method returns the interchange groups of the <code>InterchangeType</code>
	 * @return The groups
	 */
	public String getInterchangeGroups() {
		return intchggroups;
	}

	/**
	 * This method checks if the <code>InterchangeType</code> is a member of
	 * a certain interchange group
	 * @param groupname The group name to check
	 * @return True if it is a member, false otherwise
	 */
	public boolean hasGroup(String groupname) {
	
		// Membership is an exact match against each ";"-separated name of the group string.
		if (intchggroups == null)
			return false;
		
		if (!containsGroup(groupname))
			return false;
		
		return true;
	}

	private boolean containsGroup(String groupname) {
		StringTokenizer st = new StringTokenizer(intchggroups, ";");
		while (st.hasMoreTokens()) {
			if (st.nextToken().trim().equals(groupname.trim()))
				return true;
		}
		return false;
	}


	  /**
	   * This method checks if the types belongs to one of a semicolon delimited
	   * list of interchange groups
	   * @param groupnames
	   * @return True if it is a member, false otherwise
	   */
	  public boolean hasOneOfGroups(String groupnames) {

		  if (intchggroups == null)
			  return false;

		  // Each semicolon separated name is checked with the same exact test as hasGroup; an
		  // empty or delimiter-only list yields no tokens and returns false.
		  StringTokenizer st = new StringTokenizer(groupnames,";");
		  while(st.hasMoreTokens()) {
			  if (containsGroup(st.nextToken()))
				  return true;
		  }
		  return false;
	  }	
	 //JGETSET METHODS START


	public String get__name() {
		return name;
	}

	public String get__description() {
		return description;
	}

	public boolean get__enabled() {
		return enabled;
	}

	public String get__ref1() {
		return ref1;
	}

	public String get__ref2() {
		return ref2;
	}

	public String get__ref3() {
		return ref3;
	}

	public String get__ref4() {
		return ref4;
	}

	public String get__intchggroups() {
		return intchggroups;
	}

	public int get__contenttype() {
		return contenttype;
	}

	public Notes get__notes() {
		return notes;
	}

	public CreationInfo get__creationinfo() {
		return creationinfo;
	}

	public JProperty[] get__props() {
		return props;
	}

	public long get__timestamp() {
		return timestamp;
	}

	public void set__name(String newval) {
		ObjectStore.dirty(this);
		name = newval;
	}

	public void set__description(String newval) {
		ObjectStore.dirty(this);
		description = newval;
	}

	public void set__enabled(boolean newval) {
		ObjectStore.dirty(this);
		enabled = newval;
	}

	public void set__ref1(String newval) {
		ObjectStore.dirty(this);
		ref1 = newval;
	}

	public void set__ref2(String newval) {
		ObjectStore.dirty(this);
		ref2 = newval;
	}

	public void set__ref3(String newval) {
		ObjectStore.dirty(this);
		ref3 = newval;
	}

	public void set__ref4(String newval) {
		ObjectStore.dirty(this);
		ref4 = newval;
	}


	public void set__contenttype(int newval) {
		ObjectStore.dirty(this);
		contenttype = newval;
	}

	public void set__notes(Notes newval) {
		ObjectStore.dirty(this);
		notes = newval;
	}

	public void set__creationinfo(CreationInfo newval) {
		ObjectStore.dirty(this);
		creationinfo = newval;
	}

	public void set__props(JProperty[] newval) {
		ObjectStore.dirty(this);
		props = newval;
              
		//make sorted copy null
		sortedprops = null;
	}

	public void set__intchggroups(String newval) {
		ObjectStore.dirty(this);
		intchggroups = newval;
	}

	public void set__timestamp(long newval) {
		ObjectStore.dirty(this);
		timestamp = newval;
	}

	//JGETSET METHODS STOP

	 /**
	   * The constructor
	   */
	  public InterchangeType() {
		  // New objects start with empty strings, an empty props array, content type 28000 and
		  // enabled set to true; indexincollection -1 means not placed in a collection.
		  name = "";
		  description = "";
		  ref1 = "";
		  ref2 = "";
		  ref3 = "";
		  ref4 = "";
		  intchggroups = "";
		  notes = null;
		  creationinfo = null;
		  contenttype = Constants.CONTENTTYPE_EDI;
		  enabled = true;
		  props = new JProperty[0];
		  timestamp = 0;
		  pessimisticlocktimestamp = 0;
		  changeFlag = false;
		  dbref = new DBReference();

		  indexincollection = -1;

                //no sorted copy available
                sortedprops = null;
	  }

	/**
	 * This method returns the number of properties in the
	 * interchange type object
	 * @return The number of available properties
	 */
    public int getPropsCount() {
    	// Counts only occupied slots: removeProperty leaves null holes, so the array length can be
    	// larger than the number of properties.
    	int arraysize = 0;
    	if (props != null)
    		arraysize = props.length;
    	
    	int returnvalue = 0;
    	for (int i = 0; i < arraysize; i++) {
    	    ObjectStore.fetch(props);
    	    if (props[i] != null) {
    	    	returnvalue++;
    	    }
    	}

    	return returnvalue;
    }

	/**
	 * This method returns all properties
	 * @return The array containing the properties
	 */
   	public JProperty[] getAllProperties() {
    	return props;
    }

    /**
     * This method returns a property
     * @param id The id of the property to retrieve
     * @return The <code>JProperty</code> instance.  Null if not found
     */
    public JProperty getProperty(int id) {

    	JProperty returnvalue = null;
    	
    	int arraysize = 0;
    	if (props != null)
    		arraysize = props.length;
    	
    	for (int i = 0; i < arraysize; i++) {

    	    ObjectStore.fetch(props);
    		if (props[i] == null)
    			continue;

            ObjectStore.fetch(props);
            if (props[i].getId() == id) {

            	returnvalue = props[i];
                ObjectStore.fetch(props);
            	break;
            }
    	}

    	return returnvalue;
	}


    /**
     * This method removes a property
     * @param id The id of the property to remove
     * @return The <code>JProperty</code> instance.  Null if not found
     */
      public JProperty removeProperty(int id) {
    	JProperty returnvalue = null;
    	
    	int arraysize = 0;
    	if (props != null)
    		arraysize = props.length;
    	
    	// The loop does not stop at the first match, so every slot holding the id is cleared,
    	// while only the last match found is returned.
    	for (int i = 0; i < arraysize; i++) {
    	    ObjectStore.fetch(props);			
    		   if (props[i] == null)
    			   continue;

                ObjectStore.fetch(props);
    		   if (props[i].getId() == id) {
    			   returnvalue = props[i];

        		   ObjectStore.dirty(this);

			   //make sorted copy null
			   sortedprops = null;

                      ObjectStore.dirty(props);
    			   // The slot is set to null rather than the array being shrunk, keeping other
    			   // properties at their positions; setProperty later reuses such holes.
    			   props[i] = null;
    		   }
    	}
    	
    	return returnvalue;
	}

	/**
	 * This method adds a property to the typedef
	 * @param jp The property to add
	 */
    public void setProperty(JProperty jp) {
    	
    	int arraysize = 0;
    	if (props != null)
    		arraysize = props.length;
    	
    	int alreadypresentindex = -1;
    	
    	if (jp == null)
    		return;

    	//first traverse till eventually already present
    	//or empty position ...	
    	for (int i = 0; i < arraysize; i++) {
     	    ObjectStore.fetch(props);			
 		   if (props[i] == null)
 			   continue;

            ObjectStore.fetch(props);
 		   if (props[i].getId() == jp.getId()) {
 			   alreadypresentindex = i;
 			   break;
 		   }
    	}
    	
    	//already present ?
    	//then set it ...
    	if (alreadypresentindex > -1) {
          ObjectStore.dirty(props);
    	  props[alreadypresentindex] = jp;

		//make sorted copy null
		sortedprops = null;

	 ObjectStore.dirty(this);	
    		return;
    	}
    	
    	//not still present, so find an empty position ...
    	int elementcount = getPropsCount();
    	if (elementcount < arraysize) {
    	    for (int i = 0; i < arraysize; i++) {
         	    ObjectStore.fetch(props);			
     		   if (props[i] != null)
     			   continue;

                  ObjectStore.dirty(props);			
                  props[i] = jp;

		//make sorted copy null
		sortedprops = null;

	ObjectStore.dirty(this);	
    			break;
    	    }
    		
    		return;
    	}

    	//no empty spaces, so a new array of props of required
    	//must be created, copy the existing props and add the new
    	//one ...
    	JProperty[] newarray = new JProperty[arraysize+1];

    	for (int i = 0; i < arraysize; i++) {
          ObjectStore.dirty(newarray);
    		newarray[i] = props[i];
    	}

        ObjectStore.dirty(newarray);
    	newarray[arraysize] = jp;

	ObjectStore.dirty(this);	

    	// The grown array is copied once more into a freshly allocated props array rather than
    	// assigned directly.
    	props = new JProperty[newarray.length];
    	for (int i = 0; i < newarray.length; i++) {
          ObjectStore.dirty(props);
          ObjectStore.fetch(newarray);
    		props[i] = newarray[i];
    	}
	ObjectStore.dirty(this);	
    	
      //make sorted copy null
      sortedprops = null;
    }

	/**
	 * This method returns a clone of this object
	 * @return Instance of <code>DBObject</code>
	 */
	public DBObject cloneIt(int requiredlevel,GetObjectByRef helper,Hashtable helper2) {

		//create the cloned object ...
		InterchangeType returnvalue = new InterchangeType();

		returnvalue.setName(getName());
		returnvalue.setDescription(getDescription());
    returnvalue.indexincollection = indexincollection;

		if (getCreationInfo() != null)
			returnvalue.setCreationInfo(getCreationInfo().cloneIt());

		if (getNotes() != null)
			returnvalue.setNotes(getNotes().cloneIt());

		returnvalue.setContentType(getContentType());
		returnvalue.setEnabled(isEnabled());
	
		returnvalue.ref1 = ref1;
		returnvalue.ref2 = ref2;
		returnvalue.ref3 = ref3;
		returnvalue.ref4 = ref4;
		returnvalue.intchggroups = intchggroups;

		int arraysize = 0;
		if (props != null)
			arraysize = props.length;
		
		for (int i = 0; i < arraysize; i++) {
		     ObjectStore.fetch(props);			
			if (props[i] == null)
				continue;

             ObjectStore.fetch(props);
			// Each property is cloned, so the copy does not share JProperty instances with this
			// object.
			returnvalue.setProperty(props[i].cloneIt());			
		}

		returnvalue.setPessimisticLockTimestamp(getPessimisticLockTimestamp());

		if (dbref != null) {
			// The database reference is copied so the clone points to the same stored object.
			returnvalue.dbref = dbref.cloneIt();
		}
		returnvalue.timestamp = timestamp;
		//return the clone
		return returnvalue;
	}


	  /**
	   * This method gets a value by the variableName
	   * @param name The name of the variable
	   * @return The Accessed Variable
	   */
	  public Object getVariable(String name) {
		  Object returnvalue = null;

		  // Names shorter than two characters are rejected; matching is case-insensitive because
		  // the name is lowered first.
		  if ((name == null) || (name.length() < 2))
			  return null;

		  name = name.toLowerCase();

		  if (name.equals("contenttype")) 
		  	returnvalue = new Integer(getContentType());
		  else
		  if (name.equals("name")) {
		  	// These copies throw a NullPointerException when the field is null, which can happen
		  	// after clearContents.
		  	returnvalue = new String(getName());
		  } else
		  if (name.equals("enabled")) {
		  	returnvalue = new Boolean(isEnabled());
		  } else
		  if (name.equals("ref1")) {
		  	returnvalue = new String(ref1);
		  } else
		  if (name.equals("ref2")) {
		  	returnvalue = new String(ref2);
		  } else
		  if (name.equals("ref3")) {
		  	returnvalue = new String(ref3);
		  } else
		  if (name.equals("ref4")) {
		  	returnvalue = new String(ref4);
		  } else
		  if (name.equals("intchggroups")) {
		  	returnvalue = new String(intchggroups);
		  }
		  return returnvalue;
	  }

	  /**
	   * This method compares this DBObject with a variable within
	   * the DBObject
	   * @param fieldname The name of the field in the object
	   * @param value The value of the variable
	   * @return -1 if value of field is less than value, 1 if value of field is
	   * greater than value, 0 if they are equal
	   * @throws ExceptionBadDBObjectVariableValue Value argument is wrong
	   */
	  public int compareTo(String fieldname,Object value) throws ExceptionBadDBObjectVariableValue {
	  	return DBTools.compareTo(fieldname,this,value);
	  }

	  /**
	   * This method compares this DBObject with an other one
	   * @param dbo The other object
	   * @return Always false
	   */
	  public boolean equals(DBObject dbo) {
	  	// Always reports inequality, so no two InterchangeType objects compare equal through this
	  	// method.
	  	return false;
	  }


	  /**
	   * This method sets the time stamp of the DBObject
	   * @param timestamp The new time stamp
	   */
	  public void setTimeStamp(long timestamp) {
		ObjectStore.dirty(this);
    this.timestamp = timestamp;
	  }

	  /**
	   * This method gets the time stamp of the DBObject
	   * @return The time stamp
	   */
	  public long getTimeStamp() {
	  	return timestamp;
	  }

	  /**
	   * This method returns whether the DBObject has been changed
	   * @return True if the DBobject has changed, false otherwise
	   */
	  public boolean isChanged() {
		  return changeFlag;
	  }

	  /**
	   * This method returns a collection of all elements that have been
	   * updated since the last mark
	   * @return The collection
	   */
	  public Vector getUpdated() {
  		  // Returns null rather than an empty vector when the object has not been flagged as
  		  // changed.
  		  Vector v = null;
  
  		  if (isChanged()) {
  			  v = new Vector();
  			  v.addElement(this);
  		  }
		  return v;
	  }

      /**
       * This method updates this object with values from the new object
       * @param checklock Whether it will be checked if the objecthasn't changed
       * @param newref The object to use as a source
       * @param newtimestamp The new timestamp
       * @param beo The helper to get object by reference
       * @param conn The database connector
       * @param source The source of the object
       * @param isserverupdate Whether the update is on the server side
       * @param helper The collection whose index is updated
       * @param helper1 Additional helper
       * @param helper2 Additional helper
       * @return The error code
       * @throws ExceptionOptimisticLock The time stamps differ
   	   * @throws ExceptionDBObjectRelation Relation error
	   * @throws ExceptionDBManager General dbmanager error
       */
	  public int update(boolean checklock,DBObject newref,long newtimestamp,GetObjectByRef beo,OSConnector conn,
                String source,boolean isserverupdate,CollectionInterface helper,Object helper1,Object helper2) 
                    throws ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager {

          //update each property with the property in the new object ...
          InterchangeType newobject = (InterchangeType)newref;

          //check details first ...		
          if (checklock) {
          	// Optimistic lock: the update is refused when the stored timestamp differs from the
          	// one in the incoming object, meaning someone else changed it meanwhile.
          	if (timestamp != newobject.getTimeStamp())  {
          		throw new ExceptionOptimisticLock("ERROR: could not update the InterchangeType:"+newobject.getName());
          	}
          }

          //update the index-field for the collection if required ...
               if (!newobject.name.equals(name) && (isserverupdate)) {

                    helper.updateIndexValue(getClass(),
                    InterchangeType.INDEX_NAME,
                    name,
                    newobject.name,this);
          }

          //the reference is a new database reference
          if (isserverupdate) {
              ObjectStore.dirty(this);	
          dbref = null;
          }
          //it must be the same to the one's in newobject
          else
              setDBReference(newobject.getDBReference());

     ObjectStore.dirty(this);	
          timestamp = newtimestamp;


     ObjectStore.fetch(newobject);	
          notes = newobject.notes;


     ObjectStore.fetch(newobject);	
          creationinfo = newobject.creationinfo;


	ObjectStore.fetch(newobject);	
          name = newobject.name;

	ObjectStore.fetch(newobject);	
          description = newobject.description;

	ObjectStore.fetch(newobject);	
          ref1 = newobject.ref1;

	ObjectStore.fetch(newobject);
          ref2 = newobject.ref2;

	ObjectStore.fetch(newobject);
          ref3 = newobject.ref3;

	ObjectStore.fetch(newobject);	
          ref4 = newobject.ref4;

	ObjectStore.fetch(newobject);	
          intchggroups = newobject.intchggroups;

	ObjectStore.fetch(newobject);	
          enabled = newobject.enabled;

	ObjectStore.fetch(newobject);	
          contenttype = newobject.contenttype;

	ObjectStore.fetch(newobject);	
          // The incoming props array is shared, not copied, so later changes through either object
          // affect both.
          props = newobject.props;

      //reset sorted copy ...
      sortedprops = null;

          // The collection index is taken from the incoming object as well, so it keeps the
          // position the incoming object carried.
          indexincollection = newobject.indexincollection;
          return 0;
	  }


  	  /**
  	  * This method returns the database reference of this basic DB object
  	  * @return The database reference
      * @see DBReference
  	  */
  	  public DBReference getDBReference() {
  		return dbref;
  	  }

      /**
       * Set the DB reference
       * @param newref The new database reference
       * @see DBReference
       */
  	  public void setDBReference(DBReference newref) {
  	  	try {
  	  		dbref = newref;
  	  	}
  	  	catch(Exception e) {
      ObjectStore.dirty(this);	
  	  	}
  	  }

	  /**
	   * This method compares the key with the supplied value
	   * @param name The value to compare with
	   * @return Always -1
	   * @see java.lang.Object
	   */
	  public int compareKeyTo(Object name) {
		  // Always reports the key as smaller than the supplied value.
		  return -1;
	  }

	  /**
	   * This method gets the data type of field specified by the supplied field
	   * name
	   * @param fieldname The name of the field
	   * @return The type of field
	   */
	  public String getFieldType(String fieldname) {
		  return null;
	  }

	  /**
	   * This method sets the contents of the field in the <code>DBObject</code>
	   * specified by the supplied field name to the supplied value
	   * @param fieldname The name of the field to set
	   * @param fieldvalue The value to set the field to
	   * @return The error code
	   */
	  public int updateValue(String fieldname, Object fieldvalue) {
		  return 0;
	  }

	/**
	* This method returns the pessimistic lock timestamp
	* @return The pessimistic lock timestamp
	*/
	public long getPessimisticLockTimestamp() {
		return pessimisticlocktimestamp;
	}

	/**
	* This method sets the pessimistic lock timestamp
	* @param newtimestamp The new value of the lock timestamp
	*/
    public void setPessimisticLockTimestamp(long newtimestamp) {
		ObjectStore.dirty(this);	
    	pessimisticlocktimestamp = newtimestamp;
    }

	/**
   	 * This method returns the object id
   	 * @return The objectid
   	 */
  	public int getObjectId() {
  		// The object id is derived from the name, so renaming changes the id; two types with the
  		// same name share an id.
  		return name.hashCode();
  	}


   	  /**
   	   * This method returns the index of this object in a collection
   	   * @return The index in collection
   	   */
   	  public int getIndexInCollection() {
   	  	return indexincollection;
   	  }

   	  /**
   	   * This method sets the index of this object in a collection
   	   * @param newindex The new index
   	   */
   	  public void setIndexInCollection(int newindex) {
   		indexincollection = newindex;
   	  }


	/**
	* This method deletes all relations with this DBObject
	* before it is deleted
	   * @param conn The dbmanager connector
	   * @param source The source of the object
	   * @param level The level for updates for cehckings
	   * @return True if the relations were deleted
	   * @throws ExceptionDBObjectRelation Relation error
	   * @throws ExceptionDBManager Database error
       * @throws ExceptionPLockExists Pessimistic lock has already been giuven
       * @throws ExceptionPLockTimeout Timeout before the pessimistic locj open
	*/
	 public boolean deleteObjectRelations(OSConnector conn,String source,int level) 
                throws ExceptionDBObjectRelation,ExceptionDBManager,ExceptionPLockExists,ExceptionPLockTimeout {
		 // Relations are not checked; deletion is always allowed.
		 return true;
	 }

	/**
	* This method adds this object to the database
       * @param conn The database connector
       * @param code The dbmanager code for the current user
       * @param newcoll The item collection
       * @param datastore The source
       * @param roots An instance of the dbMAnager roots
       * @param keyhandler The sequential key
       * @return True if all went ok
	   * @throws ExceptionDBObjectRelation Relation error
	   * @throws ExceptionDBManager Database error
	*/
	 public boolean addDBObject(OSConnector conn,int code,OSCollection newcoll, 
                                String datastore,RootInterface roots,
                                SequentialKeyHandler keyhandler) 
                throws ExceptionDBObjectRelation,ExceptionDBManager {

		// No work is done here; the add is always reported as successful.
		boolean returnvalue = true;

		return returnvalue;
	 }


	  /**
	   * This method returns a string representation of this object
	   * @return The string holding the object's description
	   */
	  public String toString() {
    ObjectStore.fetch(this);
		return name + " : " + description;
	  }

		/**
		 * This method returns the current version of the <code>InterchangeType</code>
		 * class
		 * object
		 * @return The version
		 */
		public String getVersion() {
			return VERSION;
		}
	
		/**
		 * This method sets the flag indicating whether the object has changed
		 * @param newval The flag value to set
		 */
		public void setChanged(boolean newval) {
		  ObjectStore.dirty(this);	
			changeFlag = newval;
		}


	/**
	 * This method gets all variables in the class in the hashTable
     * for a given object
     * @return The created Hashtable
	 * @see java.lang.Object
	 */
	public Hashtable getAllValues() 
	{
    ObjectStore.fetch(this);
		Hashtable returnvalue = new Hashtable(7);
		// All values are stored as text; a null field appears as the string "null".
		returnvalue.put("name",new String("")+name);
		returnvalue.put("description",new String("")+description);
		returnvalue.put("enabled",new String("")+enabled);
		returnvalue.put("contenttype",new String("")+contenttype);
		returnvalue.put("timestamp",new String("")+timestamp);
		returnvalue.put("ref1",new String("")+ref1);
		returnvalue.put("ref2",new String("")+ref2);
		returnvalue.put("ref3",new String("")+ref3);
		returnvalue.put("ref4",new String("")+ref4);
		returnvalue.put("intchggroups",new String("")+intchggroups);
		return returnvalue;
	}
	 
	/**
	 * This method sets all variables in the class in the hashTable
     * for a given object
     * @param h The hashtable holding the variables
	 * @see java.lang.Object
	 */
	public void setAllValues(Hashtable h) 
	{
             ObjectStore.fetch(this);

		// A null table leaves the object unchanged; keys with null values are skipped.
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
		JProperty newprop = null;

    try	{
     	Enumeration e = h.keys();
	while (e.hasMoreElements()) {
            tempkey = (String)e.nextElement();
            obj = h.get(tempkey);

            if (obj == null)
                continue;
		
            if (tempkey.equals("name")) {
               ObjectStore.dirty(this);	
					name = new String("")+obj;
			
            } else
            if (tempkey.equals("description")) {
               ObjectStore.dirty(this);	
					description = new String("")+obj;
			
			} else
            if (tempkey.equals("ref1")) {
               ObjectStore.dirty(this);	
					ref1 = new String("")+obj;
			
			} else
            if (tempkey.equals("ref2")) {
               ObjectStore.dirty(this);	
					ref2 = new String("")+obj;
			
			} else
            if (tempkey.equals("ref3")) {
               ObjectStore.dirty(this);	
					ref3 = new String("")+obj;
			
			} else
            if (tempkey.equals("ref4")) {
               ObjectStore.dirty(this);	
					ref4 = new String("")+obj;
			
			} else
            if (tempkey.equals("intchggroups")) {
               ObjectStore.dirty(this);	
					intchggroups = new String("")+obj;
			
			} else
			if (tempkey.equals("contenttype")) {
                      // A value that does not parse as a number throws NumberFormatException,
                      // which ends the whole loop; keys not yet visited are then left unchanged.
                      tempi = Integer.parseInt(new String("")+obj);
               ObjectStore.dirty(this);	
                      contenttype = tempi;
            } 
            else
            if (tempkey.equals("xxsqs")) {
 	                  templ = Long.parseLong(new String("")+obj);
			}
			else
			if (tempkey.equals("enabled")) {
 	                  // Any text other than "true", ignoring case, sets enabled to false.
 	                  tempb = Boolean.valueOf(new String("")+obj).booleanValue();
               ObjectStore.dirty(this);	
                      enabled = tempb;
            } 
}
    } catch(NumberFormatException e) {
    }
  }


      /**
       * Return a sorted vector containing the properties of this type object
       */
      public Vector getSortedProps()  {

            // The sorted copy is built lazily and cached until a change to props sets it back to
            // null.
            if (sortedprops == null) {

                  if (props == null) {

          ObjectStore.dirty(this);	
                        sortedprops = new Vector();

                        return sortedprops;
                  }

          ObjectStore.dirty(this);
                  sortedprops = new Vector(props.length);

                  //create temporary hashtable with the required sequence
                  //numbers as keys and the props themselves as values
                  Hashtable propshash = new Hashtable();

                  //now, create an sequence number array ...
      	    int[] array2sort = new int[getPropsCount()];
                  int count = 0;
                  for (int i=0;i<props.length;i++) {
      		    ObjectStore.fetch(props);
                        //skip the positions emptied by removeProperty
                        if (props[i] == null)
                              continue;
                    ObjectStore.dirty(array2sort);
                        array2sort[count++] = props[i].getId();

                        //enter this prop in the hashtable to be able to
                        //get it back later ...
                        propshash.put("" + props[i].getId(),props[i]);
                  }

                  //sort the array ...
                  ObjectStore.fetch(array2sort);
      	    // Sorting the ids ascending gives the order of the result; for ids 7, 2, 5 the vector
      	    // holds the properties with ids 2, 5 and 7.
      	    Arrays.sort(array2sort);

                  //finally, get back the properties in the proper sequence ...
                  for (int i=0;i<array2sort.length;i++) {
                  sortedprops.add(propshash.get(""+array2sort[i]));
                  }
            }

            return sortedprops;
      }

          private transient com.odi.imp.ObjectReference ODIref;
      public transient byte ODIObjectState;

		public com.odi.imp.ObjectReference ODIgetRef() {
			return ODIref;
		}
		public void ODIsetRef(com.odi.imp.ObjectReference r) {
			ODIref = r;
		}
		public byte ODIgetState() {
			return ODIObjectState;
		}
		public void ODIsetState(byte b) {
			ODIObjectState = b;
		}

		 protected synchronized Object clone() throws CloneNotSupportedException {
			ObjectStore.fetch(this);
                    InterchangeType clone = (InterchangeType)super.clone();
			// A clone gets a fresh hash code and no object reference or state, so the copy is not
			// taken for the stored original.
			clone.ODITheHashCode = clone.ODIComputeHashCode();
			clone.ODIref = null;
                    clone.ODIObjectState = 0;
			return clone;
		}

		public int hashCode() {
			// The hash code comes from the persisted field, not from the name or other contents,
			// so two objects with equal fields still hash differently.
			ObjectStore.fetch(this);
                    return this.ODITheHashCode;
		}

		private int ODIComputeHashCode() {
			return HashPersistent.getNextHashCode();
		}

		public void initializeContents(com.odi.GenericObject genobj) {

			// Field numbers 1 to 15 must match those used in flushContents; reordering or
			// renumbering one side alone makes persisted values load into the wrong fields.
			ClassInfo ODIOInfo = InterchangeType.myOdiClassInfoInstance;
			ODITheHashCode = genobj.getIntField(1,ODIOInfo);
			name = genobj.getStringField(2,ODIOInfo);
			description = genobj.getStringField(3,ODIOInfo);
			ref1 = genobj.getStringField(4,ODIOInfo);
			ref2 = genobj.getStringField(5,ODIOInfo);
			ref3 = genobj.getStringField(6,ODIOInfo);
			ref4 = genobj.getStringField(7,ODIOInfo);
			intchggroups = genobj.getStringField(8,ODIOInfo);
			notes = (Notes)genobj.getClassField(9,ODIOInfo);
			creationinfo = (CreationInfo)genobj.getClassField(10,ODIOInfo);
			contenttype = genobj.getIntField(11,ODIOInfo);
			enabled = genobj.getBooleanField(12,ODIOInfo);
			props = (be.obvovik.jc.core.JProperty[])genobj.getArrayField(13,ODIOInfo);
			timestamp = genobj.getLongField(14,ODIOInfo);
			pessimisticlocktimestamp = genobj.getLongField(15,ODIOInfo);
		}

		public void flushContents(com.odi.GenericObject genobj) {

			ClassInfo ODIOInfo = InterchangeType.myOdiClassInfoInstance;
			// Writes the same numbered slots that initializeContents reads, including the hash
			// code in slot 1, so a loaded object keeps the hash code it was stored with.
			genobj.setIntField(1,ODITheHashCode,ODIOInfo);
			genobj.setStringField(2,name,ODIOInfo);
			genobj.setStringField(3,description,ODIOInfo);
			genobj.setStringField(4,ref1,ODIOInfo);
			genobj.setStringField(5,ref2,ODIOInfo);
			genobj.setStringField(6,ref3,ODIOInfo);
			genobj.setStringField(7,ref4,ODIOInfo);
			genobj.setStringField(8,intchggroups,ODIOInfo);
			genobj.setClassField(9,notes,ODIOInfo);
			genobj.setClassField(10,creationinfo,ODIOInfo);
			genobj.setIntField(11,contenttype,ODIOInfo);
			genobj.setBooleanField(12,enabled,ODIOInfo);
			genobj.setArrayField(13,props,ODIOInfo);
			genobj.setLongField(14,timestamp,ODIOInfo);
			genobj.setLongField(15,pessimisticlocktimestamp,ODIOInfo);
		}

		public void clearContents() {

			// Resets every persistent field to its Java default, so strings and props become null
			// rather than the empty values the constructor sets.
			ODITheHashCode = 0;
			name = null;
			description = null;
			ref1 = null;
			ref2 = null;
			ref3 = null;
			ref4 = null;
			intchggroups = null;
			notes = null;
			creationinfo = null;
			contenttype = 0;
			enabled = false;
			props = null;
			timestamp = 0;
			pessimisticlocktimestamp = 0;
		}

		/**
		 * Constructor taking the ObjectStore class information
		 * @param info The class information
		 */
		public InterchangeType(ClassInfo info) {
		}

               static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.InterchangeType");

}
