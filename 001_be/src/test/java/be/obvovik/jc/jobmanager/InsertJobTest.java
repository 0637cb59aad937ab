/*
 * Runs the shipped insertjob end to end against a real SQL table and expects two audits, numbered
 * 1 and 2. The test copies the config files the daemons need, rewrites their 1099 port references
 * to the test server's port and creates the spool and dataset directories. It then builds the
 * table script from a copy of the mapping with the table renamed, runs that script, starts the
 * daemons, loads the job objects with DBTools, runs the job with JobTools and reads the audits
 * back with ServerManager.executequery. The finally block drops the table and its sequence table,
 * so a rerun starts again from an empty table.
 */
package be.obvovik.jc.jobmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.server.ServerManager;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.dbmanager.DBTools;

import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * The sample job insertjob of conf/jobs, stored with DBTools -cmd loadobjects and run with JobTools -cmd runjob on the
 * server the ManagementDaemon starts from the shipped settings (TestServer): its CmdInsert hands the two orders of
 * conf/jobs/insert to the DiskDaemon, whose document router gives them to ActionJCInsert, which adds their audits to
 * [dataset1].AuditRecord in MariaDB (the shipped mapping under table names of the test's own), numbered from the
 * mapping's sequence table.
 */
class InsertJobTest extends TestServer.Case {

    /**
     * The mapping copy is rewritten from dataset1_AuditRecord to this name, and TABLE + "_seq" is
     * the sequence table dropped at the end.
     */
    private static final String TABLE = "insertjobtest_AuditRecord";

    @Test
    void insertjobAddsTwoAuditsWithNumbersFromTheSequence() throws Exception {
        server = new TestServer(tmp);
        String port = "" + server.port;
        for (String f : new String[] { "jobs/be.obvovik.jc.core.JCJob.xml", "jobs/insert/order1.edi", "jobs/insert/order2.edi", "docrouter/rules.xml",
                "docrouter/edistandards.xml", "datalayer/jndi/.bindings" }) {
            server.conf(f);
        }
        // The responses file names the RMI registry, so it is pointed at the port the test server
        // listens on.
        server.conf("docrouter/responses.xml", "[127.0.0.1:1099]", "[127.0.0.1:" + port + "]");
        // These directories are created before any daemon starts.
        for (String d : new String[] { "target/jobs-insert", "disk/spool/in", "disk/spool/out", "datalayer/xmldb", "datasets/dataset1/audit/in/object", "datasets/dataset1/trace" }) {
            Files.createDirectories(tmp.resolve(d));
        }
        Hashtable p = new Hashtable();
        // conf copies the mapping with the replacement applied and returns its path, which is
        // resolved against tmp.
        p.put("mapfile", tmp.resolve(server.conf("datalayer/rdbms.mapping.xml", ">dataset1_AuditRecord", ">" + TABLE)).toString());
        p.put("objectinfo", "[dataset1].AuditRecord");
        p.put("outfile", tmp.resolve("audit.sql").toString());
        new ServerManager().createmysqlscript(p);
        // The generated script uses TYPE=, which is rewritten to ENGINE= before the script is run.
        TestServer.sql(Files.readString(tmp.resolve("audit.sql")).replace(")TYPE=", ")ENGINE="));
        try {
            String url = server.start("JCJobDaemon DataServer DRDaemon DiskDaemon", server.dbDaemon(),
                    server.conf("datalayer/cfg.jcdataserver.xml", "<port>1099<", "<port>" + port + "<"), server.conf("cfg.jobdaemon.xml"),
                    server.conf("cfg.dtdaemon.xml"), server.conf("cfg.drdaemon.xml"),
                    server.conf("cfg.diskdaemon.xml", "<rmiregistryport>1099<", "<rmiregistryport>" + port + "<"));
            DBTools.main(new String[] { "-cmd", "loadobjects", "-u", "jcommerce", "-p", "admin", "-url", url + "DataServer", "-dataset", "dataset1", "-dir",
                    tmp.resolve("jobs").toString() });
            JobTools.main(new String[] { "-cmd", "runjob", "-u", "jcommerce", "-p", "admin", "-url", url + "JCJobDaemon", "-dburl", url + "DataServer",
                    "-dataset", "dataset1", "-job", "insertjob" });

            p = new Hashtable();
            p.put("url", url + "DataServer");
            p.put("user", "jcommerce");
            p.put("pwd", "admin");
            // Ordering by auditno puts the audit numbered i + 1 at index i, which the loop below
            // checks.
            p.put("query", "select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].AuditRecord.auditno>0 order by [dataset1].AuditRecord.auditno;");
            ResultSet rs = new ServerManager().executequery(p, false);
            assertEquals(2, rs.getValues().size(), () -> server.read("trace/cs.disk.log"));
            for (int i = 0; i < 2; i++) {
                AuditRecord ar = (AuditRecord) rs.getValues().elementAt(i);
                // On an empty table the sequence gives the first insert 1 and the second 2.
                assertEquals(i + 1, ar.get__auditno());
                assertEquals("SENDER ORDERS", ar.get__sender() + " " + ar.get__intchgtype());
            }
        } finally {
            // Runs even when the job or an assert fails, so the next run does not find old rows or
            // an old sequence.
            TestServer.sql("DROP TABLE " + TABLE + ";DROP TABLE " + TABLE + "_seq");
        }
    }
}
