/*
 * Writes elements to a relational database over JDBC, using one connection per writer. init must
 * run first: it keeps the settings and opens the connection. If context props are non-empty, that
 * connection comes from an object looked up in JNDI; otherwise it comes from the driver class and
 * url. It then applies the autocommit flag. write runs each element's SQL in one of three modes,
 * or commits or rolls back when autocommit is off. endWrite closes the connection and any pooled
 * physical connection. The settings and connection fields carry state from init to the later
 * calls.
 */
package be.obvovik.saxmapper.rdbms;

import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.WriteElement;
import be.obvovik.saxmapper.Writer;
import be.obvovik.saxmapper.WriterSettings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * This class writes elements to a RDBMS.
 * It uses java's JDBC functionality to connect to a RDBMS.
 * This can be used to write to any RDBMS that has a JDBC driver.
 * If context props are set, the connection is taken from a DataSource looked up in JNDI,
 * otherwise the JDBC driver and url of the settings are used.
 * The autocommit setting of RDBMSWriterSettings defaults to true; while it is true,
 * commits and rollbacks have no influence.
 */
public class RDBMSWriter implements Writer {

    //----------
    // Constants
    // ---------
    public static final String VERSION = "1.0.001 (10/02/2003)";
    /**
     * JNDI name that init looks up when context props are set.
     */
    public static final String RDBMSDATASOURCE = "RdbmsDataSource";

    //--------
    // Members
    // -------
    private RDBMSWriterSettings settings = null;
    /**
     * Null until init succeeds; write, commit, rollback and endWrite all use this one connection.
     */
    private Connection conn = null;//jdbc connection
    /**
     * Set only on the ConnectionPoolDataSource path, so that endWrite can also close the physical
     * connection behind conn.
     */
    private PooledConnection pooledConn = null;//physical connection when taken from a ConnectionPoolDataSource

    //--------
    // Methods
    // -------

    public void init(WriterSettings setting) throws ExceptionSaxWriter {
        //set rbdms settings
        settings = (RDBMSWriterSettings) setting;


        // SQLException and NamingException from either connect path are rethrown as
        // ExceptionSaxWriter, carrying only the original message.
        try {

            //connect to database
            if (settings.get__contextprops() != null && settings.get__contextprops().size() != 0) {
                //connect using JNDI
                Properties contextprops = new Properties();
                // Every key and value is cast to String while copying into Properties, so a
                // non-String entry fails with ClassCastException.
                Enumeration keys = settings.get__contextprops().keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    contextprops.setProperty(key, (String) settings.get__contextprops().get(key));
                }
                Context context = new InitialContext(contextprops);
                // If the bound object is neither a ConnectionPoolDataSource nor a DataSource,
                // neither branch runs and conn is left null.
                Object dataSource = context.lookup(RDBMSDATASOURCE);
                // ConnectionPoolDataSource is tested first, so an object implementing both
                // interfaces is used as a pool.
                if (dataSource instanceof ConnectionPoolDataSource) {
                    // A null or empty username selects the no-argument overload, and the password
                    // is then ignored; a username of "app" passes "app" and the stored password.
                    if (settings.get__username() != null && settings.get__username().length() != 0) {
                        pooledConn = ((ConnectionPoolDataSource) dataSource).getPooledConnection(settings.get__username(), settings.get__password());
                    } else
                        pooledConn = ((ConnectionPoolDataSource) dataSource).getPooledConnection();
                    conn = pooledConn.getConnection();
                }
                else if (dataSource instanceof DataSource) {
                    if (settings.get__username() != null && settings.get__username().length() != 0) {
                        conn = ((DataSource) dataSource).getConnection(settings.get__username(), settings.get__password());
                    } else
                        conn = ((DataSource) dataSource).getConnection();
                }
            }
            else {
                //try to locate the jdbc driver class
                try {
                    // Loading the driver class lets a pre-JDBC-4 driver register itself with
                    // DriverManager before getConnection is called.
                    Class.forName(settings.get__driverclassname());
                }
                catch (ClassNotFoundException e) {
                    // On this path username and password are passed as they are, even when empty.
                    throw new ExceptionSaxWriter("RDBMS Connection ERROR: can't find class " + settings.get__driverclassname() + ". Exception message:" + e.getMessage());
                }
                //connect to database
                conn = DriverManager.getConnection(settings.get__url(), settings.get__username(), settings.get__password());
            }
            //set autocommit (default true)
            conn.setAutoCommit(settings.get__autocommit());


        }
        catch (SQLException e) {
            throw new ExceptionSaxWriter("SQL Exception during connect:" + e.getMessage());
        }
        catch (NamingException e) {
            throw new ExceptionSaxWriter("Naming Exception during conenct:" + e.getMessage());
        }
    }

    public void write(WriteElement w) throws ExceptionSaxWriter {

        // Any element that is not an RDBMSWriterElement fails here with ClassCastException.
        RDBMSWriterElement rdbmsel = (RDBMSWriterElement) w;

        //check if we have to comit / rollback
        if (rdbmsel.isCommitnow() && settings.get__autocommit() == false) {
            // A control element returns without running its statement. Commit is tested before
            // rollback, so when both flags are set only a commit happens. With autocommit on, both
            // flags are ignored and the element's statement is executed instead.
            commit();
            return;
        }
        else if (rdbmsel.isRollbacknow() && settings.get__autocommit() == false) {
            // Reached only when commitnow is false or autocommit is on.
            rollback();
            return;
        }


        //execute the statement in the RDBMS
        switch (rdbmsel.getElementtype()) {

            //-------------------------------------
            // PREPARED : we use a prepared statement.
            // -----------------------------------
            case RDBMSWriterElement.PREPARED:
                {
                    // The statement is prepared once and run once per value row, so three rows
                    // give three executeUpdate calls. Under autocommit, each call is its own
                    // transaction.
                    try {
                        // create prepared

                        PreparedStatement stmt = conn.prepareStatement(rdbmsel.getStatement());
                        //bind values
                        Vector v = rdbmsel.getValues();
                        Object element[];
                        // With no value rows nothing is executed and write returns at once.
                        if (v == null || v.size() == 0) return;
                        for (int i = 0; i < v.size(); i++) {
                            // Each row is an Object[] whose position j binds parameter j+1,
                            // because JDBC parameters are 1-based. A null is bound with setNull
                            // using columntypes[j], so a row containing nulls needs columntypes at
                            // least that long. For example, row {"a", null} binds "a" to parameter
                            // 1 and a NULL of type columntypes[1] to parameter 2.
                            element = (Object[]) v.elementAt(i);
                            for (int j = 0; j < element.length; j++)
                                if (element[j] == null) //a NULL valie
                                    stmt.setNull(j + 1, rdbmsel.getColumntypes()[j]);
                                else
                                    stmt.setObject(j + 1, element[j]);
                            //execute
                            stmt.executeUpdate();
                        }
                        stmt.close();
                    }
                    catch (SQLException e) {

                        // Rows executed before the failing one are not undone here; under
                        // autocommit they are already committed.
                        throw new ExceptionSaxWriter("ERROR executing prepared statement:" + e.getMessage());
                    }
                }
                break;

            //-------------------------------------
            // PREPAREDBATCH: we use a prepared statement and batch execution
            // -----------------------------------
            case RDBMSWriterElement.PREPAREDBATCH:
                {
                    // Binding is the same as in PREPARED, but each row is queued with addBatch and
                    // all rows go in one executeBatch call; three rows give one round trip.
                    try {
                        // create prepared

                        PreparedStatement stmt = conn.prepareStatement(rdbmsel.getStatement());
                        //bind values
                        Vector v = rdbmsel.getValues();
                        Object element[];
                        if (v == null || v.size() == 0) return;
                        for (int i = 0; i < v.size(); i++) {
                            element = (Object[]) v.elementAt(i);
                            for (int j = 0; j < element.length; j++)
                                if (element[j] == null) //a NULL valie
                                    stmt.setNull(j + 1, rdbmsel.getColumntypes()[j]);
                                else
                                    stmt.setObject(j + 1, element[j]);
                            //execute
                            stmt.addBatch();
                        }
                        //execute batch
                        stmt.executeBatch();
                        stmt.close();
                    }
                    catch (SQLException e) {

                        throw new ExceptionSaxWriter("ERROR executing prepared statement:" + e.getMessage());
                    }

                }
                break;
                //-------------------------------------
                // NORMAL
                // -----------------------------------
            case RDBMSWriterElement.NORMAL:
                {
                    // The statement string is executed once as given; values and columntypes are
                    // not used.
                    try {
                        // The statement is closed after each update.
                        Statement stmt = conn.createStatement();
                        // The finally block closes the statement even when executeUpdate throws.
                        try {
                            stmt.executeUpdate(rdbmsel.getStatement());
                        } finally {
                            stmt.close();
                        }


                    }
                    catch (SQLException ex) {
                        throw new ExceptionSaxWriter("ERROR executing normal statement:" + ex.getMessage());
                    }

                }
                break;
            // Any other element type is silently ignored.
            default:
                ;
        }
    }

    /**
     * The logical connection is closed before the pooled physical one. Neither field is reset, so
     * a second call closes them again.
     */
    public void endWrite() throws ExceptionSaxWriter {
        try {
            if (conn != null)
                conn.close();
            if (pooledConn != null)
                pooledConn.close();
        }
        catch (SQLException e) {
            throw new ExceptionSaxWriter("ERROR during close:" + e.getMessage());
        }

    }

    /**
     * Reached only from write with autocommit off; a null conn makes this a no-op.
     */
    private void commit() throws ExceptionSaxWriter {
        if (conn != null) {
            try {
                conn.commit();
            }
            catch (SQLException e) {
                throw new ExceptionSaxWriter("ERROR commit:" + e.getMessage());
            }
        }
    }

    /**
     * Mirrors commit: a null conn makes this a no-op, and any SQLException is wrapped with its
     * message.
     */
    private void rollback() throws ExceptionSaxWriter {
        if (conn != null) {
            try {
                conn.rollback();
            }
            catch (SQLException e) {
                throw new ExceptionSaxWriter("ERROR rollback:" + e.getMessage());
            }
        }
    }

}
