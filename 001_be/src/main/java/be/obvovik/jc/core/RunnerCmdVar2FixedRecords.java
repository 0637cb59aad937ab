/*
 * Pads each line of the matching text files with spaces up to the fixed length of its record type,
 * then appends the record terminator; record layouts come from a DbDef object fetched through the
 * command. runCmd opens a per-session trace log, and fixVariableRecords picks the target files
 * either per audit record in the job's datasource or from the command's directory and filemask.
 * runnow loads the layout into instance arrays through getDbDefInfo, and dir_convert then rewrites
 * each file in place through convert and evaluate. These arrays are shared state, so getDbDefInfo
 * must succeed before any file is converted; the first nonzero error code is kept while later
 * files are still processed.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Vector;

public class RunnerCmdVar2FixedRecords implements be.obvovik.jc.core.RunnerCmdInterface {
  /**
   * VERSION AND STATUS INFO
   */
  public static final String VERSION = "1.0.004 (28/07/2003)";

  /**
   * Negative status codes; getDbDefInfo, evaluate and convert return some of them, while other
   * failure paths return literal negative values.
   */
  public static int NO_DBDAEMONINTERFACE = -3201; // Error getting a dbdaemon interface

  public static int NO_ROOTINTERFACE = -3202; // could not get the root-interface from dbdaemon

  public static int NO_RESULTSET = -3203; // vector with found dbdef's is null

  public static int NO_RESULTSET_OBJECTS = -3204; // vector with found dbdef's is empty

  public static int NO_RECORDTYPES = -3205; // no record-types found in dbdef

  public static int NO_RECORD_MATCH = -3206; // no matching recordtype found in dbdef

  public static int NO_CLOSE = -3207; // error closing input or output file after runnow

  public static int CONVERTION_ERROR = -3208; // error during converting

  public static int FILE_NOT_FOUND = -3209;

  public static int PARAMETER_ERROR = -3210;

  public static int ERROR_FILERENAME = -3211;

  public static int LENGTH_ERROR = -3212; // line is longer than the record length

  // ------------------
  // LOCAL DEFINITIONS
  // ------------------

  private transient be.obvovik.jc.core.JCJob x_job = null;

  private transient JCConnector jc = new JCConnector();

  private transient Logging logging = null;

  private transient String dir_trace = null;

  /**
   * Random per run; it goes into the trace file name and is published to the job variables.
   */
  private transient long sessionid = 0L;

  private transient String tracefile = "";

  /**
   * Parallel with idBegin, idEnd, idLength and idString: index i in each array describes the same
   * record type, and evaluate returns that index.
   */
  private transient DbDefRecordType[] recTypes = null;

  /**
   * 1-based start of the record type id within a line, since evaluate subtracts one before calling
   * substring.
   */
  private transient int[] idBegin = null;

  /**
   * 1-based inclusive end of the id, used directly as the exclusive substring end.
   */
  private transient int[] idEnd = null;

  /**
   * Target record length, not counting the terminator in trem.
   */
  private transient int[] idLength = null;

  private transient String[] idString = null;

  /**
   * Record terminator written after every padded line.
   */
  private transient String trem = "";


  /**
   *
   * Method runCmd.
   * @param cmd
   * @param jobrunner
   * @param p_logging
   * @param p
   * @return int
   */
  public int runCmd(CmdAbstract cmd, be.obvovik.jc.core.JCJobRunner jobrunner, Logging p_logging, be.obvovik.jc.jobmanager.JobRunPrms p) {
    // --- variable-initialisation ---

    int returnvalue = 0;

    // Joined to tracefile by plain concatenation when the logger is created.
    dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();

    sessionid = SecurityProvider.nextRandom();

    tracefile = RunnerCmdHelper.getTraceFile("v2f",sessionid, "txt", p, cmd);

    // Published as job variables so later steps of the job can locate this run's trace.
    jobrunner.jobvars.put("cmd_sessionid", "" + sessionid);
    jobrunner.jobvars.put("cmd_tracefile", tracefile);

    // Replaces the logging field for this run; runnow and the helpers write to this trace logger
    // rather than to p_logging.
    logging = Logging.getDefault(dir_trace + tracefile, cmd.getLogLevel());
    returnvalue = fixVariableRecords((be.obvovik.jc.core.CmdVar2FixedRecords) cmd, jobrunner, p_logging, p);

    logging.closeAllPluginResources();

    return returnvalue;


  }


  /**
   *
   * Pads the variable length records of the matching files to fixed length records
   * @param var2fix
   * @param jobrunner
   * @param p_logging
   * @param jobrunprms
   * @return int
   */
  public int fixVariableRecords(be.obvovik.jc.core.CmdVar2FixedRecords var2fix, be.obvovik.jc.core.JCJobRunner jobrunner, Logging p_logging
                                , be.obvovik.jc.jobmanager.JobRunPrms jobrunprms) {

    int returnvalue = 0;
    int ret = 0;

    String[] substituted_parameters = new String[3];


    x_job = jobrunner.calljob;
    be.obvovik.jc.core.JCJob job = x_job;


    // Loop mode converts one audit file per datasource record; otherwise a single directory and
    // filemask from the command are used.
    if (var2fix.getLoopDatasource()){

      AuditRecord xrecord = null;
      Vector xaudits = null;
      // In loop mode, a null or empty datasource converts nothing and the method returns 0.
      if (jobrunprms.datasource != null && jobrunprms.datasource.size()> 0){
        xaudits = jobrunprms.datasource;



          substituted_parameters[0] = var2fix.getDbDef();

          int i3 = 0;
          for (i3 = 0; i3 < xaudits.size(); i3++) {
            xrecord = (AuditRecord) xaudits.elementAt(i3);
            substituted_parameters[1] = jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_MRT, true, xrecord.getAuditno(), true, jobrunprms.dprops.getCfgDataset().get__auditfiletree());
            // Used as a filemask: the audit number is left-padded with zeros to 8 digits, so audit
            // 1234 gives "00001234.mrt".
            substituted_parameters[2] = "" + StringTools.padLeft("" + xrecord.getAuditno(), "0", 8) + "." + "mrt";
            // Each call reloads the DbDef layout through getDbDefInfo before converting.
            ret = runnow(var2fix, jobrunner, logging, jobrunprms, substituted_parameters);
            // Keeps the first failure code, while the remaining audit records are still processed.
            if (ret != 0 && returnvalue == 0) {
              returnvalue = ret;
            }

          }

      }

    }else{
        substituted_parameters[0] = var2fix.getDbDef();
        // Job keywords in the directory and mask are replaced before the file lookup.
        substituted_parameters[1] = jobrunner.substituteKeywords(var2fix.getDirectory(), 0);
        substituted_parameters[2] = jobrunner.substituteKeywords(var2fix.getFilemask(), 0);

        returnvalue = runnow(var2fix, jobrunner, logging, jobrunprms, substituted_parameters);

    }

    return returnvalue;

  }

  /**
   *
   * Method runnow.
   * @param var2fix
   * @param jobrunner
   * @param logging
   * @param jobrunprms
   * @param substituted_parameters
   * @return int
   */
  public int runnow(be.obvovik.jc.core.CmdVar2FixedRecords var2fix, be.obvovik.jc.core.JCJobRunner jobrunner, Logging logging, be.obvovik.jc.jobmanager.JobRunPrms jobrunprms, String[] substituted_parameters)
  {

    logging.Log(7, 0, "JCCORE", 0, 0, 310, "CMD Var2FixedRecord", "checking number of parameters", null);
    // fixVariableRecords always builds three entries; the check returns -99 for any other caller
    // that passes a different count.
    if (substituted_parameters.length != 3) {
      logging.Log(3, 0, "JCCORE", 124, 9, 310, "CMD Var2FixedRecord", "incorrect number of parameters", null);
      return -99;
    }

    logging.Log(7, 0, "JCCORE", 0, 0, 310, "CMD Var2FixedRecord", "begin getting dbdef info", null);
    // A negative code stops the run before any file is renamed.
    int info = getDbDefInfo(var2fix, logging, jobrunprms);
    if (info < 0) {
      return info;
    }

    logging.Log(7, 0, "JCCORE", 0, 0, 310, "CMD Var2FixedRecord", "converting inputfile", null);

    return dir_convert(substituted_parameters[1], substituted_parameters[2]);

  }

  /**
   *
   * Method dir_convert: converts every file in dir matching filemask.
   * @param dir
   * @param filemask
   * @return int
   */
  private int dir_convert(String dir, String filemask) {

    String[] myFiles = null;

    int rv = 0;




    logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "file lookup...", null);


    myFiles = be.obvovik.tools.FileTools.getFiles(dir, filemask, true);

    // A null result means no match and counts as success; an empty array also gives 0, because the
    // loop does not run.
    if (myFiles == null) {
      logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "No matching files found in '" + dir + "' for mask '" + filemask + "'", null);
      return 0;
    }



    logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "found " + myFiles.length + " files", null);

    // File names are appended to dir by plain concatenation, so dir is passed through fixDir
    // first.
    dir = be.obvovik.tools.FileTools.fixDir(dir);

    int ret = 0;
    // Files are converted independently; the first nonzero code is returned once all of them have
    // been tried.
    for (int i = 0; i < myFiles.length; i++) {

      ret = convert(dir + myFiles[i]);
      if (ret != 0 && rv == 0) {
        rv = ret;
      }
    } // end for

    return rv;
  }

  /**
   *
   * Method convert.
   * @param filename
   * @return int
   */
  private int convert(String filename) {

    boolean b = false;

    logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "renaming inputfile " + filename + " to " + filename + ".old", null);
    // The original is moved aside and the padded copy is written under the original name; if the
    // rename fails, -87 is returned and the file is left untouched.
    b = be.obvovik.tools.FileTools.renameFile(filename, filename + ".old");
    if (b == false) {
      logging.Log(4, 0, "JCCORE", 124, 5, 311, "CMD Var2FixedRecord convert", "renaming inputfile failed", null);
      return (-87);
    }


    RandomAccessFile input = null;
    RandomAccessFile output = null;
    int type = 0;
    int blancsShort;
    String str_line = "";

    try {
      logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "reading from " + filename + ".old", null);
      input = new RandomAccessFile(filename + ".old", "r");
      logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "storing in " + filename, null);
      output = new RandomAccessFile(filename, "rw");


      // readLine returns null at end of file and strips the line terminator, so each str_line is
      // the bare record, one char per byte.
      while (str_line != null) {
        str_line = input.readLine();

        if (str_line != null) {
          int line_length = str_line.length();

          // evaluate returns the record type index, or NO_RECORD_MATCH, which convert returns as
          // is after closing both files.
          type = evaluate(str_line);
          if (type < 0) {
            logging.Log(3, 0, "JCCORE", 124, 9, 311, "CMD Var2FixedRecord convert", "NO RECORD-MATCH!!!", null);
            input.close();
            output.close();
            return type;
          }

          // For example, with a record length of 80, a 75-char line gets 5 spaces; an 85-char line
          // gives -5 and LENGTH_ERROR.
          blancsShort = idLength[type] - line_length;

          if (blancsShort < 0) {
            logging.Log(3, 0, "JCCORE", 124, 9, 311, "CMD Var2FixedRecord convert", "negative number of blancs should be added", null);
            input.close();
            output.close();
            return LENGTH_ERROR;
          }

          // writeBytes writes the low byte of each char, matching readLine's one char per byte, so
          // the line's original bytes are written back unchanged.
          output.writeBytes(str_line + createBlancs(blancsShort) + trem);

        }

      }

      logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "closing the files", null);

      input.close();
      output.close();
    }
    catch (java.io.FileNotFoundException l) {
      // Raised when either file cannot be opened; output may still be null, so each close is
      // wrapped so that its exception is ignored. Returns -76.
      logging.Log(3, 0, "JCCORE", 124, 6, 311, "CMD Var2FixedRecord convert", "file not found", l);
      try {
        input.close();
      }
      catch (Exception se) {
      }
      try {
        output.close();
      }
      catch (Exception se) {
      }
      return (-76);
    }
    catch (Exception e) {
      // Any other exception, such as an I/O failure, returns -70 after the same guarded closes.
      logging.Log(3, 0, "JCCORE", 124, 22, 311, "CMD Var2FixedRecord convert", "CONVERTION_ERROR", e);
      try {
        input.close();
      }
      catch (Exception se) {
      }
      try {
        output.close();
      }
      catch (Exception se) {
      }
      return -70;
    }

    logging.Log(7, 0, "JCCORE", 0, 0, 311, "CMD Var2FixedRecord convert", "end convert", null);

    return 0;
  }

  /**
   *
   * Method createBlancs.
   * @param j
   * @return String
   */
  private String createBlancs(int j) {
    // convert only calls this with j >= 0, since a negative capacity would make the StringBuffer
    // constructor throw; j of 0 yields an empty string.
    StringBuffer s = new StringBuffer(j);
    for (int i = 0; i < j; i++) {
      s.append(' ');
    }
    return s.toString();
  }

  /**
   *
   * Method evaluate.
   * @param str_line
   * @return int
   */
  /*
     evaluate: evaluates recordtype of line
     ======================================
     params: the line to be evaluated
     returns the type (nr in array recTypes) matching the line, or NO_RECORD_MATCH
   */
  private int evaluate(String str_line) {
    String str_sub = "";
    // Record types are tried in DbDef order, and the first match wins.
    for (int i = 0; i < recTypes.length; i++) {
      // A line too short to contain the whole id field skips that record type.
      if (str_line.length() >= idEnd[i]) {
        // With idBegin 1 and idEnd 3, this takes substring(0,3), which is characters 1 to 3; both
        // sides are trimmed before comparing.
        str_sub = str_line.substring(idBegin[i] - 1, idEnd[i]).trim();
        if (str_sub.trim().equals(idString[i].trim())) {
          return i;
        }
        else if (str_sub.length() == 2) {
          //try to see if a shorter string matches the id
          str_sub = str_line.substring(idBegin[i] - 1, idEnd[i] - 1).trim();
          // When the trimmed field is exactly two chars, the field one position shorter is also
          // tried: with id "A" at positions 1-2, a line starting "AB" matches on substring(0,1).
          if (str_sub.trim().equals(idString[i].trim())) {
            return i;
          }
        }
      }
    }

    // Reached only when no record type matches; the whole offending line is logged.
    logging.Log(3, 0, "JCCORE", 124, 670, 312
, "CMD Var2FixedRecord evaluate", "No record match for {" + str_line + "}", null);

    logging.Log(7, 0, "JCCORE", 0, 0, 312, "CMD Var2FixedRecord evaluate", "end evaluating record", null);

    return NO_RECORD_MATCH;


  }

  /**
   *
   * Method getDbDefInfo.
   * @param var2fix
   * @param logging
   * @param jobrunprms
   * @return int
   */
  private int getDbDefInfo(be.obvovik.jc.core.CmdVar2FixedRecords var2fix, Logging logging, be.obvovik.jc.jobmanager.JobRunPrms jobrunprms) {

    be.obvovik.jc.core.DbDef db = null;

    // --- get the DbDef ---

    ObjectInfo ri = new ObjectInfo(be.obvovik.jc.core.DbDef.class, jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);

    // The single DbDef name named in the command is requested.
    Vector objectnames = new Vector(1);
    objectnames.addElement(var2fix.getDbDef());

    ObjectInfo ri2 = new ObjectInfo(be.obvovik.jc.core.ConversionTable.class, jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);

    Vector vvv = var2fix.getDBObjects(jobrunprms.jobdaemon,objectnames, ri,jobrunprms.session, 9, "CmdVar2FixedRecords", true);

    // Only null or empty results are rejected here; when there are several results, only the first
    // is used.
    if (vvv == null || vvv.size() == 0) {
      logging.Log(3, 0, "JCCORE", 124, 203, 313, "CMD Var2FixedRecord get DBDEF info", "no objects in resultset", null);
      return NO_RESULTSET_OBJECTS;
    }


    be.obvovik.jc.core.DbDef xx;

    xx = (be.obvovik.jc.core.DbDef)vvv.elementAt(0);

    //get DbDef
    db = xx;

    //get DbDefRecordTypes
    recTypes = db.getRecordTypes();

    //get termination characters
    trem = new String(db.getRecordTerminator());


    // Checked after the terminator is read, so a DbDef without record types still sets trem.
    if (recTypes == null || recTypes.length == 0) {
      logging.Log(3, 0, "JCCORE", 124, 203, 313, "CMD Var2FixedRecord get DBDEF info", "no recordtypes found", null);
      return NO_RECORDTYPES;
    }

    // The arrays are rebuilt on every call, replacing any layout loaded for an earlier audit
    // record.
    idBegin = new int[recTypes.length];
    idEnd = new int[recTypes.length];
    idString = new String[recTypes.length];
    idLength = new int[recTypes.length];

    DbDefRecordTypeFixed dbdrtf = null;

    for (int j = 0; j < recTypes.length; j++) {
      // Each record type is cast to DbDefRecordTypeFixed; any other subtype throws
      // ClassCastException, which this method does not catch.
      dbdrtf = (be.obvovik.jc.core.DbDefRecordTypeFixed)recTypes[j];

      idBegin[j] = dbdrtf.getRecordTypeIdStartPos();
      idEnd[j] = dbdrtf.getRecordTypeIdEndPos();
      idString[j] = dbdrtf.getRecordTypeIdString();
      idLength[j] = dbdrtf.getRecordLength();
    }

    logging.Log(7, 0, "JCCORE", 0, 0, 313, "CMD Var2FixedRecord get DBDEF info", "end getDbDefInfo", null);

    return 0;
  }

  /**
   *
   * Method substituteKeywords.
   * @param source
   * @param startfrom
   * @param dprops
   * @param tp
   * @param intchg
   * @param auditrec
   * @param filecounter
   * @param jobrunner
   * @return String
   */
  private String substituteKeywords(String source, int startfrom, DatasvrProperties dprops, Sender tp, InterchangeIndividual intchg, AuditRecord auditrec, int filecounter, be.obvovik.jc.core.JCJobRunner jobrunner) {
    // Replaces the first %name% placeholder at or after startfrom, then recurses from the end of
    // the inserted text, so values that were just inserted are not rescanned.
    if (source == null) {
      return null;
    }

    byte[] b = source.getBytes();
    byte perc = (byte)'%';
    int blength = b.length;
    int endpos = -1;
    boolean startfound = false;
    boolean endfound = false;

    String keyword = "";
    String temps = "";

    int tempi = 0;

    int startpos = startfrom;
    // Scans byte positions for the opening percent sign; a source with none returns unchanged,
    // because startfound stays false.
    while (startpos < blength) {

      if (b[startpos] == perc) {
        startfound = true;
        endfound = false;
        endpos = startpos + 1;

        while (endpos < blength) {
          if (b[endpos] == perc) {
            endfound = true;
            break;
          }
          endpos++;
        }

        // An opening percent sign without a closing one returns the source as it is, ending the
        // recursion.
        if (endfound == true) {
          //keyword found
          keyword = source.substring(startpos + 1, endpos);
          String value = getVar(keyword, dprops, tp, intchg, auditrec, filecounter, jobrunner);
          // When getVar returns null, the placeholder, percent signs included, is kept; a non-null
          // value, even "", replaces it.
          temps = source.substring(0, startpos) + (value != null ? value : source.substring(startpos, endpos + 1));
          // tempi marks the end of the replaced text: for "a%system.millis%b", the next scan
          // starts right after the inserted millis value.
          tempi = temps.length();
          temps = temps + source.substring(endpos + 1);
        }
        else {
          //no start - end match
          return source;
        }
        break;
      }
      else {
        startpos++;
      }
    }

    if (startfound) {

      return substituteKeywords(temps, tempi, dprops, tp, intchg, auditrec, filecounter, jobrunner);
    }

    return source;

  }

  /**
   *
   * Method getVar
   * @param s
   * @return String
   */
  //--------------------------------------------------------------------------
  //-- get the value for a certain var. Here all proprietary placeholders
  //-- can be filled in
  //--------------------------------------------------------------------------
  private String getVar(String s, DatasvrProperties dprops, Sender sender, InterchangeIndividual intchg, AuditRecord auditrec, int filecounter, be.obvovik.jc.core.JCJobRunner jobrunner) {
    String returnvalue = null;

    if (s == null) {
      return returnvalue;
    }
    // Names shorter than 2 chars return null, so their placeholder is left in place.
    if (s.length() < 2) {
      return returnvalue;
    }

    // Lowercasing makes object and field names case-insensitive.
    String name = s.toLowerCase().trim();
    String objectname;

    int j = name.indexOf(".");

    // A name without a dot returns null, which keeps the placeholder.
    if (j == -1) {
      return returnvalue;
    }
    objectname = name.substring(0, j);
    // The part after the first dot becomes the field name; "dataset." gives an empty name.
    name = new String(name + " ").substring(j + 1);
    name = name.trim().toLowerCase();


    //--------------------------------------------------------------------------
    //-- JCJob
    //--------------------------------------------------------------------------
    if (objectname.equals("job") || objectname.equals("jcjob")) {
      // Job keywords go to the job runner, which gets the original s rather than the lowercased
      // name.
      return jobrunner.substituteKeywords(s, 0);
    }

    //--------------------------------------------------------------------------
    //-- Dataset
    //--------------------------------------------------------------------------
    else if (objectname.equals("dataset")) {
      // Dataset fields come from the remote config, and a missing one becomes "".
      String ss = dprops.getCfgDataset().getRemote(name);
      if (ss == null) {
        ss = "";
      }
      return ss;
    }

    //--------------------------------------------------------------------------
    //-- System
    //--------------------------------------------------------------------------
    else if (objectname.equals("system")) {
      // Only date, millis and today are known; any other system field falls through to the final
      // "".
      if (name.equals("date")) {
        return be.obvovik.tools.StringTools.dateToString(new Date());
      }
      else if (name.equals("millis")) {
        return new Long(System.currentTimeMillis()).toString();
      }
      else if (name.equals("today")) {
        return be.obvovik.tools.StringTools.getToday();
      }
    }

    //--------------------------------------------------------------------------
    //-- OS
    //--------------------------------------------------------------------------
    if (objectname.equals("os")) {
      // os.* reads a Java system property, so %os.user.home% gives the user.home property, and a
      // missing property gives "".
      String ss = System.getProperty(name);
      if (ss == null) {
        ss = "";
      }
      return ss;
    }

    // Any other object name yields "", which removes its placeholder from the text.
    return "";
  }

 /**
  * Builds a full audit file path: content-type directory, then the audit number left-padded to 8
  * digits, then the content-type extension; audit 42 gives "00000042" plus the extension. Returns
  * "" when dprops is null.
  */
 public static String getFileName(AuditRecord xrecord, DatasvrProperties dprops, int contenttype, boolean inbound) {
    String returnvalue = "";

    String temps = "";
    String tempdir = "";



    temps = "" + xrecord.getAuditno();
    temps = be.obvovik.tools.StringTools.padLeft(temps, "0", 8);

    if (dprops == null) {
      return returnvalue;
    }

    tempdir = dprops.getRemoteDirForContentType(contenttype, inbound, xrecord.getAuditno(), true, dprops.getCfgDataset().get__auditfiletree());
    temps = tempdir + temps + "." + dprops.getFileExtensionForContentType(contenttype);

    returnvalue = temps;

    return returnvalue;
  }


}
