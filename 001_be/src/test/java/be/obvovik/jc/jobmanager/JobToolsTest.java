package be.obvovik.jc.jobmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.jc.core.CmdFileUtil;
import be.obvovik.jc.core.JCJob;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JobTools -cmd runjob against the JobDaemon the ManagementDaemon starts (own JVM, own registry on a free port)
 * beside the security daemon and a DataServer that holds the job.
 */
class JobToolsTest {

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
                        + tmp.resolve("xmldb") + "</dirname></be.obvovik.datalayer.provider.xmlfile.XmlDataProvider></dataproviders><pool length=\"3\">"
                        + pool(JCJob.class.getName()) + pool("be.obvovik.jc.core.AuditRecord") + pool("be.obvovik.jc.core.MessageRecord") + "</pool></registeredproviders>"));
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
    void runjobRunsTheJobStoredInTheDataset() throws Exception {
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        Files.createDirectories(tmp.resolve("in"));
        Files.createDirectories(tmp.resolve("out"));
        Files.write(tmp.resolve("in/a.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = start(port);

        JCJob job = new JCJob();
        job.setName("copyjob");
        CmdFileUtil copy = new CmdFileUtil("copy");
        copy.setUtilType(CmdFileUtil.FILEUTIL_TYPE_COPY);
        copy.setSourceDir(tmp.resolve("in") + "/");
        copy.setSourceFileMask("*.txt");
        copy.setDestinationDir(tmp.resolve("out") + "/");
        job.append(copy);
        BasicUserCredentials admin = new BasicUserCredentials("jcommerce", "admin");
        ObjectInfo oi = new ObjectInfo(JCJob.class, "dataset1");
        DataSession s = DLConnector.getSession(admin, url + "DataServer", "test", null);
        s.starttransaction(new ObjectInfo[] { oi });
        Vector v = new Vector();
        v.add(job);
        s.addData(oi, new ResultSet(oi, v));
        s.stoptransaction(true);

        JobTools.main(new String[] { "-cmd", "runjob", "-u", "jcommerce", "-p", "admin", "-url", url + "JCJobDaemon", "-dburl", url + "DataServer",
                "-dataset", "dataset1", "-job", "copyjob", "-jobtracefile", tmp.resolve("trace/job.txt").toString() });
        assertEquals("hello", read("out/a.txt"), () -> read("out.txt") + "\njd.log: " + read("jd.log") + "\nds.log: " + read("ds.log"));
        assertTrue(Files.exists(tmp.resolve("trace/job.txt")), () -> Arrays.toString(tmp.toFile().list()));

        // a job the dataset does not hold, and a user the job daemon's context does not admit, are refused
        Hashtable o = new Hashtable();
        o.put("u", "jcommerce");
        o.put("p", "admin");
        o.put("url", url + "JCJobDaemon");
        o.put("dburl", url + "DataServer");
        o.put("dataset", "dataset1");
        o.put("job", "nosuchjob");
        ExceptionJobManager e = assertThrows(ExceptionJobManager.class, () -> new JobTools().runjob(o));
        assertTrue(e.getMessage().contains("ERROR getting job nosuchjob from dataset dataset1"), e.getMessage());
        o.put("u", "userone");
        o.put("p", "secret1");
        o.put("job", "copyjob");
        e = assertThrows(ExceptionJobManager.class, () -> new JobTools().runjob(o));
        assertTrue(e.getMessage().contains("not allowed"), e.getMessage());
    }
}
