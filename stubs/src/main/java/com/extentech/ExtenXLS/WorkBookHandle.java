/*
 * Stand-in for com.extentech.ExtenXLS.WorkBookHandle of the ExtenXLS spreadsheet library (not
 * served by any registry): an .xls workbook, new, or read from a stream or file, whose sheets are
 * found by name and which gives its bytes back. Hands the work on to the HSSF workbook of Apache
 * POI.
 */
package com.extentech.ExtenXLS;

import com.extentech.formats.XLS.WorkSheetNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class WorkBookHandle {
    final HSSFWorkbook workbook;

    /** a new workbook without sheets */
    public WorkBookHandle() {
        workbook = new HSSFWorkbook();
    }

    public WorkBookHandle(InputStream in) throws IOException {
        workbook = new HSSFWorkbook(in);
    }

    public WorkBookHandle(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            workbook = new HSSFWorkbook(in);
        } finally {
            in.close();
        }
    }

    public WorkSheetHandle getWorkSheet(String name) throws WorkSheetNotFoundException {
        HSSFSheet sheet = workbook.getSheet(name);
        if (sheet == null) {
            throw new WorkSheetNotFoundException("Worksheet " + name + " not found");
        }
        return new WorkSheetHandle(this, sheet);
    }

    public WorkSheetHandle createWorkSheet(String name) {
        return new WorkSheetHandle(this, workbook.createSheet(name));
    }

    public int getNumWorkSheets() {
        return workbook.getNumberOfSheets();
    }

    /** the workbook as .xls bytes */
    public byte[] getBytes() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        workbook.write(bout);
        return bout.toByteArray();
    }
}
