/*
 * Turns a stream of MRT records into one EDIFACT-style interchange, handing each segment to the
 * first configured writer as an EDIWriterElement. processElement writes the interchange header
 * once, opens a new message on every EDI_DC40 record and adds three line segments for every
 * Z2PACK000 record; endParsing closes the last message and the interchange. The counters msgcount,
 * segcount and v_linecount, plus the v_ fields set just before use, carry state between these
 * calls, so init must run first and records must arrive in file order. getSample builds the reader
 * and writer settings that main passes to SAXRunner.
 */
package be.obvovik.saxmapper.test;

import be.obvovik.saxmapper.ExceptionSaxMapper;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.Mapper;
import be.obvovik.saxmapper.MapperSettings;
import be.obvovik.saxmapper.ParsedElement;
import be.obvovik.saxmapper.SAXRunner;
import be.obvovik.saxmapper.Writer;
import be.obvovik.saxmapper.WriterSettings;
import be.obvovik.saxmapper.edi.EDIWriterElement;
import be.obvovik.saxmapper.edi.EDIWriterSettings;
import be.obvovik.saxmapper.mrt.MRTParsedElement;
import be.obvovik.saxmapper.mrt.MRTReaderSettings;
import be.obvovik.saxmapper.tools.DateTools;

/**
 * This class is a Mapper that transforms MRT files to EDI files (EDIFACT style messages).
 * It is an example of a very simple, yet functional mapper.
 * This class and the other classes under be.obvovik.saxmapper.test are just for test purposes.
 */
public class Mrt2EdiMapper implements Mapper {

    // holders for local references:
    private Writer writer = null;
    private WriterSettings writersettings = null;
    private MapperSettings mapsettings = null;

    // some variables we need to keep track of:
    private int msgcount = 0;
    /**
     * Segments in the open message, reset when a message starts, so the UNB header written before
     * the reset is never counted.
     */
    private int segcount = 0;
    /**
     * Runs across the whole file and is never reset per message, so line numbers keep rising from
     * one message to the next.
     */
    private int v_linecount = 0;
    /**
     * Shared by mapUNB and mapUNZ so the interchange header and trailer carry the same control
     * reference.
     */
    private String v_icrf = "ICRF";
    private String v_suppartno = "";
    private String v_artno = "";
    private String v_qty = "";

    @Override
    public void init(MapperSettings mapsettings) throws ExceptionSaxMapper {
        this.mapsettings = mapsettings;
        writersettings = mapsettings.get__writersettings()[0];
        writer = writersettings.getWriter();
        // Logging is optional; a failure while logging is printed and swallowed so that init still
        // completes.
        if (mapsettings.getCallingProgram() != null) {
            try {
                mapsettings.getCallingProgram().logmessage("SAXMapper MRT2EDI logging: init ok,var1=" + mapsettings.getCallingProgram().getUserVars().get("var1"), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processElement(ParsedElement element) throws ExceptionSaxMapper, ExceptionSaxWriter {
        MRTParsedElement mrt = (MRTParsedElement) element;
        new EDIWriterElement();

        // A record count of 1 means the first record, so the UNB header is written exactly once
        // and before any message segment.
        if (mrt.getRecordCount() == 1) {
            writer.write(mapUNB(mrt));
        }
        // A new EDI_DC40 first closes the previous message if one is open: UNS and UNT each add
        // one to segcount before UNT is built, so UNT counts itself too. Because msgcount is
        // raised only after UNH, the closing UNT carries the same number as that message's UNH.
        if (mrt.getRecordType().equals("EDI_DC40")) {
            if (msgcount > 0) {
                writer.write(mapUNS());
                segcount++;
                segcount++;
                writer.write(mapUNT());
            }
            // Example: one EDI_DC40 followed by two Z2PACK000 records gives 6 header segments
            // here, 3 per line (6 more), then UNS and UNT, so UNT reports 14.
            segcount = 0;
            writer.write(mapUNH(mrt));
            segcount++;
            writer.write(mapBGM(mrt));
            segcount++;
            writer.write(mapDTM(mrt, "137", DateTools.getCurrentDate(), "102"));
            segcount++;
            writer.write(mapNAD(mrt, "BY", "5412180105607", "9"));
            segcount++;
            writer.write(mapNAD(mrt, "SU", "5413868000009", "9"));
            segcount++;
            writer.write(mapNAD(mrt, "DP", "5412180105621", "9"));
            segcount++;
            msgcount++;
        } else if (mrt.getRecordType().equals("Z2PACK000")) {
            // mapLIN, mapPIA and mapQTY read these fields rather than the record, so they must be
            // set before the three writes below.
            v_linecount++;
            v_suppartno = "";
            v_artno = (String) mrt.getFieldValue("VPMAT");
            v_qty = (String) mrt.getFieldValue("VPQTY");
            writer.write(mapLIN(mrt));
            segcount++;
            writer.write(mapPIA(mrt));
            segcount++;
            writer.write(mapQTY(mrt));
            segcount++;
        }
    }

    @Override
    public void endParsing() throws ExceptionSaxMapper, ExceptionSaxWriter {
        // Runs unconditionally at end of input, closing the message that the last EDI_DC40 opened.
        writer.write(mapUNS());
        segcount++;
        segcount++;
        // processElement has already counted the message, so UNT and UNZ carry msgcount.
        writer.write(mapUNT());
        writer.write(mapUNZ());
        writer.endWrite(); // cleanup!
    }

    /**
     * The three arrays run in parallel: entry i holds a value in finedata, its element position in
     * level1 and its component position in level2, so 14 entries (indices 0 to 13) describe the
     * whole header.
     */
    private EDIWriterElement mapUNB(MRTParsedElement mrt) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[13 + 1];
        int level1[] = new int[13 + 1];
        int level2[] = new int[13 + 1];
        finedata[0] = "UNOA";
        level1[0] = 1;
        level2[0] = 1;
        finedata[1] = "3";
        level1[1] = 1;
        level2[1] = 2;
        finedata[2] = "SENDER";
        level1[2] = 2;
        level2[2] = 1;
        finedata[3] = "14";
        level1[3] = 2;
        level2[3] = 2;
        finedata[4] = "RECEIVER";
        level1[4] = 3;
        level2[4] = 1;
        finedata[5] = "14";
        level1[5] = 3;
        level2[5] = 3;
        // Date and time are taken when the header is built, as DDMMYY and HHMM.
        finedata[6] = DateTools.getCurrentDateDDMMYY();
        level1[6] = 4;
        level2[6] = 1;
        finedata[7] = DateTools.getCurrentTimeHHMM();
        level1[7] = 4;
        level2[7] = 2;
        finedata[8] = v_icrf;
        level1[8] = 5;
        level2[8] = 0;
        finedata[9] = "";
        level1[9] = 6;
        level2[9] = 1;
        finedata[10] = "EDITHPO4";
        level1[10] = 7;
        level2[10] = 0;
        finedata[11] = "";
        level1[11] = 8;
        level2[11] = 0;
        finedata[12] = "";
        level1[12] = 9;
        level2[12] = 0;
        finedata[13] = "EANCOM";
        level1[13] = 10;
        level2[13] = 0;

        el.setSegmentTag("GRPUNB_1");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * Uses msgcount + 1 because processElement increments msgcount only after this segment is
     * written; the first message gets reference 1.
     */
    private EDIWriterElement mapUNH(MRTParsedElement mrt) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[5 + 1];
        int level1[] = new int[5 + 1];
        int level2[] = new int[5 + 1];
        finedata[0] = "" + (msgcount + 1);
        level1[0] = 1;
        level2[0] = 0;
        finedata[1] = "ORDERS";
        level1[1] = 2;
        level2[1] = 1;
        finedata[2] = "D";
        level1[2] = 2;
        level2[2] = 2;
        finedata[3] = "96A";
        level1[3] = 2;
        level2[3] = 3;
        finedata[4] = "UN";
        level1[4] = 2;
        level2[4] = 4;
        finedata[5] = "EAN008";
        level1[5] = 2;
        level2[5] = 5;

        el.setSegmentTag("GRPUNH_2");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    private EDIWriterElement mapBGM(MRTParsedElement mrt) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[2 + 1];
        int level1[] = new int[2 + 1];
        int level2[] = new int[2 + 1];
        // DOCNUM from the EDI_DC40 record becomes the second element of BGM.
        String docnum = (String) mrt.getFieldValue("DOCNUM");
        finedata[0] = "220";
        level1[0] = 1;
        level2[0] = 1;
        finedata[1] = docnum;
        level1[1] = 2;
        level2[1] = 0;
        finedata[2] = "9";
        level1[2] = 3;
        level2[2] = 0;

        el.setSegmentTag("BGM");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * The caller supplies the party qualifier, the identifier and its format qualifier; component
     * 2 of element 2 is written as an empty string between them.
     */
    private EDIWriterElement mapNAD(MRTParsedElement mrt, String qualif, String value, String formatqual) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[3 + 1];
        int level1[] = new int[3 + 1];
        int level2[] = new int[3 + 1];

        finedata[0] = qualif;
        level1[0] = 1;
        level2[0] = 0;
        finedata[1] = value;
        level1[1] = 2;
        level2[1] = 1;
        finedata[2] = "";
        level1[2] = 2;
        level2[2] = 2;
        finedata[3] = formatqual;
        level1[3] = 2;
        level2[3] = 3;

        el.setSegmentTag("GRPNAD_115");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * Writes all three values as components 1 to 3 of the first element; processElement passes the
     * current date from DateTools.
     */
    private EDIWriterElement mapDTM(MRTParsedElement mrt, String qualif, String dateval, String dateformatqual) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[2 + 1];
        int level1[] = new int[2 + 1];
        int level2[] = new int[2 + 1];

        finedata[0] = qualif;
        level1[0] = 1;
        level2[0] = 1;
        finedata[1] = dateval;
        level1[1] = 1;
        level2[1] = 2;
        finedata[2] = dateformatqual;
        level1[2] = 1;
        level2[2] = 3;

        el.setSegmentTag("DTM");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * The line number comes from v_linecount, already incremented for the current Z2PACK000
     * record.
     */
    private EDIWriterElement mapLIN(MRTParsedElement mrt) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[0 + 1];
        int level1[] = new int[0 + 1];
        int level2[] = new int[0 + 1];
        finedata[0] = "" + v_linecount;
        level1[0] = 1;
        level2[0] = 0;

        el.setSegmentTag("GRPLIN_70");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * The article number is taken from v_artno, which holds VPMAT of the current Z2PACK000 record;
     * component 2 is left unset.
     */
    private EDIWriterElement mapPIA(MRTParsedElement mrt) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[3 + 1];
        int level1[] = new int[3 + 1];
        int level2[] = new int[3 + 1];

        finedata[0] = "5";
        level1[0] = 1;
        level2[0] = 0;
        finedata[1] = v_artno;
        level1[1] = 2;
        level2[1] = 1;
        finedata[2] = "NH";
        level1[2] = 2;
        level2[2] = 3;
        finedata[3] = "ZZZ";
        level1[3] = 2;
        level2[3] = 4;

        el.setSegmentTag("PIA");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * The quantity is v_qty, holding VPQTY of the current Z2PACK000 record.
     */
    private EDIWriterElement mapQTY(MRTParsedElement mrt) throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[1 + 1];
        int level1[] = new int[1 + 1];
        int level2[] = new int[1 + 1];
        finedata[0] = "21";
        level1[0] = 1;
        level2[0] = 1;
        finedata[1] = v_qty;
        level1[1] = 1;
        level2[1] = 2;

        el.setSegmentTag("QTY");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    private EDIWriterElement mapUNS() throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[0 + 1];
        int level1[] = new int[0 + 1];
        int level2[] = new int[0 + 1];
        finedata[0] = "S";
        level1[0] = 1;
        level2[0] = 0;

        el.setSegmentTag("UNS");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * Must be called after segcount has been raised for both UNS and UNT, and before msgcount is
     * raised for the next message.
     */
    private EDIWriterElement mapUNT() throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[1 + 1];
        int level1[] = new int[1 + 1];
        int level2[] = new int[1 + 1];
        finedata[0] = "" + segcount;
        level1[0] = 1;
        level2[0] = 0;
        finedata[1] = "" + msgcount;
        level1[1] = 2;
        level2[1] = 0;

        el.setSegmentTag("UNT");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * Reports the number of messages written and repeats v_icrf from the UNB header.
     */
    private EDIWriterElement mapUNZ() throws ExceptionSaxMapper {
        EDIWriterElement el = new EDIWriterElement();
        String finedata[] = new String[1 + 1];
        int level1[] = new int[1 + 1];
        int level2[] = new int[1 + 1];
        finedata[0] = "" + msgcount;
        level1[0] = 1;
        level2[0] = 0;
        finedata[1] = "" + v_icrf;
        level1[1] = 2;
        level2[1] = 0;

        el.setSegmentTag("UNZ");
        el.setSegmentFineData(finedata);
        el.setLevel1(level1);
        el.setLevel2(level2);
        return el;
    }

    /**
     * Sets up the mapper settings for the conversion of some simple MRT data to EDI.
     */
    public static MapperSettings getSample() throws Exception {
        // Each written segment is followed by these carriage-return and line-feed bytes, encoded
        // with the platform default charset.
        byte[] segmentEnd = new String("\r\n").getBytes();

        // Create parameter objects for the reader:
        MRTReaderSettings[] readers = new MRTReaderSettings[1];
        MRTReaderSettings rsettings = new MRTReaderSettings();
        readers[0] = rsettings;
        rsettings.setDebug(false);
        rsettings.setContentType("mrt");
        rsettings.set__inputfilename("1.mrt");
        rsettings.set__dbdefxmlfile("dbdef.xml");

        // Create parameter objects for the writer:
        EDIWriterSettings[] writers = new EDIWriterSettings[1];
        EDIWriterSettings wsettings = new EDIWriterSettings();
        writers[0] = wsettings;
        wsettings.setContentType("edi");
        wsettings.setDebug(false);
        wsettings.setBytesAfterSegment(segmentEnd);
        // These flags turn on the writer's checks on characters, mandatory elements, field length
        // and message structure, against the definition files named below.
        wsettings.setInsertSyntaxServiceSegment(true);
        wsettings.setCheckAllowableChars(true);
        wsettings.setCheckMandatoryElements(true);
        wsettings.setCheckFieldLength(true);
        wsettings.setCheckMessageStructure(true);
        wsettings.set__outputfilename("1.new.edi");
        wsettings.set__edistandardsfilename("edistandards.xml");
        wsettings.set__filename_simples("edisimples.xml");
        wsettings.set__filename_composites("edicomposites.xml");
        wsettings.set__filename_segments("edisegments.xml");
        wsettings.set__filename_mstruc("edimstruc.xml");

        // Only one reader and one writer are set; init reads writer index 0.
        MapperSettings mapsettings = new MapperSettings();
        mapsettings.set__readersettings(readers);
        mapsettings.set__writersettings(writers);
        return mapsettings;
    }

    public static void main(String[] args) throws Exception {
        // Reads 1.mrt and writes 1.new.edi in the working directory, using the settings from
        // getSample.
        new SAXRunner().runMapper(new Mrt2EdiMapper(), Mrt2EdiMapper.getSample(), "1.mrt", "1.new.edi");
    }

}
