/*
 * Runs reads, updates, inserts and deletes for interchange types, interchange individuals,
 * networks and their JProperty records over one JDBC connection that the constructor opens and
 * that this session owns. Each write method first reads the matching rows through getData, checks
 * the user profile's permission, then issues its own SQL built from the query. Property lists live
 * in a JProperty table and a relation table keyed by object name and relation type; add, update,
 * updateJPproperties and the remove helpers keep the two in step. Autocommit is turned off, so
 * work is only ended by checkpoint, closeConnection or stopsession. A failed write rolls back the
 * whole open transaction.
 */
package be.obvovik.datalayer.provider.oracle.community;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.LockInfo;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.provider.oracle.OracleDataProviderSession;
import be.obvovik.datalayer.provider.oracle.OracleProviderTools;
import be.obvovik.datalayer.server.JCDataSession;
import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.InterchangeType;
import be.obvovik.jc.core.JProperty;
import be.obvovik.jc.core.Network;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.xml.XmlProfile;
import be.obvovik.tools.Logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 *
 * Community provider is not synchronized,  so one session should handle only one query
 */
public class CommunityProviderSession implements DataProviderSessionInterface 
{
    /**
     * Returned by getVersion and appended to the description constant below, so the two always
     * report the same version text.
     */
    public final static String VERSION = "1.0.001 (30/07/2003)"; 
    /**
     * Used as the description text of the DataProviderSessionDescription built in
     * getSessionDescription.
     */
    public final static String ORACLEDATAPROVIDERSESSIONDESCRIPTION = "Oracle data session for Interchange type , Interchange individual and network v."+VERSION;
    
    /**
     * Kept after construction only so that getSessionDescription can read connection properties
     * from it through fillOracleProperties; the connection itself is opened once, in the
     * constructor.
     */
    private DataSource datasource = null;

    /**
     * Starts as a default Logging instance and is replaced in the constructor when the caller
     * passes a non-null logger; every createLog call in this class goes through it.
     */
    private transient Logging logging = new Logging();
    /**
     * Source of the permission checks (hasPermission), of the sender/receiver restriction in
     * secureQuery and of the user name put into error messages.
     */
    private UserProfile userprofile = null;
    // JDBC Oracle connection
    private Connection dbconnection = null;
    // or the pooledconnection, if it is set, it should be closed too!
    private PooledConnection pooledConnection = null;
    /**
     * Vector of LockInfo entries appended by both getData overloads when the lock type equals
     * READONLYLOCK. It is emptied by stopsession and checkpoint and passed out by
     * getSessionDescription, so it describes the queries read since the last transaction end.
     */
    private Vector locks = new Vector();
    
    /**
     * Reports the VERSION constant, the same text embedded in the session description.
     */
    public String getVersion ()
    {
        return VERSION;
    }
    
    /**
     * Constructor for community provider session
     */
    public CommunityProviderSession( DataSource ds , UserProfile _user , Logging log) throws DataProviderException
    {
        // A null logger keeps the default Logging created by the field initializer, so createLog
        // never gets a null logger from this path.
        if (log != null)
        {
            this.logging = log;
        }
        this.userprofile = _user;
        
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 200,
        		"Constructor for community oracle session", " DataSource: "+ds+" , User:"+this.userprofile , null);

        // The data source is stored before the connection attempt, so it is set even if opening
        // the connection fails and the constructor throws.
        this.datasource = ds;
        
        try 
        {
            // dbconnection is still null here because the fields were just initialised, so the
            // branch depends only on datasource; with a null data source no connection is opened
            // and every later getConnection call throws. A ConnectionPoolDataSource is asked for a
            // PooledConnection, which is kept so closeConnection can close it after the logical
            // connection; any other DataSource hands out a plain connection.
            if (dbconnection == null && datasource != null)
	            if (datasource instanceof ConnectionPoolDataSource)
	            {
	                // if no poolConnection was set ...
	                if (pooledConnection == null)
	                    pooledConnection = ((ConnectionPoolDataSource)datasource).getPooledConnection();
	                // The logical connection is taken from the pooled connection; both are closed
	                // together in closeConnection.
	                dbconnection = pooledConnection.getConnection();
	            }
	            else
	            	dbconnection = datasource.getConnection();
        } 
        catch (SQLException e) 
        {
            // A failure to open the connection ends construction: the SQLException is printed,
            // logged and wrapped with its class name and message, so no half-built session is
            // handed out.
            e.printStackTrace();
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 200, "Constructor for community oracle session", "Exception while getting oracle session",e);
            throw new DataProviderException("Exception while getting oracle session: "+e.getClass().getName()+" message: "+ e.getMessage());
        }

        ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 200, "Constructor for community oracle session" , "", null);
    }

    /**
     * returns the connection to database
     */
    public Connection getConnection() throws DataProviderException
    {
        // Every database call in this class goes through here, so once closeConnection has nulled
        // the field (or the constructor had no data source) each operation fails with "Can't
        // connect to database" instead of a NullPointerException.
        if (dbconnection != null)
        {
            return dbconnection;
        }
        else
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 209, "Get connection", "Can't connect to database",null);
            throw new DataProviderException("Can't connect to database");
        }
    }

    /**
     * Closes the database connection opened by this session
     * @param commitchanges should changes be comited.
     */
    public void stopsession( boolean commitchanges)
    {
        // Ends the session by committing or rolling back and closing the connection; after this
        // the session can no longer reach the database.
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 201, "Stop oracle community data provider session" ,"", null);
        try
        {
            // closeConnection commits when commitchanges is true and rolls back otherwise, then
            // closes the logical and pooled connections.
            this.closeConnection( commitchanges);
        }
        catch (Exception e)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 201, "Stop oracle community data provider session" ,"Exception while stopping oracle data provider session", e);
            // Only a failure while committing is rethrown, as an unchecked RuntimeException
            // because the method declares no checked exceptions; a failure during a rollback stop
            // is only logged.
            if ( commitchanges )
                throw new RuntimeException("Exception while committing oracle community data provider session: " + e.getMessage());
        }
        finally
        {
            // The lock list is cleared in finally, so it is emptied whether or not the connection
            // closed without error.
            locks.removeAllElements();
        }
        ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 201, "Stop oracle community data provider session","", null);
    }

    /**
     * returns the objects matching the query
     * @param objecttype desribes class for which is query provided
     * @param qr query for objectclass
     * @param locktype which type of lock should be placed on data
     */
    public ResultSet getData( ObjectInfo objecttype, Query qr, int locktype)
            throws DataProviderException
    {
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "ObjectInfo: "+objecttype+" ,query: "+qr+" ,locktype: "+locktype, null);
        // Start time used at the end to store the elapsed milliseconds with set__querytime.
        long dtime = System.currentTimeMillis();
        // query may be replaced by the secured form below, while qr keeps the caller's original
        // query; qr is what ends up in the LockInfo.
        Query query = qr;
        
        // if this is class from jc then we have to assure that user has permissions
        // on interchange individual
        if (interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
        {
            // For interchange individuals secureQuery adds the user's sender/receiver condition,
            // so the SELECT only returns individuals this profile may see; the same restriction is
            // applied again by updateData and deleteData for their own statements.
            query = secureQuery( qr , objecttype);
        }
        // Guards the rest of the method, which calls objecttype.getObjectClass and passes
        // objecttype to the query helper.
        if (objecttype == null)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Can't make a query for null objectinfo",null);
            throw new DataProviderException("Can't make a query for null objectinfo");
        }

        // The result is created before the query runs and carries the object info, so even an
        // empty return tells the caller which type it belongs to.
        ResultSet result = new ResultSet();
        result.setObjectInfo(objecttype);

        Statement stmt = null;

        try
        {
            // if this class is not realy jproperty then check the permissions
            if (!jPropertyClass.isAssignableFrom(objecttype.getObjectClass()) && !OracleProviderTools.hasPermission(objecttype,userprofile,1))
            {
                // JProperty classes skip the check; every other type needs hasPermission level 1,
                // which this message reports as READ permission. The error is logged and thrown
                // before any SQL is run.
                String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+objecttype;
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , msg, null);
                throw new DataProviderException(msg);
            }

            //************************     query data     ********************************************
            getConnection().setAutoCommit(false);

            // Create a Statement
            stmt = getConnection().createStatement();
            String selectstatment = "";
            
            try
            {
                // CommunityProviderHelper turns object info, the (possibly secured) query and the
                // lock type into the SQL text; its own DataProviderException is logged here and
                // rethrown unchanged.
                selectstatment = CommunityProviderHelper.getCommunityQuery( objecttype, query , locktype);
            }
            catch (DataProviderException e)
            {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , e.getMessage(), e);
                throw e;
            }
            
            // Hint to the driver to fetch 50 rows per round trip while the loop below walks the
            // result.
            stmt.setFetchSize(50);

            ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Select statement: "+selectstatment,null);

            // Execute the SELECT statement
            java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
            // On this early return no values, query time or LockInfo are set on the result.
            if (rset == null)
            {
                ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Returning empty result set",null);
                return result;
            }

            // get values
            Vector res = new Vector(100);
            int j=0;
            Object dbobjtemp = null;
            // Each row becomes one domain object through the helper for the first class test that
            // matches, checked in this order: interchange type, interchange individual, network,
            // JProperty. A type that matches none of them adds nothing for that row, so the result
            // can be shorter than the row count.
            while(rset.next())
            {
                // if the class is intechange type then get values for interchange type
                if (interchangeTypeClass.isAssignableFrom(objecttype.getObjectClass()))
                {
                    try
                    {
                        // The helper gets the lock type, the object info and this session along
                        // with the current row.
                        dbobjtemp = CommunityProviderHelper.getInterchangeType(rset , locktype, objecttype , this);
                    }
                    catch (DataProviderException e)
                    {
                        ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , e.getMessage(), e);
                        throw e;
                    }
                    res.add(dbobjtemp);
                    j++;
                }
                // otherwise if the caller queried for interchange individuals
                // then get them
                else if (interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
                {
                    try
                    {
                        dbobjtemp = CommunityProviderHelper.getInterchangeIndividual(rset, locktype, objecttype , this);
                    }
                    catch (DataProviderException e)
                    {
                        ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , e.getMessage(), e);
                        throw e;
                    }
                    res.add(dbobjtemp);
                    j++;
                }
                // otherwise we have to fetch network
                else if (networkClass.isAssignableFrom(objecttype.getObjectClass()))
                {
                    // get network
                    try
                    {
                        dbobjtemp = CommunityProviderHelper.getNetwork(rset, locktype, objecttype , this);
                    }
                    catch (DataProviderException e)
                    {
                        ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , e.getMessage(), e);
                        throw e;
                    }
                    res.add(dbobjtemp);
                    j++;
                }
                // otherwise quite probably we have jproperty
                else if (jPropertyClass.isAssignableFrom(objecttype.getObjectClass()))
                {
                    // now we create an ORACLE jproperty object
                    try
                    {
                        dbobjtemp = CommunityProviderHelper.getJProperty(rset);
                    }
                    catch (DataProviderException e)
                    {
                        ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , e.getMessage(), e);
                        throw e;
                    }
                    res.add(dbobjtemp);
                    j++;
                }
                //else we have not supported object type
            }
            // getLast reverses the collected rows: for three rows A, B, C the loop with i = 1..3
            // reads indices 2, 1, 0 and builds C, B, A.
            if ( query != null  &&  query.getGetLast() )
            {
                Vector v1 = new Vector(res.size());
                for(int i=1;i<=res.size();i++)
                {
                    v1.add(res.elementAt(res.size()-i));
                }
                res = v1;
            }
            // The JDBC result set is closed only on this path; in the other cases it is closed
            // with its statement in the finally block below.
            rset.close();
            result.setValues(res);
        }
        catch (NullPointerException ee)
        {
            // A NullPointerException is logged, printed and rethrown as is, so callers see the
            // original unchecked exception.
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "query ERROR: NullPointerException:"+ ee.getMessage(),ee);
            ee.printStackTrace();
            throw ee;
        }
        catch (SQLException e)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "query ERROR: SQLException:"+ e.getMessage(),e);
            // SQL errors whose message contains ORA-00054 become ConcurrencyException so callers
            // can handle that case separately; every other SQL error becomes a plain
            // DataProviderException.
            if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1)
        		throw new ConcurrencyException("SQL Exception in CommunityProviderSession.getData: "+ e.getMessage());
            throw new DataProviderException("SQL Exception in CommunityProviderSession.getData: " + e.getMessage());
        }
        finally
        {
            try
            {
                // The statement is always closed here. If the close itself fails, the new
                // DataProviderException replaces whatever exception was already propagating.
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException e)
            {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "query ERROR: SQLException:"+ e.getMessage(),e);
                throw new DataProviderException("SQL Exception in CommunityProviderSession.getData: " + e.getMessage());
            }
        }
        // count stays 0 unless values were set; it is stored in the LockInfo below.
        int count = 0;
        if (result != null && result.getValues () != null)
        {
            // Elapsed time in milliseconds since dtime, recorded only when the result holds a
            // value vector.
            result.set__querytime((System.currentTimeMillis() - dtime));
            count = result.getValues ().size(); 
        }
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Returning "+result,null);
        // write lock: remember the locked query
        if (locktype == READONLYLOCK)
        {
            // The lock record keeps the caller's original query, not the secured one, together
            // with the object info and the number of returned objects.
            LockInfo li = new LockInfo();
            li.setQuery(qr);
            li.setObjectInfo(objecttype);
            li.setCount(count);
            locks.add(li);
        }
        return result;
    }

    /**
     * Get a resultset by using projection 
     * @param fields the values to be retrieved by a query
     * @param qr the query statement
     * @param locktype locktype for which is data retrieved; if a lock on retreived data should be created
     */
    public ResultSet getData( Field[] fields, Query qr, int locktype)
            throws DataProviderException
    {
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Fields: "+fields+" ,query: "+qr+" ,locktype: "+locktype, null);
        // A null or empty field array returns a fresh empty ResultSet at once, before timing,
        // permission checks or any SQL.
        if ( fields == null || fields.length <=0 )
        {
            ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Returning empty result set",null);
            return new ResultSet();
        }
        
        long dtime = System.currentTimeMillis();
        // query stays null when qr is null and no field belongs to an interchange individual; the
        // helper then gets a null query.
        Query query = null;
       	if (fields == null || fields.length <= 0)
       	{
       	    ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Can't make a query for null fields", null);
       		throw new DataProviderException("Can't make a query for null fields");
       	}
       	else if (fields != null && qr != null)
       	{
       		ObjectInfo objecttype = fields[0].getObjectInfo();
       		query = qr;
       	}

        if (fields == null)
        {
            ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Can't make a query for null fields",null);
            throw new DataProviderException("Can't make a query for null fields");
        }
        
        if (fields != null)
        {
            // if this is class from jc then we have to assure that user has permissions
            // on interchange individual
            for (int i = 0; i < fields.length; i++)
            {
                // The first field whose object class is an interchange individual decides the
                // restriction: secureQuery is applied once with that field's object info and the
                // loop stops.
                ObjectInfo objecttype = fields[i].getObjectInfo();
                if (interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
                {
                    query = secureQuery( qr , objecttype);
                    break;
                }
            }
        }

        // Unlike the ObjectInfo overload, no object info is set on this result, because rows are
        // returned as raw Value arrays.
        ResultSet result = new ResultSet();

        Statement stmt = null;

        try
        {
            // all fields should belong to the same dataset
            String dsn = null;
            // Every field needs READ permission (level 1) unless its class is a JProperty, and all
            // fields must share one dataset name. For example, fields from datasets X and X pass,
            // while X and then Y throws at the second field. The first field's dataset is taken as
            // the reference.
            for (int i=0; i<fields.length; i++)
            {
            	ObjectInfo objecttype = fields[i].getObjectInfo();
                // if this class is not realy jproperty then check the permissions
                if (!jPropertyClass.isAssignableFrom(objecttype.getObjectClass()) && !OracleProviderTools.hasPermission(objecttype, userprofile, 1))
                {
                    String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+objecttype;
                    ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , msg, null);
                    throw new DataProviderException(msg);
                }
                if (dsn != null)
                {
                	if (!dsn.equals(objecttype.getDatasetName()))
            		{
                	    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "All fields should be in the same dataset", null);
                	    throw new DataProviderException("All fields should be in the same dataset");
            		}
                }
                else
                	dsn = objecttype.getDatasetName();
            }

            //************************     query data     ********************************************
            getConnection().setAutoCommit(false);

            // Create a Statement
            stmt = getConnection().createStatement();
            String selectstatment = "";
            try
            {
                // The field-array overload of the helper builds a projection SELECT over the
                // listed fields.
                selectstatment = CommunityProviderHelper.getCommunityQuery( fields, query , locktype);
            }
            catch (DataProviderException e)
            {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , e.getMessage(), e);
                throw e;
            }
            
            stmt.setFetchSize(50);

            ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Select statement: "+selectstatment,null);

            // Execute the SELECT statement
            java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
            // As in the other overload, this early return leaves values, query time and locks
            // untouched.
            if (rset == null)
            {
                ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Returning empty result set",null);
                return result;
            }

            // get values
            Vector res = new Vector(100);
            int j=0;
            Value[] values = null;
            while(rset.next())
            {
        	   // Each row is copied into a Value array by OracleProviderTools, one element per
        	   // selected column, and the array is stored as the row.
        	   values = OracleProviderTools.getValues( rset);
               res.add(values);
               j++;
            }

            // Same reversal as in the ObjectInfo overload: rows collected as A, B, C are returned
            // as C, B, A.
            if ( query != null  &&  query.getGetLast() )
            {
                Vector v1 = new Vector(res.size());
                for(int i=1;i<=res.size();i++)
                {
                    v1.add(res.elementAt(res.size()-i));
                }
                res = v1;
            }

            rset.close();

            result.setValues(res);
        }
        catch (NullPointerException ee)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "query ERROR: NullPointerException:"+ee.getMessage(),ee);
            throw ee;
        }
        catch (SQLException e)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "query ERROR: SQLException:"+e.getMessage(),e);
            if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1)
        		throw new ConcurrencyException("SQL Exception in CommunityProviderSession.getData: "+ e.getMessage());
            throw new DataProviderException("SQL Exception in CommunityProviderSession.getData: " + e.getMessage());
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException e) 
            {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "query ERROR: SQLException:"+e.getMessage(),e);
                throw new DataProviderException("SQL Exception in CommunityProviderSession.getData: " + e.getMessage());
            }
        }
        int count = 0;
        if (result != null && result.getValues () != null)
        {
        	// Query time in milliseconds, set only when a value vector exists.
        	result.set__querytime((System.currentTimeMillis() - dtime));
            count = result.getValues ().size(); 
        }
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle community Provider Session getData" , "Returning "+result,null);
        // write lock: remember the locked query
        if (locktype == READONLYLOCK)
        {
            // For projections the lock record stores the field array instead of the object info,
            // along with the caller's original query and the row count.
            LockInfo li = new LockInfo();
            li.setQuery(qr);
            li.setFields(fields);
            li.setCount(count);
            locks.add(li);
        }
        return result;
    }

    /**
     * Updates all values for objects of a given objecttype.
     * @param objecttype object type for which query is provided
     * @param qr query for that object type
     * @param fieldvalue keys = field, values = new field values
     * @throws DataProviderException
     */
    public int updateData( ObjectInfo objecttype, Query qr, Hashtable fieldvalue)
            throws DataProviderException
    {
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData" , "ObjectInfo: "+objecttype+" ,query: "+qr+" ,fieldvalue  : "+fieldvalue,null );
        // -1 is what the method returns when the operation is rolled back after an error or no
        // rows were read.
        int result = -1;
        Query query = qr;

        
       	// Queries that CommunityProviderHelper.checkJProperty flags are refused before any other
       	// check or database access.
       	if (query != null && CommunityProviderHelper.checkJProperty(query)) 
   		{
       	    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",  "Query by jproperty is not supported",null);
    	    throw new DataProviderException("Query by jproperty is not supported");
   		}
        else if (objecttype == null)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",  "Can't make a query for null objectinfo",null);
            throw new DataProviderException("Can't make a query for null objectinfo");
        }
		

        PreparedStatement stm = null;
        boolean wasexception = false;

        // Null or empty update values return 0 without touching the database; this happens before
        // the permission check.
        if (fieldvalue == null || fieldvalue.size() == 0)
        {
            ProviderTools.createLog(this, logging, 4, 2, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",  "No data were updated, no update values were passed",null);
            return 0;
        }
		
        try
        {
            // if the object is a jproperty then allow it
            if (!jPropertyClass.isAssignableFrom(objecttype.getObjectClass()) && !OracleProviderTools.hasPermission(objecttype,userprofile,2))
            {
                // Non-JProperty types need hasPermission level 2, reported in the message as
                // UPDATE permission on the collection's security key.
                String msg = "ERROR: user "+getUserName()+" has no UPDATE permission for collection:"+ProviderTools.toSecurityKey(objecttype);
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",   msg , null);
                throw new DataProviderException(msg);
            }

            //************************     update data             ********************************************
            ResultSet rs = getData(objecttype, query, 2 );
            // check the permissions
            // if this is the class from jc then we have to assure that user has permissions
            // on interchange individual
            if (interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
            {
                // The getData call above reads the matching objects with lock type 2; getData
                // applies secureQuery itself for individuals. Here the query is secured again so
                // the UPDATE's WHERE clause carries the same restriction, and
                // checkIndividualsUpdate checks the new values against the profile.
                query = secureQuery( qr , objecttype);
                // check is the update data also for individual
                JCDataSession.checkIndividualsUpdate( fieldvalue, userprofile);
            }
            
            // result is preset to the number of matched objects, so an update that carries only
            // property fields returns that count: three matched individuals with only "props" in
            // fieldvalue return 3.
            if (rs != null && rs.getValues() != null)
                result = rs.getValues().size();
            // Property-list fields are not table columns: "props" for types and individuals,
            // "inboundprops"/"outboundprops" for networks. Each is applied to every matched object
            // through updateJPproperties with the matching relation type and then removed from the
            // caller's Hashtable, so only plain columns remain for the UPDATE.
            if ((interchangeTypeClass.isAssignableFrom(objecttype.getObjectClass())))
            {
                if (fieldvalue != null)
                {
                    java.util.Enumeration e = fieldvalue.keys();
                    Field ff;
                    while (e.hasMoreElements())
                    {
                        ff = (Field)e.nextElement();
                        if (ff.getField().equals("props"))
                        {
                            // The Value must wrap a JProperty array; updateJPproperties throws a
                            // DataProviderException for any other content.
                            updateJPproperties((Value)fieldvalue.get(ff) , rs, objecttype , CommunityProviderHelper.INTERCHANGETYPE_OBJECTTYPE);
                            fieldvalue.remove(ff);
                        }
                    }
                }
            }
            else if ((interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass())))
            {
                if (fieldvalue != null)
                {
                    java.util.Enumeration e = fieldvalue.keys();
                    Field ff;
                    while (e.hasMoreElements())
                    {
                        ff = (Field)e.nextElement();
                        if (ff.getField().equals("props"))
                        {
                            updateJPproperties((Value)fieldvalue.get(ff) , rs, objecttype , CommunityProviderHelper.INTERCHANGEINDIVIDUAL_OBJECTTYPE);
                            fieldvalue.remove(ff);
                        }
                    }
                }
            }
            else if ((networkClass.isAssignableFrom(objecttype.getObjectClass())))
            {
               	// Networks keep two property lists, written under separate relation types so
               	// inbound and outbound entries stay apart.
               	if (fieldvalue != null)
               	{
                    java.util.Enumeration e = fieldvalue.keys();
               		Field ff;
               		while (e.hasMoreElements())
               		{
               			ff = (Field)e.nextElement();
               			if (ff.getField().equals("inboundprops"))
               			{
                            updateJPproperties((Value)fieldvalue.get(ff) , rs, objecttype , CommunityProviderHelper.NETWORK_OBJECTTYPE_IN);
                            fieldvalue.remove(ff);
               			}
               		else if (ff.getField().equals("outboundprops"))
                	{
                            updateJPproperties((Value)fieldvalue.get(ff) , rs, objecttype , CommunityProviderHelper.NETWORK_OBJECTTYPE_OUT);
                            fieldvalue.remove(ff);
                        }
                    }
                }
            }
               
            // Plain column updates remain; if all fields were property lists, no UPDATE statement
            // runs.
            if (fieldvalue.size() > 0)
            {
                // Only a null read result stops the update with -1; a read that matched no objects
                // still runs the UPDATE.
                if (rs != null)
                {
                    getConnection().setAutoCommit(false);

                    String dataset = objecttype.getDatasetName();
                    // The table name comes from ProviderTools, while the SET clause is built from
                    // the object info, its dataset and the remaining fields.
                    String tablename = ProviderTools.getTableName(objecttype);
                    String setstm = null;
                    // set statement
                    try
                    {
                        // A null SET clause is treated as a failure to build the statement and
                        // raises the exception below.
                        setstm = CommunityProviderHelper.getSetStatement(objecttype,dataset, fieldvalue);
                    }
                    catch (DataProviderException e)
                    {
                        ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData", e.getMessage(), e);
                        throw e;
                    }
                    if (setstm != null)
                    {
                        String stmstring = null;
                        // create whole statement string
                        String stmw = OracleProviderTools.queryToString(query);
                        // An empty WHERE text produces an UPDATE without a WHERE clause, which
                        // changes every row of the table; for example "update T set ..." versus
                        // "update T set ... where ...".
                        if ((stmw != null ) && (stmw.trim().length() > 0))
                            stmstring = "update " + tablename + " " + setstm + " where " + stmw;
                        else
                            stmstring = "update " + tablename + " " + setstm;

                        // The SQL text already holds all values, so the statement is prepared and
                        // executed without binding parameters.
                        stm = getConnection().prepareStatement(stmstring);

                        ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",  "Update statement: "+stmstring,null);
                        // The driver's updated-row count replaces the count of matched objects set
                        // earlier.
                        result = stm.executeUpdate();
                    }
                    else
                    {
                        ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",  "Exception in CommunityProviderSession.update while generating an update statement",null);
                        throw new DataProviderException("Exception in CommunityProviderSession.update while generating an update statement");
                    }
                }
                else
                {
                    ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",  "Warning no data found for update",null);
                    return -1;
                }
            }
        }
        catch (NullPointerException ee)
        {
            // Only NullPointerException and SQLException mark the call as failed; a
            // DataProviderException thrown inside the try (permission, SET clause) propagates
            // without the rollback below.
            wasexception = true;
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData", "NullPointerException "+ee.getMessage(),ee);
            throw ee;
        }
        catch (SQLException e)
        {
            wasexception = true;
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData", "SQLException "+e.getMessage(),e);
            if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1)
        		throw new ConcurrencyException("SQL Exception in CommunityProviderSession.getData: "+ e.getMessage());
            throw new DataProviderException("SQL Exception in CommunityProviderSession.update "+e.getMessage());
        }
        finally
        {
            try
            {
                // A failure to close the statement is only logged, so it never hides the method's
                // result or exception.
                if (stm != null)
                    stm.close();
            }
            catch (Exception e)
            {
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData", "Exception while commit "+ e.getMessage(), e);
            }
            try
            {
                // The rollback acts on the whole connection, so it also discards earlier
                // uncommitted work done through this session, not just this update.
                if (wasexception)
                {
                    rollback();
                    result=-1;
                }
            }
            catch (Exception e)
            {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData", "Exception "+ e.getMessage(), e);
                // A failing rollback throws a DataProviderException that replaces the exception
                // already propagating.
                throw new DataProviderException("SQLExceptino in CommunityProviderSession.add "+e.getMessage());
            }
        }
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 203, "Oracle community Provider Session updateData",  result +" objects were updated of object type " +objecttype,null);
        return result;
    }
    
    /**
     * Adds given list of values to a given table in database.
     * @param objecttype describes to which class values should be added
     * @param rs list of objects to be added
     */
    public ResultSet addData( ObjectInfo objecttype , ResultSet rs)
            throws DataProviderException
    {
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , "ObjectInfo: "+objecttype+" ,ResultSet: "+rs,null);
        // resarr receives the batch result counts; addedobj sums them and is only used in the
        // final log message.
        int[] resarr = new int[0];
        int addedobj = 0;
        // The returned ResultSet holds the names of the inserted objects, not the objects
        // themselves, tagged with the given object info.
        ResultSet result = new ResultSet();
    	Vector resultv = new Vector();
    	result.setValues(resultv);
    	result.setObjectInfo(objecttype);

		// if this class is not realy jproperty then check the permissions
        if (!jPropertyClass.isAssignableFrom(objecttype.getObjectClass()))
        {
        	// Non-JProperty types need hasPermission level 2 (reported as UPDATE) before anything
        	// is prepared.
        	if (!OracleProviderTools.hasPermission(objecttype ,userprofile,2))
    		{
    		    String msg = "ERROR: user "+getUserName()+" has no UPDATE permission for collection:"+ProviderTools.toSecurityKey(objecttype);
    			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , msg, null);
    		    throw new DataProviderException(msg);
    		}
        }
		
        PreparedStatement preps = null;
    	boolean wasexception = false;
    	try
    	{
            // One timestamp is taken for the whole call and passed to setValuesForInsert for every
            // object in the batch.
            long timestamp = System.currentTimeMillis(); 
            
            Vector vxx = null;
            DBObject dbobj = null;
        	int i=0;

    		// Autocommit is switched off so the batched object rows and the JProperty rows
    		// inserted by linkJProperty end up in the same transaction.
    		getConnection().setAutoCommit(false);
    		// If the provided class is interchange type we have to provide different statement 
    	    if (interchangeTypeClass.isAssignableFrom(objecttype.getObjectClass()))
    	    {
        	    try
        	    {
        	        // Each supported class has its own INSERT statement from
        	        // CommunityProviderHelper; for interchange types any exception from the helper
        	        // is logged and wrapped.
        	        preps = CommunityProviderHelper.getInterchangeTypePreparedStatementForInsert( getConnection(), objecttype );
        	    }
        	    catch (Exception e)
        	    {
                    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , e.getMessage(),e);
                    throw new DataProviderException(e.getMessage());
        	    }
    	    }
    	    // else if provided class is interchange individual then create statement for that
    	    else if (interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
    	    {
    	        // check permissions for creating/updating the data
    	        JCDataSession.checkInterchangeIndividualData( rs , userprofile);
    	        // get prepared statement
        	    try
        	    {
        	        // The checkInterchangeIndividualData call above checks the individuals against
        	        // the user profile before the INSERT is prepared.
        	        preps = CommunityProviderHelper.getInterchangeIndividualPreparedStatementForInsert( getConnection() , objecttype);
        	    }
        	    catch (DataProviderException e)
        	    {
                    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , e.getMessage(),e);
                    throw new DataProviderException(e.getMessage());
        	    }
    	    }
            // else if provided class is network then create statement for that
    	    else if (networkClass.isAssignableFrom(objecttype.getObjectClass()))
    	    {
                try
                {
                    preps = CommunityProviderHelper.getNetworkPreparedStatementForInsert( getConnection(), objecttype);
                }
                catch (DataProviderException e)
                {
                    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , e.getMessage(),e);
                    throw new DataProviderException(e.getMessage());
                }
    	    }
		    else
		        preps = null;
		    // if no prepared statement was created throw the exception
    	    if (preps == null)
    	    {
    	        // Unsupported classes end up here; the exception is caught below, which marks the
    	        // call as failed and rolls the transaction back.
    	        throw new DataProviderException("Exception in OracleDatraProviderSession addData: can't create statement for insert");
    	    }
			
	        // set values
    		vxx = rs.getValues();
			// With no values the loop is skipped and the batch is executed without any queued
			// rows.
			if (vxx.size() > 0)
			{
			    i = 0;
			    dbobj = null;
			    // loop through all values
	            for (i = 0; i < vxx.size(); i++)
				{
	                // Every value is cast to DBObject, so the ResultSet must hold DBObject
	                // instances.
	                dbobj = (DBObject)vxx.elementAt(i);
                            
            		ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , "Adding object, name: "+dbobj.getName(),null);
                        
                    // The helper binds the object's columns and the shared timestamp; addBatch
                    // queues the row, which is not sent until executeBatch.
                    CommunityProviderHelper.setValuesForInsert( preps ,  dbobj, objecttype, timestamp);
                    preps.addBatch();
                    // store the jproperties of this object as new ones and link them to it
                    cleanJPropsIds(dbobj);
                    // cleanJPropsIds sets every OracleJProperty id to -1, so linkJProperty treats
                    // all properties as new and inserts fresh JProperty and relation rows instead
                    // of updating existing ids. These inserts run immediately on the connection,
                    // while the object row itself is still waiting in the batch.
                    linkJProperty(dbobj,objecttype.getDatasetName());
                    // The name is recorded as soon as the object is queued, before the batch has
                    // run.
                    resultv.add(dbobj.getName());
				}
			}
            // store all values
            resarr = preps.executeBatch();
            
            //finaly close prepared statement
            preps.close();
            // A null array is treated as a failed insert; the DataProviderException triggers the
            // rollback in finally.
            if (resarr ==null)
            {
                throw new DataProviderException("Exception in CommunityProviderSession addData: can't add objects");
            }
            // Non-negative entries add their row count, -2 (Statement.SUCCESS_NO_INFO) counts as
            // one row, and any other code aborts the insert. For example [1, -2, 1] gives 3, while
            // [1, -3] throws at the second entry.
            for(i=0;i<resarr.length;i++)
            {
                if (resarr[i]>=0)
                    addedobj = addedobj + resarr[i];
                else if (resarr[i]==-2)
                    addedobj = addedobj + 1;
                else
                {
                    // The exception raised here is caught below, so the whole transaction,
                    // including the JProperty rows, is rolled back.
                    addedobj = -1;
                    throw new DataProviderException("Exception in CommunityProviderSession addData: can't add objects");
                }
            }
            
    	}
        catch (NullPointerException ee)
        {
        	ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , "NullPointerException : "+ ee.getMessage(),ee);
            // Each of the three caught exception types marks the call as failed, so finally rolls
            // back and sets the result to null before the exception continues.
            wasexception=true;
            throw ee;
		}
		catch(SQLException ee)
    	{
        	ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , "SQLException : "+ ee.getMessage(),ee);
			wasexception=true;
			if (ee.getMessage() != null && ee.getMessage().indexOf("ORA-00054") != -1)
				throw new ConcurrencyException("SQL Exception in CommunityProviderSession.getData: "+ ee.getMessage());
        	throw new DataProviderException("SQLExceptino in CommunityProviderSession.add"+ ee.getMessage());
    	}
        catch (DataProviderException ee)
        {
        	ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , "DataProviderException : "+ ee.getMessage(),ee);
            wasexception=true;
            throw ee;
        }
		finally
   		{
			// The statement is closed again here for the error paths; on success it was already
			// closed, and a second close has no effect on a JDBC statement.
			try
			{
                //finaly close prepared statement
                if (preps != null)
                    preps.close();
			}
			catch(Exception e)
			{
	        	ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , "Exception : "+ e.getMessage(),e);
			}
			try
			{
	    		// The rollback undoes everything uncommitted on the connection, including the
	    		// JProperty rows inserted by linkJProperty.
	    		if (wasexception)
	    		{
                    rollback();
                    // Setting the result to null has no effect on the caller, because an exception
                    // is always propagating whenever this branch runs.
                    result = null;
	    		}
			}
			catch(Exception e)
			{
	        	ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , "Exception : "+ e.getMessage(),e);
	        	throw new DataProviderException("SQLExceptino in CommunityProviderSession.add "+ e.getMessage());
			}
		}
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 204, "Oracle community Provider Session addData" , addedobj +" object were added to database "+" of object type " +objecttype,null);
    	return result;
    }

    /**
     * Delete list of objects from database.
     * @param objecttype type of objects to be deleted
     * @param qr query for objects
     */
    public int deleteData(ObjectInfo objecttype, Query qr)
            throws DataProviderException
    {
        // -1 is returned when the operation is rolled back after an error or no rows were read.
        int result = -1;
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , "ObjectInfo "+objecttype+" ,Query "+qr, null);
        PreparedStatement stm = null;
        boolean wasexception=false;
        Query query = qr;
        // The null check comes first because the permission check and table name both read the
        // object info.
        if (objecttype == null)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , "Can't make a query for null objectinfo", null);
            throw new DataProviderException("Can't make a query for null objectinfo");
        }

        try
        {
            // if this class is not realy jproperty then check the permissions
            if (!jPropertyClass.isAssignableFrom(objecttype.getObjectClass()) && !OracleProviderTools.hasPermission(objecttype, userprofile, 3))
            {
                // Non-JProperty types need hasPermission level 3, which this message reports as
                // DELETE permission.
                String msg = "ERROR: user "+getUserName()+" has no DELETE  permission for collection:"+ProviderTools.toSecurityKey(objecttype);
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , msg, null);
                throw new DataProviderException(msg);
            }

            // The matching rows are read first with lock type 2; the DELETE runs even if the read
            // matched nothing, and then returns 0.
            ResultSet rs = getData(objecttype, query, 2 );
            if (rs != null)
            {
                String dataset = objecttype.getDatasetName();
                String tablename = ProviderTools.getTableName(objecttype);
                if (interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
                {
                    // Individuals get the user's sender/receiver restriction added to the WHERE
                    // clause, so only rows visible to the profile are deleted.
                    query = secureQuery( qr , objecttype);
                }

                // An empty WHERE text produces a DELETE without WHERE that removes every row of
                // the table, for example "delete T" versus "delete T where ...".
                String wstm = OracleProviderTools.queryToString(query);
                String stment = null;
                // create where statement for delete
                if (wstm != null && wstm.trim().length() > 0)
                    stment = "delete "+ tablename +" where " + wstm;
                else
                    stment = "delete "+ tablename;

                ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , "Statement: "+ stment,null);
                    
                // create preparedstatement from sql string
                stm = getConnection().prepareStatement(stment);

                // execute delete statement
                result = stm.executeUpdate();

                // On success the statement is closed here; on a SQLException it is not closed in
                // this method.
                stm.close();
            }
            else
            {
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , "Warning no data found for delete", null);
                return -1;
            }
        }
        catch (NullPointerException ee)
        {
            // A NullPointerException is rethrown without logging but still triggers the rollback
            // below.
            wasexception=true;
            throw ee;
        }
        catch(SQLException ee)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , ee.getMessage(),ee);
            wasexception=true;
            if (ee.getMessage() != null && ee.getMessage().indexOf("ORA-00054") != -1)
        		throw new ConcurrencyException("SQL Exception in CommunityProviderSession.getData: "+ ee.getMessage());
            throw new DataProviderException("SQLException  in CommunityProviderSession.deleteData "+ee.getMessage());
        }
        finally
        {
            try
            {
                // The rollback covers the whole connection, so earlier uncommitted work in the
                // session is lost as well.
                if (wasexception)
                {
                    rollback();
                    result=-1;
                }
            }
            catch(Exception fff)
            {
            	ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , fff.getMessage(), fff);
                throw new DataProviderException("SQLException in CommunityProviderSession.deleteData "+fff.getMessage());
            }
        }
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 205, "Oracle community Provider Session deleteData" , result +" object were deleted of object type " +objecttype,null);
        return result;
    }

    /**
     * Returns if provided objectinfo (which is class, some extra information and
     * dataset name represents supported class by data provider)
     * @param objecttype corresponds to the class which should be checked
     */
    public boolean isSupportedClass(ObjectInfo objecttype)
    {
        // Only interchange types, interchange individuals, networks and their subclasses count as
        // supported; JProperty classes are not reported here even though the data methods accept
        // them.
        if ( !(interchangeTypeClass.isAssignableFrom(objecttype.getObjectClass())) &&
		     !(interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass())) &&
		     !(networkClass.isAssignableFrom(objecttype.getObjectClass())))
            return false;
        else
            return true;
    }
    
    /**
     * Gets username from user profile 
     */
    public String getUserName()
    {
        // A session without a profile reports a null user name, which then appears as "null" in
        // permission error messages.
        if (userprofile != null)
        {
            return userprofile.getUserName();
        }
        else
            return null;
    }
    
    /**
     * Rollsback all changes so far.
     */
    private void rollback() throws SQLException, DataProviderException
    {
        // Does nothing once the connection has been closed, so callers can invoke it on a closed
        // session.
        if (dbconnection != null)
            this.getConnection().rollback();
    }
    
    /**
     * Closes connection
     */
    public void closeConnection(boolean commit) throws SQLException, DataProviderException
    {
        // A closed session does nothing here. The commit or rollback runs before closing, so if it
        // throws, the connection stays open and both fields stay set.
        if (dbconnection != null)
        {
            if (commit)
                this.getConnection().commit();
            else
                this.getConnection().rollback();
            // The logical connection is closed first, then the pooled connection it came from,
            // when there is one.
            dbconnection.close();
            if (pooledConnection != null)
            	pooledConnection.close();
            // Nulling both fields makes a second call a no-op and makes getConnection throw from
            // now on.
            dbconnection = null;
            pooledConnection = null;
        }
    }
    
    /**
     * Checkpoint for session
     * @param commitchanges should changes be committed
     */
    public void checkpoint(boolean commitchanges) throws DataProviderException
    {
        // Ends the current transaction but keeps the connection open for further work, unlike
        // closeConnection.
        try
        {
            if (commitchanges)
                this.getConnection().commit();
            else
                this.getConnection().rollback();
        }
        catch (SQLException e)
        {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 210, "Checkpoint" , e.getMessage(), e);
			throw new DataProviderException("Exception in CommunityProviderSession.checkpoint()"+e.getMessage());
        }
		finally
		{
			// The lock list is cleared in finally, so it is emptied even when the commit or
			// rollback fails.
			locks.removeAllElements();
		}
    }
    
    /**
     * Called by garbage collector on this object when there are no more references to it.
     * @exception Throwable
     */
    @SuppressWarnings("deprecation")
	protected void finalize() throws Throwable
    {
        // When the garbage collector finalizes an open session, pending work is committed through
        // stopsession(true); an already stopped session only logs.
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 206, "Oracle community session  finalizer","",(Exception)null);
        this.stopsession( true );
        ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 206, "Oracle community session  finalizer","",(Exception)null);
    }

    /**
     * Links JProperty to parent object
     */
    public void linkJProperty(DBObject dbobj, String dataset) throws DataProviderException , SQLException
    {
    	// if we have interchange type object then check all link properties
    	if ((dbobj instanceof InterchangeType))
    	{
    		// A property that is an OracleJProperty with an id other than -1 is updated in place;
    		// any other property is inserted as a new row with a relation to the object's name and
    		// type. After cleanJPropsIds in addData every OracleJProperty carries -1, so all of
    		// them are inserted.
    		JProperty[] props = ((InterchangeType)dbobj).get__props();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			// The -1 id marks a property with no stored row yet.
	    			if (props[i] instanceof OracleJProperty && ((OracleJProperty)props[i]).get__jpropertyid()!=-1)
	    				update( (OracleJProperty)props[i], dataset, dbobj.getName() , CommunityProviderHelper.INTERCHANGETYPE_OBJECTTYPE);
	    			else
	    				add( props[i],dataset, dbobj.getName() , CommunityProviderHelper.INTERCHANGETYPE_OBJECTTYPE);
	    		}
    		}
    	}
    	else if ((dbobj instanceof InterchangeIndividual))
    	{
    		JProperty[] props = ((InterchangeIndividual)dbobj).get__props();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			if (props[i] instanceof OracleJProperty && ((OracleJProperty)props[i]).get__jpropertyid() != -1)
	    				update( (OracleJProperty)props[i], dataset, dbobj.getName() , CommunityProviderHelper.INTERCHANGEINDIVIDUAL_OBJECTTYPE);
	    			else
	    				add( props[i], dataset, dbobj.getName() , CommunityProviderHelper.INTERCHANGEINDIVIDUAL_OBJECTTYPE);
	    		}
    		}
    	}
    	else if ((dbobj instanceof Network))
    	{
    		// Networks write their inbound and outbound lists under different relation types, so
    		// the two lists stay distinguishable in the relation table.
    		JProperty[] props = ((Network)dbobj).get__inboundprops();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			if (props[i] instanceof OracleJProperty && ((OracleJProperty)props[i]).get__jpropertyid() != -1)
	    				update( (OracleJProperty)props[i], dataset, dbobj.getName() , CommunityProviderHelper.NETWORK_OBJECTTYPE_IN);
	    			else
	    				add( props[i], dataset, dbobj.getName() , CommunityProviderHelper.NETWORK_OBJECTTYPE_IN);
	    		}
    		}
    		// The same variable is reused for the outbound list, with the outbound relation type.
    		props = ((Network)dbobj).get__outboundprops();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			if (props[i] instanceof OracleJProperty && ((OracleJProperty)props[i]).get__jpropertyid() != -1)
	    				update( (OracleJProperty)props[i], dataset, dbobj.getName() , CommunityProviderHelper.NETWORK_OBJECTTYPE_OUT);
	    			else
	    				add( props[i], dataset, dbobj.getName() , CommunityProviderHelper.NETWORK_OBJECTTYPE_OUT);
	    		}
    		}
    	}
    }
    
    /**
     * Updates jproperty information.
     * @param ojp property to be updated in database
     * @param dataset name of database
     * @param name name of the object to which jproperty is linked
     * @param type type of the object to which jproperty is linked
     */
    public void update( OracleJProperty ojp, String dataset, String name, int type )
    	throws DataProviderException
    {
        // Only the JProperty row is changed; name and type appear only in the log, so the relation
        // row is left as it is.
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 208, "Update oracle jproperty" , " Property: "+ojp +", dataset: "+dataset+" , objectname: "+name+" , objecttype: "+type, null);
	    if (ojp != null)
	    {
	    	// The update goes through updateData on the JProperty object info, whose class skips
	    	// the UPDATE permission check there.
	    	ObjectInfo oi = new ObjectInfo(jPropertyClass , dataset);
	    	Query q = new Query( new Field(oi, "JPROPERTYID"),new Operation(Operation.EQUALS), new Value(ojp.get__jpropertyid()));
	    	Hashtable fieldvalue = new Hashtable();
	    	// All five data columns are overwritten with the property's current values, selected
	    	// by its JPROPERTYID.
	    	fieldvalue.put( new Field(oi, "id"), new Value(ojp.getId()));
	    	fieldvalue.put( new Field(oi, "string1"), new Value(ojp.getString1()));
	    	fieldvalue.put( new Field(oi, "string2"), new Value(ojp.getString2()));
	    	fieldvalue.put( new Field(oi, "string3"), new Value(ojp.getString3()));
	    	fieldvalue.put( new Field(oi, "string4"), new Value(ojp.getString4()));
	    	// updateData removes no entries here because none of these field names is a
	    	// property-list field.
	    	updateData(oi,q,fieldvalue);
	    }
	    ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 208, "Update oracle jproperty" , " Done", null);
	    
    }

    /**
     * Adds a jproperty to the database and links it to an object.
     * @param ojp property to be added to database
     * @param ds name of database
     * @param name name of the object to which jproperty is linked
     * @param type type of the object to which jproperty is linked
     */
    public OracleJProperty add( JProperty ojp, String ds, String name, int type )
    	throws SQLException , DataProviderException
    {
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 207, "Oracle community session  adding jproperty to database" , " Property: "+ojp +", dataset: "+ds+" , objectname: "+name+" , objecttype: "+type, null);
        // The copy receives the new sequence id, so the caller's property object is left unchanged
        // and the returned copy carries the stored id.
        OracleJProperty newjp = new OracleJProperty(ojp);
        
        String dataset = ds;
        
        // The sequence name is built from the dataset: dataset X uses sequence X_ followed by
        // CommunityProvider.JPROPERTYSEQNAME; the tables are X_JPROPERTY and X_JPROPERTY_RELATION.
        String sequencename = dataset + "_" + CommunityProvider.JPROPERTYSEQNAME ;
        
        getConnection().setAutoCommit(false);
        Connection con =getConnection();
        
        // firstly get id for the new jproperty
        PreparedStatement stm = con.prepareStatement( "select " + sequencename + ".NextVal from dual" );
        // A single NextVal row is read from dual; its value becomes the id of the new property.
        java.sql.ResultSet rs = stm.executeQuery();
        // The single row is read without checking the result of next.
        rs.next();
        newjp.set__jpropertyid(rs.getInt(1));
        rs.close();
        stm.close();
        ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 207, "Oracle community session  adding jproperty to database" , " New id for property: "+newjp.get__jpropertyid(), null);

        // add to jproperty table
        stm = con.prepareStatement( "insert into " + dataset + "_JPROPERTY(JPROPERTYID,ID,STRING1,STRING2,STRING3,STRING4) values (?,?,?,?,?,?)");
        // Columns are bound by position in the order of the column list: id, the property's own
        // id, then the four strings.
        stm.setInt(1,newjp.get__jpropertyid());
        stm.setInt(2,newjp.get__id());
        stm.setString(3, newjp.get__string1());
        stm.setString(4, newjp.get__string2());
        stm.setString(5, newjp.get__string3());
        stm.setString(6, newjp.get__string4());
        stm.executeUpdate();
	    stm.close();

        ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 207, "Oracle community session  adding jproperty to database" , " jproperty added to database", null);

        // add to jproperty relation table
        stm = con.prepareStatement( "insert into " + dataset + "_JPROPERTY_RELATION(NAME,OBJECTTYPE,JPROPERTYID) values (?,?,?)");
        // The relation row links the object name and relation type to the new property id;
        // removeAllProperties and removeNotExisting later match on exactly these three columns.
        stm.setString( 1, name);
        stm.setInt( 2, type);
        stm.setInt( 3, newjp.get__jpropertyid());
        stm.executeUpdate();
	    stm.close();

        ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 207, "Oracle community session  adding jproperty to database" , " jproperty  relation added to database", null);

	    ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 207, "Oracle community session  adding jproperty to database" , " jproperty  was added successfully", null);
	    // Callers record the id of this returned copy, for example updateJPproperties keeps it in
	    // the list of properties to retain.
	    return newjp;
    }

    /**
     * Updates jproperty information.
     * @param v new jproperties value
     * @param rs list of objects to which jproperty should be linked
     * @param objecttype object type for jproperty relation
     * @param type type of the object to which jproperty is linked
     */
    private void updateJPproperties(Value v, ResultSet rs , ObjectInfo objecttype , int type)
    	throws DataProviderException , SQLException
    {
        // A null Value changes nothing, and neither does a read result with no matched objects.
        if (v != null)
        {
            JProperty[] jp = null;
            Object obj = v.getValue();
            // The cast to a JProperty array is checked once, before any object is touched, so an
            // invalid value fails without partial changes.
            if (rs != null && rs.getValues() != null && rs.getValues().size() > 0)
            {
                Vector rset = rs.getValues();
            	// for every value set relation to update the properties
            	try
            	{
            		jp = (JProperty[])obj;
            	}
            	catch (ClassCastException e)
            	{
        	    	ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 208, "Update oracle jproperty", "Invalid value provided for jproperty parameter",null);
        	    	throw new DataProviderException("Invalid value provided for jproperty parameter");
            	}
                // For each matched object, OracleJProperty entries update their row by id and
                // other entries are inserted, and every resulting id is kept. Relations of that
                // object not in the kept list are then deleted. Example: object A linked to 5, 6,
                // 7 with new list [Oracle id 5, plain p]: 5 is updated, p is inserted as a new id,
                // say 9, and the relations 6 and 7 are removed along with their orphaned rows.
                for (int j = 0; j < rset.size(); j++)
                {
                	String name = ((DBObject)rset.elementAt(j)).getName();
                	// update jproperties if exist
                	Vector existingjp = new Vector();
                	// A null array inside the Value removes all properties of the object;
                	// removeNotExisting then runs with an empty kept list.
                	if (jp != null)
                	{
	                	for (int i=0; i < jp.length; i++)
	                	{
	                		// An OracleJProperty shared by several matched objects is updated once
	                		// per object, always on the same row, while each plain property is
	                		// inserted separately for every object.
	                		if (jp[i] instanceof OracleJProperty)
	                		{
	                			OracleJProperty ojp = (OracleJProperty)jp[i];
	                    		existingjp.add( new Integer( ojp.get__jpropertyid()));
	                			update( ojp,objecttype.getDatasetName(), name, type );
	                		}
	                		else
	                		{
	                			// The new id from add is kept so removeNotExisting does not delete
	                			// the relation just created.
	                			OracleJProperty ojp = add( jp[i],objecttype.getDatasetName(),name, type );
	                    		existingjp.add( new Integer(ojp.get__jpropertyid()));
	                		}
	                	}
                	}
                	else
                		removeAllProperties( name, objecttype, type);
	                // delete jproperty now if not more updated
	                removeNotExisting( existingjp, name, objecttype.getDatasetName(), type );
                }
            }
        }
	}

    /**
     * Removes jproperties for object 
     * @param name name of the object 
     * @param oi object info type
     * @param type type of the object to which jproperty is linked
     */
    private void removeAllProperties( String name, ObjectInfo oi ,
    		int type)
    	throws DataProviderException , SQLException
    {
    	// Deletes all relation rows for this object name and relation type through deleteData,
    	// then deletes JProperty rows no longer referenced by any relation.
    	Query q = null;
        String dataset = oi.getDatasetName();
    	ObjectInfo roi = new ObjectInfo( jPropertyRelationClass , dataset );
    	Field fid = new Field(roi, "JPROPERTYID");
    	Field fn = new Field(roi, "NAME");
    	Field fot = new Field(roi, "OBJECTTYPE");
    	Operation equal = new Operation(Operation.EQUALS);
    	Operation and = new Operation(Operation.AND);
    	// The condition is OBJECTTYPE = type AND NAME = name on the relation table's object info.
    	q = new Query( fot,equal,new Value(type));
    	q = new Query( q,and,new Query(fn,equal,new Value( name )));
    	
    	if (q != null)
    	{
	    	// delete relation
	    	deleteData( roi, q);
	    	
	        // delete jproperty values from database
	        Connection con =getConnection();
	        
	        // The cleanup deletes every JProperty row in the dataset whose id appears in no
	        // relation, using MINUS over the id sets, so it also removes orphans left by other
	        // objects.
	        String jpt = dataset + "_jproperty";
	        String s = "delete "+jpt+" "
	          +"where "+jpt+".jpropertyid in "+
	          "(select distinct(jpropertyid) from "+jpt+
	          " minus select distinct(jpropertyid) from "+dataset+"_jproperty_relation)";
	        // This statement runs in the same open transaction as the relation delete, so a later
	        // rollback restores both.
	        PreparedStatement stm = con.prepareStatement( s );
	        stm.executeUpdate();
		    stm.close();
    	}
    	
    }
    
    /**
     * Removes jproperties for object if they does not exist in list of objects 
     * @param v list of not to be deleted objects
     * @param name name of the object 
     * @param dataset dataset name for the jproperty relation
     * @param type type of the object to which jproperty is linked
     */
    private void removeNotExisting( Vector v, String name, String dataset ,
    		int type)
    	throws DataProviderException , SQLException
    {
    	// Deletes the relation rows of one object and type whose property id is not in v, then
    	// removes JProperty rows no longer referenced by any relation.
    	Query q = null;
    	ObjectInfo oi = new ObjectInfo( jPropertyRelationClass , dataset );
    	Field fid = new Field(oi, "JPROPERTYID");
    	Field fn = new Field(oi, "NAME");
    	Field fot = new Field(oi, "OBJECTTYPE");
    	Operation equal = new Operation(Operation.EQUALS);
    	Operation notequal = new Operation(Operation.NOTEQUALS);
    	Operation and = new Operation(Operation.AND);
    	// The condition starts from the same OBJECTTYPE and NAME test used by removeAllProperties.
    	q = new Query( fot,equal,new Value(type));
    	q = new Query( q,and,new Query(fn,equal,new Value( name )));
    	// and now not to be deleted objects
		for (int i=0;i<v.size();i++)
		{
			// v must hold Integer ids; each one adds an AND JPROPERTYID != id term. Example: v =
			// [5, 9] gives ((OBJECTTYPE = t AND NAME = n) AND JPROPERTYID != 5) AND JPROPERTYID !=
			// 9. An empty v leaves only the name and type test, which removes every relation of
			// the object.
			Integer obj = (Integer)(v.elementAt(i));
			int id = obj.intValue();
			q = new Query( q,and,new Query(fid,notequal,new Value( id )));
		}
    	if (q != null)
    	{
	    	// delete relation
	    	deleteData( oi, q);
	    	
	        // delete jproperty values from database
	        Connection con =getConnection();
	        
	        // Same dataset-wide orphan cleanup as in removeAllProperties: JProperty ids absent
	        // from the relation table are deleted.
	        String jpt = dataset + "_jproperty";
	        String s = "delete "+jpt+" "
	          +"where "+jpt+".jpropertyid in "+
	          "(select distinct(jpropertyid) from "+jpt+
	          " minus select distinct(jpropertyid) from "+dataset+"_jproperty_relation)";
	        PreparedStatement stm = con.prepareStatement( s );
	        stm.executeUpdate();
		    stm.close();
    	}
    	
    }

    /**
     * Cleans id for all jproperties linked to object 
     * @param dbobj oracle object
     */
	private void cleanJPropsIds( DBObject dbobj)
	{
    	// Marks the properties of a freshly inserted object with id -1 so that linkJProperty
    	// inserts them as new rows; properties that are not OracleJProperty have no id and are
    	// always inserted anyway.
    	if ((dbobj instanceof InterchangeType))
    	{
    		JProperty[] props = ((InterchangeType)dbobj).get__props();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			// Only OracleJProperty carries a stored id, so only those entries are reset.
	    			if (props[i] instanceof OracleJProperty)
	    				((OracleJProperty)props[i]).set__jpropertyid(-1);
	    		}
    		}
    	}
    	else if ((dbobj instanceof InterchangeIndividual))
    	{
    		JProperty[] props = ((InterchangeIndividual)dbobj).get__props();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			if (props[i] instanceof OracleJProperty)
	    				((OracleJProperty)props[i]).set__jpropertyid(-1);
	    		}
    		}
    	}
    	else if ((dbobj instanceof Network))
    	{
    		// Networks reset both the inbound and the outbound list.
    		JProperty[] props = ((Network)dbobj).get__inboundprops();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			if (props[i] instanceof OracleJProperty)
	    				((OracleJProperty)props[i]).set__jpropertyid(-1);
	    		}
    		}
    		props = ((Network)dbobj).get__outboundprops();
    		if (props != null)
    		{
	    		for (int i = 0; i < props.length; i++)
	    		{
	    			if (props[i] instanceof OracleJProperty)
	    				((OracleJProperty)props[i]).set__jpropertyid(-1);
	    		}
    		}
    	}
		
	}

    /**
     * Adds auditing fields to query for sender and receiver so that user has access to interchange individual and their
     * jproperties
     * 
     * @param qr query object
     * @param oi object info
     * @return new query for secured
     */
    private Query secureQuery( Query qr , ObjectInfo oi)
    {
        // users without an administrative permission level get a restricted query
        if ((userprofile.getPermissionLevel() != 348) &&
        		(userprofile.getPermissionLevel() != 245 ))
        {
            // only interchange individuals are secured
            if (interchangeIndividualClass.isAssignableFrom(oi.getObjectClass()))
            {
                // get the security information from user profile
                String s = userprofile.getSender();
                // Empty sender or receiver strings are treated as unset by the checks below.
                String r = userprofile.getReceiver();

                // create field winfo with sender and receiver table fields
                Field auditnf = new Field(oi,"name");
                // The three fields are built on the caller's object info, so the conditions refer
                // to that type's name, sender and receiver columns.
                Field senderf = new Field(oi,"sender");
                Field receiverf = new Field(oi,"receiver");

                // check is the sender not set to null
                if (s != null && s.equals(""))
                    s = null;
                // check is the receiver not set to null
                if (r != null && r.equals(""))
                    r = null;
                // if both are set to null then just reject all interchange individuals
                if ((s == null) && (r == null))
                {
                    // With neither sender nor receiver set, the caller's query is replaced
                    // entirely by a single condition, name LESS empty string, and its block size,
                    // ordering and getLast settings are not carried over.
                    return new Query( auditnf,new Operation(Operation.LESS), new Value(""));
                }
                else
                {
                   // add new condition for field
                   Query result = null;
                   // if sender is set add check for the sender
                   if (s != null)
                   {
                       // The sender condition is built first; the receiver condition is joined to
                       // it with OR, not AND.
                       result = new Query( senderf,new Operation(Operation.EQUALS),new Value(s));
                   }
                   // if receiver is set then add condition for the receiver
                   if (r != null)
                   {
                       // if sender condition is already set then create or condition
                       if (result != null)
                       {
                           // With both values set, the result is (sender = s OR receiver = r),
                           // later ANDed with the caller's query; for example s = A and r = B give
                           // (sender = A OR receiver = B) AND qr.
                           result = new Query( result, new Operation(Operation.OR),
                                   new Query(
                                       receiverf,
                                       new Operation(Operation.EQUALS),
                                       new Value(r)
                                       )
                                   );
                       }
                       // otherwise just set the condition for the receiver
                       else
                       {
                           // With only a receiver set, the condition is just receiver = r.
                           result = new Query(
                                       receiverf,
                                       new Operation(Operation.EQUALS),
                                       new Value(r)
                                       );
                       }
                   }

                   
                   // now create new quary from original quary object and from new secured quary object
                   if (qr != null)
                   {
                       // if the original query is not empty then link them together
                       // by using and condition
                       if (!qr.isNull())
                           result = new Query( result, new Operation(Operation.AND), qr);
                       // copy all query values
                       result.setBlockSize(qr.getBlockSize());
                       // Order type, getLast, order fields and clone level are copied as well, so
                       // reversal and sorting in getData behave as for the caller's query.
                       result.setOrderType(qr.getOrderType());
                       result.setGetLast(qr.getGetLast());
                       result.setOrderFields( qr.getOrderFields() );
                       result.setCloneLevel(qr.getCloneLevel());
                   }

                   // When qr is null, the result is only the sender/receiver condition, with the
                   // Query defaults for block size and ordering.
                   return result;
                }
            }
            else
                return qr;
        }
        // otherwise return the origina query
        else
            return qr;
    }
    
    /**
     * Manual driver: looks up a DataSource through a file-system JNDI context, builds a profile
     * from XmlProfile properties, reads one interchange individual by name, then deletes the rows
     * matching the same query on an uncommitted connection.
     */
    public static void  main( String[] args)
    		throws Exception
    {
    	// The provider URL and context factory select a file-based JNDI context in which
    	// "RdbmsDataSource" is looked up.
    	javax.naming.Context context = null;
    	java.util.Properties context_props = new java.util.Properties();
    	context_props.put(javax.naming.Context.PROVIDER_URL, "file:D:\\tmp\\belgacom\\trace\\jc");
    	context_props.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.fscontext.RefFSContextFactory");
    	javax.sql.DataSource ds = null;
        context = new javax.naming.InitialContext(context_props);
        ds= (javax.sql.DataSource) context.lookup("RdbmsDataSource");
       	UserProfile user = null;

        // The profile is built from a properties Hashtable whose values are String arrays, giving
        // a user name and a permission level.
        XmlProfile p = new XmlProfile();
        java.util.Hashtable props = new java.util.Hashtable();
        props.put( "jcsecusername", new String[]{"jcommerce"});
		props.put( "jcpermissionlevel", new String[]{"348"});
		p.set__properties(props);
		user = new UserProfile(p);

		// A null logger makes the session keep its default Logging.
		CommunityProviderSession cps = new CommunityProviderSession(ds, user , null);
    	java.util.Hashtable fieldvalue = new java.util.Hashtable();
    	ObjectInfo ot = new ObjectInfo( interchangeIndividualClass , "belgacom");
    	// NOLOCK is passed as the lock type, so no LockInfo is recorded for this read.
    	Query qr = new Query( new Field( ot, "name"), new Operation( Operation.EQUALS), new Value("INVOICE_AZ-VUB" ));
    	ResultSet rs = cps.getData( ot, qr, NOLOCK);
    	fieldvalue.put( new Field( ot, "props"), new Value( ((InterchangeIndividual)rs.getValues().elementAt(0)).get__props()));
    	// The delete leaves the transaction open, since main ends without checkpoint or
    	// stopsession.
    	cps.deleteData( ot, qr);
    }

	public DataProviderSessionDescription getSessionDescription() {
		// Bundles the database type, the description text, connection properties read from the
		// stored data source, and the current lock list.
		DataProviderSessionDescription result = new DataProviderSessionDescription();
		
		result.setDBType("ORACLE");
		result.setDescription(ORACLEDATAPROVIDERSESSIONDESCRIPTION);
		Properties p = new java.util.Properties();
		result.setSessionProperties(p);
		// The Properties object is set on the description first and filled afterwards through
		// fillOracleProperties, which reads from the stored data source.
		OracleDataProviderSession.fillOracleProperties( datasource , p);
		// The session's own locks Vector is passed, which reflects the reads since the last
		// checkpoint or stop.
		result.setLocks( locks);
		return result;
	}
    
    /**
     * The class objects are resolved once when this class is initialised, and tested with
     * isAssignableFrom so subclasses also match.
     */
    static Class interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual");
    static Class jPropertyClass = classForName("be.obvovik.jc.core.JProperty");
    static Class interchangeTypeClass = classForName("be.obvovik.jc.core.InterchangeType");
    static Class networkClass = classForName("be.obvovik.jc.core.Network");
    static Class jPropertyRelationClass = classForName("be.obvovik.datalayer.provider.oracle.community.JProperty_relation");

	/**
	 * Wraps Class.forName so a static field initializer can use it; a missing class turns into
	 * NoClassDefFoundError while this class is being initialised.
	 */
	static Class classForName( String className)
	{
		try {
			return Class.forName( className);
		} catch (ClassNotFoundException e) {
			// The checked exception is rethrown as an Error because static field initializers
			// cannot throw checked exceptions.
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
}
