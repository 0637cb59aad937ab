/*
 * Stand-in for com.f1j.ss.Sheet of the Formula One (F1) spreadsheet library (not served by any
 * registry): one sheet of a BookImpl, cells addressed by 0-based row and column. Hands the work on
 * to the HSSF sheet of Apache POI. getType gives 1 for a number, 2 for text, 0 for an empty cell.
 */
package com.f1j.ss;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;

public class Sheet {
    public static final short eTypeEmpty = 0;
    public static final short eTypeNumber = 1;
    public static final short eTypeText = 2;

    private final BookImpl book;
    private final HSSFSheet sheet;
    private short sheetType = 0;

    Sheet(BookImpl book, HSSFSheet sheet) {
        this.book = book;
        this.sheet = sheet;
    }

    private int index() {
        return book.workbook.getSheetIndex(sheet);
    }

    public String getName() {
        return sheet.getSheetName();
    }

    public void setName(String name) {
        book.workbook.setSheetName(index(), name);
    }

    public void setSheetType(short type) {
        sheetType = type;
    }

    public short getSheetType() {
        return sheetType;
    }

    /** 0 shown, 1 hidden, 2 very hidden */
    public void setHiddenState(short state) {
        book.workbook.setSheetHidden(index(), state);
    }

    /** index of the last row holding data, -1 for an empty sheet */
    public int getLastDataRow() {
        if (sheet.getPhysicalNumberOfRows() == 0) {
            return -1;
        }
        return sheet.getLastRowNum();
    }

    /** index of the last column holding data in any row, -1 for an empty sheet */
    public int getLastDataCol() {
        int last = -1;
        for (int r = 0; r <= getLastDataRow(); r++) {
            last = Math.max(last, getLastDataColForRow(r));
        }
        return last;
    }

    public int getLastDataColForRow(int row) {
        HSSFRow r = sheet.getRow(row);
        if (r == null || r.getLastCellNum() < 0) {
            return -1;
        }
        return r.getLastCellNum() - 1;
    }

    private HSSFCell cell(int row, int col) {
        HSSFRow r = sheet.getRow(row);
        return r == null ? null : r.getCell(col);
    }

    private HSSFCell createCell(int row, int col) {
        HSSFRow r = sheet.getRow(row);
        if (r == null) {
            r = sheet.createRow(row);
        }
        HSSFCell c = r.getCell(col);
        return c == null ? r.createCell(col) : c;
    }

    public short getType(int row, int col) {
        HSSFCell c = cell(row, col);
        if (c == null || c.getCellTypeEnum() == CellType.BLANK) {
            return eTypeEmpty;
        }
        CellType t = c.getCellTypeEnum() == CellType.FORMULA ? c.getCachedFormulaResultTypeEnum() : c.getCellTypeEnum();
        return t == CellType.NUMERIC ? eTypeNumber : eTypeText;
    }

    /** the cell as shown, "" for an empty cell */
    public String getText(int row, int col) {
        HSSFCell c = cell(row, col);
        if (c == null) {
            return "";
        }
        return new DataFormatter().formatCellValue(c);
    }

    public double getNumber(int row, int col) {
        if (getType(row, col) != eTypeNumber) {
            return 0;
        }
        return cell(row, col).getNumericCellValue();
    }

    public void setNumber(int row, int col, double value) {
        createCell(row, col).setCellValue(value);
    }

    public void setText(int row, int col, String text) {
        createCell(row, col).setCellValue(text);
    }

    /** formula text with or without a leading "=" */
    public void setFormula(int row, int col, String formula) {
        createCell(row, col).setCellFormula(formula.startsWith("=") ? formula.substring(1) : formula);
    }
}
