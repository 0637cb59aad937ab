/*
 * Runs one SQL query and feeds every result row to a Mapper. parse opens a connection through JNDI
 * when context properties are set, or else through DriverManager with the configured driver, URL
 * and credentials. It applies the row limit and fetch size, then reads column names and types from
 * the result metadata once. A single ParsedRDBMSRecord is reused for all rows, with a fresh row
 * array swapped in before each call to mapper.processElement. The statement and connections are
 * closed on every path, and mapper.endParsing runs only after a read that finished without an
 * exception.
 */
package be.obvovik.saxmapper.rdbms;

import be.obvovik.saxmapper.ExceptionSaxMapper;
import be.obvovik.saxmapper.ExceptionSaxReader;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.Mapper;
import be.obvovik.saxmapper.Reader;
import be.obvovik.saxmapper.ReaderSettings;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
<H2>Description</H2>
This reader is used to parse the schema based RDBMS input stream.
*/
public class RDBMSParser implements Reader {
	// the version of this class
	public static final String VERSION = "1.0.001 (07/02/2003)";
	/**
	 * JNDI name looked up in the context built from the settings' context properties.
	 */
	public static final String RDBMSDATASOURCE = "RdbmsDataSource";
	public static int FETCH_SIZE = 100;
	
	private RDBMSReaderSettings settings=null;
	private InputStream instream=null;
	private Mapper mapper=null;
    private Connection conn;
    private Statement stmt;
	
/**
 * Only stores the settings; connecting and querying all happen in parse.
 */
public void init (ReaderSettings psettings) throws ExceptionSaxReader {
    settings=(RDBMSReaderSettings)psettings;
}

public void parse (InputStream in, Mapper mapper) throws ExceptionSaxReader,ExceptionSaxWriter,ExceptionSaxMapper {
	this.mapper=mapper;

	// parse rows from input, process row by row
	long t1=System.currentTimeMillis();
	PooledConnection pconn = null;
	try {
        t1 = System.currentTimeMillis();
        // A null or empty property table selects the DriverManager path below.
        if (settings.get__contextprops() != null && settings.get__contextprops().size() != 0 ) {
           // JNDI connection
           Properties contextprops = new Properties();
           for (Enumeration keys = settings.get__contextprops().keys(); keys.hasMoreElements();) {
               String key = (String) keys.nextElement();
               // Each value is cast to String, so a non-String value in the table raises
               // ClassCastException.
               contextprops.setProperty(key, (String)settings.get__contextprops().get(key));
           }
           Context context = new InitialContext(contextprops);
           Object obj2 = context.lookup(RDBMSDATASOURCE);
           // The pooled source type is tested first. On both branches, a null or empty username
           // selects the call without credentials.
           if (obj2 instanceof ConnectionPoolDataSource) {
               if (settings.get__username() == null || settings.get__username().length() == 0) {
                   pconn = ((ConnectionPoolDataSource) obj2).getPooledConnection();
                   conn = pconn.getConnection();
               }
               else {
                   pconn = ((ConnectionPoolDataSource) obj2).getPooledConnection(settings.get__username(), settings.get__password());
                   conn = pconn.getConnection();
               }
           }
           else if (obj2 instanceof DataSource) {
               if (settings.get__username() == null || settings.get__username().length() == 0) {
                   conn = ((DataSource) obj2).getConnection();
               }
               else {
                   conn = ((DataSource) obj2).getConnection(settings.get__username(), settings.get__password());
               }
           }
        }
        else {
           // manual connection
           try {
               // Loads the driver class so it can register with DriverManager before getConnection
               // is called.
               Class.forName(settings.get__driverclassname());
           }
           catch (ClassNotFoundException ex1) {
               throw new ExceptionSaxReader("RDBMS Connection ERROR: can't find class "+settings.get__driverclassname()+". Exception message:"+ex1.getMessage());
           }
           conn = DriverManager.getConnection(settings.get__url(),settings.get__username(),settings.get__password());
        }
        
        t1 = System.currentTimeMillis ();
        
        // do fetching
		stmt = conn.createStatement();
		
        // A max rows value of zero or less leaves the driver's default. When max rows is set, the
        // fetch size is capped at it: maxrows 50 with fetchsize 100 fetches 50 at a time, while
        // maxrows -1 keeps 100.
        if (settings.get__maxrows()>0)
            stmt.setMaxRows(settings.get__maxrows());
        if (settings.get__fetchsize()>0)
            if (settings.get__fetchsize()>settings.get__maxrows()&&settings.get__maxrows()>0)
               stmt.setFetchSize(settings.get__maxrows());
            else
               stmt.setFetchSize(settings.get__fetchsize());
		t1 = System.currentTimeMillis ();
		
        ResultSet rs = stmt.executeQuery (settings.get__query());
        t1 = System.currentTimeMillis ();
        
        // do metadata request
        ResultSetMetaData m = rs.getMetaData();
        
        // One record object serves every row and only its row array changes, so a mapper that
        // keeps the element sees later rows in it.
        ParsedRDBMSRecord rec = new ParsedRDBMSRecord();
		
        int colcount = m.getColumnCount();
        String [] colnames = new String[colcount];
        int [] columntypes = new int[colcount];
        String [] javacolumntypes = new String[colcount];
		for (int i=0; i<colcount; i++) {
		   // JDBC columns are numbered from 1 and the arrays from 0, hence i+1.
		   colnames[i] = m.getColumnName(i+1);
           columntypes[i] = m.getColumnType(i+1);
           javacolumntypes[i] = m.getColumnClassName(i+1);
           
		}
		rec.setColumnnames(colnames);
		if (settings.getDebug()) settings.getDebugStream().println("Columnanmes:"+Arrays.asList(colnames));
		rec.setColumntypes(columntypes);
		rec.setJavacolumntypes(javacolumntypes);
		
        Object obj = null;
        while( rs.next() ) {
            Object [] row = new Object[colcount];
            for (int i=1; i<=colcount; i++) {
               obj = rs.getObject(i);
               row[i-1] = obj;    
            }
            if (settings.getDebug()) settings.getDebugStream().println("ROW:"+Arrays.asList(row));
            
            rec.setRow(row);
            if (settings.getDebug()) settings.getDebugStream().println(rec.toString()) ;
            // Mapper and writer exceptions are not caught in this method. They propagate after the
            // finally block closes resources, and endParsing is skipped.
            mapper.processElement(rec);
        }
        
        rs.close ();
		}
	catch (SQLException e)
		{
        // SQL and naming failures are printed and rewrapped as ExceptionSaxReader.
        e.printStackTrace();
		throw new ExceptionSaxReader("SQL ERROR:"+e.getMessage());
		}
    catch (NamingException ne) {
        ne.printStackTrace();
       throw new ExceptionSaxReader("Naming ERROR:"+ne.getMessage());
    }
    finally {
        // The statement is closed first, then the connection, then the pooled connection. Close
        // errors are ignored so they cannot replace an exception already in flight.
        try { if (stmt != null) stmt.close(); } catch (SQLException e) {}
        try { if (conn != null) conn.close(); } catch (SQLException e) {}
        try { if (pconn != null) pconn.close(); } catch (SQLException e) {}
    }
	mapper.endParsing();
	long t2=System.currentTimeMillis();
}

}
