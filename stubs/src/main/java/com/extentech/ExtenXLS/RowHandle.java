/*
 * Stand-in for com.extentech.ExtenXLS.RowHandle of the ExtenXLS spreadsheet library (not served by
 * any registry): one row of a sheet. Hands the work on to the HSSF row of Apache POI.
 */
package com.extentech.ExtenXLS;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

public class RowHandle {
    private final HSSFRow row;

    RowHandle(HSSFRow row) {
        this.row = row;
    }

    public int getRowNumber() {
        return row.getRowNum();
    }

    /** the cells from column 0 to the last one, null where a column has no cell */
    public CellHandle[] getCells() {
        int last = Math.max(row.getLastCellNum(), 0);
        CellHandle[] cells = new CellHandle[last];
        for (int i = 0; i < last; i++) {
            HSSFCell c = row.getCell(i);
            cells[i] = c == null ? null : new CellHandle(c);
        }
        return cells;
    }
}
