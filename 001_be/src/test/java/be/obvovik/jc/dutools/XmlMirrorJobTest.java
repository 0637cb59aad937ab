package be.obvovik.jc.dutools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.jc.core.CmdXmlMirror;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.JCJob;
import be.obvovik.jc.jobmanager.JobTools;
import be.obvovik.saxmapper.MetaObjectGetter;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A job with two XML mirror commands run through JobTools -cmd runjob: the job daemon the ManagementDaemon starts
 * (own JVM, registry on port 25031) fetches the record definition (the shipped sample conf/saxmapper/dbdef.xml,
 * stored in the dataset); MrtToXmlDataUnitHandler writes the records of conf/saxmapper/orders.mrt as XML, and
 * XmlToMrtDataUnitHandler writes the records of a flat XML file as MRT again.
 */
class XmlMirrorJobTest {

    @TempDir
    Path tmp;
    private Process daemon;

    @AfterEach
    void end() throws Exception {
        if (daemon != null) {
            daemon.destroy();
            daemon.waitFor(10, TimeUnit.SECONDS);
        }
    }

    private static String cfg(String cls, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><" + cls + ">" + body + "</" + cls + "></cfg>";
    }

    private static String log(Path file) {
        return "<logging><loggingconfig><be.obvovik.tools.CfgLogging><loglevel>7</loglevel>"
                + "<loggingimplementation instance=\"be.obvovik.tools.LoggingPluginFile\"><filename>" + file
                + "</filename><closewhenwrite>true</closewhenwrite></loggingimplementation></be.obvovik.tools.CfgLogging></loggingconfig></logging>";
    }

    private void write(String name, String text) throws Exception {
        Files.write(tmp.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String f) {
        try {
            return new String(Files.readAllBytes(tmp.resolve(f)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String pool(String cls) {
        return "<be.obvovik.datalayer.provider.PoolEntry><objectinfo><datasetname>dataset1</datasetname><groupname/><class>" + cls + "</class><classname>" + cls
                + "</classname></objectinfo><provideralias>xmlfile</provideralias></be.obvovik.datalayer.provider.PoolEntry>";
    }

    private String start(int port) throws Exception {
        Path conf = Paths.get("conf").toAbsolutePath();
        for (String f : new String[] { "users.xml", "contexts.xml" }) {
            Files.copy(conf.resolve("securitydaemon").resolve(f), tmp.resolve(f));
        }
        // the administrator jcommerce, here also allowed to run jobs
        String users = new String(Files.readAllBytes(tmp.resolve("users.xml")), StandardCharsets.UTF_8);
        write("users.xml", users.replaceFirst("<properties>", "<properties><pair><java.lang.String>jcjobrunjob</java.lang.String>"
                + "<java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.String\"><java.lang.String>true</java.lang.String></java.lang.reflect.Array></pair>"));
        String sd = new String(Files.readAllBytes(conf.resolve("securitydaemon/cfg.securitydaemon.xml")), StandardCharsets.UTF_8);
        write("cfg.securitydaemon.xml", sd.replace("conf/securitydaemon/", tmp + "/"));
        Files.createDirectories(tmp.resolve("xmldb"));
        Files.createDirectories(tmp.resolve("trace"));
        write("cfg.datasets.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><be.obvovik.jc.dbmanager.CfgDataset><name>dataset1</name><datasetremotetrace>"
                + tmp.resolve("trace") + "/</datasetremotetrace></be.obvovik.jc.dbmanager.CfgDataset></cfg>");
        write("cfg.jcdataserver.xml", cfg("be.obvovik.datalayer.server.JCDataServer",
                "<host>127.0.0.1</host><port>" + port + "</port><suffix>DataServer</suffix><sdaemonurl>rmi://127.0.0.1:" + port
                        + "/SDaemon</sdaemonurl><datasetpropertiesfile>" + tmp.resolve("cfg.datasets.xml")
                        + "</datasetpropertiesfile><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>" + log(tmp.resolve("ds.log"))
                        + "<registeredproviders><dataproviders length=\"1\"><be.obvovik.datalayer.provider.xmlfile.XmlDataProvider><alias>xmlfile</alias><dirname>"
                        + tmp.resolve("xmldb") + "</dirname></be.obvovik.datalayer.provider.xmlfile.XmlDataProvider></dataproviders><pool length=\"4\">"
                        + pool(JCJob.class.getName()) + pool(DbDef.class.getName()) + pool("be.obvovik.jc.core.AuditRecord") + pool("be.obvovik.jc.core.MessageRecord") + "</pool></registeredproviders>"));
        // the shipped job daemon settings, logging into this folder
        String jd = new String(Files.readAllBytes(conf.resolve("cfg.jobdaemon.xml")), StandardCharsets.UTF_8);
        write("cfg.jobdaemon.xml", jd.replace("conf/trace/jd.log", tmp.resolve("jd.log").toString()).replace("<syslogport>5514</syslogport>", "<syslogport>9</syslogport>"));
        String files = "";
        for (String f : new String[] { "cfg.securitydaemon.xml", "cfg.jcdataserver.xml", "cfg.jobdaemon.xml" }) {
            files += "<java.lang.String>" + tmp.resolve(f) + "</java.lang.String>";
        }
        Path mgmnt = tmp.resolve("cfg.mgmntdaemon.xml");
        write("cfg.mgmntdaemon.xml", cfg("be.obvovik.daemonmanager.CfgMgmntDaemon",
                "<suffix>JCManagementDaemon</suffix><bindhostname>127.0.0.1</bindhostname><startrmi>true</startrmi><rmiport>" + port
                        + "</rmiport><securitydaemonurl>rmi://127.0.0.1:" + port + "/SDaemon</securitydaemonurl>" + log(tmp.resolve("jc.log"))
                        + "<daemoncfgs length=\"3\">" + files + "</daemoncfgs><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>"));
        daemon = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.security.policy=" + conf.resolve("java.policy"), "-Djava.rmi.server.ignoreStubClasses=true", "-cp", System.getProperty("java.class.path"),
                ManagementDaemon.class.getName(), mgmnt.toString()).directory(tmp.toFile()).redirectErrorStream(true)
                .redirectOutput(tmp.resolve("out.txt").toFile()).start();
        String url = "rmi://127.0.0.1:" + port + "/";
        for (int i = 0; i < 300; i++) {
            try {
                String bound = Arrays.asList(Naming.list(url)).toString();
                if (bound.contains("JCJobDaemon") && bound.contains("DataServer") && bound.contains("SDaemon")) return url;
            } catch (Exception e) {
                // registry not up yet
            }
            assertTrue(daemon.isAlive(), () -> read("out.txt"));
            Thread.sleep(100);
        }
        throw new AssertionError("not bound: " + read("out.txt"));
    }

    @Test
    void mirrorJobWritesMrtAsXmlAndXmlAsMrt() throws Exception {
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        String url = start(25031);

        DbDef dbdef = MetaObjectGetter.getXMLDbDef("conf/saxmapper/dbdef.xml");
        JCJob job = new JCJob();
        job.setName("mirrorjob");
        CmdXmlMirror mirror = new CmdXmlMirror("mirror");
        mirror.setMirrorType(6);
        mirror.setDbDef(dbdef.getName());
        mirror.setInputFileName(Paths.get("conf/saxmapper/orders.mrt").toAbsolutePath().toString());
        mirror.setOutputFileName(tmp.resolve("orders.xml").toString());
        job.append(mirror);
        CmdXmlMirror back = new CmdXmlMirror("back");
        back.setMirrorType(5);
        back.setDbDef(dbdef.getName());
        back.setInputFileName(tmp.resolve("flat.xml").toString());
        back.setOutputFileName(tmp.resolve("orders.mrt").toString());
        job.append(back);
        // the records of orders.mrt as a flat XML file: one element per record, one per field
        write("flat.xml", "<?xml version=\"1.0\" ?><JCDOCUMENT>"
                + "<EDI_DC40><TABNAM>EDI_DC40</TABNAM><MANDT>100</MANDT><DOCNUM>0000000000004711</DOCNUM><DOCREL>46C</DOCREL></EDI_DC40>"
                + "<Z2PACK000><SEGNAM>Z2PACK000</SEGNAM><MANDT>100</MANDT><DOCNUM>0000000000004711</DOCNUM><SEGNUM>000001</SEGNUM><PSGNUM>000000</PSGNUM>"
                + "<HLEVEL>02</HLEVEL><VPMAT>5412345000020</VPMAT><VPQTY>12</VPQTY></Z2PACK000>"
                + "<Z2PACK000><SEGNAM>Z2PACK000</SEGNAM><MANDT>100</MANDT><DOCNUM>0000000000004711</DOCNUM><SEGNUM>000002</SEGNUM><PSGNUM>000000</PSGNUM>"
                + "<HLEVEL>02</HLEVEL><VPMAT>5412345000037</VPMAT><VPQTY>3</VPQTY></Z2PACK000></JCDOCUMENT>");
        BasicUserCredentials admin = new BasicUserCredentials("jcommerce", "admin");
        DataSession s = DLConnector.getSession(admin, url + "DataServer", "test", null);
        for (Object o : new Object[] { job, dbdef }) {
            ObjectInfo oi = new ObjectInfo(o instanceof JCJob ? JCJob.class : DbDef.class, "dataset1");
            s.starttransaction(new ObjectInfo[] { oi });
            Vector v = new Vector();
            v.add(o);
            s.addData(oi, new ResultSet(oi, v));
            s.stoptransaction(true);
        }

        JobTools.main(new String[] { "-cmd", "runjob", "-u", "jcommerce", "-p", "admin", "-url", url + "JCJobDaemon", "-dburl", url + "DataServer",
                "-dataset", "dataset1", "-job", "mirrorjob" });
        String xml = read("orders.xml");
        assertTrue(xml.startsWith("<?xml version=\"1.0\" ?>\n<JCDOCUMENT>\n<EDI_DC40>\n\t<TABNAM><![CDATA[EDI_DC40]]></TABNAM>\n"),
                () -> xml + read("out.txt") + "\njd.log: " + read("jd.log") + "\nds.log: " + read("ds.log"));
        // the two item records nested in the header record, each field an element
        assertTrue(xml.endsWith("\t<VPQTY><![CDATA[12]]></VPQTY>\n</Z2PACK000>\n<Z2PACK000>\n\t<SEGNAM><![CDATA[Z2PACK000]]></SEGNAM>\n"
                + "\t<MANDT><![CDATA[100]]></MANDT>\n\t<DOCNUM><![CDATA[0000000000004711]]></DOCNUM>\n\t<SEGNUM><![CDATA[000002]]></SEGNUM>\n"
                + "\t<PSGNUM><![CDATA[000000]]></PSGNUM>\n\t<HLEVEL><![CDATA[02]]></HLEVEL>\n\t<VPMAT><![CDATA[5412345000037]]></VPMAT>\n"
                + "\t<VPQTY><![CDATA[3]]></VPQTY>\n</Z2PACK000>\n</EDI_DC40>\n</JCDOCUMENT>\n"), xml);
        assertArrayEquals(Files.readAllBytes(Paths.get("conf/saxmapper/orders.mrt")), Files.readAllBytes(tmp.resolve("orders.mrt")));
    }
}
