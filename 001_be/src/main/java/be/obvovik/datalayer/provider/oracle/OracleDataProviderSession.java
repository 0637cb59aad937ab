/*
 * Opens one JDBC connection from a DataSource and uses it to read, update, insert and delete audit
 * and message records on Oracle, with auto-commit switched off. A PooledConnection is used when
 * the source is a ConnectionPoolDataSource. Every operation first checks the user profile's
 * permission through OracleProviderTools.hasPermission: level 1 for read, 2 for update or insert,
 * 3 for delete. Queries on audit records are narrowed by secureQuery to the profile's sender or
 * receiver. Update and delete first run getData with READONLYLOCK on the same query, and SQL or
 * null-pointer failures roll back the whole connection. Reads taken with a read-only lock type are
 * recorded as LockInfo entries, which are cleared when checkpoint or stopsession ends the
 * transaction.
 */
package be.obvovik.datalayer.provider.oracle;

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
import be.obvovik.datalayer.server.JCDataSession;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.securitydaemon.UserProfile;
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

import oracle.jdbc.pool.OracleDataSource;

/**
 * This class is an oracle specific implementation of the DataProviderSessionInterface.<BR>
 * This class is not thread safe, instances of this class should not be shared between multiple
 * threads.<BR>
 */
public class OracleDataProviderSession implements DataProviderSessionInterface {
	
    /**
     * Returned by getVersion and embedded in the session description string below.
     */
    public static final String VERSION = "1.0.001 (30/07/2003)";
    
    /**
     * A description for this DataProviderSession
     */
    public static final String ORACLEDATAPROVIDERSESSIONDESCRIPTION = "Oracle data session for Audit and messages v." + VERSION;

    /**
     * The data source of this session
     */
    private DataSource datasource = null;

    /**
     * Keep a reference on a logging object
     */
    private transient Logging logging = new Logging();

    /**
     * The JC user profile. This profile can be used to make a framework level distinction
     * between different JC users.
     */
    private UserProfile userprofile  = null;
    
    /**
     * The connection to the database
     */
    private Connection dbconnection = null;
    
    /**
     * A pooledConnection to the database if the dataSource is a ConnectionPoolDataSource
     */
    private PooledConnection pooledConnection = null;
    
	/**
	 * Contains the concurrent locks on objects of this session
	 */
	private Vector/*<LockInfo>*/ locks = new Vector();
	
    /**
     * Build a new OracleDataProviderSession. The creation of a DataProviderSession is an
     * expensive operation and should occur only every once in a while. This class is not
     * thread safe and should not be accessed in multiple threads. Multiple sessions may
     * be needed to support multiple threads.
     * @param ds The datasource of the session
     * @param _user The user profile for this session
     * @param log A logging object for keeping audits and logs
     * @throws DataProviderException
     */
    public OracleDataProviderSession(DataSource ds, UserProfile _user, Logging log) throws DataProviderException {
    	
        // A null log keeps the Logging created by the field initialiser, so logging is never null
        // after construction.
        if (log != null) logging = log;
        userprofile = _user;
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 200, "Constructor for oracle session",
                                new StringBuffer().append(" DataSource: ").append(ds).append(" , User:").append(userprofile).toString(), null);

        // Kept after connecting so getSessionDescription can later report its Oracle connection
        // properties.
        datasource = ds;

        try{
            // dbconnection is still null at this point, so only the datasource check matters. With
            // a null datasource nothing is opened and no exception is thrown here, but the first
            // later getConnection call throws "Can't connect to database".
            if ((dbconnection == null)&&(datasource != null)){
                // For a pooled source, the PooledConnection is kept alongside the logical
                // connection it hands out, so closeConnection can close both.
                if (datasource instanceof ConnectionPoolDataSource){
                    if (pooledConnection == null)
                        pooledConnection = ((ConnectionPoolDataSource)datasource).getPooledConnection();
                    dbconnection = pooledConnection.getConnection();
                }else{                  
                    dbconnection = datasource.getConnection();
                }
            }
        }catch(SQLException e){
        	// The failure is logged and then rethrown as a DataProviderException whose text
        	// carries the SQLException class name and message.
        	e.printStackTrace();
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 200, "Constructor for oracle session", "Exception while getting oracle session", e);
            throw new DataProviderException(new StringBuffer().append("Exception while getting oracle session: ").append(e.getClass().getName()).append(" message: ").append(e.getMessage()).toString());
        }
        
        ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 200, "Constructor for oracle session", "", null);
    }

    /**
     * Returns the oracle connection object currently used in this session.
     * @return an oracle connection object
     * @throws DataProviderException Is thrown when no database connection could be made
     */
    public java.sql.Connection getConnection() throws DataProviderException {
        // Every statement in this class obtains the connection through here. After closeConnection
        // sets dbconnection to null, all operations fail with this DataProviderException.
        if (dbconnection != null) return dbconnection;
        else {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 207, "OracleProviderSession  get connection", "Can't connect to database", null);
            throw new DataProviderException("Can't connect to database");
        }
    }

    /**
     * Stops the data provider session this should close the connection to the data sources.
     * @param commitchanges True the changes should be committed false otherwise.
     */
    public void stopsession(boolean commitchanges) {
        // Entry and exit log calls bracket the close so the log shows whether it completed.
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 201, "Stop oracle data provider session", "", null);

        try {
            // closeConnection commits or rolls back first, then closes the connection, and does
            // nothing if the connection is already closed.
            closeConnection(commitchanges);
        }catch(Exception e) {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 201, "Stop oracle data provider session", "Exception while stopping oracle data provider session", e);
            // The method declares no checked exceptions, so a failed commit surfaces as a
            // RuntimeException. A failure on the rollback path is only logged.
            if ( commitchanges )
                throw new RuntimeException("Exception while committing oracle data provider session: " + e.getMessage());
        }finally{
        	// Lock records are dropped whether or not closing succeeded, because the transaction
        	// that held them is over or abandoned.
        	locks.removeAllElements();
        }

        ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 201, "Stop oracle data provider session", "", null);
    }

    /**
     * This method is used to get data from the datasource configured with this data provider session. The object type
     * given as argument specifies from which table or tables the data should be fetched.<BR>
     * @param objecttype Identifies from which tables the data should be fetched.
     * @param qr A query object which is used to specifiy the selection criteria.
     * @param locktype Type of lock to be acquired on the data to be retrieved.
     * @return A ResultSet object containing DBObjects
     * @see be.obvovik.datalayer.provider.DataProviderSessionInterface#getData(be.obvovik.datalayer.ObjectInfo, be.obvovik.datalayer.Query, int)
     * @throws DataProviderException
     */
    public ResultSet getData(ObjectInfo objecttype, Query qr, int locktype) throws be.obvovik.datalayer.provider.DataProviderException {

        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData",
        	new StringBuffer()
        	.append("ObjectInfo: ").append(objecttype)
        	.append(" ,query: ").append(qr)
            .append(" ,locktype: ").append(locktype)
            .toString()
            , null);

            // Start time for the query duration stored in result.__querytime, measured to just
            // before returning.
            long dtime = System.currentTimeMillis();
        // The ObjectInfo is set up front, so even the early empty return carries the requested
        // object type.
        ResultSet /*Vector */ result = new ResultSet(); // Contains the final result
        result.setObjectInfo(objecttype);
        Statement stmt = null;

        // First make a security query

        Query query = null;


        try{

            // First check permission for fetch

			
			
            if (!OracleProviderTools.hasPermission(objecttype, userprofile, 1)){
                // Level 1 is the read permission, as the error message states; the check runs
                // before the null test on objecttype below.
                String msg = new StringBuffer()
                    .append("ERROR: user ").append(getUserName())
                    .append(" has no READ permission for objecttype:").append(objecttype).toString();
                throw new DataProviderException(msg);
            }
            // There exists a very special kind of object filter in JC
            // namely auditRecord and messageRecord. To support these object
            // filters, the query is adapted to the context of the session
			
            if (objecttype != null){
                // The two isAssignableFrom tests here, combined with the opposite-direction test
                // inside secureQuery, narrow the query only when the class is exactly AuditRecord.
                // For MessageRecord qr is used as given. For any other class query stays null, so
                // qr's criteria are not passed to the SQL builder.
                if (objecttype.getObjectClass().isAssignableFrom(AuditRecord.class))
                    query = secureQuery(qr, objecttype);
                else 
                    if (objecttype.getObjectClass().isAssignableFrom(MessageRecord.class))
                        query = qr;
            }else{
                // A null objecttype ends here as a DataProviderException, which the catch below
                // logs and rethrows.
                throw new DataProviderException("Can't make a query for null objectinfo");
            }
			
                        // With auto-commit off, everything on this connection stays in one
                        // transaction until checkpoint, closeConnection or rollback. Any row locks
                        // the generated select takes therefore last until then.
                        getConnection().setAutoCommit(false);

                        stmt = getConnection().createStatement();

                        // The full SQL text comes from the helper, built from objecttype, the
                        // possibly null query and locktype, and runs as a plain Statement.
                        String selectstatment = OracleDataProviderHelper.getQuery(objecttype, query, locktype);

						// Rows are requested from the server in batches of 50 while rset is
						// iterated.
						stmt.setFetchSize(50);
			
			
                        ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("Select statement: ").append(selectstatment).toString(), null);

                        java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
                        // When this early return is taken, no query time is set and no LockInfo is
                        // recorded, although the finally block still closes stmt.
                        if (rset == null){
                            ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", "Returning empty result set", null);
                            return result;
                        }

                        // The initial capacity of 100 is only a sizing hint; the vector grows as
                        // rows are added.
                        Vector res = new Vector(100);
                        int j=0;

                        DBObject dbobjtemp = null;

                        // Rows are mapped by exact class equality. AuditRecord rows go through
                        // getAuditRecord and MessageRecord rows through getMessageRecord. For any
                        // other class the rows are read but nothing is added.
                        while(rset.next()){
                            if (objecttype.getObjectClass().equals(AuditRecord.class)){
                                dbobjtemp = OracleDataProviderHelper.getAuditRecord(rset);
                                res.add(dbobjtemp);
                                j++;
                            }else{
                                if(objecttype.getObjectClass().equals(MessageRecord.class)){
                                    dbobjtemp = OracleDataProviderHelper.getMessageRecord(rset);
                                    res.add(dbobjtemp);
                                    j++;
                                }
                            }
                        }

                        // getLast reverses the fetched order. For res [a,b,c], i=1 takes index 2
                        // (c), i=2 takes b and i=3 takes a, giving [c,b,a]. No reversal happens
                        // when query stayed null.
                        if (query != null) {
                            if (query.getGetLast() == true){
                                 Vector v1 = new Vector(res.size());
                                 for(int i=1; i <= res.size(); i++) v1.add(res.elementAt(res.size()-i));
                                 res = v1;
                            }
                        }

                        // Closed only on the success path; on failure, closing stmt in the finally
                        // block also closes its open result set, as JDBC specifies.
                        rset.close();

                        int count =  res.size();

                        long dtime2 = System.currentTimeMillis();

                        // The values vector holds DBObject instances (AuditRecord or
                        // MessageRecord) in fetch or reversed order.
                        result.setValues(res);
		
        }catch(NullPointerException ee){
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("query ERROR: NullPointerException:").append(ee.getMessage()).toString(), ee);
            ee.printStackTrace();
            throw ee;
        }catch(SQLException e) {
            // ORA-00054 is Oracle's resource-busy error, raised when a NOWAIT lock cannot be
            // acquired. It is reported as ConcurrencyException so callers can distinguish lock
            // contention from other SQL failures.
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("query ERROR: SQLException:").append(e.getMessage()).toString(), e);
			if ((e.getMessage() != null)&&(e.getMessage().indexOf("ORA-00054") != -1))
				throw new ConcurrencyException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(e.getMessage()).toString());
			else
 	           throw new DataProviderException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(e.getMessage()).toString());
        }catch(DataProviderException e){
            // Permission and null-objectinfo failures land here and are logged once more before
            // being rethrown.
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", e.getMessage(), e);
            throw e;
        }finally{
            try{
                // An exception thrown while closing replaces any exception already propagating
                // from the try block.
                if (stmt != null) stmt.close();
            }catch(SQLException e) {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("query ERROR: SQLException:").append(e.getMessage()).toString(), e);
                throw new DataProviderException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(e.getMessage()).toString());
            }
			
        }

		// The row count is taken from the result rather than from the inner count, because that
		// variable is scoped to the try block.
		int count = 0;
        if ((result != null)&&(result.getValues() != null)) {
        	count = result.getValues().size();
        	// Elapsed milliseconds since dtime, which includes both SQL execution and row mapping.
        	result.set__querytime(System.currentTimeMillis()-dtime);
        }

        // The exit log records the result object before any lock bookkeeping is added.
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("Returning ").append(result).toString(), null);

		// Only the two read-only lock types are recorded. The LockInfo stores the caller's
		// original qr, not the secured query, plus the row count. updateData and deleteData call
		// this with READONLYLOCK, so they add entries as well.
		if ((locktype == READONLYLOCK)||(locktype == READONLYLOCKSKIPLOCKED)){
			LockInfo li = new LockInfo();
			li.setQuery(qr);
			li.setObjectInfo(objecttype);
			li.setCount(count);
			locks.add(li);
		}
		
        return result;
    }

    /**
     * This method returns a resultset containing data of the requested fields.
     * All fields should have the same datasetname.
     * @param fields
     * @param qr
     * @param locktype
     * @throws be.obvovik.datalayer.provider.DataProviderException throws exception when user
     * has no read permission for the requested fields. When the fields are not in the same
     * dataset.
     * @see be.obvovik.datalayer.provider.DataProviderSessionInterface#getData(be.obvovik.datalayer.Field[], be.obvovik.datalayer.Query, int)
     *
     */
    public ResultSet getData(Field[] fields, Query qr, int locktype) throws be.obvovik.datalayer.provider.DataProviderException {

        // The fields array is appended as an object, so the log shows the array reference rather
        // than its elements.
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData",
        	new StringBuffer()
        	.append("Fields: ").append(fields)
        	.append(" ,query: ").append(qr)
            .append(" ,locktype: ").append(locktype)
            .toString()
            , null);
			
		// A null or empty array returns a bare ResultSet with no ObjectInfo, before any permission
		// check or database access.
		if ((fields == null)||(fields.length <= 0)){
			ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", "Returning empty result set", null);
			return new ResultSet();
		}

            // Start time for the query duration recorded in result.__querytime.
            long dtime = System.currentTimeMillis();
       	ResultSet /*Vector */ result = new ResultSet(); // Contains the final result
        Statement stmt = null;

        // First make a security query

        Query query = null;


        try{

			// Reused across both loops; after this first loop it holds the last field's
			// ObjectInfo.
			ObjectInfo objecttype = null;
            // First check permission for fetch
			String dsn = null;
			// Each field's object type must pass the read check, and all fields must share one
			// dataset name. The first non-null name becomes the reference: for names A, A, B the
			// third field throws. A null name leaves dsn unset, so the next field's name becomes
			// the reference.
			for(int i=0; i < fields.length; i++){
				objecttype = fields[i].getObjectInfo();
	            if (!OracleProviderTools.hasPermission(objecttype, userprofile, 1)){
    	            String msg = new StringBuffer()
        	            .append("ERROR: user ").append(getUserName())
            	        .append(" has no READ permission for objecttype:").append(objecttype).toString();
                	throw new DataProviderException(msg);
            	}
			
				if (dsn != null){
					if (!dsn.equals(objecttype.getDatasetName())) throw new DataProviderException("All fields should be in the same dataset");
				}else{
					dsn = objecttype.getDatasetName();
				}
			}

            // There exists a very special kind of object filter in JC
            // namely auditRecord and messageRecord. To support these object
            // filters, the query is adapted to the context of the session
			
            if (fields == null){
                throw new DataProviderException("Can't make a query for null fields");
			}
			
			{
				// The first field whose class is AuditRecord or a subclass sets the secured query
				// and stops the scan. A MessageRecord match only sets query to qr and keeps
				// scanning, so a later audit field still wins. With no match, query stays null.
				for(int i=0; i < fields.length; i++){
					objecttype = fields[i].getObjectInfo();
                	if (AuditRecord.class.isAssignableFrom(objecttype.getObjectClass())){
               	    	// Here the class is AuditRecord or a subclass, so secureQuery may restrict
               	    	// it. Note that secureQuery's own test lets subclasses through, unlike the
               	    	// single-ObjectInfo path.
               	    	query = secureQuery(qr, objecttype);
						break;
                	}else{
                        if (objecttype.getObjectClass().isAssignableFrom(MessageRecord.class))
                        	query = qr;
					}
				}
			}
			
                        // Auto-commit is kept off, as in the other getData, so locks and changes
                        // persist until the session's transaction ends.
                        getConnection().setAutoCommit(false);

                        stmt = getConnection().createStatement();

                        // This helper overload builds the select for the given columns rather than
                        // for whole records.
                        String selectstatment = OracleDataProviderHelper.getQuery(fields, query, locktype);

			// Rows are fetched from the server in groups of 50.
			stmt.setFetchSize(50);
			
			
                        ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("Select statement: ").append(selectstatment).toString(), null);

                        java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
                        if (rset == null){
                            ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", "Returning empty result set", null);
                            return result;
                        }

                        Vector res = new Vector(100);
                        int j=0;

                        Value[] values = null;

                        while(rset.next()){
							// Each row becomes a Value array from getValues, so this result's
							// values vector holds arrays rather than DBObjects.
							values = OracleProviderTools.getValues(rset);
							res.add(values);
							j++;
                        }

                        // Same reversal as in the other getData: [a,b,c] becomes [c,b,a] when
                        // getLast is set on a non-null query.
                        if ((query != null)&&(query.getGetLast() == true)){
                            Vector v1 = new Vector(res.size());
                            for(int i=1; i <= res.size(); i++) v1.add(res.elementAt(res.size()-i));
                            res = v1;
                        }

                        rset.close();

                        int count =  res.size();

                        long dtime2 = System.currentTimeMillis();

                        result.setValues(res);
		
        }catch(NullPointerException ee){
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("query ERROR: NullPointerException:").append(ee.getMessage()).toString(), ee);
            throw ee;
        }catch(SQLException e) {
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("query ERROR: SQLException:").append(e.getMessage()).toString(), e);
			// Oracle's resource-busy error becomes a ConcurrencyException; all other SQL failures
			// become a plain DataProviderException.
			if ((e.getMessage() != null)&&(e.getMessage().indexOf("ORA-00054") != -1))
				throw new ConcurrencyException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(e.getMessage()).toString());
			else
 	            throw new DataProviderException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(e.getMessage()).toString());
        }catch(DataProviderException e){
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", e.getMessage(), e);
            throw e;
        }finally{
            try{
                // A close failure here replaces whatever exception was propagating.
                if (stmt != null) stmt.close();
            }catch(SQLException e) {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("query ERROR: SQLException:").append(e.getMessage()).toString(), e);
                throw new DataProviderException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(e.getMessage()).toString());
            }
			
        }

		int count = 0;
        if ((result != null)&&(result.getValues() != null)) {
        	// Elapsed milliseconds since dtime, covering execution and conversion of every row.
        	result.set__querytime(System.currentTimeMillis() - dtime);
        	count = result.getValues().size();
		}
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 202, "Oracle Data Provider Session getData", new StringBuffer().append("Returning ").append(result).toString(), null);

		// For read-only lock types the LockInfo records the fields array instead of an ObjectInfo,
		// together with the original qr and the row count.
		if ((locktype == READONLYLOCK)||(locktype == READONLYLOCKSKIPLOCKED)){
			LockInfo li = new LockInfo();
			li.setQuery(qr);
			li.setFields(fields);
			li.setCount(count);
			locks.add(li);
		}
		
        return result;
    }

    /**
     *
     * @param objecttype
     * @param qr
     * @param fieldvalue
     * @throws be.obvovik.datalayer.provider.DataProviderException
     */
    public  int updateData(ObjectInfo objecttype, Query qr, Hashtable fieldvalue) throws be.obvovik.datalayer.provider.DataProviderException {

        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData",
        	new StringBuffer()
        	.append("ObjectInfo: ").append(objecttype)
        	.append(" ,query: ").append(qr)
            .append(" ,fieldvalue  : ").append(fieldvalue)
            .toString()
            , null);


        // -1 is the failure value; on success it is replaced by the executeUpdate row count.
        int result = -1;

        // First make a security query

        Query query = null;

        // Set only by the NullPointerException and SQLException handlers. A DataProviderException,
        // such as a permission failure or a null set clause, is rethrown without a rollback.
        boolean wasexception = false;

        PreparedStatement stm = null;


        try {

            // First check write permission

            if (!OracleProviderTools.hasPermission(objecttype, userprofile, 2)){
                // Level 2 is the update permission, as the message states; the message names the
                // collection by its security key.
                String msg = new StringBuffer()
                .append("ERROR: user ").append(getUserName())
                .append(" has no UPDATE permission for collection:").append(ProviderTools.toSecurityKey(objecttype)).toString();
                throw new DataProviderException(msg);
            }

            if (objecttype == null) throw new DataProviderException("Can't make a query for null objectinfo");

            // For audit types the requested field changes are validated against the user profile
            // first, and then the where clause is narrowed to the user's sender or receiver.
            if (objecttype.getObjectClass().isAssignableFrom(AuditRecord.class)) {
                JCDataSession.checkAuditUpdate(fieldvalue, userprofile);
                query = secureQuery(qr, objecttype);
            }  else if (objecttype.getObjectClass().isAssignableFrom(MessageRecord.class))
                query = qr;


            // Runs a locking read of the same rows before the update, which records a LockInfo.
            // getData applies secureQuery again to the already narrowed query, ANDing the same
            // sender or receiver condition a second time. getData either returns a non-null
            // ResultSet or throws, and its exceptions, ConcurrencyException included, propagate
            // from here.
            ResultSet rs = getData(objecttype, query, READONLYLOCK);

            if (rs != null){
                getConnection().setAutoCommit(false);

                String dataset = objecttype.getDatasetName();

                // The table name is resolved from the object type; the unused dataset name above
                // plays no part in the statement.
                String tablename = OracleProviderTools.getTableName(objecttype);

                String setstm = null;

                // The helper builds the set clause from the fieldvalue map. A null result aborts
                // with a DataProviderException, which is not rolled back.
                setstm = OracleProviderTools.getSetStatement(objecttype, fieldvalue);

                if (setstm != null){

                    String stmstring = null;
                    // When the rendered condition is null or blank, the statement below has no
                    // WHERE clause and updates every row of the table.
                    String stmw = OracleProviderTools.queryToString(query);

                    // The statement takes the form "update <table> <set clause> where
                    // <condition>", with all values embedded in the text.
                    if ((stmw != null) && (stmw.trim().length() > 0))
                        stmstring = new StringBuffer().append("update ").append(tablename).append(" ").append(setstm).append(" where ").append(stmw).toString();
                    else
                        stmstring = new StringBuffer().append("update ").append(tablename).append(" ").append(setstm).toString
                            ();

                    // Prepared without bound parameters; the text already carries every value.
                    stm = getConnection().prepareStatement(stmstring);

                    int count = stm.executeUpdate();

                    // The result is the number of rows the driver reports as changed.
                    result = count;

                }else
                    throw new DataProviderException("Exception in OracleDataProviderSession.update while generating an update statement");

            }else{
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData", "Warning no data found for update", null);
                return -1;
            }

        }catch(NullPointerException ee){

            wasexception = true;
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData", new StringBuffer().append("NullPointerException ").append(ee.getMessage()).toString(), ee);
            throw ee;

        }catch(SQLException e) {

            wasexception = true;

            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData", new StringBuffer().append("SQLException ").append(e.getMessage()).toString(), e);
			// Lock contention maps to ConcurrencyException; wasexception is already set, so the
			// finally block still rolls back.
			if ((e.getMessage() != null)&&(e.getMessage().indexOf("ORA-00054") != -1))
				throw new ConcurrencyException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(e.getMessage()).toString());
			else
            	throw new DataProviderException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.update ").append(e.getMessage()).toString());
            
        }catch(DataProviderException e){

            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData", e.getMessage(), e);
            throw e;

        }finally{
        
            try {
                // A failure to close the statement is logged only as a warning and does not change
                // the outcome.
                if (stm != null) stm.close();
            }catch(Exception e) {
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData", new StringBuffer().append("Exception while commit ").append(e.getMessage()).toString(), e);
            }

            try{
                // Rolls back the entire uncommitted transaction on the connection, including
                // earlier operations in the same session. If the rollback itself fails, its
                // exception replaces the original one.
                if (wasexception){
                    rollback();
                    result = -1;
                }
            }catch(Exception e) {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData", new StringBuffer().append("Exception ").append(e.getMessage()).toString(), e);
                throw new DataProviderException(new StringBuffer().append("SQLExceptino in OracleDataProviderSession.add ").append(e.getMessage()).toString());
            }
        }

        // Reached only on success, so result holds the updated row count.
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 203, "Oracle Data Provider Session updateData", new StringBuffer().append(result).append(" objects were updated of type ").append(objecttype).toString(), null);

        return result;
    }

    /**
     *
     * @param objecttype
     * @param rs
     * @throws be.obvovik.datalayer.provider.DataProviderException
     */
    public ResultSet addData(ObjectInfo objecttype, ResultSet rs) throws be.obvovik.datalayer.provider.DataProviderException {

        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData",
        	new StringBuffer()
        	.append("ObjectInfo: ").append(objecttype)
        	.append(" ,ResultSet: ").append(rs)
            .toString()
            , null);

		// Holds the per-statement update counts from executeBatch.
		int [] resarr = new int[0];
		int addedobj = 0;
		
        // result is filled with the names of queued objects as they are batched. It is set to null
        // on rollback, but the exception still propagates.
        ResultSet result = new ResultSet();
		Vector/*<String>*/ resultv = new Vector/*<String>*/();
		result.setValues(resultv);
		result.setObjectInfo(objecttype);
	
        // The permission check runs outside the try block, so its failure neither reaches the
        // handlers nor triggers a rollback.
        if (!OracleProviderTools.hasPermission(objecttype, userprofile, 2)){
            String msg = new StringBuffer()
            .append("ERROR: user ").append(getUserName())
            .append(" has no UPDATE permission for collection:").append(ProviderTools.toSecurityKey(objecttype)).toString();
            ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", msg , null);
            throw new DataProviderException(msg);			
        }
		
        PreparedStatement preps = null;
        boolean wasexception = false;


        try{

            // A single timestamp, captured once, is given to every row of the batch, so all
            // inserted records share it.
            long timestamp = System.currentTimeMillis();


            // Audit and message records each need their own insert statement;
            // auto commit is switched off so the batch can be rolled back

            DBObject dbobj = null;

            Vector vxx = null;

            // With auto-commit off, the batch stays uncommitted until checkpoint or stopsession,
            // and can be rolled back as a whole.
            getConnection().setAutoCommit(false);

            // Pick the insert statement for audit or message records

            if (objecttype.getObjectClass().equals(AuditRecord.class)){
                // Audit data is checked against the user profile only after the insert statement
                // has been prepared. A failed check arrives as an exception and leads to a
                // rollback.
                preps = OracleDataProviderHelper.getAuditPreparedStatementForInsert(getConnection(), objecttype);
                JCDataSession.checkAuditData(rs, userprofile);
            }else if(objecttype.getObjectClass().equals(MessageRecord.class))
                preps = OracleDataProviderHelper.getMessagePreparedStatementForInsert(getConnection(), objecttype);
            else
                preps = null;

            // A type that is neither AuditRecord nor MessageRecord ends here. Unlike updateData,
            // this method's DataProviderException handler sets wasexception, so a rollback
            // follows.
            if (preps == null) throw new DataProviderException("Exception in OracleDatraProviderSession addData: can't create statement for insert");

            // A null rs or a null values vector raises a NullPointerException, which is logged,
            // triggers a rollback and is rethrown.
            vxx = rs.getValues();

            for(int i=0; i < vxx.size(); i++){
                // Each element must be a DBObject. A ClassCastException matches none of the catch
                // clauses, so it leaves without a rollback, although preps is still closed.
                dbobj = (DBObject)vxx.elementAt(i);

                ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", new StringBuffer().append("Adding object, name ").append(dbobj.getName()).toString(), null);
                OracleDataProviderHelper.setValuesForInsert(preps, dbobj, objecttype, timestamp);
                preps.addBatch();
                // Names are collected before the batch runs, so they record what was submitted,
                // not what the database confirmed.
                resultv.add(dbobj.getName());
            }


            // The statement is closed here and again in the finally block; JDBC treats closing an
            // already closed statement as a no-op.
            resarr = preps.executeBatch();
            preps.close();

            if (resarr == null) throw new DataProviderException("Exception in OracleDataProviderSession addData: can't add objects");
            else{
                // Counts are summed, and SUCCESS_NO_INFO counts as one row. For example, [1,
                // SUCCESS_NO_INFO, 1] gives 3. Any other negative value, such as EXECUTE_FAILED,
                // throws, which leads to a rollback.
                for(int i=0; i <resarr.length; i++){
                    if (resarr[i] >= 0)
                        addedobj = addedobj + resarr[i];
                    else
                    if (resarr[i] == java.sql.Statement.SUCCESS_NO_INFO)
                        addedobj++;
                    else{
                        addedobj = -1;
                        throw new DataProviderException("Exception in OracleDataProviderSession addData: can't add objects");
                    }
                }
            }

        }catch(NullPointerException ee){
            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", new StringBuffer().append("NullPointerException : ").append(ee.getMessage()).toString(), ee);
            wasexception = true;
            throw ee;
        }catch(SQLException ee) {

            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", new StringBuffer().append("SQLException : ").append(ee.getMessage()).toString(), ee);
            wasexception = true;
			// The Oracle resource-busy code becomes a ConcurrencyException; other batch and driver
			// failures become a DataProviderException.
			if ((ee.getMessage() != null)&&(ee.getMessage().indexOf("ORA-00054") != -1))
				throw new ConcurrencyException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(ee.getMessage()).toString());
			else
	            throw new DataProviderException(new StringBuffer().append("SQLExceptino in OracleDataProviderSession.add").append(ee.getMessage()).toString());
        }catch(DataProviderException ee){


            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", new StringBuffer().append("DataProviderException : ").append(ee.getMessage()).toString(), ee);
            // Unlike in updateData and deleteData, a DataProviderException here marks the
            // operation failed, so the transaction is rolled back.
            wasexception = true;
            throw ee;

        }finally{

            try {
                if (preps != null) preps.close();
            }catch(Exception e) {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", new StringBuffer().append("Exception : ").append(e.getMessage()).toString(), e);
            }

            try{

                if (wasexception){
                    // The rollback covers all uncommitted work on the session's connection, not
                    // just this batch.
                    rollback();
                    result = null;
                }
            }catch(Exception e) {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", new StringBuffer().append("Exception : ").append(e.getMessage()).toString(), e);
                throw new DataProviderException(new StringBuffer().append("SQLExceptino in OracleDataProviderSession.add ").append(e.getMessage()).toString());
            }
        }

        // The first added name is appended only when at least one row was counted; result is
        // non-null here because every failure path has already thrown.
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", new StringBuffer().append(addedobj).append(" object were added to database of object type ").append(objecttype).append((addedobj > 0 ?  new StringBuffer().append(". Name of first added object:").append(result.getFirstName()).toString() : "")).toString() , null);

        return result;
    }


    /**
     *
     * @param objecttype
     * @param qr
     * @throws be.obvovik.datalayer.provider.DataProviderException
     */
    public int deleteData(ObjectInfo objecttype, Query qr) throws be.obvovik.datalayer.provider.DataProviderException {

        // -1 signals failure; on success it is replaced by the delete count.
        int result = -1;

        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 205, "Oracle Data Provider Session deleteData",
        	new StringBuffer()
        	.append("ObjectInfo ").append(objecttype)
        	.append(" ,Query ").append(qr)
            .toString()
            , null);

        boolean wasexception = false;
        Query query = null;


        try {

            // First check permissions

            if (!OracleProviderTools.hasPermission(objecttype, userprofile, 3)){
                // Level 3 is the delete permission, as the error message states.
                String msg = new StringBuffer()
                    .append("ERROR: user ").append(getUserName())
                    .append(" has no DELETE  permission for collection:").append(ProviderTools.toSecurityKey(objecttype)).toString();
                throw new DataProviderException(msg);
            }

            if (objecttype == null) throw new DataProviderException("Can't make a query for null objectinfo");


            // There exists a very special kind of object filter in JC
            // namely auditRecord and messageRecord. To support these object
            // filters, the query is in the context of the session

            if (objecttype.getObjectClass().isAssignableFrom(AuditRecord.class))
                query = secureQuery(qr, objecttype);
            else if (objecttype.getObjectClass().isAssignableFrom(MessageRecord.class))
                query = qr;

            // The locking read of the target rows comes first and records a LockInfo; its
            // exceptions, ConcurrencyException included, propagate from here.
            ResultSet rs = getData(objecttype, query, READONLYLOCK);

            if (rs != null){

                String dataset = objecttype.getDatasetName();

                String tablename = OracleProviderTools.getTableName(objecttype);

                String wstm = OracleProviderTools.queryToString(query);

                String stment = null;

                // Oracle accepts "delete <table>" without FROM. When the rendered condition is
                // null or blank, every row of the table is deleted.
                if ((wstm != null)&&(wstm.trim().length() > 0)) stment = new StringBuffer().append("delete ").append(tablename).append(" where ").append(wstm).toString();
                else stment = new StringBuffer().append("delete ").append(tablename).toString();

                ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 205, "Oracle Data Provider Session deleteData", new StringBuffer().append("Statement: ").append(stment).toString(), null);

                // The statement is closed only after executeUpdate succeeds.
                PreparedStatement stm = getConnection().prepareStatement(stment);

                int count = stm.executeUpdate();

                result = count;

                stm.close();
            }else{
                ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 205, "Oracle Data Provider Session deleteData", "Warning no data found for delete", null);
                return -1;
            }

        }catch(NullPointerException ee){

            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", ee.getMessage(), ee);
            wasexception = true;
            throw ee;

        }catch(SQLException ee) {

            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", ee.getMessage(), ee);
            wasexception = true;
			// Resource-busy errors become a ConcurrencyException; rollback still runs because
			// wasexception was set just above.
			if ((ee.getMessage() != null)&&(ee.getMessage().indexOf("ORA-00054") != -1))
				throw new ConcurrencyException(new StringBuffer().append("SQL Exception in OracleDataProviderSession.getData: ").append(ee.getMessage()).toString());
			else
	            throw new DataProviderException(new StringBuffer().append("SQLException  in OracleDataProviderSession.deleteData ").append(ee.getMessage()).toString());
			
        }catch(DataProviderException ee){


            ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", ee.getMessage(), ee);
            // Permission and null-objectinfo failures are rethrown without setting wasexception,
            // so no rollback happens for them.
            throw ee;


        }finally{

            try{
                // Rolls back all uncommitted work on the connection; a failure of the rollback
                // itself replaces the original exception.
                if (wasexception){
                    rollback();
                    result = -1;
                }
            }catch(Exception fff) {
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 204, "Oracle Data Provider Session addData", fff.getMessage(), fff);
                throw new DataProviderException(new StringBuffer().append("SQLException in OracleDataProviderSession.deleteData ").append(fff.getMessage()).toString());
            }
        }

        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 205, "Oracle Data Provider Session deleteData", new StringBuffer().append(result).append(" object were deleted of objecttype ").append(objecttype).toString(), null);

        return result;
    }

    /**
     * Returns true for AuditRecord, MessageRecord or any subclass of either. A null objecttype
     * causes a NullPointerException.
     */
    public boolean isSupportedClass(ObjectInfo objecttype){

        if (!AuditRecord.class.isAssignableFrom(objecttype.getObjectClass()))
            if (!MessageRecord.class.isAssignableFrom(objecttype.getObjectClass())) return false;

        return true;

    }

    /**
     * Returns a name uniquely identifying the user currently using this session.<BR>
     */
    public String getUserName() {
        // Returns null when the session has no profile; this value is what the permission error
        // messages show.
        if (userprofile != null) return userprofile.getUserName();
        return null;
    }

    /**
     *
     * @throws SQLException
     */
    private void rollback() throws SQLException, DataProviderException{
	
            // Does nothing once the connection has been closed. Otherwise it discards every
            // uncommitted change made through this session.
            if (dbconnection != null){
                getConnection().rollback();
            }
    }

    /**
     *
     * @throws SQLException
     */
    public void closeConnection(boolean commit) throws SQLException, DataProviderException {

            // Idempotent: once dbconnection is null this does nothing, so repeated stopsession
            // calls, including the one from finalize, are harmless. If commit or rollback throws,
            // the close and reset steps below are skipped and the fields keep their values.
            if (dbconnection != null){
            
                if (commit)
                    getConnection().commit();
                else
                    getConnection().rollback();

                dbconnection.close();
                // The logical connection is closed before the pooled connection that produced it,
                // and then both fields are cleared.
                if (pooledConnection != null) pooledConnection.close();
                dbconnection = null;
                pooledConnection = null;
            }
    }


    /**
     * This method is used to save the data in a persistent store its use should be minimal
     * @param commitchanges
     * @exception DataProviderException
     **/
    public void checkpoint(boolean commitchanges) throws DataProviderException{

            // Ends the current transaction, which releases any row locks, and that is why the lock
            // records are cleared. When the connection is closed, getConnection's
            // DataProviderException is not caught here but still passes through the finally block.
            try{
                if (commitchanges)
                    getConnection().commit();
                else
                    getConnection().rollback();
            }catch(SQLException e){
                ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 208, "OracleProviderSession  checkpoint", e.getMessage(), e);
                throw new DataProviderException(new StringBuffer().append("Exception in OracleDataProviderSession.checkpoint()").append(e.getMessage()).toString());
            }finally{
            	locks.removeAllElements();
            }
    }


    /**
     * Returns the version of this session implementation.
     */
    public String getVersion(){
        return VERSION;
    }

    /**
     * When the garbage collector runs this finaliser, any outstanding work is committed, because
     * stopsession is called with true. After an explicit stopsession, the close inside it does
     * nothing.
     */
    protected void finalize() throws Throwable {
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 206, "OracleProviderSession  finalizer", "", (Exception) null);
        stopsession(true);
        ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 206, "OracleProviderSession  finalizer", "", (Exception) null);

    }

    /**
     * Adds the user's sender or receiver restriction to audit queries. Profiles whose permission
     * level equals either listed value, and all non-audit classes, get qr back unchanged. A null
     * userprofile raises a NullPointerException here.
     */
    private Query secureQuery(Query qr, ObjectInfo oi){

        if (userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245) return qr;
        if (!AuditRecord.class.isAssignableFrom(oi.getObjectClass())) return qr;

        // Retrieve the sender and receiver

        String s = userprofile.getSender();
        // Both values come from the session's user profile; together they decide which audit rows
        // the user may touch.
        String r = userprofile.getReceiver();

        // Create fields

        Field auditnf = new Field(oi, "auditno");
        // These Field objects name audit columns by string; the auditno field is used only for the
        // no-restriction case.
        Field senderf = new Field(oi, "sender");
        Field receiverf = new Field(oi, "receiver");

        if ((s!= null)&&(s.equals(""))) s = null;
        // Blank strings count as absent. With neither value present, the code below returns
        // auditno LESS 0, built without qr, so qr's criteria and paging are not carried over.
        if ((r!= null)&&(r.equals(""))) r = null;

        // No more restrictions return all audits
        if ((s==null)&&(r==null)) return new Query(auditnf, new Operation(Operation.LESS), new Value(0));

        Query result = null;

        // With sender S1 and receiver R1, the lines below build (sender = S1) OR (receiver = R1);
        // with only one of them, a single equality is built.
        if (s!= null) result = new Query(senderf, new Operation(Operation.EQUALS), new Value(s));

        if (r != null){
            if (result != null) result = new Query(result, new Operation(Operation.OR), new Query(receiverf, new Operation(Operation.EQUALS), new Value(r)));
            else result = new Query(receiverf, new Operation(Operation.EQUALS), new Value(r));
        }

        // Copy the paging and ordering settings of the original query

        if (qr != null) {
            // Unless qr reports itself null, its criteria are ANDed in, for example ((sender = S1)
            // OR (receiver = R1)) AND qr. Block size, ordering, getLast and clone level are copied
            // either way, so the wrapper pages and sorts like qr.
            if (!qr.isNull())
                result = new Query(result, new Operation(Operation.AND), qr);
            result.setBlockSize(qr.getBlockSize());
            result.setOrderType(qr.getOrderType());
            result.setGetLast(qr.getGetLast());
            result.setOrderFields(qr.getOrderFields());
        	result.setCloneLevel(qr.getCloneLevel());
		}

        return result;

    }

    
    /**
     * The description reports a fixed text and the ORACLE type, connection properties when the
     * source is an OracleDataSource, and this session's locks vector.
     */
    public DataProviderSessionDescription getSessionDescription(){
        DataProviderSessionDescription result = new DataProviderSessionDescription();
        result.setDescription(ORACLEDATAPROVIDERSESSIONDESCRIPTION);
        result.setDBType("ORACLE");
        Properties p = new Properties();
        result.setSessionProperties(p);
        fillOracleProperties(datasource, p);
		result.setLocks(locks);
        return result;
    }

    /**
     * Fills p only for a non-null OracleDataSource. Server, protocol, database user and database
     * name are copied only when non-null; a non-Oracle source leaves p untouched.
     */
    public static void fillOracleProperties(DataSource datasource, Properties p){
        if ((datasource != null)&&(datasource instanceof OracleDataSource)){
            OracleDataSource ods = (OracleDataSource)datasource;
            if (ods.getServerName() != null) p.setProperty("server",ods.getServerName());
            if (ods.getNetworkProtocol() != null) p.setProperty("protocol",ods.getNetworkProtocol());
            if (ods.getUser()!=null) p.setProperty("databaseuser", ods.getUser());
            if (ods.getDatabaseName()!=null) p.setProperty("databasename", ods.getDatabaseName());
            // The port is always written, turned from the int port number into a string by
            // concatenation.
            p.setProperty("port", "" + ods.getPortNumber()); 
        }
    }
}
