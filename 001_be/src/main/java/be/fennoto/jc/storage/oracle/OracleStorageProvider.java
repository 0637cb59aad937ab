/*
 * Stores files as ordered rows of BLOB chunks in an Oracle table, and reads, lists, writes and
 * deletes them through a JDBC DataSource that is either passed to a constructor or looked up by
 * JNDI. Each public operation takes a new connection from getConnection with auto-commit off,
 * works inside a block synchronized on that connection, and closes its result set, statement and
 * connection in a finally block. storeData draws a new file id from a sequence and calls storePart
 * repeatedly with one prepared insert, each call adding a row and filling its BLOB with up to
 * BLOCKSIZE bytes, then commits once. getData joins the parts in partno order into a temp file and
 * returns it as a StorageInputStream. The block size and hash algorithm are instance state read by
 * every store and read call.
 */
package be.fennoto.jc.storage.oracle;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.StorageInputStream;
import be.fennoto.jc.storage.StorageProvider;
import be.fennoto.jc.storage.filesystem.DiskStorageProvider;
import be.fennoto.jc.storage.filesystem.OracleIdProvider;
import be.fennoto.jc.storage.mysql.MySqlStorageProvider;
import be.fennoto.tools.HashCalculator;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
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

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

public class OracleStorageProvider implements StorageProvider {

	/**
	 * Set by the two argument-taking constructors or by init(); getConnection throws an
	 * IOException while it is null.
	 */
	private javax.sql.DataSource datasource;
	private String seqname = "jcfiles";
	private String tablename = "jcstorage";
	/**
	 * Bytes per stored part and size of the read buffers, default 100*1024 = 102400. Reading does
	 * not depend on the size a file was written with, because parts are simply concatenated
	 * whatever their length.
	 */
	private int BLOCKSIZE = 100 * 1024;
	/**
	 * When non-null, storeData digests every byte written with this algorithm and records the
	 * algorithm and checksum on the returned descriptor; null skips hashing.
	 */
	private String hashAlgorithm=null;

	// JNDI name of the datasource, looked up in init()
	private String datasourcename = null;

	private Hashtable contextProperties;

	/**
	 * The get__/set__ accessors expose the fields as bean-style properties; a new datasource name
	 * or new context properties take effect only when init() is called afterwards.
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

	/**
	 * Writes the same field as setBLOCKSIZE.
	 */
	public void set__maxblocksize(int bs) {
		this.BLOCKSIZE = bs;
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
	 * With this constructor the datasource stays null until init() is called after the datasource
	 * name, and optionally the context properties, are set.
	 */
	public OracleStorageProvider() {
	}

	/**
	 * Uses the given DataSource directly, so no JNDI lookup happens and init() need not be called.
	 */
	public OracleStorageProvider(javax.sql.DataSource ds, String tablename,
			String seqname) {
		this.datasource = ds;
		this.seqname = seqname;
		this.tablename = tablename;

	}

	/**
	 * Performs the same lookup as init() at construction time, but throws NamingException directly
	 * instead of wrapping it in an IOException.
	 */
	public OracleStorageProvider(Properties contextProperties,
			String datasourcename, String tablename, String seqname)
			throws NamingException {

		this.seqname = seqname;
		this.tablename = tablename;
		this.contextProperties = contextProperties;
		this.datasourcename = datasourcename;
		InitialContext context = new InitialContext(contextProperties);
		Object obj = context.lookup(datasourcename);
		if ((obj instanceof DataSource)) {
			this.datasource = (DataSource) obj;
		} else {
			throw new NamingException("Can't get sql DataSource:"
					+ datasourcename);
		}
	}

	public java.io.InputStream getData(FileDescriptor fd, UserProfile uc)
			throws IOException {

		Connection con = getConnection();
		ResultSet rs = null;
		PreparedStatement stm = null;
		synchronized (con) {

			try {

				// Ascending partno order reassembles the file, since storeData numbers parts 1, 2,
				// 3... in the order their bytes were read.
				stm = con
						.prepareStatement("select id,partno,storeddata from "
								+ tablename + " where id=" + fd.getFileId()
								+ " order by partno ASC");
				rs = stm.executeQuery();
				// The data is copied to disk in full before returning so that the connection can
				// be closed in the finally block; the returned stream reads the temp file, not the
				// database.
				File f = File.createTempFile("tmp", "jc");
				FileOutputStream out = null;
				boolean found = false;
				try {
					out = new FileOutputStream(f);
					while (rs.next()) {
						found = true;
						// The cast to OracleResultSet ties this code to the Oracle driver; column
						// 3 is storeddata.
						BLOB b = ((OracleResultSet) rs).getBLOB(3);
						InputStream in = b.getBinaryStream();
						int count = 0;
						byte[] buff = new byte[BLOCKSIZE];
						while ((count = in.read(buff)) != -1) {
							out.write(buff, 0, count);
						}
					}
				} finally {
					if (out != null) {
						out.close();
					}
				}

				// No rows means the id is unknown, so the empty temp file is removed and null is
				// returned instead of throwing.
				if (!found) {
					f.delete();
					return null;
				}

				return new StorageInputStream(f);

			} catch (SQLException e) {
				e.printStackTrace();
				throw new IOException("Can't delete data. Error: "
						+ e.getMessage());
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				if (stm != null) {
					try {
						stm.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} // end try/catch/finally
		} // end synchronized
	}

	/**
	 * Recognised parameters are maxrows (default 500), older and younger (timestamps in the long
	 * form storeData writes; 0 or unparsable means no bound). Returns null rather than an empty
	 * array when nothing matches.
	 */
	public FileDescriptor[] listData(UserProfile uc, Properties queryparams)
			throws IOException {
		Connection con = getConnection();
		ResultSet rs = null;
		PreparedStatement stm = null;
		int maxrows = 500;
		long l_older = 0;
		long l_younger = 0;
		if (queryparams != null) {

			String mr = queryparams.getProperty("maxrows");
			if (mr != null && mr.length() > 0) {
				try {
					maxrows = Integer.parseInt(mr);
				} catch (Exception ignored) {
				}
				// For example, "0" or "-3" becomes 500, and "abc" keeps 500 because the parse
				// fails before the assignment.
				if (maxrows < 1)
					maxrows = 500;
			}
			String older = queryparams.getProperty("older");
			if (older != null && older.length() > 0) {
				try {
					l_older = Long.parseLong(older);
				} catch (Exception ignored) {
				}

			}
			String younger = queryparams.getProperty("younger");
			if (younger != null && younger.length() > 0) {
				try {
					l_younger = Long.parseLong(younger);
				} catch (Exception ignored) {
				}
			}
		}

		synchronized (con) {

			try {

				// distinct folds the part rows of one file into one entry, since all its parts
				// share id and timestamp. Oracle applies rownum before distinct and order by, so
				// maxrows counts part rows, and a file with several parts uses several of them.
				String ss = "select distinct id,timestamp from " + tablename
						+ " where rownum<=" + maxrows;
				// Both bounds are inclusive; with older=500 and younger=100 the clause becomes
				// "timestamp<=500 and timestamp>=100".
				if (l_older > 0) {
					ss += " and timestamp<=" + l_older;
				}
				if (l_younger > 0) {
					ss += " and timestamp>=" + l_younger;
				}

				ss += " order by timestamp asc";
				stm = con.prepareStatement(ss);
				rs = stm.executeQuery();

				Vector v = new Vector();
				long id = 0;
				long ts = 0;
				while (rs.next()) {
					id = rs.getLong(1);
					ts = rs.getLong(2);
					FileDescriptor fd = new FileDescriptor(id);
					fd.setTimestamp(ts);
					v.addElement(fd);
				}

				if (v.size() == 0) {
					return null;
				}
				FileDescriptor[] fds = new FileDescriptor[v.size()];
				for (int i = 0; i < v.size(); i++) {
					fds[i] = (FileDescriptor) v.elementAt(i);
				}

				return fds;

			} catch (SQLException e) {
				e.printStackTrace();
				throw new IOException("SQL Error: " + e.getMessage());
			} finally {

				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				if (stm != null) {
					try {
						stm.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				try {
					con.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}

			}
		}
	}

	/**
	 * On any SQLException every part inserted so far is rolled back, so the commit after the last
	 * part is the only point where a file becomes visible to other connections.
	 */
	public FileDescriptor storeData(InputStream in,
			Properties locationProperties, UserProfile uc) throws IOException {
		Connection con = getConnection();
		ResultSet rs = null;
		PreparedStatement stm = null;
		synchronized (con) {
			try {

				// The sequence value becomes the file id shared by every part row.
				stm = con.prepareStatement("select " + seqname
						+ ".NextVal from dual");
				rs = stm.executeQuery();
				rs.next();
				HashCalculator hashCalc=null;
				// The hasher is ready before any data is read, so every byte of every part passes
				// through it in order.
				if (hashAlgorithm!=null){
					hashCalc=new HashCalculator(hashAlgorithm);
					try{
						hashCalc.init();
					}catch (NoSuchAlgorithmException e){
						throw new IOException("Can't store file, error initializing checksum tools");
					}
				}
				
				long id = rs.getLong(1);
				boolean hasData = true;
				int part = 1;
				stm.close();
				// One timestamp is used for all parts, which keeps them together under the
				// distinct in listData.
				long timestamp = StringTools.dateToLong(new java.util.Date());
				stm = con
						.prepareStatement("insert into "
								+ tablename
								+ " (id,partno,storeddata,timestamp) values (?,?,?,?)");

				FileDescriptor fd = new FileDescriptor(id);
				fd.setTimestamp(timestamp);
				// storePart returns true only when it filled its part to exactly BLOCKSIZE. With
				// 102400 and 250000 bytes of input, parts 1 and 2 take 102400 each and part 3
				// takes 45200 and returns false. For 204800 bytes, part 3 reads nothing and holds
				// an empty BLOB.
				while (hasData) {
					hasData = storePart(in, con, stm, fd, part, timestamp,hashCalc);
					if (hasData) {
						part++;
					}
				}
				// A single commit covers all parts, because getConnection turned auto-commit off.
				con.commit();
				// The checksum is read only after the stream is exhausted, so it covers the whole
				// file.
				if (this.hashAlgorithm!=null){
					fd.setChecksumAlgorithm(this.hashAlgorithm);
					fd.setChecksum(hashCalc.getHash());
				}
				return fd;
			} catch (SQLException e) {
				if (con != null) {
					try {
						con.rollback();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				throw new IOException("Can't store data. Error: "
						+ e.getMessage());
			} finally {

				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				if (stm != null) {
					try {
						stm.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				try {
					con.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}

			}

		}
	}

	/**
	 * stores a block of the filecontent into the blob
	 * 
	 * @param in
	 * @param con
	 * @param stm
	 * @param fd
	 * @param part
	 * @param timestamp
	 * @param hash
	 * @return returns true when block is full
	 * @throws SQLException
	 * @throws IOException
	 */
	private boolean storePart(InputStream in, Connection con,
			PreparedStatement stm, FileDescriptor fd, int part,
			long timestamp,HashCalculator hash) throws SQLException, IOException {
		// The BLOB is written in two steps: insert the row with an empty LOB, then select that row
		// back and stream the bytes into its locator.
		stm.setLong(1, fd.getFileId());
		stm.setInt(2, part);
		stm.setBlob(3, BLOB.empty_lob());
		stm.setLong(4, timestamp);
		int i = stm.executeUpdate();
		if (i != 1) {
			throw new SQLException("Can't insert new row for blob");
		}
		Statement statement = null;
		OutputStream out = null;
		try {
			statement = con.createStatement();
			// Selecting by id and partno finds the row just inserted; it is visible because it
			// belongs to the open transaction on this same connection.
			ResultSet rs = statement.executeQuery("select "
					+ "storeddata from " + tablename + " where id="
					+ fd.getFileId() + " and partno=" + part);
			if (!rs.next()) {
				throw new SQLException(
						"Can't store data, error during update of BLOB");
			}
			BLOB b = ((OracleResultSet) rs).getBLOB(1);
			out = b.getBinaryOutputStream();
			int count = 0;
			int readcount = 0;
			byte[] buff = new byte[BLOCKSIZE];
			// size shrinks so that a read never asks for more than the bytes left in this part. If
			// the first read returns 60000, size becomes 42400, so readcount can reach BLOCKSIZE
			// exactly but never pass it.
			int size = BLOCKSIZE;
			while ((count = in.read(buff, 0, size)) != -1) {
				readcount += count;
				out.write(buff, 0, count);
				//meta data calculation
				fd.setLength(fd.getLength() + count);
				if (hash!=null){
					hash.updateHash(buff,0,count);
				}
				
				if (readcount == BLOCKSIZE) {
					return true;
				} else {
					size = BLOCKSIZE - readcount;
				}

			}
			// End of stream before the part is full marks this as the last part.
			return false;
		} finally {
			// The BLOB output stream is closed before the statement that produced its locator.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Same as the three-argument storeData with no location properties.
	 */
	public FileDescriptor storeData(InputStream in, UserProfile uc)
			throws IOException {

		return storeData(in, null, uc);
	}

	/**
	 * Each call opens a new connection that the caller must close. For a ConnectionPoolDataSource
	 * a new PooledConnection is obtained each time, and the listener closes that physical
	 * connection as soon as the logical one is closed or fails. Auto-commit is turned off so that
	 * storeData and removeData control commit and rollback themselves.
	 */
	private Connection getConnection() throws IOException {
		try {
			if (datasource != null) {

				if (datasource instanceof ConnectionPoolDataSource) {
					final PooledConnection pooledConnection = ((ConnectionPoolDataSource) datasource)
							.getPooledConnection();
					pooledConnection.addConnectionEventListener(new ConnectionEventListener() {
						public void connectionClosed(ConnectionEvent event) {
							closePooled(pooledConnection);
						}

						public void connectionErrorOccurred(ConnectionEvent event) {
							closePooled(pooledConnection);
						}
					});
					Connection connection = pooledConnection.getConnection();
					connection.setAutoCommit(false);
					return connection;
				} else {
					Connection connection = datasource.getConnection();
					connection.setAutoCommit(false);
					return connection;
				}

			}

		} catch (SQLException e) {

			throw new IOException("Exception while getting oracle session: "
					+ e.getClass().getName() + " message: " + e.getMessage());
		}
		// Reached only when no datasource has been set or looked up.
		throw new IOException("Can't get oracle session");

	}

	private static void closePooled(PooledConnection pooledConnection) {
		try {
			pooledConnection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int getBLOCKSIZE() {
		return BLOCKSIZE;
	}

	public void setBLOCKSIZE(int blocksize) {
		BLOCKSIZE = blocksize;
	}

	/**
	 * Replaces any datasource already held with the result of a lookup using the current
	 * datasource name and context properties; a NamingException is rethrown as an IOException.
	 */
	public void init() throws IOException {
		try {
			InitialContext context = new InitialContext(contextProperties);
			Object obj = context.lookup(datasourcename);
			if ((obj instanceof DataSource)) {
				this.datasource = (DataSource) obj;
			} else {
				throw new NamingException("Can't get sql DataSource:"
						+ datasourcename);
			}
		} catch (NamingException e) {
			throw new IOException("Can't init storageProvider:" + e.getMessage());
		}

	}

	public void removeData(be.fennoto.jc.storage.FileDescriptor fd,
			be.obvovik.securitydaemon.UserProfile uc) throws IOException {

		Connection con = getConnection();
		PreparedStatement stm = null;
		synchronized (con) {

			try {

				// Deletes every part row of the file in one statement; Oracle accepts DELETE
				// without FROM.
				stm = con.prepareStatement("delete " + tablename
						+ " where id=" + fd.getFileId());
				int res = stm.executeUpdate();
				// Zero deleted rows means the id is unknown; the rollback is followed by an
				// IOException to the caller.
				if (res == 0) {
					con.rollback();
					throw new IOException("Can't delete data");
				}
				con.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				throw new IOException("Can't delete data. Error: "
						+ e.getMessage());
			} finally {

				if (stm != null) {
					try {
						stm.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * This pair and getHashAlgorithm/setHashAlgorithm read and write the same field.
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
	
	//**testdata
	public static void main(String[] args) throws Exception{
		// Manual load test: reads a reference file fully into memory, then starts 10 threads that
		// each store it 10 times through a MySqlStorageProvider.
		Properties props=new Properties();
		props.put(InitialContext.PROVIDER_URL,"file:d:\\jcommerce\\jc");
		props.put(InitialContext.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.fscontext.RefFSContextFactory");
		OracleIdProvider idprovider=new OracleIdProvider(props,"RdbmsDataSource","JCOMMERCEFILESTORE");
		
		FileInputStream in=new FileInputStream("C:\\temp\\reffile1M.txt");
		
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		byte[] b=new byte[500000];
		int c=0;
		while ((c=in.read(b))!=-1){
			bout.write(b,0,c);
		}
		in.close();
		bout.flush();
		final byte[] buff=bout.toByteArray();
		bout.close();
		
		new DiskStorageProvider("c:\\temp\\jcstorage",idprovider);
		final StorageProvider storage=new MySqlStorageProvider(props,"MySqlDataSource","JCSTORAGE","JCOMMERCEFILESTORE");
		
		
		// tt is taken once before any thread starts, so each printed time is measured from a
		// common start, and the last line printed approximates the total for all 100 stores.
		final long tt=System.currentTimeMillis();
		for (int i=0;i<10;i++){
			
			Thread t=new Thread(new Runnable(){

				
				public void run() {
					for (int i=0;i<10;i++){
						try{
							ByteArrayInputStream in=new ByteArrayInputStream(buff);
							storage.storeData(in,(UserProfile) null);
							in.close();
						}catch (IOException e){
							e.printStackTrace();
						}
					}
					System.out.println("Done in "+(System.currentTimeMillis()-tt)+"ms");
				}
				
			});
			t.start();
		}
		
		
		
	}
}
