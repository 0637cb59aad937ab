/*
 * Runs DBTools with -cmd createdbs into a temporary directory, then checks that each database the
 * dataset registry locates exists as an .odb file. It then opens the audit database read-only to
 * confirm that its AuditRecord collection is empty but already indexed.
 */
package be.obvovik.jc.dbmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.tools.Logging;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DBTools -cmd createdbs: the empty databases of a dataset, as the database daemon opens them. */
class DBToolsTest {

    @TempDir
    Path dir;

    @Test
    void createdbsMakesEveryDatabaseTheDaemonOpensWithItsCollectionsAndIndexes() throws Exception {
        String db = dir.toString() + File.separator;
        new DBTools().doRun(new String[] {"-cmd", "createdbs", "-dir", db});

        CfgDataset cfg = CfgDataset.getDefault();
        cfg.set__name("dataset1");
        cfg.set__datasetdatabase(db);
        // The registry built from a default dataset pointed at the same directory lists the
        // databases that the daemon opens.
        Vector locators = new DatasetProperties(cfg, "", null, null).getObjectRegistry();
        for (Object o : locators) {
            DbLocatorItem loc = (DbLocatorItem) o;
            assertTrue(new File(loc.getValueDbFullPath() + ".odb").isFile(), loc.getValueDbFullPath());
        }
        // This EDI directory database is checked on its own, apart from the registry locators.
        assertTrue(new File(db + "eancomd96a.edidirectory.odb").isFile());

        OSConnector conn = new OSConnector(new Logging(), null);
        try {
            assertEquals(0, conn.openDatabase(db + "audit", OSConnector.OPEN_READONLY, false));
            // The collection is read inside a read-only transaction, which is committed before the
            // database is closed.
            assertEquals(0, conn.beginTransaction(OSConnector.READONLY));
            assertTrue(Arrays.asList(conn.getCollectionList()).contains("AuditRecord"));
            OSCollection audits = conn.getCollection("AuditRecord");
            assertEquals(0, audits.getTreeSet().size());
            // Both indexes must already exist in the empty collection, keyed by the accessor names
            // given.
            assertNotNull(audits.getTreeSet().getIndex(AuditRecord.class, "get__auditno()", true));
            assertNotNull(audits.getTreeSet().getIndex(AuditRecord.class, "getName()", true));
            conn.commitTransaction(false, 0);
            conn.closeDatabase();
        } finally {
            // This runs even when an assertion fails, so the connector is stopped in every case.
            conn.stopConnector();
        }
    }
}
