/*
 * Stores a one-command copy job in dataset1, runs it through JobTools against the job daemon, and
 * then checks two refusals by calling runjob directly with the options in a Hashtable. The input
 * file is written before the server starts, and the copied file and the job trace file are checked
 * after main returns.
 */
package be.obvovik.jc.jobmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.core.CmdFileUtil;
import be.obvovik.jc.core.JCJob;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * JobTools -cmd runjob against the JobDaemon the ManagementDaemon starts (see TestServer.jobs) beside the security
 * daemon and a DataServer that holds the job.
 */
class JobToolsTest extends TestServer.Case {

    @Test
    void runjobRunsTheJobStoredInTheDataset() throws Exception {
        Files.createDirectories(tmp.resolve("in"));
        Files.createDirectories(tmp.resolve("out"));
        Files.write(tmp.resolve("in/a.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        // The job is stored in the JCJob collection and fetched from it by the job daemon.
        server = TestServer.jobs(tmp, "JCJob", "AuditRecord", "MessageRecord");
        String url = server.url;

        JCJob job = new JCJob();
        job.setName("copyjob");
        CmdFileUtil copy = new CmdFileUtil("copy");
        copy.setUtilType(CmdFileUtil.FILEUTIL_TYPE_COPY);
        // A "/" is appended to both directories, and the mask limits the copy to .txt files.
        copy.setSourceDir(tmp.resolve("in") + "/");
        copy.setSourceFileMask("*.txt");
        copy.setDestinationDir(tmp.resolve("out") + "/");
        job.append(copy);
        add(server.session(), new ObjectInfo(JCJob.class, "dataset1"), job);

        // -jobtracefile names the trace file whose existence is asserted below.
        JobTools.main(new String[] { "-cmd", "runjob", "-u", "jcommerce", "-p", "admin", "-url", url + "JCJobDaemon", "-dburl", url + "DataServer",
                "-dataset", "dataset1", "-job", "copyjob", "-jobtracefile", tmp.resolve("trace/job.txt").toString() });
        assertEquals("hello", server.read("out/a.txt"), () -> server.read("out.txt") + "\njd.log: " + server.read("trace/jd.log") + "\nds.log: " + server.read("ds.log"));
        assertTrue(Files.exists(tmp.resolve("trace/job.txt")), () -> Arrays.toString(tmp.toFile().list()));

        // a job the dataset does not hold, and a user the job daemon's context does not admit, are refused
        Hashtable o = new Hashtable();
        o.put("u", "jcommerce");
        o.put("p", "admin");
        o.put("url", url + "JCJobDaemon");
        o.put("dburl", url + "DataServer");
        o.put("dataset", "dataset1");
        o.put("job", "nosuchjob");
        // The message names both the job and the dataset that did not hold it.
        ExceptionJobManager e = assertThrows(ExceptionJobManager.class, () -> new JobTools().runjob(o));
        assertTrue(e.getMessage().contains("ERROR getting job nosuchjob from dataset dataset1"), e.getMessage());
        o.put("u", "userone");
        o.put("p", "secret1");
        // The job is set back to one that exists, so the only cause of the second refusal is the
        // user.
        o.put("job", "copyjob");
        e = assertThrows(ExceptionJobManager.class, () -> new JobTools().runjob(o));
        assertTrue(e.getMessage().contains("not allowed"), e.getMessage());
    }
}
