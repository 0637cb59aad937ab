package be.obvovik.xmlserialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class XmlSerializerTest {

	/** a business object as the serializer sees it: name/value pairs, with nested tables and lists */
	public static class Party implements XmlSerializable {
		Hashtable values = new Hashtable();

		public Party() {
		}

		Party(String name, String street, String city, String... phones) {
			values.put("name", name);
			Hashtable address = new Hashtable();
			address.put("street", street);
			address.put("city", city);
			values.put("address", address);
			Vector v = new Vector();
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
			return values.get("name").hashCode();
		}

		public String getVersion() {
			return "1";
		}
	}

	/** a plain class that is not XmlSerializable; it records whether it was ever constructed */
	public static class NotSerializable {
		static boolean constructed;

		public NotSerializable() {
			constructed = true;
		}
	}

	private static byte[] export(Vector objects) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer ser = new XmlSerializer();
		ser.exportHeader(out, null, "sample export", "utf8", null, false, Party.class.getName(), "1");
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
		String text = new String(export(objects), StandardCharsets.UTF_8).replace("<SUBCLASSNAME>" + Party.class.getName(),
				"<SUBCLASSNAME>" + NotSerializable.class.getName());
		assertThrows(ExceptionXmlSer.class, () -> new XmlSerializer().importObjects(new Vector(),
				new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null, false));
		assertFalse(NotSerializable.constructed);
	}
}
