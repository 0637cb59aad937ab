/*
 * Runs a stored job of two XML mirror commands through JobTools and compares their output files,
 * and also checks that the MRT writer truncates a file that already exists. The first test starts
 * a job server, stores the job and the record definition in dataset1 and then runs the job:
 * "mirror" turns orders.mrt into XML, and "back" turns a flat XML file written by the test into
 * MRT. The second test drives XmlToMrtDataUnitHandler directly, calling init and then endOfData
 * with no records in between.
 */
package be.obvovik.jc.dutools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.core.CmdXmlMirror;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.JCJob;
import be.obvovik.jc.jobmanager.JobTools;
import be.obvovik.saxmapper.MetaObjectGetter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * A job with two XML mirror commands run through JobTools -cmd runjob: the job daemon the ManagementDaemon starts
 * (see TestServer.jobs) fetches the record definition (the shipped sample conf/saxmapper/dbdef.xml,
 * stored in the dataset); MrtToXmlDataUnitHandler writes the records of conf/saxmapper/orders.mrt as XML, and
 * XmlToMrtDataUnitHandler writes the records of a flat XML file as MRT again.
 */
class XmlMirrorJobTest extends TestServer.Case {

    @Test
    void mirrorJobWritesMrtAsXmlAndXmlAsMrt() throws Exception {
        // The job daemon fetches the JCJob and the DbDef from these collections when it runs the
        // job.
        server = TestServer.jobs(tmp, "JCJob", "DbDef", "AuditRecord", "MessageRecord");
        String url = server.url;

        DbDef dbdef = MetaObjectGetter.getXMLDbDef("conf/saxmapper/dbdef.xml");
        JCJob job = new JCJob();
        job.setName("mirrorjob");
        CmdXmlMirror mirror = new CmdXmlMirror("mirror");
        mirror.setMirrorType(6);
        mirror.setDbDef(dbdef.getName());
        // An absolute path, so it does not depend on the working directory of the process that
        // reads the file.
        mirror.setInputFileName(Paths.get("conf/saxmapper/orders.mrt").toAbsolutePath().toString());
        mirror.setOutputFileName(tmp.resolve("orders.xml").toString());
        // back reads the flat.xml written by the test rather than mirror's output, so neither
        // command depends on the other.
        job.append(mirror);
        CmdXmlMirror back = new CmdXmlMirror("back");
        back.setMirrorType(5);
        back.setDbDef(dbdef.getName());
        back.setInputFileName(tmp.resolve("flat.xml").toString());
        back.setOutputFileName(tmp.resolve("orders.mrt").toString());
        job.append(back);
        // the records of orders.mrt as a flat XML file: one element per record, one per field
        server.write("flat.xml", "<?xml version=\"1.0\" ?><JCDOCUMENT>"
                + "<EDI_DC40><TABNAM>EDI_DC40</TABNAM><MANDT>100</MANDT><DOCNUM>0000000000004711</DOCNUM><DOCREL>46C</DOCREL></EDI_DC40>"
                + "<Z2PACK000><SEGNAM>Z2PACK000</SEGNAM><MANDT>100</MANDT><DOCNUM>0000000000004711</DOCNUM><SEGNUM>000001</SEGNUM><PSGNUM>000000</PSGNUM>"
                + "<HLEVEL>02</HLEVEL><VPMAT>5412345000020</VPMAT><VPQTY>12</VPQTY></Z2PACK000>"
                + "<Z2PACK000><SEGNAM>Z2PACK000</SEGNAM><MANDT>100</MANDT><DOCNUM>0000000000004711</DOCNUM><SEGNUM>000002</SEGNUM><PSGNUM>000000</PSGNUM>"
                + "<HLEVEL>02</HLEVEL><VPMAT>5412345000037</VPMAT><VPQTY>3</VPQTY></Z2PACK000></JCDOCUMENT>");
        // Both the job and its record definition must be stored before runjob, because the daemon
        // looks each one up by name in dataset1.
        DataSession s = server.session();
        add(s, new ObjectInfo(JCJob.class, "dataset1"), job);
        add(s, new ObjectInfo(DbDef.class, "dataset1"), dbdef);

        // The output files are read straight afterwards, so the test relies on main returning only
        // once the job has run.
        JobTools.main(new String[] { "-cmd", "runjob", "-u", "jcommerce", "-p", "admin", "-url", url + "JCJobDaemon", "-dburl", url + "DataServer",
                "-dataset", "dataset1", "-job", "mirrorjob" });
        String xml = server.read("orders.xml");
        // The expected output starts with the declaration, puts each element on its own line and
        // each field, tab-indented, as CDATA; on failure, the message appends the daemon output
        // and logs.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" ?>\n<JCDOCUMENT>\n<EDI_DC40>\n\t<TABNAM><![CDATA[EDI_DC40]]></TABNAM>\n"),
                () -> xml + server.read("out.txt") + "\njd.log: " + server.read("trace/jd.log") + "\nds.log: " + server.read("ds.log"));
        // the two item records nested in the header record, each field an element
        assertTrue(xml.endsWith("\t<VPQTY><![CDATA[12]]></VPQTY>\n</Z2PACK000>\n<Z2PACK000>\n\t<SEGNAM><![CDATA[Z2PACK000]]></SEGNAM>\n"
                + "\t<MANDT><![CDATA[100]]></MANDT>\n\t<DOCNUM><![CDATA[0000000000004711]]></DOCNUM>\n\t<SEGNUM><![CDATA[000002]]></SEGNUM>\n"
                + "\t<PSGNUM><![CDATA[000000]]></PSGNUM>\n\t<HLEVEL><![CDATA[02]]></HLEVEL>\n\t<VPMAT><![CDATA[5412345000037]]></VPMAT>\n"
                + "\t<VPQTY><![CDATA[3]]></VPQTY>\n</Z2PACK000>\n</EDI_DC40>\n</JCDOCUMENT>\n"), xml);
        // flat.xml holds the same three records as orders.mrt, so the round trip has to reproduce
        // the shipped file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("conf/saxmapper/orders.mrt")), Files.readAllBytes(tmp.resolve("orders.mrt")));
    }

    @Test
    void mrtOutputReplacesAnOldLongerFile() throws Exception {
        // The old file holds 25 bytes; with no record between init and endOfData the file must end
        // at 0 bytes, so none of the earlier bytes are left behind.
        Path out = Files.writeString(tmp.resolve("orders.mrt"), "records of an earlier run");
        XmlToMrtDataUnitHandler h = new XmlToMrtDataUnitHandler();
        h.setOutputFileName(out.toString());
        h.init();
        h.endOfData();
        assertEquals(0, Files.size(out));
    }
}
