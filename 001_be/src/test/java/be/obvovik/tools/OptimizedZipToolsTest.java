/*
 * Covers the OptimizedZipTools lookups of audit entries in a zip whose entry names start with an
 * eight-digit audit number. findEntriesInZip lists or extracts every entry of one audit.
 * findEntryInZip picks one entry by extension and sequence number. An .index file sits next to the
 * zip after the lookups.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptimizedZipToolsTest {

	/**
	 * Entries are stored out of name order, 2.xml before 1.xml, so the tests can tell store order
	 * from name order.
	 */
	private static File auditZip(Path dir) throws IOException {
		File zip = dir.resolve("audit.zip").toFile();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String[] e : new String[][] { { "00000042.edi", "UNB+42'" }, { "00000042.2.xml", "<x>2</x>" },
					{ "00000042.1.xml", "<x>1</x>" }, { "00000043.edi", "UNB+43'" } }) {
				z.putNextEntry(new ZipEntry(e[0]));
				z.write(e[1].getBytes());
				z.closeEntry();
			}
		}
		return zip;
	}

	@Test
	void theEntriesOfOneAuditAreListedAndExtracted(@TempDir Path tmp) throws Exception {
		File zip = auditZip(tmp);
		Logging log = Logging.getDefault(tmp.resolve("trace.log").toString(), 7);
		// The list follows the order the entries were stored in and leaves out audit 00000043.
		assertEquals(Arrays.asList("00000042.edi", "00000042.2.xml", "00000042.1.xml"),
				OptimizedZipTools.findEntriesInZip(zip.getPath(), "00000042", log));

		Path target = Files.createDirectories(tmp.resolve("target"));
		// The form with a folder argument extracts the matching entries into that folder.
		OptimizedZipTools.findEntriesInZip(zip.getPath(), "00000043", target.toString(), log);
		assertEquals("UNB+43'", Files.readString(target.resolve("00000043.edi")));
		assertTrue(new File(tmp.toFile(), "audit.zip.index").exists());
	}

	@Test
	void theSequenceNumberPicksAmongMatchingEntriesInNameOrder(@TempDir Path tmp) throws Exception {
		File zip = auditZip(tmp);
		Logging log = Logging.getDefault(tmp.resolve("trace.log").toString());
		// The extracted entry is written below the folder named by this system property, which is
		// cleared in finally so later tests see the default.
		System.setProperty("audittree.zip.tempdir", tmp.toString());
		try {
			// Sequence 2 among the xml entries of audit 42, taken in name order, is
			// 00000042.2.xml, even though that entry was stored first.
			File second = OptimizedZipTools.findEntryInZip(zip.getPath(), "00000042", "xml", 2, log);
			assertEquals("<x>2</x>", Files.readString(second.toPath()));
		} finally {
			System.clearProperty("audittree.zip.tempdir");
		}
		// Only two xml entries exist, so sequence 3 throws, and so does an audit number with no
		// entries.
		assertThrows(IOException.class, () -> OptimizedZipTools.findEntryInZip(zip.getPath(), "00000042", "xml", 3, log));
		assertThrows(IOException.class, () -> OptimizedZipTools.findEntryInZip(zip.getPath(), "00000044", "edi", 1, log));
		// zipBytes and unZipBytes undo each other.
		assertEquals("abc", new String(FileTools.unZipBytes(FileTools.zipBytes("abc".getBytes()))));
	}
}
