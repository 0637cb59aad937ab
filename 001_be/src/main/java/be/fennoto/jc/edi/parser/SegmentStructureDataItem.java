/*
 * Holds, while parsing, the segment structure definition, its raw data string and the message
 * structure data item it belongs to. Composite and simple data items point to it.
 * SimpleDataItem.getMessageStructureDataItem reaches the message item through this holder,
 * directly or through the composite.
 */
package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiSegmentStructure;

/**
 * 
 * SegmentStructureDataItem  is used as a holder for processing while Parsing data.
 * 
 * used by the parser
 * 
 */
public class SegmentStructureDataItem {

    private EdiSegmentStructure ediSegmentStructure = null;
    private String segmentStructureData = null;
    /**
     * For a simple item outside a composite, this is the link its getMessageStructureDataItem
     * follows.
     */
    private MessageStructureDataItem messageStructureDataItem = null;
    
    public EdiSegmentStructure getEdiSegmentStructure() {
        return ediSegmentStructure;
    }

    public void setEdiSegmentStructure(EdiSegmentStructure segmentStrY) {
        this.ediSegmentStructure = segmentStrY;
    }

    public String getSegmentStructureData() {
        return segmentStructureData;
    }

    public void setSegmentStructureData(String string) {
        segmentStructureData = string;
    }

    public MessageStructureDataItem getMessageStructureDataItem() {
        return messageStructureDataItem;
    }

    public void setMessageStructureDataItem(MessageStructureDataItem item) {
        messageStructureDataItem = item;
    }

}
