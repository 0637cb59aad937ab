/*
 * Provides the XSLT extension-element handlers for a POP3 session. connect reads the element's
 * attributes, builds ConnectionPrms and opens a Connection through ConnectorPop3; get and
 * disconnect then act on that stored connection, and list converts the listed items into a DOM
 * document. The connection field is the shared state: get, list and disconnect each return an
 * error string or error DOM while it is null, so connect has to run first. Failures are logged and
 * returned as text, and setException is called only when the matching cfg.plugincfg flag is on,
 * except for missing connect attributes, which always call it.
 */
package be.obvovik.comms.client.pop3;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.comms.client.imap.XSLTPluginImap;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.ExtensionException;

import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XSLTPluginPop3 extends XSLTPluginBase {
	public final static String VERSION = "1.0.004 " + "(" + "26/03/2004" + ")";

	/**
	 * Assigned in connect just before the connector is called, so it keeps the parameters even
	 * when that connect fails.
	 */
	private transient ConnectionPrms connectionparams = null;

	/**
	 * Set only by a successful connect and cleared only by a successful logoff in disconnect.
	 */
	private transient Connection connection = null;

	public XSLTPluginPop3() {
		logging.Log(6, 0, "CCPOP3",
				0, 0,
				149, "initializing cc POP3 plugin", 
						"instantiating XSLTPluginPOP3:" + toString(), null);

	}
	/**
	 * Called by the XSLT processor as extension element, <scx:connect>
	 * 
	 * @param context
	 * @param extElem
	 */
	public String connect(XSLProcessorContext context, ElemExtensionCall extElem)
			throws ExtensionException
			{
		// Each handler calls setEnvironment before it logs or reads cfg.
		setEnvironment(context);
		logging.Log(6, 1, "CCPOP3",
				0, 0,
				150, "connecting to POP3 server", 
				"Connecting to POP3 server", null);

		String s = "";
		Hashtable h = null;
		h = convertAtts(extElem, context);
		Object obj = null;
		Object oobj = null;
		
		String passw = null;
		String user = null;
		String host = null;
		String ffolder = "";
		oobj = h.get("host");
		if (oobj != null) {
			host = (String) oobj;
		}
		oobj = h.get("user");
		if (oobj != null) {
			user = (String) oobj;
		}
		oobj = h.get("pwd");
		if (oobj != null) {
			passw = (String) oobj;
		}
		// setException is called for a missing host, user or pwd, but execution does not stop
		// here, so the connector is still called with the null value.
		if (host == null) {
			String wx = "plugin pop3: missing parameter 'host'!";
			logging
					.Log(3, 0, "CCPOP3",
							104, 115, 150, "connecting to POP3 server",
							wx, null);
			setException(wx);
		}
		if (user == null) {
			String wx = "plugin pop3: missing parameter 'user'!";
			logging
					.Log(3, 0, "CCPOP3",
							104, 115, 150, "connecting to POP3 server",
							wx, null);
			setException(wx);
		}
		if (passw == null) {
			String wx = "plugin pop3: missing parameter 'pwd'!";
			setException(wx);
		}
		//build props
		Hashtable xparams = new Hashtable();
		Hashtable xprops = new Hashtable();
		String key = "";
		String value = "";
		// Attributes whose names start with "prm" or "prop" lose that prefix: for example
		// "propmail.debug" is stored in xprops under "mail.debug", and "prmx" is stored in xparams
		// under "x".
		Enumeration en = h.keys();
		while (en.hasMoreElements()) {
			key = (String) en.nextElement();
			value = (String) h.get(key);
			if (key.startsWith("prm")) {
				key = key.substring(3);
				xparams.put(key, value);
			} else if (key.startsWith("prop")) {
				key = key.substring(4);
				xprops.put(key, value);
			}
		}
		ConnectionPrms connprms = new ConnectionPrms();
		connprms.set__hostname(host);
		// A port value that does not parse as an int is ignored, which leaves whatever port
		// connprms already holds.
		oobj = h.get("port");
		if (oobj != null) {
			String mm = (String) oobj;
			try {
				connprms.set__port(Integer.parseInt(mm));
			} catch (Exception x) {
			}
		}
		// These puts come after the loop, so a plain "top" attribute overrides a "proptop"
		// attribute, which also maps to "top".
		oobj = h.get("top");
		if (oobj != null) {
			xprops.put("top", (String) oobj);
		}
		oobj = h.get("debug");
		if (oobj != null) {
			xprops.put("debug", (String) oobj);
		}
		oobj = h.get("store");
		if (oobj != null) {
			xprops.put("store", (String) oobj);
		}
		oobj = h.get("folder");
		if (oobj != null) {
			xprops.put("folder", (String) oobj);
			ffolder = (String) oobj;
		}
		// Props are set only when at least one entry exists.
		if (xprops.size() > 0)
			connprms.set__props(xprops);
		if (user != null)
			connprms.set__username(user);
		if (passw != null)
			connprms.set__password(passw);
		
		logging.Log(6, 0, "CCPOP3",
				0, 0,
				150, "connecting to POP3 server",
				
						("Connecting TO:" + host + ":" + connprms.get__port()
								+ "/" + ffolder), null);
		// The listener and persister for the new connection come from this other instance, and it
		// also receives the track session once connect succeeds.
		Object dd=getOtherInstance();
		XSLTPluginBase oi= (XSLTPluginBase)dd;
		
		connectionparams = connprms;
		ConnectorPop3 c = new ConnectorPop3();
		Connection conn = null;
		try {
			c.setLogging(logging);
			
			// On a CommsException the connection field is left unchanged, and the error text is
			// returned instead of an empty string.
			conn = c.connect(connprms);
			
			logging.Log(6, 0, "CCPOP3",
					0, 0,
					150, "connecting to POP3 server",
					"connect OK", null);
			// The track session is taken from the connector only after a successful connect.
			tracksession=c.getTrackSession();
		} catch (CommsException e) {
			String wx = "ERROR 100:Cannot connect to host:" + host + ":"
					+ e.getMessage();
			logging.Log(3, 0, "CCPOP3",
					104, 116, 150, "connecting to POP3 server", 
									wx, null);
			if (cfg.plugincfg.connectexception)
				setException(wx);
			return wx;
		}
		conn.setListener(oi.getListener());
		try {
			// A failure while setting the persister is swallowed, so the connection is still
			// stored.
			conn.setPersister(oi.getStreamPersister());
		}catch (Exception aa){
		}
		
		// The connection is stored only after its listener and persister have been set.
		connection = conn;
		oi.setTrackSession(tracksession);
		logging.Log(6, 2, "CCPOP3",
				0, 0,
				150, "connecting to POP3 server",
				
						"end connecting to POP3 server", null);

		return "";
			}

	public String disconnect(XSLProcessorContext context,
			ElemExtensionCall extElem) throws ExtensionException
			{
		setEnvironment(context);
		logging.Log(6, 1, "CCPOP3",
				0, 0,
				151, "disconnecting from POP3 server", 
				"Disconnecting from POP3 server", null);
		Hashtable h = null;
		h = convertAtts(extElem, context);
		if (connection == null) {
			String wx = "ERROR 107:Cannot disconnect NOT CONNECTED:";
			logging.Log(3, 0, "CCPOP3",
					104, 117, 151, "disconnecting from POP3 server", 
									wx, null);
			if (cfg.plugincfg.notconnectedexception)
				setException(wx);
			return wx;
		}
		try {
			logging.Log(6, 0,
					"CCPOP3", 0,
					0, 151, "disconnecting from POP3 server", 
												"Disconnecting from POP3 server...", null);
			// The field is nulled only after logoff returns; if logoff throws, the connection
			// stays stored and a later disconnect tries again.
			connection.logoff();
			connection = null;
			logging.Log(6, 0,
					"CCPOP3",
					0,
					0,
					151,"disconnecting from POP3 server", 
									"Disconnecting from POP3 server OK", null);
		}//try
		catch (CommsException e) {
			String wx = "ERROR 108:Disconnect error:" + e.getMessage();
			logging.Log(3, 0,
					"CCPOP3", 104, 117,
					151, "disconnecting from POP3 server", 
									wx, null);
			if (cfg.plugincfg.disconnectexception)
				setException(wx);
			return wx;
		} //catch disconnect
		logging.Log(6, 2, "CCPOP3",
				0, 0,
				151, "disconnecting from POP3 server", 
								"end disconnecting from POP3 server", null);
		return "";
			} //disconnect

	/**
	 * Fetches messages from the POP3 server.
	 * 
	 * @param context
	 * @param extElem
	 *            holds the attributes messagenumber, delete, storeasis and
	 *            the S/MIME settings
	 */
	public String get(XSLProcessorContext context, ElemExtensionCall extElem)
			throws ExtensionException
			{
		setEnvironment(context);
		logging.Log(6, 1, "CCPOP3",
				0, 0,
				152, "getting data from POP3 server",  
				"getting data from POP3 server", null);
		
		String s = "";
		
		Hashtable h = null;
		h = convertAtts(extElem, context);
		Object obj = null;
		Object oobj = null;
		if (connection == null) {
			String wx = "ERROR 101:Cannot get items NOT CONNECTED:";
			logging.Log(3, 0, "CCPOP3",
					104, 119, 152, "getting data from POP3 server", 
									wx, null);
			if (cfg.plugincfg.notconnectedexception)
				setException(wx);
			return wx;
		}
		String messagenumber=null;
		boolean delete=false;
		boolean storeasis=false;
		if (h != null) {
			oobj = h.get("messagenumber"); 
			if (oobj != null) {
				messagenumber = (String) oobj;
			} 
			oobj = h.get("delete"); 
			if (oobj != null) {
				String delete_ = (String) oobj;
				// "delete" is compared case-insensitively, so "TRUE" turns it on, while
				// "storeasis" below must be exactly "true".
				delete_ = delete_.toLowerCase();
				if (delete_.equals("true"))
					delete = true;
			}
			 oobj = h.get("storeasis"); 
			 if(oobj!=null) {
				 storeasis=oobj.equals("true");
			 }
		}
		// All four S/MIME keys are always put into params, with an empty string for any missing
		// attribute.
		String smimetype="";
		String privkeyfilename="";
		String privkeypasswd="";
		String signercertfilename="";
		oobj=h.get("smimetype");
		if(oobj!=null) smimetype=(String)oobj;
		oobj=h.get("privkeyfilename");
		if(oobj!=null) privkeyfilename=(String)oobj;
		oobj=h.get("privkeypasswd");
		if(oobj!=null) privkeypasswd=(String)oobj;
		oobj=h.get("signercertfilename");
		if(oobj!=null) signercertfilename=(String)oobj;
		
		Hashtable params = new Hashtable();
		params.put("smimetype",smimetype);		
		params.put("privkeyfilename",privkeyfilename);
		params.put("privkeypasswd",privkeypasswd);
		params.put("signercertfilename",signercertfilename);

		GetPrms gprms = new GetPrms();
		// A null or empty messagenumber selects the "all data" log line below; the mask is passed
		// on unchanged either way.
		gprms.set__remotemask(messagenumber);
		gprms.set__removewhenok(delete);
		gprms.set__storeasis(storeasis);
		gprms.set__params(params);
		
		try {
			if (messagenumber != null && messagenumber.length() > 0)
				logging.Log(6, 0,
						"CCPOP3", 0,
						0, 152, "getting data from POP3 server", 
										"Getting data from POP3 server: messagenumber "
										+ messagenumber, null);
			else
				logging.Log(6, 0,
						"CCPOP3", 0,
						0, 152, "getting data from POP3 server",
												"Getting all data from POP3 server...", null);
			connection.getItems(gprms);
			logging.Log(6, 0,  "CCPOP3",
					0, 0,
					152, "getting data from POP3 server", 
									"Getting data from POP3 server OK", null);
		}//try
		catch (CommsException ce) {
			String wx = "ERROR 102:Cannot get:" + ce.getMessage();
			logging.Log(3, 0, "CCPOP3",
					104, 119, 152, "getting data from POP3 server", 
									wx, null);
			if (cfg.plugincfg.getexception)
				setException(wx);
			return wx;
		}
		logging.Log(6, 2, "CCPOP3",
				0, 0,
				152, "getting data from POP3 server", 
								"end getting data from POP3 server", null);
		return "";
			} //get

	/**
	 * Unlike the other handlers, list takes a dump file name instead of the processor context, and
	 * reports failures as an error DOM instead of a string.
	 */
	public Document list(String dumpfilename) throws ExtensionException {
		if (connection == null) {
			String wx = "ERROR 107:Cannot list , NOT CONNECTED:";
			logging.Log(3, 0, "CCPOP3",
					104, 122, 153, "listing data on POP3 server", 
									wx, null);
			if (cfg.plugincfg.notconnectedexception)
				setException(wx);
			return getErrorDom(107, wx, "XSLTPluginPop3", "list");
		}
		ItemList il=null;
		Hashtable settings=null;
		ListPrms lprms=new ListPrms();
		
		try {
			logging.Log(6, 0, "CCPOP3", 
					0,0,  
					153, "listing data on POP3 server", 
									"Listing data from POP3 server...",null);
			
			il=connection.listItems(lprms);
			// The connection's settings props are read here because their "top" entry decides the
			// shape of the output document.
			settings=connection.getSettings().get__props();
			
			logging.Log(6, 0,  "CCPOP3", 
					0, 0,	
					153, "listing data on POP3 server", 
									"Listing data from POP3 server: " + 
									(il == null || il.get__items() == null ? 0 : il.get__items().size())+" items OK" ,null);
		}//try
		catch (CommsException ce) {
			String wx = "ERROR 102:Cannot list:" + ce.getMessage();
			logging.Log(3, 0, "CCPOP3",
					104, 122, 153, 
					"listing data on POP3 server", 
					wx, null);
			if (cfg.plugincfg.getexception)
				setException(wx);
			return getErrorDom(102, wx, "XSLTPluginPop3", "list");
		}
		// A null or empty listing is replaced by an empty ItemList, so a document is still built;
		// in the non-top case it is a bare <messages> root.
		if(il==null || il.get__items()==null || il.get__items().size()==0) {
			String wx="WARNING: Empty listing";
			logging.Log(4, 0, "CCPOP3",
					104, 122, 153, 
					"listing data on POP3 server", 
					wx, null);
			il=new ItemList(tracksession,0);	
		}
		
		Vector v=il.get__items();
		//now convert to dom
		Item item=null;
		
		DocumentImpl doc = new DocumentImpl();
		// When top is true, messages are collected and later converted as a whole; otherwise each
		// item becomes a <message> element under <messages> with folder, messagenumber and headers
		// children.
		boolean top=(Boolean)settings.get("top");
		Element root=null;
		if(!top) {
			root=doc.createElement("messages");			
			doc.appendChild(root);		
		}
		Vector messagevec=new Vector(); //top
		for(int i=0;i<v.size();i++) {
			item=(Item)v.elementAt(i);
			// Items without a "message" property are skipped in both modes.
			if(!item.get__props().containsKey("message")) continue;
			Message message = (Message)item.get__props().get("message");
			if(top) {
				messagevec.add(message);
			} else {
				Element el=null;
				Element el2=null;
				el = doc.createElement("message");
				root.appendChild(el);
				//add folder
				el2= doc.createElement("folder");
				el2.appendChild(doc.createTextNode(""+item.get__location()));
				el.appendChild(el2);
				el2= doc.createElement("messagenumber");
				el2.appendChild(doc.createTextNode(""+item.get__id()));
				el.appendChild(el2);
				try {
					Enumeration allHeaders = message.getAllHeaders();
					if (allHeaders != null) {
						//add headers
						el2 = doc.createElement("headers");
						Element el3 = null;
					
						while (allHeaders.hasMoreElements()) {
							Header header =
								(Header) allHeaders.nextElement();
							// Each valid header name becomes an element name, and repeated headers give
							// sibling elements of the same name.
							try {
								el3 = doc.createElement(header.getName());
							} catch (DOMException de) {
								// A header whose name is not a legal XML element name, for example
								// one containing a space, is dropped without logging, and the
								// other headers are still added.
								continue;
							}
							el3.appendChild(
								doc.createTextNode(header.getValue()));
							el2.appendChild(el3);  
						}   
						// The headers element is attached only after the loop ends, so a
						// MessagingException part way through leaves this message without any
						// headers element.
						el.appendChild(el2);
					}
				} catch (MessagingException EE) {
					logging.Log(
						4,
						0,
						"CCPOP3",
						104,
						122,
						153,
						"listing data on POP3 server",
						"Can't get message headers",
						EE);
				} //headers
			}
		} //iterate vector
		if(top) {
			// In top mode the document built above is discarded and replaced by the one
			// XSLTPluginImap.messagesToDom builds.
			doc=XSLTPluginImap.messagesToDom(messagevec);
		} //if top
		
		// The dump runs only for names longer than one character, so "a" is not dumped; dump
		// errors are swallowed and the document is still returned.
		if (dumpfilename != null && dumpfilename.length() > 1) {
			FileOutputStream ffout = null;
			try {
				ffout = new FileOutputStream(dumpfilename);
				DomEngine.dumpDom(doc, ffout, null, null,1);
				ffout.close();
			} catch (Exception ee) {
				if (ffout != null)
					try {
						ffout.close();
					} catch (Exception errl) {
					}
			}
		}
		
		return doc;
	}
}
