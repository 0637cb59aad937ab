package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.ExternalJavaHandler;
import be.obvovik.tools.Logging;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The Runner to run a CmdExtJCmd object. This "runner" loads an external Java class (using a classname)
 * and either calls its runAction() (when it implements ExternalJavaHandler) or its main() method.
 */
public class RunnerCmdExtJCmd implements RunnerCmdInterface{
  public static final String VERSION="1.0.003 (10/09/2003)";

  private transient Logging logging = null;
  private transient String dir_trace = null;
  private transient long sessionid = 0 ;
  private transient String tracefile = "" ;


  /**
   * Start the command.
   * @param cmd Command
   * @param jobrunner running jobrunner
   * @param p_logging logger to use
   * @param p parameters for running
   * @return exitcode from running the command
   */
  public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p) {
    int returnvalue=0;
    // The trace file lives under the dataset's remote trace directory; its name carries a fresh
    // random session id, so concurrent runs do not share a file.
    this.dir_trace=p.dprops.getCfgDataset().get__datasetremotetrace();
    sessionid= SecurityProvider.nextRandom( );
    tracefile=RunnerCmdHelper.getTraceFile("extj",sessionid,"txt",p,cmd);

    // and save it in the jobvars
    jobrunner.jobvars.put("cmd_sessionid",""+sessionid);
    jobrunner.jobvars.put("cmd_tracefile",tracefile);

    // create logger
    this.logging = Logging.getDefault(dir_trace+tracefile,cmd.getLogLevel());

    // The finally block releases the logger's plugin resources even when doCmd throws, such as on
    // a ClassCastException for a command of the wrong type.
    try {
      returnvalue = doCmd((CmdExtJCmd)cmd, jobrunner, p_logging, p);
    } finally {
      // close logging
      logging.closeAllPluginResources();
    }
    return returnvalue;
  }


  /**
   * Load the configured class and run it, once or for every audit record in the datasource.
   */
  public int doCmd(CmdExtJCmd cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jobrunprms) {
    int returnvalue=0;
    String[] params = cmd.getParameters();
    String[] params2 = null;
    String jobname=jobrunner.calljob.getName() ;

    logging.Log(7,1,"JCCORE",0,0,269,"CMD external Java Command","Launching external Java command",null);
    // replace the variables in the given parameters
    if (params!=null) {
      params2= new String[params.length];
      for (int i=0;i<params.length;i++) {
        if (params[i]!=null)
          params2[i]=jobrunner.substituteKeywords(params[i],0);
      }
    }


    String message2=jobrunner.substituteKeywords(cmd.getMessage(),0);
    String classname=cmd.getClassName();

    // check if the classname is not empty
    if (classname!=null && !classname.trim().equals("")) {
      ExternalJavaHandler extjava=null;
      Object otherjava=null;
      Method mainmethod=null;
      try {
        // The class needs a public no-argument constructor; any failure here lands in the generic
        // catch and returns -64.
        Class xx=Class.forName(classname);
        Object oo=xx.newInstance();
        // AND we check if this object implelements the extjavaHandler interface
        if (oo instanceof ExternalJavaHandler) {
          extjava=(ExternalJavaHandler)oo;
        } else {
          // so, the class doesn't implements the interface, so:
          // we try to get the "main" method for this class
          Class[] xclass= new Class[1];
          String[] sss=new String[1];
          xclass[0]=sss.getClass();
          // getMethod throws NoSuchMethodException rather than returning null, so a missing main
          // is reported by the generic catch as "cannot create instance".
          mainmethod=oo.getClass().getMethod("main",xclass);
          if (mainmethod!=null) {
            // ok, the class has a main method, so we keep the instance
            otherjava=oo;
          } else {
            logging.Log(3,0,"JCCORE",112,17,269,"CMD external Java Command","Error launching external java program: cannot find main method for class:"+classname,null);
            return -64;
          }
        }
      } catch (java.lang.ClassNotFoundException e) {
        logging.Log(3,0,"JCCORE",112,17,269,"CMD external Java Command","Error launching external java program: cannot find class:"+classname,e);
        return -64;
      } catch (Exception f) {
        logging.Log(3,0,"JCCORE",112,22,269,"CMD external Java Command","Error launching external java program: cannot create instance for class:"+classname,f);
        return -64;
      }

      // In loop mode the class is run once per audit record, and the earlier single-run path below
      // is not reached.
      if (cmd.getLoopDatasource()) {
        AuditRecord temprec=null;
        int xresultcode=0;

        // A missing or empty datasource is treated as an error, not as zero iterations.
        if (jobrunprms.datasource==null || jobrunprms.datasource.size()<1) {
          returnvalue=-82;
          logging.Log(4,0,"JCCORE",112,9,269,"CMD external Java Command","WARNING : input for Command is empty !!!",null);
          return returnvalue;
        }

        // get the datasource list from the jobrunner
        Vector inputaudits=jobrunprms.datasource;
        logging.Log(7,0,"JCCORE",0,0,269,"CMD external Java Command","Launching Command for audit-selection-size:"+inputaudits.size(),null);
        for (int i=0;i<inputaudits.size();i++) {
          temprec=(AuditRecord)inputaudits.elementAt(i);
          logging.Log(7,0,"JCCORE",0,0,269,"CMD external Java Command","Running "+classname+" for "+temprec.getAuditno(),null);
          try {
            if (otherjava!=null) {
              String[] zprms = null;
              // do main
              int xlength=3;
              if (params2!=null) xlength+=params2.length;

              zprms=new String[xlength];
              zprms[0]=""+cmd.getCode();
              zprms[1]=""+message2;
              zprms[2]=""+temprec.makeStringCopy();
              if (params2!=null)
                for (int m=0;m<params2.length;m++)
                  zprms[3+m]=""+params2[m]+" ";

              String __paramlist="";
              for (int c=0;c<zprms.length;c++)
                __paramlist=__paramlist+zprms[c]+" ";
              Object[] oprms=new Object[1];
              oprms[0]=zprms;

              logging.Log(7,1,"JCCORE",0,0,269,"CMD external Java Command","main() with parameters: "+__paramlist,null);
              mainmethod.invoke(otherjava,oprms);
            } else {
              String __paramlist="";
              if (params2!=null)
                for (int c=0;c<params2.length;c++)
                  __paramlist=__paramlist+params2[c]+" ";

              logging.Log(7,0,"JCCORE",0,0,269,"CMD external Java Command","runAction() with parameters: message="+message2+";code="+cmd.getCode()+";auditrecord={"+temprec.makeStringCopy()+"};params={"+__paramlist+"}",null);
              xresultcode=extjava.runAction("JCJob.CmdExtJCmd",jobname+":"+cmd.getLabel(),"jobserverurl",cmd.getCode(),message2,params2,temprec.makeStringCopy());
              logging.Log(7,0,"JCCORE",0,0,269,"CMD external Java Command","resultcode "+xresultcode,null);
            }
          } catch (Exception e) {
            // The first exception stops the whole loop, so the remaining records are not
            // processed.
            logging.Log(3,0,"JCCORE",112,22,269,"CMD external Java Command","Exception caught (Stopping!) while launching command:"+e.getMessage(),e);
            return -63;
          }

          // The first nonzero runAction result is kept as the exit code and later ones are
          // ignored. main() never sets xresultcode, so that path always yields 0.
          if (xresultcode!=0 && returnvalue==0) returnvalue=xresultcode;
        }

        logging.Log(7,2,"JCCORE",0,0,269,"CMD external Java Command","End external Java command with code "+returnvalue,null);
        return returnvalue;

      } // end loop all audits

      // ok, we don't loop, so:
      // we start the external java handler once

      try{
       logging.Log(7,0,"JCCORE",0,0,269,"CMD external Java Command","Running "+classname,null);
      // for the jobserverurl we fixed to "jobserverurl"
        if (otherjava!=null) {
          // do main !!!
          String[] zprms = null;
          // params: code, message, parameters
          int xlength=2;
          if (params2!=null) xlength+=params2.length;

          zprms=new String[xlength];
          zprms[0]=""+cmd.getCode();
          zprms[1]=""+message2;
          if (params2!=null)
            for (int m=0;m<params2.length;m++)
              zprms[2+m]=""+params2[m];

          String __paramlist="";
          for (int c=0;c<zprms.length;c++)
            __paramlist=__paramlist+zprms[c];
          Object[] oprms=new Object[1];
          oprms[0]=zprms;

          logging.Log(7,1,"JCCORE",0,0,269,"CMD external Java Command","main() with parameters: "+__paramlist,null);

          // do main
          mainmethod.invoke(otherjava,oprms);
        } else {
          // an implementation of the interface,
          // we have given here: classname, "" as audit record (no datasource here), parameterlist

          String __paramlist="";
          if (params2!=null)
            for (int c=0;c<params2.length;c++)
              __paramlist=__paramlist+params2[c]+" ";

          logging.Log(7,1,"JCCORE",0,0,269,"CMD external Java Command","runAction() with parameters: message="+message2+";code="+cmd.getCode()+";params={"+__paramlist+"}",null);
          // An empty string is passed as the audit record because there is no datasource in this
          // mode.
          returnvalue=extjava.runAction("JCJob.CmdExtJCmd",jobname+":"+cmd.getLabel(),"jobserverurl",cmd.getCode(),message2,params2,"");
        }
      } catch (Exception e) {
        logging.Log(3,0,"JCCORE",112,22,269,"CMD external Java Command","Error running external java program for class:"+classname,e);
        return -63;
      }

      logging.Log(7,2,"JCCORE",0,0,269,"CMD external Java Command","End external Java command with code "+returnvalue,null);
      return returnvalue;
    }
    // This is reached only when the class name is null or blank.
    logging.Log(3,0,"JCCORE",112,9,269,"CMD external Java Command","Classname is empty. NOT launching external java program !",null);
    returnvalue=-99;
    return returnvalue;
  }
}
