/*
 * Exposes FTP operations to XSLT stylesheets as Xalan extension handlers; methods taking an
 * XSLProcessorContext read their settings from the extension element's attributes, while list and
 * pwd take plain arguments. connect turns attributes into a ConnectionPrms, opens a Connection
 * through ConnectorFTP and stores it in the connection field, the state that all the operations
 * share; disconnect clears it, and finalize disconnects it if it is still set. Each operation
 * first checks that field, copies its inputs into a parameter object (ListPrms, GetPrms, PutPrms,
 * RemovePrms, LocationPrms, SitePrms, or a CmdPrms naming a command) and delegates to the
 * Connection. Results come back as strings or DOM Documents. Failures are logged, returned as
 * error text or an error DOM, and passed to setException when the matching cfg.plugincfg flag is
 * set, so connect has to run before the other calls.
 */
package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.LocationPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.SiteSettings;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;
import be.obvovik.comms.client.ftp.driver.JFTPDriverCommandListener;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.ExtensionException;

import java.io.FileOutputStream;
import java.util.Hashtable;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.w3c.dom.Document;

/**
 * Plugin instance holding one FTP session; logging, cfg, tracksession, setEnvironment,
 * convertAtts, getErrorDom and setException are not declared here and come from XSLTPluginBase.
 */
public class XSLTPluginFTP extends XSLTPluginBase {
	
	/**
	 * Public version label of the plugin; nothing in this class reads it.
	 */
	public static final String VERSION = "1.0.007 (15/04/2004)";
	
	/**
	 * Parameters of the last connect call, rebuilt from scratch on every connect; transient, so
	 * Java serialization skips it.
	 */
	private transient ConnectionPrms connectionparams = null;
	/**
	 * The open FTP connection, or null when not connected; every operation below tests it first,
	 * connect sets it, and a successful disconnect or finalize resets it to null. Transient, so a
	 * deserialized plugin starts disconnected.
	 */
	private transient Connection connection = null;
	
	/**
	* constructor
	*/
	public XSLTPluginFTP() {
		
		// Logs each instantiation, with toString() in the message so that separate plugin
		// instances can be told apart in the log.
		logging.Log(
			6,
			0,
			"CC_FTP",
			0,
			0,
			120,
			"initiate cc ftp plugin",
			"instantiating XSLTPluginFtp:" + this.toString(),
			null); 
	}
	
	/**
	 * @return 	TrackSession
	 */
	public TrackSession getTrackSession() {
		
		// Returns the inherited tracksession, which connect replaces with the connector's session
		// after a successful connection.
		return this.tracksession;
	}
	
	/**
	 * Opens the connection from the element attributes host, port, dirlistingparser, localport,
	 * remoteverification, user, pwd and secure. It returns an empty string on success, or the
	 * error text when the connector fails, so a stylesheet can test the output. Defaults apply to
	 * absent attributes: port 21, localport "-1", remoteverification "false", everything else
	 * empty.
	 */
	public String connect(XSLProcessorContext context, ElemExtensionCall extElem)
		   throws ExtensionException {
		
		   String returnvalue = "";
		   // Binds the plugin to the current transformation context before anything else runs;
		   // every handler that receives a context does this first.
		   setEnvironment(context);
		   
		   logging.Log(6,
					   1,
					   "CC_FTP",
					   0,
					   0,
					   121,
					   "connect to ftp server",
					   "Connecting to ftp server",
					   null);
			
			// Attribute name to value table for this element; values are read back with
			// toString(), so each setting below is handled as text.
			Hashtable h = convertAtts(extElem, context);
			String ftpserver = "" ;
			int ftpport = 21 ;
			String listparser = "" ;
			String localport = "-1";
			String remoteverification = "false";
			String username = "";
			String password = "";
			String security = "";
			
			// One key variable is reused for every lookup; a setting is overwritten only when its
			// attribute is present, so absent attributes keep the defaults declared above.
			String key = "host";
			
			if (h.containsKey(key)) {
				ftpserver = (h.get(key)).toString();
			}
			key = "port";
			if (h.containsKey(key)) {
				// Integer.parseInt throws NumberFormatException for non-numeric text; nothing in
				// this method catches it, so port="21a" ends the call with that exception, while
				// port="2121" yields 2121.
				ftpport = Integer.parseInt((h.get(key)).toString());  
			}
			key = "dirlistingparser";
			if (h.containsKey(key)) {
				listparser = (h.get(key)).toString();
			}
			key = "localport";
			if (h.containsKey(key)) {
				localport = (h.get(key)).toString();
			}
			key = "remoteverification";
			if (h.containsKey(key)) {
				remoteverification = (h.get(key)).toString();
			}
			key = "user";
			if (h.containsKey(key)) {
				username = (h.get(key)).toString();
			}
			key = "pwd";
			if (h.containsKey(key)) {
				password = (h.get(key)).toString();
			}
			key = "secure";
			if (h.containsKey(key)) {
				security = (h.get(key)).toString();
			}
			
			// An empty host is logged and reported through setException, but the method does not
			// return here, so the connection attempt below still runs with an empty host name
			// unless setException itself throws.
			if ( ftpserver == null || ftpserver.length () == 0) {
				String wx = "plugin ftp: missing host parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							121,
							"connect to ftp server",
							wx,
							null);
				this.setException(wx);
			}
			
			
			// A fresh ConnectionPrms replaces the previous one, so nothing from an earlier connect
			// carries over.
			this.connectionparams = new ConnectionPrms();
			this.connectionparams.set__hostname(ftpserver);
			this.connectionparams.set__port(ftpport);
			this.connectionparams.set__username(username);
			this.connectionparams.set__password(password);
			this.connectionparams.set__dirlistingparser(listparser);
			
			// Settings with no dedicated setter travel as string properties; for example, with no
			// localport attribute the table holds localport="-1", remoteverification="false" and
			// secure="".
			Hashtable h_props = new Hashtable();
			h_props.put("localport", localport);
			h_props.put("remoteverification",remoteverification); 
			h_props.put("secure",security); 
			this.connectionparams.set__props(h_props);
			
			// The connector shares the plugin's logger, so its messages land in the same log
			// stream.
			ConnectorFTP connector = new ConnectorFTP(logging);
			try {
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							121,
							"connect to ftp server",
							"Connecting TO:" + ftpserver + ":" + this.connectionparams.get__port() ,
							null);
				// Assigned only if connect returns normally; when it throws CommsException the
				// field keeps whatever value it had before this call.
				connection = connector.connect(this.connectionparams);
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							121,
							"connect to ftp server",
							"connect OK",
							null);  
				// Taken from the connector only after a successful connect, so a failed attempt
				// leaves the previous tracksession in place.
				tracksession = connector.getTrackSession();
			} catch (CommsException e) {
				// Error text is "ERROR 100:Cannot connect to host:" followed by the host, a colon
				// and the exception message, for example host h and message m give "ERROR
				// 100:Cannot connect to host:h:m".
				String wx = new StringBuffer()
					.append("ERROR 100:Cannot connect to host:")
					.append(ftpserver)
					.append(":")
					.append(e.getMessage())
					.toString();
				 
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							116,
							121,
							"connect to ftp server",
							wx,
							null);
				// setException runs only when the connectexception flag is on; the error text is
				// returned either way, so the stylesheet sees the failure in both cases.
				if(cfg.plugincfg.connectexception)this.setException(wx);
				return wx;
			}
			
			// The listener and stream persister come from the instance returned by
			// getOtherInstance, and the new tracksession is handed back to it, so both instances
			// work on the same session data.
			XSLTPluginBase oi = (XSLTPluginBase)getOtherInstance();
			this.connection.setListener(oi.getListener());
			try {
				// Any exception from the persister lookup or assignment is swallowed, so connect
				// still succeeds and the connection simply runs without a persister.
				this.connection.setPersister(oi.getStreamPersister());
			} catch (Exception e) {
				
			}
			oi.setTrackSession(tracksession);
			
			logging.Log(6,
						2,
						"CC_FTP",
						0,
						0,
						121,
						"connect to ftp server",
						"end connecting to ftp server",
						null); 
			
			// Empty string means connected.
			return returnvalue;
		}
	
	
	/**
	 * Closes the connection and returns an empty string, or the error text when there is no
	 * connection or the disconnect fails.
	 */
	public String disconnect(XSLProcessorContext context, ElemExtensionCall extElem)
		   throws ExtensionException {
		
		   setEnvironment(context);			   
		   logging.Log(6,
					   1,
					   "CC_FTP",
					   0,
					   0,
					   122,
					   "disconnect from ftp server",
					   "Disconnecting from ftp server",
					   null);
		   
		   String returnvalue = "";
			// Calling disconnect without a prior successful connect takes this branch; the
			// notconnectedexception flag decides whether setException is also called.
			if (this.connection == null) {					   
				String wx = "ERROR 107:Cannot disconnect NOT CONNECTED:";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							117,
							122,
							"disconnect from ftp server",
							wx,
							null);
				if(cfg.plugincfg.notconnectedexception)this.setException(wx);
				return wx;
			}
			
			try {
				this.connection.disconnect();
				// Cleared only after disconnect succeeds; after a CommsException the field stays
				// set, so a later disconnect or finalize can try again.
				this.connection = null;
				
			} catch (CommsException e) {
				// The message is "ERROR 108:Disconnect error:" followed by the exception message.
				String wx = new StringBuffer()
					.append("ERROR 108:Disconnect error:")
					.append(e.getMessage())
					.toString();
					
					logging.Log(3,
								0,
								"CC_FTP",
								101,
								117,
								122,
								"disconnect from ftp server",
								wx,
								null); 
					// The disconnectexception flag controls whether the error is also raised
					// through setException.
					if(cfg.plugincfg.disconnectexception)this.setException(wx);
					return wx;
			}
			 
			logging.Log(6,
				2,
				"CC_FTP",
				0,
				0,
				122,
				"disconnect from ftp server",
				"Disconnecting from ftp END",
				null); 
			
			return "";
		
		}
		
		
		/**
		 * Lists with the mask "*" in the current remote location.
		 */
		public Document list() throws ExtensionException {
			
			return list("*");
		}
		
		
		/**
		 * Lists the given mask in the current remote location.
		 */
		public Document list(String mask) throws ExtensionException {
			
			return list(mask, "");
		}
		
		
		/**
		 * Lists without the extra-directory option and without a dump file.
		 */
		public Document list(String mask, String location) throws ExtensionException {
			
			return list(mask, location, "false", "");
			 
		}
		
		
		/**
		 * Full listing call: builds ListPrms from mask and location, runs listItems, converts the
		 * ItemList into a DOM Document and, when dumpfilename is given, also writes that DOM to a
		 * file. It does not call setEnvironment, so it relies on the environment set by an earlier
		 * handler call.
		 */
		public Document list(String mask, String location, String addextradir, String dumpfilename) throws ExtensionException {
			
			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						126,
						"list files",
						"listing data to ftp server",
						null);

			// Without a connection the caller gets an error DOM with code 101 instead of a
			// listing.
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot list , NOT CONNECTED:";
				logging.Log(3,
							0,
							"CC_FTP",
							101, 
							118,
							126,
							"list files",
							wx, 
							null);
					if(cfg.plugincfg.notconnectedexception)this.setException(wx);
					return getErrorDom(101, wx, "XSLTPluginFtp", "list");
			}

			// addextradir is passed on as text under its own key; the list overloads above pass
			// "false".
			Hashtable h_extra_list = new Hashtable();
			h_extra_list.put("addextradir" ,addextradir);
			
			ListPrms prms = new ListPrms();
			prms.set__remotelocation(location);
			prms.set__remotemask(mask);
			prms.set__params(h_extra_list);
			
			ItemList il = null;
			
			try {
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							126,
							"list files",
							"listing data on ftp",
							null);
				// Delegates the listing to the connection; a CommsException leads to an error DOM
				// with code 102.
				il = this.connection.listItems(prms);
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							126,
							"list files",
							"listing data on ftp OK",
							null);
			} catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot list:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							122,
							126,
							"list files",
							wx,
							null);
					
				if(cfg.plugincfg.listexception)this.setException(wx);
				// The listexception flag decides whether setException is called; the error DOM is
				// returned regardless.
				return getErrorDom(102, wx, "XSLTPluginFtp", "list");
			}
				// A null result, a null item collection or zero items are all treated alike: a
				// warning is logged and an empty ItemList bound to tracksession is used, so the
				// converter below always receives a list object and the caller gets a document
				// with no items.
				if (il == null || il.get__items() == null || il.get__items().size() == 0) {
					String wx = "WARNING: Empty listing";
					logging.Log(4,
								0,
								"CC_FTP",
								101,
								122,
								126,
								"list files",
								wx,
								null);		
						il = new ItemList(tracksession, 0);
				}
			Document doc = null;
			String dirlistingparser = "" ;
			
			// The parser name comes from the live connection's settings; if any step of that chain
			// throws, the method returns null because doc is still unassigned.
			try {
			dirlistingparser = connection.getSettings().get__connprms().get__dirlistingparser();
			} catch (Exception e)
			{
			return doc;	
			}
			 
			// Only the exact, case-sensitive value "TRADANET" selects the alternate converter;
			// null or any other value uses the default convertItemListToDocument.
			if (dirlistingparser != null && dirlistingparser.equals("TRADANET")) {
				doc = Tools.convertItemListToDocumentTradanet(il);
			} else {
				doc = Tools.convertItemListToDocument(il);
			}			

		 // A dump is written only when the name has more than one character, so an empty or
		 // one-letter name skips it.
		 if (dumpfilename != null && dumpfilename.length() > 1) {
			FileOutputStream ffout = null;
			
			try {
				// Any failure while creating the file or dumping the DOM is swallowed after
				// closing the stream, so the listing document is returned even if the dump fails.
				ffout = new FileOutputStream(dumpfilename);
				DomEngine.dumpDom(doc, ffout, null, null,1);
				ffout.close();
			} catch (Exception ee){
				if (ffout != null) {
					try {ffout.close();} catch (Exception errl){}
				}
				
			}
		 }
			
			// Logs the end of the operation, then returns the converted document to the
			// stylesheet.
			logging.Log(6,
						2,
						"CC_FTP",
						0,
						0,
						126,
						"list files",
						"listing data on ftp server END",
						null);
			
			return doc;
		}


		/**
		 * Downloads the items matching the remotemask attribute from remotelocation and returns
		 * them as a DOM Document, or an error DOM with code 101 or 102.
		 */
		public Document get(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			
			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						123,
						"get a file",
						"getting data from ftp server",
						null);
			
			// Attributes are read before the connection check, so convertAtts runs even when the
			// call is rejected below.
			Hashtable h = convertAtts(extElem, context);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot get items NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101, 
						118,
						123,
						"get a file",
						wx, 
						null);
				if(cfg.plugincfg.notconnectedexception)this.setException(wx);
				return getErrorDom(101, wx, "XSLTPluginFtp", "get");
			}
			
			String remotemask = "" ;
			String remotelocation = "";
			String persist = "";
			String locallocation = "" ;
			
			String key = "remotemask";
			if (h.containsKey(key)) {
				remotemask = (h.get(key)).toString();
			}
			key = "remotelocation";
			if (h.containsKey(key)) {
				remotelocation = (h.get(key)).toString();
			}
				   
			// Mask and location are always set, empty when their attributes are absent.
			GetPrms params =  new GetPrms();
			params.set__remotelocation(remotelocation);
			params.set__remotemask(remotemask);
			
			key = "locallocation";
			if (h.containsKey(key)) {
				locallocation = (h.get(key)).toString();
				// A fresh GetPrms may return null here, so a new table is created; locallocation
				// and persist are added only when their attributes are present.
				Hashtable h_extra = params.get__params();
				if (h_extra == null) h_extra = new Hashtable();
				h_extra.put(key,locallocation);
				params.set__params(h_extra);
			}
			key = "persist";
			if (h.containsKey(key)) {
				persist = (h.get(key)).toString();
				Hashtable h_extra = params.get__params();
				if (h_extra == null) h_extra = new Hashtable();
				h_extra.put(key,persist);
				params.set__params(h_extra);
			}
			
			// A missing mask is logged and passed to setException, but getItems still runs with an
			// empty mask unless setException throws.
			if (remotemask.length() == 0) {
				String wx = "plugin ftp: missing remotemask parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							123,
							"get a file",
							wx,
							null);
				this.setException(wx);
			}
			 
			ItemList il = null;
			
			try {
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							123,
							"get a file",
							"ftp get mask=" + remotemask,
							null);
				// The empty-result check sits inside the try so that a normal empty answer becomes
				// a warning and an empty ItemList rather than an error.
				il = this.connection.getItems(params);
				if (il == null || il.get__items() == null || il.get__items().size() == 0) {
					String wx = "WARNING: Cannot get: empty listing";
					logging.Log(4,
								0,
								"CC_FTP",
								101,
								119,
								123,
								"get a file",
								wx,
								null);		
						il = new ItemList(tracksession, 0);
				} else {
					logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						123,
						"get a file",
						"getting data from ftp server OK",
						null);
				}
			} catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot get:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							119,
							123,
							"get a file",
							wx,
							null);
					// The getexception flag controls setException; the error DOM with code 102 is
					// returned in both cases.
					if(cfg.plugincfg.getexception)this.setException(wx);
					return getErrorDom(102, wx, "XSLTPluginFtp", "get");
			}
			 
			// Unlike list and put, the default converter is always used here, whatever
			// dirlistingparser is configured.
			Document doc =Tools.convertItemListToDocument(il);
			
			logging.Log(6,
						2,
						"CC_FTP",
						0,
						0,
						123,
						"get a file",
						"getting data from ftp server END",
						null);
			return doc;
		}
		
		
		/**
		 * Uploads local files and returns the resulting item list as a DOM Document, choosing the
		 * converter from the connection's dirlistingparser like list does.
		 */
		public Document put(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			
			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						124,
						"put a file",
						"putting data on ftp server",
						null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot put items NOT CONNECTED:";
				logging.Log(3,
						0, 
						"CC_FTP",
						101, 
						118,
						124,
						"put a file",
						wx, 
						null);
				if(cfg.plugincfg.notconnectedexception)this.setException(wx);
				return getErrorDom(101, wx, "XSLTPluginFtp", "put");
			}
			
			// Defaults: local location ".", empty masks and remote location, overwrite "true",
			// listafterput "true" and sendnooptimeout "0"; none of these attributes is required.
			String locallocation = "." ;
			String localmask = "";
			String remotelocation = "";
			String remotemask = "";
			String overwrite = "true";
			String listafterput = "true";
			String sendnooptimeout = "0";
			
			String key = "locallocation";
			if (h.containsKey(key)) {
				locallocation = (h.get(key)).toString();
			}
			key = "localmask";
			if (h.containsKey(key)) {
				localmask = (h.get(key)).toString();
			}
			key = "remotelocation";
			if (h.containsKey(key)) {
				remotelocation = (h.get(key)).toString();
			}
			key = "remotemask";
			if (h.containsKey(key)) {
				remotemask = (h.get(key)).toString();
			}
			key = "overwrite";
			if (h.containsKey(key)) {
				overwrite = (h.get(key)).toString();
			}
			key = "listafterput";
			if (h.containsKey(key)) {
				listafterput = (h.get(key)).toString();
			}
			
			key = "sendnooptimeout";
			if (h.containsKey(key)) {
				sendnooptimeout = (h.get(key)).toString();
			}		
			
			// These three settings always travel as text in the extra table, with their defaults
			// when the attributes are absent.
			Hashtable h_extra = new Hashtable();
			h_extra.put("overwrite",overwrite);
			h_extra.put("listafterput" ,listafterput);
			h_extra.put("sendnooptimeout" ,sendnooptimeout);
			
			PutPrms params = new PutPrms();
			params.set__locallocation(locallocation);
			params.set__localmask(localmask);
			params.set__remotelocation(remotelocation);
			params.set__remotemask(remotemask);
			params.set__params(h_extra);
			ItemList il = null;
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						124,
						"put a file",
						"putting data on ftp server...:" + remotelocation,
						null);
				// Delegates the upload; whatever ItemList it returns is converted below.
				il = this.connection.putItems(params);
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						124,
						"put a file",
						"putting data on ftp server OK",
						null);
			} catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot put:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							124,
							"put a file",
							wx,
							null);
					// The putexception flag decides whether setException runs; the error DOM with
					// code 102 is returned either way.
					if(cfg.plugincfg.putexception)this.setException(wx);
					return getErrorDom(102, wx, "XSLTPluginFtp", "put");
			}
				
				Document doc = null ;
				String dirlistingparser = "" ;
				
				// As in list, any failure while reading the parser name makes the method return
				// null.
				try {
				dirlistingparser = connection.getSettings().get__connprms().get__dirlistingparser();
				} catch (Exception e)
				{
				return doc;	
				}
				
				// "TRADANET" (exact match) selects the alternate document layout; anything else
				// uses the default.
				if (dirlistingparser != null && dirlistingparser.equals("TRADANET")) {
					
					doc = Tools.convertItemListToDocumentTradanet(il);
				} else {				 
					doc = Tools.convertItemListToDocument(il);
						 
				}
				return doc;
		}
		
		
		/**
		 * Removes the remote items matching remotemask in remotelocation; returns an empty string
		 * on success or the error text otherwise.
		 */
		public String delete(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			
			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						125,
						"delete file",
						"deleting data from ftp server",
						null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot delete items NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						125,
						"delete file",
						wx, 
						null);
				// With no connection only the log and the optional setException happen before the
				// error text is returned.
				if(cfg.plugincfg.notconnectedexception)this.setException(wx);
				return wx;
			}
			
			String remotemask = "" ;
			String remotelocation = "";
			
			String key = "remotemask";
			if (h.containsKey(key)) {
				remotemask = (h.get(key)).toString();
			}
			key = "remotelocation";
			if (h.containsKey(key)) {
				remotelocation = (h.get(key)).toString();
			}
			 
			RemovePrms params =  new RemovePrms();
			params.set__remotelocation(remotelocation);
			params.set__remotemask(remotemask);
			
			// An empty mask is logged and reported, yet removeItems below still runs with it
			// unless setException throws.
			if (remotemask.length() == 0) {
				String wx = "plugin ftp delete: missing remotemask parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							125,
							"delete file",
							wx,
							null);
				this.setException(wx);
			}

			try {
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							125,
							"delete file",
							"deleting data from ftp server",
							null);
				// The return value of removeItems is not used; success is signalled only by the
				// absence of a CommsException.
				this.connection.removeItems(params);
					logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							125,
							"delete file",
							"deleting data from ftp server OK",
							null);
			} catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot delete:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							125,
							"delete file",
							wx,
							null);
				// Deletion failures are governed by the delexception flag.
				if(cfg.plugincfg.delexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						125,
						"delete file",
						"deleting data from ftp server END",
						null);
			return "";
		}
		
		
		/**
		 * Logs in again as a different user on the open connection and returns the driver's result
		 * code as a decimal string, or the error text.
		 */
		public String user(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					140,
					"change user",
					"setting ftp user",
					null);
			// Initialised here and assigned again before each lookup.
			String key = "";

			if (this.connection == null) {
				String wx = "ERROR 101:Cannot set ftp user - NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						140,
						"change user",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)this.setException(wx);
				return wx;
			}
			
			String username = "";
			String password = "";
			String secure = "";
			
			key = "user";
			if (h.containsKey(key)) {
				username = (h.get(key)).toString();
			}
			
			key = "pwd";
			if (h.containsKey(key)) {
				password = (h.get(key)).toString();
			}

			key = "secure";
			if (h.containsKey(key)) {
				secure = (h.get(key)).toString();
			}

			// A missing user is logged and reported, but the login attempt below still runs unless
			// setException throws.
			if ( username.length() == 0) {
				String wx = "plugin ftp user: missing user parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							140,
							"change user",
							wx,
							null);
				this.setException(wx);
			}
				

			// Only user name, password and the secure property are filled in; host and port are
			// not set on these parameters.
			ConnectionPrms params = new ConnectionPrms();
			params.set__username(username);  
			params.set__password(password);
			Hashtable h_extra = new Hashtable();
			h_extra.put("secure", secure);
			params.set__props(h_extra);
			int connect = 0;
			String returnvalue = "";
			
			try {
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							140,
							"change user",
							"setting ftp user",
							null);						
				// The cast requires the connection to be a ConnectionFTP; any other Connection
				// type would throw ClassCastException, which is not caught here.
				connect = ((ConnectionFTP)this.connection).user(params);
				// A code other than USER_LOGGED_ON is only logged as a failure; the code is still
				// returned to the caller below.
				if (connect == JFTPDriverClient.USER_LOGGED_ON) {
						logging.Log(6,
									0,
									"CC_FTP",
									0,
									0,
									140,
									"change user",
									"setting ftp user OK",
									null);
				} else {
					logging.Log(3,
							0,
							"CC_FTP",
							101,
							140,
							140,
							"change user",
							"setting ftp user failed!",
							null);
				}
				
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set ftp user:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							140,
							140,
							"change user",
							wx,
							null);
					// Login errors reuse the connectexception flag rather than a dedicated one.
					if(cfg.plugincfg.connectexception)this.setException(wx);
					return wx;
			}
			logging.Log(6,
						2,
						"CC_FTP",
						0,
						0,
						140,
						"change user",
						"setting ftp user END",
						null);
			// The int code is turned into text by string concatenation, for example 230 becomes
			// "230".
			return "" + connect ;
		}
		
		
		/**
		 * Changes the remote directory to the remotelocation attribute and returns the
		 * connection's return code as text, or the error text.
		 */
		public String cd(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			
			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						127,
						"change dir",
						"changing dir on ftp server",
						null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot cd items NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						127,
						"change dir",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
					this.setException(wx);
				return wx;
			}
			
			String remotelocation = "" ;
			int returncode = 0;
			String key = "remotelocation";
			if (h.containsKey(key)) {
				remotelocation = (h.get(key)).toString();
			}
			LocationPrms params =  new LocationPrms();
			params.set__remotelocation(remotelocation);

			// An empty location is logged and reported, but changeLocation is still called unless
			// setException throws.
			if (remotelocation.length() == 0) {
				String wx = "plugin ftp cd: missing remotelocation parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							127,
							"change dir",
							wx,
							null);
				this.setException(wx);
			}
			 
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						127,
						"change dir",
						"changing dir on ftp server",
						null);
				returncode = this.connection.changeLocation(params);
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							127,
							"change dir",
							"changing dir on ftp server OK",
							null);
			} catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot cd:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123, 
							127,
							"change dir",
							wx,
							null);
				// cd failures are governed by the cmdexception flag.
				if(cfg.plugincfg.cmdexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						127,
						"change dir",
						"changing dir on ftp server END",
						null);
		   
			// The code from changeLocation is returned as a decimal string; it stays 0 only if
			// that call returned 0.
			return "" + returncode;
		} 
		

		/**
		 * Sends the command name "PWD" through the generic cmd channel and returns the result
		 * text, normally the current remote directory; it takes no context and does not call
		 * setEnvironment.
		 */
		public String pwd() throws ExtensionException {

			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						128,
						"launch pwd command",
						"launching pwd command on ftp server",
						null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot pwd items NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						128,
						"launch pwd command",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
					this.setException(wx);
				return wx;
			}
			// CmdPrms carries only the command name here; PWD needs no parameters.
			CmdPrms params =  new CmdPrms();
			
			params.set__command("PWD");
			String remotelocation = "" ;
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						128,
						"launch pwd command",
						"launching pwd on ftp server",
						null);
				CmdSettings result = this.connection.cmd(params);
				remotelocation = result.get__resulttext();
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						128,
						"launch pwd command",
						"launching pwd on ftp server OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot pwd:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123, 
							128,
							"launch pwd command",
							wx,
							null);
				// pwd failures use the getexception flag.
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			 
			logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						128,
						"launch pwd command",
						"launching pwd command on ftp server END",
						null);
		  return remotelocation;
		}


		/**
		 * Creates a remote directory named by the remotelocation attribute and returns the
		 * command's result text, or the error text.
		 */
		public String mkdir(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						129,
						"create dir",
						"creating dir on ftp server",
						null);
			
			Hashtable h = convertAtts(extElem, context);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot create dir NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						129,
						"create dir",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
					this.setException(wx);
				return wx;	
			} 
			
			String remotelocation = "" ;
			
			String key = "remotelocation";
			if (h.containsKey(key)) {
				remotelocation = (h.get(key)).toString();
			}

			// An empty location is logged and reported, but the command is still sent unless
			// setException throws.
			if (remotelocation.length() == 0) {
				String wx = "plugin ftp mkdir: missing remotelocation parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							129,
							"create dir",
							wx,
							null);
				this.setException(wx);	
			} 
						
			CmdPrms params =  new CmdPrms();
			
			params.set__command("MKDIR");
			// The whole attribute table is handed over, so the command side reads remotelocation
			// and any other attribute from it directly.
			params.set__params(h);
			try {
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							129,
							"create dir",
							"creating dir on ftp server",
							null);
				CmdSettings result = this.connection.cmd(params);
				// The local variable is reused to hold the command's result text, which becomes
				// the return value.
				remotelocation = result.get__resulttext(); 
				logging.Log(6,
							0,
							"CC_FTP",
							0,
							0,
							129,
							"create dir",
							"creating dir on ftp server OK",
							null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot mkdir:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							129,
							"create dir",
							wx,
							null);
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
						2,
						"CC_FTP",
						0,
						0,
						129,
						"create dir",
						"creating dir on ftp server END",
						null);
			
			return remotelocation;
		}


		/**
		 * Removes the remote directory named by remotelocation and returns the command's result
		 * text, or the error text.
		 */
		public String rmdir(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			logging.Log(6,
						1,
						"CC_FTP",
						0,
						0,
						130,
						"remove dir",
						"removing dir on ftp server",
						null);

			Hashtable h = convertAtts(extElem, context);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot rmdir NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						130,
						"remove dir",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
					this.setException(wx);
				return wx;
			}
			
			String remotelocation = "" ;
			
			String key = "remotelocation";
			if (h.containsKey(key)) {
				remotelocation = (h.get(key)).toString();
			}

			if (remotelocation.length() == 0) {
				String wx = "plugin ftp rmdir: missing remotelocation parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							130,
							"remove dir",
							wx,
							null);
				this.setException(wx);	
			} 
			
			CmdPrms params =  new CmdPrms();
			
			params.set__command("RMDIR");
			// As with MKDIR, the raw attribute table is the command's parameter set.
			params.set__params(h);
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						130,
						"remove dir",
						"removing dir on ftp server",
						null);
				CmdSettings result = this.connection.cmd(params);
				
				remotelocation = result.get__resulttext(); 
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						130,
						"remove dir",
						"removing dir on ftp server OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot rmdir:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							130,
							"remove dir",
							wx,
							null);
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					130,
					"remove dir",
					"removing dir on ftp server END",
					null);
			
			return remotelocation;
		}


		/**
		 * Renames or moves a remote file from remotefileold to remotefilenew; returns an empty
		 * string on success, or the error text.
		 */
		public String rename(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			
			Hashtable h = convertAtts(extElem, context);
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					131,
					"move/rename file",
					"renaming data on ftp server",
					null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot rename items NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						131,
						"move/rename file",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			} 
			
			String remotefileold = "" ;
			String remotefilenew = "";
			
			String key = "remotefileold";
			if (h.containsKey(key)) {
				remotefileold = (h.get(key)).toString();
			}
			key = "remotefilenew";
			if (h.containsKey(key)) {
				remotefilenew = (h.get(key)).toString();
			}

			// The else-if means that when both names are missing only the remotefileold message is
			// logged and reported.
			if (remotefileold.length() == 0) {
				String wx = "plugin ftp rename: missing remotefileold parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							131,
							"move/rename file",
							wx,
							null);
				this.setException(wx);
			} else if (remotefilenew.length() == 0) {
				String wx = "plugin ftp rename: missing remotefilenew parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							131,
							"move/rename file",
							wx,
							null);
				this.setException(wx);
			}
			 

			CmdPrms params =  new CmdPrms();
			
			params.set__command("RENAME");
			// Both file names reach the command through the attribute table, not through dedicated
			// setters.
			params.set__params(h);
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						131,
						"move/rename file",
						"renaming file on ftp server",
						null);
				CmdSettings result = this.connection.cmd(params);
				// The result text is fetched but discarded; the method returns an empty string on
				// success.
				result.get__resulttext(); 
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						131,
						"move/rename file",
						"renaming file on ftp server OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot rename:").append(e.getMessage())
					.toString();
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						123,
						131,
						"move/rename file",
						wx,
						null);
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					131,
					"move/rename file",
					"renaming data on ftp server END",
					null);
			
			return "";
		}
		
		
		/**
		 * Sets the transfer type from the type attribute with the MODE command; returns an empty
		 * string on success, or the error text.
		 */
		public String mode(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					132,
					"set transfer type",
					"changing ftp transfer mode",
					null);
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot change transfer mode NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						132,
						"set transfer type",
						wx,
						null);
				if(
				cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String type = "" ;
			
			String key = "type";
			if (h.containsKey(key)) {
				type = (h.get(key)).toString();
			}
			 

			if (type.length() == 0) {
				String wx = "plugin ftp mode: missing type parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						132,
						"set transfer type",
						wx,
						null);
				this.setException(wx);
			}
			 

			CmdPrms params =  new CmdPrms();
			
			params.set__command("MODE");
			params.set__params(h);
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						132,
						"set transfer type",
						"changing ftp transfer mode",
						null);
				CmdSettings result = this.connection.cmd(params);
				// The result text is stored in type but not returned.
				type = result.get__resulttext(); 
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						132,
						"set transfer type",
						"changing ftp transfer mode OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot launch mode :").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123, 
							132,
							"set transfer type",
							wx,
							null);
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					132,
					"set transfer type",
					"changing ftp transfer mode END",
					null);
			
			return "";
		}


		/**
		 * Sends SOCKETTIMEOUT with the timeout attribute as raw text in the parameter table;
		 * returns an empty string on success, or the error text.
		 */
		public String sockettimeout(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					133,
					"set socket timeout",
					"setting ftpclient sockettimeout",
					null);

			if (this.connection == null) {
				String wx = "ERROR 101:Cannot set sockettimeout NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						133,
						"set socket timeout",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String timeout = "" ;
			
			String key = "timeout";
			if (h.containsKey(key)) {
				timeout = (h.get(key)).toString();
			}
			 
			// A missing timeout is logged and reported, yet the command is still sent unless
			// setException throws.
			if (timeout.length() == 0) {
				String wx = "plugin ftp sockettimeout: missing timeout parameter !";
				logging.Log(
						3,
						0,
						"CC_FTP",
						101,
						115,
						133,
						"set socket timeout",
						wx, 
						null);
				this.setException(wx);
			}
			 
			CmdPrms params =  new CmdPrms();
			
			params.set__command("SOCKETTIMEOUT");
			params.set__params(h);
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						133,
						"set socket timeout",
						"setting ftp socket timeout",
						null);
				
				
				CmdSettings result = this.connection.cmd(params);
				result.get__resulttext(); 
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						133,
						"set socket timeout",
						"setting ftp socket timeout OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set socket timeout:").append(e.getMessage())
					.toString();
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						123,
						133,
						"set socket timeout",
						wx,
						null);
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					133,
					"set socket timeout",
					"setting ftpclient sockettimeout END",
					null);
			
			return "";
		}		
		

		/**
		 * Sends DATATIMEOUT with the timeout attribute as raw text; it follows the same pattern as
		 * sockettimeout.
		 */
		public String datatimeout(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					134,
					"set datatimeout",
					"setting ftpclient datatimeout",
					null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot set datatimeout NOT CONNECTED:";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							118,
							134,
							"set datatimeout",
							wx, 
							null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String timeout = "" ;
			
			String key = "timeout";
			if (h.containsKey(key)) {
				timeout = (h.get(key)).toString();
			}
			 

			if (timeout.length() == 0) {
				String wx = "plugin ftp datatimeout: missing timeout parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						134,
						"set datatimeout",
						wx, 
						null);
				this.setException(wx);
			}
			 
			CmdPrms params =  new CmdPrms();
			
			params.set__command("DATATIMEOUT");
			// The timeout value is not parsed here; it stays text inside the attribute table.
			params.set__params(h);
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						134,
						"set datatimeout",
						"setting ftpclient data timeout",
						null);
				CmdSettings result = this.connection.cmd(params);
				result.get__resulttext(); 
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						134,
						"set datatimeout",
						"setting ftpclient data timeout OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set datatimeout:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							134,
							"set datatimeout",
							wx, 
							null);
				if(cfg.plugincfg.getexception)
				this.setException(wx);
				return wx;
			}
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					134,
					"set datatimeout",
					"setting ftpclient datatimeout END",
					null);
			
			return "";
		}


		/**
		 * Runs a server SITE command built from the command and args attributes; returns an empty
		 * string on success, or the error text.
		 */
		public String site(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);

			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					135,
					"launch site command",
					"launching ftp site command",
					null);

			if (this.connection == null) {
				String wx = "ERROR 101:Cannot launch ftp site:NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						135,
						"launch site command",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String command = "" ;
			String args = "";

			String key = "command";
			if (h.containsKey(key)) {
				command = (h.get(key)).toString();
			}
			key = "args";
			if (h.containsKey(key)) {
				args = (h.get(key)).toString();
			}
			 

			if (command.length() == 0) {
				String wx = "plugin ftp delete: missing command parameter for site command!";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						135,
						"launch site command",
						wx,
						null);
				this.setException(wx);
			}
			 
			// Unlike the other commands, this one uses a dedicated SitePrms and the connection's
			// site method instead of cmd.
			SitePrms params =  new SitePrms();
			params.set__command(command);
			params.set__args(args);
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						135,
						"launch site command",
						"launching ftp site command",
						null);
				SiteSettings result = this.connection.site(params); 
				// The SiteSettings result text is read but not used.
				result.get__resulttext(); 
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						135,
						"launch site command",
						"launching ftp site command OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot launch site command:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							135,
							"launch site command",
							wx,
							null);
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					135,
					"launch site command",
					"launching ftp site command END",
					null);
			
			return "";
		}


		/**
		 * Sends REMOTEVERIFICATION with the enable attribute in the parameter table; returns an
		 * empty string.
		 */
		public String remoteverification(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					136,
					"set remoteverification",
					"launching ftp remoteverification command",
					null);
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot launch remoteverification NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						136,
						"set remoteverification",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String s_enable = "" ;
			
			String key = "enable";
			if (h.containsKey(key)) {
				s_enable = (h.get(key)).toString();
			}
			 

			if (s_enable.length() == 0) {
				String wx = "plugin ftp delete: missing enable parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							136,
							"set remoteverification",
							wx,
							null);
				this.setException(wx);
			}
			 

			CmdPrms params =  new CmdPrms();
			
			params.set__command("REMOTEVERIFICATION");
			params.set__params(h);

			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						136,
						"set remoteverification",
						"setting remoteverification",
						null);
				CmdSettings result = this.connection.cmd(params);
				result.get__resulttext();
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						136,
						"set remoteverification",
						"setting remoteverification OK",
						null);
				
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set remoteverification:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							136,
							"set remoteverification",
							wx,
							null);
				// There is no return in this catch, so after a CommsException the method still
				// logs the END message and returns an empty string, the same as on success.
				if(cfg.plugincfg.getexception)this.setException(wx);
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					136,
					"set remoteverification",
					"launching ftp remoteverification command END",
					null);
			return "";
		}
		
		
		/**
		 * Sends CLIENTCERTIFICATE with the filename and pwd attributes; both are checked, each on
		 * its own, and the method returns an empty string on success or the error text.
		 */
		public String clientcertificate(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					137,
					"set client certificate",
					"set ftp clientcertificate ",
					null);
			if (this.connection == null) {
				String wx = "ERROR 101:set ftp clientcertificate  NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						137,
						"set client certificate",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String filename = "" ;
			String password = "";
			
			String key = "filename";
			if (h.containsKey(key)) {
				filename = (h.get(key)).toString();
			}
			 

			if (filename.length() == 0) {
				String wx = "plugin ftp set clientcert: missing filename parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							137,
							"set client certificate",
							wx,
							null);
				this.setException(wx);
			}
			 
			// The password is read only after the filename check, so when both are missing two
			// separate messages are logged and reported.
			key = "pwd";
			if (h.containsKey(key)) {
				password = (h.get(key)).toString();
			}
			

			if (password.length() == 0) {
				String wx = "plugin ftp set clientcert: missing pwd parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						137,
						"set client certificate",
						wx,
						null);
				this.setException(wx);
			}
			 
			CmdPrms params =  new CmdPrms();
			
			params.set__command("CLIENTCERTIFICATE");
			// Filename and password reach the command through the attribute table.
			params.set__params(h);

			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						137,
						"set client certificate",
						"setting ftp client certificate",
						null);
				CmdSettings result = this.connection.cmd(params);
				result.get__resulttext();
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						137,
						"set client certificate",
						"setting ftp client certificate OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set clientcert:").append(e.getMessage())
					.toString();
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						123,
						137,
						"set client certificate",
						wx,
						null);
				if(cfg.plugincfg.getexception)this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					137,
					"set client certificate",
					"set ftp clientcertificate END",
					null);
			
			return "";
		}


		/**
		 * Sends SERVERKEY with the filename attribute in the parameter table; returns an empty
		 * string on success, or the error text.
		 */
		public String serverkey(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					138,
					"set serverkey",
					"setting ftpserverkey",
					null);
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot setserverkey NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						138,
						"set serverkey",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String filename = "" ;
			String password = "";
			
			String key = "filename";
			if (h.containsKey(key)) {
				filename = (h.get(key)).toString();
			}
			 

			if (filename.length() == 0) {
				String wx = "plugin ftp setting ftpserverkey: missing filename parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						138,
						"set serverkey",
						wx,
						null);
				this.setException(wx);
			}
			 

			CmdPrms params =  new CmdPrms();
			
			params.set__command("SERVERKEY");
			params.set__params(h);

			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						138,
						"set serverkey",
						"setting ftpserverkey",
						null);
				CmdSettings result = this.connection.cmd(params);
				result.get__resulttext();
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						138,
						"set serverkey",
						"setting ftpserverkey OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set ftpserverkey:").append(e.getMessage())
					.toString();
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						123,
						138,
						"set serverkey",
						wx,
						null);
				if(cfg.plugincfg.getexception)
				this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					138,
					"set serverkey",
					"setting ftpserverkey END",
					null);
			
			return "";		
		}


		/**
		 * Sends ENCRYPTION with the enable attribute; returns an empty string on success, or the
		 * error text.
		 */
		public String encryption(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
		
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					139,
					"set encryption",
					"setting ftp encryption",
					null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot set encryption NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						139,
						"set encryption",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String s_enable = "" ;
			
			String key = "enable";
			if (h.containsKey(key)) {
				s_enable = (h.get(key)).toString();
			}
			 
			if (s_enable.length() == 0) {
				String wx = "plugin ftp encryption: missing enable parameter !";
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							115,
							139,
							"set encryption",
							wx,
							null);
				this.setException(wx);
			} 
			 
			CmdPrms params =  new CmdPrms();
			
			params.set__command("ENCRYPTION");
			params.set__params(h);
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						139,
						"set encryption",
						"setting ftp encryption",
						null);
				CmdSettings result = this.connection.cmd(params);
				result.get__resulttext();
				// This step logs the END text right after the command succeeds, and the same END
				// text is logged once more before the return below.
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						139,
						"set encryption",
						"setting ftp encryption END",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set ftp encryption:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123,
							139,
							"set encryption",
							wx,
							null);
				if(cfg.plugincfg.getexception)
				this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					139,
					"set encryption",
					"setting ftp encryption END",
					null);
			
			return "";
		}


		/**
		 * Switches the local data-connection mode with the LOCALMODE command, reading the type
		 * attribute into mode; returns an empty string on success, or the error text.
		 */
		public String localmode(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					141,
					"set active or passive mode",
					"setting ftp localmode",
					null);

			if (this.connection == null) {
				String wx = "ERROR 101:Cannot set ftp localmode NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						141,
						"set active or passive mode",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String mode = "" ;
			
			String key = "type";
			if (h.containsKey(key)) {
				mode = (h.get(key)).toString();
			}
			 

			if (mode.length() == 0) {
				String wx = "plugin ftp set localmode: missing type parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						141,
						"set active or passive mode",
						wx,
						null);
				this.setException(wx);
			}
			 

			CmdPrms params =  new CmdPrms();
			
			params.set__command("LOCALMODE");
			params.set__params(h);
			
			try {
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						141,
						"set active or passive mode",
						"setting ftp localmode",
						null);
				CmdSettings result = this.connection.cmd(params);
				result.get__resulttext();
				logging.Log(6,
						0,
						"CC_FTP",
						0,
						0,
						141,
						"set active or passive mode",
						"setting ftp localmode OK",
						null);
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set ftp localmode:").append(e.getMessage())
					.toString();
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						123,
						141,
						"set active or passive mode",
						wx,
						null);
				if(cfg.plugincfg.getexception)
				this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					141,
					"set active or passive mode",
					"setting ftp localmode END",
					null);
			
			return "";
		}


		/**
		 * Sends CHECKSUM with the algorithm attribute and returns the result code and text in the
		 * form "(code) text", for example code 200 with text "x" gives "(200) x".
		 */
		public String checksum(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
			
			String returnvalue = "";
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);

			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					142,
					"set checksum",
					"setting ftp checksum",
					null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot set checksum NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						142,
						"set checksum",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String algorithm = "" ;
			
			String key = "algorithm";
			if (h.containsKey(key)) {
				algorithm = (h.get(key)).toString();
			}
			 

			if (algorithm.length() == 0) {
				String wx = "plugin ftp checksum: missing algorithm parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						142,
						"set checksum",
						wx,
						null);
				this.setException(wx);
			}
			 
			CmdPrms params =  new CmdPrms();

			params.set__command("CHECKSUM");
			params.set__params(h);

			try {
				
				CmdSettings result = this.connection.cmd(params);
				// Both result fields are joined into the return value.
				returnvalue = "(" + result.get__resultcode() + ") " + result.get__resulttext();
			}
			catch (CommsException e) {
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot set ftp checksum:").append(e.getMessage())
					.toString();
				logging.Log(3,
							0,
							"CC_FTP",
							101,
							123, 
							142,
							"set checksum",
							wx,
							null);
				// Checksum failures are governed by the cmdexception flag.
				if(cfg.plugincfg.cmdexception)
				this.setException(wx);
				return wx;
			}
			
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					142,
					"set checksum",
					"setting ftp checksum END",
					null);

			return returnvalue;
		}


		/**
		 * Appends a local file (localfile attribute) to a remote file (remotefile attribute) with
		 * the APPEND command and returns "(code) text" from the result, or the error text.
		 */
		public String appendremoteftpfile(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {

			String returnvalue = "";
			setEnvironment(context);
			Hashtable h = convertAtts(extElem, context);
			 
			logging.Log(6,
					1,
					"CC_FTP",
					0,
					0,
					139,
					"append a file",
					"",
					null);
			
			if (this.connection == null) {
				String wx = "ERROR 101:Cannot set encryption NOT CONNECTED:";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						118,
						165,
						"append a file",
						wx,
						null);
				if(cfg.plugincfg.notconnectedexception)
				this.setException(wx);
				return wx;
			}
			
			String inputfilename = "" ;
			String remotefilename = "" ;
			
			String key = "localfile";
			if (h.containsKey(key)) {
				inputfilename = (h.get(key)).toString();
			}
			 
			// Each missing name is logged and reported on its own; the command is still sent
			// afterwards unless setException throws.
			if (inputfilename.length() == 0) {
				String wx = "plugin ftp append: missing localfile parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						165,
						"append a file",
						wx,
						null);
				this.setException(wx);
			}
			 
			key = "remotefile";
			if (h.containsKey(key)) {
				remotefilename = (h.get(key)).toString();
			}
			 
			if (remotefilename.length() == 0) {
				String wx = "plugin ftp append: missing remotefile parameter !";
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						115,
						165,
						"append a file",
						wx,
						null);
				this.setException(wx);
			}
			 
			 
			CmdPrms params =  new CmdPrms();

			params.set__command("APPEND");
			// Both file names travel in the attribute table under the keys localfile and
			// remotefile.
			params.set__params(h);
			 

			try {
				CmdSettings result = this.connection.cmd(params);
				returnvalue = "(" + result.get__resultcode() + ") " + result.get__resulttext();
			}
			catch (CommsException e) {
				// The error text names both files and puts the exception's class name directly
				// before its message, with no separator between them.
				String wx = new StringBuffer()
					.append("ERROR 102:Cannot append ").append(inputfilename).append(" to ")
					.append(remotefilename).append(" :").append(e.getClass().getName()).append(e.getMessage())
					.toString();
				
				logging.Log(3,
						0,
						"CC_FTP",
						101,
						147, 
						165,
						"append a file",
						wx,
						null);
				// Append failures use the putexception flag, the same one as put.
				if(cfg.plugincfg.putexception)
					this.setException(wx);
				return wx;
			}
			 
			logging.Log(6,
					2,
					"CC_FTP",
					0,
					0,
					165,
					"append a file",
					"appending " + inputfilename + " to " + remotefilename + " END",
					null);
			
			return returnvalue;
		}


		/**
		* finalizer --> used to disconnect
		*/
		protected void finalize() {

			// Runs only when the plugin is garbage-collected while still connected.
			if (this.connection != null) {
				try {
					((ConnectionFTP)this.connection).getClient().setLogging(null);
					// The plugin's logging and protocol command listener are detached from the
					// underlying client before the late disconnect, so that disconnect does not
					// report through them.
					JFTPDriverCommandListener jcl = ((ConnectionFTP)this.connection).getClient().getListener();
					if (jcl != null)
						((ConnectionFTP)this.connection).getClient().removeProtocolCommandListener(jcl);
					
					String wx = "WARNING: FTP Connection not closed (no ftp:disconnect) : disconnecting during finalizing (destructor)!";
					// The warning goes to standard output because logging was just detached from
					// the client.
					System.out.println(wx);
					 
					this.connection.disconnect();
					// Cleared only when disconnect succeeds.
					this.connection = null;
				} catch (CommsException e) {
					String wx = new StringBuffer()
						.append("ERROR 108: FTP Disconnect error during finalizing (destructor):")
						.append(e.getMessage())
						.toString();
					// On a CommsException the error is printed and the method returns with the
					// field still set; exceptions of other types leave finalize, and the JVM
					// ignores exceptions thrown by a finalizer.
					System.out.println(wx);
					return;
				}
			}

		}
		
}
