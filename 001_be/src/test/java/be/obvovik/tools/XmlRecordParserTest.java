/*
 * Tests XmlRecordParser, which calls a listener once per record element below the document root,
 * passing the element name and its child fields. A group starts with an entry holding the record
 * name, followed by name and value pairs. A non-zero listener result stops the parse and becomes
 * what parseXml returns.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class XmlRecordParserTest {

	private static final String XML = "<?xml version=\"1.0\"?>\n<JCDOCUMENT>\n"
			+ " <AUDITRECORD><sender>ACME</sender></AUDITRECORD>\n"
			+ " <ORDER><ordno>1</ordno><qty> 5 </qty><note/></ORDER>\n"
			+ " <ORDER><ordno>2</ordno></ORDER>\n</JCDOCUMENT>\n";

	@Test
	void eachRecordGroupReachesTheListenerWithItsFields() throws Exception {
		List<String> seen = new ArrayList<>();
		XmlRecordParser p = new XmlRecordParser();
		p.setXmlElementGroupListener((name, groups) -> {
			Vector group = (Vector) groups.elementAt(0);
			// Entry 0 of the group holds the record name; each later entry is a two-element name
			// and value array.
			StringBuilder sb = new StringBuilder(name + ":" + ((String[]) group.elementAt(0))[0]);
			for (int i = 1; i < group.size(); i++) {
				String[] kv = (String[]) group.elementAt(i);
				sb.append(" ").append(kv[0]).append("=[").append(kv[1]).append("]");
			}
			seen.add(sb.toString());
			return 0;
		});
		assertEquals(0, p.parseXml(new ByteArrayInputStream(XML.getBytes()), ""));
		// Values are not trimmed, so qty keeps its spaces, and the empty note element gives an
		// empty value.
		assertEquals(List.of("AUDITRECORD:AUDITRECORD sender=[ACME]", "ORDER:ORDER ordno=[1] qty=[ 5 ] note=[]", "ORDER:ORDER ordno=[2]"), seen);
		assertTrue(p.getEndOfDocReached());
		// Nine elements in all: the root, AUDITRECORD with sender, the first ORDER with three
		// fields and the second ORDER with one.
		assertEquals(9, p.getTotalElementsParsed());
	}

	@Test
	void aListenerErrorStopsTheParseAndBadXmlThrows() throws Exception {
		XmlRecordParser p = new XmlRecordParser();
		p.setXmlElementGroupListener((name, groups) -> name.equals("ORDER") ? -1800 : 0);
		// The first ORDER returns -1800, which stops the parse and becomes the result, so the end
		// of the document is never reached.
		assertEquals(-1800, p.parseXml(new ByteArrayInputStream(XML.getBytes()), ""));
		assertFalse(p.getEndOfDocReached());
		// Mismatched tags come out as an IOException.
		assertThrows(IOException.class, () -> p.parseXml(new ByteArrayInputStream("<a><b></a>".getBytes()), ""));
	}
}
