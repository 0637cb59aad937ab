package be.fennoto.jc.edi.parser;

/**
 * During the parsing of a file by the EdiParser, the EdiParser will generate some events that indicate the specific points 
 * where the EdiParser is.
 */
public interface EdiParserListener {

        
    /**
     * is called when the parsing of the Edi data starts. This can be a package with a complete UNA/UNB / UNZ or another style of start support by the
     * package.
     * 
     * this can be used to write f.e. the initial part of an XML document, or some other content that wraps around all elements in the edi.
     * 
     * @param env
     * @throws EdiParsingException
     */
    public void beginParsingEdi(EdiParsingEnvironment env) throws EdiParsingException;

    
    /**
     * is called when the parsing of the Edi data is finished.  This can be a package with a complete UND / UNE  or another style of end support by the
     * package.
     * 
     * this can be used to write f.e. the final part of an XML document, or some other content that wraps around all elements in the edi.
     * 
     * @param env
     * @throws EdiParsingException
     */
    public void endParsingEdi(EdiParsingEnvironment env) throws EdiParsingException;
    
    
    /**
     * this method is invoked during the parsing of an EDI document for each segment 
     * @param frameString
     * @param parentmsi
     * @param env
     * @throws EdiParsingException
     */
    public void processSegmentString(char[] frameString, MessageStructureDataItem parentmsi, EdiParsingEnvironment env) throws EdiParsingException;

    
    /**
     * Called when a group or segment item of the message structure opens. Each call is paired with
     * endProcessMessageStructureItem for the same item, and calls nest.
     */
    public void beginProcessMessageStructureItem (MessageStructureDataItem msi, EdiParsingEnvironment env) throws EdiParsingException;

    public void endProcessMessageStructureItem (MessageStructureDataItem msi, EdiParsingEnvironment env) throws EdiParsingException;


    /**
     * Surrounds the element events of one segment. Implementations can rely on the begin and end
     * calls being paired.
     */
    public void beginProcessSegmentStructure(SegmentStructureDataItem segmentitem, EdiParsingEnvironment env) throws EdiParsingException;

    public void endProcessSegmentStructure(SegmentStructureDataItem segmentitem, EdiParsingEnvironment env) throws EdiParsingException ;

    
    /**
     * Composite begin and end calls enclose the processEdiElementSimple calls for that composite's
     * components.
     */
    public void beginProcessEdiElementComposite(CompositeDataItem compositeItem, EdiParsingEnvironment env) throws EdiParsingException ;

    public void endProcessEdiElementComposite(CompositeDataItem compositeItem, EdiParsingEnvironment env) throws EdiParsingException;

    /**
     * the simple data item contains if relevant the composite of which this simple data item is part.
     * 
     * @param item
     * @param env
     * @throws EdiParsingException
     */
    public void processEdiElementSimple(SimpleDataItem item, EdiParsingEnvironment env) throws EdiParsingException;
    
    /**
     * used to process 'other data blocks'.
     * @param datablock
     * @param environment
     * @throws EdiParsingException
     */
    public void processDataBlock(char[] datablock, EdiParsingEnvironment environment) throws EdiParsingException;
    
}
