/*
 * Stand-in for com.extentech.formats.XLS.WorkSheetNotFoundException of the ExtenXLS spreadsheet
 * library (not served by any registry): thrown when a workbook has no sheet of the given name.
 */
package com.extentech.formats.XLS;

public class WorkSheetNotFoundException extends Exception {
    public WorkSheetNotFoundException(String message) {
        super(message);
    }
}
