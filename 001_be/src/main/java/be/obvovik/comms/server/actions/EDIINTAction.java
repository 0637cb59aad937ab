/*
 * Receives an AS2 (EDIINT) message from a spooled file, opens its envelope, passes the unwrapped
 * content to a second action and answers with an MDN receipt. writeResponse drives the whole path.
 * It loads private keys through configured getter classes and rebuilds a MIME message from the
 * request properties and the file. It picks the key whose certificate matches an encryption
 * recipient, and parseMimeMsg then decrypts into a sibling ".decrypt.0" file. The second action is
 * looked up by name and given the decrypted file, a pre-read buffer and AS2 details; its output
 * becomes the MDN text. Failure branches try to write an MDN through writeAS2MDNMessage before
 * throwing CommsError.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.ediint.AS2MDNMessage;
import be.obvovik.comms.ediint.AS2Message;
import be.obvovik.comms.ediint.CompressedContent;
import be.obvovik.comms.server.ActionFinder;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CfgCommServer;
import be.obvovik.comms.server.CfgCommServerPlugins;
import be.obvovik.comms.server.CfgStreamPersister;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.PKCS12Getter;
import be.obvovik.comms.server.PKCS12GetterInterface;
import be.obvovik.comms.server.disk.CfgDISKDaemon;
import be.obvovik.comms.server.disk.DISKServer;
import be.obvovik.docrouter.CfgDocRouterAlias;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.Logging;

import iaik.cms.RecipientInfo;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.smime.EncryptedContent;
import iaik.smime.SignedContent;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletResponse;

/**
	This action implements receiving part of the AS-2 EDIINT protocol.<br>
	It can only function in combination with another action. This action leaves enveloping information (like AS-2 headers) untouched.<br>
	Only if this envelope is successfully opened, the remaining content can possibly be processed as EDI data.<br>
	This action will only be successful when attribute 'ai2' is set and is a valid action key. The action specified in ai2 will be the action executed<br>
	on the content, while this action will build the MDN response according to the successfullness of that second action.<br>
*/
public class EDIINTAction implements ActionInterface{

	/** version info */
	public static final String VERSION = "1.0.005 (28/04/2006)";
	/**
	 * Property or parameter key naming the second action, read only when the configuration fixes
	 * no second action.
	 */
	public static final String AI2 = "ai2";
	
	/** module name for logging */
	public static final String MSG_WRITERESPONSE = "writeResponse";
	/**
	 * The MSG_ and LOC_ pairs tag log lines with the method that wrote them; parseMimeMsg logs
	 * with the PARSEMIMEMSG pair.
	 */
	public static final String MSG_PARSEMIMEMSG = "parseMimeMsg";
	
	/** numeric location (ms logging)*/
	public static final int LOC_WRITERESPONSE = 101;
	public static final int LOC_PARSEMIMEMSG = 102;
	
	/** name of this action */
	private String name = "EDIINTACTION";
	
	/** last time this action is used */
	private long lastusedtime = 0;
	
	/** if enabled for use*/
	private boolean enabled = true;
	
	/** logging */
	private Logging logging = new Logging();
	/** certificate validator */
	private CertificateValidatorInterface certvalidator = null;
	
	/** last action executed*/
	private ActionInterface lastActionExecuted = null;
	
	/** returns last action executed*/
	public ActionInterface getLastActionExecuted(){
		// Set just before the second action's initAction runs, so it stays null until a request
		// gets that far and then holds the action of the latest such request.
		return this.lastActionExecuted;
	}
	
	/** set logging object*/
	public void setLogging(Logging logging){
		this.logging = logging;
	}
	
	/** returns logging object*/
	public Logging getLogging(){
		return this.logging;
	}
	
	/** returns name of this action*/
	public String getName(){
		return this.name;
	}
	
	/** returns last used time of this action */
	public long getLastUsedTime(){
		return this.lastusedtime;
	}
	
	/** sets name of this action */
	public void setName(String name){
		this.name = name;
	}
	
	/** sets last used time */
	public void setLastUsedTime(long lastUsedTime){
		this.lastusedtime = lastUsedTime;
	}
	
	/** whether this action is enabled (in config) **/
	public boolean isEnabled(){
		return this.enabled;
	}
	
	/** enable or disable this action */
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
    /**
     * Always valid when ai=EDIINTACTION
     * @param req request object
     * @param commserver CommsServer instance
     * @return true if valid 
     * @exception CommsError, in case of a problem
     */
    public boolean isValid(Request req, CommsServer commserver) throws CommsError {
    	
		Object obj = null;
		
    	// Request properties take precedence over parameters, and the comparison with name is
    	// case-sensitive.
    	obj = req.getProperties().get("ai");
		if(obj == null){
			obj = req.getParameters().get("ai");
		}
		if(obj == null){
			return false;
		}
		
		String s = (String)obj;
		if(s.equals(name)){
			return true;
		}else{
			return false;
		}
    } // end of isValid
    
    /**
     *	Initialize EDIINT action
	 * @param req request object
     * @param commserver CommsServer instance
	 * @return Response instance
     * @exception CommsError, in case of a problem
     */
    public Response initAction(Request req, CommsServer commserver) throws CommsError {
		// The response only carries the session here; all output is written later in
		// writeResponse.
		Response resp = new Response();
		resp.setSession(req.getSession());
		return resp;	
    } // end of initAction
    
    /**
     *	Unpack the AS2 envelope and execute next action and write MDN
     * @param response response object
     * @param commserver CommsServer instance
	 * @param req Request object
     * @exception CommsError, in case of a problem
     */
    public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError {
		
    	//	set logging object
    	this.logging = commserver.getLogging();
    	// The logger is taken from the server on every call, so logging follows the server's
    	// current configuration.
    	logging.Log(7, 1, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Starting EDIINT action ...", null);
    	
    	String actionname = null;
    	// Kept in a field because parseMimeMsg reads it when verifying and decrypting.
    	certvalidator = commserver.getCertValidator();
    	
    	Vector pkcs12 = new Vector();
    	CfgCommServer cfgCommServer = commserver.getCfgCommServer();
    	String pkcs12getterclassname = cfgCommServer.get__pkcs12getter();
    	PKCS12GetterInterface pkcs12getter = null;
    	Hashtable properties = req.getProperties();
    	
    	PKCS12 pkcs12_correct = null;
    	// The MDN goes back the other way: its sender is the incoming AS2-To and its recipient the
    	// incoming AS2-From. Missing headers become empty strings so a failure MDN can still be
    	// built.
    	String from = "";
    	String to = "";
    	if(properties != null){
    		from = (String)properties.get("AS2-To");
    		to = (String)properties.get("AS2-From");
    		if(from == null){
    			from = "";
    		}
    		if(to== null){
    			to = "";
    		}
    	}
    	try{
	    	// The primary key also becomes the default in pkcs12_correct, which signs MDNs when no
	    	// recipient match is found later.
	    	if(pkcs12getterclassname != null && pkcs12getterclassname.length() > 0){
	    		pkcs12getter = (PKCS12GetterInterface)Class.forName(pkcs12getterclassname).newInstance();
	    		PKCS12 loadedPkcs12 = pkcs12getter.getPKCS12(cfgCommServer.get__pkcs12getterprops());
	    		if(loadedPkcs12 != null){
	    			pkcs12.add(loadedPkcs12);
	    			pkcs12_correct = loadedPkcs12;
	    			logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Added private key:" + pkcs12_correct, null);
	    		}
	    	}
    	}catch(Exception e){
    		// A failing getter is only logged; processing continues without that key.
    		logging.Log(5, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Can't read private key. Probably it is not configured." + "Returned message was "+ e.getMessage(), null);
    	}
    	
    	try{
	    	//read mutliple private keys;
			if(cfgCommServer.get__multiple_private_keys() != null){
				
				// Each entry maps a key name to a Hashtable that must hold the getter class under
				// "pkcs12getter"; the whole table is passed to that getter. Because the try wraps
				// the loop, an exception in one entry skips all entries after it.
				Hashtable keys = cfgCommServer.get__multiple_private_keys();
				Enumeration en = keys.keys();
				
				while(en.hasMoreElements()){
					String element = (String)en.nextElement();
					logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Reading private key named "+ element, null);
					
					Object keyprops_o = keys.get(element);
					if(keyprops_o instanceof Hashtable){
						Hashtable keypros = (Hashtable)keyprops_o;
						String getterclassname = (String)keypros.get("pkcs12getter");
						if(getterclassname == null || getterclassname.length() ==0){
							logging.Log(5, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,"pkcs12getter property should be provided for key named "+element, null);
							continue;
						}
						PKCS12GetterInterface namedPkcs12getter = (PKCS12GetterInterface)Class.forName(getterclassname).newInstance(); 
						PKCS12 namedPkcs12 = namedPkcs12getter.getPKCS12(keypros);
						if(namedPkcs12!= null){
							pkcs12.add(namedPkcs12);
						}
					}else{
						logging.Log(5, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Wrong configuration for private key named "+ element + ". Properties should be a Hashtable", null);
						continue;
					}
				}
			}
    	}catch(Exception e){
    		logging.Log(5, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Can't read private key. Probably it is not configured." + "Returned message was "+ e.getMessage(), null);
    	}
    	
    	if(pkcs12.size() ==0 ){
    		// Processing continues without keys, since signed or plain messages can still be
    		// parsed.
    		logging.Log(5, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Private keys are not configured. Decryption of encrypted EDIINT messages will not be possible",null);
    	}
    	
    	// will read the name of the second action (ai2)
    	actionname = cfgCommServer.get__fixed_actioninterface2();
    	// Precedence is fixed configuration first, then request property, then request parameter;
    	// blank values count as missing.
    	if(actionname ==null || actionname.trim().length() == 0){
    		actionname = (String)req.getProperties().get(AI2);
    		if(actionname == null || actionname.trim().length() == 0){
    			actionname = (String)req.getParameters().get(AI2);
    		}
    	}

    	if( cfgCommServer.get__rootcertdir()!= null){
    		// This is a JVM-wide system property, so every request handled in the same process
    		// sees the last value set.
    		System.setProperty("rootcertificates.dir", cfgCommServer.get__rootcertdir());
    	}
    	
    	InputStream in = null;
    	String filename = "";
    	String newfilename = "";
    	AS2Message as2msg = null;
    	String contenttype = "";
    	try{
	    	Vector v = req.getContentPointer(); // filename with the data
	    	if(v != null){
	    		// Only the first element of the content pointer is used as the spooled file name.
	    		filename = (String)v.elementAt(0);
	    	}
	    	if(filename == null || filename.length() == 0){
	    		logging.Log(3, 0, "WEBDMN",0,0,LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Please set spooling on. EDIINTAction can't work without file on filesystem.", null);
	    		throw new CommsError("Please set spooling on. EDIINTAction can't work without file on filesystem.", 1, "EDIINTAction.writeResponse", "","","",null);
	    	}
	    	in = new FileInputStream(filename);
	    	
	    	Object name = null;
	    	Object value = null;
	    	// Rebuilds a header block from the request properties, one "name: value" line ending
	    	// in CRLF each, plus a blank line to end the headers. For example,
	    	// {Content-Type=application/pkcs7-mime} gives "Content-Type:
	    	// application/pkcs7-mime\r\n\r\n". Line order follows Hashtable enumeration, not
	    	// arrival order.
	    	String headers ="";
	    	if(properties != null){
		    	Enumeration enumeration = properties.keys();
		    	while(enumeration.hasMoreElements()){
		    		name = enumeration.nextElement();
		    		value = properties.get(name);
		    		headers = headers + name + ": " + value + "\r\n";
		    	}
		    	if(properties.size() > 0){
		    		headers = headers+"\r\n";
		    	}
	    	}
	    	
	    	logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"HTTP headers:" + headers, null);
	    	
	    	byte[] b = headers.getBytes();
	    	
	    	ByteArrayInputStream bin = new ByteArrayInputStream(b);
	    	SequenceInputStream sin = new SequenceInputStream(bin, in);
	    	
	    	MimeMessage mimemsg = null;
	    	// For octet-stream requests, the file is parsed on its own and must carry its own MIME
	    	// headers. Otherwise the rebuilt headers are placed in front of the file through the
	    	// SequenceInputStream.
	    	if(req.getContentType().toLowerCase().indexOf("application/octet-stream") != -1){
	    		mimemsg = new MimeMessage(null, in);
	    		
	    	}else{
	    		mimemsg = new MimeMessage(null, sin);
	    	}
	    	
	    	// The MimeMessage constructor reads the whole stream into memory, so both streams can
	    	// be closed before the message is used.
	    	in.close();
	    	sin.close();
	    	newfilename = filename;
	    	
	    	// getContent decodes the body. Only when that yields an S/MIME EncryptedContent can
	    	// findPKCS12key pick a matching key; otherwise the default key stays.
	    	PKCS12 matchedPkcs12 = findPKCS12key(mimemsg.getContent(), pkcs12);
	    	if(matchedPkcs12 != null){
	    		pkcs12_correct = matchedPkcs12;
	    	}
	    	
	    	as2msg = parseMimeMsg(mimemsg, req, commserver, newfilename, pkcs12_correct);
    	
    	if(as2msg == null){
    		
    		// Nothing is known about the incoming message here, so this failure MDN is neither
    		// signed nor given a key.
    		AS2MDNMessage mdnresp = AS2MDNMessage.constructMDNResponse(from, to, "Parsing of incomig message failed", -1, "Failure: parsing of incoming AS2 Message failed", new Date().toGMTString(),true, false, null, null, null);
    		logging.Log(3, 0, "WEBDMN",0,0,LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Couldn't parse AS2 message", null);
    		writeAS2MDNMessage(commserver, mdnresp, resp, req);
    		return;
    	}
    	
    	logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"as2 message:" + as2msg, null);
		// Only AS2-Version 1.0, 1.1 and 1.2 are accepted. Any other value gets a failure MDN,
		// signed if the sender asked for a signed receipt.
		if(!as2msg.getAS2Version().equals("1.0") && !as2msg.getAS2Version().equals("1.1") && !as2msg.getAS2Version().equals("1.2")){
			logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Unsupported as2 version:" + as2msg.getAS2Version(), null);
    		AS2MDNMessage mdnresp = AS2MDNMessage.constructMDNResponse(from, to, "Parsing of incomig message failed",  -1, "Failure: Unsupported AS2 version: "+as2msg.getAS2Version(), new Date().toGMTString(), true, as2msg.isSignedMDNRequested(), pkcs12_correct, null, null);
    		writeAS2MDNMessage(commserver, mdnresp, resp, req);
    		return;
		}
		contenttype = as2msg.getContentType(); 
		// For a detached signature (pkcs7-signature present, pkcs7-mime absent), the full MIME
		// message is written back over the spooled file. The name is recorded in the "newfilename"
		// parameter for later actions.
		if(contenttype != null && contenttype.indexOf("pkcs7-signature") != -1 && contenttype.indexOf("pkcs7-mime") ==-1){
			logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Writing signed message to file:" + filename, null);
			req.getParameters().put("newfilename", filename);
			FileOutputStream fio = null;
			fio = new FileOutputStream(filename);
			mimemsg.writeTo(fio);
			fio.close();
		}
    	}catch(Exception e){
    		// Any exception while reading or parsing ends in an unsigned failure MDN. CommsError
    		// is thrown only when that MDN cannot be written.
    		e.printStackTrace();
    		logging.Log(3, 0, "WEBDMN",0,0,LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Exception during parsing AS2 message:"+e.getMessage(), e);
    		try{
    			AS2MDNMessage mdnresp = AS2MDNMessage.constructMDNResponse(from, to, "Parsing of incomig message failed", -1, "Failure: Exception during parsing message:"+e.getMessage(), new Date().toGMTString(), true, false, null, null, null);
	    		writeAS2MDNMessage(commserver, mdnresp, resp, req);
	    		return;
    		}catch(Exception e2){
    			logging.Log(3, 0, "WEBDMN",0,0,LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Exception during sending  AS2 MDN response :"+e2.getMessage(), e2);
    			throw new CommsError("Exception during parsing message:"+e2.getMessage(), 1, "EDIINTAction.writeResponse", "","","",e2);
    		}
    	}
    	
    	// The missing second action is reported only after parsing, so the MDN can quote the
    	// message id and be signed as requested.
    	if(actionname == null || actionname.trim().length() == 0){
			logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "second action not found. It is not configured or parameter ai2 missing", null);
    		try{
	    		AS2MDNMessage mdnresp = AS2MDNMessage.constructMDNResponse(as2msg, "responce to the message "+as2msg.getMessageId(), 0, "Error: Missing Parameter ai2", new Date().toGMTString(), as2msg.isSignedMDNRequested(), pkcs12_correct, null);
	    		writeAS2MDNMessage(commserver, mdnresp, resp, req);
	    		return;
    		}catch(Exception e2){
    			logging.Log(3, 0, "WEBDMN",0,0,LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Exception during sending  AS2 MDN response :"+e2.getMessage(), e2);
    			throw new CommsError("Missing parameter: ai2", 1, "EDIINTAction.writeResponse", "","","",null);
    		}
    	}
			// The pre-read buffer size comes from the configuration per request content type;
			// bsize bytes is the most that is handed to the second action up front.
			int bsize = cfgCommServer.getInitialBufferSize(req.getContentType());
			Hashtable props = cfgCommServer.get__props();
			String key = "datacontenttype";
			if(props != null &&  props.containsKey(key)){
				bsize = cfgCommServer.getInitialBufferSize(req.getContentType());
			}
			byte buff[] = new byte[bsize];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int prereadbyteswritten =0;
			int readcount = 0;
			int bytesread =0;
			int totalbytesread = 0;
			FileInputStream instream = null;
			try{
				// use the decrypted file when one was written
				if(new File(newfilename+".decrypt.0").exists()){
					newfilename += ".decrypt.0";
				}
				logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Preread "+bsize +" bytes from "+newfilename, null);
				instream = new FileInputStream(newfilename);
				// A single read fills at most bsize bytes and may return fewer; the count actually
				// read is what gets recorded.
				bytesread = instream.read(buff);
				// An empty or unreadable content file ends with an error MDN, and the second
				// action never runs.
				if(bytesread <= 0){
					logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "No data in "+newfilename, null);
					try{
						writeAS2MDNMessage(commserver, AS2MDNMessage.constructMDNResponse(as2msg, "responce to the message "+as2msg.getMessageId(), 0, "Error:No data in decrypted content", new Date().toGMTString(), as2msg.isSignedMDNRequested(), pkcs12_correct, null) , resp, req);
						instream.close();
						return;
					}catch(Exception e){
						if(instream != null){
							instream.close();
						}
						logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Error during writing AS2 MDN response:"+e.getMessage(), e);
						throw new CommsError("No data in decrypted content", 1, "EDIINTAction.writeResponse", "","","",null);
					}
				}
				bout.write(buff, 0, bytesread);
				// The second action receives the first bytes through the request, and the full
				// data through the content pointer set next.
				req.setPreReadContent(bout, bytesread);
				
				req.setContentPointer(newfilename); // set content pointer to the decrypted as2msg
				instream.close();
			}catch(Exception e){
				logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Error during constructing new action :"+e.getMessage(), e);
				if(instream != null){
					try{
						instream.close();
					}catch(Exception e1){}
				}
				if(bout != null){
					try{
						bout.close();
					}catch(Exception e1){}
				}
				try{
					writeAS2MDNMessage(commserver, AS2MDNMessage.constructMDNResponse(as2msg, "responce to the message "+as2msg.getMessageId(), 0, "Error:"+ e.getMessage(), new Date().toGMTString(), as2msg.isSignedMDNRequested(), pkcs12_correct, null), resp, req);
					return;
				}catch(Exception e1){
					logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Error during writing AS2 MDN response:"+e1.getMessage(), e1);
					throw new CommsError(e.getMessage(), 1, "EDIINTAction.writeResponse","","","",null);
				}
			}
			try{
				// The second action is resolved through the server's ActionFinder with the name
				// chosen above.
				ActionInterface ai = commserver.getActionFinder().getActionForRequest(req, commserver.getActionList(), commserver, actionname);
				if(ai == null){
					logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "No action found for :"+ actionname, null);
					try{
						writeAS2MDNMessage(commserver, AS2MDNMessage.constructMDNResponse(as2msg, "responce to the message "+as2msg.getMessageId(), 0, "Error: No action found for "+ actionname, new Date().toGMTString(), as2msg.isSignedMDNRequested(), pkcs12_correct,null), resp, req);
						return;
					}catch(Exception e2){
						logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Error during writing AS2 MDN response:"+e2.getMessage(), e2);
						throw new CommsError("No action found for "+ actionname, 1, "EDIINTAction.writeResponse","","","",null);
					}
				}
				
				logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Found action for :"+ actionname, null);
					
				lastActionExecuted = ai;
				// The second action's output is captured in the in-memory bout2 with an empty
				// content type, so it can be quoted in the MDN. It shares the same attached
				// response object.
				Response resp2 = ai.initAction(req, commserver);
				ByteArrayOutputStream bout2 = new ByteArrayOutputStream();
				resp2.setContent(bout2);
				resp2.setContentType("");
				if(resp != null){
					resp2.setAttachedResponse(resp.getAttachedResponse());
				}
				
				if(properties == null){
					properties = new Hashtable();
				}
				// pass AS2 details on to the second action
				properties.put("micstring", AS2Message.getMICString(as2msg.getMIC())+", "+as2msg.getResolvedDigestAlgorithm());
				properties.put("originalmsgid", as2msg.getMessageId());
				properties.put("signed", ""+as2msg.isSignedMDNRequested());
				properties.put("original-recipient", as2msg.getAS2From());
				properties.put("final-recipient", as2msg.getAS2To());
				String url = null;
				
				// For an asynchronous receipt the return address comes from
				// Receipt-Delivery-Option. customstatus is "1" for http/HTTP addresses and "2" for
				// any other. A mailto: address keeps only the text after its seven-character
				// prefix.
				if(!as2msg.isSyncMDNRequested()){
					logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"AS2 message requesting async MDN response to URL:" + as2msg.getProperty("Receipt-Delivery-Option"), null);
					url = as2msg.getProperty("Receipt-Delivery-Option");
					if(url.startsWith("http")|| url.startsWith("HTTP")){
						properties.put("customstatus", "1"); 
					}else{
						properties.put("customstatus", "2"); 
					}
					if(url.startsWith("mailto:")){
						url = url.substring(7);
					}
					properties.put("returnurl", url);
				}
				if(as2msg instanceof AS2MDNMessage){
					// For an incoming MDN, its own properties, including the MIME part headers
					// merged in parseMimeMsg, overwrite same-named values set above.
					properties.putAll(as2msg.getProperties());
				}
				req.setProperties(properties);
				// The second action's text output is placed in the success MDN after the prefix
				// "Response:".
				ai.writeResponse(resp2, commserver, req);
				
				try{
					writeAS2MDNMessage(commserver, AS2MDNMessage.constructMDNResponse(as2msg, "responce to the message "+as2msg.getMessageId(), 0,null, new Date().toGMTString(), as2msg.isSignedMDNRequested(), pkcs12_correct, "Response:" + bout2.toString()+"\r\n"), resp, req);
				}catch(Exception e){
					throw new CommsError(e.getMessage(), 1, "EDIINTAction.writeResponse","","","",null);
				}
			}catch(CommsError e){
				logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Exception during second action execution:"+e.getMessage(), e);
				
				try{
					writeAS2MDNMessage(commserver, AS2MDNMessage.constructMDNResponse(as2msg, "responce to the message "+as2msg.getMessageId(), 0, "Error: "+e.getMessage(), new Date().toGMTString(), as2msg.isSignedMDNRequested(), pkcs12_correct, null), resp, req);
					return;
				}catch(Exception e1){
					logging.Log(3, 0, "WEBDMN", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "Exception during writing as2 MDN response:"+e1.getMessage(), e1);
					throw new CommsError(e1.getMessage(), 1, "EDIINTAction.writeResponse","","","",null);
				}
			}
	 	logging.Log(7, 2, "WEBDMN",0,0,LOC_WRITERESPONSE,MSG_WRITERESPONSE,"End EDIINT action ...", null);
    } // end of writeResponse
    
    /**
     * Looks for a loaded key that the incoming message was encrypted for. For each key, the
     * certificates from its bags are arranged into a chain, and the first one is checked with
     * getRecipientInfoIndex; the first match wins. With no match, the recipient infos are logged
     * and null is returned. Null is also returned for empty key lists and for data that is not
     * EncryptedContent.
     */
    private PKCS12 findPKCS12key(Object data, Vector pkcs12s){
    	PKCS12 pkcs12 = null;
    	if(pkcs12s == null || pkcs12s.size() == 0){
    		return pkcs12;
    	}
    	if(data != null){
    		if(data instanceof EncryptedContent){
    			EncryptedContent ec = (EncryptedContent)data;
    			Iterator iter = pkcs12s.iterator();
    			PKCS12 p = null;
    			while(iter.hasNext()){
    				p = (PKCS12)iter.next();
    				CertificateBag[] certificates = p.getCertificateBags();
					X509Certificate[] signerCertificates = CertificateBag.getCertificates(certificates);
					signerCertificates = Util.arrangeCertificateChain(signerCertificates, false);
					X509Certificate signercert = signerCertificates[0];
					int j = ec.getRecipientInfoIndex(signercert);
					if(j != -1){
						pkcs12 = p;
						logging.Log(7, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Incoming message was encrypted using public certificate for which we have a corresponding private key:" + pkcs12, null);
						break;
					}
    			}
    			if(pkcs12 == null){
    				RecipientInfo[] recip_infos = ec.getRecipientInfos();
    				String msg = "";
    				if(recip_infos != null){
						for(int i =0; i<recip_infos.length; i++){
							msg += recip_infos[i]+"\r\n================\r\n";
						}
					}
					logging.Log(3, 0, "WEBDMN", 0, 0,LOC_WRITERESPONSE, MSG_WRITERESPONSE,"Can't find corresponding private key to decrypt incoming encrypted message. Following certificates were used to encrypt message:"+msg, null);
    			}
    		}
    	}
    	return pkcs12;
    }
    
    /**
     * When the attached response is an HttpServletResponse, the MDN headers go onto it and the
     * body goes through a mirror stream from the stream persister, which also becomes the response
     * content. Otherwise the whole MDN, headers included, is written to the response's content
     * stream.
     */
    private void writeAS2MDNMessage(CommsServer commsserver, AS2MDNMessage mdnresp, Response resp, Request req) throws MessagingException, IOException{
    	if(resp.getAttachedResponse() != null && resp.getAttachedResponse() instanceof HttpServletResponse){
    			
    		HttpServletResponse httpresp = (HttpServletResponse)resp.getAttachedResponse();
			OutputStream clone_stream = httpresp.getOutputStream();
			
			// mirror the MDN response through the stream persister
			clone_stream = commsserver.getStreamPersister().getOutputStreamMirrorInstance(clone_stream, commsserver, req);
			resp.setContent(clone_stream);
			mdnresp.writeHeaders(httpresp);
			// The body is written according to its runtime type; data of any type not listed is
			// not written.
			Object data = mdnresp.getData();
			if(data != null){
				
				if(data instanceof SignedContent){
					((SignedContent)data).writeTo(clone_stream);
				}else if(data instanceof CompressedContent){
					CompressedContent cc = (CompressedContent)data;
					cc.writeTo(clone_stream);
				}else if(data instanceof EncryptedContent){
					EncryptedContent ec = (EncryptedContent)data;
					ec.writeTo(clone_stream);
				}else if(data instanceof DataSource){
					InputStream in = ((DataSource)data).getInputStream();
					// Copies in 10000-byte chunks until read returns 0 or -1, then flushes.
					byte b[] = new byte[10000];
					int read = -1;
					while((read = in.read(b))> 0){
						clone_stream.write(b,0,read);
					}
					in.close();
					clone_stream.flush();
				}else if(data instanceof Multipart){
					((Multipart)data).writeTo(clone_stream);
				}else if(data instanceof MimeMessage){
					((MimeMessage)data).writeTo(clone_stream);
				}else if(data instanceof MimeBodyPart){
					((MimeBodyPart)data).writeTo(clone_stream);
				}
			}
		}else{
			mdnresp.writeTo(resp.getContent());
		}
    }
    
    /**
     * Tries the message as an MDN first: non-empty MIME part headers mark it as an incoming MDN,
     * returned with those headers merged into its properties. Otherwise it is parsed as an AS2
     * message. It is decrypted and verified into filetarget plus ".decrypt.0" with the key, the
     * validator and the configured verify keys, and its MIC is computed with the same key.
     */
    private AS2Message parseMimeMsg(MimeMessage mimemsg, Request req, CommsServer commserver, String filetarget, PKCS12 pkcs12) throws Exception{
    	AS2MDNMessage as2mdn = AS2MDNMessage.parseMDNMimeMessage(mimemsg);
    	Hashtable headers = as2mdn.getHeadersFromMimePart();
    	
    	if( headers != null && headers.size() >0){
    		as2mdn.getProperties().putAll(headers); // add MIME part headers to the MDN properties
    		return as2mdn;
    	}else{
    		Hashtable publickeys = commserver.getCfgCommServer().get__verify_keys();
	    	// parse the envelope data from the mimemessage
	    	AS2Message as2msg = AS2Message.parseMimeMessage(mimemsg);
			
			as2msg.writeDecryptedToFile(filetarget, pkcs12, certvalidator, publickeys);
			as2msg.calculateMIC(pkcs12);
			logging.Log(7, 0, "WEBDMN", 0, 0,LOC_PARSEMIMEMSG, MSG_PARSEMIMEMSG,"Written decrypted file to:"+filetarget +".decrypt.0", null);
	    	return as2msg;
    	}
    }
    
    /**
     * Copies only name, last used time and enabled; clonelevel is ignored. Logging, validator and
     * last action are fresh in the copy, and logging and validator are reset in writeResponse
     * anyway.
     */
    public ActionInterface cloneIt(int clonelevel){
    	EDIINTAction sa = new EDIINTAction();
    	sa.name = name;
    	sa.lastusedtime = lastusedtime;
    	sa.enabled = enabled;
    	return sa;
    }
    
    // method from the ActionInterface which specifies the version of the software
    public String getVersion(){
    	return VERSION;
    }
    
    /**
     * Local run harness. It sets up a disk server with two actions, a primary key from a test
     * PKCS12 file and DRACTION as the fixed second action. It builds an AS2 message from test.edi
     * into test.dat.as2 and runs writeResponse, printing the MDN to standard output.
     */
    public static void main(String args[]){
    	try{
    		EDIINTAction action = new EDIINTAction();
    		Response resp = new Response();
    		DISKServer commsserver = new DISKServer();
    		
    		CfgDISKDaemon cfgdisk = new CfgDISKDaemon();
    		cfgdisk.set__logging(new Logging());
    		
    		CfgCommServerPlugins plugs = new CfgCommServerPlugins();
    		plugs.set__actions(new String[]{DocRouterAction.class.getName(), ActionJCInsert.class.getName()});
    		cfgdisk.set__cfgplugin(plugs);
    		
    		CfgStreamPersister persister = new CfgStreamPersister();
    		cfgdisk.set__cfgstreampersister(persister);
    		
    		cfgdisk.set__actionfinderclassname(ActionFinder.class.getName());
    		
    		CfgDocRouterAlias[] aliases = new CfgDocRouterAlias[1];
    		aliases[0] = new CfgDocRouterAlias();
    		cfgdisk.set__docrouteraliasses(aliases);
    		
    		CfgCommServer cfg = CfgCommServer.getDefault();
    		cfg.set__pkcs12getter(PKCS12Getter.class.getName());
    		Hashtable pkcs12props = new Hashtable();
    		pkcs12props.put("privkeyfilename","test.p12");
    		pkcs12props.put("privkeypassword","changeit");
    		cfg.set__pkcs12getterprops(pkcs12props);
    		cfg.set__fixed_actioninterface2("DRACTION");
    		
    		cfgdisk.set__cfgcommserver(cfg);
    		commsserver.init(cfgdisk);
    		Request req = new Request();
    		
    		AS2Message.constructAs2MessageFromFile("test.edi",  1, "test.p12","changeit","test.cer","","", "test ediint", false, true, "http://server.example/as2processor", null).writeTo(new FileOutputStream("test.dat.as2"));
			req.setContentPointer("test.dat.as2");
			
			CommsSession session = new CommsSession("1");
    		session.setUserCredentials(new BasicUserCredentials("jcommerce", "admin"));
    		req.setSession(session);
    		
    		Hashtable props = new Hashtable();
    		req.setProperties(props);
    		
    		Hashtable params = new Hashtable();
    		req.setParameters(params);
    		
    		resp.setContent(System.out);
    		action.writeResponse(resp, commsserver, req);
    	}catch(Exception e){
    		System.out.println(e.getMessage());
    		e.printStackTrace();
    	}
    }

	public boolean doSpool() {
		// Spooling is required because writeResponse reads the content from a file on disk and
		// fails without one.
		return true;
	}
	public boolean doTrack(){
		return true;
	};
}
//	end of EDIINTAction
