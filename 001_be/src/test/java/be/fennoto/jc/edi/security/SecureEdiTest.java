/*
 * Builds in memory a small EDIFACT ORDERS interchange structure with USH, USA, USC, UST and USR
 * security segments, and a matching AUTACK structure. It then signs an interchange with
 * SecureEdiConstructor and checks it by parsing with a SecureEdiParsing listener. The static
 * builders (simple, an, n, item, comp, seg, msi) assemble the element, segment and message trees,
 * and data() feeds element values to the constructor by tag. keys() creates the key store once in
 * the shared temporary folder, and params() and verify() both open it, so keys() must run before
 * any test. The second test parses a signed interchange through AutackConstructionListener, then
 * verifies the AUTACK it wrote in the same way.
 */
package be.fennoto.jc.edi.security;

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
import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.StreamWriter;
import be.fennoto.jc.edi.parser.EdiParser;
import be.fennoto.jc.edi.parser.EdiParsingException;
import be.fennoto.jc.edi.security.params.NonRepudiationOfOriginParams;
import be.fennoto.jc.edi.security.params.UNBProperties;
import be.obvovik.security.TestKeys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureEdiTest {
	@TempDir
	static File dir;

	@BeforeAll
	static void keys() throws Exception {
		// Makes the key material named alice in dir; params() and verify() later open alice.p12
		// from this folder with TestKeys.PASSWORD.
		TestKeys.make(dir, "alice");
	}

	// ---- a small EDIFACT structure with message level security segments (ISO 9735-5) ----

	static EdiElementSimple simple(String name, int type, int max) {
		// Every element built by these helpers has a minimum length of 1; only the type and
		// maximum length vary between calls.
		EdiElementSimple s = new EdiElementSimple(name);
		s.setEdiType(type);
		s.setMinLength(1);
		s.setMaxLength(max);
		return s;
	}

	/**
	 * Alphanumeric element of at most max characters, for example an("0020", 14) for the
	 * interchange reference.
	 */
	static EdiElementSimple an(String name, int max) {
		return simple(name, EdiElementSimple.ALFANUMERICTYPE, max);
	}

	static EdiElementSimple n(String name, int max) {
		return simple(name, EdiElementSimple.NUMERICTYPE, max);
	}

	/**
	 * Wraps a simple or composite element as one segment position; any argument that is not an
	 * EdiElementSimple is cast to EdiElementComposite, so any other type fails with
	 * ClassCastException. repeat is the maximum repetition, for example 2 for S500 in USH.
	 */
	static EdiSegmentStructureItem item(Object element, int repeat) {
		EdiSegmentStructureItem i = new EdiSegmentStructureItem();
		if (element instanceof EdiElementSimple) {
			i.setName(((EdiElementSimple) element).getName());
			i.setEdiElement((EdiElementSimple) element);
		} else {
			i.setName(((EdiElementComposite) element).getName());
			i.setEdiElement((EdiElementComposite) element);
		}
		i.setMaxRepeat(repeat);
		return i;
	}

	static EdiSegmentStructureItem item(Object element) {
		return item(element, 1);
	}

	/**
	 * Component positions follow the argument order, which data() relies on when it maps the parts
	 * of an "a:b" value to component indexes.
	 */
	static EdiElementComposite comp(String name, EdiElementSimple... simples) {
		EdiElementComposite c = new EdiElementComposite(name);
		EdiElementCompositeItem[] items = new EdiElementCompositeItem[simples.length];
		for (int i = 0; i < simples.length; i++) {
			items[i] = new EdiElementCompositeItem();
			items[i].setSimple(simples[i]);
		}
		c.setItems(items);
		return c;
	}

	static EdiSegmentStructure seg(String tag, EdiSegmentStructureItem... items) {
		EdiSegmentStructure s = new EdiSegmentStructure(tag);
		s.setSegmentTag(tag);
		// The items are kept in the given order, which is the order in which elements are written
		// and read.
		s.setItems(items);
		return s;
	}

	static EdiMessageStructureItem msi(String tag, EdiSegmentStructure s, boolean mandatory, int occurrences,
			EdiMessageStructureItem... children) {
		EdiMessageStructureItem m = new EdiMessageStructureItem(tag);
		m.setSegment(s);
		m.setMandatory(mandatory);
		m.setOccurrences(occurrences);
		// The pattern matches a segment by its tag followed by a literal plus sign, for example
		// "UST\+.*" for a line such as UST+1+7.
		m.setMessageStructureItemPatternString(tag + "\\+.*");
		// Children are nested in argument order, which is the order they appear in the message.
		for (EdiMessageStructureItem c : children)
			m.addMessageStructureItem(c);
		return m;
	}

	static EdiElementComposite s500() {
		// A new S500 is built on each call, so USH and USC each hold their own instance; the name
		// 0586 appears as three separate components.
		return comp("S500", an("0577", 3), an("0538", 512), an("0511", 70), an("0513", 512), an("0515", 512),
				an("0586", 35), an("0586", 35), an("0586", 35));
	}

	static EdiElementComposite s501() {
		// Composite S501 with four components, two of them numeric.
		return comp("S501", an("0517", 3), n("0338", 8), an("0314", 15), n("0336", 4));
	}

	static EdiMessageStructureItem usa(boolean mandatory) {
		// USA carries S502 once and S503 up to 9 times, and may occur 3 times; it is mandatory
		// under USH and optional under USC.
		return msi("USA", seg("USA", item(comp("S502", an("0523", 3), an("0525", 3), an("0533", 3), an("0527", 3),
				an("0529", 3), an("0591", 3), an("0601", 3))), item(comp("S503", an("0531", 3), an("0554", 512)), 9)),
				mandatory, 3);
	}

	static EdiMessageStructureItem usr(boolean mandatory) {
		// USR holds S508 up to 3 times; the signing test expects USR+1: followed by 512 hex
		// characters.
		return msi("USR", seg("USR", item(comp("S508", an("0563", 3), an("0560", 1024)), 3)), mandatory, 1);
	}

	static EdiMessageStructure orders() {
		// Tree: a UNB root whose UNH child (up to 9 messages) holds USH, BGM, UST with its USR,
		// and UNT, in that order.
		EdiMessageStructure m = new EdiMessageStructure("ORDERS");
		m.addMessageStructureItem(msi("UNB", seg("UNB",
				item(comp("S001", an("0001", 4), n("0002", 1))),
				item(comp("S002", an("0004", 35), an("0007", 4))),
				item(comp("S003", an("0010", 35), an("0007", 4))),
				item(comp("S004", n("0017", 6), n("0019", 4))),
				item(an("0020", 14))), true, 1,
			msi("UNH", seg("UNH", item(an("0062", 14)),
					item(comp("S009", an("0065", 6), an("0052", 3), an("0054", 3), an("0051", 2)))), true, 9,
				ush(),
				msi("BGM", seg("BGM", item(comp("C002", an("1001", 3))), item(comp("C106", an("1004", 35))), item(an("1225", 3))),
						true, 1),
				msi("UST", seg("UST", item(an("0534", 14)), item(n("0588", 10))), true, 1, usr(true)),
				msi("UNT", seg("UNT", item(n("0074", 6)), item(an("0062", 14))), true, 1))));
		// UNZ is a second root beside UNB, not a child of it, so sign() reaches it as
		// getRootItems()[1].
		m.addMessageStructureItem(msi("UNZ", seg("UNZ", item(n("0036", 6)), item(an("0020", 14))), true, 1));
		return m;
	}

	/**
	 * Tags whose test values are given as Integer rather than String; this list has to match the
	 * n(...) elements of orders(), such as 0017 and 0019 in S004.
	 */
	static final java.util.List<String> NUMERIC = java.util.Arrays.asList("0002", "0017", "0019", "0036", "0074");

	static Serializable value(String tag, String v) {
		// For example, value("0036", "1") gives Integer 1 and value("0020", "42") gives the String
		// "42"; non-digit text under a listed tag throws NumberFormatException.
		return NUMERIC.contains(tag) ? (Serializable) Integer.valueOf(v) : v;
	}

	static EdiMessageStructureItem ush() {
		// USH holds S500 twice and S501 once, followed by a mandatory USA and up to 2 optional USC
		// groups, each with its own USA and USR. The signed output shows this as USA, USC, USA,
		// USC.
		return msi("USH", seg("USH", item(an("0501", 3)), item(an("0534", 14)), item(an("0541", 3)), item(an("0503", 3)),
				item(an("0505", 3)), item(an("0507", 3)), item(an("0509", 3)), item(s500(), 2), item(an("0520", 35)),
				item(s501())), true, 1,
			usa(true),
			msi("USC", seg("USC", item(an("0536", 35)), item(s500(), 2), item(an("0545", 3)), item(an("0505", 3)),
					item(an("0507", 3)), item(an("0543", 3)), item(an("0546", 35)),
					item(comp("S505", an("0551", 3), an("0548", 4)), 5), item(s501(), 4), item(an("0567", 3)),
					item(an("0569", 3))), false, 2, usa(false), usr(false)));
	}

	/** The AUTACK: a security header, USB, one USX/USY per secured message, the security trailer. */
	static EdiMessageStructure autack() {
		EdiMessageStructure m = new EdiMessageStructure("AUTACK");
		// Unlike orders(), S004 is alphanumeric here and S009 has a fifth component 0057. USX may
		// occur 99 times, each with up to 9 USY, and both use one-character elements named X1 to
		// X7 as they stand.
		m.addMessageStructureItem(msi("UNB", seg("UNB",
				item(comp("S001", an("0001", 4), n("0002", 1))),
				item(comp("S002", an("0004", 35), an("0007", 4))),
				item(comp("S003", an("0010", 35), an("0007", 4))),
				item(comp("S004", an("0017", 8), an("0019", 4))),
				item(an("0020", 14))), true, 1,
			msi("UNH", seg("UNH", item(an("0062", 14)),
					item(comp("S009", an("0065", 6), an("0052", 3), an("0054", 3), an("0051", 2), an("0057", 6)))), true, 9,
				ush(),
				msi("USB", seg("USB", item(an("0503", 3))), true, 1),
				msi("USX", seg("USX", item(an("0020", 14)), item(an("X1", 1)), item(an("X2", 1)), item(an("X3", 1)),
						item(an("X4", 1)), item(an("X5", 1)), item(an("0062", 14))), true, 99,
					msi("USY", seg("USY", item(an("0534", 14)), item(an("X6", 1)), item(an("X7", 1)), item(an("0571", 3))), true, 9)),
				msi("UST", seg("UST", item(an("0534", 14)), item(n("0588", 10))), true, 1, usr(true)),
				msi("UNT", seg("UNT", item(n("0074", 6)), item(an("0062", 14))), true, 1))));
		// UNZ is again a separate root after UNB.
		m.addMessageStructureItem(msi("UNZ", seg("UNZ", item(n("0036", 6)), item(an("0020", 14))), true, 1));
		return m;
	}

	/** Element data by name, components given as "a:b". */
	static EdiDataProperties data(String... nameValue) {
		// A tag starting with S or C gets a nested EdiDataProperties indexed by component
		// position; any other tag gets its value directly. For example, "ORDERS:D:96A:UN" for S009
		// gives components 0 to 3, and an index past the end gives null.
		return (tag, index, rep) -> {
			// Only the first repetition gets data; every other repetition number gives null.
			if (rep != 1)
				return null;
			// nameValue is read in pairs, so an odd-length array throws
			// ArrayIndexOutOfBoundsException when its last name matches.
			for (int i = 0; i < nameValue.length; i += 2) {
				if (!nameValue[i].equals(tag))
					continue;
				String v = nameValue[i + 1];
				if (!tag.startsWith("S") && !tag.startsWith("C"))
					return value(tag, v);
				// split drops trailing empty strings, so "1:" yields one part; an empty part at
				// the start or in the middle maps to null in the inner lookup.
				final String[] parts = v.split(":");
				// Each component is converted by value() using the tag passed to the inner lookup,
				// not the composite's tag.
				return (EdiDataProperties) (t, j, r) -> j < parts.length && parts[j].length() > 0 ? value(t, parts[j]) : null;
			}
			return null;
		};
	}

	static EdiStandard standard() {
		EdiStandard std = new EdiStandard();
		std.setStandardVersionId("4");
		// With '*' as the repeat separator, the two S500 repetitions in USH are written as
		// 1:ALICE*2:BOB, as the first test expects.
		std.setElementRepeat('*');
		std.setOutboundServiceString(":+.?*'");
		return std;
	}

	static NonRepudiationOfOriginParams params() {
		// The sender and receiver names appear in the S500 elements of the written USH.
		NonRepudiationOfOriginParams params = new NonRepudiationOfOriginParams();
		params.setSenderKeyFile(new File(dir, "alice.p12").getPath());
		params.setSenderKeyFilePassword(TestKeys.PASSWORD);
		params.setSenderName("ALICE");
		params.setReceiverName("BOB");
		return params;
	}

	/**
	 * Writes only UNB, UNH, BGM, UNT and UNZ, in structure order, then flushes. The security
	 * segments that appear in the output come from the SecureEdiConstructor around the UNH message
	 * named in its constructor.
	 */
	private String sign() throws Exception {
		NonRepudiationOfOriginParams params = params();
		EdiMessageStructure m = orders();
		EdiMessageStructureItem unb = m.getRootItems()[0];
		EdiMessageStructureItem unh = unb.getChildByTag("UNH");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		final SecureEdiConstructor c = new SecureEdiConstructor(m, standard(), "US-ASCII", new char[] { '\'' },
				new StreamWriter(out), "UNH", new EdiNonRepudiationOfOriginMethod(params), true);
		c.setWriteServiceSegment(true);
		c.start();
		c.createSegment(unb, data("S001", "UNOA:4", "S002", "SENDER01:14", "S003", "RECEIVER01:14", "S004", "201212:1200", "0020", "42"));
		c.createSegment(unh, data("0062", "1", "S009", "ORDERS:D:96A:UN"));
		c.createSegment(unh.getChildByTag("BGM"), data("C002", "220", "C106", "PO4711", "1225", "9"));
		// The UNT count is the count so far plus one for UNT itself; it includes the security
		// segments, so UNH, USH, USA, USC, USA, USC, BGM, UST, USR gives 9 and UNT+10 is written.
		c.createSegment(unh.getChildByTag("UNT"), (tag, index, rep) -> tag.equals("0074") ? (Serializable) Integer.valueOf(c.getSegmentCountInMessage() + 1)
				: tag.equals("0062") ? "1" : null);
		// One message, with control reference 42 matching 0020 in UNB.
		c.createSegment(m.getRootItems()[1], data("0036", "1", "0020", "42"));
		c.flushEdi();
		return out.toString("US-ASCII");
	}

	private void verify(String interchange) throws Exception {
		// Uses a fresh ORDERS structure and the same key store as sign(); a bad signature makes
		// parse throw EdiParsingException.
		EdiParser parser = new EdiParser(orders(), new EdiStandard[] { standard() });
		parser.addListener(new SecureEdiParsing(new File(dir, "alice.p12").getPath(), TestKeys.PASSWORD));
		parser.parse(new ByteArrayInputStream(interchange.getBytes(StandardCharsets.US_ASCII)), "US-ASCII");
	}

	@Test
	void signedInterchangeVerifiesAndFailsOnceAByteChanges() throws Exception {
		String edi = sign();
		// security header with the algorithm and certificate segments, then the trailer with the signature
		assertTrue(edi.contains("'UNH+1+ORDERS:D:96A:UN'USH+1+1+2+1+2+2++1:ALICE*2:BOB+001+1:"), edi);
		assertTrue(edi.contains("'USA+1:::6'USC++1'USA+6:::10'USC++2'BGM+220+PO4711+9'UST+1+7'USR+1:"), edi);
		// 512 uppercase hex characters encode a 256-byte signature; the pattern also fixes UNT+10
		// and the UNZ trailer.
		assertTrue(edi.matches("(?s).*'USR\\+1:[0-9A-F]{512}'UNT\\+10\\+1'UNZ\\+1\\+42'"), edi);
		verify(edi);

		// Changing one character of the BGM document number after signing has to make verification
		// fail with exactly this message.
		EdiParsingException e = assertThrows(EdiParsingException.class, () -> verify(edi.replace("PO4711", "PO4712")));
		assertEquals("Edi Signature is not valid", e.getMessage());
	}

	@Test
	void verifiedInterchangeIsAcknowledgedWithASignedAutack() throws Exception {
		File autack = new File(dir, "autack.edi");
		// The output path, AUTACK structure, charset, terminator and signing method are given
		// here, while the key store and UNB data are set separately before parsing.
		AutackConstructionListener listener = new AutackConstructionListener(autack.getPath(), autack(), "US-ASCII",
				new char[] { '\'' }, new EdiNonRepudiationOfOriginMethod(params()));
		listener.setKeyFile(new File(dir, "alice.p12").getPath());
		listener.setKeyFilePassword(TestKeys.PASSWORD);
		listener.setUnbDataProperties(new UNBProperties());
		EdiParser parser = new EdiParser(orders(), new EdiStandard[] { standard() });
		parser.addListener(listener);
		// The listener writes the AUTACK file while the signed ORDERS is parsed, so the file is
		// read only after parse returns.
		parser.parse(new ByteArrayInputStream(sign().getBytes(StandardCharsets.US_ASCII)), "US-ASCII");

		String ack = new String(java.nio.file.Files.readAllBytes(autack.toPath()), StandardCharsets.US_ASCII);
		// one USX/USY pair for the secured message: interchange 42, message 1, security reference 1, no error
		assertTrue(ack.contains("'UNH+001+AUTACK:4:1:UN'USH+1+1+2+"), ack);
		assertTrue(ack.contains("'USB+1'USX+42++++++1'USY+1+++0'UST+1+7'USR+1:"), ack);
		// UNT counts 12 segments from UNH to UNT, and the UNZ reference 00001 matches the
		// interchange the listener wrote.
		assertTrue(ack.matches("(?s).*'UNT\\+12\\+001'UNZ\\+1\\+00001'"), ack);
		// the AUTACK is signed itself
		EdiParser autackParser = new EdiParser(autack(), new EdiStandard[] { standard() });
		autackParser.addListener(new SecureEdiParsing(new File(dir, "alice.p12").getPath(), TestKeys.PASSWORD));
		autackParser.parse(new ByteArrayInputStream(ack.getBytes(StandardCharsets.US_ASCII)), "US-ASCII");
	}
}
