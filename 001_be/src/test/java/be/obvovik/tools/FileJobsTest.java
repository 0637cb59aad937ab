/*
 * Drives several file tools end to end in temporary folders. FileSplitter cuts an EDI-like file at
 * each UNH token and splitFile rejects a size of zero. RemoveLiner strips header lines, Xln30Fix
 * rewrites stylesheet instructions in the XML files below a folder, and VersionViewer reports
 * class versions from a jar. Each test writes its input, runs the tool through main or setters,
 * then reads the output files back.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileJobsTest {

	/**
	 * One lead line, then three parts that each start with UNH; these parts are what the splitter
	 * must separate.
	 */
	private static final String EDI = "HEADLINE\nUNH+1\nline a\nUNH+2\nline b\nUNH+3\nlast\n";

	@Test
	void fileSplitterCutsAtEachTokenRepeatingTheLeadAcrossSmallBlocks(@TempDir Path tmp) throws Exception {
		Path in = Files.createDirectories(tmp.resolve("in"));
		Path out = Files.createDirectories(tmp.resolve("out"));
		Files.write(in.resolve("msg.edi"), EDI.getBytes());

		// With -leading true the lead line is copied in front of every part and no 00000 file is
		// written, so the three UNH parts become files 00001 to 00003.
		FileSplitter.main(new String[] { "-indir", in.toString(), "-mask", "*.edi", "-outdir", out.toString(),
				"-leading", "true", "-token", "UNH", "-block", "5" });

		String[] names = out.toFile().list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("msg.00001.edi", "msg.00002.edi", "msg.00003.edi"), Arrays.asList(names));
		// Part 2 holds the lead line, then its own lines up to the next UNH.
		assertEquals("HEADLINE\nUNH+2\nline b\n", Files.readString(out.resolve("msg.00002.edi")));
		assertEquals("HEADLINE\nUNH+3\nlast\n", Files.readString(out.resolve("msg.00003.edi")));
	}

	@Test
	void fileSplitterWithoutLeadingPutsTheLeadInFileZero(@TempDir Path tmp) throws Exception {
		Path out = splitAtUnh(tmp, EDI.getBytes());
		// Without leading, the text before the first token goes to its own file numbered 00000,
		// and part 1 starts at UNH.
		assertEquals("HEADLINE\n", Files.readString(out.resolve("msg.00000.edi")));
		assertEquals("UNH+1\nline a\n", Files.readString(out.resolve("msg.00001.edi")));
	}

	@Test
	void fileSplitterKeepsBytesTheDefaultCharsetCannotDecode(@TempDir Path tmp) throws Exception {
		// The part is written as ISO-8859-1 bytes and must come out byte for byte, so the output
		// is compared as raw bytes and not as text.
		byte[] part = "UNH+1\nJos\u00e9\n".getBytes("ISO-8859-1");
		Path out = splitAtUnh(tmp, part);
		assertEquals(Arrays.toString(part), Arrays.toString(Files.readAllBytes(out.resolve("msg.00001.edi"))));
	}

	/**
	 * Runs FileSplitter through its setters instead of main, setting only the folders, a mask and
	 * the token; both folder paths go through fixDir first.
	 */
	private static Path splitAtUnh(Path tmp, byte[] content) throws Exception {
		Path in = Files.createDirectories(tmp.resolve("in"));
		Path out = Files.createDirectories(tmp.resolve("out"));
		Files.write(in.resolve("msg.edi"), content);
		FileSplitter fs = new FileSplitter();
		fs.setIndir(FileTools.fixDir(in.toString()));
		fs.setOutdir(FileTools.fixDir(out.toString()));
		fs.setMask("msg*");
		fs.setToken("UNH");
		fs.run();
		return out;
	}

	@Test
	void splitFileRefusesASizeOfZeroAndKeepsTheSource(@TempDir Path tmp) throws Exception {
		Path in = Files.write(tmp.resolve("big.dat"), "data".getBytes());
		// A size of 0 gives a result vector whose first element is -1, and the source file must
		// still exist afterwards.
		assertEquals("-1", FileTools.splitFile(in.toString(), tmp.toString(), null, "0", true).elementAt(0));
		assertTrue(Files.exists(in));
	}

	@Test
	void removeLinerDropsTheFirstLinesAndFailsOnAShortFile(@TempDir Path tmp) throws Exception {
		Path in = tmp.resolve("in.txt");
		Files.write(in, "h1\nh2\nd1\nd2\n".getBytes());
		Path out = tmp.resolve("out.txt");
		// Dropping 2 lines from the 4-line file leaves only the two data lines.
		RemoveLiner.main(new String[] { "-inputfile", in.toString(), "-outputfile", out.toString(), "-lines", "2" });
		assertEquals(Arrays.asList("d1", "d2"), Files.readAllLines(out));

		Hashtable p = new Hashtable();
		p.put("-inputfile", in.toString());
		p.put("-outputfile", tmp.resolve("out2.txt").toString());
		p.put("-lines", "4");
		// Asking to drop 4 lines from this 4-line file returns -3; with -outputfile removed the
		// code is -1.
		assertEquals(-3, RemoveLiner.removeLine(p));
		p.remove("-outputfile");
		assertEquals(-1, RemoveLiner.removeLine(p));
	}

	@Test
	void xln30FixRewritesTheStylesheetInstructionInAllXmlFilesBelow(@TempDir Path tmp) throws Exception {
		String xml = "<?xml version=\"1.0\"?>\n<?xml:stylesheet type=\"text/xsl\" href=\"a.xsl\"?>\n<a/>\n";
		Path sub = Files.createDirectories(tmp.resolve("sub"));
		Files.write(tmp.resolve("a.xml"), xml.getBytes());
		Files.write(sub.resolve("b.xml"), xml.getBytes());
		Files.write(tmp.resolve("c.txt"), xml.getBytes());

		// main takes the root folder; a.xml and sub/b.xml are both rewritten, while c.txt keeps
		// its text although it has the same content.
		Xln30Fix.main(new String[] { tmp.toString() });

		String fixed = xml.replace("<?xml:stylesheet", "<?xml-stylesheet");
		assertEquals(fixed, Files.readString(tmp.resolve("a.xml")));
		assertEquals(fixed, Files.readString(sub.resolve("b.xml")));
		assertEquals(xml, Files.readString(tmp.resolve("c.txt")));
	}

	@Test
	void versionViewerListsTheVersionOfEachTopLevelClassInAJar(@TempDir Path tmp) throws Exception {
		File jar = tmp.resolve("x.jar").toFile();
		try (JarOutputStream j = new JarOutputStream(new java.io.FileOutputStream(jar))) {
			for (String n : new String[] { "be/obvovik/tools/FileSplitter.class", "be/obvovik/tools/XLSEngine.class",
					"be/obvovik/tools/FileTools$1.class", "org/other/A.class" }) {
				j.putNextEntry(new JarEntry(n));
				j.closeEntry();
			}
		}
		// Of the four entries only the two top-level classes under be.obvovik.tools are listed;
		// the inner class FileTools$1 and the class in another package are skipped.
		String[] v = new VersionViewer().getClassVersionsInZip(jar.getPath(), "");
		assertEquals(2, v.length);
		assertEquals("be.obvovik.tools.FileSplitter : " + FileSplitter.VERSION, v[0]);
		// FileSplitter reports its VERSION constant, while XLSEngine gives an ERROR line in place
		// of a version.
		assertTrue(v[1].startsWith("be.obvovik.tools.XLSEngine : ERROR"), v[1]);
	}
}
