/*
 * Implements the XLSEngine operations on Apache POI HSSF, parsing input through POIFSFileSystem
 * into an HSSFWorkbook. Stream methods open or create a workbook and select or create the named
 * sheet. They either return its cells as a Vector of row Vectors or fill it from row Vectors or
 * delimited text, then write the whole workbook to the output stream. The object methods let a
 * caller open a workbook once, fetch sheets, read and write single rows, and finish with
 * writeWorkBook. Numbers travel as Double and text as String; a StringBuffer formula is rejected
 * with an exception, and boolean, blank and other cell types read back as null.
 */
package be.obvovik.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class XLSEnginePOI implements XLSEngine
 {
 	public String VERSION = "1.0.004 (20/04/2004)";
 	/**
 	 * Parses in two stages, so a bad container and a bad workbook give different IOException
 	 * messages, and then requires the sheet to exist. Rows run from the first to the last stored
 	 * row number, and a missing row still adds an empty Vector. For example, if only rows 3 and 5
 	 * exist, the result holds three Vectors with the middle one empty, and element 0 stands for
 	 * row 3, not row 0.
 	 */
 	public Vector getCells (InputStream xls_stream, String sheetname, boolean include_empty_leading_columns) throws IOException {
		Vector rv = new Vector ();
		Vector v = null;
		POIFSFileSystem fs = null;
		HSSFWorkbook wb = null;
		
		try {
			fs = new POIFSFileSystem (xls_stream);
		}
		catch (Exception e) {
      // excel headers invalid
      throw new IOException ("ERROR spreadsheet format:"+e.getMessage ());
		}
		
		try {
			wb = new HSSFWorkbook (fs);
		}
		catch (Exception e) {
      // workbook invalid
      throw new IOException ("ERROR spreadsheet workbook:"+e.getMessage ());
		}
		HSSFSheet sheet = null;
		try {
			sheet = wb.getSheet (sheetname);
		}
		catch (Exception e) {
			throw new IOException ("Invalid sheetname:"+sheetname);
		}
		if (sheet == null) throw new IOException ("Invalid sheetname:"+sheetname);
		int firstrow = sheet.getFirstRowNum ();
		int lastrow = sheet.getLastRowNum ();
		int i, j;
		HSSFRow row = null;
		HSSFCell cell = null;
		int firstcell = 0;
		int lastcell = 0;
		int celltype = 0;
		
		for (i = firstrow; i <= lastrow; i++) {
			v = new Vector ();
			rv.addElement (v);
			row = sheet.getRow (i);
			if (row == null) continue;
			// With the flag set, columns before the first stored cell come back as nulls, so index
			// j equals the sheet column. For example, a row whose cells start at column 2 gets two
			// leading nulls only when the flag is set.
			if (include_empty_leading_columns) {
				firstcell = 0;
			}
			else {
				firstcell = row.getFirstCellNum ();
			}
			lastcell = row.getLastCellNum ();
				
			// getLastCellNum is one past the last cell index, hence the exclusive bound.
			for (j=firstcell; j<lastcell; j++) {
				cell = row.getCell ((short)j);
				// Gaps inside a row become null, so later values stay in their columns.
				if (cell == null) {
					v.addElement (null);
					continue;
				}
				celltype = cell.getCellType ();
				switch (celltype) {
						
				// Boolean, blank, formula and error cells add a null element, so later values keep
				// their column alignment.
				case HSSFCell.CELL_TYPE_BOOLEAN:
					v.addElement (null);
					break;
					
					case HSSFCell.CELL_TYPE_NUMERIC:
						v.addElement (new Double (cell.getNumericCellValue ()));
						break;
					case HSSFCell.CELL_TYPE_STRING:
						v.addElement (cell.getStringCellValue ());
						break;
					case HSSFCell.CELL_TYPE_BLANK:
						v.addElement (null);
						break;
					default:
						v.addElement (null);
						break;
				}
			}
		}
		
		return rv;
	}
	
	/**
	 * Opens the given workbook, or starts an empty one when xls_stream is null, then chooses the
	 * sheet. With recreate_sheet, any sheet of that name is removed and a new one is created;
	 * otherwise the existing sheet is reused. Rows are written from row 0, and the whole workbook,
	 * not only this sheet, goes to xls_outstream.
	 */
	public void writeSheetCells (Vector rows, InputStream xls_stream, String sheetname, OutputStream xls_outstream, boolean recreate_sheet) throws IOException {
		HSSFSheet sheet = null;
		HSSFWorkbook wb = null;
		
		if (xls_stream == null) {
	  		wb = new HSSFWorkbook ();		
  			sheet = wb.createSheet (sheetname);
		}
		else {
			POIFSFileSystem fs = null;
			try {
				fs = new POIFSFileSystem (xls_stream);
			}
			catch (Exception e) {
      				// excel headers invalid
      				throw new IOException ("ERROR spreadsheet format:"+e.getMessage ());
			}
		
			try {
				wb = new HSSFWorkbook (fs);
			}
			catch (Exception e) {
      				// workbook invalid
      				throw new IOException ("ERROR spreadsheet workbook:"+e.getMessage ());
			}
			
			if (recreate_sheet) {
				try {
					int sheetindex = wb.getSheetIndex (sheetname);
					wb.removeSheetAt (sheetindex);
				}
				catch (Exception e) {}
				sheet = wb.createSheet (sheetname);
			}
			else {
				// When recreate_sheet is false and the name is absent, a new sheet is created.
				sheet = wb.getSheet (sheetname);
				if (sheet == null) sheet = wb.createSheet (sheetname);
			}
		}
		
		writeSheetCells (rows, sheet);
		wb.write (xls_outstream);
	}
	
	/**
	 * Vector i becomes sheet row i through createRow. Each element gets a cell from createCell
	 * before the null check, so a null still leaves an empty cell at its column. A StringBuffer
	 * aborts with an IOException; earlier rows stay in the in-memory sheet, but the caller never
	 * reaches wb.write.
	 */
	private void writeSheetCells (Vector rows, HSSFSheet sheet) throws IOException {
		Vector v = null;
		Object obj = null;
		HSSFRow row = null;
		HSSFCell cell = null;
		
		for (int i = 0; i < rows.size(); i++) {
			v = (Vector) rows.elementAt(i);
			row = sheet.createRow (i);
			for (int j = 0; j < v.size(); j++) {
				obj = v.elementAt (j);
				cell = row.createCell ((short)j);
				if (obj == null) continue;
				if (obj instanceof String) {
					cell.setCellType (HSSFCell.CELL_TYPE_STRING);
					cell.setCellValue ((String)obj);
				}
				else
				if (obj instanceof Double) {
					cell.setCellType (HSSFCell.CELL_TYPE_NUMERIC);
					cell.setCellValue (((Double)obj).doubleValue ());
				}
				else
				if (obj instanceof StringBuffer) {
					throw new IOException ("ERROR: FORMULAS ARE NOT SUPPORTED");
				}
				else {
					cell.setCellType (HSSFCell.CELL_TYPE_STRING);
					cell.setCellValue (obj.toString ());
				}
			}
		}
	}
	
	
	/**
	 * Selects the sheet as writeSheetCells does, except that a kept sheet that is missing is
	 * created by the null check below. Each text line becomes one row, numbered from 0 by the
	 * counter i, and its tokens are typed as in the row writer.
	 */
	public void csvStream2xls (InputStream csv_stream, InputStream xls_stream, String sheetname, OutputStream xls_outstream, boolean recreate_sheet,String delimiter,int fixcolcount) throws IOException {
		HSSFSheet sheet = null;
		HSSFWorkbook wb = null;
		
		if (xls_stream == null) {
	  		wb = new HSSFWorkbook ();		
  			sheet = wb.createSheet (sheetname);
		}
		else {
			POIFSFileSystem fs = null;
			try {
				fs = new POIFSFileSystem (xls_stream);
			}
			catch (Exception e) {
      				// excel headers invalid
      				throw new IOException ("ERROR spreadsheet format:"+e.getMessage ());
			}
		
			try {
				wb = new HSSFWorkbook (fs);
			}
			catch (Exception e) {
      				// workbook invalid
      				throw new IOException ("ERROR spreadsheet workbook:"+e.getMessage ());
			}
			
			if (recreate_sheet) {
				try {
					int sheetindex = wb.getSheetIndex (sheetname);
					wb.removeSheetAt (sheetindex);
				}
				catch (Exception e) {}
				sheet = wb.createSheet (sheetname);
			}
			else {
				sheet = wb.getSheet (sheetname);
			}
		}
		
		if (sheet == null) sheet = wb.createSheet (sheetname);
		 BufferedReader br = new BufferedReader (new InputStreamReader (csv_stream));
		 
		 String s = null;
		 Object obj = null;
		 HSSFRow row = null;
		 HSSFCell cell = null;
		 Vector v = null;
		 int i=0;
		 
		 while ((s = br.readLine ()) != null) {
			v = StringTools.gettokens (s,delimiter);
			if (v == null) v = new Vector ();
			// Padding creates cells with no value: fixcolcount 5 with a three-token line leaves
			// cells 3 and 4 empty.
			if (fixcolcount > 0 && v.size () < fixcolcount) {
				for (int r = v.size (); r < fixcolcount; r++) v.addElement (null);
			}
			// An empty token list still creates its row, so blank lines keep later lines on their
			// own row numbers.
			row = sheet.createRow (i);
			for (int j = 0; j < v.size(); j++) {
				obj = v.elementAt (j);
				cell = row.createCell ((short)j);
				if (obj == null) continue;
				if (obj instanceof String) {
					cell.setCellType (HSSFCell.CELL_TYPE_STRING);
					cell.setCellValue ((String)obj);
				}
				else
				if (obj instanceof Double) {
					cell.setCellType (HSSFCell.CELL_TYPE_NUMERIC);
					cell.setCellValue (((Double)obj).doubleValue ());
				}
				else {
					cell.setCellType (HSSFCell.CELL_TYPE_STRING);
					cell.setCellValue (obj.toString ());
				}
			}
			i++;
		 }
		
		wb.write (xls_outstream);
	}
	
	//
	// opens the workbook in filename, or creates a new one as needed
	//
	// returns null if there is no workbook and create_when_notexists is false
	//
	public Object openXlsWorkBook (String filename, boolean create_when_notexists,String recreate_sheetname) throws Exception {
		
		boolean docreate = false;
		HSSFWorkbook wb = null;
		
		if (filename == null || filename.trim ().length () == 0) {
			// no file provided, create book on the fly as needed
			if (create_when_notexists == false) return null;
			wb = new HSSFWorkbook ();
		}
		else {
			File infile = new java.io.File (filename);
			if (! infile.exists ()) { 
				if (create_when_notexists == false) return null;
				wb = new HSSFWorkbook ();
			 }
			 else {
			  // The stream is closed in the finally block; parse errors still propagate to the
			  // caller.
			  FileInputStream fin = new FileInputStream (infile);
			  try {

			   	POIFSFileSystem fs = new POIFSFileSystem (fin);
				
   				wb = new HSSFWorkbook (fs);
			  } finally {
				if (fin != null) try {
					fin.close ();
				}
				catch (Exception ee) {}
			  }
			 }
		}
		
		//
		// do we need to (re)create a sheet ?
		//
		if (recreate_sheetname != null && recreate_sheetname.trim ().length () > 0) {
			// Runs for new and read workbooks alike, so the named sheet exists and is empty when
			// the book is returned.
			recreateSheet (wb,recreate_sheetname);
		}
		
		return wb;
	}
	
	//
	// p_workbook must POI HSSFWorkbook instance
	// sheetname may not exist yet in workbook
	//
	public void recreateSheet (Object p_workbook, String sheetname) throws Exception {
		HSSFWorkbook workbook = (HSSFWorkbook) p_workbook;
		
		// A negative index means no sheet has this name, so removal happens only on a match;
		// createSheet then adds the new sheet after the existing ones.
		int sheetindex = workbook.getSheetIndex (sheetname);
		if (sheetindex >= 0) {
			workbook.removeSheetAt (sheetindex);
		}
		
		HSSFSheet sheet = workbook.createSheet (sheetname);
	}
	
	
	//
	// writes the entire workbook to outstream
	//
	public void writeWorkBook (Object p_workbook, OutputStream outstream) throws Exception {
		HSSFWorkbook wb = (HSSFWorkbook) p_workbook;
		wb.write (outstream);
	}
	//
	// get sheet from the workbook, null if not found
	//
	public Object getSheet (Object p_workbook, String sheetname) throws Exception {
		HSSFWorkbook workbook = (HSSFWorkbook) p_workbook;
		
		// Goes through the index lookup, so a name getSheetIndex does not find yields null instead
		// of an exception.
		int sheetindex = workbook.getSheetIndex (sheetname);
		if (sheetindex >= 0) {
			return workbook.getSheetAt (sheetindex);
		}
		return null;
	}
	
	//
	// write an entire row
	// 
	// if rowno is < 0, add new row in the end
	// if rowno >= 0, then overwrite (or create) row rowno
	//
	public void writeSheetCells (Object p_sheet, Vector cols, int rowno) throws Exception {
		HSSFSheet sheet = (HSSFSheet) p_sheet;
		Object obj = null;
		HSSFRow row = null;
		HSSFCell cell = null;
		
		//
		// get position of current last row
		//
		int lastrow = sheet.getLastRowNum ();
		
		// A non-negative rowno reuses the existing row, and every branch below creates it at rowno
		// when it is absent. A negative rowno appends after getLastRowNum.
		if (rowno >= 0) {
			row = sheet.getRow (rowno);
			if (row == null) {
				// row doesn't exist yet
				if (rowno == 0) row = sheet.createRow (0);
				else
				if (rowno == 1) row = sheet.createRow (1);
				else row = sheet.createRow (rowno);
			}
		}			
		else {
			row = sheet.createRow (lastrow+1);
		}
		
		// Each column of cols gets a new cell, and a null leaves it empty, while cells past
		// cols.size() keep their values. A StringBuffer throws, but columns already written stay
		// set.
		for (int j = 0; j < cols.size (); j++) {
			obj = cols.elementAt (j);
			cell = row.createCell ((short)j);
			if (obj == null) continue;
			if (obj instanceof String) {
				cell.setCellType (HSSFCell.CELL_TYPE_STRING);
				cell.setCellValue ((String)obj);
			}
			else
			if (obj instanceof Double) {
				cell.setCellType (HSSFCell.CELL_TYPE_NUMERIC);
				cell.setCellValue (((Double)obj).doubleValue ());
			}
			else
			if (obj instanceof StringBuffer) {
				throw new Exception ("ERROR: FORMULAS ARE NOT SUPPORTED");
			}
			else {
				cell.setCellType (HSSFCell.CELL_TYPE_STRING);
				cell.setCellValue (obj.toString ());
			}
		}
	}
	
	//
	// read rowno in sheet
	// 
	// returns a vector with cell contents
	//
	public Vector getSheetCells (Object p_sheet, int rowno) throws Exception {
		Vector cols = new Vector ();
		HSSFSheet sheet = (HSSFSheet) p_sheet;
		HSSFRow row = null;
		HSSFCell cell = null;
		
		row = sheet.getRow (rowno);
		// A row that was never created gives null, not an empty Vector.
		if (row == null) return null;
		
		int lastcell = row.getLastCellNum ();
		
		int j = 0;
		int celltype = 0;
		// Reads columns 0 to getLastCellNum minus one. Missing, boolean, blank and other cell
		// types become null, so positions match sheet columns.
		for (j = 0; j < lastcell; j++) {
			cell = row.getCell ((short)j);
			if (cell == null) {
				cols.addElement (null);
				continue;
			}
                	celltype = cell.getCellType ();
               		switch (celltype) {
                		case HSSFCell.CELL_TYPE_BOOLEAN:
                        		cols.addElement (null);
                        		break;
                		case HSSFCell.CELL_TYPE_NUMERIC:
                        		cols.addElement (new Double (cell.getNumericCellValue ()));
                        		break;
                		case HSSFCell.CELL_TYPE_STRING:
                        		cols.addElement (cell.getStringCellValue ());
                        		break;
                		case HSSFCell.CELL_TYPE_BLANK:
                        		cols.addElement (null);
                        		break;
                		default:
                        		cols.addElement (null);
                        		break;
                	}
		}
		
		return cols;
	}
	
	//
	// returns the index of the last row
	//
	public int getSheetRowCount (Object p_sheet) throws Exception {
		Vector cols = new Vector ();
		HSSFSheet sheet = (HSSFSheet) p_sheet;
		//
		// get position of current last row
		//
		int lastrow = sheet.getLastRowNum ();
		
		// Returns the index of the last row, not a count: rows 0 to 4 give 4.
		return lastrow;
	}
	
	public void setSheetProps (Object p_sheet, Hashtable props) throws Exception {
	}
 }
