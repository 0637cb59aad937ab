package be.obvovik.comms.server.actions;

import be.fennoto.jc.storage.FileDescriptor;
import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.SerializableRequest;
import be.obvovik.comms.server.StorageFilePersister;
import be.obvovik.comms.server.StreamPersistInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.ActionJCWQDownloadSettings;
import be.obvovik.securitydaemon.properties.ActionJCWQUserSettings;
import be.obvovik.tools.DateTools;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;

import javax.jms.DeliveryMode;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Pushes an uploaded and persisted request onto a JMS upload queue and
 * answers the client with an XML receipt describing the stored upload.
 */
public class ActionUpload implements ActionInterface {

	//
	// STATIC
	//
	public static final String VERSION = "1.0.003 (28/02/2005)";
	public static final String MSG_WRITERESPONSE = "writeResponse";
	public static final int LOC_WRITERESPONSE = 101;
	//
	// INSTANCE
	//
	private String name="ACTIONUPLOAD";
  public static final String PRM_CHECKSUM = "uploadchecksum";
  public static final String PRM_CHECKSUMTYPE = "uploadchecksumtype";
  
	private long lastusedtime=0L;
	private boolean enabled=true;
  //
  // constants used to get request user properties and parameters
  //
  public static final String JMSPROVIDERURL = "JMSPROVIDERURL";
  public static final String JMSCONTEXTFACTORY = "JMSCONTEXTFACTORY";
  public static final String JMSCONNECTIONFACTORY = "JMSCONNECTIONFACTORY";
  public static final String PERSISTENTFILEID = "PERSISTID";
  public static final String PERSISTENCHECKSUM = "PERSISTCHKSUM";
  public static final String PERSISTENCHECKSUMTYPE = "PERSISTCHKSUMTYPE";
  public static final String PERSISTCONTLENGTH = "PERSISTCONTLENGTH";
  public static final String PRM_JCALIAS = "jcalias";
	public static final String VAL_JCALIAS_DEFAULT = "alias1";
	
  private String jmsContextFactory = null;
  private String jmsProviderUrl = null;
  private String jmsConnectionFactory = null;
  
  private ActionInterface lastActionExecuted=null;
  //*** public routines from CLASS ActionInterface
	/**
	 * @see ActionInterface#getLastActionExecuted() 
	 */
	public ActionInterface getLastActionExecuted() {
		return lastActionExecuted;
	}
  
	/**
	 * 
	 * @return String actionid 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @return long the timestamp (actually the number of ticks) of the last time this action was used
	 */
	public long getLastUsedTime() {
		return lastusedtime;
	}
	
	public void setName(String newName) { name = newName; }
	
	public void setLastUsedTime(long time) { lastusedtime=time; }

  /**
   * Return true if this action is enabled
   * @return boolean true if enabled
	 */
  public boolean isEnabled() { return enabled; }
  
  public void setEnabled(boolean value) { enabled=value; }
	
	
	
	
	//
	// local instance data and code
	//
	private Logging logging;
	//
	
	
  public ActionUpload() {
  	logging = new Logging();
  }
  
  /**
   * 
   * @param logging
   */
  public void setLogging(Logging logging) { this.logging = logging; }
	/**
	 * @return Logging instance
	 */
	public Logging getLogging() { return logging; }
  
	 
  /**
   * 
   * @return String
   * @see ActionInterface#getVersion()
   */
  public String getVersion() { return VERSION; }

  /**
   * Return true if the Request is valid for this Action
   *
   * @param req The transport request that is waiting for this type of Action to process it
   */
  public boolean isValid(Request req, CommsServer commserver) throws CommsError {
     // Request properties win over parameters. A parameter "ai" is consulted only when no property
     // "ai" exists.
     Object obj=null;
     obj = req.getProperties().get ("ai");
     if (obj==null) obj = req.getParameters().get("ai");
     if (obj==null) return false;
		 String value = (String)obj;
     if (value.equals(name)) return true;
     return false;
  }

	
	
	
	/**
	 * @see ActionInterface#cloneIt(int)
	 */
	public ActionInterface cloneIt(int clonelevel) {
		ActionUpload copy = new ActionUpload();
		// The JMS settings are copied so a clone can push before its own initAction runs. The
		// logger is not copied: the clone starts with a fresh one.
		copy.name = this.name;
		copy.lastusedtime = this.lastusedtime;
    copy.jmsContextFactory = this.jmsContextFactory;
    copy.jmsProviderUrl = this.jmsProviderUrl;
    copy.jmsConnectionFactory = this.jmsConnectionFactory;
		
		copy.enabled = this.enabled;
		return copy;
	}
  
  
  /**
   * 
   * @param req
   * @return Response
   * @throws CommsError
   */
  public Response initAction(Request req, CommsServer commserver) throws CommsError {
    // The logger is rebuilt on every init so its file name follows the server alias and the
    // current action name, for example "alias." plus "ACTIONUPLOAD.log".
    logging = Logging.getModifiedLogging(
                commserver.getLogging(), commserver.getCfgBase().get__alias()+"."+name+".log");
		Response resp = new Response();
    resp.setSession(req.getSession());
		resp.setContentType("application/xml");
    //
    // get config section for this action and read the JMS settings
    // 
	  Hashtable references = commserver.getCfgCommServer().get__references();
    // The config section is looked up by the action name, so a renamed action needs a section
    // under its new name.
    Hashtable props =  (Hashtable)references.get(name);
    if (props==null) {
    	String msg = "ERROR 1001 :Can't find config section for ACTIONUPLOAD in commserver configfile";
    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      // Plugin resources are closed before every throw here because writeResponse, whose finally
      // block closes them, is never reached after a failed init.
      logging.closeAllPluginResources();
      throw new CommsError("ERROR ActionUpload Server config 1001");
    }
	  // get jmsproviderurl
	  jmsProviderUrl = (String)props.get(JMSPROVIDERURL);
	  if (jmsProviderUrl==null) {
			String msg = "ERROR 1002 :Can't find JMSProviderUrl in config for ACTIONUPLOAD ";
    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      logging.closeAllPluginResources();
      throw new CommsError("ERROR ActionUpload Server config 1002");
    }
	  jmsContextFactory = (String)props.get(JMSCONTEXTFACTORY);
		if (jmsContextFactory==null) {
			String msg = "ERROR 1003 :Can't find JMS context factory in config for ACTIONUPLOAD ";
    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      logging.closeAllPluginResources();
      throw new CommsError("ERROR ActionUpload Server config 1003");
    }
    jmsConnectionFactory = (String)props.get(JMSCONNECTIONFACTORY);
    if (jmsConnectionFactory==null) {
			String msg = "ERROR 1004 :Can't find JMS connection factory  in config for ACTIONUPLOAD ";
    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      logging.closeAllPluginResources();
      throw new CommsError("ERROR ActionUpload Server config 1004");
    }
    
		return resp;
  }
 
  
  /**
   * Push the persisted upload to the upload queue and write an XML receipt to the response
   * @param resp a reference to an output stream. The caller can use this outputstream to write a reply to
   * @throws CommsError
   */
	public void writeResponse(Response resp, CommsServer commserver, Request req)
			throws CommsError {
		OutputStream out = resp.getContent();
		String clientref1 = req.getPropOrParam("ref1");
		String clientref2 = req.getPropOrParam("ref2");
		// A missing client reference becomes an empty string, so the receipt always has both ref
		// elements.
		if (clientref1==null) clientref1="";
		if (clientref2==null) clientref2="";
		try {
			// The receipt is written only after the message is committed to the queue. A push
			// failure sends the client no receipt, only a CommsError.
			FileDescriptor fd = pushToQueue(req, commserver);
			writeResponse(out, fd, null, clientref1, clientref2);
			out.flush();
		} catch (Exception e) {
			String msg = "ERROR: Exception sending message to the comms upload queue : "+e.getMessage();
    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      throw new CommsError(msg);
		} 
		finally {
	    // Plugin resources are closed on both success and failure.
	    logging.closeAllPluginResources();
		}

	}

	
	/**
	 * 
	 * @param out
	 * @param fd
	 * @param xslref
	 * @param clientref1 
	 * @param clientref2 
	 * @throws IOException
	 */
	private void writeResponse(OutputStream out, FileDescriptor fd,
			String xslref,
			String clientref1, String clientref2) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// A stylesheet instruction is added only for a non-empty reference. The only caller passes
		// null, so it is never emitted today.
		if (xslref!=null && xslref.length()>0) {
			sb.append(XSL_START).append(xslref).append(XSL_END);
		}
		sb.append("<upload>");
		// Id and length come from parsing the persisted properties. If parsing failed, they keep
		// the descriptor's unset values.
		sb.append("<id>").append(""+fd.getFileId()).append("</id>");
		sb.append("<contentlength>").append(""+fd.getLength()).append("</contentlength>");
		sb.append("<checksum type=\"").append(fd.getChecksumAlgorithm()).append("\">").append(""+fd.getChecksum()).append("</checksum>");
		// The time is the server's current time when the receipt is built, not the time of
		// persisting.
		sb.append("<time format=\"CCYYMMDDHHMMSS\">").append(""+DateTools.dateToLong(new Date())).append("</time>");
		sb.append("<ref1>").append(escapeXml(clientref1)).append("</ref1>");
		sb.append("<ref2>").append(escapeXml(clientref2)).append("</ref2>");
		sb.append("</upload>");
		out.write(sb.toString().getBytes("utf-8"));
	}

	/**
	 * Escape client supplied text for use as XML element content
	 */
	private static String escapeXml(String value) {
		if (value==null) return "";
		StringBuffer sb = new StringBuffer(value.length());
		for (int i=0; i<value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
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
	
  // XML Tree strings
  public static final String XSL_START = "<?xml-stylesheet type='text/xsl' href='";
  public static final String XSL_END = "'?>";
	
	/**
	 * 
	 * @param req
	 * @return streamidentification, after pushing to the JDBConnect Upload Queue
	 * @throws Exception
	 */
	private FileDescriptor pushToQueue(Request req, CommsServer commserver) throws Exception {
    // prepare to build message object
    Hashtable userproperties = new Hashtable(20);    
 		// set useful user and param parameters for receiver
    String fileid = (String)req.getProperties().get(PERSISTENTFILEID);
    String checksum =   (String)req.getProperties().get(PERSISTENCHECKSUM);
    String checksumtype =  (String)req.getProperties().get(PERSISTENCHECKSUMTYPE);
    String contentlength = (String)req.getProperties().get(PERSISTCONTLENGTH);
    //
    // replace action with ActionUploadFromStorage; if no ai2 is passed in, use the configured fixed ai2
    //
    req.getProperties().put("ai", new ActionUploadFromStorage().getName());
    req.getParameters().put("ai", new ActionUploadFromStorage().getName());
    // A client supplied ai2 in either map takes priority. The configured fixed ai2 is used only
    // when both maps lack it and it is non-empty.
    if (req.getProperties().get("ai2")==null && req.getParameters().get("ai2")==null) {
    	// if no fixed ai2 action is specified, we do not want to continue with the subsequent action
    	String serverai2 = commserver.getCfgCommServer().get__fixed_actioninterface2();
    	if (serverai2!=null && serverai2.length()>0) {
        req.getProperties().put("ai2", serverai2);
        req.getParameters().put("ai2", serverai2);
    	}
    }
    
    // Without a persist id there is nothing in storage to reference, so the upload is refused.
    if (fileid==null) {
      // this is error 1101, the object has not been persisted.
      String msg = "ERROR 1101 :Storageprovider did not return persistid, check storageprovider configuration and commserver streampersister config, for ACTIONUPLOAD ";
    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
    	throw new CommsError("ERROR ActionUpload Server config 1101");
    }
    FileDescriptor fd = new FileDescriptor();
    // A non-numeric id or length is silently ignored and leaves the descriptor field at its
    // default.
    try { fd.setFileId(Long.parseLong(fileid)); } catch (Exception e) { ; }
    fd.setChecksum(checksum);
    fd.setChecksumAlgorithm(checksumtype);
    try {  fd.setLength(Long.parseLong(contentlength)); } catch (Exception e) { ; }
    int deliveryMode = DeliveryMode.PERSISTENT;
    QueueConnection connection = null;
    //
    // IF checksum is passed by client, then use it for checking the contents
    //
    UserProfile userProfile = req.getSession().getUserProfile();
    String passedchecksum = req.getPropOrParam(PRM_CHECKSUM);
    String passedchecksumtype = req.getPropOrParam(PRM_CHECKSUMTYPE);
  	// Verification runs only when both checksum and checksum type are supplied and non-blank.
  	// Otherwise the stored checksum is accepted unchecked.
  	if (passedchecksum!=null && passedchecksum.trim().length()>0 && passedchecksumtype!=null && passedchecksumtype.trim().length()>0) {
  		String errormsg = null;
  		// The type is compared first, so a type mismatch is reported even when the values would
  		// match. Both comparisons are exact and case sensitive.
  		if (!passedchecksumtype.equals(checksumtype)) {
  			errormsg = "ERROR ActionUpload: checksumtype does not match:"+checksumtype+":"+passedchecksumtype+", not accepting message, for user:"
  					+userProfile.get__username();
  		}
  		else if (!passedchecksum.equals(checksum)) {
  			errormsg = "ERROR ActionUpload: checksum does not match:"+checksum+":"+passedchecksum+", not accepting message for username:"
					+userProfile.get__username();
  		}
  		// log error, raise exception, persisted message should be removed
  		if (errormsg!=null) {
    		logging.Log(3, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, errormsg, null);
    		// remove message from persister
    		try {
    			StreamPersistInterface persister = commserver.getStreamPersister();
    			if (persister instanceof StorageFilePersister) {
    				StorageFilePersister persist = (StorageFilePersister)persister;
    				persist.removeData(fd, req.getSession().getUserProfile());
    			}
    		}
    		catch (Exception e) {
    			logging.Log(4, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, "WARNING ActionUpload remove persistid for invalid checksum: persistid:"+fileid, null);
    		}
    		throw new CommsError(errormsg);
  		}
  	}
  	String jcalias = req.getPropOrParam(PRM_JCALIAS);
  	// A blank or missing alias falls back to "alias1" for the queue lookup.
  	if (jcalias==null || jcalias.trim().length()==0) {
  		jcalias=VAL_JCALIAS_DEFAULT;
  	}
 		String queueName = getQueueName(userProfile, jcalias);
    try {
    
	    // setup message
	    Hashtable properties = new Hashtable();
	    
	    properties.put(Context.INITIAL_CONTEXT_FACTORY,this.jmsContextFactory);
	    properties.put(Context.PROVIDER_URL, this.jmsProviderUrl);
	    Context context = new InitialContext(properties);
	    QueueConnectionFactory factory = (QueueConnectionFactory)context.lookup(this.jmsConnectionFactory);
	      
	    connection = factory.createQueueConnection();
	    connection.start();
	    
	    // The session is transacted, so nothing is delivered until commit. The acknowledge mode
	    // argument is ignored for transacted sessions.
	    QueueSession session = connection.createQueueSession(true,Session.CLIENT_ACKNOWLEDGE);
	    Queue queue = null; 
	    queue = (Queue) context.lookup(queueName);
	    
	    QueueSender sender = session.createSender(queue);

	    SerializableRequest sz = new SerializableRequest(req);
		  ObjectMessage message  = session.createObjectMessage(sz);
		  // The persist id travels as a message property so the consumer can locate the stored
		  // data.
		  message.setStringProperty(PERSISTENTFILEID, fileid);
		  Object obj = req.getPropOrParam("errorcode");
		  if (obj!=null) message.setStringProperty("errorcode", obj.toString());
		  
			// Persistent delivery, with priority 0 and time to live 0, means the message never
			// expires.
			sender.send(message, deliveryMode, 0, 0);
			session.commit();
			connection.close();
			String msg = "Uploaded msg to queue with persistid:"+fileid+", length:"+contentlength+",checksum:"+checksum+", to queue:"+queueName+", for user:"+userProfile.get__username();
    	logging.Log(7, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
		
	    return fd;
    }
    catch (Exception e) {
    	// if message persister is storage-based, throw error, data will have to manually be handled 
    	// (probably to be resent, after analyzing the cause)
    	StreamPersistInterface persister = commserver.getStreamPersister();
    	if (persister instanceof StorageFilePersister) {
    		String msg = "ERROR pushing to queue:"+queueName+". Message with id "+fd.getFileId()+
    				" should be processed manually. Exception message:"+e.getMessage();
      	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
    	}
    	if (connection!=null) {
    		try { connection.close(); } catch (Exception ce) { ; }
    	}
    	throw e;
    }
	}
	
	
	/**
	 * 
	 * @param userProfile
	 * @param jcalias
	 * @return String the queue name obtained from the user setting of the downloadalias property
	 */
	private String getQueueName(UserProfile userProfile, String jcalias) {
		final String DEFAULTQUEUE = "UPLOADQUEUE";
		ActionJCWQUserSettings usetting = new ActionJCWQUserSettings(userProfile.getProfile());
		ActionJCWQDownloadSettings dsetting = usetting.getDownloadSettings(jcalias);
		if (dsetting==null) {
    	String msg = "user/downloadsettings not defined for user: "+userProfile.getUserName()+" downloadalias:"+jcalias;
    	logging.Log(7, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
    	return DEFAULTQUEUE;
		}
		String qname = dsetting.get__dataset();
    if (qname==null || qname.trim().length()==0) {
			String msg = "user/downloadsettings Queue not defined in dataset prop for alias:"+jcalias+". User:"+userProfile.getUserName();
	    logging.Log(7, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
	    return DEFAULTQUEUE;
    }
    return qname;
	}

	/**
	 * @see ActionInterface#doSpool()
	 */
	public boolean doSpool() {
		return true;
	}

	/**
	 * @see ActionInterface#doTrack()
	 */
	public boolean doTrack() {
		return true;
	}

  
}
