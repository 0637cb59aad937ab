/*
 * Runs XLSFactory from its command line with each engine, converting a CSV file into a new
 * workbook and back. It checks that the text comes back unchanged, including a line of empty
 * fields.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class XLSFactoryTest {

	@ParameterizedTest
	@ValueSource(strings = { "POI", "F1", "ExtenXLS" })
	void csv2xlsThenXls2csvGivesTheSameLines(String engine, @TempDir Path tmp) throws Exception {
		Path csv = tmp.resolve("in.csv");
		Files.write(csv, "name;qty;price\nwidget;3;1.5\n;;\n".getBytes());
		String xls = tmp.resolve("out.xls").toString();
		String back = tmp.resolve("back.csv").toString();

		// The last argument picks the engine, and both calls use the same sheet name and
		// delimiter.
		XLSFactory.main(new String[] { "csv2xls", csv.toString(), xls, "Data", "new", ";", "true", "0", engine });
		XLSFactory.main(new String[] { "xls2csv", xls, back, "Data", "false", ";", "false", "0", engine });

		assertEquals("name;qty;price\nwidget;3;1.5\n;;\n", Files.readString(Path.of(back)));
	}
}
