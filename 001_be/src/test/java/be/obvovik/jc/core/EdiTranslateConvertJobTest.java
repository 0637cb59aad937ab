/*
 * Integration tests against a jcore test server built fresh for each test. Setup imports the EDI
 * directory, loads the stored dataset objects, and reads the random ids of the ORDERSD96A segments
 * and elements; the mappings refer to items by those ids. The main test stores everything a round
 * trip needs, runs one job that turns the audit record's EDI into MRT and back, and then runs a
 * job on a truncated interchange that must fail. The other tests read a terminator-less fixed MRT
 * in blocks, split only files matching a mask, and validate EDIFACT content through the remote job
 * daemon.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.jobmanager.CfgJobDaemon;
import be.obvovik.jc.jobmanager.ContentValidationRequest;
import be.obvovik.jc.jobmanager.ContentValidationResponse;
import be.obvovik.jc.jobmanager.JobDaemon;
import be.obvovik.jc.jobmanager.JobDaemonInterface;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.Logging;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An EDIFACT ORDERS interchange translated to MRT and back by a stored job (AuditSelect, Translate, AuditChange,
 * FileUtil, Convert) that JCJobRunner runs against the server of TestServer.jcore: the EDI directory imported from
 * the EMIDS file conf/jcore/orders_d96a.emd by ImportUtils, the EDI standard and the MRT DbDef loaded from
 * conf/jcore/dataset1 by DBTools -cmd loadobjects, the inbound and outbound mapping sets, partners, interchanges and
 * a conversion table stored through the data server.
 */
class EdiTranslateConvertJobTest extends TestServer.Case {

    /**
     * The interchange every test uses: BGM, then two LIN lines with quantities 12 and 3. It has
     * seven segments from UNH to UNT, matching UNT's count.
     */
    private static final String EDI = "UNB+UNOA:3+ACME+SHOP+261212:1200+1'UNH+1+ORDERS:D:96A:UN'BGM+220+PO-4711'LIN+1'QTY+21:12'LIN+2'QTY+21:3'UNT+7+1'UNZ+1+1'";
    /**
     * The test expects the one audit record it adds to get number 1; each select command in the
     * jobs runs this query.
     */
    private static final String SELECT = "select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].AuditRecord.auditno=1;";

    private String ds;
    private DataSession s;
    /**
     * Created in setup and unexported after each test.
     */
    private JobDaemon jd;
    // message items 1..7 of ORDERSD96A: UNB UNH BGM LIN QTY UNT UNZ, and the random ids of their elements
    private final int[] seg = new int[8];
    /**
     * Indexed from 1, like seg: el[i][e] is the id of element e of item i. Index 0 is unused, so a
     * segment with more than five elements would not fit.
     */
    private final int[][] el = new int[8][6];

    /**
     * Builds a normal element mapping on a segment id and element id. level2 is the component
     * position, 0 for a simple element, as the constants below use it. A field links the mapping
     * to that field of recordtype in ORDERS_MRT, and an expression becomes the mapping's
     * true-expression. Null leaves either part unset.
     */
    private static EdiMapping map(int seg, int el, int level2, String recordtype, String field, String expression) {
        EdiMapping m = new EdiMapping();
        m.setMappingType(EdiMappingType.NORMAL_ELEMENT_MAPPING);
        m.setDataStructureId1(seg);
        m.setDataStructureId2(el);
        m.setDataStructureId3(level2);
        if (field != null) {
            m.setDataUnitType1("ORDERS_MRT");
            m.setDataUnitType2(recordtype);
            m.setFieldName(field);
        }
        if (expression != null) m.setMapExpressionTrue(expression);
        return m;
    }

    private static LookupValue lookup() {
        LookupValue lv = new LookupValue();
        lv.setConversionTable("DOCCODES");
        return lv;
    }

    /**
     * An ORDERS interchange from ACME to SHOP. Its properties carry the given mapping set name,
     * the directory eancomd96a and the standard's name.
     */
    private static InterchangeIndividual interchange(String name, String mapset) {
        InterchangeIndividual ii = new InterchangeIndividual();
        ii.setName(name);
        ii.setIntchgTypeName("ORDERS");
        ii.setSender("ACME");
        ii.setReceiver("SHOP");
        ii.setProperty(new JProperty(17000, mapset, "", ""));
        ii.setProperty(new JProperty(17007, "eancomd96a", "", ""));
        ii.setProperty(new JProperty(17011, "Edifact_EDI_Standard", "", ""));
        return ii;
    }

    /**
     * Labels name the data source for the command that follows.
     */
    private static CmdAuditSelect select(String label) {
        CmdAuditSelect c = new CmdAuditSelect(label);
        c.setDbqueryString(SELECT);
        return c;
    }

    @BeforeEach
    void start() throws Exception {
        // server and tmp come from TestServer.Case, so every test starts with a fresh server and
        // directory.
        server = TestServer.jcore(tmp);
        ds = server.url + "DataServer";
        String emd = "conf/jcore/orders_d96a.emd";
        // The import reads the same file through four separate streams, all closed by the try
        // block, and must return 0.
        try (InputStream a = new FileInputStream(emd); InputStream b = new FileInputStream(emd); InputStream c = new FileInputStream(emd);
                InputStream d = new FileInputStream(emd)) {
            assertEquals(0, new ImportUtils().import_EMIDS_EdiDirectory(a, b, c, d, "127.0.0.1:" + server.port, "JCDbDaemon", "jcommerce", "admin",
                    "dataset1", "eancomd96a", new Logging(), "UNB", "UNZ", false, "", ""));
        }
        // Loads the objects stored under conf/jcore/dataset1 into dataset1, driven like the
        // DBTools command line.
        new DBTools().doRun(new String[] { "-cmd", "loadobjects", "-u", "jcommerce", "-p", "admin", "-url", ds, "-dataset", "dataset1", "-dir",
                "conf/jcore/dataset1", "-stoponerror", "true" });
        s = server.session();
        jd = new JobDaemon(new CfgJobDaemon());
        Vector names = new Vector(Arrays.asList("ORDERSD96A"));
        // Fetches the stored ORDERSD96A structure of directory eancomd96a and takes the first
        // object returned.
        EdiMessageStructure ms = (EdiMessageStructure) jd.getDbObjects("test", 9, names, new ObjectInfo(EdiMessageStructure.class, "dataset1", "eancomd96a"),
                s, false, false, true).get(0);
        // Items are read in structure order, so seg[5] with el[5][1] is QTY's first element, the
        // composite that the line mappings split.
        for (int i = 1; i <= 7; i++) {
            seg[i] = ms.getSegment(i, true).getRandomid();
            EdiSegmentStructure st = ms.getSegment(i, true).getSegment();
            for (int e = 1; e <= st.getElementCount(); e++) el[i][e] = st.getElement(e, true).getRandomid();
        }
    }

    @AfterEach
    void end() throws Exception {
        // jd stays null if setup failed early. Forcing the unexport ends the export even with
        // calls still open.
        if (jd != null) UnicastRemoteObject.unexportObject(jd, true);
    }

    @Test
    void storedJobTranslatesEdifactToMrtAndConvertsItBack() throws Exception {
        // One rule set with empty field conversion rules, shared by both mapping sets.
        EdiMappingRules rules = new EdiMappingRules();
        rules.setName("rules");
        rules.setFieldConversionRules(new FieldConversionRules());

        EdiMappingSet in = new EdiMappingSet();
        in.setName("ORDERS_IN");
        in.setLinkedDataStructureName("ORDERSD96A");
        in.setMessageBeginTag("UNH");
        in.setMessageEndTag("UNT");
        in.setEdiMappingRules(rules);
        // Component 1 of BGM's first element holds 220 in the EDI. It is looked up in DOCCODES to
        // give ORD, and %trans.convertvalue% supplies the converted value.
        EdiMapping code = map(seg[3], el[3][1], 1, "HDR", "DOCCODE", "%trans.convertvalue%");
        code.setLookupValue(lookup());
        in.appendMapping(code);
        in.appendMapping(map(seg[3], el[3][2], 0, "HDR", "DOCNO", null));
        in.appendMapping(map(seg[4], el[4][1], 0, "LIN", "LINENO", null));
        // Component 1 of QTY's composite (21) goes to QTYQUAL, and component 2 (12 or 3) goes to
        // QTY.
        in.appendMapping(map(seg[5], el[5][1], 1, "LIN", "QTYQUAL", null));
        in.appendMapping(map(seg[5], el[5][1], 2, "LIN", "QTY", null));

        EdiMappingSet out = new EdiMappingSet();
        out.setName("ORDERS_OUT");
        out.setLinkedDataStructureName("ORDERSD96A");
        out.setRootBeginTag("UNB");
        out.setRootEndTag("UNZ");
        out.setMessageBeginTag("UNH");
        out.setMessageEndTag("UNT");
        out.setEdiMappingRules(rules);
        // Fixed outbound values, one row each: segment position, element, component (0 for a
        // simple element) and value. They cover the UNB envelope, the UNH reference and message
        // type, the UNT reference and UNZ's count and reference.
        String[][] constants = { { "1", "1", "1", "UNOA" }, { "1", "1", "2", "3" }, { "1", "2", "1", "ACME" }, { "1", "3", "1", "SHOP" },
                { "1", "4", "1", "261212" }, { "1", "4", "2", "1200" }, { "1", "5", "0", "1" }, { "2", "1", "0", "1" }, { "2", "2", "1", "ORDERS" },
                { "2", "2", "2", "D" }, { "2", "2", "3", "96A" }, { "2", "2", "4", "UN" }, { "6", "2", "0", "1" }, { "7", "1", "0", "1" },
                { "7", "2", "0", "1" } };
        for (String[] c : constants) {
            int i = Integer.parseInt(c[0]);
            // Each value is wrapped in double quotes so the mapping expression yields it as a
            // string literal.
            out.appendMapping(map(seg[i], el[i][Integer.parseInt(c[1])], Integer.parseInt(c[2]), null, null, "\"" + c[3] + "\""));
        }
        // Outbound, the same lookup turns ORD back into 220.
        EdiMapping code2 = map(seg[3], el[3][1], 1, "HDR", "DOCCODE", null);
        code2.setLookupValue(lookup());
        out.appendMapping(code2);
        out.appendMapping(map(seg[3], el[3][2], 0, "HDR", "DOCNO", null));
        // Flagged as the group repeat relation on LIN records; the expected output has one LIN and
        // QTY pair per LIN record.
        EdiMapping lines = map(seg[4], el[4][1], 0, "LIN", "LINENO", null);
        lines.setIsGroupRepeatRelation(true);
        out.appendMapping(lines);
        out.appendMapping(map(seg[5], el[5][1], 1, "LIN", "QTYQUAL", null));
        out.appendMapping(map(seg[5], el[5][1], 2, "LIN", "QTY", null));
        // The segment count must come out as 7 for the output to equal EDI.
        out.appendMapping(map(seg[6], el[6][1], 0, null, null, "%cons.segmentcount%"));
        // add, inherited from TestServer.Case, stores the given objects through the session.
        add(s, new ObjectInfo(EdiMappingSet.class, "dataset1", "eancomd96a"), in, out);

        // the document code both ways: 220 -> ORD in, ORD -> 220 out
        ConversionTable ct = new ConversionTable();
        ct.setName("DOCCODES");
        ct.setDataKeys(new String[] { "220", "ORD" });
        ct.setDataValues(new String[] { "ORD", "220" });
        add(s, new ObjectInfo(ConversionTable.class, "dataset1"), ct);
        // Network, sender, receiver and interchange type are stored under the names the audit
        // record and the interchanges use.
        Network n = new Network();
        n.setName("VAN");
        add(s, new ObjectInfo(Network.class, "dataset1"), n);
        Sender snd = new Sender();
        snd.setName("ACME");
        add(s, new ObjectInfo(Sender.class, "dataset1"), snd);
        Receiver rcv = new Receiver();
        rcv.setName("SHOP");
        add(s, new ObjectInfo(Receiver.class, "dataset1"), rcv);
        InterchangeType t = new InterchangeType();
        t.setName("ORDERS");
        t.setContentType(28000);
        add(s, new ObjectInfo(InterchangeType.class, "dataset1"), t);
        add(s, new ObjectInfo(InterchangeIndividual.class, "dataset1"), interchange("ORDERS_FROM_ACME", "ORDERS_IN"), interchange("ORDERS_TO_SHOP", "ORDERS_OUT"));
        // The record points at ORDERS_FROM_ACME, whose mapping set is ORDERS_IN, so translation
        // reads the EDI side first.
        AuditRecord ar = new AuditRecord();
        ar.set__network("VAN");
        ar.set__sender("ACME");
        ar.set__receiver("SHOP");
        ar.set__intchgtype("ORDERS");
        ar.set__intchgindividual("ORDERS_FROM_ACME");
        ar.set__contenttype(28000);
        add(s, new ObjectInfo(AuditRecord.class, "dataset1"), ar);

        // The audit file names carry audit number 1 padded to eight digits.
        String audit = tmp + "/datasets/dataset1/audit/";
        for (String dir : new String[] { "in/edi", "in/mrt", "out/edi", "out/mrt" }) Files.createDirectories(Path.of(audit + dir));
        Files.writeString(Path.of(audit + "in/edi/00000001.edi"), EDI);

        // Each command reads the select just before it. The second and third selects re-read the
        // record after translate and change, so convert sees ORDERS_TO_SHOP.
        JCJob job = new JCJob();
        job.setName("roundtrip");
        job.append(select("select"));
        CmdTranslate translate = new CmdTranslate("translate");
        translate.setContentType(28000);
        translate.setDataSourceLabel("select");
        translate.setLogLevel(7);
        job.append(translate);
        job.append(select("select2"));
        CmdAuditChange change = new CmdAuditChange("change");
        // ORDERS_TO_SHOP's mapping set ORDERS_OUT then drives the conversion back to EDI.
        change.setUpdatePairs("intchgindividual=ORDERS_TO_SHOP");
        change.setDataSourceLabel("select2");
        job.append(change);
        // Translate writes into out/mrt, and convert reads from in/mrt; the mask takes every file
        // of audit number 1.
        CmdFileUtil copy = new CmdFileUtil("copy");
        copy.setUtilType(CmdFileUtil.FILEUTIL_TYPE_COPY);
        copy.setSourceDir(audit + "out/mrt/");
        copy.setSourceFileMask("00000001.*");
        copy.setDestinationDir(audit + "in/mrt/");
        job.append(copy);
        job.append(select("select3"));
        CmdConvert convert = new CmdConvert("convert");
        convert.setContentType(28000);
        convert.setDataSourceLabel("select3");
        convert.setLogLevel(7);
        job.append(convert);

        // The audit, trace and temporary trace folders all lie under the test's temporary
        // directory.
        CfgDataset cfg = new CfgDataset();
        cfg.set__name("dataset1");
        cfg.set__datasetremoteaudit(audit);
        cfg.set__datasetremotetrace(tmp + "/trace/");
        cfg.set__datasetremoteaudittmp(tmp + "/trace/");
        JobRunPrms p = new JobRunPrms();
        p.jcjob = job;
        p.jobname = "roundtrip";
        p.datasetname = "dataset1";
        p.dbdaemonbindurl = ds;
        p.dprops = new DatasvrProperties(cfg, "dataset1");
        p.tracefile = tmp + "/trace/job.txt";
        p.activejob = new be.obvovik.jc.jobmanager.ActiveJob();
        p.jobdaemon = jd;
        p.session = s;
        // The job must return 0, and the two output files must then hold the expected MRT and the
        // original EDI text.
        assertEquals(0, new JCJobRunner(p).runJob());
        // Fixed-width records led by their type: HDR with ORD and PO-4711, then each LIN with line
        // number, qualifier 21 and quantity, padded to record length.
        assertEquals("HDRORDPO-4711                            \nLIN1     21 12             \nLIN2     21 3              \n",
                Files.readString(Path.of(audit + "out/mrt/00000001.ORDERS_MRT.mrt")));
        assertEquals(EDI, Files.readString(Path.of(audit + "out/edi/00000001.edi")));
        // both commands trace (log level 7) into the dataset's remote trace folder
        try (Stream<Path> traces = Files.list(tmp.resolve("trace"))) {
            assertEquals(2, traces.filter(f -> f.getFileName().toString().matches("(trans|cnv)\\..*\\.txt")).count());
        }
        // the interchange cut off after a complete segment, before its UNZ, fails the translation
        Files.writeString(Path.of(audit + "in/edi/00000001.edi"), EDI.substring(0, EDI.indexOf("UNZ")));
        // The first job left the record on ORDERS_TO_SHOP. This job reuses the change command to
        // move it back, then reselects and translates the truncated file.
        JCJob cut = new JCJob();
        cut.setName("cut");
        cut.append(select("select2"));
        change.setUpdatePairs("intchgindividual=ORDERS_FROM_ACME");
        cut.append(change);
        cut.append(select("select"));
        cut.append(translate);
        p.jcjob = cut;
        // Any nonzero result passes; the exact code is not checked.
        assertTrue(new JCJobRunner(p).runJob() != 0);
    }

    @Test
    void fixedMrtWithoutTerminatorIsReadWholeInBlocks() throws Exception {
        // ORDERS_MRT with both record types 27 bytes long and no record terminator
        DbDef def = (DbDef) ((Wrapper) Xml2Java.loadSingleObject("conf/jcore/dataset1/be.obvovik.jc.core.DbDef.xml")).get__data_vector().get(0);
        def.setRecordTerminator(null);
        def.get(1).setRecordLength(27);
        def.get(1).get(3).setFieldEndPos(27);
        def.get(1).get(3).setFieldLength(21);
        // Each message is 3 × 27 = 81 bytes, repeated 8 times for 648 bytes with nothing between
        // records.
        Files.writeString(tmp.resolve("fixed.mrt"), String.format("%-27s%-27s%-27s", "HDRORDPO-4711", "LIN1     21 12", "LIN2     21 3").repeat(8));
        RecordReader reader = new RecordReader();
        reader.setLogging(new Logging());
        // Logging is set before init, and the file and definition after it.
        reader.init();
        Vector names = new Vector();
        try (RandomAccessFile raf = new RandomAccessFile(tmp.resolve("fixed.mrt").toFile(), "r")) {
            assertTrue(reader.setRandomAccessFile(raf) && reader.setDbDef(def));
            RecordReaderMessage m;
            // The callback records each record's type name and returns 0. The loop stops at the
            // first error or at end of file, and that last message's errorcode must be 0.
            do m = reader.nextMessage(r -> { names.add(r.rectype.getName()); return 0; }); while (m.errorcode == 0 && !m.eof);
            assertEquals(0, m.errorcode);
        }
        // eight messages of three records, the roots of some at the end of a block of ten
        assertEquals(24, names.size());
    }

    @Test
    void ediSplitterTakesOnlyTheFilesOfItsMask() throws Exception {
        Path in = Files.createDirectories(tmp.resolve("split/in")), out = Files.createDirectories(tmp.resolve("split/out"));
        Files.writeString(in.resolve("ORD1.edi"), EDI);
        Files.writeString(in.resolve("INV1.edi"), EDI);
        CmdEDISplitter split = new CmdEDISplitter("split");
        split.setListenerName("EdiSplitterMsgListener");
        split.setInputDirectory(in + "/");
        // The test expects the lower-case mask ord* to take ORD1.edi while INV1.edi stays out.
        split.setInputMask("ord*");
        split.setOutputDirectory(out + "/");
        // With delete on, the matched input is removed after splitting; the unmatched file must
        // survive.
        split.setDelete(true);
        CfgDataset cfg = new CfgDataset();
        cfg.set__datasetremotetrace(tmp + "/");
        JobRunPrms p = new JobRunPrms();
        p.datasetname = "dataset1";
        p.dbdaemonbindurl = ds;
        p.dprops = new DatasvrProperties(cfg, "dataset1");
        p.jobdaemon = jd;
        p.session = s;
        // runCmd is called directly with a runner built from these parameters, which hold no job,
        // and must return 0.
        assertEquals(0, new RunnerCmdEDISplitter().runCmd(split, new JCJobRunner(p), new Logging(), p));
        assertFalse(Files.exists(in.resolve("ORD1.edi")));
        assertTrue(Files.exists(in.resolve("INV1.edi")));
    }

    @Test
    void jobDaemonValidatesEdifactContentAgainstTheStoredMessageStructure() throws Exception {
        DOMMappingSet set = new DOMMappingSet();
        set.setName("ORDERS_CHECK");
        set.set__in_edi_edidirectoryname("eancomd96a");
        set.set__in_edi_messagestructurename("ORDERSD96A");
        set.set__in_edi_bomtag("UNH");
        set.set__in_edi_eomtag("UNT");
        add(s, new ObjectInfo(DOMMappingSet.class, "dataset1"), set);

        // The job daemon is looked up over RMI on the test server, not taken from the local jd.
        JobDaemonInterface daemon = (JobDaemonInterface) Naming.lookup(server.url + "JCJobDaemon");
        ContentValidationRequest req = new ContentValidationRequest();
        req.set__uc(new BasicUserCredentials("jcommerce", "admin"));
        req.set__dataserverurl(ds);
        req.set__datasetname("dataset1");
        req.set__dommappingname("ORDERS_CHECK");
        req.set__content(EDI.getBytes(StandardCharsets.US_ASCII));
        ContentValidationResponse ok = daemon.validatecontent(req);
        // The error message is passed as the assertion text, so a failure shows why validation
        // refused the content.
        assertEquals(0, ok.get__result(), ok.get__errormsg());
        assertEquals(1, ok.get__total_messages());

        // a letter in the numeric quantity of the second line
        req.set__content(EDI.replace("QTY+21:3'", "QTY+21:3X'").getBytes(StandardCharsets.US_ASCII));
        // The modified content must be refused, and the error text must contain 6060.
        ContentValidationResponse bad = daemon.validatecontent(req);
        assertTrue(bad.get__result() != 0);
        assertTrue(bad.get__errormsg().contains("6060"), bad.get__errormsg());
    }
}
