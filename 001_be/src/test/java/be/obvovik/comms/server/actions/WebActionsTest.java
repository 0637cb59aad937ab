/*
 * Starts one server stack shared by all tests of the class and drives it over HTTP. start copies
 * shipped settings from conf into the JUnit temporary folder, rewrites ports, paths and registry
 * URLs with replace, and brings up the RMI registry, SecurityDaemon, ManagementDaemon, DataServer,
 * document router, GreenMail and last the WebDaemon, whose Tomcat must listen before tests run.
 * Tests post to /comms/HttpServer, mostly through send, and check replies, stored files or mail;
 * audit records one test writes stay for later ones. stop shuts Tomcat down through its shutdown
 * port and unexports the remote objects.
 */
package be.obvovik.comms.server.actions;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.http.Tools;
import be.obvovik.comms.ediint.AS2MDNMessage;
import be.obvovik.comms.ediint.AS2Message;
import be.obvovik.comms.server.http.CfgWebDaemon;
import be.obvovik.comms.server.http.WebDaemon;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.server.JCDataServer;
import be.obvovik.docrouter.CfgDRDaemon;
import be.obvovik.docrouter.DRDaemon;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.docrouter.DocRouterRequest;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.security.SecurityProvider;
import be.obvovik.security.TestKeys;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemon;

import iaik.smime.SignedContent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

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
import java.util.Hashtable;
import java.util.Properties;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HttpServer actions through the WebDaemon: Tomcat 5.5 on a copy of the shipped catalina.base tree
 * (conf/tomcat) and settings (conf/cfg.webdaemon.xml) on free loopback ports, users logged on with a
 * SecurityDaemon on the XML store of conf/securitydaemon. Beside it, in one local RMI registry: the
 * DataServer of conf/datalayer ([dataset1].AuditRecord in XML files), the document router on copies of
 * conf/docrouter, and a ManagementDaemon; mail goes to GreenMail.
 */
public class WebActionsTest
{
	static {
		// Set in the static initializer, before any remote object is exported, so RMI uses dynamic
		// proxies instead of looking for generated stub classes.
		System.setProperty("java.rmi.server.ignoreStubClasses", "true");
	}
	/**
	 * Static, so one folder serves every test and the whole stack built in start.
	 */
	@TempDir
	static Path tmp;
	static int httpport, shutdownport, rmiport;
	static Registry registry;
	static SecurityDaemon sdaemon;
	static Thread webthread;
	static WebDaemon webdaemon;
	static DRDaemon drdaemon;
	static JCDataServer dataserver;
	static GreenMail mail;
	static ManagementDaemon mgmntdaemon;

	static int freePort() throws Exception
	{
		// Binds port 0 to get a free port from the system, then closes the socket so the port can
		// be handed to a server.
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	static void copyTree(Path from, Path to) throws Exception
	{
		try (var files = Files.walk(from)) {
			// Files.walk lists a folder before its content, so each folder exists before a file is
			// copied into it; Files.copy throws if a target file already exists.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
	}

	static void replace(Path file, String from, String to) throws Exception
	{
		// Fails setup, naming the file, when the text to swap is absent, so a changed shipped file
		// stops setup here rather than letting a server start with the old value; every occurrence
		// is replaced.
		String s = Files.readString(file);
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	static String pair(String key, String value)
	{
		// Key and value are inserted as they are, so they must not hold XML markup.
		return "<pair><java.lang.String>" + key + "</java.lang.String><java.lang.String>" + value + "</java.lang.String></pair>";
	}

	@BeforeAll
	static void start() throws Exception
	{
		// the AS2 partners: alice sends, the server (bob) receives
		TestKeys.make(tmp.toFile(), "alice", "bob");
		// Three free ports: the RMI registry, Tomcat's HTTP connector and Tomcat's shutdown
		// listener.
		rmiport = freePort();
		httpport = freePort();
		shutdownport = freePort();
		// Every daemon below binds into this one registry, so it must exist before the first
		// rebind.
		registry = LocateRegistry.createRegistry(rmiport);
		String registry_url = "rmi://127.0.0.1:" + rmiport + "/";
		for (String f : new String[] { "cfg.securitydaemon.xml", "users.xml", "contexts.xml" })
			Files.copy(Path.of("conf/securitydaemon", f), tmp.resolve(f));
		// The security daemon settings name their store files under conf/securitydaemon; they now
		// point at the copies in tmp.
		replace(tmp.resolve("cfg.securitydaemon.xml"), "conf/securitydaemon/", tmp + "/");
		String query = "select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].AuditRecord.sender='WEBTEST'";
		// The first download setting, alias1, selects audit records of sender WEBTEST, at most 100
		// per block, and sets status 118 on update, the value the status test expects; the query
		// is URL-encoded inside the braced list.
		String download = "{alias=alias1}{dbsuffix=" + registry_url + "DataServer}{queryfilter="
				+ java.net.URLEncoder.encode(query, "UTF-8") + "}{maxblocksize=100}{updatestatus=118}";
		// The user's pair as it stands in users.xml; the new download settings pair is appended
		// right after it.
		String user = "<java.lang.String><![CDATA[jcusername]]></java.lang.String>\n"
				+ "        <java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.String\">\n"
				+ "         <java.lang.String><![CDATA[jcommerce]]></java.lang.String>\n"
				+ "        </java.lang.reflect.Array>\n"
				+ "       </pair>";
		// The second setting, errors, selects records with status 106; the no-route test finds its
		// error record through it.
		String errors = "{alias=errors}{dbsuffix=" + registry_url + "DataServer}{queryfilter=" + java.net.URLEncoder.encode(
				"select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].AuditRecord.status=106", "UTF-8") + "}";
		replace(tmp.resolve("users.xml"), user, user + "<pair><java.lang.String>jcawqdownloadsettings</java.lang.String>"
				+ "<java.lang.reflect.Array dim=\"1\" length=\"2\" type=\"java.lang.String\"><java.lang.String><![CDATA[" + download
				+ "]]></java.lang.String><java.lang.String><![CDATA[" + errors + "]]></java.lang.String></java.lang.reflect.Array></pair>");
		CfgSecurityDaemon scfg = (CfgSecurityDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.securitydaemon.xml").toString());
		sdaemon = new SecurityDaemon(scfg);
		String sdurl = registry_url + scfg.get__suffix();
		// Bound under the suffix from its settings; sdurl is also written into the
		// ManagementDaemon settings.
		Naming.rebind(sdurl, sdaemon);

		// a ManagementDaemon without sub-daemons on the same registry, for ACTIONJCWEBQUERY
		Files.writeString(tmp.resolve("cfg.mgmntdaemon.xml"), "<cfg><be.obvovik.daemonmanager.CfgMgmntDaemon><suffix>JCManagementDaemon</suffix>"
				+ "<bindhostname>127.0.0.1</bindhostname><startrmi>false</startrmi><rmiport>" + rmiport + "</rmiport><securitydaemonurl>" + sdurl
				+ "</securitydaemonurl><logging><loggingconfig><be.obvovik.tools.CfgLogging><loglevel>3</loglevel><loggingimplementation "
				+ "instance=\"be.obvovik.tools.LoggingPluginFile\"><filename>" + tmp.resolve("jc.log") + "</filename></loggingimplementation>"
				+ "</be.obvovik.tools.CfgLogging></loggingconfig></logging><daemoncfgs length=\"0\"/><adminhosts length=\"1\">"
				+ "<java.lang.String>127.0.0.1</java.lang.String></adminhosts></be.obvovik.daemonmanager.CfgMgmntDaemon></cfg>");
		mgmntdaemon = ManagementDaemon.runDaemon(tmp.resolve("cfg.mgmntdaemon.xml").toString());

		// the DataServer as the ManagementDaemon starts it, [dataset1].AuditRecord in XML files, its dataset folders in tmp
		Files.copy(Path.of("conf/cfg.datasets.xml"), tmp.resolve("cfg.datasets.xml"));
		replace(tmp.resolve("cfg.datasets.xml"), "conf/datasets/", tmp + "/datasets/");
		Files.copy(Path.of("conf/datalayer/cfg.jcdataserver.xml"), tmp.resolve("cfg.jcdataserver.xml"));
		// Switches only the provider of AuditRecord to the XML file store; the match includes the
		// class name so other objects keep their provider.
		replace(tmp.resolve("cfg.jcdataserver.xml"), "<classname>be.obvovik.jc.core.AuditRecord</classname>\n     </objectinfo>\n     <provideralias>mariadb<",
				"<classname>be.obvovik.jc.core.AuditRecord</classname>\n     </objectinfo>\n     <provideralias>xmlfile<");
		replace(tmp.resolve("cfg.jcdataserver.xml"), "conf/cfg.datasets.xml", tmp.resolve("cfg.datasets.xml").toString());
		// createDirectories makes the XML database folder and returns its path, which goes into
		// the settings.
		replace(tmp.resolve("cfg.jcdataserver.xml"), "conf/datalayer/xmldb", Files.createDirectories(tmp.resolve("xmldb")).toString());
		// its SecurityDaemon (and any other daemon it names) on this registry
		replace(tmp.resolve("cfg.jcdataserver.xml"), "rmi://127.0.0.1:1099/", registry_url);
		dataserver = (JCDataServer) Xml2Java.loadSingleObject(tmp.resolve("cfg.jcdataserver.xml").toString());
		// The port from the settings is replaced by this registry's port before binding.
		dataserver.set__port(rmiport);
		Naming.rebind(registry_url + dataserver.get__suffix(), dataserver);
		// the audit content folders of an installed dataset
		assertTrue(be.obvovik.jc.core.DatasvrProperties.getDatasetProperties(dataserver, "dataset1").createRemoteAuditDirStructure());

		// the document router: EDIFACT ORDERS (rule 10, response 1) go to ActionJCInsert into [dataset1] of this registry
		for (String f : new String[] { "rules.xml", "responses.xml", "edistandards.xml" })
			Files.copy(Path.of("conf/docrouter", f), tmp.resolve(f));
		// The shipped responses reach the data server on the default RMI port; they now use this
		// registry.
		replace(tmp.resolve("responses.xml"), "127.0.0.1:1099", "127.0.0.1:" + rmiport);
		// documents from partner ACME (header rule 50, response 4) correlate with an audit record through ActionJCCorrelate
		replace(tmp.resolve("responses.xml"), "<id><![CDATA[4]]></id>\n     <classname><![CDATA[" + FileAction.class.getName() + "]]></classname>",
				"<id>4</id><classname>be.obvovik.comms.server.actions.ActionJCCorrelate</classname><parameters>" + pair("server", "127.0.0.1:" + rmiport)
				+ pair("suffix", "DataServer") + pair("dataset", "dataset1") + "</parameters><properties>" + pair("uniquefield", "auditno")
				+ "</properties>");
		Files.copy(Path.of("conf/cfg.drdaemon.xml"), tmp.resolve("cfg.drdaemon.xml"));
		replace(tmp.resolve("cfg.drdaemon.xml"), "conf/docrouter/", tmp + "/");
		replace(tmp.resolve("cfg.drdaemon.xml"), "conf/trace/dr.log", tmp.resolve("dr.log").toString());
		drdaemon = new DRDaemon((CfgDRDaemon) Xml2Java.loadSingleObject(tmp.resolve("cfg.drdaemon.xml").toString()));
		// Bound as DRDaemon, the name the JCConnector tests look up.
		Naming.rebind(registry_url + "DRDaemon", drdaemon);

		Path base = tmp.resolve("tomcat");
		copyTree(Path.of("conf/tomcat"), base);
		Path cfgfile = tmp.resolve("cfg.webdaemon.xml");
		Files.copy(Path.of("conf/cfg.webdaemon.xml"), cfgfile);
		// Tomcat's HTTP port 8080 and shutdown port 8005 become the free ports; stop sends
		// SHUTDOWN to the latter.
		replace(base.resolve("conf/server.xml"), "port=\"8080\"", "port=\"" + httpport + "\"");
		replace(base.resolve("conf/server.xml"), "port=\"8005\"", "port=\"" + shutdownport + "\"");
		// The web application reads the WebDaemon settings from the copied file, not from conf.
		replace(base.resolve("webapps/comms/WEB-INF/web.xml"), "conf/cfg.webdaemon.xml", cfgfile.toString());
		replace(cfgfile, "<dir_webserver_root>conf/tomcat<", "<dir_webserver_root>" + base + "<");
		// the SecurityDaemon and the DTDaemon (not running: no document tracking) on this registry
		replace(cfgfile, "rmi://127.0.0.1:1099/", registry_url);
		replace(cfgfile, "conf/tomcat/spool", base.resolve("spool").toString());
		replace(cfgfile, "conf/trace/cs.http.log", tmp.resolve("cs.http.log").toString());
		String actions = "";
		for (Class c : new Class[] { ActionQueryForDownload.class, ActionUpdateStatus.class, ActionIMSMessage.class, ActionNotification.class,
				ActionDefaultJCPush.class })
			actions += "<java.lang.String>" + c.getName() + "</java.lang.String>\n";
		// The shipped list holds 10 action classes; five more go ahead of them, so the length
		// attribute becomes 15 to match.
		replace(cfgfile, "<actions length=\"10\">", "<actions length=\"15\">\n" + actions);
		// a document the router finds no route for is audited as an error document by ACTIONDEFPUSH
		replace(cfgfile, "</cfgcommserver>", "<cfgcommserror><erroractions><pair><java.lang.String>DRACTION</java.lang.String><java.util.Hashtable>"
				+ pair("name", "ACTIONDEFPUSH") + pair("dataserverurl", registry_url + "DataServer") + pair("dataset", "dataset1")
				+ "<pair><java.lang.String>usercredentials</java.lang.String><be.obvovik.securitydaemon.BasicUserCredentials><userid>jcommerce"
				+ "</userid><password>admin</password></be.obvovik.securitydaemon.BasicUserCredentials></pair></java.util.Hashtable></pair>"
				+ "</erroractions></cfgcommserror>\n</cfgcommserver>");
		// ACTIONNOTIFICATION sends with the shipped notification runner settings, mail to GreenMail
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		String runner = Files.readString(Path.of("conf/notification/cfg.notificationrunner.xml"));
		// Cuts the runner settings from their element start up to the closing cfg tag, then points
		// port 3025 at GreenMail and the log into tmp.
		runner = runner.substring(runner.indexOf("<be.obvovik.comms.server.notification.CfgNotificationRunner>"),
				runner.indexOf("</cfg>")).replace("<port>3025<", "<port>" + mail.getSmtp().getPort() + "<")
				.replace("conf/trace/notification.log", tmp.resolve("notification.log").toString());
		// Registered as a reference under ACTIONNOTIFICATION, inserted right after the opening
		// tag.
		replace(cfgfile, "<cfgcommserver>", "<cfgcommserver>\n<references><pair><java.lang.String>ACTIONNOTIFICATION</java.lang.String>"
				+ runner + "</pair></references>");
		replace(cfgfile, "<rmiregistryport>1099<", "<rmiregistryport>" + rmiport + "<");
		// The alias mgmnt, used by the web query tests as urlalias, resolves to the
		// ManagementDaemon's URL.
		replace(cfgfile, "</cfgcommserver>", "<daemonurl_aliases>" + pair("mgmnt", registry_url + "JCManagementDaemon")
				+ "</daemonurl_aliases>\n</cfgcommserver>");
		// ACTIONBC transforms the request with a stylesheet of the cs_xsl folder
		Files.createDirectories(tmp.resolve("bcxsl"));
		// The stylesheet echoes the order request parameter and counts the spool files; the
		// bizConnect test expects order PO7 and one file.
		Files.writeString(tmp.resolve("bcxsl/echo.xsl"), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:bc=\"be.obvovik.comms.client.XSLTPluginBase\" extension-element-prefixes=\"bc\"><xsl:template match=\"/\"><bc:init/>"
				+ "<received order=\"{/bizconnect_cs_plugin/params/order}\" files=\"{count(/bizconnect_cs_plugin/spoolfile)}\"/>"
				+ "</xsl:template></xsl:stylesheet>");
		replace(cfgfile, "<cfgplugin>", "<cfgplugin>\n<cs_xsl>" + tmp.resolve("bcxsl") + "</cs_xsl>");
		// the private key of the AS2 receiver, to decrypt and to sign the MDN, in place of the shipped one
		replace(cfgfile, "target/as2/server.p12", tmp.resolve("bob.p12").toString());
		// The receiver key file is protected by TestKeys.PASSWORD, which replaces the shipped
		// password.
		replace(cfgfile, ">changeit<", ">" + TestKeys.PASSWORD + "<");
		// A new empty root certificate folder; the signer becomes trusted by its certificate
		// copied in next.
		replace(cfgfile, "<cfgcommserver>", "<cfgcommserver>\n<rootcertdir>" + Files.createDirectories(tmp.resolve("roots")) + "</rootcertdir>");
		// S/MIME signers are trusted through their certificate in the root certificate folder
		Files.copy(tmp.resolve("alice.cer"), tmp.resolve("roots/alice.cer"));

		// Started on its own thread; setup then waits up to 30 seconds, first for the servlet
		// instance or a start error, then for the HTTP port to accept a connection.
		webdaemon = new WebDaemon((CfgWebDaemon) Xml2Java.loadSingleObject(cfgfile.toString()));
		webthread = new Thread(webdaemon);
		webthread.start();
		long end = System.currentTimeMillis() + 30000;
		// Stops early on a start error, which the next assertion reports.
		while (webdaemon.servlet_instance == null && webdaemon.run_exception == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertNull(webdaemon.run_exception);
		assertNotNull(webdaemon.servlet_instance, "Tomcat loaded HttpServer");
		// The servlet can exist before the connector accepts; each refused connect retries after
		// 100 ms within the same 30-second deadline.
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
		// Tomcat is stopped only if its thread was started: it listens for SHUTDOWN on the
		// shutdown port, and the thread then gets up to 20 seconds to end.
		if (webthread != null) {
			try (Socket s = new Socket("127.0.0.1", shutdownport)) {
				s.getOutputStream().write("SHUTDOWN".getBytes());
			}
			webthread.join(20000);
			// Unexporting with force true frees each remote object even while calls run; the
			// registry goes last, releasing its port.
			UnicastRemoteObject.unexportObject(webdaemon, true);
		}
		if (drdaemon != null) UnicastRemoteObject.unexportObject(drdaemon, true);
		if (dataserver != null) UnicastRemoteObject.unexportObject(dataserver, true);
		if (mgmntdaemon != null) UnicastRemoteObject.unexportObject(mgmntdaemon, true);
		UnicastRemoteObject.unexportObject(sdaemon, true);
		UnicastRemoteObject.unexportObject(registry, true);
		if (mail != null) mail.stop();
	}

	@Test
	void as2MessageSignedAndEncryptedIsAnsweredWithASignedMDN() throws Exception
	{
		byte[] data = "UNB+UNOA:1+ALICE+BOB+261212:1200+1'\r\nUNZ+0+1'\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Path edi = tmp.resolve("order.edi");
		Files.write(edi, data);
		// the second action (ai2) stores the decrypted content; FileAction names are relative to 001_be
		File dir = new File("target/webactionstest");
		dir.mkdirs();
		// nanoTime keeps the file name unique per run; the finally block deletes the file, then
		// the folder, which only goes if empty.
		String name = "target/webactionstest/as2" + System.nanoTime() + ".edi";

		Hashtable props = new Hashtable();
		// Signed with the sender's key, encrypted for the receiver's certificate, and compressed.
		props.put("ediinttype", "signed_and_encrypted");
		props.put("privkeyfilename", tmp.resolve("alice.p12").toString());
		props.put("privkeypasswd", TestKeys.PASSWORD);
		props.put("recipientcertfilename", tmp.resolve("bob.cer").toString());
		props.put("from", "alice");
		props.put("to", "bob");
		props.put("subject", "order");
		props.put("compressed", "true");
		Hashtable params = new Hashtable();
		// EDIINTACTION unwraps the message, and ai2 names FILEACTION to post the plain content to
		// name.
		params.put("ai", "EDIINTACTION");
		params.put("ai2", "FILEACTION");
		params.put("fileaction", "post");
		params.put("filename", name);
		params.put("track", "0");
		Properties headers = new Properties();
		try {
			AS2MDNMessage mdn;
			try (InputStream in = Tools.postEDIINT("127.0.0.1", httpport, "/comms/HttpServer", "jcommerce", "admin", edi.toFile(),
					headers, props, params, null, false, null)) {
				mdn = Tools.parseMDN(in, headers);
			}
			// The stored file must equal the original bytes, so the content arrived unchanged
			// after unwrapping.
			assertArrayEquals(data, Files.readAllBytes(Path.of(name)));

			assertEquals("bob", mdn.getAS2From());
			assertEquals("alice", mdn.getAS2To());
			// The MDN must be signed by the server with the receiver key; verifying against the
			// public key of bob.cer checks that.
			assertTrue(mdn.getData() instanceof SignedContent, "" + mdn.getData());
			SignedContent sc = (SignedContent) mdn.getData();
			sc.verify(SecurityProvider.getX509Certificate(tmp.resolve("bob.cer").toFile()).getPublicKey());
			Hashtable report = mdn.getHeadersFromMimePart();
			assertEquals("automatic-action/MDN-sent-automatically;processed", report.get("Disposition"));
			assertEquals("processed", AS2MDNMessage.parseMDNDisposition((String) report.get("Disposition")).get(AS2MDNMessage.DISPOSITION_TYPE));
			// The MIC of the received content must name sha1 as its algorithm.
			assertTrue(((String) report.get("Received-content-MIC")).endsWith(", sha1"), "" + report);
		} finally {
			new File(name).delete();
			dir.delete();
		}
	}

	@Test
	void as2MessageWithPlainDataIsWrittenToTheDecryptedFile() throws Exception
	{
		byte[] data = "UNB+UNOA:1+ALICE+BOB+261212:1200+3'\r\nUNZ+0+3'\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Path edi = tmp.resolve("plain.edi");
		Files.write(edi, data);
		// Runs without the server: plain data with no key or certificates must come out unchanged
		// in the file named target plus .decrypt.0.
		AS2Message as2msg = new AS2Message();
		as2msg.setData(new javax.activation.FileDataSource(edi.toFile()));
		String target = tmp.resolve("plain.as2").toString();
		as2msg.writeDecryptedToFile(target, null, null, null);
		assertArrayEquals(data, Files.readAllBytes(Path.of(target + ".decrypt.0")));
	}

	@Test
	void as2MessageTheServerCannotDecryptIsAnsweredWithAFailedMDN() throws Exception
	{
		Path edi = tmp.resolve("other.edi");
		Files.write(edi, "UNB+UNOA:1+ALICE+CAROL+261212:1200+5'\r\n".getBytes(StandardCharsets.ISO_8859_1));
		Hashtable props = new Hashtable();
		props.put("ediinttype", "signed_and_encrypted");
		props.put("privkeyfilename", tmp.resolve("alice.p12").toString());
		props.put("privkeypasswd", TestKeys.PASSWORD);
		// encrypted for another partner than the server's key (bob)
		props.put("recipientcertfilename", tmp.resolve("alice.cer").toString());
		props.put("from", "alice");
		props.put("to", "bob");
		Hashtable params = new Hashtable();
		params.put("ai", "EDIINTACTION");
		params.put("ai2", "FILEACTION");
		params.put("track", "0");
		Properties headers = new Properties();
		AS2MDNMessage mdn;
		try (InputStream in = Tools.postEDIINT("127.0.0.1", httpport, "/comms/HttpServer", "jcommerce", "admin", edi.toFile(),
				headers, props, params, null, false, null)) {
			mdn = Tools.parseMDN(in, headers);
		}
		String disposition = (String) mdn.getHeadersFromMimePart().get("Disposition");
		// The disposition type must read failed; the full header is the failure message.
		assertEquals("failed", AS2MDNMessage.parseMDNDisposition(disposition).get(AS2MDNMessage.DISPOSITION_TYPE), disposition);
	}

	/** Sends a request to HttpServer as jcommerce; returns the status code, then the body. */
	static Object[] send(String method, String query, byte[] body, String... headers) throws Exception
	{
		// headers alternates names and values; Basic authentication with the fixed test
		// credentials is always added.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpport + "/comms/HttpServer?" + query).openConnection();
		c.setRequestMethod(method);
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("jcommerce:admin".getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			c.setDoOutput(true);
			// A body makes the request carry it as application/octet-stream.
			c.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream o = c.getOutputStream()) { o.write(body); }
		}
		int code = c.getResponseCode();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Codes of 400 and above give their body through the error stream, which may be null,
		// hence the check.
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			if (in != null) in.transferTo(b);
		}
		// The status code comes back boxed as an Integer, so assertEquals(200, r[0]) compares it
		// as an object.
		return new Object[] { code, b.toString(StandardCharsets.UTF_8) };
	}

	@Test
	void documentAuditedByJCInsertIsCorrelatedFoundByQueryForDownloadAndItsStatusUpdated() throws Exception
	{
		String orders = "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+ORDERS:D:96A:UN'BGM+220+PO1+9'UNT+3+1'UNZ+1+1'";
		// Audit fields travel as audit. query parameters; sender WEBTEST is what alias1 selects.
		Object[] r = send("POST", "ai=DRACTION&dr=docrouter1&track=0&audit.sender=WEBTEST&audit.receiver=RECEIVER", orders.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(200, r[0], "" + r[1]);
		// Without an auditno tag, replaceAll returns the whole body and the digit check below
		// fails.
		String auditno = ((String) r[1]).replaceAll("(?s).*<auditno>(\\d+)</auditno>.*", "$1");
		assertTrue(auditno.matches("\\d+"), "" + r[1]);

		// a reply from partner ACME names the record it answers
		r = send("POST", "ai=DRACTION&dr=docrouter1&track=0&audit.auditno=" + auditno + "&audit.customreference1=ACK1",
				"ORDRSP".getBytes(StandardCharsets.ISO_8859_1), "sender", "ACME");
		// The same auditno in the reply shows the record was found by that number, through the
		// response swapped in during setup.
		assertTrue(((String) r[1]).contains("<auditno>" + auditno + "</auditno>"), "" + r[1]);

		// Records of other tests may also be listed, so only contains checks are made.
		r = send("GET", "ai=ACTIONQUERYFORDOWNLOAD&track=0", null);
		assertEquals(200, r[0], "" + r[1]);
		assertTrue(((String) r[1]).contains("<auditno><![CDATA[" + auditno + "]]></auditno>"), "" + r[1]);
		assertTrue(((String) r[1]).contains("<customreference1><![CDATA[ACK1]]></customreference1>"), "" + r[1]);
		assertTrue(((String) r[1]).contains("<sender><![CDATA[WEBTEST]]></sender>"), "" + r[1]);

		// the downloaded record is marked with the status of the download settings
		r = send("GET", "ai=ACTIONUPDATESTATUS&track=0&auditno=" + auditno, null);
		assertEquals(200, r[0], "" + r[1]);
		// 118 is the updatestatus of the download settings made in start; the second query shows
		// it was stored.
		assertTrue(((String) r[1]).contains("<status><![CDATA[118]]></status>"), "" + r[1]);
		r = send("GET", "ai=ACTIONQUERYFORDOWNLOAD&track=0", null);
		assertTrue(((String) r[1]).contains("<status><![CDATA[118]]></status>"), "" + r[1]);
	}

	@Test
	void jcConnectorReachesTheDocumentRouterThroughTheHttpGateway() throws Exception
	{
		JCConnector conn = new JCConnector();
		conn.setTransportType(JCConnector.HTTP_TRANSPORT);
		// The gateway URL carries the credentials as query parameters.
		conn.setHTTPGatewayLocation("http://127.0.0.1:" + httpport + "/comms/HttpServer?user=jcommerce&password=admin");
		DRDaemonInterface dr = conn.connectToDRDaemon("127.0.0.1:" + rmiport, "DRDaemon");
		assertNotNull(dr, JCConnector.lasterrormessage);
		DocRouterRequest req = new DocRouterRequest();
		// An ORDERS interchange, the document type routed to ActionJCInsert in setup.
		req.preread_content = "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+ORDERS:D:96A:UN'UNT+2+1'UNZ+1+1'".getBytes(StandardCharsets.ISO_8859_1);
		req.contentsize = req.preread_content.length;
		DocRouterResponse resp = conn.getResponse(dr, req);
		assertNotNull(resp, JCConnector.lasterrormessage);
		assertEquals(ActionJCInsert.class.getName(), resp.get__classname());
	}

	@Test
	void jcConnectorRequestCarryingAClassOutsideTheProductAndTheJdkIsRefusedZippedOrNot() throws Exception
	{
		// Run once plainly and once with the zip: prefix on the gateway URL.
		for (String zip : new String[] { "", "zip:" }) {
			JCConnector conn = new JCConnector();
			conn.setTransportType(JCConnector.HTTP_TRANSPORT);
			conn.setHTTPGatewayLocation(zip + "http://127.0.0.1:" + httpport + "/comms/HttpServer?user=jcommerce&password=admin");
			DocRouterRequest req = new DocRouterRequest();
			req.preread_content = "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+ORDERS:D:96A:UN'UNT+2+1'UNZ+1+1'".getBytes(StandardCharsets.ISO_8859_1);
			req.contentsize = req.preread_content.length;
			req.requestprops = new Hashtable();
			// With an X500Principal in the request properties, getResponse must return null in
			// both cases.
			req.requestprops.put("signer", new X500Principal("CN=alice"));
			assertNull(conn.getResponse(conn.connectToDRDaemon("127.0.0.1:" + rmiport, "DRDaemon"), req), zip);
		}
	}

	@Test
	void smimeSignedPostIsVerifiedAndHandedToTheSecondAction() throws Exception
	{
		byte[] data = "UNB+UNOA:1+ALICE+BOB+261212:1200+2'\r\nUNZ+0+2'\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Path edi = tmp.resolve("signed.edi");
		Files.write(edi, data);
		File dir = new File("target/webactionstest");
		dir.mkdirs();
		String name = "target/webactionstest/smime" + System.nanoTime() + ".edi";
		Hashtable props = new Hashtable();
		// Signed only, with the sender key; the server trusts the signer through the certificate
		// placed in the root certificate folder.
		props.put("smimetype", "signed");
		props.put("privkeyfilename", tmp.resolve("alice.p12").toString());
		props.put("privkeypasswd", TestKeys.PASSWORD);
		Hashtable params = new Hashtable();
		params.put("ai", "SMIMEACTION");
		params.put("ai2", "FILEACTION");
		params.put("fileaction", "post");
		params.put("filename", name);
		params.put("track", "0");
		try {
			try (InputStream in = Tools.post("127.0.0.1", httpport, "/comms/HttpServer", "jcommerce", "admin", edi.toFile(),
					new Hashtable(), props, params, null, false, null)) {
				// SMIMEACTION checks the signature, and FILEACTION's reply text comes back.
				assertEquals("<html>OK:put/post</html>", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
			}
			assertArrayEquals(data, Files.readAllBytes(Path.of(name)));
		} finally {
			new File(name).delete();
			dir.delete();
		}
	}

	@Test
	void xmlOrderIsStoredByFileActionAndAnUnknownDocumentAnsweredWithItsRoute() throws Exception
	{
		// The shipped sample order, relative to the working folder.
		byte[] order = Files.readAllBytes(Path.of("conf/dommapper/order.xml"));
		File dir = new File("target/webactionstest");
		dir.mkdirs();
		String name = "target/webactionstest/order" + System.nanoTime() + ".xml";
		try {
			// Without dr, the fileaction and filename parameters store the posted XML; the file
			// must equal the posted bytes.
			Object[] r = send("POST", "ai=DRACTION&track=0&fileaction=post&filename=" + name, order);
			assertEquals("<html>OK:put/post</html>", r[1]);
			assertArrayEquals(order, Files.readAllBytes(Path.of(name)));
		} finally {
			new File(name).delete();
			dir.delete();
		}

		// Text no rule recognizes; rootname=route asks for the route as XML, whose name reads no
		// match.
		Object[] r = send("POST", "ai=DRACTION&track=0&rootname=route", "just some text nobody knows\n".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(200, r[0], "" + r[1]);
		assertTrue(((String) r[1]).contains("<route>"), "" + r[1]);
		assertTrue(((String) r[1]).contains("<name>no match</name>"), "" + r[1]);
	}

	@Test
	void imsMessageBodyIsHandedToTheSecondAction() throws Exception
	{
		be.obvovik.jc.core.IMSMessage ims = new be.obvovik.jc.core.IMSMessage();
		// The posted bytes are the message as the IMS helper writes it, and ACTIONIMSMESSAGE must
		// hand the plain data on to FILEACTION.
		ims.setFormat("MQIMSVS");
		ims.setMaxsegmentlength(32000);
		byte[] data = "UNB+UNOA:1+IMS+BOB+261212:1200+3'UNZ+0+3'".getBytes(StandardCharsets.ISO_8859_1);
		ims.setData(data);
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		ims.writeMessage(msg, true, false);
		File dir = new File("target/webactionstest");
		dir.mkdirs();
		String name = "target/webactionstest/ims" + System.nanoTime() + ".edi";
		try {
			Object[] r = send("POST", "ai=ACTIONIMSMESSAGE&ai2=FILEACTION&fileaction=post&track=0&filename=" + name, msg.toByteArray());
			assertEquals(200, r[0], "" + r[1]);
			assertArrayEquals(data, Files.readAllBytes(Path.of(name)));
		} finally {
			new File(name).delete();
			dir.delete();
		}
	}

	@Test
	void notificationPostedIsSentByMail() throws Exception
	{
		// A Notification as XML for SMTP, with from and to addresses in GreenMail's localhost
		// domain.
		String n = "<notification><be.obvovik.jc.core.Notification><id>web-1</id><protocol>SMTP</protocol>"
				+ "<from>notification@localhost</from><to>bob@localhost</to><subject>order 4 received</subject>"
				+ "<bodytext>Your order 4 was received.</bodytext></be.obvovik.jc.core.Notification></notification>";
		Object[] r = send("POST", "ai=ACTIONNOTIFICATION&track=0", n.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, r[0], "" + r[1]);
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		// No other test here sends mail, so message 0 is this notification.
		assertEquals("order 4 received", mail.getReceivedMessages()[0].getSubject());
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Your order 4 was received."));
	}

	@Test
	void webQueryConnectsToTheManagementDaemonAndListsItsDaemons() throws Exception
	{
		// urlalias mgmnt is the alias added in start; listdaemons must answer with stats naming
		// the ManagementDaemon URL.
		Object[] r = send("GET", "ai=ACTIONJCWEBQUERY&track=0&action=connect&urlalias=mgmnt&actionconnect=listdaemons", null);
		assertEquals(200, r[0], "" + r[1]);
		assertTrue(((String) r[1]).contains("<stats>"), "" + r[1]);
		assertTrue(((String) r[1]).contains("rmi://127.0.0.1:" + rmiport + "/JCManagementDaemon"), "" + r[1]);
	}

	@Test
	void webQuerySyncAddsTheQueryParameterToTheFilterOfTheDownloadSettings() throws Exception
	{
		String orders = "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+ORDERS:D:96A:UN'BGM+220+PO2+9'UNT+3+1'UNZ+1+1'";
		// Two records with receiver SYNCRCV, one from sender WEBTEST and one from SYNCOTHER.
		Object[] r = send("POST", "ai=DRACTION&dr=docrouter1&track=0&audit.sender=WEBTEST&audit.receiver=SYNCRCV", orders.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(200, r[0], "" + r[1]);
		r = send("POST", "ai=DRACTION&dr=docrouter1&track=0&audit.sender=SYNCOTHER&audit.receiver=SYNCRCV", orders.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(200, r[0], "" + r[1]);

		// alias1 selects the records of sender WEBTEST; the query parameter narrows them to receiver SYNCRCV
		String query = java.net.URLEncoder.encode("and [dataset1].AuditRecord.receiver='SYNCRCV'", "UTF-8");
		// With alias1 (sender WEBTEST) plus the added receiver condition only the first record may
		// come back: no SYNCOTHER shows the alias filter held, and no receiver RECEIVER, as the
		// correlation test writes for sender WEBTEST, shows the added condition held.
		r = send("GET", "ai=ACTIONJCWEBQUERY&track=0&action=connect&urlalias=mgmnt&actionconnect=jcsync&jcalias=alias1&syncstamp=1&query=" + query, null);
		assertEquals(200, r[0], "" + r[1]);
		assertFalse(((String) r[1]).contains("<cs_error>"), "" + r[1]);
		assertTrue(((String) r[1]).contains("<![CDATA[SYNCRCV]]>"), "" + r[1]);
		assertFalse(((String) r[1]).contains("SYNCOTHER"), "" + r[1]);
		assertFalse(((String) r[1]).contains("<![CDATA[RECEIVER]]>"), "" + r[1]);
	}

	@Test
	void bizConnectTransformsTheRequestWithItsStylesheet() throws Exception
	{
		// The body becomes the one spool file; echo.xsl from setup writes the order parameter and
		// the spool file count.
		Object[] r = send("POST", "ai=ACTIONBC&track=0&bcxsl=echo.xsl&order=PO7", "UNB+UNOA:1+A+B'".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(200, r[0], "" + r[1]);
		assertTrue(((String) r[1]).matches("(?s).*<received files=\"1\" order=\"PO7\"/>.*"), "" + r[1]);
	}

	@Test
	void documentWithoutRouteIsAuditedAsErrorDocument() throws Exception
	{
		String invoic = "UNB+UNOA:1+SENDER+RECEIVER+200101:1200+1'UNH+1+INVOIC:D:96A:UN'UNT+2+1'UNZ+1+1'";
		// INVOIC has no route; the Subject parameter noroute is later found as intchgindividual of
		// the error record.
		Object[] r = send("POST", "ai=DRACTION&dr=docrouter1&track=0&Subject=noroute", invoic.getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(((String) r[1]).contains("<cs_error>"), "" + r[1]);
		assertTrue(((String) r[1]).contains("returned no response"), "" + r[1]);

		// The errors alias selects status 106, so the record ACTIONDEFPUSH wrote must carry that
		// status; its sender is the user id of the error action's credentials.
		r = send("GET", "ai=ACTIONQUERYFORDOWNLOAD&track=0&jcalias=errors", null);
		assertEquals(200, r[0], "" + r[1]);
		assertTrue(((String) r[1]).contains("<intchgindividual><![CDATA[noroute]]></intchgindividual>"), "" + r[1]);
		assertTrue(((String) r[1]).contains("<sender><![CDATA[jcommerce]]></sender>"), "" + r[1]);
	}
}
