/*
 * Runs a connect command. It builds a comms input DOM, applies the command's stylesheet to it with
 * DomEngine, and answers the stylesheet's liaison calls: keywords, conversion tables, audit
 * inserts, message storage, file splits and counter increments. runCmd opens a per-session trace
 * log and calls connect. connect builds either one DOM (from an empty document, an input XML file
 * or a file mask) or one DOM per audit of the job's list, and passes each to connect2. The liaison
 * calls share instance state with connect2: currentrecord, the pending message queues, the
 * community tables, the conversion table cache and tmperror, which connect2 reads after the
 * transform.
 */
package be.obvovik.jc.core;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.client.ClientTrackerCfg;
import be.obvovik.comms.client.ClientTrackerInterface;
import be.obvovik.comms.client.CommsClientCfg;
import be.obvovik.comms.client.SimpleClientXMLTracker;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.comms.client.XSLTPluginBaseCfg;
import be.obvovik.comms.server.disk.CfgDISKDaemon;
import be.obvovik.comms.server.disk.DISKDaemonInterface;
import be.obvovik.comms.server.disk.DISKServer;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.NoTransactionInProgressException;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.docrouter.DocRouterRequest;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.liaison.ExtensionException;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.NullOutputStream;
import be.obvovik.tools.OptimizedZipTools;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.rmi.Naming;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RunnerCmdConnect extends XSLTPluginBase implements RunnerCmdInterface, LiaisonCallingProgram {
  public static final String VERSION = "1.1.000 (04/04/2008)";
  /**
   * Set in runCmd from the dataset's remote trace setting and normalized into directory form. It
   * is then joined directly with tracefile to name the log file of this run.
   */
  private transient String dir_trace = null;//directory of tracefiles
  /**
   * Set in connect from the dataset's remote tmp setting. connect2 writes the input DOM dumps and
   * the transform output here, and uses it as the default persist directory for streams.
   */
  private transient String dir_tmp = null;//directory where we can unpersist
  /**
   * Random value from SecurityProvider.nextRandom, drawn once per runCmd. It appears in the trace
   * file name, in the cmd_sessionid job variable, and in the default dump and output file names of
   * connect2.
   */
  private transient long sessionid = 0;//will be used for trace
  /**
   * Also stamped onto audits as networksessionid and traceid3 by initializeAudit and auditcommit,
   * and onto new audits by insertaudit. This lets an audit be tied to the log of the run that
   * touched it.
   */
  private transient String tracefile = "";//will remain for duration, to set on audit(s)
  private transient AuditRecord currentrecord = null;//populated if running on network-objects input list
  /**
   * Recomputed by every connect2 call; getOutputFile returns the value from the last call.
   */
  private transient String outputfile = "";//outputfile where xslt writes to (without dir)
  private transient CmdConnect cmd = null;//can change during calling this job
  private transient JCJobRunner jobrunner = null;//handy (for keyword substitute etc from liaisons)
  private transient JobRunPrms jobrunprms = null;//also
  /**
   * Reset to an empty Vector at the start of every connect2, so addmsg only accumulates messages
   * within one transform. commitmsgs clears it after a successful commit only when keepold is set.
   */
  private transient Vector current_msgs = new Vector();//liaison: messages to committ 
  /**
   * Keyed by the name of a MessageRecord carrying the auditno and messageno of an updatemsg call,
   * with the caller's raw parameter table as the value. A second update of the same message
   * replaces the first. It is reset at each connect2.
   */
  private transient Hashtable current_update_msgs = new Hashtable(10);//liaison: messages to updatecommit
  /**
   * Filled only by getCnvTable after a table has loaded, and never emptied. Each table name is
   * therefore fetched and loaded at most once per instance. Failed lookups are not stored, so they
   * are retried on the next call.
   */
  private transient Hashtable conversiontables = new Hashtable(5);//caches conv tables
  /**
   * Null until createDOM builds a non-empty file list. createDOM also copies the same document
   * into the instance returned by getOtherInstance.
   */
  private transient DocumentImpl splittedfilelist = null;//list of splitted files , will be passed back to parent
  /**
   * Set by failing liaison functions, mostly to 127, and overwritten with the result of the
   * variable-to-fixed records function, including 0. connect2 returns it instead of 0 when it is
   * nonzero after the transform. connect2 does not clear it before a run, so a value set during
   * one audit's transform is still seen by the next connect2 of the same instance.
   */
  private transient int tmperror = 0;//return code during processing for some liaisoncmds
  /**
   * The five community tables map an object name to either an empty-string placeholder or, after
   * getDBObjects, the fetched DBObject. connect, addManualCommunity and fillCommunityForAudits
   * each replace them with fresh tables before refilling.
   */
  private transient Hashtable x_senders = new Hashtable(10);
  private transient Hashtable x_receivers = new Hashtable(10);
  private transient Hashtable x_networks = new Hashtable(10);
  private transient Hashtable x_individuals = new Hashtable(10);
  private transient Hashtable x_itypes = new Hashtable(10);
  /**
   * When true, connect commits the job session's transaction at the end of each audit iteration.
   * setIsCommitPerformed(false) leaves each audit's transaction open after its iteration.
   */
  private transient boolean isCommitPerformed = true;
  /**
   * Class objects resolved lazily by loadClass on first use and then reused by every instance.
   * Each use site tests for null and assigns in the same expression.
   */
  static Class auditRecordClass = null;
  static Class messageRecordClass = null;
  static Class conversionTableClass = null;
  static Class dbDefClass = null;
  static Class senderClass = null;
  static Class receiverClass = null;
  static Class networkClass = null;
  static Class interchangeIndividualClass = null;
  static Class interchangeTypeClass = null;
  static Class interchangeCounterClass = null;
  /**runCmd*/
  public int runCmd(CmdAbstract cmd,JCJobRunner jobrunner, Logging p_logging,JobRunPrms p) {
    // Entry point for the job runner. It derives the trace directory and a fresh random session
    // id, builds the trace file name from them, and publishes both as the job variables
    // cmd_sessionid and cmd_tracefile before any work starts. The command must be a CmdConnect
    // because connect receives it through a cast; any other type fails with ClassCastException,
    // and the finally block still runs.
    int returnvalue=0;
    dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
    dir_trace = FileTools.fixDir(dir_trace);
    sessionid=SecurityProvider.nextRandom();
    tracefile = RunnerCmdHelper.getTraceFile("conn",sessionid,"txt",p,cmd);
    jobrunner.jobvars.put("cmd_sessionid",""+sessionid);
    jobrunner.jobvars.put("cmd_tracefile",tracefile);
    // Replaces the inherited logging field with a logger on this run's trace file at the command's
    // log level. Every other method here logs through that field, and the nested split runners
    // receive this.logging, so the whole run writes to one file.
    logging = Logging.getDefault(dir_trace+tracefile,cmd.getLogLevel());
    try {
      returnvalue = connect((CmdConnect)cmd,jobrunner,logging,p);
    }
    finally {
      // Runs whether connect returns or throws, so the trace log's plugin resources are released
      // on every path out of the command.
      logging.closeAllPluginResources();
    }
    return(returnvalue);
  }//run
  /**
  * performs CmdConnect
  */
  private int connect(CmdConnect p_cmd,JCJobRunner p_jobrunner,Logging p_logging,JobRunPrms p_jobrunprms) {
    int returnvalue = 0;
    // The job context is stored in fields first. substituteKeywords, the liaison callbacks and
    // connect2 read these fields rather than parameters, so they must be set before any keyword
    // substitution or transform.
    jobrunner=p_jobrunner;
    jobrunprms = p_jobrunprms;
    cmd=p_cmd;
    dir_tmp = jobrunprms.dprops.getCfgDataset().get__datasetremotetmp();
    // A command without a stylesheet cannot run at all, so it returns -99 before any DOM is built.
    if ( (cmd.getXslFile()==null) || (cmd.getXslFile().length()==0) ) {
      String msg = "ERROR CmdConnect: no xsl file specified";
      logging.Log(3,0,"JCCORE",127,9,346,"CMD Connect connect",msg,null);
      returnvalue = -99;
      return(returnvalue);
    }
    boolean loopaudits = false;
    Document doc = null;
    boolean ok = false;
    long now=0;
    long delta=0;
    // This engine is used only to parse the optional input XML file; connect2 creates its own
    // engine for the transform.
    DomEngine domengine = new DomEngine();
    logging.Log(7,1,"JCCORE",0,0,346,"CMD Connect connect","starting cmdconnect for xsl:"+cmd.getXslFile(),null);
    now=System.currentTimeMillis();
    try {
      // The root element is comms; the non-audit input modes below either add to this document or
      // replace it.
      doc = DomEngine.createNewDocument("comms");
    }
    catch (Exception e) {
      String msg = "ERROR CmdConnect: cannot create dom:exception:"+e.getClass().getName()+":"+e.getMessage();
      logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,e);
      returnvalue = -59;
      return(returnvalue);
    }
    // A non-empty data source label selects the audit loop and ignores the other input modes.
    // Otherwise one mode is used, tested in this order: the empty input DOM flag, then the input
    // XML file, then the list file mask. If none is configured, ok stays false and the command
    // ends with -59.
    if (  (cmd.get__datasourcelabel()!=null) && (cmd.get__datasourcelabel().length()>0) ) {
      loopaudits=true;
    }
    else {
      // addManualCommunity returns true when no community lists are configured, so an empty input
      // DOM with no lists still counts as valid input.
      if (cmd.get__emptyinputdom()==true) {
        ok = addManualCommunity(doc);
      }
      else {
        if ( (cmd.get__inputxmlfile()!=null) && (cmd.get__inputxmlfile().length()>0) ) {
          String fname = cmd.get__inputxmlfile();
          // The file name may contain keywords. Parsing replaces the comms document with the
          // parsed one, and the community objects are then appended to it. Their result is not
          // checked, so a failed community lookup still lets the transform run.
          fname = substituteKeywords(fname);
          FileInputStream fin=null;
          try {
            fin = new FileInputStream(fname);
            // Parser features and the external schema location are applied before the parse;
            // validation follows the command's validateXml flag.
            setDomEngineExtraParams(domengine);
            doc = domengine.convertXml2Dom(fin,cmd.getValidateXml());
            fin.close();
            addManualCommunity(doc);
            ok=true;
          }
          catch (Exception e) {
            // fin is null when the FileInputStream constructor itself failed. The inner catch
            // absorbs the resulting NullPointerException, so the error is still logged and -59
            // returned.
            try { fin.close();  } catch (Exception eee) { }
            String msg = "ERROR CmdConnect: cannot launch connect:cannot convert inputxml to DOM:"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,null);
            returnvalue = -59;
            return(returnvalue);
          }
        }
        else {
          if ( (cmd.getListFileMask()!=null) && (cmd.getListFileMask().length()>0) ) {
            String dir = cmd.getListFileDir();
            String mask = cmd.getListFileMask();
            dir = substituteKeywords(dir);
            mask = substituteKeywords(mask);
            // Here ok comes only from building the file list. As with the input file, the
            // community result does not affect it.
            ok = addFileDom(doc,dir,mask);
            addManualCommunity(doc);
          }
        }
      }
    }
    if (loopaudits==false) {
      if (ok==false) {
        String msg = "ERROR CmdConnect: cannot launch connect:no input dom";
        logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,null);
        returnvalue = -59;
        return(returnvalue);
      }
      // The single-DOM path ends here: there is one transform, and its code is returned directly
      // to runCmd.
      delta=System.currentTimeMillis()-now;
      logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","creating inputdom took:"+delta+" ms.",null);
      returnvalue = connect2(doc);
      logging.Log(7,2,"JCCORE",0,0,346,"CMD Connect connect","cmdconnect for non audits end with code:"+returnvalue,null);
      return(returnvalue);
    }
    else {
      /* we'll loop on audits
       * each audit after the first one runs in its own transaction, with the audit locked
       */
      this.x_senders= new Hashtable(10);
      this.x_receivers= new Hashtable(10);
      this.x_networks = new Hashtable(10);
      this.x_individuals = new Hashtable(10);
      this.x_itypes = new Hashtable(10);
      // The audit list arrives prepared in jobrunprms.datasource. Each element is cast to
      // AuditRecord, so the data source must hold only audits.
      Vector audits = jobrunprms.datasource;
      if ( (audits!=null) && (audits.size()!=0) ) {
        // Transactions opened for later audits are declared over audit and message records. These
        // are the record kinds that the loop and commitmsgs change through jobrunprms.session.
        ObjectInfo[] objecttypes = new ObjectInfo[2];
        objecttypes[0] = new ObjectInfo((auditRecordClass ==null) ? (auditRecordClass =loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass , this.jobrunprms.datasetname,"");
        objecttypes[1] = new ObjectInfo((messageRecordClass ==null) ? (messageRecordClass =loadClass("be.obvovik.jc.core.MessageRecord")):messageRecordClass , this.jobrunprms.datasetname,"");
        logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","looping audits #"+audits.size(),null);
        logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","",null);
        for (int i=0;i<audits.size();i++) {
          // currentrecord is set before the community lookup so a skip message can name the audit.
          // It is not cleared after the loop and keeps pointing at the last audit handled.
          currentrecord = (AuditRecord)audits.elementAt(i);
          // Community objects are looked up for this audit alone, plus the command's fixed lists.
          // A failure sets -59 and skips the audit before any transaction is opened for it, so
          // nothing has to be rolled back.
          try {
            Vector currentv = new Vector();
            currentv.add(currentrecord);
            fillCommunityForAudits(currentv);
          }
          catch (Exception e) {
            returnvalue = -59;
            String msg = "ERROR CmdConnect ("+returnvalue+") :cannot get community objects for audit "+currentrecord.get__auditno()+" (skipping):"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,null);
            continue;
          }
          // The first audit runs inside whatever transaction the job already has open on the
          // session. Every later audit opens its own, because the previous iteration committed. If
          // opening fails, the audit is skipped after printing a stack trace, and the return code
          // is left unchanged.
          if (i!=0) {
            /* start a new transaction */
            try {
              this.jobrunprms.session.starttransaction(objecttypes);
            }
            catch (Exception e) { 
              e.printStackTrace(); 
              continue; 
            }
            // lock this specific record also
            try {
              // The audit is re-read with a lock inside the new transaction. A null result rolls
              // the transaction back and skips the audit. On success currentrecord becomes the
              // locked copy, so setKeyword and auditcommit change that copy. The community tables
              // were still built from the list's copy.
              AuditRecord xrec = JCJobRunner.getAuditWithLock(currentrecord.getAuditno(),this.jobrunprms.datasetname,this.jobrunprms.session);
              if (xrec==null) {
                try { this.jobrunprms.session.stoptransaction(false); } catch (Exception ee) { }
                continue;
              }
              /* set the read currentrecord */ 
              currentrecord = xrec;
            }
            catch (Exception e) {
              logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","skipping audit "+currentrecord.getAuditno()+" ,because of exception:"+e.getMessage(),null);
              try { this.jobrunprms.session.stoptransaction(false); } catch (Exception ee) { }
              continue;
            }
          }
          // run connect
          try {
            // Each audit gets a fresh comms document, so no nodes carry over from the previous
            // audit's input.
            now=System.currentTimeMillis();
            doc = DomEngine.createNewDocument("comms");
            // initializeAudit also empties cmd.newauditvalues, which connect2 later writes to the
            // database. Each audit's write therefore covers only changes made for that audit.
            this.initializeAudit(this.currentrecord);
            // These options are read from the job's audit selection under the command's data
            // source label on every iteration. otheraudits adds the whole audit list, including
            // the current audit, as an otheraudits section. runfirst stops after the first audit
            // processed. ExtractFromZip restores the audit's files from its zip before the DOM is
            // built.
            String includeotheraudits = RunnerCmdAuditSelect.getAuditSelectParam("otheraudits",cmd.getDataSourceLabel(),this.jobrunprms.jcjob);
            String runfirst = RunnerCmdAuditSelect.getAuditSelectParam("runfirst",cmd.getDataSourceLabel(),this.jobrunprms.jcjob);
            String extractfromzip = RunnerCmdAuditSelect.getAuditSelectParam("ExtractFromZip",cmd.getDataSourceLabel(),this.jobrunprms.jcjob);
            if ( extractfromzip != null && extractfromzip.equalsIgnoreCase("true") ) {
              try {
                logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","Extracting audittrail from zipfile ....",null);
                extractFromZip(this.currentrecord);
              }
              catch (IOException e) {
                // A zip extraction failure is only logged; the audit is still processed with
                // whatever files are present.
                logging.Log(3,0,"JCCORE",109,22,241,"CMD dommapper: get interchanges","ERROR DOMMapper : cannot extract from Zipfile :exception:"+ e.getClass().getName()+":"+e.getMessage(),e);
              }
            }
            if ( (includeotheraudits!=null) && (includeotheraudits.equalsIgnoreCase("true")) ) {
              this.createInputDomForAudit(doc,this.currentrecord,audits);
            }
            else {
              this.createInputDomForAudit(doc,this.currentrecord,null);
            }
            try {
              // runcount holds the 1-based loop position, for example 3 for the third audit in the
              // list, with skipped audits counted. A failure to add it is ignored.
              DOMTools.addSimpleTag(doc,"runcount",new String(""+(i+1)));
            }
            catch (Exception ee) {}
            delta=System.currentTimeMillis()-now;
            logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","creating inputdom for audit "+this.currentrecord.getAuditno()+" , took:"+delta+" ms.",null);
            int exitcode = this.connect2(doc);
            logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","connect for auditno ["+this.currentrecord.getAuditno()+"] finished with code :"+exitcode,null);
            // The first nonzero connect2 code is kept and later ones are ignored: codes 0, -58,
            // 127 give -58. The -59 set by the catch blocks in this loop overwrites the code
            // unconditionally.
            if (exitcode != 0 && returnvalue == 0) returnvalue = exitcode;
            //check for job-stop
            if (this.jobrunprms.jobdaemon.jobContinue(this.jobrunprms.jobname,this.jobrunprms.sessionid)==false) {
              logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect","Job stop requested form cmdconnect - break auditloop",null);
              returnvalue = - 73;
              break;
            }
            // runfirst ends the loop after the first audit that reaches this point, also without
            // running the commit step below.
            if ( (runfirst!=null) && (runfirst.equalsIgnoreCase("true")) ) {
              logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","stopping after first audit 'runfirst' was true:"+exitcode,null);
              break;
            }
          }
          catch (Exception e) {
            // Any failure while building the DOM, initializing the audit or running the transform
            // sets -59, replacing an earlier code. The loop then still commits this audit's
            // transaction.
            String msg = "ERROR CmdConnect: cannot create dom:exception / init audit / launch connect for audit:"+this.currentrecord.getAuditno()+":"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,e);
            returnvalue = -59;
          }
          // commit the transaction of this audit
          if( isCommitPerformed == true ){
        	  try {
        		  this.jobrunprms.session.stoptransaction(true);
        	  }
        	  catch (NoTransactionInProgressException ee) {}
        	  catch (Exception ee) { ee.printStackTrace(); }
          }
          }
        logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","end processing audits for connect with resultcode:"+returnvalue,null);
        return(returnvalue);
      }
      else {
        // An empty or missing audit list is not treated as an error; the command returns 0 without
        // running any transform.
        logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","WARNING: cmdconnect has no input audits",null);
        return(0);
      }
    }//loop audits
  }//connect
  
  
  /**
   * runs the xsl on the given input dom
   */
  private int connect2(Document doc) {
    int returnvalue = 0;
    long now=0;
    long delta=0;
    DomEngine domengine = new DomEngine();
    // Pending message adds and updates start empty for each transform, so commitmsgs only sees
    // what this stylesheet run queued.
    current_msgs = new Vector();
    current_update_msgs = new Hashtable(10);
    /* dump if required  */
    if (cmd.getDumpInputDom()) {
      FileOutputStream ffout = null;
      String inputfile = "cc_inputdom."+jobrunprms.sessionid+"."+sessionid;
      if (currentrecord!=null) {
        inputfile += "."+currentrecord.getAuditno();
      }
      inputfile += ".xml";
      logging.Log(7,1,"JCCORE",0,0,346,"CMD Connect connect","input dom dumped:"+this.dir_tmp+" "+inputfile,null);
      try {
        ffout=new FileOutputStream(new File(this.dir_tmp,inputfile));
        DomEngine.dumpDom(doc,ffout,null,null,1);
        ffout.close();
      }
      catch (Exception e) {
        try { ffout.close(); } catch (Exception ee) {}
      }
    }
    Properties stylesheetparams = null;
    // May be null when a parameter string was given but produced no pairs and there are no extra
    // properties.
    stylesheetparams = getXSLParams(cmd.getXslParams());
    OutputStream fout=null;
    FileInputStream xslfilestream=null;
    String xsl = this.cmd.getXslFile();
    xsl = substituteKeywords(xsl);
    // The default output name is cc_out.<job session>.<session>.txt in dir_tmp; a configured
    // outfile, after keyword substitution, replaces it. When the input DOM is dumped and the
    // current audit number is positive, .<auditno>.xml is appended. For example, cc_out.12.345.txt
    // becomes cc_out.12.345.txt.7.xml for audit 7.
    this.outputfile = "cc_out."+this.jobrunprms.sessionid+"."+this.sessionid+".txt";
    if ( (this.cmd.getOutfile()!=null) && (this.cmd.getOutfile().length()>0) ) {
      this.outputfile = substituteKeywords(this.cmd.getOutfile());
    }
    if ( (this.cmd.get__dumpinputdom()==true) && (currentrecord!=null) && (currentrecord.getAuditno()> 0) ) {
      this.outputfile = this.outputfile +"."+currentrecord.getAuditno()+".xml";
    }
    //setup XSLTPluginCfg and the stream persister
    CommsClientCfg ccfg = new CommsClientCfg();
    XSLTPluginBaseCfg c1 = new XSLTPluginBaseCfg();
    ccfg.set__plugincfg(c1);
    StreamPersisterCfg c2 = new StreamPersisterCfg();
    c2.set__persistdir(this.dir_tmp);
    if ( (cmd.getPersistDir()!=null) && (cmd.getPersistDir().length()>0) ) {
      String persistdir = substituteKeywords(cmd.getPersistDir());
      File persistdfile = new File(persistdir);
      if ( (persistdfile.exists()==true) && (persistdfile.isDirectory()==true)) {
        c2.set__persistdir(persistdir);
      }
    }
    logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","Using persistdir: '"+c2.get__persistdir()+"'",null);
    ccfg.set__streampersistcfg(c2);
    this.setCfg(ccfg);
    StreamPersisterInterface gg = new SimpleStreamPersister();
    gg.setCfg(c2);
    this.setStreamPersister(gg);
    //launch xslt
    try {
      xslfilestream = new FileInputStream(xsl);
      // An outfile of none, in any case, sends the transform output to a NullOutputStream;
      // outputfile still holds the name computed above.
      if( "none".equalsIgnoreCase(cmd.getOutfile())){
    	  fout = new NullOutputStream();
      }	else
    	  fout=new FileOutputStream(new File(this.dir_tmp,this.outputfile));
      String msg = "CmdConnect launching xsltprocessor for xsl:"+xsl+",to:"+this.outputfile;
      logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect",msg,null);
      now=System.currentTimeMillis();
      // This instance, which implements LiaisonCallingProgram, is passed to the engine together
      // with the stylesheet parameters and the trace log.
      domengine.applyXsl2Dom(doc,xslfilestream,fout,null,this,stylesheetparams,null,null,logging,null,null,null);
      xslfilestream.close();
      fout.close();
      delta=System.currentTimeMillis()-now;
      // Liaison functions mostly report failure by setting tmperror rather than throwing. A
      // transform that completes can therefore still make connect2 return their code, such as 127.
      if (this.tmperror!=0) {
        msg = "ERROR encountered: "+this.tmperror+"; xslt processor not ok, took:"+delta+" ms.";
        returnvalue = this.tmperror;
      }
      else {
        msg = "xslt processor ok, took:"+delta+" ms.";
      }
      logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect",msg,null);
    }
    catch (ExceptionDomEngine ez) {
      try { xslfilestream.close(); fout.close(); } catch (Exception ee) {}
      String msg = "ERROR CmdConnect: error launching xsltprocessor on file:"+xsl+":exception2:"+ez.getClass().getName()+":"+ez.getMessage();
      logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,ez);
      // An engine error carrying its own code is returned as that code. The runtime exception kept
      // on this instance and the first-call exception on the instance from getOtherInstance are
      // then cleared. An error with code 0 maps to -58.
      if (ez.getErrorCode()!=0) {
        returnvalue = ez.getErrorCode();
        // reset the runtime error
        this.setRuntimeException(null);
        if (this.getOtherInstance()!=null) {
          this.getOtherInstance().setFirstCallException(null);
        }
      }
      else {
        returnvalue = -58;
      }
    }
    catch (Exception e) {
      try { xslfilestream.close(); fout.close(); } catch (Exception ee) {}
      String msg = "ERROR CmdConnect: error launching xsltprocessor on file:"+xsl+":exception:"+e.getClass().getName()+":"+e.getMessage();
      logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,e);
      returnvalue = -58;
    }
    //update the database with audit values
    try {
      // Runs after every transform, successful or not, and writes the values gathered in
      // cmd.newauditvalues. A failure sets -67 only when no earlier step failed.
      JCJobRunner.updateAuditRecordsToDB(jobrunprms.session,jobrunprms.datasetname,cmd.newauditvalues,jobrunprms,cmd);
    }
    catch (Exception e) {
      String msg = "ERROR CmdConnect: error committing audit data to server exception:"+e.getClass().getName()+":"+e.getMessage();
      logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,e);
      if (returnvalue==0) returnvalue = -67;
    }
    //write tracking info
    if ( (cmd.getTrackDir()!=null) && (cmd.getTrackDir().length()>0) ) {
      ClientTrackerCfg c3 = new ClientTrackerCfg();
      c3.set__tracklocation(substituteKeywords(cmd.getTrackDir()));
      c3.set__prefix("cc.track.");
      if ( (cmd.getTrackPrefix()!=null) && (cmd.getTrackPrefix().length()>0) ) {
        c3.set__prefix(substituteKeywords(cmd.getTrackPrefix()));
      }
      c3.set__styleref(null);
      if ( (cmd.getTrackXsl()!=null) && (cmd.getTrackXsl().length()>0) ) {
        c3.set__styleref(substituteKeywords(cmd.getTrackXsl()));
      }
      ClientTrackerInterface t = new SimpleClientXMLTracker();
      t.setCfg(c3);
      try {
        if ( (this.getOtherInstance()!=null) && (this.getOtherInstance() instanceof XSLTPluginBase)) {
          XSLTPluginBase oi = (XSLTPluginBase) this.getOtherInstance();
          t.track(oi.getTrackSession());
        }
      }
      catch (Exception e) {
        String msg = "ERROR CmdConnect: error writing tracksession:exception:"+e.getClass().getName()+":"+e.getMessage();
        logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,e);
        if (returnvalue==0) returnvalue = -57;
        return(returnvalue);
      }
    }
    // remove persisted files
    if( "none".equalsIgnoreCase(cmd.getPersistDir())){
    	Vector lastStreams = this.getStreamPersister().getLastPersistedStreams();
    	if ( lastStreams != null ){
    		for( int i = 0; i < lastStreams.size(); i++ ){
        	java.io.File file = new java.io.File(this.getStreamPersister().getCfg().get__persistdir(), lastStreams.elementAt(i).toString() );
        	if( file.exists() ){
        		file.delete();
        	}
    		}
    	}
    }
    return(returnvalue);
  }//connect2

  private Properties getXSLParams(String s) {
    // Builds the stylesheet parameters. The command's extra properties go in first, then pairs
    // from the semicolon list override them, each split at its first equals sign. For
    // a=1;b=x=y;=z;c the result holds a=1 and b=x=y; =z and c are skipped because the sign is
    // first or missing. An empty list returns the extra properties as they are, even when empty;
    // otherwise an empty result becomes null.
    Properties props = new Properties();
    String key = "";
    String value = "";
    int tempi = 0;
    // set xsl params from extraproperties - first, overule later if properties specified
    Hashtable xprops = this.cmd.getExtraProperties();
    if ( ( xprops != null ) && ( xprops.size() > 0 ) ) {
      Enumeration en = xprops.keys();
      while (en.hasMoreElements()) {
        key = (String)en.nextElement();
        value = (String) xprops.get(key);
        props.put(key,value);
      }
    }
    if ((s == null) || (s.trim().length() < 1)) { return props; }
    // Keyword substitution runs only when the string contains a percent sign.
    if (s.indexOf("%")>=0) { s = substituteKeywords(s); }
    StringTokenizer st = new StringTokenizer(s,";");
    while (st.hasMoreTokens() == true) {
      key = st.nextToken();
      tempi = key.indexOf("=");
      if (tempi < 1) continue;
      value = key.substring(tempi+1);
      key = key.substring(0,tempi);
      props.put(key,value);
    }
    if (props.size() < 1) return null;
    return(props);
  }//getxslparams

  private String substituteKeywords(String data) {
    String returnvalue=null;
    // Delegates to the job runner with 0 as the second argument. jobrunner is assigned in connect,
    // so this must not be called before connect starts.
    returnvalue = this.jobrunner.substituteKeywords(data,0);
    return returnvalue;
  }//substitute

  /**
  * get a conversiontable from the database
  * lookup the conversion table record using the given name
  * then load the conversiontable from the given filename
  */
  private ConversionTable getCnvTable(String name) {
    // Returns a conversion table by name, or null on any failure. The cache is checked first.
    // Otherwise one server object is fetched, its MRT file name gets keyword substitution when it
    // has a percent sign and a job is present, any database definition it names is attached, and
    // the table is loaded from that name. Only a loaded table is cached.
    ConversionTable returnvalue=null;
    if (name==null || name.equals("")) return(null);
    ObjectInfo oi = null;
    logging.Log(7,0,"JCCORE",0,0,247,"get Conversion table","CmdConnect: getting Conversiontable:"+name,null);
    Object obj=null;
    // first check cache, before asking server
    obj = conversiontables.get(name);
    if (obj!=null) return((ConversionTable)obj);
    Vector objectnames = new Vector(1);
    objectnames.addElement(name);
    oi = new ObjectInfo((conversionTableClass ==null) ? (conversionTableClass =loadClass("be.obvovik.jc.core.ConversionTable")):conversionTableClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
    boolean usecache=true;
    Vector vv = cmd.getDBObjects(this.jobrunprms.jobdaemon,objectnames,oi,this.jobrunprms.session,1, "CmdConnect",usecache);
    // The lookup asks for one name, so any result other than exactly one object counts as not
    // found.
    if ( (vv==null) || (vv.size()!=objectnames.size()) ) {
      logging.Log(3,0,"JCCORE",127,208,247,"get Conversion table","ERROR could not get ConversionTable objects #"+objectnames.size(),null);
      return(null);
    }
    else {
      int vsize = vv.size();
      obj = vv.elementAt(0);
      returnvalue = (ConversionTable)obj;
      // substitute keywords in the mrtfilename from server, if needed
      String tmpname = returnvalue.getMRTFileName();
      if ((tmpname!=null) && (tmpname.trim().length()>0)) {
        if ( (tmpname.indexOf("%")>=0) && (this.jobrunprms.jcjob!=null) )  {
          tmpname = this.jobrunner.substituteKeywords(tmpname,0);
          returnvalue.setMRTFileName(tmpname);
        }
      }
      // after having loaded the object,
      // check if it needs a db-object, if so get it
      int tempi = 0;
      // A table backed by a database needs the DbDef named by getRDBMS. When that fetch returns
      // null, the table is still loaded without it. A fetched definition that is not a
      // DbDefDatabase aborts with null.
      if (returnvalue.useRDBMS()) {
        Vector v_objnames = new Vector(1);
        v_objnames.addElement(returnvalue.getRDBMS());
        Vector v_dbdef = getDbDef(v_objnames);
        if (v_dbdef!=null) {
          if (!(v_dbdef.firstElement() instanceof DbDefDatabase) ) {
            logging.Log(3,0,"JCCORE",127,681,247,"get Conversion table","ERROR conversiontable '"+name+"' is not a DbDefDatabase.",null);
            return(null);
          }
          returnvalue.setDbDefDatabase((DbDefDatabase)v_dbdef.firstElement());
        }
      }
      // tmpname is the possibly substituted file name. A nonzero status from the load means
      // failure, and nothing is cached.
      tempi = returnvalue.loadConversionTable(logging,false,tmpname);
      if (tempi!=0) {
        logging.Log(3,0,"JCCORE",127,208,247,"get Conversion table","ERROR cannot load conversiontable:"+name+":ERROR:"+tempi,null);
        return(null);
      }
      //cache it
      conversiontables.put(name,returnvalue);
      logging.Log(7,0,"JCCORE",0,0,247,"get Conversion table","CmdConnect: got #"+vsize+" ConversionTable Objects",null);
    }
    return(returnvalue);
  }//getCnvTables
  /**
   * get DbDef objects from the server
   */
   private Vector getDbDef(Vector objectnames){
     // Fetches DbDef objects by name through the command, allowing its cache. The result is all or
     // nothing: if the count differs from the number of names, null is returned, and the caller
     // cannot tell which name was missing.
     ObjectInfo oi = null;
     logging.Log(7,0,"JCCORE",0,0,246,"CMD dommapper: get DBDEF","CmdConnect: getting DbDef",null);
     oi = new ObjectInfo((dbDefClass ==null) ? (dbDefClass =loadClass("be.obvovik.jc.core.DbDef")):dbDefClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
     Vector vv = cmd.getDBObjects(this.jobrunprms.jobdaemon,objectnames,oi,this.jobrunprms.session,1, "Cmdconnect",true);
     if ( (vv ==null) || (vv.size()!=objectnames.size()) ) {
       logging.Log(3,0,"JCCORE",127,208,246,"CMD dommapper: get DBDEF","ERROR could not get DbDef all objects #"+objectnames.size(),null);
       return(null);
     }
     else {
       int vsize = vv.size();
       logging.Log(7,0,"JCCORE",0,0,246,"CMD dommapper: get DBDEF","CmdConnect: got #"+vsize+" DbDef Objects",null);
       return(vv);
     }
  }//getDbDef

  /* implement Liaison interface */
  public Hashtable getConversionTable(String convtablename) throws LiaisonException {
    // Liaison entry that hands the stylesheet the table's data as a Hashtable. An unknown table
    // throws LiaisonException rather than returning null, so the transform sees the error.
    Hashtable h = new Hashtable();
    ConversionTable cnv = null;
    cnv = this.getCnvTable(convtablename);
    if (cnv==null) {
      throw new LiaisonException("Comdconnect.getConversionTable():ERROR: ConversionTable not found;"+convtablename);
    }
    h = cnv.getTableData();
    return(h);
  }//getConversionTable

  /** returns the value of a dataset., job., system., os. or audit. keyword */
  public Object getKeyword(String varname) throws LiaisonException {
    // Resolves a keyword by prefix. dataset.x reads x from the dataset's remote configuration,
    // giving an empty string when it is missing or there are no dataset properties. job., system.
    // and os. go to the job runner, with null mapped to empty. audit.x reads a variable of the
    // current audit, empty when unset; audit.fullauditno passes the audit name through
    // StringTools.padLeft with 0 and 8. Any other prefix, or audit. with no current audit, throws
    // LiaisonException.
    String s = null;
    if (varname.startsWith("dataset.")) {
      if (this.jobrunprms.dprops==null) return("");
      s = varname.substring(8);
      s = this.jobrunprms.dprops.getCfgDataset().getRemote(s);
      if (s==null) return("");
      return(s);
    }
    else {
      if (varname.startsWith("job.") || varname.startsWith("system.") || varname.startsWith("os.") ) {
        s = this.jobrunner.getVar(varname);
        if (s==null) s = "";
      }
      if (varname.startsWith("audit.") && (this.currentrecord!=null) ) {
        varname = varname.substring(6);
        if (varname.equals("fullauditno")) {
          String dd = ( StringTools.padLeft(this.currentrecord.getName(),"0",8));
          return(dd);
        }
        s="";
        Object ooo = this.currentrecord.getVariable(varname);
        if (ooo!=null) s = ooo.toString();
      }
    }
    if (s==null) throw new LiaisonException("CmdXslt.getKeyword():ERROR: incorrect keyword :"+varname);
    return(s);
  }//getkw_liaison
  
  /** sets a field of the current audit (audit.field or audit.auditno.field) */
  public void setKeyword(String key,String value) throws LiaisonException {
    // Only keys made of audit, a dot and more are accepted. The field is the text after the last
    // dot, so audit.status and audit.123.status both set status. The middle part does not choose
    // an audit; the change always goes to currentrecord, and with no current audit nothing
    // happens. The value is set on the record, which is flagged changed, and passed to
    // JCJobRunner.setAuditValue for this command and audit number.
    String field = "";String objectname="";int tempi = 0;
    tempi = key.indexOf(".");
    if (tempi < 1) {
      throw new LiaisonException("CmdConnect.setKeyword():ERROR: incorrect keyword :"+key+". Should be 'audit.*'");
    }
    objectname = key.substring(0,tempi);
    field = key;
    if (objectname.equals("audit")) {
      //audit.field or audit.auditno.field: the field is the last part
      tempi = field.lastIndexOf(".");
      if (tempi > 0) {
        objectname = field.substring(0,tempi);
        field = field.substring(tempi+1);
        if (this.currentrecord!=null) {
          this.currentrecord.setChanged(true);
          this.currentrecord.updateValue(field,value);
          try { JCJobRunner.setAuditValue(this.cmd, new Integer(this.currentrecord.get__auditno()),field,value); }
          catch (Exception ez) { throw new LiaisonException("CmdConnect.setKeyword():ERROR: updatevalue:"+ez.getMessage()); }
        }
      }
      else {
        throw new LiaisonException("CmdConnect.setKeyword():ERROR: incorrect keyword :"+key+". Should be audit.field or audit.auditno.field");
      }
    }
    else {
      throw new LiaisonException("CmdConnect.setKeyword():ERROR: incorrect keyword (no prefix 'audit.') :"+key+". Should be audit.field or audit.auditno.field");
    }
  }//setKeyword

  
  /** dispatches the liaison functions by name */
  public Object runFunction(String funcname,Hashtable params) throws LiaisonException {
    // Dispatches a stylesheet function call by exact, case-sensitive name to the matching private
    // method, passing the raw parameter table. internal_jobrunprms returns the shared JobRunPrms
    // object itself, giving callers the job's sessions and daemons. An unknown name throws
    // LiaisonException that lists the parameters.
    if (funcname.equals("insertaudit")) {
      return insertaudit(params);
    }
    //utility from dommapper: internal_jobrunprms
    if (funcname.equals("internal_jobrunprms")) {
      return this.jobrunprms;
    }
    if (funcname.equals("getauditdir")) {
      return getauditdir(params);
    }
    if (funcname.equals("insertdocrouter")) {
      return insertdocrouter(params);
    }
    if (funcname.equals("auditcommit")) {
      return auditcommit(params);
    }
    if (funcname.equals("getmetaobj")) {
      return getmetaobj(params);
    }
    if (funcname.equals("logmessage")) {
      return logmessage(params);
    }
    if (funcname.equals("addmsg")) {
      return addMsg(params);
    }
    if (funcname.equals("commitmsgs")) {
      return commitMsgs(params);
    }
    if (funcname.equals("updatemsg")) {
      return updateMsg(params);
    }
    if (funcname.equals("querymsgs")) {
      return queryMessages(params);
    }
     if (funcname.equals("queryaudits")) {
          return queryAudits(params);
    }
    if (funcname.equals("split_mrt_delimited")) {
      return split_mrt_delimited(params);
    }
     if (funcname.equals("split_mrt_fixed")) {
          return split_mrt_fixed(params);
    }
    if (funcname.equals("split_edi_intchg")) {
      return split_edi_intchg(params);
    }
    //edi splitter
    if (funcname.equals("split_edi_message")) {
      return split_edi_message(params);
    }
    if (funcname.equals("fix_variable_records")) {
      return fix_variable_records(params);
    }
    //increment an interchangecounter
    if (funcname.equals("incr_intchgcounter")) {
      return increment_counter(params);
    }
    throw new LiaisonException("CmdXslt:runFunction:ERROR: NOT IMPLEMENTED:"+funcname+":"+params);
  }//runFunction

  /**
  * no expression parser is provided
  */
  public ExpressionParser getExpressionParser() throws LiaisonException {
    return(null);
  }//getExpressionParser

  /*END interface*/

  /**
  * set external schema location and xml parser features on the DomEngine
  */
  private void setDomEngineExtraParams(DomEngine p_domengine) {
    // Configures the parse of the input XML file. The schema location gets keyword substitution.
    // Parser features come as trimmed key=value pairs separated by semicolons; true or false in
    // any case is stored as a Boolean, anything else as a String. For validation=TRUE;depth=3;bad
    // the table holds validation=Boolean.TRUE and depth="3", and bad is skipped. Features are set
    // only when at least one pair was read.
    String xs = "";
    String extsch = this.cmd.getExternalSchemaLocationNoNameSpace();
    extsch = this.substituteKeywords(extsch);
    p_domengine.setExternalSchemaLocation(extsch);
    String extra = this.cmd.getXmlParserFeatures();
    // A null feature string makes the StringTokenizer constructor throw NullPointerException. The
    // caller in connect catches it and ends with -59.
    StringTokenizer st = new StringTokenizer(extra,";");
    Hashtable hh = new Hashtable(5);
    String xkey = "";String xvalue="";int iii = 0;
    while (st.hasMoreTokens()) {
      xs = st.nextToken();
      iii = xs.indexOf("=");
      if (iii <= 0) {
        continue;
      }
      xkey = xs.substring(0, iii).trim();
      xvalue = xs.substring(iii + 1).trim();
      if ((xvalue.toLowerCase().equals("true")) ||
          (xvalue.toLowerCase().equals("false"))) {
        hh.put(xkey, new Boolean(xvalue));
      }
      else {
        hh.put(xkey, new String(xvalue));
      }
    }
    if (hh.size() > 0) {
      p_domengine.setXmlParserFeatures(hh);
    }
  }

  /**
* insert a file as a new audit.
* required parameters:
* - file
* - status
* - intchg
* - network
* optional parameters:
* - deletewhenok (boolean)
* - renamewhenok (boolean)
* - sender
* - receiver
* - intchgtype
* - intchggroup
* - contenttype
* - inputencoding : if set, the input is read as this encoding
* - targetencoding : if set, will convert to targetencoding
* - xmlencoding : if set, passed as the new xml encoding
*   example: xmlencoding=utf-8
* - update_other_counter (boolean)
* - errorifnofiles (boolean)
* - other parameters are set as values on the audit
* returns "OK:#auditno" or error
*/
  private Object insertaudit(Hashtable prms) throws LiaisonException {
    // Failures are returned as message strings rather than thrown, so the stylesheet must inspect
    // the result. Only some failures also set tmperror to 127, which makes connect2 fail; missing
    // required parameters do not set it.
    logging.Log(7,1,"JCCORE",0,0,350,"CMD Connect insert audit","Inserting audit:"+prms.toString(),null);
    String returnvalue="";
    String[] xprms1 = {"file","status","intchg","network"};
    String[] xprms2 = {"sender","receiver","intchgtype","contenttype","intchggroup"};
    String s = "";
    long tstart=System.currentTimeMillis();
    for (int i=0;i<xprms1.length;i++) {
      s=xprms1[i];
      if ( prms.get(s)==null || ((String)prms.get(s)).trim().length()==0 ) {
        String msg = "ERROR CmdConnect: insertaudit parameter missing:"+s;
        logging.Log(3,0,"JCCORE",127,22,350,"CMD Connect insert audit",msg,null);
        return(msg);
      }
    }
    // Optional community fields are normalized to empty strings in the caller's own table, so they
    // also reach the audit through setAllValues below.
    for (int i=0;i<xprms2.length;i++) {
      s=xprms2[i];
      if ( prms.get(s)==null || ((String)prms.get(s)).trim().length()==0 ) {
        prms.put(s,"");
      }
    }
    String filename = "";
    int contenttype = Constants.CONTENTTYPE_OBJECT;
    int status = 100;
    String sender = "";
    String receiver = "";
    String intchg = "";
    String intchggroup = "";
    String intchgtype = "";
    String network = "";
    sender = (String) prms.get("sender");
    receiver = (String) prms.get("receiver");
    network = (String) prms.get("network");
    intchg = (String) prms.get("intchg");
    intchggroup = (String) prms.get("intchggroup");
    intchgtype = (String) prms.get("intchgtype");
    filename = (String) prms.get("file");
    File f = new File(filename);
    // A missing input file is an error unless errorifnofiles is present and parses as false. In
    // that case a plain message is returned and tmperror is not changed. When the parameter is
    // absent, a missing file sets tmperror to 127.
    if (f.exists()==false || f.isFile()==false ) {
      /* flag to not generate an error if there are no infiles */
      boolean no_error_if_no_files = false;
      String key = "errorifnofiles";
      if ( prms.containsKey(key) ) {
        no_error_if_no_files = !Boolean.valueOf(prms.get(key).toString()).booleanValue();
      }
      if ( no_error_if_no_files ) {
        String msg = "CmdConnect: insertaudit infile does not exist:"+filename;
        logging.Log(7,2,"JCCORE",0,0,350,"CMD Connect insert audit",msg,null);
        return(msg);
      }
      else {
        String msg = "ERROR CmdConnect: insertaudit infile does not exist, or is no file:"+filename;
        logging.Log(3,0,"JCCORE",127,22,350,"CMD Connect insert audit",msg,null);
        tmperror = 127;
        return(msg);
      }
    }
    // Status and content type fall back to 100 and CONTENTTYPE_OBJECT when absent or not an
    // integer.
    s = (String) prms.get("status");
    try {
      status = Integer.parseInt(s);
    }
    catch (Exception e) {}
    s = (String) prms.get("contenttype");
    try {
      contenttype = Integer.parseInt(s);
    }
    catch (Exception e) {}
    AuditRecord newrec = new AuditRecord();
    newrec.setAuditNo(0);
    // All parameters, including file and the flag parameters, are copied onto the record first.
    // The typed setters then overwrite the known fields. The audit number is set to 0 before the
    // insert.
    newrec.setAllValues(prms);
    newrec.setContentType(contenttype);
    newrec.setStatus(status);
    newrec.setSender(sender);
    newrec.setReceiver(receiver);
    newrec.setIntchgtype(intchgtype);
    newrec.setnetwork(network);
    newrec.setIntchgindividual(intchg);
    newrec.setIntchgGroup(intchggroup);
    // The creation date and the sent/received date share one timestamp. The input path becomes the
    // network reference and the trace file name the network session id, which ties the audit to
    // this run's log.
    long xd = StringTools.dateToLong( new java.util.Date() );
    newrec.setCreationdate(xd);
    newrec.setSentreceiveddate(xd);
    newrec.setNetworkreference(filename);
    newrec.setNetworksessionid(this.tracefile);
    //the insert uses a separate session
    if (this.jobrunprms.session2==null) {
	  Hashtable sessionprops = new Hashtable();
	  sessionprops.put("USERCREDENTIALS",jobrunprms.get__usercredentials());
	  sessionprops.put("CONTEXT","CmdConnect.functionsession");
	  try { 
		this.jobrunprms.session2 = this.jobrunprms.dbdaemon.getSession(sessionprops);
	  }
	  catch (Exception e) {
        tmperror=127;
        String msg = "ERROR CmdConnect: exception occured during getting session for function 'insertaudit': "+e.getClass().getName()+":"+e.getMessage();
        logging.Log(3,0,"JCCORE",127,22,662,"CMD Connect incr. interchange counter",msg,e);
        return(msg);
      }
    }
    //ok, so insert this audit
    JCInsertPrms jci = new JCInsertPrms();
    // The parameter set starts neutral, with encodings unset and no conversion. targetencoding
    // turns conversion on; inputencoding and xmlencoding only fill their own fields.
    jci.inc_counter = this.jobrunprms.dprops.getCfgDataset().get__inc_counter_on_push();
    jci.audit_content_dir = null;
    jci.java_encoding_stream = null;
    jci.java_encoding_jc = null;
    jci.convert_encodings = false;
    jci.new_xml_encoding = null;
    jci.smime_newfilename = null;
    jci.datasetname = this.jobrunprms.datasetname;
    jci.session = this.jobrunprms.session2;
    jci.newrec = newrec;
    jci.streamname = filename;
    jci.streamtype = 0;
    jci.dprops = this.jobrunprms.dprops;
    boolean deletewhenok = false;
    boolean renamewhenok = false;
    if (prms.get("inputencoding")!=null) {
      jci.java_encoding_stream = (String) (prms.get("inputencoding"));
    }
    if (prms.get("targetencoding")!=null) {
      jci.java_encoding_jc = (String) (prms.get("targetencoding"));
      jci.convert_encodings = true;
    }
    if (prms.get("xmlencoding")!=null) {
      jci.new_xml_encoding = (String) (prms.get("xmlencoding"));
    }
    /* forward property to jci */
    if (prms.get("update_other_counter")!=null) {
      String p = ((String) (prms.get("update_other_counter"))).toLowerCase();
      if (p.equals("true")) { jci.update_other_counter=true; }
    }
    if (prms.get("deletewhenok")!=null) {
      String p = ((String) (prms.get("deletewhenok"))).toLowerCase();
      if (p.equals("true")) deletewhenok=true;
    }
    if (prms.get("renamewhenok")!=null) {
      String p = ((String) (prms.get("renamewhenok"))).toLowerCase();
      if (p.equals("true")) renamewhenok=true;
    }
    // A negative content type is replaced for the directory lookup only; the record keeps the
    // value set earlier. inbound is fixed to true, so the content directory is always the inbound
    // one.
    if (contenttype < 0) contenttype = Constants.CONTENTTYPE_OBJECT;
    boolean inbound = true;
    jci.audit_content_dir = this.jobrunprms.dprops.getRemoteDirForContentType(contenttype,inbound,0,false,false);
    System.out.println("insert dir:"+jci.audit_content_dir);
    JCInsertResult jcr = null;
    try {
      jcr = JCInsert.insertAudit(jci);
    }
    catch (Exception e) {
      tmperror =127;
      String msg = "ERROR CmdConnect: insertaudit physical insert ERROR:"+e.getClass().getName()+":"+e.getMessage();
      logging.Log(3,0,"JCCORE",127,22,350,"CMD Connect insert audit",msg,null);
      return(msg);
    }
    if (jcr==null) {
      tmperror = 127;
      String msg = "ERROR CmdConnect: insertaudit physical insert ERROR:NULL jcinsertresult";
      logging.Log(3,0,"JCCORE",127,22,350,"CMD Connect insert audit",msg,null);
      return(msg);
    }
    int auditno = jcr.auditno;
    long tend=System.currentTimeMillis();
    long tdelta = tend - tstart;
    logging.Log(7,0,"JCCORE",0,0,350,"CMD Connect insert audit","AuditRecord inserted:"+auditno+",from "+jci.streamname+",into:"+jci.audit_content_dir+", #"+tdelta+" ms.",null);
    // The source file is touched only when the audit number is positive, and renamewhenok takes
    // precedence over deletewhenok by appending .done. The result is OK: followed by the number,
    // even when the number is not positive.
    if (auditno > 0 ) {
      if (renamewhenok) {
        FileTools.renameFile(filename,filename+".done");
      }
      else {
        if (deletewhenok) {
          FileTools.deleteFile(filename);
        }
      }
    }
    returnvalue = "OK:"+auditno;
    logging.Log(7,2,"JCCORE",0,0,350,"CMD Connect insert audit","end insertaudit",null);
    return(returnvalue);
  }//insertaudit

/**
 * implementation to insert a stream into the document-router
 * parameters
 *   - file : filename
 *   - diskdaemonurl : optionally the diskdaemonurl,
 *     'new' creates a local DISKServer
 *   - deletewhenok : true or false
 *   - renamewhenok : true or false
 *   other extra parameters are passed with the insert
 */
  private Object insertdocrouter(Hashtable prms) throws LiaisonException {
    // Failures come back as message strings with tmperror set to 127. Two cases leave tmperror
    // unchanged: a missing file parameter, and a missing file with errorifnofiles=false, which is
    // reported as a plain message. diskdaemonurl defaults to the local RMI name below. The value
    // new, or the absence of a management daemon, makes the call use an in-process DISKServer
    // instead.
    logging.Log(7,1,"JCCORE",0,0,351,"CMD Connect insert docrouter","Inserting into docrouter:"+prms.toString(),null);
    String diskdaemonurl ="rmi://localhost:1099/DiskDaemon";
    String returnvalue="";
    String[] xprms = {"file"};
    String s = "";
    long tstart=System.currentTimeMillis();
    for (int i=0;i<xprms.length;i++) {
      s=xprms[i];
      if ( prms.get(s)==null || ((String)prms.get(s)).trim().length()==0 ) {
        String msg = "ERROR CmdConnect: insertdocrouter parameter missing:"+s;
        logging.Log(3,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,null);
        return(msg);
      }
    }
    String filename = "";
    filename = (String) prms.get("file");
    if ( FileTools.existsFile(filename) == false ) {
      /* flag to not generate an error if there are no infiles */
      boolean no_error_if_no_files = false;
      String key = "errorifnofiles";
      if ( prms.containsKey(key) ) {
        no_error_if_no_files = !Boolean.valueOf(prms.get(key).toString()).booleanValue();
      }
      if ( no_error_if_no_files ) {
        String msg = "CmdConnect: insertdocrouter infile does not exist:"+filename;
        logging.Log(7,2,"JCCORE",0,0,351,"CMD Connect insert docrouter",msg,null);
        return(msg);
      }
      else {
        tmperror = 127;
        String msg = "ERROR CmdConnect: insertdocrouter infile does not exist:"+filename;
        logging.Log(3,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,null);
        return(msg);
      }
    }
    // A blank diskdaemonurl keeps the default. new, in any case, clears the URL, which selects the
    // local server below.
    if (prms.get("diskdaemonurl")!=null) {
      String sss = (String) prms.get("diskdaemonurl");
      if (sss.trim().length() > 0 ) {
        diskdaemonurl = sss;
        if (sss.toLowerCase().equals("new")) {
          diskdaemonurl = null;
        }
      } 
    }
    boolean deletewhenok = false;
    boolean renamewhenok = false;
    if (prms.get("deletewhenok")!=null) {
      String p = ((String) (prms.get("deletewhenok"))).toLowerCase();
      if (p.equals("true")) deletewhenok=true;
    }
    if (prms.get("renamewhenok")!=null) {
      String p = ((String) (prms.get("renamewhenok"))).toLowerCase();
      if (p.equals("true")) renamewhenok=true;
    }
    Object adaemon = null;
    DISKDaemonInterface diskdaemon = null;
    DISKServer ds = null;
    // A remote disk daemon is obtained through the management daemon and must implement
    // DISKDaemonInterface. Otherwise a DISKServer is created in this process with the default
    // configuration and this run's logging.
    if ( diskdaemonurl != null && this.jobrunprms.mgmntdaemon != null ) {
      ManagementDaemon mgmntdaemon = this.jobrunprms.mgmntdaemon; 
      try {
        adaemon = mgmntdaemon.getDaemon(diskdaemonurl,"CmdConnect.insertdocrouter:"+diskdaemonurl+":"+filename,false);
        if (adaemon==null)  {
          tmperror=127;
          String msg = "ERROR CmdConnect: insertdocrouter could not get running diskdaemon, or not running or wrong bindurl, url:"+diskdaemonurl;
          logging.Log(2,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,null);
          return(msg);
        } 
        if ( !(adaemon instanceof DISKDaemonInterface)  ) {
          tmperror=127;
          String msg = "ERROR CmdConnect: insertdocrouter got illegal daemontype for diskdaemon:"+adaemon.getClass().getName();
          logging.Log(2,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,null);
          return(msg);
        }
        else {
          diskdaemon = (DISKDaemonInterface) adaemon;
        }
      }
      catch (IOException e) {
        tmperror=127;
        String msg = "ERROR CmdConnect: insertdocrouter could not get diskdaemon:"+e.getMessage();
        logging.Log(2,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,null);
        return(msg);
      }
    }
    else { 
      try { 
        ds = new DISKServer();
        CfgDISKDaemon cfg = CfgDISKDaemon.getDefault();
        cfg.set__logging(this.logging);
        ds.init(cfg);
        logging.Log(7,0,"JCCORE",0,0,351,"CMD Connect insert docrouter","new DISKServer created",null);
      }
      catch (Exception eeee) {
        String msg = "ERROR CmdConnect: cannot create DISKServer instance:"+eeee.getClass().getName()+":"+eeee.getMessage();
        tmperror=127;
        logging.Log(2,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,null);
        return(msg);
      }
    }
    // ai=DRACTION is added to the caller's own table, which is passed with all its other entries
    // as the insert parameters. The response text is collected in bout.
    prms.put("ai","DRACTION");
    ByteArrayOutputStream bout = null;
    bout = new ByteArrayOutputStream();
     try {
       if (ds!=null) {
         ds.insert(this.jobrunprms.usercredentials,filename,prms,new Hashtable(1),"CmdConnect.insertdocrouter:"+filename,bout);
       }
       else {
         diskdaemon.insert(this.jobrunprms.usercredentials,filename,prms,new Hashtable(1),"CmdConnect.insertdocrouter:"+filename,bout);
       }
     }
     catch (CommsError e) {
       String msg = "ERROR CmdConnect: could not insert document:"+filename+":into docrouter:"+e.toString();
       logging.Log(2,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,null);
       tmperror=127;
       return(msg);
     }
     catch (Exception ee) {
       String msg = "ERROR CmdConnect: could not insert document:"+filename+":into docrouter:"+ee.getClass().getName()+":"+ee.getMessage();
       logging.Log(2,0,"JCCORE",127,22,351,"CMD Connect insert docrouter",msg,ee);
       tmperror=127;
       return(msg);
     }
    logging.Log(7,0,"JCCORE",0,0,351,"CMD Connect insert docrouter","document despatched to documentrouter",null);
    // The source file is renamed to .done or deleted only after the insert returned without an
    // exception; rename takes precedence over delete.
    if (renamewhenok) {
      FileTools.renameFile(filename,filename+".done");
    }
    else {
      if (deletewhenok) {
        FileTools.deleteFile(filename);
      }
    }
     // The response bytes are decoded with the platform default charset and reduced by stripResult
     // to AUDITNO, ICRF and DOCROUTERRULE pieces. The raw text is still logged.
     String xx = ""+(new String(bout.toByteArray()));
     returnvalue=xx;
     returnvalue = stripResult(returnvalue);
     long tend=System.currentTimeMillis();
     long tdelta = tend - tstart;
     logging.Log(7,0,"JCCORE",0,0,351,"CMD Connect insert docrouter","document in documentrouter:"+filename+":"+xx+", #"+tdelta+" ms.",null);
    logging.Log(7,2,"JCCORE",0,0,351,"CMD Connect insert docrouter","end insertdocrouter",null);
    return(returnvalue);
  }//insertdocrouter

  private Object auditcommit(Hashtable prms) throws LiaisonException {
    // Stamps the current audit as handled by this run. Both dates are set to now, the trace file
    // becomes networksessionid and traceid3, every parameter is copied as an audit value, and the
    // change flag is set. The same values go through JCJobRunner.setAuditValues and setAuditValue
    // for this command and audit number. Without a current audit, tmperror becomes 127 and an
    // error message is returned.
    Object obj = this.currentrecord;
    if (obj==null) {
      String msg = "ERROR CmdConnect: no current audit record";
      logging.Log(3,0,"JCCORE",127,22,344,"CMD Connect audit commit",msg,null);
      tmperror=127;
      return(msg);
    }
    int auditno = this.currentrecord.get__auditno();
    long xdate = StringTools.dateToLong( new Date() );
    AuditRecord audit = (AuditRecord)obj;
    audit.setModificationdate(xdate);
    audit.setSentreceiveddate(xdate);
    audit.setNetworksessionid(this.tracefile);
    audit.setTraceid3(this.tracefile);
    audit.setAllValues(prms);
    audit.changeFlag = true;
    try { 
      JCJobRunner.setAuditValues(this.cmd, new Integer(auditno),prms);
      JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"modificationdate",new String(""+xdate)); 
      JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"sentreceiveddate",new String(""+xdate));
      JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"networksessionid",new String(this.tracefile));
      JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"traceid3",new String(this.tracefile));
    }
    catch (Exception ez) { throw new LiaisonException("CmdConnect.auditcommit():ERROR: updatevalue:"+auditno+":"+ez.getMessage()); }
    prms.get("commitnow");
    return("");
  }//finish audit

  private Object addMsg(Hashtable prms) throws LiaisonException {
    // A message needs an audit. The current audit's number is used when there is one, and the
    // auditno parameter only otherwise; a non-numeric auditno raises NumberFormatException rather
    // than LiaisonException. Message numbers follow the queue position, 1 for the first addmsg of
    // the transform and 2 for the next, and commitmsgs may shift them.
    if ( (prms.containsKey("auditno")==false) && (this.currentrecord==null) ) {
      throw new LiaisonException("CmdConnect.addMsg(): ERROR: no current audit !");
    }
    MessageRecord msg = new MessageRecord();
    if ( this.currentrecord!=null ) {
      msg.setAuditNo(this.currentrecord.getAuditno());
     }
    else {
      msg.setAuditNo(Integer.parseInt((String)prms.get("auditno")));
    }
    msg.setMessageNo(this.current_msgs.size()+1);
    try {
      msg.setAllValues(prms);
    }
    catch (Exception e) {
      throw new LiaisonException("CmdConnect.addMsg(): ERROR: exceptin caught setting msg values:"+e.getClass().getName()+":"+e.getMessage()); 
    }
    this.current_msgs.addElement(msg);
    return("");
  }//addMsg
  private Object updateMsg(Hashtable prms) throws LiaisonException {
    // Queues an update of an existing message; auditno and messageno must both be present and
    // numeric. A MessageRecord is built only to obtain its name as the queue key. The caller's
    // whole table is stored under that key, so every parameter key, including auditno and
    // messageno, becomes a field to update.
    int x_auditno = 0;int x_messageno=0;
    if ( prms.get("auditno") == null || prms.get("messageno") == null ) {
      throw new LiaisonException("CmdConnect.updateMsg(): ERROR: 'auditno' or 'messageno' missing");
    }
    String s_auditno = (String) prms.get("auditno");
    String s_messageno = (String) prms.get("messageno");
    try { 
      x_auditno = Integer.parseInt(s_auditno);
      x_messageno = Integer.parseInt(s_messageno);
    }
    catch (Exception e) {
      throw new LiaisonException("CmdConnect.updateMsg(): ERROR: exception caught parsing auditno/messageno:"+e.getClass().getName()+":"+e.getMessage());
    }
    MessageRecord msg = new MessageRecord();
    msg.setAuditNo(x_auditno);
    msg.setMessageNo(x_messageno);
    this.current_update_msgs.put(msg.getName(),prms);
    return("");
  }//updatemsg
  private Object commitMsgs(Hashtable prms) throws LiaisonException {
    // Writes queued adds first, then queued updates, and throws when both queues are empty.
    // Without keepold, the current audit's messages are deleted before the adds. With keepold, the
    // adds are instead renumbered to follow the highest stored message number.
    if ( !( ( ( this.current_msgs != null ) && ( this.current_msgs.size() >= 1 ) ) ||
            ( (this.current_update_msgs != null ) && (this.current_update_msgs.size()>=1) ) ) )  {
      throw new LiaisonException("CmdConnect.commitMsgs(): ERROR: nothing to commit (add/update)!");
    }
    MessageRecord[] arr=null;
    MessageUtils mutls = new MessageUtils(this.jobrunprms.session,this.jobrunprms.dprops);
    if ( this.current_msgs != null && this.current_msgs.size()>0 ) {
      boolean keepold = false; 
      if (prms.containsKey("keepold") ) {
        String keepold_string = (String)prms.get("keepold");
        if ( keepold_string != null && keepold_string.toLowerCase().equals("true") ) {
          keepold = true;
        }
      }
      // The offset starts at 1 and rises to the highest stored message number of the current
      // audit. Stored numbers 1, 2 and 5 with queued 1 and 2 give 6 and 7. If the audit has no
      // stored messages, the queued numbers stay as they are.
      if (keepold) {
        if (this.currentrecord == null) {
          throw new LiaisonException("CmdConnect.commitMsg(): ERROR: parameter 'keepold' cannot be true when there is no current audit !");
        }
        DataSession datasession = this.jobrunprms.session;
        ObjectInfo oi = new ObjectInfo((messageRecordClass ==null) ? (messageRecordClass =loadClass("be.obvovik.jc.core.MessageRecord")):messageRecordClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
        Field field = new Field(oi,"auditno");
        Operation operation = new Operation(Operation.EQUALS);
        Value value = new Value(this.currentrecord.get__auditno());
        Query query = new Query(field,operation,value);
        ResultSet rset = null;
        try { 
          Field field1 = new Field(oi,"messageno");
          Field[] fieldarray = { field1 };
          rset = datasession.getData(fieldarray,query,0);
        }
        catch (Exception e) {
          throw new LiaisonException("ERROR commitmsgs: cannot query messages for existing messages");
        }
        if ((rset != null) && (rset.get__size() > 0)) {
          Vector vv = rset.get__values();
          int messageno = 1; 
          for (int i=0;i<vv.size();i++) {
            Value[] varr = (Value[])vv.elementAt(i);
            int mrecno = ((Number)varr[0].getValue()).intValue();
            if (mrecno > messageno) messageno = mrecno;
          }
          for (int i=0;i<this.current_msgs.size();i++) {
            MessageRecord mrec = (MessageRecord)this.current_msgs.elementAt(i);
            mrec.setMessageNo(mrec.getMessageNo()+messageno);
          }
        }
      }//keepo
      arr = new MessageRecord[this.current_msgs.size()];
      for (int i=0;i<arr.length;i++) { arr[i] = (MessageRecord) this.current_msgs.elementAt(i); }
      if (keepold) {
        if (this.currentrecord != null) {
          logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","committing (without delete) #"+arr.length+" messages for audit:"+this.currentrecord.getAuditno(),null);
        }
        else {
          logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","committing (without delete) #"+arr.length+" messages",null);
        }
      }
      else {
        if (this.currentrecord != null) {
          logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","committing (first delete) #"+arr.length+" messages for audit:"+this.currentrecord.getAuditno(),null);
        }
        else {
          logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","committing (first delete) #"+arr.length+" messages",null);
        }
      }
      try {
        //always delete before commit, if no 'keepold'
        if ( ! keepold && this.currentrecord != null) {
          mutls.deleteMessage(this.currentrecord.getAuditno(),-1);
        }
        mutls.addMessages(arr);
        // Only keepold empties the add queue. Otherwise the queue stays, so a later commitmsgs in
        // the same transform deletes the audit's messages again and re-adds the whole queue.
        if (keepold) this.current_msgs = new Vector();
        logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect","commit ok",null);
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new LiaisonException("CmdConnect.commitMsgs(): ERROR: exception caught add-committing msgs:"+e.getClass().getName()+":"+e.getMessage());
      }
    }//first add new records
    // Each queued table becomes a MessageRecord, paired with the list of its keys as the fields to
    // write; mrecs and mrecfields are parallel arrays indexed by j. The update queue is not
    // emptied here; connect2 resets it before the next transform.
    if ( this.current_update_msgs != null && this.current_update_msgs.size()>0 ) {
      Hashtable h = null;
      String msgname = "";
      MessageRecord mrec = null;
      MessageRecord[] mrecs = new MessageRecord[this.current_update_msgs.size()];
      Vector[] mrecfields = new Vector[this.current_update_msgs.size()];
      int j=0;
      Enumeration en = this.current_update_msgs.keys();
      while(en.hasMoreElements()) {
        msgname = (String) en.nextElement();
        h = (Hashtable) this.current_update_msgs.get(msgname);
        mrec = new MessageRecord();
        mrec.setAllValues(h);
        mrecs[j] = mrec;
        Vector mreckeys = new Vector();
        Enumeration e = h.keys();
        while(e.hasMoreElements()) {
          String key = (String) e.nextElement();
          mreckeys.add(key);
        }
        mrecfields[j] =  mreckeys;
        j++;
      }//vector
      try {
         mutls.updateMessages(mrecs,mrecfields);
      }
      catch (Exception e) {
        throw new LiaisonException("CmdConnect.commitMsgs(): ERROR: exception caught update-committing msgs:"+e.getClass().getName()+":"+e.getMessage());
      }
    }//doupdate
    return("");
  }//commitMsgs

   /**
    * Directory in which connect2 writes the transform output and the input DOM dumps.
    */
   public String getOutputDir() {
    return(this.dir_tmp);
  }

  /**
   * Output file name from the last connect2 call, as computed there.
   */
  public String getOutputFile() {
    return(this.outputfile);
  }
  private Object getauditdir(Hashtable prms) throws LiaisonException {
    // Returns a directory for audit files. Without the dataset's audit file tree, the dir
    // parameter is returned normalized and audit data is ignored. With the tree, the path comes
    // from DatasetProperties.getAuditFileTree for the auditno parameter (0 if unparsable) or the
    // current audit; mkdir=true, exactly in lower case, creates it, and a failure is only printed.
    // A missing or empty dir throws LiaisonException.
    if (prms.containsKey("dir")==false) {
      throw new LiaisonException("CmdConnect.getauditdir(): ERROR: no dir param!");
    }
    String p_dir = (String) prms.get("dir");
    if ( p_dir != null && p_dir.equals("") == false ) {
      if ( this.jobrunprms.dprops.getCfgDataset().get__auditfiletree() == false ) {
        return(FileTools.fixDir(p_dir));
      }
      else {
        String ss = "";
        int auditno = 0;
        boolean mkdir = false;
        if (prms.containsKey("mkdir")) {
          String mkd = ""+(prms.get("mkdir"));
          if (mkd.equals("true")) mkdir = true;
        }
        if (prms.containsKey("auditno")) {
          String mm = ""+(prms.get("auditno"));
          try {
            auditno = Integer.parseInt(mm);
          }
          catch (Exception ee) { }
        }
        else {
          if (this.currentrecord==null) {
            throw new LiaisonException("CmdConnect.getauditdir(): ERROR: no audit param or no current audit!");
          }
          auditno = this.currentrecord.get__auditno();
        }
        ss = DatasetProperties.getAuditFileTree(p_dir,auditno);
        if (mkdir) {
          try { 
            File m = new File(ss);
            if (m.exists()==false) {
              m.mkdirs();
            }
          }
          catch (Exception ee) {
            ee.printStackTrace();
          }
        }
        return(ss);
      }//auditfiletree
    }//dir defined
    else {
      throw new LiaisonException("CmdConnect.getauditdir(): ERROR: dir param ");
    }
  }//getauditdir()
  /**
   * outputs into file(xml) (filename=<filename>), the query specified (query=<query>)
   * returns the number of rows found.
   * if problem, throws exception, or return 0
   */
  private Object queryMessages(Hashtable prms)  throws LiaisonException {
    // Runs a data-layer query string against message records on the job session, writes the hits
    // to an XML file and returns the hit count as a string. Plain mode writes messages/message
    // elements with one child per record value, named by its key. usedatabinding hands the records
    // to Java2Xml instead, with usecdata and indent defaulting to true. Every failure surfaces as
    // LiaisonException.
    String returnval = ""; 
    String filename = "";
    int plock = 0; 
    String querystring = "";
    String HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    String ROOT = "messages";
    final String ENCODING = "utf-8";
    String ITEM = "message";
    String key = "usedatabinding";
    boolean usedatabinding = false;
    if (prms.containsKey(key)) {
      String databinding = (String)prms.get(key);
      usedatabinding = (Boolean.valueOf(databinding)).booleanValue();
    }
    if ( prms.get("filename") == null || prms.get("query") == null ) {
      throw new LiaisonException("CmdConnect.queryMessages(): ERROR: 'filename'  or 'query' missing");
    }
    filename = (String)prms.get("filename");
    querystring = (String) prms.get("query"); 
    if ( filename.trim().length()<1 || querystring.trim().length()<1 || this.jobrunprms.dprops == null || this.jobrunprms.session== null ) {
      throw new LiaisonException("CmdConnect.queryMessages(): ERROR: 'filename'  or 'query' missing, or no database-session");
    }
    OutputStreamWriter fstream=null;
    ObjectInfo oi = null;
    oi = new ObjectInfo((messageRecordClass ==null) ? (messageRecordClass =loadClass("be.obvovik.jc.core.MessageRecord")):messageRecordClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
    ResultSet rset = null;
    try {
      DataSession datasession = this.jobrunprms.session;
      // buildQuery parses the string. A null query is thrown as a LiaisonException, which the
      // outer catch wraps again together with the query text.
      Query query = DLConnector.buildQuery(querystring);
      if (query == null) {
        throw new LiaisonException("CmdConnect.queryMessages(): ERROR DataLayer QueryParser returned null for query: "+querystring);
      }
      rset = datasession.getData(oi,query,plock);
      // With no hits the method returns 0 before the file is opened, so an existing file of that
      // name is left unchanged.
      if ( rset == null || rset.get__size() < 1 ) return("0");
      Vector v = rset.get__values();
      returnval = ""+v.size();
      if ( usedatabinding == false ) {
        MessageRecord mrec = null;
        Hashtable h = null;
        java.io.FileOutputStream stream = null;
        try {
          stream = new java.io.FileOutputStream(filename);
          // The writer uses UTF-8 to match the encoding declared in the header written next.
          fstream = new OutputStreamWriter(stream,ENCODING);
          key ="";
          String value = "";
          fstream.write(HEADER);
          fstream.write("<");fstream.write(ROOT);fstream.write(">");
          for (int i=0;i<v.size();i++) {
            mrec = (MessageRecord)v.elementAt(i);
            h = mrec.getAllValues();
            fstream.write("<");fstream.write(ITEM);fstream.write(">");
            Enumeration en= h.keys();
            while(en.hasMoreElements()) {
              key = (String)en.nextElement();
              value = (String)h.get(key);
              fstream.write("<");fstream.write(key);fstream.write(">");
              // In the plain mode values are written with XML escaping, and null
              // values are not guarded.
              fstream.write(RunnerCmdDOMMapper.escapeXml(value));
              fstream.write("</");fstream.write(key);fstream.write(">");
            }
            fstream.write("</");fstream.write(ITEM);fstream.write(">");
          }
          fstream.write("</");fstream.write(ROOT);fstream.write(">");
          fstream.flush();
          fstream.close();
        }
        catch (java.io.IOException ioe) {
          try { fstream.flush(); fstream.close(); }catch (Exception eeee) {}
          throw new LiaisonException("CmdConnect.queryMessages(): ERROR: exception caught launching query:"+ioe.getClass().getName()+":"+ioe.getMessage()+":"+querystring);
        }
      }//old way
      else {
        key = "usecdata";
        boolean usecdata = true;
        if (prms.containsKey(key)) {
          String cdata = (String)prms.get(key);
          usecdata = (Boolean.valueOf(cdata)).booleanValue();
        }
        key = "indent";
        boolean indent = true;
        if (prms.containsKey(key)) {
          String _indent = (String)prms.get(key);
          indent = (Boolean.valueOf(_indent)).booleanValue();
        }
        Java2Xml.saveSingleObject(v,filename,ROOT,usecdata,indent,null);
      }
      return(returnval);
    }
    catch (Exception e) {
      throw new LiaisonException("CmdConnect.queryMessages(): ERROR: exception caught launching query:"+e.getClass().getName()+":"+e.getMessage()+":"+querystring);
    }
  }//queryMessages
  /**
   * identical to queryMessages; but searching audits
   */
  private Object queryAudits(Hashtable prms)  throws LiaisonException {
          // Same contract as queryMessages, but over audit records. Hits go to audits/audit
          // elements or through Java2Xml, and the count is returned as a string, 0 when nothing
          // matched.
          String returnval = "";
          String filename = "";
          int plock = 0;
          String querystring = "";
          String HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
          String ROOT = "audits";
          final String ENCODING = "utf-8";
          String ITEM = "audit";
          String key = "usedatabinding";
          boolean usedatabinding = false;
          if (prms.containsKey(key)) {
            String databinding = (String)prms.get(key);
            usedatabinding = (Boolean.valueOf(databinding)).booleanValue();
          }
          if ( prms.get("filename") == null || prms.get("query") == null ) {
            throw new LiaisonException("CmdConnect.queryAudits(): ERROR: 'filename'  or 'query' missing");
          }
          filename = (String)prms.get("filename");
          querystring = (String) prms.get("query");
          if ( filename.trim().length()<1 || querystring.trim().length()<1 || this.jobrunprms.dprops == null || this.jobrunprms.session== null ) {
            throw new LiaisonException("CmdConnect.queryAudits(): ERROR: 'filename'  or 'query' missing, or no database-session");
          }
          OutputStreamWriter fstream=null;
          ObjectInfo oi = null;
          oi = new ObjectInfo((auditRecordClass ==null) ? (auditRecordClass =loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
          ResultSet rset = null;
          try {
            DataSession datasession = this.jobrunprms.session;
            Query query = DLConnector.buildQuery(querystring);
            if (query == null) {
              throw new LiaisonException("CmdConnect.queryAudits(): ERROR DataLayer QueryParser returned null for query: "+querystring);
            }
            rset = datasession.getData(oi,query,plock);
            if ( rset == null || rset.get__size() < 1 ) return("0");
            Vector v = rset.get__values();
            returnval = ""+v.size();
            if ( usedatabinding == false ) {
              AuditRecord mrec = null;
              Hashtable h = null;
              java.io.FileOutputStream stream = null;
              try {
                stream = new java.io.FileOutputStream(filename);
                fstream = new OutputStreamWriter(stream,ENCODING);
                key ="";
                String value = "";
                fstream.write(HEADER);
                fstream.write("<");fstream.write(ROOT);fstream.write(">");
                for (int i=0;i<v.size();i++) {
                  mrec = (AuditRecord)v.elementAt(i);
                  h = mrec.getAllValues();
                  fstream.write("<");fstream.write(ITEM);fstream.write(">");
                  Enumeration en= h.keys();
                  while(en.hasMoreElements()) {
                    key = (String)en.nextElement();
                    value = (String)h.get(key);
                    fstream.write("<");fstream.write(key);fstream.write(">");
                    fstream.write(RunnerCmdDOMMapper.escapeXml(value));
                    fstream.write("</");fstream.write(key);fstream.write(">");
                  }
                  fstream.write("</");fstream.write(ITEM);fstream.write(">");
                }
                fstream.write("</");fstream.write(ROOT);fstream.write(">");
                fstream.flush();
                fstream.close();
              }
              catch (java.io.IOException ioe) {
                try { fstream.flush(); fstream.close(); }catch (Exception eeee) {}
                throw new LiaisonException("CmdConnect.queryAudits(): ERROR: exception caught launching query:"+ioe.getClass().getName()+":"+ioe.getMessage()+":"+querystring);
              }
            }//old way
            else {
              key = "usecdata";
              boolean usecdata = true;
              if (prms.containsKey(key)) {
                String cdata = (String)prms.get(key);
                usecdata = (Boolean.valueOf(cdata)).booleanValue();
              }
              key = "indent";
              boolean indent = true;
              if (prms.containsKey(key)) {
                String _indent = (String)prms.get(key);
                indent = (Boolean.valueOf(_indent)).booleanValue();
              }
              Java2Xml.saveSingleObject(v,filename,ROOT,usecdata,indent,null);
            }
            return(returnval);
          }
          catch (Exception e) {
            throw new LiaisonException("CmdConnect.queryAudits(): ERROR: exception caught launching query:"+e.getClass().getName()+":"+e.getMessage()+":"+querystring);
          }
  }//queryAudits

  private Object getmetaobj(Hashtable prms) throws LiaisonException {
    // Fetches configuration objects of whatever class the parameters name. class must be a Class
    // object rather than a name, and group selects the object group. The name *ALL* requests every
    // object of the class and returns the whole Vector; any other name returns only the first
    // object found. No result gives null rather than an exception.
    String name = (String)prms.get("name");
    String group = (String)prms.get("group");
    Class objclass = (Class)prms.get("class");
    if ( name==null || group==null || objclass==null || name.trim().length()==0 ) {
      throw new LiaisonException("ERROR RunnerCmdConnect.getmetaobj: name/group/class parameter missing");
    }
    boolean getall = false;
    if (name.equals("*ALL*")) getall=true;
    Vector v_objectnames = new Vector();
    if (getall==false) {
      v_objectnames.addElement(name);
    }
    ObjectInfo oi = new ObjectInfo(objclass,this.jobrunprms.datasetname,group,this.jobrunprms.dbdaemonbindurl);
    boolean usecache=true;
    Vector vv = cmd.getDBObjects(this.jobrunprms.jobdaemon,v_objectnames,oi,this.jobrunprms.session,9, "CmdConnect:getmetaobj"+this.jobrunprms.jobname,usecache,getall);
    if ((vv==null) || (vv.size()==0)) {
      return(null);
    }
    if (getall) {
      return(vv);
    }
    else {
      return(vv.elementAt(0));
    }
  }//getmetaobj
  private Object logmessage(Hashtable prms) throws LiaisonException {
    // Lets the stylesheet write to this run's trace log. iserror=true, in any case, logs at level
    // 3; anything else logs at level 7. A missing msg throws.
    String msg = (String) prms.get("msg");
    String s_iserror = (String) prms.get("iserror");
    boolean iserror = false;//default
    if ((msg==null) ) {
      throw new LiaisonException("ERROR RunnerCmdConnect.logmessage: parameter missing");
    }
    if ( (s_iserror!=null) && (s_iserror.equalsIgnoreCase("true")) ) iserror = true;
    if (iserror) {
      logging.Log(3,0,"JCCORE",127,22,346,"CMD Connect connect",msg,null);
    }
    else {
      logging.Log(7,0,"JCCORE",0,0,346,"CMD Connect connect",msg,null);
    }
    return("");
  }//logmessage
  /**
   * add objects as specified in cmdconnect
   * returns true/false
   */
  private boolean addManualCommunity(Document doc) {
    //special: add objects from cmd
    String db_senders = null;
    // Adds the community objects listed on the command to the input DOM. With no list configured,
    // it returns true at once and leaves the community tables as they are. Otherwise it rebuilds
    // the tables from the lists only, fetches the objects and appends the community section. A
    // failed fetch returns false, including an interchange whose type is not also listed.
    String db_receivers = null;
    String db_networks = null;
    String db_intchgtypes = null;
    String db_intchgs = null;
    if ( (this.cmd.get__db_senders() != null ) && (this.cmd.get__db_senders().length()>0))  db_senders = this.cmd.get__db_senders();
    if ( (this.cmd.get__db_receivers() != null ) && (this.cmd.get__db_receivers().length()>0))  db_receivers = this.cmd.get__db_receivers();
    if ( (this.cmd.get__db_networks() != null ) && (this.cmd.get__db_networks().length()>0))  db_networks = this.cmd.get__db_networks();
    if ( (this.cmd.get__db_intchgtypes() != null ) && (this.cmd.get__db_intchgtypes().length()>0)) db_intchgtypes = this.cmd.get__db_intchgtypes();
    if ( (this.cmd.get__db_intchgs() != null ) && (this.cmd.get__db_intchgs().length()>0)) db_intchgs = this.cmd.get__db_intchgs();
    if ( (db_senders==null) && (db_receivers==null) && (db_networks==null) && (db_intchgtypes==null) && (db_intchgs==null) ) {
      return(true);
    }
    this.x_senders= new Hashtable(10);
    this.x_receivers= new Hashtable(10);
    this.x_networks = new Hashtable(10);
    this.x_individuals = new Hashtable(10);
    this.x_itypes = new Hashtable(10);
    try {
        addCommunityObjs(this.x_senders, this.x_receivers, this.x_networks, this.x_individuals, this.x_itypes);
        // The fetch replaces the placeholders with objects; the tables' values then go into the
        // DOM in the order networks, senders, receivers, types, individuals.
        getCommunity(this.x_senders,this.x_receivers,this.x_networks,this.x_individuals,x_itypes);
        Hashtable userdef_props = this.jobrunprms.dprops.getCfgDataset().get__userdefined_jprops();
        DOMTools.addSimpleCommunityDom(doc,this.hash2Vec(this.x_networks),this.hash2Vec(this.x_senders),this.hash2Vec(this.x_receivers),this.hash2Vec(this.x_itypes),this.hash2Vec(this.x_individuals),this.cmd.getJPropsMode(),cmd.getNetworkName(),userdef_props);
    }
    catch (Exception e) {
        String msg = "ERROR CmdConnect: exception creating inputdom, adding dbobjects from list:exception:"+e.getClass().getName()+":"+e.getMessage();
        this.logging.Log(3,0,"JCCORE",127,22,348,"CMD Connect create inputdom on community list",msg,e);
        return(false);
    }
    return(true);
  }//addManual
  /**
   * add the files of dir matching mask to the input dom
   * returns true/false
   */
  private boolean addFileDom(Document doc,String dir, String mask) {
    // Adds a description of the files in dir matching mask to the input DOM through
    // DOMTools.toFilesDom. Any exception is logged and reported as false, which connect turns into
    // -59.
    try {
      DOMTools.toFilesDom(doc,dir,mask);
    }
    catch (Exception e) {
      String msg = "ERROR CmdConnect: exception creating inputdom from files:exception:"+e.getClass().getName()+":"+e.getMessage();
      this.logging.Log(3,0,"JCCORE",127,22,349,"CMD Connect create inputdom on filelist",msg,e);
      return(false);
    }
    return(true);
  }//addFileDom
  private void initializeAudit(AuditRecord audit) throws Exception {
    // Prepares one audit for its transform: cmd.newauditvalues is replaced by an empty table and
    // the change flag is cleared. A positive initial status from the command is applied along with
    // the trace file as networksessionid and traceid3. The same values plus the modification date
    // are passed to JCJobRunner.setAuditValue. With a status of 0 or less, the audit is left as
    // read.
    this.cmd.newauditvalues = new Hashtable(1);
    long xdate = StringTools.dateToLong( new Date() );
    int stat = this.cmd.getInitialAuditStatus();
    int auditno = audit.getAuditno();
    audit.changeFlag = false;
    if ( stat > 0 ) {
      //the 'tracefile' is used as sessionid
      audit.setNetworksessionid(tracefile);
      audit.setTraceid3(tracefile);
      audit.setStatus(stat);
      audit.changeFlag = true;
      try { 
        JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"modificationdate",new String(""+xdate)); 
        JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"status",new String(""+stat));
        JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"networksessionid",new String(this.tracefile));
        JCJobRunner.setAuditValue(this.cmd, new Integer(auditno),"traceid3",new String(this.tracefile));
      }
      catch (Exception ez) { throw new Exception("ERROR initializeAudit: updating audit:"+auditno+":"+ez.getMessage()); }
    }
  }//initialize
  
  /**
   * collect the community objects of the passed audits (and those of the cmd)
   * and fetch them from the server
   */
  private void fillCommunityForAudits(Vector audits) throws Exception {
    AuditRecord audit = null;
    // Builds the community for the given audits from scratch. With insertLinkedCommunity, each
    // audit adds its sender, receiver, network, interchange type and interchange individual names.
    // The command's fixed lists are always added, and duplicates collapse as Hashtable keys.
    // Hashtable rejects null keys, so an audit with a null name here throws NullPointerException,
    // which connect turns into a skipped audit.
    this.x_senders = new Hashtable();
    this.x_receivers = new Hashtable();
    this.x_networks = new Hashtable();
    this.x_itypes = new Hashtable();
    this.x_individuals = new Hashtable();
    if (this.cmd.getInsertLinkedCommunity()==true) {
      for (int i=0;i<audits.size();i++) {
        audit = (AuditRecord) audits.elementAt(i);
        x_senders.put(audit.getSender(),"");
        x_receivers.put(audit.getReceiver(),"");
        x_networks.put(audit.getNetwork(),"");
        x_itypes.put(audit.getIntchgtype(),"");
        x_individuals.put(audit.getIntchgindividual(),"");
      }
    }//insertlinkedComm
    //insert community objects from CmdConnect parameters
    addCommunityObjs(this.x_senders, this.x_receivers, this.x_networks, this.x_individuals, this.x_itypes);
    getCommunity(this.x_senders,this.x_receivers,this.x_networks,this.x_individuals,x_itypes);
  }/*fillCommunityForAudits*/
  /**
   * build the input dom for one audit; readonly_audits are added as 'otheraudits'
   */
  private void createInputDomForAudit(Document doc,AuditRecord audit,Vector readonly_audits) throws Exception { 
    // Sections are appended in this order: dataset configuration, the single audit, its community,
    // and then, when given, the audit list under otheraudits. The list passed by connect includes
    // the current audit itself.
    boolean isauditfiletree = this.jobrunprms.dprops.getCfgDataset().get__auditfiletree();
    DOMTools.addSimpleDatasetDom(doc,this.jobrunprms.dprops.getCfgDataset());
    Vector audits = new Vector(1);
    audits.addElement(audit);
    DOMTools.addSimpleAuditDom(doc,isauditfiletree,audits);
    Hashtable userdef_props = this.jobrunprms.dprops.getCfgDataset().get__userdefined_jprops();
    DOMTools.addSimpleCommunityDom(doc,this.hash2Vec(this.x_networks),this.hash2Vec(this.x_senders),this.hash2Vec(this.x_receivers),this.hash2Vec(this.x_itypes),this.hash2Vec(this.x_individuals),this.cmd.getJPropsMode(),cmd.getNetworkName(),userdef_props);
    if ( readonly_audits != null && readonly_audits.size()>0) {
      DOMTools.addSimpleAuditDom(doc,isauditfiletree,readonly_audits,"otheraudits");
    }
  }
  private void getCommunity(Hashtable senders,Hashtable receivers, Hashtable networks,Hashtable individuals,Hashtable itypes) throws Exception {
    // Fetches each non-empty table's objects from the server, replacing the placeholders. It then
    // links each interchange individual to its interchange type by type name. The type must be in
    // itypes, so an individual listed without its type throws LiaisonException. individuals and
    // itypes must be non-null, because they are read even when empty.
    ObjectInfo rp5 =null;
    ObjectInfo rp1 = new ObjectInfo((senderClass ==null) ? (senderClass =loadClass("be.obvovik.jc.core.Sender")):senderClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
    rp5 = new ObjectInfo((receiverClass ==null) ? (receiverClass =loadClass("be.obvovik.jc.core.Receiver")):receiverClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
    ObjectInfo rp2 = new ObjectInfo((networkClass ==null) ? (networkClass =loadClass("be.obvovik.jc.core.Network")):networkClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
    ObjectInfo rp3 = new ObjectInfo((interchangeIndividualClass ==null) ? (interchangeIndividualClass =loadClass("be.obvovik.jc.core.InterchangeIndividual")):interchangeIndividualClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
    ObjectInfo rp4 = new ObjectInfo((interchangeTypeClass ==null) ? (interchangeTypeClass =loadClass("be.obvovik.jc.core.InterchangeType")):interchangeTypeClass , this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
    if ( (senders != null) && (senders.size()!=0) ) {
       	// Whether the command layer may answer from its cache is a dataset setting,
       	// cachecommunity, shared by all five lookups.
       	getDBObjects(senders,rp1,this.jobrunprms.dprops,this.jobrunprms.dprops.getCfgDataset().get__cachecommunity());
    }
    if ( (receivers != null) && (receivers.size()!=0) ) {
       	getDBObjects(receivers,rp5,this.jobrunprms.dprops,this.jobrunprms.dprops.getCfgDataset().get__cachecommunity());
    }
    if ( (networks != null) && (networks.size()!=0) ) {
       	getDBObjects(networks,rp2,this.jobrunprms.dprops,this.jobrunprms.dprops.getCfgDataset().get__cachecommunity());
    }
    if ( (individuals != null) && (individuals.size()!=0) ) {
      getDBObjects(individuals,rp3,this.jobrunprms.dprops,this.jobrunprms.dprops.getCfgDataset().get__cachecommunity());
    }
    if ( (itypes != null) && (itypes.size()!=0) ) {
       	getDBObjects(itypes,rp4,this.jobrunprms.dprops,this.jobrunprms.dprops.getCfgDataset().get__cachecommunity());
    }
  	/*link the individuals to their interchangetype */
    Enumeration en = individuals.elements();
    while ( en.hasMoreElements() ) {
      InterchangeIndividual in = (InterchangeIndividual) en.nextElement();
      if (itypes.get(in.get__intchgtypename())==null) {
        throw new LiaisonException("Could not find interchangetype '"+in.get__intchgtypename()+"' for interchange individual '"+in.getName()+"'");
      }
      in.setParentType((InterchangeType)itypes.get(in.get__intchgtypename()));
    }//while individual
    
  }//getcommunity
  
  
  private void getDBObjects(Hashtable objectnames,ObjectInfo oi,DatasvrProperties dprops,boolean usecache) throws Exception {
    // Fetches the named objects and stores each one back under its own name, replacing the empty
    // placeholder. Either every name comes back, or an IllegalArgumentException is logged and
    // rethrown. A null or empty table, or a null ObjectInfo, does nothing.
    if (objectnames==null || objectnames.size()==0 || oi==null) return;
    logging.Log(7,1,"JCCORE",0,0,345,"CMD Connect getting dbobjects","CmdConnect: requesting # "+objectnames.size()+" Objects of type "+ oi.get__class()+" from server...",null);
    Vector v_objectnames = new Vector();
    Enumeration en = objectnames.keys();
    while(en.hasMoreElements()) {
      v_objectnames.addElement(en.nextElement());
    }
    Vector vv = null;
    DBObject dbobj = null;
    try {
        vv = cmd.getDBObjects(this.jobrunprms.jobdaemon,v_objectnames,oi,this.jobrunprms.session,9, "CmdConnect:"+this.jobrunprms.jobname,usecache,false);
        if ( (vv==null) || (vv.size()!=v_objectnames.size())) {
          throw new IllegalArgumentException("ERROR cmdconnect : could not get all dbobjects #"+v_objectnames.size()+":"+oi.getClass().getName());
        }
        for (int i=0;i<vv.size();i++) {
            dbobj = (DBObject)vv.elementAt(i);
            objectnames.put(dbobj.getName(),dbobj);
        }
    }
    catch (Exception e) {
      logging.Log(3,0,"JCCORE",127,22,345,"CMD Connect getting dbobjects","ERROR CmdConnect : cannot find objects :exception:"+e.getClass().getName()+":"+e.getMessage(),e);
      throw e;
    }
    logging.Log(7,2,"JCCORE",0,0,345,"CMD Connect getting dbobjects","CmdConnect: got # "+vv.size()+" Objects from server",null);
  }//getDBobjects
  
  /**
   * insert into hashtables the communityobjects
   * (can be specified on cmdconnect)
   */
  private void addCommunityObjs(Hashtable xsenders,Hashtable xreceivers, Hashtable xnetworks,Hashtable xpeople,Hashtable xitypes) {
    // Adds the command's semicolon lists to the tables as keys with empty placeholders.
    // StringTokenizer skips empty tokens, so a;;b adds a and b, and repeated names collapse. The
    // interchange list fills xpeople and the interchange type list fills xitypes.
    String s = null;
    Hashtable h = null;
    StringTokenizer st = null;
    h = xsenders;
    s = this.cmd.get__db_senders();
    if ( (s!= null) && (s.length()>0)) {
      st = new StringTokenizer(s,";");
      while (st.hasMoreElements()) {
        h.put(st.nextElement(),"");
      }
    }
    h = xreceivers;
    s = this.cmd.get__db_receivers();
    if ( (s!= null) && (s.length()>0)) {
      st = new StringTokenizer(s,";");
      while (st.hasMoreElements()) {
        h.put(st.nextElement(),"");
      }
    }
    h = xnetworks;
    s = this.cmd.get__db_networks();
    if ( (s!= null) && (s.length()>0)) {
      st = new StringTokenizer(s,";");
      while (st.hasMoreElements()) {
        h.put(st.nextElement(),"");
      }
    }
    h = xpeople;
    s = this.cmd.get__db_intchgs();
    if ( (s!= null) && (s.length()>0)) {
      st = new StringTokenizer(s,";");
      while (st.hasMoreElements()) {
        h.put(st.nextElement(),"");
      }
    }
    h = xitypes;
    s = this.cmd.get__db_intchgtypes();
    if ( (s!= null) && (s.length()>0)) {
      st = new StringTokenizer(s,";");
      while (st.hasMoreElements()) {
        h.put(st.nextElement(),"");
      }
    }
  }//addObjs
    private static final Vector hash2Vec(Hashtable h) {
      // Copies the values, which are the fetched objects after getDBObjects, into a Vector in
      // Hashtable enumeration order; null stays null.
      if (h==null) return(null);
      Vector v = new Vector();
      for(Enumeration en = h.elements();en.hasMoreElements();) {
          v.addElement(en.nextElement());
      }
      return(v);
    }
    /**
     * return the document with the splitted filelist
     */
    public Document getSplittedFileList() {
      // Null until a split function has produced at least one file.
      return(this.splittedfilelist);
    }
  
  /**
  * start/setup of MRT Delimited Splitter
  */
  private Object split_mrt_delimited(Hashtable h) {
      // Configures a delimited MRT split from the parameters and runs it. Required keys are
      // checked in this order: infiles, outdir, rootrectypename, delimiter,
      // rootrectypename_fieldno, match1_fieldno. A missing key returns -99 and a non-integer
      // number returns -1009. Failures are returned as an Integer only and do not set tmperror.
      logging.Log(7,1,"JCCORE",0,0,353,"CMD Connect split mrt delimited","begin splitting delimited mrt",null);
      int returncode = -1;
      CmdSimpleMRTSplit splitcmd = new CmdSimpleMRTSplit();
      splitcmd.set__delimited(true);
      if (h.containsKey("matchkeyasfilename")) {
          String ss = (String) h.get("matchkeyasfilename");
          if (ss.equalsIgnoreCase("true")) splitcmd.matchkeyasfilename = true;
      }
      if (h.containsKey("infiles")==false) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'infiles'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -99;
          return(new Integer(returncode));
      }
      splitcmd.set__infile(h.get("infiles").toString());
      if (h.containsKey("outdir")==false) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'outdir'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -99;
          return(new Integer(returncode));
      }
      splitcmd.set__outdir(h.get("outdir").toString());
      if (h.containsKey("rootrectypename")==false) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'rootrectypename'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -99;
          return(new Integer(returncode));
      }
      splitcmd.set__rootrectypename(h.get("rootrectypename").toString());
      if (h.containsKey("delimiter")==false) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'delimiter'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -99;
          return(new Integer(returncode));
      }
      splitcmd.set__delimiter(h.get("delimiter").toString());
      if (h.containsKey("rootrectypename_fieldno")==false) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'rootrectypename_fieldno'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -99;
          return(new Integer(returncode));
      }
      int v = -1;
      try {
          v = Integer.parseInt(h.get("rootrectypename_fieldno").toString());
      }
      catch (Exception e) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for required parameter 'rootrectypename_fieldno'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -1009;
          return(new Integer(returncode));
      }
      splitcmd.set__rootrectypenamefieldno(v);
      if (h.containsKey("match1_fieldno")==false) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'match1_fieldno'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -99;
          return(new Integer(returncode));
      }
      int v1 = -1;boolean z = false;
      try {
          v1 = Integer.parseInt(h.get("match1_fieldno").toString());
          // A field number of 0 or more turns the match on; -1 keeps the number with the match
          // flag off.
          z = (v1>-1) ? true:false;
      }
      catch (Exception e) {
          String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for required parameter 'match1_fieldno'";
          logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
          returncode = -1009;
          return(new Integer(returncode));
      }
      splitcmd.set__match1flag(z);splitcmd.set__match1fieldno(v1);
      // match2 and match3 are optional and follow the same rule as match1 when present.
      if (h.containsKey("match2_fieldno")) {
          int v2 = -1;boolean z1 = false;
          try {
              v2 = Integer.parseInt(h.get("match2_fieldno").toString());
              z1 = (v2>-1) ? true:false;
          }
          catch (Exception e) {
              String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for parameter 'match2_fieldno'";
              logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
              returncode = -1009;
              return(new Integer(returncode));
          }
          splitcmd.set__match2flag(z1);splitcmd.set__match2fieldno(v2);
      }
      if (h.containsKey("match3_fieldno")) {
          int v2 = -1;boolean z1 = false;
          try {
              v2 = Integer.parseInt(h.get("match3_fieldno").toString());
              z1 = (v2>-1) ? true:false;
          }
          catch (Exception e) {
              String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for parameter 'match3_fieldno'";
              logging.Log(3,0,"JCCORE",127,9,353,"CMD Connect split mrt delimited",msg,null);
              returncode = -1009;
              return(new Integer(returncode));
          }
          splitcmd.set__match3flag(z1);splitcmd.set__match3fieldno(v2);
      }
      returncode = runMRTSplit(splitcmd);
      logging.Log(7,2,"JCCORE",0,0,353,"CMD Connect split mrt delimited","end splitting delimited mrt",null);
      return(new Integer(returncode));
  }
  /**
  * start/setup of MRT fixedlen
  */
  private Object split_mrt_fixed(Hashtable h) {
    // Fixed-length variant, where the root record type and the match keys are given as begin and
    // end positions. Required in order are infiles, outdir, rootrectypename,
    // rootrectypename_begin, rootrectypename_end, match1_begin and match1_end. Missing values
    // return -99 and non-integer values -1009, and tmperror is left untouched.
    logging.Log(7,1,"JCCORE",0,0,354,"CMD Connect split mrt fixed","begin splitting fixed mrt",null);
    int returncode = -1;
    CmdSimpleMRTSplit splitcmd = new CmdSimpleMRTSplit();
    splitcmd.set__delimited(false);
    if (h.containsKey("matchkeyasfilename")) {
        String ss = (String) h.get("matchkeyasfilename");
        if (ss.equalsIgnoreCase("true")) splitcmd.matchkeyasfilename = true;
    }
    if (h.containsKey("infiles")==false) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'infiles'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -99;
        return(new Integer(returncode));
    }
    splitcmd.set__infile(h.get("infiles").toString());
    if (h.containsKey("outdir")==false) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'outdir'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -99;
        return(new Integer(returncode));
    }
    splitcmd.set__outdir(h.get("outdir").toString());
    if (h.containsKey("rootrectypename")==false) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'rootrectypename'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -99;
        return(new Integer(returncode));
    }
    splitcmd.set__rootrectypename(h.get("rootrectypename").toString());
    if (h.containsKey("rootrectypename_begin")==false) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'rootrectypename_begin'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -99;
        return(new Integer(returncode));
    }
    int v=-1;
    try {
        v = Integer.parseInt(h.get("rootrectypename_begin").toString());
    }
    catch (Exception e) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for required parameter 'rootrectypename_begin'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -1009;
        return(new Integer(returncode));
    }
    splitcmd.set__rootrectypenamebegin(v);
    if (h.containsKey("rootrectypename_end")==false) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'rootrectypename_end'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -99;
        return(new Integer(returncode));
    }
    int v1 = -1;
    try {
        v1 = Integer.parseInt(h.get("rootrectypename_end").toString());
    }
    catch (Exception e) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for required parameter 'rootrectypename_end'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -1009;
        return(new Integer(returncode));
    }
    splitcmd.set__rootrectypenameend(v1);
    if (h.containsKey("match1_begin")==false) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'rootrectypename_end'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -99;
        return(new Integer(returncode));
    }
    int v2 = -1;
    try {
        v2 = Integer.parseInt(h.get("match1_begin").toString());
    }
    catch (Exception e) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for required parameter 'match1_begin'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -1009;
        return(new Integer(returncode));
    }
    splitcmd.set__match1begin(v2);
    if (h.containsKey("match1_end")==false) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'match1_end'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -99;
        return(new Integer(returncode));
    }
    v2 = -1;
    boolean z1=false;
    try {
        v2 = Integer.parseInt(h.get("match1_end").toString());
        // The match1 flag follows the end position: an end of 0 or more enables the match.
        z1=(v2>-1) ? true:false;
    }
    catch (Exception e) {
        String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for required parameter 'match1_end'";
        logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
        returncode = -1009;
        return(new Integer(returncode));
    }
    splitcmd.set__match1flag(z1);splitcmd.set__match1end(v2);
    // match2_begin, when present, requires match2_end. match3_end is optional, and the match3 flag
    // is only set when it is given.
    if (h.containsKey("match2_begin")) {
        int v3 = -1;
        try {
            v3 = Integer.parseInt(h.get("match2_begin").toString());
        }
        catch (Exception e) {
            String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for parameter 'match2_begin'";
            logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
            returncode = -1009;
            return(new Integer(returncode));
        }
        splitcmd.set__match2begin(v3);
        if (h.containsKey("match2_end")==false) {
            String msg = "ERROR CmdConnect: CmdSimpleMRTSplit requires parameter 'match2_end'";
            logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        v3 = -1;boolean z2=false;
        try {
            v3 = Integer.parseInt(h.get("match2_end").toString());
            z2=(v3>-1) ? true:false;
        }
        catch (Exception e) {
            String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for parameter 'match2_end'";
            logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
            returncode = -1009;
            return(new Integer(returncode));
        }
        splitcmd.set__match2flag(z2);splitcmd.set__match2end(v3);
    }
    if (h.containsKey("match3_begin")) {
        int v3 = -1;
        try {
            v3 = Integer.parseInt(h.get("match3_begin").toString());
        }
        catch (Exception e) {
            String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for parameter 'match3_begin'";
            logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
            returncode = -1009;
            return(new Integer(returncode));
        }
        splitcmd.set__match3begin(v3);
        if (h.containsKey("match3_end")) {
            v3 = -1;boolean z2=false;
            try {
                v3 = Integer.parseInt(h.get("match3_end").toString());
                z2=(v3>-1) ? true:false;
            }
            catch (Exception e) {
                String msg = "ERROR CmdConnect: CmdSimpleMRTSplit invalid value for parameter 'match3_end'";
                logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
                returncode = -1009;
                return(new Integer(returncode));
            }
            splitcmd.set__match3flag(z2);splitcmd.set__match3end(v3);
        }
    }
    returncode = runMRTSplit(splitcmd);
    logging.Log(7,2,"JCCORE",0,0,354,"CMD Connect split mrt fixed","end splitting fixed mrt",null);
    return(new Integer(returncode));
  }
   /**
  * start/setup of EDI interchange Splitter
  */
    private Object split_edi_intchg(Hashtable h) {
        // Splits EDI interchanges with EdiSplitterSimple. infiles is required; iodir and prefix
        // default to empty. The returned names are prefixed with the normalized iodir, published
        // through createDOM, and the code is 0. A null list returns -1. An IOException is logged
        // and also returns -1, because the code starts at -1.
        logging.Log(7,1,"JCCORE",0,0,660,"CMD Connect split edi intchg","begin splitting edi/intchg",null);
        int returncode = -1;
        String infiles="";
        String iodir = "";
        String prefix = "";
        if (h.containsKey("infiles")==false) {
            String msg = "ERROR CmdConnect: EdiSplitterSimple requires parameter 'infiles'";
            logging.Log(3,0,"JCCORE",127,9,660,"CMD Connect split edi intchg",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        infiles = h.get("infiles").toString();
        if (h.containsKey("iodir")) {
            iodir = h.get("iodir").toString();
        }
        if (h.containsKey("prefix")) {
          prefix = h.get("prefix").toString();
        }
        String[] filelist = null;
        try {
          logging.Log(7,0,"JCCORE",0,0,660,"CMD Connect split edi intchg","begin the edi splitting",null);
          filelist = EdiSplitterSimple.split(infiles,iodir,prefix);
          if (filelist!=null) {
            for (int i=0;i<filelist.length;i++) {
              filelist[i] = new StringBuffer().append(FileTools.fixDir(iodir)).append(filelist[i]).toString();
            }
            returncode = 0;
            logging.Log(7,0,"JCCORE",0,0,660,"CMD Connect split edi intchg","edi splitted in "+filelist.length+" files.",null);
            createDOM(filelist);
          }
          else {
            returncode = -1;
            logging.Log(7,0,"JCCORE",0,0,660,"CMD Connect split edi intchg","no split happened (returning -1)",null);
          }
          logging.Log(7,0,"JCCORE",0,0,660,"CMD Connect split edi intchg","end the edi splitting",null);
        }
        catch (IOException ioe) {
          logging.Log(3,0,"JCCORE",127,1,660,"CMD Connect split mrt fixed","IOException occurred while splitting edi:"+ioe.getMessage(),null);
        }
        logging.Log(7,2,"JCCORE",0,0,660,"CMD Connect split edi intchg","end splitting edi/intchg",null);
        return(new Integer(returncode));
    }
        
    /**
  * start/setup of EDI message Splitter
  */
    private Object split_edi_message(Hashtable h) {
        // Runs a CmdEDISplitter through RunnerCmdEDISplitter with this job's runner, logging and
        // parameters. listener, indir, inmask, outdir, bom and eom are required, giving -99 when
        // missing. groupby defaults to 1 and minsize to 0, with -1009 for non-numbers. delete is
        // true only for true in any case. A non-negative result publishes the split files through
        // createDOM.
        logging.Log(7,1,"JCCORE",0,0,660,"CMD Connect split edi intchg","begin splitting edi/intchg",null);
        int returncode = 0;
        //mandatory
        String listener = "";
        String indir = "";
        String inmask = "";
        String outdir = "";
        String bom = "";
        String eom = "";
        //optional
        int groupby = 1;
        long minsize = 0L;
        boolean delete = false;
        CmdEDISplitter splitcmd = new CmdEDISplitter();
        //mandatory parameters
        String key = "listener";
        if (h.containsKey(key)==false) {
            String msg = new StringBuffer().append("ERROR CmdConnect: EdiSplitterSimple requires parameter '").append(key).append("'").toString();
            logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect split edi message",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        listener = h.get(key).toString();
        key = "indir";
        if (h.containsKey(key)==false) {
            String msg = new StringBuffer().append("ERROR CmdConnect: EdiSplitterSimple requires parameter '").append(key).append("'").toString();
            logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect split edi message",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        indir = h.get(key).toString();
        key = "inmask";
        if (h.containsKey(key)==false) {
            String msg = new StringBuffer().append("ERROR CmdConnect: EdiSplitterSimple requires parameter '").append(key).append("'").toString();
            logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect split edi message",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        inmask = h.get(key).toString();
        key = "outdir";
        if (h.containsKey(key)==false) {
            String msg = new StringBuffer().append("ERROR CmdConnect: EdiSplitterSimple requires parameter '").append(key).append("'").toString();
            logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect split edi message",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        outdir = h.get(key).toString();
        key = "bom";
        if (h.containsKey(key)==false) {
            String msg = new StringBuffer().append("ERROR CmdConnect: EdiSplitterSimple requires parameter '").append(key).append("'").toString();
            logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect split edi message",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        bom = h.get(key).toString();
        key = "eom";
        if (h.containsKey(key)==false) {
            String msg = new StringBuffer().append("ERROR CmdConnect: EdiSplitterSimple requires parameter '").append(key).append("'").toString();
            logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect split edi message",msg,null);
            returncode = -99;
            return(new Integer(returncode));
        }
        eom = h.get(key).toString();
        //optional parameters
        key = "groupby";
        if (h.containsKey(key)==true) {
            String _s = h.get(key).toString();
            try {
               groupby = Integer.parseInt(_s);
           }
           catch (Exception e) {
               String msg = new StringBuffer().append("ERROR CmdConnect: CmdEDISplitter invalid value for parameter '").append(key).append("'").toString();
               logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
               returncode = -1009;
               return(new Integer(returncode));
           }
        }
        key = "minsize";
        if (h.containsKey(key)==true) {
           String _s = h.get(key).toString();
           try { 
               minsize = Long.parseLong(_s);
           }
           catch (Exception e) {
               String msg = new StringBuffer().append("ERROR CmdConnect: CmdEDISplitter invalid value for parameter '").append(key).append("'").toString();
               logging.Log(3,0,"JCCORE",127,9,354,"CMD Connect split mrt fixed",msg,null);
               returncode = -1009;
               return(new Integer(returncode));
           }
        }
        key = "delete";
        if (h.containsKey(key)==true) {
           String _s = h.get(key).toString();
           Boolean b = new Boolean(_s);
           delete = b.booleanValue();
        }
        splitcmd.setListenerName(listener);
        splitcmd.setInputDirectory(indir);
        splitcmd.setInputMask(inmask);
        splitcmd.setOutputDirectory(outdir);
        splitcmd.setBeginOfMessageTag(bom);
        splitcmd.setEndOfMessageTag(eom);
        splitcmd.setGroupMessagesBy(groupby);
        splitcmd.setMinimumSize(minsize);
        splitcmd.setDelete(delete);
        splitcmd.set__loglevel(this.cmd.get__loglevel());
        RunnerCmdEDISplitter splitrunner = new RunnerCmdEDISplitter();
        returncode = splitrunner.runCmd(splitcmd,jobrunner,this.logging,this.jobrunprms);
        if (returncode >=0) {
          String[] filelist = splitrunner.getSplittedFileList();
          createDOM(filelist);
        }
        logging.Log(7,2,"JCCORE",0,0,660,"CMD Connect split edi intchg","end splitting edi/intchg",null);
        return(new Integer(returncode));
    }

/**
 * runs the mrt split and keeps the list of splitted files
 */
  private int runMRTSplit(CmdSimpleMRTSplit splitcmd) {
      // Runs the configured split with the command's log level. A non-negative result publishes
      // the split file list through createDOM; a negative one leaves any previous list in place.
      int returnvalue = 0;
      logging.Log(7,1,"JCCORE",0,0,352,"CMD Connect run mrt split","begin the mrt splitting",null);
      splitcmd.set__loglevel(this.cmd.get__loglevel());
      RunnerCmdSimpleMRTSplit splitrunner = new RunnerCmdSimpleMRTSplit();
      returnvalue = splitrunner.runCmd(splitcmd,jobrunner,this.logging,this.jobrunprms);
      if (returnvalue >=0) {
          String[] filelist = splitrunner.getSplittedFileList();
          createDOM(filelist);
      }
      logging.Log(7,2,"JCCORE",0,0,352,"CMD Connect run mrt split","end of the mrt splitting",null);
      return(returnvalue);
  }
  /** create splitted file list to get passed to higher level */
  private void createDOM(String[] list) {
      // Builds a filelist element with one file/fullname entry per path, so /a/x1 and /a/x2 give
      // two file elements. A null or empty list returns early and stores nothing, so any earlier
      // list stays. Otherwise the document is stored here and on getOtherInstance, which must be a
      // RunnerCmdConnect or the cast throws ClassCastException.
      DocumentImpl doc = new DocumentImpl();
      Element root = doc.createElement("filelist");
      doc.appendChild(root);
      if ((list == null) || (list.length == 0)) {
        return;
      }
      Element el = null;
      Element el2 = null;
      for (int i=0;i<list.length;i++) {
        el = doc.createElement("file");
        root.appendChild(el);
        el2 = doc.createElement("fullname");
        el2.appendChild(doc.createTextNode(list[i]));
        el.appendChild(el2);
      }
      this.splittedfilelist = doc;
      // pass it back to parent
      RunnerCmdConnect oi = (RunnerCmdConnect) this.getOtherInstance();
      oi.splittedfilelist = doc;
  }//createDOM
  /** incrementation of interchangecountertable on the object */
  private Object increment_counter(Hashtable h) {
    // Increments a named interchange counter of this dataset and returns the new value, or -1 with
    // tmperror 127 on any failure. It uses session2 when present, and otherwise a new session for
    // this call only. The read, update and commit happen in one transaction scoped to counter
    // records.
    int returnvalue =-1;
    String countername="";
    String datasetname="";
    String key = "";
    //name is required
    key = "name";
    if (h.containsKey(key)) {
      countername = (String)h.get(key);
      datasetname = this.jobrunprms.datasetname;
    }
    else {
      this.tmperror=127;
      String msg = "ERROR CmdConnect: incr_intchgcounter requires parameter '"+key+"'";
      logging.Log(3,0,"JCCORE",127,9,662,"CMD Connect incr. interchange counter",msg,null);
      return(new Integer(-1));
    }
    ObjectInfo rp_counter = new ObjectInfo((interchangeCounterClass ==null) ? (interchangeCounterClass =loadClass("be.obvovik.jc.core.InterchangeCounter")):interchangeCounterClass , datasetname,"");
    ObjectInfo[] oiarray = new ObjectInfo[1];
    oiarray[0]=rp_counter;
    DataSession functionsession = this.jobrunprms.session2;
    if (functionsession==null) {
      Hashtable sessionprops = new Hashtable();
	  sessionprops.put("USERCREDENTIALS",this.jobrunprms.get__usercredentials());
	  sessionprops.put("CLIENTCONTEXT","CmdConnect.functionsession");
	  try {
            functionsession = jobrunprms.dbdaemon.getSession(sessionprops);
	  }
	  catch (Exception e) {
        this.tmperror=127;
        String msg = "ERROR CmdConnect: exception occured during getting session for function 'incr_intchgcounter': "+e.getClass().getName()+":"+e.getMessage();
        logging.Log(3,0,"JCCORE",127,22,662,"CMD Connect incr. interchange counter",msg,e);
        return(new Integer(-1));
      }
    }
    try {
        functionsession.starttransaction(oiarray);
    }
    catch (Exception e) {
      this.tmperror=127;
      String msg = "ERROR CmdConnect: exception starting transaction for function 'incr_intchgcounter': "+e.getClass().getName()+":"+e.getMessage();
      logging.Log(3,0,"JCCORE",127,22,662,"CMD Connect incr. interchange counter",msg,e);
      return(new Integer(-1));
    }
    try {
      Vector names = new Vector(1);
      names.addElement(countername);
      Query query = new Query(new Field(rp_counter,"interchangename"),new Operation(Operation.EQUALS),new Value(countername));
      ResultSet rs=null;
      //read with lock
      rs = functionsession.getData(rp_counter,query,2);
      // Exactly one InterchangeCounter must match the name; otherwise the transaction is rolled
      // back.
      if ( ( rs == null ) || ( rs.getValues().size()!=1  ) || (!(rs.getValues().elementAt(0) instanceof InterchangeCounter))  ) {
        try { functionsession.stoptransaction(false); } catch (Exception ee) { ee.printStackTrace(); }
        this.tmperror=127;
        String msg = "ERROR CmdConnect: no data found interchange counter '"+countername+"' for dataset '"+datasetname+"' for function 'incr_intchgcounter'";
        logging.Log(3,0,"JCCORE",127,22,662,"CMD Connect incr. interchange counter",msg,null);
        return(new Integer(-1));
      }
      InterchangeCounter counter = (InterchangeCounter) rs.getValues().elementAt(0);
      // The new value is computed in memory, then written with the same name query together with
      // the current date as lastreceivedate: a stored 41 becomes 42, which is also returned.
      // Anything other than one updated row rolls the transaction back.
      counter.set__counter(counter.get__counter()+1);
      returnvalue = counter.get__counter();
      Hashtable fieldvalues = new Hashtable(1);
      long currentdate = StringTools.dateToLong( new java.util.Date() );
      fieldvalues.put(new Field(rp_counter,"counter"),new Value(new Integer(counter.get__counter())));
      fieldvalues.put(new Field(rp_counter,"lastreceivedate"),new Value(currentdate));
      int ii = 0;
      ii = functionsession.updateData(rp_counter,query,fieldvalues);
      if (ii!=1) {
        try { functionsession.stoptransaction(false); } catch (Exception ee) { ee.printStackTrace(); }
        this.tmperror=127;
        String msg = "ERROR CmdConnect: Error during update of interchange counter '"+countername+"' for dataset '"+datasetname+"' for function 'incr_intchgcounter'";
        logging.Log(3,0,"JCCORE",127,22,662,"CMD Connect incr. interchange counter",msg,null);
        return(new Integer(-1));
      }
      functionsession.stoptransaction(true);
    }
    catch (Exception ee) {
      try { functionsession.stoptransaction(false); } catch (Exception eee) { eee.printStackTrace(); }
      this.tmperror=127;
      String msg = "ERROR CmdConnect: exception occured during function 'incr_intchgcounter': "+ee.getClass().getName()+":"+ee.getMessage();
      logging.Log(3,0,"JCCORE",127,22,662,"CMD Connect incr. interchange counter",msg,ee);
      return(new Integer(-1));
    }
    return(new Integer(returnvalue));
  }
  
  private Object fix_variable_records(Hashtable h) {
    // Converts variable-length records to fixed ones with CmdVar2FixedRecords. dbdef, directory
    // and filemask are checked in that order and must be present and non-empty; otherwise -99 is
    // returned and stored in tmperror. The run's own result also goes to tmperror, so a 0 here
    // clears an earlier liaison error before connect2 checks it.
    int returncode = 0;
    String key = "";String dbdef="";String directory="";String filemask="";
    key = "dbdef";
    if (h.containsKey(key)) {
      dbdef = h.get(key).toString();
      if (dbdef.length()==0) {
        String msg = new StringBuffer().append("ERROR CmdConnect: Var2FixedRecords parameter '").append(key).append("' is invalid.").toString();
        logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect variable to fixed records",msg,null);
        returncode = -99;this.tmperror = returncode;return(new Integer(returncode));
      }
      key = "directory";
      if (h.containsKey(key)) {
        directory = h.get(key).toString();
        if (directory.length()==0) {
          String msg = new StringBuffer().append("ERROR CmdConnect: Var2FixedRecords parameter '").append(key).append("' is invalid.").toString();
          logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect variable to fixed records",msg,null);
          returncode = -99;this.tmperror = returncode;return(new Integer(returncode));
        }
        key = "filemask";
        if (h.containsKey(key)) {
          filemask = h.get(key).toString();
          if (filemask.length()==0) {
            String msg = new StringBuffer().append("ERROR CmdConnect: Var2FixedRecords parameter '").append(key).append("' is invalid.").toString();
            logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect variable to fixed records",msg,null);
            returncode = -99;this.tmperror = returncode;return(new Integer(returncode));
          }
          else {

            // This local cmd shadows the field, so the connect command itself is not touched. The
            // log level comes from the job when there is one, and is 3 otherwise.
            CmdVar2FixedRecords cmd = new CmdVar2FixedRecords();
            if (this.jobrunprms.jcjob!=null) {
              cmd.setLogLevel(this.jobrunprms.jcjob.getLogLevel());
            }
            else {
              cmd.setLogLevel(3);
            }
            cmd.setDbDef(dbdef);
            cmd.setDirectory(directory);
            cmd.setFilemask(filemask);
            RunnerCmdVar2FixedRecords cmdrunner = new RunnerCmdVar2FixedRecords();
            returncode = cmdrunner.runCmd(cmd,this.jobrunner,this.logging,this.jobrunprms);
            this.tmperror = returncode;
            return(new Integer(returncode));
          }
        }
        else {
          String msg = new StringBuffer().append("ERROR CmdConnect: Var2FixedRecords requires parameter '").append(key).append("'").toString();
          logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect variable to fixed records",msg,null);
          returncode = -99;this.tmperror = returncode;return(new Integer(returncode));
        }
      }
      else {
        String msg = new StringBuffer().append("ERROR CmdConnect: Var2FixedRecords requires parameter '").append(key).append("'").toString();
        logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect variable to fixed records",msg,null);
        returncode = -99;this.tmperror = returncode;return(new Integer(returncode));
      }
    }
    else {
      String msg = new StringBuffer().append("ERROR CmdConnect: Var2FixedRecords requires parameter '").append(key).append("'").toString();
      logging.Log(3,0,"JCCORE",127,9,661,"CMD Connect variable to fixed records",msg,null);
      returncode = -99;this.tmperror = returncode;return(new Integer(returncode));
    }
  }//var2fixedrecords
  
  /** utility : extract auditno, icrf and docrouterrule from the insert result */
  private String stripResult(String s) {
    // Pulls values out of the insert response text by tag name. For each tag it takes the text
    // between the first occurrence and the next, minus the two characters before the second, which
    // drops the closing tag's opening characters: <auditno>123</auditno> gives AUDITNO=123;. For
    // the rule, the text between the last [ and the first ] is kept when present, so Rule [R1]
    // gives DOCROUTERRULE=R1;. Missing tags are omitted.
    String t_auditno = "auditno>";
    String t_icrf = "icrf>";
    String t_rule = "docrouterrule>";
    StringBuffer sb = new StringBuffer("");
    int p = s.indexOf(t_auditno);
    int q = -1;
    int from = -1;
    String data="";
    if (p>-1) {
      from = p + t_auditno.length();
      q = s.indexOf(t_auditno,from);
      if (q>from) {
        data = s.substring(from,q-2);
        sb.append("AUDITNO=").append(data).append(";");
      }
    }
    p = s.indexOf(t_icrf);
    if (p>-1) {
      from = p+t_icrf.length();
      q = s.indexOf(t_icrf,from);
      if (q>from) {
        data = s.substring(from,q-2);
        sb.append("ICRF=").append(data).append(";");
      }
    }
    p = s.indexOf(t_rule);
    if (p>-1) {
      from = p+t_rule.length();
      q = s.indexOf(t_rule,from);
      if (q>from) {
        data = s.substring(from,q-2);
        p = data.lastIndexOf("[");
        q = data.indexOf("]");
        if (p > -1 && q > p) {
          data = data.substring(p+1,q);
        }
        sb.append("DOCROUTERRULE=").append(data).append(";");
      }
    }
    return sb.toString();
  }
  
  /**
   * Asks a document router daemon over RMI which context rule matches, and returns the answer as a
   * docrouterresponse document. contextrules is a semicolon list of key=value pairs; parts with
   * nothing before the equals sign are dropped. Only context scanning is requested. A null answer
   * becomes an error entry plus the parameters. A lookup or call exception becomes a hand-built
   * document with error, docrouterurl and contextrules.
   */
  public Document getdocrouterresponse(String drdaemonurl,String contextrules) throws ExtensionException {
  	Document xmldoc = null;
  	// A trailing semicolon is appended so the last pair is closed too. a=1;b=2 becomes a=1;b=2;,
  	// giving the pieces a=1 and b=2 before the search for the next separator returns -1 and ends
  	// the loop.
  	contextrules = contextrules + ";";
  	Hashtable prms = new Hashtable();
  	int from = 0;
  	int to = contextrules.indexOf(';');
  	
  	while (to>from) {
  		String rule = contextrules.substring(from,to);
  		int p = rule.indexOf('=');
  		if (p>0 && p < rule.length()) {
  			prms.put(rule.substring(0,p),rule.substring(p+1));
  		}
  		from = to+1;
  		to = contextrules.indexOf(';',from+1);
  	}
  	
  	Hashtable props = new Hashtable();
  	props.put("dr_scan_context","true");
  	props.put("dr_scan_content","false");
  	props.put("dr_scan_mixedmode","false");

  	DocRouterRequest drreq = new DocRouterRequest();
  	drreq.requestparams = prms;
  	drreq.requestprops = props;
  	
  	try {
		DRDaemonInterface drdaemon = (DRDaemonInterface)Naming.lookup(drdaemonurl);
		DocRouterResponse drresp = drdaemon.getResponse(drreq);
	  	Object data = drresp;
	  	if ( drresp == null ) {
	  		Hashtable h = new Hashtable();
	  		h.put("error","No context rule found.");
	  		h.putAll(prms);
	  		data = h;
	  	}
	    xmldoc = be.obvovik.databinding.xml.Java2Xml.objectToDocument(data,null,"docrouterresponse",true);
  	} catch (Exception e) {
  		xmldoc = new DocumentImpl();
  		Element root = xmldoc.createElement("docrouterresponse");
  		xmldoc.appendChild(root);
  		Element error = xmldoc.createElement("error");
  		Text errortxt = xmldoc.createTextNode(e.getClass().getName() + ":" + e.getMessage());
  		error.appendChild(errortxt);
  		root.appendChild(error);
  		Element dr = xmldoc.createElement("docrouterurl");
  		Text drtxt = xmldoc.createTextNode(drdaemonurl);
  		dr.appendChild(drtxt);
  		root.appendChild(dr);
  		Element rules = xmldoc.createElement("contextrules");
  		// Each parameter key becomes an element name, so keys must be valid XML names for this
  		// fallback document to be built.
  		Enumeration enumeration = prms.keys();
  		while(enumeration.hasMoreElements()) 
  		{
  			String element = (String) enumeration.nextElement();
  			Element rule = xmldoc.createElement(element);
  			Text ruletxt = xmldoc.createTextNode((String)prms.get(element));
  			rule.appendChild(ruletxt);
  			rules.appendChild(rule);
  		}
  		root.appendChild(rules);
	}
    return xmldoc;
  }
  
  private void extractFromZip(AuditRecord p_audit) throws IOException 
  {
	// Restores an audit's files from zip archives for EDI, MRT, object and XML content, for both
	// values of the inbound flag: eight directory pairs in all. For each pair the target directory
	// follows the audit file tree setting, while the zip is looked up under a zip directory inside
	// the plain directory. Entries matching the StringTools.padLeft prefix of the audit number are
	// extracted into the target. Pairs without a zip file are skipped.
	String sourcedir = "";
	String sourceZipDir = "";
	String zipdirname = "";
	String auditTreeZipName = "";
	String prefix = "";
	int[] types = {Constants.CONTENTTYPE_EDI,Constants.CONTENTTYPE_MRT,Constants.CONTENTTYPE_OBJECT,Constants.CONTENTTYPE_XML};
	boolean[] direction = {true,false};
	for ( int i = 0; i<types.length; i++ )
	{
		for(int j=0;j<direction.length;j++)
		{
			sourcedir = this.jobrunprms.dprops.getRemoteDirForContentType(types[i], direction[j], p_audit.get__auditno(), true, this.jobrunprms.dprops.getCfgDataset().get__auditfiletree() );
  			sourcedir = FileTools.fixDir(sourcedir);
  			sourceZipDir = this.jobrunprms.dprops.getRemoteDirForContentType(types[i], direction[j], p_audit.get__auditno(), true, false );
  			sourceZipDir = FileTools.fixDir(sourceZipDir);
  			zipdirname = DatasetProperties.fixDir(sourceZipDir+"zip");
  			auditTreeZipName = DatasetProperties.getAuditFileTreeZipFile(zipdirname,p_audit.get__auditno());
  			prefix = StringTools.padLeft(""+p_audit.get__auditno(), "0", 8);
  			if ( FileTools.existsFile(auditTreeZipName) )
  			{
  				//Extract files from auditno to the sourcedir .
  				OptimizedZipTools.findEntriesInZip(auditTreeZipName,prefix,sourcedir,this.logging);
  			}
		}
	}
  }
  public void setIsCommitPerformed(boolean b) 
  {
	  // false makes connect leave each audit's transaction uncommitted at the end of its
	  // iteration; true restores the per-audit commit.
	  isCommitPerformed = b;
  }
  public boolean getIsCommitPerformed() 
  {
	  return isCommitPerformed;
  }
  public static void main(String[] args) {
  }//main
  /* load a class by name */
	static Class loadClass(String className) {
	    try {
	        // Resolves a class by name for the lazy Class fields. A missing class becomes
	        // NoClassDefFoundError, which is an Error, so it passes through the callers' catch
	        // (Exception) blocks.
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
