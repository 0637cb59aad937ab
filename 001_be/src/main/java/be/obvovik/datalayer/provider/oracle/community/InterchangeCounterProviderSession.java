/*
 * Provides a data-layer session that reads, updates, inserts and deletes interchange counter
 * records over one JDBC connection held for the session's lifetime. The constructor opens that
 * connection, either through a pooled connection or directly from the data source, and every
 * operation reaches it through getConnection, which throws once the connection is null. Reads
 * build their SQL through CommunityProviderHelper and add a LockInfo to the shared locks vector
 * when READONLYLOCK is requested; updateData and deleteData first read the affected rows that way.
 * Autocommit is switched off before work, so changes stay pending until checkpoint, stopsession,
 * closeConnection or a rollback after a failure.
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

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Oracle data provider session for interchange counters.
 */
public class InterchangeCounterProviderSession implements DataProviderSessionInterface {

	public static final String	VERSION = "1.0.001 (30/07/2003)";
	public String getVersion() { return VERSION; }

	/**
	 * Built once from VERSION; getSessionDescription reports this text as the session description.
	 */
	public static final String	INTERCHANGECOUNTERSESSIONDESCRIPTION = "Oracle data session for interchange counter v."+VERSION;

	/**
	 * Kept after construction so getSessionDescription can fill the Oracle properties from it.
	 */
	private DataSource datasource = null; 
	/**
	 * Replaced by the logger passed to the constructor when one is given; transient, so it is not
	 * part of any serialized form.
	 */
	private transient Logging logging = new Logging();
	/**
	 * Source of both the permission checks and getUserName; may be null, in which case getUserName
	 * returns null.
	 */
	private UserProfile userprofile = null;
	/**
	 * The single connection for all statements in this session; closeConnection sets it back to
	 * null, after which getConnection throws.
	 */
	private java.sql.Connection dbconnection = null;
	/**
	 * Set only when the data source is also a ConnectionPoolDataSource; closed together with
	 * dbconnection in closeConnection.
	 */
	private javax.sql.PooledConnection pooledConnection = null;
	/**
	 * Holds one LockInfo per READONLYLOCK read since the last checkpoint or stopsession, both of
	 * which empty it; getSessionDescription hands this vector out.
	 */
	private java.util.Vector locks = new java.util.Vector();

	/**
	 * Constructor of interchange counter provider session
	 * @param ds - DataSource to get the connection
	 * @param _user - the user profile
	 * @param log - the logging (the default logging is kept when null)
	 */
	public InterchangeCounterProviderSession(DataSource ds, UserProfile _user, Logging log) throws DataProviderException {
		// A null log keeps the default Logging created at field initialisation, so later logging
		// calls never get a null logger.
		if (log != null) logging = log;
		userprofile = _user;
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,220,"Constructor for interchange counter oracle session"," DataSource: "+ds+" , User:"+userprofile,(Exception)null);
		datasource = ds;
		try {
			// A null data source leaves dbconnection null; construction still succeeds, but the
			// first operation fails in getConnection with "Can't connect to database".
			if (dbconnection == null && datasource != null) {
				// When the data source also implements ConnectionPoolDataSource, a physical pooled
				// connection is obtained first and its logical connection is used; otherwise the
				// plain DataSource.getConnection path is taken.
				if (datasource instanceof javax.sql.ConnectionPoolDataSource) {
					if (pooledConnection == null) pooledConnection = ((javax.sql.ConnectionPoolDataSource)datasource).getPooledConnection();
					dbconnection = pooledConnection.getConnection();
				}
				else dbconnection = datasource.getConnection();
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,220,"Constructor for interchange counter oracle session","Exception while getting oracle session",e);
			// The SQLException is wrapped so callers see only DataProviderException, with the
			// original class name and message kept in the text.
			throw new DataProviderException("Exception while getting oracle session: "+e.getClass().getName()+" message: "+e.getMessage());
		}
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,2,"DLORAC",0,0,220,"Constructor for interchange counter oracle session","",(Exception)null);
	}


	/**
	 * Get the connection to the oracle database.
	 * @return the current connection to the database (java.sql.Connection)
	 * @throws DataProviderException (when there is no connection)
	 */
	public java.sql.Connection getConnection() throws DataProviderException {
		// Every operation goes through this accessor, so after closeConnection has set the field
		// to null all further calls fail here instead of with a NullPointerException.
		if (dbconnection != null) {
			return dbconnection;
		}
		else {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,227,"Oracle community session  get connection","Can't connect to database",(Exception)null);
			throw new DataProviderException("Can't connect to database");
		}
	}




	/**
	 * Stop the session and close the connection to the oracle database.
	 * @param commitchanges :boolean : true: commit all changes since last checkpoint, false: rollback all changes since last checkpoint.
	 */
	public void stopsession(boolean commitchanges) {
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,221,"Stop oracle interchange counter data provider session","",(Exception)null);
		try {
			// Commits or rolls back and closes the connection depending on the flag.
			closeConnection(commitchanges);
		} catch (Exception e) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,221,"Stop oracle interchange counter data provider session","Exception while stopping oracle data provider session",e);
			// A failure is rethrown only when committing, so a caller asking to commit learns the
			// changes may be lost; a failed rollback-and-close is only logged.
			if (commitchanges)
				throw new RuntimeException("Exception while committing oracle interchange counter data provider session: "+e.getMessage());
		}
		finally {
			// Locks are cleared whether or not closing succeeded, because the transaction they
			// belonged to is over either way.
			locks.removeAllElements();
		}
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,2,"DLORAC",0,0,221,"Stop oracle interchange counter data provider session","",(Exception)null);
	}



	/**
	 * Select the data objects from the database.
	 * @param objecttype - ObjectInfo : an instance of the class describing the datatype and reflecting the database table.
	 * @param query      - Query : describing the selection of data objects.
	 * @param locktype	 - int : passed on to the query; 2 also registers a temporary lock in this session
	 * @return ResultSet : the objects of the given type corresponding the selection.
	 * @throws DataProviderException (when the selection fails or the user has no read permission)
	 */
	public ResultSet getData(ObjectInfo objecttype, Query query,int locktype) throws DataProviderException {
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData"," ObjectInfo: "+objecttype+" ,query: "+query+" ,locktype: "+locktype,(Exception)null);
		// Rejects any type whose class is not assignable to the InterchangeCounter class,
		// including a null type, before any database work.
		if (!isSupportedClass(objecttype) ) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Object type: "+objecttype+"is not supported by this provider",(Exception)null);
			throw new DataProviderException("Object type: "+objecttype+"is not supported by this provider");
		}

		// Start time for the query time stored on the result after the rows are read.
		long dtime = System.currentTimeMillis();

		ResultSet result = new ResultSet();
		result.setObjectInfo(objecttype);
		java.sql.Statement stmt = null;
		try {	
			// Permission code 1 is the one reported as READ in the error below; the
			// DataProviderException thrown here is caught, logged and rethrown by the catch
			// further down.
			if (!OracleProviderTools.hasPermission(objecttype,userprofile,1)) {
				String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+objecttype;
				throw new DataProviderException(msg);
			}

			// Autocommit is turned off so that a read with locking takes part in the same
			// transaction as later updates and deletes.
			getConnection().setAutoCommit(false);

			stmt = getConnection().createStatement();

			// The lock type is handed to the helper, which builds the select text; a locking read
			// that meets a held row lock surfaces as the ORA-00054 case below.
			String selectstatment = CommunityProviderHelper.getQueryForInterchangeCounter(objecttype,query,locktype);

			// Hint to the driver to bring back rows 50 at a time.
			stmt.setFetchSize(50);
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Select statement: "+selectstatment,(Exception)null);
			java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
			if (rset == null) {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Returning empty result set",(Exception)null);
				return result;
			}


			int j  = 0;

			Vector res = new Vector(100);

			DBObject dbobjtemp = null;

			// Each row is turned into a DBObject by the helper; j counts rows but is not read
			// afterwards.
			while (rset.next()) {
				dbobjtemp = CommunityProviderHelper.getInterchangeCounter(rset);
				res.add(dbobjtemp);
				j++;
				
			}
			// With getLast set the collected rows are reversed: for rows a, b, c (size 3), i = 1
			// takes element 2 (c), i = 2 takes b, i = 3 takes a, giving c, b, a.
			if (query !=null && query.getGetLast()) {
				java.util.Vector v1 = new java.util.Vector(res.size());
				for (int i = 1;i<=res.size();i++) v1.add(res.elementAt(res.size()-i));
				res = v1;
			}
			rset.close();

			result.setValues(res);
		} 
		catch (java.lang.NullPointerException ee) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","query ERROR: NullPointerException:"+ee.getMessage(),ee);
			ee.printStackTrace();
			throw ee;
		}
		catch (java.sql.SQLException e) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
			// ORA-00054 is Oracle's resource-busy error for a lock that cannot be taken without
			// waiting; it becomes a ConcurrencyException so callers can tell a lock conflict from
			// other SQL failures.
			if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1) throw new ConcurrencyException("SQL Exception in InterchangeCounterProviderSession.getData: "+e.getMessage());
			else throw new DataProviderException("SQL Exception in InterchangeCounterProviderSession.getData: "+e.getMessage());
		}
		catch (DataProviderException e){
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData",e.getMessage(),e);
			throw e;
		}
		finally {
			try {
				// The statement is closed on every path; a failure to close throws a new
				// DataProviderException, which replaces any exception already on its way out of
				// the try block.
				if (stmt != null) stmt.close();
			} catch (java.sql.SQLException e) {
					be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
					throw new DataProviderException("SQL Exception in InterchangeCounterProviderSession.getData: "+e.getMessage());
			}
		}
				
		int count = 0;
		// The query time and the row count are set only when values were stored; the early return
		// for a null JDBC result set skips this step and the lock record.
		if (result != null && result.getValues() != null) {
			count = result.getValues().size();
			result.set__querytime((System.currentTimeMillis()-dtime));
		}

		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Returning "+result,(Exception)null);


		// A locking read is recorded with its query, type and row count so the session description
		// can report it until the next checkpoint or stop.
		if (locktype == READONLYLOCK) {
			LockInfo li = new LockInfo();
			li.setQuery(query);
			li.setObjectInfo(objecttype);
			li.setCount(count);
			locks.add(li);
		}


		return result;
	}


	/**
	 * Select the data objects from the database.
	 * @param fields - Field[] : an array of fields to be returned (all fields should be in the same dataset)
	 * @param query      - Query : describing the selection of data objects.
	 * @param locktype	 - int : passed on to the query; 2 also registers a temporary lock in this session
	 * @return ResultSet : the values of the selected rows.
	 * @throws DataProviderException (when the selection fails or the user has no read permission)
	 */
	public ResultSet getData(Field[] fields, Query query,int locktype) throws DataProviderException {
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Fields: "+fields+" ,query: "+query+" ,locktype: "+locktype,(Exception)null);
		// A null or empty field array returns an empty ResultSet at once, without touching the
		// database and without recording a lock.
		if (fields == null || fields.length <= 0) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Returning empty result set",(Exception)null);
			return new be.obvovik.datalayer.ResultSet();
		}
		long dtime = System.currentTimeMillis();

		ResultSet result = new ResultSet();

		java.sql.Statement stmt = null;
		try {	
			String dsn = null;
			// Every field's type must pass the read check and share one dataset name: for fields
			// in datasets A, A, B the first sets dsn to A and the third throws "All fields should
			// be in the same dataset".
			for (int i = 0;i < fields.length;i++) {
				ObjectInfo objecttype = fields[i].getObjectInfo();
				if (!OracleProviderTools.hasPermission(objecttype,userprofile,1)) {
					String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+objecttype;
					throw new DataProviderException(msg);
				}
				if (dsn != null) {
					if (!dsn.equals(objecttype.getDatasetName())) throw new DataProviderException("All fields should be in the same dataset");
				}
				else dsn = objecttype.getDatasetName();
			}

			getConnection().setAutoCommit(false);
			stmt = getConnection().createStatement();
			// Unlike the ObjectInfo overload there is no supported-class check; the helper builds
			// the select from the fields themselves.
			String selectstatment = CommunityProviderHelper.getQueryForInterchangeCounter(fields, query,locktype);
			stmt.setFetchSize(50);
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Select statement: "+selectstatment,(Exception)null);
			java.sql.ResultSet rset = stmt.executeQuery(selectstatment);
			if (rset == null) {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Returning empty result set",(Exception)null);
				return result;
			}

			int j  = 0;
			Vector res = new Vector(100);
			Value[] values = null;
			while (rset.next()) {
				// Each row becomes an array of Value objects, so the result holds one Value[] per
				// row rather than DBObjects.
				values = OracleProviderTools.getValues(rset);
				res.add(values);
				j++;
			}
			// Same reversal as in the other overload when the query asks for the last rows.
			if (query !=null && query.getGetLast()) {
				java.util.Vector v1 = new java.util.Vector(res.size());
				for (int i = 1;i<=res.size();i++) v1.add(res.elementAt(res.size()-i));
				res = v1;
			}
			rset.close();

			result.setValues(res);
		} 
		catch (java.lang.NullPointerException ee) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","query ERROR: NullPointerException:"+ee.getMessage(),ee);
			throw ee;
		}
		catch (java.sql.SQLException e) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
			// Same ORA-00054 mapping to ConcurrencyException as in the ObjectInfo overload.
			if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1) throw new ConcurrencyException("SQL Exception in InterchangeCounterProviderSession.getData: "+e.getMessage());
			else throw new DataProviderException("SQL Exception in InterchangeCounterProviderSession.getData: "+e.getMessage());
		}
		catch (DataProviderException e){
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData",e.getMessage(),e);
			throw e;
		}
		finally {
			try {
				if (stmt != null) stmt.close();
			} catch (java.sql.SQLException e) {
					be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
					throw new DataProviderException("SQL Exception in InterchangeCounterProviderSession.getData: "+e.getMessage());
			}
		}

		int count = 0;
		if (result != null && result.getValues() != null) {
			// Unlike the other overload, the query time is stored before the count is read; both
			// happen only when values exist.
			result.set__querytime((System.currentTimeMillis()-dtime));
			count = result.getValues().size();
		}

		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,222,"Oracle interchange counter Provider Session getData","Returning "+result,(Exception)null);


		// The lock record stores the fields instead of an ObjectInfo, since this read can span any
		// fields of one dataset.
		if (locktype == READONLYLOCK) {
			LockInfo li = new LockInfo();
			li.setQuery(query);
			li.setFields(fields);
			li.setCount(count);
			locks.add(li);
		}
		return result;
	}


	/** 
	 * Update the data object in the database.
	 * @param objecttype - ObjectInfo : to find out the collection
	 * @param query      - Query : select  the data objects to be updated.
	 * @param fieldvalue - Hashtable : the new field values
	 * @return the number of updated objects ; -1 if an error occurs
	 * (the transaction is rolled back in case of an error)
	 * @throws DataProviderException (this means that an exception occured)
	 */
	public int updateData(ObjectInfo objecttype,Query query,Hashtable fieldvalue) throws DataProviderException {
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData","ObjectInfo: "+objecttype+" ,query: "+query+" ,fieldvalue  : "+fieldvalue,(Exception)null);
		// Stays -1 unless executeUpdate runs, and is reset to -1 when a failure triggers the
		// rollback.
		int result = -1;

		java.sql.PreparedStatement stm = null;
		// Set by each catch block so the finally block knows to roll back the whole transaction.
		boolean wasexception = false;
		try {
			// Permission code 2 is reported as UPDATE permission on the collection key from
			// ProviderTools.toSecurityKey.
			if (!OracleProviderTools.hasPermission(objecttype,userprofile,2)) {
				String msg = "ERROR: user "+getUserName()+" has no UPDATE permission for collection:"+ProviderTools.toSecurityKey(objecttype);
				throw new DataProviderException(msg);
			}

			// The matching rows are read first with READONLYLOCK, which adds a LockInfo for this
			// update and lets an already held row lock fail fast as a ConcurrencyException.
			ResultSet rs = getData(objecttype,query,READONLYLOCK);

			if (rs != null) {
				getConnection().setAutoCommit(false);
				String dataset = objecttype.getDatasetName();
				String tablename = OracleProviderTools.getTableName(objecttype);
				String setstm = null;
				// The SET clause is built from the field values by the helper; a null result means
				// no statement could be made and ends in a DataProviderException.
				setstm = CommunityProviderHelper.getSetStatement(objecttype,dataset,fieldvalue);
				if (setstm != null) {
					String stmstring = null;
					String stmw = OracleProviderTools.queryToString(query);
					// The WHERE clause comes from the same query used for the read, so the update
					// targets the rows just selected; an empty or blank clause updates the whole
					// table.
					if (stmw != null && stmw.trim().length() > 0) stmstring = "update "+tablename+" "+setstm+" where "+stmw;
					else stmstring = "update "+tablename+" "+setstm;

					stm =getConnection().prepareStatement(stmstring);
					// Returns the row count reported by the driver; the change stays uncommitted
					// because autocommit is off.
					result = stm.executeUpdate();
				}
				else throw new DataProviderException("Exception in InterchangeCounterProviderSession.update while generating an update statement");
			}
			else {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData","Warning no data found for update",(Exception)null);
				return -1;
			}
		}
		catch (java.lang.NullPointerException ee) {
			wasexception = true;
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData","NullPointerException "+ee.getMessage(),ee);
			throw ee;
		}
		catch (java.sql.SQLException e) {
			wasexception = true;
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData","SQLException "+e.getMessage(),e);
			// A lock conflict becomes a ConcurrencyException, though its message names getData
			// rather than update.
			if (e.getMessage() != null && e.getMessage().indexOf("ORA-00054") != -1) throw new ConcurrencyException("SQL Exception in InterchangeCounterProviderSession.getData: "+e.getMessage());
			else throw new DataProviderException("SQL Exception in InterchangeCounterProviderSession.update "+e.getMessage());
		}
		catch (DataProviderException e){
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData",e.getMessage(),e);
			throw e;
		}
		finally {
			try {
				// Closing failures are only logged at a lower level so they do not hide the
				// update's own outcome.
				if (stm != null) stm.close();
			} catch (java.lang.Exception e) {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData","Exception while commit "+e.getMessage(),e);
			}
			try {
				// On any failure the entire transaction is rolled back, including earlier
				// uncommitted work in this session, not only this update.
				if (wasexception) {
					rollback();
					result = -1;
				}
			}
			catch (java.lang.Exception e) {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData","Exception "+e.getMessage(),e);
				// If the rollback itself fails, this exception replaces the one that was being
				// thrown.
				throw new DataProviderException("SQLExceptino in InterchangeCounterProviderSession.add "+e.getMessage());
			}
		}

		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,223,"Oracle interchange counter Provider Session updateData",result+" objects were updated of objecttype "+objecttype,(Exception)null);
		return result;
	}

	/** 
	 * Add the data objects to the database.
	 * @param objecttype - ObjectInfo : to find out the collection.
	 * @param rs - ResultSet : containing the DBObjects to be added.
	 * @return a ResultSet with the names of the added objects.
	 * @throws DataProviderException (this means that an exception occured) Note that a rollback is performed in this case already
	 */
	public ResultSet addData(ObjectInfo objecttype,ResultSet rs) throws DataProviderException {
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData","ObjectInfo: "+objecttype+" ,ResultSet: "+rs,(Exception)null);

		// Per-statement counts from executeBatch; stays empty if the batch never runs.
		int[] resarr = new int[0];
		// Sum of inserted rows derived from the batch counts; it is only written to the log.
		int addedobj = 0;
		ResultSet result = new ResultSet();
		Vector resultv = new Vector();
		// The names vector is attached before rows are added, so the returned ResultSet carries
		// the names collected in the loop.
		result.setValues(resultv);
		result.setObjectInfo(objecttype);

		// Inserts need permission code 2, the same one updateData reports as UPDATE; the check
		// runs outside the try so a refusal causes no rollback.
		if (!OracleProviderTools.hasPermission(objecttype,userprofile,2)) {
			String msg = "ERROR: user "+getUserName()+" has no UPDATE permission for collection:"+ProviderTools.toSecurityKey(objecttype);
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData",msg,(Exception)null);
			throw new DataProviderException(msg);
		}


		java.sql.PreparedStatement preps = null;


		boolean wasexception = false;



		try {

		  // One timestamp taken before the loop is passed to every row, so all rows of one call
		  // get the same value.
		  long timestamp = System.currentTimeMillis();

			Vector vxx = null;
			getConnection().setAutoCommit(false);
			// The insert statement is prepared only for a supported type; any other type leaves
			// preps null and fails on the next line.
			if (isSupportedClass(objecttype)) preps = CommunityProviderHelper.getIntchCounterPreparedStatementForInsert(getConnection(),objecttype);
			else preps = null;
			if (preps == null) throw new DataProviderException("Exception in OracleDatraProviderSession addData: can't create statement for insert");
	

			DBObject dbobj = null;
			vxx = rs.getValues();
			// Each DBObject's values are bound and queued; nothing reaches the database until
			// executeBatch, and a null rs or values vector ends in the NullPointerException
			// branch.
			for (int i = 0;i<vxx.size();i++) {
			
					dbobj = (DBObject)vxx.elementAt(i);
					be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData","Adding Interchange Counter , name:"+dbobj.getName(),(Exception)null);
					CommunityProviderHelper.setValuesForInsert(preps,dbobj,objecttype,timestamp);
					preps.addBatch();	
					// The name is recorded when the row is queued, before the batch runs; on
					// failure the names are not returned because an exception is thrown.
					resultv.add(dbobj.getName()); //add the name to the return result
			}
			resarr =preps.executeBatch();
			if (resarr == null) throw new DataProviderException("Exception in InterchangeCounterProviderSession addData: can't add objects");
			// Batch counts are summed: for counts 1, 1, -2 the total is 3, since -2
			// (SUCCESS_NO_INFO in JDBC) counts as one row; any other negative value, such as
			// EXECUTE_FAILED (-3), aborts the call with an exception.
			for (int i = 0;i < resarr.length;i++) {
				// -2 means the statement succeeded with an unknown row count
				if (resarr[i] >= 0)  addedobj += resarr[i];
				else {
					if (resarr[i] == -2) addedobj++ ;
					else {
						addedobj = -1;
						throw new DataProviderException("Exception in InterchangeCounterProviderSession addData: can't add objects");
					}
				} 
			}


		}
		catch (java.lang.NullPointerException ee) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData","NullPointerException : "+ee.getMessage(),ee);
			wasexception = true;
			throw ee;
		}
		catch (java.sql.SQLException ee) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData","SQLException : "+ee.getMessage(),ee);
			wasexception = true;
			// A lock conflict maps to ConcurrencyException; other SQL errors become a
			// DataProviderException.
			if (ee.getMessage() != null && ee.getMessage().indexOf("ORA-00054") != -1) throw new ConcurrencyException("SQL Exception in InterchangeCounterProviderSession.getData: "+ee.getMessage());
			else throw new DataProviderException("SQLExceptino in InterchangeCounterProviderSession.add"+ee.getMessage());
		}
		catch (DataProviderException ee) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData","DataProviderException : "+ee.getMessage(),ee);
			wasexception = true;
			throw ee;
		}
		finally {
			// The prepared statement is closed before any rollback, and a closing failure is only
			// logged.
			try{ if (preps != null)  preps.close(); } catch (java.lang.Exception e) {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData","Exception : "+e.getMessage(),e);
			}
			try {
				// Rolls back the session's whole open transaction when any branch above failed.
				if (wasexception) {
					rollback();
					result = null;
				}
			}
			catch (java.lang.Exception e) {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData","Exception : "+e.getMessage(),e);
				// A failing rollback replaces the original exception with this one.
				throw new DataProviderException("SQLExceptino in InterchangeCounterProviderSession.add "+e.getMessage());
			}
		}

		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,224,"Oracle interchange counter Provider Session addData",addedobj+" object were added to database of objecttype "+objecttype,(Exception)null);
		return result;
	}





	/** 
	 * Delete the data objects from the database.
	 * @param objecttype - ObjectInfo : to find out the collection.
	 * @param query      - Query : select the data objects to be deleted.
	 * @return the number of deleted objects ; -1 if an error occurs
	 * (the transaction is rolled back in case of an error)
	 * @throws DataProviderException (this means that an exception occured)
	 */
	public int deleteData(ObjectInfo objecttype,Query query) throws DataProviderException {
		// Returned as -1 unless executeUpdate completes.
		int result = -1;
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData","ObjectInfo "+objecttype+" ,Query "+query,(Exception)null);
		boolean wasexception = false;
		try {
			// Permission code 3 is reported as DELETE permission on the collection.
			if (!OracleProviderTools.hasPermission(objecttype,userprofile,3)) {
				String msg = "ERROR: user "+getUserName()+" has no DELETE  permission for collection:"+ProviderTools.toSecurityKey(objecttype);
				throw new DataProviderException(msg);
			}
			// As in updateData, the rows are first read with READONLYLOCK, adding a LockInfo and
			// turning a held row lock into a ConcurrencyException.
			ResultSet rs = getData(objecttype,query,READONLYLOCK);
			if (rs != null) {
				objecttype.getDatasetName();
				String tablename = OracleProviderTools.getTableName(objecttype);
				String wstm = OracleProviderTools.queryToString(query);
				String stment = null;

				// The WHERE text is derived from the query; a blank one produces a delete of every
				// row in the table.
				if (wstm != null && wstm.trim().length() > 0) stment = "delete "+tablename+" where "+wstm;
				else stment = "delete "+tablename;

				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData","Statement: "+stment,(Exception)null);
				java.sql.PreparedStatement stm = getConnection().prepareStatement(stment);
				// The number of deleted rows is returned; the deletion remains uncommitted until a
				// checkpoint or close.
				result = stm.executeUpdate();
				stm.close();
			}	
			else {
				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData","Warning no data found for delete",(Exception)null);
				return -1;
			}
		}
		catch(java.lang.NullPointerException ee) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData",ee.getMessage(),ee);
			wasexception = true;
			throw ee;
		}
		catch (java.sql.SQLException ee) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData",ee.getMessage(),ee);
			wasexception = true;
			// Lock conflict maps to ConcurrencyException, with a message that names getData.
			if (ee.getMessage() != null && ee.getMessage().indexOf("ORA-00054") != -1) throw new ConcurrencyException("SQL Exception in InterchangeCounterProviderSession.getData: "+ee.getMessage());
			else  throw new DataProviderException("SQLException  in InterchangeCounterProviderSession.deleteData "+ee.getMessage());
		}
		catch (DataProviderException ee){
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData",ee.getMessage(),ee);
			wasexception = true;
			throw ee;
		}
		finally {
			  try {
				// Any failure rolls back the whole open transaction of this session.
				if (wasexception) {
					rollback();
					result = -1;
				}
			} catch (java.lang.Exception fff) {

				be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData",fff.getMessage(),fff);
        			// A failed rollback is reported with this exception in place of the original
        			// one.
        			throw new DataProviderException("SQLException in InterchangeCounterProviderSession.deleteData "+fff.getMessage());
			}
		}
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,225,"Oracle interchange counter Provider Session deleteData",result+" object were deleted  of objecttype "+objecttype,(Exception)null);
		return result;
	}


	/**
	 * Accepts an ObjectInfo only when its object class is the InterchangeCounter class or a
	 * subtype; a null ObjectInfo is not supported.
	 */
	public boolean isSupportedClass(ObjectInfo objecttype) {
		// the InterchangeCounter class is loaded on first use
		if (objecttype != null && (interchangeCounterClass == null ? (interchangeCounterClass = loadClass("be.obvovik.jc.core.InterchangeCounter")) : interchangeCounterClass).isAssignableFrom(objecttype.getObjectClass())) return true;
		else return false;
	}




	/**
	 * Used for the permission error messages; returns null when the session has no user profile.
	 */
	public String getUserName() {
		if (userprofile != null) return userprofile.getUserName();
		else return null;
	}



	/**
	  * Call rollback on the current JDBC Connection
	  */
	 private void rollback() throws SQLException, DataProviderException {
		 // Does nothing when the connection has already been closed, so the failure paths can call
		 // it after closeConnection without throwing.
		 if (dbconnection != null) getConnection().rollback();
	 }

	/**
	  * For interface usage only. Shouldn't be called by regular users!
	  * This method does not check for locks before closing.
	  * DB Transactions will be committed/rolledback.
	  * When connection pooling is being used, the pooled connection is closed as well.
	  * @param   commit : boolean              - true will cause a commit false will cause a rollback on the internal connection instance
	  * @throws  SQLException, DataProviderException           - when a database error occurs
 	*/
 	public void closeConnection(boolean commit) throws SQLException, DataProviderException {
 		// A second call after the connection is closed does nothing, because the field is null by
 		// then.
 		if (dbconnection != null) {
 			// The transaction is ended before close, so the outcome depends on the flag and not on
 			// the driver's close behaviour.
 			if(commit) getConnection().commit();
			else getConnection().rollback();
 			dbconnection.close();
 			// The physical pooled connection is closed after the logical one.
 			if (pooledConnection != null) pooledConnection.close();
 			// Clearing both fields makes later operations fail in getConnection instead of using a
 			// closed connection.
 			dbconnection = null;
 			pooledConnection = null;
 		}
 	}

  	/**
  	  * Commit or roll back the current transaction and retract temporary data locks
		* @param   commitchanges: true commits, false rolls back.
		* @throws  DataProviderException            - when a database error occurs
 	*/
 	public void checkpoint(boolean commitchanges) throws DataProviderException {
 		try {
 			// Ends the current transaction but keeps the connection open for further work, unlike
 			// closeConnection.
 			if (commitchanges)  getConnection().commit();
			else {
 				getConnection().rollback();
			}
 		} catch (java.sql.SQLException e) {
			be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,228,"Oracle community session  checkpoint",e.getMessage(),e);
 			throw new DataProviderException("Exception in InterchangeCounterProviderSession.checkpoint()" +e.getMessage());
 		}
 		finally {
			// Locks are dropped even when commit or rollback fails, since the locked reads belong
			// to the transaction just ended.
			locks.removeAllElements();
		}
 	}



 	protected void finalize() throws Throwable {
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,226,"Oracle community session  finalizer","",(Exception)null);
 		// A session collected while still open has its pending changes committed, not rolled back;
 		// if it was already stopped, closeConnection does nothing.
 		stopsession(true);
		be.obvovik.datalayer.provider.ProviderTools.createLog(this,logging,7,2,"DLORAC",0,0,226,"Oracle community session  finalizer","",(Exception)null);
 	}


  	/**
  	  * Get a description of the current session.
	  * @return DataProviderSessionDescription
 	*/
 	public DataProviderSessionDescription getSessionDescription() {
 		DataProviderSessionDescription result = new DataProviderSessionDescription();
 		result.setDescription(INTERCHANGECOUNTERSESSIONDESCRIPTION);		
 		result.setDBType("ORACLE");
 		java.util.Properties p = new java.util.Properties();
 		result.setSessionProperties(p);
		// The session's own locks vector is passed, holding the LockInfo entries recorded since
		// the last checkpoint.
		result.setLocks(locks);
 		// The Properties object is filled from the data source after it has been handed to the
 		// description.
 		OracleDataProviderSession.fillOracleProperties(datasource,p);
 		return result;
 	}

	/**
	 * Cache for the InterchangeCounter class, filled on the first call to isSupportedClass.
	 */
	static Class interchangeCounterClass;
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException x1){
			// A missing class is turned into NoClassDefFoundError, an Error, so it escapes the
			// DataProviderException handling around the callers.
			throw new NoClassDefFoundError(x1.getMessage());
		}
	
	}

}
