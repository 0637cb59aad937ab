/*
 * Runs a disk-based comms server that feeds a local file through the shared request pipeline as an
 * upload. init loads the configuration, action plugins, document router aliases, an optional
 * certificate validator, the stream persister and the document tracker, and it must run before
 * insert, since insert relies on the logging and configuration it sets. insert opens the file and
 * builds a Request through createRequest, which logs the user on to the RMI security daemon and
 * attaches a new CommsSession. CommsHandler then picks an action, and writeResponse checks the
 * user's permission before that action writes and ends the request. The Statistics object, the
 * cached security daemon stub and the cached document router stubs are shared by all calls on one
 * instance.
 */
package be.obvovik.comms.server.disk;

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
import be.obvovik.docrouter.CfgDocRouterAlias;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;
import be.obvovik.tools.NullOutputStream;
import be.obvovik.tools.SimpleDataSource;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class DISKServer implements CommsServer {

    public static final String VERSION = "1.0.010 (22/10/2004)";

    /**
     * Remote stub for the security daemon, looked up lazily by logonUser or getSecurityDaemon;
     * logonUser clears it when a remote call fails so that the next logon looks it up again.
     */
    private SecurityDaemonInterface secdaemon = null;
    /**
     * Set by init; most methods dereference it, so they need init to have run first.
     */
    private CfgDISKDaemon cfg = null;

    // session of the latest request
    private CommsSession commssession = null;
    /**
     * Taken from the configuration in init; setLogging can replace it later.
     */
    Logging logging = null;

    /**
     * Client host recorded in sessions and logon entries; createRequest sets it to UNKNOWN when it
     * is still null.
     */
    public String hostname = null;
    public String servername = "localhost";     // server name set on each request

    public static final String PRM_XSLREFERROR = "errorxslref";
    public static final String PRM_XSLERROR_PARAM1 = "errorparam1";

    /**
     * Objects
     */
    private ActionFinderInterface af = new ActionFinder();
    /**
     * Counters updated by insert; clearStatistics replaces the whole object, and init sets startup
     * time and version only on a first init.
     */
    private Statistics stats = new Statistics();
    private ActionInterface[] actions = null;//array of instances of actions
    private ResourceGetterInterface resource_getter = new SimpleResourceGetter();
    private StreamPersistInterface streampersister = new FileStreamPersister();
    private ObjectLockManagerInterface lockmanager = new ObjectLockManager();
    private EncodingHandlerInterface encodinghandler = new EncodingHandler();
    private DocTrackerInterface doctracker = new DocumentTracker();

    /**
     * Collections of Vectors/Hashtables/
     */
    private Vector last_sessionpool = new Vector(50);
    private Hashtable user_objects = new Hashtable(5);
    /**
     * Maps each action's getName() to its instance; initActions adds to it and setActionList
     * rebuilds it from scratch.
     */
    private Hashtable actions_by_name = new Hashtable(5);
    /**
     * Cache of looked-up document router stubs keyed by alias name, filled on first use by
     * getDocumentRouter.
     */
    private Hashtable doc_routers = new Hashtable(4);
    /**
     * Configured router aliases keyed by alias name, loaded by initDocRouters; getDocumentRouter
     * rejects any alias not present here.
     */
    private Hashtable doc_routers_aliasses = new Hashtable(4);

    /**
     * security stuff
     */
    private CertificateValidatorInterface crlvalidator = null;

    /**
     * Only performs a first-time init; no request loop is started here.
     */
    public void runDaemon(CfgDISKDaemon c) throws CommsError {
        init(c);
    }

    public void init(CfgDISKDaemon c) throws CommsError {
        init(c, false);
    }

    public void init(CfgDISKDaemon c, boolean reinit) throws CommsError {
        try {
            // Configuration and logging are assigned first because every later step, and the catch
            // below, log through them.
            this.cfg = c;
            this.logging = cfg.get__logging();
            logging.Log(5, 1, "DSKSVR", 0, 0, 100, "initializing dsk server", "Init started and sucessfully load config", null);
            this.initActions();
            this.initDocRouters();
            this.initCertValidator();

            // reload custom streampersister is class name changed
            if (cfg.get__streampersisterclassname() != null && cfg.get__streampersisterclassname().length() > 0) {
                // Compares against the current instance's class, so a reinit naming the same class
                // keeps the existing persister and its state.
                if (!cfg.get__streampersisterclassname().equals(streampersister.getClass().getName())) {
                    streampersister = (StreamPersistInterface) getClassInstance(cfg.get__streampersisterclassname());
                }
            }

            // An empty prefix is filled in with dsk. on the shared config object before that
            // config is handed to the persister.
            if (cfg.get__cfgstreampersister().get__prefix() == null || cfg.get__cfgstreampersister().get__prefix().length() == 0) {
                cfg.get__cfgstreampersister().set__prefix("dsk.");
            }
            streampersister.setCfg(cfg.get__cfgstreampersister());
            this.connectToDocTracker();
        } catch (Exception e) {
            logging.Log(2, 0, "DSKSVR", 101, 22, 100, "initializing dsk server", "Init stopped with error:" + e.getClass().getName() + ":" + e.getMessage(), e);
            throw new CommsError("DISKServer.init:ERROR:cannot initialize DISKServer:" + e.getClass().getName() + ":" + e.getMessage());
        }
        // Startup time and version are kept across a reinit, so uptime counts from the first
        // start.
        if (!reinit) {
            stats.startuptime = System.currentTimeMillis();
            stats.serverversion = DISKServer.VERSION;
        }//if start

        logging.Log(5, 2, "DSKSVR", 0, 0, 100, "initializing dsk server", "DISKServer " + DISKServer.VERSION + " Init successfully started", null);
    }

    /**
     * Cleanup for insert failure paths: closes the file stream, flushes and closes the response
     * stream, then closes the request's own input stream. An exception at any step ends the
     * cleanup silently, so the caller goes on to rethrow the original error.
     */
    private static void closeInsertStreams(InputStream inputstream, OutputStream outstream, Request req) {
        try {
            inputstream.close();
            outstream.flush();
            outstream.close();
            if (req.getInputStream() != null) {
                req.getInputStream().close();
            }
        } catch (Exception ee) {
        }
    }

    /**
     * insert does implement insert into DISKS 
     */
    public Response insert(UserCredentials puc, String filename, Hashtable props, Hashtable params, String context, Object response_outputstream) throws CommsError {
        logging.Log(7, 1, "DSKSVR", 0, 0, 101, "dsk insert method", "DISKServer insert begin for file " + filename + " in context " + context + "...", null);
        // Request and upload counters rise before any check, so a failed insert counts in these
        // totals as well as in the error totals.
        stats.totalrequestcount++;
        stats.total_upload_count++;
        stats.lastrequesttime = System.currentTimeMillis();

        //add default properties from config
        if (cfg.get__cfgcommserver().get__defaultprops() != null && cfg.get__cfgcommserver().get__defaultprops().size() > 0) {
            Hashtable defaultprops = cfg.get__cfgcommserver().get__defaultprops();
            CfgCommServer.addPropsToTable(props, defaultprops);
        }

        String msg = "";
        int errorcode = 0;
        String errormessage = "";
        long now = System.currentTimeMillis();

        File file = null;
        file = new File(filename);
        // A missing file is rejected before any stream or session is created.
        if (!file.exists()) {
            msg = "DISKServer insert ERROR: file does not exist:" + filename;
            logging.Log(3, 0, "DSKSVR", 101, 6, 101, "dsk insert method", msg, null);
            stats.total_error_requestcount++;
            stats.total_uploaderror_count++;
            throw new CommsError(msg);
        }
        //add filename and file date
        Date moddate = new Date(file.lastModified());
        long l_moddate = StringTools.dateToLong(moddate);

        // File metadata goes into props when present; params receive it only when props is null,
        // and nothing is recorded if both are null.
        if (props != null) {
            props.put("filename", filename);            
            props.put("filedate", l_moddate+"");
            props.put("protocol", "DISK");
        } else if (params != null) {
            params.put("filename",filename);
            params.put("filedate", l_moddate+"");
            params.put("protocol", "DISK");
        }

        FileInputStream inputstream = null;
        Request req = null;
        try {
            // The file stream becomes the request's data source; createRequest also logs the user
            // on, so a security daemon failure lands in this catch too.
            inputstream = new FileInputStream(file);
            req = createRequest(puc, inputstream, props, params);
        } catch (Exception e) {
            msg = "DISKServer insert ERROR: error creating request/opening inputfile:" + e.getClass().getName() + ":" + e.getMessage();
            logging.Log(2, 0, "DSKSVR", 101, 109, 101, "dsk insert method", msg, e);
            //insert failed at beginning, close all streams
            try {
                // Errors from closing are ignored here, including the case where the stream was
                // never opened.
                inputstream.close();
            } catch (Exception ee) {
            }
            stats.total_error_requestcount++;
            stats.total_uploaderror_count++;
            throw new CommsError(msg);
        }
        CommsHandler ch = new CommsHandler();
        Response resp = null;
        //needed in catch block so we can close it
        OutputStream outstream = new NullOutputStream();
        // A caller-supplied OutputStream receives the response; anything else, including null,
        // leaves the output going to a NullOutputStream.
        if (response_outputstream != null && (response_outputstream instanceof OutputStream)) {
            outstream = (OutputStream) response_outputstream;
        }
        try {
            // For a tracked request the output stream is swapped for the stream persister's mirror
            // instance built from it, and that stream is what the response content and the later
            // cleanup use.
            if (req.getTrackRequest()) {
                outstream = streampersister.getOutputStreamMirrorInstance(outstream, this, req);
            }
            // CommsHandler selects the action and builds the Response; writeResponse then checks
            // permission before the action writes.
            resp = ch.initRequest(this, req);
            resp.setAttachedResponse(this);
            resp.setContent(outstream);

            writeResponse(req, resp, ch);

        } catch (CommsError e) {
            closeInsertStreams(inputstream, outstream, req);
            msg = "ERROR DISKServer insert : COMMSERROR:" + e.toString();
            logging.Log(3, 0, "DSKSVR", 101, 103, 101, "dsk insert method", msg, null);
            stats.total_error_requestcount++;
            stats.total_uploaderror_count++;
            throw e;
        } catch (Exception e) {
            closeInsertStreams(inputstream, outstream, req);
            msg = "ERROR DISKServer insert :" + e.getClass().getName() + ":" + e.getMessage();
            logging.Log(3, 0, "DSKSVR", 101, 103, 101, "dsk insert method", msg, e);
            stats.total_error_requestcount++;
            stats.total_uploaderror_count++;
            throw new CommsError(msg);
        }
        try {
            // On success the file stream is closed here rather than through closeInsertStreams,
            // and a close failure is only logged.
            inputstream.close();
        } catch (IOException ee) {
            msg = "IOException ERROR closing disk instream:" + ee.getMessage();
            logging.Log(3, 0, "DSKSVR", 101, 1, 101, "dsk insert method", msg, ee);
        }
        try {
            if (req.getInputStream() != null) {
                try {
                    req.getInputStream().close();
                } catch (IOException ee) {
                    msg = "IOException ERROR closing http instream:" + ee.getMessage();
                    logging.Log(3, 0, "DSKSVR", 101, 1, 101, "dsk insert method", msg, ee);
                }
            }
        } catch (IOException ee) {
            msg = "IOException ERROR closing http instream:" + ee.getMessage();
            logging.Log(3, 0, "DSKSVR", 101, 1, 101, "dsk insert method", msg, ee);
        }

        // For tracked requests the tracker entry is closed with the response's properties and
        // parameters; errorcode and errormessage still hold their initial values here, because
        // every error path above throws.
        if (req.getTrackRequest()) {
            try {
                Hashtable respprops = null;
                Hashtable respparams = null;
                if (resp != null) {
                    respprops = resp.getProperties();
                    respparams = resp.getParameters();
                }

                doctracker.closeDoc(req.getDocTrackerId(), req.getResponseContentPointer(), respprops, respparams, 3, errorcode, errormessage);
            } catch (Exception ee) {
                msg = "ERROR closing doctracker session:" + ee.getClass().getName() + ":" + ee.getMessage();
                logging.Log(3, 0, "DSKSVR", 101, 104, 101, "dsk insert method", msg, ee);
            }
        }

        stats.total_ok_requestcount++;
        stats.total_uploadok_count++;
        // The uploaded size adds the file's length as read at this point, after processing.
        stats.total_uploaded_objsize += file.length();
        // Elapsed time since the start of processing, e.g. now 1000 and a current time of 1250
        // give 250 ms.
        long delta = System.currentTimeMillis() - now;
        logging.Log(7, 2, "DSKSVR", 0, 0, 101, "dsk insert method", "DISKServer insert end, #ms:" + delta, null);
        return resp;
    }

    /**
     * Builds a Request around the file stream: it records a logon entry, creates a CommsSession
     * and logs it on, then copies content type and encoding from props and params.
     */
    private Request createRequest(UserCredentials puc, InputStream file, Hashtable props, Hashtable params) throws IOException {
        Request req = new Request();
        long now = System.currentTimeMillis();
        String text = "";
        req.setAttachedRequest(this);
        String username = getUserName();
        CommsSession cs = null;
        //no connection sharing
        this.commssession = null;
        // Since commssession was cleared just above, obj is null here and a new session is built
        // for each request.
        Object obj = this.commssession;
        if (obj == null) {
            // The oldest entry is dropped once the list holds more than 100, and this happens
            // before adding, so it peaks at 101: at size 101 one entry is removed and one is
            // added.
            if (stats.lastlogons.size() > 100) {
                //remove oldest
                stats.lastlogons.removeElementAt(0);
            }
            Properties xprops = new Properties();
            if (hostname == null) {
                hostname = "UNKNOWN";
            }
            // getUserName returns a fixed value, so this branch runs and every logon entry carries
            // that name.
            if (username != null) {
                xprops.put("username", username);
                xprops.put("clientaddress", hostname);
                xprops.put("clienthostname", hostname);
                xprops.put("currdate", StringTools.currentDateTime());
                stats.lastlogons.addElement(xprops);
            }


            // The session is named after this server object and gets its credentials and profile
            // from logonUser; a logon failure propagates as IOException and no session is stored
            // on the server.
            cs = new CommsSession(this.toString());
            // warning:can throw IOException
            logonUser(puc, props, cs, false);

            cs.setParameters(null);
            cs.setCreationTime(now);
            cs.setLastRequestTime(now);
            cs.setClientLocation(hostname);
            cs.setClientAppName(null);
            cs.setClientAppVersion(null);
            this.commssession = cs;
        } else {
            cs = (CommsSession) obj;
            cs.setLastRequestTime(now);
        }
        // Each request increments the session's count; with a new session per request this is its
        // first.
        cs.incrementCount();


        SimpleDataSource sdc = new SimpleDataSource();
        sdc.setInputStream(file);
        req.setDataSource(sdc);
        // Later checks overwrite earlier ones, so precedence from lowest to highest is props
        // contenttype, props Content-Type, params contenttype, params Content-Type, props
        // datacontenttype, params datacontenttype. For example, props Content-Type text/xml
        // together with params datacontenttype application/pdf yields application/pdf.
        if (props != null && props.get("contenttype") != null) {
            req.setContentType("" + props.get("contenttype"));
        }
        if (props != null && props.get("Content-Type") != null) {
            req.setContentType("" + props.get("Content-Type"));
        }
        if (params != null && params.get("contenttype") != null) {
            req.setContentType("" + params.get("contenttype"));
        }
        if (params != null && params.get("Content-Type") != null) {
            req.setContentType("" + params.get("Content-Type"));
        }
        // datacontenttype
        if (props != null && props.get("datacontenttype") != null) {
            req.setContentType("" + props.get("datacontenttype"));
        }
        if (params != null && params.get("datacontenttype") != null) {
            req.setContentType("" + params.get("datacontenttype"));
        }
        // datacontentencoding
        if (props != null && props.get("datacontentencoding") != null) {
            req.setContentEncoding("" + props.get("datacontentencoding"));
        }
        // Encoding follows the same rule: a params value replaces a props value.
        if (params != null && params.get("datacontentencoding") != null) {
            req.setContentEncoding("" + params.get("datacontentencoding"));
        }

        // props and params are attached as they stand, including the file metadata insert added.
        req.setProperties(props);
        req.setParameters(params);
        req.setSession(cs);
        req.setServerName(servername);
        return req;
    }

    private void writeResponse(Request req, Response resp, CommsHandler commshandler) throws CommsError {
        String msg = "";
        logging.Log(7, 1, "DSKSVR", 0, 0, 104, "writing dsk response", "Writing dsk response ...", null);
        resp.getContent();
        ActionInterface action = resp.getAssociatedAction();
        // The permission key uses the action's simple class name in lower case; for example
        // be.x.StoreAction becomes storeaction, and with alias disk1 the key checked is
        // disk1.storeaction. A name without a dot is used as is.
        String actionclassname = action.getClass().getName();
        int dotindex = actionclassname.lastIndexOf(".");
        if (dotindex > 0) {
            actionclassname = actionclassname.substring(dotindex + 1);
        }
        // The context is the configuration alias, not the context argument passed to insert.
        String context = getCfgBase().get__alias();
        boolean allowed = false;
        actionclassname = actionclassname.toLowerCase();
        try {
            // A failed check and a denied permission both raise CommsError with code 5, so the
            // action never writes.
            allowed = isUserAllowed(req.getSession(), actionclassname, context);
        } catch (IOException e) {
            throw new CommsError("cannot check user action permission:" + e.getMessage(), 5, "DISKServer.writeResponse", "", "", "", null);
        }
        if (!allowed) {
            throw new CommsError("user action was not allowed:" + context + ":" + actionclassname, 5, "DISKServer.writeResponse", "", "", "", null);
        }

        // Writing and ending run only after the permission check passes, and in that order.
        commshandler.writeResponse(action, resp, this, req);
        commshandler.endRequest(action, resp, this, req);
        logging.Log(7, 2, "DSKSVR", 0, 0, 104, "writing dsk response", "Writing dsk response end", null);
    }

    /*
     Logons user as part of request session creation.
     The user logon credentials are set in cs.usercredentials
     The userprofile is set in cs.userprofile
     */
    private void logonUser(UserCredentials puc, Hashtable props, CommsSession cs, boolean issecondlogon) throws IOException {
        // Credentials are set before the daemon lookup, so they stay on the session even if the
        // logon fails.
        cs.setUserCredentials(puc);
        // The stub is looked up once and then reused; a lookup failure becomes an IOException.
        if (secdaemon == null) {
            try {
                secdaemon = (SecurityDaemonInterface) Naming.lookup(getCfgCommServer().get__securitydaemonurl());
            } catch (Exception e) {
                throw new IOException("ERROR logonUser: cannot connect to securitydaemon:" + e.getClass().getName() + ":" + e.getMessage());
            }
        }
        Profile p = null;
        UserProfile up = null;
        try {
            p = secdaemon.getProfile(cs.getUserCredentials());
            up = new UserProfile(p);
        } catch (RemoteException re) {
            // A RemoteException drops the cached stub and retries once with issecondlogon true,
            // which forces a fresh lookup; a second RemoteException, or any other error during the
            // retry, surfaces as IOException.
            secdaemon = null;
            if (!issecondlogon) {
                try {
                    logging.Log(5, 0, "SMTPSR", 0, 0, 102, "creating dsk request", "Connection with security daemon failed: trying to reconnect (2nd try) : " + getCfgCommServer().get__securitydaemonurl(), null);
                    logonUser(puc, props, cs, true);
                    return;
                } catch (Exception ee) {
                    throw new IOException("ERROR logonUser (2nd try): cannot get userprofile:" + ee.getClass().getName() + ":" + ee.getMessage());
                }
            } else {
                throw new IOException("cannot get userprofile:" + re.getClass().getName() + ":" + re.getMessage());
            }
        } catch (Exception e) {
            throw new IOException("ERROR logonUser: cannot get userprofile:" + e.getClass().getName() + ":" + e.getMessage());
        }
        // Reached only when the first attempt succeeds; on the retry path the nested call stores
        // the profile.
        cs.setUserProfile(up);
    }

    private synchronized boolean isUserAllowed(CommsSession cs, String actionclassname, String context) throws IOException {
        //permission level 348 (administrator) may run every action
        if (cs.getUserProfile().getPermissionLevel() == UserProfile.ADMINISTRATOR) {
            return true;
        }
        // This check runs after the administrator shortcut, so an administrator passes even with
        // an empty action name or no credentials.
        if (actionclassname == null || actionclassname.equals("") || cs.getUserCredentials() == null) {
            throw new IOException("ERROR isUserAllowed: no action passed or no user credentials set");
        }
        //first check cache
        if (cs.getLastActionPermission() && actionclassname.equals(cs.getLastActionClassName())) {
            return true;
        }

        //there's no cache or caching not allowed:
        boolean allowed = false;
        // Only a cached grant for the same action skips this call; a cached denial is checked
        // again. The call uses the stub set by logonUser, and any failure becomes IOException.
        try {
            allowed = secdaemon.isUserAllowedForContext(cs.getUserCredentials(), context + "." + actionclassname);
        } catch (Exception e) {
            throw new IOException("ERROR isUserAllowed: cannot check action permission:" + e.getClass().getName() + ":" + e.getMessage());
        }
        //cache on session
        cs.setLastActionClassName(actionclassname);
        cs.setLastActionPermission(allowed);
        return allowed;
    }

    /**
     * CommsServer methods.
     */
    public ActionFinderInterface getActionFinder() {
        return af;
    }

    public ActionInterface[] getActionList() {
        return actions;
    }

    /**
     * Replaces the action array and builds a new name map, so names absent from newactions
     * disappear; with duplicate names the later entry wins.
     */
    public synchronized void setActionList(ActionInterface[] newactions) {
        this.actions = newactions;
        actions_by_name = new Hashtable(5);
        for (int i = 0; i < newactions.length; i++) {
            actions_by_name.put(newactions[i].getName(), newactions[i]);
        }
    }

    public ActionInterface getAction(String name) {
        // Unknown names yield null rather than an error.
        Object obj = actions_by_name.get(name);
        if (obj == null) {
            return null;
        }
        return (ActionInterface) obj;
    }

    /**
     * Returns no sessions; only the latest one is reachable, through getCommsSession.
     */
    public CommsSession[] getSessions() {
        return null;
    }

    /**
     * Holds the session of the most recent createRequest, shared by all callers of this instance.
     */
    public CommsSession getCommsSession() {
        return this.commssession;
    }

    public Statistics getStatistics(Hashtable props) {
        return stats;
    }

    /**
     * The new object does not carry over the startup time and version that init recorded.
     */
    public void clearStatistics() {
        stats = new Statistics();
    }

    public Hashtable getUserObjects() {
        return this.user_objects;
    }

    public void setUserObjects(Hashtable h) {
        this.user_objects = h;
    }

    public Object getUserObject(String key) {
        if (key == null) {
            return null;
        }
        return user_objects.get(key);
    }

    public void setUserObject(String key, Object value) {
        Object obj = user_objects.get(key);
        // A null value removes the key rather than being stored, since Hashtable does not accept
        // null values.
        if (value == null) {
            if (obj != null) {
                user_objects.remove(key);
            }
        } else {
            user_objects.put(key, value);
        }
    }

    public ResourceGetterInterface getResourceGetter() {
        return this.resource_getter;
    }

    public StreamPersistInterface getStreamPersister() {
        return this.streampersister;
    }

    public DocTrackerInterface getDocumentTracker() {
        return doctracker;
    }

    public ObjectLockManagerInterface getObjectLockManager() {
        return lockmanager;
    }

    public void setHeaderPropery(String key, Object value, Response r) {
    }

    public synchronized DRDaemonInterface getDocumentRouter(String aliasname) throws IOException {
        DRDaemonInterface dr = null;
        Object obj = null;
        CfgDocRouterAlias alias = null;
        String msg = "";

        logging.Log(7, 1, "DSKSVR", 0, 0, 105, "getting document router", "diskserver getting docrouter begin...", null);

        // The alias must be configured even when a stub is already cached.
        obj = doc_routers_aliasses.get(aliasname);
        if (obj == null) {
            throw new IOException("ERROR:No documentrouter configured for alias:" + aliasname);
        }
        alias = (CfgDocRouterAlias) obj;

        // A cached stub is returned without a reachability check; reInitDocumentRouter replaces it
        // with a fresh one.
        obj = doc_routers.get(aliasname);
        if (obj != null) {
            return (DRDaemonInterface) obj;
        }

        String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
        try {
            msg = "diskserver looking up docrouter BEGIN:" + serverurl;
            logging.Log(7, 0, "DSKSVR", 0, 0, 105, "getting document router", msg, null);
            dr = (DRDaemonInterface) Naming.lookup(serverurl);
            msg = "diskserver looking up docrouter END";
            logging.Log(7, 0, "DSKSVR", 0, 0, 105, "getting document router", msg, null);
        } catch (RemoteException e) {
            msg = "ERROR connecting to docrouter:RemoteException caught looking up documentrouter for alias:" + aliasname + ":" + e.getMessage();
            logging.Log(2, 0, "DSKSVR", 101, 107, 105, "getting document router", msg, null);
            throw new IOException(msg);
        } catch (Exception ee) {
            msg = "ERROR:Exception:" + ee.getClass().getName() + " caught looking up documentrouter for alias:" + aliasname + ":" + ee.getMessage();
            logging.Log(2, 0, "DSKSVR", 101, 107, 105, "getting document router", msg, null);
            throw new IOException(msg);
        }
        // Only a successful lookup is cached.
        doc_routers.put(aliasname, dr);
        logging.Log(7, 2, "DSKSVR", 0, 0, 105, "getting document router", "diskserver getting docrouter end", null);
        return dr;
    }

    /**
     * Unlike getDocumentRouter, this always does a fresh lookup and overwrites the cached stub,
     * and it logs nothing.
     */
    public synchronized DRDaemonInterface reInitDocumentRouter(String aliasname) throws IOException {
        DRDaemonInterface dr = null;
        CfgDocRouterAlias alias = null;
        Object obj = null;

        obj = doc_routers_aliasses.get(aliasname);
        if (obj == null) {
            throw new IOException("ERROR:No documentrouter configured for alias:" + aliasname);
        }
        alias = (CfgDocRouterAlias) obj;

        String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
        try {
            dr = (DRDaemonInterface) Naming.lookup(serverurl);
        } catch (RemoteException e) {
            throw new IOException("ERROR:RemoteException caught looking up documentrouter for alias:" + aliasname + ":" + e.getMessage());
        } catch (Exception ee) {
            throw new IOException("ERROR:Exception:" + ee.getClass().getName() + " caught looking up documentrouter for alias:" + aliasname + ":" + ee.getMessage());
        }
        doc_routers.put(aliasname, dr);
        return dr;
    }

    public EncodingHandlerInterface getEncodingHandler() {
        return encodinghandler;
    }

    /**
     * Runs last in init, after the config is in place, and hands the comm-server config to the
     * tracker.
     */
    private synchronized void connectToDocTracker() throws IOException {
        doctracker.init(cfg.get__cfgcommserver());
    }

    public String getDefaultDocRouterAlias() {
        return this.getConfiguration().get__defaultdocrouteralias();
    }

    public CfgDISKDaemon getConfiguration() {
        return cfg;
    }

    /**
     * Instantiates each configured class name in order and registers it by getName(). The first
     * failure stops loading and is rethrown as IOException, which init turns into CommsError.
     */
    private void initActions() throws IOException {
        String msg = "";
        logging.Log(7, 1, "DSKSVR", 0, 0, 103, "initializing actions", "DISKServer initializing actions begin... ", null);
        String[] xactions = this.getConfiguration().get__cfgplugin().get__actions();
        // A null action list only logs a warning and returns, leaving actions as it was.
        if (xactions == null) {
            logging.Log(4, 0, "DSKSVR", 101, 105, 103, "initializing actions", "DISKServer:Warning no action in list", null);
            return;
        }
        actions = new ActionInterface[xactions.length];
        int i = 0;
        try {
            for (i = 0; i < actions.length; i++) {
                actions[i] = (ActionInterface) getClassInstance(xactions[i]);
                msg = "loading action:" + xactions[i] + ":" + actions[i].getVersion();
                logging.Log(7, 0, "DSKSVR", 0, 0, 103, "initializing actions", msg, null);
                // Entries are added to the existing name map, so with duplicate names the later
                // class wins.
                actions_by_name.put(actions[i].getName(), actions[i]);
            }
        } catch (Exception e) {
            msg = "DISKServer.initActions:ERROR:cannot instantiate action classes:" + e.getClass().getName() + ":" + e.getMessage();
            logging.Log(3, 0, "DSKSVR", 101, 22, 103, "initializing actions", "DISKServer:Warning no action in list", e);
            throw new IOException(msg);
        }
        logging.Log(7, 2, "DSKSVR", 0, 0, 103, "initializing actions", "DISKServer initializing end", null);
    }

    /**
     * Needs a public no-argument constructor; class loading and construction errors propagate to
     * the caller.
     */
    private static final Object getClassInstance(String classname) throws Exception {
        Class xclass = Class.forName(classname);
        Object obj = xclass.newInstance();
        if (obj == null) {
            throw new IOException("DISKServer ERROR:Cannot instantiate class:" + classname);
        }
        return obj;
    }

    private void initCertValidator() {
        String certvalidatorclassname = cfg.get__cfgcommserver().get__certvalidator();
        Hashtable certprops = cfg.get__cfgcommserver().get__certvalidatorprops();
        // These checks only log warnings; loading is still attempted, and every failure below,
        // including an empty class name, is logged as a warning so init continues without a
        // validator.
        if (certvalidatorclassname == null || certvalidatorclassname.length() == 0) {
            logging.Log(4, 0, "DSKSVR", 0, 0, 103, "initializing actions", "certificate  validator classname is empty. It will not be initialized.", null);
        }
        if (certprops == null || certprops.size() == 0) {
            logging.Log(4, 0, "DSKSVR", 0, 0, 103, "initializing actions", "certificate validator properties  are empty. Certificate  validator  will not be initialized.", null);
        }
        try {
            Object obj = getClassInstance(certvalidatorclassname);
            // A class that does not implement the interface is skipped with a warning, and
            // crlvalidator keeps its previous value.
            if (obj instanceof CertificateValidatorInterface) {
                crlvalidator = (CertificateValidatorInterface) obj;
                crlvalidator.init(certprops);
            } else {
                logging.Log(4, 0, "DSKSVR", 0, 0, 103, "initializing actions", "wrong certificate validator class name", null);
            }
        } catch (Exception e) {
            String msg = "HttpServer.initCertValidator:cannot instantiate certificate validator class:" + e.getClass().getName() + ":" + e.getMessage();
            logging.Log(4, 0, "DSKSVR", 0, 0, 103, "initializing actions", msg, null);
        }
    }

    private void initDocRouters() {
        if (this.getConfiguration().get__docrouteraliasses() != null) {
            for (int i = 0; i < this.getConfiguration().get__docrouteraliasses().length; i++) {
                // Each configured alias is keyed by its alias field; a duplicate keeps the last
                // entry, and entries from an earlier init remain.
                doc_routers_aliasses.put(this.getConfiguration().get__docrouteraliasses()[i].alias, this.getConfiguration().get__docrouteraliasses()[i]);
            }
        }
    }

    /*
     Returns the fixed username recorded in the logon statistics
     */
    public String getUserName() {
        return "username";
    }

    public void setLogging(Logging l) {
        this.logging = l;
    }

    public Logging getLogging() {
        return this.logging;
    }

    public CertificateValidatorInterface getCertValidator() {
        return this.crlvalidator;
    }

    public CfgCommServerPlugins getPluginCfg() {
        return this.cfg.get__cfgplugin();
    }

    public CfgCommServer getCfgCommServer() {
        return this.cfg.get__cfgcommserver();
    }

    public CfgBase getCfgBase() {
        return cfg;
    }

    public synchronized SecurityDaemonInterface getSecurityDaemon(boolean refresh) throws Exception {
        // A refresh or a missing stub forces a new lookup; lookup errors go to the caller and the
        // previous stub stays in place.
        if (this.secdaemon == null || refresh == true) {
            secdaemon = (SecurityDaemonInterface) Naming.lookup(getCfgCommServer().get__securitydaemonurl());
        }
        return secdaemon;
    }
}
