package be.obvovik.saxmapper.test;

import be.obvovik.saxmapper.ExceptionSaxMapper;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.Mapper;
import be.obvovik.saxmapper.MapperSettings;
import be.obvovik.saxmapper.ParsedElement;
import be.obvovik.saxmapper.SAXRunner;
import be.obvovik.saxmapper.Writer;
import be.obvovik.saxmapper.WriterSettings;
import be.obvovik.saxmapper.edi.EDIParsedElement;
import be.obvovik.saxmapper.edi.EDIReaderSettings;
import be.obvovik.saxmapper.xml.XMLWriterElement;
import be.obvovik.saxmapper.xml.XMLWriterSettings;

/**
 * This class is a Mapper that handles EDIFACT messages.
 * It converts the PIA segments to XML.
 * NOTE: this class and the other classes under be.obvovik.saxmapper.test are just for test purposes.
 */
public class Edi2XmlMapper implements Mapper {
    // local cached references:
    private Writer writer = null;
    private WriterSettings writersettings = null;
    private MapperSettings mappersettings = null;
    private int counter = 0; // number of elements processed so far

    @Override
    public void init(MapperSettings mapsettings) throws ExceptionSaxMapper {
        this.mappersettings = mapsettings;
        writersettings = mapsettings.get__writersettings()[0];
        writer = writersettings.getWriter();
    }

    /**
     * XML writing is done using XMLWriterElement objects. The root element is opened explicitly in the processing of the first element.
     * The end of the root element is written explicitly in the "endParsing" method.
     * With "writewholeelement" you can indicate if the element contains other elements or a value. When the element contains a value,
     * then you also need to set the "value" property of the XMLWriterElement object.
     */
    @Override
    public void processElement(ParsedElement element) throws ExceptionSaxMapper, ExceptionSaxWriter {
        // The counter counts every segment, not just PIA segments, so the root is opened on the
        // very first segment, whatever its tag.
        counter++;
        XMLWriterElement el = new XMLWriterElement();
        if (counter == 1) {
            // The cast requires the first writer setting to be an XMLWriterSettings, which
            // getSample provides; any other writer throws ClassCastException.
            el.setElementname(((XMLWriterSettings) writersettings).get__rootelemname());
            // Write part 1 opens the element and part 3 closes it; the root stays open until
            // endParsing writes part 3.
            el.setWritePart(XMLWriterElement.BEG_ELEM);
            el.setWriteWholeElement(false);
            writer.write(el);
        }

        EDIParsedElement edi = (EDIParsedElement) element;
        if (edi.getSegmentTag().equals("PIA")) {
            String tabnam = edi.getElementValue(1, 0);
            String docnum = edi.getElementValue(2, 1);

            // The same element object is reused, so reset clears the previous name, value and
            // flags before each write.
            el.reset();
            el.setElementname("EDI_DC40");
            el.setWriteWholeElement(false);
            el.setWritePart(XMLWriterElement.BEG_ELEM);
            // EDI_DC40 is opened here and closed at the end of this block, so the three value
            // elements become its children.
            writer.write(el);

            el.reset();
            el.setElementname("TABNAM");
            el.setValue(tabnam);
            // With writewholeelement true the writer outputs the start tag, value and end tag in
            // one call.
            el.setWriteWholeElement(true);
            writer.write(el);

            el.reset();
            el.setElementname("DOCNUM");
            el.setValue(docnum);
            el.setWriteWholeElement(true);
            writer.write(el);

            el.reset();
            el.setElementname("DOCREL");
            el.setValue("" + edi.getSegmentCount());
            el.setWriteWholeElement(true);
            writer.write(el);

            el.reset();
            el.setElementname("EDI_DC40");
            el.setWriteWholeElement(false);
            // This closes the EDI_DC40 opened above; the open and close must stay paired or the
            // XML nesting breaks.
            el.setWritePart(XMLWriterElement.END_ELEM);
            writer.write(el);
        }
    }

    @Override
    public void endParsing() throws ExceptionSaxMapper, ExceptionSaxWriter {
        // let's write out the rootend element:
        XMLWriterElement el = new XMLWriterElement();
        el.reset();
        // If no segment was processed, the root was never opened but this still writes its closing
        // part.
        el.setElementname(((XMLWriterSettings) writersettings).get__rootelemname());
        el.setWritePart(XMLWriterElement.END_ELEM);
        el.setWriteWholeElement(false);
        writer.write(el);
        // make sure to call endWrite for finalizing writer:
        writer.endWrite();
    }

    /**
     * Sets up the mapper settngs for the conversion of some simple EDI data to XML.
     */
    public static MapperSettings getSample() throws Exception {
        // Create parameter objects for the reader:
        EDIReaderSettings[] readers = new EDIReaderSettings[1];
        EDIReaderSettings rsettings = new EDIReaderSettings();
        readers[0] = rsettings;
        rsettings.setContentType("edi");
        rsettings.setDebug(false);
        rsettings.set__inputfilename("1.edi");
        rsettings.set__edistandardsfilename("edistandards.xml");
        rsettings.set__filename_simples("edisimples.xml");
        rsettings.set__filename_composites("edicomposites.xml");
        rsettings.set__filename_segments("edisegments.xml");
        rsettings.set__filename_mstruc("edimstruc.xml");

        // Create parameter objects for the writer:
        XMLWriterSettings[] writers = new XMLWriterSettings[1];
        XMLWriterSettings wsettings = new XMLWriterSettings();
        writers[0] = wsettings;
        wsettings.setDebug(false);
        wsettings.setContentType("xml");
        wsettings.set__outputfilename("1.new.xml");
        wsettings.set__indenting(true);
        wsettings.set__outputencoding("UTF-8");
        wsettings.set__outputtype("xml");
        // The root element name used in processElement and endParsing is read from this setting.
        wsettings.set__rootelemname("JC");

        MapperSettings mapsettings = new MapperSettings();
        mapsettings.set__readersettings(readers);
        mapsettings.set__writersettings(writers);
        return mapsettings;
    }

    public static void main(String[] args) throws Exception {
        new SAXRunner().runMapper(new Edi2XmlMapper(), Edi2XmlMapper.getSample(), "1.edi", "1.new.xml");
    }
}
