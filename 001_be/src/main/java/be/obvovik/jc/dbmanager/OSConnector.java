/*
 * Wraps one com.odi Session, one current Database and the current Transaction, and gives callers
 * numeric status codes and log entries in place of library exceptions. The expected order is: the
 * constructor creates and joins a session, openDatabase or createDatabase sets the database,
 * beginTransaction starts work, the collection and object methods run, commitTransaction or
 * rollbackTransaction ends the work, closeDatabase closes the database and stopConnector ends the
 * session. Collections are named database roots that wrap either an OSVector or an OSTreeSet, and
 * single roots hold one object each. The bulk methods work on tree-set collections through a
 * Hashtable whose keys are ids and whose values are int[3] triples {segment id, cluster id,
 * location}, or Vectors of such triples. Several of these methods commit the current transaction
 * and begin a new one every few keys. After each such commit they fetch the roots again before
 * they go on.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.tools.Logging;

import com.odi.AccessViolationException;
import com.odi.Database;
import com.odi.DatabaseLockedException;
import com.odi.DatabaseNotFoundException;
import com.odi.DatabaseRootEnumeration;
import com.odi.DatabaseUpgradeException;
import com.odi.DeadlockException;
import com.odi.ExternalReference;
import com.odi.ObjectStoreException;
import com.odi.Session;
import com.odi.Transaction;
import com.odi.util.DuplicateKeyException;
import com.odi.util.IndexIterator;
import com.odi.util.IndexMap;
import com.odi.util.OSTreeSet;
import com.odi.util.OSVector;
import com.odi.util.query.Query;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * The two reference methods below convert a DBReference into an object of this connector's
 * database and an object back into a DBReference. All other public methods act on the session,
 * database and transaction held in the fields below.
 */
public class OSConnector implements GetObjectByRef
{

    //The version of this connector
    public final static String VERSION = "1.2.002 (30/01/2002)";

    /**
     * Returned as the status by addObject, setSingleRootObject and addSingleRootObject when a
     * required argument is null, so a caller sees 9 for a missing argument.
     */
    public final static int OSSINGLEROOT=9;
    /**
     * Type tags stored in each OSCollection and tested by getObjects and addObjectsCheckDeadLock.
     * COLLECTION_TYPE_VECTOR (20) is also returned as the status by addObject, setSingleRootObject
     * and addSingleRootObject when a ClassCastException occurs.
     */
    public final static int COLLECTION_TYPE_TREESET=10;
    public final static int COLLECTION_TYPE_VECTOR=20;
    /**
     * Caps collectioncount. After 20 successful addCollection calls on this connector, counting
     * any calls inherited through getConnectorByDB, further addCollection calls return null
     * without creating a root.
     */
    private static final int MAX_COLLECTIONS = 20;


    /**
     * Open modes handed unchanged to Database.open. OPEN_UPDATE is also the type used each time
     * the bulk methods begin a new transaction after a batch commit.
     */
    public final static int OPEN_UPDATE = 7;
    public final static int OPEN_READONLY = 6;
    public final static int ALL_READ = 292;
    public final static int ALL_WRITE = 146;
    /**
     * Retain values handed to Transaction.commit, abort and checkpoint. commitTransaction and
     * rollbackTransaction forward only these four values; any other value falls back to the call
     * without a retain argument.
     */
    public final static int RETAIN_STALE = 1;
    public final static int RETAIN_HOLLOW = 2;
    public final static int RETAIN_READONLY = 3;
    public final static int RETAIN_UPDATE = 4;

    /**
     * Transaction types for beginTransaction. UPDATE and READONLY carry the same numbers as
     * OPEN_UPDATE and OPEN_READONLY, so beginTransaction(OPEN_UPDATE) in the bulk methods begins
     * the same type as beginTransaction(UPDATE).
     */
    public final static int UPDATE= 7;
    public final static int UPDATE_NON_BLOCKING= 4;
    public final static int READONLY= 6;
    public final static int READONLY_NON_BLOCKING= 5;
    /**
     * RETAIN_NONE is not among the values that commitTransaction and rollbackTransaction forward.
     * Passing it with needretain true therefore gives a plain commit() or abort().
     */
    public final static int RETAIN_NONE= 0;

    /**
     * openDB, openDatabase and createDatabase add DB_EXTENSION when the name lacks it. The lock
     * file looked for on a lock is the name without that extension plus DB_LOCK_EXTENSION; for
     * example "data/x.odb" is checked against "data/x.odx".
     */
    public final static String DB_EXTENSION = ".odb";
    public final static String DB_LOCK_EXTENSION = ".odx";

    /**
     * Most methods call logging without a null check, so a connector needs a non-null Logging.
     * addObject and the single-root methods instead skip their work and return 0 or null when it
     * is null.
     */
    public Logging logging=null;
    /**
     * The session comes from startConnector and is shared by reference with every connector built
     * by getConnectorByDB. The database is the one that the root, collection and reference methods
     * act on.
     */
    private Session session=null;
    private Database database=null;
    /**
     * Holds the name including ".odb" after a successful openDatabase or createDatabase. It is
     * reset to "" at the start of open, create, close and stopConnector, so a failed open leaves
     * it empty.
     */
    private String dbname="";
    /**
     * Counts successful addCollection calls on this connector, not the roots that exist in the
     * database. A new connector starts at 0 whatever the database already holds.
     */
    private int collectioncount=0;
    /**
     * Set by beginTransaction and used by commitTransaction, rollbackTransaction and
     * checkpointTransaction. Those three need a prior beginTransaction on this connector, or a
     * transaction copied in through getConnectorByDB.
     */
    private Transaction transaction=null;
    private int sessionindex=0;
    /**
     * A one-shot value. beginTransaction resets it to 0 whether or not the begin succeeded, so a
     * caller must read it between setPreTransactionLock and the next begin. getConnectorByDB does
     * not copy it.
     */
    private long pretransactionlock=0;

    /**
     * General slots that getConnectorByDB copies into target connectors. deleteByIds stores its id
     * table in attached_obj1 just before calling deleteObjectRelations, so the table can be
     * reached through the connector passed to that call.
     */
    public Object attached_obj1 = null;
    public Object attached_obj2 = null;
    public Object attached_obj3 = null;

    private void setDBName(String p_dbname){this.dbname=p_dbname;}
    public String getDBName(){return this.dbname;}

    /**
     * Creates and joins a new session at once, so the constructing thread is attached to it on
     * return. A failure there is only logged: if Session.create throws, session stays null and the
     * session-dependent methods report false, null or 0.
     */
    public OSConnector(Logging p_logging, java.util.Properties ossession_properties)
    {
        this.logging=p_logging;
        startConnector(ossession_properties);
    }
    /**
     * Leaves every field at its default and creates no session. getConnectorByDB, the one caller
     * in this class, fills the fields itself.
     */
    private OSConnector( Integer dummy)
    {
    }
    /**
     * Stores a value that stays readable until the next beginTransaction or
     * clearPreTransactionLock, both of which set it to 0.
     */
    public void setPreTransactionLock(long locktype)
    {
        this.pretransactionlock=locktype;
    }
    public long getPreTransactionLock()
    {
        return this.pretransactionlock;
    }
    public void clearPreTransactionLock()
    {
        this.pretransactionlock=0;
    }


    /**
     * Builds a connector for a second database that shares this connector's session, Transaction
     * object, logging, collection counter and attached objects. A commit made through either
     * connector therefore ends the same transaction, which copyCollectionByDbRefs relies on when
     * it commits through this connector while writing through the target.
     */
    private static OSConnector getConnectorByDB(
                                        OSConnector other,
                                        Database ddb,
                                        String ddbname
                                )
    {
        // The Integer argument only selects the private constructor; its value is not read.
        OSConnector conn = new OSConnector(new Integer(11));
        conn.database=ddb;
        conn.dbname=ddbname;
        conn.logging=other.logging;
        conn.session=other.session;
        conn.collectioncount=other.collectioncount;
        conn.transaction=other.transaction;
        conn.sessionindex=other.sessionindex;

        conn.attached_obj1=other.attached_obj1;
        conn.attached_obj2=other.attached_obj2;
        conn.attached_obj3=other.attached_obj3;

        return conn;

    }


    /**
     * Returns "" when no database is held or the held one is closed. Otherwise it returns the
     * stored name, which after openDatabase or createDatabase ends in ".odb".
     */
    public String getDatabaseName()
    {
        String returnvalue="";
        if(this.database!=null)
        {
            if(this.database.isOpen())
            {
                returnvalue=this.getDBName();
            }
        }
        return returnvalue;
    }
    /**
     * Returns 0 when no database is held or it is closed, so 0 means "not open" as well as
     * whatever the library returns for an open database.
     */
    public int getDatabaseOpenMode()
    {
        int returnvalue=0;
        if(this.database!=null)
        {
            if(this.database.isOpen())
            {
                returnvalue=this.database.getOpenMode();
            }
        }
        return returnvalue;
    }
    /**
     * Depends on database.isOpen() rather than on the field being null, because closeDatabase
     * keeps the reference after closing.
     */
    public boolean isDbOpen()
    {
        boolean returnvalue=false;
        if(this.database!=null)
        {
            if(this.database.isOpen())
            {
                return true;
            }
        }
        return returnvalue;
    }

    /**
     * Returns the text "NULL" when there is no session. If getName throws, the message comes back
     * as a string prefixed with a fixed text, so this method does not throw.
     */
    public String getSessionName()
    {
        String returnvalue="NULL";
        try
        {
            if(this.session!=null)
            {
                returnvalue=this.session.getName();
            }
            return returnvalue;
        }
        catch(Exception e)
        {
            return "Exception while getting sessionname!" + e.getMessage();
        }
    }
    /**
     * Runs the library garbage collector on the held database and returns the Properties it
     * reports. Every failure, including a database that is not open, reaches the caller as an
     * IOException.
     */
    public Properties garbageCollect()throws IOException
    {
         Properties props=null;
         try
         {
              if (this.database==null)
              {
                  // This IOException is caught by the handler below and rethrown, so the caller's
                  // message reads "exception of type:java.io.IOException :" followed by this text.
                  throw new IOException("OSConnector garbageCollect:database is  not open !");

              }
              props=this.database.GC();
              return props;
         }
         catch(Exception  e)
         {
             String n="";
             String m="";
             if(e!=null)
             {
                 n=e.getClass().getName();
                 m=e.getMessage();
             }
             throw new IOException("OSConnector garbageCollect:exception of type:" + n + " :" + m);
         }
    }
    /**
     * Returns null when there is no session; otherwise returns the session counters with false
     * passed to getCounters.
     */
    public Properties getDbCounters()
    {
        if(this.session==null){return null;}
        return this.session.getCounters(false);
    }
    /**
     * Session.activeSessions is static, so the result covers every active session in the process,
     * not only this connector's. Each session adds two string entries; a session named "s1" that
     * is active and has no transaction gives "s1.intransaction"="false" and "s1.isactive"="true".
     * Sessions with the same name overwrite each other's entries.
     */
    public Properties getSessionsInfo()
    {
        Properties returnvalue=new Properties();
        String s=null;
        Session x=null;
        Enumeration e=Session.activeSessions();
        while(e.hasMoreElements())
        {
            x=(Session)e.nextElement();
            s=x.getName();
            returnvalue.put(s + "." + "intransaction",(new Boolean(x.inTransaction())).toString());
            returnvalue.put(s + "." + "isactive",(new Boolean(x.isActive())).toString());
        }
        return returnvalue;
    }


    /**
     * Returns null for a null or invalid reference and for any failure to resolve it. The location
     * is resolved in this connector's database; the database name stored in the reference is not
     * consulted.
     */
    public Object getObjectByExternalReference(   DBReference ref
                                                                , Object dbrootp
                                                                , Object excludedclasses_list
                                                                )
    {
        if(ref==null)
        {
            this.logging.Log(   3,0,"JCDBDM",101,9,174
            ,"getting object by ref","null dbref",null
            );
            return null;
        }
        if(ref.isValid()==false)
        {
            this.logging.Log(   3,0,"JCDBDM",101,9,174
            ,"getting object by ref","invalid dbref",null
            );
            return null;
        }

        ExternalReference myref=null;
        try
        {
            // The argument order is segment, cluster, location, the same order in which the bulk
            // methods store the int[3] triples.
            myref=new ExternalReference(database,ref.getSegment(), ref.getClusterId(), ref.getLocation());
            return myref.getObject();
        }
        catch(Exception e)
        {
            String name="";
            String msg="";
            if(e!=null){name=e.getClass().getName();msg=e.getMessage();}
            this.logging.Log(   3,0,"JCDBDM",101,22,174
            ,"getting object by ref",
                "Exception:" + e.getClass().getName() + " caught while getting object by db-reference:"+ name + ":" + msg
            ,e
            );
            return null;
        }

    }
    /**
     * Returns null for a null object and when building the external reference fails; the second
     * case is logged.
     */
    public DBReference getDbReferenceForObject(Object obj,Object dbrootptr,Object excludedclasses_list)
    {
        DBReference dbref=null;
        if(obj==null){return null;}
        try
        {
            ExternalReference osdbref=new ExternalReference(obj);
            int segid=osdbref.getSegmentId();
            int loc=osdbref.getLocation();
            int cluster=osdbref.getClusterId();
            long dbtimestamp=0;
            int objectid=0;
            String objectname="";
            // An object that is not a DBObject makes this cast fail. It then keeps id 0, timestamp
            // 0 and an empty name, but still gets a reference with its real location.
            try
            {
                DBObject dbobj=(DBObject)obj;
                dbtimestamp=dbobj.getTimeStamp();
                objectid=dbobj.getObjectId();
                objectname=dbobj.getName();
            }
            catch(ClassCastException e){}
            // The DBReference constructor takes the cluster id last, after the name, unlike the
            // ExternalReference argument order.
            dbref=new DBReference(this.dbname,segid,loc,objectid,dbtimestamp,objectname,cluster);
        }
        catch(Exception ee)
        {
            this.logging.Log(   3,0,"JCDBDM",101,22,175
            ,"getting dbref for object",
                "ERROR:Exception:" + ee.getClass().getName()+ ":" + ee.getMessage()
            ,ee
            );
        }
        return dbref;
    }

    /**
     * Closes any Database handed in, such as one returned by openDB. It reports 1 on failure, not
     * the 102 that closeDatabase uses, and does not change this connector's fields.
     */
    public int closeDB(Database ddb)
    {
        int returnvalue=0;

        try
        {
            ddb.close();
        }
        catch(Exception e)
        {
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,22
                                                ,152
                                                ,"closing database"
                                                ,"closing db ERROR:" + e.getClass().getName()+ ":" + e.getMessage()
                                                ,e
                                            );
            returnvalue=1;
        }
        return returnvalue;
    }
    public  Database openDB(String databasename ,int openmode, boolean removelock)
    {
        //will try first to open database in specified openmode
        //if database is locked && removelock parameter is true, the lock file is removed and the open retried
        //returns null if the database could not be opened
        Database db=null;
        int returnvalue=0;
        // The name without the extension is kept apart because the lock file is built from it. For
        // example "x" becomes "x.odb" to open, with lock file "x.odx".
        String dbname=databasename;

        //first check if the extension is there or not
        if(databasename.endsWith(DB_EXTENSION)==false)
        {
            dbname=databasename;
            databasename = databasename + DB_EXTENSION;
        }
        else
        {
            // Strips from the last dot only when the name ends in ".odb", so "archive.v2.odb"
            // yields "archive.v2" and keeps the inner dot.
            dbname=databasename.substring(0,databasename.lastIndexOf("."));
        }

        try
        {
            // Unlike openDatabase, the result goes only to the caller: this.database and dbname
            // stay as they were, so the caller owns and closes the returned database.
            db=Database.open(databasename,openmode);
        }
        catch(DatabaseLockedException dle)
        {
            //possibility to remove lock:
            this.logging.Log(       4
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,150
                                        ,"opening database"
                                        ,"Opening db: There is a lock on the database."
                                        ,null
                                );

            // Without permission to remove the lock, a locked database yields null after the log
            // entry.
            if(removelock==false){return null;}
            // The lock file sits next to the database file. It is deleted only if it exists, and
            // the open is retried once in either case.
            File myfile=new File(dbname + DB_LOCK_EXTENSION);
            if(myfile.exists()){myfile.delete();}
            try
            {
                // A second lock or any other failure on this retry returns null; there is no
                // further retry.
                db=Database.open(databasename,openmode);
            }
            catch(Exception e)
            {
                this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,22
                                                    ,150
                                                    ,"opening database"
                                                    ,"os-error opening db:" + e.getClass().getName()+ ":" + e.getMessage()
                                                    ,e
                                            );
                return null;
            }
        }
        catch(Exception ave)
        {
            // Other failures, such as a missing database or an access violation, are logged and db
            // stays null, so the method returns null.
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,22
                                                ,150
                                                ,"opening database"
                                                ,"OSConnector opening db ERROR  :" + databasename + ":"+ ave.getClass().getName()+ ":" + ave.getMessage()
                                                ,ave
                                            );
        }
        return db;
    }
    /*
     * possible error-codes:
     * check Database.open for more info...
     * 0-OK
     * 103 - Illegal Argument : wrong file extension
     * 110 - Database Upgrade required: database version incompatible
     * 112 - Database not found: if nocreate OR non-existing dir OR
     *       error while creating database. Use createDatabase method to create.
     * 111 - Lock exists: database locked by another VM
     * 120 - lock directory found for db, cannot delete,
     *       probably lock directory protected for deletion
     * 109 - Access violation in opening database
     * 119 - trying to delete not locked database
     * 102 - other error
     */
    public int openDatabase(String databasename ,int openmode, boolean removelock)
    {
        // The name is cleared first, so after a failed open getDBName returns "" even if an
        // earlier database was open under a name. The returned status follows the code list above.
        this.setDBName("");
        int returnvalue=0;
        AccessViolationException ave=null;
        DatabaseUpgradeException due=null;
        DatabaseLockedException dle=null;
        DatabaseNotFoundException dnfe=null;
        String dbname=databasename;

        //first check if the extension is there or not
        if(databasename.endsWith(DB_EXTENSION)==false)
        {
            dbname=databasename;
            databasename = databasename + DB_EXTENSION;
        }
        else
        {
            dbname=databasename.substring(0,databasename.lastIndexOf("."));
        }
        try
        {
            this.logging.Log(       7
                                        ,0
                                        ,"JCDBDM"
                                        ,0
                                        ,0
                                        ,150
                                        ,"opening database"
                                        ,"OSConnector:opening db:" + databasename
                                        ,null
                                );
            // this.database is replaced only when open succeeds. After a failure it keeps its
            // previous reference, which may be a closed or different database.
            this.database=Database.open(databasename,openmode);
            this.logging.Log(       7
                                        ,0
                                        ,"JCDBDM"
                                        ,0
                                        ,0
                                        ,150
                                        ,"opening database"
                                        ,"OSConnector:opening db OK:" + databasename
                                        ,null
                                );
            // The stored name includes the extension, so openDatabase("x", ...) stores "x.odb".
            this.setDBName(databasename);
        }
        catch (AccessViolationException e)
        {
            returnvalue=109;
            ave=e;
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,109
                                        ,150
                                        ,"opening database"
                                        ,ave.getMessage()
                                        ,ave
                                );
        }
        catch (DatabaseUpgradeException e)
        {
            returnvalue=110;
            due=e;
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,110
                                        ,150
                                        ,"opening database"
                                        ,due.getMessage()
                                        ,due
                                );
        }
        catch (DatabaseLockedException e)
        {
            // With removelock the status becomes removeDatabaseLock's result, which is 0 when the
            // lock file existed and the reopen path raised nothing; the locked-database entry
            // below is logged in both cases. dbname is passed here without the extension.
            if(removelock){returnvalue=removeDatabaseLock(dbname,openmode);}
            else{returnvalue=111;}
            dle=e;
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,111
                                        ,150
                                        ,"opening database"
                                        ,"ERROR database locked " + databasename
                                        ,dle
                                );
        }
        catch (DatabaseNotFoundException e)
        {
            returnvalue=112;
            dnfe=e;
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,112
                                        ,150
                                        ,"opening database"
                                        ,dnfe.getMessage()
                                        ,dnfe
                                );
        }
        catch(IllegalArgumentException iae)
        {
            // IllegalArgumentException from Database.open maps to 103, the code listed above for a
            // wrong file extension.
            returnvalue=103;
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,112
                                        ,150
                                        ,"opening database"
                                        ,iae.getMessage()
                                        ,iae
                                );
        }
        catch(Exception xxx)
        {
            // Any exception not matched above maps to 102.
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,0
                                                ,150
                                                ,"opening database"
                                                ,xxx.getClass().getName() + ":" + xxx.getMessage()
                                                ,xxx
                                            );
        }
        return returnvalue;
    }
    /**
     * Deletes the lock file and then reopens the database in two steps: first in update mode,
     * which is closed again at once, and then through openDatabase in the requested mode. The
     * status describes the lock removal and the update-mode open. The nested openDatabase logs its
     * own failures and leaves its result in this.database and dbname.
     */
    private int removeDatabaseLock(String dbname,int openmode)
    {
        //possible error-codes:
        //0-OK
        //120 - lock-dir found, but cannot be deleted
        //119 - lock-dir not found
        int returnvalue=0;
        this.logging.Log(   7
                                    ,0
                                    ,"JCDBDM"
                                    ,0
                                    ,0
                                    ,176
                                    ,"removing database lock"
                                    ,"ERROR:database locked: or the database is used by another JVM, or the previous session was not closed correctly..."
                                    ,null
                            );
        try
        {
            //try to remove the lock
            File myfile=new File(dbname + DB_LOCK_EXTENSION);
            if(myfile.exists())
            {
                myfile.delete();
                this.logging.Log(   7
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,0
                                                    ,0
                                                    ,176
                                                    ,"removing database lock"
                                                    ,"lock removed successfully..."
                                                    ,null
                                            );
                // Session.leave detaches the calling thread from its session and join attaches it
                // to this connector's session again, so the reopen runs inside this connector's
                // session.
                Session.leave();
                this.session.join();
                // This first open uses OPEN_UPDATE whatever openmode was requested, and it is
                // closed before the open in the requested mode.
                this.database=Database.open(dbname + DB_EXTENSION,OPEN_UPDATE);
                database.close();

                //database should be re-opened in the requested/specified mode:
                this.openDatabase(dbname + DB_EXTENSION, openmode,false);
            }
            else
            {
                this.logging.Log(   3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,119
                                                ,176
                                                ,"removing database lock"
                                                ,"ERROR lock not found"
                                                ,null
                                        );
                            // 119 means the locked-database error was reported but no lock file
                            // was found at dbname plus ".odx", so nothing was deleted.
                            returnvalue=119;
            }
        }
        catch(SecurityException a)
        {
                        this.logging.Log(   3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,120
                                                ,176
                                                ,"removing database lock"
                                                ,"ERROR security error while removing lock-dir"
                                                ,null
                                        );
                        // A SecurityException from checking or deleting the lock file, or from any
                        // later step, maps to 120.
                        returnvalue=120;
        }
        catch(Exception e)
        {
                        // A DatabaseLockedException from the update-mode open, meaning a lock is
                        // there again, gives 111; every other exception gives 102.
                        returnvalue=(e instanceof DatabaseLockedException)?111:102;
                        this.logging.Log(   3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,returnvalue
                                                ,176
                                                ,"removing database lock"
                                                ,"ERROR reopening db:" + e.getClass().getName()+ ":" + e.getMessage()
                                                ,e
                                        );
        }
        return returnvalue;
    }
    /**
     * Closes the currently held database if it is open before creating the new one, so the
     * connector holds one database at a time. On failure the status is 102, the name stays "" and
     * this.database keeps the old, now closed, reference.
     */
    public int createDatabase(String databasename, int openmode)
    {
        this.setDBName("");
        //possible error-codes:
        //0-OK
        //102 - ObjectStoreException or other error
        int returnvalue=0;
        //first check if the extension is there or not
        if(databasename.endsWith(DB_EXTENSION)==false)
        {
            // Only the extension is added here; unlike openDatabase, no name without the extension
            // is needed, because create has no lock handling.
            databasename = databasename + DB_EXTENSION;
        }

        try
        {
            if(this.database!=null)
            {
                if(this.database.isOpen())
                {
                    //close opened db
                    closeDB(this.database);
                }
            }
            this.database=Database.create(databasename,0666);
            this.setDBName(databasename);
        }
        catch(ObjectStoreException ose)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,151
                                                ,"creating database"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
        }
        catch(Exception e)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,22
                                                ,151
                                                ,"creating database"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        return returnvalue;
    }
    /**
     * The name is cleared before the close, so even a failed close leaves getDBName empty. The
     * reference is kept, and isDbOpen later reports through isOpen. Returns 0 when no database was
     * ever set.
     */
    public int closeDatabase()
    {
        int returnvalue=0;
        try
        {
            this.setDBName("");
            if(this.database==null){return 0;}
            this.database.close();
        }
        catch(ObjectStoreException ose)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,152
                                                ,"closing database"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
        }
        catch(Exception e)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,0
                                                ,152
                                                ,"closing database"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        return returnvalue;
    }
    /**
     * Ends the session that startConnector created and clears the name. It returns 0 and does not
     * catch failures from terminate.
     */
    public int stopConnector()
    {
        this.setDBName("");
        int returnvalue=0;
        this.logging.Log(   7
                                    ,0
                                    ,"JCDBDM"
                                    ,0
                                    ,0
                                    ,177
                                    ,"stopping osconnector"
                                    ,"OSCONNECTOR: session.terminate !"
                                    ,null
                            );

        this.session.terminate();
        return returnvalue;
    }
    /**
     * Same as startConnector(null): the session is created with no properties.
     */
    public int startConnector()
    {
        return startConnector(null);
    }
    /**
     * Each call creates a new session and replaces the reference, then joins it to the calling
     * thread. The status is 0 in every case, so failures show only in the log.
     */
    public int startConnector(Properties props)
    {
        int returnvalue=0;
        try
        {
            this.session = Session.create(null, props);
            this.joinSession();
        }
        catch(ObjectStoreException ose)
        {
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,153
                                                ,"starting connector"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
        }
        catch(Exception e)
        {
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,0
                                                ,153
                                                ,"starting connector"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        return returnvalue;
    }
    /**
     * Session.leave is static and acts on the calling thread's session, not on this.session
     * directly. Returns 0 when this connector has no session and 114 when leaving fails.
     */
    public int leaveSession()
    {
        int returnvalue=0;
        if(this.session!=null)
        {
            try
            {
                Session.leave();
            }
            catch(ObjectStoreException ose)
            {
                 this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,114
                                                ,154
                                                ,"leaving session"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
                returnvalue=114;
            }
            catch(Exception e)
            {
                this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,0
                                                ,154
                                                ,"leaving session"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );

                returnvalue=114;
            }
        }
        return returnvalue;
    }
    /**
     * Attaches the calling thread to this connector's session. A thread already joined to a
     * session is detached from it first, so the call also switches a thread over from another
     * session. Returns 113 on failure and 0 when this connector has no session.
     */
    public int joinSession()
    {
        int returnvalue=0;
        if(this.session!=null)
        {
            try
            {
                Session tmp=Session.ofThread(Thread.currentThread());
                if(tmp!=null){Session.leave();}//to avoid exception: seems only 1 session/thread,...
                this.session.join();
            }
            catch(ObjectStoreException ose)
            {
                 this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,113
                                                ,155
                                                ,"join session"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
                returnvalue=113;
            }
            catch(Exception e)
            {
                this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,0
                                                ,155
                                                ,"join session"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
                returnvalue=113;
            }
        }
        return returnvalue;
    }
    /**
     * Returns false when there is no session; otherwise it returns the session's own active flag.
     */
    public boolean isSessionActive()
    {
        boolean returnvalue=false;
        if(this.session!=null)
        {
            return this.session.isActive();
        }
        return returnvalue;
    }
    /**
     * Returns false when there is no session and also when inTransaction throws; the second case
     * is logged.
     */
    public boolean isSessionInTransaction()
    {
        boolean returnvalue=false;
        if(this.session!=null)
        {
            try
            {
                returnvalue=this.session.inTransaction();
                return returnvalue;
            }
            catch(Exception e)
            {
                this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,22
                                                ,177
                                                ,"stopping osconnector"
                                                ,"OSConnector isSessionInTransaction:ERROR exception:" + e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
                return false;
            }
        }
        return returnvalue;
    }
    /**
     * Destroys the held database and clears the name. The status is 10 when destroy returns, and
     * exceptions from destroy are not caught here.
     */
    public int destroyDatabase()
    {
        int returnvalue=10;
        this.database.destroy();
        this.setDBName("");
        return returnvalue;
    }
    /**
     * Begins a transaction of the given type in the calling thread's session and keeps it for the
     * commit, rollback and checkpoint methods. On failure the status is 102 and the previous
     * Transaction reference stays.
     */
    public int beginTransaction(int type)
    {
        int returnvalue=0;
        try
        {
            this.transaction=Transaction.begin(type);
        }
        catch(ObjectStoreException ose)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,156
                                                ,"begin transaction"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
        }
        catch(Exception e)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,156
                                                ,"begin transaction"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        // Runs after both outcomes, so a pre-transaction lock value lasts only until the next
        // begin attempt.
        this.clearPreTransactionLock();
        return returnvalue;
    }
    /**
     * Chooses the commit form from the arguments. For example (true, RETAIN_HOLLOW) calls
     * commit(2), (true, 9) calls commit(), and (false, anything) calls commit(). A deadlock gives
     * 115 and other failures give 102.
     */
    public int commitTransaction(boolean needretain,int retain)
    {
        int returnvalue=0;
        try
        {
            if(needretain)
            {
                if(
                    (retain==RETAIN_STALE)
                    ||(retain==RETAIN_HOLLOW)
                    ||(retain==RETAIN_READONLY)
                    ||(retain==RETAIN_UPDATE)
                    )
                {
                    this.transaction.commit(retain);
                }
                else
                {
                    this.transaction.commit();
                }
            }
            else
            {
                this.transaction.commit();
            }
        }
        catch(DeadlockException dle)
        {
            returnvalue=115;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,115
                                                ,157
                                                ,"commit transaction"
                                                ,"Deadlock committing transaction:" + dle.getMessage()
                                                ,dle
                                            );
        }
        catch(ObjectStoreException ose)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,157
                                                ,"commit transaction"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
        }
        catch(Exception e)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,0
                                                ,157
                                                ,"commit transaction"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        return returnvalue;
    }
    /**
     * Chooses the abort form in the same way as commitTransaction. It then checks isAborted and
     * reports 116 when the transaction does not report itself aborted; exceptions give 102.
     */
    public int rollbackTransaction(boolean needretain,int retain)
    {
        int returnvalue=0;
        try
        {
            if(needretain)
            {
                if(
                    (retain==RETAIN_STALE)
                    ||(retain==RETAIN_HOLLOW)
                    ||(retain==RETAIN_READONLY)
                    ||(retain==RETAIN_UPDATE)
                )
                {
                    this.transaction.abort(retain);
                }
                else
                {
                    this.transaction.abort();
                }
            }
            else
            {
                this.transaction.abort();
            }
            if(this.transaction.isAborted()==false)
            {
                returnvalue=116;
            }
        }
        catch(ObjectStoreException ose)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,158
                                                ,"rollback transaction"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
        }
        catch(Exception e)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,158
                                                ,"rollback transaction"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        return returnvalue;
    }
    /**
     * Passes retain to checkpoint without the filtering that commit and rollback apply. A deadlock
     * gives 115 and other failures give 102.
     */
    public int checkpointTransaction(int retain)
    {
        int returnvalue=0;
        try
        {
            this.transaction.checkpoint(retain);
        }
        catch(DeadlockException e)
        {
            returnvalue=115;
            this.logging.Log(	7
                                                ,0
                                                ,"JCDBDM"
                                                ,0
                                                ,0
                                                ,159
                                                ,"checkpoint transaction"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        catch(ObjectStoreException ose)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,102
                                                ,159
                                                ,"checkpoint transaction"
                                                ,ose.getClass().getName() + ":" + ose.getMessage()
                                                ,ose
                                            );
        }
        catch(Exception e)
        {
            returnvalue=102;
            this.logging.Log(	3
                                                ,0
                                                ,"JCDBDM"
                                                ,101
                                                ,0
                                                ,159
                                                ,"checkpoint transaction"
                                                ,e.getClass().getName() + ":" + e.getMessage()
                                                ,e
                                            );
        }
        return returnvalue;
    }

    /**
     * Creates a root named name that holds an OSCollection of vector type wrapping a new OSVector.
     * Returns null when the collection limit is reached or creation fails; the counter rises only
     * after createRoot succeeds.
     */
    public OSCollection addCollection(String name)//default Vector collection used
    {
        OSCollection returnvalue=null;
        OSVector tempvector=null;
        OSTreeSet temptreeset=null;
        try
        {
            if(this.collectioncount<MAX_COLLECTIONS)
            {
                returnvalue=new OSCollection(name,this.COLLECTION_TYPE_VECTOR);
                tempvector=new OSVector();
                returnvalue.setValue(tempvector);
                // The root name is the collection name; getCollection, getCollectionList and
                // copyCollectionByDbRefs find collections by this name.
                this.database.createRoot(name,returnvalue);
                this.collectioncount++;
            }
        }
        catch(ObjectStoreException ose)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,160
                                        ,"add collection"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
        }
        catch(Exception e)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,160
                                        ,"add collection"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
        }
        return returnvalue;
    }
    /**
     * Creates a tree-set collection root and then adds the given indexes to it. The root is
     * created and counted before any index is added, so a failing index leaves the root in place.
     * Null array entries are skipped, and a nonzero addIndex result is logged while the loop goes
     * on. Exceptions are rethrown as ExceptionDBManager.
     */
    public OSCollection addCollection(String name,OSIndex[] indexes)throws ExceptionDBManager//when a treeset is created
    {
        OSCollection returnvalue=null;
        OSVector tempvector=null;
        OSTreeSet temptreeset=null;
        int tempi=0;
        try
        {
            if(this.collectioncount<MAX_COLLECTIONS)
            {
                returnvalue=new OSCollection(name,this.COLLECTION_TYPE_TREESET);
                // The tree set is created against this connector's database, the same one that
                // receives the root.
                temptreeset=new OSTreeSet(this.database);
                returnvalue.setValue(temptreeset);
                this.database.createRoot(name,returnvalue);
                this.collectioncount++;
                if(indexes!=null)
                {
                    //Treeset type: indexes can be added
                    OSIndex xindex=null;
                    for(int i=0;i<indexes.length;i++)
                    {
                        if(indexes[i]!=null)
                        {
                            xindex=indexes[i];
                            tempi=returnvalue.addIndex(xindex,this.logging);
                            if(tempi!=0)
                            {
                                this.logging.Log(   3
                                                            ,0
                                                            ,"JCDBDM"
                                                            ,101
                                                            ,117
                                                            ,160
                                                            ,"add collection"
                                                            ,"Error adding index:" + tempi
                                                            ,null
                                                    );
                            }
                        }
                    }
                }
            }
        }
        catch(ObjectStoreException ose)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,160
                                        ,"add collection"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
            throw new ExceptionDBManager(ose.getClass().getName() + ":" + ose.getMessage());
        }
        catch(Exception e)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,160
                                        ,"add collection"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
            throw new ExceptionDBManager(e.getClass().getName() + ":" + e.getMessage());
        }
        return returnvalue;
    }
    /**
     * Fetches the root and stamps this connector's database name and this connector itself onto it
     * on every call. A collection fetched through a target connector therefore refers to that
     * connector. Any failure, including a root that is not an OSCollection, is logged and returns
     * null.
     */
    public OSCollection getCollection(String name)
    {
        OSCollection returnvalue=null;
        try
        {
            returnvalue=(OSCollection)this.database.getRoot(name);
            returnvalue.setDBName(this.getDBName());
            returnvalue.setOSConnector(this);
        }
        catch(ObjectStoreException ose)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,161
                                        ,"get collection"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
        }
        catch(Exception e)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,161
                                        ,"get collection"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
        }
        return returnvalue;
    }
    /**
     * Looks the collection up by the name that the RootInterface reports for its value collection.
     */
    public OSCollection getCollection(RootInterface r)
    {
        return this.getCollection(r.getValueCollectionName());
    }


    /**
     * Adds obj to the collection's underlying container. Status: 9 for a null argument, 118 when
     * add reports no change, 20 for a ClassCastException, 103 for an IllegalArgumentException,
     * else 0. When logging is null nothing is added and 0 is returned.
     */
    public int addObject(Object obj,OSCollection coll)
    {
        int returnvalue=0;
        if((obj==null)||(coll==null)){return this.OSSINGLEROOT;}
        if(this.logging!=null)
        {
            try
            {
                // add returning false, as a set does for an element it already holds, gives 118
                // without a log entry.
                if(coll.getValue().add(obj)==false)
                {
                    return 118;
                }
            }
            catch(ClassCastException cce)
            {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,20
                                                    ,162
                                                    ,"add object"
                                                    ,"ClassCastException :" + cce.getMessage()
                                                    ,cce
                                            );
                    }
                    returnvalue=this.COLLECTION_TYPE_VECTOR;
            }
            catch(IllegalArgumentException iae)
            {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,103
                                                    ,162
                                                    ,"add object"
                                                    ,"IllegalArgumentException :" + iae.getMessage()
                                                    ,iae
                                            );
                    }
                    returnvalue=103;
            }
        }

        if(this.logging!=null)
        {
        }
        return returnvalue;
    }
    /**
     * Replaces the value stored under sr's root name with obj, so the root then holds obj rather
     * than sr. Status codes follow addObject: 9, 20, 103 or 0. Nothing happens when logging is
     * null.
     */
    public int setSingleRootObject(Object obj, OSSingleRoot sr)
    {
        int returnvalue=0;
        if((obj==null)||(sr==null)){return this.OSSINGLEROOT;}
        if(this.logging!=null)
        {
                try
                {
                    this.database.setRoot(sr.getName(),obj);
                }
                catch(ClassCastException cce)
                {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,20
                                                    ,163
                                                    ,"set single root"
                                                    ,"ClassCastException :" + cce.getMessage()
                                                    ,cce
                                            );
                    }
                    returnvalue=this.COLLECTION_TYPE_VECTOR;
                }
                catch(IllegalArgumentException iae)
                {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,103
                                                    ,163
                                                    ,"set single root"
                                                    ,"IllegalArgumentException :" + iae.getMessage()
                                                    ,iae
                                            );
                    }
                    returnvalue=103;
                }
        }

        if(this.logging!=null)
        {
        }
        return returnvalue;
    }
    /**
     * Returns the root's value only while it is an OSSingleRoot. A root whose value was replaced
     * by setSingleRootObject with another type yields null after a logged ClassCastException, as
     * do a null name and a null logging.
     */
    public OSSingleRoot getSingleRootObject(String name)
    {
        OSSingleRoot returnvalue=null;
        if(name==null){return null;}
        if(this.logging!=null)
        {
                try
                {
                    returnvalue=(OSSingleRoot)this.database.getRoot(name);
                }
                catch(ClassCastException cce)
                {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,20
                                                    ,163
                                                    ,"get single root"
                                                    ,"ClassCastException :" + cce.getMessage()
                                                    ,cce
                                            );
                    }
                }
                catch(IllegalArgumentException iae)
                {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,103
                                                    ,163
                                                    ,"get single root"
                                                    ,"IllegalArgumentException :" + iae.getMessage()
                                                    ,iae
                                            );
                    }
                }
        }
        if(this.logging!=null)
        {
        }
        return returnvalue;
    }
    /**
     * Creates a root named after sr that holds sr itself. collectioncount is not touched, so
     * single roots do not count toward MAX_COLLECTIONS.
     */
    public int addSingleRootObject(OSSingleRoot sr)
    {
        int returnvalue=0;
        if(sr==null)
        {
            return this.OSSINGLEROOT;
        }
        if(this.logging!=null)
        {
                try
                {
                        this.database.createRoot(sr.getName(),sr);
                }
                catch(ClassCastException cce)
                {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,20
                                                    ,173
                                                    ,"adding single root collection"
                                                    ,"ClassCastException :" + cce.getMessage()
                                                    ,cce
                                            );
                    }
                    returnvalue=this.COLLECTION_TYPE_VECTOR;
                }
                catch(IllegalArgumentException iae)
                {
                    if(this.logging!=null)
                    {
                        this.logging.Log(   3
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,101
                                                    ,103
                                                    ,173
                                                    ,"adding single root collection"
                                                    ,"IllegalArgumentException :" + iae.getMessage()
                                                    ,iae
                                            );
                    }
                    returnvalue=103;
                }
        }

        if(this.logging!=null)
        {
        }
        return returnvalue;
    }

    /**
     * Copies count elements of a vector collection starting at the 1-based position start. It
     * returns null for bad arguments, an empty collection, a range past the end or a tree-set
     * collection.
     */
    public Object[] getObjects( OSCollection coll,
                                                            int start,
                                                            int count)
    {


        if((coll==null)||(start<1)||(count<1)){return null;}
        int j=coll.getObjectCount();
        if((j<1)||(coll.getValue()==null)){return null;}

        // The last requested position is start+count-1. With 10 objects, start 3 and count 4 read
        // elements 3 to 6; start 8 and count 4 reach 11, which exceeds 10, so null is returned.
        if((start+count-1)>j)
        {
            return null;
        }

        OSVector tempvector=null;

        Object[] returnvalue=new Object[count];

        if(coll.getType()==this.COLLECTION_TYPE_VECTOR)
        {
            try
            {
                tempvector=(OSVector)coll.getValue();
            }
            catch(ClassCastException e)
            {
                returnvalue=null;
            }
            for(int i=0;i<count;i++)
            {
                // Converts the 1-based position to the 0-based vector index, so start 3 reads
                // elementAt(2) first.
                returnvalue[i]=tempvector.elementAt(start + i -1);
            }
        }
        // A tree-set collection gets null here even after the checks above pass. A type that is
        // neither tag gets the array of count nulls built above.
        if(coll.getType()==this.COLLECTION_TYPE_TREESET)
        {
            //not supported for treeset collections
            return null;
        }
        return returnvalue;
    }



    /**
     * Lists every root name in the database, single roots included, in the order the root
     * enumeration gives them. Returns an empty array when enumeration fails.
     */
    public String[] getCollectionList()
    {
        String[] returnvalue=new String[0];
        DatabaseRootEnumeration  enumeration=null;
        try
        {
            enumeration=this.database.getRoots();
            Vector v=new Vector();
            while(enumeration.hasMoreElements())
            {
                v.addElement(enumeration.nextName());
            }
            // The array is built only after the enumeration finishes, so a failure part way
            // through returns the empty array rather than a partial list.
            returnvalue=new String[v.size()];
            for(int i=0;i<v.size();i++)
            {
                returnvalue[i]=(String)v.elementAt(i);
            }
        }
        catch(Exception e)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,22
                                        ,179
                                        ,"getting collection list"
                                        ,"OSConnector getCollectionList:Exception caught:"
                                            + e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
        }
        return returnvalue;
    }

    /**
     * Maps each collection name to a Vector of its registered class names. Names that
     * getCollection cannot resolve are left out. A collection with no registered names maps to an
     * empty Vector, and an exception keeps the entries built so far.
     */
    public Hashtable getClassNamesPerCollection(String[] collnames)
    {
        Hashtable classnames_per_bizzcoll=new Hashtable(3);
        if((collnames==null)||(collnames.length<1)){return classnames_per_bizzcoll;}
        try
        {
            OSCollection xcoll=null;
            Vector v=null;
            String[] stringarray=null;
            for(int i=0;i<collnames.length;i++)
            {
                xcoll=this.getCollection(collnames[i]);
                if(xcoll==null){}
                else
                {
                    v=new Vector();
                    classnames_per_bizzcoll.put(collnames[i],v);
                    stringarray=xcoll.getRegisteredClassNames();
                    if(stringarray!=null)
                    {
                        for(int j=0;j<stringarray.length;j++)
                        {
                            // Null class names are skipped, and each name is copied into a new
                            // String before it is stored.
                            if(stringarray[j]!=null)
                            {v.addElement(new String(stringarray[j]));}
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            this.logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,22
                                        ,180
                                        ,"getting classnames per collection"
                                        ,"OSConnector getClassNamesPerCollection:ERROR:"
                                            + e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
        }
        return classnames_per_bizzcoll;
    }

    /**
     * Deletes objects of a tree-set collection whose index keys appear as keys of objids; the
     * values of objids are not read here. Needs an open update transaction on entry, commits in
     * batches, and returns with a newly begun transaction left open for the caller to commit.
     * deleted_ids receives an Integer id for each removed object.
     */
    public int deleteByIds( String collectionname
                                ,Class indexclass
                                ,String indexname
                                ,Logging logging
                                ,Hashtable objids
                                ,Vector deleted_ids
                                ,boolean use_dbobj_deletefunction
                                ,int transactionsize
                                ) throws ExceptionBadDBObjectVariableValue
    {
        //1 - treeset empty
        //2 - indexmap not created, or failed
        //5 - database error, or an object could not be removed
        //6 - unknown error

        int returnvalue=0;
        boolean tempb=true;
        int mycount=0;
        Object obj=null;
        Object oobj=null;
        DBObject dbobj=null;

        OSCollection newcoll=null;
        Set set=null;
        OSTreeSet treeset=null;
        IndexMap indexmap=null;

        IndexIterator indexiterator=null;
        Object mykey=null;

        newcoll=this.getCollection(collectionname);
        treeset=newcoll.getTreeSet();
        if(treeset==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,102 ,166 ,"delete objects by ids" ,"Null TreeSet" ,null
                                                    );return 1;
                                                }
        // The index map is looked up by index class and name; a null result stops the method with
        // status 2 before anything is deleted.
        indexmap=treeset.getIndex(indexclass,indexname,true);
        if(indexmap==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,105 ,166 ,"delete objects by ids" ,"Null indexmap" ,null
                                                    );return 2;
                                                }
        logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,166 ,"delete objects by ids" ,"Launching delete ids #" + objids.size() ,null
                                                    );
        try
        {
                //LOOP:
                Enumeration en=objids.keys();
                //
                while(en.hasMoreElements())
                {
                    mykey=en.nextElement();

                    mycount++;

                    //look up the object for the key
                    obj=indexmap.get(mykey);
                    // A key with no object in the index is skipped without a log entry, but it has
                    // already been counted in mycount toward the next batch commit.
                    if(obj==null){
                                        continue;//no object
                                 }
                    dbobj=(DBObject)obj;

                    if(use_dbobj_deletefunction)
                    {
                                oobj=null;
                                // attached_obj1 is set to the id table before each
                                // deleteObjectRelations call, so that call can reach the full
                                // table through this connector.
                                this.attached_obj1=objids;
                                tempb=dbobj.deleteObjectRelations(this,"OSConnector.delete()",100);
                                // When deleteObjectRelations returns false, the object stays in
                                // the set and the status and deleted_ids are left unchanged.
                                if(!tempb)continue;
                    }
                    tempb=false;

                    //a failing remove is treated as not removed
                    try{tempb=treeset.remove(dbobj);}catch(Exception e){}

                    // A failed or throwing remove sets status 5 only if nothing was recorded
                    // before, and the loop goes on, so later successes still reach deleted_ids.
                    if(!tempb)
                    {
                        logging.Log(   3
                        ,0
                        ,"JCDBDM"
                        ,101
                        ,108
                        ,166
                        ,"delete objects by ids"
                        ,"ERROR: could not remove object:" + dbobj
                        , null
                        );
                        if (returnvalue==0){returnvalue=5;}
                        continue;
                    }
                    //add id to delete_ids, if deleted succesfully!
                    deleted_ids.addElement(new Integer(dbobj.getObjectId()));
                    //time to commit transaction
                    //
                    if( mycount > transactionsize)
                    {
                            // The batch check runs only after a successful removal. With
                            // transactionsize 100, the first commit comes at the first removal
                            // after more than 100 keys were looked at, skipped keys included, and
                            // the counter then restarts at 0.
                            logging.Log(   7
                                                        ,0
                                                        ,"JCDBDM"
                                                        ,0
                                                        ,0
                                                        ,166
                                                        ,"delete objects by ids"
                                                        ,"OSConnector delete: committing transaction for collection:" + collectionname
                                                        ,null
                                                );
                            // After the commit a new update transaction begins, and the
                            // collection, tree set and index map are fetched again inside it
                            // before the next key is handled.
                            this.commitTransaction(false,0);
                            this.beginTransaction(OPEN_UPDATE);
                            newcoll=this.getCollection(collectionname);
                            treeset=newcoll.getTreeSet();
                            indexmap=treeset.getIndex(indexclass,indexname,true);
                            mycount=0;
                    }
                }
        }
        catch(ObjectStoreException ose)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,166
                                        ,"delete objects by ids"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
                // On an exception the status is 5 or 6. Batches committed earlier stay deleted and
                // deleted_ids keeps the ids added so far.
                return 5;
        }
        catch(Exception e)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,166
                                        ,"delete objects by ids"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
                return 6;
        }
        logging.Log(   7
                                    ,0
                                    ,"JCDBDM"
                                    ,0
                                    ,0
                                    ,166
                                    ,"delete objects by ids"
                                    ,"Deleted #"
                                        + deleted_ids.size()
                                        + " objects out of requested #"
                                        + objids.size()
                                    ,null
                            );
        return returnvalue;
    }
    /**
     * For each key of objids found in the index, appends an int[3] {segment, cluster, location} to
     * a Vector stored as that key's value. Keys are handled in batches of transactionsize, one
     * transaction per batch. Keys not in the index keep their original values, and the last
     * transaction is left open.
     */
    public int getDbRefsForIds( String collectionname
                                    ,Class indexclass
                                    ,String indexname
                                    ,Logging logging
                                    ,Hashtable objids
                                    ,int transactionsize
                                    ) throws ExceptionBadDBObjectVariableValue
    {
        //1 - treeset empty
        //2 - indexmap not created, or failed
        //3 - no index iterator
        //5 - database error
        //6 - unknown error

        int returnvalue=0;
        boolean tempb=true;
        int mycount=0;
        Object obj=null;
        Object oobj=null;
        DBObject dbobj=null;

        OSCollection newcoll=null;
        Set set=null;
        Vector v=null;
        OSTreeSet treeset=null;
        IndexMap indexmap=null;

        IndexIterator indexiterator=null;
        Object mykey=null;
        int[] intarray=null;
        ExternalReference osdbref=null;
        int foundcount=0;

        newcoll=this.getCollection(collectionname);
        treeset=newcoll.getTreeSet();
        if(treeset==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,102 ,167 ,"get dbrefs for ids" ,"Null TreeSet" ,null
                                                    );return 1;
                                                }
        indexmap=treeset.getIndex(indexclass,indexname,true);
        if(indexmap==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,105 ,167 ,"get dbrefs for ids" ,"Null indexmap" ,null
                                                    );return 2;
                                                }

        // This iterator serves only the null check and the size shown in the log; each batch below
        // fetches its own iterator.
        indexiterator=indexmap.iterator();
        if(indexiterator==null){logging.Log(    3 ,0 ,"JCDBDM" ,101 ,106 ,167 ,"get dbrefs for ids" ,"got null indexiterator" ,null
                                                    );return 3;
                                                }
        logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,166 ,"delete objects by ids" ,"Launching getDbRefsForIds ids #" + objids.size() +", index-size:" + indexmap.size() ,null
                                                    );
        //since we don't know the internal java indexing (except for iterator), we have to loop over all: consuming performance
        Vector copyvector = new Vector( objids.size() );
        // The keys are copied to copyvector first because the scan below writes new values into
        // objids, and the batches walk this fixed list by position.
        int copyvectorindex=0;
        Hashtable copytable=null;
        int xcount=transactionsize+1;
        //to lookup faster, we copy the Enu ids to a Vector, then use a Hashtable
        Enumeration en=objids.keys();
        while(en.hasMoreElements())
        {
            copyvector.addElement(en.nextElement());
        }
        int copyvectorsize=copyvector.size();
        //
        try
        {
                //LOOP : one batch of ids per transaction
                while(copyvectorindex<copyvectorsize)
                {
                        // Each batch starts by committing the transaction that is open, which for
                        // the first batch is the caller's, and then begins an update transaction.
                        // Everything, including a fresh iterator positioned before the first index
                        // entry, is fetched again.
                        this.commitTransaction(false,0);
                        this.beginTransaction(OPEN_UPDATE);
                        newcoll=this.getCollection(collectionname);
                        treeset=newcoll.getTreeSet();
                        indexmap=treeset.getIndex(indexclass,indexname,true);
                        indexiterator=indexmap.iterator();
                        xcount=0;
                        logging.Log(   7
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,0
                                                    ,0
                                                    ,167
                                                    ,"get dbrefs for ids"
                                                    ,"Committing transaction"
                                                    ,null
                                            );
                        copytable=new Hashtable(1000);
                        // Fills the batch table with up to transactionsize keys. For example, 2500
                        // keys with transactionsize 1000 give batches of 1000, 1000 and 500, and
                        // each batch scans the whole index, so there are three scans.
                        for(int i=0;((i < transactionsize) && (copyvectorindex<copyvectorsize));copyvectorindex++,i++)
                        {
                            copytable.put(copyvector.elementAt(copyvectorindex),"");
                        }

                        mycount++;
                        //loop over all
                        while(indexiterator.hasNext())
                        {
                            // advance must come before currentKey and currentValue. An index with
                            // several entries for one key visits each of them, so that key's
                            // Vector gets one triple per entry.
                            indexiterator.advance();
                            obj=indexiterator.currentKey();
                            if(obj==null){continue;}//no object

                            // The batch table is matched by the key's equals and hashCode, so the
                            // keys in objids must be of the index's key type, for example Integer
                            // for an Integer-keyed index.
                            if(copytable.get(obj)==null)
                            {
                                continue;//not in commit batch
                            }

                            //for this particular key, we add the new reference to the return object
                            oobj=objids.get(obj);
                            //
                            if(oobj instanceof Vector){v=(Vector)oobj;}
                            else
                            {
                                // A value that is not a Vector, such as an int[] stored by
                                // getIdsForQuery, is replaced by a new Vector. A Vector left by an
                                // earlier call is appended to rather than replaced.
                                v=new Vector(5);//create if empty
                                objids.put(obj,v);//add empty one for key
                            }
                            //disassemble db-reference
                            osdbref= new ExternalReference(indexiterator.currentValue());
                            // foundcount counts matched index entries, so it can exceed the number
                            // of requested keys when keys repeat in the index.
                            foundcount++;
                            // Slot order is segment, cluster, location, the order that
                            // deleteByDbRefs and copyCollectionByDbRefs read back.
                            intarray=new int[3];
                            intarray[0]=osdbref.getSegmentId();
                            intarray[1]=osdbref.getClusterId();
                            intarray[2]=osdbref.getLocation();
                            //
                            v.addElement(intarray);
                        }
                }
        }
        catch(ObjectStoreException ose)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,167
                                        ,"get dbrefs for ids"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
                return 5;
        }
        catch(Exception e)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,167
                                        ,"get dbrefs for ids"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
                return 6;
        }
        logging.Log(   7
                                    ,0
                                    ,"JCDBDM"
                                    ,0
                                    ,0
                                    ,167
                                    ,"get dbrefs for ids"
                                    ,"found #"
                                        + foundcount
                                        + " objects out for requested ids #"
                                        + objids.size()
                                    ,null
                            );
        return returnvalue;
    }

    /**
     * Scans the whole index once in the current transaction, with no batch commits, and gives
     * every index key in objids a Vector of int[3] {segment, cluster, location} triples, one per
     * index entry.
     */
    public int getDbRefsForCompleteCollection(
                                            String collectionname
                                    ,Class indexclass
                                    ,String indexname
                                    ,Logging logging
                                    ,Hashtable objids
                                    ) throws ExceptionBadDBObjectVariableValue
    {
        //1 - treeset empty
        //2 - indexmap not created, or failed
        //3 - no index iterator
        //5 - database error
        //6 - unknown error

        int returnvalue=0;
        boolean tempb=true;
        int mycount=0;
        Object obj=null;
        Object oobj=null;
        DBObject dbobj=null;

        OSCollection newcoll=null;
        Set set=null;
        OSTreeSet treeset=null;
        Object mykey=null;
        int[] intarray=null;
        ExternalReference osdbref=null;

        IndexMap indexmap=null;
        IndexIterator indexiterator=null;
        Vector v=null;

        newcoll=this.getCollection(collectionname);
        treeset=newcoll.getTreeSet();
        if(treeset==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,102 ,168 ,"get dbrefs for collection" ,"Null TreeSet" ,null
                                                    );return 1;
                                                }
        indexmap=treeset.getIndex(indexclass,indexname,true);
        if(indexmap==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,105 ,168 ,"get dbrefs for collection" ,"Null indexmap" ,null
                                                    );return 2;
                                                }

        indexiterator=indexmap.iterator();
        if(indexiterator==null){logging.Log(    3 ,0 ,"JCDBDM" ,101 ,106 ,168 ,"get dbrefs for collection" ,"Cannot get index iterator" ,null
                                                    );return 3;
                                                }

        logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,168 ,"get dbrefs for collection" ,"Launching getDbRefsForCompleteCollection index-size:" + indexmap.size() ,null
                                                    );
        try
        {
                while(indexiterator.hasNext())
                {
                    indexiterator.advance();
                    obj=indexiterator.currentKey();
                    if(obj==null){continue;}//no object
                    // mycount counts index entries with a non-null key, and the closing log
                    // reports that number.
                    mycount++;

                    oobj=objids.get(obj);
                    // A key with no entry gets a new Vector. An existing value that is not a
                    // Vector makes the cast below fail, which ends the scan with status 6.
                    if(oobj==null)
                    {
                        //create vector for objectids, when necessary
                        v=new Vector(5);
                        objids.put(obj,v);
                    }
                    else{v=(Vector)oobj;}
                    //disassemble db-reference
                    osdbref= new ExternalReference(indexiterator.currentValue());
                    intarray=new int[3];
                    intarray[0]=osdbref.getSegmentId();
                    intarray[1]=osdbref.getClusterId();
                    intarray[2]=osdbref.getLocation();
                    //
                    v.addElement(intarray);
                }
        }
        catch(ObjectStoreException ose)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,168
                                        ,"get dbrefs for collection"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
                return 5;
        }
        catch(Exception e)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,168
                                        ,"get dbrefs for collection"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
                return 6;
        }
        logging.Log(   7
                                    ,0
                                    ,"JCDBDM"
                                    ,0
                                    ,0
                                    ,168
                                    ,"get dbrefs for collection"
                                    ,"got dbrefs for  #"
                                        + mycount
                                        + " objects"
                                    ,null
                            );
        return returnvalue;
    }


    /**
     * Removes from a tree-set collection the objects located by the triples in objids' values.
     * Each value is either a Vector of int[3] or a single int[3], as getIdsForQuery stores. The
     * database is this connector's, and a new update transaction is left open after each batch
     * commit.
     */
    public int deleteByDbRefs(  String collectionname
                                        ,Logging logging
                                        ,Hashtable objids
                                        ,int transactionsize
                                ) throws ExceptionBadDBObjectVariableValue
    {

        boolean tempb=true;
        int mycount=0;
        Object obj=null;
        Object oobj=null;

        OSCollection newcoll=null;
        Set set=null;
        int deletecount=0;

        OSTreeSet treeset=null;
        Object key="";
        Object value="";
        int[] intarray=null;
        Vector v=null;
        ExternalReference osdbref=null;

        newcoll=this.getCollection(collectionname);
        treeset=newcoll.getTreeSet();
        if(treeset==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,102 ,169 ,"delete by dbrefs" ,"Null TreeSet" ,null
                                                    );return 1;
                                                }

        logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,169 ,"delete by dbrefs" ,"Launching delete ids #" + objids.size() ,null
                                                    );
        try
        {
                //LOOP:
                Enumeration en=objids.keys();
                //
                while(en.hasMoreElements())
                {
                    // mycount counts keys, not triples. It is checked after each key and reset
                    // after each commit, so with transactionsize 50 every transaction covers 51
                    // keys however many triples each key holds.
                    mycount++;

                    key=en.nextElement();
                    value=objids.get(key);
                    // Vector values are processed. A bare int[] value, as produced by
                    // getIdsForQuery, is wrapped in a one-element Vector.
                    if(value instanceof Vector){v=(Vector)value;}
                    else if(value instanceof int[]){v=new Vector(1);v.addElement(value);}
                    else
                    {continue;}//no object
                    //run over
                    for(int i=0;i<v.size();i++)
                    {
                                value=v.elementAt(i);
                                // Every element of the Vector must be an int[3]; a cast failure
                                // here escapes the per-triple handler below and ends the method
                                // with status 6.
                                intarray=(int[]) value;
                                try
                                {
                                    // Each triple is resolved and removed on its own. A set that
                                    // reports no removal and a resolution that throws are logged
                                    // and skipped, and the next triple is tried.
                                    osdbref=new ExternalReference(database,intarray[0],intarray[1],intarray[2]);
                                    obj=osdbref.getObject();
                                    tempb=treeset.remove(obj);
                                    if(tempb){deletecount++;}
                                    else
                                    {
                                            logging.Log(    3
                                                                ,0
                                                                ,"JCDBDM"
                                                                ,101
                                                                ,108
                                                                ,169
                                                                ,"delete by dbrefs"
                                                                ,"cannot delete object for reference, id:" + key
                                                                , null
                                                            );
                                    }
                                }
                                catch(Exception e)
                                {
                                    logging.Log(    3
                                                                ,0
                                                                ,"JCDBDM"
                                                                ,101
                                                                ,22
                                                                ,169
                                                                ,"delete by dbrefs"
                                                                ,"cannot find object for reference, id:" + key
                                                                    + ":" + e.getClass().getName() + ":" + e.getMessage()
                                                                ,e
                                                            );
                                }
                    }
                    //time to commit transaction
                    //
                    if(mycount > transactionsize)
                    {
                            mycount=0;
                            logging.Log(   7
                                                        ,0
                                                        ,"JCDBDM"
                                                        ,0
                                                        ,0
                                                        ,169
                                                        ,"delete by dbrefs"
                                                        ,"OSConnector deletebyids: committing transaction for collection:" + collectionname
                                                        ,null
                                                );
                            // Only the tree set is fetched again after this commit, because no
                            // index map is used in this method.
                            this.commitTransaction(false,0);
                            this.beginTransaction(OPEN_UPDATE);
                            newcoll=this.getCollection(collectionname);
                            treeset=newcoll.getTreeSet();
                    }
                }
        }
        catch(ObjectStoreException ose)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,169
                                        ,"delete by dbrefs"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
                return 5;
        }
        catch(Exception e)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,169
                                        ,"delete by dbrefs"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
                return 6;
        }
        logging.Log(   7
                                    ,0
                                    ,"JCDBDM"
                                    ,0
                                    ,0
                                    ,169
                                    ,"delete by dbrefs"
                                    ,"Deleted #"
                                        + deletecount
                                        + " objects "
                                    ,null
                            );
        // Returns 0 even when some triples could not be removed; those cases appear only in the
        // log and in a lower deletecount.
        return 0;
    }


    /**
     * Copies objects located by triples in this connector's database into the tree set of the
     * same-named collection in a target database, opened with lock removal. Objects can be cloned
     * first and passed through addDBObject against a connector for the target. Commits come in
     * batches, as in deleteByDbRefs, and the target is closed at the end only when close_targetdb
     * is true.
     */
    public int copyCollectionByDbRefs(
                                                                    String collectionname
                                                                     ,String targetdbname
                                                                    ,Logging logging
                                                                    ,Hashtable objids
                                                                    ,int transactionsize
                                                                    ,int clonelevel
                                                                    ,boolean use_dbobj_addcheck
                                                                    ,RootInterface rp
                                                                    ,String source
                                                                    ,int add_code
                                                                    ,SequentialKeyHandler keyhandler
                                                                    ,boolean close_targetdb
                                ) throws ExceptionBadDBObjectVariableValue
    {
        boolean tempb=true;
        int mycount=0;
        Object obj=null;
        Object oobj=null;

        OSCollection newcoll=null;
        Set set=null;
        int addcount=0;

        OSTreeSet treeset=null;
        Object key="";
        Object value="";

        DBObject dbobj=null;
        int[] intarray=null;
        Vector v=null;


        ExternalReference osdbref=null;
        //different: database copy
        OSCollection targetcoll=null;
        OSTreeSet targettreeset=null;
        Database targetdb=null;
        OSConnector targetconn=null;

        newcoll=this.getCollection(collectionname);
        treeset=newcoll.getTreeSet();
        if(treeset==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,102 ,170 ,"copy collection by dbrefs" ,"Null TreeSet" ,null
                                                    );return 1;
                                                }

        logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0
                        ,170 ,"copy collection by dbrefs" ,"Launching copyCollectionByDbRefs ids #" + objids.size() ,null
                        );

        try
        {
            // The target is opened with removelock true, so a lock file left beside the target is
            // deleted and the open retried. If openDB returns null, the getRoot call throws
            // NullPointerException and the method returns 6.
            targetdb=this.openDB(targetdbname, OPEN_UPDATE, true);
            // The target database must hold a root with the same name as the source collection,
            // and that root must be an OSCollection with a tree set.
            targetcoll=(OSCollection)targetdb.getRoot(collectionname);
            targettreeset=targetcoll.getTreeSet();
            if(targettreeset==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,102 ,170 ,"copy collection by dbrefs" ,"Null Target TreeSet" ,null
                                                    );return 1;
                                                }
            // targetconn points at the target database but shares this connector's session and
            // Transaction object, so addDBObject can work in the target while the commits made
            // below through this connector end the same transaction.
            targetconn=this.getConnectorByDB(this,targetdb,targetdbname);

            //LOOP:
            Enumeration en=objids.keys();
            //
            while(en.hasMoreElements())
            {
                mycount++;

                key=en.nextElement();
                value=objids.get(key);
                // A value can be a Vector of triples or a bare int[]. Any other value fails the
                // cast in the handler below and the key is skipped.
                if(value instanceof Vector){v=(Vector)value;}
                else
                {
                            try
                            {
                                v=new Vector(1);
                                v.addElement((int[])value);
                            }
                            catch(Exception e)
                            {continue;}//no object
                }
                //run over
                for(int i=0;i<v.size();i++)
                {
                            value=v.elementAt(i);
                            intarray=(int[]) value;
                            try
                            {
                                //get info from orginal database (==this):
                                osdbref=new ExternalReference(this.database,intarray[0],intarray[1],intarray[2]);
                                obj=osdbref.getObject();
                                //copy data
                                dbobj=(DBObject)obj;
                                // A negative clonelevel adds the source instance itself to the
                                // target. Zero or more clones it first through cloneIt, with this
                                // source connector passed in.
                                if(clonelevel>=0){dbobj=dbobj.cloneIt(clonelevel,this,null);}
                                tempb=true;
                                //
                                if(use_dbobj_addcheck)
                                {
                                    // addDBObject receives the target connector and target
                                    // collection, and a false result skips the add to the target
                                    // set.
                                    tempb=dbobj.addDBObject(targetconn,add_code,targetcoll,source,rp,keyhandler);
                                }
                                if(tempb)
                                {
                                    tempb=targettreeset.add(dbobj);
                                }
                                // addcount counts each triple handled without an exception,
                                // including objects that addDBObject declined or that the set did
                                // not add.
                                addcount++;
                            }
                            catch(Exception e)
                            {
                                //log and continue with the next object
                                logging.Log(    3
                                                            ,0
                                                            ,"JCDBDM"
                                                            ,101
                                                            ,118
                                                            ,170
                                                            ,"copy collection by dbrefs"
                                                            ,e.getClass().getName() + ":" + e.getMessage()
                                                            ,e
                                                        );
                            }
                }
                //time to commit transaction
                //
                if(mycount > transactionsize)
                {
                        // Batches follow the rule of deleteByDbRefs: with transactionsize 50, a
                        // commit follows every 51st key. Both the source and target roots are
                        // fetched again afterwards.
                        mycount=0;
                        logging.Log(   7
                                                    ,0
                                                    ,"JCDBDM"
                                                    ,0
                                                    ,0
                                                    ,170
                                                    ,"copy collection by dbrefs"
                                                    ,"OSConnector copyCollectionByDbRefs: committing transaction for collection:"
                                                        +   collectionname
                                                        + " at object #"
                                                        + addcount
                                                    ,null
                                            );
                        this.commitTransaction(false,0);
                        this.beginTransaction(OPEN_UPDATE);
                        //re-get collection
                        //re-get targetobject
                        newcoll=this.getCollection(collectionname);
                        treeset=newcoll.getTreeSet();
                        targetcoll=(OSCollection)targetdb.getRoot(collectionname);
                        targettreeset=targetcoll.getTreeSet();
                }
            }
            // This final commit is not followed by a new begin, so on this path the caller has no
            // open transaction afterwards. Without close_targetdb the target stays open and the
            // last batch stays uncommitted.
            if((close_targetdb) && (this.database != null))
            {
                this.commitTransaction(false,0);
                targetdb.close();
            }
        }
        catch(ObjectStoreException ose)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,170
                                        ,"copy collection by dbrefs"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
                return 5;
        }
        catch(Exception e)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,0
                                        ,170
                                        ,"copy collection by dbrefs"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
                return 6;
        }
        logging.Log(   7
                                    ,0
                                    ,"JCDBDM"
                                    ,0
                                    ,0
                                    ,170
                                    ,"copy collection by dbrefs"
                                    ,"Copied #"
                                        + addcount
                                        + " objects "
                                    ,null
                            );
        return 0;
    }
    //***
    public int getIdsForQuery(  String collectionname
                                    ,DBQuery dbquery
                                    ,Logging logging
                                    ,Hashtable objids //key=DBObjectid-(Integer), value=int[3] {segment id, cluster id, location}
                                    ) throws ExceptionBadDBObjectVariableValue
    {
        //1 - treeset empty
        //2 - cannot create class for searchclass
        //3 - cannot create class for indexclass
        //4 - cannot get iterator

        OSCollection newcoll=null;
        // Runs dbquery's query over a tree-set collection and stores, for each matching object,
        // its Integer object id mapped to an int[3] {segment, cluster, location}. Statuses 1 to 4
        // come from the checks before the query runs, and 5 or 6 from exceptions.
        OSTreeSet treeset=null;

        Class queryclass=null;
        Class indexclass=null;

        ExternalReference osdbref=null;
        int[] intarray=null;
        int returnvalue=0;
        try
        {
            newcoll=this.getCollection(collectionname);
            treeset=newcoll.getTreeSet();
            if(treeset==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,102 ,171 ,"get ids for dbquery" ,"Null TreeSet" ,null
                                                        );return 1;
                                                    }
            // Both class names are loaded through getClassInstance, and a name that cannot be
            // loaded returns 2 or 3 before any query runs. The query class is the element class
            // the query expression is evaluated against.
            queryclass=this.getClassInstance(dbquery.getFullClassName());
            if(queryclass==null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,24 ,171 ,"get ids for dbquery" ,"Cannot get Class instance for name:" + dbquery.getFullClassName() ,null);return 2;}
            indexclass=this.getClassInstance(dbquery.getIndexSuperClass());
            if(indexclass == null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,24 ,171 ,"get ids for dbquery" ,"Cannot get Class instance (indexsuperclass) for name:" + dbquery.getIndexSuperClass() ,null);return 3;}
            //
            int maxobjects=Integer.MAX_VALUE;
            //
            if(dbquery.getMaxObjects()>=0){maxobjects=dbquery.getMaxObjects();}

            // A negative getMaxObjects means no limit (Integer.MAX_VALUE). The limit is checked
            // after each stored result, so 5 stores five results, and 0 still stores one because
            // mycount is 1 when first checked.
            int mycount=0;
            Object obj = null;
            DBObject dbobj = null;

            logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,171 ,"get ids for dbquery" ,"Launching on "
                +   dbquery.getFullClassName()
                +   " query(no order):"
                +   dbquery.getQuery()
                ,null);

            // The query iterates the tree set with no ordering, so with a limit the stored subset
            // is whichever matches the iterator yields first.
            Iterator result = (new Query(queryclass,dbquery.getQuery())).iterator(treeset);
            if(result == null){logging.Log(   3 ,0 ,"JCDBDM" ,101 ,104 ,171 ,"get ids for dbquery" ,"Cannot get iterator" ,null);return 4;}
            while(result.hasNext())
            {//while
                mycount++;
                obj = result.next();
                //
                dbobj = (DBObject)obj;

                osdbref= new ExternalReference(dbobj);
                intarray=new int[3];
                intarray[0]=osdbref.getSegmentId();
                intarray[1]=osdbref.getClusterId();
                intarray[2]=osdbref.getLocation();
                //
                objids.put(new Integer(dbobj.getObjectId()),intarray);
                // An object id met twice keeps only the last triple, since the Integer key is
                // overwritten.
                if(mycount>=maxobjects){break;}
            }//while
            logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,171 ,"get ids for dbquery" ,"Query returned #" + mycount + " objects." ,null);
        }//try
        catch(ObjectStoreException ose)
        {
            returnvalue=5;
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,102
                                        ,171
                                        ,"get ids for dbquery"
                                        ,ose.getClass().getName() + ":" + ose.getMessage()
                                        ,ose
                                );
        }
        catch(Exception e)
        {
            logging.Log(   3
                                        ,0
                                        ,"JCDBDM"
                                        ,101
                                        ,22
                                        ,171
                                        ,"get ids for dbquery"
                                        ,e.getClass().getName() + ":" + e.getMessage()
                                        ,e
                                );
            returnvalue=6;
        }
        // Query and database errors are logged here and give 5 or 6, and objids
        // may be partly filled.
        return returnvalue;
    }
    /**
     * Returns null when Class.forName throws an exception, such as for an unknown name. Linkage
     * errors are Errors, not Exceptions, and are not caught here.
     */
    public final static Class getClassInstance(String p_classname)
    {
        Class returnvalue=null;
        try
        {
            returnvalue=Class.forName(p_classname);
        }
        catch(Exception e)
        {
        }
        return returnvalue;
    }

    /**
     * Returns the VERSION constant.
     */
    public String getVersion(){return this.VERSION;}
    /**
     * Stamps each DBObject in dbobjs with timestamp, lets addDBObject decide whether to add it,
     * and adds the accepted ones to the collection's tree set. A deadlock starts a retry loop that
     * redoes the whole list. A duplicate key or any other failure ends in
     * ExceptionDBObjectRelation, and on success the transaction is left open for the caller.
     */
    public OSCollection addObjectsCheckDeadLock(
                                  OSCollection oscoll
                                 ,RootInterface dbrootp
                                 ,Vector dbobjs
                                 ,long timestamp
                                 ,Logging logging
                                 ,int deadlockretries
                                 ,long deadlocksleeptimeinterval
                                 ,int add_code
                                 ,String source
                                 ,SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation
    {
        OSCollection returnvalue=oscoll;
        // An empty or null list, or a collection that is not a tree set, returns oscoll unchanged;
        // a tree-set collection whose tree set is null returns null.
        if((dbobjs==null)||(dbobjs.size()==0)){return returnvalue;}
        if(returnvalue.getType()!=this.COLLECTION_TYPE_TREESET){return returnvalue;}
        if(returnvalue.getTreeSet()==null){return null;}

        boolean continueadd=true;

        int vsize=dbobjs.size();
        DBObject dbobj=null;//for loop
        try
        {
                for(int i=0;i<vsize;i++)
                {
                    dbobj=(DBObject)dbobjs.elementAt(i);
                    //
                    dbobj.setTimeStamp(timestamp);
                    //do the add
                    continueadd=dbobj.addDBObject(this,add_code,oscoll,source,dbrootp,keyhandler);
                    // addDBObject's boolean decides whether this object reaches the tree set;
                    // false skips it without a log entry.
                    if(continueadd)
                    {
                        logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,172 ,"add dbobjects check deadlock" ,"Adding obj #" + i ,null
                                    );
                        // A duplicate key stops the whole add with ExceptionDBObjectRelation;
                        // objects added before it stay in the set.
                        try{returnvalue.getTreeSet().add(dbobj);}
                        catch(DuplicateKeyException eee)
                        {
                            String s= "OSConnector.addObject():Error adding object to collection (treeset): DuplicateKey:" + eee.getMessage();
                            logging.Log(   3 ,0 ,"JCDBDM" ,101
                                        ,100 ,172 ,"add dbobjects check deadlock" ,s ,eee
                                );
                            throw new ExceptionDBObjectRelation(s);
                        }//duplicatekey exception
                    }
                }
        }
        catch(DeadlockException ddd)
        {
            // A deadlock anywhere in the first pass lands here. Up to deadlockretries attempts
            // follow, each beginning a new update transaction, fetching the collection again
            // through dbrootp, optionally sleeping, and re-adding the list. With deadlockretries
            // 0, ExceptionDBObjectRelation is thrown at once.
            logging.Log(   4 ,0 ,"JCDBDM",101
                            ,115 ,172 ,"add dbobjects check deadlock" ,
                        "Warning: deadlock detected! ,retrying..." + ddd.getMessage(),
                        ddd);
            //try again, for the number of retriesloop:
            int j=0;
            for(int i=0;i<deadlockretries;i++)
            {
                // j restarts at 0 on every attempt, so each retry re-adds the whole list from the
                // first object, not from the one that deadlocked.
                j=0;//let's start again: be very carefull with this !!
                //we re-do: execute transaction
                this.beginTransaction(OPEN_UPDATE);
                //we also have to get the pointed collection
                returnvalue=getCollection(dbrootp);
                try
                {
                    //wait before continuing...
                    if(deadlocksleeptimeinterval>0){Thread.sleep(deadlocksleeptimeinterval);}
                        // Each object is stamped again with the same timestamp before its retry
                        // add.
                        for(;j<vsize;j++)
                        {
                            logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,172 ,"add dbobjects check deadlock" ,"RE-Adding obj #" + j ,null
                                        );
                            dbobj=(DBObject)dbobjs.elementAt(j);
                            dbobj.setTimeStamp(timestamp);
                            // addDBObject still receives the caller's oscoll, while the set add
                            // below uses the collection fetched again for this attempt.
                            continueadd=dbobj.addDBObject(this,add_code,oscoll,source,dbrootp,keyhandler);
                            if(continueadd)
                            {
                                try{returnvalue.getTreeSet().add(dbobj);}
                                catch(DuplicateKeyException eee)
                                {
                                    String s= "OSConnector.addObject():Error adding object to collection (treeset): DuplicateKey:" + eee.getMessage();
                                    logging.Log(   3 ,0 ,"JCDBDM" ,101
                                                ,100 ,172 ,"add dbobjects check deadlock" ,s ,eee
                                        );
                                    throw new ExceptionDBObjectRelation(s);
                                }
                            }
                        }
                }
                catch(DeadlockException ee){continue;}
                catch(Exception e)
                {
                        // A non-deadlock exception during a retry, including the duplicate-key
                        // exception thrown above, ends all retries with ExceptionDBObjectRelation;
                        // only another deadlock moves on to the next attempt.
                        String s="OSConnector.addObject():Exception caught retrying on deadlock:" +
                                            e.getClass().getName() + ":" + e.getMessage();
                        logging.Log(   3 ,0 ,"JCDBDM" ,101
                                    ,22 ,172 ,"add dbobjects check deadlock" ,s ,e
                            );
                        throw new ExceptionDBObjectRelation(s);
                }
                //no deadlock this time
                logging.Log(   7 ,0 ,"JCDBDM" ,0 ,0 ,172 ,"add dbobjects check deadlock"
                            ,"Deadlock Recovered Successfully at retry #" + i
                            ,null
                        );
                // A successful retry returns the collection fetched in the new transaction, which
                // the caller should use from then on instead of oscoll.
                return returnvalue;
            }
            //we have failed:
            throw new ExceptionDBObjectRelation("OSConnector.addObject:Could not add dbobject, deadlock retries failed !");
        }
        catch(Exception f)
        {
            // Any non-deadlock failure from the first pass is logged and rethrown as
            // ExceptionDBObjectRelation with the original class name and message.
            String s= "OSConnector.addObject():Error:Exception:"
                        + f.getClass().getName() + ":" + f.getMessage();
            logging.Log(   3 ,0 ,"JCDBDM" ,101
                        ,22 ,172 ,"add dbobjects check deadlock" ,s ,f
                    );
            throw new ExceptionDBObjectRelation(s);
        }
        // Reached only when the first pass finishes without a deadlock; oscoll is returned and the
        // caller's transaction stays open.
        return returnvalue;
    }


    public static void main(String[] args)
    {
    }
}
