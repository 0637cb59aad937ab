/*
 * Checks SimpleHttp against a JDK HttpServer on a free loopback port that echoes the request
 * method, Authorization header, Content-Type header and body, separated by spaces. A fresh server
 * is started before and stopped after each test.
 */
package be.obvovik.tools.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class SimpleHttpTest {

	private HttpServer server;
	private String url;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/httpserver", ex -> {
			String r = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Authorization") + " "
					+ ex.getRequestHeaders().getFirst("Content-Type") + " " + new String(ex.getRequestBody().readAllBytes());
			// The length is a char count, which equals the byte count only because the echoed text
			// is ASCII.
			ex.sendResponseHeaders(200, r.length());
			ex.getResponseBody().write(r.getBytes());
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/httpserver";
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	@Test
	void aPostCarriesBodyHeadersAndBasicAuthentication() throws Exception {
		Hashtable h = new Hashtable();
		h.put("Content-Type", "application/edi");
		InputStream in = SimpleHttp.postUrl(url, "user", "pw", new ByteArrayInputStream("UNB+UNOA:1'".getBytes()), h, false);
		// The Authorization value must be Basic authentication built from the user and password
		// passed in.
		assertEquals("POST Basic dXNlcjpwdw== application/edi UNB+UNOA:1'", new String(in.readAllBytes()));
		in.close();
		// The GET sends no Content-Type, echoed as null, and an empty body; fetchURLAsString ends
		// the response line with the line separator.
		assertEquals("GET Basic dXNlcjpwdw== null " + System.lineSeparator(), SimpleHttp.fetchURLAsString(url, "user", "pw"));
		// An unmapped path gets a 404 from HttpServer, and fetchURLAsString returns null for it.
		assertNull(SimpleHttp.fetchURLAsString(url.replace("/httpserver", "/missing"), "user", "pw"));
	}
}
