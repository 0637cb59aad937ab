package be.obvovik.jc.core;

import be.obvovik.jc.dataunit.DataUnitMapping;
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

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class that represents a dataset of mappings, which describe the mapping operations between 2 datastructures
 * 
 */

public abstract class AbstractMappingSet implements DBObject, IPersistent {
    static final long serialVersionUID = 7738825063526719611L;
    public static final String VERSION = "1.0.020 (20/05/2003)";
    /** the name of the index (on the name attribute) in the OODBMS database */
    public static final String INDEX_NAME = "getName()";
    /**
     * Offset added to the 1-based position of a map resource so its ids stay apart from those of
     * ordinary mappings; see getDataUnitMappingResources.
     */
    public static final int OFFSET_MAPPINGID_MAPRESOURCES = 10000;

    public DBReference dbref;
    private String name;
    private String description;
    private Notes notes;
    private CreationInfo creationinfo;
    private boolean receivable;
    private String linkeddatastructurename;
    private long timestamp;
    protected AbstractMapping[] mylist;
    protected AbstractMapping[] mapresources;
    private String rootbegintag;
    private String rootendtag;
    private String messagebegintag;
    private String messageendtag;
    private AbstractMappingSet linkedmappingset;
    private EdiMappingRules maprules;
    /**
     * Set by the tracked setters and by list edits, and read by getUpdated(). The
     * double-underscore setters, setTimeStamp, setLinkedMappingSet and setEdiMappingRules leave it
     * alone.
     */
    public boolean changeFlag;
    public long pessimisticlocktimestamp;
    /**
     * Not stored; -1 means no position has been set yet.
     */
    public transient int indexincollection;

    /** cached class object, used when updating the name index */
    static Class abstractMappingSetClass;

    /**
     * constructor
     */
    public AbstractMappingSet() {
        super();
        dbref = new DBReference();
        name = "";
        description = "";
        notes = null;
        creationinfo = null;
        receivable = true;
        linkeddatastructurename = "";
        timestamp = 0;
        // mylist starts empty rather than null, so the list methods that read mylist.length work
        // on a new set.
        mylist = new AbstractMapping[0]; // 0 or more 
        // mapresources may stay null; readers check for null or length 0.
        mapresources = null; // 0 or more 

        rootbegintag = "UNB";
        rootendtag = "UNZ";
        messagebegintag = "UNH";
        messageendtag = "UNT";
        linkedmappingset = null;

        maprules = new EdiMappingRules();

        changeFlag = false;
        pessimisticlocktimestamp = 0;
        indexincollection = -1;
    }

    /**
     * Get the name of this mappingset
     */
    public String getName() {
        // A negative state means the fields are not loaded yet; fetch must run before any
        // persistent field is read, here and in every getter.
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return name;
    }

    /**
     * Get the description of this mapping set
     */
    public String getDescription() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return description;
    }

    /**
     * Get the creation info (creation date) for this mappingset
     */
    public CreationInfo getCreationInfo() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return creationinfo;
    }

    /**
     * Get the notes for this mapping set
     */
    public Notes getNotes() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return notes;
    }

    /**
     * Get 'receivable' flag (whether or not this system can receive data via this mappingset)
     */
    public boolean getReceivable() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return receivable;
    }

    /**
     * Get datastructurename (part of the body of the source message) for this mapping set
     */
    public String getLinkedDataStructureName() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return linkeddatastructurename;
    }

    /**
     * Get the mapping resources (mappings that are executed once per group of messages) for this mapping set
     */
    public AbstractMapping[] getMapResources() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return mapresources;
    }

    /**
     * Get the begin tag of the root segment in a multi-message file
     */
    public String getRootBeginTag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return rootbegintag;
    }

    /**
     * Get end tag for root segment in multi-message file
     */
    public String getRootEndTag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return rootendtag;
    }

    /**
     * Get the begin tag for a single message inside a multi-message file
     */
    public String getMessageBeginTag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return messagebegintag;
    }

    /**
     * Get the end tag for a single message inside a multi-message file
     */
    public String getMessageEndTag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return messageendtag;
    }

    /**
     * Get possible linked mappingset for this mapping set
     */
    public AbstractMappingSet getLinkedMappingSet() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return linkedmappingset;
    }

    /**
     * Get possible edi mappingruleset for this mapping set
     */
    public EdiMappingRules getEdiMappingRules() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return maprules;
    }

    /**
     * Set the name of this mapping set
     * @param s
     */
    public void setName(String s) {
        // When bit 0x2 is set, the store must be told before the field changes; writing without
        // dirty would lose the change at commit.
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        name = s;
        changeFlag = true;
    }

    /**
     * set the description of this mapping set
     * @param s
     */
    public void setDescription(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        description = s;
        changeFlag = true;
    }

    /**
     * set the creationinfo for this mapping set
     * @param c
     */
    public void setCreationInfo(CreationInfo c) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        creationinfo = c;
        changeFlag = true;
    }

    /**
     * set the notes for this mapping set
     * @param n
     */
    public void setNotes(Notes n) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        notes = n;
        changeFlag = true;
    }

    /**
     * set receivable flag for this mapping set
     * @param b
     */
    public void setReceivable(boolean b) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        receivable = b;
        changeFlag = true;
    }

    /**
     * set the linked data structure name for this mapping set
     * @param s
     */
    public void setLinkedDataStructureName(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        linkeddatastructurename = s;
        changeFlag = true;
    }

    /**
     * set the mapresources (mappings that are executed once per group of messages) for this mapping set
     * @param res
     */
    public void setMapResources(AbstractMapping[] res) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        mapresources = res;
        changeFlag = true;
    }

    /**
     * set the begin tag for the root segment in a multi-message file for this mapping set
     * @param s
     */
    public void setRootBeginTag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        rootbegintag = s;
        changeFlag = true;
    }

    /**
     * set the end tag for the root segment in a multi-message file for this mapping set
     * @param s
     */
    public void setRootEndTag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        rootendtag = s;
        changeFlag = true;
    }

    /**
     * set the begin tag for a message inside a multi-message file for this mapping set
     * @param s
     */
    public void setMessageBeginTag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        messagebegintag = s;
        changeFlag = true;
    }

    /**
     * set the end tag for a message inside a multi-message file for this mapping set
     * @param s
     */
    public void setMessageEndTag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        messageendtag = s;
        changeFlag = true;
    }

    /**
     * set linked mapping set
     * @param x
     */
    public void setLinkedMappingSet(AbstractMappingSet x) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        linkedmappingset = x;
    }

    /**
     * set EDI mapping rules
     * @param e
     */
    public void setEdiMappingRules(EdiMappingRules e) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        maprules = e;
    }

    // raw field accessors; the setters below do not touch the change flag

    public String get__name() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return name;
    }

    public String get__description() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return description;
    }

    public CreationInfo get__creationinfo() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return creationinfo;
    }

    public Notes get__notes() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return notes;
    }

    public boolean get__receivable() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return receivable;
    }

    public String get__linkeddatastructurename() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return linkeddatastructurename;
    }

    public AbstractMapping[] get__mapresources() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return mapresources;
    }

    public String get__rootbegintag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return rootbegintag;
    }

    public String get__rootendtag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return rootendtag;
    }

    public String get__messagebegintag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return messagebegintag;
    }

    public String get__messageendtag() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return messageendtag;
    }

    public AbstractMappingSet get__linkedmappingset() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return linkedmappingset;
    }

    public EdiMappingRules get__edimappingrules() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return maprules;
    }

    public AbstractMapping[] get__mylist() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return mylist;
    }

    public long get__timestamp() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return timestamp;
    }

    public void set__name(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        name = s;
    }

    public void set__description(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        description = s;
    }

    public void set__creationinfo(CreationInfo c) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        creationinfo = c;
    }

    public void set__notes(Notes n) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        notes = n;
    }

    public void set__receivable(boolean b) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        receivable = b;
    }

    public void set__linkeddatastructurename(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        linkeddatastructurename = s;
    }

    public void set__mapresources(AbstractMapping[] res) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        mapresources = res;
    }

    public void set__rootbegintag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        rootbegintag = s;
    }

    public void set__rootendtag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        rootendtag = s;
    }

    public void set__messagebegintag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        messagebegintag = s;
    }

    public void set__messageendtag(String s) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        messageendtag = s;
    }

    public void set__linkedmappingset(AbstractMappingSet x) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        linkedmappingset = x;
    }

    public void set__edimappingrules(EdiMappingRules e) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        maprules = e;
    }

    public void set__mylist(AbstractMapping[] a) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        mylist = a;
    }

    public void set__timestamp(long l) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        timestamp = l;
    }

    /**
     * get the numbers of mappings in this mapping set.
     */
    public int getMappingCount() {
        // A null list counts as 0 mappings.
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        if (mylist != null)
            return mylist.length;

        return 0;
    }

    /**
     * get the mapping, at index 'index' from this mapping set
     * @param index the index of the wanted mapping
     * @return the wanted mapping (AbstractMapping object), if not found, return null
     */
    public AbstractMapping getMapping(int index) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        AbstractMapping returnvalue = null;
        int mycount = mylist.length;

        // An index outside 1..length returns null rather than throwing.
        if (index >= 1 && index <= mycount) {
            AbstractMapping[] xtemp=mylist;
            ObjectStore.fetch(xtemp);
            returnvalue = xtemp[index - 1];
            AbstractMapping xm=returnvalue;
            if ((xm.ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(xm);
            ;
            xm.mapsequenceno = index;
            return returnvalue;
        } else
            return null;
    }

    /**
     * insert the mapping x at index index (index=1...n)
     * @param index the index of the to insert mapping
     * @param x
     * @return an integer < 0, if the mapping could not be inserted, 0 = ok
     *<ul>
     * <li> &lt; 0: error code
     * <li> -1009, indices invalid
     * <li>-99 mapping x was null
     *</ul>
     */
    public int insertMappingAt(int index, AbstractMapping x) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        int returnvalue = 0;
        if (x == null)
            return -99;//map was null
        int mycount = mylist.length;
        AbstractMapping[] templist = new AbstractMapping[mylist.length + 1];
        // For example, n=3 and index=2 give [a, x, b, c].
        if (index >= 1 && index <= mycount) {
            for (int i = 0; i < index - 1; i++) {;ObjectStore.dirty(templist);AbstractMapping[] xtemp=mylist;ObjectStore.fetch(xtemp);templist[i] = xtemp[i];;
            }
            ;ObjectStore.dirty(templist);templist[index - 1] = x;
            for (int i = index; i <= mycount; i++) {;ObjectStore.dirty(templist);AbstractMapping[] xtemp=mylist;ObjectStore.fetch(xtemp);templist[i] = xtemp[i - 1];;
            }
            if ((ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(this);
            ;
            mylist = templist;
            changeFlag = true;
        } else
            return -1009;//indices invalid     

        return returnvalue;
    }

    /**
     * replace mapping at index index with mapping x
     * @param index the index of the to replace mapping
     * @param x
     * @return an integer < 0, if the mapping could not be replaced, 0 = ok
     *  <ul>
     * <li> &lt; 0: error code
     * <li> -1009, indices invalid
     * <li> -99 mapping x was null
     * </ul>
     */
    public int replaceMapping(int index, AbstractMapping x) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        int returnvalue = 0;
        if (x == null)
            return -99;//map was null
        int mycount = mylist.length;
        if (index >= 1 && index <= mycount) {
            AbstractMapping[] xtemp=mylist;
            ObjectStore.dirty(xtemp);
            xtemp[index - 1]=x;
            if ((ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(this);
            ;
            changeFlag = true;
        } else
            return -1009;//indices invalid     

        return returnvalue;
    }

    /**
     * append a mapping to this mapping set
     * @param x the to be appended mapping
     * @return an integer < 0, if the mapping could not be appended, 0 = ok
     * <ul>
     * <li> &lt; 0: error code
     * <li> -99 mapping x was null
     * </ul>
     */
    public int appendMapping(AbstractMapping x) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        int returnvalue = 0;
        if (x == null)
            return -99;//map was null

        int mycount = mylist.length;
        AbstractMapping[] templist = new AbstractMapping[mylist.length + 1];
        for (int i = 0; i < mycount; i++) {;ObjectStore.dirty(templist);AbstractMapping[] xtemp=mylist;ObjectStore.fetch(xtemp);templist[i] = xtemp[i];;
        }
        ;ObjectStore.dirty(templist);templist[mylist.length] = x;
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        mylist = templist;
        changeFlag = true;

        return returnvalue;
    }

    /**
     * remove the mapping at index index. indices are from 1 to n
     * @param index the index of the to remove mapping
     * @return an integer < 0, if the mapping could not be deleted, 0 = ok
     * <ul>
     * <li>&lt; 0: error code
     * <li> -1009, indices invalid
     * </ul>
     */
    public int removeMapping(int index) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        int returnvalue = 0;
        int mycount = mylist.length;
        AbstractMapping[] templist = new AbstractMapping[mylist.length - 1];
        if (index >= 1 && index <= mycount) {
            for (int i = 0; i < index - 1; i++) {;ObjectStore.dirty(templist);AbstractMapping[] xtemp=mylist;ObjectStore.fetch(xtemp);templist[i] = xtemp[i];;
            }
            for (int i = index; i < mycount; i++) {;ObjectStore.dirty(templist);AbstractMapping[] xtemp=mylist;ObjectStore.fetch(xtemp);templist[i - 1] = xtemp[i];;
            }
            if ((ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(this);
            ;
            mylist = templist;
            changeFlag = true;
        } else
            return -1009;//indices invalid     

        return returnvalue;
    }
    /**
     * remove the mapping which matches with the given mapping x from this mappingset
     * @param mapping the to be removed mapping
     * @return 0 = ok, otherwise:
     * <ul>
     * <li> 2: given mapping not found
     * <li> 1: given mapping was null
     * </ul>
     */

    public int removeMapping(AbstractMapping mapping) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        if (mapping == null)
            return 1;//mapping null
        if (getIndex(mapping) < 1)
            return 2; //mapping not found!
        boolean found = false;
        int returnvalue = 0;
        AbstractMapping m = null;
        int mycount = mylist.length;
        int index = 1;
        AbstractMapping[] templist = new AbstractMapping[mylist.length - 1];
        // Entries before the match are copied to the same slot; after the loop, index holds the
        // 1-based position of the match, so the shift below starts just past it.
        for (int i = 0; i < mycount; i++) {
            AbstractMapping[] xtemp=mylist;
            ObjectStore.fetch(xtemp);
            m = xtemp[i];
            if (m == mapping) {
                found = true;
                break;
            } else {
                ;ObjectStore.dirty(templist);AbstractMapping[] xxtemp=mylist;ObjectStore.fetch(xxtemp);templist[i] = xxtemp[i];;
                index++;
            }
        }
        if (!found)
            return 2; //mapping not found!

        for (int i = index; i < mycount; i++) {;ObjectStore.dirty(templist);AbstractMapping[] xtemp=mylist;ObjectStore.fetch(xtemp);templist[i - 1] = xtemp[i];;
        }
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        mylist = templist;
        changeFlag = true;

        return returnvalue;
    }

    /**
     * get the index of the mapping
     * @param mapping
     * @return the index (1 till n), -1 if this mapping was not found
     * the value -2 indicates that the mapping x was NULL
     */
    public int getIndex(AbstractMapping mapping) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        int returnvalue = -1;
        if (mapping == null)
            return -2;//map was null
        int mycount = mylist.length;
        for (int i = 0; i < mycount; i++) {
            AbstractMapping[] xtemp=mylist;
            ObjectStore.fetch(xtemp);
            if (xtemp[i] == mapping)
                return i+1;
        }

        return returnvalue;
    }

    /**
     * get all mapping that satisfy conditions provided as arguments
     * @param ds_id1
     * @param ds_id2
     * @param ds_id3
     * @param ds_id4
     * @param getdisabled get also mappings with enabled set to false
     * @param maptype  the type of the map
     * @return an array of mappings that satisfy the conditions
     */
    public AbstractMapping[] getMappings(int ds_id1, int ds_id2, int ds_id3, int ds_id4, boolean getdisabled, int maptype) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        AbstractMapping[] returnvalue = new AbstractMapping[0];
        Vector v = new Vector(5);
        AbstractMapping mapping = null;

        int templength = mylist.length;
        for (int i = 0; i < templength; i++) {
            AbstractMapping[] xtemp=mylist;
            ObjectStore.fetch(xtemp);

            mapping = xtemp[i];
            // A disabled mapping passes only when getdisabled is true.
            if (
                ((mapping.getEnabled() || getdisabled))
                    && (maptype == -1 || mapping.getMappingType() == maptype)
                    && (ds_id1 == -1 || mapping.getDataStructureId1() == ds_id1)
                    && (ds_id2 == -1 || mapping.getDataStructureId2() == ds_id2)
                    && (ds_id3 == -1 || mapping.getDataStructureId3() == ds_id3)
                    && (ds_id4 == -1 || mapping.getDataStructureId4() == ds_id4)
                    && (maptype == -1 || mapping.getMappingType() == maptype))
                    {
                AbstractMapping xm=mapping;
                if ((xm.ODIObjectState & 0x2) != 0)
                  ObjectStore.dirty(xm);
                ;
                xm.mapsequenceno = i + 1;
                v.addElement(mapping);
            }
        }

        returnvalue = new AbstractMapping[v.size()];

        for (int i = 0; i < v.size(); i++) {
            ;ObjectStore.dirty(returnvalue);returnvalue[i] = (AbstractMapping) v.elementAt(i);;
        }
        return returnvalue;

    }

    /**
     * get all mappings that satisfy the conditions from their mappingsets and organize them in groups (MappingStructureItemSet objects)
     * @param ds_id1
     * @param ds_id2
     * @param ds_id3
     * @param ds_id4
     * @param getdisabled : also provide disabled mappings
     * @param maptype_before : rule_before type
     * @param maptype_after : rule_after type
     * @param maptype_between : rule_between type
     * @param maptype_normal : mapping type
     * @return MappingStructureItemSet, or null if no mapping matched
     */
    public MappingStructureItemSet getMappingStructureItemSet(
        int ds_id1,
        int ds_id2,
        int ds_id3,
        int ds_id4,
        boolean getdisabled,
        int maptype_before,
        int maptype_after,
        int maptype_between,
        int maptype_normal)
    {
        MappingStructureItemSet returnvalue = new MappingStructureItemSet();
        AbstractMapping[] p_maps = null;
        Vector notgroupmaps;
        Vector allmapgroups;
        Vector currentmapgroup;
        Vector v;

        int mylength = 0;
        boolean something = false;
        AbstractMapping[] xx = null;
        Object obj = null;

        p_maps = getMappings(ds_id1, ds_id2, ds_id3, ds_id4, getdisabled, maptype_before);
        if (p_maps != null && p_maps.length > 0) {
            something = true;
            returnvalue.beforesegmentmaps = p_maps;
        }
        p_maps = getMappings(ds_id1, ds_id2, ds_id3, ds_id4, getdisabled, maptype_after);
        if (p_maps != null && p_maps.length > 0) {
            something = true;
            returnvalue.aftersegmentmaps = p_maps;
        }
        p_maps = getMappings(ds_id1, ds_id2, ds_id3, ds_id4, getdisabled, maptype_between);
        if (p_maps != null && p_maps.length > 0) {
            something = true;
            returnvalue.betweensegmentmaps = p_maps;
        }
        p_maps = getMappings(ds_id1, ds_id2, ds_id3, ds_id4, getdisabled, maptype_normal);
        // Without any normal mapping, the result holds only the before, after and between lists,
        // and it is null when all of them were empty too.
        if (p_maps != null && p_maps.length >= 1) {

            //there is at least 1 normal mapping
            mylength = p_maps.length;
            notgroupmaps = new Vector();
            allmapgroups = new Vector();
            currentmapgroup = new Vector();

            int vsize = 0;

            xx = null;
            Hashtable groupstable = new Hashtable(5);
            Integer xinteger = null;
            int maxgroupindex = 0;

            // datastructure_id is taken from the first normal mapping only.
            ObjectStore.fetch(p_maps);returnvalue.datastructure_id = p_maps[0].getDataStructureId1();
            for (int i = 0; i < mylength; i++) { 
            	
            	ObjectStore.fetch(p_maps);
            	if (p_maps[i].getIsGroupRepeatRelation()) {
            		
            		ObjectStore.fetch(p_maps);returnvalue.grouprepeatrelation = p_maps[i];
            	}

            	ObjectStore.fetch(p_maps);
            	// A repeat mapping also becomes grouprepeatrelation, overriding an earlier
            	// group-repeat relation, so the last match in the list wins.
            	if (p_maps[i].getMapRepeat()) {
            		
            		ObjectStore.fetch(p_maps);returnvalue.grouprepeatrelation = p_maps[i];
            		returnvalue.mapsegmentrepeat = true;
            	}
                //this mapping is part of a group
                
                ObjectStore.fetch(p_maps);
                if (p_maps[i].getMapGroupIndex() > -1) {
                	
                	ObjectStore.fetch(p_maps);
                	if (p_maps[i].getMapGroupIndex() > maxgroupindex) {
                		
                		ObjectStore.fetch(p_maps);maxgroupindex = p_maps[i].getMapGroupIndex();
                	}
                	// The Hashtable maps a group index to its vector, so mappings with the same
                	// group index end up together even if they are not next to each other.
                	// maxgroupindex is worked out here but is not put into the result.
                	ObjectStore.fetch(p_maps);obj = groupstable.get(new Integer(p_maps[i].getMapGroupIndex()));
                	if (obj == null) {
                		currentmapgroup = new Vector();
                		ObjectStore.fetch(p_maps);groupstable.put(new Integer(p_maps[i].getMapGroupIndex()), currentmapgroup);
                		allmapgroups.addElement(currentmapgroup);
                	} else {
                		currentmapgroup = (Vector) obj;
                	}
                	
                	ObjectStore.fetch(p_maps);currentmapgroup.addElement(p_maps[i]);
                }
                 
                else {
                	ObjectStore.fetch(p_maps);notgroupmaps.addElement(p_maps[i]);
                }
            }
            
            xx = new AbstractMapping[notgroupmaps.size()];
            for (int i = 0; i < xx.length; i++) {
                ;ObjectStore.dirty(xx);xx[i] = (AbstractMapping) notgroupmaps.elementAt(i);;
            }
            returnvalue.notgroupmaps = xx;

            vsize = allmapgroups.size();
            v = new Vector(vsize);
            for (int i = 0; i < vsize; i++) {
                currentmapgroup = (Vector) allmapgroups.elementAt(i);
                xx = new AbstractMapping[currentmapgroup.size()];
                for (int j = 0; j < xx.length; j++) {
                    ;ObjectStore.dirty(xx);xx[j] = (AbstractMapping) currentmapgroup.elementAt(j);;
                }
                v.addElement(xx);
            }

            returnvalue.mappinggroups = v;
        } else {
        	if (something) {
				return returnvalue;
			} else {
				return null;
			}
        }
        return returnvalue;
    }

    /**
     * removes all the mappings from this mapping set
     */
    public void zapMappings() {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        mylist = new AbstractMapping[0];
    }
    /**
     * move mappingtomove before mappingbefore in the current mapping set
     * @param mappingtomove
     * @param mappingbefore
     * @return true if mapping was moved, false failed
     */
    public boolean moveMappingBefore(AbstractMapping mappingtomove, AbstractMapping mappingbefore) {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        boolean returnvalue=true;
        if (mappingtomove == null || mappingbefore == null)
            return false;// could not be done
        if (mappingtomove == mappingbefore || getIndex(mappingbefore) < 1)
            return false; // mapbefore not found
        int tempi=0;
        int index = 0;
        
            tempi=removeMapping(mappingtomove);
            if (tempi != 0)
                return false;// could not be done
            index = getIndex(mappingbefore);
            if (index < 1)
                return false; // mapbefore not found
            tempi=insertMappingAt(index, mappingtomove);
            if ((ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(this);
            ;
            changeFlag = true;
            if (tempi != 0)
                return false;// could not be done
        
        return returnvalue;
    }

    /**
     * get DataUnitMapping objects of the data mappings of this mapping set
     * @param mappings vector that will receive the results
     * @param dbdefinterface
     * @return 0
     */
    public int getDataUnitMappings(Vector mappings, DbDefInterface dbdefinterface) {
        int returnvalue = 0;
        int mapcount=getMappingCount();
        DataUnitMapping dumapping=null;
        AbstractMapping mapping=null;
        Object obj=null;
        Integer integer=null;
        Hashtable h=null;
        h=dbdefinterface.getFieldNameToNumberMappings();
        String fieldname="";
        String dutype="";
        int tempi=-1;
        
        for(int i=1;i<=mapcount;i++){
        		//get all data mappings
            mapping=getMapping(i);
            if(mapping.isDataMapping()){
        				tempi=-1;
        				// The data unit type is built as type1 + "." + type2; for example "A" and
        				// "B" give "A.B", and with field "f" the lookup key becomes "A.B.f".
        				dutype=mapping.getDataUnitType1()+"."+mapping.getDataUnitType2();
        				fieldname=mapping.getFieldName();
        			obj=h.get(new StringBuffer().append(dutype).append(".").append(fieldname).toString());
								//FETCHING FROM HASH TABLE WITH FORMAT dutype.fieldname THE INDEX OF THE FIELD
        			if(obj!=null){
        				tempi=((Integer)obj).intValue();
        			}
        			dumapping=new DataUnitMapping(dutype,fieldname,tempi,i,i);
        			// The id is looked up from the second data unit type alone, not from the
        			// combined type.
        			dumapping.setDuTypeId(dbdefinterface.getDataUnitIdForDataUnitName(mapping.getDataUnitType2()));
        		
        			mappings.addElement(dumapping);
        		}
        }
        
        return returnvalue;
    }

    /**
     * get DataUnitMapping objects of the data mapping resources
     * @param mappings vector that will receive the results
     * @param dbdefinterface
     * @return  0
     */
    public int getDataUnitMappingResources(Vector mappings, DbDefInterface dbdefinterface) 
    {
    	if (ODIObjectState < 0) {
    		ObjectStore.fetch(this);
    	}
        int returnvalue = 0;
        if (mapresources == null || mapresources.length < 1)
            return 0;
        
        int mapcount=mapresources.length;
        Object obj=null;
        Integer integer=null;
        Hashtable h=null;
        
        h=dbdefinterface.getFieldNameToNumberMappings();
        String fieldname="";
        String dutype="";
        int tempi=-1;
		    AbstractMapping mapping=null;
		    DataUnitMapping dumapping=null;
				
        for(int i=1;i<=mapcount;i++){
        		//get all data mappings
						
					AbstractMapping[] xtemp=mapresources;
                    ObjectStore.fetch(xtemp);
        			mapping=xtemp[i-1];
        			
        			if(mapping.isDataMapping()){
        				tempi=-1;
        				dutype=mapping.getDataUnitType1()+"."+mapping.getDataUnitType2();
        				fieldname=mapping.getFieldName();
        			obj=h.get(new StringBuffer().append(dutype).append(".").append(fieldname).toString());
								//FETCHING FROM HASH TABLE WITH FORMAT dutype.fieldname THE INDEX OF THE FIELD
        			if(obj!=null){
        				tempi=((Integer)obj).intValue();
        			}
        			dumapping=new DataUnitMapping(dutype,fieldname,tempi,OFFSET_MAPPINGID_MAPRESOURCES+i,OFFSET_MAPPINGID_MAPRESOURCES+i);
        			dumapping.setDuTypeId(dbdefinterface.getDataUnitIdForDataUnitName(mapping.getDataUnitType2()));
        			// Resource mappings carry their key name as custom value 1.
        			dumapping.setCustomValue1(mapping.getMapResourceKeyName());
        			mappings.addElement(dumapping);
        		}
        }
        return returnvalue;
    }

    /**
     * get the first dbdef name of the first mapping (enabled) of this mapping set
     * @return name of the dbdef: String
     */
    public String getFirstMappedDbDefName() {
        String returnvalue = null;
        int mapcount=getMappingCount();
        AbstractMapping mapping=null;
        
        for(int i=1;i<=mapcount;i++){
        		//get all data mappings
            	mapping=getMapping(i);
            	if(mapping.getEnabled()&&mapping.isDataMapping()){
            		returnvalue=mapping.getDataUnitType1();
            		break;
            	}
        }
   
        return returnvalue;
    }

    /**
     *   returns a full copy of this AbstractMapping Set object
     *<br> : works as follows:
     * <ol>
     * <li>AbstractMapping objects are cloned
     * <li>dependencies are cloned only if the provided level indicates it
     * <li>other string objects are referenced
     * <li>object containment -shells- are cloned
     * </ol>
     *
     * @param clonelevel  indicates the level of depth for cloning
     * @param objectbyrefgetter
     * @param clonedobjects
     */
    public abstract DBObject cloneIt(int clonelevel, GetObjectByRef objectbyrefgetter, Hashtable clonedobjects);

    /**
     * Actual copy of all the variables of this DBObject, to destination. This method is called
     * by all DBObject subclasses. This method uses the cloneIt method of the subclasses.
     * @param destination object into which this object is cloned
     * @param clonelevel level of clone
     */
    public void cloneItAbstract(AbstractMappingSet destination, int clonelevel) {
        if (ODIObjectState < 0) {
            // Copies every field into destination. Strings are shared, while notes, creation info,
            // the DBReference, the mappings, the map resources, the linked set and the rules are
            // cloned.
            ObjectStore.fetch(this);
        }
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.name = name;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.description = description;
        if((destination.ODIObjectState & 0x2) !=0)ObjectStore.dirty(destination);destination.timestamp = timestamp;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.receivable = receivable;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.linkeddatastructurename = linkeddatastructurename;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.rootbegintag = rootbegintag;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.rootendtag = rootendtag;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.messagebegintag = messagebegintag;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.messageendtag = messageendtag;
        destination.indexincollection = indexincollection;
        if (linkedmappingset != null) {
            if ((destination.ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(destination);
            ;
            // The linked mapping set is cloned through its own cloneIt at the same clone level,
            // without a reference getter or a table of cloned objects. A chain of linked sets is
            // therefore cloned link by link.
            destination.linkedmappingset = (AbstractMappingSet) linkedmappingset.cloneIt(clonelevel, null, null);
        }
        // When this set has no linked set, destination's link is cleared as well, so a link left
        // from earlier in destination does not survive the copy.
        if (linkedmappingset == null) {
            if ((destination.ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(destination);
            ;
            destination.linkedmappingset = null;
        }

        //optional shells
        if (notes != null) {
            if ((destination.ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(destination);
            ;
            destination.notes = notes.cloneIt();
        }
        if (creationinfo != null) {
            if ((destination.ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(destination);
            ;
            destination.creationinfo = creationinfo.cloneIt();
        }
        if (dbref != null) {
            if ((destination.ODIObjectState & 0x2) != 0)
              ObjectStore.dirty(destination);
            ;
            destination.dbref = dbref.cloneIt();
        }

        int j = 0;
        if (mylist != null) {
            j = mylist.length;
        }
        Vector newmappings = new Vector();
        AbstractMapping mapping = null;
        // Null entries in mylist are skipped, so the cloned array can be shorter than the source.
        // For example, 5 slots with 1 null give a clone of 4.
        for (int i = 0; i < j; i++) {
            ;ObjectStore.fetch(mylist);mapping = mylist[i];
            if (mapping != null) {
                newmappings.addElement(mapping.cloneIt(clonelevel));
            }
        }

        AbstractMapping[] xx = new AbstractMapping[newmappings.size()];

        j = newmappings.size();
        for (int i = 0; i < j; i++) {
            ;ObjectStore.dirty(xx);xx[i] = (AbstractMapping) newmappings.elementAt(i);;
        }
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.mylist = xx;

        j = 0;
        if (mapresources != null) {
            j = mapresources.length;
        }

        newmappings = new Vector();
        mapping = null;
        for (int i = 0; i < j; i++) {
            ;ObjectStore.fetch(mapresources);mapping = mapresources[i];
            if (mapping != null) {
                newmappings.addElement(mapping.cloneIt(clonelevel));
            }
        }

        xx = new AbstractMapping[newmappings.size()];

        j = newmappings.size();
        for (int i = 0; i < j; i++) {
            ;ObjectStore.dirty(xx);xx[i] = (AbstractMapping) newmappings.elementAt(i);;
        }
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        destination.mapresources = xx;
        if ((destination.ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(destination);
        ;
        // The rules are always cloned at level 9, whatever clonelevel was passed. maprules must
        // not be null at this point.
        destination.maprules = (EdiMappingRules) maprules.cloneIt(9, null, null);
    }
    /**
     *compares this AbstractMappingSet with another DBObject
     * @param obj another DBObject
     * @return always false
     */
    //*Implementations of the DBObject interface (including the equals() function)*
    public boolean equals(DBObject obj) {

        return false;
    }
    /**
     * set timestamp (long) for optimistic locking
     * @param stamp
     */
    public void setTimeStamp(long stamp) {
        if ((ODIObjectState & 0x2) != 0)
          ObjectStore.dirty(this);
        ;
        timestamp = stamp;
    }
    /**
     * get the timestamp (long) 
     * @return long representing timestamp
     */
    public long getTimeStamp() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return timestamp;
    }
    /**
     * return if flag for changes is true (is changed)
     * @return true if changed (this object), else false
     */
    public boolean isChanged() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return changeFlag;
    }
    /**
     * return a vector with this object for use in the super(DBObject) method called update
     * @return Vector, or null when this object is not changed
     */
    public Vector getUpdated() {
        Vector v = null;
        if (isChanged()) {
            v = new Vector();
            v.addElement(this);
            return v;
        } else
            return null;
    }

    /**
     * return the DBReference of this object,
     * a reference that holds useful info to get synchronous with to OODBMS store
     *
     * @return DBReference or null when not yet set for this object
     */
    public DBReference getDBReference() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return dbref;
    }
    /**
     * set the DBReference of this object, a reference that holds some useful info to get to the OODBMS store
     *
     * @param d
     */
    public void setDBReference(DBReference d) {
        // The assignment cannot throw, so the catch is never reached. The DBReference is set
        // without the dirty check the other setters make.
        try {
            dbref = d;
        } catch (Exception e) {
            ObjectStore.dirty((Object) this);
        }

    }

public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue 
{
	return DBTools.compareTo(fieldname, this, value);

}
//This method provides  the keycompareTo() function.
public int compareKeyTo(Object value) {
		return 0;
}
/**
 * return the type of the given object's variable
 *  @param fieldname name of the variable
 *	@return null
 */
public String getFieldType(String fieldname) {
		
	return null;
} 
/** return the Object value of the given object's variable value 
*	@param s name of the variable
*	@return value
*/
public Object getVariable(String s)
{
		Object returnvalue = null;
	
		// Only "name" is recognized, in any letter case; other names, and names shorter than 2
		// characters, give null.
		if (s != null && s.length() >= 2) 
		{
		    String  ss = s.toLowerCase();
		  if (ss.equals("name")) {
		  					returnvalue = new String(getName());
		}
		
		return returnvalue;
	} else {
		return null;
	}
}
/** marks this object as changed; the new value itself is not applied
*	@param  fieldname name of the variable
*	@param  newvalue new value
*	@return 0
*/
public int updateValue(String fieldname, Object newvalue) {
	
	if((ODIObjectState & 0x2) != 0)
	  ObjectStore.dirty(this);
	;

	changeFlag=true;
	
	return 0; //no database dependencies
}

    /**
     * Set pessimistic lock timestamp
     * @param l long
     */
    public void setPessimisticLockTimestamp(long l) {
      if ((ODIObjectState & 0x2) != 0)
        ObjectStore.dirty(this);
      ;
      pessimisticlocktimestamp = l;
    }
    /**
     * get the pessimistic lock timestamp
     * @return long pessimistic lock timestamp
     */
    public long getPessimisticLockTimestamp() {
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return pessimisticlocktimestamp;
    }

    /**
     * The id is the hash of the name, so renaming changes it, and two sets with the same name
     * share it. The name must not be null.
     */
    public int getObjectId() {
    	
        return getName().hashCode();
    }

    /**
     *  Update this object with new variables (from modifiedobject). 
     *  This method is called by all update() methods of subclasses of DBObject
     *
     * @param checklock
     * @param modobject
     * @param newtimestamp
     * @param objectbyrefgetter
     * @param conn
     * @param source
     * @param isserverupdate
     * @param p_oscoll
     * @param helper
     * @param helper2
     * @return
     * @throws ExceptionOptimisticLock
     * @throws ExceptionDBRefNotFound
     * @throws ExceptionDBObjectRelation
     * @throws ExceptionDBManager
     */

    public abstract int update(
        boolean checklock,
        DBObject modobject,
        long newtimestamp,
        GetObjectByRef objectbyrefgetter,
        OSConnector conn,
        String source,
        boolean isserverupdate,
        CollectionInterface p_oscoll,
        Object helper,
        Object helper2)
        throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager;

    /**
     *  UPDATE ALL Variables of this DBObject, to modifiedobject. 
     *  This method is called by all the update() methods of subclasses of DBObject
     *
     * @param checklock
     * @param modobject
     * @param newtimestamp
     * @param objectbyrefgetter
     * @param conn
     * @param source
     * @param isserverupdate
     * @param p_oscoll
     * @param helper
     * @param helper2
     * @return 0
     * @throws ExceptionOptimisticLock
     * @throws ExceptionDBRefNotFound
     * @throws ExceptionDBObjectRelation
     * @throws ExceptionDBManager
     */

      public int updateAbstract(
        boolean checklock,
        DBObject modobject,
        long newtimestamp,
        GetObjectByRef objectbyrefgetter,
        OSConnector conn,
        String source,
        boolean isserverupdate,
        CollectionInterface p_oscoll,
        Object helper,
        Object helper2)
        throws
            ExceptionOptimisticLock,
            ExceptionDBRefNotFound,
            ExceptionDBObjectRelation,
            ExceptionDBManager,
            ExceptionDBObjectRelation,
            ExceptionDBManager {
		
        int returnvalue = 0;
        // Copies every persistent field of modobject into this object. modobject must be an
        // AbstractMappingSet, or the cast throws ClassCastException.
        AbstractMappingSet modifiedobject=null;
	modifiedobject=(AbstractMappingSet) modobject;
	
		if(ODIObjectState<0){ObjectStore.fetch(this);}
		// Optimistic lock: the update goes ahead only when the caller's copy carries the same
		// timestamp as this stored object. For example, stored 1000 against modified 1000 passes,
		// while stored 1200 against 1000 throws ExceptionOptimisticLock and nothing is changed.
		if(checklock){
			if(timestamp!=modifiedobject.getTimeStamp()){
		    	throw new ExceptionOptimisticLock("ERROR: could not update the AbstractMappingSet object with name="+getName()+", because of Optimistic Locking; timestamp=:"+modifiedobject.getTimeStamp()+", in DB:"+timestamp);
		    }
			  
		}
		
	                // The name index must be moved from the old name to the new one while
	                // this.name still holds the old value, so this runs before the name is
	                // overwritten. Only a server update touches the index, and it then needs
	                // p_oscoll.
	                if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}if(!modifiedobject.name.equals(this.name)){
	                    if(isserverupdate){
	                        // The class object is looked up once and kept in
	                        // abstractMappingSetClass for later updates.
	                        Class c=abstractMappingSetClass==null?
																	(abstractMappingSetClass=classForName("be.obvovik.jc.core.AbstractMappingSet")):
																		abstractMappingSetClass;
	                		
	                        	p_oscoll.updateIndexValue(c,AbstractMappingSet.INDEX_NAME,this.name,modifiedobject.name,this);
	                    }
	                }

		// On a server update the DBReference is cleared; otherwise the caller's reference is taken
		// over.
		if(isserverupdate) {if((ODIObjectState & 0x2) != 0)ObjectStore.dirty(this);dbref=null;}
		else{setDBReference(modifiedobject.getDBReference());}

		// The new timestamp is set by the caller, so the next optimistic check compares against
		// newtimestamp and not against the timestamp of modobject.
		if((ODIObjectState & 0x2) != 0)ObjectStore.dirty(this);timestamp = newtimestamp;
		if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}name = modifiedobject.name;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}description = modifiedobject.description;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}notes = modifiedobject.notes;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}creationinfo = modifiedobject.creationinfo;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}receivable = modifiedobject.receivable;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}linkeddatastructurename = modifiedobject.linkeddatastructurename;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}rootbegintag = modifiedobject.rootbegintag;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}rootendtag = modifiedobject.rootendtag;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}messagebegintag = modifiedobject.messagebegintag;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}messageendtag = modifiedobject.messageendtag;
        // The mapping arrays are taken over by reference, so this object and modobject share the
        // same array objects afterwards.
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}mylist = modifiedobject.mylist;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}mapresources = modifiedobject.mapresources;

        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}linkedmappingset = modifiedobject.linkedmappingset;
        
        // indexincollection is transient and is copied without a fetch, because it is not held in
        // the store.
        indexincollection = modifiedobject.indexincollection;
        if(modifiedobject.ODIObjectState<0){ObjectStore.fetch(modifiedobject);}maprules = modifiedobject.maprules;

        return returnvalue;
    }
    /**
     * get index in collection of this object
     * @return int
     */
    public int getIndexInCollection() {

        return indexincollection;
    }
    /**
     * set the index in collection for this object
     * @param i
     */
    public void setIndexInCollection(int i) {

        indexincollection = i;
    }

    /** 
	*  this method is called when a delete or deletewithreplication call is executed for this object
	*  this function is called previous to the actual action
	*  
	*	@param conn 
	*  @param source
     * @param level
	*  @return  true ok, false:cancel the action
     * @throws ExceptionDBObjectRelation
     * @throws ExceptionDBManager
     * @throws ExceptionPLockExists
     * @throws ExceptionPLockTimeout
	*/ 
public boolean deleteObjectRelations(OSConnector conn,String source,int level) throws ExceptionDBObjectRelation,ExceptionDBManager,ExceptionPLockExists,ExceptionPLockTimeout{
	boolean returnvalue=true;

	return returnvalue;
}  
/** called when this object is added to the collection ´p_coll´; does nothing here
* 
* @param conn
* @param  p_coll the collection at card. 0.. side of the relation
* @param source 
* @param p_code connectorcode
* @param rootp
* @param keyhandler
* @exception ExceptionDBObjectRelation relation error
* @exception ExceptionDBManager other error
* @return always true
* @see DBObject#addDBObject
*/  
public boolean addDBObject(
	OSConnector conn,
	int p_code,
	OSCollection p_coll,
	String source,
	RootInterface rootp,
	SequentialKeyHandler keyhandler)
	throws ExceptionDBObjectRelation, ExceptionDBManager {
    	boolean returnvalue=true; //if false returned: this object wasnot updated in this collection. no exception thrown

		return returnvalue;
	}

public String toString()
{
	String returnvalue = "";
	if(ODIObjectState < 0){ObjectStore.fetch(this);}

	returnvalue = name + " : " + description;
	
	return returnvalue;
}
  
	public String getVersion() {
		
		return VERSION;
	}
  
public void setChanged(boolean b){
	if((ODIObjectState & 0x2) != 0)
	  ObjectStore.dirty(this);;changeFlag=b;
}
/**
 * does nothing for this class
 */
public void setAllValues(Hashtable values) {
	
	
}
/**
 * returns an empty hashtable for this class
 */
public Hashtable getAllValues() {
	Hashtable returnvalue=new Hashtable();
	
	
	return returnvalue;
}
public String getClassName() {
	return "MappingSet";
}

/**
 * get the first non-empty data unit type 1 of the mappings of this mapping set
 */
public String getMainDbDefName() {
	if(ODIObjectState < 0){ObjectStore.fetch(this);}
	String s=null;
	String ss="";
	
	if(mylist!=null){
			for(int i=0;i<mylist.length;i++){
				;ObjectStore.fetch(mylist);ss=mylist[i].getDataUnitType1();
				if(ss!=null&&ss.trim().length()>0){
					return ss;
				}
			}
	}

	return s;
}
/**
 * Collects and prints [data structure id, "type1.type2"] for each enabled mapping, or for each
 * mapping when printdisabled is true. A mapping is included if it is a group-repeat relation or
 * does not repeat. An empty list returns an empty vector.
 */
public Vector printGroupRelations(PrintWriter pw, boolean printdisabled){
	if(ODIObjectState < 0){ObjectStore.fetch(this);}
	Vector returnvalue=new Vector();
	if(mylist==null||mylist.length<1){
		return returnvalue;
	}
	AbstractMapping xmap=null;
	Object[] objs=null;

	for(int i=0;i<mylist.length;i++){
		;ObjectStore.fetch(mylist);xmap=mylist[i];
		if(xmap!=null&&(xmap.getEnabled()||printdisabled)){
					if(xmap.getIsGroupRepeatRelation()||!xmap.getMapRepeat()){
						objs=new Object[2];    
						ObjectStore.dirty(objs);objs[0]=new Integer(xmap.getDataStructureId1());
						ObjectStore.dirty(objs);objs[1]=new String(xmap.getDataUnitType1()+"."+xmap.getDataUnitType2());
						returnvalue.addElement(objs);
                                                    ;ObjectStore.fetch(objs);pw.println(xmap.getDataStructureRef1()+"("+objs[0]+")");
                                                    ;ObjectStore.fetch(objs);pw.println("\t -> "+objs[1]);
					}
		}
	}

	return returnvalue;
}

/**
 * @return the chain of linked mapping sets, or null if there is none
 */
public AbstractMappingSet[] getLinkedMappingSets() {
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
	AbstractMappingSet[] returnvalue=null;
	
	AbstractMappingSet xset=null;
	Vector v=new Vector();
	if(linkedmappingset==null){
		return null;
	}
	
	xset=linkedmappingset;
	while(xset!=null){
		v.addElement(xset);
		if(xset.ODIObjectState<0){ObjectStore.fetch(xset);}
		xset=xset.linkedmappingset;
	}
	returnvalue=new AbstractMappingSet[v.size()];
	for(int i=0;i<returnvalue.length;i++){
		ObjectStore.dirty(returnvalue);returnvalue[i]=(AbstractMappingSet) v.elementAt(i);
	}
	
	return returnvalue;
}

/**
* loads the class with the given name
* @param className
* @return the class
*/
static Class classForName(String className)
{
try
{
	return Class.forName(className);
}
catch (ClassNotFoundException e)
{
		throw new NoClassDefFoundError(e.getMessage());
}
}
	//======================================================================
	// Implementation of IPersistent
	//======================================================================

	transient private ObjectReference ODIref;

	public ObjectReference ODIgetRef()
			{
			return ODIref;
			}

	public void ODIsetRef( ObjectReference ref )
			{
			ODIref = ref;
			}

	transient public byte ODIObjectState;

	public byte ODIgetState()
			{
			// Bit 0x2 is tested before writes and a negative value before reads throughout this
			// class.
			return ODIObjectState;
			}

	public void ODIsetState( byte state )
			{
			ODIObjectState = state;
			}

	/**
	 * Constructor used by the store when it builds the object; fields are filled later by
	 * initializeContents.
	 */
	public AbstractMappingSet(ClassInfo info) { }

	protected synchronized Object clone() throws CloneNotSupportedException
		{
		if(ODIObjectState<0){ObjectStore.fetch(this);}
		AbstractMappingSet theClone = (AbstractMappingSet) super.clone();
		theClone.ODITheHashCode = theClone.ODIComputeHashCode();
		theClone.ODIref = null;
		theClone.ODIObjectState = 0;
		return theClone;
		}
	
	private int ODITheHashCode = HashPersistent.getNextHashCode();
	
	public int hashCode()
		{
		if(ODIObjectState<0){ObjectStore.fetch(this);}
		return ODITheHashCode;
		}

	private int ODIComputeHashCode()
		{
		return HashPersistent.getNextHashCode();
		}
	
	static ClassInfo myOdiClassInfoInstance =
			ClassInfo.get( "be.obvovik.jc.core.AbstractMappingSet" );

	public void initializeContents( GenericObject ODIgo )
			{
		ClassInfo myOdiClassInfoInstance = AbstractMappingSet.myOdiClassInfoInstance;
		ODITheHashCode = ODIgo.getIntField( 1, myOdiClassInfoInstance );
		name = ODIgo.getStringField( 2, myOdiClassInfoInstance );
		description = ODIgo.getStringField( 3, myOdiClassInfoInstance );
		notes = (Notes) ODIgo.getClassField( 4, myOdiClassInfoInstance );
		creationinfo = (CreationInfo) ODIgo.getClassField( 5, myOdiClassInfoInstance );
		receivable = ODIgo.getBooleanField( 6, myOdiClassInfoInstance );
		linkeddatastructurename = ODIgo.getStringField( 7, myOdiClassInfoInstance );
		timestamp = ODIgo.getLongField( 8, myOdiClassInfoInstance );
		mylist = (AbstractMapping[]) ODIgo.getArrayField( 9, myOdiClassInfoInstance );
		mapresources = (AbstractMapping[]) ODIgo.getArrayField( 10, myOdiClassInfoInstance );
		rootbegintag = ODIgo.getStringField( 11, myOdiClassInfoInstance );
		rootendtag = ODIgo.getStringField( 12, myOdiClassInfoInstance );
		messagebegintag = ODIgo.getStringField( 13, myOdiClassInfoInstance );
		messageendtag = ODIgo.getStringField( 14, myOdiClassInfoInstance );
		linkedmappingset = (AbstractMappingSet) ODIgo.getClassField( 15, myOdiClassInfoInstance );
		maprules = (EdiMappingRules) ODIgo.getClassField( 16, myOdiClassInfoInstance );
			}

	public void flushContents( GenericObject ODIgo )
			{
		ClassInfo myOdiClassInfoInstance = AbstractMappingSet.myOdiClassInfoInstance;
		ODIgo.setIntField( 1, ODITheHashCode, myOdiClassInfoInstance );
		ODIgo.setStringField( 2, name, myOdiClassInfoInstance );
		ODIgo.setStringField( 3, description, myOdiClassInfoInstance );
		ODIgo.setClassField( 4, notes, myOdiClassInfoInstance );
		ODIgo.setClassField( 5, creationinfo, myOdiClassInfoInstance );
		ODIgo.setBooleanField( 6, receivable, myOdiClassInfoInstance );
		ODIgo.setStringField( 7, linkeddatastructurename, myOdiClassInfoInstance );
		ODIgo.setLongField( 8, timestamp, myOdiClassInfoInstance );
		ODIgo.setArrayField( 9, mylist, myOdiClassInfoInstance );
		ODIgo.setArrayField( 10, mapresources, myOdiClassInfoInstance );
		ODIgo.setStringField( 11, rootbegintag, myOdiClassInfoInstance );
		ODIgo.setStringField( 12, rootendtag, myOdiClassInfoInstance );
		ODIgo.setStringField( 13, messagebegintag, myOdiClassInfoInstance );
		ODIgo.setStringField( 14, messageendtag, myOdiClassInfoInstance );
		ODIgo.setClassField( 15, linkedmappingset, myOdiClassInfoInstance );
		ODIgo.setClassField( 16, maprules, myOdiClassInfoInstance );
			}

	public void clearContents()
			{
		ODITheHashCode = 0;

		name = null;
		description = null;
		notes = null;
		creationinfo = null;
		receivable = false;
		linkeddatastructurename = null;
		timestamp = 0L;
		mylist = null;
		mapresources = null;
		rootbegintag = null;
		rootendtag = null;
		messagebegintag = null;
		messageendtag = null;
		linkedmappingset = null;

		maprules = null;
			}
	
	
	
	//====================================================================
	// End of Implementation of IPersistent
	//====================================================================
  
}
