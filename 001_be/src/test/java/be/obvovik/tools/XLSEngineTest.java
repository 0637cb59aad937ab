/*
 * Runs the same cases on the POI, F1 and ExtenXLS engines. A CSV stream is written into a sheet
 * and read back as rows of cells. A POI-built workbook's numeric cells must read as Double, a
 * boolean cell is checked in POI, and a sheet is recreated empty in F1. Rows come back as a Vector
 * of row lists.
 */
package be.obvovik.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class XLSEngineTest {

	/**
	 * A header row and one data row, separated by semicolons.
	 */
	private static final String CSV = "name;qty;price\nwidget;3;1.5\n";

	/** csv2xls then xls2csv as XLSFactory.doRun drives the engine chosen by name */
	@ParameterizedTest
	@ValueSource(strings = { "POI", "F1", "ExtenXLS" })
	void csvGoesIntoASheetAndComesBackTheSame(String provider, @TempDir Path tmp) throws Exception {
		// Starts from POI and swaps in the engine named by the parameter.
		XLSEngine engine = new XLSEnginePOI();
		if (provider.equals("F1")) engine = new XLSEngineF1();
		if (provider.equals("ExtenXLS")) engine = new XLSEngineExten();
		String xls = tmp.resolve("out.xls").toString();

		try (FileOutputStream out = new FileOutputStream(xls)) {
			engine.csvStream2xls(new ByteArrayInputStream(CSV.getBytes()), null, "Data", out, true, ";", 0);
		}
		Vector rows;
		try (FileInputStream in = new FileInputStream(xls)) {
			rows = engine.getCells(in, "Data", false);
		}
		// Cells written from CSV come back equal to the CSV strings, so 3 and 1.5 are compared as
		// text here.
		assertEquals(Arrays.asList(Arrays.asList("name", "qty", "price"), Arrays.asList("widget", "3", "1.5")), rows);
	}

	/** numbers written by Excel (here POI) come back as Double in every engine */
	@ParameterizedTest
	@ValueSource(strings = { "POI", "F1", "ExtenXLS" })
	void numericCellsOfARealWorkbookAreReadAsNumbers(String provider) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Prices");
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue("pencil");
		row.createCell(1).setCellValue(2.25);
		sheet.createRow(1).createCell(0).setCellValue("pen");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The workbook is built with POI directly, so each engine reads a file it did not write
		// itself.
		wb.write(bout);

		XLSEngine engine = provider.equals("F1") ? new XLSEngineF1() : provider.equals("ExtenXLS") ? new XLSEngineExten() : new XLSEnginePOI();
		Vector rows = engine.getCells(new ByteArrayInputStream(bout.toByteArray()), "Prices", false);
		// 2.25 comes back as a Double and text as a String, while the second row holds just its
		// one cell.
		assertEquals(Arrays.asList("pencil", Double.valueOf(2.25)), rows.elementAt(0));
		assertEquals("pen", ((Vector) rows.elementAt(1)).elementAt(0));
	}

	@Test
	void poiKeepsTheColumnOfValuesAfterABooleanCell() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet("Flags").createRow(0);
		row.createCell(0).setCellValue("pen");
		row.createCell(1).setCellValue(true);
		row.createCell(2).setCellValue("blue");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		wb.write(bout);
		Vector rows = new XLSEnginePOI().getCells(new ByteArrayInputStream(bout.toByteArray()), "Flags", false);
		// The boolean cell reads as null but keeps its place, so blue stays in the third column.
		assertEquals(Arrays.asList("pen", null, "blue"), rows.elementAt(0));
	}

	@Test
	void aSheetIsRecreatedEmptyInAnExistingBook(@TempDir Path tmp) throws Exception {
		XLSEngineF1 engine = new XLSEngineF1();
		// A path that does not exist, opened with true, still gives a book to work on.
		Object book = engine.openXlsWorkBook(tmp.resolve("none.xls").toString(), true, null);
		engine.createSheet(book, "A");
		engine.createSheet(book, "B");
		engine.writeSheetCells(engine.getSheet(book, "B"), new Vector(Arrays.asList("old")), 0);
		// recreateSheet empties B, so its row count drops to 0 while A is untouched.
		engine.recreateSheet(book, "B");
		assertEquals(0, engine.getSheetRowCount(engine.getSheet(book, "B")));
		// Index -1 appends after the last row, which after the recreate is row 0.
		engine.writeSheetCells(engine.getSheet(book, "B"), new Vector(Arrays.asList("new")), -1);
		assertEquals(Arrays.asList("new"), engine.getSheetCells(engine.getSheet(book, "B"), 0));
	}
}
