/*
 * Stand-in for com.f1j.ss.ReadParams of the Formula One (F1) spreadsheet library (not served by
 * any registry): the options of BookImpl.read; the stand-in reads .xls files through Apache POI
 * and has no options.
 */
package com.f1j.ss;

public class ReadParams {
    public ReadParams() {
    }
}
