package be.obvovik.dommapper.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.jc.core.EdiMappingRules;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.saxmapper.MetaObjectGetter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class DOMToolsTest {

	@Test
	void applyxslTurnsTheSampleOrderIntoItsLines(@TempDir Path tmp) throws Exception {
		Path out = tmp.resolve("order.csv");
		new DOMTools().doRun(new String[] { "-cmd", "applyxsl", "-xml", "conf/dommapper/order.xml", "-xsl",
				"conf/dommapper/order2csv.xsl", "-out", out.toString() });
		assertEquals("PO4711;5412345000013;1;5412345000020;12\nPO4711;5412345000013;2;5412345000037;3\ntotal;15\n",
				new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
	}

	@Test
	void edifactIntoDomAndBack() throws Exception {
		String d = "conf/saxmapper/";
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
		assertEquals("5412345000037", engine.getNodeList4XPath(doc, "//GRPLIN_70[2]/PIA/ElementsPIA/CC212/S7140")[0].getTextContent());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Properties props = new Properties();
		props.put("InsertSyntaxServiceSegment", "true");
		engine.Dom2EDI(doc, out, orders, standards[0], props);
		assertEquals(new String(Files.readAllBytes(Path.of("conf/dommapper/orders.edi")), StandardCharsets.US_ASCII),
				out.toString(StandardCharsets.US_ASCII));
	}
}
