/*
 * Defines a fixed-width layout with a HEAD record (type, 8-character document number, yyyyMMdd
 * date) that holds LINE records (type, 13-character article, 7-character right-aligned quantity).
 * It runs the layout both ways: MRTParser with MRT2XmlListener turns text into XML, and
 * MRTConstructor writes records back to text. definition() fills the record and field members of
 * the test instance that headAndFirstLine and the tests pass to the constructor, so each test
 * calls it first.
 */
package be.fennoto.jc.mrt.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.fennoto.jc.core.DateField;
import be.fennoto.jc.core.DecimalField;
import be.fennoto.jc.core.Field;
import be.fennoto.jc.core.MRTDefinition;
import be.fennoto.jc.core.SimpleField;
import be.fennoto.jc.core.SimpleRecord;
import be.fennoto.jc.mrt.constructor.MRTConstructor;
import be.fennoto.jc.mrt.constructor.StreamWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class MRTRoundTripTest {

	/**
	 * For example, HPO4711  20261212 is H, then PO4711 padded with two spaces to 8 characters,
	 * then the date; 12.50 is right-aligned in 7 characters after the 13-digit article.
	 */
	static final String MRT = "HPO4711  20261212\n"
			+ "D5412345000020  12.50\n"
			+ "D5412345000037   3.00\n";

	/**
	 * Set by definition() and used by reference when records and fields are written.
	 */
	SimpleRecord head, line;
	SimpleField type, docnum, article, htype;
	DateField date;
	DecimalField qty;

	MRTDefinition definition() throws Exception {
		htype = new SimpleField("TYPE");
		htype.setLength(1);
		docnum = new SimpleField("DOCNUM");
		docnum.setLength(8);
		// The pad space fills PO4711 to 8 characters after the value, since no alignment is set.
		docnum.setPadCharacter(' ');
		date = new DateField("DOCDATE");
		date.setLength(8);
		date.setDateFormat("yyyyMMdd", new java.text.DateFormatSymbols(Locale.US));
		head = new SimpleRecord("HEAD");
		// A line is matched to a record by its pattern, here by its first character.
		head.setPattern("H.*");
		head.setFields(new Field[] { htype, docnum, date });
		head.setMinOccurences(1);
		head.setMaxOccurences(1);

		type = new SimpleField("TYPE");
		type.setLength(1);
		article = new SimpleField("ARTICLE");
		article.setLength(13);
		// The pattern 0.00 writes 12.5 as 12.50 and 3 as 3.00, and right alignment with spaces
		// fills the value to 7 characters.
		qty = new DecimalField("QTY", "0.00", new DecimalFormatSymbols(Locale.US));
		qty.setLength(7);
		qty.setAlignType(Field.ALIGNRIGHT);
		qty.setPadCharacter(' ');
		line = new SimpleRecord("LINE");
		line.setPattern("D.*");
		line.setFields(new Field[] { type, article, qty });
		line.setMinOccurences(1);
		line.setMaxOccurences(999);
		// LINE is nested under HEAD, from 1 to 999 times.
		head.addRecord(line);

		MRTDefinition def = new MRTDefinition("ORDERS");
		// Newline ends each record when parsing.
		def.setRecordTerminators(new char[][] { { '\n' } });
		def.addRecord(head);
		// Called after every record is added; the trailer test calls it again after adding TRAIL.
		def.init(true);
		return def;
	}

	/** A constructor writing to out that has written the head and the first line of MRT. */
	private MRTConstructor headAndFirstLine(MRTDefinition def, ByteArrayOutputStream out) throws Exception {
		// Byte 10 is the newline written after each record, matching the parser's terminator.
		MRTConstructor c = new MRTConstructor(def, new StreamWriter(out), new byte[] { (byte) 10 }, "US-ASCII");
		c.start();
		c.createRecord(head);
		c.addField(htype, "H");
		c.addField(docnum, "PO4711");
		c.addField(date, new java.text.SimpleDateFormat("yyyyMMdd").parse("20261212"));
		c.createRecord(line);
		c.addField(type, "D");
		c.addField(article, "5412345000020");
		c.addField(qty, new BigDecimal("12.5"));
		return c;
	}

	@Test
	void recordsParseToXmlAndTheConstructorWritesThemBack() throws Exception {
		MRTDefinition def = definition();
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		MRTParser parser = new MRTParser(def);
		parser.addListener(new MRT2XmlListener(xml));
		parser.parse(new ByteArrayInputStream(MRT.getBytes(StandardCharsets.US_ASCII)), "US-ASCII");
		String x = xml.toString(StandardCharsets.UTF_8);
		// XML element names come from the record and field names.
		assertTrue(x.contains("<HEAD>\n<TYPE>H</TYPE>\n<DOCNUM>PO4711</DOCNUM>"), x);
		// The parsed quantity shows as 12.5, without the pattern's trailing zero.
		assertTrue(x.contains("<ARTICLE>5412345000020</ARTICLE>\n<QTY>12.5</QTY>\n</LINE>"), x);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MRTConstructor c = headAndFirstLine(def, out);
		c.createRecord(line);
		c.addField(type, "D");
		c.addField(article, "5412345000037");
		c.addField(qty, new BigDecimal("3"));
		c.flushMRT();
		// The written text has to equal the input byte for byte.
		assertEquals(MRT, out.toString(StandardCharsets.US_ASCII));
	}

	@Test
	void aLineOfNoKnownRecordIsRefused() throws Exception {
		MRTParser parser = new MRTParser(definition());
		MRTParsingException e = assertThrows(MRTParsingException.class, () -> parser.parse(
				new ByteArrayInputStream((MRT + "X what is this\n").getBytes(StandardCharsets.US_ASCII)), "US-ASCII"));
		// The refused line's text appears in the exception message.
		assertTrue(e.getMessage().contains("X what is this"), e.getMessage());
	}

	@Test
	void anOptionalTrailerRootMayFollowTheLinesOrBeLeftOut() throws Exception {
		MRTDefinition def = definition();
		SimpleField ttype = new SimpleField("TYPE");
		ttype.setLength(1);
		SimpleField lines = new SimpleField("LINES");
		lines.setLength(4);
		SimpleRecord trail = new SimpleRecord("TRAIL");
		trail.setPattern("T.*");
		trail.setFields(new Field[] { ttype, lines });
		// A minimum of 0 makes TRAIL optional; it is added as a second root after HEAD.
		trail.setMinOccurences(0);
		trail.setMaxOccurences(1);
		def.addRecord(trail);
		def.init(true);

		// no trailer in the input
		MRTParser parser = new MRTParser(def);
		parser.addListener(new MRT2XmlListener(new ByteArrayOutputStream()));
		// The input without a trailer still has to parse without an exception.
		parser.parse(new ByteArrayInputStream(MRT.getBytes(StandardCharsets.US_ASCII)), "US-ASCII");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MRTConstructor c = headAndFirstLine(def, out);
		c.createRecord(trail);
		c.addField(ttype, "T");
		c.addField(lines, "0001");
		c.flushMRT();
		// With only one LINE, the trailer follows directly; LINES has length 4, so "0001" fills it
		// exactly.
		assertEquals("HPO4711  20261212\nD5412345000020  12.50\nT0001\n", out.toString(StandardCharsets.US_ASCII));
	}
}
