/*
 * Splits record-structured text files into one output file per root record. splitMRT takes a
 * directory and file mask from the configured input path, lists the matching files and passes each
 * one to the fixed-position or the delimited processor. Each processor reads lines in order and
 * opens a new output file whenever a line's record type equals the configured root record name,
 * then copies the following lines into it until the next root record. Lines whose record type
 * matches a configured buffer record name are collected in the shared buffer field and written
 * again at the top of every later output file of the same input file. parseHashtable turns string
 * parameters into either a CfgMrtSplitByRec for splitMRT or an Integer error code, so a caller has
 * to check the result type before using it.
 */
package be.obvovik.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MrtSplitByRec {
    /**
     * Written into the start-up log line of splitMRT.
     */
    public static final String VERSION = "1.0.003 (21/11/2002)";
    
    /**
     * splitMRT replaces this with the configuration's logger before anything else runs. The
     * private processing methods log through this field, and splitMRT is their only caller in this
     * class, so they always see the configured logger.
     */
    private Logging logging = new Logging();
    /**
     * Holds the full path of every output file created during one splitMRT run, across all of its
     * input files. It is created again only when the mask matches at least one file, which happens
     * before any processor adds to it.
     */
    private Vector v_splittedfiles;
    /**
     * Lines recognised as buffer records, in reading order. addlinetobuffer appends to it and
     * flushbuffer writes it out. Within one input file nothing is ever removed from it.
     */
    private Vector buffer = new Vector();

    /**
     * Returns 0 on success or when no file matches, and -3 when the input path contains no
     * separator. Otherwise it returns the code of the last processed file. A negative code stops
     * the loop, while a positive one such as 7 lets the remaining files run.
     */
    public int splitMRT(CfgMrtSplitByRec cfg)
    {
        int rv = 0;
        
        logging  = cfg.get__logging();
        long begtime = System.currentTimeMillis();
        long endtime = begtime;

        logging.Log(7, 1, "MRTSPL", 0,
            0, 101, "Split MRT ", "MrtSplitByRec running version: "+VERSION, null);

        String directoryname = "";
        String filename = "";

        String infile = cfg.get__infile();
        
        String[] files;

        int tempi = infile.lastIndexOf("\\");
        if (tempi == -1)
        {
	        int c = infile.lastIndexOf("/");
            if (c == -1)
            {
               	logging.Log(3, 0, "MRTSPL", 101, 9, 101, "Split MRT ", "ERROR: wrong filemask specified.", null);
            	rv = -3;
                return rv;
            }
            else
            {
                directoryname = infile.substring(0,c);
                // A path like /x.mrt has its slash at index 0, which leaves an empty directory, so
                // it is mapped to the root directory.
                if (directoryname.length() == 0 )
                    directoryname = "/";

                filename = infile.substring(c+1);
                if ((filename.startsWith("/"))||(filename.startsWith("\\")))
                    filename = filename.substring(1);

                logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "directory: "+directoryname+" filemask: "+filename, null);
                files = FileTools.getFiles(directoryname, filename, true);
            }
        }
        else
        {
            directoryname = infile.substring(0,tempi);
            filename = infile.substring(tempi+1);
            // In this branch the part after the last backslash can still begin with a slash, as in
            // dir\/x.mrt, and that slash is removed here.
            if ((filename.startsWith("/"))||(filename.startsWith("\\")))
                filename = filename.substring(1);
            
            logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "directoryname: "+directoryname+" filemask: "+filename, null);
            files = FileTools.getFiles(directoryname, filename, true);
            
        }
        // The listing above used the raw directory. The normalised form is what gets prefixed to
        // each listed file name in the loop below.
        directoryname = FileTools.fixDir(directoryname);
        int fc=0;
        if (files != null)
            fc = files.length;
        logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "found #"+fc+" files for mask:"+filename, null);
        
        // A null listing is treated the same as an empty one.
        if ((files != null) && (files.length > 0))
        {
            v_splittedfiles = new Vector();
            for (int i = 0; i < files.length; i++)
            {
                // A fresh buffer for each input file means buffer records from one file never
                // appear in the output of another.
                buffer = new Vector();
                logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "processing mrt file:"+files[i], null);
                // The layout was fixed when the configuration was parsed. Both processors share
                // the buffer and v_splittedfiles fields.
                if(cfg.get__delimited()){
                    rv = processDelimitedFile(cfg, directoryname+files[i]);
                }
                else{
                    rv = processFixedFile(cfg, directoryname+files[i]);
                }
                // rv is overwritten for each file, so after the loop it holds the result of the
                // last file processed, not a summary of all of them.
                if (rv < 0)
                {
                	break;
                }
            }
        }
        else
        {
            // This is logged at level 4 while rv stays 0, so an empty match is not reported to the
            // caller as an error.
            logging.Log(4, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "no files for directory: "+directoryname+" filemask: "+filename, null);
        }

        logging.Log(7, 0, "MRTSPL", 0, 0, 101, "Split MRT ", "return code:"+rv, null);

        endtime = System.currentTimeMillis();
        logging.Log(7, 2, "MRTSPL", 0, 0, 101, "Split MRT ", "Execution time: "+(endtime - begtime), null);

        return rv;
    }
    
    /**
     * Only a delimited value equal to true, ignoring case, selects the delimited parser; any other
     * value, for example yes, falls back to the fixed parser. The result is either a filled
     * CfgMrtSplitByRec or an Integer error code: -3 for a missing parameter and -1009 for an
     * unparsable or inconsistent one.
     */
    public static Object parseHashtable(Hashtable h, Logging logging)
    {
        if (h.containsKey("delimited"))
        {
            String type = (String) h.get("delimited");
            if(type.equalsIgnoreCase("true")){
                return parseHashtable_fordelimited(h, logging);
            }
            else{
                return parseHashtable_forfixed(h, logging);
            }
        }
        else
        {
            String msg = "ERROR MrtSplitter: requires parameter 'delimited'";
            logging.Log(3, 0, "MRTSPL", 101, 9, 104,"Parse params ", msg, null);
            int returncode = -3;
            return new Integer(returncode);
        }
    }
    
    /**
     * Parameters are checked in a fixed order and the method returns at the first problem, so at
     * most one error is logged per call. Required parameters are infiles, outdir, rootrectypename
     * and the integer columns rootrectypename_begin and rootrectypename_end. writeemptylines and
     * the buffer parameters are optional.
     */
    private static Object parseHashtable_forfixed(Hashtable h, Logging logging)
    {
        CfgMrtSplitByRec splitcmd = new CfgMrtSplitByRec();
        splitcmd.set__delimited(false);
        splitcmd.set__logging(logging);
        int returncode = 0;

        // Mandatory parameters

        // --------------------------------------
        // INFILE
        // --------------------------------------
        if (h.containsKey("infiles"))
        {
            // Stored unchanged; splitMRT later splits it into directory and mask.
            String tempinfile = h.get("infiles").toString();
            splitcmd.set__infile(tempinfile);
        }
        else
        {
            String msg = "ERROR MrtSplitByRec: requires parameter 'infiles'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);

            returncode = -3;
            return new Integer(returncode);
        }
        
        // --------------------------------------
        // OUTDIR
        // --------------------------------------
        if (h.containsKey("outdir"))
        {
            splitcmd.set__outdir(h.get("outdir").toString());
        }
        else
        {
            String msg = "ERROR MrtSplitByRec: requires parameter 'outdir'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);

            returncode = -3;
            return new Integer(returncode);
        }
        
        // --------------------------------------
        // ROOT RECORD TYPE NAME
        // --------------------------------------
        if (h.containsKey("rootrectypename"))
        {
            splitcmd.set__rootrectypename(h.get("rootrectypename").toString());
        }
        else
        {
            String msg = "ERROR MrtSplitByRec:  requires parameter 'rootrectypename'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        
        // --------------------------------------
        // ROOT RECORD TYPE NAME BEGIN
        // --------------------------------------
        if (h.containsKey("rootrectypename_begin"))
        {
        }
        else
        {
            String msg = "ERROR MrtSplitByRec:  requires parameter 'rootrectypename_begin'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        // Presence is checked above and returns -3, while parsing is checked here and returns
        // -1009. This lets a caller tell a missing value apart from a non-numeric one such as 1a.
        int rootrectypenamebegin =-1;
        try
        {
            rootrectypenamebegin = Integer.parseInt(h.get("rootrectypename_begin").toString());
        }
        catch(Exception e)
        {
            String msg = "ERROR MrtSplitByRec:  invalid value for required parameter 'rootrectypename_begin'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }

        splitcmd.set__rootrectypenamebegin(rootrectypenamebegin);
        
        // --------------------------------------
        // ROOT RECORD TYPE NAME END
        // --------------------------------------
        if (h.containsKey("rootrectypename_end"))
        {
        }
        else
        {
            String msg = "ERROR MrtSplitByRec:  requires parameter 'rootrectypename_end'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }
        int rootrectypenameend =-1;
        try
        {
            // No relation between the root begin and end columns is checked, unlike the buffer
            // positions further down.
            rootrectypenameend = Integer.parseInt(h.get("rootrectypename_end").toString());
        }
        catch(Exception e)
        {
            String msg = "ERROR MrtSplitByRec:  invalid value for required parameter 'rootrectypename_end'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__rootrectypenameend(rootrectypenameend);

        // --------------------------------------
        // write empty lines to the split files
        // --------------------------------------
        if (h.containsKey("writeemptylines"))
        {
            // Boolean's string constructor yields true only for true, ignoring case, so any other
            // text such as yes or 1 turns empty-line writing off. When the key is absent the
            // setter is not called, and the configuration keeps its own default.
            boolean writeemptylines = (new Boolean(h.get("writeemptylines").toString())).booleanValue();
            splitcmd.set__writeemptylines(writeemptylines);
        }
        
        // --------------------------------------
        // BUFFER
        // --------------------------------------
        
        if (h.containsKey("bufferrecname"))
        {
            // the buffer record positions are required now
            if (!h.containsKey("bufferrec_pos"))
            {
                String msg = "ERROR MrtSplitByRec:  requires parameter 'bufferrec_pos'";
                logging.Log(3, 0, "MRTSPL",
                    101, 9,
                    104, "Parse params ", msg, null);
                
                returncode = -3;
                return new Integer(returncode);
            }
            
            // bufferrecname and bufferrec_pos are parallel lists separated by semicolons. For
            // example, HDR;SUB with 1,3;5,7 buffers lines whose columns 1 to 3 read HDR or whose
            // columns 5 to 7 read SUB.
            splitcmd.setHasBuffer(true);
            String bufferrecnames = (String) h.get("bufferrecname");
            // StringTokenizer skips empty tokens, so A;;B counts as two names. Both lists are
            // counted the same way before the length check below.
            StringTokenizer st = new StringTokenizer(bufferrecnames, ";");
            int num = st.countTokens();
            String bufferrec_pos = (String) h.get("bufferrec_pos");
            StringTokenizer stpos = new StringTokenizer(bufferrec_pos, ";");
            if (stpos.countTokens() != st.countTokens())
            {
                String msg = "ERROR MrtSplitByRec:  parameter 'bufferrec_pos' doen't match to the parameter 'bufferrecname'";
                logging.Log(3, 0, "MRTSPL",
                    101, 9,
                    104, "Parse params ", msg, null);
                
                returncode = -1009;
                return new Integer(returncode);
            }
            
            String[] bufrecnames = new String[num];
            int[] bufrecbegin = new int[num];
            int[] bufrecend = new int[num];
            
            String pos = "";
        
            int i = 0;
            while (st.hasMoreTokens())
            {
                bufrecnames[i] = st.nextToken();
                pos = stpos.nextToken();
                int k = -1;
                // Each position entry needs a comma, so an entry like 3-5 is rejected here rather
                // than failing as a number.
                if ( (k = pos.indexOf(",")) == -1)
                {
                    String msg = "ERROR MrtSplitByRec:  parameter 'bufferrec_pos' should be in format 'beg1,end1;beg2,end2;...'";
                    logging.Log(3, 0, "MRTSPL",
                        101, 9,
                        104, "Parse params ", msg, null);
                
                returncode = -1009;
                return new Integer(returncode);
                }
                try{
                    // The text before the first comma is the begin column and everything after it
                    // is the end column, so 1,3,5 fails because its end part is 3,5.
                    bufrecbegin[i] = Integer.parseInt(pos.substring(0, k));
                    bufrecend[i] = Integer.parseInt(pos.substring(k+1));
                }
                catch (Exception e)
                {
                    String msg = "ERROR MrtSplitByRec:  begin or end position should be integer";
                    logging.Log(3, 0, "MRTSPL",
                        101, 9,
                        104, "Parse params ", msg, e);
                    returncode = -1009;
                    return new Integer(returncode);
                }
                // The comparison is strict, so a one-column name range such as 4,4 is rejected.
                if((bufrecend[i] > bufrecbegin[i]) == false)
                {
                     String msg = "ERROR MrtSplitByRec:  end position should be greater than begin position";
                     logging.Log(3, 0, "MRTSPL",
                         101, 9,
                         104, "Parse params ", msg, null);
                     returncode = -1009;
                     return new Integer(returncode);
                }
                
                i++;
            }
            
            splitcmd.set__bufrecnames(bufrecnames);
            splitcmd.set__bufrecbegin(bufrecbegin);
            splitcmd.set__bufrecend(bufrecend);
        }
        else
        {
            String msg = "ERROR MrtSplitByRec:  no 'bufferrecname' parameter specified. Buffer is turned off.";
            logging.Log(7, 0, "MRTSPL",
                    0, 0,
                    104, "Parse params ", msg, null);
            // Logged only at debug level, because running without a buffer is a valid setup.
            splitcmd.setHasBuffer(false);
        }
       
        // Only the path that passed every check returns the configuration object; every error path
        // above returned an Integer instead.
        return splitcmd;
    }

    /**
     * Uses the same order of checks and the same codes as the fixed parser. The difference is that
     * the record type is located by a field number within a line cut at the delimiter, not by
     * columns. Required parameters are infiles, outdir, rootrectypename, delimiter and the integer
     * rootrectypename_fieldno.
     */
    private static Object parseHashtable_fordelimited(Hashtable h, Logging logging)
    {
        CfgMrtSplitByRec splitcmd = new CfgMrtSplitByRec();
        splitcmd.set__delimited(true);
        splitcmd.set__logging(logging);
        int returncode = 0;
        // Mandatory parameters

        // --------------------------------------
        // INFILE
        // --------------------------------------
        if (h.containsKey("infiles"))
        {
            String tempinfile = h.get("infiles").toString();
            splitcmd.set__infile(tempinfile);
        }
        else
        {
            String msg = "Error MrtSplit: requires parameter 'infiles'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }

        // --------------------------------------
        // OUTDIR
        // --------------------------------------
        if (h.containsKey("outdir"))
        {
            splitcmd.set__outdir(h.get("outdir").toString());
        }
        else
        {
            String msg = "Error MrtSplit: requires parameter 'outdir'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }

        // --------------------------------------
        // ROOT RECORD TYPE NAME
        // --------------------------------------
        if (h.containsKey("rootrectypename"))
        {
            splitcmd.set__rootrectypename(h.get("rootrectypename").toString());
        }
        else
        {
            String msg = "Error MrtSplit: requires parameter 'rootrectypename'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }

        // --------------------------------------
        // DELIMITER
        // --------------------------------------
        if (h.containsKey("delimiter"))
        {
            // Stored as given; MRTSplitterRecord decides how it cuts a line.
            splitcmd.set__delimiter(h.get("delimiter").toString());
        }
        else
        {
            String msg = "Error MrtSplit: requires parameter 'delimiter'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);
            returncode = -3;
            return new Integer(returncode);
        }

        // --------------------------------------
        // ROOT RECORD TYPE NAME FIELD NUMBER
        // --------------------------------------
        if (h.containsKey("rootrectypename_fieldno"))
        {
        }
        else
        {
            String msg = "Error MrtSplit: requires parameter 'rootrectypename_fieldno'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);

            returncode = -3;
            return new Integer(returncode);
        }
        int rootrectypenamefieldno =-1;
        try
        {
            rootrectypenamefieldno = Integer.parseInt(h.get("rootrectypename_fieldno").toString());
        }
        catch(Exception e)
        {
            String msg = "Error MrtSplit: invalid value for required parameter 'rootrectypename_fieldno'";
            logging.Log(3, 0, "MRTSPL",
                101, 9,
                104, "Parse params ", msg, null);

            returncode = -1009;
            return new Integer(returncode);
        }
        splitcmd.set__rootrectypenamefieldno(rootrectypenamefieldno);

        // --------------------------------------
        // write empty lines to the split files
        // --------------------------------------
        if (h.containsKey("writeemptylines"))
        {
            boolean writeemptylines = (new Boolean(h.get("writeemptylines").toString())).booleanValue();
            splitcmd.set__writeemptylines(writeemptylines);
        }

        // --------------------------------------
        // BUFFER
        // --------------------------------------

        if (h.containsKey("bufferrecname"))
        {
            // the buffer record field numbers are required now
            if (!h.containsKey("bufferrec_fieldno"))
            {
                String msg = "ERROR MrtSplitByRec:  requires parameter 'bufferrec_fieldno'";
                logging.Log(3, 0, "MRTSPL",
                    101, 9,
                    104, "Parse params ", msg, null);

                returncode = -3;
                return new Integer(returncode);
            }

            splitcmd.setHasBuffer(true);
            String bufferrecnames = (String) h.get("bufferrecname");
            StringTokenizer st = new StringTokenizer(bufferrecnames, ";");
            int num = st.countTokens();
            // The lists are parallel again: the i-th name is compared with the field whose number
            // is the i-th entry of bufferrec_fieldno.
            String bufferrec_pos = (String) h.get("bufferrec_fieldno");
            StringTokenizer stpos = new StringTokenizer(bufferrec_pos, ";");
            if (stpos.countTokens() != st.countTokens())
            {
                String msg = "ERROR MrtSplitByRec:  parameter 'bufferrec_fieldno' doen't match to the parameter 'bufferrecname'";
                logging.Log(3, 0, "MRTSPL",
                    101, 9,
                    104, "Parse params ", msg, null);

                returncode = -1009;
                return new Integer(returncode);
            }
            
            String[] bufrecnames = new String[num];
            int[] bufrecfieldno = new int[num];
            
            String pos = "";

            int i = 0;
            while (st.hasMoreTokens())
            {
                bufrecnames[i] = st.nextToken();
                pos = stpos.nextToken();
                try{
                    bufrecfieldno[i] = Integer.parseInt(pos);
                    // The index advances only after a successful parse, and a failure returns at
                    // once, so no returned configuration holds half-filled arrays.
                    i++;
                }
                catch (Exception e)
                {
                    String msg = "ERROR MrtSplitByRec:  fieldno position should be integer";
                    logging.Log(3, 0, "MRTSPL",
                        101, 9,
                        104, "Parse params ", msg, e);
                    returncode = -1009;
                    return new Integer(returncode);
                }
            }

            splitcmd.set__bufrecnames(bufrecnames);
            splitcmd.set__bufrecfieldno(bufrecfieldno);
        }
        else
        {
            String msg = "ERROR MrtSplitByRec:  no 'bufferrecname' parameter specified. Buffer is turned off.";
            logging.Log(7, 0, "MRTSPL",
                    0, 0,
                    104, "Parse params ", msg, null);
            splitcmd.setHasBuffer(false);
        }

        return splitcmd;
    }

    /**
     * Splits one fixed-position file. It returns 0 when at least one root record was found, -1
     * when none was, -76 when a FileNotFoundException occurs, -98 on other I/O failures and 7 on a
     * NullPointerException.
     */
    private int processFixedFile(CfgMrtSplitByRec splitmrt, String filename)
    {
        int rv = 0;
        
        BufferedWriter bw = null;
        BufferedReader br = null;
        logging.Log(7, 1, "MRTSPL", 0, 0, 103, "Split Fixed MRT ", "processing fixed file: "+filename+" : BEGIN", null);
        try
        {
            // create the necessary buffers
            File file = new File(filename);
            // The reader uses the configured encoding, and the output writers below use the same
            // one.
            br = FileTools.getBufferedReader(filename, splitmrt.getEncoding());
            
            MRTSplitterRecord prevHeader = null;
            String line = "";
            
            int counter = 0;
            int rootrectypenamebeg  = splitmrt.get__rootrectypenamebegin();
            int rootrectypenameend  = splitmrt.get__rootrectypenameend();
            String rootrectypename  = splitmrt.get__rootrectypename();
            String outdir           = splitmrt.get__outdir();
            // Stays false until the first root record opens a writer. Every write is guarded by it
            // because bw is still null until then, so lines read earlier are dropped unless the
            // buffer captures them.
            boolean foundFirstHeader = false;
            //read mrt file
            while ((line = br.readLine()) != null)
            {
                // Empty lines bypass both the buffer and the root check, so they can neither start
                // a new file nor be written again later.
                if(line.length() == 0 ){
                    if(splitmrt.get__writeemptylines() && foundFirstHeader){
                        bw.write(line);
                        bw.newLine();
                    }
                    continue;
                }
                
                MRTSplitterRecord cur = new MRTSplitterRecord();
                
                if(splitmrt.hasBuffer()){
                    // This runs before the root check, so a line that is both a buffer record and
                    // a root record is buffered first. It is then flushed into its own new file
                    // and written once more right after.
                    addlinetobuffer(line, splitmrt, false);
                }
                
                cur.roughdata = line; 
                
                // Exact, case-sensitive match against the text of the configured root columns.
                if (rootrectypename.equals(cur.getFixedPart(rootrectypenamebeg, rootrectypenameend)))
                {
                    counter++;

                    // The output name is rebuilt from the input file for every root record. Only
                    // the last dot counts, so batch.2002.txt gives base batch.2002 and extension
                    // .txt, and a name without a dot gets no extension.
                    String oldfilename = file.getName();
                    String fileextension = "";
                    int lastindex = oldfilename.lastIndexOf(".");
                    if (lastindex != -1)
                    {
                        fileextension = oldfilename.substring(lastindex);
                        oldfilename = oldfilename.substring(0, lastindex);
                    }
                        
                    // With outdir /out, input data.txt and counter 3, this gives /out, the
                    // platform separator, data., the counter passed through StringTools.padLeft
                    // with 0 and width 6, and then .txt. The counter is local to this call and
                    // restarts for each input file.
                    String newfilename = outdir + File.separator + oldfilename + "." +StringTools.padLeft((counter) + "",  "0",  6);

                    if (fileextension.length() > 0)
                    {
                        newfilename += fileextension;
                    }
                
                    v_splittedfiles.addElement(newfilename);
                    
                    // The previous root record's file is closed before the writer is replaced, so
                    // at most one output file is open at a time.
                    if (bw != null)
                        bw.close();

                    bw = FileTools.getBufferedWriter(newfilename, splitmrt.getEncoding());
                    // Buffered lines are written before the root line. Trace with buffer record B
                    // and root record R over the lines B1, R, D, B2, R: the first file gets B1, R,
                    // D, B2 and the second gets B1, B2, R. This happens because buffered lines are
                    // also copied in place and the buffer is never emptied within a file.
                    flushbuffer(bw);
                    
                    bw.write(line);
                    bw.newLine();
                    
                    foundFirstHeader = true;
                }
                else
                {
                    if(foundFirstHeader){
                        bw.write(line);
                        bw.newLine();
                    }
                }
            }
            
            // this also happens in the finally, but just to be sure
            try
            {
                // The success path closes both streams here, before the result is logged. The
                // finally block closes them again, which the java.io buffered streams treat as a
                // no-op.
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            
            // A file with no root record returns normally but with -1, and that negative code
            // makes splitMRT skip all remaining files.
            if(!foundFirstHeader){
                //postcondition is that we at least found one record that was splitted 
                rv = -1;
                logging.Log(3, 0, "MRTSPL", 101, rv, 103, "Split Fixed MRT ", "ERROR: did not find rootrectypename to split", null);
            }else{
                logging.Log(7 , 0, "MRTSPL", 0, 0, 103, "Split Fixed MRT ", "Succesfully splitted the file in " + counter+" splitted files.", null);
            }
        }
        catch (FileNotFoundException e)
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            // file does not exists
            logging.Log(3, 0, "MRTSPL", 101, 6, 103, "Split Fixed MRT ", "ERROR: file "+filename+ " doesn't exists.", e);
            // Because -76 is negative, it also ends the whole splitMRT run.
            rv = -76;
            return rv;

        }
        catch (IOException ee)
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            // if there happens a failure while reading or closing
            logging.Log(3, 0, "MRTSPL", 101, 1, 103, "Split Fixed MRT ", "ERROR: IOException:" + ee.getMessage(), ee);
            // FileNotFoundException extends IOException and is caught first, so only the other I/O
            // failures get -98.
            rv = -98;
            return rv;
        }
        catch (NullPointerException npe)
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            logging.Log(3, 0, "MRTSPL", 101, 6, 103, "Split Fixed MRT ", "ERROR: NullPointerException", npe);
            // Unlike the other failure codes this one is positive, so splitMRT carries on with the
            // next file.
            rv = 7;
            return rv;
        }
        finally
        {
            // This runs on every path, including after the returns in the catch blocks. Unchecked
            // exceptions other than NullPointerException are not caught, and this block still
            // closes both streams before they propagate out of splitMRT.
            try
            {
                if (br != null)
                    br.close();
                
                if (bw != null)
                    bw.close();
            }
            catch (IOException e)
            {
            }
        }
        // Reached only when no exception was thrown, including the -1 case.
        logging.Log(7, 2, "MRTSPL", 0, 0, 103, "Split Fixed MRT ", "processing fixed file: END", null);  
        return rv;
    }
    
    /**
     * Follows the same flow and return codes as processFixedFile. The only difference is how a
     * line's record type is found: it is the configured field of the line cut at the delimiter,
     * obtained through MRTSplitterRecord, instead of a column range.
     */
    private int processDelimitedFile(CfgMrtSplitByRec splitmrt, String filename)
    {
        int rv = 0;
       
        BufferedWriter bw = null;
        BufferedReader br = null;
        logging.Log(7, 1, "MRTSPL", 0, 0, 102, "Split Delimited MRT ", "processing delimited file: "+filename+" : BEGIN", null);
        try
        {
            // create the necessary buffers
            File file = new File(filename);
            br = FileTools.getBufferedReader(filename, splitmrt.getEncoding());
            
            String line = "";
            
            int counter = 0;
            String delimiter        = splitmrt.get__delimiter();
            String rootrectypename  = splitmrt.get__rootrectypename();
            String outdir           = splitmrt.get__outdir();
            int rootrectypenamefieldno  = splitmrt.get__rootrectypenamefieldno();
            // lines before the first root record are skipped (as in the fixed version)
            boolean foundFirstHeader = false;
            
            //read mrt file
            while ((line = br.readLine()) != null)
            {
                if(line.length() == 0 ){
                    if(splitmrt.get__writeemptylines() && foundFirstHeader){
                        bw.write(line);
                        bw.newLine();
                    }   
                    continue;
                }
                
                MRTSplitterRecord cur = new MRTSplitterRecord();
                
                if(splitmrt.hasBuffer()){
                    addlinetobuffer(line, splitmrt, true);
                }
                
                cur.roughdata = line; 
                
                // Exact, case-sensitive match of the selected field against the root record name.
                if (cur.getDelimitedField(delimiter,rootrectypenamefieldno).equals(rootrectypename))
                {
                    counter++;

                    String oldfilename = file.getName();
                    String fileextension = "";
                    int lastindex = oldfilename.lastIndexOf(".");
                    if (lastindex != -1)
                    {
                        fileextension = oldfilename.substring(lastindex);
                        oldfilename = oldfilename.substring(0, lastindex);
                    }
                        
                    // Uses the same naming scheme as the fixed variant, so both layouts produce
                    // base, counter and extension under outdir.
                    String newfilename = outdir + File.separator + oldfilename + "." +StringTools.padLeft((counter) + "",  "0",  6);

                    if (fileextension.length() > 0)
                    {
                        newfilename += fileextension;
                    }
                
                    v_splittedfiles.addElement(newfilename);
                    
                    if (bw != null)
                        bw.close();

                    bw = FileTools.getBufferedWriter(newfilename, splitmrt.getEncoding());
                    flushbuffer(bw);// buffered lines are written once for each new root record
                    
                    bw.write(line);
                    bw.newLine();
                    
                    foundFirstHeader = true;
                }
                else
                {
                    if(foundFirstHeader){
                        bw.write(line);
                        bw.newLine();
                    }
                }
            }
            
            // this also happens in the finally, but just to be sure
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            
            // Finding no root record yields -1, which stops splitMRT from processing further
            // files.
            if(!foundFirstHeader){
                //postcondition is that we at least found one record that was splitted 
                rv = -1;
                logging.Log(3, 0, "MRTSPL", 101, rv, 102, "Split Delimited MRT ", "ERROR: did not find rootrectypename to split", null);
            }else{
                logging.Log(7 , 0, "MRTSPL", 0, 0, 102, "Split Delimited MRT ", "Succesfully splitted the file in " + counter+" splitted files", null);
            }
        }
        catch (FileNotFoundException e)
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            // file does not exists
            logging.Log(3, 0, "MRTSPL", 101, 6, 102, "Split Delimited MRT ", "ERROR: file "+filename+ " doesn't exists.", e);
            rv = -76;
            return rv;
        }
        catch (IOException ee)
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            // if there happens a failure while reading or closing
            logging.Log(3, 0, "MRTSPL", 101, 1, 102, "Split Delimited MRT ", "ERROR: IOException:" + ee.getMessage(), ee);
            rv = -98;
            return rv;
        }
        catch (NullPointerException npe)
        {
            try
            {
                if (br != null)
                    br.close();
            }
            catch (Exception ez)
            {
            }

            try
            {
                if (bw != null)
                    bw.close();
            }
            catch (Exception ez)
            {
            }
            logging.Log(3, 0, "MRTSPL", 101, 6, 102, "Split Delimited MRT ", "ERROR: NullPointerException", npe);
            // Positive again, so the run continues with the next input file.
            rv = 7;
            return rv;
        }
        finally
        {
            try
            {
                if (br != null)
                    br.close();
                
                if (bw != null)
                    bw.close();
            }
            catch (IOException e)
            {
            }
        }
        logging.Log(7, 2, "MRTSPL", 0, 0, 102, "Split Delimited MRT ", "processing delimited file: END", null);  
        return rv;
    }
    
    /**
     * The line is appended once for every buffer record name it matches, so a line matching two
     * configured names is written twice on each flush. The delimited flag chooses between a field
     * lookup through MRTSplitterRecord.gettoken and a column range, which mirrors how the root
     * record is found.
     */
    private void addlinetobuffer(String line, CfgMrtSplitByRec cfg, boolean delimited)
    {
        String name = "";
        if(delimited){
            String s = "";
            // The name and field-number arrays have the same length because the parser rejected
            // lists with different counts.
            for(int i = 0; i < cfg.get__bufrecnames().length; i++){
                name = cfg.get__bufrecnames()[i];
                s = MRTSplitterRecord.gettoken(line, cfg.get__delimiter(), cfg.get__bufrecfieldno()[i]);
                if (s.equals(name))
                {
                    buffer.add(line);
                    logging.Log(7, 0, "MRTSPL", 0, 0, 102, "Split Delimited MRT ", "Added line to buffered lines: " + line, null);  
                }
            }
        }
        else{
            int beg = -1;
            int end = -1;
            for(int i = 0; i < cfg.get__bufrecnames().length; i++){
                
                name = cfg.get__bufrecnames()[i];
                beg = cfg.get__bufrecbegin()[i];
                end = cfg.get__bufrecend()[i];
                int splitlength = end-beg;
                
                // A line shorter than the end column is skipped instead of being indexed. For
                // example, with begin 5 and end 8 a line needs at least 8 characters, and the
                // compared text is characters 5 to 8, four characters in all.
                if(line.length() > splitlength && line.length() >= end){
                    if (line.substring(beg - 1, end).equals(name))// -1 because positions are 1-based
                    {
                        buffer.add(line);
                        logging.Log(7, 0, "MRTSPL", 0, 0, 103, "Split Fixed MRT ", "Added line to buffered lines: " + line, null);  
                    }
                }
            }
        }
    }

    /**
     * Writes every buffered line, each followed by a line separator, without clearing the buffer;
     * an empty buffer writes nothing. An IOException reaches the processor's catch block, which
     * returns -98.
     */
    private void flushbuffer(BufferedWriter bw) throws IOException
    {
        if(buffer.size()> 0){
            for(int i = 0; i < buffer.size(); i++){
                bw.write((String)buffer.elementAt(i));
                bw.newLine();
            }
        }
    }
}
