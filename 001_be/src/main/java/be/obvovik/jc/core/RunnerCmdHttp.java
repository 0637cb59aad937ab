/*
 * Runs an HTTP command in one of three actions, chosen by exact string match on the action name:
 * downloading files that match a mask, fetching a URL and appending its content to a result file
 * (once, or once per audit record of the datasource), or writing a listing of remote files to that
 * result file. runCmd draws a random session id, names a trace file from it, stores both in the
 * job variables, opens a trace logger, hands off to run and closes the logger's plugin resources
 * afterwards. run saves the job runner in a field that addJobVars reads, so addJobVars needs run
 * to have been called first.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.http.DirectoryListingItem;
import be.obvovik.tools.http.SimpleHttp;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RunnerCmdHttp implements RunnerCmdInterface{
  public static final String VERSION="1.0.001 (08/11/2001)";

  /**
   * Set by run and read by addJobVars, which takes no runner parameter of its own.
   */
  private transient JCJobRunner jobrunner=null;
  private transient Logging logging = null;
  private transient String dir_trace = null;
  /**
   * Fresh random value on each runCmd; it appears in the trace file name and in the default result
   * file name.
   */
  private transient long sessionid = 0 ;
  private transient String tracefile = "" ;

  public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p) {
    int returnvalue=0;
    this.dir_trace=p.dprops.getCfgDataset().get__datasetremotetrace();
    sessionid= SecurityProvider.nextRandom( );
    // The name is relative to the trace directory and may start with a time-based subdirectory
    // built by RunnerCmdHelper.
    tracefile=RunnerCmdHelper.getTraceFile("http",sessionid,"txt",p,cmd);

    // and save it in the jobvars
    jobrunner.jobvars.put("cmd_sessionid",""+sessionid);
    jobrunner.jobvars.put("cmd_tracefile",tracefile);

    // create logger
    this.logging = Logging.getDefault(dir_trace+tracefile,cmd.getLogLevel());

    // The finally block closes the logger's plugin resources even when run throws.
    try {
      returnvalue=run((CmdHttp)cmd,jobrunner,p_logging,p);
    } finally {
      // close logging
      logging.closeAllPluginResources();
    }
    return returnvalue;
  }

  private int run(CmdHttp cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms jobrunprms) {

    int returnvalue=0;
    Object obj=null;
    jobrunner=p_jobrunner;
    JCJob job=jobrunner.calljob;
    String temps="";
    String url=cmd.getUrl();
    String xurl=url;
    // The raw url is kept as well, because the per-record loop substitutes keywords on it again
    // for each record.
    if (cmd.getSubstKeywordsForUrl()) {
      // check if we need to reset the variables in the url with the jobruns' parameters
      xurl=jobrunner.substituteKeywords(url,0);
    }
    String yurl="";
    String xfilemask= jobrunner.substituteKeywords(cmd.getFileMask(),0);
    String xresultfilename=cmd.getUrlResultFileName();
    xresultfilename=jobrunner.substituteKeywords(cmd.getUrlResultFileName(),0);
    String xdestdir=jobrunner.substituteKeywords(cmd.getDestDir(),0);
    xdestdir=FileTools.fixDir(xdestdir);

    logging.Log(7,1,"JCCORE",0,0,275,"CMD http","Http begin:"+cmd.getAction()+" ,url:"+xurl+", mask:"+xfilemask,null);
    // A blank result name falls back to a default, e.g. session id 12345 gives
    // httpresult.12345.txt.
    if (xresultfilename.trim().equals("")) {
      xresultfilename="httpresult."+sessionid+".txt";
    }

    // The download's return value becomes the exit code as it is; the minimum age is cast to int
    // before the call.
    if (cmd.getAction().equals("Get Files")) {
      returnvalue=SimpleHttp.downloadFiles(xurl,xfilemask,
                cmd.getDirectoryListerClassname(),
                cmd.getUserName(), cmd.getPassword(),
                cmd.getMimimumSize(), (int)cmd.getMimimumAge(),
                xdestdir, false);
    }

    if (cmd.getAction().equals("Launch URL")) {
      if (cmd.getLoopDatasource()) {
        // With a null or empty datasource nothing is fetched and the exit code stays 0.
        if (jobrunprms.datasource!=null && jobrunprms.datasource.size()>0) {
          logging.Log(7,0,"JCCORE",0,0,275,"CMD http","looping datasource, #audits:"+jobrunprms.datasource.size(),null);
          Vector xaudits=jobrunprms.datasource;
          AuditRecord xrecord=null;
          for (int i=0;i<xaudits.size();i++) {
            xrecord=(AuditRecord)xaudits.elementAt(i);
            // Reset to the raw url for every record; without keyword substitution every record
            // fetches the same URL.
            yurl=url;
            if (cmd.getSubstKeywordsForUrl()) {
              // check if we need to reset the variables in the url with the jobruns' parameters
              addJobVars(job,xrecord,i+1);
              yurl=jobrunner.substituteKeywords(url,0);
              // The result file name is substituted per record too, so records can append to
              // different files.
              xresultfilename=jobrunner.substituteKeywords(cmd.getUrlResultFileName(),0);
              if (xresultfilename.trim().equals("")) {
                xresultfilename="httpresult."+sessionid+".txt";
              }
            }
            logging.Log(7,0,"JCCORE",0,0,275,"CMD http","Running URL for audit: "+xrecord.getAuditno()+":"+yurl,null);
            temps=SimpleHttp.fetchURLAsString(yurl,cmd.getUserName(),cmd.getPassword());
            // The loop goes on after a failed fetch and a later success does not reset the code,
            // so one failure makes the exit code -98.
            if (temps==null) {
              logging.Log(3,0,"JCCORE",114,1,275,"CMD http","Error getting url: null",null);
              returnvalue=-98;
            } else {
              logging.Log(7,0,"JCCORE",0,0,275,"CMD http","got url content, length:"+temps.length(),null);
              // Content is appended, so an existing result file keeps its earlier data; getBytes
              // uses the platform default charset.
              FileTools.appendBytesToFile(xresultfilename,temps.getBytes());
            }
          } // endfor
        }
      } else {
        temps=SimpleHttp.fetchURLAsString(xurl,cmd.getUserName(),cmd.getPassword());
        if (temps==null) {
          logging.Log(3,0,"JCCORE",114,1,275,"CMD http","Error getting url: null",null);
          returnvalue=-98;
        } else {
          logging.Log(7,0,"JCCORE",0,0,275,"CMD http","got url content, length:"+temps.length(),null);
          FileTools.appendBytesToFile(xresultfilename,temps.getBytes());
        }
      }
    }

    if (cmd.getAction().equals("List Files")) {
      Vector vv=SimpleHttp.getFileList(xurl,xfilemask,cmd.getDirectoryListerClassname(),cmd.getUserName(),cmd.getPassword(),cmd.getMimimumSize(),(int)cmd.getMimimumAge());
      DirectoryListingItem ditem=null;

      if (vv==null) {
        logging.Log(3,0,"JCCORE",114,1,275,"CMD http","Error getting file-list: null",null);
        returnvalue=-98;
      } else {
        int vsize=vv.size();
        logging.Log(7,0,"JCCORE",0,0,275,"CMD http","Http list filecount:"+vsize,null);
        // The header gives the file count and current time; all lines end in CRLF.
        temps="---File list (#"+vsize+" files) at "+StringTools.currentDateTime()+" for url:"+xurl+"\r\n";
        FileTools.appendBytesToFile(xresultfilename,temps.getBytes());
        for (int i=0;i<vsize;i++) {
          ditem=(DirectoryListingItem)vv.elementAt(i);
          // One line per item: name;size;timestamp;isdirectory;props, e.g. a 120-byte file a.txt
          // starts with a.txt;120; and has false in the fourth field.
          temps=ditem.filename+";"+ditem.filesize+";"+StringTools.dateTime(ditem.timestamp)+";"+ditem.isdirectory+";"+ditem.props;
          temps=temps+"\r\n";
          FileTools.appendBytesToFile(xresultfilename,temps.getBytes());
        } // endfor all files
        // The end marker is written only when a list was returned, not when it is null.
        temps="---EndOfList\r\n";
        FileTools.appendBytesToFile(xresultfilename,temps.getBytes());
      }
    }


    // reset the auditno jobvar
    jobrunner.jobvars.put("auditno","");

    logging.Log(7,2,"JCCORE",0,0,275,"CMD http","run finished:"+cmd.getAction()+":exitcode="+returnvalue,null);
    return returnvalue;
  }

  /**
   * put some information in the jobrunner.jobvar collection
   */
  public void addJobVars(JCJob job, AuditRecord xrecord, int filecounter) {
    // add some extra variables for this runner
    Hashtable h=null;
    String key="";
    String value="";

    // Holds the 1-based position of the current record in the datasource.
    jobrunner.jobvars.put("export.filecounter",""+filecounter);
    // pad left up to 8 positions with a zero
    String xxauditno=StringTools.padLeft(""+xrecord.getAuditno(),"0",8);
    // Padded left with zeros to 8 characters, e.g. audit number 42 becomes 00000042.
    jobrunner.jobvars.put("http.auditno",""+xxauditno);

    // Copies each field of the record into jobvars as auditrecord.<key>; keys and values are cast
    // to String.
    h=xrecord.getAllValues();
    if (h!=null && h.size()>=1) {
      Enumeration e=h.keys();
      while (e.hasMoreElements()) {
        key=(String)e.nextElement();
        value=""+(String)h.get(key);
        // Nothing here removes keys, so a field from an earlier record stays in jobvars when a
        // later record lacks it.
        jobrunner.jobvars.put("auditrecord."+key,""+value);
      }
    }
  } // end

}
