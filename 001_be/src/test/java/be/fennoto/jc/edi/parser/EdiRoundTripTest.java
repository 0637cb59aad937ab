/*
 * Runs the parser and the constructor together on a small hand-built ORDERS structure.
 * Edi2XmlMirror.edi2Xml turns an interchange into an XML mirror; the rebuild and segment helpers
 * walk that mirror and replay it through EdiConstructor, and the output must equal the input text.
 * The other tests feed broken interchanges to check the parser's own error messages, and cover a
 * decimal comma set in UNA, an empty optional composite in the constructor, and a missing
 * mandatory child group. Every test makes its own EdiStandard with version id 3.
 */
package be.fennoto.jc.edi.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.fennoto.jc.core.EdiElementComposite;
import be.fennoto.jc.core.EdiElementCompositeItem;
import be.fennoto.jc.core.EdiElementSimple;
import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.core.EdiSegmentStructure;
import be.fennoto.jc.core.EdiSegmentStructureItem;
import be.fennoto.jc.core.EdiStandard;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.constructor.EdiConstructor;
import be.fennoto.jc.edi.constructor.StreamWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class EdiRoundTripTest {

	/**
	 * UNA sets ':' between components, '+' between elements, '.' as decimal mark, '?' as release
	 * character, a space, then ''' as segment terminator; UNT+9 counts the nine segments from UNH
	 * to UNT, and UNZ+1+42 repeats the UNB reference 42.
	 */
	static final String INTERCHANGE = "UNA:+.? '"
			+ "UNB+UNOA:3+SENDER01:14+RECEIVER01:14+201212:1200+42'"
			+ "UNH+1+ORDERS:D:96A:UN'"
			+ "BGM+220+???++9'" // document number "?+", both characters released
			+ "NAD+BY+5412345000013::9'"
			+ "NAD+SU+5412345000099::9'"
			+ "LIN+1++5412345000020:EN'"
			+ "QTY+21:12'"
			+ "LIN+2++5412345000037:EN'"
			+ "QTY+21:3'"
			+ "UNT+9+1'"
			+ "UNZ+1+42'";

	// ---- a small made-up EDIFACT ORDERS structure ----

	static EdiElementSimple simple(String name, int type, int max) {
		// Every element built here has a minimum length of one and the given maximum.
		EdiElementSimple s = new EdiElementSimple(name);
		s.setEdiType(type);
		s.setMinLength(1);
		s.setMaxLength(max);
		return s;
	}

	static EdiElementSimple an(String name, int max) {
		return simple(name, EdiElementSimple.ALFANUMERICTYPE, max);
	}

	static EdiElementSimple n(String name, int max) {
		return simple(name, EdiElementSimple.NUMERICTYPE, max);
	}

	/**
	 * Only an EdiElementSimple or an EdiElementComposite may be passed, since anything else fails
	 * the cast with ClassCastException; the item takes the element's name, which segment() later
	 * matches against the mirror's tags.
	 */
	static EdiSegmentStructureItem item(Object element, boolean mandatory) {
		EdiSegmentStructureItem i = new EdiSegmentStructureItem();
		if (element instanceof EdiElementSimple) {
			i.setName(((EdiElementSimple) element).getName());
			i.setEdiElement((EdiElementSimple) element);
		} else {
			i.setName(((EdiElementComposite) element).getName());
			i.setEdiElement((EdiElementComposite) element);
		}
		i.setMandatory(mandatory);
		return i;
	}

	static EdiElementComposite comp(String name, EdiElementSimple... simples) {
		EdiElementComposite c = new EdiElementComposite(name);
		EdiElementCompositeItem[] items = new EdiElementCompositeItem[simples.length];
		// Only the first component of each composite is mandatory; the rest are conditional.
		for (int i = 0; i < simples.length; i++) {
			items[i] = new EdiElementCompositeItem();
			items[i].setSimple(simples[i]);
			items[i].setMandatory(i == 0);
		}
		c.setItems(items);
		return c;
	}

	static EdiSegmentStructure seg(String tag, EdiSegmentStructureItem... items) {
		EdiSegmentStructure s = new EdiSegmentStructure(tag);
		s.setSegmentTag(tag);
		s.setItems(items);
		return s;
	}

	static EdiMessageStructureItem msi(String name, EdiSegmentStructure s, boolean mandatory, int occurrences,
			EdiMessageStructureItem... children) {
		EdiMessageStructureItem m = new EdiMessageStructureItem(name);
		m.setSegment(s);
		m.setMandatory(mandatory);
		m.setOccurrences(occurrences);
		// The regex is the tag, an escaped plus, then anything, so NAD\+.* matches a line starting
		// NAD+; a segment written as its bare tag with no plus would not match.
		m.setMessageStructureItemPatternString(s.getSegmentTag() + "\\+.*");
		for (EdiMessageStructureItem c : children)
			m.addMessageStructureItem(c);
		return m;
	}

	static EdiMessageStructure orders() {
		// UNB is the one top-level group that holds messages: UNH repeats up to 9 times and holds
		// BGM, up to 9 NAD, up to 999 LIN each with one mandatory QTY, and then UNT.
		EdiMessageStructure m = new EdiMessageStructure("ORDERS");
		// the messages nest in the interchange header; the trailer closes the interchange at root level
		m.addMessageStructureItem(msi("UNB", seg("UNB",
				item(comp("S001", an("0001", 4), n("0002", 1)), true),
				item(comp("S002", an("0004", 35), an("0007", 4)), true),
				item(comp("S003", an("0010", 35), an("0007", 4)), true),
				item(comp("S004", n("0017", 6), n("0019", 4)), true),
				item(an("0020", 14), true)), true, 1,
			msi("UNH", seg("UNH",
				item(an("0062", 14), true),
				item(comp("S009", an("0065", 6), an("0052", 3), an("0054", 3), an("0051", 2)), true)), true, 9,
				msi("BGM", seg("BGM", item(comp("C002", an("1001", 3)), false), item(comp("C106", an("1004", 35)), false),
						item(an("1225", 3), false)), true, 1),
				msi("NAD", seg("NAD", item(an("3035", 3), true), item(comp("C082", an("3039", 35), an("1131", 17), an("3055", 3)), false)),
						false, 9),
				msi("LIN", seg("LIN", item(n("1082", 6), false), item(an("1229", 3), false),
						item(comp("C212", an("7140", 35), an("7143", 3)), false)), false, 999,
						msi("QTY", seg("QTY", item(comp("C186", an("6063", 3), n("6060", 15)), true)), true, 1)),
				msi("UNT", seg("UNT", item(n("0074", 6), true), item(an("0062", 14), true)), true, 1))));
		m.addMessageStructureItem(msi("UNZ", seg("UNZ", item(n("0036", 6), true), item(an("0020", 14), true)), true, 1));
		return m;
	}

	// ---- rebuilding an interchange from its XML mirror with the constructor ----

	static void rebuild(Element parent, EdiMessageStructureItem[] candidates, EdiConstructor c, EdiStandard std) throws Exception {
		// Children are handled in document order, so groups are replayed in the order they appear
		// in the interchange.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text nodes and the Elements holder of the parent's own segment data are skipped, so
			// only group elements are matched against the structure.
			if (!(n instanceof Element) || ((Element) n).getTagName().startsWith("Elements"))
				continue;
			Element e = (Element) n;
			EdiMessageStructureItem found = null;
			// Matches by tag name among the items allowed at this level; the last match wins, and
			// a tag with no match leaves found null.
			for (EdiMessageStructureItem m : candidates)
				if (m.getName().equals(e.getTagName()))
					found = m;
			// The item is opened before its segment data and before its children are rebuilt, the
			// same order its segments have in the EDI text.
			c.createMessageStructureItem(found);
			for (Node s = e.getFirstChild(); s != null; s = s.getNextSibling()) {
				if (s instanceof Element && ((Element) s).getTagName().startsWith("Elements"))
					segment((Element) s, found.getSegment(), c, std);
			}
			// Leaf items have no child items and end the recursion here.
			if (found.getChildItems() != null)
				rebuild(e, found.getChildItems(), c, std);
		}
	}

	static void segment(Element elements, EdiSegmentStructure seg, EdiConstructor c, EdiStandard std) throws Exception {
		// next indexes the segment's items and only moves forward, so mirror elements must come in
		// structure order, and items missing from the mirror, such as empty optional elements, are
		// stepped over.
		int next = 0;
		for (Node n = elements.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Every child is cast to Element, so the Elements node must hold no text nodes or a
			// ClassCastException follows.
			Element e = (Element) n;
			// Tags carry a one-letter kind prefix, S for simple and C for composite, which is
			// dropped here: S3035 gives 3035.
			String name = e.getTagName().substring(1);
			EdiSegmentStructureItem si = seg.getItems()[next];
			// If no remaining item has this name, ++next runs past the array end with
			// ArrayIndexOutOfBoundsException.
			while (!si.getEdiElement().getName().equals(name))
				si = seg.getItems()[++next];
			next++;
			if (e.getTagName().startsWith("S")) {
				EdiElementSimple s = (EdiElementSimple) si.getEdiElement();
				// getDataObject turns the mirror text into the element's value under the given
				// standard before the constructor gets it.
				c.addSimple(si, s.getDataObject(e.getTextContent(), std));
				continue;
			}
			// A composite is opened, filled component by component in the same forward-only way,
			// then closed with flushComposite before the next element.
			c.createComposite(si);
			EdiElementCompositeItem[] citems = ((EdiElementComposite) si.getEdiElement()).getItems();
			int cnext = 0;
			for (Node sn = e.getFirstChild(); sn != null; sn = sn.getNextSibling()) {
				String sname = ((Element) sn).getTagName().substring(1);
				while (!citems[cnext].getSimple().getName().equals(sname))
					cnext++;
				c.addSimple(citems[cnext], citems[cnext].getSimple().getDataObject(sn.getTextContent(), std));
				cnext++;
			}
			c.flushComposite();
		}
	}

	@Test
	void interchangeMirroredToXmlAndRebuiltComesOutEqual() throws Exception {
		EdiMessageStructure mstruc = orders();
		EdiStandard std = new EdiStandard();
		std.setStandardVersionId("3");

		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		// The mirror is written into a byte buffer that is read as UTF-8 text for the checks and
		// parsed as a DOM for the rebuild.
		Edi2XmlMirror.edi2Xml(new ByteArrayInputStream(INTERCHANGE.getBytes(StandardCharsets.US_ASCII)), xml, "US-ASCII",
				mstruc, new EdiStandard[] { std }, true);
		String mirror = xml.toString(StandardCharsets.UTF_8);
		// Checks the second NAD, with SU, so each repeated segment gets its own element in the
		// mirror.
		assertTrue(mirror.contains("<NAD><ElementsNAD><S3035><![CDATA[SU]]></S3035><CC082><S3039><![CDATA[5412345000099]]></S3039>"), mirror);
		// the mirror keeps each element as it stands in the interchange, release characters included
		assertTrue(mirror.contains("<S1004><![CDATA[???+]]></S1004>"), mirror);

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.toByteArray())).getDocumentElement();
		assertEquals("ORDERS", root.getTagName());

		ByteArrayOutputStream edi = new ByteArrayOutputStream();
		EdiConstructor c = new EdiConstructor(mstruc, std, "US-ASCII", new char[] { '\'' }, new StreamWriter(edi));
		// The expected text begins with the UNA string; the BGM-only test below leaves this unset
		// and its output has no UNA.
		c.setWriteServiceSegment(true);
		// start, then the items, then flushEdi: every constructor test here follows this order.
		c.start();
		rebuild(root, mstruc.getRootItems(), c, std);
		c.flushEdi();

		// Equality also covers the released characters in BGM and the control counts in UNT and
		// UNZ.
		assertEquals(INTERCHANGE, edi.toString(StandardCharsets.US_ASCII));
	}

	private static String parseError(String interchange) {
		EdiStandard std = new EdiStandard();
		std.setStandardVersionId("3");
		// assertThrows fails the test if no EdiParsingException is thrown; otherwise the
		// exception's message is returned for the caller to compare.
		return assertThrows(EdiParsingException.class, () -> Edi2XmlMirror.edi2Xml(
				new ByteArrayInputStream(interchange.getBytes(StandardCharsets.US_ASCII)), new ByteArrayOutputStream(),
				"US-ASCII", orders(), new EdiStandard[] { std }, true)).getMessage();
	}

	@Test
	void malformedInterchangesGiveTheParsersOwnError() {
		// a segment the structure does not know, inside a message and after the interchange
		String msg = parseError(INTERCHANGE.replace("QTY+21:3'", "QTY+21:3'FTX+AAI+++free text'"));
		assertEquals("EdiMessageStructureItem: UNT pattern UNT\\+.* is not present but is mandatory", msg);
		msg = parseError(INTERCHANGE + "XYZ+1'");
		// Segment# 13 counts UNA as the first segment: UNA, UNB, UNH, BGM, two NAD, two LIN and
		// QTY pairs, UNT and UNZ make 12, so XYZ is the 13th.
		assertTrue(msg.startsWith("Invalid Edi format. Segment# 13") && msg.endsWith(".Line: \"XYZ+1\""), msg);
		// the control counts of the trailers
		msg = parseError(INTERCHANGE.replace("UNT+9+1'", "UNT+8+1'"));
		// The real count 9 runs from UNH to UNT inclusive.
		assertEquals("Segment count in message :8 do not match real segment count:9", msg);
		msg = parseError(INTERCHANGE.replace("UNT+9+1'", "UNT+9+2'"));
		// The reference 2 in UNT must equal the 1 given in UNH.
		assertEquals("Message reference in footer:2 do not match message reference in header:1", msg);
		msg = parseError(INTERCHANGE.replace("UNZ+1+42'", "UNZ+2+42'"));
		// Only one UNH was read, so a UNZ count of 2 is refused.
		assertEquals("MessageCount in footer:2 do not match real message count:1", msg);
		// a character outside the standard's set
		msg = parseError(INTERCHANGE.replace("???+", "PO#4711"));
		// '#' is outside the allowed set, and the quoted data string is the segment without its
		// terminator.
		assertTrue(msg.startsWith("Data string:\"BGM+220+PO#4711+9\" do not match set of allowed characters"), msg);
	}

	@Test
	void aDecimalCommaFromTheServiceStringIsReadAsANumber() throws Exception {
		EdiStandard std = new EdiStandard();
		std.setStandardVersionId("3");
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		// Changes the UNA decimal mark to a comma and gives 12,5 to the numeric element 6060 in
		// the first QTY.
		Edi2XmlMirror.edi2Xml(new ByteArrayInputStream(INTERCHANGE.replace("UNA:+.? '", "UNA:+,? '")
				.replace("QTY+21:12'", "QTY+21:12,5'").getBytes(StandardCharsets.US_ASCII)), xml, "US-ASCII", orders(),
				new EdiStandard[] { std }, true);
		// Parsing succeeds, and the mirror keeps the value as written, comma included.
		assertTrue(xml.toString(StandardCharsets.UTF_8).contains("<S6060><![CDATA[12,5]]></S6060>"));
	}

	@Test
	void aSkippedOptionalCompositeKeepsItsPlaceInTheSegment() throws Exception {
		EdiSegmentStructure bgm = seg("BGM", item(comp("C002", an("1001", 3)), false),
				item(comp("C106", an("1004", 35)), false), item(an("1225", 3), false));
		EdiMessageStructure m = new EdiMessageStructure("BGMONLY");
		m.addMessageStructureItem(msi("BGM", bgm, true, 1));
		EdiStandard std = new EdiStandard();
		std.setStandardVersionId("3");
		ByteArrayOutputStream edi = new ByteArrayOutputStream();
		EdiConstructor c = new EdiConstructor(m, std, "US-ASCII", new char[] { '\'' }, new StreamWriter(edi));
		c.start();
		c.createMessageStructureItem(m.getRootItems()[0]);
		// Only the second item, C106, is opened, and only its first component gets a value; C002
		// and 1225 are never touched.
		c.createComposite(bgm.getItems()[1]);
		c.addSimple(((EdiElementComposite) bgm.getItems()[1].getEdiElement()).getItems()[0], "PO1");
		c.flushEdi();
		// The skipped C002 still leaves an empty element before the value, giving BGM++PO1';
		// nothing is written for the untouched 1225, and no UNA appears because
		// setWriteServiceSegment was not called.
		assertEquals("BGM++PO1'", edi.toString(StandardCharsets.US_ASCII));
	}

	@Test
	void aLineGroupWithoutItsMandatoryQuantityIsRefused() throws Exception {
		// QTY is the mandatory child of the LIN group, which may repeat up to nine times.
		EdiMessageStructureItem qty = msi("QTY", seg("QTY", item(an("6063", 3), true)), true, 1);
		EdiMessageStructureItem lin = msi("LIN", seg("LIN", item(n("1082", 6), true)), true, 9, qty);
		EdiMessageStructure m = new EdiMessageStructure("LINES");
		m.addMessageStructureItem(lin);
		EdiStandard std = new EdiStandard();
		std.setStandardVersionId("3");
		EdiConstructor c = new EdiConstructor(m, std, "US-ASCII", new char[] { '\'' }, new StreamWriter(new ByteArrayOutputStream()));
		c.start();
		// Opens the first LIN group and gives its numeric element a Long rather than text; its QTY
		// is never created, so the group stays incomplete for both checks below.
		c.createMessageStructureItem(lin);
		c.addSimple(lin.getSegment().getItems()[0], Long.valueOf(1));
		// a second line while the first still lacks its QTY
		assertThrows(EdiConstructionException.class, () -> c.createMessageStructureItem(lin));
		// the interchange ends while the line still lacks its QTY
		assertThrows(EdiConstructionException.class, c::flushEdi);
	}
}
