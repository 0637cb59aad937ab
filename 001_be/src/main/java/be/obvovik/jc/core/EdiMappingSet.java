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
import com.odi.GenericObject;
import com.odi.ObjectStore;

import java.util.Hashtable;
import java.util.Vector;

public class EdiMappingSet extends AbstractMappingSet {

	public static final String VERSION = "1.0.020 (03/09/2001)";

	public EdiMappingSet() {
	}

	/**
	 *	This method gets the list of mappings of a given type for a segment.
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	getdisabled			Not used.
	 *	@param	maptype				The mapping type to look for.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getBetweenSegmentMappings(int dsid, boolean getdisabled, int maptype) {
		Vector returnvalue = new Vector(2);
		// The -1 arguments and false pass no filter beyond dsid to getMappings; a null result
		// yields an empty Vector, never null.
		AbstractMapping[] xmaps = getMappings(dsid, -1, -1, -1, false, -1);
		if (xmaps == null) return returnvalue;
		for (int i=0; i < xmaps.length; i++) {
			// The array is fetched before each element is read and again before it is added.
			ObjectStore.fetch(xmaps);
			// getdisabled is ignored here, so disabled mappings of the matching type are returned
			// too.
			if (xmaps[i].getMappingType() == maptype) {
				ObjectStore.fetch(xmaps);
				returnvalue.addElement(xmaps[i]);
			}
		}
		return returnvalue;
	}

	/**
	 *	This method gets the list of all the mappings for a given Segment.
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	getdisabled			Flag indicating if you want to get the disabled items.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getMappingsForSegment(int dsid, boolean getdisabled) {
		// Fetches this set from the store when its state is negative, so mylist and the count are
		// readable; the same guard opens each lookup below.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue = new Vector();
		int j = getMappingCount();
		AbstractMapping mapping = null;
		for (int i=0; i < j; i++) {
			// Fetched on every pass before indexing mylist; only the first getMappingCount() slots
			// are read, so the count must not exceed the array length.
			ObjectStore.fetch(mylist);
			mapping = mylist[i];
			if (mapping.getDataStructureId1() == dsid) {
				if (mapping.getEnabled() || getdisabled) {
					returnvalue.addElement(mapping);
				}
			}
		}
		return returnvalue;
	}

	/**
	 *	This method gets the list of all the segment level mappings for a given Segment.
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	getdisabled			Flag indicating if you want to get the disabled items.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getSegmentLevelMappingsForSegment(int dsid, boolean getdisabled) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue = new Vector();
		int j = getMappingCount();
		AbstractMapping mapping = null;
		int mtype = 0;
		for (int i=0; i < j; i++) {
			ObjectStore.fetch(mylist);
			mapping = mylist[i];
			mtype = mapping.getMappingType();
			// Only the three segment types 7, 5 and 6 pass, so element, message and interchange
			// mappings are left out.
			if (mapping.getDataStructureId1() == dsid
				&& (mtype == EdiMappingType.BETWEEN_SEGMENT_MAPPING || mtype == EdiMappingType.BEFORE_SEGMENT_MAPPING || mtype == EdiMappingType.AFTER_SEGMENT_MAPPING)) {
				if (mapping.getEnabled() || getdisabled) {
					returnvalue.addElement(mapping);
				}
			}
		}
		return returnvalue;
	}

	/**
	 *	This method gets the list of a given type of segtment level mappings for a given Segment.
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	getdisabled			Flag indicating if you want to get the disabled items.
	 *	@param	mappingtype			The mapping type to look for.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getSegmentMappingsForType(int dsid, boolean getdisabled, int mappingtype) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue = new Vector();
		int j = getMappingCount();
		AbstractMapping mapping = null;
		for (int i=0; i < j; i++) {
			ObjectStore.fetch(mylist);
			mapping = mylist[i];
			if (mapping.getDataStructureId1() == dsid) {
				if (mapping.getEnabled() || getdisabled) {
					if (mapping.getMappingType() == mappingtype) {
						returnvalue.addElement(mapping);
					}
				}
			}
		}
		return returnvalue;
	}

	/**
	 *	This method gets the list of all the 'before' segment level mappings for a given Segment. This includes interchange and message level items.
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	getdisabled			Flag indicating if you want to get the disabled items.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getBeforeSegmentMappings(int dsid, boolean getdisabled) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue = new Vector();
		int j = getMappingCount();
		AbstractMapping mapping = null;
		int mtype = 0;
		for (int i=0; i < j; i++) {
			ObjectStore.fetch(mylist);
			mapping = mylist[i];
			if (mapping.getDataStructureId1() == dsid) {
				if (mapping.getEnabled() || getdisabled) {
					mtype = mapping.getMappingType();
					// Message and interchange 'before' types are kept along with segment ones, but
					// only when their first data structure id equals dsid.
					if (mtype == EdiMappingType.BEFORE_SEGMENT_MAPPING
						|| mtype == EdiMappingType.BEFORE_MESSAGE_MAPPING
						|| mtype == EdiMappingType.BEFORE_INTERCHANGE_MAPPING) {
						returnvalue.addElement(mapping);
					}
				}
			}
		}
		return returnvalue;
	}

	/**
	 *	This method gets the list of all the 'after' segment level mappings for a given Segment. This includes interchange and message level items.
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	getdisabled			Flag indicating if you want to get the disabled items.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getAfterSegmentMappings(int dsid, boolean getdisabled) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue = new Vector();
		int j = getMappingCount();
		AbstractMapping mapping = null;
		int mtype = 0;
		for (int i=0; i < j; i++) {
			ObjectStore.fetch(mylist);
			mapping = mylist[i];
			if (mapping.getDataStructureId1() == dsid) {
				if (mapping.getEnabled() || getdisabled) {
					mtype = mapping.getMappingType();
					// Mirrors the 'before' lookup with types 6, 11 and 9.
					if (mtype == EdiMappingType.AFTER_SEGMENT_MAPPING
						|| mtype == EdiMappingType.AFTER_MESSAGE_MAPPING
						|| mtype == EdiMappingType.AFTER_INTERCHANGE_MAPPING) {
						returnvalue.addElement(mapping);
					}
				}
			}
		}
		return returnvalue;
	}

	/**
	 *	This method gets the list of all the element mappings for a given Segment. This excludes the segment level mappings
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	getdisabled			Flag indicating if you want to get the disabled items.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getElementMappings(int dsid, boolean getdisabled) {
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		Vector returnvalue = new Vector();
		int j = getMappingCount();
		AbstractMapping mapping = null;
		int mtype = 0;
		for (int i=0; i < j; i++) {
			ObjectStore.fetch(mylist);
			mapping = mylist[i];
			if (mapping.getDataStructureId1() == dsid) {
				if (mapping.getEnabled() || getdisabled) {
					mtype = mapping.getMappingType();
					// Types 1 to 4 are the element level; any mapping of types 5 to 11 is left
					// out.
					if (mtype == EdiMappingType.NORMAL_ELEMENT_MAPPING
						|| mtype == EdiMappingType.BETWEEN_ELEMENT_MAPPING
						|| mtype == EdiMappingType.BEFORE_ELEMENT_MAPPING
						|| mtype == EdiMappingType.AFTER_ELEMENT_MAPPING) {
						returnvalue.addElement(mapping);
					}
				}
			}
		}
		return returnvalue;
	}

	/**
	 *	This method gets the list of all the element mappings for a given Element. This excludes the segment level mappings
	 *
	 *	@param	dsid	 			The unique Id of a segment.
	 *	@param	elementid	 			The unique Id of an element.
	 *	@param	level2	 			The unique Id of an element's component or repetition id.
	 *	@param	getdisabled			Flag indicating if you want to get the disabled items.
	 *	@return	Vector  		List of AbstractMapping objects.
	 */
	public Vector getElementMappings(int dsid, int elementid, int level2, boolean getdisabled) {
		Vector returnvalue = new Vector();
		Vector v = null;
		v = getElementMappings(dsid, getdisabled);
		AbstractMapping edimapping = null;
		// No element mappings for the segment gives a fresh empty Vector.
		if (v == null || v.size() < 1) return new Vector();
		int vsize = v.size();
		for (int i=0; i < vsize; i++) {
			edimapping = (AbstractMapping) v.elementAt(i);
			// Repeats the dsid check the inner call already made; the further matches on ids 2 and
			// 3 must all hold, so a level2 of 0 only matches mappings stored with 0.
			if (dsid == edimapping.getDataStructureId1()) {
				if (elementid == edimapping.getDataStructureId2()) {
					if (level2 == edimapping.getDataStructureId3()) {
						returnvalue.addElement(edimapping);
					}
				}
			}
		}
		return returnvalue;
	}

	public int update(boolean checklock, DBObject modobject, long newtimestamp, GetObjectByRef getter, OSConnector conn, String helperstring, boolean isservercall, CollectionInterface c, Object helperobj, Object source) throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager  {
		// All update work, locking and exceptions included, is passed to the abstract set.
		return super.updateAbstract(checklock, modobject, newtimestamp, getter, conn, helperstring, isservercall, c, helperobj, source);
	}

	/**
	 * Builds a new set and lets the abstract class copy contents by clone mode; cm_objref and
	 * dbreferences are not used here.
	 */
	public DBObject cloneIt(int cm_clonemode, GetObjectByRef cm_objref, Hashtable dbreferences) {
		EdiMappingSet destination = new EdiMappingSet();
		super.cloneItAbstract(destination, cm_clonemode);
		return destination;
	}

	public void initializeContents(GenericObject go) {
		// tc is never read; the store hooks pass straight to the superclass.
		ClassInfo tc=myOdiClassInfoInstance;
		super.initializeContents(go);
	}

	public void flushContents(GenericObject go) {
		ClassInfo tc=myOdiClassInfoInstance;
		super.flushContents(go);
	}

	public void clearContents() {
		super.clearContents();
	}

	/**
	 * Class info looked up by its full name, so renaming or moving this class breaks the lookup.
	 */
	static ClassInfo myOdiClassInfoInstance=ClassInfo.get("be.obvovik.jc.core.EdiMappingSet");

	/**
	 * Constructor taking the class info, used when an instance is made from the store.
	 */
	public EdiMappingSet(ClassInfo go)
	{
		super(go);
	}
}
