/*
 * Sends administrative commands to a remote XDaemon over RMI, picking the command by name from
 * command-line style arguments. Both main and runAction create a fresh instance and call
 * runmethod. runmethod parses the arguments, checks the mandatory keys, finds a public method with
 * the signature (String, String, String, String, Hashtable) by reflection, and invokes it. Each
 * command method gets the remote object through getDaemon, which returns null when the RMI lookup
 * fails; the command then returns 2. Results are reported only through the instance's Logging, and
 * the Integer a command returns becomes runmethod's result.
 */
package be.obvovik.jc.xmanager;

import be.obvovik.tools.ExternalJavaHandler;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/** XUtil is *not* a real Xdaemon implementation.
    it is just a simple RMI client that is
    able to send commands to a running
    XDaemon remote object.
*/
public class XUtil implements ExternalJavaHandler {
    /**
     * Returned by getVersion and printed as the header of printSyntax.
     */
    public final static String VERSION = "1.0.003 (16/11/2001)";

    /**
     * Shared by all instances and empty until setSyntax runs; runmethod calls setSyntax before any
     * path that prints it.
     */
    public static String SYNTAX = "";
    /**
     * Each instance creates its own Logging in the constructor, and all output of the commands
     * goes through it.
     */
    Logging logging=null;

    public XUtil () {
      logging=new Logging();
    }

    /**
     * Returns 2 when the daemon cannot be looked up; otherwise it returns 0 after calling
     * shutDown, whether or not that call throws.
     */
    public Integer xdaemon_stopxdaemon(String servername, String urlsuffix, String username, String password, Hashtable params) {
        // stop an XDAEMON server (RMI Server)
        int returnvalue=1;

        logging.Log(7,0,"XDAEMN",0,0,110,"XUtil: stop xdaemon","Looking up xdaemon server "+servername+"/"+urlsuffix+" ...",null);

        XDaemonRMIInterface daemon = getDaemon(servername,urlsuffix);
        if (daemon==null) {
           logging.Log(3,0,"XDAEMN",102,110,110,"XUtil: stop xdaemon","ERROR connecting to server",null);
           return (new Integer(2));
        }
        logging.Log(7,0,"XDAEMN",0,0,110,"XUtil: stop xdaemon","Connected to server OK",null);
        try {
          daemon.shutDown("XUtil.stopxdaemon");
        }catch (Exception re) {
        }
        logging.Log(7,0,"XDAEMN",0,0,110,"XUtil: stop xdaemon","Daemon Stopped OK",null);
        return(new Integer(0));
    }

    /**
     * Needs the keys xml_in, xsl_in and xml_out in params and returns -1 if any is missing.
     * Returns 2 if the daemon lookup fails, otherwise the code the daemon's transform call
     * returns.
     */
    public Integer xdaemon_transform(String servername, String urlsuffix, String username, String password, Hashtable params) {
        // make the server perform a transformation

        logging.Log(7,1,"XDAEMN",0,0,111,"XUtil: transform","Looking up xdaemon server "+servername+"/"+urlsuffix+" ...",null);

        int returnvalue=1;
        int tempi=0;
        String ss="";
        String xml_in="";
        String xml_out="";
        String xsl_in="";
        String zparams="";
        String xml_out_encoding=null;
        Properties stylesheetparams=null;
        XCacheSettings cache_settings=null;
        boolean validate=false;

        if (params.get("xml_in")==null || params.get("xsl_in")==null || params.get("xml_out")==null  ) {
           // mandatory parameters missing
           logging.Log(3,0,"XDAEMN",102,9,111,"XUtil: transform","ERROR transform parameter  mismatch",null);
           return (new Integer(-1));
        }
        xml_in=(String)params.get("xml_in");
        xml_out=(String)params.get("xml_out");
        xsl_in=(String)params.get("xsl_in");

        // Only the presence of the key matters, so any stored value turns validation on.
        if (params.get("validate")!=null) {
         validate=true;
        }

        if (params.get("xml_out_encoding")!=null) {
            // Turns whatever object is stored into a String. A blank or whitespace-only value
            // leaves xml_out_encoding null, so the daemon receives null rather than an empty
            // encoding name. A non-blank value is passed on untrimmed.
            ss=new StringBuffer().append("").append(params.get("xml_out_encoding")).toString();
            if (ss.trim().length()>0) {
                xml_out_encoding=ss;
            }
        }

        if (params.get("params")!=null) {
            zparams=(String)params.get("params");
            // zparams = "a=1;b=2;c=3"
            StringTokenizer tok = new StringTokenizer(zparams,";");
            int p=0;
            stylesheetparams = new Properties();
            while (tok.hasMoreTokens()) {
                ss=new StringBuffer().append(tok.nextToken()).append(" ").toString();
                tempi=ss.indexOf("=");
                if (tempi>0) {
                    stylesheetparams.put(ss.substring(0,tempi),ss.substring(tempi+1).trim());
                }
            }
        }
        // The lookup comes after all parameter checks, so a missing mandatory key returns -1
        // without any network contact.
        XDaemonRMIInterface daemon = getDaemon(servername,urlsuffix);
        if (daemon==null) {
           logging.Log(3,0,"XDAEMN",102,7,111,"XUtil: transform","ERROR connecting to server",null);
           return (new Integer(2));
        }
        logging.Log(7,0,"XDAEMN",0,0,111,"XUtil: transform","Connected to server OK, running transform:"+xsl_in+"("+xml_in+"->"+xml_out+")",null);
        try {
          // The daemon's result code replaces the default of 1 only when the call completes
          // without throwing.
          returnvalue=daemon.transform("XUtil.xdaemon_transform",xml_in,xsl_in,xml_out,xml_out_encoding,stylesheetparams,cache_settings,validate);
        }catch (Exception re) {
           logging.Log(3,0,"XDAEMN",102,22,111,"XUtil: transform","ERROR Exception running transformation "+xsl_in+":"+re.getClass().getName()+":"+re.getMessage(),re);
        }
        logging.Log(7,2,"XDAEMN",0,0,111,"XUtil: transform","transformation finished with code:"+returnvalue,null);

        // The code returned by the daemon is passed on; if the remote call threw, the initial
        // value of returnvalue is returned.
        return ((new Integer(returnvalue)));
    }

    /**
     * Returns 2 when the daemon is unreachable; otherwise it returns 0, even if the remote calls
     * below throw.
     */
    public Integer xdaemoninfo(String servername, String urlsuffix, String username, String password, Hashtable params) {
        // get version, startup time and statistics of the server
        int returnvalue=1;

        logging.Log(7,1,"XDAEMN",0,0,112,"XUtil: xdaemon info","Looking up xdaemon server "+servername+"/"+urlsuffix+" ...",null);

        XDaemonRMIInterface daemon = getDaemon(servername,urlsuffix);
        if (daemon==null) {
           logging.Log(3,0,"XDAEMN",102,7,112,"XUtil: xdaemon info","ERROR connecting to server",null);
           return (new Integer(2));
        }
        String version="";
        String mydate="";
        String active_transform_count="";
        String history_count="";
        String total_processtime="";
        String total_transform_count="";
        String s="";
        Properties props=null;
        logging.Log(7,0,"XDAEMN",0,0,112,"XUtil: xdaemon info","Connected to server OK",null);
        try {
          // The three remote calls run in this order. If one throws, the later ones are skipped
          // and their strings stay empty, but the summary line is still logged.
          mydate     =StringTools.dateTime(daemon.getStartupTime());
          version    =daemon.getVersion();
          props      =daemon.getInfo();
          // A missing or blank property leaves its field as the empty string in the summary.
          if (props!=null) {
            s=props.getProperty("active_transform_count");
            if (s!=null && s.trim().length()>0) {
                  active_transform_count=s;
            }
            s=props.getProperty("history_count");
            if (s!=null && s.trim().length()>0) {
                history_count=s;
            }
            // The daemon's key is "total_transformation", and it is shown as
            // total_transform_count.
            s=props.getProperty("total_transformation");
            if (s!=null && s.trim().length()>0) {
                total_transform_count=s;
            }
            s=props.getProperty("total_processtime");
            if (s!=null && s.trim().length()>0) {
                 total_processtime=s;
            }
          }
        }catch (Exception re) {
         logging.Log(3,0,"XDAEMN",102,22,112,"XUtil: xdaemon info","ERROR Exception :"+re.getClass().getName()+":"+re.getMessage(),re);
        }
        // total_processtime is shown followed by " ms." exactly as the daemon reports it.
        logging.Log(7,0,"XDAEMN",0,0,112,"XUtil: xdaemon info","version:"+version+",startuptime:"+mydate+",active_transform_count:"+active_transform_count+",history_count:"+history_count+",total_processtime:"+total_processtime+" ms. ,total_transform_count:"+total_transform_count,null);
        logging.Log(7,2,"XDAEMN",0,0,112,"XUtil: xdaemon info","got info ok",null);

        return ((new Integer(0)));
    }

    /**
     * Logs each running transformation on its own line, numbered from 1. Returns 2 if the lookup
     * fails and 0 otherwise, including when the remote call throws.
     */
    public Integer xdaemon_getactive(String servername, String urlsuffix, String username, String password, Hashtable params) {
        // get a list of all active transformations

        int returnvalue=1;

        logging.Log(7,1,"XDAEMN",0,0,113,"XUtil: xdaemon get active","Looking up xdaemon server "+servername+"/"+urlsuffix+" ...",null);
        XDaemonRMIInterface daemon = getDaemon(servername,urlsuffix);
        if (daemon==null) {
           logging.Log(3,0,"XDAEMN",102,7,113,"XUtil: xdaemon get active","ERROR connecting to server",null);
           return (new Integer(2));
        }
        Vector v=null;
        XTransformation xt=null;
        logging.Log(7,0,"XDAEMN",0,0,113,"XUtil: xdaemon get active","Connected to server OK",null);
        try {
          v=daemon.getRunningTransformations();
          logging.Log(7,0,"XDAEMN",0,0,113,"XUtil: xdaemon get active","got active ok",null);
        }catch (Exception re) {
         logging.Log(3,0,"XDAEMN",102,22,113,"XUtil: xdaemon get active","ERROR Exception :"+re.getClass().getName()+":"+re.getMessage(),re);
        }
        // v is still null when getRunningTransformations threw, so that case also logs "No active
        // transformations".
        if (v==null || v.size()==0) {
          logging.Log(7,0,"XDAEMN",0,0,113,"XUtil: xdaemon get active","No active transformations",null);
        }else {
          for (int i=0;i<v.size();i++) {
              // Each element is cast to XTransformation, and its toString is what gets printed.
              xt=(XTransformation)v.elementAt(i);
              logging.Log(7,0,"XDAEMN",0,0,113,"XUtil: xdaemon get active","#"+(i+1)+" "+xt.toString(),null);
          }
        }
        logging.Log(7,2,"XDAEMN",0,0,113,"XUtil: xdaemon get active","End get active",null);
        return ((new Integer(0)));
    }


    /**
     * Needs xml_in, xsl_in and xml_out even when stopall is given, returning -1 without them.
     * Returns 2 if the daemon lookup fails and 0 in every other case.
     */
    public Integer xdaemon_stoptransform(String servername, String urlsuffix, String username, String password, Hashtable params) {
        // stop a matching running transformation, or all of them
        int returnvalue=1;

        if (params.get("xml_in")==null || params.get("xsl_in")==null || params.get("xml_out")==null ) {
           // mandatory parameters missing
           logging.Log(3,0,"XDAEMN",102,9,114,"XUtil: stop transform","ERROR stoptransform parameter  mismatch",null);
           return (new Integer(-1));
        }

        final String xml_in        = (String)params.get("xml_in");
        final String xml_out       = (String)params.get("xml_out");
        final String xsl_in        = (String)params.get("xsl_in");

        Vector v=null;
        XTransformation xt=null;
        boolean stopall=false;
        // As with validate, only the presence of the key matters.
        if (params.get("stopall")!=null) {
                stopall=true;
        }
        logging.Log(7,0,"XDAEMN",0,0,114,"XUtil: stop transform","Looking up xdaemon server "+servername+"/"+urlsuffix+" ...",null);
        XDaemonRMIInterface daemon = getDaemon(servername,urlsuffix);
        if (daemon==null) {
           logging.Log(3,0,"XDAEMN",102,7,114,"XUtil: stop transform","ERROR connecting to server",null);
           return (new Integer(2));
        }
        logging.Log(7,0,"XDAEMN",0,0,114,"XUtil: stop transform","Connected to server OK",null);

        try {
          v=daemon.getRunningTransformations();
          logging.Log(7,0,"XDAEMN",0,0,114,"XUtil: stop transform","got active ok",null);
          if (v==null || v.size()==0) {
            logging.Log(7,0,"XDAEMN",0,0,114,"XUtil: stop transform","ERROR:No active transformations",null);
          }else {
            // Without stopall, the three names are compared with equals against each entry's
            // xml_in_id, xsl_in_id and xml_out_id. The first entry that matches all three is
            // stopped and the loop breaks, so one call stops at most one transformation. If
            // nothing matches, nothing is stopped and nothing is logged.
            if (!stopall) {
              for (int i=0;i<v.size();i++) {
                  xt=(XTransformation)v.elementAt(i);
                  if (xt.xml_in_id.equals(xml_in) && xt.xsl_in_id.equals(xsl_in) & xt.xml_out_id.equals(xml_out) ) {
                        daemon.stopTransformation(xt);
                        logging.Log(7,0,"XDAEMN",0,0,114,"XUtil: stop transform","Stopping transformation:"+xt.toString(),null);
                        break;
                  }
              }
            }else {
               // With stopall, the three names are ignored, though they must still be present for
               // the check above.
               daemon.stopAllTransformations();
               logging.Log(7,0,"XDAEMN",0,0,114,"XUtil: stop transform","Stopping all transformations",null);
            }
          }
        }catch (Exception re) {
           logging.Log(3,0,"XDAEMN",102,22,114,"XUtil: stop transform","ERROR Exception :"+re.getClass().getName()+":"+re.getMessage(),re);
        }
        return (new Integer(0));
    }

    /**
     * Same flow as xdaemon_getactive, but it lists the daemon's transformation history. Returns 2
     * if the lookup fails, else 0.
     */
    public Integer xdaemon_gethistory(String servername, String urlsuffix, String username, String password, Hashtable params) {
        // get the transformation history
        int returnvalue=1;

        logging.Log(7,0,"XDAEMN",0,0,115,"XUtil: xdaemon get history","Looking up xdaemon server "+servername+"/"+urlsuffix+" ...",null);

        XDaemonRMIInterface daemon = getDaemon(servername,urlsuffix);
        if (daemon==null) {
           logging.Log(3,0,"XDAEMN",102,7,115,"XUtil: xdaemon get history","ERROR connecting to server",null);
           return (new Integer(2));
        }
        Vector v=null;
        XTransformation xt=null;
        logging.Log(7,0,"XDAEMN",0,0,115,"XUtil: xdaemon get history","Connected to server OK",null);
        try {
          v=daemon.getTransformationHistory();
          logging.Log(7,0,"XDAEMN",0,0,115,"XUtil: xdaemon get history","got history ok",null);
        }catch (Exception re) {
         logging.Log(3,0,"XDAEMN",102,22,115,"XUtil: xdaemon get history","ERROR Exception :"+re.getClass().getName()+":"+re.getMessage(),re);
        }
        if (v==null || v.size()==0) {
          logging.Log(7,0,"XDAEMN",0,0,115,"XUtil: xdaemon get history","No history",null);
        }else {
          for (int i=0;i<v.size();i++) {
              xt=(XTransformation)v.elementAt(i);
              logging.Log(6,0,"XDAEMN",0,0,115,"XUtil: xdaemon get history","#"+(i+1)+" "+xt.toString(),null);
          }
        }
        return ((new Integer(0)));
    }

    /**
     * Returns 2 if the lookup fails; otherwise it returns 0, whether or not
     * clearTransformationHistory throws.
     */
    public Integer xdaemon_clearhistory(String servername, String urlsuffix, String username, String password, Hashtable params) {

        // clear the transformation history
        int returnvalue=1;
        logging.Log(7,1,"XDAEMN",0,0,116,"XUtil: xdaemon clear history","Looking up xdaemon server "+servername+"/"+urlsuffix+" ...",null);

        XDaemonRMIInterface daemon = getDaemon(servername,urlsuffix);
        if (daemon==null) {
           logging.Log(3,0,"XDAEMN",102,7,116,"XUtil: xdaemon clear history","ERROR connecting to server",null);
           return (new Integer(2));
        }
        logging.Log(7,0,"XDAEMN",0,0,116,"XUtil: xdaemon clear history","Connected to server OK",null);
        try {
         daemon.clearTransformationHistory();
        }catch (Exception re) {
        }
        logging.Log(7,2,"XDAEMN",0,0,116,"XUtil: xdaemon clear history","Clear history OK",null);
        return ((new Integer(0)));
    }

    /**
     * The first assignment replaces any earlier text, so calling this again rebuilds SYNTAX
     * instead of appending a second copy. Lines are separated by CRLF.
     */
    public static void setSyntax() {
     XUtil.SYNTAX="XUtil -cmd command -svr servername -urlsuffix urlsuffix -u uname -p password" ;
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\nSamples:";

     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n---------------\r\nXUtil -cmd xdaemon_stopxdaemon   -svr localhost:8080 -u t -p n -urlsuffix JCXDaemon";
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n---------------\r\nXUtil -cmd xdaemoninfo           -svr localhost:8080 -u t -p n -urlsuffix JCXDaemon";
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n---------------\r\nXUtil -cmd xdaemon_transform     -svr localhost:8080 -u t -p n -urlsuffix JCXDaemon -xml_in in.xml -xsl_in trans.xsl -xml_out out.xml [-xml_out_encoding UTF8 -validate -params a=1;b=2]";
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n---------------\r\nXUtil -cmd xdaemon_getactive     -svr localhost:8080 -u t -p n -urlsuffix JCXDaemon";
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n---------------\r\nXUtil -cmd xdaemon_stoptransform -svr localhost:8080 -u t -p n -urlsuffix JCXDaemon -xml_in in.xml -xsl_in trans.xml -xml_out out.xml [-stopall]";
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n---------------\r\nXUtil -cmd xdaemon_gethistory    -svr localhost:8080 -u t -p n -urlsuffix JCXDaemon";
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n---------------\r\nXUtil -cmd xdaemon_clearhistory  -svr localhost:8080 -u t -p n -urlsuffix JCXDaemon";
     XUtil.SYNTAX=XUtil.SYNTAX+"\r\n\r\n";
    }

    /**
     * Logs the version header and SYNTAX, then a comma-separated list of the command names found
     * by reflection.
     */
    public void printSyntax() {
      logging.Log(7,0,"XDAEMN",0,0,117,"XUtil: print syntax","XUtil "+XUtil.VERSION+" SYNTAX:",null);
      logging.Log(7,0,"XDAEMN",0,0,117,"XUtil: print syntax","----------------------------------------",null);
      logging.Log(7,0,"XDAEMN",0,0,117,"XUtil: print syntax",XUtil.SYNTAX,null);
      String funcs="";
      Class thisclass=null;
      try {
        thisclass=java.lang.Class.forName(XUtil.class.getName());
      }catch (ClassNotFoundException cnfe) {
        return;
      }
      Method[] methods=null;
      Class xtype=null;
      try {
        // getDeclaredMethods includes private methods, and their order is not fixed. A helper
        // method returning Integer would show up as a command, so helpers should return other
        // types. The list ends with a trailing ", ".
        methods=thisclass.getDeclaredMethods();
        for (int i=0;i<methods.length;i++) {
            xtype=methods[i].getReturnType();
            if (xtype.getName().equals("java.lang.Integer")) {
                // commands are the methods returning an Integer
                funcs=funcs+methods[i].getName()+", ";
            }
        }
      }catch (SecurityException se) {
        logging.Log(3,0,"XDAEMN",102,11,117,"XUtil: print syntax","SecurityException:"+se.getMessage(),se);
      }
      logging.Log(7,0,"XDAEMN",0,0,117,"XUtil: print syntax","Available Commands:",null);
      logging.Log(7,0,"XDAEMN",0,0,117,"XUtil: print syntax",funcs,null);
    }

    /**
     * Returns -1 when arguments or mandatory keys are missing, -2 if a parameter class cannot be
     * loaded, -3 if no matching command exists, -4 if invoking it fails, and otherwise the
     * command's own code.
     */
    private int runmethod(String[] args) {
        // reflect...
        String servername="";
        String username="";
        String password="";
        String urlsuffix="";
        String filename="";
        int returnvalue=0;
        String cmd="";

        // Filled first so that every error path below prints the complete syntax.
        setSyntax();
        if (args==null || args.length<1) {
            logging.Log(3,0,"XDAEMN",102,9,118,"XUtil: run method","Need Parameters !",null);
            printSyntax();
            return (-1);
        }
        Hashtable params=StringTools.getCommandLineParameters(args);

        // All five keys are required before any command is resolved, even for commands that do not
        // read them.
        if (params==null || params.get("cmd")==null || params.get("u")==null || params.get("p")==null || params.get("svr")==null || params.get("urlsuffix")==null) {
           // mandatory parameters missing
           logging.Log(3,0,"XDAEMN",102,9,118,"XUtil: run method","Need Paramters !",null);
           printSyntax();
           return (-1);
        }
        servername=(String)params.get("svr");
        username  =(String)params.get("u");
        password  =(String)params.get("p");
        urlsuffix =(String)params.get("urlsuffix");
        cmd       =(String)params.get("cmd");
        if (params.get("filename")!=null) {
         filename=(String)params.get("filename");
        }
        // getMethod matches parameter types exactly. A command declared with Map instead of
        // Hashtable, or with its parameters in a different order, would not be found and would
        // give -3.
        Class[] xparams=new Class[5];
        Method method=null;
        Class thisclass=getClass();
        Object[] yparams=new Object[xparams.length];

        try {
          // parameter types of the command methods
          xparams[0]=java.lang.Class.forName("java.lang.String");
          xparams[1]=java.lang.Class.forName("java.lang.String");
          xparams[2]=java.lang.Class.forName("java.lang.String");
          xparams[3]=java.lang.Class.forName("java.lang.String");
          xparams[4]=java.lang.Class.forName("java.util.Hashtable");

        }catch (ClassNotFoundException cnfe) {
          logging.Log(3,0,"XDAEMN",102,17,118,"XUtil: run method","ClassNotFoundException:"+cnfe.getMessage(),cnfe);
          return (-2);
        }
        // The order matches the command parameters (servername, urlsuffix, username, password,
        // params). The whole params table is passed along so each command can read its own keys
        // from it.
        yparams[0]=servername;
        yparams[1]=urlsuffix;
        yparams[2]=username;
        yparams[3]=password;
        yparams[4]=params;
        logging.Log(7,0,"XDAEMN",0,0,118,"XUtil: run method","Trying to get method "+cmd,null);
        try {
          // Only public methods are considered. Example: "-cmd xdaemoninfo" resolves to
          // xdaemoninfo with the five-parameter signature, and an unknown name gives -3.
          method=thisclass.getMethod(cmd,xparams);
        }catch (Exception nsme) {
          logging.Log(3,0,"XDAEMN",102,22,118,"XUtil: run method","NoSuchMethodException: Cannot find command:"+cmd+":"+nsme.getMessage(),nsme);
          return (-3);
        }
        logging.Log(7,0,"XDAEMN",0,0,118,"XUtil: run method","Trying to launch function "+cmd,null);
        try {
           // An exception thrown inside the command arrives wrapped in an
           // InvocationTargetException and maps to -4. A command returning null also ends up at
           // -4, through intValue.
           Integer myint=(Integer)method.invoke(this,yparams);
           returnvalue=myint.intValue();
           logging.Log(7,0,"XDAEMN",0,0,118,"XUtil: run method","Function "+cmd+" finished with code: "+returnvalue,null);
           return (returnvalue);
        }catch (Exception invokeException) {
          logging.Log(3,0,"XDAEMN",102,22,118,"XUtil: run method","Exception- reflect: Cannot invoke method:"+cmd+":"+invokeException.getMessage(),invokeException);
          return (-4);
        }
    }



    /**
     * Builds a fresh instance and runs the command given in the process arguments.
     */
    public static void main (String[] args) {
      XUtil xutil=new XUtil();
      xutil.runmethod(args);
    }

    /**
     * Entry point for ExternalJavaHandler. It treats params as the command-line argument array and
     * returns runmethod's code, using a new instance with its own Logging.
     */
    public int runAction(String sourcetype,String sourceinstance,String serverurl,int code,String message,String[] params,String auditrecord) {
            XUtil xutil=new XUtil();
            return (xutil.runmethod(params));
    }

    public static String getVersion() {
        return (XUtil.VERSION);
    }

    /**
     * Splits on any of the characters in tokenizechar and never yields empty tokens. For example,
     * ("a;;b", ";") gives ["a", "b"]. The array is sized by countTokens before the loop fills it.
     */
    public static String[] tokenizeString(String s,String tokenizechar) {
        String[] returnvalue=new String[0];
        StringTokenizer st = new StringTokenizer(s,tokenizechar);
        returnvalue=new String[st.countTokens()];
        int i=0;
        while (st.hasMoreTokens()) {
            returnvalue[i]=st.nextToken();
            i++;
        }
        return (returnvalue);
    }

    private XDaemonRMIInterface getDaemon(String servername, String serverurlsuffix) {
        XDaemonRMIInterface xd=null;
        String serverurl="rmi://";

        serverurl+=servername;
        serverurl+="/"+serverurlsuffix;
        try {
          logging.Log(7,0,"XDAEMN",0,0,119,"XUtil: get daemon","Connecting to XDaemon on URL: "+serverurl+" ...",null);
          xd = (XDaemonRMIInterface)Naming.lookup(serverurl);
          logging.Log(7,0,"XDAEMN",0,0,119,"XUtil: get daemon","...connected OK ",null);
        }catch (Exception e) {
          logging.Log(3,0,"XDAEMN",102,22,119,"XUtil: get daemon","ERROR Connecting to XDaemon on URL: "+serverurl+":"+e.getClass().getName()+":"+e.getMessage(),e);
          return (null);
        }
        return (xd);
    }

}
