/*
 * Exposes IMAP operations to an XSLT stylesheet as extension calls. connect, disconnect and get
 * read their arguments from the extension element through convertAtts, while list takes plain
 * arguments and returns a DOM. connect opens a connection through ConnectorImap and stores it in
 * the connection field. The later calls check that field and report "NOT CONNECTED" when it is
 * null. Errors are logged and returned as strings or error documents, and are passed to
 * setException only when the matching flag in cfg.plugincfg is true. The static messagesToDom
 * turns a Vector of javax.mail Messages into a messages document.
 */
package be.obvovik.comms.client.imap;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.ExtensionException;

import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XSLTPluginImap extends be.obvovik.comms.client.XSLTPluginBase
{
	public static final String VERSION = "1.0.003 (26/03/2004)";


	/**
	 * Both fields are transient, so Java serialization skips them. connection is the state shared
	 * by all calls: connect sets it, a successful disconnect clears it, and list and get need it
	 * to be non-null.
	 */
	private transient ConnectionPrms connectionparams = null;
	private transient Connection connection = null;


	/**
	 * Logs each instantiation together with the instance's toString.
	 */
	public XSLTPluginImap()
	{
		logging.Log(
				6,0,"CCIMAP",0,0,154,
				"initializing cc IMAP plugin",
				"instantiating XSLTPluginImap:" + this.toString(),
				null
				);
	}


	/**
	 * Needs host, user and pwd attributes; folder and port are optional. Each missing required
	 * attribute is logged and passed to setException, and the method then goes on to build the
	 * parameters. On success it returns an empty string, and on a failed connect it returns the
	 * error text.
	 */
	public String connect(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException
	{
		//set runtime parameters
		setEnvironment(context);

		logging.Log(
				6,1,"CCIMAP",0,0,155,
				"connecting to IMAP server",
				"Connecting to IMAP server",
				null
				);

		//connect to IMAP server, and recalculate connect parameters
		String s = "";

		Hashtable atts = null;

		atts = convertAtts(extElem, context);
		Object obj = null;
		Object value = null;


		//host
		String host = null;
		value = atts.get("host");
		if (value != null)
			host = (String) value;

		//user
		String username = null;
		value = atts.get("user");
		if (value != null)
			username = (String) value;

		//pwd
		String password = null;
		value = atts.get("pwd");
		if (value != null)
			password = (String) value;

		//folder to log onto
		String folder = "";
		value = atts.get("folder");
		if (value != null)
			folder = (String) value;

		//test parameters
		if (host == null)
		{
			String os = "plugin imap: missing parameter host!";
			logging.Log(
							3,0,"CCIMAP",103,115,155,
							"connecting to IMAP server",
							os,
							null
							);
			setException(os);
		}
		if (username == null)
		{
			String os = "plugin imap: missing parameter user!";
			logging.Log(
							3,0,"CCIMAP",103,115,155,
							"connecting to IMAP server",
							os,
							null
							);
			setException(os);
		}
		if (password == null)
		{
			String os = "plugin imap: missing parameter pwd!";
			logging.Log(
							3,0,"CCIMAP",103,115,155,
							"connecting to IMAP server",
							os,
							null
							);
			setException(os);
		}
		ConnectionPrms connprms = new ConnectionPrms();
		connprms.set__hostname(host);
		connprms.set__username(username);
		connprms.set__password(password);
		// For port, text such as "993" sets port 993. Non-numeric text such as "abc" is ignored,
		// and connprms keeps whatever port it already holds.
		value = atts.get("port");
		if (value != null)
		{
			String portText = (String) value;
			try
			{
				connprms.set__port(Integer.parseInt(portText));
			}
			catch (Exception e)
			{
				//don't set port parameter
				;
			}
		}


		Hashtable props = new Hashtable(1);
		props.put("folder",folder);
		connprms.set__props(props);

		//connect
		logging.Log(
				6,0,"CCIMAP",0,0,155,
				"connecting to IMAP server",
				"Connecting TO:" + host + ":" + connprms.get__port() + "/" + folder,
				null
				);

		// The listener, persister and track session are exchanged with the instance returned by
		// getOtherInstance, not with this one.
		Object other = getOtherInstance();
		XSLTPluginBase otherPlugin = (XSLTPluginBase) other;

		// The parameters are stored before the connect attempt, so they are kept even when
		// connecting fails.
		connectionparams = connprms;
		ConnectorImap c = new ConnectorImap();
		Connection conn = null;
		try
		{
			conn = c.connect(connprms);
			logging.Log(
					6,0,"CCIMAP",0,0,155,
					"connecting to IMAP server",
					"Connecting TO:" + host + " OK",
					null
					);
			// The track session is taken from the connector only after a successful connect.
			tracksession = c.getTrackSession();
		}
		catch (be.obvovik.comms.client.CommsException e)
		{
			String os = "ERROR 100:Cannot connect to host:" + host + ":" + e.getMessage();
			logging.Log(
							3,0,"CCIMAP",103,116,155,
							"connecting to IMAP server",
							os,
							null
							);
			// On failure the previous value of the connection field is left as it was.
			if (cfg.plugincfg.connectexception == true)
				setException(os);
			return os;
		}

		//call listener
		conn.setListener(otherPlugin.getListener());

		//call streampersister
		try
		{
			// A failure while attaching the persister is swallowed, so the connection is still
			// kept, just without a persister.
			conn.setPersister(otherPlugin.getStreamPersister());
		}
		catch (Exception e)
		{
			;
		}

		// The connection is published only after its listener and persister have been attached.
		connection = conn;
		otherPlugin.setTrackSession(tracksession);


		logging.Log(
				6,2,"CCIMAP",0,0,155,
				"connecting to IMAP server",
				"end connecting to IMAP server",
				null
				);
		return s;
	}

	/**
	 * Logs off the connection opened by connect. It returns an empty string on success and the
	 * error text otherwise.
	 */
	public String disconnect(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException
	{
		//set runtime parameters
		setEnvironment(context);

		logging.Log(
				6,1,"CCIMAP",0,0,156,
				"disconnecting from IMAP server",
				"Disconnecting from IMAP server",
				null
				);
		Hashtable atts = null;


		//disconnect from IMAP server
		atts = convertAtts(extElem, context);

		if (connection == null)
		{
			String os = "ERROR 107:Cannot disconnect NOT CONNECTED:";
			logging.Log(
							3,0,"CCIMAP",103,117,156,
"disconnecting from IMAP server",
							os,
							null
							);
			if (cfg.plugincfg.notconnectedexception == true)
				setException(os);
			return os;
		}

		try
		{
			logging.Log(
					6,0,"CCIMAP",0,0,156,
					"disconnecting from IMAP server",
					"Disconnect from IMAP...",
					null
					);

			connection.logoff();
			// The field is cleared only after logoff succeeds. If logoff throws, the old
			// connection stays set and a later disconnect tries it again.
			connection = null;
			logging.Log(
					6,0,"CCIMAP",0,0,156,
					"disconnecting from IMAP server",
					"Disconnect from IMAP OK",
					null
					);
		}
		catch (be.obvovik.comms.client.CommsException e)
		{
			String os = "ERROR 108:Disconnect error:" + e.getMessage();
			logging.Log(
							3,0,"CCIMAP",103,117,156,
"disconnecting from IMAP server",
							os,
							null
							);
			if (cfg.plugincfg.disconnectexception == true)
				setException(os);
			return os;
		}


		logging.Log(
				6,2,"CCIMAP",0,0,156,
				"disconnecting from IMAP server",
				"Disconnecting from IMAP END",
				null
				);

		return "";
	}


	/**
	 * Return a Document that holds all info on the listed messages
	 * @param folder String
	 * @param dumpfilename String
	 * @return Document
	 */

	public Document list(String folder, String dumpfilename) throws ExtensionException
	{
		logging.Log(
				6,1,"CCIMAP",0,0,158,
				"listing data on IMAP server",
				"listing data to IMAP server",
				null
				);


		// Every exit from list returns a Document, so a stylesheet gets getErrorDom output with
		// code 101, 102 or 103 instead of a string when something goes wrong.
		if (connection == null)
		{
			String os = "ERROR 101:Cannot list , NOT CONNECTED:";
			logging.Log(
							3,0,"CCIMAP",103,118,158,
							"listing data on IMAP server",
							os,
							null
							);
			if (cfg.plugincfg.notconnectedexception == true)
				setException(os);
			return getErrorDom(101,os, "XSLTPluginImap","list");
		}

		ListPrms prms = new ListPrms();
		prms.set__remotelocation(folder);

		ItemList il = null;
		try
		{
			logging.Log(
					6,0,"CCIMAP",0,0,158,
					"listing data on IMAP server",
					"listing data on IMAP...",
					null
					);
			il = connection.listItems(prms);
			logging.Log(
					6,0,"CCIMAP",0,0,158,
					"listing data on IMAP server",
					"listing data on IMAP: " + ((il == null || il.get__items() == null) ? 0 : il.get__items().size()) + " item(s) OK",
					null
					);
		}
		catch (be.obvovik.comms.client.CommsException e)
		{
			String os = "ERROR 102:Cannot list:" + e.getMessage();
			logging.Log(
							3,0,"CCIMAP",103,122,158,
							"listing data on IMAP server",
							os,
							null
							);
			if (cfg.plugincfg.listexception == true)
				setException(os);
			return getErrorDom(102,os, "XSLTPluginImap","list");
		}

		// A null or empty listing yields error document 103 and is never passed to setException,
		// whatever the flags say.
		if (il == null || il.get__items() == null || il.get__items().size() == 0)
		{
			return getErrorDom(103,"empty listing, no data", "XSLTPluginImap","list");
		}
		Vector v = il.get__items();
		Item item = null;

		DocumentImpl doc = messagesToDom(v);

		//dump file when dump is requested
		if (dumpfilename != null && dumpfilename.length() > 1)
		{
			//dump recreated messages
			FileOutputStream fileOut = null;
			// Reached only when dumpfilename has at least two characters, so "" or "a" skips the
			// dump. A write error closes the stream and is swallowed, and the document is still
			// returned.
			try
			{
				fileOut = new FileOutputStream(dumpfilename);
				DomEngine.dumpDom(doc, fileOut, null, null, 1);
				fileOut.close();
			}
			catch (Exception ee)
			{
				if (fileOut != null)
					try
					{
						fileOut.close();
					}
					catch (Exception errl)
					{
					} ;
			}
		}


		logging.Log(
				6,2,"CCIMAP",0,0,158,
				"listing data on IMAP server",
				"listing data from IMAP server END",
				null
				);
		return doc;
	}

	/**
	 * Each element of v must be a javax.mail Message, or the cast throws ClassCastException. Each
	 * message becomes one message element holding folder, from, to, ReplyTo, messagenumber,
	 * subject, sentdate, receivedate, size, contenttype and headers, in that order. An empty
	 * vector yields a document with only the root element.
	 */
	public static DocumentImpl messagesToDom(Vector v)
	{
		DocumentImpl doc = new DocumentImpl();
		Element root = doc.createElement("messages");
		Message item = null;
		doc.appendChild(root);
		Element el = null;
		Element el2 = null;
		for (int i = 0; i < v.size(); i++)
		{
			item = (Message) v.elementAt(i);

			el = doc.createElement("message");
			root.appendChild(el);

			//folder
			el2 = doc.createElement("folder");
			// Concatenating with "" turns a null folder into the text "null" instead of failing.
			el2.appendChild(doc.createTextNode("" + item.getFolder()));
			el.appendChild(el2);
			//from
			String fromaddress = null;
			Address[] fa = null;
			try
			{
				fa = item.getFrom();
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
				// A MessagingException on a field leaves that field out; the conversion goes on
				// with the other fields and messages.
			}
			if (fa != null)
			{
				// One element is written per address, so a message with two From addresses gets
				// two from elements, in array order.
				for (int j = 0; j < fa.length; j++)
				{
					fromaddress = fa[j].toString();
					el2 = doc.createElement("from");
					el2.appendChild(doc.createTextNode(fromaddress));
					el.appendChild(el2);
				}
			}

			//to
			String toaddress = null;
			Address[] ta = null;
			try
			{
				// In JavaMail, getAllRecipients gathers To, Cc and Bcc together, so all of them
				// appear as to elements.
				ta = item.getAllRecipients();
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}
			if (ta != null)
			{
				for (int j = 0; j < ta.length; j++)
				{
					toaddress = ta[j].toString();
					el2 = doc.createElement("to");
					el2.appendChild(doc.createTextNode(toaddress));
					el.appendChild(el2);
				}
			}

			//Reply to
			String replytoaddress = null;
			Address[] rt = null;
			try
			{
				rt = item.getReplyTo();
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}
			if (rt != null)
			{
				for (int j = 0; j < rt.length; j++)
				{
					replytoaddress = rt[j].toString();
					el2 = doc.createElement("ReplyTo");
					el2.appendChild(doc.createTextNode(replytoaddress));
					el.appendChild(el2);
				}
			}


			//messagenumber
			el2 = doc.createElement("messagenumber");
			el2.appendChild(doc.createTextNode("" + item.getMessageNumber()));
			el.appendChild(el2);

			//subject
			try
			{
				// The element is created inside the try, so if getSubject throws it is never
				// appended and subject is left out for that message; a null subject becomes the
				// text "null".
				el2 = doc.createElement("subject");
				el2.appendChild(doc.createTextNode("" + item.getSubject()));
				el.appendChild(el2);
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}

			//sentdate
			try
			{
				el2 = doc.createElement("sentdate");
				// Both dates are written through StringTools.dateToLong instead of Date.toString.
				el2.appendChild(doc.createTextNode("" + be.obvovik.tools.StringTools.dateToLong(item.getSentDate())));
				el.appendChild(el2);
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}

			//receivedate
			try
			{
				el2 = doc.createElement("receivedate");
				el2.appendChild(doc.createTextNode("" + be.obvovik.tools.StringTools.dateToLong(item.getReceivedDate())));
				el.appendChild(el2);
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}

			//size
			try
			{
				el2 = doc.createElement("size");
				el2.appendChild(doc.createTextNode("" + item.getSize()));
				el.appendChild(el2);
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}

			//contenttype
			try
			{
				el2 = doc.createElement("contenttype");
				el2.appendChild(doc.createTextNode(item.getContentType()));
				el.appendChild(el2);
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}



			//headers
			try
			{
				// Each header becomes an element named after the header itself; a header name
				// that is not a valid XML name is skipped.
				Enumeration allHeaders = item.getAllHeaders();
				if (allHeaders != null)
				{
					//create headers
					el2 = doc.createElement("headers");
					Element el3 = null;
					while (allHeaders.hasMoreElements())
					{
						// Repeated headers, such as several Received lines, each produce their own
						// element, in enumeration order.
						Header header = (Header) allHeaders.nextElement();
						try
						{
							el3 = doc.createElement(header.getName());
						}
						catch (DOMException de)
						{
							continue;
						}
						el3.appendChild(doc.createTextNode(header.getValue()));
						el2.appendChild(el3);
					}
					// The headers element is appended even when the enumeration is empty.
					el.appendChild(el2);
				}
			}
			catch (MessagingException e)
			{
				e.printStackTrace();
			}

		}

		return doc;
	}




	/**
	 * Reads folder, copytofolder, delete, storeasis, msgno and the S/MIME attributes, packs them
	 * into GetPrms and calls getItems on the open connection. The fetched ItemList is only counted
	 * for the log. The method returns an empty string on success and the error text otherwise.
	 */
	public String get(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException
	{
		//set runtime parameters
		setEnvironment(context);

		logging.Log(
				6,1,"CCIMAP",0,0,157,
				"getting data from IMAP server",
				"getting data from IMAP server",
				null
				);

		String s = "";

		//get message from IMAP server
		Hashtable atts = null;

		atts = convertAtts(extElem, context);
		Object obj = null;
		Object value = null;


		if (connection == null)
		{
			String os = "ERROR 101:Cannot get items NOT CONNECTED:";
			logging.Log(
							3,0,"CCIMAP",103,118,157,
							"getting data from IMAP server",
							os,
							null
							);
			if (cfg.plugincfg.notconnectedexception == true)
				setException(os);
			return os;
		}

		String folder = "";
		value = atts.get("folder");
		if (value != null)
			folder = (String) value;

		//copy to folder
		String copytofolder = "";
		value = atts.get("copytofolder");
		if (value != null)
			copytofolder = (String) value;

		//delete flag
		boolean delete = false;
		// delete and storeasis become true only for the exact text "true", so "TRUE" or "yes"
		// leaves them false.
		value = atts.get("delete");
			if (value != null)
				delete = value.equals("true");

		//store as is
		boolean storeasis = false;
		value = atts.get("storeasis");

			if (value != null)
				storeasis = value.equals("true");

		//message number
		int msgno = -1;
		try
		{
			value = atts.get("msgno");
			if (value != null)
				msgno = Integer.parseInt((String) value);
		}
		catch (NumberFormatException e)
		{
			throw new ExtensionException("Incorrect message number in imap:get");
		}




		//SMIME

		//SMIME type
		String smimetype = "";
		//SMIME privatekey file location/name
		String privkeyfilename = "";
		//SMIME privatekey password (or keystore/privatekey password)
		String privkeypasswd = "";
		//SMIME signercertfilename
		String signercertfilename = "";
		//getting SMIME message parmaeters
		value = atts.get("smimetype");
		if (value != null)
			smimetype = (String) value;
		value = atts.get("privkeyfilename");
		if (value != null)
			privkeyfilename = (String) value;
		value = atts.get("privkeypasswd");
		if (value != null)
			privkeypasswd = (String) value;
		value = atts.get("signercertfilename");
		if (value != null)
			signercertfilename = (String) value;
		//adding SMIME message parameters to Hashtable that is passed in argument
		Hashtable params = new Hashtable();
		params.put("smimetype",smimetype);
		params.put("privkeyfilename",privkeyfilename);
		params.put("privkeypasswd",privkeypasswd);
		params.put("signercertfilename",signercertfilename);



		logging.Log(
				6,0,"CCIMAP",0,0,157,
				"getting data from IMAP server",
				"get location=" + folder + ",msgno=" + msgno,
				null
				);
		GetPrms prms = new GetPrms();
		prms.set__remotelocation(folder);
		prms.set__removewhenok(delete);
		prms.set__checksum(null);
		prms.set__id(msgno);
		prms.set__newlocation(copytofolder);
		prms.set__storeasis(storeasis);

		//adding a Hashtable that contains smime parameters to a GetPrms object
		prms.set__params(params);
		
		ItemList il = null;
		try
		{
			// Success is logged with the item count, which is "0" when the list or its items are
			// null.
			il = connection.getItems(prms);
			String sz = "0";
			if (il != null && il.get__items() != null)
				sz = "" + il.get__items().size();
			logging.Log(
					6,0,"CCIMAP",0,0,157,
					"getting data from IMAP server",
					"got data from IMAP server #" + sz + " items OK",
					null
					);
		}
		catch (be.obvovik.comms.client.CommsException e)
		{
			String os = "ERROR 102:Cannot get:" + e.getMessage();
			logging.Log(
							3,0,"CCIMAP",103,119,157,
							"getting data from IMAP server",
							os,
							null
							);
			if (cfg.plugincfg.getexception == true)
				setException(os);
			return os;
		}


		logging.Log(
				6,2,"CCIMAP",0,0,157,
				"getting data from IMAP server",
				"getting data from IMAP server END",
				null
				);

		return s;
	}


}
