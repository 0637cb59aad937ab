/*
 * Runs an internal command, whose name is a class name: the class is loaded, built with its
 * no-argument constructor and, if it is a CmdAbstract, run through the runner that object
 * supplies. runCmd sets up the session id, trace file and logger; doCmd wraps runnow and turns any
 * escaping exception into -98. runnow returns -99 for a bad name, -85 when the class cannot be
 * loaded or built, -95 when it is not a CmdAbstract, and otherwise the nested runner's result.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Logging;

public class RunnerCmdInternal implements RunnerCmdInterface
{
    //------------------------------------------------------------------
    //--------------------- keywords ---------------------
    //------------------------------------------------------------------
    public static final String VERSION="1.0.002 (08/11/2001)";
    
    //------------------------------------------------------------------
    //               ------------ globals -------------------
    //------------------------------------------------------------------
    private transient Logging logging = null; //for local logging

    /**
     * Concatenated directly with tracefile, so it must already end in a path separator for the
     * trace to land inside the directory.
     */
    private transient String dir_trace=null;			//dir for remote traces
    private transient long sessionid=0;				//session id for this run, for control
    private transient String tracefile="";			//name of tracefile for this run, for control

    
    //------------------------------------------------------------------
    //                        run
    //------------------------------------------------------------------
        public int runCmd(	
	                  CmdAbstract cmd,		   //command to run
	                  JCJobRunner jobrunner,   //jobrunner i'm working for
	                  Logging p_logging,	   //passing logging in for future use
                          JobRunPrms p               //full physical access to this datafabrique
	)
        {
        int returnvalue=0;

        dir_trace=p.dprops.getCfgDataset().get__datasetremotetrace();
        // New random session each call; written to jobvars so code reading them after this command
        // can find the run's session and trace.
        sessionid=SecurityProvider.nextRandom();
        tracefile=RunnerCmdHelper.getTraceFile("int",sessionid,"txt",p,cmd);
        jobrunner.jobvars.put("cmd_sessionid",""+this.sessionid); //this is random
        jobrunner.jobvars.put("cmd_tracefile",this.tracefile);

        logging=Logging.getDefault(dir_trace+tracefile,cmd.getLogLevel());

       // Assumes only CmdInternal commands are routed here; any other type fails the cast with
       // ClassCastException.
       returnvalue=doCmd((CmdInternal)(cmd),jobrunner,p_logging,p);

        //--
        logging.closeAllPluginResources();

       return returnvalue;
	} //run
        
        
    //------------------------------------------------------------------
    //                    doCmd
    //------------------------------------------------------------------
    private int doCmd(
        CmdInternal cmd,		//command to run
        JCJobRunner jobrunner,	//jobrunner i'm working for
         Logging p_logging,	//passing logging in for future use
         JobRunPrms jobrunprms    //physical access to this datafabrique noodzakelijk
    )
    {
        int returnvalue=0;			//default ok
        
        logging.Log(7,1,"JCCORE",0,0,285,"CMD internal","command "+cmd.getCmdName()+" begin",null);
                    
        JCJob job = jobrunner.calljob;
        
        //------------prepare parms----------------------------------
        //--substitute keywords in the parameterlist
        String[] parameters = cmd.getParameters();
        String[] params2=null;		//substituted keywords one
        if (parameters!=null)
        {
            params2=new String[parameters.length];
            for (int i=0;i<parameters.length;i++) //for
            {
                // Null parameters are kept as null; the others are substituted one by one.
                if (parameters[i]!=null)
                    params2[i]=jobrunner.substituteKeywords(parameters[i],0);
            }
        }			
        
        //------------run the thing------------------------------------
        try
        {
            // runnow gets the per-run logger field, not p_logging.
            returnvalue=runnow(cmd,jobrunner,logging,jobrunprms);
            logging.Log(7,2,"JCCORE",0,0,285,"CMD internal","command "+cmd.getCmdName()+" exited with code:"+returnvalue,null);
            return returnvalue;
        } //try
        catch (Exception e)
        {
            // runnow threw before assigning, so the code logged here is still 0, while the caller
            // receives -98.
            logging.Log(3,0,"JCCORE",117,22,285,"CMD internal","command "+cmd.getCmdName()+" exited with code:"+returnvalue,e);
            return -98;
        } //catch
                
    } //doCmd
    
    
   
    //----------------------
    //--- run internal ---
    //----------------------	
    public int runnow(CmdInternal cmd,JCJobRunner jobrunner,Logging logging,JobRunPrms jobrunprms)
    {
        int returnvalue = 0;
        // The trimmed name must have at least two characters: null, "", or " X " all give -99.
        if (cmd==null) return -99;
        if (cmd.getCmdName()==null) return -99;
        if (cmd.getCmdName().trim().length()<2) return -99;
        
        JCJob job = jobrunner.calljob;
        String classname = cmd.getCmdName().trim();
        
        Class myclass=null;
        Object classinstance=null;
        
        logging.Log(7,0,"JCCORE",0,0,285,"CMD internal","Getting class instance :"+classname,null);
        
        //get cmd instance
        try
        {
            // The class is resolved by fully qualified name and built through its public
            // no-argument constructor; without one, newInstance throws and the Exception branch
            // returns -85.
            myclass = Class.forName(classname);
            classinstance = myclass.newInstance();
        }
        catch (ClassNotFoundException e) //not found on classpath
        {
            returnvalue=-85;
            logging.Log(3,0,"JCCORE",117,17,285,"CMD internal","ERROR :cannot create class instance for class "+classname+":"+" ClassNotFoundException:"+e.getMessage(),e);
            return returnvalue;
        }
        catch (NoClassDefFoundError ezz)
        {
            returnvalue=-85;
            logging.Log(3,0,"JCCORE",117,9,285,"CMD internal","ERROR :cannot create class instance for class "+classname+":"+" NoClassDefFoundError",null);
            return returnvalue;
        }
        catch (ExceptionInInitializerError eee)
        {
            returnvalue=-85;
            logging.Log(3,0,"JCCORE",117,9,285,"CMD internal","ERROR :cannot create class instance for class "+classname+":"+" ExceptionInInitializerError ",null);
            return returnvalue;
        }
        catch (Exception ee)
        {
            returnvalue=-85;
            logging.Log(3,0,"JCCORE",117,22,285,"CMD internal","ERROR :cannot create class instance for class "+classname+":"+" Exception:"+ee.getClass().getName()+":"+ee.getMessage(),ee);
            return returnvalue;
        }
        logging.Log(7,0,"JCCORE",0,0,285,"CMD internal","class instance ok",null);
        
        // The object exists but is not a command, so there is nothing to dispatch.
        if ( (classinstance instanceof CmdAbstract)==false)
            return -95;
        
        //zit dit zo, dan is het de juiste class
        CmdAbstract intcmd = (CmdAbstract)classinstance;	//we gaan alvast cmd toekennen
        
        logging.Log(7,0,"JCCORE",0,0,285,"CMD internal","Running internal command "+classname,null);

        long tstart=System.currentTimeMillis();
        
        //het runnen
        Logging xlogging = new Logging();
        
        String dir_trace=jobrunprms.dprops.getCfgDataset().get__datasetremotetrace();
        
        //--dispatch and run
        RunnerCmdInterface runnercmd=intcmd.getRunner();
        // The nested runner gets a fresh Logging rather than this run's logger, but the same job
        // runner. A runner like RunnerCmdInsert then overwrites cmd_sessionid and cmd_tracefile in
        // jobvars with its own values.
        returnvalue=runnercmd.runCmd(intcmd,jobrunner,xlogging,jobrunprms);
        
        logging.Log(7,0,"JCCORE",0,0,285,"CMD internal","internal command exited with code:"+returnvalue,null);
        return returnvalue;
    } //runnow
        
}
