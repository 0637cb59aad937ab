package be.obvovik.jc.core;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.XslFoInterface;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class RunnerCmdDOMMapper implements RunnerCmdInterface, LiaisonCallingProgram {

    private final static String RETAIN_XSLFO = "retain-xslfo".toLowerCase();

    private final static String XSLFO_EQUALS = "xslfo=".toLowerCase();

    public final static String VERSION = "1.2.001 (10/03/2010)";

    private transient Hashtable intchg_table = null;

    private transient Hashtable sender_table = null;

    private transient Hashtable receiver_table = null;

    private transient Hashtable mapset_table = null;

    private transient Logging logging = null;

    private transient EdiMessageStructure in_mstruc = null;

    private transient EdiMessageStructure out_mstruc = null;

    private transient String in_mstruc_dirname = ""; // directory name of input
                                                     // message structure

    private transient String out_mstruc_dirname = ""; // directory name of
                                                      // output message structure

    private transient DbDef out_dbdef = null;

    private transient DbDef in_dbdef = null;

    private transient EdiStandard[] available_standards = null;

    private transient String dir_trace = null;

    private transient DbDefConversionRules dbdefrules = null;

    private transient Hashtable conversiontables = new Hashtable(5);

    private transient AuditRecord xcurrentrecord = null;

    private transient DOMMappingSet xcurrentdommapset = null;

    private transient Vector current_msgs = new Vector();

    private transient Hashtable current_update_msgs = new Hashtable(10);

    private transient Properties edi_out_props = null;

    private transient boolean is_fixed_inputset = false;

    private transient String fixed_filename = "";

    private transient String fixed_simple_filename = "";

    private transient String fixed_indir = "";

    private transient String fixed_outdir = "";

    private transient CmdDOMMapper cmd = null;

    private transient JCJobRunner jobrunner = null;

    private transient JobRunPrms jobrunprms = null;

    private transient long sessionid = 0;

    private transient String tracefile1 = "";

    private transient XslFoInterface foprocessor = null;

    private transient boolean firstmaprun = true;

    private transient String dommapresult_filesize = "";

    private transient Hashtable extraProperties = null;

    private transient int currentmappingid = -1;

    /**
     * Entry point for one run of the command. A fresh random session id names the trace file and
     * is published in the job variables as cmd_sessionid and cmd_tracefile, so later commands in
     * the same job can find this run's trace. The logging field is created here and not in runnow,
     * so runnow must only be called through this method or after logging has been set.
     */
    public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p) {
        int returnvalue = 0;
        dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
        dir_trace = FileTools.fixDir(dir_trace);
        sessionid = SecurityProvider.nextRandom();
        tracefile1 = RunnerCmdHelper.getTraceFile("dom", sessionid, "txt", p, cmd);
        jobrunner.jobvars.put("cmd_sessionid", "" + sessionid);
        jobrunner.jobvars.put("cmd_tracefile", tracefile1);
        logging = Logging.getDefault(dir_trace + tracefile1, cmd.getLogLevel(), p.centralizedlogplugin);

        // The logging plugins are closed in finally, so they are released even when runnow throws.
        // The cast fails with ClassCastException if cmd is not a CmdDOMMapper.
        try {
            returnvalue = runnow((CmdDOMMapper) cmd, jobrunner, p_logging, p);
        } finally {
            // must always close the logging
            logging.closeAllPluginResources();
        }
        return returnvalue;
    }

    /**
     * Processes every audit in jobrunprms.datasource. 0 means success; a negative code means
     * failure. Early exits: -99 with no session, -82 with no audits, -93 when interchanges,
     * senders or receivers cannot be loaded, -73 when the daemon asks the job to stop. Otherwise
     * the first nonzero mapping result is returned and later errors never overwrite it.
     */
    public int runnow(CmdDOMMapper dommap, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p_jobrunprms) {
        int returnvalue = 0;
        int tempi = 0;
        Object obj = null;
        AuditRecord temprecord = null;
        Vector mappings = null;
        InterchangeIndividual intchg = null;

        jobrunner = p_jobrunner;
        Hashtable audit_dommap = new Hashtable();

        jobrunprms = p_jobrunprms;

        cmd = dommap;
        DOMMappingSet[] selectedSets = null;
        String mapsetname = jobrunner.substituteKeywords(cmd.getMapSetName(), 0);
        String inputfilesdir = jobrunner.substituteKeywords(cmd.getInfilesDir(), 0);
        String inputfilesmask = jobrunner.substituteKeywords(cmd.getInfilesMask(), 0);
        String outputfilesdir = jobrunner.substituteKeywords(cmd.getOutfilesDir(), 0);

        // An empty or blank mapset name switches to variable mode. In that mode each audit's
        // mapping set comes from its interchange individual, not from the command parameter.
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

        // The session is checked before the fixed-input test run, so even a test run needs a
        // session.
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

        // The fixed-input test run returns before any audit is read, so it works without a
        // datasource.
        if (cmd.getRunFixedInputFiles()) {
            // test run with fixed input files
            tempi = runFixedInputFiles(mapsetname, inputfilesdir, inputfilesmask, outputfilesdir);
            return tempi;
        }

        // The dommap null check comes after cmd.getRunFixedInputFiles() has already been called on
        // the same object, so it cannot protect that call.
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
        // The three lookup tables are built once for all audits. Each loader throws unless the
        // server returns exactly as many objects as there were distinct names asked for, so a
        // single unknown sender stops the whole run with -93.
        if (vsize > 0) {
            try {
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

            // Only an error is logged here, and returnvalue is set to -93, but execution goes on.
            // getDOMMappingSets is still called with aaa, which may be null or empty, and the
            // audit loop still runs. A later mapping result can replace -93 only while returnvalue
            // is 0, so -93 is kept.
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
            // In fixed mode the table holds only the named set, and every audit is mapped with it.
            Vector sss = new Vector(1);
            sss.addElement(mapsetname);
            mapset_table = getDOMMappingSets(sss);
        }

        for (int i = 0; i < vsize; i++) {
            temprecord = (AuditRecord)selected_audits.elementAt(i);

            // The ExtractFromZip setting is read again for every audit, even though its arguments
            // do not change inside the loop. When extraction fails with IOException, the failure
            // is logged and the audit is still mapped.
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

            // Per-audit state is reset before mapping, so messages collected for one audit do not
            // carry over to the next. The mapping code reads xcurrentrecord as the audit being
            // processed.
            xcurrentrecord = temprecord;
            current_msgs = new Vector();
            current_update_msgs = new Hashtable(10);

            if (isVariabledommap) {
                // The key is the interchange individual name, matching the keys that
                // getInterchanges stores. If the name is not found, selectedSets and mappings keep
                // their values from the previous audit, or null for the first one.
                obj = intchg_table.get(temprecord.getIntchgindividual());
                intchg = null;
                if (obj != null) {
                    intchg = (InterchangeIndividual)obj;

                    // This test is never true: obj is not null at this point, and the cast cannot
                    // give null.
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
                    if (selectedSets != null && selectedSets.length != 0) {
                        mapsetname = selectedSets[0].getName();
                        // mapping names
                        mappings = getDommappingNamesAsVector(selectedSets[0].get_dommaps());
                    }
                }
            }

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
                // mappings stays null in fixed mode, because it is only assigned on the variable
                // path.
                tempi = runMapping(mapsetname, true, mappings);
            }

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
                // Only the first failing audit's code is kept. Later audits are still processed.
                if (returnvalue == 0) {// do not overwrite first error
                    returnvalue = tempi;
                }
            }
            // The stop request is checked after each audit, so the audit in progress always
            // finishes. -73 replaces any earlier error code.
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

    /**
     * Returns the interchange individual name mapped to its InterchangeIndividual, with the parent
     * InterchangeType already attached. Duplicate names across audits are fetched once, because
     * the keys of the first table remove duplicates. An empty or null audit list gives an empty
     * table.
     */
    private Hashtable getInterchanges(Vector selected_audits) throws Exception {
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

        if (selected_audits == null || selected_audits.size() < 1) {
            return h;
        }

        int vsize = selected_audits.size();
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
            oi = new ObjectInfo(InterchangeIndividual.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
            individuals = cmd.getDBObjects(jobrunprms.jobdaemon, v_names, oi, jobrunprms.session, 9, "CmdDOMMapper", jobrunprms.dprops
                    .getCfgDataset().get__cachecommunity());
            // Fails unless the server returns one object per distinct name. The count is checked,
            // but which names came back is not. The exception is logged and then rethrown to the
            // caller.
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
            throw e;
        }

        // MAP INTERCHANGE INDIVIDUALS BASED ON NAME
        h = new Hashtable(30);

        vsize = individuals.size();

        // INTERCHANGETYPE PART
        ObjectInfo oi_type = new ObjectInfo(InterchangeType.class,
                jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);

        // collect the interchangetype names of the individuals
        Hashtable it_names_h = new Hashtable();
        for (int i = 0; i < vsize; i++) {
            intchg = (InterchangeIndividual)individuals.elementAt(i);
            it_names_h.put(intchg.get__intchgtypename(), "");
        }

        Vector it_names = new Vector();
        Enumeration en1 = it_names_h.keys();
        while (en1.hasMoreElements()) {
            it_names.addElement(en1.nextElement());
        }

        // This call sits outside the try, so a failure here is not logged in this method and goes
        // straight to the caller. A null result would throw NullPointerException in the loop
        // below.
        interchangetypes = cmd.getDBObjects(jobrunprms.jobdaemon, it_names, oi_type, jobrunprms.session, 9, "CmdDOMMapper",
                jobrunprms.dprops.getCfgDataset().get__cachecommunity());

        Hashtable itypes = new Hashtable();

        for (int i = 0; i < interchangetypes.size(); i++) {
            InterchangeType it = (InterchangeType)interchangetypes.get(i);
            itypes.put(it.get__name(), it);
        }

        for (int i = 0; i < vsize; i++) {
            intchg = (InterchangeIndividual)individuals.elementAt(i);
            // Every individual must resolve to a loaded type; otherwise IllegalArgumentException
            // stops the whole run.
            if (itypes.get(intchg.get__intchgtypename()) == null) {
                throw new IllegalArgumentException("Could not find interchangetype '" + intchg.get__intchgtypename()
                        + "' for interchange individual '" + intchg.getName() + "'");
            }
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

    /**
     * Returns the sender name mapped to its Sender. It uses the same collect-distinct, fetch and
     * count-check pattern as getInterchanges, but here an empty result with zero names passes the
     * check.
     */
    private Hashtable getSenders(Vector selected_audits) throws Exception {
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
            senders = cmd.getDBObjects(jobrunprms.jobdaemon, v_names, oi, jobrunprms.session, 9, "CmdDOMMapper", jobrunprms.dprops
                    .getCfgDataset().get__cachecommunity());
            // Example: three audits with senders A, A and B give two distinct names, so exactly
            // two Sender objects must come back.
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

    /**
     * Returns the receiver name mapped to its Receiver. It works the same way as getSenders, and a
     * count mismatch is logged and rethrown.
     */
    private Hashtable getReceivers(Vector selected_audits) throws Exception {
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
            receivers = cmd.getDBObjects(jobrunprms.jobdaemon, v_names, oi, jobrunprms.session, 9, "CmdDOMMapper",
                    jobrunprms.dprops.getCfgDataset().get__cachecommunity());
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

}
