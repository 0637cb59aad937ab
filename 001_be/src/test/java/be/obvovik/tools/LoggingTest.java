/*
 * Checks what Logging writes: the default trace file plus an added configuration with its own file
 * plugin and level, rotation of a full max-size file to a dated archive name, and renaming a
 * logging while keeping its folder and level. Entries go in through Log, and the files are read
 * back after closeAllPluginResources.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggingTest {

	@Test
	void eachPluginGetsTheEntriesItsLevelAllowsInTheLogLineFormat(@TempDir Path tmp) throws Exception {
		String errors = tmp.resolve("errors.log").toString();
		String all = tmp.resolve("all.log").toString();
		// getDefault makes errors.log the trace file; the CfgLogging added below also sends
		// entries up to debugging level to all.log.
		Logging log = Logging.getDefault(errors);
		CfgLogging cfg = new CfgLogging();
		cfg.set__loglevel(Logging.LOG_LEVEL_DEBUGGING);
		LoggingPluginBizconnectFile plugin = new LoggingPluginBizconnectFile();
		plugin.set__filename(all);
		plugin.set__writethreadname(true);
		plugin.set__closewhenwrite(true);
		cfg.set__loggingimplementation(plugin);
		log.addLoggingCfg(cfg);

		// Level 3 shows as ERROR and reaches both files, while level 7 shows as DEBUGGING and
		// reaches only all.log, as the line counts below check.
		log.Log(3, 0, "JCCORE", 12, 345, 678, "get audit file", "not found", new IllegalStateException("boom"));
		log.Log(7, 0, "JCCORE", 0, 0, 1, "debug", "detail", null);
		log.closeAllPluginResources();

		List<String> e = Files.readAllLines(Path.of(errors));
		assertEquals(1, e.size());
		// The numbers 0, JCCORE, 12, 345 and 678 form the id 0-JCCORE-012345678, each number
		// zero-padded to three digits. The message is padded before the detail, and the exception
		// text ends the line.
		assertTrue(e.get(0).matches("ERROR {8} \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d 0-JCCORE-012345678 get audit file {26}not found EXCEPTION:java.lang.IllegalStateException: boom at .*"), e.get(0));
		List<String> a = Files.readAllLines(Path.of(all));
		assertEquals(2, a.size());
		assertTrue(a.get(1).startsWith("DEBUGGING "), a.get(1));
		// With writethreadname set, the thread name padded to 42 characters sits between the id
		// and the message.
		assertTrue(a.get(1).contains("-000000001 " + Logging.padRight(Thread.currentThread().getName(), " ", 42, true) + " debug"), a.get(1));
		assertEquals(errors, log.getTraceFileName());
	}

	@Test
	void aFullMaxSizeFileIsArchivedUnderADatedName(@TempDir Path tmp) throws Exception {
		String name = tmp.resolve("trace.log").toString();
		Files.write(Path.of(name), new byte[1500]);
		// The existing 1500-byte file is already over the limit given as 1. The first entry still
		// lands in it, and the second write moves it to trace.<14 digits>.log and starts a new
		// file.
		Logging log = Logging.getDefaultMaxSize(name, Logging.LOG_LEVEL_WARNING, 1);
		log.Log(4, 0, "MRTSPL", 0, "first", "");
		log.Log(4, 0, "MRTSPL", 0, "second", "");
		log.closeAllPluginResources();

		File[] archived = tmp.toFile().listFiles((d, n) -> n.matches("trace\\.\\d{14}\\.log"));
		assertEquals(1, archived.length);
		assertTrue(Files.readString(archived[0].toPath()).contains(" first"));
		List<String> now = Files.readAllLines(Path.of(name));
		assertEquals(1, now.size());
		assertTrue(now.get(0).startsWith("WARNING ") && now.get(0).contains(" second"), now.get(0));
	}

	@Test
	void aRenamedLoggingKeepsThePluginsInTheSameFolder() {
		// Level 5 is set here so the check below can show that it survives the rename.
		Logging log = Logging.getDefault("trace/old.log", 5);
		// Only the file name is replaced; the trace/ folder of the old name is kept.
		Logging renamed = Logging.getModifiedLogging(log, "new.log");
		assertEquals("trace/new.log", renamed.getTraceFileName());
		assertEquals(5, ((CfgLogging) renamed.get__loggingconfig().elementAt(0)).get__loglevel());
	}
}
