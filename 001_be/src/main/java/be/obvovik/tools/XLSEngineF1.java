/*
 * Reads and writes spreadsheet workbooks through the F1 BookImpl and Sheet API, behind the
 * XLSEngine methods. Three stream methods each do a whole job in one call. getCells turns a named
 * sheet into a Vector of row Vectors, while writeSheetCells and csvStream2xls fill a sheet from
 * row Vectors or delimited text lines and write it out. The other methods work on a book object
 * the caller keeps: openXlsWorkBook returns it, the sheet methods act on it, row methods read or
 * write single rows of a sheet taken from getSheet, and writeWorkBook writes the book to a stream.
 * Cells travel as Double for numbers and String for text, and a StringBuffer is written as a
 * formula.
 */
package be.obvovik.tools;

import com.f1j.ss.BookImpl;
import com.f1j.ss.ReadParams;
import com.f1j.ss.ReadResults;
import com.f1j.ss.Sheet;
import com.f1j.ss.WriteParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class XLSEngineF1 implements XLSEngine
 {
 	public String VERSION = "1.0.002 (30/10/2002)";	
 	/**
 	 * Finds the sheet by a case-insensitive name match, then copies every cell from row 0 and
 	 * column 0 up to the last data row and column, inclusive, so every row Vector has the same
 	 * length. For example, a last data row of 2 and a last data column of 3 give three Vectors of
 	 * four elements each. Any failure, including a missing sheet, reaches the caller as an
 	 * IOException carrying only the original message.
 	 */
 	public Vector getCells (InputStream xls_stream, String sheetname, boolean include_empty_leading_columns) throws IOException {
		Vector rv = new Vector ();
		Vector v = null;
		BookImpl book = new BookImpl ();
		ReadParams params = new ReadParams ();
		ReadResults results = null; 
		Sheet sheet = null;
		
		try {
		results = book.read (xls_stream,params);
		int i, j;
		int sheetcount = book.getSheetCount ();
		for (i=0; i < sheetcount; i++) {
			sheet = book.getSheet (i);
			if (sheet.getName ().equalsIgnoreCase (sheetname)) {
				break;
			}
			// Reset on each miss, so null after the loop means no sheet matched.
			sheet = null;
		}
		
		if (sheet == null) throw new Exception ("Sheet not found:"+sheetname);
		
		int rowcount = sheet.getLastDataRow ();
		int colcount = sheet.getLastDataCol ();
		for (i = 0; i <= rowcount; i++) {
		    v = new Vector (colcount);
		    rv.addElement (v);
		    for (j = 0; j <= colcount; j++) {
			switch (sheet.getType (i, j)) {
			case 1: // numeric cell
				v.addElement (new Double (sheet.getNumber (i, j)));
				break;
			default:
				v.addElement (sheet.getText (i, j));
				break;
			}
		    }
		}
		
		} catch (Exception e) {
			throw new IOException (e.getMessage ());
		}
		
		return rv;
	}
	
	/**
	 * Builds a fresh book with one sheet named sheetname and writes element j of row Vector i into
	 * cell (i, j). A Double becomes a number, a String becomes text, a StringBuffer becomes a
	 * formula, and any other object becomes its toString text. Errors are printed and rethrown as
	 * an IOException whose message is prefixed with the exception class name.
	 */
	public void writeSheetCells (Vector rows, InputStream xls_stream, String sheetname, OutputStream xls_outstream, boolean recreate_sheet) throws IOException {
		BookImpl book = new BookImpl ();
		Sheet sheet = null;
		WriteParams writeParm = new WriteParams();
		writeParm.setFileType((short)11);
		try {
			book.initBook ();
			book.insertSheets (0,1);
			sheet = book.getSheet (0);
			sheet.setSheetType ((short)0);
			sheet.setName (sheetname);
			for (int i = 0; i < book.getSheetCount (); i++) {
				sheet.getLastDataRow ();
				sheet.getLastDataCol ();
			}
		 
		 Vector v = null;
		 Object obj = null;
		 
		 for (int i = 0; i < rows.size(); i++) {
			 v = (Vector) rows.elementAt(i);
			 for (int j = 0; j < v.size(); j++) {
			 	obj = v.elementAt (j);
				if (obj instanceof Double) {
					sheet.setNumber (i,j,((Double)obj).doubleValue ());
				}
				else
				if (obj instanceof String) {
					sheet.setText (i,j,obj.toString ());
				}
				else
				if (obj instanceof StringBuffer) {
					sheet.setFormula (i,j,((StringBuffer)obj).toString ());
				}
				else {
					sheet.setText (i,j,obj.toString ());
				}
			 }
		 }
		 
		 book.write (sheet,xls_outstream, writeParm);
		} catch (Exception e) {
			e.printStackTrace ();
			throw new IOException (""+e.getClass ().getName ()+":"+e.getMessage ());
		}
	}
	
	/**
	 * Loads the given workbook, or starts a new one when xls_stream is null, and selects or
	 * creates the target sheet. It then writes each line of csv_stream as one row, starting at row
	 * 0, so cells of a kept sheet are overwritten where the lines reach them. A null token leaves
	 * its cell as it was.
	 */
	public void csvStream2xls (InputStream csv_stream, InputStream xls_stream, String sheetname, OutputStream xls_outstream, boolean recreate_sheet,String delimiter,int fixcolcount) throws IOException {
		BookImpl book = null;
		Sheet sheet = null;
		
		try {
		 if (xls_stream != null) {
		 	ReadParams params = new ReadParams();
			ReadResults results = null;
			book = new BookImpl ();
			results = book.read (xls_stream,params ); 
			int sheetcount = book.getSheetCount ();
			int i;
			int sheetindex = -1;
			// When no name matches, a new sheet with that name is inserted to receive the rows,
			// as when recreate_sheet is set.
			for (i = 0; i < sheetcount; i++) {
				sheet = book.getSheet (i);
				if (sheet.getName ().equalsIgnoreCase (sheetname)) {
					sheetindex = i;
					break;
				}
			}
			if (recreate_sheet || sheetindex < 0)
			 {
				if (sheetindex > -1) {
					try {
					// A failed delete is ignored, so the insertion below still runs.
					book.deleteSheets (sheetindex,1);
					}
					catch (Exception ee) {}
				}
				// The fresh sheet goes in at index 0, ahead of the existing sheets.
				book.insertSheets (0,1);
				sheet = book.getSheet (0);
				sheet.setSheetType ((short)0);
				sheet.setName (sheetname);
			}
		 }
		 else 
		 {
		 	book = new BookImpl ();
			book.initBook ();
			book.insertSheets (0,1);
			sheet = book.getSheet (0);
			sheet.setSheetType ((short)0);
			sheet.setName (sheetname);
		 }
		 
		 BufferedReader br = new BufferedReader (new InputStreamReader (csv_stream));
		 
		 String s = null;
		 
		 Object obj = null;
		 Vector v = null;
		 int i=0;
		 // Starts at -1 and is raised before any cell is set, so the first line lands in row 0.
		 int rowcount = -1;
		 
		 while ((s = br.readLine ()) != null) {
			v= StringTools.gettokens (s,delimiter);
			// A line that yields no token list still advances the row number, which leaves a blank
			// row.
			if (v == null) v = new Vector ();
			// Pads short lines with nulls; for example, fixcolcount 5 and three tokens add two
			// nulls, which the loop below then skips.
			if (fixcolcount > 0 && v.size () < fixcolcount) {
				for (int r = v.size (); r < fixcolcount; r++) v.addElement (null);
			}
		 	rowcount++;
			for (int j = 0; j < v.size(); j++) {
				obj = v.elementAt (j);
				if (obj == null) continue;
			 	if (obj instanceof String) {
					sheet.setText (rowcount,j,(String)obj);
				}
				else
				if (obj instanceof Double) {
					sheet.setNumber (rowcount,j,((Double)obj).doubleValue ());
				}
				else {
					sheet.setText (rowcount,j,(String)obj);
				}
			 }
			i++;
		 }
		 WriteParams wparams = new WriteParams();
		 wparams.setFileType((short)11);
		 book.write (sheet,xls_outstream,wparams);
		} catch (Exception e) {
			throw new IOException (""+e.getClass ().getName ()+":"+e.getMessage ());
		}
	}
	//
	// opens the workbook in filename, or creates a new one as needed
	//
	// returns null if there is no workbook and create_when_notexists is false
	//
	public Object openXlsWorkBook (String filename, boolean create_when_notexists,String recreate_sheetname) throws Exception {
		
		boolean docreate = false;
		BookImpl book = null;
		
		if (filename == null || filename.trim ().length () == 0) {
			// no file provided, create book on the fly as needed
			if (create_when_notexists == false) return null;
			book = new BookImpl ();
			book.initBook ();
			if (recreate_sheetname != null && recreate_sheetname.trim ().length () > 0) {
				try {
					// Errors from createSheet are ignored, and the new book is returned anyway.
					createSheet (book,recreate_sheetname);
				}
				catch (Exception ee) {}
			}
		}
		else {
			File infile = new java.io.File (filename);
			if (! infile.exists ()) { 
				if (create_when_notexists == false) return null;
				book = new BookImpl ();
				book.initBook ();
			 }
			 else {
			  // The stream is closed in the finally block whether the read succeeds or throws; a
			  // read error still propagates to the caller.
			  FileInputStream fin = new FileInputStream (infile);
			  try {
				ReadParams params;
				ReadResults results = null;
				
				book = new BookImpl ();
				book.initBook ();
				
				params = new ReadParams ();
				results = book.read (fin,params);
			  } finally {
				if (fin != null) try {
					fin.close ();
				}
				catch (Exception ee) {}
			  }
			 }
			
			//
			// do we need to (re)create a sheet ?
			//
			if (recreate_sheetname != null && recreate_sheetname.trim ().length () > 0) {
				// Only on the file path is an existing sheet of this name replaced, via
				// recreateSheet, rather than rejected.
				recreateSheet (book,recreate_sheetname);
			}
		}
		
		return book;
	}
	
	//
	// p_workbook must be an F1 BookImpl instance
	// sheetname may not exist yet in workbook
	//
	public void createSheet (Object p_workbook, String sheetname) throws Exception {
		// A case-insensitive match aborts with an exception; otherwise the new sheet is inserted
		// at index 0, so the index of every existing sheet shifts up by one.
		BookImpl book = (BookImpl) p_workbook;
		Sheet sheet = null;
		
		int sheetcount = book.getSheetCount ();
		int i;
		for (i= 0; i < sheetcount; i++) {
			sheet = book.getSheet (i);
			if (sheet.getName ().equalsIgnoreCase (sheetname)) {
				throw new Exception ("ERROR F1::Sheet already exists in book:"+sheetname);
				
			}
			sheet = null;
		}
		book.insertSheets (0,1);
		sheet = book.getSheet (0);
		sheet.setSheetType ((short)0);
		sheet.setName (sheetname);
	}
	
	//
	// p_workbook must be an F1 BookImpl instance
	// sheetname may not exist yet in workbook
	//
	public void recreateSheet (Object p_workbook, String sheetname) throws Exception {
		BookImpl book = (BookImpl) p_workbook;
		Sheet sheet = null;
		
		int sheetcount = book.getSheetCount ();
		int i;
		// Deletes the first case-insensitive match, then inserts the new sheet at the end. For
		// example, with four sheets and a match at index 1, three sheets remain, so the new one
		// goes in at index 3; with no match it goes in at index 4.
		for (i = 0; i < sheetcount; i++) {
			sheet = book.getSheet (i);
			if (sheet.getName ().equalsIgnoreCase (sheetname)) {
				book.deleteSheets (i,1);
				sheetcount--;
				break;
			}
			sheet = null;
		}
		book.insertSheets (sheetcount,1);
		sheet = book.getSheet (sheetcount);
		
		sheet.setSheetType ((short)0);
		sheet.setName (sheetname);
	}
	
	//
	// writes the entire workbook to outstream
	//
	public void writeWorkBook (Object p_workbook, OutputStream outstream) throws Exception {
		BookImpl book = (BookImpl) p_workbook;
		WriteParams wparams = new WriteParams();
		wparams.setFileType((short)11);
		book.write (null,outstream, wparams);
	}
	//
	// get sheet from the workbook, null if not found
	//
	public Object getSheet (Object p_workbook, String sheetname) throws Exception {
		BookImpl book = (BookImpl) p_workbook;
		Sheet sheet = null;
		
		int sheetcount = book.getSheetCount ();
		int i;
		for (i=0; i < sheetcount; i++) {
			sheet = book.getSheet (i);
			if (sheet.getName ().equalsIgnoreCase (sheetname)) {
				return sheet;
			}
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
		// A negative rowno appends after the last data row, so a last data row of 7 puts the
		// values in row 8. Null entries are skipped, so those cells keep what they held.
		Sheet sheet = (Sheet) p_sheet;
		Object obj = null;
		
		//
		// get position of current last row
		//
		int rowcount = sheet.getLastDataRow ();
		int colcount = sheet.getLastDataCol ();
		int newrownumber = 0;
				
		if (rowno >= 0) {
			newrownumber = rowno;
		}			
		else {
			newrownumber = rowcount+1;
		}
		
		for (int j = 0; j < cols.size (); j++) {
			obj = cols.elementAt (j);
			if (obj == null) continue;
			if (obj instanceof Double) {
				sheet.setNumber (newrownumber,j, ((Double)obj).doubleValue ());
			}
			else
			if (obj instanceof StringBuffer) {
				String x = obj.toString ();
				sheet.setFormula (newrownumber,j,x);
			}
			else {
				sheet.setText (newrownumber,j,obj.toString ());
			}
		}
	}
	
	//
	// read an entire row
	// 
	// returns Vector of rowcontents....
	//
	public Vector getSheetCells (Object p_sheet, int rowno) throws Exception {
		Vector cols = new Vector ();
		Sheet sheet = (Sheet) p_sheet;
		
		//
		// get position of current last row
		//
		int rowcount = sheet.getLastDataRow ();
		
		// Rows outside 0 to the last data row give null instead of an empty Vector.
		if (rowno < 0 || rowno > rowcount) return null;
		int lastcell = sheet.getLastDataColForRow (rowno);
		int j=0;
				
		// Reads up to the last data column of this row, inclusive, so rows of one sheet may return
		// Vectors of different lengths.
		for (j = 0; j <= lastcell; j++) {
			switch (sheet.getType (rowno, j)) {
				case 1: // numeric cell
					cols.addElement (new Double (sheet.getNumber (rowno,j)));
					break;
				default:
					cols.addElement (sheet.getText (rowno, j));
					break;
			}
		}
		
		return cols;
	}
	
	//
	// get the rowcount
	//
	public int getSheetRowCount (Object p_sheet) throws Exception {
		Sheet sheet = (Sheet) p_sheet;
		// Turns the last data row index into a count: rows 0 to 4 give 5.
		return sheet.getLastDataRow ()+1;
	}
		
	/**
	 * Only the "hide" key is read, and its value must be a String. The values show, hidden and
	 * veryhidden, ignoring case, map to hidden states 0, 1 and 2; any other text leaves the sheet
	 * unchanged.
	 */
	public void setSheetProps (Object p_sheet, Hashtable props) throws Exception {
		Sheet sheet = (Sheet) p_sheet;
		if (props == null || props.size () == 0) return;
		Object o = null;
		o = props.get ("hide");
		if (o != null) {
			String s = (String) o;
			if (s.equalsIgnoreCase ("show")) sheet.setHiddenState ((short)0);
			if (s.equalsIgnoreCase ("hidden")) sheet.setHiddenState ((short)1);
			if (s.equalsIgnoreCase ("veryhidden")) sheet.setHiddenState ((short)2);
		}
	}
 }
