/*
 * Signs a small file through signverify.xsl with a fresh PKCS12 key and checks that verifying
 * gives the original bytes back. One byte of the signed file is then changed, and verification
 * must fail. run() drives both passes the same way: a bare <x/> document, the stylesheet and its
 * parameters go through DomEngine, and the output returns as UTF-8 text. The test expects that
 * text to hold the sign result and the verify result separated by a semicolon.
 */
package be.obvovik.dommapper.engine.liaison;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultSignVerifyPluginTest {

	private static String run(Properties params) throws Exception {
		DomEngine engine = new DomEngine();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream xsl = new FileInputStream("conf/dommapper/signverify.xsl")) {
			engine.applyXsl2Dom(engine.convertXml2Dom(new ByteArrayInputStream("<x/>".getBytes(StandardCharsets.US_ASCII)), false), xsl,
					out, null, null, params, null, null, new Logging(), null, null, null);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void signedFileVerifiesAndATamperedOneDoesNot(@TempDir Path tmp) throws Exception {
		Path p12 = tmp.resolve("sender.p12");
		Process kt = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias",
				"sender", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Sample Sender", "-validity", "30", "-storetype", "PKCS12",
				"-keystore", p12.toString(), "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).start();
		kt.getInputStream().readAllBytes();
		assertEquals(0, kt.waitFor());
		// Short EDIFACT header content containing RECEIVER, the text the tampering step searches
		// for.
		byte[] data = "UNB+UNOA:3+SENDER+RECEIVER+261212:1200+1'".getBytes(StandardCharsets.US_ASCII);
		Files.write(tmp.resolve("data.edi"), data);
		Properties params = new Properties();
		params.put("in", tmp.resolve("data.edi").toString());
		params.put("signed", tmp.resolve("data.p7m").toString());
		params.put("out", tmp.resolve("data.out").toString());
		params.put("p12", p12.toString());
		params.put("pass", "secret");
		// With base64 off, the test relies on the content standing as plain bytes inside data.p7m,
		// where indexOf can find it.
		params.put("base64", "false");
		assertEquals("true;true", run(params));
		assertArrayEquals(data, Files.readAllBytes(tmp.resolve("data.out")));

		// the signature no longer fits once a byte of the signed content changes
		byte[] signed = Files.readAllBytes(tmp.resolve("data.p7m"));
		// ISO-8859-1 maps each byte to exactly one char, so the char index found is also the byte
		// index into signed.
		String s = new String(signed, StandardCharsets.ISO_8859_1);
		int at = s.indexOf("RECEIVER");
		// Only one letter of the embedded content changes; the signature bytes stay as they were.
		signed[at] = 'X';
		Files.write(tmp.resolve("data.p7m"), signed);
		params.put("in", tmp.resolve("nosuchfile").toString()); // so that the sign step leaves data.p7m as it is
		String result = run(params);
		// signing a missing file fails; verifying the changed file fails on its digest
		assertTrue(result.startsWith("false: ") && result.contains(";false: Signature verification failed"), result);
	}
}
