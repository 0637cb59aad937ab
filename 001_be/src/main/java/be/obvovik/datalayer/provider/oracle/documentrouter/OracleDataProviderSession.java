/*
 * Reads, updates, inserts and deletes DRRule and DocRouterResponse objects in Oracle tables over
 * one JDBC connection, which the constructor opens and stopsession or closeConnection close. Each
 * data method first checks the user profile's permission through OracleProviderTools, then builds
 * SQL text: getQuery for selects, concatenated update and delete strings, and prepared inserts
 * filled by setValuesForInsert. Auto-commit is switched off before work, so changes stay pending
 * until checkpoint, stopsession or closeConnection commits or rolls back. Reads with the
 * READONLYLOCK type record a LockInfo in the shared locks vector, which checkpoint and stopsession
 * empty. updateData and deleteData lock their target rows through getData before changing them.
 */
package be.obvovik.datalayer.provider.oracle.documentrouter;

import be.obvovik.datalayer.DataProviderSessionDescription;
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
import be.obvovik.datalayer.provider.oracle.OracleProviderTools;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.xml.XmlProfile;
import be.obvovik.tools.Logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Oracle data provider session for DocumentRouter objects
 * (DRRule and DocRouterResponse).</p>
 */
public class OracleDataProviderSession implements DataProviderSessionInterface {
    
    /**
     * Returned by getVersion and appended to the session description string below.
     */
    public final static String VERSION = "1.0.001 (30/07/2003)";
    
    /**
     * Built once from VERSION at class load; getSessionDescription hands it to the
     * DataProviderSessionDescription it returns.
     */
    public final static String ORACLEDATAPROVIDERSESSIONDESCRIPTION = "Oracle data session for DocumentRouter objects v." + VERSION;
    
    //  member variables
    private javax.sql.DataSource datasource = null;
    
    /**
     * Default logger, replaced in the constructor when a non-null Logging is passed; transient
     * keeps it out of Java serialization.
     */
    private transient Logging logging = new Logging();
    
    /**
     * Profile whose permissions every hasPermission check and getUserName consult; it may be null,
     * in which case getUserName returns null.
     */
    private UserProfile userprofile = null;
    
    /**
     * The single connection every statement of this session runs on, so all reads, locks and
     * changes share one transaction; closeConnection sets it back to null, after which
     * getConnection throws.
     */
    private Connection dbconnection = null;
    
    /**
     * Set only when the data source is a ConnectionPoolDataSource; closeConnection closes it after
     * the logical connection and clears it.
     */
    private javax.sql.PooledConnection pooledConnection = null;
    
    /**
     * Oracle sequence names queried as NEXTVAL by setDRRuleIdFromSequence and
     * setDocRouterResponseIdFromSequence when an object being inserted has id 0.
     */
    private final static String DRRULESEQ = "DRRULEIDSEQ";
    private final static String DOCROUTERRESPONSESEQ = "DOCROUTERRESPONSESEQ";
    
    
    /**
     * getQuery passes these 29 names to ProviderTools.getColumns to build the select list, and
     * getDRRule reads each row by position 1 to 29 in this same order, so a column added or moved
     * here needs the matching index change there and in the insert statement.
     */
    private final static String[] COLUMNSDRRULE = { "ID","NAME","RULE_TYPE",
            "PARENT_RULE_ID","ENABLED","VALUE","NOTRESULT","OPERATION",
            "OCCURRENCE","SNDRCV","GROUPNAME","MISC1","MISC2","RESPONSE_ID",
            "SEGTAG","LEVEL1","LEVEL2","POS1","POS2","DELIMITED","DELIMITER",
            "DELIMITER_FIELDNO","XPATH_CONTAINS","XPATH",
            "ATTRIBS","PROPS","ISEXCLUSIVE","WEIGHT","TIMESTAMP"  };
    
    /**
     * The 19 response columns, read by position 1 to 19 in getDocRouterResponse and bound in the
     * same order by setValuesForInsert; the three lists must stay in step.
     */
    private final static String[] COLUMNSDOCROUTERRESPONSE = { "ID","NAME","CLASSNAME","RESPONSE_TYPE",
            "PARENT_RESPONSE_ID","ENABLED","INTERCHANGE",
            "AUDITPROPS","PROPERTIES","PARAMETERS",
            "SNDRCV","GROUPNAME","MISC1","MISC2","MATCH_PROPERTIES","MATCH_PARAMETERS","MATCH_CLASSNAME","WEIGHT","TIMESTAMP"};
    
    
    
    /**
     * One LockInfo per read taken with READONLYLOCK, holding the query, object info or fields and
     * the row count; checkpoint and stopsession empty it, and getSessionDescription passes it on
     * with setLocks.
     */
    private java.util.Vector locks = new java.util.Vector();
    
    // lazily resolved class objects of the supported types
    static Class drRuleClass;
    static Class docRouterResponseClass;
    
    /**
     * Returns the VERSION constant.
     */
    public String getVersion()
    {
        return VERSION;    
    }
    
    /**
     * Constructor for this class
     *
     * @param ds SQL datasource
     * @param _user UserProfile for user who logs in
     * @param log logging to use, a default one is used if null
     * @throws DataProviderException
     */
    public OracleDataProviderSession(javax.sql.DataSource ds, UserProfile _user, Logging log)
        throws DataProviderException {
        // A null log argument keeps the default Logging created in the field initializer.
        if ( log != null)
            this.logging = log;
        
        userprofile = _user;
        
        ProviderTools.createLog(this, this.logging, 7, 1, "DLORAC", 0, 0, 200,
                "Constructor for oracle session"," DataSource: "+ ds + " , User:" + userprofile,null);
        datasource = ds;
        
        try {
            // In a freshly built object dbconnection is still null, so this test comes down to the
            // data source being non-null; with a null data source no connection is opened and the
            // first getConnection call throws.
            if ( dbconnection == null && datasource != null ) {
                // For a pooling data source a PooledConnection is obtained first and a logical
                // connection taken from it; both are kept so closeConnection can close them in
                // turn.
                if ( datasource instanceof javax.sql.ConnectionPoolDataSource )
                {
                    if ( pooledConnection == null )
                        pooledConnection = ((javax.sql.ConnectionPoolDataSource)datasource).getPooledConnection();
                    
                    dbconnection =  pooledConnection.getConnection();
                }
                else
                {
                    // Any other DataSource yields its connection directly and pooledConnection
                    // stays null.
                    dbconnection = datasource.getConnection();
                }
                
            }
        } catch (java.sql.SQLException e) {
            // A failed connect is logged and rethrown as DataProviderException carrying the
            // SQLException class name and message, so the object is never returned half built.
            ProviderTools.createLog(this, this.logging, 3, 0, "DLORAC", 0, 0, 200,
                    "Constructor for oracle session","Exception while getting oracle session",e);
            throw new DataProviderException("Exception while getting oracle session: "+e.getClass().getName() + " message: " + e.getMessage());
        }
        ProviderTools.createLog(this, this.logging, 7, 2, "DLORAC", 0, 0, 200,
                "Constructor for oracle session","",null);
    }
    
    /**
     * returns a database connection, it throws an exception if it can't get a dbconnection.
     *
     * @return java.sql.Connection database connection
     * @throws DataProviderException if can't get a connection
     */
    public Connection getConnection() throws DataProviderException {
        // Returns the cached connection only; there is no reconnect, so after closeConnection
        // every data method fails here with "Can't connect to database".
        if ( dbconnection != null )
            return dbconnection;
        else
        {
            ProviderTools.createLog(this, this.logging, 3, 0, "DLORAC", 0, 0, 200,
                    "Constructor for oracle session","Can't connect to database",null);
            throw(new DataProviderException("Can't connect to database"));
        }
    }
    
    /**
     * this method stops a dataprovidersession,it closes the database connection
     * @param commitchanges true if you want to commit all changes made on the connection,
     * false to rollback all changes
     */
    public void stopsession(boolean commitchanges) {
        // Ends the session: commits or rolls back through closeConnection and always clears the
        // recorded locks.
        ProviderTools.createLog(this, this.logging, 7, 1, "DLORAC", 0, 0, 201,
                "Stop oracle data provider session","",null);
        
        try {
            // closeConnection does nothing when the connection is already null, so calling
            // stopsession twice is harmless.
            closeConnection(commitchanges);
        } catch (Exception e) {
            ProviderTools.createLog(this, this.logging, 3, 0, "DLORAC", 0, 0, 201,
                    "Stop oracle data provider session","Exception while stopping oracle data provider session",e);
            // Errors while closing are only logged when rolling back; when committing, the failure
            // is rethrown as RuntimeException because the pending changes may not have been
            // stored.
            if ( commitchanges )
                throw new RuntimeException("Exception while committing oracle data provider session: " + e.getMessage());
        }finally{
            // Runs whether or not closing succeeded, since the row locks end with the transaction
            // either way.
            locks.removeAllElements();
        }
        ProviderTools.createLog(this, this.logging, 7, 2, "DLORAC", 0, 0, 201,
                "Stop oracle data provider session","",null);
    }
    
    /**
     * gets a ResultSet from the database
     *
     * @param objecttype objectinfo to get data from
     * @param qr qr  query on the data,if null it won't filter
     * @param locktype locktype 0 for no locks,2 for locks
     * @return ResultSet with the objects read
     * @throws DataProviderException
     */
    public ResultSet getData(ObjectInfo objecttype, Query qr, int locktype) throws DataProviderException {
        
        // Loads objects of one type: checks read permission, builds the select with getQuery, maps
        // each row to a DRRule or DocRouterResponse and optionally records a lock entry.
        ProviderTools.createLog(this, this.logging, 7, 1, "DLORAC", 0, 0, 202,
                "Oracle Data Provider Session getData","ObjectInfo: "+ objecttype + " ,query: " + qr + " ,locktype: " + locktype,null);
        
        // Start time for the query duration stored through set__querytime after the statement
        // completes.
        long dtime = System.currentTimeMillis();
        
        Query query = null;
        ResultSet result = new ResultSet();
        result.setObjectInfo(objecttype);
        Statement stmt = null;
        
        try
        {
            // Permission level 1 is the read check, as the error message states; it runs before
            // objecttype is tested for null.
            if( !OracleProviderTools.hasPermission(objecttype,userprofile,1) ){
                String msg = "ERROR: user " + getUserName() + " has no READ permssion for objecttype:"+ objecttype;
                ProviderTools.createLog(this, this.logging, 4, 0, "DLORAC", 0, 0, 202,
                        "Oracle Data Provider Session getData",msg,null);
                throw( new DataProviderException( msg ) );
            }
            if (objecttype != null){
                query = qr;
                
                // Auto-commit is turned off so that a FOR UPDATE lock taken by the select below
                // stays held after the statement closes, until the session commits or rolls back;
                // with auto-commit on the lock would end at once.
                getConnection().setAutoCommit(false);
                stmt = getConnection().createStatement();
                
                // getQuery adds the where clause, the ORDER BY, a ROWNUM limit for block reads and
                // FOR UPDATE NOWAIT for lock reads.
                String selectstatment = getQuery(objecttype, query, locktype, this);
                // Asks the driver to fetch 50 rows per round trip; it does not limit how many rows
                // are returned.
                stmt.setFetchSize(50);
                
                ProviderTools.createLog(this, this.logging, 7, 0, "DLORAC", 0, 0, 202,
                        "Oracle Data Provider Session getData","Select statement: "+ selectstatment,null);
                
                java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
                
                if (rset!=null){
                    
                    Vector res = new Vector(100);
                    int j = 0;
                    
                    Object dbobjtemp = null;
                    
                    // The object class is compared with equals, so only the exact DRRule or
                    // DocRouterResponse class maps rows; for any other class the loop breaks on
                    // the first row and the result holds an empty vector.
                    while (rset.next()) {
                        if (objecttype.getObjectClass().equals(drRuleClass==null?drRuleClass=classForName("be.obvovik.jc.core.DRRule"):drRuleClass))
                        {
                            dbobjtemp = getDRRule(rset);
                        }
                        else if ( objecttype.getObjectClass().equals(docRouterResponseClass==null?docRouterResponseClass=classForName("be.obvovik.jc.core.DocRouterResponse"):docRouterResponseClass))
                        {
                            dbobjtemp = getDocRouterResponse(rset);
                        }else
                            break;
                        
                        res.add(dbobjtemp);
                        j++;
                    }
                    // With getLast, getQuery reversed the sort direction so the last rows come
                    // first; reversing here restores the requested order. Example: ascending on
                    // ID, getLast, block size 3, IDs 1 to 10: the SQL sorts DESC and returns
                    // 10,9,8, and this loop yields 8,9,10.
                    if (query!=null && query.getGetLast()){
                        Vector v1 = new Vector(res.size());
                        // i runs from 1 to size, so elements are copied from index size-1 down to
                        // 0.
                        for (int i=1;i<=res.size();i++){
                            v1.add(res.elementAt(res.size()-i));
                        }
                        res = v1;
                    }
                    // Only the JDBC result set is closed here; the statement is closed in the
                    // finally block.
                    rset.close();
                    
                    long tnow = System.currentTimeMillis();
                    long tt = tnow-dtime;
                    result.setValues(res);
                }
                else{
                    // Returns the result with object info set but no values vector.
                    ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 202,
                            "Oracle Data Provider Session getData","No data returned",null);
                    return result;
                }
            }
            else
            {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","Can't make a query for null objectinfo",null);
                throw( new DataProviderException( "Can't make a query for null objectinfo" ) );
            }
        } catch (NullPointerException ee) {
            // Null pointer failures are logged and printed, then rethrown unchanged without being
            // wrapped.
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","query ERROR: NullPointerException:"+ee.getMessage(),ee);
            
            ee.printStackTrace();
            throw(ee);
        } catch ( SQLException e ) {
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
            // ORA-00054 is Oracle's resource-busy error raised when a NOWAIT lock cannot be taken
            // because another session holds the rows; it becomes ConcurrencyException so callers
            // can tell it from other SQL failures.
            if ( e.getMessage()!= null && e.getMessage().indexOf("ORA-00054") != -1)
                throw(new ConcurrencyException("SQL Exception in OracleDataProviderSession.getData: "+ e.getMessage()));
            throw( new DataProviderException( "SQL Exception in OracleDataProviderSession.getData: "+ e.getMessage()));
        } finally {
            
            // A failure to close the statement becomes a DataProviderException; thrown from
            // finally, it replaces any exception already on its way out.
            try {
                if (stmt!=null) stmt.close();
            } catch ( SQLException e ) {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
                throw( new DataProviderException( "SQL Exception in OracleDataProviderSession.getData: "+ e.getMessage()));
            }
        }
        
        // count stays 0 when no values were set; it is the number of objects returned, stored in
        // the lock entry.
        int count = 0;
        if ( result != null && result.getValues()!= null)
        {
            result.set__querytime(System.currentTimeMillis()-dtime);
            count = result.getValues().size();
        }
        
        ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 202,
                "Oracle Data Provider Session getData","Returning " + result,null);
        
        // Only lock reads are recorded; plain reads leave the locks vector unchanged.
        if ( locktype == READONLYLOCK ){
            LockInfo li = new LockInfo();
            li.setQuery(qr);
            li.setObjectInfo(objecttype);
            li.setCount(count);
            locks.add(li);
        }
        return result;
    }
    
    /**
     * gets a ResultSet from the database
     *
     * @param fields  fields to get data from
     * @param qr qr  query on the data,if null it won't filter
     * @param locktype locktype 0 for no locks,2 for locks
     * @return ResultSet result
     * @throws DataProviderException
     */
    public ResultSet getData(Field[] fields,Query qr,int locktype) throws DataProviderException {
        // Reads chosen columns, possibly from both tables, and returns each row as a Value array
        // rather than a domain object.
        ProviderTools.createLog(this, this.logging, 7, 1, "DLORAC", 0, 0, 202,
                "Oracle Data Provider Session getData","Fields: "+ fields + " ,query: " + qr + " ,locktype: " + locktype,null);
        
        // A null or empty field array returns an empty ResultSet at once, before any permission
        // check or SQL.
        if ( fields==null || fields.length<=0)
        {
            ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 202,
                    "Oracle Data Provider Session getData","Returning empty result set",null);
            return new ResultSet();
        }
        long dtime = System.currentTimeMillis();
        
        Query query = null;
        ResultSet result = new ResultSet();
        Statement stmt = null;
        
        try
        {
            // The read check runs only for fields whose object info isSupportedClass accepts; any
            // other field is refused later when getQuery throws "Object not supported".
            for (int i = 0 ; i<fields.length;i++)
            {
                ObjectInfo objecttype = fields[i].getObjectInfo();
                if ( isSupportedClass( objecttype ) )
                    if( !OracleProviderTools.hasPermission(objecttype,userprofile,1) ){
                        String msg = "ERROR: user " + getUserName() + " has no READ permssion for objecttype:"+ objecttype;
                        ProviderTools.createLog(this, this.logging, 4, 0, "DLORAC", 0, 0, 202,
                                "Oracle Data Provider Session getData",msg,null);
                        throw( new DataProviderException( msg ) );
                    }
            }
            
            if (fields == null)
            {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","Can't make a query for null fileds",null);
                throw( new DataProviderException( "Can't make a query for null fields" ) );
            }
            
            
            // A null query is passed on as null and getQuery replaces it with an empty Query.
            if (qr != null)
            {
                query = qr;
            }
            
            // Auto-commit off for the same reason as in the object read: FOR UPDATE locks stay
            // until commit or rollback.
            getConnection().setAutoCommit(false);
            stmt = getConnection().createStatement();
            
            // The field version of getQuery selects table-qualified columns from every table the
            // fields belong to.
            String selectstatment = getQuery( fields, query, locktype, this);
            stmt.setFetchSize(50);
            
            ProviderTools.createLog(this, this.logging, 7, 0, "DLORAC", 0, 0, 202,
                    "Oracle Data Provider Session getData","Select statement: "+ selectstatment,null);
            
            java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
            
            if (rset!=null){
                
                Vector res = new Vector(100);
                int j = 0;
                Value[] values = null;
                
                while (rset.next()) {
                    // OracleProviderTools.getValues converts the current row into a Value array,
                    // one per selected column.
                    values = OracleProviderTools.getValues(rset);
                    res.add(values);
                    j++;
                }
                
                // Same getLast reversal as in the object read, undoing the flipped sort direction
                // chosen in getQuery.
                if ( query != null && query.getGetLast() )
                {
                    Vector v1 = new Vector(res.size());
                    for (int i=1;i<=res.size();i++)
                    {
                        v1.add(res.elementAt(res.size()-i));
                    }
                    res = v1;
                }
                
                rset.close();
                
                long tnow = System.currentTimeMillis();
                long tt = tnow-dtime;
                result.setValues(res);
                
            }
            else
            {
                ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 202,
                        "Oracle Data Provider Session getData","Returning empty result set",null);
                return result;
            }
        }
        catch (NullPointerException ee)
        {
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","query ERROR: NullPointerException:"+ee.getMessage(),ee);
            throw(ee);
        }
        catch ( SQLException e )
        {
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
            // Same mapping of Oracle's ORA-00054 busy-row error to ConcurrencyException as in the
            // object read.
            if ( e.getMessage()!= null && e.getMessage().indexOf("ORA-00054") != -1)
                throw(new ConcurrencyException("SQL Exception in OracleDataProviderSession.getData: "+ e.getMessage()));
            throw( new DataProviderException( "SQL Exception in OracleDataProviderSession.getData: "+ e.getMessage()));
        }
        finally
        {
            try {
                if (stmt!=null) stmt.close();
            } catch ( SQLException e ) {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,202,"Oracle Data Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
                throw( new DataProviderException( "SQL Exception in OracleDataProviderSession.getData: "+ e.getMessage()));
            }
        }
        
        int count = 0;
        if ( result != null && result.getValues()!= null)
        {
            result.set__querytime(System.currentTimeMillis()-dtime);
            count = result.getValues().size();
        }
        
        ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 202,
                "Oracle Data Provider Session getData","Returning " + result,null);
        
        // The lock entry for a field read stores the fields instead of an object info.
        if ( locktype == READONLYLOCK ){
            LockInfo li = new LockInfo();
            li.setQuery(qr);
            li.setFields(fields);
            li.setCount(count);
            locks.add(li);
        }
        return result;
        
    }
    
    /**
     * updates rows using the fieldvalue parameter
     *
     * @param fieldvalue a hashtable containing which fields to update mapped to their
     * respective new values
     * @param objecttype to get data to update
     * @param qr query on the data,if null it won't filter
     * @return int number of rows updated,or -1 if an exception occurs
     */
    public int updateData(ObjectInfo objecttype, Query qr, Hashtable fieldvalue)
    throws DataProviderException {
        // Updates rows of one type: checks update permission, locks the target rows through
        // getData, then runs one update statement built from the same query.
        ProviderTools.createLog(this, this.logging, 7, 1, "DLORAC", 0, 0, 203,
                "Oracle Data Provider Session updateData","ObjectInfo: "+ objecttype + " ,query: " + qr + " ,fieldvalue  : " + fieldvalue,null);
        
        // Stays -1 unless executeUpdate runs; it is also reset to -1 after a rollback.
        int result = -1;
        Query query = null;
        PreparedStatement stm = null;
        
        boolean wasexception = false;
        
        try
        {
            // Permission level 2 is the update check, as the message states; the same level guards
            // addData.
            if( !OracleProviderTools.hasPermission(objecttype,userprofile,2) ){
                String msg = "ERROR: user "+getUserName()+" has no UPDATE permssion for collection:" + ProviderTools.toSecurityKey(objecttype);
                ProviderTools.createLog(this, this.logging, 4, 0, "DLORAC", 0, 0, 203,
                        "Oracle Data Provider Session updateData",msg,null);
                throw( new DataProviderException( msg ) );
            }
            if (objecttype != null){
                query = qr;
                // lock the rows that will be updated
                ResultSet rs = getData(objecttype,query,READONLYLOCK);
                // The preceding getData call with READONLYLOCK runs SELECT ... FOR UPDATE NOWAIT
                // on the same query, so the rows are locked before they change; if another session
                // holds them, ORA-00054 ends the method with ConcurrencyException before any
                // update runs. It also adds a LockInfo entry.
                if (rs!=null)
                {
                    getConnection().setAutoCommit(false);
                    
                    
                    // Table name comes from OracleProviderTools here, while getQuery uses
                    // ProviderTools.getTableName for the same object info.
                    String tablename = OracleProviderTools.getTableName(objecttype);
                    String setstm = null;
                    // getSetStatement turns the fieldvalue map into the SET part; a null result
                    // ends the method with a DataProviderException and nothing updated.
                    setstm = OracleProviderTools.getSetStatement(objecttype,fieldvalue);
                    
                    if ( setstm != null)
                    {
                        String stmstring = null;
                        // The where clause is built from the same query by the same queryToString
                        // call that getQuery used, so the update touches the rows just locked.
                        String stmw =  OracleProviderTools.queryToString(query);
                        // A null or blank where clause updates every row of the table.
                        if (stmw!=null && stmw.trim().length() > 0)
                        {
                            stmstring = "update "+tablename+" "+setstm+" where "+stmw;
                        }
                        else
                        {
                            stmstring = "update "+tablename+" "+setstm;
                        }
                        stm = getConnection().prepareStatement(stmstring);
                        // executeUpdate returns the number of changed rows, which becomes the
                        // result; the change stays uncommitted.
                        result = stm.executeUpdate();
                    }
                    else
                    {
                        ProviderTools.createLog(this, this.logging, 3, 0, "DLORAC", 0, 0, 203,
                                "Oracle Data Provider Session updateData","Exception in OracleDataProviderSession.update while generating an update statement",null);
                        throw( new DataProviderException ("Exception in OracleDataProviderSession.update while generating an update statement") );
                    }
                }
                else
                {
                    ProviderTools.createLog(this, this.logging, 4, 0, "DLORAC", 0, 0, 203,
                            "Oracle Data Provider Session updateData","Warning no data found for update",null);
                    return -1;
                }
            }
            else if (objecttype == null)
            {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,203,"Oracle Data Provider Session updateData","Can't make a query for null objectinfo",null);
                throw( new DataProviderException( "Can't make a query for null objectinfo" ) );
            }
        }
        catch ( NullPointerException ee )
        {
            // wasexception drives the rollback in the finally block; only null pointer and SQL
            // failures set it.
            wasexception = true;
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,203,"Oracle Data Provider Session updateData","NullPointerException "+ee.getMessage(),ee);
            throw ee;
        }
        catch ( SQLException e )
        {
            wasexception = true;
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,203,"Oracle Data Provider Session updateData","SQLException "+e.getMessage(),e);
            if ( e.getMessage()!= null && e.getMessage().indexOf("ORA-00054") != -1)
                throw(new ConcurrencyException("SQL Exception in OracleDataProviderSession.getData: "+ e.getMessage()));
            throw( new DataProviderException( "SQL Exception in OracleDataProviderSession.update "+e.getMessage()) );
        }
        finally
        {
            try {
                // A failure to close the statement is only logged, so it never hides the method's
                // outcome.
                if ( stm != null )
                    stm.close();
                
            } catch ( Exception e ) {
                ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,203,"Oracle Data Provider Session updateData","Exception while commit "+e.getMessage(),e);
            }
            
            try {
                // rollback acts on the whole connection, so it also undoes every other uncommitted
                // change made earlier in this session, not just this update.
                if ( wasexception )
                {
                    rollback();
                    // return no result
                    result = -1;
                }
            } catch ( Exception e ) {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,203,"Oracle Data Provider Session updateData","Exception "+e.getMessage(),e);
                // A failed rollback is rethrown from finally and replaces the original exception.
                throw( new DataProviderException( "SQLExceptino in OracleDataProviderSession.add "+e.getMessage()) );
            }
        }
        
        // Reports the count; the rows remain locked and uncommitted until checkpoint, stopsession
        // or closeConnection.
        ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 203,
                "Oracle Data Provider Session updateData",result + " objects were updated of object type "+objecttype,null);
        return result;
    }
    
    
    /**
     * adds new data to the database,param rs is used to get the data to add
     *
     * @param rs resultset containing data to add
     * @param objecttype  to get data from
     * @return ResultSet with the ids of the added objects as strings,or null if an exception occurred
     * @throws DataProviderException
     */
    public ResultSet addData(ObjectInfo objecttype, ResultSet rs) throws DataProviderException {
        // Inserts every object of rs in one JDBC batch, giving new objects ids from Oracle
        // sequences, and returns their ids as strings.
        ProviderTools.createLog(this, this.logging, 7, 1, "DLORAC", 0, 0, 204,
                "Oracle Data Provider Session addData","ObjectInfo: "+ objecttype + " ,ResultSet: " + rs,null);
        
        // resarr receives the per-statement counts of executeBatch; addedobj adds them up for the
        // closing log line.
        int[] resarr = new int[0];
        int addedobj = 0;
        // The returned ResultSet holds one id string per input object, in input order.
        ResultSet result = new ResultSet();
        java.util.Vector resultv = new java.util.Vector();
        result.setValues(resultv);
        result.setObjectInfo(objecttype);
        
        // The update-level check guards inserts too; it runs outside the try block, so a refusal
        // causes no rollback.
        if ( !OracleProviderTools.hasPermission(objecttype,userprofile,2) )
        {
            String msg = "ERROR: user "+getUserName()+" has no UPDATE permssion for collection:" + ProviderTools.toSecurityKey(objecttype);
            ProviderTools.createLog(this, this.logging, 3, 0, "DLORAC", 0, 0, 204,
                    "Oracle Data Provider Session addData",msg,null);
            throw( new DataProviderException( msg ) );
        }
        
        PreparedStatement preps = null;
        
        boolean wasexception = false;
        
        try
        {
            // One timestamp for the whole call, so every row inserted in this batch gets the same
            // TIMESTAMP value.
            long timestamp = System.currentTimeMillis();
            
            java.util.Vector vxx=null;
            // Auto-commit off makes the sequence queries and the batch one transaction, which the
            // finally block can roll back as a whole.
            getConnection().setAutoCommit(false);
            
            // The class must be exactly DRRule or DocRouterResponse; anything else leaves preps
            // null and ends in a DataProviderException below.
            if (objecttype.getObjectClass().equals(drRuleClass==null?drRuleClass=classForName("be.obvovik.jc.core.DRRule"):drRuleClass))
            {
                preps = getDRRulePreparedStatementForInsert(getConnection(),objecttype, this);
            }
            else if (objecttype.getObjectClass().equals(docRouterResponseClass==null?docRouterResponseClass=classForName("be.obvovik.jc.core.DocRouterResponse"):docRouterResponseClass))
            {
                preps = getDocRouterResponsePreparedStatementForInsert(getConnection(),objecttype, this);
            }
            else
                preps = null;
            
            if (preps==null)
            {
                throw( new DataProviderException ("Exception in OracleDatraProviderSession addData: can't create statement for insert") );
            }
            
            Object dbobj = null;
            
            // Every element is cast to DocRouterResponse when it is not a DRRule, so the vector
            // may hold only these two types, matching the object info.
            vxx = rs.getValues();
            for (int i = 0; i<vxx.size();i++)
            {
                dbobj = vxx.elementAt(i);
                int name = 0;
                // Read before setValuesForInsert, so for a new object this is still 0.
                if (dbobj instanceof DRRule)
                {
                    name = ((DRRule)dbobj).get__id();
                }
                else
                {
                    name = ((DocRouterResponse)dbobj).get__id();
                }
                // Binds all columns; an object with id 0 first gets the sequence's next value
                // written into it, through a separate query on the same connection.
                setValuesForInsert(preps,dbobj, objecttype,timestamp);
                
                // addBatch stores the bound values; the statement is reused for the next object.
                preps.addBatch();
                
                // Read again after setValuesForInsert, so the id logged and returned is the
                // sequence-assigned one for new objects.
                if (dbobj instanceof DRRule)
                {
                    name = ((DRRule)dbobj).get__id();
                }
                else
                {
                    name = ((DocRouterResponse)dbobj).get__id();
                }
                ProviderTools.createLog(this, this.logging, 7, 0, "DLORAC", 0, 0, 204,
                        "Oracle Data Provider Session addData","Adding object, name "+name,null);
                
                resultv.add(""+name);
                
                
            }
            
            // Sends all queued inserts in one call; JDBC returns one update count per queued
            // statement.
            resarr = preps.executeBatch();
            preps.close();
            
            if (resarr==null)
            {
                throw( new DataProviderException ("Exception in OracleDataProviderSession addData: can't add objects") );
                
            }
            else if ( resarr != null )
            {
                // A count of 0 or more adds that many rows; -2 is JDBC's SUCCESS_NO_INFO and
                // counts as one row; any other value throws. Example: counts {1,-2,1} give
                // addedobj 3, while {1,-3} throw and trigger the rollback.
                for (int i=0;i<resarr.length;i++)
                {
                    if (resarr[i]>=0){
                        addedobj+=resarr[i];
                    }
                    else if ( resarr[i] == -2) // SUCCESS_NO_INFO
                    {
                        addedobj++;
                    }
                    else
                    {
                        addedobj=-1;
                        throw(new DataProviderException ("Exception in OracleDataProviderSession addData: can't add objects"));
                    }
                }
            }
        }
        catch ( NullPointerException ee )
        {
            // Null pointer failures, also caused by a null objecttype or a null rs, set the
            // rollback flag and are rethrown unchanged.
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,204,"Oracle Data Provider Session addData","NullPointerException : "+ee.getMessage(),ee);
            wasexception = true;
            throw(ee);
        }
        catch ( SQLException ee )
        {
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,204,"Oracle Data Provider Session addData","SQLException : "+ee.getMessage(),ee);
            wasexception = true;
            // ORA-00054 again maps to ConcurrencyException.
            if ( ee.getMessage()!= null && ee.getMessage().indexOf("ORA-00054") != -1)
                throw(new ConcurrencyException("SQL Exception in OracleDataProviderSession.getData: "+ ee.getMessage()));
            throw( new DataProviderException( "SQLExceptino in OracleDataProviderSession.add"+ee.getMessage()) );
        }
        catch ( DataProviderException ee )
        {
            // Covers an unsupported class and refused batch entries thrown inside the try; these
            // too set the flag so the finally block rolls back.
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,204,"Oracle Data Provider Session addData","DataProviderException : "+ee.getMessage(),ee);
            wasexception = true;
            throw(ee);
        }
        finally
        {
            try {
                if ( preps != null )
                {
                    // The statement is closed here whether or not the batch ran.
                    preps.close();
                }
            } catch ( Exception e ) {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,204,"Oracle Data Provider Session addData","Exception : "+e.getMessage(),e);
            }
            
            try {
                // Rollback undoes the inserts and all other pending work of the session; Oracle
                // sequence values already drawn are not given back, so ids can skip numbers.
                if (wasexception ){
                    rollback();
                    result = null;
                }
            } catch ( Exception e ) {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,204,"Oracle Data Provider Session addData","Exception : "+e.getMessage(),e);
                throw( new DataProviderException( "SQLExceptino in OracleDataProviderSession.add "+e.getMessage()) );
            }
        }
        
        ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 204,
                "Oracle Data Provider Session addData",addedobj +" object were added to database of object type "+objecttype,null);
        // The new ids are visible to other sessions only after a later commit.
        return result;
    }
    
    /**
     * deletes all data in the database filtered by param qr
     *
     * @param qr query to filter data to delete or null to delete all data
     * @param objecttype objectinfo to get data from
     * @throws DataProviderException
     * @return int numbers fo rows deleted,of -1 if an exceptions occurred
     */
    public int deleteData(ObjectInfo objecttype, Query qr) throws DataProviderException{
        // Deletes rows of one type selected by qr after locking them through getData; returns the
        // number of deleted rows.
        int result = -1;
        ProviderTools.createLog(this, this.logging, 7, 1, "DLORAC", 0, 0, 205,
                "Oracle Data Provider Session deleteData","ObjectInfo "+ objecttype + " ,Query " + qr,null);
        
        boolean wasexception = false;
        Query query = null;
        
        try
        {
            // Permission level 3 is the delete check, as the message states.
            if( !OracleProviderTools.hasPermission(objecttype,userprofile,3) )
            {
                String msg = "ERROR: user "+getUserName()+" has no DELETE  permssion for collection:" + ProviderTools.toSecurityKey(objecttype);
                throw (new DataProviderException( msg ));
            }
            if (objecttype != null)
            {
                query = qr;
                // lock the rows that will be deleted
                ResultSet rs = getData(objecttype,query,READONLYLOCK);
                // Rows are locked first with SELECT ... FOR UPDATE NOWAIT via getData, so a row
                // held by another session ends the call with an exception before anything is
                // deleted.
                if (rs != null)
                {
                    String tablename = OracleProviderTools.getTableName(objecttype);
                    
                    // Built from the same query and the same queryToString call as the locking
                    // select; a null or blank result deletes every row, as main does with a null
                    // query.
                    String wstm = OracleProviderTools.queryToString(query);
                    String stment = null;
                    if (wstm != null && wstm.trim().length()>0)
                    {
                        // Oracle accepts DELETE without FROM, so this reads "delete TABLE where
                        // ...".
                        stment = "delete "+tablename+" where "+wstm;
                    }
                    else
                    {
                        stment = "delete "+tablename;
                    }
                    
                    ProviderTools.createLog(this, this.logging, 7, 0, "DLORAC", 0, 0, 205,
                            "Oracle Data Provider Session deleteData","Statement: "+ stment,null);
                    
                    PreparedStatement stm = getConnection().prepareStatement(stment);
                    
                    // executeUpdate returns the number of deleted rows; the deletion stays
                    // uncommitted.
                    result = stm.executeUpdate();
                    stm.close();
                }
                else
                {
                    ProviderTools.createLog(this, this.logging, 4, 0, "DLORAC", 0, 0, 205,
                            "Oracle Data Provider Session deleteData","Warning no data found for delete",null);
                    return -1;
                }
            }
            else
            {
                throw (new DataProviderException( "Can't make a query for null objectinfo" ));
            }
        }
        catch(NullPointerException ee)
        {
            // Null pointer failures set the rollback flag and are rethrown without logging here.
            wasexception = true;
            throw (ee);
            
        }
        catch (SQLException ee)
        {
            wasexception = true;
            // ORA-00054 maps to ConcurrencyException, as in the other methods.
            if ( ee.getMessage()!= null && ee.getMessage().indexOf("ORA-00054") != -1)
                throw(new ConcurrencyException("SQL Exception in OracleDataProviderSession.getData: "+ ee.getMessage()));
            throw ( new DataProviderException("SQLException  in OracleDataProviderSession.deleteData "+ee.getMessage()) );
        }
        catch (DataProviderException e)
        {
            // DataProviderException, thrown for a refused permission, a null objecttype or from
            // the locking read, is logged and rethrown without setting wasexception, so no
            // rollback runs for it.
            ProviderTools.createLog(this, this.logging, 3, 0, "DLORAC", 0, 0, 205,
                    "Oracle Data Provider Session deleteData",e.getMessage(),e);
            throw(e);
        }
        finally
        {
            try {
                // Rollback undoes all pending work of the connection, not just this delete.
                if (wasexception )
                {
                    rollback();
                    result = -1;
                }
            } catch ( Exception fff ) {
                ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,205,"Oracle Data Provider Session deleteData","NullPointerException : "+fff.getMessage(),fff);
                throw( new DataProviderException( "SQLException in OracleDataProviderSession.deleteData "+fff.getMessage()) );
            }
        }
        
        ProviderTools.createLog(this, this.logging, 5, 2, "DLORAC", 0, 0, 205,
                "Oracle Data Provider Session deleteData",result +" object were deleted of object type "+objecttype,null);
        return result;
    }
    
    /**
     * this method will test if we
     * support a certain class,this dataprovider supports the following classes
     * "be.obvovik.jc.core.DRRule" and "be.obvovik.jc.core.DocRouterResponse"
     *
     * @param objecttype ObjectInfo to check
     * @return boolean true if supported, false if not
     */
    public boolean isSupportedClass(ObjectInfo objecttype) {
        // Uses isAssignableFrom, so subclasses of DRRule or DocRouterResponse also count as
        // supported, unlike the exact equals tests in getData and addData; objecttype must be
        // non-null.
        if
                (   (drRuleClass==null
                ?
                    drRuleClass=classForName("be.obvovik.jc.core.DRRule")
                :
                    drRuleClass).isAssignableFrom(objecttype.getObjectClass())
                ||
                    (   docRouterResponseClass==null
                ?
                    docRouterResponseClass=classForName("be.obvovik.jc.core.DocRouterResponse")
                :
                    docRouterResponseClass).isAssignableFrom(objecttype.getObjectClass())
                )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * returns the username associated with this object
     *
     * @return String username,or null if the userprofile was null
     */
    public String getUserName() {
        // Delegates to the profile; used only to build error messages.
        if (userprofile!=null)
            return userprofile.getUserName();
        return null;
    }
    
    /**
     * rolls back the changes on the current connection, if there is one
     */
    private void rollback() throws SQLException, DataProviderException {
        // Does nothing once the connection has been closed, so the finally blocks can call it
        // after any failure.
        if ( dbconnection != null )
            getConnection().rollback();
    }
    
    /**
     * commits or rolls back the changes and closes the database connection
     * @param commit true to commit,false to rollback
     */
    public void closeConnection(boolean commit) throws SQLException, DataProviderException {
        // Commits or rolls back, then closes the logical connection and the pooled one, and clears
        // both fields so a second call does nothing. If commit or rollback throws, the closes are
        // skipped and the fields keep their values.
        if ( dbconnection != null )
        {
            if ( commit )
                getConnection().commit();
            else
                getConnection().rollback();
            
            dbconnection.close();
            if ( pooledConnection != null )
                pooledConnection.close();
            
            dbconnection = null;
            pooledConnection = null;
        }
    }
    
    /**
     * commits or rolls back the changes made so far and releases the locks
     * @param commitchanges true to commit,false to rollback
     * @throws DataProviderException
     */
    public void checkpoint(boolean commitchanges) throws DataProviderException {
        // Ends the current transaction but keeps the connection open for more work; Oracle
        // releases row locks on commit or rollback, so the lock list is emptied in finally even
        // when the commit fails.
        try {
            if ( commitchanges )
                getConnection().commit();
            else
                getConnection().rollback();
        } catch ( SQLException e ) {
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,207,"OracleProviderSession  checkpoint",e.getMessage(),e);
            throw( new DataProviderException( "Exception in OracleDataProviderSession.checkpoint()"+e.getMessage()) );
        } finally {
            locks.removeAllElements();
        }
    }
    
    /**
     * On finalization stopsession(true) commits any changes still pending; after an explicit
     * stopsession or closeConnection the connection is null, so it only clears the lock list.
     */
    protected void finalize() throws Throwable {
        ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,206,"OracleProviderSession  finalizer","",(Exception)null);
        stopsession(true);
        ProviderTools.createLog(this,logging,7,2,"DLORAC",0,0,206,"OracleProviderSession  finalizer","",(Exception)null);
    }
    
    /**
     * The heart of this dataprovider,this method creates the query and returns it
     * @param oi ObjectInfo to get data from
     * @param query the data to make the query
     * @param locktype  locktype 0 for no locks,2 for locks
     * @throws DataProviderException if an exception occurs
     * @return String query for the datbase,it can be used directly in an SQL call
     */
    public static String getQuery(ObjectInfo oi, Query query, int locktype, OracleDataProviderSession session) throws DataProviderException{
        // Builds the full select for one object type: qualified columns, the where clause from the
        // query, ORDER BY, an optional ROWNUM limit and an optional FOR UPDATE NOWAIT.
        String qwr = "";
        String orderstring = "";
        String columns = null;
        
        String hint_index = "";
        String hint_data = "";
        
        boolean orderascending = true;
        boolean order = false;
        
        // The table name comes from ProviderTools and is used both in the FROM clause and to
        // qualify columns and order fields.
        String tablename = ProviderTools.getTableName(oi);
        
        String lock = "";
        String otype = "";
        String selectstatment = "";
        
        String columns_notable = "";
        
        // NOWAIT makes Oracle fail at once with ORA-00054 instead of waiting when another session
        // already holds the rows.
        if ( locktype ==  READONLYLOCK )
            lock  = " for update NOWAIT ";
        
        //if the model is drrule
        //get the columns list for the rule table
        //else get the columns list for the docrouteresponse table
        if ( (drRuleClass==null?drRuleClass=classForName("be.obvovik.jc.core.DRRule"):drRuleClass).isAssignableFrom(oi.getObjectClass()) ){
            // columns holds table-qualified names for the inner select; columns_notable holds bare
            // names for the outer select that wraps it when a block size is set.
            columns = ProviderTools.getColumns( tablename, COLUMNSDRRULE );
            
            columns_notable = ProviderTools.getColumns(COLUMNSDRRULE);
        }
        else if ( (docRouterResponseClass==null?docRouterResponseClass=classForName("be.obvovik.jc.core.DocRouterResponse"):docRouterResponseClass).isAssignableFrom(oi.getObjectClass()) )
        {
            columns = ProviderTools.getColumns( tablename, COLUMNSDOCROUTERRESPONSE );
            
            columns_notable = ProviderTools.getColumns(COLUMNSDOCROUTERRESPONSE);
        }
        else{
            columns = null;
        }
        
        // A null query is replaced by an empty Query, so the block below always runs and qwr may
        // come back empty.
        if (query == null)
            query = new Query();
        
        if (query != null){
            qwr = OracleProviderTools.queryToString(query);
            // Order type 0 means no ordering, 1 ascending, and any other value descending.
            int ordertype = query.getOrderType();
            
            if (ordertype!=0)
            {
                order=true;
                if (ordertype==1){
                    orderascending=true;
                }
                else
                {
                    orderascending=false;
                }
            }
            
            // getLast flips the direction: ascending without getLast gives ASC, ascending with
            // getLast gives DESC, descending without getLast gives DESC and with getLast ASC;
            // getData later reverses the rows back.
            if (order){
                if (orderascending){
                    if (!query.getGetLast()){
                        otype = " ASC";
                    }
                    else
                    {
                        otype = " DESC";
                    }
                }
                else{
                    if (!query.getGetLast()){
                        otype = " DESC";
                    }
                    else
                    {
                        otype = " ASC";
                    }
                }
                Field[] fields = query.getOrderFields();
                if (fields != null)
                {
                    for (int i=0;i<fields.length;i++)
                    {
                        Field f = fields[i];
                        // Every order field must belong to the queried object according to
                        // subclass; a field of another type throws.
                        if ( !f.getObjectInfo().subclass(oi) ){
                            throw new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");
                        }
                        
                        if ( !orderstring.equals(""))
                            orderstring = orderstring + ",";
                        
                        // Each order field becomes table.field plus direction, joined by commas.
                        // Example: table T, fields ID and WEIGHT, ascending without getLast, gives
                        // " ORDER BY T.ID ASC,T.WEIGHT ASC".
                        orderstring = orderstring + tablename+"."+f.getField()+otype;
                    }
                }
            }
            if ( !orderstring.equals("") )
                orderstring =" ORDER BY " + orderstring;
            
            // Base select; the where clause is added only when queryToString returned non-blank
            // text.
            selectstatment = "select "+columns+" from " + tablename +" ";
            if ( qwr != null && qwr.trim().length()>0)
                selectstatment += " where " + qwr ;
            
            // A positive block size wraps the select so ROWNUM is applied after ORDER BY, since
            // Oracle numbers rows before sorting within one query block. Example: block size 5
            // gives "select ID,NAME,... from (select T.ID,T.NAME,... from T where ... ORDER BY
            // T.ID ASC ) where ROWNUM<=5".
            if ( query.getBlockSize() > 0)
            {
                // Block size with locking alone, or with ordering alone, is accepted; all three
                // together throw.
                if ( ( lock != null && lock.trim().length()>0) && ( orderstring != null && orderstring.trim().length() > 0))
                    throw (new DataProviderException("This provider can't support blocksize ,locking and ordering at same time"));
                
                
                
                selectstatment = "select "+columns_notable+" from (" + selectstatment + " "+orderstring +" " +") where ROWNUM<=" + query.getBlockSize()
                + " "+lock;
            }
            else
                selectstatment += orderstring + " "+ lock;
        }
        
        
        return selectstatment;
    }
    
    /**
     * gets a DRRule object from a SQL resultset
     * @param rs resultset to get the data from
     * @throws DataProviderException if an exception occurs
     * @throws SQLException if an sql exception occurs
     * @return DRRule object with values from rs
     */
    public static DRRule getDRRule(java.sql.ResultSet rs) throws DataProviderException,SQLException {
        // Reads by position in COLUMNSDRRULE order, 1 to 29. Each nullable string column is turned
        // into "" by checking wasNull right after its getString; for SQL NULL, JDBC getInt returns
        // 0 and getBoolean false, so numeric and flag columns need no check.
        DRRule result = new DRRule();
        result.set__id( rs.getInt( 1 ) );
        result.set__name( rs.getString( 2 ) );
        if ( rs.wasNull() )
            result.set__name( "" );
        result.set__rule_type( rs.getInt( 3 ) );
        result.set__parent_rule_id( rs.getInt( 4 ) );
        result.set__enabled( rs.getBoolean( 5 ) );
        result.set__value( rs.getString( 6 ) );
        if ( rs.wasNull() )
            result.set__value( "" );
        result.set__notresult( rs.getBoolean( 7 ) );
        result.set__operation( rs.getInt( 8 ) );
        result.set__occurrence( rs.getInt( 9 ) );
        result.set__sndrcv( rs.getString( 10 ) );
        if ( rs.wasNull() )
            result.set__sndrcv( "" );
        result.set__groupname( rs.getString( 11 ) );
        if ( rs.wasNull() )
            result.set__groupname( "" );
        result.set__misc1( rs.getString( 12 ) );
        if ( rs.wasNull() )
            result.set__misc1( "" );
        result.set__misc2( rs.getString( 13 ) );
        if ( rs.wasNull() )
            result.set__misc2( "" );
        result.set__response_id( rs.getInt( 14 ) );
        result.set__segtag( rs.getString( 15 ) );
        if ( rs.wasNull() )
            result.set__segtag( "" );
        result.set__level1( rs.getInt( 16 ) );
        result.set__level2( rs.getInt( 17 ) );
        result.set__pos1( rs.getInt( 18 ) );
        result.set__pos2( rs.getInt( 19 ) );
        result.set__delimited( rs.getBoolean( 20 ) );
        result.set__delimiter( rs.getString( 21 ) );
        if ( rs.wasNull() )
            result.set__delimiter( "" );
        result.set__delimiter_fieldno( rs.getInt( 22 ) );
        result.set__xpath_contains( rs.getBoolean( 23 ) );
        result.set__xpath( rs.getString( 24 ) );
        if ( rs.wasNull() )
            result.set__xpath( "" );
        // ATTRIBS and PROPS are stored as text; ProviderTools.getStringArray and getHashtable
        // rebuild them, and setValuesForInsert writes them through ProviderTools.getString.
        result.set__attribs( ProviderTools.getStringArray( rs.getString( 25 ) ) );
        result.set__props( ProviderTools.getHashtable( rs.getString( 26 ) ) );
        result.set__isexclusive( rs.getBoolean( 27 ) );
        result.set__weight( rs.getInt( 28 ) );
        // The millisecond timestamp addData stamped on the row at insert time.
        result.set__timestamp( rs.getLong( 29 ) );
        
        return result;
        
    }
    
    /**
     * gets a DocRouterResponse object from a SQL resultset
     * @param rs resultset to get the data from
     * @throws DataProviderException if an exception occurs
     * @throws SQLException if an sql exception occurs
     * @return DocRouterResponse object with values from rs
     */
    public static DocRouterResponse getDocRouterResponse(java.sql.ResultSet rs) throws DataProviderException,SQLException {
        // Reads by position in COLUMNSDOCROUTERRESPONSE order, 1 to 19, with the same wasNull
        // handling of string columns as getDRRule.
        DocRouterResponse result = new DocRouterResponse();
        result.set__id( rs.getInt( 1 ) );
        result.set__name( rs.getString( 2 ) );
        if ( rs.wasNull() )
            result.set__name( "" );
        result.set__classname( rs.getString( 3 ) );
        if ( rs.wasNull() )
            result.set__classname( "" );
        result.set__response_type( rs.getInt( 4 ) );
        result.set__parent_response_id( rs.getInt( 5 ) );
        result.set__enabled( rs.getBoolean( 6 ) );
        result.set__interchange( rs.getString( 7 ) );
        if ( rs.wasNull() )
            result.set__interchange( "" );
        // AUDITPROPS, PROPERTIES and PARAMETERS are text columns rebuilt into Hashtables by
        // ProviderTools.getHashtable.
        result.set__auditprops( ProviderTools.getHashtable( rs.getString( 8 ) ) );
        result.set__properties( ProviderTools.getHashtable( rs.getString( 9 ) ) );
        result.set__parameters( ProviderTools.getHashtable( rs.getString( 10 ) ) );
        result.set__sndrcv( rs.getString( 11 ) );
        if ( rs.wasNull() )
            result.set__sndrcv( "" );
        result.set__groupname( rs.getString( 12 ) );
        if ( rs.wasNull() )
            result.set__groupname( "" );
        result.set__misc1( rs.getString( 13 ) );
        if ( rs.wasNull() )
            result.set__misc1( "" );
        result.set__misc2( rs.getString( 14 ) );
        if ( rs.wasNull() )
            result.set__misc2( "" );
        result.set__match_properties( ProviderTools.getHashtable( rs.getString( 15 ) ) );
        result.set__match_parameters( ProviderTools.getHashtable( rs.getString( 16 ) ) );
        result.set__match_classname( rs.getString( 17 ) );
        if ( rs.wasNull() )
            result.set__match_classname( "" );
        result.set__weight( rs.getInt( 18 ) );
        result.set__timestamp( rs.getLong( 19 ) );
        
        return result;
        
    }
    
    /**
     * Creates an SQL select statement used see getData,this method belongs
     * to the Value[] getData version
     *
     * @param fields fields to make a table of
     * @param query to make the query
     * @param locktype use locks, 2 for write locks, 0 for no locks
     * @throws DataProviderException if an exceptin occurs
     * @return String a sql query of the type select ...from ... where,this query
     * can be used directly in a JDBC call
     */
    public static String getQuery(Field[] fields, Query query, int locktype, OracleDataProviderSession session) throws DataProviderException{
        // Builds the select for a list of fields that may span both tables; ordering, block size
        // and locking follow the same rules as the object version.
        String qwr = "";
        String orderstring = "";
        String columns = "";
        
        String hint_index = "";
        String hint_data = "";
        
        boolean orderascending = true;
        boolean order = false;
        
        String tablename = null;
        
        String lock = "";
        String otype = "";
        String selectstatment = "";
        
        
        String columns_notable = "";
        String tablenames = "";
        // Used as a set of distinct table names, each mapped to an empty string, so a table
        // appears once in FROM however many of its fields are selected.
        Hashtable tnames = new Hashtable();
        
        Field[] ofields = null;
        
        // Same NOWAIT row lock as the object version.
        if ( locktype  == READONLYLOCK )
            lock  = " for update NOWAIT ";
        
        for (int i = 0;i<fields.length;i++)
        {
            // Each field's object info decides its table; a field of any type other than the two
            // supported ones throws.
            ObjectInfo oi = fields[i].getObjectInfo();
            tablename = ProviderTools.getTableName(oi);
            
            //if the model is drrule
            //get the columns list for the rule table
            //else get the columns list for the docrouteresponse table
            
            
            if ( (drRuleClass==null?drRuleClass=classForName("be.obvovik.jc.core.DRRule"):drRuleClass).isAssignableFrom(oi.getObjectClass()) ){
                // The comma is added only once columns is non-empty, so the list has no leading
                // separator; columns_notable gets the same separators to stay in step.
                if ( !columns.equals("") )
                {
                    columns += ",";
                    columns_notable += ",";
                }
                // The bare field name is used by the outer ROWNUM select, the qualified one by the
                // inner select.
                columns_notable += getColumn(fields[i]);
                
                columns += getColumn(tablename,fields[i]);
                tnames.put(tablename,"");
            }
            else if   ( (docRouterResponseClass==null?docRouterResponseClass=classForName("be.obvovik.jc.core.DocRouterResponse"):docRouterResponseClass).isAssignableFrom(oi.getObjectClass()) ){
                if ( !columns.equals("") )
                {
                    columns += ",";
                    columns_notable += ",";
                }
                
                columns_notable += getColumn(fields[i]);
                
                columns += getColumn(tablename,fields[i]);
                
                tnames.put(tablename,"");
            }
            else{
                throw new DataProviderException ("Object not supported: "+oi);
            }
        }
        
        // Hashtable key order is unspecified, so with two tables the FROM order may vary; both are
        // listed comma-separated, so any join condition must come from the query's where clause,
        // otherwise rows combine as a cross product.
        Enumeration e = tnames.keys();
        while (e.hasMoreElements())
        {
            if ( !tablenames.equals("") )
            {
                tablenames += ",";
            }
            tablenames += (String)e.nextElement();
        }
        
        // A null query becomes an empty Query, as in the object version.
        if (query == null)
            query = new Query();
        
        if (query != null){
            qwr = OracleProviderTools.queryToString(query);
            int ordertype = query.getOrderType();
            
            if (ordertype!=0)
            {
                order=true;
                if (ordertype==1){
                    orderascending=true;
                }
                else
                {
                    orderascending=false;
                }
            }
            
            if (order){
                if (orderascending){
                    if (!query.getGetLast()){
                        otype = " ASC";
                    }
                    else
                    {
                        otype = " DESC";
                    }
                }
                else{
                    if (!query.getGetLast()){
                        otype = " DESC";
                    }
                    else
                    {
                        otype = " ASC";
                    }
                }
                
                ofields = query.getOrderFields();
                if (ofields != null)
                {
                    for (int i=0;i<ofields.length;i++)
                    {
                        Field f = ofields[i];
                        
                        // An order field must also be one of the selected fields, as tested by
                        // OracleProviderTools.inFields; otherwise the call throws.
                        if ( !OracleProviderTools.inFields(f,fields) ){
                            throw new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");
                        }
                        
                        if ( !orderstring.equals(""))
                            orderstring = orderstring + ",";
                        // Each order field is qualified with its own table, which may differ from
                        // the other fields'.
                        String tablename2 = ProviderTools.getTableName(f.getObjectInfo());
                        orderstring = orderstring + tablename2+"."+f.getField()+otype;
                    }
                }
            }
            if ( !orderstring.equals("") )
                orderstring =" ORDER BY " + orderstring;
            // Empty, so nothing is inserted between "select " and the column list.
            String hint = "";

            selectstatment = "select "+hint+columns+" from " + tablenames +" ";
            if ( qwr != null && qwr.trim().length()>0)
                selectstatment += " where " + qwr ;
            
            if ( query.getBlockSize() > 0 )
            {
                if ( ( lock != null && lock.trim().length()>0) && ( orderstring != null && orderstring.trim().length() > 0))
                    throw (new DataProviderException("This provider can't support blocksize ,locking and ordering at same time"));
                
                // Same ROWNUM wrapping as the object version, with bare column names in the outer
                // select.
                selectstatment = "select "+columns_notable+" from (" + selectstatment + " "+orderstring +" " +") where ROWNUM<=" + query.getBlockSize()
                + " "+lock;
            }
            else
                selectstatment += orderstring + " "+ lock;
        }
        
        
        return selectstatment;
    }
    
    /**
     * makes the field column
     *
     * @param f field to make column for
     * @return String sql column name of the field
     *
     */
    public static String getColumn(Field f)
    {
        // The field name as is, used unqualified in the outer select of block reads.
        return f.getField();
    }
    
    
    /**
     * makes the field column
     *
     * @param f field to make column for
     * @param tablename table to use
     * @return String sql colum of the type 'tablename.fieldname'
     *
     */
    public static String getColumn(String tablename, Field f) throws DataProviderException
    {
        // Joins table and field with a dot; table T and field NAME give "T.NAME".
        ObjectInfo oi = f.getObjectInfo();
        
        String fname = f.getField();
        return tablename +"." + fname;
    }
    
    
    /**
     * returns a preparedstatement for insert
     * @return java.sql.PreparedStatement
     * @param oi ObjectInfo to use
     * @throws SQLException if an sqlexceptino occurs
     * @throws DataProviderException if an exceptin occurs
     */
    public static PreparedStatement getDRRulePreparedStatementForInsert(Connection con, ObjectInfo oi, OracleDataProviderSession session) throws SQLException, DataProviderException{
        // Prepares an insert with 29 placeholders in the COLUMNSDRRULE order; setValuesForInsert
        // binds indexes 1 to 29 to match.
        String tablename = ProviderTools.getTableName(oi);
        
        PreparedStatement result = con.prepareStatement(
        "INSERT INTO "+tablename+" ("+"ID,NAME,RULE_TYPE,PARENT_RULE_ID,ENABLED,VALUE,NOTRESULT,OPERATION,OCCURRENCE"
        +",SNDRCV,GROUPNAME,MISC1,MISC2,RESPONSE_ID,SEGTAG,LEVEL1,LEVEL2,POS1,POS2,DELIMITED,DELIMITER,DELIMITER_FIELDNO,"
        + "XPATH_CONTAINS,XPATH,ATTRIBS,PROPS,ISEXCLUSIVE,WEIGHT,TIMESTAMP "+")"+
        
        " VALUES("+"?,?,?,?,?,?,?,?,?,"+
        "?,?,?,?,?,?,?,?,?,?,?,?,?,"+
        "?,?,?,?,?,?,?" +
        ")");
        
        
        return result;
    }
    
    /**
     * returns a preparedstatement for insert
     * @return java.sql.PreparedStatement
     * @param oi ObjectInfo to use
     * @throws SQLException if an sqlexceptino occurs
     * @throws DataProviderException if an exceptin occurs
     */
    public static PreparedStatement getDocRouterResponsePreparedStatementForInsert(Connection con, ObjectInfo oi, OracleDataProviderSession session) throws SQLException, DataProviderException{
        // Prepares an insert with 19 placeholders in the COLUMNSDOCROUTERRESPONSE order, bound 1
        // to 19 by setValuesForInsert.
        String tablename = ProviderTools.getTableName(oi);
        
        
        PreparedStatement result = con.prepareStatement(
        "INSERT INTO "+tablename+" ("+"ID,NAME,CLASSNAME,RESPONSE_TYPE,PARENT_RESPONSE_ID,"
        +"ENABLED,INTERCHANGE,AUDITPROPS,PROPERTIES,PARAMETERS,"
        +"SNDRCV,GROUPNAME,MISC1,MISC2,MATCH_PROPERTIES,MATCH_PARAMETERS,MATCH_CLASSNAME,WEIGHT,TIMESTAMP"+")"+
        
        " VALUES("+"?,?,?,?,?,?,?,?,?,?,"+
        "?,?,?,?,?,?,?,?,?"+")");
        
        return result;
    }
    
    /**
     * fills the parameters of an insert statement with the values of a DRRule or DocRouterResponse,
     * objects without id get one from the matching sequence
     *
     * @param ps java.sql.PreparedStatement to use,the result of one of the PreparedStatementForInsert methods
     * @param obj DRRule or DocRouterResponse to insert
     * @param oi ObjectInfo to use
     * @param time value to put in the TIMESTAMP column
     * @throws SQLException if an sqlexceptino occurs
     * @return PreparedStatement
     */
    public static PreparedStatement setValuesForInsert(PreparedStatement ps,Object obj, ObjectInfo oi, long time) throws SQLException{
        
        // Binds by type; an object of neither type leaves the statement unchanged. Ids of new
        // objects are written back into the object itself, which addData relies on to report them.
        if (obj instanceof DRRule)
        {
            DRRule result = (DRRule)obj;
            
            // A non-zero id is inserted as given; 0 marks a new object.
            if (result.get__id() != 0 ){
                ps.setInt(1,result.get__id());
            }
            else                                  // new object, take the id from the sequence
            {
                // Draws the next value of the rule sequence on the statement's connection and
                // stores it in the object before binding it.
                setDRRuleIdFromSequence(ps.getConnection(), result,oi);
                
                ps.setInt(1,result.get__id());
            }
            
            ps.setString(2,result.get__name());
            ps.setInt( 3, result.get__rule_type() );
            ps.setInt( 4, result.get__parent_rule_id() );
            ps.setBoolean( 5, result.get__enabled() );
            ps.setString( 6, result.get__value() );
            ps.setBoolean( 7, result.get__notresult() );
            ps.setInt( 8, result.get__operation() );
            ps.setInt( 9, result.get__occurrence() );
            ps.setString( 10, result.get__sndrcv() );
            ps.setString( 11, result.get__groupname() );
            ps.setString( 12, result.get__misc1() );
            ps.setString( 13, result.get__misc2() );
            ps.setInt( 14, result.get__response_id() );
            ps.setString( 15, result.get__segtag() );
            ps.setInt( 16, result.get__level1() );
            ps.setInt( 17, result.get__level2() );
            ps.setInt( 18, result.get__pos1() );
            ps.setInt( 19, result.get__pos2() );
            ps.setBoolean( 20, result.get__delimited() );
            ps.setString( 21, result.get__delimiter() );
            ps.setInt( 22, result.get__delimiter_fieldno() );
            ps.setBoolean( 23, result.get__xpath_contains() );
            ps.setString( 24, result.get__xpath() );
            // Collections are serialized to text with ProviderTools.getString; getDRRule rebuilds
            // them with getStringArray and getHashtable.
            ps.setString( 25, ProviderTools.getString( result.get__attribs() ) );
            ps.setString( 26, ProviderTools.getString( result.get__props() ) );
            ps.setBoolean( 27, result.get__isexclusive() );
            ps.setInt( 28, result.get__weight() );
            // The time passed by addData, the same for the whole batch, not a per-row clock
            // reading.
            ps.setLong( 29, time );
            
        }
        else if (obj instanceof DocRouterResponse)
        {
            DocRouterResponse result = (DocRouterResponse)obj;
            // Same id handling as for rules, but with the response sequence.
            if (result.get__id() != 0 ){
                ps.setInt(1,result.get__id());
            }
            else                                  // new object, take the id from the sequence
            {
                setDocRouterResponseIdFromSequence(ps.getConnection(), result,oi);
                
                ps.setInt(1,result.get__id());
            }
            ps.setString(2,result.get__name());
            ps.setString(3,result.get__classname() );
            ps.setInt( 4, result.get__response_type() );
            ps.setInt( 5, result.get__parent_response_id() );
            ps.setBoolean( 6, result.get__enabled() );
            ps.setString( 7, result.get__interchange() );
            // The five map columns are written as text via ProviderTools.getString and read back
            // with getHashtable in getDocRouterResponse.
            ps.setString( 8, ProviderTools.getString( result.get__auditprops() ) );
            ps.setString( 9, ProviderTools.getString( result.get__properties() ) );
            ps.setString( 10, ProviderTools.getString( result.get__parameters() ) );
            ps.setString( 11, result.get__sndrcv() );
            ps.setString( 12, result.get__groupname() );
            ps.setString( 13, result.get__misc1() );
            ps.setString( 14, result.get__misc2() );
            ps.setString( 15, ProviderTools.getString( result.get__match_properties() ) );
            ps.setString( 16, ProviderTools.getString( result.get__match_parameters() ) );
            ps.setString( 17, result.get__match_classname() );
            ps.setInt( 18, result.get__weight() );
            ps.setLong(19,time);
            
            
        }
        
        return ps;
        
    }
    
    /**
     * sets the drrule id from the DRRULEIDSEQ.nextval
     * @param con java.sql.Connection to use
     * @param dr DRRule where we want to set its id
     * @param oi ObjectInfo where we want to set the dr id
     * @throws SQLException
     */
    public static void setDRRuleIdFromSequence(Connection con,DRRule dr,ObjectInfo oi) throws SQLException{
        // Selects NEXTVAL from Oracle's one-row DUAL table; the single row is read without
        // checking next's result and the value set as the rule's id.
        PreparedStatement stm = con.prepareStatement("select "+DRRULESEQ+".NextVal from dual");
        java.sql.ResultSet rs = stm.executeQuery();
        rs.next();
        dr.set__id(rs.getInt(1));
        rs.close();
        stm.close();
    }
    
    /**
     * sets the docrouterresponse id from the DOCROUTERRESPONSESEQ.nextval
     * @param con java.sql.Connection to use
     * @param dr DocRouterResponse where we want to set its id
     * @param oi ObjectInfo where we want to set the dr id
     * @throws SQLException
     */
    public static void setDocRouterResponseIdFromSequence(Connection con,DocRouterResponse dr,ObjectInfo oi) throws SQLException{
        // Same as the rule version, using the response sequence.
        PreparedStatement stm = con.prepareStatement("select "+DOCROUTERRESPONSESEQ+".NextVal from dual");
        java.sql.ResultSet rs = stm.executeQuery();
        rs.next();
        dr.set__id(rs.getInt(1));
        rs.close();
        stm.close();
    }
    
    
    
    
    //Standalone test
    public static void main(String[] args) throws Exception{
        
        // action 1: try to init a datasource using the JNDI values found below
        
        javax.naming.Context context = null;
        // Standalone loader: looks up a data source through JNDI, builds a user profile, loads
        // rules and responses from XML with XMLDataLoader, deletes all stored rows, re-inserts
        // responses and then rules with fresh ids, and commits.
        Properties context_props = new Properties();
        
        javax.sql.DataSource ds = null;
        
        // oracle - jndi test
        context_props.put("java.naming.provider.url", "file:D:\\appdata\\DataLayer\\jc");
        // Uses the file-system JNDI context factory, so the data source is read from a bound
        // reference in a local directory.
        context_props.put("java.naming.factory.initial","com.sun.jndi.fscontext.RefFSContextFactory");
        context = new javax.naming.InitialContext(context_props);
        
        ds = (javax.sql.DataSource)context.lookup("RdbmsDataSource");
        UserProfile user = null;
        // // action 0: create user
        XmlProfile p = new XmlProfile();
        // Profile properties are given as String arrays per key and wrapped in an XmlProfile to
        // build the UserProfile.
        Hashtable props = new Hashtable();
        props.put("jcsecusername",new String[]{"jcommerce"});
        props.put("jcpermissionlevel",new String[]{"348"});
        p.set__properties(props);
        user = new UserProfile(p);
        // //end create user
        
        OracleDataProviderSession cps = new OracleDataProviderSession(ds,user,null);
        
        Hashtable ht = new Hashtable();
        ObjectInfo ot = new ObjectInfo(drRuleClass==null?drRuleClass=classForName("be.obvovik.jc.core.DRRule"):drRuleClass,"");
        ObjectInfo ot1 = new ObjectInfo(docRouterResponseClass==null?docRouterResponseClass=classForName("be.obvovik.jc.core.DocRouterResponse"):docRouterResponseClass,"");
        Query qr = null;
        
        be.obvovik.docrouter.loaders.XMLDataLoader xdl = new be.obvovik.docrouter.loaders.XMLDataLoader();
        
        java.util.Hashtable prms = new java.util.Hashtable();
        prms.put("xml_rules","d:/jcommerce/system/database/rules.xml");
        prms.put("xml_responses","d:/jcommerce/system/database/responses.xml");
        prms.put("xml_edistandards","d:/jcommerce/system/database/edistandards.xml");
        // The loader gets its three XML sources through the prms map before any data is read.
        xdl.init(prms,new Logging());
        
        // 1 delete all
        System.out.println("deleted rules "+cps.deleteData(ot,null));
        // Both deletes, with a null query, empty the two tables in the same transaction as the
        // inserts that follow; nothing is committed until closeConnection(true) at the end.
        System.out.println("deleted responses "+cps.deleteData(ot1,null));
        
        Hashtable rsp = new Hashtable();
        DocRouterResponse ddr = null;
        
        // Every loaded response goes through addResponses, which skips any already inserted as a
        // mirror of an earlier one.
        Hashtable all = xdl.getResponses().allresponses;
        Enumeration e = all.elements();
        
        while (e.hasMoreElements())
        {
            
            ddr = (DocRouterResponse)e.nextElement();
            addResponses(rsp,cps,ddr,0,xdl);
        }
        
        // Rules are added after all responses so that addRules finds every old response id in rsp
        // and can rewrite it to the new one.
        DRRule[] dr = xdl.getTopHeaderRules();
        addRules(rsp,cps,dr,0,xdl);
        dr = xdl.getTopXMLRules();
        addRules(rsp,cps,dr,0,xdl);
        dr = xdl.getTopMRTRules();
        addRules(rsp,cps,dr,0,xdl);
        dr = xdl.getTopEDIRules();
        addRules(rsp,cps,dr,0,xdl);
        
        // end
        cps.closeConnection(true);
    }
    
    
    private static void addResponses(Hashtable resp,OracleDataProviderSession cps,DocRouterResponse drr,int parentid,be.obvovik.docrouter.loaders.XMLDataLoader xdl) throws Exception
    {
        // resp maps old response ids to new ones; a response already in it is skipped.
        Integer iid = (Integer)resp.get(new Integer(drr.get__id()));
        if ( iid == null ) // not added yet
        {
            int newid = 0;
            
            int id = drr.get__id();
            // Setting id 0 makes setValuesForInsert draw a fresh id from the sequence.
            drr.set__id(0);
            drr.set__parent_response_id(parentid);
            
            ResultSet rs = new ResultSet();
            java.util.Vector v = new java.util.Vector();
            v.add(drr);
            rs.setValues(v);
            
            ResultSet rs1 = cps.addData(new ObjectInfo(docRouterResponseClass==null?docRouterResponseClass=classForName("be.obvovik.jc.core.DocRouterResponse"):docRouterResponseClass,""),rs);
            
            // The single id string returned by addData is parsed as the new id; if it is missing,
            // newid stays 0.
            if (rs1 != null && rs1.getValues().size() == 1)
            {
                newid = java.lang.Integer.parseInt((String)rs1.getValues().elementAt(0));
            }
            
            
            
            
            
            
            // The mapping is stored before recursing, so a mirror that leads back to this response
            // is skipped instead of looping. Example: old id 7 receiving sequence value 41 maps 7
            // to 41, and each mirror of 7 is inserted with parent_response_id 41.
            resp.put(new Integer(id),new Integer(newid));
            
            DocRouterResponse[] ddr = xdl.getMirrorResponses(id);
            
            if (ddr!=null)
            {
                for (int i = 0;i<ddr.length;i++)
                {
                    addResponses(resp,cps,ddr[i],newid,xdl);
                }
            }
        }
    }
    
    private static void addRules(Hashtable resp,OracleDataProviderSession cps,DRRule[] dr,int parentid,be.obvovik.docrouter.loaders.XMLDataLoader xdl) throws Exception
    {	    	    	
        // Inserts each rule of the array, then its sub-rules recursively with the new id as their
        // parent.
        int newid = 0;
        if (dr!=null)
        {
            for (int i = 0;i<dr.length;i++)
            {
                int id = dr[i].get__id();
                
                // A response id found in the map is replaced by the new one, for example 7 becomes
                // 41; ids not in the map stay unchanged.
                if ( resp.get(new Integer(dr[i].get__response_id())) != null )
                {
                    dr[i].set__response_id(((Integer)resp.get(new Integer(dr[i].get__response_id()))).intValue());
                }
                
                // Id 0 forces a sequence id, and the parent id links the rule to the rule inserted
                // just before the recursive call.
                dr[i].set__id(0);
                dr[i].set__parent_rule_id(parentid);
                
                ResultSet rs = new ResultSet();
                java.util.Vector v = new java.util.Vector();
                v.add(dr[i]);
                rs.setValues(v);
                
                ResultSet rs1 = cps.addData(new ObjectInfo(drRuleClass==null?drRuleClass=classForName("be.obvovik.jc.core.DRRule"):drRuleClass,""),rs);
                
                if (rs1 != null)
                {
                    if (rs1.getValues().size() == 1)
                    {
                        newid = java.lang.Integer.parseInt((String)rs1.getValues().elementAt(0));
                    }
                }
                
                DRRule[] dd = xdl.getSubRules(id);
                // The loader looks up sub-rules by the old id, saved before the reset, and they
                // are inserted with the new id as parent.
                addRules(resp,cps,dd,newid,xdl);
            }
        }
    }
    
    /**
     * overriden method from interface
     * @return DataProviderSessionDescription
     */
    public DataProviderSessionDescription getSessionDescription() {
        // Describes the session as an Oracle one; the properties come from the static
        // fillOracleProperties of the other OracleDataProviderSession class for this data source,
        // and the current lock list is attached.
        DataProviderSessionDescription result = new DataProviderSessionDescription();
        result.setDescription(ORACLEDATAPROVIDERSESSIONDESCRIPTION);
        result.setDBType("ORACLE");
        Properties p = new Properties();
        result.setSessionProperties(p);
        be.obvovik.datalayer.provider.oracle.OracleDataProviderSession.fillOracleProperties(datasource,p);
        
        result.setLocks(locks);
        return result;
    }
    
    /**
     * loads a class by name, a missing class is reported as NoClassDefFoundError
     */
    static Class classForName(String className)
    {
        // Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lazy
        // class lookups above can sit inside expressions without declaring a checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
