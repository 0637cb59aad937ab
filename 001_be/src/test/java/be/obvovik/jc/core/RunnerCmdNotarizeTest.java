/*
 * Runs CmdNotarize directly on the one audit in the job's datasource. The DataSession proxy
 * records the field names of every updateData call. The initial properties name status and misc1,
 * but only misc1 and the modification date may be written, so one value is dropped while the rest
 * still go out.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.jc.jobmanager.JobRunPrms;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CmdNotarize run on the audits of its datasource: the initial audit properties are written to each audit first.
 */
class RunnerCmdNotarizeTest {

    @TempDir
    Path dir;

    @Test
    void initialPropertiesAreWrittenWhenOneValueCannotBeWrapped() {
        CmdNotarize cmd = new CmdNotarize("notarize");
        cmd.set__datasourcelabel("select");
        cmd.set__groupaudits(true);
        cmd.set__initial_auditprops("status=started;misc1=notarizing");
        CfgDataset dataset = new CfgDataset();
        dataset.set__datasetremotetrace(dir.toString() + "/");
        JobRunPrms p = new JobRunPrms();
        p.jobname = "notarizejob";
        p.datasetname = "test";
        p.dprops = new DatasvrProperties(dataset, "test");
        AuditRecord rec = new AuditRecord();
        rec.set__auditno(7);
        p.datasource = new Vector();
        p.datasource.addElement(rec);
        TreeSet<String> written = new TreeSet<>();
        p.session = (DataSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DataSession.class }, (o, m, a) -> {
            if (!m.getName().equals("updateData")) return null;
            // a[2] is the Hashtable of Fields being updated. The TreeSet gathers their names
            // across all calls in sorted order, so the expected string is fixed. Returning 1
            // stands in for the updated count.
            for (Object f : ((Hashtable) a[2]).keySet()) written.add(((Field) f).getField());
            return 1;
        });
        new RunnerCmdNotarize().runCmd(cmd, new JCJobRunner(p), null, p);
        assertEquals("[misc1, modificationdate]", written.toString());
    }
}
