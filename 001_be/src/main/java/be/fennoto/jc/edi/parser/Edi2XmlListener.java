/*
 * Mirrors parse events as XML, writing each one straight to the output stream as UTF-8 bytes.
 * beginParsingEdi writes the XML declaration and a root element named after the message structure,
 * and endParsingEdi writes the matching end tag and then closes the stream, so it has to be the
 * last call. In between, message structure items, segment structures ("Elements" prefix),
 * composites ("C" prefix) and simple elements ("S" prefix, text in CDATA) each become an element.
 * Nesting is right only if the parser pairs every begin call with its end call in the same order.
 * Every IOException is rethrown as UncheckedIOException.
 */
package be.fennoto.jc.edi.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * EdiParserListener implementation to mirror the EDI file in XML (without use of EDIFACT xsds).
 */
public class Edi2XmlListener implements EdiParserListener {

    /**
     * The stream is stored as given and every callback writes to it directly, so the XML grows
     * event by event with no buffering in this class.
     */
    public Edi2XmlListener(OutputStream fout) {
        super();
        this.fout = fout;
    }

    /**
     * Shared by all callbacks and closed by endParsingEdi, so no callback should write after that.
     */
    OutputStream fout;

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#beginParsingEdi(be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void beginParsingEdi(EdiParsingEnvironment env) throws EdiParsingException {
        try {
            // For a message structure named ORDERS this writes <?xml version="1.0"
            // encoding="UTF-8"?><ORDERS>; the declared encoding matches the UTF-8 bytes used in
            // every write.
            fout.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + env.getEdiMessageStructure().getName() + ">")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so parsing stops instead of leaving the XML
            // output incomplete.
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#endParsingEdi(be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void endParsingEdi(EdiParsingEnvironment env) throws EdiParsingException {
        try {
            // The name is read from the environment again, so it must still be the one used in
            // beginParsingEdi for the root tags to match.
            fout.write(("</" + env.getEdiMessageStructure().getName() + ">").getBytes(StandardCharsets.UTF_8));
            // This closes the caller's stream, so the caller cannot append anything after the root
            // element through it.
            fout.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#processSegmentString(char[], be.fennoto.jc.edi.parser.MessageStructureDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void processSegmentString(char[] frameString, MessageStructureDataItem parentmsi, EdiParsingEnvironment env)
            throws EdiParsingException {

    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#beginProcessMessageStructureItem(be.fennoto.jc.edi.parser.MessageStructureDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void beginProcessMessageStructureItem(MessageStructureDataItem msi, EdiParsingEnvironment env)
            throws EdiParsingException {
        // When the structure item has no name (null or empty), the segment's name is used as the
        // tag instead.
        String name = msi.getEdiMessageStructureItem().getName();
        if (name == null || name.length() < 1) {
            name = msi.getEdiMessageStructureItem().getSegment().getName();
        }

        try {
            fout.write(("<" + name + ">").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#endProcessMessageStructureItem(be.fennoto.jc.edi.parser.MessageStructureDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void endProcessMessageStructureItem(MessageStructureDataItem msi, EdiParsingEnvironment env)
            throws EdiParsingException {
        // Same name rule as beginProcessMessageStructureItem, so the end tag matches the start tag
        // written for this item.
        String name = msi.getEdiMessageStructureItem().getName();
        if (name == null || name.length() < 1) {
            name = msi.getEdiMessageStructureItem().getSegment().getName();
        }
        try {
            fout.write(("</" + name + ">").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#beginProcessSegmentStructure(be.fennoto.jc.edi.parser.SegmentStructureDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void beginProcessSegmentStructure(SegmentStructureDataItem segmentitem, EdiParsingEnvironment env)
            throws EdiParsingException {

        // Segment structures get the "Elements" prefix, so a structure named NAD opens
        // <ElementsNAD>.
        String name = segmentitem.getEdiSegmentStructure().getName();

        try {
            fout.write(("<Elements" + name + ">").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#endProcessSegmentStructure(be.fennoto.jc.edi.parser.SegmentStructureDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void endProcessSegmentStructure(SegmentStructureDataItem segmentitem, EdiParsingEnvironment env)
            throws EdiParsingException {

        // Same prefix and name as the start tag, so the two match.
        String name = segmentitem.getEdiSegmentStructure().getName();

        try {
            fout.write(("</Elements" + name + ">").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#beginProcessEdiElementComposite(be.fennoto.jc.edi.parser.CompositeDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void beginProcessEdiElementComposite(CompositeDataItem compositeItem, EdiParsingEnvironment env)
            throws EdiParsingException {
        // If getName() returns 082, the tag is <C082>. The prefix keeps composites apart from
        // simple elements, which use "S", and makes a numeric name a valid XML name.
        String name = "C" + compositeItem.getEdiElementComposite().getName();

        try {
            fout.write(("<" + name + ">").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#endProcessEdiElementComposite(be.fennoto.jc.edi.parser.CompositeDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void endProcessEdiElementComposite(CompositeDataItem compositeItem, EdiParsingEnvironment env)
            throws EdiParsingException {
        // Same "C" prefix as the start tag, so the two match.
        String name = "C" + compositeItem.getEdiElementComposite().getName();

        try {
            fout.write(("</" + name + ">").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.edi.parser.EdiParserListener#processEdiElementSimple(be.fennoto.jc.edi.parser.SimpleDataItem, be.fennoto.jc.edi.parser.EdiParsingEnvironment)
     */
    public void processEdiElementSimple(SimpleDataItem item, EdiParsingEnvironment env) throws EdiParsingException {
        item.getSimpleElementDataString();

        // The "S" prefix is used for simple elements, in the same way that composites use "C".
        String name = "S" + item.getEdiElementSimple().getName();

        try {
            // Each simple element is written whole, with start tag, CDATA text and end tag. A null
            // data string becomes the text null through String.valueOf.
            fout.write(("<" + name + "><![CDATA[" + cdataContent(item.getSimpleElementDataString()) + "]]></" + name + ">")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }

    /**
     * used to process the data outside the normal parsing.
     * 
     * @param datablock
     * @param environment
     * @throws EdiParsingException
     */
    public void processDataBlock(char[] datablock, EdiParsingEnvironment environment) throws EdiParsingException {
        
    }

    /**
     * splits any CDATA end marker in the data over two CDATA sections so the text is kept as is.
     */
    private static String cdataContent(String data) {
        // Example: a]]>b becomes a]]]]><![CDATA[>b, so inside the outer CDATA the first section
        // holds a]] and the second holds >b, which reads back as the original text.
        return String.valueOf(data).replace("]]>", "]]]]><![CDATA[>");
    }

}
