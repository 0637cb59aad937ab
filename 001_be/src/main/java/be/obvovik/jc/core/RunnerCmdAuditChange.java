package be.obvovik.jc.core;

import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Runs the audit change command: updates the given audit records
 *  in the database with the configured key/value pairs.
 **/

public class RunnerCmdAuditChange implements RunnerCmdInterface {


    public static final String VERSION = "1.0.056 (19/05/2003)";

    /** Can be queried after the audit change:
     *  amount of audits changed ok.
     */
    public transient int lastchangecount = 0;

    private transient Logging     logging=null; // trace logging of this command
    private transient String      dir_trace =null; // is set to dataset default dir for trace logging
    private transient long        sessionid=0; // is set for each run
    private transient String      tracefile=""; // is set for each run

    private transient CmdAuditChange cmd=null;


    public RunnerCmdAuditChange() {
    }

    /** Executes the command.
     */
    public int runCmd(CmdAbstract pcmd, JCJobRunner jobrunner, Logging plogging, JobRunPrms p) {

        int returnvalue=0;

        // -----------------------------------------------------
        // set & init global vars, always start a trace file !
        // -----------------------------------------------------
            dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
            dir_trace = FileTools.fixDir(dir_trace);
            this.sessionid = SecurityProvider.nextRandom();
            this.tracefile = RunnerCmdHelper.getTraceFile("auditchng", sessionid, "txt", p, cmd);

        jobrunner.jobvars.put("cmd_sessionid",sessionid+"");
        jobrunner.jobvars.put("cmd_tracefile",this.tracefile);
        logging = Logging.getDefault( dir_trace + this.tracefile, pcmd.getLogLevel());

       // ------------------------------------------------------
       // audit change with logging
       // ------------------------------------------------------

           returnvalue = changeAudit((CmdAuditChange) pcmd, jobrunner, this.logging, p);

       // ------------------------------------------------------
       // Close all stuff.
       // ------------------------------------------------------

        logging.closeAllPluginResources();

        return returnvalue;
    }

    private int changeAudit(CmdAuditChange pcmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jobrunprms) {

        int returnvalue = 0;
        Object obj=null;
        String ss="";
        // Reset per run so the count only reflects audits updated in this run, up to the first
        // failure.
        lastchangecount = 0; // lets assume we changed nothing

        Vector inputaudits = null;
        AuditRecord temprecord = null;

        cmd = pcmd;

        // --------------------------------------------------------
        // get inputdata reference
        // --------------------------------------------------------

            if ((jobrunprms.datasource==null)
               || (jobrunprms.datasource.size() < 1)) {
                // Empty input is not an error: the function returns 0 and -82 is only kept
                // locally.
                returnvalue = -82;
                logging.Log(4, 0, "JCCORE", 105, 9, 216, "CMD audit change", "WARNING : input for CmdAuditChange is empty !!!",null);
                return 0; // no error
            }

            inputaudits = jobrunprms.datasource;

        // ----------------------
        // extract filter item
        // ----------------------

            String pp = cmd.getUpdatePairs();



            if ((pp == null)
               || (pp.trim().length() == 0)) {
                returnvalue = -82;
                logging.Log(4, 0, "JCCORE", 105, 9, 216, "CMD audit change", "WARNING : filteritems are empty !!!",null);
                return 0; // no error
            }

        // --------------------------------------------------
        // update values
        // --------------------------------------------------

           logging.Log(7, 0, "JCCORE", 0, 0, 216, "CMD audit change", "Auditchange: updating audits #"+inputaudits.size(),null);

           // Job keywords are substituted once for all audits; the per-audit %audit.x% keywords
           // are substituted below for each record.
           if (cmd.getRunTimeKeywordSubstitution()) { // is optional
                  pp = jobrunner.substituteKeywords(pp,0);
           }

           String ppp = "";
           for(int p=0;p<inputaudits.size();p++) { // do processing for all input audits

               temprecord = (AuditRecord) inputaudits.elementAt(p);

               if (cmd.getRunTimeKeywordSubstitution()) { // is optional
                  ppp = substituteLocalKeywords(pp,0,temprecord);
               } else {
                  ppp = pp;
               }


                   // -----------------------------------------------
                   // set the new values in a filter object
                   // -----------------------------------------------

                       final Hashtable keyvaluepairs = new Hashtable(10);
                       // Pairs look like "key=value;key2=value2"; a token without "=" at position
                       // 1 or later is joined to the previous value with ";", so values may
                       // contain semicolons.
                       final StringTokenizer st = new StringTokenizer(ppp,";");
                       String s = "";
                       String key = "";
                       String value = null;
                       int tempi=0;

                        while (st.hasMoreTokens()) {
                           s = st.nextToken();

                           tempi = s.indexOf("="); // find the keyword
                           if (tempi<1) {
                               if (value==null) { // no key seen yet: skip token
                                   continue;
                               }
                               // token without key continues the previous value
                               value = value + ";" + s;
                            } else {
                               key   = s.substring(0,tempi);
                               value = s.substring(tempi+1);
                            }
                           try {
                               obj = AuditRecord.getWrapper(key,value);
                               // A pair is kept only when the wrapper returns an object; an
                               // exception aborts the whole run with -77, leaving earlier audits
                               // already updated.
                               if (obj != null) keyvaluepairs.put(key, obj);
                           }
                           catch(Exception e) {
                               returnvalue = -77;
                                logging.Log(3, 0, "JCCORE", 105, 9, 216, "CMD audit change", "ERROR setting auditno"+temprecord.getName()+",field:"+key+":"+e.getClass().getName()+":"+e.getMessage(),e);
                                return returnvalue;
                           }
                        }

                   // ---------------------------------------------
                   // update audit in database
                   // ---------------------------------------------

                       try {
                           // Each audit is updated in its own call, so a failure leaves earlier
                           // audits changed and later ones untouched.
                           JCJobRunner.updateAuditRecordToDB(jobrunprms.session, jobrunprms.datasetname, new Integer(temprecord.getAuditno()), keyvaluepairs, jobrunprms, cmd);
                           logging.Log(7, 0, "JCCORE", 0, 0, 216, "CMD audit change", "update audit ok:"+temprecord.getAuditno(),null);
                       } catch (ConcurrencyException ee) {
                            returnvalue = -53;
                            logging.Log(7, 0, "JCCORE", 0, 0, 216, "CMD audit change", "WARNING Auditchange: concurrency error audit:"+temprecord.getAuditno(),null);
                            return returnvalue;
                       } catch(Exception e) {
                          returnvalue = -53;
                          logging.Log(3, 0, "JCCORE", 105, 9, 216, "CMD audit change", "ERROR updating audit to db, auditno"+temprecord.getName()+":"+e.getClass().getName()+":"+e.getMessage(),null);
                          return returnvalue;
                       }

               temprecord.changeFlag=true; // mark as changed in audittable
               lastchangecount++;
           }

           return  returnvalue;
    }


    /**
     * Replaces %name% keywords from left to right; scanning resumes after the inserted value, so
     * values containing % are not expanded again. An unmatched % ends the substitution.
     */
    private String substituteLocalKeywords(String source, int startfrom, AuditRecord temprecord) {

        char[]  b = source.toCharArray();
        // Positions are counted in characters and used directly as String indexes.
        final char perc = '%'; // sign %
        final int  blength = b.length;
        int endpos=-1; // requires initialisation
        boolean startfound=false;
        boolean endfound=false;
        String keyword = "";
        String temps = "";
        int tempi  =0;

        // find next start sign %
        for(int startpos=startfrom;startpos < blength;startpos++){
            if (b[startpos] == perc) {
                startfound = true;
                // find end sign %
                endfound = false;
                for(endpos=startpos+1;endpos < blength;endpos++){
                    if (b[endpos] == perc) {
                        endfound = true;
                        keyword = source.substring(startpos+1, endpos); // extract keyword from original string
                        // substitute
                        temps = source.substring(0,startpos) + getVar(keyword, temprecord);
                        tempi   = temps.length();
                        temps = temps + source.substring(endpos+1); // append remaining...
                        break; // end found, come out of loop
                    }
                }
                // end % not found, exit from outer loop
                if (endfound==false) return source;
                break; // start found & end found, come out of outter loop
            } // if start found
        } // outter loop, searching start char %

        if (startfound)  {
            return substituteLocalKeywords(temps, tempi, temprecord);
        }

        // start % not found
        return source;
    }

    private String getVar(String key, AuditRecord temprecord) {
        int tempi  =0;
        String temps = "";
        String returnvalue = "";

        Object o=null;
        Hashtable h = temprecord.getAllValues();

        // Only keys starting with "audit." are resolved, case-insensitively, to the audit's value;
        // any other key and any missing value give an empty string.
        if (key.startsWith("audit.")) {
            tempi = key.indexOf(".");
            temps = (key+" ").substring(tempi+1).trim().toLowerCase(); // take the variable: case does not matter
            o = h.get(temps);
            if (o==null) return ""; // empty string when not found
            returnvalue = o + "";
        }
        // nothing else to try
        return returnvalue;
    }


    /** Returns true: this command writes.
     */
    public boolean isWriteCommand() {
        return true;
    }

}
