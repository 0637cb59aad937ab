/*
 * Exercises DomEngine and DOMTools end to end: an XSL transform run from command-line flags, an
 * EDIFACT interchange read into a DOM and written back unchanged, delimited and fixed record files
 * turned into elements, and three levels of database rows nested under their parent rows. The
 * record-type helpers build definitions in memory with fields laid end to end. text() flattens a
 * DOM subtree into tag text, so each case compares a whole tree with one string. The database case
 * connects to a MySQL database named test on local port 3306.
 */
package be.obvovik.dommapper.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefDatabase;
import be.obvovik.jc.core.DbDefDelimited;
import be.obvovik.jc.core.DbDefFixed;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.DbDefRecordTypeDatabase;
import be.obvovik.jc.core.DbDefRecordTypeDelimited;
import be.obvovik.jc.core.DbDefRecordTypeFixed;
import be.obvovik.jc.core.EdiMappingRules;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.jc.core.JField;
import be.obvovik.saxmapper.MetaObjectGetter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DOMToolsTest {

	@Test
	void applyxslTurnsTheSampleOrderIntoItsLines(@TempDir Path tmp) throws Exception {
		Path out = tmp.resolve("order.csv");
		// doRun takes the same flag and value pairs as the command line. The expected output has
		// one line per order line, then a total line: 12 + 3 = 15.
		new DOMTools().doRun(new String[] { "-cmd", "applyxsl", "-xml", "conf/dommapper/order.xml", "-xsl",
				"conf/dommapper/order2csv.xsl", "-out", out.toString() });
		assertEquals("PO4711;5412345000013;1;5412345000020;12\nPO4711;5412345000013;2;5412345000037;3\ntotal;15\n",
				new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
	}

	@Test
	void edifactIntoDomAndBack() throws Exception {
		String d = "conf/saxmapper/";
		// The ORDERS message structure is assembled from four XML files; convertEdi2Dom reads it,
		// with the standards and empty mapping rules, through the EdiEnvironment below.
		EdiStandard[] standards = MetaObjectGetter.getXMLEdiStandards(d + "edistandards.xml");
		EdiMessageStructure orders = MetaObjectGetter.getXMLEdiMessageStructure(d + "edisimples.xml", d + "edicomposites.xml",
				d + "edisegments.xml", d + "edimstruc.xml");
		EdiEnvironment env = new EdiEnvironment();
		env.setEdiStandards(standards);
		env.setEdiMessageStructure(orders);
		env.setEdiMappingRules(new EdiMappingRules());
		DomEngine engine = new DomEngine();
		Document doc;
		try (InputStream in = new FileInputStream("conf/dommapper/orders.edi")) {
			doc = engine.convertEdi2Dom(in, env, null);
		}
		assertEquals("ORDERSD96A", doc.getDocumentElement().getTagName());
		// The XPath takes the second repetition of the line group; that line carries article
		// 5412345000037.
		assertEquals("5412345000037", engine.getNodeList4XPath(doc, "//GRPLIN_70[2]/PIA/ElementsPIA/CC212/S7140")[0].getTextContent());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Properties props = new Properties();
		props.put("InsertSyntaxServiceSegment", "true");
		// The written interchange is compared with the source file as US-ASCII text, so any
		// segment or separator the writer adds, drops or reorders fails the test.
		engine.Dom2EDI(doc, out, orders, standards[0], props);
		assertEquals(new String(Files.readAllBytes(Path.of("conf/dommapper/orders.edi")), StandardCharsets.US_ASCII),
				out.toString(StandardCharsets.US_ASCII));
	}

	/**
	 * Gives every field the same width and places each one right after the last: the start is the
	 * current record length plus one, because positions are 1-based, and the length then grows by
	 * the width. From length 0 with width 3 and fields A, B: A starts at 1, B at 4, and the record
	 * length ends at 6.
	 */
	private static DbDefRecordType rectype(DbDefRecordType r, int level, int fieldlength, String... fields) {
		r.setPhysicalName(r.getName());
		r.setRecordLevel(level);
		for (String f : fields) {
			JField jf = new JField();
			jf.setName(f);
			jf.setPhysicalName(f);
			jf.setFieldStartPos(r.getRecordLength() + 1);
			jf.setFieldLength(fieldlength);
			r.append(jf);
			r.setRecordLength(r.getRecordLength() + fieldlength);
		}
		return r;
	}

	/**
	 * Width 0 leaves every field at start 1 and the record length at 0; the columns come from the
	 * select query instead.
	 */
	private static DbDefRecordTypeDatabase rectype(String name, int level, String query, String... fields) {
		DbDefRecordTypeDatabase r = new DbDefRecordTypeDatabase(name);
		r.setSelectQuery(query);
		return (DbDefRecordTypeDatabase) rectype(r, level, 0, fields);
	}

	/**
	 * Writes an element's name as open and close tags and puts the values of its non-element
	 * children in between, recursing into child elements. Attributes are left out, so <A>x</A> is
	 * all a field yields.
	 */
	private static String text(Node n) {
		StringBuilder sb = new StringBuilder("<" + n.getNodeName() + ">");
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			sb.append(c instanceof Element ? text(c) : c.getNodeValue());
		return sb.append("</" + n.getNodeName() + ">").toString();
	}

	private static String mrt2xml(DbDef def, InputStream in) throws Exception {
		// Only the root element of the produced document is rendered; the four false flags are
		// convertMRT2Dom's positional options.
		return text(new DomEngine().convertMRT2Dom(in, def, false, false, false, false).getDocumentElement());
	}

	@Test
	void delimitedRecordWithAQuotedFirstField() throws Exception {
		DbDefDelimited def = new DbDefDelimited("CSV");
		def.setDescription("usequotechar");
		def.setRecordTerminator(new byte[] { 10 });
		def.setRecordTypes(new DbDefRecordType[] { rectype(new DbDefRecordTypeDelimited("LINE"), 0, 10, "A", "B") });
		// The semicolon inside the double quotes must stay in field A rather than split it.
		assertEquals("<CSV><LINE><A>x;y</A><B>z</B></LINE></CSV>",
				mrt2xml(def, new ByteArrayInputStream("\"x;y\";z\n".getBytes(StandardCharsets.US_ASCII))));
	}

	@Test
	void fixedRecordsFromAStreamThatHandsOutFewBytesAtATime() throws Exception {
		DbDefFixed def = new DbDefFixed("FIX");
		def.setRecordTerminator(new byte[] { 10 });
		def.setRecordTypes(new DbDefRecordType[] { rectype(new DbDefRecordTypeFixed("LINE"), 0, 3, "A", "B") });
		// Returns at most 4 bytes per read, so the 14 bytes arrive as abcd, ef\ng, hijk and l\n.
		// Both records straddle reads, and the reader has to join bytes across calls.
		InputStream slow = new FilterInputStream(new ByteArrayInputStream("abcdef\nghijkl\n".getBytes(StandardCharsets.US_ASCII))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 4));
			}
		};
		assertEquals("<FIX><LINE><A>abc</A><B>def</B></LINE><LINE><A>ghi</A><B>jkl</B></LINE></FIX>", mrt2xml(def, slow));
	}

	@Test
	void databaseRecordsOfThreeLevelsNestUnderTheirOwnParentRows() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test?useSSL=false", "root", "");
				Statement st = c.createStatement()) {
			// The tables are created if absent and emptied first, so every run starts from the
			// same rows.
			st.execute("CREATE TABLE IF NOT EXISTS rdbms2dom_ord (ordno INT NOT NULL PRIMARY KEY)");
			st.execute("CREATE TABLE IF NOT EXISTS rdbms2dom_lin (ordno INT NOT NULL, linno INT NOT NULL PRIMARY KEY)");
			st.execute("CREATE TABLE IF NOT EXISTS rdbms2dom_det (linno INT NOT NULL, txt VARCHAR(10))");
			st.execute("DELETE FROM rdbms2dom_ord");
			st.execute("DELETE FROM rdbms2dom_lin");
			st.execute("DELETE FROM rdbms2dom_det");
			st.execute("INSERT INTO rdbms2dom_ord VALUES (1), (2)");
			// Orders 1 and 2 get two lines each, and every line gets one detail row: 2 orders, 4
			// lines and 4 details in the expected tree.
			st.execute("INSERT INTO rdbms2dom_lin VALUES (1, 11), (1, 12), (2, 21), (2, 22)");
			st.execute("INSERT INTO rdbms2dom_det VALUES (11, 'a'), (12, 'b'), (21, 'c'), (22, 'd')");
		}
		DbDefDatabase db = new DbDefDatabase("DB");
		// These parts hold the same host, port, database and options as the URL used to seed the
		// tables.
		db.setProtocol("jdbc:mysql");
		db.setSocket("//127.0.0.1:3306/test");
		db.setUrlSuffix("?useSSL=false");
		db.setDriverName("com.mysql.jdbc.Driver");
		db.setUserName("root");
		db.set__useodbcbridge(false);
		// Levels 0, 1 and 2 make LIN a child of ORD and DET a child of LIN. The test expects
		// %ORD.ordno% and %LIN.linno% to take the value of the current parent row before each
		// child query runs.
		db.setRecordTypes(new DbDefRecordType[] {
				rectype("ORD", 0, "select ordno from rdbms2dom_ord order by ordno", "ordno"),
				rectype("LIN", 1, "select ordno,linno from rdbms2dom_lin where ordno=%ORD.ordno% order by linno", "ordno", "linno"),
				rectype("DET", 2, "select txt from rdbms2dom_det where linno=%LIN.linno%", "txt") });

		Document doc = new DomEngine().convertRDBMS2Dom(db, false, false);

		assertEquals("<DB><ORD><ordno>1</ordno>"
				+ "<LIN><ordno>1</ordno><linno>11</linno><DET><txt>a</txt></DET></LIN>"
				+ "<LIN><ordno>1</ordno><linno>12</linno><DET><txt>b</txt></DET></LIN></ORD>"
				+ "<ORD><ordno>2</ordno>"
				+ "<LIN><ordno>2</ordno><linno>21</linno><DET><txt>c</txt></DET></LIN>"
				+ "<LIN><ordno>2</ordno><linno>22</linno><DET><txt>d</txt></DET></LIN></ORD></DB>",
				text(doc.getDocumentElement()));
	}
}
