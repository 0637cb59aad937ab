/*
 * Runs MrtSplitter with the sample XML settings after pointing their input path to an absolute
 * folder and their output folder to the temporary folder. It then checks that the orders are split
 * per customer and covers two failure results.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MrtSplitterTest {

	@Test
	void theSampleSettingsSplitTheOrdersPerCustomer(@TempDir Path tmp) throws Exception {
		String cfgText = Files.readString(Path.of("conf/tools/mrtsplitter/cfg.mrtsplitter.xml"))
				.replace("conf/tools/mrtsplitter/in/", Path.of("conf/tools/mrtsplitter/in").toAbsolutePath() + "/")
				.replace("target/mrtsplitter", tmp.toString());
		Path cfg = tmp.resolve("cfg.xml");
		Files.writeString(cfg, cfgText);

		MrtSplitter.main(new String[] { cfg.toString() });

		// Both CUST1 orders, each header followed by its line, go to file 000001; the single CUST2
		// order goes to 000002.
		assertEquals(List.of("HDRCUST1order 4711", "LINCUST15412345000013 12", "HDRCUST1order 4712", "LINCUST15412345000020 4"),
				Files.readAllLines(tmp.resolve("orders.000001.mrt")));
		assertEquals(List.of("HDRCUST2order 4713", "LINCUST25412345000013 1"), Files.readAllLines(tmp.resolve("orders.000002.mrt")));
		CfgMrtSplitter noDir = MrtSplitter.loadMrtSplitterCfg(cfg.toString());
		noDir.set__infile("orders.mrt");
		// With a bare infile name and no folder, splitMRT returns -3.
		assertEquals(-3, new MrtSplitter().splitMRT(noDir));
		// A settings file that does not exist gives null.
		assertEquals(null, MrtSplitter.loadMrtSplitterCfg(tmp.resolve("missing.xml").toString()));
	}
}
