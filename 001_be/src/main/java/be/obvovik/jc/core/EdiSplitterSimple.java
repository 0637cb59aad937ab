/*
 * Splits a file holding several EDI interchanges into one file per interchange by searching the
 * text for begin and end markers. The whole file is read into one string, and the standard
 * (EDIFACT, ANSI X12 or TRADACOMS) is chosen from a marker in its first 20 characters. At least
 * two end markers are required. Then the data is cut repeatedly just before the next header that
 * follows an end marker, and each piece is written to prefix.N.dat in the target directory. The
 * generated names come back without the directory; null means the input is too short, is not
 * recognised, or holds fewer than two interchanges. main is a command-line front end.
 */
package be.obvovik.jc.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class EdiSplitterSimple
{

    public static final String VERSION = "1.0.004 (11/12/2001)";

    public static final int BUFF_SIZE = 10000;

    public static final String EDIFACT_EOI = "UNZ+";
    public static final String EDIFACT_BOI = "UNB+";
    public static final String EDIFACT_SERVICE = "UNA:";

    public static final String TRADACOMS_BOI = "STX=";
    public static final String TRADACOMS_EOI = "END=";

    public static final String ANSIX12_BOI = "ISA*";
    public static final String ANSIX12_EOI = "IEA*";


    public static String[] split(String filename, String p_dir, String prefix) throws IOException
    {
        String standard_boi = EDIFACT_BOI;
        String standard_eoi = EDIFACT_EOI;
        String standard_service = EDIFACT_SERVICE;

        // Appends a separator unless the directory is empty or already ends with one: "out"
        // becomes "out" followed by File.separator.
        String destdir = p_dir;
        // correct dir
        if (destdir.equals(""));
        else if (!destdir.endsWith("/") && !destdir.endsWith("\\"))
            destdir += File.separator;

        // When a directory is given, the input file is looked up inside it, not only the output
        // files.
        File file = null;
        if (destdir.equals(""))
            file = new File(filename);
        else
            file = new File(destdir, filename);

        if (!file.exists())
            throw new IOException("ERROR EdiSplitter: File does not exist:" + filename);

        int filesize = (int) file.length();
        byte[] buff = null;
        int bytesread = 0;
        int totalbytesread = 0;
        FileInputStream fin = null;
        String data = "";
        String s = "";
        int tempi = 0;
        int tempj = 0;
        int intchgcount = 0;
        FileOutputStream fout = null;
        StringBuffer sb = new StringBuffer();
        String newfile = "";
        Vector newfiles = new Vector();
        try
        {
            fin = new FileInputStream(file);
            buff = new byte[BUFF_SIZE];
            // Reads until the file length is reached. Each chunk is decoded separately with the
            // platform default charset.
            while (totalbytesread < filesize)
            {
                bytesread = fin.read(buff);
                totalbytesread += bytesread;
                data = new String(buff, 0, bytesread);
                sb.append(data);
            }
            fin.close();

            data = sb.toString();

            int datalength = data.length();
            // Fewer than 20 characters returns null; this also keeps the substring below in range.
            if (datalength < 20)
                return null;

            String ppp = data.substring(0, 20);
            // EDIFACT is tested first, so its marker wins if several appear in the first 20
            // characters.
            if (ppp.indexOf(EDIFACT_BOI) >= 0)
            {
                standard_boi = EDIFACT_BOI;
                standard_eoi = EDIFACT_EOI;
                standard_service = EDIFACT_SERVICE;
            }
            else if (ppp.indexOf(ANSIX12_BOI) >= 0)
            {
                standard_boi = ANSIX12_BOI;
                standard_eoi = ANSIX12_EOI;
                standard_service = null; // no service string standard
            }
            else if (ppp.indexOf(TRADACOMS_BOI) >= 0)
            {
                standard_boi = TRADACOMS_BOI;
                standard_eoi = TRADACOMS_EOI;
                standard_service = null;
            }
            else
                return null; // not edi file


            // Needs one end marker past position 0 and a second one after it. A single-interchange
            // file therefore returns null before any file is written.
            tempi = data.indexOf(standard_eoi);
            if (tempi <= 0)
                return null;

            tempi = data.indexOf(standard_eoi, tempi + 1);
            if (tempi < 0)
                return null;


            // Each pass finds the first end marker in what is left of the data. This works because
            // the previous pass trimmed the data to start at the next header.
            while ((tempi = data.indexOf(standard_eoi)) >= 0)
            {
                intchgcount++;

                // try to find next header
                if (standard_service == null)
                    tempj = -1; // means not implemented
                else
                  tempj = data.indexOf(standard_service, tempi);

                // The next header is whichever comes first after the end marker, the service
                // string or the begin marker. In "...UNZ+1+X'UNA:+.? 'UNB+..." the cut falls
                // before "UNA:", so the service string goes with the next interchange.
                int tempk = data.indexOf(standard_boi, tempi);
                if (tempj < 0 || (tempk >= 0 && tempk < tempj))
                    tempj = tempk;

                // Prefix "in" and the third interchange give "in.3.dat"; an empty prefix gives
                // ".3.dat". Only the bare name is returned.
                newfile = prefix + "." + intchgcount + ".dat";
                newfiles.addElement(newfile);
                newfile = destdir + newfile;
                fout = new FileOutputStream(newfile);

                // With no following header, the rest of the data becomes the last file and the
                // loop ends.
                if (tempj < 0)
                {
                    fout.write(data.getBytes());
                    fout.close();
                    break;
                }

                s = data.substring(0, tempj);
                fout.write(s.getBytes());
                fout.close();
                data = data.substring(tempj);
            }
        }
        catch (Exception e)
        {
            // Closes whichever streams are open, ignores failures there, and rethrows everything
            // as an IOException carrying the original class name and message.
            try
            {
                fin.close();
            }
            catch (Exception ee)
            {
            }
            try
            {
                fout.close();
            }
            catch (Exception ee)
            {
            }
            throw new IOException("ERROR edisplit:" + e.getClass().getName() + ":" + e.getMessage());
        }

        String[] tt = new String[newfiles.size()];
        for (int i = 0; i < tt.length; i++)
            tt[i] = (String) newfiles.elementAt(i);

        return tt;

    }
    /**
     * Arguments: input file, optional directory, optional prefix. Prints each created name, or "no
     * split" when split returns null.
     */
    public static void main(String[] args)
    {
        String[] ss = null;
        String syntax = "EdiSplitterSimple inputfilename [dir] [prefix]";
        if (args == null || args.length == 0)
        {
            System.out.println("SYNTAX: " + syntax);
            return;
        }

        String filename = args[0];
        String destdir = "";
        String prefix = "";
        if (args.length > 1)
            destdir = args[1];
        if (args.length > 2)
            prefix = args[2];

        try
        {
            ss = split(filename, destdir, prefix);
            if (ss != null)
            {
                for (int i = 0; i < ss.length; i++)
                    System.out.println(ss[i]);
            }
            else
                System.out.println("no split");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
