/*
 * Defines one EDI segment and stores it through the ObjectStore persistence library. Each segment
 * has a name, tag, text, description, notes, creation info and an ordered array of items, where
 * each item links to either a simple element or a composite element. Getters call fetch before
 * reading a persisted field, and setters call setModified before writing one. The list editors use
 * 1-based positions and replace the whole array, while cloneIt, update and addDBObject rebuild or
 * relink items by element name. checkSegmentData validates parsed element data against the item
 * list, and initializeContents and flushContents map the nine persisted fields to numbered slots.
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

import java.util.Hashtable;

public class EdiSegmentStructure implements DBObject, DBObjectContainerList, IPersistent {

	/**
	 * Taken from HashPersistent when the object is built and stored as persisted slot 1, so
	 * hashCode returns the same value after the object is reloaded.
	 */
	private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();
	static final long serialVersionUID = -2096271569306824933L;

	/**
	 * Returned by getVersion.
	 */
	public static final String VERSION = "1.0.031 (06/11/2002)";

	/**	fieldnames for collection index	*/
	public static final String INDEX_NAME = "getName()";

				/** Name of the EdiSegmentStructure */
	private String name;
				/** Name of the Segment (a.k.a Tag type of string */
	private String segmenttag;

	/** Description of the segment */
	private String description;
	/** Segment text */
	private String segmenttext;

	/** Contains documentation about the usage of this segment */
	private Notes notes;
	/** Contains creation information of the segment */
	private CreationInfo creationinfo;

	/** List of pointers to EdiElementSimples/EdiElementComposites */
	private EdiSegmentStructureItem [] mylist;


	/** Current optimistic lock timestamp. */
	private long timestamp;

	/**
	 * Set by updateValue and setChanged and read by isChanged and getUpdated. flushContents does
	 * not write it, and the same holds for dbref and pessimisticlocktimestamp below.
	 */
	public boolean changeFlag;
	/**
	 * cloneIt and cloneFromHashtables copy it with its own cloneIt. update sets it to null on
	 * server updates and otherwise takes the modified object's reference.
	 */
	public DBReference dbref;
	public long pessimisticlocktimestamp;

	/** Not persisted */
	public Hashtable simples;
	/**
	 * Together with simples, holds the name-keyed tables that cloneFromHashtables fills with
	 * cloned elements. Neither table is among the persisted slots.
	 */
	public Hashtable composites;

	/**
	 * Starts at -1. clone and update copy it, and getIndexInCollection and setIndexInCollection
	 * read and write it without fetch because it is transient.
	 */
	public transient int indexincollection;
	// --- translation data
	// --- contains the length of the trans_#### arrays
	public transient int trans_elementcount;
	/**
	 * The constructor sets these arrays and trans_elementdata to null and trans_elementcount to 0.
	 */
	public transient int [] trans_level1;
	public transient int [] trans_level2;
	/** contains datavalues */
	public transient String [] trans_elementdata;

	/**
	 * Cached lazily by deleteObjectRelations through classForName, so the Class lookup runs only
	 * the first time it is null.
	 */
	static Class classEdiMessageStructure;

	/**
	 * loads the persistent fields of this object when it is still hollow
	 */
	private void fetch() {
		// A negative state byte marks a hollow object whose fields have not been read from the
		// store yet, so ObjectStore.fetch loads them before any field is used.
		if (ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
	}
	/**
	 * marks this object as modified when it is persistent
	 */
	private void setModified() {
		// The store is told of a change only when bit 2 of the state byte is set. Objects that
		// were never stored, or whose state is 0 after clone, are just changed in memory.
		if ((ODIObjectState & 2) != 0) {
			ObjectStore.dirty(this);
		}
	}

	public void setName(String newName) {
		// Like every setter here, it marks the object modified before writing the field, matching
		// the fetch-before-read pattern of the getters.
		setModified();
		this.name = newName;
	}
	public void setSegmentTag(String newSegmentTag) {
		setModified();
		this.segmenttag = newSegmentTag;
	}
	public void setSegmentText(String newSegmentText) {
		setModified();
		this.segmenttext = newSegmentText;
	}
	public void setDescription(String newDescription) {
		setModified();
		this.description = newDescription;
	}
	public void setCreationInfo(CreationInfo newCreationInfo) {
		setModified();
		this.creationinfo = newCreationInfo;
	}
	/**
	 * Name of the EdiSegmentStructure
	 */
	public String getName() {
		fetch();
		return this.name;
	}
	public String getClassName() {
		return "EdiSegmentStructure";
	}
	/**
	 * Tag of the segment
	 */
	public String getSegmentTag() {
		fetch();
		return this.segmenttag;
	}
	public String getSegmentText() {
		fetch();
		return this.segmenttext;
	}
	public String getDescription() {
		fetch();
		return this.description;
	}
	public Notes getNotes() {
		fetch();
		return this.notes;
	}
	public CreationInfo getCreationInfo() {
		fetch();
		return this.creationinfo;
	}
	/**
	 * count number of elements in segment
	 */
	public int getElementCount() {
		// clearContents sets mylist to null, so that case counts as zero items rather than
		// throwing.
		fetch();
		if (this.mylist != null) {
			return this.mylist.length;
		}
		else {
			return 0;
		}
	}
	/**
	 * Returns the live array. Writing into it bypasses setModified on this object.
	 */
	public EdiSegmentStructureItem [] getSegmentItems() {
		fetch();
		return this.mylist;
	}
	public void setSegmentItems(EdiSegmentStructureItem [] newItems) {
		setModified();
		this.mylist = newItems;
	}
	public void setSimples(Hashtable newSimples) {
		setModified();
		this.simples = newSimples;
	}
	public void setComposites(Hashtable newComposites) {
		setModified();
		this.composites = newComposites;
	}
	public Hashtable getSimples() {
		fetch();
		return this.simples;
	}
	public Hashtable getComposites() {
		fetch();
		return this.composites;
	}
	/**
	 * The get__ and set__ accessors read and write the same fields as the plain getters and
	 * setters, and set__notes and get__timestamp have no plain counterpart.
	 */
	public String get__name() {
		fetch();
		return this.name;
	}
	public String get__segmenttag() {
		fetch();
		return this.segmenttag;
	}
	public String get__segmenttext() {
		fetch();
		return this.segmenttext;
	}
	public String get__description() {
		fetch();
		return this.description;
	}
	public Notes get__notes() {
		fetch();
		return this.notes;
	}
	public CreationInfo get__creationinfo() {
		fetch();
		return this.creationinfo;
	}
	public EdiSegmentStructureItem [] get__segmentitems() {
		fetch();
		return this.mylist;
	}
	public long get__timestamp() {
		fetch();
		return this.timestamp;
	}
	public void set__name(String newName) {
		setModified();
		this.name = newName;
	}
	public void set__segmenttag(String newSegmentTag) {
		setModified();
		this.segmenttag = newSegmentTag;
	}
	public void set__segmenttext(String newSegmentText) {
		setModified();
		this.segmenttext = newSegmentText;
	}
	public void set__description(String newDescription) {
		setModified();
		this.description = newDescription;
	}
	public void set__notes(Notes newNotes) {
		setModified();
		this.notes = newNotes;
	}
	public void set__creationinfo(CreationInfo newCreationInfo) {
		setModified();
		this.creationinfo = newCreationInfo;
	}
	public void set__segmentitems(EdiSegmentStructureItem [] newItems) {
		setModified();
		this.mylist = newItems;
	}
	public void set__timestamp(long newTimestamp) {
		setModified();
		this.timestamp = newTimestamp;
	}
	/**
	 * mylist starts as an empty array rather than null, so the length-based loops below work on a
	 * new structure without null checks.
	 */
	public EdiSegmentStructure() {
		this.name = "";
		this.segmenttag = "";
		this.description = "";
		this.segmenttext = "";
		this.notes = null;
		this.creationinfo = null;
		this.mylist = new EdiSegmentStructureItem[0];
		this.timestamp = 0;
		this.changeFlag = false;
		this.dbref = new DBReference();
		this.pessimisticlocktimestamp = 0;
		this.simples = null;
		this.composites = null;
		this.indexincollection = -1;
		this.trans_elementcount = 0;
		this.trans_level1 = null;
		this.trans_level2 = null;
		this.trans_elementdata = null;
	}
	/**
	 * Compares by reference, so an equal-named but different simple object is not found. Use
	 * hasSimple(String) to match by name.
	 */
	public boolean hasSimple(EdiElementSimple p_simple) {
		fetch();
		boolean returnvalue = false;
		int mycount = mylist.length;
		for (int i = 0; i < mycount; i++) {
			// The item array is itself a persistent object and is fetched before its elements are
			// read. The call is repeated on each pass, as in every loop over mylist.
			ObjectStore.fetch(mylist);
			if (mylist[i] != null) {
				if (mylist[i].getSimple() != null) {
					if (mylist[i].getSimple() == p_simple) return true;
				}
			}
		}
		return returnvalue;
	}
	/**
	 * return true if "EdiElementSimple" exists within this EdiSegmentStructure
	 * compares by name
	 */
	public boolean hasSimple(String p_name) {
		fetch();
		boolean returnvalue = false;
		int mycount = mylist.length;
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			if (mylist[i] != null) {
				if (mylist[i].getSimple() != null) {
					// Matches on the simple's name with equals, so any item whose simple carries
					// this name counts, whichever object it is.
					if (mylist[i].getSimple().getName().equals(p_name)) return true;
				}
			}
		}
		return returnvalue;
	}
	/**
	 * return true if "EdiElementComposite" exists within this EdiSegmentStructure
	 */
	public boolean hasComposite(EdiElementComposite p_comp) {
		fetch();
		boolean returnvalue = false;
		int mycount = mylist.length;
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			if (mylist[i] != null) {
				if (mylist[i].getComposite() != null) {
					if (mylist[i].getComposite() == p_comp) return true;
				}
			}
		}
		return returnvalue;
	}
	/**
	 * return true if "EdiElementComposite" exists within this EdiSegmentStructure
	 * compares by name
	 */
	public boolean hasComposite(String p_name) {
		fetch();
		boolean returnvalue = false;
		int mycount = mylist.length;
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			if (mylist[i] != null) {
				if (mylist[i].getComposite() != null) {
					if (mylist[i].getComposite().getName().equals(p_name)) return true;
				}
			}
		}
		return returnvalue;
	}
	/**
	 *@param p_items will be forced to type EdiSegmentStructureItem[]
	 */
	public void setItems(DBObjectContainerInterface [] p_items) {
		// A null argument leaves the current list in place. The cast throws ClassCastException
		// unless the array's runtime type is EdiSegmentStructureItem[].
		fetch();
		if (p_items != null) {
			setModified();
			this.mylist = (EdiSegmentStructureItem [])p_items;
		}
	}
	/**
	 *@return a list of the EdiSegmentStructureItem elements
	 */
	public DBObjectContainerInterface [] getItems() {
		fetch();
		// The same array is returned under the interface type, so changes to it reach this
		// object's list.
		if (mylist == null) return null;
		DBObjectContainerInterface [] returnvalue = (DBObjectContainerInterface [])mylist;
		return returnvalue;
	}
	/**
	 * gets a EdiSegmentStructureItem at specified index
	 * @param index 1-size based index
	 */
	public EdiSegmentStructureItem getElement(int index, boolean getdisabled) {
		// Positions are 1-based, so index 3 on a 5-item list returns mylist[2]. Out-of-range
		// indexes give null, and so does a disabled item unless getdisabled is true.
		fetch();
		EdiSegmentStructureItem returnvalue = null;
		int mycount = mylist.length;
		if (index < 1 || index > mycount) return null;
		ObjectStore.fetch(mylist);
		returnvalue = mylist[index - 1];
		if (!returnvalue.isEnabled()) {
			if (!getdisabled) {
				returnvalue = null;
			}
		}
		return returnvalue;
	}
	/**
	 * inserts a EdiSegmentStructureItem at specified index
	 * @param index 1-size based index
	 */
	public int insertElementAt(int index, EdiSegmentStructureItem element, int randomid) {
		// Inserts before the item now at index, so with [A,B,C] and index 2 the result is
		// [A,X,B,C]. Index must lie in 1..length, which means this cannot append; appendElement
		// does that. It returns 0, -99 for a null element, or -1009 for a bad index.
		fetch();
		int returnvalue = 0;
		if (element == null) return -99;
		int mycount = mylist.length;
		if (index < 1 || index > mycount) return -1009;
		EdiSegmentStructureItem [] templist = new EdiSegmentStructureItem[mylist.length + 1];
		int indexvalue = 0;
		// test if a unique randomid must be created...
		if (randomid != 0) {
			indexvalue = element.getHashCode(index);
			element.setRandomid(indexvalue);
		}
		for (int i = 0; i < index - 1; i++) {
			ObjectStore.fetch(mylist);
			templist[i] = mylist[i];
		}
		templist[index - 1] = element;
		// --- remember the db reference and class name of the linked simple or composite
		if (element.getSimple() != null) {
			if ((element.ODIObjectState & 2) != 0) ObjectStore.dirty(element);
			element.trans_objectdbref = element.getSimple().getDBReference();
			element.trans_objectclassname = "EdiElementSimple";
		}
		else {
			if ((element.ODIObjectState & 2) != 0) ObjectStore.dirty(element);
			element.trans_objectdbref = element.getComposite().getDBReference();
			element.trans_objectclassname = "EdiElementComposite";
		}
		// Shifts the tail one slot right. With length 3 and index 2, i runs 2 and 3, so
		// templist[2]=mylist[1] and templist[3]=mylist[2].
		for (int i = index; i <= mycount; i++) {
			ObjectStore.fetch(mylist);
			templist[i] = mylist[i - 1];
		}
		setModified();
		this.mylist = templist;
		return returnvalue;
	}
	/**
	 * replaces the EdiSegmentStructureItem at specified index
	 * @param index 1-size based index
	 */
	public int replaceElement(int index, EdiSegmentStructureItem element) {
		// Unlike insert and append, the existing array is written in place and the item's randomid
		// is left untouched. It returns the same codes as insertElementAt.
		fetch();
		int returnvalue = 0;
		if (element == null) return -99;
		int mycount = mylist.length;
		if (index < 1 || index > mycount) return -1009;
		// Dirties the array object itself, since this writes into the stored array instead of
		// assigning a new one to this object.
		ObjectStore.dirty(mylist);
		mylist[index - 1] = element;
		// --- remember the db reference and class name of the linked simple or composite
		if (element.getSimple() != null) {
			if ((element.ODIObjectState & 2) != 0) ObjectStore.dirty(element);
			element.trans_objectdbref = element.getSimple().getDBReference();
			element.trans_objectclassname = "EdiElementSimple";
		}
		else {
			if ((element.ODIObjectState & 2) != 0) ObjectStore.dirty(element);
			element.trans_objectdbref = element.getComposite().getDBReference();
			element.trans_objectclassname = "EdiElementComposite";
		}
		return returnvalue;
	}
	/**
	 * appends a EdiSegmentStructureItem at the end of the list
	 */
	public int appendElement(EdiSegmentStructureItem element) {
		// Always assigns a randomid from getHashCode of the current length, so the first item on
		// an empty list gets getHashCode(0).
		fetch();
		int returnvalue = 0;
		if (element == null) return -99;
		EdiSegmentStructureItem [] templist = new EdiSegmentStructureItem[mylist.length + 1];
		// make a unique identifier for equality comparisons
		element.setRandomid(element.getHashCode(mylist.length));
		int mycount = mylist.length;
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			templist[i] = mylist[i];
		}
		templist[mylist.length] = element;
		// --- remember the db reference and class name of the linked simple or composite
		if (element.getSimple() != null) {
			if ((element.ODIObjectState & 2) != 0) ObjectStore.dirty(element);
			element.trans_objectdbref = element.getSimple().getDBReference();
			element.trans_objectclassname = "EdiElementSimple";
		}
		else {
			if ((element.ODIObjectState & 2) != 0) ObjectStore.dirty(element);
			element.trans_objectdbref = element.getComposite().getDBReference();
			element.trans_objectclassname = "EdiElementComposite";
		}
		setModified();
		this.mylist = templist;
		return returnvalue;
	}
	/**
	 * removes the EdiSegmentStructureItem at specified index
	 * @param index 1-size based index
	 */
	public int removeElement(int index) {
		// Builds a shorter copy without the item. For [A,B,C] and index 2, the first loop copies A
		// and the second sets templist[1]=C. It returns 0 or -1009 for a bad index.
		fetch();
		int returnvalue = 0;
		int mycount = mylist.length;
		if (index < 1 || index > mycount) return -1009;
		EdiSegmentStructureItem [] templist = new EdiSegmentStructureItem[mylist.length - 1];
		for (int i = 0; i < index - 1; i++) {
			ObjectStore.fetch(mylist);
			templist[i] = mylist[i];
		}
		for (int i = index; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			templist[i - 1] = mylist[i];
		}
		setModified();
		this.mylist = templist;
		return returnvalue;
	}
	/**
	 * removes a elementstructureitem by comparing references
	 * @return 0 if removed
	 		   1 the sitem was null
	 		   2 not found in the elements list
	 */
	public int removeElement(EdiSegmentStructureItem sitem) {
		// Returns 1 for a null item and 2 when the item is absent. Matching is by reference.
		fetch();
		if (sitem == null) return 1;
		// Returning here on an empty list avoids allocating an array of length -1, which would
		// throw NegativeArraySizeException.
		if (mylist.length == 0) return 2;
		boolean found = false;
		int returnvalue = 0;
		int mycount = mylist.length;
		// Ends as the 1-based position of the match. For [A,B,C] and removing B, A is copied and
		// index becomes 2, then the second loop sets templist[1]=C.
		int index = 1;
		EdiSegmentStructureItem [] templist = new EdiSegmentStructureItem[mylist.length - 1];
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			if (mylist[i] == sitem) {
				found = true;
				break;
			}
			// templist is one shorter than mylist. When nothing matches, this guard skips the last
			// item instead of writing past the end, and the method then returns 2.
			if (i < templist.length) templist[i] = mylist[i];
			index++;
		}
		if (!found) return 2;
		for (int i = index; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			templist[i - 1] = mylist[i];
		}
		setModified();
		this.mylist = templist;
		return returnvalue;
	}
	public void zapElements() {
		// Leaves an empty array rather than null, so the other methods keep working.
		setModified();
		this.mylist = new EdiSegmentStructureItem[0];
	}
	/**
	 * returns the element array itself, not a copy
	 */
	public EdiSegmentStructureItem [] toElementArray() {
		fetch();
		return mylist;
	}
	/**
	 * clones this structure; levels 2 and 3 also clone the items one by one
	 */
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences) {
		// Fresh tables are passed to cloneFromHashtables, so element sharing by name applies only
		// within this one clone. Level 0 gives a copy with no items and level 1 keeps the
		// table-based items. Levels 2 and 3 then replace the list with per-item clones, although
		// level 3 keeps the tables it filled.
		fetch();
		DBObject returnvalue = null;
		Hashtable mysimples = new Hashtable(20);
		Hashtable mycomposites = new Hashtable(15);
		returnvalue = cloneFromHashtables(clonelevel, mysimples, mycomposites);
		returnvalue.setIndexInCollection(indexincollection);
		returnvalue.setTimeStamp(timestamp);
		if (dbref != null) {
			((EdiSegmentStructure)returnvalue).setDBReference(dbref.cloneIt());
		}
		// Other levels return this clone as built by cloneFromHashtables, with its dbref, index
		// and timestamp set above.
		if ((clonelevel != 2) && (clonelevel != 3)) return returnvalue;
		//		 --- adjust mylist
		int mycount = mylist.length;
		EdiSegmentStructureItem [] newlist = new EdiSegmentStructureItem[mycount];
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			// Each item clones itself at the same level and receives refgetter and dbreferences,
			// which the table-based path passes as null.
			newlist[i] = mylist[i].cloneIt(clonelevel, refgetter, dbreferences);
		}
		((EdiSegmentStructure)returnvalue).setSegmentItems(newlist);
		return returnvalue;
	}
	/**
	 * creates an EdiSegmentStructure object by using the Hashtables to check for cloned Simples and Composites
	 *
	 * for the given intance, i (the one being cloned)
	 *
	 * for each Simples that are already cloned:
	 * -- retrieve the clone from the Hashtable
	 *
	 * for each Simples that are not yet cloned:
	 * -- create clone
	 * -- add to the Hashtables
	 *
	 * for each Composite that are not yet cloned:
	 * -- clone it and its items
	 * -- add to the Hashtable
	 */
	public DBObject cloneFromHashtables(int clonelevel, Hashtable p_simples,
										Hashtable p_composites) {
		// Elements are keyed by name, so every item linking to a simple with the same name ends up
		// linked to one shared clone, across all structures cloned with the same tables. Levels 0
		// and 2 stop after the scalar fields, leaving the constructor's empty item list and null
		// tables.
		fetch();
		EdiSegmentStructure returnvalue = new EdiSegmentStructure();
		if (dbref != null) {
			returnvalue.setDBReference(dbref.cloneIt());
		}
		returnvalue.setName(name);
		returnvalue.setSegmentTag(segmenttag);
		returnvalue.setDescription(description);
		returnvalue.setSegmentText(segmenttext);
		// ---
		returnvalue.setTimeStamp(timestamp);
		if (notes != null) {
			// Notes has no plain setter, so set__notes is used.
			returnvalue.set__notes(notes.cloneIt());
		}
		if (creationinfo != null) {
			returnvalue.setCreationInfo(creationinfo.cloneIt());
		}
		if ((clonelevel == 0) || (clonelevel == 2)) {
			returnvalue.setSimples(null);
			returnvalue.setComposites(null);
			return returnvalue;
		}
		EdiElementSimple simple = null;
		EdiElementComposite composite = null;
		EdiElementComposite newcomposite = null;
		EdiElementCompositeItem [] compositeitems = null;
		EdiElementCompositeItem [] newcompositeitems = null;
		EdiElementCompositeItem citem = null;
		// --- create
		int itemcount = mylist.length;
		EdiSegmentStructureItem [] newlist = new EdiSegmentStructureItem[itemcount];
		EdiSegmentStructureItem item = null;
		Object obj = null;
		for (int i = 0; i < itemcount; i++) {
			ObjectStore.fetch(mylist);
			item = mylist[i];
			simple = item.getSimple();
			if (simple != null) { // -- simple object
				// A clone already in the table means another item or structure in this cloning run
				// used the same simple name.
				obj = p_simples.get(simple.getName());
				if (obj == null) {
					// this item is a fresh one
					item = item.cloneIt(clonelevel, null,
											 null);
					simple = item.getSimple();
					p_simples.put(simple.getName(), simple);
				}
				else {
					// For a name already seen, the item is cloned at level 0 and relinked to the
					// registered simple, so no second clone of that simple is made.
					item = item.cloneIt(0,
											 null, null);
					// must relink to clone
					item.setSimple((EdiElementSimple)obj);
				}
			}
			else { // -- composite
				composite = item.getComposite();
				obj = p_composites.get(composite.getName());
				if (obj == null) {
					// this item is a fresh one
					// not cloning compositeitems ....
					newcomposite = (EdiElementComposite)composite.cloneIt(0,
										  null, null);
					compositeitems = composite.getCompositeItems();
					// ---
					// --- adjust the compositeitems
					int citemcount = compositeitems.length;
					newcompositeitems = new EdiElementCompositeItem[citemcount];
					for (int j = 0; j < citemcount; j++) {
						ObjectStore.fetch(compositeitems);
						simple = compositeitems[j].getSimple();
						citem = compositeitems[j].cloneIt(0,
											  null, null);
						obj = p_simples.get(simple.getName());
						if (obj == null) { // simple not yet cloned
							// A simple met first inside a composite is cloned at the caller's
							// level and registered, just as in the direct-simple branch.
							simple = (EdiElementSimple)simple.cloneIt(clonelevel,
													 null, null);
							p_simples.put(simple.getName(), simple);
							citem.setSimple(simple);
						}
						else {
							citem.setSimple((EdiElementSimple)obj);
						}
						newcompositeitems[j] = citem;
					}
					newcomposite.setCompositeItems(newcompositeitems);
					// Registered under the clone's name, which was copied from the source
					// composite, so later lookups by the source name find it.
					p_composites.put(newcomposite.getName(), newcomposite);
					// create clone of item & set new composite
					item = item.cloneIt(0,
											 null, null);
					item.setComposite(newcomposite);
				}
				else {
					item = item.cloneIt(0,
											 null, null);
					item.setComposite((EdiElementComposite)obj);
				}
			} // --- a composite-test
			newlist[i] = item;
		}
		// keep the shared Hashtables
		returnvalue.setSimples(p_simples);
		returnvalue.setComposites(p_composites);
		returnvalue.setSegmentItems(newlist);
		return returnvalue;
	}
	/**
	 * always false
	 */
	public boolean equals(DBObject obj) {
		// Overloads with a DBObject parameter rather than overriding Object.equals(Object), and
		// returns false even for the same object.
		return (false);
	}
	public void setTimeStamp(long stamp) {
		setModified();
		this.timestamp = stamp;
	}
	/**
	 * Return the timestamp of this object
	 */
	public long getTimeStamp() {
		fetch();
		return this.timestamp;
	}
	public boolean isChanged() {
		fetch();
		return this.changeFlag;
	}
	/**
	 * Returns null rather than an empty vector when unchanged, and otherwise a one-element vector
	 * holding this object.
	 */
	public java.util.Vector getUpdated() {
		java.util.Vector v = null;
		if (isChanged()) {
			v = new java.util.Vector();
			v.addElement(this);
			return v;
		}
		return null;
	}
	public DBReference getDBReference() {
		fetch();
		return this.dbref;
	}
	public void setDBReference(DBReference reference) {
		// Assigns without setModified. dbref is not among the persisted slots.
		try {
			this.dbref = reference;
		}
		catch (Exception e) {
			ObjectStore.dirty(this);
		}
	}
	public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue {
		// Field comparison is delegated entirely to DBTools using this object.
		return DBTools.compareTo(fieldname, this, value);
	}
	public int compareKeyTo(Object value) {
		return 0;
	}
	/**
	 * !! NOT supported operation: always returns null
	 */
	public String getFieldType(String fieldname) {
		return null;
	}
	/**
	 * Only "name" is recognised, case-insensitively, and is returned as a new String. Null,
	 * shorter-than-2 and every other name give null.
	 */
	public Object getVariable(String variableName) {
		Object returnvalue = null;
		String name = null;
		if ((variableName == null) || (variableName.length() < 2)) {
			return null;
		}
		name = variableName.toLowerCase();
		// --- check values
		if (name.equals("name")) returnvalue = new String(this.getName());
		return returnvalue;
	}
	public int updateValue(String fieldname, Object newvalue) {
		// Ignores fieldname and newvalue and only raises changeFlag.
		setModified();
		this.changeFlag = true;
		return 0;
	}
	public long getPessimisticLockTimestamp() {
		fetch();
		return this.pessimisticlocktimestamp;
	}
	public void setPessimisticLockTimestamp(long newTimestamp) {
		setModified();
		this.pessimisticlocktimestamp = newTimestamp;
	}
	public int getObjectId() {
		// Derived from the name, so two structures with equal names get the same id.
		return (this.getName().hashCode());
	}
	/**
	 * updates the accessable fields.
	 */
	public int update(boolean checklock, DBObject modobject, long newtimestamp, GetObjectByRef objectbyrefgetter,
					  OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helperOne, Object helperTwo) throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager {
		// Throws ExceptionOptimisticLock when checklock is set and the timestamps differ, for
		// example 100 stored versus 90 in the modified copy. Otherwise it copies the modified
		// object's fields and relinks its items to the stored simples and composites found by
		// name.
		fetch();
		EdiSegmentStructure modifiedobject = (EdiSegmentStructure)modobject;
		// Perform Optimistic locking check.
		if (checklock && (timestamp != modifiedobject.getTimeStamp())) {
			throw new ExceptionOptimisticLock(
				"ERROR: could not update the EdiSegmentStructure object with name=" +
				getName() + ", because of Optimistic Locking; timestamp=:" + modifiedobject.getTimeStamp() +
				", in DB:" + timestamp);
		}
		// The modified object's fields are read directly below rather than through getters, so a
		// hollow copy is loaded first.
		if (modifiedobject.ODIObjectState < 0) {
			ObjectStore.fetch(modifiedobject);
		}
		// make sure that the collection idx is updated too.
		DBObject dbobj = null;
		// Update fields
		if (!modifiedobject.name.equals(this.name) && isserverupdate) {
			p_oscoll.updateIndexValue(this.getClass(), INDEX_NAME, this.name,
									  modifiedobject.name, this);
		}
		// server updates drop the dbref
		if (isserverupdate) {
			setModified();
			this.dbref = null;
		}
		setModified();
		this.timestamp = newtimestamp;
		this.name = modifiedobject.name;
		this.description = modifiedobject.description;
		this.segmenttext = modifiedobject.segmenttext;
		this.segmenttag = modifiedobject.segmenttag;
		this.notes = modifiedobject.notes;
		this.creationinfo = modifiedobject.creationinfo;
		// The transient index is taken from the modified copy too.
		this.indexincollection = modifiedobject.indexincollection;
		// --------------------------------------------------------
		// special handling of the mylist object
		EdiSegmentStructureItem [] newlist = null;
		EdiSegmentStructureItem item = null;
		int i = 0;
		Object obj = null;
		dbobj = null;
		// The modified object's item objects themselves go into the new array. Only their simple
		// or composite link is replaced with the stored instance.
		int mycount = modifiedobject.mylist.length;
		newlist = new EdiSegmentStructureItem[mycount];
		for (i = 0; i < mycount; i++) {
			ObjectStore.fetch(modifiedobject.mylist);
			item = modifiedobject.mylist[i];
			newlist[i] = item;
			String xname = "";
			EdiElementSimple xsimple = null;
			EdiElementComposite xcomposite = null;
			// get the dbobject of internal object
			if (newlist[i].getSimple() == null) {
				if (newlist[i].getComposite() == null) {
					ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
						"ERROR:ExceptionDBObjectRelation:EdiElementComposite.add():child simple null");
					throw (exc);
				}
			}
			xsimple = newlist[i].getSimple();
			if (xsimple != null) {
				xname = xsimple.getName();
				// Looks the simple up by name in the EdiElementSimple collection. A missing one
				// throws rather than leaving the item linked to the copy's object.
				dbobj = OSCollection.getByName(conn, "EdiElementSimple",
											   xname, conn.logging);
				if (dbobj == null) {
					ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
						"ERROR:ExceptionDBObjectRelation:EdiSegmentStructure.add():cannot retreive simple:" +
						xname);
					throw (exc);
				}
				xsimple = (EdiElementSimple)dbobj;
				newlist[i].setSimple(xsimple);
			}
			else { // -- must be composite
				xcomposite = newlist[i].getComposite();
				xname = xcomposite.getName();
				dbobj = OSCollection.getByName(conn, "EdiElementComposite",
											   xname, conn.logging);
				if (dbobj == null) {
					ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
						"ERROR:ExceptionDBObjectRelation:EdiSegmentStructure.add():cannot retreive composite:" +
						xname);
					throw (exc);
				}
				xcomposite = (EdiElementComposite)dbobj;
				newlist[i].setComposite(xcomposite);
			}
		}
		// Installs the rebuilt array through setItems, which marks this object modified.
		setItems(newlist);
		// On non-server updates the caller's reference is kept. Server updates leave dbref null
		// from the step above.
		if (!isserverupdate) setDBReference(modifiedobject.getDBReference());
		return 0;
	}
	/**
	 *@return the index of this object in a/the collection
	 */
	public int getIndexInCollection() {
		return this.indexincollection;
	}
	/**
	 *@param index index in collection
	 */
	public void setIndexInCollection(int index) {
		this.indexincollection = index;
	}
	/**
	 * checks (object-) relation integrity of object.
	 */
	public boolean deleteObjectRelations(OSConnector conn, String source, int level) throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout {
		// Returns true only when no EdiMessageStructure satisfies hasSegment with this name.
		// Otherwise it throws and names the first matching message, and a null connector or
		// missing collection also throws.
		fetch();
		EdiMessageStructure msg = null;
		ResultSet xresult = null;
		DBQuery dbquery = null;
		Object obj = null;
		int vsize = 0;
		if (conn == null) {
			throw new ExceptionDBObjectRelation(
				"ERROR: Cannot delete EdiSegmentStructure:" + name +
				"; NULL connector");
		}
		OSCollection coll = conn.getCollection("EdiMessageStructure");
		if (coll == null) {
			throw new ExceptionDBObjectRelation(
				"ERROR: Cannot delete EdiSegmentStructure:" + name +
				"; NULL EdiMessageStructure collection");
		}
		try { // --- check if EdiSegmentStructure is NOT contained within an EdiMessageStructure class
			// The query text embeds this structure's name, and the Class argument is resolved once
			// and cached in classEdiMessageStructure.
			dbquery = new DBQuery("hasSegment(\"" + name + "\")",
								  (classEdiMessageStructure == null ?
								   (classEdiMessageStructure = classForName(
				"be.obvovik.jc.core.EdiMessageStructure")) : classEdiMessageStructure),
								  false,
								  "", false,
								  false, 2, false);
			xresult = coll.query(dbquery, conn.logging, true, 0, null);
			if (xresult != null) {
				if (xresult.getObjects() != null) {
					if (xresult.getObjects().size() > 0) {
						msg = (EdiMessageStructure)xresult.getObjects().
								elementAt(0);
						throw new ExceptionDBObjectRelation(
							"ERROR:Object-Relation: Cannot delete EdiSegmentStructure:" +
							name + "; is part of  EdiMessageStructure:" + msg.getName());
					}
				}
			}
			return true;
		}
		catch (DeadlockException e) {
			throw new ExceptionDBManager("Deadlock: " + e.getMessage());
		}
		catch (ExceptionBadDBObjectVariableValue e) {
			throw new ExceptionDBManager("BadDBObjectVariableValue: " + e.getMessage());
		}
	}
	/**
	 * links the items to the simples and composites stored in the database.
	 */
	public boolean addDBObject(OSConnector conn, int p_code, OSCollection p_coll, String source, RootInterface rootp,
							   SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation, ExceptionDBManager {
		// Relinks each item in place to the simple or composite stored under the same name, the
		// same lookup update uses. It throws ExceptionDBObjectRelation on an empty item or an
		// unknown name, and otherwise returns true.
		fetch();
		boolean returnvalue = true;
		Object obj = null;
		DBObject dbobj = null;
		int mycount = mylist.length;
		String xname = "";
		EdiElementSimple xsimple = null;
		EdiElementComposite xcomposite = null;
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			if (mylist[i].getSimple() == null) {
				if (mylist[i].getComposite() == null) {
					ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
						"ERROR:ExceptionDBObjectRelation:EdiElementComposite.add():child simple null");
					throw (exc);
				}
			}
			xsimple = mylist[i].getSimple();
			if (xsimple != null) {
				xname = xsimple.getName();
				dbobj = OSCollection.getByName(conn, "EdiElementSimple",
											   xname, conn.logging);
				if (dbobj == null) {
					ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
						"ERROR:ExceptionDBObjectRelation:EdiSegmentStructure.add():cannot retreive simple:" +
						xname);
					throw (exc);
				}
				xsimple = (EdiElementSimple)dbobj;
				mylist[i].setSimple(xsimple);
			}
			else { // -- must be composite
				xcomposite = mylist[i].getComposite();
				xname = xcomposite.getName();
				dbobj = OSCollection.getByName(conn, "EdiElementComposite",
											   xname, conn.logging);
				if (dbobj == null) {
					ExceptionDBObjectRelation exc = new ExceptionDBObjectRelation(
						"ERROR:ExceptionDBObjectRelation:EdiSegmentStructure.add():cannot retreive composite:" +
						xname);
					throw (exc);
				}
				xcomposite = (EdiElementComposite)dbobj;
				mylist[i].setComposite(xcomposite);
			}
		}
		return returnvalue;
	}
	/**
	 *return a short description of the structure
	 */
	public String toString() {
		// Joins tag and text. For example, tag "BGM" and text "Beginning of message" give "BGM :
		// Beginning of message".
		fetch();
		return (segmenttag + " : " + segmenttext);
	}
	/**
	 *
	 *fills in all elementstructureitem db references
	 */
	public void fillDBReferences(Hashtable dbreferences, GetObjectByRef refgetter) {
		// Each item fills its own references from the shared table.
		fetch();
		int mycount = mylist.length;
		for (int i = 0; i < mycount; i++) {
			ObjectStore.fetch(mylist);
			mylist[i].fillDBReferences(dbreferences, refgetter);
		}
	}
	public String getVersion() {
		return EdiSegmentStructure.VERSION;
	}
	public void setChanged(boolean changed) {
		setModified();
		this.changeFlag = changed;
	}
	/**
	 * checks the given numeric values(level1, level2)versus the ones defined in this EdiSegmentStructure
	 */	
	public void checkSegmentData(int elementcount,
								 int [] level1,
								 int [] level2,
								 String [] data,
								 boolean checkmandatoryelements,
								 int [] elementids,
								 int p_segcount) throws ExceptionSegmentStructure {
		// For each parsed value i, level1[i] is its 1-based item position and level2[i] is 0 for a
		// simple or the 1-based component of a composite. Errors throw ExceptionSegmentStructure,
		// tagged with p_segcount and the tag. elementids[i] receives the matched item's randomid,
		// and level2 may be rewritten, so callers see both arrays changed.
		fetch();
		int i = 0;
		int j = 0;
		int k = 0;
		EdiSegmentStructure seg = null;
		EdiSegmentStructureItem segmentitem = null;
		EdiElementComposite composite = null;
		EdiElementCompositeItem compositeitem = null;
		boolean found = false;
		int tempindex = 0;
		int elements_in_segment = 0;
		int elements_in_composite = 0;
		String logappend = "EdiSegmentStructure.checkSegmentData(): segment #" +
						   p_segcount + ":" + this.segmenttag;
		seg = this;
		for (i = 0; i < elementcount; i++) {
			// ----
			// ---- check if given numeric data is OK
			// ---- try to get value from current segment
			segmentitem = seg.getElement(level1[i], false);
			if (segmentitem == null) {
				throw new ExceptionSegmentStructure(logappend +
					":ERROR:Extra element in data located,"
					+ " or element not found in structure,level1= " +
					level1[i] + ", level2=" + level2[i] + ", data=" + data[i]);
			}
			elementids[i] = segmentitem.getRandomid();
			if ((segmentitem.getSimple() == null) &&
				(segmentitem.getComposite() == null)) {
				throw new ExceptionSegmentStructure(logappend +
					":ERROR:Element in data located, but content of messagestructureitem was null,level1= " +
					level1[i] + ", level2=" + level2[i] + ", data=" + data[i]);
			}
			if (segmentitem.getSimple() != null) {
				// must be equal to 0 when simple
				// no operation
			}
			composite = segmentitem.getComposite();
			// A positive level2 is valid only on a composite that has an enabled component at that
			// position with a simple.
			if (level2[i] > 0) { // must be a composite....
				if (composite == null) {
					throw new ExceptionSegmentStructure(logappend +
						":ERROR:Extra element in data (composite) located,"
						+
						" or element not found in structure,level1= " +
						level1[i] + ", level2=" + level2[i] + ", data=" + data[i]);
				}
				compositeitem = composite.getCompositeItem(level2[i], false);
				if ((compositeitem == null) ||
					(compositeitem.getSimple() == null)) {
					throw new ExceptionSegmentStructure(logappend +
						":ERROR:Element in data located, but content of compositestructure was null,or simple element was null, level1= "
						+
						level1[i] + ", level2=" + level2[i] + ", data=" + data[i]);
				}
			}
			else { // ---- must be 0
				if (level2[i] == 0) { // check if element is composite, if so, adjust level2[]
					if (composite != null) {
						// a value at level2 0 for a composite is taken as its first item
						level2[i] = 1;
						compositeitem = composite.getCompositeItem(level2[i],
							false);
						if ((compositeitem == null) ||
							(compositeitem.getSimple() == null)) {
							throw new ExceptionSegmentStructure(logappend +
								":ERROR:Element in data located, but content of compositestructure was null,or simple element was null, level1= "
								+ level1[i] + ", level2=" + level2[i] + ", data=" + data[i]);
						}
					}
				}
			}
		}
		elements_in_segment = seg.getElementCount();
		// check for all elements in this segment if they are mandatory -- if so, check existence
		// of values
		if (checkmandatoryelements) { // --- only when flag set to true do we perform them
			for (i = 1; i <= elements_in_segment; i++) {
				segmentitem = seg.getElement(i, false);
				if (segmentitem == null) {
					throw new ExceptionSegmentStructure(logappend +
						":ERROR:Element in data located, but content of compositestructure was null,or simple element was null, elementindex= "
						+ i);
				}
				if (segmentitem.isComposite()) {
					composite = segmentitem.getComposite();
					elements_in_composite = composite.getCompositeItemCount();
					if (composite == null) {
						throw new ExceptionSegmentStructure(logappend +
							":ERROR:Element in data located, but content of compositestructure was null,or simple element was null, elementindex= "
							+ i);
					}
					// ---
					if (segmentitem.isMandatory()) { // -- check if there is a match for the mandatory composite
						// A mandatory composite is satisfied by any non-empty value at its
						// position with a nonzero level2.
						j = tempindex;
						found = false;
						do {
							if (level1[j] == i) { // --- check if j is found within level2[j]
								if (level2[j] != 0) { // --- should always be different when dealing with composite
									if (!data[j].equals("")) {
										found = true;
										tempindex = j;
										break;
									}
								}
							}
							j++;
						}
						while (j < elementcount);
						if (!found) {
							throw new ExceptionSegmentStructure(logappend +
								":ERROR:Mandatory element missing:" +
								composite.getName() + " level1= " + i);
						}
						// ---- iterate over compositeitems
						for (k = 1; k <= elements_in_composite; k++) {
							compositeitem = composite.getCompositeItem(k, false);
							if ((compositeitem == null) ||
								(compositeitem.getSimple() == null)) {
								throw new ExceptionSegmentStructure(logappend +
									":ERROR:Element in data located, but content of compositestructure was null,or simple element was null, elementindex= "
									+ i);
							}
							if (compositeitem.isMandatory()) {
								// must check for matching values in dataelementlist
								j = tempindex;
								found = false;
								do {
									if (level1[j] == i) { // element in data of composite found....
										// A mandatory component needs a non-empty value at exactly
										// level1=i and level2=k.
										if (level2[j] == k) { // se match for mandatory element
											if (!data[j].equals("")) {
												found = true;
												tempindex = j;
												break;
											}
										}
									}
									j++;
								}
								while (j < elementcount);
								if (!found) {
									throw new ExceptionSegmentStructure(logappend +
										":ERROR:Mandatory element missing:" +
										compositeitem.getSimple().getName() + " level1= " + i + "," +
										"level2=" + k);
								}
							}
						}
					}
				}
				else { // --- must be simple
					if (segmentitem.getSimple() == null) {
						throw new ExceptionSegmentStructure(logappend +
							":ERROR:Element in data located, but content of compositestructure was null,or simple element was null, elementindex= "
							+ i);
					}
					// ---
					if (segmentitem.isMandatory()) { // -- check if there is a match for the mandatory simple
						j = tempindex;
						found = false;
						do {
							if (level1[j] == i) { // --- check if j is found within level2[j]
								// A mandatory simple needs a non-empty value at level1=i with
								// level2 still 0.
								if (level2[j] == 0) { // --- should always be EQUAL to 0 for simple
									if (!data[j].equals("")) {
										found = true;
										tempindex = j;
										break;
									}
								}
							}
							j++;
						}
						while (j < elementcount);
						if (!found) {
							throw new ExceptionSegmentStructure(logappend +
								":ERROR:Mandatory element missing:" +
								segmentitem.getSimple().getName() + " elementindex= " + i);
						}
					}
				}
			}
		}
	}
	/**
	 * Neither method carries values: the setter does nothing and the getter always returns a new
	 * empty table.
	 */
	public void setAllValues(Hashtable values) {}
	public Hashtable getAllValues() {
		return new Hashtable();
	}
	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so it can
	 * be called inside the query expression in deleteObjectRelations.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	// odi - methods ---------------------------------------------------
	private transient ObjectReference ODIref;
	
	/**
	 * Set once in the static block and used as the slot map by initializeContents and
	 * flushContents.
	 */
	static ClassInfo myOdiClassInfoInstance;
	
	/**
	 * fetch and hashCode read a negative value, and setModified tests bit 2.
	 */
	public transient byte ODIObjectState;
	
	public ObjectReference ODIgetRef() {
		return ODIref;
	}
	
	public void ODIsetRef(ObjectReference r) {
		ODIref = r;
	}
	
	public byte ODIgetState() {
		return ODIObjectState;
	}
	
	public void ODIsetState(byte newState) {
		ODIObjectState = newState;
	}
	
	protected synchronized Object clone() throws CloneNotSupportedException {
		// Loads a hollow object first, so that super.clone copies real field values.
		if(ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		EdiSegmentStructure clone = (EdiSegmentStructure)super.clone();
		// The copy gets a new hash code, no store reference and state 0, so fetch and setModified
		// treat it as an unstored object.
		clone.ODITheHashCode = clone.ODIComputeHashCode();
		clone.ODIref = null;
		clone.ODIObjectState = 0;
		return (Object)clone;
	}
	
	public int hashCode() {
		// The hash code is persisted slot 1, so a hollow object must be loaded before it is
		// returned.
		if(ODIObjectState < 0) {
			ObjectStore.fetch(this);
		}
		return ODITheHashCode;
	}
	
	private int ODIComputeHashCode() {
		return com.odi.util.HashPersistent.getNextHashCode();
	}
	
	static {
		myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.EdiSegmentStructure");
	}
	
	public void initializeContents(GenericObject ODIGenObj) {
		ClassInfo ODICI = myOdiClassInfoInstance;
		// Slots 1 to 9 must stay in the same order and types as flushContents. Fields not listed
		// here, such as dbref, simples and changeFlag, are not restored from the store.
		ODITheHashCode = ODIGenObj.getIntField(1, ODICI);
		name = ODIGenObj.getStringField(2, ODICI);
		segmenttag = ODIGenObj.getStringField(3, ODICI);
		description = ODIGenObj.getStringField(4, ODICI);
		segmenttext = ODIGenObj.getStringField(5, ODICI);
		notes = (Notes)ODIGenObj.getClassField(6, ODICI);
		creationinfo = (CreationInfo)ODIGenObj.getClassField(7, ODICI);
		mylist = (EdiSegmentStructureItem [])ODIGenObj.getArrayField(8, ODICI);
		timestamp = ODIGenObj.getLongField(9, ODICI);
	}
	
	public void flushContents(GenericObject ODIGenObj) {
		ClassInfo ODICI = myOdiClassInfoInstance;
		ODIGenObj.setIntField(1, ODITheHashCode, ODICI);
		ODIGenObj.setStringField(2, name, ODICI);
		ODIGenObj.setStringField(3, segmenttag, ODICI);
		ODIGenObj.setStringField(4, description, ODICI);
		ODIGenObj.setStringField(5, segmenttext, ODICI);
		ODIGenObj.setClassField(6, notes, ODICI);
		ODIGenObj.setClassField(7, creationinfo, ODICI);
		ODIGenObj.setArrayField(8, mylist, ODICI);
		ODIGenObj.setLongField(9, timestamp, ODICI);
	}
	
	public void clearContents() {
		// Empties the persisted fields, leaving mylist null. getElementCount handles that case,
		// but the loops over mylist do not.
		ODITheHashCode = 0;
		name = null;
		segmenttag = null;
		description = null;
		segmenttext = null;
		notes = null;
		creationinfo = null;
		mylist = null;
		timestamp = 0;
	}
	
	/**
	 * Leaves every field at its Java default. initializeContents fills in the persisted ones.
	 */
	public EdiSegmentStructure(ClassInfo ODICg) {}
}
