/*
 * Transforms the sample order with order2xls.xsl, which receives the workbook path as the
 * parameter xls. The written file is then opened with Apache POI, and the sheet named order is
 * checked for a header row and two line rows. The transform's text output goes to a buffer that is
 * never read; only the workbook is checked.
 */
package be.obvovik.dommapper.engine.liaison;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.Logging;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XLSPluginTest {

	@Test
	void stylesheetWritesTheOrderLinesIntoAWorkbook(@TempDir Path tmp) throws Exception {
		Path xls = tmp.resolve("order.xls");
		Properties params = new Properties();
		params.put("xls", xls.toString());
		DomEngine engine = new DomEngine();
		try (InputStream xml = new FileInputStream("conf/dommapper/order.xml");
				InputStream xsl = new FileInputStream("conf/dommapper/order2xls.xsl")) {
			engine.applyXsl2Dom(engine.convertXml2Dom(xml, false), xsl, new ByteArrayOutputStream(), null, null, params, null, null,
					new Logging(), null, null, null);
		}
		try (InputStream in = new FileInputStream(xls.toFile()); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFSheet sheet = wb.getSheet("order");
			// getLastRowNum is zero-based, so 2 means three rows: the header and the two order
			// lines.
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("article", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("5412345000037", sheet.getRow(2).getCell(0).getStringCellValue());
			// The quantity must be a numeric cell, and the delta 0 demands exactly 3.
			assertEquals(3.0, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		}
	}
}
