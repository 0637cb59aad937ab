/*
 * Stand-in for com.f1j.ss.ReadResults of the Formula One (F1) spreadsheet library (not served by
 * any registry): what BookImpl.read returns, here the number of sheets read.
 */
package com.f1j.ss;

public class ReadResults {
    private final int sheetCount;

    ReadResults(int sheetCount) {
        this.sheetCount = sheetCount;
    }

    public int getSheetCount() {
        return sheetCount;
    }
}
