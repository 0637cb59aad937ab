package be.obvovik.jc.eventmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.jc.core.EventDefinition;
import be.obvovik.jc.core.EventSchedule;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.tools.Logging;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event daemon started by the ManagementDaemon (own JVM, own registry on a free port) beside the security and
 * database daemons; it loads the EventDefinitions stored in the systemset and runs them.
 */
class EventDaemonTest {

    @TempDir
    Path tmp;
    private Process daemon;
    private int port;

    /** The Java class a time-driven event runs: writes its first argument as a file. */
    public static class Touch {
        public static void main(String[] args) throws Exception {
            Files.write(Paths.get(args[0]), "ran".getBytes(StandardCharsets.UTF_8));
        }
    }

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

    private void store(EventDefinition... events) throws Exception {
        String db = tmp.resolve("db").toString() + File.separator;
        Files.createDirectories(tmp.resolve("db"));
        DBTools.createEmptyDbs(db);
        OSConnector conn = new OSConnector(new Logging(), null);
        assertEquals(0, conn.openDatabase(db + "event.odb", OSConnector.OPEN_UPDATE, false));
        assertEquals(0, conn.beginTransaction(OSConnector.UPDATE));
        for (EventDefinition e : events) assertEquals(0, conn.addObject(e, conn.getCollection("EventDefinition")));
        assertEquals(0, conn.commitTransaction(false, 0));
        conn.closeDatabase();
        conn.stopConnector();
    }

    private void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = Paths.get("conf").toAbsolutePath();
        for (String f : new String[] { "users.xml", "contexts.xml" }) {
            Files.copy(conf.resolve("securitydaemon").resolve(f), tmp.resolve(f));
        }
        // the administrator jcommerce, here also allowed to re-init the event daemon
        String users = new String(Files.readAllBytes(tmp.resolve("users.xml")), StandardCharsets.UTF_8);
        write("users.xml", users.replaceFirst("<properties>", "<properties><pair><java.lang.String>jceventreinit</java.lang.String>"
                + "<java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.String\"><java.lang.String>true</java.lang.String></java.lang.reflect.Array></pair>"));
        // and a context eventdaemon, made as the context jobdaemon, that admits jcommerce
        String contexts = new String(Files.readAllBytes(tmp.resolve("contexts.xml")), StandardCharsets.UTF_8);
        int from = contexts.lastIndexOf("<pair>", contexts.indexOf("[CDATA[jobdaemon]]"));
        int to = contexts.indexOf("</pair>", from) + "</pair>".length();
        write("contexts.xml", contexts.substring(0, to) + contexts.substring(from, to).replace("[CDATA[jobdaemon]]", "[CDATA[eventdaemon]]") + contexts.substring(to));
        String sd = new String(Files.readAllBytes(conf.resolve("securitydaemon/cfg.securitydaemon.xml")), StandardCharsets.UTF_8);
        write("cfg.securitydaemon.xml", sd.replace("conf/securitydaemon/", tmp + "/"));
        write("cfg.datasets.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cfg><be.obvovik.jc.dbmanager.CfgDataset><name>dataset1</name><datasetdatabase>"
                + tmp.resolve("db") + "/</datasetdatabase></be.obvovik.jc.dbmanager.CfgDataset></cfg>");
        write("cfg.dbdaemon.xml", cfg("be.obvovik.jc.dbmanager.CfgDBDaemon", "<suffix>JCDbDaemon</suffix>" + log(tmp.resolve("dd.log"))
                + "<datasetpropertiesfile>" + tmp.resolve("cfg.datasets.xml") + "</datasetpropertiesfile><systemset><name>systemset</name><datasetdatabase>"
                + tmp.resolve("db") + "/</datasetdatabase></systemset>"));
        // the shipped event daemon settings, pointed at this registry
        String ed = new String(Files.readAllBytes(conf.resolve("cfg.eventdaemon.xml")), StandardCharsets.UTF_8);
        write("cfg.eventdaemon.xml", ed.replace("127.0.0.1:1099", "127.0.0.1:" + port).replace("conf/trace/ed.log", tmp.resolve("ed.log").toString())
                .replace("<syslogport>5514</syslogport>", "<syslogport>9</syslogport>"));
        String files = "";
        for (String f : new String[] { "cfg.securitydaemon.xml", "cfg.dbdaemon.xml", "cfg.eventdaemon.xml" }) {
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
    }

    private String listing() {
        try {
            return java.util.Arrays.toString(Files.walk(tmp).map(Path::toString).filter(f -> !f.contains("/db/")).toArray());
        } catch (Exception e) {
            return "";
        }
    }

    private void waitFor(Path file) throws Exception {
        for (int i = 0; i < 300 && !Files.exists(file); i++) {
            assertTrue(daemon.isAlive(), () -> read("out.txt"));
            Thread.sleep(100);
        }
        assertTrue(Files.exists(file), () -> file + " not made; " + listing() + " out: " + read("out.txt") + "\ned.log: " + read("ed.log") + "\ndd.log: " + read("dd.log"));
    }

    @Test
    void storedFileAndTimeDrivenEventsRunTheirActions() throws Exception {
        Files.createDirectories(tmp.resolve("in"));
        Files.createDirectories(tmp.resolve("done"));

        EventDefinition file = new EventDefinition();
        file.setName("onfile");
        file.setEventType(EventDefinition.EVENTTYPE_FILEDRIVEN);
        file.setActionType(EventDefinition.ACTIONTYPE_EXTCMD);
        file.setEnabled(true);
        file.setDirectory(tmp.resolve("in").toString());
        file.setMask("*.txt");
        file.setPollFreq(200);
        file.setExtCmdName("touch " + tmp.resolve("filecmd.ran"));
        file.setExtCmdWaitFor(true);
        file.setKeepoks(true);
        file.setRenameTriggerFileToDir(tmp.resolve("done").toString());

        Calendar now = Calendar.getInstance();
        int[] hours = new int[24];
        for (int i = 0; i < 24; i++) hours[i] = i;
        int[] minutes = new int[60];
        for (int i = 0; i < 60; i++) minutes[i] = i;
        EventDefinition time = new EventDefinition();
        time.setName("ontime");
        time.setEventType(EventDefinition.EVENTTYPE_TIMEDRIVEN);
        time.setActionType(EventDefinition.ACTIONTYPE_EXTJCMD);
        time.setEnabled(true);
        time.setExtJCmdName(new String[] { tmp.resolve("time.ran").toString() });
        time.setExtJCmdName(Touch.class.getName());
        time.setTimeSchedule(new EventSchedule(new int[] { now.get(Calendar.YEAR) }, new int[] { now.get(Calendar.MONTH) }, EventSchedule.DAY_AS_DAYOFMONTH,
                new int[] { now.get(Calendar.DATE) }, hours, minutes));

        EventDefinition off = new EventDefinition();
        off.setName("disabled");
        off.setEventType(EventDefinition.EVENTTYPE_FILEDRIVEN);
        off.setActionType(EventDefinition.ACTIONTYPE_EXTCMD);
        off.setEnabled(false);
        off.setDirectory(tmp.resolve("in").toString());
        off.setMask("*.txt");
        off.setPollFreq(200);
        off.setExtCmdName("touch " + tmp.resolve("disabled.ran"));
        store(file, time, off);

        start();
        waitFor(tmp.resolve("time.ran"));
        assertTrue(Files.list(tmp.resolve("done")).count() == 0 && !Files.exists(tmp.resolve("filecmd.ran")), "nothing dropped yet, nothing run");
        Files.write(tmp.resolve("in/order.txt"), "x".getBytes(StandardCharsets.UTF_8));
        waitFor(tmp.resolve("filecmd.ran"));
        for (int i = 0; i < 50 && Files.list(tmp.resolve("done")).count() == 0; i++) Thread.sleep(100);
        // the trigger file, renamed to a unique name while the command ran, kept as done
        String done = Files.list(tmp.resolve("done")).findFirst().get().getFileName().toString();
        assertTrue(done.startsWith("order.txt.") && done.endsWith(".done"), done);
        assertTrue(!Files.exists(tmp.resolve("in/order.txt")) && !Files.exists(tmp.resolve("disabled.ran")));

        // EventTools -cmd reinit: refused for a user without the permission, then the events are reloaded
        String url = "rmi://127.0.0.1:" + port + "/JCEventDaemon";
        Hashtable h = new Hashtable();
        h.put("u", "userone");
        h.put("p", "secret1");
        h.put("url", url);
        ExceptionEventManager e = assertThrows(ExceptionEventManager.class, () -> new EventTools().reinit(h));
        assertTrue(e.getMessage().contains("not allowed"), e.getMessage());
        h.put("u", "jcommerce");
        h.put("p", "admin");
        new EventTools().reinit(h);
        Files.write(tmp.resolve("in/second.txt"), "y".getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 50 && Files.list(tmp.resolve("done")).count() < 2; i++) Thread.sleep(100);
        assertEquals(2, Files.list(tmp.resolve("done")).count(), this::listing);
    }

    @Test
    void socketEventAndAnEventSentByRmiRunTheirActions() throws Exception {
        EventDefinition sock = new EventDefinition();
        sock.setName("onsocket");
        sock.setEventType(EventDefinition.EVENTTYPE_SOCKETDRIVEN);
        sock.setActionType(EventDefinition.ACTIONTYPE_EXTJCMD);
        sock.setEnabled(true);
        sock.setListenIpAddress("127.0.0.1");
        sock.setListenerTcpPort(25021);
        sock.setExtJCmdName(new String[] { tmp.resolve("socket.ran").toString() });
        sock.setExtJCmdName(Touch.class.getName());
        store(sock);

        start();
        byte[] reply = null;
        for (int i = 0; i < 300 && reply == null; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", 25021)) {
                // the caller gets the reply message first, then sends its message up to the terminator
                s.setSoTimeout(10000);
                reply = new byte[21];
                new java.io.DataInputStream(s.getInputStream()).readFully(reply);
                s.getOutputStream().write("IBM-IE-CALL order\n".getBytes(StandardCharsets.US_ASCII));
            } catch (java.net.ConnectException e) {
                assertTrue(daemon.isAlive(), () -> read("out.txt"));
                Thread.sleep(100);
            }
        }
        assertEquals("IBM-IE-READY 2 READY\n", new String(reply, StandardCharsets.US_ASCII));
        waitFor(tmp.resolve("socket.ran"));

        // an event handed over by RMI runs at once, in the daemon
        EventDefinition now = new EventDefinition();
        now.setName("now");
        now.setActionType(EventDefinition.ACTIONTYPE_EXTJCMD);
        now.setExtJCmdName(new String[] { tmp.resolve("rmi.ran").toString() });
        now.setExtJCmdName(Touch.class.getName());
        EventDaemonInterface ed = (EventDaemonInterface) java.rmi.Naming.lookup("rmi://127.0.0.1:" + port + "/JCEventDaemon");
        assertEquals(0, ed.runEventNow(now));
        assertTrue(Files.exists(tmp.resolve("rmi.ran")));
    }
}
