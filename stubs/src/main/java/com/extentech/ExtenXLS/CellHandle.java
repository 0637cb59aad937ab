/*
 * Stand-in for com.extentech.ExtenXLS.CellHandle of the ExtenXLS spreadsheet library (not served
 * by any registry): one cell. Types: 0 text, 1 number with decimals, 2 whole number, 3 formula.
 * Hands the work on to the HSSF cell of Apache POI.
 */
package com.extentech.ExtenXLS;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;

public class CellHandle {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_FP = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_FORMULA = 3;

    private final HSSFCell cell;

    CellHandle(HSSFCell cell) {
        this.cell = cell;
    }

    public int getCellType() {
        CellType t = cell.getCellTypeEnum();
        if (t == CellType.FORMULA) {
            return TYPE_FORMULA;
        }
        if (t == CellType.NUMERIC) {
            double d = cell.getNumericCellValue();
            return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? TYPE_INT : TYPE_FP;
        }
        return TYPE_STRING;
    }

    public double getDoubleVal() {
        return getCellType() == TYPE_STRING ? Double.parseDouble(cell.getStringCellValue().trim()) : cell.getNumericCellValue();
    }

    public int getIntVal() {
        return (int) getDoubleVal();
    }

    /** the cell as shown */
    public String getStringVal() {
        return new DataFormatter().formatCellValue(cell);
    }
}
