/*
 * Round-trips settings beans through Java2Xml.saveSingleObject and Xml2Java.loadSingleObject in a
 * temp folder. The tests check that every property kind of SampleCfg survives a save and load,
 * that a null array entry keeps the later entries when saved unindented, that a file holding a
 * bare value loads as that value, and that a getter that throws makes the save fail.
 */
package be.obvovik.databinding.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsFileTest {

	@Test
	void settingsSavedAndLoadedBackKeepEveryPropertyKind(@TempDir Path tmp) throws Exception {
		SampleCfg cfg = new SampleCfg();
		// The angle brackets and ampersand check that text is escaped on save and restored on
		// load.
		cfg.name = "daemon <one> & two";
		cfg.retries = 3;
		cfg.active = true;
		cfg.dirs = new String[] { "in", "out" };
		cfg.props.put("mode", "enc1:c2VjcmV0");
		SampleHttpTarget t = new SampleHttpTarget();
		t.host = "127.0.0.1";
		t.port = 8080;
		cfg.target = t;
		File f = tmp.resolve("cfg.sample.xml").toFile();
		// Saved with the fifth flag true; the unindented test below passes false.
		Java2Xml.saveSingleObject(cfg, f.getPath(), "settings", false, true, null);
		String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<" + SampleCfg.class.getName()), xml);
		// The target is declared as the interface SampleTarget, so the file has to carry the
		// concrete class in an instance attribute for it to be rebuilt.
		assertTrue(xml.contains("instance=\"" + SampleHttpTarget.class.getName() + "\""), xml);

		// an element no setter takes is ignored
		Files.write(f.toPath(), xml.replace("<retries>", "<nosuchproperty>x</nosuchproperty><retries>").getBytes(StandardCharsets.UTF_8));
		SampleCfg back = (SampleCfg) Xml2Java.loadSingleObject(f.getPath());
		assertEquals(cfg.name, back.name);
		assertEquals(3, back.retries);
		assertTrue(back.active);
		assertArrayEquals(cfg.dirs, back.dirs);
		assertEquals(cfg.props, back.props);
		assertEquals("127.0.0.1", back.target.get__host());
		// The port exists only on SampleHttpTarget, so the cast proves the right class came back.
		assertEquals(8080, ((SampleHttpTarget) back.target).port);
	}

	@Test
	void settingsSavedWithoutIndentKeepTheEntriesAfterANullInAnArray(@TempDir Path tmp) throws Exception {
		SampleCfg cfg = new SampleCfg();
		// A leading null comes before the values, so the check shows the later entries still load
		// in place.
		cfg.dirs = new String[] { null, "in", "out" };
		File f = tmp.resolve("cfg.sample.xml").toFile();
		Java2Xml.saveSingleObject(cfg, f.getPath(), "settings", false, false, null);
		SampleCfg back = (SampleCfg) Xml2Java.loadSingleObject(f.getPath());
		assertArrayEquals(cfg.dirs, back.dirs);
	}

	@Test
	void aSettingsFileHoldingOneValueLoadsThatValue(@TempDir Path tmp) throws Exception {
		File f = tmp.resolve("cfg.value.xml").toFile();
		Files.write(f.toPath(), "<cfg><java.lang.Integer>42</java.lang.Integer></cfg>".getBytes(StandardCharsets.UTF_8));
		assertEquals(42, Xml2Java.loadSingleObject(f.getPath()));
	}

	/** settings whose second property cannot be read */
	public static class UnreadableCfg {
		public String get__name() { return "a"; }
		public String get__port() { throw new IllegalStateException("port not set"); }
	}

	@Test
	void settingsWithAPropertyThatCannotBeReadAreNotSaved(@TempDir Path tmp) throws Exception {
		File f = tmp.resolve("cfg.unreadable.xml").toFile();
		assertThrows(Exception.class, () -> Java2Xml.saveSingleObject(new UnreadableCfg(), f.getPath(), "settings", false, true, null));
	}
}
