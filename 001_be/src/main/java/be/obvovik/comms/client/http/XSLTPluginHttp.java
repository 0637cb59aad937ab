/*
 * Exposes HTTP client operations as XSLT extension methods: a stylesheet calls connect to build
 * connection parameters from the element's attributes and open a Connection through ConnectorHttp,
 * then calls get, post, delete or list against it, and finally disconnect. The data methods read
 * their element's attributes through convertAtts into a Hashtable, split keys prefixed prm and
 * prop into request parameters and properties, fill a GetPrms, PutPrms, RemovePrms or ListPrms
 * object and hand it to the stored connection. Failures are logged and returned as a message
 * string, or as an error DOM for list, and are passed to setException depending on configuration
 * flags. The connection field and the extraPrms and extraProps tables are instance state shared
 * across calls, so connect must come before the data operations, and values added with addPrm or
 * addProp stay in effect for later get and post calls until cleanPrms or cleanProps resets them.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.ExtensionException;
import be.obvovik.tools.StringTools;

import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XSLT plugin for http protocol
 */
public class XSLTPluginHttp
  extends XSLTPluginBase
{
  /**
   * client version
   */
  public static final String VERSION = "1.0.003 (03/06/2003)";
  	  		
  //connection parameters object
  private transient ConnectionPrms connectionparams = null;
  
  //connection object
  private transient Connection connection = null;
	  
  /*
   * extra parameters for get / post operations
   */
  private transient Hashtable extraPrms = new Hashtable();
  
  /*
   * extra properties for get / post operations
   */
  private transient Hashtable extraProps = new Hashtable();
  
  /**
   * Message identifier given to the logger when addParameter rejects a call; it is paired with
   * ERROR_MANDATORY_PARAMETER_MISSING as the logged code.
   */
  public static final String MSG_HTTP_ADDPARAMETER = "XSLTPluginHttp:addParameter";

  /**
   * Code logged when addParameter finds no name or value attribute; it goes only to the log and is
   * never returned to the stylesheet.
   */
  public static final int ERROR_MANDATORY_PARAMETER_MISSING = -1;

  /**
   * constructor
   */
  public XSLTPluginHttp(){		
    // Logs the instance's toString so that separate plugin instances can be told apart in the log.
    logging.Log(6, 0, "CCHTTP", 0, 0, 100, "initializing cc http plugin", "instantiating XSLTPluginHttp:"+this.toString(), null);   
  }

  /**
   * return the version
   */
  public String version(XSLProcessorContext context, ElemExtensionCall  extElem) throws ExtensionException{
    String rv;
  
   	// The result pairs the instance identity with the VERSION constant, separated by a colon.
   	rv=this.toString()+":"+ VERSION;
  	
  	return rv;
  }

  /**
   * connection method
   * @param context
   * @param extElem
   * @return a message (error message or empty)
   * @throws ExtensionException
   */
  public String connect(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    // Called with the current processor context before the attributes are read, as the other data
    // methods here also do.
    setEnvironment(context);

    logging.Log(6, 1, "CCHTTP", 0, 0, 101, "connecting to http server", "Connecting to http server", null);
    
    String s = "";
    Hashtable h = null;

    // All attributes of the extension element arrive in one Hashtable keyed by attribute name;
    // their values are cast to String below.
    h = convertAtts(extElem, context);
    
    Object obj = null; Object oobj = null;
    
    String host = null;
    oobj = h.get("host");
    if(oobj != null) host = (String) oobj;    
    
    String url = "";
    oobj = h.get("url");
    if(oobj != null) url = (String) oobj;
    
    // A missing host is logged and passed to setException, while url simply defaults to an empty
    // string.
    if (host == null) {
      String wx = "plugin http: missing host parameter !";
      logging.Log(3, 0, "CCHTTP", 105, 115, 101, "connecting to http server", wx, null);      
      setException(wx);
    }    

    String proxy = null;
    String proxyuser = null;
    String proxypwd = null;
    // Default proxy port, kept when proxyport is absent or not a valid integer because the parse
    // error is swallowed; for example, proxyport="abc" leaves 8080.
    int proxyport = 8080;
    
    // A proxy is set only when both proxyhost and proxyport are present; proxyhost alone leaves
    // proxy null.
    if(h.containsKey("proxyhost") && h.containsKey("proxyport")) {
      proxy = (String)h.get("proxyhost");
      try {
        proxyport = Integer.parseInt((String)h.get("proxyport"));
      } catch(Exception ee) {}
    }
    
    // Proxy credentials likewise need both keys, and a single one is ignored.
    if(h.containsKey("proxyuser") && h.containsKey("proxypwd")) {
      proxyuser = (String)h.get("proxyuser");
      proxypwd = (String)h.get("proxypwd");
    }    
    
    Hashtable xparams = new Hashtable(5);
    Hashtable xprops = new Hashtable(5);
    String key = "";
    String value = "";
    
    // Splits prefixed attributes: prmX is stored in xparams under X and propX in xprops under X,
    // so propAccept="text/xml" becomes Accept -> text/xml; a bare key prm gives an empty key, and
    // keys with neither prefix stay only in h.
    Enumeration en = h.keys();
    while(en.hasMoreElements()) {
      key = (String)en.nextElement();
      value = (String)h.get(key);
      
      if (key.startsWith("prm")) {
        key = key.substring(3);
        xparams.put(key, value);
        continue;
      }      
      if (key.startsWith("prop")) {
        key = key.substring(4);
        xprops.put(key, value);
        continue;
      }             
    }
    
    // Builds the connection settings from the parsed values; null proxy fields are passed on as
    // null.
    ConnectionPrms connprms = new ConnectionPrms();
    connprms.set__hostname(host);
    connprms.set__proxyhost(proxy);
    connprms.set__proxyport(proxyport);
    connprms.set__proxyuser(proxyuser);
    connprms.set__proxypwd(proxypwd);

    // The port is set only when the attribute is present and numeric; otherwise ConnectionPrms
    // keeps its own value.
    oobj = h.get("port");
    if(oobj != null) {
      String mm = (String)oobj;
      try {
        connprms.set__port(Integer.parseInt(mm));
      } catch(Exception ee) {}
    }
   
    // Only the exact lowercase string true enables a physical connect, so True or yes give false.
    key = "physicalconnect" ;
    if (h.containsKey(key)) {
      value = h.get(key).toString()  ;
      connprms.set__physicalconnect(value.equals("true"))  ;
    } 

    // the url is used as the initial item of the connection
    connprms.set__initialitem(url);
    
    // Properties are attached only when at least one prop attribute was given, leaving the
    // ConnectionPrms props untouched otherwise.
    if (xprops.size() > 0) connprms.set__props(xprops);    
    
    oobj = h.get("user");
    if(oobj != null) connprms.set__username((String)oobj);
    
    oobj = h.get("pwd");
    if(oobj != null) connprms.set__password((String)oobj);
    
    oobj = h.get("functionalerror_breakloop");
    if(oobj != null) {
      try {
        // new Boolean(String) yields true only for true in any letter case, so other text gives
        // false rather than an exception.
        connprms.set__functionalerror_breakloop(new Boolean((String)oobj));
      }catch(Exception ee) {}
    }    
    
	// client certificate is only used when both file name and password are given
	oobj = h.get("clientcertfilename");
	if(oobj != null) {
		Object oo2= h.get("clientcertfilepassword");
		if(oo2 != null) {
		   String a= (String)oobj; 
		   String b= (String)oo2; 
		   
		   // Both values must be non-blank after trimming, but they are stored untrimmed; a blank
		   // password drops the client certificate entirely.
		   if ( (a.trim().length() >0) && (b.trim().length() >0) ) {
		        connprms.set__clientcertfilename(a);
		   	    connprms.set__clientcertfilenamepassword(b);
		   }
		}
	}
    
    oobj = h.get("useragent");
    if(oobj != null) {
      connprms.set__useragent((String)oobj);
    }    
    
    oobj = h.get("usecookies");
    if(oobj != null) {
      String mm = (String)oobj;
      try {
        connprms.set__usecookies(new Boolean(mm));
      } catch(Exception ee) {}
    }    
    
    oobj = h.get("dirlistingparser");
    if(oobj != null) {
      connprms.set__dirlistingparser((String)oobj);
    }
    
    oobj = h.get("alwayssenduserpassword");
    if(oobj != null) {
      String mm = (String)oobj;
      try {
        connprms.set__alwayssenduserpassword(new Boolean(mm));
      } catch(Exception ee) {}
    }

    String kk = "";
	// Builds the proxy suffix for the log line; with proxy px, user u and port 3128 it reads "
	// [proxy : u@px:3128]".
	if (proxy != null && proxy.length() > 0) {      	
		kk = " [proxy : ";
		if (proxyuser != null && proxyuser.length() > 0)
			kk += proxyuser + "@";
		kk += proxy + ":" + proxyport + "]";
	}

	String tt = "";
	if(connprms.get__physicalconnect()) {
	  tt="Physical" ;
	}else{
	  tt="Not physical" ;
	}

	tt += (" connecting TO:" + host);
	// The port is shown only when above 1, so 0 or 1 is left out; host srv, port 8443, url api,
	// physical and no proxy gives "Physical connecting TO:srv:8443/api".
	if(connprms.get__port() > 1){
	  tt += (":" + connprms.get__port());
	}

	tt+=  ("/" + url + kk);     
	logging.Log(6, 0, "CCHTTP", 0, 0, 101, "connecting to http server",tt,  null);
	
    // The other plugin instance supplies the listener and stream persister for the new connection
    // and receives the tracking session afterwards; the cast requires it to be an XSLTPluginBase.
    Object dd= this.getOtherInstance();
    XSLTPluginBase oi = (XSLTPluginBase) dd;
    // Stored before connecting, so this field holds these parameters even when the connect attempt
    // below fails.
    connectionparams=connprms;
    
    ConnectorHttp c = new ConnectorHttp();
    Connection conn = null;
    try{
      conn = c.connect(connprms);
      logging.Log(6, 0, "CCHTTP", 0, 0, 101, "connecting to http server", "connect OK", null);
      // The tracking session is taken from the connector only after connect succeeds, and is later
      // passed on to the other instance.
      this.tracksession= c.getTrackSession();      
    }catch(CommsException e){
      String wx = "ERROR 100:Cannot connect to host:" + host+ ":"+e.getMessage();
      logging.Log(3, 0, "CCHTTP", 105, 116, 101, "connecting to http server", wx, null);      
      // Whether a connect failure also goes to setException depends on connectexception; the error
      // text is returned either way, and the connection field keeps its previous value.
      if(cfg.plugincfg.connectexception == true) setException(wx);
      return wx;
    }
    
    conn.setListener(oi.getListener());
    // Persister errors are swallowed, so the connection is still stored without a persister.
    try{
      conn.setPersister(oi.getStreamPersister());    
    }catch(Exception e){}

    // The field changes only after a successful connect; get, post, delete and list all depend on
    // it being non-null.
    this.connection = conn;
    oi.setTrackSession(this.tracksession);
    
    logging.Log(6, 2, "CCHTTP", 0, 0, 101, "connecting to http server", "end connecting to http server", null);
    
    return "";
  }

  /**
   * disconnection method
   * @param context
   * @param extElem
   * @return a message (error message or empty)
   * @throws ExtensionException
   */
  public String disconnect(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    setEnvironment(context);
    
    logging.Log(6, 1, "CCHTTP", 0, 0, 102, "disconnecting from http server", "Disconnecting from http server", null);

    Hashtable h = null;

    h = convertAtts(extElem, context);
    
    // Without a prior successful connect there is nothing to log off; the message is returned, and
    // setException is used only when notconnectedexception is set.
    if (connection == null) {
      String wx = "ERROR 107:Cannot disconnect NOT CONNECTED:";
      logging.Log(3, 0, "CCHTTP", 105, 117, 102, "disconnecting from http server", wx, null);
      if(cfg.plugincfg.notconnectedexception == true) setException(wx);
      return wx;
    }    

    try {
      this.connection.logoff();
      // Cleared only after logoff succeeds; if logoff throws, the old connection stays in place
      // and disconnect can be called again.
      this.connection = null;
      logging.Log(6, 0, "CCHTTP", 0, 0, 102, "disconnecting from http server", "Disconnect from http OK", null);
    }catch (CommsException e) {
      String wx = "ERROR 108:Disconnect error:" + e.getMessage();
      logging.Log(3, 0, "CCHTTP", 105, 117, 102, "disconnecting from http server", wx, null);
      if(cfg.plugincfg.disconnectexception == true) setException(wx); 
      return wx;
    }
    
    logging.Log(6, 2, "CCHTTP", 0, 0, 102, "disconnecting from http server", "Disconnecting from http END", null);

    return "";
  }

  /**
   * adds an extra prop / param through XSLT  
   */
  public String addProp(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException{
  	// Adds to extraProps, which get and post merge into their properties on every later call.
  	return addParameter(context, extElem, this.extraProps);
  }

  public String addPrm(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException{
  	// Adds to extraPrms, which get and post merge as request parameters; delete does not use it.
  	return addParameter(context, extElem, this.extraPrms);
  }

  /**
   * Reads the name and value attributes and stores the pair in the given table. Each missing
   * attribute is logged and passed to setException; when both are missing, the returned text is
   * the value message because it is assigned last. A present but empty name is skipped without an
   * error, and a repeated name replaces the earlier value.
   */
  private String addParameter(XSLProcessorContext context, ElemExtensionCall extElem, Hashtable parameterHash) throws ExtensionException{
  	String rv="";
  	
  	// <plugin:addPrm name="Cookie" value="ABCD1"/>
  	setEnvironment(context);
  	Hashtable h = convertAtts(extElem, context);
  	Object obj = h.get("name");
  	
  	String name= null;
  	if (obj != null) name = (String) obj;
  	else{
        String errmsg1= "ERROR adding prop/prm: mandatory parameter missing: 'name'";
        logging.Log(3, 0, "CONMIM", 0, 0, ERROR_MANDATORY_PARAMETER_MISSING, MSG_HTTP_ADDPARAMETER, errmsg1, null);
        rv= errmsg1;
        this.setException(errmsg1);
  	}
  	
  	
  	obj = h.get("value");
  	String value= null;
  	if (obj != null) value = (String) obj;
  	else{
        String errmsg1= "ERROR adding prop/prm: mandatory parameter missing: 'value'";
        logging.Log(3, 0, "CONMIM", 0, 0, ERROR_MANDATORY_PARAMETER_MISSING, MSG_HTTP_ADDPARAMETER, errmsg1, null);
        rv= errmsg1;
        this.setException(errmsg1);	
  	}
  	
  	if(name != null && name.length() > 0 && value != null){
  		parameterHash.put(name, value);
  	}
  	
  	return rv;  	
  }
  
  
  /**
   * clean prm/prop
   */
  public String cleanPrms(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    setEnvironment(context);

    // Replacing the table drops every earlier addPrm value for later get and post calls.
    this.extraPrms= new Hashtable();
    
    return "";
  }
  public String cleanProps(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    setEnvironment(context);

    // Same reset for the values added through addProp.
    this.extraProps= new Hashtable();
    
    return "";
  }

  /**
   * get method
   * @param context
   * @param extElem
   * @return a message (error message or empty)
   * @throws ExtensionException
   */
  public String get(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    setEnvironment(context);
        
    String s = "";
    Hashtable h = null;

    h = convertAtts(extElem, context);
    
    Object obj = null; Object oobj = null;

    logging.Log(6, 1, "CCHTTP", 0, 0, 103, "getting data from http server", "getting data from http server", null);
    
    // Checked before any attribute is used; the not-connected message is returned, and
    // setException depends on notconnectedexception.
    if (connection == null) {
      String wx = "ERROR 101:Cannot get items NOT CONNECTED:";
      logging.Log(3, 0, "CCHTTP", 105, 118, 103, "getting data from http server", wx, null);      
      if(cfg.plugincfg.notconnectedexception == true) setException(wx);
      return wx;
    }

    String xpath_errorcode = "";
    String xpath_errormsg = "";
    String xpath_appkey = "";     
    // Defaults: location is the root path, and the xpath settings are empty strings when their
    // attributes are absent.
    String location = "/";
    String mask = null;
    boolean getdirs = false;
    
    oobj = h.get("mask");
    if(oobj != null) mask = (String) oobj;

    oobj = h.get("location");
    if(oobj != null) location = (String) oobj;
    
    // mask has no default, so its absence is logged and passed to setException.
    if (mask == null) {
      String wx = "plugin http: missing mask parameter !";
      logging.Log(3, 0, "CCHTTP", 105, 115, 103, "getting data from http server", wx, null);
      
      setException(wx);
    }
   
    oobj = h.get("xpath_errorcode");
    if(oobj != null) xpath_errorcode = (String) oobj;
    oobj = h.get("xpath_errormsg");
    if(oobj != null) xpath_errormsg = (String) oobj;
    oobj = h.get("xpath_appkey");
    if(oobj != null) xpath_appkey = (String) oobj;    
    oobj = h.get("getdirs");
    if(oobj != null) {
        // The getdirs test ignores letter case, so TRUE or True set it, and any other text leaves
        // it false.
        String ss= ((String) oobj).toLowerCase();
        if(ss.equals("true")){
        	getdirs= true;
        }
    }
       
    Hashtable xparams = new Hashtable(5);
    Hashtable xprops = new Hashtable(5);
    String key = "";
    String value = "";
    
    Enumeration en = h.keys();
    while(en.hasMoreElements()) {
      key = (String)en.nextElement();
      value = (String)h.get(key);
      
      if (key.startsWith("prm")) {
        key = key.substring(3);
        xparams.put(key, value);
        continue;
      }      
      if (key.startsWith("prop")) {
        key = key.substring(4);
        xprops.put(key, value);
        continue;
      }      
    }
    
    /*
     * merge extra props / params; attribute values take precedence
     */
	if (this.extraPrms != null) {
		// The stored extras are cloned so the merge never writes into extraPrms, and putAll then
		// lets attribute values win; extraPrms Cookie=A with attribute prmCookie=B yields
		// Cookie=B.
		Hashtable tmpExtraPrms = (Hashtable) this.extraPrms.clone();
		tmpExtraPrms.putAll(xparams);
		xparams = tmpExtraPrms;
	}
    
	if (this.extraProps != null) {
		// Same merge for properties, with attribute props overriding addProp entries.
		Hashtable tmpExtraProps = (Hashtable) this.extraProps.clone();
		tmpExtraProps.putAll(xprops);
		xprops = tmpExtraProps;
	}    	    
    
    GetPrms prms = new GetPrms();
    prms.set__remotelocation(location);
    prms.set__remotemask(mask);
    
    prms.set__getdirs(getdirs);
	// get sends no checksum; only post takes one from its attributes.
	prms.set__checksum(null) ;
	prms.set__xpath_errorcode(xpath_errorcode);
	prms.set__xpath_errormsg(xpath_errormsg);
	prms.set__xpath_appkey(xpath_appkey);
    
    // Props and params are attached only when they are non-empty after the merge.
    if (xprops.size() > 0) prms.set__props(xprops);
    if (xparams.size() > 0) prms.set__params(xparams);
    
    
    oobj = h.get("user");
    if(oobj != null) prms.set__username((String)oobj);
    
    oobj = h.get("pwd");
    if(oobj != null) prms.set__password((String)oobj);
    
    logging.Log(6, 0, "CCHTTP", 0, 0, 103, "getting data from http server", "get location="
            + location + ",mask=" + mask, null);

    ItemList il = null;

    try {
      il = connection.getItems(prms);
      logging.Log(6, 0, "CCHTTP", 0, 0, 103, "getting data from http server", "getting data from http server OK", null);
    }catch (CommsException e) {
      String wx = "ERROR 102:Cannot get:" + e.getMessage();
      logging.Log(3, 0, "CCHTTP", 105, 119, 103, "getting data from http server", wx, null);
      
      // The getexception flag decides whether a failed get also goes to setException; the error
      // text is returned in both cases.
      if(cfg.plugincfg.getexception == true) setException(wx);

      return wx;
    }catch(Exception eee){
      eee.printStackTrace();
    }
    
    logging.Log(6, 2, "CCHTTP", 0, 0, 103, "getting data from http server", "getting data from http server END", null);

    return "";
  }

  /**
   * put method 
   * @param context
   * @param extElem
   * @return a message (error message or empty)
   * @throws ExtensionException
   */
  public String post(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    setEnvironment(context);
        
    String s = "";
    Hashtable h = null;

    h = convertAtts(extElem, context);
    
    Object obj = null; Object oobj = null;
    
    logging.Log(6, 1, "CCHTTP", 0, 0, 104, "posting data to http server", "posting data on http server", null);
    
    if (connection == null) {
      String wx = "ERROR 101:Cannot post items NOT CONNECTED:";
      logging.Log(3, 0, "CCHTTP", 105, 118, 104, "posting data to http server", wx, null);      
      if(cfg.plugincfg.notconnectedexception == true) setException(wx);
      return wx;
    }

    // Here location and mask name the local side, while remotelocation and remotemask name the
    // target on the server.
    String location = "/";
    String mask = null;

    String remotelocation = null;
    String remotemask = null;
    String putmethod = null;

    String xpath_errorcode = "";
    String xpath_errormsg = "";
    String xpath_appkey = "";
    String checksum = null;
    
    // checksum is passed on as given, or as null when the attribute is absent.
    oobj = h.get("checksum");
    if(oobj != null) checksum = (String) oobj;    
    
    oobj = h.get("mask");
    if(oobj != null) mask = (String) oobj;

    oobj = h.get("location");
    if(oobj != null) location = (String) oobj;

    oobj = h.get("remotelocation");
    if(oobj != null) remotelocation = (String) oobj;

    oobj = h.get("remotemask");
    if(oobj != null) remotemask = (String) oobj;

    oobj = h.get("xpath_errorcode");
    if(oobj != null) xpath_errorcode = (String) oobj;
    
    oobj = h.get("xpath_errormsg");
    if(oobj != null) xpath_errormsg = (String) oobj;
    
    oobj = h.get("xpath_appkey");
    if(oobj != null) xpath_appkey = (String) oobj;
    
    // Missing location, mask or remote values are logged and passed to setException.
    if (location == null || mask == null || remotelocation == null || remotemask == null) {
      String wx = "plugin http post: missing location/mask parameter !";
      logging.Log(3, 0, "CCHTTP", 105, 115, 104, "posting data to http server", wx, null);      
      setException(wx);
    }    
       
    Hashtable xparams = new Hashtable(5);
    Hashtable xprops = new Hashtable(5);
    String key = "";
    String value = "";
    
    Enumeration en = h.keys();
    while(en.hasMoreElements()) {
      key = (String)en.nextElement();
      value = (String)h.get(key);
      
      if (key.startsWith("prm")) {
        key = key.substring(3);
        xparams.put(key, value);
        continue;
      }      
      if (key.startsWith("prop")) {
        key = key.substring(4);
        xprops.put(key, value);
        continue;
      }      
    }
    
    
	/*
	 * merge extra props / params; attribute values take precedence
	 */
	if (this.extraPrms != null) {
		// Same merge as in get: the stored extras come first and the element's prm and prop values
		// override them.
		Hashtable tmpExtraPrms = (Hashtable) this.extraPrms.clone();
		tmpExtraPrms.putAll(xparams);
		xparams = tmpExtraPrms;
	}
	    
	if (this.extraProps != null) {
		Hashtable tmpExtraProps = (Hashtable) this.extraProps.clone();
		tmpExtraProps.putAll(xprops);
		xprops = tmpExtraProps;
	}        
    
    PutPrms prms= new PutPrms();
	prms.set__remotelocation(remotelocation);
	prms.set__remotemask(remotemask);
	prms.set__locallocation(location);
	prms.set__localmask(mask);
	prms.set__checksum(checksum);
	prms.set__xpath_errorcode(xpath_errorcode);
	prms.set__xpath_errormsg(xpath_errormsg);
	prms.set__xpath_appkey(xpath_appkey);

    if (xprops.size() > 0) prms.set__props(xprops);
    if (xparams.size() > 0) prms.set__params(xparams);
    
    oobj = h.get("user");
    if(oobj != null) prms.set__username((String)oobj);
    
    oobj = h.get("pwd");
    if(oobj != null) prms.set__password((String)oobj);
    
    // putmethod is forwarded as text; when it is absent, PutPrms keeps its own value.
    oobj = h.get("putmethod");
    if(oobj != null) prms.set__putmethod((String)oobj);
    
    oobj = h.get("readinstream");
    if(oobj != null) {
      // Boolean.valueOf gives true only for true in any letter case, so readinstream=yes results
      // in false.
      String mm = "" + oobj;
      try {
        prms.set__readinputstreamafterput(Boolean.valueOf(mm));
      }catch(Exception ee){}
    }    
    
    ItemList il = null;

    try {
      logging.Log(6, 0, "CCHTTP", 0, 0, 104, "posting data to http server", "posting data on http server:" + remotemask, null);            
      il = connection.putItems(prms);
      logging.Log(6, 0, "CCHTTP", 0, 0, 104, "posting data to http server", "posting data on http server OK", null);
    }catch (CommsException e) {
      e.printStackTrace();
      String wx = "ERROR 102:Cannot put:" + e.getMessage();
      logging.Log(3, 0, "CCHTTP", 105, 120, 104, "posting data to http server", wx, null);
      
      // putexception decides whether setException is used; the message is returned either way.
      if(cfg.plugincfg.putexception == true) setException(wx);
      return wx;
    }
    
    logging.Log(6, 2, "CCHTTP", 0, 0, 104, "posting data to http server", "posting data on http server END", null);

    return "";
  }  
  
  /**
   * Removes remotemask under remotelocation on the server. Unlike get and post, it merges nothing
   * from addPrm or addProp, so only the prm and prop attributes of this element are sent.
   */
  public String delete(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    setEnvironment(context);
        
    String s = "";
    Hashtable h = null;
    h = convertAtts(extElem, context);

    Object obj = null; Object oobj = null;
    
    logging.Log(6, 1, "CCHTTP", 0, 0, 105, "deleting data on http server", "deleting data on http server", null);
    
    if (connection == null) {
      String wx = "ERROR 101:Cannot del items NOT CONNECTED:";
      logging.Log(3, 0, "CCHTTP", 105, 118, 105, "deleting data on http server", wx, null);            
      if(cfg.plugincfg.notconnectedexception == true) setException(wx);
      return wx;
    }

    String remotelocation = null;
    String remotemask = null;

    oobj = h.get("remotelocation");
    if(oobj != null) remotelocation = (String) oobj;

    oobj = h.get("remotemask");
    if(oobj != null) remotemask = (String) oobj;

    // Both remote values are required, and a missing one is logged and passed to setException.
    if (remotelocation == null || remotemask == null) {
      String wx = "plugin http delete: missing location/mask parameter !";
      logging.Log(3, 0, "CCHTTP", 105, 115, 105, "deleting data on http server", wx, null);
      setException(wx);
    }    
       
    Hashtable xparams = new Hashtable(5);
    Hashtable xprops = new Hashtable(5);
    String key = "";
    String value = "";
    
    Enumeration en = h.keys();
    while(en.hasMoreElements()) {
      key = (String)en.nextElement();
      value = (String)h.get(key);
      
      if (key.startsWith("prm")) {
        key = key.substring(3);
        xparams.put(key, value);
        continue;
      }      
      
      if (key.startsWith("prop")) {
        key = key.substring(4);
        xprops.put(key, value);
        continue;
      }      
    }
    
    // RemovePrms carries only the remote target, the prm and prop tables and the credentials.
    RemovePrms prms= new RemovePrms();    
    prms.set__remotelocation(remotelocation);
    prms.set__remotemask(remotemask);
    
    if (xprops.size() > 0) prms.set__props(xprops);
    if (xparams.size() > 0) prms.set__params(xparams);
    
    oobj = h.get("user");
    if(oobj != null) prms.set__username((String)oobj);
    
    oobj = h.get("pwd");
    if(oobj != null) prms.set__password((String)oobj);
    
    ItemList il = null;

    try {
      logging.Log(6, 0, "CCHTTP", 0, 0, 105, "deleting data on http server", "deleting data from http server", null);            
      // Only a CommsException counts as a failure here; on success the method returns an empty
      // string.
      connection.removeItems(prms);
      logging.Log(6, 0, "CCHTTP", 0, 0, 105, "deleting data on http server", "deleting data from http server OK", null);            
    }catch (CommsException e) {
      String wx = "ERROR 102:Cannot del:" + e.getMessage();
      logging.Log(3, 0, "CCHTTP", 105, 120, 105, "deleting data on http server", wx, null);
      
      if(cfg.plugincfg.getexception == true) setException(wx);      
      return wx;
    }

    logging.Log(6, 0, "CCHTTP", 0, 0, 105, "deleting data on http server", "deleting data from http server END", null);
    return "";    
  }
  
  /**
   * list items under the given location, with the given mask
   * @param location
   * @param mask
   * @param user
   * @param pwd
   * @param directorylistingparser
   * @param dumpfilename
   * @param getdirs
   * @return the listing as a DOM, or an error DOM
   * @throws ExtensionException
   */
  public Document list(String location, String mask, String user, String pwd, String directorylistingparser, String dumpfilename, boolean getdirs) throws ExtensionException {

    // Unlike the other operations, list takes plain arguments instead of element attributes and
    // reports errors as a DOM from getErrorDom: 101 when not connected, 102 when listing fails and
    // 103 when nothing is found.
    logging.Log(6, 1, "CCHTTP", 0, 0, 106, "listing data on http server", "listing data on http server", null);

    if (connection == null) {
      String wx = "ERROR 101:Cannot list , NOT CONNECTED:";
      logging.Log(3, 0, "CCHTTP", 105, 118, 106, "listing data on http server", wx, null);
      
      if(cfg.plugincfg.notconnectedexception == true) setException(wx);
      return this.getErrorDom(101, wx, "XSLTPluginHttp", "list");
    }
    
    // An empty location is logged and passed to setException, while mask may be null.
    if (location == null || location.length() == 0) {
      String wx = "plugin http list: missing location parameter !";
      logging.Log(3, 0, "CCHTTP", 105, 115, 106, "listing data on http server", wx, null);
      
      setException(wx);
    }

    // The parser name is written into the live connection's own parameters, so it stays in effect
    // for later calls on this connection too; errors here are printed and ignored.
    if(directorylistingparser != null){
      try {
        this.connection.getSettings().get__connprms().
          set__dirlistingparser(directorylistingparser);
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    
    ListPrms prms= new ListPrms();
    prms.set__remotelocation(location);
    prms.set__remotemask(mask);
    prms.set__getdirs(getdirs);
    
    // Credentials are set only when given; null leaves the ListPrms values as they are.
    if (user != null) prms.set__username(user);
    if (pwd != null)  prms.set__password(pwd);

    ItemList il = null;
    
    try {
      logging.Log(6, 0, "CCHTTP", 0, 0, 106, "listing data on http server", "listing data on http", null);            
      il = connection.listItems(prms);
      logging.Log(6, 0, "CCHTTP", 0, 0, 106, "listing data on http server", "listing data on http OK", null);            
    }catch (CommsException e) {
      
      String wx = "ERROR 102:Cannot list:" + e.getMessage();
      logging.Log(3, 0, "CCHTTP", 105, 122, 106, "listing data on http server", wx, null);
      
      if(cfg.plugincfg.listexception == true) setException(wx);
      return this.getErrorDom(102, wx, "XSLTPluginHttp", "list");
    }

    // A null list, a null item vector or zero items all produce the 103 error DOM, so a caller
    // never gets an empty items element.
    if (il == null || il.get__items() == null || il.get__items().size() == 0) {
      return this.getErrorDom(103, "empty listing, no data", "XSLTPluginHttp", "list");
    }

    Vector v = il.get__items();
    Item item = null;

    // Builds an items root with one item per entry, each holding name, location, reference, size,
    // datetime, isdirectory, fullpathfilename and misc1 to misc3 as text children in that order.
    DocumentImpl doc = new DocumentImpl();
    Element root = doc.createElement("items");
    doc.appendChild(root);

    Element el = null;
    Element el2 = null;

    for (int i = 0; i < v.size(); i++) {
      item = (Item) v.elementAt(i);

      logging.Log(6, 0, "CCHTTP", 0, 0, 106, "listing data on http server", "listing item:" + item, null);
      
      el = doc.createElement("item");
      root.appendChild(el);

      el2 = doc.createElement("name");
      el2.appendChild(doc.createTextNode(item.get__name()));
      el.appendChild(el2);

      el2 = doc.createElement("location");
      el2.appendChild(doc.createTextNode(item.get__location()));
      el.appendChild(el2);

      el2 = doc.createElement("reference");
      el2.appendChild(doc.createTextNode(item.get__reference()));
      el.appendChild(el2);

      el2 = doc.createElement("size");
      // Size and the directory flag become text through string concatenation, for example 1024 and
      // false.
      el2.appendChild(doc.createTextNode("" + item.get__size()));
      el.appendChild(el2);

      el2 = doc.createElement("datetime");
      el2.appendChild(doc.createTextNode(StringTools.dateTime(item.get__timestamp())));
      el.appendChild(el2);

      el2 = doc.createElement("isdirectory");
      el2.appendChild(doc.createTextNode("" + item.get__isdir()));
      el.appendChild(el2);

      el2 = doc.createElement("fullpathfilename");
      el2.appendChild(doc.createTextNode(item.get__fullpathfilename()));
      el.appendChild(el2);

      el2 = doc.createElement("misc1");
      el2.appendChild(doc.createTextNode(item.get__misc1()));
      el.appendChild(el2);

      el2 = doc.createElement("misc2");
      el2.appendChild(doc.createTextNode(item.get__misc2()));
      el.appendChild(el2);

      el2 = doc.createElement("misc3");
      el2.appendChild(doc.createTextNode(item.get__misc3()));
      el.appendChild(el2);
    }
    
    logging.Log(6, 2, "CCHTTP", 0, 0, 106, "listing data on http server", "listing data on http server END", null);

    // dump file
    
    if (dumpfilename != null && dumpfilename.length() > 1) {
      // A dump is written only for names longer than one character, so a single-character name is
      // ignored. Any write error closes the stream if it is open and is otherwise swallowed, and
      // the document is returned either way.
      FileOutputStream ffout = null;

      try {
        ffout = new FileOutputStream(dumpfilename);
        DomEngine.dumpDom(doc, ffout, null, null, 1);
        ffout.close();
      }catch (Exception ee) {
        if (ffout != null) 
          try {
            ffout.close();
          } catch (Exception errl) {};
      }
    }

    return (Document) doc;
  }
  
  /**
   * Same listing with getdirs passed as false.
   */
  public Document list(String location, String mask, String user, String pwd, String directorylistingparser, String dumpfilename) throws ExtensionException {
	  return list(location, mask, user, pwd, directorylistingparser, dumpfilename, false);
  }

}
