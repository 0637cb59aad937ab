/*
 * Serves one logged-on user as an RMI remote object that reads, adds, updates and deletes objects
 * in the collections of an object database on that user's behalf. Most data methods follow the
 * same path. They first hand the whole call to an external session when getExternalDbSession finds
 * one for the root. Otherwise they check the user's DBPermission through hasPermission, get an
 * OSConnector from the shared DatabaseDaemon, open the database if needed and do their work inside
 * one transaction. Pessimistic locks live in the daemon, keyed by hash codes of the database path
 * and parent class name plus the object id, and owned by this session's random sessionid. Failures
 * on single objects are collected while the loop goes on, and thrown only after the transaction
 * has been committed or rolled back.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.DBPermission;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.XmlImportRules;

import java.io.File;
import java.io.Serializable;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**********************************************************
 * Database session object.
 * <p>
 * This class is the main interface between the client
 * and the physical database and thus contains all the methods
 * needed to manipulate objects in a database.
 *
 ***********************************************************/

public class DatabaseSession extends UnicastRemoteObject implements DBSessionInterface,Serializable {
    /** Database Manager version.
      */
    public static final String VERSION = "1.2.013 (20/11/2003)";
    /** The user profile of the session; myusername is set
      * by the constructor from this profile.
      */
    private UserProfile userprofile=null;
    private UserCredentials uc =null;
    /**
     * Stays empty until the constructor finds a profile. getUserName returns it, getConnector
     * passes it to the daemon when asking for a connector, and every refused-permission message
     * quotes it.
     */
    private String myusername="";
    /**
     * Built from the profile's permission data and left null when no profile is given.
     * hasPermission then refuses every request, including reads.
     */
    private DBPermission dbp=null;//contains the db permissions of the user
    /**
     * Shared daemon behind all sessions: it hands out connectors, keeps the pessimistic lock
     * table, the configuration (deadlock retries, sleep time, audit settings) and the dataset
     * mappings that several methods look up.
     */
    private DatabaseDaemon daemon=null;
    /**
     * Declared transient, so it is not written when the session is serialized, and a deserialized
     * copy holds null here.
     */
    private transient Hashtable connectors=new Hashtable(5);
    /**
     * Trace log for every step and error. It is transient like the other logger, so it is null in
     * a deserialized copy.
     */
    private transient Logging logging=null;
    /**
     * Second log that records which user added, updated or deleted which object of which dataset.
     * Add and update leave audit and message records out of it.
     */
    private transient Logging updatelogging=null;
    /**
     * Creation time of the session in milliseconds, taken once in the constructor.
     */
    private long timestamp=0;
    /**
     * Random id drawn from the daemon. It marks this session as the owner of the pessimistic locks
     * it sets and goes with every connector request. A lock whose sessionid differs from this
     * value blocks deletes here, and a lock held with this value is released after the delete.
     */
    private long sessionid=0;
    /**
     * Cache of external sessions keyed by RootInterface, filled by getExternalDbSession. Lookups
     * rely on the root's equals and hashCode. Roots for which the daemon has no external session
     * are never stored, so each call on them asks the daemon again.
     */
    private Hashtable extsessionpool=new Hashtable(10);
    /** Constructor.
      */
    public DatabaseSession(UserCredentials p_uc,DatabaseDaemon daemon,UserProfile u,Logging logging,Logging updatelog) throws java.rmi.RemoteException {
        // Exports the object through UnicastRemoteObject so that remote clients can call it. This
        // export is why the constructor declares RemoteException.
        super();
        this.daemon=daemon;
        this.userprofile=u;
        this.uc=p_uc;
        dbp=null;
        this.logging=logging;
        this.updatelogging=updatelog;
        // The session id is fixed here, before any lock or connector call can run, since both use
        // it as the owner key.
        timestamp=System.currentTimeMillis();
        sessionid=daemon.getRandom();
        // Without a profile, myusername stays empty and dbp stays null, which the check below
        // reports.
        if (userprofile != null) {
            myusername=userprofile.getUserName();
            dbp=new DBPermission(userprofile.getProfile());
        }
        // Only logged, not thrown: the session is still created, but hasPermission will refuse all
        // that it is asked.
        if (dbp == null) {
            logging.Log(2,0,"JCDBDM",103,268,300,"databasesession - constructor","error no dbpermissions defined for user:"+myusername,null);
        }

    } //eof constructor
    /**
     * Returns the profile given at construction, which may be null.
     */
    public UserProfile getUserProfile() {return this.userprofile;}
    
    /** getLogging.
      */
     public Logging getLogging(){return this.logging;}
      /** UPDATEgetLogging.
      */
     public Logging getUpdateLogging(){return this.updatelogging;}
    /** Method to ask the DBDaemon for a connector to
      * the physical database.
      *
      * @param rp :the root / database / collection to open/use
      * @return OSConnector object or null on error
      */
    public synchronized OSConnector getConnector(RootInterface rp) {
        // Synchronized, so two remote calls on this session do not ask the daemon for a connector
        // at once. The daemon picks the connector by user name, root and sessionid. Null comes
        // back only after a RemoteException or an ExceptionDBSessionPoolSize. If the daemon itself
        // returns null, the getSessionName call further down throws NullPointerException, and the
        // outer handler logs and rethrows it.
        OSConnector returnvalue=null;
        try {
            String dbfullpath=rp.getValueDbFullPath();
            logging.Log(7,1,"JCDBDM",0,0,301,"getting connector","...want connector:"+dbfullpath,null);
            try {
                returnvalue=(OSConnector) daemon.getPhysicalDBConnector(myusername,rp,sessionid);
                if (returnvalue != null) {
                    logging.Log(7,0,"JCDBDM",0,0,301,"getting connector","got connector ...ok",null);
                }else logging.Log(2,0,"JCDBDM",103,121,301,"getting connector","error getting OSConnector",null);
            }catch(java.rmi.RemoteException e) {
                logging.Log(2,0,"JCDBDM",103,121,301,"getting connector","error getting OSConnector:remoteexception:"+e.getMessage(),e);
                return null;
            }catch(ExceptionDBSessionPoolSize f) {
                logging.Log(2,0,"JCDBDM",103,121,301,"getting connector","error getting OSConnector:ExceptionDBSessionPoolSize:"+f.getMessage(),f);
                return null;
            }
            logging.Log(7,2,"JCDBDM",0,0,301,"getting connector","Using DBSession:name="+returnvalue.getSessionName(),null);
            return returnvalue;
        }catch(NullPointerException ee) {
            logging.Log(2,0,"JCDBDM",103,121,301,"getting connector","error getting OSConnector:nullpointer:"+ee.getMessage(),ee);
            throw ee;
        }
    } //eof method getConnector
    /**
      * Method to issue a query
      * <p>
      * The user passes a RootInterface
      * that identifies a collection, a query to pick objects and
      * a flag to indicate if the fetched objects should be locked.
      * <p>
      * The method results in a ResultSet being returned that contains
      * zero or more objects.
      *
      * @param rp :defines the collection to query
      * @param query :query to pick the objects
      * @param setpessimisticlock : sets pessimistic lock of objects if completes successfully
      * @param getpessimisticlock : get pessimistic lock information -if true - of objects if completes successfully
      *
      * @return resultset with objects / empty resultset / null on error
      */
    public ResultSet query(RootInterface rp,DBQuery query,boolean setpessimisticlock, boolean getpessimisticlock,int clonelevel) throws java.rmi.RemoteException,ExceptionPLockTimeout,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionLogon {
        // When the daemon names an external session for this root, the whole call goes there and
        // its result comes back untouched. None of the local permission checks, locks or filtering
        // below then run. An ExceptionDBManager from the lookup reaches the client wrapped in
        // RemoteException, because this method does not declare it.
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            return extdbsess.query(rp,query,setpessimisticlock,getpessimisticlock,clonelevel);
        }
        ResultSet result=new ResultSet();
        OSConnector myconnector = null;
        try {
            logging.Log(7,1,"JCDBDM",0,0,302,"querying collection","Client is requesting data... thread:"+Thread.currentThread().getName()+"("+Thread.activeCount()+")",null);
            //default
            Hashtable dbreferences=null;
            // Only clone level 2 gets a reference table. The same Hashtable is attached to the
            // result and handed to the collection query, so whatever the query records in it
            // travels back with the result.
            if (clonelevel == 2){
                dbreferences=new Hashtable();
                result.setDBReferences(dbreferences);
            }
            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            // Permission code 1 is the READ check, as the message shows. The check runs after the
            // root's values are read but before any connector is requested.
            if (!this.hasPermission(rp,1)) {
                String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,302,"querying collection",msg,null);
                throw new ExceptionLogon(msg);
            }
            Vector v =null;
            DBObject dbobj =null;
            ExceptionPLockExists exc1=null;
            ExceptionPLockTimeout exc2=null;
            // Lock keys are String hash codes, so two paths or class names with equal hash codes
            // share lock entries. For example, "Aa" and "BB" both hash to 2112.
            int dbfullpathid=dbfullpath.hashCode();
            int classid=parentclassname.hashCode();
            logging.Log(7,0,"JCDBDM",0,0,302,"querying collection","request:"+dbfullpath+"->"+parentclassname+":"+query,null);
            myconnector=getConnector(rp);
            int test=0;
            int x = daemon.getDBSessionPoolEntries().length;
            int y = daemon.getActiveSessionCount();
            logging.Log(7,0,"JCDBDM",0,0,302,"querying collection","# active sessions:"+y,null);
            // The connector keeps its database open between calls, so it is opened only when it is
            // not open yet. The reading methods of this class begin transactions with 6, and the
            // methods that change data with 7.
            if (!myconnector.isDbOpen()) test=myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            test=myconnector.beginTransaction(6);
            OSCollection oscoll=myconnector.getCollection(rp);
            // A missing collection gives a null result, not an empty one, and the transaction is
            // committed before the method returns.
            if (oscoll == null) {
                result= null;
                logging.Log(2,0,"JCDBDM",103,102,302,"querying collection","request: get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
            }else {
                try {
                    ResultSet xset=null;
                    int k;
                    // Deadlock retry. Each DeadlockException restarts the query. From the second
                    // attempt on, a new transaction is begun, the collection is fetched again and
                    // the configured sleep is taken. With a retry count of 3, attempts run with k
                    // = 0, 1 and 2; if all three deadlock, k ends at 3. A retry count of 0 skips
                    // the loop, leaves k at 0 and goes straight to the failure below.
                    for (k=0;k<daemon.getCfgDBDaemon().get__deadlockretries();k++) {
                        if (k > 0) {
                            //recovery procedure
                            myconnector.beginTransaction(6);
                            oscoll=myconnector.getCollection(rp);
                            if (daemon.getCfgDBDaemon().get__deadlocksleeptime() >0){
                                    try {Thread.sleep(daemon.getCfgDBDaemon().get__deadlocksleeptime()); } catch (Exception e){}
                            }
                        }
                        try{
                            // The reference table is passed only at clone level 2; at other levels
                            // null is passed and the query clones without it.
                            xset=oscoll.query(query,logging,true,clonelevel,dbreferences);
                        }catch(com.odi.DeadlockException ee){
                            logging.Log(7,0,"JCDBDM",0,0,302,"querying collection","query-DEADLOCK RETRY #"+k,null);
                            xset=null;
                            continue; //do next loop
                        }
                        break; //ok exit loop
                    }//eof loop 
                    // k equals the retry count only when every attempt hit a deadlock, because a
                    // successful attempt leaves through break with a smaller k.
                    if (k == daemon.getCfgDBDaemon().get__deadlockretries()) {
                        myconnector.commitTransaction(false,0);
                        throw new ExceptionBadDBObjectVariableValue("ERROR:DatabaseSession.query():DeadLock recovery failed");
                    }else if (xset == null || xset.getObjects() == null) {
                        myconnector.commitTransaction(false,0);
                        return result;
                    }else v=xset.getObjects();
                }catch (ExceptionBadDBObjectVariableValue e){
                    myconnector.commitTransaction(false,0);
                    throw new ExceptionBadDBObjectVariableValue(e.getMessage());
                }
                int vsize=v.size();
                // The commit comes before any lock work. The lock table lives in the daemon, so
                // the database transaction does not have to stay open for it.
                myconnector.commitTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,302,"querying collection","req:commit",null);
                //now check if a pessimistic lock had to be set
                long ts=System.currentTimeMillis();
                // Marker 1 on an object means some session, this one included, holds a lock on it.
                // This pass only reads the daemon table and changes no lock.
                if (getpessimisticlock){
                    int objectid=0;
                    for (int i=0;i<vsize;i++){
                        dbobj=(DBObject) v.elementAt(i);
                        objectid=dbobj.getObjectId();
                        if (daemon.isPLocked(dbfullpathid,classid,objectid)) {
                            dbobj.setPessimisticLockTimestamp(1L);
                        }
                    }//eof for
                }//eof if get pessimistic
                // Markers set here: 2 when this call took the lock, 3 when another lock already
                // existed, 4 when the attempt timed out. When both flags are set, these replace
                // the 1 written above. Failures are remembered rather than thrown, so that every
                // object is still tried and marked.
                if (setpessimisticlock){
                    int objectid=0;
                    for (int i=0;i<vsize;i++){
                        dbobj=(DBObject) v.elementAt(i);
                        objectid=dbobj.getObjectId();
                        try {
                            if (daemon.setPLock(dbfullpathid,classid,objectid,dbfullpath,parentclassname,ts,sessionid)) {
                                dbobj.setPessimisticLockTimestamp(2L);
                            }else {
                                dbobj.setPessimisticLockTimestamp(3L);
                                logging.Log(4,0,"JCDBDM",103,253,302,"querying collection","WARNING: pessimistic lock exception",null);
                                exc1 = new ExceptionPLockExists(253,"WARNING:PLock already exists");
                            }
                        }catch(ExceptionPLockTimeout e) {
                                logging.Log(4,0,"JCDBDM",103,254,302,"querying collection","WARNING: pessimistic lock exception timed out",null);
                                dbobj.setPessimisticLockTimestamp(4L);
                                exc2= new ExceptionPLockTimeout(254,"WARNING:PLock timed out");
                        }
                    }//eof for
                }//eof if set pessimistic locks
                //et filter it
                filterResultSet(v);
                result.setObjects(v);
                logging.Log(7,2,"JCDBDM",0,0,302,"querying collection","request: Returning #"+result.objectCount()+" "+parentclassname+" Objects; leaving database open ...",null);

                 //now throw exception retrived during request
                if (exc1 != null) throw exc1;
                if (exc2 != null) throw exc2;

            }
            return result;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,302,"querying collection","query ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
    }//eof method  query(RootInterface rp,DBQuery query)
    /**
      * Method to issue a query on a ResultSet
      * <p>
      * The parameter dbobjinfo is a vector of DBObjectInfo objects.
      * The operation will find all the objects for which DBObjectInfo objects
      * were passed in . The objects are picked by their DBReference
      *
      * @param rp :defines the collection to query
      * @param dbobjinfo :a vector of DBObjectInfo objects
      * @param setpessimisticlock : sets pessimistic lock of objects if completes successfully
      * @param getpessimisticlock : get pessimistic lock information -if true - of objects if completes successfully
      *
      * @return resultset with objects / empty resultset / null on error
      */
    public ResultSet query(RootInterface rp,Vector dbobjinfo,boolean setpessimisticlock, boolean getpessimisticlock,int clonelevel) throws java.rmi.RemoteException,ExceptionPLockExists,ExceptionPLockTimeout,ExceptionDBRefNotFound,ExceptionBadDBObjectVariableValue,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            // Same forwarding rule as the query by DBQuery: an external session gets the call
            // unchanged and none of the local work runs.
            return extdbsess.query(rp,dbobjinfo,setpessimisticlock,getpessimisticlock,clonelevel);
        }
        ResultSet result=new ResultSet();
        OSConnector myconnector = null;
        boolean vector_has_dbobjinfo=true;
        try {
            logging.Log(7,1,"JCDBDM",0,0,303,"queryying collection by dbref","Client is requesting data... thread:"+Thread.currentThread().getName()+"("+Thread.activeCount()+")",null);
            // A null or empty list is reported as RemoteException, before any permission check or
            // database work.
            if (dbobjinfo == null || dbobjinfo.size() == 0) {
                String msg="ERROR: no objects to query";
                logging.Log(3,0,"JCDBDM",103,9,303,"queryying collection by dbref",msg,null);
                throw new java.rmi.RemoteException("ERROR: Server Exception:"+msg);
            }
            // Only the first element decides the list type. DBObjectInfo entries are fetched by
            // their DBReference; any other type of first element sends the whole list to the name
            // branch in the loop.
            Object zobj=dbobjinfo.elementAt(0);
            if (!(zobj instanceof DBObjectInfo)){
                //maybe vector with strings => object names
                vector_has_dbobjinfo=false;

            }
            //default
            Hashtable dbreferences=null;
            // As in the other query, only clone level 2 gets a reference table, shared by the
            // result and every clone made below.
            if (clonelevel == 2){
                dbreferences=new Hashtable();
                result.setDBReferences(dbreferences);
            }

            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            if (!this.hasPermission(rp,1)) {
                String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,303,"queryying collection by dbref",msg,null);
                throw new ExceptionLogon(msg);
            }
            Vector returnvector=new Vector();
            DBObject dbobj =null;
            Object obj=null;
            ExceptionPLockExists exc1=null;
            ExceptionPLockTimeout exc2=null;
            ExceptionDBRefNotFound exc3=null;
            int dbfullpathid=dbfullpath.hashCode();
            int classid=parentclassname.hashCode();
            DBReference dbref=null;
            DBReference xref=null;
            long ts=System.currentTimeMillis();
            logging.Log(7,0,"JCDBDM",0,0,303,"queryying collection by dbref","request:"+dbfullpath+"->"+parentclassname,null);
            if (dbobjinfo == null || dbobjinfo.size() < 1) return null;
            myconnector=getConnector(rp);
            int test=0;
            if (!myconnector.isDbOpen()) {
                test=myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            }
            test=myconnector.beginTransaction(6);
            // A missing collection again gives a null result after the commit; no element of the
            // list is looked at.
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll == null) {
                result= null;
                logging.Log(3,0,"JCDBDM",103,9,303,"queryying collection by dbref","request: get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
            }else {
                //apparently we found the collection so lets proceed
                int objectid=0;
                // Null elements and infos without a DBReference are skipped silently. A reference
                // whose object cannot be found records ExceptionDBRefNotFound, and the loop goes
                // on with the next element.
                for (int i=0;i<dbobjinfo.size();i++) {
                    if (dbobjinfo.elementAt(i) != null ){
                        if (vector_has_dbobjinfo == false){
                            //put check on DBobject.getName()
                            System.out.println("TODO: implement dbsession query by objnames in oscollection");
                        } else {
                            dbref=((DBObjectInfo) dbobjinfo.elementAt(i)).getDBReference();
                            if (dbref != null){
                                obj=myconnector.getObjectByExternalReference(dbref,null,null);
                                if (obj == null) {
                                        String msg="ERROR:Could not get DBObject by external reference !!";
                                        logging.Log(3,0,"JCDBDM",103,258,303,"queryying collection by dbref",msg,null);
                                        exc3= new ExceptionDBRefNotFound(msg);
                                }else {
                                    dbobj =(DBObject)obj;
                                    //pick dbreference from database object
                                    xref=myconnector.getDbReferenceForObject(dbobj,null,null);

                                    //clone it if neccessary
                                    dbobj=dbobj.cloneIt(clonelevel,myconnector,dbreferences);
                                    //attach the dbreference to the clone
                                    dbobj.setDBReference(xref);

                                    // The id read from the clone becomes the third lock key,
                                    // together with the path and class hash codes computed before
                                    // the loop.
                                    objectid=dbobj.getObjectId();

                                    // Same marker values as the other query: 1 locked by some
                                    // session, 2 taken by this call, 3 already locked by another,
                                    // 4 timed out.
                                    if (getpessimisticlock) {
                                        if (daemon.isPLocked(dbfullpathid,classid,objectid)) {
                                            dbobj.setPessimisticLockTimestamp(1L);
                                        }
                                    }
                                    if (setpessimisticlock){
                                        try {
                                            if (daemon.setPLock(dbfullpathid,classid,objectid,dbfullpath,parentclassname,ts,sessionid)) {
                                                dbobj.setPessimisticLockTimestamp(2L);
                                            }else {
                                                dbobj.setPessimisticLockTimestamp(3L);
                                                logging.Log(4,0,"JCDBDM",103,253,303,"queryying collection by dbref","WARNING: query by dbref pessimistic lock exception",null);
                                                exc1 = new ExceptionPLockExists(253,"WARNING:PLock already exists");
                                            }
                                        }catch(ExceptionPLockTimeout e) {
                                                logging.Log(4,0,"JCDBDM",103,254,303,"queryying collection by dbref","WARNING: pessimistic lock exception timed out",null);
                                                dbobj.setPessimisticLockTimestamp(4L);
                                                exc2= new ExceptionPLockTimeout(254,"WARNING:PLock timed out");
                                        }
                                    }//eof if set pessimistic locks
                                    returnvector.addElement(dbobj);
                                }//eof if obj was found for stored dbreference
                            } //eof if dbref != null
                        }//eof vector contains dbobjectinfo ... 
                    } //eof if - object null
                }//eof for loop over array
                //et filter it
                filterResultSet(returnvector);
                result.setObjects(returnvector);
                myconnector.commitTransaction(false,0);
                logging.Log(7,2,"JCDBDM",0,0,303,"queryying collection by dbref","request: Returning #"+result.objectCount()+" "+parentclassname+" Objects; leaving database open ...",null);
                 //now throw exception retrived during request
                if (exc1 != null) throw exc1;
                if (exc2 != null) throw exc2;
                if (exc3 != null) throw exc3;

            }
            return result;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,303,"queryying collection by dbref","ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
    }//eof method  query(RootInterface rp,Vector dbobjinfo,boolean setpessimisticlocks, boolean returnpessimsticlocks)
    /**
      *
      *get latest timestamp for dbobject
      *
      */
    public long getDBObjectTimestamp(RootInterface rp,DBQuery query) throws java.rmi.RemoteException,ExceptionBadDBObjectVariableValue,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            // Forwarded when an external session exists for the root; the local path below only
            // reads one object's timestamp.
            return extdbsess.getDBObjectTimestamp(rp,query);
        }
        // Zero is the answer for every miss: no collection, no result, or not exactly one match. A
        // stored timestamp of 0 therefore looks the same as a miss.
        long returnvalue=0;
        OSConnector myconnector = null;
        try {
            //default
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            if (!this.hasPermission(rp,1)) {
                String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,304,"get object timestamp",msg,null);
                throw new ExceptionLogon(msg);
            }
            Vector v =null;
            DBObject dbobj =null;
            myconnector=getConnector(rp);
            int test=0;
            if (!myconnector.isDbOpen()) {
                test=myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            }
            test=myconnector.beginTransaction(6);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll == null) {
                logging.Log(3,0,"JCDBDM",103,9,304,"get object timestamp","gettimestamp: get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                return 0;
            }else{
                try {
                    ResultSet xset=null;
                    // Queried at clone level 0 and without a reference table, since only the
                    // timestamp is read.
                    xset=oscoll.query(query,logging,false,0,null);
                    if (xset == null || xset.getObjects() == null) {
                        myconnector.commitTransaction(false,0);
                        return 0;
                    }else v=xset.getObjects();
                }catch (ExceptionBadDBObjectVariableValue e){
                    myconnector.commitTransaction(false,0);
                    throw new ExceptionBadDBObjectVariableValue(e.getMessage());
                }
                int vsize=v.size();
                // The query must match exactly one object. Two matches are treated like none:
                // logged, committed, 0 returned.
                if (vsize == 1 && v.elementAt(0) != null) {
                    dbobj=(DBObject) v.elementAt(0);
                }else {
                    logging.Log(3,0,"JCDBDM",103,9,304,"get object timestamp","gettimestamp: NULL returned or incorrect # of objects returned:"+vsize,null);
                    myconnector.commitTransaction(false,0);
                    return 0;
                }
                returnvalue=dbobj.getTimeStamp();
                myconnector.commitTransaction(false,0);
            }
            return returnvalue;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,304,"get object timestamp","get object timestamp ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
    }//eof method  getDBObjectTimestamp(RootInterface rp,DBQuery query)

    /**
     * get objectinfo for objects
     */

    public Vector getDBObjectInfo(RootInterface rp,DBQuery query) throws java.rmi.RemoteException,ExceptionBadDBObjectVariableValue,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            return extdbsess.getDBObjectInfo(rp,query);
        }
        // An empty vector comes back when the query yields nothing. Null comes back when the
        // collection or the query is missing, or the first object is null.
        Vector returnvalue=new Vector();
        try {
            logging.Log(7,1,"JCDBDM",0,0,305,"get object info","Client is requesting objectinfo... thread:"+Thread.currentThread().getName()+"("+Thread.activeCount()+")",null);
            DBObjectInfo objinfo=null;
            Vector v =null;
            DBObject dbobj =null;
             //default
            String parentclassname=rp.getValueFullClassName();
            String datasetname=rp.getValueGroupName();
            String datasetnamez =rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            if (!this.hasPermission(rp,1)) {
                String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,305,"get object info",msg,null);
                throw new ExceptionLogon(msg);
            }
            OSConnector myconnector=getConnector(rp);
            int test=0;
            if (!myconnector.isDbOpen()) {
                test=myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            }
            test=myconnector.beginTransaction(6);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll == null || query == null) {
                logging.Log(3,0,"JCDBDM",103,9,305,"get object info","query passed is null or could not get oscollection,query:"+query,null);
                myconnector.commitTransaction(false,0);
                return null;
            }else {
                try {
                    ResultSet xset=null;
                    xset=oscoll.query(query,logging,false,0,null);
                    if (xset == null || xset.getObjects() == null) {
                        myconnector.commitTransaction(false,0);
                        return returnvalue;
                    }else v=xset.getObjects();
                }catch (ExceptionBadDBObjectVariableValue e){
                    myconnector.commitTransaction(false,0);
                    throw new ExceptionBadDBObjectVariableValue(e.getMessage());
                }
                int vsize=v.size();
                // Only the first element is checked for null; later null elements are skipped
                // inside the loop.
                if (vsize >= 1 && v.elementAt(0) != null) {
                    //ok
                }else {
                    logging.Log(3,0,"JCDBDM",103,9,305,"get object info","NULL returned or incorrect # of objects returned:"+vsize,null);
                    myconnector.commitTransaction(false,0);
                    return null;
                }
                for (int i=0;i<vsize;i++){
                    dbobj=(DBObject) v.elementAt(i);
                    if (dbobj != null) {
                        objinfo=new DBObjectInfo();
                        // The root is cast to DbLocatorItem, so a root of another class ends in
                        // ClassCastException here.
                        objinfo.setDBLoc((DbLocatorItem) rp);
                        objinfo.setName(dbobj.getName());
                        objinfo.setObjectId(dbobj.getObjectId());
                        objinfo.setTimeStamp(dbobj.getTimeStamp());
                        // Each info carries name, id, timestamp and reference. query with a Vector
                        // of these infos can later use the reference to fetch the same objects
                        // again.
                        objinfo.setDBReference(dbobj.getDBReference());
                        returnvalue.addElement(objinfo);
                    }
                }//eof for
                myconnector.commitTransaction(false,0);
                logging.Log(7,2,"JCDBDM",0,0,305,"get object info","... "+returnvalue.size()+" objectinfo objects returned",null);
                return returnvalue;
            }
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,305,"get object info","ERROR getting objinfo: NullPointerException:"+ee.getMessage(),ee);
            throw ee;
        }
    }//eof method getDBObjectInfo
    //get back list of timestamps form dbreferences supplied as parameters
    // dbreferences should belong to same collection parent
    public Hashtable getDBObjectTimestamps(RootInterface rp,Vector v_dbrefs,String source,boolean getnewobjects,int clonelevel) throws java.rmi.RemoteException,ExceptionBadDBObjectVariableValue,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            // Forwarded when an external session exists. Otherwise the references passed in should
            // belong to one collection, the one rp names.
            return extdbsess.getDBObjectTimestamps(rp,v_dbrefs,source,getnewobjects,clonelevel);
        }
        // The permission check sits outside the try, so ExceptionLogon reaches the caller as it
        // is. Every later exception is wrapped in RemoteException.
        if (!this.hasPermission(rp,1)) {
            String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
            logging.Log(3,0,"JCDBDM",103,14,306,"get objects timestamp",msg,null);
            throw new ExceptionLogon(msg);
        }
        Hashtable returnvalue=null;
        try {
            logging.Log(7,1,"JCDBDM",0,0,306,"get objects timestamp","Client is requesting timestamps:"+source,null);
            DBReference xref=null;
            long dbstamp=0;
            Object obj=null;
            String datasetname=rp.getValueGroupName();
            String datasetnamez =rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            OSConnector myconnector=getConnector(rp);
            int test=0;
            if (!myconnector.isDbOpen()) {
                test=myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            }
            test=myconnector.beginTransaction(6);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll == null) {
                logging.Log(3,0,"JCDBDM",103,9,306,"get objects timestamp","get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                return null;
            }else {
                // The empty-list check comes after the transaction has begun, so it commits before
                // returning null.
                if (v_dbrefs== null || v_dbrefs.size() == 0) {
                    logging.Log(3,0,"JCDBDM",103,9,306,"get objects timestamp","ERROR getdbobjecttimestamps: null or empty vector was passed",null);
                    myconnector.commitTransaction(false,0);
                    return null;
                }
                // Keys are each reference's getStringKey(). References whose object is gone are
                // logged and left out, so the table can have fewer entries than the input.
                returnvalue=new Hashtable(v_dbrefs.size());
                DBObject dbobj =null;
                DBObject dbobjclone =null;
                int newcount=0;
                Hashtable dbreferences=null;
                if (clonelevel == 2){
                    dbreferences=new Hashtable();
                }

                for (int i=0;i<v_dbrefs.size();i++) {
                    xref=(DBReference)v_dbrefs.elementAt(i);
                    obj=myconnector.getObjectByExternalReference(xref,null,null);
                    dbstamp=0;
                    if (obj == null) {
                        logging.Log(3,0,"JCDBDM",103,258,306,"get objects timestamp","Could not get object by DBReference !!",null);
                    }else {
                        dbobj=(DBObject)obj;
                        dbstamp=dbobj.getTimeStamp();
                        // With getnewobjects false, every found object maps to its stored
                        // timestamp as a Long.
                        if (getnewobjects == false) returnvalue.put(xref.getStringKey(),new Long(dbstamp));
                        else {
                            // With getnewobjects true, an unchanged object still maps to a Long,
                            // while a changed one maps to a clone carrying a cloned reference with
                            // the new timestamp, so callers must test the value's type. For
                            // example, a reference holding 100 against a stored 100 gives Long
                            // 100; against a stored 150 it gives a DBObject clone whose reference
                            // holds 150.
                            if (dbstamp == xref.getObjectTimeStamp()) returnvalue.put(xref.getStringKey(),new Long(dbstamp));
                            else {
                                //get new object
                                newcount++;
                                dbobjclone=dbobj.cloneIt(clonelevel,myconnector,dbreferences);
                                xref=xref.cloneIt();
                                xref.setObjectTimeStamp(dbstamp);
                                dbobjclone.setDBReference(xref);
                                returnvalue.put(xref.getStringKey(),dbobjclone);
                            }
                        }
                    }
                }//eof for
                myconnector.commitTransaction(false,0);
                logging.Log(7,2,"JCDBDM",0,0,306,"get objects timestamp","... "+returnvalue.size()+" timestamps/objects returned,new:"+newcount,null);
                return returnvalue;
            }
        }catch(Exception ee) {
            String sss="ERROR: Exception:"+ee.getClass().getName()+":"+ee.getMessage();
            logging.Log(3,0,"JCDBDM",103,7,306,"get objects timestamp",sss,ee);
            throw new java.rmi.RemoteException("ERROR: Exception:"+sss);
        }
    }//eof method  getDBObjectTimestamps(RootInterface rp,Vector v_dbrefs,boolean getnewobjects)
    /**
      * Method to delete objects from the current collection of RootInterface
      *
      * @param rp :defines the collection to delete objects from
      * @param query :query to pick objects to delete
      * @param checkpessimisticlock : checks if the object temporarly locked by another session
      * @return hashtable of selected objects organized by *name* of class and as value DBReference
      */
    public synchronized Hashtable delete(RootInterface rp,DBQuery query,boolean checkpessimisticlock,int cascadelevel,String source,boolean rollbackonexception) throws java.rmi.RemoteException, ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        // Synchronized with the other writing methods of this session. ExceptionDBManager from the
        // external lookup passes straight to the caller here, because this method declares it.
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.delete(rp,query,checkpessimisticlock,cascadelevel,source,rollbackonexception);
        }
        Hashtable returntable=new Hashtable(5);
        OSConnector myconnector = null;
        try {
            Hashtable temptable=null;
            Object obj=null;
            DBReference xref=null;
            int returnvalue=0;
            long ts=System.currentTimeMillis();
            int test=0;
            int i=0;
            int vsize=0;
            int objectid=0;
            Vector v =null;
            DBObject dbobj =null;
            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            boolean wasexception=false;
            PLock plock=null;
            String exc1_message="";
            String exc2_message="";
            String exc3_message="";
            boolean continueremove=false;
            int dbfullpathid=dbfullpath.hashCode();
            int classid=parentclassname.hashCode();
            boolean tempb=false;
            logging.Log(7,1,"JCDBDM",0,0,307,"delete objects from collection","Client wants to delete objects of type "+parentclassname+" in database "+dbfullpath+" ...",null);
            // Permission code 3 is the DELETE check, done before any connector is requested.
            if (!this.hasPermission(rp,3)) {
                String msg="ERROR: user "+getUserName()+" has no DELETE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,307,"delete objects from collection",msg,null);
                throw new ExceptionLogon(msg);
            }
            myconnector=getConnector(rp);
            if (!myconnector.isDbOpen()) test=myconnector.openDatabase(dbfullpath,7,true);
            // The methods that change data begin their transaction with 7; the log line below
            // calls it an update transaction.
            test=myconnector.beginTransaction(7);
            logging.Log(7,0,"JCDBDM",0,0,307,"delete objects from collection","Update transaction open",null);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll== null) {
                logging.Log(3,0,"JCDBDM",103,9,307,"delete objects from collection","delete: get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                return null;
            }
            //
            //apparently we found the collection so lets proceed
            //
            try {
                logging.Log(7,0,"JCDBDM",0,0,307,"delete objects from collection","delete: Getting objects from db...",null);
                // Objects are picked by the query and then passed through filterResultSet. So a
                // profile limited to certain senders or receivers can only delete the audit
                // records it may see.
                ResultSet xset=oscoll.query(query,logging,false,0,null);
                if (xset == null || xset.getObjects() == null) {
                    logging.Log(3,0,"JCDBDM",103,9,307,"delete objects from collection","delete: query result:NULL",null);
                    myconnector.commitTransaction(false,0);
                    return null;
                }else {
                    v=xset.getObjects();
                    filterResultSet(v);
                    vsize=v.size();
                    logging.Log(7,0,"JCDBDM",0,0,307,"delete objects from collection","delete: got #"+vsize+" objects",null);
                }
            }catch (ExceptionBadDBObjectVariableValue e){
                myconnector.commitTransaction(false,0);
                logging.Log(3,0,"JCDBDM",103,259,307,"delete objects from collection","ERROR: ExceptionBadDBObjectVariableValue while getting objects to delete",null);
                throw new ExceptionBadDBObjectVariableValue(e.getMessage());
            }
            // Each object is handled on its own: failures are noted and the loop goes on, so the
            // other objects can still be deleted. Whether the finished deletes are kept is decided
            // after the loop.
            for (i=0;i<vsize;i++){
                if (v.elementAt(i) != null) {
                    dbobj=(DBObject) v.elementAt(i);
                    objectid=dbobj.getObjectId();
                    plock=null;
                    if (checkpessimisticlock) {
                        objectid=dbobj.getObjectId();
                        plock= daemon.getPLock(dbfullpathid,classid,objectid);
                        // A lock held by this same session does not block the delete; it is
                        // released once the object is handled.
                        if (plock != null && plock.sessionid != sessionid) {
                            returnvalue=253;
                            logging.Log(3,0,"JCDBDM",103,253,307,"delete objects from collection","delete: pessimistic lock existed for object :"+i,null);
                            exc1_message="ERROR DBManager: cannot delete object since pessimistic lock exists !";
                            wasexception=true;
                            continue;
                        }
                    }
                    try {
                        // deleteObjectRelations handles related objects up to cascadelevel and
                        // tells whether the removal may go on. A false answer skips the removal
                        // without raising anything.
                        continueremove=dbobj.deleteObjectRelations(myconnector,source,cascadelevel);
                        if (continueremove) {
                            tempb=oscoll.removeObject(dbobj);
                            // A failed removal is only logged. It sets neither wasexception nor a
                            // message, so it causes no rollback and no exception.
                            if (tempb == false) {
                                returnvalue=259;
                                logging.Log(3,0,"JCDBDM",103,108,307,"delete objects from collection","ERROR:could not remove object from collection",null);
                                continue;
                            }

                            // The result groups by class name. Each inner table maps the object
                            // id, as Integer, to the DBReference read from the connector after the
                            // removal. For example, deleting two objects of one class with ids 4
                            // and 9 gives one entry that holds keys 4 and 9.
                            obj=returntable.get(dbobj.getClass().getName());
                            if (obj == null) {
                                temptable=new Hashtable(20);
                                returntable.put(dbobj.getClass().getName(),temptable);
                            }else temptable=(Hashtable)obj;
                            xref=myconnector.getDbReferenceForObject(dbobj,null,null);
                            temptable.put(new Integer(dbobj.getObjectId()),xref);
                        }
                    }catch (ExceptionDBObjectRelation e){
                        returnvalue=255;
                        logging.Log(3,0,"JCDBDM",103,255,307,"delete objects from collection","ERROR:delete: ExceptionDBObjectRelation for object :"+i+":"+e.getMessage(),null);
                        exc2_message="ERROR DBManager: ExceptionDBObjectRelation: cannot delete object:"+e.getMessage();
                        wasexception=true;
                        continue;
                    }catch (ExceptionDBManager f){
                        returnvalue=259;
                        logging.Log(3,0,"JCDBDM",103,259,307,"delete objects from collection","ERROR:delete: ExceptionDBManager for object :"+i+":"+f.getMessage(),null);
                        exc3_message="ERROR DBManager: ExceptionDBObjectRelation: cannot delete object:"+f.getMessage();
                        wasexception=true;
                        continue;
                    }
                    if (plock != null && plock.sessionid == sessionid) daemon.removePLock(dbfullpathid,classid,objectid,sessionid);


                    String thread=""+Thread.currentThread().toString();
                    updatelogging.Log(6,0,"JCDBDM",0,0,307,"delete objects from collection","User '"+userprofile.getUserName()+"' deleted "+collectionname+" "+dbobj.getName()+" of dataset '"+datasetname+"'; thread= "+thread,null);
                }
            }//eof for
            // Rollback happens only when a lock or relation failure occurred and the caller asked
            // for it. Otherwise the deletes that worked are committed, even when an exception
            // follows.
            if (wasexception && rollbackonexception == true) {
                myconnector.rollbackTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,307,"delete objects from collection","delete:Aborting transaction",null);
            }else {
                myconnector.commitTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,307,"delete objects from collection","delete:Committing transaction",null);
            }
            // Exceptions are raised after the transaction ends, in this order: existing lock,
            // relation failure, manager failure. Only the latest message of each kind survives,
            // and the return table is lost to the caller.
            if (exc1_message.equals("") == false) {
                logging.Log(3,0,"JCDBDM",103,253,307,"delete objects from collection","delete:throwing plock exception and quitting",null);
                throw new ExceptionPLockExists(253,exc1_message);
            }
            if (exc2_message.equals("") == false) {
                logging.Log(3,0,"JCDBDM",103,255,307,"delete objects from collection","delete:throwing ExceptionDBObjectRelation exception and quitting",null);
                throw new ExceptionDBObjectRelation(exc2_message);
            }
            if (exc3_message.equals("") == false) {
                logging.Log(3,0,"JCDBDM",103,259,307,"delete objects from collection","delete:throwing ExceptionDBManager exception and quitting",null);
                throw new ExceptionDBManager(exc3_message);
            }
            logging.Log(7,2,"JCDBDM",0,0,307,"delete objects from collection","...delete finished, leaving DB open",null);
            return returntable;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,307,"delete objects from collection","delete ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
    }//eof method synchronized  delete(RootInterface rp,DBQuery query)
    /**
      * Method to delete objects from the current collection of RootInterface
      * but without fetching the objects.
      *
      * @param rp :defines the collection to delete objects from
      * @param query :query to pick objects to delete
      * @param checkpessimisticlock : checks if the object temporarly locked by another session
      * @return vector with an Integer result code and a vector with the deleted object ids
      */
    public synchronized Vector deleteWithoutFetch(RootInterface rp,DBQuery query,boolean checkpessimisticlock,int cascadelevel,String source,boolean rollbackonexception) throws java.rmi.RemoteException, ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.deleteWithoutFetch(rp,query,checkpessimisticlock,cascadelevel,source,rollbackonexception);
        }
        // Result layout: element 0 is an Integer code, and element 1 is the Vector of deleted
        // object ids. The code is 0 for success, 5 for a missing collection, and 259 when the
        // collection's delete returns non-zero.
        Vector returnvalue=new Vector(2);
        OSConnector myconnector = null;
        Vector objids=new Vector(10);
        try {
            Object obj=null;
            int tempi=0;
            long ts=System.currentTimeMillis();
            int test=0;
            int vsize=0;
            int objectid=0;
            Vector v =null;
            DBObject dbobj =null;
            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            boolean wasexception=false;
            PLock plock=null;
            String exc1_message="";
            String exc2_message="";
            String exc3_message="";
            boolean continueremove=false;
            int dbfullpathid=dbfullpath.hashCode();
            int classid=parentclassname.hashCode();
            boolean tempb=false;
            logging.Log(7,1,"JCDBDM",0,0,308,"delete objects from collection without fetch","Client wants to delete without fetch objects of type "+parentclassname+" in database "+dbfullpath+" ...",null);
            if (!this.hasPermission(rp,3)) {
                String msg="ERROR: user "+getUserName()+" has no DELETE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,308,"delete objects from collection without fetch",msg,null);
                throw new ExceptionLogon(msg);
            }
            myconnector=getConnector(rp);
            if (!myconnector.isDbOpen()) test=myconnector.openDatabase(dbfullpath,7,true);
            test=myconnector.beginTransaction(7);
            logging.Log(3,0,"JCDBDM",103,9,308,"delete objects from collection without fetch","Update transaction open",null);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll== null) {
                logging.Log(3,0,"JCDBDM",103,9,308,"delete objects from collection without fetch","delete no fetch: get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                returnvalue.addElement((new Integer(5)));
                returnvalue.addElement(new Vector(1));
                return returnvalue;
            }
            //
            //apparently we found the collection so lets proceed
            //

            logging.Log(7,0,"JCDBDM",0,0,308,"delete objects from collection without fetch","delete: deleting without fetch objects from db...",null);
            // The collection deletes the matching objects itself and fills objids, which becomes
            // the second result element. Nothing is fetched, filtered or lock-checked on this
            // path.
            tempi=oscoll.delete(query,logging,objids);
            // A non-zero code is reported as 259, but the transaction is still committed below.
            if (tempi != 0) {
                logging.Log(3,0,"JCDBDM",103,122,308,"delete objects from collection without fetch","ERROR returned from OSCollection delete: "+tempi,null);
                returnvalue.addElement(new Integer(259));
            }else {
                returnvalue.addElement(new Integer(0));
            }
            String thread=""+Thread.currentThread().toString();
            // The update log records the query text in place of object names, since no objects
            // were loaded.
            updatelogging.Log(6,0,"JCDBDM",0,0,308,"delete objects from collection without fetch","User '"+userprofile.getUserName()+"' deleted "+collectionname+" "+query+" of dataset '"+datasetname+"'; thread= "+thread,null);
            logging.Log(7,2,"JCDBDM",0,0,308,"delete objects from collection without fetch","...delete finished, leaving DB open",null);
            myconnector.commitTransaction(false,0);
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,308,"delete objects from collection without fetch","ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
        // Reached on every normal path except the missing collection, which returns its own
        // two-element vector earlier.
        returnvalue.addElement(objids);
        return returnvalue;
    }//eof method  deleteWithoutFetch(RootInterface rp,DBQuery query)
    /**
      * Method to delete objects by reference
      * in the current collection of RootInterface
      *
      * @param rp :defines the collection to delete objects from
      * @param infos :array of DBObjectInfo objects containing the objects to delete
      * @param checkpessimisticlock : checks if the object temporarly locked by another session
      * @return hashtable of selected objects organized by *name* of class and as value DBReference
      */
    public synchronized Hashtable deleteByRef(RootInterface rp,DBObjectInfo[] infos,boolean checkpessimisticlock,int cascadelevel,String source,boolean rollbackonexception) throws java.rmi.RemoteException, ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.deleteByRef(rp,infos,checkpessimisticlock,cascadelevel,source,rollbackonexception);
        }

        Hashtable returntable=new Hashtable(5);
        OSConnector myconnector = null;
        try {
            Hashtable temptable=null;
            Object obj=null;
            int returnvalue=0;
            long ts=System.currentTimeMillis();
            int test=0;
            int vsize=0;
            int objectid=0;
            DBObjectInfo dbobjinfo=null;
            Vector v =null;
            DBObject dbobj =null;
            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            boolean wasexception=false;
            PLock plock=null;
            String exc1_message="";
            String exc2_message="";
            String exc3_message="";
            boolean continueremove=false;
            int dbfullpathid=dbfullpath.hashCode();
            int classid=parentclassname.hashCode();
            DBReference dbref=null;
            DBObject oldobj=null;
            boolean tempb=false;
            logging.Log(7,1,"JCDBDM",0,0,321,"delete objects by reference","Client wants to delete objects of type "+parentclassname+" in database "+dbfullpath+" ...",null);
            if (!this.hasPermission(rp,3)) {
                String msg="ERROR: user "+getUserName()+" has no DELETE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,321,"delete objects by reference",msg,null);
                throw new ExceptionLogon(msg);
            }
            // An empty array returns null before any connector or transaction is requested.
            if (infos == null || infos.length < 1) {
                logging.Log(3,0,"JCDBDM",103,9,321,"delete objects by reference","delete: objectinfo parameters: NULL",null);
                return null;
            }
            int size=infos.length;

            myconnector=getConnector(rp);
            if (!myconnector.isDbOpen()) test=myconnector.openDatabase(dbfullpath,7,true);
            test=myconnector.beginTransaction(7);
            logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","Update transaction open",null);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll== null) {
                logging.Log(3,0,"JCDBDM",103,9,321,"delete objects by reference",": get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                return null;
            }
            logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","Deleting objects:"+size,null);
            for (int ii=0;ii<size;ii++) {
                dbobjinfo=infos[ii];
                // Entries without info or reference are skipped with a warning and do not count as
                // failures.
                if (dbobjinfo == null || dbobjinfo.getDBReference() == null) {
                    logging.Log(4,0,"JCDBDM",103,0,321,"delete objects by reference","objectinfo null or dbref null !, continueing !",null);
                }else {
                    dbref=dbobjinfo.getDBReference();
                    logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","Trying to delete object "+ii,null);
                    //see if object is in db
                    logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","delete: looking up reference in db for object:"+ii+" segment="+dbref.getSegment()+" , location="+dbref.getLocation()+",cluster="+dbref.getClusterId()+" ...",null);
                    obj= myconnector.getObjectByExternalReference(dbref,null,null);
                    // A missing object sets a message that is thrown at the end. It does not set
                    // wasexception, so on its own it never causes a rollback.
                    if (obj == null) {
                        returnvalue=9;
                        logging.Log(3,0,"JCDBDM",103,9,321,"delete objects by reference","ERROR: Could not get Database Object for External reference for object:"+ii,null);
                        exc3_message="ERROR: Could not get Database Object for External reference !!";
                    }else {
                        //found dbobject
                        dbobj=(DBObject)obj;
                        plock=null;
                        if (checkpessimisticlock) {
                            // The lock is looked up with the id from the caller's DBObjectInfo,
                            // not the id of the loaded object. The two must agree for the check to
                            // find the lock.
                            objectid=dbobjinfo.getObjectId();
                            plock= daemon.getPLock(dbfullpathid,classid,objectid);
                            if (plock != null && plock.sessionid != sessionid) {
                                returnvalue=253;
                                logging.Log(3,0,"JCDBDM",103,253,321,"delete objects by reference","delete: pessimistic lock existed for object :"+ii,null);
                                exc1_message="ERROR DBManager: cannot delete object pessimistic since pessimistic lock exists !";
                                wasexception=true;
                                continue;
                            }
                        }
                        try {
                            continueremove=dbobj.deleteObjectRelations(myconnector,source,cascadelevel);
                            if (continueremove) {
                                logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","Removing object:"+ii+" :"+dbobj.getName()+"...",null);
                                tempb=oscoll.removeObject(dbobj);
                                if (tempb == false) {
                                    returnvalue=259;
                                    logging.Log(3,0,"JCDBDM",103,259,321,"delete objects by reference","ERROR:could not remove object from collection, error removeobject",null);
                                    continue;
                                }else {
                                    //object is cloned without dbreferences, just to add to fill return table
                                    dbobj=dbobj.cloneIt(0,null,null);
                                    logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","... Remove OK",null);
                                    // Same result shape as delete: class name, then object id.
                                    // Here each value is the reference the caller passed in.
                                    obj=returntable.get(dbobj.getClass().getName());
                                    if (obj == null) {
                                        temptable=new Hashtable(20);
                                        returntable.put(dbobj.getClass().getName(),temptable);
                                    }else temptable=(Hashtable)obj;
                                    temptable.put(new Integer(dbobj.getObjectId()),dbref);
                                }
                            }//eof if continuing removal processing
                        }catch (ExceptionDBObjectRelation e){
                            returnvalue=255;
                            logging.Log(3,0,"JCDBDM",103,255,321,"delete objects by reference","ERROR:delete: ExceptionDBObjectRelation for object :"+ii+":"+e.getMessage(),null);
                            exc2_message="ERROR DBManager: ExceptionDBObjectRelation: cannot delete object:"+e.getMessage();
                            wasexception=true;
                            continue;
                        }catch (ExceptionDBManager f){
                            returnvalue=259;
                            logging.Log(3,0,"JCDBDM",103,259,321,"delete objects by reference","ERROR:delete: ExceptionDBManager for object :"+ii+":"+f.getMessage(),null);
                            exc3_message="ERROR DBManager: ExceptionDBObjectRelation: cannot delete object:"+f.getMessage();
                            wasexception=true;
                            continue;
                        }
                        // Only this session's own lock is released. A lock of another session has
                        // already made the loop skip the object.
                        if (plock != null && plock.sessionid == sessionid) daemon.removePLock(dbfullpathid,classid,objectid,sessionid);


                        String thread=""+Thread.currentThread().toString();
                        updatelogging.Log(6,0,"JCDBDM",0,0,321,"delete objects by reference","User '"+userprofile.getUserName()+"' deleted "+collectionname+" "+dbobj.getName()+" of dataset '"+datasetname+"'; thread= "+thread,null);

                    }//eof object was found
                }//eof dbref != null
            }//eof for loop of infos
            // Same rule as delete: rollback only when a lock or relation failure occurred and
            // rollbackonexception is true; otherwise commit.
            if (wasexception && rollbackonexception == true) {
                myconnector.rollbackTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","Aborting transaction",null);
            }else {
                myconnector.commitTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,321,"delete objects by reference","Committing transaction",null);
            }

            if (exc1_message.equals("") == false) {
                logging.Log(3,0,"JCDBDM",103,253,321,"delete objects by reference","throwing plock exception and quitting",null);
                throw new ExceptionPLockExists(253,exc1_message);
            }
            if (exc2_message.equals("") == false) {
                logging.Log(3,0,"JCDBDM",103,255,321,"delete objects by reference","throwing ExceptionDBObjectRelation exception and quitting",null);
                throw new ExceptionDBObjectRelation(exc2_message);
            }
            if (exc3_message.equals("") == false) {
                logging.Log(3,0,"JCDBDM",103,259,321,"delete objects by reference","throwing ExceptionDBManager exception and quitting",null);
                throw new ExceptionDBManager(exc3_message);
            }
            logging.Log(7,2,"JCDBDM",0,0,321,"delete objects by reference","...delete finished, leaving DB open",null);
            return returntable;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,321,"delete objects by reference","ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
    }//eof method synchronized  deleteByRef(RootInterface rp,DBObjectInfo[] infos...)
    /**
      * Method to update objects in the current collection of RootInterface.
      * The resultset updated must come from a previous 'query' operation.
      *
      * The actual values in the DBObject instances contained by the
      * ResultSet will be stored.
      *
      * @param rp :defines the collection to update objects in
      * @param set :resultset to be updated in the database
      * @param checkoptimisticlock : checks if the object has been modified since the last query
      * @param releasepessimisticlockafter : releaseLock after an operation !
      * @return ResultSet result
      */
    public synchronized ResultSet update(RootInterface rp,ResultSet set,boolean checkoptimisticlock,boolean releasepessimisticlockafter,String source,int clonelevel) throws java.rmi.RemoteException, ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionPLockExists,ExceptionPLockTimeout,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.update(rp,set,checkoptimisticlock,releasepessimisticlockafter,source,clonelevel);
        }
        ResultSet returnset=new ResultSet();
        OSConnector myconnector = null;
        try {
            DBReference dbref=null;
            long ts=System.currentTimeMillis();
            //default
            Hashtable dbreferences=null;
            // At clone level 2 the returned set gets a reference table shared by all clones made
            // in the loop.
            if (clonelevel == 2){
                dbreferences=new Hashtable();
                returnset.setDBReferences(dbreferences);
            }

            logging.Log(7,1,"JCDBDM",0,0,309,"update objects in collection","Client wants to update...",null);
            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            String datasetname=rp.getValueDatasetName() ;
            String collectionname=rp.getValueCollectionName();
            String exc1_message="";
            String exc2_message="";
            String exc3_message="";
            String exc4_message="";
            String exc5_message="";
            String exc6_message="";
            // Permission code 2 serves both updates and adds in this class.
            if (!this.hasPermission(rp,2)) {
                String msg="ERROR: user "+getUserName()+" has no UPDATE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,309,"update objects in collection",msg,null);
                throw new ExceptionLogon(msg);
            }

            int dbfullpathid=dbfullpath.hashCode();
            int classid=parentclassname.hashCode();
            int returnvalue=0;
            int objectid=0;

            // A null ResultSet returns an empty result without opening a transaction.
            if (set == null) {
                returnvalue=9;
                logging.Log(3,0,"JCDBDM",103,9,309,"update objects in collection","update: input parameter resultset:NULL",null);
                return returnset;
            }
            int size=set.objectCount();
            logging.Log(7,0,"JCDBDM",0,0,309,"update objects in collection","..."+size+" objects to update...",null);
            DBObject dbobj=null;
            logging.Log(7,0,"JCDBDM",0,0,309,"update objects in collection","update: opening db and beginning transaction...",null);
            myconnector=getConnector(rp);
            if (!myconnector.isDbOpen()) {
                myconnector.openDatabase(dbfullpath,7,true);
            }
            myconnector.beginTransaction(7);
            logging.Log(7,0,"JCDBDM",0,0,309,"update objects in collection","open OK...",null);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll== null) {
                logging.Log(3,0,"JCDBDM",103,9,309,"update objects in collection",": get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                return null;
            }

            // ResultSet positions start at 1 in this class, so the loop runs from 1 to
            // objectCount() inclusive.
            for (int ii=1;ii<=size;ii++) {
                DBObject modifiedobj=set.objectAt(ii);
                if (modifiedobj != null) {
                    try {
                        logging.Log(7,0,"JCDBDM",0,0,309,"update objects in collection","Trying to update object "+ii+" of type:"+modifiedobj.getClass().getName(),null);
                        dbref=modifiedobj.getDBReference();
                        // An object without a reference is logged and skipped; it raises nothing
                        // at the end.
                        if (dbref == null){
                            returnvalue=103;
                            logging.Log(3,0,"JCDBDM",103,258,309,"update objects in collection","update: dbreference was null for object:"+ii,null);
                        }else {
                            //get db mapped object
                            logging.Log(7,0,"JCDBDM",0,0,309,"update objects in collection","update: looking up reference in db for object:"+ii+" segment="+dbref.getSegment()+" , location="+dbref.getLocation()+",cluster="+dbref.getClusterId()+" ...",null);
                            dbobj=(DBObject) myconnector.getObjectByExternalReference(dbref,null,null);
                            if (dbobj == null) {
                                returnvalue=9;
                                logging.Log(3,0,"JCDBDM",103,258,309,"update objects in collection","ERROR: Could not get Database Object for External reference for object:"+ii,null);
                                exc3_message="ERROR: Could not get Database Object for External reference !!";
                            }else {
                                objectid=dbobj.getObjectId();
                                //if optimistic locking was requested, check if no pessimistic locks were in place
                                if (checkoptimisticlock){
                                    if (daemon.isPLocked(dbfullpathid,classid,objectid)) {
                                        returnvalue=253;
                                        logging.Log(3,0,"JCDBDM",103,253,309,"update objects in collection","update: optimistic locking failed since pessimistic lock exists for object:"+ii,null);
                                        exc4_message="ERROR DBManager: cannot update object optimistic since pessimistic lock exists !";
                                        continue;
                                    }else {
                                        //do update of object
                                        dbobj.update(checkoptimisticlock,modifiedobj,ts,myconnector,myconnector,source,true,oscoll,null,null);
                                        dbobj.setDBReference(dbref);
                                        //put a clone in the resultset, not the original dbobj
                                        returnset.addObject(dbobj.cloneIt(clonelevel,myconnector,dbreferences));
                                    }
                                }else {
                                    //optimistic lock false => no check of pessimistic lock
                                    //set PlockTimestamp
                                    try {
                                        // Non-optimistic mode. The update goes through when
                                        // setPLock succeeds for this session. A lock of another
                                        // session skips the object. A timeout still updates it,
                                        // but ExceptionPLockTimeout is reported at the end.
                                        if (daemon.setPLock(dbfullpathid,classid,objectid,dbfullpath,parentclassname,ts,sessionid)) {
                                            dbobj.update(checkoptimisticlock,modifiedobj,ts,myconnector,myconnector,source,true,oscoll,null,null);
                                            dbobj.setDBReference(dbref);
                                            returnset.addObject(dbobj.cloneIt(clonelevel,myconnector,dbreferences));
                                        }else {
                                            exc1_message="WARNING:PLock already exists, not updating this object !";
                                            logging.Log(4,0,"JCDBDM",103,253,309,"update objects in collection","WARNING: pessimistic lock exception: PLock existed for other session; object not updated",null);
                                            continue;
                                        }
                                    }catch(ExceptionPLockTimeout f) {
                                        dbobj.update(checkoptimisticlock,modifiedobj,ts,myconnector,myconnector,source,true,oscoll,null,null);
                                        dbobj.setDBReference(dbref);
                                        returnset.addObject(dbobj.cloneIt(clonelevel,myconnector,dbreferences));
                                        returnvalue=254;
                                        exc2_message="WARNING:PLock timed out";
                                        logging.Log(4,0,"JCDBDM",103,254,309,"update objects in collection","WARNING: pessimistic lock  timed out",null);
                                    }
                                    //release the pessimistic lock of this session if requested
                                    if (releasepessimisticlockafter) daemon.removePLock(dbfullpathid,classid,objectid,sessionid);
                                }//eof if optimistic locking in place
                                //audits and message records are not written to the update log
                                if (!(dbobj instanceof AuditRecord) && !(dbobj instanceof MessageRecord)){
                                    String thread=""+Thread.currentThread().toString();
                                    updatelogging.Log(6,0,"JCDBDM",0,0,309,"update objects in collection","User '"+userprofile.getUserName()+"' updated "+collectionname+" "+dbobj.getName()+" of dataset '"+datasetname+"'; thread= "+thread,null);
                                }
                            }//eof if db - object so remote db reference not null
                        }//eof if dbref was found
                    }catch (ExceptionOptimisticLock e) {
                        returnvalue=256;
                        logging.Log(3,0,"JCDBDM",103,256,309,"update objects in collection","update ERROR: EXCEPTION:"+e.getMessage(),null);
                        exc4_message= e.getMessage();
                    } catch (ExceptionDBRefNotFound f) {
                        returnvalue=258;
                        logging.Log(3,0,"JCDBDM",103,258,309,"update objects in collection","update ERROR: EXCEPTION:"+f.getMessage(),null);
                        exc3_message= f.getMessage();
                    } catch (ExceptionDBObjectRelation g) {
                        returnvalue=255;
                        logging.Log(3,0,"JCDBDM",103,255,309,"update objects in collection","ERROR: ExceptionDBObjectRelation:"+g.getMessage(),null);
                        exc5_message= g.getMessage();
                    }catch (ExceptionDBManager h) {
                        returnvalue=259;
                        logging.Log(3,0,"JCDBDM",103,259,309,"update objects in collection","ERROR: ExceptionDBManager:"+h.getMessage(),null);
                        exc6_message= h.getMessage();
                    }
                }//eof in case object was not null
            }//end loop over the references in the resultset
            // The transaction is committed whatever failed. Then the first non-empty message, in
            // order exc1 to exc6, is thrown. Successful updates stay saved even when the caller
            // gets an exception in place of the result.
            myconnector.commitTransaction(false,0);
            logging.Log(7,2,"JCDBDM",0,0,309,"update objects in collection","update: leaving database open ...",null);
            if (exc1_message.equals("") == false) throw new ExceptionPLockExists(253,exc1_message);
            if (exc2_message.equals("") == false) throw new ExceptionPLockTimeout(254,exc2_message);
            if (exc3_message.equals("") == false) throw new ExceptionDBRefNotFound(exc3_message);
            if (exc4_message.equals("") == false) throw new ExceptionOptimisticLock(exc4_message);
            if (exc5_message.equals("") == false) throw new ExceptionDBObjectRelation(exc5_message);
            if (exc6_message.equals("") == false) throw new ExceptionDBManager(exc6_message);
            for (int p=1;p<=returnset.objectCount();p++) {
                dbobj=returnset.objectAt(p);
            }
            return returnset;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,309,"update objects in collection","ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
    }//eof method  update
    /**
      * Method to add DBObjects to a database collection
      *
      * @param rs :the objects to add collection
      * @param rp :the collection to add them to
      * @param setpessimisiclockafter : sets pessimistic lock of object if completes successfully
      * @param source : source information / used for detailed error information
      * @param rollbackonexception : when set aborts the transaction when an exception occurs
      * @param clonelevel : how to clone
      *
      * @return a ResultSet with clones of the added objects
      *
      * @throws ExceptionDBObjectRelation when adding the objects fails on their relations
      * @throws ExceptionDBManager for nested internal exceptions
      */
    public synchronized ResultSet add(ResultSet rs,RootInterface rp,boolean setpessimisiclockafter,String source,boolean rollbackonexception,int clonelevel,int add_code) throws java.rmi.RemoteException, ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.add(rs,rp,setpessimisiclockafter,source,rollbackonexception,clonelevel,add_code);
        }
        ResultSet returnvalue=new ResultSet();
        OSConnector myconnector = null;
        try {
            // Null input or an empty ResultSet returns null. These checks come before the
            // permission check, so they never raise ExceptionLogon.
            if (rs== null || rp == null) return null;
            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            logging.Log(7,1,"JCDBDM",0,0,310,"add objects to collection","Client is requesting add :"+dbfullpath+"->"+parentclassname,null);
            if (rs.objectCount() == 0) return null;
            //write permissions
            if (!this.hasPermission(rp,2)) {
                String msg="ERROR: user "+getUserName()+" has no ADD permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,310,"add objects to collection",msg,null);
                throw new ExceptionLogon(msg);
            }
            //default
            Hashtable dbreferences=null;
            Vector newvec=new Vector();
            // At clone level 2 the returned set gets a reference table, shared by the level-1
            // clones and the final clones.
            if (clonelevel == 2){
                dbreferences=new Hashtable();
                returnvalue.setDBReferences(dbreferences);
            }
            DBObject dbobjclone=null;
            int i=0;
            int resultsetsize=rs.objectCount();
            int resultcode=0;
            long ts=System.currentTimeMillis();
            boolean continueadd=false;
            boolean wasexception=false;
            ExceptionDBObjectRelation exc1=null;
            ExceptionDBManager exc2=null;
            long timestamp= System.currentTimeMillis();
            Vector vxx=null;
            logging.Log(7,0,"JCDBDM",0,0,310,"add objects to collection","db:"+rp.getValueDbFullPath(),null);
            myconnector=getConnector(rp);
            if (!myconnector.isDbOpen()) {
                myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            }
            myconnector.beginTransaction(7);
            OSCollection oscoll=myconnector.getCollection(rp);

            logging.Log(7,0,"JCDBDM",0,0,310,"add objects to collection","trying to add #"+resultsetsize+" objects of type "+parentclassname+" to db:"+rp.getValueDbFullPath(),null);
            // A missing collection is the one early failure that rolls back and throws
            // ExceptionDBManager instead of returning null.
            if (oscoll== null) {
                String msg="DB ERROR: Cannot get collection for root:"+rp.getValueCollectionName();
                myconnector.rollbackTransaction(false,0);
                logging.Log(3,0,"JCDBDM",259,100,310,"add objects to collection",msg,null);
                throw new ExceptionDBManager(msg);
            }
            //
            // loop over inserted dbobjects
            //
            DBObject dbobj=null;
            vxx=rs.getObjects();
            // The clones, not the caller's objects, go to the first add attempt. For audit
            // records, a link back to the caller's instance is kept on the clone.
            for (i=0;i<resultsetsize;i++) {
                dbobj=(DBObject)vxx.elementAt(i);
                // clone with level 1 before adding
                dbobjclone=dbobj.cloneIt(1,myconnector,dbreferences);
                //audit clones must save this reference !
                if (dbobj instanceof AuditRecord)  {
                    ((AuditRecord)dbobjclone).auditclone_pointer=(AuditRecord)dbobj;
                }
                newvec.addElement(dbobjclone);
            }//eof for loop getting object references from resultset
            try {
                //add the objects with deadlock handling
                oscoll=myconnector.addObjectsCheckDeadLock(oscoll,rp,newvec,timestamp,logging,daemon.getCfgDBDaemon().get__deadlockretries(),daemon.getCfgDBDaemon().get__deadlocksleeptime(),add_code,source,daemon);
                if (oscoll == null) {
                    logging.Log(3,0,"JCDBDM",103,123,310,"add objects to collection","error adding dbobject: null oscoll",null);

                    if (exc2 == null) {
                        exc2=new ExceptionDBManager("DatabaseSession.add(): ERROR adding objects to collection");
                        exc2.setErrorCode(211);
                        wasexception=true;
                    }
                }
            }catch(ExceptionDBObjectRelation e){
                logging.Log(3,0,"JCDBDM",103,255,310,"add objects to collection","ERROR: ExceptionDBObjectRelation adding dbobject:"+e.getMessage(),null);
                myconnector.rollbackTransaction(false,0);
                throw e;
            }catch (Exception f){
                logging.Log(3,0,"JCDBDM",103,259,310,"add objects to collection","ERROR: ExceptionDBManager adding dbobject:"+f.getMessage(),null);
                myconnector.rollbackTransaction(false,0);
                throw new ExceptionDBManager(f.getClass().getName()+":"+f.getMessage());
            }
            // A null collection from the add rolls back and throws right away, before any
            // checkpoint; rollbackonexception is not consulted here.
            if (exc2 != null) {
                myconnector.rollbackTransaction(false,0);
                throw exc2;
            }
            // The code path depends on the checkpoint result: 115 starts the recovery loop, 0 is
            // success, and any other value is handled as an error below.
            resultcode=myconnector.checkpointTransaction(3);
            if (resultcode == 115) {
                //deadlock recovery
                int k=0;
                // Each recovery pass begins a new transaction, fetches the collection again,
                // sleeps if configured, re-adds rs.getObjects() (the caller's objects, not the
                // clones) and checkpoints again. With a retry count of 2, two more 115 results
                // leave k at 2 and end the loop with resultcode 115, so the error branch below
                // raises code 211.
                while(k < daemon.getCfgDBDaemon().get__deadlockretries()){
                    myconnector.beginTransaction(7);
                    oscoll=myconnector.getCollection(rp);
                    //
                    if (daemon.getCfgDBDaemon().get__deadlocksleeptime() >0){
                            try {Thread.sleep(daemon.getCfgDBDaemon().get__deadlocksleeptime()); } catch (Exception eee){}
                    }
                    //
                    //recall code to find/addobject
                    oscoll=myconnector.addObjectsCheckDeadLock(oscoll,rp,rs.getObjects(),timestamp,logging,daemon.getCfgDBDaemon().get__deadlockretries(),daemon.getCfgDBDaemon().get__deadlocksleeptime(),add_code,source,daemon);
                    if (oscoll == null) {
                        logging.Log(3,0,"JCDBDM",103,9,310,"add objects to collection","error adding dbobject: null oscoll",null);
                        if (exc2 == null) {
                            exc2=new ExceptionDBManager("DatabaseSession.add(): ERROR adding objects to collection");
                            exc2.setErrorCode(211);
                            wasexception=true;
                            break;
                        }
                    }//ok add succesful
                    //try to commit
                    resultcode=myconnector.checkpointTransaction(3);
                    if (resultcode == 115) {
                        k++;
                        continue; //next loop
                    }else if (resultcode == 0) {
                        logging.Log(7,0,"JCDBDM",0,0,310,"add objects to collection","Deadlock Recovered Successfully for commit/checkpoint at retry #"+k,null);
                        // After a recovered checkpoint, the later pass works on the caller's
                        // objects, because those were the ones added in the last pass.
                        newvec=rs.getObjects();
                        break;  //break recovery loop/exit while    
                    }else break;//break for any non deadlock error
                }/* eof while deadlockcount < deadlockretry */
            }// eof if resultcode == deadlock code
            // Only a zero checkpoint code builds the result. For each added object, the optional
            // lock is set, a clone at the requested level is made, and the clone gets a copy of
            // the object's reference.
            if (resultcode == 0) {
                int vvsize=newvec.size();
                vxx=new Vector(vvsize);
                for (int ui=0;ui<vvsize;ui++) {
                        dbobj=(DBObject)newvec.elementAt(ui);
                        //for clients that must hold a lock after a an add to be able to perform an additional update
                        if (setpessimisiclockafter) {
                            int objectid=dbobj.getObjectId();
                            int dbfullpathid=dbfullpath.hashCode();
                            int classid=parentclassname.hashCode();
                            try {
                                logging.Log(7,0,"JCDBDM",0,0,310,"add objects to collection","setting PLock for "+objectid,null);
                                // A lock timeout is only logged; the add itself stays in place.
                                daemon.setPLock(dbfullpathid,classid,objectid,dbfullpath,parentclassname,ts,sessionid);
                            }catch(ExceptionPLockTimeout e) {
                                    logging.Log(3,0,"JCDBDM",103,0,310,"add objects to collection","add: exception while adding ????",e);
                            }
                        }//eof if set pessimistic locks
                        //before continueing clone dbobject
                        dbobjclone=dbobj.cloneIt(clonelevel,myconnector,dbreferences);
                        // Called with the collection's database name before dbobj.getDBReference()
                        // is read on the next line.
                        OSCollection.getDbReferenceFromDB(dbobj,oscoll.getDBName());
                        //replace existing dbreference
                        dbobjclone.setDBReference(dbobj.getDBReference().cloneIt());
                        vxx.addElement(dbobjclone);
                        // As in update, audit and message records are kept out of the update log.
                        if (!(dbobj instanceof AuditRecord) && !(dbobj instanceof MessageRecord)){
                            String thread=""+Thread.currentThread().toString();
                            updatelogging.Log(6,0,"JCDBDM",0,0,310,"add objects to collection","User '"+userprofile.getUserName()+"' added "+collectionname+" "+dbobj.getName()+" of dataset '"+datasetname+"'; thread= "+thread,null);
                        }


                }//eof for
                returnvalue.setObjects(vxx);
            }else {
                logging.Log(3,0,"JCDBDM",103,123,310,"add objects to collection","error adding dbobject: checkpoint transaction:"+resultcode,null);
                if (exc2 == null) {
                    exc2=new ExceptionDBManager("DatabaseSession.add(): ERROR Checkpoint transaction while adding object to collection");
                    exc2.setErrorCode(211);
                    wasexception=true;
                }
            }//eof if resultcode from checkpoint transaction was OK....
            // wasexception is set only by the checkpoint error branch. With rollbackonexception
            // false, that failed add is still committed before exc2 is thrown.
            if (wasexception && rollbackonexception) {
                myconnector.rollbackTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,310,"add objects to collection","...add error, aborting transaction",null);
            }else {
                myconnector.commitTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,310,"add objects to collection","... add ok, dumping resultset("+returnvalue.objectCount()+")",null);
            }
            if (exc1 != null) throw exc1;
            if (exc2 != null) throw exc2;
            logging.Log(7,2,"JCDBDM",0,0,310,"add objects to collection","... add ok",null);
            return (returnvalue);
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,310,"add objects to collection","ERROR: NullPointerException:"+ee.getMessage(),ee);
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception fff) {fff.printStackTrace();}
            throw ee;
        }
    }//eof synchronized method  add(ResultSet rs,RootInterface rp)
    /**
      * Method to get number of objects in current collection
      *
      * @param rp :the collection to count
      *
      * @return int objectcount
      */
    public int getObjectCount(RootInterface rp) throws java.rmi.RemoteException,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            // Forwarded when an external session exists; otherwise the count is read inside a read
            // transaction.
            return extdbsess.getObjectCount(rp);
        }
        int returnvalue=0;
        try {
            logging.Log(7,1,"JCDBDM",0,0,311,"get object count","Client is requesting objectcount...",null);
            String datasetname=rp.getValueDatasetName();
            String collectionname=rp.getValueCollectionName();
            if (!this.hasPermission(rp,1)) {
                String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,311,"get object count",msg,null);
                throw new ExceptionLogon(msg);
            }
            OSConnector myconnector=getConnector(rp);
            if (!myconnector.isDbOpen()) {
                myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            }
            myconnector.beginTransaction(6);
            OSCollection oscoll=myconnector.getCollection(rp);
            // There is no null check on the collection. A missing one ends in the
            // NullPointerException handler below, which logs and rethrows.
            returnvalue=oscoll.getObjectCount();
            myconnector.commitTransaction(false,0);
            logging.Log(7,2,"JCDBDM",0,0,311,"get object count","Objectcount was:"+returnvalue,null);
            return returnvalue;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,311,"get object count","ERROR: NullPointerException:"+ee.getMessage(),ee);
            throw ee;
        }
    }//eof method getObjectCount ...........
    /**
      * get session id
      * @return the session id
      */
    public long getSessionId() throws java.rmi.RemoteException,ExceptionLogon {

        return this.sessionid;

    }
    /**
      * remove pessimistic lock of an object in collection and dbname of RootInterface obtained by this session
      * @param rp :the collection of the object
      * @param dbobj :the locked object
      * @return int returncode
      */
    public synchronized int removePLock(RootInterface rp,DBObject dbobj) throws java.rmi.RemoteException,ExceptionLogon {
        // Returns 0 when the daemon removed the lock and 257 when it refused. The keys are the
        // same path and class hash codes used when the lock was set, so rp must name the same
        // database and parent class.
        int returnvalue=0;
        try {
            logging.Log(7,0,"JCDBDM",0,0,312,"remove pessimistic lock","removing PLock",null);
            String dbfullpath=rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            int dbfullpathid=dbfullpath.hashCode();
            int classid=parentclassname.hashCode();
            if (daemon.removePLock(dbfullpathid,classid,dbobj.getObjectId(),sessionid) == false) {
                returnvalue=257;
            }
            return returnvalue;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,312,"remove pessimistic lock","ERROR: NullPointerException:"+ee.getMessage(),null);
            throw ee;
        }
    }//eof method removePLock ...........
    /**
      * remove all pessimistic locks existing in this sessions
      */
    public synchronized void removePLocks(boolean removeall) throws java.rmi.RemoteException,ExceptionLogon {
        logging.Log(7,0,"JCDBDM",0,0,313,"remove pessimistic locks","removing PLocks",null);
        // removeall goes straight to the daemon together with this sessionid. updateAudits and
        // deleteAudits call this with false on every exit.
        daemon.removePLocks(sessionid,removeall);
    }//eof method removePLocks ...........
    /**
      * getlist of objects having pessimistic locks
      * @return vector
      *
      */
    public synchronized Vector getPessimisticLocks() throws java.rmi.RemoteException,ExceptionLogon {
        logging.Log(7,0,"JCDBDM",0,0,334,"getting plocks","getting PLocks",null);
        // The daemon's list is returned as it is; no filter by session is applied here.
        return daemon.getPessimisticLocks();
    }//eof method getPessimisticLocks ...........

    /**
      * close all databases
      */

    public synchronized int closeDatabases(boolean checkopentransactions) throws java.rmi.RemoteException,ExceptionOpenTransaction,ExceptionLogon {
        /**
          * Administrative privilege check
          */
        if (!this.hasPermission(null,-1))  {
            String msg="ERROR: user "+getUserName()+" has no ADMINISTRATOR permission ";
            logging.Log(3,0,"JCDBDM",103,14,314,"close databases",msg,null);
            throw new ExceptionLogon(msg);
        }
        // The administrator check uses code -1, which hasPermission grants only to a profile at
        // level 348. After it, the daemon closes all databases and its code is returned.
        return daemon.closeDatabases(checkopentransactions);
    } /* eof method closeDatabases() */
    /**
      * stop
      * DBDaemon
      */
    public synchronized void stopDaemon(boolean checkopentransactions,int exitcode) throws java.rmi.RemoteException,ExceptionOpenTransaction,ExceptionLogon {
        logging.Log(7,0,"JCDBDM",0,0,315,"stop dbdaemon","Closing daemon with exitcode:"+exitcode,null);
        /**
                      * Administrative privilege check
                      */
        if (!this.hasPermission(null,-1))  {
            String msg="ERROR: user "+getUserName()+" has no ADMINISTRATOR permission ";
            logging.Log(3,0,"JCDBDM",103,14,315,"stop dbdaemon",msg,null);

            throw new ExceptionLogon(msg);
        }
        // closeDatabases repeats the administrator check. Java monitors are re-entrant, so calling
        // this synchronized method from here does not block. If it throws, System.exit is never
        // reached.
        closeDatabases(checkopentransactions);
        // Ends the whole Java process, and with it every other session served by this daemon.
        System.exit(exitcode);
    } /* eof method stopDaemon() */
    /**
      * garbage
      * collect database
      *
      * @param rp :rootinterface
      */
    public synchronized Properties garbageCollect(RootInterface rp) throws java.rmi.RemoteException,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            // Forwarded when an external session exists for the root; the local steps below need
            // administrator rights.
            return extdbsess.garbageCollect(rp);
        }
        Properties props=null;
        try {

            if (rp == null) {
                return null;
            }
            String dbfullpath=rp.getValueDbFullPath();
            String classname=rp.getValueFullClassName();

            logging.Log(7,1,"JCDBDM",0,0,316,"garbage collect databases","Client is requesting garbagecollect "+dbfullpath+"->"+classname,null);
            /**
              * Administrative privilege check
              */
            if (!this.hasPermission(rp,-1))  {
                String msg="ERROR: user "+getUserName()+" has no ADMINISTRATOR permission ";
                logging.Log(3,0,"JCDBDM",103,14,316,"garbage collect databases",msg,null);

                throw new ExceptionLogon(msg);
            }
            /**
              * steps
              * - close the database
              * - open and close it again
              * - garbage collect
              */
            try {
                logging.Log(7,0,"JCDBDM",0,0,316,"garbage collect databases","closing db",null);
                // The daemon closes the database first. If it throws ExceptionOpenTransaction, the
                // method gives up and returns null.
                daemon.closeDatabase(dbfullpath,true);
            }catch (ExceptionOpenTransaction e){
                logging.Log(3,0,"JCDBDM",103,124,316,"garbage collect databases","ERROR:ExceptionOpenTransaction:Cannot garbagecollect:"+e.getMessage(),e);
                return null;
            }
            OSConnector myconnector=getConnector(rp);
            logging.Log(7,0,"JCDBDM",0,0,316,"garbage collect databases","opening db",null);
            // Steps run in the order listed above: open, close, then garbageCollect on the closed
            // database. The connector's pre-transaction lock is cleared afterwards, whether or not
            // collection worked.
            myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            logging.Log(7,0,"JCDBDM",0,0,316,"garbage collect databases","closing db",null);
            myconnector.closeDatabase();
            logging.Log(7,0,"JCDBDM",0,0,316,"garbage collect databases","garbage collect",null);
            try {
                props=myconnector.garbageCollect();
            }catch(java.io.IOException e){
                // An IOException leaves props null, and null is what the caller gets back.
                logging.Log(3,0,"JCDBDM",103,1,316,"garbage collect databases","ERROR:Cannot garbagecollect:"+e.getMessage(),e);

            }
            myconnector.clearPreTransactionLock();
            String ok="ERROR";
            if (props != null ){
                ok="OK";
            }
            logging.Log(7,2,"JCDBDM",0,0,316,"garbage collect databases","garbage collect ok",null);
            return props;
        }catch(NullPointerException ee) {
            logging.Log(3,0,"JCDBDM",103,7,316,"garbage collect databases","ERROR: NullPointerException:"+ee.getMessage(),ee);

            throw ee;
        }
    } /* eof method Vector garbageCollect(RootInterface rp) */
    /**
      * pause
      * DBDaemon; only checks the administrator permission
      *
      * returnvalues: 0 = OK
      */
    public synchronized int pauseDaemon() throws java.rmi.RemoteException,ExceptionLogon {
        /**
          * Administrative privilege check
          */
        if (!this.hasPermission(null,-1))  {
            String msg="ERROR: user "+getUserName()+" has no ADMINISTRATOR permission ";
            logging.Log(3,0,"JCDBDM",103,14,317,"pause dbdaemon",msg,null);

            throw new ExceptionLogon(msg);
        }
        return 0;
    } /* eof method pauseDaemon() */
    /**
      * continue
      * DBDaemon; only checks the administrator permission
      * returnvalues: 0 = OK
      */
    public synchronized int continueDaemon() throws java.rmi.RemoteException,ExceptionLogon {
        /**
          * Administrative privilege check
          */
        if (!this.hasPermission(null,-1))  {
            String msg="ERROR: user "+getUserName()+" has no ADMINISTRATOR permission ";
            logging.Log(3,0,"JCDBDM",103,14,318,"continue dbdaemon",msg,null);

            throw new ExceptionLogon(msg);
        }
        return 0;
    } /* eof method DBDaemon continueDaemon() */
    /**
      * logoff
      *
      * returnvalues: 0 = OK
      */
    public int logOff(UserCredentials uc) throws java.rmi.RemoteException,ExceptionLogon {
        // Always 0; the credentials passed in are not examined.
        return 0;
    } //eof method logoff
    /**
      *  get
      *  version of DatabaseSession
      */
    public String getVersion() {
        return VERSION;
    } // eof method getVersion

    /**
     * Forwarded when an external session exists. Locally the names are read with
     * OSCollection.getObjectnames inside a read transaction, and null is returned when that throws
     * ExceptionBadDBObjectVariableValue.
     */
    public Vector requestNames(RootInterface rp) throws java.rmi.RemoteException,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            return extdbsess.requestNames(rp);
        }
        Vector returnvalue=new Vector();
        logging.Log(7,1,"JCDBDM",0,0,319,"request object names","Client is requesting object-name-list...",null);
        String parentclassname=rp.getValueFullClassName();
        String datasetname=rp.getValueDatasetName();
        String collectionname=rp.getValueCollectionName();
        if (!this.hasPermission(rp,1)) {
            String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
            logging.Log(3,0,"JCDBDM",103,14,319,"request object names",msg,null);
            throw new ExceptionLogon(msg);
        }
        OSConnector myconnector=getConnector(rp);
        if (!myconnector.isDbOpen()) {
            myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
        }
        myconnector.beginTransaction(6);
        OSCollection oscoll=myconnector.getCollection(rp);
        try {
            returnvalue=OSCollection.getObjectnames(oscoll,logging);
        }catch(ExceptionBadDBObjectVariableValue e){
            logging.Log(3,0,"JCDBDM",103,250,319,"request object names","Exception caught getting object names:"+e.getMessage(),null);
            myconnector.commitTransaction(false,0);
            return null;
        }
        myconnector.commitTransaction(false,0);
        logging.Log(7,2,"JCDBDM",0,0,319,"request object names","Returning names...",null);
        return returnvalue;
    }//eof method requestNames ...........

    /**
      * request file info
      *
      * @param directory a directory name, a fully qualified name is expected
      * @param mask a mask the returned file names should satisfy
      * @return vector with the file info
      */
    public synchronized Vector requestFileInfo(String directory,String mask) throws java.rmi.RemoteException,ExceptionLogon {
        Vector returnvalue=new Vector();
        /**
          * Administrative privilege check
          */
        if (!this.hasPermission(null,-1))  {
            String msg="ERROR: user "+getUserName()+" has no ADMINISTRATOR permission ";
            logging.Log(3,0,"JCDBDM",103,14,320,"request fileinfo",msg,null);
            throw new ExceptionLogon(msg);
        }
        // Only an administrator gets here. The listing is left to FileTools.requestFileInfo with
        // the given directory and mask, and the last argument is true.
        returnvalue=be.obvovik.tools.FileTools.requestFileInfo(directory,mask,true);
        return returnvalue;
    }//eof method
    /**
      *  getModuleversions
      */
    public synchronized String[] getModuleVersions() throws java.rmi.RemoteException,ExceptionLogon {
        // Throws for every caller, administrators included, so clients cannot get module versions
        // through this session.
        throw new ExceptionLogon("ERROR Dat&abaseSession:moduleversions now in jobdaemon !");
    }//eof method getModuleVersions
    /**
     * Forwarded when an external session exists. The local result vector holds an Integer code
     * followed by a message String.
     */
    public Vector exportDBObjectsToXml(RootInterface rp,String newfilename,int deepfetchlevel,DBQuery query,String dtd_url,String exportnotes,boolean validatexml, String p_encoding,String p_xslref) throws java.rmi.RemoteException, ExceptionBadDBObjectVariableValue,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        try{
            extdbsess=getExternalDbSession(rp,null);
        }catch(ExceptionDBManager z) {
            throw new java.rmi.RemoteException("ExceptionDBManager:"+z.getMessage(),z);
        }
        if (extdbsess != null) {
            return extdbsess.exportDBObjectsToXml(rp,newfilename,deepfetchlevel,query,dtd_url,exportnotes,validatexml,p_encoding,p_xslref);
        }
        int returnint=0;
        OSConnector myconnector = null;
        Vector returnvalue=new Vector();
        String[] resultmessage=new String[1];
        resultmessage[0]="";

        try {
            String dbfullpath=rp.getValueDbFullPath();
            String classname=rp.getValueFullClassName();
            String datasetname=rp.getValueDatasetName() ;
            String collectionname=rp.getValueCollectionName();
            // The dataset must be known to the daemon before the permission is checked. A missing
            // dataset is reported as ExceptionBadDBObjectVariableValue.
            Object obj= daemon.getDatabaseMapping(rp.getValueDatasetName());
            if (obj == null) {
                String msg="ERROR: cannot find dataset:"+rp.getValueDatasetName();
                logging.Log(3,0,"JCDBDM",103,9,323,"export objects to xml",msg,null);
                throw new ExceptionBadDBObjectVariableValue("DatabaseSession.getAuditFile(): ERROR: cannot find dataset:"+datasetname);
            }
            DatasetProperties dprops=(DatasetProperties) obj;
            if (!this.hasPermission(rp,1)) {
                String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,323,"export objects to xml",msg,null);
                throw new ExceptionLogon(msg);
            }
            myconnector=getConnector(rp);
            logging.Log(7,1,"JCDBDM",0,0,323,"export objects to xml","Exporting objects of type "+classname+" in db:"+dbfullpath+" to XML:"+query,null);
            if (!myconnector.isDbOpen()) {
                myconnector.openDatabase(dbfullpath,7,true);
            }

            // Any deepfetchlevel other than 100 returns code 0 and "Export OK" right after the
            // database is opened, without starting a transaction.
            if (deepfetchlevel != 100) {
                returnvalue.addElement(new Integer(0));
                returnvalue.addElement(new String("Export OK"));
                return returnvalue;
            }
            dprops.getRootInterface("","MessageRecord",MessageRecord.class.getName());

            myconnector.beginTransaction(6);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll== null) {
                logging.Log(3,0,"JCDBDM",103,9,323,"export objects to xml",": get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                returnint=9;
                returnvalue.addElement(new Integer(returnint));
                returnvalue.addElement(new String("DatabaseSession.exportDBObjectsToXml():ERROR: got NULL oscollection"));
            }
            // Level 100 on the MessageRecord collection is refused with
            // ExceptionBadDBObjectVariableValue before the commit below.
            if (deepfetchlevel == 100 && collectionname.equals("MessageRecord")) {
                throw new ExceptionBadDBObjectVariableValue("ERROR DBSESSION TODO: DUMPMRECORDS");
            }

            myconnector.commitTransaction(false,0);
            logging.Log(7,2,"JCDBDM",0,0,323,"export objects to xml","Export done: "+resultmessage[0],null);
        }catch(NullPointerException ee) {
            try{
                myconnector.commitTransaction(false,0);
            }catch(Exception eee) {}
            logging.Log(3,0,"JCDBDM",103,7,323,"export objects to xml","ERROR: NullPointerException:"+ee.getMessage(),ee);
            throw ee;
        }
        // Normal end: code 0 with the message left empty.
        returnvalue.addElement(new Integer(returnint));
        returnvalue.addElement(new String(resultmessage[0]));
        return returnvalue;
    }//eof method exportDBObjectsToXml ...........
    /* import from xml file
    */
    public int importDBObjectsFromXml(RootInterface rp,String importfilename,XmlImportRules imprules) throws java.rmi.RemoteException, ExceptionDBManager,ExceptionDBObjectRelation,ExceptionBadDBObjectVariableValue,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.importDBObjectsFromXml(rp,importfilename,imprules);
        }
        int returnvalue=0;
        logging.Log(7,1,"JCDBDM",0,0,324,"import objects from xml","Importing xml:"+importfilename,null);
        String dbfullpath=rp.getValueDbFullPath();
        String classname=rp.getValueFullClassName();
        String datasetname=rp.getValueDatasetName();
        String collectionname=rp.getValueCollectionName();
        if (!this.hasPermission(rp,2)) {
            String msg="ERROR: user "+getUserName()+" has no ADD permission for collection:"+rp.toSecurityKey();
            logging.Log(3,0,"JCDBDM",103,14,324,"import objects from xml",msg,null);
            throw new ExceptionLogon(msg);
        }
        // When the rules ask for it, the collection is emptied through zapCollection, which checks
        // DELETE permission itself. Its code (0, or 9 for a missing collection) becomes this
        // method's return value.
        if (imprules.zapbeforewrite) {
            logging.Log(7,0,"JCDBDM",0,0,324,"import objects from xml","Importing xml:zapping",null);
            returnvalue=zapCollection(rp,"DatabaseSession.importDBObjectsFromXml()",imprules.abort_transaction_on_error);
            logging.Log(7,0,"JCDBDM",0,0,324,"import objects from xml","Importing xml:zap done",null);
        }

        // The dataset lookup comes after the zap, so an unknown dataset fails only after the
        // collection may already have been emptied.
        Object obj= daemon.getDatabaseMapping(rp.getValueDatasetName());
        if (obj == null) {
            String msg="ERROR: cannot find dataset:"+rp.getValueDatasetName();
            logging.Log(3,0,"JCDBDM",103,9,323,"export objects to xml",msg,null);
            throw new ExceptionBadDBObjectVariableValue("DatabaseSession.getAuditFile(): ERROR: cannot find dataset:"+datasetname);
        }
        DatasetProperties dprops=(DatasetProperties) obj;
        String dtd_url=dprops.getCfgDataset().get__datasetxml();

        logging.Log(7,2,"JCDBDM",0,0,324,"import objects from xml","Importing xml OK",null);
        return returnvalue;
    }

    /** validate xml; always reports 1 (not validated)
      */
    public Vector validateXml(String filename) throws java.rmi.RemoteException,ExceptionLogon{
        logging.Log(7,1,"JCDBDM",0,0,325,"validate xml","Validating Xml:"+filename+"...",null);

        // The returned vector holds an Integer code and a message String. Since b never changes,
        // the same pair comes back for any filename.
        Vector v= new Vector();
        String[] resultmessage=new String[1];
        resultmessage[0]="";
        boolean b=false;

        int returnvalue=0;
        if (b == false) returnvalue=1;
        v.addElement(new Integer(returnvalue));
        v.addElement(new String(resultmessage[0]));
        logging.Log(7,2,"JCDBDM",0,0,325,"validate xml","...validate:"+returnvalue+":"+resultmessage[0],null);
        return v;
    }


    /** Method to remove all the objects in the specified oscollection.
      * <pre>
      * <b>returns</b>
      * 0 :ok
      * 9 :collection not found
      * </pre>
      */
    public int zapCollection(RootInterface rp,String source,boolean rollbackonexception) throws java.rmi.RemoteException, ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        // Forwarded when an external session exists. Otherwise everything in the collection is
        // removed inside one update transaction.
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.zapCollection(rp,source,rollbackonexception);
        }
        int returnvalue=0;
        try {
            String dbfullpath=rp.getValueDbFullPath();
            String classname=rp.getValueFullClassName();
            String datasetname=rp.getValueDatasetName() ;
            String collectionname=rp.getValueCollectionName();
            logging.Log(7,0,"JCDBDM",0,0,326,"zap collection","zapping collection",null);
            //write permissions
            if (!this.hasPermission(rp,3)) {
                String msg="ERROR: user "+getUserName()+" has no DELETE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,326,"zap collection",msg,null);
                throw new ExceptionLogon(msg);
            }
            OSConnector myconnector=getConnector(rp);
            if (!myconnector.isDbOpen()) {
                myconnector.openDatabase(dbfullpath,7,true);
            }
            myconnector.beginTransaction(7);
            OSCollection oscoll=myconnector.getCollection(rp);
            if (oscoll== null) {
                logging.Log(3,0,"JCDBDM",103,9,326,"zap collection",": get collection result:NULL",null);
                myconnector.commitTransaction(false,0);
                returnvalue=9;
                return returnvalue;
            }
            int tempi=0;
            // zap() returns 0 on success. Any other code rolls the transaction back and is logged,
            // but the method still returns 0, so only a missing collection (9) shows in the
            // result.
            tempi=oscoll.zap();
            if (tempi == 0 ) {
                myconnector.commitTransaction(false,0);
                logging.Log(7,0,"JCDBDM",0,0,326,"zap collection","Zap done",null);

            } else {
                myconnector.rollbackTransaction(false,0);
                logging.Log(3,0,"JCDBDM",103,260,326,"zap collection","ERROR zap, rollback !:"+tempi,null);
            }
            return returnvalue;
        }catch(NullPointerException ee) {
            // Only NullPointerException is caught here. ExceptionLogon and the other declared
            // exceptions pass to the caller unchanged.
            logging.Log(3,0,"JCDBDM",103,7,326,"zap collection","ERROR zapcollection: NullPointerException:"+ee.getMessage(),ee);
            throw ee;
        }
    }//eof metho zapCollection ...........

    /** is utility method to update list of auditobjects using a simple where clause
      * and a lit of variabels to updates
      *
      *@param rp :root to update
      *@param auditnos :auditnos to target
      *@param valuepairs  : Strings with the values to update in the form key=value
      *
      *@returnvalues
      *
      *  0 : ok
      *  1 : null parameter
      *  2 : null resultset
      *  3 : null result on update operation
      */
    public Vector updateAudits(RootInterface rp,int[] auditnos,String[] valuepairs) throws java.rmi.RemoteException,ExceptionPLockTimeout,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionOptimisticLock,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.updateAudits(rp,auditnos,valuepairs);
        }
        ResultSet rs=null;
        Vector returnvalue=new Vector(2);
        DBQuery dbquery=null;
        String temps="";
        int returnint=0;
        int tempi=0;
        String tempkey="";
        String tempvalue="";
        try {
            logging.Log(7,1,"JCDBDM",0,0,327,"update audits","Updating audits in a simple way...",null);

            String classname=rp.getValueFullClassName();
            String datasetname=rp.getValueDatasetName() ;
            String collectionname=rp.getValueCollectionName();
              //write permissions
            if (!this.hasPermission(rp,2)) {
                String msg="ERROR: user "+getUserName()+" has no UPDATE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,327,"update audits",msg,null);
                throw new ExceptionLogon(msg);
            }
            /**
              * check if minimum parameters are passed and not NULL
              */
            if (auditnos == null  || auditnos.length <1 || valuepairs == null || valuepairs.length < 1) {
                logging.Log(3,0,"JCDBDM",103,9,327,"update audits","ERROR: updateaudits:null parameter",null);
                returnvalue.addElement(new Integer(1));
                return returnvalue;
            }
                // Builds one query that matches any of the given audit numbers. For example, {5,
                // 7} gives getAuditno()==5 || getAuditno()==7.
                for (int i=0;i<auditnos.length;i++) {
                    if (i ==0) temps=temps+"getAuditno()=="+auditnos[i];
                    else temps=temps+" || getAuditno()=="+auditnos[i];
                }//eof for
                dbquery= new DBQuery(temps,be.obvovik.jc.core.AuditRecord.class,false,"",true,false,-1,false);
            // The query sets locks for this session and reports existing ones. Those locks are
            // released through removePLocks(false) on every exit path below. A lock or timeout
            // exception from the query also ends in the catch for Exception, which releases the
            // locks and wraps the exception.
            rs=this.query(rp,dbquery,true,true,0);
            if (rs == null || rs.objectCount() < 1) {
                this.removePLocks(false);
                returnvalue.addElement(new Integer(2));
                logging.Log(3,0,"JCDBDM",103,258,327,"update audits","ERROR: updateaudits:request failed",null);
                return returnvalue;
            }
            //now we got the result lets update it
            AuditRecord temprecord=null;
            Hashtable values=new Hashtable();
            // Splits each pair at its first '='. "status=410" gives key status and value 410, and
            // "note=" gives an empty value. A pair that starts with '=' or has none is skipped,
            // because indexOf then returns 0 or -1.
            for (int i=0;i<valuepairs.length;i++) {
                tempi=valuepairs[i].indexOf("=");
                if (tempi < 1) {
                    //continue with for loop
                }else {
                    tempkey=valuepairs[i].substring(0,tempi);
                    tempvalue="";
                    if (valuepairs[i].substring(tempi).length()>1) tempvalue=valuepairs[i].substring(tempi+1);
                    values.put(tempkey,tempvalue);
                }
            }
            // A record that rejects the values is logged and is still passed on to update.
            for (int i=0;i<rs.objectCount();i++) {
                temprecord=(AuditRecord) rs.objectAt(1+i);
               try {
                    temprecord.setAllValues(values);
                }catch (Exception eee){
                    logging.Log(3,0,"JCDBDM",103,22,327,"update audits","ERROR: udapteaudits:SetAllValues:"+eee.getClass().getName()+":"+eee.getMessage(),eee);
                }
            }
            // Updated in non-optimistic mode with locks released afterwards. Code 3 is returned
            // when fewer objects come back than were queried, for example when another session's
            // lock skipped one.
            ResultSet xset=update(rp,rs,false,true,"DatabaseSession.updateAudits()",0);
            if (xset == null || xset.objectCount() != rs.objectCount()) {
                returnvalue.addElement(new Integer(3));
                logging.Log(3,0,"JCDBDM",103,123,327,"update audits","ERROR: udapteaudits:update failed",null);

                this.removePLocks(false);
                return returnvalue;
            }
            this.removePLocks(false);

            returnvalue.addElement(new Integer(0));
            logging.Log(7,2,"JCDBDM",0,0,327,"update audits","Update audits OK:"+xset.objectCount(),null);
            return returnvalue;

        }catch (NullPointerException e){
            this.removePLocks(false);
            logging.Log(3,0,"JCDBDM",103,7,327,"update audits","ERROR: udapteaudits:NullpointerException:update failed:"+e.getMessage(),e);
            throw e;
        }catch (Exception f){
            this.removePLocks(false);
            logging.Log(3,0,"JCDBDM",103,22,327,"update audits","ERROR: udapteaudits:Exception:update failed:"+f.getClass().getName()+":"+f.getMessage(),f);
            throw new ExceptionDBManager("DatabaseSession.updateAudits():Incpasulated Exception:"+f.getClass().getName()+":"+f.getMessage());
        }
    }//eof method updateAudits
    /**
      * This method is also a utility method such as updateAudits
      *
      * With the difference that it deletes the audits and also renames the files associated with the audits.
      *
      * returncodes in the returned vector
      * <ul>
      *   <li>0 : ok</li>
      *   <li>1 : null parameter</li>
      *   <li>2 : null resultset</li>
      *   <li>3 : renaming the audit files failed</li>
      * </ul>
      *
      */
    public Vector deleteAudits(RootInterface rp,int[] auditnos,boolean checkpessimisticlock) throws java.rmi.RemoteException,ExceptionPLockExists,ExceptionDBRefNotFound,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.deleteAudits(rp,auditnos,checkpessimisticlock);
        }
        ResultSet rs=null;
        DBQuery dbquery=null;
        Vector returnvalue=new Vector(2);
        String temps="";
        int returnint=0;
        int tempi=0;
        try {
            logging.Log(7,1,"JCDBDM",0,0,328,"delete audits","Deleting audits in a simple way...",null);

            /**
              * check if minimum parameters are passed and not NULL
              */
            if (auditnos == null  || auditnos.length <1) {
                // Unlike updateAudits, the parameter check here comes before the permission check.
                logging.Log(3,0,"JCDBDM",103,9,328,"delete audits","ERROR: deleteaudits:null parameter",null);

                returnvalue.addElement(new Integer(1));
                return returnvalue;
            }
            String classname=rp.getValueFullClassName();
            String datasetname=rp.getValueDatasetName() ;
            String collectionname=rp.getValueCollectionName();
            //write permissions
                if (!this.hasPermission(rp,3)) {
                String msg="ERROR: user "+getUserName()+" has no DELETE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,328,"delete audits",msg,null);
                throw new ExceptionLogon(msg);
            }

            // Same query as in updateAudits: one getAuditno() comparison per number, joined by ||.
            for (int i=0;i<auditnos.length;i++) {
                if (i ==0) temps=temps+"getAuditno()=="+auditnos[i];
                else temps=temps+" || getAuditno()=="+auditnos[i];
            }//eof for
            dbquery= new DBQuery(temps,be.obvovik.jc.core.AuditRecord.class,false,"",true,false,-1,false);
            rs=this.query(rp,dbquery,true,true,0);
            if (rs == null || rs.objectCount() < 1) {
                this.removePLocks(false);
                returnvalue.addElement(new Integer(2));
                logging.Log(3,0,"JCDBDM",103,258,328,"delete audits","ERROR: deleteaudits:request failed",null);
                return returnvalue;
            }
            //collect the object infos of the audits to delete
            DBObjectInfo[] infos=new DBObjectInfo[rs.objectCount()];
            AuditRecord temprecord=null;
            for (int i=0;i<infos.length;i++) {
                infos[i]=new DBObjectInfo();
                temprecord=(AuditRecord) rs.objectAt(1+i);
                infos[i].setDBReference(temprecord.getDBReference());
                infos[i].setObjectId(temprecord.getObjectId());
            }
            // Relations are not cascaded (level 0), and any lock or relation failure rolls the
            // whole delete back. Exceptions from deleteByRef end in the catch below and come back
            // as ExceptionDBManager.
            Hashtable r=deleteByRef(rp,infos,checkpessimisticlock,0,"DatabaseSession.deleteAudits()",true);
            this.removePLocks(false);
            //finally renaming actual files !
            if (markAuditFilesAsDeleted(rp,auditnos) == false) {
                returnvalue.addElement(new Integer(3));
                logging.Log(3,0,"JCDBDM",103,7,328,"delete audits","ERROR: deleteaudits:NullpointerException:update failed:renaming deleted audits NOK",null);
            }
            returnvalue.addElement(new Integer(0));
            logging.Log(7,2,"JCDBDM",0,0,328,"delete audits","delete audits OK",null);

            return returnvalue;

        }catch (NullPointerException e){
            logging.Log(3,0,"JCDBDM",103,7,328,"delete audits","ERROR: deleteaudits:NullpointerException:update failed:"+e.getMessage(),e);
            this.removePLocks(false);
            throw e;
        }catch (Exception f){
            this.removePLocks(false);
            logging.Log(3,0,"JCDBDM",103,22,328,"delete audits","ERROR: deleteaudits:Exception:update failed:"+f.getClass().getName()+":"+f.getMessage(),f);
            throw new ExceptionDBManager("DatabaseSession.deleteAudits):Incpasulated Exception:"+f.getClass().getName()+":"+f.getMessage());
        }
    }//eof method deleteAudits


    /** Dumps the contents of the database session pool
      */
     public void dumpSessionPool(){
        // Logs each pool entry's string form and changes nothing in the pool.
        DBSessionPoolEntry[] sessions=daemon.getDBSessionPoolEntries();
        for (int i=0;i<sessions.length;i++) {
            logging.Log(7,0,"JCDBDM",0,0,333,"dumping session pool",""+sessions[i],null);
        }
    }//eof method dumpSessionPool
    /** Returns the username of the user connected in this session
      */
    public String getUserName() { return this.myusername;}

    /** get an audit file of an audit record
      *
      * @param datasetname : dataset of the audit
      * @param auditno : auditno to return the file for
      * @param filetype : type of the file to return
      * @param readbytes : true: read the file
      * @param inbound : true => look in in directory
      * @param filesequenceno : sequence number of the file
      * @param insert_edi_crlf : boolean that will insert lf/crlf into the data read
      * @param allwayszip: zips allways
      * @param filesuffix: name used if allwayszip where true
      */
    public Vector getAuditFile(String datasetname,int auditno,int filetype,boolean readbytes,boolean inbound,int filesequenceno ,boolean insert_edi_crlf,boolean allwayszip,String context,String filesuffix) throws java.rmi.RemoteException, ExceptionLogon,ExceptionDBManager,ExceptionLogon{
        Vector returnvalue=null;
        AuditRecord temprecord=null;
        int newstatus=-1;
        // The dataset mapping supplies the root of the dataset's AuditRecord collection, which is
        // then used for the permission check and the query.
        Object obj= daemon.getDatabaseMapping(datasetname);
        if (obj == null) {
            logging.Log(3,0,"JCDBDM",103,9,329,"get audit file"," cannot find dataset:"+datasetname,null);
            throw new ExceptionDBManager("DatabaseSession.getAuditFile(): ERROR: cannot find dataset:"+datasetname);
        }
        DatasetProperties dprops=(DatasetProperties) obj;
        RootInterface rp=dprops.getRootInterface("","AuditRecord",AuditRecord.class.getName());
        if (!this.hasPermission(rp,1)) {
            String msg="ERROR: user "+getUserName()+" has no READ permission for collection:"+rp.toSecurityKey();
            logging.Log(3,0,"JCDBDM",103,14,329,"get audit file",msg,null);
            throw new ExceptionLogon(msg);
        }

        Vector names=new Vector(1);
        names.addElement(auditno+"");
        String temps="";

        // The query syntax depends on the root's database type. Type 1 takes a method expression
        // such as getAuditno()==42; any other type takes a field comparison such as auditno=42.
        if (rp.getDbType() == 1) temps="getAuditno()=="+auditno;
        else temps="auditno="+auditno;
        DBQuery dbquery=null;
        dbquery= new DBQuery(temps,be.obvovik.jc.core.AuditRecord.class,false,"",true,false,1,false);

        //
        //call serverside method
        //
        try {
            Vector v =null;
            DBObject dbobj =null;

            ResultSet xset=null;
            try {
                // this.query applies filterResultSet, so an audit the profile may not see is
                // reported in the same way as a missing one.
                xset=this.query(rp,dbquery,false,false,0);
                if (xset == null || xset.objectCount() < 1  || xset.getObjects() == null) {
                    String msg="DatabaseSession.getAuditFile(): ERROR:no audit found for no.:"+auditno;
                    logging.Log(3,0,"JCDBDM",103,258,329,"get audit file",msg,null);
                    throw new ExceptionDBManager(msg);
                }else v=xset.getObjects();
            } catch (Exception e){
                String msg="DatabaseSession.getAuditFile(): ERROR:exception caught launching auditquery for getauditfile:"+auditno+":"+e.getClass().getName()+":"+e.getMessage();
                logging.Log(3,0,"JCDBDM",103,258,329,"get audit file",msg,null);
                throw new ExceptionDBManager(msg);
            }
            int vsize=v.size();
            // Exactly one record must match the audit number; none or several are both refused.
            if (vsize != 1 || v.elementAt(0) == null) {
                logging.Log(3,0,"JCDBDM",103,258,329,"get audit file","could not find audit:"+auditno,null);

                throw new ExceptionDBManager("DatabaseSession.getAuditFile(): ERROR:could not find audit:"+auditno);
            }
            temprecord = (AuditRecord) v.elementAt(0);
            //on audit level
            if (userprofile != null && userprofile.getPermissionLevel() != 348) {
                if (userprofile.getSender().length() > 0 && !userprofile.getSender().equals(temprecord.getSender())) {
                     String msg="ERROR: user not allowed for audit:"+getUserName()+":"+auditno;
                     logging.Log(3,0,"JCDBDM",103,14,329,"get audit file",msg,null);
                    throw new ExceptionLogon(msg);
                }
                if (userprofile.getReceiver().length() > 0 && !userprofile.getReceiver().equals(temprecord.getReceiver())) {
                     String msg="ERROR: user not allowed for audit:"+getUserName()+":"+auditno;
                     logging.Log(3,0,"JCDBDM",103,14,329,"get audit file",msg,null);
                    throw new ExceptionLogon(msg);
                }
            }
            if (readbytes) {
                try{
                    // Bytes are read only on request, with the size limit taken from the dataset
                    // configuration. An IOException is logged and leaves the result null.
                    returnvalue=AuditFileGetter.getAuditFile(datasetname,auditno,filetype,inbound,filesequenceno ,dprops,temprecord,dprops.getCfgDataset().get__maxauditfileviewsize(),insert_edi_crlf,allwayszip,filesuffix,userprofile.get__username(),logging);
                } catch (java.io.IOException ee) {
                    String msg="DatabaseSession.getAuditFile(): IO Exception caught for auditno:"+auditno+":"+ee.getMessage();
                    logging.Log(3,0,"JCDBDM",103,4,329,"get audit file",msg,null);
                }
            }//eof if readbytes
            // The dataset configuration may map this dataset name to two status values for XML
            // views. They apply only to file type 3 and only when file data came back. A record
            // below status 400 takes the first value, others the second, and a value of 0 or less
            // means no change. For example, values {410, 420} give 410 for status 300 and 420 for
            // status 500.
            Hashtable hh=dprops.getCfgDataset().get__xmlviewstatusses();
            Object oobj=null;
            int[] vals=null;
            oobj=hh.get(datasetname);
            if (returnvalue != null && returnvalue.size() > 0 && oobj != null && filetype == 3) {
                try{
                    vals=(int[])oobj;
                    if (vals != null && vals.length == 2){
                        if (temprecord.getStatus() < 400) {
                            if (vals[0] > 0) newstatus=vals[0];
                        } else {
                            if (vals[1] > 0) newstatus=vals[1];
                        }
                    }
                }catch(Exception er) {
                    logging.Log(3,0,"JCDBDM",103,22,329,"get audit file","ERROR getting auditfile (getting values): exception:"+er.getClass().getName()+":"+er.getMessage(),er);
                }
            }
        }catch (NullPointerException ee){
            logging.Log(3,0,"JCDBDM",103,7,329,"get audit file","ERROR: NullPointerException:"+ee.getMessage(),ee);
                 throw ee;
        }catch (Exception eee){
            logging.Log(3,0,"JCDBDM",103,22,329,"get audit file","ERROR: Exception:"+eee.getClass().getName()+":"+eee.getMessage(),eee);
        }
        try{
            // newstatus is above -1 only after a record was found, so temprecord is set here. The
            // status change runs through updateAudits, and its failures are only logged.
            if (newstatus > -1) {
                int[] pp=new int[1];
                pp[0]=temprecord.getAuditno();
                String[] valuepairs=new String[1];
                valuepairs[0]="status="+newstatus;
                logging.Log(7,0,"JCDBDM",0,0,329,"get audit file","Updating xml view status for audit #"+(temprecord.getAuditno())+": to:"+newstatus,null);
                Vector vv=updateAudits(rp,pp,valuepairs);
                if (vv != null && vv.size() > 0) logging.Log(7,0,"JCDBDM",0,0,329,"get audit file","Updating xml view status ok",null);
            }
        }catch (NullPointerException e){
            logging.Log(3,0,"JCDBDM",103,7,329,"get audit file","ERROR: Updating xml view status :Exception:nullpointer:"+e.getMessage(),e);
        }
        catch (Exception ee){
            logging.Log(3,0,"JCDBDM",103,22,329,"get audit file","ERROR: Updating xml view status Exception:"+ee.getClass().getName()+":"+ee.getMessage(),ee);
        }
        return returnvalue;
    } /* eof method getAuditFile(int auditno) */
    public void filterResultSet(Vector v) {
        // Removes from v, in place, each AuditRecord the profile may not see. A null profile and
        // profiles at levels 348 and 245 see everything, so v is left untouched for them.
        if (userprofile != null && userprofile.getPermissionLevel() != 348 && userprofile.getPermissionLevel() != 245 ) {
            AuditRecord temprecord=null;
            Object xobj=null;
            String s=userprofile.getSender();
            String r=userprofile.getReceiver();
            // An empty sender or receiver counts as undefined.
            if (s!= null && s.equals("")) s=null;
            if (r != null && r.equals("")) r=null;
            // When neither is defined and the first element is an AuditRecord, the whole vector is
            // cleared at once, other object types included. Otherwise only audit records are ever
            // removed, by the loop below.
            if (v.size() > 0) {
                xobj=v.elementAt(0);
                if ((xobj instanceof AuditRecord) && (s==null && r==null)) {
                    v.removeAllElements();
                    return;
                }
            }
            // Walks from the end, so removeElementAt does not shift entries still to be visited. A
            // record stays when its sender equals the profile's sender or its receiver equals the
            // profile's receiver. For example, with sender A and no receiver, a record from A
            // stays and one from B is removed.
            for (int i=v.size();i >0;i--) {
                  xobj=v.elementAt(i-1);
                  if (xobj instanceof AuditRecord) {
                      temprecord=(AuditRecord)xobj;
                      if (((s!= null  && !s.equals(temprecord.getSender())) || s==null ) && ((r !=null && !r.equals(temprecord.getReceiver())) ||  r == null)) {
                                v.removeElementAt(i-1);
                    }
                  }
            }//eofor
        }//eof if userprofile != null ... so accountname was provided
    }//eof method filterResultSet
    /** returns the last logon table of the daemon
      */
    public Hashtable getLastLogonTable() throws java.rmi.RemoteException {
        // The daemon's table is returned directly; no permission check runs first.
        return daemon.getLastLogonTable();
    }//eof method


    /**
      * Checks the administrator permission for copying the databases of a dataset
      * and logs the copy.
      *
    */

    public synchronized String copyDatabases(String datasetname,String source,String prefix) throws java.rmi.RemoteException,ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        // Needs a dataset mapping and an AuditRecord root in it. Either missing case throws
        // ExceptionDBManager before the administrator check.
        DatasetProperties dprops= (DatasetProperties) daemon.getDatabaseMapping(datasetname);
        if (dprops == null) throw new ExceptionDBManager("DatabaseSession.copyDatabases):ERROR: dataset not found:"+datasetname);
        RootInterface rp=dprops.getRootInterface("","AuditRecord",AuditRecord.class.getName());
        if (rp == null) throw new ExceptionDBManager("DatabaseSession.copyDatabases):ERROR: audit collection in dataset not found:"+datasetname);
        //write permissions
        if (!this.hasPermission(rp,-1)) {
                String msg="ERROR: user "+getUserName()+" has no ADMIN priveliges to copy databasesfor dataset:"+datasetname;
                logging.Log(3,0,"JCDBDM",103,14,330,"copy databases",msg,null);
            throw new ExceptionLogon(msg);
        }
        logging.Log(7,0,"JCDBDM",0,0,330,"copy databases","Copying databases for dataset:"+datasetname+"...",null);

        String dbdir=dprops.getCfgDataset().get__datasetdatabase();
        // Appends File.separator when the configured directory ends in neither kind of slash; for
        // example, /data/db becomes /data/db/ where the separator is /.
        if (!dbdir.endsWith("\\") && !dbdir.endsWith("/")) dbdir=dbdir+File.separator;
        OSConnector myconnector = getConnector(rp);

        logging.Log(7,0,"JCDBDM",0,0,330,"copy databases","creating empty dbs in dir:"+dbdir+" ,with prefix:"+prefix,null);

        long now=System.currentTimeMillis();

        long delta = System.currentTimeMillis()-now;
        logging.Log(7,0,"JCDBDM",0,0,330,"copy databases","...copy ok in ms:"+delta,null);
        return "copy ok databases in dataset "+datasetname;
    }//eof method copyDatabases
    /**
      * Method to update a single object in the current collection of RootInterface.
      * The object is found by its dbref or, if no dbref is given, by objectname.
      * The field given by 'updatekey' is set to 'updatevalue', or the values
      * of 'updateprops' are set when these are given.
      *
      * Pessimistic locks are set before and removed after the update.
      *
      * @param rp :defines the collection of the object
      * @param source : only set programatically to track who calls this, never set by user
      * @param objectname :name of the object
      * @param dbref : dbref to find the object by if available
      * @param updatekey : name of the value to update
      * @param updatevalue : new value
      * @param updateprops : values of the object to update
      *
      * @return cloned dbreference of the updated object OR null on error
      */
    public synchronized DBReference updateObject(RootInterface rp,String source,String objectname,DBReference dbref,String updatekey,String updatevalue,Properties updateprops) throws java.rmi.RemoteException, ExceptionPLockExists,ExceptionBadDBObjectVariableValue,ExceptionDBObjectRelation,ExceptionDBManager,ExceptionLogon {
        DBSessionInterface extdbsess=null;
        // Forwarded when an external session exists. Locally, one object is locked, changed and
        // committed in its own update transaction.
        extdbsess=getExternalDbSession(rp,null);
        if (extdbsess != null) {
            return extdbsess.updateObject(rp,source,objectname,dbref,updatekey,updatevalue,updateprops);
        }
        DBReference returnvalue=null;
        DBQuery dbquery=null;
        DBObject obj_to_update=null;
        OSConnector myconnector = null;
        long ts=System.currentTimeMillis();
        int dbfullpathid=0;
        int classid=0;
        int objectid=0;
        try{
            logging.Log(7,1,"JCDBDM",0,0,332,"update object","Updating single DBObject,source:"+source+" ...",null);
            String classname=rp.getValueFullClassName();
            String datasetname=rp.getValueDatasetName() ;
            String collectionname=rp.getValueCollectionName();
            String dbfullpath = rp.getValueDbFullPath();
            String parentclassname=rp.getValueParentClassName();
            /**
              * update permission check
              */
            if (!this.hasPermission(rp,2)) {
                String msg="ERROR: user "+getUserName()+" has no UPDATE permission for collection:"+rp.toSecurityKey();
                logging.Log(3,0,"JCDBDM",103,14,332,"update object",msg,null);
                throw new ExceptionLogon(msg);
            }
            // Either a reference or a name must be given, and either updateprops or updatekey.
            // Otherwise null comes back before any database work.
            if (objectname == null && dbref == null) {
                logging.Log(3,0,"JCDBDM",103,9,332,"update object","ERROR: updateObject:null object parameter",null);
                return returnvalue;
            }
            if (updateprops == null && updatekey == null) {
                logging.Log(3,0,"JCDBDM",103,9,332,"update object","ERROR: updateObject:null object value parameter",null);
                return returnvalue;
            }

            /**
              * database operations
              */
            myconnector=this.getConnector(rp);
            if (myconnector == null) {
                logging.Log(3,0,"JCDBDM",103,121,332,"update object","ERROR: cannot get osconnector",null);
                return returnvalue;
            }
            logging.Log(7,0,"JCDBDM",0,0,332,"update object","db:"+rp.getValueDbFullPath(),null);
            if (!myconnector.isDbOpen()) myconnector.openDatabase(rp.getValueDbFullPath(),7,true);
            myconnector.beginTransaction(7);
            OSCollection oscoll=null;
            Object obj=null;
            ResultSet rs=null;
            // A reference takes precedence over the name. The name lookup runs a query on the
            // root's query class and uses the first match.
            if (dbref != null) {
                //load object based on key
                obj=myconnector.getObjectByExternalReference(dbref,null,null);
                if (obj != null && obj instanceof DBObject) obj_to_update=(DBObject)obj;
            }else {
                oscoll=myconnector.getCollection(rp);
                if (oscoll== null) {
                    logging.Log(3,0,"JCDBDM",103,9,332,"update object","ERROR: updateObject:cannot get collection",null);
                    myconnector.rollbackTransaction(false,0);
                    return returnvalue;
                }
                // For example, objectname ABC gives the query getName()=="ABC"; the name is
                // inserted exactly as passed.
                String temps="getName()==\""+objectname+"\"";
                String xclassname= rp.getValueQueryClassName();
                Class xclass=null;
                // The class name comes from rp.getValueQueryClassName(). A class that cannot be
                // loaded rolls back and returns null.
                try{ xclass=Class.forName(xclassname);}catch(Exception e) {e.printStackTrace();}
                if (xclass == null) {
                    logging.Log(3,0,"JCDBDM",103,24,332,"update object","ERROR: cannot load class:"+xclassname,null);
                    myconnector.rollbackTransaction(false,0);
                    return returnvalue;
                }
                dbquery= new DBQuery(temps,xclass,false,"",true,false,1,false);
                try{
                    rs=oscoll.query(dbquery,logging,false,0,null);
                }catch(Exception ee) {
                    logging.Log(3,0,"JCDBDM",103,22,332,"update object","ERROR: Exception "+ee.getClass().getName()+",launching query:"+temps+":"+ee.getMessage(),ee);
                    myconnector.rollbackTransaction(false,0);
                    return returnvalue;
                }
                if (rs == null || rs.objectCount() < 1) {
                    logging.Log(3,0,"JCDBDM",103,258,332,"update object","ERROR: updateObject:request failed:"+temps,null);
                    myconnector.rollbackTransaction(false,0);
                    return returnvalue;
                }
                obj=rs.objectAt(1);
                obj_to_update=(DBObject) obj;
            }
            if (obj_to_update == null) {
                logging.Log(3,0,"JCDBDM",103,258,332,"update object","ERROR: updateObject:object not found",null);
                myconnector.rollbackTransaction(false,0);
                return returnvalue;
            }
            dbfullpathid=dbfullpath.hashCode();
            classid=parentclassname.hashCode();
            objectid=obj_to_update.getObjectId();
            Hashtable values=new Hashtable(1);
            // updateprops wins when given. Otherwise updatekey maps to updatevalue, and a null
            // updatevalue leaves the table empty, so only the timestamp changes.
            if (updateprops == null){
                if (updatevalue != null ) {
                    values.put(updatekey,updatevalue);
                }
            }else values=updateprops;
            /* a timed out plock is ignored */
            try {
                // The lock is taken before any value is set. A lock of another session rolls back
                // and returns null, while a timeout is ignored and the update goes ahead.
                if (!this.daemon.setPLock(dbfullpathid,classid,objectid,dbfullpath,parentclassname,ts,sessionid)) {
                    logging.Log(4,0,"JCDBDM",103,258,332,"update object","ERROR: PLOCK existed for object:"+obj_to_update.getName(),null);
                    myconnector.rollbackTransaction(false,0);
                    return returnvalue;
                }
            } catch (ExceptionPLockTimeout f){

            }
            // now setting the values and the timestamp
            String helper1="";
            try {
                obj_to_update.setAllValues(values);
                obj_to_update.setTimeStamp(ts);
                // helper1 carries the interchange counter for InterchangeIndividual objects and
                // stays empty for others. It travels on the cloned reference returned to the
                // caller.
                if (obj_to_update instanceof InterchangeIndividual) helper1=""+((InterchangeIndividual)obj_to_update).getIntchgCounter();
                returnvalue=myconnector.getDbReferenceForObject(obj_to_update,null,null).cloneIt();
                returnvalue.helper1=helper1;
            }catch (Exception ee){
                logging.Log(3,0,"JCDBDM",103,22,332,"update object","ERROR: Exception "+ee.getClass().getName()+",updating object values:"+ee.getMessage(),ee);
                this.daemon.removePLock(dbfullpathid,classid,objectid,sessionid);
                myconnector.rollbackTransaction(false,0);
                return returnvalue;
            }
            // On success the lock is removed after the commit; each failure path below removes it
            // as well.
            myconnector.commitTransaction(false,0);
            daemon.removePLock(dbfullpathid,classid,objectid,sessionid);
            logging.Log(7,2,"JCDBDM",0,0,332,"update object","Update object OK",null);
            return returnvalue;

        } catch (NullPointerException e){
            daemon.removePLock(dbfullpathid,classid,objectid,sessionid);
            logging.Log(3,0,"JCDBDM",103,7,332,"update object","ERROR: updateobject:NullpointerException:update failed:"+e.getMessage(),e);
            throw e;
        } catch (Exception f){
            daemon.removePLock(dbfullpathid,classid,objectid,sessionid);
            logging.Log(3,0,"JCDBDM",103,22,332,"update object","ERROR: updateobject:Exception:update failed:"+f.getClass().getName()+":"+f.getMessage(),f);
            throw new ExceptionDBManager("DatabaseSession.updateObject():Incpasulated Exception:"+f.getClass().getName()+":"+f.getMessage());
        }

    }//eof method updateObject
    /* used in queries */
    public boolean hasPermission(RootInterface rp,int permission) {
        // The order of checks matters. No profile or no permission set refuses everything. A
        // profile at level 348 is allowed everything, the administrator code -1 included. Any
        // other profile is refused -1 and otherwise asks DBPermission with the root and the code:
        // 1 read, 2 update or add, 3 delete, as the callers' messages show.
        if (userprofile == null || dbp == null) return false;
        if (userprofile.getPermissionLevel()==348) return true;
        if (permission  == -1) return false;
        return dbp.allowed(rp,permission);
    }//eof method hasPermission

    /**
      * Method to convert milliseconds to days
      */
    final static public String millisToDays(long tracefile_age) {
        String s = "";
        // The first division is on longs, so sub-second parts are dropped before the double
        // divisions. For example, 172800000 ms gives 172800 s, then 48.0 hours, then "2.0" days;
        // 1500 ms counts as 1 s.
        double d=tracefile_age/(long) 1000;
        //secs
        d=d/(double)3600;
        //houers
        d=d/(double)24;
        //days
        s = d+"";
        return s;
    }
    /**
      * LOADXML, not implemented here
      * @return null
      */
    public Vector loadXml(String dataset,String alias,Boolean zip,String context,Properties props) throws java.rmi.RemoteException,ExceptionDBManager,ExceptionLogon {
        return null;
    } //eof method loadXml
    /**
      * SAVEXML, not implemented here
      * @return null
      */
    public Vector saveXml(Long filetimestamp,String dataset,String alias,Boolean iszipped,Vector data,String context,Properties props) throws java.rmi.RemoteException, ExceptionDBManager,ExceptionOptimisticLock,ExceptionLogon {
        return null;
    } //eof method saveXml

    public DBSessionInterface getExternalDbSession(RootInterface rp,Hashtable ht) throws ExceptionDBManager {
        // Looks in the session's pool first and asks the daemon only on a miss, passing this
        // session and ht along. A found session stays cached under rp for the life of this
        // session; a null answer is not cached. A null rp makes Hashtable.get throw
        // NullPointerException.
        DBSessionInterface result=null;
        Object obj=null;
        if (extsessionpool != null) obj=extsessionpool.get(rp);
        if (obj != null) {
            result=(DBSessionInterface) obj;
        }
        else {
            result=daemon.getExternalDbSession(rp,this,ht);
            if (result != null) {
                extsessionpool.put(rp,result);
            }
        }
        return result;
    }//eof method getExternalDbSession
    /**
      * reinit dbdaemon and return the message that describes what has happened
      * during the re-init
      */

    public synchronized String reInitDbDaemon(Hashtable props) throws java.rmi.RemoteException,ExceptionDBManager,ExceptionLogon {

        logging.Log(7,0,"JCDBDM",0,0,344,"re-init dbdaemon","RE-INIT dbdaemon ",null);

        /**
          * Administrative privilege check
          */
          if (!this.hasPermission(null,-1))  {
              String msg="ERROR: user "+getUserName()+" has no ADMINISTRATOR permission ";
              logging.Log(3,0,"JCDBDM",103,14,344,"re-init dbdaemon",msg,null);

              throw new ExceptionLogon(msg);
          }
          // Only an administrator gets here. The daemon's reInitDbDaemon receives props, and its
          // message is logged and returned to the caller.
          String s=daemon.reInitDbDaemon(props);
          
          logging.Log(7,0,"JCDBDM",0,0,344,"re-init dbdaemon","RE-INIT dbdaemon ok:"+s,null);

          return s;
    } /* eof method reInitDbDaemon() */
    /***************************************************************************************************
      *
      * Handling for file deletion with log-handling
      *
    ***************************************************************************************************/
    private boolean markAuditFilesAsDeleted(RootInterface rp,int[] x) throws Exception {
        // Renames audit files in the dataset's audit directory. For each of in and out, and each
        // of the five kinds edi, mrt, object, html and xml, ten directories in all, the method
        // searches the directory built from the fixed audit path, the direction, a separator and
        // the kind for names that start with one of the formatted audit numbers.
        boolean b=true;
        String dbpath=rp.getValueDbFullPath();
        String classname=rp.getValueFullClassName();
        String datasetname=rp.getValueDatasetName() ;
        String collectionname=rp.getValueCollectionName();
        Object obj= daemon.getDatabaseMapping(datasetname);
        if (obj == null || ((obj instanceof DatasetProperties)==false)){
            logging.Log(3,0,"JCDBDM",103,9,328,"delete audits","ERROR: deleteaudits:invalid datasetmapper parameter",null);

            return false;
        }
        DatasetProperties dprops=(DatasetProperties) obj;
        if (dprops == null) {
            logging.Log(3,0,"JCDBDM",103,9,328,"delete audits","ERROR: deleteaudits:got null dprops",null);
            return false;
        }
        String ss=""+dprops.getCfgDataset().get__datasetaudit();
        ss=DatasetProperties.fixDir(ss);
        String[] str_audits=new String[x.length];
        // Each audit number becomes a file-name prefix through StringTools.padLeft, with fill
        // character "0" and width 8.
        for (int i=0;i<x.length;i++) str_audits[i]=StringTools.padLeft(x[i]+"","0",8);

        String[] inout={"in","out"};
        String[] edimrt={"edi","mrt","object","html","xml"};
        String dir="";


        for (int i=0;i<inout.length;i++){
            for (int j=0;j<edimrt.length;j++){
                dir=ss+inout[i]+File.separator+edimrt[j];
                // Because of &&, once one directory reports a failure, the remaining directories
                // are not visited.
                b=b&&markAsDeleted(dir,str_audits);
            }//eof j
        }//eof i

        return b;
    } /* eof method markAuditFilesAsDeleted  */
    private boolean markAsDeleted(String dir,String[] _auditno) {
        boolean b=true;
        // Returns true for a missing or empty directory. A matching file is renamed in place to
        // DEL.<current millis>.<old name>; for example, a file X.edi that starts with a prefix
        // becomes DEL.<millis>.X.edi.
        File f=new File(dir);
        String[] mylist=f.list();
        if (mylist != null  && mylist.length > 0) {
            for (int k=0;k<mylist.length;k++) {
                for (int i=0;i<_auditno.length;i++){
                    if (mylist[k].startsWith(_auditno[i])){
                        File f1=new File(dir,mylist[k]);
                        long ll=System.currentTimeMillis();
                        // With &&, after the first failed rename the remaining renameTo calls are
                        // skipped, while their list entries are still rewritten on the next line.
                        b=b&&f1.renameTo(new File(dir,"DEL."+ll+"."+mylist[k]));
                        // The list entry takes the new name, so later prefixes in the inner loop
                        // test the renamed entry instead of the old name.
                        mylist[k]="DEL."+ll+"."+mylist[k];
                    }
                }//eof for i
            }//eof for k
        }// eof filelist not null
        return b;
    }
    /**
      * gets the drdaemon configured in the dbdaemon config
      */
    private DRDaemonInterface getDrDaemon() throws Exception {
        // The URL comes from the daemon configuration. An IOException, a null answer or an object
        // that is not a DRDaemonInterface all end in one Exception whose message names the URL
        // and, when present, the IOException text.
        String drdaemonurl=daemon.getCfgDBDaemon().get__drdaemonurl();
        java.io.IOException ie=null;
        Object adaemon=null;
        try {
            adaemon=daemon.mgmntdaemon.getDaemon(drdaemonurl,"DatabaseSession.getDrDaemon",true);
        }catch(java.io.IOException e){
            ie=e;
        }
        if (adaemon == null || ie != null || !(adaemon instanceof DRDaemonInterface)) {
            String msg="Cannot connect to drdaemon :"+drdaemonurl;
            if (ie != null) msg=msg+":"+ie.getMessage();
            throw new Exception(msg);
        }
        DRDaemonInterface drdaemon=null;
        drdaemon=(DRDaemonInterface) adaemon;
        return drdaemon;
    } /* eof method getDrDaemon() */
} // eof class DatabaseSession
