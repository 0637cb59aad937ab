/*
 * Command-line client that talks over RMI to a job daemon to run jobs, EDI-validate audit records,
 * inspect or clear the daemon's caches and histories, and stop or kill running jobs. main builds
 * one instance and hands the arguments to doRun, which parses them into a Hashtable and uses
 * reflection to call the public method named by the "cmd" entry, passing it that same table. Each
 * command method checks its required keys, looks up the daemon with Naming.lookup on the "url"
 * entry, and builds credentials from "u" and "p". Console output goes through the shared pw writer
 * and only appears when writedebug is set. runjob expands %object.name% keywords in job parameters
 * through substituteKeywords and getVar.
 */
package be.obvovik.jc.jobmanager;

import java.io.PrintWriter;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// **************************************************************************** //
//Description.....jobcontroller tools
// **************************************************************************** //
public class JobTools
  {
  /**
   * Wraps System.out without autoflush, so text written here stays buffered until someone calls
   * flush; main does this after the command returns or fails.
   */
  private PrintWriter pw=new PrintWriter(System.out);
  /**
   * Same buffering rule as pw; the command methods shown here never write to it, so it only
   * matters to callers that fetch it with getErrorWriter.
   */
  private PrintWriter pwerror=new PrintWriter(System.err);

  /**
   * Defaults to true; every progress line, warning and report that the command methods print is
   * skipped when this is false, but their return values are unchanged.
   */
  private boolean writedebug=true;

  /**
  * set the debug printwriter, default System.out
  */
  public void setDebugWriter(PrintWriter pw)
    {
    this.pw=pw;
    }
  public PrintWriter getDebugWriter()
    {
    return pw;
    }
  /**
  * set the errorwriter, default System.err
  */
  public void setErrorWriter(PrintWriter pw)
    {
    this.pwerror=pw;
    }
  public PrintWriter getErrorWriter()
    {
    return pwerror;
    }
  /**
  * writ debug info (System.out) or not
  */
  public void setWriteDebug(boolean flag)
    {
    writedebug=flag;
    }
  public boolean getWriteDebug()
    {
    return writedebug;
    }


  public JobTools()
    {
    }
  /**
  * run from commandline
  */
  public void doRun(String arg[]) throws Exception
    {
    // store parameters in hashtable
    Hashtable params=be.obvovik.tools.StringTools.getCommandLineParameters(arg);
    // A null table and a table without "cmd" both end here, before any reflection is attempted.
    if (params==null || params.get("cmd")==null)
      throw new Exception("ERROR Syntax: '-cmd' missing");

    // The value is used as an exact, case-sensitive Java method name, so "-cmd runjob" reaches
    // runjob(Hashtable) while "-cmd RunJob" fails the lookup below.
    String cmd=(String)params.get("cmd");

    // do function via reflection
    Class[] xparams=new Class[1];
    // Every command method takes a single Hashtable, so the lookup signature has one slot of that
    // type and the invocation gets one matching argument.
    java.lang.reflect.Method method=null;
    Class thisclass=this.getClass();

    Object[] yparams=new Object[xparams.length];

    // The Hashtable class is resolved once and cached in the static hashtableClass field, so later
    // calls on any instance reuse it.
    xparams[0]=hashtableClass!=null?hashtableClass:(hashtableClass=classForName("java.util.Hashtable"));
    yparams[0]=params;

    try
      {
      // getMethod only finds public methods, so private helpers such as getVar and
      // substituteKeywords cannot be reached from the command line; any public method of this
      // class with one Hashtable parameter can.
      method=thisclass.getMethod(cmd, xparams);
      }
    catch (Exception e)
      {
      throw new Exception("ERROR cannot find function:" + cmd + ":" + e.getClass().getName() + ":" + e.getMessage());
      }

    try
      {
      // The command's return value (for example the Integer from runjob or the JobStats from
      // getstats) is discarded; only printed output reaches the user.
      method.invoke(this, yparams);
      }
    catch (Exception e)
      {
      // Reflection wraps an exception thrown by the command in InvocationTargetException, so the
      // rethrown message names the wrapper; the stack trace printed here still shows the command's
      // own cause.
      e.printStackTrace();
      throw new Exception("ERROR launching function:" + cmd + ":" + e.getClass().getName() + ":" + e.getMessage());
      }
    return;
    }
  /**
   * Lazily filled by doRun and shared by all instances; it stays null until the first doRun call.
   */
  static Class hashtableClass;
  /**
   * Turns the checked ClassNotFoundException into an Error, so callers need no try block for a
   * class that is always on the runtime class path.
   */
  static Class classForName(String className)
    {
    try
      {
      return Class.forName(className);
      }
    catch (ClassNotFoundException e)
      {
      throw new NoClassDefFoundError(e.getMessage());
      }
    }
  /**
   * Exits normally even when the command fails: the error is printed to System.out and its stack
   * trace to System.err, and no exit code is set.
   */
  public static void main(String arg[])
    {
    System.out.println("MAIN");
    JobTools tool=new JobTools();
    try
      {
      tool.doRun(arg);
      // Both writers are flushed here because neither autoflushes; without this the command's
      // output would be lost when the process ends.
      tool.pw.flush();
      tool.pwerror.flush();
      }
    catch (Exception e)
      {
      System.out.println(e.getMessage());
      e.printStackTrace();
      try
        {
        // The flushes are repeated on the error path so output written before the failure is still
        // shown; a failure while flushing is ignored so it cannot hide the original error.
        tool.pw.flush();
        tool.pwerror.flush();
        }
      catch (Exception ee)
        {
        }
      }
    }
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
// functions that can be called via reflections : 
// will be called by doRun method, with options containing commandline parameters
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
  public void sample(Hashtable options) throws Exception
    {
    // Needs no daemon; it prints the parsed option table, which makes it handy for checking how
    // the command line was parsed.
    pw.println("sample !!!"+options);
    }

  /**
  * run an EDI validate request
  *
  */
  public ValidateResponse auditValidate(Hashtable options) throws Exception
    {
    // Sends one validate request to the job daemon at "url" and returns its response. It
    // optionally saves that response as XML. Optional settings that are absent are left unset on
    // the request, and the daemon decides what they mean.
    String url;

    // The url check here is repeated inside the next combined test; this first one only adds a
    // debug message before throwing.
    if (options.containsKey("url"))
      url=(String)options.get("url");
    else
      {
      String mes="Missing parameter : url";
      if (writedebug) pw.println(mes);
      throw new IllegalArgumentException(mes);
      }
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url") || !options.containsKey("dburl") || !options.containsKey("dataset"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url,dburl,dataset");



    // No job is named for validation, so job name, job, trace file and job parameters stay null;
    // only dataset, database daemon URL and credentials are filled.
    be.obvovik.jc.jobmanager.JobRunPrms jobrunprms=new be.obvovik.jc.jobmanager.JobRunPrms();
    jobrunprms.jobdaemon=null;  // can be null during sign on ?
    jobrunprms.jobname=null;
    jobrunprms.jcjob=null;

    jobrunprms.datasetname=(String)options.get("dataset");
    jobrunprms.dbdaemonbindurl=(String)options.get("dburl");

    jobrunprms.usercredentials=new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p"));

    jobrunprms.tracefile=null;
    jobrunprms.jobparameters=null;
    jobrunprms.jobdaemon=null;  // can be null during sign on



    // Naming.lookup resolves an RMI URL to the remote daemon stub; it throws if the name is not
    // bound or the registry is unreachable, and that exception goes straight up to doRun.
    JobDaemonInterface jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    ValidateRequest req=new ValidateRequest();
    req.set__jobrunprms(jobrunprms);


    /*
     <p>If <b>true</b> : 
      only test if the msgstruc in the audit file is valid => no edistandard validation</br>
     If <b>false</b> : 
        the msgstucname in the audit is replaced with the one supplied, then edistandard validation done
         e.g. audit : APERAK
              msgstructure supplied : INVOICE_3.21
         full edistandard/xsd validation is done on invoice message
         the audit's messagestructure field is NOT MODIFIED, if the message is invalid, 
         the audit record is marked as error, but the messageformatdetermined will stay "APERAK" (to remind user)
    </p>
    */
    String missingparam_name="";
    // Each absent optional key overwrites missingparam_name, so the single warning printed later
    // names only the last missing key in this order, for example "auditfile_extension" when
    // several are absent.
    if (options.containsKey("onlyvalidate_edistandard"))
      {
      String value=(String)options.get("onlyvalidate_edistandard");
      // The flag is inverted: "true" (any case) turns the message-structure check off, and any
      // other text, such as "false" or "yes", turns it on.
      if (value.equalsIgnoreCase("true"))
        req.set__edi_check_msgstruc(false);
      else
        req.set__edi_check_msgstruc(true);
      }
    else
      missingparam_name="onlyvalidate_edistandard (default false)";


    if (options.containsKey("msgstruc"))
      {
      String value=(String)options.get("msgstruc");
      req.set__edi_msgstrucname(value);
      }
    else
      missingparam_name="msgstruc";

    /*
    <p>
    The <b>begin tag</b> of an edi message
    </p>
    */
    if (options.containsKey("msgbegintag"))
      {
      String value=(String)options.get("msgbegintag");
      req.set__edi_msgbegintag(value);
      }
    else
      missingparam_name="msgbegintag";
    /*
    <p>
     The <b>end tag</b> of an edi message
    </p>
    */
    if (options.containsKey("msgendtag"))
      {
      String value=(String)options.get("msgendtag");
      req.set__edi_msgendtag(value);
      }
    else
      missingparam_name="msgendtag";
    /*
    <p>
    The <b>EDI root directory</b>
    This directory contains the different structure directories. A structure directory has a message.xsd inside.
    </p>
    */
    if (options.containsKey("edidirectory"))
      {
      String value=(String)options.get("edidirectory");
      req.set__edi_edidirectory(value);
      }
    else
      missingparam_name="edidirectory";
    /*
    <p>
     The semicolon separated list of <b>audit.auditno</b> ids to EDI validate.
    </p>
    */

    if (options.containsKey("auditnos"))
      {
      String audits=(String)options.get("auditnos");

      int[] auditnos=null;
      // A list without ';' is read as one number; a value of 0 or below leaves auditnos null, so
      // the request then carries no audit ids.
      if (audits.indexOf(";")==-1)
        {
        // Non-numeric text here or in the loop below throws NumberFormatException out of the
        // method before the daemon is called.
        int i=Integer.parseInt(audits);
        if (i>0)
          {
          auditnos=new int[1];
          auditnos[0]=i;
          }
        }
      else
        {
        // Example: "12;34;7" gives three tokens, so iii becomes {12,34,7}; an empty part such as
        // "12;;34" is skipped by the tokenizer, and "12;0" throws because 0 is not positive.
        StringTokenizer st=new StringTokenizer(audits,";");
        int[] iii=new int[st.countTokens()];
        String s="";
        int j=0;
        while (st.hasMoreTokens())
          {
          s=st.nextToken();
          int tempi=0;
          tempi=Integer.parseInt(s);
          if (tempi>0)
            {
            iii[j++]=tempi;
            }
          else
            throw new IllegalArgumentException("ERROR parsing auditnos for validating");
          }
        auditnos=iii;
        }

      req.set__auditnos(auditnos);
      }
    else
      missingparam_name="auditnos";

    /*
     <p>
     The <b>EDI validate level</b>, an integer that indicates what level of syntax validation to use
     <ul>
     <li>	level 1 : edistandard validation  : structural and syntax</li>
     <li>	level 2 : xsd validation : same as level 1, but using xerces</li>
     <li>	a combination of level 1 & 2 is possible by adding the level1 and level2 value
        e.g. to do level1 & level 2, choose (1 + 2) = 3</li>
     </ul>
     </p>

     */
    if (options.containsKey("validatelevel"))
      {
      String value=(String)options.get("validatelevel");
      // The level is passed as given without a range check; per the comment above, 3 requests both
      // level 1 and level 2.
      int i=Integer.parseInt(value);
      req.set__edi_validatelevel(i);
      }
    else
      missingparam_name="validatelevel";

    /*
    <p>
     The <b>extension to use</b>, ex. : ".trace"
    </p>
    */
    if (options.containsKey("auditfile_extension"))
      {
      String value=(String)options.get("auditfile_extension");
      req.set__auditfile_extension(value);
      }
    else
      missingparam_name="auditfile_extension";


    // Missing optional keys never stop the request; they only produce this warning when debug
    // output is on.
    if (missingparam_name.length()>0 && writedebug)
      pw.println("WARNING : no parameter : " + missingparam_name);


	  // The remote call happens only after every option has been copied into req, so a parse error
	  // above means the daemon is never contacted.
	  ValidateResponse resp=jobdaemon.validate(req);

	  if (options.containsKey("resultxmlfile"))
      {
  		String xml=(String)options.get("resultxmlfile");
  		String xsl="";
  		// An empty xsl string is passed when no stylesheet is given.
  		if (options.containsKey("resultxslfile"))
  		  xsl=(String)options.get("resultxslfile");

      // A failure while writing the XML file is only printed, so the caller still gets the
      // response returned below.
      try
        {
        be.obvovik.databinding.xml.Java2Xml.saveSingleObject(resp,xml,"response",false,true,xsl);
        }
      catch (Exception e)
        {
        e.printStackTrace();
        }
		  }
	  // Statements from here to the method end are tab-indented while the rest of the file uses
	  // spaces.
	  return resp;
    }







// ----------------------------------------------------------------------------------------
  public Integer runjob(Hashtable options) throws Exception
    {
    // security params always present
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url") || !options.containsKey("dburl") || !options.containsKey("dataset") || !options.containsKey("job"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url,dburl,dataset,job [jobparams,jobtracefile]");

    // optional params
    String xparams[]=new String[0];
    // Example: jobparams "IN@%system.millis%@out" gives three parameters, "IN", the current epoch
    // milliseconds and "out"; '@' is the only separator and empty parts are dropped by the
    // tokenizer.
    if (options.containsKey("jobparams"))
      {
      String jobparams=(String)options.get("jobparams");
      StringTokenizer tok=new StringTokenizer(jobparams,"@");
      xparams=new String[tok.countTokens()];
      int p=0;
      while (tok.hasMoreTokens())
        {
        // Keyword substitution happens here on the client, before the parameters are sent to the
        // daemon.
        xparams[p++]=substituteKeywords(tok.nextToken(),0);
        }
      }
    // Used when no "jobtracefile" is given; the name is handed to the daemon as is.
    String jobtracefile="jobtrace.txt";
    if (options.containsKey("jobtracefile"))
      jobtracefile=(String)options.get("jobtracefile");




    be.obvovik.jc.jobmanager.JobRunPrms jobrunprms=new be.obvovik.jc.jobmanager.JobRunPrms();
    jobrunprms.jobdaemon=null;  // can be null during sign on ?
    jobrunprms.jobname=(String)options.get("job");
    jobrunprms.jcjob=null;

    jobrunprms.datasetname=(String)options.get("dataset");
    jobrunprms.dbdaemonbindurl=(String)options.get("dburl");

    jobrunprms.usercredentials=new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p"));

    jobrunprms.tracefile=jobtracefile;
    jobrunprms.jobparameters=xparams;
    jobrunprms.jobdaemon=null;  // can be null during sign on


    if (writedebug)
      pw.println("Looking up jobdaemon...");
    JobDaemonInterface jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    // The integer the daemon returns is printed and passed back unchanged as the command result.
    int tempi=jobdaemon.runJob(jobrunprms);
    if (writedebug)
      pw.println("run job:" + tempi);
    return new Integer(tempi);
    }
  // ----------------------------------------------------------------------------------------
  private String getVar(String text)
    {
    // Stays null for every keyword that is not recognised, which makes substituteKeywords keep the
    // %...% text literally.
    String returnvalue=null;

    // Keywords shorter than two characters are never looked up.
    if (text==null || text.length()<2) return null;

    // Lowercasing makes keyword matching case-insensitive, but it also lowercases the name used
    // for "os." lookups, so "%os.java.Home%" reads the property "java.home".
    String name=text.toLowerCase().trim();

    // simple substitution e.g. process is %userprocessingdir%
    int j=name.indexOf(".");
    // Only keywords of the form object.name are handled; a keyword without a dot falls through to
    // return null.
    if (j!=-1)
      {
      // The object part is text before the first dot, so "os.user.name" splits into "os" and
      // "user.name", and the remaining dots stay in the property name.
      String objectname=name.substring(0,j);

      name=(name+" ").substring(j+1);
      name=name.trim().toLowerCase();

      // system variables
      if (objectname.equals("system"))
        {
        if (name.equals("date"))
          return be.obvovik.tools.StringTools.dateToString(new java.util.Date());
        if (name.equals("millis"))
          return new Long(System.currentTimeMillis()).toString();
        if (name.equals("today"))
          return be.obvovik.tools.StringTools.getToday();
        if (name.equals("tomorrow"))
          return be.obvovik.tools.StringTools.getTomorrow();
        // Any name starting with "last" and ending with "minutes" is passed whole to
        // getLastNMinutes, which reads the count from it itself.
        if (name.startsWith("last") && name.endsWith("minutes"))
          {
          return be.obvovik.tools.StringTools.getLastNMinutes(name);
          }
        if (name.equals("lastweek"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-7);
        if (name.equals("lastmonth"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-30);
        if (name.equals("last2months"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-60);
        if (name.equals("last3months"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-90);
        if (name.equals("last6months"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-180);
        if (name.equals("lastyear"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-365);

        if (name.equals("lasthour"))
          return be.obvovik.tools.StringTools.getLastMinuteOffset(-60);
        if (name.equals("last2hours"))
          return be.obvovik.tools.StringTools.getLastMinuteOffset(-120);
        if (name.equals("last3hours"))
          return be.obvovik.tools.StringTools.getLastMinuteOffset(-180);
        if (name.equals("last4hours"))
          return be.obvovik.tools.StringTools.getLastMinuteOffset(-240);
        if (name.equals("last8hours"))
          return be.obvovik.tools.StringTools.getLastMinuteOffset(-480);

        // The _short variants keep only the first 8 characters of the matching full value.
        if (name.equals("today_short"))
          return be.obvovik.tools.StringTools.getToday().substring(0,8);
        if (name.equals("tomorrow_short"))
          return be.obvovik.tools.StringTools.getTomorrow().substring(0,8);
        if (name.equals("lastweek_short"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-7).substring(0,8);
        if (name.equals("lastmonth_short"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-30).substring(0,8);
        if (name.equals("last2months_short"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-60).substring(0,8);
        if (name.equals("last3months_short"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-90).substring(0,8);
        if (name.equals("last6months_short"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-180).substring(0,8);
        if (name.equals("lastyear_short"))
          return be.obvovik.tools.StringTools.getLastDateOffset(-365).substring(0,8);

        //beginlastXmonths  => with X >= 0;

        if (name.startsWith("beginlast") && name.endsWith("months"))
          {
          // Example: "beginlast3months" leaves "3months" after the 9-character prefix, then "3",
          // so getBeginLastMonthOffset(-3) is called.
          String x_name=name.substring(9); // remove "beginlast"
          x_name=x_name.substring(0,x_name.indexOf("months"));

          int t=0;
          try
            {
            t=Integer.parseInt(x_name);
            }
          catch (java.lang.NumberFormatException nfe1)
            {
            // A count that does not parse, such as "beginlastxmonths", is reported on System.out
            // and treated as 0 instead of failing.
            System.out.println("NumberFormatException while parsing keyword '" + name + "'");
            }
          return be.obvovik.tools.StringTools.getBeginLastMonthOffset(-t);
          }
        if (name.startsWith("beginlast") && name.endsWith("years"))
          {
          // Same parsing as the months case; "beginlast2years" gives t=2 and
          // getBeginLastYearOffset(-2).
          String x_name=name.substring(9); // remove "beginlast"
          x_name=x_name.substring(0,x_name.indexOf("years"));

          int t=0;
          try
            {
            t=Integer.parseInt(x_name);
            }
          catch (java.lang.NumberFormatException nfe1)
            {
            System.out.println("NumberFormatException while parsing keyword '" + name + "'");
            }
          return be.obvovik.tools.StringTools.getBeginLastYearOffset(-t);
          }

        }


      // java system properties
      if (objectname.equals("os"))
        {
        // An unset property becomes an empty string rather than null, so "%os.unknown%" is
        // replaced by nothing instead of being left in the text.
        String ss=System.getProperty(name);
        if (ss==null) ss="";
        return ss;
        }

      }
    return returnvalue;
    }

  // ----------------------------------------------------------------------------------------
  private String substituteKeywords(String source,int startfrom)
    {
    // Replaces %keyword% markers from left to right, one per recursive call, starting the scan at
    // startfrom. Example: "run %os.user.name% now" finds "os.user.name", splices in the property
    // value and recurses from just after it, so a value that itself contains '%' is never
    // rescanned.
    if (source==null) return null;
    char[] b=source.toCharArray();
    char perc='%';
    int blength=b.length;
    int endpos=-1;

    boolean startfound=false,endfound=false;
    String keyword="";

    // search full keywords %xyz%

    // get first %
    String temps="";
    int tempi=0;

    for (int startpos=startfrom;startpos<blength;startpos++)
      {
      // Only the first '%' from startfrom is handled per call. If no closing '%' follows, the
      // source is returned unchanged, so an unmatched '%' is kept literally.
      if (b[startpos]==perc)
        {
        startfound=true;
        endfound=false;

        // advance to end %
        endpos=startpos+1;
        while (endpos<blength)
          {
          if (b[endpos]==perc)
            {
            endfound=true;
            break;
            }
          endpos++;
          }

        // With no closing '%' the input comes back as it is, including any replacements already
        // made by earlier calls.
        if (!endfound)
          return source;

        // found end %
        keyword=source.substring(startpos+1,endpos);

        // remove keyword and substitute with return value
        String value=getVar(keyword);
        // An unknown keyword is put back with both '%' signs, and tempi then points past its
        // closing '%', so the scan resumes after it; "%foo% %os.x%" keeps "%foo%" and still
        // expands the second marker.
        temps=source.substring(0,startpos)+ (value!=null?value:source.substring(startpos,endpos+1));
        tempi=temps.length();
        temps=temps+source.substring(endpos+1);
        break;
        }
      }


    // Recursion ends once a call finds no '%' at or after startfrom, or finds an opening '%' with
    // no closing one.
    if (startfound)
      return substituteKeywords(temps,tempi);

    return source;
    }






  // ----------------------------------------------------------------------------------------
  public Vector getjobcache(Hashtable options) throws Exception
    {
    // Only u, p and url are checked, yet getCachedObjects is called without credentials.
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url");

    JobDaemonInterface jobdaemon;
    if (writedebug)
      pw.println("Looking up jobdaemon...");
    jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    CachedDBObject c[]=jobdaemon.getCachedObjects();
    Vector v=new Vector();
    CachedDBObject cc=null;
    if (c!=null)
      {
      if (writedebug)
        pw.println("Got cached objs:#" + c.length);

      if (writedebug)
        pw.println("");

      String s="";
      String ss="";
      String datasetname="",groupname="",classname="",key="",hitcount="",lastused="";
      int i,tempi=0;
      for (i=0;i<c.length;i++)
        {
        cc=c[i];
        // Only cache entries with a dbloc are returned in v and formatted; the println below runs
        // for every entry.
        if (cc.dbloc!=null)
          {
          datasetname=cc.dbloc.get__datasetname();
          groupname=cc.dbloc.get__groupname();
          classname=cc.dbloc.getObjectClassName();
          hitcount=""+cc.hitcount;
          lastused=""+new java.util.Date(cc.lastused);
          key=cc.key;
          String objectname="";
          // Strips the package so only the simple class name is shown; a dot at position 0 is not
          // stripped because the test is tempi>0.
          tempi=classname.lastIndexOf(".");
          if (tempi>0)
            classname=classname.substring(tempi+1);

          // The object name is the text after the last ';' of the cache key, cut to 23 characters
          // so it fits the 25-wide column; a key without ';' shows an empty name.
          tempi=key.lastIndexOf(";");
          if (tempi>0)
            {
            objectname=key.substring(tempi+1);
            if (objectname.length()>23)
              objectname=objectname.substring(0,23);
            }

          v.addElement(cc);

          ss="";
          // Fixed column widths of 24, 24, 25, 5 and 18 give one aligned row per entry; how
          // padRight treats values longer than the width is up to StringTools.
          s=be.obvovik.tools.StringTools.padRight(datasetname+"."+groupname," ",24);
          ss+=s;
          s=be.obvovik.tools.StringTools.padRight(classname," ",24);
          ss+=s;
          s=be.obvovik.tools.StringTools.padRight(objectname," ",25);
          ss+=s;
          s=be.obvovik.tools.StringTools.padRight(hitcount," ",5);
          ss+=s;
          s=be.obvovik.tools.StringTools.padRight(lastused," ",18);
          ss+=s;
          }

        if (writedebug)
          pw.println(ss);
        }

      if (writedebug)
        pw.println("");

      if (writedebug)
        pw.println("Ok");
      }

    return v;
    }
  public void clearcache(Hashtable options) throws Exception
    {
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url");

    JobDaemonInterface jobdaemon;
    if (writedebug)
      pw.println("Looking up jobdaemon...");
    jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    // clearCachedObjects !!!
    jobdaemon.runfunction("clearCachedObjects",new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p")),"clearCachedObjects",null);
    if (writedebug)
      pw.println("clear cache Ok");
    }
  public void clearhistory(Hashtable options) throws Exception
    {
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url");

    JobDaemonInterface jobdaemon;
    if (writedebug)
      pw.println("Looking up jobdaemon...");
    jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    jobdaemon.runfunction("clearJobHistory",new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p")),"clearJobHistory",null);
    if (writedebug)
      pw.println("clear job history Ok");
    }
  public void clearactivejobs(Hashtable options) throws Exception
    {
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url");

    JobDaemonInterface jobdaemon;
    if (writedebug)
      pw.println("Looking up jobdaemon...");
    jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    jobdaemon.runfunction("clearActiveJobs",new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p")),"clearActiveJobs",null);
    if (writedebug)
      pw.println("clear active jobs Ok");
    }
  public void moduleversions(Hashtable options) throws Exception
    {
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter");
    JobDaemonInterface jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));
    if (writedebug)
      pw.println("logon ok, getting versions");

    // A null reply is replaced by an empty Vector, so the size line below always prints.
    Vector v=jobdaemon.runfunction("moduleversions",new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p")),"moduleversions",null);
    if (v==null) v=new Vector();
    if (writedebug)
      pw.println("..." + v.size());
    String[] s=null;
    if (v!=null && v.size()>0)
      {
      // Only the first element is used, and it must be a String[] of version lines or the cast
      // throws ClassCastException.
      s=(String[])v.elementAt(0);
      }
    else
      {
      if (writedebug)
        pw.println("no versions, 'bindir' not set in cfg.jobdaemon.xml ?");
      }
    if (s!=null)
      {
      for (int i=0;i<s.length;i++)
        if (writedebug)
          pw.println(s[i]);
      }
    if (writedebug)
      pw.println("...OK");
    }





  // ----------------------------------------------------------------------------------------
  public JobStats getstats(Hashtable options) throws Exception
    {
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url");

    JobDaemonInterface jobdaemon;
    if (writedebug)
      pw.println("Looking up jobdaemon...");
    jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    // Writes depth=1 into the caller's own options table before it is sent to the daemon, so when
    // stopjob or killjob call this method their table keeps that entry afterwards.
    options.put("depth",new Integer(1));
    JobStats j=jobdaemon.getStats(new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p")),options);
    if (writedebug)
      pw.println("...got stats ok");



    String s="";
    String xmlfile=null;
    if (options.containsKey("xml"))
      xmlfile=(String)options.get("xml");
      
    // The whole report is printed only in debug mode; the XML file and the returned object do not
    // depend on it.
    if (writedebug)
      {    
      pw.println("");
      pw.println("JobDaemon Statistics - " +options.get("url"));
      pw.println("-------------------------------------------------------");
      s=be.obvovik.tools.StringTools.padRight("Started:"," ",35);
      s+=be.obvovik.tools.StringTools.padRight(""+new java.util.Date(j.jobdaemonstartuptime)," ",25);
      pw.println(s);
      pw.println("");
      s=be.obvovik.tools.StringTools.padRight("# Jobs started:"," ",35);
      s+=be.obvovik.tools.StringTools.padRight(""+j.total_jobs_started ," ",5);
      pw.println(s);
      s=be.obvovik.tools.StringTools.padRight("# Jobs finished ok:"," ",35);
      s+=be.obvovik.tools.StringTools.padRight(""+j.total_jobs_finished_ok ," ",5);
      pw.println(s);
      s=be.obvovik.tools.StringTools.padRight("# Jobs finished in error:"," ",35);
      s+=be.obvovik.tools.StringTools.padRight(""+j.total_jobs_finished_error ," ",5);
      pw.println(s);
      s=be.obvovik.tools.StringTools.padRight("# Job execution time:"," ",35);
      s+=be.obvovik.tools.StringTools.padRight(""+j.total_job_execution_time ," ",5);
      pw.println(s);
      s=be.obvovik.tools.StringTools.padRight("# Job stopped:"," ",35);
      s+=be.obvovik.tools.StringTools.padRight(""+j.total_jobs_stopped ," ",5);
      pw.println(s);
      s=be.obvovik.tools.StringTools.padRight("# Job killed:"," ",35);
      s+=be.obvovik.tools.StringTools.padRight(""+j.total_jobs_killed ," ",5);
      pw.println(s);
      pw.println("");
      pw.println("Active Jobs:");
      if (j.activejobs!=null)
        {
        for (int i=0;i<j.activejobs.size();i++)
          {
          be.obvovik.jc.jobmanager.ActiveJob aj=(be.obvovik.jc.jobmanager.ActiveJob)j.activejobs.elementAt(i);
          s=aj.datasetname + "." + aj.jobname + ", by user " + aj.usercredentials + ", at " + new java.util.Date(aj.created) +", id:" + aj.sessionID;
          pw.println(s);
          }
        }
      pw.println("");
        
      pw.println("Job History:");
      if (j.jobhistory!=null)
        {
        for (int i=0;i<j.jobhistory.size();i++)
          {
          be.obvovik.jc.jobmanager.ActiveJob aj=(be.obvovik.jc.jobmanager.ActiveJob)j.jobhistory.elementAt(i);
          long deltatime=0;
          // The difference is clamped at zero, so a history entry whose finishtime is earlier than
          // its creation time, or still 0, shows "took 0" instead of a negative number.
          deltatime=aj.finishtime - aj.created;
          if (deltatime<0)
            deltatime=0;
          s=aj.datasetname + "." + aj.jobname + ", by user " + aj.usercredentials + ", done at " + new java.util.Date(aj.finishtime) +", took "+deltatime +", with code " +aj.resultcode;
          pw.println(s);
          }
        }
      pw.println("");
        
      pw.println("Job Error History:");
      if (j.joberrorhistory!=null)
        {
        for (int i=0;i<j.joberrorhistory.size();i++)
          {
          be.obvovik.jc.jobmanager.ActiveJob aj=(be.obvovik.jc.jobmanager.ActiveJob)j.joberrorhistory.elementAt(i);
          s=aj.datasetname + "." + aj.jobname + ", by user " + aj.usercredentials + ", at " + new java.util.Date(aj.created);
          pw.println(s);
          }
        }
      pw.println("");
        
      pw.println("Most Started Jobs:");
      if (j.top_start_jobs!=null)
        {
        // top_start_jobs is walked through elements(), so the listed order is whatever that
        // collection yields.
        Enumeration en=j.top_start_jobs.elements();
        while (en.hasMoreElements())
          {
          be.obvovik.jc.jobmanager.ActiveJob aj=(be.obvovik.jc.jobmanager.ActiveJob)en.nextElement();
          s=aj.datasetname + "." + aj.jobname + " #"+aj.hitcount + " run, ok:"+aj.okcount +", error:"+aj.errorcount;
          pw.println(s);
          }
        }
      pw.println("");

      }

    // The stats object is saved as XML only when "xml" is present and not empty, and no stylesheet
    // reference is written.
    if (xmlfile!=null && xmlfile.length()>0)
      {
      String xslref=null;
      be.obvovik.jc.core.DOMTools.saveXml(j,xmlfile,xslref,true,false,"stats");
      }

    if (writedebug)
      pw.println("OK");
    return j;
    }

  /**
   * Stops a running job found by dataset and job name; unlike killjob it ignores "jobid", so
   * without both dataset and job it throws after the daemon has already been looked up.
   */
  public void stopjob(Hashtable options) throws Exception
    {
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url ((jobname & datasetname) | jobid)");

    JobDaemonInterface jobdaemon;
    if (writedebug)
      pw.println("Looking up jobdaemon...");
    jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    long sessionid=0;
    String jobname="";
    String jobsessionid=null;
    if (options.containsKey("dataset") && options.containsKey("job") )
      {
      jobname=(String)options.get("job");
      String datasetname=(String)options.get("dataset");


      // Reuses getstats to fetch the active job list, which also prints the full statistics report
      // when debug output is on.
      JobStats jobstats=getstats(options);

      Vector activejobs=jobstats.activejobs;
      if (activejobs!=null && activejobs.size()>0)
        {
        ActiveJob aj=null;
        boolean found=false;
        int count_aj=0;
        // The first active job whose name and dataset both match exactly (case-sensitive) supplies
        // the session id; later matches are ignored.
        while (count_aj < activejobs.size() && !found)
          {
          aj=(ActiveJob)activejobs.elementAt(count_aj);
          if (aj.jobname.equals(jobname) && aj.datasetname.equals(datasetname))
            {
            sessionid=aj.sessionID;
            found=true;
            }
          count_aj++;
          }
        if (!found)
          {
          throw new Exception("ERROR: cannot find job:" + datasetname + "." + jobname);
          }
        }


      // When the daemon reports no active jobs, the search above is skipped and sessionid stays 0,
      // so this throws "job id incorrect:0" instead of "cannot find job".
      if (sessionid==0)
        {
        throw new Exception("ERROR: job id incorrect:"+sessionid);
        }

      // The stop request asks the daemon to check the session id, stop without conditions and
      // remove locks; the daemon reads these keys by name, so they must match its spelling.
      Hashtable props=new Hashtable(4);
      props.put("jobname",jobname);
      props.put("sessionid",new Long(sessionid));
      props.put("checksessionid",new Boolean(true));
      props.put("killunconditional",new Boolean(true));
      props.put("removeplocks",new Boolean(true));

      jobdaemon.runfunction("stopJob",new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p")),"stopjob",props);
      if (writedebug)
        pw.println("OK");
      return;
      }

    throw new IllegalArgumentException("ERROR missing parameter, job, dataset");
    }


  /**
   * Same flow as stopjob, but a numeric "jobid" takes precedence over dataset/job and skips the
   * active-job search entirely.
   */
  public void killjob(Hashtable options) throws Exception
    {
    if (!options.containsKey("u") || !options.containsKey("p") || !options.containsKey("url"))
      throw new IllegalArgumentException("ERROR missing parameter, need u,p,url ((jobname & datasetname) | jobid)");

    JobDaemonInterface jobdaemon;
    if (writedebug)
      pw.println("Looking up jobdaemon...");
    jobdaemon=(JobDaemonInterface)Naming.lookup((String)options.get("url"));

    long sessionid=0;
    String jobname="";
    String jobsessionid=null;
    if (options.containsKey("jobid"))
      {
      // A non-numeric jobid throws NumberFormatException; jobname then stays "" in the properties
      // sent to the daemon.
      sessionid=Long.parseLong((String)options.get("jobid"));
      }
    else if (options.containsKey("dataset") && options.containsKey("job") )
      {
      jobname=(String)options.get("job");
      String datasetname=(String)options.get("dataset");


      JobStats jobstats=getstats(options);

      Vector activejobs=jobstats.activejobs;
      if (activejobs!=null && activejobs.size()>0)
        {
        ActiveJob aj=null;
        boolean found=false;
        int count_aj=0;
        while (count_aj < activejobs.size() && !found)
          {
          aj=(ActiveJob)activejobs.elementAt(count_aj);
          if (aj.jobname.equals(jobname) && aj.datasetname.equals(datasetname))
            {
            sessionid=aj.sessionID;
            found=true;
            }
          count_aj++;
          }
        if (!found)
          {
          throw new Exception("ERROR: cannot find job:" + datasetname + "." + jobname);
          }
        }
      }
    else
      {
      throw new IllegalArgumentException("ERROR missing parameter, job, dataset");
      }


    // A jobid of 0, or an empty active-job list, both end here before any request reaches the
    // daemon.
    if (sessionid==0)
      {
      throw new Exception("ERROR: job id incorrect:"+sessionid);
      }

    Hashtable props=new Hashtable(4);
    props.put("jobname",jobname);
    props.put("sessionid",new Long(sessionid));
    props.put("checksessionid",new Boolean(true));
    props.put("killunconditional",new Boolean(true));
    props.put("removeplocks",new Boolean(true));

    // Sends "killJob" with the same property set as stopjob; only the function name and label
    // differ.
    jobdaemon.runfunction("killJob",new be.obvovik.securitydaemon.BasicUserCredentials((String)options.get("u"),(String)options.get("p")),"killjob",props);
    if (writedebug)
      pw.println("OK");
    }

  }
