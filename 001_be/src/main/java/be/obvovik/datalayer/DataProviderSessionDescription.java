package be.obvovik.datalayer;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 *DataProviderSession description readable by clients
 *         
 */

public class DataProviderSessionDescription implements Serializable {

    /** database name  */
    public final static String DATABASENAME = "databasename";
    /** portname of the data provider */
    public final static String PORT = "port";
    /** user on the database  */
    public final static String DATABASEUSER = "databaseuser";
    /** protocol used by the dataprovider */
    public final static String PROTOCOL = "protocol";
    /** position of data provider (eg hostname of server) */
    public final static String SERVER = "server";
    /** type of connectin for the provider: rdbms */
    public final static String TYPERDBMS="RDBMS";
    /** type of connectin for the provider: oracle */
    public final static String TYPEORACLE="ORACLE";
    /** type of connectin for the provider: pseproduct */
    public final static String TYPEPSEPRO="PSEPRO";
    /** type of connectin for the provider: LDAP */
    public final static String TYPELDAP="LDAP";
    /** type of connectin for the provider: XML */
    public final static String TYPEXML="XML";
    /** type of connectin for the provider: simple disk files */
    public final static String TYPEDISK="DISK";


    /** description of the session */
    private String description="";

    /** type of database of the session */
    private String dbtype="unknown";

    /** properties describing the database connection */
    private Properties sessionproperties=new Properties();

    /** object group to which this dataproviderobejct refers */
    private ObjectInfo objectinfo=null;
    
    /** name of the user that takes the lock
     * and time that lock originated 
     * a vector with String's */
    private Vector locks = new Vector();

    // accessor methods

    /**
     * Getter for the descripton
     * @return  Value of field description
     */
    public String getDescription() { return description; }
    /**
     * The get__ accessors repeat the plain getters and give the same fields.
     */
    public String get__description() { return description; }

    /**
     * Getter for the session properties
     * @return  Object of field properties
     */
    public Properties getSessionProperties() { return sessionproperties; }
    public Properties get__sessionproperties() { return sessionproperties; }

    /**
     * Setter for the descripton
     * @param   s  Value of field description
     */
    public void setDescription(String s) { description=s; }

    /**
     * Setter for the session properties
     * @param   p  Object of field properties
     */
    public void setSessionProperties(Properties p) { sessionproperties=p; }

    /**
     * The same ObjectInfo is kept, not copied; toString prints it.
     */
    public void setObjectInfo(ObjectInfo o) { objectinfo=o; }
    public ObjectInfo getObjectInfo() { return objectinfo; }
    public ObjectInfo get__objectinfo() { return objectinfo; }
    
    /** readable description of this session */
    public String toString() {
        // Null parts print as "null"; the session properties print through Properties.toString.
        return description
            +" for database type " 
            +dbtype
            +" for " 
            +objectinfo
            + " props:"
            +sessionproperties;
    }

    /**
     * Returns the type of database
     * @return the type of database
     */
    public String getDBType() { return dbtype; }
    public String get__dbtype() { return dbtype; }


    /**
     * Sets the type of database
     * @param s the type of database
     */
    public void setDBType(String s) { dbtype=s; }

    /**
     * return the Vector with locks (Strings with name of user & time)
     * 
     * @return the Vector with locks (Strings with name of user & time)
     */
    public Vector getLocks() { return locks; }
    /**
     * the Vector with locks (Strings with name of user & time)
     * 
     * @return the Vector with locks (Strings with name of user & time)
     */
    public Vector get__locks() { return locks; }

    /**
     * Sets the Vector with locks (Strings with name of user & time)
     * 
     * @param v the Vector with locks (Strings with name of user & time)
     */
    public void setLocks(Vector v) { locks = v; }
}
