/*
 * Starts a DatabaseDaemon over empty databases made by DBTools, binds it in a new RMI registry on
 * a free port, and works through the remote stub as a client would. Sessions are built directly
 * from a user profile instead of through logon, so each test can choose the permission level.
 * Adding, querying, counting and permission refusals are checked, along with lock-directory
 * cleanup at daemon start and logon failure without a security daemon. Every exported remote
 * object is collected so that teardown can unexport it.
 */
package be.obvovik.jc.dbmanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.xml.XmlProfile;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database daemon bound in a local RMI registry under JCDbDaemon, with the databases of a
 * dataset made by DBTools; a session works on them over RMI.
 */
class DatabaseDaemonTest {

    @TempDir
    Path dir;

    private DatabaseDaemon daemon;
    private Registry registry;
    private DBDaemonInterface remote;
    /**
     * Each remote object exported during a test is added here so stop can unexport it; otherwise
     * the registry and sessions would stay bound across tests.
     */
    private final List<java.rmi.Remote> exported = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        // the *_Stub classes were made for other package names: the JVM makes its own proxies
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        String db = dir.toString() + File.separator;
        DBTools.createEmptyDbs(db);
        CfgDBDaemon cfg = new CfgDBDaemon();
        CfgDataset ds = CfgDataset.getDefault();
        ds.set__name("dataset1");
        ds.set__datasetdatabase(db);
        // Both the served dataset and the system set point at the same temporary directory.
        cfg.setDatasets(new CfgDataset[] {ds});
        CfgDataset sys = CfgDataset.getDefault();
        sys.set__name("systemset");
        sys.set__datasetdatabase(db);
        cfg.set__systemset(sys);
        daemon = new DatabaseDaemon(cfg);
        exported.add(daemon);
        int port;
        // Port 0 asks the system for a free port, and the socket is closed before the registry
        // takes that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        registry = LocateRegistry.createRegistry(port);
        exported.add(registry);
        // The registry name comes from the config suffix, while the lookup below uses JCDbDaemon,
        // so the two must match.
        registry.rebind(cfg.get__suffix(), daemon);
        remote = (DBDaemonInterface) LocateRegistry.getRegistry("127.0.0.1", port).lookup("JCDbDaemon");
    }

    @AfterEach
    void stop() throws Exception {
        daemon.closeDatabases(false);
        // A forced unexport frees each object even if calls are still in progress.
        for (java.rmi.Remote r : exported) UnicastRemoteObject.unexportObject(r, true);
    }

    /** A session as the daemon's logon makes it once the security daemon knows the user. */
    private DBSessionInterface session(String user, String permissionLevel) throws Exception {
        XmlProfile p = new XmlProfile();
        Hashtable props = new Hashtable();
        // Profile properties hold arrays of values, and the permission level string decides what
        // the session may do.
        props.put("jcusername", new Object[] {user});
        props.put("jcpermissionlevel", new Object[] {permissionLevel});
        p.set__properties(props);
        DatabaseSession s = new DatabaseSession(new BasicUserCredentials(user, "pw"), daemon, new UserProfile(p),
                daemon.getLogging(), daemon.getUpdateLogging());
        exported.add(s);
        // toStub needs the session to be exported already, which its construction must have done;
        // the stub sends calls over RMI like a real client.
        return (DBSessionInterface) RemoteObject.toStub(s);
    }

    private RootInterface audits() throws Exception {
        return remote.getDatabaseMapping("dataset1").getRootInterface("", "AuditRecord", AuditRecord.class.getName());
    }

    @Test
    void aSessionAddsAuditsAndQueriesThemOverRmi() throws Exception {
        assertArrayEquals(new String[] {"dataset1"}, remote.getDatasetNames());
        // Level 348 lets this session add and query, as the test shows, while level 0 below is
        // refused.
        DBSessionInterface s = session("admin", "348");
        RootInterface rp = audits();

        ResultSet in = new ResultSet();
        Vector v = new Vector();
        for (int i = 0; i < 3; i++) {
            AuditRecord a = new AuditRecord();
            a.set__sender(i == 1 ? "ACME" : "OTHER");
            v.addElement(a);
        }
        in.setObjects(v);
        // Add returns the stored objects, three here, one for each record sent.
        assertEquals(3, s.add(in, rp, false, "test", true, 0, 0).objectCount());

        DBQuery q = new DBQuery("get__sender() == \"ACME\"", AuditRecord.class, false, "", true, false, -1, false);
        Vector found = s.query(rp, q, false, false, 0).getObjects();
        assertEquals(1, found.size());
        AuditRecord acme = (AuditRecord) found.elementAt(0);
        assertEquals("ACME", acme.get__sender());
        // The ACME record was the second one added, so numbering starts at 1.
        assertEquals(2, acme.getAuditno(), "audit numbers are handed out in the order of the add");
        assertEquals(3, s.getObjectCount(rp));
    }

    @Test
    void lockDirectoriesLeftByAStoppedServerAreRemovedWhenTheDaemonStarts() throws Exception {
        File lock = new File(dir.toFile(), "message.odx");
        // A leftover lock directory in the database folder, as a server stopped without cleanup
        // would leave it.
        assertTrue(lock.mkdir());
        CfgDBDaemon cfg = daemon.getCfgDBDaemon();
        // A second daemon on the same config runs the startup cleanup, and it is kept in the list
        // so it gets unexported.
        exported.add(new DatabaseDaemon(cfg));
        assertFalse(lock.exists());
    }

    @Test
    void aUserWithoutReadPermissionGetsNoObjects() throws Exception {
        DBSessionInterface s = session("guest", "0");
        DBQuery q = new DBQuery("", AuditRecord.class, false, "", true, false, -1, false);
        // Permission level 0 makes the query fail with ExceptionLogon rather than return an empty
        // result.
        assertThrows(ExceptionLogon.class, () -> s.query(audits(), q, false, false, 0));
    }

    @Test
    void aUserWithoutReadPermissionGetsNoTimestamps() throws Exception {
        DBSessionInterface s = session("guest", "0");
        assertThrows(ExceptionLogon.class, () -> s.getDBObjectTimestamps(audits(), new Vector(), "test", true, 0));
    }

    @Test
    void logonIsRefusedWhenTheSecurityDaemonCannotBeReached() throws Exception {
        ManagementDaemon m = new ManagementDaemon();
        exported.add(m);
        // A new management daemon knows no security daemon, so logon cannot verify the user.
        daemon.mgmntdaemon = m;
        ExceptionLogon e = assertThrows(ExceptionLogon.class,
                () -> remote.Logon(new BasicUserCredentials("admin", "pw"), "client", "context"));
        assertTrue(e.getMessage().contains("securitydaemon"), e.getMessage());
    }
}
