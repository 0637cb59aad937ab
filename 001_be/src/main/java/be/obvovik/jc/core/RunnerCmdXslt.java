/*
 * Runs one XSLT job command: it opens a per-run trace log, builds an input DOM from one of three
 * sources, applies a keyword-substituted stylesheet file to that DOM, writes the result to an
 * optional output file and then stores changed audit values. runCmd fills the per-run fields and
 * calls xslt. xslt puts the command, runner and parameters into fields before anything calls
 * substituteKeywords, setDomEngineExtraParams or getXSLParams, because those methods read them.
 * The same object is handed to the XSLT engine as its liaison, so stylesheet extension calls come
 * back to getKeyword, setKeyword, runFunction and getConversionTable. Results are 0 on success or
 * a negative error code.
 */
package be.obvovik.jc.core;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Keeps per-run state in fields, so one instance serves one run at a time.
 */
public class RunnerCmdXslt implements RunnerCmdInterface, LiaisonCallingProgram
{
	public static final String VERSION="1.0.004 (08/11/2002)";

    private transient Logging logging=null;
    private transient String dir_trace=null;
    private transient String dir_tmp=null;
    private transient boolean needauditcommit=false;
    private transient CmdXslt cmd=null;
    private transient JCJobRunner jobrunner=null;
    private transient JobRunPrms jobrunprms=null;
    /**
     * Random id made for this run, used in the trace file name and in the input DOM dump name.
     */
    private transient long sessionid=0;
	private transient String tracefile="";
	
	public RunnerCmdXslt()
	{
	}
	
	/**
	 * Sets up the trace log, then delegates to xslt and closes the log's plugin resources. It also
	 * publishes the session id and trace file name as job variables cmd_sessionid and
	 * cmd_tracefile, so later steps of the job can find this run's trace.
	 */
	public int runCmd(CmdAbstract cmd,JCJobRunner jobrunner,Logging p_logging,JobRunPrms prms)
	{
		int returnvalue=0;
		dir_trace=prms.dprops.getCfgDataset().get__datasetremotetrace();
		dir_tmp=prms.dprops.getCfgDataset().get__datasetremotetmp();
		sessionid=SecurityProvider.nextRandom();
		tracefile=RunnerCmdHelper.getTraceFile("xslt",sessionid,"txt",prms,cmd);
		jobrunner.jobvars.put("cmd_sessionid",""+sessionid);
		jobrunner.jobvars.put("cmd_tracefile",tracefile);
		// Opens a log of its own under the trace directory, at the command's log level. xslt
		// writes to this field and not to p_logging.
		logging=Logging.getDefault(dir_trace+tracefile,cmd.getLogLevel());
		
		returnvalue=xslt((CmdXslt)cmd,jobrunner,p_logging,prms);
		
		logging.closeAllPluginResources();
		return returnvalue;
	}
	
	/**
	 * Codes returned: -99 when there is no session, -82 when the dataset holds no audits, -59 when
	 * no input DOM can be built, -76 when the stylesheet is missing or applying it or updating
	 * audits fails, and 0 otherwise.
	 */
	private int xslt(CmdXslt p_cmd,JCJobRunner p_jobrunner,Logging p_logging,JobRunPrms p_jobrunprms)
    {
  		int returnvalue=0;
  		jobrunner=p_jobrunner;
  		jobrunprms=p_jobrunprms;
  		
  		int tempi=0;
  		long t1=System.currentTimeMillis();
  		long delta=0;
  		Object obj=null;
  		AuditRecord temprecord=null;
  		cmd=p_cmd;
  		logging.Log(7,1,"JCCORE",0,0,330,"CMD Xslt xslt","CmdXslt running version: "+VERSION+" for xsl:"+cmd.getXslFile(),null);
		    if (jobrunprms.session==null)
		    {
				logging.Log(3,0,"JCCORE",126,9,330,"CMD Xslt xslt","ERROR:Missing session parameter",null);
				return -99;
	    	}

		    Document doc=null;
		    DomEngine domengine=new DomEngine();
    		// Must run after cmd and jobrunner are set just above, because it reads the command
    		// and substitutes keywords through the runner.
    		setDomEngineExtraParams(domengine);
		    // Input sources are tried in order and only the first one present is used: dataset
		    // audit records, then files matching a mask, then a single XML file.
		    if (jobrunprms.datasource!=null)
		    {
		    	//auditrecords from dataset
				Vector auditrecords=jobrunprms.datasource;
				if (auditrecords==null || auditrecords.size()==0)
				 {
				  returnvalue=-82;
				  logging.Log(3,0,"JCCORE",126,9,330,"CMD Xslt xslt","ERROR CmdXslt: no input audits",null);
				  return returnvalue;
				 }
				 // Tags every audit with this run's trace file, both in memory and as a pending
				 // audit value. A failure on one record is printed and the loop goes on.
				 for (int i=0;i<auditrecords.size();i++)
				 {
					AuditRecord auditrecord=(AuditRecord)auditrecords.elementAt(i);
					auditrecord.setTraceid2(tracefile);
					try{JCJobRunner.setAuditValue(cmd,new Integer(auditrecord.getAuditno()),"traceid2",tracefile);}catch(Exception e){e.printStackTrace();}
				 }
		  		 try
		  		 {
				  	doc=DOMTools.toDom(auditrecords,true);
				 }
				 catch(Exception e)
				 {
				  returnvalue=-59;
				  logging.Log(3,0,"JCCORE",126,returnvalue,330,"CMD Xslt xslt","ERROR CmdXslt: cannot create auditrecord-DOM:"+e.getMessage(),null);
				  return returnvalue;
			  	 }
			}
			else
			{
				// Directory and mask both go through keyword substitution; a null directory is
				// treated as "".
				if (cmd.getInfilesMask()!=null && cmd.getInfilesMask().length()>0)
				{
					//dom from files
					String dir="";
					String mask=cmd.getInfilesMask();
					if (cmd.getInfilesDir()!=null)
					{
						dir=cmd.getInfilesDir();
					}
					dir=substituteKeywords(dir);
					mask=substituteKeywords(mask);
					try
			  		{
					  	doc=DOMTools.toFilesDom(dir,mask);
				    }
					catch(Exception e)
				 	{
					  returnvalue=-59;
				      logging.Log(3,0,"JCCORE",126,returnvalue,330,"CMD Xslt xslt","ERROR CmdXslt: cannot create files-DOM:"+e.getMessage(),null);
				      return returnvalue;
				    }
 				}
 				else
				{
					if (cmd.getInFileXml()!=null && cmd.getInFileXml().length()>0)
					{
				 		//third possibility: dom from xml file
				 		String xmlfile=cmd.getInFileXml();
				 		xmlfile=substituteKeywords(xmlfile);
				 		FileInputStream fin=null;
				 		try
				 		{
				 		  fin=new FileInputStream(xmlfile);
				   		  // The command decides whether the XML is validated while it is parsed.
				   		  doc=domengine.convertXml2Dom(fin,cmd.getValidateInXml());
				   		  fin.close();
				        }
				        catch(Exception e)
				   		{
				   		  try{fin.close();}catch(Exception ee){};
		 		  		  returnvalue=-59;
				          logging.Log(3,0,"JCCORE",126,returnvalue,330,"CMD Xslt xslt","ERROR CmdXslt: cannot create xml-DOM for file:"+xmlfile+":"+e.getClass().getName()+":"+e.getMessage(),null);
				          return returnvalue;
		 		  	    }
		 		  	}
		 	  	}
			}
		 	
		 	// Reached with a null doc when no source is configured, for example when no
		 	// datasource, mask or XML file is given.
		 	if (doc==null)
		 	{
		      logging.Log(3,0,"JCCORE",126,-59,330,"CMD Xslt xslt","ERROR CmdXslt: no input dom",null);
			  returnvalue=-59;		 
			  return returnvalue;		 	
		 	}
		   
		    boolean dumpdom=false;
		    // The input DOM is only dumped at log level 9. The dump goes to the tmp directory
		    // under a name that holds both the job session id and this run's id, and errors while
		    // dumping are ignored.
		    if (cmd.getLogLevel()==9){dumpdom=true;}
			
		    if (dumpdom)
		   	{
		  	  FileOutputStream ffout=null;
		  	  String ffname="xslt_inputdom."+jobrunprms.sessionid+"."+sessionid+".xml";
			  logging.Log(7,1,"JCCORE",0,0,330,"CMD Xslt xslt","input dom dumped:"+dir_tmp+" "+ffname,null);
		  	  try
		  	  {
		  		ffout=new FileOutputStream(new File(dir_tmp,ffname));
				DomEngine.dumpDom(doc,ffout,null,null,1);
				ffout.close();
			  }
			  catch(Exception e)
			  {
			  	try{ffout.close();}catch(Exception ee){};
		  	  }
		    }
		   
		    String xslfile=cmd.getXslFile();
		 	xslfile=substituteKeywords(xslfile);
			// The stylesheet path is checked after substitution, so keywords in the name are
			// resolved first.
			if (!FileTools.existsFile(xslfile))
			{
	      	 logging.Log(3,0,"JCCORE",126,-76,330,"CMD Xslt xslt","ERROR CmdXslt: input xsl not found:"+xslfile,null);
			 returnvalue=-76;
			 return returnvalue;
			}
			FileInputStream xslfilestream=null;
			FileOutputStream xmloutstream=null;
			String xslparams="";
			try
			{
				xslfilestream=new FileInputStream(xslfile);
				// Without an outfile the stream stays null and is passed to the engine as null.
				if (cmd.getOutfile()!=null && cmd.getOutfile().length()>0)
   				{
      				 String xmlout=substituteKeywords(cmd.getOutfile());
      	 			 xmloutstream=new FileOutputStream(xmlout);
				}
				if (cmd.getXslParams()!=null)
   				{
      				 xslparams=substituteKeywords(cmd.getXslParams());
				}
				Properties stylesheetparams=getXSLParams(xslparams);
			    // this is passed as the liaison, so stylesheet extension calls reach getKeyword
			    // and the other interface methods below.
			    domengine.applyXsl2Dom(doc,xslfilestream
			                                ,xmloutstream
			                                ,null
			                                ,this
			                                ,stylesheetparams
			                                ,null
			                                ,null
			                                ,logging
			                                ,null,null,null);
			    //cleanup resources					
				xslfilestream.close();					
			    if (xmloutstream!=null){xmloutstream.close();}
			    
    	 		// Audit updates run only after a successful transform; an error here is caught
    	 		// below and also gives -76.
    	 		JCJobRunner.updateAuditRecordsToDB(jobrunprms.session,jobrunprms.datasetname,cmd.newauditvalues,jobrunprms,cmd);
			}
			catch(Exception e)
			{
				 e.printStackTrace();
				 logging.Log(3,0,"JCCORE",126,-76,330,"CMD Xslt xslt","ERROR CmdXslt: error applying xslt:"+xslfile+" ,or updating audits:"+e.getClass().getName()+":"+e.getMessage(),null);
			 	 returnvalue=-76;
			 	 //cleanup
			 	 try{xslfilestream.close();if (xmloutstream!=null){xmloutstream.close();}
				}catch(Exception ee){}
			 	 return returnvalue;
			}
			
		 	String ss=getStats("applyxsl",domengine);
  			 logging.Log(7,0,"JCCORE",0,0,330,"CMD Xslt xslt",ss,null);
		 	  
	 	logging.Log(7,2,"JCCORE",0,0,330,"CMD Xslt xslt","CmdXslt: finished running , returnvalue:"+returnvalue,null);
		return returnvalue;
	}
	
/**
 * Builds the stylesheet parameters: first the command's extra properties, then "key=value" pairs
 * separated by ';', which replace the same keys. Each pair is split at its first '='. For
 * "a=1;b=x=y;=z;c", a is 1, b is "x=y", and "=z" and "c" are dropped. A blank paramstring returns
 * the properties as they are, even when empty. After parsing, an empty result gives null.
 */
private Properties getXSLParams(String paramstring)
{
		Properties props=new Properties();
    	String key="";
    	String value="";
    	int tempi=0;
    	
    	//get extra options from cmd setup
    	Hashtable xprops=cmd.getExtraProperties();
    	if (xprops!=null && xprops.size()>0)
    	{
    		Enumeration keys=xprops.keys();
    		while (keys.hasMoreElements())
    		{
    			key=(String)keys.nextElement();
    			value=(String)xprops.get(key);
    			props.put(key,value);
    		}
    	}
    	//get extra paramstring
		if (paramstring==null || paramstring.trim().length()<1)
		{
			return props;
		}
		if (paramstring.indexOf("%")>=0)
		{
				paramstring=substituteKeywords(paramstring);
		}
		StringTokenizer st=new StringTokenizer(paramstring,";");
	 	while (st.hasMoreTokens())
	 	{
			key=st.nextToken();
			tempi=key.indexOf("=");
			if (tempi<1)
			{
				continue;
			}
			value=key.substring(tempi+1);
			key=key.substring(0,tempi);
			props.put(key,value);
	 	}
	 	if (props.size()<1)
	 	{
	 		return null;
	 	}
		return props;		
}

/**
 * Delegates to the job runner's keyword substitution with 0 as its second argument.
 */
private String substituteKeywords(String data)
{
	String returnvalue=null;
	returnvalue=jobrunner.substituteKeywords(data,0);	
	return returnvalue;
}

   /**
    * Builds a timing line, for example "DomEngine:applyxsl:took:120 ms. (extension calls:3,
    * #variables:2 )". The call and variable counts come from the environment's other instance and
    * are only added when both environments are non-null.
    */
   private final static String getStats(String action,DomEngine p_domengine)
  {
    String s="DomEngine:"
              +action
              +":took:"
              +p_domengine.getDelta()
              +" ms. "
              ;
    String ss="";
    XSLEnvironment env=p_domengine.getXSLEnvironment();
    if (env!=null)
    {
       env=env.getOtherInstance();
       if (env!=null)
       {
        	 ss="(extension calls:"+env.getCallCount();
        	 if (env.getVariables()!=null)
	         {
	            ss=ss+", #variables:"+env.getVariables().size();
	         }
             ss=ss+" )";
		   }
       s=s+ss;
   	}
    return s;
  }

    // LiaisonCallingProgram interface
    // ---------------------------
    public Hashtable getConversionTable(String convtablename) throws LiaisonException
    {
      // Every call returns a new empty table, whatever name is asked for.
      return new Hashtable(5);
    }

    /**
     * Resolves "dataset.X" to the dataset's remote setting X and "job.X" to job variable X; both
     * give "" when nothing is found. For example "job.user" reads job variable "user". Any other
     * prefix throws LiaisonException.
     */
    public Object getKeyword(String varname) throws LiaisonException
    {
        String value=null;
        String name="";
        if (varname.startsWith("dataset."))
        {
        	if (jobrunprms.dprops==null)
        	{
        	    return "";	
        	}
         	value=varname.substring(8);
         	value=jobrunprms.dprops.getCfgDataset().getRemote(value);
         	if (value==null){value="";}
        	return value;
        }
        if (varname.startsWith("job."))
        {
         	varname=varname.substring(4);
		    value=jobrunner.getVar(varname);
            if (value==null)
            {
              value="";
            }
		}
        if (value==null)
        {
    		throw new LiaisonException("CmdXslt.getKeyword():ERROR: incorrect keyword :"+varname);
    	}
    	return value;
    }

    public void setKeyword(String key,String value) throws LiaisonException
    {
    	// The only key accepted, as a no-op, is "xxxxxx"; any other key throws.
    	if (key.equals("xxxxxx"))
		{
		}
		else
		{
			throw new LiaisonException("CmdXslt:setKeyword :ERROR: NOT IMPLEMENTED: XSLT Extension setkey is not implemented for CmdXslt");
		}
    }

	public Object runFunction(String funcname,Hashtable params) throws LiaisonException
	{
	 	// Only "xxx" returns null; any other function name throws.
	 	if (funcname.equals("xxx"))
	 	{
		  return null;
 	 	}
	 	else
	 	{
	 		throw new LiaisonException("CmdXslt:runFunction:ERROR: NOT IMPLEMENTED:"+funcname+":"+params);
	 	}
	}
	
	public ExpressionParser getExpressionParser() throws LiaisonException
	{
	 //parser not supported
	   return null;
	}
	
	/**
	 * Gives the engine the keyword-substituted external schema location, then parses the parser
	 * features as "name=value" pairs separated by ';'. Names and values are trimmed. Values equal
	 * to true or false, in any case, become Boolean and others stay String. A pair with no '=' or
	 * with '=' first is skipped. For "a=TRUE;b=x;c" the result is a=Boolean true and b="x".
	 */
	private void setDomEngineExtraParams(DomEngine p_domengine)
	{
	   Hashtable t=cmd.getExtraProperties();
		String feature="";
	    String extsch=cmd.getExternalSchemaLocationNoNameSpace();
		extsch=substituteKeywords(extsch);
		p_domengine.setExternalSchemaLocation(extsch);
		String extra=cmd.getXmlParserFeatures();
		StringTokenizer st=new StringTokenizer(extra,";");
		Hashtable features=new Hashtable(5);
		String xkey="";
		String xvalue="";
		int separator=0;
		while(st.hasMoreTokens())
		{
		 feature=st.nextToken();
		 separator=feature.indexOf("=");
		 if (separator>0)
		 {
	 	   xkey=feature.substring(0,separator).trim();
			 xvalue=feature.substring(separator+1).trim();
		 	if (xvalue.toLowerCase().equals("true") || xvalue.toLowerCase().equals("false")) 
	 	   {
		     features.put(xkey,new Boolean(xvalue));   
		   }
	 	   else
	 	   {
	     	 features.put(xkey,new String(xvalue));   
	 	   }
		 }
		}
		// Features are only set when at least one pair was parsed.
		if (features.size()>0)
		{
		    p_domengine.setXmlParserFeatures(features);   
		}
	}
	
}
