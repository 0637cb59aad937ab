/*
 * Serves a web query interface as a CommsServer action. isValid picks this handler by its "ai"
 * name, and initAction sets the content type and rejects action names it does not know.
 * writeResponse copies the request parameters into the request properties, then dispatches on the
 * "action" value to one private handler per command. A "connect" stores an
 * ActionJCWebQuerySettings object under the key "settings" in the CommsSession user objects. Every
 * later action reads that object back and fails when it is missing, and the db, job, disk, event,
 * dt and dr connects add their daemon sessions to it. Handlers answer with a small UTF-8 XML
 * envelope from toXmlUtf8, a Java2Xml dump of an object, or raw file bytes.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CheckSums;
import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.daemonmanager.JCManagerStats;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.jc.core.AuditFile;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.jc.jobmanager.CachedDBObject;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.jc.jobmanager.ValidateRequest;
import be.obvovik.jc.jobmanager.ValidateResponse;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.ldap.cache.LdapCaching;
import be.obvovik.securitydaemon.properties.ActionJCWQDownloadSettings;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 ActionJCWebQuery is an action that can be used by a CommsServer
 module to serve a JavaCommerce web query interface.<br>
 The request parameter 'action' selects what is done: connecting to the
 management daemon and its sub daemons (db, job, disk, event, document tracker,
 document router), selecting and downloading audits, updating and deleting
 audits and messages, statistics and management of the daemons.<br>
 Answers are written as xml, optionally referring to an xsl stylesheet given
 with the parameter 'xslref'.
 */

public class ActionJCWebQuery implements ActionInterface
{
	public static final String VERSION = "1.2." + "007" + " (10/12/2004)";
	/** start of the xml-stylesheet processing instruction */
	public static final String XSL_START = "<?xml-stylesheet type='text/xsl' href='";
	/** end of the xml-stylesheet processing instruction */
	public static final String XSL_END = "'?>";

	public static final String CONTEXT_NAME = "jcwebquery";

	/**
	 * message text used when logging
	 */
	public static final String MSG_WRITERESPONSE = "writeResponse";
	/**
	 * location code used when logging
	 */
	public static final int LOC_WRITERESPONSE = 101;


	/** all the commands */
	public static Hashtable DEFINED_ACTIONS = null;

	/**
	 * Root element name passed to the db session serialize call by select, downloadjcquery and
	 * sync. It is an instance field rather than a constant, so a clone made by cloneIt starts
	 * again from "list".
	 */
	public String XMLDUMP_ROOTNAME = "list";

	//request parameter names
	public static final String PRM_ACTION = "action";
	/**
	 * When a connect-type action succeeds and this parameter is non-empty, writeResponse does not
	 * answer "Connect ok". It replaces the current action with this value and continues down its
	 * chain of tests in the same request.
	 */
	public static final String PRM_ACTION_WHEN_CONNECT = "actionconnect";
	/**
	 * Only the presence of this parameter is tested by the connect handlers; any value, even an
	 * empty string, turns forceconnect on.
	 */
	public static final String PRM_FORCE_CONNECT = "forceconnect";
	/**
	 * Used by connect together with suffix only when urlalias is absent; the two are joined with
	 * ":" to build the alias key.
	 */
	public static final String PRM_SERVER = "server";
	public static final String PRM_SUFFIX = "suffix";
	/**
	 * Key looked up in the daemonurl_aliases table of the comms server configuration to find the
	 * management daemon url. A value of fewer than two characters after trimming is rejected.
	 */
	public static final String PRM_URLALIAS = "urlalias";
	/**
	 * Alias for a sub daemon url. When non-empty it takes precedence over deriving the url from
	 * the management url and a suffix.
	 */
	public static final String PRM_URLALIAS2 = "urlalias2";
	/**
	 * When non-empty this overrides suffix as the last path segment of a derived sub daemon url.
	 * Checked after suffix, so it wins when both are given.
	 */
	public static final String PRM_SUFFIX2 = "suffixxtra";
	/**
	 * dbconnect uses this to override actionconnect as the follow-up action. The maintenance
	 * actions read it too: when its value is "statistics" they answer with daemon statistics
	 * instead of a short message.
	 */
	public static final String PRM_ACTION_WHEN_CONNECT2 = "actionconnectxtra";
	/**
	 * Dataset name copied into the settings by connect and dbconnect. The download actions
	 * overwrite it with the dataset of their download settings.
	 */
	public static final String PRM_DATASET = "dataset";
	/**
	 * When non-empty, toXmlUtf8 adds an xml-stylesheet processing instruction with this href.
	 * Java2Xml and the db serialize calls also receive it.
	 */
	public static final String PRM_XSLREF = "xslref";
	public static final String PRM_COLLECTIONNAME = "collectionname";
	public static final String PRM_GROUPNAME = "groupname";
	public static final String PRM_CLASSNAME = "classname";
	public static final String PRM_QUERY = "query";
	public static final String PRM_ORDER = "order";
	public static final String PRM_ORDERSTRING = "orderstring";
	/**
	 * Parsed as an int in select; a missing or unparsable value leaves the block size at 20.
	 */
	public static final String PRM_BLOCKSIZE = "blocksize";
	/**
	 * Read with new Boolean, so only "true" in any letter case yields true; any other text yields
	 * false, not the default.
	 */
	public static final String PRM_GETLAST   = "getlast";
	public static final String PRM_USEALGORITHM = "usealgorithm";

	public static final String PRM_AUDITNO = "auditno";
	public static final String PRM_MESSAGENO = "messageno";
	public static final String PRM_FILETYPE = "filetype";
	public static final String PRM_INBOUND = "inbound";
	public static final String PRM_AUDITS = "audits";
    /**
     * Parsed as an int by auditupdate, which requires it, and by downloadjcupdate, where the
     * download settings can override it.
     */
    public static final String PRM_STATUS = "status";
	/**
	 * Parsed as an int by the file handlers. When it is absent or unparsable the int stays 0, even
	 * though the string default reads "1".
	 */
	public static final String PRM_FILESEQUENCENO = "filesequenceno";

	/**
	 * Parsed with Boolean.valueOf and handed to getAuditFile as the allwayszip flag.
	 */
	public static final String PRM_ZIP = "zip";
	public static final String PRM_JOBNAME = "jobname";
	/**
	 * Required by killjob. It is parsed with new Boolean, so only "true" in any case gives TRUE.
	 */
	public static final String PRM_KILLUNCONDITIONAL = "killunconditional";
	/**
	 * Required by killjob alongside killunconditional, and parsed the same way.
	 */
	public static final String PRM_REMOVEPLOCKS = "removeplocks";
	/**
	 * When this parses to true, insert_edi_crlf is switched off in the getAuditFile call.
	 */
	public static final String PRM_GETPUREAUDITFILE = "pure_audit";
	/**
	 * Passed to getAuditFile by getplainfile; an empty or blank value is turned into null first.
	 */
	public static final String PRM_FILESUFFIX = "filesuffix";

	/**
	 * Names the algorithm given to CheckSums.checkSum. The result goes back in a "checksum" header
	 * formatted as name:value.
	 */
	public static final String PRM_GETCHECKSUM = "getchecksum";
	
	/** alias of the download settings to use */
	public static final String PRM_JCALIAS = "jcalias";
	
	/** for syncing only new data */
	public static final String PRM_SYNCSTAMP = "syncstamp";
	/** javaserialize -> serialized objects sent to the client */
	public static final String PRM_RETURNSERIALIZEDOBJ = "javaserialize";
	/** stringserialize -> string form of the objects sent to the client */
	public static final String PRM_RETURNSTRINGOBJ = "stringserialize";

	/** name of the file to insert */
	public static final String PRM_FILENAME = "filename";
	/** property names passed with the file to insert */
	public static final String PRM_PROP1 ="prop1";
	/**
	 * insertfile reads prop2 to prop5 like prop1: a name is used only when non-empty, and only
	 * then is the matching valueN looked up.
	 */
	public static final String PRM_PROP2 ="prop2";
	public static final String PRM_PROP3 ="prop3";
	public static final String PRM_PROP4 ="prop4";
	public static final String PRM_PROP5 ="prop5";
	/** the property value */
	public static final String PRM_VALUE1 ="value1";
	/**
	 * Each valueN is stored in the file property table under the name given by propN.
	 */
	public static final String PRM_VALUE2 ="value2";
	public static final String PRM_VALUE3 ="value3";
	public static final String PRM_VALUE4 ="value4";
	public static final String PRM_VALUE5 ="value5";
	
	/**
	 * stopjob and killjob only check that this is present and non-empty. The value reaches the job
	 * session through the props table passed along.
	 */
	public static final String PRM_SESSIONID = "sessionid";
	/**
	 * Required to be non-empty by stopjob and killjob, and checked right after sessionid.
	 */
	public static final String PRM_CHECKSESSIONID = "checksessionid";
	
	/**
	 * Must parse to a non-zero int for auditvalidate; an unparsable value counts as 0 and is
	 * rejected.
	 */
	public static final String PRM_AUDITVALIDATELEVEL = "auditvalidatelvl";
	/**
	 * Only "on", in any letter case, sets this flag. The ValidateRequest then gets
	 * edi_check_msgstruc false.
	 */
	public static final String PRM_ONLY_VALIDATE_EDISTANDARD = "onlyvalidate_edistandard";
	/**
	 * EDI directory for auditvalidate; a blank value keeps the empty default.
	 */
	public static final String PRM_EDIDIRECTORY = "edidir";
	/**
	 * Message structure name for auditvalidate; a blank value keeps the empty default.
	 */
	public static final String PRM_EDIMSGSTRUC= "edimsgstruc";
	/**
	 * Overrides the default begin tag "UNH" when non-blank.
	 */
	public static final String PRM_EDIMSGBEGINTAG= "edimsgbtag";
	/**
	 * Overrides the default end tag "UNT" when non-blank.
	 */
	public static final String PRM_EDIMSGENDTAG= "edimsgetag";
	/**
	 * Audit file extension for the ValidateRequest; a blank value keeps the empty default.
	 */
	public static final String PRM_AUDITFILE_EXTENSION= "auditfileextension";


	/** this param is echoed as param1 element in the answer */
	public static final String PRM_PARAM1 = "param1";

	/**
	 * when "true" the answer is returned as an excel sheet
	 */
	public static final String PRM_GETXLS = "xls";

	/**
	 * extension whose mimetype is used as content type of the answer
	 */
	public static final String PRM_SETMIMETYPE = "mimetype";
	
	/**
	 * put this parameter on and if there are records of type messagerecord
	 * following the auditrecord, they will be also returned in the msg stream.
	 */
	public static final String PRM_MERGEMRECORDS = "mergemrec";

	/**
	 * A value of "true" in any case makes getplainfile call processXSL, but only when the
	 * requested filetype is 3.
	 */
	public static final String PRM_SERVERXSL = "serversidexsl";
	/**
	 * Integer passed to the management session by manage. A missing or unparsable value leaves it
	 * at 0.
	 */
	public static final String PRM_ACTIONTYPE = "actiontype";

	//our values
	private String name = "ACTIONJCWEBQUERY";
	/**
	 * Only written through setLastUsedTime and cloneIt; no request path in this class updates it.
	 */
	private long lastusedtime = 0;
	/**
	 * Reported by isEnabled. cloneIt does not copy it, so a clone starts enabled.
	 */
	private boolean enabled = true;

	private ActionInterface lastActionExecuted = null;

	/**
	 * Replaced on each initAction by a logging object derived from the comms server, so setLogging
	 * only holds until the next request starts.
	 */
	private Logging logging = new Logging();

	public ActionInterface getLastActionExecuted() {
		return lastActionExecuted;
	}

	/**
	 * Only names in this table pass initAction. The values are empty strings that serve purely as
	 * presence markers for the lookup.
	 */
	static
	{
		DEFINED_ACTIONS = new Hashtable(10);
		DEFINED_ACTIONS.put("connect", "");
		DEFINED_ACTIONS.put("dbconnect", "");
		DEFINED_ACTIONS.put("diskconnect", "");
		DEFINED_ACTIONS.put("eventconnect", "");
		DEFINED_ACTIONS.put("dtconnect", "");
		DEFINED_ACTIONS.put("drconnect", "");
		DEFINED_ACTIONS.put("jobconnect", "");
		DEFINED_ACTIONS.put("disconnect", "");

		DEFINED_ACTIONS.put("select", "");
		DEFINED_ACTIONS.put("insertfile", "");
		DEFINED_ACTIONS.put("getfile", "");
		DEFINED_ACTIONS.put("getplainfile", "");
		DEFINED_ACTIONS.put("auditupdate", "");
		DEFINED_ACTIONS.put("auditdelete", "");
		DEFINED_ACTIONS.put("messagedelete", "");
		DEFINED_ACTIONS.put("messageupdate", "");
		DEFINED_ACTIONS.put("getmoduleversions", "");
		DEFINED_ACTIONS.put("getuserprofile", "");

		DEFINED_ACTIONS.put("dprops", "");
		DEFINED_ACTIONS.put("listdaemons", "");
		DEFINED_ACTIONS.put("statistics", "");
		DEFINED_ACTIONS.put("downloadjcfile", "");

		DEFINED_ACTIONS.put("eventreload", "");
        DEFINED_ACTIONS.put("drreload", "");
        DEFINED_ACTIONS.put("flushtracks", "");
        DEFINED_ACTIONS.put("manage", "");
        
        DEFINED_ACTIONS.put("ldapcachingclear","");
        DEFINED_ACTIONS.put("ldapcachingon","");
        DEFINED_ACTIONS.put("ldapcachingoff","");

    }

	public ActionJCWebQuery()
	{
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns whatever setLastUsedTime or cloneIt stored; serving a request does not change it.
	 */
	public long getLastUsedTime()
	{
		return lastusedtime;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	public void setLastUsedTime(long lastUsedTime)
	{
		this.lastusedtime = lastUsedTime;
	}
	public boolean isEnabled()
	{
		return enabled;
	}
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	/**
	 * set the logging object (local to this class)
	 * @param logging Logging
	 */
	public void setLogging(Logging logging)
	{
		this.logging = logging;
	}
	public Logging getLogging()
	{
		return logging;
	}
	public String getVersion()
	{
		return VERSION;
	}

	/**
	 * Looks up the handler name "ai" first in the request properties, then in the request
	 * parameters. Returns true only when that value equals this instance's name, so renaming
	 * through setName changes which requests it accepts. A non-String value under "ai" fails the
	 * cast with a ClassCastException.
	 */
	public boolean isValid(Request req, CommsServer commserver)
			throws CommsError
	{
			Object obj = null;
			//the action handler name is looked up in the session properties first
			obj = req.getProperties().get("ai");

			//then in the request parameters
			if ( obj == null )
			{
				// Reached only when the session-level properties carry no "ai" entry, so a
				// property value shadows a parameter of the same name.
				obj = req.getParameters().get("ai");
			}

			if ( obj == null )
			{
				return false;
			}
			String value = (String) obj;
			//in case his handler name equals the ai parameter
			if ( value.equals(name) )
			{
						return true;
			}
			return false;

	}

/**
 * Builds a fresh instance that copies only name and lastusedtime. clonelevel is ignored, and
 * enabled, logging and XMLDUMP_ROOTNAME fall back to their field defaults.
 */
public ActionInterface cloneIt(int clonelevel)
{
	ActionJCWebQuery sa = new ActionJCWebQuery();
	sa.name = this.name;
	sa.lastusedtime = this.lastusedtime;
	return sa;
}

/**
 * Prepares the response before writeResponse runs. It swaps in a per-handler log, sets the session
 * and content type, and checks that an action name exists and is listed in DEFINED_ACTIONS. On
 * each failure it closes the logging plugin resources before throwing, since no response is
 * produced.
 */
public Response initAction(Request req,
						   CommsServer commserver) throws CommsError
{
	// The log file name joins the configuration alias, this handler's name and ".log". For
	// example, alias "A" with the default name gives "A.ACTIONJCWEBQUERY.log".
	logging = Logging.getModifiedLogging( commserver.getLogging(), commserver.getCfgBase().get__alias()+"."+this.name+".log");

	Response resp = new Response();
	resp.setSession(req.getSession());

	Object obj = null;
	Hashtable props = req.getProperties();
	Hashtable params = req.getParameters();

	String ctype = "application/xml";
	
	obj = params.get(PRM_GETXLS);
	// A non-empty xls value other than "true" keeps application/xml. It also skips the mimetype
	// parameter, because that branch runs only when xls is absent or empty.
	if ( obj != null && (((String)obj).length() !=0))
	{
		if (((String)obj).equals("true"))
		{
			// Takes the spreadsheet mime type from the db session class, so this header matches
			// what objectsToXls later writes.
			ctype = ActionJCWebQueryDbWebSession.getXlsMimeType();
		}
	}
	else
	{
		obj = params.get(PRM_SETMIMETYPE);
		if (obj != null)
		{
			String sss = (String) obj;
			if ( sss.length() > 0 )
			{
				// The extension is mapped through Constants.getMimeForExtension. When it yields
				// null or an empty string, application/xml stays in place.
				sss = Constants.getMimeForExtension(sss);
				if ( sss != null && sss.length() > 0 )
				ctype = sss;
			}
		}
	}

	resp.setContentType(ctype);

	//the common parameter for all daemons
	obj = props.get(PRM_ACTION);
	// Here a session property named action wins over the request parameter. writeResponse works
	// the other way, because it copies parameters over properties before reading the action.
	if (obj == null)
	{
		obj = params.get(PRM_ACTION);
		if (obj == null)
		{
			logging.closeAllPluginResources();
			throw new CommsError("action parameter missing",
								 20, "ActionJCWebQuery.initAction",
								 "", "", "", null);
		}
	}

	//start validating the incoming action
	String action = (String) obj;
	// Only whether the key exists matters. Any name outside the table is rejected here, so
	// branches in writeResponse for other names are reached only through actionconnect follow-ups.
	obj = DEFINED_ACTIONS.get(action);
	if ( obj == null )
	{
			logging.closeAllPluginResources();
			throw new CommsError("incorrect action:" + action,
								 22, "ActionJCWebQuery.initAction",
								 "", "", "", null);
	}
	return resp;
}

/**
 * Routes one request to its handler. It copies the parameters into the table returned by
 * req.getProperties(), so later handlers see both sources in one place. It reads xslref and
 * param1, ensures the session has a user-object table, and handles connect first. Every other
 * action needs the settings that connect stored. Connect-type branches may rewrite action, so
 * later tests in this long chain see the follow-up name; the order of the if tests therefore
 * decides which follow-ups can run.
 */
public void writeResponse(Response resp,
			  CommsServer commserver,
			  Request req)
	throws CommsError
{
	Hashtable props = req.getProperties();
	OutputStream outstream = resp.getContent();

	//transfer the parameters to the properties to make checking easier
	Hashtable params = req.getParameters();

	// Every parameter overwrites a property with the same key, so for the rest of this call a
	// client value replaces a session-level one. Values are cast to String, and a non-String value
	// would fail the cast.
	if ( (params != null) && ( params.size() > 0))
	{
		String key = "";
		String value = "";

		for (Enumeration keys = params.keys(); keys.hasMoreElements(); )
		{
			key = (String) keys.nextElement();
			value = (String) params.get(key);
			props.put(key, value);
		}
	}


		// The empty-string concatenation turns a missing action into the text "null". No branch
		// below tests for that text, so such a call writes nothing.
		String action = ""+props.get(PRM_ACTION);

		ActionJCWebQuerySettings settings = null;
		Object obj = null;
		String prm_missing = null;

		String xslref = null;
		obj = props.get(PRM_XSLREF);
		if ( obj != null )
		{
			xslref = (String)obj;
		}
		// Defaults to an empty string rather than null, so toXmlUtf8 always emits a param1 element
		// in the envelopes built with it.
		String param1 = "";
		if ( (obj = props.get(PRM_PARAM1)) != null )
		{
			param1 = (String)obj;
		}

		CommsSession sess = req.getSession();
				
		//VALID FOR ALL CALLS
		Hashtable commssessions = sess.getUserObjects();
		
		// A missing or empty user-object table is replaced by a new one stored on the session, so
		// the settings put into it survive to later requests of the same session.
		if ( sess != null && ( commssessions == null || commssessions.size() == 0 ) )
		{
			commssessions = new Hashtable(2);
			sess.setUserObjects(commssessions);
		}

		String daemon_suffix = null;
		obj = props.get(PRM_SUFFIX);
		if ( obj != null && (((String)obj).length() !=0))
		{
			daemon_suffix = (String)obj;
		}




		// Each connect builds a brand-new settings object and stores it under "settings". Sub
		// daemon sessions held by the previous object are no longer reachable from the session.
		if ( action.equals("connect") )
		{
				settings = connect(resp, commserver, req, props, xslref, param1 );

				//keep the info here to check next page connections
				commssessions.put("settings",settings);

				// With no follow-up action, the answer is "Connect ok:" plus the dataset; for
				// example, dataset "ds1" gives "Connect ok:ds1".
				if ( props.get(PRM_ACTION_WHEN_CONNECT) == null || (((String)props.get(PRM_ACTION_WHEN_CONNECT)).length() <= 0) )
				{
					String msg = "Connect ok:"+settings.dataset;
					String oo = toXmlUtf8(xslref,msg,param1,null);
					try {writeUtf8XmlToStream(oo, outstream);
					}
					catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
					finally {logging.closeAllPluginResources();}
					return;
				}
				else
				{
					// The follow-up replaces action. The settings were stored just above, so the
					// not-connected check below passes for it.
					action = ""+props.get(PRM_ACTION_WHEN_CONNECT);
				}

		}


		/*
		   all functionality below this line expects the settings to be filled
		   by a previous connect
		*/
		obj = commssessions.get("settings");
		// Every request other than a connect that already answered passes through this check;
		// without a stored settings object the client is told to connect first.
		if (obj == null )
		{
				logging.closeAllPluginResources();
				throw new CommsError("ERROR:User is not connected ,please connect first !", 48,"ActionJCWebQuery.writeResponse","","","",null);
		}
		else
		{
				settings = (ActionJCWebQuerySettings)commssessions.get("settings");		
		}

	if ( action.equals("listdaemons") )
	{
			// listdaemons writes its own answer, so the branch only closes the logging resources
			// and returns.
			listdaemons(resp, commserver, req, props, xslref, param1, settings,outstream );
           logging.closeAllPluginResources();
           return;
	}

	// Only dbconnect also honours actionconnectxtra, which overrides actionconnect as the next
	// action. For example, actionconnect=jobconnect with actionconnectxtra=select runs select
	// only.
	if ( action.equals("dbconnect") )
	{
			dbconnect(resp, commserver, req, props, xslref, param1, settings );
			if ( props.get(PRM_ACTION_WHEN_CONNECT) == null || (((String)props.get(PRM_ACTION_WHEN_CONNECT)).length() <= 0) )
			{
				String msg = "Connect ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo,outstream);				
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
				finally {logging.closeAllPluginResources();}

				return;
			}
			else
			{
					action = ""+props.get(PRM_ACTION_WHEN_CONNECT);

					if ( props.get( PRM_ACTION_WHEN_CONNECT2 ) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0))
					{action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);}
			}
	}

	// The connect branches below follow one pattern: connect, then answer "Connect ok" or hand
	// over to the actionconnect value. A follow-up runs only if its test comes later in this
	// method. For example, jobconnect with actionconnect=dbconnect connects the job daemon and
	// then matches no later test.
	if ( action.equals("jobconnect") )
	{
			jobconnect(resp, commserver, req, props, xslref, param1, settings );
			if ( props.get(PRM_ACTION_WHEN_CONNECT) == null || (((String)props.get(PRM_ACTION_WHEN_CONNECT)).length() <= 0) )
			{
				String msg = "Connect ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo, outstream);

				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
				finally {logging.closeAllPluginResources();}
				return;
			}
			else
			{
					action = ""+props.get(PRM_ACTION_WHEN_CONNECT);
			}
	}

	if ( action.equals("diskconnect") )
	{
			diskconnect(resp, commserver, req, props, xslref, param1, settings  );
			if ( props.get(PRM_ACTION_WHEN_CONNECT) == null || (((String)props.get(PRM_ACTION_WHEN_CONNECT)).length() <= 0) )
			{
				String msg = "Connect ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo, outstream);
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
				finally {logging.closeAllPluginResources();}
				return;
			}
			else
			{
					action = ""+props.get(PRM_ACTION_WHEN_CONNECT);
			}
	}

	// Same pattern as the other connects, for the document tracker session.
	if ( action.equals("dtconnect") )
	{
			dtconnect(resp, commserver, req, props, xslref, param1, settings  );
			if ( props.get(PRM_ACTION_WHEN_CONNECT) == null || (((String)props.get(PRM_ACTION_WHEN_CONNECT)).length() <= 0) )
			{
				String msg = "Connect ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo, outstream);
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),24,"ActionJCWebQuery.writeResponse","","","",ee);}
				finally {logging.closeAllPluginResources();}
				return;
			}
			else
			{
					action = ""+props.get(PRM_ACTION_WHEN_CONNECT);
			}
	}
	if ( action.equals("eventconnect") )
	{
			eventconnect(resp, commserver, req, props, xslref, param1, settings  );
			if ( props.get(PRM_ACTION_WHEN_CONNECT) == null || (((String)props.get(PRM_ACTION_WHEN_CONNECT)).length() <= 0) )
			{
				String msg = "Connect ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo, outstream);
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
				finally {logging.closeAllPluginResources();}
				return;
			}
			else
			{
					action = ""+props.get(PRM_ACTION_WHEN_CONNECT);
			}
	}

	// Same pattern, for the document router session.
	if ( action.equals("drconnect") )
	{
			drconnect(resp, commserver, req, props, xslref, param1, settings  );
			if ( props.get(PRM_ACTION_WHEN_CONNECT) == null || (((String)props.get(PRM_ACTION_WHEN_CONNECT)).length() <= 0) )
			{
				String msg = "Connect ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo, outstream);
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
				finally {logging.closeAllPluginResources();}
				return;
			}
			else
			{
					action = ""+props.get(PRM_ACTION_WHEN_CONNECT);
			}
	}	
	
	// statistics and manage take the target daemon from the suffix parameter and look its url up
	// in the management session's stats.
	if ( action.equals("statistics") )
	{
           statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
           logging.closeAllPluginResources();
           return;
	}

	if ( action.equals("manage") )
	{
           manage(resp, commserver, req, props, xslref, param1, settings, outstream );
           logging.closeAllPluginResources();
           return;
	}


	//disconnect only drops the settings from the session and invalidates the http session
	if ( action.equals("disconnect") )
	{
		// Removing the settings drops every daemon session kept in them; the next request must
		// connect again before any other action.
		commssessions.remove("settings");


				// The HTTP session is invalidated only when the attached request is a servlet
				// request. Other transports just lose the stored settings.
				if ( req.getAttachedRequest() != null && req.getAttachedRequest() instanceof  HttpServletRequest )
				{
						System.out.println("Logging off: INVALIDATE SESSION");
					((HttpServletRequest)req.getAttachedRequest()).getSession().invalidate();
				}
				String msg = "DisConnect ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo, outstream);
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),58,"ActionJCWebQuery.writeResponse","","","",ee);}
				finally {logging.closeAllPluginResources();}
				return;
	}





	// select writes either a result list, an xls sheet or a "No Data Available" envelope.
	if ( action.equals("select") )
	{
			select(resp, commserver, req, props, xslref, param1, settings, outstream );
           logging.closeAllPluginResources();
           return;
	}

	if ( action.equals("getplainfile") || action.equals("getfile") )
	{
			// getfile and getplainfile share one handler. The action name is passed along so it
			// can choose whether to force a text/plain content type.
			getplainfile(resp, commserver, req, props, xslref, param1, settings, action, outstream );
           logging.closeAllPluginResources();
           return;
	}

	if ( action.equals("auditupdate") || action.equals("auditdelete") )
	{
			// auditupdate and auditdelete share one handler, which branches per audit on the
			// action name.
			auditupdate(resp, commserver, req, props, xslref, param1, settings, action, outstream );
           logging.closeAllPluginResources();
           return;
	}
	//deletes message
	if ( action.equals("messagedelete") )
	{
			// No return follows this call or messageupdate and insertfile below. Control passes
			// through the remaining tests, which do not match these action names.
			messagedelete(resp, commserver, req, props, xslref, param1, settings, action, outstream );
           logging.closeAllPluginResources();
	}
	//updates message
	if ( action.equals("messageupdate") )
	{
			messageupdate(resp, commserver, req, props, xslref, param1, settings, action, outstream );
           logging.closeAllPluginResources();

	}


	//insert file
	if ( action.equals("insertfile") )
	{
			insertfile(resp, commserver, req, props, xslref, param1, settings, action, outstream );
           logging.closeAllPluginResources();
	}


	///get datasetproperties
	if ( action.equals("dprops") )
	{
			dprops(resp, commserver, req, props, xslref, param1, settings,outstream );
           logging.closeAllPluginResources();
           return;
	}

	//fetch versions of the modules loaded into the jobdaemon
	if ( action.equals("getmoduleversions") )
	{
			getmoduleversions(resp, commserver, req, props, xslref, param1, settings,outstream );
           logging.closeAllPluginResources();
           return;
	}

	///get userprofile of this session
	if ( action.equals("getuserprofile") )
	{
			// Needs no daemon session, only the comms session's user profile, but still requires a
			// prior connect because of the settings check above.
			getuserprofile( req, xslref, param1, outstream );
           logging.closeAllPluginResources();
           return;
	}
	// The maintenance branches first make the daemon call. If actionconnectxtra is "statistics"
	// they answer with statistics for the daemon named by suffix; if it is empty they send a short
	// message. Any other non-empty value writes nothing.
	if (action.equals("clearjobhistory") )
	{
		this.clearjobhistory(resp, commserver, req, props, xslref, param1, settings, outstream);
		if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
		{
			action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
           if (action.equals("statistics") )
           statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
		}
		else
		{
			String msg = "Clear job history ok.";
			answer(outstream,xslref,param1,msg);
		}
        logging.closeAllPluginResources();
		return;
	}

	if (action.equals("clearmoststarted") )
	{
		this.clearMostStartedJobs(resp, commserver, req, props, xslref, param1, settings, outstream);
		if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
		{
			action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
           if (action.equals("statistics") )
           statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
		}
		else
		{
			String msg = "Clear most started jobs ok.";
			answer(outstream,xslref,param1,msg);
		}
        logging.closeAllPluginResources();
		return;
	}

	// Unlike the other maintenance actions, the cached-object view writes its own answer and takes
	// no follow-up.
	if (action.equals("viewcachedobjects") )
	{
		this.getcachedobjects(resp, commserver, req, props, xslref, param1, settings, outstream);

        logging.closeAllPluginResources();
		return;
	}


	//remove pessimistic locks
	if (action.equals("removeplocks") )
	{
		this.clearplocks(resp, commserver, req, props, xslref, param1, settings, outstream);
		// Here the follow-up action name comes from prop1, not from actionconnectxtra; only the
		// value "statistics" leads to an answer.
		if ( props.get(PRM_PROP1) != null && (((String)props.get(PRM_PROP1)).length() > 0) )
		{
			action = ""+props.get(PRM_PROP1);
           if (action.equals("statistics") )
           statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
		}
		else
		{
			String msg = "Clear pessimistic locks ok.";
			answer(outstream,xslref,param1,msg);
		}
	}

	if (action.equals("clearcachedobjects") )
	{
		this.clearcachedobjects(resp, commserver, req, props, xslref, param1, settings, outstream);
		if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
		{
			action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
           if (action.equals("statistics") )
           statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
		}
		else
		{
			String msg = "Clear cached objects ok.";
			answer(outstream,xslref,param1,msg);
		}
        logging.closeAllPluginResources();
		return;

	}

	// The ValidateResponse from the job daemon is dumped with Java2Xml under a "response" root,
	// without CDATA or indentation.
	if (action.equals("auditvalidate") )
	{
		ValidateResponse vresp = null;
		vresp = this.auditvalidate(resp, commserver, req, props, xslref, param1, settings, outstream);
		try {
			String ppxslref = xslref;
			saveSingleObject(vresp, outstream,"response", false,false,ppxslref);
		}
		catch (IOException ee) {
			throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
		finally {logging.closeAllPluginResources();}
        return;

	}



    if (action.equals("clearactivejobs") )
    {
        this.clearactivejobs(resp, commserver, req, props, xslref, param1, settings, outstream);
        if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
        {
            action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
            if (action.equals("statistics") )
            statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
        }
        else
        {
            String msg = "Clear active jobs ok.";
            answer(outstream,xslref,param1,msg);
        }
        logging.closeAllPluginResources();
        return;
    }

    if (action.equals("clearusercache") )
    {
        this.clearusercache(resp, commserver, req, props, xslref, param1, settings, outstream);
        if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
        {
            action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
            if (action.equals("statistics") )
            statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
        }
        else
        {
            String msg = "Clear cached users ok.";
            answer(outstream,xslref,param1,msg);
        }
        logging.closeAllPluginResources();
        return;
    }

    /*request required parameters
         jobname
         sessionid
          checksessionid
     */
    if (action.equals("stopjob") )
    {
        String jobname = "";
        if ( props.get(PRM_JOBNAME) != null && (((String)props.get(PRM_JOBNAME)).length() > 0) )
        {
            jobname = (String)props.get(PRM_JOBNAME);

            if	 ( props.get(PRM_SESSIONID) != null && (((String)props.get(PRM_SESSIONID)).length() > 0) )
            {
                if	 ( props.get(PRM_CHECKSESSIONID) != null && (((String)props.get(PRM_CHECKSESSIONID)).length() > 0) )
                {
                }
                else
                {
                    logging.closeAllPluginResources();
                    throw new CommsError("missing parameter checksessionid",20,"ActionJCWebQuery.writeResponse","","","",null);
                }
            }
            else
            {
                logging.closeAllPluginResources();
                throw new CommsError("missing parameter sessionid",20,"ActionJCWebQuery.writeResponse","","","",null);
            }

        }
        else
        {
            logging.closeAllPluginResources();
            throw new CommsError("missing parameter jobname",20,"ActionJCWebQuery.writeResponse","","","",null);
        }
        this.stopjob(resp, commserver, req, props, xslref, param1, settings, outstream, jobname);

        if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
        {
            action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
            if (action.equals("statistics") )
            statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
        }
        else
        {
            String msg = "Stopping of job ok";
            answer(outstream,xslref,param1,msg);
        }
        logging.closeAllPluginResources();
        return;

    }


    /*request required parameters

         jobname
          sessionid
          checksessionid
          killunconditional
          removeplocks

     */
    if (action.equals("killjob") )
    {
        String jobname = "";
        Boolean killunconditional = null;
        Boolean removeplocks = null;
        if ( props.get(PRM_JOBNAME) != null && (((String)props.get(PRM_JOBNAME)).length() > 0) )
        {
            jobname = (String)props.get(PRM_JOBNAME);
            if	 ( props.get(PRM_SESSIONID) != null && (((String)props.get(PRM_SESSIONID)).length() > 0) )
            {
                if	 ( props.get(PRM_CHECKSESSIONID) != null && (((String)props.get(PRM_CHECKSESSIONID)).length() > 0) )
                {
                    if	 ( props.get(PRM_KILLUNCONDITIONAL) != null && (((String)props.get(PRM_KILLUNCONDITIONAL)).length() > 0) )
                    {
                        // new Boolean(String) yields TRUE only for "true" in any letter case. Any
                        // other text, for example "yes", gives FALSE without an error.
                        killunconditional = new Boolean((String)props.get(PRM_KILLUNCONDITIONAL));

                        if	 ( props.get(PRM_REMOVEPLOCKS) != null && (((String)props.get(PRM_REMOVEPLOCKS)).length() > 0) )
                        {
                            removeplocks = new Boolean((String)props.get(PRM_REMOVEPLOCKS));
                        }
                        else
                        {
                            logging.closeAllPluginResources();
                            throw new CommsError("missing parameter removeplocks",20,"ActionJCWebQuery.writeResponse","","","",null);
                        }
                    }
                    else
                    {
                        logging.closeAllPluginResources();
                        throw new CommsError("missing parameter killunconditional",20,"ActionJCWebQuery.writeResponse","","","",null);
                    }
                }
                else
                {
                    logging.closeAllPluginResources();
                    throw new CommsError("missing parameter checksessionid",20,"ActionJCWebQuery.writeResponse","","","",null);
                }
            }
            else
            {
                logging.closeAllPluginResources();
                throw new CommsError("missing parameter sessionid",20,"ActionJCWebQuery.writeResponse","","","",null);
            }
        }
        else
        {
            logging.closeAllPluginResources();
            throw new CommsError("missing parameter jobname",20,"ActionJCWebQuery.writeResponse","","","",null);
        }

        this.killjob(resp, commserver, req, props, xslref, param1, settings, outstream, jobname, killunconditional,removeplocks);

        if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
        {
            action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
            if (action.equals("statistics") )
                statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
        }
        else
        {
            String msg = "Killing of job ok";
            answer(outstream,xslref,param1,msg);
        }
        logging.closeAllPluginResources();
        return;
    }


         // Reload, flush and document-router reload follow the same call-then-answer pattern as
         // the maintenance actions above.
         if (action.equals("eventreload"))
         {
            this.eventreload(resp, commserver, req, props, xslref, param1, settings, outstream);
            if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
            {
                action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
               if (action.equals("statistics") )
               statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
            }
            else
            {
                String msg = "Reload ok.";
                answer(outstream,xslref,param1,msg);
            }
            logging.closeAllPluginResources();
            return;
         }
            if (action.equals("flushtracks"))
         {
            this.flushtracks(resp, commserver, req, props, xslref, param1, settings, outstream);
            if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
            {
                action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
                if (action.equals("statistics") )
                statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
            }
            else
            {
                String msg = "Flushing of tracksessions ok.";
                answer(outstream,xslref,param1,msg);
            }
            logging.closeAllPluginResources();
            return;
         }

             if (action.equals("drreload"))
             {
                this.drreload(resp, commserver, req, props, xslref, param1, settings, outstream);
                if ( props.get(PRM_ACTION_WHEN_CONNECT2) != null && (((String)props.get(PRM_ACTION_WHEN_CONNECT2)).length() > 0) )
                {
                    action = ""+props.get(PRM_ACTION_WHEN_CONNECT2);
                    if (action.equals("statistics") )
                    statistics(resp, commserver, req, props, xslref, param1, settings,outstream );
                }
                else
                {
                    String msg = "Reload ok.";
                    answer(outstream,xslref,param1,msg);
                }
               logging.closeAllPluginResources();
               return;
             }

	/*REQUIRED
	  parameters jcalias and auditno
	*/
	if (action.equals("downloadjcfile"))
	{
		// downloadjcfile writes the file bytes itself and connects to the dataserver on its own,
		// so no prior dbconnect is needed.
		this.downloadjcfile(resp, commserver, req, props, xslref, param1, settings, outstream);
           logging.closeAllPluginResources();
           return;
	}

	/* select the audits matching the query of the download settings of the jcalias */
	if (action.equals("downloadjcquery"))
	{
		// downloadjcquery also opens its own db connection, using the dataset of the download
		// settings.
		this.downloadjcquery(resp, commserver, req, props, xslref, param1, settings, outstream);
        logging.closeAllPluginResources();
        return;
	}


	/* select the objects created after the syncstamp, using the class on property query_classname
		and the query part in property filter_exact_query of the download settings
	*/
	if (action.equals("jcsync"))
	{
		this.sync(resp, commserver, req, props, xslref, param1, settings, outstream);
        logging.closeAllPluginResources();
        return;
	}


	if (action.equals("downloadjcupdate"))
	{
		// downloadjcupdate connects to the dataserver itself and reports "Update ok" after all
		// listed audits are updated.
		this.downloadjcupdate(resp, commserver, req, props, xslref, param1, settings, outstream);
        logging.closeAllPluginResources();
        return;
	}

	// The three LDAP cache actions call LdapCaching directly and need no daemon session. They
	// still require a prior connect because of the settings check above.
	if (action.equals("ldapcachingclear")) {
		LdapCaching.clear();
		String msg = "LDAP caches cleared.";
		answer(outstream,xslref,param1,msg);
        logging.closeAllPluginResources();
        return;		
	}
	
	if (action.equals("ldapcachingon")) {
		LdapCaching.setActive(true);
		String msg = "LDAP caching turned on.";
		answer(outstream,xslref,param1,msg);
        logging.closeAllPluginResources();
        return;				
	}
	
	if (action.equals("ldapcachingoff")) {
		LdapCaching.setActive(false);
		String msg = "LDAP caching turned off.";
		answer(outstream,xslref,param1,msg);
        logging.closeAllPluginResources();
        return;		
	}

	
   	
}//writeresponse




	/**
	 * Sends a plain message envelope. It closes the logging resources only when writing fails; on
	 * success the calling branch closes them itself.
	 */
	private void answer(OutputStream outstream, String xslref, String param1, String msg) throws CommsError
	{
		String oo = toXmlUtf8(xslref,msg,param1,null);
		try {writeUtf8XmlToStream(oo, outstream);
		}
		catch (IOException ee)
		{
         logging.closeAllPluginResources();
		 throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);
         }
   }

	/**
	 * Builds the settings for a new session. It resolves the management daemon url from urlalias,
	 * or from server and suffix joined by ":". It records the dataset and the comms session's user
	 * credentials, then connects a new management session. The returned settings carry that
	 * session and the management url that every sub daemon connect derives from.
	 */
	private ActionJCWebQuerySettings connect(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1 )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			
			ActionJCWebQuerySettings settings = new ActionJCWebQuerySettings();
			String server = null;
			String suffix = null;
			String urlalias = null;
			obj = props.get(PRM_URLALIAS);
			if ( obj != null )
			{
				urlalias = (String)obj;
			}
			else
			{
				    // Both parts start empty, so when only one is given the key still gets a ":"
				    // separator, for example "srv:".
				    server = "";suffix = "";
				    obj = props.get(PRM_SERVER);
					if ( obj != null && (((String)obj).length() !=0))
					{
						server = (String)obj;
					}
					else
					{  prm_missing = PRM_URLALIAS;}
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					else
					{  prm_missing = PRM_URLALIAS;}				
				// For example, server "srv1" and suffix "mg" give the alias key "srv1:mg".
				urlalias = server+":"+suffix;

			}
			// The dataset is optional here and is copied before any validation; later actions may
			// replace it.
			obj = props.get(PRM_DATASET);
			if ( obj != null && (((String)obj).length() !=0))
			{
					settings.dataset = (String)obj;
			}
			// Missing parameters are reported before the alias length check, so the client sees
			// the more specific message first.
			if ( prm_missing != null )
			{
				throw new CommsError("ERROR:cannot connect, parameter missing:"+prm_missing,40,"ActionJCWebQuery.writeResponse","","","",null);
			}
				if ( urlalias == null || urlalias.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot connect, URL ALIAS PARAM MISSING",40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				// The url comes only from the configured alias table, never directly from the
				// client; an unknown key yields null and is rejected.
				String mgmntdaemon_url = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( mgmntdaemon_url == null || mgmntdaemon_url.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot connect, cannot find mgnt url alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.mgmnt_serverurl = mgmntdaemon_url;
				// These credentials are reused by every later sub daemon connect and by the job
				// run parameters of auditvalidate.
				settings.usercredentials = req.getSession().getUserCredentials();


				ActionJCWebQueryMgmntSession mgmntsession = new ActionJCWebQueryMgmntSession();
				try
				{
						// Connection failures come back as IllegalArgumentException and are turned
						// into a CommsError that names the management url.
						mgmntsession.connect(settings, commserver);
				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot connect to host (mgmntdaemon/securitydaemon):"+settings.mgmnt_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,42,"ActionJCWebQuery.writeResponse","","","",e);
				}
				settings.mgmntsession = mgmntsession;
				

		return settings;
	}//connect


	/**
	 * Asks the management session for the daemon list and dumps the returned JCManagerStats under
	 * a "stats" root without CDATA. It relies on mgmntsession being set, which connect guarantees
	 * before storing the settings.
	 */
	private void listdaemons(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			JCManagerStats stats = null;
			try
			{
				stats = settings.mgmntsession.listdaemons(settings);
			}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot list daemons in mgmntdaemon:"+e.getMessage();
				  throw new CommsError( ss
							 ,142,"ActionJCWebQuery.writeResponse","","","",e);
				}
				// A null result is treated as a daemon failure rather than written as an empty
				// answer.
				if ( stats == null )
				{ throw new CommsError( "ERROR: managementdaemon did not return stats"
							 ,143,"ActionJCWebQuery.writeResponse","","","",null);
				}
			try {saveSingleObject(stats, outstream,"stats", false,false,xslref);
			}
			catch (IOException ee) {
				throw new CommsError("cannot write statistics to outputstream:"+ee.getMessage(),98,"ActionJCWebQuery.writeResponse","","","",ee);
			}

			return;
	}//listdaemons

	/**
	 * Connects the db session and opens a dataset. The url comes from urlalias2, or is derived
	 * from the management url by replacing its last path segment with suffix, suffixxtra or the
	 * default "DataServer". An existing db session in the settings is reused, and it is stored
	 * back only after both the connect and the dataset step succeed.
	 */
	private void dbconnect(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			boolean forceconnect = false;

			obj = props.get(PRM_FORCE_CONNECT);
			if ( obj != null  )
			{
					forceconnect = true;
			}
			obj = props.get(PRM_DATASET);
			// The dataset value is trimmed before the emptiness test here, unlike connect, so a
			// blank dataset keeps the earlier one.
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
					settings.dataset = (String)obj;
			}
			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot dbconnect, cannot find dburl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.tmp_serverurl = xurl;
				
			}
			else
			{

					String suffix = "DataServer";
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}					
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					// For example, a management url ending ".../ctx/Mgmnt" becomes
					// ".../ctx/DataServer". A url with no slash, or whose only slash is its first
					// character, gives an empty url.
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;
			}
			ActionJCWebQueryDbWebSession dbsession = null;
			//we keep the same session/connection , no need to overwrite.
			if ( settings.dbsession != null )
			{
				 // The same session object is kept across requests. connect is still called on it
				 // with forceconnect, so the session decides whether to reconnect.
				 dbsession = settings.dbsession;
			}
			else
			{
			 dbsession = new ActionJCWebQueryDbWebSession();
			}
			try
			{

					dbsession.connect(settings, forceconnect);

			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot dbconnect :"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,42,"ActionJCWebQuery.dbconnect","","","",e);
			}

			//2 -> try connect to dataset or create new one
			try
			{
				// Opens the dataset currently named in the settings, which may come from this
				// request or from an earlier connect.
				dbsession.getDataset( settings.dataset );
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot get dataset:"+settings.dataset+":"+e.getMessage();
				  throw new CommsError( ss
							 ,44,"ActionJCWebQuery.dbconnect","","","",e);
			}

			// A new session that failed is dropped by the throw above. A reused one was already
			// held by the settings before this assignment.
			settings.dbsession = dbsession;

	}//dbconnect


	/**
	 * Connects the job daemon session the same way dbconnect connects the db session, with
	 * "JCJobDaemon" as the default suffix. No dataset step follows.
	 */
	private void jobconnect(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			boolean forceconnect = false;

			obj = props.get(PRM_FORCE_CONNECT);
			if ( obj != null )
			{
					forceconnect = true;
			}

			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot jobconnect, cannot find joburl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.tmp_serverurl = xurl;
			}
			else
			{

					String suffix = "JCJobDaemon";
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}					
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;
			}
			ActionJCWebQueryJobWebSession jobsession = null;
			//we keep the same session/connection , no need to overwrite.
			if ( settings.jobsession != null )
			{
				 jobsession = settings.jobsession;
			}
			else
			{
			 jobsession = new ActionJCWebQueryJobWebSession();
			}
			try
			{
					jobsession.connect(settings, forceconnect);
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot connect to host:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,242,"ActionJCWebQuery.jobconnect","","","",e);
			}
			settings.jobsession = jobsession;
	}//jobconnect

	/**
	 * Connects the disk daemon session. Besides the settings and force flag, the comms server
	 * configuration is also handed to the session's connect.
	 */
	private void diskconnect(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			boolean forceconnect = false;

			obj = props.get(PRM_FORCE_CONNECT);
			if ( obj != null )
			{
					forceconnect = true;
			}

			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot diskconnect, cannot find diskurl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.tmp_serverurl = xurl;
			}
			else
			{

					String suffix = "DiskDaemon";
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}					
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;
			}
			ActionJCWebQueryDiskWebSession disksession = null;
			//we keep the same session/connection , no need to overwrite.
			if ( settings.disksession != null )
			{
				 disksession = settings.disksession;
			}
			else
			{
			 disksession = new ActionJCWebQueryDiskWebSession();
			}
			try
			{
					disksession.connect(settings, forceconnect, commserver.getCfgCommServer() );
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot connect to diskdaemon:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,242,"ActionJCWebQuery.diskconnect","","","",e);
			}
			settings.disksession = disksession;
	}//diskconnect

	/**
	 * Connects the event daemon session, with "JCEventDaemon" as the default suffix. Reuse and url
	 * derivation work as in dbconnect.
	 */
	private void eventconnect(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			boolean forceconnect = false;

			obj = props.get(PRM_FORCE_CONNECT);
			if ( obj != null )
			{
					forceconnect = true;
			}

			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot eventconnect, cannot find eventurl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.tmp_serverurl = xurl;
			}
			else
			{

					String suffix = "JCEventDaemon";
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}					
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;
			}
			ActionJCWebQueryEventWebSession eventsession = null;
			//we keep the same session/connection , no need to overwrite.
			if ( settings.eventsession != null )
			{
				 eventsession = settings.eventsession;
			}
			else
			{
			 eventsession = new ActionJCWebQueryEventWebSession();
			}
			try
			{
					eventsession.connect(settings, forceconnect);
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot connect to eventdaemon:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,242,"ActionJCWebQuery.eventconnect","","","",e);
			}
			settings.eventsession = eventsession;

	}//eventconnect

	/**
	 * Connects the document tracker session, with "DTDaemon" as the default suffix.
	 */
	private void dtconnect(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			boolean forceconnect = false;

			obj = props.get(PRM_FORCE_CONNECT);
			if ( obj != null )
			{
					forceconnect = true;
			}

			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot dtconnect, cannot find dturl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.tmp_serverurl = xurl;
			}
			else
			{

					String suffix = "DTDaemon";
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}					
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;
			}
			ActionJCWebQueryDtWebSession dtsession = null;
			//we keep the same session/connection , no need to overwrite.
			if ( settings.dtsession != null )
			{
				 dtsession = settings.dtsession;
			}
			else
			{
			 dtsession = new ActionJCWebQueryDtWebSession();
			}
			try
			{
					dtsession.connect(settings, forceconnect);
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot connect to dtdaemon:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,242,"ActionJCWebQuery.dtconnect","","","",e);
			}
			settings.dtsession = dtsession;

	}//dtconnect

	/**
	 * Connects the document router session, with "DRDaemon" as the default suffix.
	 */
	private void drconnect(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			boolean forceconnect = false;

			obj = props.get(PRM_FORCE_CONNECT);
			if ( obj != null )
			{
					forceconnect = true;
			}

			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot drconnect, cannot find drurl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.tmp_serverurl = xurl;
			}
			else
			{

					String suffix = "DRDaemon";
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}					
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;
			}
			ActionJCWebQueryDrWebSession drsession = null;
			//we keep the same session/connection , no need to overwrite.
			if ( settings.drsession != null )
			{
				 drsession = settings.drsession;
			}
			else
			{
			 drsession = new ActionJCWebQueryDrWebSession();
			}
			try
			{
					drsession.connect(settings, forceconnect);
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot connect to drdaemon:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,242,"ActionJCWebQuery.drconnect","","","",e);
			}
			settings.drsession = drsession;

	}//drconnect

	/**
	 * Fetches statistics of one daemon through the management session. The daemon url is looked up
	 * from the suffix parameter in the manager's stats, and up to five statpropN values are
	 * forwarded. The result is dumped under a "stats" root with CDATA. It requires a management
	 * session that already holds its stats.
	 */
	private void statistics(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			Serializable stats = null;
			String surl = "";

		String daemon_suffix = null;
		obj = props.get(PRM_SUFFIX);
		if ( obj != null && (((String)obj).length() !=0))
		{
			daemon_suffix = (String)obj;
		}

		//optional properties statprop1..5 passed on to the management daemon
		Hashtable statprops = new Hashtable(3);
			// Gaps are allowed. For example, only statprop2 and statprop5 given produces a table
			// with exactly those two keys.
			for ( int i = 1; i <= 5; i++ )
			{
					String kk = new String("statprop"+i);
					String gg = (String)props.get(kk);
					if ( gg != null )
					statprops.put(kk,gg);
			}
			try
			{
					if ( settings.mgmntsession == null || settings.mgmntsession.mgmntstats == null)
					{
							throw new CommsError("ERROR: cannot get stats, not connected or no mgmntstats ",343,"ActionJCWebQuery.writeResponse","","","",null);
					}
					//the url of the daemon is looked up in the stats of the manager
					surl = settings.mgmntsession.getUrlForSuffix(daemon_suffix);

					// When no daemon matches the suffix, for example because suffix was omitted
					// and null was passed, the request fails instead of querying an unknown url.
					if ( surl == null )
					{
							throw new CommsError("ERROR: cannot get stats,  daemon not found for suffix:"+daemon_suffix,344,"ActionJCWebQuery.writeResponse","","","",null);
					}
				   stats = settings.mgmntsession.getStatistics(settings, surl, statprops);
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot get subdaemon statistics for url:"+surl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,142,"ActionJCWebQuery.writeResponse","","","",e);
			}
			if ( stats == null )
			{ throw new CommsError( "ERROR: managementdaemon did not return statistics"
							 ,343,"ActionJCWebQuery.writeResponse","","","",null);
			}
			try
			{	saveSingleObject(stats, outstream,"stats", true,false,xslref);
			}
			catch (IOException ee) {
				throw new CommsError("cannot write statistics to outputstream:"+ee.getMessage(),98,"ActionJCWebQuery.writeResponse","","","",ee);
			}

			return;
	}//statistics



	/**
	 * Sends a management action to the daemon named by suffix. It parses actiontype, forwards up
	 * to five managepropN values and calls the management session. It answers with full statistics
	 * when any manage property was given, otherwise with a small result table.
	 */
	private void manage(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			Serializable stats = null;
			String surl = "";

		String daemon_suffix = null;
		obj = props.get(PRM_SUFFIX);

		int actiontype = 0;
		if ( obj != null && (((String)obj).length() !=0))
		{
			daemon_suffix = (String)obj;
			obj = props.get(PRM_ACTIONTYPE);
			try
			{
					// A missing actiontype makes parseInt receive null and throw
					// NumberFormatException. The empty catch therefore leaves actiontype at 0.
					actiontype = Integer.parseInt( ((String)obj));
			}
			catch (Exception e)
			{
			}

			//optional properties manageprop1..5 passed on to the management daemon
			Hashtable manageprops = new Hashtable(3);
				for ( int i = 1; i <= 5; i++ )
				{
						String kk = new String("manageprop"+i);
						String gg = (String)props.get(kk);
						if ( gg != null )
						manageprops.put(kk,gg);
				}
				try
				{
						if ( settings.mgmntsession == null || settings.mgmntsession.mgmntstats == null)
						{
								throw new CommsError("ERROR: cannot manage, not connected or no mgmntstats ",343,"ActionJCWebQuery.writeResponse","","","",null);
						}
						//the url of the daemon is looked up in the stats of the manager
						surl = settings.mgmntsession.getUrlForSuffix(daemon_suffix);

						if ( surl == null )
						{
								throw new CommsError("ERROR: cannot manage,  daemon not found for suffix:"+daemon_suffix,344,"ActionJCWebQuery.writeResponse","","","",null);
						}
					   settings.mgmntsession.manage(actiontype, settings,surl, manageprops);

				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot manage daemon  for url:"+surl+":"+e.getMessage();
					  throw new CommsError( ss
								 ,142,"ActionJCWebQuery.writeResponse","","","",e);
				}


				// With manage properties, the answer is the statistics of the same daemon, since
				// statistics reads the same suffix from props.
				if ( manageprops.size() > 0 )
				{
					//manage properties given: answer with the statistics
				this.statistics(resp, commserver, req, props, xslref, param1, settings,outstream);
				return;
				}
				//otherwise answer with a short result
				try
				{
						// For example, actiontype "3" for a daemon at url U gives a "manage" root
						// holding actiontype "3", status "ok" and serverurl U.
						Hashtable result = new Hashtable();
						result.put("actiontype",""+actiontype);
						result.put("status","ok");
						result.put("serverurl",surl);
						saveSingleObject(result, outstream,"manage", true,false,xslref);
				}
				catch (IOException ee) {
					throw new CommsError("cannot write manage result to outputstream:"+ee.getMessage(),98,"ActionJCWebQuery.writeResponse","","","",ee);
				}
				return;
		}//suffix given

		// Reached only when the suffix parameter is missing or empty.
		throw new CommsError( "ERROR: manage failed, empty daemon suffix "
						 ,343,"ActionJCWebQuery.writeResponse","","","",null);


	}//manage

	/**
	 * Runs a query through the db session and writes the matching objects. collectionname,
	 * classname and query are required, and prm_missing holds the last one found missing. A
	 * jcalias can append the exact filter query of its download settings. Optionally the message
	 * records of each audit are merged in after it, and the result is written as xls or xml.
	 */
	private void select(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			String collection="";
			String groupname="";
			String classname="";
			String query="";
			String orderstring="";
			String order="false";
			String blocksize="20";
			String getlast="true";
            String usealgorithm="false";
			boolean mergemrecords = false;
			String jcalias = "";
			obj = props.get(PRM_COLLECTIONNAME);
			if ( obj != null && (((String)obj).length() !=0))
			{
					collection = (String)obj;
			}
			else
			{  prm_missing = PRM_COLLECTIONNAME;}

            //with a jcalias the exact filter query of its download settings is appended to the query
       		obj = props.get(PRM_JCALIAS);
    		if ( obj != null && (((String)obj).length() !=0)) {
				jcalias = (String)obj;
			}

			////////// test for ouput mimetype
			boolean getxls = false;
			obj = props.get(PRM_GETXLS);
			if ( obj != null && (((String)obj).length() !=0))
			{
				if ( ((String)obj) .equals("true"))
				{
					getxls = true;
				}
			}
			
			obj = props.get(PRM_CLASSNAME);
			if ( obj != null && (((String)obj).length() !=0))
			{
					classname = (String)obj;
			}
			else
			{  prm_missing = PRM_CLASSNAME;}

			obj = props.get(PRM_QUERY);
			if ( obj != null && (((String)obj).length() !=0))
			{
					query = (String)obj;
			}
			else
			{  prm_missing = PRM_QUERY;}
			

			// groupname is optional and, when present, is passed even if empty.
			obj = props.get(PRM_GROUPNAME);
			if ( obj != null  )
			{
					groupname = (String)obj;
			}
			
			// Only the exact lower-case text "true" turns merging on; "TRUE" does not.
			obj = props.get(PRM_MERGEMRECORDS);
			if ( obj != null  )
			{
					if ( ((String)obj).equals("true"))
					{
						mergemrecords = true;
					}
			}
			

			obj = props.get( PRM_BLOCKSIZE );
			if ( obj != null )
			{
				blocksize   = (String)obj;
			}
			obj = props.get( PRM_GETLAST );
			if ( obj != null )
			{
				getlast   	= (String)obj;
			}
			obj = props.get( PRM_USEALGORITHM );
			if ( obj != null )
			{
				usealgorithm   		= (String)obj;
			}
			obj = props.get( PRM_ORDERSTRING );
			if ( obj != null )
			{
				orderstring   	= (String)obj;
			}
			obj = props.get( PRM_ORDER );
			if ( obj != null )
			{
				order   = (String)obj;
			}
			// Needs both an open db session and all required parameters; otherwise one error
			// covers both cases.
			if ( settings.dbsession != null && prm_missing == null )
			{
						//append the exact filter query of the download settings,
						//replacing the trailing ; of the query
						if ( jcalias.trim().length() > 0 &&  query.trim().length() > 0)
						if ( settings.mgmntsession != null && settings.mgmntsession.getUserSettings() != null)
						{
						 ActionJCWQDownloadSettings dsetting = settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias);
						if ( dsetting != null )
						if ( dsetting.get__filter_exact_query() != null )
						if ( dsetting.get__filter_exact_query().trim().length() > 0 )
						{
						// For example, query "a = 1;" and filter "AND b = 2" give "a = 1 AND b =
						// 2;". A semicolon at index 0 is not stripped.
						int tempi = query.lastIndexOf(";");
						if ( tempi > 0 )
						query = query.substring(0,tempi);

						query += " "+dsetting.get__filter_exact_query();
						if ( ! query.endsWith(";"))
						query +=";";
						// The dataset of the download settings replaces the one in the settings,
						// and later requests see it.
						settings.dataset = dsetting.get__dataset();
						}
						}
							boolean xorder = false;
							// new Boolean never throws, so these catches only matter for
							// blocksize. For example, getlast "abc" gives false, not the default
							// true, while blocksize "abc" leaves 20.
							try { xorder = new Boolean(order).booleanValue();
							}
							catch (Exception e) {}

							int xblocksize = 20;
							try { xblocksize = (new Integer(blocksize)).intValue();
							}
							catch (Exception e) {}
							boolean xgetlast = true;
							try { xgetlast = new Boolean(getlast).booleanValue();
							}
							catch (Exception e) {}
							boolean xusealgorithm = false;
							try { xusealgorithm = new Boolean(usealgorithm).booleanValue();
							}
							catch (Exception e) {}
							boolean usecdata = true;
							Vector rset = null;
							try { rset = settings.dbsession.select(classname,groupname,query,xorder,orderstring,xblocksize,xgetlast,xusealgorithm,true);
							}
							catch (IllegalArgumentException e)
							{ String ss = "ERROR:Cannot select:"+query+":"+e.getMessage();
				  				throw new CommsError( ss
							 ,54,"ActionJCWebQuery.select","","","",e);
							}
							// An empty or null result becomes a "No Data Available" envelope
							// instead of an empty list, including when the xls content type was
							// chosen.
							if ( rset == null || rset.size() == 0 )
							{
									String msg = "No Data Available";
									String oo = toXmlUtf8(xslref,msg,param1,null);
									try {writeUtf8XmlToStream(oo, outstream);
									}
									catch (IOException ee) {  throw new CommsError("cannot write to outputstream:"+ee.getMessage(),55,"ActionJCWebQuery.writeResponse","","","",ee);}
									return;
							}
			if ( mergemrecords ) //only for auditrecord
			{
				// Merging applies only when classname is exactly the fully qualified AuditRecord
				// class name.
				if ( classname.equals(AuditRecord.class.getName()))
				{
					System.out.println("merge messagerecords");
					Vector rset2 = null;
					Vector fieldvalues = new Vector();
					AuditRecord xrec = null;
					int auditno = 0 ;
					// Collects the audit numbers of the result set so their message records can be
					// fetched in one call, with 500 passed as the limit.
					for ( int j = 0; j < rset.size(); j++ )
					{
						xrec = (AuditRecord)rset.elementAt(j);
						fieldvalues.addElement(new Integer(xrec.getAuditno()));
					}

					Vector v7 = null;
					try {v7 = settings.dbsession.selectMessagesForAudit(fieldvalues,500);
					}
					catch (IllegalArgumentException e)
					{ String ss = "ERROR:Cannot select:"+query+":"+e.getMessage();
						throw new CommsError( ss
									 ,54,"ActionJCWebQuery.select","","","",e);
					}
					// With no message records found, the result set is left unchanged.
					if ( v7 != null && v7.size() > 0 )
					{
						//group the messagerecords per auditno and put them after their auditrecord
						Hashtable hh = new Hashtable();
						Vector vv = new Vector();
						Vector v3 = new Vector();
						MessageRecord mrec = null;
						Object o = null;
						// Groups the message records by audit number; each table entry is a Vector
						// in the order the records were returned.
						for ( int j = 0; j < v7.size(); j++ )
						{
							mrec = (MessageRecord)v7.elementAt(j);
							o = hh.get(new Integer(mrec.getAuditNo()));
							if ( o != null )
							{
							vv = (Vector)o;
							}
							else
							{
							vv = new Vector(3);
							hh.put(new Integer(mrec.getAuditNo()),vv);
							}
							vv.addElement(mrec);
						}
						// Rebuilds the list with each audit followed by its messages. For example,
						// audits 5 and 9 with messages (5,a), (9,b), (5,c) give 5, a, c, 9, b.
						for ( int j = 0; j < rset.size(); j++ )
						{
							xrec = (AuditRecord)rset.elementAt(j);
							v3.addElement(xrec);
							o = hh.get(new Integer(xrec.getAuditno()));
							if ( o != null )
							{
							vv = (Vector)o;
								for ( int k = 0; k < vv.size(); k++ )
								{	v3.addElement(vv.elementAt(k));}
							}
						}
						rset = v3;
					}

				}

			}

							//serialize
							try
							{	
								// The xls path uses the static spreadsheet writer; the xml path
								// serializes through the session with CDATA and the xslref.
								if ( getxls )
								{
									ActionJCWebQueryDbWebSession.objectsToXls(rset,outstream);
								}
								else
								{
									settings.dbsession.serialize(rset,XMLDUMP_ROOTNAME,usecdata,xslref,outstream);
								}
							}
							catch (IllegalArgumentException e)
							{ String ss = "ERROR:error dumping select result to xml:"+e.getMessage();
				  			throw new CommsError( ss
							 ,56,"ActionJCWebQuery.select","","","",e);
							}
							return;
					}//session
					else
					{ throw new CommsError("ERROR:cannot select, not connected to db or parameter missing:"+prm_missing,50,"ActionJCWebQuery.writeResponse","","","",null);}

	}//select

	/**
	 * Fetches one audit file from the db session and writes its bytes. auditno and filetype are
	 * required integers; inbound, filesequenceno, checksum, suffix, zip, pure-audit and
	 * server-side xsl are optional. Each consumed key is removed from props, so the props later
	 * handed to processXSL hold only the other parameters.
	 */
	private void getplainfile(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, String action, OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			String auditno="0";
			String filetype="3";
			String inbound="true";
			String filesequenceno = "1";

			int xauditno = 0;
			int xfiletype = 0;
			int xfilesequenceno = 0;
			boolean xinbound = true;
			String serversidexsl_ = "false";
			boolean serversidexsl = false;

			obj = props.get(PRM_AUDITNO);
			if ( obj != null && (((String)obj).length() !=0))
			{
				props.remove(PRM_AUDITNO);
				auditno = (String)obj;
				// An unparsable auditno is reported as missing, in the same way as an absent one.
				try { xauditno = Integer.parseInt(auditno);}
				catch (Exception e)
				{ prm_missing = PRM_AUDITNO;}
			}
			else
			{ prm_missing = PRM_AUDITNO;}

			obj = props.get(PRM_FILETYPE);
			if ( obj != null && (((String)obj).length() !=0))
			{
				props.remove(PRM_FILETYPE);
				filetype = (String)obj;
				try { xfiletype = Integer.parseInt(filetype);}
				catch (Exception e)
				{  prm_missing = PRM_FILETYPE;}
			}
			else
			{  prm_missing = PRM_FILETYPE;}

			obj = props.get(PRM_INBOUND);
			if ( obj != null )
			{
				props.remove(PRM_INBOUND);
				inbound   = (String)obj;
				xinbound = true;
				// Only the exact text "false" makes the request outbound; any other value keeps
				// inbound true.
				if ( inbound.equals("false"))
				{ xinbound = false; }
			}

			obj = props.get(PRM_FILESEQUENCENO);
			if ( obj != null )
			{
				props.remove(PRM_FILESEQUENCENO);
				filesequenceno   = (String)obj;
				try { xfilesequenceno = Integer.parseInt(filesequenceno);}
				catch (Exception e)
				{
				}
			}

			obj = props.get(PRM_GETCHECKSUM);
			String getchecksum = null;
			if ( obj != null )
			{
				props.remove(PRM_GETCHECKSUM);
				getchecksum   = (String)obj;
				// A blank algorithm name is treated as if no checksum had been requested.
				if ( getchecksum.trim().length() == 0 )
				getchecksum = null;
			}

			obj = props.get(PRM_FILESUFFIX);
			String filesuffix = null;
			if ( obj != null )
			{
				props.remove(PRM_FILESUFFIX);
				filesuffix   = (String)obj;
				if ( filesuffix.trim().length() == 0 )
				filesuffix = null;
			}
						
			obj = props.get(PRM_SERVERXSL);
			if ( obj != null )
			{
				props.remove(PRM_SERVERXSL);
				serversidexsl_   = (String)obj;
				if ( serversidexsl_.equalsIgnoreCase("true"))
				{serversidexsl  = true;}
				else { serversidexsl = false; }
			}

			if ( settings.dbsession != null && prm_missing == null )
			{

				Vector v = null;
				String context = "ActionJCWebQuery";

				boolean insert_edi_crlf = true;
				boolean allwayszip = false;

				obj = props.get(PRM_ZIP);
				if ( obj != null  )
				{
					props.remove(PRM_ZIP);

					// Boolean.valueOf accepts any text and never throws, so the catch is never
					// entered; "TRUE" in any case turns zipping on.
					try { allwayszip = Boolean.valueOf( (String)obj );}
					catch (Exception e) {}
				}

				obj = props.get(PRM_GETPUREAUDITFILE);
				if ( obj != null  )
				{
					props.remove(PRM_GETPUREAUDITFILE);
					try {
						boolean b = Boolean.valueOf( (String)obj );
						if ( b )
                            {
                            insert_edi_crlf = false;
                            }
					}
					catch (Exception e) {}
				}


				AuditFile af = null;
				try {

					// The audit file is fetched first; the xsl step then runs on that object, and
					// only when the client asked for it with filetype 3.
					af = settings.dbsession.getAuditFile(xauditno,xfiletype,xinbound,xfilesequenceno,insert_edi_crlf,allwayszip, context, commserver, filesuffix );
					// server side xsl transformation, only for filetype 3

					if ( serversidexsl && xfiletype == 3 )
					{
						settings.dbsession.processXSL(xauditno, af, commserver, props);
					}
				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:error getting auditfile:"+e.getMessage();
				throw new CommsError( ss
							 ,64,"ActionJCWebQuery.writeResponse","","","",e);
				}
				// A null file or null content is treated as not found and reported with the
				// auditno text as the client sent it.
				if ( af == null || af.get__content() == null )
				{
						throw new CommsError("Cannot get auditfile:"+auditno,66,"ActionJCWebQuery.writeResponse","","","",null);
				}
				byte[] data = af.get__content();


				String mimetype =null;
				boolean waszipped = false;
				// A content type needs more than one non-blank character to count. Only
				// "application/zip" switches to the download headers below.
				if ( af.get__contenttype() != null && af.get__contenttype().trim().length() > 1 )
				{
					mimetype = af.get__contenttype();
				}
				if ( mimetype != null && mimetype.equals("application/zip") )
				{
				waszipped = true;
				}

				//get checksum if given
				if ( getchecksum != null && data != null && data.length > 0 )
				{
					String ss = "";
					ByteArrayInputStream bin = new ByteArrayInputStream(data);
					try {
						ss = CheckSums.checkSum( getchecksum, bin);
						ss = getchecksum + ":" + ss;
						commserver.setHeaderPropery("checksum",ss,resp);
					}
					catch ( IOException ee)
                        {
                                throw new CommsError("cannot get checksum:"+getchecksum +":"+ ee.getMessage()
                                                ,168,"ActionJCWebQuery.writeResponse","","","",null);
                        }
				}

				// Empty content is replaced by a single space byte, so the response body is never
				// empty; no checksum header is sent in that case.
				if ( data == null || data.length == 0 )
				{
					data = new String(" ").getBytes();
				}
				try { if ( waszipped )
						{
								commserver.setHeaderPropery("Content-Type","application/zip",resp);
								// For example, auditno "42" gives the header value
								// "filename=42.zip;".
								commserver.setHeaderPropery("Content-Disposition","filename="+auditno+".zip;",resp);
								outstream.write(data);
						}
						else
						{
								if ( mimetype == null || mimetype.length() <= 0 )
								{
								}
								// getplainfile keeps the content type set by initAction, while
								// getfile forces text/plain.
								if (action.equals("getplainfile"))
								{
										outstream.write(data);
								}
								else if ( action.equals("getfile"))
								{
										commserver.setHeaderPropery("Content-Type","text/plain",resp);
										outstream.write(data);
								}
						}//else
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),68,"ActionJCWebQuery.writeResponse","","","",ee);}
			}
			else
			{
					throw new CommsError("ERROR:cannot getfile/getplainfile, not connected to db or parameter missing:"+prm_missing,60,"ActionJCWebQuery.writeResponse","","","",null);
			}

	}//getplain-getfile

	/**
	 * Checks that auditno and messageno are present and hands the whole props table to the db
	 * session's updateMessage. On success it answers "Update ok." with param1 fixed to "0" instead
	 * of the request's param1.
	 */
	private void messageupdate(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, String action, OutputStream outstream )
	throws CommsError
	{
			Hashtable input = new Hashtable();
			Vector result = null;
			String prm_missing = null;
			String tempstring = null;
			Object obj = null;
			int auditno =-1;
			int messageno =-1;
			obj = props.get(PRM_AUDITNO);
			if (obj != null && (((String)obj).length() != 0))
			{
				String auditno_ = (String)obj;
				// new Integer(String) throws NumberFormatException on non-numeric text, and
				// nothing in this method catches it.
				input.put(PRM_AUDITNO,new Integer(auditno_));
			}
			else
			{prm_missing = PRM_AUDITNO;}

			obj = props.get(PRM_MESSAGENO);
			if (obj != null && (((String)obj).length() != 0))
			{
				String messageno_ = (String)obj;
				input.put(PRM_MESSAGENO,new Integer(messageno_));
			}
			else
			{prm_missing = PRM_MESSAGENO;}
			if ( settings.dbsession != null && prm_missing == null )
			{
					try
					{
							// The db session receives every request property, not just the two
							// numbers validated above.
							settings.dbsession.updateMessage(props );
					}
					catch (IllegalArgumentException e)

					{ String ss = "ERROR:Cannot update messagerecord:"+e.getMessage();
			  		throw new CommsError( ss
							 ,76,"ActionJCWebQuery.writeResponse","","","",e);
					}

                    String msg = "Update ok.";
                    String para1 = "0";
                    String oo = toXmlUtf8(xslref,msg,para1,null);
                    try {writeUtf8XmlToStream(oo, outstream);
                    }
                    catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}

			}
			else
			{
					throw new CommsError("ERROR:cannot update message, not connected to db or parameter missing:"+prm_missing,70,"ActionJCWebQuery.writeResponse","","","",null);
			}
	}//messageupdate

	/**
	 * Sends a named file with up to five property pairs to the disk daemon session. A success
	 * envelope is written only when the response returned by the disk session has no content.
	 * Missing filename or disk session gives one combined error.
	 */
	private void insertfile(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, String action, OutputStream outstream )
	throws CommsError
	{
			Vector result = null;
			Object obj = null;
			String filename=null;
			String prm_missing = null;

			String prop1= null;
			String prop2= null;
			String prop3= null;
			String prop4= null;
			String prop5= null;

			Hashtable fileprops = new Hashtable();
			Hashtable fileparams = new Hashtable();


			obj = props.get(PRM_FILENAME);
			if ( obj != null && (((String)obj).length() !=0))
			{
					filename = (String)obj;
			}
			else
			{  prm_missing = PRM_FILENAME;}

			obj = props.get(PRM_PROP1);
			if ( obj != null && (((String)obj).length() >0))
			{
					prop1 = (String)obj;
					obj = props.get(PRM_VALUE1);
					fileprops.put(prop1,(String)obj);
			}
			obj = props.get(PRM_PROP2);
			if ( obj != null && (((String)obj).length() >0))
			{
					prop2 = (String)obj;
					obj = props.get(PRM_VALUE2);
					fileprops.put(prop2,(String)obj);
			}
			obj = props.get(PRM_PROP3);
			if ( obj != null && (((String)obj).length() >0))
			{
					prop3 = (String)obj;
					obj = props.get(PRM_VALUE3);
					fileprops.put(prop3,(String)obj);
			}
			obj = props.get(PRM_PROP4);
			if ( obj != null && (((String)obj).length() >0))
			{
					prop4 = (String)obj;
					obj = props.get(PRM_VALUE4);
					fileprops.put(prop4,(String)obj);
			}
			obj = props.get(PRM_PROP5);
			if ( obj != null && (((String)obj).length() >0))
			{
					prop5 = (String)obj;
					obj = props.get(PRM_VALUE5);
					fileprops.put(prop5,(String)obj);
			}

			if ( settings.disksession != null && prm_missing == null )
			{

					try
					{
							// The user credentials from connect travel with the insert; the
							// parameter table passed here is always empty.
							resp = settings.disksession.insertfile(settings.usercredentials,filename,fileprops,fileparams );

							//only answer here when the disk daemon returned no content
							if ( resp.getContentSize() <= 0 )
							{
								String msg = "Inserting file succesfull!";
								String para1 = "0";
								String oo = toXmlUtf8(xslref,msg,para1,null);
								try {writeUtf8XmlToStream(oo, outstream);
								}
								catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}

							}

					}
					catch (IllegalArgumentException e)
					{ String ss = "ERROR:Cannot insert file:"+e.getMessage();
			  			throw new CommsError( ss
							 ,76,"ActionJCWebQuery.writeResponse","","","",e);
					}


			}
			else
			{
					throw new CommsError("ERROR:cannot insert file, not connected to disk or parameter missing:"+prm_missing,70,"ActionJCWebQuery.writeResponse","","","",null);
			}
	}



	/**
	 * Parses auditno and messageno as ints, with a CommsError on bad input, and asks the db
	 * session to delete that message record. On success it answers "Delete ok." with param1 fixed
	 * to "0".
	 */
	private void messagedelete(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, String action, OutputStream outstream )
	throws CommsError
	{
			Vector result = null;
			Object obj = null;
			String prm_missing = null;
			int auditno =-1;
			int messageno =-1;
			obj = props.get(PRM_AUDITNO);
			if (obj != null && (((String)obj).length() != 0))
			{
				try {
						String auditno_ = (String)obj;
						auditno = Integer.parseInt(auditno_);
				}
				catch (Exception e)
				{ throw new CommsError( "ERROR:cannot delete message, invalid parameter auditno:"+auditno
				,72,"ActionJCWebQuery.writeResponse","","","",e);
				}
			}
			else
			{prm_missing = PRM_AUDITNO;}

			obj = props.get(PRM_MESSAGENO);
			if (obj != null && (((String)obj).length() != 0))
			{

				try {
					String messageno_ = (String)obj;
					messageno = Integer.parseInt(messageno_);
				}
				catch (Exception e)
				{ throw new CommsError( "ERROR:cannot delete message, invalid parameter messageno:"+messageno
				,72,"ActionJCWebQuery.writeResponse","","","",e);
				}

			}
			else
			{prm_missing = PRM_MESSAGENO;}
			if ( settings.dbsession != null && prm_missing == null )
			{
					try
					{
							settings.dbsession.deleteMessage(auditno,messageno );
					}
					catch (IllegalArgumentException e)

					{ String ss = "ERROR:Cannot delete messagerecord:"+e.getMessage();
			  		throw new CommsError( ss
							 ,76,"ActionJCWebQuery.writeResponse","","","",e);
					}
                    String msg = "Delete ok.";
                    String para1 = "0";
                    String oo = toXmlUtf8(xslref,msg,para1,null);
                    try {writeUtf8XmlToStream(oo, outstream);
                    }
                    catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}

			}
			else
			{
					throw new CommsError("ERROR:cannot delete messages, not connected to db or parameter missing:"+prm_missing,70,"ActionJCWebQuery.writeResponse","","","",null);
			}

	}//delete


	/**
	 * Updates the status of, or deletes, each audit in a ";"-separated list. status is required
	 * and must be an int only for auditupdate. One shared db session call is made per audit.
	 */
	private void auditupdate(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, String action, OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			String audits ="";
			String status = "";
			int xstatus = 0;
			obj = props.get(PRM_AUDITS);
			if ( obj != null && (((String)obj).length() !=0))
			{
					audits = (String)obj;
			}
			else
			{  prm_missing = PRM_AUDITS;}

			if  ( action.equals("auditupdate"))
			{
					obj = props.get(PRM_STATUS);
					if ( obj != null && (((String)obj).length() !=0))
					{
							status = (String)obj;
							int ii =0;
							try { ii = Integer.parseInt(status);
							xstatus =  ii;
							}
							catch (Exception e)
							{  prm_missing = PRM_STATUS;}
					}
					else
					{  prm_missing = PRM_STATUS;}
			}
			if ( settings.dbsession != null && prm_missing == null )
			{
					int auditno = 0;
					String[] valuepairs = null;
					//audits are separated by ;
					StringTokenizer st = new StringTokenizer(audits,";");

					Hashtable h = null;
					try {
							while (st.hasMoreTokens())
							{
								// A new one-entry table holding only the status is built for each
								// audit. In delete mode the status 0 is put in but not used.
								h = new Hashtable(1);
								h.put("status", new Integer(xstatus) );
								// A non-numeric token throws NumberFormatException, a subclass of
								// IllegalArgumentException, so it is reported through the catch
								// below. Audits earlier in the list have already been changed by
								// then.
								auditno = Integer.parseInt(st.nextToken());
								if  ( action.equals("auditupdate"))
								{	settings.dbsession.updateAudit(auditno,h );}
								if  ( action.equals("auditdelete"))
								{	settings.dbsession.deleteAudit(auditno);}
							}
					}
					catch (IllegalArgumentException e)

					{ String ss = "ERROR:error updating/deleting audit:"+e.getMessage();
			  		throw new CommsError( ss
							 ,76,"ActionJCWebQuery.writeResponse","","","",e);
					}


					String msg = "Update/Delete ok";
					String oo = toXmlUtf8(xslref,msg,param1,null);
					try {writeUtf8XmlToStream(oo, outstream);
					}
					catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),80,"ActionJCWebQuery.writeResponse","","","",ee);}

			}
			else
			{
					throw new CommsError("ERROR:cannot update/delete audit, not connected to db or parameter missing:"+prm_missing,70,"ActionJCWebQuery.writeResponse","","","",null);
			}
	}//auditupdate


	///get datasetproperties
	private void dprops(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{

			Object obj = null;
			String prm_missing = null;

			if ( settings.dbsession == null )
			{
					throw new CommsError("ERROR:not connected to db",88,"ActionJCWebQuery.writeResponse","","","",null);
			}
			if ( ! settings.dbsession.hasValidaDataset() )
			{
					throw new CommsError("ERROR:no current dataset for dprops",84,"ActionJCWebQuery.writeResponse","","","",null);
			}

			String sq = null;
			try {
					sq = settings.dbsession.getDatasetPropsXmlPart();
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot get datasetproperty info:"+e.getMessage();
			throw new CommsError( ss
							 ,86,"ActionJCWebQuery.writeResponse","","","",e);
			}
			// The xml part is inserted without escaping; only the message and param1 are escaped
			// by toXmlUtf8.
			String oo = toXmlUtf8(xslref,"",param1,sq);
			try {writeUtf8XmlToStream(oo, outstream);
			}
			catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),89,"ActionJCWebQuery.writeResponse","","","",ee);}

	}

	/**
	 * Writes the comms session's user profile as xml under a "userprofile" root, or a message when
	 * the session has none. No daemon session is involved.
	 */
	private void getuserprofile( Request req, String xslref, String param1, OutputStream outstream )
	throws CommsError
	{

			CommsSession sess = req.getSession();
			if ( sess == null )
			{
					throw new CommsError("ERROR:no session",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
			}
			UserProfile up = sess.getUserProfile();
			try
			{
					if ( up != null )
					{
							saveSingleObject(up, outstream,"userprofile", false,false,xslref);
					}
					else
					{
						String msg = "Cannot find userprofile.";
						String oo = toXmlUtf8(xslref,msg,param1,null);
						writeUtf8XmlToStream(oo, outstream);
					}
			}
			catch (IOException ee) {
				throw new CommsError("cannot write user profile to outputstream:"+ee.getMessage(),98,"ActionJCWebQuery.writeResponse","","","",ee);
			}


	}


	/**
	 * Asks the job daemon for its module versions and dumps them under a "moduleversions" root. An
	 * empty or null list becomes a message envelope instead.
	 */
	private void getmoduleversions(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}

		try
        	{
			Vector result = new Vector();
			result = settings.jobsession.getModuleVersions(settings);

                	if ( result != null && result.size() > 0 )
			{
				saveSingleObject(result, outstream,"moduleversions", false,false,xslref);
			}
			else
			{
				String msg = "No modules available check bin-dir jobdaemoncfg.";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				writeUtf8XmlToStream(oo, outstream);
			}
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot get module versions:"+e.getMessage();
			throw new CommsError( ss
							 ,86,"ActionJCWebQuery.writeResponse","","","",e);
			}

		catch (IOException ee)
		{
			throw new CommsError("cannot write module versions to outputstream:"+ee.getMessage(),98,"ActionJCWebQuery.writeResponse","","","",ee);
		}
	}



	/**
	 * Reads the job daemon's cached objects and writes them as one table keyed by each object's
	 * key. Objects sharing a key leave only the last one in the table. No objects gives a message
	 * envelope.
	 */
	private void getcachedobjects(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
        ActionJCWebQueryJobWebSession jobsession = settings.jobsession;

		try
        	{
				CachedDBObject[] objects = null;
				objects = jobsession.getCache(settings);

				//the cached objects are returned keyed on their key
				Hashtable object = new Hashtable();

				if ( objects != null && objects.length > 0 )
				{
					for ( int i=0; i < objects.length;i++ )
					{
						CachedDBObject cdb = objects[i];
						object.put( cdb.get__key(), cdb );
					}
					try {saveSingleObject(object, outstream,"cachedobject", false,false,xslref);
					}
					catch (IOException ee) {
						throw new CommsError("cannot write statistics to outputstream:"+ee.getMessage(),98,"ActionJCWebQuery.writeResponse","","","",ee);
					}
				}
				else
				{
						String msg = "No cached objects.";
						String oo = toXmlUtf8(xslref,msg,param1,null);
						try {writeUtf8XmlToStream(oo, outstream);
						}
						catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),46,"ActionJCWebQuery.writeResponse","","","",ee);}
				}
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot get cached objects: "+jobsession.serverurl+":"+e.getMessage();
			throw new CommsError( ss
							 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}


	/**
	 * Asks the job daemon to clear its job history. writeResponse writes the answer afterwards.
	 */
	private void clearjobhistory(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
        	ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
		try
        	{
			jobsession.clearJobHistory(settings);
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot clear job history of "+jobsession.serverurl+":"+e.getMessage();
			throw new CommsError( ss
							 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}

	/**
	 * Asks the job daemon to clear its list of most started jobs. The error text reuses the
	 * active-jobs wording.
	 */
	private void clearMostStartedJobs(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
		throws CommsError
		{
			if ( settings.jobsession == null )
			{
					throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
			}
			ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
			try
			{
				jobsession.clearMostStartedJobs(settings);
			}
			catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot clear active jobs of "+jobsession.serverurl+":"+e.getMessage();
				throw new CommsError( ss
									 ,45,"ActionJCWebQuery.writeResponse","","","",e);
				}
		}


/**
 * Removes pessimistic locks through the db session, so it needs a prior dbconnect rather than
 * jobconnect.
 */
private void clearplocks(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.dbsession == null )
		{
				throw new CommsError("ERROR:not connected to dbdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
		ActionJCWebQueryDbWebSession dbsession = settings.dbsession;
		try
		{
			dbsession.removePLocks();
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot clear pessimistic locks of "+dbsession.serverurl+":"+e.getMessage();
			throw new CommsError( ss
								 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}

/**
 * Clears the job daemon's cached objects; the view of them is served by getcachedobjects.
 */
private void clearcachedobjects(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
		ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
		try
		{
			jobsession.clearCachedObjects(settings);
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot clear cached objects of "+jobsession.serverurl+":"+e.getMessage();
			throw new CommsError( ss
								 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}

	///get validateresponse
	private ValidateResponse auditvalidate(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, OutputStream outstream )
	throws CommsError
	{


		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
		if ( settings.dbsession == null )
		{
				throw new CommsError("ERROR:not connected to dbdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
		if ( props.get(PRM_AUDITVALIDATELEVEL) == null || props.get(PRM_AUDITS) == null )
		{
				throw new CommsError("ERROR:auditvalidatelevel/audits parameter missing",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
		{

			int auditvalidatelevel = 0;
			String audits = (String) props.get(PRM_AUDITS);
			int[] aaudits = null;
			try {
				auditvalidatelevel = Integer.parseInt( (String)props.get(PRM_AUDITVALIDATELEVEL));
			}
			catch (Exception e) {}
			// A level that failed to parse stays 0 and is rejected together with a blank audits
			// value.
			if ( auditvalidatelevel == 0 || audits.trim().length() == 0  )
			{
				throw new CommsError("ERROR:auditvalidatelevel/audits parameter incorrect:"+auditvalidatelevel+"/"+audits,90,"ActionJCWebQuery.writeResponse" ,"","","",null);
			}
			// For example, "12" becomes [12] while "0" or "x" is rejected. "12;30" goes through
			// the tokenizer below.
			if ( audits.indexOf(";") == -1 )
			{
				int tempi = 0;
				try
				{
						tempi = Integer.parseInt(audits);
						if ( tempi > 0 )
						{
							aaudits = new int[1];
                            aaudits[0] = tempi;
						}
				}
				catch ( Exception e )
				{}
				if ( aaudits == null )
				{
					throw new CommsError("ERROR:audits parameter parse error:" + audits,90,"ActionJCWebQuery.writeResponse" ,"","","",null);
				}
			}
			else
			{
				StringTokenizer st = new StringTokenizer(audits,";");
				// The array is sized from the token count. For example, "12;" has one token and
				// gives [12], and "12;x" fails on its second token.
				int[] iii = new int[st.countTokens()];
				String value = "";
				int tempi = 0;
				int j = 0;
				while (st.hasMoreTokens())
				{
					value = st.nextToken();
					tempi = 0;
					try
					{
						tempi = Integer.parseInt(value);
						if ( tempi > 0 )
						{
							iii[j++] = tempi;
							continue;
						}
						throw new CommsError("ERROR:audits parameter parse error:"+audits,90,"ActionJCWebQuery.writeResponse" ,"","","",null);
					}
					catch (Exception e)
					{
						throw new CommsError("ERROR:audits parameter parse error:"+audits,90,"ActionJCWebQuery.writeResponse" ,"","","",null);
					}
				}
				aaudits = iii;
			}


				boolean onlyvalidate_edistandard = false;
				String edidir ="";
				String msgstruc ="";
				String msgbegintag ="UNH";
				String msgendtag ="UNT";
				String auditfile_extension = "";


				if ( props.get(PRM_ONLY_VALIDATE_EDISTANDARD) != null )
				{
					String value = (String) props.get(PRM_ONLY_VALIDATE_EDISTANDARD);
					if ( value.equalsIgnoreCase("on") )
					{
						onlyvalidate_edistandard = true;
					}
				}

				if ( props.get(PRM_EDIDIRECTORY) != null )
				{
					String value = (String) props.get(PRM_EDIDIRECTORY);
					if ( value.trim().length() > 0 )
					{
						edidir = value;
					}
				}

				if ( props.get(PRM_EDIMSGSTRUC) != null )
				{
					String value = (String) props.get(PRM_EDIMSGSTRUC);
					if ( value.trim().length() > 0 )
					{
						msgstruc = value;
					}
				}

				if ( props.get(PRM_EDIMSGBEGINTAG) != null )
				{
					String value = (String) props.get(PRM_EDIMSGBEGINTAG);
					if ( value.trim().length() > 0 )
					{
						msgbegintag = value;
					}
				}

				if ( props.get(PRM_EDIMSGENDTAG) != null )
				{
					String value = (String) props.get(PRM_EDIMSGENDTAG);
					if ( value.trim().length() > 0 )
					{
						msgendtag = value;
					}
				}

				if ( props.get(PRM_AUDITFILE_EXTENSION) != null )
				{
					String value = (String) props.get(PRM_AUDITFILE_EXTENSION);
					if ( value.trim().length() > 0 )
					{
						auditfile_extension = value;
					}
				}

				ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
				ValidateRequest vreq = new ValidateRequest();

				// The message structure check is the inverse of the only-validate-EDI-standard
				// flag.
				vreq.set__edi_check_msgstruc( ! onlyvalidate_edistandard );
				vreq.set__edi_msgstrucname(msgstruc);
				vreq.set__edi_msgbegintag(msgbegintag);
				vreq.set__edi_msgendtag(msgendtag);
				vreq.set__edi_edidirectory(edidir);
				vreq.set__auditnos(aaudits);
				vreq.set__edi_validatelevel( auditvalidatelevel  );
				vreq.set__auditfile_extension( auditfile_extension  );
				ValidateResponse vresp = null;
				try
				{
					//the job run parameters tell the jobdaemon which dataset and dbdaemon to use
					JobRunPrms j = new JobRunPrms();
					vreq.jobrunprms = j;
					// The dataset name is the last one the db session opened, which may differ
					// from settings.dataset if that was changed without reconnecting.
					j.datasetname =  settings.dbsession.getLastDatasetName();
					j.dbdaemonbindurl = settings.dbsession.serverurl;
					j.usercredentials = settings.usercredentials;
					j.tracefile = "";
					j.jobparameters = null;
					j.clientreference = "ActionJCWebQuery.auditvalidate";
					j.xtraprops = null;
					j.sessionkey = settings.sessionkey;
					vresp = jobsession.auditvalidate(settings, vreq);
					
				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot validate audits to "+jobsession.serverurl+":"+e.getMessage();
					throw new CommsError( ss
								 ,45,"ActionJCWebQuery.writeResponse","","","",e);
				}
				 return vresp;

		}

	}//auditvalidate

/**
 * Asks the job daemon to drop its active job entries.
 */
private void clearactivejobs(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
        	ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
		try
        	{
			jobsession.clearActiveJobs(settings);
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot clear active jobs of "+jobsession.serverurl+":"+e.getMessage();
			throw new CommsError( ss
							 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}

/**
 * Asks the job daemon to clear its user cache. The error text reuses the job-history wording.
 */
private void clearusercache(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
        	ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
		try
        	{
			jobsession.clearUserCache(settings);
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot clear job history of "+jobsession.serverurl+":"+e.getMessage();
			throw new CommsError( ss
							 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}
	/**
	 * Stops the named job through the job session, passing props so the daemon also receives the
	 * session id values checked by writeResponse.
	 */
	private void stopjob(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream ,String jobname )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
        	ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
		try
        	{
			jobsession.stopJob(settings, jobname, props );
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot stop job "+jobname+":"+e.getMessage();
			throw new CommsError( ss
							 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}
	/**
	 * Kills the named job through the job session, forwarding the two parsed flags and the full
	 * props table.
	 */
	private void killjob(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, OutputStream outstream ,String jobname, Boolean killunconditional, Boolean removeplocks )
	throws CommsError
	{
		if ( settings.jobsession == null )
		{
				throw new CommsError("ERROR:not connected to jobdaemon",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
        	ActionJCWebQueryJobWebSession jobsession = settings.jobsession;
		try
        	{
			jobsession.killJob(settings, jobname,killunconditional,removeplocks, props );
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot kill job "+jobname+":"+e.getMessage();
			throw new CommsError( ss
							 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}

/**
 * Asks the event daemon session to reload its definitions; it needs a prior eventconnect.
 */
private void eventreload(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
throws CommsError
{
    if ( settings.eventsession == null )
    {
            throw new CommsError("ERROR:not connected to event",90,"ActionJCWebQuery.writeResponse" ,"","","",null);
    }
    ActionJCWebQueryEventWebSession eventsession = settings.eventsession;
    try
    {
        eventsession.reload(settings);
    }
    catch (IllegalArgumentException e)
    { String ss = "ERROR:Cannot reload event defs of "+eventsession.serverurl+":"+e.getMessage();
        throw new CommsError( ss
                         ,45,"ActionJCWebQuery.writeResponse","","","",e);
        }
}

/**
 * Asks the document router session to reload its data; it needs a prior drconnect.
 */
private void drreload(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
throws CommsError
{
   if ( settings.drsession == null )
   {
           throw new CommsError("ERROR:not connected to Document Router",95,"ActionJCWebQuery.writeResponse" ,"","","",null);
   }
   ActionJCWebQueryDrWebSession drsession = settings.drsession;
   try
   {
       drsession.reload(settings);
   }
   catch (IllegalArgumentException e)
   { String ss = "ERROR:Cannot reload data of "+drsession.serverurl+":"+e.getMessage();
       throw new CommsError( ss
                        ,45,"ActionJCWebQuery.writeResponse","","","",e);
       }
}

/**
 * Commits the document tracker's track sessions; it needs a prior dtconnect.
 */
private void flushtracks(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
		if ( settings.dtsession == null )
		{
				throw new CommsError("ERROR:not connected to Document Tracker",98,"ActionJCWebQuery.writeResponse" ,"","","",null);
		}
		ActionJCWebQueryDtWebSession dtsession = settings.dtsession;
		try
		{
				dtsession.commitTracks(settings);
		}
		catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot flush tracksessions of "+dtsession.serverurl+":"+e.getMessage();
			throw new CommsError( ss
							 ,45,"ActionJCWebQuery.writeResponse","","","",e);
			}
	}

	/*REQUIRED
	  parameters jcalias and auditno
	  filetype is needed when the download settings do not define one
	*/
	private void downloadjcfile(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings, OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			String auditno="0";
			String filetype="3";
			String inbound="true";
			String filesequenceno = "1";
			int xauditno = 0;
			int xfiletype = 0;
			int xfilesequenceno = 0;
			boolean xinbound = true;

			String jcalias="";
			obj = props.get(PRM_JCALIAS);
			if ( obj != null && (((String)obj).length() !=0))
			{jcalias = (String)obj;}
			else
			{  prm_missing = PRM_JCALIAS;}


			obj = props.get(PRM_AUDITNO);
			if ( obj != null && (((String)obj).length() !=0))
			{auditno = (String)obj;}
			else
			{  prm_missing = PRM_AUDITNO;}
			// An absent auditno keeps "0", which parses. Only unparsable text changes prm_missing
			// here, and an absent one was already flagged above.
			try { xauditno = Integer.parseInt(auditno);}
			catch (Exception e)
			{ prm_missing = PRM_AUDITNO;}


			obj = props.get(PRM_INBOUND);
			if ( obj != null )
			{inbound   = (String)obj;
				xinbound = true;
				if ( inbound.equals("false"))
				{ xinbound = false; }
			}

			obj = props.get(PRM_FILESEQUENCENO);
			if ( obj != null )
			{filesequenceno   = (String)obj;
				try { xfilesequenceno = Integer.parseInt(filesequenceno);}
				catch (Exception e)
				{
				}
			}

			obj = props.get(PRM_GETCHECKSUM);
			String getchecksum = null;
			if ( obj != null )
			{
				getchecksum   = (String)obj;
				if ( getchecksum.trim().length() == 0 )
				getchecksum = null;
			}

			// Parameters, management session, user settings and the alias's download settings must
			// all exist; any gap gives the single error in the else branch.
			if ( prm_missing == null
			&& settings.mgmntsession != null && settings.mgmntsession.getUserSettings() != null
			&& settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias) != null )
			{

			ActionJCWQDownloadSettings dsetting = settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias);
			String filesuffix = dsetting.get__filesuffix();
			// A positive filetype in the download settings wins. For example, settings filetype 2
			// with parameter filetype 5 fetches type 2; settings 0 falls back to the parameter.
			if ( dsetting.get__filetype() > 0)
			xfiletype  = dsetting.get__filetype();
			else
			{
				obj = props.get(PRM_FILETYPE);
				if ( obj != null && (((String)obj).length() !=0))
				{filetype = (String)obj;}
				else
				{
					CommsError ce = new CommsError("ERROR:cannot downloadjcfile, parameter missing: filetype",60,"ActionJCWebQuery.writeResponse","","","",null);
					ce.set__loglevel(6);
					throw ce;
				}
				try { xfiletype = Integer.parseInt(filetype);}
				catch (Exception e)
				{
					CommsError ce = new CommsError("ERROR:cannot downloadjcfile, parameter missing: filetype",60,"ActionJCWebQuery.writeResponse","","","",null);
					ce.set__loglevel(6);
					throw ce;
				}
			}

			//a valid inbound value of the download settings overrides the parameter
			if ( dsetting.get__inbound().equalsIgnoreCase("true") || dsetting.get__inbound().equalsIgnoreCase("false") )
			{
				xinbound = dsetting.get__inbound().equalsIgnoreCase("true");
			}


		obj = props.get(PRM_URLALIAS2);
		if ( obj != null && (((String)obj).trim().length() !=0))
		{
			String urlalias=null;
			urlalias = (String)obj;
			String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
			if ( xurl == null || xurl.trim().length() < 2 )
			{
				throw new CommsError("ERROR:cannot downloadjcfile, cannot find dburl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
			}
			settings.tmp_serverurl = xurl;
		}
		else
		{

				String suffix = "DataServer";
				// Here only suffixxtra can replace the default "DataServer"; the plain suffix
				// parameter is not consulted.
				obj = props.get(PRM_SUFFIX2);
				if ( obj != null && (((String)obj).length() !=0))
				{
					suffix = (String)obj;
				}
				//derive the daemon url by replacing the last path segment of the management url
				String xurl = "";
				int iii = settings.mgmnt_serverurl.lastIndexOf("/");
				if ( iii > 0 )
				{
						xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
				}
				settings.tmp_serverurl = xurl;
		}

		// The dataset always comes from the download settings, replacing whatever connect or
		// dbconnect stored.
		settings.dataset = dsetting.get__dataset();

		//do the dbconnect from here
		ActionJCWebQueryDbWebSession dbsession = null;
		//we keep the same session/connection , no need to overwrite.
		if ( settings.dbsession != null )
		{
			 dbsession = settings.dbsession;
		}
		else
		{
		 dbsession = new ActionJCWebQueryDbWebSession();
		}
		try
		{

				// forceconnect is always false here, so an already connected session is used as
				// the session sees fit.
				dbsession.connect(settings, false);

		}
		catch (IllegalArgumentException e)
		{ String ss = "ERROR:Cannot connect to dataserver:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
			  throw new CommsError( ss
						 ,42,"ActionJCWebQuery.downloadjcfile","","","",e);
		}

		//2 -> try connect to dataset or create new one
		try
		{
			dbsession.getDataset( settings.dataset );
		}
		catch (IllegalArgumentException e)
		{ String ss = "ERROR:Cannot get dataset:"+settings.dataset+":"+e.getMessage();
			  throw new CommsError( ss
						 ,44,"ActionJCWebQuery.downloadjcfile","","","",e);
		}
		settings.dbsession = dbsession;

				Vector v = null;
				String context = "ActionJCWebQuery";

				boolean insert_edi_crlf = true;
				boolean allwayszip = false;

				obj = props.get(PRM_ZIP);
				if ( obj != null  )
				{
					try { allwayszip = Boolean.valueOf( (String)obj );}
					catch (Exception e) {}
				}

				obj = props.get(PRM_GETPUREAUDITFILE);
				if ( obj != null  )
				{
					try {
						boolean b = Boolean.valueOf( (String)obj );
						if ( b )
                            {
                            insert_edi_crlf = false;
                            }
					}
					catch (Exception e) {}
				}

				AuditFile af = null;
				try {

					af = settings.dbsession.getAuditFile(xauditno,xfiletype,xinbound,xfilesequenceno,insert_edi_crlf,allwayszip, context, commserver, filesuffix );

				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:error getting auditfile for audit:"+xauditno+",filetype:"+xfiletype+",inbound:"+xinbound;
                    // The failure is also printed to standard output with the exception message
                    // appended.
                    System.out.println(ss+e.getMessage());
				throw new CommsError( ss
							 ,64,"ActionJCWebQuery.downloadjcfile","","","",e);
				}
				if ( af == null || af.get__content() == null )
				{
						throw new CommsError("Cannot get auditfile:"+auditno,66,"ActionJCWebQuery.downloadjcfile","","","",null);
				}
				byte[] data = af.get__content();


				String mimetype =null;
				boolean waszipped = false;
				if ( af.get__contenttype() != null && af.get__contenttype().trim().length() > 1 )
				{
					mimetype = af.get__contenttype();
				}
				if ( mimetype != null && mimetype.equals("application/zip") )
				{
				waszipped = true;
				}

				//get checksum if given
				if ( getchecksum != null && data != null && data.length > 0 )
				{
					String ss = "";
					ByteArrayInputStream bin = new ByteArrayInputStream(data);
					try {
						ss = CheckSums.checkSum( getchecksum, bin);
						ss = getchecksum + ":" + ss;
						commserver.setHeaderPropery("checksum",ss,resp);
					}
					catch ( IOException ee)
                        {
                                throw new CommsError("cannot get checksum:"+getchecksum +":"+ ee.getMessage()
                                                ,168,"ActionJCWebQuery.downloadjcfile","","","",null);
                        }
				}

				try { if ( waszipped )
						{
								commserver.setHeaderPropery("Content-Type","application/zip",resp);
								commserver.setHeaderPropery("Content-Disposition","filename="+auditno+".zip;",resp);
								outstream.write(data);
						}
						else
						{
								if ( mimetype == null || mimetype.length() <= 0 )
								{
								}

								outstream.write(data);

							// The log line records the user, the dataset and the audit number
							// through logToLogFile.
							logToLogFile(""+settings.usercredentials, "downloadjcfile", "audit downloaded:"+settings.dataset+":"+xauditno);
						}//else
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),68,"ActionJCWebQuery.downloadjcfile","","","",ee);}

			}
			else
			{ CommsError ce = new CommsError("ERROR:cannot downloadjcfile, no mgmntsession,no user setting,no download setting for alias  or parameter missing:"+prm_missing,60,"ActionJCWebQuery.writeResponse","","","",null);
			  ce.set__loglevel(6);
			  throw ce;
			}
	}


	/** connects to the dataserver of the download settings of the jcalias and selects
	  * with the given query followed by the exact filter query of these settings */
	private void downloadjcquery(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			String jcalias = "";
			String query="";

			obj = props.get(PRM_JCALIAS);
			if ( obj != null && (((String)obj).length() !=0))
			{jcalias = (String)obj;}
			else
			{  prm_missing = PRM_JCALIAS;}


			//GET THE MAIN QUERY PART
			obj = props.get(PRM_QUERY);
			if ( obj != null && (((String)obj).length() != 0))
			{ query = (String)obj;}


			//also append orders stuff
			String orderstring="";
			obj = props.get(PRM_ORDERSTRING);
			if ( obj != null && (((String)obj).length() != 0))
			{ orderstring = (String)obj;}

			boolean xorder = false;
			boolean getxls = false;
			obj = props.get(PRM_ORDER);
			// new Boolean yields true only for "true" in any case; for example, "yes" gives false.
			if ( obj != null && (((String)obj).length() != 0) )
			{ xorder = (new Boolean((String)obj)).booleanValue();}


			//GET XLS TYPE
			obj = props.get(PRM_GETXLS);
			if ( obj != null && (((String)obj).length() != 0))
			{	if ( ((String)obj) .equals("true"))
				{ 	getxls = true; 	}
			}
						
			boolean xgetlast = true;
			obj = props.get( PRM_GETLAST );
			if ( obj != null && (((String)obj).length() != 0) )
			{
				xgetlast =  (new Boolean((String)obj).booleanValue());
			}


			// The checks run one by one so the error names the first missing piece: parameter,
			// management session, user settings, then alias.
			if ( prm_missing != null )
			{
			throw new CommsError("ERROR:cannot downloadjcquery, parameter missing:"+prm_missing,60,"ActionJCWebQuery.downloadjcquery","","","",null);
		}
			if  ( settings.mgmntsession == null )
			{
				throw new CommsError("ERROR:cannot downloadjcquery, no session to managementdaemon, connect first",60,"ActionJCWebQuery.downloadjcquery","","","",null);
			}
			if  ( settings.mgmntsession.getUserSettings() == null )
			{
				throw new CommsError("ERROR:cannot downloadjcquery, no user settings, connect first",60,"ActionJCWebQuery.downloadjcquery","","","",null);
			}
			if  ( settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias) == null )
			{
				throw new CommsError("ERROR:cannot downloadjcquery, no download alias found:"+jcalias,60,"ActionJCWebQuery.downloadjcquery","","","",null);
			}

			ActionJCWQDownloadSettings dsetting = settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias);

		obj = props.get(PRM_URLALIAS2);
		if ( obj != null && (((String)obj).trim().length() !=0))
		{
			String urlalias=null;
			urlalias = (String)obj;
			String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
			if ( xurl == null || xurl.trim().length() < 2 )
			{
				throw new CommsError("ERROR:cannot downloadjcquery, cannot find dburl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
			}
			settings.tmp_serverurl = xurl;


		}
		else
		{

				String suffix = "DataServer";
				obj = props.get(PRM_SUFFIX2);
				if ( obj != null && (((String)obj).length() !=0))
				{
					suffix = (String)obj;
				}
				//derive the daemon url by replacing the last path segment of the management url
				String xurl = "";
				int iii = settings.mgmnt_serverurl.lastIndexOf("/");
				if ( iii > 0 )
				{
						xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
				}
				settings.tmp_serverurl = xurl;

		}

		settings.dataset = dsetting.get__dataset();

		//do the dbconnect from here
		ActionJCWebQueryDbWebSession dbsession = null;
		//we keep the same session/connection , no need to overwrite.
		if ( settings.dbsession != null )
		{
			 dbsession = settings.dbsession;
		}
		else
		{
		 dbsession = new ActionJCWebQueryDbWebSession();
		}
		try
		{

				dbsession.connect(settings, false);

		}
		catch (IllegalArgumentException e)
		{ String ss = "ERROR:Cannot connect to dataserver:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
			  throw new CommsError( ss
						 ,42,"ActionJCWebQuery.downloadjcquery","","","",e);
		}

		//2 -> try connect to dataset or create new one
		try
		{
			dbsession.getDataset( settings.dataset );
		}
		catch (IllegalArgumentException e)
		{ String ss = "ERROR:Cannot get dataset:"+settings.dataset+":"+e.getMessage();
			  throw new CommsError( ss
						 ,44,"ActionJCWebQuery.downloadjcquery","","","",e);
		}
		settings.dbsession = dbsession;

		//GO DO QUERY
		int xblocksize = -1;

		boolean xusealgorithm = false;
		boolean usecdata = true;

		String classname = AuditRecord.class.getName();

		// A non-empty class name in the download settings replaces the AuditRecord default.
		if ( dsetting.get__query_classname().length()>0 )
		classname = dsetting.get__query_classname();

		// At least one of the query parameter and the filter query must be non-blank, so the
		// select never runs with no condition text at all.
		if ( query.trim().length() == 0 )
		{
			if ( dsetting.get__filter_exact_query().trim().length() == 0 )
			{
				String ss = "ERROR:launching downloadjcquery:filter_exact_query empty and query not specified as parameter";
				throw new CommsError( ss
							 ,362,"ActionJCWebQuery.downloadjcquery","","","",null);
			}
		}

					// The filter is appended with no separator inserted. For example, query "a = 1
					// " with filter "AND b = 2;" gives "a = 1 AND b = 2;".
					query += dsetting.get__filter_exact_query();


					// The block size comes only from the download settings' maximum; the blocksize
					// parameter is not read here.
					xblocksize = dsetting.get__max_blocksize();

					Vector rset = null;
					try { rset = settings.dbsession.select(classname,null,query,xorder,orderstring,xblocksize,xgetlast,xusealgorithm,false);
					}
					catch (IllegalArgumentException e)
					{ String ss = "ERROR:Cannot select:"+query+":"+e.getMessage();
						throw new CommsError( ss
							 ,54,"ActionJCWebQuery.downloadjcquery","","","",e);
					}


					int rsetsize = 0;
					if ( rset != null )
					rsetsize = rset.size();
					// Logs the result count before answering, so an empty result is also recorded.
					logToLogFile(""+settings.usercredentials, "downloadjcquery", "Audits returned by query:"+settings.dataset+":"+rsetsize );

					if ( rsetsize == 0 )
					{
									String msg = "No Data Available";
									String oo = toXmlUtf8(xslref,msg,param1,null);
									try {writeUtf8XmlToStream(oo, outstream);
									}
									catch (IOException ee) {  throw new CommsError("cannot write to outputstream:"+ee.getMessage(),55,"ActionJCWebQuery.downloadjcquery","","","",ee);}
									return;
					}

				//serialize
				try
				{
					if ( getxls )
					{
						ActionJCWebQueryDbWebSession.objectsToXls(rset,outstream);
					}
					else
					{
						settings.dbsession.serialize(rset,XMLDUMP_ROOTNAME,usecdata,xslref,outstream);
					}

				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:error dumping select result to xml:"+e.getMessage();
		  			throw new CommsError( ss
						 ,56,"ActionJCWebQuery.downloadjcquery","","","",e);
				}
			}


	/** updates the given audits in the dataset of the download settings of the jcalias.
	  * The status comes from the download settings or the status parameter;
	  * further audit fields can be given as request parameters.
	*/
	private void downloadjcupdate(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			String jcalias="";
			String audits="";
			String status = "";
			int xstatus = 0;
			Hashtable keyvalues = null;

			obj = props.get(PRM_JCALIAS);
			if ( obj != null && (((String)obj).length() !=0))
			{jcalias = (String)obj;}
			else
			{  prm_missing = PRM_JCALIAS;}

			obj = props.get(PRM_AUDITS);
			if ( obj != null && (((String)obj).length() !=0))
			{audits = (String)obj;}
			else
			{  prm_missing = PRM_AUDITS;}


			obj = props.get(PRM_STATUS);
			// An unparsable status leaves 0, which then fails below unless the download settings
			// supply a status.
			if ( obj != null && (((String)obj).length() !=0))
			{  try { xstatus  = Integer.parseInt((String)obj); }
			catch (Exception e)
			{}
			}


			if ( prm_missing == null
			&& settings.mgmntsession != null && settings.mgmntsession.getUserSettings() != null
			&& settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias) != null )
			{
			ActionJCWQDownloadSettings dsetting = settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias);
			// A positive update_status in the download settings overrides the status parameter.
			if ( dsetting.get__update_status() > 0  )
			xstatus = dsetting.get__update_status();

			if ( xstatus < 1 )
			{
				throw new CommsError("ERROR:cannot downloadjcupdate, no status setting/parameter:",760,"ActionJCWebQuery.writeResponse","","","",null);

			}

			int[] auditnos = null;
			StringTokenizer st = new StringTokenizer(audits,";");
			Vector vv = new Vector(3);
			// For example, "4;8" becomes [4, 8]; a non-numeric token throws a CommsError that
			// quotes the whole audits string.
			while (st.hasMoreTokens())
			{
				vv.addElement(st.nextToken());
			}
			auditnos = new int[vv.size()];
			int i= 0;
			while ( i < vv.size() )
			{
				try {
				auditnos[i] = Integer.parseInt( (String)vv.elementAt(i) );
				i++;
				}
				catch (Exception e)
				{ throw new CommsError( "ERROR:cannot downloadjcupdate, invalid parameter "+PRM_AUDITS+":"+audits
				,72,"ActionJCWebQuery.writeResponse","","","",e);
				}

			}

			//MAIN VALUES STATUS + TPDATE
			keyvalues = new Hashtable();
			keyvalues.put("status", new Integer(xstatus) );
			// The current time is stored as the received date, converted to a long by
			// StringTools.dateToLong.
			keyvalues.put("tpreceiveddate", new Long(StringTools.dateToLong(new Date())) );
			String key =null;
			Object objvalue = null;

			//ENABLED ? (BOOLEAN)
			key = "enabled";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				// new Boolean gives TRUE only for "true" in any case; any other text is stored as
				// FALSE.
				keyvalues.put(key,new Boolean((String)objvalue) );
			}
			//CUSTOMSTATUS
			key = "customstatus";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				// A non-numeric customstatus is skipped silently; customdate below is treated the
				// same way as a Long.
				try { keyvalues.put(key, new Integer((String)objvalue) );
				}
				catch (NumberFormatException nfe)
				{}
			}
			//CUSTOMDATE
			key = "customdate";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				try { keyvalues.put(key, new Long((String)objvalue) );
				}
				catch (NumberFormatException nfe)
				{}
			}
			//MAIN TEXT REFERENCES
			key = "edireference";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				// The text fields are copied as given, including empty strings, and only when the
				// key is present.
				keyvalues.put(key, objvalue );
			}
			key = "networkreference";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "businessreference1";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "businessreference2";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "businessreference3";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "tpreference1";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "tpreference2";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "tpreference3";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "customreference1";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "customreference2";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}

			//NORMAL REFERENCES


			key = "networksessionid";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "traceid";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "traceid2";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "traceid3";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "traceid4";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			//customkeys
			key = "customkeyvalue1";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "customkeyvalue2";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "customkeyvalue3";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "customkeyvalue4";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			//misc
			key = "misc1";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "misc2";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "misc3";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "misc4";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}
			key = "misc5";
			objvalue = props.get(key);
			if ( objvalue != null )
			{
				keyvalues.put(key, objvalue );
			}

			// The db url is chosen like in downloadjcfile: urlalias2, or the management url with
			// suffixxtra or "DataServer" as the last segment.
			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot downloadjupdate, cannot find dburl alias in table:"+urlalias,40,"ActionJCWebQuery.writeResponse","","","",null);
				}
				settings.tmp_serverurl = xurl;
			}
			else
			{

					String suffix = "DataServer";
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;

			}
			settings.dataset = dsetting.get__dataset();

			//do the dbconnect from here
			ActionJCWebQueryDbWebSession dbsession = null;
			//we keep the same session/connection , no need to overwrite.
			if ( settings.dbsession != null )
			{
				 dbsession = settings.dbsession;
			}
			else
			{
			 dbsession = new ActionJCWebQueryDbWebSession();
			}
			try
			{
					dbsession.connect(settings, false);

			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot connect to dataserver:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
				  throw new CommsError( ss
							 ,42,"ActionJCWebQuery.downloadjupdate","","","",e);
			}

			//2 -> try connect to dataset or create new one
			try
			{
				dbsession.getDataset( settings.dataset );
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:Cannot get dataset:"+settings.dataset+":"+e.getMessage();
				  throw new CommsError( ss
							 ,44,"ActionJCWebQuery.downloadjupdate","","","",e);
			}
			settings.dbsession = dbsession;

			int auditno = 0;
			try {
					// Updates stop at the first failing audit; earlier audits in the list stay
					// updated, and the error names the failing number.
					for ( int i1 = 0; i1 < auditnos.length; i1++ )
					{
							auditno = auditnos[i1];
							settings.dbsession.updateAudit(auditno, keyvalues);
					}
			}
			catch (IllegalArgumentException e)
			{ String ss = "ERROR:error update ing downloadjcupdate for audit:"+auditno+":"+e.getMessage();
			throw new CommsError( ss
							 ,776,"ActionJCWebQuery.downloadjupdate","","","",e);
			}


			logToLogFile(""+settings.usercredentials, "downloadjcupdate", "audit status updated for audits:"+settings.dataset+":"+audits );

				String msg = "Update ok";
				String oo = toXmlUtf8(xslref,msg,param1,null);
				try {writeUtf8XmlToStream(oo, outstream);
				}
				catch (IOException ee) { throw new CommsError("cannot write to outputstream:"+ee.getMessage(),80,"ActionJCWebQuery.downloadjupdate","","","",ee);}



		}
		else
		{ throw new CommsError("ERROR:cannot downloadjcupdate, no mgmntsession,no user setting,no download setting for alias  or parameter missing:"+prm_missing,60,"ActionJCWebQuery.writeResponse","","","",null);
		}
	}


	/**
	 * Returns the objects created after syncstamp for the jcalias download settings. The method
	 * connects the db session to the settings' dataset and builds the query from the exact filter
	 * query plus an optional query parameter. It calls the session's selectNew with the stamp and
	 * writes the result as plain text, Java serialized objects or xml.
	 */
	private void sync(Response resp, CommsServer commserver, Request req, Hashtable props, String xslref, String param1, ActionJCWebQuerySettings settings,OutputStream outstream )
	throws CommsError
	{
			Object obj = null;
			String prm_missing = null;
			String jcalias = "";
			String query="";
			String pquery="";
			long syncstamp = 0;
			boolean javaserialize = false;
			boolean stringserialize = false;
			

			obj = props.get(PRM_JCALIAS);
			if ( obj != null && (((String)obj).length() !=0))
			{jcalias = (String)obj;}
			else
			{  prm_missing = PRM_JCALIAS;}

			obj = props.get(PRM_SYNCSTAMP);
			if ( obj != null && (((String)obj).length() !=0))
			{ 
				String yyy = (String)obj;
			  	// An unparsable stamp fails at once with its text quoted, while a missing one is
			  	// reported with the other missing parameters.
			  	try { syncstamp = Long.parseLong( yyy );}
				catch (Exception e)
				{ throw new CommsError("ERROR:invalid sync timestamp:"+yyy,60,"ActionJCWebQuery.writeResponse","","","",null);}
			}
			else
			{  prm_missing = PRM_SYNCSTAMP;}
			
			//additional server side filter for sync
			obj = props.get(PRM_QUERY);
			if ( obj != null && (((String)obj).length() !=0))
			{ pquery = (String)obj;}
			
			obj = props.get(PRM_RETURNSERIALIZEDOBJ);
			if ( obj != null && (((String)obj).length() !=0) && ((String)obj).equalsIgnoreCase("true"))
			{ javaserialize = true;}
			
			obj = props.get(PRM_RETURNSTRINGOBJ);
			if ( obj != null && (((String)obj).length() !=0) && ((String)obj).equalsIgnoreCase("true"))
			{ stringserialize = true;}


			if ( prm_missing == null
			&& settings.mgmntsession != null && settings.mgmntsession.getUserSettings() != null
			&& settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias) != null )
			{
			ActionJCWQDownloadSettings dsetting = settings.mgmntsession.getUserSettings().getDownloadSettings(jcalias);

			obj = props.get(PRM_URLALIAS2);
			if ( obj != null && (((String)obj).trim().length() !=0))
			{
				String urlalias=null;
				urlalias = (String)obj;
				String xurl = (String)commserver.getCfgCommServer().get__daemonurl_aliases().get(urlalias);
				if ( xurl == null || xurl.trim().length() < 2 )
				{
					throw new CommsError("ERROR:cannot sync, cannot find dburl alias in table:"+urlalias,40,"ActionJCWebQuery.sync","","","",null);
				}
				settings.tmp_serverurl = xurl;
			}
			else //else of urlalias not null
			{
					String suffix = "DataServer";
					// Unlike downloadjcfile, both suffix and suffixxtra can change the default
					// "DataServer", and suffixxtra wins when both are set.
					obj = props.get(PRM_SUFFIX);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}
					obj = props.get(PRM_SUFFIX2);
					if ( obj != null && (((String)obj).length() !=0))
					{
						suffix = (String)obj;
					}					
					//derive the daemon url by replacing the last path segment of the management url
					String xurl = "";
					int iii = settings.mgmnt_serverurl.lastIndexOf("/");
					if ( iii > 0 )
					{
							xurl = settings.mgmnt_serverurl.substring(0,iii)+"/"+suffix;
					}
					settings.tmp_serverurl = xurl;
					
			} //else of urlalias not null

				settings.dataset = dsetting.get__dataset();

				//do the dbconnect from here
				ActionJCWebQueryDbWebSession dbsession = null;
				//we keep the same session/connection , no need to overwrite.
				if ( settings.dbsession != null )
				{
					 dbsession = settings.dbsession;
				}
				else
				{
				 dbsession = new ActionJCWebQueryDbWebSession();
				}
				try
				{

						dbsession.connect(settings, false);

				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot connect to dataserver:"+settings.usercredentials+"@"+settings.tmp_serverurl+":"+e.getMessage();
					  throw new CommsError( ss
								 ,42,"ActionJCWebQuery.sync","","","",e);
				}

				//2 -> try connect to dataset or create new one
				try
				{
					dbsession.getDataset( settings.dataset );
				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot get dataset:"+settings.dataset+":"+e.getMessage();
					  throw new CommsError( ss
								 ,44,"ActionJCWebQuery.sync","","","",e);
				}
				settings.dbsession = dbsession;

				//GO DO QUERY
				String orderstring="";
				boolean xorder=false;
				int xblocksize = -1;
				boolean xgetlast = true;
				boolean xusealgorithm = false;
				boolean usecdata = true;

				//classname
				String classname = AuditRecord.class.getName();

				if ( dsetting.get__query_classname().length()>0 )
				classname = dsetting.get__query_classname();

				// At least one of the query parameter and the filter query must be non-blank.
				if ( pquery.trim().length() == 0 )
				{
					if ( dsetting.get__filter_exact_query().trim().length() == 0 )
					{
						String ss = "ERROR:launching sync:filter_exact_query empty and query not specified as parameter";
							throw new CommsError( ss
										 ,362,"ActionJCWebQuery.sync","","","",null);
					}
				}

				//the query parameter is added to the exact filter query, replacing the trailing ; of the filter
				query = dsetting.get__filter_exact_query();
				if ( query == null ) query = "";
				if ( pquery.trim().length() > 0 )
				{
				// For example, filter "status = 2;" with query "AND x = 1" gives "status = 2 AND x
				// = 1"; no semicolon is added back.
				int tempi = query.lastIndexOf(";");
				if ( tempi > 0 )
				query = query.substring(0,tempi);
				query += " "+pquery;
				}
				
				Vector dbobjs = null;
				try { 
						// Block size -1, no order and getlast true are fixed here. Only the class,
						// the query and the stamp vary per request.
						dbobjs = settings.dbsession.selectNew(classname,query,xorder,orderstring,xblocksize,xgetlast,xusealgorithm,syncstamp);
					}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:Cannot selectnew:"+query+":"+e.getMessage();
				  throw new CommsError( ss
							 ,54,"ActionJCWebQuery.sync","","","",e);
				}

			
				if ( dbobjs == null || dbobjs.size() == 0 )
				{
								String msg = "No Data Available";
								String oo = toXmlUtf8(xslref,msg,param1,null);
								try {writeUtf8XmlToStream(oo, outstream);
								}
								catch (IOException ee) {  throw new CommsError("cannot write to outputstream:"+ee.getMessage(),55,"ActionJCWebQuery.sync","","","",ee);}
								return;
				}
	
		
				
				//serialize
				try
				{
					// When both flags are set the text form wins, and each non-xml form replaces
					// the content type chosen in initAction.
					if ( stringserialize )
					{
						resp.setContentType("application/text");
						settings.dbsession.stringserialize(dbobjs,outstream);
					}
					else if ( javaserialize )
					{
						resp.setContentType("application/java.serializable");
						settings.dbsession.javaserialize(dbobjs,outstream);
					}
					else
					{
						settings.dbsession.serialize(dbobjs,XMLDUMP_ROOTNAME,usecdata,xslref,outstream);
					}
				}
				catch (IllegalArgumentException e)
				{ String ss = "ERROR:error dumping select result to xml:"+e.getMessage();
		  			throw new CommsError( ss
						 ,56,"ActionJCWebQuery.sync","","","",e);
				}
			}
			else
			{ throw new CommsError("ERROR:cannot sync, no mgmntsession,no user setting,no download setting for alias  or parameter missing:"+prm_missing,60,"ActionJCWebQuery.writeResponse","","","",null);
			}
	}	

	/**
	 * builds the xml answer
	 */
	public static String toXmlUtf8(String xslref, String msg, String param1, String xmlpart)
	{
		// Builds the envelope as one string. For example, xslref "s.xsl", msg "ok", param1 "p" and
		// no xml part give the declaration, the stylesheet instruction, then webquery holding msg
		// "ok" and param1 "p".
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		// The stylesheet instruction text is the same as XSL_START and XSL_END. It is added only
		// for a non-empty xslref, whose value is escaped.
		if ( xslref != null && xslref.length() > 0 )
		{
			sb.append("<?xml-stylesheet type='text/xsl' href='");
			sb.append(escapeXml(xslref));
			sb.append("'?>");
		}
		sb.append("<webquery>");
		sb.append("<msg>");
		sb.append(escapeXml(msg));
		sb.append("</msg>");
		// A null param1 omits the element, while an empty string still produces an empty param1
		// element.
		if ( param1 != null )
		{
				sb.append("<param1>");
				sb.append(escapeXml(param1));
				sb.append("</param1>");
		}
		// The xml part is inserted as raw markup inside a section element; callers must pass
		// well-formed xml.
		if ( xmlpart != null && xmlpart.length() > 0 )
		{
			sb.append("<section>");
			sb.append(xmlpart);
			sb.append("</section>");
		}

		sb.append("</webquery>");
		return sb.toString();
	}

	private static String escapeXml(String text)
	{
		// null becomes an empty string, so a null msg still yields an empty msg element.
		if ( text == null )
		{
			return "";
		}
		// The buffer starts with room for sixteen extra characters, enough for a few entities
		// before it grows.
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for ( int i = 0; i < text.length(); i++ )
		{
			char c = text.charAt(i);
			// For example, "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;"; all other characters
			// pass through unchanged.
			switch ( c )
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

		/**
		 * writes the xml answer utf-8 encoded to the output stream
		 */
		public static void writeUtf8XmlToStream(String xml, OutputStream ostream)
		throws IOException
		{
				// The whole string is encoded at once. The stream is neither flushed nor closed
				// here, which leaves that to the response handling.
				byte[] bb = null;
				// UTF-8 support is required of every Java platform, so the wrapped
				// UnsupportedEncodingException path is not expected to run.
				try { bb = xml.getBytes("utf-8"); }
				catch (UnsupportedEncodingException ee)
				{ throw new IOException("ActionJCWebQuery.writeUtf8XmlToStream: cannot convert encoding:"+ee.getMessage());}
				ostream.write(bb);
		}


		/** writes the given object as xml to the output stream */
		public static void saveSingleObject(Object obj, OutputStream outstream, String rootname, boolean usecdata, boolean indent, String xslref)
		throws IOException
		{
			// Any exception from Java2Xml is turned into an IOException carrying its class name
			// and message, so callers only need to catch IOException.
			try { Java2Xml.saveSingleObject(obj,outstream,rootname,usecdata,indent,xslref); }
			catch (Exception ee)
			{ throw new IOException("ERROR ActionJCWebQuery.saveSingleObject: cannot write single object:"+ee.getClass().getName() + ":"+ee.getMessage());}
		}



		/**
		 * Builds a fixed-layout audit line from the user, the action and the message. The user and
		 * action are each padded with StringTools.padRight to a width argument of 20 and followed
		 * by a space. It is synchronized on this instance, so lines from concurrent calls on one
		 * handler are not interleaved.
		 */
		private synchronized void logToLogFile(String username, String action, String msg)
		{		String line=StringTools.padRight(username," ",20)+" ";

				line =line+StringTools.padRight(action," ",20)+" ";
				line = line+msg;


				// Writes through the per-request logging object using the LOC_WRITERESPONSE
				// location and the MSG_WRITERESPONSE text.
				logging.Log(7, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, line, null);
		}



	public boolean doSpool()
	{
		// Always true for this handler.
		return true;
	}

	public boolean doTrack()
	{
		// Always true for this handler.
		return true;
	}
}
