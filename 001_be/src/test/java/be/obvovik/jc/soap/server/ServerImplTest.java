package be.obvovik.jc.soap.server;

import static be.obvovik.daemonmanager.TestServer.replace;
import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.daemonmanager.TestServer;
import be.obvovik.jc.soap.client.DynamicSoapClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * The SOAP gateway: the WebDaemon's Tomcat (a copy of conf/tomcat on ports 27002/27003) serves the Axis service
 * JCSOAP of the soap webapp; DynamicSoapClient calls it as user soapclient, ServerImpl posts each request on to
 * HttpServer of the comms webapp, whose ACTIONJCWEBQUERY reaches the ManagementDaemon and the DataServer through the
 * url aliases mgmnturl1 and dburl1 of the shipped settings. The server runs in its own JVM: [dataset1].AuditRecord in
 * XML files, the audit files through the disk provider and the JCDbDaemon, the document tracker.
 */
public class ServerImplTest extends TestServer.Case
{
	/**
	 * These ports are fixed because the copied Tomcat configuration and cfg.webdaemon.xml are
	 * edited to name them. They differ from the 25011-25013 of XDaemonServletTest.
	 */
	static final int RMIPORT = 27001, HTTPPORT = 27002, SHUTDOWNPORT = 27003;

	/** The user DynamicSoapClient logs on as: ACTIONJCWEBQUERY only, reading audits and files, its download settings alias1. */
	static final String SOAPCLIENT = "<be.obvovik.securitydaemon.xml.XmlProfile><properties>"
			+ prop("jcusername", "soapclient") + prop("cn", "soapclient") + prop("sn", "soapclient") + prop("jcpermissionname", "jc")
			+ prop("jcpermissionlevel", "124") + prop("jccollectionpermissions", "{dataset1.AuditRecord=RW},{dataset1.AuditFile=R}")
			+ prop("jcawqdownloadsettings", "{alias=alias1}{dataset=dataset1}{queryfilter=select [dataset1].AuditRecord from [dataset1].AuditRecord"
					+ " where [dataset1].AuditRecord.status=100}{maxblocksize=100}{updatestatus=118}")
			+ "<pair><java.lang.String>userpassword</java.lang.String><java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.Object\">"
			+ "<java.lang.reflect.Array dim=\"1\" type=\"byte\"><byte>80</byte><byte>65</byte><byte>83</byte><byte>83</byte><byte>87</byte>"
			+ "<byte>79</byte><byte>82</byte><byte>68</byte></java.lang.reflect.Array></java.lang.reflect.Array></pair>"
			+ "</properties><name>soapclient</name></be.obvovik.securitydaemon.xml.XmlProfile>";

	/**
	 * Builds one profile property in the form XmlProfile stores: a one-element String array. The
	 * value sits in CDATA, so it needs no XML escaping.
	 */
	static String prop(String key, String value)
	{
		return "<pair><java.lang.String>" + key + "</java.lang.String><java.lang.reflect.Array dim=\"1\" length=\"1\" type=\"java.lang.String\">"
				+ "<java.lang.String><![CDATA[" + value + "]]></java.lang.String></java.lang.reflect.Array></pair>";
	}

	/** The server with audits 31 and 33 waiting for download (status 100, with their MRT files) and 32 downloaded; then the web daemon on it. */
	TestServer.Web start() throws Exception
	{
		server = new TestServer(tmp);
		Path users = tmp.resolve("securitydaemon/users.xml");
		// The guard keeps a repeated start on the same directory from inserting soapclient and its
		// context a second time.
		if (!Files.readString(users).contains("soapclient")) {
			// The children count is raised together with the insert and must stay equal to the
			// number of profiles.
			replace(users, "<children length=\"2\">", "<children length=\"3\">" + SOAPCLIENT);
			// The context webdaemon.actionjcwebquery enables only soapclient, the user both the
			// SOAP calls and the web query below log on as.
			replace(tmp.resolve("securitydaemon/contexts.xml"), "<data_table>", "<data_table><pair><java.lang.String>webdaemon.actionjcwebquery"
					+ "</java.lang.String><be.obvovik.securitydaemon.xml.DaemonContext><name>webdaemon.actionjcwebquery</name><port>-1</port>"
					+ "<type>11</type><enabledusers><java.lang.String>soapclient</java.lang.String></enabledusers>"
					+ "</be.obvovik.securitydaemon.xml.DaemonContext></pair>");
		}
		String audits = "";
		// Audits 31 and 33 have status 100, so alias1's queryfilter selects them. Audit 32 already
		// carries updatestatus 118 and must not be downloaded.
		for (int[] a : new int[][] { { 31, 100 }, { 32, 118 }, { 33, 100 } })
			audits += "<be.obvovik.jc.core.AuditRecord><auditno>" + a[0] + "</auditno><sender>SOAPTEST</sender><status>" + a[1]
					+ "</status></be.obvovik.jc.core.AuditRecord>";
		String xmlfile = server.xmlfile();
		server.write("xmldb/dataset1_AuditRecord.xml", "<datalayer><be.obvovik.databinding.Wrapper><data_vector>" + audits
				+ "</data_vector></be.obvovik.databinding.Wrapper></datalayer>");
		// Each MRT file is named by the audit number padded to eight digits. Only 31 and 33 get
		// one, since downloadjcfile is asked only for the selected audits.
		server.write("datasets/dataset1/audit/out/mrt/00000031.mrt", "MRT OF AUDIT 31");
		server.write("datasets/dataset1/audit/out/mrt/00000033.mrt", "MRT OF AUDIT 33");
		// The disk provider serves AuditFile through the JCDbDaemon and finds its audits in the
		// same xmldb store the xmlfile provider uses.
		String disk = "<be.obvovik.datalayer.provider.disk.DiskDataProvider><alias>disk</alias><serverurl>" + server.url + "JCDbDaemon</serverurl>"
				+ "<auditprovider instance=\"be.obvovik.datalayer.provider.xmlfile.XmlDataProvider\"><alias>xmlfile</alias><dirname>" + tmp.resolve("xmldb")
				+ "</dirname></auditprovider></be.obvovik.datalayer.provider.disk.DiskDataProvider>";
		// AuditRecord comes from xmlfile and AuditFile from disk, matching the collections in
		// soapclient's permissions.
		server.start("JCDbDaemon DataServer SDaemon JCManagementDaemon DTDaemon", server.dbDaemon(), server.dataServer("cfg.datasets.xml",
				new String[] { xmlfile, disk }, TestServer.pool("AuditRecord", "", "xmlfile"), TestServer.pool("AuditFile", "", "disk")),
				server.conf("cfg.dtdaemon.xml"));

		TestServer.Web web = new TestServer.Web(tmp, RMIPORT, HTTPPORT, SHUTDOWNPORT);
		// The soap webapp posts to HttpServer at a fixed address and traces into conf/trace. Both
		// are redirected here to this test's port and to the tmp trace directory, where the trace
		// assertion looks.
		replace(web.base.resolve("webapps/soap/WEB-INF/web.xml"), "127.0.0.1:8080", "127.0.0.1:" + HTTPPORT);
		replace(web.base.resolve("webapps/soap/WEB-INF/web.xml"), "conf/trace", tmp.resolve("trace").toString());
		// the web daemon logs users on with the server's security daemon; its url aliases name the server's daemons
		replace(tmp.resolve("cfg.webdaemon.xml"), "rmi://127.0.0.1:" + RMIPORT + "/SDaemon", server.url + "SDaemon");
		replace(tmp.resolve("cfg.webdaemon.xml"), "rmi://127.0.0.1:1099/", server.url);
		web.start();
		return web;
	}

	@Test
	void dynamicSoapClientDownloadsTheAuditsOfItsDownloadSettingsAndTheWebQuerySelectsThem() throws Exception
	{
		// System.out and the default CookieHandler are JVM-wide. They are saved here and put back
		// in finally.
		PrintStream out = System.out;
		CookieHandler cookies = CookieHandler.getDefault();
		try (TestServer.Web web = start()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// DynamicSoapClient prints what it downloads, for example "Audit:31:SOAPTEST". The
			// output is captured so it can be checked.
			System.setOut(new PrintStream(b, true));
			DynamicSoapClient.main(new String[] { "http://127.0.0.1:" + HTTPPORT + "/soap/services/JCSOAP?wsdl" });
			// System.out is restored at once so later output reaches the console. finally restores
			// it again if main throws.
			System.setOut(out);
			String printed = b.toString();
			// downloadjcquery: the audits of alias1's query, as Audit beans
			assertTrue(printed.contains("Audit:31:SOAPTEST") && printed.contains("Audit:33:SOAPTEST"), printed);
			assertFalse(printed.contains("Audit:32:"), printed);
			// downloadjcfile: each audit's MRT file, saved by the client as auditno.time.mrt
			for (int a : new int[] { 31, 33 }) {
				// The client saves into the working directory, not into tmp. finally deletes these
				// files even after a failure.
				File[] saved = new File(".").listFiles((d, n) -> n.matches(a + "\\.\\d+\\.mrt"));
				assertEquals(1, saved.length, printed);
				assertEquals("MRT OF AUDIT " + a, Files.readString(saved[0].toPath()));
			}
			// downloadjcupdate: both marked downloaded with the status of alias1
			String stored = Files.readString(tmp.resolve("xmldb/dataset1_AuditRecord.xml"));
			assertFalse(stored.contains("<status><![CDATA[100]]></status>"), stored);
			// split with limit -1 keeps trailing empty parts, so the number of parts minus 1
			// counts the occurrences. Audit 32 already had 118, and 31 and 33 gained it, giving 3.
			assertEquals(3, stored.split("<status><!\\[CDATA\\[118]]></status>", -1).length - 1, stored);
			// ServerHandler, deployed with the service, traced the requests and the responses
			try (var names = Files.list(tmp.resolve("trace"))) {
				assertTrue(names.filter(f -> f.getFileName().toString().startsWith("jcsoap.resp.")).count() > 0);
			}

			// the web query itself (another path of ACTIONJCWEBQUERY), in one web session: connect, dbconnect, select
			String query = URLEncoder.encode("select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].AuditRecord.auditno>31", "UTF-8");
			String answer = "";
			// A fresh CookieManager carries the session cookie across the three requests, so
			// dbconnect and select run in the session that connect opened.
			CookieHandler.setDefault(new CookieManager());
			for (String q : new String[] { "action=connect&urlalias=mgmnturl1", "action=dbconnect&urlalias2=dburl1&dataset=dataset1",
					"action=select&collectionname=audits&classname=be.obvovik.jc.core.AuditRecord&order=true&orderstring=auditno&query=" + query }) {
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTPPORT + "/comms/HttpServer?ai=ACTIONJCWEBQUERY&" + q).openConnection();
				c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("soapclient:PASSWORD".getBytes()));
				assertEquals(200, c.getResponseCode());
				answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
				// The status alone is asserted to be 200, so an error answer is recognised by its
				// cs_error text.
				assertFalse(answer.contains("cs_error"), answer);
			}
			// auditno>31, ordered by auditno, gives 32 before 33. Audit 32 appears even though it
			// was downloaded, because this query applies only its own where clause.
			assertTrue(answer.matches("(?s).*<auditno><!\\[CDATA\\[32]]></auditno>.*<auditno><!\\[CDATA\\[33]]></auditno>.*"), answer);
			assertFalse(answer.contains("<auditno><![CDATA[31]]></auditno>"), answer);
		} finally {
			CookieHandler.setDefault(cookies);
			System.setOut(out);
			// The pattern matches only the files saved for audits 31 and 33.
			for (File f : new File(".").listFiles((d, n) -> n.matches("3[13]\\.\\d+\\.mrt")))
				f.delete();
		}
	}
}
