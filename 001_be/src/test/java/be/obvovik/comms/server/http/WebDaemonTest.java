package be.obvovik.comms.server.http;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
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
	static {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}
	@TempDir
	static Path tmp;
	static int httpport, shutdownport;
	static Registry registry;
	static SecurityDaemon sdaemon;
	static Thread webthread;
	static WebDaemon webdaemon;

	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	static void copyTree(Path from, Path to) throws Exception
	{
		try (var files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
	}

	static void replace(Path file, String from, String to) throws Exception
	{
		String s = Files.readString(file);
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	@BeforeAll
	static void start() throws Exception
	{
		int rmiport = freePort();
		httpport = freePort();
		shutdownport = freePort();
		registry = LocateRegistry.createRegistry(rmiport);
		CfgSecurityDaemon scfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
		sdaemon = new SecurityDaemon(scfg);
		String sdurl = "rmi://127.0.0.1:" + rmiport + "/" + scfg.get__suffix();
		Naming.rebind(sdurl, sdaemon);

		Path base = tmp.resolve("tomcat");
		copyTree(Path.of("conf/tomcat"), base);
		Path cfgfile = tmp.resolve("cfg.webdaemon.xml");
		Files.copy(Path.of("conf/cfg.webdaemon.xml"), cfgfile);
		replace(base.resolve("conf/server.xml"), "port=\"8080\"", "port=\"" + httpport + "\"");
		replace(base.resolve("conf/server.xml"), "port=\"8005\"", "port=\"" + shutdownport + "\"");
		replace(base.resolve("webapps/comms/WEB-INF/web.xml"), "conf/cfg.webdaemon.xml", cfgfile.toString());
		replace(cfgfile, "<dir_webserver_root>conf/tomcat<", "<dir_webserver_root>" + base + "<");
		// the SecurityDaemon and the DTDaemon (not running: no document tracking) on this registry
		replace(cfgfile, "rmi://127.0.0.1:1099/", "rmi://127.0.0.1:" + rmiport + "/");
		replace(cfgfile, "conf/tomcat/spool", base.resolve("spool").toString());
		replace(cfgfile, "conf/trace/cs.http.log", tmp.resolve("cs.http.log").toString());
		replace(cfgfile, "<actions length=\"8\">", "<actions length=\"9\">\n"
				+ "<java.lang.String>be.obvovik.comms.server.actions.FileAction</java.lang.String>");

		webdaemon = new WebDaemon((CfgWebDaemon) Xml2Java.loadSingleObject(cfgfile.toString()));
		webthread = new Thread(webdaemon);
		webthread.start();
		long end = System.currentTimeMillis() + 30000;
		while (webdaemon.servlet_instance == null && webdaemon.run_exception == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertNull(webdaemon.run_exception);
		assertNotNull(webdaemon.servlet_instance, "Tomcat loaded HttpServer");
		// the connector starts after the webapps
		while (true) {
			try (Socket s = new Socket("127.0.0.1", httpport)) { break; }
			catch (java.net.ConnectException e) {
				assertTrue(System.currentTimeMillis() < end, "Tomcat listens on " + httpport);
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		if (webthread != null) {
			try (Socket s = new Socket("127.0.0.1", shutdownport)) {
				s.getOutputStream().write("SHUTDOWN".getBytes());
			}
			webthread.join(20000);
			UnicastRemoteObject.unexportObject(webdaemon, true);
		}
		UnicastRemoteObject.unexportObject(sdaemon, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	/** Sends a request to HttpServer; returns the status code, then the body. */
	static Object[] send(String method, String query, String user, byte[] body) throws Exception
	{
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
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			if (in != null) in.transferTo(b);
		}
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
		String name = "target/webdaemontest/up" + System.nanoTime() + ".txt";
		byte[] data = "UNB+UNOA:1+SENDER1+RECEIVER1'\nUNZ+1'\n".getBytes(StandardCharsets.ISO_8859_1);
		try {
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
			dir.delete();
		}
	}
}
