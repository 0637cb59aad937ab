/*
 * Appends one text line per traced rule to a trace file, opening it in read-write mode on each
 * call and seeking to its end. A top-level call (level 0) starts with a blank line and a
 * timestamp. Deeper levels are indented with dashes, so nested rule checks read as a tree.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.DRRule;
import be.obvovik.tools.StringTools;

import java.io.RandomAccessFile;

/**
 * simple version which appends to a file
 */
public class DRTracerSimple implements DRTracer {

    /**
     * One dash per recursion level is cut from this string, so recursivelevel must not exceed its
     * length.
     */
    public final static String TABCHARS = "----------------------------------------------------------------------------------------------------";

    public final static String LINESEP = System.getProperty("line.separator");

    // change this in order to trace to another filename
    String filename = "dr.trace.txt";

    public DRTracerSimple() {
    }

    public DRTracerSimple(String p_filename) {
        filename = p_filename;
    }

    /**
     * Synchronized so that lines written by concurrent threads do not interleave in the file.
     */
    public synchronized void traceRule(DRRule rule, int recursivelevel, String msg) {

        RandomAccessFile raf = null;

        try {

            String s = "";
            // Example at level 2: the line is "              :--:<thread hash>:<id> <name> <msg>",
            // with the date-time column left as blanks.
            if (recursivelevel == 0)
                s = "" + LINESEP + StringTools.cleanformatDateTime() + ":";
            else
                s = "              :" + TABCHARS.substring(0, recursivelevel);

            // The hash code of the current thread lets lines from concurrent requests be told
            // apart.
            s += ":" + Thread.currentThread().hashCode() + ":";

            s += "" + rule.get__id();
            s += " " + rule.get__name();
            s += " " + msg;
            s += LINESEP;

            // "rw" creates the file if it does not exist yet; the file is opened and closed again
            // for every traced line.
            raf = new RandomAccessFile(filename, "rw");

            long flength = raf.length();

            // move to the end of the file to append
            raf.seek(flength);

            raf.write(s.getBytes());

        } catch (Exception ee) {
            System.out.println(ee.getMessage());
            ee.printStackTrace();
        } finally {
            try {
                raf.close();
            } catch (Exception eee) {
            }
            ;
        }

    }

}
