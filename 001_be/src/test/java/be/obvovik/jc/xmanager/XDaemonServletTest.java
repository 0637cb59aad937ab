/*
 * Starts the web daemon's Tomcat on fixed ports from a temporary directory, then drives
 * XDaemonServlet over plain HTTP. The test writes an XML order and a stylesheet into tmp and asks
 * the servlet to transform them with a stylesheet parameter. It checks the exact output, then
 * checks that the history action mentions the stylesheet path. The history call only sees the
 * transformation because both requests go to the same running server inside one try block.
 */
package be.obvovik.jc.xmanager;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.daemonmanager.TestServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * XDaemonServlet in the WebDaemon's Tomcat (a copy of conf/tomcat on ports 25012/25013): ?action=transform
 * transforms an XML file with an XSL file and answers the result, ?action=history then lists that transformation.
 */
class XDaemonServletTest extends TestServer.Case
{
	static final int RMIPORT = 25011, HTTPPORT = 25012, SHUTDOWNPORT = 25013;

	/**
	 * Sends a GET with the query appended as is, so callers must URL-encode the values themselves.
	 * Any status other than 200 fails the test before the body is read, and the body is decoded as
	 * UTF-8.
	 */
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
		try (TestServer.Web web = new TestServer.Web(tmp, RMIPORT, HTTPPORT, SHUTDOWNPORT)) {
			web.start();

			String out = get("action=transform&who=acme&xml=" + URLEncoder.encode(xml.toString(), "UTF-8")
					+ "&xsl=" + URLEncoder.encode(xsl.toString(), "UTF-8"));
			assertEquals("<items for=\"acme\"><item n=\"2\">bolt</item><item n=\"5\">nut</item></items>", out.trim());
			String history = get("action=history");
			assertTrue(history.contains(xsl.toString()), history);
		}
	}
}
