/*
 * Checks that listing a local folder reports a positive size for a 4 GiB file made in the JUnit
 * temporary folder.
 */
package be.obvovik.comms.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleFileToolsTest {

	@TempDir Path tmp;

	@Test
	void aFileOf4GiBIsListedWithAPositiveSize() throws Exception {
		// sparse: takes no disk space
		try (RandomAccessFile f = new RandomAccessFile(tmp.resolve("big.dat").toFile(), "rw")) {
			// 4L << 30 is 4,294,967,296 bytes, 2^32; cut to 32 bits it would read 0, which the
			// size check rejects.
			f.setLength(4L << 30);
		}
		ItemList list = SimpleFileTools.getLocalList(tmp.toString(), "*");
		assertEquals(1, list.get__items().size());
		assertTrue(((Item) list.get__items().elementAt(0)).get__size() > 0);
	}
}
