package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBObjectContainerInterface;
import be.obvovik.jc.dbmanager.DBObjectContainerList;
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
import com.odi.imp.ObjectReference;

import java.util.Hashtable;
import java.util.Vector;

public class EdiMessageStructure implements DBObject, DBObjectContainerList, IPersistent
{

    static final long serialVersionUID = 344621685800196822L;
    public static final String VERSION = "1.0.034 (05/11/2002)";
	/**
	 * Index key for the name index; update() passes it to updateIndexValue when a server update
	 * renames the structure.
	 */
	public static final String INDEX_NAME = "getName()";


	//The name can be any name e.g. MR-ADT
    private String name;

    /**
     * Contains a one line description of the message
     */
    private String description;

    /**
     * the notes describes the structure in more detail
	 * It can be technical or non technical notes
     */
    private Notes notes;

    /**
     * to keep the tracking information in a definition object, for example the information
     * about the last modification of this object
     */
    private CreationInfo creationinfo;

    /**
     * timestamp is used in the case of optimistic lock
     */
    private long timestamp;

    /**
     * the current items in this structure
     */
    private EdiMessageStructureItem[] mylist;

	/**
	 * have the same meaning as with all the other definitions
	 */
	public boolean changeFlag;
    public DBReference dbref;
    public long pessimisticlocktimestamp;
    public transient int indexincollection;
	public Hashtable simples, composites, segments;


	/*********************************************************/
	/*** management of the meta info end file structure ***/
	/*********************************************************/

    public void setName(String s)
    {
        // This dirty-before-write pattern recurs in every setter. The object is marked dirty
        // before the field changes, so the store saves the new value.
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		name = s;
		changeFlag = true;
    }


    public void setDescription(String s)
    {
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		description = s;
		changeFlag = true;
    }


    public void setCreationInfo(CreationInfo c)
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		creationinfo = c;
		changeFlag = true;
	}


    public String getName()
    {
       // This fetch-before-read pattern recurs in every getter. A negative state means the fields
       // are not loaded yet, so they are fetched before being read.
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return name;
    }

    public String getClassName()
    {
		return "EdiMessageStructure";
    }


    public String getDescription()
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return description;
    }


    public Notes getNotes()
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return notes;
    }


    public CreationInfo getCreationInfo()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return creationinfo;
	}


    public int getSegmentCount()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		if (mylist != null)
			return mylist.length;
		else
			return 0;
	}

    public EdiMessageStructureItem[] getMessageStructureItems()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return mylist;
	}

	/**
	 * DANGEROUS - >
	* This function allows to set internal table.
	* Use with care !
	*/
    public void setMessageStructureItems(EdiMessageStructureItem[] e)
	{

        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		mylist = e;
	}


    public void setSimples(Hashtable h)
	{

        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		simples = h;
	}

    public void setComposites(Hashtable h)
	{

        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		composites = h;
	}

    public void setSegments(Hashtable h)
	{

        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		segments = h;
	}

	public Hashtable getSimples()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return simples;
	}

	public Hashtable getComposites()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return composites;
	}

	public Hashtable getSegments()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return segments;
	}

	/*************************************************************/
	/*** management of the parts of  this structure ***/
	/*************************************************************/


	/* The following methods are not used for the client, they are just for mapping on other easier names
	 */

    public String get__name()
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return name;
    }


    public String get__description()
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return description;
    }


    public Notes get__notes()
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return notes;
    }


    public CreationInfo get__creationinfo()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return creationinfo;
	}


    public EdiMessageStructureItem[] get__messagestructureitems()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return mylist;
	}


    public long get__timestamp()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return timestamp;
	}

	/*
	 * The following methods are not used for the client, they are just for mapping on other easier names
	 */

    public void set__name(String s)
    {
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		name = s;
    }


    public void set__description(String s)
    {
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		description = s;
    }


    public void set__notes(Notes n)
    {
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		notes = n;
    }


    public void set__creationinfo(CreationInfo c)
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		creationinfo = c;
	}


	/**
	 * DANGEROUS - > To use with care !!!!!
	 */
    public void set__messagestructureitems(EdiMessageStructureItem[] e)
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		mylist = e;
	}


    public void set__timestamp(long l)
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		timestamp = l;
	}


	 /**
	* Creates an empty structure
	*/
	public EdiMessageStructure()
	{
		name = "";
		description = "";
		notes = null;
		creationinfo = null;
		timestamp = 0L;
		// Starts with an empty array rather than null, so the segment methods that read
		// mylist.length work on a new structure.
		mylist = new EdiMessageStructureItem[0];
		changeFlag = false;
        dbref = new DBReference();
		pessimisticlocktimestamp = 0L;
		indexincollection = (-1);
		simples = null;
		composites = null;
		segments = null;


	}

    /**
     * Constructor taking a ClassInfo. It leaves every field unset; initializeContents fills the
     * persistent ones.
     */
    public EdiMessageStructure(ClassInfo classinfo)
    {
    }


	/**
	 * Casts the whole array to EdiMessageStructureItem[], so the array passed in must have that
	 * runtime type or a ClassCastException is thrown. A null argument leaves the list unchanged.
	 */
	public void setItems(DBObjectContainerInterface[] p_items)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		if (p_items != null)
		{
        	if ((ODIObjectState & 2) != 0)
           		 com.odi.ObjectStore.dirty(this);

			mylist = (EdiMessageStructureItem[])p_items;
		}
	}


	public DBObjectContainerInterface[] getItems()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		if (mylist == null)
			return null;
		return (DBObjectContainerInterface[])mylist;
	}


	/**
	 * Does the current structure contains a segment ?
	 */
	public boolean hasSegment(EdiSegmentStructure p_seg)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		boolean returnvalue = false;
		int mycount = mylist.length;

		for (int i = 0; i < mycount; i++)
        {
            com.odi.ObjectStore.fetch(this.mylist);
            if (mylist[i] != null)
    			if (mylist[i].getSegment() != null)
    			{
        			if (mylist[i].getSegment() == p_seg)
					return true;
				}
         }

		return returnvalue;
	}


	/**
	 * Does the current structure contains a segment ?
	 */
	public boolean hasSegment(String p_name)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		boolean returnvalue = false;
		int mycount = mylist.length;

		for (int i = 0; i < mycount; i++)
        {
            com.odi.ObjectStore.fetch(this.mylist);
            if (mylist[i] != null)
    			if (mylist[i].getSegment() != null)
    			{
        			if (mylist[i].getSegment().getName().equals(p_name))
					return true;
				}
         }

		return returnvalue;
	}


    	 /**
    	 * get a random id for the item; if it already exists in this structure
    	 * a new one is derived from the number of segments
    	 */
    	private int getRandomId(EdiMessageStructureItem item)
    	{
    		int returnvalue = 0;
    		returnvalue = item.getRandomID();

            EdiMessageStructureItem tempitem = null;
            boolean newhashalreadyexists = false;

    		// A negative id is made positive, so -42 becomes 42.
    		if (returnvalue < 0)
    			returnvalue = returnvalue * (-1);
    		/*
    		 * every time we generate a new hash let see it this already exists.
    		 */
            int j = this.getSegmentCount();

            for (int i = 0; i < j; i++)
            {
                /* $.1 get field at position i */
                tempitem = (this.getSegment((i+1),true));

                if (tempitem != null)
                    if (tempitem.getRandomid() == returnvalue)  //means the id is the same
                        newhashalreadyexists = true;
            }// end for i

            if (newhashalreadyexists == true)
                returnvalue = (j+1) * 300;


    		return returnvalue;
    	}


	  /******************************/
      /* ---    segments      --- */
      /******************************/

	/**
	 * Get segment information on a specific index.
	 * The first elementstructure has an index 1.
	 * the second an index 2, etc.
	 * getdisabled : if the item has been disabled by the structure builder in case of disabled = true it will be returned anyway.
	 */
    public EdiMessageStructureItem getSegment(int index, boolean getdisabled)
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		EdiMessageStructureItem returnvalue = null;				//catch problems with this object
		int mycount = mylist.length;

    	if (index < 1)
    	{
    		return null;
    	}

    	if (index > mycount)
    	{
    		return null;
    	}

		com.odi.ObjectStore.fetch(this.mylist);
		returnvalue = mylist[index-1];

		if (getdisabled == false)
		{
			if (returnvalue.isEnabled() == false)
				returnvalue = null;
		}

		return returnvalue;
    }


	/**
	 * Get segment information on a specific randomid ( the hashcode )
	 */
    public EdiMessageStructureItem getSegment(int randomid)
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		EdiMessageStructureItem returnvalue = null;				//catch problems with this object
		EdiMessageStructureItem mitem = null;
		// Zero is reserved to mean "no id", so it never matches an item.
		if (randomid == 0)
			return null;

		int mycount = mylist.length;
        for (int i = 0; i < mycount; i++)
		{
	        com.odi.ObjectStore.fetch(this.mylist);

			mitem = this.mylist[i];				    //get the first structure

			if (mitem.getRandomid() == randomid)			//see if we find the proper name
    	    	return mitem;
		}

		return returnvalue;
    }


	/**
	 * Get the index in the list of segments
	 * So we can do : messagestructure.getSegment(messagestructure.getSegmentIndex(33), true)
	 */
    public int getSegmentIndex(int randomid)
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		int returnvalue = (-1);				//catch problems with this object

		if (randomid == 0)
			return (-2);

		EdiMessageStructureItem mitem = null;
		int mycount = mylist.length;

        for (int i = 0; i < mycount; i++)
		{
            com.odi.ObjectStore.fetch(this.mylist);

			mitem = this.mylist[i];				    //get the first structure

			if (mitem.getRandomid() == randomid)			//see if we find the proper index
            {
                return (i+1);
            }
		} //!ent for

		return returnvalue;
    }


    /**
     * Inserts x so that it ends up at the 1-based position index, shifting the later items down.
     * The index must lie between 1 and the current count plus one; the last value appends at the
     * end. Returns 0 on success, -99 for a null item, and -1009 for a bad index.
     */
    public int insertSegmentAt(int index, EdiMessageStructureItem x, int randomid)
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

    	int returnvalue = 0;

    	if (x == null)
    		return (-99);		//uninitalized object

		int mycount = mylist.length;

    	if (index < 1)
    	{
    		return -1009;			//this is an index error
    	}
    	if (index > mycount + 1)
    	{
    		return -1009;	//this is index error
    	}
    	//now we know the index is ok. So we can make a list with more elements and
    	//copy all items from the current list to the new one

      	EdiMessageStructureItem templist[] = new EdiMessageStructureItem[mylist.length + 1];

    	//first of all lets see if we have a randomid given

    	if (randomid == 0)
    	{
    		x.setRandomid(getRandomId(x));
    	}

        // Example: inserting at index 2 into [a,b,c] gives [a,x,b,c]. This loop copies a; the next
        // step places x; the last loop shifts b and c up by one.
        for (int i=0; i < (index -1); i++)   //0 or first element
        {
            com.odi.ObjectStore.dirty(templist);
	   		com.odi.ObjectStore.fetch(this.mylist);
            templist[i]=mylist[i];
        }

	    com.odi.ObjectStore.dirty(templist);
        templist[index-1]= x;

        if ((x.ODIObjectState & 2) != 0)
	    	com.odi.ObjectStore.dirty(x);

        //put the objectdbref back
        x.trans_objectdbref = x.getSegment().getDBReference();

        // Runs up to mycount inclusive because templist has one more slot than mylist.
        for (int i=index; i <= (mycount); i++)
        {
            com.odi.ObjectStore.dirty(templist);
	   		com.odi.ObjectStore.fetch(this.mylist);
            templist[i]=mylist[i-1];
        }

        // Set the new list

        if ((ODIObjectState & 2) != 0)
            com.odi.ObjectStore.dirty(this);

        this.mylist = templist;

        changeFlag = true;

    	return returnvalue;  //all changes already saved

    }


	/**
	 * Insert a segment after an exisiting segment
	 */
    public int insertSegmentAfter(EdiMessageStructureItem newitem, int precedingrandomid, int newrandomid)
	{
		int p = 0;								//the position of the segment

		if (newitem == null)
			return -5;

		//If the preceding field is null we can insert the field at the first place
		if (precedingrandomid == 0)
		{
			insertSegmentAt(1, newitem, newrandomid);
			return 1; 							//this was the first field
		}

		//Is there a field found ?
		p = getSegmentIndex(precedingrandomid);
		if (p < 1)
			return -7; 							//probably an error

		//copy the item to the structure; this means p+1 because we have to insert it after the current field
		insertSegmentAt((p+1), newitem, newrandomid);

		return p+1; 							// return the position where we inserted the new field
	}


    /**
     * Overwrites the item at the 1-based index in place. It uses the same return codes as
     * insertSegmentAt.
     */
    public int replaceSegment(int index, EdiMessageStructureItem x)
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

    	int returnvalue = 0;

    	if (x == null)
    		return (-99);		//uninitalized object

		int mycount = mylist.length;

    	if (index < 1)
    	{
    		return  -1009;			//this is an index error
    	}
    	if (index > mycount)
    	{
    		return  -1009;	//this is index error
    	}
        com.odi.ObjectStore.dirty(this.mylist);
        this.mylist[index-1]= x;

        if ((x.ODIObjectState & 2) != 0)
	    	com.odi.ObjectStore.dirty(x);

    	//put the objectdbref back
 	    x.trans_objectdbref = x.getSegment().getDBReference();

        if ((ODIObjectState & 2) != 0)
            com.odi.ObjectStore.dirty(this);

        changeFlag = true;

    	return returnvalue;
    }


	/**
	 * Adds at the end of the existing segments ( after root ) a segment
	 */
    public int appendSegment(EdiMessageStructureItem x)
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

    	int returnvalue = 0;

    	if (x == null)
    		return (-99);		//uninitalized object

		int mycount = mylist.length;

      	EdiMessageStructureItem templist[] = new EdiMessageStructureItem[mylist.length + 1];

        for (int i=0; i < mycount; i++)   //0 or first element
        {
            com.odi.ObjectStore.dirty(templist);
	   		com.odi.ObjectStore.fetch(this.mylist);
            templist[i]=mylist[i];
        }

	    com.odi.ObjectStore.dirty(templist);
        templist[this.mylist.length]= x;

        if ((x.ODIObjectState & 2) != 0)
	    	com.odi.ObjectStore.dirty(x);

        //put the objectdbref back
    	x.trans_objectdbref = x.getSegment().getDBReference();

        // Set the new list

        if ((ODIObjectState & 2) != 0)
            com.odi.ObjectStore.dirty(this);

        this.mylist = templist;

		//Get a random id for the current segment
 		x.setRandomid(getRandomId(x));

        if ((ODIObjectState & 2) != 0)
            com.odi.ObjectStore.dirty(this);

        changeFlag = true;

    	return returnvalue;  //all changes already saved

    }


    /**
     * Removes by 1-based index and returns 0, or -1009 for a bad index. The new array is sized
     * before the index is checked, so on an empty list the negative array size throws before -1009
     * can be returned.
     */
    public int removeSegment(int index)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

        int returnvalue = 0;

		int mycount = mylist.length;
    	EdiMessageStructureItem templist[] = new EdiMessageStructureItem[mylist.length -1];

    	if (index < 1)
    	{
    		return  -1009;			//this is an index error
    	}
    	if (index > mycount)
    	{
    		return  -1009;	//this is index error
    	}

        for (int i=0; i < index-1; i++)
        {
            com.odi.ObjectStore.dirty(templist);
	   		com.odi.ObjectStore.fetch(this.mylist);
            templist[i]=mylist[i];
        }

        for (int i=index; i < mycount; i++)
        {
            com.odi.ObjectStore.dirty(templist);
	   		com.odi.ObjectStore.fetch(this.mylist);
            templist[i-1]=mylist[i];
        }
        if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);

        this.mylist = templist;

	    changeFlag = true;

		return returnvalue;
    }


	/**
	 * Removes a specific segment; returns 1 if no item is given and 2 if the item is not found
	 */
    public int removeSegment(EdiMessageStructureItem mitem)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

        if (mitem == null)
        	return 1;

		boolean	found = false;
        int returnvalue = 0;

		int mycount = mylist.length;
		int index = 1;
		if (getIndex(mitem) < 1)
			return 2;
    	EdiMessageStructureItem templist[] = new EdiMessageStructureItem[mylist.length -1];

        // Items before the match are copied as the loop goes. When it stops, index holds the
        // 1-based position of the match, which is also the 0-based position of the first item
        // after it.
        for (int i=0; i < mycount; i++)
        {
	   		com.odi.ObjectStore.fetch(this.mylist);

			if (mylist[i] == mitem)
			{
				found = true;
				break;
			}

            com.odi.ObjectStore.dirty(templist);
	   		com.odi.ObjectStore.fetch(this.mylist);
            templist[i]=mylist[i];
			index++;
        }

		if (found == false)
			return 2;

        for (int i=index; i < mycount; i++)
        {
            com.odi.ObjectStore.dirty(templist);
	   		com.odi.ObjectStore.fetch(this.mylist);
            templist[i-1]=mylist[i];
        }

        if ((ODIObjectState & 2) != 0)
	        com.odi.ObjectStore.dirty(this);

		mylist = templist;
	    changeFlag = true;

		return returnvalue;
    }


	/**
	 * Find the index where this group ends. The givin index has to point to the first object
	 * in the group and the level to the level that we are interested in.
	 * If -1 is returned this means that we are at the end of the mylist
	 * otherwise the index where a new group starts ( a group with the same level )
	 */
    public int getIndexAfterEndOfGroup(int currentindex, int grouplevel)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

        int returnvalue = -1;

		int mycount = mylist.length;

		if (currentindex < 1)
    		return (-2); 						//index to small

		if (currentindex > mycount)
    		return (-2); 						//index to big

    	for (int i=(currentindex+1); i <= mycount; i++)
    	{
            com.odi.ObjectStore.fetch(this.mylist);

    		if (mylist[i-1].getLevel() <= grouplevel)
    		{
    			returnvalue = i;
    			break;
    		}
    	}

		return returnvalue;
    }


	/**
	 * Find the next index that as the same level.
	 * This means that we move over all the subitems of the group and returns the next field
	 * of the designated group.
	 */
    public int getNextIndexForSameLevelInGroup(int currentindex)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

        int returnvalue = -1;

		int mycount = mylist.length;

		if (currentindex < 1)
    		return (-2); 						//index to small

		if (currentindex > mycount)
    		return (-2); 						//index to big

		com.odi.ObjectStore.fetch(this.mylist);
		int grouplevel = mylist[currentindex-1].getLevel();

    	for (int i=(currentindex+1); i <= mycount; i++)
    	{
            com.odi.ObjectStore.fetch(this.mylist);

    		if (mylist[i-1].getLevel() < grouplevel)
    			return (-1);

            com.odi.ObjectStore.fetch(this.mylist);

    		if (mylist[i-1].getLevel() == grouplevel)
    			return i;
    	}

		return returnvalue;
    }


	/**
	 * Find a mitem and remove the item and all other depending on this item in order to get a real subtree.
	 * Possible this is a complex function, but with the help of all the support function it was possible to
	 * implement this function within a few lines
	 */
    public int removeSubTree(EdiMessageStructureItem mitem)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

    	int returnvalue = (-1);

		int mycount = mylist.length;

    	for (int i=0; i < mycount; i++)
    	{
            com.odi.ObjectStore.fetch(this.mylist);
    		if (mylist[i] == mitem)
    		{
    			returnvalue = i;
    			break;
    		}
    	}

    	//if the item not found return the error code from this function

    	if (returnvalue < 0)
    		return returnvalue;

    	//Now we have to stop if an item with the same level occurs because
    	//the same level means also the same group.

    	int checklevel = mitem.getLevel();
    	removeSegment(mitem);

    	//first remove the head item
    	//now we can go over the rest of the list and stop ...
    	//the list shrinks with every removal, so the index stays on the same position
    	for (int i=returnvalue; i < mylist.length; )
    	{
            com.odi.ObjectStore.fetch(this.mylist);
    		if (mylist[i].getLevel() <= checklevel)
    			break;

            com.odi.ObjectStore.fetch(this.mylist);
    		removeSegment(mylist[i]);
    	}

		return returnvalue;
    }


	/**
	 * Get the index of an MItem, if not found return -1 otherwise teh index starting with 1.
	 * This function goes over all the elements and see is the address of the given item is equal with
	 * the address of one of the elements in the array
	 */
    public int getIndex(EdiMessageStructureItem mitem)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

        int returnvalue = -1;

		if (mitem == null)
			return -2;

		int mycount = mylist.length;

        for (int i=0; i < mycount; i++)
        {
            com.odi.ObjectStore.fetch(this.mylist);
    		if (mylist[i] == mitem)
    			return (i+1);
        }

		return returnvalue;
    }


	/*********************/
	/*** other segments ***/
	/********************/

	/**
	 * remove all segments in the definition of this message structure (and that
	 * means all the segments in the mylist)
	 */
    public void zapSegments()
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		mylist = new EdiMessageStructureItem[0];
		changeFlag = true;
	}


    public EdiMessageStructureItem[] toSegmentArray()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

    	return this.mylist;
    }



	/*****************/
	/*** subtrees ***/
	/***************/

	/**
	 * Move a element or a part of te structure. Of the objecttomove has subsegments also,
	 * then the folowing segments will be moved. So here we don't check the structure of the
	 * two objects. The move is done by an remove + insrt afterwards + check if it's possible
	 */
	public boolean moveBefore(EdiMessageStructureItem objecttomove, EdiMessageStructureItem objectbefore)
	{
		int tempi = 0; 	//index
		int index = 0; 	//index
		boolean	returnvalue = true;

		// check is this is possible

		if (objecttomove == null)
			return false;

		if (objectbefore == null)
			return false;

		int oldindex = getIndex(objecttomove);
		tempi = removeSegment(objecttomove);			//remove this segement

		if (tempi != 0)
			return false;

		// Try to get the index of the segment were we can insert our object

		index = getIndex(objectbefore);

		if (index < 1)
		{
			insertSegmentAt(oldindex, objecttomove, objecttomove.getRandomid());
			return false;    //can't find segment
		}

		//now we can insert our object
		tempi = insertSegmentAt(index, objecttomove,objecttomove.getRandomid());
		if (tempi != 0)
			return false;    //should not happen

		return returnvalue;
    }


	/**
	 * Get a subtree ( in array )
	 */
	public EdiMessageStructureItem[] getSubTree(EdiMessageStructureItem treehead)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		EdiMessageStructureItem returnvalue[] = null;
		int	index = 0;	//index
		//check is this is possible
		if (treehead == null)
			return null;

		index = getIndex(treehead);
		if (index < 1)
			return null;    //can't find segment

		int checklevel = treehead.getLevel();
		Vector v = new Vector();
		v.addElement(treehead);

		//Now make a vector using all the folowing objects

	    for (int i=index; i < mylist.length; i++)
	    {
            com.odi.ObjectStore.fetch(this.mylist);
	   		if (mylist[i].getLevel() <= checklevel)
	    		break;

            com.odi.ObjectStore.fetch(this.mylist);
	    	v.addElement(mylist[i]);
	    }

	    //we have put all elements in the vector, now we have to make a proper
	    //structure with segments

	    returnvalue = new EdiMessageStructureItem[v.size()];
	    for (int i = 0; i < v.size(); i++)
	    {
    	    com.odi.ObjectStore.dirty(returnvalue);
	    	returnvalue[i] = (EdiMessageStructureItem)v.elementAt(i);
	    }

    	return returnvalue;
	}


	/**
	 * Move a subtree before the highest node of the same level and the same group
	 * This is done with the use of other public functions
	 */
	public boolean moveSubtreeUp(EdiMessageStructureItem treehead)
	{
		int tempi = 0; 	//index
		int	index = 0;	//index
		EdiMessageStructureItem treeheadbefore = null;
		EdiMessageStructureItem tempobject = null;
		EdiMessageStructureItem xobjects[] = null;
		boolean	returnvalue = true;
		//check is this is possible

		if (treehead == null)
			return false;

		index = getIndex(treehead);
		if (index < 2)
			return false;            	   //can't find segment
		// Any item at this level or shallower marks the parent boundary; no sibling search goes
		// past it.
		int parenttreelevel = (treehead.getLevel()) - 1;

		//find the first item on the same levelstart

	    for (int i=(index-1); i > 0; i--)
	    {
            tempobject = getSegment(i, true);

			if (tempobject == null)						   //should not happen
				return false;

    	    if (tempobject.getLevel() <= parenttreelevel)  //we are over the parent node
	    		return false;

	    	if (tempobject.getLevel() == treehead.getLevel())
	    	{
	    		treeheadbefore = tempobject;
	    		break;
	    	}
	    }

		if (treeheadbefore == null)						   //should not happen
			return false;

		//We have found the index of the object where we have to insert the
		//subtree first of all we have to get the subtree starting with
		//treehead

		xobjects = getSubTree(treehead);
		if ((xobjects == null) || (xobjects.length < 1))
			return false;              //should not happen

		//now we can move the whole subtree
		return moveBefore(xobjects, treeheadbefore);
    }


	/**
	 * Move a subtree to the next position on the same level
	 * This is done with the use of other public functions
	 */
	public boolean moveSubtreeDown(EdiMessageStructureItem treehead)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		int tempi = 0; 	//index
		int	index = 0;	//index
		EdiMessageStructureItem treeheadafter = null;
		EdiMessageStructureItem tempobject = null;
		EdiMessageStructureItem xobjects[] = null;
		boolean	returnvalue = true;

		//check is this is possible

		if (treehead == null)
			return false;

		index = getIndex(treehead);
		if (index < 2)
			return false;            	   //can't find segment

		//find the first item on the same levelstart

		xobjects = getSubTree(treehead);
		if ((xobjects == null) || (xobjects.length < 1))
		   return false;              //should not happen

		com.odi.ObjectStore.fetch(xobjects);
		// A subtree that ends at the last item has no following sibling.
		if (
				(getIndex(xobjects[xobjects.length-1]) ) ==
				(mylist.length)
			)

			return false;


		int parenttreelevel = (treehead.getLevel()) - 1;

		com.odi.ObjectStore.fetch(xobjects);
	    for (int i=
	    			(
	    				getIndex(
	    							xobjects[xobjects.length-1]
	    						) + 1
	    			); i <= mylist.length; i++)
	    {
            tempobject = getSegment(i, true);

			if (tempobject == null)						   //should not happen
				return false;

    	    if (tempobject.getLevel() <= parenttreelevel)  //we are over the parent node
	    		return false;

	    	if (tempobject.getLevel() == treehead.getLevel())
	    	{
	    		treeheadafter = tempobject;
	    		break;
	    	}
	    }

		if (treeheadafter == null)						   //should not happen
			return false;

		//We have a previous and now an after so the treehead has to be placed
		//before the above field

		EdiMessageStructureItem treeheadbefore = treehead;

		//We have found the index of the object where we have to insert the
		//subtree first of all we have to get the subtree starting with
		//treehead

		xobjects = getSubTree(treeheadafter);
		if ((xobjects == null) || (xobjects.length < 1))
			return false;              //should not happen

		//now we can move the whole subtree
		return moveBefore(xobjects, treeheadbefore);
	}


	/**
	 * Indent or outdent a part of the tree.
	 * The only thing you have to do is to set all the level to + or - 1 depending if we are
	 * indent or outdent the given objects
	 */
	public boolean indentOutdentSubTree(EdiMessageStructureItem subtreebeginobject,
											boolean indent)
	{
		int tempi = 0; 	//index
		int	index = 0;	//index
		EdiMessageStructureItem xobjects[] = null;
		boolean	returnvalue = true;

		//check is this is possible

		if (subtreebeginobject == null)
			return false;

		index = getIndex(subtreebeginobject);
		if (index < 2)
			return false;            	   //can't find segment

		//Can this be done ? Lets check if we don't gone on the highest level of not created the problem

		if (indent == true)
		{
			//We can only indent if the previous level is equal or higher than the
			//current one

			if (getSegment((index-1),true).getLevel() < subtreebeginobject.getLevel())
				return false;
		}
		else
		{
			//we cannot outdent beyond the highest level
			if (subtreebeginobject.getLevel()<3)
				return false;
		}

		xobjects = getSubTree(subtreebeginobject);
		if ((xobjects == null) || (xobjects.length < 1))
			return false;              //should not happen

		return indentOutdent(xobjects, indent);
	}


	/***************************/
	/*** private maintainance***/
	/*************************/

	/**
	 * Move a array of items before the give object
	 */
	private boolean moveBefore(EdiMessageStructureItem objectstomove[], EdiMessageStructureItem objectbefore)
	{
		int tempi = 0; 	//index
		int index = 0; 	//index
		boolean	returnvalue = true;

		// check is this is possible

		if ((objectstomove == null) || (objectstomove.length < 1))
			return false;

		if (objectbefore == null)
			return false;

		// Try to get the index of the segment were we can insert our object

		index = getIndex(objectbefore);

		// Position 1 is refused as a target.
		if (index < 2)
			return false;    //can't find segment

		if ((objectstomove == null) || (objectstomove.length < 1))
			return false;    //should not happen

		for (int i = 0; i < objectstomove.length; i++)
		{
    	    com.odi.ObjectStore.fetch(objectstomove);
			tempi = removeSegment(objectstomove[i]);			//remove this segement
		}

		for (int i = 0; i < objectstomove.length; i++)
		{
	        com.odi.ObjectStore.fetch(objectstomove);
			tempi = insertSegmentAt(index + i, objectstomove[i], objectstomove[i].getRandomid());
			if (tempi != 0)
				return false;    //should not happen
		}

		return returnvalue;
    }


	/**
	 * Intent or subtent an array of objects with +1 or -1
	 */
	private boolean indentOutdent(EdiMessageStructureItem p_objects[], boolean indent)
	{
		boolean	returnvalue = true;

		if ((p_objects == null) || (p_objects.length < 1))
			return false;    //should not happen

		/* $.1 indent = +1 outdent = -1 */

		int tempi = 0; 	//index
		int indentation = 1;
		if (indent == false)
			indentation = -1;

		for (int i = 0; i < p_objects.length; i++)
		{
	        com.odi.ObjectStore.fetch(p_objects);
			p_objects[i].setLevel(p_objects[i].getLevel() + indentation);
		}

		return returnvalue;
    }


	/*************************/
	/*** NAMES		      ***/
	/*************************/

	/**
	 * Returns the value of one of the variables provided in a doBuild object
	 */
	public Object getVariable(String s)
	{
		Object returnvalue = null;	//set it until we found something

		if (s == null)
			return null;							//means an unexisting variable

		if (s.length() < 2)
			return null;							//means an unexisting variable

		String nname = s.toLowerCase();				//make it lower case to avoid mistakes

		/*
		 * check all the possible names we can use
		 */

		if (nname.equals("name"))
			returnvalue = new String(getName());
	     return returnvalue;
    }


	/*************************/
	/*** GENERAL MANAGEMENT ***/
	/*************************/

  	/**
  	 * To compare this dbobject with another one. It's more a logic comparision than a real one, except at the foreign
  	 * reference level . Probably a method equals and and comparator would be better...... Anyway for the time being...
  	 * This method has to be refined later, depending on the use.
  	 * !!!!!!! The dbreference field is not considered at this moment
  	 */
  	public boolean equals(DBObject obj)
  	{
   		// Always false, so no two structures compare equal through this method.
   		return false;
  	}


	/**
	 * set the time stamp
	*/
	public void setTimeStamp(long stamp)
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		this.timestamp = stamp;
	}


	/**
	 * get the time stamp
	 */
	public long getTimeStamp()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return timestamp;
	}


	/**
	 * is the definition managed by this class changed ?
	 */
	public boolean isChanged()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

    	return changeFlag;
	}


    public DBReference getDBReference()
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

    	return dbref;
    }


    /**
     * Only the assignment sits in the try block; the object is not marked dirty before it.
     */
    public void setDBReference(DBReference d)
    {
		try{
			dbref = d;
		}catch(Exception e) {
	        com.odi.ObjectStore.dirty((Object) this);
		}
    }


      /**
      * compares a value of a field with the current value of this EdiMessageStructure object
      */
      public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue
      {
	return DBTools.compareTo(fieldname,this,value);
      }

     /**
     * compares a the key value of this EdiMessageStructure object with the given value
     */
     public int compareKeyTo(Object value)
     {
   	// Always 0, so every key compares equal.
   	return 0;
     }

     /**
     * get the type of the field. For this DBObject, not used
     */
     public String getFieldType(String fieldname)
     {
      	return null;
     }


      /**
      * update the value of a field within this DBObject
      * returns :
      * 0   : no error
      */
      public int updateValue(String fieldname,Object newvalue)
      {
      	 /* To be done */
      	if ((ODIObjectState & 2) != 0)
           com.odi.ObjectStore.dirty(this);


        changeFlag=true;             // update change flag

		return 0;
      }

      /**
	* Get the pessimistic lock time stamp
	*/
	public long getPessimisticLockTimestamp()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		return pessimisticlocktimestamp;
	}


	/**
	* set the pessimistic lock time stamp
	*/
	public void setPessimisticLockTimestamp(long l)
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		this.pessimisticlocktimestamp = l;
	}

	/**
	* get an internal id of the object that is usefull for a fast comparison
	*/
	public int getObjectId()
	{
		// Derived from the name, so structures with equal names share the same id. A null name
		// throws.
		return getName().hashCode();
	}


	/**
	 * Returns null when nothing changed. Otherwise it returns a one-element vector holding a copy
	 * of the header fields and sharing the notes, creation info and reference. The copy carries
	 * clones of the items, which share the stored segments.
	 */
	public Vector getUpdated()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   Vector v = null;

	   if (!this.isChanged())
   		return null;

   		v = new Vector();
		EdiMessageStructure newstruc = new EdiMessageStructure();
   		newstruc.setName(name);
   		newstruc.setDescription(description);
   		newstruc.set__notes(notes);
   		newstruc.setCreationInfo(creationinfo);
   		newstruc.setTimeStamp(timestamp);
   		newstruc.setChanged(true);             // this definition object has been changed
   		newstruc.setDBReference(dbref);
   		newstruc.setPessimisticLockTimestamp(pessimisticlocktimestamp);


		EdiMessageStructureItem newlist[] = new EdiMessageStructureItem[mylist.length];

		for (int i = 0; i < mylist.length; i++)
		{
           com.odi.ObjectStore.fetch(this.mylist);
		   if (mylist[i] != null)
		   {
    	       com.odi.ObjectStore.dirty(newlist);
			   newlist[i] = mylist[i].cloneIt(0,null,null);
			   newlist[i].setSegment(mylist[i].getSegment());
		   }
		}


		newstruc.setMessageStructureItems(newlist);
		v.addElement(newstruc);

		return v;
	}


	/**
	 * Update the object
	 * It's very important in this case that we do the restore ourselves because we have also to
	 * put back items after we have a restore
	 */
	public int update(	boolean checklock, DBObject modobject, long newtimestamp, GetObjectByRef objectbyrefgetter,
						OSConnector conn, String source, boolean isserverupdate,CollectionInterface p_oscoll,
						Object helper1, Object helper2)
			throws	ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   EdiMessageStructure modifiedobject = (EdiMessageStructure)modobject;

	   String segmentname = null;

	   // We use optimistic locking. This mean that we check first of all the
	   // timestamps of the object over which we make an update and the object
	   // that have been passed to us. In case that timestamp of this object and
	   // the updated timestamp in the new update are not equal we get this eror

	   // The timestamps are only used when the client checks, in case the server makes
	   // only the updates there is no need to check this because he does an exclusive lock
	   // In this case the parameter checklock = false

	   if (checklock)
	   {
		   if (timestamp != modifiedobject.getTimeStamp())
   	    throw new ExceptionOptimisticLock("ERROR: could not update the EdiMessageStructure object with name=" + getName() + ", because of Optimistic Locking; timestamp=:" + modifiedobject.getTimeStamp() + ", in DB:" + timestamp);
	   }

	   //on a server update the index on getName has to follow the new primary key value

	   if (!modifiedobject.name.equals(this.name))
	   {
		   if (isserverupdate)
			   	p_oscoll.updateIndexValue(this.getClass(),EdiMessageStructure.INDEX_NAME,this.name,modifiedobject.name,this);
       }

       // The DBReference can be the same or not. On the server side we have to set the
       // dbreference always to null
       if (isserverupdate)
       {
           if ((ODIObjectState & 2) != 0)
                com.odi.ObjectStore.dirty(this);

      	   dbref = null;
       }

       // The new timestamp has to be stored also
       if ((ODIObjectState & 2) != 0)
            com.odi.ObjectStore.dirty(this);

       this.timestamp = newtimestamp;


	   //change all the fields of this object into the modifiedobject parameters

   	   this.name = modifiedobject.name;
   	   this.description = modifiedobject.description;
   	   this.notes = modifiedobject.notes;
   	   this.creationinfo = modifiedobject.creationinfo;

	   this.indexincollection = modifiedobject.indexincollection;

	   // We always reinitialize all references. That means that the
	   // structures replaces the current list of the objects with
	   // the one from the modifiedobject.
	   // We take the approach to replace all the information to avoid
	   // problems of update of new or deleted fields. We just
	   // reinitialize the list.
	   // again here we don't put to put the OBJECT_CHANGED flag on
	   // when the modifiedobject has been build on the client side


	   DBReference ref = null;
	   DBObject dbobj = null;

	   EdiMessageStructureItem modlist[] = modifiedobject.getMessageStructureItems();
	   EdiMessageStructureItem mitem = null;
	   EdiSegmentStructure seg = null;

	   // modobject must have a non-null item list, and each non-null item must have a segment.
	   int mycount = modlist.length;

	   // Each time we make a relationship between two things we have to make sure that
	   // the other side become either null either not.


	   for (int i = 0; i < mycount; i++)
	   {
   	    	com.odi.ObjectStore.fetch(modlist);
		   	mitem = modlist[i];
		   	if (mitem != null)
		   	{
		   		ref = mitem.getContainedObjectReference();
		   		segmentname = mitem.getSegment().getName();


		   		//on the server to connect to the object you have really to use the database to get it back
		   		dbobj = OSCollection.getByName(conn,"EdiSegmentStructure",segmentname,conn.logging);
		   		if (dbobj==null)
						       	    	{
				    	ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
    				    					"ERROR:ExceptionDBObjectRelation:EdiMessageStructure.update():cannot retreive segment:"+ segmentname);
				    	throw exc;
				       	    	}
		   		seg = (EdiSegmentStructure)dbobj;
	   	    	//and set or overwrite the segment we have into this structure
		   		mitem.setSegment(seg);
	            // again here we don't put to put the OBJECT_CHANGED flag on
	            // when the modifiedobject has been build on the client side
		   	}
	   }

	   // now set all the items from the modifiedobject to the DBObjectContainerItems of this object

	   // the fields are helpers
	   // and set the new references and the current list from the modifiedobject
	   setMessageStructureItems(modlist);

	   // again here we don't put to put the OBJECT_CHANGED flag on
	   // when the modifiedobject has been build on the client side


	   /* * * * * * * * * * * * * * * * * * * */
	   /* The below situations occurs only on the client side */
	   if (!isserverupdate)
	   {
		   // reset the dbreference
		   this.setDBReference(modifiedobject.getDBReference());
	   }

	   return 0;
    }


	   // The clone function is done first of all before export,
	   // because when we clone an object we the client the real state
	   // of the object. In background the object can be changed but
	   // while we export this structure it's important to have a state
	   // that correspond to one point in time. As you can see this is important because during
	   // an export of every object has made a reference to another object this reference is gone
	   // and we have to replace it by the object itself.

    public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		int mycount = mylist.length;
		EdiMessageStructure returnvalue = new EdiMessageStructure();
		EdiMessageStructureItem newlist[] = new EdiMessageStructureItem[mycount];

		returnvalue.setName(name);
		returnvalue.setDescription(description);
		returnvalue.setTimeStamp(timestamp);
		returnvalue.setChanged(changeFlag);
		returnvalue.setPessimisticLockTimestamp(pessimisticlocktimestamp);

		//All collections will be set null because the objets aren't any longer used

		returnvalue.setSimples(null);
		returnvalue.setComposites(null);
		// we don't dupplicate the segments for this version of a cloned object
		// no point at this time

	    // maybe the list of the definition structure will be used later ....
	    // make a complete restore of all fields

		returnvalue.setMessageStructureItems(null);
		returnvalue.setIndexInCollection(indexincollection);

		if (dbref != null)
			returnvalue.setDBReference(dbref.cloneIt());

		if (notes != null)
			returnvalue.set__notes(notes.cloneIt());

		if (creationinfo != null)
			returnvalue.set__creationinfo(creationinfo.cloneIt());

		for (int i = 0; i < mycount; i++)
		{
           com.odi.ObjectStore.dirty(newlist);
           com.odi.ObjectStore.fetch(mylist);
		   // Requires every item to be non-null.
		   newlist[i] = mylist[i].cloneIt(clonelevel,refgetter,dbreferences);
		}

	    if ((clonelevel != 0) && (clonelevel != 2) && (clonelevel != 3))
	    {
			Hashtable mysegments = new Hashtable(50);
			Hashtable mysimples = new Hashtable(100);
			Hashtable mycomposites = new Hashtable(50);

			EdiSegmentStructure segment = null;
			EdiSegmentStructure newsegment = null;

			// Remap all objects to their reference version

			Object obj = null;

			for (int k = 0; k < mycount; k++)
			{
               com.odi.ObjectStore.fetch(mylist);
               segment = mylist[k].getSegment();
               if (segment != null)
            	{
               	// Keyed on segment name, so two distinct segments with the same name collapse into
               	// the first clone.
               	obj = mysegments.get(segment.getName());
           			if (obj == null)
           			{
           				newsegment = (EdiSegmentStructure)segment.cloneFromHashtables(clonelevel,mysimples,mycomposites);
                       com.odi.ObjectStore.fetch(newlist);
                       newlist[k].setSegment(newsegment);
                       mysegments.put (newsegment.getName(),newsegment);
           			}
           			else
           			{
           				segment = (EdiSegmentStructure)obj;
                       com.odi.ObjectStore.fetch(newlist);
                       newlist[k].setSegment(segment);
           			}
            	}// end if segment != null
     		}// !ent for int k
     		  returnvalue.setSegments(mysegments);
     		  returnvalue.setSimples(mysimples);
     		  returnvalue.setComposites(mycomposites);

              // That's it
        returnvalue.setMessageStructureItems(newlist);
	    } //!ent if clonelevel....
	    else
	    {
			returnvalue.setMessageStructureItems(newlist);
	    } // end else

		return returnvalue;
	}


      /**
      * get the index of this object in a Vector ( maybe called a collection ) where it belongs to
      */
      public int getIndexInCollection()
      {
      	return this.indexincollection;
      }

      /**
      * set the index of this object in a Vector ( maybe called a collection ) where it belongs to
      */
      public void setIndexInCollection(int i)
      {
      	this.indexincollection=i;
      }

      /**
      * delete all the parts (parts in EJB terminology) from this DBObject
      */
      public boolean deleteObjectRelations(OSConnector conn,String source,int level) throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout
      {
      	/* Since this object won't have containers, we have nothing special to do */
      	return true;
      }


	  /**
      * add all the parts (parts in EJB terminology) to this DBObject
      */
      public boolean addDBObject(OSConnector conn, int p_code, OSCollection p_coll, String source, RootInterface rootp, SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation,ExceptionDBManager
      {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

		boolean returnvalue = true;
		Object obj = null;
		DBObject dbobj = null;
		int mycount = mylist.length;

		String segmentname = "";
		EdiSegmentStructure xsegment = null;

		/* To be done :  maybe take care about not recreating a segment, because the
		second time we probably have to add more information instead of replacing the
		old information */

		for (int i = 0; i < mycount; i++)
		{
           com.odi.ObjectStore.fetch(mylist);
		   xsegment = mylist[i].getSegment();

		   if(xsegment == null)
		   {
				   ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
   				    	   			   "ERROR:ExceptionDBObjectRelation:EdiMessageStructure.add():child segment null");
				   throw exc;
   		   }

		   segmentname = xsegment.getName();


		   //on the server to connect to the object you have really to use the database to get it back
		   dbobj = OSCollection.getByName(conn,"EdiSegmentStructure",segmentname,conn.logging);

		   if (dbobj==null)
		   {
			    ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
				    	   			"ERROR:ExceptionDBObjectRelation:EdiMessageStructure.add():cannot retreive segment:"+segmentname);
		   		throw exc;
		   }

		   xsegment = (EdiSegmentStructure)dbobj;

        // set the segment descriptor as the new one
           com.odi.ObjectStore.fetch(mylist);
           mylist[i].setSegment(xsegment);
		}

		return returnvalue;
       }

       /**
       * Get the table information for this object
       */
       public String[] getTableInfo()
       {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

        // Column 0 is the name; columns 1 and 2 are empty strings.
        String returnvalue[] = new String[3];

        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[0] = name;
        for (int i = 1; i < 3; i++)
		{
            com.odi.ObjectStore.dirty(returnvalue);
		    returnvalue[i] = "";
		}
		return returnvalue;
       }

  /**
   * represent the object in format to use in gui
   */
  public String toString()
  {
    if (ODIObjectState < 0) {
       com.odi.ObjectStore.fetch(this);
    }

	return (name + " : " + description);
  }


   /**
   * get the version from the development structure
   */
   public String getVersion()
   {
    	return VERSION;
   }


   /**
    * is the definition changed ? Can also be used to reset the flag
	*/
	public void setChanged(boolean b)
	{
        if ((ODIObjectState & 2) != 0)
             com.odi.ObjectStore.dirty(this);

		this.changeFlag = b;
	}


      /**
      * set the values of the fields within this DBObject
      */
      public void setAllValues(Hashtable h)
      {
      	/* To be done */
      }

      /**
      * get the values of the fields within this DBObject
      */
      public Hashtable getAllValues()
      {
      	Hashtable returnvalues = null;

        	/* To be done */
        	returnvalues = new Hashtable();



             return returnvalues;
      }

        private transient ObjectReference ODIref;

		static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.EdiMessageStructure");

		private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();

		public ObjectReference ODIgetRef()
        {
            return ODIref;
        }


		public void ODIsetRef(ObjectReference ref)
        {
            ODIref = ref;
        }


		public byte ODIgetState()
        {
            return ODIObjectState;
        }


		public void ODIsetState(byte newstate)
        {
            ODIObjectState = newstate;
        }

	public transient byte ODIObjectState;

	/**
	 * Gives the copy a new hash code and a detached, unfetched state, so it is not taken for the
	 * stored original.
	 */
	protected synchronized Object clone()
		throws CloneNotSupportedException
    {
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

        EdiMessageStructure result = (EdiMessageStructure)super.clone();
        //The super does copy all the fields, but we have to change
        //the references at this level
        result.ODITheHashCode = result.ODIComputeHashCode();
        result.ODIref = null;
        result.ODIObjectState = 0;
        return result;
    }

    public int hashCode()
	{
       if (ODIObjectState < 0) {
	     com.odi.ObjectStore.fetch(this);
	   }

	   return ODITheHashCode;
    }

    private int ODIComputeHashCode()
	{
        return com.odi.util.HashPersistent.getNextHashCode();
    }


	/**
	 * The field numbers 1 to 7 must match initializeContents. Only these fields are stored;
	 * changeFlag, dbref, the lock timestamp and the three tables are not persisted.
	 */
	public void flushContents(GenericObject genericobject)
    {
        ClassInfo classinfo = myOdiClassInfoInstance;
            genericobject.setIntField(1,ODITheHashCode, classinfo);
            genericobject.setStringField(2,name, classinfo);
            genericobject.setStringField(3,description, classinfo);
            genericobject.setClassField(4,notes, classinfo);
            genericobject.setClassField(5,creationinfo, classinfo);
            genericobject.setLongField(6,timestamp, classinfo);
            genericobject.setArrayField(7,mylist, classinfo);
    }


	/**
	 * The simples, composites and segments tables are left in place.
	 */
	public void clearContents()
    {
        ODITheHashCode = 0;
        name = null;
        description = null;
        notes = null;
        creationinfo = null;
        timestamp = 0L;
        mylist = null;
        // we don't reinitialize the simples composites and segments
        // the contained objects still exists
		// indeed these ones are more containers
    }


    public void initializeContents(GenericObject genericobject)
    {
        ClassInfo classinfo = myOdiClassInfoInstance;
        ODITheHashCode = genericobject.getIntField(1, classinfo);
        name = genericobject.getStringField(2, classinfo);
        description = genericobject.getStringField(3, classinfo);
        notes = (Notes)genericobject.getClassField(4, classinfo);
        creationinfo = (CreationInfo)genericobject.getClassField(5, classinfo);
        timestamp = genericobject.getLongField(6, classinfo);
        mylist = (EdiMessageStructureItem[])genericobject.getArrayField(7, classinfo);
    }

} // end class Message Structure Structure
