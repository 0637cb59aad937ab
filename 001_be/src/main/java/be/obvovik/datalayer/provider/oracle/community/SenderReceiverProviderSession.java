/*
 * Reads, inserts, updates and deletes sender and receiver objects in an Oracle database over one
 * JDBC connection opened in the constructor. Each data method checks the user profile's permission
 * through OracleProviderTools, builds SQL with CommunityProviderHelper or OracleProviderTools, and
 * runs it with auto-commit off. Changes therefore stay pending until checkpoint, closeConnection
 * or stopsession commits or rolls them back. Update and delete first re-run their query through
 * getData. Every getData call with READONLYLOCK appends a LockInfo to the shared locks vector,
 * which checkpoint and stopsession empty and getSessionDescription reports. Failures are logged
 * and wrapped in DataProviderException or ConcurrencyException, and write methods roll back when
 * they flag an exception.
 */
package be.obvovik.datalayer.provider.oracle.community;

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
import be.obvovik.datalayer.provider.oracle.OracleDataProviderSession;
import be.obvovik.datalayer.provider.oracle.OracleProviderTools;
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

/**
 * oracle provider session with sender and receiver objects support
 */


public class SenderReceiverProviderSession implements DataProviderSessionInterface
{
   /**
	* Houses the version of the class
	*/
   public static final String VERSION = "1.0.001 (30/07/2003)";



	public String getVersion ()
	{
		return VERSION;
	}
	
	
	/**
	 * oracle data session
	 */
	public final static String ORACLEDATAPROVIDERSESSIONDESCRIPTION = "Oracle data session for Sender and Receiver v."+VERSION;
	
	/**
	 * data source which was used to create the session
	 */
	private DataSource datasource = null;
	/**
	 * logging object
	 */
	private transient Logging logging = new Logging();
	
	/**
	 * user profile
	 */
	private UserProfile userprofile = null;
	
	/**
	 * database connection object
	 */
	private Connection dbconnection = null;
	
	/**
	 * pooled connection object
	 */
	private PooledConnection pooledConnection = null;

	/**
	* this is the urlstring of the securitydaemon to wich we should connect
	*/
  private String sdaemonurl = "";

  /**
    * database locks
    */
  private Vector locks = new Vector();
  
	/**
	 * Creates a new session to an oracle database
	 * @param ds    datasource to use to get a connection
	 * @param _user profile to check permissions for data access
	 * @param log   loggingobject to log information
	 */
	public SenderReceiverProviderSession(DataSource ds,UserProfile _user,Logging log) throws DataProviderException 
	{
		// A null log keeps the Logging instance created by the field initialiser, so the createLog
		// calls below still get a logger.
		if (log != null)
		{
			logging = log;
		}
		userprofile = _user;
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 260, "Constructor for sender/receiver oracle session", " DataSource: " + ds + " , User:" + userprofile, null);
		this.datasource = ds;
		
		try
		{
			// The connection is opened only here and no other method opens one. After
			// closeConnection the session has no connection and getConnection throws. A null
			// datasource leaves dbconnection null, and the same failure appears on first use.
			if (dbconnection == null && datasource != null)
			{
				// A ConnectionPoolDataSource is asked for a PooledConnection, which is kept so
				// closeConnection can close it too, and the logical Connection is taken from it.
				// Any other DataSource hands out a Connection directly.
				if (datasource instanceof ConnectionPoolDataSource)
				{
					if (pooledConnection == null)
					{
						pooledConnection = ((ConnectionPoolDataSource)datasource).getPooledConnection();
					}
					dbconnection = pooledConnection.getConnection();
				}
				else
				{
					dbconnection = datasource.getConnection();
				}
			}
		}
		catch (SQLException e)
		{
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 260, "Constructor for sender/receiver oracle session" , "Exception while getting oracle session" , e);
			// The SQLException is wrapped with its class name and message, so callers only see
			// DataProviderException; only the message text is passed on, not the exception object.
			throw new DataProviderException("Exception while getting oracle session: " + e.getClass().getName() + " message: " + e.getMessage());
		}
		ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 260, "Constructor for sender/receiver oracle session", "", null);
	}
	
	/**
	 * Gets sql connection object
	 */
	public Connection getConnection() throws DataProviderException
	{
		// Every data method reaches the connection through here. A session without a connection,
		// because of a null datasource or an earlier close, fails with DataProviderException
		// rather than a NullPointerException.
		if (dbconnection != null)
		{
			return dbconnection;
		}
		ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 260, "Constructor for sender/receiver oracle session" , "Can't connect to database" , null);
		throw new DataProviderException("Can't connect to database");
	}
	
	/**
	 * Stops this session and removes all local cached data
	 */
	public void stopsession(boolean commitchanges)
	{
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 261, "Stop oracle sender/receiver data provider session", "", null);
		try
		{
            // closeConnection commits or rolls back according to commitchanges, then closes the
            // connection and any pooled connection.
            closeConnection(commitchanges);
		}
		catch (Exception e)
		{
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 261, "Stop oracle sender/receiver data provider session", "Exception while stopping oracle data provider session", e);
			// When rolling back, a failure is only logged. When a commit was requested, the
			// failure surfaces as an unchecked RuntimeException, since stopsession declares no
			// checked exceptions.
			if (commitchanges)
				throw new RuntimeException("Exception while committing oracle sender/receiver data provider session: " + e.getMessage());
		}
        finally
        {
            // Lock records are cleared whether or not closing succeeded.
            locks.removeAllElements();
        }
        ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 261, "Stop oracle sender/receiver data provider session", "", null);
	
	}
	
	/**
	 * Gets a set of data from the datalayer for the sender or receiver class.
	 * @param objecttype which kind of objects you want in the resultset 
	 * @param qr void if you want to get all objects
	 */
	public ResultSet getData(ObjectInfo objecttype,Query qr,int locktype) throws DataProviderException
	{
		// Runs the query for one object type and maps each row to a Sender or Receiver DBObject,
		// optionally in reverse order. The time since dtime is stored as the query time, and a
		// LockInfo is recorded when locktype is READONLYLOCK.
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "ObjectInfo: " + objecttype + " ,query: " + qr + " ,locktype: " + locktype,null);
		long dtime = System.currentTimeMillis();
		Query query = qr;
		if (objecttype == null)
		{
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Can't make a query for null objectinfo", null);
			throw new DataProviderException("Can't make a query for null objectinfo");
		}
		ResultSet result = new ResultSet();
        result.setObjectInfo(objecttype);
		Statement stmt = null;
		try
		{
            
            // Permission level 1 is the READ check, as the error message states. The thrown
            // DataProviderException is caught below, logged and rethrown.
            if (!OracleProviderTools.hasPermission(objecttype, userprofile, 1))
            {
                String msg = "ERROR: user " + getUserName() + " has no READ permission for objecttype:" + objecttype;
                throw new DataProviderException(msg);
            }

			
			// Auto-commit is switched off even for reads, so the select runs inside the same open
			// transaction as pending writes. That transaction ends only through checkpoint or
			// closeConnection.
			getConnection().setAutoCommit(false);
			stmt = getConnection().createStatement();
			
			// The SQL text is built from objecttype, query and locktype by
			// CommunityProviderHelper.
			String selectstatment = CommunityProviderHelper.getSenderReceiverQuery(objecttype,query,locktype);
			(stmt).setFetchSize(50);
			ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Select statement: " + selectstatment, null);
			// The fetch size of 50 set above only sets how many rows each round trip brings back;
			// every row is still read into res.
			java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
			if (rset != null)
			{
				Vector res = new Vector(100);
				int j = 0;
				DBObject dbobjtemp = null;
				while(rset.next())
				{
					
					// The row mapper is chosen by exact class equality, with senderClass and
					// receiverClass loaded on first use and cached in the static fields. Any other
					// class stops the loop at the first row and leaves res empty. This includes a
					// subclass, even though isSupportedClass accepts it.
					if (objecttype.getObjectClass().equals(senderClass != null ? senderClass : (senderClass = classForName("be.obvovik.jc.core.Sender"))))
					{
						dbobjtemp = CommunityProviderHelper.getSender(rset);
						res.add(dbobjtemp);
						j++;
					}
					else if (objecttype.getObjectClass().equals(receiverClass != null ? receiverClass : (receiverClass = classForName("be.obvovik.jc.core.Receiver"))))
					{
						dbobjtemp = CommunityProviderHelper.getReceiver(rset);
						res.add(dbobjtemp);
						j++;
					}
					else
					{
						// neither sender nor receiver: stop reading
						break;
					}
				}
				
				// When the query asks for the last entries, the list is reversed. For res [A, B,
				// C], i=1 takes index 2 (C), i=2 takes B and i=3 takes A, giving [C, B, A].
				if (query != null && query.getGetLast())
				{
					Vector v1 = new Vector(res.size());
					int i = 0;
					for(i=1;i<=res.size();i++)
					{
						v1.add(res.elementAt(res.size() - i));
					}
					res = v1;
				}
				
				rset.close();
				
				result.setValues(res);
				
			}
			else
			{
				ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Returning empty result set", null);
				return result;
			}
		}
        catch (NullPointerException  ee)
        {
			// A NullPointerException is logged, printed and rethrown unchanged rather than
			// wrapped.
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "query ERROR: NullPointerException:" + ee.getMessage(), ee);
			ee.printStackTrace();
			throw ee;
		}
        catch (SQLException e)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "query ERROR: SQLException:" + e.getMessage(), e);
			// A SQLException whose message contains ORA-00054 is reported as ConcurrencyException
			// so callers can tell it apart. Every other SQLException becomes
			// DataProviderException.
			if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1)
			{
				throw new ConcurrencyException("SQL Exception in SenderReceiverProviderSession.getData: " + e.getMessage());
			}
			throw new DataProviderException("SQL Exception in SenderReceiverProviderSession.getData: " + e.getMessage());
		}
        catch (DataProviderException e)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", e.getMessage(), e);
			throw e;
		}
        finally
        {
			try
			{
				// The statement is closed on every path. A failure while closing throws
				// DataProviderException from the finally block, which takes the place of any
				// exception already being thrown.
				if (stmt != null)
					stmt.close();
			}
			catch (SQLException e)
			{
				ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "query ERROR: SQLException:" + e.getMessage(), e);
				throw new DataProviderException("SQL Exception in SenderReceiverProviderSession.getData: " + e.getMessage());
			}
		}
        int count = 0;
        // The query time is set only when values exist. The count saved in the LockInfo is the
        // number of returned objects, or 0 when there are none.
        if (result != null && result.getValues() != null)
        {
          result.set__querytime(System.currentTimeMillis() - dtime);
          count = result.getValues().size();
        }
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Returning " + result, null);
        // Each READONLYLOCK read adds a LockInfo holding the original query, the object type and
        // that count. updateData and deleteData read with READONLYLOCK first, so they add one too.
        if (locktype == READONLYLOCK)
        {
          LockInfo li = new LockInfo();
          li.setQuery(qr);
          li.setObjectInfo(objecttype);
          li.setCount(count);
          this.locks.add(li);
        }
		return result;
	}
	
	/**
	* same mehod as getData(ObjectInfo objecttype,Query qr)
	*/
	public ResultSet getData(Field[] fields,Query qr,int locktype) throws DataProviderException
	{
		// Follows the same flow as the ObjectInfo variant, but selects individual fields and
		// stores each row as the Value[] from OracleProviderTools.getValues instead of a DBObject.
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Fields: " + fields + " ,query: " + qr + " ,locktype: " + locktype , null);
		// Null or empty fields return an empty ResultSet with no object info, before any
		// permission check or SQL.
		if (fields == null || fields.length <= 0)
		{
			ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Returning empty result set", null);
			return new ResultSet();
		}
		long dtime = System.currentTimeMillis();
		ObjectInfo objecttype = null;
		Query query = null;
		if (fields != null)
			{
			if (qr != null)
			{
				for(int i=0;i<fields.length;i++)
				{
					objecttype = fields[i].getObjectInfo();
					query = qr;
					break;
				}
			}
		}
		else
		{
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Can't make a query for null fields",null);
			throw new DataProviderException("Can't make a query for null fields");
		}
		ResultSet result = new ResultSet();
        
        Statement stmt = null;
		try
        {
			
            
            
            String dsn = null;
            // Every field must pass the READ check and share the dataset name of the first field.
            // Fields from datasets X, X and Y fail on the third with DataProviderException.
            for (int i = 0; i < fields.length; i++)
            {
                objecttype = fields[i].getObjectInfo();
                if (!OracleProviderTools.hasPermission(objecttype, userprofile, 1))
                {
                    String msg = "ERROR: user " + getUserName() + " has no READ permission for objecttype:" + objecttype;
                    throw new DataProviderException(msg);
                }
                if (dsn != null)
                {
                    if (! dsn.equals(objecttype.getDatasetName()))
                    {
                        throw new DataProviderException("All fields should be in the same dataset");
                    }
                }
                else
                {
                    dsn = objecttype.getDatasetName();
                }
            }
            
            
            getConnection().setAutoCommit(false);
			stmt = getConnection().createStatement();
			
			// The select is built from the whole fields array, so one query returns all requested
			// columns.
			String selectstatment = CommunityProviderHelper.getSenderReceiverQuery(fields,query,locktype);
			(stmt).setFetchSize(50);
			ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Select statement: " + selectstatment, null);
			java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
			if (rset != null)
			{
				Vector res = new Vector(100);
				int j = 0;
				Value[] values = null;
				 while(rset.next())
				{
					//getvalues
					values = OracleProviderTools.getValues(rset);
					// Each row is added as one Value[]. This variant never sets an ObjectInfo on
					// the result.
					res.add(values);
					j++;
				}
				
				// The rows are reversed in the same way as in the ObjectInfo variant, so the last
				// row comes first.
				if (query != null && query.getGetLast())
				{
					Vector v1 = new Vector(res.size());
					for(int i=1;i<=res.size();i++)
					{
						v1.add(res.elementAt(res.size() - i));
					}
					res = v1;
				}
				
				rset.close();
				
				result.setValues(res);
				
			}
			else
			{
				ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Returning empty result set", null);
				return result;
			}
		}
        catch (NullPointerException  ee)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "query ERROR: NullPointerException:" + ee.getMessage(), ee);
			throw ee;
		}
        catch (SQLException e)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "query ERROR: SQLException:" + e.getMessage(), e);
			if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1)
			{
				throw new ConcurrencyException("SQL Exception in SenderReceiverProviderSession.getData: " + e.getMessage());
			}
		
			throw new DataProviderException("SQL Exception in SenderReceiverProviderSession.getData: " + e.getMessage());
		}
        catch (DataProviderException e)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", e.getMessage(), e);
			throw e;
		}
        finally
        {
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (SQLException e)
			{
				ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "query ERROR: SQLException:" + e.getMessage(), e);
				throw new DataProviderException("SQL Exception in SenderReceiverProviderSession.getData: " + e.getMessage());
			}
		}
        int count = 0;
        if (result != null && result.getValues() != null)
        {
          result.set__querytime(System.currentTimeMillis() - dtime);
          count = result.getValues().size();
        }
        ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 262, "Oracle sender/receiver Provider Session getData", "Returning " + result, null);
        // Here the lock record stores the fields array instead of an object type.
        if (locktype == READONLYLOCK)
        {
          LockInfo li = new LockInfo();
          li.setQuery(qr);
          li.setFields(fields);
          li.setCount(count);
          this.locks.add(li);
        }
		return result;
	}
	
	/**
	 * Update the data in the datalayer with the new value
	 */
	public  int updateData(ObjectInfo objecttype,Query qr, Hashtable fieldvalue) throws  DataProviderException
	{
		// Builds "update <table> <set clause> [where <query>]" from the object type, the
		// fieldvalue map and the query, then executes it. Returns the affected row count, or -1
		// after a rolled back failure.
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "ObjectInfo: " + objecttype + " ,query: " + qr + " ,fieldvalue  : " + fieldvalue , null);
		int result = -1;
		Query query = qr;
		if (objecttype == null)
		{
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "Can't make a query for null objectinfo", null);
			throw new DataProviderException("Can't make a query for null objectinfo");
		}
		
		
		
		PreparedStatement stm = null;
		boolean wasexception = false;
		try 
		{
            // Permission level 2 is the UPDATE check, as its message states.
            if (!OracleProviderTools.hasPermission(objecttype, userprofile, 2))
			{
				String msg = "ERROR: user " +getUserName() + " has no UPDATE permission for collection:"+ ProviderTools.toSecurityKey(objecttype);
				throw new DataProviderException(msg);
			}
			
			// Reading first with READONLYLOCK also runs the READ check and records a LockInfo for
			// the same query the update uses.
			ResultSet rs = getData(objecttype,query,READONLYLOCK);
			
			if (rs != null)
			{
				getConnection().setAutoCommit(false);
				
				String dataset = objecttype.getDatasetName();
				String tablename = OracleProviderTools.getTableName(objecttype);
				String setstm = null;
				
			
					// The set clause comes from CommunityProviderHelper using the dataset name. A
					// null result aborts with DataProviderException.
					setstm = CommunityProviderHelper.getSetStatement(objecttype,dataset,fieldvalue);
					
				if (setstm != null)
				{
					String stmstring = null;
					// An empty or blank where text from queryToString drops the where clause, and
					// the update then applies to every row of the table.
					String stmw = OracleProviderTools.queryToString(query); 
					if (stmw != null && stmw.trim().length() > 0)
						stmstring = "update " + tablename + " " + setstm + " where " + stmw;
					else
						stmstring = "update " + tablename  + " " + setstm;

					stm = getConnection().prepareStatement(stmstring);
					ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "Update statement: " + stmstring, null);
					// The count from executeUpdate becomes the return value. Nothing is committed
					// here; the change waits for checkpoint or closeConnection.
					result = stm.executeUpdate();
				}
				else
				{
					throw new DataProviderException("Exception in SenderReceiverProviderSession.update while generating an update statement");
				}
			}
			else
			{
				//objetc not found so no changed !
				ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "Warning no data found for update", null);
				return -1;
			}
		}
		catch (NullPointerException   ee)
        {
			// Only the NullPointerException and SQLException handlers set wasexception, so only
			// those trigger the rollback in finally. A DataProviderException is logged and
			// rethrown without it.
			wasexception = true;
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "NullPointerException " + ee.getMessage(), ee);
			throw ee;
		}
		catch (SQLException ee)
        {
			wasexception = true;
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "SQLException " + ee.getMessage(), ee);

            if (ee.getMessage() != null && ee.getMessage().indexOf("ORA-00054") != -1)
            {
                throw new ConcurrencyException("SQL Exception in SenderReceiverProviderSession.getData: " + ee.getMessage());
            }
			throw new DataProviderException("SQL Exception in SenderReceiverProviderSession.update " +ee.getMessage());
		}
		catch (DataProviderException ee)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", ee.getMessage(), ee);
			throw ee;
		}
        finally
        {	
			try
			{
				// Closing the statement is best effort; a failure is logged as a warning and
				// ignored.
				if (stm != null)
					stm.close();
			}
			catch(Exception e)
            {
				ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "Exception while commit " + e.getMessage(), e);
			}

			try
			{
				// rollback undoes every uncommitted change on the connection, not just this
				// update, because the session keeps one shared transaction.
				if (wasexception)
				{
					rollback();
					result = -1;
				}
			}
			catch(Exception e)
            {
				ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", "Exception " + e.getMessage(), e);
				throw new DataProviderException("SQLExceptino in SenderReceiverProviderSession.add " +e.getMessage());
			}
			
			
			
		}
		ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 263, "Oracle sender/receiver Provider Session updateData", result + " objects were updated of object type " + objecttype, null);
		return result;
	}
	
	/**
	 * add data to the database
	 * returns the all ids from the added records (a string for each record)
	 */
	public ResultSet addData(ObjectInfo objecttype, ResultSet rs) throws DataProviderException
	{
        
        // Inserts every DBObject in rs through one batched prepared statement. Returns a ResultSet
        // of the same object type whose values are the names of the batched objects.
        ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", "ObjectInfo: " + objecttype + " ,ResultSet: " + rs , null);
		int result[] = new int[0];
		int addedobj = 0;
		ResultSet result2;
        result2 = new ResultSet();
        Vector resultv = new Vector();
        result2.setValues(resultv);
        result2.setObjectInfo(objecttype);
        // The UPDATE permission check runs before the try block, so a refusal is thrown without
        // any rollback.
        if (!OracleProviderTools.hasPermission(objecttype, userprofile, 2))
        {
            String msg = "ERROR: user " + getUserName() + " has no UPDATE permission for collection:" + ProviderTools.toSecurityKey(objecttype);
            ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", msg, null);
            throw new DataProviderException(msg);
        }
		PreparedStatement preps = null;
		boolean wasexception = false;
		try
        {
			
			
			// One timestamp is taken for the whole batch and passed to every setValuesForInsert
			// call, so all rows of one addData call share the same value.
			long timestamp = System.currentTimeMillis();
			Vector vxx = null;
			DBObject dbobj = null;
			
			getConnection().setAutoCommit(false);
			{
				// Only the exact Sender or Receiver class gets an insert statement. Any other
				// class leaves preps null and fails just below.
				if (objecttype.getObjectClass().equals(senderClass != null ? senderClass : (senderClass = classForName("be.obvovik.jc.core.Sender"))) || objecttype.getObjectClass().equals(receiverClass != null ? receiverClass : (receiverClass = classForName("be.obvovik.jc.core.Receiver"))))
				{
					preps = CommunityProviderHelper.getSenderReceiverPreparedStatementForInsert(getConnection(),objecttype);
				}
				else
				{
					preps = null;
				}
			}
			if (preps == null)
			{
				throw new DataProviderException("Exception in OracleDatraProviderSession addData: can't create statement for insert");
			}
			vxx = rs.getValues();
			int i;
			for(i=0;i<vxx.size();i++)
			{
				// Each element must be a DBObject. Its name is added to resultv as soon as it is
				// batched, before the batch runs.
				dbobj = (DBObject) vxx.elementAt(i);
				ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", "Adding object, name: " + dbobj.getName() , null);
					CommunityProviderHelper.setValuesForInsert(preps,dbobj,objecttype,timestamp);
				
				preps.addBatch();
				resultv.add(dbobj.getName());
			}
			
			// executeBatch returns one update count per batched row.
			int[] intarr = preps.executeBatch();
			
			preps.close();
			result = intarr;
			
			if (result == null)
			{
				throw new DataProviderException("Exception in SenderReceiverProviderSession addData: can't add objects");
			}
			// Counts are summed into addedobj. For [1, SUCCESS_NO_INFO, 1], SUCCESS_NO_INFO counts
			// as one row and the total is 3. Any other negative value, such as EXECUTE_FAILED,
			// throws.
			for(i=0;i<result.length;i++)
			{
				if (result[i] >= 0)
				{
					addedobj = addedobj + result[i];
				}
				else
				{
					if (result[i] == Statement.SUCCESS_NO_INFO)
					{
						addedobj = addedobj + 1;
					}
					else
					{
						addedobj = -1;
						throw new DataProviderException("Exception in SenderReceiverProviderSession addData: can't add objects");
					}
				}
			}
        }
		catch (NullPointerException  ee)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", "NullPointerException : " + ee.getMessage(), ee);
			wasexception = true;
			throw ee;
		}
        catch (SQLException ee)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", "SQLException : " + ee.getMessage(), ee);
			wasexception = true;
		    if (ee.getMessage() != null && ee.getMessage().indexOf("ORA-00054") != -1)
            {
                throw new ConcurrencyException("SQL Exception in SenderReceiverProviderSession.getData: " + ee.getMessage());
            }
			throw new DataProviderException("SQLExceptino in SenderReceiverProviderSession.add" + ee.getMessage());
		}
        catch (DataProviderException ee)
        {
			ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", "DataProviderException : " + ee.getMessage(), ee);
			wasexception = true;
			throw ee;
		}
        finally
        {	
			try
			{
				if (preps != null)
					preps.close();
			}
			catch(Exception e)
            {
				ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", "Exception : " + e.getMessage(), e);
			}

			try
			{
				// All three catch blocks set wasexception, so any caught failure rolls back every
				// uncommitted change on the connection.
				if (wasexception )
				{
					rollback();
					result2 = null;
				}
			}
			catch(Exception e)
            {
				ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", "Exception : " + e.getMessage(), e);
				throw new DataProviderException("SQLExceptino in SenderReceiverProviderSession.add " + e.getMessage());
			}
			
			
			
		}
		// addedobj is only logged; the caller gets the list of names instead.
		ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 264, "Oracle sender/receiver Provider Session addData", addedobj + " object were added to database of object type " + objecttype, null);
		return result2;
	}
	
    /**
     * delete the data matching the query from the database
     * @param objecttype type of the objects to delete
     */
    public int deleteData(ObjectInfo objecttype, Query qr) throws DataProviderException
    {
	    // Deletes the rows matching the query from the object type's table. Returns the deleted
	    // row count, or -1 when a failure was rolled back.
	    ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", "ObjectInfo " + objecttype+ " ,Query " + qr , null);
		int result = -1;
   		
		boolean wasexception = false;
		Query query = qr;
		if (objecttype == null)
		{
	    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", "Can't make a query for null objectinfo", null);
			throw new DataProviderException("Can't make a query for null objectinfo");
		}
		
		try
		{
            // Permission level 3 is the DELETE check, as its message states.
            if (!OracleProviderTools.hasPermission(objecttype, userprofile, 3))
			{
				String msg = "ERROR: user " +getUserName() + " has no DELETE  permission for collection:"+ ProviderTools.toSecurityKey(objecttype);
				throw new DataProviderException(msg);
			}
			
			
			// As in updateData, the prior read runs the READ check and records a LockInfo for the
			// same query the delete uses.
			ResultSet rs = getData(objecttype,query,READONLYLOCK);
			
			if (rs != null)
			{
				{
					String dataset = objecttype.getDatasetName();
					String tablename = OracleProviderTools.getTableName(objecttype);
					
					String wstm = OracleProviderTools.queryToString(query);
					String stment = null;
					// A blank where text deletes every row of the table.
					if (wstm != null && wstm.trim().length() > 0)
					{
						stment = "delete " + tablename + " where " + wstm;
					}
					else
					{
						stment = "delete " + tablename;
					}
					ProviderTools.createLog(this, logging, 7, 0, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", "Statement: " +stment , null);
					
					PreparedStatement stm = getConnection().prepareStatement(stment);
					// The row count from executeUpdate is returned uncommitted; it becomes
					// permanent only through checkpoint(true) or a committing close.
					result = stm.executeUpdate();
					stm.close();
				}
			}
			else
			{
				ProviderTools.createLog(this, logging, 4, 0, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", "Warning no data found for delete", null);
				return -1;
			}
		}
		
		catch (NullPointerException  ee)
        {
	    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", ee.getMessage(), ee);
			wasexception = true;
			throw ee;
		}
		catch (SQLException ee)
		{
    	    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", ee.getMessage(), ee);
			wasexception = true;
	        if (ee.getMessage() != null && ee.getMessage().indexOf("ORA-00054") != -1)
	        {
	            throw new ConcurrencyException("SQL Exception in SenderReceiverProviderSession.getData: " + ee.getMessage());
	        }
			throw new DataProviderException("SQLException  in SenderReceiverProviderSession.deleteData " + ee.getMessage());
		}
		catch (DataProviderException ee)
        {
	    ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", ee.getMessage(), ee);
			wasexception = true;
			throw ee;
		}
        finally
        {	
			try
			{
				// All three catch blocks set wasexception, so every caught failure rolls back the
				// whole open transaction.
				if (wasexception)
				{
					rollback();
					result = -1;
				}
			}
			catch(Exception fff)
            {
				ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", fff.getMessage(), fff);
				throw new DataProviderException("SQLException in SenderReceiverProviderSession.deleteData " + fff.getMessage());
			}
			
			
		}
		ProviderTools.createLog(this, logging, 5, 2, "DLORAC", 0, 0, 265, "Oracle sender/receiver Provider Session deleteData", result + " object were deleted of object type " + objecttype, null);
        return result;
    }
	
     /**
     * checks if the objecttype key is handled by this session
     * @param objecttype  returns true if the objectinfo is supported
     */
	public boolean isSupportedClass(ObjectInfo objecttype)
	{
		// Uses isAssignableFrom, so Sender, Receiver and their subclasses count as supported,
		// unlike the exact equals test in getData and addData. A null objecttype throws
		// NullPointerException.
		if ((receiverClass != null ? receiverClass : (receiverClass = classForName("be.obvovik.jc.core.Receiver"))).isAssignableFrom(objecttype.getObjectClass()) || (senderClass != null ? senderClass : (senderClass = classForName("be.obvovik.jc.core.Sender"))).isAssignableFrom(objecttype.getObjectClass()))
        {
			return true;
		}
        else
        {
			return false;
		}
	}
	
	 /**
	 * get the username
	 */
	public String getUserName()
	{ 
		// Returns null when the session has no profile; the permission error messages then show
		// the user as null.
		if (userprofile != null)
		{
			return userprofile.getUserName();
		}
		else
		{
			return null;
		}
	}
	
	 /**
	 * Rolls back the current transaction if there is a connection
	 */
	private void rollback() throws SQLException,DataProviderException
	{
		// Without a connection there is nothing to roll back, so the call does nothing instead of
		// throwing from getConnection.
		if (dbconnection != null)
		{
		    getConnection().rollback();
		}
	}
 
  	/**
  	 * close the database connection
  	 */
  	public void closeConnection(boolean commit) throws SQLException,DataProviderException
  	{
  		// Ends the transaction, then closes the logical connection before the pooled one and
  		// clears both fields. A second call finds dbconnection null and does nothing. Locks are
  		// not cleared here; stopsession does that.
  		if (dbconnection != null)
  		{
  			if (commit)
  			{
  			    getConnection().commit();
  			}
  			else
  			{
  				getConnection().rollback();
  			}
  			dbconnection.close();
            if (pooledConnection != null)
			{
				pooledConnection.close();
			}
  			dbconnection = null;
            pooledConnection = null;
  		}
  	}

    /**
     * send a commit or a rollback to database
     */
    public void checkpoint(boolean commitchanges) throws DataProviderException
    {
        try
        {
			// Commits or rolls back the open transaction but keeps the connection for later calls.
			// The lock records are emptied in every case, including when the commit fails.
			if (commitchanges)
			{
				getConnection().commit();
			}
			else
			{
				getConnection().rollback();
			}
        }
        catch (SQLException e)
        {
		ProviderTools.createLog(this, logging, 3, 0, "DLORAC", 0, 0, 268, "Oracle community session  checkpoint", e.getMessage(), e);
            throw new DataProviderException("Exception in SenderReceiverProviderSession.checkpoint()" + e.getMessage());
        }
        finally
        {
            locks.removeAllElements();
        }
    }

	protected void finalize() throws Throwable
	{
		ProviderTools.createLog(this, logging, 7, 1, "DLORAC", 0, 0, 266, "Oracle community session  finalizer", "", (Exception)null);
		// If the object is collected while its connection is still open, stopsession(true) commits
		// pending changes before closing. A session that is already closed only has its lock
		// records cleared.
		stopsession(true);
		ProviderTools.createLog(this, logging, 7, 2, "DLORAC", 0, 0, 266, "Oracle community session  finalizer", "", (Exception)null);
	}
    /**
     * get a description of this session
     */
	public DataProviderSessionDescription getSessionDescription()
    {
        // Describes the session as ORACLE and fills its properties from the datasource through
        // OracleDataProviderSession. The session's locks vector is passed in, so the description
        // shows the current READONLYLOCK reads.
        DataProviderSessionDescription result = new DataProviderSessionDescription();
        result.setDescription(ORACLEDATAPROVIDERSESSIONDESCRIPTION);
        result.setDBType("ORACLE");
        Properties p = new Properties();
        result.setSessionProperties(p);
        
        OracleDataProviderSession.fillOracleProperties(datasource, p);
        
        result.setLocks(this.locks);
        return result;
    }

    /**
     * Class objects for the two supported types, loaded by name on first use through classForName
     * and reused after that.
     */
    static Class senderClass;
    
    static Class receiverClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers need no checked
     * exception handling. If the Sender or Receiver class is missing, the class checks fail with
     * this error.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
