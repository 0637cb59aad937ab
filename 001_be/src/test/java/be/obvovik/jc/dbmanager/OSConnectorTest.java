/*
 * Builds small object databases and checks how the connector reads, queries, references, rolls
 * back, locks and refuses duplicates. Each test first calls createRulesDb, which uses a connector
 * of its own to create the database, add R1..R3 to an indexed collection, commit and close, and
 * stops that connector in a finally block so the file is closed before the test opens it again.
 * The test then reopens the database through openRules, which keeps the new connector in conn and
 * leaves a transaction open. After each test, stop rolls back any open transaction, closes the
 * database and stops conn. Connector calls report success as 0, which the tests assert.
 */
package be.obvovik.jc.dbmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.jc.core.EdiMappingRules;
import be.obvovik.tools.Logging;

import com.odi.util.IndexMap;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The object database as the daemon uses it: OSConnector opens ObjectStore databases (the com.odi
 * stand-in), OSCollection holds a treeset of stored objects (here EdiMappingRules) with the unique
 * getName() index that DatasetProperties gives every class but the audit and message records.
 */
class OSConnectorTest {

    @TempDir
    Path dir;

    /**
     * Null in tests that never open a connector of their own, so stop skips its teardown.
     */
    private OSConnector conn;

    @AfterEach
    void stop() {
        // A failed assert can leave a transaction open, so it is rolled back before the database
        // is closed.
        if (conn != null) {
            if (conn.isSessionInTransaction()) conn.rollbackTransaction(false, 0);
            conn.closeDatabase();
            conn.stopConnector();
        }
    }

    /**
     * Builds an object that is not yet stored; checkSegmentCount sets the field the queries below
     * filter on.
     */
    private static EdiMappingRules rules(String name, boolean checkSegmentCount) {
        EdiMappingRules r = new EdiMappingRules();
        r.setName(name);
        r.set__checksegmentcount(checkSegmentCount);
        return r;
    }

    /**
     * Used by both createRulesDb and openRules, so the collection is found again under the same
     * name.
     */
    private static final String COLL = "EdiMappingRules";

    /** Makes db with an indexed collection holding R1..R3 (R2 alone counts segments) and commits, in a session of its own. */
    static void createRulesDb(String db) throws Exception {
        OSConnector c = new OSConnector(new Logging(), null);
        try {
            // The steps run in order: create, begin an UPDATE transaction, add the indexed
            // collection, add the objects, commit, close; the unique getName() index declared here
            // is what refuses a second R2 later.
            assertEquals(0, c.createDatabase(db, OSConnector.OPEN_UPDATE));
            assertEquals(0, c.beginTransaction(OSConnector.UPDATE));
            OSIndex[] indexes = { new OSIndex(EdiMappingRules.class.getName(), "getName()", true, false) };
            OSCollection coll = c.addCollection(COLL, indexes);
            assertNotNull(coll);
            // Only i == 2 sets the flag, so R2 counts segments and R1 and R3 do not, which the
            // query results below depend on.
            for (int i = 1; i <= 3; i++) assertEquals(0, c.addObject(rules("R" + i, i == 2), coll));
            assertEquals(0, c.commitTransaction(false, 0));
            assertEquals(0, c.closeDatabase());
        } finally {
            // Stops the connector even when an assert above fails, so no open database or lock is
            // left behind.
            c.stopConnector();
        }
    }

    /** Run in a JVM of its own by the restart test. */
    public static void main(String[] args) throws Exception {
        // args[0] is the database path passed on the command line by the restart test.
        createRulesDb(args[0]);
    }

    /**
     * The same mode is used to open the database and to begin the transaction; the transaction
     * stays open for the test and is ended by stop.
     */
    private OSCollection openRules(String db, int mode) {
        conn = new OSConnector(new Logging(), null);
        assertEquals(0, conn.openDatabase(db, mode, false));
        assertEquals(0, conn.beginTransaction(mode));
        return conn.getCollection(COLL);
    }

    @Test
    void committedObjectsAreFoundByIndexAndQueryAfterTheJvmRestarts() throws Exception {
        String db = dir.resolve("mapping.odb").toString();
        // Starts a child JVM with this JVM's java binary and class path, running main, so the data
        // read below can only come from the file on disk.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), OSConnectorTest.class.getName(), db)
                .inheritIO().start();
        // An exit value of 0 means every assert in createRulesDb passed in the child.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertTrue(new File(db).isFile());
        // Closing the database removes the mapping.odx lock that sits beside the database file.
        assertFalse(new File(dir.toFile(), "mapping.odx").exists(), "lock removed at close");

        OSCollection coll = openRules(db, OSConnector.READONLY);
        // The unique name index holds one entry per stored object: R1, R2 and R3.
        IndexMap byName = coll.getTreeSet().getIndex(EdiMappingRules.class, "getName()", true);
        assertEquals(3, byName.size());
        assertTrue(((EdiMappingRules) byName.get("R2")).get__checksegmentcount());

        // The name condition keeps R2 and R3, and the flag condition then drops R2, which leaves
        // only R3.
        DBQuery q = new DBQuery("getName() >= \"R2\" && get__checksegmentcount() == false", EdiMappingRules.class, false, "", true, false, -1, false);
        Vector found = coll.query(q, conn.logging, false, 0, null).getObjects();
        assertEquals(1, found.size());
        assertEquals("R3", ((EdiMappingRules) found.elementAt(0)).getName());

        // Objects without the flag are R1 and R3, and this query asks for them ordered by
        // getName(), so R1 comes first.
        DBQuery ordered = new DBQuery("!get__checksegmentcount()", EdiMappingRules.class, true, "getName()", true, false, -1, false);
        Vector inOrder = coll.query(ordered, conn.logging, false, 0, null).getObjects();
        assertEquals(2, inOrder.size());
        assertEquals("R1", ((EdiMappingRules) inOrder.elementAt(0)).getName());
        assertEquals("R3", ((EdiMappingRules) inOrder.elementAt(1)).getName());
    }

    @Test
    void dbReferenceFindsTheSameObjectAfterTheDatabaseIsOpenedAgain() throws Exception {
        String db = dir.resolve("mapping.odb").toString();
        createRulesDb(db);
        OSCollection coll = openRules(db, OSConnector.UPDATE);
        Object two = coll.getTreeSet().getIndex(EdiMappingRules.class, "getName()", true).get("R2");
        // The reference is taken while the database is open for update, then the transaction is
        // committed and the connector stopped before the database is reopened.
        DBReference ref = conn.getDbReferenceForObject(two, null, null);
        assertTrue(ref.isValid());
        conn.commitTransaction(false, 0);
        conn.closeDatabase();
        conn.stopConnector();

        // openRules replaces conn, so the teardown sees only this second connector.
        openRules(db, OSConnector.READONLY);
        EdiMappingRules again = (EdiMappingRules) conn.getObjectByExternalReference(ref, null, null);
        assertEquals("R2", again.getName());
        assertTrue(again.get__checksegmentcount());
    }

    @Test
    void rollbackReturnsToTheLastCommit() throws Exception {
        String db = dir.resolve("mapping.odb").toString();
        createRulesDb(db);
        OSCollection coll = openRules(db, OSConnector.UPDATE);
        assertEquals(0, conn.addObject(rules("R4", false), coll));
        // The uncommitted R4 is already visible inside its own transaction.
        assertEquals(4, coll.getTreeSet().size());
        // A rolled-back transaction is ended, so a new one is begun before reading; a size of 3
        // shows that R4 is gone.
        assertEquals(0, conn.rollbackTransaction(false, 0));

        assertEquals(0, conn.beginTransaction(OSConnector.READONLY));
        assertEquals(3, conn.getCollection(COLL).getTreeSet().size());
    }

    @Test
    void aSecondWriterWaitsForTheFirstCommitAndThenSeesIt() throws Exception {
        String db = dir.resolve("mapping.odb").toString();
        createRulesDb(db);
        OSCollection coll = openRules(db, OSConnector.UPDATE);
        assertEquals(0, conn.addObject(rules("R4", false), coll));

        // The thread writes its results here, and the main thread reads them only after join has
        // returned.
        int[] seen = new int[2];
        Thread second = new Thread(() -> {
            OSConnector other = new OSConnector(new Logging(), null);
            try {
                other.openDatabase(db, OSConnector.OPEN_UPDATE, false);
                // Blocks while the first connector's UPDATE transaction is open.
                seen[0] = other.beginTransaction(OSConnector.UPDATE);
                seen[1] = other.getCollection(COLL).getTreeSet().size();
                other.commitTransaction(false, 0);
                other.closeDatabase();
            } finally {
                other.stopConnector();
            }
        });
        second.start();
        // After 300 ms the thread is expected to be still alive, that is, still waiting to begin
        // its transaction.
        second.join(300);
        assertTrue(second.isAlive(), "the second writer waits while the first transaction is open");
        // This commit lets the second writer begin, and it then sees four objects, R4 included.
        assertEquals(0, conn.commitTransaction(false, 0));
        second.join(10000);
        assertFalse(second.isAlive());
        assertEquals(0, seen[0]);
        assertEquals(4, seen[1]);
    }

    @Test
    void aSecondObjectWithTheSameNameIsRefusedByTheUniqueIndex() throws Exception {
        String db = dir.resolve("mapping.odb").toString();
        createRulesDb(db);
        OSCollection coll = openRules(db, OSConnector.UPDATE);
        // The unique getName() index refuses a second R2, and the failed add leaves the collection
        // at three objects.
        assertThrows(com.odi.util.DuplicateKeyException.class, () -> conn.addObject(rules("R2", false), coll));
        assertEquals(3, coll.getTreeSet().size());
    }

    @Test
    void aLeftLockIsRemovedOnlyWhenAsked() throws Exception {
        String db = dir.resolve("mapping.odb").toString();
        createRulesDb(db);
        File lock = new File(dir.toFile(), "mapping.odx");
        // An empty directory with the lock's name stands for a lock left behind by a process that
        // ended.
        assertTrue(lock.mkdir(), "a lock left by a process that ended");

        conn = new OSConnector(new Logging(), null);
        // With false as the last argument the open is refused with 111 and the database stays
        // closed; with true the open succeeds, and closing removes the lock.
        assertEquals(111, conn.openDatabase(db, OSConnector.OPEN_UPDATE, false));
        assertFalse(conn.isDbOpen());
        assertEquals(0, conn.openDatabase(db, OSConnector.OPEN_UPDATE, true));
        assertTrue(conn.isDbOpen());
        assertEquals(OSConnector.OPEN_UPDATE, conn.getDatabaseOpenMode());
        assertEquals(0, conn.closeDatabase());
        assertFalse(lock.exists());
    }

    @Test
    void openingAMissingDatabaseGives112() {
        conn = new OSConnector(new Logging(), null);
        // The missing file gives 112, and openDB returns null for the same missing database.
        assertEquals(112, conn.openDatabase(dir.resolve("none.odb").toString(), OSConnector.OPEN_READONLY, false));
        assertNull(conn.openDB(dir.resolve("none").toString(), OSConnector.OPEN_READONLY, false));
    }
}
