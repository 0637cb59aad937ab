/*
 * Starts a server whose management daemon runs the security, database and event daemons, gives it
 * EventDefinitions, and waits for their actions to leave files under the temporary folder. The
 * definitions either go straight into the systemset's event database or are loaded through the
 * data server. start writes the events into the database file and adds an eventdaemon security
 * context before launching the daemon, so both are in place when it loads. The polling helpers
 * wait on files and fail early with the server's output if its process dies. The tests cover
 * file-, time- and socket-driven events, an event sent by RMI, reinit permissions and a schedule's
 * next date.
 */
package be.obvovik.jc.eventmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.jc.core.EventDefinition;
import be.obvovik.jc.core.EventSchedule;
import be.obvovik.jc.core.EventScheduleDate;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.Logging;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The event daemon started by the ManagementDaemon (see TestServer) beside the security and database daemons; it
 * loads the EventDefinitions stored in the systemset and runs them.
 */
class EventDaemonTest extends TestServer.Case {

    /** The Java class a time-driven event runs: writes its first argument as a file. */
    public static class Touch {
        /**
         * args[0] is the path set as the event's argument array, which is the file the test then
         * waits for.
         */
        public static void main(String[] args) throws Exception {
            Files.write(Paths.get(args[0]), "ran".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stores the events in the systemset of a server on the shipped database daemon, then starts it with the event daemon. */
    private void start(EventDefinition... events) throws Exception {
        // the administrator jcommerce, here also allowed to re-init the event daemon
        server = new TestServer(tmp, "jceventreinit");
        // The database daemon argument, handed to server.start together with the event daemon
        // below.
        String dd = server.dbDaemon();
        OSConnector conn = new OSConnector(new Logging(), null);
        // The events go straight into the systemset's event database before the server starts, so
        // the daemon finds them when it loads.
        assertEquals(0, conn.openDatabase(tmp.resolve("datasets/system/database/event.odb").toString(), OSConnector.OPEN_UPDATE, false));
        assertEquals(0, conn.beginTransaction(OSConnector.UPDATE));
        for (EventDefinition e : events) assertEquals(0, conn.addObject(e, conn.getCollection("EventDefinition")));
        assertEquals(0, conn.commitTransaction(false, 0));
        conn.closeDatabase();
        conn.stopConnector();
        // and a context eventdaemon, made as the context jobdaemon, that admits jcommerce
        String contexts = server.read("securitydaemon/contexts.xml");
        // from is the last <pair> opening before the jobdaemon name, which is the start of that
        // context's entry; to is just past its closing tag.
        int from = contexts.lastIndexOf("<pair>", contexts.indexOf("[CDATA[jobdaemon]]"));
        int to = contexts.indexOf("</pair>", from) + "</pair>".length();
        // The copied pair, renamed to eventdaemon, is inserted right after the original, so the
        // new context admits the same users.
        server.write("securitydaemon/contexts.xml", contexts.substring(0, to) + contexts.substring(from, to).replace("[CDATA[jobdaemon]]", "[CDATA[eventdaemon]]") + contexts.substring(to));
        server.start("JCEventDaemon", dd, server.conf("cfg.eventdaemon.xml"));
    }

    private String listing() {
        try {
            // Every path under tmp except the datasets tree, used only in failure messages. Any
            // error gives an empty string.
            return java.util.Arrays.toString(Files.walk(tmp).map(Path::toString).filter(f -> !f.contains("/datasets/")).toArray());
        } catch (Exception e) {
            return "";
        }
    }

    private void waitFor(Path file) throws Exception {
        // Up to 300 checks 100 ms apart, about 30 seconds. If the server process has died, the
        // test fails at once with its console output instead of waiting out the time.
        for (int i = 0; i < 300 && !Files.exists(file); i++) {
            assertTrue(server.process().isAlive(), () -> server.read("out.txt"));
            Thread.sleep(100);
        }
        // On timeout the message carries the file listing, the console output, and the event and
        // database daemon logs.
        assertTrue(Files.exists(file), () -> file + " not made; " + listing() + " out: " + server.read("out.txt") + "\ned.log: " + server.read("trace/ed.log") + "\ndd.log: " + server.read("trace/dd.log"));
    }

    /** Waits up to the given tenths of a second for the folder to hold n files. */
    private static void waitForFiles(Path dir, int n, int tenths) throws Exception {
        // Returns quietly on timeout; each caller asserts the count itself.
        for (int i = 0; i < tenths && Files.list(dir).count() < n; i++) Thread.sleep(100);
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
        // The external command creates filecmd.ran, the file the test waits for after dropping a
        // trigger in the folder.
        file.setExtCmdName("touch " + tmp.resolve("filecmd.ran"));
        file.setExtCmdWaitFor(true);
        file.setKeepoks(true);
        file.setRenameTriggerFileToDir(tmp.resolve("done").toString());

        Calendar now = Calendar.getInstance();
        // Covers every hour and every minute of today's date, so the time event is due whenever
        // the daemon checks its schedule.
        int[] hours = new int[24];
        for (int i = 0; i < 24; i++) hours[i] = i;
        int[] minutes = new int[60];
        for (int i = 0; i < 60; i++) minutes[i] = i;
        EventDefinition time = new EventDefinition();
        time.setName("ontime");
        time.setEventType(EventDefinition.EVENTTYPE_TIMEDRIVEN);
        time.setActionType(EventDefinition.ACTIONTYPE_EXTJCMD);
        time.setEnabled(true);
        // The argument array holds the file Touch writes; the next call sets the class to run.
        time.setExtJCmdName(new String[] { tmp.resolve("time.ran").toString() });
        time.setExtJCmdName(Touch.class.getName());
        time.setTimeSchedule(new EventSchedule(new int[] { now.get(Calendar.YEAR) }, new int[] { now.get(Calendar.MONTH) }, EventSchedule.DAY_AS_DAYOFMONTH,
                new int[] { now.get(Calendar.DATE) }, hours, minutes));

        // Same folder and mask as onfile but disabled. The check after both drops proves it never
        // ran.
        EventDefinition off = new EventDefinition();
        off.setName("disabled");
        off.setEventType(EventDefinition.EVENTTYPE_FILEDRIVEN);
        off.setActionType(EventDefinition.ACTIONTYPE_EXTCMD);
        off.setEnabled(false);
        off.setDirectory(tmp.resolve("in").toString());
        off.setMask("*.txt");
        off.setPollFreq(200);
        off.setExtCmdName("touch " + tmp.resolve("disabled.ran"));
        start(file, time, off);
        waitFor(tmp.resolve("time.ran"));
        // The time event has already fired. No file has been dropped yet, so the file event must
        // not have run or moved anything.
        assertTrue(Files.list(tmp.resolve("done")).count() == 0 && !Files.exists(tmp.resolve("filecmd.ran")), "nothing dropped yet, nothing run");
        Files.write(tmp.resolve("in/order.txt"), "x".getBytes(StandardCharsets.UTF_8));
        waitFor(tmp.resolve("filecmd.ran"));
        waitForFiles(tmp.resolve("done"), 1, 50);
        // the trigger file, renamed to a unique name while the command ran, kept as done
        String done = Files.list(tmp.resolve("done")).findFirst().get().getFileName().toString();
        assertTrue(done.startsWith("order.txt.") && done.endsWith(".done"), done);
        assertTrue(!Files.exists(tmp.resolve("in/order.txt")) && !Files.exists(tmp.resolve("disabled.ran")));

        // EventTools -cmd reinit: refused for a user without the permission, then the events are reloaded
        String url = server.url + "JCEventDaemon";
        Hashtable h = new Hashtable();
        h.put("u", "userone");
        h.put("p", "secret1");
        h.put("url", url);
        // userone lacks the reinit permission given to the administrator, so EventTools must throw
        // with a "not allowed" message.
        ExceptionEventManager e = assertThrows(ExceptionEventManager.class, () -> new EventTools().reinit(h));
        assertTrue(e.getMessage().contains("not allowed"), e.getMessage());
        // the ManagementDaemon's startup marker does not lift the check for a remote caller
        Hashtable startup = new Hashtable();
        startup.put("mgmntdaemon_startup", "");
        EventDaemonInterface ed = (EventDaemonInterface) java.rmi.Naming.lookup(url);
        e = assertThrows(ExceptionEventManager.class, () -> ed.reInit(new BasicUserCredentials("userone", "secret1"), startup));
        assertTrue(e.getMessage().contains("not allowed"), e.getMessage());
        h.put("u", "jcommerce");
        h.put("p", "admin");
        // With the administrator's credentials reinit succeeds. The reloaded events must still
        // pick up a newly dropped file, giving a second file in done.
        new EventTools().reinit(h);
        Files.write(tmp.resolve("in/second.txt"), "y".getBytes(StandardCharsets.UTF_8));
        waitForFiles(tmp.resolve("done"), 2, 50);
        assertEquals(2, Files.list(tmp.resolve("done")).count(), this::listing);
    }

    /** The README's job: DBTools loads the shipped sample events into the systemset through the DataServer's shipped pool entry, EventTools reinit starts them. */
    @Test
    void sampleEventsLoadedThroughTheDataServerFire() throws Exception {
        server = new TestServer(tmp);
        // Cuts the systemset's PoolEntry out of the shipped DataServer config. DOTALL lets .*?
        // span lines, and because it is lazy it stops at the first closing tag after the systemset
        // name.
        Matcher entry = Pattern.compile("<be.obvovik.datalayer.provider.PoolEntry>\\s*<objectinfo>\\s*<datasetname>systemset</datasetname>.*?</be.obvovik.datalayer.provider.PoolEntry>",
                Pattern.DOTALL).matcher(Files.readString(Paths.get("conf/datalayer/cfg.jcdataserver.xml")));
        assertTrue(entry.find(), "the shipped DataServer keeps the systemset's events");
        // A data provider aliased psepro that reaches this server's database daemon. It is handed,
        // with the entry above, to the data server's config.
        String psepro = "<be.obvovik.datalayer.provider.psepro.PSEProDataProvider><alias>psepro</alias><serverurl>" + server.url
                + "JCDbDaemon</serverurl></be.obvovik.datalayer.provider.psepro.PSEProDataProvider>";
        server.start("JCEventDaemon DataServer", server.dbDaemon(), server.dataServer("cfg.datasets.xml", new String[] { psepro }, entry.group()),
                server.conf("cfg.eventdaemon.xml"));
        // The test drops its trigger into target/events/in and counts the files in done, so both
        // folders are made before the events are loaded.
        Files.createDirectories(tmp.resolve("target/events/in"));
        Files.createDirectories(tmp.resolve("target/events/done"));
        server.conf("events/be.obvovik.jc.core.EventDefinition.xml");
        Hashtable h = new Hashtable();
        h.put("u", "jcommerce");
        h.put("p", "admin");
        h.put("url", server.url + "DataServer");
        h.put("dataset", "systemset");
        h.put("dir", tmp.resolve("events").toString());
        // Loads the definitions into the systemset through the data server. The URL is then
        // switched to the event daemon for reinit, reusing the same credentials.
        new DBTools().loadobjects(h);
        h.put("url", server.url + "JCEventDaemon");
        new EventTools().reinit(h);
        waitFor(tmp.resolve("target/events/timeevent.ran"));
        Files.write(tmp.resolve("target/events/in/order.txt"), "x".getBytes(StandardCharsets.UTF_8));
        // Waits up to 150 tenths of a second, fifteen seconds, for the renamed trigger to land in
        // done.
        waitForFiles(tmp.resolve("target/events/done"), 1, 150);
        assertEquals(1, Files.list(tmp.resolve("target/events/done")).count(), this::listing);
        // The event daemon's trace must record that the sample's file event exited with code 0.
        assertTrue(server.read("trace/ed.log").contains("Event 'fileevent' (type=2, action=3) exited with code 0"), () -> server.read("trace/ed.log"));
    }

    /** A day-31 schedule searched from April skips the 30-day month instead of running on May 1. */
    @Test
    void dayThirtyOneRunsOnlyInMonthsThatHaveIt() {
        // With no years or months given, only day 31 at hour 0, minute 0 may match.
        EventSchedule s = new EventSchedule(null, null, EventSchedule.DAY_AS_DAYOFMONTH, new int[] { 31 }, new int[] { 0 }, new int[] { 0 });
        // %tF prints the date as year-month-day. Calendar.APRIL is zero-based, like all of
        // Calendar's month constants.
        assertEquals("2025-05-31", String.format("%tF", s.getNextDate(new EventScheduleDate(2025, Calendar.APRIL, 1, 0, 0))));
    }

    @Test
    void socketEventAndAnEventSentByRmiRunTheirActions() throws Exception {
        EventDefinition sock = new EventDefinition();
        sock.setName("onsocket");
        sock.setEventType(EventDefinition.EVENTTYPE_SOCKETDRIVEN);
        sock.setActionType(EventDefinition.ACTIONTYPE_EXTJCMD);
        sock.setEnabled(true);
        sock.setListenIpAddress("127.0.0.1");
        // The loopback port the client loop below connects to.
        sock.setListenerTcpPort(25021);
        sock.setExtJCmdName(new String[] { tmp.resolve("socket.ran").toString() });
        sock.setExtJCmdName(Touch.class.getName());
        start(sock);
        byte[] reply = null;
        // Retries while the listener is not yet up: up to 300 tries 100 ms apart, failing at once
        // if the server process has died. Any socket error other than a refused connection fails
        // the test.
        for (int i = 0; i < 300 && reply == null; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", 25021)) {
                // the caller gets the reply message first, then sends its message up to the terminator
                s.setSoTimeout(10000);
                // 21 bytes is the exact length of the expected ready reply, so readFully returns
                // once all of it has arrived. Each read blocks for at most ten seconds.
                reply = new byte[21];
                new java.io.DataInputStream(s.getInputStream()).readFully(reply);
                // After reading the reply the client sends its call line, and the socket closes
                // when the try block ends.
                s.getOutputStream().write("IBM-IE-CALL order\n".getBytes(StandardCharsets.US_ASCII));
            } catch (java.net.ConnectException e) {
                assertTrue(server.process().isAlive(), () -> server.read("out.txt"));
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
        EventDaemonInterface ed = (EventDaemonInterface) java.rmi.Naming.lookup(server.url + "JCEventDaemon");
        // The file is checked right after the call without any waiting, so the action has finished
        // by the time runEventNow returns 0.
        assertEquals(0, ed.runEventNow(now));
        assertTrue(Files.exists(tmp.resolve("rmi.ran")));
    }
}
