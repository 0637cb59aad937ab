package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.exprparser.Expressable;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.exprparser.FunctionRegistry;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.http.SimpleHttp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Translates an EDI input file for an audit.
 * <p>
 * When <code>EdiTranslation.run()</code> is invoked, it will read the given EDI file,
 * validate it against the message structure and execute the mappings.
 * Finally it will return a return-value.
 * </p>
 */
public class EdiTranslation implements EdiMappable,EdiConversionCursor,Expressable
{
  /**
   * The version number of this object
   */
  public static final String         VERSION = "1.0.036 (15/01/2002)";

  /**
   * joinFunctionRegistry registers each public method whose name starts with this prefix under the
   * name that follows it, so EXT_getvar is offered to expressions as getvar.
   */
  public static final String         REFLECT_PREFIX = "EXT_";
  /**
   * Set by run() and read by getVariable(), getDbDef() and EXT_setaudit(); the audit number also
   * names the mrt and xml output files.
   */
  private AuditRecord                auditrecord = null;
  private InterchangeIndividual      interchangeindividual = null;
  private InterchangeType            interchangetype = null;
  /**
   * Copied from the audit record's transient sender in run(); the sender variables that
   * getVariable() serves are read from the audit record directly.
   */
  private Sender                     tp = null;
  private Network                    network = null;
  private EdiStandard                edistandard = null;
  /**
   * Created in run() around the audit's EDI standard; translateSegmentRough() fills it with the
   * tag, fine data and levels of the latest segment, which processSegment() then reads.
   */
  private EdiStandardHelper          edistandardhelper = null;
  private EdiMappingRules            edimappingrules = null;
  private EdiMappingSet              edimappingset = null;
  private EdiMessageStructure        edimessagestructure = null;
  /**
   * Read from interchange property 17000 in run(); in normal mode initMessageStructure() fetches
   * the mapping set under this name.
   */
  private String                     mapsetname = "";
  /**
   * Filled in run() from interchange property 17007. initMessageStructure() declares a local
   * variable with the same name, so its lookups use that local and not this field.
   */
  private String                     mapsetdirectoryname = "";
  private String                     messagestructurename = "";
  private Logging                    logging = null;
  private boolean                    logenabled = false;
  /**
   * Number of bytes that readFile() reads from the file per block; setInputFileBufferSize() keeps
   * it at 100 or more.
   */
  private int                        inputfilebuffersize = 10000;
  /**
   * The block that translate() scans. Each readFile() call replaces it with a new array holding
   * the unprocessed tail of the previous block followed by the newly read bytes, minus any filter
   * bytes.
   */
  private byte[]                     inputfilebuffer = null;
  private DbDef                      currentdbdef = null;
  /**
   * Type of currentdbdef as returned by getType(); only Constants.DBDEFTYPE_DB is told apart, as
   * the one type that gets no mrt output file.
   */
  private int                        currentdbdeftype = 0;
  /**
   * Opened read-only in run(); readFile() reads from its file pointer and inputEOF() compares that
   * pointer with the file length.
   */
  private RandomAccessFile           inputfile = null;
  private RandomAccessFile           currentoutputfile = null;
  private RecordBuffer               currentrecordbuffer = null;
  /**
   * Debug structure file, open only while showstructure > 0; processSegment() writes through
   * messagestrucoutputstream, which shares its file descriptor.
   */
  private RandomAccessFile           messagestrucoutputfile = null;
  private FileOutputStream           messagestrucoutputstream = null;
  /**
   * These three values are refreshed by each inputEOF() call; nothing else in this class sets
   * them.
   */
  private long                       inputfilesize = 0;
  private long                       inputfilepos = 0;
  private long                       inputremaining = 0;
  private boolean                    debugwithcursor = false;
  /**
   * Tags of the first and last segment of the message structure, set by initMessageStructure();
   * processSegment() treats them as the begin and end of an interchange.
   */
  private String                     rootbtag = "";
  private String                     rootetag = "";
  /**
   * Begin and end tags of a message, taken from the mapping set; processSegment() counts each
   * begin tag as one message in totals.messagecount.
   */
  private String                     messagebtag = "";
  private String                     messageetag = "";
  /**
   * Summary object passed in by the caller; the whole run adds counters to it and getVariable()
   * exposes it under the "totals" and "ediconversionsummary" prefixes.
   */
  private EdiConversionSummary       totals;
  private byte                       SPACE_BYTE = 32;
  /**
   * These four flags track whether an interchange (i) or a message (m) has begun (bo) or ended
   * (eo). processSegment() checks and flips them, and translate() reads presenteoi at end of file.
   */
  private boolean                    presentboi = false;
  private boolean                    presentbom = false;
  private boolean                    presenteoi = false;
  private boolean                    presenteom = false;
  /**
   * User variables, keyed by trimmed lower-case name. run() builds a new table each time, so
   * values never carry over from one run to the next.
   */
  private Hashtable                  uservariables = null;
  /**
   * Named MapSegmentList objects built by EXT_setsegmaps(), filled by EXT_storseg() and mapped by
   * EXT_dosegmaps(); they are reset at the start of each run.
   */
  private Hashtable                  usersegmentmaps = null;
  /**
   * Wrapped value of the data element whose element mappings are running, set by
   * setCurrentElement(). Before-segment and after-segment mappings see whatever element was set
   * last.
   */
  private Object                     currentelement = null;
  private String                     currentsegment = "";
  private String                     currentmessage = "";
  private String                     currentmessageversion = "";
  /**
   * Result of a lookup done before the expression. map() clears it at the start of each mapping,
   * and expressions read it as trans.convertvalue.
   */
  private String                     currentconvertvalue = "";
  /**
   * Built once in the constructor with this object as its Expressable, so every variable and EXT_
   * function call in an expression comes back to this instance.
   */
  private ExpressionParser           eparser = null;
  /**
   * readFile() drops every byte found in this array; a null array is treated as an empty one, so
   * nothing is filtered.
   */
  private byte[]                     filterbytes = {13,10,34}; //CR + LF + quote
  private int                        messagebeginsize = 250;
  private boolean                    processbetweensegmentmaps = true;
  /**
   * One JField per data element of the segment being processed, rebuilt by each processSegment()
   * call that reaches the conversion step; EXT_getelement() searches it.
   */
  private JField[]                   inputfieldlist = null;
  /**
   * Error slot for callbacks: EXT_ methods set a negative code, and map() resets it to 0 before
   * each expression and returns -669 if it is nonzero afterwards.
   */
  private int                        temperror = 0;
  private Class                      thisclass = null;
  /**
   * Field conversion rules taken from the mapping rules in run(); each JField built in
   * processSegment() and map() gets them.
   */
  private FieldConversionRules       fieldrules = null;
  /**
   * Number of segments found so far in this run; it is incremented before processSegment() runs,
   * so it holds the 1-based index of the current segment.
   */
  private int                        segmentcounter = 0;
  /**
   * Break state set by map() when a true map condition has its break-on-true flag set;
   * processSegment() skips later element mappings with the same element id and level.
   */
  private boolean                    tmpbreakmappingwhentrue = false;
  private int                        tmpbreakelementid = 0;
  private int                        tmpbreakelementlevel = 0;
  /**
   * Name of the dbdef whose writes also feed the linked XML mirror; only writes to a dbdef with
   * this name receive linkeddbdef.
   */
  private String                     firstmappeddbdefname = "";
  //dbdef caching and mgmt
  private Hashtable                  dbdefs = null;
  /**
   * Conversion tables loaded by doConvert(), keyed by table name and kept for the rest of the run.
   */
  private Hashtable                  conversiontables = null;
  private String                     datasetname = "";
  private String                     jobname = "";
  private String                     dbserverurl = "";
  private String                     username = "";
  //current segment data, used by the segment map functions
  private EdiSegmentStructure        trans_currentsegment = null;
  /**
   * Created by initMessageStructure(); it keeps the cursor position in the message structure
   * between processSegment() calls, so segments must be passed to it in file order.
   */
  private EdiMessageStructureHelper  mstruchelper = null;
  /**
   * First linked mapping set of the EDI mapping set. It stays non-null only while an XML mirror
   * dbdef was opened; otherwise run() clears it.
   */
  private AbstractMappingSet         linkedmappingset = null;
  /**
   * DbDefXml that writes the XML mirror file; null when there is no XmlMappingSet link.
   */
  private DbDef                      linkeddbdef = null;
  private JCJobRunner                jobrunner = null;
  private JobRunPrms                 jobrunprms = null;
  private CmdAbstract                cmd = null;
/**
 * When set > 0 then the processing of each segment stops at the indicated level.
 * The levels are 100, 200, 300 and 400.
 */
  public int                         validatelevel = 0;

  /**
   * Passed to the message structure helper in initMessageStructure(); this class does nothing else
   * with it.
   */
  private boolean  checkFunctionalmsggroups = false;

  /**
   * Set this flag to true when auditvalidatemode is needed. Also fill
   * the other attributes.
   */
  public boolean          isauditvalidate         = false;

  /**
   * Needed when in auditvalidatemode. Name of the MessageStructure to use
   * when translating EDI.
   */
  public String           auditvalidate_msgstruc  = "";

  /**
   * Needed when in auditvalidatemode. Name of the EDI root dir containing
   * the messagestructure.
   */
  public String           auditvalidate_edidir    = "";

  /**
   * Needed when in auditvalidatemode. The message BEGIN tag.
   */
  public String           auditvalidate_msgbegintag    = "";

  /**
   * Needed when in auditvalidatemode. The message END tag.
   */
  public String           auditvalidate_msgendtag    = "";

  /**
   * Needed when in auditvalidatemode. The jobrunparms object constructed
   * during runtime of the audit-validate job.
   */
  public JobRunPrms       auditvalidate_jobrunprms    = null;

  /**
   * Needed when in auditvalidatemode. Holds the (1-based) number of the DOMMapping that the
   * audit-records were assigned to perform (e.g. DM1, DM2, DM3).
   */
  public int              auditvalidate_dommappingnumber  = -1;

  // step validatelevel
  public ExceptionEdiConversion waserror_msgstruc = null; //100
  /**
   * Each of these is reset to null at the start of run() and filled at the step that failed, with
   * the segment tag, index, rough data and message count, so a caller can inspect the failing step
   * after the run.
   */
  public ExceptionEdiConversion waserror_segstruc = null; //200
  public ExceptionEdiConversion waserror_segstruc_mandcond = null; //300
  public ExceptionEdiConversion waserror_elestruc = null; //400

  /**
   * Lazily filled Class objects. Each ObjectInfo construction sets one through classForName() the
   * first time it is needed and then reuses it.
   */
  static Class                       classDbDef;
  static Class                       classEdiMappingSet;
  static Class                       classDOMMappingSet;
  static Class                       classEdiMessageStructure;
  static Class                       classConversionTable;

  /**
   * The class constructor.
   * @param l the logging object; logging is enabled when not null
   */
  public EdiTranslation(Logging l)
  {
    // Stored but not read by any of the methods below.
    thisclass = this.getClass();
    // Only a non-null logger enables logging; run() returns -600 when none was given, because
    // every later step logs without checking.
    if (l != null)
    {
      logging = l;
      logenabled = true;
    }
    // Passing this makes the parser resolve variables through getExternalVariable() and functions
    // through the EXT_ methods of this instance.
    eparser = new ExpressionParser(l,this);
  }

  /**
   * Set the blockingsize for the inputfile read.
   * @param i int : size in bytes
   */
  public void setInputFileBufferSize(int i)
  {
    // Values below 100 are raised to 100, so setInputFileBufferSize(50) gives 100-byte blocks and
    // setInputFileBufferSize(4096) keeps 4096.
    if (i < 100)
    {
      inputfilebuffersize = 100;
    }
    else
    {
      inputfilebuffersize = i;
    }
  }

  /**
   * Set the <CODE>EdiMappingRules</CODE>
   * @param e EdiMappingRules
   */
  private void setEdiMappingRules(EdiMappingRules e)
  {
    edimappingrules = e;
  }

  /**
   * If true, the cursor movements through the message structure are logged.
   */
  public void debugWithCursor(boolean b)
  {
    // Read by initMessageStructure(), which registers this object as the helper's cursor listener
    // when set; it only has effect if set before run().
    debugwithcursor = b;
  }

  /**
   * Set the bytes that are filtered out of the input file
   */
  public void setFilterBytes(byte[] b)
  {
    // The array is kept as given; readFile() reads it on every block, so a later change takes
    // effect at the next block.
    filterbytes = b;
  }

  /**
   * Debugging purposes only
   */
  public void setMessageBeginSize(int i)
  {
    messagebeginsize = i;
  }

  /**
   * @return  the input file blocksize in bytes
   */
  public int getInputFileBufferSize()
  {
    return inputfilebuffersize;
  }

  /**
   * If between segment maps must be processed (default yes)
   */
  public boolean processBetweenSegmentMappings()
  {
    return processbetweensegmentmaps;
  }

  /**
   * Should the cursor movements be logged ?
   */
  public boolean debugWithCursor()
  {
    return debugwithcursor;
  }

  /**
   * The bytes that are filtered out of the input file
   */
  public byte[] getFilterBytes()
  {
    return filterbytes;
  }

  /**
   * If between segment maps must be processed (default yes)
   */
  public void processBetweenSegmentMappings(boolean b)
  {
    // Read by translate() each time it calls processSegment(), and passed on to the message
    // structure helper.
    processbetweensegmentmaps = b;
  }

  /**
   * Debugging purposes only
   */
  public int getMessageBeginSize()
  {
    return messagebeginsize;
  }

  /**
   * Getter.
   */
  public boolean getCheckFunctionalMsgGroups()
  {
    return checkFunctionalmsggroups;
  }

  /**
   * Setter.
   */
  public void setCheckFunctionalMsgGroups(boolean b)
  {
    // Must be set before run(), because initMessageStructure() copies it into the helper only
    // once.
    checkFunctionalmsggroups = b;
  }

  /**
   * Starts the translation.
   * Reads the edi-file, and processes all previously assigned informations.
   * @param a <CODE>AuditRecord</CODE> : the audit for which the operation must be performed.
   * @param showstructure if larger than 0 debug information is written to a debugstruc file:
   * if equals 1 then the elements of each segment are dumped and nothing else is done;
   * if equals 2 then the message structure of the segments and elements is dumped;
   * if equals 3 then also the mandatory elements are checked, but no mappings are executed.
   * @param datainputfilename the name of the EDI file that must be translated
   * @see EdiConversionSummary
   *
   * @param p_jobrunner the job runner.
   * @param p_jobrunprms the job run prms obj.
   * @param p_cmd the command object
   */
  public int run(AuditRecord a,
                 int showstructure,
                 EdiConversionSummary t,
                 String datainputfilename,
                 JCJobRunner p_jobrunner,
                 JobRunPrms p_jobrunprms,
                 CmdAbstract p_cmd)
  {

    // All four validation results are cleared first, so after run() they describe only this run.
    waserror_msgstruc = null; //step by step extraction after validation error in using class.
    waserror_segstruc = null; //step by step extraction after validation error in using class.
    waserror_segstruc_mandcond = null; //step by step extraction after validation error in using class.
    waserror_elestruc = null; //step by step extraction after validation error in using class.


    // jobrunner is dereferenced at once, so a null job runner throws before any return code can be
    // produced.
    jobrunner = p_jobrunner;
    jobrunprms = p_jobrunprms;
    JCJob j = jobrunner.calljob;

    cmd = p_cmd;

    // New caches on each run: dbdefs and conversion tables opened by an earlier run are fetched
    // again and never reused.
    dbdefs = new Hashtable(5);
    conversiontables = new Hashtable(5);
    currentdbdef = null;
    currentdbdeftype = 0;
    File f = null;
    uservariables = new Hashtable();
    usersegmentmaps = new Hashtable();
    segmentcounter = 0;
    // Restarts the parser's expression counter, so totals.expressioncount counts only this run.
    eparser.resetCounter();

    int returnvalue = 0;
    int resultcode = 0;
    String dbdir = "";
    String temps = "";
    JProperty tempprop = null;

    inputfilebuffer = null;
    inputfile = null;
    currentoutputfile = null;
    currentrecordbuffer = null;
    messagestrucoutputfile = null;
    messagestrucoutputstream = null;
    inputfilesize = 0;
    inputfilepos = 0;
    inputremaining = 0;
    inputfieldlist = null;
    segmentcounter = 0;

    tmpbreakmappingwhentrue = false;
    tmpbreakelementid = 0;
    tmpbreakelementlevel = 0;
    firstmappeddbdefname = "";

    // -99 when there is no audit record or no dataset properties; both are needed to build the
    // output directories.
    if (a == null || jobrunprms.dprops==null)
    {
      return -99;
    }

    // -600 without a logger, for the reason given at the constructor.
    if (!logenabled)
    {
      return -600;
    }
    auditrecord = a;
    totals = t;

    logging.Log(7,
                1,
                "JCCORE",
                0,
                0,
420,
"EDI translation: run",
"Starting Translation...",
null);

    // Run header for the summary: start time, debug options, block size and audit number.
    totals.starttime = new Date();
    totals.showstructure = showstructure;
    totals.debugcursor = debugWithCursor();
    totals.ediinputblocksize = inputfilebuffersize;
    totals.auditno = auditrecord.getAuditno();
    // Begin/end flags start cleared; translate() then sets presenteom and presenteoi so the first
    // interchange begin passes its check.
    presentboi = false;
    presentbom = false;
    presenteoi = false;
    presenteom = false;

    // Audit temp directory and XML content directory; both are joined to file names by plain
    // string concatenation, with no separator added.
    String dir_audit_tmp = jobrunprms.dprops.getCfgDataset().get__datasetremoteaudittmp();

    String dir_audit_xml = jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_XML,
                                                                        false,
                                                                        auditrecord.getAuditno(),//audit
                                                                        true,
                                                                        jobrunprms.dprops.getCfgDataset().get__auditfiletree()); //tree

    //get the file to translate
    try
    {
      // -1300 when the input file does not exist; nothing has been opened yet, so there is nothing
      // to close.
      if (FileTools.existsFile(datainputfilename) == false)
      {
        returnvalue = -1300;
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    6,
420,
"EDI translation: run",
" file not found:" + datainputfilename,
null);
        return returnvalue;
      }
      // temps keeps the bare input file name, which later names the debug structure file.
      f = new File(datainputfilename);
      temps = f.getName();
      inputfile = new RandomAccessFile(f,"r");

      // When the standard recorded a service segment offset greater than 0, the file pointer is
      // moved past it; readFile() reads from the pointer, so those bytes are never buffered or
      // parsed.
      if (auditrecord.transedistandard != null &&
          auditrecord.transedistandard.trans_standardsegtag_fileoffset > 0)
      {
        //skip the service segment at the start of the file
        logging.Log(7,
                    0,
                    "JCCORE",
                    0,
                    0,
420,
"EDI translation: run",
"Moving (because of servicesgment) to offset " +
auditrecord.transedistandard.trans_standardsegtag_fileoffset +
"for inputfile:" + datainputfilename,
null);
        inputfile.seek(auditrecord.transedistandard.trans_standardsegtag_fileoffset);
        logging.Log(7,
                    0,
                    "JCCORE",
                    0,
                    0,
420,
"EDI translation: run",
"Move OK",
null);
      }
    }
    catch (IOException g)
    {
      // -98 when the file cannot be opened or the seek fails.
      returnvalue = -98;
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  1,
420,
"EDI translation: run",
"Cannot read from inputfile:" + datainputfilename + ":" + g.getMessage(),
g);
      return returnvalue;
    }
    try
    {
      //create the structuredebugging file
      if (showstructure > 0)
      {
        // The debug file is named after the input file plus ".debugstruc" in the audit temp
        // directory; for example input "orders.edi" gives "orders.edi.debugstruc".
        f = new File(dir_audit_tmp + temps + "." + "debugstruc");
        messagestrucoutputfile = new RandomAccessFile(f,"rw");
        messagestrucoutputstream = new FileOutputStream(messagestrucoutputfile.getFD());
        // Header line naming the showstructure level and time, ended by a carriage return only.
        messagestrucoutputstream.write(new String("Debug MessageStructure type:" + showstructure + " at " + new Date().toString() + "\r").getBytes());
      }
    }
    catch (IOException g)
    {
      // -98 again, after closing the input file that was opened above.
      returnvalue = -98;
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  1,
420,
"EDI translation: run",
"Cannot create outputstream for debugstrucutrefile, " + g.getMessage(),
g);
      try
      {
        inputfile.close();
      }
      catch (IOException h)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    3,
420,
"EDI translation: run",
"Cannot close EDI inputfile, " + h.getMessage(),
h);
      }
      return returnvalue;
    }
    //checks on audit-setting + set the transient fields
    if (auditrecord.transintchg != null &&
        auditrecord.transintchg.getParentType() != null &&
        auditrecord.transnetwork != null &&
        auditrecord.transsender != null &&
        auditrecord.transedistandard != null)
    {
      interchangeindividual = auditrecord.transintchg;
      interchangetype = interchangeindividual.getParentType();

      tp = auditrecord.transsender;
      network = auditrecord.transnetwork;
      edistandard = auditrecord.transedistandard;
      edistandardhelper = new EdiStandardHelper(edistandard);
      // Interchange property 17007 gives the directory name and property 17000 the mapping set
      // name; a missing property leaves the earlier value of the field in place.
      tempprop = interchangeindividual.getProperty(17007);
      if (tempprop != null)
      {
        mapsetdirectoryname = tempprop.getString1();
      }
      tempprop = interchangeindividual.getProperty(17000);
      if (tempprop != null)
      {
        mapsetname = tempprop.getString1();
      }
      // Sets edimappingset, edimessagestructure and the segment tags; any nonzero code is returned
      // as it stands.
      resultcode = initMessageStructure(debugWithCursor());
      if (resultcode != 0)
      {
        return resultcode;
      }
      // Conversion rules are required because every JField built later gets them; when they are
      // null the input file is closed and -99 is returned.
      edimappingrules = edimappingset.getEdiMappingRules();
      fieldrules = edimappingrules.getFieldConversionRules();
      if (fieldrules == null)
      {
        returnvalue = -99;
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    9,
    420,
    "EDI translation: run",
    "ERROR: FieldConversionRules in EdiMappingRules NULL in Jproperty",
    null);
        try
        {
          inputfile.close();
        }
        catch (IOException h)
        {
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      1,
                      420,
                      "EDI translation: run",
                      "Cannot close EDI inputfile, " + h.getMessage(),
                      h);
        }
        return returnvalue;
      }

      //read the first block from the ediinputfile
      resultcode = readFile(null,0);
      linkedmappingset = null;
      linkeddbdef = null;

      //now get the linked mappingset for the current mapset (xml mirror)
      AbstractMappingSet[] mapsets = edimappingset.getLinkedMappingSets();
      if (mapsets != null && mapsets.length > 0)
      {
        linkedmappingset = mapsets[0];
        if (linkedmappingset instanceof XmlMappingSet)
        {
           XmlMappingSet xmlmapset = (XmlMappingSet)linkedmappingset;
           linkeddbdef = new DbDefXml("linkeddbdef");
           String xxmlfilename = "";
           String x_encoding = xmlmapset.getXmlEncoding();
           try
           {
             // Mirror file name: the audit number padded with zeros to 8 digits plus ".xml"; for
             // example audit 1234 gives "00001234.xml".
             xxmlfilename = StringTools.padLeft(new String("") + auditrecord.getAuditno(), "0", 8) +
                           "." + "xml";
             FileTools.deleteFile(xxmlfilename);
             OutputStreamWriter out = null;
             // A blank encoding, or "ascii" in either of these spellings, uses the platform
             // default; any other value is upper-cased and used as a charset name, and an unknown
             // name raises UnsupportedEncodingException, which returns -98.
             if (x_encoding != null && !x_encoding.equals("") && !x_encoding.equals("ascii") && !x_encoding.equals("ASCII"))
             {
               out = new OutputStreamWriter(new FileOutputStream(new File(dir_audit_xml + xxmlfilename)),
                                            x_encoding.toUpperCase());
             }
             else
             {
               out = new OutputStreamWriter(new FileOutputStream(new File(dir_audit_xml + xxmlfilename)));
             }

             // The buffered writer is shared by the DOM history object and the mirror dbdef;
             // closeDbDefs() writes the footer, then flushes and closes it.
             linkeddbdef.xmlbufferwriter = new BufferedWriter(out);
             XmlDomRecordHistory dom = new XmlDomRecordHistory();
             dom.init(logging, linkeddbdef.xmlbufferwriter);
             linkeddbdef.xmldom = dom;
             logging.Log(7,
                          0,
                          "JCCORE",
                          0,
                          0,
                          420,
                          "EDI translation: run",
                          "XML Mirrorfile opened successfully:" + dir_audit_xml + xxmlfilename + ", encoding=" + x_encoding,
                          null);
           }
           catch (UnsupportedEncodingException ee)
           {
             logging.Log(3,
                          0,
                          "JCCORE",
                          181,
                          27,
                          420,
                          "EDI translation: run",
                          "ERROR setting encoding: " + dir_audit_xml + xxmlfilename + " for encoding:" + x_encoding + ":" + ee.getMessage(),
                          ee);
             return -98;
           }
           catch (IOException e)
           {
             logging.Log(3,
                          0,
                          "JCCORE",
                          181,
                          1,
                          420,
                          "EDI translation: run",
                          "ERROR opening xml mirrorfile: " + dir_audit_xml + xxmlfilename + " for encoding:" + x_encoding + ":" + e.getMessage(),
                          e);
             return -98;
            }
        }
        // Without a mirror dbdef the linked set is cleared, so the record buffers receive no
        // mapping set for the mirror.
        if (linkeddbdef == null)
        {
          linkedmappingset = null;
        }
      }

      //the call to translate() also calls the user methods
      resultcode = translate(showstructure,processBetweenSegmentMappings());
      returnvalue = resultcode;
      try
      {
        // Input and debug files are closed before the dbdefs; a close failure returns -622
        // straight away, and closeDbDefs() is not called on that path.
        inputfile.close();
        if (showstructure > 0)
        {
          messagestrucoutputfile.close();
        }

      }
      catch (IOException e)
      {
        logging.Log(3,
                         0,
                         "JCCORE",
                         181,
                         3,
                         420,
                         "EDI translation: run",
                         "ERROR closing EDI inputfile / debugstructure / xmlmirror file",
                         null);
        return -622;
      }

      //final stage : close dbdefs and commit
      resultcode = closeDbDefs();
      if (resultcode != 0 && returnvalue==0)
      {
        returnvalue = resultcode;
      }

      totals.stoptime = new Date();
      // Copies the parser's expression count into the summary.
      totals.expressioncount = eparser.getExpressionCount();
      // statusok is true only when both translation and closing returned 0.
      if (returnvalue == 0)
      {
        totals.statusok = true;
        logging.Log(7,
                    2,
                    "JCCORE",
                    0,
                    0,
420,
"EDI translation: run",
"Finishing Translation without errors...",
null);
      }
      else
      {
        totals.statusok = false;
        logging.Log(7,
                    2,
                    "JCCORE",
                    0,
                    0,
420,
"EDI translation: run",
"Finishing Translation WITH errors...",
null);
      }
      return returnvalue;
    }
    else
    {
      // -99 for missing transient audit objects, after closing the input file.
      returnvalue = -99;
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  9,
420,
"EDI translation: run",
"ERROR: auditrecord transient objects null: sender/network/edistandard/individual/intchgtype",
null);
      try
      {
        inputfile.close();
      }
      catch (IOException h)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    1,
420,
"EDI translation: run",
"Cannot close EDI inputfile, " + h.getMessage(),
h);
      }
      return returnvalue;
    }
  }

  /**
   * Makes the named <CODE>DbDef</CODE> the current one. The dbdef is loaded and cached
   * when needed, and its record buffer (and output file) is opened on first use.
   * @return an error-code if something is wrong.
   */
  private int getDbDef(String dbdefname)
  {
    // Returns 0 when the dbdef is current, -605 when it cannot be fetched, -99 when it has no
    // conversion rules, and -98 when its mrt file cannot be opened.
    int returnvalue = 0;
    Object obj = null;
    String tempfilename = "";
    //get the current dbdef
    if (currentdbdef != null)
    {
      // Fast path: consecutive writes to the same dbdef skip the cache lookup and the file checks.
      if (currentdbdef.getName().equals(dbdefname))
      {
        return 0;
      }
    }
    // The current dbdef is cleared before the lookup, so after a failed call none is current and
    // the next call starts a fresh lookup.
    currentoutputfile = null;
    currentdbdef = null;
    currentdbdeftype = 0;
    //check from a cache to see if dbdef is already here..
    obj = dbdefs.get(dbdefname);
    if (obj == null)
    {
      //need a dbdef from database
      Vector vvv = new Vector();
      // -605 without a command object, since the dbdef can only be fetched through it.
      if (cmd==null)
      {
        return -605;
      }
      Vector objectnames = new Vector(1);
      objectnames.addElement(dbdefname);

      // Lookup descriptor for the DbDef class in this job's dataset, with an empty directory and
      // the daemon bind URL.
      ObjectInfo rp = new ObjectInfo( (EdiTranslation.classDbDef == null ? EdiTranslation.classDbDef = EdiTranslation.classForName("be.obvovik.jc.core.DbDef") : EdiTranslation.classDbDef),
                                     jobrunprms.datasetname,
                                     "",
                                     jobrunprms.dbdaemonbindurl);
      vvv = cmd.getDBObjects(jobrunprms.jobdaemon,
                             objectnames,
                             rp,
                             jobrunprms.session,
                             9,
                             "EdiConstruct",
                             true);
      // Exactly one non-null object must come back; anything else returns -605.
      if (vvv==null || vvv.size() != 1 || vvv.elementAt(0) == null)
      {
        return -605;
      }

      obj = vvv.elementAt(0);
      DbDef ddd = (DbDef)obj;
      // A dbdef without conversion rules is not cached, so the next call for the same name fetches
      // it again and fails the same way.
      if (ddd.getDbDefRules() == null)
      {
        returnvalue = -99;
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    9,
    421,
    "EDI translation: get DBDEF",
    "Dbdef " + ddd.getName() + " has NULL dbdefconversionrules, stopping translation !",
    null);
        return returnvalue;
      }
      // The instance that is initialised and cached is the one cloneIt returns, so the transient
      // buffer and file of this run are set on that instance only.
      ddd = (DbDef)ddd.cloneIt(9,null,null);
      ddd.init();
      dbdefs.put(dbdefname, ddd);
      obj = ddd;
    }

    currentdbdef = (DbDef)obj;
    currentdbdeftype = currentdbdef.getType();

    //get the directory for MRT to reside in
    String dir_audit_mrt = jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_MRT,false,auditrecord.getAuditno(),true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());

    // The record buffer is created once per dbdef per run; later calls take the existing transfile
    // and transrecordbuffer.
    if (currentdbdef.transrecordbuffer == null)
    {
      // Only dbdefs that are not of the DB type get an mrt output file; a DB-type dbdef has a
      // record buffer but no file.
      if (currentdbdeftype != Constants.DBDEFTYPE_DB)
      {
        try
        {
          //open a file
          tempfilename = StringTools.padLeft(new Integer(auditrecord.getAuditno()).toString(), "0", 8) +
                         "." + dbdefname +
                         "." + "mrt";
          File f = new File(dir_audit_mrt + tempfilename);
          logging.Log(7,
                      0,
                      "JCCORE",
                      0,
                      0,
421,
"EDI translation: get DBDEF",
" opening output dbdef:" + dir_audit_mrt + tempfilename,
null);
          // Mode "rw" creates the file when it does not exist.
          currentoutputfile = new RandomAccessFile(f,"rw");
          currentdbdef.transfile = currentoutputfile;
        }
        catch (IOException e)
        {
          returnvalue = -98;
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      1,
   421,
   "EDI translation: get DBDEF",
   " ERROR opening output dbdef:" + dir_audit_mrt + tempfilename,
   null);
          return returnvalue;
        }
      }
      // The buffer is stored on the dbdef, so closeDbDefs() can reach it later through the dbdefs
      // cache.
      currentrecordbuffer = new RecordBuffer(logging,auditrecord);
      currentdbdef.transrecordbuffer = currentrecordbuffer;
    }
    else
    {
      // Reuses the file and buffer opened by an earlier call for this dbdef.
      currentoutputfile = currentdbdef.transfile;
      currentrecordbuffer = currentdbdef.transrecordbuffer;
    }

    return returnvalue;
  }

  /**
   * Finds the <CODE>EdiMappingSet</CODE> and the <CODE>EdiMessageStructure</CODE>.
   * At the end of this method the correct mappingset is known and set, and the edimessagestructure
   * is ready too ! (see: edimappingset, edimessagestructure).<br>
   * The message structure to use is got from the mapset for this interchange.
   * @return an error-code if something is wrong.
   */
  private int initMessageStructure(boolean debugcursor)
  {
    // Returns 0, -99 without a command object or without directory property 17007 in normal mode,
    // and -623 when the mapping set or the message structure is not found; some audit-validation
    // failures throw IllegalArgumentException instead.
    int returnvalue = 0;
    Object o = null;
    // Both are cleared first, so a failed call leaves neither set.
    edimappingset = null;
    edimessagestructure = null;
    JProperty tempprop = null;

    if (cmd == null )
    {
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  9,
422,
"EDI translation: init Message Structure",
"  passed argument was null",
null);
      return -99;
    }

    //check on the interchange for everything will be linked to that
    String mapsetdirectoryname = "";
    Vector objectnames = new Vector(1);
    Vector vvv = null;
    ObjectInfo rp = null;
    // Three paths: audit validation without property 17007 builds a mapping set from the
    // auditvalidate_ fields; normal mode fetches the mapping set named mapsetname; audit
    // validation with 17007 reads the interchange's DOM or sequential mapping set.
    tempprop = auditrecord.transintchg.getProperty(17007);
    // Only the structure name and the message tags are set on the built set; it has no mappings,
    // so translation with it only validates.
    if (tempprop == null && this.isauditvalidate)
    {
      //audit validation without edi directory: use the auditvalidate settings
      edimappingset = new EdiMappingSet();
      edimappingset.setLinkedDataStructureName(auditvalidate_msgstruc);
      edimappingset.setMessageBeginTag(auditvalidate_msgbegintag);
      edimappingset.setMessageEndTag(auditvalidate_msgendtag);
      mapsetdirectoryname = auditvalidate_edidir;
    }
    else if (!this.isauditvalidate)
    {
      // Normal mode requires a non-blank directory name; otherwise it returns -99.
      if (tempprop == null || tempprop.getString1().trim().equals(""))
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    208,
422,
"EDI translation: init Message Structure",
  "ERROR: could not locate EOS_INTCHGTYPE_MAPPINGSET_EDIDIRECTORYNAME property in interchange:" + auditrecord.transintchg.getName(),
null);
        return -99;
      }
      mapsetdirectoryname = tempprop.getString1();
      // Uses mapsetname, which run() read from property 17000.
      objectnames.addElement(mapsetname);
      //construct a temporary vector to retrieve the edimappingset
      rp = new ObjectInfo( (EdiTranslation.classEdiMappingSet == null ? EdiTranslation.classEdiMappingSet = EdiTranslation.classForName("be.obvovik.jc.core.EdiMappingSet") : EdiTranslation.classEdiMappingSet),
                          jobrunprms.datasetname,
                          mapsetdirectoryname,
                          jobrunprms.dbdaemonbindurl);
      vvv = cmd.getDBObjects(jobrunprms.jobdaemon,
                             objectnames,rp,
                             jobrunprms.session, 9,
                             "EdiTranslation",
                             true);
      // -623 when the mapping set is not found.
      if (vvv == null || vvv.size() != 1 || vvv.elementAt(0) == null)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    623,
                    422,
                    "EDI translation: init Message Structure",
                    "  EDI Mapping Set not found",
                    null);
        return -623;
      }
      edimappingset = (EdiMappingSet)vvv.elementAt(0);
      // The empty-string prefix turns a null name into the text "null", which matches no dbdef
      // name, so no XML mirror writes take place.
      firstmappeddbdefname = "" + edimappingset.getFirstMappedDbDefName();
      logging.Log(7,
                  0,
                  "JCCORE",
                  0,
                  0,
422,
"EDI translation: init Message Structure",
"Linked xml mirror map dbdef for mapset " + edimappingset.getName() + ":" + firstmappeddbdefname,
null);
    }
    else
    {
      //audit validation: get from the interchange of the auditrecord
      InterchangeIndividual ii = auditrecord.transintchg;
      // Property 17015, when non-empty, names a DOM mapping set that decides the structure.
      JProperty jprop = ii.getProperty(17015);
      if (jprop != null && jprop.getString1() != null && jprop.getString1().length() != 0)
      {
        // DOM mapping set
        String dommapset = jprop.getString1();
        objectnames.add(dommapset);
        rp = new ObjectInfo(
            (EdiTranslation.classDOMMappingSet == null ? EdiTranslation.classDOMMappingSet = EdiTranslation.classForName("be.obvovik.jc.core.DOMMappingSet") : EdiTranslation.classDOMMappingSet),
            jobrunprms.datasetname,
            "",
            jobrunprms.dbdaemonbindurl);
        // Daemon and session come from auditvalidate_jobrunprms, while dataset and bind URL come
        // from jobrunprms, so both must be set in this mode.
        Vector v = cmd.getDBObjects(auditvalidate_jobrunprms.jobdaemon,objectnames,rp,
        auditvalidate_jobrunprms.session, 9, "EdiTranslation", true);
        // These failures throw instead of returning a code; initMessageStructure() is called
        // directly from run(), so the exception goes out of run() to its caller.
        if (v == null || v.size() != 1)
        {
          throw new IllegalArgumentException("ERROR validating audits: cannot get all DOM MappingSets, requested:1");
        }
        DOMMappingSet dommappingset = (DOMMappingSet) v.elementAt(0);

        // Audits with status below 400 use the DOM set's inbound EDI settings; others use the
        // outbound settings of the DOM mapping at auditvalidate_dommappingnumber, which is
        // 1-based, so number 2 reads dommaps[1].
        if (auditrecord.getStatus() < 400)
        {
          mapsetdirectoryname = dommappingset.get_in_edi_edidirectoryname();
          messagestructurename = dommappingset.get_in_edi_messagestructurename();
        }
        else
        {
          DOMMapping[] dommaps = dommappingset.get_dommaps();
          DOMMapping dm = dommaps[this.auditvalidate_dommappingnumber-1]; // DM1 has number 1
          mapsetdirectoryname = dm.get_out_edi_edidirectoryname();
          messagestructurename = dm.get_out_edi_messagestructurename();
          if (mapsetdirectoryname == null || mapsetdirectoryname.length() == 0 ||
              messagestructurename == null || messagestructurename.length() == 0)
          {
            throw new IllegalArgumentException("ERROR validating audits: [DMS:" + dommappingset.getName() + "][DM:" + dm.getName() +
                                                "] does not contain all outbound EDI parameters: edi directory and edi message structure.");
          }
        }
        // Only the structure name is set; the message begin and end tags stay at the defaults of a
        // new EdiMappingSet.
        edimappingset = new EdiMappingSet();
        edimappingset.setLinkedDataStructureName(messagestructurename);
      }
      else
      {
        // Without a DOM mapping set, both the EDI directory (17007) and the mapping set name
        // (17000) must be present.
        jprop = ii.getProperty(17007);
        if (jprop == null || jprop.getString1() == null || jprop.getString1().length() == 0)
        {
          throw new IllegalArgumentException("ERROR validating audits: cannot get EDI directory name for individual:" +
                                             ii.getName());
        }
        mapsetdirectoryname = jprop.getString1();
        jprop = ii.getProperty(17000);
        if (jprop == null || jprop.getString1() == null || jprop.getString1().length() == 0)
        {
          throw new IllegalArgumentException("ERROR validating audits: cannot get seq. mapsetname for individual:" +
                                             ii.getName());
        }
        String mappingset = jprop.getString1();

        objectnames.add(mappingset);
        //construct a temporary vector to retrieve the edimappingset
        rp = new ObjectInfo(
            (EdiTranslation.classEdiMappingSet == null ? EdiTranslation.classEdiMappingSet = EdiTranslation.classForName("be.obvovik.jc.core.EdiMappingSet") : EdiTranslation.classEdiMappingSet),
            jobrunprms.datasetname,
            mapsetdirectoryname,
            jobrunprms.dbdaemonbindurl);
        Vector v = cmd.getDBObjects(auditvalidate_jobrunprms.jobdaemon,objectnames,rp,
        auditvalidate_jobrunprms.session, 9, "EdiTranslation", true);
        if (v == null || v.size() != 1)
        {
          throw new IllegalArgumentException("ERROR validating audits @ EdiTranslation.initMessage(): cannot get all EDI MappingSets, requested:1");
        }
        edimappingset = (EdiMappingSet) v.elementAt(0);
      }
    }

    // The message structure is fetched by the mapping set's linked data structure name, from the
    // directory chosen above.
    objectnames = new Vector(1);
    objectnames.addElement(edimappingset.getLinkedDataStructureName());
    rp = new ObjectInfo( (EdiTranslation.classEdiMessageStructure == null ? EdiTranslation.classEdiMessageStructure = EdiTranslation.classForName("be.obvovik.jc.core.EdiMessageStructure") : EdiTranslation.classEdiMessageStructure),
                        jobrunprms.datasetname,
                        mapsetdirectoryname,
                        jobrunprms.dbdaemonbindurl);
    vvv = cmd.getDBObjects(jobrunprms.jobdaemon ,
                           objectnames,
                           rp,
                           jobrunprms.session,
                           9,
                           "EdiTranslation",
                           true);
    // A missing structure returns -623, the same code as a missing mapping set; only the log text
    // tells them apart.
    if (vvv == null || vvv.size() != 1 || vvv.elementAt(0) == null)
    {
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  624,
422,
"EDI translation: init Message Structure",
"  EDI Message Structure not found",
null);
      return -623;
    }
    EdiMessageStructure eee = (EdiMessageStructure) vvv.elementAt(0);
    // The helper prepares the fetched structure, and the result, not the fetched object, is used
    // for this run.
    edimessagestructure = EdiMessageStructureHelper.prepareForMultiThreading(eee);
    mstruchelper = new EdiMessageStructureHelper();
    // With cursor debugging on, this object becomes the cursor listener and cursorMoved() logs
    // each move.
    if (debugcursor==true)
    {
      mstruchelper.setDebugCursorListener(this);
    }
    else
    {
      mstruchelper.setDebugCursorListener(null);
    }
    mstruchelper.setCheckFunctionalMsgGroups(getCheckFunctionalMsgGroups());
    // Positions are 1-based: with 5 segments in the structure, rootbtag is the tag at position 1
    // and rootetag the tag at position 5.
    rootbtag = edimessagestructure.getSegment(1, false).getSegment().getSegmentTag();
    rootetag = edimessagestructure.getSegment(edimessagestructure.getSegmentCount(),false).getSegment().getSegmentTag();
    totals.messagename = edimessagestructure.getName();
    totals.mapsetname = edimappingset.getName();
    totals.edistandardname = edistandard.getName();
    messagebtag = edimappingset.getMessageBeginTag();
    messageetag = edimappingset.getMessageEndTag();
    return returnvalue;
  }

  /**
   * Close the dbdefs.
   */
  private int closeDbDefs()
  {
    // Returns the result of the last step that set returnvalue: a disconnect code, -98 for a
    // failed file close, the footer writer's code, or -622 for a footer I/O error.
    DbDef dbdef = null;
    int returnvalue = 0;

    //flush & commit
    logging.Log(7, 0, "JCCORE", 0, 0, 423, "EDI translation: close dbdefs", "closing dbdefs after translation !", null);
    // Visits every cached entry, including DbDefDatabase objects cached by doConvert(); entries
    // without a record buffer are skipped.
    Enumeration e = dbdefs.elements();
    while (e.hasMoreElements())
    {
      dbdef = (DbDef) e.nextElement();
      if (dbdef.transrecordbuffer != null)
      {
        // Records written are added to the summary before flushing.
        totals.recordswrittencount += dbdef.transrecordbuffer.getRecordsWritten();
        try
        {
          //xml mirror support
          if (linkeddbdef != null && dbdef.getName().equals(firstmappeddbdefname))
          {
            //close buffer !
            dbdef.transrecordbuffer.flushCompleteBuffer(dbdef.transfile,dbdef, logging,linkedmappingset,linkeddbdef);
          }
          else
          {
            //close buffer !
            dbdef.transrecordbuffer.flushCompleteBuffer(dbdef.transfile,dbdef, logging,linkedmappingset,null);
          }
          // DB-type dbdefs disconnect from their server; file-based ones close their mrt file.
          if (dbdef.getType() == Constants.DBDEFTYPE_DB)
          {
            //disconnect from DBMS server
            returnvalue = dbdef.transrecordbuffer.disconnectRDBMS(logging);
            if (returnvalue != 0)
            {
              logging.Log(
                  3, 0, "JCCORE", 181, 400, 423, "EDI translation: close dbdefs", "ERROR disconnecting from server ", null);
            }
          }
          else
          {
            //close the file !
            if (dbdef.transfile != null)
            {
              logging.Log(7,
                          0,
                          "JCCORE",
                          0,
                          0,
                          423,
                          "EDI translation: close dbdefs",
                          "closing file for dbdef:" + dbdef.getName() + ", for auditno:" + auditrecord.getAuditno(),
                          null);
              dbdef.transfile.close();
            }
          }
        }
        catch (IOException f)
        {
          // The error is logged and the loop goes on, so the remaining dbdefs are still flushed
          // and closed.
          returnvalue = -98;
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      3,
                      423,
                      "EDI translation: close dbdefs",
                      "ERROR closing outputfile:" + f.getMessage(),
                      f);
        }
      }
    }

    //write the xml footer and close the xml mirror file
    try
    {
      // The footer is written only for a DbDefXml mirror linked to an XmlMappingSet, which is the
      // case that run() sets up.
      if (linkeddbdef != null &&
          linkeddbdef instanceof DbDefXml &&
          linkeddbdef.xmlbufferwriter != null &&
          linkedmappingset instanceof XmlMappingSet)
      {
        returnvalue = RecordWriter.writeXmlFooter(linkeddbdef.xmlbufferwriter,(DbDefXml)linkeddbdef,(XmlMappingSet)linkedmappingset,logging);
        if (returnvalue != 0)
        {
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      1,
                      423,
                      "EDI translation: close dbdefs",
                      "ERROR writing xml footer:" + returnvalue,
                      null);
        }
        // Flushed before close so that the buffered XML reaches the file.
        linkeddbdef.xmlbufferwriter.flush();
        linkeddbdef.xmlbufferwriter.close();
      }
    }
    catch (IOException f)
    {
      returnvalue = -622;
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  3,
                  423,
                  "EDI translation: close dbdefs",
                  "IO Exception while writing xml footer, closing buffer:" + f.getMessage(),
                  f);
    }
    return returnvalue;
  }

  /**
   * Executes the translation of the edi inputfile: splits the input into segments
   * and processes each segment.
   * @param showstructure the debug structure level, see <code>run()</code>.
   * @param processbetweensegmentmappings if between segment mappings must be processed
   */
  private int translate(int showstructure, boolean processbetweensegmentmappings)
  {
    // Returns 0 on success, -620 when a segment cannot be split, -662 for expression parser
    // exceptions, -651 when the file ends without an interchange end, or the first negative code
    // returned by processSegment().
    int returnvalue = 0;
    byte[] data = inputfilebuffer;
    byte b = 0;
    byte c = 0;
    boolean eof = false;
    boolean error = false;
    int dlength = 0;
    int resultcode = 0;
    int loopcounter = 0;
    int terminatorstartsearchpos = 0;
    int segmentterminatorpos = -1;
    int oldsegmentterminatorpos = -1;
    // Only the first character of the configured terminator and release strings is used, each
    // taken as one byte.
    byte segmentterminator = (byte) ((edistandard.getSegmentterminator()).charAt(0));
    byte releasechar = (byte)((edistandard.getReleasecharacter()).charAt(0));

    // Both flags start true, so the first interchange begin segment passes processSegment()'s
    // check that the previous interchange and message are closed.
    presenteom = true;  //set the flag true because the file will always start with BOI, BOM!
    presenteoi = true;
    // Computed once here and then set only when readFile() returns -96 for the last block.
    eof = inputEOF();
    int rccount;
    while(true)
    {
      // Each search starts just after the previous terminator in the current buffer.
      oldsegmentterminatorpos = segmentterminatorpos;
      segmentterminatorpos = -1;
      dlength = data.length;
      for (int i=oldsegmentterminatorpos+1;i<dlength;i++)
      {
        b = data[i];
        if (b == segmentterminator)
        {
          // A terminator at index 0 has no byte before it, so it cannot be escaped and is taken as
          // it stands.
          if (i <= 0)
          {
            segmentterminatorpos = i;
            break;
          }
          // Consecutive release characters before the terminator are counted, up to 15. An even
          // count means they escape each other and the terminator is real; for example with "?" as
          // release, "AB??'" ends the segment while "AB?'" does not, and the search goes on past
          // it.
          c = data[i-1];
          if (c==releasechar)
          {
            rccount = 1; //one found
            int qq = i-2;
            // The loop stops before the segment's first byte, so a release character in that
            // position is not counted.
            while (qq>oldsegmentterminatorpos+1 && rccount < 15 && data[qq]==releasechar)
            {
              rccount++;
              qq--;
            }
            if (rccount % 2 == 0) //even number of release characters: the terminator is not escaped
            {
              segmentterminatorpos = i;
              break;
            }
          }
          else
          {
            segmentterminatorpos = i;
            break;
          }
        }
      }
      if (segmentterminatorpos > -1)
      {
        //now process the data per segment....
        resultcode = edistandardhelper.translateSegmentRough(data,
                                                             oldsegmentterminatorpos + 1,
                                                             segmentterminatorpos,
                                                             logging);

        // Counted before the error check, so segmentcounter also counts a segment that failed to
        // split.
        segmentcounter++;

        if (resultcode != 0)
        {
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      626,
424,
"EDI translation: translate",
" rough edi segment translation error",
null);
          // -620 stops the whole translation at the first segment that cannot be split.
          return -620;
        }

        totals.segmentcount++;
        try
        {
          // The rough data argument is an empty string, so processSegment() log lines show an
          // empty DATA part.
          resultcode = processSegment("",showstructure,processBetweenSegmentMappings());
        }
        catch (NoSuchMethodException e)
        {
          resultcode = -662;
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      18,
                      424,
                      "EDI translation: translate",
                      " expression parser error:NoSuchMethodException: " + e.getMessage(),
                      e);
          return resultcode;
        }
        catch (ClassNotFoundException eee)
        {
          resultcode = -662;
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      17,
                      424,
                      "EDI translation: translate",
                      " expression parser error:ClassNotFoundException: " + eee.getMessage(),
                      eee);
          return resultcode;
        }
        catch (IllegalArgumentException ee)
        {
          resultcode = -662;
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      9,
                      424,
                      "EDI translation: translate",
                      " expression parser error:IllegalArgumentException : " + ee.getMessage(),
                      ee);
          return resultcode;
        }
        // Only negative codes stop; a positive code such as a continued conversion warning lets
        // the next segment run.
        if (resultcode < 0)  //stop on errors; positive warnings continue
        {
          return resultcode;
        }
      }
      else
      {
        // At end of file with no terminator left and the interchange closed, any trailing bytes
        // without a terminator are ignored and the run ends successfully.
        if (eof && presenteoi)
        {
          return returnvalue;
        }
      }
      if (eof == false)
      {
       // No terminator left in this buffer: the unprocessed tail is carried into a new block and
       // the search restarts at index 0. A -96 result marks that block as the last one.
       if (segmentterminatorpos == -1)
       {
         //no terminator in the buffer: read the next block, keeping the unprocessed rest
         resultcode = readFile(data,oldsegmentterminatorpos+1);
         if (resultcode == -96)
         {
           eof = true;
         }
         segmentterminatorpos = -1;
         oldsegmentterminatorpos = -1;
         data = inputfilebuffer;
       }
      }
      else
      {
        //eof !
        if (segmentterminatorpos == -1)
        {
          // At end of file with no terminator left, the run succeeds only when the last
          // interchange was closed; otherwise it returns -651.
          if (presenteoi == false)
          {
            logging.Log(3,
                        0,
                        "JCCORE",
                        181,
                        638,
424,
"EDI translation: translate",
"  No end of interchange detected:" + rootetag,
null);
            return -651;
          }
          else
          {
            return returnvalue;
          }
        }
      }
      loopcounter++;
    }
  }

  /**
   * Returns true when every byte from offset to the end equals b, and also when offset is at or
   * past the end.
   */
  private boolean hasOnlyByte(byte[] data,int offset,byte b)
  {
    int dlength = data.length;
    if (offset >= dlength)
    {
      return true;
    }
    for (int i=offset;i<dlength;i++)
    {
      if (data[i]!=b)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns 0 for a full block, -96 when this block reaches end of file, and -607 on any read or
   * copy error; the new block is stored in inputfilebuffer.
   */
  private int readFile(byte[] previousbuffer,int bufferoffset)
  {
    int returnvalue = 0;
    int tempi = 0;
    long filepos = 0;
    long filesize = 0;
    long fileremaining = 0;
    byte b = 0;
    int offset = 0;
    int bytesprocessed = 0;
    int bytesfiltered = 0;
    int bytestocopy = 0;
    int bytestoread = 0;
    byte[] tempbuffer = null;
    // The tail is carried over only when bufferoffset lies inside the previous buffer; an offset
    // equal to its length means everything was consumed.
    if (previousbuffer != null)
    {
      if (bufferoffset < previousbuffer.length)
      {
        offset = bufferoffset;
        bytestocopy = previousbuffer.length - offset;
      }
    }

    //check the filter bytes
    byte[] bb = getFilterBytes();
    if (bb == null)
    {
      bb = new byte[0];
    }
    int filtersize = bb.length;

    try
    {
      filesize = inputfile.length();
      totals.ediinputfilesize = filesize;
      filepos = inputfile.getFilePointer();
    }
    catch (IOException e)
    {
      inputfilebuffer = null;
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  1,
                  425,
                  "EDI translation: read file",
                  "IO Error reading from EDI inputfile",
                  e);
      return -607;
    }
    fileremaining = filesize - filepos;


    // A full block when more than the block size remains, otherwise the rest of the file and -96.
    // With a block size of 10000, 25000 remaining bytes give a full block, while exactly 10000
    // remaining bytes give the last block.
    if (inputfilebuffersize < fileremaining)
    {
      inputfilebuffer = new byte[bytestocopy + inputfilebuffersize];
      bytestoread = inputfilebuffersize;
    }
    else
    {
      returnvalue = -96;
      // The cast is within int range, because this branch runs only when the remaining size is at
      // most the int block size.
      inputfilebuffer = new byte[bytestocopy + (int)fileremaining];
      bytestoread = (new Long(fileremaining)).intValue();
    }

    try
    {
      if (previousbuffer != null)
      {
        if (bytestocopy > 0)
        {
          System.arraycopy(previousbuffer,
                           offset,
                           inputfilebuffer,
                           0,
                           bytestocopy);
        }
      }
    }
    catch (Exception e)
    {
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  22,
                  425,
                  "EDI translation: read file",
                  "ERROR ArrayCopy reading from EDI inputfile",
                  e);
      return -607;
    }
    try
    {
      boolean notfiltered = true;
      tempi = bytestocopy;
      // Reads byte by byte; each filtered byte is counted and skipped, so the array ends with
      // unused slots when filtering occurs.
      for (int i=0;i<(bytestoread);i++)
      {
        b = inputfile.readByte();
        notfiltered = true;
        for (int j=0;j<filtersize;j++)
        {
          if (b == bb[j])
          {
            bytesfiltered++;
            notfiltered = false;
            break;
          }
        }
        if (notfiltered == true)
        {
          inputfilebuffer[tempi++] = b;
          bytesprocessed++;
        }
      }
    }
    catch (IOException e)
    {
      inputfilebuffer = null;
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  22,
                  425,
                  "EDI translation: read file",
                  "IO Error reading from EDI inputfile",
                  e);
      return -607;
    }
    // The array is trimmed to what was kept: for example a 3-byte tail plus 100 read bytes with 4
    // filtered gives a 99-byte buffer.
    if (bytesfiltered > 0)
    {
      try
      {
        tempbuffer = new byte[bytesprocessed + bytestocopy];
        System.arraycopy(inputfilebuffer,
                         0,
                         tempbuffer,
                         0,
                         bytesprocessed + bytestocopy);
        inputfilebuffer = tempbuffer;
      }
      catch (Exception e)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    22,
                    425,
                    "EDI translation: read file",
                    "ERROR ArrayCopy 2 reading from EDI inputfile",
                    e);
        return -607;
      }
    }
    // Counts each block read, including the first one that run() reads.
    totals.ediinputblockcount++;
    return returnvalue;
  }

  /**
   * True only when the file pointer equals the file length. On an I/O error, size and position
   * stay 0 and it also returns true.
   */
  private boolean inputEOF()
  {
    boolean returnvalue = false;
    long filepos = 0;
    long filesize = 0;
    long fileremaining = 0;
    try
    {
      filesize = inputfile.length();
      filepos = inputfile.getFilePointer();
    }
    catch (IOException e)
    {
      inputfilebuffer = null;
      logging.Log(3,
                  0,
                  "JCCORE",
                  181,
                  1,
                  424,
                  "EDI translation: translate",
                  "IO Error reading from EDI inputfile",
                  e);
    }
    fileremaining = filesize - filepos;
    if (filepos == filesize)
    {
      returnvalue = true;
    }
    // These fields are written here only, as a record of the last position check.
    inputfilesize = filesize;
    inputfilepos = filepos;
    inputremaining = fileremaining;
    return returnvalue;
  }

  /**
   * Processes one segment: checks the begin/end of interchange and message, locates the
   * segment in the message structure, validates its elements and executes the mappings
   * (before segment, element and after segment).
   */
  private int processSegment(String segmentroughdata, int showstructure, boolean processbetweensegmentmappings)
      throws NoSuchMethodException, ClassNotFoundException, IllegalArgumentException
  {
    // Returns 0, a negative error code that stops translation, or a positive conversion code when
    // processing is allowed to continue; the waserror_ fields receive the details of each
    // validation failure.
    int returnvalue = 0;
    int currentlevel1 = 0;
    int currentlevel2 = 0;
    int tempi = 0;
    Object o = null;
    // Tag of the segment most recently split by translateSegmentRough().
    String segtag = edistandardhelper.getSegmentTag();
    setCurrentSegment(segtag);

    int elementcount = edistandardhelper.getElementCount();
    EdiMessageStructureItem currentmessageitem = null;
    EdiSegmentStructure seg = null;
    EdiSegmentStructureItem segmentitem = null;
    EdiElementComposite composite = null;
    EdiElementCompositeItem compositeitem = null;

    String logappend = " , segment:" + segtag + "(" + segmentcounter + "), DATA:" +  segmentroughdata;

    // Parallel arrays per data element: fine data, level1 (position in the segment) and level2
    // (position in a composite, 0 when there is none).
    String[] data = edistandardhelper.getSegmentFineData();
    String[] debugstructure = new String[6];
    String ediallowed = "";
    int elements_in_segment = 0;
    int[] level1 = edistandardhelper.getSegmentLevel1();
    int[] level2 = edistandardhelper.getSegmentLevel2();

    // Sized by the helper's element count; elementids is sized by the data array length instead.
    EdiElementSimple[] simplelist = new EdiElementSimple[elementcount];
    inputfieldlist = new JField[elementcount];
    int[] elementids = new int[data.length];

    int tempindex = 0;

    int j = 0;
    int elements_in_composite = 0;
    int resultcode = 0;
    boolean found = false;

    totals.elementcount += elementcount;
    // Level 1 only dumps each element with its levels and returns, so begin/end checks, mappings
    // and validation are all skipped.
    if (showstructure == 1)
    {
      try
      {
        messagestrucoutputstream.write(new String("--SEGMENT(" + segmentcounter + "):" + segtag + "-------------\r\n").getBytes());
        for (int i = 0; i < elementcount; i++)
        {
          messagestrucoutputstream.write(new String(i + ". \"" + data[i] + "\" (" + level1[i] + "," + level2[i] + ")\r\n").getBytes());
        }
        messagestrucoutputstream.write(new String("--------------------------------\r\n").getBytes());

        return returnvalue;

      }
      catch (IOException e)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    1,
                    426,
                    "EDI translation: process segment",
                    "Cannot write to outputstream for debugstrucutrefile, " + e.getMessage(),
                    e);
        return -98;
      }
    }

    if (validatelevel == 100)
    {
      return returnvalue;
    }

    //check for correct begins/ends of interchange, message etc
    if (segtag.equals(rootbtag) == true)
    {
      if (presenteom == false ||presenteoi == false)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    636,
426,
"EDI translation: process segment",
"  begin of interchange without end of interchange / end of message!" + logappend,
null);
       return -650;
      }
      // After an interchange begin the interchange is open and a message may begin.
      presentboi = true;
      presenteoi = false;
      presenteom = true;
    }
    if (segtag.equals(rootetag) == true)
    {
      if (presentboi == false || presenteom == false)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    638,
426,
"EDI translation: process segment",
"  end of interchange without begin of interchange / end of message !" + logappend,
null);
        return -651;
      }
      presenteoi = true;
      presentboi = false;
    }
    if (segtag.equals(messagebtag) == true)
    {
      if (presentboi == false ||presenteom==false)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    637,
426,
"EDI translation: process segment",
"  begin of message without end of message / begin of interchange !" + logappend,
null);
       return -652;
     }
     presentbom = true;
     presenteom = false;
     // Each message begin tag counts one message.
     totals.messagecount ++;
   }
   if (segtag.equals(messageetag) == true)
   {
     if (presentboi == false || presentbom == false)
     {
       logging.Log(3,
                   0,
                   "JCCORE",
                   181,
                   639,
426,
"EDI translation: process segment",
"  end of message without begin of interchange / begin of message !" + logappend,
null);
      return -653;
    }
    presenteom = true;
    presentbom = false;
  }

  try
  {
    // Context for the helper's error reports: tag, segment index, message count and rough data.
    mstruchelper.current_datasegtag = segtag;
    mstruchelper.current_datasegindex = segmentcounter;
    mstruchelper.current_data_messagecount = totals.messagecount;
    mstruchelper.current_segroughdata = edistandardhelper.segment_rough_data;
    // Moves the structure cursor to this segment. This object is passed as the helper's callback
    // object; mapBetweenSegments() is the public method this class offers for between-segment
    // mappings.
    currentmessageitem = mstruchelper.locateInboundSegment(edimessagestructure,
                                                           segtag,
                                                           this.edimappingrules,
                                                           rootbtag,
                                                           rootetag,
                                                           processbetweensegmentmappings,
                                                           this,
                                                           data,
                                                           level1,
                                                           level2);
  }
  catch (ExceptionEdiConversion a)
  {
    // Structure errors are stored with their segment context, and the exception's own error code
    // is returned.
    waserror_msgstruc = a;
    a.set__data_segtag(segtag);
    a.set__data_segmentindex(segmentcounter);
    a.set__data_rough_currentsegment(edistandardhelper.segment_rough_data);
    a.set__data_messagecount(totals.messagecount);

    returnvalue = a.getErrorCode();
    logging.Log(3,
                0,
                "JCCORE",
                181,
                667,
426,
"EDI translation: process segment",
a.get__logical_exception() + ":" + a.getMessage() + logappend,
null);
    return returnvalue;
  }

  // Structure segment of the located item; the element checks below run against it.
  seg = currentmessageitem.getSegment();

    //if showstructure>=2: show the segments as read in the file
    if (showstructure>=2)
    {
      try
      {
        messagestrucoutputstream.write(new String(segtag + "(" + segmentcounter + ")\r\n").getBytes());
      }
      catch (IOException e)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    1,
                    426,
                    "EDI translation: process segment",
                    "Cannot write to outputstream for debugstrucutrefile, " + e.getMessage(),
                    e);
        return -98;
      }

    }

    if (validatelevel == 200)
    {
      return returnvalue;
    }

    //locate each element in the segment structure: simple element or composite element
    int i = 0;
    // Matches each data element to its structure item by level1 and fills simplelist[i]; the first
    // failure sets returnvalue and breaks the loop, which returns that code.
    while (i < elementcount)
    {
      debugstructure[0] = (new Integer(level1[i])).toString();
      debugstructure[1] = (new Integer(level2[i])).toString();
      debugstructure[2] = "";
      debugstructure[3] = "";
      debugstructure[4] = "";
      debugstructure[5] = data[i];

      segmentitem = seg.getElement(level1[i], false);
      // -654 when the data has an element at a position the structure does not define.
      if (segmentitem == null)
      {
        returnvalue = -654;
        String msg = " Extra element in data located, or element not found in structure,level1= " +
                     level1[i] +
                     ", level2=" + level2[i] +
                     ", data=" + data[i] + "; " +
                     logappend;

        waserror_segstruc = new ExceptionIncorrectSegmentStructure(-654,
                                                          msg,
                                                          new String(segtag),
                                                          segmentcounter,
                                                          edistandardhelper.segment_rough_data,
                                                          totals.messagecount);

        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    653,
426,
"EDI translation: process segment",
msg,
null);
        break;
      }
      // The structure item's random id is kept per data element; element mappings are matched
      // against it later.
      elementids[i] = segmentitem.getRandomid();
      if (segmentitem.getSimple() != null || segmentitem.getComposite() != null)
      {
        if (segmentitem.getSimple() != null)
        {
          simplelist[i] = segmentitem.getSimple();
          debugstructure[2] = segmentitem.getSimple().getName();
          debugstructure[4] = segmentitem.getSimple().getElementText();
        }
        composite = segmentitem.getComposite();
        // A component number above 0 requires a composite, and the component is looked up by that
        // number; a missing composite gives -654 and a missing component or simple element gives
        // -656.
        if (level2[i] > 0)
        {
          if (composite == null)
          {
            //there is something in the data, but nothing in the structure item
            returnvalue = -654;
            String msg = " Extra element in data (composite) located, or element not found in structure,level1= " +
                         level1[i] +
                         ", level2=" + level2[i] +
                         ", data=" + data[i] + "; " +
                         logappend;
            waserror_segstruc = new ExceptionIncorrectSegmentStructure(-654,
                                                                      msg,
                                                                      new String(segtag),
                                                                      segmentcounter,
                                                                      edistandardhelper.segment_rough_data,
                                                                      totals.messagecount);
            logging.Log(3,
                        0,
                        "JCCORE",
                        181,
                        653,
426,
"EDI translation: process segment",
msg,
null);
            break;
          }
          else
          {
            compositeitem = composite.getCompositeItem(level2[i], false);
            if (compositeitem == null || compositeitem.getSimple() == null)
            {
              //no composite structure item or simple element
              returnvalue = -656;
              String msg = " Element in data located, but content of compositestructure was null,or simple element was null, level1= " +
                           level1[i] +
                           ", level2=" + level2[i] +
                           ", data=" + data[i] + "; " +
                           logappend;

              waserror_segstruc = new ExceptionIncorrectSegmentStructure(-656,
                                                                        msg,
                                                                        new String(segtag),
                                                                        segmentcounter,
                                                                        edistandardhelper.segment_rough_data,
                                                                        totals.messagecount);
              logging.Log(3,
                          0,
                          "JCCORE",
                          181,
                          654,
426,
"EDI translation: process segment",
msg,
null);
              break;
            }
            else
            {
              simplelist[i] = compositeitem.getSimple();
              debugstructure[2] = composite.getName();
              debugstructure[3] = compositeitem.getSimple().getName();
              debugstructure[4] = compositeitem.getSimple().getElementText();
            }
          }
        }
        else if (level2[i] == 0 && composite!=null)
        {
          //composite without component level in the data: use the first component
          level2[i] = 1;
          compositeitem = composite.getCompositeItem(1, false);
          if (compositeitem == null || compositeitem.getSimple() == null)
          {
            //no composite structure item or simple element
            returnvalue = -656;
            String msg = " Element in data located, but content of compositestructure was null,or simple element was null, level1= " +
                         level1[i] +
                         ", level2=" + level2[i] +
                         ", data=" + data[i] + "; " +
                         logappend;
            waserror_segstruc = new ExceptionIncorrectSegmentStructure(-656,
                                                                      msg,
                                                                      new String(segtag),
                                                                      segmentcounter,
                                                                      edistandardhelper.segment_rough_data,
                                                                      totals.messagecount);
            logging.Log(3,
                        0,
                        "JCCORE",
                        181,
                        654,
426,
"EDI translation: process segment",
msg,
null);
            break;
          }
          else
          {
            simplelist[i] = compositeitem.getSimple();
            debugstructure[1] = "" + 1;
            debugstructure[2] = composite.getName();
            debugstructure[3] = compositeitem.getSimple().getName();
            debugstructure[4] = compositeitem.getSimple().getElementText();
          }
        }

        if (showstructure>=2)
        {
          try
          {
            // Debug row columns are padded to 3, 3, 6, 6 and 45 characters before the raw data.
            messagestrucoutputstream.write(new String("    " +
                                                      StringTools.padRight(debugstructure[0], " ", 3) +
                                                      StringTools.padRight(debugstructure[1], " ", 3) +
                                                      StringTools.padRight(debugstructure[2], " ", 6) +
                                                      StringTools.padRight(debugstructure[3], " ", 6) +
                                                      StringTools.padRight(debugstructure[4], " ", 45) +
                                                      debugstructure[5] + "\r\n"
                                                      ).getBytes());
          }
          catch (IOException e)
          {
            logging.Log(3,
                        0,
                        "JCCORE",
                        181,
                        1,
                        426,
                        "EDI translation: process segment",
                        "Cannot write to outputstream for debugstrucutrefile, " + e.getMessage(),
                        e);
            return -98;
          }
        }
      }
      else
      {
        //no simple or composite structure item
        returnvalue = -656;
        String msg = " Element in data located, but content of messagestructureitem was null,level1= " +
                     level1[i] +
                     ", level2=" + level2[i] +
                     ", data=" + data[i] + "; " +
                     logappend;

        waserror_segstruc = new ExceptionIncorrectSegmentStructure(-656,
                                         msg,
                                         new String(segtag),
                                         segmentcounter,
                                         edistandardhelper.segment_rough_data,
                                         totals.messagecount);
        logging.Log(3,
                    0,
                    "JCCORE",
                    181,
                    654,
426,
"EDI translation: process segment",
msg,
null);
        break;
      }
      i++;
    }
    if (returnvalue != 0)
    {
      return returnvalue;
    }
    // Level 2 stops after the structure dump, before the mandatory checks.
    if (showstructure==2)
    {
      return returnvalue;
    }

    //check the mandatory elements
    elements_in_segment = seg.getElementCount();

    if (validatelevel == 300)
    {
      return returnvalue;
    }

    // Mandatory checks walk the structure positions 1..count. tempindex remembers where the last
    // mandatory match was found and each search starts there, which assumes data elements appear
    // in ascending position order.
    if (edimappingrules.checkMandatoryElements()==true)
    {
      l2: for (int i1 = 1; i1 <= elements_in_segment; i1++)
      {
        //get the current edi structure item
        segmentitem = seg.getElement(i1, false);
        if (segmentitem == null)
        {
          returnvalue = -656;
          String msg = " Element in data located, but content of compositestructure was null,or simple element was null, elementindex= " +
                       i1 +
                       "; " +
                       logappend;

          waserror_segstruc_mandcond = new ExceptionIncorrectSegmentStructure(-656,
                                         msg,
                                         new String(segtag),
                                         segmentcounter,
                                         edistandardhelper.segment_rough_data,
                                         totals.messagecount);
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      654,
426,
"EDI translation: process segment",
msg,
null);
          break;
        }

        if (segmentitem.isComposite())
        {
          composite = segmentitem.getComposite();
          elements_in_composite = composite.getCompositeItemCount();
          if (composite == null)
          {
            returnvalue = -656;
            String msg = " Element in data located, but content of compositestructure was null,or simple element was null, elementindex= " +
                         i1 +
                         "; " +
                         logappend;

            waserror_segstruc_mandcond = new ExceptionIncorrectSegmentStructure(-656,
                                           msg,
                                           new String(segtag),
                                           segmentcounter,
                                           edistandardhelper.segment_rough_data,
                                           totals.messagecount);
            logging.Log(3,
                        0,
                        "JCCORE",
                        181,
                        654,
426,
"EDI translation: process segment",
msg,
null);
            break;
          }
          // A mandatory composite needs at least one non-empty data entry at its position with a
          // component level other than 0; otherwise -660.
          if (segmentitem.isMandatory())
          {
            j = tempindex;
            found = false;
            // The do-while tests index tempindex before the bound, so it runs once even when that
            // index is the last one.
            do
            {
              if (level1[j] == i1)
              {
                if (level2[j] != 0)
                {
                  if (!data[j].equals(""))
                  {
                    found = true;
                    tempindex = j;
                    break;
                  }
                }
              }
              j++;
            }
            while (j < elementcount);

            if (found == false)
            {
              returnvalue = -660;
              String msg = " Mandatory element missing:" + composite.getName() +
                           " level1= " + i1 +
                         "; " + logappend;

              waserror_segstruc_mandcond = new ExceptionIncorrectSegmentStructure(-660,
                                             msg,
                                             new String(segtag),
                                             segmentcounter,
                                             edistandardhelper.segment_rough_data,
                                             totals.messagecount);

              logging.Log(3,
                          0,
                          "JCCORE",
                          181,
                          634,
426,
"EDI translation: process segment",
msg,
null);
              break l2;
            }


            // Each mandatory component k needs a non-empty entry at (position, k); for example a
            // mandatory component 2 at position 3 is satisfied by (3,2,"X") but not by (3,1,"X").
            int k = 1;
            l4: while (k <= elements_in_composite)
            {
              compositeitem = composite.getCompositeItem(k, false);
              if (compositeitem == null || compositeitem.getSimple() == null)
              {
                returnvalue = -656;
                String msg = " Element in data located, but content of compositestructure was null,or simple element was null, elementindex= " +
                             i1 +
                             "; " +
                             logappend;

                waserror_segstruc_mandcond = new ExceptionIncorrectSegmentStructure(-656,
                                               msg,
                                               new String(segtag),
                                               segmentcounter,
                                               edistandardhelper.segment_rough_data,
                                               totals.messagecount);
                logging.Log(3,
                            0,
                            "JCCORE",
                            181,
                            654,
426,
"EDI translation: process segment",
msg,
null);

                // Raising i1 past the last position ends the outer loop once this inner break
                // returns control to it.
                i1 = elements_in_segment + 1;
                break;
              }

              if (compositeitem.isMandatory())
              {
                j = tempindex;
                found = false;
                while (true)
                {
                  if (level1[j] == i1 && level2[j] == k && !data[j].equals(""))
                  {
                    found = true;
                    tempindex = j;
                    break;
                  }
                  if (++j >= elementcount)
                  {
                    break;
                  }
                }
                if (found == false)
                {
                  returnvalue = -660;
                  String msg = " Mandatory element missing:" + compositeitem.getSimple().getName() +
                               " level1= " + i1 +
                               ",level2=" + k +
                               logappend;

                  waserror_segstruc_mandcond = new ExceptionIncorrectSegmentStructure(-660,
                                                 msg,
                                                 new String(segtag),
                                                 segmentcounter,
                                                 edistandardhelper.segment_rough_data,
                                                 totals.messagecount);
                  logging.Log(3,
                              0,
                              "JCCORE",
                              181,
                              634,
426,
"EDI translation: process segment",
msg,
null);
                  // Ends both loops after recording a missing mandatory component.
                  i1 = elements_in_segment+1;
                  break l4;
                }
              }
              k++;
            }
          }
        }
        else
        {
          //simpleelement in data
          if (segmentitem.getSimple() == null)
          {
            returnvalue = -656;
            String msg = " Element in data located, but content of compositestructure was null,or simple element was null, elementindex= " +
                         i1 +
                         "; " +
                         logappend;

            waserror_segstruc_mandcond = new ExceptionIncorrectSegmentStructure(-656,
                                           msg,
                                           new String(segtag),
                                           segmentcounter,
                                           edistandardhelper.segment_rough_data,
                                           totals.messagecount);
            logging.Log(3,
                        0,
                        "JCCORE",
                        181,
                        654,
426,
"EDI translation: process segment",
msg,
null);
            break;
          }
          // A mandatory simple element needs a non-empty entry at its position with component
          // level 0.
          if (segmentitem.isMandatory())
          {
            j = tempindex;
            found = false;
            while (true)
            {
              if (level1[j] == i1 && level2[j] == 0 && !data[j].equals(""))
              {
                found = true;
                tempindex = j;
                break;
              }
              if (++j >= elementcount)
              {
                break;
              }
            }
            if (found == false)
            {
              returnvalue = -660;
              String msg = " Mandatory element missing:" + segmentitem.getSimple().getName() +
                           " elementindex= " + i1 +
                           "; " + logappend;

              waserror_segstruc_mandcond = new ExceptionIncorrectSegmentStructure(-660,
                                             msg,
                                             new String(segtag),
                                             segmentcounter,
                                             edistandardhelper.segment_rough_data,
                                             totals.messagecount);
              logging.Log(3,
                          0,
                          "JCCORE",
                          181,
                          634,
426,
"EDI translation: process segment",
msg,
null);

              break l2;
            }
          }
        }
      }
    }


    // Level 3 returns after the mandatory check, with whatever code that check produced.
    if (showstructure == 3)
    {
      return returnvalue;
    }

    if (returnvalue != 0)
    {
      return returnvalue;
    }

    //make the segment data available for the segment map functions
    trans_currentsegment = seg;
    trans_currentsegment.trans_elementcount = elementcount;
    trans_currentsegment.trans_level1 = level1;
    trans_currentsegment.trans_level2 = level2;
    trans_currentsegment.trans_elementdata = data;

    //convert the rough element data
    ediallowed = edistandard.getCharacterset().getAllowableCharacters();
    // Each data element becomes a JField carrying its levels, structure type, maximum length,
    // decimals and the standard's separators; ReadRoughDataString() then converts the rough text.
    for (i = 0; i < elementcount; i++)
    {
      inputfieldlist[i] = new JField();
      inputfieldlist[i].level1 = level1[i];
      inputfieldlist[i].level2 = level2[i];
      inputfieldlist[i].setName(simplelist[i].getName());
      inputfieldlist[i].setRoughData(data[i]);

      inputfieldlist[i].setRoughDataType(simplelist[i].convertTypeToJFieldType());
      inputfieldlist[i].setRoughDataNature(1);
      inputfieldlist[i].setFieldLength(simplelist[i].getMaxLength());
      inputfieldlist[i].setEdiDecimalSeperator(edistandard.getDecimalpoint());
      inputfieldlist[i].setEdiAllowableCharacters(ediallowed);
      inputfieldlist[i].setEdiMinussign(edistandard.getNegativeIndicator());
      inputfieldlist[i].setEdiDecimalPlaces(simplelist[i].getDecimalCount());
      inputfieldlist[i].setFieldConversionRules(fieldrules);

      resultcode = inputfieldlist[i].ReadRoughDataString();
      if (resultcode != 0)
      {
        //only the first errorcode is returned
        if (returnvalue == 0)
        {
          returnvalue = resultcode;
        }

        String msg = " Error (processing stops !) during edi-roughdata-conversion:" + simplelist[i].getName() +
                     " ,level1= " + level1[i] +
                     " ,level2=" + level2[i] +
                     ",data=" + data[i] + "; " +
                     logappend;

        // Set only while null, and reset only in run(), so it holds the first conversion failure
        // of the whole run.
        if (waserror_elestruc==null)
        {
          waserror_elestruc = new ExceptionIncorrectElementStructure(resultcode,
                                        msg,
                                        new String(segtag),
                                        segmentcounter,
                                        edistandardhelper.segment_rough_data,
                                        totals.messagecount,
                                        simplelist[i].getName(),
                                        data[i],
                                        level1[i],
                                        level2[i]);
        }

        // The field's continued_on_error flag decides: false stops processing with the code, true
        // logs a warning and goes on.
        if (inputfieldlist[i].continued_on_error==false)
        {
          logging.Log(3,
                      0,
                      "JCCORE",
                      181,
                      655,
                      426,
                      "EDI translation: process segment",
                      msg,
                      null);
          return resultcode;
        }
        else
        {
          logging.Log(4,
                      0,
                      "JCCORE",
                      181,
                      655,
                      426,
                      "EDI translation: process segment",
                      " Warning (processing continues !) during edi-roughdata-conversion:" + simplelist[i].getName() +
                      " ,level1= " + level1[i] +
                      " ,level2=" + level2[i] +
                      ",data=" + data[i] + "; " +
                      logappend,
                      null);
        }

      }
    }

    if (validatelevel == 400)
    {
      return returnvalue;
    }

    String XtestSegtag = "LIN";

    if (segtag.equals(XtestSegtag))
    {
      String vtony = "TONY";
    }
    Vector newmappings = null;
    boolean elementmap = false;
    //a) mapping before segment
    newmappings = edimappingset.getBeforeSegmentMappings(currentmessageitem.getRandomid(), false);
    if (newmappings != null)
    {
      if (newmappings.size() > 0)
      {
        int z = newmappings.size();
        EdiMapping mapping = null;
        for (int i1 = 0; i1 < z; i1++)
        {
          mapping = (EdiMapping) newmappings.elementAt(i1);
          resultcode = map(segtag, currentmessageitem, mapping,false);
          if (resultcode != 0)
          {
            // The mapping rules decide, per error code, whether a failed mapping stops processing
            // or only logs a warning.
            if (edimappingrules.continueMappingOnError(resultcode)==false)
            {
              logging.Log(3,
                          0,
                          "JCCORE",
                          181,
                          655,
                          426,
                          "EDI translation: process segment",
                          " ERROR (processing stopped !) during edi-mapping (before/after):" + logappend,
                          null);
              return resultcode;
            }
            else
            {
              logging.Log(4,
                          0,
                          "JCCORE",
                          181,
                          655,
                          426,
                          "EDI translation: process segment",
                          " Warning (processing continues !) during edi-mapping (before/after):" + logappend,
                          null);
            }
          }
        }
      }
    }

    //b) mapping of elements
    int datastructureid3 = 0;
    newmappings = edimappingset.getElementMappings(currentmessageitem.getRandomid(), false);
    if (newmappings != null)
    {
      if (newmappings.size() > 0)
      {
        EdiMapping mapping = null;
        int currentelementid = 0;
        int currentelementindex = -1;
        tmpbreakelementid = 0;
        tmpbreakelementlevel = 0;
        //resolve each mapping to the index of its element in the data
        for (int i1=0;i1<newmappings.size();i1++)
        {
          mapping = (EdiMapping)newmappings.elementAt(i1);
          mapping.trans_int = -1;
          currentelementid = mapping.getDataStructureId2();
          datastructureid3 = mapping.getDataStructureId3();
          currentelementindex = -1;
          for (int c=0;c < elementcount;c++)
          {
            if (elementids[c] == currentelementid)
            {
              if (level2[c] == datastructureid3)
              {
                currentelementindex = c;
                mapping.trans_int = c;
                break;
              }
            }
          }
          if (currentelementindex == -1)
          {
            //the mapping is not applicable for the current data-segment
            mapping.trans_int = -1;
          }
          else
          {
            if (data[currentelementindex].equals(""))
            {
              mapping.trans_int = -1;
            }
          }
        }
        // Removal runs from the end so the indexes still to be checked do not shift.
        for (int i1=newmappings.size()-1;i1 >= 0;i1--)
        {
          if (((EdiMapping)newmappings.elementAt(i1)).trans_int == -1)
          {
            newmappings.removeElementAt(i1);
          }
        }
        //elements
        for (int c=0;c < elementcount;c++)
        {

          if (!data[c].equals(""))
          {
            setCurrentElement(inputfieldlist[c]);
            for (int ccc=0;ccc < newmappings.size();ccc++)
            {
              mapping = (EdiMapping)newmappings.elementAt(ccc);
              if (mapping.trans_int == c)
              {
                elementmap = false;
                // Mapping type 1 is a normal element mapping, the only kind that may store the
                // element in a variable.
                if (mapping.getMappingType()==1)
                {
                  elementmap = true;
                }
                // A map condition set to break on true skips the rest of the mappings for the
                // element it names. The check compares each mapping's own element id and level.
                if (tmpbreakmappingwhentrue==false ||
                    mapping.getDataStructureId2() != tmpbreakelementid ||
                    mapping.getDataStructureId3() != tmpbreakelementlevel)
                {
                  resultcode = map(segtag, currentmessageitem, mapping,elementmap);
                  if (resultcode != 0)
                  {
                    if (edimappingrules.continueMappingOnError(resultcode)==false)
                    {
                      logging.Log(3,
                                  0,
                                  "JCCORE",
                                  181,
                                  655,
                                  426,
                                  "EDI translation: process segment",
                                  " ERROR (processing stopped !) during edi-mapping(element): error executing mapping:" + mapping + "; " +
                                  logappend,
                                  null);
                      return resultcode;
                    }
                    else
                    {
                      logging.Log(4,
                                  0,
                                  "JCCORE",
                                  181,
                                  655,
                                  426,
                                  "EDI translation: process segment",
                                  " Warning (processing continues !) during edi-mapping(element): error executing mapping:" + mapping + "; " +
                                  logappend,
                                  null);
                    }
                  }
                  if (tmpbreakmappingwhentrue==true)
                  {
                    logging.Log(7, 0, "JCCORE", 0, 0, 426, "EDI translation: process segment",
                                " BREAKING mappings for simple element (condition was true):" +
                                 "elementid=" + tmpbreakelementid + "level2=" + tmpbreakelementlevel +
                                mapping + "; " + logappend, null);
                  }
                }
              }
            }
          }
        }
      }
    }
    //c) mapping after segment
    newmappings = edimappingset.getAfterSegmentMappings(currentmessageitem.getRandomid(), false);
    if (newmappings != null)
    {
      if (newmappings.size() > 0)
      {
        int z = newmappings.size();
        EdiMapping mapping = null;
        for (int i1 = 0; i1 < z; i1++)
        {
          mapping = (EdiMapping) newmappings.elementAt(i1);
          resultcode = map(segtag, currentmessageitem, mapping,false);
          if (resultcode != 0)
          {
            if (edimappingrules.continueMappingOnError(resultcode)==false)
            {
              logging.Log(3,
                          0,
                          "JCCORE",
                          181,
                          655,
                          426,
                          "EDI translation: process segment",
                          " ERROR (processing stopped !) during edi-mapping (before/after):" + logappend,
                          null);
              return resultcode;
            }
            else
            {
              logging.Log(4,
                          0,
                          "JCCORE",
                          181,
                          655,
                          426,
                          "EDI translation: process segment",
                          " Warning (processing continues !) during edi-mapping (before/after):" + logappend,
                          null);
            }
          }
        }
      }
    }

    return returnvalue;
  }

  /**
   * Execute the mapping and write its informations to the dbdef.
   * @param normalelementmapping true for a normal element mapping; only then the current
   * element can be stored in the mapping's variable.
   */
  private int map(String segtag,
                  EdiMessageStructureItem mstrucitem,
                  EdiMapping mapping,
                  boolean normalelementmapping)
      throws NoSuchMethodException, ClassNotFoundException, IllegalArgumentException
  {
      // Returns 0 on success, -661 to -671 for expression, lookup or variable errors, or the code
      // from building or writing the field when the mapping rules do not allow continuing.
      int returnvalue = 0;
      int resultcode = 0;
      String newexpression = "";
      // Break state and the lookup value are reset for each mapping.
      tmpbreakmappingwhentrue = false;
      totals.mappingcount++;
      tmpbreakelementid = 0;
      tmpbreakelementlevel = 0;
      String logappend = "Segment=" + segtag +
                         "(" + segmentcounter + ")" + ": type=" +
                         EdiMappingType.toString(mapping.getMappingType()) + ",content=" + mapping;

      logging.Log(7, 1, "JCCORE", 0, 0, 427, "EDI translation: map"," MAPPING BEGIN... , "+logappend, null);
      currentconvertvalue = "";

      // A non-blank variable name stores the current element under that name in lower case; for
      // other mapping types this gives -661 or a warning, depending on the rules.
      String vname = mapping.getVariableName().trim();
      if (vname.length()>0)
      {
        vname = vname.toLowerCase();
        if (normalelementmapping==true)
        {
          Object obj = getCurrentElement();
          logging.Log(
              7, 0, "JCCORE", 0, 0, 427, "EDI translation: map", " Storing value:" + getCurrentElementString() + ", in variable:" + vname + "," + logappend,
              null);
          storeVariable(vname, obj);
        }
        else
        {
          if (edimappingrules.continueMappingOnError(-661)==false)
          {
            //no element present so can't assign a value
            logging.Log( 3, 0, "JCCORE", 181, 656, 427, "EDI translation: map",
              " ERROR: Nothing to assign to variable, only use this for normal element mappings, processing stops ! , " + logappend,
              null);
            return -661;
          }
          logging.Log( 4, 0, "JCCORE", 181, 656,
            427, "EDI translation: map",
            " WARNING: Nothing to assign to variable, only use this for normal element mappings, processing continues ! , " + logappend,
            null);
        }
      }
      // A non-map expression replaces the whole map path: it is only evaluated, and nothing is
      // written unless the expression writes through EXT_ functions.
      if (mapping.getNonMapExpression().trim().length() == 0)
      {
        // Without a map condition the true expression is used as it stands, even when empty.
        newexpression = mapping.getMapExpressionTrue().trim();
        if (mapping.getMapCondition().trim().length() > 0)
        {
          //evaluate the map condition
          eparser.resolve(mapping.getMapCondition().trim());
          if (resultcode != 0)
          {
            logging.Log(3, 0, "JCCORE", 181, 648, 427, "EDI translation: map",
                        " ERROR: cannot evaluate expression ! , "+logappend, null);
            return -662;
          }
          Object obj = eparser.getFinalReturnValue();
          if (obj == null)
          {
            logging.Log( 3, 0, "JCCORE", 181, 649, 427, "EDI translation: map",
                        " ERROR: expression did not return any value ! , "+logappend, null);
            return -663;
          }
          String cname = obj.getClass().getName();
          if (!cname.equals("java.lang.Boolean"))
          {
            logging.Log( 3, 0, "JCCORE", 181, 650, 427,
                        "EDI translation: map", " ERROR: expression did not return a correct datatype ! , "+logappend, null);
            return -664;
          }
          boolean b = ( (Boolean) obj).booleanValue();
          if (b == true)
          {
            logging.Log(7, 0, "JCCORE", 0, 0, 427, "EDI translation: map", " map condition evaluated to TRUE... , "+logappend, null);
            // Break-on-true records this mapping's element id and level so processSegment() skips
            // later mappings for that element.
            if (mapping.breakOnTrueCondition()==true)
            {
              tmpbreakmappingwhentrue = true;
              tmpbreakelementid = mapping.getDataStructureId2();
              tmpbreakelementlevel = mapping.getDataStructureId3();
            }
            newexpression = mapping.getMapExpressionTrue().trim();
            // A chosen branch with an empty expression ends the mapping with 0 and writes nothing.
            if (newexpression.length() == 0)
            {
              logging.Log( 7, 0, "JCCORE", 0, 0, 427, "EDI translation: map",
                          " map condition evaluated to TRUE but mapexpression is empty...  Stopping mapping (nothing to do) , "+logappend,null);
              return 0;
            }
          }
          else
          {
            logging.Log( 7, 0, "JCCORE", 0, 0, 427, "EDI translation: map", " map condition evaluated to FALSE... , "+logappend, null);
            newexpression = mapping.getMapExpressionFalse().trim();
            if (newexpression.length() == 0)
            {
              logging.Log( 7, 0, "JCCORE", 0, 0, 427, "EDI translation: map",
                          " map condition evaluated to FALSE but mapexressionfalse is empty...  Stopping mapping (nothing to do) , "+logappend, null);
              return 0;
            }
          }
        }
        //get the value of the current element to use in expression
        Object obj = getCurrentElement();
        //lookup before expression: result is available as convertvalue
        if (mapping.getLookupValue()!=null)
        {
          if (mapping.getLookupValue().isEnabled())
          {

            // A lookup before the expression only fills currentconvertvalue, which the expression
            // reads as trans.convertvalue; obj itself is not changed.
            if (mapping.getLookupValue().convertBeforeExpression()==true)
            {
              LookupValue lv = mapping.getLookupValue();
              Object xxobj = null;
              try
              {
                xxobj = doConvert(mapping.getLookupValue(),obj);
              }
              catch (IOException e)
              {
                logging.Log(3, 0, "JCCORE", 181, 652,
                            427,
                            "EDI translation: map",
                            " ERROR: LookupValue : " + e.getMessage(),
                            e);
               // On a failed lookup: generate-error returns -671; otherwise the input value or the
               // configured default is used.
               if (lv.generateErrorWhenConvertFails()==true)
               {
                 logging.Log(3, 0, "JCCORE", 181, 652, 427,
                             "EDI translation: map",
                             " ERROR: LookupValue not found: " + obj,null);
                 return -671;
               }
               if (lv.isSetToInputWhenConvertFails()==true)
               {
                   xxobj = obj;
               }
               else
               {
                   xxobj = "" + lv.getDefaultValueWhenConvertFails();
               }
              }
              currentconvertvalue = "" + xxobj;
              logging.Log(7,
                          0,
                          "JCCORE",
                          0,
                          0,
                          427,
                          "EDI translation: map",
                          "Lookup: " + obj + " -> " + xxobj,
                          null);
            }
          }
        }
        //execute the expression if any
        if (newexpression.length() > 0)
        {
          // Cleared so an EXT_ call inside the expression can flag an error through temperror,
          // which is turned into -669.
          temperror = 0;
          eparser.resolve(newexpression);
          if (resultcode != 0)
          {
            logging.Log( 3, 0, "JCCORE", 181, 648, 427, "EDI translation: map",
                        " ERROR: cannot evaluate expression:" + newexpression + "," + logappend, null);
            return -662;
          }
          if (temperror != 0)
          {
            logging.Log( 3, 0, "JCCORE", 181, 651, 427,
                        "EDI translation: map", " ERROR:" + temperror + ":expression resulted in an error:" + newexpression + "," + logappend, null);
            return -669;
          }
          obj = eparser.getFinalReturnValue();
          // A null result becomes an empty string; a Boolean result gives -664, since a mapped
          // value must not be a condition.
          if (obj==null)
          {
            obj = new String("");
          }
          String cname = obj.getClass().getName();
          if (cname.equals("java.lang.Boolean"))
          {
            logging.Log( 3, 0, "JCCORE", 181, 650, 427,
                        "EDI translation: map", " ERROR: expression did not return a correct datatype:" + newexpression + "," + logappend, null);
            return -664;
          }

          //lookup AFTER expression
          if (mapping.getLookupValue()!=null)
          {
            if (mapping.getLookupValue().isEnabled())
            {
              // A lookup after the expression replaces obj with the converted text, so the
              // converted value is what gets written.
              if (mapping.getLookupValue().convertBeforeExpression()==false)
              {
                LookupValue lv = mapping.getLookupValue();
                Object xxobj = null;
                try
                {
                  xxobj = doConvert(mapping.getLookupValue(),obj);
                }
                catch (IOException e)
                {
                  logging.Log(3, 0, "JCCORE", 181, 652,
                      427,
                      "EDI translation: map",
                      " ERROR: LookupValue2 : " + e.getMessage(),
                      e);
                  if (lv.generateErrorWhenConvertFails()==true)
                  {
                    logging.Log(3, 0, "JCCORE", 181, 652, 427,
                                "EDI translation: map",
                                " ERROR: LookupValue not found: " + obj,null);
                    return -671;
                  }
                  if (lv.isSetToInputWhenConvertFails()==true)
                  {
                      xxobj = obj;
                  }
                  else
                  {
                      xxobj = "" + lv.getDefaultValueWhenConvertFails();
                  }
                }
                currentconvertvalue = "" + xxobj;
                obj = "" + xxobj;
                logging.Log(7,
                            0,
                            "JCCORE",
                            0,
                            0,
                            427,
                            "EDI translation: map",
                            "Lookup: " + obj + " -> " + xxobj,
                            null);
              }
            }
          }
        }

        JField fieldtomap = new JField();
        // The JField takes its type from obj's class; a failure is handled under the same
        // continue-on-error rules as the write below.
        resultcode = fieldtomap.setInternalDataAndType(obj);
        fieldtomap.setFieldConversionRules(fieldrules);
        if (resultcode != 0)
        {
          if (edimappingrules.continueMappingOnError(resultcode)==false)
              {
                logging.Log( 3, 0, "JCCORE", 181, 300, 427,
                            "EDI translation: map", " ERROR: error creating inputfield, probably type mismatch , processing stops ! , "+logappend, null);
                return resultcode;
              }
              else
              {
                logging.Log( 4, 0, "JCCORE", 181, 300, 427,
                            "EDI translation: map", " WARNING: error creating inputfield, probably type mismatch , processing continues ! , "+logappend, null);
              }

        }
        // The mapping's data unit types name the dbdef and the record type, and its field name
        // names the column.
        resultcode = mapFieldToDbDef(fieldtomap,
                                     mapping.getDataUnitType1(),
                                     mapping.getDataUnitType2(),
                                     mapping.getFieldName());
        if (resultcode != 0)
        {
          if (edimappingrules.continueMappingOnError(resultcode)==false)
              {
                logging.Log( 3, 0, "JCCORE", 181, 657, 427,
                            "EDI translation: map", " ERROR: error mapping field to dbdef , processing stops ! , "+logappend, null);
                return resultcode;
              }
              else
              {
                logging.Log( 4, 0, "JCCORE", 181, 657, 427,
                            "EDI translation: map", " WARNING: error mapping field to dbdef , processing continues ! , "+logappend, null);
              }

        }
      }
      else
      {
        // temperror is cleared here too, so EXT_ error flags from the non-map expression give
        // -669.
        temperror = 0;
        eparser.resolve(mapping.getNonMapExpression().trim());
        if (resultcode != 0)
        {
          logging.Log( 3, 0, "JCCORE", 181, 648, 427, "EDI translation: map",
                      " ERROR: cannot evaluate NONMAP expression ! , "+logappend, null);
          return -662;
        }
        if (temperror != 0)
        {
          logging.Log( 3, 0, "JCCORE", 181, 651, 427,
                      "EDI translation: map", " ERROR:" + temperror + ":expression resulted in an error:" + newexpression + "," + logappend, null);
          return -669;
        }
      }
      logging.Log(7, 2, "JCCORE", 0, 0, 427, "EDI translation: map", " ...MAPPING DONE", null);
      return returnvalue;
  }

  /**
   * Returns 0 without writing when any of the three names is blank, so a mapping without a target
   * only evaluates its expression; otherwise it returns getDbDef()'s or the buffer's error code.
   */
  private int mapFieldToDbDef(JField fieldtomapfrom,
                              String dbname,
                              String recordtypename,
                              String columnname)
  {
     //locate the dbdef, and go !

    int returnvalue = 0;
    int resultcode = 0;

    String dbdefname = dbname.trim();
    String tablename = recordtypename.trim();
    String fieldname = columnname.trim();

    if (dbdefname.equals("") ||
        tablename.equals("") ||
        fieldname.equals(""))
    {
      return 0;
    }

    resultcode = getDbDef(dbdefname);
    if (resultcode != 0)
    {
      return resultcode;
    }

    // Only the dbdef named firstmappeddbdefname passes the mirror dbdef along with its write.
    if (linkeddbdef != null && currentdbdef.getName().equals(firstmappeddbdefname))
    {
      resultcode = this.currentdbdef.transrecordbuffer.write(recordtypename,
                                                             columnname,
                                                             false,
                                                             fieldtomapfrom,
                                                             logging,
                                                             0,
                                                             this.currentdbdef.transfile,
                                                             this.currentdbdef,
                                                             linkedmappingset,
                                                             linkeddbdef);
    }
    else
    {
      resultcode = this.currentdbdef.transrecordbuffer.write(recordtypename,
                                                             columnname,
                                                             false,
                                                             fieldtomapfrom,
                                                             logging,
                                                             0,
                                                             this.currentdbdef.transfile,
                                                             this.currentdbdef,
                                                             linkedmappingset,
                                                             null);
    }

    if (resultcode != 0)
    {
      return resultcode;
    }

    return returnvalue;
  }

/**
 * Returns the current element that is being processed.
 *
 * @return Object : must be wrapped
 */
 private Object getCurrentElement()
 {
   return currentelement;
 }

 /**
  * Text form used in log lines; String and the listed wrapper types are converted, and any other
  * class gives "UNKNOWN".
  */
 private String getCurrentElementString()
 {
   String returnvalue = "UNKNOWN";
   Object tempobj = getCurrentElement();
   String cname = tempobj.getClass().getName();
   if (cname.equals("java.lang.String"))
   {
     returnvalue = (String)tempobj;
   }
   else if (cname.equals("java.lang.Integer"))
   {
     returnvalue = ((Integer)tempobj).toString();
   }
   else if (cname.equals("java.lang.Long"))
   {
     returnvalue = ((Long)tempobj).toString();
   }
   else if (cname.equals("java.lang.Float"))
   {
     returnvalue = ((Float)tempobj).toString();
   }
   else if (cname.equals("java.lang.Double"))
   {
     returnvalue = ((Double)tempobj).toString();
   }
   else if (cname.equals("java.lang.Boolean"))
   {
     returnvalue = ((Boolean)tempobj).toString();
   }
   return returnvalue;
 }

/**
 * Set the current element that is being processed, wrapped according to its rough data type.
 */
 private void setCurrentElement(JField field)
 {
   // Wraps the converted value by rough data type: 1 and 5 as String, 2 as Long, 3 as Double, 4 as
   // the field's date, and 6 as Integer; other types leave null.
   int datatype = field.getRoughDataType();
   currentelement = null;
   switch (datatype)
   {
     case 1:
       currentelement = field.getInternalString();
       break;
     case 2:
       currentelement = new Long(field.getInternalLong());
       break;
     case 3:
       currentelement = new Double(field.getInternalDouble());
       break;
     case 4:
       currentelement = field.getInternalDate();
       break;
     case 5:
       currentelement = field.getInternalString();
       break;
     case 6:
       currentelement = new Integer(field.getInternalInt());
       break;
     default:
       break;
   }
 }
/**
 * Set the tag of the segment that is being processed.
 */
 private void setCurrentSegment(String data)
 {
   currentsegment = data;
 }

 /**
  * Keys are trimmed and lower-cased, so "Total" and "total " are one variable; Hashtable rejects a
  * null value with NullPointerException.
  */
 private void storeVariable(String name,Object value)
 {
   uservariables.put(name.trim().toLowerCase(),value);
 }

/**
 * Get a variable: a user variable, or a qualified (object.name) variable.
 * @return a <code>Object</code> : null if parameter is null or shorter than 2
 * @param s the variablename
 */
private Object getVariable(String s)
{
  // Returns a user variable ("" when it is not set) for a name without a dot. A dotted name is
  // split at its first dot, and the prefix selects the source; unknown prefixes and names return
  // null.
  Object returnvalue = null;
  if (s==null)
  {
    return null;
  }
  if (s.length()<2)
  {
    return null;
  }
  String name = s.toLowerCase().trim();
  int j = name.indexOf(".");
  if (j==-1)
  {
    // get from user variables contained in the translation
    returnvalue = uservariables.get(name);
    if (returnvalue==null)
    {
      return new String("");
    }
  }
  else
  {
    // get from underlying objects (intchgtype, intchg, network, sender,...
    String objectname = name.substring(0,j);
    // The appended space keeps the substring valid for a trailing dot: "x." becomes "x. ", the
    // part after the dot is " ", and trimming gives "".
    name = (new String(name + " ")).substring(j+1);
    name = name.trim().toLowerCase();
    // "trans" and "editranslation" expose the current element, segment tag, message, message
    // version and lookup value.
    if (objectname.equals("trans") || objectname.equals("editranslation"))
    {
      //transient object edi translation
      if (name.equals("element") || name.equals("currentelement"))
      {
        return currentelement;
      }
      else if (name.equals("currentsegment"))
      {
        return currentsegment;
      }
      else if (name.equals("currentmessage"))
      {
        return currentmessage;
      }
      else if (name.equals("currentmessageversion"))
      {
        return currentmessageversion;
      }
      else if (name.equals("convertvalue"))
      {
        return currentconvertvalue;
      }
    }
    else if (objectname.equals("auditrecord") || objectname.equals("audit"))
    {
      //transient object auditrecord
      return auditrecord.getVariable(name);
    }
    else if (objectname.equals("dataset"))
    {
      // remote dataset properties.
      String ss = jobrunprms.dprops.getCfgDataset().getRemote(name);
      if (ss==null)
      {
        ss = "";
      }
      return ss;
    }
    else if (objectname.equals("mstruc") || objectname.equals("edimessagestructure"))
    {
      //transient object mstruc
      return edimessagestructure.getVariable(name);
    }
    else if (objectname.equals("system"))
    {
      //system variables
      if (name.equals("date"))
      {
        // Current date as text from StringTools; "system.millis" gives the current time in
        // milliseconds as a Long.
        return StringTools.dateToString(new Date());
      }
      else if (name.equals("millis"))
      {
        return new Long(System.currentTimeMillis());
      }
    }
    else if (objectname.equals("os"))
    {
      // os properties.
      String ss = System.getProperty(name);
      if (ss==null)
      {
        ss = "";
      }
      return ss;
    }
    else if (objectname.equals("ediconversionsummary") || objectname.equals("totals"))
    {
      //conversion totals
      return totals.getVariable(name);
    }
    else if (objectname.equals("edistandard"))
    {
      //edi standard keyword
      return edistandard.getKeyword(name);
    }
    else if (objectname.equals("sender") && auditrecord!=null && auditrecord.transsender!=null)
    {
      // Concatenation with "" turns a null result into the text "null", so the null check below
      // never applies.
      String ss = "" + auditrecord.transsender.getVariable(name);
      if (ss==null)
      {
        ss = "";
      }
      return ss;
    }
    else if (objectname.equals("receiver") && auditrecord!=null && auditrecord.transreceiver!=null)
    {
      String ss = "" + auditrecord.transreceiver.getVariable(name);
      if (ss==null)
      {
        ss = "";
      }
      return ss;
    }
    else if (objectname.equals("network") && auditrecord!=null && auditrecord.transnetwork!=null)
    {
      String ss = "" + auditrecord.transnetwork.getVariable(name);
      if (ss==null)
      {
        ss = "";
      }
      return ss;
    }
    else if (objectname.equals("intchg") && auditrecord!=null && auditrecord.transintchg!=null)
    {
      String ss = "" + auditrecord.transintchg.getVariable(name);
      if (ss==null)
      {
        ss = "";
      }
      return ss;
    }
    else if (objectname.equals("intchgtype") && auditrecord!=null &&
             auditrecord.transintchg!=null && auditrecord.transintchg.getParentType()!=null)
    {
      String ss = "" + auditrecord.transintchg.getParentType().getVariable(name);
      if (ss==null)
      {
        ss = "";
      }
      return ss;
    }
  }
  return returnvalue;
}



/**
 * Runs the given mappings in order, as map() calls with normalelementmapping false; counters are
 * raised even when the vector is null or empty. Returns 0, or the first error code the rules do
 * not allow to continue past.
 */
public int mapBetweenSegments(String segtag,
                          EdiMessageStructureItem mstrucitem,
                          int messagestructureindex,
                          Vector mappings)
{
    int returnvalue = 0;
    totals.mapbetweensegmentcount++;
    totals.mappingcount++;
    if (mappings == null)
    {
        return 0;
    }
    if (mappings.size() < 1)
    {
        return 0;
    }

    int z = mappings.size();
    logging.Log(7, 0, "JCCORE", 0, 0, 428, "EDI translation: map between segments", "between segment mappings (CALLBACK):" + z, null);
    EdiMapping mapping = null;
    for (int i = 0;i < z;i++)
    {
        mapping = (EdiMapping)mappings.elementAt(i);
        // Only the two parser exceptions become -662 here; an IllegalArgumentException from map()
        // is not caught and goes to this method's caller.
        try
        {
            returnvalue = map(segtag, mstrucitem, mapping,false);
        }
        catch (NoSuchMethodException ee)
        {
            returnvalue = -662;
            logging.Log(3,0,"JCCORE",181,18,428,"EDI translation: map between segments",
            " ERROR (processing stopped !) during edi-mapping (BETWEEN SEGMENT): NoSuchMethodException:" + ee.getMessage(),ee);
        }
        catch (ClassNotFoundException eee)
        {
            returnvalue = -662;
            logging.Log(3,0,"JCCORE",181,17,428,"EDI translation: map between segments",
            " ERROR (processing stopped !) during edi-mapping (BETWEEN SEGMENT): ClassNotFoundException:" + eee.getMessage(),eee);
        }
        if (returnvalue != 0)
        {
            if (edimappingrules.continueMappingOnError(returnvalue)==false)
            {
                logging.Log(3,0,"JCCORE",181,657,428,"EDI translation: map between segments",
                " ERROR (processing stopped !) during edi-mapping (BETWEEN SEGMENT)",null);
                return returnvalue;
            }
            else
            {
                logging.Log(4,0,"JCCORE",181,657,428,"EDI translation: map between segments",
                " Warning (processing continues !) during edi-mapping (BETWEEN SEGMENT)",null);
            }
        }
    }

    return returnvalue;
} //end of :: public int mapBetweenSegments(...


    /**
     * Return reference obj to the mappingset
     */
    public Object getMappingSet()
    {
        EdiMappingSet returnvalue = null;

        returnvalue = edimappingset;
        return returnvalue;
    }

/**
 * Called when the cursor in the message structure moved; logs the new position.
 */
public void cursorMoved(int newindex,String segtagtryingtofind,EdiMessageStructureItem struc,boolean found)
{
    // Log only: found reports the segment's index in the structure, otherwise the index the cursor
    // moved to.
    if (found)
    {
      logging.Log(
              7,0,"JCCORE",0,0,429,"EDI translation: cursor moved","Cursor: segment '" + segtagtryingtofind + "' found on index:" + newindex,null);
    }
    else
    {
      logging.Log(7,0,"JCCORE",0,0,429,"EDI translation: cursor moved","Cursor: cursor for segment '" + segtagtryingtofind + "' moved to index:" + newindex,null);
    }
}

    /**
     * Called by the ExpressionParser to get the value of a variable.
     */
    public Object getExternalVariable(String name,Logging log)
    {
        Object returnvalue = null;

        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","ExpressionParser wants variable:" + name,null);
        // Parser variables are resolved exactly as getVariable() resolves them.
        returnvalue = getVariable(name);

        return returnvalue;
    }

    public void joinFunctionRegistry(FunctionRegistry reg,Logging log)
    {
        // getMethods() lists public methods including inherited ones, so every public method named
        // with the prefix is registered, bound to this instance.
        Method mymethods[] = this.getClass().getMethods();
        if (mymethods != null && mymethods.length > 0)
        {
            for (int j = 0;j < mymethods.length;j++)
            {
                if (mymethods[j].getName().startsWith(REFLECT_PREFIX))
                {
                    reg.registerFunction(mymethods[j].getName().substring(REFLECT_PREFIX.length()),
                               this.getClass().getName(),
                               true,
                               this,
                               mymethods[j].getName());
                }
            }
        }
    }

    ////// ---------------- extended library   ---------------- ///////////
    public void EXT_map(String dbdefname,String tablename,String columnname,String mapvalue)
    {
        // Writes mapvalue as a string field to dbdef.table.column; both a failed dbdef lookup and
        // a failed write set temperror to -668 so map() returns -669.
        int resultcode = 0;
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Trying to map to:" + dbdefname + "." + tablename + "." + columnname + " ,value=" + mapvalue,null);
        // Makes this dbdef current, which also changes the target of EXT_flush() and the
        // current-dbdef path of EXT_sqlcommit().
        resultcode = getDbDef(dbdefname);
        if (resultcode != 0)
        {
            temperror = -668;
            logging.Log(3,0,"JCCORE",181,658,430,
            "EDI translation: Expressable methods","ERROR cannot get dbdef for mapping:" + dbdefname + "." + tablename + "." + columnname + " ,value=" + mapvalue,null);
            return;
        }
        JField fieldtomapfrom = new JField();
        fieldtomapfrom.setRoughData(mapvalue);
        fieldtomapfrom.setRoughDataNature(1);
        fieldtomapfrom.setRoughDataType(1);
        // The value is stored as internal type 1, a string, whatever text it holds.
        fieldtomapfrom.setInternalData(1, 0, 0L, 0.0, mapvalue, "");

        if (linkeddbdef != null && currentdbdef.getName().equals(firstmappeddbdefname))
        {
          resultcode = currentdbdef.transrecordbuffer.write(tablename,columnname,false,fieldtomapfrom,logging,0,currentdbdef.transfile,currentdbdef,linkedmappingset,linkeddbdef);
        }
        else
        {
          resultcode = currentdbdef.transrecordbuffer.write(tablename,columnname,false,fieldtomapfrom,logging,0,currentdbdef.transfile,currentdbdef,linkedmappingset,null);
        }

        if (resultcode != 0)
        {
            temperror = -668;
            logging.Log(3,0,"JCCORE",181,658,430,
            "EDI translation: Expressable methods","ERROR writing data for mapping:" + dbdefname + "." + tablename + "." + columnname + " ,value=" + mapvalue + ",error=" + resultcode,null);
            return;
        }
    }
    public String EXT_getvar(String vname)
    {
        // Returns the value as a string via the parser's wrapper conversion. An unset plain
        // variable yields "", while unknown dotted names and unconvertible values yield null.
        String returnvalue = null;

        String s = vname.trim().toLowerCase();
        Object tempobj = null;
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Trying to get variable:" + vname,null);
        tempobj = getVariable(s);
        if (tempobj == null)
        {
            return null;
        }
        try
        {
            return ExpressionParser.getWrapperValueAsString(tempobj);
        }
        catch (IllegalArgumentException ee)
        {
            return null;
        }
    }

    public Object EXT_getvariant(String vname) throws IllegalArgumentException
    {
        // Returns the raw object, without string conversion.
        String returnvalue = null;

        String s = vname.trim().toLowerCase();
        Object tempobj = null;
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Trying to get variable (variant):" + vname,null);
            tempobj = getVariable(s);
        if (tempobj == null)
        {
            return null;
        }
        return tempobj;


    }

    public void EXT_storevariant(String vname,Object value)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Trying to store variable (variant):" + vname + ":" + value,null);
        storeVariable(vname,value);
    }

    public String EXT_getelement(Number level1,Number level2)
    {
        // Searches the current segment's converted fields for the first one at (level1, level2)
        // and returns its rough text; for example getelement(2,1) reads component 1 of the second
        // element, and "" means no match.
        String returnvalue = "";

        int l1 = level1.intValue();
        int l2 = level2.intValue();
        int fieldcount = inputfieldlist.length;

        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Trying to get element on levels:" + l1 + "," +  l2,null);
        for (int i=0;i<fieldcount;i++)
        {
            if (inputfieldlist[i].level1 == l1)
            {
                if (inputfieldlist[i].level2 == l2)
                {
                    returnvalue = inputfieldlist[i].getRoughData();
                    if (returnvalue==null)
                    {
                        returnvalue = "";
                    }
                    return returnvalue;
                }
            }
        }
        return returnvalue;
    }

    public void EXT_store(String vname,String value)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Storing variable:" + vname + ", value=" + value,null);
        // Stores the object as given; the storeint, storelong and storefloat variants keep
        // whatever Number the parser passes, with no narrowing.
        storeVariable(vname,value);
    }
    public void EXT_storeint(String vname,Number value)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Storing variable:" + vname + ", value=" + value.toString(),null);
        storeVariable(vname,value);
    }
    public void EXT_storelong(String vname,Number value)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Storing variable:" + vname + ", value=" + value.toString(),null);
        storeVariable(vname,value);
    }
    public void EXT_storefloat(String vname,Number value)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Storing variable:" + vname + ", value=" + value.toString(),null);
        storeVariable(vname,value);
    }
    public void EXT_storebool(String vname,Boolean value)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Storing variable:" + vname + ", value=" + value.toString(),null);
        storeVariable(vname,value);
    }
    public void EXT_storekeyword(String vname,String value)
    {
        //does nothing
    }
    public Integer EXT_runcommand(String command,String args,Boolean waitfor)
    {
        Integer returnvalue = null;
        // Command and arguments are joined with one space; the external command's result code is
        // returned.
        String c = command + " " + args;
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Launching external command:" + c,null);
        int i = FileTools.runExternalCommand(c,waitfor.booleanValue(),true);
        return new Integer(i);
    }
    public void EXT_log(String message)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods",message,null);
    }
    public Integer EXT_hash(String value)
    {
        // Returns String.hashCode(); for example "a" gives 97, and null gives 0.
        Integer returnvalue = null;
        if (value==null)
        {
            return new Integer(0);
        }
        returnvalue = new Integer(value.hashCode());
        return returnvalue;
    }
    public String EXT_stringreplace(String source,String replacethis,String replaceby)
    {
        // Returns null when any argument is null.
        String returnvalue = null;
        if (source==null || replacethis==null || replaceby==null)
        {
            return returnvalue;
        }
        return StringTools.StringReplace(source,replacethis,replaceby);
    }
    public String EXT_stringfilter(String source,String filter)
    {
        String returnvalue = null;
        if (source==null || filter==null)
        {
            return returnvalue;
        }
        return StringTools.StringFilter(source,filter);
    }
    public String EXT_stringpad(String source,String padchar,Number totallength,Number padleftorpadright)
    {
        // padleftorpadright 1 pads left, 2 pads right, and any other value or a length below 1
        // returns source unchanged; for example ("7","0",3,1) pads to "007" through
        // StringTools.padLeft.
        String returnvalue = null;

        int totlength = totallength.intValue();
        int leftright = padleftorpadright.intValue();

        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Padding String:" + source,null);

        if (totlength < 1)
        {
            return source;
        }
        if (leftright==1)
        {
            return StringTools.padLeft(source,padchar,totlength);
        }
        else if (leftright==2)
        {
            return StringTools.padRight(source,padchar,totlength);
        }
        return source;
    }

    public void EXT_seterror(String errormessage,Boolean stopimmediately)
    {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","setting USER ERROR:" + errormessage,null);
        // Sets -78 so the running expression ends with map() returning -669.
        temperror = -78;
    }
    public void EXT_flush(Number i)
    {
        // Flushes only the current dbdef, with the mirror dbdef when it is firstmappeddbdefname;
        // nothing happens when no dbdef is current.
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","flushing buffer to disk",null);
        if (currentdbdef != null)
        {

          if (linkeddbdef != null && currentdbdef.getName().equals(firstmappeddbdefname))
          {
            currentdbdef.transrecordbuffer.flushCompleteBuffer(currentdbdef.transfile,currentdbdef,logging,linkedmappingset,linkeddbdef);
          }
          else
          {
            currentdbdef.transrecordbuffer.flushCompleteBuffer(currentdbdef.transfile,currentdbdef,logging,linkedmappingset,null);
          }
        }
    }
    public void EXT_clearvar(Number i)
    {
        // All user variables are dropped by replacing the table.
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Clearing user variables !",null);
        if (uservariables != null)
        {
            uservariables = new Hashtable();
        }
    }

  /**
   * Lookup value in conversiontablename. The conversiontable is cached after the first load.
   *
   * @param conversiontablename
   * @param lookupvalue
   * @param defaultvalue
   * @param p_actiontype when the lookup fails: 2 returns the lookupvalue, 3 returns the defaultvalue,
   * otherwise an error is set.
   * @return the lookupvalue if found in the conversiontable
   */
  public String EXT_convert(String conversiontablename,
                            String lookupvalue,
                            String defaultvalue,
                            Number p_actiontype)
  {
  // Action 2 returns the lookup value on a failed lookup, 3 returns defaultvalue, and any other
  // value sets temperror -671 and returns "". For example convert("T1","X","D",3) returns "D" when
  // "X" is not in table T1.
  String returnvalue = "";
  int actiontype = p_actiontype.intValue();

  logging.Log(7,
              0,
              "JCCORE",
              0,
              0,
430,
"EDI translation: Expressable methods",
"Convert:" + conversiontablename + "," + lookupvalue + "," + defaultvalue + "," + p_actiontype.intValue(),
null);

  LookupValue lv = new LookupValue();
  lv.setConversionTable(conversiontablename);
  lv.setDefaultValueWhenConvertFails("");
  lv.generateErrorWhenConvertFails(true);
  lv.setToInputWhenConvertFails(false);

  switch (actiontype)
  {
    case 2:
      lv.generateErrorWhenConvertFails(false);
      lv.setToInputWhenConvertFails(true);
      break;

    case 3:
      lv.generateErrorWhenConvertFails(false);
      lv.setToInputWhenConvertFails(false);
      lv.setDefaultValueWhenConvertFails(defaultvalue);
      break;

    default:
      break;
  }

  Object xxobj = null;
  try
  {
    xxobj = doConvert(lv,lookupvalue);
  }
  catch (IOException e)
  {
    logging.Log(3,
                0,
                "JCCORE",
                181,
                652,
430,
"EDI translation: Expressable methods",
" ERROR: LookupValue : " + e.getMessage(),
e);
      if (lv.generateErrorWhenConvertFails()==true)
      {
        logging.Log(3, 0, "JCCORE", 181, 652, 430,
                    "EDI translation: Expressable methods",
                    " ERROR: LookupValue not found: " + lookupvalue,null);
        temperror = -671;
        return "";
      }
    if (lv.isSetToInputWhenConvertFails()==true)
    {
      xxobj = lookupvalue;
    }
    else
    {
      xxobj = "" + lv.getDefaultValueWhenConvertFails();
    }
  }

  returnvalue = "" + xxobj;

  logging.Log(7,
              0,
              "JCCORE",
              0,
              0,
430,
"EDI translation: Expressable methods",
"Convert:" + returnvalue,
null);


  return returnvalue;
  } // end of   public String EXT_convert(String conversiontablename,

    public void EXT_sqlcommit(String dbdefname)
    {
        // Commits on the current dbdef or on a cached one; -605 when the dbdef is not open and
        // -1505 when the commit fails, both reported through temperror.
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Committing transaction for dbdef:" + dbdefname,null);
        DbDef db = null;
        if (currentdbdef!=null && currentdbdef.getName().equals(dbdefname))
        {
             db = currentdbdef;
        }
        else
        {
            Object obj = dbdefs.get(dbdefname);
            if (obj == null)
            {
                logging.Log(3,
                            0,
                            "JCCORE",
                            181,
                            682,
430,
"EDI translation: Expressable methods",
"ERROR: could not find dbdef or dbdef not open :" + dbdefname,
null);
                temperror = -605;
                return;
            }
            db = (DbDef)obj;
        }
        if (db.transrecordbuffer == null)
        {
            logging.Log(3, 0, "JCCORE", 181, 682, 430, "EDI translation: Expressable methods", "ERROR: could not find dbdef or dbdef not open (recordbuffer null) :" + dbdefname,null);
            temperror = -605;
            return;
        }
        int i = db.transrecordbuffer.commitRDBMS(logging);
        if (i != 0)
        {
             logging.Log(3, 0, "JCCORE", 181, 401, 430, "EDI translation: Expressable methods", "ERROR: could not commit :" + dbdefname,null);
             temperror = -1505;
             return;
        }
    }

    public void EXT_sqlrollback(String dbdefname)
    {
        // Same lookup as the commit; a failed rollback sets temperror -1504.
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Rollback transaction for dbdef:" + dbdefname,null);
        DbDef db = null;
        if (currentdbdef!=null && currentdbdef.getName().equals(dbdefname))
        {
             db = currentdbdef;
        }
        else
        {
            Object obj = dbdefs.get(dbdefname);
            if (obj == null)
            {
                logging.Log(3,
                            0,
                            "JCCORE",
                            181,
                            682,
430,
"EDI translation: Expressable methods",
"ERROR: could not find dbdef or dbdef not open :" + dbdefname,
null);
                temperror = -605;
                return;
            }
            db = (DbDef)obj;
        }
        if (db.transrecordbuffer == null)
        {
            logging.Log(3, 0, "JCCORE", 181, 682, 430, "EDI translation: Expressable methods", "ERROR: could not find dbdef or dbdef not open (recordbuffer null) :" + dbdefname,null);
            temperror = -605;
            return;
        }
        int i = db.transrecordbuffer.rollbackRDBMS(logging);
        if (i != 0)
        {
             logging.Log(3, 0, "JCCORE", 181, 402, 430, "EDI translation: Expressable methods", "ERROR: could not rollback :" + dbdefname,null);
             temperror = -1504;
             return;
        }
    }

    public void EXT_storseg(String varname)
    {
      // Appends a copy of the current segment's tag, name, levels and data to a list created
      // earlier by EXT_setsegmaps(); unknown names and full lists are ignored.
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Storing segmentstruc:" + varname,null);
      if (varname==null)
      {
        return;
      }
      if (varname.trim().equals(""))
      {
        return;
      }
      Object obj = null;
      MapSegmentList seglist = null;
      MapSegmentListItem seglistitem = new MapSegmentListItem();
      obj = usersegmentmaps.get(varname);
      if (obj == null)
      {
        return;
      }
      seglist = (MapSegmentList)obj;
      if (seglist.mylist.size() >= seglist.maxmapcount)
      {
        return;
      }
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Adding segment #" + seglist.mylist.size() + " to:" + varname,null);
      seglistitem.segmenttag = trans_currentsegment.getSegmentTag();
      seglistitem.segmentname = trans_currentsegment.getName();
      seglistitem.elementcount = trans_currentsegment.trans_elementcount;
      // The arrays are copied up to the element count, so later segments do not change the stored
      // item.
      seglistitem.level1 = (int[])StringTools.cloneArray(trans_currentsegment.trans_level1,seglistitem.elementcount);
      seglistitem.level2 = (int[])StringTools.cloneArray(trans_currentsegment.trans_level2,seglistitem.elementcount);
      seglistitem.elements = (String[])StringTools.cloneArray(trans_currentsegment.trans_elementdata,seglistitem.elementcount);
      seglist.mylist.addElement(seglistitem);
    }

    public void EXT_setsegmaps(String varname,String maps,Number maxsegcount)
    {
      // The map string is "level1:level2:dbdef.table.field" entries separated by ';'. For example
      // "2:0:ORD.HDR.REF;3:1:ORD.HDR.DT" sets two maps, element 2 to ORD.HDR.REF and component 1
      // of element 3 to ORD.HDR.DT.
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Storing segment maps for segment:" + varname + ",maps=" + maps,null);
      if (varname==null)
      {
        return;
      }
      if (varname.trim().equals("") || maps==null)
      {
        return;
      }
      if (maps.trim().equals(""))
      {
        return;
      }
      Object obj = null;
      MapSegmentList seglist = null;
      obj = usersegmentmaps.get(varname);
      if (obj == null)
      {
        //create new
        seglist = new MapSegmentList();
        seglist.maxmapcount = maxsegcount.intValue();
        usersegmentmaps.put(varname,seglist);
      }
      else
      {
        //re-use and update attributes
        seglist = (MapSegmentList)obj;
        // For an existing list, maxsegcount 0 clears the collected segments and returns without
        // touching the maps.
        if (maxsegcount.intValue()==0)
        {
          //reset
          seglist.mylist = new Vector();
          return;
        }
        seglist.maxmapcount = maxsegcount.intValue();
      }
      //parse the maps: level1:level2:dbdef.table.field;...
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Setting maps",null);
      int x_level1 = 0;
      int x_level2 = 0;
      String x_dbdefname = "";
      String x_tablename = "";
      String x_fieldname = "";
      String mymaps = new String("" + maps);
      StringTokenizer tok = new StringTokenizer(mymaps,";");
      int mapcount = tok.countTokens();
      if (mapcount < 1)
      {
        return;
      }
      seglist.map_dbdefname = new String[mapcount];
      seglist.map_tablename = new String[mapcount];
      seglist.map_fieldname = new String[mapcount];
      seglist.map_level1 = new int[mapcount];
      seglist.map_level2 = new int[mapcount];
      int i = 0;
      String temps = "";
      int tempi = 0;
      int tempj = 0;
      int mycount = 0;
      while (tok.hasMoreTokens())
      {
        // A space is appended to each token; the field name is taken from after the second dot
        // without trimming, so it keeps that space.
        temps = new String(tok.nextToken() + " ");
        x_level1 = 0;
        x_level2 = 0;
        x_dbdefname = "";
        x_tablename = "";
        x_fieldname = "";
        tempi = temps.indexOf(":");
        if (tempi > 0)
        {
          try
          {
            tempj = temps.indexOf(":",tempi+1);
            if (tempj > tempi+1)
            {
              x_level1 = Integer.parseInt(temps.substring(0,tempi).trim());
              x_level2 = Integer.parseInt(temps.substring(tempi+1,tempj).trim());
              temps = temps.substring(tempj+1);
              //search the dbdef.table.field part
              tempi = temps.indexOf(".");
              if (tempi > 0)
              {
                tempj = temps.indexOf(".",tempi+1);
                if (tempj > tempi+1)
                {
                  x_dbdefname = temps.substring(0,tempi).trim();
                  x_tablename = temps.substring(tempi+1,tempj).trim();
                  x_fieldname = temps.substring(tempj+1);
                  //found !
                  mycount++;
                  // Entries that do not parse leave their slot null and 0, but the slot index i
                  // still advances so each slot matches its token.
                  seglist.map_dbdefname[i] = x_dbdefname;
                  seglist.map_tablename[i] = x_tablename;
                  seglist.map_fieldname[i] = x_fieldname;
                  seglist.map_level1[i] = x_level1;
                  seglist.map_level2[i] = x_level2;
                }
              }
            }
          }
          catch (Exception e)
          {
          }
        }
        i++;
      }
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","" + mycount + " maps were set !",null);
    }

    public String EXT_getsegitem(String varname,Number arrayindex,Number level1,Number level2)
    {
      // Returns the first element of stored segment arrayindex (1-based) at (level1, level2), or
      // "" when the list, index or element does not exist.
      String returnvalue = "";
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Getting segment item ",null);
      if (varname==null)
      {
        return returnvalue;
      }
      if (varname.trim().equals(""))
      {
        return returnvalue;
      }
      Object obj = null;
      MapSegmentList seglist = null;
      MapSegmentListItem seglistitem = null;
      obj = usersegmentmaps.get(varname);
      if (obj == null)
      {
        return returnvalue;
      }
      seglist = (MapSegmentList)obj;
      Vector v = seglist.mylist;
      if (arrayindex.intValue() > v.size())
      {
        return returnvalue;
      }
      if (arrayindex.intValue() < 1)
      {
        return returnvalue;
      }
      obj = v.elementAt(arrayindex.intValue()-1);
      if (obj == null)
      {
        return returnvalue;
      }
      seglistitem = (MapSegmentListItem)obj;
      if (seglistitem.elementcount < 1)
      {
        return returnvalue;
      }
      for (int i=0;i<seglistitem.elementcount;i++)
      {
        if (seglistitem.level1[i] == level1.intValue())
        {
          if (seglistitem.level2[i] == level2.intValue())
          {
            returnvalue = seglistitem.elements[i];
            break;
          }
        }
      }
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","returning segmentitem:" + returnvalue,null);
      return returnvalue;
    }

    public Integer EXT_getsegsegcount(String varname)
    {
      // Number of segments stored under the name, or 0 when the list is unknown.
      int returnvalue = 0;
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Getting contained segments count ",null);
      if (varname==null)
      {
        return new Integer(returnvalue);
      }
      if (varname.trim().equals(""))
      {
        return new Integer(returnvalue);
      }
      Object obj = null;
      MapSegmentList seglist = null;
      MapSegmentListItem seglistitem = null;
      obj = usersegmentmaps.get(varname);
      if (obj == null)
      {
        return new Integer(returnvalue);
      }
      seglist = (MapSegmentList)obj;
      Vector v = seglist.mylist;
      returnvalue = v.size();
      logging.Log(7,
                  0,
                  "JCCORE",
                  0,
                  0,
430,
"EDI translation: Expressable methods",
"contained segments count: " +returnvalue,
null);
      return new Integer(returnvalue);
    }

    public String EXT_gettoken(String p_data,String p_delimiter,Number p_tokencount)
    {
      String s = "";
      // Token extraction is delegated to StringTools.gettoken.
      s = StringTools.gettoken(p_data,p_delimiter,p_tokencount.intValue());
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Found token:" + s,null);
      return s;
    }

    public void EXT_dosegmaps(String varname,Number maxloop,Number segindex)
    {
      // segindex above 0 maps only that stored segment (1-based); 0 or less maps all, up to
      // maxloop segments. Each non-empty element is written through the first map with the same
      // levels, after which the search for that element stops.
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Looping segment maps",null);
      if (varname==null)
      {
        return;
      }
      if (varname.trim().equals(""))
      {
        return;
      }
      Object obj = null;
      MapSegmentList seglist = null;
      MapSegmentListItem seglistitem = null;
      obj = usersegmentmaps.get(varname);
      Vector segmentstomap = new Vector();
      if (obj == null)
      {
        return;
      }
      seglist = (MapSegmentList)obj;
      Vector v = seglist.mylist;
      if (segindex.intValue() > 0)
      {
        //only do one (1-based index)
        if (segindex.intValue() > v.size())
        {
          return;
        }
        obj = v.elementAt(segindex.intValue()-1);
        if (obj == null)
        {
          return;
        }
        segmentstomap.addElement(obj);
      }
      else
      {
        //do all
        for (int i=0;i<v.size();i++)
        {
          obj = v.elementAt(i);
          if (obj != null)
          {
            segmentstomap.addElement(obj);
          }
        }
      }
      int fieldsmapped = 0;
      int resultcode = 0;
      JField fieldtomapfrom = new JField();
      for (int i=0;i<segmentstomap.size() && i<maxloop.intValue();i++)
      {
        obj = segmentstomap.elementAt(i);
        seglistitem = (MapSegmentListItem)obj;
        if (seglistitem.elementcount >= 1)
        {
          for (int j=0;j<seglistitem.elementcount;j++)
          {
            if (!seglistitem.elements[j].trim().equals(""))
            {
              for (int k=0;k<seglist.map_level1.length;k++)
              {
                if (seglistitem.level1[j] == seglist.map_level1[k])
                {
                  if (seglistitem.level2[j] == seglist.map_level2[k])
                  {
                    //valid map
                    if (!seglist.map_dbdefname[k].trim().equals(""))
                    {
                      if (!seglist.map_tablename[k].trim().equals(""))
                      {
                        if (!seglist.map_fieldname[k].trim().equals(""))
                        {
                          fieldsmapped++;

                          //map
                          resultcode = getDbDef(seglist.map_dbdefname[k]);
                          if (resultcode != 0)
                          {
                            // Stops at the first failure with temperror -668; fields already
                            // written stay written.
                            temperror = -668;
                            logging.Log(3,0,"JCCORE",181,658,430,
                            "EDI translation: Expressable methods","ERROR cannot get dbdef for mapping:" + seglist.map_dbdefname[k] + "." + seglist.map_tablename[k] +
                            "." + seglist.map_fieldname[k] + " ,value=" + seglistitem.elements[j],null);
                            return;
                          }
                          fieldtomapfrom = new JField();
                          fieldtomapfrom.setRoughData(seglistitem.elements[j]);
                          fieldtomapfrom.setRoughDataNature(1);
                          fieldtomapfrom.setRoughDataType(1);
                          fieldtomapfrom.setInternalData(1, 0, 0L, 0.0, seglistitem.elements[j], "");

                          if (linkeddbdef != null && currentdbdef.getName().equals(firstmappeddbdefname))
                          {
                            resultcode = currentdbdef.transrecordbuffer.write(seglist.map_tablename[k],seglist.map_fieldname[k],false,fieldtomapfrom,logging,0,currentdbdef.transfile,currentdbdef,linkedmappingset,linkeddbdef);
                          }
                          else
                          {
                            resultcode = currentdbdef.transrecordbuffer.write(seglist.map_tablename[k],seglist.map_fieldname[k],false,fieldtomapfrom,logging,0,currentdbdef.transfile,currentdbdef,linkedmappingset,null);
                          }

                          if (resultcode != 0)
                          {
                            temperror = -668;
                            logging.Log(3,0,"JCCORE",181,658,430,
                            "EDI translation: Expressable methods","ERROR writing data for mapping:" + seglist.map_dbdefname[k] + "." + seglist.map_tablename[k] +
                            "." + seglist.map_fieldname[k] + " ,value=" + seglistitem.elements[j] + ",error=" + resultcode,null);
                            return;
                          }
                        }
                      }
                    }
                    break;
                  }
                }
              }
            }
          }
        }
      }
      //done
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Segment-contained Fields mapped:" + fieldsmapped,null);
    }

    public void EXT_setaudit(String fieldname,String value)
    {
      // Sets the field both centrally through JCJobRunner and on the local audit record; an error
      // is only logged and does not touch temperror.
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Setting audit field " + fieldname + " to:" + value,null);
      if (fieldname==null)
      {
        return;
      }
      if (fieldname.trim().equals("") || value==null)
      {
        return;
      }
      if (auditrecord==null)
      {
        return;
      }
      try
      {
        JCJobRunner.setAuditValue(cmd, new Integer(auditrecord.getAuditno()), fieldname, value);
        AuditRecord.setAttribute(auditrecord,fieldname,value);
      }
      catch (Exception e)
      {
        logging.Log(3,
                    0,
                    "JCCORE",
                    123,
                    180,
430,
"EDI translation: Expressable methods",
"ERROR setting auditrecord value:" + auditrecord.getName() + ":" + e.getClass().getName() + ":" + e.getMessage(),
null);
      }
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","audit field set",null);
    }

    /**
     * Loads and caches the named conversion table, attaches its database dbdef when the table uses
     * one, and returns the value found for the key's string form; every failure, including a
     * missing value, is thrown as IOException for the callers to handle.
     */
    private Object doConvert(LookupValue lv,Object keyvalue) throws IOException
    {
      Object returnvalue = new String("");
      ConversionTable xtable = null;
      String xname = "";
      Object obj = null;
      Vector vvv = null;
      DbDefDatabase dbdefdb = null;
      boolean convtablewaspresent = false;
      int tempi = 0;
      if (lv==null || lv.getConversionTable()==null || lv.getConversionTable().trim().length()<1)
      {
        throw new IOException("EdiTranslation.doConvert: ERROR: Lookup failed; missing parameter: conversiontablename ");
      }
      xname = lv.getConversionTable().trim();
      // Tables are cached per run, keyed by trimmed name.
      obj = conversiontables.get(xname);
      if (obj == null)
      {
        //need a conversiontable from database
        if (cmd==null)
        {
          throw new IOException("EdiTranslation.doConvert: ERROR: Lookup failed; missing parameter (objectgetter)");
        }
        Vector objectnames = new Vector(1);
        objectnames.addElement(xname);

        ObjectInfo rp = new ObjectInfo( (EdiTranslation.classConversionTable == null ? EdiTranslation.classConversionTable = EdiTranslation.classForName("be.obvovik.jc.core.ConversionTable") : EdiTranslation.classConversionTable),
                                       jobrunprms.datasetname,
                                       "",
                                       jobrunprms.dbdaemonbindurl);
        vvv = cmd.getDBObjects(jobrunprms.jobdaemon,
                               objectnames,
                               rp,
                               jobrunprms.session,
                               9,
                               "EdiConstruct",
                               true);
        if (vvv==null || vvv.size() != 1 || vvv.elementAt(0) == null)
        {
          throw new IOException("EdiTranslation.doConvert: ERROR: Lookup failed; ConversionTable not found: " + xname);
        }

        obj = vvv.elementAt(0);
        xtable = (ConversionTable)obj;
        conversiontables.put(xname, xtable);
      }
      else
      {
        //convtable is cached
        convtablewaspresent = true;
        xtable = (ConversionTable)obj;
      }
      //check if the conversion table must be loaded from a database
      if (xtable.useRDBMS()==true)
      {
        xname = xtable.getRDBMS();
        if (xname==null || xname.trim().length()<1)
        {
          throw new IOException("EdiTranslation.doConvert: ERROR: Lookup failed; missing parameter: dbdefname in conversiontable:" + xtable.getName());
        }
        obj = dbdefs.get(xname);
        if (obj == null)
        {
          //need a dbdefdb from database
          if (cmd==null)
          {
            throw new IOException("EdiTranslation.doConvert: ERROR: Lookup failed; missing parameter (objectgetter)");
          }
          Vector objectnames = new Vector(1);
          objectnames.addElement(xname);

          ObjectInfo rp = new ObjectInfo( (EdiTranslation.classDbDef == null ? EdiTranslation.classDbDef = EdiTranslation.classForName("be.obvovik.jc.core.DbDef") : EdiTranslation.classDbDef),
                                         jobrunprms.datasetname,
                                         "",
                                         jobrunprms.dbdaemonbindurl);
          vvv = cmd.getDBObjects(jobrunprms.jobdaemon ,
                               objectnames,rp,
                               jobrunprms.session, 9,
                               "EdiConstruct",
                               true);
          if (vvv == null || vvv.size() != 1 || vvv.elementAt(0)== null)
          {
            throw new IOException("EdiTranslation.doConvert: ERROR:682 Lookup failed; dbdef not found: " + xname);
          }
          obj = vvv.elementAt(0);
          dbdefdb = (DbDefDatabase)obj;
          dbdefs.put(xname, dbdefdb);
          obj = dbdefdb;
        }
        else
        {
          dbdefdb = (DbDefDatabase)obj;
        }
        xtable.setDbDefDatabase(dbdefdb);
      }
      String tmpname = xtable.getMRTFileName();
      if (tmpname!=null && tmpname.trim().length()>0)
      {
        // A file name containing "%" is passed through the job runner's keyword substitution when
        // a job is set, and the result is written back into the table.
        if (tmpname.indexOf("%")>=0)
        {
          if (jobrunprms.jcjob != null)
          {
            tmpname = jobrunner.substituteKeywords(tmpname,0);
            xtable.setMRTFileName(tmpname);
          }
        }
      }
      // Called on every lookup, including lookups on a cached table.
      tempi = xtable.loadConversionTable(logging,false,tmpname);
      if (tempi != 0)
      {
        throw new IOException("EdiTranslation.doConvert: ERROR: Lookup failed: cannot load conversiontable:error=" + tempi);
      }
      // The key is looked up as text, so 12 and "12" find the same entry.
      returnvalue = xtable.lookupValue(new String("" + keyvalue));
      if (returnvalue == null)
      {
        throw new IOException("EdiTranslation.doConvert: Lookup failed; value not found: " + keyvalue + ", in conversiontable:" + xtable.getName());
      }
      return returnvalue;
    }

    public void EXT_appendtext(String filename,String value)
    {
      // Appends value plus the platform line terminator to the named file; a null or blank name or
      // a null value does nothing.
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Append text to file:" + filename,null);
      if (filename==null)
      {
        return;
      }
      if (filename.trim().equals("") || value==null)
      {
        return;
      }
      String lineterminator = new String(StringTools.getLineTerminator());
      String temps = new String(value + lineterminator);
      boolean tempb = FileTools.appendBytesToFile(filename,temps.getBytes());
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Append text done:" + tempb,null);
    }

    public String EXT_httpurl(String url,String username,String password)
    {
      // "ERROR_2" for an empty URL and "ERROR_1" when the fetch throws or returns null, so
      // expressions can tell these apart from the page text.
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","Launching http url:" + url,null);
      if (url==null)
      {
        return "ERROR_2";
      }
      if (url.trim().equals(""))
      {
        return "ERROR_2";
      }
      String temps = null;
      try
      {
        temps = SimpleHttp.fetchURLAsString(url,username,password);
      } catch (Exception e) {}
      if (temps==null)
      {
        logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","url launch error:",null);
        return "ERROR_1";
      }
      logging.Log(7,0,"JCCORE",0,0,430,"EDI translation: Expressable methods","url launch done:" + temps.length(),null);
      return temps;
    }

    public String getVersion()
    {
      return VERSION;
    }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy class fields
   * can be set inside expressions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
