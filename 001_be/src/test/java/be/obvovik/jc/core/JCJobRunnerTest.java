/*
 * Builds jobs in memory and runs them through JCJobRunner, with a JobRunPrms filled by hand and a
 * DataSession made as a dynamic proxy. The first test stores a six-command job in a new object
 * database, reads it back read-only, and runs that stored copy, so the job has to survive a store
 * and reload. The second test makes the session's stoptransaction throw and checks the job's exit
 * code. The third calls keyword substitution on its own.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.OSIndex;
import be.obvovik.jc.jobmanager.CfgJobDaemon;
import be.obvovik.jc.jobmanager.JobDaemon;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;

import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The job engine: a JCJob stored in the object database is read back and run by JCJobRunner,
 * command by command (file copy, if-then-else on its exit code, goto over an exit, exit with a
 * code).
 */
class JCJobRunnerTest {

    @TempDir
    Path dir;

    @Test
    void storedJobRunsToTheExitCodeOfTheLabelItBranchesTo() throws Exception {
        // Ends with a slash because the directories below are built by plain string concatenation.
        String base = dir.toString() + "/";
        Files.createDirectories(dir.resolve("in"));
        Files.createDirectories(dir.resolve("out"));
        Files.createDirectories(dir.resolve("trace"));
        Files.writeString(dir.resolve("in/a.txt"), "hello");

        JCJob job = new JCJob();
        job.setName("copyjob");
        CmdFileUtil copy = new CmdFileUtil("copy");
        copy.setUtilType(CmdFileUtil.FILEUTIL_TYPE_COPY);
        copy.setSourceDir(base + "in/");
        copy.setSourceFileMask("*.txt");
        copy.setDestinationDir(base + "out/");
        job.append(copy);
        // Expected path: copy ends with 0, so check branches to jump, which goes to end and exits
        // with 3. The failed (9) and skipped (5) commands are never reached.
        CmdIfThenElse check = new CmdIfThenElse("check");
        check.setTestLabel("copy");
        check.setTestCode(0);
        check.setThenLabel("jump");
        check.setElseLabel("failed");
        job.append(check);
        CmdExit failed = new CmdExit("failed");
        failed.setCmdExitCode(9);
        job.append(failed);
        CmdGoto jump = new CmdGoto("jump");
        jump.setGotoLabel("end");
        job.append(jump);
        CmdExit skipped = new CmdExit("skipped");
        skipped.setCmdExitCode(5);
        job.append(skipped);
        CmdExit end = new CmdExit("end");
        end.setCmdExitCode(3);
        job.append(end);

        String db = dir.resolve("jobs.odb").toString();
        OSConnector conn = new OSConnector(new Logging(), null);
        assertEquals(0, conn.createDatabase(db, OSConnector.OPEN_UPDATE));
        assertEquals(0, conn.beginTransaction(OSConnector.UPDATE));
        // One collection named JCJob with a name index, the same index the read-back below looks
        // the job up by.
        OSCollection coll = conn.addCollection("JCJob", new OSIndex[] { new OSIndex(JCJob.class.getName(), JCJob.INDEX_NAME, true, false) });
        assertEquals(0, conn.addObject(job, coll));
        assertEquals(0, conn.commitTransaction(false, 0));
        conn.closeDatabase();
        conn.stopConnector();

        // A new connector opened read-only, so the job run below is the copy read from the file,
        // not the object built above.
        conn = new OSConnector(new Logging(), null);
        JCJob stored;
        try {
            assertEquals(0, conn.openDatabase(db, OSConnector.READONLY, false));
            assertEquals(0, conn.beginTransaction(OSConnector.READONLY));
            stored = (JCJob) conn.getCollection("JCJob").getTreeSet().getIndex(JCJob.class, JCJob.INDEX_NAME, true).get("copyjob");
            assertNotNull(stored);
            // All six appended commands must come back from the database.
            assertEquals(6, stored.getListCount());
        } finally {
            // The transaction may not have begun if an earlier assertion failed, so rollback
            // happens only when one is open.
            if (conn.isSessionInTransaction()) conn.rollbackTransaction(false, 0);
            conn.closeDatabase();
            conn.stopConnector();
        }

        CfgDataset dataset = new CfgDataset();
        dataset.set__datasetremotetrace(base + "trace/");
        JobRunPrms p = new JobRunPrms();
        p.jcjob = stored;
        p.jobname = "copyjob";
        p.datasetname = "test";
        p.dprops = new DatasvrProperties(dataset, "test");
        p.tracefile = base + "trace/job.txt";
        p.activejob = new be.obvovik.jc.jobmanager.ActiveJob();
        // The JobDaemon is an RMI-exported object, so the finally below unexports it whatever
        // runJob does.
        p.jobdaemon = new JobDaemon(new CfgJobDaemon());
        // the data session the job daemon hands each job; here no data-layer work is done through it
        p.session = (DataSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DataSession.class }, (o, m, a) -> null);
        try {
            // Getting 3 rather than 9 or 5 proves that both the then branch and the goto were
            // taken.
            assertEquals(3, new JCJobRunner(p).runJob());
        } finally {
            UnicastRemoteObject.unexportObject(p.jobdaemon, true);
        }
        // The copied file keeps its source name and content.
        assertEquals("hello", Files.readString(dir.resolve("out/a.txt")));
        assertFalse(Files.exists(dir.resolve("out/skipped")));
        assertTrue(Files.exists(dir.resolve("trace/job.txt")));
    }

    @Test
    void failedCommitAfterAWriteCommandFailsTheJob() throws Exception {
        JCJob job = new JCJob();
        job.setName("commitjob");
        CmdInternal write = new CmdInternal("write");
        // A single internal command naming CmdExit's class. The proxy below fails the
        // transaction's end, and runJob must return the commit error code.
        write.setCmdName(CmdExit.class.getName());
        job.append(write);
        CfgDataset dataset = new CfgDataset();
        dataset.set__datasetremotetrace(dir.toString() + "/");
        JobRunPrms p = new JobRunPrms();
        p.jcjob = job;
        p.jobname = "commitjob";
        p.datasetname = "test";
        p.dprops = new DatasvrProperties(dataset, "test");
        p.tracefile = dir.resolve("job.txt").toString();
        p.activejob = new be.obvovik.jc.jobmanager.ActiveJob();
        // Every session call returns null except stoptransaction, which throws the way a failed
        // commit would.
        p.session = (DataSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DataSession.class }, (o, m, a) -> {
            if (m.getName().equals("stoptransaction")) throw new DataProviderException("commit failed");
            return null;
        });
        assertEquals(Errors.CMDEXITCODE_ERROR_RDBMS_COMMIT, new JCJobRunner(p).runJob());
    }

    @Test
    void percentSignsAroundTextWithoutVariableAreKept() {
        // Text between two percent signs that is no variable name is left as it is, signs
        // included.
        assertEquals("50% off, 20% more", new JCJobRunner(new JobRunPrms()).substituteKeywords("50% off, 20% more", 0));
    }
}
