/*
 * Implements one database session of the RDBMS data layer provider over a single JDBC connection
 * that is opened on first use and kept with auto-commit off. Reads go through getData, which
 * checks the user's permission, asks the RdbmsHelper for the SELECT text and turns each row into
 * an object or a Value array. updateData and deleteData first reuse getData to load the matching
 * objects, then issue one statement per loaded object; addData sends its inserts as one batch.
 * Nothing is committed until checkpoint, stopsession or closeConnection ends the transaction, and
 * SQL, provider and null-pointer failures inside the write methods' main work roll back the whole
 * open transaction. Reads made under the two read-only lock types are recorded as LockInfo
 * entries, which stay until the next checkpoint or stop.
 */
package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.LockInfo;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.provider.RequiredDataNotFoundException;
import be.obvovik.datalayer.provider.oracle.OracleProviderTools;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 *The entry point for a RDBMS session.<BR>
 * Rdbms must be used to implement this class<BR>
 *
 * methods not documented here are documented in interface 
 * DataProviderSessionInterface 
 */
public class RdbmsDataProviderSession implements DataProviderSessionInterface {
	///////////////////////// Version Description //////////////////////////////////////////
	 public static final String VERSION = "1.0.003 (16/09/2004)" ;
	 /**
	  * Reports the public VERSION constant; the private version field below only feeds the
	  * description text.
	  */
	 public String getVersion()
	 {
	     return VERSION;
	 }
	
	    transient private final static String version = "1.0.003 (16/09/2004)";	    
	    /**
	     * Description text that getSessionDescription reports for every session of this class.
	     */
	    public static final String RDBMSDATAPROVIDERSESSIONDESCRIPTION = "RDBMS data session simple objects  v." + version;
	    
	    /**
	     * Taken from the provider in the constructor; getConnection refuses to open a connection
	     * while this is null.
	     */
	    private DataSource  datasource = null;
	    /**
	     * Default logger, replaced in the constructor only when a non-null Logging is passed in.
	     */
	    transient private Logging logging = new Logging();
	    private UserProfile userprofile = null;
	    /**
	     * The single connection this session works on; opened on demand by getConnection and set
	     * back to null by closeConnection, so the next getConnection call opens a fresh one.
	     */
	    private Connection dbconnection = null;
	    /**
	     * Set only when the data source is a ConnectionPoolDataSource, so closeConnection can
	     * close the pooled connection as well as the logical connection taken from it.
	     */
	    private PooledConnection pooledConnection = null;
	    
	    private String sdaemonurl = "";
	    /**
	     * LockInfo entries for reads made under READONLYLOCK or READONLYLOCKSKIPLOCKED during the
	     * current transaction; emptied by checkpoint and stopsession and handed out by
	     * getSessionDescription.
	     */
	    private Vector locks = new Vector();
	    
	    /**
	     * Supplies the data source, the table mappings, the supported-class check and the context
	     * properties read when a connection is opened.
	     */
	    private RdbmsDataProvider provider = null;
	    
	    /**
	     * Builds the SQL text (select, set clause, delete, insert statement) and writes blob
	     * columns; the constructor refuses to build a session without it.
	     */
	    private RdbmsHelper helperclass = null;
	    
	    /**
	     * constructor
	     * @param _user : user object which represents the user connected
	     * @param ds the data session
	     * @param log : this class logs to this log object
	     * @param pr the RdbmsDataProvider
	     * @param helper the RDBMS helper class
	     */
	    public RdbmsDataProviderSession(UserProfile _user, DataSession ds, Logging log, 
	                    RdbmsDataProvider pr, RdbmsHelper helper) 
	    throws DataProviderException 
	    {

	        if(log != null) 
	        {
	            logging = log;
	        }
	        userprofile = _user;
	        helperclass = helper;
	        // The profile and helper are assigned before this check, but a null helper still
	        // aborts construction with DataProviderException.
	        if(helper == null)
	        {
	            throw new DataProviderException(
	            "Can't create RdbmsDataProviderSession without helper class");
	        }
	        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0,
	        200,
	        "Constructor for RDBMS session", " User:" + userprofile, null );
	        // pr is required: its data source is copied here and the provider itself is used for
	        // mappings, supported classes and connection properties in later calls.
	        datasource = pr.getDataSource();
	        provider = pr;
	     
	        // Opens the connection eagerly, so a session that cannot reach the database fails
	        // during construction rather than on its first query; the connection is cached in
	        // dbconnection.
	        getConnection();
	        ProviderTools.createLog(this, logging, 7,2, "DLRDBM", 0, 0,
	        200,
	        "Constructor for RDBMS session", "", null );
	    }

	    /**
	     * Ends the transaction by committing or rolling back, then closes the connection through
	     * closeConnection. A failure is logged, and it is rethrown as an unchecked
	     * RuntimeException only when commitchanges is true, so a failing rollback on stop reaches
	     * the caller only as a log entry.
	     */
	    public void stopsession(boolean commitchanges) 
	    {
	        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0,
	        201,
	        "Stop RDBMS data provider session", "", null );

	        try 
	        {
	            closeConnection(commitchanges);
	        }
	        catch(Exception e) 
	        {
	            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0,
	            201,
	            "Stop RDBMS data provider session",
	            "Exception while stopping RDBMS data provider session", e );
	            if (commitchanges)
	                throw new RuntimeException("Exception while committing RDBMS data provider session: " + e.getMessage());
	        }
	        finally 
	        {
	            // Runs in the finally block, so the recorded read locks are dropped whether or not
	            // closing succeeded.
	            locks.removeAllElements();
	        }
	        ProviderTools.createLog(this, logging, 7,2, "DLRDBM", 0, 0,
	        201,
	        "Stop RDBMS data provider session", "", null );

	    }

    /**
     * Reads objects of one type: it checks READ permission, runs the SELECT built by the helper
     * and converts each row with RdbmsHelper.getObject. The returned ResultSet carries the object
     * info, the converted objects and the elapsed time; under a read-only lock type the read is
     * also recorded in the locks list.
     */
    public ResultSet getData(ObjectInfo objecttype, Query qr, int locktype)
                    throws DataProviderException 
    {
        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0,
        202, "Rdbms Data Provider Session getData",
        "ObjectInfo: " + objecttype + " ,query: " + qr + " ,locktype: "
                        + locktype, null );
        long dtime = System.currentTimeMillis();
        Query query = qr;
        // A null type is rejected before the connection is touched; the log entry and the
        // exception carry the same text.
        if(objecttype == null) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            "Can't make a query for null objectinfo", null );
            throw 
            new DataProviderException("Can't make a query for null objectinfo");
        }

        ResultSet result = new ResultSet();
        result.setObjectInfo(objecttype);
        Statement stmt = null;
        try 
        {
            // add permissions
            if(
                            !(OracleProviderTools.hasPermission(objecttype,
                                            userprofile, 1))) 
            {
                // Permission level 1 is the one this method reports as READ. The exception is
                // thrown inside the try, so the DataProviderException handler below logs it before
                // it propagates.
                String msg = "ERROR: user " + getUserName()
                                + " has no READ permssion for objecttype:"
                                + objecttype;

                throw new DataProviderException(msg);
            }
            // Auto-commit is forced off on every read, so the query runs inside the session's open
            // transaction, which only checkpoint, stopsession or closeConnection end.
            getConnection().setAutoCommit(false);
            stmt = getConnection().createStatement();
            String selectstatment = helperclass.getQuery(objecttype, query,
                            locktype, this);
            // A JDBC hint of 50 rows per round trip to the database; it does not limit how many
            // rows are read.
            stmt.setFetchSize(50);
            ProviderTools.createLog(this, logging, 7,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            "Select statement: " + selectstatment, null );
            java.sql.ResultSet rset = stmt.executeQuery(selectstatment);

            // Guard for a driver returning null: the empty result goes back at once, skipping the
            // query time, the lock record and the closing log; the finally block still closes the
            // statement.
            if(rset == null) 
            {
                ProviderTools.createLog(this, logging, 5,2, "DLRDBM", 0,
                                0, 202, "Rdbms Data Provider Session getData",
                                "No data returned", null );
                return result;
            }

            Vector res = new Vector(100);
            int j = 0;
            Object dbobjtemp = null;
            // A block size of zero or less, or no query at all, means no limit. With a block size
            // of 10, at most 10 converted objects are kept.
            int blocksize = query != null ? query.getBlockSize() : 0;

            while(rset.next() && ((blocksize > 0 && j <
                            blocksize) || blocksize <= 0)) 
            {
                try 
                {
                    // A row whose required data is missing raises RequiredDataNotFoundException;
                    // the row is printed and skipped and does not count towards the block size, so
                    // later rows can still fill the block.
                    dbobjtemp = RdbmsHelper.getObject(rset, objecttype, this, locktype);
                    res.add(dbobjtemp);
                    j++;
                }
                catch(RequiredDataNotFoundException e) 
                {
                    e.printStackTrace();
                }
            }

            // Reverses the kept objects, e.g. a, b, c become c, b, a. The block size has already
            // been applied, so the reversal acts on the rows read so far, not on the tail of the
            // full result.
            if(query != null && query.getGetLast()) 
            {
                Vector v1 = new Vector(res.size());

                for(int i = 1; i <= res.size(); i++) 
                {
                    // i runs from 1 to size, so size - i walks the indexes from size-1 down to 0.
                    v1.add(res.elementAt(res.size() - i));
                }

                res = v1;
            }

            rset.close();

            int size = res.size();
            long time = System.currentTimeMillis();
            result.setValues(res);
        }
        catch(NullPointerException ee) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            "query ERROR: NullPointerException:"
                                            + ee.getMessage(), ee );
            ee.printStackTrace();
            throw ee;
        }
        catch(SQLException e) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            "query ERROR: SQLException:" + e.getMessage(), e );

            // SQL errors whose message contains ORA-00054 or the text Lock wait timeout exceeded
            // become ConcurrencyException, which lets callers tell lock contention apart from
            // other failures; every other SQL error becomes a plain DataProviderException carrying
            // the message.
            if(
                            e.getMessage() != null && (e.getMessage().indexOf(
                                            "ORA-00054") !=
                                            -1 || e.getMessage().indexOf(
                                            "Lock wait timeout exceeded") !=
                                            -1)) 
            {
                throw new ConcurrencyException(
                                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: "
                                                + e.getMessage());
            }
            else 
            {
                throw new DataProviderException(
                                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: "
                                                + e.getMessage());
            }
        }
        catch(DataProviderException e) 
        {
            // Handles the permission failure and helper errors thrown inside the try, logging them
            // and rethrowing them unchanged. Exceptions thrown from the sibling SQLException
            // handler are not caught here, as Java does not route them to another catch of the
            // same try.
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            e.getMessage(), e );
            throw e;
        }
        finally 
        {
            try 
            {
                // Under JDBC, closing the statement also closes its current ResultSet, which
                // covers the paths where rset.close was not reached.
                if(stmt != null) 
                {
                    stmt.close();
                }
            }
            catch(SQLException e) 
            {
                ProviderTools.createLog(this, logging, 3,0, "DLRDBM",
                                0, 0, 202,
                                "Rdbms Data Provider Session getData",
                                "query ERROR: SQLException:" + e.getMessage(),
                                e );
                // A failing close is turned into DataProviderException; thrown from finally, it
                // replaces any exception already on its way out.
                throw 
                new DataProviderException(
                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: "
                                + e.getMessage() );
            }
        }

        int count = 0;

        if((result != null) && (result.getValues() != null)) 
        {
            // The query time runs from method entry, so it covers the permission check, SQL
            // building, execution and conversion.
            result.set__querytime(System.currentTimeMillis() - dtime);
            count = result.getValues().size();
        }

        ProviderTools.createLog(this, logging, 5,2, "DLRDBM", 0, 0,
                        202, "Rdbms Data Provider Session getData",
                        "Returning " + result, null );

        // Only the two read-only lock types are recorded. The entry keeps the caller's original
        // query and the number of objects returned; e.g. a READONLYLOCK read returning 3 objects
        // adds one LockInfo with count 3.
        if(
                        locktype == READONLYLOCK || locktype ==
                        READONLYLOCKSKIPLOCKED) 
        {
            LockInfo li = new LockInfo();
            li.setQuery(qr);
            li.setObjectInfo(objecttype);
            li.setCount(count);
            locks.add(li);
        }

        return result;
    }

    /**
     * gets data like getData but the returned array contains fields.<BR>
     * if the field value is wrong, then the field value is null.
     *
     * @param fields : the fields
     * @param qr  : query which specifies fields and order by clause
     * @param locktype : the lock type
     * @return a result set which contains the data requested in the fields
     * and which content at the point in time the getData was called
     * @see ProviderTools
     */
    public ResultSet getData(Field[] fields, Query qr, int locktype)
                    throws DataProviderException 
    {
        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0,
        202, "Rdbms Data Provider Session getData",
        "Fields: " + fields + " ,query: " + qr + " ,locktype: " +
        locktype, null );

        // Null or empty fields return an empty ResultSet at once, with no permission check, query
        // time or lock record.
        if((fields == null) || fields.length <= 0) 
        {
            return new ResultSet();
        }

        long dtime = System.currentTimeMillis();

        Query query = null;
        ObjectInfo currentinfo = null;

        // With qr non-null the loop stops at the first field, taking its object info and qr as the
        // query; with qr null, query stays null and the helper receives null.
        if(fields != null) // init objecttype, query
        {
            for(int i = 0; i < fields.length; i++) 
            {
                if(qr != null) 
                {
                    currentinfo = fields[i].getObjectInfo();
                    query = qr;
                    break;
                }
            }
        }

        ResultSet result = new ResultSet();
        Statement stmt = null;
        try 
        {
            // add permissions
            for(int i = 0; i < fields.length; i++) 
            {
                // Each field's object info is checked for level 1, so fields drawn from several
                // types need READ rights on every one of them.
                ObjectInfo objecttype = fields[i].getObjectInfo();

                if(
                                !(OracleProviderTools.hasPermission(objecttype,
                                                userprofile,
                                                1))) 
                {
                    String msg = "ERROR: user " + getUserName()
                                    + " has no READ permssion for objecttype:"
                                    + objecttype;

                    throw 
                    new DataProviderException(msg);
                }
            }
            getConnection().setAutoCommit(false);
            stmt = getConnection().createStatement();
            // The helper builds a SELECT over the requested fields instead of whole objects.
            String selectstatment = helperclass.getQuery(fields, query,
                            locktype, this);
            stmt.setFetchSize(50);
            ProviderTools.createLog(this, logging, 7,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            "Select statement: " + selectstatment, null );
            java.sql.ResultSet rset = stmt.executeQuery(selectstatment);

            if(rset == null) 
            {
                ProviderTools.createLog(this, logging, 5,2, "DLRDBM", 0,
                                0, 202, "Rdbms Data Provider Session getData",
                                "No data returned", null );
                return result;
            }

            Vector res = new Vector(100);
            Value[] values = null;
            int blocksize = query != null ? query.getBlockSize() : 0;
            int j = 0;

            while(rset.next() && ((blocksize > 0 && j <
                            blocksize) || blocksize <= 0)) 
            {
                // Each row becomes one Value array built by RdbmsHelper.getValues. Unlike the
                // object variant there is no per-row catch here, so a conversion error aborts the
                // whole read.
                values = RdbmsHelper.getValues(rset, fields, this, locktype);
                res.add(values);
                j++;
            }

            // Same reversal as in the object variant: the rows already limited by the block size
            // come back in reverse order.
            if(query != null && query.getGetLast()) 
            {
                Vector v1 = new Vector(res.size());

                for(int i = 1; i <= res.size(); i++) 
                {
                    v1.add(res.elementAt(res.size() - i));
                }

                res = v1;
            }

            rset.close();


            int size = res.size();
            long time = System.currentTimeMillis();
            result.setValues(res);
        }
        catch(NullPointerException ee) 
        {
            // Null-pointer failures are logged and rethrown unchanged.
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            "query ERROR: NullPointerException:"
                                            + ee.getMessage(), ee );

            throw ee;
        }
        catch(SQLException e) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            "query ERROR: SQLException:" + e.getMessage(), e );

            if(
                            e.getMessage() != null && (e.getMessage().indexOf(
                                            "ORA-00054") !=
                                            -1 || e.getMessage().indexOf(
                                            "Lock wait timeout exceeded") !=
                                            -1)) 
            {
                throw new ConcurrencyException(
                                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: "
                                                + e.getMessage());
            }
            else 
            {
                throw new DataProviderException(
                                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: "
                                                + e.getMessage());
            }
        }
        catch(DataProviderException e) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 202, "Rdbms Data Provider Session getData",
                            e.getMessage(), e );
            throw e;
        }
        finally 
        {
            try 
            {
                if(stmt != null) 
                {
                    stmt.close();
                }
            }
            catch(SQLException e) 
            {
                ProviderTools.createLog(this, logging, 3,0, "DLRDBM",
                                0, 0, 202,
                                "Rdbms Data Provider Session getData",
                                "query ERROR: SQLException:" + e.getMessage(),
                                e );
                throw 
                new DataProviderException(
                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: "
                                + e.getMessage() );
            }
        }

        int count = 0;

        if((result != null) && (result.getValues() != null)) 
        {
            result.set__querytime(System.currentTimeMillis() - dtime);
            count = result.getValues().size();
        }

        ProviderTools.createLog(this, logging, 5,2, "DLRDBM", 0, 0,
                        202, "Rdbms Data Provider Session getData",
                        "Returning " + result, null );

        // Same lock record as the object variant, but keyed by the requested fields instead of an
        // object info.
        if(
                        locktype == READONLYLOCK || locktype ==
                        READONLYLOCKSKIPLOCKED) 
        {
            LockInfo li = new LockInfo();
            li.setQuery(qr);
            li.setFields(fields);
            li.setCount(count);
            locks.add(li);
        }

        return result;
    }

    /**
     * get the user which is connected
     */
    public String getUserName() 
    {
        // Returns null when no profile was given to the constructor; the permission error messages
        // then show null as the user.
        if(userprofile != null) 
        {
            return userprofile.getUserName();
        }
        return null;
    }

    /**
     * gets the user profile object assiciated with this dataprovider
     * (constructor)
     * @return the UserProfile object which was given to the
     *the constructor of this class
     */
    public UserProfile getUserProfile() 
    {
        return userprofile;
    }

    /**
     * rollback the db connection
     */
    private void rollback()
                    throws SQLException, DataProviderException 
    {
        // With no open connection there is nothing to undo, so it returns without calling
        // getConnection, which would otherwise open a new connection.
        if(dbconnection == null) 
        {
            return;
        }
        getConnection().rollback();
    }

    /**
     * checkpoint the db connection
     * @exception DataProviderException : commit or rollback failed
     */
    public void checkpoint(boolean commitchanges)
                    throws DataProviderException 
    {
        // Commits or rolls back the open transaction without closing the connection, so the
        // session stays usable afterwards. With no open connection it returns at once, yet the
        // finally block still empties the lock list.
        try 
        {
            if(dbconnection == null) 
            {
                return;
            }
            if(commitchanges) 
            {
                getConnection().commit();
            }
            else 
            {
                getConnection().rollback();
            }
        }
        catch(SQLException e) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 208, "RdbmsProviderSession  checkpoint",
                            e.getMessage(), e );
            throw 
            new DataProviderException(
            "Exception in RDBMSDATAPROVIDERSESSION.checkpoint()" +
            e.getMessage());
        }
        finally 
        {
            // The recorded read locks belong to the transaction that has just ended, so they are
            // cleared whether the commit or rollback succeeded or not.
            locks.removeAllElements();
        }
    }

    protected void finalize() throws Throwable 
    {
        // Runs when the garbage collector reclaims the session. If it was already stopped,
        // closeConnection finds no connection and only the log entries are written; otherwise
        // stopsession(true) commits pending work and closes the connection.
        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0,
        206, "RdbmsProviderSession  finalizer", "",
        (Exception) null );
        stopsession(true);
        ProviderTools.createLog(this, logging, 7,2, "DLRDBM", 0, 0,
        206, "RdbmsProviderSession  finalizer", "",
        (Exception) null );
    }

    public DataProviderSessionDescription getSessionDescription() 
    {
        // Combines the fixed description text and the RDBMS type with an empty property set and
        // the session's locks vector.
        DataProviderSessionDescription result = new DataProviderSessionDescription();
        result.setDescription(RDBMSDATAPROVIDERSESSIONDESCRIPTION);
        result.setDBType("RDBMS");

        Properties p = new Properties();
        result.setSessionProperties(p);
        result.setLocks(locks);
        return result;
    }

    public boolean isSupportedClass(ObjectInfo objecttype) 
    {
        // Delegates to the provider; addData refuses to insert any type this rejects.
        return provider.isSupportedClass(objecttype);
    }

    /**
     * performs an update on all data elements specified in t objectype and query.<P>
     * this method uses reflection.<BR>
     * the fieldvalue contains the fields of the objecttype which has to be updated
     * with there corresponding values<BR>
     * note that you can also change values of an objecttype retrieved from the data
     * provider session with call the setter of the objectype.
     * but this method is easier if you only want to update one value for multiple objects
     *@param objecttype the type of objecttype which has to be updated
     *@param qr the query that speicfies which objects has to be updated
     *@param fieldvalue an hastable containg Field -> Value pairs.
     *@return the number of changed objects
     * @see be.obvovik.datalayer.Field
     */
    public int updateData(ObjectInfo objecttype, Query qr,
                    Hashtable fieldvalue) throws DataProviderException 
    {
        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0,
        203, "Rdbms Data Provider Session updateData",
        "ObjectInfo: " + objecttype + " ,query: " + qr +
        " ,fieldvalue  : " + fieldvalue, null );

        // One timestamp shared by every set clause built during this call.
        long timestamp = System.currentTimeMillis();
        int result = 0;
        Query query = qr;

        if(query == null) 
        {
            // A null query is replaced by an empty Query before it is passed to getData; which
            // objects that matches is decided by the helper's query building.
            query = new Query();
        }

        if(objecttype == null) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 203, "Rdbms Data Provider Session updateData",
                            "Can't make a query for null objectinfo", null );
            throw 
            new DataProviderException("Can't make a query for null objectinfo");
        }

        PreparedStatement stm = null;
        boolean wasexception = false;
        try 
        {
            ResultSet rs = null;

            if(
                            !(OracleProviderTools.hasPermission(objecttype,
                                            userprofile, 2))) 
            {
                // Level 2 is the permission reported as UPDATE; the message names the collection
                // by its security key.
                String msg = "ERROR: user " + getUserName()
                                + " has no UPDATE permssion for collection:"
                                + ProviderTools.toSecurityKey(objecttype);
                throw new DataProviderException(msg);
            }
            
            // The objects to change are loaded first through getData under READONLYLOCK, which
            // also records a LockInfo for this read; each loaded object then gets its own
            // statement.
            rs = getData(objecttype, query, READONLYLOCK);

            if(rs != null) 
            {
                RdbmsMappingsList maplist = provider.getMappings();
                RdbmsDataMapping mapping = maplist.getMapping(objecttype);

                // Without a mapping there is no table name or key to build statements from, so the
                // update stops before any change is written.
                if(mapping == null) 
                {
                    throw 
                    new DataProviderException(
                    "Can't find mapping for objectinfo: " + objecttype);
                }
                getConnection().setAutoCommit(false);

                // The helper picks out a blob field among the keys of fieldvalue, if there is one.
                // Its value is saved and the entry is removed from the caller's table, so the
                // setters and the set clause see only the remaining fields; the blob is written
                // per object further down.
                Field bf = helperclass.getBlobField(objecttype, fieldvalue, this);
                Value bv = null;

                if(bf != null) 
                {
                    bv = (Value) fieldvalue.get(bf);
                    fieldvalue.remove(bf);
                }
                
                for(int i = 0; i < rs.getValues().size(); i++) 
                {
                    Object uobj = rs.getValues().elementAt(i);
                    // Applies the new values to the loaded object in memory through its setters,
                    // then rejects the change if the object would no longer pass the user's
                    // security constraint.
                    checkFields(uobj, fieldvalue, mapping);

                    // Built after checkFields has run, so the helper derives this per-object query
                    // from the object with the new values already set; queryToString below renders
                    // it as WHERE text.
                    Query uq = helperclass.getUpdateQuery(mapping, uobj);
                    String tablename = mapping.getTableName();
                    String setstm = null;
                    setstm = helperclass.getSetStatement(objecttype, uobj,fieldvalue, this, timestamp);

                    // A null set clause means there is no plain column to write, so no UPDATE runs
                    // for this object.
                    if(setstm != null) 
                    {
                        String stmstring = null;
                        String stmw = maplist.queryToString(uq, helperclass);

                        // An empty WHERE text would make the statement apply to every row of the
                        // table, so it is refused with an exception.
                        if(!(stmw != null && stmw.trim().length() > 0)) 
                        {
                            throw 
                            new DataProviderException("can't create delete query");
                        }
                        // The set clause is placed straight after the table name, giving update
                        // <table> <set clause> where <where text>.
                        stmstring = "update " + tablename + " " + setstm +
                                    " where " + stmw;
                        stm = getConnection().prepareStatement(stmstring);
                        ProviderTools.createLog(this, logging, 7,0, "DLRDBM", 0, 0, 203,
                        "Rdbms Data Provider Session updateData", "Update statement: " + stmstring, null );

                        int affected = stm.executeUpdate();
                        // Affected row counts are summed, so every row matched by one object's
                        // WHERE text counts.
                        result += affected;
                        stm.close();
                    }

                    if(bf != null) 
                    {
                        helperclass.updateBlob(objecttype, uobj, bf, bv, this);

                        // When only the blob changed, no UPDATE ran and nothing was added to
                        // result, so the object is counted once here.
                        if(setstm == null) 
                        {
                            result++;
                        }
                    }
                }
            }
            else 
            {
                ProviderTools.createLog(this, logging, 4,0, "DLRDBM", 0, 0, 203,
                "Rdbms Data Provider Session updateData", "Warning no data found for update", null );

                return -1;
            }
        }
        catch(NullPointerException ee) 
        {
            wasexception = true;
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 203,
            "Rdbms Data Provider Session updateData", "NullPointerException " +  ee.getMessage(), ee );
            throw ee;
        }
        catch(SQLException e) 
        {
            wasexception = true;
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 203,
            "Rdbms Data Provider Session updateData", "SQLException " + e.getMessage(), e );

            if(e.getMessage() != null && (e.getMessage().indexOf("ORA-00054") != -1 || e.getMessage().indexOf("Lock wait timeout exceeded") != -1)) 
            {
                throw 
                new ConcurrencyException( "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: " + e.getMessage());
            }
            else 
            {
                throw 
                new DataProviderException("SQL Exception in RDBMSDATAPROVIDERSESSION.update " +e.getMessage());
            }
        }
        catch(DataProviderException e) 
        {
            wasexception = true;
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 203,
            "Rdbms Data Provider Session updateData", e.getMessage(), e );
            throw e;
        }
        finally 
        {
            try 
            {
                if(stm != null) 
                {
                    stm.close();
                }
            }
            catch(Exception e) 
            {
                ProviderTools.createLog(this, logging, 4,0, "DLRDBM", 0, 0, 203,
                "Rdbms Data Provider Session updateData", "Exception while commit " + e.getMessage(), e );
            }

            try 
            {
                if(wasexception) 
                {
                    // Any caught failure rolls back the whole open transaction, including work
                    // done by earlier calls since the last checkpoint, not only this update.
                    rollback();
                    result = -1;
                }
            }
            catch(Exception e) 
            {
                ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 203,
                "Rdbms Data Provider Session updateData", "Exception " + e.getMessage(), e );
                // A failing rollback raises a new exception; thrown from finally, it replaces the
                // exception that caused the rollback.
                throw 
                new DataProviderException("SQLException in RDBMSDATAPROVIDERSESSION.add " + e.getMessage());
            }
        }
        ProviderTools.createLog(this, logging, 5,2, "DLRDBM", 0, 0, 203,
        "Rdbms Data Provider Session updateData", result +
        " objects were updated of object type " + objecttype, null );
        return result;
    }

    /**
     * Applies every Field to Value pair to uobj by reflection, using the setter that
     * RdbmsHelper.getSetter finds for the field and the raw value from get__value. A setter that
     * fails stops the update with DataProviderException. When the mapping has a security
     * constraint, the changed object must still pass canAccessObject for the current user; with a
     * null fieldvalue nothing is set and the constraint is not checked.
     */
    private void checkFields(Object uobj, Hashtable fieldvalue,
                    RdbmsDataMapping mapping) throws DataProviderException 
    {
        if(fieldvalue != null) 
        {
            // apply the new values through the setters
            Enumeration e = fieldvalue.keys();

            while(e.hasMoreElements()) 
            {
                Field f = (Field) e.nextElement();
                Value val = (Value) fieldvalue.get(f);
                Method ms = RdbmsHelper.getSetter(f);
                // One-element argument array for Method.invoke, holding the raw value the setter
                // receives.
                Object ppr[] = 
                {
                                val.get__value()
                };

                try 
                {
                    ms.invoke(uobj, ppr);
                }
                catch(Exception e1) 
                {
                    e1.printStackTrace();
                    throw 
                    new DataProviderException("Can't call setter for " + f);
                }
            }

            // Checked only after all setters have run, so the constraint judges the object as it
            // will look once the update is written.
            RdbmsSecurityConstraint constraint = mapping.get__constraint();

            if(constraint == null) 
            {
                return;
            }

            if(
                            constraint.canAccessObject(uobj, getUserProfile(),
                                            getLoggin(), this) == false) 
            {
                throw 
                new DataProviderException(
                "User tries update the object which will not belong to his security profile after update: " +
                uobj);
            }
        }
    }

    /**
     * Inserts every object of rs as one JDBC batch and returns a ResultSet listing the names
     * RdbmsHelper.getName gives the objects, not the objects themselves. Each object gets
     * pre-insert processing and parameter binding, then a single executeBatch runs; blob values
     * are written in a second pass after the batch, followed by post-insert processing for each
     * object.
     */
    public ResultSet addData(ObjectInfo objecttype, ResultSet rs)
                    throws DataProviderException 
    {
        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0, 204,
        "Rdbms Data Provider Session addData", "ObjectInfo: " + objecttype
                        + " ,ResultSet: " + rs, null );

        // Used both as the insert timestamp for every row and as the start point of the reported
        // query time.
        long timestamp = System.currentTimeMillis();
        int addedobj = 0;
        // Starts as an empty array; the real per-entry counts come from executeBatch.
        int[] resarr = 
        {
        };
        ResultSet result = new ResultSet();
        Vector resultv = new Vector();
        result.setValues(resultv);
        result.setObjectInfo(objecttype);

        // check authorization
        
        if(
                        !(OracleProviderTools.hasPermission(objecttype,
                                        userprofile, 2))) 
        {
            // Level 2 is the permission reported as UPDATE. This check sits before the try, so a
            // refusal here is thrown without any rollback.
            String msg = "ERROR: user " + getUserName()
                            + " has no UPDATE permssion for collection:" +
                            ProviderTools.toSecurityKey(objecttype);
            ProviderTools.createLog(this, logging, 4,0, "DLRDBM", 0, 0, 204,
            "Rdbms Data Provider Session addData", msg, null );
            throw new DataProviderException(msg);
        }

        PreparedStatement preps = null;
        boolean wasexception = false;
        try 
        {
            Vector vxx = null;
            Object dbobj = null;
            Object o = null;
            getConnection().setAutoCommit(false);
            
            // only supported classes get an insert statement
            if(isSupportedClass(objecttype)) 
            {
                // Only types the provider supports get an insert statement; for any other type
                // preps stays null and the check below throws.
                preps = helperclass.getPreparedStatementForInsert(getConnection(), objecttype,
                                this);
            }
            else 
            {
                preps = null;
            }

            if(preps == null) 
            {
                throw 
                new DataProviderException(
                "Exception in RDBMSDataProviderSession addData: can't create statement for insert");
            }

            // A null rs fails here with NullPointerException, which is logged, rolls back and is
            // rethrown.
            vxx = rs.getValues();
            
            // walk through the datalist to insert the objects
            for(int i = 0; i < vxx.size(); i++) 
            {
                dbobj = vxx.elementAt(i);
                
                ProviderTools.createLog(this, logging, 7,0, "DLRDBM", 0, 0, 204,
                "Rdbms Data Provider Session addData", "Adding object, name: " + dbobj, null );

                // The mapping is looked up again for each object; if it is missing, the call on
                // null raises NullPointerException and the insert rolls back.
                provider.getMappings().getMapping(objecttype).processBeforeInsert(dbobj, this);
                
                // set the values of the statementment
                helperclass.setValuesForInsert(preps, dbobj, objecttype, timestamp, this);
                preps.addBatch();
                // Names are collected while the batch is built, before anything is executed; on
                // any caught failure the method throws instead of returning them.
                resultv.add(RdbmsHelper.getName(dbobj, objecttype, this));
            }

            resarr = preps.executeBatch();
            
            // insert the blob values
            for(int i = 0; i < vxx.size(); i++) 
            {
                dbobj = vxx.elementAt(i);
                // Blob columns are written per object only after executeBatch has run.
                helperclass.updateBlob(objecttype, dbobj, this);
            }

            for(int i = 0; i < rs.getValues().size(); i++) 
            {
                o = rs.getValues().get(i);
                provider.getMappings().getMapping(objecttype).postprocessAfterInsert(o, this);
            }
            
            preps.close();
            
            if(resarr == null) 
            {
                throw 
                new DataProviderException(
                "Exception in RDBMSDATAPROVIDERSESSION addData: can't add objects");
            }

            // Counts each batch entry: a non-negative value adds that many rows, -2
            // (Statement.SUCCESS_NO_INFO) counts as one row, and any other value, such as
            // Statement.EXECUTE_FAILED, throws and rolls back. Example: {1, -2, 1} gives 3 added
            // objects.
            for(int i = 0; i < resarr.length; i++) 
            {
                if(resarr[i] >= 0) 
                {
                    addedobj += resarr[i];
                }
                else if(resarr[i] == -2) 
                {
                    addedobj++;
                }
                else 
                {
                    addedobj = -1;
                    throw 
                    new DataProviderException(
                    "Exception in RDBMSDATAPROVIDERSESSION addData: can't add objects");
                }
            }
        }
        catch(NullPointerException ee) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 204, 
            "Rdbms Data Provider Session addData","NullPointerException : " + ee.getMessage(), ee );
            wasexception = true;
            throw ee;
        }
        catch(SQLException ee) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 204, 
            "Rdbms Data Provider Session addData", "SQLException : " + ee.getMessage(), ee );
            wasexception = true;
            
            if(
                            ee.getMessage() != null && (ee.getMessage().indexOf(
                                            "ORA-00054") !=
                                            -1 ||
                            ee.getMessage().indexOf("Lock wait timeout exceeded") !=
                                            -1)) 
            {
                throw 
                new ConcurrencyException(
                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: " + ee.getMessage());
            }
            else 
            {
                throw 
                new DataProviderException(
                "SQLException in RDBMSDATAPROVIDERSESSION.add" +
                ee.getMessage() );
            }
        }
        catch(DataProviderException ee) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 204, 
            "Rdbms Data Provider Session addData", "DataProviderException : " + ee.getMessage(), ee );
            wasexception = true;
            throw ee;
        }
        finally 
        {
            try 
            {
                if(preps != null) 
                {
                    preps.close();
                }
            }
            catch(Exception e) 
            {
                ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 204, 
                "Rdbms Data Provider Session addData", "Exception : " + e.getMessage(), e );
            }

            try 
            {
                if(wasexception) 
                {
                    // Any caught failure rolls back the whole open transaction, not only the rows
                    // of this batch.
                    rollback();
                    result = null;
                }
            }
            catch(Exception e) 
            {
                ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 204, 
                "Rdbms Data Provider Session addData", "Exception : " + e.getMessage(), e );
                throw 
                new DataProviderException("SQLException in RDBMSDATAPROVIDERSESSION.add "+
                e.getMessage());
            }
        }

        ProviderTools.createLog(this, logging, 5,2, "DLRDBM", 0, 0, 204, 
        "Rdbms Data Provider Session addData", addedobj +
        " object were added to database of object type " + objecttype, null );

        // The query time spans the whole call, measured from the timestamp taken at entry.
        result.set__querytime(System.currentTimeMillis() - timestamp);
        return result;
    }

    /**
     * Deletes the objects matching qr: it checks permission level 3, reported as DELETE, loads the
     * matches with getData under READONLYLOCK, then issues one DELETE per loaded object, limited
     * by WHERE text built from that object. Returns the summed affected row counts; caught
     * failures roll back the open transaction.
     */
    public int deleteData(ObjectInfo objecttype, Query qr)
                    throws DataProviderException 
    {
        ProviderTools.createLog(this, logging, 7,1, "DLRDBM", 0, 0, 205, 
        "Rdbms Data Provider Session deleteData", "ObjectInfo " + objecttype + " ,Query " + qr, null);

        int result = 0;
        boolean wasexception = false;
        Query query = qr;

        if(query == null) 
        {
            // As in updateData, a null query becomes an empty Query before the objects are loaded.
            query = new Query();
        }

        if(objecttype == null) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 205, 
            "Rdbms Data Provider Session deleteData", "Can't make a query for null objectinfo", null);
            throw 
            new DataProviderException("Can't make a query for null objectinfo");
        }

        try 
        {
            ResultSet rs = null;

            if(
                            !(OracleProviderTools.hasPermission(objecttype,
                                            userprofile, 3))) 
            {
                String msg = "ERROR: user " + getUserName()
                                + " has no DELETE  permssion for collection:" +
                                ProviderTools.toSecurityKey(objecttype);
                throw new DataProviderException(msg);
            }
            
            rs = getData(objecttype, query, READONLYLOCK);

            if(rs != null) 
            {
                RdbmsMappingsList maplist = provider.getMappings();
                RdbmsDataMapping mapping = maplist.getMapping(objecttype);

                if(mapping == null) 
                {
                    throw 
                    new DataProviderException(
                    "Can't find mapping for objectinfo: " + objecttype);
                }
                
                for(int i = 0; i < rs.getValues().size(); i++) 
                {
                    // The helper derives a query from the mapping and the loaded object, and
                    // queryToString renders it as the WHERE text for this object's DELETE.
                    Query uq = helperclass.getUpdateQuery(mapping, rs.getValues().elementAt(i));
                    String tablename = mapping.getTableName();
                    String wstm = maplist.queryToString(uq, helperclass);
                    String stment = null;

                    // An empty WHERE text would delete every row of the table, so it is refused
                    // with an exception and the transaction rolls back.
                    if(wstm == null || wstm.trim().length() <= 0) 
                    {
                        throw 
                        new DataProviderException("can't create delete query");
                    }

                    // The helper assembles the DELETE text from the table name and the WHERE text.
                    stment = helperclass.getDeleteQuery(tablename, wstm);

                    ProviderTools.createLog(this, logging, 7,0, "DLRDBM", 0, 0, 205, 
                    "Rdbms Data Provider Session deleteData", "Statement: " + stment, null);
                    PreparedStatement stm = getConnection().prepareStatement(stment);
                    int affected = stm.executeUpdate();
                    // Counts are summed over all objects, e.g. three loaded objects that each
                    // remove one row give 3.
                    result += affected;
                    stm.close();
                }
            }
            else 
            {
                ProviderTools.createLog(this, logging, 4,0, "DLRDBM", 0, 0, 205, 
                "Rdbms Data Provider Session deleteData", "Warning no data found for delete", null);
                return -1;
            }
        }
        catch(NullPointerException ee) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 205, 
            "Rdbms Data Provider Session deleteData", ee.getMessage(), ee);
            wasexception = true;
            throw ee;
        }
        catch(SQLException ee) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 205, 
            "Rdbms Data Provider Session deleteData", ee.getMessage(), ee);
            wasexception = true;

            if(
                            ee.getMessage() != null && (ee.getMessage().indexOf(
                                            "ORA-00054") !=
                                            -1 ||
                            ee.getMessage().indexOf("Lock wait timeout exceeded") !=
                                            -1)) 
            {
                throw 
                new ConcurrencyException(
                "SQL Exception in RDBMSDATAPROVIDERSESSION.getData: " + ee.getMessage());
            }
            else 
            {
                throw 
                new DataProviderException(
                "SQLException  in RDBMSDATAPROVIDERSESSION.deleteData " + ee.getMessage());
            }
        }
        catch(DataProviderException ee) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 205, 
            "Rdbms Data Provider Session deleteData", ee.getMessage(), ee);
            wasexception = true;
            throw ee;
        }
        finally 
        {
            try 
            {
                if(wasexception) 
                {
                    // As in the other write methods, the rollback undoes everything since the last
                    // checkpoint, not only this delete.
                    rollback();
                    result = -1;
                }
            }
            catch(Exception fff) 
            {
                ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 205, 
                "Rdbms Data Provider Session deleteData", fff.getMessage(), fff);
                throw 
                new DataProviderException(
                "SQLException in RDBMSDATAPROVIDERSESSION.deleteData " + fff.getMessage());
            }
        }

        ProviderTools.createLog(this, logging, 5,2, "DLRDBM", 0, 0, 205, 
        "Rdbms Data Provider Session deleteData", result + " object were deleted of object type " + objecttype, null);

        return result;
    }

    public Logging getLoggin() 
    {
        // Returns the logger in use; checkFields passes it on to the security constraint.
        return logging;
    }

	/**
	 * Returns the session's connection, opening it on first use while locked on this session, so
	 * concurrent callers share one connection. A ConnectionPoolDataSource yields a
	 * PooledConnection, created once and kept, whose logical connection is used; any other
	 * DataSource is asked directly. Each new connection gets auto-commit off and, when the
	 * provider's context property usecaseinsensitive is true, the case-insensitive session
	 * settings. SQL failures become DataProviderException.
	 */
	public Connection getConnection() throws DataProviderException 
    {
        try 
        {
            synchronized(this) 
            {

                if(dbconnection != null) 
                {
                    return dbconnection;
                }

                if(datasource == null) 
                {
                    throw new DataProviderException("Can't get RDBMS session");
                }

                if(datasource instanceof ConnectionPoolDataSource) 
                {
                    if(pooledConnection == null) 
                    {
                        // The pooled connection is kept across calls and reused if a new logical
                        // connection is needed before closeConnection clears it.
                        pooledConnection = ((ConnectionPoolDataSource) datasource).getPooledConnection();
                    }
                    dbconnection = pooledConnection.getConnection();
                    dbconnection.setAutoCommit(false);
                    // The property value must equal the exact text true; equals is case-sensitive,
                    // so a value such as TRUE leaves the settings off.
                    if ( ( provider.get__contextproperties() != null ) && ( provider.get__contextproperties().get( "usecaseinsensitive" ) != null ) && ( provider.get__contextproperties().get( "usecaseinsensitive") .equals( "true" ))) {
						setNLSSort( dbconnection );
					}
                    return dbconnection;
                }

                dbconnection = datasource.getConnection();

                // A data source that returns null is reported as a failure here instead of
                // surfacing later as a NullPointerException.
                if(dbconnection == null) 
                {
                    ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0, 0, 207, 
                    "RdbmsProviderSession  get connection", "Could not get an RDBMS session.", null);
                    throw 
                    new DataProviderException("Could not get an RDBMS session.");
                }
                dbconnection.setAutoCommit(false);
                if ( ( provider.get__contextproperties() != null ) && ( provider.get__contextproperties().get( "usecaseinsensitive" ) != null ) && ( provider.get__contextproperties().get( "usecaseinsensitive") .equals( "true" ))) {
					setNLSSort( dbconnection );
				}
                return dbconnection;
            }
        }
        catch(SQLException e) 
        {
            ProviderTools.createLog(this, logging, 3,0, "DLRDBM", 0,
                            0, 200, "Constructor for RDBMS session",
                            "Exception while getting RDBMS session", e );

            throw 
            new DataProviderException("Exception while getting RDBMS session: "
                            + e.getClass().getName() + " message: " +
                            e.getMessage());
        }
    }
	
	/**
	 * Oracle session settings: NLS_COMP=ANSI makes comparisons follow the linguistic sort, and
	 * NLS_SORT=GENERIC_BASELETTER compares letters by their base form, ignoring case and accents.
	 * They last for the life of this connection.
	 */
	private void setNLSSort( Connection dbconnection) throws SQLException{
		Statement st =dbconnection.createStatement();	
		st.executeQuery("ALTER SESSION SET NLS_COMP=ANSI") ;
		st.executeQuery("ALTER SESSION SET NLS_SORT=GENERIC_BASELETTER") ;
		st.close() ;
	}

    /**
     * Ends the transaction and releases the connection: it commits or rolls back first, then in a
     * finally block closes the logical connection and the pooled one, if any, and clears both
     * fields so getConnection opens a new connection next time. A failing commit or rollback still
     * closes everything and then propagates; failures while closing are only printed.
     */
    public void closeConnection(boolean commit) throws SQLException 
    {
        if(dbconnection == null) 
        {
            // With no open connection there is no transaction to end, so stopping an already
            // stopped session does nothing.
            return ;
        }

        synchronized(this) 
        {
            try 
            {
                if(commit) 
                {
                    dbconnection.commit();
                }
                else 
                {
                    dbconnection.rollback();
                }
            }
            finally 
            {
                try 
                {
                    dbconnection.close();
                }
                catch(SQLException e) 
                {
                    e.printStackTrace();
                }

                try 
                {
                    if(pooledConnection != null) 
                    {
                        pooledConnection.close();
                    }
                }
                catch(SQLException e) 
                {
                    e.printStackTrace();
                }
                // Cleared even when a close failed, so the session never hands out a connection it
                // has tried to close.
                pooledConnection = null;
                dbconnection = null;
            }
        }
    }
    
    /**
     * getter method to get the RdbmsMappingsList
     * @return the RdbmsMappingsList
     */
    public RdbmsMappingsList getMappings()
    {
        // Delegates to the provider, so every session of one provider shares the same mappings.
        return provider.getMappings();
    }
    
    /**
     * getter method to get the helper class used to
     * perform RDBMS operations
     * @return the RdbmsHelper instance
     */
    public RdbmsHelper getHelperClass()
    {
        // Returns the helper that builds this session's SQL.
        return helperclass;
    }
    
    /**
     * setter to set the helperclass
     * @param helper RdbmsHelper the helper class
     */
    public void setHelperClass(RdbmsHelper helper)
    {
        // Replaces the helper for all later SQL building; unlike the constructor, this setter does
        // not reject null.
        helperclass = helper;
    }
}
