/*
 * Starts an RMI registry on port 22020 in this JVM, with a SecurityDaemon and a DTDaemon bound in
 * it. It then runs a DISKDaemon from a copy of conf/cfg.diskdaemon.xml that is rewritten to that
 * registry port and to temp paths for its log and spool. The test calls insert directly with a
 * FILEACTION get request on a local file, first with a wrong password and then with the right one.
 * The finally block deletes the local file and unexports every remote object, the registry last,
 * so the port is freed.
 */
package be.obvovik.comms.server.disk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import be.obvovik.comms.CommsError;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.doctracker.CfgDTDaemon;
import be.obvovik.doctracker.DTDaemon;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;
import be.obvovik.tools.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DISKDaemon from the shipped conf/cfg.diskdaemon.xml (moved to registry port 22020), with the SecurityDaemon
 * (shipped XML store) and the document tracker it joins; insert is called on the running daemon as the server's
 * insert commands call it.
 */
class DISKDaemonTest {

	static final int RMIPORT = 22020;

	@TempDir
	Path tmp;

	@Test
	void insertRunsTheActionOnALocalFileAndAWrongPasswordIsRefused() throws Exception {
		// With this property RMI uses dynamic proxies instead of generated stub classes; it is set
		// before any object is exported.
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
		Registry registry = LocateRegistry.createRegistry(RMIPORT);
		SecurityDaemon sd = new SecurityDaemon((CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml"));
		// Naming.rebind replaces any earlier binding under the same name instead of failing.
		Naming.rebind("rmi://127.0.0.1:" + RMIPORT + "/SDaemon", sd);
		CfgDTDaemon dtcfg = (CfgDTDaemon) Xml2Java.loadSingleObject("conf/cfg.dtdaemon.xml");
		// Logging is set to a fresh Logging and tracking files are sent into the temp folder, so
		// the test writes nothing under conf.
		dtcfg.set__logging(new Logging());
		dtcfg.get__trackpersisterprops().put("trackdir", tmp.toString());
		DTDaemon dt = new DTDaemon(dtcfg);
		Naming.rebind("rmi://127.0.0.1:" + RMIPORT + "/DTDaemon", dt);

		// Each replace swaps one shipped value: the registry address, the log file and the spool
		// folder, which becomes tmp plus "/" so that the in and out folders created below lie
		// inside it. String.replace leaves the text as it is when a value is absent.
		String cfg = Files.readString(Path.of("conf/cfg.diskdaemon.xml")).replace("127.0.0.1:1099", "127.0.0.1:" + RMIPORT)
				.replace("conf/trace/cs.disk.log", tmp.resolve("cs.disk.log").toString()).replace("conf/disk/spool/", tmp + "/");
		Files.write(tmp.resolve("cfg.diskdaemon.xml"), cfg.getBytes(StandardCharsets.UTF_8));
		DISKDaemon disk = new DISKDaemon();
		// insert takes names relative to the folder the server runs in (the module folder): target/ here
		File dir = new File("target/disktest");
		dir.mkdirs();
		// System.nanoTime in the name keeps a file left over from an earlier run from clashing
		// with this one.
		File local = new File(dir, "order" + System.nanoTime() + ".edi");
		byte[] data = "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNZ+0+1'".getBytes(StandardCharsets.ISO_8859_1);
		try {
			Files.createDirectories(tmp.resolve("in"));
			Files.createDirectories(tmp.resolve("out"));
			// The spool folders exist before runDaemon starts, and the file is written only
			// afterwards, just before insert needs it.
			disk.runDaemon((CfgDISKDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.diskdaemon.xml").toString()));
			Files.write(local.toPath(), data);
			Hashtable props = new Hashtable();
			props.put("ai", "FILEACTION");
			props.put("fileaction", "get");

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The refused call must throw CommsError, and the check below shows it wrote nothing
			// to the stream.
			assertThrows(CommsError.class, () -> disk.insert(new BasicUserCredentials("jcommerce", "wrong"), local.getPath(), props, new Hashtable(), "test", out));
			assertEquals(0, out.size());

			// With the right credentials, the "get" file action copies the local file's bytes into
			// out.
			disk.insert(new BasicUserCredentials("jcommerce", "admin"), local.getPath(), props, new Hashtable(), "test", out);
			assertArrayEquals(data, out.toByteArray());
			// spooled once, for the request that was let in
			assertEquals(1, tmp.resolve("in").toFile().list().length);
		} finally {
			local.delete();
			dir.delete();
			// true forces the unexport even while calls are still in progress.
			UnicastRemoteObject.unexportObject(disk, true);
			UnicastRemoteObject.unexportObject(dt, true);
			UnicastRemoteObject.unexportObject(sd, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
