/*
 * Runs the e-signing stylesheet against a local signing service. keytool first creates an RSA key
 * pair in a PKCS12 store in the temporary directory, and a PDF is rendered from an XSL-FO sample.
 * The service starts with that store on a free port. The stylesheet is given the service URL, key
 * alias and file paths as parameters. The test expects the output true;true, a signed PDF that
 * still starts with %PDF and has a /ByteRange entry, and a XAdES file holding a SignatureValue.
 */
package be.obvovik.dommapper.engine.liaison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.Logging;
import be.obvovik.xslfo.apache.XslFoProcesser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** the e-signing extensions against the local signing service of stubs (esign.SignatureService) on 127.0.0.1 */
class DefaultESigningSignVerifyPluginTest {

	@Test
	void stylesheetSignsAPdfAndGetsAXadesSignature(@TempDir Path tmp) throws Exception {
		Path p12 = tmp.resolve("signer.p12");
		// The JDK's own keytool is found through java.home, so no tool has to be on the PATH.
		Process kt = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias",
				"signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Sample Signer", "-validity", "30", "-storetype", "PKCS12",
				"-keystore", p12.toString(), "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).start();
		// Errors are merged into standard output, which is read to the end before waitFor so a
		// full pipe cannot stall keytool.
		kt.getInputStream().readAllBytes();
		assertEquals(0, kt.waitFor());
		Path pdf = tmp.resolve("sample.pdf");
		new XslFoProcesser().doRun("conf/xslfo/sample.fo", pdf.toString(), "pdf");

		// Port 0 lets the service take a free port, read back from its server socket for the URL.
		SimpleAxisServer server = esign.SignatureService.start(0, p12.toString(), "secret");
		try {
			Properties params = new Properties();
			params.put("url", "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/axis/services/SignatureService");
			params.put("key", "signer");
			params.put("pdf", pdf.toString());
			params.put("signedpdf", tmp.resolve("signed.pdf").toString());
			params.put("file", "conf/dommapper/order.xml");
			params.put("xades", tmp.resolve("order.xades.xml").toString());
			DomEngine engine = new DomEngine();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream xsl = new FileInputStream("conf/dommapper/esign.xsl")) {
				engine.applyXsl2Dom(engine.convertXml2Dom(new ByteArrayInputStream("<x/>".getBytes(StandardCharsets.US_ASCII)), false),
						xsl, out, null, null, params, null, null, new Logging(), null, null, null);
			}
			assertEquals("true;true", out.toString(StandardCharsets.UTF_8));
			String signed = new String(Files.readAllBytes(tmp.resolve("signed.pdf")), StandardCharsets.ISO_8859_1);
			// /ByteRange marks the bytes a PDF signature covers, so its presence shows a signature
			// was embedded.
			assertTrue(signed.startsWith("%PDF") && signed.contains("/ByteRange"), "no signed PDF");
			String xades = new String(Files.readAllBytes(tmp.resolve("order.xades.xml")), StandardCharsets.UTF_8);
			assertTrue(xades.contains("SignatureValue"), xades);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}
