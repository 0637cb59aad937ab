/*
 * Runs the sample mappers through SAXRunner.runMapper, which takes a mapper class name, its
 * mapping file, an input path and an output path. One test converts the sample MRT orders to
 * EDIFACT and back to MRT and to XML. Another checks that each order in a two-order file gets its
 * own message and that a fractional quantity stays intact. Others check the error text for
 * unparseable input, copy rows between database tables, and run a mapper from inside an XSL
 * transformation via DomEngine. Text is read as US-ASCII, and XML is compared with all whitespace
 * removed.
 */
package be.obvovik.saxmapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.Logging;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** the sample mappers of saxmapper.test on the samples in conf/saxmapper (made-up EDIFACT D.96A subset) */
class SAXRunnerTest {

	private static String read(Path p) throws Exception {
		return new String(Files.readAllBytes(p), StandardCharsets.US_ASCII);
	}

	@Test
	void mrtMapsToEdiAndBack(@TempDir Path tmp) throws Exception {
		Path edi = tmp.resolve("orders.edi");
		new SAXRunner().runMapper("be.obvovik.saxmapper.test.Mrt2EdiMapper", "conf/saxmapper/mrt2edi.xml",
				"conf/saxmapper/orders.mrt", edi.toString());
		String text = read(edi);
		assertTrue(text.startsWith("UNA:+.? '\r\nUNB+UNOA:3+SENDER:14+RECEIVER:14+"), text);
		assertTrue(text.contains("'\r\nUNH+1+ORDERS:D:96A:UN:EAN008'\r\nBGM+220+0000000000004711+9'\r\n"), text);
		// By EDIFACT rules, UNT carries the message's segment count and reference, and UNZ the
		// interchange's message count and control reference.
		assertTrue(text.endsWith("'\r\nLIN+1'\r\nPIA+5+5412345000020:NH:ZZZ'\r\nQTY+21:12'\r\n"
				+ "LIN+2'\r\nPIA+5+5412345000037:NH:ZZZ'\r\nQTY+21:3'\r\nUNS+S'\r\nUNT+14+1'\r\nUNZ+1+ICRF'\r\n"), text);

		Path mrt = tmp.resolve("orders.new.mrt");
		new SAXRunner().runMapper("be.obvovik.saxmapper.test.Edi2MrtMapper", "conf/saxmapper/edi2mrt.xml", edi.toString(),
				mrt.toString());
		// one EDI_DC40 record per PIA segment: the article as DOCNUM, the segment number as DOCREL
		List<String> records = Files.readAllLines(mrt);
		assertEquals(2, records.size());
		// Each record is fixed width: the type is padded to 13 columns, the article to 16, and the
		// segment number is left-aligned in 4.
		assertEquals("EDI_DC40     5412345000020   9   ", records.get(0));
		assertEquals("EDI_DC40     5412345000037   12  ", records.get(1));

		Path xml = tmp.resolve("orders.pia.xml");
		new SAXRunner().runMapper("be.obvovik.saxmapper.test.Edi2XmlMapper", "conf/saxmapper/edi2xml.xml", edi.toString(),
				xml.toString());
		String x = read(xml).replaceAll("\\s", "");
		assertTrue(x.contains("<JC><EDI_DC40><TABNAM>5</TABNAM><DOCNUM>5412345000020</DOCNUM><DOCREL>9</DOCREL></EDI_DC40>"), x);
	}

	@Test
	void eachOrderIsClosedAndAFractionalQuantityKept(@TempDir Path tmp) throws Exception {
		List<String> lines = Files.readAllLines(Path.of("conf/saxmapper/orders.mrt"));
		Files.write(tmp.resolve("two.mrt"), List.of(lines.get(0), lines.get(1).replace("12  ", "12.5"), lines.get(0), lines.get(2)));
		new SAXRunner().runMapper("be.obvovik.saxmapper.test.Mrt2EdiMapper", "conf/saxmapper/mrt2edi.xml",
				tmp.resolve("two.mrt").toString(), tmp.resolve("two.edi").toString());
		String text = read(tmp.resolve("two.edi"));
		// Each order becomes its own message: UNT+11+1 closes the first, UNH+2 opens the next, and
		// UNZ+2 counts two messages.
		assertTrue(text.contains("'\r\nQTY+21:12.5'\r\nUNS+S'\r\nUNT+11+1'\r\nUNH+2+ORDERS"), text);
		assertTrue(text.endsWith("'\r\nUNS+S'\r\nUNT+11+2'\r\nUNZ+2+ICRF'\r\n"), text);
	}

	@Test
	void inputTheReaderCannotParseIsRefused(@TempDir Path tmp) throws Exception {
		Path bad = tmp.resolve("bad.mrt");
		Files.write(bad, "XYZ not a record of the dbdef\n".getBytes(StandardCharsets.US_ASCII));
		ExceptionSaxReader e = assertThrows(ExceptionSaxReader.class, () -> new SAXRunner().runMapper(
				"be.obvovik.saxmapper.test.Mrt2EdiMapper", "conf/saxmapper/mrt2edi.xml", bad.toString(), tmp.resolve("x.edi").toString()));
		assertTrue(e.getMessage().startsWith("ERROR mrt parsing:"), e.getMessage());

		Path noedi = tmp.resolve("bad.edi");
		Files.write(noedi, "this is no interchange".getBytes(StandardCharsets.US_ASCII));
		e = assertThrows(ExceptionSaxReader.class, () -> new SAXRunner().runMapper("be.obvovik.saxmapper.test.Edi2XmlMapper",
				"conf/saxmapper/edi2xml.xml", noedi.toString(), tmp.resolve("x.xml").toString()));
		assertTrue(e.getMessage().startsWith("ERROR edi parsing:"), e.getMessage());
	}

	@Test
	void rdbmsMappersReadAndCopyRowsOnMariadb(@TempDir Path tmp) throws Exception {
		String url = "jdbc:mysql://127.0.0.1:3306/test?useSSL=false";
		String sql = new String(Files.readAllBytes(Path.of("conf/sql/saxmapper-sample.sql")), StandardCharsets.UTF_8);
		try (Connection c = DriverManager.getConnection(url, "root", ""); Statement st = c.createStatement()) {
			// Strips whole-line -- comments before splitting on semicolons, so the script must not
			// hold a semicolon inside a string literal.
			for (String s : sql.replaceAll("(?m)^--.*$", "").split(";"))
				if (s.trim().length() > 0)
					st.execute(s);
		}
		Path xml = tmp.resolve("messagerecords.xml");
		// The input path is empty because this mapper reads from the database; the copy mapper
		// below gets empty input and output paths.
		new SAXRunner().runMapper("be.obvovik.saxmapper.test.RDBMS2XML", "conf/saxmapper/rdbms2xml.xml", "", xml.toString());
		String x = read(xml).replaceAll("\\s", "");
		assertTrue(x.contains("<ROOT><auditrecord><auditno>1</auditno><messageno>1</messageno><int1>10</int1>"), x);
		// <int2/> shows that a column with no value is written as an empty element.
		assertTrue(x.contains("<int1>11</int1><int2/><int3>31</int3>"), x);

		new SAXRunner().runMapper("be.obvovik.saxmapper.test.RDBMS2RDBMSMapper", "conf/saxmapper/rdbms2rdbms.xml", "", "");
		try (Connection c = DriverManager.getConnection(url, "root", "");
				ResultSet rs = c.createStatement().executeQuery("select auditno,filename,status from test_auditrecord order by auditno")) {
			StringBuilder rows = new StringBuilder();
			while (rs.next())
				rows.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getInt(3)).append(';');
			assertEquals("1orders.edi1;2orders.mrt2;3invoice.xml1;", rows.toString());
		}
	}

	@Test
	void stylesheetRunsAMapperAsXalanExtension(@TempDir Path tmp) throws Exception {
		Path edi = tmp.resolve("fromxsl.edi");
		Properties params = new Properties();
		// The out parameter reaches the stylesheet, which passes it on as the mapper's output
		// path; the EDI file is then checked like the direct mapper run.
		params.put("out", edi.toString());
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DomEngine engine = new DomEngine();
		try (InputStream xml = new FileInputStream("conf/dommapper/order.xml");
				InputStream xsl = new FileInputStream("conf/dommapper/runmapper.xsl")) {
			engine.applyXsl2Dom(engine.convertXml2Dom(xml, false), xsl, result, null, null, params, null, null, new Logging(), null,
					null, null);
		}
		// runmapperquiet gives "" when the mapper ran well
		assertTrue(result.toString(StandardCharsets.UTF_8).endsWith("<result/>"), result.toString(StandardCharsets.UTF_8));
		assertTrue(read(edi).endsWith("UNT+14+1'\r\nUNZ+1+ICRF'\r\n"), read(edi));
	}
}
