package be.obvovik.saxmapper.rdbms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.DataSource;

/**
 * This class provides basic connect capabilities to a rdbms.
 * It connects either with a JDBC driver and URL, or through a DataSource looked up in JNDI
 * using the context properties given in a {@link Hashtable}.
 */

public class SimpleRDBMSConnection {

    //------------
    // CONSTANTS
    // ------------
    public static final String RDBMSDATASOURCE = "RdbmsDataSource";
    /**
     * Looked up instead of RDBMSDATASOURCE whenever the context props contain a "mysql" key,
     * whatever its value.
     */
    public static final String MYSQLDATASOURCE = "MySqlDataSource";


    //---------
    // MEMBERS
    // --------
    private String url  = "";
    private String driverclassname  = "";

    private Connection   conn                = null;
    private PooledConnection pooledconn      = null;
    private PreparedStatement  prep_sel      = null;
    private PreparedStatement  prep_upd      = null;
    private PreparedStatement  prep_ins      = null;
    private PreparedStatement  prep_del      = null;
    /**
     * Number of columns fixed by createInsertBatch; addToInsertBatch checks each row against it.
     */
    private int                prepinsertlength      = 0;



    //---------
    //CONSTRUCTOR
    //----------
    public SimpleRDBMSConnection() {
    }


    /**
     * Creates a connection object for the given JDBC driver class and URL.
     */
    public SimpleRDBMSConnection(String driverclassname,String url) {
        this.url               = url;
        this.driverclassname    = driverclassname;

    }

    /**
     * Connect to database
     */
    public void connect(String username,String password) throws SQLException {

        //try to locate the jdbc driver class
        try {
            Class.forName(driverclassname);
        }
        catch (ClassNotFoundException e) {
            throw new SQLException("RDBMS Connection ERROR: can't find class "+driverclassname+". Exception message:"+e.getMessage());
        }
        //connect to database
        conn = DriverManager.getConnection(url,username,password);

    }

    /**
     * Connect to database using a DataSource.
     */
    public void connect(Hashtable ctxprops,String username,String password) throws SQLException,NamingException {

        //create context to connect
        Properties contextprops = new Properties();
        // Keys and values must be Strings; other types throw ClassCastException here.
        Enumeration keys = ctxprops.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            contextprops.setProperty(key,(String) ctxprops.get(key));
        }
        Context context = new InitialContext(contextprops);
        //get datasource


        Object dataSource = null;
        //check if we use mysql dataSource
        if (ctxprops.containsKey("mysql"))
            dataSource = context.lookup(MYSQLDATASOURCE);
        else
            dataSource = context.lookup(RDBMSDATASOURCE);
        // If the object is neither type, conn stays unchanged, so later calls may use no
        // connection or an older one.
        if (dataSource instanceof ConnectionPoolDataSource)
        {
            pooledconn = ((ConnectionPoolDataSource) dataSource).getPooledConnection(username,password);
            conn = pooledconn.getConnection();
        }
        else if (dataSource instanceof DataSource)
            conn = ((DataSource) dataSource).getConnection(username,password); 

    }

    /**
     * Connect to database using a DataSource.
     */
    public void connect(Hashtable ctxprops) throws SQLException,NamingException {

        //create context to connect
        Properties contextprops = new Properties();
        Enumeration keys = ctxprops.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            contextprops.setProperty(key,(String) ctxprops.get(key));
        }
        Context context = new InitialContext(contextprops);
        //get datasource


        Object dataSource = null;
        //check if we use mysql dataSource
        if (ctxprops.containsKey("mysql"))
            dataSource = context.lookup(MYSQLDATASOURCE);
        else
            dataSource = context.lookup(RDBMSDATASOURCE);
        // No credentials are passed, so the DataSource must be configured with its own login.
        if (dataSource instanceof ConnectionPoolDataSource)
        {
            pooledconn = ((ConnectionPoolDataSource) dataSource).getPooledConnection();
            conn = pooledconn.getConnection();
        }
        else if (dataSource instanceof DataSource)
            conn = ((DataSource) dataSource).getConnection(); 

    }

    /**
     * Do a query to the database. maxrows=0 means no limit
     */
    public Vector query(String query,int maxrows) throws SQLException {
        Vector v              = null;

        //do normal query
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        Statement stmt = conn.createStatement();
        // Zero or a negative value leaves the driver's default, which means no row limit.
        if (maxrows > 0)
            stmt.setMaxRows(maxrows);
        ResultSet rs = stmt.executeQuery(query);



        //fill data in v
        v = RS2Vector(rs);


        rs.close();
        stmt.close();
        return v;

    }

    /**
     * Create a prepared query called by executePreparedQuery.
     */
    public void createPreparedQuery(String query,int maxrows) throws SQLException {
        // Replaces any earlier prepared query without closing it.
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        prep_sel  = conn.prepareStatement(query);
        if (maxrows>0)
            prep_sel.setMaxRows(maxrows);
    }

    /**
     * Execute a prepared query.
     */
    public Vector executePreparedQuery(Object[] fieldvalues) throws SQLException {
        if (prep_sel == null) throw new SQLException("ERROR: First create batch.");
        // Values fill parameters in array order, starting at index 1; a null is passed to
        // setObject as is.
        for (int i=0;i<fieldvalues.length;i++)
            prep_sel.setObject(i+1,fieldvalues[i]);
        Vector v              = null;
        ResultSet rs = prep_sel.executeQuery();
        v = RS2Vector(rs);
        rs.close();
        return v;
    }

    /**
     * Closes the prepared query
     */
    public void closePreparedQuery() throws SQLException {
        // Throws NullPointerException when no prepared query is open.
        prep_sel.close();
        prep_sel = null;

    }

    /**
     * Do an update.
     */
    public int update(String updatestr) throws SQLException {
        int rv              = 0;

        //do normal update
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        Statement stmt = conn.createStatement();
        rv = stmt.executeUpdate(updatestr);
        stmt.close();
        return rv;
    }



    /**
     * Do an update (uses PreparedStatement).
     */
    public int update(String tablename, // tablename
                      String []fieldnames, // names of fields
                      Object [] fieldvalues, // values of fields (length must be length(fieldnames)) order is also same and important.
                      String filter) // filter condition, WHERE is put in front of it.
             throws SQLException {

        int rv              = 0;

        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        // Arrays must be the same length, because value i binds to the "?" of name i.
        if (fieldnames.length != fieldvalues.length) throw new SQLException("ERROR: fieldnames and fieldvalues length doesn't match.");

        int length = fieldnames.length;
        // Table and field names and the filter are joined into the SQL text as given; only the
        // values are bound as parameters.
        String prepstmt = "UPDATE "+tablename+" SET ";
        for (int i = 0;i<length;i++) {
            if (i != 0) prepstmt = prepstmt + ",";
            prepstmt = prepstmt + fieldnames[i]+"=?";
        }
        //filter
        if (filter != null && filter.length()>0) prepstmt = prepstmt + " WHERE "+filter;

        PreparedStatement prep = conn.prepareStatement(prepstmt);

        //set values. Object given is null, set null.
        for (int i = 0;i<length;i++) {
            prep.setObject(i+1,fieldvalues[i]);
        }
        rv = prep.executeUpdate();//execute
        prep.close();
        return rv;

    }

    /**
     * Create a batch for updates which is called by the other methods.
     */
    public void createUpdateBatch(String updatestr) throws SQLException {
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        // Replaces any earlier update batch without closing it.
        prep_upd  = conn.prepareStatement(updatestr);
    }

    /**
     * Add values to the batch for updates.
     */
    public void addToUpdateBatch(Object [] fieldvalues) throws SQLException {
        if (prep_upd == null) throw new SQLException("ERROR: First create batch.");
        for (int i=0;i<fieldvalues.length;i++)
            prep_upd.setObject(i+1,fieldvalues[i]);
        prep_upd.addBatch();
    }

    /**
     * Execute a batch for updates (like inserts or update statements)
     */
    public int []executeUpdateBatch() throws SQLException {
        if (prep_upd == null) throw new SQLException("ERROR: First create batch.");
        // Entries follow the order of addToUpdateBatch calls; the batch is cleared after execution
        // and the statement can be reused.
        int [] rv = prep_upd.executeBatch();
        return rv;
    }

    /**
     * Closing a batch for updates (like inserts or update statements)
     */
    public void closeUpdateBatch() throws SQLException {
        if (prep_upd != null) {
            prep_upd.close();
            prep_upd = null;
        }
    }

    /**
     * Create a batch for deletes which is called by the other methods.
     */
    public void createBatchDelete(String deletestr) throws SQLException {
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        prep_del  = conn.prepareStatement(deletestr);
    }

    /**
     * Execute a batch for deletes 
     */
    public int []executeBatchDelete(Object[] fieldvalues) throws SQLException {
        // Each call adds a single row and executes it at once, so each returned array has one
        // entry.
        if (prep_del == null) throw new SQLException("ERROR: First create batch.");

        for (int i=0;i<fieldvalues.length;i++)
            prep_del.setObject(i+1,fieldvalues[i]);
        prep_del.addBatch();
        int []rv = prep_del.executeBatch();
        return rv;
    }

    /**
     * Closes a batch for deletes.
     */
    public void closeBatchDelete() throws SQLException {
        // Throws NullPointerException when no delete batch is open.
        prep_del.close();
        prep_del = null;
    }


    /**
     * Do an insert.
     */
    public int insert(String insertstr) throws SQLException {
        int rv              = 0;
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        Statement stmt = conn.createStatement();
        rv = stmt.executeUpdate(insertstr);
        stmt.close();
        return rv;
    }



    /**
     * Do an insert (is in fact an update which uses PreparedStatement). If the fields have preset values which are filled in by default in RDBMS, just leave them
     * out of the fieldname and fieldvalues arrays.
     */
    public int insert(String tablename, // tablename
                     String []fieldnames, // names of fields
                     Object [] fieldvalues) // values of fields (length must be length(fieldnames)) order is also same and important.
             throws SQLException {


        int rv              = 0;

        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        if (fieldnames.length != fieldvalues.length) throw new SQLException("ERROR: fieldnames and fieldvalues length doesn't match.");

        int length = fieldnames.length;
        // Example: table t with fields a and b gives "INSERT INTO t (a,b) VALUES (?,?)".
        String prepstmt = "INSERT INTO "+tablename+" (";
        for (int i = 0;i<length;i++) {
            if (i != 0) prepstmt = prepstmt + ",";
            prepstmt = prepstmt + fieldnames[i];
        }
        prepstmt = prepstmt + ") VALUES (";
        for (int i = 0;i<length;i++) {
            if (i != 0) prepstmt = prepstmt + ",";
            prepstmt = prepstmt + "?";
        }
        prepstmt = prepstmt + ")";

        PreparedStatement prep = conn.prepareStatement(prepstmt);

        //set values. Object given is null, set null.
        for (int i = 0;i<length;i++) {
            prep.setObject(i+1,fieldvalues[i]);
        }
        rv = prep.executeUpdate();//execute
        prep.close();
        return rv;

    }

    /**
     * Create a batch for inserts which is called by the other methods.
     * An insert (is in fact an update which uses PreparedStatement). If the fields have preset values which are filled in by default in RDBMS, just leave them
     * out of the fieldname and fieldvalues arrays.
     */
    public void createInsertBatch(String tablename, String []fieldnames) throws SQLException {
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");

        // Saved so later rows can be checked against the column count.
        prepinsertlength = fieldnames.length;
        String prepstmt = "INSERT INTO "+tablename+" (";
        for (int i = 0;i<prepinsertlength;i++) {
            if (i != 0) prepstmt = prepstmt + ",";
            prepstmt = prepstmt + fieldnames[i];
        }
        prepstmt = prepstmt + ") VALUES (";
        for (int i = 0;i<prepinsertlength;i++) {
            if (i != 0) prepstmt = prepstmt + ",";
            prepstmt = prepstmt + "?";
        }
        prepstmt = prepstmt + ")";

        prep_ins  = conn.prepareStatement(prepstmt);
    }


    /**
     * Add to a batch for inserts which is called by the other methods.
     */
    public void addToInsertBatch(Object [] fieldvalues) throws SQLException {
        if (prep_ins == null) throw new SQLException("ERROR: First create batch.");
        // The check guards against bad rows; a short row would leave parameters unbound.
        if (prepinsertlength != fieldvalues.length) throw new SQLException("ERROR: fieldnames and fieldvalues length doesn't match.");
        //set values. Object given is null, set null.
        for (int i = 0; i< prepinsertlength;i++)
            prep_ins.setObject(i+1,fieldvalues[i]);
        prep_ins.addBatch();
    }

    /**
     * Execute a batch for inserts 
     * An insert (is in fact an update which uses PreparedStatement). If the fields have preset values which are filled in by default in RDBMS, just leave them
     * out of the fieldname and fieldvalues arrays.
     */
    public int []executeInsertBatch() throws SQLException {
        if (prep_ins == null) throw new SQLException("ERROR: First create batch.");
        int [] rv = prep_ins.executeBatch();
        return rv;
    }

    /**
     * Closing a batch for inserts
     */
    public void closeInsertBatch() throws SQLException {
        if (prep_ins != null) {
            prep_ins.close();
            prep_ins = null;
            // Reset so a new createInsertBatch starts from a clean count.
            prepinsertlength = 0;
        }
    }


    /**
     * This begins a transaction by turning autocommit off.
     */
    public void beginTransaction() throws SQLException {
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        // Stays off until commit or rollback turns autocommit back on.
        conn.setAutoCommit(false);
    }

    /**
     * This closes any transaction you have when you did the beginTransaction method.
     * resets the autocommit
     */
    public void commit() throws SQLException {
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        conn.commit();
        // Restoring autocommit ends transaction mode, so a new one needs beginTransaction again.
        conn.setAutoCommit(true);
    }
    /**
     * This rollback's any transaction you have when you did the beginTransaction method.
     * resets the autocommit
     */
    public void rollback() throws SQLException {
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        conn.rollback();
        conn.setAutoCommit(true);
    }

    /**
     * Disconnects from the DB.
     */
    public void disconnect() throws SQLException {
        if (conn == null) throw new SQLException("ERROR: Not Connected.First connect to RDBMS.");
        // conn is not set to null, so later calls fail in the driver and not on the "Not
        // Connected" check.
        conn.close();
        if (pooledconn != null) {
            pooledconn.close();
            pooledconn = null;
        }

    }

    //-------
    //private
    //-------
    /**
     * This method converts a Resultset to a Vector.
     * The vector contains:
     * element[0]:String[] containing names of columns.
     * element[1]:String[] containing DB type of column (postgres: int2,int4,varchar)
     * element[2]:String[] containing Java type of column
     * element[3..n]:Object[] containing entries of DB tables.
     */
    private Vector RS2Vector(ResultSet res) throws SQLException {
        Vector v = new Vector();
        // Rows 0 to 2 of the result hold metadata, so data rows start at index 3; an empty result
        // has exactly 3 elements.
        ResultSetMetaData m = res.getMetaData();
        String s = "";
        Object obj = null;
        int colcount = m.getColumnCount();
        String [] colnames = new String[colcount];
        String [] columntypes = new String[colcount];
        String [] javacolumntypes = new String[colcount];
        for (int i=0;i < colcount; i++) {
            colnames[i] = m.getColumnName(i+1);
            columntypes[i] = m.getColumnTypeName(i+1);
            try {
                // Some drivers do not support getColumnClassName; an empty string marks the
                // unknown class.
                javacolumntypes[i] = m.getColumnClassName(i+1);
            }
            catch (Exception e){
                //JDBC driver doesn't support this.
                javacolumntypes[i] = "";
            }
        }
        //add good info to vecotr and rest
        v.addElement(colnames);
        v.addElement(columntypes);
        v.addElement(javacolumntypes);
        Object [] row = null;
        while (res.next()) {
            // A new array is made for each row, because the Vector keeps a reference to every row.
            row = new Object[colcount];
            v.addElement(row);
            for(int i = 1; i <= colcount; i++) {
                obj = res.getObject(i);
                row[i - 1] = obj;
            }
        }
        return v;
    }

    //-----
    //MAIN
    //-----

	//! Just for TESTING
	public static void main(String[] args) throws Exception
	{

        Hashtable ctxprops = new Hashtable();
        // A file-system JNDI provider; the "mysql" key below selects MYSQLDATASOURCE for the
        // lookup.
        ctxprops.put(Context.PROVIDER_URL, "file:///jcps/jc");
        ctxprops.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.fscontext.RefFSContextFactory");
        //for mysql
        ctxprops.put("mysql","true");
        (new SimpleRDBMSConnection()).connect(ctxprops);
    }
}
