package be.obvovik.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XLS helper object that allows you to use different Excel parsers transparantly
*/
public interface XLSEngine {

 /**
  * Returns one Vector per sheet row, each holding cell values (Double, String or null for empty
  * cells).
  */
 public Vector getCells(InputStream xls_stream,String sheetname,boolean include_empty_leading_columns) throws IOException;

 /**
  * The rows argument is a Vector of row Vectors; null cells are left unwritten. With
  * recreate_sheet the sheet is first emptied.
  */
 public void writeSheetCells(Vector rows,InputStream xls_stream,String sheetname,OutputStream xls_outstream,boolean recreate_sheet) throws IOException;

 /**
  * Each CSV line becomes one row, split on the delimiter; when fixcolcount is positive, short rows
  * are padded to that width.
  */
 public void csvStream2xls(InputStream csv_stream,InputStream xls_stream,String sheetname,
                                                    OutputStream xls_outstream,boolean recreate_sheet,String delimiter,int fixcolcount) throws IOException;

 /*
 Returns Object when open/create went fine (<> null), else null.
 When recreate_sheetname is specified (when not null), then the sheet is recreated.
  */
 public Object openXlsWorkBook(String filename,boolean create_when_notexists,String recreate_sheetname) throws Exception;

 /**
  * Removes the named sheet if present, then creates it empty.
  */
 public void recreateSheet(Object workbookObject,String sheetname) throws Exception;

 public void writeWorkBook(Object workbookObject,OutputStream output_stream) throws Exception;

 public Object getSheet(Object workbookObject,String sheetname) throws Exception;

 /**
  * A negative rowNo appends after the last existing row.
  */
 public void writeSheetCells(Object sheetObject,Vector cols,int rowNo) throws Exception;

 public Vector getSheetCells(Object sheetObject,int rowNo) throws Exception;

 public int getSheetRowCount(Object sheetObject) throws Exception;

 public void setSheetProps(Object sheetObject,Hashtable props) throws Exception;


}
