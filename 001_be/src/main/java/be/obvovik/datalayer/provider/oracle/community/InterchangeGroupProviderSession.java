/*
 * Provides an Oracle-backed data provider session for InterchangeGroup objects and holds one JDBC
 * connection from construction until closeConnection or stopsession. The constructor opens that
 * connection eagerly from the DataSource, going through a PooledConnection when the source is also
 * a ConnectionPoolDataSource. Each query and write turns autocommit off, so reads, inserts,
 * updates and deletes build up in one transaction that checkpoint, stopsession or the finalizer
 * commits or rolls back. SQL text and row mapping come from CommunityProviderHelper and
 * OracleProviderTools, while this class checks permissions against the user profile, runs the
 * statements, maps SQL errors to ConcurrencyException or DataProviderException, and rolls back
 * when a write hits an SQL or null-pointer error. Reads made with READONLYLOCK, including the ones
 * updateData and deleteData issue before writing, append a LockInfo to a shared vector that
 * checkpoint and stopsession clear and getSessionDescription reports.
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
 * <p>Title: DL InterchangeGroup Provider session Oracle version</p>
 * <p>Description: Data access layer</p>
 */
public class InterchangeGroupProviderSession implements DataProviderSessionInterface
{
  /**
   * getVersion returns this constant and ORACLEDATAPROVIDERSESSIONDESCRIPTION embeds it once at
   * class load, so changing it changes both the version and the published session description.
   */
  public final static String VERSION="1.0.001 (30/07/2003)";
  public String getVersion() { return VERSION;}
  public final static String ORACLEDATAPROVIDERSESSIONDESCRIPTION="Oracle data session for Interchange group v."+InterchangeGroupProviderSession.VERSION;

  /**
   * data source reference
   */
  private DataSource  datasource=null;

  /**
   * logging mechanism
   */
  private transient Logging logging=new Logging();

  /**
   * connection user profile
   */
  private UserProfile userprofile=null;

  /**
   *  single connection for this session
   */
  private Connection dbconnection=null;

  /**
   * hold a reference for the pooledConnection data source
   */
  private PooledConnection pooledConnection=null;

  /**
   * sdaemon url
   */
  private String  sdaemonurl="";

  /**
   * Vector of locks
   */
  private Vector locks=new Vector();

  /**
   * Returns the connection opened in the constructor and never reconnects, so after
   * closeConnection has nulled the field, or when the constructor had no DataSource, every caller
   * (queries, writes, checkpoint) gets a logged DataProviderException instead.
   */
  public Connection getConnection() throws DataProviderException
  {
    if (this.dbconnection!=null)
       return this.dbconnection;
    else
    {
       ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,247,"Oracle community session  checkpoint","Can't connect to database",null);
       throw new DataProviderException("Can't connect to database");
    }
  }

  /**
   * InterchangeGroup provider constructor
   * @param ds DataSource
   * @param _user UserProfile
   */
  public InterchangeGroupProviderSession(DataSource ds, UserProfile _user,Logging log) throws DataProviderException
  {
    // A null log keeps the Logging instance created at field initialization, so the logging calls
    // below never see a null logger.
    if (log!=null)
     this.logging=log;
    this.userprofile=_user;
    ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,240,"Constructor for interchange group oracle session"," DataSource: "+ds+ " , User:"+userprofile,null);
    // The DataSource is also kept for getSessionDescription, which reads Oracle properties from
    // it.
    this.datasource=ds;
    try
    {
      // With a null DataSource no connection is opened and construction still succeeds; the
      // failure only appears on the first getConnection call.
      if (this.dbconnection==null && this.datasource!=null)
      {
        // A source that also implements ConnectionPoolDataSource is used through a
        // PooledConnection, which is kept so closeConnection can close it after the logical
        // connection.
        if (this.datasource instanceof ConnectionPoolDataSource)
        {
           if (this.pooledConnection==null)
             this.pooledConnection=((ConnectionPoolDataSource)this.datasource).getPooledConnection();
           this.dbconnection=this.pooledConnection.getConnection();
        } else
          this.dbconnection=this.datasource.getConnection();
      }
    } catch(java.sql.SQLException e)
    {
      e.printStackTrace();
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,240,"Constructor for interchange group oracle session","Exception while getting oracle session",e);
      // Any SQLException while connecting is logged and rethrown as DataProviderException carrying
      // the exception class name and message, so no session without a connection is returned from
      // this path.
      throw new DataProviderException("Exception while getting oracle session: "+e.getClass().getName()+" message: "+e.getMessage());
    }
    ProviderTools.createLog(this,logging,7,2,"DLORAC",0,0,240,"Constructor for interchange group oracle session","",null);
  }

  /**
   * Called when  session will be closed.
   * @param commitchanges if true all changes made during this session
   * will be commited , else - all changes will be rollbacked
   */
  public void stopsession(boolean commitchanges)
  {
    ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,241,"Stop oracle interchange group data provider session","",null);
    // closeConnection commits or rolls back, then closes the logical and pooled connections; when
    // the connection is already gone it does nothing, so a second stop, for example from finalize,
    // has no effect.
    try
    {
      closeConnection(commitchanges);
    } catch(Exception e)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,241,"Stop oracle interchange group data provider session","Exception while stopping oracle data provider session",e);
      // A failure is surfaced only when committing, as an unchecked RuntimeException because
      // stopsession declares no checked exceptions; a failing rollback is logged and swallowed.
      if (commitchanges)
        throw new RuntimeException("Exception while committing oracle interchange group data provider session: "+e.getMessage());
    } finally
    {
      // Lock records are dropped whether or not closing succeeded.
      locks.removeAllElements();
    }
    ProviderTools.createLog(this,logging,7,2,"DLORAC",0,0,241,"Stop oracle interchange group data provider session","",null);
  }

  /**
   * Makes a query to the data layer.
   * @param objecttype ObjectInfo
   * @param qr Query object
   * @return ResultSet
   * @throws DataProviderException if a problem is encountered during
   * communication with the underlying data layer.
   */
  public ResultSet getData(ObjectInfo objecttype, Query qr,int locktype) throws DataProviderException
  {
    ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","ObjectInfo: "+objecttype+ " ,query: "+qr+ " ,locktype: "+locktype,null);
    // Start time for the value stored with set__querytime; the elapsed time covers the permission
    // check and SQL building as well as execution and fetching.
    long dtime=System.currentTimeMillis();
    Query query=qr;
    Statement stmt=null;
    String selectstatment;
    ResultSet result=null;
    java.sql.ResultSet rset;
    int j=0;

    // Checked before any work, so a null type fails without touching the connection and without
    // adding a lock record.
    if (objecttype==null)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Can't make a query for null objectinfo",null);
      throw new DataProviderException("Can't make a query for null objectinfo");
    }
    result=new ResultSet();
    result.setObjectInfo(objecttype);
    try
    {
      // Permission level 1, which the message calls READ; the exception thrown here is caught by
      // the DataProviderException handler below, logged and rethrown.
      if (!OracleProviderTools.hasPermission(objecttype,userprofile,1))
      {
        String msg="ERROR: user "+this.getUserName()+" has no READ permission for objecttype:"+objecttype;
        throw new DataProviderException(msg);
      }
      // Autocommit is switched off on every call so this select joins the same transaction as the
      // session's writes, and whatever it holds lasts until checkpoint, stopsession or a rollback.
      getConnection().setAutoCommit(false);
      stmt=getConnection().createStatement();
      Vector res=null;
      res=new Vector(100);
      // The helper builds the whole SELECT text from the type, the query and locktype, and that
      // string is executed as is through a plain Statement.
      selectstatment=CommunityProviderHelper.getInterchangeGroupQuery(objecttype,query,locktype);

      // Fetch-size hint for the driver: rows are pulled from the database 50 at a time.
      stmt.setFetchSize(50);

      ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Select statement: "+selectstatment,null);
      rset=stmt.executeQuery(selectstatment);
      // If the driver gives back no result set the method returns early with no values set, no
      // query time and no lock record.
      if (rset==null)
      {
        ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Returning empty result set",null);
        return result;
      }
      DBObject dbobjtemp=null;
      // The class test runs after rset.next(), so for any class other than exactly
      // InterchangeGroup, subclasses included, one row is consumed and the loop ends with an empty
      // vector; each accepted row becomes a DBObject through the helper.
      while(rset.next() && objecttype.getObjectClass().equals( be.obvovik.jc.core.InterchangeGroup.class))
      {
        dbobjtemp=CommunityProviderHelper.getInterchangeGroup(rset);
        res.add(dbobjtemp);
        j++;
      }
      // reverse the order when the last rows were asked for
      if (query!=null && query.getGetLast())
      {
        // Copying from the end reverses the rows: with rows A, B, C, i1 runs 1 to 3 and picks
        // indexes 2, 1, 0, giving C, B, A.
        Vector v1=new Vector(res.size());
        for (int i1=1;i1<=res.size();i1++)
        {
          v1.add(res.elementAt(res.size()-i1));
        }
        res=v1;
      }
      // rset is closed here only on success; the finally block closes the Statement, which under
      // JDBC also closes any result set it still has open.
      rset.close();
      result.setValues(res);
    } catch(NullPointerException ee)
    {
      // A NullPointerException is logged with its stack trace and rethrown unchanged rather than
      // wrapped.
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","query ERROR: NullPointerException:"+ee.getMessage(),ee);
      ee.printStackTrace();
      throw ee;
    } catch(SQLException e)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
      // SQL errors whose message contains this Oracle error code become ConcurrencyException; all
      // others, including one with a null message, become DataProviderException.
      if (e.getMessage()!=null && e.getMessage().indexOf("ORA-00054")!=-1)
        throw new ConcurrencyException("SQL Exception in InterchangeGroupProviderSession.getData: "+e.getMessage());
      else
        throw new DataProviderException("SQL Exception in InterchangeGroupProviderSession.getData: "+e.getMessage());
    } catch(DataProviderException e)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData",e.getMessage(),e);
      throw e;
    } finally
    {
      try
      {
        // The Statement is closed on every path, success or exception; a failure to close becomes
        // a DataProviderException of its own.
        if (stmt!=null)
          stmt.close();
      } catch(SQLException e)
      {
        ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","query ERROR: SQLException:"+e.getMessage(), e);
        throw new DataProviderException("SQL Exception in InterchangeGroupProviderSession.getData: "+e.getMessage());
      }
    }
    int count=0;
    // The elapsed time and the row count are taken only when a value vector is present; count
    // feeds the lock record below.
    if (result!=null && result.getValues()!=null)
    {
      result.set__querytime(System.currentTimeMillis()-dtime);
      count=result.getValues().size();
    }
    ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Returning "+result,null);
    // READONLYLOCK is not declared in this class, so it comes from the implemented interface; such
    // a read records the caller's query, the type and the row count, and updateData and deleteData
    // reach this branch through their own getData call, so each of their writes also leaves a
    // record.
    if (locktype==READONLYLOCK)
    {
      LockInfo li=new LockInfo();
      li.setQuery(qr);
      li.setObjectInfo(objecttype);
      li.setCount(count);
      locks.add(li);
    }
    return result;
  }

  /**
   * Makes a query to the data layer.
   * @param fields Field []
   * @param qr Query object
   * @return ResultSet
   * @throws DataProviderException if a problem is encountered during
   * communication with the underlying data layer.
   */
  public ResultSet getData(Field [] fields, Query qr,int locktype) throws DataProviderException
  {
    ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Fields: "+fields+ " ,query: "+qr+ " ,locktype: "+locktype,null);
    long dtime=System.currentTimeMillis();
    Query query=null;
    Statement stmt=null;
    String selectstatment;
    ResultSet result=null;
    java.sql.ResultSet rset;
    int j=0;
    // A null or empty field array returns a new empty ResultSet at the bottom, with no permission
    // check, no SQL and no lock record.
    if (fields!=null && fields.length>0)
    {
      if (fields!=null)
      {
        if (qr!=null)
        {
          // The array is non-empty, so this loop runs once: it calls getObjectInfo on the first
          // field, so a null first element raises NullPointerException outside the try, and query
          // becomes qr; with a null qr, query stays null and the helper receives null.
          for (int i=0;i<fields.length;i++)
          {
            fields[i].getObjectInfo();
            query=qr;
            break;
          }
        }
        result=new ResultSet();
        try
        {
          String dsn=null;
          // Every field needs READ permission (level 1), and all fields must report the dataset
          // name of the first one: for datasets A, A, B the third field throws.
          for (int i=0;i<fields.length;i++)
          {
            ObjectInfo objecttype=fields[i].getObjectInfo();
            if (!OracleProviderTools.hasPermission(objecttype,userprofile,1))
            {
               String msg="ERROR: user "+this.getUserName()+" has no READ permission for objecttype:"+objecttype;
               throw new DataProviderException(msg);
            }
            if (dsn!=null)
            {
              if (!dsn.equals(objecttype.getDatasetName()))
              {
               throw new DataProviderException("All fields should be in the same dataset");
              }
            }
            else
              dsn=objecttype.getDatasetName();
          }
          getConnection().setAutoCommit(false);
          stmt=getConnection().createStatement();
          Vector res=null;
          res=new Vector(100);
          // The SQL is built from the whole field array, so one select returns the columns of all
          // requested fields.
          selectstatment=CommunityProviderHelper.getInterchangeGroupQuery(fields,query,locktype);

          stmt.setFetchSize(50);

          ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Select statement: "+selectstatment,null);
          rset=stmt.executeQuery(selectstatment);
          if (rset==null)
          {
            ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Returning empty result set",null);
            return result;
          }
          Value [] values=null;
          while(rset.next())
          {
            // Each row becomes a Value array read from the current row, and the vector holds one
            // array per row; unlike the ObjectInfo variant, this result gets no ObjectInfo.
            values=OracleProviderTools.getValues(rset);
            res.add(values);
            j++;
          }
          // reverse the order when the last rows were asked for
          if (query!=null && query.getGetLast())
          {
            // Same reversal as in the ObjectInfo variant: rows r0 to r(n-1) come back as r(n-1)
            // down to r0.
            Vector v1=new Vector(res.size());
            for (int i1=1;i1<=res.size();i1++)
            {
              v1.add(res.elementAt(res.size()-i1));
            }
            res=v1;
          }
          rset.close();
          result.setValues(res);
        } catch(NullPointerException ee)
        {
          ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","query ERROR: NullPointerException:"+ee.getMessage(),ee);
          throw ee;
        } catch(SQLException e)
        {
          ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","query ERROR: SQLException:"+e.getMessage(),e);
          if (e.getMessage()!=null && e.getMessage().indexOf("ORA-00054")!=-1)
            throw new ConcurrencyException("SQL Exception in InterchangeGroupProviderSession.getData: "+e.getMessage());
          else
            throw new DataProviderException("SQL Exception in InterchangeGroupProviderSession.getData: "+e.getMessage());
        } catch(DataProviderException e)
        {
          ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData",e.getMessage(),e);
          throw e;
        } finally
        {
          try
          {
            if (stmt!=null)
              stmt.close();
          } catch(SQLException e)
          {
            ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","query ERROR: SQLException:"+e.getMessage(), e);
            throw new DataProviderException("SQL Exception in InterchangeGroupProviderSession.getData: "+e.getMessage());
          }
        }
        int count=0;
        if (result!=null && result.getValues()!=null)
        {
          result.set__querytime(System.currentTimeMillis()-dtime);
          count=result.getValues().size();
        }
        ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Returning "+result,null);
        // This lock record stores the field array instead of an ObjectInfo, together with the
        // caller's query and the row count.
        if (locktype==READONLYLOCK)
        {
          LockInfo li=new LockInfo();
          li.setQuery(qr);
          li.setFields(fields);
          li.setCount(count);
          locks.add(li);
        }
        return result;
        }
      else
      {
        ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Can't make a query for null fields",null);
        throw new DataProviderException("Can't make a query for null fields");
      }
    }
    else
    {
      ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,242,"Oracle interchange group Provider Session getData","Returning empty result set",null);
      return new ResultSet();
    }
  }

  /**
   * Updates the objects matching the query with the given field values
   * @param objecttype ObjectInfo
   * @param qr Query
   * @return int number of updated rows
   * @exception DataProviderException
   */
  public int updateData(ObjectInfo objecttype, Query qr,Hashtable fieldvalue) throws DataProviderException
  {
    ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","ObjectInfo: "+objecttype+ " ,query: "+qr+ " ,fieldvalue "+" : "+fieldvalue,null);
    int result=-1;
    Query query=qr;
    PreparedStatement stm=null;
    if (objecttype==null)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","Can't make a query for null objectinfo",null);
      throw new DataProviderException("Can't make a query for null objectinfo");
    }
    boolean wasexception=false;
    try
    {
      // Level 2, reported as UPDATE; the DataProviderException thrown here is not one of the
      // caught types, so it leaves the method without running the rollback in finally.
      if (!OracleProviderTools.hasPermission(objecttype,userprofile,2))
      {
        String msg="ERROR: user "+this.getUserName()+" has no UPDATE permission for collection:"+ProviderTools.toSecurityKey(objecttype);
        ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData",msg,null);
        throw new DataProviderException(msg);
      }

      // locks the rows that will be updated
      ResultSet rs=getData(objecttype,query,READONLYLOCK);
      if (rs!=null)
      {
        // getData already turned autocommit off; setting it again keeps the update in the same
        // transaction as the read that preceded it.
        getConnection().setAutoCommit(false);
        String dataset=objecttype.getDatasetName();
        String tablename=OracleProviderTools.getTableName(objecttype);

        String setstm=null;
        // The helper turns the field-to-value table into the SET part of the statement for this
        // type and dataset; a null result is treated as a failure to build the statement.
        setstm=CommunityProviderHelper.getSetStatement(objecttype,dataset,fieldvalue);
        if (setstm!=null)
        {
          String stmstring=null;
          // The WHERE text comes from the same Query object passed to getData; an empty or blank
          // condition gives an update with no where, which changes every row of the table.
          String stmw=OracleProviderTools.queryToString(query);
          if (stmw!=null && stmw.trim().length()>0)
            stmstring="update "+tablename+" "+setstm+" where "+stmw;
          else
            stmstring="update "+tablename+" "+setstm;
          // No parameters are bound before executeUpdate, so the SET and WHERE text must carry
          // their values literally; the returned count of updated rows becomes the result.
          stm=getConnection().prepareStatement(stmstring);
          ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","Update statement: "+stmstring,null);
          result=stm.executeUpdate();
        }
        else
        {
          ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","Exception in InterchangeGroupProviderSession.update while generating an update statement",null);
          throw new DataProviderException("Exception in InterchangeGroupProviderSession.update while generating an update statement");
        }
      }
      else
      {
        ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","Warning no data found for update",null);
        return -1;
      }
    } catch(NullPointerException ee)
    {
      wasexception=true;
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","NullPointerException "+ee.getMessage(),ee);
      throw ee;
     } catch(SQLException e)
     {
       wasexception=true;
       ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","SQLException "+e.getMessage(),e);
       // Same error-code test as in getData: a match becomes ConcurrencyException, anything else
       // DataProviderException.
       if (e.getMessage()!=null && e.getMessage().indexOf("ORA-00054")!=-1)
         throw new ConcurrencyException("SQL Exception in InterchangeGroupProviderSession.getData: "+e.getMessage());
       else
         throw new DataProviderException("SQL Exception in InterchangeGroupProviderSession.update "+e.getMessage());
    } finally
    {
      try
      {
         // Closing the statement is only logged on failure, so a close error cannot replace the
         // exception being propagated.
         if (stm!=null) stm.close();
      } catch(Exception e)
      {
         ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","Exception while commit "+e.getMessage(),e);
      }
      try
      {
        // The rollback undoes the whole open transaction on the connection, not just this update,
        // so earlier uncommitted writes of the session are lost too; it runs only after an SQL or
        // null-pointer error.
        if (wasexception)
        {
          rollback();
          result=-1;
        }
      } catch(Exception e)
      {
        ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData","Exception "+e.getMessage(),e);
        // If rolling back fails, this DataProviderException replaces whatever exception was
        // propagating.
        throw new DataProviderException("SQLExceptino in InterchangeGroupProviderSession.add "+e.getMessage());
      }
    }
    ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,243,"Oracle interchange group Provider Session updateData",result+" objects were updated of object type "+objecttype,null);
    return result;
  }

  /**
   * addData
   *
   * @param objecttype ObjectInfo
   * @param rs ResultSet
   * @return ResultSet
   * @exception DataProviderException
   */
  public ResultSet addData(ObjectInfo objecttype, ResultSet rs) throws DataProviderException
  {
     ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","ObjectInfo: "+objecttype+ " ,ResultSet: "+rs,null);
    int [] resarr=new int [0];
    int addedobj = 0;
    // The returned ResultSet collects the names of the inserted objects, not the objects
    // themselves, under the given type.
    ResultSet result=new ResultSet();
    Vector resultv=new Vector();
    result.setValues(resultv);
    result.setObjectInfo(objecttype);
    // Adding needs level 2, the same as updating; this check is outside the try, so its exception
    // skips the rollback in finally.
    if (!OracleProviderTools.hasPermission(objecttype,userprofile,2))
    {
       String msg="ERROR: user "+this.getUserName()+" has no UPDATE permission for collection:"+ProviderTools.toSecurityKey(objecttype);
       ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData",msg,null);
       throw new DataProviderException(msg);
    }
    PreparedStatement preps=null;
    boolean wasexception=false;
    try
    {
      // One timestamp is taken for the whole call and handed to the helper for every row, so all
      // objects inserted together share it.
      long timestamp=System.currentTimeMillis();
      Vector vxx=null;
      getConnection().setAutoCommit(false);
      // Only the exact InterchangeGroup class gets an insert statement; any other class, a
      // subclass included, leaves preps null and fails just below.
      if (objecttype.getObjectClass().equals( be.obvovik.jc.core.InterchangeGroup.class))
      {
             preps=CommunityProviderHelper.getInterchangeGroupPreparedStatementForInsert(getConnection(),objecttype);
      }
      else
        preps=null;
      if (preps==null)
      {
        ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","can't create statement for insert",null);
        throw new DataProviderException("Exception in OracleDatraProviderSession addData: can't create statement for insert");
      }
      DBObject dbobj=null;
      // Every element of the input values is cast to DBObject, so a different element type raises
      // ClassCastException; a null rs or values vector ends in the NullPointerException handler.
      vxx=rs.getValues();
      for (int i=0;i<vxx.size();i++)
      {
        dbobj=(DBObject)vxx.elementAt(i);
        ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","Adding Interchange group "+dbobj.getName(),null);
        // The helper receives the prepared insert, the object, the type and the shared timestamp,
        // and addBatch then queues that row; the object's name is added to the result as soon as
        // the row is queued.
        CommunityProviderHelper.setValuesForInsert(preps,dbobj,objecttype,timestamp);
                preps.addBatch();
        resultv.add(dbobj.getName());
      }
      // All queued inserts go out in one executeBatch call; a batch error arrives as a
      // BatchUpdateException, which is an SQLException and goes to the SQL handler.
      resarr=preps.executeBatch();
      preps.close();
      if (resarr==null)
       {
       ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData"," can't add objects",null);
       throw new DataProviderException("Exception in InterchangeGroupProviderSession addData: can't add objects");
       }
        // Counts inserted rows: a non-negative entry adds its row count, SUCCESS_NO_INFO counts as
        // one row, and any other negative entry such as EXECUTE_FAILED aborts with a rollback. For
        // entries 1, 1, SUCCESS_NO_INFO the total is 3; it is only logged, not returned.
        for (int i=0;i<resarr.length;i++)
        {
          if (resarr[i]>=0)
                  addedobj+=resarr[i];
           else
           {
            if (resarr[i]!=Statement.SUCCESS_NO_INFO )
            {
              addedobj=-1;
              ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","can't add objects",null);

              throw new DataProviderException("Exception in InterchangeGroupProviderSession addData: can't add objects");
            }
            else
              addedobj++;
          }
        }
        } catch(NullPointerException ee)
        {
          ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","NullPointerException : "+ee.getMessage(),ee);
          wasexception=true;
          throw ee;
        } catch(SQLException ee)
        {
          ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","SQLException : "+ee.getMessage(),ee);
          wasexception=true;
          if (ee.getMessage()!=null && ee.getMessage().indexOf("ORA-00054")!=-1)
            throw new ConcurrencyException("SQL Exception in InterchangeGroupProviderSession.getData: "+ee.getMessage());
          else
            throw new DataProviderException("SQLExceptino in InterchangeGroupProviderSession.add"+ee.getMessage());
        } catch(DataProviderException ee)
        {
          ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","DataProviderException : "+ee.getMessage(),ee);
          wasexception=true;
          throw ee;
        } finally
        {
           try
           {
             // preps may already be closed after the batch; under JDBC closing a closed statement
             // has no effect, so this second close changes nothing.
             if (preps!=null)
              preps.close();
           } catch(Exception e)
           {
              ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","Exception : "+e.getMessage(),e);
           }
           try
           {
             // As in updateData, the rollback discards the session's whole open transaction,
             // including writes made before this call.
             if (wasexception)
             {
               rollback();
               result=null;
             }
           } catch(Exception e)
           {
              ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData","Exception : "+e.getMessage(),e);
              throw new DataProviderException("SQLExceptino in InterchangeGroupProviderSession.add "+e.getMessage());
           }
        }
     ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,244,"Oracle interchange group Provider Session addData" , addedobj+" object were added to database of object type "+objecttype,null);
     return result;
  }
  /**
   * delete
   *
   * @param objecttype ObjectInfo
   * @param qr Query
   * @return int
   * @exception DataProviderException
   */
  public int deleteData(ObjectInfo objecttype, Query qr) throws DataProviderException
  {
    int result=-1;
    ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData","ObjectInfo "+objecttype +" ,Query "+qr,null);
    boolean wasexception=false;
    Query query=qr;
    if (objecttype==null)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData","Can't make a query for null objectinfo",null);
      throw new DataProviderException("Can't make a query for null objectinfo");
    }
    try
    {
      // Level 3, reported as DELETE permission; like the UPDATE check, its exception bypasses the
      // rollback.
      if (!OracleProviderTools.hasPermission(objecttype,userprofile,3))
      {
        String msg="ERROR: user "+this.getUserName()+" has no DELETE  permission for collection:"+ProviderTools.toSecurityKey(objecttype);
        ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData",msg,null);
        throw new DataProviderException(msg);
      }
      // locks the rows that will be deleted
      ResultSet rs=getData(objecttype,query,READONLYLOCK);
      if (rs!=null)
      {
        String tablename;
        String dataset=objecttype.getDatasetName();
        String stment;
        tablename=OracleProviderTools.getTableName(objecttype);
        // The condition comes from the same Query used for the preceding read; a blank condition
        // gives a delete with no where, removing every row of the table.
        String wstm=OracleProviderTools.queryToString(query);
        if (wstm!=null &&  wstm.trim().length()>0)
          stment="delete "+tablename+" where " + wstm;
        else
        {
          stment="delete "+tablename;
        }
        ProviderTools.createLog(this,logging,7,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData","Statement: "+stment,null);
        // No parameters are bound, so the condition text carries its values literally;
        // executeUpdate's count of deleted rows becomes the result.
        PreparedStatement stm=getConnection().prepareStatement(stment);
        result=stm.executeUpdate();
        stm.close();

      }
      else
      {
        ProviderTools.createLog(this,logging,4,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData","Warning no data found for delete",null);

        return  -1;
      }
    } catch(NullPointerException ee)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData",ee.getMessage(),ee);
      wasexception=true;
      throw ee;
    } catch ( SQLException ee)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData",ee.getMessage(),ee);
      wasexception=true;
      if (ee.getMessage()!=null && ee.getMessage().indexOf("ORA-00054")!=-1)
        throw new ConcurrencyException("SQL Exception in InterchangeGroupProviderSession.getData: "+ee.getMessage());
      else
        throw new DataProviderException("SQLException  in InterchangeGroupProviderSession.deleteData " + ee.getMessage());
    } finally
    {
       try {
         // Only an SQL or null-pointer error sets the flag, and the rollback then discards the
         // session's whole open transaction.
         if (wasexception)
         {
           rollback();
           result=-1;
         }
       } catch(Exception fff)
       {
         ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData",fff.getMessage(),fff);
         throw new DataProviderException("SQLException in InterchangeGroupProviderSession.deleteData " + fff.getMessage());
       }
    }
    ProviderTools.createLog(this,logging,5,2,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData",result+" object were deleted of object type "+objecttype,null);
    return  result;
  }

  public boolean isSupportedClass(ObjectInfo objecttype)
  {
     // isAssignableFrom accepts subclasses of InterchangeGroup, whereas getData and addData
     // compare classes for equality and give a subclass no rows or no insert statement; a null
     // objecttype raises NullPointerException here.
     if (be.obvovik.jc.core.InterchangeGroup.class.isAssignableFrom(objecttype.getObjectClass()))
        return true;
     return false;
  }

  /**
   * getUserName
   *
   * @return String
   */
  public String getUserName()
  {
    // Null when the session was built without a user profile; the permission error messages then
    // show null as the user name.
    if (this.userprofile!=null)
      return this.userprofile.getUserName();
    else
      return null;
  }

  // Rollbacks transaction on connection.
  private void rollback() throws SQLException, DataProviderException
  {
    // Tests the field directly, so a closed session skips the rollback quietly instead of getting
    // the DataProviderException that getConnection throws.
    if (this.dbconnection!=null)
    {
      getConnection().rollback();
    }
  }

  /**
   * Ends the transaction before closing, then closes the logical connection before the pooled one
   * and clears both fields, so a later call does nothing and getConnection throws from then on.
   */
  public void closeConnection(boolean commit) throws SQLException, DataProviderException
  {
   if (this.dbconnection!=null)
   {
     if (commit)
      getConnection().commit();
     else
      getConnection().rollback();
     this.dbconnection.close();
     if (this.pooledConnection!=null)
       this.pooledConnection.close();
     this.dbconnection=null;
     this.pooledConnection=null;
   }
  }

  /**
   * Checkpoint: commits or rolls back the current transaction and
   * clears the list of locks.
   * @throws DataProviderException if a problem is encountered during
   * communication with the underlying data layer.
   */
  public void checkpoint(boolean commitchanges) throws DataProviderException
  {
    // Unlike closeConnection, the connection stays open for more work; on a closed session
    // getConnection throws a DataProviderException, which the SQLException handler does not catch,
    // and finally still clears the locks.
    try
    {
      if (commitchanges)
        getConnection().commit();
      else
        getConnection().rollback();
    } catch(SQLException e)
    {
      ProviderTools.createLog(this,logging,3,0,"DLORAC",0,0,245,"Oracle interchange group Provider Session deleteData",e.getMessage(),e);
      throw new DataProviderException("Exception in InterchangeGroupProviderSession.checkpoint()"+e.getMessage());
    } finally
    {
      locks.removeAllElements();
    }
  }
  /**
   * When the Data Provider Session gets garbage collected, the session
   * is stopped and its changes are committed.
   */
  protected void finalize() throws Throwable
  {
    ProviderTools.createLog(this,logging,7,1,"DLORAC",0,0,246,"Oracle community session  finalizer","",null);
    // Runs when the garbage collector finalizes the session; stopping with true commits pending
    // work rather than rolling it back, and after an earlier stopsession the close step finds no
    // connection and does nothing.
    stopsession(true);
    ProviderTools.createLog(this,logging,7,2,"DLORAC",0,0,246,"Oracle community session  finalizer","",null);
  }
  public DataProviderSessionDescription getSessionDescription()
  {
    // Builds a new description on each call: the fixed description and DB type, Oracle properties
    // filled from the DataSource into a new Properties object, and the session's lock vector.
    DataProviderSessionDescription result=new DataProviderSessionDescription();
    result.setDescription(ORACLEDATAPROVIDERSESSIONDESCRIPTION);
    result.setDBType("ORACLE");
    Properties p=new Properties();
    result.setSessionProperties(p);
    OracleDataProviderSession.fillOracleProperties(this.datasource,p);
    result.setLocks(locks);
    return result;
  }
}
