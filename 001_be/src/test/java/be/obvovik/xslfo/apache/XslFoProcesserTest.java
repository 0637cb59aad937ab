/*
 * Renders a shipped XSL-FO sample through XslFoProcesser and reads the PDF text back with the
 * external pdftotext tool, which must be on the path. It also checks that an unknown output type
 * raises an IOException and creates no file.
 */
package be.obvovik.xslfo.apache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XslFoProcesserTest {

	@Test
	void foFileBecomesAPdfWhoseTextReadsRight(@TempDir Path tmp) throws Exception {
		File pdf = tmp.resolve("sample.pdf").toFile();
		XslFoProcesser.main(new String[] { "conf/xslfo/sample.fo", "pdf", pdf.getPath() });

		// "-" makes pdftotext write the text to standard output; stderr is merged so any tool
		// error shows in the assertion message.
		Process p = new ProcessBuilder("pdftotext", pdf.getPath(), "-").redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), text);
		assertTrue(text.contains("Delivery note 4711"), text);
		assertTrue(text.contains("Article 5412345000013 quantity 12"), text);
	}

	@Test
	void unsupportedTypeIsRefusedAndLeavesNoOutput(@TempDir Path tmp) {
		File out = tmp.resolve("sample.doc").toFile();
		IOException e = assertThrows(IOException.class,
				() -> new XslFoProcesser().doRun("conf/xslfo/sample.fo", out.getPath(), "doc"));
		assertTrue(e.getMessage().contains("unsupported contenttype:doc"), e.getMessage());
		assertFalse(out.exists());
	}
}
