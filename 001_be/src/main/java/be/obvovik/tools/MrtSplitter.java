/*
 * Splits record files into smaller files, for either fixed-width or delimited record layouts. A
 * new output file starts at each header record whose key fields differ from the previous header's.
 * splitMRT takes a directory and file mask from the configuration, lists the matching files and
 * hands each one to processFixedFile or processDelimitedFile, stopping at the first negative
 * result. The configuration comes either from an XML file (main and runAction, through
 * loadMrtSplitterCfg) or from a parameter table (parseHashtable and its two helpers). The logging
 * field and v_splittedfiles are instance state that splitMRT sets up before any file is processed,
 * and both process methods use them.
 */
package be.obvovik.tools;

import be.obvovik.databinding.xml.Xml2Java;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * <p>Title: MrtSplitter </p>
 * <p>Description: Class voor het splitsen van delimited of fixed MRT cobol files op basis van 1 of meerdere velden</p>
 */
public class MrtSplitter implements ExternalJavaHandler
{
    /**
     * Version string written to the log at the start of every splitMRT run.
     */
    public static final String VERSION = "1.0.001 (13/11/2002)";


    /**
     * Starts as a default logger; splitMRT replaces it with the configuration's logger. The two
     * process methods write through this field, so they rely on splitMRT having made that
     * assignment first.
     */
    private Logging logging = new Logging();

    /**
     * Holds the path of each output file created during the current splitMRT run, across all input
     * files, and is replaced by a new list at the start of each run that finds files. Existing
     * files that are reopened and appended to are not added.
     */
    private Vector v_splittedfiles;

    public MrtSplitter()
    {
    }

    /**
     * Start het splitsen van een MRT protocol file.
     * @param cfg Object dat de parameters bijhoudt nodig voor het splitsen
     * @return 0 In case of succes.
     */
    public int splitMRT(CfgMrtSplitter cfg)
    {
        // rv stays 0 when no file matches the mask. Otherwise it holds the result of the last file
        // processed, or of the first negative one, which ends the loop.
        int rv = 0;

        // Must come before any Log call and any file processing, because the process methods log
        // through the field set here.
        logging = cfg.get__logging();

        //Loggen
        long begtime = System.currentTimeMillis();
        long endtime = begtime;
        logging.Log(7, 1, "MRTSPL", 0, 0, 101, "Split MRT ", "MRTSplitter running version: " + VERSION, null);

        //Bepaal het filemask en de working directory
        String directoryname = "";
        String filename = "";
        String infile = cfg.get__infile();
        // The last backslash separates directory from mask. The forward slash is tried only when
        // there is no backslash, so a path that mixes both splits at its last backslash. Example:
        // C:\data\in\*.mrt gives directory C:\data\in and mask *.mrt.
        int tempi = infile.lastIndexOf("\\");
        String files[];
        if (tempi == -1)
        { //Kijk nu naar de forward slash
            tempi = infile.lastIndexOf("/");
            // A bare mask with no separator of either kind is rejected with -3 before anything is
            // listed or timed.
            if (tempi == -1)
            {
                //Geen directory in het filemask
                logging.Log(3, 0, "MRTSPL", 101, 9, 101, "Split MRT ", "ERROR: wrong filemask specified.", null);
                rv = -3;
                return rv;
            }
            directoryname = infile.substring(0, tempi);
            // For a mask directly under the root, such as /x.mrt, the slash is at index 0 and the
            // directory part is empty, so it becomes the root itself.
            if (directoryname.length() == 0) directoryname = "/";

            filename = infile.substring(tempi + 1);
            // Drops one leading separator left in front of the mask, so getFiles receives a plain
            // name pattern.
            if (filename.startsWith("/") || filename.startsWith("\\"))
            {
                filename = filename.substring(1);
            }
            logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "directory: " + directoryname + " filemask: " + filename, null);
            files = FileTools.getFiles(directoryname, filename, false);
        }
        else
        {
            directoryname = infile.substring(0, tempi);
            filename = infile.substring(tempi + 1);
            if (filename.startsWith("/") || filename.startsWith("\\"))
            {
                filename = filename.substring(1);
            }
            logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "directory: " + directoryname + " filemask: " + filename, null);
            files = FileTools.getFiles(directoryname, filename, false);
        }
        // Normalized only after listing, because this value is then prefixed directly to each
        // listed name and no separator is added at that point.
        directoryname = FileTools.fixDir(directoryname);

        // A null listing is not an error: it is logged as nothing to do and rv stays 0.
        if (files != null)
        {
            v_splittedfiles = new Vector();
            for (int i = 0; i < files.length; i++)
            {
                // The delimited flag picks one layout for every file in the run. The two process
                // methods read different parameters from the same configuration, so only the
                // parameters for the chosen layout need to be set.
                if (cfg.get__delimited())
                {
                    rv = processDelimitedFile(cfg, directoryname + files[i]);
                }
                else
                {
                    rv = processFixedFile(cfg, directoryname + files[i]);
                }
                // Negative codes skip the remaining files. The code 7 that the process methods
                // return after a NullPointerException is positive, so the loop goes on with the
                // next file.
                if (rv < 0)
                {
                    break;
                }
            }
        }
        else
        {
            logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "There is no files for directory: " + directoryname + " filemask: " + filename, null);
        }
        // Logs the code of the last processed file, or of the file that stopped the loop.
        logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "return code:" + rv, null);

        //Loggen
        endtime = System.currentTimeMillis();
        // Elapsed wall-clock milliseconds for the whole run, all files included, measured from the
        // begtime taken before mask parsing.
        logging.Log(7, 2, "MRTSPL", 0, 0, 101, "Split MRT ", "Execution time: " + (endtime - begtime), null);
        return rv;
    }


    public static void main(String[] args)
    {
        // The first argument is the path of the XML configuration; any further arguments are
        // ignored.
        String cfgfilename = args[0];

        // cfg loaden
        CfgMrtSplitter cfg = loadMrtSplitterCfg(cfgfilename);

        MrtSplitter mr = new MrtSplitter();
        mr.splitMRT(cfg);
    }


    /**
     * Returns null in two cases: when the XML cannot be loaded, because every exception is
     * swallowed, and when the file holds some other type of object. Callers cannot tell these two
     * cases apart.
     */
    public static CfgMrtSplitter loadMrtSplitterCfg(String cfgfilename)
    {
        CfgMrtSplitter cfg = null;
        Object oo = null;
        try
        {
            oo = Xml2Java.loadSingleObject(cfgfilename);
        }
        catch (Exception e)
        {
            return null;
        }
        // Only a CfgMrtSplitter is accepted; any other loaded object leads to the null return
        // below.
        if (oo != null && oo instanceof CfgMrtSplitter)
        {
            cfg = (CfgMrtSplitter) oo;
            // A configuration without its own logger gets a default one, so splitMRT can take the
            // logger from it and use it straight away.
            if (cfg.get__logging() == null)
            {
                cfg.set__logging(new Logging());
            }
            return cfg;
        }
        return null;
    }


    /**
     * Reads only params[0], the configuration file path; the source, server, code, message and
     * audit arguments do not affect the split. The result is splitMRT's return code, passed back
     * unchanged.
     */
    public int runAction(String sourcetype, String sourceinstance, String serverurl, int code, String message, String[] params, String auditrecord)
    {
        int rv = 0;

        String cfgfilename = params[0];

        // cfg loaden
        CfgMrtSplitter cfg = loadMrtSplitterCfg(cfgfilename);

        rv = this.splitMRT(cfg);

        return rv;
    }


    /**
     * Convert hashtable is used when this command is called via external interface.
     * @param h Hashtable
     * @param logging Logging
     * @return Object
     */
    public static Object parseHashtable(Hashtable h, Logging logging)
    {
        // Returns either a CfgMrtSplitter or an Integer error code, so callers must check the type
        // of the result. If 'delimited' is missing, the result is -3 before either helper runs.
        if (!h.containsKey("delimited"))
        {
            String msg = "ERROR MrtSplitter: requires parameter 'delimited'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            int returncode = -3;
            return new Integer(returncode);
        }
        String type = (String) h.get("delimited");
        // Only 'true', in any letter case, selects the delimited layout. Every other value, such
        // as 'false' or 'yes', falls through to the fixed layout.
        if (type.equalsIgnoreCase("true"))
        {
            return parseHashtable_fordelimited(h, logging);
        }
        return parseHashtable_forfixed(h, logging);
    }


    /**
     * Checks the parameters in a fixed order and returns at the first problem as an Integer: -3
     * for a missing required key, -1009 for a value that is not an integer. Required keys are
     * infiles, outdir, rootrectypename with its begin and end, and match1 begin and end. The
     * match2 and match3 positions are optional.
     */
    private static Object parseHashtable_forfixed(Hashtable h, Logging logging)
    {
        CfgMrtSplitter splitcmd = new CfgMrtSplitter();
        splitcmd.set__delimited(false);

        // The splitMRT run that uses this configuration takes this logger for its whole run.
        splitcmd.set__logging(logging);

        int returncode = 0;
        if (!h.containsKey("infiles"))
        {
            String msg = "ERROR MrtSplitter: requires parameter 'infiles'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        // infiles holds a directory plus file mask, which splitMRT later splits at the last
        // separator.
        splitcmd.set__infile(h.get("infiles").toString());

        //Optioneel
        if (h.containsKey("matchkeyasfilename"))
        {
            // Only the literal 'true', ignoring case, turns the option on. Any other value leaves
            // the configuration's default in place.
            String ss = (String) h.get("matchkeyasfilename");
            if (ss.equalsIgnoreCase("true"))
            {
                splitcmd.matchkeyasfilename = true;
            }
        }

        if (!h.containsKey("outdir"))
        {
            String msg = "ERROR MrtSplitter: requires parameter 'outdir'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        splitcmd.set__outdir(h.get("outdir").toString());

        if (!h.containsKey("rootrectypename"))
        {
            String msg = "ERROR MrtSplitter:  requires parameter 'rootrectypename'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        splitcmd.set__rootrectypename(h.get("rootrectypename").toString());

        if (!h.containsKey("rootrectypename_begin"))
        {
            String msg = "ERROR MrtSplitter:  requires parameter 'rootrectypename_begin'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        int rootBegin = -1;
        try
        {
            // Any value that Integer.parseInt rejects, such as an empty or non-numeric string,
            // ends parsing with -1009 instead of -3.
            rootBegin = Integer.parseInt(h.get("rootrectypename_begin").toString());
        }
        catch (Exception e)
        {
            String msg = "ERROR MrtSplitter:  invalid value for required parameter 'rootrectypename_begin'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__rootrectypenamebegin(rootBegin);

        if (!h.containsKey("rootrectypename_end"))
        {
            String msg = "ERROR MrtSplitter:  requires parameter 'rootrectypename_end'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        int rootEnd = -1;
        try
        {
            rootEnd = Integer.parseInt(h.get("rootrectypename_end").toString());
        }
        catch (Exception e)
        {
            String msg = "ERROR MrtSplitter:  invalid value for required parameter 'rootrectypename_end'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__rootrectypenameend(rootEnd);

        // match1 is the one required key field; the process methods always compare it, whatever
        // the other key fields do.
        if (!h.containsKey("match1_begin"))
        {
            String msg = "ERROR MrtSplitter:  requires parameter 'match1_begin'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        int matchValue = -1;
        try
        {
            matchValue = Integer.parseInt(h.get("match1_begin").toString());
        }
        catch (Exception e)
        {
            String msg = "ERROR MrtSplitter:  invalid value for required parameter 'match1_begin'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__match1begin(matchValue);

        if (!h.containsKey("match1_end"))
        {
            String msg = "ERROR MrtSplitter:  requires parameter 'match1_end'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        matchValue = -1;
        try
        {
            matchValue = Integer.parseInt(h.get("match1_end").toString());
        }
        catch (Exception e)
        {
            String msg = "ERROR MrtSplitter:  invalid value for required parameter 'match1_end'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__match1end(matchValue);

        // match2 is optional, but once match2_begin is present, match2_end becomes required and
        // its absence returns -3.
        if (h.containsKey("match2_begin"))
        {
            int match2Value = -1;
            try
            {
                match2Value = Integer.parseInt(h.get("match2_begin").toString());
            }
            catch (Exception e)
            {
                String msg = "ERROR MrtSplitter:  invalid value for parameter 'match2_begin'";
                logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
                returncode = -1009;
                return new Integer(returncode);
            }
            splitcmd.set__match2begin(match2Value);

            if (!h.containsKey("match2_end"))
            {
                String msg = "ERROR MrtSplitter:  requires parameter 'match2_end'";
                logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
                returncode = -3;
                return new Integer(returncode);
            }
            match2Value = -1;
            try
            {
                match2Value = Integer.parseInt(h.get("match2_end").toString());
            }
            catch (Exception e)
            {
                String msg = "ERROR MrtSplitter:  invalid value for parameter 'match2_end'";
                logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
                returncode = -1009;
                return new Integer(returncode);
            }
            splitcmd.set__match2end(match2Value);
        }
        // match3_begin is optional. Unlike match2, match3_end may also be left out when the begin
        // is given, and then only the begin is set here.
        if (h.containsKey("match3_begin"))
        {
            int match3Value = -1;
            try
            {
                match3Value = Integer.parseInt(h.get("match3_begin").toString());
            }
            catch (Exception e)
            {
                String msg = "ERROR MrtSplitter:  invalid value for parameter 'match3_begin'";
                logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
                returncode = -1009;
                return new Integer(returncode);
            }

            splitcmd.set__match3begin(match3Value);

            if (h.containsKey("match3_end"))
            {
                match3Value = -1;
                try
                {
                    match3Value = Integer.parseInt(h.get("match3_end").toString());
                }
                catch (Exception e)
                {
                    String msg = "ERROR MrtSplitter:  invalid value for parameter 'match3_end'";
                    logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
                    returncode = -1009;
                    return new Integer(returncode);
                }
                splitcmd.set__match3end(match3Value);
            }
        }
        // Every required key was present and numeric, so the filled configuration is returned for
        // the caller to run.
        return splitcmd;
    }


    /**
     * Same contract as the fixed variant: an Integer -3 for a missing required key, -1009 for a
     * field number that is not an integer. Required keys are infiles, outdir, rootrectypename,
     * delimiter, rootrectypename_fieldno and match1_fieldno. match2_fieldno and match3_fieldno are
     * optional and independent of each other.
     */
    private static Object parseHashtable_fordelimited(Hashtable h, Logging logging)
    {
        CfgMrtSplitter splitcmd = new CfgMrtSplitter();
        splitcmd.set__delimited(true);

        splitcmd.set__logging(logging);

        int returncode = 0;
        if (!h.containsKey("infiles"))
        {
            String msg = "Error MrtSplit: requires parameter 'infiles'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        splitcmd.set__infile(h.get("infiles").toString());

        if (h.containsKey("matchkeyasfilename"))
        {
            String ss = (String) h.get("matchkeyasfilename");
            if (ss.equalsIgnoreCase("true"))
            {
                splitcmd.matchkeyasfilename = true;
            }
        }

        if (!h.containsKey("outdir"))
        {
            String msg = "Error MrtSplit: requires parameter 'outdir'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        splitcmd.set__outdir(h.get("outdir").toString());

        if (!h.containsKey("rootrectypename"))
        {
            String msg = "Error MrtSplit: requires parameter 'rootrectypename'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        splitcmd.set__rootrectypename(h.get("rootrectypename").toString());

        if (!h.containsKey("delimiter"))
        {
            String msg = "Error MrtSplit: requires parameter 'delimiter'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        // The delimiter is stored as given, with no trimming, so any surrounding spaces become
        // part of it.
        splitcmd.set__delimiter(h.get("delimiter").toString());

        if (!h.containsKey("rootrectypename_fieldno"))
        {
            String msg = "Error MrtSplit: requires parameter 'rootrectypename_fieldno'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        int fieldNo = -1;
        try
        {
            fieldNo = Integer.parseInt(h.get("rootrectypename_fieldno").toString());
        }
        catch (Exception e)
        {
            String msg = "Error MrtSplit: invalid value for required parameter 'rootrectypename_fieldno'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__rootrectypenamefieldno(fieldNo);


        if (!h.containsKey("match1_fieldno"))
        {
            String msg = "Error MrtSplit: requires parameter 'match1_fieldno'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        int match1FieldNo = -1;
        try
        {
            match1FieldNo = Integer.parseInt(h.get("match1_fieldno").toString());
        }
        catch (Exception e)
        {
            String msg = "Error MrtSplit: invalid value for required parameter 'match1_fieldno'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__match1fieldno(match1FieldNo);

        // Either optional field number may be given without the other; a missing one is simply not
        // set here.
        if (h.containsKey("match2_fieldno"))
        {
            int match2FieldNo = -1;
            try
            {
                match2FieldNo = Integer.parseInt(h.get("match2_fieldno").toString());
            }
            catch (Exception e)
            {
                String msg = "Error MrtSplit: invalid value for parameter 'match2_fieldno'";
                logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
                returncode = -1009;
                return new Integer(returncode);
            }
            splitcmd.set__match2fieldno(match2FieldNo);
        }
        if (h.containsKey("match3_fieldno"))
        {
            int match3FieldNo = -1;
            try
            {
                match3FieldNo = Integer.parseInt(h.get("match3_fieldno").toString());
            }
            catch (Exception e)
            {
                String msg = "Error MrtSplit: invalid value for parameter 'match3_fieldno'";
                logging.Log(3, 0, "MRTSPL", 101, 9, 104, "Parse params ", msg, null);
                returncode = -1009;
                return new Integer(returncode);
            }
            splitcmd.set__match3fieldno(match3FieldNo);
        }
        return splitcmd;
    }


    /**
        * processFixedFile split een fixed file in kleinere files.
        * @param splitmrt CfgMrtSplitter
        * @param filename String
        * @return int
        */
    private int processFixedFile(CfgMrtSplitter splitmrt, String filename)
    {
        // Streams the input line by line. A line whose root-type field equals rootrectypename is a
        // header; when its key fields differ from the previous header's, the current output is
        // closed and a new one is opened. Other lines are written only after a header has been
        // seen, and only when their key fields equal that header's. Lines before the first header,
        // or with other keys, are dropped. Returns 0, or -1 (no header found), -76, -98 or 7.
        int rv = 0;
        RandomAccessFile raf = null;
        // Key used as the output name when matchkeyasfilename is set. It is computed on every
        // header but read only when a new file is opened.
        String totalmatchkey = "";

        //RandomAccessFile geen line.separator
        String linesep = System.getProperty("line.separator");
        // The separator is added back after each written line because readLine strips line
        // terminators. A missing property falls back to a single newline.
        if (linesep == null) linesep = "\n";
        // Encoded with the platform default charset, while the lines themselves are encoded with
        // the configured encoding through FileTools.getBytes.
        byte[] sepbytes = linesep.getBytes();

        BufferedReader br = null;
        //Loggen
        logging.Log(7, 1, "MRTSPL", 0, 0, 103, "Split Fixed MRT ", "processing fixed file: " + filename + " : BEGIN", null);
        try
        {
            // Used only for its name, to build the numbered output names.
            File file = new File(filename);

            br = FileTools.getBufferedReader(filename, splitmrt.getEncoding());

            MRTSplitterRecord cur;
            // The last header written. It decides when to start a new file and supplies the keys
            // that detail lines are compared against. It is non-null exactly when raf has been
            // opened, which makes the raf.close calls below safe to reach.
            MRTSplitterRecord prevHeader = null;

            String line = "";
            int counter = 0; //aantal aangemaakte files

            //Variabelen voor de speciale velden.
            int rootrectypenamebeg = splitmrt.get__rootrectypenamebegin();
            int rootrectypenameend = splitmrt.get__rootrectypenameend();
            String rootrectypename = splitmrt.get__rootrectypename();
            String outdir = splitmrt.get__outdir();
            int match1beg = splitmrt.get__match1begin();
            int match2beg = splitmrt.get__match2begin();
            int match3beg = splitmrt.get__match3begin();
            int match1end = splitmrt.get__match1end();
            int match2end = splitmrt.get__match2end();
            int match3end = splitmrt.get__match3end();

            // A key field takes part only when its begin is above -1 and its end above 0, so a
            // negative begin or an end of 0 leaves it out of both naming and comparison.
            boolean match1 = (match1beg > -1) && match1end > 0;
            boolean match2 = (match2beg > -1) && match2end > 0;
            boolean match3 = (match3beg > -1) && match3end > 0;
            boolean foundFirstHeader = false;

            while ( (line = br.readLine()) != null)
            {

                //niks te lezen; gewoon over slaan.
                if (line.length() == 0) continue;

                cur = new MRTSplitterRecord();
                cur.roughdata = line;

                // The header test is an exact, untrimmed comparison, so any padding in the field
                // must match rootrectypename character for character.
                if (cur.getFixedPart(rootrectypenamebeg, rootrectypenameend).equals(rootrectypename))
                {
                    if (splitmrt.matchkeyasfilename)
                    {
                        if (match1 && match2 && match3)
                        {
                            // The name key is the trimmed key fields joined with nothing between
                            // them. For example, fields 'AB ' and ' 12' give AB12, so different
                            // values can produce the same name.
                            totalmatchkey = cur.getFixedPart(match1beg, match1end).trim() + cur.getFixedPart(match2beg, match2end).trim() + cur.getFixedPart(match3beg, match3end).trim();
                        }
                        else if (match1 && match2)
                        {
                            totalmatchkey = cur.getFixedPart(match1beg, match1end).trim() + cur.getFixedPart(match2beg, match2end).trim();
                        }
                        else if (match1)
                        { //Moet zeker true zijn, anders 0 records.
                            totalmatchkey = cur.getFixedPart(match1beg, match1end).trim();
                        }
                        totalmatchkey = totalmatchkey.trim();
                    }


                    // Example: headers with keys A, A, B open two files. The second A header goes
                    // to the first file; B closes it and opens the second.
                    boolean newfile = false;
                    if (prevHeader != null)
                    {

                        if (match1 && match2 && match3)
                        {
                            if (!cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)) ||
                                !cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end)) ||
                                !cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end)))
                            {
                                // The previous output is closed before its reference is replaced
                                // by the new file opened below.
                                raf.close();
                                newfile = true;
                            }
                        }
                        else if (match1 && match2)
                        {
                            if (!cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)) ||
                                !cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end)))
                            {
                                raf.close();
                                newfile = true;
                            }
                        }
                        else if (match1 && match3)
                        {
                            if (!cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)) ||
                                !cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end)))
                            {
                                raf.close();
                                newfile = true;
                            }
                        }
                        else
                        { //Moet zeker true zijn...maar we weten maar nooit
                            if (!cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)))
                            {
                                raf.close();
                                newfile = true;
                            }
                        }
                    }
                    else
                    { //eerste keer dat het hier terecht komt.
                        newfile = true;
                    }

                    if (newfile)
                    {
                        // Counts every time a file is opened, including reopening an existing one.
                        // It numbers the output names and the success message.
                        counter++;
                        String newfilename = null;
                        if (splitmrt.matchkeyasfilename)
                        {
                            newfilename = outdir + File.separator + totalmatchkey + ".txt";
                        }
                        else
                        {
                            //file.EXT --> file.000001.EXT
                            String oldfilename = file.getName();
                            String fileextension = "";
                            // The extension is taken from the last dot only. With counter 2,
                            // a.b.dat becomes a.b.000002.dat, and a name without a dot, such as
                            // data, becomes data.000002.
                            int lastindex = oldfilename.lastIndexOf(".");
                            if (lastindex != -1)
                            {
                                fileextension = oldfilename.substring(lastindex);
                                oldfilename = oldfilename.substring(0, lastindex);
                            }
                            newfilename = outdir + File.separator + oldfilename + "." + StringTools.padLeft("" + counter, "0", 6);

                            if (fileextension.length() > 0)
                            {
                                newfilename += fileextension;
                            }
                        }

                        File fff = new File(newfilename);
                        if (splitmrt.matchkeyasfilename)
                        {
                            // Only names built from the key are checked, since they come from
                            // record content. A key that resolves outside outdir throws
                            // IOException, which ends this file with -98.
                            checkInsideOutdir(outdir, fff);
                        }
                        // Must be read before the RandomAccessFile is constructed, because opening
                        // in rw mode creates a missing file.
                        boolean existed = fff.exists();
                        // rw mode keeps existing content. With key names, a key that comes back
                        // later (A, B, A) reopens A's file and adds to it; with numbered names, a
                        // leftover file with the same name from an earlier run is extended in the
                        // same way.
                        raf = new RandomAccessFile(fff, "rw");

                        if (existed)
                        {
                            // Without moving the pointer to the end, writes would start at offset
                            // 0 and overwrite the old content.
                            long fsize = fff.length();
                            //Append naar deze file
                            raf.skipBytes( (int) fsize);
                        }
                        else
                        {
                            v_splittedfiles.addElement(newfilename); //alleen filenames toevoegen als het een nieuwe file is.
                        }
                    }
                    // The header line is written after any file switch, so each header starts the
                    // section of the file it belongs to.
                    raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                    raf.write(sepbytes);

                    // Both values change together, so from here on detail lines are compared with
                    // this header's keys.
                    prevHeader = cur;
                    foundFirstHeader = true;
                }
                else
                {
                    // These two conditions are always set together, so either one means no header
                    // yet. Such lines are not written anywhere.
                    if (!foundFirstHeader || prevHeader == null)
                    {
                        //nog geen header gevonden; niks doen..
                    }
                    else
                    {
                        //er is wel een header..dus lekker schrijven maar   .
                        if (match1 && match2 && match3)
                        {
                            // A detail line is kept only when every active key field matches the
                            // current header's. Otherwise it is skipped without a log entry.
                            if (cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)) &&
                                cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end)) &&
                                cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end)))
                            {
                                raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                                raf.write(sepbytes);
                            }
                        }
                        else if (match1 && match2)
                        {
                            if (cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)) &&
                                cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end)))
                            {
                                raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                                raf.write(sepbytes);
                            }
                        }
                        else if (match1 && match3)
                        {
                            if (cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)) &&
                                cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end)))
                            {
                                raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                                raf.write(sepbytes);
                            }
                        }
                        else if (cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)))
                        {
                            raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                            raf.write(sepbytes);
                        }
                    }
                }
            }
            //close all files
            try
            {
                // Normal-path close. The finally block closes again, and a second close of an
                // already closed reader or file has no further effect.
                if (br != null)
                {
                    br.close();
                }
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null)
                {
                    raf.close();
                }
            }
            catch (Exception ez)
            {}
            // A file with no header produces no output and returns -1, and splitMRT then skips the
            // remaining files.
            if (!foundFirstHeader)
            {
                //Er is waarschijnlijk geen enkele header gevonden; dus die file volledig overslagen..
                //Maar exitcode op -1 zetten
                rv = -1;

                logging.Log(3, 0, "MRTSPL", 101, rv, 103, "Split Fixed MRT ", "ERROR: did not find rootrectypename to split", null);
            }
            else
            {
                logging.Log(7, 0, "MRTSPL", 0, 0, 103, "Split Fixed MRT ", "Succesfully splitted the file in " + counter + " splitted files.", null);
            }
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException must stay ahead of IOException, its superclass, or this
            // handler would be unreachable and would not compile.
            try
            {
                if (br != null) br.close();
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null) raf.close();
            }
            catch (Exception ez)
            {}

            logging.Log(3, 0, "MRTSPL", 101, 6, 103, "Split Fixed MRT ", "ERROR: file or directory doesn't exists: " + e.getMessage(), e);
            // This return still runs the finally block but skips the END log entry at the bottom.
            rv = -76;
            return rv;
        }
        catch (IOException ee)
        {
            try
            {
                if (br != null) br.close();
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null) raf.close();
            }
            catch (Exception ez)
            {}

            logging.Log(3, 0, "MRTSPL", 101, 1, 103, "Split Fixed MRT ", "ERROR: IOException:" + ee.getMessage(), ee);
            // Also covers the outdir containment check, which reports through IOException.
            rv = -98;
            return rv;
        }
        catch (NullPointerException npe)
        {
            try
            {
                if (br != null) br.close();
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null) raf.close();
            }
            catch (Exception ez)
            {}

            logging.Log(3, 0, "MRTSPL", 101, 6, 103, "Split Fixed MRT ", "ERROR: NullPointerException", npe);
            // Positive, unlike the other failure codes, so splitMRT goes on with the next file.
            rv = 7;
            return rv;
        }
        finally
        {
            // Runs on every exit path, including the returns inside the catch blocks above.
            try
            {
                if (br != null)
                {
                    br.close();
                }
                if (raf != null)
                {
                    raf.close();
                }
            }
            catch (IOException e)
            {}
        }

        // Reached only on the normal path, including the -1 case, so the BEGIN and END entries
        // pair up only there.
        logging.Log(7, 2, "MRTSPL", 0, 0, 103, "Split Fixed MRT ", "processing fixed file: END", null);
        return rv;
    }


    /**
        * processDelimitedFile split een delimited file in kleinere files.
        * @param splitmrt CfgMrtSplitter
        * @param filename String
        * @return int
        */
    private int processDelimitedFile(CfgMrtSplitter splitmrt, String filename)
    {
        // Same flow and return codes as processFixedFile, but fields are picked out by delimiter
        // and field number through getDelimitedField instead of by position.
        int rv = 0;
        RandomAccessFile raf = null;
        String totalmatchkey = "";

        //RandomAccessFile geen line.separator
        String linesep = System.getProperty("line.separator");
        if (linesep == null) linesep = "\n";
        // Same separator handling as the fixed variant: platform default charset, newline when the
        // property is missing.
        byte[] sepbytes = linesep.getBytes();

        BufferedReader br = null;
        //Loggen
        logging.Log(7, 1, "MRTSPL", 0, 0, 102, "Split Delimited MRT ", "processing delimited file: " + filename + " : BEGIN", null);
        try
        {
            br = FileTools.getBufferedReader(filename, splitmrt.getEncoding());

            MRTSplitterRecord cur;
            MRTSplitterRecord prevHeader = null;

            String line = "";
            int counter = 0; //aantal aangemaakte files

            //Variabelen voor de speciale velden.
            String delimiter = splitmrt.get__delimiter();
            String rootrectypename = splitmrt.get__rootrectypename();
            String outdir = splitmrt.get__outdir();
            int rootrectypenamefieldno = splitmrt.get__rootrectypenamefieldno();

            int match1fieldno = splitmrt.get__match1fieldno();
            int match2fieldno = splitmrt.get__match2fieldno();
            int match3fieldno = splitmrt.get__match3fieldno();

            // Here a key field is active whenever its number is above -1; there is no end value to
            // check.
            boolean match1 = (match1fieldno > -1);
            boolean match2 = (match2fieldno > -1);
            boolean match3 = (match3fieldno > -1);


            boolean foundFirstHeader = false;

            while ( (line = br.readLine()) != null)
            {
                //niks te lezen; gewoon over slaan.
                if (line.length() == 0) continue;

                cur = new MRTSplitterRecord();
                cur.roughdata = line;

                //Onbevooroordeeld vergelijken....
                if (cur.getDelimitedField(delimiter, rootrectypenamefieldno).equals(rootrectypename))
                {
                    boolean newfile = false;

                    // Computed before the file-switch check but read only when a new file is
                    // opened, so it is recomputed for headers that stay in the same file.
                    if (splitmrt.matchkeyasfilename)
                    {
                        if (match1 && match2 && match3)
                        {
                            totalmatchkey = cur.getDelimitedField(delimiter, match1fieldno).trim() +
                                cur.getDelimitedField(delimiter, match2fieldno).trim() +
                                cur.getDelimitedField(delimiter, match3fieldno).trim();
                        }
                        else if (match1 && match2)
                        {
                            totalmatchkey = cur.getDelimitedField(delimiter, match1fieldno).trim() + cur.getDelimitedField(delimiter, match2fieldno).trim();
                        }
                        else if (match1)
                        { //Moet zeker true zijn, anders 0 records.
                            totalmatchkey = cur.getDelimitedField(delimiter, match1fieldno).trim();
                        }
                        totalmatchkey = totalmatchkey.trim();
                    }


                    // As in the fixed variant, prevHeader is non-null only after raf has been
                    // opened, so closing it here always has a file to close.
                    if (prevHeader != null)
                    {
                        if (match1 && match2 && match3)
                        {
                            if (!cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)) ||
                                !cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno)) ||
                                !cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno)))
                            {
                                raf.close();
                                newfile = true;
                            }
                        }
                        else if (match1 && match2)
                        {
                            if (!cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)) ||
                                !cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno)))
                            {
                                raf.close();
                                newfile = true;
                            }
                        }
                        else if (match1 && match3)
                        {
                            if (!cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)) ||
                                !cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno)))
                            {
                                raf.close();
                                newfile = true;
                            }
                        }
                        else
                        {
                            if (!cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)))
                            {
                                raf.close();
                                newfile = true;
                            }
                        }
                    }
                    else
                    {
                        //eerste keer dat het hier terecht komt.
                        newfile = true;
                    }

                    if (newfile)
                    {
                        // Counts each opening, including reopened files, and drives the six-digit
                        // number in the generated name.
                        counter++;
                        String newfilename = null;

                        if (splitmrt.matchkeyasfilename)
                        {
                            newfilename = outdir + File.separator + totalmatchkey + ".txt";
                        }
                        else
                        {
                            // Needed only for the numbered name, so it is built here on each new
                            // file instead of once per call.
                            File file = new File(filename);

                            //file.EXT --> file.000001.EXT
                            String oldfilename = file.getName();
                            String fileextension = "";
                            int lastindex = oldfilename.lastIndexOf(".");
                            if (lastindex != -1)
                            {
                                fileextension = oldfilename.substring(lastindex);
                                oldfilename = oldfilename.substring(0, lastindex);
                            }
                            newfilename = outdir + File.separator + oldfilename + "." + StringTools.padLeft("" + counter, "0", 6);

                            if (fileextension.length() > 0)
                            {
                                newfilename += fileextension;
                            }
                        }
                        File fff = new File(newfilename);
                        if (splitmrt.matchkeyasfilename)
                        {
                            // Same containment check as the fixed path; a failure ends this file
                            // with -98.
                            checkInsideOutdir(outdir, fff);
                        }
                        // Read before opening, because rw mode creates the file and would make it
                        // appear to exist.
                        boolean existed = fff.exists();
                        raf = new RandomAccessFile(fff, "rw");
                        if (existed)
                        {
                            long fsize = fff.length();
                            //Append naar deze file
                            raf.skipBytes( (int) fsize);
                        }
                        else
                        {
                            v_splittedfiles.addElement(newfilename); //alleen filenames toevoegen als het een nieuwe file is.
                        }
                    }
                    // Written after any file switch, so the header lands in the file it opened or
                    // continued.
                    raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                    raf.write(sepbytes);

                    prevHeader = cur;
                    foundFirstHeader = true;
                }
                else
                {
                    // No header yet means the line is not written anywhere.
                    if (!foundFirstHeader || prevHeader == null)
                    {
                        //nog geen header gevonden; niks doen..
                    }
                    else
                    {
                        //er is wel een header..dus lekker schrijven maar   .
                        if (match1 && match2 && match3)
                        {
                            // Lines whose key fields differ from the current header's are skipped
                            // without a log entry.
                            if (cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)) &&
                                cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno)) &&
                                cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno)))
                            {
                                raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                                raf.write(sepbytes);
                            }
                        }
                        else if (match1 && match2)
                        {
                            if (cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)) &&
                                cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno)))
                            {
                                raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                                raf.write(sepbytes);
                            }
                        }
                        else if (match1 && match3)
                        {
                            if (cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)) &&
                                cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno)))
                            {
                                raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                                raf.write(sepbytes);
                            }
                        }
                        else
                        {
                            if (cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)))
                            {
                                raf.write(FileTools.getBytes(line, splitmrt.getEncoding()));
                                raf.write(sepbytes);
                            }
                        }
                    }
                }
            }
            //close all files
            try
            {
                // Normal-path close; the finally block closes both again with no further effect.
                if (br != null)
                {
                    br.close();
                }
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null)
                {
                    raf.close();
                }
            }
            catch (Exception ez)
            {}
            // No matching header in the whole file gives -1, which makes splitMRT skip the
            // remaining files.
            if (!foundFirstHeader)
            {
                //Er is waarschijnlijk geen enkele header gevonden; dus die file volledig overslagen..
                //Maar exitcode op -1 zetten
                rv = -1;

                logging.Log(3, 0, "MRTSPL", 101, rv, 102, "Split Delimited MRT ", "ERROR: did not find rootrectypename to split", null);
            }
            else
            {
                logging.Log(7, 0, "MRTSPL", 0, 0, 102, "Split Delimited MRT ", "Succesfully splitted the file in " + counter + " splitted files", null);
            }
        }
        catch (FileNotFoundException e)
        {
            try
            {
                if (br != null) br.close();
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null) raf.close();
            }
            catch (Exception ez)
            {}

            logging.Log(3, 0, "MRTSPL", 101, 6, 102, "Split Delimited MRT ", "ERROR: file or directory doesn't exists: " + e.getMessage(), e);
            // Returns from inside the catch, so the finally block runs but the END entry is not
            // logged.
            rv = -76;
            return rv;
        }
        catch (IOException ee)
        {
            try
            {
                if (br != null) br.close();
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null) raf.close();
            }
            catch (Exception ez)
            {}

            logging.Log(3, 0, "MRTSPL", 101, 1, 102, "Split Delimited MRT ", "ERROR: IOException:" + ee.getMessage(), ee);
            // Includes a failure of the outdir containment check for key-based names.
            rv = -98;
            return rv;
        }
        catch (NullPointerException npe)
        {
            try
            {
                if (br != null) br.close();
            }
            catch (Exception ez)
            {}
            try
            {
                if (raf != null) raf.close();
            }
            catch (Exception ez)
            {}

            logging.Log(3, 0, "MRTSPL", 101, 6, 102, "Split Delimited MRT ", "ERROR: NullPointerException", npe);
            // Positive again, so the splitMRT loop carries on with the next file.
            rv = 7;
            return rv;
        }
        finally
        {
            // Runs on every exit path; closing an already closed reader or file has no further
            // effect.
            try
            {
                if (br != null)
                {
                    br.close();
                }
                if (raf != null)
                {
                    raf.close();
                }
            }
            catch (IOException e)
            {}
        }

        // Logged only when no exception ended the method.
        logging.Log(7, 2, "MRTSPL", 0, 0, 102, "Split Delimited MRT ", "processing delimited file: END", null);
        return rv;
    }


    /**
     * Throws IOException unless target's canonical path lies under the canonical outdir. Both
     * paths go through getCanonicalPath, so '..' segments are resolved first: with outdir /out and
     * key ../etc, the target /etc.txt is rejected.
     */
    private static void checkInsideOutdir(String outdir, File target) throws IOException
    {
        String basePath = new File(outdir + File.separator).getCanonicalPath();
        // The trailing separator makes the prefix test match whole directory names: the base /out/
        // rejects /outer/a.txt, which a bare /out prefix would accept.
        if (!basePath.endsWith(File.separator))
        {
            basePath += File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath))
        {
            throw new IOException("output file not inside outdir: " + target.getPath());
        }
    }


}
