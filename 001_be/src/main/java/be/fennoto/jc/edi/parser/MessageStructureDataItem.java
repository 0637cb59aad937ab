/*
 * Tracks, for one message structure item being parsed, a cursor over its child items and how many
 * times each child occurred. It checks the mandatory and maximum-occurrence rules as the cursor
 * leaves each child. setEdiMessageStructureItem must come first because it sizes the counters.
 * After that, the parser reads getCurrent while hasMore is true, calls incOccurencesForCurrent for
 * each occurrence, and incCurrent to move on. The parameterless checkOccurences then validates
 * every child not yet passed. Parent links chain items up the message hierarchy.
 */
package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiMessageStructureItem;

/**
 * 
 * Contains Data for EdiMessageStructureItem being used and parsed
 */

public class MessageStructureDataItem {
    private EdiMessageStructureItem ediMessageStructureItem = null;

    private MessageStructureDataItem parentItem = null;

    /**
     * contains the number of the segment where this GRPI/ Segment was contained for the first time.
     */
    private int segmentNumber = 0;

    private String segmentItemData = null;
    
    /**
     * Position in the child item array, running from 0 up to its length; at the length, every
     * child has been passed.
     */
    private int currentIndex = 0;

    /**
     * One counter per child item, at the same index as in getChildItems().
     */
    private int[] occurences = new int[0];
    
    public EdiMessageStructureItem getEdiMessageStructureItem() {
        return ediMessageStructureItem;
    }

    public void setEdiMessageStructureItem(EdiMessageStructureItem grpi) {
        this.ediMessageStructureItem = grpi;

        // A null item or one without children gives an empty array, so hasMore is false at once.
        if (grpi !=null && grpi.getChildItems() != null) {
            this.occurences = new int[grpi.getChildItems().length];
        } else {
            this.occurences = new int[0];
        }
        for (int i = 0; i < this.occurences.length; i++) {
            this.occurences[i] = 0;
        }
        
    }

    public int getSegmentNumber() {
        return segmentNumber;
    }

    public void setSegmentNumber(int i) {
        segmentNumber = i;
    }

    public String getSegmentItemData() {
        return segmentItemData;
    }

    public void setSegmentItemData(String string) {
        segmentItemData = string;
    }

    public MessageStructureDataItem getParentItem() {
        return this.parentItem;
    }

    public void setParentItem(MessageStructureDataItem parentItem2) {
        this.parentItem = parentItem2;
    }

    /**
     * @return whether child items remain after the current index.
     */
    public boolean hasMore() {
        // With 3 child items, index 2 still gives true and index 3 gives false.
        return this.currentIndex < this.occurences.length;
    }           
    
    /**
     * 
     * note: caller needs to call hasMore first to be sure of course.
     */
    public EdiMessageStructureItem getCurrent() {
        // Indexes the child array directly, so calling it with the cursor at the end throws
        // ArrayIndexOutOfBoundsException.
        return ediMessageStructureItem.getChildItems()[currentIndex];
    }
    
    public void incCurrent() throws EdiParsingException {
        // The check runs before the cursor moves, so a mandatory child with count 0 throws and the
        // index stays on that child.
        this.checkOccurences(this.currentIndex); 
        this.currentIndex++;
    }
    
    public void checkOccurences(int index) throws EdiParsingException {
        EdiMessageStructureItem[] mssii = ediMessageStructureItem.getChildItems();
        EdiMessageStructureItem mssi = mssii[index];
        if (mssi.isMandatory() && this.occurences[index] == 0) {
            throw new EdiParsingException ("EdiMessageStructureItem: "+mssi+ " is not present but is mandatory");
        }
        
        // The test is strictly greater: with getOccurrences() of 2, a count of 2 passes and 3
        // throws.
        if (occurences[index]> mssi.getOccurrences() ) {
            throw new EdiParsingException ("EdiMessageStructureItem: "+mssi+" is present more times than specified in occurences :"+mssi.getOccurrences()+ " present "+occurences[index]);            
        }
    }
    
    public void checkOccurences() throws EdiParsingException {
        // Validates the current child and every one after it; afterwards hasMore is false, unless
        // a check has thrown first.
        while (hasMore()) {
            incCurrent();
        }
    }

    public void incOccurencesForCurrent () {
        // Only counts, with no limit check at this point; too many occurrences surface when
        // incCurrent or checkOccurences leaves this child.
        this.occurences[currentIndex ]++;
    }
    
}
