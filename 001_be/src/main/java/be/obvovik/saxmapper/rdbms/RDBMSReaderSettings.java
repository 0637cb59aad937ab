/*
 * Holds what RDBMSParser needs to connect and query. That is the SQL text plus either the JDBC
 * URL, driver class and credentials for a DriverManager connection, or JNDI context properties for
 * a data source lookup. It also holds a row limit and a fetch size.
 */
package be.obvovik.saxmapper.rdbms;

import be.obvovik.saxmapper.ReaderSettings;

import java.util.Hashtable;

/**
<H2>Description</H2>
This class inherits from ReaderSettings and holds settings used by
RDBMS readers.
*/
public class RDBMSReaderSettings extends ReaderSettings {
    public static final String VERSION="1.0.001 (10/02/2003)";
    public static int FETCH_SIZE = 100;
    
    private String query="";
    private String url="";
    private String driverclassname="";
    private String username="";
    private String password="";
    
    /**
     * -1 means no limit, because parse calls setMaxRows only for values above 0.
     */
    private int maxrows=-1;
    /**
     * Copied from the static FETCH_SIZE when the object is built, so changing that static later
     * affects only settings created afterward. A value of zero or less leaves the driver's default
     * fetch size.
     */
    private int fetchsize=FETCH_SIZE;
    
    /**
     * Starts empty, which makes parse use DriverManager. Setting it to null has the same effect,
     * since parse checks for null before size.
     */
    private Hashtable contextprops = new Hashtable();
    
    public void set__query (String sql_query){
        query=sql_query;
    }
    
    public void set__url (String jdbc_url){
        url = jdbc_url;
    }
    
    public void set__driverclassname (String jdbcdriver_classname){
        driverclassname = jdbcdriver_classname;
    }
    
    public void set__username (String jdbc_username){
        username = jdbc_username;
    }
    
    public void set__password (String jdbc_password){
        password = jdbc_password;
    }
    
    public void set__maxrows (int maximum_total_returned_rows){
        maxrows=maximum_total_returned_rows;
    }
    
    public void set__fetchsize (int fetch_row_blocksize){
        fetchsize=fetch_row_blocksize;
    }
    
    public void set__contextprops (Hashtable jndi_contextprops_table){
        contextprops=jndi_contextprops_table;
    }
    
    public String get__query (){
        return query;
    }
    
    public String get__url (){
        return url;
    }
    
    public String get__driverclassname(){
        return driverclassname;
    }
    
    public String get__username(){
        return username;
    }
    
    public String get__password(){
        return password;
    }
    
    public int get__maxrows(){
        return maxrows;
    }
    
    public int get__fetchsize(){
        return fetchsize;
    }
    
    public Hashtable get__contextprops(){
        return contextprops;
    }
}
