/*
 * Runs one FTPDaemon for the whole class, with its SecurityDaemon on an RMI registry at port 26020
 * and FTP on port 26021, and drives it both with Apache Commons FTPClient and with the product's
 * ConnectorFTP. start builds everything in a static temp folder. It makes test keys and copies the
 * security daemon files, rewritten so the user's home is a temp folder and his profile carries
 * alice.cer as usercertificate. It also copies the FTP daemon settings, pointed at the test
 * registry and log and using the server key bob.p12. All tests share that home, and each test
 * removes the files and folders it made in it. The tests cover the plain command set, glob
 * listing, and the certificate challenge logon with encrypted transfers in both directions.
 */
package be.obvovik.comms.server.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.comms.client.ftp.ConnectionFTP;
import be.obvovik.comms.client.ftp.ConnectorFTP;
import be.obvovik.comms.client.ftp.ConstantsFTP;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.security.TestKeys;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The commands users send to the FTPDaemon (settings conf/cfg.ftpdaemon.xml with the server key bob.p12),
 * its users logged on by a SecurityDaemon on copies of conf/securitydaemon: jcommerce's home in a temp
 * folder, his profile holding the certificate of the key alice.p12.
 */
public class FTPDCommandsTest
{
	static {
		// A static block sets the property when the class loads, before start exports any RMI
		// object.
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}
	/**
	 * These ports differ from the ones the other daemon tests use, so those registries and servers
	 * do not collide with this one.
	 */
	static final int RMIPORT = 26020, FTPPORT = 26021;

	/**
	 * As a static field, the temp folder is created once for the class and shared by start and
	 * every test.
	 */
	@TempDir
	static Path tmp;
	static Path home;
	static Registry registry;
	static SecurityDaemon sd;
	static FTPDaemon ftp;

	/**
	 * The assertion makes a shipped file that no longer holds the expected text fail loudly,
	 * instead of silently keeping the shipped path; every occurrence is replaced.
	 */
	static void replace(Path file, String from, String to) throws Exception
	{
		String s = Files.readString(file);
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	@BeforeAll
	static void start() throws Exception
	{
		// This writes the key and certificate files used below: alice.cer, alice.p12, bob.p12 and
		// bob.cer.
		TestKeys.make(tmp.toFile(), "alice", "bob");
		registry = LocateRegistry.createRegistry(RMIPORT);
		home = Files.createDirectories(tmp.resolve("home"));
		for (String f : new String[] { "cfg.securitydaemon.xml", "users.xml", "contexts.xml" })
			Files.copy(Path.of("conf/securitydaemon", f), tmp.resolve(f));
		replace(tmp.resolve("cfg.securitydaemon.xml"), "conf/securitydaemon/", tmp + "/");
		replace(tmp.resolve("users.xml"), "conf/ftphome/jcommerce", home.toString());
		// Each certificate byte is written as its signed Java decimal, since a byte array is
		// stored as nested array elements of byte values.
		StringBuilder cert = new StringBuilder("<properties><pair><java.lang.String>usercertificate</java.lang.String>"
				+ "<java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.Object\"><java.lang.reflect.Array dim=\"1\" type=\"byte\">");
		for (byte b : Files.readAllBytes(tmp.resolve("alice.cer")))
			cert.append("<byte>").append(b).append("</byte>");
		// The builder closes the pair but leaves "<properties>" open: it replaces the opening tag
		// below, so the profile's existing pairs and its closing tag follow the new pair.
		cert.append("</java.lang.reflect.Array></java.lang.reflect.Array></pair>");
		// the first profile with properties is jcommerce's
		String users = Files.readString(tmp.resolve("users.xml"));
		// replaceFirst takes a regex, but the tag has no special characters, so it matches
		// literally.
		Files.writeString(tmp.resolve("users.xml"), users.replaceFirst("<properties>", cert.toString()));
		sd = new SecurityDaemon((CfgSecurityDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.securitydaemon.xml").toString()));
		Naming.rebind("rmi://127.0.0.1:" + RMIPORT + "/SDaemon", sd);

		Files.copy(Path.of("conf/cfg.ftpdaemon.xml"), tmp.resolve("cfg.ftpdaemon.xml"));
		replace(tmp.resolve("cfg.ftpdaemon.xml"), "conf/trace/cs.ftp.log", tmp.resolve("cs.ftp.log").toString());
		replace(tmp.resolve("cfg.ftpdaemon.xml"), "rmi://127.0.0.1:1099/", "rmi://127.0.0.1:" + RMIPORT + "/");
		CfgFTPDaemon cfg = (CfgFTPDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.ftpdaemon.xml").toString());
		// Both ports are overridden on the loaded object, since the file still names the shipped
		// values.
		cfg.set__port(FTPPORT);
		cfg.set__securitydaemonport(RMIPORT);
		// the challenge logon: the server's key, and the administrator it logs users on as
		cfg.set__serverprivatekey(tmp.resolve("bob.p12").toString());
		cfg.set__serverprivatekeypassword(TestKeys.PASSWORD);
		cfg.set__adminusercredentials(new BasicUserCredentials("jcommerce", "admin"));
		ftp = new FTPDaemon();
		ftp.startDaemon(cfg);
	}

	@AfterAll
	static void stop() throws Exception
	{
		// The null checks let stop run even when start failed before a daemon was made.
		if (ftp != null)
			ftp.stopDaemon();
		if (sd != null)
			UnicastRemoteObject.unexportObject(sd, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	/**
	 * sendCommand returns the reply code; the reply text is added to the failure message.
	 */
	static void reply(FTPClient c, int code, String command) throws Exception
	{
		assertEquals(code, c.sendCommand(command), command + ": " + c.getReplyString());
	}

	@Test
	void commandSetOfAUserSession() throws Exception
	{
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", FTPPORT);
		// Before login, PWD gets reply 530.
		reply(c, 530, "PWD");
		assertTrue(c.login("jcommerce", "admin"));
		// In passive mode the client opens each data connection to the server.
		c.enterLocalPassiveMode();
		reply(c, 215, "SYST");
		reply(c, 200, "NOOP");
		// PWD reports the absolute home folder, because users.xml was rewritten to it.
		assertEquals(home.toString(), c.printWorkingDirectory());
		assertTrue(c.makeDirectory("sub"));
		// Making the same directory again is refused with 550.
		reply(c, 550, "MKD sub");
		assertTrue(c.changeWorkingDirectory("sub"));
		assertEquals(home + "/sub", c.printWorkingDirectory());

		// ASCII: stored with the line ends of a Unix host, appended
		assertTrue(c.setFileType(FTP.ASCII_FILE_TYPE));
		// In ASCII mode CRLF becomes LF on storage, and the append adds after the stored lines.
		assertTrue(c.storeFile("a.txt", new ByteArrayInputStream("l1\r\nl2\r\n".getBytes(StandardCharsets.US_ASCII))));
		assertTrue(c.appendFile("a.txt", new ByteArrayInputStream("l3\r\n".getBytes(StandardCharsets.US_ASCII))));
		assertEquals("l1\nl2\nl3\n", Files.readString(home.resolve("sub/a.txt")));
		// The size is 9: three lines of three bytes, "l1\n", "l2\n" and "l3\n".
		reply(c, 213, "SIZE a.txt");
		assertEquals("213 9", c.getReplyString().trim());
		reply(c, 213, "MDTM a.txt");
		// 14 digits is the yyyyMMddHHmmss timestamp form of an MDTM reply.
		assertTrue(c.getReplyString().trim().matches("213 \\d{14}"), c.getReplyString());
		reply(c, 213, "SITE MIME a.txt");

		// binary, restarted transfers both ways
		assertTrue(c.setFileType(FTP.BINARY_FILE_TYPE));
		assertTrue(c.storeFile("b.bin", new ByteArrayInputStream(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 })));
		// REST 4 before RETR skips the first four bytes, so bytes 4 to 9 come back.
		c.setRestartOffset(4);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		assertTrue(c.retrieveFile("b.bin", got));
		assertArrayEquals(new byte[] { 4, 5, 6, 7, 8, 9 }, got.toByteArray());
		// REST 8 before STOR writes from offset 8, replacing 8 and 9 with 88 and 99, so the length
		// stays 10.
		c.setRestartOffset(8);
		assertTrue(c.storeFile("b.bin", new ByteArrayInputStream(new byte[] { 88, 99 })));
		// The offset is reset so that later transfers do not send REST.
		c.setRestartOffset(0);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 88, 99 }, Files.readAllBytes(home.resolve("sub/b.bin")));
		// On the same file, argument 215 gets reply 274 and argument 214 gets 474.
		reply(c, 274, "SITE CHECKSUM b.bin 215 I");
		reply(c, 474, "SITE CHECKSUM b.bin 214 I");

		// The names are sorted because the test does not rely on listing order.
		assertEquals(Arrays.asList("a.txt", "b.bin"), Arrays.stream(c.listNames()).sorted().toList());
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(c.listNames("*.txt")));
		FTPFile[] files = c.listFiles();
		assertEquals(2, files.length);
		// The listed size of 10 confirms that the restarted store did not change the length.
		assertEquals(10, Arrays.stream(files).filter(f -> f.getName().equals("b.bin")).findFirst().get().getSize());

		// RNTO without a preceding RNFR is out of sequence and gets 503.
		reply(c, 503, "RNTO c.bin");
		assertTrue(c.rename("b.bin", "c.bin"));
		assertTrue(Files.exists(home.resolve("sub/c.bin")));
		// PORT is only checked for its 200 reply; its last two numbers give port 4 * 256 + 1 =
		// 1025.
		reply(c, 200, "PORT 127,0,0,1,4,1");
		reply(c, 214, "SITE HELP");

		assertTrue(c.changeToParentDirectory());
		assertEquals(home.toString(), c.printWorkingDirectory());
		// CDUP from the home folder is refused, so the user cannot climb above home.
		reply(c, 550, "CDUP");
		// a directory is no file to store into
		assertFalse(c.storeFile("sub", new ByteArrayInputStream(new byte[] { 1 })));
		// getReplyCode holds the code of the failed STOR, which is 550.
		assertEquals(550, c.getReplyCode(), c.getReplyString());
		// Files are deleted before their directory, which must be empty to be removed; this leaves
		// home as it was for the other tests.
		assertTrue(c.deleteFile("sub/a.txt"));
		assertTrue(c.deleteFile("sub/c.bin"));
		assertTrue(c.removeDirectory("sub"));
		assertFalse(Files.exists(home.resolve("sub")));
		c.logout();
		c.disconnect();
	}

	@Test
	void listingWithABracketSetOfOneMember() throws Exception
	{
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", FTPPORT);
		assertTrue(c.login("jcommerce", "admin"));
		c.enterLocalPassiveMode();
		assertTrue(c.makeDirectory("match"));
		assertTrue(c.changeWorkingDirectory("match"));
		assertTrue(c.storeFile("a.txt", new ByteArrayInputStream(new byte[] { 1 })));
		assertTrue(c.storeFile("b.txt", new ByteArrayInputStream(new byte[] { 2 })));
		// A bracket set with the one member a matches a.txt only, not b.txt.
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(c.listNames("[a].txt")));
		assertTrue(c.deleteFile("a.txt"));
		assertTrue(c.deleteFile("b.txt"));
		assertTrue(c.changeToParentDirectory());
		assertTrue(c.removeDirectory("match"));
		c.logout();
		c.disconnect();
	}

	/**
	 * One or two parameters; when key2 is null, only the first pair goes in.
	 */
	private static CmdPrms cmd(String command, String key, String value, String key2, String value2)
	{
		Hashtable h = new Hashtable();
		h.put(key, value);
		if (key2 != null)
			h.put(key2, value2);
		CmdPrms c = new CmdPrms();
		c.set__command(command);
		c.set__params(h);
		return c;
	}

	/** Connects the product's FTP connector and logs on with the challenge, signed with the given client key. */
	private static ConnectionFTP challengeLogon(String clientkey) throws Exception
	{
		ConnectionPrms cp = new ConnectionPrms();
		cp.set__hostname("127.0.0.1");
		cp.set__port(FTPPORT);
		// The connection opens with an empty user name; the real logon comes later through user.
		cp.set__username("");
		cp.set__dirlistingparser("UNIX");
		ConnectionFTP conn = (ConnectionFTP) new ConnectorFTP().connect(cp);
		// Result code 0 means the client key and its password were accepted.
		assertEquals(0, conn.cmd(cmd(ConstantsFTP.CMD_CLIENTCERTIFICATE, ConstantsFTP.P_FILENAME, tmp.resolve(clientkey + ".p12").toString(),
				ConstantsFTP.P_PASSWORD, TestKeys.PASSWORD)).get__resultcode());
		// The server's certificate is given so the connector can check the server side of the
		// challenge.
		assertEquals(0, conn.cmd(cmd(ConstantsFTP.CMD_SERVERKEY, ConstantsFTP.P_FILENAME, tmp.resolve("bob.cer").toString(), null, null)).get__resultcode());
		cp.set__username("jcommerce");
		cp.set__password("");
		Hashtable props = new Hashtable();
		// "secure" set to true makes user take the challenge logon, with the empty password.
		props.put("secure", "true");
		cp.set__props(props);
		try {
			// user must return 30. On a CommsException the connection is closed before rethrowing,
			// so the refused logon at the end of the test leaves no open session.
			assertEquals(30, conn.user(cp));
		} catch (CommsException e) {
			conn.disconnect();
			throw e;
		}
		return conn;
	}

	@Test
	void challengeLogonWithTheUsersKeyAndEncryptedTransfers() throws Exception
	{
		ConnectionFTP conn = challengeLogon("alice");
		conn.getClient().getWorkingDirectory();
		// Turning encryption on must return 0, with a server reply starting with 220.
		assertEquals(0, conn.cmd(cmd(ConstantsFTP.CMD_ENCRYPTION, ConstantsFTP.P_ENABLE, "true", null, null)).get__resultcode());
		assertTrue(conn.getClient().getLastReplyString().startsWith("220"), conn.getClient().getLastReplyString());
		byte[] data = "UNB+UNOA:1+ALICE+BOB+261212:1200+9'UNZ+0+9'".getBytes(StandardCharsets.ISO_8859_1);
		Path local = Files.createDirectories(tmp.resolve("local"));
		Files.write(local.resolve("secret.edi"), data);
		PutPrms put = new PutPrms();
		put.set__locallocation(local.toString());
		put.set__localmask("secret.edi");
		// An empty remote location stores the file in the current folder, which is the user's
		// home.
		put.set__remotelocation("");
		conn.putItems(put);
		// sent encrypted for the server's key, stored decrypted
		assertArrayEquals(data, Files.readAllBytes(home.resolve("secret.edi")));

		SimpleStreamPersister persister = new SimpleStreamPersister();
		StreamPersisterCfg pcfg = new StreamPersisterCfg();
		Path persist = Files.createDirectories(tmp.resolve("persist"));
		pcfg.set__persistdir(persist.toString());
		persister.setCfg(pcfg);
		// The persister is set before getItems, which writes the fetched file into persist.
		conn.setPersister(persister);
		GetPrms get = new GetPrms();
		get.set__remotelocation("");
		get.set__remotemask("secret.edi");
		conn.getItems(get);
		conn.disconnect();
		// sent encrypted for the user's certificate, decrypted by the connector
		File[] persisted = persist.toFile().listFiles();
		assertEquals(1, persisted.length);
		assertArrayEquals(data, Files.readAllBytes(persisted[0].toPath()));
		// The file is deleted so that home is left as it was for the other tests.
		Files.delete(home.resolve("secret.edi"));

		// a challenge signed with another key than the one of the user's certificate is refused
		assertThrows(CommsException.class, () -> challengeLogon("bob"));
	}
}
