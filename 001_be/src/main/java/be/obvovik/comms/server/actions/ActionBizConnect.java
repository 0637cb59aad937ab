package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
*
* 
* This Action writes the request to the client according to the xsl file whose name is
* specified in the property or parameter "bcxsl". The xml document transformed is built from the
* request, which you can access via the xpath /bizconnect_cs_plugin/*.
* The action expects a stream persister (an XSLTPluginBase instance) to be available.
* 
* 
 */
public class ActionBizConnect 
	extends XSLTPluginBase 
	implements ActionInterface, LiaisonCallingProgram
{

	public static final String VERSION = "1.0.005 (01/09/2004)";

	
	public static final String MSG_WRITERESPONSE		= "writeResponse";
	public static final int LOC_WRITERESPONSE		= 101;


	private String name					= "ACTIONBC";
	private long lastusedtime			= 0;
	private boolean enabled				= true;

	private ActionInterface lastActionExecuted = null;

	public ActionInterface getLastActionExecuted(){ return this.lastActionExecuted; }

	public void setLogging(Logging l) { logging = l; }
	public Logging getLogging() { return logging; }

	public String getName() { return name; }
	public long getLastUsedTime() { return lastusedtime; }


	public void setName(String s) { name = s; }
	public void setLastUsedTime(long l) { lastusedtime = l; }

	public boolean isEnabled() { return enabled; };
	public void setEnabled(boolean b) { enabled = b; }

	/** 
	* accepts the request only when its "ai" property or parameter
	* equals the name of this action.
	**/

		public boolean isValid( Request req, CommsServer commserver ) throws CommsError  {
			// The "ai" property is checked before the "ai" parameter, and a match in either one
			// accepts the request. The comparison with the action name is case-sensitive.
			if( req.getProperties() != null && req.getProperties().get("ai") != null ) {
				String ss = (String) req.getProperties().get("ai");
				if (ss.equals(name)) return true;
			}
			
			if( req.getParameters() != null && req.getParameters().get("ai") != null ) {
				String ss = (String) req.getParameters().get("ai"); 
				if (ss.equals(name)) return true;
			}
			return false;
		};



	public String getVersion() { return VERSION; }

	/** make a clone of thyself; only the name and the last used time are copied.
	**/
		public ActionInterface cloneIt (int clonelevel) { 
			// The clone starts from a new instance, so it is enabled and shares no logging or last
			// executed action with this one.
			ActionBizConnect sa = new ActionBizConnect(); // prime object
			sa.name = name;
			sa.lastusedtime = lastusedtime;
			return sa; };



	/** sets up the plugin's logging and creates the html response for the request's session
	**/

		public Response initAction( Request req, CommsServer commserver ) throws CommsError  {
			
			// Each initAction replaces the logging with a log named alias, then name, then ".log".
			// For example, alias "cs1" and name "ACTIONBC" give "cs1.ACTIONBC.log".
			logging = Logging.getModifiedLogging(commserver.getLogging(),
			commserver.getCfgBase().get__alias()+ "."+name+".log"); //plugin's own log
			
			Response resp = new Response();
			resp.setContentType("text/html");
			resp.setSession(req.getSession());
			Hashtable props = new Hashtable();
			props.put("jdoe","123");
			resp.setProperties(props);

			return resp;
		}



/** 
* Transforms a DOM built from the request with the configured xsl file
* and writes the result to the response content.
**/
		public void writeResponse (Response resp, CommsServer commserver, Request req) throws CommsError {
		String msg;
		
		// first content pointer, used for logging
		Vector v = req.getContentPointer();
		String streamname	= "";
		if ( v != null && v.size() > 0 ) {
			streamname = (String) v.elementAt(0);
		};
		

		//build the xsl table from the configured xsl dir and store it on the server
		
		Hashtable xsltable = null;
			
		// The table is rebuilt from a fresh directory listing on every call and replaces the
		// previous server user object, so files added to the directory are picked up on the next
		// request.
		xsltable = new Hashtable(5);
							
		//get a list of ALL files in the xsl directory
		String  xsldir = ""+commserver.getPluginCfg().get__cs_xsl(); //get the xsl dir from config, convert to str
							
		// The separator is appended only when the directory is non-empty and has no trailing slash
		// or backslash. For example, "conf/xsl" becomes "conf/xsl/" on Unix.
		if (!xsldir.equals("") && !xsldir.endsWith("/")  &&  !xsldir.endsWith("\\")) { 
			xsldir = xsldir + File.separator; }												
		String[] ffiles = FileTools.getFiles(xsldir,"*.*", false);
											
							
		// An empty or unreadable directory stops the request with error 45 before any xsl name is
		// looked at.
		if ( ffiles == null || ffiles.length == 0) {			
				msg = "ERROR getting xsl filenames:no files found ";
				throw new be.obvovik.comms.CommsError(msg,45,
						 "ActionBizConnect.writeResponse","","","",null);
			  } else { //files found >1
							
						for (int i = 0; i < ffiles.length; i++) {
						// Keys are bare file names and values are full paths, so "bcxsl" must name
						// a listed file exactly, without a directory.
						xsltable.put (ffiles[i] , xsldir+ffiles[i]); // first part is filename second is full path filename
						}
						commserver.setUserObject("ActionBizConnect.xsltable", xsltable );
							}

		String xsl = "";
		boolean dumpdom = false;

		// The three sources are read in order: request properties, then request parameters, then
		// docrouter response parameters. A later source overrides a value found in an earlier one.
		if (req.getProperties()!=null) {
			if( req.getProperties().containsKey("bcxsl"))		{
				xsl = (String) req.getProperties().get("bcxsl");
			};
			
			if( req.getProperties().containsKey("bcdumpdom"))		{
				String uu = ""+req.getProperties().get("bcdumpdom");
				// Boolean.valueOf gives true only for "true" in any letter case. Any other text,
				// including "null" from a null value, leaves dumping off.
				try { dumpdom = Boolean.valueOf(uu).booleanValue();} catch (Exception ee){}
			};

		}

		if (req.getParameters()!=null) {			
			if( req.getParameters().containsKey("bcxsl"))		{
				xsl = (String) req.getParameters().get("bcxsl");
			};
			
			if( req.getParameters().containsKey("bcdumpdom"))		{
				String uu = ""+req.getParameters().get("bcdumpdom");
				try { dumpdom = Boolean.valueOf(uu).booleanValue();} catch (Exception ee){}
			};

		}

		if( req.getDocRouterResponse() != null ) {

			Hashtable responseparams = req.getDocRouterResponse().get__parameters();
			if (responseparams!=null) {
				if( responseparams.containsKey("bcxsl"))  {
					xsl = (String) responseparams.get("bcxsl");
				};
				
				if( responseparams.containsKey("bcdumpdom"))		{
					String uu = ""+responseparams.get("bcdumpdom");
					try { dumpdom = Boolean.valueOf(uu).booleanValue();} catch (Exception ee){}
				};


			}
		}

	  // The server configuration is used only when no request source gave a non-blank name, and a
	  // blank configured name as well ends in error 42.
	  if (xsl.trim().length() == 0) 	  {
	  	//no xsl set in props
		xsl = ""+commserver.getCfgCommServer().get__actionbc_xsl();
		if (xsl.trim().length()==0) {
 						msg = "ERROR missing parameter:'bcxsl'";
 						throw new be.obvovik.comms.CommsError(msg, 42,
 								 "ActionBizConnect.writeResponse", "","","",null);
			}
 	   }
		
		if (!xsltable.containsKey(xsl)) {
						logging.closeAllPluginResources();
						msg = "ERROR getting xsl file: not in table:"+xsl;
						throw new be.obvovik.comms.CommsError(msg, 43,
								 "ActionBizConnect.writeResponse","","","",null);
		}
		
 		// From here on, xsl holds the full path, which is what later error and log messages show.
 		xsl = (String) xsltable.get(xsl);
 		//use stylesheet to persist doc.
 		DomEngine domengine = new DomEngine();
 	   	
		Document doc = null;
		Properties stylesheetparams = null;
		File dumpFile = null;
		FileOutputStream dumpOut = null;


		try {

			doc = createDocument(req);

			if (dumpdom) {

				// Each dump goes to a new temporary file named bc_dom*.xml in the system temp
				// directory.
				dumpFile = File.createTempFile("bc_dom",".xml");
				dumpOut = new FileOutputStream(dumpFile);
				DomEngine.dumpDom(doc,dumpOut,null,null,1);
				dumpOut.close();
			}

		}catch (Exception e) {

		   msg = "ERROR creating DOC "+e.getClass().getName()+":"+e.getMessage();

		   if (dumpOut!=null) {
                 try {
                     dumpOut.close();
                 } catch (Exception err) {}
             }
						logging.closeAllPluginResources();
			throw new be.obvovik.comms.CommsError(msg, 75,
											 "ActionBizConnect.writeResponse","","","",e);
		}


		// ------------------------- READ AND APPLY XSL --------------------

		FileInputStream xslfilestream=null;
		OutputStream fout=null;

		try{
			xslfilestream = new FileInputStream(xsl);
						
			// The transform writes to a memory buffer, so a failed transform puts nothing into the
			// response content.
			fout = (OutputStream) new ByteArrayOutputStream();
						
						// This object is passed as the liaison calling program, so stylesheet
						// callbacks reach getKeyword, setKeyword and runFunction below.
						domengine.applyXsl2Dom (doc, xslfilestream, fout,
						null, this, stylesheetparams,null,null,logging,null,null,null);
						xslfilestream.close();
			 } catch(Exception e){
			    try {
			    	xslfilestream.close();
					} catch(Exception eee){}
						msg = "ERROR applyxing xsl:"+xsl+":"+e.getClass().getName()+":"+e.getMessage();
						logging.closeAllPluginResources(); 
					throw new be.obvovik.comms.CommsError(msg,85,
										 "ActionBizConnect.writeResponse", "","","",e);
			 }
			 

	   // The persister check comes after the output is written, so the transformed content is
	   // already in the response when error 785 is thrown.
	   Object otherinstance  = getOtherInstance();
		//write the transformed output to the response
	   try { 
			// A failure to write the content is only printed, and processing continues.
			resp.getContent().write(((ByteArrayOutputStream)fout).toByteArray());
		} catch (Exception e)
		{e.printStackTrace();
		}

		//raise error if no instance
		boolean waserr = false;
		if (otherinstance ==null) waserr = true;
		else if (! ( otherinstance instanceof XSLTPluginBase )) waserr = true;
		if (waserr) { 
			logging.closeAllPluginResources();
			msg = "ERROR ActionBizConnect:no stream persister found";
			throw new be.obvovik.comms.CommsError(msg, 785,
								 "ActionBizConnect.writeResponse", "","","",null);
			
		} 
		
			logging.Log(7, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE,
								MSG_WRITERESPONSE,
								"ACTIONBC executed for xsl:"+ xsl+ ":"+ streamname +
								":" + " for user :"+req.getSession().getUserCredentials(),null);
			logging.closeAllPluginResources();

		return;

	}//end of writeresponse


		/**
		* builds a DOM document of the request: spool files, properties,
		* parameters and the metadata of each content part
		*/
		private Document createDocument(Request req) throws Exception {

			// The root name fixes the xpath prefix /bizconnect_cs_plugin that stylesheets rely on.
			Document doc = DomEngine.createNewDocument("bizconnect_cs_plugin");
			Element root = doc.getDocumentElement();
			Element el = null;
			Element el2 = null;
			Vector v = req.getContentPointer();
			
			//add files has element
			
			if ( v != null ) { 
				for (int i=0;i<v.size();i++) {
					
					//the xpath of send in files is: /bizconnect_cs_plugin/spoolfile
					el = doc.createElement("spoolfile");
					root.appendChild(el);
					// One spoolfile element is added per content pointer, in vector order.
					el.appendChild(doc.createTextNode((String)v.elementAt(i)));
						
				}
			};
			
			Hashtable h = null;
			
			h = req.getProperties();
			
			String key = "", value = "";
			
			// The props, params and partparams elements are always added, even when their source
			// is null or empty.
			el = doc.createElement("props");
			root.appendChild(el);
			
			if (h != null) {
				
				// Keys become element names in Hashtable enumeration order. A key that is not a
				// valid XML name makes createElement throw, and that entry is silently left out.
				Enumeration en = h.keys();
				while (en.hasMoreElements()){
						key = ""+ en.nextElement() ;
						value = "" + h.get(key);
					try {
							
						el2 = doc.createElement(key);	
											
						el.appendChild(el2);
						el2.appendChild(doc.createTextNode(value));
						
					} catch (Exception e) {}
				}
			}
			
			el = doc.createElement("params");
			root.appendChild(el);
			
			// add hashed params
			h = req.getParameters();
			if (h != null) { 
				Enumeration en = h.keys();
				while (en.hasMoreElements()){
						key = ""+ en.nextElement() ;
						value = "" + h.get(key);
						try {
							
							el2 = doc.createElement(key);							
							el.appendChild(el2);
							el2.appendChild(doc.createTextNode(value));
							
						} catch (Exception e) {}
				}
			}

			//xpath = /bizconnect_cs_plugin/partparams/part
			
			el = doc.createElement("partparams");
			root.appendChild(el);
			
			// add part params
			
			Vector vv = req.getContentMetadata();

			Hashtable ht = null;

			if (vv != null) {
				for (int i = 0; i < vv.size();i++) {
					// Every metadata entry must be a Hashtable, and each one becomes its own part
					// element.
					ht = (Hashtable)vv.elementAt(i);
					Element el3 = doc.createElement("part");
					el.appendChild(el3);

					Enumeration en = ht.keys(); //hashtable
					while (en.hasMoreElements()){
						key = ""+ en.nextElement() ;
						value = "" + ht.get(key);
						try {
							
							el2 = doc.createElement(key);							
							el3.appendChild(el2);
							el2.appendChild(doc.createTextNode(value));
							
						} catch (Exception e) {}
					}
				}
			}


			return doc;
		}

		public Hashtable getConversionTable(String convtablename) throws LiaisonException {
			// No conversion tables are supplied, and every name gets a new empty table.
			return new Hashtable(5);
		}

		/**
		 * No keywords are supplied, and every lookup returns null.
		 */
		public Object getKeyword(String varname) throws LiaisonException  {
			String s;
			s = null;
			return s;
		}

		public void setKeyword(String key, String value) throws LiaisonException {
		}


		/**
		 * Every function call returns null, whatever the name.
		 */
		public Object runFunction(String funcname, Hashtable params) throws LiaisonException {

			if (funcname.equals("insertaudit")) {
			}

			return null;


		}

	public ExpressionParser getExpressionParser() throws LiaisonException {
		return null;
	}

	public boolean doSpool() {return true;}
	public boolean doTrack() {return true;}

} //end of class
