/*
 * Tests MrtSplitByRec, which splits record files into one output file per root record. Settings go
 * in as a Hashtable, parseHashtable turns them into a config, and splitMRT runs it. Delimited and
 * fixed-position records are both covered, along with the error codes.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MrtSplitByRecTest {

	/**
	 * Common settings: the input glob, the output folder and ORD as the root record type name.
	 */
	private static Hashtable params(Path in, Path out, String mask) {
		Hashtable h = new Hashtable();
		h.put("infiles", in.resolve(mask).toString());
		h.put("outdir", out.toString());
		h.put("rootrectypename", "ORD");
		return h;
	}

	@Test
	void delimitedFileIsSplitPerRootRecordWithTheBufferedHeaderInFront(@TempDir Path tmp) throws Exception {
		Path in = Files.createDirectories(tmp.resolve("in"));
		Path out = Files.createDirectories(tmp.resolve("out"));
		Files.write(in.resolve("orders.csv"), "FH;file1\nORD;1\nLIN;a\nORD;2\nLIN;b\n".getBytes());
		Hashtable h = params(in, out, "*.csv");
		h.put("delimited", "true");
		h.put("delimiter", ";");
		// Field numbers are 1-based, so field 1 holds the record type FH, ORD or LIN.
		h.put("rootrectypename_fieldno", "1");
		// FH lines are buffered and written at the start of every output file, not only the first.
		h.put("bufferrecname", "FH");
		h.put("bufferrec_fieldno", "1");
		Logging log = Logging.getDefault(tmp.resolve("trace.log").toString());

		CfgMrtSplitByRec cfg = (CfgMrtSplitByRec) MrtSplitByRec.parseHashtable(h, log);
		assertEquals(0, new MrtSplitByRec().splitMRT(cfg));

		// Each output is named from the input base name with a six-digit counter before the
		// extension.
		assertEquals(List.of("FH;file1", "ORD;1", "LIN;a"), Files.readAllLines(out.resolve("orders.000001.csv")));
		assertEquals(List.of("FH;file1", "ORD;2", "LIN;b"), Files.readAllLines(out.resolve("orders.000002.csv")));
	}

	@Test
	void fixedFileIsSplitOnTheRootPositionsAndAFileWithoutRootFails(@TempDir Path tmp) throws Exception {
		Path in = Files.createDirectories(tmp.resolve("in"));
		Path out = Files.createDirectories(tmp.resolve("out"));
		Files.write(in.resolve("a.mrt"), "xxORD001\nxxLIN001\n\nxxORD002\n".getBytes());
		Hashtable h = params(in, out, "a.mrt");
		h.put("delimited", "false");
		// In fixed mode the type is read from positions 3 to 5, so xxORD001 has type ORD and
		// starts a new file.
		h.put("rootrectypename_begin", "3");
		h.put("rootrectypename_end", "5");
		// Because writeemptylines is true, the empty line is kept at the end of the first output.
		h.put("writeemptylines", "true");
		Logging log = Logging.getDefault(tmp.resolve("trace.log").toString());

		assertEquals(0, new MrtSplitByRec().splitMRT((CfgMrtSplitByRec) MrtSplitByRec.parseHashtable(h, log)));
		assertEquals(List.of("xxORD001", "xxLIN001", ""), Files.readAllLines(out.resolve("a.000001.mrt")));
		assertEquals(List.of("xxORD002"), Files.readAllLines(out.resolve("a.000002.mrt")));

		Files.write(in.resolve("b.mrt"), "xxLIN001\n".getBytes());
		h.put("infiles", in.resolve("b.mrt").toString());
		// A file with no ORD record returns -1.
		assertEquals(-1, new MrtSplitByRec().splitMRT((CfgMrtSplitByRec) MrtSplitByRec.parseHashtable(h, log)));
		h.remove("outdir");
		// Without outdir, parseHashtable returns the Integer -3 instead of a config, so its result
		// must be checked before the cast.
		assertEquals(Integer.valueOf(-3), MrtSplitByRec.parseHashtable(h, log));
	}
}
