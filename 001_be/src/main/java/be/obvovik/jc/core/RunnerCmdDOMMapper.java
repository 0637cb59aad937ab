/*
 * Runs a job's DOM mapping step over the selected audits and answers the callbacks that
 * stylesheets make during mapping. runCmd opens the trace logger; runnow loads interchanges,
 * senders, receivers and mapping sets, picks each audit's sets (a fixed name, or per audit from
 * interchange properties or a connect script) and passes the audit to runMapping or
 * runAllMappingsets. These lock the audit, parse its input file by the set's input type, send the
 * DOM through each mapping's stylesheet to EDI, MRT or XML output, then write status and trace
 * values back. Fields hold the current audit, set and mapping index, so getKeyword, setKeyword and
 * runFunction act on the audit being mapped.
 */
package be.obvovik.jc.core;
import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.NoTransactionInProgressException;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.OptimizedZipTools;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.XslFoInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * 
 * Generic dom mapping cmd inside the jobcontroller.
 * The cmd picks up the dommappingsets to use for each audit.<br>
 * <br>
 * The dommappingsets of an audit are taken from properties of its interchange:<br>
 * 1) property 17029 - references an XSLconnect script which is executed by a RunnerCmdConnect
 *     for the audit. The output of that script should be a collection of dommapping-set objects.<br>
 * 2) property 17015 - up to 4 dommapping-set names, with property 17016 optionally listing
 *     the allowed dommappings (separated by ';') for each of these sets.<br>
 * If the first one gives no sets, the second one is used.
 * 
 * During runcmd, you can provide some 'extra props' into the cmd:
 * <b>insertlinkedauditcommunityobjects</b>: must contain 'true' to switch this flag on in the child
 * cmdconnect that executes the xsl-connect script selecting the dommapping sets.<br>
 * <b>JPropsMode</b>: overrides the prop mode of that child cmdconnect.<br>
 *
 * Runs a DOM mapping step and acts as the extension-call target passed to the XSL engine: it serves
 * the mapper's keyword lookup and update, function calls and conversion tables, and queues,
 * commits and queries message records. State fields are filled per mapping by the
 * get_*_Parameters methods and reused by later steps.
 */
public class RunnerCmdDOMMapper implements RunnerCmdInterface, LiaisonCallingProgram {

    /**
     * Marker searched for anywhere in a mapping's transform misc4 after lowercasing it; when
     * found, doc2XML keeps the intermediate XML it fed to the XSL-FO renderer instead of deleting
     * it. The constant is lowercased once here so the comparison against the lowercased misc4
     * matches.
     */
    private final static String RETAIN_XSLFO = "retain-xslfo".toLowerCase();

    /**
     * Prefix of a mapping's transform misc1 that switches doc2XML into XSL-FO rendering. The text
     * after the prefix is both the render type handed to the processor and the output file
     * extension, so "xslfo=pdf" (or "XSLFO=PDF", since misc1 is lowercased) renders to a file
     * ending in ".pdf".
     */
    private final static String XSLFO_EQUALS = "xslfo=".toLowerCase();

    /**
     * Written to the trace log at the start of runnow so a trace shows which runner build produced
     * it.
     */
    public final static String VERSION = "1.2.001 (10/03/2010)";

    /**
     * Interchange individuals keyed by their own name, each linked to its InterchangeType by
     * getInterchanges. runnow looks up the audit's interchange here, getDOMMappingSetNames reads
     * its properties, and getKeyword serves "intchg." names from it.
     */
    private transient Hashtable intchg_table = null; // cache of the interchanges

    /**
     * Sender objects keyed by sender name, filled once per run by getSenders and read only by
     * getKeyword for "sender." names.
     */
    private transient Hashtable sender_table = null;

    /**
     * Receiver objects keyed by receiver name, filled by getReceivers and read by getKeyword for
     * "receiver." names.
     */
    private transient Hashtable receiver_table = null;

    /**
     * Full DOMMappingSet definitions fetched from the server, keyed by set name. runMapping and
     * runAllMappingsets resolve set names here; a name missing from this table makes the audit
     * fail with -93.
     */
    private transient Hashtable mapset_table = null;

    /**
     * Per-run trace logger created by runCmd and closed in its finally block. Every other method
     * logs through this field, so it must be set before runnow or any helper runs.
     */
    private transient Logging logging = null; // debug logging

    /**
     * Input EDI message structure for the current set, stored by get_EDI_IN_Parameters and handed
     * to the EdiEnvironment. getEdiMstruc also returns it again, without a server call, when the
     * same name and directory are asked for.
     */
    private transient EdiMessageStructure in_mstruc = null; // current edi message structure for mapping

    /**
     * Output EDI message structure stored by get_EDI_OUT_Parameters and passed to Dom2EDI; like
     * in_mstruc it doubles as a one-entry cache in getEdiMstruc.
     */
    private transient EdiMessageStructure out_mstruc = null;

    /**
     * Directory the cached in_mstruc came from; getEdiMstruc reuses the cached structure only when
     * both the name and this directory match the request.
     */
    private transient String in_mstruc_dirname = ""; // directory name of input
                                                     // message structure

    private transient String out_mstruc_dirname = ""; // directory name of
                                                      // output message structure

    private transient DbDef out_dbdef = null;

    /**
     * Input record definition for MRT input, stored by get_MRT_IN_Parameters and used by
     * convertMRT2Dom; getDbDef reuses it when exactly this name is asked for again.
     */
    private transient DbDef in_dbdef = null;

    /**
     * EDI standards fetched once by getEdiStandards and kept for the rest of the run. While this
     * is null or empty, get_EDI_IN_Parameters returns false and EDI input sets fail with -99.
     */
    private transient EdiStandard[] available_standards = null; // available EDI standards

    /**
     * Trace directory of the dataset, normalised with fixDir; trace file names and the EDI segment
     * log are appended to it.
     */
    private transient String dir_trace = null; // tracedir

    /**
     * Conversion rules handed to writeMRT_from_xmlstream; getDbDef replaces the instance with a
     * new one on each call, cache hits included.
     */
    private transient DbDefConversionRules dbdefrules = null;

    // store loaded conversion tables in a hashtable, so we don't have to re-load them
    private transient Hashtable conversiontables = new Hashtable(5);

    /**
     * The audit being mapped. runnow and runFixedInputFiles set it before each mapping, runMapping
     * and runAllMappingsets swap in the freshly locked copy, and the stylesheet callbacks
     * (keywords, messages) read it. In fixed input mode it is a temporary record with audit number
     * -1.
     */
    private transient AuditRecord xcurrentrecord = null; // current audit

    /**
     * Set whose mappings are running, assigned just before run_edi2XXX, run_mrt2XXX or
     * run_xml2XXX; getKeyword reads it for "dommapset." names and for mappingoutputindex.
     */
    private transient DOMMappingSet xcurrentdommapset = null; // current dommapping

    /**
     * Messages added by the addmsg callback for the current audit, not yet in the database. runnow
     * and runFixedInputFiles start a new Vector per audit, so messages never carry over between
     * audits.
     */
    private transient Vector current_msgs = new Vector();

    /**
     * Pending message updates from updatemsg, keyed by the MessageRecord name built from audit and
     * message number, so a second update of the same message replaces the first before commitmsgs
     * applies them.
     */
    private transient Hashtable current_update_msgs = new Hashtable(10);

    /**
     * Writer options for Dom2EDI, rebuilt by get_EDI_OUT_Parameters for every EDI output mapping.
     */
    private transient Properties edi_out_props = null;

    // run single mapping set on single fixed file
    private transient boolean is_fixed_inputset = false;

    /**
     * Full path of the fixed input file being mapped; getAuditFile returns it in place of any
     * audit path while is_fixed_inputset is true.
     */
    private transient String fixed_filename = "";

    /**
     * Bare file name of the fixed input; getOutputFile builds fixed-mode output names from it, for
     * example "in.xml" with count 2 and XML output gives "in.xml.dom.2.xml" in fixed_outdir.
     */
    private transient String fixed_simple_filename = ""; // not including path

    /**
     * Input directory of the fixed run after DatasetProperties.fixDir, prefixed to each listed
     * file name.
     */
    private transient String fixed_indir = "";

    /**
     * Output directory used by getOutputFile in fixed input mode.
     */
    private transient String fixed_outdir = "";

    /**
     * The command being run: it supplies the mapping set name, directories, flags and extra
     * properties, and its newauditvalues table collects the audit values that updateAudits writes.
     */
    private transient CmdDOMMapper cmd = null; // the DOMMapping command object

    /**
     * Job runner of this step, used for keyword substitution and for "job." and "system."
     * variables in getKeyword.
     */
    private transient JCJobRunner jobrunner = null; // a ref to the current mapper item's running jobrunner

    /**
     * Job parameters of this run: session, dataset name, bind URL, job daemon and the selected
     * audits.
     */
    private transient JobRunPrms jobrunprms = null; // the current jobrunprms per execution

    /**
     * Random id of this run; it goes into the trace file name and is published to later steps as
     * the job variable cmd_sessionid.
     */
    private transient long sessionid = 0;

    /**
     * Name of this run's trace file, also stored on every mapped audit as its traceid2 value.
     */
    private transient String tracefile1 = "";

    /**
     * XSL-FO renderer, loaded on first use by getXslFoProcessor and reused for all later renders.
     */
    private transient XslFoInterface foprocessor = null;

    /**
     * True until the first audit has been mapped. The first audit runs inside the transaction
     * already open on the originating session; every later audit starts its own transaction and
     * re-locks its record.
     */
    private transient boolean firstmaprun = true; // decides if we have to use the originating session

    /**
     * Output sizes gathered across the mappings of a run, joined with ";" (for example
     * "edi=1200;edi=845" after two EDI outputs); filesize to put in customvalue 3.
     */
    private transient String dommapresult_filesize = "";

    /**
     * Extra properties of the command, fetched once by getExtraProperties; they are read for
     * status overrides, child connect settings and passed to every stylesheet as parameters.
     */
    private transient Hashtable extraProperties = null; // needed for propertiesprogram

    /**
     * Zero-based position of the running mapping inside its set, set by the run_* loops.
     * getKeyword reports it one-based as mappingid, so the first mapping reads "1".
     */
    private transient int currentmappingid = -1; // index of the currently executing dom mapping in this DOMMappingSet object

    /**
     * Entry point of the step: sets up the trace file and logger, then delegates all work to
     * runnow and returns its code unchanged.
     */
    public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p) {
        int returnvalue = 0;
        // The trace directory comes from the dataset configuration; fixDir normalises it before
        // the trace file name is appended below.
        dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
        dir_trace = FileTools.fixDir(dir_trace);
        // A new random id per run keeps this run's trace file name apart from other runs.
        sessionid = SecurityProvider.nextRandom();
        tracefile1 = RunnerCmdHelper.getTraceFile("dom", sessionid, "txt", p, cmd);
        // Both values are published as job variables so later steps of the job can find this run's
        // trace.
        jobrunner.jobvars.put("cmd_sessionid", "" + sessionid);
        jobrunner.jobvars.put("cmd_tracefile", tracefile1);
        // The logger must exist before runnow, because every helper method writes through the
        // logging field.
        logging = Logging.getDefault(dir_trace + tracefile1, cmd.getLogLevel(), p.centralizedlogplugin);

        try {
            // The finally block closes the logger's plugin resources even when runnow throws.
            returnvalue = runnow((CmdDOMMapper) cmd, jobrunner, p_logging, p);
        } finally {
            // must always close the logging
            logging.closeAllPluginResources();
        }
        return returnvalue;
    }

    /**
     * Maps every audit in the job's data source. Control flow: missing session gives -99,
     * fixed-input mode branches off to runFixedInputFiles, no audits gives -82, failing lookups
     * give -93, then one mapping run per audit. The first non-zero audit result becomes the return
     * value, except a job stop which forces -73.
     */
    public int runnow(CmdDOMMapper dommap, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p_jobrunprms) {
        int returnvalue = 0;
        int tempi = 0;
        Object obj = null;
        AuditRecord temprecord = null;
        Vector mappings = null;
        InterchangeIndividual intchg = null;

        // The runner and job parameters are kept in fields because the helpers and the stylesheet
        // callbacks read them instead of taking them as arguments.
        jobrunner = p_jobrunner;
        Hashtable audit_dommap = new Hashtable();

        jobrunprms = p_jobrunprms;

        cmd = dommap;
        DOMMappingSet[] selectedSets = null;
        // Command settings may contain keywords; they are substituted once here, before any audit
        // is selected.
        String mapsetname = jobrunner.substituteKeywords(cmd.getMapSetName(), 0);
        String inputfilesdir = jobrunner.substituteKeywords(cmd.getInfilesDir(), 0);
        String inputfilesmask = jobrunner.substituteKeywords(cmd.getInfilesMask(), 0);
        String outputfilesdir = jobrunner.substituteKeywords(cmd.getOutfilesDir(), 0);

        // A blank set name switches to variable mode, where each audit's sets come from its
        // interchange's properties or from a connect script rather than from the command.
        boolean isVariabledommap = (mapsetname == null || mapsetname.trim().length() == 0);

        logging.Log(7,
                1,
                "JCCORE",
                0,
                0,
                240,
                "CMD dommapper: runnow",
                "DOMMapper running version: " + VERSION,
                null);

        // Every later lookup and transaction goes through this session, so nothing can run without
        // it.
        if (jobrunprms.session == null) {
            logging.Log(3,
                    0,
                    "JCCORE",
                    109,
                    9,
                    240,
                    "CMD dommapper: runnow",
                    "ERROR:Missing session parameter",
                    null);
            return -99;
        }

        // Test mode maps files from a directory with a fixed set and returns without touching the
        // selected audits.
        if (cmd.getRunFixedInputFiles()) {
            // test run with fixed input files
            tempi = runFixedInputFiles(mapsetname, inputfilesdir, inputfilesmask, outputfilesdir);
            return tempi;
        }

        // With no audits in the data source there is nothing to map; the step returns -82 after a
        // warning.
        if (dommap == null || jobrunprms.datasource == null || jobrunprms.datasource.size() < 1) {
            returnvalue = -82;
            logging.Log(4,
                    0,
                    "JCCORE",
                    0,
                    0,
                    240,
                    "CMD dommapper: runnow",
                    "WARNING DomMapper: no input audits",
                    null);
            return returnvalue;
        }

        Vector selected_audits = jobrunprms.datasource;

        int vsize = selected_audits.size();
        if (vsize > 0) {
            try {
                // The three tables are filled before the audit loop because runnow,
                // getDOMMappingSetNames and getKeyword read them per audit. Any exception,
                // including a count mismatch thrown inside the getters, aborts the whole step with
                // -93 before any audit is touched.
                intchg_table = getInterchanges(selected_audits);
                sender_table = getSenders(selected_audits);
                receiver_table = getReceivers(selected_audits);
            } catch (Exception e) {
                returnvalue = -93;
                logging.Log(3,
                        0,
                        "JCCORE",
                        0,
                        0,
                        240,
                        "CMD dommapper: runnow",
                        "ERROR DomMapper: cannot find all interchanges, senders or receivers for selected audits",
                        null);
                return returnvalue;
            }
        }

        logging.Log(7,
                0,
                "JCCORE",
                0,
                0,
                240,
                "CMD dommapper: runnow",
                "DOMMapper: # Audits Selected:" + vsize,
                null);

        // Variable mode resolves the sets of every audit first, storing them in audit_dommap keyed
        // by the audit number as a String, then fetches the distinct set definitions in one call.
        if (isVariabledommap) {
            logging.Log(7,
                    0,
                    "JCCORE",
                    0,
                    0,
                    240,
                    "CMD dommapper: runnow",
                    "DOMMapper: Extracting dommap from individual interchanges",
                    null);
            // extract the dommappingset names
            Vector aaa = getDOMMappingSetNames(selected_audits, audit_dommap);
            logging.Log(7,
                    0,
                    "JCCORE",
                    0,
                    0,
                    240,
                    "CMD dommapper: runnow",
                    "DOMMapper: Extracted dommap from individual interchanges " + audit_dommap.size(),
                    null);

            // An empty name list is logged as an error with code -93.
            if (aaa == null || aaa.size() == 0) {
                returnvalue = -93;
                logging.Log(3,
                        0,
                        "JCCORE",
                        109,
                        203,
                        240,
                        "CMD dommapper: runnow",
                        "ERROR:Cannot find mapsetnames",
                        null);
            }

            // Fetches the full definitions of all distinct set names gathered from the audits.
            mapset_table = getDOMMappingSets(aaa);

        } else {
            logging.Log(7,
                    0,
                    "JCCORE",
                    0,
                    0,
                    240,
                    "CMD dommapper: runnow",
                    "DOMMapper: Using fixed parameter dommap:" + mapsetname,
                    null);
            // In fixed mode only the one named set is fetched, and the same set is used for every
            // audit.
            Vector sss = new Vector(1);
            sss.addElement(mapsetname);
            mapset_table = getDOMMappingSets(sss);
        }

        // One pass per audit, in the order of the data source.
        for (int i = 0; i < vsize; i++) {
            temprecord = (AuditRecord)selected_audits.elementAt(i);

            // The ExtractFromZip setting is read from the audit selection step named by the
            // command's data source label; when it equals "true" ignoring case, the audit's files
            // are unpacked from their zip archives before mapping.
            String extractfromzip = RunnerCmdAuditSelect.getAuditSelectParam("ExtractFromZip", cmd.getDataSourceLabel(),
                    jobrunprms.jcjob);
            if (extractfromzip != null && extractfromzip.equalsIgnoreCase("true")) {
                try {
                    logging.Log(7,
                            0,
                            "JCCORE",
                            0,
                            0,
                            240,
                            "CMD dommapper: runnow",
                            "Extracting audittrail from zipfile for audit " + temprecord.getName(),
                            null);
                    extractFromZip(temprecord);
                } catch (IOException e) {
                    // A failed unzip is only logged; mapping of this audit still goes ahead and
                    // will fail later if its input file is missing.
                    logging
                            .Log(3,
                                    0,
                                    "JCCORE",
                                    109,
                                    22,
                                    241,
                                    "CMD dommapper: get interchanges",
                                    "ERROR DOMMapper : cannot extract from Zipfile :exception:"
                                            + e.getClass().getName() + ":" + e.getMessage(), e);

                }
            }

            // The current audit and empty message buffers are set before mapping so addmsg,
            // updatemsg and keyword callbacks act on this audit only.
            xcurrentrecord = temprecord;
            current_msgs = new Vector();
            current_update_msgs = new Hashtable(10);

            // In variable mode the audit's interchange must be in intchg_table before its sets are
            // looked up.
            if (isVariabledommap) {
                obj = intchg_table.get(temprecord.getIntchgindividual());
                intchg = null;
                if (obj != null) {
                    intchg = (InterchangeIndividual)obj;

                    if (intchg == null) {
                        logging.Log(3,
                                0,
                                "JCCORE",
                                109,
                                208,
                                240,
                                "CMD dommapper: runnow",
                                "ERROR getting dommapsetname property from interchange for audit "
                                        + temprecord.getName(),
                                null);
                        if (returnvalue == 0) {
                            returnvalue = -91;
                        }
                        continue;
                    }

                    // get the mapping sets using audit number
                    selectedSets = (DOMMappingSet[])audit_dommap.get(String.valueOf(temprecord.getAuditno()));
                    // The set list was stored under String.valueOf(auditno) by
                    // getDOMMappingSetNames, so the same key form is used to read it back.
                    if (selectedSets != null && selectedSets.length != 0) {
                        // mapsetname and mappings are taken from the first selected set.
                        mapsetname = selectedSets[0].getName();
                        // mapping names
                        mappings = getDommappingNamesAsVector(selectedSets[0].get_dommaps());
                    }
                }
            }

            // Variable mode runs every selected set of the audit in order; fixed mode runs the
            // single named set through runMapping.
            if (isVariabledommap) {
                tempi = runAllMappingsets(selectedSets);
            } else {
                logging.Log(7,
                        0,
                        "JCCORE",
                        0,
                        0,
                        240,
                        "CMD dommapper: runnow",
                        "DOMMapper: running dommapper(" + mapsetname + ") for audit " + temprecord.getName() + "...",
                        null);
                tempi = runMapping(mapsetname, true, mappings);
            }

            // A failing audit is logged and the loop continues with the next audit.
            if (tempi != 0) {
                logging.Log(3,
                        0,
                        "JCCORE",
                        109,
                        200,
                        240,
                        "CMD dommapper: runnow",
                        "ERROR:Error converting document for audit:" + temprecord.getName() + " " + tempi,
                        null);
                // Only the first error code is kept, so later failures do not hide the earliest
                // one.
                if (returnvalue == 0) {// do not overwrite first error
                    returnvalue = tempi;
                }
            }
            // The job daemon is asked after every audit whether the job may go on; a stop request
            // ends the loop with -73 and leaves the remaining audits unmapped.
            if (!jobrunprms.jobdaemon.jobContinue(jobrunprms.jobname, jobrunprms.sessionid)) {
                logging.Log(3,
                        0,
                        "JCCORE",
                        109,
                        200,
                        240,
                        "CMD dommapper: runnow",
                        "Job stop requested form cmdconnect - break auditloop",
                        null);
                returnvalue = -73;
                break;
            }
        }// end for audits

        logging.Log(7,
                2,
                "JCCORE",
                0,
                0,
                240,
                "CMD dommapper: runnow",
                "DOMMapper: finished running for #" + vsize + " audits, returnvalue:" + returnvalue,
                null);

        return returnvalue;
    }

    private Hashtable getInterchanges(Vector selected_audits) throws Exception {
        // Returns interchange individuals keyed by name, each with its InterchangeType attached.
        // Throws when any individual or type cannot be found; runnow turns that into -93.
        Hashtable h = new Hashtable(30);
        AuditRecord temprecord = null;
        ObjectInfo oi = null;
        Vector individuals = null;

        Vector interchangetypes = null;
        InterchangeIndividual intchg = null;

        logging.Log(7,
                0,
                "JCCORE",
                0,
                0,
                241,
                "CMD dommapper: get interchanges",
                "DOMMapper: getting Individual Interchange Objects ...",
                null);

        // No audits gives an empty table without a server call.
        if (selected_audits == null || selected_audits.size() < 1) {
            return h;
        }

        int vsize = selected_audits.size();
        // Audit interchange names are used as Hashtable keys so each distinct name is requested
        // once; for example audits on X, X and Y give the names X and Y.
        for (int i = 0; i < vsize; i++) {
            temprecord = (AuditRecord)selected_audits.elementAt(i);
            h.put(temprecord.getIntchgindividual(), "");
        }

        Vector v_names = new Vector(h.size());
        Enumeration en = h.keys();
        while (en.hasMoreElements()) {
            v_names.addElement(en.nextElement());
        }

        try {
            // One batched fetch for all distinct names through the command's object getter.
            oi = new ObjectInfo(InterchangeIndividual.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
            individuals = cmd.getDBObjects(jobrunprms.jobdaemon, v_names, oi, jobrunprms.session, 9, "CmdDOMMapper", jobrunprms.dprops
                    .getCfgDataset().get__cachecommunity());
            // The number of objects returned must equal the number of distinct names; with names X
            // and Y but one object back, the method throws and the log records requested 2, got 1.
            if (individuals == null || individuals.size() == 0 || individuals.size() != v_names.size()) {
                int xsize = 0;
                if (individuals != null) {
                    xsize = individuals.size();
                }
                throw new IllegalArgumentException("ERROR cmddommapper : cannot find  all the interchanges ,requested:# "
                        + v_names.size() + ",got:" + xsize + ", check jobdaemon log for missing individuals");
            }

        } catch (Exception e) {
            logging.Log(3,
                    0,
                    "JCCORE",
                    109,
                    22,
                    241,
                    "CMD dommapper: get interchanges",
                    "ERROR DOMMapper : cannot find interchanges # " + v_names.size() + ":exception:" + e.getClass().getName() + ":"
                            + e.getMessage(), e);
            // The exception is logged here and rethrown so runnow can stop the step.
            throw e;
        }

        // MAP INTERCHANGE INDIVIDUALS BASED ON NAME
        h = new Hashtable(30);

        // The table is rebuilt below, now keyed by each individual's own name with the object as
        // value.
        vsize = individuals.size();

        // INTERCHANGETYPE PART
        ObjectInfo oi_type = new ObjectInfo(InterchangeType.class,
                jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);

        // collect the interchangetype names of the individuals
        Hashtable it_names_h = new Hashtable();
        // Distinct interchange type names are gathered the same way, so each type is fetched once
        // even when many individuals share it.
        for (int i = 0; i < vsize; i++) {
            intchg = (InterchangeIndividual)individuals.elementAt(i);
            it_names_h.put(intchg.get__intchgtypename(), "");
        }

        Vector it_names = new Vector();
        Enumeration en1 = it_names_h.keys();
        while (en1.hasMoreElements()) {
            it_names.addElement(en1.nextElement());
        }

        // The types are fetched in one call; unlike the individuals, their count is not compared
        // with the requested names.
        interchangetypes = cmd.getDBObjects(jobrunprms.jobdaemon, it_names, oi_type, jobrunprms.session, 9, "CmdDOMMapper",
                jobrunprms.dprops.getCfgDataset().get__cachecommunity());

        // Index of the fetched types by name, used to attach each individual to its parent type.
        Hashtable itypes = new Hashtable();

        for (int i = 0; i < interchangetypes.size(); i++) {
            InterchangeType it = (InterchangeType)interchangetypes.get(i);
            itypes.put(it.get__name(), it);
        }

        // Every individual must find its type; one missing type throws IllegalArgumentException,
        // which runnow reports as -93.
        for (int i = 0; i < vsize; i++) {
            intchg = (InterchangeIndividual)individuals.elementAt(i);
            if (itypes.get(intchg.get__intchgtypename()) == null) {
                throw new IllegalArgumentException("Could not find interchangetype '" + intchg.get__intchgtypename()
                        + "' for interchange individual '" + intchg.getName() + "'");
            }
            // The parent type is attached so property lookups on the individual can reach the
            // type.
            intchg.setParentType((InterchangeType)itypes.get(intchg.get__intchgtypename()));
            h.put(intchg.getName(), intchg);
        }

        logging.Log(7,
                0,
                "JCCORE",
                0,
                0,
                241,
                "CMD dommapper: get interchanges",
                "DOMMapper: # " + vsize + " Individual Interchange Objects downloaded from server ",
                null);

        return h;
    }

    private Hashtable getSenders(Vector selected_audits) throws Exception {
        // Returns Sender objects keyed by name for the audits' distinct senders; throws when the
        // server returns a different count than requested.
        Hashtable h = new Hashtable(30);
        AuditRecord temprecord = null;
        ObjectInfo oi = null;
        Vector senders = null;
        Sender snd = null;

        logging.Log(7,
                0,
                "JCCORE",
                0,
                0,
                242,
                "CMD dommapper: get TP",
                "DOMMapper: getting Sender Objects ...",
                null);

        if (selected_audits == null || selected_audits.size() < 1) {
            return h;
        }

        int vsize = selected_audits.size();
        // Distinct sender names are collected as Hashtable keys before one batched fetch.
        for (int i = 0; i < vsize; i++) {
            temprecord = (AuditRecord)selected_audits.elementAt(i);

            h.put(temprecord.getSender(), "");
        }

        Vector v_names = new Vector(h.size());
        Enumeration en = h.keys();
        while (en.hasMoreElements()) {
            v_names.addElement(en.nextElement());
        }

        try {
            oi = new ObjectInfo(Sender.class,
                    jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
            // Fetch of all distinct senders from the data layer.
            senders = cmd.getDBObjects(jobrunprms.jobdaemon, v_names, oi, jobrunprms.session, 9, "CmdDOMMapper", jobrunprms.dprops
                    .getCfgDataset().get__cachecommunity());
            // A missing or extra sender makes the count differ from the distinct names and aborts
            // the step through runnow.
            if (senders == null || senders.size() != v_names.size()) {
                throw new IllegalArgumentException("ERROR cmddommapper : cannot find all senders# " + v_names.size());
            }
        } catch (Exception e) {
            logging.Log(3,
                    0,
                    "JCCORE",
                    109,
                    22,
                    242,
                    "CMD dommapper: get TP",
                    "ERROR DOMMapper : cannot find senders # " + v_names.size() + ":exception:" + e.getClass().getName() + ":" + e.getMessage(), e);
            throw e;
        }

        // map
        vsize = senders.size();
        // Result table keyed by each Sender's own name, the key getKeyword uses with the audit's
        // sender.
        h = new Hashtable(30);
        for (int i = 0; i < vsize; i++) {
            snd = (Sender)senders.elementAt(i);
            h.put(snd.getName(), snd);
        }

        logging.Log(7,
                0,
                "JCCORE",
                0,
                0,
                242,
                "CMD dommapper: get TP",
                "DOMMapper: # " + vsize + " Sender Objects downloaded from server ",
                null);

        return h;
    }

    private Hashtable getReceivers(Vector selected_audits) throws Exception {
        // Returns Receiver objects keyed by name, built the same way as getSenders but from the
        // audits' receiver names.
        Hashtable h = new Hashtable(30);
        AuditRecord temprecord = null;
        ObjectInfo oi = null;
        Vector receivers = null;
        Receiver rcv = null;

        logging.Log(7,
                0,
                "JCCORE",
                0,
                0,
                242,
                "CMD dommapper: get TP",
                "DOMMapper: getting Receiver Objects ...",
                null);

        if (selected_audits == null || selected_audits.size() < 1) {
            return h;
        }

        int vsize = selected_audits.size();
        // Distinct receiver names are collected as Hashtable keys.
        for (int i = 0; i < vsize; i++) {
            temprecord = (AuditRecord)selected_audits.elementAt(i);

            h.put(temprecord.getReceiver(), "");
        }

        Vector v_names = new Vector(h.size());
        Enumeration en = h.keys();
        while (en.hasMoreElements()) {
            v_names.addElement(en.nextElement());
        }

        try {
            oi = new ObjectInfo(Receiver.class,
                    jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
            // One batched fetch for all distinct receivers.
            receivers = cmd.getDBObjects(jobrunprms.jobdaemon, v_names, oi, jobrunprms.session, 9, "CmdDOMMapper",
                    jobrunprms.dprops.getCfgDataset().get__cachecommunity());
            // Any count mismatch with the distinct names throws, which runnow reports as -93.
            if (receivers == null || receivers.size() != v_names.size()) {
                throw new IllegalArgumentException("ERROR cmddommapper : cannot find all receivers # " + v_names.size());
            }
        } catch (Exception e) {
            logging.Log(3,
                    0,
                    "JCCORE",
                    109,
                    22,
                    242,
                    "CMD dommapper: get TP",
                    "ERROR DOMMapper : cannot find receivers  # " + v_names.size() + ":exception:" + e.getClass().getName() + ":" + e.getMessage(),
                    e);
            throw e;
        }

        // map
        vsize = receivers.size();
        // Result table keyed by each Receiver's own name, as getKeyword expects.
        h = new Hashtable(30);
        for (int i = 0; i < vsize; i++) {
            rcv = (Receiver)receivers.elementAt(i);
            h.put(rcv.getName(), rcv);
        }

        logging.Log(7,
                0,
                "JCCORE",
                0,
                0,
                242,
                "CMD dommapper: get TP",
                "DOMMapper: # " + vsize + " Receiver Objects downloaded from server ",
                null);

        return h;
    }

    /**
     * DOMMapping tracker, shared by the mapping runs of one audit.
     */
    private class DOMMappingTracker {
        /**
         * Output numbering base shared by the runs of one audit. Each run_* loop adds one per
         * mapping, skipped ones included, and an outputStartIndex in misc4 resets it. Example: a
         * first set of three mappings starting at 1 leaves it at 4, so the next set's outputs are
         * numbered 4, 5 and so on.
         */
        public int startIndex = 1;
    }
  
  /**
   * gets the EdiStandards db objects from server
   * and caches them, so they are only fetched once
   *
   */
  private void getEdiStandards(){
    
    // Standards are fetched once per runner; a later call returns at once when the array already
    // holds entries.
    if ( (this.available_standards != null) && (this.available_standards.length > 0) ){
      return; //rerun case, they should be here
    }
    
    ObjectInfo oi=null;
    logging.Log(7,0,"JCCORE",0,0,243,"CMD dommapper: get EDI standards","DOMMapper: getting EdiStandard Objects ...",null);
    // Starts empty so the null and size checks below behave the same for a failed fetch.
    java.util.Vector vv = new java.util.Vector(); //results
    try {
      // The object info carries no directory or version, and no name list is passed, so the
      // request is not limited by name.
      oi = new ObjectInfo (EdiStandard.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
      // notice that the version is not used here...
      vv = cmd.getDBObjects(jobrunprms.jobdaemon,null,oi,jobrunprms.session,9,"CmdDOMMapper",true,true); 
      // When nothing comes back the error is logged and available_standards keeps its old value,
      // which makes get_EDI_IN_Parameters fail for EDI input.
      if ( (vv == null) || (vv.size() == 0) ) {      	
      	logging.Log(3,0,"JCCORE",109,203,243,"CMD dommapper: get EDI standards","ERROR DBManager : cannot find EdiStandards",null); 
      	return;
      } 
    } catch (Exception ex) {
    	logging.Log(3,0,"JCCORE",109,22,243,"CMD dommapper: get EDI standards","ERROR DBManager : cannot find EdiStandards:exception:"+ex.getClass().getName()+":"+ex.getMessage(),ex);
    	return;    	
    }
    
    int vsize = vv.size();
    //now put them in cache
    available_standards = new EdiStandard[vsize];
    // The fetched objects are copied into the array cache that later EDI runs reuse.
    for (int i = 0; i < vsize; i++) {
    	available_standards[i] = (EdiStandard) vv.elementAt(i);
    }
    logging.Log(7,0,"JCCORE",0,0,243,"CMD dommapper: get EDI standards","DOMMapper: # "+vsize+" EDIStandard Objects downloaded from server ",null);
  }

  // Retrieve the set of dommappingset objects, which are needed to run each audit.
  
  private Vector getDOMMappingSetNames(Vector audits, Hashtable auditMapSetLink) {
    // Distinct set names across all audits, gathered as Hashtable keys; only their keys matter.
    Hashtable h = new Hashtable(30); //used to store unique names of the dommappingsets
    AuditRecord audit=null;
    InterchangeIndividual intchg=null;
    JProperty tempprop=null;
    DOMMappingSet sets[]=null;
    Vector returnvalue=new Vector(5);
    
    String s="";
    
    for ( int j = 0; j < audits.size(); j++) {
      audit = (AuditRecord) audits.get(j);

      // Reset per audit so sets from the previous audit are not reused when this audit's lookups
      // fail.
      sets = null; //clean output array in case previous audit had dommappings    
      // The interchange was loaded by getInterchanges, which runnow calls before this method.
      intchg = (InterchangeIndividual)intchg_table.get(audit.getIntchgindividual());     

      // First source: property 17029 names a connect script that outputs DOMMappingSet objects for
      // this audit.
      tempprop = getProp(intchg,17029); //connect script retrieving the dommappingsets
      // The script only runs when the property's first string is not blank; its name may contain
      // keywords, which are substituted before use.
      if ((tempprop!=null) && (tempprop.getString1().trim().length()!=0)){
        sets = getDommappingSets(audit, jobrunner.substituteKeywords(tempprop.getString1(),0));
      }
          
      // Second source, used only when the script path gave null (no script, a missing or
      // unreadable result). A script result that is an empty array is kept and does not fall back
      // here.
      if (sets==null){
        tempprop = getProp(intchg,17015); //map dommappingset set name
        // An interchange without property 17015 is logged and the audit gets no entry in
        // auditMapSetLink.
        if (tempprop == null) {
          logging.Log(3,0,"JCCORE",109,208,245,"CMD dommapper: get MappingSet names","ERROR getting mapset property from interchange " + intchg.getName(),null);          
          continue;
        }
        // Property 17016 holds, in its four strings, the allowed mapping lists for the four set
        // names in the same positions of 17015.
        JProperty allowedMappingsProp=getProp(intchg,17016);
        
        // Each of the four name slots becomes a set object or null; blank names give null.
        DOMMappingSet[] tempSets=new DOMMappingSet[4];
        tempSets[0]=getDommappingSetObject(tempprop.getString1().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString1().trim())));
        tempSets[1]=getDommappingSetObject(tempprop.getString2().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString2().trim())));
        tempSets[2]=getDommappingSetObject(tempprop.getString3().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString3().trim())));
        tempSets[3]=getDommappingSetObject(tempprop.getString4().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString4().trim())));
        
        // Counts non-null slots; for example names "SETA", "", "SETC", "" give 2.
        int realCount=0;
        for (int i=0;i<tempSets.length;i++){
          if (tempSets[i]!=null) realCount++;
        }
        
        logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # 17015 - sets found: " + audit.getAuditno() + ";"  + realCount,null);

        // Sets are packed without gaps in slot order, so that example yields SETA then SETC.
        sets = new DOMMappingSet[realCount];
        int k=0;
        for (int i=0;i<tempSets.length;i++){
          if (tempSets[i]!=null){
            sets[k]=tempSets[i];
            k++;
          }
        }
      }
      
      // The audit's sets are stored under its number as a String; runnow reads them back with the
      // same key.
      auditMapSetLink.put(String.valueOf(audit.getAuditno()),sets); 
      
      // Names of every set are added to the distinct list; blank names are skipped after trimming.
      if (sets!=null){
        for ( int i = 0; i < sets.length; i++) {
          s = sets[i].getName();
          s=s.trim();
          if (s.length() > 0) {
            h.put(s, "");
          }
        }
        logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # 17029 - sets found: " + audit.getAuditno() + ";"  + sets.length,null);
      }
    }

    // The returned order follows Hashtable enumeration, so it is not the order in which audits
    // were read.
    Enumeration en = h.keys();
    while (en.hasMoreElements()) {
      returnvalue.addElement(en.nextElement());
    }
     
      return returnvalue;
  }

  private DOMMappingSet getDommappingSetObject(String mappingsetName,String allowedDommappings){
    DOMMappingSet result=null;
    // A blank name gives null, which the caller leaves out of the audit's sets.
    if ((mappingsetName==null) || (mappingsetName.length()==0)) return result;
    result=new DOMMappingSet();
    result.setName(mappingsetName);
    // The created DOMMappings carry only names; they become the allowed list that run_* compare
    // mapping names against. Without a list the set has no mappings and every mapping of the set
    // may run.
    if ((allowedDommappings!=null) && (allowedDommappings.length()>0)){
      // Appending "; " leaves a trailing token after the last real name, which the loop below
      // leaves out; "MAP1;MAP2" yields MAP1 and MAP2.
      Vector dd=StringTools.gettokens(allowedDommappings.concat("; "), ";");
      // Stops one short of the token count to drop that trailing token.
      for (int i=0;i<dd.size()-1;i++){ //size()-1 because the last item will be empty
        DOMMapping d=new DOMMapping();
        d.setName((String)dd.get(i));
        result.addDommap(d);
      }
    }
    return result;
  }
  
  private DOMMappingSet[] getDommappingSets(AuditRecord audit, String scriptfilename){
    //For the audit it executes jobcontroller command connect with xsl sheet provided in input
    //and imports the outputted dommapping set xmls
    
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # begin retrieving mappingsets from connect script : " + scriptfilename,null);
    
    // The child connect command works on this single audit only.
    Vector auditVector=new Vector(1);
    auditVector.add(audit);

    // Stays -1 unless the command may update status; then the error status rule of getErrorStatus
    // gives the initial audit status for the child.
    int initialStatus=-1;
    // A bad error_status value is logged and -1 is kept, so set selection still runs.
    if (cmd.get__updatestatus()){
      try {
        initialStatus=getErrorStatus(audit.getStatus(),audit);
      } catch (Exception ex){
        logging.Log(3,0,"JCCORE",109,9,248,"CMD dommapper: run mapping","Incorrect property 'error_status' provided: " +ex.getMessage(),ex);
      }
    }


    //SETUP CmdConnect
    CmdConnect cmdSelectorScript=new CmdConnect();
    // The child CmdConnect receives this command's common settings through cloneItAbstract before
    // its own script, audit and status are set.
    cmd.cloneItAbstract(cmdSelectorScript);
    cmdSelectorScript.setXslFile(scriptfilename);
    cmdSelectorScript.setTheAudits(auditVector);
    cmdSelectorScript.setInitialAuditStatus(initialStatus);

    //get the extra properties for the cmd, if they exist, and set the child cmdconnect accordingly
    Hashtable extraProps=getExtraProperties();
    
    // The flag is switched on only when the extra property's text, lowercased, is exactly "true".
    if ((extraProps.get("insertlinkedauditcommunityobjects")!=null) && (extraProps.get("insertlinkedauditcommunityobjects").toString().toLowerCase().equals("true")))
    	cmdSelectorScript.set__insertlinkedauditcommunityobjects(true); 

    // The property text is lowercased and mapped by parsePropertiesMode; unknown values give 0.
    if (extraProps.get("JPropsMode")!=null) 
    	cmdSelectorScript.setJPropsMode(parsePropertiesMode(extraProps.get("JPropsMode").toString().toLowerCase())); 

    
    // The cloned parameters reuse this job's sessions and session key, so the child reads and
    // writes through the same database session; its data source is narrowed to this audit.
    JobRunPrms jobrunprmsSelector=jobrunprms.cloneMultiThread();
    jobrunprmsSelector.session=jobrunprms.session;
    jobrunprmsSelector.session2=jobrunprms.session2;
    jobrunprmsSelector.sessionkey=jobrunprms.sessionkey;
    jobrunprmsSelector.datasource=auditVector;

    //EXECUTE CmdConnect
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # executing connect script : retrieving mappingsets from connect script.",null);
    RunnerCmdConnect runnerSelectorScript=new RunnerCmdConnect();
    // The child's commit flag is cleared before it runs on the shared session.
    runnerSelectorScript.setIsCommitPerformed(false);
    // The child's result code is only logged; a failed script shows up as a missing or unreadable
    // output file below.
    int result = runnerSelectorScript.runCmd(cmdSelectorScript,jobrunner,logging,jobrunprmsSelector);
    
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # executed the connect script : result =" + result,null);

    //PROCESS CmdConnect's RESULT FILE
    String outputdir = jobrunner.substituteKeywords(runnerSelectorScript.getOutputDir(),0);
    // The result file path is the child's output directory and file name after keyword
    // substitution, joined directly.
    String outputfile = jobrunner.substituteKeywords(runnerSelectorScript.getOutputFile(),0);
        
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # executed the connect script : result file " + outputdir + " filename: " + outputfile,null);

    FileInputStream fstream=null;

	// A missing result file returns null, which makes the caller fall back to property 17015.
	try {
      fstream = new FileInputStream(outputdir+outputfile);
	} catch (FileNotFoundException e) {
        logging.Log(3,0,"JCCORE",109,9,248,"CMD dommapper: run mapping","Output file from CmdConnect script cannot be found: " + outputdir+outputfile + " - " +e.getMessage(),e);
        return null;
	}

	// Xml2Java turns the result document into objects, using the "set__" prefix to find setter
	// methods and no aliases.
	Xml2Java xml2java=new Xml2Java();
	DomEngine domengine=null;
    Document doc=null;
    Object[] objs=null;

    DOMMappingSet[] dommappingSets=null;
    Convertable converter=new Converters();
    String prefix="set__";
    boolean usecdata=false;
    Hashtable aliases=null;
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converting result of the connect script to xml dom object",null);
    
    // Get our DOM object
    try {
        // The stream is closed in the try and again in finally; the second close throws nothing
        // out of the method.
        domengine=new DomEngine();
        doc=domengine.convertXml2Dom(fstream,false);
        fstream.close();
    } catch (Exception ex) {
        logging.Log(3,0,"JCCORE",109,9,248,"CMD dommapper: run mapping","Incorrect output from Cmdconnect : cannot convert output to dom:" +
        		ex.getClass().getName()+":"+ex.getMessage(),ex);
        return null;
    } finally {
      try {
        fstream.close();
      } catch (Exception eee){}
    }
    // An empty document also returns null so the caller falls back.
    if (doc==null) {
      logging.Log(4,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","Empty result returned from connect script " + scriptfilename,null);
      return null;
    }
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converting result of the connect script to dommappingset object",null);

    // The top-level objects are read from the document; only DOMMappingSet objects and those
    // inside Wrapper data vectors are kept.
    objs=xml2java.xml2java(doc,usecdata,converter,null,null,prefix,aliases);
    if (objs != null){

      logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converted result to object, number of objects: " + objs.length,null);

      Vector serializedSets=new Vector(objs.length);
      //break down into dommappingsets
      for (int i = 0 ; i < objs.length; i++){
        // A set at the top level is taken as is.
        if (objs[i] instanceof DOMMappingSet){
          serializedSets.add(objs[i]);
        }
        // A Wrapper's data vector is searched for sets; its other entries are ignored.
        if (objs[i] instanceof Wrapper){
          Vector v=((Wrapper) objs[i]).get__data_vector();
          for (int j=0;j<v.size();j++){
            Object o=v.get(j);
            if (o instanceof DOMMappingSet) serializedSets.add(o);
          }
        }
      }
      
      // The array keeps document order, so the first set in the script output becomes
      // selectedSets[0] in runnow.
      dommappingSets=new DOMMappingSet[serializedSets.size()];
      for (int i=0;i< serializedSets.size();i++){
        dommappingSets[i]=(DOMMappingSet)serializedSets.get(i);
      }

    } else {
      // With no objects at all the method returns null, which again triggers the 17015 fallback.
      logging.Log(4,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","No dommapping sets could be created from result xml",null);
    }
      
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converted result of the connect script to dommappingset objects",null);
    
    return dommappingSets;
  }

  private Vector getDommappingNamesAsVector(DOMMapping[] maps) {
    Vector v=null;
    // Null or empty input gives null, which run_* read as "no filter": every enabled mapping of
    // the set runs.
    if ((maps==null) || (maps.length ==0)) return v;
    v=new Vector();
    for (int j = 0; j < maps.length; j++) {
      v.add(maps[j].getName());
    }
    return v;
  }
  
  /**
   * get the DOMMappingSet objects with the given names from server
   * @param objectnames
   * @return the DOMMappingSet objects keyed by name
   */
  private Hashtable getDOMMappingSets(Vector objectnames) {
    //fetching by name
    Hashtable h = new Hashtable(30); //used to store unique versions of dommapping
    ObjectInfo oi=null;
    DOMMappingSet mapset=null;
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: getting DOMMappingSet Objects ...",null);

    // The object info carries no directory or version, so sets are looked up by name only.
    oi = new ObjectInfo(DOMMappingSet.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
    // notice that the version is not used here...
    java.util.Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,oi,jobrunprms.session,9,"CmdDOMMapper",true,false,false);
    // An empty table is returned when nothing is found; each audit then fails with -93 when its
    // set name cannot be resolved.
    if ((vv == null)||(vv.size() == 0)) {
      logging.Log(3,0,"JCCORE",109,208,245,"CMD dommapper: get MappingSet names","ERROR could not get any DOMMappingSet #" + objectnames.size(),null);
      return h;
    }
    // A partial result is only a warning; audits whose set is missing fail later, the others run.
    if ( vv.size() != objectnames.size() ) {
      logging.Log(4,0,"JCCORE",109,208,245,"CMD dommapper: get MappingSet names","ERROR could not get DOMMappingSet all objects #" + objectnames.size() + ", found objects: " + vv.size(),null);
    }
    int vsize = vv.size();
    for (int i = 0; i < vsize; i++) {
    	mapset= (DOMMappingSet) vv.elementAt(i);
    	// Keyed by each set's own name, which is what runMapping and runAllMappingsets look up.
    	h.put(mapset.getName(),mapset);
    }
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: got #" + h.size() + " DOMMappingSet Objects",null);
    return h;
  }

  /**
   * get the edimessagestructures from server, 
   * reusing the cached input or output messagestructure when one name is asked
   * @param objectnames the names of the message structures
   * @param dirname
   * @return
   */
  private Vector getEdiMstruc(Vector objectnames, String dirname) {
    ObjectInfo oi = null;
    logging.Log(7,0,"JCCORE",0,0,244,"CMD dommapper: get EDI message structure","DOMMapper: getting EdiMessageStructure",null);

    // A single-name request is served from the input or output structure already held, but only
    // when the name and the directory both match; other requests go to the server.
    if (objectnames.size() == 1) {
      String oname = (String) objectnames.elementAt(0);
      // The input structure is checked first, then the output one.
      if (in_mstruc != null) {
        if (in_mstruc.getName().equals(oname)
            && in_mstruc_dirname.equals(dirname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(in_mstruc);
          return vvb;
        }
      }
      if (out_mstruc != null) {
        if (out_mstruc.getName().equals(oname)
            && out_mstruc_dirname.equals(dirname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(out_mstruc);
          return vvb;
        }
      }

    }
    // The directory name is passed in the object info, so the same structure name may resolve
    // differently per directory.
    oi = new ObjectInfo(EdiMessageStructure.class,jobrunprms.datasetname,dirname,jobrunprms.dbdaemonbindurl);
    Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,oi,jobrunprms.session,1,"CmdDOMMapper",true);
    // The result must hold exactly one object per requested name, otherwise null is returned and
    // the caller fails the mapping.
    if ((vv == null) || (vv.size() != objectnames.size())) {
      logging.Log(3,0,"JCCORE",109,208,244,"CMD dommapper: get EDI message structure","ERROR could not get EdiMessageStructure objects # " + objectnames.size(),null);
      return null;
    }
    int vsize = vv.size();

    logging.Log(7,0,"JCCORE",0,0,244,"CMD dommapper: get EDI message structure","DOMMapper: got #" + vsize + " EdiMessageStructure Objects",null);
    return vv;
  }

  private Vector getDbDef(Vector objectnames) {
    ObjectInfo oi = null;
    logging.Log(7,0,"JCCORE",0,0,246,"CMD dommapper: get DBDEF","DOMMapper: getting DbDef",null);
    // A new rules object is created on every call, before any cache check.
    dbdefrules = new DbDefConversionRules();
    // A single-name request is answered from in_dbdef or out_dbdef when the name matches; unlike
    // getEdiMstruc, no directory is compared.
    if (objectnames.size() == 1) {
      String oname = (String) objectnames.elementAt(0);
      if (in_dbdef != null) {
        if (in_dbdef.getName().equals(oname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(in_dbdef);
          return vvb;
        }
      }
      if (out_dbdef != null) {
        if (out_dbdef.getName().equals(oname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(out_dbdef);
          return vvb;
        }
      }
    }
    // Otherwise the definitions are fetched by name, without directory or version.
    oi = new ObjectInfo(DbDef.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
    // notice that the version is not used here...
    java.util.Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,oi,jobrunprms.session,1,"CmdDOMMapper",true);
    // Any count mismatch returns null so the caller reports missing parameters.
    if ((vv == null) || (vv.size() != objectnames.size())) {
      logging.Log(3,0,"JCCORE",109,208,246,"CMD dommapper: get DBDEF","ERROR could not get DbDef all objects #" + objectnames.size(),null);
      return null;
    }
    int vsize = vv.size();
    logging.Log(7,0,"JCCORE",0,0,246,"CMD dommapper: get DBDEF","DOMMapper: got #" + vsize + " DbDef Objects",null);
    return vv;
  }

  /**
   * get the current output directory for the (unversioned) project tree
   *          DOM Action Param 0: dir (name of the main dir, required)
   *          DOM Action Param 1: auditno  (integer, required)
   *          DOM Action Param 2: mkdir (must contain 'true' if you want to make this dir)
   * @param prms the params needed for executing the command
   * @return the path string
   * @throws LiaisonException when a param is missing or invalid
   */
  private Object getauditdir(Hashtable prms) throws LiaisonException {
    // The "dir" parameter must be present and non-empty, otherwise a LiaisonException goes back to
    // the stylesheet.
    if ( ! prms.containsKey("dir")) throw new LiaisonException("CmdDommapper.getauditdir(): ERROR: no dir param!");
    String p_dir = (String)prms.get("dir");
    if ( p_dir == null || p_dir.equals("") ) throw new LiaisonException("CmdDommapper.getauditdir(): ERROR: dir param ");
    int auditno=0;
    // "auditno" is required and must parse as an int even when the tree mode below does not use
    // it.
    if ( prms.containsKey("auditno")){
      String mm = ""+prms.get("auditno");
      try{
        auditno = Integer.parseInt(mm);
      }catch(Exception ee){
        throw new LiaisonException("CmdDommapper.getauditdir(): Exception during parsing of auditno: " + ee.getMessage());
      }
    }else throw new LiaisonException("CmdDommapper.getauditdir(): ERROR: no auditno param!");

    //DIRECTORY TREE MODE
    if ( ! jobrunprms.dprops.getCfgDataset().get__auditfiletree()){
      // Without the audit file tree option the directory is returned as given, only normalised;
      // auditno and mkdir are ignored.
      return FileTools.fixDir(p_dir);
    }
    //END DIRECTORY TREE MODE
    
    String ss = "";
    boolean mkdir = false;
    // Only the exact lowercase text "true" turns on directory creation.
    if ( prms.containsKey("mkdir")){
      String mkd = ""+prms.get("mkdir");
      if ( mkd.equals("true") ){
        mkdir = true;
      }          
    }
    // In tree mode the path is derived from the main directory and the audit number by
    // DatasetProperties.getAuditFileTree.
    ss = DatasetProperties.getAuditFileTree(p_dir, auditno);
    // Directory creation errors are printed and not thrown, so the path is returned even if it
    // could not be created.
    if ( mkdir){
      try{
        File m = new File(ss);
        if ( ! m.exists() ) m.mkdirs();
      }catch(Exception ee){
        ee.printStackTrace();
      }
    }
    return ss; 
  }
  

    private ConversionTable getCnvTable(String name) {
        ConversionTable returnvalue = null;
        // A null or empty name returns null at once; getConversionTable turns that into a
        // LiaisonException.
        if (name == null || name.equals(""))
            return null;
        ObjectInfo oi = null;
        logging.Log(7, 0, "JCCORE", 0, 0, 247,
                "get Conversion table",
                "DOMMapper: getting Conversiontable:" + name, null);
        Object obj = null;
        // Tables are cached by name, so each table is fetched and loaded once per runner.
        obj = conversiontables.get(name);
        if (obj != null)
            return (ConversionTable) obj;
        Vector objectnames = new Vector(1);
        objectnames.addElement(name);
        oi = new ObjectInfo(ConversionTable.class, jobrunprms.datasetname, "",
                jobrunprms.dbdaemonbindurl);
        // The table object is fetched by name when it is not in the cache yet.
        Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, oi, jobrunprms.session,
                1, "CmdDOMMapper", true);

        if ((vv == null) || (vv.size() != objectnames.size())) {
            logging.Log(3, 0, "JCCORE", 109, 208, 247,
                    "get Conversion table",
                    "ERROR could not get ConversionTable objects #" + objectnames.size(), null);
            return null;
        }
        int vsize = vv.size();

        obj = vv.elementAt(0);
        returnvalue = (ConversionTable) obj;
        String tmpname = returnvalue.getMRTFileName();
        // A file name holding "%" gets keyword substitution, but only when the job is known; the
        // substituted name is also stored on the table.
        if (tmpname != null && tmpname.trim().length() > 0 && tmpname.indexOf("%") >= 0) {
            // Without a job the name is passed to loadConversionTable unchanged.
            if (jobrunprms.jcjob != null) {
                tmpname = jobrunner.substituteKeywords(tmpname, 0);
                returnvalue.setMRTFileName(tmpname);
            }
        }
        int tempi = 0;

        // check for dbdefdatabase for conversiontable. We need to retrieve
        // it from the repository before setting it in the conversiontable.
        if (returnvalue.useRDBMS()) {
            Vector v_objnames = new Vector(1);
            v_objnames.addElement(
                    returnvalue.getRDBMS());
            // A table read from a database needs its database definition, fetched through getDbDef
            // like any other definition.
            Vector v_dbdef = getDbDef(v_objnames);
            if (v_dbdef != null) {
                // The definition must be a DbDefDatabase; any other kind makes the table
                // unavailable. When getDbDef returns null, loading goes ahead without it.
                if (!(v_dbdef.firstElement() instanceof DbDefDatabase)) {
                    logging.Log(3, 0, "JCCORE", 109, 681, 247,
                            "get Conversion table",
                            "ERROR conversiontable '" + name +
                            "' is not a DbDefDatabase.", null);
                    return null;
                }
                returnvalue.setDbDefDatabase((DbDefDatabase) v_dbdef.
                        firstElement());
            }
        }
        // Loads the table contents, using the substituted file name computed above.
        tempi = returnvalue.loadConversionTable(logging, false, tmpname);
        if (tempi != 0) {
            logging.Log(3, 0, "JCCORE", 109, 208, 247,
                    "get Conversion table",
                    "ERROR cannot load conversiontable:" + name + ":ERROR:" +
                    tempi, null);
            return null;
        }
        // Only a successfully loaded table is cached, so a failed table is retried on the next
        // request.
        conversiontables.put(name, returnvalue);
        logging.Log(7, 0, "JCCORE", 0, 0, 247,
                "get Conversion table",
                "DOMMapper: got #" + vsize + " ConversionTable Objects", null);
        return returnvalue;
    }

    private static final JProperty getProp(InterchangeIndividual intchg,
                                           int propid) {
        JProperty tempprop = null;
        // Reads the property by its numeric id from the interchange individual; null when the
        // interchange has no such property.
        tempprop = intchg.getProperty(propid);
        return (tempprop);
    }

    private int getOKStatus(int currentStatus) throws Exception {
        // Uses the current audit for keyword lookup.
        return getOKStatus(currentStatus, xcurrentrecord);
    }

    private int getOKStatus(int currentStatus, AuditRecord audit) throws Exception {
        int result = -1;
        String statusFromKeywords = null;
        try {
            // Rule order: an "ok_status" value set for this audit, then the command's extra
            // property "ok_status", then a default from the current status. Lookup failures are
            // ignored and treated as no value.
            statusFromKeywords =
                    (String) JCJobRunner.getAuditValue(cmd, new Integer(audit.getAuditno()), "ok_status");
        } catch (Exception e) {
            // there is no clear feedback if there was no value assigned to the keyword 'ok_status',
            // so we don't know if there could be an exception with value or not....
        }
        // The value is parsed as an int; a non-numeric value throws NumberFormatException to the
        // caller.
        if (statusFromKeywords != null) {
            // ok status is set by a keyword
            result = Integer.parseInt(statusFromKeywords);
        } else {
            // Second choice: the extra property, parsed the same way.
            Hashtable extraprops = getExtraProperties();
            String statusFromExtraProp = (String) extraprops.get("ok_status");
            if (statusFromExtraProp != null) {
                result = Integer.parseInt(statusFromExtraProp);
            } else {
                // Default: status 250 becomes 101, status 410 becomes 404.
                if (currentStatus < 400) {
                    result = 101;
                } else {
                    // something went wrong
                    result = 404;
                }
            }
        }
        return result;
    }

    private int getErrorStatus(int currentStatus, AuditRecord audit) throws Exception {
        int result = -1;
        // first check for keyword
        String statusFromKeywords = null;

        try {
            // Same rule order as getOKStatus, but with the "error_status" name.
            statusFromKeywords =
                    (String) JCJobRunner.getAuditValue(cmd, new Integer(audit.getAuditno()), "error_status");
        } catch (Exception e) {
            // there is no clear feedback if there was no value assigned to the keyword 'error_status',
            // so we don't know if there could be an exception with value or not....
        }

        // A keyword value wins over everything else and must be numeric.
        if (statusFromKeywords != null) {
            // error status is set by a keyword
            result = Integer.parseInt(statusFromKeywords);
        } else {
            // second check for extraProp
            Hashtable extraprops = getExtraProperties();
            // Next the command's extra property "error_status".
            String statusFromExtraProp = (String) extraprops.get("error_status");
            if (statusFromExtraProp != null) {
                result = Integer.parseInt(statusFromExtraProp);
            } else {
                // Default: status 250 becomes 107, status 410 becomes 411.
                if (currentStatus < 400) {
                    result = 107;
                } else {
                    result = 411; //something went wrong
                }
            }
        }
        return result;
    }

    private int getErrorStatus(int currentStatus) throws Exception {
        // Uses the current audit for keyword lookup.
        return getErrorStatus(currentStatus, xcurrentrecord);
    }

    private int runAllMappingsets(DOMMappingSet[] allSelectedSets) {
        // Fixed to true here, so this path always uses the transaction, the audit update and the
        // status rules.
        boolean realaudit = true;
        int returnvalue = 0;
        {
            logging.Log(7, 0, "JCCORE", 0, 0, 248,
                    "CMD dommapper: run mapping",
                    "Running DomMapping for audit:" + xcurrentrecord.getName() + ", all mappings. ", null);
        }
        // The transaction covers audit and message records, since mappings may update both.
        ObjectInfo[] objecttypes = new ObjectInfo[2];
        objecttypes[0] = new ObjectInfo(AuditRecord.class, jobrunprms.datasetname, "");
        objecttypes[1] = new ObjectInfo(MessageRecord.class, jobrunprms.datasetname, "");
        // From the second audit on, a transaction is started and the audit is re-read with a lock;
        // the first audit uses the transaction already open on the session.
        AuditRecord xrec = null;

        // the first audit is already locked
        if ((!firstmaprun) && (realaudit)) {
            // we need to lock the audit before propagating the messages
            try {
                // A failure to start the transaction returns -67 before any mapping runs.
                jobrunprms.session.starttransaction(objecttypes);
            } catch (Exception e) {
                logging.Log(3, 0, "JCCORE", 109, 228, 248,
                        "CMD dommapper: run mapping",
                        "Error start transaction for audit:" + xcurrentrecord.getAuditno() + " ,because of exception:" + e.getMessage(),
                        null);
                return (-67);
            }
            try {

                // The audit is re-read with a lock inside the new transaction.
                xrec = JCJobRunner.getAuditWithLock(xcurrentrecord.getAuditno(),
                        jobrunprms.datasetname,
                        jobrunprms.session);
            } catch (Exception e) {
                // When the lock cannot be taken the transaction is ended and 0 is returned, so the
                // audit is skipped without counting as an error.
                logging.Log(7, 0, "JCCORE", 0, 0, 248,
                        "CMD dommapper: run mapping",
                        "skipping audit (could not re-lock) " + xcurrentrecord.getAuditno() + " ,because of exception:" + e.getMessage(),
                        null);
                try {
                    jobrunprms.session.stoptransaction(true);
                } catch (NoTransactionInProgressException ee) {
                } catch (Exception ett) {
                    ett.printStackTrace();
                }
                return (0);
            }
            // A null record also skips the audit with 0, after ending the transaction.
            if (xrec == null) {
                logging.Log(7, 0, "JCCORE", 0, 0, 248,
                        "CMD dommapper: run mapping",
                        "skipping audit " + xcurrentrecord.getAuditno() + "",
                        null);
                try {
                    // we still need to stop the transaction
                    jobrunprms.session.stoptransaction(true);
                } catch (NoTransactionInProgressException ee) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return (0);
            }
            // make sure this xcurrentrecord is the value in the session's cache
            xcurrentrecord = xrec;
        }
        // Cleared after the first audit whether or not it was skipped, so all later audits take
        // their own transaction.
        firstmaprun = false;
        /** We will (temporarily) store the new audit values here,
         * while running all mappings; they are written as audit-values afterwards. */
        cmd.newauditvalues = new Hashtable(1);
        // Read once before the mapping, so the status decision in finalizeCurrentAudit uses the
        // command setting as it was here.
        boolean isStatusUpdateAllowed = cmd.getUpdateStatus();

        boolean isCurrentAuditOK = true;
        try {
            // One tracker for all sets of this audit, so output indexes keep counting from one set
            // to the next.
            DOMMappingTracker tracker = new DOMMappingTracker();

            // No selected sets marks the audit as failed with -93; the finally block still writes
            // its status.
            if (allSelectedSets == null) {
                isCurrentAuditOK = false;
                returnvalue = -93;
            } else {
                // start the selected mappings
                for (int i = 0; i < allSelectedSets.length && returnvalue == 0; i++) {
                    // The loop stops at the first set that returns a non-zero code; later sets of
                    // the audit are not run.
                    String dynmapset = allSelectedSets[i].get__name();
                    logging.Log(7, 0, "JCCORE", 0, 0, 248,
                            "CMD dommapper: run mapping",
                            "Running DomMapping for audit:" + xcurrentrecord.getName() + ", mappingset : " + dynmapset + ". ", null);
                    // The selected set carries only a name and an allowed mapping list; the full
                    // definition comes from mapset_table.
                    Object obj = mapset_table.get(dynmapset);
                    if (obj == null) {
                        isCurrentAuditOK = false;
                        if (returnvalue == 0) {
                            returnvalue = -93;
                        }
                        // mapset not found !!
                        logging.Log(3, 0, "JCCORE", 109, 203, 240,
                                "CMD dommapper: runnow",
                                "ERROR:Cannot find dynamic mapset:" + dynmapset + " for audit " + xcurrentrecord.getAuditno(),
                                null);
                    }
                    DOMMappingSet mapset = (DOMMappingSet) obj;
                    // We will pass all mappings (names) to the run_xxx2xxx method.
                    // So collect the names in a Vector.
                    Vector mappings = getDommappingNamesAsVector(allSelectedSets[i].get_dommaps());
                    // The size record restarts for each set, so the customkeyvalue3 written at the
                    // end holds the outputs of the last set that ran.
                    if (returnvalue == 0) {
                        /** indicate an unknown filesize. */
                        dommapresult_filesize = "";

                        // The set's input content type picks the runner; an unknown type runs
                        // nothing and leaves the code at 0.
                        int tempi = mapset.getInputContentType();
                        xcurrentdommapset = mapset;

                        // Each runner returns 0 on success; any other code marks the audit as
                        // failed.
                        switch (tempi) {
                            case Constants.CONTENTTYPE_EDI:
                                returnvalue = run_edi2XXX(xcurrentrecord, mapset, mappings, tracker);
                                if (returnvalue != 0)
                                    isCurrentAuditOK = false;
                                break;
                            case Constants.CONTENTTYPE_MRT:
                                returnvalue = run_mrt2XXX(xcurrentrecord, mapset, mappings, tracker);
                                if (returnvalue != 0)
                                    isCurrentAuditOK = false;
                                break;
                            case Constants.CONTENTTYPE_XML:
                                returnvalue = run_xml2XXX(xcurrentrecord, mapset, mappings, tracker);
                                if (returnvalue != 0)
                                    isCurrentAuditOK = false;
                                break;
                            default:
                                break;
                        }
                    }
                    logging.Log(7, 0, "JCCORE", 0, 0, 248,
                            "CMD dommapper: run mapping",
                            "Completed DomMapping for audit:" + xcurrentrecord.getName() + ", mappingset : " + dynmapset + " with resultcode " + returnvalue + ".", null);
                }
            }
        } catch (Exception e) {
            // Something strange catched, make sure run fails for this audit
            logging.Log(3, 0, "JCCORE", 109, 211, 240,
                    "CMD dommapper: runnow",
                    "ERROR processing audits:", e);
            // Any unexpected exception fails the audit with -99.
            returnvalue = -99;
            isCurrentAuditOK = false;

        } finally {
            // in all cases the audit should be marked as success / fail
            {
                // Calculate the audit status, properties, ...
                try {
                    // Audit values and status are set in finally so they are written on success,
                    // failure and exceptions; finalize's code is kept only if nothing failed
                    // before.
                    int updateResult = finalizeCurrentAudit(isCurrentAuditOK, realaudit, isStatusUpdateAllowed);
                    if (returnvalue == 0)
                        returnvalue = updateResult;
                    // update any audits (status and properties)
                    if (realaudit) {
                        // Writes all collected audit values to the database; a failure gives -75
                        // unless an earlier error is already set.
                        int tempiii = updateAudits();
                        if (tempiii != 0) {
                            logging.Log(3, 0, "JCCORE", 109, 211, 240,
                                    "CMD dommapper: runnow",
                                    "ERROR updating audits:" + tempiii, null);
                            if (returnvalue == 0) {
                                returnvalue = -75;
                            }
                        }
                    }
                } catch (Exception e) {
                    logging.Log(3, 0, "JCCORE", 109, 228, 248,
                            "CMD dommapper: run mapping",
                            "Error updating audit in finalize :" + xcurrentrecord.getAuditno() + " ,because of exception:" + e.getMessage(),
                            null);
                }
                try {
                    if (realaudit) {
                        // The transaction is ended after the audit update, also for the first
                        // audit whose transaction came from the originating session; a failure
                        // returns -67.
                        jobrunprms.session.stoptransaction(true);
                    }
                } catch (Exception e) {
                    logging.Log(3, 0, "JCCORE", 109, 228, 248,
                            "CMD dommapper: run mapping",
                            "Error commit transaction for audit:" + xcurrentrecord.getAuditno() + " ,because of exception:" + e.getMessage(),
                            null);
                    return (-67);
                }
            }
        }
        logging.Log(7, 0, "JCCORE", 0, 0, 248, "CMD dommapper: run mapping",
                "finished dommapping for audit:" + xcurrentrecord.getName() + ":" +
                returnvalue, null);
        return returnvalue;
    }

    /**
     * Records this run on the current audit and decides its status. The trace file, one timestamp
     * for both date fields and the collected output sizes are always set; status is set by the OK
     * or error rule only for real audits with status update allowed, and removed otherwise. Each
     * failure is logged, gives -99, and later steps still run.
     */
    private int finalizeCurrentAudit(boolean isOk, boolean realaudit, boolean isStatusUpdateAllowed) {
        // One timestamp is taken so constransdate and modificationdate get the same value.
        long lll = StringTools.dateToLong(new Date());
        int resultstatus = -1;
        int resultCode = 0;
        try {
            JCJobRunner.setAuditValue(cmd, new Integer(xcurrentrecord.getAuditno()), "traceid2",
                    tracefile1);
            JCJobRunner.setAuditValue(cmd, new Integer(xcurrentrecord.getAuditno()), "constransdate",
                    "" + lll);
            JCJobRunner.setAuditValue(cmd, new Integer(xcurrentrecord.getAuditno()), "modificationdate",
                    "" + lll);
            JCJobRunner.setAuditValue(cmd, new Integer(xcurrentrecord.getAuditno()), "customkeyvalue3",
                    dommapresult_filesize);
        } catch (Exception ee) {
            logging.Log(3, 0, "JCCORE", 109, 9, 248,
                    "CMD dommapper: run mapping",
                    "Unable to set audit properties when finalizing audit after dommapping." + ee.getMessage(), ee);
            resultCode = -99;
        }
        // With status updates off or for a non-real audit, any pending status value is removed so
        // updateAudits does not write one.
        if (realaudit && isStatusUpdateAllowed) {
            try {
                if (isOk) {
                    resultstatus = getOKStatus(xcurrentrecord.getStatus());
                } else {
                    resultstatus = getErrorStatus(xcurrentrecord.getStatus());
                }
            } catch (Exception ee) {
                logging.Log(3, 0, "JCCORE", 109, 9, 248,
                        "CMD dommapper: run mapping",
                        "Incorrect property 'error_status / ok_status' provided: " + ee.getMessage(), ee);
                resultCode = -99;
            }
            try {
                JCJobRunner.setAuditValue(cmd, new Integer(xcurrentrecord.getAuditno()), "status",
                        "" + resultstatus);
            } catch (Exception ee) {
                logging.Log(3, 0, "JCCORE", 109, 9, 248,
                        "CMD dommapper: run mapping",
                        "cannot set the new audit status properly: " + ee.getMessage(), ee);
                resultCode = -99;
            }
        } else {
            // remove any pending status value
            try {
                JCJobRunner.removeAuditValue(cmd, new Integer(xcurrentrecord.getAuditno()), "status");
            } catch (Exception ee) {
                logging.Log(3, 0, "JCCORE", 109, 9, 248,
                        "CMD dommapper: run mapping",
                        "Unable to remove status. " + ee.getMessage(), ee);
                resultCode = -99;
            }
        }
        return resultCode;
    }

	/**
	 * Runs one named set for the current audit. Works like runAllMappingsets but with one set and
	 * the realaudit switch: with realaudit false (fixed input files) no transaction is started or
	 * ended and no audit is written, though audit values are still collected in
	 * cmd.newauditvalues. Returns the first error, -67 on transaction failure, or 0 when the audit
	 * is skipped.
	 */
	private int runMapping(String mapsetname, boolean realaudit,
			Vector mappings)
	{
		int returnvalue = 0;

		logging.Log(7, 0, "JCCORE", 0, 0, 248,
				"CMD dommapper: run mapping", "Running DomMapping for audit:"
						+ xcurrentrecord.getName() + ",mapping:" + mapsetname
						+ "...", null);
		// start a transaction here
		ObjectInfo[] objecttypes = new ObjectInfo[2];
		objecttypes[0] = new ObjectInfo(AuditRecord.class,
				jobrunprms.datasetname, "");
		objecttypes[1] = new ObjectInfo(MessageRecord.class,
				jobrunprms.datasetname, "");
		// From the second run on, a new transaction and a locked copy of the audit are taken; the
		// first run works in the originating session's transaction.
		AuditRecord xrec = null;
		// We only have to take the transaction out-of-the mapping session when not firstmaprun
		// otherwise we try to takeover the transaction of the originating session
		if(!firstmaprun && realaudit)
		{
			try
			{
				// A failure to start the transaction ends the whole mapping with -67.
				jobrunprms.session.starttransaction(objecttypes);
			}
			catch (Exception e)
			{
				logging.Log(3, 0, "JCCORE", 109, 228, 248,
						"CMD dommapper: run mapping",
						"Error start transaction for audit:"
								+ xcurrentrecord.getAuditno()
								+ " ,because of exception:" + e.getMessage(), null);
				// fail the job immediately
				return -67;
			}
			// pick our current audit record - with lock - from the database
			try
			{
				// The lock is taken by re-reading the audit inside the transaction.
				xrec = JCJobRunner.getAuditWithLock(xcurrentrecord.getAuditno(),
					jobrunprms.datasetname,jobrunprms.session);
			}
			catch (Exception e)
			{
				logging.Log(
							7, 0, "JCCORE", 0, 0, 248, "CMD dommapper: run mapping",
							"skipping audit (could not re-lock) " + xcurrentrecord.getAuditno()+ " ,because of exception:" + e.getMessage(),
							null);
				// end the current transaction
				try
				{
					// When locking fails the transaction is ended and 0 is returned, so the audit
					// is skipped silently rather than counted as failed.
					jobrunprms.session.stoptransaction(true);
				}
				catch (NoTransactionInProgressException ex)
				{
					// this is OK, we skip this audit
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
				return 0;
			}
			if (xrec == null)
			{
				// we may skip this one
				logging.Log(
							7, 0, "JCCORE", 0, 0, 248, "CMD dommapper: run mapping",
							"skipping audit " + xcurrentrecord.getAuditno(),
							null);
				// end the current transaction
				try
				{
					// A null record ends the transaction and skips the audit with 0 as well.
					jobrunprms.session.stoptransaction(true);
				}
				catch (NoTransactionInProgressException ex)
				{
					// this is OK
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
				return 0;
			}
			// take current auditrecord
			xcurrentrecord = xrec;
		}
		// the first mapping run keeps the transaction of the originating session

		firstmaprun = false;
		// initialize the hashtable of new values for custom fields
		cmd.newauditvalues = new Hashtable(1);
		// Read once before mapping and used for the status decision below.
		boolean isStatusUpdateAllowed = cmd.getUpdateStatus();

		int resultstatus = -1;
		int statusreturnvalue = 0;

		try
		{
			// get the dommappingset from the table with mappingsets
			{
				// A set missing from mapset_table gives -93; the post-processing below still runs
				// and applies the error status.
				Object obj = mapset_table.get(mapsetname);
				if (obj == null)
				{
					// not OK
					if (returnvalue == 0)
						returnvalue = -93;
					logging
							.Log(
									3,
									0,
									"JCCORE",
									109,
									203,
									240,
									"CMD dommapper: runnow",
									"ERROR:Cannot find dynamic mapset:"
											+ mapsetname + " for audit "
											+ xcurrentrecord.getAuditno(),
									null);
				}

				DOMMappingSet mapset = (DOMMappingSet) obj;

				// step 2: now execute the mappings
				// based on input type select correct method
				if (returnvalue == 0)
				{
					// Sizes are collected fresh for this run and written to customkeyvalue3 below.
					dommapresult_filesize = "";
					int tempi = mapset.getInputContentType();
					// update current mapset field
					xcurrentdommapset = mapset;
					// initialize the tracker object
					DOMMappingTracker tracker = new DOMMappingTracker();

					// The set's input content type selects the runner; an unknown type runs
					// nothing and leaves 0.
					switch (tempi)
					{
						case Constants.CONTENTTYPE_EDI:
							returnvalue = run_edi2XXX(xcurrentrecord, mapset,mappings,tracker);
							break;
						case Constants.CONTENTTYPE_MRT:
							returnvalue = run_mrt2XXX(xcurrentrecord, mapset,mappings,tracker);
							break;
						case Constants.CONTENTTYPE_XML:
							returnvalue = run_xml2XXX(xcurrentrecord, mapset,mappings,tracker);
							break;
						default:
							// cant occur
							break;
					}
				}
				// step 3: post Processing
				// after current records have been built
				// retrieve current status from the current version of the
				// record,
				long transDate = StringTools.dateToLong(new Date());
				
				// Audit values are set after mapping, whether it failed or not, so every attempt
				// leaves a trace id and dates on the audit.
				try
				{
					// Add traceid2,value to the auditrecord :
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"traceid2",tracefile1
					);
					// constransdate
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"constransdate",transDate+""
					);
					// modification date
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"modificationdate",transDate+""
					);
					// update customkeyvalue3 with filelength information or mapfault
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"customkeyvalue3",dommapresult_filesize
					);
			
					// The status follows the OK rule when mapping returned 0, otherwise the error
					// rule.
					if (isStatusUpdateAllowed)
					{
						// OK
						try
						{
							// xcurrentrecord has been updated by all sub-runners in memory
							if (returnvalue == 0)	resultstatus = getOKStatus(xcurrentrecord.getStatus());
							else resultstatus = getErrorStatus(xcurrentrecord.getStatus());
						}
						catch (Exception e)
						{
							logging.Log(3,
									0, "JCCORE", 109, 9, 248,
									"CMD dommapper: run mapping",
									"Incorrect property 'error_status / ok_status' provided: "
											+ e.getMessage(), e);
							statusreturnvalue = -99;
						}
						// set status for this audit
						if (resultstatus!=-1)JCJobRunner.setAuditValue(cmd, 
								new Integer(xcurrentrecord.getAuditno()),"status",resultstatus+""
						);
						// A status rule error only replaces a successful result; an earlier
						// mapping error is kept.
						if (returnvalue == 0)
							returnvalue = statusreturnvalue;
					}
					else
					{
						// we have to remove all traces of the new status field
						JCJobRunner.removeAuditValue(cmd, 
								new Integer(xcurrentrecord.getAuditno()),"status");						
					}
				}
				catch (Exception e)
				{
					logging.Log(3,
							0, "JCCORE", 109, 9, 248,
							"CMD dommapper: run mapping",
							"Cannot update auditrecord: " + e.getMessage(), e);
					statusreturnvalue = -99;
				}
				// step 4 : now update all completed auditrecords in the
				// database
				// this audit has to be updated now ,in case we are a real audit
				// (so no mapping action)
				if (realaudit)
				{
					// Only real audits are written; fixed input runs leave the collected values
					// unwritten.
					int updateResult = updateAudits();
					if (updateResult != 0)
					{
						logging.Log(3,
								0, "JCCORE", 109, 211, 240,
								"CMD dommapper: runnow",
								"ERROR updating audit:" + updateResult, null);
						if (returnvalue == 0)
							returnvalue = -75;
					}
				}
			} // mapset
		}
		finally
		{
			// commit DBInterface transaction
			try
			{
				if (realaudit)
				{
					// Ending the transaction is tied to realaudit, so fixed-input runs never touch
					// it.
					jobrunprms.session.stoptransaction(true);
					
				}
			}
			catch (Exception e)
			{
				logging.Log(3, 0, "JCCORE", 109, 228, 248,
						"CMD dommapper: run mapping",
						"Error commit transaction for audit:"
								+ xcurrentrecord.getAuditno()
								+ " ,because of exception:" + e.getMessage(), null);
				// fail the job immediately
				return -67;
			}
		}
		logging.Log(7, 0, "JCCORE", 0, 0, 248, "CMD dommapper: run mapping",
				"finished dommapping for audit:" + xcurrentrecord.getName()
						+ ":" + returnvalue, null);
		return returnvalue;
	}

	// ***************************************************
	// *                    run_edi2xxx                  *
	// ***************************************************
	private int run_edi2XXX(AuditRecord p_audit, DOMMappingSet mapset,Vector mappings,DOMMappingTracker tracker)
	{
		// Maps one audit's EDI input through all allowed mappings of the set. Returns -99 on
		// missing parameters, no mappings or a missing stylesheet, -65 on a bad input size, -70 on
		// exceptions, or the first output error.
		int returnvalue = 0;
		boolean inParamsOk = false;
		int tempi = 0;
		DOMMapping[] dommaps = null;
		DOMMapping currentmap = null;
		DomEngine domengine = new DomEngine();

		// main method for processing EDI documents
		// the output can be mrt,edi or xml format
		// all these possible outputs are bundled in a dommappingset

		// first gather all in__edi configuration parameters from the
		// dommapset
		inParamsOk = get_EDI_IN_Parameters(mapset);
		// Missing BOM or EOM tags, no EDI standards or no message structure make the whole set
		// fail before the input is read.
		if (!inParamsOk)
		{
			returnvalue = -99;
			logging.Log(
						3, 0, "JCCORE", 109, 9, 249,
						"CMD dommapper: EDI2XXX",
						"ERROR could not get all EDI input parameters !", null);
			return returnvalue;
		}
		// get input file
		// extract extra parameters from misc4
		// this will be important later to retrieve input encoding
		Hashtable extraParams = StringTools.getPairs(mapset.get__in_edi_misc4(), ";", "=");
		// misc4 holds "key=value" pairs split on ";", such as "encoding=UTF-8;outputStartIndex=5";
		// useOutputWithExtension picks the input file from the output directory instead of the
		// input directory.
		String inputfilename = getAuditFile(p_audit, Constants.CONTENTTYPE_EDI,extraParams);
		// checkfilelength 0 = bad
		boolean sizeOk = checkInputFileSize(inputfilename, mapset
				.get_in_edi_maxinputsize());
		// A size of 0 or less, or above the set's limit, stops this set with -65.
		if (!sizeOk)
		{
			returnvalue = -65;
			logging.Log(
						3, 0, "JCCORE", 109, 212, 249,
						"CMD dommapper: EDI2XXX",
						"ERROR inputfile too big for domengine or is empty or does not exist: "
								+ inputfilename, null);
			return returnvalue;
		}

		// step 1 : create common edienvironment
		String input_domflush_filename = "";
		EdiEnvironment edienv = null;
		Document inputdoc = null;
		// The parser environment is built from the set's EDI settings and the structure and
		// standards loaded by get_EDI_IN_Parameters.
		edienv = new EdiEnvironment();
		// check switch for checking functional message groups in
		// EDI to DOM converter
		edienv.setCheckFunctionalMsgGroups(cmd.getCheckFunctionalMsgGroups());
		edienv.setEdiStandards(available_standards);
		edienv.setEdiMessageStructure(in_mstruc);
		// check input syntax ?
		edienv.setCheckEdiChars(mapset.get_in_edi_checkedichars());
		// set BOMTAG option
		edienv.setBOMTag(mapset.get_in_edi_BOMTAG());
		// set EOMTAG option
		edienv.setEOMTag(mapset.get_in_edi_EOMTAG());
		// tells how the cdata tags must be loaded.
		// true : get cdatasection
		// false : simply create text node
		edienv.setWriteTextAsCdata(mapset.get_transform_createcdatadom());
		// add edi mapping rule attributes
		edienv.setEdiMappingRules(new EdiMappingRules());
		// Setting characters to be filtered out from the inputstream
		byte[] filterBytes = RunnerCmdDOMMapper.stringbytes2Bytes(mapset.get_filter_chars());
		// Filter characters are a space-separated list of byte values; an empty or fully invalid
		// list sets no filter.
		if (filterBytes != null)
			edienv.setFilterBytes(filterBytes);
		// setting encoding version
		// get this encoding from the input parameters
		if (extraParams != null && extraParams.containsKey("encoding"))
			edienv.setEncoding((String) extraParams.get("encoding"));
		// Every opened stream is added here so closeStreams can close them all on any exit,
		// including error paths.
		Vector v_streams = new Vector();
		FileInputStream edi_in = null;
		FileOutputStream edisegmentstream = null;
		FileOutputStream in_domflushstream = null;
		PrintWriter debugprintwriter = null;
		// EDI->DOM,DOM->output
		try
		{
			// set segment printwriter
			if (cmd.getLogLevel() > 3)
			{
				// segment log file is written to the tracedir
				String traceName = dir_trace
							+ StringTools.padLeft(p_audit.getName(), "0", 8)
							+ ".edi.txt";
				// With a log level above 3 the parser's segment trace goes to the trace directory,
				// named after the padded audit name with ".edi.txt".
				edisegmentstream = new FileOutputStream(traceName);
				v_streams.addElement(edisegmentstream);
				debugprintwriter = new PrintWriter(edisegmentstream);
			}
			// The input stream is opened after the segment stream so both are in v_streams when
			// parsing starts.
			edi_in = new FileInputStream(inputfilename);
			v_streams.addElement(edi_in);
			logging.Log(7, 0, "JCCORE", 0, 0, 249, "CMD dommapper: EDI2XXX",
					"Edi2Dom:" + p_audit.getName(), null);
			// edi - dom
			inputdoc = domengine.convertEdi2Dom(edi_in, edienv, debugprintwriter);
			// The input is closed right after parsing; only the DOM is used from here on.
			edi_in.close();
			logging.Log(7, 0, "JCCORE", 0, 0, 249, "CMD dommapper: EDI2XXX",
					"Edi2Dom OK:" + getStats("edi2dom2", domengine), null);
			if (edisegmentstream != null)
				edisegmentstream.close();
			// write dom intermediate file
			if (mapset.get_transform_flushinputdom2xml())
			{
				// With flushinputdom2xml set, the parsed input DOM is also written next to the
				// input file with ".xml" added.
				input_domflush_filename = inputfilename + ".xml";
				in_domflushstream = new FileOutputStream(
						input_domflush_filename);
				v_streams.addElement(in_domflushstream);
				DomEngine.dumpDom(inputdoc, in_domflushstream, null, null,
						2
				);
				in_domflushstream.close();
			}
			// now execute the mappings of the set
			dommaps = mapset.get_dommaps();
			// there must be mappings in the set
			if (dommaps == null || dommaps.length < 1)
			{
				// A set without mappings fails with -99 since no output can be made.
				returnvalue = -99;
				closeStreams(v_streams);
				logging
						.Log(
								3,
								0,
								"JCCORE",
								109,
								9,
								249,
								"CMD dommapper: EDI2XXX",
								"ERROR converting audit:"
										+ p_audit.getName()
										+ ": DOMMappingSet has no maps:"
										+ mapset.getName(), null);
				return returnvalue;
			}

			// reinitialize the outputStartIndex, based on the outputStartIndex in the extra parameters
			int startIndex = tracker.startIndex;
			// An outputStartIndex in misc4 replaces the tracker value for this set; a non-numeric
			// value is logged and the tracker value is kept.
			if(extraParams.get("outputStartIndex") != null){
				try{
					startIndex = Integer.parseInt((String) extraParams.get("outputStartIndex"));
					tracker.startIndex = startIndex;
				}catch (Exception e) {
					// The startindex cannot be parsed, we use the current value and log a warning
					logging.Log(4, 0, "JCCORE", 109, 9, 249,
							"CMD dommapper: EDI2XXX", "the parameter outputStartIndex is not a numeric value", null );
				}
			}

			// The tracker is bumped for every mapping, skipped ones included, so the next set
			// starts after all positions of this one; count below uses the local startIndex.
			for (int i = 0; i < dommaps.length; i++)
			{
				// update tracker startIndex
				tracker.startIndex++;
				// update mappingid
				currentmappingid = i;
				// currentmappingid is set before the checks so getKeyword reports this mapping
				// while its stylesheet runs.
				currentmap = dommaps[i];
				// skip this mapping unless it was mentioned
				// specifically in the mappings of the command
				if( mappings != null &&	!mappings.contains(currentmap.get__name())) {
					// Mappings not named in the allowed list are skipped; a null list lets every
					// mapping through.
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": not allowed.",
							null);
				}
				else if (!currentmap.getEnabled()) 
				{
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": disabled.",
							null);
				}
				else{
					
					// A stylesheet name shorter than two characters counts as missing: the code
					// becomes -99 and the loop goes on with the next mapping.
					if (	(  currentmap.get_transform_xslfilename()  ==  null ) ||
							(  currentmap.get_transform_xslfilename().trim().length()  <   2)
					)  
					{
						if (returnvalue == 0)
							returnvalue = -99;
								logging.Log(3,0, "JCCORE", 109, 9, 249,
								"CMD dommapper: EDI2XXX","ERROR: no stylesheet for dommapping:" + mapset.getName()
								+ ":" + currentmap.getName(), null);
					}
					else {	
						tempi = 0;
						// count is startIndex plus the zero-based position and names the output
						// file; i + 1 is the one-based position used for piping. With startIndex
						// 1, the third mapping writes output number 3.
						switch (currentmap.get_output_contenttype())
						{
							case Constants.CONTENTTYPE_EDI:
								tempi = doc2EDI(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							case Constants.CONTENTTYPE_MRT:
								tempi = doc2MRT(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							case Constants.CONTENTTYPE_XML:
								tempi = doc2XML(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							default:
								break;
						}
		
						if (tempi != 0)
						{
							if (returnvalue == 0)
								returnvalue = tempi;
							logging.Log(3,0, "JCCORE", 109, 200, 249,
									"CMD dommapper: EDI2XXX", "ERROR writing output:"
											+ p_audit.getName() + ":"
											+ mapset.getName() + ":"
											+ currentmap.getName() + ":" + tempi, null);
							// The first failing output stops the remaining mappings of the set.
							break;
						}
					}
				}
			} // more maps for current mapset
		}
		catch (Exception e)
		{
			// Any exception closes all streams and fails the set with -70.
			e.printStackTrace();
			closeStreams(v_streams);
			returnvalue = -70;
			logging.Log(3, 0,
					"JCCORE", 109, 200, 249, "CMD dommapper: EDI2XXX",
					"ERROR converting audit:" + p_audit.getName() + ":"
							+ e.getClass().getName() + ":" + e.getMessage(), e);
			return returnvalue;
		}
		closeStreams(v_streams);
		return returnvalue;
	}


	// ***************************************************
	// *                    run_xml2xxx                  *
	// ***************************************************
	private int run_xml2XXX(AuditRecord p_audit, DOMMappingSet mapset,Vector mappings,DOMMappingTracker tracker)
	{
		// Maps one audit's XML input through all allowed mappings of the set; return codes match
		// run_edi2XXX, plus -1800 when the parser setup fails.
		int returnvalue = 0;
		boolean inParamsOk = false;
		int tempi = 0;
		DOMMapping[] dommaps = null;
		DOMMapping currentmap = null;
		// inputdocs are loaded in the method
		DomEngine domengine = new DomEngine();
		// first gather all in__xml configuration parameters from the
		// dommapset
		inParamsOk = get_XML_IN_Parameters(mapset);
		// get_XML_IN_Parameters returns true on every call, so this check passes.
		if (!inParamsOk)
		{
			returnvalue = -99;
			logging
					.Log(
							3,
							0,
							"JCCORE",
							109,
							9,
							250,
							"CMD dommapper: XML2XXX",
							"ERROR could not get all XML input parameters !",
							null);
			return returnvalue;
		}
		// more domengine init
		try
		{
			// Parser settings are applied before parsing; it throws when the job daemon has no
			// entity reference conversion table.
			setDomEngineExtraParams(domengine);
		}
		catch (Exception e)
		{
			// Parser setup failure stops the set with -1800 before the input is opened.
			returnvalue = -1800;
			logging.Log(3, 0,
					"JCCORE", 109, 9, 250, "CMD dommapper: XML2XXX",
					"ERROR:" + e.getMessage(), null);
			return returnvalue;
		}
		// get input file
		// extract extra parameters from misc4
		Hashtable extraParams = StringTools.getPairs(mapset.get__in_xml_misc4(), ";", "=");

		// misc4 of the XML input uses the same pairs as EDI: encoding, useOutputWithExtension and
		// outputStartIndex.
		String inputfilename = getAuditFile(p_audit, Constants.CONTENTTYPE_XML,extraParams);
		// checkfilelength 0 = bad
		boolean sizeOk = checkInputFileSize(inputfilename, mapset
				.get_in_xml_maxinputsize());
		if (!sizeOk)
		{
			returnvalue = -65;
			logging.Log(
						3, 0, "JCCORE", 109, 212, 250,
						"CMD dommapper: XML2XXX",
						"ERROR inputfile too big for domengine or is empty or does not exist: "
								+ inputfilename, null);
			return returnvalue;
		}

		Document inputdoc = null;
		FileInputStream xml_in = null;
		Vector v_streams = new Vector();
		// XML->DOM,DOM->output
		try
		{
			// The stream is kept in v_streams so error paths close it.
			xml_in = new FileInputStream(inputfilename);
			v_streams.addElement(xml_in);
			logging.Log(7, 0, "JCCORE", 0, 0, 250, "CMD dommapper: XML2XXX",
					"xml2Dom:" + p_audit.getName(), null);
			// xml - dom
			inputdoc = domengine.convertXml2Dom(xml_in, mapset.get_in_xml_validateschema());
			// The input is closed right after parsing; schema validation is switched by the set's
			// validateschema flag.
			xml_in.close();
			logging.Log(7, 0, "JCCORE", 0, 0, 250, "CMD dommapper: XML2XXX",
					"xml2Dom OK:" + getStats("xml2dom2", domengine), null);
			dommaps = mapset.get_dommaps();
			// there must be mappings in the set
			if (dommaps == null || dommaps.length < 1)
			{
				returnvalue = -99;
				closeStreams(v_streams);
				logging
						.Log(
								3,
								0,
								"JCCORE",
								109,
								9,
								250,
								"CMD dommapper: XML2XXX",
								"ERROR converting audit:"
										+ p_audit.getName()
										+ ": DOMMappingSet has no maps:"
										+ mapset.getName(), null);
				return returnvalue;
			}

			// reinitialize the outputStartIndex, based on the outputStartIndex in the extra parameters
			int startIndex = tracker.startIndex;
			// An outputStartIndex in misc4 replaces the tracker value; a non-numeric value keeps
			// the tracker value and logs a warning.
			if(extraParams.get("outputStartIndex") != null){
				try{
					startIndex = Integer.parseInt((String) extraParams.get("outputStartIndex"));
					tracker.startIndex = startIndex;
				}catch (Exception e) {
					// The outputStartIndex cannot be parsed, we use the current value and log a warning
					logging.Log(4, 0, "JCCORE", 109, 9, 250,
							"CMD dommapper: EDI2XXX", "the parameter startDataSequenceAt is not a numeric value", null );
				}
			}

			// The tracker moves once per mapping, skipped ones included.
			for (int i = 0; i < dommaps.length; i++)
			{
				// update tracker startIndex
				tracker.startIndex++;
				// update current mappingid
				currentmappingid = i;
				currentmap = dommaps[i];	
				
				// skip this mapping unless it was mentioned
				// specifically in the mappings of the command
				if( mappings != null &&	!mappings.contains(currentmap.get__name())) {
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": not allowed.",
							null);
				}
				else if (!currentmap.getEnabled()) 
				{
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": disabled.",
							null);
				}
				else{					
					// A stylesheet name shorter than two characters records -99 and the loop
					// continues with the next mapping.
					if (	(  currentmap.get_transform_xslfilename()  ==  null ) ||
							(  currentmap.get_transform_xslfilename().trim().length()  <   2)
					)  
					{
						if (returnvalue == 0)
							returnvalue = -99;
								logging.Log(3,0, "JCCORE", 109, 9, 250,
								"CMD dommapper: XML2XXX","ERROR: no stylesheet for dommapping:" + mapset.getName()
								+ ":" + currentmap.getName(), null);
					}
					else {					
						tempi = 0;
						// Output type decides the writer; count and positions are computed as in
						// run_edi2XXX.
						switch (currentmap.get_output_contenttype())
						{
							case Constants.CONTENTTYPE_EDI:
								tempi = doc2EDI(p_audit, mapset, currentmap,
										inputdoc, startIndex + i,i + 1, startIndex);
								break;
							case Constants.CONTENTTYPE_MRT:
								tempi = doc2MRT(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							case Constants.CONTENTTYPE_XML:
								tempi = doc2XML(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							default:
								break;
							}
		
							if (tempi != 0)
							{
								if (returnvalue == 0)
									returnvalue = tempi;
								logging.Log(3,0, "JCCORE", 109, 200, 250,
										"CMD dommapper: XML2XXX", "ERROR writing output:"
												+ p_audit.getName() + ":"
												+ mapset.getName() + ":"
												+ currentmap.getName() + ":" + tempi, null);
								// The first failing output ends the set; later mappings do not
								// run.
								break;
							}
					}
				}
			} // more maps for current mapset
		}
		catch (Exception e)
		{
			// Any exception closes all streams and returns -70.
			closeStreams(v_streams);
			returnvalue = -70;
			logging.Log(3, 0,
					"JCCORE", 109, 200, 250, "CMD dommapper: XML2XXX",
					"ERROR converting audit:" + p_audit.getName() + ":"
							+ e.getClass().getName() + ":" + e.getMessage(), e);
			return returnvalue;
		}
		closeStreams(v_streams);
		return returnvalue;
	}
    
    /**
     * Map the data contained in a MRT file with the given <code>DOMMappingSet</code>
     * and write this data to some output medium (MRT, XML, EDI). The output files
     * get the index corresponding to the ordering of the <code>DOMMapping</code>
     * objects inside the <code>DOMMappingSet</code>. If mappings is not null,
     * only the DOMMappings with their name presents in the <code>mappings</code>
     * will be executed.
     *
     * @param p_audit the audit whose MRT file is mapped
     * @param mapset the mappingset to execute
	 * @param mappings names of the mappings that may run, or null for all
	 * @param tracker keeps the output start index
	 * @return The exitcode of the process:<br>
	 *<table>
     *   <tr><td><b>returncode</b></td><td>   <b>description</b></td></tr>
     *   <tr><td>0</td><td>         mapping successfull</td></tr>
     *   <tr><td>-70</td><td>       General exception during dommapper</td></tr>
     *   <tr><td>-65</td><td>       Inputfile too big, empty or missing</td></tr>
     *   <tr><td>-99</td><td>      Other error (missing parameters,...)</td></tr>
     * </table>
     *
	 */
    private int run_mrt2XXX(AuditRecord p_audit,DOMMappingSet mapset,Vector mappings, DOMMappingTracker tracker) {
    	// Maps one audit's MRT input through all allowed mappings of the set, with the same return
    	// codes as run_edi2XXX.
    	int returnvalue = 0;
    	boolean b = false;
    	int tempi=0;
    	DOMMapping[] dommaps = null;
    	DOMMapping currentmap = null;
    	DomEngine domengine = new DomEngine();
    	// Loads the input record definition into in_dbdef; without it the input cannot be parsed.
    	b = get_MRT_IN_Parameters(mapset);
    	if ( !b){
    		returnvalue = -99;
    		logging.Log(3,0,"JCCORE",109, 9,251,"CMD dommapper: MRT2XXX","ERROR could not get all MRT input parameters !",null);
    		return returnvalue;
    	}
    	// misc4 pairs as for the other input types; useOutputWithExtension and outputStartIndex
    	// are used below.
    	Hashtable extraParams = StringTools.getPairs(mapset.get__in_mrt_misc4(),";","=");
        String inputfilename = getAuditFile(p_audit, Constants.CONTENTTYPE_MRT,extraParams);
        
        // A missing, empty or oversized file stops the set with -65.
        boolean tempb = checkInputFileSize(inputfilename,mapset.get_in_mrt_maxinputsize());
        if ( tempb == false ){
    		returnvalue = -65;
    		logging.Log(3,0,"JCCORE",109, 212,251,"CMD dommapper: MRT2XXX","ERROR inputfile too big for domengine or is empty or does not exist: " + inputfilename,null);
    		return returnvalue;
    	}
        String input_domflush_filename = "";
        Document inputdoc = null;
        Vector v_streams = new Vector();
        FileInputStream mrt_in = null;
        FileOutputStream xmlflush = null;
        try {
            mrt_in = new FileInputStream(inputfilename);
            v_streams.addElement(mrt_in);
        	// These set options shape the DOM built from the records: empty elements, field
        	// aliases, CDATA text and field containers.
        	boolean dropemptyelements = mapset.get_in_mrt_dropemptyelements();
        	boolean usefieldaliasses = mapset.get_in_mrt_usefieldaliasses();
        	boolean text_as_cdata = mapset.get_transform_createcdatadom();
        	boolean include_fieldcontainer = mapset.get_in_mrt_includefieldcontainer();
            String encoding = "";
            if (extraParams!=null && extraParams.get("encoding")!=null && !extraParams.get("encoding").equals("")){
                encoding = (String)extraParams.get("encoding");
            }

        	logging.Log(7,0,"JCCORE",0, 0,251,"CMD dommapper: MRT2XXX","mrt2Dom:"+p_audit.getName(), null);
            // Parsing uses the in_dbdef loaded by get_MRT_IN_Parameters.
            inputdoc = domengine.convertMRT2Dom(mrt_in,this.in_dbdef,dropemptyelements,usefieldaliasses,text_as_cdata,include_fieldcontainer);
            mrt_in.close();
        	logging.Log(7,0,"JCCORE",0, 0,251,"CMD dommapper: MRT2XXX","mrt2Dom OK:"+this.getStats("mrt2dom2",domengine), null);
            
            // With flushinputdom2xml set the input DOM is written next to the input file with
            // ".xml" added.
            if ( mapset.get_transform_flushinputdom2xml() ){
	            input_domflush_filename = inputfilename + ".xml";
	            xmlflush = new FileOutputStream(input_domflush_filename);
                v_streams.addElement(xmlflush);
                DomEngine.dumpDom(inputdoc,xmlflush,null,null,2);
	            xmlflush.close();
            }
            dommaps = mapset.get_dommaps();
            if ( dommaps == null || dommaps.length < 1 ){
            	returnvalue = -99;
        		closeStreams(v_streams);
            	logging.Log(3,0,"JCCORE",109, 9,251,"CMD dommapper: MRT2XXX","ERROR converting audit:" + p_audit.getName()+ ": DOMMappingSet has no maps:" + mapset.getName(),null);
            	return returnvalue;
            }
            // outputStartIndex in misc4 resets the tracker; a bad value keeps the current tracker
            // value.
            int startIndex = tracker.startIndex;
            if (extraParams.get("outputStartIndex") != null) {
            	try {
					 startIndex = Integer.parseInt((String) extraParams.get("outputStartIndex"));
					 tracker.startIndex = startIndex;
				} catch (Exception e) {
					logging.Log(4,0,"JCCORE", 109, 9,251,"CMD dommapper: MRT2XXX", "the parameter outputStartIndex is not a numeric value", null);
				}            	
            }
            // The tracker advances for every mapping so numbering stays tied to position.
            for ( int i=0;i<dommaps.length;i++){
            	tracker.startIndex++;
            	currentmappingid = i;
            	currentmap = dommaps[i];
            	// check if the currentmap is in the list that may be executed.
            	// If mappings is null, anything is allowed.
            	if (mappings!=null && !mappings.contains(currentmap.get__name())){
                	// A mapping outside the allowed list is skipped; the remaining mappings still
                	// run.
                	logging.Log(7,0,"JCCORE",0, 0,240,"CMD dommapper: runnow","DOMMapper: skipping " + mapset.get__name()+ "."+ currentmap.get__name()+": not allowed.", null);
                	continue;
            	}
            	// check if the map is enabled. Skip this map if not.
            	// The rest of the maps in the set will still run.
            	if ( !currentmap.getEnabled() ) {
                	// A disabled mapping is skipped without error.
                	logging.Log(7,0,"JCCORE",0, 0,240,"CMD dommapper: runnow","DOMMapper: skipping " + mapset.get__name()+ "."+ currentmap.get__name()+": disabled.", null);
                	continue;
            	} else if ( currentmap.get_transform_xslfilename() == null || currentmap.get_transform_xslfilename().trim().length() < 2 ){
            		if ( returnvalue == 0 ) returnvalue = -99;
                	logging.Log(3,0,"JCCORE",109, 9,251,"CMD dommapper: MRT2XXX","ERROR: no stylesheet for dommapping:" + mapset.getName()+":"+currentmap.getName(),null);
                	continue;
            	}
            	tempi = 0;
            	// count and positions follow run_edi2XXX: startIndex + i names the file, i + 1 is
            	// the pipe position.
            	switch ( currentmap.get_output_contenttype() ) {
            	case Constants.CONTENTTYPE_EDI:
                	tempi = doc2EDI(p_audit,mapset,currentmap,inputdoc,startIndex+i,i+1,startIndex);
            		break;
            	case Constants.CONTENTTYPE_MRT:
                	tempi = doc2MRT(p_audit,mapset,currentmap,inputdoc,startIndex+i,i+1,startIndex);
            		break;
            	case Constants.CONTENTTYPE_XML:
                	tempi = doc2XML(p_audit,mapset,currentmap,inputdoc,startIndex+i,i+1,startIndex);
            		break;
            	default:
            		break;
            	}
            	// The first failing output records its code and ends the loop.
            	if ( tempi != 0 ){
            		if ( returnvalue == 0 ) returnvalue = tempi;
            		logging.Log(3,0,"JCCORE",109, 200,251,"CMD dommapper: MRT2XXX","ERROR writing output:" + p_audit.getName()+":" + mapset.getName()+":" + currentmap.getName() + ":"+tempi ,null);
            		break;
            	}
            }
        }
        catch (Exception e) {
       		closeStreams(v_streams);
            returnvalue = -70;
            logging.Log(3,0,"JCCORE",109, 200,251,"CMD dommapper: MRT2XXX", "ERROR converting audit:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage() ,e);
            return returnvalue;
        }
		closeStreams(v_streams);
    	return returnvalue;
    }
    
    //-----------------------
	/**
	 * Applies the stylesheet of the mapping to the document and writes the
	 * resulting xml as MRT output.
	 *
	 * @param p_audit the audit file that will be mapped.
	 * @param mapset the mappingset containing the mapping to execute.
	 * @param mapping the mapping to execute.
	 * @param pdoc the document (parsed from the inputstream) to apply the xsl upon.
	 * @param count the numeric order of the output stylesheet within the output audit.
	 * @param mappingIndex the index of the mapping from where a pipe document can retrieved
	 * @param outputStartIndex the start index of the output file
	 * 
	 * @return 0 if no errors occured during the dommapping. Negative values indicate an error.<br>
	 *<table>
     *   <tr><td><b>returncode</b></td><td><b>   description</b></td></tr>
     *   <tr><td>0    </td><td>       mapping successfull</td></tr>
     *   <tr><td>-70</td><td>    General exception during mapping</td></tr>
     *   <tr><td>-99</td><td>    Other error (missing params,...)</td></tr>
     *   <tr><td>-default</td><td>   Errorcode reported by the dom engine</td></tr>
     * </table>
	 */
	private int doc2MRT(AuditRecord p_audit,DOMMappingSet mapset,DOMMapping mapping,Document pdoc,int count, int mappingIndex, int outputStartIndex){
		// Loads the output record definition; without it the mapping fails with -99 before any
		// file is opened.
		int returnvalue = 0;
		int tempi = 0;
		Document doc = pdoc;
        boolean b = get_MRT_OUT_Parameters(mapping);
        if ( !b ) {
        	returnvalue = -99;
        	logging.Log(3,0,"JCCORE",109, 9,254,"CMD dommapper: DOC2MRT",
        			"ERROR could not get all MRT output parameters !",null);
            return returnvalue;
        }
    	// A new engine per mapping, so timings in getStats cover this mapping only.
    	DomEngine domengine = new DomEngine();
    	// From the second mapping on, a positive input_data_sequenceno reads an earlier mapping's
    	// output as input instead of the set's parsed input.
    	if (mappingIndex > 1 && mapping.get_input_data_sequenceno() > 0 ) {
    		try {
    			// Pipe errors come back as IllegalArgumentException and give -99.
    			doc = getPipedInputDoc(p_audit, mapset, mapping, mappingIndex, outputStartIndex, domengine);
    		} 
    		catch (IllegalArgumentException e){
    			returnvalue = -99;
                logging.Log(3,0,"JCCORE",109, 9,254,"CMD dommapper: DOC2MRT","ERROR getting pipe document:" + e.getMessage(),null);
                return returnvalue;
    		}
    	}
        // Add the input streams to a vector, so that they can be closed if an error occures
        Vector v_streams = new Vector();
        String xslfilename = mapping.get_transform_xslfilename();
        FileOutputStream out_xslstream = null;
        FileInputStream xslfilestream = null;
        // The stylesheet path may contain keywords, substituted before the file is opened.
        xslfilename = substituteKeywords(xslfilename);
        FileOutputStream mrt_out = null;
        FileInputStream xml_in = null;
        // Output file of the MRT records for this count, in the MRT output directory of the audit.
        String outputfilename = getOutputFile(p_audit,Constants.CONTENTTYPE_MRT,count);
        Properties stylesheetparams = null;
        String xslresultfilename = "";

        String encoding = "";
        Hashtable extraParams = StringTools.getPairs(mapping.get__out_mrt_misc4(),";","=");
        if (extraParams!=null && extraParams.get("encoding")!=null && !extraParams.get("encoding").equals("")){
          encoding = (String)extraParams.get("encoding");
        }

        try {
            xslfilestream = new FileInputStream(xslfilename);
            v_streams.addElement(xslfilestream);
            // the xsl result is the MRT output name with an extra .xml extension
            xslresultfilename = getOutputFile(p_audit,Constants.CONTENTTYPE_MRT,count) + ".xml";
            // The stylesheet result is written to the output name plus ".xml"; a later mapping
            // that pipes from this one reads that same file, so it must be kept with
            // flushoutputdom2xml.
            out_xslstream = new FileOutputStream(xslresultfilename);
            v_streams.addElement(out_xslstream);
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"ApplyXsl:"+p_audit.getName()+":"+xslfilename+"->"+xslresultfilename, null);
        	// Parameters are the command's extra properties plus the mapping's own stylesheet
        	// parameters.
        	stylesheetparams = this.getXSLParams(mapping);
            // This runner is passed as the extension target, so the stylesheet can call keywords,
            // functions and conversion tables during the transform.
            domengine.applyXsl2Dom(doc,xslfilestream,out_xslstream,null,this,stylesheetparams,null,null,logging,null,null,null);
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"ApplyXsl OK:" + this.getStats("applyxsl2dom",domengine),null);
            xslfilestream.close();
            out_xslstream.close();
            // Parser settings for reading the stylesheet result; it throws when no entity
            // reference table is configured, which gives -70.
            setDomEngineExtraParams(domengine);
            
            // a database definition gets no output file stream
            if (this.out_dbdef instanceof DbDefDatabase ){
                // A database definition gets no output file: the writer is given a null stream and
                // no size is recorded.
                mrt_out = null;
            }
            else {
                mrt_out = new FileOutputStream(outputfilename);
            }
            // The null stream entry is harmless: closeStreams ignores anything that is not a
            // stream.
            v_streams.addElement(mrt_out);
            xml_in = new FileInputStream(xslresultfilename);
            v_streams.addElement(xml_in);
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"WriteMrt:"+p_audit.getName()+":"+xslresultfilename+"->"+outputfilename, null);
            // Writes the records from the XML result using out_dbdef and the rules of the last
            // getDbDef call.
            tempi = domengine.writeMRT_from_xmlstream(out_dbdef,mrt_out,xml_in,null,dbdefrules,logging,
            		mapping.get_out_mrt_inputhasfieldcontainer());
            xml_in.close();
            if ( mrt_out != null ) mrt_out.close();
            // The XML result is deleted unless flushoutputdom2xml is set.
            if ( mapping.get__transform_flushoutputdom2xml() == false ){
                File flushoutputfile = new File(xslresultfilename);
                flushoutputfile.delete();
            }
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"WriteMrt:"+tempi + ":" + this.getStats("doc2mrt",domengine),null);
        	if (tempi!=0){
        		logging.Log(3,0,"JCCORE",109, 200,254,"CMD dommapper: DOC2MRT","ERROR writing mrt file:"+tempi,null);
        		if ( returnvalue == 0 ) returnvalue = tempi;
        	}
        	// filesize
        	if ( mrt_out != null ){
        		// Sizes are joined with ";", so after an EDI output the value may read
        		// "edi=1200;mrt=845"; errors reading the size are ignored.
        		try {
        			File fd = new File(outputfilename);
        			if ( dommapresult_filesize.length() > 0 ){
	        			dommapresult_filesize = dommapresult_filesize + ";mrt="+fd.length();
        			}
        			else {
	        			dommapresult_filesize = dommapresult_filesize + "mrt="+fd.length();
        			}
        		}
        		catch (Exception eu){}
        	}
        }
        catch (ExceptionDomEngine ez){
       		closeStreams(v_streams);
            String msg = "ERROR converting audit:" + p_audit.getName()+": exception2: "
            	+ ez.getClass().getName() +":" + ez.getMessage();
            logging.Log(3,0,"JCCORE",109, 22,254,"CMD dommapper: DOC2MRT",msg,ez);
            // An engine exception keeps its own error code when it has one, otherwise -70.
            if (ez.getErrorCode()!=0) returnvalue = ez.getErrorCode();
            else returnvalue = -70;
            return returnvalue;
        }
        catch (Exception e) {
       		closeStreams(v_streams);
            returnvalue = -70;
            logging.Log(3,0,"JCCORE",109, 200,254,"CMD dommapper: DOC2MRT",
            		"ERROR converting audit:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage(),e);
            return returnvalue;
        }
		closeStreams(v_streams);
		return returnvalue;
	}
    //-----------------------
	/**
	 * Applies the stylesheet of the mapping to the document and writes the
	 * result as XML output, optionally validating it and feeding it to an
	 * xslfo processor.
	 *
	 * @param p_audit the audit file that will be mapped.
	 * @param mapset the mappingset containing the mapping to execute.
	 * @param mapping the mapping to execute.
	 * @param pdoc the document (parsed from the inputstream) to apply the xsl upon.
	 * @param count the numeric order of the output stylesheet within the output audit.
	 * @param mappingIndex the index of the mapping from where a pipe document can retrieved
	 * @param outputStartIndex the start index of the output file
	 * 
	 * @return 0 if no errors occurred during the dommapping. Negative values indicate an error.<br>
	 *<table>
     *   <tr><td><b>returncode</b></td><td><b>   description</b></td></tr>
     *   <tr><td>0    </td><td>       mapping successfull</td></tr>
     *   <tr><td>-70</td><td>    General exception during mapping</td></tr>
     *   <tr><td>-99</td><td>    Other error (missing params,...)</td></tr>
     *   <tr><td>-default</td><td>   Errorcode reported by the dom engine</td></tr>
     * </table>
	 */
	private int doc2XML(AuditRecord p_audit,DOMMappingSet mapset,DOMMapping mapping,Document pdoc,int count,int mappingIndex, int outputStartIndex){
		// Applies the mapping's stylesheet and writes the result as the XML output; may validate
		// it and render it with XSL-FO.
		int returnvalue = 0;
		Document doc = pdoc;
        // get_XML_OUT_Parameters returns true on every call, so no XML output settings are loaded.
        boolean b = get_XML_OUT_Parameters(mapping);
        if ( !b ) {
        	returnvalue = -99;
        	logging.Log(3,0,"JCCORE",109, 9,253,"CMD dommapper: DOC2XML",
					"ERROR could not get all XML output parameters !",null);
        	return returnvalue;
        }
    	// A new engine per mapping keeps the stats for this mapping alone.
    	DomEngine domengine = new DomEngine();
    	// As in doc2MRT, from the second mapping on a positive input_data_sequenceno pipes an
    	// earlier output in.
    	if (mappingIndex > 1 && mapping.get_input_data_sequenceno() > 0 ) {
    		try {
    			doc = getPipedInputDoc(p_audit, mapset, mapping, mappingIndex, outputStartIndex, domengine);
    		} 
    		catch (IllegalArgumentException e){
    			returnvalue = -99;
                logging.Log(3,0,"JCCORE",109, 9,253,"CMD dommapper: DOC2XML","Error pipe document:" + e.getMessage(),null);
                return returnvalue;
    		}
    	}
        // Add the input streams to a vector, so that they can be closed if an error occurs
        Vector v_streams = new Vector();
        String xslfilename = mapping.get_transform_xslfilename();
        FileOutputStream out_xslstream = null;
        FileInputStream xslfilestream = null;
        // Keywords in the stylesheet path are replaced before opening.
        xslfilename = substituteKeywords(xslfilename);
        Properties stylesheetparams = null;
        String xslresultfilename = "";

        try {
        	xslfilestream = new FileInputStream(xslfilename);
            v_streams.addElement(xslfilestream);
            // Unlike EDI and MRT, the stylesheet result is the final XML output file, with no
            // ".xml" mirror added.
            xslresultfilename = getOutputFile(p_audit,Constants.CONTENTTYPE_XML,count);
            out_xslstream = new FileOutputStream(xslresultfilename);
            v_streams.addElement(out_xslstream);
            // Extra properties and the mapping's own parameters go to the stylesheet.
            stylesheetparams = getXSLParams(mapping);

        	logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
        			"ApplyXsl:"+p_audit.getName()+":"+xslfilename+"->"+xslresultfilename, null);
        	// This runner serves the extension calls made by the stylesheet.
        	domengine.applyXsl2Dom(doc,xslfilestream,out_xslstream,null,this,
        			stylesheetparams,null,null,logging,null,null,null);
        	logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
        			"ApplyXsl OK:"+this.getStats("applyxsl2dom",domengine),null);
            xslfilestream.close();
            out_xslstream.close();
            // validate the xml result
            if ( mapping.get_out_xml_validate() ){
            	// The written file is read back and validated; any failure gives -70 and the
            	// output file stays on disk.
            	FileInputStream ffin = null;
            	try {
                    ffin = new FileInputStream(xslresultfilename);
                    String extschema = substituteKeywords(mapping.get_out_xml_externalschema());
                    DomEngine de = new DomEngine();
					// Validation uses the mapping's flags and an external schema path after
					// keyword substitution.
					de.validateXml(ffin,mapping.get_out_xml_validate(),mapping.get_out_xml_allowjavaencodings(),extschema);
	            	ffin.close();
            	}
            	catch (Exception e){
            		try { ffin.close();	} catch (Exception eee){}
            		returnvalue = -70;
            		logging.Log(3,0,"JCCORE",109, 200,253,"CMD dommapper: DOC2XML",
            				"ERROR validating xml result:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage(),e);
            		return returnvalue;
            	}
            	
            }
            boolean is_xslfo = false;

            // if the contenttype of the output is xslfo, we need to feed the resulting xml to a xslfo engine
            // do this here ...
            String misc1 = mapping.get__transform_misc1();
            // misc1 must have at least two characters after "xslfo=" before rendering is tried;
            // "xslfo=pdf" qualifies.
            if ( misc1 != null && misc1.length() > XSLFO_EQUALS.length()+1 ){
            	String ss = misc1.toLowerCase();
            	if ( ss.startsWith(XSLFO_EQUALS) ){
            		is_xslfo = true;
            		FileInputStream ffin = null;
            		FileOutputStream ffout = null;
            		// The text after the prefix, lowercased, is both the render type and the
            		// output extension.
            		ss = ss.substring(XSLFO_EQUALS.length());
            		// The rendered file goes to the object output directory of the audit, named by
            		// count plus the type, for example the padded audit name with ".dom.2.pdf".
            		String fo_result_filename = getXslFoOutputFile(p_audit,ss,count);
            		try {
            			long ll1 = System.currentTimeMillis();
                		// Loads the renderer on first use; a load failure throws and gives -70.
                		this.getXslFoProcessor();
                		String misc2 = mapping.get__transform_misc2();
                		// misc2 of two or more characters names a different file to render instead
                		// of the stylesheet result.
                		if ( misc2 != null && misc2.length() > 1 ){
                			ffin = new FileInputStream(misc2);
                		}
                		else {
                			ffin = new FileInputStream(xslresultfilename);
                		}
                		ffout = new FileOutputStream(fo_result_filename);
                		Hashtable h = new Hashtable(3);
                		// xslfo options in misc3
                		String misc3 = mapping.get__transform_misc3();
                		// misc3 of two or more characters is passed to the renderer as its "url"
                		// option.
                		if ( misc3 != null && misc3.length() > 1 ){
                			h.put("url",misc3);
                		}
                		// Renders the input to the output file in the requested type.
                		this.foprocessor.render(ffin,ffout,ss,h);
                		ffin.close();
                		ffout.close();
                    	// delete the xml file unless misc4 asks to retain it
                		boolean is_keep_xslfo = false;
                		// The intermediate XML is deleted after rendering unless misc4 contains
                		// the retain marker.
                		String misc4 = mapping.get__transform_misc4();
                		if ( misc4 != null && misc4.toLowerCase().indexOf(RETAIN_XSLFO) != -1 ){
                			is_keep_xslfo = true;
                		}
                		if ( !is_keep_xslfo ){
	            			File xslFile = new File(xslresultfilename);
	            			if ( xslFile.exists() ) {
	            				if ( !xslFile.delete() ) {
	            					logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
	            							"Could not delete temporary xslfo file: "+xslresultfilename+".", null);
	            				}
	            			}
                		}
                		long ll2 = System.currentTimeMillis()-ll1;
            			logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
            					"XSL FO Processed ok:"+fo_result_filename+", in "+ll2+" ms.", null);
                    	// filesize
                    	try {
                			File fd = new File(fo_result_filename);
                			// The size of the rendered file is recorded under its type, such as
                			// "pdf=20480".
                			if ( dommapresult_filesize.length() > 0 ){
                				dommapresult_filesize = dommapresult_filesize + ";"+ss+"="+fd.length();
                			}
                			else {
                				dommapresult_filesize = dommapresult_filesize + ss+"="+fd.length();
                			}
                		}
                		catch (Exception eu){}
            		}
            		catch (Exception eee){
            			// close the input and output
            			try { ffin.close();} catch ( Exception ee) {};
            			try { ffout.close();} catch ( Exception ee) {};
                		// Render errors close both streams and fail the mapping with -70.
                		returnvalue = -70;
                		logging.Log(3,0,"JCCORE",109, 200,253,"CMD dommapper: DOC2XML",
                				"ERROR launching xslfo processor:" + p_audit.getName()+":"+ eee.getClass().getName() +":" + eee.getMessage(),eee);
                		return returnvalue;
            		}
            	}
            }
            
            // filesize
            if ( !is_xslfo ){
            	// Without rendering, the XML output size is recorded as "xml=<length>".
            	try {
        			File fd = new File(xslresultfilename);
        			if ( dommapresult_filesize.length() > 0 ){
        				dommapresult_filesize = dommapresult_filesize + ";xml="+fd.length();
        			}
        			else {
        				dommapresult_filesize = dommapresult_filesize + "xml="+fd.length();
        			}
        		}
        		catch (Exception eu){}
            }
        }
        catch (ExceptionDomEngine ez){
       		closeStreams(v_streams);
            String msg = "ERROR converting audit:" + p_audit.getName()+": exception2: "
            	+ ez.getClass().getName() +":" + ez.getMessage();
            logging.Log(3,0,"JCCORE",109, 22,253,"CMD dommapper: DOC2XML",msg,ez);
            // An engine exception keeps its own code when non-zero, otherwise -70.
            if (ez.getErrorCode()!=0) returnvalue = ez.getErrorCode();
            else returnvalue = -70;
            return returnvalue;
        }
        catch (Exception e) {
       		closeStreams(v_streams);
            returnvalue = -70;
            logging.Log(3,0,"JCCORE",109, 200,253,"CMD dommapper: DOC2XML",
            		"ERROR converting audit:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage(),e);
            return returnvalue;
        }
		closeStreams(v_streams);
		return returnvalue;
	}



	private void getXslFoProcessor(
	)
	throws
	IOException
	{

		// The renderer is created once and kept in the field.
		if ( foprocessor != null )
		{
			return;
		}

		// Default renderer class, used unless the system property "xslfoprocessor" names another
		// one.
		String classname="be.obvovik.xslfo.apache.XslFoProcesser";


		try
		{
			// A property value of two or more characters replaces the default class name.
			String s=System.getProperty("xslfoprocessor");
			if ( s != null && s.length() > 1 )
			{
				classname=s;
			}


			// The class is loaded and created through its no-argument constructor.
			Class xclass=Class.forName(classname);
			Object obj=xclass.newInstance();

			// The created object must implement XslFoInterface; otherwise an IOException is
			// thrown.
			if ( !(obj instanceof XslFoInterface) )
			{
				throw new IOException("Class instance not implementing interface:"+classname);
			}


			foprocessor=(XslFoInterface) obj;
			return;

		}
		catch ( Exception e )
		{

			// Any loading problem is turned into an IOException with the cause's class and
			// message.
			throw new IOException("Cannot load Class instance implementing interface:"+e.getClass().getName()+":"+e.getMessage());

		}



	}

	private int doc2EDI(
	AuditRecord p_audit,
	DOMMappingSet mapset,
	DOMMapping mapping,
	Document doc,
	int count,
	int mappingIndex,
	int outputStartIndex
	)
	{
		// Applies the mapping's stylesheet, re-reads the XML result into a DOM and writes it as
		// EDI with the output message structure. Returns -99 on missing settings or pipe errors,
		// -70 or the engine's code on exceptions.
		int returnvalue=0;
		int tempi=0;
		Document pdoc=doc;

		// Loads the output structure and writer options; missing tags, standard or directory fail
		// the mapping with -99.
		boolean b=get_EDI_OUT_Parameters(mapping);

		if ( !b)
		{
			returnvalue=-99;
			logging.Log(
			3,
			0,
			"JCCORE",
			109,
			9,
			252,
			"CMD dommapper: DOC2EDI",
			"ERROR could not get all EDI output parameters !",
			null
			);



			return returnvalue;
		}

		// A new engine per mapping, so stats cover this mapping only.
		DomEngine domengine=new DomEngine();

		// piped input: take the document from an earlier mapping's output
		if ( mappingIndex > 1 )
		{
			// From the second mapping on, a positive input_data_sequenceno reads an earlier output
			// in place of the set's input document.
			if (mapping.get_input_data_sequenceno() > 0 )
			{

				try
				{

					// pdoc replaces the input document only for this mapping; the set's parsed
					// input stays as it is for the others.
					pdoc=getPipedInputDoc(
					p_audit,
					mapset,
					mapping,
					mappingIndex,
					outputStartIndex,
					domengine

					);
				}
				catch ( IllegalArgumentException e )
				{
						// A bad pipe index, missing pipe file or parse error gives -99.
						returnvalue=-99;
						logging.Log(
						3,
						0,
						"JCCORE",
						109,
						9,
						252,
						"CMD dommapper: DOC2EDI",
						"ERROR piping doc:"+e.getMessage(),
						null
						);


					return returnvalue;
				}

			}
		}




		// Opened streams are collected so error paths close them all.
		Vector v_streams=new Vector();
		String xslfilename=mapping.get_transform_xslfilename();

		FileOutputStream out_xslstream=null;
		FileInputStream xslfilestream=null;
		FileInputStream xml_in=null;
		xslfilename=substituteKeywords(xslfilename);
		FileOutputStream edi_out=null;
		// Output file of the EDI data for this count in the audit's EDI output directory.
		String outputfilename=getOutputFile(p_audit,Constants.CONTENTTYPE_EDI,count);

		Properties stylesheetparams=null;

		String xslresultfilename="";

		try
		{

			// Parser settings are applied before the stylesheet here; without an entity reference
			// table this throws and gives -70.
			setDomEngineExtraParams(domengine);

			xslfilestream=new FileInputStream(xslfilename);
			v_streams.addElement(xslfilestream);

			// The stylesheet result is the output name plus ".xml", the name a piping mapping
			// reads.
			xslresultfilename=getOutputFile(p_audit,Constants.CONTENTTYPE_EDI,count)+".xml";
			out_xslstream=new FileOutputStream(xslresultfilename);
			v_streams.addElement(out_xslstream);
			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"ApplyXsl:"+p_audit.getName()+":"+xslfilename+"->"+xslresultfilename,
			null
			);

			// Extra properties and the mapping's parameters become stylesheet parameters.
			stylesheetparams=getXSLParams(mapping);

			// The transform runs with this runner as extension target, so stylesheets can use
			// keywords and message functions.
			domengine.applyXsl2Dom(
			pdoc,
			xslfilestream,
			out_xslstream,
			null,
			this, // extensioncallInterface,
			stylesheetparams, // xsl params
			null, // outputproperties
			null, // inpath
			logging,
			null,
			null,
			null
			);

			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"ApplyXsl OK:"+getStats("applyxsl2dom",domengine),
			null
			);

			xslfilestream.close();
			out_xslstream.close();

			// The EDI output stream is opened only after the transform succeeded.
			edi_out=new FileOutputStream(outputfilename);
			v_streams.addElement(edi_out);

			xml_in=new FileInputStream(xslresultfilename);
			v_streams.addElement(xml_in);
			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"WriteEDI:"+p_audit.getName()+":"+xslresultfilename+"->"+outputfilename,
			null
			);

			// Dom2EDI reports problems by exceptions, handled by the catch blocks below, so tempi
			// stays 0 on this path.
			tempi=0;
			// The stylesheet's XML result is parsed back into a DOM for the EDI writer.
			doc=domengine.convertXml2Dom(xml_in,false);
			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"xml2dom:"+ getStats("xml2dom",domengine),
			null
			);

			// Writes EDI using the output structure, the mapping's standard and the options from
			// get_EDI_OUT_Parameters.
			domengine.Dom2EDI(doc,edi_out, out_mstruc,mapping.get_out_edi_edistandard(),edi_out_props);
			xml_in.close();
			edi_out.close();

			// The XML result is deleted unless flushoutputdom2xml is set; piping from this mapping
			// needs it kept.
			if ( ! mapping.get__transform_flushoutputdom2xml())
			{
				File flushoutputfile=new File(xslresultfilename);
				flushoutputfile.delete();
			}

			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"WriteEDI:"+tempi+":"+getStats("doc2EDI",domengine),
			null
			);

			// Kept for a non-zero writer code; with the exception handling above it does not
			// trigger.
			if ( tempi != 0 )
			{
				logging.Log(
				3,
				0,
				"JCCORE",
				109,
				200,
				252,
				"CMD dommapper: DOC2EDI",
				"ERROR writing edi file:"+tempi,
				null
				);
				if ( returnvalue == 0 )
				{
					returnvalue=tempi;
				}
			}

			try
			{
				// The EDI size is appended as "edi=<length>", separated by ";" from earlier
				// entries.
				File fd=new File(outputfilename);
				if ( dommapresult_filesize.length() > 0 )
				{
					dommapresult_filesize=dommapresult_filesize+";"+"edi="+fd.length();
				}
				else
				{
					dommapresult_filesize=dommapresult_filesize+"edi="+fd.length();
				}
			}
			catch ( Exception eu){}
		}
		catch ( ExceptionDomEngine ez )
		{
			closeStreams(v_streams);
			returnvalue=-70;
			String msg="ERROR converting audit:"+p_audit.getName()+": exception2: "+ez.getClass().getName()+":"+ez.getMessage();
			logging.Log(
			3,
			0,
			"JCCORE",
			109,
			22,
			252,
			"CMD dommapper: DOC2EDI",
			msg,
			ez
			);
			// An engine exception returns its own error code when it is non-zero.
			if ( ez.getErrorCode() != 0 )
			{
				returnvalue=ez.getErrorCode();
			}
			else
			{
				returnvalue=-70;
			}


			return returnvalue;
		}
		catch ( Exception e )
		{
			closeStreams(v_streams);
			returnvalue=-70;
			logging.Log(
			3,
			0,
			"JCCORE",
			109,
			200,
			252,
			"CMD dommapper: DOC2EDI",
			"ERROR converting audit:"+p_audit.getName()+":"+e.getClass().getName()+":"+e.getMessage(),

			e
			);


			return returnvalue;
		}

		closeStreams(v_streams);
		return returnvalue;
	}

	// get properties needed specially for EDI_IN
	private boolean get_EDI_IN_Parameters(
	DOMMappingSet mapset
	)
	{
		// Loads what EDI input needs: the EDI standards and the input message structure. Returns
		// false on the first missing item.
		boolean returnvalue=true;

		String dirname=mapset.get_in_edi_edidirectoryname();
		String mstruc_name=mapset.get_in_edi_messagestructurename();
		String bomtag=mapset.get_in_edi_BOMTAG();
		String eomtag=mapset.get_in_edi_EOMTAG();

		// The structure is fetched by this single name, so the input or output structure already
		// held may be reused.
		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(mstruc_name);

		// check input

		if ( bomtag == null || bomtag.equals("") || eomtag == null || eomtag.equals(""))
		{
			// Both BOM and EOM tags must be set on the set.
			return false;
		}


		// Standards are fetched once and reused.
		getEdiStandards();
		if ( available_standards == null || available_standards.length < 1 )
		{
			return false;
		}


		// The structure is looked up in the set's EDI directory.
		Vector v=getEdiMstruc(objectnames,dirname);
		if ( v == null || v.size() < 1)
		{
			return false;
		}
		// The directory is stored with the structure so getEdiMstruc can tell cache hits by
		// directory.
		in_mstruc=(EdiMessageStructure) v.elementAt(0);
		in_mstruc_dirname=dirname;
		// The stored structure is replaced by the result of cloneIt before use.
		in_mstruc=(EdiMessageStructure) in_mstruc.cloneIt(9,null,null);

		return returnvalue;
	}

	// get properties needed specially for MRT_OUT
	private boolean get_MRT_OUT_Parameters(
	DOMMapping map
	)
	{

		// Loads and prepares the output record definition named by the mapping; false when the
		// name is empty or not found.
		boolean returnvalue=true;

		String dbdefname=map.get_out_mrt_dbdefname();
		if ( dbdefname == null || dbdefname.equals(""))
		{
			return false;
		}

		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(dbdefname);

		// A single name, so getDbDef may serve in_dbdef or out_dbdef from memory.
		Vector v=getDbDef(objectnames);
		if ( v == null || v.size() < 1)
		{
			return false;
		}
		// The definition is replaced by its cloneIt result and initialised before writing.
		out_dbdef=(DbDef) v.elementAt(0);
		out_dbdef=(DbDef) out_dbdef.cloneIt(9,null,null);
		out_dbdef.init();

		// A definition without conversion rules gets an empty rule set so writing can proceed.
		if ( out_dbdef.getDbDefRules() == null )
		{
			out_dbdef.setDbDefRules(new DbDefConversionRules());
		}


		return returnvalue;
	}


	// get properties needed specially for XML_OUT
	private boolean get_XML_OUT_Parameters(
	DOMMapping map
	)
	{

		// XML output needs no preloaded settings, so this returns true for every mapping.
		return true;

	}


	// get properties needed specially for EDI_OUT
	private boolean get_EDI_OUT_Parameters(
	DOMMapping map
	)
	{

		// Loads what EDI output needs and builds edi_out_props. Fails when a tag, the standard or
		// the directory is missing, or the structure cannot be found.
		boolean returnvalue=true;

		String dirname=map.get_out_edi_edidirectoryname();
		String mstruc_name=map.get_out_edi_messagestructurename();
		String bomtag=map.get_out_edi_BOMTAG();
		String eomtag=map.get_out_edi_EOMTAG();
		EdiStandard xst=map.get_out_edi_edistandard();

		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(mstruc_name);


		// BOM and EOM tags of the mapping are both required.
		if ( bomtag == null || bomtag.equals("") || eomtag == null || eomtag.equals(""))
		{
			boolean b=false;

			return b;
		}

		// The EDI standard of the mapping is required, since Dom2EDI is given it.
		if ( xst == null )
		{
			return false;
		}

		// The directory is required because the structure is looked up per directory.
		if ( dirname == null || dirname.equals("") )
		{
			return false;
		}


		// The output structure may come from memory when its name and directory match a held one.
		Vector v=getEdiMstruc(objectnames,dirname);
		if ( v == null || v.size() < 1)
		{
			return false;
		}

		// The directory is stored with the structure for later cache checks.
		out_mstruc=(EdiMessageStructure) v.elementAt(0);
		out_mstruc_dirname=dirname;
		out_mstruc=(EdiMessageStructure) out_mstruc.cloneIt(9,null,null);

		// Options are rebuilt for every EDI mapping so no setting carries over.
		edi_out_props=new Properties();
		// With line terminators on, bytes 13 10 are added after each segment, or just 10 when the
		// platform's line separator is one character.
		if ( map.get_out_edi_insertlineterminatoraftersegment())
		{
			String sf=System.getProperty("line.separator");
			String ll="13 10";
			if ( sf != null && sf.length() == 1 )
			{
				ll="10";
			}
			edi_out_props.put("InsertBytesAfterSegment",ll);
		}

		// Options are passed as strings; booleans become "true" or "false".
		boolean checkallowablechars=cmd.getCheckEDICharsOutbound();
		edi_out_props.put("CheckAllowableCharacters",""+checkallowablechars);
		edi_out_props.put("ConvertToUpperCase",""+map.get_out_edi_converttouppercase());
		edi_out_props.put("CheckFieldLength",""+map.get_out_edi_checkfieldlength());
		edi_out_props.put("InsertSyntaxServiceSegment",""+map.get_out_edi_insertservicesegment());
		edi_out_props.put("CheckMessageStructure",""+map.get_out_edi_checkmessagestructure());
		edi_out_props.put("CheckMandatoryElements",""+map.get_out_edi_checkmandatoryelements());
		edi_out_props.put("MessageBeginSegmentTag",map.get_out_edi_BOMTAG());
		edi_out_props.put("MessageEndSegmentTag",map.get_out_edi_EOMTAG());
		// The functional group check follows the command setting for both input and output.
		edi_out_props.put("CheckFunctionalMsgGroups",""+cmd.getCheckFunctionalMsgGroups());



		return returnvalue;

	}

	// get properties needed specially for XML_IN
	private boolean get_XML_IN_Parameters(
	DOMMappingSet mapset
	)
	{

		// XML input needs no preloaded settings, so this returns true for every set.
		return true;

	}

	// get properties needed specially for MRT_IN
	private boolean get_MRT_IN_Parameters(
	DOMMappingSet mapset
	)
	{

		// Loads the set's input record definition into in_dbdef; false when the name is empty or
		// not found.
		boolean returnvalue=true;

		String dbdefname=mapset.get_in_mrt_dbdefname();
		if ( dbdefname == null || dbdefname.equals(""))
		{
			return false;
		}

		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(dbdefname);

		// A single name, so a definition already held may be reused.
		Vector v=getDbDef(objectnames);
		if ( v == null || v.size() < 1)
		{
			return false;
		}
		// The definition is replaced by its cloneIt result and initialised before parsing.
		in_dbdef=(DbDef) v.elementAt(0);
		in_dbdef=(DbDef) in_dbdef.cloneIt(9,null,null);
		in_dbdef.init();
		// A missing rule set is replaced by an empty one.
		if ( in_dbdef.getDbDefRules() == null )
		{
			in_dbdef.setDbDefRules(new DbDefConversionRules());
		}

		return returnvalue;

	}

	private Properties getXSLParams(
	DOMMapping map
	)
	{

		// Builds stylesheet parameters: extra properties first, then the mapping's own
		// "name=value" list, which overrides equal names.
		Properties props=new Properties();

		String s=map.get_transform_stylesheetparameters();
		String a="";
		String b="";
		int tempi=0;


		// All command extra properties are copied in as stylesheet parameters.
		Hashtable xprops=getExtraProperties();
		if ( xprops != null && xprops.size() > 0)
		{
			Enumeration en=xprops.keys();
			while (en.hasMoreElements())
			{
				a=(String)en.nextElement();
				b=(String)xprops.get(a);
				props.put(a,b);
			}
		}


		// Without mapping parameters the extra properties alone are returned, possibly empty.
		if ( s == null || s.trim().length() < 1)
		{
			return props;
		}

		// Keywords are substituted only when the text contains "%".
		if ( s.indexOf("%") >= 0 )
		{
			s=substituteKeywords(s);
		}

		// Pairs are split on ";" and then at the first "=", so "mode=test;limit=a=b" gives
		// mode=test and limit=a=b.
		StringTokenizer st=new StringTokenizer(s,";");
		while (st.hasMoreTokens())
		{
			a=st.nextToken();
			tempi=a.indexOf("=");
			// Tokens without "=" or starting with it are skipped.
			if ( tempi < 1 )
			{
				continue;
			}


			b=a.substring(tempi+1);
			a=a.substring(0,tempi);

			props.put(a,b);
		}

		// When no parameters were collected at all, null is returned instead of an empty set.
		if ( props.size () < 1 )
		{
			return null;
		}

		return props;
	}



	private String substituteKeywords(
	String data
	)
	{
		String returnvalue=null;
		// Delegates to the job runner with 0 as its second argument.
		returnvalue=jobrunner.substituteKeywords(data,0);
		return returnvalue;
	}

	/**
	 * Accepts a file only when its size is above 0 and not above maxinputsize; with a limit of
	 * 1000000, sizes 0 and 1000001 both fail.
	 */
	public boolean checkInputFileSize(
	String filename,
	int maxinputsize
	)
	{

		// A size of 0 or less rejects the file, which the callers report as empty or missing.
		long fsize=FileTools.fileSize(filename);
		if ( fsize <= 0)
		{
			return false;
		}

		// Files above the set's limit are refused before parsing.
		if ( fsize > maxinputsize)
		{
			return false;
		}

		return true;
	}


	private void extractFromZip(
	AuditRecord p_audit
	)
	throws
	IOException
	{

		String sourcedir="";
		String sourceZipDir="";
		String zipdirname="";
		String auditTreeZipName="";
		String prefix="";

		// All four content types are checked, each for input and output, so up to eight archives
		// per audit.
		int[] types ={Constants.CONTENTTYPE_EDI,
					  Constants.CONTENTTYPE_MRT,
					  Constants.CONTENTTYPE_OBJECT,
					  Constants.CONTENTTYPE_XML
					 };

		// true and false stand for the two directions passed to getRemoteDirForContentType.
		boolean[] direction={true,false};

		for (int i=0;i < types.length; i++ )
		{
			for ( int j=0; j< direction.length; j++)
			{
				// Target directory: the audit's directory for this type and direction, per audit
				// tree when the dataset uses it.
				sourcedir=jobrunprms.dprops.getRemoteDirForContentType(types[i],direction[j],p_audit.get__auditno(),true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
				sourcedir=FileTools.fixDir(sourcedir);

				// The archive is looked up from the directory computed without the audit tree.
				sourceZipDir=jobrunprms.dprops.getRemoteDirForContentType(types[i],direction[j],p_audit.get__auditno(),true,false);
				sourceZipDir=FileTools.fixDir(sourceZipDir);

				// Archives live in a "zip" subdirectory of that directory.
				zipdirname=DatasetProperties.fixDir(sourceZipDir+"zip");
				// The archive name for this audit comes from
				// DatasetProperties.getAuditFileTreeZipFile.
				auditTreeZipName=DatasetProperties.getAuditFileTreeZipFile(zipdirname,p_audit.get__auditno());
				// Entries are matched by the audit number padded with zeros to eight characters.
				prefix=StringTools.padLeft(p_audit.get__auditno()+"","0",8);
				// Only existing archives are opened; missing ones are skipped without error.
				if ( FileTools.existsFile(auditTreeZipName))
				{
					OptimizedZipTools.findEntriesInZip(auditTreeZipName,prefix,sourcedir,logging);
				}
			}
		}



	}


	// try to get audit file; extension (=use output as input) has priority over audit inputs...

	private String getAuditFile(AuditRecord p_audit,int contenttype,Hashtable extraParameters)
	{
		// A useOutputWithExtension value reads the audit's output directory for this type with the
		// given extension; "useOutputWithExtension=xml" reads the padded name plus ".xml" there.
		if ( extraParameters != null && extraParameters.get("useOutputWithExtension")  != null && ((String) extraParameters.get("useOutputWithExtension")).length() > 0)
		{
			return getAuditFile(p_audit,contenttype,false,(String) extraParameters.get("useOutputWithExtension"));
		}
		else
		{
			return getAuditFile(p_audit,contenttype);
		}
	}



	/**
	 * Default input lookup: the inbound directory and the type's standard extension.
	 */
	private String getAuditFile(AuditRecord p_audit, int contenttype)
	{
		return getAuditFile(p_audit,contenttype,true,null);
	}


	private String getAuditFile(AuditRecord p_audit, int contenttype,boolean inbound, String extension)
	{
		String sourcedir="";

		// In fixed input mode the fixed file is used, whatever the audit or type.
		if ( is_fixed_inputset )
		{
			return fixed_filename;
		}

		// The directory depends on type, direction, audit number and the dataset's audit tree
		// setting.
		sourcedir=jobrunprms.dprops.getRemoteDirForContentType(contenttype,inbound,p_audit.getAuditno(),true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
		sourcedir=FileTools.fixDir(sourcedir);
		String filename="";

		// File names are the audit name padded with zeros to eight characters.
		filename=StringTools.padLeft(p_audit.getName(),"0",8);

		// An explicit extension wins; otherwise EDI, MRT and XML get ".edi", ".mrt" and ".xml",
		// and other types get none.
		if ( extension != null && extension.length() > 0)
		{
			filename=filename+"."+extension;
		}
		else
		if ( contenttype == Constants.CONTENTTYPE_EDI)
		{
			filename=filename+".edi";
		}
		else
		if ( contenttype == Constants.CONTENTTYPE_MRT)
		{
			filename=filename+".mrt";
		}
		else
		if ( contenttype == Constants.CONTENTTYPE_XML)
		{
			filename=filename+".xml";
		}

		return sourcedir+filename;
	}


	private String getXslFoOutputFile(AuditRecord p_audit,String contenttype,int count)
	{
		// The object type adds no extension in getOutputFile, so the render type becomes the only
		// extension.
		String ss=getOutputFile(p_audit,Constants.CONTENTTYPE_OBJECT,count);
		ss=ss+"."+contenttype;

		return ss;
	}

	private String getOutputFile(AuditRecord p_audit, int contenttype, int count)
	{
		String sourcedir="";
		String filename="";

		// Fixed mode writes to fixed_outdir with names based on the input file name.
		if ( is_fixed_inputset )
		{
			sourcedir=fixed_outdir;
			filename=fixed_simple_filename;
			if ( count > 0 )
			{
				filename=filename+".dom."+count;
			}
		}
		else
		{

			// Outputs go to the audit's outbound directory for the content type.
			sourcedir=jobrunprms.dprops.getRemoteDirForContentType(contenttype,false,p_audit.get__auditno(),true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
			sourcedir=FileTools.fixDir(sourcedir);

			filename=StringTools.padLeft(p_audit.getName(),"0",8);
			// A positive count inserts ".dom.<count>" before the extension, so count 2 for audit
			// 123 and MRT gives 00000123.dom.2.mrt.
			if ( count > 0 )
			{
				filename=filename+".dom."+count;
			}

		}

		// Object and other types get no extension.
		if ( contenttype == Constants.CONTENTTYPE_EDI)
		{
			filename=filename+".edi";
		}
		if ( contenttype == Constants.CONTENTTYPE_MRT)
		{
			filename=filename+".mrt";
		}
		if ( contenttype == Constants.CONTENTTYPE_XML)
		{
			filename=filename+".xml";
		}

		return sourcedir+filename;
	}



	private String getOutputFile(int auditno, boolean inbound, int contenttype, int count, boolean getxmlmirror)
	{

		String sourcedir="";
		String filename="";


		// Builds the name of an earlier mapping's output from the audit number, used when piping.
		sourcedir=jobrunprms.dprops.getRemoteDirForContentType(contenttype,false,auditno,true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
		sourcedir=FileTools.fixDir(sourcedir);

		// The number is padded with zeros to eight characters.
		filename=StringTools.padLeft(""+auditno,"0",8);

		if ( count > 0 )
		{
			filename=filename+".dom."+count;
		}


		// For EDI and MRT the xml mirror adds ".xml", matching the stylesheet result names of
		// doc2EDI and doc2MRT; XML outputs are their own mirror.
		if ( contenttype == Constants.CONTENTTYPE_EDI)
		{
			filename=filename+".edi";
			if ( getxmlmirror )
			{
				filename=filename+".xml";
			}
		}
		if ( contenttype == Constants.CONTENTTYPE_MRT)
		{
			filename=filename+".mrt";
			if ( getxmlmirror )
			{
				filename=filename+".xml";
			}
		}
		if ( contenttype == Constants.CONTENTTYPE_XML)
		{
			filename=filename+".xml";
		}

		return sourcedir+filename;
	}


	private void closeStreams(Vector v)
	{

		// Null is accepted so callers may pass their list in any state.
		if ( v == null )
		{
			return;
		}

		Object obj=null;

		for (int i=0; i<v.size(); i++)
		{

			obj=v.elementAt(i);

			// Streams are closed one by one with errors ignored, so one failing close does not
			// stop the others; nulls and non-streams are skipped.
			if ( obj instanceof InputStream)
			{
				try
				{
					((InputStream)obj).close();
				}
				catch ( Exception ee)
				{
				}
			}

			if ( obj instanceof OutputStream)
			{
				try
				{
					((OutputStream)obj).close();
				}
				catch ( Exception ee)
				{
				}
			}

		}

	}


	private final static String getStats(
	String action,
	DomEngine p_domengine
	)
	{
		// Text such as "DomEngine:applyxsl2dom:took:120 ms. (extension calls:4, #variables:2 )".
		String s="DomEngine:"+action+":took:"+p_domengine.getDelta()+" ms. ";
		String ss="";

		// Call counts come from the other instance of the engine's XSL environment, when both
		// exist.
		XSLEnvironment eenv=p_domengine.getXSLEnvironment();
		if ( eenv != null )
		{
			eenv=eenv.getOtherInstance();
			if ( eenv != null )
			{
				ss="(extension calls:"+eenv.getCallCount();

				if ( eenv.getVariables() != null)
				{
					ss=ss+", #variables:"+eenv.getVariables().size();
				}

				ss=ss+" )";
			}
			s=s+ss;
		}

		return s;
	}



    private int updateAudits(){
            int returnvalue=0;
            // A missing command or value table is also printed to standard output.
            if(this.cmd==null || this.cmd.newauditvalues==null){
                System.out.println("RUNNERCMDDOMMAPPER ERROR: NULL CMD or CMD.newauditvalues:"+this.cmd+":"+(this.cmd==null?null:this.cmd.newauditvalues));
            }
            // No values gives -99, which callers turn into -75.
            if(this.cmd==null || this.cmd.newauditvalues==null || this.cmd.newauditvalues.size() <1){
                return -99;
            } else {
                this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","DOMMapper:Trying to update #"+this.cmd.newauditvalues.size()+" audits",null);
                try{
                    // All collected audit values are written through the job session; an exception
                    // gives -93.
                    JCJobRunner.updateAuditRecordsToDB(this.jobrunprms.session,this.jobrunprms.datasetname,this.cmd.newauditvalues,this.jobrunprms,this.cmd);
                } catch(Exception e){
                    returnvalue=-93;
                    this.logging.Log(3,0,"JCCORE",109,203,255,"CMD dommapper: Update audits","ERROR : exception:cannot update audits:"+e.getClass().getName()+":"+e.getMessage(),e);
                    return returnvalue;
                }

                this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","DOMMapper: AuditRecord objects updated",null);
            }
            return returnvalue;
    }

    /**
     * Called by the class that needs to know a value of a template keyword parameter.
     *
     * @param   varname The template system variables asked. The variablename is written like this :
     *			objectname.keyname where objectname is in the list :
     *			 audit
     *			 system
     *			 sender
     *			 receiver
     *			 intchg
     *			 dataset
     *			 job
     *			 dommapset
     *			or one of the plain names mappingid and mappingoutputindex.
     *			 
     * @return  the value is returned as an object.
     * @exception LiaisonException	When the value cannot be parsed/retrieved.
     *
     **/

    public Object getKeyword(String varname) throws LiaisonException{
            String result=null;
            String subkey="";

            // "audit." reads a field of the current audit; "fullauditno" gives the name padded to
            // eight characters, and with no current audit the answer is "".
            if(varname.startsWith("audit.")){
                if(this.xcurrentrecord==null) return "";
                subkey=varname.substring(6);
                if(subkey.equals("fullauditno")) {
                    return StringTools.padLeft(this.xcurrentrecord.getName(),"0",8);
                }
                result=""+this.xcurrentrecord.getVariable(subkey);
                if(result==null) throw new LiaisonException("DOMMapper.getKeyword():ERROR: incorrect audit keyword :"+varname);
                return result;
            }

            // "intchg.", "sender." and "receiver." read a field of the current audit's linked
            // object, or "" when there is no audit or no object.
            if(varname.startsWith("intchg.")) {
                if( (this.xcurrentrecord==null) || ( this.intchg_table==null) ) return "";
                Object found=this.intchg_table.get(this.xcurrentrecord.getIntchgindividual());
                if( found==null ) return "";
                String fieldname=varname.substring(7);
                result=""+((InterchangeIndividual)found).getVariable(fieldname);
                return result;
            }

            if(varname.startsWith("sender.")) {
                if( (this.xcurrentrecord==null) || ( this.sender_table==null) ) return "";
                Object found=this.sender_table.get(this.xcurrentrecord.getSender());
                if( found==null ) return "";
                String fieldname=varname.substring(7);
                result=""+((Sender)found).getVariable(fieldname);
                return result;
            }

            if(varname.startsWith("receiver.")){
                if( (this.xcurrentrecord==null) || ( this.receiver_table==null) ) return "";
                Object found=this.receiver_table.get(this.xcurrentrecord.getReceiver());
                if( found==null ) return "";
                String fieldname=varname.substring(9);
                result=""+((Receiver)found).getVariable(fieldname);
                return result;
            }

            // "dataset." reads a remote setting of the dataset configuration, "" when unset.
            if(varname.startsWith("dataset.")){
                if(this.jobrunprms.dprops==null) return "";
                result=varname.substring(8);
                result=this.jobrunprms.dprops.getCfgDataset().getRemote(result);
                if(result==null) return "";
                return result;
            }

            // "dommapset." asks the running set for its keyword and returns "" for a null answer.
            if(varname.startsWith("dommapset.")){
                if(this.jobrunprms.dprops==null) return "";
                result=varname.substring(10);
                if(this.xcurrentdommapset!=null){
                    result=this.xcurrentdommapset.getKeyword(result);
                }
                if(result==null) return "";
                return result;
            }

            // "job." and "system." names go to the job runner with the full name, "" when unknown.
            if(varname.startsWith("job.")){
                result=this.jobrunner.getVar(varname);
                if(result==null) result="";
            }
            
            if(varname.startsWith("system.")){
                result=this.jobrunner.getVar(varname);
                if(result==null) result="";
            }
            
            // One-based position of the running mapping, so the first mapping gives "1".
            if(varname.equals("mappingid")) {
                result=""+(this.currentmappingid+1);
            }
            // Output index of the running mapping: its zero-based position plus the set's
            // outputStartIndex from misc4, default 1; with outputStartIndex 5 the third mapping
            // gives "7".
            if(varname.equals("mappingoutputindex")){
                if(this.xcurrentdommapset!=null){
                    // This reads misc4 directly, not the tracker, so it ignores indexes carried
                    // over from earlier sets.
                    int startIndex=this.getOutputStartIndex(this.xcurrentdommapset);
                    result=""+(this.currentmappingid+startIndex);
                } else {
                	result=""+(this.currentmappingid+1);
                }
            }
            
            // Names matching no rule end here with a LiaisonException.
            if(result==null){
                throw new LiaisonException("DOMMapper.getKeyword():ERROR: incorrect keyword :"+varname);
            }
            
            return result;
    }


    /**
     * Will handle changes that need to happen in your object when the value of one of the
     * runner-keywords changes.
     * <p>The current implementation provides functionality to alter the value of the current audit.
     * 
     * @param   key The template system keyword of which the value will be altered.
     * @param	value The new value to be set.
     * @exception LiaisonException	When setting cannot happen.
     * 
     **/	  

	public void setKeyword(String key,String value) throws LiaisonException{
	    String subkey="";
	    String objectname="";

	    int dotIndex=0;
	    // The key must have a dot after at least one character, as in "audit.status".
	    dotIndex=key.indexOf(".");
	    if(dotIndex<1) {
	        throw new LiaisonException("DOMMapper.setKeyword():ERROR: incorrect keyword :"+key);
	    }
	    objectname=key.substring(0,dotIndex);
	    subkey=key.substring(dotIndex+1);

	    // Only "audit." keys are handled; other objects and a missing current audit are ignored
	    // silently.
	    if(objectname.equals("audit")) {
	        if(this.xcurrentrecord==null) return;
	        Hashtable allvalues=new Hashtable();
	        allvalues.put(subkey,value);
	        try{
	            // The value is queued as an audit value for updateAudits and also set on the
	            // in-memory record, so later keyword reads in the same run see it.
	            JCJobRunner.setAuditValue(this.cmd,new Integer(this.xcurrentrecord.getAuditno()),subkey,value);
	            this.xcurrentrecord.setAllValues(allvalues);
	        } catch (Exception e){
	            throw new LiaisonException("DOMMapper.setKeyword():ERROR: cannot set auditvalue:"+this.xcurrentrecord.getName()+":"+e.getClass().getName()+":"+e.getMessage());
	        }
	    }
	}

    /**
     * Called when the execution-program has to do some nontrivial execution activity.
     * <p>The functionality provided is to interact with audit- and message-records.
     * <p>The kind of functionalities provided are:<br>
     * <ul>
     * <li>addmsg</li>
     * <li>updatemsg</li>
     * <li>commitmsgs</li>
     * <li>zapmsgs</li>
     * <li>removemsgs</li>
     * <li>querymsgs</li>
     * <li>queryaudits</li>
     * <li>internal_jobrunprms</li>
     * <li>getauditdir</li>
     * </ul>
     * 
     * <p>The <b><i>addmsg</i></b> functionality is implemented to add a message to the current auditrecord (as kept in memory; not the
     * database).
     * <p>The Hashtable params is to contain 'name'-'value' keypairs for the fields of the message.
     * The auditno and messageno of the message are set automatically.<br>
     * <br>
     * <b><i>updatemsg</i></b><br>
     * -> keywords "auditno" and "messageno" tell which message should be updated.<br>
     * Both <b>must</b> be set.<br>
     * The keywords are used to update the fields of the message at commit time.<br>
     * <br>
     * <b><i>commitmsgs</i></b><br>
     * -> keyword "keepold", if set, and lower(value)="true", will add the current messages to the existing messages,
     * numbered after the highest existing messageno.<br>
     * Without this extra option (or if unknown value), the current messages will <b>replace</b> the messages in the database.
     * Pending updates from updatemsg are written as well.
     * <br>
     * <br>
     * <b><i>zapmsgs</i></b><br>
     * -> zapmsgs will drop all added and updated messages kept in memory (not in the database).
     * <br>
     * <br>
     * <b><i>removemsgs</i></b><br>
     * -> all the messages in the database attached to the current audit will be removed.
     * The message data attached in memory will not be removed.
     * <br>
     * <br>
     * <b><i>querymsgs</i></b><br>
     * -> "filename": the xml file to which all the queried messages are written.<br>
     * -> "query": a dataset query on the messages.<br>
     * -> "usedatabinding": if "true", the file is written by Java2Xml, using the options
     * "usecdata" and "indent" (both "true" by default).<br>
     * The number of messages found is returned as a String.
     * <br>
     * <br>
     * <b><i>queryaudits</i></b><br>
     * Queries the audit records.
     * <br>
     * <br>
     * <b><i>internal_jobrunprms</i></b><br>
     * Returns the JobRunPrms of the running job.
     * <br>
     * <br>
     * <b><i>getauditdir</i></b><br>
     * Function will return the directory where the auditrecord objects are set to.
     *
     * @param   funcname  The name of the function that needs executing.
     * @param   params A hashtable holding the parameter values by name.
     * @return  a value for the function; see before
     * @exception LiaisonException	When function fails
     * 
     **/

    public Object runFunction(String funcname,Hashtable params) throws LiaisonException{
            // Dispatch by exact function name; each branch returns, so the else only catches
            // unknown names.
            if(funcname.equals("addmsg")) {
                return this.addMsg(params);
            } if(funcname.equals("updatemsg")) {
                return this.updateMsg(params);
            } if(funcname.equals("commitmsgs")) {
                return this.commitMsgs(params);
            } if(funcname.equals("zapmsgs")) {
                return this.zapMsgs(params);
            } if(funcname.equals("removemsgs")) {
                return this.removeMsgs(params);
            } if(funcname.equals("querymsgs")) {
                return this.queryMessages(params);
            } if(funcname.equals("queryaudits")) {
                return this.queryAudits(params);
            } if(funcname.equals("internal_jobrunprms")) {
                return this.jobrunprms;
            } if(funcname.equals("getauditdir")) {
                return this.getauditdir(params);
            } else {
                // Unknown names raise a LiaisonException that names the function and its
                // parameters.
                throw new LiaisonException("DOMMAPPER:runFunction:ERROR: NOT IMPLEMENTED:"+funcname+":"+params);
            }
    }    

    /**
     * Will get the contents (as Hashtable) from 
     * a conversion-table managed by the Runner program.
     * @param convtablename The name of the conversion-table (a list of translation
     * between codes)
     * @return The contents of the conversiontable.
     * @exception LiaisonException	When the Hashtable cannot be retrieved for any reason.
     * 
     **/	  

    public Hashtable getConversionTable(String convtablename) throws LiaisonException{
        Hashtable h=new Hashtable();
        ConversionTable cnv=null;
        // Tables are cached by getCnvTable; a missing or unloadable table raises a
        // LiaisonException.
        cnv=this.getCnvTable(convtablename);
        if(cnv==null) throw new LiaisonException("DOMMapper.getConversionTable():ERROR: ConversionTable not found;"+convtablename);
        h=cnv.getTableData();
        return h;
    }

    /**
     * Gives access to the expression-parser of the Runner object.
     * This runner provides none.
     * @return always null.
     * @exception LiaisonException	When the expressionparser cannot be retrieved for any reason.
     * 
     **/	  

    public ExpressionParser getExpressionParser() throws LiaisonException{
            // No expression parser is offered; callers get null.
            return null;
    }

    private Object addMsg(Hashtable prms) throws LiaisonException{
            // Adding needs a current audit.
            if(this.xcurrentrecord==null) throw new LiaisonException("DOMMapper.addMsg(): ERROR: no current audit !");
            MessageRecord msg=new MessageRecord();
            msg.setAuditNo(this.xcurrentrecord.getAuditno());
            // Numbers run from 1 in add order per audit; both are set before setAllValues, so an
            // auditno or messageno in params replaces them.
            msg.setMessageNo(this.current_msgs.size()+1);

            try{
                // A field value that cannot be set aborts the call with a LiaisonException.
                msg.setAllValues(prms);
            } catch (Exception e) {
                throw new LiaisonException("DOMMapper.addMsg(): ERROR: exceptin caught setting msg values:"+e.getClass().getName()+":"+e.getMessage());
            }

            this.current_msgs.addElement(msg);
            return "";

    }

    private Object updateMsg(Hashtable prms) throws LiaisonException{
            if(this.xcurrentrecord==null) throw new LiaisonException("DOMMapper.updateMsg(): ERROR: no current audit !");
            int x_auditno=0;
            int x_messageno=0;
            // Both numbers must be given as parameters.
            if((prms.get("auditno")==null ) || (prms.get("messageno")==null)  ) {
                throw new LiaisonException("DOMMapper.updateMsg(): ERROR: 'auditno' or 'messageno' missing");
            }

            String s_auditno=(String)prms.get("auditno");
            String s_messageno=(String)prms.get("messageno");

            // Both values must parse as ints.
            try {
                x_auditno=Integer.parseInt(s_auditno);
                x_messageno=Integer.parseInt(s_messageno);
            } catch (Exception e) {
        throw new LiaisonException("DOMMapper.updateMsg(): ERROR: exception caught parsing auditno/messageno:"+e.getClass().getName()+":"+e.getMessage());
            }

            // The record exists only to form its name as the key; the parameters themselves are
            // stored and applied at commit time.
            MessageRecord msg=new MessageRecord();
            msg.setAuditNo(x_auditno);
            msg.setMessageNo(x_messageno);

            //at commitMsgs time, this hashtable will be used to process updates to the MessageRecord objects.
            this.current_update_msgs.put(msg.getName(),prms);

            return "";
        
    }    

    private Object commitMsgs(Hashtable prms) throws LiaisonException{
            // Committing with nothing added and nothing updated raises a LiaisonException.
            if( !( ((this.current_msgs!=null) && (this.current_msgs.size() >= 1 )) ||
                ((this.current_update_msgs!=null) && ( this.current_update_msgs.size() >= 1))
                ) )  {
                        throw new LiaisonException("DOMMapper.commitMsgs(): ERROR: nothing to commit (add/update)!");
            }
            MessageRecord[] arr=null;
            int i=0;
            MessageRecord mrec=null;
            
            // Message writes go through the job session.
            MessageUtils messageUtils=new MessageUtils(this.jobrunprms.session,this.jobrunprms.dprops);

            if((this.current_msgs!=null) && (this.current_msgs.size() > 0 )) {
                //without keepold, the existing messages of this audit are deleted first.
                boolean keepold=false;
                // keepold counts only when its value lowercased is exactly "true".
                if(prms.containsKey("keepold")){
                    String keepold_string=(String)prms.get("keepold");
                    if( (keepold_string !=null) && (keepold_string.toLowerCase().equals("true")) ){
                        keepold=true;
                    }
                }
                // With keepold, existing message numbers of the audit are read to find the highest
                // one.
                if(keepold){
                    DataSession datasession=this.jobrunprms.session;
                    ObjectInfo oi=new ObjectInfo(MessageRecord.class,this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
                    Field field=new Field(oi, "auditno");
                    Operation operation=new Operation(Operation.EQUALS);
                    Value value=new Value(this.xcurrentrecord.get__auditno());
                    Query query=new Query(field,operation,value);
                    ResultSet rset=null;
                    try {
                        Field field1=new Field(oi, "messageno");
                        Field[] fieldarray=new Field[1];
                        fieldarray[0]=field1;
                        // Only the messageno column is read.
                        rset=datasession.getData(fieldarray, query,0);
                    } catch(Exception e) {
                            throw new LiaisonException("ERROR commitmsgs: cannot query messages for existing messages");
                    }
                    // The buffered numbers are shifted by the highest existing number; existing 1
                    // to 3 and buffered 1, 2 become 4 and 5. With no existing messages the numbers
                    // stay as they are.
                    if( (rset!=null) && (rset.get__size() > 0)  ){
                        Vector vv=rset.get__values();
                        Value[] varr=null;
                        int messageno=1;
                        int mrecno=0;
                        // messageno starts at 1, so the shift is never below 1 when messages
                        // exist.
                        for(i=0;i<vv.size();i++){
                            varr=(Value[])vv.elementAt(i);
                            mrecno=((Number)varr[0].getValue()).intValue();
                            if(mrecno > messageno){
                                messageno=mrecno;
                            }
                        }
                        for(i=0;i<this.current_msgs.size();i++){
                            mrec=(MessageRecord)(this.current_msgs.elementAt(i));
                            // Numbers are changed in place on the buffered records; the added
                            // buffer is cleared after a successful commit with keepold.
                            mrec.setMessageNo(mrec.getMessageNo()+messageno);
                        }
                    }
                }
                // The buffered messages are copied into an array for addMessages.
                arr=new MessageRecord[this.current_msgs.size()];
                for(i=0;i<arr.length;i++){
                    arr[i]=(MessageRecord)this.current_msgs.elementAt(i);
                }

                if(keepold){
                    this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","committing (without delete) #"+arr.length+" messages for audit:"+this.xcurrentrecord.getAuditno(),null);
                } else{
                    this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","committing (first delete) #"+arr.length+" messages for audit:"+this.xcurrentrecord.getAuditno(),null);
                }
                try{
                    // Without keepold every existing message of the audit is deleted first, then
                    // the buffer is added.
                    if(!keepold) messageUtils.deleteMessage(this.xcurrentrecord.getAuditno(), -1);
                    messageUtils.addMessages(arr);
                    // Only with keepold is the added buffer cleared; without it a later commit
                    // deletes and re-adds the same messages.
                    if(keepold) this.current_msgs=new Vector();
                    this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","commit ok",null);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new LiaisonException("DOMMapper.commitMsgs(): ERROR: exception caught add-committing msgs:"+e.getClass().getName()+":"+e.getMessage());
                }
            }
            //update if required.
            if((this.current_update_msgs!=null) && (this.current_update_msgs.size() > 0 )) {
                Hashtable h=null;
                String msgname="";
                mrec=null;
                // Each pending update becomes a record filled from its parameters, with the
                // parameter names as the fields to update.
                MessageRecord[] mrecs=new MessageRecord[this.current_update_msgs.size()];
                Vector[] mrecfields=new Vector[this.current_update_msgs.size()];
                Vector mreckeys=null;
                int j=0;

                for(Enumeration msgNames = this.current_update_msgs.keys();msgNames.hasMoreElements();){
                    msgname=(String)msgNames.nextElement();
                    h=(Hashtable)this.current_update_msgs.get(msgname);
                    mrec=new MessageRecord();
                    // The parameters include auditno and messageno, which identify the record
                    // being updated.
                    mrec.setAllValues(h);
                    mrecs[j]=mrec;
                    mreckeys=new Vector();
                    for(Enumeration enumeratedKeys = h.keys();enumeratedKeys.hasMoreElements();){
                        String key=(String)enumeratedKeys.nextElement();
                        mreckeys.add(key);
                    }
                    mrecfields[j]=mreckeys;
                    j++;
                }

                try {
                    // Updates are not removed from the buffer after commit.
                    messageUtils.updateMessages(mrecs,mrecfields);
                } catch (Exception e) {
                    throw new LiaisonException("DOMMapper.commitMsgs(): ERROR: exception caught update-committing msgs:"+e.getClass().getName()+":"+e.getMessage());
                }
            }
            return "";
            
    }

    private Object zapMsgs(Hashtable prms) throws LiaisonException{
            // Both buffers are replaced with empty ones; the database is not touched.
            this.current_msgs=new Vector();
            this.current_update_msgs=new Hashtable(10);
            
            return "";
    }

    private Object removeMsgs(Hashtable prms) throws LiaisonException{
            MessageUtils messageUtils=new MessageUtils(this.jobrunprms.session,this.jobrunprms.dprops);
            try{
                // Deletes every stored message of the current audit; the in-memory buffers stay as
                // they are.
                messageUtils.deleteMessage(this.xcurrentrecord.getAuditno(), -1);
            } catch (Exception e) {
                throw new LiaisonException("DOMMapper.removeMsgs(): ERROR: exception caught remove msgs:"+e.getClass().getName()+":"+e.getMessage());
            }
            return "";
    }

    private Object queryMessages(Hashtable prms) throws LiaisonException{
            String returnval="";
            String filename="";
            int plock=0;
            String querystring="";

            //variables used for generating XML-file: begin
            final String HEADER="<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
            final String ROOT="messages";
            final String ENCODING="utf-8";
            final String ITEM="message";
            String key="usedatabinding";
            // Writes messages matching a query to an XML file and returns how many were found.
            boolean usedatabinding=false;
            //variables used for generating XML-file:end

            if(prms.containsKey(key)){
                // Boolean.valueOf accepts "true" in any case; every other value means false.
                String databinding=(String)prms.get(key);
                usedatabinding=Boolean.valueOf(databinding).booleanValue();
            }

            // Both "filename" and "query" must be given.
            if( (prms.get("filename")==null ) || (prms.get("query")==null) || (prms.get("query")==null)  ) {
                throw new LiaisonException("DOMMapper.queryMessages(): ERROR: 'filename'  or 'query' missing");
            }
            filename=(String)prms.get("filename");
            querystring=(String)prms.get("query");

            // Blank values, or no dataset properties or session, abort the query.
            if( (filename.trim().length() < 1 ) || (querystring.trim().length() < 1) || (this.jobrunprms.dprops==null) || (this.jobrunprms.session==null) ) {
                throw new LiaisonException("DOMMapper.queryMessages(): ERROR: 'filename'  or 'query' missing, or no database-session");
            }

            OutputStreamWriter fstream=null;

            ObjectInfo oi=null;
            oi=new ObjectInfo(MessageRecord.class,this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
            ResultSet rset=null;
            try {
                DataSession datasession=this.jobrunprms.session;
                // The query text is parsed by DLConnector.buildQuery; a null result raises an
                // error caught and rewrapped by the handler at the end.
                Query query=DLConnector.buildQuery(querystring);
                if(query==null) throw new LiaisonException("DOMMapper.queryMessages(): ERROR DataLayer QueryParser returned null for query: "+querystring);
                
                //launch the query now:
                rset=datasession.getData(oi, query,plock);
                // No results return "0" without creating the file.
                if(rset==null || rset.get__size()<1) return "0";


                Vector v=rset.get__values();
                // The result is the number of messages found, as a String.
                returnval=""+v.size();

                // Plain mode writes the XML by hand in UTF-8: a "messages" root and one "message"
                // element per record.
                if(!usedatabinding){
                    //Old method:
                    MessageRecord mrec=null;
                    Hashtable h=null;
                    FileOutputStream stream=null;

                    try {
                        stream=new FileOutputStream(filename);
                        // The writer encodes as UTF-8 to match the declared header.
                        fstream=new OutputStreamWriter(stream,ENCODING);
                        

                        key="";
                        String value="";

                //writeHeader
                        fstream.write(HEADER);
                        fstream.write("<");
                        fstream.write(ROOT);
                        fstream.write(">");


                //end:writeHeader

                        for(int i=0;i<v.size();i++){
                            // Each record's fields come from getAllValues, one element per field
                            // name.
                            mrec=(MessageRecord)v.elementAt(i);

                            h=mrec.getAllValues();

                            fstream.write("<");
                            fstream.write(ITEM);
                            fstream.write(">");

                            // Each message field becomes an element named after the field, with
                            // the value escaped for XML; values are cast to String.
                            for(Enumeration en = h.keys();en.hasMoreElements();){
                                // Field order follows Hashtable enumeration, so it may differ
                                // between records.
                                key=(String)en.nextElement();
                                value=escapeXml((String)h.get(key));

                                fstream.write("<");
                                fstream.write(key);
                                fstream.write(">");
                                fstream.write(value);
                                fstream.write("</");
                                fstream.write(key);
                                fstream.write(">");

                            }
                            fstream.write("</");
                            fstream.write(ITEM);
                            fstream.write(">");

                        }

                        fstream.write("</");
                        fstream.write(ROOT);
                        fstream.write(">");

                        fstream.flush();
                        fstream.close();
                    } catch(IOException ioe){
                        try{
                            fstream.flush();
                            fstream.close();
                        } catch (Exception eeee){
                            //do nothing.
                        }
                        throw new LiaisonException("DOMMapper.queryMessages(): ERROR: exception caught launching query:"+
                        ioe.getClass().getName()+":"+ioe.getMessage()+":"+querystring);
                    }
                } else {
                    //New method: Java2Xml writes the file.
                    key="usecdata";
                    // In binding mode the file is written by Java2Xml with CDATA and indentation
                    // on by default.
                    boolean usecdata=true;
                    if(prms.containsKey(key)){
                        String cdata=(String)prms.get(key);
                        usecdata=Boolean.valueOf(cdata).booleanValue();
                    }
                    key="indent";
                    boolean indent=true;
                    if(prms.containsKey(key)){
                        String _indent=(String)prms.get(key);
                        indent=Boolean.valueOf(_indent).booleanValue();
                    }

                    // Binding mode uses the same "messages" root name.
                    Java2Xml.saveSingleObject(v,filename,ROOT,usecdata,indent,null);
                }
            } catch(Exception e) {
                // Every failure, including a null query, reaches the caller as one
                // LiaisonException with the query text.
                throw new LiaisonException("DOMMapper.queryMessages(): ERROR: exception caught launching query:"+
                e.getClass().getName()+":"+e.getMessage()+":"+querystring);
            }
            
            return returnval;

    }



	private Object queryAudits(Hashtable prms) throws LiaisonException
	{

		//'filename' may be a relative path
		//'query' is a query for audits
		//creates an xml file representation of the resulting audits in 'filename'
		//returns the number of audits found

		String returnval = "";
		// Same contract as querymsgs but for audit records, with an "audits" root and "audit"
		// items.
		String filename = "";
		int plock = 0;
		String querystring = "";


		///--- return format:
		//<?xml version="1.0" encoding="utf-8" ?>
		//<!ELEMENT "root" (audit)+>
		//<!ELEMENT "audit"  (*)>  =========================  variable
		//<!ELEMENT "name" (#PCDATA)>
		//recurse  ...  as long as there are columns
		final String HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		final String ROOT = "audits";
		final String ENCODING = "utf-8";
		final String ITEM = "audit";
		String key = "usedatabinding";
		// Boolean.valueOf makes only "true" in any case select binding mode.
		boolean usedatabinding = false;
		//first check if we have to use our classic DomEngine or a Java Object DataBinding
		if (prms.containsKey(key))
		{
			String databinding = (String)prms.get(key);
			usedatabinding = Boolean.valueOf(databinding).booleanValue();
		}


		// Both "filename" and "query" are required.
		if ((prms.get("filename") == null) || (prms.get("query") == null))
		{
			throw new LiaisonException("DOMMapper.queryAudits(): ERROR: 'filename'  or 'query' missing");
		}
		filename = (String) prms.get("filename");
		querystring = (String) prms.get("query");
		// Blank values, or no dataset properties or session, stop the query.
		if ((filename.trim().length() < 1) || (querystring.trim().length() < 1) || (jobrunprms.dprops == null) || (jobrunprms.session == null))
		{
			throw new LiaisonException("DOMMapper.queryAudits(): ERROR: 'filename'  or 'query' missing, or no database-session");
		}

		OutputStreamWriter fstream = null;
		ObjectInfo oi = null;

		oi = new ObjectInfo(AuditRecord.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);

		ResultSet rset = null;
		try
		{
			DataSession datasession = jobrunprms.session;

			// The query text is parsed into a data layer query; a null result becomes a
			// LiaisonException.
			Query query = DLConnector.buildQuery(querystring);

			if (query == null)
			{
				throw new LiaisonException("DOMMapper.queryAudits(): ERROR DataLayer QueryParser returned null for query: " + querystring);
			}


			rset = datasession.getData(oi, query, plock);
			// No matching audits give "0" and no file.
			if ((rset == null) || (rset.get__size() < 1))
			{
				return "0";
			}

			Vector v = rset.get__values();
			returnval = "" + v.size();
			// Plain mode writes a UTF-8 file by hand; binding mode hands the list to Java2Xml.
			if (!usedatabinding)
			{

				AuditRecord mrec = null;
				Hashtable h = null;

				FileOutputStream stream = null;
				try
				{

					stream = new FileOutputStream(filename);
					// The writer matches the UTF-8 header written next.
					fstream = new OutputStreamWriter(stream, ENCODING);
					//xml: all header

					key = "";
					String value = "";
					fstream.write(HEADER);
					fstream.write("<");
					fstream.write(ROOT); //MAINTAGSTART
					fstream.write(">");
					for (int i = 0; i < v.size(); i++)
					{

						// Each audit's values are written as one child element per field.
						mrec = (AuditRecord) v.elementAt(i);
						h = mrec.getAllValues();
						fstream.write("<");
						fstream.write(ITEM); //DOMENTRYSTART  NORMAL FLOW
						fstream.write(">");

						Enumeration en = h.keys();
						while (en.hasMoreElements())
						{

							// Column names become element names as they are, so names must be
							// valid XML names; values are escaped for XML. Column order follows
							// Hashtable enumeration order, not any defined order.
							key = (String) en.nextElement();
							value = escapeXml((String) h.get(key));

							fstream.write("<");
							fstream.write(key);
							fstream.write(">");
							fstream.write(value);
							fstream.write("</");
							fstream.write(key);
							fstream.write(">");

						} //while elements

						//xml: item footer
						fstream.write("</");
						fstream.write(ITEM); //DOMENTRYEND NORMAL FLOW
						fstream.write(">");


					} //for all elements

					//xml:all footer
					fstream.write("</");
					fstream.write(ROOT);//MAINTAGEND
					fstream.write(">");
					fstream.flush();
					fstream.close();
				}
				catch (IOException ioe)
				{
					try
					{
						fstream.flush();
						fstream.close();
					}
					catch (Exception eeee)
					{
					}

					throw new LiaisonException("DOMMapper.queryAudits(): ERROR: exception caught launching query:" + ioe.getClass().getName() + ":" + ioe.getMessage() + ":" + querystring);
				}
			}
			else
			{


				key = "usecdata";
				// CDATA and indentation default to true unless the parameters say otherwise.
				boolean usecdata = true;
				if (prms.containsKey(key))
				{
					String cdata = (String)prms.get(key);
					usecdata = Boolean.valueOf(cdata).booleanValue();
				}

				key = "indent";
				boolean indent = true;
				if (prms.containsKey(key))
				{
					String _indent = (String)prms.get(key);
					indent = Boolean.valueOf(_indent).booleanValue();
				}

				// Java2Xml writes the whole result list under the "audits" root.
				Java2Xml.saveSingleObject(v, filename, ROOT, usecdata, indent, null);

			}


		}
		catch (Exception e)
		{
			// Any failure tries to flush and close the writer, then rethrows as LiaisonException.
			try
			{
				fstream.flush();
				fstream.close();
			}
			catch (Exception eeee)
			{
			}

			throw new LiaisonException("DOMMapper.queryAudits(): ERROR: exception caught launching query:" + e.getClass().getName() + ":" + e.getMessage() + ":" + querystring);
		}


		return returnval;
	}


	static String escapeXml(String s)
	{
		// Replaces "&" first so the entities added next are not escaped again; "a<b&c" becomes
		// "a&lt;b&amp;c". Quotes are left as they are, and null returns null.
		return s == null ? s : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// returns 0 if all files were converted, -70 if a conversion failed, -90 if no input files were found, -99 on missing parameters
	private int runFixedInputFiles(String mapsetname, String inputfilesdir, String inputfilesmask, String outputfilesdir)
	{
		// Maps every file matching the mask with one named set. Returns 0 when all succeed, -70
		// when any fails, -90 when no file matches and -99 when a parameter is missing or empty.
		int returnvalue = 0;
		int tempi = 0;
		String[] filelist = null;
		fixed_filename = "";
		AuditRecord temprecord = null;
		// All four parameters must be given.
		if ((mapsetname == null) || (inputfilesdir == null) || (inputfilesmask == null) || (outputfilesdir == null))
		{
			logging.Log(3, 0, "JCCORE", 109, 9, 256, "CMD dommapper: Update audits", "ERROR: DOMMapper: Missing parameter for fixed inputfile-set", null);
			return -99;
		}
		// Empty strings are refused too.
		if ((mapsetname.equals("")) || (inputfilesdir.equals("")) || (inputfilesmask.equals("")) || (outputfilesdir.equals("")))
		{
			logging.Log(3, 0, "JCCORE", 109, 9, 256, "CMD dommapper: Update audits", "ERROR: DOMMapper: Missing parameter for fixed inputfile-set", null);
			return -99;
		}


		// Switches getAuditFile and getOutputFile to fixed paths; the flag stays set for the rest
		// of this runner's life.
		is_fixed_inputset = true;
		fixed_indir = DatasetProperties.fixDir(inputfilesdir);
		fixed_outdir = DatasetProperties.fixDir(outputfilesdir);

		Vector objectnames = new Vector(1);
		objectnames.addElement(mapsetname);


		// Only the named set is fetched; a missing set makes each file fail with -93 in
		// runMapping.
		mapset_table = getDOMMappingSets(objectnames);

		// Files are listed by mask from the input directory.
		filelist = FileTools.getFiles(inputfilesdir, inputfilesmask, true);
		// No matching files end the run with -90.
		if ((filelist == null) || (filelist.length < 1))
		{
			returnvalue = -90;
			logging.Log(3, 0, "JCCORE", 109, 9, 256, "CMD dommapper: Update audits", "ERROR DOMMapper: no input files for mask:" + mapsetname + " " + inputfilesdir, null);
			return returnvalue;
		}

		logging.Log(7, 0, "JCCORE", 0, 0, 256, "CMD dommapper: Update audits", "#" + filelist.length + " input files for mask:" + fixed_indir + inputfilesdir, null);
		// Each file is mapped as if it were an audit.
		for (int i = 0; i < filelist.length; i++)
		{
			fixed_filename = fixed_indir + filelist[i];
			fixed_simple_filename = filelist[i];
			logging.Log(7, 0, "JCCORE", 0, 0, 256, "CMD dommapper: Update audits", "Running domengine on inputfile:" + fixed_filename + " for mapping:" + mapsetname + "...", null);
			//temporary audit record for the fixed input file

			temprecord = new AuditRecord();
			// A temporary audit with number -1 stands for the file, holding its directory and
			// name.
			temprecord.setAuditNo(-1);
			temprecord.transtmpdir = fixed_indir;
			temprecord.transtmpfilename = filelist[i];

			// Message buffers are reset per file, as per audit in runnow.
			xcurrentrecord = temprecord;
			current_msgs = new Vector();
			current_update_msgs = new Hashtable(10);


			//this is the main mapping area
			tempi = runMapping(mapsetname, false, null);
			// runMapping runs without transaction or audit update because realaudit is false.
			if (tempi == 0) //no errors
			{
				logging.Log(7, 0, "JCCORE", 0, 0, 256, "CMD dommapper: Update audits", "converting file:" + fixed_filename + " for mapset:" + mapsetname + ":OK", null);
			}
			else
			{
				// The first failure sets -70 whatever its code, and later failures do not change
				// it.
				if (!(returnvalue != 0))
				{
					returnvalue = -70;
				}
				logging.Log(3, 0, "JCCORE", 109, 200, 256, "CMD dommapper: Update audits", "ERROR converting file:" + fixed_filename + " for mapset:" + mapsetname + ":" + tempi, null);
			}
		}

		return returnvalue;
	}

	private void setDomEngineExtraParams(DomEngine p_domengine) throws Exception
	{
		String xs = "";
		// Java encodings in XML are allowed or refused per the command setting.
		boolean allowjava = cmd.getAllowJavaEncodings();
		p_domengine.setXmlParserAllowJavaEncodings(allowjava);

		// An external schema location is set only when the command gives one.
		String extsch = cmd.getExternalSchemaLocationNoNameSpace();
		if ((extsch != null) && (extsch.length() > 0))
		{
			p_domengine.setExternalSchemaLocation(extsch);
		}

		// Parser features come as "name=value" pairs split on ";".
		String extra = cmd.getXmlParserFeatures();
		StringTokenizer st = new StringTokenizer(extra, ";");
		Hashtable hh = new Hashtable(5);
		String xkey = "";
		String xvalue = "";
		int iii = 0;
		while (st.hasMoreTokens())
		{
			xs = st.nextToken();
			// Pairs without "=" or starting with it are skipped; names and values are trimmed.
			iii = xs.indexOf("=");
			if (iii > 0)
			{
				xkey = xs.substring(0, iii).trim();
				xvalue = xs.substring(iii + 1).trim();

				// "true" or "false" in any case become Boolean values; anything else stays a
				// String.
				if (xvalue.toLowerCase().equals("true") || xvalue.toLowerCase().equals("false"))
				{
					hh.put(xkey, new Boolean(xvalue));
				}
				else
				{
					hh.put(xkey, new String(xvalue));
				}
			} //if valid parameter-value
		} //while
		// Features are set only when at least one pair was valid.
		if (hh.size() > 0)
		{
			p_domengine.setXmlParserFeatures(hh);
		}

		//some additional direct settings
		if ((jobrunprms.jobdaemon.getCfg().get__entityref_conversiontable() == null) || (jobrunprms.jobdaemon.getCfg().get__entityref_conversiontable().size() == 0))
		{
			// The job daemon must have an entity reference conversion table; without it every
			// caller fails.
			throw new Exception("no entityresolver conversion table defined in JobDaemon config");
		}
		// The table is passed to the engine for entity resolution.
		p_domengine.setEntityReferenceCVTable(jobrunprms.jobdaemon.getCfg().get__entityref_conversiontable());


	}


	/**
	 * getOutputStartIndex
	 *
	 * @param set
	 * @return int
	 */
	private int getOutputStartIndex(DOMMappingSet set)
	{
		Hashtable extraParams = new Hashtable();
		// misc4 is read from the field matching the set's input type; other types give no pairs.
		switch (set.getInputContentType())
		{
			case Constants.CONTENTTYPE_EDI:
				extraParams = StringTools.getPairs(set.get__in_edi_misc4(), ";", "=");
				break;
			case Constants.CONTENTTYPE_MRT:
				extraParams = StringTools.getPairs(set.get__in_mrt_misc4(), ";", "=");
				break;
			case Constants.CONTENTTYPE_XML:
				extraParams = StringTools.getPairs(set.get__in_xml_misc4(), ";", "=");
				break;
		}

		// 1 is used when misc4 has no outputStartIndex or the value is not numeric.
		int result = 1;
		if (extraParams.get("outputStartIndex") != null)
		{
			try
			{
				// outputStartIndex=5 gives 5.
				result = Integer.parseInt((String) extraParams.get("outputStartIndex"));
			}
			catch (Exception e)
			{
				logging.Log(4, 0, "JCCORE", 109, 9, 249, "CMD dommapper: EDI2XXX", "the parameter startDataSequenceAt is not a numeric value", null);
			}

		}
		return result;
	}

	public static final byte[] stringbytes2Bytes(String s)
	{
		// Null or empty input gives null, meaning no filter.
		if ((s == null) || (s.length() == 0))
		{
			return null;
		}

		Vector v = new Vector(5);
		// Values are separated by spaces and parsed as signed bytes, -128 to 127.
		StringTokenizer st = new StringTokenizer(s, " ");
		while (st.hasMoreTokens())
		{
			try
			{
				// Tokens that do not parse are dropped silently; "13 10 x 200" yields 13 and 10.
				v.addElement(new Byte(Byte.parseByte(st.nextToken())));
			}
			catch (Exception e)
			{
			}
		} //loop
		// With no valid values null is returned.
		if (v.size() == 0)
		{
			return null;
		}
		byte[] rv = new byte[v.size()];
		for (int i = 0; i < rv.length; i++)
		{
			rv[i] = ((Byte) v.elementAt(i)).byteValue();
		}
		return rv;
	}


	/**
	 * getPipedInputDoc
	 *
	 * @param p_audit
	 * @param mapset
	 * @param mapping
	 * @param count
	 * @param outputStartIndex
	 * @param domengine
	 * @return Document
	 */
	private Document getPipedInputDoc(AuditRecord p_audit, DOMMappingSet mapset, DOMMapping mapping, int count, int outputStartIndex, DomEngine domengine) throws IllegalArgumentException
	{
		Document doc = null;

		// The pipe source must come before this mapping; with count being the one-based position,
		// mapping 3 may read from sources 1 or 2.
		if (mapping.get_input_data_sequenceno() > count - 1)
		{
			throw new IllegalArgumentException("ERROR launching dommapping:" + count + " in set:" + mapset.getName() + ": cannot PIPE input: index incorrect");
		}

		//just get the needed document
		DOMMapping[] xx = mapset.get__dommaps();
		DOMMapping pipemapping = null;
		// The source is taken by its one-based sequence number from the set's mapping list.
		pipemapping = xx[mapping.get_input_data_sequenceno() - 1];
		// The file read is the source's output mirror; with outputStartIndex 1 and source 2
		// writing MRT, that is the padded audit number plus ".dom.2.mrt.xml".
		String inputfilename = getOutputFile(p_audit.getAuditno(), false, pipemapping.get_output_contenttype(), outputStartIndex + mapping.get_input_data_sequenceno() - 1, true);

		File file = new File(inputfilename);
		// A missing file means the source did not run or its result was deleted because
		// flushoutputdom2xml was off.
		if (!file.exists())
		{
			throw new IllegalArgumentException("ERROR launching dommapping:" + count + " in set:" + mapset.getName() + ": PIPE input file not found: " + inputfilename);
		}

		FileInputStream xml_in = null;
		try
		{
			xml_in = new FileInputStream(inputfilename);
			logging.Log(7, 0, "JCCORE", 0, 0, 257, "CMD dommapper: Getting pipe document", "pipe xml 2 doc:" + inputfilename, null);
			// The file is parsed without schema validation.
			doc = domengine.convertXml2Dom(xml_in, false);
			xml_in.close();
			logging.Log(7, 0, "JCCORE", 0, 0, 257, "CMD dommapper: Getting pipe document", "pipe ok", null);
			return doc;
		}
		catch (Exception e)
		{
			try
			{
				xml_in.close();
			}
			catch (Exception ee)
			{
			}
			// Any read or parse error is turned into IllegalArgumentException, which callers
			// report as -99.
			throw new IllegalArgumentException("ERROR launching dommapping:" + count + " in set:" + mapset.getName() + ": PIPE error xml2dom: " + inputfilename + ":" + e.getMessage());
		}
	}


	/**
	 * Returning the ID for the properties Value
	 *
	 * @param value
	 * @return int
	 */
	public int parsePropertiesMode(String value)
	{
		int result = 0;
		// "none", "inbound", "outbound" and "inbound and outbound" map to 0 to 3; any other text
		// gives 0.
		String search = value.toLowerCase();
		if (search.equals("none"))
		{
			result = 0;
		}
		else if (search.equals("inbound"))
		{
			result = 1;
		}
		else if (search.equals("outbound"))
		{
			result = 2;
		}
		else if (search.equals("inbound and outbound"))
		{
			result = 3;
		}

		return result;
	}

	/**
	 * Generate extra properties, makes use of the input parameters
	 *
	 * @return Hashtable
	 */
	public Hashtable getExtraProperties()
	{
		// Fetched from the command once and reused; null while no command is set.
		if ((extraProperties == null) && (cmd != null))
		{
			extraProperties = cmd.getExtraProperties();
		}

		return extraProperties;
	}
}
