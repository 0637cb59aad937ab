/*
 * Reads each matching input file in blocks of blength bytes and cuts it at every occurrence of the
 * token, writing each section, beginning with its token, to its own numbered file in outdir. main
 * parses six flag/value pairs into the setters and calls run, which builds a file filter from mask
 * and hands each listed file to processFile. processFile carries the bytes from the last token
 * found into the next round and joins them with the next block, so a token split across two blocks
 * is still found. Bytes before the first token are either repeated at the start of every output
 * file or written to a file numbered 00000.
 */
package be.obvovik.tools;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * Splits files on a token into numbered output files.
 */

public class FileSplitter {
    public static final String VERSION = "1.0.001 (13/11/2001)";
    private String token = "";
    private String indir = "";
    private String mask = "";
    private String outdir = "";
    private boolean leading = false;
    /**
     * Size of each read only; it does not cap memory, since the carried section keeps growing
     * until the next token is found.
     */
    private int blength = 4096;

    public void setToken(String s) {
        this.token = s;
    }

    public void setIndir(String s) {
        this.indir = s;
    }

    public void setMask(String s) {
        this.mask = s;
    }

    public void setOutdir(String s) {
        this.outdir = s;
    }

    public void setLeading(boolean b) {
        this.leading = b;
    }

    public void setBlocklength(int i) {
        this.blength = i;
    }

    public static void main(String[] args) {
        System.out.println("FileSplitter v" + VERSION);

        // Exactly twelve arguments, six flag/value pairs, are required; any other count prints the
        // usage text and does nothing.
        if (args.length != 12) {
            System.out.println("Parameters:");
            System.out.println("-indir\t<inputdirectory>");
            System.out.println("-mask\t<filemask>\t*.*, *, *suffix, prefix*");
            System.out.println("-outdir\t<outputdirectory>");
            System.out.println("-leading\t[true|false]\tAll data before first token will be repeated at the beginning of each file.");
            System.out.println("-token\t<token>");
            System.out.println("-block\t<size in bytes>");
        }
        else {
            FileSplitter fs = new FileSplitter();

            for (int i = 0; i < args.length / 2; i++) {
                // Pairs may come in any order; an unknown flag is ignored and a repeated flag
                // keeps its last value. The Boolean parse yields true only for "true" in any
                // letter case.
                if (args[i * 2].equals("-indir"))
                    fs.setIndir(FileTools.fixDir(args[i * 2 + 1]));
                else if (args[i * 2].equals("-outdir"))
                    fs.setOutdir(FileTools.fixDir(args[i * 2 + 1]));
                else if (args[i * 2].equals("-mask"))
                    fs.setMask(args[i * 2 + 1]);
                else if (args[i * 2].equals("-leading"))
                    fs.setLeading(new Boolean(args[i * 2 + 1]).booleanValue());
                else if (args[i * 2].equals("-token"))
                    fs.setToken(args[i * 2 + 1]);
                else if (args[i * 2].equals("-block"))
                    fs.setBlocklength(Integer.parseInt(args[i * 2 + 1]));
            }

            fs.run();
        }
    }

    /**
     * run
     *
     * @return int
     */
    public int run() {
        int returnvalue = 0;
        boolean ignorecase = true;
        // Stays -1 when the mask has no leading or trailing star, and that value is passed to
        // getFiles as is.
        int filter = -1;

        // filter modes: 4 = all files, 2 = ends with mask, 1 = starts with mask
        if (mask.equals("*.*") || mask.equals("*")) {
            filter = 4;
        }
        else if (mask.startsWith("*")) {
            // Example: "*.txt" becomes ".txt" with filter 2, and "data*" becomes "data" with
            // filter 1.
            mask = mask.substring(1);
            filter = 2;
        }
        else if (mask.endsWith("*")) {
            mask = mask.substring(0, mask.length() - 1);
            filter = 1;
        }

        String[] filelist = FileTools.getFiles(indir, mask, filter,
                                               ignorecase);
        long l1;
        long l2;

        for (int i = 0; i < filelist.length; i++) {
            l1 = System.currentTimeMillis();
            returnvalue = processFile(filelist[i]);
            l2 = System.currentTimeMillis();
            System.out.println("Processing file (" + (i + 1) + ") " +
                               filelist[i] + " took " + (l2 - l1) + " ms.");
        }

        return returnvalue;
    }

    /**
     * processFile
     *
     * @param filename String
     * @return int
     */
    private int processFile(String filename) {
        System.out.println("Processing file " + indir + filename + "...");

        int returnvalue = 0;
        int count = 0;
        boolean openfile = false;
        boolean firstrun = true;
        int p = -1;
        String prefix = "";
        String suffix = "";

        try {
            RandomAccessFile raf = new RandomAccessFile(indir + filename, "r");
            // The token's bytes in the default charset, read back as one character per byte, so
            // indexOf on the ISO-8859-1 text matches the raw byte sequence.
            String btoken = new String(token.getBytes(), "ISO-8859-1");

            // Example: "data.txt" gives prefix "data." and suffix ".txt", so outputs are named
            // like "data.00001.txt", with the dot appearing twice.
            p = filename.indexOf(".");
            prefix = filename.substring(0, p + 1);
            suffix = filename.substring(p);
            FileOutputStream fos = null;
            byte[] data = new byte[blength];
            int bytesread = -1;
            byte[] olddata = null;
            byte[] tmp = null;
            String s_count = "";
            String dummy = "";
            byte[] lead = null;

            long filepos = 0l;
            StringBuffer sb = null;

            int p1 = -1;
            int p2 = -1;

            bytesread = raf.read(data);

            while (bytesread > -1) {
                filepos = raf.getFilePointer();

                sop("DATA READ (" + bytesread + " bytes):" +
                    new String(data));
                if ((olddata != null) && (olddata.length > 0)) {
                    // The carried bytes from the previous round come first, so a token split
                    // across the block boundary is found in the joined text.
                    sb = new StringBuffer(new String(olddata, "ISO-8859-1"));

                    sb.append(new String(data, 0, bytesread, "ISO-8859-1"));
                    dummy = sb.toString();
                    // Offsets from dummy.indexOf are used as byte offsets into data; ISO-8859-1
                    // maps each byte to one character, so they agree.
                    data = dummy.getBytes("ISO-8859-1");
                }
                else {
                    dummy = new String(data, 0, bytesread, "ISO-8859-1");
                    data = dummy.getBytes("ISO-8859-1");
                }

                sop("DATA TO PROCESS (" + data.length + " bytes):" + dummy);

                p1 = dummy.indexOf(btoken);
                p2 = -1;

                // Runs until the first token is seen; it decides what happens to the bytes before
                // that token and sets lead, which then stays fixed for every later file.
                if (firstrun == true) {
                    if (p1 == 0) {
                        lead = new byte[0];
                        firstrun = false;
                    }
                    else if (p1 > 0) {
                        if (leading == true) {
                            // With leading on, these bytes are kept in lead and written at the
                            // start of every numbered file; they are not written on their own.
                            lead = new byte[p1];
                            for (int i = 0; i < p1; i++) {
                                lead[i] = data[i];
                            }
                        } else { // leading == false
                            lead = new byte[0];

                            sop("OPENING FILE " + prefix + "00000" + suffix);
                            // Opened in append mode, as every output is, so running again on the
                            // same outdir adds to the existing files.
                            fos = new FileOutputStream(outdir + prefix +
                                    "00000" + suffix, true);
                            fos.write(data, 0, p1);
                            fos.close();
                        }
                        firstrun = false;
                    }
                    else { // p1 < 0
                        // No token yet: keep everything read so far and read on; the search
                        // restarts at offset 0 of the grown text, so lead covers all bytes before
                        // the first token.
                        olddata = data;
                        data = new byte[blength];
                        raf.seek(filepos);
                        bytesread = raf.read(data);

                        continue;
                    }
                }

                // Opens the file for the section starting at p1. count is raised first, so the
                // first section file is 00001; for example, count 7 gives "000007", whose last
                // five characters are "00007".
                if ((p1 > -1) && (openfile == false)) { // open and write lead
                    sop("FOUND TOKEN AT POSITION " + p1);
                    count++;
                    s_count = "00000" + count;
                    s_count = s_count.substring(s_count.length() - 5);
                    sop("OPENING FILE " + prefix + s_count + suffix);
                    fos = new FileOutputStream(outdir + prefix + s_count +
                                               suffix, true);
                    openfile = true;
                    if (lead.length > 0)
                        fos.write(lead);
                }

                // Starts one past p1 so the token at p1 is not matched again.
                p2 = dummy.indexOf(btoken, p1 + 1);

                // Each further token ends the current section: the bytes from p1 up to p2 go to
                // the open file, that file is closed, and the next file opens for the section at
                // p2.
                while (p2 > -1) {
                    sop("WRITING DATA: " + new String(data, p1, p2 - p1));
                    fos.write(data, p1, p2 - p1);
                    fos.close();
                    openfile = false;
                    sop("CLOSED FILE");
                    sop("NEXT TOKEN AT " + p2);
                    count++;
                    s_count = "00000" + count;
                     s_count = s_count.substring(s_count.length() - 5);
                    sop("OPENING FILE " + prefix + s_count + suffix);
                    fos = new FileOutputStream(outdir + prefix + s_count +
                                               suffix, true);
                    openfile = true;
                    if (lead.length > 0)
                        fos.write(lead);
                    p1 = p2;

                    p2 = dummy.indexOf(btoken, p1 + 1);
                }
                //getting XXValue
                int remaining = data.length - p1;

                // The bytes from the last token to the end are carried into the next round.
                // Because they begin with the token, p1 is 0 on every later round, which keeps
                // remaining within data.
                olddata = new byte[remaining];
                for (int i = 0; i < remaining; i++) {
                    olddata[i] = data[p1 + i];
                }
                sop("XX-REMAINING DATA: " + new String(olddata));
                data = new byte[blength];
                raf.seek(filepos);

                bytesread = raf.read(data);
            }

            if (openfile == true) { // file is still opened when EOF
                if (olddata.length > 0)
                    fos.write(olddata);
                fos.close();
            }
            else if (olddata.length > 0) { // create a new file for XXValue
                count++;
                s_count = "00000" + count;
                s_count = s_count.substring(s_count.length() - 5);
                sop("OPENING FILE " + prefix + s_count + suffix);
                fos = new FileOutputStream(outdir + prefix + s_count + suffix,
                                           true);
                openfile = true;
                if (lead != null && lead.length > 0)
                    fos.write(lead);
                fos.write(olddata);
                fos.close();
            }

            raf.close();
        }
        catch (Exception e) {
            // Any I/O error ends processing of this file; the stack trace is printed and 0 is
            // still returned, so run goes on to the next file.
            e.printStackTrace();
        }
        return returnvalue;
    }

    // debug output, disabled
    private void sop(String s) {
    }
}
