/*
 * Round-trips Party objects through XmlSerializer: export writes a header, the objects and a
 * footer into a byte buffer, and importObjects reads that buffer back into a Vector of new
 * objects. The value tables of those new objects are compared with the originals. A Party is only
 * a Hashtable of name/value pairs holding strings, a nested Hashtable and a Vector, which is the
 * shape the serializer writes and reads. Other tests feed it malformed XML, XML naming a class
 * that is not XmlSerializable, markup characters, a Latin-1 encoding, a stream that fails on every
 * write, inline DTDs and one serializer reused for several parses, checking the exception or
 * return code each gives.
 */
package be.obvovik.xmlserialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class XmlSerializerTest {

	/** a business object as the serializer sees it: name/value pairs, with nested tables and lists */
	public static class Party implements XmlSerializable {
		/**
		 * Every key and value must be non-null, since Hashtable rejects null; setAllValues
		 * replaces the whole table rather than merging into it.
		 */
		Hashtable values = new Hashtable();

		/**
		 * Kept public and empty because import creates objects from the class name written in the
		 * XML.
		 */
		public Party() {
		}

		Party(String name, String street, String city, String... phones) {
			values.put("name", name);
			Hashtable address = new Hashtable();
			address.put("street", street);
			address.put("city", city);
			values.put("address", address);
			Vector v = new Vector();
			// With no phones the list stays empty but is still stored, as for the second party of
			// the first round trip.
			for (String p : phones)
				v.addElement(p);
			values.put("phones", v);
		}

		public void setAllValues(Hashtable p_values) {
			values = p_values;
		}

		public Hashtable getAllValues() {
			return values;
		}

		public int getObjectId() {
			// Throws NullPointerException when no name was set, because Hashtable.get then returns
			// null.
			return values.get("name").hashCode();
		}

		public String getVersion() {
			return "1";
		}
	}

	/** a plain class that is not XmlSerializable; it records whether it was ever constructed */
	public static class NotSerializable {
		/**
		 * Static, so once set it stays true for the rest of the JVM; the refusal test holds only
		 * if nothing built one earlier.
		 */
		static boolean constructed;

		public NotSerializable() {
			constructed = true;
		}
	}

	private static byte[] export(Vector objects) throws Exception {
		// utf8 is the name passed in; the header written for it declares utf-8.
		return export(objects, "utf8");
	}

	private static byte[] export(Vector objects, String encoding) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer ser = new XmlSerializer();
		// The three calls must run in this order on one serializer; the buffer is read only after
		// exportFooter so the footer's output is included.
		ser.exportHeader(out, null, "sample export", encoding, null, false, Party.class.getName(), "1");
		ser.exportObjects(objects);
		ser.exportFooter();
		return out.toByteArray();
	}

	@Test
	void exportedObjectsImportBackEqual() throws Exception {
		Vector objects = new Vector();
		objects.addElement(new Party("Sample Retail Ltd", "Main street 1", "Antwerp", "+32 3 123", "+32 3 456"));
		objects.addElement(new Party("Supplier NV", "Dock 7", "Ghent"));
		byte[] xml = export(objects);
		String text = new String(xml, StandardCharsets.UTF_8);
		assertTrue(text.startsWith("<?xml version='1.0' encoding='utf-8' ?>"), text);
		// Each value sits in its own FVALUE element one LINETERMINATOR below its FPAIR, e.g. city
		// gives FPAIR NAME='city' followed by FVALUE Antwerp.
		assertTrue(text.contains("<FPAIR NAME='city'>" + XmlSerializer.LINETERMINATOR + "<FVALUE>Antwerp</FVALUE>"), text);

		Vector imported = new Vector();
		new XmlSerializer().importObjects(imported, new ByteArrayInputStream(xml), null, false);
		assertEquals(2, imported.size());
		// every value comes back as it went out, nested tables and lists included, and nothing more
		for (int i = 0; i < 2; i++)
			assertEquals(((Party) objects.elementAt(i)).getAllValues(), ((Party) imported.elementAt(i)).getAllValues());
	}

	@Test
	void brokenXmlGivesTheParsersPosition() {
		ExceptionXmlSer e = assertThrows(ExceptionXmlSer.class, () -> new XmlSerializer().importObjects(new Vector(),
				new ByteArrayInputStream("<JCOEF><INSTANCES><INSTANCE></JCOEF>".getBytes(StandardCharsets.US_ASCII)), null, false));
		assertTrue(e.getMessage().startsWith("** Parsing error, line 1"), e.getMessage());
	}

	@Test
	void importRefusesASubclassNameThatIsNotXmlSerializableWithoutConstructingIt() throws Exception {
		Vector objects = new Vector();
		objects.addElement(new Party("Sample Retail Ltd", "Main street 1", "Antwerp"));
		// Only the class name in SUBCLASSNAME is swapped; the values stay those of a valid Party.
		String text = new String(export(objects), StandardCharsets.UTF_8).replace("<SUBCLASSNAME>" + Party.class.getName(),
				"<SUBCLASSNAME>" + NotSerializable.class.getName());
		assertThrows(ExceptionXmlSer.class, () -> new XmlSerializer().importObjects(new Vector(),
				new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null, false));
		// The XmlSerializable check comes before any instance is made, so the public constructor
		// never runs.
		assertFalse(NotSerializable.constructed);
	}

	@Test
	void importStoppingAtTheEndOfTheDocumentStillReturnsTheObjects() throws Exception {
		Vector objects = new Vector();
		objects.addElement(new Party("Sample Retail Ltd", "Main street 1", "Antwerp"));
		Vector imported = new Vector();
		// The last argument true makes the import stop at the end of the document; the parsed
		// object must still reach the vector.
		new XmlSerializer().importObjects(imported, new ByteArrayInputStream(export(objects)), null, true);
		assertEquals(1, imported.size());
		assertEquals(((Party) objects.elementAt(0)).getAllValues(), ((Party) imported.elementAt(0)).getAllValues());
	}

	@Test
	void markupCharactersInKeysAndValuesImportBackEqual() throws Exception {
		Vector objects = new Vector();
		// Keys and values carry ampersands, angle brackets, apostrophes, an accented letter, a
		// CRLF and the sequence that ends a CDATA section; all must come back unchanged.
		Party p = new Party("Smith & Sons <BE>", "Rue de l'Eglise 2", "Li\u00e8ge", "a&b", "<x>");
		p.getAllValues().put("buyer's ref", "PO 12 & 13\r\nline 2");
		p.getAllValues().put("notes]]>", "x ]]> y");
		objects.addElement(p);
		Vector imported = new Vector();
		new XmlSerializer().importObjects(imported, new ByteArrayInputStream(export(objects)), null, false);
		assertEquals(p.getAllValues(), ((Party) imported.elementAt(0)).getAllValues());
	}

	@Test
	void aLatinExportDeclaresItsEncodingAndImportsBackEqual() throws Exception {
		Vector objects = new Vector();
		objects.addElement(new Party("Caf\u00e9 Na\u00efve", "Stra\u00dfe 1", "Li\u00e8ge"));
		// The encoding name is written into the declaration as given, and the accented letters
		// must decode back through it.
		byte[] xml = export(objects, "iso-8859-1");
		assertTrue(new String(xml, StandardCharsets.ISO_8859_1).startsWith("<?xml version='1.0' encoding='iso-8859-1' ?>"));
		Vector imported = new Vector();
		new XmlSerializer().importObjects(imported, new ByteArrayInputStream(xml), null, false);
		assertEquals(((Party) objects.elementAt(0)).getAllValues(), ((Party) imported.elementAt(0)).getAllValues());
	}

	@Test
	void aWriteErrorDuringTheExportIsReported() throws Exception {
		OutputStream broken = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		XmlSerializer ser = new XmlSerializer();
		// Every write throws, yet the header alone still returns 0; with the 20000-character name,
		// exportObjects and exportFooter then both return 5.
		assertEquals(0, ser.exportHeader(broken, null, "sample export", "utf8", null, false, Party.class.getName(), "1"));
		Vector objects = new Vector();
		objects.addElement(new Party("x".repeat(20000), "Main street 1", "Antwerp"));
		assertEquals(5, ser.exportObjects(objects));
		assertEquals(5, ser.exportFooter());
	}

	@Test
	void validationChecksTheDocumentAgainstItsDtd() throws Exception {
		// The inline DTD lets JCOEF hold only one EXPORTINFO with text, so the second document,
		// holding INSTANCES, breaks it and raises ExceptionXmlValidation.
		String dtd = "<!DOCTYPE JCOEF [<!ELEMENT JCOEF (EXPORTINFO)><!ELEMENT EXPORTINFO (#PCDATA)>]>";
		XmlSerializer ser = new XmlSerializer();
		assertEquals(0, ser.validateXml(new ByteArrayInputStream((dtd + "<JCOEF><EXPORTINFO>x</EXPORTINFO></JCOEF>").getBytes(StandardCharsets.US_ASCII)), null));
		assertThrows(ExceptionXmlValidation.class, () -> ser.validateXml(
				new ByteArrayInputStream((dtd + "<JCOEF><INSTANCES/></JCOEF>").getBytes(StandardCharsets.US_ASCII)), null));
		// a document without a DOCTYPE has nothing to be checked against and is only parsed
		assertEquals(0, ser.validateXml(new ByteArrayInputStream("<JCOEF><INSTANCES/></JCOEF>".getBytes(StandardCharsets.US_ASCII)), null));
	}

	@Test
	void anImportStoppingAtTheEndLeavesLaterParsesOfTheSameSerializerWhole() throws Exception {
		Vector objects = new Vector();
		objects.addElement(new Party("Sample Retail Ltd", "Main street 1", "Antwerp"));
		byte[] xml = export(objects);
		XmlSerializer ser = new XmlSerializer();
		// After a stopped import, the same serializer must still read the data as plain tables,
		// run a second stopped import and validate.
		ser.importObjects(new Vector(), new ByteArrayInputStream(xml), null, true);
		Vector tables = new Vector();
		ser.importObjectsToHashtables(tables, new ByteArrayInputStream(xml), null);
		// The plain tables equal the Party's values, so reading them needs no Party class.
		assertEquals(((Party) objects.elementAt(0)).getAllValues(), tables.elementAt(0));
		ser.importObjects(new Vector(), new ByteArrayInputStream(xml), null, true);
		assertEquals(0, ser.validateXml(new ByteArrayInputStream(xml), null));
	}
}
