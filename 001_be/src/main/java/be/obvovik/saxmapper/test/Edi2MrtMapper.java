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
import be.obvovik.saxmapper.mrt.MRTWriterElement;
import be.obvovik.saxmapper.mrt.MRTWriterSettings;

import java.util.Hashtable;

/**
 * This class is a Mapper that handles EDIFACT messages.
 * It converts the PIA segments to MRT records.
 * This class and the other classes under be.obvovik.saxmapper.test are just for test purposes.
 */
public class Edi2MrtMapper implements Mapper {
    // holders for local references
    private Writer writer = null;
    private WriterSettings writersettings = null;
    private MapperSettings mapsettings = null;

    /**
     * this method is called by the reader after each element. The ParsedElement class is overridden by EDIParsedElement.
     * For every PIA segment an EDI_DC40 record is written.
     */
    @Override
    public void processElement(ParsedElement element) throws ExceptionSaxMapper, ExceptionSaxWriter {
        // A fresh record is built per call, but it is only written when the segment is PIA; for
        // other segments it is dropped.
        MRTWriterElement el = new MRTWriterElement();
        // The cast assumes the reader is an EDI reader; any other ParsedElement type throws
        // ClassCastException here.
        EDIParsedElement edi = (EDIParsedElement) element;

        if (edi.getSegmentTag().equals("PIA")) {
            Hashtable fieldValues = new Hashtable(5);
            // The table is attached before it is filled, so the puts below end up in the written
            // record through the same reference.
            el.setFieldValues(fieldValues);
            el.setRecordTypeName("EDI_DC40");
            // getElementValue takes two parameters: the first is the first level (position) of the element, the second is the 2nd level.
            String tabnam = edi.getElementValue(1, 0);
            // The document number is taken from the second sub-level of element 2, while the table
            // name uses element 1 with sub-level 0.
            String docnum = edi.getElementValue(2, 1);

            fieldValues.put("TABNAM", tabnam);
            fieldValues.put("DOCNUM", docnum);
            // DOCREL holds the segment count as text, so its value depends on where the PIA
            // segment falls in the message.
            fieldValues.put("DOCREL", "" + edi.getSegmentCount());
            writer.write(el);
        }
    }

    @Override
    public void init(MapperSettings mapsettings) throws ExceptionSaxMapper {
        this.mapsettings = mapsettings;
        // Only the first writer setting is used; further writers in the array are ignored by this
        // mapper.
        writersettings = mapsettings.get__writersettings()[0];
        writer = writersettings.getWriter();
    }

    @Override
    public void endParsing() throws ExceptionSaxMapper, ExceptionSaxWriter {
        // endWrite is called once, after the last element, so the writer can finalize its output.
        writer.endWrite();
    }

    /**
     * Sets up the mapper settngs for the conversion of some simple EDI data to MRT.
     */
    public static MapperSettings getSample() throws Exception {
        // Create parameter objects for the reader:
        EDIReaderSettings[] readers = new EDIReaderSettings[1];
        EDIReaderSettings rsettings = new EDIReaderSettings();
        readers[0] = rsettings;
        rsettings.setContentType("edi");
        rsettings.setDebug(false);
        rsettings.set__edistandardsfilename("edistandards.xml");
        rsettings.set__filename_simples("edisimples.xml");
        rsettings.set__filename_composites("edicomposites.xml");
        rsettings.set__filename_segments("edisegments.xml");
        rsettings.set__filename_mstruc("edimstruc.xml");

        // Create parameter objects for the writer:
        MRTWriterSettings[] writers = new MRTWriterSettings[1];
        MRTWriterSettings wsettings = new MRTWriterSettings();
        writers[0] = wsettings;
        wsettings.setDebug(false);
        wsettings.setContentType("mrt");
        wsettings.set__dbdefxmlfile("dbdef.xml");

        MapperSettings mapsettings = new MapperSettings();
        mapsettings.set__readersettings(readers);
        mapsettings.set__writersettings(writers);
        return mapsettings;
    }

    public static void main(String[] args) throws Exception {
        // The input and output names passed here match the sample files that getSample refers to.
        new SAXRunner().runMapper(new Edi2MrtMapper(), Edi2MrtMapper.getSample(), "1.edi", "1.new.mrt");
    }
}
