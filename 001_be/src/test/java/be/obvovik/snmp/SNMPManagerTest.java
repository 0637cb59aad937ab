/*
 * Tests SNMPManager as an AgentX agent. Each test starts a fresh RMI registry holding Params, a
 * management daemon that answers getStatParameter from a table filled in startDaemon. agent()
 * registers an SNMPManager pointed at given daemon URLs. The test reads table cells through its
 * session by OIDs built with cell(), checking values, value types, the walk order and missing
 * cells. A URL naming no bound daemon gives blank and zero values in place of errors.
 */
package be.obvovik.snmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import be.obvovik.daemonmanager.JCManagerInterface;
import be.obvovik.daemonmanager.JCManagerStats;
import be.obvovik.daemonmanager.SubDaemonInfo;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jax.AgentXOID;
import jax.AgentXVarBind;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The SNMP agent registers its tables and answers reads with the stats of a management daemon reached over RMI. */
class SNMPManagerTest {

	/** a management daemon answering getStatParameter from a table (the real one needs the whole server) */
	static class Params implements JCManagerInterface {
		/**
		 * Keys are the full parameter names the agent asks for; getStatParameter returns null for
		 * a name not put here.
		 */
		final Hashtable values = new Hashtable();
		public Serializable getStatParameter(String name) { return (Serializable) values.get(name); }
		public int systemExit(String a, UserCredentials c, Hashtable o) { return 0; }
		public JCManagerStats getStats(String a, UserCredentials c, Hashtable o) { return null; }
		public void clearStats(String a, UserCredentials c) { }
		public SubDaemonInfo getSecDaemonUrl() { return null; }
		public boolean manageSubDaemon(int action, String a, UserCredentials c, Hashtable o) { return false; }
	}

	/**
	 * The two table roots differ only in the tenth arc, 1 for the management daemon table and 2
	 * for the job daemon table.
	 */
	private static final long[] MGMNT = { 1, 3, 6, 1, 4, 1, 14293, 1000, 1, 1, 1, 1 };
	private static final long[] JOBD = { 1, 3, 6, 1, 4, 1, 14293, 1000, 1, 2, 1, 1 };

	private Registry registry;
	private Params daemon;
	private int port;

	@BeforeEach
	void startDaemon() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		registry = LocateRegistry.createRegistry(port);
		daemon = new Params();
		daemon.values.put("jcommerce.ManagementDaemon.description", "ManagementDaemon test");
		// The address is four raw bytes, which the agent serves unchanged.
		daemon.values.put("jcommerce.ManagementDaemon.hostaddress", new byte[] { 127, 0, 0, 1 });
		daemon.values.put("jcommerce.ManagementDaemon.starttime", Long.valueOf(4200));
		daemon.values.put("jcommerce.ManagementDaemon.freemem", Long.valueOf(1234));
		daemon.values.put("jcommerce.JobDaemon.status", "Running");
		// Exported on an anonymous port and bound under the name used in the agent's URLs.
		registry.rebind("JCManagementDaemon", UnicastRemoteObject.exportObject(daemon, 0));
	}

	@AfterEach
	void stopDaemon() throws Exception {
		UnicastRemoteObject.unexportObject(daemon, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	/**
	 * Registers at once, so the session is ready when the method returns; each caller must call
	 * unregisterAgent.
	 */
	private static SNMPManager agent(String... urls) {
		SNMPManagerConfig cfg = new SNMPManagerConfig();
		cfg.setAgentXhost("127.0.0.1");
		cfg.setManagementDaemons(urls);
		SNMPManager m = new SNMPManager(cfg);
		m.registerAgent();
		return m;
	}

	/**
	 * Builds the cell OID from the table root, the column and the row index, for example
	 * cell(MGMNT, 2, 1) is MGMNT.2.1.
	 */
	private static AgentXOID cell(long[] table, long column, long row) {
		AgentXOID instance = new AgentXOID();
		instance.append(row);
		return new AgentXOID(new AgentXOID(table), column, instance);
	}

	@Test
	void agentServesTheStatsOfEachManagementDaemon() throws Exception {
		SNMPManager m = agent("rmi://127.0.0.1:" + port + "/JCManagementDaemon");
		try {
			// Column 2 of row 1 carries the description as bytes.
			assertEquals("ManagementDaemon test", new String((byte[]) m.session.get(cell(MGMNT, 2, 1)).getValue()));
			AgentXVarBind address = m.session.get(cell(MGMNT, 3, 1));
			// The address cell has type 64 and the starttime cell below type 67, rather than the
			// plain string or number types.
			assertEquals(64, address.getType());
			assertArrayEquals(new byte[] { 127, 0, 0, 1 }, (byte[]) address.getValue());
			AgentXVarBind uptime = m.session.get(cell(MGMNT, 4, 1));
			assertEquals(67, uptime.getType());
			assertEquals(4200L, uptime.getValue());
			// Column 8 carries freemem.
			assertEquals(1234L, m.session.get(cell(MGMNT, 8, 1)).getValue());
			// the job daemon table asks the same management daemon
			assertEquals("Running", new String((byte[]) m.session.get(cell(JOBD, 4, 1)).getValue()));
			// a walk from the table's root starts at the first column of the first row
			assertEquals(cell(MGMNT, 2, 1), m.session.getNext(new AgentXOID(MGMNT)).getOID());
			// no row 2 and no column 1
			assertNull(m.session.get(cell(MGMNT, 2, 2)));
			// Column 1 holds no value, which is why a walk from the root starts at column 2.
			assertNull(m.session.get(cell(MGMNT, 1, 1)));
		} finally {
			m.unregisterAgent();
		}
		// After unregistering, the session no longer answers.
		assertNull(m.session.get(cell(MGMNT, 2, 1)));
	}

	@Test
	void unreachableDaemonGivesBlankAndZeroValues() {
		SNMPManager m = agent("rmi://127.0.0.1:" + port + "/NoSuchDaemon");
		try {
			// With no daemon bound under that name, the string cell holds one space, the address
			// four zero bytes and the time cell 0.
			assertEquals(" ", new String((byte[]) m.session.get(cell(MGMNT, 2, 1)).getValue()));
			assertArrayEquals(new byte[] { 0, 0, 0, 0 }, (byte[]) m.session.get(cell(MGMNT, 3, 1)).getValue());
			assertEquals(0L, m.session.get(cell(MGMNT, 4, 1)).getValue());
		} finally {
			m.unregisterAgent();
		}
	}
}
