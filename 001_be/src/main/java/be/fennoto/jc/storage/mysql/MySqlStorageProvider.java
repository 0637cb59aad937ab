/*
 * Stores input streams in an SQL table as consecutive blocks keyed by an id and a part number, and
 * reads, lists and deletes them again. The data source is given directly, looked up by JNDI in the
 * four-argument constructor, or looked up by init() after the setters supply a name and context
 * properties. Each data operation takes a fresh connection from getConnection() with autocommit
 * off, does its work under that connection's monitor and closes it in a finally block. storeData
 * draws a new id from the sequence table, then calls storePart until a part comes back short,
 * optionally hashing every byte. getData joins the parts in order into a temporary file, and
 * listData returns ids with timestamps filtered by query parameters.
 */
package be.fennoto.jc.storage.mysql;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.StorageInputStream;
import be.fennoto.jc.storage.StorageProvider;
import be.fennoto.tools.HashCalculator;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

public class MySqlStorageProvider implements StorageProvider {

	/**
	 * seqname is the table whose id column is incremented for each new stored stream; tablename
	 * holds the parts. These defaults apply when the no-argument constructor is used.
	 */
	private String
		seqname=
			"jcfiles",
		tablename=
			"jcstorage";

	private DataSource datasource;

	/**
	 * Largest number of bytes per stored part, and the read buffer size in getData; the setter
	 * takes any value unchecked.
	 */
	private int BLOCKSIZE=(1024*100);	// by default: 100K

	/**
	 * When null, no checksum is computed and the descriptor gets no checksum fields.
	 */
	private String
		hashAlgorithm=
			null;

	/**
	 * Read only by init() for the JNDI lookup; the four-argument constructor also records them so
	 * init() can repeat that lookup.
	 */
	private String datasourcename = null;
	private Hashtable contextProperties;

    /**
     * These accessors only read or replace fields; they never reconnect, so a changed name or
     * context properties take effect only when init() runs again.
     */
    public String get__datasourcename() {
        return datasourcename;
    }

    public String get__seqname() {
        return seqname;
    }

    public String get__tablename() {
        return tablename;
    }

    public Hashtable get__contextproperties() {
        return contextProperties;
    }

    public int get__maxblocksize() {
        return BLOCKSIZE;
    }

    public void set__maxblocksize(int bs) {
        this.BLOCKSIZE = bs;;
    }

    public void set__datasourcename(String datasourcename) {
        this.datasourcename = datasourcename;
    }

    public void set__seqname(String seqname) {
        this.seqname = seqname;
    }

    public void set__tablename(String tablename) {
        this.tablename = tablename;
    }

    public void set__contextproperties(Hashtable props) {
        this.contextProperties = props;
    }

    /**
     * Leaves datasource null, so init() must run before any data call, otherwise getConnection
     * throws "Can't get mysql session".
     */
    public MySqlStorageProvider() {
	}

	/**
	 * Create a MySqlStorageProvider which will use an sql table as storage place.
	 * Each stored inputstream gets a new id from the sequence table and is split
	 * into numbered parts (partno) of at most the block size.
	 *
	 * @param ds the datasource
	 * @param tname the tablename
	 * @param sname the sequence name used for this provider instance
	 */
	public MySqlStorageProvider(DataSource ds, String tname, String sname) {
		datasource= ds;
		seqname= sname;
		tablename= tname;
	}

	/**
	 * Looks up the data source immediately and throws NamingException when the bound object is not
	 * a DataSource.
	 */
	public MySqlStorageProvider(Properties cntxProperties, String dsname, String tname, String sname) throws NamingException {
		seqname= sname;
		tablename= tname;
		datasourcename = dsname;
		contextProperties = cntxProperties;
		InitialContext context= new InitialContext(cntxProperties);
		Object obj= context.lookup(dsname);
		if (obj instanceof DataSource) {
			datasource= (DataSource) obj;
		} else {
			throw new NamingException("Can't get sql DataSource:" + dsname);
		}
	}

	/*
	 @see be.fennoto.jc.storage.StorageProvider#storeData(java.io.InputStream, be.obvovik.securitydaemon.UserProfile)
	 */
	public FileDescriptor storeData(InputStream in, UserProfile uc) throws IOException {
		// Passes null location properties; the three-argument form never reads them.
		return storeData(in,null,uc);
	}

	/*
	 @see be.fennoto.jc.storage.StorageProvider#storeData(java.io.InputStream, java.util.Properties, be.obvovik.securitydaemon.UserProfile)
	 */
	public FileDescriptor storeData(InputStream in, Properties locationProperties, UserProfile uc) throws IOException {
		// The sequence update and every part insert share this connection and, as autocommit is
		// off, one transaction that is committed only after the last part is written.
		Connection con= getConnection();

		ResultSet rs= null;
		PreparedStatement stm= null;
		synchronized (con) {
			try {
				// Get a new sequence
				Statement st= con.createStatement();
				// Passing id+1 through last_insert_id(expr) makes MySQL remember that value for
				// this connection, so the following select returns this connection's new id even
				// when other clients bump the sequence at the same time; a stored 41 becomes 42
				// and 42 is returned.
				st.executeUpdate("update " + seqname + " set id=last_insert_id(id+1)");
				rs= st.executeQuery("select last_insert_id()");
				rs.next();
				long id= rs.getLong(1);
				// Part numbers start at 1 and rise by one per block; getData relies on this order.
				int part = 1;
				st.close();

				HashCalculator hashCalc = null;
				// An unknown algorithm name only fails here, at store time, as an IOException
				// before any part is inserted.
				if(hashAlgorithm!=null) {
					hashCalc = new HashCalculator(hashAlgorithm);
					try {
						hashCalc.init();
					} catch (NoSuchAlgorithmException e1) {
						throw new IOException("Can't store file, error initializing checksum tools");
					}
				}

				// One timestamp is shared by every part, so listData's distinct id,timestamp
				// yields a single row per stored stream.
				long timestamp= StringTools.dateToLong(new java.util.Date());
				// Prepare insert statement
				stm= con.prepareStatement("insert into " + tablename + " (id,partno,storeddata,timestamp) values (?,?,?,?)");
				FileDescriptor fd = new FileDescriptor(id);
				fd.setTimestamp(timestamp);

				// storePart returns true only when it filled a whole block. With a 100K block,
				// 250K of input gives parts of 100K, 100K and 50K; exactly 200K gives two full
				// parts plus an empty third; empty input gives one empty part 1.
				while (storePart(in,con,stm,fd,part,timestamp,hashCalc)) {
					part++;
				}
				con.commit();

				// The hash is read only after the loop, so it covers every byte in stream order.
				if(hashAlgorithm != null) {
					fd.setChecksumAlgorithm(hashAlgorithm);
					fd.setChecksum(hashCalc.getHash());
				}

				return fd;

			}	catch (SQLException e) {
				throw new IOException("Can't store data. Error: " + e.getMessage());
			}	finally	{
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				if (stm != null) {
					try	{
						stm.close();
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
				}
				try	{
					con.close();
				}	catch (SQLException e3) {
					e3.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads until a full block is collected or the stream ends, because read may return fewer
	 * bytes than asked, then inserts one row even if nothing was read. It also adds each chunk to
	 * the descriptor's length and the hash.
	 */
	private boolean storePart (InputStream in, Connection con,PreparedStatement stm, FileDescriptor fd, int part,long timestamp, HashCalculator hash) throws IOException, SQLException
	{
		ByteArrayOutputStream out= null;
		try {
			byte[] buff= new byte[BLOCKSIZE];
			int count= 0, readcount= 0,size=BLOCKSIZE;

			out= new ByteArrayOutputStream();
			boolean result = false;
			// size is the room left in this block. With a 100-byte block, a first read of 60 bytes
			// makes the next request 40.
			while ((count= in.read(buff, 0, size)) != -1) {
				readcount += count;
				out.write(buff, 0, count);
				fd.setLength(fd.getLength() + count);

				if(hash != null) {
					hash.updateHash(buff, 0, count);
				}

				// Stopping exactly at the block size without reading on means the next part starts
				// with the next unread byte.
				if (readcount == BLOCKSIZE) {
					result = true;
					break;
				}
				size= BLOCKSIZE - readcount;
			}
			stm.setLong(1, fd.getFileId());
			stm.setInt(2, part);
			stm.setBinaryStream(3, new ByteArrayInputStream(out.toByteArray()), out.size());
			stm.setLong(4, timestamp);

			int i= stm.executeUpdate();

			// Any count other than one becomes an SQLException, which storeData turns into an
			// IOException without committing.
			if (i != 1) {
				throw new SQLException("Can't insert new row for blob");
			}


			return result;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Selects all parts of the id in ascending partno order and copies each blob into a temporary
	 * file, so the pieces rejoin in stored order. The whole content is on disk and the connection
	 * closed before the returned stream is read; null is returned when no row has the id.
	 */
	public InputStream getData(FileDescriptor fd, UserProfile uc)	throws IOException {
		Connection con= getConnection();
		ResultSet rs= null;
		PreparedStatement stm= null;
		synchronized (con) {
			try {
				stm= con.prepareStatement("select id,partno,storeddata from " + tablename + " where id=" + fd.getFileId() + " order by partno ASC");
				rs= stm.executeQuery();

				File f= File.createTempFile("tmp", "jc");
				FileOutputStream out= null;
				boolean found= false;
				try {
					out= new FileOutputStream(f);

					while (rs.next()) {
						found= true;
						InputStream in= rs.getBinaryStream(3);
						int count= 0;
						// Each blob is read in a loop until exhausted, so parts of any size are
						// copied whole whatever the current block size.
						byte[] buff= new byte[BLOCKSIZE];
						while ((count= in.read(buff)) != -1) {
							out.write(buff, 0, count);
						}
					}
				}	finally {
					if (out != null) {
						out.close();
					}
				}

				// Only a missing id gives null; an id whose single part is empty still yields a
				// stream.
				if (!found) {
					f.delete();
					return null;
				}
				return new StorageInputStream(f);
			} catch (SQLException e)	{
				e.printStackTrace();
				throw new IOException("Can't store data. Error: " + e.getMessage());
			}	finally	{
				if (rs != null) {
					try	{
						rs.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				if (stm != null) {
					try {
						stm.close();
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
				}
				try {
					con.close();
				} catch (SQLException e3) {
					e3.printStackTrace();
				}
			}
		}
	}

	/**
	 * maxrows defaults to 500 and falls back to 500 when non-numeric or below 1. older and younger
	 * stay 0, meaning no filter, when absent, non-numeric or not positive; younger=100 with
	 * older=200 keeps timestamps from 100 to 200 inclusive.
	 */
	public FileDescriptor[] listData(UserProfile uc, Properties queryparams) throws IOException {
		Connection con= getConnection();
		ResultSet rs= null;
		PreparedStatement stm= null;
		int maxrows = 500;
		long l_older = 0;
		long l_younger = 0;
		if(queryparams != null) {
			String mr = queryparams.getProperty("maxrows");
			if(mr != null && mr.length() > 0) {
				try { maxrows = Integer.parseInt(mr); } catch (Exception e) {}
				if(maxrows < 1) {
					maxrows = 500;
				}
			}
			String older = queryparams.getProperty("older");
			if(older != null && older.length() > 0) {
				try { l_older = Long.parseLong(older); } catch (Exception e) {}
			}
			String younger = queryparams.getProperty("younger");
			if(younger != null && younger.length() > 0) {
				try { l_younger = Long.parseLong(younger); } catch (Exception e) {}
			}
		}
		synchronized (con) {
			try {
				// The constant condition lets each optional filter be appended with " and".
				String ss= "select distinct id,timestamp from " + tablename + " where 1=1";
				if(l_older > 0) {
					ss += " and timestamp<=" + l_older;
				}
				if(l_younger > 0) {
					ss += " and timestamp>=" + l_younger;
				}
				// Oldest first, and the row limit is bound as a parameter.
				ss += " order by timestamp asc limit ?";
				stm= con.prepareStatement(ss);
				stm.setInt(1, maxrows);
				rs= stm.executeQuery();
				Vector v = new Vector();
				long id = 0;
				long ts = 0;
				while(rs.next()) {
					id = rs.getLong(1);
					ts = rs.getLong(2);
					FileDescriptor fd = new FileDescriptor(id);
					fd.setTimestamp(ts);
					v.addElement(fd);
				}
				// An empty result gives null, not an empty array.
				if(v.size()==0) {
					return null;
				}
				else {
					FileDescriptor[] fds = new FileDescriptor[v.size()];
					for(int i=0; i < v.size(); i++) {
						fds[i] = (FileDescriptor)v.elementAt(i);
					}
					return fds;
				}


			} catch (SQLException e)	{
				e.printStackTrace();
				throw new IOException("SQL Error: " + e.getMessage());
			}	finally	{
				if (rs != null) {
					try	{
						rs.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				if (stm != null) {
					try {
						stm.close();
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
				}
				try {
					con.close();
				} catch (SQLException e3) {
					e3.printStackTrace();
				}
			}
		}
	}


	/**
	 * Synchronized on the provider so connection requests are serialized. For a
	 * ConnectionPoolDataSource it takes a pooled connection and registers a listener that closes
	 * that pooled connection once the caller closes its handle; otherwise it asks the data source
	 * directly. Autocommit is turned off either way, so callers must commit themselves.
	 */
	private Connection getConnection() throws IOException	{

		Connection connection= null;
		synchronized (this) {
			try	{
				if (datasource != null)	{
					if (datasource instanceof ConnectionPoolDataSource) {
						final PooledConnection pooledConnection =((ConnectionPoolDataSource) datasource).getPooledConnection();
						pooledConnection.addConnectionEventListener(new ConnectionEventListener() {
							public void connectionClosed(ConnectionEvent event) {
								try {
									pooledConnection.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							// Error events trigger no action.
							public void connectionErrorOccurred(ConnectionEvent event) {
							}
						});
						connection= pooledConnection.getConnection();
						connection.setAutoCommit(false);
						return connection;
					} else {
						connection= datasource.getConnection();
						connection.setAutoCommit(false);
						return connection;
					}
				}
			} catch (SQLException e) {
				throw new IOException("Exception while getting mysql session: " + e.getClass().getName() + " message: " + e.getMessage());
			}
			throw new IOException("Can't get mysql session");
		}
	}

	/**
	 * Repeats the JNDI lookup with the stored name and properties, and wraps any naming failure,
	 * including a non-DataSource binding, in an IOException naming both.
	 */
	public void init() throws IOException {
		try {
			InitialContext context= new InitialContext(contextProperties);
			Object obj= context.lookup(datasourcename);
			if (obj instanceof DataSource) {
				datasource= (DataSource) obj;
			} else {
				throw new NamingException("Can't get sql DataSource:" + datasourcename);
			}
		} catch (NamingException e) {
			e.printStackTrace();
			throw new IOException("Can't init storageProvider:"+e.getMessage()+":for datasource:"+datasourcename+":contextprops:"+contextProperties);
		}
	}

	/**
	 * One delete removes every part of the id. Zero affected rows causes a rollback and an
	 * IOException, so removing an unknown id fails rather than passing silently.
	 */
	public void removeData(FileDescriptor fd, UserProfile uc) throws IOException {
		Connection con= getConnection();
		PreparedStatement stm= null;
		synchronized (con)	{
			try	{
				stm= con.prepareStatement("delete from " + tablename + " where id=" + fd.getFileId());
				int res= stm.executeUpdate();
				if (res == 0) {
					con.rollback();
					throw new IOException("Can't delete data");
				}
				con.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				throw new IOException("Can't delete data. Error: " + e.getMessage());
			} finally {

				if (stm != null) {
					try {
						stm.close();
					}	catch (SQLException e2)	{
						e2.printStackTrace();
					}
				}
				try {
					con.close();
				}	catch (SQLException e3) {
					e3.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both accessor pairs read and write the same field, which later storeData calls use.
	 */
	public String get__hashalgorithm() {
		return hashAlgorithm;
	}

	public void set__hashalgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

}
