/*
 * Starts a server, stores one dataset's interchange type, interchange individual, two audits and a
 * message, then drives CoreTools commands against the data server and checks what they print. run
 * catches each command's text by handing CoreTools a writer in place of its debug output, and cmd
 * builds the argument arrays. A delete with messageno -1 is checked through lastmessages. The
 * final systemexit ends the server process, so it has to come after every other command.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * CoreTools -cmd datasetnames, lastaudits, lastmessages, fillinterchangecounters, dumpinterchangecounters and
 * systemexit against the server the ManagementDaemon starts (see TestServer.jcore): interchanges kept by the database
 * daemon, audits and messages in XML files.
 */
class CoreToolsTest extends TestServer.Case {

    /**
     * Returns all text CoreTools wrote while running the given arguments. The autoflushing
     * PrintWriter pushes each println into the StringWriter before it is read.
     */
    private static String run(String... args) throws Exception {
        StringWriter out = new StringWriter();
        CoreTools ct = new CoreTools();
        ct.setDebugWriter(new PrintWriter(out, true));
        ct.doRun(args);
        return out.toString();
    }

    @Test
    void commandsReadAndFillTheDatasetOfTheRunningServerAndEndIt() throws Exception {
        server = TestServer.jcore(tmp);
        String url = server.url;
        // The data server's name under the server URL. Every dataset command below is sent to it,
        // while systemexit goes to the management daemon.
        String ds = url + "DataServer";

        DataSession s = server.session();
        InterchangeType type = new InterchangeType();
        type.setName("ORDERS");
        add(s, new ObjectInfo(InterchangeType.class, "dataset1"), type);
        InterchangeIndividual ii = new InterchangeIndividual();
        ii.setName("ORDERS_ACME");
        ii.setIntchgTypeName("ORDERS");
        add(s, new ObjectInfo(InterchangeIndividual.class, "dataset1"), ii);
        AuditRecord a1 = new AuditRecord();
        a1.set__sender("ACME");
        a1.set__intchgindividual("ORDERS_ACME");
        a1.set__contenttype(28000);
        AuditRecord a2 = new AuditRecord();
        a2.set__sender("OTHER");
        // Two audits are stored so lastaudits reports a count of 2. The row checked below is the
        // first audit's, with its number and sender in padded columns.
        add(s, new ObjectInfo(AuditRecord.class, "dataset1"), a1, a2);
        MessageRecord m = new MessageRecord();
        // Ties the message to audit 1, the same audit whose messages are deleted further down.
        m.set__auditno(1);
        m.set__string1("ORD-1");
        add(s, new ObjectInfo(MessageRecord.class, "dataset1"), m);

        String[] user = { "-u", "jcommerce", "-p", "admin", "-url", ds };
        // The newlines on both sides require the dataset name to stand on a line of its own, not
        // inside a longer name.
        assertTrue(run(cmd("datasetnames", user)).contains("\ndataset1\n"));
        String audits = run(cmd("lastaudits", user, "-dataset", "dataset1"));
        assertTrue(audits.contains("got audits #2"), audits);
        assertTrue(audits.contains("1        ACME      "), audits);
        String msgs = run(cmd("lastmessages", user, "-dataset", "dataset1"));
        assertTrue(msgs.contains(" - 000000010000 ORD-1"), msgs);
        // Fill must report #1, and dump must then show a counter that names the interchange
        // individual stored above.
        assertTrue(run(cmd("fillinterchangecounters", user, "-dataset", "dataset1")).contains("...OK #1"));
        String counters = run(cmd("dumpinterchangecounters", user, "-dataset", "dataset1"));
        assertTrue(counters.contains("got counters  #1") && counters.contains("ORDERS_ACME"), counters);

        // messageno -1, as the web query's messagedelete passes it, deletes every message of the audit without an error
        MessageRecord m2 = new MessageRecord();
        m2.set__auditno(1);
        m2.set__messageno(2);
        ObjectInfo moi = new ObjectInfo(MessageRecord.class, "dataset1");
        add(s, moi, m2);
        // The delete runs inside a transaction over the message collection, which the next call
        // closes before the listing is read again.
        s.starttransaction(new ObjectInfo[] { moi });
        JCJobRunner.deleteMessageRecord(s, "dataset1", 1, -1);
        s.stoptransaction(true);
        assertFalse(run(cmd("lastmessages", user, "-dataset", "dataset1")).contains("ORD-1"));

        try {
            run("-cmd", "systemexit", "-u", "jcommerce", "-p", "admin", "-url", url + "JCManagementDaemon", "-requester", "test");
        } catch (Exception e) {
            // the server ends inside the call, so the call itself gets no answer
        }
        // Gives the process up to ten seconds to exit. An exit value of 0 shows that systemexit
        // ended it.
        assertTrue(server.process().waitFor(10, TimeUnit.SECONDS));
        assertEquals(0, server.process().exitValue());
        assertFalse(server.process().isAlive());
    }

    /**
     * Order is "-cmd", the name, the user arguments, then any extra ones. For example,
     * cmd("lastaudits", user, "-dataset", "dataset1") gives 2 + 6 + 2 = 10 entries.
     */
    private static String[] cmd(String name, String[] user, String... more) {
        String[] a = new String[2 + user.length + more.length];
        a[0] = "-cmd";
        a[1] = name;
        System.arraycopy(user, 0, a, 2, user.length);
        System.arraycopy(more, 0, a, 2 + user.length, more.length);
        return a;
    }
}
