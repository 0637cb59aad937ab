package be.obvovik.jc.core;
import be.obvovik.datalayer.NoTransactionInProgressException;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class RunnerCmdDOMMapper
        implements RunnerCmdInterface, LiaisonCallingProgram {
    /**
     * DOMMapping tracker, shared by the mapping runs of one audit.
     */
    private class DOMMappingTracker {
        /**
         * Created fresh for each runAllMappingsets call and passed to every run so the mapping
         * runs of one audit share the same index, starting at 1.
         */
        public int startIndex = 1;
    }

    private transient Hashtable mapset_table = null;
    private transient Logging logging = null;
    // store loaded conversion tables in a hashtable, so we don't have to re-load them
    private transient Hashtable conversiontables = new Hashtable(5);
    private transient AuditRecord xcurrentrecord = null;
    private transient DOMMappingSet xcurrentdommapset = null;
    private transient CmdDOMMapper cmd = null;
    private transient JCJobRunner jobrunner = null;
    private transient JobRunPrms jobrunprms = null;
    private transient String tracefile1 = "";
    private transient boolean firstmaprun = true;
    private transient String dommapresult_filesize = "";

    static Class class$be$netbase$jc$core$ConversionTable;
    static Class class$be$netbase$jc$core$AuditRecord;
    static Class class$be$netbase$jc$core$MessageRecord;

    /**
     * Returns a loaded conversion table from the per-runner cache, or fetches, prepares and loads
     * it from the repository; returns null on an empty name or any failure, and failures are not
     * cached.
     */
    private ConversionTable getCnvTable(String name) {
        ConversionTable returnvalue = null;
        if (name == null || name.equals(""))
            return null;
        ObjectInfo oi = null;
        logging.Log(7, 0, "JCCORE", 0, 0, 247,
                "get Conversion table",
                "DOMMapper: getting Conversiontable:" + name, null);
        Object obj = null;
        // Cache hits skip keyword substitution and reloading, so a table keeps the MRT file name
        // resolved when it was first loaded.
        obj = conversiontables.get(name);
        if (obj != null)
            return (ConversionTable) obj;
        Vector objectnames = new Vector(1);
        objectnames.addElement(name);
        oi = new ObjectInfo((class$be$netbase$jc$core$ConversionTable == null)
                ? (class$be$netbase$jc$core$ConversionTable = class$("be.obvovik.jc.core.ConversionTable"))
                : class$be$netbase$jc$core$ConversionTable, jobrunprms.datasetname, "",
                jobrunprms.dbdaemonbindurl);
        Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, oi, jobrunprms.session,
                1, "CmdDOMMapper", true);

        // Exactly one object is requested, so anything other than one result counts as failure.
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
        // Keywords are only substituted when the name contains '%' and a job is present; otherwise
        // the name is used unchanged.
        if (tmpname != null && tmpname.trim().length() > 0 && tmpname.indexOf("%") >= 0) {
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
            Vector v_dbdef = getDbDef(v_objnames);
            // When no definition is returned the table is still loaded without a DbDefDatabase.
            if (v_dbdef != null) {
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
        // tmpname is passed explicitly because it may differ from the stored name when no job was
        // present for substitution.
        tempi = returnvalue.loadConversionTable(logging, false, tmpname);
        if (tempi != 0) {
            logging.Log(3, 0, "JCCORE", 109, 208, 247,
                    "get Conversion table",
                    "ERROR cannot load conversiontable:" + name + ":ERROR:" +
                    tempi, null);
            return null;
        }
        // Only stored after a successful load, so a failed table is fetched again on the next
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
        tempprop = intchg.getProperty(propid);
        return (tempprop);
    }

    private int getOKStatus(int currentStatus) throws Exception {
        return getOKStatus(currentStatus, xcurrentrecord);
    }

    private int getOKStatus(int currentStatus, AuditRecord audit) throws Exception {
        int result = -1;
        String statusFromKeywords = null;
        try {
            // An exception here is treated the same as no keyword, falling back to the extra
            // property and then to the default.
            statusFromKeywords =
                    (String) JCJobRunner.getAuditValue(cmd, new Integer(audit.getAuditno()), "ok_status");
        } catch (Exception e) {
            // there is no clear feedback if there was no value assigned to the keyword 'ok_status',
            // so we don't know if there could be an exception with value or not....
        }
        // A keyword or extra-property value that is not an integer throws NumberFormatException to
        // the caller, which finalizeCurrentAudit logs as -99.
        if (statusFromKeywords != null) {
            // ok status is set by a keyword
            result = Integer.parseInt(statusFromKeywords);
        } else {
            Hashtable extraprops = getExtraProperties();
            String statusFromExtraProp = (String) extraprops.get("ok_status");
            if (statusFromExtraProp != null) {
                result = Integer.parseInt(statusFromExtraProp);
            } else {
                // Default when nothing is configured: below 400 gives 101, 400 or above gives 404,
                // e.g. current status 200 becomes 101.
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

    /**
     * Same lookup order as getOKStatus: audit keyword 'error_status', then the extra property,
     * then a default derived from the current status.
     */
    private int getErrorStatus(int currentStatus, AuditRecord audit) throws Exception {
        int result = -1;
        // first check for keyword
        String statusFromKeywords = null;

        try {
            statusFromKeywords =
                    (String) JCJobRunner.getAuditValue(cmd, new Integer(audit.getAuditno()), "error_status");
        } catch (Exception e) {
            // there is no clear feedback if there was no value assigned to the keyword 'error_status',
            // so we don't know if there could be an exception with value or not....
        }

        if (statusFromKeywords != null) {
            // error status is set by a keyword
            result = Integer.parseInt(statusFromKeywords);
        } else {
            // second check for extraProp
            Hashtable extraprops = getExtraProperties();
            String statusFromExtraProp = (String) extraprops.get("error_status");
            if (statusFromExtraProp != null) {
                result = Integer.parseInt(statusFromExtraProp);
            } else {
                // Default when nothing is configured: below 400 gives 107, 400 or above gives 411,
                // e.g. current status 450 becomes 411.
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
        return getErrorStatus(currentStatus, xcurrentrecord);
    }

    private int runAllMappingsets(DOMMappingSet[] allSelectedSets) {
        boolean realaudit = true;
        int returnvalue = 0;
        {
            logging.Log(7, 0, "JCCORE", 0, 0, 248,
                    "CMD dommapper: run mapping",
                    "Running DomMapping for audit:" + xcurrentrecord.getName() + ", all mappings. ", null);
        }
        ObjectInfo[] objecttypes = new ObjectInfo[2];
        objecttypes[0] = new ObjectInfo((class$be$netbase$jc$core$AuditRecord == null)
                ? (class$be$netbase$jc$core$AuditRecord = class$("be.obvovik.jc.core.AuditRecord"))
                : class$be$netbase$jc$core$AuditRecord, jobrunprms.datasetname, "");
        objecttypes[1] = new ObjectInfo((class$be$netbase$jc$core$MessageRecord == null)
                ? (class$be$netbase$jc$core$MessageRecord = class$("be.obvovik.jc.core.MessageRecord"))
                : class$be$netbase$jc$core$MessageRecord, jobrunprms.datasetname, "");
        AuditRecord xrec = null;

        // the first audit is already locked
        if ((!firstmaprun) && (realaudit)) {
            // we need to lock the audit before propagating the messages
            try {
                jobrunprms.session.starttransaction(objecttypes);
            } catch (Exception e) {
                logging.Log(3, 0, "JCCORE", 109, 228, 248,
                        "CMD dommapper: run mapping",
                        "Error start transaction for audit:" + xcurrentrecord.getAuditno() + " ,because of exception:" + e.getMessage(),
                        null);
                return (-67);
            }
            try {

                // Re-reading under lock replaces the cached record below, so later status reads
                // and audit writes use the session's current copy.
                xrec = JCJobRunner.getAuditWithLock(xcurrentrecord.getAuditno(),
                        jobrunprms.datasetname,
                        jobrunprms.session);
            } catch (Exception e) {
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
                // An audit that cannot be re-locked is skipped, not failed: the transaction is
                // rolled back and 0 lets the caller continue with other audits.
                return (0);
            }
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
        // Cleared even when the lock step is skipped, so every later call on this runner goes
        // through the lock path.
        firstmaprun = false;
        /** We will (temporarily) store the new audit values here,
         * while running all mappings; they are written as audit-values afterwards. */
        cmd.newauditvalues = new Hashtable(1);
        boolean isStatusUpdateAllowed = cmd.getUpdateStatus();

        boolean isCurrentAuditOK = true;
        try {
            DOMMappingTracker tracker = new DOMMappingTracker();

            if (allSelectedSets == null) {
                isCurrentAuditOK = false;
                returnvalue = -93;
            } else {
                // start the selected mappings
                for (int i = 0; i < allSelectedSets.length && returnvalue == 0; i++) {
                    String dynmapset = allSelectedSets[i].get__name();
                    logging.Log(7, 0, "JCCORE", 0, 0, 248,
                            "CMD dommapper: run mapping",
                            "Running DomMapping for audit:" + xcurrentrecord.getName() + ", mappingset : " + dynmapset + ". ", null);
                    Object obj = mapset_table.get(dynmapset);
                    // On a missing set returnvalue becomes -93, which skips the run below and ends
                    // the loop, so the null mapset is never dereferenced.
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
                    if (returnvalue == 0) {
                        /** indicate an unknown filesize. */
                        dommapresult_filesize = "";

                        int tempi = mapset.getInputContentType();
                        xcurrentdommapset = mapset;

                        // Input content types other than these three are ignored and leave
                        // returnvalue at 0, so the set counts as successful.
                        switch (tempi) {
                            case 28000:
                                returnvalue = run_edi2XXX(xcurrentrecord, mapset, mappings, tracker);
                                if (returnvalue != 0)
                                    isCurrentAuditOK = false;
                                break;
                            case 28001:
                                returnvalue = run_mrt2XXX(xcurrentrecord, mapset, mappings, tracker);
                                if (returnvalue != 0)
                                    isCurrentAuditOK = false;
                                break;
                            case 28005:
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
            returnvalue = -99;
            isCurrentAuditOK = false;

        } finally {
            // in all cases the audit should be marked as success / fail
            {
                // Calculate the audit status, properties, ...
                try {
                    // Runs on every exit from the try, including the early -93 and caught
                    // exceptions, so the audit always gets its trace id, dates and status before
                    // the transaction is committed.
                    int updateResult = finalizeCurrentAudit(isCurrentAuditOK, realaudit, isStatusUpdateAllowed);
                    // A non-zero mapping result takes precedence; the finalize result only
                    // surfaces when all mappings succeeded.
                    if (returnvalue == 0)
                        returnvalue = updateResult;
                    // update any audits (status and properties)
                    if (realaudit) {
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
                        jobrunprms.session.stoptransaction(true);
                    }
                } catch (Exception e) {
                    logging.Log(3, 0, "JCCORE", 109, 228, 248,
                            "CMD dommapper: run mapping",
                            "Error commit transaction for audit:" + xcurrentrecord.getAuditno() + " ,because of exception:" + e.getMessage(),
                            null);
                    // Returning from finally discards the value computed so far and replaces it
                    // with -67 when the commit fails.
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
     * Writes trace id, dates and file size for the audit, then either sets the new status or
     * removes any pending one; returns -99 if any write failed, otherwise 0.
     */
    private int finalizeCurrentAudit(boolean isOk, boolean realaudit, boolean isStatusUpdateAllowed) {
        // One timestamp is used for both constransdate and modificationdate so the two always
        // match.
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
        // Status is only changed when updates are allowed; otherwise a status queued earlier is
        // removed so it is not written by updateAudits.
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
                // resultstatus stays -1 here and is still written as the status below.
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
}
