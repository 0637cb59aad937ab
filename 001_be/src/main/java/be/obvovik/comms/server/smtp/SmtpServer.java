/*
 * Receives mail as an Apache mailet and hands each message to the comms request framework as a
 * document upload. init, or reinit from a managing daemon, loads a CfgSmtpDaemon, swaps in
 * configured plugin classes, loads the action plugins, registers document router aliases, sets up
 * a certificate validator and connects the document tracker; service depends on that state. For
 * each mail, service gathers properties from configured defaults, mail headers, envelope data and
 * key=value pairs in the subject, wraps the body in a DataSource, builds a Request, logs the user
 * on through an RMI security daemon and passes the request to a CommsHandler. Once the handler
 * accepts the request the mail is marked GHOST, and the response is written through its action
 * only after a permission check. Statistics, one shared CommsSession, the cached security daemon
 * stub and the cached document router stubs live on the instance and are shared by every call.
 */
package be.obvovik.comms.server.smtp;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionFinder;
import be.obvovik.comms.server.ActionFinderInterface;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CfgBase;
import be.obvovik.comms.server.CfgCommServer;
import be.obvovik.comms.server.CfgCommServerPlugins;
import be.obvovik.comms.server.CfgStreamPersister;
import be.obvovik.comms.server.CommsHandler;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.DocTrackerInterface;
import be.obvovik.comms.server.DocumentTracker;
import be.obvovik.comms.server.EncodingHandler;
import be.obvovik.comms.server.EncodingHandlerInterface;
import be.obvovik.comms.server.FileStreamPersister;
import be.obvovik.comms.server.ObjectLockManager;
import be.obvovik.comms.server.ObjectLockManagerInterface;
import be.obvovik.comms.server.ResourceGetterInterface;
import be.obvovik.comms.server.SimpleResourceGetter;
import be.obvovik.comms.server.Statistics;
import be.obvovik.comms.server.StreamPersistInterface;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.docrouter.CfgDocRouterAlias;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.securitydaemon.CredentialGenerator;
import be.obvovik.securitydaemon.LogonAsCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;
import be.obvovik.tools.NullOutputStream;
import be.obvovik.tools.SimpleDataSource;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;
import javax.servlet.ServletException;

import org.apache.mailet.base.GenericMailet;
import org.apache.mailet.Mail;
import org.apache.mailet.MailetException;

/**
 * Acts as the CommsServer that the CommsHandler receives in initRequest; the getters below hand
 * out the components, configuration, sessions and user objects that init set up.
 */
public class SmtpServer extends GenericMailet implements CommsServer {

    public static final String VERSION = "1.1.014 (08/03/2005)";
    /*
     * When set, init() registers this mailet instance with the daemon.
     */
    public static SmtpDaemon smtpdaemon = null;
    /**
     * Active configuration; set by init or reinit and read on every call, so a reinit applies to
     * the next mail without rebuilding the instance.
     */
    private CfgSmtpDaemon cfg = null;
    /**
     * Single session shared by all mails, created by the first createRequest call and afterwards
     * only updated with last request time and count; per-user state lives in the per-request
     * session instead.
     */
    private CommsSession commssession = null;
    /**
     * Comes from the configuration in init and reinit and stays null when none is configured;
     * setLogging can replace it.
     */
    public Logging logging = null;

    /**
     * Copied into every Request by createRequest; nothing in this class reads them from the
     * configuration, so these defaults apply unless a caller assigns the public fields.
     */
    public String servername = "localhost";
    public int serverport = 25;

    /**
     * controls which xsl ref should be set to the ERROR document.
     */
    public static final String PRM_XSLREFERROR = "errorxslref";
    /**
     * controls which param1  should be set to the ERROR document.
     */
    public static final String PRM_XSLERROR_PARAM1 = "errorparam1";

    /**
     * Default plugin components; init and reinit replace each one only when the configuration
     * names a different class, so a matching name keeps the existing instance and its state.
     */
    private ActionFinderInterface af = new ActionFinder();
    private Statistics stats = new Statistics();
    private ActionInterface[] actions = null;
    private ResourceGetterInterface resource_getter = new SimpleResourceGetter();
    private StreamPersistInterface streampersister = new FileStreamPersister();
    private ObjectLockManagerInterface lockmanager = new ObjectLockManager();
    private EncodingHandlerInterface encodinghandler = new EncodingHandler();
    private DocTrackerInterface doctracker = new DocumentTracker();
    /**
     * Free-form objects shared through the CommsServer interface; setUserObject never stores a
     * null value, since Hashtable cannot hold one.
     */
    private java.util.Hashtable user_objects = new java.util.Hashtable(5);

    /**
     * Index of loaded actions by getName(); initActions adds to it, while setActionList replaces
     * it entirely.
     */
    private java.util.Hashtable actions_by_name = new java.util.Hashtable(5);
    /**
     * Cache of RMI stubs for document routers keyed by alias; filled lazily by getDocumentRouter
     * and overwritten by reInitDocumentRouter.
     */
    private java.util.Hashtable doc_routers = new java.util.Hashtable(4);
    /**
     * Alias name to CfgDocRouterAlias, filled by initDocRouters; an alias must be present here
     * before any router can be looked up for it.
     */
    private java.util.Hashtable doc_routers_aliasses = new java.util.Hashtable(4);

    /**
     * RMI stub looked up on first logon or by getSecurityDaemon, then reused; logonUser resets it
     * to null after a RemoteException so the next use looks it up again.
     */
    private SecurityDaemonInterface secdaemon = null;
    
    /**
     * Set only when initCertValidator loads a class implementing CertificateValidatorInterface;
     * otherwise it keeps its previous value.
     */
    private CertificateValidatorInterface crlvalidator = null;

    /**
     * Mailet container entry point. Any failure inside, including the ServletException raised for
     * plugin classes, is logged and rethrown as a MessagingException, in which case the statistics
     * start time and version are not set.
     */
    public void init() throws MessagingException{
        try {
            // Links the instance back to the managing daemon, when one exists, before config
            // loading can fail.
            if (smtpdaemon != null) {
                smtpdaemon.mailet_instance = this;
            }

            String cfgfile = getMailetConfig().getInitParameter("configfile");
            // run by a SmtpDaemon (ManagementDaemon), the mailet takes the daemon's loaded settings
            Object obj = (smtpdaemon != null && smtpdaemon.cfg != null) ? smtpdaemon.cfg : Xml2Java.loadSingleObject(cfgfile);
            // A failed load and an object of another type both end here; the cast below relies on
            // this check.
            if (obj == null || !(obj instanceof CfgSmtpDaemon)) {
                throw new MessagingException("ERROR initializing smtpdaemon:could not load smtpdaemon config:" + cfgfile);
            }
            this.cfg = (CfgSmtpDaemon) obj;

            //------
            //INIT LOGGING FIRST
            //------
            logging = cfg.get__logging();
            // The daemon is given the same Logging instance, so both write to one log.
            if (logging != null) {
                if (smtpdaemon != null) {
                    smtpdaemon.logging = logging;
                }
                logging.Log(5, 1, "SMTPSR", 0, 0, 100, "initializing smtp server", "Init smtp " + VERSION + " started and sucessfully load config:" + cfgfile, null);
            }

            // Each plugin is swapped only if its configured class name is non-empty and differs
            // from the current instance's class. With doctrackerclassname set to the class already
            // in use nothing happens, while a different name creates a fresh instance through its
            // no-arg constructor. A missing class, or one of the wrong type (ClassCastException on
            // the cast), aborts init.
            try {

                // if action finder class name is propvided, initialize the action finder;
                if (cfg.get__actionfinderclassname() != null &&
                        cfg.get__actionfinderclassname().length() > 0 &&
                        !cfg.get__actionfinderclassname().equals(af.getClass().getName())) {
                    af = (ActionFinderInterface) getClassInstance(cfg.get__actionfinderclassname());
                }

                if (cfg.get__resourcegetterclassname() != null && cfg.get__resourcegetterclassname().length() > 0 &&
                        !cfg.get__resourcegetterclassname().equals(resource_getter.getClass().getName())) {
                    resource_getter =
                            (ResourceGetterInterface) getClassInstance(cfg.get__resourcegetterclassname());
                }
                if (cfg.get__streampersisterclassname() != null && cfg.get__streampersisterclassname().length() > 0 &&
                        !cfg.get__streampersisterclassname().equals(streampersister.getClass().getName())) {
                    streampersister =
                            (StreamPersistInterface) getClassInstance(cfg.get__streampersisterclassname());
                }
                if (cfg.get__lockmanagerclassname() != null && cfg.get__lockmanagerclassname().length() > 0 &&
                        !cfg.get__lockmanagerclassname().equals(lockmanager.getClass().getName())) {
                    lockmanager = (ObjectLockManagerInterface) getClassInstance(cfg.get__lockmanagerclassname());
                }
                if (cfg.get__encodinghandlerclassname() != null && cfg.get__encodinghandlerclassname().length() > 0 &&
                        !cfg.get__encodinghandlerclassname().equals(encodinghandler.getClass().getName())) {
                    encodinghandler =
                            (EncodingHandlerInterface) getClassInstance(cfg.get__encodinghandlerclassname());
                }
                if (cfg.get__doctrackerclassname() != null && cfg.get__doctrackerclassname().length() > 0 &&
                        !cfg.get__doctrackerclassname().equals(doctracker.getClass().getName())) {
                    doctracker = (DocTrackerInterface) getClassInstance(cfg.get__doctrackerclassname());
                }

            } catch (Exception e) {
                // This ServletException is caught by the outer handler and turned into a
                // MessagingException, so callers of init only see the latter.
                String msg = "SmtpServer.init:ERROR:cannot instantiate classes:" + e.getClass().getName() + ":" + e.getMessage();
                logging.Log(2, 0, "SMTPSR", 101, 101, 100, "initializing smtp server", msg, e);
                throw new ServletException(msg);
            }

            // The prefix must be on the persister config before setCfg hands it over;
            // createRequest later sets it again together with the persist directories.
            cfg.get__cfgstreampersister().set__prefix("smtp.");
            streampersister.setCfg(cfg.get__cfgstreampersister());

            //initialize all actions ! !!
            initActions();

            // Aliases are only added or overwritten, never removed, so entries from an earlier
            // configuration stay unless a new one replaces them.
            initDocRouters();

            // Validator problems are logged and never stop init.
            initCertValidator();

            // An unreachable document tracker is logged but does not abort startup.
            try {
                connectToDocTracker();
            } catch (java.io.IOException e) {
                String msg = "SmtpServer service ERROR:" +
                        " cannot connect to documenttracker:" + e.getMessage();
                logging.Log(2, 0, "SMTPSR", 101, 102, 110, "executing service", msg, null);
            }
        } catch (Exception e) {
            // Wraps every failure in init into a MessagingException carrying the original
            // exception's class name and message.
            if (logging != null) {
                logging.Log(2, 2, "SMTPSR", 101, 22, 100, "initializing smtp server", "Init stopped with error:" +
                        e.getClass().getName() + ":" + e.getMessage(), e);
            }
            throw new MessagingException("SmtpServer.init:ERROR:cannot initialize SmtpServer:" + e.getClass().getName() + ":" + e.getMessage());
        }

        if (logging != null) {
            logging.Log(5, 2, "SMTPSR", 0, 0, 100, "initializing smtp server", "Init successfully started", null);
        }
        // Reached only after a successful init; reinit does not reset these values.
        stats.startuptime = System.currentTimeMillis();
        stats.serverversion = VERSION;

    }

    /**
     * Same steps as init, but with a configuration supplied by the caller instead of one loaded
     * from the configfile parameter. It does not re-register with the daemon or touch the
     * statistics start time. Plugin instances whose class name is unchanged are kept, and entries
     * in actions_by_name and the alias table from the previous configuration remain unless new
     * ones replace them.
     */
    public void reinit(CfgSmtpDaemon cfg) throws MessagingException{
        // The new configuration is stored first, so it stays in place even if a later step fails
        // and the exception is thrown.
        this.cfg = cfg;
        try{
            //------
            //INIT LOGGING FIRST
            //------
            logging = cfg.get__logging();
            if (logging != null) {
                if (smtpdaemon != null) {
                    smtpdaemon.logging = logging;
                }
                logging.Log(5, 1, "SMTPSR", 0, 0, 100, "initializing smtp server", "Init smtp " + VERSION + " started and sucessfully load config", null);
            }

            try {

                // if action finder class name is propvided, initialize the action finder;
                if (cfg.get__actionfinderclassname() != null &&
                        cfg.get__actionfinderclassname().length() > 0 &&
                        !cfg.get__actionfinderclassname().equals(af.getClass().getName())) {
                    af = (ActionFinderInterface) getClassInstance(cfg.get__actionfinderclassname());
                }

                if (cfg.get__resourcegetterclassname() != null && cfg.get__resourcegetterclassname().length() > 0 &&
                        !cfg.get__resourcegetterclassname().equals(resource_getter.getClass().getName())) {
                    resource_getter =
                            (ResourceGetterInterface) getClassInstance(cfg.get__resourcegetterclassname());
                }
                if (cfg.get__streampersisterclassname() != null && cfg.get__streampersisterclassname().length() > 0 &&
                        !cfg.get__streampersisterclassname().equals(streampersister.getClass().getName())) {
                    streampersister =
                            (StreamPersistInterface) getClassInstance(cfg.get__streampersisterclassname());
                }
                if (cfg.get__lockmanagerclassname() != null && cfg.get__lockmanagerclassname().length() > 0 &&
                        !cfg.get__lockmanagerclassname().equals(lockmanager.getClass().getName())) {
                    lockmanager = (ObjectLockManagerInterface) getClassInstance(cfg.get__lockmanagerclassname());
                }
                if (cfg.get__encodinghandlerclassname() != null && cfg.get__encodinghandlerclassname().length() > 0 &&
                        !cfg.get__encodinghandlerclassname().equals(encodinghandler.getClass().getName())) {
                    encodinghandler =
                            (EncodingHandlerInterface) getClassInstance(cfg.get__encodinghandlerclassname());
                }
                if (cfg.get__doctrackerclassname() != null && cfg.get__doctrackerclassname().length() > 0 &&
                        !cfg.get__doctrackerclassname().equals(doctracker.getClass().getName())) {
                    doctracker = (DocTrackerInterface) getClassInstance(cfg.get__doctrackerclassname());
                }

            } catch (Exception e) {
                String msg = "SmtpServer.init:ERROR:cannot instantiate classes:" + e.getClass().getName() + ":" + e.getMessage();
                logging.Log(2, 0, "SMTPSR", 101, 101, 100, "initializing smtp server", msg, e);
                throw new ServletException(msg);
            }

            cfg.get__cfgstreampersister().set__prefix("smtp.");
            streampersister.setCfg(cfg.get__cfgstreampersister());

            //initialize all actions ! !!
            initActions();

            initDocRouters();

            initCertValidator();

            try {
                connectToDocTracker();
            } catch (java.io.IOException e) {
                String msg = "SmtpServer service ERROR:" +
                        " cannot connect to documenttracker:" + e.getMessage();
                logging.Log(2, 0, "SMTPSR", 101, 102, 110, "executing service", msg, null);
            }
        } catch (Exception e) {
            if (logging != null) {
                logging.Log(2, 2, "SMTPSR", 101, 22, 100, "initializing smtp server", "Init stopped with error:" +
                        e.getClass().getName() + ":" + e.getMessage(), e);
            }
            throw new MessagingException("SmtpServer.init:ERROR:cannot initialize SmtpServer:" + e.getClass().getName() + ":" + e.getMessage());
        }

        if (logging != null) {
            logging.Log(5, 2, "SMTPSR", 0, 0, 100, "initializing smtp server", "Init successfully started", null);
        }

    }

    /**
     * Handles one incoming mail: builds the property table, wraps the body, creates the request
     * and logs its user on, runs it through a CommsHandler and writes the response. Any exception
     * ends up as a MessagingException and counts as an upload error.
     */
    public void service(Mail mail) throws MailetException, MessagingException {

    	if (logging != null) {
            logging.Log(5, 1, "SMTPSR", 0, 0,
				101, "smtp service method", "Service is started", null);
    	}
    	
        /*----adjust stats----------------*/
        stats.totalrequestcount++;
        stats.total_upload_count++;
        // Keeps the recent-logon list bounded: once it holds more than 100 entries the oldest is
        // dropped before the new one is added below, so 101 entries become 100 and then 101 again,
        // and the list never exceeds 101.
        if (stats.lastlogons.size() > 100) {
            stats.lastlogons.removeElementAt(0);
        }
        stats.lastrequesttime = System.currentTimeMillis();
        /*---------------------------------*/

        String msg = "";
        logging.Log(7, 1, "SMTPSR", 0, 0, 110, "executing service", "SmtpServer serve begin...", null);


        Request req = null;
        // Later puts win, so the order sets precedence: the fixed ai value first, configured
        // defaults merged after it, then protocol, then mail headers, then the envelope values,
        // then subject pairs, and ContentType last. A subject of ai=X, for example, replaces
        // DRACTION.
        java.util.Hashtable commsproperties = new java.util.Hashtable(15);
        commsproperties.put("ai", "DRACTION");
        if (cfg.get__cfgcommserver().get__defaultprops() != null && cfg.get__cfgcommserver().get__defaultprops().size() > 0) {
            java.util.Hashtable hhh = cfg.get__cfgcommserver().get__defaultprops();
            CfgCommServer.addPropsToTable(commsproperties, hhh);
        }
        // Put after the defaults, so a default protocol entry is replaced; a mail header or
        // subject pair named protocol can still replace it in turn.
        commsproperties.put("protocol", "SMTP");

        // Header names become keys as they are, so a header with the same name as an envelope key
        // below is overwritten by it. With repeated headers such as several Received lines only
        // the last value is kept, and a header called username is dropped by putMailProperty.
        if (cfg.get__add_all_headers_from_mail()) {
            java.util.Enumeration headers = mail.getMessage().getAllHeaders();
            Header head;
            while (headers.hasMoreElements()) {
                head = (Header) headers.nextElement();
                putMailProperty(commsproperties, head.getName(), head.getValue());
            }
        }


        logging.Log(7, 1, "SMTPSR", 0, 0, 101, "smtp service method", "SmtpServer service begin...", null);

        String username = null;
        // String concatenation turns a missing sender into the text null, so username is never
        // null here.
        username = "" + mail.getSender();

        // Snapshot for the statistics' recent-logon list only; it is not part of the request
        // properties.
        java.util.Properties xprops = new java.util.Properties();
        if (username != null) {
            xprops.put("username", username);
        }
        xprops.put("clientaddress", mail.getRemoteAddr());
        xprops.put("clienthostname", mail.getRemoteHost());
        if (mail.getSender() != null) {
            xprops.put("sender", mail.getSender());
        }
        xprops.put("currdate", be.obvovik.tools.StringTools.currentDateTime());
        stats.lastlogons.addElement(xprops);

        // A missing subject becomes the text null, which contains no = and so adds no pair.
        String subj = "" + mail.getMessage().getSubject();
        commsproperties.put("Sender", "" + mail.getSender());
        // Stored as the text form of the recipient collection.
        commsproperties.put("Recipients", "" + mail.getRecipients());
        commsproperties.put("RemoteAddress", mail.getRemoteAddr());
        commsproperties.put("RemoteHostname", mail.getRemoteHost());
        commsproperties.put("Subject", subj);

        // subject may carry key=value pairs separated by ';'
        java.util.StringTokenizer st = new java.util.StringTokenizer(subj, ";");
        String key = "";
        String value = "";
        int ii = 0;
        // Splits the subject at ';' and each token at its first '='. For order=42;type=inv this
        // adds order→42 and type→inv; a=b=c gives a→b=c; a token that starts with '=' or has none
        // is skipped; spaces are kept, so 'a=1; b=2' yields the key ' b'.
        if (st.countTokens() > 0) {
            while (st.hasMoreTokens()) {
                key = st.nextToken();
                ii = key.indexOf("=");
                if (ii > 0) {
                    value = key.substring(ii + 1);
                    key = key.substring(0, ii);
                    putMailProperty(commsproperties, key, value);
                }
            }
        } else {
            ii = subj.indexOf("=");
            if (ii > 0) {
                value = subj.substring(ii + 1);
                key = subj.substring(0, ii);
                putMailProperty(commsproperties, key, value);
            }
        }

        if (logging != null) {
            logging.Log(7, 0, "SMTPSR", 0, 0, 101, "smtp service method", "Mail arrived from:" + username, null);
            logging.Log(7, 0, "SMTPSR", 0, 0, 101, "smtp service method", "Mail was delivered by:" + mail.getRemoteHost() + "[" +
                    mail.getRemoteAddr() + "]", null);
            logging.Log(7, 0, "SMTPSR", 0, 0, 101, "smtp service method", "Mail has subject:" + mail.getMessage().getSubject(), null);
        }

        // Declared outside the try so the error branches can write to it.
        java.io.OutputStream outstream = null;
        try {
            if (logging != null) {
                // Line breaks are flattened because a folded Content-Type header can span lines,
                // and the log entry should stay on one line.
                String sss = mail.getMessage().getContentType();
                sss = sss.replace('\n', ' ');
                sss = sss.replace('\r', ' ');
                logging.Log(7, 0, "SMTPSR", 0, 0, 101, "smtp service method", "Mail has content type:" + sss, null);
                logging.Log(7, 0, "SMTPSR", 0, 0, 101, "smtp service method", "Mail has content class:" + mail.getMessage().getContent().getClass().getName(), null);
            }


            commsproperties.put("ContentType", mail.getMessage().getContentType());

            // Only three content shapes are handled; for any other content class dss stays null
            // and no request is created.
            DataSource dss = null;
            if (mail.getMessage().getContent() instanceof MimeMultipart) {
                // Multipart content is handed over as the whole message, so its parts stay
                // reachable through JCMailDataSource.
                dss = new JCMailDataSource(mail.getMessage());
            } else if (mail.getMessage().getContent() instanceof java.io.InputStream) {
                // The raw stream is passed through with an empty content type; a datacontenttype
                // property can set one on the request.
                java.io.InputStream instream = (java.io.InputStream) mail.getMessage().getContent();
                SimpleDataSource sdc = new SimpleDataSource();
                sdc.setInputStream(instream);
                sdc.setContentType("");
                dss = sdc;
            } else if (mail.getMessage().getContent() instanceof String) {
                String sssx = (String) mail.getMessage().getContent();
                // String content is encoded with the platform default charset before being
                // wrapped.
                java.io.ByteArrayInputStream binstream = new java.io.ByteArrayInputStream(sssx.getBytes());
                SimpleDataSource sdc = new SimpleDataSource();
                sdc.setInputStream(binstream);
                sdc.setContentType("application/text");
                dss = sdc;
            }
            if (dss != null) {
                req = createRequest(dss, "smtp.", commsproperties);
            }

            // With spool_whole_message on, the complete MimeMessage travels with the request as
            // its user object.
            if (cfg.get__cfgcommserver().get__spool_whole_message()&&req!=null) {
                req.setUserObject(mail.getMessage());
            }

            // The dump is flattened to one line for the log.
            String s = req.dump();
            s = s.replace('\n', ' ');
            s = s.replace('\r', ' ');
            logging.Log(7, 0, "SMTPSR", 0, 0, 110, "executing service", "SMTP SERVE REQUEST:" + s, null);

            CommsHandler ch = new CommsHandler();
            Response resp = null;
            // Response output is discarded by default; only when tracking is requested does the
            // stream persister supply a stream built around it.
            outstream = new NullOutputStream();
            int errorcode = 0;
            String errormessage = "";

            if (req.getTrackRequest()) {
                outstream = streampersister.getOutputStreamMirrorInstance(outstream, this, req);

            }

            try {
                // Logon has to run before initRequest and before writeResponse, because
                // isUserAllowed reads the profile and credentials it stores on the request's
                // session; a logon failure is an IOException and goes straight to the outer
                // handler.
                logonUser(req.getProperties(), req.getSession(), false);
                resp = ch.initRequest(this, req);

            } catch (CommsError e) {
                // set the error xsl reference and param1 from the request parameters
                Object uu = req.getParameters().get(PRM_XSLREFERROR);
                String uuu = "";
                // Request parameters can choose the error stylesheet and its first parameter; when
                // they are absent the CommsError keeps its own values.
                if (uu != null) {
                    uuu = "" + uu;
                    e.xslref = uuu;
                }
                uu = req.getParameters().get(PRM_XSLERROR_PARAM1);
                if (uu != null) {
                    uuu = "" + uu;
                    e.param1 = uuu;
                }

                // The error document goes to the response stream, which is then closed, and the
                // mail fails with a MessagingException; the mail is not set to GHOST on this path,
                // because that happens only after initRequest succeeds.
                e.writeUtf8XmlToStream(outstream);
                outstream.flush();
                outstream.close();

                msg = "SMTP SERVE ERROR INIT REQ: COMMSERROR:" + e.toString();
                logging.Log(3, 0, "SMTPSR", 101, 103, 110, "executing service", msg, null);
                throw new MessagingException(msg);
            }

            // Counted before the response is written, so the uploaded size also includes mails
            // whose response later fails.
            stats.total_uploaded_objsize += mail.getMessage().getSize();
            // mail is consumed here and not delivered further
            mail.setState(Mail.GHOST);

            try {
                // Without a response the mail is still consumed; only a log entry is written and
                // no success counter moves.
                if (resp != null) {
                    resp.setAttachedResponse(this);
                    resp.setContent(outstream);

                    /*----adjust stats----------------*/
                    stats.total_ok_requestcount++;
                    // The success counters are raised before writeResponse; the catch below lowers
                    // them again if writing fails.
                    stats.total_uploadok_count++;


                    writeResponse(req, resp, ch);

                } else {
                    logging.Log(3, 0, "SMTPSR", 101, 103, 110, "executing service", "no response found for smtp request from " + mail.getSender(), null);

                }

            } catch (CommsError e) {
                /*----adjust stats----------------*/
                stats.total_ok_requestcount--;
                // Undoes the success counts raised above and records the failure instead.
                stats.total_uploadok_count--;
                stats.total_error_requestcount++;
                stats.total_uploaderror_count++;

                // set the error xsl reference and param1 from the request parameters
                Object uu = req.getParameters().get(PRM_XSLREFERROR);
                String uuu = "";
                if (uu != null) {
                    uuu = "" + uu;
                    e.xslref = uuu;
                }
                uu = req.getParameters().get(PRM_XSLERROR_PARAM1);
                if (uu != null) {
                    uuu = "" + uu;
                    e.param1 = uuu;
                }

                e.writeUtf8XmlToStream(outstream);
                outstream.flush();
                outstream.close();

                msg = "SMTP SERVE ERROR WRITERESPONSE: COMMSERROR:" + e.toString();
                logging.Log(3, 0, "SMTPSR", 101, 103, 110, "executing service", msg, null);
                throw new MessagingException(msg);
            }

            if (logging != null) {
                logging.Log(5, 2, "SMTPSR", 0, 0, 101, "smtp service method", "Service is stopped", null);

                logging.Log(7, 2, "SMTPSR", 0, 0, 101, "smtp service method", "SmtpServer service end", null);
            }

            // close the request input stream
            try {
                // Closing the input stream is best effort: failures are logged and the mail still
                // counts as handled.
                if (req.getInputStream() != null) {
                    try {
                        req.getInputStream().close();
                    } catch (java.io.IOException ee) {
                        msg = "IOException ERROR closing smtp instream:" + ee.getMessage();
                        logging.Log(3, 0, "SMTPSR", 101, 1, 110, "executing service", msg, ee);
                    }
                }

            } catch (java.io.IOException eee) {
                msg = "IOException ERROR closing smtp instream:" + eee.getMessage();
                logging.Log(3, 0, "SMTPSR", 101, 1, 110, "executing service", msg, eee);
            }

            // Tracking is closed even when no response was produced, in which case both property
            // tables passed on are null. errorcode and errormessage keep their initial values on
            // this path, and a failure here is only logged.
            if (req.getTrackRequest()) {
                try {
                    java.util.Hashtable h1 = null;
                    java.util.Hashtable h2 = null;

                    if (resp != null) {
                        h1 = resp.getProperties();
                        h2 = resp.getParameters();
                    }
                    doctracker.closeDoc(
                            req.getDocTrackerId(),
                            req.getResponseContentPointer(),
                            h1,
                            h2,
                            3,
                            errorcode,
                            errormessage);

                } catch (Exception ee) {
                    msg = "ERROR closing doctracker session:" + ee.getClass().getName() + ":" + ee.getMessage();
                    logging.Log(3, 0, "SMTPSR", 101, 104, 110, "executing service", msg, ee);
                }

            }
            logging.Log(7, 2, "SMTPSR", 0, 0, 110, "executing service", "SmtpServer serve end", null);

        } catch (Exception e) {
            // Catches everything in the try, including the MessagingExceptions raised by the two
            // CommsError handlers, and wraps it once more with the original as cause.
            if (logging != null) {
                logging.Log(3, 2, "SMTPSR", 101, 22, 101, "smtp service method", "Service is stopped with error " + e.getMessage(), e);
            }
            /*----adjust stats----------------*/
            stats.total_error_requestcount++;
            stats.total_uploaderror_count++;
            throw new MessagingException("SmtpServer service ERROR:" + e.getMessage(), e);
        }
    }


    public ActionFinderInterface getActionFinder() {
        return af;
    }

    public ActionInterface[] getActionList() {
        return actions;
    }

    /**
     * Replaces both the array and the name index in one synchronized step; with duplicate names
     * the later action in the list wins.
     */
    public synchronized void setActionList(ActionInterface[] actionlist) {
        this.actions = actionlist;
        this.actions_by_name = new java.util.Hashtable(5);
        for (int i = 0; i < actionlist.length; i++) {
            actions_by_name.put(actionlist[i].getName(), actionlist[i]);
        }
    }

    /**
     * Returns null for unknown names; a null name is not allowed, because Hashtable.get throws on
     * it.
     */
    public ActionInterface getAction(String name) {
        Object obj = actions_by_name.get(name);
        if (obj == null) {
            return null;
        } else {
            return (ActionInterface) obj;
        }
    }

    public CommsSession[] getSessions() {
        //not used here
        return null;
    }

    public CommsSession getCommsSession() {

        return commssession;
    }

    /**
     * The props argument is not used; the daemon suffix from the current configuration is stamped
     * on the shared Statistics object on each call, and that live object is returned.
     */
    public Statistics getStatistics(java.util.Hashtable props) {
        stats.set__daemon_suffix(cfg.get__suffix());
        return stats;
    }

    /**
     * Swaps in a fresh Statistics object, so callers holding the previous one keep the old counts.
     */
    public void clearStatistics() {
        stats = new Statistics();
    }


    public java.util.Hashtable getUserObjects() {
        return user_objects;
    }

    /**
     * Replaces the table reference, so later setUserObject calls write into the caller's table.
     */
    public void setUserObjects(java.util.Hashtable h) {
        this.user_objects = h;
    }

    public Object getUserObject(String key) {
        if (key == null) {
            return null;
        }
        return user_objects.get(key);
    }

    /**
     * A null value removes the key instead of storing it; a null key throws NullPointerException
     * from the Hashtable lookup.
     */
    public void setUserObject(String key, Object value) {

        Object obj = user_objects.get(key);

        if (value == null) {
            if (obj != null) {
                user_objects.remove(key);
            }
            return;
        }
        user_objects.put(key, value);

    }

    public ResourceGetterInterface getResourceGetter() {
        return resource_getter;
    }

    public StreamPersistInterface getStreamPersister() {
        return streampersister;
    }

    public DocTrackerInterface getDocumentTracker() {
        return doctracker;
    }

    public ObjectLockManagerInterface getObjectLockManager() {
        return lockmanager;
    }

    public void setHeaderPropery(String key, Object value, Response resp) {
        // HTTP-only output property: nothing to do for SMTP

    }

    /**
     * Returns the router for a configured alias, looking it up over RMI on first use and caching
     * the stub. Unknown aliases and lookup failures become IOExceptions. Because the method is
     * synchronized, concurrent callers wait while one lookup is in progress.
     */
    public synchronized DRDaemonInterface getDocumentRouter(String aliasname) throws java.io.IOException {
        DRDaemonInterface dr = null;
        Object obj = null;
        CfgDocRouterAlias alias = null;
        String msg = "";


        logging.Log(7, 1, "SMTPSR", 0, 0, 105, "getting document router", "smtpserver getting docrouter begin...", null);


        obj = doc_routers_aliasses.get(aliasname);
        if (obj == null) {
            throw new java.io.IOException("ERROR:No documentrouter configured for alias:" + aliasname);
        }
        alias = (CfgDocRouterAlias) obj;

        // A cached stub is returned without checking that it still responds; reInitDocumentRouter
        // replaces it.
        obj = doc_routers.get(aliasname);
        if (obj != null) {
            return (DRDaemonInterface) obj;
        }

        String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
        try {
            msg = "smtp looking up docrouter BEGIN:" + serverurl;
            logging.Log(7, 0, "SMTPSR", 0, 0, 105, "getting document router", msg, null);
            dr = (DRDaemonInterface) java.rmi.Naming.lookup(serverurl);
            msg = "smtp looking up docrouter END";
            logging.Log(7, 0, "SMTPSR", 0, 0, 105, "getting document router", msg, null);

        } catch (java.rmi.RemoteException e) {
            msg = "ERROR connecting to docrouter:RemoteException caught looking up documentrouter for alias:" + aliasname + ":" + e.getMessage();
            logging.Log(2, 0, "SMTPSR", 101, 107, 105, "getting document router", msg, null);
            throw new java.io.IOException(msg);
        } catch (Exception ee) {
            msg = "ERROR:Exception:" + ee.getClass().getName() + " caught looking up documentrouter for alias:" + aliasname + ":" + ee.getMessage();
            logging.Log(2, 0, "SMTPSR", 101, 107, 105, "getting document router", msg, null);
            throw new java.io.IOException(msg);
        }
        doc_routers.put(aliasname, dr);
        logging.Log(7, 2, "SMTPSR", 0, 0, 105, "getting document router", "smtpserver getting docrouter end", null);

        return dr;
    }

    /**
     * Like getDocumentRouter, but it always does a fresh lookup and overwrites the cached stub.
     */
    public synchronized DRDaemonInterface reInitDocumentRouter(String aliasname) throws java.io.IOException {
        DRDaemonInterface dr = null;
        CfgDocRouterAlias alias = null;
        Object obj = null;

        obj = doc_routers_aliasses.get(aliasname);
        if (obj == null) {
            throw new java.io.IOException("ERROR:No documentrouter configured for alias:" + aliasname);
        }
        alias = (CfgDocRouterAlias) obj;


        String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
        try {
            dr = (DRDaemonInterface) java.rmi.Naming.lookup(serverurl);
        } catch (java.rmi.RemoteException e) {
            throw new java.io.IOException("ERROR:RemoteException caught looking up documentrouter for alias:" + aliasname + ":" + e.getMessage());
        } catch (Exception ee) {
            throw new java.io.IOException("ERROR:Exception:" + ee.getClass().getName() + " caught looking up documentrouter for alias:" + aliasname + ":" + ee.getMessage());
        }
        doc_routers.put(aliasname, dr);

        return dr;
    }


    public EncodingHandlerInterface getEncodingHandler() {
        return encodinghandler;
    }

    /**
     * Hands the comms-server part of the configuration to the current tracker; init and reinit
     * catch its IOException and continue.
     */
    private synchronized void connectToDocTracker() throws java.io.IOException {
        doctracker.init(cfg.get__cfgcommserver());

    }

    /**
     * Reads the current configuration each time, so it follows reinit.
     */
    public String getDefaultDocRouterAlias() {
        return getConfiguration().get__defaultdocrouteralias();
    }


    public CfgSmtpDaemon getConfiguration() {
        return cfg;
    }


    /**
     * INITIALIZE THE ACTION PLUGINS !
     ***/
    private void initActions() throws java.io.IOException {

        String msg = "";
        logging.Log(7, 1, "SMTPSR", 0, 0, 103, "initializing actions", "SmtpServer initializing actions begin... ", null);
        // Each entry is a fully qualified class name, instantiated through its no-arg constructor.
        String[] xactions = getConfiguration().get__cfgplugin().get__actions();

        // With no list, the actions array keeps its previous value (null on first init) and no
        // error is raised.
        if (xactions == null) {
            logging.Log(4, 0, "SMTPSR", 101, 105, 103, "initializing actions", "SmtpServer:Warning no action in list", null);
            return;
        }

        // A new array is built on each call, but names from earlier calls remain in
        // actions_by_name unless replaced.
        actions = new ActionInterface[xactions.length];

        int i = 0;
        try {
            for (i = 0; i < actions.length; i++) {
                // The first class that cannot be loaded, created or cast stops the loop and fails
                // init; actions loaded before it stay in the array and the index.
                actions[i] = (ActionInterface) getClassInstance(xactions[i]);

                msg = "loading action:" + xactions[i] + ":" + actions[i].getVersion();
                logging.Log(7, 0, "SMTPSR", 0, 0, 103, "initializing actions", msg, null);
                actions_by_name.put(actions[i].getName(), actions[i]);

            }

        } catch (Exception e) {
            msg = "SmtpServer.initActions:ERROR:cannot instantiate action classes:" + e.getClass().getName() + ":" + e.getMessage();

            logging.Log(3, 0, "SMTPSR", 101, 22, 103, "initializing actions", "SmtpServer:Warning no action in list", e);
            throw new java.io.IOException(msg);
        }

        logging.Log(7, 2, "SMTPSR", 0, 0, 103, "initializing actions", "SmtpServer initializing end", null);


    }

    /**
     * Loads the validator class named in the comms-server configuration and initialises it with
     * its property table. The two empty-value warnings do not stop the attempt; a missing name or
     * any failure ends in the catch and is only logged, leaving crlvalidator unchanged.
     */
    private void initCertValidator() {

        String certvalidatorclassname = this.cfg.get__cfgcommserver().get__certvalidator();
        java.util.Hashtable certprops = this.cfg.get__cfgcommserver().get__certvalidatorprops();


        if (certvalidatorclassname == null || certvalidatorclassname.length() == 0) {
            logging.Log(4, 0, "SMTPSR", 0, 0, 103, "initializing actions", "certificate  validator classname is empty. It will not be initialized.", null);
        }

        if (certprops == null || certprops.size() == 0) {
            logging.Log(4, 0, "SMTPSR", 0, 0, 103, "initializing actions", "certificate validator properties  are empty. Certificate  validator  will not be initialized.", null);
        }


        try {
            Object obj = getClassInstance(certvalidatorclassname);
            // A class of another type is reported and ignored rather than treated as an error.
            if (obj instanceof be.obvovik.security.CertificateValidatorInterface) {
                this.crlvalidator = (be.obvovik.security.CertificateValidatorInterface) obj;
                crlvalidator.init(certprops);
            } else {
                logging.Log(4, 0, "SMTPSR", 0, 0, 103, "initializing actions", "wrong certificate validator class name", null);
            }

        } catch (Exception e) {
            //nothing -> no validator
            String msg = "HttpServer.initCertValidator:cannot instantiate certificate validator class:" + e.getClass().getName() + ":" + e.getMessage();
            logging.Log(4, 0, "SMTPSR", 0, 0, 103, "initializing actions", msg, null);
        }

    }


    /*
    *************************************
    *	UTILITIES
    **************************************
    */

    /**
     * Adds a property taken from the mail message; the logon user name is
     * only taken from the server configuration.
     */
    private static void putMailProperty(Hashtable props, String key, String value) {
        // Drops null keys and values, which Hashtable would reject, and any username entry from
        // headers or the subject, so the logon-as name used by logonUser can only come from the
        // default properties merged at the start of service.
        if (key == null || value == null || "username".equals(key)) {
            return;
        }
        props.put(key, value);
    }

    /**
     * Loads the class by name and calls its public no-arg constructor; reflection failures
     * propagate to the callers, which catch them.
     */
    private static final Object getClassInstance(String classname) throws Exception {
        Class xclass = Class.forName(classname);
        Object obj = xclass.newInstance();
        if (obj == null) {
            throw new IOException("SmtpServer ERROR:Cannot instantiate class:" + classname);
        }
        return obj;
    }

    /**
     * Registers each configured alias under its alias name; with a duplicate alias the last entry
     * in the array wins.
     */
    private void initDocRouters() {

        if (this.getConfiguration().get__docrouteraliasses() != null) {
            for (int i = 0; i < this.getConfiguration().get__docrouteraliasses().length; i++) {
                doc_routers_aliasses.put(this.getConfiguration().get__docrouteraliasses()[i].alias, this.getConfiguration().get__docrouteraliasses()[i]);
            }
        }


    }

    /**
     * Builds the Request for one mail. It also points the shared stream persister config at the
     * configured in and out control directories and the given prefix, so it changes state that
     * other requests share.
     */
    private Request createRequest(DataSource ds, String fileprefix, Hashtable commsproperties) throws java.io.IOException {


        CfgStreamPersister confgp = this.cfg.get__cfgstreampersister();

        String inpath = this.cfg.get__incontroldir();
        String outpath = this.cfg.get__outcontroldir();
        java.io.File inpathf = new java.io.File(inpath);
        java.io.File outpathf = new java.io.File(outpath);

        // A directory is used only if it already exists as a directory or was just created;
        // otherwise the persist location set earlier stays in force.
        if (!inpathf.exists()) {
            if (inpathf.mkdirs()) {
                confgp.set__in_persist_location(inpath);
            }
        } else if (inpathf.isDirectory()) {
            confgp.set__in_persist_location(inpath);
        }

        if (!outpathf.exists()) {
            if (outpathf.mkdirs()) {
                confgp.set__out_persist_location(outpath);
            }
        } else if (outpathf.isDirectory()) {
            confgp.set__out_persist_location(outpath);
        }

        // The persister is reconfigured with the updated settings before the request is created.
        confgp.set__prefix(fileprefix);
        this.streampersister.setCfg(this.cfg.get__cfgstreampersister());


        Request r = new Request();


        long now = System.currentTimeMillis();
        r.setAttachedRequest(this);
        CommsSession cs = null;

        // the client location is the remote address of the sending host
        String hostname = "";
        // Uses the sending host's address; when it is absent this becomes the text null.
        hostname = "" + commsproperties.get("RemoteAddress");

        // only one comms session is kept for the lifetime of this server
        synchronized (this) {
            // Created under the instance lock, so concurrent mails create only one shared session;
            // its client location records whichever host sent the first mail.
            if (commssession == null) {
                cs = new CommsSession(this.toString());
                cs.setParameters(null);
                cs.setCreationTime(now);
                cs.setClientLocation(hostname);

                cs.setClientAppName(null);
                cs.setClientAppVersion(null);

                this.commssession = cs;
            }
        }

        // Every mail updates the shared session's last request time and count.
        cs = this.commssession;
        cs.setLastRequestTime(now);
        cs.incrementCount();


        r.setDataSource(ds);
        r.setProperties(commsproperties);
        r.setParameters(new java.util.Hashtable());

        // user credentials, profile and permission state are kept per request
        CommsSession rs = new CommsSession(this.toString());
        // A fresh session per request means the logon results and the isUserAllowed cache apply to
        // this mail only.
        rs.setParameters(null);
        rs.setCreationTime(now);
        rs.setClientLocation(hostname);
        rs.setClientAppName(null);
        rs.setClientAppVersion(null);
        rs.setLastRequestTime(now);
        rs.incrementCount();
        r.setSession(rs);

        r.setServerName(servername);
        r.setServerPort(serverport);

        // Optional overrides from any property source, for example a subject containing
        // datacontenttype=text/xml; blank values are ignored and a String value is expected.
        if (commsproperties != null && commsproperties.containsKey("datacontenttype")) {
            String ss = (String) commsproperties.get("datacontenttype");
            if (ss.trim().length() > 0) {
                r.setContentType(ss);
            }
        }
        if (commsproperties != null && commsproperties.containsKey("datacontentencoding")) {
            String ss = (String) commsproperties.get("datacontentencoding");
            if (ss.trim().length() > 0) {
                r.setContentEncoding(ss);
            }
        }

        return r;
    }

    /**
     * Dispatches the response. Without an associated action it either spools the request body to a
     * temp file (when spool_body_part is on) or just ends the request; with an action it checks
     * the user's permission first and throws CommsError when the check fails or denies access.
     */
    private void writeResponse(Request req, Response resp, CommsHandler commshandler) throws CommsError {

        String msg = "";
        logging.Log(7, 1, "SMTPSR", 0, 0, 104, "writing smtp response", "Writing smtp response ...", null);


        ActionInterface action = resp.getAssociatedAction();
        if (action == null) {
            // In the spool branch endRequest is not called.
            if (this.cfg.get__cfgcommserver().get__spool_body_part()) {
                java.io.FileOutputStream fout = null;
                // no action: spool the request body to a temp file for debugging
                msg = "ERROR writing smtp response: response has no associated action.";
                logging.Log(3, 0, "SMTPSR", 101, 106, 104, "writing smtp response", msg, null);

                if (req.getDataSource() != null) {
                    java.io.InputStream in2 = null;
                    try {
                        in2 = req.getDataSource().getInputStream();

                        byte[] bb = new byte[1024];
                        int bytesread = 0;
                        // The file goes to the JVM temp directory under a generated name starting
                        // with smtp.debug.spool and ending in .dat; it is not deleted here.
                        java.io.File f = java.io.File.createTempFile("smtp.debug.spool", ".dat");
                        String fname = f.getName();
                        logging.Log(7, 1, "SMTPSR", 0, 0, 104, "writing smtp response", "Writing spool-debugfile in tempdir:" + fname, null);

                        fout = new java.io.FileOutputStream(f);
                        if (in2 != null) {
                            // Copies in 1024-byte chunks until read returns -1 (or 0).
                            while ((bytesread = in2.read(bb)) > 0) {
                                fout.write(bb, 0, bytesread);
                            }
                        }
                        fout.close();

                    } catch (Exception e) {
                        // Spool errors are printed and swallowed; the response path continues.
                        e.printStackTrace();
                        try {
                            fout.close();
                        } catch (Exception eee) {
                        }
                    }

                }
            } else {
                // Ends the request with a null action.
                commshandler.endRequest(action, resp, this, req);
            }
        } else {

            // The permission name is the simple class name in lower case, prefixed by the
            // configured alias: class x.y.InvoiceAction under alias edi gives edi.invoiceaction.
            String actionclassname = action.getClass().getName();
            int ii = actionclassname.lastIndexOf(".");
            if (ii > 0) {
                actionclassname = actionclassname.substring(ii + 1);
            }
            String context = getCfgBase().get__alias();
            boolean bb = false;
            actionclassname = actionclassname.toLowerCase();
            try {

                // An IOException from the check becomes a CommsError, which service turns into an
                // error document and a MessagingException.
                bb = isUserAllowed(req.getSession(), actionclassname, context);

            } catch (IOException e) {
                throw new CommsError("cannot check user action permission:" + e.getMessage(),
                        5, "SmtpServer.writeResponse",
                        "", "", "", null);
            }

            if (!bb) {
                throw new CommsError("user action was not allowed:" + context + "." + actionclassname,
                        5, "SmtpServer.writeResponse",
                        "", "", "", null);
            } else {
                // Write, then end, in this order, and only for permitted users.
                commshandler.writeResponse(action, resp, this, req);
                commshandler.endRequest(action, resp, this, req);
            }
        }

        logging.Log(7, 2, "SMTPSR", 0, 0, 104, "writing smtp response", "Writing smtp response end", null);

    }

    /**
     * Replaces the logging instance; all other properties are left unchanged.
     **/
    public void setLogging(Logging l) {
        this.logging = l;
    }

    public Logging getLogging() {
        return this.logging;
    }

    public CertificateValidatorInterface getCertValidator() {
        return crlvalidator;
    }

    public CfgCommServerPlugins getPluginCfg() {
        return cfg.get__cfgplugin();
    }

    public CfgCommServer getCfgCommServer() {
        return cfg.get__cfgcommserver();
    }

    public CfgBase getCfgBase() {
        return cfg;
    }


    //throws IOException if cannot log on....
    private void logonUser(Hashtable props, CommsSession cs, boolean issecondlogon) throws IOException {

        // Sets the session's credentials, makes sure a security daemon stub exists, then fetches
        // the user's profile and stores it on the session. Without configured logon credentials,
        // credentials are generated from the request properties. With them, a non-blank username
        // property makes the logon act as that user on top of the configured credentials;
        // otherwise the configured credentials are used directly.
        String logonasuser = null;
        LogonAsCredentials las = null;

        if (this.getCfgCommServer().get__logon_credentials() == null) {
            cs.setUserCredentials(CredentialGenerator.generate(props));
        } else {

            if (props.containsKey("username")) {
                logonasuser = (String) props.get("username");
                if (logonasuser.trim().length() == 0) {
                    logonasuser = null;
                }

            }
            if (logonasuser == null) {

                cs.setUserCredentials(this.getCfgCommServer().get__logon_credentials());
            } else {
                las = new LogonAsCredentials(
                        this.getCfgCommServer().get__logon_credentials(),
                        logonasuser);

                cs.setUserCredentials(las);

            }

        }
        // Reuses the cached stub; a failed lookup becomes an IOException.
        if (secdaemon == null) {
            try {
                secdaemon = (SecurityDaemonInterface) java.rmi.Naming.lookup(this.getCfgCommServer().get__securitydaemonurl());
            } catch (Exception e) {
                throw new IOException("ERROR logonUser: cannot connect to securitydaemon:" + e.getClass().getName() + ":" + e.getMessage());
            }
        }

        Profile p = null;
        UserProfile up = null;
        try {

            // The logon-as form passes both the target user and the configured credentials to the
            // daemon.
            if (las != null) {
                p = secdaemon.getProfile(las.getLogonAsCredentials(), las.getCredentials());
            } else {
                p = secdaemon.getProfile(cs.getUserCredentials());
            }
            up = new UserProfile(p);
        } catch (RemoteException e1) {
            // drop the security daemon reference so it is looked up again, and retry once
            secdaemon = null;
            // Only a RemoteException is retried, and only once: the recursive call runs with
            // issecondlogon true, redoes the credentials and the lookup, and any failure there is
            // reported as a second-try error.
            if (!issecondlogon) {
                try {
                    logging.Log(5, 0, "SMTPSR", 0, 0, 110, "executing service", "Connection with security daemon failed: trying to reconnect (2nd try) : " + this.getCfgCommServer().get__securitydaemonurl(), null);
                    logonUser(props, cs, true);
                    return;
                } catch (Exception ee) {
                    throw new java.io.IOException("ERROR logonUser (2nd try): cannot get userprofile:" + ee.getClass().getName() + ":" + ee.getMessage());
                }
            }
            throw new java.io.IOException("cannot get userprofile:" + e1.getClass().getName() + ":" + e1.getMessage());

        } catch (Exception e) {
            throw new java.io.IOException("ERROR logonUser: cannot get userprofile:" + e.getClass().getName() + ":" + e.getMessage());
        }

        // Reached only when a profile was obtained.
        cs.setUserProfile(up);

    }

    /**
     * Answers whether the session's user may run the action under context.action. Administrators
     * always pass; otherwise the security daemon is asked, and the last answer is kept on the
     * session so a repeat check for the same class skips the remote call when that answer was yes.
     * Relies on logonUser having set the profile, the credentials and the security daemon stub.
     */
    private synchronized boolean isUserAllowed(CommsSession cs, String actionclassname, String context) throws IOException {
        if (cs.getUserProfile().getPermissionLevel() == UserProfile.ADMINISTRATOR) {
            return true;
        }

        // Checked only for non-administrators.
        if (actionclassname == null || actionclassname.equals("") || (cs.getUserCredentials() == null)) {
            throw new IOException("ERROR isUserAllowed: no action passed or no user credentials set");
        }

        //do NOT REQUERY  FOR MORE THEN 1 the same action/class

        if (cs.getLastActionPermission() && actionclassname.equals(cs.getLastActionClassName())) {
            return true;
        } else {
            boolean bb = false;
            try {
                if (cs.getUserCredentials() instanceof LogonAsCredentials) {
                    LogonAsCredentials lc = (LogonAsCredentials) cs.getUserCredentials();
                    bb = secdaemon.isUserAllowedForContext(lc.getLogonAsCredentials(),
                            lc.getCredentials(),
                            context + "." + actionclassname);
                } else {
                    bb = this.secdaemon.isUserAllowedForContext(
                            cs.getUserCredentials(),
                            context + "." + actionclassname);
                }
            } catch (Exception e) {
                throw new IOException("ERROR isUserAllowed: cannot check action permission:" + e.getClass().getName() + ":" + e.getMessage());
            }

            // Both yes and no are recorded, but only a yes is reused by the shortcut above.
            cs.setLastActionClassName(actionclassname);
            cs.setLastActionPermission(bb);
            return bb;
        }


    }

    /**
     * Looks up the stub when none is cached or refresh is true; lookup failures propagate
     * unchanged.
     */
    public synchronized SecurityDaemonInterface getSecurityDaemon(boolean refresh) throws Exception {
        if ((secdaemon == null) || refresh) {
            secdaemon = (SecurityDaemonInterface) java.rmi.Naming.lookup(this.getCfgCommServer().get__securitydaemonurl());
        }

        return secdaemon;
    }

    /**
     * Resets the statistics and asks logging to release its plugin resources; it does not touch
     * the cached RMI stubs or the document tracker.
     */
    public void shutdown() {
        this.clearStatistics();
        this.logging.closeAllPluginResources();

    }


}
