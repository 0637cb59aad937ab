/*
 * Exposes JMS messaging to XSLT stylesheets as extension elements. connect, put, get and
 * disconnect read the calling element's attributes, check them and pass them to a Connection;
 * commit, rollback and recover act on that same Connection, and list returns a queue listing as a
 * DOM. A successful connect stores the Connection in a field that every other operation checks
 * first, so connect must come before the others and disconnect is expected last. Each
 * String-returning method returns an empty string on success and an error text otherwise, and
 * plugincfg flags decide whether that error is also passed to setException. The track session and
 * stream persister are exchanged with another plugin instance obtained from the base class.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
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

public class XSLTPluginJMS extends XSLTPluginBase 
{
public static final String VERSION = "1.0.004 (05/04/2005)" ;

/**
 * Holds the parameters of the latest connect attempt; it is assigned before the attempt, so it is
 * set even when that attempt fails.
 */
private transient ConnectionPrms connectionparams;
/**
 * Non-null only between a successful connect and a successful disconnect, a failed list when
 * listexception is set, or a put or get missing a required parameter. Every other operation
 * checks it first.
 */
private transient Connection connection;


   /**
   *
   * init plugin.
   */
public  XSLTPluginJMS()
    {
    // Both fields start null, so every operation reports not connected until a connect succeeds.
    connectionparams = null;
    connection = null;

    logging.Log(6, 0, "CC_JMS", 0, 0, 143,"initializing cc jms plugin","instantiating XSLTPluginJMS:" + this.toString(),null);

    }

  /**
   *
   *  jms:connect XSLT extension 
   *
   */
public String connect (XSLProcessorContext context, ElemExtensionCall extElem)
                    throws  ExtensionException
    {

    // Each extension method in this class calls setEnvironment with the processor context before
    // any other step.
    setEnvironment(context);

    logging.Log(6, 1, "CC_JMS", 0, 0, 144,"connecting to jms server","Connecting to JMS server",null);

    Hashtable h = null;
    // Attribute values are looked up in this table by name and cast to String; an absent name
    // gives null and the default below applies.
    h = convertAtts(extElem,context);

    Object obj = null;
    Object oobj = null;

    // parameters

    String  host = null;
    String  contextfactory = null;
    String  queueconnectionfactory = null;
    Hashtable props = new Hashtable();
    boolean usejndi = true;

    //
    // not transacted unless set to true
    //
    boolean transacted = false;
    boolean unsubscribe = false;

    //
    // can be set to auto, client or dupsok
    String ackmode = "";


    // JNDI stays on unless the value is "false" in any letter case; any other value, such as "no",
    // keeps it true.
    oobj = h.get ("usejndi");
    if (oobj!=null)
        {
        String ss = (String)oobj;
        if (ss.equalsIgnoreCase("false"))
            {
            usejndi = false;
            }
        }


    // Only "true" in any letter case turns transactions on; every other value leaves them off.
    oobj = h.get ("transacted");
    if (oobj!=null)
        {
        String ss = (String)oobj;
        if (ss.equalsIgnoreCase("true"))
            {
            transacted = true;
            }
        }


    oobj = h.get ("unsubscribe_at_disconnect");
    if (oobj!=null)
        {
        String unsubscribe_ = (String)oobj;
        if (unsubscribe_.equalsIgnoreCase("true"))
            {
            unsubscribe = true;
            }
        }



    // The three tests cannot overlap, so at most one applies; "CLIENT" becomes "client", while an
    // unknown value such as "none" leaves ackmode as the empty string.
    oobj = h.get ("ackmode");
    if (oobj!=null)
        {
        String ss = (String)oobj;
        if (ss.equalsIgnoreCase("auto"))
            {
            ackmode = "auto";
            }
        if (ss.equalsIgnoreCase("client"))
            {
            ackmode = "client";
            }
        if (ss.equalsIgnoreCase("dupsok"))
            {
            ackmode = "dupsok";
            }
        }




    oobj = h.get ("host");
    if (oobj!=null)
        {
        host = (String)oobj;
        }

    // A missing host is logged and reported through setException.
    if (host==null)
        {
        String wx = "plugin jms: missing parameter 'host'!";

        logging.Log(3, 0, "CC_JMS", 102, 115, 144,"connecting to jms server",wx,null);
        setException(wx);
        }

    //
    // the initialcontextfactory is required when jndi is used

    oobj = h.get ("initialcontextfactory");
    if (oobj!=null)
        {
        contextfactory = (String)oobj;
        props.put("initialcontextfactory", contextfactory);
        }
    // The context factory is required only while usejndi is true; with usejndi="false" its absence
    // is accepted.
    if (contextfactory==null)
        {
        if    (usejndi == true)
            {
            String wx = "plugin jms: missing parameter 'initialcontextfactory'!";

            logging.Log(3, 0, "CC_JMS", 102, 115, 144,"connecting to jms server",wx,null);
            setException(wx);
            }
        }

    // The connection factory attribute is required whether or not JNDI is used, and is stored
    // under the key "queueconnectionfactory".
    oobj = h.get ("connectionfactory");
    if (oobj!=null)
        {
        queueconnectionfactory = (String)oobj;
        props.put("queueconnectionfactory", queueconnectionfactory);
        }
    if (queueconnectionfactory==null)
        {
        String wx = "plugin jms: missing parameter 'connectionfactory'!";

        logging.Log(3, 0, "CC_JMS", 102, 115, 144,"connecting to jms server",wx,null);
        setException(wx);
        }

    // optional: clientid
    oobj = h.get ("clientid");
    if (oobj!=null)
        {
        props.put("clientid", (String)oobj);
        }


    // The flags travel as the strings "true" or "false", and ackmode may be the empty string.
    props.put("transacted", "" +transacted);
    props.put("unsubscribe", "" +unsubscribe);
    props.put("ackmode", ackmode);

    ConnectionPrms connprms = new ConnectionPrms();

    connprms.set__hostname(host);
    connprms.set__props(props);
    connprms.set__usejndi(usejndi);

    // optional parameters..
    oobj = h.get ("user");
    if (oobj!=null)
        {
           connprms.set__username((String)oobj);
        }

    oobj = h.get ("pwd");
    if (oobj!=null)
        {
           connprms.set__password((String)oobj);
        }


    logging.Log(6, 0, "CC_JMS", 0, 0, 144,"connecting to jms server","Connecting TO:" +host + " with ConnectionFactory " + queueconnectionfactory,null);


    // The other instance supplies the stream persister below and receives this connection's track
    // session.
    Object dd = this.getOtherInstance();
    XSLTPluginBase oi = (XSLTPluginBase)dd;

    // Stored before the attempt, so it reflects this call even if the connect fails.
    connectionparams = connprms;
    ConnectorJMS c = new ConnectorJMS();

    Connection conn = null;
    try
        {
        conn = c.connect(connprms);

        logging.Log(6, 0, "CC_JMS", 0, 0, 144,"connecting to jms server","Connect OK",null);

        // The track session is taken from the connector only after connect returns without an
        // exception.
        tracksession = c.getTrackSession();
        }
    catch (CommsException  e)
        {
        String wx = "ERROR 100:Cannot connect to host"  + host + " with ConnectionFactory" + queueconnectionfactory + ":" +e.getMessage();

        logging.Log(3, 0, "CC_JMS", 102, 116, 144,"connecting to jms server",wx,null);
        // The connectexception flag decides whether the failure is also raised; in both cases the
        // error text is returned and the connection field is left as it was.
        if (cfg.plugincfg.connectexception)
            {
		try {conn.logoff();}
		catch (Exception ezz) {}
            setException(wx);
            }
        return wx;
        }

	try {
	
		// Any failure while attaching the persister is ignored and the connect still counts as
		// successful.
		conn.setPersister(oi.getStreamPersister());
	} catch (Exception e) {}

    // The field is set only on success, which is what the other operations test for.
    connection = conn;
    oi.setTrackSession(tracksession);

    logging.Log(6, 2, "CC_JMS", 0, 0, 144,"connecting to jms server","end connecting to JMS server",null);

    // An empty string signals success to the stylesheet.
    return "";

    }


public String put (XSLProcessorContext context, ElemExtensionCall extElem)
            throws  ExtensionException
    {

    setEnvironment(context);

    logging.Log(6, 1, "CC_JMS", 0, 0, 144,"putting data on jms server","Putting data to JMS server",null);


    Hashtable h = null;


    h = convertAtts(extElem, context );

    Object obj = null;
    Object oobj = null;

    // The connection is checked before any attribute is examined, so a put while not connected
    // never validates its parameters.
    if (connection==null)
        {

        String wx = "ERROR 101:Cannot put items NOT CONNECTED:";

        logging.Log(3, 0, "CC_JMS", 102, 118, 147,"putting data on jms server",wx,null);
        if (cfg.plugincfg.notconnectedexception)
            {
            setException(wx);
            }
        return wx;
        }

    // parameters

    String  remotelocation = null;
    String  mask = null;
    String  location = null;
    String  inputfiles_config = null;
    String   deliverymode="persistent";
    boolean sendastext = false;


    oobj = h.get("remotelocation");
    if (oobj==null)
        {
        String wx = "plugin jms: missing PUT parameter: you need to define the queue!";

        logging.Log(3, 0, "CC_JMS", 102, 115, 147,"putting data on jms server",wx,null);

	// On a missing queue the connection is logged off and the field is cleared. Later calls
	// will see it as not connected.
	try {connection.logoff(); connection = null;}
	catch (Exception ezz) {}

        setException(wx);
        return wx;
        }
    else
        {
        remotelocation = (String)oobj;
        }


    // Only "true" in any letter case sends the message as text; an absent or different value keeps
    // the default false.
    oobj = h.get("sendastext");
    if (oobj==null)
        {

        // optional, defaults to false
        }
    else
        {
        String sendastext_ = (String)oobj;
	if (sendastext_.equalsIgnoreCase("true")) { sendastext = true; }
        }




    // delivery mode, defaults to persistent
    oobj = h.get("deliverymode");
    if (oobj==null)
        {

        // keep the default
        }
    else
        {
        deliverymode = (String)oobj;
        }




    oobj = h.get("mask");
    if (oobj!=null)
        {
        mask = (String)oobj;
        }

    oobj = h.get("location");
    if (oobj!=null)
        {
        location = (String)oobj;
        }

    oobj = h.get("inputfiles_config");
    if (oobj!=null)
        {
        inputfiles_config = (String)oobj;
        }



    // Location and mask are needed together unless inputfiles_config is given; for example, a
    // location with no mask and no inputfiles_config fails here, and the connection is logged off
    // and cleared.
    if (location==null || mask==null)
        {
        if (inputfiles_config==null)
            {
            String wx = "plugin jms: missing PUT parameter: location and mask have to be present!";

            logging.Log(3, 0, "CC_JMS", 102, 115, 147,"putting data on jms server",wx,null);
            try {connection.logoff(); connection = null;}
            catch (Exception ezz) {}

            setException(wx);
            return wx;
            }
        }

    // Attributes with a "prm" prefix go to the message parameters and those with a "prop" prefix
    // to the properties, each with the prefix stripped: "prmorder" becomes "order", "propregion"
    // becomes "region".
    Hashtable pparams = new Hashtable(5);
    Hashtable pprops  = new Hashtable(5);



    String key = "";
    String value = "";
    Enumeration en = h.keys();
    while (en.hasMoreElements())
        {
        key = (String)en.nextElement();
        value = (String)h.get(key);

        // Values taken from a Hashtable are never null, so each prefixed key carries a value.
        if (key.startsWith("prm"))
            {
            key = key.substring(3);
            pparams.put(key,value);
            }
        else if (key.startsWith("prop"))
            {
            key = key.substring(4);
            pprops.put(key,value);
            }
        }


    PutPrms pprms = new PutPrms();

    // Location and mask may be null here when inputfiles_config was given instead.
    pprms.set__locallocation(location);
    pprms.set__localmask(mask);
    pprms.set__remotelocation(remotelocation);

    // The fixed keys are written after the prefix loop, so they overwrite prefixed ones; an
    // attribute "propdeliverymode" is replaced by the deliverymode value.
    if (inputfiles_config!=null)
        {
        pprops.put("inputfiles_config", inputfiles_config);
        }

    //
    // register optional timetolive
    oobj = h.get("timetolive");
    if (oobj!=null)
        {
        String timel = (String)oobj;
        // The time-to-live attribute is stored under the property key "timeout".
        pprops.put("timeout",timel);
        }

	//
	// register optional priority
	oobj = h.get("priority");
    if (oobj!=null) {
        pprops.put("priority", (String) oobj);
    }

	//
	// register optional correlationid
	oobj = h.get("correlationid");
	if (oobj!=null) {
		pprops.put("correlationid", (String) oobj);
	}


    pprops.put("deliverymode",deliverymode);
    pprops.put("sendastext",""+sendastext);

    pprms.set__props(pprops);
    pprms.set__params(pparams);

    //
    // hand the current logger to the helper
    try
        {
        // A NullPointerException while handing over the logger is ignored, so the put still runs.
        ConnectionJMSHelper.setLogging(logging);
        }
    catch (NullPointerException npe)
        {
        // ignored
        }

    try
        {
		logging.Log(6, 0, "CC_JMS", 0, 0, 147,"putting data on jms server","putting data to jms server from:" + location + " " + mask,null);
        connection.putItems(pprms);
		logging.Log(6, 0, "CC_JMS", 0, 0, 147,"putting data on jms server","putting data to jms server END",null);
        }
    catch (CommsException ce)
        {
        String wx = "ERROR 102:Cannot put:" + ce.getMessage();
        logging.Log(3, 0, "CC_JMS", 102, 123, 147,"putting data on jms server",wx,null);

        // When putexception is set the connection is logged off, but the field keeps its value, so
        // later calls still see it as connected.
        if (cfg.plugincfg.putexception)
            {
		try {connection.logoff();}
		catch (Exception ezz) {}
            setException(wx);
            }

        return wx;
        }

    logging.Log(6, 2, "CC_JMS", 0, 0, 147,"putting data on jms server","end putting data to jms server",null);


    return "";
    }



public String get (XSLProcessorContext context, ElemExtensionCall extElem)
     throws  ExtensionException
    {

    setEnvironment(context);

    logging.Log(6, 1, "CC_JMS", 0, 0, 146,"getting data from jms server","Getting data from JMS server",null);

    Hashtable h = null;
    h = convertAtts(extElem, context );
    Hashtable gprops = new Hashtable();

    Object obj = null;
    Object oobj = null;

    if (connection==null)
        {

        String wx = "ERROR 101:Cannot get items NOT CONNECTED:";

        logging.Log(3, 0, "CC_JMS", 102, 118, 146,"getting data from jms server",wx,null);
        if (cfg.plugincfg.notconnectedexception)
            {
            setException(wx);
            }
        return wx;
        }

    // parameters

    String  remotelocation = null;

    // For a get the queue comes from the "location" attribute, whereas put reads it from
    // "remotelocation".
    oobj = h.get("location");
    if (oobj==null)
        {
        String wx = "plugin jms: missing GET parameter: you need to define the queue!";

        logging.Log(3, 0, "CC_JMS", 102, 115, 146,"getting data from jms server",wx,null);

	try {connection.logoff(); connection = null;}
	catch (Exception ezz) {}

        setException(wx);
        return wx;
        }
    else
        {
        remotelocation = (String)oobj;
        }


    //
    // register optional timeout
    oobj = h.get("timeout");
    // The timeout is passed on as the raw attribute string.
    if (oobj!=null)
        {
        String timeo = (String)oobj;
        gprops.put("timeout",timeo);
        }

    GetPrms gprms = new GetPrms();

    // The remote mask is set only when the attribute is present.
    oobj = h.get("remotemask");
    if (oobj!=null)
        {
        gprms.set__remotemask((String)oobj);
        }


    gprms.set__props(gprops);

    gprms.set__remotelocation(remotelocation);

    //
    // hand the current logger to the helper
    try
        {
        ConnectionJMSHelper.setLogging(logging);
        }
    catch (NullPointerException npe)
        {
        // ignored
        }

    try
        {
		logging.Log(6, 0, "CC_JMS", 0, 0, 146,"getting data from jms server","getting all data...",null);
        connection.getItems(gprms);
		logging.Log(6, 0, "CC_JMS", 0, 0, 146,"getting data from jms server","getting all data END",null);
        }
    catch (CommsException ce)
        {
        String wx = "ERROR 102:Cannot get:" + ce.getMessage();
        logging.Log(3, 0, "CC_JMS", 102, 119, 146,"getting data from jms server",wx,null);

        // As with put, the getexception flag both raises the error and logs off, without clearing
        // the field.
        if (cfg.plugincfg.getexception)
            {
		try {connection.logoff();}
		catch (Exception ezz) {}
            setException(wx);
            }

        return wx;
       }

    logging.Log(6, 2, "CC_JMS", 0, 0, 146,"getting data from jms server","getting data from jms server END",null);

    return "";
    }

//
// lists the items of a queue as a DOM, optionally dumped to a file
//
public Document list (String remotelocation,String dumpfilename)
     throws  ExtensionException
    {

    logging.Log(6, 1, "CC_JMS", 0, 0, 148,"listing data on jms server","listing data from jms server",null);


    // With a null connection an error DOM is returned instead of a listing.
    if (connection==null)
        {

        String wx = "ERROR 101:Cannot get items NOT CONNECTED:";
        logging.Log(3, 0, "CC_JMS", 102, 118, 148,"listing data on jms server",wx,null);

        if (cfg.plugincfg.notconnectedexception)
            {
            setException(wx);
            }
        // The error DOM carries code 101 together with the class and method names.
        return getErrorDom(101, wx, "XSLTPluginJMS", "list");
        }

    // A missing queue is logged, the connection is logged off and setException is called.
    if (remotelocation==null)
        {
        String wx = "plugin jms: missing LIST parameter: you need to define the queue!";
        logging.Log(3, 0, "CC_JMS", 102, 115, 148,"listing data on jms server",wx,null);

	try {connection.logoff();}
	catch (Exception ezz) {}
        setException(wx);
        }


    ListPrms lprms = new ListPrms();

    lprms.set__remotelocation(remotelocation);


    //
    // there is no such thing as a mask for a jms queue browse
    //

    ItemList il = null;

    //
    // hand the current logger to the helper
    try
        {
        ConnectionJMSHelper.setLogging(logging);
        }
    catch (NullPointerException npe)
        {
        // ignored
        }

    try
        {
		logging.Log(6, 0, "CC_JMS", 0, 0, 146,"listing data on jms server","listing data...",null);
        // A queue browse takes only the queue name, so no mask is passed.
        il = connection.listItems(lprms);
		logging.Log(6, 0, "CC_JMS", 0, 0, 148,"listing data on jms server","listing data " + il.get__items().size() + " items OK",null);
        }
    catch (CommsException ce)
        {
        String wx = "ERROR 102:Cannot list:" + ce.getMessage();
        logging.Log(3, 0, "CC_JMS", 102, 122, 148,"listing data on jms server",wx,null);

        // Of the three data operations, only the list failure path clears the field after logging
        // off, which forces a new connect.
        if (cfg.plugincfg.listexception)
            {
		// This failure path also clears the connection field, which forces a new connect.
		try {connection.logoff(); connection = null;}
		catch (Exception ezz) {}
            setException(wx);
            }
        // A failed listing returns an error DOM with code 102 rather than throwing.
        return getErrorDom(102, wx, "XSLTPluginJMS", "list");
       }


    // A null listing, a null item vector or zero items are all replaced by an empty ItemList, so
    // the caller gets an "items" root with no children and a level 4 warning is logged.
    if (il==null || il.get__items() == null || il.get__items().size() == 0)
       {
       String wx = "WARNING: Empty listing";
       logging.Log(4, 0, "CC_JMS", 102, 122, 148,"listing data on jms server",wx,null);
       il = new ItemList(this.tracksession, 0);
       }

    Vector v = il.get__items();

    Item item = null;

    // Each item becomes an "item" element under a single "items" root, with ten child elements in
    // a fixed order.
    DocumentImpl doc = new DocumentImpl();
    Element root = doc.createElement("items");
    doc.appendChild(root);

    Element el = null;
    Element el2 = null;

    for (int i=0; i < v.size(); i++)
        {
        item = (Item)v.elementAt(i);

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
        // The numeric size and the directory flag are turned into text by string concatenation,
        // for example 2048 becomes "2048".
        el2.appendChild(doc.createTextNode("" + item.get__size()));
        el.appendChild(el2);

        el2 = doc.createElement("datetime");
        // The timestamp is formatted through StringTools.dateTime instead of being written raw.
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



    //
    // optionally dump the listing to a file
    //
    if (dumpfilename != null && dumpfilename.length() > 1)
        {
           FileOutputStream ffout = null;
           try
               {
               // Any error while writing the dump is swallowed after closing the stream, and the
               // DOM is still returned.
               ffout = new FileOutputStream(dumpfilename);
               DomEngine.dumpDom(doc, ffout,null,null,1);
               ffout.close();
               }
           catch (Exception ee)
               {
               if (ffout != null)
                   {
                   try { ffout.close(); } catch (Exception errl) { }
                   }
               }


        }

    logging.Log(6, 2, "CC_JMS", 0, 0, 148,"listing data on jms server","listing data from jms server END",null);

    return doc;
    }


public String disconnect (XSLProcessorContext context, ElemExtensionCall extElem)
                throws  ExtensionException
    {
    setEnvironment(context);

    logging.Log(6, 1, "CC_JMS", 0, 0, 145,"disconnecting from jms server","Disconnecting from JMS",null);

    Hashtable h = null;
    h = convertAtts(extElem,context);

    // Disconnecting while not connected is reported like the other not-connected cases, using code
    // 107.
    if (connection==null)
        {

        String wx = "ERROR 107:Cannot disconnect NOT CONNECTED:";

        logging.Log(3, 0, "CC_JMS", 102, 118, 145,"disconnecting from jms server",wx,null);
        if (cfg.plugincfg.notconnectedexception)
            {
            setException(wx);
            }
        return wx;
        }


    try
        {
		logging.Log(6, 0, "CC_JMS", 0, 0, 145,"disconnecting from jms server","disconnecting from jms server",null);
            // The field is cleared only after logoff succeeds; if logoff throws, the connection
            // stays set, so a later disconnect or the finalizer can try again.
            connection.logoff();
        connection = null;

		logging.Log(6, 0, "CC_JMS", 0, 0, 145,"disconnecting from jms server","disconnecting from jms server OK",null);
        }
    catch(CommsException e)
        {
        String wx = "ERROR 108:Disconnect error:" + e.getMessage();
        logging.Log(3, 0, "CC_JMS", 102, 117, 145,"disconnecting from jms server",wx,null);

        // Whatever the disconnectexception flag says, the error text is returned.
        if (cfg.plugincfg.disconnectexception)
            {
            setException(wx);
            }

        return wx;
        }

    logging.Log(6, 2, "CC_JMS", 0, 0, 145,"disconnecting from jms server","disconnecting from jms server END",null);

    return "";
    }


public String commit (XSLProcessorContext context, ElemExtensionCall extElem)
                throws  ExtensionException
    {
    setEnvironment(context);

    logging.Log(6, 1, "CC_JMS", 0, 0, 162,"commit jms transaction","Commit transaction BEGIN...", null);

    // Commit, rollback and recover share this pattern: a not-connected check, one helper call, and
    // the putexception flag to decide whether a failure is raised.
    if (connection==null)
        {
        String wx = "ERROR 107:Cannot commit NOT CONNECTED:";
        logging.Log(3, 0, "CC_JMS", 102, 118, 162,"commit jms transaction",wx,null);
        if (cfg.plugincfg.notconnectedexception)
            {
            setException(wx);
            }

        return wx;
        }

    try
        {
	// The helper performs the commit on the connection held in the field; the field itself is not
	// changed.
	ConnectionJMSHelper.commit(connection);
	logging.Log(6, 0, "CC_JMS", 0, 0, 162,"commit jms transaction","Committed all actions succesful",null);
        }
    catch(CommsException e)
        {
        String wx = "ERROR 109:Commit error:" + e.getMessage();
        logging.Log(3, 0, "CC_JMS", 102, 144, 162,"commit jms transaction",wx,null);

        // Failures here are governed by the putexception flag, not a flag of their own.
        if (cfg.plugincfg.putexception)
            {
            setException(wx);
            }

        return wx;
        }

    logging.Log(6, 2, "CC_JMS", 0, 0, 162,"commit jms transaction","Commit transaction OK",null);

    return "";
    }

    public String rollback (XSLProcessorContext context, ElemExtensionCall extElem)
                 throws  ExtensionException
     {
     setEnvironment(context);

     logging.Log(6, 1, "CC_JMS", 0, 0, 163,"rollback jms transaction","Rollback transaction BEGIN...", null);

     // The not-connected text mentions commit even though this is a rollback.
     if (connection==null)
         {
         String wx = "ERROR 107:Cannot commit NOT CONNECTED:";
         logging.Log(3, 0, "CC_JMS", 102, 118, 163,"rollback jms transaction",wx,null);
         if (cfg.plugincfg.notconnectedexception)
             {
             setException(wx);
             }

         return wx;
         }

     try
         {
         // A rollback failure returns error code 109, the same code used by commit and recover.
         ConnectionJMSHelper.rollback(connection);
         logging.Log(6, 0, "CC_JMS", 0, 0, 163,"rollback jms transaction","All actions rolled back successful",null);
         }
     catch(CommsException e)
         {
         String wx = "ERROR 109:Rollback error:" + e.getMessage();
         logging.Log(3, 0, "CC_JMS", 102, 144, 163,"rollback jms transaction",wx,null);

         if (cfg.plugincfg.putexception)
             {
             setException(wx);
             }

         return wx;
         }

     logging.Log(6, 2, "CC_JMS", 0, 0, 163,"rollback jms transaction","Rollback transaction OK",null);

     return "";
     }


    /**
     * Like commit and rollback, recover delegates to ConnectionJMSHelper and leaves the connection
     * field untouched.
     */
    public String recover (XSLProcessorContext context, ElemExtensionCall extElem)
          throws  ExtensionException
    {
        setEnvironment(context);

        logging.Log(6, 1, "CC_JMS", 0, 0, 164,"recover jms transaction","Recover transaction BEGIN...", null);

        if (connection==null)
            {
            String wx = "ERROR 107:Cannot recover NOT CONNECTED:";
            logging.Log(3, 0, "CC_JMS", 102, 118, 164,"recover jms transaction",wx,null);
            if (cfg.plugincfg.notconnectedexception)
                {
                setException(wx);
                }

            return wx;
            }

        try
            {
            ConnectionJMSHelper.recover(connection);
            logging.Log(6, 0, "CC_JMS", 0, 0, 164,"recover jms transaction","Recovered all actions succesfull",null);
            }
        catch(CommsException e)
            {
            String wx = "ERROR 109:Recover error:" + e.getMessage();
            logging.Log(3, 0, "CC_JMS", 102, 146, 164,"recover jms transaction",wx,null);

            if (cfg.plugincfg.putexception)
                {
                setException(wx);
                }

            return wx;
            }

        logging.Log(6, 2, "CC_JMS", 0, 0, 164,"recover jms transaction","Recover transaction OK",null);

        return "";
    }


    
    /**
     * Destructor
     */
    protected void finalize()
    {


        // If no disconnect cleared the field, the connection is logged off when the object is
        // finalized, and the warning or error is printed to standard output since no logging call
        // is used here.
        if (connection != null)
            {
            try
                {

                String wx = "WARNING: JMS Connection not closed (no jms:disconnect) : disconnecting during finalizing (destructor)!";
                System.out.println(wx);

                connection.logoff();
                connection = null;
                }

            catch(CommsException e)
                {

                String wx = "ERROR 108: JMS Disconnect error during finalizing (destructor):" + e.getMessage();
                System.out.println(wx);

                }
            }

    }


}
