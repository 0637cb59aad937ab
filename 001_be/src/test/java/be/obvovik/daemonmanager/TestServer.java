package be.obvovik.daemonmanager;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.comms.server.http.CfgWebDaemon;
import be.obvovik.comms.server.http.WebDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test helper: the server as the ManagementDaemon starts it in its own JVM (the shipped java.policy), with its own
 * registry on a free port, run in a temp folder that stands for conf/: shipped settings are copied there with their
 * conf/ paths, registry port and syslog port (the discard port 9) moved. The security daemon runs on the shipped
 * users, the first of them (jcommerce) granted the given permissions.
 */
public class TestServer {

    public final Path tmp;
    public final int port;
    public final String url;
    private Process daemon;

    /**
     * grant names the permissions given to the first user of the shipped store.
     */
    public TestServer(Path tmp, String... grant) throws Exception {
        this.tmp = tmp;
        port = freePort();
        url = "rmi://127.0.0.1:" + port + "/";
        // Makes RMI use dynamic proxies instead of generated stub classes.
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        String pairs = "";
        for (String p : grant) {
            pairs += "<pair><java.lang.String>" + p + "</java.lang.String>"
                    + "<java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.String\"><java.lang.String>true</java.lang.String></java.lang.reflect.Array></pair>";
        }
        // replaceFirst puts the pairs only into the first properties element, that of jcommerce.
        // As a replacement string, a grant holding "$" or "\" would not be copied literally.
        write("securitydaemon/users.xml", Files.readString(Path.of("conf/securitydaemon/users.xml")).replaceFirst("<properties>", "<properties>" + pairs));
        conf("securitydaemon/contexts.xml");
        // The moved settings write their traces to trace/ here.
        Files.createDirectories(tmp.resolve("trace"));
    }

    /**
     * The server of jc.core: the job and database daemons on their shipped settings (the databases made by DBTools),
     * a DataServer that keeps the stored objects of jc.core in the database daemon (PSEPro provider; the EDI directory
     * in the group eancomd96a) and the audits and messages in XML files; jcommerce may validate.
     */
    public static TestServer jcore(Path tmp) throws Exception {
        TestServer s = new TestServer(tmp, "jcjobauditvalidate");
        String[] pool = ("InterchangeType InterchangeIndividual InterchangeCounter Network Sender Receiver EdiStandard DbDef ConversionTable DOMMappingSet "
                + "EdiElementSimple EdiElementComposite EdiSegmentStructure EdiMessageStructure EdiMappingSet AuditRecord MessageRecord").split(" ");
        // The list order decides placement. Indices 0–9 go to psepro with no group, 10–14
        // (EdiElementSimple to EdiMappingSet) to psepro in eancomd96a, and 15–16 (AuditRecord,
        // MessageRecord) to xmlfile.
        for (int i = 0; i < pool.length; i++) {
            pool[i] = pool(pool[i], i < 10 || i > 14 ? "" : "eancomd96a", i < 15 ? "psepro" : "xmlfile");
        }
        // dbDaemon() writes cfg.datasets.xml, the dataset file the DataServer is given.
        s.start("JCDbDaemon DataServer JCManagementDaemon JCJobDaemon", s.dbDaemon(), s.dataServer("cfg.datasets.xml", new String[] { s.xmlfile(),
                "<be.obvovik.datalayer.provider.psepro.PSEProDataProvider><alias>psepro</alias><serverurl>" + s.url
                        + "JCDbDaemon</serverurl></be.obvovik.datalayer.provider.psepro.PSEProDataProvider>" }, pool), s.conf("cfg.jobdaemon.xml"));
        return s;
    }

    /** The job daemon on its shipped settings beside a DataServer that keeps the given classes of jc.core in XML files; jcommerce may run jobs. */
    public static TestServer jobs(Path tmp, String... classes) throws Exception {
        TestServer s = new TestServer(tmp, "jcjobrunjob");
        for (int i = 0; i < classes.length; i++) {
            // Rewrites the caller's varargs array in place.
            classes[i] = pool(classes[i], "", "xmlfile");
        }
        // The trace folder path ends in "/".
        s.start("JCJobDaemon DataServer SDaemon", s.dataServer(s.datasets("<datasetremotetrace>" + tmp.resolve("trace") + "/</datasetremotetrace>"),
                new String[] { s.xmlfile() }, classes), s.conf("cfg.jobdaemon.xml"));
        return s;
    }

    /** Starts the ManagementDaemon on the security daemon and the given settings files; waits till all names are bound. */
    public String start(String names, String... cfgs) throws Exception {
        // The security daemon's settings always come first. That is why daemoncfgs has length
        // cfgs.length + 1.
        String files = "<java.lang.String>" + tmp.resolve(conf("securitydaemon/cfg.securitydaemon.xml")) + "</java.lang.String>";
        for (String f : cfgs) {
            files += "<java.lang.String>" + tmp.resolve(f) + "</java.lang.String>";
        }
        write("cfg.mgmntdaemon.xml", cfg("be.obvovik.daemonmanager.CfgMgmntDaemon",
                "<suffix>JCManagementDaemon</suffix><bindhostname>127.0.0.1</bindhostname><startrmi>true</startrmi><rmiport>" + port
                        + "</rmiport><securitydaemonurl>" + url + "SDaemon</securitydaemonurl>" + log("jc.log") + "<daemoncfgs length=\"" + (cfgs.length + 1)
                        + "\">" + files + "</daemoncfgs><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>"));
        // The daemon runs in its own JVM with the test's java and classpath, from tmp as working
        // folder so relative paths resolve there. Its output goes to out.txt.
        daemon = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.security.policy=" + Path.of("conf/java.policy").toAbsolutePath(), "-Djava.rmi.server.ignoreStubClasses=true", "-cp",
                System.getProperty("java.class.path"), ManagementDaemon.class.getName(), tmp.resolve("cfg.mgmntdaemon.xml").toString()).directory(tmp.toFile())
                .redirectErrorStream(true).redirectOutput(tmp.resolve("out.txt").toFile()).start();
        // Polls up to 600 times at 100 ms, about 60 s. A daemon that dies fails the test at once
        // with its output. Names match by substring of the bound list.
        for (int i = 0; i < 600; i++) {
            try {
                String bound = Arrays.asList(Naming.list(url)).toString();
                if (Arrays.stream(names.split(" ")).allMatch(bound::contains)) return url;
            } catch (Exception e) {
                // registry not up yet
            }
            assertTrue(daemon.isAlive(), () -> read("out.txt"));
            Thread.sleep(100);
        }
        throw new AssertionError(names + " not bound: " + read("out.txt"));
    }

    public Process process() {
        return daemon;
    }

    /**
     * No-op if start was never called. Waits at most 10 s for the process to end.
     */
    public void stop() throws Exception {
        if (daemon != null) {
            daemon.destroy();
            daemon.waitFor(10, TimeUnit.SECONDS);
        }
    }

    /** A session of jcommerce on the DataServer. */
    public DataSession session() throws Exception {
        return DLConnector.getSession(new BasicUserCredentials("jcommerce", "admin"), url + "DataServer", "test", null);
    }

    /** Copies conf/name to the same name here, moved as this class says, then with each given from/to pair replaced. */
    public String conf(String name, String... replace) throws Exception {
        // Every "conf/" becomes this folder. Registry port 1099 becomes port, and syslog 5514
        // becomes 9. The pairs apply after this move, each from must be present, and an odd count
        // throws.
        String s = Files.readString(Path.of("conf", name)).replace("conf/", tmp + "/").replace("127.0.0.1:1099/", "127.0.0.1:" + port + "/")
                .replace("<syslogport>5514<", "<syslogport>9<");
        for (int i = 0; i < replace.length; i += 2) {
            assertTrue(s.contains(replace[i]), name + " holds " + replace[i]);
            s = s.replace(replace[i], replace[i + 1]);
        }
        write(name, s);
        return name;
    }

    /** The database daemon on its shipped settings and datasets, the databases of the systemset and dataset1 made by DBTools. */
    public String dbDaemon() throws Exception {
        // Both database folders must exist before DBTools makes the databases. The path is given
        // with a trailing separator.
        for (String d : new String[] { "datasets/system/database", "datasets/dataset1/database" }) {
            Files.createDirectories(tmp.resolve(d));
            DBTools.createEmptyDbs(tmp.resolve(d) + File.separator);
        }
        conf("cfg.datasets.xml");
        return conf("cfg.dbdaemon.xml");
    }

    /** Dataset settings of dataset1 with the given properties. */
    public String datasets(String body) throws Exception {
        write("cfg.datasets.xml", cfg("be.obvovik.jc.dbmanager.CfgDataset", "<name>dataset1</name>" + body));
        return "cfg.datasets.xml";
    }

    /** A DataServer on the dataset settings datasets, its objects kept by the providers as the pool says (null: none). */
    public String dataServer(String datasets, String[] providers, String... pool) throws Exception {
        // With providers null, no dataset file or providers are written, and datasets and pool are
        // ignored.
        write("cfg.jcdataserver.xml", cfg("be.obvovik.datalayer.server.JCDataServer", "<host>127.0.0.1</host><port>" + port
                + "</port><suffix>DataServer</suffix><sdaemonurl>" + url + "SDaemon</sdaemonurl><adminhosts length=\"1\"><java.lang.String>127.0.0.1</java.lang.String></adminhosts>"
                + log("ds.log") + (providers == null ? "" : "<datasetpropertiesfile>" + tmp.resolve(datasets) + "</datasetpropertiesfile><registeredproviders><dataproviders length=\""
                        + providers.length + "\">" + String.join("", providers) + "</dataproviders><pool length=\"" + pool.length + "\">" + String.join("", pool)
                        + "</pool></registeredproviders>")));
        return "cfg.jcdataserver.xml";
    }

    public String xmlfile() throws Exception {
        // Creates xmldb/ if needed and names it as the provider's folder.
        return "<be.obvovik.datalayer.provider.xmlfile.XmlDataProvider><alias>xmlfile</alias><dirname>" + Files.createDirectories(tmp.resolve("xmldb"))
                + "</dirname></be.obvovik.datalayer.provider.xmlfile.XmlDataProvider>";
    }

    /** The pool entry of the class cls of jc.core in dataset1. */
    public static String pool(String cls, String group, String provider) {
        cls = "be.obvovik.jc.core." + cls;
        return "<be.obvovik.datalayer.provider.PoolEntry><objectinfo><datasetname>dataset1</datasetname><groupname>" + group + "</groupname><class>" + cls
                + "</class><classname>" + cls + "</classname></objectinfo><provideralias>" + provider + "</provideralias></be.obvovik.datalayer.provider.PoolEntry>";
    }

    public static String cfg(String cls, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><" + cls + ">" + body + "</" + cls + "></cfg>";
    }

    public String log(String file) {
        return "<logging><loggingconfig><be.obvovik.tools.CfgLogging><loglevel>7</loglevel>"
                + "<loggingimplementation instance=\"be.obvovik.tools.LoggingPluginFile\"><filename>" + tmp.resolve(file)
                + "</filename><closewhenwrite>true</closewhenwrite></loggingimplementation></be.obvovik.tools.CfgLogging></loggingconfig></logging>";
    }

    public void write(String name, String text) throws Exception {
        Files.createDirectories(tmp.resolve(name).getParent());
        Files.writeString(tmp.resolve(name), text);
    }

    /**
     * Returns "" if the file is missing or unreadable, so it is safe inside assertion messages.
     */
    public String read(String f) {
        try {
            return Files.readString(tmp.resolve(f));
        } catch (Exception e) {
            return "";
        }
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static void replace(Path file, String from, String to) throws Exception {
        String s = Files.readString(file);
        assertTrue(s.contains(from), file + " holds " + from);
        Files.writeString(file, s.replace(from, to));
    }

    /** Runs the ;-separated statements on the MariaDB database test, going past those that fail (DROP TABLE of a table not there yet). */
    public static void sql(String script) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", ""); Statement st = c.createStatement()) {
            // Splits on every ";", so a ";" inside a literal would break a statement. Any failing
            // statement is skipped, not only DROP TABLE.
            for (String s : script.split(";")) {
                try {
                    if (s.trim().length() > 0) st.execute(s);
                } catch (SQLException e) {
                    // DROP TABLE of a table that is not there yet
                }
            }
        }
    }

    /** A test with its own temp folder, whose server (if it made one) is stopped after each test. */
    public abstract static class Case {
        /**
         * Each test gets its own folder.
         */
        @TempDir
        protected Path tmp;
        protected TestServer server;

        @AfterEach
        public void stopServer() throws Exception {
            if (server != null) server.stop();
        }

        /** Stores the objects as oi through the session, in one transaction. */
        protected static void add(DataSession s, ObjectInfo oi, Object... o) throws Exception {
            s.starttransaction(new ObjectInfo[] { oi });
            s.addData(oi, new ResultSet(oi, new Vector(Arrays.asList(o))));
            s.stoptransaction(true);
        }
    }

    /**
     * The security daemon (shipped settings) and the WebDaemon's Tomcat, a copy of conf/tomcat in base moved to the
     * given ports, in this JVM; start() after any more changes to the copy, close() shuts both down.
     */
    public static class Web implements AutoCloseable {
        public final Path base;
        private final int http, shutdown;
        private final Registry registry;
        private final SecurityDaemon sdaemon;
        private final Path cfgfile;
        private WebDaemon webdaemon;
        private Thread webthread;

        public Web(Path tmp, int rmiport, int http, int shutdown) throws Exception {
            this.http = http;
            this.shutdown = shutdown;
            System.setProperty("java.rmi.server.ignoreStubClasses", "true");
            // The registry and security daemon live in this JVM. The daemon is bound under the
            // suffix of its shipped settings.
            registry = LocateRegistry.createRegistry(rmiport);
            CfgSecurityDaemon scfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
            sdaemon = new SecurityDaemon(scfg);
            String sdurl = "rmi://127.0.0.1:" + rmiport + "/" + scfg.get__suffix();
            Naming.rebind(sdurl, sdaemon);
            base = tmp.resolve("tomcat");
            // Files.walk visits a folder before its entries, so each folder exists before files
            // are copied into it.
            try (var files = Files.walk(Path.of("conf/tomcat"))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path t = base.resolve(Path.of("conf/tomcat").relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(t);
                    else Files.copy(p, t);
                }
            }
            cfgfile = tmp.resolve("cfg.webdaemon.xml");
            Files.copy(Path.of("conf/cfg.webdaemon.xml"), cfgfile);
            // Moves Tomcat's HTTP and shutdown ports so it does not clash with a running server.
            replace(base.resolve("conf/server.xml"), "port=\"8080\"", "port=\"" + http + "\"");
            replace(base.resolve("conf/server.xml"), "port=\"8005\"", "port=\"" + shutdown + "\"");
            // Makes the comms webapp read the copied settings instead of conf/.
            replace(base.resolve("webapps/comms/WEB-INF/web.xml"), "conf/cfg.webdaemon.xml", cfgfile.toString());
            replace(cfgfile, "<dir_webserver_root>conf/tomcat<", "<dir_webserver_root>" + base + "<");
            replace(cfgfile, "rmi://127.0.0.1:1099/SDaemon", sdurl);
            replace(cfgfile, "conf/tomcat/spool", base.resolve("spool").toString());
            replace(cfgfile, "conf/trace/cs.http.log", tmp.resolve("cs.http.log").toString());
        }

        public void start() throws Exception {
            // The settings are loaded here, so edits made after the constructor apply.
            webdaemon = new WebDaemon((CfgWebDaemon) Xml2Java.loadSingleObject(cfgfile.toString()));
            webthread = new Thread(webdaemon);
            webthread.start();
            long end = System.currentTimeMillis() + 30000;
            while (true) {
                // Fails at once if the daemon thread stopped on an exception. Otherwise waits up
                // to 30 s for Tomcat to listen.
                assertNull(webdaemon.run_exception);
                try (Socket s = new Socket("127.0.0.1", http)) {
                    break;
                } catch (java.net.ConnectException e) {
                    assertTrue(System.currentTimeMillis() < end, "Tomcat listens on " + http);
                    Thread.sleep(100);
                }
            }
        }

        @Override
        public void close() throws Exception {
            // Tomcat is only told to shut down if start ran. It stops on the SHUTDOWN command sent
            // to its shutdown port.
            if (webthread != null) {
                try (Socket s = new Socket("127.0.0.1", shutdown)) {
                    s.getOutputStream().write("SHUTDOWN".getBytes());
                }
                // Waits at most 20 s for the daemon thread to end.
                webthread.join(20000);
                UnicastRemoteObject.unexportObject(webdaemon, true);
            }
            UnicastRemoteObject.unexportObject(sdaemon, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
