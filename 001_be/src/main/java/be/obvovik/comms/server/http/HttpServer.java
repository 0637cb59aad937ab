/*
 * Servlet that turns each HTTP call into a comms Request, logs the caller on through a remote
 * security daemon, lets a CommsHandler build the Response, checks that the user may run the
 * response's action, and writes headers and body back to the client. init loads an XML config
 * named by the servlet's 'cfg' parameter, swaps in any plugin classes the config names, and loads
 * actions, document router aliases, a certificate validator and the document tracker; reinit
 * repeats those steps from a config it is given. The servlet instance shares statistics, a bounded
 * pool of HTTP sessions, user objects, an action lookup table and a per-alias cache of RMI
 * document router stubs across all requests. When a request asks for tracking, the response body
 * is mirrored through the stream persister and the document is closed in the tracker after the
 * response is written.
 */
package be.obvovik.comms.server.http;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;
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
import be.obvovik.daemonmanager.ExceptionJCMgmnt;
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
import be.obvovik.tools.SimpleDataSource;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Exposes its plugins, configuration, actions and document routers through the CommsServer
 * methods, so handlers and actions receive this servlet as their server context.
 */
public class HttpServer
extends HttpServlet
implements CommsServer
{

   /**
    * Copied into stats.serverversion at the end of init and written in the first init log message.
    */
   public final static String VERSION="1.0.010 (08/03/2005)";
   /**
    * Key for the CommsSession kept on each HttpSession; createRequest stores the CommsSession
    * under this key and getSessions reads it back.
    */
   public final static String SESSION_ATTR_NAME="comms_session";
   /**
    * Request parameter whose value, if present, is copied into the CommsError's xslref before the
    * error XML is written.
    */
   public final static String PRM_XSLREFERROR="errorxslref";
   /**
    * Request parameter whose value, if present, is copied into the CommsError's param1 before the
    * error XML is written.
    */
   public final static String PRM_XSLERROR_PARAM1="errorparam1";

   /**
    * Static, so it is shared by every servlet instance in the class loader; if it is set before
    * init runs, init points its servlet_instance back at this servlet.
    */
   public static WebDaemon webdaemon = null;

   /**
    * Holds default values until init replaces it with the loaded config, so logging stays null and
    * service cannot run before init succeeds.
    */
   private CfgWebDaemon cfg=new CfgWebDaemon();
   /**
    * This and the following plugin fields start as default implementations; init and reinit
    * replace one only when the config names a different class.
    */
   private ActionFinderInterface af = new ActionFinder();
   private Statistics stats = new Statistics();
   private ActionInterface[] actions=null;
   private ResourceGetterInterface resource_getter = new SimpleResourceGetter();
   private StreamPersistInterface streampersister = new FileStreamPersister();
   private ObjectLockManagerInterface lockmanager = new ObjectLockManager();
   private EncodingHandlerInterface encodinghandler = new EncodingHandler();
   private SecurityDaemonInterface secdaemon = null;
   private DocTrackerInterface doctracker = new DocumentTracker();



   /**
    * HttpSession objects in arrival order, oldest first; addSessionToPool drops the oldest entry
    * once the cap from get__max_sessions() is reached.
    */
   private Vector last_sessionpool = new Vector(50);
   /**
    * Free-form objects stored by key for actions; a null value is never stored because
    * setUserObject turns a null into a removal.
    */
   private Hashtable user_objects = new Hashtable(5);
   /**
    * Action name to action instance, filled by initActions and rebuilt whole by setActionList;
    * getAction looks names up here.
    */
   private Hashtable actions_by_name = new Hashtable(5);

   /**
    * Cache of looked-up router stubs per alias, filled lazily by getDocumentRouter and overwritten
    * by reInitDocumentRouter.
    */
   private Hashtable doc_routers = new Hashtable(4);
   /**
    * Alias to CfgDocRouterAlias from the config; an alias must be present here before its router
    * can be looked up.
    */
   private Hashtable doc_routers_aliasses = new Hashtable(4);

   private Logging logging = null;

   /**
    * Stays null unless initCertValidator loads a class that implements
    * CertificateValidatorInterface.
    */
   private   CertificateValidatorInterface crlvalidator = null;



   public  String getDefaultDocRouterAlias()
   {
      return cfg.get__defaultdocrouteralias();
   }

   public ActionFinderInterface getActionFinder()
   {
      return af;
   }

   public  ActionInterface[] getActionList()
   {
      return actions;
   }

   /**
    * Replaces the action array and builds a fresh name table instead of clearing the old one, so
    * getAction sees either the whole old table or the whole new one; p_list must not be null.
    */
   public synchronized void setActionList(ActionInterface[] p_list)
   {
      actions=p_list;
      // When two actions report the same name, the later one in p_list is the one kept in the
      // table.
      actions_by_name=new Hashtable(5);
      for(int i=0;i<p_list.length;i++)
      {
        actions_by_name.put(p_list[i].getName(),p_list[i]);
      }
   }


   /**
    * Snapshots the pool with toArray, so the returned array has one slot per pooled HttpSession; a
    * slot is null when the session has been invalidated or carries no CommsSession.
    */
   public  CommsSession[] getSessions()
   {
      Object[] pool=last_sessionpool.toArray();
      CommsSession[] sessions=new CommsSession[pool.length];
      CommsSession sess=null;
      HttpSession httpsession=null;
      Object obj=null;
      for(int i=0;i<pool.length;i++)
      {
        httpsession=(HttpSession)pool[i];
        // getAttribute throws IllegalStateException on an invalidated session; that session is
        // reported as a null entry instead of failing the whole call.
        try
        {
          obj=httpsession.getAttribute(SESSION_ATTR_NAME);
        }
        catch(IllegalStateException e)
        {
          obj=null;
        }
        sess=null;
        if (obj!=null)
         sess=(CommsSession)obj;
        sessions[i]=sess;
      }

      return sessions;
   }

   /**
    * Stamps the daemon suffix on the live Statistics object and returns that object itself, so
    * callers see counters that keep changing.
    */
   public Statistics getStatistics(Hashtable p_props)
   {
      stats.set__daemon_suffix(cfg.get__suffix());
      return stats;
   }

   /**
    * A fresh Statistics object restarts every counter; values that init put on the old one, such
    * as startup time and server version, are not carried over.
    */
   public void clearStatistics()
   {
      stats=new Statistics();
   }

   public DocTrackerInterface getDocumentTracker()
   {
      return doctracker;
   }

   public  ObjectLockManagerInterface getObjectLockManager()
   {
      return lockmanager;
   }

   public  EncodingHandlerInterface getEncodingHandler()
   {
      return encodinghandler;
   }


   private void initEncodings()
   throws IOException
   {

   }

   /**
    * Builds the servlet from its config file; every failure that stops it ends in a
    * ServletException, so the container does not put the servlet in service.
    */
   public void init(ServletConfig config)
   throws ServletException
   {

      CfgWebDaemon ccfg = null;
      String msg = "";
      Enumeration en=config.getInitParameterNames();
      Object obj=null;
      String value="";
      Vector initprms=new Vector();
      int i=0;
      // Links the static daemon object to this instance before any config is read.
      if (webdaemon != null)
       webdaemon.servlet_instance = this;


      // Init parameters are collected as "name;value" strings and logged further down, because
      // logging is only available once the config file is loaded.
      if (en==null)
        System.out.println("NO INIT PARAMETERS !");
      else
      while(en.hasMoreElements())
      {
        obj=en.nextElement();
        value=config.getInitParameter(obj+"");
        initprms.addElement(new String(obj+";"+value));
      }

      // The 'cfg' init parameter is mandatory; without it nothing else can be set up.
      String filename = config.getInitParameter("cfg");
      if (filename==null)
      {
        throw new ServletException("HttpServer.init:ERROR:no xml configfilename specified by servlet 'cfg' parameter, stopping !!!");
      }

      try
      {
        // The loaded object must be a CfgWebDaemon; a null or any other type is rejected as well
        // as an IOException.
        obj=Xml2Java.loadSingleObject(filename);
        if (obj==null || (obj instanceof CfgWebDaemon) == false)
        {
          throw new ServletException("HttpServer.init:ERROR:cannot loading config:"+filename);
        }
        ccfg=(CfgWebDaemon)obj;
      }
      catch(IOException e)
      {
        throw new ServletException("HttpServer.init:ERROR:IOException loading config:"+filename+":"+e.getMessage());
      }

      // cfg and logging change only after a successful load, so a failed load leaves the defaults
      // in place.
      cfg = ccfg;
      logging = cfg.get__logging();


      msg = "HttpServer init parameters: #"+initprms.size();
      logging.Log(7,1,"WEBDMN",0,0,100,"initializing http server","HttpServer "+HttpServer.VERSION+" init begin...",null);
      logging.Log(7,0,"WEBDMN",0,0,100,"initializing http server",msg,null);
      if (initprms.size()>0)
      {
        for(i=0;i<initprms.size();i++)
        {
          msg = "Init prm #"+i+":"+initprms.elementAt(i);
          logging.Log(7,0,"WEBDMN",0,0,100,"initializing http server",msg,null);
        }
      }

      try
      {
        // Each plugin is swapped only when the config gives a non-empty class name that differs
        // from the current instance's class; for example, a name equal to the current
        // ActionFinder's class keeps that instance, while another name builds a new one through
        // getClassInstance.
        if (cfg.get__actionfinderclassname() != null && cfg.get__actionfinderclassname().length()>0)
        {
          if (cfg.get__actionfinderclassname().equals(af.getClass().getName())==false)
           af = (ActionFinderInterface)getClassInstance(cfg.get__actionfinderclassname());
        }

        if (cfg.get__resourcegetterclassname() != null && cfg.get__resourcegetterclassname().length()>0)
        {
          if (cfg.get__resourcegetterclassname().equals(resource_getter.getClass().getName())==false)
           resource_getter = (ResourceGetterInterface)getClassInstance(cfg.get__resourcegetterclassname());
        }

        if (cfg.get__streampersisterclassname() != null && cfg.get__streampersisterclassname().length()>0)
        {
          if (cfg.get__streampersisterclassname().equals(streampersister.getClass().getName())==false)
           streampersister = (StreamPersistInterface)getClassInstance(cfg.get__streampersisterclassname());
        }

        if (cfg.get__lockmanagerclassname() != null && cfg.get__lockmanagerclassname().length()>0)
        {
          if (cfg.get__lockmanagerclassname().equals(lockmanager.getClass().getName())==false)
           lockmanager = (ObjectLockManagerInterface)getClassInstance(cfg.get__lockmanagerclassname());
        }

        if (cfg.get__encodinghandlerclassname() != null && cfg.get__encodinghandlerclassname().length()>0)
        {
          if (cfg.get__encodinghandlerclassname().equals(encodinghandler.getClass().getName())==false)
           encodinghandler = (EncodingHandlerInterface)getClassInstance(cfg.get__encodinghandlerclassname());
        }

        if (cfg.get__doctrackerclassname() != null && cfg.get__doctrackerclassname().length()>0)
        {
          if (cfg.get__doctrackerclassname().equals(doctracker.getClass().getName())==false)
           doctracker = (DocTrackerInterface)getClassInstance(cfg.get__doctrackerclassname());
        }

      }
      catch(Exception e)
      {
        // Any failure to load or cast a configured plugin class aborts init.
        e.printStackTrace();
        msg = "HttpServer.init:ERROR:cannot instantiate classes:"+e.getClass().getName()+":"+e.getMessage();
        logging.Log(2,0,"WEBDMN",101,101,100,"initializing http server",msg,e);
        throw new ServletException(msg);
      }



      try
      {
        initEncodings();
        // The "http." prefix is set on the persister config before it is handed to the stream
        // persister.
        cfg.get__cfgstreampersister().set__prefix("http.");
        streampersister.setCfg(cfg.get__cfgstreampersister());
        // Actions, doc router aliases and the certificate validator are set up in this order; an
        // exception from any of them aborts init, while a document tracker failure below is only
        // logged.
        initActions();
        initDocRouters();
        initCertValidator();
        try
        {
          // Runs after the doc tracker plugin may have been swapped above, so the configured
          // tracker is the one initialised.
          connectToDocTracker();
        }
        catch(IOException ea)
        {
          msg="HttpServer service ERROR: cannot connect to documenttracker:"+ea.getMessage();
          logging.Log(2,0,"WEBDMN",101,102,100,"initializing http server",msg,null);
        }

      }
      catch(Exception e)
      {
        msg="HttpServer.init:ERROR:cannot initialize encodings/actions/docrouters:"+e.getClass().getName()+":"+e.getMessage();
        logging.Log(2,0,"WEBDMN",101,101,100,"initializing http server",msg,e);
        throw new ServletException(msg);
      }

      // Startup time is recorded only after every init step has passed.
      stats.setStartupTime(System.currentTimeMillis());
      stats.serverversion = HttpServer.VERSION;

      logging.Log(7,2,"WEBDMN",0,0,100,"initializing http server","HttpServer init end",null);

   }

   /**
    * Synchronized on the servlet so that init or reinit cannot initialise the tracker while
    * another thread is also doing so.
    */
   private synchronized void connectToDocTracker()
   throws IOException
   {
     doctracker.init(cfg.get__cfgcommserver());
   }



   /**
    * Repeats init's plugin swap and setup steps on p_cfg, reporting failures as ExceptionJCMgmnt;
    * statistics and the doc_routers stub cache are kept, so a cached router stays in use until
    * reInitDocumentRouter replaces it.
    */
   public void reinit(CfgWebDaemon p_cfg)
   throws ExceptionJCMgmnt
   {
      cfg = p_cfg;
      logging = p_cfg.get__logging();
      String msg = "Reinit webdaemon";
      logging.Log(7,0,"WEBDMN",0,0,100,"initializing http server",msg,null);

      // Same rule as init: a plugin is rebuilt only when its configured class name differs from
      // the current instance's class.
      try
      {
        if (cfg.get__actionfinderclassname() != null && cfg.get__actionfinderclassname().length()>0)
        {
          if (cfg.get__actionfinderclassname().equals(af.getClass().getName())==false)
           af = (ActionFinderInterface)getClassInstance(cfg.get__actionfinderclassname());
        }

        if (cfg.get__resourcegetterclassname() != null && cfg.get__resourcegetterclassname().length()>0)
        {
          if (cfg.get__resourcegetterclassname().equals(resource_getter.getClass().getName())==false)
           resource_getter = (ResourceGetterInterface)getClassInstance(cfg.get__resourcegetterclassname());
        }

        if (cfg.get__streampersisterclassname() != null && cfg.get__streampersisterclassname().length()>0)
        {
          if (cfg.get__streampersisterclassname().equals(streampersister.getClass().getName())==false)
           streampersister = (StreamPersistInterface)getClassInstance(cfg.get__streampersisterclassname());
        }

        if (cfg.get__lockmanagerclassname() != null && cfg.get__lockmanagerclassname().length()>0)
        {
          if (cfg.get__lockmanagerclassname().equals(lockmanager.getClass().getName())==false)
           lockmanager = (ObjectLockManagerInterface)getClassInstance(cfg.get__lockmanagerclassname());
        }

        if (cfg.get__encodinghandlerclassname() != null && cfg.get__encodinghandlerclassname().length()>0)
        {
          if (cfg.get__encodinghandlerclassname().equals(encodinghandler.getClass().getName())==false)
           encodinghandler = (EncodingHandlerInterface)getClassInstance(cfg.get__encodinghandlerclassname());
        }

        if (cfg.get__doctrackerclassname() != null && cfg.get__doctrackerclassname().length()>0)
        {
          if (cfg.get__doctrackerclassname().equals(doctracker.getClass().getName())==false)
           doctracker = (DocTrackerInterface)getClassInstance(cfg.get__doctrackerclassname());
        }

      }
      catch(Exception e)
      {
        e.printStackTrace();
        msg="HttpServer.reinit:ERROR:cannot instantiate classes:"+e.getClass().getName()+":"+e.getMessage();
        logging.Log(2,0,"WEBDMN",101,101,100,"initializing http server",msg,e);
        throw new ExceptionJCMgmnt(msg);
      }



      // cfg is already switched to p_cfg at this point, so a failure here leaves the servlet
      // holding the new config with whatever steps completed.
      try
      {
        initEncodings();
        cfg.get__cfgstreampersister().set__prefix("http.");
        streampersister.setCfg(cfg.get__cfgstreampersister());
        initActions();
        // Aliases from p_cfg are added to the existing alias table; entries with the same alias
        // are overwritten.
        initDocRouters();
        initCertValidator();
        try
        {
          connectToDocTracker();
        }
        catch(IOException ea)
        {
          msg="HttpServer service ERROR: cannot connect to documenttracker:"+ea.getMessage();
          logging.Log(2,0,"WEBDMN",101,102,100,"initializing http server",msg,null);
        }

      }
      catch(Exception e)
      {
        msg="HttpServer.reinit:ERROR:cannot initialize encodings/actions/docrouters:"+e.getClass().getName()+":"+e.getMessage();
        logging.Log(2,0,"WEBDMN",101,101,100,"initializing http server",msg,e);
        throw new ExceptionJCMgmnt(msg);
      }

      logging.Log(7,2,"WEBDMN",0,0,100,"initializing http server","HttpServer re-init end",null);

   }




    /**
     * Request lifecycle: build the Request, answer the "ai=blank" probe, log the user on, let the
     * CommsHandler build and write the Response, then close the input stream and the tracked
     * document and update statistics.
     */
    public void service(HttpServletRequest p_req,HttpServletResponse p_resp)
    throws ServletException,IOException
    {

      logging.Log(7,1,"WEBDMN",0,0,101,"http service method","HttpServer service begin...",null);
      // Each request is counted as an error up front and moved to the OK count only when
      // writeResponse returns normally, so any path that leaves early stays counted as an error.
      stats.totalrequestcount++;
      stats.total_error_requestcount++;
      String msg = "";

      Request req = null;

      try
      {
        // If the Request cannot be built, an XML CommsError is written straight to the servlet
        // output and the method returns without logon, tracking or timing updates.
        req = createRequest(p_req);
      }
      catch(IOException ioe)
      {
        logging.Log(3,0,"WEBDMN",0,0,101,"http service method","IOException while creating request:"+ioe.getMessage(),null);
        CommsError cs_error = new CommsError("IOException while creating request:"+ioe.getMessage(),85,"HttpServer.service","","","",ioe);
        p_resp.getOutputStream().write(cs_error.toXmlUtf8().getBytes());
        return;
      }
      // The whole request dump is built even when debug logging is off.
      String dump = req.dump();
      logging.Log(7,0,"WEBDMN",0,0,101,"http service method","HTTP SERVICE REQUEST:"+dump,null);

      // "ai=blank" is accepted from either the headers table or the parameters and answered with a
      // fixed HTML page, without logon or action handling.
      if (req.getProperties() != null)
      {
        String ai=(String)req.getProperties().get("ai");
        if (ai!=null && ai.equals("blank"))
        {
          p_resp.getOutputStream().write(new String("<html>ai blank ok</html>").getBytes());
          return;
        }
      }

      if (req.getParameters() != null)
      {
        String ai=(String)req.getParameters().get("ai");
        if (ai!=null && ai.equals("blank"))
        {
          p_resp.getOutputStream().write(new String("<html>ai blank ok</html>").getBytes());
          return;
        }
      }


      CommsHandler ch = new CommsHandler();
      Response resp = null;
      OutputStream outstream = p_resp.getOutputStream();




      int errorcode=0;
      String errormessage="";
      try
      {
        // With tracking on, the output stream is wrapped so that what is written to the client is
        // also passed to the stream persister.
        if (req.getTrackRequest())
        {
          outstream=streampersister.getOutputStreamMirrorInstance(outstream,this,req);
        }

        // Logon runs before initRequest so that the session holds credentials and a profile when
        // writeResponse later checks action permission.
        logonUser(p_req,req.getSession(), false);
        resp = ch.initRequest(this,req);
        // Attaching the servlet response lets setHeaderPropery reach it from actions while the
        // request runs.
        resp.setAttachedResponse(p_resp);

        resp.setContent(outstream);
        writeResponse(req,resp,p_req,p_resp,ch);


        // Reached only when writeResponse returned without a CommsError.
        stats.total_error_requestcount--;
        stats.total_ok_requestcount++;

        // createRequest counted PUT and POST uploads as errors; a finished request moves each to
        // the OK counts and adds the servlet's content length to the uploaded size.
        if (p_req.getMethod().equals("PUT") || p_req.getMethod().equals("POST"))
        {
          stats.total_uploaded_objsize+=(long)p_req.getContentLength();
          stats.total_uploaderror_count--;
          stats.total_uploadok_count++;
        }

      }
      catch(CommsError e)
      {
        // Only CommsError is caught here; an IOException from logonUser or another exception
        // leaves service, skipping the stream close and document tracker steps below.
        p_resp.setHeader("Content-Type","application/xml");
        Object paramvalue=req.getParameters().get(PRM_XSLREFERROR);
        String paramstr="";
        if (paramvalue!=null)
        {
          paramstr=""+paramvalue;
          e.xslref=paramstr;
        }
        paramvalue=req.getParameters().get(PRM_XSLERROR_PARAM1);
        if (paramvalue!=null)
        {
          paramstr=""+paramvalue;
          e.param1=paramstr;
        }

        // The error XML goes through outstream, so with tracking on the error body is mirrored
        // too; the stream is closed after writing.
        e.writeUtf8XmlToStream(outstream);
        outstream.flush();
        outstream.close();
        msg="HTTP SERVICE ERROR: COMMSERROR:"+e.toString();
        logging.Log(e.get__loglevel(),0,"WEBDMN",101,103,101,"http service method",msg,null);
      }
      // The inner catch handles failures of close(); the outer one handles an IOException from
      // getInputStream() itself.
      try
      {
        if (req.getInputStream() != null)
        {
          try
          {
            req.getInputStream().close();
          }
          catch(IOException ex)
          {
           msg="IOException ERROR closing http instream:"+ex.getMessage();
           logging.Log(3,0,"WEBDMN",101,1,101,"http service method",msg,ex);
          }
        }
      }
      catch(IOException ex)
      {
        msg="IOException ERROR closing http instream:"+ex.getMessage();
        logging.Log(3,0,"WEBDMN",101,1,101,"http service method",msg,ex);
      }




      // The tracked document is closed after both success and a CommsError; resp is still null
      // when initRequest failed, so null properties and parameters are passed then.
      if (req.getTrackRequest())
      {
        try
        {
         Hashtable respprops=null;
         Hashtable respparams=null;
         if (resp != null)
         {
            respprops=resp.getProperties();
            respparams=resp.getParameters();
         }
         doctracker.closeDoc(req.getDocTrackerId(),req.getResponseContentPointer(),respprops,respparams,3,errorcode,errormessage);
        }
        catch(Exception ex)
        {
         msg="ERROR closing doctracker session:"+ex.getClass().getName()+":"+ex.getMessage();
         logging.Log(3,0,"WEBDMN",101,104,101,"http service method",msg,ex);
        }
      }



      // Only requests that get this far update the last request time; early returns and propagated
      // exceptions do not.
      stats.lastrequesttime=System.currentTimeMillis();
      logging.Log(7,2,"WEBDMN",0,0,101,"http service method","HttpServer service end",null);

    }


    /**
     * Maps the servlet request onto a Request: headers become properties, query and form values
     * become parameters, and the comms session, data source, content type, encoding, spooling and
     * tracking flags are set from them.
     */
    private Request createRequest(HttpServletRequest req)
    throws IOException
    {
      Request r = new Request();
      long now = System.currentTimeMillis();

      req.getAuthType();
      req.getServerName();

      String msg="";

      String name,value;
      String remoteuser=req.getRemoteUser();

      // Trims one entry before adding, so the list settles at 101 entries: at size 101 one is
      // removed, leaving 100, and the add brings it back to 101.
      if (stats.lastlogons.size()>100)
      {
        stats.lastlogons.removeElementAt(0);
      }

      // One entry per request records user, client address, host name and time; the host name
      // falls back to "UNKNOWN" when the container returns null.
      Hashtable loginprops=new Hashtable();
      if (remoteuser != null)
          loginprops.put("username",remoteuser);
      loginprops.put("clientaddress",req.getRemoteAddr());
      if (req.getRemoteHost()!=null)
       loginprops.put("clienthostname",req.getRemoteHost());
      else
       loginprops.put("clienthostname","UNKNOWN");
      loginprops.put("currdate",StringTools.currentDateTime());
      stats.lastlogons.addElement(loginprops);


      // Secure requests are counted in the specific_stat table as an Integer that is read,
      // incremented and stored back.
      if (req.isSecure())
      {
       int i=0;
       if (stats.specific_stat.get("secure_requests_count") != null)
         i=((Integer)stats.specific_stat.get("secure_requests_count")).intValue();
       i++;
       stats.specific_stat.put("secure_requests_count",new Integer(i));
      }


      // The servlet request is attached so decodeMultiPartFormData can parse the raw body later.
      r.setAttachedRequest(req);
      Hashtable httpheaders=new Hashtable();

      // Default properties are put into the header table first, so a real HTTP header with the
      // same name overwrites the default.
      if (cfg.get__cfgcommserver().get__defaultprops() != null && cfg.get__cfgcommserver().get__defaultprops().size()>0)
      {
          Hashtable defaultprops=cfg.get__cfgcommserver().get__defaultprops();
          CfgCommServer.addPropsToTable(httpheaders,defaultprops);
      }

      // With lowercase conversion on, names are stored lowercased; the header value is still found
      // because servlet header lookup ignores case.
      boolean lowcase=cfg.get__cfgcommserver().get__convert_params_lowercase();
      Enumeration en = req.getHeaderNames();
      while(en.hasMoreElements())
       {
        name=(String)en.nextElement();
        if (lowcase==true)
         name = name.toLowerCase();
        httpheaders.put(name,req.getHeader(name));
       }
      // Marks the request's transport in the header table for handlers.
      httpheaders.put("protocol","HTTP");

      Properties reqestparameters=new Properties();
      // Parameters are read for everything except url-encoded POST bodies; calling getParameter on
      // such a POST would consume the body, which must stay readable for the handler.
      if (req.getMethod().equals("POST")==false || req.getContentType()==null || req.getContentType().startsWith("application/x-www-form-urlencoded")==false)
      {
        try
        {
          Enumeration paramnames=req.getParameterNames();
          while(paramnames.hasMoreElements())
          {
            name=(String)paramnames.nextElement();
            reqestparameters.put(name,req.getParameter(name));
          }
        }
        catch (Exception e)
        {
          msg="ERROR Reading http parameters:exception:"+e.getClass().getName()+":"+e.getMessage();
          logging.Log(3,0,"WEBDMN",101,22,102,"creating http request",msg,e);
        }
      }


      // getSession() creates a session when none exists, so the first request of a client starts a
      // new CommsSession, stores it on the session and adds the session to the pool.
      HttpSession httpsession=req.getSession();
      CommsSession cs = null;
      if (httpsession!=null)
      {
        Object obj=httpsession.getAttribute(SESSION_ATTR_NAME);
        if (obj==null)
        {
          cs=new CommsSession(httpsession.getId());
          cs.setParameters(null);
          cs.setCreationTime(now);
          cs.setLastRequestTime(now);
          cs.setClientLocation(req.getRemoteHost()+";"+req.getRemoteAddr());
          cs.setClientAppName(null);
          cs.setClientAppVersion(null);
          httpsession.setAttribute(SESSION_ATTR_NAME,cs);
          // Only new sessions enter the pool, so each HttpSession appears there at most once.
          addSessionToPool(last_sessionpool,httpsession,cfg.get__max_sessions());
        }
        else
        {
          cs=(CommsSession)obj;
          cs.setLastRequestTime(now);
        }

        // Counts requests per session, for new and existing sessions alike.
        cs.incrementCount();

      }

      // The method name becomes the request type; the servlet input stream and content type are
      // the initial data source, which GET and multipart POST replace below.
      r.setType(req.getMethod());
      SimpleDataSource sdc=new SimpleDataSource();
      sdc.setInputStream(req.getInputStream());
      sdc.setContentType(req.getContentType());
      r.setDataSource(sdc);
      r.setContentType(req.getContentType());

      // Content type order: datacontenttype header, then datacontenttype parameter, then the
      // servlet content type set just above.
      if (httpheaders.get("datacontenttype")!=null)
      {
        value=(String)httpheaders.get("datacontenttype");
        r.setContentType(value);
      }
      else if (reqestparameters.getProperty("datacontenttype")!=null)
      {
        value=reqestparameters.getProperty("datacontenttype");
        r.setContentType(value);
      }

      // Encoding order: header first, then parameter; a header present with an empty value sets
      // nothing and the parameter is then not consulted.
      if (httpheaders.get("datacontentencoding")!=null)
      {
        value=(String)httpheaders.get("datacontentencoding");
        if (value != null && value.length()>0)
         r.setContentEncoding(value);
      }
      else if (reqestparameters.getProperty("datacontentencoding")!=null)
      {
        value=reqestparameters.getProperty("datacontentencoding");
        r.setContentEncoding(value);

      }

      // The servlet API returns -1 when the content length is unknown, and that value is stored as
      // is.
      r.setContentSize(req.getContentLength());
      r.setProperties(httpheaders);
      r.setParameters(reqestparameters);
      r.setSession(cs);


      // Uploads start counted as errors; service moves them to the OK count when the request
      // succeeds.
      if (req.getMethod().equals("PUT") || req.getMethod().equals("POST"))
      {
          stats.total_upload_count++;
          stats.total_uploaderror_count++;
      }


      r.setServerName(cfg.get__hostname());
      r.setServerPort(cfg.get__host_port());
      r.setServerSuffix(cfg.get__suffix());
      // Spooling: "0" turns it off and any other value on, the header winning over the parameter;
      // with neither present the Request keeps its own default.
      if (httpheaders.get("spool")!=null)
      {
        name=(String)httpheaders.get("spool");
        if (name.equals("0"))
          r.setSpooling(false);
        else
          r.setSpooling(true);
      }
      else if (reqestparameters.get("spool")!=null)
      {
        name=reqestparameters.getProperty("spool");
        if (name.equals("0"))
          r.setSpooling(false);
        else
          r.setSpooling(true);
      }

      // Tracking follows the same rule as spooling: "0" means off, any other value on, header
      // before parameter.
      if (httpheaders.get("track")!=null)
      {
        name=(String)httpheaders.get("track");
        if (name.equals("0"))
          r.setTrackRequest(false);
        else
          r.setTrackRequest(true);
      }
      else if (reqestparameters.get("track")!=null)
      {
        name=reqestparameters.getProperty("track");
        if (name.equals("0"))
          r.setTrackRequest(false);
        else
          r.setTrackRequest(true);
      }

      // GET requests get an empty in-memory body and are flagged at end of stream, so the handler
      // never reads the servlet input.
      if (req.getMethod().equals("GET"))
      {
        sdc=new SimpleDataSource();
        sdc.setInputStream(new ByteArrayInputStream(new byte[0]));
        r.setDataSource(sdc);
        r.setInstreamEof(true);
      }



      // Multipart POSTs have their data source, size and content type replaced by the first file
      // part of the form.
      if (req.getMethod().equals("POST") && req.getContentType()!=null  && req.getContentType().startsWith("multipart/form-data"))
      {
        decodeMultiPartFormData(r);

      }



      return r;

    }

    /**
     * Static and synchronized, so it locks the class and serialises pool changes from all
     * instances; at the cap the oldest session is dropped before the new one is added, e.g. with a
     * cap of 50 and 50 entries the size stays 50.
     */
    private final static synchronized void addSessionToPool(Vector p_pool,Object p_httpsession,int p_max_sessions)
    {
        if (p_pool.size()==p_max_sessions)
         p_pool.removeElementAt(0);
        p_pool.addElement(p_httpsession);
    }


    /**
     * Instantiates each action class listed in the plugin config through its no-argument
     * constructor and registers it by name; any failure is wrapped in an IOException naming the
     * cause, which aborts init or reinit.
     */
    private void initActions()
    throws IOException
    {
      String msg="";
      String[] actionclasses=cfg.get__cfgplugin().get__actions();

      logging.Log(7,1,"WEBDMN",0,0,103,"initializing actions","HttpServer initializing actions begin... ",null);
      // With no list configured only a warning is logged and the current actions are kept.
      if (actionclasses==null)
      {
       logging.Log(4,0,"WEBDMN",101,105,103,"initializing actions","HttpServer:Warning no action in list",null);
       return;
      }

      // The array is replaced before loading, so after a failure it holds the actions built so far
      // and nulls for the rest.
      actions=new ActionInterface[actionclasses.length];
      int i=0;
      try
      {
        for(i=0;i<actions.length;i++)
       {
          // A class that does not implement ActionInterface fails here with a ClassCastException,
          // handled like any other load error.
          actions[i]=(ActionInterface)getClassInstance(actionclasses[i]);
          msg="loading action:"+actionclasses[i]+":"+actions[i].getVersion();
          logging.Log(7,0,"WEBDMN",0,0,103,"initializing actions",msg,null);
          actions_by_name.put(actions[i].getName(),actions[i]);
        }
      }
      catch(Exception e)
      {
         msg="HttpServer.initActions:ERROR:cannot instantiate action classes:"+e.getClass().getName()+":"+e.getMessage();
         logging.Log(3,0,"WEBDMN",101,22,103,"initializing actions",msg,e);
         throw new IOException(msg);
      }

      logging.Log(7,2,"WEBDMN",0,0,103,"initializing actions","HttpServer initializing end",null);

    }


	/**
	 * Loads the configured certificate validator class and calls init with the configured
	 * properties; every problem is logged as a warning only, so the servlet still starts and
	 * getCertValidator returns null.
	 */
	private void initCertValidator()
    {

	    String certvalidatorclassname  = cfg.get__cfgcommserver().get__certvalidator();
        Hashtable certprops = cfg.get__cfgcommserver().get__certvalidatorprops();
        String msg = "";

        // Neither emptiness check returns; loading is still attempted, and its failure is caught
        // below as a warning.
        if (certvalidatorclassname == null || certvalidatorclassname.length() == 0)
        {
          logging.Log(4,0,"WEBDMN",101,22,103,"initializing actions","certificate  validator classname is empty. It will not be initialized." ,null);
        }

        if (certprops == null || certprops.size() == 0)
          {
            logging.Log(4,0,"WEBDMN",101,22,103,"initializing actions","certificate validator properties  are empty. Certificate  validator  will not be initialized." ,null);
          }
          // A loaded class that does not implement the validator interface is not kept and only
          // logged.
          try
          {
            Object certobj = getClassInstance(certvalidatorclassname);
            if (certobj instanceof CertificateValidatorInterface)
            {
               crlvalidator = (CertificateValidatorInterface)certobj;
               crlvalidator.init(certprops);
            }
            else logging.Log(4,0,"WEBDMN",101,22,103,"initializing actions","wrong certificate validator class name" ,null);


         } catch(Exception e)
         {
            msg = "HttpServer.initCertValidator:cannot instantiate certificate validator class:"+e.getClass().getName()+":"+e.getMessage();
            logging.Log(4,0,"WEBDMN",101,22,103,"initializing actions",msg ,null);

         }

    }



    /**
     * Copies each configured alias into the alias table; no router is contacted here, that happens
     * lazily in getDocumentRouter.
     */
    private void initDocRouters()
    {
      if (cfg.get__docrouteraliasses() == null)
       return;

      for(int i=0;i<cfg.get__docrouteraliasses().length;i++)
      {
        // A later entry with the same alias overwrites an earlier one.
        doc_routers_aliasses.put(cfg.get__docrouteraliasses()[i].alias , cfg.get__docrouteraliasses()[i]);

      }

    }

    /**
     * Copies size, type and properties of the Response onto the servlet response, checks that the
     * session's user may run the response's action, and then has the CommsHandler write the body
     * and end the request.
     */
    private void writeResponse(Request req,Response resp,HttpServletRequest p_req, HttpServletResponse  p_resp,CommsHandler p_commshandler)
    throws CommsError
    {

      String msg="";
      logging.Log(7,1,"WEBDMN",0,0,104,"writing http response","Writing http response ...",null);

      resp.getContent();

      // Content length is set and counted as a download only when the size is known, i.e. not
      // below zero.
      if (resp.getContentSize()>-1)
      {
        p_resp.setContentLength(resp.getContentSize());
        stats.total_download_count++;
        stats.total_downloaded_objsize+=(long)resp.getContentSize();

      }

      if (resp.getContentType()!=null)
      {
        p_resp.setContentType(resp.getContentType());

      }

      String key="";
      String value="";
      // Every response property becomes an HTTP header, its value turned into a string.
      Hashtable h=resp.getProperties();
      if (h != null)
       {
         Enumeration en = h.keys();
         while(en.hasMoreElements())
         {
          key=(String)en.nextElement();
          value=""+h.get(key);
          p_resp.setHeader(key,value);
         }
       }

      // A non-empty encoding rewrites Content-Type as type plus "; charset=" plus the encoding.
      String encoding=resp.getContentEncoding();
      if (encoding!=null && encoding.length()>0)
       p_resp.setHeader("Content-Type",resp.getContentType()+"; charset="+encoding);

      // Without an action no permission check runs; if body spooling is configured only an error
      // is logged and the request is not ended, otherwise endRequest is called with a null action.
      ActionInterface action = resp.getAssociatedAction();
      if (action==null)
      {
        // The config flag decides whether a response without an action counts as a configuration
        // error.
        if (cfg.get__cfgcommserver().get__spool_body_part())
        {
         msg="ERROR writing http response: response has no associated action, configuration error";
         logging.Log(3,0,"WEBDMN",101,106,104,"writing http response",msg,null);
        }
        else
         p_commshandler.endRequest(action,resp,this,req);
      }
      else
      {
       // controle toegang user - action

        String actionclassname = action.getClass().getName();
        // The permission name uses the simple class name, lowercased and prefixed by the config
        // alias; for example x.y.SendDoc under alias web is checked as "web.senddoc".
        int dot = actionclassname.lastIndexOf(".");
        if (dot > 0) actionclassname = actionclassname.substring(dot+1);


        // The context comes from the config alias, so the same action class is checked under a
        // different name on a differently named server.
        String context = getCfgBase().get__alias();
        boolean allowed=false;
        actionclassname = actionclassname.toLowerCase();

        try
        {
          // A failed permission lookup is turned into a CommsError, which service writes back as
          // XML.
          allowed=isUserAllowed(req.getSession(), actionclassname,context);
        }
        catch(IOException e)
        {
          throw new CommsError("cannot check user action permission:"+context+":"+actionclassname+";"+e.getMessage(),5,"HttpServer.writeResponse","","","",null);
        }

        // A refused action stops the request before any body is written.
        if (allowed==false)
        {
          throw new CommsError("user action was not allowed for context:"+context+"."+actionclassname,5,"HttpServer.writeResponse","","","",null);
        }
        // eind controle toegang user - action

        p_commshandler.writeResponse(action,resp, this,req);
        // Writing and ending happen in this order and only after permission was granted.
        p_commshandler.endRequest(action,resp, this,req);

      }



      logging.Log(7,2,"WEBDMN",0,0,104,"writing http response","Writing http response end",null);
    }


    /**
     * Returns the live table, so changes by callers are seen by every later getUserObject.
     */
    public  Hashtable getUserObjects()
    {
        return user_objects;
    }

    public void setUserObjects(Hashtable h)
    {
      user_objects=h;
    }

    public Object getUserObject(String p_key)
    {
        if (p_key == null)    return null;
        return user_objects.get(p_key);
    }

    /**
     * Hashtable rejects null values, so a null object removes the key instead; a null key makes
     * the get below throw.
     */
    public void setUserObject(String p_key,Object p_obj)
    {
      Object obj=user_objects.get(p_key);
      // Removing is skipped when nothing is stored under the key.
      if (p_obj==null)
      {
        if (obj!=null)
          user_objects.remove(p_key);
        return;
      }
      user_objects.put(p_key,p_obj);
    }

    public  ResourceGetterInterface getResourceGetter()
    {
        return resource_getter;
    }

    public  StreamPersistInterface getStreamPersister()
    {
      return streampersister;
    }

    /**
     * Needs a response already attached by service; the value is written as a string, so a null
     * value becomes "null".
     */
    public void setHeaderPropery(String p_key,Object p_value, Response p_resp)
    {
      HttpServletResponse rr = (HttpServletResponse)p_resp.getAttachedResponse();
      rr.setHeader(p_key,""+p_value);
    }

    /**
     * Returns null for an unknown name rather than throwing.
     */
    public  ActionInterface getAction(String p_name)
    {
       Object obj=actions_by_name.get(p_name);
       if (obj==null)
        return null;
       return (ActionInterface)obj;
    }

    /**
     * Synchronized so lookups are serialised and each alias gets one cached stub; a cached stub is
     * returned without checking that it still works, and reInitDocumentRouter is the way to
     * replace it.
     */
    public synchronized DRDaemonInterface getDocumentRouter(String aliasname)
    throws IOException
    {
      String msg="";
      logging.Log(7,1,"WEBDMN",0,0,105,"getting document router","httpserver getting docrouter begin...",null);
      DRDaemonInterface dr=null;
      Object obj=null;

      CfgDocRouterAlias alias=null;

      // The alias must come from the config; an unknown alias is an IOException, even if a stub
      // was somehow cached.
      obj=doc_routers_aliasses.get(aliasname);
      if (obj==null)
       throw new IOException("ERROR:No documentrouter configured for alias:"+aliasname);


      alias=(CfgDocRouterAlias)obj;

      // Returning the cached stub avoids an RMI registry lookup on every call.
      obj=doc_routers.get(aliasname);
      if (obj != null)
       return (DRDaemonInterface)obj;

      // lazy lookup, cached per alias
      String serverurl="rmi://"+alias.hostname+":"+alias.rmiregistryport+"/"+alias.urlsuffix;

      try
      {
        msg = "http looking up docrouter BEGIN:"+serverurl;
        logging.Log(7,0,"WEBDMN",0,0,105,"getting document router",msg,null);
        // Naming.lookup can also fail on a bad URL or an unbound name; those fall into the second
        // catch and, like remote failures, become IOExceptions.
        dr = (DRDaemonInterface)Naming.lookup(serverurl);
        msg = "http looking up docrouter END";
        logging.Log(7,0,"WEBDMN",0,0,105,"getting document router",msg,null);

      }
      catch(RemoteException e)
      {
        // A failed lookup throws before the cache is written, so the next call tries again.
        msg="ERROR connecting to docrouter:RemoteException caught looking up documentrouter for alias:"+aliasname+":"+serverurl+":"+e.getMessage();
        logging.Log(2,0,"WEBDMN",101,107,105,"getting document router",msg,null);
        throw new IOException(msg);
      }
      catch(Exception ee)
      {
        msg="ERROR:Exception:"+ee.getClass().getName()+" caught looking up documentrouter for alias:"+aliasname+":"+serverurl+":"+ee.getMessage();
        logging.Log(2,0,"WEBDMN",101,107,105,"getting document router",msg,null);
        throw new IOException(msg);
      }
      // Only a successful lookup is cached.
      doc_routers.put(aliasname,dr);
      logging.Log(7,2,"WEBDMN",0,0,105,"getting document router","httpserver getting docrouter end",null);
      return dr;
    }

    /**
     * Always does a fresh lookup and overwrites the cached stub for the alias; on failure the old
     * stub stays cached.
     */
    public synchronized DRDaemonInterface reInitDocumentRouter(String aliasname)
    throws IOException
    {
      DRDaemonInterface dr=null;

      CfgDocRouterAlias alias=null;
      Object obj=null;

      obj=doc_routers_aliasses.get(aliasname);
      if (obj==null)
       throw new IOException("ERROR:No documentrouter configured for alias:"+aliasname);


      alias=(CfgDocRouterAlias)obj;

      // Built the same way as in getDocumentRouter, so both methods reach the same registry entry
      // for an alias.
      String serverurl="rmi://"+alias.hostname+":"+alias.rmiregistryport+"/"+alias.urlsuffix;

      try
      {
        dr = (DRDaemonInterface)Naming.lookup(serverurl);
      }
      catch(RemoteException e)
      {
        throw new IOException("ERROR:RemoteException caught looking up documentrouter for alias:"+aliasname+":"+e.getMessage());
      }
      catch(Exception ee)
      {
         throw new IOException("ERROR:Exception:"+ee.getClass().getName()+" caught looking up documentrouter for alias:"+aliasname+":"+ee.getMessage());
      }
      doc_routers.put(aliasname,dr);

      return dr;
    }

    /**
     * Resolves credentials for the session once, then fetches the user profile from the security
     * daemon; issecondlogon limits the retry after a remote failure to one extra attempt.
     */
    private  void logonUser(HttpServletRequest req, CommsSession cs,boolean issecondlogon )
    throws CommsError,IOException
    {
     // Credentials already on the session mean the logon has been done, so later requests of a
     // session skip the daemon entirely.
     if ( cs.getUserCredentials()!=null)
        return;

     String logonasuser = null;
     LogonAsCredentials las = null;

     // Without configured logon credentials, credentials are generated from the servlet request
     // itself.
     if (getCfgCommServer().get__logon_credentials() == null)
     {
       cs.setUserCredentials(CredentialGenerator.generate(req));
     }
      else
      {
        // The logon-as user name is taken from the "username" parameter first, then the header; a
        // blank value counts as absent.
        if (req.getParameter("username")!=null)
        {
          logonasuser = req.getParameter("username");
         if (logonasuser.trim().length()==0)
         {
            logonasuser = null;
         }
        }

        if (logonasuser == null)
        {
          if (req.getHeader("username")!=null)
            {
              logonasuser = req.getHeader("username");
              if (logonasuser.trim().length()==0)
              {
              logonasuser = null;
            }
           }
          }
          // With no user name the configured credentials are used as they are.
          if (logonasuser == null)
           cs.setUserCredentials(getCfgCommServer().get__logon_credentials());
          else
          {
            // A user name wraps the configured credentials together with that name, so the daemon
            // acts on behalf of that user.
            las = new LogonAsCredentials(getCfgCommServer().get__logon_credentials(),logonasuser);
            cs.setUserCredentials(las);
      }
     }

     // Stops here if credential generation produced nothing.
     if ( cs.getUserCredentials()==null)
       throw new CommsError("ERROR logonUser: could not resolve credentials");


      // The daemon stub is looked up lazily and shared with isUserAllowed and getSecurityDaemon.
      if (secdaemon == null)
      {
         try
         {
            secdaemon = (SecurityDaemonInterface)Naming.lookup(getCfgCommServer().get__securitydaemonurl());
         }
         catch(Exception e)
         {
            throw new CommsError("ERROR logonUser: cannot connect to securitydaemon:"+e.getClass().getName()+":"+e.getMessage());
         }
      }

      Profile p=null;
      UserProfile up=null;

      try
      {
        // Logon-as credentials pass both the wrapped credentials and the logon-as part to the
        // daemon.
        if (cs.getUserCredentials() instanceof LogonAsCredentials)
        {
          LogonAsCredentials lc = (LogonAsCredentials)cs.getUserCredentials();
          p=secdaemon.getProfile(lc.getLogonAsCredentials(), lc.getCredentials());
        }
        else
        p=secdaemon.getProfile(cs.getUserCredentials());
        up=new UserProfile(p);
      }
      catch(RemoteException e1)
       {
          // Dropping the stub and the credentials makes the retry look up the daemon again and
          // rebuild the credentials from scratch.
          secdaemon = null;
          cs.setUserCredentials(null);
          // Only the first attempt retries; a remote failure on the retry ends with the
          // IOException below, which the first attempt wraps again.
          if (issecondlogon == false )
          {
            try
            {
               logging.Log(5, 0, "SMTPSR",0,0 , 101, "http service method", "Connection with security daemon failed: trying to reconnect (2nd try) : "+getCfgCommServer().get__securitydaemonurl(),null);
               logonUser(req,cs,true );
            }
            catch(Exception ee)
            {
              ee.printStackTrace();
              throw new IOException("ERROR logonUser (2nd try): cannot get userprofile:"+ee.getClass().getName()+":"+ee.getMessage());
            }
            return;
          }

         throw new IOException("cannot get userprofile:"+e1.getClass().getName()+":"+e1.getMessage());
       }
       catch(Exception e)
       {
          // Non-remote failures are not retried and become a CommsError.
          throw new CommsError("ERROR logonUser: cannot get userprofile:"+e.getClass().getName()+":"+e.getMessage());
       }

      // The profile is set only on success; isUserAllowed relies on it being present.
      cs.setUserProfile(up);

      return;
   }

   /**
    * Decides whether the session's user may run an action under context.actionclassname,
    * consulting the security daemon unless the user is an administrator or the same action was
    * allowed last time.
    */
   private synchronized boolean isUserAllowed(CommsSession cs,String actionclassname,String context)
   throws IOException
   {
      // A missing profile means logonUser did not finish, which is reported as an IOException.
      if (cs.getUserProfile()==null)
        throw new IOException("ERROR isUserAllowed: User Profile is not defined (incorrect logon)");

      // Administrators pass for every action without a call to the daemon.
      if (cs.getUserProfile().getPermissionLevel()==UserProfile.ADMINISTRATOR)
         return true;

      // An empty action name or missing credentials is an error, not a refusal.
      if (actionclassname==null || actionclassname.equals("") || cs.getUserCredentials()==null)
        throw new IOException("ERROR isUserAllowed: no action passed or no user credentials set");

      // Only a positive result is reused: after "senddoc" was allowed, a second "senddoc" returns
      // true at once, while a refused action is asked again every time.
      if (cs.getLastActionPermission() == true && actionclassname.equals(cs.getLastActionClassName()))
         return true;

      boolean allowed=false;

      // The name checked at the daemon is the context, a dot, and the lowercased simple class
      // name.
      String fullname = context+"."+actionclassname;

      try
      {
         if (cs.getUserCredentials() instanceof LogonAsCredentials)
         {
           LogonAsCredentials lc = (LogonAsCredentials)cs.getUserCredentials();
           allowed=secdaemon.isUserAllowedForContext(lc.getLogonAsCredentials(), lc.getCredentials(),fullname);
         }
          else
           allowed=secdaemon.isUserAllowedForContext(cs.getUserCredentials(),fullname);
      }
      catch(Exception e)
      {
         throw new IOException("ERROR isUserAllowed: cannot check action permission:"+fullname+":"+e.getClass().getName()+":"+e.getMessage());
      }

      // The result is remembered per session, replacing whatever action was remembered before.
      cs.setLastActionClassName(actionclassname);
      cs.setLastActionPermission(allowed);

      return allowed;

   }

   /**
    * Reads the multipart form with the configured size limit, keeps only the first file part in
    * memory and makes it the request body; it fails when no file part or an empty one is found.
    */
   private void decodeMultiPartFormData(Request req)
   throws IOException
   {

     int i=0;
       // Multipart requests are counted in the specific_stat table the same way as secure
       // requests.
       if (stats.specific_stat.get("multipart_requests_count") != null)
         i=((Integer)stats.specific_stat.get("multipart_requests_count")).intValue();
       i++;
       stats.specific_stat.put("multipart_requests_count",new Integer(i));


      HttpServletRequest srvlreq=(HttpServletRequest)req.getAttachedRequest();
      ByteArrayOutputStream bout=new ByteArrayOutputStream();
      ByteArrayInputStream bin=null;
      MultipartParser mp = null;
      int filepartcount=0;
      long filepartsize=0;
      long totalfilesize=0;
      Part mypart=null;
      FilePart filepart=null;
      byte[] data=null;

      // h holds the parameters that createRequest collected from the servlet, not form fields
      // parsed from the multipart body.
      Hashtable h=req.getParameters();
      boolean wasfilepart=false;

      try
      {
       // The maximum size comes from the config; the parser reads the body of the attached servlet
       // request directly.
       mp=new MultipartParser((HttpServletRequest)req.getAttachedRequest(),cfg.get__max_size_multipart(),true,false);
       // Non-file parts before the first file part are skipped, and reading stops right after that
       // file part, so later parts are never read.
       while((mypart=mp.readNextPart()) != null)
       {
         if (mypart instanceof FilePart)
         {
          wasfilepart=true;
          filepart=(FilePart)mypart;
          filepartsize=filepart.writeTo(bout);
          break;
         }
         else
          System.out.println("NOT FILEPART MULTIPARTPART:"+mypart.getClass().getName());
       }

       // Without a file part there is no body to hand on, so the request fails.
       if (wasfilepart==false || bout==null)
       {
         String msg = "httpserver decode multipart ERROR:no filepart found or no null filepart data";
         logging.Log(3,0,"WEBDMN",101,108,106,"decoding multipart message",msg,null);
         throw new IOException(msg);
       }

       // The whole file part is held in memory; a part of zero bytes is rejected just like a
       // missing part.
       data=bout.toByteArray();
       if (data == null || data.length==0)
       {
        String msg = "httpserver decode multipart ERROR:filepart has no data";
        logging.Log(3,0,"WEBDMN",101,108,106,"decoding multipart message",msg,null);
        throw new IOException(msg);
       }

       // The in-memory bytes replace the servlet input as the request's data source, with the size
       // set to their length.
       bin=new ByteArrayInputStream(data);
       SimpleDataSource sdc=new SimpleDataSource();
       sdc.setInputStream(bin);

       req.setDataSource(sdc);
       req.setContentSize(data.length);
       stats.total_uploaded_objsize+=(long)data.length;

       // The multipart content type no longer describes the body, so it is cleared and set only
       // when a datacontenttype parameter exists.
       req.setContentType(null);
       String ctype;
       if (h!= null && h.get("datacontenttype") != null)
       {
        ctype = ""+h.get("datacontenttype");
        logging.Log(7,0,"WEBDMN",0,0,106,"decoding multipart message","Real content type:"+ctype,null);
        req.setContentType(ctype);
       }

       logging.Log(7,0,"WEBDMN",0,0,106,"decoding multipart message","FORM DATA DECODE OK:"+data.length,null);
      }
      catch(IOException ee)
      {
         String msg = "httpserver decode multipart ERROR:cannot create multipart-parser or write to stream:"+ee.getMessage();
         logging.Log(3,0,"WEBDMN",101,108,106,"decoding multipart message",msg,ee);
         throw new IOException(msg);
      }
   }

   /**
    * Loads a class by name and calls its no-argument constructor; the class must be public with
    * such a constructor, and loading and construction errors propagate to the caller.
    */
   private final static Object getClassInstance(String p_classname)
   throws Exception
   {
     // Class.forName uses the class loader of this class, so plugin classes must be visible to it.
     Class clazz=Class.forName(p_classname);
     Object obj=clazz.newInstance();
     if (obj==null)
      throw new IOException("HttpServer ERROR:Cannot instantiate class:"+p_classname);
     return obj;
   }

   /**
    * Replacing logging affects every later log call of the servlet, including those in running
    * requests.
    */
   public void setLogging(Logging p_logging)
   {
    logging=p_logging;

   }

   public  Logging getLogging()
   {
    return logging;
   }

   public CertificateValidatorInterface getCertValidator()
   {
	 return crlvalidator;
   }

   public CfgCommServerPlugins getPluginCfg()
   {
	 return cfg.get__cfgplugin();
   }

   public CfgCommServer getCfgCommServer()
   {
	 return cfg.get__cfgcommserver();
   }

   public CfgBase getCfgBase()
   {
	 return cfg;
   }

   /**
    * Synchronized so the shared stub is not looked up twice at once; p_refresh forces a new
    * lookup, which also replaces the stub logonUser and isUserAllowed use.
    */
   public synchronized SecurityDaemonInterface getSecurityDaemon(boolean p_refresh)
   throws Exception
   {
      // A failed lookup throws and leaves the previous stub in place.
      if (secdaemon == null || p_refresh==true)
       secdaemon = (SecurityDaemonInterface)Naming.lookup(getCfgCommServer().get__securitydaemonurl());

      return secdaemon;
   }



}
