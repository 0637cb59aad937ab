/*
 * Checks the XSLEnvironment extensions called from stylesheets: left padding, storing values and
 * writing a log file, and the error raised when an extension element lacks a parameter.
 * transform() parses the sample order, runs the given stylesheet on it with the given parameters
 * and returns the output as UTF-8 text.
 */
package be.obvovik.dommapper.engine.liaison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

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
import org.w3c.dom.Document;

class XSLEnvironmentTest {

	private static String transform(InputStream xsl, Properties params) throws Exception {
		DomEngine engine = new DomEngine();
		Document doc;
		try (InputStream xml = new FileInputStream("conf/dommapper/order.xml")) {
			doc = engine.convertXml2Dom(xml, false);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		engine.applyXsl2Dom(doc, xsl, out, null, null, params, null, null, new Logging(), null, null, null);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void extensionsPadStoreAndWriteFiles(@TempDir Path tmp) throws Exception {
		Properties params = new Properties();
		params.put("log", tmp.resolve("order.log").toString());
		String out;
		try (InputStream xsl = new FileInputStream("conf/dommapper/extensions.xsl")) {
			out = transform(xsl, params);
		}
		// Quantities 12 and 3 come out left-padded with zeros to six digits, each followed by the
		// same second value on both lines.
		assertEquals("000012;5412345000013\n000003;5412345000013\n", out);
		// The log lines end with StringTools' platform line terminator, so the expected text is
		// built with it instead of a fixed \n.
		String lt = new String(StringTools.getLineTerminator());
		assertEquals("line 1: 5412345000020" + lt + "line 2: 5412345000037" + lt,
				new String(Files.readAllBytes(tmp.resolve("order.log")), StandardCharsets.UTF_8));
	}

	@Test
	void aMissingParameterStopsTheTransformWithTheExtensionsError() {
		String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
				+ " xmlns:env='xalan://be.obvovik.dommapper.engine.liaison.XSLEnvironment' extension-element-prefixes='env'>"
				+ "<xsl:template match='/'><env:padleft data='1' length='4'/></xsl:template></xsl:stylesheet>";
		// The extension's failure must surface as ExceptionDomEngine with its message kept, not as
		// an output.
		ExceptionDomEngine e = assertThrows(ExceptionDomEngine.class,
				() -> transform(new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)), null));
		assertTrue(e.getMessage().contains("XSLEnvironment ERROR: padleft: missing parameter"), e.getMessage());
	}
}
