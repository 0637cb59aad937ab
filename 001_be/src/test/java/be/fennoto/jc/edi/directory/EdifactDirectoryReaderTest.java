package be.fennoto.jc.edi.directory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureHelper;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructureItem;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EdifactDirectoryReaderTest {

	@Test
	void directorySubsetBecomesTheStructureFilesTheMappersRead(@TempDir Path out) throws Exception {
		EdifactDirectoryReader.main(new String[] { "conf/edifact/d96a", "conf/edifact/service", "D96A", out.toString(), "US-ASCII" });

		EdiMessageStructure orders = EdiMessageStructureHelper.getEdiMstruc(out.resolve("D96A.simple.xml").toString(),
				out.resolve("D96A.composite.xml").toString(), out.resolve("D96A.segment.xml").toString(),
				out.resolve("D96A.messages.xml").toString());
		assertEquals("ORDERSD96A", orders.getName());
		// the message table inside the UNB/UNG ... UNE/UNZ envelope
		StringBuilder table = new StringBuilder();
		for (int i = 1; i <= orders.getSegmentCount(); i++) {
			EdiMessageStructureItem m = (EdiMessageStructureItem) orders.getSegment(i, false);
			table.append(m.getLevel()).append(m.getSegment().getSegmentTag())
					.append(m.isBeginGroup() ? "(" + m.getGroupName() + ")" : "").append(m.isMandatory() ? "M" : "C")
					.append(m.getOccurrences()).append(' ');
		}
		assertEquals("1UNB(GRPUNB_1)M1 2UNGC1 2UNH(GRPUNH_2)M999999 3BGMM1 3DTMM35 3NAD(GRPNAD_3)C99 4DTMC5 "
				+ "3LIN(GRPLIN_4)C200000 4PIAC25 4QTYC99 3UNSM1 3UNTM1 2UNEC1 1UNZM1 ", table.toString());

		// elements and composites resolved from the version and the service directory
		EdiMessageStructureItem pia = (EdiMessageStructureItem) orders.getSegment(9, false);
		EdiSegmentStructureItem[] items = (EdiSegmentStructureItem[]) pia.getSegment().toElementArray();
		assertEquals(2, items.length);
		assertEquals("4347", items[0].getSimple().getName());
		EdiElementComposite c212 = items[1].getComposite();
		assertEquals("C212", c212.getName());
		assertEquals(4, c212.get__compositeitems().length);
		assertTrue(items[1].isMandatory());
	}
}
