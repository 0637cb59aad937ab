/*
 * Hands out file descriptors numbered from an Oracle sequence named by seqname, reading NextVal
 * from dual once per call. A single connection is cached in a field. It is opened lazily from the
 * DataSource, through the pooled path when the source is a ConnectionPoolDataSource. Any SQL error
 * drops it so the next call reconnects. The DataSource is given directly or looked up through JNDI
 * in the constructor or in init.
 */
package be.fennoto.jc.storage.filesystem;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.IdProviderInteface;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
* This idProvider is based on a Oracle-sequence
* to get a unique value for the FileDescriptor
*/
public class OracleIdProvider implements IdProviderInteface
{
	/**
	 * Sequence name concatenated straight into the SQL.
	 */
	private String seqname="jcfiles";

	/**
	 * Shared by all callers; null means the next getConnection opens a fresh one.
	 */
	private Connection connection = null;
	private DataSource datasource;
	private String datasourcename=null;
	private Hashtable contextProperties;
	
	public OracleIdProvider()
	{
			
	}
	public OracleIdProvider(DataSource ds, String name)
	{
			datasource=ds;
			seqname=name;
	}
	/**
	 * The JNDI lookup happens here, so the naming service must be reachable at construction; an
	 * object that is not a DataSource raises NamingException.
	 */
	public OracleIdProvider( Properties contextProperties, String datasourcename, String name) throws NamingException
	{
			seqname=name;
			this.contextProperties=contextProperties;
			this.datasourcename=datasourcename;
	
			InitialContext context =
				new InitialContext(contextProperties);		
			Object obj=context.lookup(datasourcename);
			if(obj instanceof DataSource)
			{
				datasource=(DataSource)obj;
			}else
			{
				throw new NamingException("Can't get sql DataSource:"+datasourcename);
			}
	}
	/**
	 * Non-positive values and IOExceptions both become null, which DiskStorageProvider reports as
	 * "Can't get new File id".
	 */
	public FileDescriptor getNewFileDescriptor()
	{
		try
		{
			long l=getSequenceValue();
			if(l<=0)
				return null;
			return new FileDescriptor(l);
			
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		}
	
	private long getSequenceValue() throws IOException
	{
		Connection con=getConnection();
		ResultSet rs=null;
		PreparedStatement stm=null;
		try
		{
              // A single NextVal query both advances and returns the sequence, so no lock is taken
              // around it; if the sequence last gave 41, this returns 42.
              stm=con.prepareStatement("select "+seqname+".NextVal from dual");
              rs=stm.executeQuery();
              rs.next();
              return rs.getLong(1);
		} catch (SQLException e) 
		{
			// Clearing the cached connection makes the next call fetch a new one from the
			// DataSource.
			renewConnection();
            throw new IOException("Can't get value from sequence "+seqname+". Error: "+e.getMessage());
		}finally
		{
			// The result set is closed before the statement; close errors also drop the cached
			// connection but are only printed.
			if(rs!=null)
			{
				try
				{
					rs.close();
				} catch (SQLException e1)
				{
					renewConnection();
					e1.printStackTrace();
				}
			}
			if(stm!=null)
			{
				try
				{
					stm.close();
				} catch (SQLException e2)
				{
					renewConnection();
					e2.printStackTrace();
				}

			}
		}
	}
	/**
	 * Renews a bad Oracle Connection
	 * is only called when an error occurs
	 */
	private void renewConnection()
	{
		connection=null;
		
	}
	/**
	 * A cached connection is returned without locking; otherwise one is opened under the instance
	 * lock. With no DataSource the call ends in "Can't get oracle session".
	 */
	private Connection getConnection() throws IOException
	{
		if(connection!=null)
			return connection;
		synchronized(this)
		{
			try
			{
				if(datasource!=null)	
				{
					if(datasource instanceof ConnectionPoolDataSource)
					{
						PooledConnection pooledConnection= 
				((ConnectionPoolDataSource)datasource).getPooledConnection();
						connection =pooledConnection.getConnection();
					}else
						connection =datasource.getConnection();
					return connection;
				}
			} catch (SQLException e) 
			{
				throw new IOException("Exception while getting oracle session: "+e.getClass().getName()+" message: "+e.getMessage());
			}
			throw new IOException("Can't get oracle session");
		}
	}
	
	/**
	 * Closes the cached connection, if any, when the provider is garbage collected.
	 */
	protected void finalize() throws Throwable
	{
		try
		{
			if(connection!=null){ 
				connection.close();
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		super.finalize();
	}
	/**
	 * Repeats the JNDI lookup with the stored contextProperties and datasourcename and replaces
	 * the DataSource; a connection already cached stays in use until an error clears it.
	 */
	public void init()  throws IOException
	{
		try
		{
			InitialContext context =
				new InitialContext(this.contextProperties);		

			Object obj=context.lookup(datasourcename);
			if(obj instanceof DataSource)
			{
				datasource=(DataSource)obj;
			}else
			{
				throw new IOException("Can't get sql DataSource:"+datasourcename);
			}
		} catch (NamingException e)
		{
			throw new IOException(e.getMessage());
		}
	}
	/**
	 * Bean accessors for the settings that init and getSequenceValue read.
	 */
	public Hashtable get__contextproperties() {
		return contextProperties;
	}
	public String get__datasourcename() {
		return datasourcename;
	}
	public String get__seqname() {
		return seqname;
	}
	public void set__contextproperties(Hashtable contextProperties) {
		this.contextProperties = contextProperties;
	}
	public void set__datasourcename(String datasourcename) {
		this.datasourcename = datasourcename;
	}
	public void set__seqname(String seqname) {
		this.seqname = seqname;
	}

}
