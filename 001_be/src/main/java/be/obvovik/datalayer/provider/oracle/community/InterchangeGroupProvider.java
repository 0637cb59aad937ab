package be.obvovik.datalayer.provider.oracle.community;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * 
 * This datalayer contains the oracle implementation for the interchangegroup
 *
 */
public class InterchangeGroupProvider implements DataProviderInterface{
    public static final String VERSION = "1.0.000 03/02/2003";
    /**
     * Logging Object
     * 
     */
    private Logging logging = new Logging();
    private String alias="";
    /**
     * Default datasource name to use during initial lookup
     */
    public String JCRDBMSDATASOURCE = "RdbmsDataSource";
    /**
     * Precompiled Oracle hint string to use first_rows optimizer goal
     */
    public static String FIRST_ROWS_HINT = "FIRST_ROWS";
    
    /**
     * Precompiled Oracle hint string to use all_rows optimizer goal
     */
    public static String ALL_ROWS_HINT = "ALL_ROWS";

    /**
     * Index name to use in Oracle index hints
     */
    public static String INTERCHANGEGROUP_INDEXNAME = "PK_INTERCHANGEGROUP";

    /**
     * Precompiled Oracle hint string to use index optimizer goal
     */
    public static String INDEX_HINT = "INDEX";
    
    public static String INDEX_DESC_HINT = "INDEX_DESC";

    public static String INDEX_ASC_HINT = "INDEX_ASC";


    /**
     * Current provider pooledConnection
     */
    private transient PooledConnection pooledConnection = null;


    /**
     * Current provider datasource
     */
    private transient DataSource datasource = null;
    /**
     * Current provider initial context
     */
    private Context context = null;

    /**
     * Current provider initial context properties
     */
    private Properties context_props = new Properties();


    // Caching of predetermined Class objects
    static Class interchangeGroupClass;

    /**
    * Returns the version string of this provider
    */
	public static String getVersion(){
		return VERSION;
	}

    /**
     * accessor for the datasource name property
     * @return string containing datasource name
     */
    public String getDataSourceName() {
        return JCRDBMSDATASOURCE;
    }
    public String get__datasourcename() {
        return getDataSourceName();
    }	
    /**
     * accessor for the context properties
     * @return Properties
     */
    public Properties getContextProperties() {
        return context_props;
    }
    /**
     * Returns the live Properties object, so changes made through it reach the next lookup.
     */
    public Hashtable get__contextproperties() {
        return context_props;
    }
    /**
     * accessor for the datasource name property
     * @param name string containing datasource name
     */
    public void setDataSourceName(String name) {
        this.JCRDBMSDATASOURCE = name;
    }
    public void set__datasourcename(String name) {
        setDataSourceName(name);
    }
    /**
     * accessor for the context properties
     * @param p Properties containing context property object
     */
    public void setContextProperties(Properties p) {
        // Stores the caller's object itself, so later changes to p affect the next context lookup.
        context_props = p;
    }
    /**
     * accessor for the context properties
     * @param p Hashtable containing context property object
     */
    public void set__contextproperties(Hashtable p) {
	// A null table leaves the current properties untouched; otherwise they are replaced wholesale,
	// so keys set earlier and absent from p are dropped.
	if(p != null) {
		context_props = new Properties();
        // Every key and value must be a String, or the casts throw ClassCastException; a null
        // value makes setProperty throw NullPointerException.
        for(Enumeration e= p.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            context_props.setProperty(key, (String) p.get(key));
        }
	}
    }


    /**
     * overrides default logging config
     * @param l new logging config object;
     */
    public void setLogging(Logging l) {
        this.logging = l;
    }
    public void set__logging(Logging l) {
        this.logging = l;
    }
    public Logging get__logging(){
        return this.logging;
    }

    /**
     * Synchronized so concurrent sessions do not each build a context; the props argument is only
     * logged, the lookup uses context_props.
     */
    public synchronized void init(Hashtable props) throws NamingException, DataProviderException{
            logging.Log(7, 1,"DLORAC",0,0,140,"Oracle interchange groupData Provider Init",
                            " Properties: " + props, null);

 //		 Look up the datasource once
        if (datasource == null) {
		context = new InitialContext(context_props);
		Object obj = context.lookup(JCRDBMSDATASOURCE);
                // A null lookup result also fails this test, and then obj.getClass() in the log
                // call throws NullPointerException before the NamingException.
                if (!(obj instanceof javax.sql.DataSource)) {
                    logging.Log(3, 0,"DLORAC",0,0,140,"Oracle interchange groupData Provider Init",
                              "Incorrect SQL datasource defined, check classpath : "+obj.getClass().getName(), null);

                    // Thrown as NamingException so getProviderSession turns it into a
                    // DataProviderException.
                    throw new javax.naming.NamingException("Incorrect SQL datasource defined, check classpath");
                }
             datasource = (javax.sql.DataSource)obj;
        }
            logging.Log(7, 2,"DLORAC",0,0,140,"Oracle interchange groupData Provider Init","", null);
    }

    /**
     * Each call returns a new session over the shared cached datasource; datasession is not used.
     */
    public DataProviderSessionInterface getProviderSession(Hashtable prop, DataSession datasession) throws DataProviderException {
//
// Parse properties
//
        logging.Log(7, 1,"DLORAC",0,0,141,"Initializing oracle interchange group provider session","Creating Oracle provider session: "+prop, null);
        UserProfile userprofile = null;
        if (prop != null) {
            // SECUSER must hold a UserProfile or the cast throws ClassCastException; a missing key
            // gives a null profile.
            userprofile = (UserProfile) prop.get("SECUSER");
        }
        try {
            // Called on every session request; after the first success it only logs.
            init(prop);
        } catch(NamingException e) {
            logging.Log(3, 0,"DLORAC",0,0,141,"Initializing oracle interchange group provider session","can't create InterchangeGroupProviderSession "+e.getMessage(), e);
            throw new DataProviderException("can't create InterchangeGroupProviderSession "+e.getMessage());
        }
        // After a successful init the datasource is always set, so the null return below is
        // reached only if another thread cleared it.
        if (datasource != null) {
//
// Return new session
//
            InterchangeGroupProviderSession rdbmssession =null;
            try {
                rdbmssession  = new InterchangeGroupProviderSession(datasource, userprofile, logging);
            } catch(Exception e) {
                logging.Log(3, 0,"DLORAC",0,0,141,"Initializing oracle interchange group provider session","can't create InterchangeGroupProviderSession "+e.getMessage(), e);
                throw new DataProviderException("can't create InterchangeGroupProviderSession "+e.getMessage());
            }
            logging.Log(7, 2,"DLORAC",0,0,141,"Initializing oracle interchange group provider session","", null);
            return rdbmssession;
        } else {
            logging.Log(3, 2,"DLORAC",0,0,141,"Initializing oracle interchange group provider session","can't create RdbmsDatabaseSession", null);
        }
        return null;
    }

    /**
     *  is supported class
     *
     * @param ot object type to check
     * @return true if the object class is an InterchangeGroup
     */
    public boolean isSupportedClass(ObjectInfo ot) {
        Class cls;
        // Lazily cached in a static field; the unsynchronized check may load the class twice,
        // which gives the same Class object.
        if (interchangeGroupClass == null) {
            // A missing class surfaces as NoClassDefFoundError, an Error, not a false result.
            interchangeGroupClass = classForName("be.obvovik.jc.core.InterchangeGroup");
        }
        cls = interchangeGroupClass;
        // True for InterchangeGroup and any subclass; a null ot throws NullPointerException.
        return cls.isAssignableFrom(ot.getObjectClass());
    }
    public static void main(String[] args) throws DataProviderException {
    }
	public String getAlias(){
		return this.alias;
	}
	public void setAlias(String alias){
		this.alias=alias;
	}
        
        public String get__alias(){
		return this.alias;
	}
	public void set__alias(String alias){
		this.alias=alias;
	}
    /**
     *  Create class object for the given class name without throwing
     *  checked exceptions.
     *
     * @param className the class name
     * @return the class object
     */
    static Class classForName(String className) {
        // Wraps ClassNotFoundException in an unchecked Error so callers need not declare it.
        try {
            return Class.forName(className); }
        catch (ClassNotFoundException x) {
            // Not allowed to throw a checked exception :(
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
