package be.obvovik.comms.server.http;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.daemonmanager.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WebDaemon starts Tomcat 5.5 on a copy of the shipped catalina.base tree (conf/tomcat) and settings
 * (conf/cfg.webdaemon.xml), moved to free loopback ports; HttpServer logs users on with a SecurityDaemon on the
 * XML store of conf/securitydaemon, bound in a local RMI registry.
 */
public class WebDaemonTest
{
	@TempDir
	static Path tmp;
	static int httpport;
	static TestServer.Web web;

	@BeforeAll
	static void start() throws Exception
	{
		int rmiport = TestServer.freePort();
		httpport = TestServer.freePort();
		web = new TestServer.Web(tmp, rmiport, httpport, TestServer.freePort());
		Path cfgfile = tmp.resolve("cfg.webdaemon.xml");
		// the DTDaemon (not running: no document tracking) on this registry too
		TestServer.replace(cfgfile, "rmi://127.0.0.1:1099/", "rmi://127.0.0.1:" + rmiport + "/");
		web.start();
	}

	@AfterAll
	static void stop() throws Exception
	{
		if (web != null) web.close();
	}

	/** Sends a request to HttpServer; returns the status code, then the body. */
	static Object[] send(String method, String query, String user, byte[] body) throws Exception
	{
		// user is "name:password", sent Base64-encoded as Basic authorization.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpport + "/comms/HttpServer?" + query).openConnection();
		c.setRequestMethod(method);
		if (user != null)
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream o = c.getOutputStream()) { o.write(body); }
		}
		int code = c.getResponseCode();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// For codes of 400 and up, HttpURLConnection throws from getInputStream, so the error
		// stream is read instead. That stream may be null.
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			if (in != null) in.transferTo(b);
		}
		// ISO-8859-1 maps each byte to one character, so the body can be compared with data
		// exactly.
		return new Object[] { code, b.toString(StandardCharsets.ISO_8859_1) };
	}

	@Test
	void blankIsAnsweredThroughTomcat() throws Exception
	{
		Object[] r = send("GET", "ai=blank", null, null);
		assertEquals(200, r[0]);
		assertEquals("<html>ai blank ok</html>", r[1]);
	}

	@Test
	void fileUploadedIsDownloadedAgainAndAWrongPasswordIsRefused() throws Exception
	{
		// FileAction takes names relative to the folder the server runs in (the module folder): target/ here
		File dir = new File("target/webdaemontest");
		dir.mkdirs();
		// nanoTime gives each run a new name under target.
		String name = "target/webdaemontest/up" + System.nanoTime() + ".txt";
		byte[] data = "UNB+UNOA:1+SENDER1+RECEIVER1'\nUNZ+1'\n".getBytes(StandardCharsets.ISO_8859_1);
		try {
			// The wrong password goes first, and it must leave no file behind.
			Object[] r = send("POST", "ai=FILEACTION&track=0&fileaction=post&filename=" + name, "jcommerce:wrong", data);
			assertNotEquals(200, r[0]);
			assertFalse(new File(name).exists());

			r = send("POST", "ai=FILEACTION&track=0&fileaction=post&filename=" + name, "jcommerce:admin", data);
			assertEquals(200, r[0], "" + r[1]);
			assertEquals("<html>OK:put/post</html>", r[1]);
			assertArrayEquals(data, Files.readAllBytes(Path.of(name)));

			r = send("GET", "ai=FILEACTION&track=0&fileaction=get&filename=" + name, "jcommerce:admin", null);
			assertEquals(200, r[0]);
			assertEquals(new String(data, StandardCharsets.ISO_8859_1), r[1]);
		} finally {
			new File(name).delete();
			// This only removes the folder when it is empty.
			dir.delete();
		}
	}
}
