/*
 * Stand-in for com.f1j.ss.WriteParams of the Formula One (F1) spreadsheet library (not served by
 * any registry): the options of BookImpl.write. The stand-in always writes the Excel 97 (.xls)
 * format through Apache POI, the file type the product asks for (11).
 */
package com.f1j.ss;

public class WriteParams {
    private short fileType = 11;

    public WriteParams() {
    }

    public void setFileType(short fileType) {
        this.fileType = fileType;
    }

    public short getFileType() {
        return fileType;
    }
}
