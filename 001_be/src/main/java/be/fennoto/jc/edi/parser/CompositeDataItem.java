package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiElementComposite;
import be.fennoto.jc.core.EdiSegmentStructureItem;

/**
 * Parse-time holder for one composite element: its definition, its raw text, and the segment it
 * sits in. Fields are package-private so the parser sets them directly.
 */
public class CompositeDataItem {

    EdiElementComposite ediElementComposite = null;
    /**
     * Starts at 1, not 0, so an instance that was never given an index counts as the first repeat.
     */
    int repeatIndex = 1;

    /**
     * Holds the raw composite text, still containing its component separators.
     */
    String compositeElementData /*e.g. C030+123::LJ+456*/=null;
    
    EdiSegmentStructureItem ediSegmentStructureItem=null;
    /**
     * Links back to the segment data item, which SimpleDataItem follows to reach the message
     * structure item.
     */
    SegmentStructureDataItem segmentStructureDataItem=null;

    public String getCompositeElementData() {
        return compositeElementData;
    }

    public void setCompositeElementData(String compositeElementData) {
        this.compositeElementData = compositeElementData;
    }

    public EdiElementComposite getEdiElementComposite() {
        return ediElementComposite;
    }

    public void setEdiElementComposite(EdiElementComposite item) {
        this.ediElementComposite = item;
    }

    public EdiSegmentStructureItem getEdiSegmentStructureItem() {
        return ediSegmentStructureItem;
    }

    public void setEdiSegmentStructureItem(EdiSegmentStructureItem item) {
        ediSegmentStructureItem = item;
    }

    public SegmentStructureDataItem getSegmentStructureDataItem() {
        return segmentStructureDataItem;
    }

    public void setSegmentStructureDataItem(SegmentStructureDataItem item) {
        segmentStructureDataItem = item;
    }

    /**
     * returns the index (starts at 1) where this composite was put together starting from inside out.
     * f.e for the following edi part:
     * GRP:COM:D:G
     *     COM here has index 1
     * GRP:COM:D:COM:D
     *           COM has index 1 as well
     * GRP:COM:D:COM:D:COM:D
     *           COM has index 2 as well
     * 
     * this can be used to determine the data used in different situations for the composite, for the most inner one this is normally
     * index 1. 
     *       
     * @return the repeat index
     */
    public int getRepeatIndex() {
        return repeatIndex;
    }

    /**
     * @see getRepeatIndex
     */
    public void setRepeatIndex(int i) {
        repeatIndex = i;
    }

}
