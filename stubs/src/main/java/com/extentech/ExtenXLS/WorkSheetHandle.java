/*
 * Stand-in for com.extentech.ExtenXLS.WorkSheetHandle of the ExtenXLS spreadsheet library (not
 * served by any registry): one sheet of a WorkBookHandle; rows by 0-based index, values added by
 * row and column. Hands the work on to the HSSF sheet of Apache POI.
 */
package com.extentech.ExtenXLS;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class WorkSheetHandle {
    private final WorkBookHandle book;
    private final HSSFSheet sheet;

    WorkSheetHandle(WorkBookHandle book, HSSFSheet sheet) {
        this.book = book;
        this.sheet = sheet;
    }

    public String getSheetName() {
        return sheet.getSheetName();
    }

    /** the number of rows that exist (rows never written are not counted) */
    public int getNumRows() {
        return sheet.getPhysicalNumberOfRows();
    }

    /** the row, or null when the row does not exist */
    public RowHandle getRow(int row) {
        HSSFRow r = sheet.getRow(row);
        return r == null ? null : new RowHandle(r);
    }

    /** removes this sheet from its workbook */
    public void remove() {
        book.workbook.removeSheetAt(book.workbook.getSheetIndex(sheet));
    }

    /** puts a value in the cell: a Number as a number, anything else as its text */
    public CellHandle add(Object value, int row, int col) {
        HSSFRow r = sheet.getRow(row);
        if (r == null) {
            r = sheet.createRow(row);
        }
        HSSFCell c = r.getCell(col);
        if (c == null) {
            c = r.createCell(col);
        }
        if (value instanceof Number) {
            c.setCellValue(((Number) value).doubleValue());
        } else {
            c.setCellValue(String.valueOf(value));
        }
        return new CellHandle(c);
    }
}
