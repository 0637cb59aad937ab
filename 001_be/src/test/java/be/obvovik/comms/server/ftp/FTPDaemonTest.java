/*
 * Binds a SecurityDaemon as SDaemon in an RMI registry on a free port, then starts the default FTP
 * daemon on another free port and points it at that registry. An FTPClient checks that a bad
 * password is refused, then logs on properly and stores, lists, retrieves and deletes a file in
 * the user's home folder. It also checks that a name climbing out of home is refused. The finally
 * block removes the file and unexports both remote objects, so their ports are released.
 */
package be.obvovik.comms.server.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.Test;

/**
 * The FTP daemon as the ManagementDaemon runs it, its users logged on by the SecurityDaemon on
 * the shipped XML store (jcommerce, home conf/ftphome/jcommerce).
 */
public class FTPDaemonTest
{
	private static int freePort() throws Exception
	{
		// Port 0 asks the OS for any free port. The socket is closed on return, so the caller can
		// bind that number itself.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void userPutsListsGetsAndDeletesAFileAndAWrongPasswordIsRefused() throws Exception
	{
		int rmiport = freePort();
		Registry registry = LocateRegistry.createRegistry(rmiport);
		CfgSecurityDaemon sdcfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
		SecurityDaemon sd = new SecurityDaemon(sdcfg);
		// The URL carries the same rmiport that the FTP settings receive below, so the daemon
		// finds the SecurityDaemon in this registry.
		Naming.rebind("rmi://127.0.0.1:" + rmiport + "/SDaemon", sd);

		CfgFTPDaemon cfg = CfgFTPDaemon.getDefault();
		int ftpport = freePort();
		cfg.set__port(ftpport);
		cfg.set__securitydaemonport(rmiport);
		FTPDaemonRunner runner = new FTPDaemonRunner();
		runner.runDaemon(cfg);
		// This is a relative path, resolved against the working directory, where the daemon is
		// expected to write the upload.
		File stored = new File("conf/ftphome/jcommerce/order-test.edi");
		try {
			// ISO-8859-1 maps each character to one byte, so the round-trip comparison below is
			// byte for byte.
			byte[] data = "UNB+UNOA:1+A+B+990101:1200+1'UNZ+0+1'".getBytes("ISO-8859-1");
			FTPClient c = new FTPClient();
			c.connect("127.0.0.1", ftpport);
			assertFalse(c.login("jcommerce", "wrong"));
			// The failed logon ends this session; the next connect starts a fresh one.
			c.disconnect();

			c.connect("127.0.0.1", ftpport);
			assertTrue(c.login("jcommerce", "admin"));
			// Binary mode keeps line endings from being converted, which would break the
			// assertArrayEquals check.
			c.setFileType(FTP.BINARY_FILE_TYPE);
			assertTrue(c.storeFile("order-test.edi", new ByteArrayInputStream(data)));
			assertTrue(stored.isFile());
			assertTrue(java.util.Arrays.asList(c.listNames()).contains("order-test.edi"));
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			assertTrue(c.retrieveFile("order-test.edi", got));
			assertArrayEquals(data, got.toByteArray());
			assertTrue(c.deleteFile("order-test.edi"));
			assertFalse(stored.exists());
			// outside the home folder nothing can be written
			assertFalse(c.storeFile("../escape.edi", new ByteArrayInputStream(data)));
			// This checks the parent of the home folder, where "../" would land.
			assertEquals(false, new File("conf/ftphome/escape.edi").exists());
			c.logout();
			c.disconnect();
		} finally {
			// This runs even if an assertion fails between store and delete; it returns false
			// harmlessly when the file is already gone.
			stored.delete();
			// With force true, the objects are unexported even while calls are pending.
			UnicastRemoteObject.unexportObject(sd, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
