package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.jc.dbmanager.DBTools;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the server as the ManagementDaemon starts it in its own JVM, with its own registry on a free port,
 * in a temp folder: the security daemon (shipped users, jcommerce also allowed to end the server and to validate
 * content), the database daemon and the job daemon on their shipped settings (the databases of dataset1 made by
 * DBTools), and a DataServer that keeps the stored objects of jc.core in the database daemon (PSEPro provider; the
 * EDI directory in the group eancomd96a) and the audits and messages in XML files.
 */
class JCoreServer {

    static final String[] DATASET_CLASSES = { "InterchangeType", "InterchangeIndividual", "InterchangeCounter", "Network", "Sender", "Receiver",
            "EdiStandard", "DbDef", "ConversionTable", "DOMMappingSet" };
    static final String[] DIRECTORY_CLASSES = { "EdiElementSimple", "EdiElementComposite", "EdiSegmentStructure", "EdiMessageStructure",
            "EdiMappingSet" };

    final Path tmp;
    final int port;
    final String url;
    private final Process daemon;

    JCoreServer(Path tmp) throws Exception {
        this.tmp = tmp;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        Path conf = Paths.get("conf").toAbsolutePath();
        String dir = tmp + "/";
        for (String f : new String[] { "users.xml", "contexts.xml" }) {
            Files.copy(conf.resolve("securitydaemon").resolve(f), tmp.resolve(f));
        }
        String grant = "";
        for (String permission : new String[] { "jcmgmntsystemexit", "jcjobauditvalidate" }) {
            grant += "<pair><java.lang.String>" + permission + "</java.lang.String>"
                    + "<java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.String\"><java.lang.String>true</java.lang.String></java.lang.reflect.Array></pair>";
        }
        write("users.xml", read("users.xml").replaceFirst("<properties>", "<properties>" + grant));
        write("cfg.securitydaemon.xml", new String(Files.readAllBytes(conf.resolve("securitydaemon/cfg.securitydaemon.xml")), StandardCharsets.UTF_8)
                .replace("conf/securitydaemon/", dir));
        Files.createDirectories(tmp.resolve("trace"));
        for (String d : new String[] { "datasets/system/database", "datasets/dataset1/database" }) {
            Files.createDirectories(tmp.resolve(d));
            DBTools.createEmptyDbs(tmp.resolve(d) + File.separator);
        }
        write("cfg.datasets.xml", new String(Files.readAllBytes(conf.resolve("cfg.datasets.xml")), StandardCharsets.UTF_8).replace("conf/", dir));
        write("cfg.dbdaemon.xml", new String(Files.readAllBytes(conf.resolve("cfg.dbdaemon.xml")), StandardCharsets.UTF_8).replace("conf/", dir)
                .replace("<syslogport>5514</syslogport>", "<syslogport>9</syslogport>").replace(":1099/", ":" + port + "/"));
        Files.createDirectories(tmp.resolve("xmldb"));
        String pool = "";
        for (String c : DATASET_CLASSES) {
            pool += pool(c, "", "psepro");
        }
        for (String c : DIRECTORY_CLASSES) {
            pool += pool(c, "eancomd96a", "psepro");
        }
        pool += pool("AuditRecord", "", "xmlfile") + pool("MessageRecord", "", "xmlfile");
        write("cfg.jcdataserver.xml", cfg("be.obvovik.datalayer.server.JCDataServer",
                "<host>127.0.0.1</host><port>" + port + "</port><suffix>DataServer</suffix><sdaemonurl>rmi://127.0.0.1:" + port
                        + "/SDaemon</sdaemonurl><datasetpropertiesfile>" + tmp.resolve("cfg.datasets.xml")
                        + "</datasetpropertiesfile><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>" + log(tmp.resolve("ds.log"))
                        + "<registeredproviders><dataproviders length=\"2\"><be.obvovik.datalayer.provider.xmlfile.XmlDataProvider><alias>xmlfile</alias><dirname>"
                        + tmp.resolve("xmldb") + "</dirname></be.obvovik.datalayer.provider.xmlfile.XmlDataProvider>"
                        + "<be.obvovik.datalayer.provider.psepro.PSEProDataProvider><alias>psepro</alias><serverurl>rmi://127.0.0.1:" + port
                        + "/JCDbDaemon</serverurl></be.obvovik.datalayer.provider.psepro.PSEProDataProvider></dataproviders><pool length=\""
                        + (DATASET_CLASSES.length + DIRECTORY_CLASSES.length + 2) + "\">" + pool + "</pool></registeredproviders>"));
        write("cfg.jobdaemon.xml", new String(Files.readAllBytes(conf.resolve("cfg.jobdaemon.xml")), StandardCharsets.UTF_8).replace("conf/", dir)
                .replace("<syslogport>5514</syslogport>", "<syslogport>9</syslogport>"));
        String files = "";
        for (String f : new String[] { "cfg.securitydaemon.xml", "cfg.dbdaemon.xml", "cfg.jcdataserver.xml", "cfg.jobdaemon.xml" }) {
            files += "<java.lang.String>" + tmp.resolve(f) + "</java.lang.String>";
        }
        Path mgmnt = tmp.resolve("cfg.mgmntdaemon.xml");
        write("cfg.mgmntdaemon.xml", cfg("be.obvovik.daemonmanager.CfgMgmntDaemon",
                "<suffix>JCManagementDaemon</suffix><bindhostname>127.0.0.1</bindhostname><startrmi>true</startrmi><rmiport>" + port
                        + "</rmiport><securitydaemonurl>rmi://127.0.0.1:" + port + "/SDaemon</securitydaemonurl>" + log(tmp.resolve("jc.log"))
                        + "<daemoncfgs length=\"4\">" + files + "</daemoncfgs><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>"));
        daemon = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.security.policy=" + conf.resolve("java.policy"), "-Djava.rmi.server.ignoreStubClasses=true", "-cp", System.getProperty("java.class.path"),
                ManagementDaemon.class.getName(), mgmnt.toString()).directory(tmp.toFile()).redirectErrorStream(true)
                .redirectOutput(tmp.resolve("out.txt").toFile()).start();
        url = "rmi://127.0.0.1:" + port + "/";
        for (int i = 0; i < 300; i++) {
            try {
                String bound = Arrays.asList(Naming.list(url)).toString();
                if (bound.contains("JCDbDaemon") && bound.contains("DataServer") && bound.contains("JCManagementDaemon") && bound.contains("JCJobDaemon")) return;
            } catch (Exception e) {
                // registry not up yet
            }
            assertTrue(daemon.isAlive(), () -> read("out.txt"));
            Thread.sleep(100);
        }
        throw new AssertionError("not bound: " + read("out.txt"));
    }

    Process process() {
        return daemon;
    }

    void stop() throws Exception {
        daemon.destroy();
        daemon.waitFor(10, TimeUnit.SECONDS);
    }

    private static String cfg(String cls, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><" + cls + ">" + body + "</" + cls + "></cfg>";
    }

    private static String log(Path file) {
        return "<logging><loggingconfig><be.obvovik.tools.CfgLogging><loglevel>7</loglevel>"
                + "<loggingimplementation instance=\"be.obvovik.tools.LoggingPluginFile\"><filename>" + file
                + "</filename><closewhenwrite>true</closewhenwrite></loggingimplementation></be.obvovik.tools.CfgLogging></loggingconfig></logging>";
    }

    private static String pool(String cls, String group, String provider) {
        cls = "be.obvovik.jc.core." + cls;
        return "<be.obvovik.datalayer.provider.PoolEntry><objectinfo><datasetname>dataset1</datasetname><groupname>" + group + "</groupname><class>" + cls
                + "</class><classname>" + cls + "</classname></objectinfo><provideralias>" + provider + "</provideralias></be.obvovik.datalayer.provider.PoolEntry>";
    }

    private void write(String name, String text) throws Exception {
        Files.write(tmp.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String f) {
        try {
            return new String(Files.readAllBytes(tmp.resolve(f)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
