package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.ActionResultJCInsert;
import be.obvovik.comms.server.ActionResultMapper;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.jc.core.JCInsert;
import be.obvovik.jc.core.JCInsertPrms;
import be.obvovik.jc.core.JCInsertResult;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * ServerAction that inserts an audit record for the received content into the JC dataset
 * given by the DocRouter response (server, suffix, dataset, or a responseref from the commserver config)
 * and writes the insert result to the response.
 * Only requests having a property or parameter "ai" equal to this action's name are handled.
 */


public class ActionJCInsert implements ActionInterface {

  public static final String VERSION = "1.2.008 (02/07/2007)";

    /**
     * These codes are stored in the audit record and select the content directory from the dataset
     * properties.
     */
    public static final int   CONTENT_EDI                 = 28000;
    public static final int   CONTENT_MRT                 = 28001;
    public static final int   CONTENT_OBJ                 = 28002;
    public static final int   CONTENT_HTML                = 28004;
    public static final int   CONTENT_XML                 = 28005;
    public static final int DPROPS_TIMEOUT= 300000; //5 minute
    public static final String MSG_WRITERESPONSE= "writeResponse";
    public static final int LOC_WRITERESPONSE = 101;

    /**
     * resolveContentType(String) searches the content for these markers anywhere, not only at its
     * start.
     */
    public static String[] CONTENT_IDS_XML      = {"<?xml","BizTalk"};
    public static String[] CONTENT_IDS_EDI      = {"UNB+","STX=","ISA*"};

  /**
   * These caches are static, so every instance and clone shares them. The DataServer pair is
   * guarded by the class lock, and the pool by its own monitor.
   */
  private static DataServer cache_dbdaemon=null;
  private static String cache_dbdaemon_url=null;
  private static Hashtable pool_datasetprops=new Hashtable(20);

  private String name="JCINSERTACTION";
  private long lastusedtime=0;
  private boolean enabled=true;
  private Logging logging=new Logging();



  private ActionInterface lastActionExecuted=null;

  public ActionInterface getLastActionExecuted () {
    return this.lastActionExecuted;
  }



  /**
   * getName
   *
   * @return String
   */
  public String getName()
  {
    return this.name;
  }


  /**
   * getLastUsedTime
   *
   * @return long
   */
  public long getLastUsedTime()

  {
    return this.lastusedtime;
  }


  /**
   * setName
   *
   * @param value String
   */
  public void setName(String value)
  {
    this.name=value;
  }


  /**
   * setLastUsedTime
   *
   * @param value long
   */
  public void setLastUsedTime(long value)
  {
    this.lastusedtime=value;
  }


  public boolean isEnabled() {
    return this.enabled;
  }


  public void setEnabled(boolean value) {
    this.enabled=value;
  }


  public void setLogging(Logging value) {
    this.logging=value;
  }


  public Logging getLogging() {
    return this.logging;
  }



  /**
   * getVersion
   *
   * @return String
   */
  public String getVersion()
  {
    return VERSION;
  }


  /**
   *  return true if the "ai" property or parameter of the request equals the name of this action
   * @param req Request
   * @param commserver CommsServer
   * @return boolean
   */
  public boolean isValid(Request req, CommsServer commserver) throws CommsError {
   Object obj=null;
   // A property "ai" wins over a parameter "ai". The value must be a String, or the cast fails.
   obj = req.getProperties().get("ai");
   if (obj==null) {
      obj = req.getParameters().get("ai");
   }
   if (obj==null) {
     return false;
   }
   String s = (String) obj;
   if (s.equals(this.name)) {
     return true;
   } else {
     return false;
   }
  }


  /**
   * cloneIt
   *
   * @return ActionInterface
   */
  public ActionInterface cloneIt(int clonelevel)
  {
    // The copy starts with enabled=true and its own default Logging, whatever the state of the
    // original.
    ActionJCInsert copy=new ActionJCInsert();
    copy.name=this.name;
    copy.lastusedtime=this.lastusedtime;
    return copy;
  }


  /**
   * initAction
   *
   * @param req Request
   * @throws CommsError
   * @return Response
   */
  public Response initAction(Request req,CommsServer commserver) throws CommsError

  {
    // The log is replaced on every initAction with a file named from the server alias and the
    // action name.
    this.logging=Logging.getModifiedLogging(commserver.getLogging(),commserver.getCfgBase().get__alias()+"."+this.name+".log");
    Object obj=null;
    Response resp=new Response();
    resp.setSession(req.getSession());
    resp.setContentType("text/html");
    return resp;
  }


  /**
   * writeResponse
   *
   * @param resp Response
   * @param req Request
   * @throws CommsError
   */
  public void writeResponse(Response resp,CommsServer commserver, Request req) throws CommsError {
    int auditno=0;
    Vector v;
    // This one-element array is the out parameter for the icrf. If it is never set, props receives
    // the string "null".
    String[] new_icrf = new String[1];


    if (req.getDocRouterResponse()!=null && req.getDocRouterResponse().get__parameters()!=null) {
      //ok
    } else {
      // Plugin log resources are released here, because the finally block at the end of
      // writeResponse is never reached from this point.
      logging.closeAllPluginResources();
      throw  new CommsError("DocumentRouter did not return (valid) response",5,"ActionJCInsert.writeResponse","","","",null);
    }




    String xslref = req.getPropOrParam("xslref"); //default no
    boolean debug=false;




    v = req.getContentPointer();
    String contentpointer=(String) v.elementAt(0);
    JCInsertResult jci2=null;
    try {
      jci2 = insertAudit(contentpointer,req.getDocRouterResponse().get__parameters(),req,resp,commserver,new_icrf);
                   auditno=jci2.auditrec.get__auditno();
    } catch (IOException e) {
      logging.closeAllPluginResources();
      throw  new CommsError("cannot insert auditrecord:"+e.getMessage(),15,"ActionJCInsert.writeResponse","ActionJCInsert.insertAudit","","",e);
    }

    // An auditno below 1 counts as a failed insert (error 17), even when no exception was thrown.
    if (auditno < 1) {
      logging.closeAllPluginResources();
      throw  new CommsError("cannot insert auditrecord: invalid number",17,"ActionJCInsert.writeResponse","ActionJCInsert.insertAudit","","",null);
    }

    logging.Log(7,0,"JCCORE",0,0,LOC_WRITERESPONSE,MSG_WRITERESPONSE,"Audit inserted:"+auditno+" into: "+jci2.datasetname+" for intchg:"+jci2.auditrec.get__intchgindividual()+" : rule:"+req.getDocRouterRuleId()+"("+req.getDocRouterRuleName() +")"+ ":"+contentpointer+": for user :"+req.getSession().getUserCredentials(),null);

    //map the insert result, optionally with a custom result mapper
    ActionResultMapper resultmapper=new ActionResultJCInsert();
    // A custom mapper needs a public no-arg constructor and must implement ActionResultMapper.
    // Otherwise, or if loading fails, the default ActionResultJCInsert is kept and the failure is
    // only printed.
    if (req.getDownloadSettings()!=null && req.getDownloadSettings().get__actionresulthandlerclass()!=null) {
          String sss=req.getDownloadSettings().get__actionresulthandlerclass();
          if (sss.length()>0) try {
            Class c  = Class.forName(sss);
            if (c!=null) {
              Object o = c.newInstance();
              if (o instanceof be.obvovik.comms.server.ActionResultMapper) {
                resultmapper=(ActionResultMapper)o;
              }
            }
          } catch (Throwable t) {
            //try it ..but ignore if it fails
            System.err.println("ERROR: cannot load custom actionresultmapper class:"+sss);
            t.printStackTrace();
          }
    }

    // Properties rejects null values, so each value put here must be non-null. That is why xslref
    // is put only when present.
    Properties props = new Properties();
    props.put("debug",""+debug);
    if (xslref!=null) props.put("xslref",xslref);
    props.put("auditno",""+jci2.auditno);
    props.put("icrf",""+new_icrf[0]);
    props.put("datasetname",jci2.datasetname);
    props.put("receiver",jci2.auditrec.get__receiver());
    props.put("sender",jci2.auditrec.get__sender());
    props.put("intchggroup",jci2.auditrec.get__intchggroup());
    props.put("intchgtype",jci2.auditrec.get__intchgtype());
    props.put("intchgindividual",jci2.auditrec.get__intchgindividual());
    props.put("docrouterrule",""+req.getDocRouterRuleId()+":"+req.getDocRouterRuleName());
    props.put("requestprops",""+req.dump());
    props.put("docrouterresponse",""+req.getDocRouterResponse().get__parameters());


                   //write the mapped result to the response
    try {
        OutputStream outstream = resp.getContent();
        byte[] bb2 = resultmapper.toXmlUtf8(props);
        outstream.write(bb2);
     } catch (IOException e) {

       throw  new CommsError("cannot insert auditrecord:cannot write to outputstream:"+e.getMessage(),25,"ActionJCInsert.writeResponse","","","",e);
     } finally {
       // Plugin log resources are closed after the write, and also when it fails. The earlier
       // error paths close them before throwing, because this finally is not reached from there.
       logging.closeAllPluginResources();
     }


    return;

  }




/**
 *  insert the auditrecord content info into the database
 * @param streamName String
 * @param params Hashtable
 * @param req Request
 * @param resp Response
 * @param commserver CommsServer
 * @param intchgcounter String[] receives the icrf of the inserted record
 * @return JCInsertResult
 */
 private JCInsertResult insertAudit(String streamName,Hashtable params,Request req,Response resp,CommsServer commserver,String[] intchgcounter) throws IOException
 {
   String streamname="";
   streamname=streamName;
   int audit=0;
   int status = 100;
   String server=null;
   String suffix=null;
   String dataset=null;
   boolean update_other_counter=false;
   Hashtable responseref_table=null;


   //check for optional responseref !!
   if (params.containsKey("responseref")) {
     String responseref=(String)params.get("responseref");
     Hashtable hy=commserver.getCfgCommServer().get__references();
     Hashtable hx;
     // Without an "actionjcinsert" table in the references, the responseref is ignored. Only an
     // unknown key inside an existing table throws.
     if (hy!=null && hy.containsKey("actionjcinsert")) {
       hx = (Hashtable)hy.get("actionjcinsert");
       if (hx.containsKey(responseref)) {
         responseref_table = (Hashtable)hx.get(responseref); //get this entry
       } else {
         throw new IOException("ActionJCInsert.insertAudit() ERROR: 'responseref' ,"+responseref+",defined in docrouter response, but not found in commserver config (cfgcommserver.references.actionjcinsert)");
       }
       if (responseref_table.get("server")!=null) {
          server=""+responseref_table.get("server");
       }
       if (responseref_table.get("suffix")!=null) {
          suffix=""+responseref_table.get("suffix");
       }
       if (responseref_table.get("dataset")!=null) {
          dataset=""+responseref_table.get("dataset");
       }
     }
   }

   //check explicit response params
   if (params.get("server")!=null) {
     server=""+params.get("server");
   }
   if (params.get("suffix")!=null) {
     suffix=""+params.get("suffix");
   }
   if (params.get("dataset")!=null) {
     dataset=""+params.get("dataset");
   }

   // Any missing target value or missing credentials fails here, and writeResponse reports this as
   // error 15.
   if (server==null || suffix==null || dataset==null || req.getSession().getUserCredentials()==null) {
     throw new IOException("ActionJCInsert.insertAudit() ERROR: missing params:server,suffix,dataset,usercredentials");
   }

   //check if explicit update counter is needed
   if (params.get("update_other_counter")!=null) {
     // Only "true", in any case, enables the flag. Any other value disables it.
     update_other_counter=(""+params.get("update_other_counter")).equalsIgnoreCase("true");
   }


   //fetch audit element on the response ! (if available !!)
   Hashtable auditprops = req.getDocRouterResponse().get__auditprops();

   //1) connect to dbdaemon (cache it!)
   //only reused from cache if same urlserver/suffix...
   //check if there is need to reconnect !
   Object ou;
   String dbdaemonurl = "rmi://"+server+"/"+suffix;
   boolean needtoconnecttodbdaemon = true;
   DataServer dbdaemon=null;

   synchronized (ActionJCInsert.class) {
     // Only one DataServer is cached, and it is reused only for an exact URL match. A request for
     // another server or suffix replaces the entry, so alternating targets look up the URL every
     // time.
     if (cache_dbdaemon!=null && cache_dbdaemon_url!=null && cache_dbdaemon_url.equals(dbdaemonurl)) {
       dbdaemon = cache_dbdaemon;
       needtoconnecttodbdaemon = false;
     }
    }
    if (needtoconnecttodbdaemon) {
      try {
         dbdaemon = (DataServer) Naming.lookup(dbdaemonurl);
         // The lookup runs outside the class lock, so a slow RMI lookup does not block other
         // threads checking the cache. Only the assignment of the pair is locked.
         synchronized (ActionJCInsert.class) { cache_dbdaemon = dbdaemon; cache_dbdaemon_url = dbdaemonurl; }
       } catch (Exception e) {
         throw new IOException("ERROR:cannot add auditrecord, cannot connect to dbdaemon:"+dbdaemonurl+":"+e.getClass().getName()+":"+e.getMessage());
       }
     }


    //2) get session from dbdaemon
    DataSession dbsession=null;
    // A RemoteException from a cached stub is taken as a stale connection: the URL is looked up
    // again, the cache is replaced and the session is requested once more. A second failure, or
    // any other exception, ends as an IOException. The RemoteException catch must stay before the
    // Exception catch, since Java rejects a subclass catch placed after its superclass.
    try {
      //with the usercredentials of the session
      dbsession = DLConnector.getSession(dbdaemon,req.getSession().getUserCredentials(),"comms.actions.ActionJCInsert",null);
    } catch (RemoteException ee) {
       //reconnect to dbdaemon and retry once
       try {
        dbdaemon = (DataServer)Naming.lookup(dbdaemonurl);
        synchronized (ActionJCInsert.class) { cache_dbdaemon = dbdaemon; cache_dbdaemon_url = dbdaemonurl; }
        dbsession = DLConnector.getSession(dbdaemon,req.getSession().getUserCredentials(),"comms.actions.ActionJCInsert",null);
       } catch (Exception e) {
           throw new IOException("ERROR:cannot add auditrecord, cannot connect to dbdaemon (2nd try):"+dbdaemonurl+":"+e.getClass().getName()+":"+e.getMessage());
       }

    } catch (Exception e) {
      throw new IOException("ERROR:cannot add auditrecord, cannot get session from dbdaemon:"+e.getClass().getName()+":"+e.getMessage());
    }


    //3) get datasvr properties (for dataset) from dbdaemon
    //cache for max DPROPS_TIMEOUT
    String datasetkey = dbdaemonurl+"/"+dataset;
    //check if dataproperties already in POOL & not timed out (300 secs)
    DatasvrProperties dprops=null;
    long now = System.currentTimeMillis();
    synchronized (pool_datasetprops) {
      if (pool_datasetprops.containsKey(datasetkey) ) {
        dprops = (DatasvrProperties) pool_datasetprops.get(datasetkey);
        long l = ((Long)dprops.miscobj1).longValue();
        if (now-l > DPROPS_TIMEOUT) {
          dprops=null;
          pool_datasetprops.remove(datasetkey);
        }
      }
    }
    // The fetch runs outside the lock, so two threads may both fetch an expired entry, and the
    // last put wins.
    if (dprops==null) {
      try {
         dprops = DatasvrProperties.getDatasetProperties(dbdaemon,dataset);
       } catch (Exception e) {
         throw new IOException("ERROR:cannot add auditrecord, cannot get dataset from dbdaemon:"+e.getClass().getName()+":"+e.getMessage());
       }

       if (dprops==null) {
         throw new IOException("ERROR:cannot add auditrecord, cannot get dataset from dbdaemon: "+dataset);
       }
       synchronized (pool_datasetprops) {
         dprops.miscobj1=new Long(now);
         pool_datasetprops.put(datasetkey,(Object) dprops);
       }
    }



      //4)make a newaudittable + substitute info
      AuditRecord ar=null;

      //4.1)set initial status
      ar=new AuditRecord();
      ar.setStatus(status);



    String ddir="";
    int xtype=0;

    //get content type (from content type header or content, default "obj" if not resolved)

    xtype=resolveContentType(req);
    // -2 (no header type and no buffer) and -3 (unsupported encoding) both fall back to
    // CONTENT_OBJ.
    if (xtype<0) xtype=CONTENT_OBJ;
    ddir = dprops.getRemoteDirForContentType(xtype,true,0,false,false);


    Hashtable h3=new Hashtable(20);
    //merge properties and parameters; parameters override properties
    mergehashTables(req.getProperties(),req.getParameters(),h3);
    //append rulename and ruleid as separate fields, but also combined
    h3.put("rule_id",""+req.getDocRouterRuleId());
    h3.put("rule_name",req.getDocRouterRuleName());
    h3.put("rule_id_name",""+req.getDocRouterRuleId()+":"+req.getDocRouterRuleName());

    //audit.xxx entries are collected in the h2 table, which is then set in the auditrecord
    Hashtable h2 = new Hashtable(5);
    String kkey="";String vvalue="";


    //5a) put the audit.xxx entries of the request properties/parameters in the auditrecord
    Enumeration en = h3.keys();
    while (en.hasMoreElements()) {
        kkey = (String)en.nextElement();
        if (kkey.startsWith("audit.")) {
            vvalue = (String)h3.get(kkey);
            // substring(6) strips the "audit." prefix, so "audit.sender" becomes "sender". Each
            // value must be a String, or the cast fails.
            kkey=kkey.substring(6);
            h2.put(kkey,vvalue);
        }
    }
    if (h2.size()>0) {
        ar.setAllValues(h2);
    }

    //5b) put the audit.xxx entries of the responseref config in the auditrecord
    if (responseref_table!=null && responseref_table.size()>0) {
        h2 = new Hashtable(5);
        en = responseref_table.keys();
        while (en.hasMoreElements()) {
            kkey = (String)en.nextElement();
            if (kkey.startsWith("audit.")) {
                vvalue = (String)responseref_table.get(kkey);
                kkey=kkey.substring(6);
                h2.put(kkey,vvalue);
            }
        }
        if (h2.size()>0) {
            ar.setAllValues(h2);
        }
    }




    //5c) resolve keywords (request params,..) in the audit props of the docrouter response
    if (auditprops!=null) {
      en = auditprops.keys();
      while(en.hasMoreElements()) {

        kkey=(String)en.nextElement();
        vvalue = (String)auditprops.get(kkey);
        // h3 is passed as keyvalues, and replaceKeywords may add entries to it (profile values,
        // md5checksum, properties). Later auditprops entries therefore see those entries.
        vvalue= replaceKeywords(vvalue,h3,streamname,req.getSession().getUserProfile());
        if (vvalue==null) vvalue="";
        // auditprops is the docrouter response's own table, changed in place. Only existing keys
        // get new values, so the key enumeration is unaffected. A null result is stored as "".
        auditprops.put(kkey,vvalue);
      }
    }



    if (auditprops!=null) {
      ar.setAllValues(auditprops);
      if (auditprops.get("status")!=null) {
        String ddd=""+auditprops.get("status");
        try {
          // A status that does not parse is ignored, and the initial 100 stays.
          status = Integer.parseInt(ddd);
          ar.setStatus(status);
        } catch (Exception e) {
        }
      }
    }

    //6a)content type

    ar.setContentType(xtype);


    //6b)interchange individual (docrouterreponse)

    ar.setIntchgindividual(req.getDocRouterResponse().get__interchange());


    //7a)creationdate = now;
    long xd = StringTools.dateToLong(new Date());
    ar.setCreationdate(xd);

    //7b) sent/received date
    ar.setSentreceiveddate(xd);

    //7c)import date
    ar.setImportexportdate(xd);




    //8)networkreference= streamname
    ar.setNetworkreference(streamname);

    //8a) persistence id:
    String persistid = (String) h3.get("PERSISTID");
    if (persistid!=null)  ar.setPersistId(persistid);
    //8b) checksum value + algorithm for this record
    String checksum = (String) h3.get("PERSISTCHKSUM");
    if (checksum!=null && checksum.length()>0) {
      ar.setChecksumValue(checksum);
      String checksumtype = (String) h3.get("PERSISTCHKSUMTYPE");
      if (checksumtype!=null && checksumtype.length()>0) {
        ar.setChecksumAlgorithm(checksumtype);
      }
    }

      String blockaudit=req.getPropOrParam("blockaudit"); //default no
      if (blockaudit!=null && blockaudit.equalsIgnoreCase("true")){
        //blockaudit set in a param or property disables the auditrecord
        ar.set__enabled(false);
      }

      //dataset props specify the increment counter flag,
      //a request property/param "inc_counter" can switch it off
      boolean inc_counter=dprops.getCfgDataset().get__inc_counter_on_push(); //config dataset at default
      // A request can only switch off a counter the dataset enables. The match is case-sensitive,
      // so "TRUE" also switches it off.
      if (inc_counter)  {
        String prop_inc_counter=req.getPropOrParam("inc_counter");
         if (prop_inc_counter!=null) {
           inc_counter=prop_inc_counter.equals("true");
         }
      }
      //dataset props specify the receiver quota check, the response param can switch it off
      boolean check_receiver_quota=dprops.getCfgDataset().get__check_receiver_quota(); //config dataset at default
      // This flag is read from the docrouter response params, not from the request. new Boolean is
      // true only for "true" in any case.
      if (check_receiver_quota) {
        String prop_check_receiver_quota=(String)params.get("check_receiver_quota");
         if (prop_check_receiver_quota!=null) {
           check_receiver_quota=(new Boolean(prop_check_receiver_quota)).booleanValue();
         }
      }

    JCInsertPrms jci = new JCInsertPrms();


    jci.inc_counter=inc_counter;
    jci.check_receiver_quota=check_receiver_quota;
    jci.audit_content_dir=ddir;

    jci.java_encoding_stream=req.getMappedJavaContentEncoding();
    jci.java_encoding_jc=req.getMappedJavaContentEncoding();

    //by default , don't do this
    jci.convert_encodings=false;
    jci.new_xml_encoding=null;

    jci.smime_newfilename=null;

    jci.datasetname=dataset;
    jci.session=dbsession;
    jci.newrec=ar;
    jci.streamname=streamname;
    jci.streamtype=0;
    jci.dprops=dprops;
    jci.update_other_counter=update_other_counter;
    if (logging!=null) jci.logging=logging; //add the standard+pluginlogging for this session

    //explicit new filename for the content
    if (req.getParameters()!=null && req.getParameters().containsKey("newfilename")) {
      String s = (String)req.getParameters().get("newfilename");
      if (s!=null && !isPlainFileName(s)) {
        throw new IOException("ActionJCInsert.insertAudit() ERROR: invalid 'newfilename': "+s);
      }
      jci.smime_newfilename=s;
    }

    JCInsertResult jcr=null;
    try {
      jcr = JCInsert.insertAudit(jci);
      String s="ADD:";
      if (jcr!=null) {
        audit=jcr.auditno;
        s=s+""+audit;
        // intchgcounter[0] is set only when a result is returned.
        intchgcounter[0]=jcr.icrf;
      }
      return jcr;
    } catch (Exception e) {
      throw new IOException("ERROR:Exception caught adding auditrecord:"+e.getClass().getName()+":"+e.getMessage());
    }
 }



 private static boolean isPlainFileName(String name) {
   // A name with '/', '\\', ':' or NUL is refused, and so is a trimmed "." or "..". For example,
   // "a.txt" passes, while "../a.txt" and "c:a" fail. The caller must pass a non-null name.
   if (name.indexOf('/')>=0 || name.indexOf('\\')>=0 || name.indexOf(':')>=0 || name.indexOf('\0')>=0) return false;
   String t = name.trim();
   return !(t.equals(".") || t.equals(".."));
 }



 public int resolveContentType(Request req) {
   int contenttype=-1;
   boolean hasbuffer=false;

   //by content type
   String ss="";
   if (req.getContentType()!=null && req.getContentType().length()>0) {
     ss=req.getContentType().trim().toLowerCase();
     // Parameters are dropped before matching, so "application/xml; charset=UTF-8" becomes
     // "application/xml".
     if (ss.indexOf(';')>=0) ss=ss.substring(0,ss.indexOf(';')).trim();
     if (ss.equals("application/edi")) contenttype=CONTENT_EDI;
     else if (ss.equals("application/xml")) contenttype=CONTENT_XML;
     else if (ss.equals("application/mrt")) contenttype=CONTENT_MRT;
     else if (ss.equals("application/obj")) contenttype=CONTENT_OBJ;
     else if (ss.equals("application/object")) contenttype=CONTENT_OBJ;
     else contenttype=-1; //unknown content type, resolved from the content if available
   }


   //check prereadcontent
   if (req.getPreReadContent()!=null && req.getPreReadContent().toByteArray().length>0) hasbuffer=true;

   //check if we actually need to look at the buffer for the type
   if (!hasbuffer && contenttype==-1) return -2;

   //ok we have a buffer , and we need a content type
   if (hasbuffer) {
     //check that the buffer can be decoded with the given charset
     if (req.getMappedJavaContentEncoding()!=null && req.getMappedJavaContentEncoding().length()>0) {
       try {
         ss = decodeBytesToString(req.getPreReadContent().toByteArray(),req.getMappedJavaContentEncoding()); //decoded by given charset
       } catch (UnsupportedEncodingException e) {
         return -3; //invalid encoding
       }
     }
     //get type from the beginning of the content
     if (contenttype==-1) {
       // For sniffing, the bytes are decoded with the platform default charset, not the mapped
       // content encoding.
       String msgbegin=new String(req.getPreReadContent().toByteArray());
       contenttype = resolveContentType(msgbegin);
     }
   }


   return contenttype;
 }





/**
 * resolveContentType
 *
 * @param msgbegin String
 * @return int
 */
public static final int resolveContentType(String msgbegin) {
   int returnvalue=CONTENT_OBJ;

    //check EDI
    for (int i=0;i<CONTENT_IDS_EDI.length;i++) if (msgbegin.indexOf(CONTENT_IDS_EDI[i])>=0) return CONTENT_EDI;
    //check XML
    for (int i=0;i<CONTENT_IDS_XML.length;i++) if (msgbegin.indexOf( CONTENT_IDS_XML[i])>=0) return CONTENT_XML;


    return returnvalue;
  }


  public static final String decodeBytesToString(byte[] source,String source_encoding) throws UnsupportedEncodingException {
    //create string from source bytes using java encoding
    return new String(source,source_encoding);
  }




  /**
   * decodeBytes
   *
   * @param source byte[]
   * @param source_encoding String
   * @throws UnsupportedEncodingException
   * @return byte[]
   */
  public static final byte[] decodeBytes(byte[] source,String source_encoding) throws UnsupportedEncodingException {
  //create string from source bytes using java encoding
    String s = new String(source,source_encoding);
    // The output depends on the JVM default charset.
    return s.getBytes(); //convert to bytes in the platform default encoding
  }


  /**
   *  replace the first %req.xxx% keyword in the string by its value from keyvalues
   * @param data String
   * @param keyvalues Hashtable
   * @param spoolfilename String
   * @param profile UserProfile
   * @return String
   */
  private String replaceKeywords(String data,Hashtable keyvalues,String spoolfilename,UserProfile profile) {
    //find key =%....%
    if (data==null) return "";
    if (data.equals("")) return "";
    if (data.equals("%%")) {
        return "";
    }
    int ii=data.indexOf("%");
    int ii2=0;
    String rv = data;
    if (ii<0) {
        return rv;
    }
    // A string of two characters with one '%', such as "a%", is returned unchanged. "%%" was
    // already mapped to "".
    if (data.length()<=2) return rv;
    ii2 = data.indexOf("%",ii+1); //at least length 2
    if (ii2<1) {
        return rv;
    }

    // Only the first %...% pair is replaced, and text around it is kept. For example,
    // "id=%req.rule_id%x" becomes "id=" + value + "x". Keys not starting with "req." and unknown
    // keys become "".
    String s = data.substring(ii+1,ii2);

    String ss="";
    if (s.startsWith("req.") && s.length()>4) {
      String xval=s.substring(4);
      if (xval.startsWith("profile.")) {
        //get userprofile passed as param !!
        String xx = profile.replaceKeywords(xval);
        // An empty profile value is not stored, so the keyword resolves to "" unless keyvalues
        // already holds that key.
        if (xx.length()>0) {
          keyvalues.put(xval,xx);
        }
      }
      if (xval.trim().equalsIgnoreCase("md5checksum")) {
        FileInputStream fin=null;
        try {
          // The streamname is read as a file path. On failure, md5checksum keeps any earlier
          // value, else it resolves to "".
          fin = new FileInputStream(spoolfilename);
          String dd = SMIMEHelper.getDigestMD5AsBASE64(fin);
          if (dd==null) dd="";
          keyvalues.put("md5checksum",dd);
          fin.close();
        } catch (Exception ee) {
          try { fin.close(); } catch (Exception eee) {};
        }
    }


    if (xval.trim().equalsIgnoreCase("properties")) {
        //replace by xml representation of the hashtable
        StringBuffer props =new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        props.append("<prms>");
        Enumeration en = keyvalues.keys();
        String key="";
        while (en.hasMoreElements()) {
            key = (String)en.nextElement();
            props.append("<prm>");
            props.append("<nm><![CDATA[");
            props.append(key);
            props.append("]]></nm>");
            props.append("<val><![CDATA[");
            props.append(keyvalues.get(key));
            props.append("]]></val>");
            props.append("</prm>");
        }
        props.append("</prms>");
        // The XML snapshot is stored under "properties", so later snapshots include it.
        keyvalues.put(xval,props.toString());
      }

      ss = (String)keyvalues.get(xval);
    }
    if (ss==null) ss="";
    rv = data.substring(0,ii); //start , before the first "%"
    rv = rv+ss;
    if (ii2<data.length()-1) rv = rv + data.substring(ii2+1);

    return rv;
   }


/**
 * mergehashTables
 *
 * @param source Hashtable
 * @param other Hashtable
 * @param target Hashtable
 */
public static final void mergehashTables(Hashtable source,Hashtable other,Hashtable target) {
    // A null target makes this a no-op. On duplicate keys, entries from other override entries
    // from source.
    if (target==null) return ; //cannot do
    //copy the source
    Object key=null;
    if (source!=null) {
      Enumeration en = source.keys();
      while (en.hasMoreElements()) {
        key=en.nextElement();
        target.put(key,source.get(key));
      }
    }
    //copy other (might override properties from the source)
    if (other!=null) {
      Enumeration en = other.keys();
      while (en.hasMoreElements()) {
        key=en.nextElement();
        target.put(key,other.get(key));
      }
    }
    return ;
  }


  public boolean doSpool()  {
    return true;
  };


    /**
     * doTrack
     * @return boolean
     */


    public boolean doTrack()  {
       return true;
    };

}
