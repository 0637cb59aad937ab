/*
 * Drives NotarizeTools both from a settings file and from a NotarizeConfig filled with job command
 * values. The first test copies conf/notarize/notarizecfg.xml with its data paths pointed into a
 * temp directory and creates the two audit subdirectories. It then checks for a notary record for
 * each audit and one correlate line per audit with the OK status. The other tests check that
 * setAllValues applies known keys while an unknown key is passed without error. They also check
 * that the sign action and a missing settings file both give WRONG_CONFIG.
 */
package be.obvovik.notarize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NotarizeToolsTest {

	@Test
	void settingsFileNotarizesEachAuditAndWritesTheCorrelateFile(@TempDir Path tmp) throws Exception {
		// the audit dirs of a dataset: in/1 for audits below 10000, in/10000 for 10000..19999
		new File(tmp.toFile(), "audits/in/1").mkdirs();
		new File(tmp.toFile(), "audits/in/10000").mkdirs();
		// Relies on the shipped settings file containing the literal strings data/audits and
		// data/notarize.correlate; if either is absent, the replacement does nothing and the paths
		// are not redirected.
		String cfg = new String(Files.readAllBytes(new File("conf/notarize/notarizecfg.xml").toPath()), StandardCharsets.UTF_8)
				.replace("data/audits", tmp.resolve("audits").toString())
				.replace("data/notarize.correlate", tmp.resolve("correlate.txt").toString());
		File cfgfile = tmp.resolve("notarizecfg.xml").toFile();
		Files.write(cfgfile.toPath(), cfg.getBytes(StandardCharsets.UTF_8));

		assertEquals(0, NotarizeTools.run(cfgfile.getPath()));

		String record = new String(Files.readAllBytes(tmp.resolve("audits/in/1/00000042.1.notary.xml")), StandardCharsets.UTF_8);
		assertTrue(record.contains("<NotaryRecord><SuretyRecord>"), record);
		assertTrue(record.contains("<?xml-stylesheet type='text/xsl' href='notary.xsl'?>"), record);
		assertTrue(tmp.resolve("audits/in/10000/00012345.1.notary.xml").toFile().isFile());
		// Audit 42 comes before 12345, and each line ends with a newline.
		assertEquals("auditno=42;customstatus=" + NotarizeConstants.STATUS_NOTARIZE_OK + "\nauditno=12345;customstatus="
				+ NotarizeConstants.STATUS_NOTARIZE_OK + "\n",
				new String(Files.readAllBytes(tmp.resolve("correlate.txt")), StandardCharsets.UTF_8));
	}

	@Test
	void jobCommandValuesApplyThroughTheirSetters() {
		NotarizeConfig nc = new NotarizeConfig();
		java.util.Hashtable h = new java.util.Hashtable();
		h.put("action", "validate");
		h.put("inbound", "true");
		h.put("unknownkey", "x");
		nc.setAllValues(h);
		assertEquals("validate", nc.get__action());
		assertTrue(nc.get__inbound());
		assertEquals(0, NotarizeTools.run(nc));
		nc.set__action("sign");
		assertEquals(NotarizeConstants.WRONG_CONFIG, NotarizeTools.run(nc));
	}

	@Test
	void aSettingsFileOfAnotherKindIsAWrongConfig(@TempDir Path tmp) throws Exception {
		assertEquals(NotarizeConstants.WRONG_CONFIG, NotarizeTools.run(tmp.resolve("missing.xml").toString()));
	}
}
