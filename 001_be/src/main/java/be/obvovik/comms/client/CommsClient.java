/*
 * Runs XSLT comms scripts from the command line or through ExternalJavaHandler.runAction. doRun
 * parses "-key value" arguments into a table, dispatches on -action to run, test,
 * createsessionlist or runjftp15, prints the exit code and by default ends the JVM with it. The
 * run path loads a CommsClientCfg from XML, sets up logging and stream persistence, loads an
 * optional input document, applies the script through runScript with an XSLTPluginBase as liaison,
 * and records the plugin's track session. On any nonzero result it then runs the configured meta
 * stylesheet, external command and Java class. runScript leaves its last exception in a field that
 * the meta step reads afterwards.
 */
package be.obvovik.comms.client;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.jc.core.DOMTools;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.ExternalJavaHandler;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
** High level processor; processes free text xsl; data comes from command line
** or from a xml file.
**
*****************************************************************************/


public class CommsClient implements ExternalJavaHandler
{
	//CONSTANTS

	/** Version of the commsclient implementation */
	public static final String VERSION="1.0.009 (27/12/2004)";

	/** ExceptionDomEngine error code */
	public static final int ERROR_DOMEXCEPTION=-1000;
	/** Generic exception code */
	public static final int ERROR_EXCEPTION=-2000;

	/** Parameter not specified */
	public static final int ERROR_MANDATORY_PARAMETER_MISSING=-1;
	/** Failed loading XML file as input doc */
	public static final int ERROR_LOADING_XMLFILE=-2;
	/** Failed executing CommsScript (main) */
	public static final int ERROR_RUNNING_COMMSSCRIPT=-3;
	/** Failed executing CommsScript (meta) */
	public static final int ERROR_RUNNING_METASCRIPT=-4;
	/** Invalid CommsClient config file */
	public static final int ERROR_LOADING_CFGFILE=-5;
	/** Failed building DOM from file list */
	public static final int ERROR_FILELIST2DOM=-6;


	//MEMBERS
	private transient Exception runscriptexception=null;

	/**
	** main function for running a script
	*/
	public int runScript(String script,XSLTPluginBase plugin_module, CommsClientCfg cfg,Document optional_xml_input, Logging logging) throws Exception
	{
		// Returns 0 on success, the DomEngine error code on a transform failure
		// (ERROR_DOMEXCEPTION when that code is 0), and ERROR_EXCEPTION for any other exception,
		// so transform failures reach callers as codes rather than as thrown exceptions.
		int returnvalue=0;

		DomEngine doEngine1=new DomEngine();

		Document doc=optional_xml_input;

		// Cleared on every call so a message from an earlier run does not show up in the next
		// result document; commsclient_run reads it before starting the meta script, which clears
		// it again.
		this.runscriptexception=null;

		try
		{
			if (doc==null)
			{
				// A stylesheet needs an input tree, so without an input document it runs against a
				// new document with a dummy root.
				doc=DomEngine.createNewDocument("dummy");
			}

			// A missing or unreadable script file lands in the generic catch and yields
			// ERROR_EXCEPTION, for example when -script was empty.
			InputStream xslinstream=new FileInputStream(script);

			// Null when the configuration has no xsl parameters.
			Properties stylesheetparams=cfg.getXslParamsAsHashtable();

			LiaisonCallingProgram callingprogram_link=null;

			// Without a caller-supplied plugin a fresh XSLTPluginBase serves as liaison, so its
			// track session and error position are not visible to the caller afterwards.
			if (plugin_module==null)
			{
				callingprogram_link=new XSLTPluginBase();
			}
			else 
			{
				callingprogram_link=plugin_module;
			}

			// Transform output is written to standard output.
			doEngine1.applyXsl2Dom(doc,xslinstream,System.out,null,callingprogram_link,stylesheetparams,null,null,logging,null,null,null);
		}
		catch(ExceptionDomEngine ee)
		{
			this.runscriptexception=ee;
			System.out.println("d o m EXCEPTION:"+ee.getErrorCode()+":"+ee.getMessage());
			returnvalue=ee.getErrorCode();
			// Mapping a 0 code to ERROR_DOMEXCEPTION keeps a failed transform from being read as
			// success.
			if (returnvalue==0)
			{
				returnvalue=ERROR_DOMEXCEPTION;
			}
		}
		catch(Exception e)
		{
			this.runscriptexception=e;
			returnvalue=ERROR_EXCEPTION;
			System.out.println(" a n y EXCEPTION:"+e.getClass().getName()+":"+e.getMessage());
		}

		return returnvalue;
	}



	/** entry point for ExternalJavaHandler; only the parameters are used */
	public int runAction(String sourcetype,String sourceinstance,String serverurl,int code,String message,String[] params,String auditrecord)
	{
		// Unless params contains "-systemexit false", doRun calls System.exit after the action
		// instead of returning the code.
		return CommsClient.doRun(params);
	}

	/** main routine */
	private static int doRun(String[] args)
	{
		System.out.println("CommsClient "+VERSION);

		int exitcode=0;
		// True by default; only the value "false", in any case, keeps doRun from calling
		// System.exit so that the code can be returned.
		boolean systemexit=true;

		if (args!=null && args.length>0)
		{
			//CommandLine

			Hashtable h_arg=StringTools.getCommandLineParameters(args);

			if (h_arg.containsKey("systemexit"))
			{
				String systemexit_=(String)h_arg.get("systemexit");
				if (systemexit_.equalsIgnoreCase("false"))
				{
					systemexit=false;
				}
			}

			CommsClient cc=new CommsClient();

			if (!h_arg.containsKey("action"))
			{
				System.out.println("Parameter -action is required");
				printSyntax();
				exitcode=-1;
			}
			else
			{
				String action=h_arg.get("action").toString();

				// Each action receives the parsed table except runjftp15, which gets the raw
				// argument array unchanged; an unknown action yields exit code 10, and a missing
				// -action or an empty argument list yields -1.
				if (action.equals("run"))
				{
					exitcode=cc.commsclient_run(h_arg);
				}
				else if (action.equals("test"))
				{
					exitcode=cc.commsclient_test(h_arg);
				}
				else if (action.equals("createsessionlist"))
				{
					exitcode=cc.commsclient_createsessionlist(h_arg);
				}
				else if (action.equals("runjftp15"))
				{
					exitcode=cc.commsclient_runjftp15(args);
				}
				else
				{
					System.out.println("Action '"+action+"' is not implemented.");
					exitcode=10;
				}
			}
		}
		else
		{
			printSyntax();
			exitcode=-1;
		}

		System.out.println("Exitcode="+exitcode);

		if (systemexit)
		{
			// Ends the JVM, so the return below is reached only when systemexit is false.
			System.exit(exitcode);
		}

		return exitcode;
	}


	public static void main(String[] args)
	{
		doRun(args);
	}


	private static void printSyntax()
	{
		System.out.println("Syntax: java be.obvovik.comms.client.CommsClient");
		System.out.println("");
		System.out.println("for testing a script (simple logging to screen)");
		System.out.println("parameters: -action test -script <scriptname.xsl> [-xmlfile <input.xml>]");
		System.out.println("");
		System.out.println("for running a script (from commandline with error reporting)");
		System.out.println("parameters: -action run -script <scriptname.xsl> -cfg <cfgfile.xml> [-xmlfile <input.xml>] [-uniquelog [true|false]]");
		System.out.println("");
		System.out.println("for creating a sessionlist (depending on trackcfg)");
		System.out.println("parameters: -action createsessionlist -cfg <cfgfile>");
		System.out.println("");
		System.out.println("for running an old jftp script (JFTPClient 1.5)");
		System.out.println("parameters: -action runjftp15 -s <scriptname.ftp> -cfg <cfgfile.ini> [-h <hashing algorithm>]");
		System.out.println("");
	}


	/**
	 * Steps run in a fixed order: parameters and configuration, logging setup, input document,
	 * script and tracking, then the meta step on failure. Validation errors set a negative code
	 * and processing continues, except a failed configuration load, which returns
	 * ERROR_LOADING_CFGFILE at once.
	 */
	public int commsclient_run(Hashtable h)
	{
		int returnvalue=0;

		CommsClientCfg cfg=null;
		Document source_doc=null;
		//Logging for main script
		Logging logging=null;
		//Logging for meta-script and other
		Logging metalogging=null;
		// Created up front so the persister can be attached before the run and the track session
		// and error position can be read after it.
		XSLTPluginBase xsltplugin=new XSLTPluginBase();
		ClientTrackerInterface tracker=new SimpleClientXMLTracker();
		StreamPersisterInterface persister=new SimpleStreamPersister();
		String scriptname="";
		String cfgfile="";
		String xmlfile="";
		boolean uniquelog=false;
		String logfilename="";

		if (h.containsKey("script"))
		{
			scriptname=h.get("script").toString();
		}
		else
		{
			System.out.println("No script parameter found - mandatory");
			returnvalue=ERROR_MANDATORY_PARAMETER_MISSING;
		}

		if (h.containsKey("uniquelog"))
		{
			// Parsed with Boolean, so any value other than "true" in any case counts as false.
			uniquelog=new Boolean(h.get("uniquelog").toString()).booleanValue();
		}

		if (h.containsKey("cfg"))
		{
			cfgfile=h.get("cfg").toString();

			Object object=null;

			try
			{
				object=Xml2Java.loadSingleObject(cfgfile);
			}
			catch(Exception e)
			{
				System.out.println("Failed to load commsclient configuration "+cfgfile);
				returnvalue=ERROR_LOADING_CFGFILE;
				return returnvalue;
			}

			if (object!=null && object instanceof CommsClientCfg)
			{
				cfg=(CommsClientCfg)object;


				logging=new Logging();

				CfgLogging cfglog=cfg.get__logcfg();

				// With uniquelog a file log gets a timestamped name and the meta script logs to
				// its own file beside it; without it, both scripts share one Logging.
				if (uniquelog)
				{
					metalogging=new Logging();
					CfgLogging metacfglog=new CfgLogging();
					metacfglog.set__loglevel(cfglog.get__loglevel());

					if (cfglog.get__loggingimplementation() instanceof LoggingPluginFile)
					{
						//add timestamp to filename
						logfilename=((LoggingPluginFile)cfglog.get__loggingimplementation()).get__filename();
						int p=logfilename.lastIndexOf(".");
						// For "trace.log" the dot is at 5, giving "trace." + timestamp + ".log". A
						// name without a dot gives p = -1, so the timestamp is simply put in
						// front, and Math.max keeps the second substring from starting at -1. The
						// new name is written back into the configured plugin, so the main log
						// uses it too.
						logfilename=logfilename.substring(0,p+1)+StringTools.cleanformatDateTime()+logfilename.substring(Math.max(p,0));
						((LoggingPluginFile)cfglog.get__loggingimplementation()).set__filename(logfilename);

						// The meta log gets its own file plugin only when the main log goes to a
						// file, named like "trace.<timestamp>.log.meta".
						LoggingPluginFile metalogplugin=new LoggingPluginFile();
						metalogplugin.set__filename(logfilename+".meta");
						metacfglog.set__loggingimplementation(metalogplugin);
					}

					logging.addLoggingCfg(cfglog);
					metalogging.addLoggingCfg(metacfglog);
				}
				else
				{
					logging.addLoggingCfg(cfglog);

					//same logging for meta-script
					metalogging=logging;
				}

				// The persister takes the configuration's stream settings and is handed to the
				// plugin, so the script's stream I/O goes through it.
				persister.setCfg(cfg.get__streampersistcfg());
				xsltplugin.setStreamPersister(persister);

			}
		}
		else
		{
			// Without -cfg a default configuration is used; logging then stays null and no
			// persister is attached.
			cfg=new CommsClientCfg();
		}

		// An -xmlfile parameter takes precedence over the configuration's documentname; an empty
		// -xmlfile means no input document, and documentname is then not consulted.
		if (h.containsKey("xmlfile"))
		{
			xmlfile=h.get("xmlfile").toString();

			if (xmlfile.length()>0)
			{
				// loadDOM returns null both for a missing file and for a parse failure, and both
				// become ERROR_LOADING_XMLFILE.
				source_doc=loadDOM(xmlfile);

				if (source_doc==null)
				{
					System.out.println("Failed to load input "+xmlfile);
					returnvalue=ERROR_LOADING_XMLFILE;
				}
			}
		}
		else if (cfg.get__documentname().length()>0)
		{
			xmlfile=cfg.get__documentname();

			if (xmlfile.length()>0)
			{
				source_doc=loadDOM(xmlfile);

				if (source_doc==null)
				{
					System.out.println("Failed to load input "+xmlfile);
					returnvalue=ERROR_LOADING_XMLFILE;
				}
			}
		}

		try
		{
			// All validation failures above are negative, so the script runs only when none
			// occurred.
			if (returnvalue>-1)
			{
				returnvalue=runScript(scriptname,xsltplugin,cfg,source_doc,logging);

				//tracking
				if (xsltplugin.getTrackSession()!=null && cfg.get__clienttracking())
				{
					// Tracking runs only when the script produced a track session and tracking is
					// enabled; an exception from the tracker replaces the script's result with
					// ERROR_RUNNING_COMMSSCRIPT.
					tracker.setCfg(cfg.get__trackercfg());

					tracker.track(xsltplugin.getTrackSession());
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Error when running script "+scriptname);
			returnvalue=ERROR_RUNNING_COMMSSCRIPT;
		}


		// The meta step runs for any nonzero result, including positive codes from the DOM engine;
		// its own failures turn the result into ERROR_RUNNING_METASCRIPT.
		try
		{
			//MetaScript
			if (returnvalue!=0)
			{
				//Filename check
				Vector v_logging=logging.get__loggingconfig();

				if (v_logging.size()>0)
				{
					CfgLogging cfg_tmp=null;

					// When several file plugins are configured, the last one's file name is the
					// one reported.
					for (int i=0;i<v_logging.size();i++)
					{
						cfg_tmp=(CfgLogging)v_logging.elementAt(i);

						if (cfg_tmp.get__loggingimplementation() instanceof LoggingPluginFile)
						{
							LoggingPluginFile logplugin=(LoggingPluginFile)cfg_tmp.get__loggingimplementation();
							logfilename=logplugin.get__filename();
						}
					}
				}


				if (cfg.get__metastylesheet().length()>0)
				{
					// The result document has root ccresult with children scriptfile, cfgfile,
					// xmlfile, errorcode, errormessage, errorlocation and logfile, and it is the
					// meta stylesheet's input.
					source_doc=new DocumentImpl();

					Element root=source_doc.createElement("ccresult");
					source_doc.appendChild(root);

					Element el=source_doc.createElement("scriptfile");
					el.appendChild(source_doc.createTextNode(scriptname));
					root.appendChild(el);

					el=source_doc.createElement("cfgfile");
					el.appendChild(source_doc.createTextNode(cfgfile));
					root.appendChild(el);

					el=source_doc.createElement("xmlfile");
					el.appendChild(source_doc.createTextNode(xmlfile));
					root.appendChild(el);

					el=source_doc.createElement("errorcode");
					el.appendChild(source_doc.createTextNode(returnvalue+""));
					root.appendChild(el);

					el=source_doc.createElement("errormessage");
					// Read here, before the meta run below clears runscriptexception.
					el.appendChild(source_doc.createTextNode(runscriptexception==null ? "" : runscriptexception.getMessage()));
					root.appendChild(el);

					el=source_doc.createElement("errorlocation");
					// Taken from the plugin that ran the main script, since the plugin is replaced
					// only afterwards.
					el.appendChild(source_doc.createTextNode("line "+xsltplugin.getErrLineNumber()+", column "+xsltplugin.getErrColumnNumber()));
					root.appendChild(el);

					el=source_doc.createElement("logfile");
					el.appendChild(source_doc.createTextNode(logfilename));
					root.appendChild(el);

					// A fresh plugin keeps the meta run from reusing the main script's state; the
					// meta run's own return code is ignored, so returnvalue keeps the main result.
					xsltplugin=new XSLTPluginBase();

					//run the meta stylesheet on the result document
					runScript(cfg.get__metastylesheet(),xsltplugin,cfg,source_doc,metalogging);
				}

				//MetaCommand

				if (cfg.get__metacommand().length()>0)
				{
					// The log file name is appended as the command's only argument.
					FileTools.runExternalCommand(cfg.get__metacommand()+" "+logfilename,false,false);
				}

				if (cfg.get__metajavacommand().length()>0)
				{
					// The Java class receives the log file name, result code and script name in
					// that order, and the message below reuses them.
					String[] parameters=new String[3];

					parameters[0]=logfilename;
					parameters[1]=returnvalue+"";
					parameters[2]=scriptname;

					String source=this.getClass().getName();
					StringBuffer sb=new StringBuffer("");
					// subsource rebuilds the arguments as "-key value" pairs in the table's
					// enumeration order, which need not match the original command line.
					Enumeration e=h.keys();
					while(e.hasMoreElements())
					{
						String key=e.nextElement().toString();

						sb.append("-").append(key).append(" ").append(h.get(key).toString()).append(" ");
					}
					String subsource=sb.toString().trim();

					String servername=FileTools.getHostName();
					int code=returnvalue;


					//MessageBody
					String message="CommsClient script '"+parameters[2]+"' exited with code "+parameters[1]+".\n"+
					"Check trace file '"+parameters[0]+"' for errors.";

					// The program's return value is ignored.
					FileTools.runExtJavaProgram(cfg.get__metajavacommand(),parameters,source,subsource,servername,code,message);
				}

			}
		}
		catch(Exception e)
		{
			returnvalue=ERROR_RUNNING_METASCRIPT;
		}

		if (logging!=null)
		{
			// Closed last so the meta script, which may share this Logging, can still write to it.
			logging.closeAllPluginResources();
		}

		return returnvalue;
	}


	/** loads an xml file as DOM; null if missing or unreadable */
	private Document loadDOM(String filename)
	{
		Document dom=null;

		try
		{
			File file=new File(filename);

			// A missing file gives null without an exception, and any exception while reading or
			// parsing is swallowed and also gives null.
			if (file.exists())
			{
				FileInputStream ffin=new FileInputStream(file);

				dom=(new DomEngine()).convertXml2Dom(ffin,false);

				ffin.close();
			}
		}
		catch(Exception e)
		{
		}

		return dom;
	}

	/**
	 * Runs a script with a default configuration and the plugin's own logging, so scripts can be
	 * tried without a configuration file; exceptions are printed with a stack trace, and the
	 * returned code stays 0 if the script call itself threw.
	 */
	public int commsclient_test(Hashtable h)
	{
		CommsClientCfg cfg=new CommsClientCfg();
		ClientTrackerInterface tracker=new SimpleClientXMLTracker();
		tracker.setCfg(cfg.get__trackercfg());
		XSLTPluginBase plugin=new XSLTPluginBase();
		// The prefix is set on the tracker configuration object already handed to the tracker
		// above.
		cfg.get__trackercfg().set__prefix("cctst.");
		String script="";
		String xmlfile="";

		if (h.containsKey("script"))
		{
			script=h.get("script").toString();
		}
		else
		{
			// A missing script is only reported; runScript then fails to open the empty path and
			// returns ERROR_EXCEPTION.
			System.out.println("No script parameter found - mandatory");
		}

		int ii=0;

		try
		{
			CommsClient cc=new CommsClient();

			Document ddoc=null;

			if (h.containsKey("xmlfile"))
			{
				xmlfile=h.get("xmlfile").toString();

				if (xmlfile.length()>0)
				{
					ddoc=loadDOM(xmlfile);
				}
			}

			ii=cc.runScript(script,plugin,cfg,ddoc,plugin.logging);

			//tracking
			if (plugin.getTrackSession()!=null && cfg.get__clienttracking())
			{
				tracker.track(plugin.getTrackSession());
			}


			System.out.println("R E T U R N:"+ii);
		}
		catch(Exception e)
		{
			System.out.println("CC:WAS EXCEP:"+e.getMessage());
			e.printStackTrace();
		}

		return ii;
	}


	/**
	** CreateFileList2DOM
	**
	**/
	public int commsclient_createsessionlist(Hashtable h)
	{
		// Scans the tracker's location for names matching the prefix plus "*", puts them into a
		// "sessions" document and writes it into that same location, as -xmlfile or
		// sessionlist.xml.
		int returnvalue=0;

		String cfgfile="";
		String xmlfile="";
		Document doc=null;

		CommsClientCfg cfg=null;
		ClientTrackerCfg tcfg=null;

		if (h.containsKey("cfg"))
		{
			cfgfile=h.get("cfg").toString();

			Object object=null;

			try
			{
				object=Xml2Java.loadSingleObject(cfgfile);
			}
			catch(Exception e)
			{
				// A failed load leaves object null, so the method returns ERROR_LOADING_CFGFILE.
				returnvalue=ERROR_LOADING_CFGFILE;
			}

			if (object!=null && object instanceof CommsClientCfg)
			{
				cfg=(CommsClientCfg)object;

				tcfg=cfg.get__trackercfg();

				String tracklocation=tcfg.get__tracklocation();
				// A prefix of "cctst." gives the pattern "cctst.*".
				String trackprefix=tcfg.get__prefix()+"*";
				String trackxsl=tcfg.styleref;

				FileOutputStream fout=null;

				try
				{
					doc=DomEngine.createNewDocument("sessions");

					//add file list
					DOMTools.toFilesDom(doc,tracklocation,trackprefix);

					//xslt add
					if (trackxsl!=null && trackxsl.length()>0)
					{
						// The stylesheet reference is added only when styleref is non-empty.
						DomEngine.insertXSLRef(trackxsl,doc);
					}

					if (h.containsKey("xmlfile"))
					{
						xmlfile=h.get("xmlfile").toString();
					}
					else
					{
						xmlfile="sessionlist.xml";
					}

					// The output name is resolved against tracklocation, not the working
					// directory.
					File file=new File(tracklocation,xmlfile);

					fout=new FileOutputStream(file);

					DomEngine.dumpDom(doc,fout,null,null,2);

				}
				catch(Exception e)
				{
					String errormessage="ERROR CmdConnect: exception creating inputdom from files:exception:"+e.getClass().getName()+":"+e.getMessage();

					// Any failure while building or writing the list returns ERROR_FILELIST2DOM.
					returnvalue=ERROR_FILELIST2DOM;
				}
			}
		}
		else
		{
			// -cfg is required for this action.
			returnvalue=ERROR_MANDATORY_PARAMETER_MISSING;
		}

		return returnvalue;
	}

	/**
	** Actual implementation is in be.obvovik.comms.client.ftp.cparser
	*/
	public int commsclient_runjftp15(String[] args)
	{
		int returnvalue=0;

		String source=this.getClass().getName();
		StringBuffer sb=new StringBuffer("");
		// The full original argument array, "-action runjftp15" included, is joined with spaces
		// into subsource and also passed unchanged to the parser.
		for (int i=0;i<args.length;i++)
		{
			sb.append(args[i]).append(" ");
		}
		String subsource=sb.toString().trim();

		String servername=FileTools.getHostName();
		// code is 0 here because nothing has run yet.
		int code=returnvalue;

		//MessageBody
		String message="Running jftp script of JFTPClient 1.5";

		//Install root
		String key="install.root";
		// install.root is set to the working directory before the parser starts.
		System.setProperty(key,".");

		//Run jftp parser

		returnvalue=FileTools.runExtJavaProgram("be.obvovik.comms.client.ftp.cparser.JFTPCommandParser",args,source,subsource,servername,code,message);


		// The result is whatever runExtJavaProgram reports.
		return returnvalue;
	}

}
