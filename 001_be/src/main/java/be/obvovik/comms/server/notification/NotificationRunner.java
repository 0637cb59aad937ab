/*
 * Sends each notification through a sender looked up by its protocol in the configuration. When
 * audits are on, it records the outcome as an audit record with attached files in a dataserver
 * dataset; otherwise it only logs the outcome. It then reports success or failure back to the
 * requester, by updating records through an RMI dataserver or by an HTTP post, as the
 * notification's correlation reference describes. The dataserver connection and the per-URL server
 * cache are static and shared by all runners, while the session and dataset properties belong to
 * each instance and are opened lazily. init must run before sendNotification, since every path
 * reads the stored configuration.
 */
package be.obvovik.comms.server.notification;

import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.jc.core.JCJobRunner;
import be.obvovik.jc.core.Notification;
import be.obvovik.jc.core.NotificationCorrelationReference;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.DateTools;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.http.SimpleHttp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NotificationRunner {

    private CfgNotificationRunner cfg;
    private DataSession dsession = null;
    /**
     * Shared by every runner; getDSSession sets it back to null on failure so that the next call
     * reconnects.
     */
    private static DataServer dserver = null;
    /**
     * Maps a correlation URL to its DataServer so that repeated RMI correlations to the same
     * requester reuse one connection.
     */
    private static Hashtable cached_db_servers = new Hashtable();


    DatasvrProperties dprops;
    private String datasetname;


    Logging log = new Logging();


    /**
     * Attempt counters start at 1 and a retry happens only while the counter is below this value,
     * so each retried operation runs at most three times: attempts 1, 2 and 3.
     */
    public static final int MAX_RETRY = 3;

    /**
     * Opens the dataserver session at startup only when audits are enabled; otherwise no
     * dataserver connection is made here.
     */
    public void init(CfgNotificationRunner cfg){
	this.cfg=cfg;
	datasetname = cfg.get__datasetname();
	if (cfg.get__logging()!=null) log=cfg.get__logging();
	if (cfg.get__addaudits()){
	    getDSSession();
	}
    }

    private void getDSSession(){
	getDSSession(1);
    }    
    /**
     * Creates only the pieces that are still null, so a later call resumes from what already
     * exists. On failure it clears both session and server, logs the error and swallows it, so
     * callers must test dsession for null. A count of 0 disables retrying.
     */
    private void getDSSession(int count){
	try{
	    if (dserver==null){
		log.Log(7,0,"NOTIFY",0,0,100,"Init",
			"Connect to DataServer "+cfg.get__dataserverurl(),null);
		dserver = DLConnector.connect(cfg.get__dataserverurl());
	    }
	    // Dataset properties are fetched once and kept, even when a failure resets the server and
	    // session.
	    if (dprops==null) dprops = DatasvrProperties.getDatasetProperties(dserver,cfg.get__datasetname());
	    if (dsession==null){
		log.Log(7,0,"NOTIFY",0,0,100,"Init","Getting datasession ",null);
		dsession = DLConnector.getSession(dserver,cfg.get__uc(),"Notificaton service",null);
	    }
	}catch (Exception e){
	    dsession = null;
	    dserver = null;
	    log.Log(3,0,"NOTIFY",0,100,100,
		    "Init","Error getting dataserver session:"+e.getMessage(),e);
	    if (count>0 && count<MAX_RETRY){
		log.Log(7,0,"NOTIFY",0,0,100,"Init","Retrying to get dataserver session for "+count+" time",null);
		getDSSession(count+1);
	    }

	}
    }

    /**
     * Returns -101 when no sender matches and -100 when auditing is on but no session can be had.
     * In the -100 case the session check comes before sending, so the notification is not sent at
     * all and the requester is still told of the failure.
     */
    public NotificationResult sendNotification(Notification n){
	NotificationResult res = new NotificationResult();
	NotificationSender sender = getNotificationSender(n);
	if (sender==null){
	    res.setErrorcode(-101);
	    res.setErrormsg("There is no notification sender defined for protocol");
	    return res;
 	}
	sender.setLogging(log);

 	if (cfg.get__addaudits()){
  	    if (dsession==null) getDSSession();
  	    if (dsession==null){
  		res.setErrorcode(-100);
  		res.setErrormsg("Can't get session to DataServer");
		correlateToSender(res,n);
  		return res;
  	    }
	}
	// When auditing, the sender's result is replaced by addAudit's copy, which may carry an audit
	// error code instead of the send code.
	res = sender.sendNotification(n);
 	if (cfg.get__addaudits()){
 	    res = addAudit(res,n,sender.getDebugMsg());
 	}else{
	    String msg = "Notification "+n+
		" with following headers:"+n.get__props()+
		" was sent.\r\n"+
		"Send result code:"+res.getErrorcode()+
		". Result message:"+res.getErrormsg()+".\r\n"+
		"Connection trace:\r\n"+sender.getDebugMsg();
  
 	    log.Log(6,0,"NOTIFY",0,0,102,
 		    "Send SMTP message",msg,null);
	}
	// The requester is informed whatever the outcome; the boolean returned by the correlation is
	// ignored.
	correlateToSender(res,n);
	return res;
    }

    ////////////////////////////////////////////
    ///
    /// Notify the sender with notification result
    ///
    //////////////////////////////////////////
    private boolean correlateToSender(NotificationResult res,Notification n){
        // Returns true when there is nothing to correlate (no reference or no protocol) and false
        // for an unsupported protocol. Otherwise it returns the outcome of the RMI or HTTP path.
        boolean rv = false;
	if (n.get__correlationref()==null){
	    log.Log(7,0,"NOTIFY",0,0,104,
		    "Correlate status","No correlation reference for notification: "+n,null);
            return true;
	}	
	log.Log(7,1,"NOTIFY",0,0,104,"Correlate status","Begin correlation for notification: "+n,null);

	NotificationCorrelationReference ref = n.get__correlationref();
        if (ref.get__protocol()!=null){
	    log.Log(6,0,"NOTIFY",0,0,104,"Correlate status","Correlating to requester db using following correlation reference: "+ref.getReferenceString(),null);
	    // Protocol names are compared case-sensitively, so "RMI" falls into the unsupported
	    // branch.
	    if (ref.get__protocol().equals("rmi"))
		rv = correlateToRMI(res,ref);
	    else if (ref.get__protocol().equals("http"))
		rv =correlateToHTTP(res,ref,1);
	    else {
		log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","protocol  "+ref.get__protocol()+" not supported",null);
		return false;
	    }
	}
	else {
	    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","correlation protocol  not provided",null);
	    return true;
	}
	log.Log(7,2,"NOTIFY",0,0,104,"Correlate status","End correlation ",null);
	return rv;
    }

    /**
     * Needs url, classname, keyname and keyvalue. It chooses the success or error update map from
     * the result code, gets a cached or new DataServer for the URL, and opens a session on the
     * reference's dataset. It then updates every record whose key field equals the key value.
     */
    private boolean correlateToRMI(NotificationResult res,NotificationCorrelationReference ref){
        boolean rv = false;
	if (ref.get__keyname()==null ||
	    ref.get__keyvalue()==null ||
	    ref.get__classname()==null ||
	    ref.get__url()==null){
	    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","one of mandatory parameters is not provided: url:"+ref.get__url()+",classname="+ref.get__classname()+",keyname="+ref.get__keyname()+". keyvalue="+ref.get__keyvalue(),null);
	    return false;
	}
	Hashtable updatevalues = null;
	// An error code of 0 means the send succeeded; any other code selects the error update
	// properties.
	if (res.getErrorcode()==0)  updatevalues = ref.get__okupdateprops();
	else updatevalues = ref.get__errorupdateprops();
	
	if (updatevalues==null || updatevalues.size()==0){
	    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","updatevalues not provided.",null);
	    return false;
	}
	DataServer ds = (DataServer)cached_db_servers.get(ref.get__url());
	
	if (ds==null){
	    try{
		ds = DLConnector.connect(ref.get__url());
	    }catch (Exception e){
		log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","can't connect to dataserver: "+ref.get__url()+":"+e.getMessage(),null);
		return rv;
	    }
            cached_db_servers.put(ref.get__url(),ds);
	}else{
	    try{
		// If calling hashCode on the cached server throws, the entry is treated as stale: a new
		// connection is made and replaces it in the cache.
		int hc = ds.hashCode();
	    }catch (Exception e){
		try{
		    ds = DLConnector.connect(ref.get__url());
		}catch (Exception ee){
		    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","can't re-connect to dataserver: "+ref.get__url()+":"+ee.getMessage(),null);
		    return rv;
		}
		cached_db_servers.put(ref.get__url(),ds);
	    }
        }
	DataSession dsess = null;
        UserCredentials uc = ref.get__uc();
	try{
	    dsess = DLConnector.getSession(ds,uc,ref.get__datasetname(),null);
	}catch (Exception e){
	    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","can't get session for dataserver : "+ref.get__url()+
		    " with uc:"+uc+
		    ". Error:"+e.getMessage(),null);
	    return rv;
	}
	Class cl = null;
	try{
	    cl=Class.forName(ref.get__classname());
	}catch (ClassNotFoundException e){
	}
        ObjectInfo oi = new ObjectInfo(cl,ref.get__datasetname());
	ObjectInfo ois[] = new ObjectInfo[]{oi};
	Field fld = new Field(oi,ref.get__keyname());
	Value val = null;

	String value = ref.get__keyvalue();
	// The key type, matched case-insensitively, decides the Value type: "LONG" with key value "42"
	// gives a long 42. A missing or unknown key type keeps the text as a string.
	if (ref.get__keytype() != null){
	    if (ref.get__keytype().equalsIgnoreCase("int")){
		try { val = new Value(Integer.parseInt(value));}catch (Exception e){};
	    }else if (ref.get__keytype().equalsIgnoreCase("long")){
		try { val = new Value(Long.parseLong(value));}catch (Exception e){};
	    }else if (ref.get__keytype().equalsIgnoreCase("double")){
		try { val = new Value(Double.parseDouble(value));}catch (Exception e){};
	    }else{
		/* Treat it as string */
		val= new Value(value);
	    }
	}else{
	    /* Treat it as string */
	    val= new Value(value);
	}
	    
	// Matches records whose key field equals the typed key value.
	Query qry = new Query(fld,new Operation(Operation.EQUALS),val);

	try{
	    updateValues(dsess,res,updatevalues,oi,qry,1);
	}catch (Exception e){
	    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","can't update data for "+ref.get__url()+
		    " with uc:"+uc+
		    ". Error:"+e.getMessage(),null);
	    return rv;
	}
	rv = true;
	return rv;
    }


    /**
     * Each attempt runs in its own transaction. String values go through placeholder substitution
     * before being written to the matching records. On failure it rolls back, waits two seconds
     * and retries, up to three attempts in all, and then rethrows the last exception.
     */
    private void updateValues(DataSession dsess,NotificationResult res,Hashtable updatevalues,ObjectInfo oi,Query qry,int count)throws Exception{
	try{
	    ObjectInfo ois[] = new ObjectInfo[]{oi};

	    dsess.starttransaction(ois);
	    Hashtable fieldupdatevalues = new Hashtable();

	    Enumeration enumeration = updatevalues.keys();
	    while (enumeration.hasMoreElements()){
		Object key = enumeration.nextElement();
		Object vv = updatevalues.get(key);
		// For example, "%response.errorcode%" with a result code of -104 is written as "-104".
		if (vv instanceof String) vv = getResponseKeywordValue((String)vv,res);
		fieldupdatevalues.put(new Field(oi,key.toString()),new Value(vv));
	    }
	    dsess.updateData(oi,qry,fieldupdatevalues);

	    dsess.stoptransaction(true);
	}catch (Exception e){
	    try{
		// Rollback errors are ignored so that the update's own exception is the one retried or
		// rethrown.
		dsess.stoptransaction(false);
	    }catch (Exception ee){}
	    if (count>0 && count < MAX_RETRY){
		try{
		    Thread.sleep(2000);
		}catch (Exception ee){}
		log.Log(7,0,"NOTIFY",0,0,104,"Correlate status","Retrying to update "+count+" time",null);
		updateValues(dsess,res,updatevalues,oi,qry,count+1);
	        return;
            }else
		throw e;
	}	
    }




    /**
     * Posts the chosen update map as request parameters with an empty body, retrying with a
     * two-second pause for up to three attempts. It returns true once the post and the read of its
     * response succeed.
     */
    private boolean correlateToHTTP(NotificationResult res,NotificationCorrelationReference ref,int count){

        boolean rv = false;
	if (ref.get__url()==null){
	    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","one of mandatory parameters is not provided: url:"+ref.get__url(),null);
	    return false;
	}
	Hashtable updatevalues = null;
	if (res.getErrorcode()==0)  updatevalues = ref.get__okupdateprops();
	else updatevalues = ref.get__errorupdateprops();
	
	if (updatevalues==null || updatevalues.size()==0){
	    log.Log(4,0,"NOTIFY",0,0,104,"Correlate status","updatevalues not provided.",null);
	    return false;
	}
	try{
	    InputStream in = null;
	    // Only BasicUserCredentials supply a user and password; any other credential type posts
	    // without authentication.
	    if (ref.get__uc()!=null){
		if (ref.get__uc() instanceof BasicUserCredentials){
		    String username = ((BasicUserCredentials)ref.get__uc()).get__userid();
		    String password = ((BasicUserCredentials)ref.get__uc()).get__password();
		    in = SimpleHttp.postUrl(ref.get__url(),username,password,new ByteArrayInputStream("".getBytes()),updatevalues,false);
		}
		else{
		    in = SimpleHttp.postUrl(ref.get__url(),null,null,new ByteArrayInputStream("".getBytes()),updatevalues,false);
		}
	    }else{
		in = SimpleHttp.postUrl(ref.get__url(),null,null,new ByteArrayInputStream("".getBytes()),updatevalues,false);
	    }
	    // The response is read to its end and discarded; only the absence of an exception counts
	    // as success.
	    if (in!=null){
		byte[] b = new byte[10024];
		int k = 0;
		while ((k=in.read(b))!=-1){
		}
	    }
	}catch (Exception e){
	    if (count>0 && count < MAX_RETRY){
		try{
		    Thread.sleep(2000);
		}catch (Exception ee){}
		log.Log(7,0,"NOTIFY",0,0,104,"Correlate status","Retrying http correlation "+count+" time",null);
		return correlateToHTTP(res,ref,count+1);
	    }   
	    log.Log(4,0,"NOTIFY",0,0,104,
					 "Correlate status",
					 "Error http correlation for url:"+ref.get__url()+":"+e.getMessage(),null);
	    return false;
	}
	rv = true;
	return rv;
    }

    /**
     * Only the two exact placeholders are replaced, with the result code as text or the result
     * message; any other string, and null, is returned unchanged.
     */
    private String getResponseKeywordValue(String s,NotificationResult res){
	if (s==null) return s;
	if (s.equals("%response.errorcode%")) return ""+res.getErrorcode();
	else if (s.equals("%response.errormessage%")) return res.getErrormsg();
	else return s;
    }


    /**
     * Returns a new result that starts as a copy of the send outcome. The code is overridden with
     * -100 when there is no session, -103 when the transaction cannot start, and -104 when the
     * audit insert, the file copy or the commit fails. Inside one transaction it inserts the audit
     * record, then writes the notification as XML and the connection trace into directories
     * derived from the audit number.
     */
    private NotificationResult addAudit(NotificationResult res,Notification n,String debugMsg){
	log.Log(7,1,"NOTIFY",0,0,103,"Add audit","Adding audit for notification "+n,null);
	NotificationResult rv = new NotificationResult();
	rv.setErrorcode(res.getErrorcode());
	rv.setErrormsg(res.getErrormsg());
	ObjectInfo rp_audit = new ObjectInfo(AuditRecord.class, datasetname,"");
	ObjectInfo oi[] = new ObjectInfo[]{rp_audit};

	if (dsession==null)getDSSession();
	if (dsession==null){
	    rv.setErrorcode(-100);
	    rv.setErrormsg("Can't get session to DataServer");
	    return rv;
	}

	try {
	    dsession.starttransaction(oi);
	}catch (Exception e){
	    String errmsg = "Error starting dataserver transaction:"+e.getMessage();
	    // Dropping the session makes the next call open a fresh one.
	    dsession=null;
	    log.Log(3,0,"NOTIFY",0,103,
			     103,"Add audit",
			     errmsg,null);
	    rv.setErrorcode(-103);
	    rv.setErrormsg(errmsg);
	    return rv;
	}
	
	AuditRecord ar = new AuditRecord();
	ar.set__customstatus(res.getErrorcode());
	ar.set__misc1(res.getErrormsg());
	ar.set__network(n.get__protocol());
	ar.set__contenttype(Constants.CONTENTTYPE_MRT);

	// Creation and sent dates share one timestamp taken at audit time.
	long creationdate = DateTools.dateToLong(new Date());
	ar.set__creationdate(creationdate);
	ar.set__sentreceiveddate(creationdate);
	
	if (n.get__correlationref()!=null)
	    ar.set__tpreference1(n.get__correlationref().getReferenceString());

	// Status 405 marks a successful send and 410 a failed one.
	if (res.getErrorcode()==0){
	    ar.set__status(405);
	}else{
	    ar.set__status(410);
	}
	ar.set__businessreference1(n.get__from());
	ar.set__businessreference2(n.get__to());
	ar.set__businessreference3(n.get__cc());

	ar.set__networksessionid(n.get__protocol());
	if (n.get__props()!=null) ar.set__misc2(n.get__props().toString());
	ar.set__misc3(n.get__subject());
	

	Vector audits = new Vector();
	audits.add(ar);
	try{
	    JCJobRunner.addAudits(audits,datasetname,dsession);
	}catch (Exception e){
	    try{
		dsession.stoptransaction(false);
	    }catch (Exception ee){dsession=null;}
	    String errmsg = "Error adding audit:"+e.getMessage();
	    log.Log(3,0,"NOTIFY",0,104,
			     103,"Add audit",
			     errmsg,null);
	    rv.setErrorcode(-104);
	    rv.setErrormsg(errmsg);
	    return rv;
	}
	// The audit number is read back from the record after insertion and is used to name and place
	// the audit files.
	int auditno = ar.getAuditno();
	log.Log(7,0,"NOTIFY",0,0,103,
		"Add audit","audit "+auditno+" added",null);
	
	// For audit 123 the names are 00000123.1.xml and 00000123.2.mrt.
	String filename1 = StringTools.padLeft(""+auditno,"0",8)+".1."+"xml";
	String filename2 = StringTools.padLeft(""+auditno,"0",8)+".2."+"mrt";


	// The trace goes under the MRT content-type directory and the notification XML under the XML
	// one.
	String ddir = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_MRT,true,auditno,true,dprops.getCfgDataset().get__auditfiletree());

	String ddirxml = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_XML,true,auditno,true,dprops.getCfgDataset().get__auditfiletree());


	try{
	    Java2Xml.saveSingleObject(n,ddirxml+"/"+filename1,"notification",true,true,null);
	    log.Log(7,0,"NOTIFY",0,0,103,
		    "Add audit","auditfile copied for audit "+auditno,null);
	    // The trace file is written only when the sender produced a non-empty trace, and it is
	    // appended to rather than overwritten.
	    if (debugMsg!=null && debugMsg.length()>0){
		FileTools.appendBytesToFile(ddir+"/"+filename2,debugMsg.getBytes());
		log.Log(7,0,"NOTIFY",0,0,103,
			"Add audit","conenction trace copied for audit "+auditno,null);
	    }
	}catch (Exception e){
	    // A failed copy marks the audit with status 410 and reports -104, but execution still
	    // continues to the commit below.
	    updateAuditInsertErrorStatus(auditno);
	    String errmsg = "Can't copy notification file to audit directory";
	    log.Log(3,0,"NOTIFY",0,104,
			     103,"Add audit",
			     errmsg,null);
	    rv.setErrorcode(-104);
	    rv.setErrormsg(errmsg);

	}
	try{
	    dsession.stoptransaction(true);
	}catch (Exception e){
	    try{
		dsession.stoptransaction(false);
	    }catch (Exception ee){dsession=null;}
	    String errmsg = "Error adding audit:"+e.getMessage();
	    log.Log(3,0,"NOTIFY",0,104,
			     103,"Add audit",
			     errmsg,null);
	    rv.setErrorcode(-104);
	    rv.setErrormsg(errmsg);
	    return rv;
	}
	log.Log(7,2,"NOTIFY",0,0,103,"Add audit","End adding audit",null);
	return rv;
    }
    
    /**
     * Looks up the sender under the protocol name in lower case, so configuration keys must be
     * lower case: protocol "SMTP" finds the "smtp" entry. It returns null, after logging the
     * reason, when the map is missing, the protocol is absent, no entry exists, or the entry is
     * not a NotificationSender.
     */
    private NotificationSender getNotificationSender(Notification n){
	log.Log(7,1,"NOTIFY",0,101,101,"Get notification sender","Getting notification implementation for protocol:"+n.get__protocol(),null);
	Hashtable senders = cfg.get__notificationsenders();
	if (senders==null){
	    log.Log(3,0,"NOTIFY",0,101,101,"Get notification sender","No notification senders defined in config",null);
	    return null;
	}
	if (n.get__protocol()==null){
	    log.Log(3,0,"NOTIFY",0,101,101,"Get notification sender","Protocol is not provided in notification",null);
	    return null;
	}
	Object obj = senders.get(n.get__protocol().toLowerCase());	
	if (obj==null){
	    log.Log(3,0,"NOTIFY",0,101,101,"Get notification sender","No notification sender defined for protocol:"+n.get__protocol(),null);
	    return null;
	}
	if ((obj instanceof NotificationSender)){
	    log.Log(7,2,"NOTIFY",0,0,101,"Get notification sender","Got notification sender for protocol:"+n.get__protocol(),null);
	    
	    return (NotificationSender)obj;
	}else{
	    log.Log(3,0,"NOTIFY",0,101,101,"Get notification sender","Wrong notification sender defined for protocol:"+n.get__protocol()+". It should be instance of "+NotificationSender.class.getName()+", but it is "+obj.getClass().getName(),null);
	    return null;
	}	
    }


    /**
     * Sets the audit's status to 410 and commits the current transaction. Failures go to standard
     * error rather than the runner's log.
     */
    private void updateAuditInsertErrorStatus(int auditno){
        Hashtable keyvaluepairs = new Hashtable(1);
        keyvaluepairs.put("status",new Integer(410));
	try{
            JCJobRunner.updateAuditRecordToDB(dsession,
					      datasetname,
					      new Integer(auditno),
					      keyvaluepairs,
					      dsession.getClientUsername(),
					      getClass().getName(),
					      "updateAuditInsertErrorStatus",
					      dprops.getCfgDataset());
	}catch (Exception e){
	    e.printStackTrace();
	}
        try{
            dsession.stoptransaction(true);
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }



    /**
     * args[0] is the runner configuration XML and args[1] an XML Wrapper whose data vector holds
     * Notification objects. They are sent in order, and each result code and message is printed;
     * any exception stops the run and prints its stack trace.
     */
    public static void main(String args[]){
	try{
	    if (args.length<2) {
		System.out.println("Usage: java "+NotificationRunner.class.getName()+" notification_runner_config_file notifications_file");
		return;
	    }
	    NotificationRunner runner = new NotificationRunner();
	    CfgNotificationRunner cfg = (CfgNotificationRunner)Xml2Java.loadSingleObject(args[0]);
	    runner.init(cfg);

 	    Vector notifications = ((Wrapper)Xml2Java.loadSingleObject(args[1])).get__data_vector();
	    
	    if (notifications!=null)
		for (int i=0;i<notifications.size();i++){
		    Notification n = (Notification)notifications.elementAt(i);
		    NotificationResult res = runner.sendNotification(n);
		    System.out.println("SENT RESULT:code="+res.getErrorcode()+";msg="+res.getErrormsg());
		}	    	    
	

	}catch (Exception e){
	    e.printStackTrace();
	}
	
    }
}
