package be.obvovik.jc.soap.server;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.server.http.CfgWebDaemon;
import be.obvovik.comms.server.http.WebDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.soap.client.DynamicSoapClient;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SOAP gateway: the WebDaemon's Tomcat (a copy of conf/tomcat on ports 25002/25003) serves the Axis service
 * JCSOAP of the soap webapp; DynamicSoapClient calls it, ServerImpl posts each request on to HttpServer of the comms
 * webapp, whose answer comes back in the SOAP response.
 */
public class ServerImplTest
{
	static {
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}
	static final int RMIPORT = 25001, HTTPPORT = 25002, SHUTDOWNPORT = 25003;

	@TempDir
	Path tmp;

	static void replace(Path file, String from, String to) throws Exception
	{
		String s = Files.readString(file);
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	@Test
	void dynamicSoapClientRequestIsAnsweredByTheCommsServer() throws Exception
	{
		Registry registry = LocateRegistry.createRegistry(RMIPORT);
		CfgSecurityDaemon scfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject("conf/securitydaemon/cfg.securitydaemon.xml");
		SecurityDaemon sdaemon = new SecurityDaemon(scfg);
		String sdurl = "rmi://127.0.0.1:" + RMIPORT + "/" + scfg.get__suffix();
		Naming.rebind(sdurl, sdaemon);
		WebDaemon webdaemon = null;
		Thread webthread = null;
		PrintStream out = System.out;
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
			Path trace = Files.createDirectories(tmp.resolve("trace"));
			replace(base.resolve("conf/server.xml"), "port=\"8080\"", "port=\"" + HTTPPORT + "\"");
			replace(base.resolve("conf/server.xml"), "port=\"8005\"", "port=\"" + SHUTDOWNPORT + "\"");
			replace(base.resolve("webapps/comms/WEB-INF/web.xml"), "conf/cfg.webdaemon.xml", cfgfile.toString());
			replace(base.resolve("webapps/soap/WEB-INF/web.xml"), "127.0.0.1:8080", "127.0.0.1:" + HTTPPORT);
			replace(base.resolve("webapps/soap/WEB-INF/web.xml"), "conf/trace", trace.toString());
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

			ByteArrayOutputStream b = new ByteArrayOutputStream();
			System.setOut(new PrintStream(b, true));
			DynamicSoapClient.main(new String[] { "http://127.0.0.1:" + HTTPPORT + "/soap/services/JCSOAP?wsdl" });
			System.setOut(out);
			String printed = b.toString();
			// soapclient is no user of the shipped store: HttpServer refuses it, ServerImpl answers with that refusal
			assertTrue(printed.contains("response: -100:ERROR soap gateway, server side HTTP POST:"), printed);
			assertTrue(printed.contains("500 for URL: http://127.0.0.1:" + HTTPPORT + "/comms/HttpServer"), printed);
			// ServerHandler, deployed with the service, traced the request and the response
			try (var names = Files.list(trace)) {
				assertTrue(names.filter(f -> f.getFileName().toString().startsWith("jcsoap.resp.")).count() > 0);
			}
		} finally {
			System.setOut(out);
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
