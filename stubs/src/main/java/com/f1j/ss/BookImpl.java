/*
 * Stand-in for com.f1j.ss.BookImpl of the Formula One (F1) spreadsheet library (not served by any
 * registry): a workbook of sheets, read from and written to .xls streams. Hands the work on to the
 * HSSF workbook of Apache POI.
 */
package com.f1j.ss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class BookImpl {
    HSSFWorkbook workbook = new HSSFWorkbook();
    private int newSheetCounter = 0;

    public BookImpl() {
    }

    /** empties the book: no sheets */
    public void initBook() {
        workbook = new HSSFWorkbook();
    }

    public ReadResults read(InputStream in, ReadParams params) throws IOException {
        workbook = new HSSFWorkbook(in);
        return new ReadResults(workbook.getNumberOfSheets());
    }

    public int getSheetCount() {
        return workbook.getNumberOfSheets();
    }

    public Sheet getSheet(int index) {
        return new Sheet(this, workbook.getSheetAt(index));
    }

    /** inserts count new empty sheets at index */
    public void insertSheets(int index, int count) {
        for (int i = 0; i < count; i++) {
            String name;
            do {
                newSheetCounter++;
                name = "Sheet" + newSheetCounter;
            } while (workbook.getSheet(name) != null);
            workbook.createSheet(name);
            workbook.setSheetOrder(name, index + i);
        }
    }

    public void deleteSheets(int index, int count) {
        for (int i = 0; i < count; i++) {
            workbook.removeSheetAt(index);
        }
    }

    /** writes the whole book, or when sheet is not null a book holding only that sheet */
    public void write(Sheet sheet, OutputStream out, WriteParams params) throws IOException {
        if (sheet == null) {
            workbook.write(out);
            return;
        }
        String name = sheet.getName();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        workbook.write(bout);
        HSSFWorkbook copy = new HSSFWorkbook(new ByteArrayInputStream(bout.toByteArray()));
        for (int i = copy.getNumberOfSheets() - 1; i >= 0; i--) {
            if (!copy.getSheetName(i).equals(name)) {
                copy.removeSheetAt(i);
            }
        }
        copy.write(out);
    }
}
