/*
 * Offers SMTP mail sending as three XSLT extension handlers that a stylesheet calls in order:
 * connect, then put one or more times, then disconnect. connect opens a ConnectorSmtp connection
 * using the user and pwd attributes. It gives that connection the listener and stream persister of
 * another plugin instance and passes its track session to that instance. The connection is kept in
 * a field that put uses and disconnect clears. put turns the element's attributes into a property
 * table and a parameter table for the connection. Each handler returns an empty string on success
 * or an error text, and some also call setException.
 */
package be.obvovik.comms.client.smtp;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.dommapper.engine.liaison.ExtensionException;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;

public class XSLTPluginSmtp extends XSLTPluginBase {
    // --------------- class variables ---------------------------------
    public static final String VERSION = "1.0.007 (10/03/2004)";

    // ---------- attribute variables ----------------------------------
    private transient ConnectionPrms connectionparams = null;
    /**
     * Shared state between the handlers: set only when connect succeeds, checked by put, and reset
     * to null by disconnect once the close works.
     */
    private transient Connection connection = null;

    // --------------- connect -----------------------------------------
    public String connect(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        // Each handler calls this first, before it uses logging or cfg.
        setEnvironment(context);
        logging.Log(6, 1, "CCSMTP", 0, 0, 160, "connecting to smtp server", "Connecting to SMTP server", null);

        String attrret = "";
        // get XSLT parameters
        Hashtable attributes = null;
        attributes = convertAtts(extElem, context);
        String value = null;

        // connect to mail server
        logging.Log(6, 0, "CCSMTP", 0, 0, 160, "connecting to smtp server", "Making connection for SMTP...", null);
        // --------- get the other plugin instance ------------------------------------------------
        Object other = getOtherInstance();
        // getOtherInstance returns a plain Object, so this cast throws ClassCastException if the
        // object is not an XSLTPluginBase, before any connect attempt.
        XSLTPluginBase otherPlugin = (XSLTPluginBase) other;

        // -------- create new SMTP connector and connection parameters --------------
        ConnectorSmtp connector = new ConnectorSmtp();
        Connection conn = null;
        ConnectionPrms connprms = new ConnectionPrms();

        // ------- put other parameters in connector ---------
        if (attributes != null) {
            // Values are cast straight to String; a missing user or pwd key leaves null in the
            // connection parameters.
            connprms.set__username((String) attributes.get("user"));
            connprms.set__password((String) attributes.get("pwd"));
        }

        // ---------- connect to SMTP ------------
        try {
            conn = connector.connect(connprms);
            logging.Log(6, 0, "CCSMTP", 0, 0, 160, "connecting to smtp server", "Making connection for SMTP OK", null);
            // The track session is captured only after a successful connect and is handed to the
            // other instance further down.
            tracksession = connector.getTrackSession();
        } catch (CommsException ce) {
            attrret = "ERROR 100:Cannot connect :" + ce.getMessage();
            logging.Log(3, 0, "CCSMTP", 106, 116, 160, "connecting to smtp server", attrret, null);
            // A config flag decides whether the error is also raised through setException; the
            // error text is returned either way.
            if (cfg.plugincfg.connectexception) {
                setException(attrret);
            }
            // Early return on failure, so the connection field keeps whatever it held before.
            return attrret;
        }

        // ------------ share the listener and persister of the other instance --------
        conn.setListener(otherPlugin.getListener());
        // Any exception from getting or setting the persister is swallowed, so connect still
        // stores the connection and reports success.
        try {
            conn.setPersister(otherPlugin.getStreamPersister());
        } catch (Exception e) {
        }
        // Assigned only after the listener and persister are set, so put never sees a half-built
        // connection.
        connection = conn;
        // pass the track session on to the other instance
        otherPlugin.setTrackSession(tracksession);

        // normal exit
        logging.Log(6, 2, "CCSMTP", 0, 0, 160, "connecting to smtp server", "end connecting to SMTP server", null);

        return attrret;
    }


    // -------------- PUT ----------------------------------------------
    public String put(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        setEnvironment(context);
        logging.Log(6, 1, "CCSMTP", 0, 0, 161, "mailing with smtp server", "Send mail to SMTP server", null);
        // put needs a prior successful connect; without one it returns error 101 and sends
        // nothing.
        if (connection == null) {
            String attrret = "ERROR 101:Cannot send items NOT CONNECTED:";
            logging.Log(3, 0, "CCSMTP", 106, 143, 161, "mailing with smtp server", attrret, null);
            if (cfg.plugincfg.notconnectedexception) {
                setException(attrret);
            }
            return attrret;
        }

        // ---------- Connection parameters --------------------
        int returnvalue = 0;  // 0:OK
        // Unlike the other flags this defaults to true, and only the exact text "true" keeps it
        // on: base64fileattachment="yes" turns it off.
        boolean base64fileattachment = true;

        // ---------- XSLT attributes -----------------------
        String attrret = "";

        // get XSLT parameters
        Hashtable attributes = null;
        // Each known attribute is read and then removed below, so after parsing the table holds
        // only unrecognised keys.
        attributes = convertAtts(extElem, context);
        Object value = null;
        // ---------- analyse parameters ---------------------------------------
        boolean debug = false;             //true=print message for debugging, default=false
        boolean zip = false;               //true=will zip all locationfiles, default=false;
        boolean askdeliverynotification = false; //true=sender will be asked for a deliverynotification; default=false
        boolean fileasbody = false;        //true= send each location file as the body of the mail, default=false;
        int mailserverport = 25;           //mailprotocol port, default=25;
        String charset = "ASCII";        //character set, default="ASCII"
        String mailserver = null;          //destination mailserver
        String from = null;                //sender of the mail
        String to = null;                  //destination mailaddress
        String subject = null;             // the subject of the mail
        String message = null;             //the message of the mail
        String location = "";              //locationfile location
        String mask = "";                  //locationfile mask
        String spoolfile = "";             // the resulting spool file instead of sending the mail
        String cc = "";                    // list of addresses separated by comma, ',' as carbon copy destination
        String bcc = "";                   // list of addresses separated by comma, ',' as blind carbon copy destination
        String smimetype = "";             // SMIME type of the message
        String privkeyfilename = "";       // for SMIME sign
        String privkeypasswd = "";         // passwd to retrieve private key for SMIME sign
        String signercertfilename = "";    // signer certificate SMIME
        String recipientcertfilename = ""; // recipient certificate SMIME
        String implicit = "";
        String checksmimedate = "";
        String edimimetype = "";           // EDI MIME TYPE (e.g. application/edifact)
        String edimimeencoding = "BASE64"; // content transfer encoding
        String bodymimetype = null;        //specify the body mime type

        // ---------- read the known attributes, removing each one from the table -----------------------
        value = attributes.get("debug");
        // Boolean attributes compare case-sensitively with "true", so debug="TRUE" yields false.
        if (value != null) {
            attributes.remove("debug");        // Hashtable will remain more clean to pass.
            debug = value.equals("true");
        }
        value = attributes.get("askdeliverynotification");
        if (value != null) {
            attributes.remove("askdeliverynotification");
            askdeliverynotification = value.equals("true");
        }
        value = attributes.get("zip");
        if (value != null) {
            attributes.remove("zip");
            zip = value.equals("true");
        }
        value = attributes.get("fileasbody");
        if (value != null) {
            attributes.remove("fileasbody");
            fileasbody = value.equals("true");
        }
        value = attributes.get("base64fileattachment");
        if (value != null) {
            attributes.remove("base64fileattachment");
            base64fileattachment = value.equals("true");
        }

        value = attributes.get("mask");
        if (value != null) {
            attributes.remove("mask");
            mask = (String) value;
        }
        value = attributes.get("port");
        if (value != null) {
            attributes.remove("port");
            try {
                // A non-numeric port is ignored: port="abc" keeps 25, while port="2525" gives
                // 2525.
                mailserverport = Integer.parseInt((String) value);
            } catch (Exception e) {
            }
        }
        value = attributes.get("charset");
        if (value != null) {
            attributes.remove("charset");
            charset = (String) value;
        }

        value = attributes.get("mailserver");
        if (value != null) {
            attributes.remove("mailserver");
            mailserver = (String) value;
        }
        value = attributes.get("from");
        if (value != null) {
            attributes.remove("from");
            from = (String) value;
        }
        value = attributes.get("to");
        if (value != null) {
            attributes.remove("to");
            to = (String) value;
        }
        value = attributes.get("cc");
        if (value != null) {
            attributes.remove("cc");
            cc = (String) value;
        }
        value = attributes.get("bcc");
        if (value != null) {
            attributes.remove("bcc");
            bcc = (String) value;
        }
        value = attributes.get("subject");
        if (value != null) {
            attributes.remove("subject");
            subject = (String) value;
        }
        value = attributes.get("message");
        if (value != null) {
            attributes.remove("message");
            message = (String) value;
        }
        value = attributes.get("location");
        if (value != null) {
            attributes.remove("location");
            location = (String) value;
        }
        value = attributes.get("bodymimetype");
        if (value != null) {
            attributes.remove("bodymimetype");
            bodymimetype = (String) value;
        }

        value = attributes.get("spoolfile");
        if (value != null) {
            attributes.remove("spoolfile");
            spoolfile = (String) value;
        }

        value = attributes.get("smimetype");
        if (value != null) {
            attributes.remove("smimetype");
            smimetype = (String) value;
        }
        value = attributes.get("privkeyfilename");
        if (value != null) {
            attributes.remove("privkeyfilename");
            privkeyfilename = (String) value;
        }
        value = attributes.get("privkeypasswd");
        if (value != null) {
            attributes.remove("privkeypasswd");
            privkeypasswd = (String) value;
        }
        value = attributes.get("signercertfilename");
        if (value != null) {
            attributes.remove("signercertfilename");
            signercertfilename = (String) value;
        }
        value = attributes.get("recipientcertfilename");
        if (value != null) {
            attributes.remove("recipientcertfilename");
            recipientcertfilename = (String) value;
        }
        value = attributes.get("implicit");
        if (value != null) {
            attributes.remove("implicit");
            implicit = (String) value;
        }
        // The attribute name checkdatevalidity fills checksmimedate and is written back under the
        // same key in the property table.
        value = attributes.get("checkdatevalidity");
        if (value != null) {
            attributes.remove("checkdatevalidity");
            checksmimedate = (String) value;
        }
        value = attributes.get("edimimetype");
        if (value != null) {
            attributes.remove("edimimetype");
            edimimetype = (String) value;
        }
        value = attributes.get("edimimeencoding");
        if (value != null) {
            attributes.remove("edimimeencoding");
            // Upper-cased so the connector always gets capitals: edimimeencoding="base64" becomes
            // "BASE64".
            edimimeencoding = ((String) value).toUpperCase();
        }

        // ---------- add all 'prop' members (clearly not extensions) to the parameter list -------------
        Hashtable paramMap = new Hashtable(); // properties added for connector
        String enumkey = "";
        String enumvalue = "";
        // Copies every leftover key that starts with "prop" into paramMap; no known attribute has
        // that prefix. Example: leftovers {propfoo=bar, other=x} give paramMap {propfoo=bar}, and
        // "other" is dropped.
        Enumeration enumeration = attributes.keys();
        while (enumeration.hasMoreElements()) {
            enumkey = (String) enumeration.nextElement();
            if (enumkey.startsWith("prop")) {
                enumvalue = (String) attributes.get(enumkey);
                paramMap.put(enumkey, enumvalue);
            }
        }
        // These five are mandatory. Unlike the other errors, setException is called here without
        // checking a config flag.
        if (mailserver == null || from == null || to == null
                || subject == null || message == null) {
            attrret = "XSLEnvironment ERROR: sendmail: missing parameter !";
            logging.Log(3, 0, "CCSMTP", 106, 115, 161, "mailing with smtp server", attrret, null);
            setException(attrret);
            return attrret;
        }
        PutPrms params = new PutPrms();
        params.set__locallocation(location);
        params.set__remotelocation(mailserver);
        params.set__localmask(mask);
        // A blank body MIME type such as "  " is skipped, so the connector's own default applies.
        if (bodymimetype != null && bodymimetype.trim().length() > 0) {
            params.set__body_mimetype(bodymimetype);
        }
        // ---------- connector parameters (not the same as connectionparams) --------
        Hashtable propMap = new Hashtable(10);
        // All properties are stored as strings, so the port goes in as "25" and flags as "true" or
        // "false".
        propMap.put("port", "" + mailserverport);
        propMap.put("charset", charset);
        // Hashtable rejects null values. The mandatory check above ensures from, to, subject and
        // message are set here.
        propMap.put("from", from);
        propMap.put("to", to);
        propMap.put("cc", cc);
        propMap.put("bcc", bcc);
        propMap.put("debug", "" + debug);
        propMap.put("zip", "" + zip);
        propMap.put("askdeliverynotification", "" + askdeliverynotification);
        propMap.put("subject", subject);
        propMap.put("message", message);
        propMap.put("fileasbody", "" + fileasbody);
        propMap.put("base64fileattachment", "" + base64fileattachment);
        // The "" + prefix only turns the value into a String; these locals start as "" and are
        // only replaced by non-null values, so none is null.
        propMap.put("spoolfile", "" + spoolfile);
        propMap.put("smimetype", "" + smimetype);
        propMap.put("privkeyfilename", "" + privkeyfilename);
        propMap.put("privkeypasswd", "" + privkeypasswd);
        propMap.put("signercertfilename", "" + signercertfilename);
        propMap.put("recipientcertfilename", "" + recipientcertfilename);
        propMap.put("implicit", "" + implicit);
        propMap.put("checkdatevalidity", "" + checksmimedate);
        propMap.put("edimimetype", "" + edimimetype);
        propMap.put("edimimeencoding", "" + edimimeencoding);

        // initialize put parameters
        params.set__props(propMap);
        // props carries the known settings and params carries the pass-through "prop" entries; the
        // connector gets both through one PutPrms.
        params.set__params(paramMap);
        try {
            logging.Log(6, 0, "CCSMTP", 0, 0, 161, "mailing with smtp server", "mailing to SMTP server to:" + to + ",subject:" + subject + ",mask:" + mask + "...", null);
            // A CommsException from the send is caught below and returned as text; the connection
            // stays open for more puts.
            connection.putItems(params);
            logging.Log(6, 0, "CCSMTP", 0, 0, 161, "mailing with smtp server", "mailing to SMTP server OK", null);
        } catch (CommsException ce) {
            attrret = "Cannot send mail:" + ce.getMessage();
            logging.Log(3, 0, "CCSMTP", 106, 143, 161, "mailing with smtp server", attrret, null);
            // The putexception flag decides whether the failure is also raised, as
            // connectexception does in connect.
            if (cfg.plugincfg.putexception) {
                setException(attrret);
            }
            return attrret;
        }
        // normal exit
        logging.Log(6, 2, "CCSMTP", 0, 0, 161, "mailing with smtp server", "send mail to SMTP server END", null);
        // An empty string means the mail was handed off without error.
        return "";
    }

    // ---------------- DISCONNECT -----------------------------------------
    public String disconnect(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
        setEnvironment(context);
        logging.Log(6, 1, "CCSMTP", 0, 0, 162, "disconnecting from smtp server", "Begin disconnecting from SMTP server", null);
        // Disconnect without a live connection is not an exception; it falls through to return a
        // NOT CONNECTED message.
        if (connection != null) {
            try {
                // On failure the error text is returned before the field is cleared, so the
                // connection field stays set and disconnect can be called again.
                connection.disconnect();
            } catch (Exception e) {
                String m = "Exception occured during disconnecting from SMTP server : " + e.getClass().getName() + " : " + e.getMessage();
                logging.Log(3, 0, "CCSMTP", 0, 0, 162, "disconnecting from smtp server", m, null);
                return m;
            }
            // Cleared only after a clean close; after this, put reports NOT CONNECTED until
            // connect is called again.
            connection = null;
            logging.Log(6, 2, "CCSMTP", 0, 0, 162, "disconnecting from smtp server", "End disconnecting from SMTP server : succesfull", null);
            return "";
        }
        // Reached when connect never succeeded or disconnect already ran. The message is logged
        // and returned, and setException is not called.
        String m = "NOT CONNECTED : cannot disconnect from SMTP Server because the connection is already closed!";
        logging.Log(3, 0, "CCSMTP", 0, 0, 162, "disconnecting from smtp server", m, null);

        return m;
    }
}    // end Class
