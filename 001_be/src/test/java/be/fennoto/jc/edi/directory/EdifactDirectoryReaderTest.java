/*
 * Checks that EdifactDirectoryReader.main turns an EDIFACT directory subset into the four
 * structure files (simple, composite, segment and messages XML) that
 * EdiMessageStructureHelper.getEdiMstruc loads back. It reads the ORDERS message from those files
 * and compares a flattened view of its segment table and element lists with expected strings. Both
 * tests read directories under conf/edifact relative to the working directory, so they must run
 * from the module root; all output goes to JUnit temporary directories.
 */
package be.fennoto.jc.edi.directory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureHelper;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructureItem;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EdifactDirectoryReaderTest {

	@Test
	void directorySubsetBecomesTheStructureFilesTheMappersRead(@TempDir Path out) throws Exception {
		// Arguments in order: version directory, service directory, version id, output directory
		// and charset; the D96A.*.xml paths below rely on the version id becoming the prefix of
		// each output file name.
		EdifactDirectoryReader.main(new String[] { "conf/edifact/d96a", "conf/edifact/service", "D96A", out.toString(), "US-ASCII" });

		EdiMessageStructure orders = EdiMessageStructureHelper.getEdiMstruc(out.resolve("D96A.simple.xml").toString(),
				out.resolve("D96A.composite.xml").toString(), out.resolve("D96A.segment.xml").toString(),
				out.resolve("D96A.messages.xml").toString());
		// The message name is the message type followed by the version id, ORDERS plus D96A.
		assertEquals("ORDERSD96A", orders.getName());
		// the message table inside the UNB/UNG ... UNE/UNZ envelope
		StringBuilder table = new StringBuilder();
		// Segment positions are one-based, so the loop runs from 1 up to getSegmentCount
		// inclusive.
		for (int i = 1; i <= orders.getSegmentCount(); i++) {
			EdiMessageStructureItem m = orders.getSegment(i, false);
			// Each entry is level, tag, group name in parentheses when the segment opens a group,
			// M or C, then the occurrence count; for example 3NAD(GRPNAD_3)C99 is NAD at level 3,
			// opening GRPNAD_3, conditional, up to 99 times.
			table.append(m.getLevel()).append(m.getSegment().getSegmentTag())
					.append(m.isBeginGroup() ? "(" + m.getGroupName() + ")" : "").append(m.isMandatory() ? "M" : "C")
					.append(m.getOccurrences()).append(' ');
		}
		assertEquals("1UNB(GRPUNB_1)M1 2UNGC1 2UNH(GRPUNH_2)M999999 3BGMM1 3DTMM35 3NAD(GRPNAD_3)C99 4DTMC5 "
				+ "3LIN(GRPLIN_4)C200000 4PIAC25 4QTYC99 3UNSM1 3UNTM1 2UNEC1 1UNZM1 ", table.toString());

		// elements and composites resolved from the version and the service directory
		EdiMessageStructureItem pia = orders.getSegment(9, false);
		// Index 9 counts UNB, UNG, UNH, BGM, DTM, NAD, DTM and LIN, then reaches PIA, matching the
		// table above.
		EdiSegmentStructureItem[] items = pia.getSegment().toElementArray();
		assertEquals(2, items.length);
		assertEquals("4347", items[0].getSimple().getName());
		EdiElementComposite c212 = items[1].getComposite();
		assertEquals("C212", c212.getName());
		// C212 resolves to a composite with four components, while 4347 resolves to a plain
		// element.
		assertEquals(4, c212.get__compositeitems().length);
		assertTrue(items[1].isMandatory());
	}

	@Test
	void singleSegmentGroupsRepeatedElementsAndHiddenFilesAreRead(@TempDir Path dir, @TempDir Path out) throws Exception {
		// The version directory is copied so its files can be edited without touching conf; list()
		// returns null if the directory is missing, which would end the test with a
		// NullPointerException.
		for (String f : new java.io.File("conf/edifact/d96a").list())
			Files.copy(Path.of("conf/edifact/d96a", f), dir.resolve(f));
		// Adds an empty hidden file among the directory files, which the reader must get past
		// without failing.
		Files.write(dir.resolve(".keep"), new byte[0]);
		Path orders = dir.resolve("orders_d.96a");
		// Inserts a segment group 1 made of the single segment QTY, conditional up to 10, just
		// before segment group 2.
		Files.writeString(orders, Files.readString(orders).replace(
				"0040       ---- Segment group 2",
				"0031       ---- Segment group 1  ------------------ C   10---------------+\n"
						+ "0032   QTY Quantity                                 M   1----------------+\n"
						+ "0040       ---- Segment group 2"));
		Path edsd = dir.resolve("edsd.96a");
		// Raises the repeat count of C212 in the PIA segment from 1 to 3.
		Files.writeString(edsd, Files.readString(edsd).replace(
				"020    C212 ITEM NUMBER IDENTIFICATION                 M    1 ",
				"020    C212 ITEM NUMBER IDENTIFICATION                 M    3 "));
		EdifactDirectoryReader.main(new String[] { dir.toString(), "conf/edifact/service", "D96A", out.toString(), "US-ASCII" });

		EdiMessageStructure orders96 = EdiMessageStructureHelper.getEdiMstruc(out.resolve("D96A.simple.xml").toString(),
				out.resolve("D96A.composite.xml").toString(), out.resolve("D96A.segment.xml").toString(),
				out.resolve("D96A.messages.xml").toString());
		StringBuilder table = new StringBuilder();
		for (int i = 1; i <= orders96.getSegmentCount(); i++) {
			EdiMessageStructureItem m = orders96.getSegment(i, false);
			table.append(m.getLevel()).append(m.getSegment().getSegmentTag()).append(' ');
		}
		// the one-segment group closes on its own line, so NAD opens its group at the same level
		assertEquals("1UNB 2UNG 2UNH 3BGM 3DTM 3QTY 3NAD 4DTM 3LIN 4PIA 4QTY 3UNS 3UNT 2UNE 1UNZ ", table.toString());
		// PIA moves to index 10 because the new QTY now comes before it; its four elements are
		// 4347 plus three C212 repeats, so each repeat becomes its own item.
		EdiMessageStructureItem pia = orders96.getSegment(10, false);
		assertEquals(4, pia.getSegment().toElementArray().length);
	}
}
