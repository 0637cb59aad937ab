/*
 * Tests the file transformer: main expands a file mask, writes each matching file into an output
 * directory with the replacements from a properties file, and leaves the inputs and non-matching
 * files alone. replaceString is checked for non-overlapping matches and an empty search string.
 */
package be.obvovik.tools.filetransformer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransformerTest {

	@Test
	void everyMaskedFileGetsItsStringsReplacedIntoTheOutputDirectory(@TempDir Path tmp) throws Exception {
		Path in = Files.createDirectories(tmp.resolve("in"));
		Files.write(in.resolve("a.txt"), "Hello World\nfoo bar foo\n".getBytes());
		Files.write(in.resolve("b.txt"), "foo again\n".getBytes());
		Files.write(in.resolve("c.dat"), "foo\n".getBytes());
		Path props = tmp.resolve("p.properties");
		Files.write(props, "foo=baz\nWorld=Earth\n".getBytes());
		// The output path carries a trailing separator, so main receives a directory prefix.
		String out = tmp.resolve("out").toString() + java.io.File.separator;

		Transformer.main(new String[] { in.resolve("*.txt").toString(), out, props.toString() });

		// Lines are written back with the platform line separator, so the expected text is built
		// with it.
		String nl = System.lineSeparator();
		assertEquals("Hello Earth" + nl + "baz bar baz" + nl, Files.readString(tmp.resolve("out/a.txt")));
		assertEquals("baz again" + nl, Files.readString(tmp.resolve("out/b.txt")));
		assertEquals(false, Files.exists(tmp.resolve("out/c.dat")));
		assertEquals("foo bar foo", Files.readAllLines(in.resolve("a.txt")).get(1));
	}

	@Test
	void replacementResumesAfterEachMatch() throws Exception {
		// A missing properties file is accepted here because only replaceString is exercised.
		FileTransformer ft = new FileTransformer("no-such.properties");
		// "aaa" with "aa" gives "xa": the search resumes after the match at index 2, so the last
		// single "a" is kept.
		assertEquals("xa", ft.replaceString("aaa", "aa", "x"));
		assertEquals("-b-", ft.replaceString("aba", "a", "-"));
		assertEquals("abc", ft.replaceString("abc", "", "-"));
	}
}
