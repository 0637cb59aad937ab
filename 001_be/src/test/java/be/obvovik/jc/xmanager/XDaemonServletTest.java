package be.obvovik.jc.xmanager;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.server.http.CfgWebDaemon;
import be.obvovik.comms.server.http.WebDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XDaemonServlet in the WebDaemon's Tomcat (a copy of conf/tomcat on ports 25012/25013): ?action=transform
 * transforms an XML file with an XSL file and answers the result, ?action=history then lists that transformation.
 */
class XDaemonServletTest
{
	static {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}
	static final int RMIPORT = 25011, HTTPPORT = 25012, SHUTDOWNPORT = 25013;

	@TempDir
	Path tmp;

	static void replace(Path file, String from, String to) throws Exception
	{
		String s = Files.readString(file);
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	static String get(String query) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTPPORT + "/comms/XDaemonServlet?" + query).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void transformAnswersTheTransformedXmlAndHistoryListsIt() throws Exception
	{
		Path xml = tmp.resolve("in.xml"), xsl = tmp.resolve("trans.xsl");
		Files.writeString(xml, "<order><line qty=\"2\">bolt</line><line qty=\"5\">nut</line></order>");
		Files.writeString(xsl, "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:param name=\"who\"/><xsl:output method=\"xml\" omit-xml-declaration=\"yes\"/>"
				+ "<xsl:template match=\"/order\"><items for=\"{$who}\"><xsl:for-each select=\"line\"><item n=\"{@qty}\"><xsl:value-of select=\".\"/></item></xsl:for-each></items></xsl:template>"
				+ "</xsl:stylesheet>");
		Registry registry = LocateRegistry.createRegistry(RMIPORT);
		CfgSecurityDaemon scfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
		SecurityDaemon sdaemon = new SecurityDaemon(scfg);
		String sdurl = "rmi://127.0.0.1:" + RMIPORT + "/" + scfg.get__suffix();
		Naming.rebind(sdurl, sdaemon);
		WebDaemon webdaemon = null;
		Thread webthread = null;
		try {
			Path base = tmp.resolve("tomcat");
			try (var files = Files.walk(Path.of("conf/tomcat"))) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Path t = base.resolve(Path.of("conf/tomcat").relativize(p).toString());
					if (Files.isDirectory(p)) Files.createDirectories(t);
					else Files.copy(p, t);
				}
			}
			Path cfgfile = tmp.resolve("cfg.webdaemon.xml");
			Files.copy(Path.of("conf/cfg.webdaemon.xml"), cfgfile);
			replace(base.resolve("conf/server.xml"), "port=\"8080\"", "port=\"" + HTTPPORT + "\"");
			replace(base.resolve("conf/server.xml"), "port=\"8005\"", "port=\"" + SHUTDOWNPORT + "\"");
			replace(base.resolve("webapps/comms/WEB-INF/web.xml"), "conf/cfg.webdaemon.xml", cfgfile.toString());
			replace(cfgfile, "<dir_webserver_root>conf/tomcat<", "<dir_webserver_root>" + base + "<");
			replace(cfgfile, "rmi://127.0.0.1:1099/SDaemon", sdurl);
			replace(cfgfile, "conf/tomcat/spool", base.resolve("spool").toString());
			replace(cfgfile, "conf/trace/cs.http.log", tmp.resolve("cs.http.log").toString());

			webdaemon = new WebDaemon((CfgWebDaemon) Xml2Java.loadSingleObject(cfgfile.toString()));
			webthread = new Thread(webdaemon);
			webthread.start();
			long end = System.currentTimeMillis() + 30000;
			while (true) {
				assertNull(webdaemon.run_exception);
				try (Socket s = new Socket("127.0.0.1", HTTPPORT)) { break; }
				catch (java.net.ConnectException e) {
					assertTrue(System.currentTimeMillis() < end, "Tomcat listens on " + HTTPPORT);
					Thread.sleep(100);
				}
			}

			String out = get("action=transform&who=acme&xml=" + URLEncoder.encode(xml.toString(), "UTF-8")
					+ "&xsl=" + URLEncoder.encode(xsl.toString(), "UTF-8"));
			assertEquals("<items for=\"acme\"><item n=\"2\">bolt</item><item n=\"5\">nut</item></items>", out.trim());
			String history = get("action=history");
			assertTrue(history.contains(xsl.toString()), history);
		} finally {
			if (webthread != null) {
				try (Socket s = new Socket("127.0.0.1", SHUTDOWNPORT)) {
					s.getOutputStream().write("SHUTDOWN".getBytes());
				}
				webthread.join(20000);
				UnicastRemoteObject.unexportObject(webdaemon, true);
			}
			UnicastRemoteObject.unexportObject(sdaemon, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
