/*
 * Runs a mirror command that converts files between XML and MRT content using a database
 * definition fetched by name from a job daemon. runCmd opens a per-session trace log, calls
 * mirror, then pushes the command's audit values to the database. mirror loads the definition and
 * picks between two modes: one file per audit record from the job's data source, or a single input
 * and output file named on the command. For each file, init builds fresh readers, and run feeds
 * one reader into a matching handler that writes the output. The instance fields carry the logger,
 * definition, readers, mirror type and audit record between these calls, so they must run in that
 * order.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.dataunit.DataUnitHandlerInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;
import be.obvovik.jc.dataunit.ExceptionDataUnitReader;
import be.obvovik.jc.dutools.MrtToXmlDataUnitHandler;
import be.obvovik.jc.dutools.XmlToMrtDataUnitHandler;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Logging;

import java.util.StringTokenizer;
import java.util.Vector;

public class RunnerCmdXmlMirror implements RunnerCmdInterface {

    /*--- static fields */

    // Version ---------------------------------------------------------------
    public final static String VERSION = "1.0.002 (08/11/2001)";


    // data fields -----------------------------------------------------------
    private DbDef dbdef = null;
    /**
     * Replaced by runCmd with a logger writing to this run's trace file; mirror, run and init all
     * log through it, so runCmd must run before the others.
     */
    private Logging logging = null;
    private transient String dir_trace = null;
    /**
     * Random session id from runCmd; it is stored in the job variables and used in the trace file
     * name.
     */
    private transient long sessionid = (long) 0;
    private transient String tracefile = "";
    /**
     * Never assigned in the shown code; run builds its own handler for each call.
     */
    private DataUnitHandlerInterface datahandler = null;
    private AuditRecord auditrecord = null;
    /**
     * Taken from an "encoding=" entry in the command's extra properties and passed only to the
     * MRT-to-XML handler's init; it stays null when no such entry exists.
     */
    private String encoding = null;
    private transient MRTFileReader mrtreader = null;
    private transient XMLFileReader xmlreader = null;
    /**
     * Public counters: mirrorcount rises once per attempted audit element or once in single-file
     * mode, and mirrorcountfailed once per element that failed.
     */
    public transient int mirrorcount = 0;
    public transient int mirrorcountfailed = 0;
    private transient CmdXmlMirror cmd = null;
    /**
     * Read from the command in mirror and checked again by run: 5 and 7 convert XML to MRT, 6 and
     * 8 convert MRT to XML.
     */
    private transient int mirrortype = 0;
    private transient String rootname = null;

    public RunnerCmdXmlMirror() {

    }

    /**
     * The trace directory and trace file name are joined with no separator, so the directory value
     * must already end with one. The mirror result is returned as-is unless the audit database
     * update throws, in which case -53 is returned instead.
     */
    public int runCmd(CmdAbstract cmd,
                      JCJobRunner jobrunner,
                      be.obvovik.tools.Logging p_logging,
                      be.obvovik.jc.jobmanager.JobRunPrms jobrunprms) {

        int returnvalue = 0;


        //try and create a new sessionid
        dir_trace = jobrunprms.dprops.getCfgDataset().get__datasetremotetrace();
        sessionid = SecurityProvider.nextRandom();
        tracefile = RunnerCmdHelper.getTraceFile("xmir", sessionid, "txt", jobrunprms, cmd);

        //STORE tracefile and sessionid !!!!
        jobrunner.jobvars.put("cmd_sessionid", "" + sessionid);
        jobrunner.jobvars.put("cmd_tracefile", tracefile);

        // instantiate the NEW logger
        logging = Logging.getDefault(new StringBuffer().append(dir_trace).append(tracefile).toString(), cmd.getLogLevel());

        // OK now mirror

        returnvalue = mirror((CmdXmlMirror) cmd, jobrunner, p_logging, jobrunprms);

        try {
            // Runs after mirror, so it writes the audit values that mirror set through
            // setAuditValue for each processed record.
            JCJobRunner.updateAuditRecordsToDB(jobrunprms.session,
                    jobrunprms.datasetname,
                    cmd.newauditvalues,
                    jobrunprms,
                    cmd);

        } catch (Exception e) {

            logging.Log(3,
                    0,
                    "JCCORE",
                    105,
                    228,
                    315,
                    "CMD XMLMirror",
                    "ERROR launching db update:" + e.getClass().getName() + ":" + e.getMessage(),
                    null);
            return -53;

        }

        logging.closeAllPluginResources();

        return returnvalue;
    }

    /**
     * Returns 0 on success and a negative code otherwise: -99 for missing parameters or
     * definition, -1254 for an unknown mirror type or a failed audit status update, -76 when a
     * source file is missing, or the code from run. In audit mode, processing goes on past failed
     * records and the first failure code is kept.
     */
    public int mirror(CmdXmlMirror p_cmd,
                      JCJobRunner jobrunner,
                      be.obvovik.tools.Logging p_logging,
                      be.obvovik.jc.jobmanager.JobRunPrms jobrunprms) {

        JCJob job = jobrunner.calljob;


        // -------------------- SETTING VALIABLES
        cmd = p_cmd;

        rootname = cmd.getRootName();

        // get values from jobrunprms

        jobrunprms.dprops.getCfgDataset().get__datasetremoteaudittmp();
        jobrunprms.dprops.getCfgDataset().get__datasetremotetrace();
        String sessionid = be.obvovik.tools.StringTools.dateToString(new java.util.Date());
        new Logging();
        // -------------------- END OF SETTING VALIABLES

        String props = p_cmd.getExtraProps();
        // Extra properties are ";"-separated tokens. For example "a=1;encoding=UTF-8" gives two
        // tokens, and the second sets encoding to "UTF-8", the text after the first nine
        // characters. If several tokens contain "encoding=", the last one wins.
        StringTokenizer st_token = new StringTokenizer(props, ";");
        String[] tokens = new String[st_token.countTokens()];
        int tokenindex = 0;
        while (st_token.hasMoreTokens() == true) {
            tokens[tokenindex] = st_token.nextToken();
            int index = tokens[tokenindex].indexOf("encoding=");
            if (index > -1) {
                encoding = tokens[tokenindex].substring(9);
            }
            tokenindex++;
        }

        int returnvalue = 0;
        Vector myaudits = null;
        AuditRecord myaudit = null;
        String infile = null;
        int auditno;
        int vsize = 0;
        String ofile = null;
        Object obj = null;

        job.getName();
        mirrortype = cmd.getMirrorType();

        // All of these must be present, because getDbDef and the audit updates depend on them;
        // otherwise the command ends at once with -99 before any file is touched.
        if ((cmd.getDbDef() == null) ||
                (jobrunprms.session == null) ||
                (jobrunprms.dprops == null) ||
                (jobrunprms.jobdaemon == null) ||
                (jobrunprms.jcjob.getName() == null) ||
                (jobrunprms.datasetname == null) ||
                (jobrunprms.usercredentials == null) ||
                (jobrunprms.dbdaemonbindurl == null)) {
            logging.Log(3,
                    0,
                    "JCCORE",
                    125,
                    9,
                    315,
                    "CMD XMLMirror", " some parameters are null ",
                    null);

            logging.Log(7,
                    0,
                    "JCCORE",
                    0,
                    0,
                    315,
                    "CMD XMLMirror",
                    "finished with exitcode -99",
                    null);

            return -99;
        } else {
            // The definition must be set before init runs, because init passes the dbdef field to
            // both readers.
            setDbDef(getDbDef(cmd.getDbDef(), jobrunprms));
            if (dbdef == null) {
                returnvalue = -99;
                logging.Log(3,
                        0,
                        "JCCORE",
                        125,
                        9,
                        315,
                        "CMD XMLMirror", " dbdef=null, ",
                        null);

                logging.Log(7,
                        0,
                        "JCCORE",
                        0,
                        0,
                        315,
                        "CMD XMLMirror",
                        "finished with exitcode " + returnvalue,
                        null);

                return returnvalue;
            }
        }

        String[] myfiles = null;

        // OK BEGIN:

        logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", "mirror begin", null);
        String source_extension;
        String dest_extension;
        String fixfilename = null;
        String sourcedir;
        String destdir;
        int destcontenttype;
        int sourcecontenttype;

        // ----------------------------------------------------------------------------------------
        // use audit-files ??
        // ----------------------------------------------------------------------------------------
        if ((jobrunprms.datasource != null) && (jobrunprms.datasource.size() > 0)) {
            myaudits = jobrunprms.datasource;
            vsize = myaudits.size();

            // Fixes the source and destination content types once for the whole batch. These types
            // choose both the file extensions and the remote directories for each record.
            if ((mirrortype == 5) || (mirrortype == 7)) {
                sourcecontenttype = Constants.CONTENTTYPE_XML;
                destcontenttype = Constants.CONTENTTYPE_MRT;
            } else if ((mirrortype == 6) || (mirrortype == 8)) {
                sourcecontenttype = Constants.CONTENTTYPE_MRT;
                destcontenttype = Constants.CONTENTTYPE_XML;
            } else {
                logging.Log(3,
                        0,
                        "JCCORE",
                        125,
                        300,
                        315,
                        "CMD XMLMirror", "incorrect mirrortype",
                        null);

                logging.Log(7,
                        0,
                        "JCCORE",
                        0,
                        0,
                        315,
                        "CMD XMLMirror",
                        "finished with exitcode " + returnvalue,
                        null);
                return -1254;
            }

            source_extension = jobrunprms.dprops.getFileExtensionForContentType(sourcecontenttype);
            dest_extension = jobrunprms.dprops.getFileExtensionForContentType(destcontenttype);

            // mirrorcount is raised for every element, including null ones, which are skipped
            // without counting a failure or touching returnvalue.
            for (int auditindex = 0; auditindex < vsize; auditindex++) {
                mirrorcount++;
                obj = myaudits.elementAt(auditindex);
                if (obj != null) {
                    myaudit = (AuditRecord) obj;
                    auditno = myaudit.getAuditno();

                    logging.Log(7, 0, "JCCORE",
                            0,
                            0,
                            315, "CMD XMLMirror",
                            "trying to mirror auditno:" + auditno + " #" + (auditindex + 1) + "/" + vsize,
                            null);

                    if ((mirrortype == 7) || (mirrortype == 8)) {
                        // The source directory comes from the remote directory for the source type
                        // and the destination directory from the one for the destination type,
                        // both keyed by the audit number and the dataset's audit file tree
                        // setting.
                        sourcedir = jobrunprms.dprops.getRemoteDirForContentType(sourcecontenttype, true, auditno, true, jobrunprms.dprops.getCfgDataset().get__auditfiletree());
                        destdir = jobrunprms.dprops.getRemoteDirForContentType(destcontenttype, false, auditno, true, jobrunprms.dprops.getCfgDataset().get__auditfiletree());
                    } else {
                        sourcedir = jobrunprms.dprops.getRemoteDirForContentType(sourcecontenttype, true, auditno, true, jobrunprms.dprops.getCfgDataset().get__auditfiletree());
                        destdir = jobrunprms.dprops.getRemoteDirForContentType(destcontenttype, false, auditno, true, jobrunprms.dprops.getCfgDataset().get__auditfiletree());
                    }

                    sourcedir = be.obvovik.tools.FileTools.fixDir(sourcedir);
                    destdir = be.obvovik.tools.FileTools.fixDir(destdir);

                    // file mask: zero-padded auditno with any extension
                    fixfilename = be.obvovik.tools.StringTools.padLeft(new Integer(auditno).toString(), "0", 8);
                    fixfilename = new StringBuffer().append(fixfilename).append(".*").toString();

                    myfiles = be.obvovik.tools.FileTools.getFiles(sourcedir, fixfilename, false);

                    // When no file matches, the record is marked failed: status 144 if its current
                    // status is below 400, otherwise 446. The loop then moves on. An exception
                    // while setting the status ends the whole command with -1254.
                    if ((myfiles == null) || (myfiles.length < 1)) {
                        mirrorcountfailed++;
                        returnvalue = -76;
                        logging.Log(3,
                                0,
                                "JCCORE",
                                125,
                                6,
                                315,
                                "CMD XMLMirror",
                                "no sourcefiles found for auditno:" + auditno + ", mask=" + sourcedir + fixfilename,
                                null);

                        try {

                            if (myaudit.getStatus() < 400) {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "144");

                            }
                            //now set status for errorfiles
                            else {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "446");

                            }

                        } catch (Exception uu) {
                            uu.printStackTrace();
                            return -1254;

                        }
                        continue;
                    }

                    fixfilename = null;

                    // Several files may share the audit number, so the first one whose extension
                    // equals the source content type's extension is taken. For example,
                    // "00000042.<source ext>" is picked over "00000042.log".
                    for (int fileindex = 0; fileindex < myfiles.length; fileindex++) {
                        if (myfiles[fileindex].endsWith("." + source_extension) == true) {
                            fixfilename = myfiles[fileindex];
                            break;
                        }
                    }

                    // Matching files exist but none has the source extension. The record is
                    // handled just like the no-file case above, with the same -76 code and status
                    // values.
                    if (fixfilename == null) {
                        mirrorcountfailed++;
                        returnvalue = -76;
                        logging.Log(3,
                                0,
                                "JCCORE",
                                125,
                                6,
                                315,
                                "CMD XMLMirror",
                                "no sourcefiles found for auditno:" + auditno + ", mask=" + sourcedir + fixfilename,
                                null);

                        try {

                            if (myaudit.getStatus() < 400) {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "144");

                            }
                            //now set status for errorfiles
                            else {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "446");

                            }
                        } catch (Exception uu) {
                            uu.printStackTrace();
                            return -1254;
                        }

                        continue;
                    }

                    infile = new StringBuffer().append(sourcedir).append(fixfilename).toString();

                    // The output name is the destination directory, the padded audit number, the
                    // definition name from the command and the destination extension, for example
                    // "00000042.<dbdef>.<dest ext>".
                    ofile = new StringBuffer().append(destdir).
                            append(be.obvovik.tools.StringTools.padLeft(new Integer(auditno).toString(), "0", 8)).
                            append(".").append(cmd.getDbDef()).append(".").append(dest_extension).toString();

                    // Fresh readers are built for every record, so no reader state carries from
                    // one file to the next. Both readers get the same input, and run uses only the
                    // one that fits the mirror type.
                    init();
                    mrtreader.setInputFileName(infile);
                    xmlreader.setInputFileName(infile);

                    //----------------------------
                    logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", new StringBuffer().append("---Mirroring files: ").append(sessionid).append(" ").append(be.obvovik.tools.StringTools.currentDateTime()).append(" ---").toString(), null);
                    //----------------------------
                    logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", new StringBuffer().append("Input file:\t").append(jobrunner.substituteKeywords(infile, 0)).toString(), null);
                    logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", new StringBuffer().append("Output file:\t").append(ofile).toString(), null);

                    // The audit record is handed to run, which stores it for the MRT-to-XML
                    // handler only when the command asks for audits to be added.
                    int runresult = run(ofile, myaudit);

                    try {

                        // On success the status becomes 143, or 445 when the record's status was
                        // already 400 or above. On failure it becomes 144 or 446 by the same rule.
                        if (runresult == 0) {
                            if ((myaudit.getStatus()) < 400) {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "143");

                            } //now set status for errorfiles
                            else {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "445");
                            }


                        } else {
                            mirrorcountfailed++;

                            if (myaudit.getStatus() < 400) {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "144");

                            }
                            //now set status for errorfiles
                            else {
                                JCJobRunner.setAuditValue(cmd, new Integer(myaudit.getAuditno()), "status", "446");
                            }
                            // Keeps the first failure code. A later -76 from a missing file still
                            // overwrites it, because those branches assign returnvalue
                            // unconditionally.
                            if (returnvalue == 0) {
                                returnvalue = runresult;
                            }
                        }
                    } catch (Exception uu) {
                        uu.printStackTrace();
                        return -1254;
                    }
                } // process audit

            } // nextaudit

            // Returns 0 only if every non-null record was converted.
            return returnvalue;
        } else {
            // ----------------------------------------------------------------------------------------
            // files defined in command
            // ----------------------------------------------------------------------------------------
            init();
            // Single-file mode: keywords in the command's input and output names are resolved by
            // the job runner before use, and no audit statuses are changed.
            mrtreader.setInputFileName(jobrunner.substituteKeywords(cmd.getInputFileName(), 0));
            xmlreader.setInputFileName(jobrunner.substituteKeywords(cmd.getInputFileName(), 0));
            // define out file
            String out = jobrunner.substituteKeywords(cmd.getOutputFileName(), 0);
            //---------------------
            logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", new StringBuffer().append("---Mirroring files: ").append(sessionid).append(" ").append(be.obvovik.tools.StringTools.currentDateTime()).append(" ---").toString(), null);
            //---------------------
            logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", new StringBuffer().append("Input file:\t").append(jobrunner.substituteKeywords(cmd.getInputFileName(), 0)).toString(), null);
            logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", new StringBuffer().append("Output file:\t").append(out).toString(), null);
            // run
            returnvalue = run(out, null);

            mirrorcount++;
            if (returnvalue != 0) {
                mirrorcountfailed++;
            }

            logging.Log(7, 0, "JCCORE", 0, 0, 315, "CMD XMLMirror", new StringBuffer().append("finished with exitcode ").append(returnvalue).toString(), null);
            return returnvalue;
        }


    }

    /**
     * Converts one input file into outputfile_ with the reader and handler pair chosen by
     * mirrortype. It returns 0 on success, -701 if the reader threw, -71 if the handler threw, and
     * -1254 for an unknown type. Only these two exception types are caught; any other exception
     * propagates to the caller.
     */
    private int run(String outputfile_, AuditRecord auditrecord_) {

        // When add-audit is off, the auditrecord field keeps whatever it held before, and it is
        // still passed to the MRT-to-XML handler below.
        if (cmd.get__addaudit() == true) {
            setAuditRecord(auditrecord_);
        }

        // XML-to-MRT path: the XML reader drives an XmlToMrtDataUnitHandler that writes the output
        // file using the definition. It takes no root name, terminator, encoding or audit record.
        if ((mirrortype == 5) || (mirrortype == 7)) {
            XmlToMrtDataUnitHandler recordhandler = new XmlToMrtDataUnitHandler();
            recordhandler.setLogging(logging);
            recordhandler.setOutputFileName(outputfile_);
            recordhandler.setDbDef(dbdef);
            int result = 0;
            int errorresult = 0;

            try {


                try {
                    // The reader and handler must both be initialised before run pushes data units
                    // from the reader into the handler.
                    xmlreader.initReader();
                    recordhandler.setLogging(logging);

                    recordhandler.init();

                    xmlreader.run((DataUnitHandlerInterface) recordhandler);

                } catch (ExceptionDataUnitReader e) {
                    logging.Log(3,
                            0,
                            "JCCORE",
                            125,
                            220,
                            316,
                            "CMD XMLMirror run",
                            "ExceptionDataUnitReader, " + e.getMessage(),
                            e);
                    result = -701;
                } catch (ExceptionDataUnitHandler ee) {
                    logging.Log(3,
                            0,
                            "JCCORE",
                            125,
                            222,
                            316,
                            "CMD XMLMirror run",
                            "ExceptionDataUnitHandler, " + ee.getMessage(),
                            ee);
                    errorresult = -71;
                }
            } finally {
                // The reader is finalised on every path, including after an exception. A failure
                // here is only logged and does not change the result.
                try {
                    xmlreader.finalizeReader();
                } catch (Exception e1) {
                    logging.Log(3, 0, "JCCORE", 125, 22, 316, "CMD XMLMirror run", new StringBuffer().append("Exception while calling mrtreader.finalizeReader() ").append(e1.getMessage()).toString(), e1);
                }
            }
            // Only one of result and errorresult can be non-zero, since a single catch runs per
            // call; a reader failure is checked first.
            if (result != 0) return result;
            if (errorresult != 0) return errorresult;

        } else if ((mirrortype == 6) || (mirrortype == 8)) {
            // MRT-to-XML path: the handler also takes the command's root name, record terminator,
            // the stored audit record, and the encoding from the extra properties, which its init
            // receives.
            MrtToXmlDataUnitHandler recordhandler = new MrtToXmlDataUnitHandler();
            recordhandler.setLogging(logging);
            recordhandler.setOutputFileName(outputfile_);
            recordhandler.setDbDef(dbdef);
            recordhandler.setRootName(rootname);
            recordhandler.setRecordTerminator(cmd.getTerminator());
            recordhandler.setAuditRecord(auditrecord);

            int result = 0;
            int errorresult = 0;

            try {


                try {

                    mrtreader.initReader();
                    recordhandler.setLogging(logging);

                    recordhandler.init(encoding);

                    mrtreader.run((DataUnitHandlerInterface) recordhandler);

                } catch (ExceptionDataUnitReader e) {
                    logging.Log(3,
                            0,
                            "JCCORE",
                            125,
                            220,
                            316,
                            "CMD XMLMirror run",
                            "ExceptionDataUnitReader, " + e.getMessage(),
                            e);
                    result = -701;
                } catch (ExceptionDataUnitHandler ee) {
                    logging.Log(3,
                            0,
                            "JCCORE",
                            125,
                            222,
                            316,
                            "CMD XMLMirror run",
                            "ExceptionDataUnitHandler, " + ee.getMessage(),
                            ee);
                    errorresult = -71;
                }
            } finally {
                try {
                    // Finalising the MRT reader runs here as well, whatever happened in the try
                    // block.
                    mrtreader.finalizeReader();
                } catch (Exception e1) {
                    logging.Log(3, 0, "JCCORE", 125, 22, 316, "CMD XMLMirror run", new StringBuffer().append("Exception while calling mrtreader.finalizeReader() ").append(e1.getMessage()).toString(), e1);
                }
            }
            if (result != 0) return result;
            if (errorresult != 0) return errorresult;

        } else {

            logging.Log(3,
                    0,
                    "JCCORE",
                    125,
                    300,
                    316,
                    "CMD XMLMirror run",
                    "Unknown mirror type, " + mirrortype,
                    null);

            return -1254;

        }
        return 0;

    }

    /**
     * Loads the named definition through the job daemon. It returns null when the session,
     * properties or daemon are missing, or when the lookup does not return exactly one non-null
     * object. Otherwise it returns the result of cloneIt, initialised, rather than the object that
     * was fetched.
     */
    private DbDef getDbDef(String dbdefname, JobRunPrms jobrunprms) {
        DbDef ddd = null;
        Object obj = null;
        String tempfilename = "";

        if (obj == null) {
            // try to call a daemon !!

            Vector objectnames = new Vector();
            if ((jobrunprms.session == null) ||
                    (jobrunprms.dprops == null) ||
                    (jobrunprms.jobdaemon == null)) {
                return null;
            }

            objectnames.addElement(dbdefname);

            // Describes the lookup: objects of type DbDef in the job's dataset, reached through
            // the database daemon's bind URL.
            ObjectInfo oi = new ObjectInfo(DbDef.class,
                    jobrunprms.datasetname,
                    "",
                    jobrunprms.dbdaemonbindurl);



            Vector vvv = cmd.getDBObjects(jobrunprms.jobdaemon,
                    objectnames, oi, jobrunprms.session, 9, "CmdXmlMirror", true);

            if ((vvv == null) || (vvv.size() != 1) || (vvv.elementAt(0) == null)) {
                return null;
            }
            obj = vvv.elementAt(0);
            ddd = (DbDef) obj;
            ddd = (DbDef) ddd.cloneIt(9, null, null);
            ddd.init();

        }

        return ddd;
    }

    /**
     * Creates both readers and gives them the current definition and logger. It must run after
     * setDbDef, or the readers would get a null definition.
     */
    private void init() {
        mrtreader = new MRTFileReader();
        xmlreader = new XMLFileReader();
        mrtreader.setDbDef(dbdef);
        xmlreader.setDbDef(dbdef);
        mrtreader.setLogging(logging);
        xmlreader.setLogging(logging);
    }

    private void setAuditRecord(AuditRecord audit) {
        auditrecord = audit;
    }

    private AuditRecord getAuditRecord() {
        return auditrecord;
    }

    private void setDbDef(DbDef dbdefref) {
        dbdef = dbdefref;
    }

}
