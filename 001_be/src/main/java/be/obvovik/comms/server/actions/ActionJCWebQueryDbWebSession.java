/*
 * Keeps one RMI connection to a remote data server, one data session on it and one cached dataset,
 * and runs client requests against them. These requests select records by a parsed query string,
 * select message records for a list of audit numbers, select records newer than a timestamp, fetch
 * an audit file and transform it with XSL, and update or delete audit and message records. Callers
 * must call connect and then getDataset, because getDataset needs the daemon that connect sets and
 * the data methods read the session and cached dataset fields. Each data access sits between
 * starttransaction and stoptransaction on the shared session: reads pass false, writes pass true.
 * The Vectors returned can be written to a stream as Java serialization, as key=value text lines,
 * as XML with the dataset list appended, or as an Excel sheet.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.server.CommsServer;
import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.jc.core.AuditFile;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.jc.core.JCJobRunner;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.XLSEngine;
import be.obvovik.tools.XLSFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

/** gets queries from client, executes them on daemon, returns the resulting objects
 * serialized (java, string or xml) for the client.
 * services performed are : connect, getdataset, getclasses on dataset,
 * select, selectnew, updating, getting and deleting of audits and messages
 */
public class ActionJCWebQueryDbWebSession {

    public static final String VERSION="1.0.007 (21/06/2004)";

    /**
     * Remote stub found by Naming.lookup in connect; getDataset reads dataset properties through
     * it and serialize asks it for the dataset names.
     */
    private
    DataServer daemon=null;

    /**
     * Session opened on the daemon in connect; every select, update and delete in this class runs
     * on it, each inside its own start/stop transaction pair.
     */
    private
    DataSession session=null;
    
    /**
     * Cleared at the start of every connect and set only after both lookup and login succeed, so
     * it is empty after a failed attempt; getDataset puts it in its not-found message.
     */
    public
    String serverurl="";

    /**
     * Name of the cached dataset, compared in getDataset to skip a refetch and passed as the
     * dataset name to every ObjectInfo built by the instance methods.
     */
    private
    String last_dataset_name="";

    /**
     * Cached properties of the selected dataset; null means no dataset has been fetched yet, which
     * most data methods check before doing anything.
     */
    private
    DatasvrProperties last_dataset=null;

    /**
     * URL of the last successful connect, kept even when a later connect fails; it starts
     * non-empty, so on the first call only the null daemon and session force the lookup.
     */
    private
    String last_serverurl="%%";

    /**
     * Value converter handed to Java2Xml when serialize builds the XML document.
     */
    private
    Convertable converter=new Converters();

    private
    Java2Xml java2xml=new Java2Xml();

    /**
     * Prefix argument for javaDomSerialize in serialize; it matches the get__ accessor style seen
     * on the records here, such as get__content.
     */
    private
    String prefix="get__";

    public
    ActionJCWebQueryDbWebSession(){
    }

    public
    String getVersion(){
        return VERSION;
    }

    public
    String getLastDatasetName(){
        return last_dataset_name;
    }

    public
    boolean hasValidaDataset(){
        // True only after a getDataset call has succeeded, since that is where both fields are set
        // together; the null and empty checks guard the initial state.
        if((last_dataset==null)||(last_dataset_name==null)||(last_dataset_name.length()<=0)){
            return false;
        }
        return true;
    }

    /**
    * @exception IllegalArgumentException   can not connect or exception during login (user not correct e.d.)
    */
    public
    void connect(ActionJCWebQuerySettings settings,boolean forceconnect)throws IllegalArgumentException{
        //if not a new server/datasetserver, do not reconnect
        if(
            (!forceconnect)&&
            (daemon!=null)
            &&(session!=null)
            &&(last_serverurl.length()>0)
            &&(last_serverurl.equals(settings.tmp_serverurl))
        ){
            // Reuses the open session: a second call with the same tmp_serverurl and forceconnect
            // false returns here without any RMI traffic, while a new URL or forceconnect true
            // always looks the server up again.
            return;
        }
        // The new daemon and session are held in locals so the fields are replaced only when both
        // steps succeed; if either step fails, the previous daemon and session stay usable.
        DataServer xdaemon=null;
        DataSession xsession=null;
        // Cleared before trying, so after a failed reconnect serverurl is empty even though daemon
        // and session may still point at the previous server.
        this.serverurl="";

        UserCredentials uc=settings.usercredentials;
        String xserverurl=settings.tmp_serverurl;

        try{
            // Resolves the RMI URL in the registry; a bound object that is not a DataServer fails
            // the cast with ClassCastException, which the generic catch below wraps.
            xdaemon=(DataServer)Naming.lookup(xserverurl);
            // Logs in with the supplied credentials; a rejected login surfaces as an exception and
            // ends up as an IllegalArgumentException here.
            xsession=DLConnector.getSession(xdaemon,uc,"actionjcwebquery.dbwebsession.connect",null);
            daemon=xdaemon;
            session=xsession;
            serverurl=xserverurl;//set only when both are connected, so no problems on next connect
            last_serverurl=settings.tmp_serverurl;//to compare next time if reconnects
        }
        catch(RemoteException e){
            throw new IllegalArgumentException("ERROR:RemoteException caught looking up JC DbDaemon:"+xserverurl+":"+e.getMessage());
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught looking up JC DbDaemon:"+xserverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
        }
    }

    public
    void getDataset(String datasetname)throws IllegalArgumentException{
        boolean doget=false;
        if((last_dataset_name!=null)&&(last_dataset!=null)){
            // A different name forces a fetch; the same name returns without contacting the
            // daemon. A null datasetname with a dataset already cached throws NullPointerException
            // here, outside the try, so it is not wrapped.
            if(!datasetname.equals(last_dataset_name)){
                doget=true;
            }
        }
        else{
            doget=true;
        }
        if(!doget){
            return;
        }
        DatasvrProperties xdataset=null;
        // Requires connect first, since the properties are read through the daemon.
        if(daemon==null){
            throw new IllegalArgumentException("ERROR:cannot get dataset, not connected to daemon");
        }
        try{
            xdataset=DatasvrProperties.getDatasetProperties(daemon,datasetname);
            // This IllegalArgumentException is thrown inside the try and caught again by the
            // generic catch below, so its message reaches the caller prefixed with
            // "ERROR:Exception caught getting dataset:java.lang.IllegalArgumentException:".
            if(xdataset==null){
                throw new IllegalArgumentException("ERROR:cannot find dataset:"+datasetname+":"+serverurl);
            }
            // Both cache fields change only after a successful fetch, so a failed getDataset
            // leaves the previous dataset selected.
            last_dataset=xdataset;
            last_dataset_name=datasetname;
        }
        catch(RemoteException e){
            throw new IllegalArgumentException("ERROR:RemoteException getting dataset:"+e.getMessage());
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught getting dataset:"+ee.getClass().getName()+":"+ee.getMessage());
        }
    }

    public
    void removePLocks()throws IllegalArgumentException{
        if(session==null){
            throw new IllegalArgumentException("ERROR:cannot remove pessimistic locks, no current session");
        }
        throw new IllegalArgumentException("ERROR:implement remove plocks from all sessions, especially psepro");
    }


    public
    Vector select(String classname,String groupname,String querystring,boolean order,String orderstring,int blocksize,boolean getlast,boolean usealgorithm,boolean useparams)throws IllegalArgumentException{
        // Requires a prior getDataset; without it there is no dataset name to bind the ObjectInfo
        // to.
        if(last_dataset==null){
            throw new IllegalArgumentException("ERROR:cannot select, no current dataset");
        }
        //build query set from query
        //only exception if query cannot be solved or bad build of query
        Class xclass=null;
        try{
            // Loads the record class by its fully qualified name; ClassNotFoundException or a
            // linkage problem is reported as a bad class name.
            xclass=Class.forName(classname);
        }
        catch(Exception e){
            throw new IllegalArgumentException("ERROR:cannot get class:"+classname+":"+e.getMessage());
        }
        // Binds the class to the current dataset; the group is set only for a non-empty name, so a
        // null or empty groupname leaves the ObjectInfo default.
        ObjectInfo oi=new ObjectInfo(xclass,last_dataset_name);
        if((groupname!=null)&&(groupname.length()>0)){
            oi.setGroupName(groupname);
        }
        // List of object types that starttransaction is told about; a single type is enough
        // because only oi is read.
        ObjectInfo[] oi_array=new ObjectInfo[1];
        oi_array[0]=oi;
        Query query=null;
        //build query
        try{
            query=buildQuery(querystring);
            // A null from the parser is replaced by an empty Query so the block size and ordering
            // set below have an object to work on.
            if (query==null) query=new Query();
            // When the parsed query's first field carries an ObjectInfo, its dataset name is
            // overwritten with the current one, so the query runs against the selected dataset
            // whatever the query string named.
            if(query.getField1()!=null){
                ObjectInfo field1_oi=query.getField1().getObjectInfo();
                if(field1_oi!=null){
                    field1_oi.setDatasetName(last_dataset_name);
                }
            }
            else{
                ObjectInfo field1_oi=new ObjectInfo(xclass,last_dataset_name);
                new Field(field1_oi,last_dataset_name+":auditno");
            }
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught building query "+querystring+":"+ee.getClass().getName()+":"+ee.getMessage());
        }
        // Block size is always applied; get-last and ordering are applied only when useparams is
        // true, otherwise the query keeps whatever the parser set.
        query.setBlockSize(blocksize);
        if(useparams){
            query.setGetLast(getlast);
            if(order){
                query.setOrderType(Query.ASCORDER);
                Field[] orderfields=new Field[1];
                // Only ascending order on a single field is used; orderstring names that field on
                // the selected class.
                orderfields[0]=new Field(oi,orderstring);
                query.setOrderFields(orderfields);
            }
            else{
                query.setOrderType(Query.NOORDER);
            }
        }
        int clonelevel= 1;
        ResultSet rs=null;
        try{
            // stoptransaction sits in a finally block so the session's transaction is closed even
            // when getData throws; false marks this as a read, as in every read method here.
            session.starttransaction(oi_array);
            try {
                rs=session.getData(oi,query,0);
            } finally {
                //param offline is for primary key rpc calls, for this always false
                session.stoptransaction(false);
            }
            // Thrown inside the try, so it is caught below, printed and rewrapped with the class
            // name IllegalArgumentException in its message.
            if((rs==null)||(rs.getValues()==null)){
                throw new IllegalArgumentException("ERROR:selecting objects :"+classname+": no resultset or objs");
            }
        }
        catch(Exception ee){
            // Dumps the raw query string and the built query to standard output before rethrowing,
            // to help diagnose parse or execution problems.
            java.lang.System.out.println("+++++++++++++QUERY:"+querystring+";"+query);
            ee.printStackTrace();
            throw new IllegalArgumentException("ERROR:Exception caught selecting:"+ee.getClass().getName()+":"+ee.getMessage());
        }
        return rs.getValues();
    }

    public
    Vector selectMessagesForAudit(Vector auditnos,int blocksize)throws IllegalArgumentException{
        // A null or empty list is rejected because at least one auditno test is needed to start
        // the OR chain.
        if((last_dataset==null)||(auditnos==null)||(auditnos.size()==0)){
            throw new IllegalArgumentException("ERROR:cannot selectMessagesForAudit, no current dataset or no audits to query");
        }
        // Loads MessageRecord on first use and keeps it in a static field shared by all instances.
        Class xclass=messageRecordClass==null?(messageRecordClass=loadClass("be.obvovik.jc.core.MessageRecord")):messageRecordClass;
        ObjectInfo oi=new ObjectInfo(xclass,last_dataset_name,"");
        ObjectInfo[] oi_array=new ObjectInfo[1];
        oi_array[0]=oi;
        //one auditno test per audit, or-ed together
        Query query=null;
        // One record per audit number: for auditnos [3, 7, 9] the loop builds ((auditno=3 OR
        // auditno=7) OR auditno=9), a left-nested tree with size-1 OR nodes. Each element goes
        // into a Value exactly as stored in the Vector.
        if(auditnos.size()==1){
            query=new Query(new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(auditnos.elementAt(0)));
        }
        else{
            Query query2=null;
            //first query
            query=new Query(new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(auditnos.elementAt(0)));
            for (int i=1;i<auditnos.size();i++){
                query2=new Query(new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(auditnos.elementAt(i)));
                query=new Query(query,new Operation(Operation.OR),query2);
            }
        }
        // Only the block size is set; no ordering or get-last is applied to this query.
        query.setBlockSize(blocksize);
        int clonelevel= 1;
        ResultSet rs=null;
        try{
            // Same read pattern as select: the transaction covers only the message record type and
            // is always closed with false.
            session.starttransaction(oi_array);
            try {
                rs=session.getData(oi,query,0);
            } finally {
                //param offline is for primary key rpc calls, for this always false
                session.stoptransaction(false);
            }
            if((rs==null)||(rs.getValues()==null)){
                throw new IllegalArgumentException("ERROR:selectMessagesForAudit objects no resultset or objs");
            }
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught selectMessagesForAudit :"+ee.getClass().getName()+":"+ee.getMessage());
        }
        return rs.getValues();
    }

    public
    Vector selectNew(String classname,String querystring,boolean order,String orderstring,int blocksize,boolean getlast,boolean usealgorithm,long objtimestamp)throws IllegalArgumentException{
        //same as select, with additional timeslice
        if(last_dataset==null){
            throw new IllegalArgumentException("ERROR:cannot select new, no current dataset");
        }
        //build query set from query
        //only exception if query cannot be solved or bad build of query
        Class xclass=null;
        try{
            // Class loading and ObjectInfo setup follow select, but without a group name.
            xclass=Class.forName(classname);
        }
        catch(Exception e){
            throw new IllegalArgumentException("ERROR:cannot get class:"+classname+":"+e.getMessage());
        }
        ObjectInfo oi=new ObjectInfo(xclass,last_dataset_name,"");
        ObjectInfo[] oi_array=new ObjectInfo[1];
        oi_array[0]=oi;
        Query query=null;
        //build query
        try{
            // The parsed query is used as it comes from the parser; unlike select, its first
            // field's dataset name is not rewritten.
            query=buildQuery(querystring);
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught building query "+querystring+":"+ee.getClass().getName()+":"+ee.getMessage());
        }
        // Block size, get-last and ordering are always applied here; there is no useparams switch.
        query.setBlockSize(blocksize);
        query.setGetLast(getlast);
        if(order){
            query.setOrderType(Query.ASCORDER);
            Field[] orderfields=new Field[1];
            orderfields[0]=new Field(oi,orderstring);
            query.setOrderFields(orderfields);
        }
        else{
            query.setOrderType(Query.NOORDER);
        }
        //with ts:
        Query query2=new Query(new Field(oi,"timestamp"),new Operation(Operation.GREATER),new Value(new Long(objtimestamp)));
        // Adds the time slice: the result is (parsed query AND timestamp > objtimestamp), so with
        // objtimestamp 1000 a record stamped 1000 is excluded and one stamped 1001 is kept.
        query=new Query(query,new Operation(Operation.AND),query2);

        ResultSet rs=null;
        try{
            session.starttransaction(oi_array);
            try {
                rs=session.getData(oi,query,0);
            } finally {
                //param offline is for primary key rpc calls, for this always false
                session.stoptransaction(false);
            }
            if((rs==null)||(rs.getValues()==null)){
                throw new IllegalArgumentException("ERROR:selecting new objects :"+classname+": no resultset or objs");
            }
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught selecting new :"+ee.getClass().getName()+":"+ee.getMessage());
        }
        return rs.getValues();
    }

    /**constants : see jc code :  Constants*/
    public
    AuditFile getAuditFile(int auditno,int filetype,boolean inbound,int filesequenceno, boolean insert_edi_crlf,boolean alwayszip,String context,CommsServer commserver,String filesuffix) throws IllegalArgumentException{
        // Delegates with this object's session and the cached dataset's name; last_dataset is
        // dereferenced directly, so getDataset must have succeeded first.
        return getAuditFile(session,last_dataset.getDatasetName(),auditno,filetype,inbound,filesequenceno,insert_edi_crlf,alwayszip,context,filesuffix);
    }

    public static
    AuditFile getAuditFile(DataSession p_session,String p_datasetname,int auditno,int filetype,boolean inbound,int filesequenceno,boolean insert_edi_crlf,boolean alwayszip,String context,String filesuffix) throws IllegalArgumentException {
        // The static form works from any session, so it checks the dataset name itself instead of
        // relying on the cached dataset.
        if((p_datasetname==null)||(p_datasetname.equals(""))){
            throw new IllegalArgumentException("ERROR:cannot getauditfile, no current dataset");
        }
        // Both record types are registered with the transaction because the audit file is read
        // together with its audit record.
        ObjectInfo oi1=new ObjectInfo(auditRecordClass==null?(auditRecordClass=loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass,p_datasetname);
        ObjectInfo oi2=new ObjectInfo(auditFileClass==null?(auditFileClass=loadClass("be.obvovik.jc.core.AuditFile")):auditFileClass,p_datasetname);
        ObjectInfo[] oi_array={oi1,oi2};
        AuditFile af=null;
        try{
            p_session.starttransaction(oi_array);
            try {
                // The job runner does the actual lookup and content handling; this method only
                // supplies the transaction and error wrapping.
                af=JCJobRunner.getAuditFile(p_session,p_datasetname,auditno,filetype,true,inbound,filesequenceno,alwayszip,insert_edi_crlf,filesuffix);
            } finally {
                //param offline is for primary key rpc calls, for this always false
                p_session.stoptransaction(false);
            }
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught getting audfitfile:"+ee.getClass().getName()+":"+ee.getMessage());
        }
        // May be null if the runner found no matching file.
        return af;
    }

    public 
    AuditFile processXSL(int auditno,AuditFile af,CommsServer commserver, Hashtable params){
      // Status line written to standard output, not to a logger.
      java.lang.System.out.println("Processing XSL on server side for auditno "+ auditno+".");
      
      // Same object as af; its content is replaced in place below, so the caller's AuditFile is
      // changed as well as returned.
      AuditFile returnvalue=af;
      String interchangeindividual="";
      byte[] data=af.get__content();
      
      // Looks up the audit record with this auditno in the current dataset to read its interchange
      // individual, which chooses the XSL file.
      ObjectInfo oi=new ObjectInfo(auditRecordClass==null?(auditRecordClass=loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass,last_dataset_name,"");
      ObjectInfo[] oi_array;
      oi_array=new ObjectInfo[1];
      oi_array[0]=oi;
      Query query=new Query(new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(auditno));
      ResultSet resultset=null;
      
      try{
        session.starttransaction(oi_array);
        try {
            resultset=session.getData(oi,query,0);
        } finally {
            session.stoptransaction(false);
        }
        if((resultset==null)||(resultset.getValues()==null)){
            throw new IllegalArgumentException("ERROR:processXSL on serverside has no resultset or objs");
        }
        Vector robjects=resultset.get__values();
        // The first matching record is used; an empty result throws
        // ArrayIndexOutOfBoundsException, which the catch below rewraps.
        AuditRecord ar=(AuditRecord) robjects.elementAt(0);
        interchangeindividual=ar.getIntchgindividual();
        
      } catch(Exception ee){
        throw new IllegalArgumentException("ERROR:Exception caught during processing XSL on serverside :"+ee.getClass().getName()+":"+ee.getMessage());
      }
      
      // The audit file content is the XML input, and the transform output is collected in memory.
      InputStream instream = new ByteArrayInputStream(data);
      ByteArrayOutputStream outstream = new ByteArrayOutputStream();

      
      //make the filename to the XSL
      String xsldir=""+commserver.getPluginCfg().get__cs_xsl();
      xsldir= FileTools.fixDir(xsldir);
      // Builds the stylesheet path from the configured XSL directory, normalised by fixDir:
      // dataset "prod" and interchange individual "INV" give the file prod.INV.xsl in that
      // directory.
      String xslfilename=xsldir+last_dataset_name+"."+interchangeindividual+".xsl";
      FileInputStream xslinstream=null;
      try{
        // Opened here and closed in the finally block after the transform; a missing file stops
        // processing before any content is changed.
        xslinstream=new FileInputStream(xslfilename);
      } catch (FileNotFoundException fnfe){
        throw new IllegalArgumentException ("XSL file not found for applying on serverside: "+fnfe.getMessage());
      }      
      
      DomEngine engine = new DomEngine();

      //copy the given parameters to the xsl parameters
      Properties xslparams=new Properties();
      // Every key and value in params is cast to String; a non-String entry throws
      // ClassCastException outside any try, so it reaches the caller unwrapped.
      String key=null;
      String value=null;
      if (params!=null && params.size()>0){
        for(Enumeration en=params.keys(); en.hasMoreElements() ; ){
          key=(String) en.nextElement();
          value=(String) params.get(key);
          xslparams.put(key,value);
        }
      }
      
      try {
        // Parses the audit content into a DOM, applies the stylesheet with the copied parameters,
        // and writes the result bytes to outstream.
        Document doc = engine.convertXml2Dom(instream,false);
        engine.applyXsl2Dom(doc,xslinstream,outstream, null, null, xslparams, null, null, Logging.getDefault("log.log",0), null, null, null);
        byte[] outdata=outstream.toByteArray();
        // Content is replaced only after the transform succeeds; on failure af keeps its original
        // bytes.
        af.set__content(outdata);
          
      } catch (Exception e){  
        throw new IllegalArgumentException("ERROR : Exception while applying xsl: "+e.getClass().getName()+" : "+e.getMessage());
      } finally {
        // Close failures are ignored so that they cannot hide the result or an earlier exception.
        try { xslinstream.close(); } catch (Exception ce) {}
      }  
      return returnvalue;
      
    }
    
    
    public
    void updateAudit(int auditno,Hashtable keyvalues)throws IllegalArgumentException{
        if(last_dataset==null){
            throw new IllegalArgumentException("ERROR:cannot update audit, no current dataset");
        }
        ObjectInfo oi=new ObjectInfo(auditRecordClass==null?(auditRecordClass=loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass,last_dataset_name);
        ObjectInfo[] oi_array=new ObjectInfo[1];
        oi_array[0]=oi;
        try{
            session.starttransaction(oi_array);
            try {
                // Records the client user name, this class and "updateAudit" as the origin of the
                // change, and passes the dataset configuration from the cached properties.
                JCJobRunner.updateAuditRecordToDB(session,last_dataset_name,new Integer(auditno),keyvalues,session.getClientUsername(),this.getClass().getName(),"updateAudit",last_dataset.getCfgDataset());
            } finally {
                // Passes true here, as every write method in this class does, whereas all the read
                // methods pass false.
                session.stoptransaction(true);
            }
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught updating audit "+auditno+":"+ee.getClass().getName()+":"+ee.getMessage());
        }
        return;
    }

    public
    Vector deleteAudit(int auditno)throws IllegalArgumentException{
        if(last_dataset==null){
            throw new IllegalArgumentException("ERROR:cannot delete audit, no current dataset/root");
        }
        Vector v=null;
        ObjectInfo oi=new ObjectInfo(auditRecordClass==null?(auditRecordClass=loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass,last_dataset_name);
        ObjectInfo[] oi_array=new ObjectInfo[1];
        oi_array[0]=oi;
        try{
            session.starttransaction(oi_array);
            try {
                // Removal of the audit record is left to the job runner, inside a write
                // transaction on the audit record type.
                JCJobRunner.deleteAuditRecord(session,last_dataset_name,new Integer(auditno));
            } finally {
                session.stoptransaction(true);
            }
        }
        catch(Exception ee){
            throw new IllegalArgumentException("ERROR:Exception caught delete audit:"+auditno+":"+ee.getClass().getName()+":"+ee.getMessage());
        }
        // Always returns null, because v is never assigned.
        return v;
    }

    public
    void updateMessage(Hashtable updateparams)throws IllegalArgumentException{
        int auditno=-1;
        int messageno=-1;
        if(updateparams==null){
            throw new IllegalArgumentException("ERROR:cannot update messages, no fields to update");
        }
        // The loose hashtable is loaded into a MessageRecord so the audit and message numbers can
        // be read through its typed getters.
        MessageRecord mrec=new MessageRecord();
        mrec.setAllValues(updateparams);
        auditno=mrec.getAuditNo();
        messageno=mrec.getMessageNo();

        //get values from non wrapped primitives!
        Hashtable valuepairs=mrec.getAllWrappers();
        Class xclass=messageRecordClass==null?(messageRecordClass=loadClass("be.obvovik.jc.core.MessageRecord")):messageRecordClass;
        ObjectInfo oi=new ObjectInfo(xclass,last_dataset_name);
        ObjectInfo[] oi_array=new ObjectInfo[1];
        oi_array[0]=oi;
        try{
            session.starttransaction(oi_array);
            try {
                JCJobRunner.updateMessageRecordToDB(session,last_dataset_name,new Integer(auditno),new Integer(messageno),valuepairs);
            } finally {
                session.stoptransaction(true);
            }
        }
        catch(Exception e){
            throw new IllegalArgumentException("ERROR:Exception when getting resultset for updating message "+auditno+"."+messageno+":"+e.getClass().getName()+":"+e.getMessage());
        }
        return;
    }
    
    public
    void deleteMessage(int auditno,int messageno)throws IllegalArgumentException{
        if(last_dataset==null){
            throw new IllegalArgumentException("ERROR:cannot delete messages, no current dataset");
        }
        Class xclass=messageRecordClass==null?(messageRecordClass=loadClass("be.obvovik.jc.core.MessageRecord")):messageRecordClass;
        ObjectInfo oi=new ObjectInfo(xclass,last_dataset_name);
        ObjectInfo[] oi_array=new ObjectInfo[1];
        oi_array[0]=oi;
        try{
            session.starttransaction(oi_array);
            try {
                // The message is addressed by the pair of audit number and message number within
                // the cached dataset.
                JCJobRunner.deleteMessageRecord(session,last_dataset_name,new Integer(auditno),new Integer(messageno));
            } finally {
                session.stoptransaction(true);
            }
        }
        catch(Exception e){
            throw new IllegalArgumentException("ERROR:Exception caught delete of message "+auditno+"."+messageno+":"+e.getClass().getName()+":"+e.getMessage());
        }
        return;
    }

    public
    void javaserialize(Vector data,OutputStream outstream )throws IllegalArgumentException{
        // Null or empty data writes nothing at all, not even the object stream header, so the
        // receiving side sees an empty stream.
        if(data==null){
            return;
        }
        if(data.size()==0){
            return;
        }
        try{
            // The whole Vector is written as one object; a non-serializable element fails with
            // NotSerializableException, which is wrapped. The stream is flushed but not closed, so
            // the caller's stream stays open.
            ObjectOutputStream ostream=new ObjectOutputStream(outstream);
            ostream.writeObject(data);
            ostream.flush();
        }
        catch(Exception e){
            throw new IllegalArgumentException("ERROR: Exception ActionJCWebqueryDbWebsession.javaserialize:"+e.getClass().getName()+":"+e.getMessage());
        }
        return;
    }

    public
    void stringserialize(Vector data,OutputStream outstream )throws IllegalArgumentException{
        if(data==null){
            return;
        }
        if(data.size()==0){
            return;
        }
        AuditRecord xrec=null;
        String s="";
        try{
            for(int i=0;i<data.size();i++){
                // Every element must be an AuditRecord; any other type throws ClassCastException,
                // which is wrapped, after earlier lines have already been written.
                xrec=(AuditRecord)data.elementAt(i);
                // One record per line: fields joined as name=value pairs separated by semicolons,
                // followed by a single newline byte. getBytes uses the platform default charset.
                s=xrec.getStringBinding("=",";");
                outstream.write(s.getBytes());
                outstream.write((byte)10);//\n

            }
        }
        catch(Exception e){
            throw new IllegalArgumentException("ERROR: Exception ActionJCWebqueryDbWebsession.stringserialize:"+e.getClass().getName()+":"+e.getMessage());
        }
        return;
    }

    public
    void serialize(Vector data,String rootname,boolean usecdata,String xslref,OutputStream outstream )throws IllegalArgumentException{
        if(data==null){
            return;
        }
        if(data.size()==0){
            return;
        }
        int addcount=0;
        String[] datasetnames=null;
        try{
            // Needs a connected daemon, since the dataset names are fetched from it on every call.
            datasetnames=DLConnector.getDatasetNames(daemon);
        }
        catch(Exception zz){
            throw new IllegalArgumentException("ERROR serializing objects:get datasetnames:"+zz.getClass().getName()+":"+zz.getMessage());
        }

        //the list of dataset names is appended as an extra object
        if((datasetnames!=null)&&(datasetnames.length>0)){
            addcount=1;
        }
        // One extra slot is reserved for the dataset list when names exist: 3 records and 2
        // dataset names give an array of length 4 whose slot 3 holds the DatasetList.
        Object[] objs=new Object[data.size()+addcount];
        for(int i=0;i<data.size();i++){
            objs[i]=data.elementAt(i);
        }
        if((datasetnames!=null)&&(datasetnames.length>0)){
            Vector vv=new Vector(datasetnames.length);
            for(int i=0;i<datasetnames.length;i++){
                vv.addElement(datasetnames[i]);
            }
            DatasetList dl=new DatasetList();
            dl.set__datasetlist(vv);
            objs[objs.length-1]=dl;
        }
        Document doc=null;
        try{
            doc=java2xml.javaDomSerialize(objs,prefix,usecdata,rootname,false,null,converter,false,null,null,false,null);
        }
        catch(OutOfMemoryError z){
            throw new IllegalArgumentException("ERROR serializing objects:java2xml OUT OF MEMORY:"+z.getMessage());
        }
        catch(Exception zz){
            throw new IllegalArgumentException("ERROR serializing objects:java2xml:"+zz.getClass().getName()+":"+zz.getMessage());
        }
        try{
            // A stylesheet reference is added to the document only for a non-empty xslref, before
            // the DOM is written out.
            if((xslref!=null)&&(xslref.length()>0)){
                DomEngine.insertXSLRef(xslref,doc);
            }
            DomEngine.dumpDom(doc,outstream,null,null,1);
        }
        catch(ExceptionDomEngine z){
            throw new IllegalArgumentException("ERROR serializing objects:ExceptionDomEngin:"+z.getMessage());
        }
        return;
    }

    public
    String getDatasetPropsXmlPart()throws IllegalArgumentException{
        if(last_dataset==null){
            throw new IllegalArgumentException("ERROR:cannot get dprops info, no current dataset");
        }
        DatasvrProperties dm=last_dataset;
        // Builds the fragment by string concatenation: dataset "d1" with group "a" gives
        // <dprops><dname>d1</dname><groups><group>a</group></groups><classes>…</classes></dprops>.
        String ss="<dprops>";
        ss +="<dname>"+dm.getDatasetName()+"</dname>";
        Hashtable menus=new Hashtable(15);
        Hashtable menuprops=new Hashtable(25);
        String[] groups=dm.getCfgDataset().get__groups();

        ss +="<groups>";
        // An empty group array still yields an empty <groups></groups> element.
        if(groups.length>0){

            for(int i=0;i<groups.length;i++){
                ss +="<group>";
                ss+=""+groups[i];
                ss+="</group>";
            }
        }
        ss +="</groups>";
        ss +="<classes>";
        // The class list is the fixed persistent class list from Constants, the same for every
        // dataset.
        for(int i=0;i<Constants.PERSISTENT_CLASSES.length;i++){
            ss +="<class>";
            ss+=Constants.PERSISTENT_CLASSES[i];
            ss+="</class>";
        }
        ss +="</classes>";

        ss +="</dprops>";

        return ss;
    }

    public static
    String getXlsMimeType(){
        // Content type that matches the workbook written by objectsToXls.
        return "application/vnd.ms-excel";
    }

    public static
    void objectsToXls(Vector objs,OutputStream outstream)throws IllegalArgumentException{
        try{
            // Turns the objects into rows of cells and writes them as a single sheet named
            // AuditRecords to the caller's stream.
            Vector rows=XLSFactory.getDBObjsCells(objs);
            XLSEngine engine=XLSFactory.getEngine(null);
            engine.writeSheetCells(rows,null,"AuditRecords",outstream,true);
        }
        catch(Exception e){
            // The error is printed to standard output, and only its message is kept in the
            // rethrown exception.
            java.lang.System.out.println(e.getMessage());
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }
        return;
    }

    public static
    void main(String[] args) {
        // Builds two sample audit records and writes them to a fixed Windows path through
        // objectsToXls.
        Vector audits=new Vector();
        AuditRecord arec=new AuditRecord();
        arec.setAuditNo(5);
        arec.setSender("Sender 1");
        arec.setReceiver("Receiver 1");
        audits.addElement(arec);
        arec=new AuditRecord();
        arec.setAuditNo(6);
        arec.setSender("Sender 2");
        arec.setReceiver("Receiver 2");
        audits.addElement(arec);
        try{
            objectsToXls(audits,new FileOutputStream("c:\\temp\\1.xls"));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return;
    }

    //helpers

    public final
    static
    Query buildQuery(String querystring)throws Exception{
        // Thin wrapper over the data layer's query parser; select and selectNew call it and wrap
        // whatever it throws.
        return DLConnector.buildQuery(querystring);
    }

    //loaded in class only on request
    static Class messageRecordClass=null,auditRecordClass=null,auditFileClass=null;
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that catch(Exception)
     * blocks do not catch; its results are cached in the static fields above, which all instances
     * share.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }




}
