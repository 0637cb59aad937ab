/*
 * Tracks where each incoming EDI segment tag falls within a loaded message structure, and builds
 * such structures from data-binding XML files. locateInboundSegment is called once per segment. It
 * starts with the root begin tag, which resets the cursor state, and ends with the root end tag.
 * The current index, current item and a stack of open groups live in instance fields, so one
 * helper follows one message at a time. Forward moves go through browseGroupCheck, which scans the
 * items directly under the innermost open group; chkMandatorySegmentCount and chkBetweenSegments
 * then validate the item left and the items skipped, optionally running between-segment mappings
 * through the callback. getEdiMstruc loads simple, composite, segment and message-structure files
 * and replaces each by-name reference with the loaded object.
 */
package be.obvovik.jc.core;

import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.dbmanager.DBObject;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EdiMessageStructureHelper  {
	public static final String VERSION = "1.0.036 (12/08/2003)";

	/**
	 * When true and the caller supplies segment data and both level arrays, a group that begins a
	 * functional message group is entered only if funcGroupMatch accepts the data; off by default.
	 */
	private       boolean checkFunctionalmsggroups = false;
	private transient EdiMessageStructureItem currentmessageitem           = null;
	/**
	 * Stack of open groups, innermost at treeitemsindex, limited to 20 slots by addTreeItem;
	 * popped slots keep their object, which the tradacoms branch of locateInboundSegment reuses.
	 */
	private transient EdiMessageTreeItem[] treeitems =
	    new EdiMessageTreeItem[20];
	/**
	 * Top of the treeitems stack; -1 means empty, which is the state before the root begin tag has
	 * been seen.
	 */
	private transient int treeitemsindex = - 1;
	private transient EdiConversionCursor debugcursor      = null;
	/**
	 * 1-based position of the cursor in zstruc: the root is index 1 and the root end item is
	 * getSegmentCount().
	 */
	private transient int currentindex                     = - 1;
	private transient boolean currentitemisgroup           = false;
	private transient String currentsegtag                 = "";
	private transient boolean currentsegmentmandatory      = false;
	/**
	 * Set when browseGroupCheck runs past the end of a group, so that the following
	 * chkMandatorySegmentCount call skips its count check once and clears the flag.
	 */
	private transient boolean justleftgroup                = false;
	/**
	 * How many times the current non-group segment has repeated in a row; compared with its
	 * occurrences limit.
	 */
	private transient int currentsegmentcount              = 0;
	/**
	 * Structure being searched; reassigned on every locateInboundSegment call and read by the
	 * private helpers instead of being passed to them.
	 */
	private transient EdiMessageStructure zstruc = null;

	public transient String current_segroughdata = "";
	public transient String current_datasegtag   = "";
	public transient int current_datasegindex    = 0;
	public transient int current_data_messagecount    = 0;
	
	/*
	    begin-end debug functions
	 */

	public void setDebugCursorListener(EdiConversionCursor cursor) {
		debugcursor = cursor;
	}

	public EdiConversionCursor getDebugCursorListener() {
		return debugcursor;
	}
	public boolean getCheckFunctionalMsgGroups() {
	return checkFunctionalmsggroups;
	}
	public void setCheckFunctionalMsgGroups(boolean enabled) {
	checkFunctionalmsggroups = enabled;
	}
	/**
	 * Builds a new EdiMessageStructure carrying the source's name, description, notes, creation
	 * info, timestamp, item array and database bookkeeping fields; a null source gives null.
	 */
	public static EdiMessageStructure prepareForMultiThreading(
	    EdiMessageStructure source) {
	if (source == null)
	        return null;
	    EdiMessageStructure returnvalue = new EdiMessageStructure();
	    returnvalue.setName(source.getName());
	    returnvalue.setDescription(source.getDescription());
	    returnvalue.set__notes(source.getNotes());
	    returnvalue.set__creationinfo(source.getCreationInfo());
	    returnvalue.setTimeStamp(source.getTimeStamp());
	    returnvalue.setMessageStructureItems(source.get__messagestructureitems());
	    returnvalue.changeFlag = source.changeFlag;
	    returnvalue.dbref = source.dbref;
	    returnvalue.pessimisticlocktimestamp = source.pessimisticlocktimestamp;
	return returnvalue;
	}
	/**
	 *     Edi segment positioning method to find a segment in the
	 *     edimapping structure.  It moves downward and suppports nesting
	 *     and group loops.  <br>
	 *     A limited backtracking is supported. Incremental counters are kept
	 *     and checked for the mandatory conditions.
	 *     Optionally the segment groups can be checked for maximum occurance
	 *     exceeded conditions.
	 *     Note:   this method is not reentrant! Transients within the objects
	 *     are used, so no multithreading can be supported!
	 *     @param xxstruc The message structure to search in
	 *     @param newsegtag The segmenttag to search for
	 *     @param maprules conversion rules to check for mandatory etc.
	 *     @exception ExceptionMandatorySegmentMissing Thrown when a mandatory
	 *     segment is missing
	 */
	public EdiMessageStructureItem locateInboundSegment(EdiMessageStructure xxstruc,
			String newsegtag,
			EdiMappingRules maprules, 
			String rootbegintag,
			String rootendtag,
			boolean processmappings,
			EdiMappable callback)
			throws ExceptionMandatorySegmentMissing,
			ExceptionMandatorySegmentCount,
			ExceptionSegmentMaximumCountExceeded,
			ExceptionMandatoryGroupMissing,
			ExceptionSegmentNotFound,
			ExceptionBrowseSegmentNotFound,
			ExceptionMaxNestingSegmentsExceeded,
			ExceptionMandatoryGroupCount,
			ExceptionGroupMaximumCountExceeded {
	// Same search without functional-group data, so funcGroupMatch is never consulted.
	return locateInboundSegment(xxstruc,newsegtag,maprules,rootbegintag,rootendtag,processmappings,callback,
	null,null,null);
	}
	public EdiMessageStructureItem locateInboundSegment(
			EdiMessageStructure xxstruc,
			String newsegtag,
			EdiMappingRules maprules, 
			String rootbegintag,
			String rootendtag,
			boolean processmappings,
			EdiMappable callback,
			String [] segmentfinedata,
			int [] level1,
			int [] level2
			)
			throws ExceptionMandatorySegmentMissing,
			ExceptionMandatorySegmentCount,
			ExceptionSegmentMaximumCountExceeded,
			ExceptionMandatoryGroupMissing,
			ExceptionSegmentNotFound,
			ExceptionBrowseSegmentNotFound,
			ExceptionMaxNestingSegmentsExceeded,
			ExceptionMandatoryGroupCount,
			ExceptionGroupMaximumCountExceeded {
		// Must be set before anything else, since getSegment calls here and in every helper go
		// through zstruc.
		zstruc = xxstruc;

		EdiMessageStructureItem returnvalue = null,zzzitem = null;
		EdiMessageTreeItem temptree = null;
		String oldgroupname = "";
		int tempi = 0;
		int resultcode = 0;
		//grab right away.  No application logic may be used here!
// <root>
		if (newsegtag.equals(rootbegintag)) {
			// Root begin tag: it must equal the structure's first item, otherwise
			// ExceptionSegmentNotFound is thrown; a match starts a fresh message.
			returnvalue = zstruc.getSegment(1, false);
			if (returnvalue == null) {
				returnvalue = null;
				String msg = "Root segment not found in message:" + newsegtag;
				throw new ExceptionSegmentNotFound(msg,rootbegintag,0);
			}
			if (!returnvalue.getSegment().getSegmentTag().equals(newsegtag)) {
				String msg = "Root segment not found in message:" + newsegtag;
				returnvalue = null;
				throw new ExceptionSegmentNotFound(msg,rootbegintag,0);
			}
			// Discards all earlier cursor and stack state; this is the only call that resets it,
			// so each message has to begin with the root tag.
			initTransient(); //start up conditions have to be set!
			// The root is pushed as the outermost open group at nesting level 1, so the first scan
			// looks for level-2 items under it.
			temptree = new EdiMessageTreeItem();
			temptree.isgroup = true;
			temptree.segtag = newsegtag;
			temptree.groupname = returnvalue.getGroupName();
			temptree.parentgroupname = "";
			temptree.index = 1;
			temptree.count = 1;
			temptree.nestinglevel = 1;
			addTreeItem(temptree);
			
			currentmessageitem = returnvalue;
			currentindex = 1;
			currentitemisgroup = true;
			currentsegtag = newsegtag;
			if (debugcursor != null)
				debugcursor.cursorMoved(1,newsegtag,returnvalue,true);
			return returnvalue;
		} else if (newsegtag.equals(rootendtag)) {
// </root>
			returnvalue = zstruc.getSegment(zstruc.getSegmentCount(), false);
			// Root end tag: it is only checked against the structure's last item; the open-group
			// stack is left as it is and no counts of skipped items are checked.
			if (returnvalue == null) {
				String msg = "Root end tag not found in edi directory:" + newsegtag;
				returnvalue = null;
				throw new ExceptionSegmentNotFound(msg,rootendtag,0);
			}
			if (!returnvalue.getSegment().getSegmentTag().equals(newsegtag)) {
				String msg = "Root end tag not found in edi directory:" + newsegtag;
				returnvalue = null;
				throw new ExceptionSegmentNotFound(msg,rootendtag,0);
			}
			currentindex = zstruc.getSegmentCount();
			currentitemisgroup = false;
			currentsegmentcount = 1;
			currentsegmentmandatory = true;
			currentsegtag = newsegtag;
			if (debugcursor != null)
				debugcursor.cursorMoved(zstruc.getSegmentCount(),newsegtag,returnvalue,true);
			currentmessageitem = returnvalue;
			return returnvalue;
		} else if (newsegtag.equals(currentsegtag)) {
			// The tag repeats the current item. For a group the loop count rises: with occurrences
			// 3, a fourth consecutive opening segment makes count 4 and throws when group counting
			// is on.
			if (currentitemisgroup == true) {
				treeitems[treeitemsindex].count++;
				if (maprules.checkGroupCount() && treeitems[
				    treeitemsindex].count > currentmessageitem.getOccurrences()) {
					returnvalue = null;
					String msg = "Group maximum count exceeded:" +
					    currentmessageitem.getOccurrences();
					throw
					    new ExceptionGroupMaximumCountExceeded(msg,
					                                           treeitems[treeitemsindex].
					                                           segtag, currentindex);
				}
				if (debugcursor != null)
					debugcursor.cursorMoved(treeitems[treeitemsindex].index,
					                        newsegtag,currentmessageitem,true);
				return currentmessageitem;
			} else {
				// A repeated plain segment raises its own counter instead and leaves the stack
				// untouched.
				currentsegmentcount++;
				if (maprules.checkSegmentCount() && currentsegmentcount >
				    currentmessageitem.getOccurrences()) {
					returnvalue = null;
					String msg = " Segment maximum count exceeded:" +
					    currentmessageitem.getOccurrences();
					throw
					    new ExceptionSegmentMaximumCountExceeded(msg,currentsegtag,
					    currentsegmentcount);
				}
				if (debugcursor != null)
					debugcursor.cursorMoved(currentindex,newsegtag,currentmessageitem,
					                        true);
				return currentmessageitem;
			}
		} else { //else
			//now check if the treeitem is a group, if so does segmenttag match.
			returnvalue = null;
			boolean funcgroupmatch = true;
			boolean keeplooping = true;
			// Each pass looks at the innermost open group and either re-enters it, finds a child
			// below it, or closes it and retries with its parent.
			do {
				funcgroupmatch = true;
				// The stack is empty once every group has been closed without a match, or when no
				// root begin tag started the message.
				if (treeitemsindex < 0) {
					String msg = "There was no corresponding BeginOfGroup to the EndOfGroup ";
					throw
					new ExceptionMandatoryGroupMissing(msg, currentsegtag, 0);
				}
				// With functional checks on, an open group whose tag matches and whose structure
				// item starts a message group is re-entered only if the segment data meet its
				// condition.
				if (checkFunctionalmsggroups && segmentfinedata != null &&
						level1 != null && level2 != null && 
						treeitems[treeitemsindex].isgroup &&
						treeitems[treeitemsindex].segtag.equals(newsegtag)) {
						
					zzzitem = zstruc.getSegment(treeitems[treeitemsindex].index,false);
					if (zzzitem!=null && zzzitem.getBeginmsggroup()) {
						funcgroupmatch = funcGroupMatch(zzzitem,segmentfinedata,level1,level2);
					}
				}
				// The segment opens another iteration of the innermost group: the cursor jumps
				// back to the group's first item and the per-segment counters restart.
				if (treeitems[treeitemsindex].isgroup &&
				    treeitems[treeitemsindex].segtag.equals(newsegtag) && funcgroupmatch) {
					currentindex = treeitems[treeitemsindex].index;
					currentmessageitem = zstruc.getSegment(currentindex, false);
					currentitemisgroup = true;
					currentsegtag = newsegtag;
					treeitems[treeitemsindex].count++;
					if (maprules.checkMandatorySegments() &&
							currentmessageitem.isMandatory() &&
					    (treeitems[treeitemsindex].count < 1 ||
					    treeitems[treeitemsindex].count >
					    currentmessageitem.getOccurrences())) {
						String msg = "Mandatory group maximum count exceeded:" +
						    currentmessageitem.getOccurrences();
						throw
						    new ExceptionMandatorySegmentCount(msg,
						    currentsegtag, currentindex);
					}
					currentsegmentmandatory = false;
					currentsegmentcount = 0;
					if (debugcursor != null)
						debugcursor.cursorMoved(currentindex,newsegtag,
						                        currentmessageitem,true);
					return currentmessageitem;
				}
				// Otherwise scan forward below the innermost group; the result is the matching
				// item's index, or -1 once the scan leaves the group.
				resultcode = browseGroupCheck(currentindex, newsegtag,
				                              maprules, processmappings, callback,
						segmentfinedata,level1,level2);
				if (resultcode > -1) { //true when pointer moves down through
					oldgroupname = treeitems[treeitemsindex].groupname;
					currentsegtag = newsegtag;
					// A found group opener becomes a new open group with count 1 at the item's own
					// level; a plain segment instead starts its repeat count at 1.
					if (currentmessageitem.isBeginGroup()) { //lower level
						temptree = new EdiMessageTreeItem();
						temptree.segtag = newsegtag;
						temptree.parentgroupname = oldgroupname;
						temptree.index = resultcode;
						temptree.count = 1;
						temptree.nestinglevel = currentmessageitem.getLevel();
						temptree.groupname = currentmessageitem.getGroupName();
						temptree.isgroup = true;
						addTreeItem(temptree);
						currentitemisgroup = true;
					} else { //same level
						currentitemisgroup = false;
						currentsegmentmandatory = currentmessageitem.isMandatory();
						currentsegmentcount = 1;
					}
					return currentmessageitem;
				} else { //lower level group unavail.
					// Neither the current group nor its children match, so that group is closed
					// and the loop tries again one level up. A group whose own tag matched but
					// whose functional check failed is closed as well.
					if (!treeitems[treeitemsindex].
					    segtag.equals(newsegtag) || !funcgroupmatch //no match at all
					        ) {
						removeLastTreeItem(); //group is at end.	  
						
						// removeLastTreeItem only moves the index, so treeitems[treeitemsindex+1]
						// is still the group just closed. For a structure whose description
						// carries the tradacoms type, that group is reopened when the item after
						// the cursor carries its tag. The loop then ends, returning the current
						// item without another scan.
						EdiMessageStructureItem edi_msg_struc_item = zstruc.getSegment(currentindex + 1, false);
						
						if (xxstruc.getDescription().indexOf(";type=tradacoms") > -1 
								&& edi_msg_struc_item.get__segment().equals(treeitems[treeitemsindex+1].segtag)) {
							treeitemsindex++;
							keeplooping = false;
						}
					}
				}
			} while (keeplooping);
			return currentmessageitem;
		}
	}

	/**
	 * Scans forward from the item after ccurrentindex for the first item one level below the
	 * innermost open group whose tag equals newsegtag. Deeper items belong to nested groups and
	 * are passed over; a shallower item means the group has ended. On a hit it validates the item
	 * left and the skipped items, moves the cursor and returns the index. On leaving the group it
	 * runs the same checks, parks the cursor on the group's last item and returns -1.
	 */
	private int browseGroupCheck(int ccurrentindex, String newsegtag,
	                             EdiMappingRules maprules, boolean processmappings,
	                             EdiMappable callback,
			String [] segmentfinedata,
			int [] level1,
			int [] level2
			)
	    throws ExceptionSegmentNotFound, ExceptionMandatorySegmentMissing,
	    ExceptionMandatorySegmentCount,
	    ExceptionMandatoryGroupMissing,
	    ExceptionMandatoryGroupCount,
	    ExceptionBrowseSegmentNotFound {
		int returnvalue = - 1;
		int i = ccurrentindex + 1;
		int currentgrouplevel =
		    treeitems[treeitemsindex].nestinglevel;
		int segcount = zstruc.getSegmentCount();
		EdiMessageStructureItem segment = null;

		// Starting on the last item, which holds the root end tag, leaves nothing to search: with
		// 40 items and the cursor at 39, i is 40 and the exception is thrown at once.
		if (i == segcount) {
			String msg = "Segment not found:" + newsegtag;
			throw
			    new ExceptionBrowseSegmentNotFound(msg,"",0);
		}
		boolean funcgroupmatch = true;
		do {
			segment = zstruc.getSegment(i, false);
			if (segment == null) {
				String msg = "Segment not found:" + newsegtag;
				throw
				    new ExceptionSegmentNotFound(msg,"",0);
			}
			//only items directly inside the current group are considered
			if (segment.getLevel() == currentgrouplevel + 1) {
				funcgroupmatch = true;
				if (checkFunctionalmsggroups && segmentfinedata != null &&
						level1 != null && level2 != null && 
						segment.getSegment().getSegmentTag().equals(newsegtag) &&
						segment.isBeginGroup() && segment.getBeginmsggroup()) {
					
					funcgroupmatch = funcGroupMatch(segment,segmentfinedata,level1,level2);    
				}
				if (!segment.getSegment().getSegmentTag().equals(newsegtag) || !funcgroupmatch) {
					if (debugcursor != null)
						debugcursor.cursorMoved(i,segment.getSegment().
						                        getSegmentTag(),segment,false);
				} else { //found it!
					if (debugcursor != null)
						debugcursor.cursorMoved(i,segment.getSegment().
						                        getSegmentTag(),segment,true);

					// The count of the item being left is checked first, because
					// currentmessageitem and currentindex are overwritten just below.
					chkMandatorySegmentCount(maprules);
					chkBetweenSegments(ccurrentindex, i, maprules,
					                   processmappings, callback);
					currentmessageitem = zstruc.getSegment(i, false);
					currentindex = i;
					return i;
				}
			} else { //this means we are moving up agn
				// A shallower level marks the end of the innermost group. justleftgroup is raised
				// after the count check, so the next check, made while this stale item is still
				// current, is skipped once.
				if (segment.getLevel() < currentgrouplevel + 1) { //was unavailable at this level
					                         //for the moment.  (or group finished)
					chkMandatorySegmentCount(maprules);
					justleftgroup = true;
					chkBetweenSegments(ccurrentindex, i, maprules,
					                   processmappings, callback);
					currentitemisgroup = true;
					// Parking on i-1 makes the next scan, one level up, start at the item that
					// ended the group.
					currentindex = i - 1; //leave the pointer at end of group
					return - 1;
				}
			} //endif
		} while (++i <= segcount); //endwhile
		if (i == segcount) {
			String msg = "Segment not found in message:" + newsegtag;
			throw
			    new ExceptionBrowseSegmentNotFound(msg,"",0);
		}
		return returnvalue;
	} //browsegroup

	/**
	 * Validates the item the cursor is leaving. When mandatory checking is on and the item is
	 * mandatory, an open group's loop count or a plain segment's repeat count must lie between 1
	 * and its occurrences; optional items are not counted here.
	 */
	private void chkMandatorySegmentCount(EdiMappingRules maprules) throws
	    ExceptionMandatorySegmentCount,
	    ExceptionMandatoryGroupCount {
		if (justleftgroup == true) {
			justleftgroup = false;
			return;
		}
		if (maprules.checkMandatorySegments()) {
			if (currentitemisgroup) {
				if (currentmessageitem.isMandatory() && (
				    treeitems[treeitemsindex].count < 1 ||
				    treeitems[treeitemsindex].count >
				    currentmessageitem.getOccurrences())) {
					String msg = "Incorrect groupcount for segment '" +
					    currentmessageitem.getSegment().getSegmentTag() +
					    "', on index " +
					    currentindex + ", count was: " +
					    treeitems[treeitemsindex].count +
					    ", and should have been:" +
					    currentmessageitem.getOccurrences();
					throw
					    new ExceptionMandatoryGroupCount(msg,
					                                     currentmessageitem.getSegment().
					                                     getSegmentTag(),
					                                     currentindex);
				}
			} else {
				if (currentmessageitem.isMandatory() && (currentsegmentcount < 1
				     ||
				     currentsegmentcount > currentmessageitem.
				     getOccurrences())) {
					String msg = "Incorrect count for segment '" +
					    currentmessageitem.getSegment().getSegmentTag() +
					    "', on index " +
					    currentindex + ", count was: " + currentsegmentcount +
					    ", and should have been:" +
					    currentmessageitem.getOccurrences();
					throw
					    new ExceptionMandatorySegmentCount(msg,
					                                       currentmessageitem.
					                                       getSegment().getSegmentTag(),
					                                       currentindex);
				}
			}
		}
	}

	/**
	 * Walks the items skipped between two cursor positions. Items strictly before indexto that sit
	 * directly under the innermost group raise a missing exception if they are mandatory and any
	 * check is enabled. For example, from 3 to 7, items 4 to 6 are checked while 4 to 7 are
	 * offered to between-segment mappings; equal positions or a backward step do nothing.
	 */
	private void chkBetweenSegments(int indexfrom, int indexto,
	                                EdiMappingRules maprules,
	                                boolean processmappings, EdiMappable callback) throws
	    ExceptionMandatoryGroupMissing,
	    ExceptionMandatorySegmentMissing,
	    ExceptionSegmentNotFound {
		if (indexto - indexfrom < 1)
			return;
		int resultcode = 0;
		int i = indexfrom + 1;
		int ii = 0;
		Object obj = null;
		EdiMappingSet mapset = null;
		int grouplevel = treeitems[treeitemsindex].nestinglevel;
		int checklevel = grouplevel + 1;
		EdiMessageStructureItem item = null;
		Vector betweensegmentmappings = null;

		// When mappings are requested but the callback has no mapping set, the method returns
		// before any item is checked.
		if (callback != null && processmappings) {
			obj = callback.getMappingSet();
			if (obj == null)
				return;
		}
		for (; i <= indexto; i++) {
			item = zstruc.getSegment(i, false);
			if (item == null) {
				String msg = "Illegal segment not found in message at index:" + i;
				throw
				    new ExceptionSegmentNotFound(msg,"",0);
			}
			if (i < indexto && item.getLevel() == grouplevel + 1) { //
				if (maprules.checkMandatorySegments() ||
				    maprules.checkSegmentCount() || maprules.checkGroupCount()) {
					if (item.isMandatory()) {
						if (item.isBeginGroup()) {
							String msg = "Mandatory group for segment '" +
							    item.getSegment().getSegmentTag() + "', on index " +
							    i + "," +
							    "missing ";
							throw
							    new ExceptionMandatoryGroupMissing(msg,
							        item.getSegment().getSegmentTag(), i);
						} else {
							String msg = "Mandatory segment '" +
							    item.getSegment().getSegmentTag() + "', on index " +
							    i + "," +
							    "missing ";
							throw
							    new ExceptionMandatorySegmentMissing(msg,
							        item.getSegment().getSegmentTag(), i);
						}
					}
				}
			} //endif maprules check required
			// Mappings for each item are looked up by its random id and handed, with its tag and
			// index, to the callback.
			if (callback != null && processmappings) {
				if (obj instanceof EdiMappingSet) {
					mapset = (EdiMappingSet) obj;
					betweensegmentmappings = mapset.getBetweenSegmentMappings(item.
					    getRandomid(),
					    false, 7);
				}
				if (betweensegmentmappings.size() > 0) { //now
					       //process any mappingparameters for between segment processing
					resultcode = callback.mapBetweenSegments(item.getSegment().
					                                         getSegmentTag(), item,
							i, betweensegmentmappings);
				} //endif there are mappings to process
			}

		} //endfor

	}

	//----------------------
	//Private scope methods.
	//----------------------

	private void initTransient() {
		// A fresh array also drops every group entry of the previous message.
		currentmessageitem = null;
		treeitemsindex = - 1;
		currentindex = - 1;
		currentitemisgroup = false;
		currentsegmentmandatory = false;
		currentsegmentcount = 0;
		currentsegtag = "";
		justleftgroup = false;
		treeitems =
		    new EdiMessageTreeItem[20];
	}

	/**
	 * Pops by moving the index only; the array slot keeps its object, and an empty stack stays at
	 * -1.
	 */
	private void removeLastTreeItem() {
		if (treeitemsindex > - 1) {
			treeitemsindex--;
		}
	}

	/**
	 * Pushes while fewer than 20 entries are used. At index 18, 20-18=2>1 moves it to 19, the last
	 * slot; at 19 the test 1>1 fails and the nesting exception is thrown.
	 */
	private void addTreeItem(EdiMessageTreeItem item) throws
	    ExceptionMaxNestingSegmentsExceeded {
		if ( (20 - treeitemsindex) > 1) {
			treeitemsindex++;
			treeitems[treeitemsindex] = item;
		} else {
			String msg = "Maximum segment nesting depth exceeded:20";
			throw
			    new ExceptionMaxNestingSegmentsExceeded(msg,"",0);
		}
	}
	/**
	 * Decides whether segment data satisfy an item's message-group condition. Without data it
	 * matches only when the item has no condition value. Otherwise the first position whose level1
	 * and level2 equal the item's condition levels decides, by comparing that data value with the
	 * condition value. If no position has those levels the result is false. level1 and level2 are
	 * read at the same indexes as segmentfinedata.
	 */
	private boolean funcGroupMatch(EdiMessageStructureItem mmitem,String [] segmentfinedata,int[] level1,int [] level2)
	 throws
	    ExceptionBrowseSegmentNotFound {
	 if (segmentfinedata == null || segmentfinedata.length==0) { //NO DATA or a segment with
	 //no data under us means a match!
		if (mmitem.getMsgcondition_value().equals(""))
		return true;
		else return false;
	 }
	 for (int i=0;i<segmentfinedata.length;i++) { 
		if (level1[i]==mmitem.getMsgcondition_level0() && level2[i]==mmitem.getMsgcondition_level1()) {
			if (segmentfinedata[i].equals(mmitem.getMsgcondition_value())) 
			System.out.println("====== = = FUNCTIONAL GROUP MATCH:"+level1[i]+","+level2[i]+","+mmitem.getMsgcondition_value());
			else 
			System.out.println("====== = = FUNCTIONAL GROUP NOT MATCH "+mmitem.getMsgcondition_value());
			return segmentfinedata[i].equals(mmitem.getMsgcondition_value());
		}
	 }
	 return false;
	}


	/**
	 * Loads one object from an XML data-binding file; a read failure is printed and turned into
	 * null, which getEdiMstruc reports as an IOException.
	 */
	public static Object getDatabindingObj(String filename) {
		Object obj = null;
		try {
			obj = Xml2Java.loadSingleObject(filename);
			return obj;
		}
		catch (java.io.IOException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Each of the four files must load, else an IOException names the kind that failed. The first
	 * three become name-keyed tables, where a later entry with the same name replaces an earlier
	 * one. The message structure is the first object of the fourth file.
	 */
	public static EdiMessageStructure getEdiMstruc(String filename_simples,
			     String filename_composites,
				 String filename_segments,
				 String filename_mstruc)
		            throws java.io.IOException {
		EdiMessageStructure rv = null;
		Object obj = null;
		Wrapper wrapper = null;
		Vector v = null;

		 obj = getDatabindingObj(filename_simples);
		 if (obj == null)
			throw new IOException("cannot load edisimples databinbding xml");
		Hashtable simples = new Hashtable();
		wrapper = (Wrapper)obj;
		v = wrapper.get__data_vector();
		for (int i = 0; i < v.size(); i++) {
			simples.put(((DBObject)v.elementAt(i)).getName(), v.elementAt(i));
		}
		obj = null;
		obj = getDatabindingObj(filename_composites);
		if (obj == null)
			throw new IOException("cannot load edicomposites databinbding xml");
		Hashtable composites = new Hashtable();
		wrapper = (Wrapper)obj;
		v = wrapper.get__data_vector();
		for (int i = 0; i < v.size(); i++) {
			composites.put(((DBObject)v.elementAt(i)).getName(),v.elementAt(i));
		}
		obj = null;
		obj = getDatabindingObj(filename_segments);
		if (obj == null)
			throw new IOException("cannot load edisegmentsdatabinbding xml");
		Hashtable segments = new Hashtable();
		wrapper = (Wrapper)obj;
		v = wrapper.get__data_vector();
		for (int i = 0; i < v.size(); i++) {
			segments.put(((DBObject)v.elementAt(i)).getName(), v.elementAt(i));
		}
// ok now we begin the assembly
		obj = null;
		obj = getDatabindingObj(filename_mstruc);
		if (obj == null)
			throw new IOException("cannot load edimstruc xml");
		wrapper = (Wrapper)obj;
		v = wrapper.get__data_vector();
		rv = (EdiMessageStructure)v.elementAt(0);
		EdiElementComposite comp = null;
		EdiElementCompositeItem[] compitems = null;
		EdiElementSimple simple = null;
		String name = "";
		// Composite items carry a simple known only by name; each is replaced with the loaded
		// simple of that name, or with null when the table has none.
		Enumeration en = composites.elements();
		while(en.hasMoreElements()) {
			comp = (EdiElementComposite)en.nextElement();
			comp.simples = simples;
			compitems = comp.get__compositeitems();
			if (compitems == null)
			continue;
			for (int i = 0; i < compitems.length; i++) {
				name = compitems[i].getSimple().getName();
			    compitems[i].setSimple((EdiElementSimple)simples.get(name));
			}
		}

		EdiSegmentStructure seg = null;
		EdiSegmentStructureItem[] segitems = null;
		Enumeration en1 = segments.elements();
		while(en1.hasMoreElements()) {
			seg = (EdiSegmentStructure)en1.nextElement();
			seg.simples = simples;
			seg.composites = composites;
			segitems = seg.get__segmentitems();
			if (segitems == null) continue;
			// Segment items refer either to a simple or, when no simple is set, to a composite,
			// and are resolved the same way.
			for (int i = 0; i < segitems.length; i++) {
				if (segitems[i].getSimple() != null) {
				name = segitems[i].getSimple().getName();
				segitems[i].setSimple((EdiElementSimple)simples.get(name));
				} else {
				name = segitems[i].getComposite().getName();
				segitems[i].setComposite((EdiElementComposite)composites.get(name));
				}
			}
		}

		EdiMessageStructureItem mitem = null;
		EdiMessageStructureItem[] mitems = null;
		mitems = rv.get__messagestructureitems();
		// Message items are linked last, to segments whose composites already point at loaded
		// simples.
		for (int i = 0; i < mitems.length; i++) {
			name = mitems[i].getSegment().getName();
			mitems[i].setSegment((EdiSegmentStructure)segments.get(name));
		}
		// The three tables are also attached to the returned structure.
		rv.setSimples(simples);
		rv.setComposites(composites);
		rv.setSegments(segments);
		return rv;
	}


} //end class
