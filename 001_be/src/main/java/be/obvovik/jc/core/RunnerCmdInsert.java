/*
 * Runs an insert command: it resolves a source directory and file mask, lists the matching files
 * and pushes each one either to a document router (through a disk daemon or a local DISKServer) or
 * into the data store as an audit record. runCmd fills the per-run fields (session id, trace file,
 * logger, command), then insert does the work. insertaudit and insertdocrouter read those fields
 * and the daemon or server chosen by insert, so they only work after both have run. The int result
 * is 0 on success, or a negative code for the first kind of failure met.
 */
package be.obvovik.jc.core;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.disk.CfgDISKDaemon;
import be.obvovik.comms.server.disk.DISKDaemonInterface;
import be.obvovik.comms.server.disk.DISKServer;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RunnerCmdInsert implements RunnerCmdInterface
{
    //------------------------------------------------------------------
    //--------------------- keywords ---------------------
    //------------------------------------------------------------------
    public static final String VERSION="1.0.010 (27/12/2004)";

    //------------------------------------------------------------------
    //               ------------ globals -------------------
    //------------------------------------------------------------------
    transient public JCJobRunner jobrunner=null;			//my jobrunner is running this task
    /**
     * Set in runCmd; insertaudit reads content type and status from this field, not from a
     * parameter.
     */
    transient public CmdInsert cmd=null;					//command i'm executing

    /**
     * A fresh random value on each runCmd call, published to the job variables as cmd_sessionid.
     */
    private transient long sessionid=0;						//session id for this run, for control
    /**
     * Also stored as the network session id of every audit record, which ties the record to this
     * run's trace.
     */
    private transient String tracefile="";					//name of tracefile for this run, for control

    /**
     * Per-run logger writing to dir_trace+tracefile; every method here logs through it, not
     * through the p_logging argument.
     */
    private transient Logging logging = null; //for local logging

    private transient JobRunPrms jobrunprms = null;
    private transient String dir_trace=null;
    private transient String audit_content_dir=null;
    /**
     * In document-router mode insert sets either this remote daemon or the local ds;
     * insertdocrouter uses ds whenever it is non-null.
     */
    private transient DISKDaemonInterface diskdaemon=null;
    private transient DISKServer ds=null;

    //control the todos after a filesend
    private transient boolean deletewhenok=false;		
    /**
     * No code here changes these two flags, so every processed file is renamed to its name plus
     * ".done" and deletewhenok is never consulted.
     */
    private transient boolean renamewhenok=true;		

    //------------------------------------------------------------------
    //                        run
    //------------------------------------------------------------------
    public int runCmd(
        CmdAbstract p_cmd,					//command to run
        JCJobRunner p_jobrunner,		//jobrunner i'm working for
        Logging p_logging,					//passing logging in for future use
        JobRunPrms p						//phisical access to this datafabrique
    )
    {
        int returnvalue=0;

        // The cast assumes the runner is only handed CmdInsert commands; any other CmdAbstract
        // throws ClassCastException.
        cmd=(CmdInsert)(p_cmd);
        jobrunner=p_jobrunner;		
        dir_trace=p.dprops.getCfgDataset().get__datasetremotetrace();
        dir_trace=FileTools.fixDir(dir_trace);
        // The trace file name is built from this session id, so each run writes its own trace.
        sessionid=SecurityProvider.nextRandom();
        tracefile=RunnerCmdHelper.getTraceFile("ins",sessionid,"txt",p,cmd);

        
        // Stored in the shared job variables so that code reading jobvars after this command can
        // find this run's session and trace.
        this.jobrunner.jobvars.put("cmd_sessionid",""+sessionid);
        this.jobrunner.jobvars.put("cmd_tracefile",tracefile);

        //logger vooraan zetten
        logging=Logging.getDefault(dir_trace+tracefile,cmd.getLogLevel());
		
        // logging must already exist here, since insert and its helpers log through the field from
        // their first line.
        returnvalue=insert((CmdInsert)(p_cmd),jobrunner,p_logging,p);

        //--
        logging.closeAllPluginResources();

        return returnvalue;
    } //runCmd

    //------------------------------------------------------------------
    //                     insert
    //------------------------------------------------------------------
    private int insert(CmdInsert cmd,JCJobRunner jobrunner,Logging p_logging,JobRunPrms p_jobrunprms) 
    {
        int returnvalue=0;

        JCJob job = jobrunner.calljob;
        boolean tempb=false;
        // Default used when the command gives no disk server URL but a management daemon is
        // available.
        String diskdaemonurl="rmi://localhost:1099/DiskDaemon";
		
        String filename="";
        jobrunprms=p_jobrunprms;
        long t1=System.currentTimeMillis();

        String[] myfiles=null;

        // Directory and mask go through the job runner's keyword substitution before the file
        // scan.
        String xdir=this.substituteKeywords(cmd.getFileDir());
        String xmask=this.substituteKeywords(cmd.getFileMask());

        // Unlike dir and mask, the server URL is used without keyword substitution. The directory
        // then gets File.separator appended when it ends in neither slash nor backslash, so "in"
        // becomes "in/" on Unix and file names can be concatenated directly.
        String diskserverurl=cmd.getDiskServerUrl();

        //------------fix the directory---------------------
        if ( (xdir.endsWith("\\")==false) && (xdir.endsWith("/")==false) )
            xdir=xdir+File.separator;

        //-------------------------------------------------------	
        logging.Log(7,1,"JCCORE",0,0,363,"CMD Insert: insert",
                    "insert begin:"+xdir+" "+xmask+";"+cmd.getDiskServerUrl()+";"+cmd.getDrAlias()+";"+cmd.get__xxprops(),null);


        //------------scan the source files--------------------
        boolean ignorecase=true;			
        // Name matching is case-insensitive unless the extra properties say otherwise.
        if (cmd.get__extraprops()!=null)
        {	
            String extraprops=cmd.get__extraprops();
            // Both sides are lower-cased and the test is a substring search, so "IgnoreCase=FALSE"
            // anywhere in the extra properties turns case-insensitive matching off.
            if (extraprops.toLowerCase().indexOf("ignorecase=false".toLowerCase())>-1)
                ignorecase=false;
        }
		
        // The returned names are relative to xdir; every later use prefixes them with xdir.
        myfiles=FileTools.getFiles(xdir,xmask,ignorecase);	
        // With no matches, the result depends on xxprops: the exact, case-sensitive text
        // "errorifnofiles=false" makes it a normal exit with 0; otherwise the command fails with
        // -76.
        if ((myfiles==null)|| (myfiles.length==0) )
        {
            //checken op no_error_if_no_files
            boolean no_error_if_no_files = cmd.get__xxprops().indexOf("errorifnofiles=false")>-1;
            if (no_error_if_no_files) //geen errzaak
            {
                logging.Log(7,2,"JCCORE",0,0,363,"CMD Insert: insert",
                            "insert end:no files to process",null);
                return 0;
            }
            
            //list of files is null or empty
            String msg="ERROR CmdInsert: no files found for mask:"+xdir+" "+xmask;
            logging.Log(4,0,"JCCORE",129,22,363,"CMD Insert: insert",msg,null);
            return -76;
        } //no files found

		
        //parse parameters into hashtable
        String pp=this.substituteKeywords(cmd.getXprops());
        // Splits the substituted xprops on ";" into key/value pairs at the first "=". For example
        // "a=1;k=v=w;=x;y" yields a=1 and k="v=w"; "=x" and "y" are dropped, and a repeated key
        // keeps its last value.
        Hashtable prms=new Hashtable();		
        StringTokenizer st=new StringTokenizer(pp,";");
        String sd="";
        int tempi=0;
        while(st.hasMoreTokens())
        {
            sd=st.nextToken();
            tempi=sd.indexOf("=");
            // Requiring index 1 or more rejects entries with an empty key as well as entries with
            // no "=" at all.
            if (tempi>=1)
                prms.put(sd.substring(0,tempi),sd.substring(tempi+1));
        } //while
		
		
        //--------------------------------------------------------------------		
        logging.Log(7,0,"JCCORE",0,0,363,"CMD Insert: insert","inserting files #"+myfiles.length,null);
	

        //----------------insert normally into documentrouter--------------
        if (cmd.getDocRouterInsert())
	{
            Object adaemon=null;
            // Choice of target: an empty or null URL keeps the default RMI URL; any other URL
            // replaces it; "new" in any case clears it. The remote daemon is then used only when a
            // URL remains and jobrunprms has a management daemon; otherwise a local DISKServer is
            // built.
            if (diskserverurl!=null)
                if (diskserverurl.trim().length()>0)	//only if not empty connect to running diskdaemon			
                {
                    diskdaemonurl=diskserverurl;
		
                    //--via new explicitely specified, instantiate new instance
                    if (diskserverurl.toLowerCase().equals("new"))
                        diskdaemonurl=null;
                } //if diskdaemonurl !=""
			
            //--- connection to the diskdaemon---
            if ( (diskdaemonurl!=null) && (jobrunprms.mgmntdaemon!=null))
            {
                ManagementDaemon mgmntdaemon = jobrunprms.mgmntdaemon;	
                try
                {
                    // A null result, an object that is not a DISKDaemonInterface, or an
                    // IOException each end the whole command with -56 before any file is touched.
                    adaemon=mgmntdaemon.getDaemon(diskdaemonurl,"CmdInsert.insertdocrouter:"+diskdaemonurl+":"+xdir+" "+xmask,false);
                    if (adaemon==null)
                    {
                        String msg = "ERROR CmdInsert: insertdocrouter could not get diskdaemon, not running or not bound on:"+diskdaemonurl;
                        logging.Log(2,0,"JCCORE",129,22,363,"CMD Insert: insert",msg,null);
                        return -56;
                    }	
                    if ( (adaemon instanceof DISKDaemonInterface)==false) 
                    {
                        String msg = "ERROR CmdInsert: insertdocrouter got illegal daemontype for diskdaemon:"+adaemon.getClass().getName();
                        logging.Log(2,0,"JCCORE",129,22,363,"CMD Insert: insert",msg,null);
                        return -56;
                    }
                    diskdaemon=(DISKDaemonInterface)adaemon;	//cast it
                } //try
                catch (IOException e) //cannot get it
                {
                    String msg = "ERROR CmdInsert: insertdocrouter could not get diskdaemon:"+e.getMessage();
                    logging.Log(2,0,"JCCORE",129,22,363,"CMD Insert: insert",msg,null);
                    return -56;
                } //catch
            }  //if daemonurl !=""
            else
            {
                //--local diskserver----
                try
                {
                    // The local server gets the default configuration with this run's logger; any
                    // failure while building or initialising it also returns -56.
                    ds=new DISKServer(); //construct new DISKServer instance
                    CfgDISKDaemon cfg=CfgDISKDaemon.getDefault();
                    cfg.set__logging(logging);
		    ds.init(cfg);  //and init it
                    logging.Log(7,0,"JCCORE",0,0,363,"CMD Insert: insert","new DISKServer created",null);
                } //try
                catch (Exception eeee)
                {
                    String msg = "ERROR CmdInsert: cannot create DISKServer instance:"+eeee.getClass().getName()+":"+eeee.getMessage();
                    logging.Log(2,0,"JCCORE",129,22,363,"CMD Insert: insert",msg,null);
                    return -56;
                }
            }  //else no daemonurl or no management daemon

            //------------insert documentrouter---------
            File tmpfile=null;
            // Directories are skipped. A failing file does not stop the loop; the first failure
            // sets -83, which then stays, so the final result is 0 or -83.
            for (int i=0;i<myfiles.length;i++)
            {
                filename=xdir+myfiles[i];
                tmpfile = new File(filename);						
                if (!tmpfile.isDirectory())			
                {											
                    tempb=this.insertdocrouter(filename,prms,cmd.getDrAlias(),deletewhenok,renamewhenok);
                    if (!tempb)
                        if (returnvalue==0)
                            returnvalue=-83;
                } //if not directory
            } //for i files
        }  //if insert in docurouter
	else //--insert in datafabrique
	{
            //-----------------------------------------------
            //insert normally into datafabrique
            //-----------------------------------------------
			
            //--insert files
            File tmpfile=null;
            // Same loop shape as the router branch, but each file becomes an audit record built
            // from the command's sender, receiver, interchange and network fields.
            for (int i=0;i<myfiles.length;i++)
            {
                filename=xdir+myfiles[i];
                tmpfile = new File(filename);						
                if (!tmpfile.isDirectory())	//not a directory			
                {											
                    tempb=this.insertaudit(filename,cmd.getSender(),cmd.getReceiver(),cmd.getIntchg(), cmd.getIntchgType(), cmd.getNetwork(),prms,deletewhenok,renamewhenok);
                    if (!tempb)
                        if (returnvalue==0)
                            returnvalue=-83;
                } //if not directory
            } //for i files
	} //insert in datafabrique
		
        //-----------------------------------------

        long t2=System.currentTimeMillis()-t1;
        // Elapsed time covers everything from the start of insert, including the file scan and the
        // daemon lookup.
        logging.Log(7,2,"JCCORE",0,0,363,"CMD Insert: insert","insert end #"+t2+" ms.",null);

        return returnvalue;
    } //func insert

    //--------------------------------------------------------
    //miny helper
    //--------------------------------------------------------
    private String substituteKeywords(String data) 
    { 
        String returnvalue=null;
        returnvalue=jobrunner.substituteKeywords(data,0); 
        return returnvalue;
    }

	 
    //--------------------------------------------------------
    //insert one file as audit record
    //--------------------------------------------------------
    private boolean insertaudit(
        String filename,String sender,String receiver,String intchg,String intchgtype,String network,
        Hashtable prms,
        boolean deletewhenok,boolean renamewhenok)
    {	
        // Inserts one file as an audit record through JCInsert.insertAudit. Returns false when the
        // file is missing, the insert throws or the result is null. Otherwise it returns true,
        // whatever audit number comes back; the file is renamed only when that number is positive.
        logging.Log(7,1,"JCCORE",0,0,365,"CMD Insert: insertaudit",
	"Inserting audit:"+prms.toString(),null);

        String returnvalue="";
        Object obj = null;
        String s="";
        long tstart=System.currentTimeMillis();
        long tend,tdelta;


        //--read file--
        if (FileTools.existsFile(filename)==false)
        {
            String msg = "ERROR CmdInsert: insertaudit infile does not exist:"+filename;
            logging.Log(3,0,"JCCORE",129,22,365,"CMD Insert: insertaudit",msg,null);
            return false;
        }
            
            
        //--build the audit record--
        AuditRecord newrec = new AuditRecord();
        // Zero here; the real number is read back from the insert result as jcr.auditno.
        newrec.setAuditNo(0);
        newrec.setAllValues(prms);
        newrec.setContentType(cmd.getContentType());
        newrec.setStatus(cmd.getStatus());
        newrec.setSender(sender);
        newrec.setReceiver(receiver);
        newrec.setIntchgtype(intchgtype);
        newrec.setnetwork(network);
        newrec.setIntchgindividual(intchg);
        // Creation date and sent/received date share one timestamp taken at insert time.
        long xd = StringTools.dateToLong(new Date());
        newrec.setCreationdate(xd);
        newrec.setSentreceiveddate(xd);
        // The full source path is kept as the network reference, so the record points back to the
        // input file.
        newrec.setNetworkreference(filename);
        newrec.setNetworksessionid(tracefile);


        //object infos for the auditrecord and interchangeindividual classes
        new ObjectInfo(AuditRecord.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
        new ObjectInfo(InterchangeIndividual.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);		

        //--do the insert local-archiving--
        be.obvovik.jc.core.JCInsertPrms jci = new be.obvovik.jc.core.JCInsertPrms();
        // Whether the counter is incremented comes from the dataset configuration; the encoding,
        // conversion and S/MIME options are all left off or null.
        jci.inc_counter=jobrunprms.dprops.getCfgDataset().get__inc_counter_on_push();
        jci.audit_content_dir=null;
        jci.java_encoding_stream=null;
        jci.java_encoding_jc=null;
        jci.convert_encodings=false;
        jci.new_xml_encoding=null;
        jci.smime_newfilename=null;
        jci.datasetname=jobrunprms.datasetname;
        jci.session=jobrunprms.session;
        jci.newrec=newrec;
        jci.streamname=filename;
        jci.streamtype=0;
        jci.dprops=jobrunprms.dprops;


        //--update the other counter if requested
        if ( prms.get("update_other_counter")!=null)
        {
            // Only the value "true" in any case (e.g. "TRUE") turns this on; any other value
            // leaves the default.
            String p = (String)prms.get("update_other_counter");
            p=p.toLowerCase();
            if (p.equals("true"))
                jci.update_other_counter=true;
        }
        //--
    
    
        //--determine target archiving dirs for this contenttype
        boolean inbound=true;
        // The archive directory is looked up for the command's content type with inbound fixed to
        // true.
        jci.audit_content_dir=jobrunprms.dprops.getRemoteDirForContentType(cmd.getContentType(),inbound,0,false,false);
            
        JCInsertResult jcr=null;
        // Any exception from the physical insert is logged and turned into false, so the caller
        // counts the file as failed.
        try
        {
            //--insert as inbound
            jcr=be.obvovik.jc.core.JCInsert.insertAudit(jci);
        }			
        catch (Exception e)
        {
            String msg = "ERROR CmdInsert: insertaudit physical insert ERROR:"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(3,0,"JCCORE",129,22,365,"CMD Insert: insertaudit",msg,null);
            return false;
        }
        //-----------------------
        
        if (jcr==null)
        {
            String msg = "ERROR CmdInsert: insertaudit physical insert ERROR:NULL jcinsertresult";
            logging.Log(3,0,"JCCORE",129,22,365,"CMD Insert: insertaudit",msg,null);
            return false;
        }
        
        
        // A positive number is taken as a successful insert and triggers the rename below.
        int auditno=jcr.auditno;
        tend=System.currentTimeMillis();
        tdelta=tend-tstart;		
        logging.Log(7,0,"JCCORE",0,0,365,"CMD Insert: insertaudit","AuditRecord inserted:"+auditno+",into:"+audit_content_dir+
        ", #"+tdelta+" ms.",null);
                            
        //------only delete/rename if insert ok----------
        if (auditno>0)
        {
            //--------rename steering----------
            if (renamewhenok)
                FileTools.renameFile(filename,filename+".done");
            else
                if (deletewhenok)
                    FileTools.deleteFile(filename);
            //-----------------------------
        } //if auditno>0
                
        returnvalue="OK:"+auditno;
        logging.Log(7,2,"JCCORE",0,0,365,"CMD Insert: insertaudit","end insertaudit",null);
                            
        return true;
    } //func insertaudit
    
    
    
    //--------------------------------------------------------
    //insert one file into the documentrouter
    //--------------------------------------------------------
    private boolean insertdocrouter(
        String filename,
        Hashtable prms,
        String dralias,
        boolean deletewhenok,
        boolean renamewhenok)
    {	
        // Sends one file to the document router through the local DISKServer or the remote disk
        // daemon. It returns false only when the file is missing or the call throws; otherwise it
        // renames the file and returns true.
        logging.Log(7,1,"JCCORE",0,0,364,"CMD Insert: insertdocrouter",
        "Inserting into docrouter:"+prms.toString(),null);

        Object obj = null;
        String s="";
        long tstart=System.currentTimeMillis();
        long tend,tdelta;


        //--read file--
        if (FileTools.existsFile(filename)==false)
        {
            String msg = "ERROR CmdInsert: insertdocrouter infile does not exist:"+filename;
            logging.Log(3,0,"JCCORE",129,22,364,"CMD Insert: insertdocrouter",msg,null);
            return false;
        }
                
        String audit_content_dir=null;
      
        // prms is the one Hashtable shared by all files of the run, so these two entries are
        // written into it for each file and stay there afterwards; the values are the same every
        // time.
        prms.put("ai","DRACTION");
        prms.put("dr",dralias);
        
            Response resp=null;
            ByteArrayOutputStream bout=null;
           
            //--do the insert local-archiving--
            bout=new ByteArrayOutputStream();
            try 
            {
                // The output stream collects whatever text the server writes back; a new empty
                // Hashtable is passed as the extra argument on each call.
                if (ds!=null)
                    resp=ds.insert(jobrunprms.usercredentials,filename,prms,new Hashtable(1),"CmdInsert.insertdocrouter:"+filename,bout);
                else
                    resp=diskdaemon.insert(jobrunprms.usercredentials,filename,prms,new Hashtable(1),"CmdInsert.insertdocrouter:"+filename,bout);
            } //try
            catch (CommsError e)
            {
                String msg = "ERROR CmdInsert: could not insert document:"+filename+":into docrouter:"+e.toString();
                logging.Log(2,0,"JCCORE",129,22,364,"CMD Insert: insertdocrouter",msg,null);
                return false;
            }
            catch (Exception ee)
            {
                String msg = "ERROR CmdInsert: could not insert document:"+filename+":into docrouter:"+ee.getClass().getName()+":"+ee.getMessage();
                logging.Log(2,0,"JCCORE",129,22,364,"CMD Insert: insertdocrouter",msg,ee);
                return false;
            }

            // Reaching this point only means the call threw nothing; resp is not inspected before
            // the rename that follows.
            logging.Log(7,0,"JCCORE",0,0,364,"CMD Insert: insertdocrouter","document despatched to documentrouter",null);
        //-----------------------
        
        //--------rename steering----------
        if (renamewhenok)
            FileTools.renameFile(filename,filename+".done");
        else
            if (deletewhenok)
                FileTools.deleteFile(filename);
        //-----------------------------
        

        String xx = ""+(new String(bout.toByteArray()));             
                  
        // The timing uses tstart from the top of this method, so it covers the existence check,
        // the call, the rename and turning bout into the xx string.
        tend=System.currentTimeMillis();
        tdelta=tend-tstart;		
        logging.Log(7,0,"JCCORE",0,0,364,"CMD Insert: insertdocrouter","document in documentrouter:"+filename+":"+xx+
        ", #"+tdelta+" ms.",null);
                            
        logging.Log(7,2,"JCCORE",0,0,364,"CMD Insert: insertdocrouter","end insertdocrouter",null);
                            
        return true;
    } //func insertdocrouter

		
} //class RunnerCmdInsert
