/*
 * Runs one file utility command for a job runner, picked by an integer utility type: move, copy,
 * delete, zip, unzip, existence and size checks, XML validation, character encoding conversion, a
 * trace line or a forced exit code. runCmd opens a trace log for the run and hands the command to
 * runUtil, which copies the command's settings into instance fields that runFileUtilDataSource
 * reads too. Without a looping datasource, runUtil resolves keywords once, lists the matching
 * files and in most cases returns at the first failed file. With one, runFileUtilDataSource
 * repeats the work for each audit record after addJobVars has put that record's values in the job
 * variables, and it carries on past failures. Every path ends in an integer exit code, where 0
 * means success.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DataSession;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.EncodeUtil;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the file utility commands (move, copy, delete, zip, unzip, encoding
 * conversion, size check, xml validation, ...) on the JobRunners.
 */
public class RunnerCmdFileUtil implements RunnerCmdInterface
    {

    /** Version */
    public static final String VERSION = "1.0.005 (26/05/2004)";

    // ------------------------------------------------------------------------------------
    // VARS
    private transient int utiltype = 0;
    /**
     * Free-text field of the command whose meaning depends on the utility type: trace text for
     * type 10, the 'deleteinput' flag for zip and unzip, the byte limit for the size check and the
     * target encoding for types 7 and 8.
     */
    private transient String message = null;
    /**
     * Source file mask, resolved for keywords and matched by FileTools.getFiles against the source
     * directory.
     */
    private transient String source = null;
    /**
     * Source directory of the lookup; for type 13 the same command value is parsed as the exit
     * code instead.
     */
    private transient String sourcedir = null;
    /**
     * Destination file name: empty after substitution means each file keeps its own name,
     * non-empty means every matched file is sent to this one name.
     */
    private transient String destination = null;
    /**
     * Destination directory, resolved and passed through FileTools.fixDir before file names are
     * appended to it by plain string concatenation.
     */
    private transient String destinationdir = null;
    /**
     * Name of this run's trace file as built by RunnerCmdHelper.getTraceFile, relative to
     * dir_trace.
     */
    private transient String tracefile = null;
    /**
     * Trace log opened in runCmd; all messages of runUtil and of the datasource loop go here, and
     * runCmd closes its plugin resources after runUtil returns.
     */
    private transient Logging logging = null;
    /**
     * Remote trace directory of the configured dataset; it is joined to tracefile with no
     * separator in between, so it must end with its own separator for the log to land inside it.
     */
    private transient String dir_trace = null;
    /**
     * Random id of this run from SecurityProvider.nextRandom, used in the trace file name and
     * published as cmd_sessionid.
     */
    private transient long sessionid = 0;


    // ------------------------------------------------------------------------------------
    // DEFAULT CONSTRUCTOR

    /**
     * Default constructor
     *
     */
    public RunnerCmdFileUtil()
        {
        // No state is set here; runCmd and runUtil overwrite every field on each run, so one
        // instance holds the state of one command run at a time.
        super();
        }

    // ------------------------------------------------------------------------------------
    // REAL LOGIC

    /**
     * RunnerCmdInterface definition
     * @param cmd
     * @param jobrunner
     * @param parentLogging
     * @param prms
     * @return the commands returnvalue
     */
    public int runCmd(final CmdAbstract cmd,
                      final JCJobRunner jobrunner,
                      final Logging parentLogging,
                      final JobRunPrms prms)
        {
        int returnvalue = 0;   // commandexitcode

        // The trace directory is read from the dataset configuration of the run parameters, so
        // prms and its dprops must be non-null or this first step throws.
        this.dir_trace = prms.dprops.getCfgDataset().get__datasetremotetrace();

        // Create the trace file.
        this.sessionid = SecurityProvider.nextRandom();
    
        // Builds the trace file name from the "fu" type, the new session id and the "txt"
        // extension together with the run parameters and the command; the exact naming is up to
        // RunnerCmdHelper.
        this.tracefile = RunnerCmdHelper.getTraceFile("fu",     /* type = file utility */
                                                      this.sessionid,
                                                      "txt",
                                                      prms,
                                                      cmd);
    
        // The session id is stored as its decimal text next to the trace file name, both written
        // before runUtil starts.
        jobrunner.jobvars.put("cmd_sessionid", "" + this.sessionid);
        jobrunner.jobvars.put("cmd_tracefile", this.tracefile);

        // The log path is the trace directory and file name joined directly, at the command's own
        // log level; parentLogging is not used for any message in this class.
        this.logging = Logging.getDefault(this.dir_trace + this.tracefile,
                                          cmd.getLogLevel());

        // The cast means only CmdFileUtil commands can run here; any other CmdAbstract subtype
        // raises ClassCastException before a file is touched.
        returnvalue = runUtil((CmdFileUtil)cmd, jobrunner, parentLogging, prms);

        // Releases the trace log's plugin resources after runUtil returns normally; an exception
        // that escapes runUtil skips this call.
        this.logging.closeAllPluginResources();

        // runUtil's exit code is passed on unchanged: 0 on success, a negative code on failure, 1
        // from a failed size check, or whatever type 13 forces.
        return returnvalue;
        }


    /**
     * Does the actual work: copies the command settings into fields, handles the datasource,
     * exit-code and trace types first, then resolves the file list and dispatches on utiltype.
     * Most failures return at once with their code; only the encoding conversion goes on to the
     * remaining files after an error.
     */
    private int runUtil(final CmdFileUtil cmd,
                        final JCJobRunner jobrunner,
                        final Logging parentLogging,
                        final JobRunPrms jobrunprms)
        {
        int returnvalue = 0;   // commandexitcode
        // The job is used only to pass on to the datasource loop.
        final JCJob job = jobrunner.calljob;

        // Get attributes

        this.utiltype = cmd.getUtilType();
        // These fields are filled before the datasource branch because runFileUtilDataSource reads
        // utiltype, message, source and destination from them rather than from the command.
        this.message = cmd.getMessage();
        this.source = cmd.getSourceFileMask();
        this.sourcedir = cmd.getSourceDir();
        this.destination = cmd.getDestinationFileMask();
        this.destinationdir = cmd.getDestinationDir();

        // A label of only whitespace counts as no datasource, so the single-pass path below runs
        // instead.
        if ((cmd.getDataSourceLabel() != null) &&
            (cmd.getDataSourceLabel().trim().length() > 0))
            {
            // This command has a non-empty DataSource
            if (cmd.getLoopDatasource())
                {
                // The looping path does its own keyword substitution and file lookup for each
                // audit record, and its result becomes this command's exit code directly.
                return runFileUtilDataSource(cmd, job, jobrunprms.session,
                                             jobrunprms.dprops, this.logging, jobrunner, jobrunprms);
                }
            else
                {
                // datasource label without looping: nothing to do
                return 0;
                }
            }



        // ------------------------------------------------------------------------------------
        // Process attributes
        String tempname = "";
        String tempdir = "";
        String tempdestname = "";
        String tempdestdir = "";
        // getFiles fills this with bare file names, which are appended to the directories below to
        // form full paths.
        String[] myfiles = null;
        // Holds each rename or copy result; false stops the command with the matching error code.
        boolean b = false;

        // Type 13 is handled before any file lookup, so it needs no matching files and ignores all
        // masks.
        if (this.utiltype == 13)
            {
            // ----------------------------------------------------------------------
            // Force job exit code (taken from the source dir field)
            final String s3 = cmd.getSourceDir();
            int i3 = 0;
            try
                {
                // A value that is not a whole number, or null, is caught and leaves i3 at 0, so
                // the job then exits with success; for example "7" forces 7 and "x7" forces 0.
                i3 = Integer.parseInt(s3);
                }
            catch (final Exception e)
                {
                }
            this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                             "CMD File Utilities",
                             "Forcing job exit code:" + i3,
                             null);
            // The parsed number is returned as it is, so any positive or negative code can be
            // forced, skipping every other step.
            return i3;
            }



        // Type 10 only writes one line to the trace log and, like type 13, runs before the file
        // lookup.
        if (this.utiltype == 10)
            {
            // ----------------------------------------------------------------------
            // Trace
            final String s1 = jobrunner.substituteKeywords(this.tracefile, 0);
            // Keywords in both the trace file name and the message are resolved by the runner
            // before logging.
            final String s2 = jobrunner.substituteKeywords(this.message, 0);
            // The line terminator only becomes part of the logged text; this branch writes no
            // file.
            final String s3 = cmd.getLineTerminator();


            // The logged text is file name, message and terminator joined by colons; a message
            // "done" with terminator "LF" gives "<tracefile>:done:LF".
            this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                             "CMD File Utilities",
                             s1 + ":" + s2 + ":" + s3,
                             null);
            // Tracing always reports success.
            return 0;
            }



        // The resolved values go into locals; the fields keep the unresolved command values.
        tempname = jobrunner.substituteKeywords(this.source, 0);
        tempdir = jobrunner.substituteKeywords(this.sourcedir, 0);
        // The resolved source directory is kept before fixDir changes tempdir, because zip and
        // unzip build their paths from this raw form with "/" appended.
        final String tempsourcedir = tempdir;
        final String tempsourcefilename = tempname;

        // Declared outside the switch so the zip exception handler can close a stream opened
        // inside its try block.
        FileOutputStream outstream = null;   // for zip file
        // Matching ignores case unless the extra properties text contains ignorecase=false in any
        // letter case; "IgnoreCase=False" also turns it off.
        boolean ignorecase = true;
        if (cmd.get__extraprops() != null)
            {
            final String extraprops = cmd.get__extraprops();
            // This is a substring test on the whole lower-cased text, not a parsed property, so
            // the phrase counts wherever it appears.
            if (extraprops.toLowerCase().indexOf("ignorecase=false".toLowerCase()) > -1)
                {
                ignorecase = false;
                }
            }



        // Lists the names in tempdir that match the mask; null and an empty array are both treated
        // as no match.
        myfiles = FileTools.getFiles(tempdir, tempname, ignorecase);
        if ((myfiles == null) || (myfiles.length < 1))
            {
            // Every remaining type, including the conversions and the existence check, fails here
            // with -76 when nothing matches, so the steps after this point always have at least
            // one file.
            final int rv = -76;
            this.logging.Log(4, 0, "JCCORE", 113, rv, 270,
                             "CMD File Utilities",
                             "No files found in '" +
                             tempdir +
                             "' matching '" +
                             tempname +
                             "'.",
                             null);
            // Returns before any destination value is read, so a run with no matching source never
            // touches the destination.
            return rv;
            }



        // The destination mask and directory are trimmed before substitution, so both must be
        // non-null; the source values above are passed on without trimming.
        tempdestname = jobrunner.substituteKeywords(this.destination.trim(), 0);
        tempdestdir = jobrunner.substituteKeywords(this.destinationdir.trim(), 0);

        // fixDir is applied after the lookup, so getFiles sees the raw directory while all move,
        // copy, delete, validation and conversion paths use the processed form with names appended
        // directly.
        tempdir = FileTools.fixDir(tempdir);
        tempdestdir = FileTools.fixDir(tempdestdir);


        // for encoding conversion
        String src_encoding = cmd.getTracefile();
        // The source encoding comes from the command's tracefile value and the target encoding
        // from message; only types 7 and 8 use them.
        String trg_encoding = this.message;
        // The word "default" on either side means EncodeUtil's default encoding; a null target
        // also falls back to it, while a null source stays null and turns the conversion off.
        if ((src_encoding != null) && (src_encoding.equals("default")))
            {
            src_encoding = EncodeUtil.getDefaultEncoding();
            }
        if ((trg_encoding == null) || (trg_encoding.equals("default")))
            {
            trg_encoding = EncodeUtil.getDefaultEncoding();
            }
        // Set only from a non-empty target_xml_encoding_alias extra property; type 8 cannot
        // convert without it.
        String trg_xml_encoding = null;
        final Hashtable h = cmd.getExtraProperties();
        if ((h != null) && (h.size() > 0))
            {
            // The value is turned into text by string concatenation, so any non-null object is
            // accepted, and an empty result leaves trg_xml_encoding null.
            Object ooobj = h.get("target_xml_encoding_alias");
            if (ooobj != null)
                {
                String pp = "" + ooobj;
                if (pp.length() > 0)
                    {
                    trg_xml_encoding = pp;
                    }
                }
            }




        // Carries the code that each case logs and returns; the method's final return does not
        // read it.
        int rv = 0;   // for return value
        // Types without a case here, such as 7 and 8, pass through the switch and are handled by
        // the conversion block after it; any other unlisted type reaches the end and returns 0.
        switch (this.utiltype)
            {
            case 1:   // move
                {
                if (tempdestname.equals(""))   // keep same file names
                    {
                    for (int i = 0; i < myfiles.length; i++)
                        {
                        // Each file keeps its name: "a.txt" from source dir "/in/" goes to
                        // "/out/a.txt"; the first false result returns -87.
                        b = FileTools.renameFile(tempdir + myfiles[i],
                                                 tempdestdir + myfiles[i]);
                        if (!b)
                            {
                            rv = -87;
                            this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                             "CMD File Utilities",
                                             "Failed to rename '" +
                                             tempdir +
                                             myfiles[i] +
                                             "' to '" +
                                             tempdestdir +
                                             myfiles[i] +
                                             "'.",
                                             null);
                            // Files renamed earlier in this loop stay where they were moved and
                            // later matches stay in place.
                            return rv;
                            }
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Renamed '" +
                                         tempdir +
                                         myfiles[i] +
                                         "' to '" +
                                         tempdestdir +
                                         myfiles[i] +
                                         "'.",
                                         null);
                        }
                    }
                else   // every file gets the given destination name
                    {
                    for (int i = 0; i < myfiles.length; i++)
                        {
                        // Every match targets the same path, tempdestdir + tempdestname, so with
                        // several files each one is renamed onto that single name in turn.
                        b = FileTools.renameFile(tempdir + myfiles[i],
                                                 tempdestdir + tempdestname);
                        if (!b)
                            {
                            rv = -87;
                            this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                             "CMD File Utilities",
                                             "Failed to rename '" +
                                             tempdir +
                                             myfiles[i] +
                                             "' to '" +
                                             tempdestdir +
                                             tempdestname +
                                             "'.",
                                             null);
                            return rv;
                            }
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Renamed '" +
                                         tempdir +
                                         myfiles[i] +
                                         "' to '" +
                                         tempdestdir +
                                         tempdestname +
                                         "'.",
                                         null);
                        }
                    }

                break;
                }
            case 2:   // delete
                {
                for (int i = 0; i < myfiles.length; i++)
                    {
                    // deleteFile reports success as 0; any other value stops the loop with -62 and
                    // leaves the later matches undeleted.
                    final int deleteResult = FileTools.deleteFile(tempdir + myfiles[i]);
                    if (deleteResult != 0)
                        {
                        rv = -62;
                        this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                         "CMD File Utilities",
                                         "Failed to delete '" +
                                         tempdir +
                                         myfiles[i] +
                                         "'.",
                                         null);
                        return rv;
                        }
                    this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                     "CMD File Utilities",
                                     "Deleted '" + tempdir + myfiles[i] + "'.",
                                     null);
                    }
                break;
                }
            case 3:   // copy
                {
                if (tempdestname.equals(""))   // keep same file names
                    {
                    for (int i = 0; i < myfiles.length; i++)
                        {
                        // Same layout as move but the source stays in place; the first failed copy
                        // returns -61.
                        b = FileTools.copyFile(tempdir + myfiles[i],
                                               tempdestdir + myfiles[i]);
                        if (!b)
                            {
                            rv = -61;
                            this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                             "CMD File Utilities",
                                             "Failed to copy '" +
                                             tempdir +
                                             myfiles[i] +
                                             "' to '" +
                                             tempdestdir +
                                             myfiles[i] +
                                             "'.",
                                             null);
                            return rv;
                            }
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Copied '" +
                                         tempdir +
                                         myfiles[i] +
                                         "' to '" +
                                         tempdestdir +
                                         myfiles[i] +
                                         "'.",
                                         null);
                        }
                    }
                else   // every file gets the given destination name
                    {
                    for (int i = 0; i < myfiles.length; i++)
                        {
                        // Each match is copied to the same destination path in turn; a failure
                        // returns -61 at once.
                        b = FileTools.copyFile(tempdir + myfiles[i],
                                               tempdestdir + tempdestname);
                        if (!b)
                            {
                            rv = -61;
                            this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                             "CMD File Utilities",
                                             "Failed to copy '" +
                                             tempdir +
                                             myfiles[i] +
                                             "' to '" +
                                             tempdestdir +
                                             tempdestname +
                                             "'.",
                                             null);
                            return rv;
                            }
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Copied '" +
                                         tempdir + myfiles[i] +
                                         "' to '" +
                                         tempdestdir +
                                         tempdestname +
                                         "'.",
                                         null);
                        }
                    }

                break;
                }
            // Reaching this case means getFiles matched at least one file, since the empty case
            // returned -76 above, so it logs the find and returns 0.
            case 4:   // source files exist
                {
                rv = 0;
                if (myfiles.length > 0)
                    {
                    this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                     "CMD File Utilities",
                                     "Matching files found in '" + tempdir + "'.",
                                     null);
                    }
                else
                    {
                    rv = -76;
                    this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                     "CMD File Utilities",
                                     "No matching files found in '" + tempdir + "'.",
                                     null);
                    }
                return rv;
                }
            // Packs all matched files into one archive whose path is tempdestdir + tempdestname,
            // so the destination name must be set: it is the archive's file name.
            case 5:   // zip
                {
                if (myfiles.length < 1)
                    {
                    rv = -76;
                    this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                     "CMD File Utilities",
                                     "No matching files found in '" + tempdir + "'.",
                                     null);

                    return rv;
                    }
                try
                    {
                    // zipping
                    for (int i = 0; i < myfiles.length; i++)
                        {
                        // Entries are rewritten in place as full paths from the raw source dir,
                        // e.g. dir "/in" and name "a.txt" give "/in/a.txt"; the deleteinput step
                        // later uses these same paths.
                        myfiles[i] = tempsourcedir + "/" + myfiles[i];
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Zipping file:" + myfiles[i],
                                         null);
                        }
                    // An archive already at the target is deleted first and the result of that
                    // delete is ignored.
                    FileTools.deleteFile(tempdestdir + tempdestname);
                    outstream = new FileOutputStream(tempdestdir + tempdestname);
                    // createZip writes into the open stream; a false result is reported only after
                    // the stream is closed.
                    boolean bb = FileTools.createZip(myfiles, outstream);
                    // Closed before the result check so the archive file is released on both
                    // outcomes.
                    outstream.close();
                    if (!bb)
                        {
                        rv = -60;
                        this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                         "CMD File Utilities",
                                         "Failed to create .zip file '" +
                                         tempdestdir +
                                         tempdestname +
                                         "'",
                                         null);
                        return rv;
                        }
                    // Inputs are removed only when message equals "deleteinput" in any letter
                    // case, e.g. "DeleteInput", and only after a successful zip; each delete
                    // result is ignored.
                    if ((this.message != null) && (this.message.toLowerCase().equals("deleteinput")))
                        {
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Deleting input files ...",
                                         null);
                        for (int i = 0; i < myfiles.length; i++)
                            {
                            FileTools.deleteFile(myfiles[i]);
                            }
                        }
                    }
                catch (final Exception e)
                    {
                    // Any exception from opening, writing or closing the archive ends here with
                    // -60.
                    rv = -60;
                    this.logging.Log(3, 0, "JCCORE", 113, 22, 270,
                                     "CMD File Utilities",
                                     "Exception during zip creation",
                                     e);
                    // The stream may never have opened or may already be closed; a second close is
                    // tried and any error from it ignored.
                    if (outstream != null)
                        {
                        try
                            {
                            outstream.close();
                            }
                        catch (final Exception ee)
                            {
                            }
                        }
                    return rv;
                    }
                break;
                }
            // Only the first matching name is unzipped and further matches are ignored; the
            // archive path is the raw source dir plus "/" plus that name, and its content goes to
            // the processed destination dir.
            case 6:   // unzip
                {
                if (myfiles.length < 1)
                    {
                    rv = -76;
                    this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                     "CMD File Utilities",
                                     "The zipfile '" +
                                     tempsourcedir +
                                     File.separator +
                                     tempsourcefilename +
                                     "' was not found.",
                                     null);
                    return rv;
                    }

                // unzipping
                boolean bb = FileTools.unZip(tempsourcedir + "/" + myfiles[0], tempdestdir);
                // A false result from unZip returns -60 and leaves the archive where it is.
                if (!bb)
                    {
                    rv = -60;
                    this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                     "CMD File Utilities",
                                     "Failed to unzip '" +
                                     tempsourcedir +
                                     File.separator +
                                     myfiles[0] +
                                     "' to '" +
                                     tempdestdir +
                                     "'.",
                                     null);
                    return rv;
                    }
                // Same "deleteinput" rule as zip: the archive itself is deleted only after a
                // successful unzip.
                if ((this.message != null) && (this.message.toLowerCase().equals("deleteinput")))
                    {
                    this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                     "CMD File Utilities",
                                     "Deleting input file '" +
                                     tempsourcedir +
                                     File.separator +
                                     myfiles[0] +
                                     "'.",
                                     null);
                    FileTools.deleteFile(tempsourcedir + "/" + myfiles[0]);
                    }


                break;
                }
            // Size check: returns 0 as soon as any matched file is at most the byte limit in
            // message, and 1 if all are larger.
            case 9:   // compare file size
                {

                int comparesize = 0;

                try
                    {
                    // message must hold a whole number of bytes; null, empty or non-numeric text
                    // lands in the catch and returns -55 before any file is checked.
                    comparesize = Integer.parseInt(this.message);
                    }
                catch (final NumberFormatException e)
                    {
                    this.logging.Log(3, 0, "JCCORE", 113, 16, 270,
                                     "CMD File Utilities",
                                     "Wrong number for file size check command",
                                     e);

                    return -55;
                    }

                // Succeed as soon as one file is small enough
                for (int i = 0; i < myfiles.length; i++)
                    {
                    // The long file size is compared with the int limit after widening, so limits
                    // are bounded by what parseInt accepts.
                    long filesize = FileTools.fileSize(tempdir + myfiles[i]);

                    // With limit "1024" and files of 2000 and 800 bytes, the second file returns
                    // 0; with files of 2000 and 1500 bytes the loop ends and 1 is returned.
                    if (filesize <= comparesize)
                        {
                        rv = 0;

                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "The file size of '" +
                                         tempdir +
                                         myfiles[i] +
                                         "' is less then or equal to  " +
                                         comparesize +
                                         " bytes. " + "Returning " +
                                         rv +
                                         "...",
                                         null);

                        return rv;
                        }
                    }

                // Reached only when every matched file is larger than the limit; 1 is positive,
                // unlike the failure codes of the other types.
                rv = 1;

                this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                 "CMD File Utilities",
                                 "The selected files in '" +
                                 tempdir + "' are greater then " +
                                 comparesize + " bytes. Returning " +
                                 rv + "...", null);
                return rv;

                }
            // Same flow as type 1 but each file goes through renameFileByCopyDel; a failure also
            // returns -87.
            case 11:   // move by copy and delete
                {
                if (tempdestname.equals(""))   // keep same file names
                    {
                    for (int i = 0; i < myfiles.length; i++)
                        {
                        b = FileTools.renameFileByCopyDel(tempdir + myfiles[i],
                                                          tempdestdir + myfiles[i]);
                        if (!b)
                            {
                            rv = -87;
                            this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                             "CMD File Utilities",
                                             "Failed to rename '" +
                                             tempdir +
                                             myfiles[i] +
                                             "' to '" +
                                             tempdestdir + myfiles[i] +
                                             "'.",
                                             null);
                            return rv;
                            }
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Renamed '" +
                                         tempdir +
                                         myfiles[i] +
                                         "' to '" +
                                         tempdestdir +
                                         myfiles[i] +
                                         "'.",
                                         null);
                        }
                    }
                else   // every file gets the given destination name
                    {
                    for (int i = 0; i < myfiles.length; i++)
                        {
                        b = FileTools.renameFileByCopyDel(tempdir +
                                                          myfiles[i],
                                                          tempdestdir +
                                                          tempdestname);
                        if (!b)
                            {
                            rv = -87;
                            this.logging.Log(3, 0, "JCCORE", 113, rv, 270,
                                             "CMD File Utilities",
                                             "Failed to rename '" +
                                             tempdir + myfiles[i] +
                                             "' to '" +
                                             tempdestdir + tempdestname +
                                             "'.",
                                             null);
                            return rv;
                            }
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Renamed '" +
                                         tempdir +
                                         myfiles[i] +
                                         "' to '" +
                                         tempdestdir +
                                         tempdestname +
                                         "'.",
                                         null);
                        }
                    }

                break;
                }
            // Validates each matched file with a new DomEngine; the first failure returns at once
            // and later files are not checked.
            case 12:   // xml validation
                {
                for (int i = 0; i < myfiles.length; i++)
                    {
                    try
                        {
                        // A non-empty destination name makes tempdestdir + tempdestname the fourth
                        // argument to validateXml; otherwise null is passed there.
                        if ((tempdestname != null) && (tempdestname.length() != 0))
                            {
                            this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                             "CMD File Utilities",
                                             "Validating '" +
                                             tempdir +
                                             myfiles[i] +
                                             "' with destination '" +
                                             tempdestdir +
                                             tempdestname +
                                             "'...",
                                             null);
                            DomEngine de = new DomEngine();
                            // The FileInputStream is created inside the call, so a missing file
                            // raises FileNotFoundException before validation starts.
                            de.validateXml(new FileInputStream(tempdir + myfiles[i]),
                                           true,
                                           true,
                                           tempdestdir +
                                           tempdestname);
                            }
                        else
                            {
                            this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                             "CMD File Utilities",
                                             "Validating '" +
                                             tempdir + myfiles[i] +
                                             "' without destination...",
                                             null);
                            DomEngine de = new DomEngine();
                            de.validateXml(new FileInputStream(tempdir + myfiles[i]),
                                           true,
                                           true,
                                           null);
                            }
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Validation done.",
                                         null);

                        }
                    catch (final ExceptionDomEngine e)
                        {
                        // Validation errors reported by DomEngine as ExceptionDomEngine return
                        // -54.
                        this.logging.Log(3, 0, "JCCORE", 113, 665, 270,
                                         "CMD File Utilities",
                                         "Error xml file validating: filename: " +
                                         tempdir + myfiles[i],
                                         e);


                        return -54;
                        }
                    catch (final FileNotFoundException e)
                        {
                        this.logging.Log(3, 0, "JCCORE", 113, 6, 270,
                                         "CMD File Utilities",
                                         "file not found filename: " +
                                         tempdir + myfiles[i],
                                         null);
                        // A file that is gone between the lookup and this read returns -76, the
                        // same code as no match.
                        return -76;
                        }
                    }

                break;
                }
            }

        // Encoding conversion (7 = character encoding, 8 = xml character encoding)
        if (((this.utiltype == 7) ||
             (this.utiltype == 8)) &&
            (src_encoding != null) &&
            (src_encoding.length() > 0) &&
            (trg_encoding != null) &&
            (trg_encoding.length() > 0) &&
            (!src_encoding.equals(trg_encoding)))
            {
            // The conversion runs only for types 7 and 8 when both encodings are set and differ;
            // equal encodings, e.g. "UTF-8" to "UTF-8", skip it and return 0 without touching any
            // file.
            InputStream instream = null;
            OutputStream foutstream = null;
            String infile = "";
            String outfile = "";
            // Each file is converted on its own; a failure is logged, the first one sets -98, and
            // the loop goes on with the next file.
            for (int i = 0; i < myfiles.length; i++)
                {
                // With an empty destination name each output keeps its input name in the
                // destination dir; otherwise every input is written to the same output path in
                // turn.
                if (tempdestname.equals(""))
                    {
                    infile = tempdir + myfiles[i];
                    outfile = tempdestdir + myfiles[i];
                    }
                else
                    {
                    infile = tempdir + myfiles[i];
                    outfile = tempdestdir + tempdestname;
                    }
                try
                    {
                    // The input is opened before the type 8 alias check, so with no alias each
                    // input is still opened and then closed in the catch.
                    instream = new FileInputStream(infile);
                    if ((this.utiltype == 8) && (trg_xml_encoding == null))
                        {
                        throw new Exception("Missing target_xml_encoding_alias extra property");
                        }
                    // Opening the output creates the target file, or truncates an existing one, as
                    // FileOutputStream does by default.
                    foutstream = new FileOutputStream(outfile);
                    if (this.utiltype == 7)
                        {
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Convert character encoding on '" +
                                         infile + "' to '" +
                                         outfile + "'.",
                                         null);
                        EncodeUtil.convertCharacterStream(
                            instream,
                            src_encoding,
                            foutstream,
                            trg_encoding);
                        }
                    // Type 8 converts only when the target_xml_encoding_alias extra property is
                    // set. Without it the file fails above, before the output stream is opened.
                    if ((this.utiltype == 8) &&
                        (trg_xml_encoding != null))
                        {
                        this.logging.Log(7, 0, "JCCORE", 0, 0, 270,
                                         "CMD File Utilities",
                                         "Convert XML character encoding on '" +
                                         infile + "' to '" +
                                         outfile + "'.",
                                         null);
                        // Type 8 passes the alias to EncodeUtil.convertXMLCharacterStream next to
                        // the source and target encodings.
                        EncodeUtil.convertXMLCharacterStream(
                            instream,
                            src_encoding,
                            foutstream,
                            trg_encoding,
                            trg_xml_encoding);
                        }
                    // Both streams are closed here only on success; the catch below tries again
                    // after a failure.
                    instream.close();
                    foutstream.close();
                    }
                catch (final Exception e)
                    {
                    // The log text holds the exception class, its message and the input and output
                    // paths, joined by colons and an arrow.
                    final String mm = "Error convert stream:" +
                                      e.getClass().getName() +
                                      ":" +
                                      e.getMessage() + ":" +
                                      infile + "->" +
                                      outfile;
                    this.logging.Log(3, 0, "JCCORE", 113, 22, 270,
                                     "CMD File Utilities", mm, e);
                    if (returnvalue == 0)
                        {
                        // Only the first returnvalue
                        returnvalue = -98;
                        }
                    // Closing is tried on both streams and any error from these closes is
                    // swallowed so the loop can go on to the next file.
                    try
                        {
                        instream.close();
                        foutstream.close();
                        }
                    catch (final Exception eee)
                        {
                        }
                    }
                }
            }

        // Reached after successful move, delete, copy, zip, unzip, move-by-copy and validation,
        // after the conversion and for unlisted types; rv is never copied into returnvalue, so the
        // result is 0 unless a conversion set -98.
        return returnvalue;
        }

    // FILEUTIL DATASOURCE //////////////////////////////////////////////////////////
    /**
     * Runs the file utility once for every audit record of the job's datasource.
     * The audit record values are added to the jobvars before the keywords of
     * the source and destination are substituted.
     *
     * @param cmd
     * @param job
     * @param session
     * @param datasetmapper
     * @param logging
     * @param jobrunner
     * @param jobrunprms
     * @return the resulting exit code
     */
    private int runFileUtilDataSource(final CmdFileUtil cmd,
                                      final JCJob job,
                                      final DataSession session,
                                      final DatasvrProperties datasetmapper,
                                      final Logging logging,
                                      final JCJobRunner jobrunner,
                                      final JobRunPrms jobrunprms)
        {

        // Shared by each record's zip step so the exception handler can close the last opened
        // archive; logging here is the parameter, which runUtil passes in as this.logging.
        FileOutputStream outstream = null;   // for zip file


        // Collects the result over all records: most cases set it only while it is still 0, so the
        // first failure is kept while later records still run.
        int returnvalue = 0;


        // ------------------------------------------------------------------------------------
        // Process attributes
        String tempname = "";
        String tempdir = "";
        String tempdestname = "";
        String tempdestdir = "";
        String[] myfiles = null;
        boolean b = false;

        // Start as empty strings and are reassigned for each audit record inside the loop.
        String tempsourcedir = tempdir;
        String tempsourcefilename = tempname;

        // for encoding conversion
        String src_encoding = cmd.getTracefile();
        // The encodings depend only on the command, not on the record, so they are resolved once
        // before the loop with the same "default" rules as runUtil.
        String trg_encoding = this.message;
        if ((src_encoding != null) && (src_encoding.equals("default")))
            {
            src_encoding = EncodeUtil.getDefaultEncoding();
            }
        if ((trg_encoding == null) || (trg_encoding.equals("default")))
            {
            trg_encoding = EncodeUtil.getDefaultEncoding();
            }
        String trg_xml_encoding = null;
        final Hashtable h = cmd.getExtraProperties();
        if ((h != null) && (h.size() > 0))
            {
            final Object ooobj = h.get("target_xml_encoding_alias");
            if (ooobj != null)
                {
                final String pp = "" + ooobj;
                if (pp.length() > 0)
                    {
                    trg_xml_encoding = pp;
                    }
                }
            }




        // STEP 1 - do the loop
        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                    "CMD File Utilities from datasource",
                    "BEGIN looping datasource for label:" +
                    cmd.getLabel(),
                    null);

        // With a null or empty datasource no record is processed, only the begin and end lines are
        // logged, and 0 is returned.
        if (jobrunprms.datasource != null)
            {
            if (jobrunprms.datasource.size() > 0)
                {
                logging.Log(7, 0, "JCCORE", 0, 0, 271,
                            "CMD File Utilities from datasource",
                            "looping datasource, #audits:" + jobrunprms.datasource.size(),
                            null);

                // Get template data
                final Vector xaudits = jobrunprms.datasource;
                // Records are read in vector order, and each element must be an AuditRecord or the
                // cast throws.
                AuditRecord xrecord = null;

                // Loop all audit records
                for (int j = 0; j < xaudits.size(); j++)
                    {
                    xrecord = (AuditRecord) xaudits.elementAt(j);

                    // add values to jobvars
                    addJobVars(jobrunner, xrecord, (j + 1));

                    // Keywords are resolved after addJobVars has run for this record, and all four
                    // values are trimmed first, so none of the fields may be null here.
                    tempname = jobrunner.substituteKeywords(this.source.trim(), 0);
                    tempdir = jobrunner.substituteKeywords(this.sourcedir.trim(), 0);
                    tempdestname = jobrunner.substituteKeywords(this.destination.trim(), 0);
                    tempdestdir = jobrunner.substituteKeywords(this.destinationdir.trim(), 0);
                    // The raw source dir of this record is kept for the zip entry paths, as in
                    // runUtil.
                    tempsourcedir = tempdir;
                    tempsourcefilename = tempname;

                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                "CMD File Utilities from datasource",
                                "Auditno:" + xrecord.getAuditno() +
                                ", getting files from dir:" +
                                tempdir + " with name:" +
                                tempname,
                                null);

                    // Process source filename template
                    myfiles = FileTools.getFiles(tempdir, tempname, true);

                    // The lookup here always ignores case, whatever the extra properties say; a
                    // record with no match is skipped, -90 is kept only if nothing failed before,
                    // and later records still run.
                    if ((myfiles == null) || (myfiles.length < 1))
                        {
                        // No files found for this audit record
                        logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                    "CMD File Utilities from datasource",
                                    "No files found in '" +
                                    tempdir +
                                    "' matching '" +
                                    tempname +
                                    "'.",
                                    null);
                        if (returnvalue == 0)
                            {
                            returnvalue = -90;
                            }

                        continue;
                        }

                    // Directories are passed through fixDir after the lookup, as in runUtil,
                    // before file names are appended to them.
                    tempdir = FileTools.fixDir(tempdir);
                    tempdestdir = FileTools.fixDir(tempdestdir);


                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                "CMD File Utilities from datasource",
                                "Number of files:" + myfiles.length,
                                null);


                    // One index serves every loop of this record, including the conversion loop
                    // further down.
                    int i = 0;   // for loop out

                    // Parse the utility type
                    switch (this.utiltype)
                        {
                        // Unlike runUtil, a failed rename does not stop the loop: the remaining
                        // files and records are still moved, and only the first failure is logged
                        // as an error.
                        case 1:   // move
                            {
                            if (tempdestname.equals(""))   // keep same file names
                                {
                                for (i = 0; i < myfiles.length; i++)
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "move:" + tempdir + myfiles[i] + "->" + tempdestdir + myfiles[i],
                                                null);

                                    b = FileTools.renameFile(tempdir + myfiles[i],
                                                             tempdestdir + myfiles[i]);
                                    if (b == false)
                                        {
                                        if (returnvalue == 0)
                                            {
                                            // Only the first returnvalue
                                            returnvalue = -87;
                                            logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                        "CMD File Utilities from datasource",
                                                        "Failed to rename '" +
                                                        tempdir +
                                                        myfiles[i] +
                                                        "' to '" +
                                                        tempdestdir +
                                                        myfiles[i] +
                                                        "'.",
                                                        null);
                                            }
                                        }
                                    else
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Renamed '" +
                                                    tempdir +
                                                    myfiles[i] +
                                                    "' to '" +
                                                    tempdestdir +
                                                    myfiles[i] +
                                                    "'.",
                                                    null);
                                        }
                                    }
                                }
                            else   // every file gets the given destination name
                                {
                                // With a destination name, every match of this record is renamed
                                // onto the same path; the log line shows that name without its
                                // directory.
                                for (i = 0; i < myfiles.length; i++)
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "move2:" + tempdir + myfiles[i] + "->" + tempdestname,
                                                null);

                                    b = FileTools.renameFile(tempdir + myfiles[i],
                                                             tempdestdir + tempdestname);
                                    if (b == false)
                                        {
                                        if (returnvalue == 0)
                                            {
                                            // Only the first returnvalue
                                            returnvalue = -87;
                                            logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                        "CMD File Utilities from datasource",
                                                        "Failed to rename '" +
                                                        tempdir +
                                                        myfiles[i] +
                                                        "' to '" +
                                                        tempdestdir +
                                                        tempdestname +
                                                        "'.",
                                                        null);
                                            }
                                        }
                                    else
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Renamed '" + tempdir +
                                                    myfiles[i] + "' to '" +
                                                    tempdestdir +
                                                    tempdestname + "'.",
                                                    null);
                                        }
                                    }
                                }

                            break;
                            }
                        // Delete failures do not stop the loop; the first one sets -62 and is
                        // logged, later ones are neither logged nor change the code.
                        case 2:   // delete
                            {
                            for (i = 0; i < myfiles.length; i++)
                                {
                                final int deleteResult = FileTools.deleteFile(tempdir + myfiles[i]);
                                if (deleteResult != 0)
                                    {
                                    if (returnvalue == 0)
                                        {
                                        // Only the first returnvalue
                                        returnvalue = -62;
                                        logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Failed to delete '" +
                                                    tempdir + myfiles[i] +
                                                    "'.", null);
                                        }
                                    }
                                else
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "Deleted '" +
                                                tempdir +
                                                myfiles[i] +
                                                "'.",
                                                null);
                                    }
                                }
                            break;
                            }
                        // Copy follows the same rule: all files are tried and the first failure
                        // sets -61.
                        case 3:   // copy
                            {
                            if (tempdestname.equals(""))   // keep same file names
                                {
                                for (i = 0; i < myfiles.length; i++)
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "copy:" +
                                                tempdir + myfiles[i] +
                                                "->" +
                                                tempdestdir + myfiles[i],
                                                null);

                                    b = FileTools.copyFile(tempdir + myfiles[i],
                                                           tempdestdir + myfiles[i]);
                                    if (b == false)
                                        {
                                        if (returnvalue == 0)
                                            {
                                            // Only the first returnvalue
                                            returnvalue = -61;
                                            logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                        "CMD File Utilities from datasource",
                                                        "Failed to copy '" +
                                                        tempdir +
                                                        myfiles[i] +
                                                        "' to '" +
                                                        tempdestdir +
                                                        myfiles[i] +
                                                        "'.",
                                                        null);
                                            }
                                        }
                                    else
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Copied '" + tempdir + myfiles[i] + "' to '" + tempdestdir + myfiles[i] + "'.",
                                                    null);
                                        }
                                    }
                                }
                            else   // every file gets the given destination name
                                {
                                for (i = 0; i < myfiles.length; i++)
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "copy:" + tempdir + myfiles[i] + "->" + tempdestdir + tempdestname,
                                                null);

                                    b = FileTools.copyFile(tempdir + myfiles[i],
                                                           tempdestdir + tempdestname);
                                    if (b == false)
                                        {
                                        if (returnvalue == 0)
                                            {
                                            // Only the first returnvalue
                                            returnvalue = -61;
                                            logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                        "CMD File Utilities from datasource",
                                                        "Failed to copy '" +
                                                        tempdir +
                                                        myfiles[i] +
                                                        "' to '" +
                                                        tempdestdir +
                                                        tempdestname +
                                                        "'.",
                                                        null);
                                            }
                                        }
                                    else
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Copied '" +
                                                    tempdir +
                                                    myfiles[i] +
                                                    "' to '" +
                                                    tempdestdir +
                                                    tempdestname +
                                                    "'.",
                                                    null);
                                        }
                                    }
                                }
                            break;
                            }
                        // Zip builds one archive per record from that record's matches; types 4,
                        // 6, 10 and 13 have no case here, so in this mode they do only the lookup.
                        case 5:   // zip
                            {
                            // The lookup above already skipped records without files, so myfiles
                            // is never empty at this point.
                            if (myfiles.length < 1)
                                {
                                if (returnvalue == 0)
                                    {
                                    // Only the first returnvalue
                                    returnvalue = -76;
                                    logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                "CMD File Utilities from datasource",
                                                "No matching files found in '" +
                                                tempdir +
                                                "'.",
                                                null);
                                    }
                                // continue here and in the branches below jumps to the next audit
                                // record, not only out of the switch.
                                continue;
                                }
                            try   // Zipping
                                {
                                for (i = 0; i < myfiles.length; i++)
                                    {
                                    // Entries become full paths from the raw source dir of the
                                    // record plus "/", the same as in runUtil's zip.
                                    myfiles[i] = tempsourcedir + "/" + myfiles[i];
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "Zipping file:" + myfiles[i],
                                                null);
                                    }
                                // An archive from an earlier record at the same path is deleted
                                // before this record writes its own.
                                FileTools.deleteFile(tempdestdir + tempdestname);
                                outstream = new FileOutputStream(tempdestdir + tempdestname);
                                boolean bb = FileTools.createZip(myfiles, outstream);
                                outstream.close();
                                if (!bb)
                                    {
                                    if (returnvalue == 0)
                                        {
                                        // Only the first returnvalue
                                        returnvalue = -60;
                                        logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Failed to create .zip file '" +
                                                    tempdestdir + tempdestname + "'",
                                                    null);
                                        }
                                    // A failed zip skips the deleteinput step and moves on to the
                                    // next record.
                                    continue;
                                    }
                                if ((this.message != null) &&
                                    (this.message.toLowerCase().equals("deleteinput")))
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "Deleting input files ...",
                                                null);
                                    for (i = 0; i < myfiles.length; i++)
                                        {
                                        FileTools.deleteFile(myfiles[i]);
                                        }
                                    }
                                }
                            catch (final Exception e)
                                {
                                if (outstream != null)
                                    {
                                    try
                                        {
                                        outstream.close();
                                        }
                                    catch (final Exception ex)
                                        {
                                        }
                                    }
                                // The code is set only if none was stored yet, but the log line
                                // below always carries the current code, which may come from an
                                // earlier record.
                                if (returnvalue == 0)
                                    {
                                    // Only the first returnvalue
                                    returnvalue = -60;
                                    }
                                logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                            "CMD File Utilities from datasource",
                                            "Exception during zip creation",
                                            e);
                                continue;
                                }

                            break;
                            }
                        // The limit is parsed again for each record, and an unparsable message
                        // returns -55 at the first record that has files.
                        case 9:   // compare file size
                            {

                            int comparesize = 0;

                            try
                                {
                                comparesize = Integer.parseInt(this.message);
                                }
                            catch (final NumberFormatException e)
                                {
                                logging.Log(3, 0, "JCCORE", 113, 16, 271,
                                            "CMD File Utilities from datasource",
                                            "Wrong number for file size check command",
                                            e);

                                return -55;
                                }

                            for (i = 0; i < myfiles.length; i++)
                                {
                                long filesize = FileTools.fileSize(tempdir + myfiles[i]);

                                // A small enough file returns 0 at once. Otherwise, after this
                                // record's check, the exit code is set to 1.
                                if (filesize <= comparesize)
                                    {
                                    // Any small enough file returns 0 at once, dropping earlier
                                    // error codes and leaving the remaining records unprocessed.
                                    returnvalue = 0;
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "The file size of '" +
                                                tempdir +
                                                myfiles[i] +
                                                "' is less then or equal to  " +
                                                comparesize +
                                                " bytes. " +
                                                "Returning " + returnvalue + "...",
                                                null);

                                    return returnvalue;
                                    }
                                }

                            // Overwrites whatever earlier records stored; with limit 1024, a
                            // record of 2000-byte files sets 1, yet a later record holding a
                            // 500-byte file still returns 0.
                            returnvalue = 1;

                            logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                        "CMD File Utilities from datasource",
                                        "The selected files in '" +
                                        tempdir + "' are greater then " +
                                        comparesize + " bytes. Returning " + returnvalue + "...",
                                        null);

                            break;
                            }
                        // Move by copy and delete uses the same keep-going rule as move, and the
                        // first failure sets -87.
                        case 11:   // move by copy and delete
                            {
                            if (tempdestname.equals(""))   // keep same file names
                                {
                                for (i = 0; i < myfiles.length; i++)
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "move:" + tempdir + myfiles[i] + "->" + tempdestdir + myfiles[i],
                                                null);

                                    b = FileTools.renameFileByCopyDel(tempdir + myfiles[i],
                                                                      tempdestdir + myfiles[i]);
                                    if (b == false)
                                        {
                                        if (returnvalue == 0)
                                            {
                                            // Only the first returnvalue
                                            returnvalue = -87;
                                            logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                        "CMD File Utilities from datasource",
                                                        "Failed to rename '" + tempdir + myfiles[i] + "' to '" + tempdestdir + myfiles[i] + "'.",
                                                        null);
                                            }
                                        }
                                    else
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Renamed '" + tempdir + myfiles[i] + "' to '" + tempdestdir + myfiles[i] + "'.",
                                                    null);
                                        }
                                    }
                                }
                            else   // every file gets the given destination name
                                {
                                for (i = 0; i < myfiles.length; i++)
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "move2:" + tempdir + myfiles[i] + "->" + tempdestname,
                                                null);

                                    b = FileTools.renameFileByCopyDel(tempdir + myfiles[i],
                                                                      tempdestdir + tempdestname);
                                    if (b == false)
                                        {
                                        if (returnvalue == 0)
                                            {
                                            // Only the first returnvalue
                                            returnvalue = -87;
                                            logging.Log(3, 0, "JCCORE", 113, returnvalue, 271,
                                                        "CMD File Utilities from datasource",
                                                        "Failed to rename '" +
                                                        tempdir + myfiles[i] + "' to '" + tempdestdir + tempdestname + "'.",
                                                        null);
                                            }
                                        }
                                    else
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Renamed '" + tempdir + myfiles[i] + "' to '" + tempdestdir + tempdestname + "'.",
                                                    null);
                                        }
                                    }
                                }

                            break;
                            }
                        // Each file is validated and the loop carries on after a failure.
                        case 12:   // xml validation
                            {
                            for (i = 0; i < myfiles.length; i++)
                                {
                                try
                                    {
                                    if ((tempdestname != null) && (tempdestname.length() != 0))
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Validating '" +
                                                    tempdir +
                                                    myfiles[i] +
                                                    "' with destination '" +
                                                    tempdestdir +
                                                    tempdestname +
                                                    "'...",
                                                    null);
                                        DomEngine de = new DomEngine();
                                        de.validateXml(new FileInputStream(tempdir + myfiles[i]),
                                                       true,
                                                       true,
                                                       tempdestdir +
                                                       tempdestname);
                                        }
                                    else
                                        {
                                        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                    "CMD File Utilities from datasource",
                                                    "Validating '" +
                                                    tempdir +
                                                    myfiles[i] +
                                                    "' without destination...",
                                                    null);
                                        DomEngine de = new DomEngine();
                                        de.validateXml(new FileInputStream(tempdir + myfiles[i]),
                                                       true,
                                                       true,
                                                       null);
                                        }
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "Validation done.",
                                                null);

                                    }
                                catch (final ExceptionDomEngine e)
                                    {
                                    logging.Log(3, 0, "JCCORE", 113, 665, 271,
                                                "CMD File Utilities from datasource",
                                                "Error xml file validating: " +
                                                "filename: " +
                                                tempdir +
                                                myfiles[i],
                                                e);

                                    // Unlike the other cases this assigns the code directly, so a
                                    // later failing file or record replaces any earlier code,
                                    // including codes from other steps.
                                    returnvalue = -54;
                                    }
                                catch (final FileNotFoundException e)
                                    {
                                    logging.Log(3, 0, "JCCORE", 113, 6, 271,
                                                "CMD File Utilities from datasource",
                                                "file not found filename: " +
                                                tempdir + myfiles[i],
                                                null);

                                    returnvalue = -76;
                                    }
                                }

                            break;
                            }
                        }

                    // Encoding conversion (7 = character encoding, 8 = xml character encoding)
                    if (((this.utiltype == 7) ||
                         (this.utiltype == 8)) &&
                        (src_encoding != null) &&
                        (src_encoding.length() > 0) &&
                        (trg_encoding != null) &&
                        (trg_encoding.length() > 0) &&
                        (!src_encoding.equals(trg_encoding)))
                        {
                        InputStream instream = null;
                        OutputStream foutstream = null;
                        String infile = "";
                        String outfile = "";
                        // The same per-file conversion as in runUtil, run once for each record
                        // over that record's matches and output paths.
                        for (i = 0; i < myfiles.length; i++)
                            {
                            if (tempdestname.equals(""))
                                {
                                infile = tempdir + myfiles[i];
                                outfile = tempdestdir + myfiles[i];
                                }
                            else
                                {
                                infile = tempdir + myfiles[i];
                                outfile = tempdestdir + tempdestname;
                                }
                            try
                                {
                                instream = new FileInputStream(infile);
                                if ((this.utiltype == 8) && (trg_xml_encoding == null))
                                    {
                                    throw new Exception("Missing target_xml_encoding_alias extra property");
                                    }
                                foutstream = new FileOutputStream(outfile);
                                // This line also shows both encodings, before the type-specific
                                // line below.
                                logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                            "CMD File Utilities from datasource",
                                            "convert encoding:" +
                                            infile + "->" +
                                            outfile + " : " +
                                            src_encoding +
                                            "->" +
                                            trg_encoding,
                                            null);
                                if (this.utiltype == 7)
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "Convert character encoding on '" +
                                                infile + "' to '" +
                                                outfile + "'.",
                                                null);
                                    EncodeUtil.convertCharacterStream(
                                        instream,
                                        src_encoding,
                                        foutstream,
                                        trg_encoding);
                                    }
                                if ((this.utiltype == 8) &&
                                    (trg_xml_encoding != null))
                                    {
                                    logging.Log(7, 0, "JCCORE", 0, 0, 271,
                                                "CMD File Utilities from datasource",
                                                "Convert XML character encoding on '" +
                                                infile + "' to '" +
                                                outfile + "'.",
                                                null);
                                    EncodeUtil.convertXMLCharacterStream(
                                        instream,
                                        src_encoding,
                                        foutstream,
                                        trg_encoding,
                                        trg_xml_encoding);
                                    }
                                instream.close();
                                foutstream.close();
                                }
                            catch (final Exception e)
                                {
                                final String mm = "ERROR convert stream:" +
                                                  e.getClass().getName() +
                                                  ":" +
                                                  e.getMessage() + ":" +
                                                  infile + "->" +
                                                  outfile;
                                logging.Log(3, 0, "JCCORE", 113, 22, 271,
                                            "CMD File Utilities from datasource", mm, e);
                                // The first conversion failure across all records sets -98 only if
                                // no other code is stored yet.
                                if (returnvalue == 0)
                                    {
                                    // Only the first returnvalue
                                    returnvalue = -98;
                                    }
                                try
                                    {
                                    instream.close();
                                    foutstream.close();
                                    }
                                catch (final Exception eee)
                                    {
                                    }
                                }
                            }
                        }

                    } // audits
                }
            } // if auditvector



        // Logged on every call, also when no record was processed.
        logging.Log(7, 0, "JCCORE", 0, 0, 271,
                    "CMD File Utilities from datasource",
                    "END looping datasource for label:" +
                    cmd.getLabel(),
                    null);


        // 0 when every record succeeded or none existed; otherwise the first stored failure,
        // unless the size check or XML validation replaced it.
        return returnvalue;
        }


    /**
     * Add all record data elements to the jobvars table
     * @param jobrunner
     * @param xrecord
     * @param filecounter
     */
    public static void addJobVars(final JCJobRunner jobrunner,
                                  final AuditRecord xrecord,
                                  final int filecounter)
        {
        // variable for filecounter
        jobrunner.jobvars.put("fileutil.filecounter", "" + filecounter);

        // Add record identity (fileutil)
        final String xxauditno = StringTools.padLeft("" + xrecord.getAuditno(), "0", 8);

        // The audit number is passed through StringTools.padLeft with "0" and length 8 before it
        // is stored; the filecounter above is the 1-based position of the record in the
        // datasource.
        jobrunner.jobvars.put("fileutil.auditno", "" + xxauditno);

        // Add normal values as auditrecord.<key> and audit.<key>
        final Hashtable h = xrecord.getAllValues();
        // Records without values still get filecounter and auditno set; only the per-key loop is
        // skipped.
        if ((h == null) || (h.size() < 1))
            {
            return;
            }

        String key = "";
        String value = "";
        // Each key is published twice with the same text, as auditrecord.<key> and audit.<key>;
        // key "name" with value "x.csv" sets both auditrecord.name and audit.name to "x.csv".
        for (final Enumeration e = h.keys(); e.hasMoreElements();)
            {
            key = (String) (e.nextElement());
            // Keys and values are cast to String, so a value of any other type throws
            // ClassCastException.
            value = "" + (String) (h.get(key));
            jobrunner.jobvars.put("auditrecord." + key, "" + value);
            jobrunner.jobvars.put("audit." + key, "" + value);
            }
        }


    }
