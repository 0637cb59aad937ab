package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiElementCompositeItem;
import be.fennoto.jc.core.EdiElementSimple;
import be.fennoto.jc.core.EdiSegmentStructureItem;

import java.io.Serializable;

/**
 * Parse-time holder for one simple element: its definition, its raw text and its converted value,
 * plus the composite or segment that holds it.
 */
public class SimpleDataItem {

    EdiElementSimple ediElementSimple=null;
    String simpleElementDataString=null;
    /**
     * Typed value of the element. It is kept separate from the raw string, and either one may be
     * left null.
     */
    Serializable simpleElementData=null;
    
    /**
     * Not null only when the element is a component of a composite. getMessageStructureDataItem
     * uses that fact to choose which path to follow.
     */
    CompositeDataItem compositeDataItem = null;

    EdiElementCompositeItem ediElementCompositeItem=null; //  simple data item part of composite item    
    
    EdiSegmentStructureItem ediSegmentStructureItem=null;
    SegmentStructureDataItem segmentStructureDataItem=null;

    /**
     * Starts at 1, matching the 1-based rule described for getRepeatIndex.
     */
    int repeatIndex = 1;
    
    public SimpleDataItem() {
    }

/**
     * returns the index (starts at 1) where this segment was put together starting from inside out.
     * f.e. for the following edi part:
     * GRP:COM:D:G
     *     COM here has index 1
     * GRP:COM:D:COM:D
     *           COM has index 1 as well
     * GRP:COM:D:COM:D:COM:D
     *           COM has index 2 as well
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


    /**
     * if the simple data item is part of a composite, the composite where it belongs too will be set here.
     * 
     * @return Returns the composite.
     */
    public CompositeDataItem getCompositeDataItem() {
        return compositeDataItem;
    }


    /**
     * @param composite The composite to set.
     */
    public void setCompositeDataItem(CompositeDataItem composite) {
        this.compositeDataItem = composite;
    }

    /**
     * @return Returns the ediElementSimple.
     */
    public EdiElementSimple getEdiElementSimple() {
        return ediElementSimple;
    }

    /**
     * @param ediElementSimple The ediElementSimple to set.
     */
    public void setEdiElementSimple(EdiElementSimple ediElementSimple) {
        this.ediElementSimple = ediElementSimple;
    }

    /**
     * @return Returns the ediSegmentStructureItem.
     */
    public EdiSegmentStructureItem getEdiSegmentStructureItem() {
        return ediSegmentStructureItem;
    }

    /**
     * @param ediSegmentStructureItem The ediSegmentStructureItem to set.
     */
    public void setEdiSegmentStructureItem(EdiSegmentStructureItem ediSegmentStructureItem) {
        this.ediSegmentStructureItem = ediSegmentStructureItem;
    }

    /**
     * @return Returns the segmentStructureDataItem.
     */
    public SegmentStructureDataItem getSegmentStructureDataItem() {
        return segmentStructureDataItem;
    }

    /**
     * @param segmentStructureDataItem The segmentStructureDataItem to set.
     */
    public void setSegmentStructureDataItem(SegmentStructureDataItem segmentStructureDataItem) {
        this.segmentStructureDataItem = segmentStructureDataItem;
    }

    /**
     * @return Returns the simpleElementData.
     */
    public Serializable getSimpleElementData() {
        return simpleElementData;
    }

    /**
     * @param simpleElementData The simpleElementData to set.
     */
    public void setSimpleElementData(Serializable simpleElementData) {
        this.simpleElementData = simpleElementData;
    }

    /**
     * @return Returns the simpleElementDataString.
     */
    public String getSimpleElementDataString() {
        return simpleElementDataString;
    }

    /**
     * @param simpleElementDataString The simpleElementDataString to set.
     */
    public void setSimpleElementDataString(String simpleElementDataString) {
        this.simpleElementDataString = simpleElementDataString;
    }

    /**
     * if the simple data item is part of a composite, the part of the composite where it is defined will be set here.
     * 
     * @return Returns the composite item.
     */
    public EdiElementCompositeItem getEdiElementCompositeItem() {
        return ediElementCompositeItem;
    }


    /**
     * @param composite The composite item to set.
     */
    public void setEdiElementCompositeItem(EdiElementCompositeItem composite) {
        this.ediElementCompositeItem = composite;
    }

    
    public MessageStructureDataItem getMessageStructureDataItem () {
        // Composite members reach the message item through their composite's segment item. All
        // other items go through their own segment item. Either link being null throws a
        // NullPointerException.
        if (this.compositeDataItem != null) {
            return this.compositeDataItem.getSegmentStructureDataItem().getMessageStructureDataItem();
        } else {
            return this.segmentStructureDataItem.getMessageStructureDataItem();
        }
    }
}
