package be.obvovik.jc.core;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiParser;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Handle actual running of the EDI-Splitter command (split function)
 */
public class RunnerCmdEDISplitter implements RunnerCmdInterface
{
    public final static String VERSION = "1.1.002 11/09/2003";
    /**
     * The default extension for EDI files.
     */
    public final static String EXTENSION = "edi";
    /**
     * <code>EXIT_OK_GLOBAL = 0</code>
     */
    public final static int EXIT_OK_GLOBAL = 0;
    /**
     * <code>EXIT_OK_FILETOOSMALL = 10</code>
     */
    public final static int EXIT_OK_FILETOOSMALL = 10;
    /**
     * <code>EXIT_ERROR_OUTFILE = -1</code>
     */
    public final static int EXIT_ERROR_OUTFILE = -1;
    /**
     * <code>EXIT_ERROR_PROCESS_SEGMENT = -2</code>
     */
    public final static int EXIT_ERROR_PROCESS_SEGMENT = -2;
    /**
     * <code>EXIT_ERROR_SYNTAX = -3</code>
     */
    public final static int EXIT_ERROR_SYNTAX = -3;
    /**
     * <code>EXIT_ERROR_FINISHING_FILE = -4</code>
     */
    public final static int EXIT_ERROR_FINISHING_FILE = -4;
    /**
     * <code>EXIT_ERROR_PARSING_FILE = -5</code>
     */
    public final static int EXIT_ERROR_PARSING_FILE = -5;
    /**
     * <code>EXIT_ERROR_ILLEGAL_SPLITTERNAME = -6</code>
     */
    public final static int EXIT_ERROR_ILLEGAL_SPLITTERNAME = -6;
    /**
     * <code>EXIT_ERROR_READING_STD = -7</code>
     */
    public final static int EXIT_ERROR_READING_STD = -7;
    /**
     * <code>EXIT_ERROR_GLOBAL = -999</code>
     */
    public final static int EXIT_ERROR_GLOBAL = -999;
    
    private transient EdiStandard[] standard = null;
    private transient EdiSplitterListener listener = null;
    
    // Trace function stuff
    private transient Logging logging = null;
    private transient String dir_trace = null;
    private transient long sessionid = 0;
    private transient String tracefile = "";
    
    private transient String[] splittedfiles = null;
    
    // ==========================================================================
    /**
     * Start the splitting.
     */
    // --------------------------------------------------------------------------
    public int runCmd(CmdAbstract p_cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p_jobparams)
    {
        int returnvalue = 0;

        // Log setup
        dir_trace = p_jobparams.dprops.getCfgDataset().get__datasetremotetrace();
        // A random session id keeps each run's trace file name distinct; it is also published in
        // the job variables with the trace file name.
        sessionid = SecurityProvider.nextRandom();
        tracefile = RunnerCmdHelper.getTraceFile("edispl", sessionid, "txt", p_jobparams, p_cmd);
        p_jobrunner.jobvars.put("cmd_sessionid", "" + sessionid);
        p_jobrunner.jobvars.put("cmd_tracefile", tracefile);
        logging = Logging.getDefault(dir_trace + tracefile, p_cmd.getLogLevel());

        // Run the command
        returnvalue = splitEDI((CmdEDISplitter)p_cmd, p_jobrunner, p_logging, p_jobparams);
        
        // Closes the plugin resources of the trace logger opened above, not those of the logger
        // passed in.
        logging.closeAllPluginResources();
        // Return the result code
        return returnvalue;
    }

    // ==========================================================================
    /**
     * Split an EDI file according to the settings in the specified command.
     * Write the splitted files to the specified output directory.
     * <br>
     * Return codes
     * <ul>
     * <li><code>0 = EXIT_OK_GLOBAL</code> : function executed correctly</li>
     * <li><code>-1 = EXIT_ERROR_OUTFILE</code> : error writing the output file
     * <li><code>-2 = EXIT_ERROR_PROCESS_SEGMENT</code> : error processing a data segment</li>
     * <li><code>-3 = EXIT_ERROR_SYNTAX</code> : syntax error in the execution parameters
     * <li><code>-4 = EXIT_ERROR_FINISHING_FILE</code> : final correct structure of the output file(s) can't be stabilized
     * <li><code>-999 = EXIT_ERROR_GLOBAL</code> : global total error
     * <ul>
     *
     * Returns: ( int )The exit code : &lt;0 means an error was detected. 
     * &gt;= 0 means execution went fine.
     */
    // --------------------------------------------------------------------------
    public int splitEDI(CmdEDISplitter p_cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p_jobparams)
    {
        // Trace function stuff
        int level = 7;
        int type = 1;
        String appref = "JCCORE";
        int highlevelerrorcode = 0;
        int lowlevelerrorcode = 0;
        int specificerrorcode = 356;
        String specificmessage = "CMD EDISplitter: split";
        String additionalmessage = "";
        Exception exc = null;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
        
        // Resolve variables
        p_cmd.setInputDirectory(FileTools.fixDir(p_jobrunner.substituteKeywords(p_cmd.getInputDirectory(), 0)));
        p_cmd.setOutputDirectory(FileTools.fixDir(p_jobrunner.substituteKeywords(p_cmd.getOutputDirectory(),0)));
        
        // Handle one edifile etc
        int rv = 0;
        // Both directories are checked after keyword substitution, so a variable that resolves to
        // empty also leads to EXIT_ERROR_SYNTAX.
        if (p_cmd.getInputDirectory().length() != 0 && p_cmd.getOutputDirectory().length() != 0)
        {
            // The listener is created before the standards are loaded, so a bad listener name
            // aborts without a database call.
            rv = createEdiSplitterListener(p_cmd.getListenerName());
            if ( rv == EXIT_ERROR_ILLEGAL_SPLITTERNAME)
            {
                // Trace function stuff
                level = 3;
                type = 0;
                appref = "JCCORE";
                highlevelerrorcode = 128;
                lowlevelerrorcode = 9;
                specificerrorcode = 356;
                specificmessage = "CMD EDISplitter: split";
                additionalmessage = "Failed to get listener '" + p_cmd.getListenerName() + "'. (exitvalue=" + rv + ")";
                logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
                return rv;
            }

            // Handle parameters
            standard = getEdiStandardsFromDaemon(p_jobparams);
            
            String inputmask = p_cmd.getInputMask();
            String maskprefix = "";
            // A mask ending in "*" becomes empty, so every file in the input directory is listed
            // and then kept only if its name starts, case ignored, with the part before the first "*";
            // "*.edi" becomes ".edi", a suffix match. A leading "*" is cut up to its last "*", so
            // "*a*b" would already have been emptied by the trailing-star rule above.
            if (inputmask.equals("*") || inputmask.endsWith("*"))
            {
                maskprefix = inputmask.substring(0, inputmask.indexOf("*"));
                inputmask = "";
            } else {
                if (inputmask.startsWith("*"))
                {
                    inputmask = inputmask.substring(inputmask.lastIndexOf("*")+1);
                }
            }
            // An empty or null list is not an error: the else branch below logs "nothing to do"
            // and returns 0.
            String[] filelist = FileTools.getFiles(p_cmd.getInputDirectory(), inputmask, 2, true);
            if (filelist != null && maskprefix.length() > 0)
            {
                Vector matching = new Vector();
                for (int i = 0; i < filelist.length; i++)
                {
                    if (new File(filelist[i]).getName().toLowerCase().startsWith(maskprefix.toLowerCase())) matching.addElement(filelist[i]);
                }
                filelist = new String[matching.size()];
                matching.copyInto(filelist);
            }
            if (filelist != null && filelist.length >= 1)
            {	
				int count_ok = 0;
				int count_error = 0;
                // Process all input files
                for (int i = 0; i < filelist.length; i++)
                {
                    // Positive codes such as EXIT_OK_FILETOOSMALL count as neither success nor
                    // error, so a too-small file is never deleted and never fails the run.
                    rv = processFile(filelist[i], p_cmd);
					if ( rv < 0)
					{
						count_error++;
					} else {
						if ( rv == 0)
						{
							count_ok++;
							// Deletion happens only after a file split with code 0; a failed
							// delete is logged but does not change the return code.
							if ( p_cmd.getDelete())
							{
								// Trace function stuff
								level = 7;
								type = 0;
								appref = "JCCORE";
								highlevelerrorcode = 0;
								lowlevelerrorcode = 0;
								specificerrorcode = 356;
								specificmessage = "CMD EDISplitter: split";
								additionalmessage = "Trying to delete file '" + filelist[i] + "'";
								logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
								String fullfilename = p_cmd.getInputDirectory()+filelist[i];
								File file = new File(fullfilename);
						        boolean b = file.delete();
								// Trace function stuff
								level = 7;
								type = 0;
								appref = "JCCORE";
								highlevelerrorcode = 0;
								lowlevelerrorcode = 0;
								specificerrorcode = 356;
								specificmessage = "CMD EDISplitter: split";
								additionalmessage = "File '" + filelist[i] + "' deleted : " + b ;
								logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
							}
						}
					}
                }
				// The listener is shared by all input files, so this list holds the output of the
				// whole run, not of the last file only.
				splittedfiles = listener.getOutputFilenames();
				// Trace function stuff
				level = 6;
				type = 0;
				appref = "JCCORE";
				highlevelerrorcode = 0;
				lowlevelerrorcode = 0;
				specificerrorcode = 356;
				specificmessage = "CMD EDISplitter: split";
				additionalmessage = "Number of files processed : "+ filelist.length;
				logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
				additionalmessage = "                  SUCCESS : "+ count_ok;
				logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
				additionalmessage = "                    ERROR : "+ count_error;
				logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
				// A single failed file turns the whole result into EXIT_ERROR_GLOBAL, hiding the
				// specific per-file code, which is still in the trace log.
				if ( count_error > 0) rv = EXIT_ERROR_GLOBAL;
            } else {
				// Trace function stuff
				rv = 0;
				level = 6;
				type = 0;
				appref = "JCCORE";
				highlevelerrorcode = 128;
				lowlevelerrorcode = 202;
				specificerrorcode = 356;
				specificmessage = "CMD EDISplitter: split";
				additionalmessage = "The input directory " + p_cmd.getInputDirectory()+ " mask:" + p_cmd.getInputMask()+
								    " does not contain files to split. Nothing to do.";
				logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
            }
        } else {
            // Trace function stuff
            level = 3;
            type = 0;
            appref = "JCCORE";
            highlevelerrorcode = 128;
            lowlevelerrorcode = 9;
            specificerrorcode = 356;
            specificmessage = "CMD EDISplitter: split";
            additionalmessage = "The parameters for input and output directory are missing or empty. (exitvalue=" + rv + ")";
            logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
            rv = EXIT_ERROR_SYNTAX;
        }
        
        // Trace function stuff
        level = 7;
        type = 2;
        appref = "JCCORE";
        highlevelerrorcode = 0;
        lowlevelerrorcode = 0;
        specificerrorcode = 356;
        specificmessage = "CMD EDISplitter: split";
        additionalmessage = "splitEDI() exits with code " + rv;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
        
        return rv;
    }
    // --------------------------------------------------------------------------
    /**
     * Split one EDI file according to the specified splitting settings.
     *
     * Parameter
     * p_filename : (String)The name of the file to split.
     * p_cmd : (CmdEDISplitter)The split rules to use.
     *
     * Returns: ( int )The exit code : &lt;0 means an error was detected. 
     * &gt;= 0 means execution went fine.
     */
    // --------------------------------------------------------------------------
    private int processFile(String p_filename, CmdEDISplitter p_cmd)
    {
        // Trace function stuff
        int level = 7;
        int type = 1;
        String appref = "JCCORE";
        int highlevelerrorcode = 0;
        int lowlevelerrorcode = 0;
        int specificerrorcode = 359;
        String specificmessage = "CMD EDISplitter: process file";
        String additionalmessage = "";
        Exception exc = null;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
        
        int rv = 0;
        String fullfilename = p_cmd.getInputDirectory()+p_filename;
        File file = new File(fullfilename);
        // The size check runs before the file is opened; a missing file has length 0 and is
        // reported as too small when the minimum is above 0.
        if ( file.length() < p_cmd.getMinimumSize())
        {
            rv = EXIT_OK_FILETOOSMALL;
        	// Trace function stuff
            level = 7;
            type = 0;
            appref = "JCCORE";
            highlevelerrorcode = 128;
            lowlevelerrorcode = rv;
            specificerrorcode = 359;
            specificmessage = "CMD EDISplitter: process file";
            additionalmessage = "The file '" + fullfilename + "' is too small (less than " + p_cmd.getMinimumSize() + " bytes).";
            logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
        } else {
	        try
	        {
	            InputStream in = new FileInputStream(fullfilename);
	            EdiEnvironment env = new EdiEnvironment();
	            env.setEdiStandards(standard);
	            EdiParser parser = new EdiParser(env);
	            parser.setInputStream(in);
	            parser.setListener(listener);
	            // Segment data is not parsed, only the structure the listener needs to decide
	            // where to split.
	            parser.setParseSegmentData(false);
	            // The parser and listener refer to each other, and the filename and splitter are
	            // reset per file because one listener instance serves all files.
	            listener.setParser(parser); // Link the two
	            listener.setFilename(p_filename); // Ensure listener knows filename
	            listener.setSplitter(p_cmd); // Ensure listener has correct methodologies
	            parser.parse();
	            // The stream is closed only on the normal path; if parse() throws, the catch below
	            // leaves it open.
	            in.close();
	            // Finalization runs after the input is closed and after the whole file is parsed,
	            // so the listener can complete its last output file.
	            listener.doFinalization();
	        } catch (Exception e)
	        {
	            // Any exception, whether from opening, parsing or finalizing, maps to this single
	            // code.
	            rv = EXIT_ERROR_PARSING_FILE;
	            // Trace function stuff
	            level = 3;
	            type = 0;
	            appref = "JCCORE";
	            highlevelerrorcode = 128;
	            lowlevelerrorcode = rv;
	            specificerrorcode = 359;
	            specificmessage = "CMD EDISplitter: process file";
	            additionalmessage = "Exception while parsing/splitting '" + fullfilename + "' (" + e.getMessage()+ ":" + e.toString() + ").";
	            logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, e);
	        }
        }
        // Trace function stuff
        level = 7;
        type = 2;
        appref = "JCCORE";
        highlevelerrorcode = 0;
        lowlevelerrorcode = 0;
        specificerrorcode = 359;
        specificmessage = "CMD EDISplitter: process file";
        additionalmessage = "processFile() exits with code " + rv;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
        return rv;
    }
    // --------------------------------------------------------------------------
    /**
     * Load all EDI Standard objects from the daemon.
     *
     * Parameter
     * p_jobparams : (JobRunPrms)The object that contains database connection data 
     * for this object.
     *
     * Returns: ( EdiStandard[] )The standards that could be loaded. Can be null.
     */
    // --------------------------------------------------------------------------
    private EdiStandard[] getEdiStandardsFromDaemon(JobRunPrms p_jobparams)
    {
        // Trace function stuff
        int level = 7;
        int type = 1;
        String appref = "JCCORE";
        int highlevelerrorcode = 0;
        int lowlevelerrorcode = 0;
        int specificerrorcode = 358;
        String specificmessage = "CMD EDISplitter: get EDI standards";
        String additionalmessage = "";
        Exception exc = null;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);

        DataSession dbsession = null;
        EdiStandard[] returnvalue = null;
        Vector v = null;        
        int rv = 0;
        
        try
        {
            ObjectInfo oi = new ObjectInfo(EdiStandard.class,
                                                          p_jobparams.datasetname, "", p_jobparams.dbdaemonbindurl);
            // Reuses a fresh command object only for its database lookup helper; the result is
            // every EdiStandard in the job's dataset.
            v = new CmdEDISplitter().getDBObjects(p_jobparams.jobdaemon, null, oi, p_jobparams.session, 9, 
            							 "RunnerCmdEdiSplitter:" + p_jobparams.jobname, 
                                         true, true);
            // An empty result returns null at once and skips the exit trace entry.
            if (v.size() < 1)
            {
                return null;
            }
            returnvalue = new EdiStandard[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                returnvalue[i] = (EdiStandard)v.elementAt(i);
            }             
                     
        } catch (Exception e)
        {
            // Trace function stuff
            level = 3;
            type = 0;
            appref = "JCCORE";
            highlevelerrorcode = 128;
            lowlevelerrorcode = EXIT_ERROR_READING_STD;
            specificerrorcode = 358;
            specificmessage = "CMD EDISplitter: get EDI standards";
            additionalmessage = "Exception while retrieving the EDI standards (" + e.getMessage()+ ":" + e.toString() + ").";
            logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, e);
        }
        
        // Trace function stuff
        level = 7;
        type = 2;
        appref = "JCCORE";
        highlevelerrorcode = 0;
        lowlevelerrorcode = 0;
        specificerrorcode = 358;
        specificmessage = "CMD EDISplitter: get EDI standards";
        // rv is never changed here, so this trace always reports 0, even after an exception.
        additionalmessage = "getEdiStandardsFromDaemon() exits with code " + rv;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
        return returnvalue;
    }
    // --------------------------------------------------------------------------
    /**
     * Create the EDISplitterListener object with the given class name.
     *
     * Parameter
     * p_listenername : (String)The class name of the listener. A name without
     * a package is looked up in the package of this class.
     *
     * Returns: ( int )The error code. &lt;0 means an error was detected. 
     * &gt;= 0 means execution went fine.
     */
    // --------------------------------------------------------------------------
    private int createEdiSplitterListener(String p_listenername)
    {
        // Trace function stuff
        int level = 7;
        int type = 1;
        String appref = "JCCORE";
        int highlevelerrorcode = 0;
        int lowlevelerrorcode = 0;
        int specificerrorcode = 357;
        String specificmessage = "CMD EDISplitter: create splitter";
        String additionalmessage = "";
        Exception exc = null;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);

        // A name with no dot is treated as a simple class name, for example "MyListener" becomes
        // "be.obvovik.jc.core.MyListener".
        int p = p_listenername.indexOf(".");
        if ( p == -1 )
        {
            String prefix = this.getClass().getName();
            p = prefix.lastIndexOf(".");
            p_listenername = prefix.substring(0,p+1) + p_listenername;
        }
        
        try
        {
            // The class must have a public no-argument constructor and implement
            // EdiSplitterListener; otherwise the cast or instantiation fails and
            // EXIT_ERROR_ILLEGAL_SPLITTERNAME is returned.
            Class c = Class.forName(p_listenername);
            listener = (EdiSplitterListener)c.newInstance();
            // p is reused as the return code, so it is set to 0 after its use as a string index.
            p = 0;
        } catch (Exception e)
        {
            p = EXIT_ERROR_ILLEGAL_SPLITTERNAME;
            // Trace function stuff
            level = 3;
            type = 0;
            appref = "JCCORE";
            highlevelerrorcode = 128;
            lowlevelerrorcode = p;
            specificerrorcode = 358;
            specificmessage = "CMD EDISplitter: get EDI standards";
            additionalmessage = "Exception while creating/loading (" + e.getMessage()+ ":" + e.toString() + ").";
            logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, e);
        }
        // Trace function stuff
        level = 7;
        type = 2;
        appref = "JCCORE";
        highlevelerrorcode = 0;
        lowlevelerrorcode = 0;
        specificerrorcode = 357;
        specificmessage = "CMD EDISplitter: create splitter";
        additionalmessage = "createEdiSplitterListener() exits with code " + p;
        logging.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, null);
        return p;
    }
    // --------------------------------------------------------------------------
    /**
     * Get the list of filenames the splitting has generated.
     *
     * Returns: ( String[] )The filenames. Can be null.
     */
    // --------------------------------------------------------------------------
	public String[] getSplittedFileList()
	{
		// Stays null until a run has processed at least one input file.
		return splittedfiles;
	}
}
