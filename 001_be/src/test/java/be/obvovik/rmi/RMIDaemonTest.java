/*
 * Launches RMIDaemon as a child JVM with the current java binary and class path, and checks three
 * start modes. A registry on a free port must answer list() with no entries. A port already
 * holding a registry must end the child with exit code 3. The -v option must print VERSION and
 * exit with code 0. The registry child is destroyed in finally with a ten-second wait.
 */
package be.obvovik.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** RMIDaemon run as its own JVM, as its start command runs it. */
class RMIDaemonTest {

	private static Process start(String... args) throws Exception {
		// The first four slots are fixed: the java executable, -cp, the class path and the main
		// class. The daemon's own arguments follow from index 4.
		String[] cmd = new String[4 + args.length];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = RMIDaemon.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void registryRunsOnTheGivenPort() throws Exception {
		int port = freePort();
		Process p = start("-rmiregistryport", "" + port);
		try {
			Registry r = LocateRegistry.getRegistry("127.0.0.1", port);
			Exception last = null;
			// Retries for up to about ten seconds while the child is still starting and refuses
			// connections. Any other exception ends the test at once, and if the last try still
			// failed, its ConnectException is thrown.
			for (int i = 0; i < 100; i++) {
				try {
					assertEquals(0, r.list().length);
					last = null;
					break;
				} catch (java.rmi.ConnectException e) {
					last = e;
					Thread.sleep(100);
				}
			}
			if (last != null) throw last;
			assertTrue(p.isAlive());
		} finally {
			p.destroy();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test
	void portInUseEndsWithCode3() throws Exception {
		int port = freePort();
		Registry taken = LocateRegistry.createRegistry(port);
		try {
			Process p = start("-rmiregistryport", "" + port);
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(3, p.exitValue());
		} finally {
			UnicastRemoteObject.unexportObject(taken, true);
		}
	}

	@Test
	void versionIsPrintedWithoutStartingARegistry() throws Exception {
		Process p = start("-v");
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(RMIDaemon.VERSION));
	}
}
