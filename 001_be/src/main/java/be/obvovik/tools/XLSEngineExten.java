/*
 * Implements XLSEngine on ExtenXLS workbook and worksheet handles. Each stream method loads or
 * creates a whole workbook, reads or fills one sheet, and writes the full workbook bytes to the
 * given stream. The handle methods pass plain Objects: openXlsWorkBook returns a WorkBookHandle,
 * getSheet turns it into a WorkSheetHandle for the row methods, and writeWorkBook saves it. Each
 * method casts these objects, so only objects from this class can be passed back in. Numeric cells
 * are read as Double and other cells as String, and null keeps an empty cell's position.
 */
package be.obvovik.tools;

import com.extentech.ExtenXLS.CellHandle;
import com.extentech.ExtenXLS.RowHandle;
import com.extentech.ExtenXLS.WorkBookHandle;
import com.extentech.ExtenXLS.WorkSheetHandle;
import com.extentech.formats.XLS.WorkSheetNotFoundException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XLS engine implementation based on the ExtenXLS library
*/
public class XLSEngineExten implements XLSEngine {

 public String VERSION="1.0.001 (02/04/2003)";

 public XLSEngineExten() {
 }

 /**
  * These constants are compared with CellHandle.getCellType in the readers. Only FLOATTYPE and
  * INTTYPE are matched; every other type is read as a string.
  */
 public final static int STRINGTYPE=0;
 public final static int FLOATTYPE=1;
 public final static int INTTYPE=2;
 public final static int FORMULATYPE=3;

 /**
  * Reads the named sheet into a Vector of row Vectors. Any failure, including a missing sheet, is
  * printed and then rethrown as an IOException that carries only the message.
  */
 public Vector getCells(InputStream xls_stream,String sheetname,boolean include_empty_leading_columns) throws IOException {
   Vector rv=new Vector();
   try
   {

   WorkBookHandle book = new WorkBookHandle(xls_stream);
   WorkSheetHandle sheet = book.getWorkSheet(sheetname);
   if (sheet==null) throw new Exception("Sheet not found:" + sheetname);
   int rowcount=sheet.getNumRows();
   for (int i=0;i<rowcount;i++) {
     Vector v=new Vector();rv.addElement(v);
     RowHandle row=null ;
     try {
       row=sheet.getRow(i);
     } catch (Exception e) {
      row=null;
     }
     // Each absent row index adds an empty row Vector and raises rowcount by one, so the scan goes
     // on until getNumRows present rows have been read. With rows 0 and 2 present, the count
     // starts at 2; index 1 is absent, so rowcount becomes 3, and the result has three rows with
     // an empty middle one.
     if (row==null) { // empty row with no data
       rowcount++;
     } else {
     CellHandle cells[]=row.getCells();
     for (int j=0;j<cells.length;j++) {
      if (cells[j]==null)
       v.addElement(null);
      else {

       int celltype = cells[j].getCellType();
       switch (celltype) {

         case FLOATTYPE:
           v.addElement(new Double(cells[j].getDoubleVal()));
           break;

         // Integer cells are also returned as Double, so callers deal with a single numeric type.
         case INTTYPE:
           v.addElement(new Double(cells[j].getIntVal()));
           break;

        default:
           v.addElement(cells[j].getStringVal());
       }
      }
     }
    } // row<> null
   }
   return rv;
   } catch (Exception e) {
     e.printStackTrace();
     throw new IOException(e.getMessage());
   }
 }

 public void writeSheetCells(Vector rows,InputStream xls_stream,String sheetname,OutputStream xls_outstream,boolean recreate_sheet) throws IOException {
  WorkBookHandle wb=null;
  WorkSheetHandle sheet=null;
  // Without an input stream, a new workbook holding just this sheet is built. With one,
  // recreate_sheet empties the sheet by removing and recreating it; otherwise cells are written
  // over the existing sheet.
  if (xls_stream==null) {
      wb = new WorkBookHandle();
      wb.createWorkSheet(sheetname);
  } else {
    wb = new WorkBookHandle(xls_stream);

    if (recreate_sheet) {
      try { // get sheet when it exists
       sheet=wb.getWorkSheet(sheetname);
       // A missing sheet only prints the exception, and the sheet is created in either case.
       sheet.remove();
      } catch (WorkSheetNotFoundException e) {
       e.printStackTrace();
      }
      wb.createWorkSheet(sheetname);
    }
  }
  try {
    // With an existing workbook and recreate_sheet false, a missing sheet becomes an IOException.
    sheet = wb.getWorkSheet(sheetname);
  } catch (WorkSheetNotFoundException e2) {
    throw new IOException("Sheet " + sheetname + " not found:" + e2.getMessage());
  }

  Vector v=null;
  RowHandle row = null;
  Object obj=null;
  for (int i=0 ; i < rows.size() ; i++) {
    v = (Vector)rows.elementAt(i);
    for (int j=0 ; j < v.size() ; j++) {
        obj=v.elementAt(j);
        // Row i and column j of the vectors map straight to sheet positions, and null entries
        // write no cell.
        if (obj!=null) sheet.add(obj,i,j);
    }
  }
  xls_outstream.write(wb.getBytes());
 }

 public void csvStream2xls(InputStream csv_stream,InputStream xls_stream,String sheetname,
                                                    OutputStream xls_outstream,boolean recreate_sheet,String delimiter,int fixcolcount) throws IOException {
  WorkSheetHandle sheet=null;
  WorkBookHandle wb=null;

  if (xls_stream==null) {
      wb = new WorkBookHandle();
      wb.createWorkSheet(sheetname);
  } else {
    wb = new WorkBookHandle(xls_stream);
    if (recreate_sheet) {
      try { // get sheet when it exists
       sheet=wb.getWorkSheet(sheetname);
       sheet.remove();
      } catch (WorkSheetNotFoundException e) {}
      wb.createWorkSheet(sheetname);
    }
  }

  try {
    sheet = wb.getWorkSheet(sheetname);
  } catch (WorkSheetNotFoundException e2) {
     throw new IOException("Sheet " + sheetname + " not found:" + e2.getMessage());
  }
  // The reader decodes the CSV with the platform default charset.
  BufferedReader br=new BufferedReader(new InputStreamReader(csv_stream));
  String s=null;
  Object obj=null;
  Vector v=null;
  int i=0;
  // i counts every line, so an empty line still uses up a sheet row.
  while ((s=br.readLine())!=null) {
   v=StringTools.gettokens(s,delimiter);
   if (v==null) v=new Vector();
   if (fixcolcount>0 && v.size()<fixcolcount) for (int r=v.size();r<fixcolcount;r++) v.addElement(null);
   for (int j=0 ; j < v.size() ; j++) {
     obj=v.elementAt(j);
     if (obj!=null) sheet.add(obj,i,j);
   }
   i++;
  };
  xls_outstream.write(wb.getBytes());
 }



 /*
 Returns Object when open/create went fine (<> null), else null.
 When recreate_sheetname is specified (when not null), then the sheet is recreated.
  */
 public Object openXlsWorkBook(String filename,boolean create_when_notexists,String recreate_sheetname) throws Exception
 {
  WorkBookHandle wb=null;
  boolean docreate=false;
  // A blank name or a file that does not exist gives a new empty workbook only when
  // create_when_notexists is true; otherwise the method returns null.
  if(filename==null || filename.trim().length()==0) {
   if (!create_when_notexists) return null;
   wb=new WorkBookHandle();
  }
  else
  {
   File infile=new File(filename);
   if(!infile.exists()) {
    if (!create_when_notexists) return null;
    wb=new WorkBookHandle();
   }
    else
    wb=new WorkBookHandle(filename);
  } // filename<>null
  if (recreate_sheetname!=null && recreate_sheetname.trim().length()>0) {
   recreateSheet(wb,recreate_sheetname);
  }
  return wb;
 }

 public void recreateSheet(Object workbookObject,String sheetname) throws Exception
 {
    // Leaves an empty sheet of this name whether or not one existed before.
    WorkBookHandle wb=(WorkBookHandle) workbookObject;
    WorkSheetHandle sheet=null;
    try { // get sheet when it exists
       sheet=wb.getWorkSheet(sheetname);
       sheet.remove();
    } catch (WorkSheetNotFoundException e) {}
    wb.createWorkSheet(sheetname);
 }

 public void writeWorkBook(Object workbookObject,OutputStream outStream) throws Exception
 {
  WorkBookHandle wb=(WorkBookHandle) workbookObject;
  outStream.write(wb.getBytes());
 }

 public Object getSheet(Object workbookObject,String sheetname) throws Exception
 {
  WorkBookHandle wb=(WorkBookHandle) workbookObject;
  return wb.getWorkSheet(sheetname);
 }

 /*
 rowNo can be -1
  */
 public void writeSheetCells(Object sheetObject,Vector cols,int rowNo) throws Exception
 {
    WorkSheetHandle sheet=(WorkSheetHandle) sheetObject;
    Object obj=null;
    int rowcount=sheet.getNumRows();
    int newrownumber=0;
    // Appending scans past getNumRows existing rows, since that count does not include empty
    // gap rows.
    if (rowNo>=0) newrownumber=rowNo; else {
      // The scan counts present rows until it has found getNumRows of them and stops one past the
      // last. With rows 0 and 2 present and a count of 2, newrownumber ends at 3.
      for (int found=0;found<rowcount;newrownumber++) {
        RowHandle r=null;
        try { r=sheet.getRow(newrownumber); } catch (Exception e) { r=null; }
        if (r!=null) found++;
      }
    }
    RowHandle row = null;
    for (int j=0 ; j < cols.size() ; j++) {
        obj=cols.elementAt(j);
        if (obj!=null) {
          // Doubles stay numeric; any other object is stored as its toString text.
          if (obj instanceof Double) {
            sheet.add((Double) obj,newrownumber,j);
          }
          else
          {
            sheet.add(obj.toString(),newrownumber,j);
          }
        }
        // datetype not implemented yet
    }
  }

 public Vector getSheetCells(Object sheetObject,int rowNo) throws Exception
 {
   Vector cols=new Vector();
   WorkSheetHandle sheet=(WorkSheetHandle) sheetObject;
   // Unlike in getCells, an exception from getRow is not caught here and reaches the caller. A
   // null row gives an empty list.
   RowHandle row=sheet.getRow(rowNo);
   if (row==null) return cols;
   CellHandle cells[]=row.getCells();
   for (int i=0;i<cells.length;i++) {
    if (cells[i]==null)
       cols.addElement(null);
      else {

       int celltype = cells[i].getCellType();
       switch (celltype) {

         case FLOATTYPE:
           cols.addElement(new Double(cells[i].getDoubleVal()));
           break;

         case INTTYPE:
           cols.addElement(new Double(cells[i].getIntVal()));
           break;

        default:
           cols.addElement(cells[i].getStringVal());
       }
    }
   }
   return cols;
 }

 public int getSheetRowCount(Object sheetObject) throws Exception
 {
  WorkSheetHandle sheet=(WorkSheetHandle) sheetObject;
  // writeSheetCells compares present rows against this count when it appends.
  return sheet.getNumRows();
 }

 /**
  * to be implemented
  * @param sheetObject
  * @param props Not used for now
  * @throws Exception
  */
 public void setSheetProps(Object sheetObject,Hashtable props) throws Exception
 {

 }



}
