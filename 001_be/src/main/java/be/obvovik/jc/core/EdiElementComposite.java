/*
 * Stores an EDI composite element in an ObjectStore database: a name, description, composite text,
 * notes, creation info and an ordered array of composite items. Every accessor first checks
 * ODIObjectState. A negative state calls ObjectStore.fetch before a field is read, and a set 2 bit
 * calls ObjectStore.dirty before a field is written. The list methods use 1-based positions and
 * return int status codes; most of them build a new array, and replace writes in place. The
 * DBObject methods clone the object, merge an incoming copy with update, link each item's simple
 * by name on add, and refuse deletion while a segment structure uses the composite.
 * initializeContents, flushContents and clearContents move the eight stored fields to and from the
 * store's generic form.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBObjectContainerInterface;
import be.obvovik.jc.dbmanager.DBObjectContainerList;
import be.obvovik.jc.dbmanager.DBQuery;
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
import be.obvovik.jc.dbmanager.ResultSet;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

import com.odi.ClassInfo;
import com.odi.DeadlockException;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.util.Hashtable;
import java.util.Vector;

// A composite element: it represents a list of composite items
public class EdiElementComposite implements DBObject , DBObjectContainerList , IPersistent
{

    /**
     * Hash code taken from HashPersistent's counter when the object is created, not from its
     * contents; flushContents stores it as field 1, so it stays the same across loads.
     */
    private int ODITheHashCode = HashPersistent.getNextHashCode();
    public static final String VERSION ="1.0.021 (05/11/2002)";
  /**
   * Index name matching getName(); update passes it to updateIndexValue when the name changes.
   */
  public static final String INDEX_NAME = "getName()";
  /**
   * Unique key: getObjectId hashes it, getVariable exposes it, and deleteObjectRelations queries
   * segment structures by it.
   */
  private String name;                   //name of the composite
  private String description;       //description of the composite
  /**
   * Shown by toString and as the third column of getTableInfo.
   */
  private String compositetext;       //INTERNAL: the composite text
  private  Notes notes;
  private  CreationInfo creationinfo;
  // list of subelements (CompositeItems)
  private EdiElementCompositeItem [] mylist;

  /**
   * Compared by update for optimistic locking, and replaced there by the new timestamp after the
   * check passes.
   */
  private long timestamp;          //the timestamp
  /**
   * Set true by updateValue or setChanged; getUpdated reports this object only while it is true.
   */
  public boolean changeFlag;
  /**
   * Cleared by update when updaterefs is true, and taken over from the incoming object when it is
   * false.
   */
  public DBReference dbref;
  public long pessimisticlocktimestamp;
  /**
   * Transient position in a collection; the constructor sets it to -1, and cloneIt and update copy
   * it.
   */
  public transient int indexincollection;
  /**
   * Table from simple name to simple; cloneIt fills it with one shared simple per name at levels
   * other than 0, 2 and 3, and sets it to null at level 0.
   */
  public Hashtable simples;

  //serial version id
  static final long  serialVersionUID = 3918463712821101934l;

    /**
     * Setters here follow one pattern: when bit 2 of ODIObjectState is set, ObjectStore.dirty runs
     * before the field changes, so the store records the write.
     */
    public void setName(String name)
    {
            if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
            this.name =  name;
    }

  public void setCompositeText (String aValue)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.compositetext =  aValue;
  }

  public void setDescription (String aValue)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.description =  aValue;
  }

  public void setCreationInfo (CreationInfo value)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.creationinfo = value;
  }


  
    /**
     * Getters follow the matching read pattern: a negative ODIObjectState means the fields are not
     * loaded, so ObjectStore.fetch runs before the field is read.
     */
    public String getName() {if (ODIObjectState < 0) ObjectStore.fetch(this); return this.name;}
    public String getClassName() {return "EdiElementComposite";}
    public String getCompositeText() {if (ODIObjectState < 0) ObjectStore.fetch(this); return this.compositetext;}
    public String getDescription() {if (ODIObjectState < 0) ObjectStore.fetch(this); return this.description;}
    public Notes getNotes() {if (ODIObjectState < 0) ObjectStore.fetch(this); return this.notes;}
    public CreationInfo getCreationInfo() {if (ODIObjectState < 0) ObjectStore.fetch(this); return this.creationinfo;}
    
    /**
     * Returns 0 instead of failing when the list is null, which is the case after clearContents or
     * a level-0 clone.
     */
    public int getCompositeItemCount()
    {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      if (this.mylist != null)
        return mylist.length;

      return 0;
    }

  // gives access to this list, e.g. from EDITable
  public EdiElementCompositeItem [] getCompositeItems()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.mylist;
  }


  // simpler than getCompositeItem
  public void setCompositeItems(EdiElementCompositeItem [] list)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.mylist = list;
  }

    public Hashtable getSimples() {if (ODIObjectState < 0) ObjectStore.fetch(this); return this.simples;}
    public void setSimples (Hashtable sim) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.simples = sim;}

    /**
     * These double-underscore accessors mirror the plain ones field by field and add timestamp.
     */
    public String get__name() {if (ODIObjectState < 0) ObjectStore.fetch(this); return name;}
    public String get__compositetext() {if (ODIObjectState < 0) ObjectStore.fetch(this); return compositetext;}
    public String get__description() {if (ODIObjectState < 0) ObjectStore.fetch(this); return description;}
    public EdiElementCompositeItem [] get__compositeitems() {if (ODIObjectState < 0) ObjectStore.fetch(this); return mylist;}
    public Notes get__notes() {if (ODIObjectState < 0) ObjectStore.fetch(this); return notes;}
    public CreationInfo get__creationinfo() {if (ODIObjectState < 0) ObjectStore.fetch(this); return creationinfo;}
    public long get__timestamp() {if (ODIObjectState < 0) ObjectStore.fetch(this); return timestamp;}

    public void set__name (String aValue) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.name =  aValue;}
    public void set__compositetext (String aValue) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.compositetext =  aValue;}
    public void set__description (String aValue) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.description =  aValue;}
    public void set__compositeitems(EdiElementCompositeItem [] list) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.mylist = list;}
    public void set__notes(Notes value) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.notes =  value;}
    public void set__creationinfo(CreationInfo value) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.creationinfo = value;}
    public void set__timestamp(long ts) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.timestamp = ts;}
    
    /**
     * Starts with empty strings and an empty, non-null item array, so the methods that read
     * mylist.length work on a new object; notes and creation info start as null.
     */
    public EdiElementComposite()
    {
      //opm: simpels is een hashtable met als key naam, en
      // als object (simple)
      this.name = new String();
      this.description = new String();
      this.compositetext = new String();
      this.notes = null;
      this.creationinfo = null;

      this.mylist = new EdiElementCompositeItem [0];

      this.timestamp = 0 ;
      this.changeFlag = false;

      // part of the serial implementation
      this.dbref = new DBReference();
      this.pessimisticlocktimestamp = 0;

      //added for caching
      this.indexincollection =-1;

      this.simples = new Hashtable();
      
    }

//****************************************************
    // interface DBObjectList 
//****************************************************

      /**
       * Method getListCount
       *
       *
       * @return the number of composite items
       *
       */
      public int getListCount()
      {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        int returnvalue;

        returnvalue = 0;

        if (this.mylist != null)
          returnvalue = this.mylist.length;

        return returnvalue;
      }   // getListCount


      /**
       * Method setItems
       *
       *
       * @param p_items
       *
       */
      public void setItems(DBObjectContainerInterface[] p_items)
      {
        if (ODIObjectState < 0) ObjectStore.fetch(this);

        if (p_items != null)
        {
          if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
          this.mylist = (EdiElementCompositeItem[])p_items;
        }
      }   // setItems


      /**
       * Method getItems
       *
       *
       * @return the composite items
       *
       */
      public DBObjectContainerInterface[] getItems()
      {
        if (ODIObjectState < 0) ObjectStore.fetch(this);
        DBObjectContainerInterface[] returnvalue;

        returnvalue = null;

        if (this.mylist != null)
        {
          returnvalue = (DBObjectContainerInterface[])this.mylist;
        }

        return returnvalue;
      }   // getItems


//****************************************************
    // interface DBObjectContainer
    // no update ofindex values !!!!!
//****************************************************
    // does the list of composite items contain a composite item with this simple
    public boolean hasSimple (EdiElementSimple P_simple)
    {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      int mycount;
      boolean returnvalue;
      
      returnvalue = false;
      mycount = this.mylist.length;
      
      for (int i=0; i < mycount; i++)
      {
        // ook velden die disabled zijn
        // (hidden) mogen geprint worden
        ObjectStore.fetch(this.mylist);
      	// The item array is fetched with ObjectStore before an element is read, as in the other
      	// loops over the item array.
      	if (this.mylist[i] != null && (this.mylist[i]).getSimple() != null 
      		&& ((this.mylist[i]).getSimple()) == P_simple)
          return true;
      }
            
      return returnvalue;     
    } // hasSimple  
    
    // does the list of composite items contain a composite item with a simple
    // which has a certain name
    public boolean hasSimple (String P_name)
    {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      int mycount;
      boolean returnvalue;
      
      returnvalue = false;
      mycount = this.mylist.length;
      
      for (int i=0; i < mycount; i++)
      {
      	// ook velden die disabled zijn
        // (hidden) mogen geprint worden
        ObjectStore.fetch(this.mylist);
      	if (this.mylist[i] != null && (this.mylist[i]).getSimple() != null 
      		&& ((this.mylist[i]).getSimple()).getName().equals(P_name))
          return true;
      }
            
      return returnvalue;     
    } // hasSimple (String P_name) 

    //index from 1 to mycount included (mycount = size), not 0 to mycount-1
    //
    //disabled items are only returned when getdisabled is set
    public EdiElementCompositeItem getCompositeItem(int index, boolean getdisabled)
    {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      int mycount;
      EdiElementCompositeItem returnvalue;
      returnvalue = null;

      mycount = this.mylist.length;
      if(index >= 1 && index <= mycount)
      {
        ObjectStore.fetch(this.mylist);
        returnvalue = this.mylist[index -1];
        if(returnvalue.isEnabled() || getdisabled)
        	;
        else 
        	returnvalue = null;
      }
    return returnvalue;
   }  //getEdiElementCompositeItem


    //index from 1 to mycount included (mycount = size), not 0 to mycount-1
    //

    public int insertCompositeItemAt(int index, EdiElementCompositeItem x)
    {
       if (ODIObjectState < 0) ObjectStore.fetch(this);

       int returnvalue , mycount ;
       int i;
       EdiElementCompositeItem [] templist;

       returnvalue = 0;
       if (x == null) return -99;

       mycount = this.mylist.length;

       // maak een temp lijst, die een extra element bevat
       templist = new EdiElementCompositeItem [this.mylist.length + 1];
       
       if (index >= 1 && index <= mycount)
       {

         // recopieer uit de oude lijst, van pos 0 tot pos index -1
         for (i = 0; i < index-1 ; i++)
         {
            ObjectStore.dirty (templist);
            ObjectStore.fetch (this.mylist);
            templist[i] = this.mylist[i];
         }
         
         // vul de index-positie in
          ObjectStore.dirty (templist);
          templist[index-1] = x;
          if ((x.ODIObjectState & 2) != 0) ObjectStore.dirty(x);
          // x must hold a simple; that simple's database reference is copied into the item's
          // trans_objectdbref.
          x.trans_objectdbref = x.getSimple().getDBReference();
         
         // de rest opnieuw kopieren
         for (i = index ; i <= mycount; i++)
         {
            ObjectStore.dirty (templist);
            ObjectStore.fetch (this.mylist);
            templist[i] = this.mylist[i-1];
         }
           
         // The new array replaces the old one only once it is complete, so an out-of-range call
         // returns before the list is touched.
         if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
         this.mylist= templist;
         
       }
       else
       {
         return -1009;   //index out of bounds
       }

       return returnvalue;
     } // insertCompositeItemAt


    //index from 1 to mycount included (mycount = size), not 0 to mycount-1

    public int replaceCompositeItem(int index, EdiElementCompositeItem x)
    {
       if (ODIObjectState < 0) ObjectStore.fetch(this);
       int returnvalue , mycount ;
       returnvalue = 0;

       if (x == null) return -99;
       
       mycount = this.mylist.length;
       if(index >= 1 && index <= mycount)
       {
          // vul de index-positie in
          ObjectStore.dirty (this.mylist);
          this.mylist[index-1] = x;
          if ((x.ODIObjectState & 2) != 0) ObjectStore.dirty(x);
          x.trans_objectdbref = x.getSimple().getDBReference();
        }
        else
        {
            returnvalue = -1009;   //index out of bounds
        }
        
        return returnvalue;
        
     } // replaceCompositeItem
     
     
    /**
     * Returns 0 for any non-null item and -99 for null. It copies into an array one element longer
     * and puts x last, so it also works on an empty list.
     */
    public int appendCompositeItem (EdiElementCompositeItem x)
    {
       if (ODIObjectState < 0) ObjectStore.fetch(this);

       int returnvalue , mycount ;
       int i;
       EdiElementCompositeItem [] templist;

       returnvalue = 0;
       if (x == null) return -99;

       mycount = this.mylist.length;

       // maak een temp lijst, die een extra element bevat
       templist = new EdiElementCompositeItem [this.mylist.length + 1];

       // recopieer de oude lijst
       for (i = 0; i < mycount ; i++)
       {
            ObjectStore.dirty (templist);
            ObjectStore.fetch (this.mylist);
            templist[i] = this.mylist[i];
       }

       
       // vul de index-positie (laatste) in
        ObjectStore.dirty (templist);
        templist[this.mylist.length] = x;
        if ((x.ODIObjectState & 2) != 0) ObjectStore.dirty(x);
        x.trans_objectdbref = x.getSimple().getDBReference();
        
         
       if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
       this.mylist= templist;

       return returnvalue;
     } // appendCompositeItem  
     
     
     
    //index from 1 to mycount included (mycount = size), not 0 to mycount-1
    //

    public int removeCompositeItem(int index)
    {
       if (ODIObjectState < 0) ObjectStore.fetch(this);

       int returnvalue, mycount ;
       int i;
       EdiElementCompositeItem [] templist;

       returnvalue = 0;

       mycount = this.mylist.length;

       // maak een temp lijst, die een element bevat minder
       templist = new EdiElementCompositeItem [Math.max(this.mylist.length -1, 0)];

      if (index >= 1 && index <= mycount)
      {

         // recopieer uit de oude lijst, van pos 0 tot pos index -1
         for (i = 0; i < index-1 ; i++)
         {
         	ObjectStore.dirty (templist);
            ObjectStore.fetch (this.mylist);
            templist[i] = this.mylist[i];
         }

         
         // de rest opnieuw kopieren
         for (i = index ; i < mycount; i++)
         {
         	ObjectStore.dirty (templist);
            ObjectStore.fetch (this.mylist);
            templist[i-1] = this.mylist[i];
         }


        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.mylist= templist;

      }
      else
      {
         return -1009;  
      }

      return returnvalue;
     } // removeCompositeItem


    // return values
    //       1: citem is NULL
    //       2: object citem not in collection
    public int removeCompositeItem(EdiElementCompositeItem citem)
    {
     if (ODIObjectState < 0) ObjectStore.fetch(this);
     int returnvalue, mycount , index;
       int i;
       EdiElementCompositeItem [] templist;
     boolean found;

     if (citem == null) return 1;

      found =false;
       returnvalue = 0;

       mycount = this.mylist.length;
     // Tracks the 1-based position of the match; after the loop it is one more than the match's
     // array position.
     index = 1;

       // maak een temp lijst, die een element bevat minder
       templist = new EdiElementCompositeItem [Math.max(this.mylist.length -1, 0)];

     // recopieer uit de oude lijst, tot het gezochte item
         for (i = 0; i < mycount ; i++)
         {
          ObjectStore.fetch (this.mylist);
          if (this.mylist[i] == citem)
          {
            found = true;
            break;
          }
          // When the item is absent, this stops the copy before it writes past the shorter array.
          // Example: with three items and no match, i=2 breaks the loop and the method returns 2.
          if (i >= templist.length) break;
         ObjectStore.dirty (templist); 
          templist[i] = this.mylist[i];
          index ++;
         }

      if ( found == false) return 2;
      
      // Moves the items after the match one place to the left, as the index-based remove does.
      for (i = index ; i < mycount; i++)
         {
         	ObjectStore.dirty (templist);
            ObjectStore.fetch (this.mylist);
            templist[i-1] = this.mylist[i];
         }

      
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.mylist= templist;

      return returnvalue;

     }  //removeCompositeItem (EdiElementCompositeItem)
     
     /**
      * Empties the list with a zero-length array rather than null, so methods that read the length
      * keep working.
      */
     public void zapCompositeItems()
     {
       if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
       this.mylist = new EdiElementCompositeItem [0] ;
     }
     
     public EdiElementCompositeItem  [] toCompositeItemArray()
     {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      return this.mylist;
         
        
     }  //toCompositeItemArray

  //****************************************
  // part of interface DBObject
  //****************************************

  public DBObject cloneIt (int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);

    int mycount;
    EdiElementComposite returnobject;
    EdiElementCompositeItem [] newlist;
    EdiElementCompositeItem citem;
    EdiElementSimple simple;
    Object obj;
    Hashtable mysimples;

    mysimples = null;

    returnobject = new EdiElementComposite ();
    
    if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
    returnobject.name = this.name;
    
    {
      if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
      returnobject.description = this.description;
    }

    {
      if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
      returnobject.compositetext = this.compositetext;
    }

    returnobject.indexincollection = this.indexincollection;

    if (this.notes != null)
    {
      {
        if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
        returnobject.notes = this.notes.cloneIt();
      }
    }
    if (this.creationinfo != null)
    {
      {
        if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
        returnobject.creationinfo = this.creationinfo.cloneIt ();
      }
    }

    if (this.dbref != null )
    {
      {
        if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
        returnobject.dbref = this.dbref.cloneIt ();
      }
    }

    if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
    returnobject.timestamp = this.timestamp ;

    // Level 0 returns a header-only copy with a null item list, so getCompositeItemCount returns 0
    // on it.
    if (clonelevel == 0)
    {
      if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty(returnobject);
      returnobject.simples = null;
      returnobject.setCompositeItems(null);
      return returnobject;
    }


    mycount = this.mylist.length;
    
        
    // clonelevel 2 = deep clone, zonder unique attributes clonen
    // clonelevel 3 wordt hetzelfde behandeld
    if (clonelevel == 2 || clonelevel ==3)
    {

      // Each item's own cloneIt decides how its simple is copied; the clone keeps the empty
      // simples table from the constructor.
      newlist = new EdiElementCompositeItem [mycount];

      for (int i=0; i <mycount; i++)
      {
      	ObjectStore.dirty (newlist);
        ObjectStore.fetch (this.mylist);
        newlist[i] = this.mylist[i].cloneIt (clonelevel, refgetter, dbreferences);
      }
      
      if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty (returnobject);
      returnobject.mylist = newlist;
    }
    else // less then level 2: return only uniques references to the simples
    {


      mysimples = new Hashtable (7);

      simple = null;
      citem = null;
      newlist = new EdiElementCompositeItem [mycount];
      obj = null;

      for (int i=0; i <mycount; i++)
      {

        ObjectStore.fetch(this.mylist);
        citem = this.mylist[i];

        citem = citem.cloneIt (clonelevel, refgetter, dbreferences);
        simple = citem.getSimple ();

        // als er een matchende gevonden is, moeten we deze
        // gebruiken, en de reeds gecloneerde verwijderen,

        obj = mysimples.get (simple.getName());
        if (obj == null)
        {
            simple = citem.getSimple ();
            // The hashtable will be filled
            mysimples.put (simple.getName(), simple);
        }
        else
        {
          citem.setSimple ((EdiElementSimple)obj);
        }

        ObjectStore.dirty (newlist);
        newlist[i] = citem;
      } //for
      
      if ((returnobject.ODIObjectState & 2) != 0) ObjectStore.dirty (returnobject);
      returnobject.simples = mysimples;
      returnobject.setCompositeItems(newlist);
    }

    return returnobject;
  }  //cloneIt


    public boolean equals (DBObject obj)
  {
    return false;
  }


  public void setTimeStamp (long stamp)
  {
    if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.timestamp = stamp;
  }

  public long getTimeStamp ()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return timestamp ;
  }


  public boolean isChanged ()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.changeFlag;
  }

  /**
   * Returns a one-element vector holding this object when changeFlag is set, and null, not an
   * empty vector, otherwise.
   */
  public Vector getUpdated ()
  {
    Vector v;

    v = null;
    if (isChanged())
    {
      v = new Vector();
      v.addElement (this);
      return v;
    }
    return v;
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
      this.dbref = ref;
    }
    catch (Exception e)
    {
      ObjectStore.dirty ((Object) this);
    }
  }


  /**
   * Hands field comparison to DBTools, with this object as the left-hand value.
   */
  public int compareTo (String fieldname, Object value2)
      throws ExceptionBadDBObjectVariableValue
  {
    return DBTools.compareTo (fieldname, this, value2);
  }


  public int compareKeyTo(Object obj)
  {
    return 0;
  }


  public String getFieldType (String fieldname)
  {
    return null;
  }


  // Precondition: the variable name is matched case-insensitively
  public Object getVariable (String fieldname)
  {
    Object value;
    String lower;

    value = null;
    if (fieldname == null || fieldname.length() < 2) return null;

    lower = fieldname.toLowerCase();
    
    if (lower.equals ("name"))
    {
      value = (Object) new String(this.getName());
    }

  return value;
}


  /**
   * Ignores both arguments, only marks the object as changed, and always returns 0.
   */
  public int updateValue(String fed, Object obj)
  {
     if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
     this.changeFlag = true;

     return 0;
  }

  public long getPessimisticLockTimestamp ()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return this.pessimisticlocktimestamp ;
  }

  public void setPessimisticLockTimestamp(long ts)
  {
      try
      {
          this.pessimisticlocktimestamp = ts;
      }
      catch (Exception e)
      {
          ObjectStore.dirty ((Object) this);
      }
  }

    /**
     * Derived from the name's hash code, so composites with equal names get the same id; hashCode,
     * by contrast, comes from a counter.
     */
    public int getObjectId()
    {
        return getName().hashCode();
    }

    /**
     * Merges the incoming object mod into this stored object. It checks optimistic locking, keeps
     * the name index in step, copies the header fields, and then links each item to the stored
     * simple with the same name. Returns 0; every failure is an exception.
     */
    public int update(boolean checkoptimisticlocking,
    					DBObject mod,
        long timestampnew,
        GetObjectByRef xobjectgetter,
        OSConnector connector,
        String username,
        boolean updaterefs,
        CollectionInterface tablecollection,
        Object encrypt_key,
        Object checksum_key) throws ExceptionOptimisticLock,
                                    ExceptionDBRefNotFound ,
                                    ExceptionDBObjectRelation,
                                    ExceptionDBManager
    {
    if (ODIObjectState < 0) ObjectStore.fetch(this);

    EdiElementComposite serverobject;
        
        serverobject = (EdiElementComposite)mod;

    // if modified-timestamp != in db-timestamp, then an exception must be thrown
      if ((checkoptimisticlocking == true) && (this.timestamp != serverobject.getTimeStamp()))
        throw new ExceptionOptimisticLock ("ERROR: could not update the EdiElementComposite object with name="+this.name+
                                           ", because of Optimistic Locking; timestamp=:"+serverobject.getTimeStamp()+
                                    ", in DB:"+this.timestamp
                                          );

      if (serverobject.ODIObjectState < 0) ObjectStore.fetch(serverobject);

        // the name is only allowed to get modified if we have a server update
        // Name is the essential UNIQUE variable
      if (!serverobject.name.equals (this.name))
      if (updaterefs == true)
      {
       tablecollection.updateIndexValue (this.getClass(), INDEX_NAME, this.name, serverobject.name,this);
      }

      if (updaterefs == true)
      {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
        // A server update drops the database reference here; mod's reference is taken over at the
        // end only when updaterefs is false.
        this.dbref = null;
      }
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
      this.timestamp = timestampnew;

      if (serverobject.ODIObjectState < 0) ObjectStore.fetch(serverobject);
          
      this.name = serverobject.name;
      this.description = serverobject.description;
      this.compositetext = serverobject.compositetext;
      
      // Notes and creation info are shared with mod by reference, not cloned.
      this.notes = serverobject.notes;
      this.creationinfo = serverobject.creationinfo;
      
      this.indexincollection = serverobject.indexincollection;
      
      Object obj = null;
      DBObject workingsimple = null;
      // The items are taken over from mod, not copied; only each item's simple object is replaced.
      int mycount = serverobject.mylist.length;
      
      EdiElementCompositeItem [] templist = new EdiElementCompositeItem[mycount];
      String simplename;
      
      for (int i=0; i <mycount; i++)
      {
        if (serverobject.ODIObjectState < 0) ObjectStore.fetch(serverobject);
        ObjectStore.fetch(serverobject.mylist);
      	ObjectStore.dirty (templist);
        templist[i] = serverobject.mylist[i];
        
        ObjectStore.fetch(templist);
        simplename = (templist[i].getSimple ()).getName();
        // Looks the simple up by name in the stored EdiElementSimple collection, so the item
        // points at the stored object. A missing simple throws after the header fields above have
        // been overwritten and before the item list is replaced.
        workingsimple = OSCollection.getByName (connector, "EdiElementSimple", simplename, connector.logging);
        if (workingsimple == null)
        {
          ExceptionDBObjectRelation exc =
            new ExceptionDBObjectRelation ("ERROR:ExceptionDBObjectRelation:EdiElementComposite.update():cannot retreive simple:"+simplename);
          throw exc;
        }
        obj = workingsimple;
        ObjectStore.fetch(templist);
        templist[i].setDBObject(workingsimple);
      }
    
      //also reset the mylist
      setItems(templist);
      
      // dbref is only taken over when this is not a server update
      if (updaterefs == false)
        setDBReference(mod.getDBReference ());

        return 0;
    }

public int getIndexInCollection ()
{
    return this.indexincollection;
}

public void setIndexInCollection (int temp)
{
    this.indexincollection = temp;
}


    /**
     * Method deleteObjectRelations
     *
     * checks the relations before deleting the object:
     * if an EdiSegmentStructure still uses this composite, it cannot be deleted
     *
     */
     
    public boolean deleteObjectRelations (OSConnector conn, String usernr, int p_thread)

      throws  ExceptionDBObjectRelation,
              ExceptionDBManager ,
              ExceptionPLockExists,
              ExceptionPLockTimeout

    {
    // Returns true when the query finds no EdiSegmentStructure using this composite; otherwise it
    // throws and names the first match.
    EdiSegmentStructure seg;
    ResultSet xresult;
    DBQuery dbquery;
    OSCollection coll;
    Object obj;
    int vsize;

         
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    seg = null;
    xresult = null;
    dbquery = null;
    obj = null;
    vsize = 0;

    // A null connector or a missing EdiSegmentStructure collection is also reported as a relation
    // error, so the delete cannot proceed.
    if ((Object)conn == null)
      throw new ExceptionDBObjectRelation ("ERROR: Cannot delete EdiElementComposite:"+this.name+"; NULL connector");

    coll = conn.getCollection ("EdiSegmentStructure");
    if (coll == null)
      throw new ExceptionDBObjectRelation ("ERROR: Cannot delete EdiElementComposite:"+this.name+"; NULL EdiSegmentStructure collection");
       
        try
        {
   // de element composite wordt gekoppeld aan de segmentstructuur;
   // we zoeken ze even op door middel van een query
   // hasComposite(naam)
          dbquery = new DBQuery ("hasComposite(\""+this.name+"\")",
                              EdiSegmentStructure.class, false, "",false, false, 2, false);
          // Runs the hasComposite query, built with this composite's name in quotes, over the
          // EdiSegmentStructure collection; only the first result is named in the error.
          xresult = coll.query (dbquery, conn.logging, true, 0, null);


          if (xresult != null)
          {
                if (xresult.getObjects() != null)
              if (xresult.getObjects().size() > 0)
                {
                  seg = (EdiSegmentStructure)xresult.getObjects().elementAt (0);
                  throw new ExceptionDBObjectRelation ("ERROR:Object-Relation: Cannot delete EdiElementComposite:"+this.name+
                                                       "; is part of "+" EdiSegmentStructure:"+seg.getName());
                }
          }
          return true;
        }
        catch (DeadlockException e)
        {
            // Store deadlocks and bad query values are rethrown as ExceptionDBManager, keeping the
            // original message.
            throw new ExceptionDBManager ("Deadlock: "+e.getMessage());
        } catch (ExceptionBadDBObjectVariableValue e)
        {
            throw new ExceptionDBManager ("BadDBObjectVariableValue: "+e.getMessage());
        }
        
    }  //  deleteObjectRelations

    
    /**
     * Before the composite is added, each item's simple is replaced by the stored EdiElementSimple
     * with the same name, so the items point at stored objects. An item with no simple, or a name
     * not found, throws ExceptionDBObjectRelation; otherwise the result is true.
     */
    public boolean addDBObject(OSConnector connectorobj, int environment,  OSCollection Coll, String logstring, RootInterface ses, SequentialKeyHandler keyhandler)
          throws ExceptionDBObjectRelation,
                ExceptionDBManager
    {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      
        boolean returnvalue;
        DBObject dbobj;
        Object obj;
        int mycount;
        EdiElementSimple xsimple;
        String simplename;
                        
        returnvalue = true;
        obj = null;
        dbobj = null;
        mycount = this.mylist.length;
        
        simplename= "";
        xsimple = null;
        
        //moet composites opvullen: 
        // zoeken naar de simples die hier in zitten
        //gooi fout als hij geen simple kan vinden
        // link tussen composite-item en simple bestaat
        for (int i=0; i < mycount; i++)
        {
        	ObjectStore.fetch(this.mylist);
            xsimple = this.mylist[i].getSimple();
            
            if (xsimple == null)
            {
                ExceptionDBObjectRelation exc =
                    new ExceptionDBObjectRelation ("ERROR:ExceptionDBObjectRelation:EdiElementComposite.add():child simple null");
                throw exc;
            }
            simplename = xsimple.getName();
        	
        	dbobj = OSCollection.getByName (connectorobj, "EdiElementSimple", simplename, connectorobj.logging);
        	if (dbobj == null)
        	{
          		ExceptionDBObjectRelation exc =
          			new ExceptionDBObjectRelation ("ERROR:ExceptionDBObjectRelation:EdiElementComposite.add():cannot retreive simple:"+simplename);
          		throw exc;
        	}
        	
        	//postcondition is dat simple bestaat
        	xsimple = (EdiElementSimple)dbobj;
        	        	
        	ObjectStore.fetch(this.mylist);
        	this.mylist[i].setSimple (xsimple);
        }
        
        return returnvalue;
    }  //addDBObject
    
    
      /**
  * Method getTableInfo
  * returns array containing
  * a: name
  * b: display (empty)
  * c: composite text
  * @return
  *
  */
  public String [] getTableInfo()
  {
  	String [] returnvalue;
  	String temps;
  	
  	returnvalue = new String[3];
  	temps = "";
  	
    ObjectStore.dirty(returnvalue);
  	returnvalue[0] = getName();
  	 
    ObjectStore.dirty(returnvalue);
    returnvalue[1] =    "";

    ObjectStore.dirty(returnvalue);
    returnvalue[2] =   getCompositeText();
    
  	return returnvalue;
  }  //getTableInfo

  
    
    /**
     * Formats as the name, " : " and the composite text; a null field appears as "null" through
     * string concatenation.
     */
    public String toString()
    {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
        return this.name+" : "+this.compositetext;
    }
	
	  /**
	   * Passes the table and the getter to each item in list order; every item fills its own
	   * references.
	   */
	  public void fillDBReferences(Hashtable dbreferences, GetObjectByRef refgetter)
    {
      if (ODIObjectState < 0) ObjectStore.fetch(this);
      int mycount = this.mylist.length;
      
    	for (int i=0; i < mycount; i++)
    	{
    		ObjectStore.fetch(this.mylist);
    		this.mylist[i].fillDBReferences (dbreferences, refgetter);
    	}
    	
    }  // fillDBReferences
    
    public String getVersion()
    {
    	return this.VERSION;
    }


    public void setChanged (boolean value)
  {
      if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
    this.changeFlag = value;
  }


public void setAllValues (Hashtable ht)
{
}  //setAllValues


public Hashtable getAllValues ()
{
  return new Hashtable();
}
    
    // **** ODI version *****************************************************
    // *************************************************************************
    private transient ObjectReference ODIref;
    /**
     * State byte checked by the accessors: negative means fetch before reading, and bit 2 set
     * means dirty before writing. It is transient, so it is not among the stored fields.
     */
    public transient byte ODIObjectState;
    /**
     * Class metadata looked up once by full class name; initializeContents and flushContents use
     * it to address fields by number.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get ("be.obvovik.jc.core.EdiElementComposite");

    public ObjectReference ODIgetRef()	 										 {return ODIref;}
    public void ODIsetRef(ObjectReference objref)							 {ODIref = objref;}
    public byte ODIgetState()												 {return ODIObjectState;}
    public void ODIsetState(byte odibytes)									 {ODIObjectState = odibytes;}

    /**
     * Object.clone makes a shallow copy, so fields such as mylist are shared with the original.
     * The copy gets a fresh counter-based hash code, no store reference and state 0, so it is an
     * in-memory object not tied to the stored original.
     */
    protected synchronized Object clone() throws CloneNotSupportedException
    {
    	if (ODIObjectState<0) ObjectStore.fetch(this);
        EdiElementComposite o = (EdiElementComposite)super.clone ();
        o.ODITheHashCode = o.ODIComputeHashCode ();
        o.ODIref =null;
        o.ODIObjectState = 0;
        return o;
    }

    /**
     * Fetches first so the stored hash code is loaded, then returns it; two composites with equal
     * names still get different hash codes.
     */
    public int hashCode(){
    	if (ODIObjectState<0) ObjectStore.fetch(this);
        return ODITheHashCode;
    }
	
    private int ODIComputeHashCode() {
        return HashPersistent.getNextHashCode();
    }
	// **********************************************************************

	public EdiElementComposite (ClassInfo Info) {
	}
	/**
	 * Loads the eight stored fields by numbers 1 to 8 from the generic form, and the numbering
	 * must match flushContents. changeFlag, dbref, pessimisticlocktimestamp and simples are not
	 * among them, so they are not filled from the store here.
	 */
	public void initializeContents(GenericObject generic) {
		ClassInfo classinfo = myOdiClassInfoInstance;
		ODITheHashCode = generic.getIntField (1, classinfo);
		name = generic.getStringField (2, classinfo) ;
		description = generic.getStringField (3, classinfo) ;
		compositetext = generic.getStringField (4, classinfo) ;
		notes = (Notes)generic.getClassField (5, classinfo) ;
		creationinfo = (CreationInfo)generic.getClassField (6, classinfo) ;
		mylist = (EdiElementCompositeItem [])generic.getArrayField (7, classinfo) ;
		timestamp = generic.getLongField (8, classinfo) ;
	}
	/**
	 * Writes the same eight fields, under the same numbers, that initializeContents reads.
	 */
	public void flushContents(GenericObject generic) {
		ClassInfo classinfo = myOdiClassInfoInstance;
		generic.setIntField (1, ODITheHashCode, classinfo);
		generic.setStringField (2, name, classinfo);
		generic.setStringField (3, description, classinfo);
		generic.setStringField (4, compositetext, classinfo);
		generic.setClassField (5, notes, classinfo);
		generic.setClassField (6, creationinfo, classinfo);
		generic.setArrayField (7, mylist, classinfo);
		generic.setLongField (8, timestamp, classinfo);
	}
	/**
	 * Resets those eight fields; mylist becomes null, so getListCount reports 0 until the contents
	 * are loaded again.
	 */
	public void clearContents() {
		ODITheHashCode = 0;
		name = null;
		description = null;
		compositetext = null;
		notes = null;
		creationinfo = null;
		mylist = null;
		timestamp = 0;
	}
}
